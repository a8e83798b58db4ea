/*
 * Builds a free-text row whose EditText starts with the stored value and shows the field's default
 * text as a hint. getDxTaskFieldItem writes the trimmed text back to the holder, and isCreateNeed
 * fails a required field left blank.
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

public class CreateViewText implements CreateView {
	
	private EditText item_value_edit;
	private TextView item_title_text;

	private ImageView item_line_image;
	private ImageView item_line_left_image;
	
	private DxTaskFieldItem mItem;
	private FieldItem item;

	public CreateViewText(Context mContext, LinearLayout parentLayout, FieldItem item, DxTaskFieldItem mItem,
                          boolean isEnd){
		this.item = item;
		// A fresh holder gets the field id so the collected value can be matched to its field.
		if(mItem == null){
			this.mItem = new DxTaskFieldItem();
			this.mItem.setFid(item.getFid());
		}else{
			this.mItem = mItem;
		}

		View mView = View.inflate(mContext, R.layout.include_create_text, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		parentLayout.addView(mView, params);

		item_title_text = (TextView)mView.findViewById(R.id.item_title_text);
		item_value_edit = (EditText)mView.findViewById(R.id.item_value_edit);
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
		item_value_edit.setHint(item.getDefault_text());

		item_value_edit.setText(this.mItem.getFvalue());
	}

	@Override
	public boolean isCreateNeed() {
		boolean isNeed = true;
		if(item.getIs_need() == 1){
			String str = item_value_edit.getText().toString().trim();
			if(TextUtils.isEmpty(str)){
				isNeed = false;
			}
		}
		return isNeed;
	}

	@Override
	public DxTaskFieldItem getDxTaskFieldItem() {
		// Trimming means surrounding spaces are not stored and whitespace-only input becomes
		// empty.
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
