/*
 * Runs the order report screen: a title, a date bar with previous and next arrows, a filter button
 * and a list, all driven by OrderReportLogic. init finds the views and wires one shared listener,
 * then creates the progress dialog, the title MenuSift, the logic, the date menu and the adapter.
 * Last, it registers the logic's receiver and loads data. Menu picks, date changes and row taps go
 * to the logic, which updates the screen through the protected show, notify and dialog methods
 * below. onDestroy unregisters the receiver that init registered.
 */
package com.lanvelin.order.report;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.ProgressDialog.CancelListener;
import com.quadalix.menu.MenuSift;
import com.quadalix.menu.OnMenuSiftListener;
import com.lanvelin.R;
import com.lanvelin.order.report.ReportDateMenu.OnReportDateListener;

public class OrderReportActivity extends MyActivity {

	private TextView title_text,date_text;
	private ImageView last_image,next_image,select_image;
	private ListView data_list;
	
	private MenuSift mTitleMenu;
	private ReportDateMenu mReportDateMenu;
	
	private OrderReportLogic mLogic;
	private OrderReportAdapter mAdapter;
	
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_order_report);
		
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed to the logic, which decides what to do from the request and
		// result codes.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering here matches onRegisterReceiver in init; it runs before the superclass
		// teardown.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		
		title_text = (TextView)findViewById(R.id.title_text);
		last_image = (ImageView)findViewById(R.id.last_image);
		next_image = (ImageView)findViewById(R.id.next_image);
		select_image = (ImageView)findViewById(R.id.select_image);
		date_text = (TextView)findViewById(R.id.date_text);
		data_list = (ListView)findViewById(R.id.data_list);
		
		View title_layout = findViewById(R.id.title_layout);
		ImageView bg_image = (ImageView)findViewById(R.id.bg_image);
		
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		// One listener object handles clicks, title menu callbacks, row taps, dialog cancel and
		// date choices.
		OrderReportListener listener = new OrderReportListener();
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.date_layout).setOnClickListener(listener);
		select_image.setOnClickListener(listener);
		
		last_image.setOnClickListener(listener);
		next_image.setOnClickListener(listener);
		
		data_list.setOnItemClickListener(listener);
		
		mProgressDialog = new ProgressDialog(this, listener);
		
		// These two label arrays are given to MenuSift under the tag "title". Picks arrive at
		// OnSiftMenuSeletcted or OnSiftMenuSearchSeletcted as an id.
		String[] titles = {"管理报表","个人报表"};
		String[] title_gone = {"按部门查询","按部门成员查询"};
		
		mTitleMenu = new MenuSift(this, title_layout, bg_image, null, titles
				, listener, "title", title_gone);
		
		// The logic is created before the adapter, which takes it as an argument. Receiver
		// registration and onInitData come last, once every field the callbacks below use has been
		// assigned.
		mLogic = new OrderReportLogic(this);
		
		mReportDateMenu = new ReportDateMenu(this, title_layout, bg_image, listener);
		
		mAdapter = new OrderReportAdapter(this, mLogic, data_list);
		
		data_list.setAdapter(mAdapter);
		
		mLogic.onRegisterReceiver();
		mLogic.onInitData();
	}

	class OrderReportListener implements OnClickListener , OnMenuSiftListener
	, OnItemClickListener , CancelListener ,OnReportDateListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.select_image:
				// The menu opens with the logic's current screen type.
				mTitleMenu.showMenu(mLogic.getScreenType());
				break;
			case R.id.date_layout:
				// ReportDateMenu was given this listener; its onReportDate call passes the date
				// text and the stime/etime range on to the logic.
				mReportDateMenu.showMenu();
				break;
			case R.id.last_image:
				mReportDateMenu.onSetLast();
				break;
			case R.id.next_image:
				mReportDateMenu.onSetNext();
				break;
			}
		}

		@Override
		public void OnSiftMenuOpen(String MenuTag) {
			
		}

		@Override
		public void OnSiftMenuClose(String MenuTag) {
			
		}

		@Override
		public void OnSiftMenuSeletcted(String MenuTag, int id) {
			mLogic.onSiftTitle(id);
		}

		@Override
		public void OnSiftMenuSearchSeletcted(String MenuTag, int id) {
			mLogic.onSiftTitleSearch(id);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The logic gets the list position minus one: tapping position 3 asks for index 2, and
			// position 0 gives -1.
			mLogic.onItemClick(position - 1);
		}

		@Override
		public void onCancel(String tag) {
			// Cancelling from the dialog only dismisses it here.
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onReportDate(String date, long stime, long etime) {
			mLogic.onReportDate(date, stime, etime);
		}
	}
	
	protected void onShowTitle(String content) {
		title_text.setText(content);
	}
	
	protected void onShowDate(String date) {
		date_text.setText(date);
	}
	
	/**
	 * Lets the logic show or hide the filter button.
	 */
	protected void onSetVisibility(int visibility) {
		select_image.setVisibility(visibility);
	}
	
	/**
	 * Calls the adapter's own info refresh, which is separate from the standard
	 * notifyDataSetChanged below.
	 */
	protected void onNotifyInfoSetChanged() {
		mAdapter.onNotifyInfoSetChanged();
	}
	
	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onShowProgressDialog() {
		// The dialog gets an empty tag and the processing prompt string.
		mProgressDialog.showDialog("", R.string.get_processing_prompt);
	}
	
	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}
}
