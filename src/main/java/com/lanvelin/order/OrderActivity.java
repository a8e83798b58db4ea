/*
 * Order list screen with date navigation and three filter tabs (all, complete, not complete). The
 * activity only holds views. OrderLogic owns the data and calls back the protected onShow and
 * onNotify methods to update them. A single OrderListener routes clicks, pull-to-refresh, row taps
 * and date-menu picks into OrderLogic and OrderDateMenu. init must build mLogic before the
 * adapter, because the adapter reads its rows from mLogic.
 */
package com.lanvelin.order;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;
import com.lanvelin.R;

public class OrderActivity extends MyActivity {

	private TextView title_text;
	private TextView date_text;
	private ImageView last_image;
	private ImageView next_image;
	private CustomListView data_list;
	private LinearLayout data_not_layout;
	private OrderDateMenu mDateMenu;

	private TextView all_text;
	private ImageView all_image;
	private TextView complete_text;
	private ImageView complete_image;
	private TextView not_complete_text;
	private ImageView not_complete_image;

	private OrderAdapter mAdapter;
	private OrderLogic mLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded, so OrderLogic decides what to do with it.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Lets OrderLogic release its receiver before the activity is torn down.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {

		title_text = (TextView) findViewById(R.id.title_text);

		date_text = (TextView) findViewById(R.id.date_text);
		last_image = (ImageView) findViewById(R.id.last_image);
		next_image = (ImageView) findViewById(R.id.next_image);

		data_list = (CustomListView) findViewById(R.id.data_list);
		// A transparent selector removes the default highlight when a row is pressed.
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		data_not_layout = (LinearLayout) findViewById(R.id.data_not_layout);

		all_text = (TextView) findViewById(R.id.all_text);
		all_text.getPaint().setFakeBoldText(true);
		all_image = (ImageView) findViewById(R.id.all_image);
		complete_text = (TextView) findViewById(R.id.complete_text);
		complete_text.getPaint().setFakeBoldText(true);
		complete_image = (ImageView) findViewById(R.id.complete_image);
		not_complete_text = (TextView) findViewById(R.id.not_complete_text);
		not_complete_text.getPaint().setFakeBoldText(true);
		not_complete_image = (ImageView) findViewById(R.id.not_complete_image);

		// One listener instance handles all events; onClick dispatches by view id.
		OrderListener listener = new OrderListener();

		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.all_layout).setOnClickListener(listener);
		findViewById(R.id.complete_layout).setOnClickListener(listener);
		findViewById(R.id.not_complete_layout).setOnClickListener(listener);
		findViewById(R.id.date_layout).setOnClickListener(listener);
		last_image.setOnClickListener(listener);
		next_image.setOnClickListener(listener);
		data_list.setOnRefreshListner(listener);
		data_list.setOnItemClickListener(listener);

		View title_layout = findViewById(R.id.title_layout);
		ImageView bg_image = (ImageView) findViewById(R.id.bg_image);

		// Order matters: the adapter's getCount reads mLogic's list, and the date menu needs the
		// listener.
		mLogic = new OrderLogic(this);
		mAdapter = new OrderAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);

		mDateMenu = new OrderDateMenu(this, title_layout, bg_image, listener);
		// Data is set up first, then the list is put into its refreshing-header state, which leads
		// to onHeadLoading.
		mLogic.onInitData();
		data_list.onRefreshHeadView(true);
	}

	protected void onShowTitle(String title) {
		title_text.setText(title);
	}

	/**
	 * Both arrows are always shown or hidden together.
	 */
	protected void onSetVisibility(int visibility) {
		last_image.setVisibility(visibility);
		next_image.setVisibility(visibility);
	}

	protected void onReportDate(int select) {
		mDateMenu.onOrderDate(select);
	}

	protected void onShowDate(String result) {
		date_text.setText(result);
	}

	protected void onShowAll(String all) {
		all_text.setText(all);
	}

	protected void onShowComplete(String complete) {
		complete_text.setText(complete);
	}

	protected void onShowNotComplete(String not_complete) {
		not_complete_text.setText(not_complete);
	}

	/**
	 * After the refresh, an empty adapter (count 0) shows the placeholder layout instead of the
	 * list.
	 */
	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
		if (mAdapter.getCount() == 0) {
			data_not_layout.setVisibility(View.VISIBLE);
		} else {
			data_not_layout.setVisibility(View.GONE);
		}
	}

	protected void onRefreshComplete() {
		data_list.onRefreshComplete();
	}

	/**
	 * All three markers are hidden first, so exactly one shows for 0, 1 or 2, and none for any
	 * other value.
	 */
	protected void onShowType(int select) {
		all_image.setVisibility(View.GONE);
		complete_image.setVisibility(View.GONE);
		not_complete_image.setVisibility(View.GONE);
		switch (select) {
		case 0:
			all_image.setVisibility(View.VISIBLE);
			break;
		case 1:
			complete_image.setVisibility(View.VISIBLE);
			break;
		case 2:
			not_complete_image.setVisibility(View.VISIBLE);
			break;
		}
	}

	class OrderListener implements View.OnClickListener, OnRefreshListner, AdapterView.OnItemClickListener,
			OrderDateMenu.OnOrderDateListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.date_layout:
				mDateMenu.showMenu();
				break;
			case R.id.last_image:
				mDateMenu.onSetLast();
				break;
			case R.id.next_image:
				mDateMenu.onSetNext();
				break;
			// Each tab filters in the logic and then moves the marker, using the same index 0, 1
			// or 2.
			case R.id.all_layout:
				mLogic.onShowType(0);
				onShowType(0);
				break;
			case R.id.complete_layout:
				mLogic.onShowType(1);
				onShowType(1);
				break;
			case R.id.not_complete_layout:
				mLogic.onShowType(2);
				onShowType(2);
				break;
			}
		}

		@Override
		public void onHeadLoading(boolean isHead) {
			mLogic.onHeadLoading();
		}

		@Override
		public void onFootLoading() {
		}

		/**
		 * Returning false keeps the footer from reporting a finished load.
		 */
		@Override
		public boolean onFootComplete() {
			return false;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The list places one row ahead of the adapter's items, so position 1 maps to order
			// index 0.
			mLogic.onItemClick(position - 1);
		}

		@Override
		public void onOrderDate(int type, String date, long stime, long etime) {
			// Passes the picked range type, its display text and the start and end times.
			mLogic.onOrderDate(type, date, stime, etime);
		}
	}
}
