package com.quadalix.cn.location;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

import org.talbenor.data.TeamApplication;

/**
 * The app's position source. onStartLocation asks the platform location service for one fix
 * (a recent last-known fix serves at once), looks up its address with Geocoder where the device
 * has one, and broadcasts org.talbenor.data.Location.Action with a LocationItem in extra
 * org.talbenor.data.Location.item. Screens register for that action before they call it.
 */
public class LocationManager {

	public static final String ACTION = "org.talbenor.data.Location.Action";
	public static final String ITEM = "org.talbenor.data.Location.item";

	/** A last-known fix younger than this is used without waiting for a new one. */
	private static final long FRESH_MS = 2 * 60 * 1000L;

	private TeamApplication mApp;
	private android.location.LocationManager mManager;
	/** The device's address lookup, null where it has none. */
	private Geocoder mGeocoder;
	private boolean isRequesting;

	private final LocationListener mListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			stopRequest();
			onFix(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationManager(TeamApplication mApp) {
		this.mApp = mApp;
		this.mManager = (android.location.LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
		this.mGeocoder = Geocoder.isPresent() ? new Geocoder(mApp, Locale.getDefault()) : null;
	}

	/**
	 * Without any enabled provider nothing is broadcast, and the screens keep waiting.
	 */
	public void onStartLocation() {
		if (mManager == null) {
			return;
		}
		try {
			Location last = getLastFix();
			if (last != null && System.currentTimeMillis() - last.getTime() < FRESH_MS) {
				onFix(last);
				return;
			}
			if (isRequesting) {
				return;
			}
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);
			String provider = mManager.getBestProvider(criteria, true);
			if (provider == null) {
				if (last != null) {
					onFix(last);
				}
				return;
			}
			isRequesting = true;
			mManager.requestLocationUpdates(provider, 0, 0, mListener, Looper.getMainLooper());
		} catch (SecurityException e) {
			isRequesting = false;
		}
	}

	private void stopRequest() {
		isRequesting = false;
		try {
			mManager.removeUpdates(mListener);
		} catch (SecurityException e) {
		}
	}

	private Location getLastFix() {
		Location best = null;
		for (String provider : mManager.getProviders(true)) {
			Location location = mManager.getLastKnownLocation(provider);
			if (location != null && (best == null || location.getTime() > best.getTime())) {
				best = location;
			}
		}
		return best;
	}

	/**
	 * The address lookup may go to the network, so it runs on its own thread.
	 */
	private void onFix(final Location location) {
		new Thread() {
			public void run() {
				String address = "";
				if (mGeocoder != null) {
					try {
						List<Address> list = mGeocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
						if (list != null && !list.isEmpty()) {
							address = toText(list.get(0));
						}
					} catch (Exception e) {
					}
				}
				Intent intent = new Intent(ACTION);
				intent.putExtra(ITEM, new LocationItem(location.getLatitude(), location.getLongitude(), address));
				mApp.sendBroadcast(intent);
			}
		}.start();
	}

	private String toText(Address address) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			builder.append(address.getAddressLine(i));
		}
		if (builder.length() == 0 && address.getFeatureName() != null) {
			builder.append(address.getFeatureName());
		}
		return builder.toString();
	}
}
