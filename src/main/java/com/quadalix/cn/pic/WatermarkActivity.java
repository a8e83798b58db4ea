/*
 * Shows the picture from the "path" extra with a watermark of the user's nick name, date and time,
 * and adds the address once a location broadcast arrives. init registers the receiver and starts
 * location updates, and onDestroy unregisters the receiver. Confirming renders the marked bitmap
 * to a temporary file and returns its path, plus the unchanged "small_path" extra, as the activity
 * result. Cancelling finishes without setting a result.
 */
package com.quadalix.cn.pic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.quadalix.MyActivity;
import com.quadalix.cn.location.LocationItem;
import com.quadalix.view.WatermarkView;
import com.lanvelin.R;

import java.io.File;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.FileLogic;

public class WatermarkActivity extends MyActivity {

	private WatermarkView mark_view;
	private TeamApplication mApp;
	private DateLogic mDateLogic;
	private FileLogic mFileLogic;
	private WatermarkReceiver mReceiver;
	/**
	 * Both come from the launching intent. small_path is only passed back unchanged.
	 */
	private String path, small_path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watermark);
		init();
	}

	@Override
	protected void onDestroy() {
		onUnRegisterReceiver();
		mark_view.onDestroy();
		super.onDestroy();
	}

	private void init() {
		mApp = (TeamApplication) getApplication();
		mDateLogic = new DateLogic(mApp);
		mFileLogic = new FileLogic();

		mark_view = (WatermarkView) findViewById(R.id.mark_view);

		WatermarkListener listener = new WatermarkListener();
		findViewById(R.id.cancel_text).setOnClickListener(listener);
		findViewById(R.id.ok_text).setOnClickListener(listener);

		path = getIntent().getStringExtra("path");
		small_path = getIntent().getStringExtra("small_path");

		// The system time is multiplied by 1000 in long arithmetic before being formatted as
		// month-day and as hour:minute.
		mark_view.onSetData(path, mApp.getUserInfo().getNick_name(), "",
				mDateLogic.getDate(mApp.getSystermTime() * 1000L, "MM月dd日"),
				mDateLogic.getDate(mApp.getSystermTime() * 1000L, "HH:mm"));
		onRegisterReceiver();
		mApp.getLocationManager().onStartLocation();
	}
	
	protected void onRegisterReceiver() {
		mReceiver = new WatermarkReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.Location.Action");
		// On API 33 and later the receiver is registered as not exported, so broadcasts from other
		// apps do not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
	}
	
	protected void onUnRegisterReceiver() {
		unregisterReceiver(mReceiver);
	}

	private void onSave() {
		Bitmap mBitmap = mark_view.onGetMarkBitmap();
		String mark = "mark_" + System.currentTimeMillis();
		
		// The file name gets a millisecond timestamp and the image is written at quality 100. The
		// bitmap is recycled right after writing, so it must not be used after this call.
		File markFile = mFileLogic.onWriteFile(FileLogic.PIC_TEMP_FILE,
				mark, 100, mBitmap);
		mBitmap.recycle();
		Intent intent = new Intent();
		intent.putExtra("path", markFile.getPath());
		intent.putExtra("small_path", small_path);
		setResult(IntentKey.result_code_mark, intent);
		finish();
	}

	class WatermarkListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_text:
				finish();
				break;
			case R.id.ok_text:
				onSave();
				break;
			default:
				break;
			}
		}
	}
	
	class WatermarkReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent data) {
			// A broadcast without a location item leaves the shown address as it was.
			if ("org.talbenor.data.Location.Action".equals(data.getAction())) {
				LocationItem mItem = data.getParcelableExtra("org.talbenor.data.Location.item");
				if (mItem != null) {
					mark_view.onSetAddr(mItem.getAddress());
				}
			}
		}
	}
}
