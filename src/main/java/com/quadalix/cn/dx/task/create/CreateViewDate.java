/*
 * Shows one date field of a task form and keeps the chosen day for saving. The constructor adds
 * the row to the container and shows any saved value. Tapping the value hides the keyboard and
 * opens the date picker. The picker's callback stores the day in the shared `time` field and
 * displays it. `getDxTaskFieldItem` later turns `time` into a "yyyy-MM-dd" string, and
 * `isCreateNeed` checks `time` or the saved value to decide whether a required field is filled.
 */
package com.quadalix.cn.dx.task.create;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.quadalix.cn.dx.task.DxTaskFieldItem;
import com.quadalix.cn.dx.task.FieldItem;
import com.quadalix.menu.DatePickerMenu;
import com.quadalix.menu.DatePickerMenu.OnDateListener;
import com.lanvelin.R;

import java.util.Calendar;

import org.talbenor.logic.DateLogic;
import org.talbenor.system.AndroidSystem;

public class CreateViewDate implements CreateView {

	private FieldItem item;
	/**
	 * The saved entry for this field, or a fresh one carrying the field's fid when none was passed
	 * in; its fvalue is what gets submitted.
	 */
	private DxTaskFieldItem mItem;

	private TextView title_text;
	private TextView value_text;
	private ImageView item_line_image, item_line_left_image;

	private DatePickerMenu mPickerMenu;
	private DateLogic mDateLogic;

	private Activity mActivity;

	/**
	 * The picked day in seconds since the epoch; 0 means nothing has been picked in this view yet.
	 */
	private long time;

	@SuppressLint("InflateParams")
	public CreateViewDate(Activity mActivity, LinearLayout container, FieldItem item, DxTaskFieldItem mItem,
						  boolean isBottom) {
		this.mActivity = mActivity;
		this.item = item;
		if (mItem == null) {
			this.mItem = new DxTaskFieldItem();
			this.mItem.setFid(item.getFid());
		} else {
			this.mItem = mItem;
		}
		View mView = View.inflate(mActivity, R.layout.include_create_date, null);
		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		container.addView(mView, params);
		title_text = (TextView) mView.findViewById(R.id.title_text);
		value_text = (TextView) mView.findViewById(R.id.value_text);
		item_line_left_image = (ImageView) mView.findViewById(R.id.item_line_image);
		item_line_image = (ImageView) mView.findViewById(R.id.item_line_image);

		if (isBottom) {
			item_line_image.setVisibility(View.VISIBLE);
			item_line_left_image.setVisibility(View.GONE);
		} else {
			item_line_image.setVisibility(View.GONE);
			item_line_left_image.setVisibility(View.VISIBLE);
		}

		title_text.setText(item.getFname());
		value_text.setHint(item.getDefault_text());
		mDateLogic = new DateLogic(mActivity);

		ViewDateListener listener = new ViewDateListener();
		value_text.setOnClickListener(listener);
		mPickerMenu = new DatePickerMenu(mActivity, listener, null);
		// Shows the previously saved value, so an edited task opens with its old date in place.
		value_text.setText(this.mItem.getFvalue());
	}

	@Override
	public boolean isCreateNeed() {
		// An optional field always passes. A required one passes once a day is picked, or when the
		// item already carries a saved value.
		return (item.getIs_need() != 1 || time != 0 || !TextUtils.isEmpty(mItem.getFvalue()));
	}

	@Override
    public DxTaskFieldItem getDxTaskFieldItem(){
		// The saved fvalue is only overwritten once a day has been picked, so an untouched field
		// returns its earlier value unchanged.
		if (time > 0) {
			// `time` is kept in seconds, so it is scaled back to milliseconds for formatting.
			String str = mDateLogic.getDate(time * 1000, "yyyy-MM-dd");
			mItem.setFvalue(str);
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

	class ViewDateListener implements OnClickListener, OnDateListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.value_text:
				AndroidSystem.getInstance().onHideInputKeyboard(mActivity, v);
				mPickerMenu.onShowMenu("");
				break;

			default:
				break;
			}
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public void onDate(String tag, int year, int month, int day) {
			// The menu is closed before the value is applied, so the picker does not stay on
			// screen after a choice.
			mPickerMenu.dismissMenu();
			Calendar calendar = Calendar.getInstance();
			// Sets midnight local time for the chosen day; the milliseconds of the current moment
			// are not cleared by this call.
			calendar.set(year, month, day, 0, 0, 0);
			// Integer division by 1000 drops those leftover milliseconds, so the same day always
			// gives the same whole-second value.
			time = calendar.getTimeInMillis() / 1000;
			String str = mDateLogic.getDate(time * 1000, "yyyy-MM-dd");
			value_text.setText(str);
		}

	}

}
