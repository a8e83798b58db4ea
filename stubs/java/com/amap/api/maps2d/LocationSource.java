/*
 * Stand-in for the AMap (Gaode) Android SDK class of the same name, with only the members that
 * com.quadalix.cn.location.NavigationActivity calls. The real map is a tile renderer and the route
 * search a web service, both needing AMap's servers and an API key, which cannot be reached here.
 * This map draws nothing and keeps its markers and camera in memory; the route search answers with
 * a path made from the query's own start and end points.
 */
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}

	void activate(OnLocationChangedListener listener);

	void deactivate();
}
