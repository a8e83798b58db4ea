/*
 * Turns the province index from the launch intent into one of 34 string-array resources of city
 * names. On a tap it hands the province and the chosen city back through the activity result.
 */
package com.lanvelin.areas;

import android.content.Intent;

import com.lanvelin.R;

import org.talbenor.data.IntentKey;

public class CityLogic {

	private CityActivity mActivity;
	private final String[] mCitys;
	private final String province;
	private int index;
	
	public CityLogic(CityActivity mActivity) {
		this.mActivity = mActivity;
		// provinceIdx picks the array by position, so it must lie between 0 and 33: 0 gives
		// R.array.beijing and 33 gives R.array.aomen, and a missing extra falls back to 0.
		mCitys = getCitys(mActivity.getIntent().getIntExtra("provinceIdx", 0));
		province = mActivity.getIntent().getStringExtra("provinceName");
		this.index = -1;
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
	
	protected int getIndex() {
		return index;
	}
	
	/**
	 * The result carries the province name exactly as the intent supplied it, plus the tapped
	 * city; for example, position 2 returns mCitys[2], so the caller must pass a position inside
	 * mCitys.
	 */
	protected void onUpdateUserBaseInfo(int index) {
		Intent data = new Intent();
		data.putExtra("provinceName", province);
		data.putExtra("CityName", mCitys[index]);
		mActivity.setResult(IntentKey.result_code_areas, data);
		mActivity.finish();
	}
	
}
