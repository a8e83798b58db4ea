/*
 * Shows one task field as a title and a plain text value in an inflated block added to a parent
 * layout. Both refresh paths re-read the value from the current item, and a swap through
 * onNotifyDxTaskFieldItem replaces the item first.
 */
package com.quadalix.cn.dx.task.info;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.dx.task.DxTaskFieldItem;
import com.quadalix.cn.dx.task.FieldItem;
import com.lanvelin.R;

public class InfoViewText implements InfoView {

	private DxTaskFieldItem mItem;
	private FieldItem item;
	private LinearLayout.LayoutParams mParams;
	private View mView;
	private TextView item_title_text;
	private TextView value_text;
	
	public InfoViewText(Context mContext, LinearLayout parent, FieldItem item, DxTaskFieldItem mItem) {
		this.item = item;
		this.mItem = mItem;
		// Inflated without a parent so onAddView can attach the same block again with the stored
		// params.
		mView = View.inflate(mContext, R.layout.include_info_text, null);
		mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		parent.addView(mView, mParams);
		item_title_text = (TextView) mView.findViewById(R.id.item_title_text);
		value_text = (TextView) mView.findViewById(R.id.value_text);
		item_title_text.setText(item.getFname());
		value_text.setText(mItem.getFvalue());
	}

	@Override
	public DxTaskFieldItem getDxTaskFieldItem() {
		return mItem;
	}

	@Override
	public FieldItem getFieldItem() {
		return item;
	}

	@Override
	public void onNotifyDataSetChanged() {
		// Text fields have no adapter, so a data change just re-reads the value from the current
		// item.
		value_text.setText(mItem.getFvalue());
	}

	@Override
	public void onNotifyDxTaskFieldItem(DxTaskFieldItem mItem) {
		this.mItem = mItem;
		value_text.setText(mItem.getFvalue());
	}

	@Override
	public void onAddView(LinearLayout parent) {
		// mView must already be detached from any earlier parent, since a View can have only one
		// parent.
		parent.addView(mView, mParams);
	}
}
