/*
 * Shows an amount field and keeps its text to a valid money value while the user types. A
 * `TextWatcher` rewrites each edit: it turns a lone "." into "0.", drops a leading zero, cuts the
 * text to two decimals and rejects values above the maximum. A rejected edit is undone by
 * restoring the last accepted text in `numberStr`. On save, the text is formatted with two
 * decimals, or stored as an empty string when it is not a number.
 */
package com.quadalix.cn.dx.task.create;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.quadalix.cn.dx.task.DxTaskFieldItem;
import com.quadalix.cn.dx.task.FieldItem;
import com.lanvelin.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.util.Locale;

public class CreateViewMoney implements CreateView {

	private FieldItem item;
	private DxTaskFieldItem mItem;

	private TextView item_title_text;
	private EditText item_value_edit;
	private ImageView item_line_image, item_line_left_image;

	/**
	 * The last text that passed the checks; it is restored when a new edit is rejected.
	 */
	private String numberStr;

	private final double maxValue = 99999999.99;
	private Format mFormat;

	public CreateViewMoney(Context mContext, LinearLayout container, FieldItem item, DxTaskFieldItem mItem,
						   boolean isBottom) {
		//初始化金额转换工具
		mFormat = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));
		this.item = item;
		if (mItem == null) {
			this.mItem = new DxTaskFieldItem();
			this.mItem.setFid(item.getFid());
		} else {
			this.mItem = mItem;
		}
		View mView = View.inflate(mContext, R.layout.include_create_money, null);
		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		container.addView(mView, params);
		item_title_text = (TextView) mView.findViewById(R.id.item_title_text);
		item_value_edit = (EditText) mView.findViewById(R.id.item_value_edit);
		item_line_left_image = (ImageView) mView.findViewById(R.id.item_line_image);
		item_line_image = (ImageView) mView.findViewById(R.id.item_line_image);

		if (isBottom) {
			item_line_image.setVisibility(View.VISIBLE);
			item_line_left_image.setVisibility(View.GONE);
		} else {
			item_line_image.setVisibility(View.GONE);
			item_line_left_image.setVisibility(View.VISIBLE);
		}

		item_title_text.setText(item.getFname());
		item_value_edit.setHint(item.getDefault_text());

		ViewNumberListener listener = new ViewNumberListener();
		item_value_edit.addTextChangedListener(listener);
		// The listener is added before the saved value is set, so that value also goes through the
		// same input checks.
		item_value_edit.setText(this.mItem.getFvalue());
	}
	
	private void setTextAndPosition(String text) {
		// Calling setText fires the watcher again, so corrected text is checked once more; the
		// cursor is then moved to the end.
		item_value_edit.setText(text);
		item_value_edit.setSelection(item_value_edit.getText().length());
	}

	@Override
	public boolean isCreateNeed() {
		boolean isNeed = true;
		if (item.getIs_need() == 1) {
			String str = item_value_edit.getText().toString().trim();
			isNeed = !TextUtils.isEmpty(str);
		}
		return isNeed;
	}

	@Override
	public DxTaskFieldItem getDxTaskFieldItem() {
		String str = item_value_edit.getText().toString().trim();
		try {
			// An empty or non-numeric text, such as "", makes `Double.valueOf` throw, which stores
			// an empty value.
			double value = Double.valueOf(str);
			mItem.setFvalue(mFormat.format(value));
		} catch (NumberFormatException e) {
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

	class ViewNumberListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String str = s.toString();
			if (!TextUtils.isEmpty(str.trim())) {
				if (str.equals(".")) {
					// A lone "." becomes "0.", so the text always starts with a digit.
					str = "0.";
					setTextAndPosition(str);
				} else if (str.startsWith("0") && !str.startsWith("0.") && str.length() > 1) {
					str = str.substring(1, str.length());
					setTextAndPosition(str);
				} else {
					int idx = str.indexOf(".");
					// Keeps at most two digits after the point: for "3.456", idx is 1 and 1 + 1 +
					// 2 = 4 < 5, so it is cut to "3.45".
					if (idx != -1 && idx + 1 + 2 < str.length()) {
						str = str.substring(0, idx + 1 + 2);
						setTextAndPosition(str);
					} else {
						if (TextUtils.isEmpty(str)) {
							numberStr = str;
						} else {
							try {
								double value = Double.valueOf(str);
								// Above 99999999.99, for example "100000000", the edit is undone
								// by restoring the last accepted text.
								if (value > maxValue) {
									setTextAndPosition(numberStr);
								} else {
									numberStr = str;
								}
							} catch (NumberFormatException e) {
								setTextAndPosition(numberStr);
							}
						}
					}
				}
			} else {
				numberStr = "";
			}
		}

	}

}
