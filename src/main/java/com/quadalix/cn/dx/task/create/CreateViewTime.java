/*
 * Builds a date-time row. Tapping the value hides the keyboard and opens a DateTimePickerMenu.
 * onDateTime keeps the picked moment in the time field, in seconds, and shows it as "yyyy-MM-dd
 * HH:mm". getDxTaskFieldItem rewrites the stored value only after a pick; otherwise the value
 * loaded into the holder is kept. isCreateNeed accepts either a pick or that loaded value.
 */
package com.quadalix.cn.dx.task.create;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.dx.task.DxTaskFieldItem;
import com.quadalix.cn.dx.task.FieldItem;
import com.quadalix.menu.DateTimePickerMenu;
import com.lanvelin.R;

import org.talbenor.logic.DateLogic;
import org.talbenor.system.AndroidSystem;

public class CreateViewTime implements CreateView {
	
	private TextView value_text;
	private TextView item_title_text;
	private ImageView item_line_image;
	private ImageView item_line_left_image;
	
	private DateLogic mDateLogic;
	private DateTimePickerMenu mPickerMenu;
	
	private DxTaskFieldItem mItem;
	private FieldItem item;

	private Activity mActivity;
	/**
	 * Picked time in seconds; zero means nothing has been picked in this row.
	 */
	private long time;

	public CreateViewTime(Activity activity, LinearLayout parentLayout, FieldItem item, DxTaskFieldItem mItem,
                          boolean isEnd){
		this.mActivity = activity;
		this.item = item;
		if(mItem == null){
			this.mItem = new DxTaskFieldItem();
			this.mItem.setFid(item.getFid());
		}else{
			this.mItem = mItem;
		}

		View mView = View.inflate(activity, R.layout.include_create_date, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		parentLayout.addView(mView, params);

		item_title_text = (TextView)mView.findViewById(R.id.item_title_text);
		value_text = (TextView)mView.findViewById(R.id.value_text);
		item_line_left_image = (ImageView)mView.findViewById(R.id.item_line_image);
		item_line_image = (ImageView)mView.findViewById(R.id.item_line_image);

		if (isEnd) {
			item_line_image.setVisibility(View.VISIBLE);
			item_line_left_image.setVisibility(View.GONE);
		} else {
			item_line_image.setVisibility(View.GONE);
			item_line_left_image.setVisibility(View.VISIBLE);
		}

		item_title_text.setText(item.getFname());
		value_text.setHint(item.getDefault_text());

		mDateLogic = new DateLogic(activity);

		ViewDateListener listener = new ViewDateListener();
		value_text.setOnClickListener(listener);
		mPickerMenu = new DateTimePickerMenu(activity, listener);

		// A stored value is only displayed; time stays zero until the user picks.
		value_text.setText(this.mItem.getFvalue());
	}

	class ViewDateListener implements View.OnClickListener, DateTimePickerMenu.OnDateTimeListener{
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.value_text:
				AndroidSystem mSystem = AndroidSystem.getInstance();
				mSystem.onHideInputKeyboard(mActivity, v);
				mPickerMenu.onShowMenu("");
				break;

			default:
				break;
			}
		}

		@Override
		public void onDateTime(String tag, long datetime) {
			// The menu is closed before the display is updated.
			mPickerMenu.dismissMenu();
			// stored in seconds
			time = datetime/1000;
			// The label is built from the millisecond value, so it matches what getDxTaskFieldItem
			// rebuilds from time*1000.
			String date_time = mDateLogic.getDate(datetime, "yyyy-MM-dd HH:mm");
			value_text.setText(date_time);
		}

	}

	@Override
	public boolean isCreateNeed() {
		boolean isNeed = true;
		if(item.getIs_need() == 1){
			// The required check looks at time or the stored value, not at the shown text.
			String stored = mItem.getFvalue();
			if(time == 0 && (stored == null || stored.length() == 0)){
				isNeed = false;
			}
		}
		return isNeed;
	}

	@Override
	public DxTaskFieldItem getDxTaskFieldItem() {
		// Seconds are turned back into milliseconds for formatting; remainder milliseconds dropped
		// earlier, e.g. 90,500 ms kept as 90 s, don't affect minute precision.
		if(time > 0){
			String str = mDateLogic.getDate(time*1000, "yyyy-MM-dd HH:mm");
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

}
