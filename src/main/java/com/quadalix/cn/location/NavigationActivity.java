/*
 * Shows a destination pin on a 2D map and, when the confirm text is tapped, searches for a route
 * from the device's current position to that pin. The destination coordinates and address arrive
 * as intent extras. The current position arrives as an app broadcast, which LocationReceiver turns
 * into an AMapLocation and passes to the map through the listener registered as the map's location
 * source. startSearch either searches at once or arms isStartSearch and isLocation and waits for
 * that broadcast, which then calls it again. Route results come back asynchronously to the inner
 * listener, which draws the first path or falls back from bus to driving to walking.
 */
package com.quadalix.cn.location;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.overlay.BusRouteOverlay;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.maps2d.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;

public class NavigationActivity extends MyActivity {

	/**
	 * Extra keys callers use to pass the destination; missing coordinates default to 0, so the pin
	 * lands at latitude 0, longitude 0.
	 */
	public static final String LATITUDE_STRING = "latitude";
	public static final String LONGITUDE_STRING = "longitude";
	public static final String ADDRESSNAME_STRING = "addressName";

	public static final int RESULTCODE_STRING = 200;
	
	private MapView mapView;
	private AMap aMap;
	private double latitude, longitude;
	private String addressName;
	private ProgressDialog progDialog = null;
	/**
	 * Position of the last consumed fix; null means a fresh fix is needed before searching, and
	 * each successful route draw resets it to null so the next tap waits for a new position.
	 */
	private AMapLocation mapLocation;
	private RouteSearch routeSearch;
	// 1 = bus, 2 = drive, 3 = walk
	private int routeType = 1;
	private TeamApplication mApplication;
	/**
	 * One object serves as click, route-search, marker, info-window and location-source listener;
	 * its deactivate() is also called from onPause.
	 */
	private LocationMapListener listener;
	/**
	 * isLocation lets the receiver use exactly one broadcast fix per arming. isStartSearch
	 * marks a search that waits for that fix.
	 */
	private boolean isLocation, isStartSearch;
	/**
	 * Set by the map through activate() and cleared by deactivate(); while it is null,
	 * LocationReceiver drops every broadcast fix.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private BitmapDescriptor mDescriptor;
	private TextView ok_text;
	
	/**
	 * Registered from init() during onCreate and unregistered in onDestroy, so it stays registered
	 * across pause and resume.
	 */
	private LocationReceiver mReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		init();
	}

	/**
	 * Listens for the app's own location broadcast; from Android 13 (TIRAMISU) it is registered as
	 * not exported, so broadcasts from other apps do not reach it.
	 */
	protected void onRegisterReceiver() {
		mReceiver = new LocationReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("org.talbenor.data.Location.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, mFilter);
		}
	}
	
	protected void onUnRegisterReceiver() {
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Clearing mListener here makes LocationReceiver ignore fixes until activate() runs again.
		listener.deactivate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Matches the registration done in init(); without it the receiver would outlive the
		// activity.
		onUnRegisterReceiver();
		super.onDestroy();
		mapView.onDestroy();
	}

	private void init() {
		mApplication = (TeamApplication) getApplication();
		listener = new LocationMapListener();
		ok_text = (TextView) findViewById(R.id.ok_text);
		findViewById(R.id.back_image).setOnClickListener(listener);
		ok_text.setOnClickListener(listener);
		ok_text.setText(R.string.navigation_text);
		latitude = getIntent().getDoubleExtra(LATITUDE_STRING, 0);
		longitude = getIntent().getDoubleExtra(LONGITUDE_STRING, 0);
		addressName = getIntent().getStringExtra(ADDRESSNAME_STRING);

		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		}
		
		onRegisterReceiver();
		
		progDialog = new ProgressDialog(this);
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(listener);
		aMap.setOnMarkerClickListener(listener);
		aMap.setInfoWindowAdapter(listener);
		// Because the listener is the location source, enabling my-location in startSearch makes
		// the map call activate(), which starts a location request.
		aMap.setLocationSource(listener);
		
		mDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.map_pin_logo);
		// The title is empty and the address is the snippet; the info window opens at once in the
		// default layout, since both adapter methods return null.
		aMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).title("").snippet(addressName)
				.icon(mDescriptor)).showInfoWindow();
		// Centres on the destination at zoom 16.1 before any route is drawn.
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16.1f));
	}

	/**
	 * Needs a known position. With mapLocation set it searches immediately; otherwise it records a
	 * pending search and requests a fix, and LocationReceiver calls it again when the fix arrives.
	 * For example, a fix 320 m from the destination switches routeType to walking, while a fix 2
	 * km away keeps the type the caller set, which is bus after a tap.
	 */
	private void startSearch() {
		if (mapLocation != null) {
			LatLonPoint start = new LatLonPoint(mapLocation.getLatitude(), mapLocation.getLongitude());
			LatLonPoint end = new LatLonPoint(latitude, longitude);
			float mDistance = AMapUtils.calculateLineDistance(
					new LatLng(mapLocation.getLatitude(), mapLocation.getLongitude()), new LatLng(latitude, longitude));
			// Short distances are routed on foot
			if (mDistance < 500.0f) {
				// Each tap on ok_text resets routeType to 1 before searching.
				routeType = 3;
			}
			// The city of the current fix is passed along because the bus query takes a city name.
			searchRouteResult(start, end, mapLocation.getCity());
		} else {
			isStartSearch = true;
			// When the location source is inactive, enabling my-location triggers activate(),
			// which arms isLocation and starts locating; when it is already active, the flag is
			// armed and locating is restarted directly.
			if (mListener == null) {
				aMap.setMyLocationEnabled(true);
			} else {
				isLocation = true;
				mApplication.getLocationManager().onStartLocation();
			}
		}
	}

	/**
	 * Shows the spinner, then starts the asynchronous query that matches routeType; the results
	 * arrive in the LocationMapListener callbacks.
	 */
	private void searchRouteResult(LatLonPoint start, LatLonPoint end, String cityName) {
		showProgressDialog();
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
		if (routeType == 1) {
			RouteSearch.BusRouteQuery mQuery = new RouteSearch.BusRouteQuery(fromAndTo, 0, cityName, 0);
			routeSearch.calculateBusRouteAsyn(mQuery);
		} else if (routeType == 2) {
			RouteSearch.DriveRouteQuery mQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
			routeSearch.calculateDriveRouteAsyn(mQuery);
		} else if (routeType == 3) {
			RouteSearch.WalkRouteQuery mQuery = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
			routeSearch.calculateWalkRouteAsyn(mQuery);
		}
	}

	private void onBusRoute(BusRouteResult result, int rCode) {
		// Only result codes 33 and 0 take the success path; any other code just closes the spinner
		// and starts no fallback.
		if (rCode == 33 || rCode == 0) {
			if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
				dissmissProgressDialog();
				BusPath busPath = result.getPaths().get(0);
				// Clearing the map removes the destination pin and any earlier route, so only this
				// path remains.
				aMap.clear();// 清理地图上的所有覆盖物
				BusRouteOverlay routeOverlay = new BusRouteOverlay(this, aMap, busPath, result.getStartPos(),
						result.getTargetPos());
				routeOverlay.removeFromMap();
				routeOverlay.addToMap();
				routeOverlay.zoomToSpan();
				// Clearing the fix and the pending flag makes the next tap ask for a new position
				// instead of reusing this one.
				mapLocation = null;
				isStartSearch = false;
			} else {
				// No bus route found, fall back to driving
				routeType = 2;
				// mapLocation is still set, so this call searches again at once with the driving
				// query and keeps the spinner up. A fix under 500 m never gets here, because
				// walking was chosen before any bus search.
				startSearch();
			}
		} else {
			dissmissProgressDialog();
		}
	}

	/**
	 * Follows the same flow as onBusRoute, with walking as the fallback when no driving path comes
	 * back.
	 */
	private void onDriveRoute(DriveRouteResult result, int rCode) {
		if (rCode == 33 || rCode == 0) {
			if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
				dissmissProgressDialog();
				DrivePath drivePath = result.getPaths().get(0);
				aMap.clear();// 清理地图上的所有覆盖物
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(this, aMap, drivePath,
						result.getStartPos(), result.getTargetPos());
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();
				mapLocation = null;
				isStartSearch = false;
			} else {
				// No driving route found, fall back to walking
				routeType = 3;
				// Runs immediately as well, since mapLocation is still set.
				startSearch();
			}
		} else {
			dissmissProgressDialog();
		}
	}

	/**
	 * Last step of the chain: the spinner closes in every case, and an empty walk result draws
	 * nothing and leaves mapLocation and isStartSearch set.
	 */
	private void onWalkRoute(WalkRouteResult result, int rCode) {
		dissmissProgressDialog();
		if (rCode == 33 || rCode == 0) {
			if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
				WalkPath walkPath = result.getPaths().get(0);
				aMap.clear();// 清理地图上的所有覆盖物
				WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(this, aMap, walkPath, result.getStartPos(),
						result.getTargetPos());
				walkRouteOverlay.removeFromMap();
				walkRouteOverlay.addToMap();
				walkRouteOverlay.zoomToSpan();
				mapLocation = null;
				isStartSearch = false;
			}
		}
	}

	/**
	 * Shows the spinner only if it is not already showing, so the fallback searches reuse the one
	 * from the first query; the user can cancel it.
	 */
	private void showProgressDialog() {
		if (!progDialog.isShowing()) {
			progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDialog.setIndeterminate(false);
			progDialog.setCancelable(true);
			progDialog.setMessage("正在搜索");
			progDialog.show();
		}
	}

	/**
	 * 隐藏进度框
	 */

	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	class LocationMapListener implements LocationSource, View.OnClickListener, RouteSearch.OnRouteSearchListener,
			AMap.OnMarkerClickListener, AMap.InfoWindowAdapter {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				NavigationActivity.this.finish();
				break;
			case R.id.ok_text:
				// Every tap starts again from bus, whatever type the previous search ended on.
				routeType = 1;
				startSearch();
				break;
			default:
				break;
			}
		}

		@Override
		public void activate(LocationSource.OnLocationChangedListener listener) {
			mListener = listener;
			isLocation = true;
			mApplication.getLocationManager().onStartLocation();
		}

		@Override
		public void deactivate() {
			mListener = null;
		}

		@Override
		public View getInfoContents(Marker arg0) {
			return null;
		}

		@Override
		public View getInfoWindow(Marker arg0) {
			return null;
		}

		@Override
		public boolean onMarkerClick(Marker marker) {
			// Tapping a marker whose window is open closes that window; returning false leaves the
			// click unconsumed.
			if (marker.isInfoWindowShown()) {
				marker.hideInfoWindow();
			}
			return false;
		}

		@Override
		public void onBusRouteSearched(BusRouteResult result, int rCode) {
			onBusRoute(result, rCode);
		}

		@Override
		public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
			onDriveRoute(result, rCode);
		}

		@Override
		public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
			onWalkRoute(result, rCode);
		}
	}

	class LocationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("org.talbenor.data.Location.Action".equals(intent.getAction())) {
				LocationItem mItem = intent.getParcelableExtra("org.talbenor.data.Location.item");
				// A fix is used only while the source is active (mListener set) and armed
				// (isLocation). Later broadcasts are ignored until activate() or startSearch() arms it again.
				if (mItem != null && mListener != null && isLocation) {
					// Disarming first means only one fix is used per request, even if broadcasts
					// arrive in a burst.
					isLocation = false;
					// Only latitude and longitude are copied from the LocationItem, into a fix
					// built with an empty provider name.
					mapLocation = new AMapLocation("");
					mapLocation.setLatitude(mItem.getLatitude());
					mapLocation.setLongitude(mItem.getLongitude());
					mListener.onLocationChanged(mapLocation);
					// A search that was waiting for a position resumes now that mapLocation is
					// set.
					if (isStartSearch) {
						startSearch();
					}
				}
			}
		}
		
	}
}
