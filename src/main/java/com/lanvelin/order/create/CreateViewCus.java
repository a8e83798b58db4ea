/*
 * Builds a form row with two edit boxes, one for a name and one for a phone, bound to the customer
 * data of an OrderFieldItem. When no item is passed, one is created with the field's fid. Edits
 * stay only in the views until getOrderFieldItem copies them back, so callers must read through
 * that method rather than the item they passed in.
 */
package com.lanvelin.order.create;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelin.R;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;

public class CreateViewCus implements CreateView {

	private EditText name_edit,phone_edit;
	private ImageView line_image;
	private OrderFieldItem mItem;
	private FieldItem item;
	
	public CreateViewCus(Activity mActivity, LinearLayout container, FieldItem item , OrderFieldItem mItem, boolean isBottom) {
		this.item = item;
		if(mItem == null){
			this.mItem = new OrderFieldItem();
			this.mItem.setFid(item.getFid());
		}else{
			this.mItem = mItem;
		}
		View mView = View.inflate(mActivity, R.layout.include_create_cus, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		container.addView(mView, params);
		name_edit = (EditText) mView.findViewById(R.id.name_edit);
		phone_edit = (EditText) mView.findViewById(R.id.phone_edit);
		TextView name_text = (TextView) mView.findViewById(R.id.name_text);
		line_image = (ImageView) mView.findViewById(R.id.line_image);
		if(isBottom){
			line_image.setVisibility(View.GONE);
		}else{
			line_image.setVisibility(View.VISIBLE);
		}
		// Fills both boxes from the item, so a row rebuilt from a saved item shows its earlier
		// customer.
		name_edit.setText(this.mItem.getCusItem().getCname());
		phone_edit.setText(this.mItem.getCusItem().getPhone());
		name_text.setText(item.getFname());
	}

	@Override
	public boolean isCreateNeed() {
		boolean result = true;
		// A required field passes when the phone box holds non-blank text; the name box is not
		// checked.
		if(item.getIs_need() == 1) {
			String text = phone_edit.getText().toString().trim();
			if(TextUtils.isEmpty(text)) {
				result = false;
			}
		}
		return result;
	}

	@Override
	public OrderFieldItem getOrderFieldItem() {
		// Both values are trimmed, so input of spaces only is stored as an empty string.
		String cname = name_edit.getText().toString().trim();
		String phone = phone_edit.getText().toString().trim();
		mItem.getCusItem().setCname(cname);
		mItem.getCusItem().setPhone(phone);
		return mItem;
	}

	@Override
	public FieldItem getFieldItem() {
		return item;
	}

	/**
	 * This row starts no activity, so there is no result to handle.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
}
