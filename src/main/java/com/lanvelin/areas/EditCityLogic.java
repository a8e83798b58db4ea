/*
 * Holds the state behind the city editor: the city list for the chosen province, the order item
 * and field id from the intent, and the currently selected city. onInitData seeds the selection
 * from the field's stored city, and each tap replaces it. Saving writes the selection into the
 * order field, sends an update and a reply message over TCP, and returns the province and city to
 * the caller.
 */
package com.lanvelin.areas;

import android.content.Intent;
import android.view.View;

import com.lanvelin.R;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.TempItem;
import com.lanvelin.order.info.ReplyItem;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;

public class EditCityLogic {

	private EditCityActivity mActivity;
	private TeamApplication mApp;
	private OrderPackage mPackage;
	private final String[] mCitys;
	private final String province;
	private final int fid;
	private String city;
	
	private OrderItem mOrderItem;
	
	public EditCityLogic(EditCityActivity mActivity) {
		this.mActivity = mActivity;
		mApp = (TeamApplication) mActivity.getApplication();
		mPackage = OrderPackage.getInstance(mApp);
		// This uses the same index rule as the city picker: provinceIdx selects one of 34 arrays
		// by position, so it must lie between 0 and 33.
		mCitys = getCitys(mActivity.getIntent().getIntExtra("provinceIdx", 0));
		province = mActivity.getIntent().getStringExtra("provinceName");
		mOrderItem = mActivity.getIntent().getParcelableExtra("order_item");
		fid = mActivity.getIntent().getIntExtra("field_id", 0);
	}
	
	private String[] getCitys(int index){
		return mActivity.getResources().getStringArray(new int[]{
				R.array.beijing, 
				R.array.shanghai, 
				R.array.tianjin, 
				R.array.chongqing, 
				R.array.heilongjiang, 
				R.array.jilin, 
				R.array.liaoning, 
				R.array.shandong, 
				R.array.shanxi, 
				R.array.shannxi, 
				R.array.hebei, 
				R.array.henan, 
				R.array.hubei, 
				R.array.hunan, 
				R.array.hainan, 
				R.array.jiangsu, 
				R.array.jiangxi, 
				R.array.guangdong, 
				R.array.guangxi, 
				R.array.yunnan, 
				R.array.guizhou, 
				R.array.sichuan, 
				R.array.neimenggu, 
				R.array.ningxia, 
				R.array.gansu, 
				R.array.qinghai, 
				R.array.xizang, 
				R.array.xinjiang, 
				R.array.anhui, 
				R.array.zhejiang, 
				R.array.fujian, 
				R.array.taiwan, 
				R.array.xianggang, 
				R.array.aomen}[index]);
	}
	
	protected String[] getCitys() {
		return mCitys;
	}
	
	protected String getCity() {
		return city;
	}
	
	/**
	 * This must run after the adapter is attached. The save text is shown only when the stored
	 * city matches an entry in this province's list.
	 */
	protected void onInitData() {
		city = mOrderItem.getFieldMap(fid).getAreasItem().getCity();
		mActivity.onNotifyDataSetChanged();
		
		if (isCitys()) {
			mActivity.onSetVisibility(View.VISIBLE);
		}
	}
	
	protected boolean isCitys() {
		for (int i = 0; i < mCitys.length; i++) {
			// String.equals compares exactly and is case-sensitive, so a stored name that differs
			// in any character counts as not found.
			if (city.equals(mCitys[i])) {
				return true;
			}
		}
		return false;
	}
	
	protected void onUpdateUserBaseInfo(int index) {
		city = mCitys[index];
		mActivity.onNotifyDataSetChanged();
		mActivity.onSetVisibility(View.VISIBLE);
	}
	
	/**
	 * The field is updated and onSetAreas is called before packaging, so the update packet already
	 * carries the new province and city.
	 */
	protected void onClickEidt() {
		
		OrderFieldItem item = mOrderItem.getFieldMap(fid);
		item.getAreasItem().setCity(city);
		item.getAreasItem().setProvince(province);
		item.onSetAreas();

		byte[] data = mPackage.onUpdateLanveLinInfo(mOrderItem, 6);
		mApp.getTcpManager().onAddSendData(true, data);
		
		// The reply text names the field by its title from the team's template for this order,
		// followed by the new province and city separated by a space.
		ReplyItem mReplyItem = new ReplyItem();
		TempItem mItem = mApp.getTempData().getTempMap(mOrderItem.getTid());
		String title = mItem.getFieldData().getFieldMap(fid).getFname(); 
		mReplyItem.setContent("将" + title + "修改为" + province + " " + city);
		
		// Two packets go out in order: first the field update, then the reply recording the
		// change.
		data = OrderPackage.getInstance(mApp).onCreateLanveLinReply(mOrderItem.getBill_id(), 6, mReplyItem);
		mApp.getTcpManager().onAddSendData(true, data);
		
		Intent intent = new Intent();
		intent.putExtra("provinceName", province);
		intent.putExtra("CityName", city);
		mActivity.setResult(IntentKey.result_code_areas, intent);
		mActivity.finish();
	}
	
}
