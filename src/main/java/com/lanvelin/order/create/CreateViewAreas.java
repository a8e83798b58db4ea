/*
 * Builds one tappable form row for a province-and-city field and binds it to an OrderFieldItem,
 * creating one keyed by the field's fid when none is passed. The constructor inflates the row into
 * the container and shows the field name, the hint and any stored value. Tapping the value starts
 * ProvinceActivity for a result, using the fid as the request code. The host must forward
 * onActivityResult here so the chosen names reach the item's areas data and the row text.
 */
package com.lanvelin.order.create;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelin.R;
import com.lanvelin.areas.ProvinceActivity;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;

import org.talbenor.data.IntentKey;

public class CreateViewAreas implements CreateView {

	private TextView title_text,value_text;
	private ImageView line_image;
	private Activity mActivity; 
	private OrderFieldItem mItem;
	private FieldItem item;
	
	public CreateViewAreas(Activity mActivity, LinearLayout container, FieldItem item , OrderFieldItem mItem, boolean isBottom) {
		this.mActivity = mActivity;
		this.item = item;
		// A fresh item gets only the fid, so a new row starts empty. A passed item keeps its
		// earlier value, which the last line of the constructor shows.
		if(mItem == null){
			this.mItem = new OrderFieldItem();
			this.mItem.setFid(item.getFid());
		}else{
			this.mItem = mItem;
		}
		View mView = View.inflate(mActivity, R.layout.include_create_area, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		container.addView(mView, params);
		title_text = (TextView) mView.findViewById(R.id.title_text);
		value_text = (TextView) mView.findViewById(R.id.value_text);
		line_image = (ImageView) mView.findViewById(R.id.line_image);
		// isBottom hides the divider so the last row in the container has no line under it.
		if(isBottom){
			line_image.setVisibility(View.GONE);
		}else{
			line_image.setVisibility(View.VISIBLE);
		}
		title_text.setText(item.getFname());
		value_text.setHint(item.getDefault_text());
		ViewDateListener listener = new ViewDateListener();
		value_text.setOnClickListener(listener);
		value_text.setText(this.mItem.getFvalue());
	}

	class ViewDateListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.value_text:
				Intent intent = new Intent(mActivity, ProvinceActivity.class);
				mActivity.startActivityForResult(intent, item.getFid());
				break;
			}
		}
	}

	@Override
	public boolean isCreateNeed() {
		boolean result = true;
		// Only fields with is_need equal to 1 are checked. The check reads the displayed text, so
		// a value restored from the item counts as filled.
		if(item.getIs_need() == 1) {
			String text = value_text.getText().toString().trim();
			if(TextUtils.isEmpty(text)) {
				result = false;
			}
		}
		return result;
	}

	@Override
	public OrderFieldItem getOrderFieldItem() {
		// onSetAreas is called on the item each time it is read, just before it is returned.
		mItem.onSetAreas();
		return mItem;
	}

	@Override
	public FieldItem getFieldItem() {
		return item;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Matching on the fid lets several rows on one activity share onActivityResult, since each
		// row ignores results whose request code belongs to another field.
		if(requestCode == item.getFid() && resultCode == IntentKey.result_code_areas && data != null) {
			String province = data.getStringExtra("provinceName");
			String city = data.getStringExtra("CityName");
			mItem.getAreasItem().setProvince(province);
			mItem.getAreasItem().setCity(city);
			// A province P and a city C are shown as P-C.
			value_text.setText(new StringBuilder().append(province).append("-").append(city).toString());
		}
	}
}
