/*
 * Builds one choose-one form row inside a given LinearLayout: a title, a value label and a divider
 * that is hidden for the bottom row. The options come from the field's comma-separated selectable
 * string and are shown in a RadioMenu when the row is tapped. The inner listener both opens that
 * menu and copies the picked option into the value label. The label text is the only record of the
 * answer: isCreateNeed checks it, and getOrderFieldItem writes it into the order item it returns.
 */
package com.lanvelin.order.create;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelin.R;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.create.RadioMenu.OnRadioMenuListener;

import org.talbenor.system.AndroidSystem;

public class CreateViewRadio implements CreateView{

	private TextView title_text;
	private TextView value_text;
	private ImageView line_image;
	
	private FieldItem item;
	private OrderFieldItem mItem;
	
	private RadioMenu mRadioMenu;
	private Activity mActivity;
	
	public CreateViewRadio(Activity activity, LinearLayout layout, FieldItem item, OrderFieldItem mItem, boolean isBottom) {
		this.mActivity = activity;
		this.item = item;
		// Without a saved item, a new one is made that carries only the field's id, so
		// getOrderFieldItem always has an object to fill.
		if (mItem == null) {
			this.mItem = new OrderFieldItem();
			this.mItem.setFid(item.getFid());
		} else {
			this.mItem = mItem;
		}
		
		View mView = View.inflate(activity, R.layout.include_create_radio, null);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout.addView(mView, mParams);
		
		title_text = (TextView) mView.findViewById(R.id.title_text);
		value_text = (TextView) mView.findViewById(R.id.value_text);
		
		line_image = (ImageView) mView.findViewById(R.id.line_image);
		if (isBottom) {
			line_image.setVisibility(View.GONE);
		} else {
			line_image.setVisibility(View.VISIBLE);
		}
		
		title_text.setText(item.getFname());
		value_text.setHint(item.getDefault_text());
		
		ViewDateListener vdListener = new ViewDateListener();
		mView.findViewById(R.id.item_layout).setOnClickListener(vdListener);
		
		// Options are split on commas, so "Red,Blue" gives two rows. The menu is built once here
		// with these options.
		String[] datas = item.getSelectable().split(",");
		mRadioMenu = new RadioMenu(activity, item.getFname(), datas, vdListener);
		
		value_text.setText(this.mItem.getFvalue());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public boolean isCreateNeed() {
		boolean isEnd = true;
		if (item.getIs_need() == 1) {
			String text = value_text.getText().toString().trim();
			// getText does not include the hint, so a label that shows only the default text
			// counts as empty when getIs_need is 1.
			if (TextUtils.isEmpty(text)) {
				isEnd = false;
			}
		}
		
		return isEnd;
	}

	@Override
	public OrderFieldItem getOrderFieldItem() {
		String text = value_text.getText().toString().trim();
		mItem.setFvalue(text);
		return mItem;
	}

	@Override
	public FieldItem getFieldItem() {
		return item;
	}

	class ViewDateListener implements OnClickListener,OnRadioMenuListener {

		@Override
		public void onRadio(String tag, String radio) {
			value_text.setText(radio);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_layout:
				AndroidSystem.getInstance().onHideInputKeyboard(mActivity, v);
				// The one-argument show passes no current value, so RadioMenu keeps whatever row
				// it marked last.
				mRadioMenu.onShowMenu("");
				break;

			default:
				break;
			}
		}
	}
}
