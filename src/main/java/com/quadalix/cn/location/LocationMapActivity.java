/*
 * Shows the chosen point as coordinates plus an editable name and fills them from the
 * LocationManager broadcast. It starts from the extras when both parse to non-zero values. The
 * receiver is registered before a fix is requested and unregistered in onDestroy. OK returns the
 * point and name; back returns nothing.
 */
package com.quadalix.cn.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

/**
 * Picks the point to share: the phone's current position, with its address as the editable
 * name. Extras latitude and longitude (text) give an earlier choice to start from. OK answers
 * NavigationActivity.RESULTCODE_STRING (200) with latitude, longitude (double) and addressName.
 */
public class LocationMapActivity extends MyActivity {

	private TeamApplication mApp;
	private EditText address_edit;
	private TextView location_text;
	private double latitude, longitude;
	/**
	 * Set by the first point, from the extras or a broadcast; OK refuses to send until then.
	 */
	private boolean hasPoint;
	private LocationReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_map);
		init();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private void init() {
		mApp = (TeamApplication) getApplication();
		address_edit = (EditText) findViewById(R.id.address_edit);
		location_text = (TextView) findViewById(R.id.location_text);
		LocationListener listener = new LocationListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.ok_text).setOnClickListener(listener);
		findViewById(R.id.relocation_text).setOnClickListener(listener);

		double lat = parse(getIntent().getStringExtra(NavigationActivity.LATITUDE_STRING));
		double lng = parse(getIntent().getStringExtra(NavigationActivity.LONGITUDE_STRING));
		// Empty or unparsable extras become 0, and a 0 in either coordinate counts as no earlier
		// point.
		if (lat != 0 && lng != 0) {
			onSetPoint(lat, lng, null);
		} else {
			location_text.setText(R.string.location_doing_text);
		}

		mReceiver = new LocationReceiver();
		// From Android 13 (TIRAMISU) a receiver has to state whether it is exported; this one
		// takes only in-app broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, new IntentFilter(LocationManager.ACTION), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, new IntentFilter(LocationManager.ACTION));
		}
		// Called after registration, because a fix can be broadcast from another thread as soon as
		// this returns.
		mApp.getLocationManager().onStartLocation();
	}

	private double parse(String value) {
		try {
			return TextUtils.isEmpty(value) ? 0 : Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * A null address keeps the name typed so far.
	 */
	private void onSetPoint(double lat, double lng, String address) {
		latitude = lat;
		longitude = lng;
		hasPoint = true;
		// Six decimals, for example 31.2, 121.5 is shown as "31.200000, 121.500000".
		location_text.setText(String.format("%.6f, %.6f", lat, lng));
		if (address != null) {
			address_edit.setText(address);
			address_edit.setSelection(address_edit.getText().length());
		}
	}

	private void onSend() {
		if (!hasPoint) {
			TeamToast.getToast(this).showToast(R.string.location_doing_text);
			return;
		}
		String addressName = address_edit.getText().toString().trim();
		if (addressName.length() == 0) {
			// An empty name falls back to the coordinate text shown.
			addressName = location_text.getText().toString();
		}
		Intent data = new Intent();
		data.putExtra(NavigationActivity.LATITUDE_STRING, latitude);
		data.putExtra(NavigationActivity.LONGITUDE_STRING, longitude);
		data.putExtra(NavigationActivity.ADDRESSNAME_STRING, addressName);
		setResult(NavigationActivity.RESULTCODE_STRING, data);
		finish();
	}

	class LocationListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.ok_text:
				onSend();
				break;
			case R.id.relocation_text:
				// hasPoint stays true, so OK still sends the previous point until the new fix
				// arrives.
				location_text.setText(R.string.location_doing_text);
				mApp.getLocationManager().onStartLocation();
				break;
			}
		}
	}

	class LocationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LocationItem item = intent.getParcelableExtra(LocationManager.ITEM);
			if (item != null) {
				onSetPoint(item.getLatitude(), item.getLongitude(), item.getAddress());
			}
		}
	}
}
