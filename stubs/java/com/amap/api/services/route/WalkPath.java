/*
 * Stand-in for the AMap (Gaode) Android SDK class of the same name, with only the members that
 * com.quadalix.cn.location.NavigationActivity calls. The real route search is a web service that
 * needs AMap's servers and an API key, which cannot be reached here: this one answers through its
 * listener with a single path made from the query's own start and end points.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class WalkPath extends RoutePath {

	WalkPath(LatLonPoint start, LatLonPoint end) {
		super(start, end);
	}
}
