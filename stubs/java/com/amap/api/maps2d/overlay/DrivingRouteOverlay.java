/*
 * Stand-in for the AMap (Gaode) Android SDK overlay of the same name, with only the members that
 * com.quadalix.cn.location.NavigationActivity calls. The real overlay draws the route on the map
 * tiles, which cannot be loaded here; this one puts start and end markers on the stand-in map and
 * points its camera at the middle of the route.
 */
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

public class DrivingRouteOverlay extends RouteOverlay {

	public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end) {
		super(map, path.getStartPoint(), path.getEndPoint());
	}
}
