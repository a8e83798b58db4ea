/*
 * A multi-line text field of the task form: it inflates its row into the container and shows the
 * field's name and hint. The entered text is kept in a DxTaskFieldItem, created for the field id
 * when none is passed in, otherwise taken as given with its value prefilled. The form logic asks
 * it whether a required value is present and reads the trimmed text through getDxTaskFieldItem.
 */
package com.quadalix.cn.dx.task.create;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.dx.task.DxTaskFieldItem;
import com.quadalix.cn.dx.task.FieldItem;
import com.lanvelin.R;

public class CreateViewAreaText implements CreateView {

	private TextView item_title_text;
	private ImageView item_line_left_image, item_line_image;
	private  EditText item_value_edit;

	private FieldItem item;
	private DxTaskFieldItem mItem;

	public CreateViewAreaText(Context mContext, LinearLayout container, FieldItem item, DxTaskFieldItem mItem, boolean bottom) {
		this.item = item;
		if(mItem == null){
			this.mItem = new DxTaskFieldItem();
			this.mItem.setFid(item.getFid());
		}else{
			this.mItem = mItem;
		}

		View mView = View.inflate(mContext, R.layout.include_create_area_text, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		container.addView(mView, params);

		item_title_text = (TextView) mView.findViewById(R.id.item_title_text);
		item_value_edit = (EditText) mView.findViewById(R.id.item_value_edit);
		item_line_left_image = (ImageView) mView.findViewById(R.id.item_line_image);
		item_line_image = (ImageView) mView.findViewById(R.id.item_line_image);

		if(bottom){
			item_line_image.setVisibility(View.VISIBLE);
			item_line_left_image.setVisibility(View.GONE);
		}else{
			item_line_image.setVisibility(View.GONE);
			item_line_left_image.setVisibility(View.VISIBLE);
		}

		item_title_text.setText(item.getFname());
		item_value_edit.setHint(item.getDefault_text());
		item_value_edit.setText(this.mItem.getFvalue());
	}

	@Override
	public boolean isCreateNeed() {
		boolean isNeed = false;

		if(item.getIs_need() == 1){
			String str = item_value_edit.getText().toString().trim();
			if(!TextUtils.isEmpty(str)){
				isNeed = true;
			}
		}else{
			isNeed = true;
		}

		return isNeed;
	}

	@Override
	public DxTaskFieldItem getDxTaskFieldItem() {
		String str = item_value_edit.getText().toString().trim();
		mItem.setFvalue(str);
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
