/*
 * Stand-in for the AMap (Gaode) Android SDK overlay of the same name, with only the members that
 * com.quadalix.cn.location.NavigationActivity calls. The real overlay draws the route on the map
 * tiles, which cannot be loaded here; this one puts start and end markers on the stand-in map and
 * points its camera at the middle of the route.
 */
package com.amap.api.maps2d.overlay;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;

/**
 * What the three route overlays share.
 */
public class RouteOverlay {

	private final AMap map;
	private final LatLng start, end;
	private Marker startMarker, endMarker;

	RouteOverlay(AMap map, LatLonPoint start, LatLonPoint end) {
		this.map = map;
		this.start = new LatLng(start.getLatitude(), start.getLongitude());
		this.end = new LatLng(end.getLatitude(), end.getLongitude());
	}

	public void addToMap() {
		startMarker = map.addMarker(new MarkerOptions().position(start).title("起点"));
		endMarker = map.addMarker(new MarkerOptions().position(end).title("终点"));
	}

	public void removeFromMap() {
		if (startMarker != null) {
			map.removeMarker(startMarker);
			map.removeMarker(endMarker);
			startMarker = endMarker = null;
		}
	}

	public void zoomToSpan() {
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(
				new LatLng((start.latitude + end.latitude) / 2, (start.longitude + end.longitude) / 2), 14f));
	}
}
