/*
 * Builds a single-choice row. Tapping anywhere on it hides the keyboard and opens a RadioMenu
 * whose options come from the field's comma-separated selectable string. The chosen text is shown
 * in value_text. getDxTaskFieldItem copies that trimmed text into the holder, so the shown text is
 * the only state kept between selection and collection.
 */
package com.quadalix.cn.dx.task.create;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.dx.task.DxTaskFieldItem;
import com.quadalix.cn.dx.task.FieldItem;
import com.lanvelin.R;

import org.talbenor.system.AndroidSystem;

public class CreateViewRadio implements CreateView {
	
	private TextView value_text;
	private TextView title_text;
	private ImageView item_line_image;
	private ImageView item_line_left_image;
	
	private RadioMenu mRadioMenu;
	private DxTaskFieldItem mItem;
	private FieldItem item;
	private Activity mActivity;

	public CreateViewRadio(Activity activity, LinearLayout parentLayout, FieldItem item, DxTaskFieldItem mItem,
                           boolean isEnd){
		this.mActivity = activity;
		this.item = item;
		if(mItem == null){
			this.mItem = new DxTaskFieldItem();
			this.mItem.setFid(item.getFid());
		}else{
			this.mItem = mItem;
		}

		View mView = View.inflate(activity, R.layout.include_create_radio, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		parentLayout.addView(mView, params);

		title_text = (TextView)mView.findViewById(R.id.title_text);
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

		title_text.setText(item.getFname());
		value_text.setHint(item.getDefault_text());

		ViewDateListener listener = new ViewDateListener();
		// The whole row layout takes the tap, not just the value text.
		mView.findViewById(R.id.item_layout).setOnClickListener(listener);

		// Splits the options on commas, e.g. "a,b,c" gives three entries; String.split drops
		// trailing empty strings, so "a,b," gives two.
		String[] select = item.getSelectable().split(",");

		mRadioMenu = new RadioMenu(activity, item.getFname(), select, listener);

		// Shows a value already stored in the holder.
		value_text.setText(this.mItem.getFvalue());
	}

	class ViewDateListener implements View.OnClickListener, RadioMenu.OnRadioMenuListener{
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_layout:
				AndroidSystem mSystem = AndroidSystem.getInstance();
				mSystem.onHideInputKeyboard(mActivity, v);
				mRadioMenu.onShowMenu("");
				break;

			default:
				break;
			}
		}

		@Override
		public void onRadio(String tag, String text) {
			// Only the chosen text is kept; the tag is ignored.
			value_text.setText(text);
		}
	}

	@Override
	public boolean isCreateNeed() {
		boolean isNeed = true;
		if(item.getIs_need() == 1){
			String str = value_text.getText().toString().trim();
			if(TextUtils.isEmpty(str)){
				isNeed = false;
			}
		}
		return isNeed;
	}

	@Override
	public DxTaskFieldItem getDxTaskFieldItem() {
		// An empty display stores an empty value.
		String select = value_text.getText().toString().trim();
		mItem.setFvalue(select);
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
