/*
 * Stand-in for the AMap (Gaode) Android SDK class of the same name, with only the members that
 * com.quadalix.cn.location.NavigationActivity calls. The real map is a tile renderer and the route
 * search a web service, both needing AMap's servers and an API key, which cannot be reached here.
 * This map draws nothing and keeps its markers and camera in memory; the route search answers with
 * a path made from the query's own start and end points.
 */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public class AMapUtils {

	/**
	 * Great-circle distance in metres (haversine on a sphere of radius 6371 km).
	 */
	public static float calculateLineDistance(LatLng a, LatLng b) {
		double lat1 = Math.toRadians(a.latitude);
		double lat2 = Math.toRadians(b.latitude);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (float) (2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(h))));
	}
}
