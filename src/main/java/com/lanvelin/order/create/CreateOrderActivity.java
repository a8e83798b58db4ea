/*
 * Screen for creating an order. It fills the title, urgency, start-date and end-time rows, a
 * receiver grid, and containers whose content CreateOrderLogic builds, and it leaves the decisions
 * to that logic object. One listener object receives clicks and the results of the date,
 * date-time, radio and file-upload helpers, and it passes the chosen values on to the logic.
 * Activity results and teardown are forwarded too. The protected onShow* and related methods
 * update views, start file uploads, refresh the grid and move focus.
 */
package com.lanvelin.order.create;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.menu.DatePickerMenu;
import com.quadalix.menu.DateTimePickerMenu;
import com.lanvelin.R;
import com.lanvelin.order.FileUpLogic;

import java.util.ArrayList;

import org.talbenor.system.AndroidSystem;

public class CreateOrderActivity extends MyActivity {
	
	private TextView title_text , urgent_text , stime_text , etime_text;
	private EditText name_edit;
	private GridView receiver_grid;
	
	private LinearLayout child_layout , container_layout;
	
	private ReceiverAdapter mAdapter;
	
	private FileUpLogic mFileUpLogic;
	
	private DateTimePickerMenu mPickerMenu;
	private DatePickerMenu mDatePickerMenu;
	private RadioMenu mRadioMenu;
	
	private CreateOrderLogic mLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_order);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result goes to the logic, whatever its request code.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The logic unregisters its receivers before the superclass tears the activity down.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init() {
		TextView proce_title_text = (TextView)findViewById(R.id.proce_title_text);
		proce_title_text.getPaint().setFakeBoldText(true);
		title_text = (TextView)findViewById(R.id.title_text);
		
		View name_layout = findViewById(R.id.name_layout);
		// Each row reuses the same title_text, value_text and value_edit ids, so lookups are
		// scoped to the row view; a lookup on the activity would return the first match in the
		// tree instead.
		TextView title_name_text = (TextView)name_layout.findViewById(R.id.title_text);
		title_name_text.setText("标题");
		name_edit = (EditText)name_layout.findViewById(R.id.value_edit);
		name_edit.setHint("请填写标题");
		
		View urgent_layout = findViewById(R.id.urgent_layout);
		TextView title_urgent_text = (TextView)urgent_layout.findViewById(R.id.title_text);
		title_urgent_text.setText("紧急程度");
		urgent_text = (TextView)urgent_layout.findViewById(R.id.value_text);
		urgent_text.setText("正常");
		
		View stime_layout = findViewById(R.id.stime_layout);
		TextView stime_title_text = (TextView)stime_layout.findViewById(R.id.title_text);
		stime_title_text.setText("开始日期");
		stime_text = (TextView)stime_layout.findViewById(R.id.value_text);
		stime_text.setHint("选择开始日期");
		
		View etime_layout = findViewById(R.id.etime_layout);
		TextView etime_title_text = (TextView)etime_layout.findViewById(R.id.title_text);
		etime_title_text.setText("截止时间");
		etime_text = (TextView)etime_layout.findViewById(R.id.value_text);
		etime_text.setHint("选择截止时间");
		
		// Of all the rows, only the end-time row hides its line_image.
		etime_layout.findViewById(R.id.line_image).setVisibility(View.GONE);
		
		child_layout = (LinearLayout)findViewById(R.id.child_layout);
		container_layout = (LinearLayout)findViewById(R.id.container_layout);
		receiver_grid = (GridView)findViewById(R.id.receiver_grid);
		// A transparent selector (colour 0) removes the grid's press highlight.
		receiver_grid.setSelector(new ColorDrawable(0));
		
		CreateOrderListener listener = new CreateOrderListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.create_text).setOnClickListener(listener);
		urgent_layout.setOnClickListener(listener);
		stime_layout.setOnClickListener(listener);
		etime_layout.setOnClickListener(listener);
		
		mFileUpLogic = new FileUpLogic(this, listener);
		mPickerMenu = new DateTimePickerMenu(this, listener);
		mDatePickerMenu = new DatePickerMenu(this, listener, null);
		mRadioMenu = new RadioMenu(this, "紧急程度", new String[]{"正常" , "紧急"}, listener);
		
		// The logic is created and initialised before ReceiverAdapter, which receives it, is
		// attached to the grid.
		mLogic = new CreateOrderLogic(this);
		
		mLogic.onInitData();
		mLogic.onInitCreateView(child_layout, container_layout);
		
		mAdapter = new ReceiverAdapter(this, mLogic);
		receiver_grid.setAdapter(mAdapter);
	}

	protected void onShowTitle(String title) {
		title_text.setText(title);
	}

	protected void onShowUrgent(String urgent) {
		urgent_text.setText(urgent);
	}
	
	protected void onShowStartTime(String start_time) {
		stime_text.setText(start_time);
	}

	protected void onShowEndTime(String end_time) {
		etime_text.setText(end_time);
	}
	
	protected void onFileUpload(ArrayList<CreateView> mCreateViewList) {
		mFileUpLogic.onFileUpload(mCreateViewList);
	}
	
	protected void onCancelDialog() {
		mFileUpLogic.onCancelDialog();
	}

	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Moves focus onto the title text, so an edit field such as the name edit loses focus.
	 */
	protected void onSetFocusable() {
		title_text.setFocusable(true);
		title_text.setFocusableInTouchMode(true);
		title_text.requestFocus();
		title_text.requestFocusFromTouch();
	}
	
	class CreateOrderListener implements View.OnClickListener , DateTimePickerMenu.OnDateTimeListener , FileUpLogic.OnFileUpListener , RadioMenu.OnRadioMenuListener, DatePickerMenu.OnDateListener {

		@Override
		public void onClick(View v) {
			// Every click first hides the keyboard and pulls focus off the name field, then
			// dispatches by view id; ids not listed here are ignored.
			AndroidSystem.getInstance().onHideInputKeyboard(getApplicationContext(), v);
			onSetFocusable();
			switch(v.getId()){
			case R.id.back_image:
				finish();break;
			case R.id.create_text:
				// The title is trimmed before it is passed on, so input made only of spaces
				// becomes an empty string.
				mLogic.onCreateTask(name_edit.getText().toString().trim());break;
			case R.id.stime_layout:
				// Start date uses the date-only picker tagged "start_time" and end time uses the
				// date-time picker tagged "end_time"; each is preset from the logic's current
				// value.
				mDatePickerMenu.onShowMenu("start_time", mLogic.getStime());break;
			case R.id.etime_layout:
				mPickerMenu.onShowMenu("end_time", mLogic.getEtime());break;
			case R.id.urgent_layout:
				mRadioMenu.onShowMenu("");break;
			}
		}

		@Override
		public void onDateTime(String tag, long time) {
			// Only the "end_time" tag is handled. The picker's milliseconds become whole seconds,
			// so 90500 ms gives 90.
			if(tag.equals("end_time")) {
				mLogic.onSetEndtime(time / 1000);
			}
		}

		@Override
		public void onFileUpComplete() {
			// FileUpLogic reports completion here after onFileUpload has started the upload.
			mLogic.onFileUpComplete();
		}

		@Override
		public void onRadio(String tag, String radio) {
			// The tag is ignored because the urgency menu is the only radio menu; the chosen label
			// goes to the logic.
			mLogic.onUrgentRadio(radio);
		}

		@Override
		public void onDate(String tag, int year, int month, int day) {
			// The date menu is dismissed here, before the chosen year, month and day go to the
			// logic.
			mDatePickerMenu.dismissMenu();
			mLogic.onSetStarttime( year, month, day);
		}
		
	}

	
}
