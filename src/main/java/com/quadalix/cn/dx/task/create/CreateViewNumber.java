/*
 * Builds a numeric input row inside the parent layout and ties it to a field definition
 * (FieldItem) and a value holder (DxTaskFieldItem). A TextWatcher cleans up each edit. A lone dot
 * becomes "0.", and a leading zero is dropped. Digits past two decimals are cut. Anything above
 * the cap, or that Double cannot parse, is replaced by the last accepted string kept in numberStr.
 * getDxTaskFieldItem writes the text back to the holder with at most two decimals, and
 * isCreateNeed reports whether a required field has been filled.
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
import android.widget.TextView;

import com.quadalix.cn.dx.task.DxTaskFieldItem;
import com.quadalix.cn.dx.task.FieldItem;
import com.lanvelin.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.util.Locale;

public class CreateViewNumber implements CreateView {
	
	private EditText item_value_edit;
	private TextView item_title_text;
	private ImageView item_line_image;
	private ImageView item_line_left_image;
	
	private DxTaskFieldItem mItem;
	private FieldItem item;
	
	/**
	 * Upper bound of 99,999,999.99; a larger typed value is replaced by the previous accepted
	 * text.
	 */
	private final double maxValue = 9.999999999E07;
	private String numberStr;
	/**
	 * Pattern "#0.##" with US symbols always uses '.' as separator and drops trailing zeros, e.g.
	 * 3.0 gives "3" and 0.5 gives "0.5".
	 */
	private Format mFormat = new DecimalFormat("#0.##", new DecimalFormatSymbols(Locale.US));

	public CreateViewNumber(Context mContext, LinearLayout parentLayout, FieldItem item, DxTaskFieldItem mItem,
                            boolean isEnd){
		this.item = item;
		// A fresh holder gets the field id so the collected value can be matched to its field.
		if(mItem == null){
			this.mItem = new DxTaskFieldItem();
			this.mItem.setFid(item.getFid());
		}else{
			this.mItem = mItem;
		}

		View mView = View.inflate(mContext, R.layout.include_create_number, null);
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

		ViewNumberListener listener = new ViewNumberListener();
		// The watcher is attached before the initial setText, so a preloaded value passes through
		// the same clean-up and seeds numberStr.
		item_value_edit.addTextChangedListener(listener);
		item_value_edit.setText(this.mItem.getFvalue());
	}

	/**
	 * Rewrites the text and puts the cursor at the end; setText fires the watcher again, so the
	 * rewritten string is checked once more and, if valid, stored in numberStr.
	 */
	private void setTextAndPosition(String str) {
		item_value_edit.setText(str);
		Editable mEditable = item_value_edit.getText();
		int position = mEditable.length();
		item_value_edit.setSelection(position);
	}

	class ViewNumberListener implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			String str = s.toString();
			// Blank text is left alone and numberStr becomes empty.
			if(TextUtils.isEmpty(str.trim())){
				numberStr = "";
				return;
			}
			if(str.equals(".")){
				str = "0.";
				setTextAndPosition(str);
			}else if(str.startsWith("0") && !str.startsWith("0.") && str.length() > 1){
				str = str.substring(1,str.length());
				setTextAndPosition(str);
			}else if (str.indexOf(".") != -1 && str.indexOf(".") + 1 + 2 < str.length()){
				// keep at most two decimal places
				int position = str.indexOf(".");
				position += 1;
				position += 2;
				str = str.substring(0, position);
				setTextAndPosition(str);			
			}
			else{
				if(!TextUtils.isEmpty(str)){
					try{
						// Only values that parse and stay within maxValue become the new fallback
						// in numberStr.
						double data = Double.valueOf(str);
						if(data > maxValue){
							setTextAndPosition(numberStr);
						}else{
							numberStr = str;
						}
					}catch (NumberFormatException e) {
						setTextAndPosition(numberStr);
					}
				}else{
					numberStr = str;
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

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
		// Empty or unparsable text stores an empty value; otherwise the number is normalised
		// through mFormat.
		String str = item_value_edit.getText().toString().trim();
		try {
			double temp = Double.valueOf(str);
			mItem.setFvalue(mFormat.format(temp));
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
}
