/*
 * Stand-in for the AMap (Gaode) Android SDK class of the same name, with only the members that
 * com.quadalix.cn.location.NavigationActivity calls. The real map is a tile renderer and the route
 * search a web service, both needing AMap's servers and an API key, which cannot be reached here.
 * This map draws nothing and keeps its markers and camera in memory; the route search answers with
 * a path made from the query's own start and end points.
 */
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

/**
 * An empty view: no tiles can be loaded here.
 */
public class MapView extends View {

	private final AMap map = new AMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}
}
