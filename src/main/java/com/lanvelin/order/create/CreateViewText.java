/*
 * Builds one free-text form row in a given LinearLayout: a title, an EditText prefilled from the
 * saved order item, and a divider that is hidden for the bottom row. isCreateNeed and
 * getOrderFieldItem both read the trimmed edit text, so a value of only spaces counts as empty.
 */
package com.lanvelin.order.create;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelin.R;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;

public class CreateViewText implements CreateView{

	private TextView title_text;
	private EditText value_edit;
	private ImageView line_image;
	
	private FieldItem item;
	private OrderFieldItem mItem;
	
	public CreateViewText(Context context, LinearLayout layout, FieldItem item, OrderFieldItem mItem, boolean isBottom) {
		this.item = item;
		// A missing saved item is replaced by a new one that holds only the field's id, so
		// getOrderFieldItem never returns null.
		if (mItem == null) {
			this.mItem = new OrderFieldItem();
			this.mItem.setFid(item.getFid());
		} else {
			this.mItem = mItem;
		}
		
		View mView = View.inflate(context, R.layout.include_create_text, null);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout.addView(mView, mParams);
		
		title_text = (TextView) mView.findViewById(R.id.title_text);
		value_edit = (EditText) mView.findViewById(R.id.value_edit);
		
		line_image = (ImageView) mView.findViewById(R.id.line_image);
		if (isBottom) {
			line_image.setVisibility(View.GONE);
		} else {
			line_image.setVisibility(View.VISIBLE);
		}
		
		title_text.setText(item.getFname());
		value_edit.setHint(item.getDefault_text());
		
		value_edit.setText(this.mItem.getFvalue());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public boolean isCreateNeed() {
		boolean isEnd = true;
		// Only a field whose getIs_need is 1 can fail this check; any other value passes even when
		// the text is empty.
		if (item.getIs_need() == 1) {
			String text = value_edit.getText().toString().trim();
			if (TextUtils.isEmpty(text)) {
				isEnd = false;
			}
		}
		
		return isEnd;
	}

	@Override
	public OrderFieldItem getOrderFieldItem() {
		// Each call writes into the same object, so the caller gets the stored item back and later
		// calls overwrite its value.
		String text = value_edit.getText().toString().trim();
		mItem.setFvalue(text);
		return mItem;
	}

	@Override
	public FieldItem getFieldItem() {
		return item;
	}

}
