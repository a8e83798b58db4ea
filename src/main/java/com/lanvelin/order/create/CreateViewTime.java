/*
 * Builds one date-and-time form row in a given LinearLayout and opens a DateTimePickerMenu when
 * the value label is tapped. A picked moment is kept in two forms: as whole seconds in time, and
 * as "yyyy-MM-dd HH:mm" text in the label. isCreateNeed and getOrderFieldItem go by time, not by
 * the label. getOrderFieldItem rebuilds the text from time.
 */
package com.lanvelin.order.create;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.menu.DateTimePickerMenu;
import com.quadalix.menu.DateTimePickerMenu.OnDateTimeListener;
import com.lanvelin.R;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;

import org.talbenor.logic.DateLogic;
import org.talbenor.system.AndroidSystem;

public class CreateViewTime implements CreateView {

	private TextView title_text;
	private TextView value_text;
	private ImageView line_image;
	
	private FieldItem item;
	private OrderFieldItem mItem;
	
	private DateTimePickerMenu mPickerMenu;
	private DateLogic mDateLogic;
	
	private Activity mActivity;
	/**
	 * Picked moment in seconds; it is 0 until onDateTime runs.
	 */
	private long time;
	
	public CreateViewTime(Activity activity, LinearLayout layout, FieldItem item, OrderFieldItem mItem, boolean isBottom) {
		this.mActivity = activity;
		this.item = item;
		if (mItem == null) {
			this.mItem = new OrderFieldItem();
			this.mItem.setFid(item.getFid());
		} else {
			this.mItem = mItem;
		}
		
		View mView = View.inflate(activity, R.layout.include_create_date, null);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout.addView(mView, mParams);
		
		title_text = (TextView) mView.findViewById(R.id.title_text);
		value_text = (TextView) mView.findViewById(R.id.value_text);
		
		line_image = (ImageView) mView.findViewById(R.id.line_image);
		if (isBottom) {
			line_image.setVisibility(View.GONE);
		} else {
			line_image.setVisibility(View.VISIBLE);
		}
		
		title_text.setText(item.getFname());
		value_text.setHint(item.getDefault_text());
		
		mDateLogic = new DateLogic(activity);
		
		ViewDateListener vdListener = new ViewDateListener();
		value_text.setOnClickListener(vdListener);
		
		mPickerMenu = new DateTimePickerMenu(activity, vdListener);
		
		// Only the label is filled from the saved value here; time stays 0.
		value_text.setText(this.mItem.getFvalue());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public boolean isCreateNeed() {
		boolean isEnd = true;
		if (item.getIs_need() == 1) {
			if (time == 0) {
				isEnd = false;
			}
		}
		
		return isEnd;
	}

	@Override
	public OrderFieldItem getOrderFieldItem() {
		String text;
		// time*1000 turns seconds back into the scale that onDateTime passed to getDate. When time
		// is 0, the value is set to an empty string.
		if (time > 0) {
			text = mDateLogic.getDate(time*1000, "yyyy-MM-dd HH:mm");
			mItem.setFvalue(text);
		} else {
			mItem.setFvalue("");
		}
		return mItem;
	}

	@Override
	public FieldItem getFieldItem() {
		return item;
	}

	class ViewDateListener implements OnClickListener, OnDateTimeListener {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Only the value label has this listener, so only it opens the picker. The input
			// keyboard is hidden before the picker opens.
			case R.id.value_text:
				AndroidSystem.getInstance().onHideInputKeyboard(mActivity, v);
				mPickerMenu.onShowMenu("");
				break;

			default:
				break;
			}
		}

		@Override
		public void onDateTime(String tag, long times) {
			mPickerMenu.dismissMenu();
			
			// Dividing by 1000 drops the sub-second part: 90500 becomes 90 and is formatted again
			// later as 90000. The minute-level pattern gives the same text for both.
			time = times/1000;
			String text = mDateLogic.getDate(times, "yyyy-MM-dd HH:mm");
			value_text.setText(text);
		}

	}
}
