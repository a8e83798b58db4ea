/*
 * Supplies the province list and the current province for the province editor. On a tap it opens
 * EditCityActivity for that province, forwarding the order item and field id.
 */
package com.lanvelin.areas;

import android.content.Intent;

import com.lanvelin.R;
import com.lanvelin.order.OrderItem;

public class EditProvinceLogic {

	private EditProvinceActivity mActivity;
	private final int fid;
	private final String[] provinces;
	private String province;
	private OrderItem mOrderItem;
	
	protected EditProvinceLogic(EditProvinceActivity mActivity) {
		this.mActivity = mActivity;
		provinces = mActivity.getResources().getStringArray(R.array.province);
		mOrderItem = mActivity.getIntent().getParcelableExtra("order_item");
		fid = mActivity.getIntent().getIntExtra("field_id", 0);
	}
	
	protected String[] getProvinces() {
		return provinces;
	}
	
	protected String getProvince() {
		return province;
	}
	
	protected void onInitData() {
		province = mOrderItem.getFieldMap(fid).getAreasItem().getProvince();
		mActivity.onNotifyDataSetChanged();
	}
	
	protected void onItemClick(int position) {
		Intent intent = new Intent(mActivity, EditCityActivity.class);
		intent.putExtra("provinceName", provinces[position]);
		// The list position doubles as provinceIdx, so the order of R.array.province must match
		// the order of the city arrays in EditCityLogic.getCitys.
		intent.putExtra("provinceIdx", position);
		intent.putExtra("order_item", mOrderItem);
		intent.putExtra("field_id", fid);
		mActivity.startActivityForResult(intent, 1);
	}
	
}
