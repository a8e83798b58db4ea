/*
 * Loads the facility passed in the intent as fac_item and shows it at once. It then asks the
 * server for fresh details and redraws the screen when they arrive. onInitData registers the
 * receiver before it queues the request, so the receiver is in place before the answer can come
 * back. FacInfoReceiver routes that answer to onRevGetLanveLinFacilityInfo.
 */
package com.lanvelin.order.fac;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.lanvelin.order.OrderPackage;

import org.talbenor.data.TeamApplication;

public class FacInfoLogic {
	
	private FacInfoActivity mActivity;
	private TeamApplication mApp;
	private OrderPackage mPackage;
	private FacInfoReceiver mReceiver;
	
	private FacItem mFacItem;
	
	public FacInfoLogic(FacInfoActivity activity){
		mActivity = activity;
		mApp = (TeamApplication) mActivity.getApplication();
		mPackage = OrderPackage.getInstance(mApp);
		mFacItem = mActivity.getIntent().getParcelableExtra("fac_item");
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new FacInfoReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("org.talbenor.data.JsonClient.Action");
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			mActivity.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		}else {
			mActivity.registerReceiver(mReceiver, mFilter);
		}
	}
	
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData(){
		onRegisterReceiver();
		onShowData();
		// mFacItem comes from the intent without a null check, so a launch without fac_item fails
		// here or earlier in onShowData.
		byte[] data = mPackage.onGetLanveLinFacilityInfo(mFacItem.getFid());
		mApp.getTcpManager().onAddSendData(false, data);
	}
	
	protected void onShowData(){
		mActivity.onShowName(mFacItem.getFname());
		mActivity.onShowType(mFacItem.getClass_name());
		mActivity.onShowNumber(mFacItem.getSerial());
		mActivity.onShowModel(mFacItem.getModel());
		mActivity.onShowDesc(mFacItem.getRemark());
		
	}
	
	/**
	 * The parser receives mFacItem, and the views are refreshed from it only when data[1] matches
	 * this facility's id.
	 */
	protected void onRevGetLanveLinFacilityInfo(String json) {
		int[] data = mPackage.onRevGetLanveLinFacilityInfo(json, mFacItem);
		if(data[1] == mFacItem.getFid()){
			onShowData();
		}
	}
	
}
