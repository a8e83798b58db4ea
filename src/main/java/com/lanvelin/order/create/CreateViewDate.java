/*
 * Builds a date form row. Tapping the value hides the soft keyboard and opens a DatePickerMenu,
 * whose onDate callback stores the picked day in time as seconds and shows it as yyyy-MM-dd. The
 * time field is the row's state: both isCreateNeed and getOrderFieldItem read it.
 * getOrderFieldItem also writes the formatted date back to the item's fvalue on every call.
 */
package com.lanvelin.order.create;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.menu.DatePickerMenu;
import com.quadalix.menu.DatePickerMenu.OnDateListener;
import com.lanvelin.R;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;

import java.util.Calendar;

import org.talbenor.logic.DateLogic;
import org.talbenor.system.AndroidSystem;

public class CreateViewDate implements CreateView {

	private TextView title_text,value_text;
	private ImageView line_image;
	private Activity mActivity;
	private DatePickerMenu mPickerMenu;
	private DateLogic mDateLogic;
	private OrderFieldItem mItem;
	private FieldItem item;
	/**
	 * The picked date in seconds since the epoch; 0 means nothing has been picked in this row.
	 */
	private long time;
	
	public CreateViewDate(Activity mActivity, LinearLayout container, FieldItem item , OrderFieldItem mItem, boolean isBottom) {
		this.mActivity = mActivity;
		this.item = item;
		if(mItem == null){
			this.mItem = new OrderFieldItem();
			this.mItem.setFid(item.getFid());
		}else{
			this.mItem = mItem;
		}
		View mView = View.inflate(mActivity, R.layout.include_create_date, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		container.addView(mView, params);
		title_text = (TextView) mView.findViewById(R.id.title_text);
		value_text = (TextView) mView.findViewById(R.id.value_text);
		line_image = (ImageView) mView.findViewById(R.id.line_image);
		if(isBottom){
			line_image.setVisibility(View.GONE);
		}else{
			line_image.setVisibility(View.VISIBLE);
		}
		title_text.setText(item.getFname());
		value_text.setHint(item.getDefault_text());
		mDateLogic = new DateLogic(mActivity);
		ViewDateListener listener = new ViewDateListener();
		value_text.setOnClickListener(listener);
		// One listener object serves both as the click handler for the value and as the picker's
		// date callback.
		mPickerMenu = new DatePickerMenu(mActivity, listener, null);
		value_text.setText(this.mItem.getFvalue());
	}

	class ViewDateListener implements OnClickListener, OnDateListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.value_text:
				AndroidSystem.getInstance().onHideInputKeyboard(mActivity, v);
				mPickerMenu.onShowMenu("");
				break;
			}
		}

		@Override
		public void onDate(String tag, int year, int month, int day) {
			mPickerMenu.dismissMenu();
			Calendar calendar = Calendar.getInstance();
			// Sets local midnight of the picked day. The milliseconds are not cleared, but the
			// division by 1000 drops them, so time holds a whole second.
			calendar.set(year, month, day, 0, 0, 0);
			time = calendar.getTimeInMillis() / 1000;
			// Multiplying back by 1000 gives the milliseconds the formatter takes; for example,
			// time 86400 becomes 86400000.
			String date = mDateLogic.getDate(time * 1000, "yyyy-MM-dd");
			value_text.setText(date);
		}
	}

	@Override
	public boolean isCreateNeed() {
		// Fails only when the field is required and time is still 0.
		return !(item.getIs_need() == 1 && time == 0);
	}

	@Override
	public OrderFieldItem getOrderFieldItem() {
		// While time is 0, the item's value is reset to an empty string rather than left as it
		// was.
		if(time > 0){
			String date = mDateLogic.getDate(time * 1000, "yyyy-MM-dd");
			mItem.setFvalue(date);
		}else{
			mItem.setFvalue("");
		}
		return mItem;
	}

	@Override
	public FieldItem getFieldItem() {
		return item;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
}
