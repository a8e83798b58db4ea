/*
 * Screen for editing an order's title, urgency, start date, end time and the receivers of each
 * process step. The field values live in OrderEditLogic, which sends them back through the onShow
 * methods and refreshes the receiver grid through onNotifyDataSetChanged. One OrderEditListener
 * handles row clicks and the results of the urgency, date and date-time menus, and passes each one
 * on to the logic.
 */
package com.lanvelin.order.edit;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.menu.DatePickerMenu;
import com.quadalix.menu.DatePickerMenu.OnDateListener;
import com.quadalix.menu.DateTimePickerMenu;
import com.quadalix.menu.DateTimePickerMenu.OnDateTimeListener;
import com.lanvelin.R;
import com.lanvelin.order.create.RadioMenu;

public class OrderEditActivity extends MyActivity{
	
	private OrderEditLogic mLogic;
	private OrderEditAdapter mAdapter;
	
	private ProgressDialog mProgressDialog;
	private RadioMenu mRadioMenu;
	
	private DatePickerMenu mDatePickerMenu;
	private DateTimePickerMenu mPickerMenu;
	
	private TextView urgent_text, name_text, stime_text, etime_text;
	private GridView receiver_grid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_order);
		
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from screens started by the logic are handed to it unchanged.
		mLogic.onActivityResult(requestCode, resultCode, data);
	};
	
	@Override
	protected void onDestroy() {
		// The logic's receiver is unregistered before the activity goes away, and the progress
		// dialog is closed so it is not left open.
		mLogic.onUnRegisterReceiver();
		mProgressDialog.cancelDialog();
		super.onDestroy();
	}

	/**
	 * Each row reuses one layout with title_text and value_text. The views and menus are built
	 * before onInitData, because the logic writes into them right away.
	 */
	private void init(){
		View title_layout = findViewById(R.id.title_layout);
		((TextView)title_layout.findViewById(R.id.title_text)).setText("标题");
		name_text = (TextView) title_layout.findViewById(R.id.value_text);
		
		View urgent_layout = findViewById(R.id.urgent_layout);
		((TextView)urgent_layout.findViewById(R.id.title_text)).setText("紧急程度");
		urgent_text = (TextView) urgent_layout.findViewById(R.id.value_text);
		
		View stime_layout = findViewById(R.id.stime_layout);
		((TextView) stime_layout.findViewById(R.id.title_text)).setText("开始日期");
		stime_text = (TextView) stime_layout.findViewById(R.id.value_text);
		
		View etime_layout = findViewById(R.id.etime_layout);
		((TextView) etime_layout.findViewById(R.id.title_text)).setText("截止时间");
		// The end-time row is the last one, so its divider line is hidden.
		etime_text = (TextView) etime_layout.findViewById(R.id.value_text);
		((ImageView) etime_layout.findViewById(R.id.line_image)).setVisibility(View.GONE);
		
		receiver_grid = (GridView) findViewById(R.id.receiver_grid);
		// A transparent selector means tapped grid cells show no highlight.
		receiver_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		OrderEditListener listener = new OrderEditListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		
		title_layout.setOnClickListener(listener);
		urgent_layout.setOnClickListener(listener);
		stime_layout.setOnClickListener(listener);
		etime_layout.setOnClickListener(listener);
		
		mProgressDialog = new ProgressDialog(this, listener);
		mRadioMenu = new RadioMenu(this, "紧急程度", new String[]{"正常","紧急"}, listener);
		mPickerMenu = new DateTimePickerMenu(this, listener);
		mDatePickerMenu = new DatePickerMenu(this, listener, null);
		
		// The adapter reads the step list from the logic, so the logic has to exist before the
		// adapter is built.
		mLogic = new OrderEditLogic(this);
		mAdapter = new OrderEditAdapter(this, mLogic);
		receiver_grid.setAdapter(mAdapter);
		
		mLogic.onInitData();
	}
	
	protected void onShowName(String name){
		name_text.setText(name);
	}
	
	protected void onShowUrgent(String urgent){
		urgent_text.setText(urgent);
	}
	
	protected void onShowSTime(String stime){
		stime_text.setText(stime);
	}
	
	protected void onShowETime(String etime){
		etime_text.setText(etime);
	}
	
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	
	/**
	 * The tags "start_time" and "end_time" given to the menus come back in their callbacks; only
	 * the date-time callback checks its tag.
	 */
	class OrderEditListener implements OnClickListener,RadioMenu.OnRadioMenuListener,ProgressDialog.CancelListener,OnDateTimeListener,OnDateListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.title_layout:
				mLogic.onGotTitle();
				break;
			case R.id.urgent_layout:
				mRadioMenu.onShowMenu("", mLogic.getUrgent());
				break;
			case R.id.stime_layout:
				mDatePickerMenu.onShowMenu("start_time", mLogic.getStime());
				break;
			case R.id.etime_layout:
				mPickerMenu.onShowMenu("end_time", mLogic.getEtime());
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onRadio(String tag, String radio) {
			// There is only one radio menu, so the tag is not checked and the chosen label goes
			// straight to the logic.
			mLogic.onUrgentRadio(radio);
		}

		@Override
		public void onDateTime(String tag, long time) {
			if(tag.equals("end_time")){
				// The picker reports milliseconds and the logic takes seconds, so 5000 ms becomes
				// 5. Any other tag is ignored.
				mLogic.onSetEndtime(time / 1000);
			}
		}

		@Override
		public void onDate(String tag, int year, int month, int day) {
			// The date menu is closed here, and the logic builds the start time from the year,
			// month and day.
			mDatePickerMenu.dismissMenu();
			mLogic.onSetStarttime(year, month, day);
		}
		
	}
}
