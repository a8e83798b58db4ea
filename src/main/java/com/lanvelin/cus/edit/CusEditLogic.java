/*
 * Holds the customer being edited and the class data, both read from intent extras, and drives the
 * edit screen. onInitData registers a broadcast receiver, locates the customer's class and fills
 * the screen; onCreateCus checks the input, copies it into the item and sends it as a packet
 * through the application's TCP manager. The reply returns through CusEditReceiver to
 * onRevUpdateCustomerInfo, which acts only on replies tagged with this customer's id. The activity
 * must call onUnRegisterReceiver to balance the registration.
 */
package com.lanvelin.cus.edit;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.lanvelin.cus.CusCData;
import com.lanvelin.cus.CusCItem;
import com.lanvelin.cus.CusItem;
import com.lanvelin.order.OrderPackage;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class CusEditLogic {

	private CusEditActivity mActivity;
	private OrderPackage mPackage;
	private TeamApplication mApp;
	private TeamToast mToast;
	private CusEditReceiver mReceiver;
	
	private CusCData mCusCData;
	private CusItem mCusItem;
	
	/**
	 * Position of the customer's class in the class list; stays 0 when no entry matches.
	 */
	private int index;
	
	public CusEditLogic(CusEditActivity activity){
		this.mActivity = activity;
		this.mApp = (TeamApplication) activity.getApplication();
		this.mPackage = OrderPackage.getInstance(mApp);
		this.mCusItem = activity.getIntent().getParcelableExtra("cus_item");
		this.mCusCData = activity.getIntent().getParcelableExtra("cus_c_data");
		this.mToast = TeamToast.getToast(activity);
	}
	
	protected CusCData getCusCData(){
		return mCusCData;
	}
	
	protected int getIndex(){
		return index;
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new CusEditReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		// From API 33 the flag overload is used so the receiver is not exported to other apps;
		// older versions lack that overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}
	
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData(){
		onRegisterReceiver();
		// Linear search by class id; for a list [5, 8, 12] and class id 8 the loop stops with
		// index 1.
		for(int i = 0; i < mCusCData.getCusCListSize(); i++){
			int cid = mCusCData.getCusCListItem(i);
			if(cid == mCusItem.getClass_id()){
				index = i;
				break;
			}
		}
		// The class name is looked up by id in the map, independently of the list position found
		// above.
		CusCItem mCItem = mCusCData.getCusCMap(mCusItem.getClass_id());
		mActivity.onShowClass(mCItem.getClass_name());
		mActivity.onShowName(mCusItem.getCname());
		mActivity.onShowPhone(mCusItem.getPhone());
		mActivity.onShowAddr(mCusItem.getAddr());
		mActivity.onShowRemark(mCusItem.getRemark());
	}
	
	protected void onSetClass(int index){
		this.index = index;
		// A negative index is still stored, but leaves the shown class and the item unchanged.
		if(index >= 0){
			int cid = mCusCData.getCusCListItem(index);
			CusCItem mCItem = mCusCData.getCusCMap(cid);
			mActivity.onShowClass(mCItem.getClass_name());
			mCusItem.setClass_id(cid);
			mCusItem.setClass_name(mCItem.getClass_name());
		}
	}
	
	protected void onCreateCus(String cname, String phone, String addr, String remark){
		// Name is checked before phone, so only the first missing one is prompted; address and
		// remark may be empty.
		if(TextUtils.isEmpty(cname)){
			mToast.showToast("请输入姓名");
		}else if(TextUtils.isEmpty(phone)){
			mToast.showToast("请输入电话");
		}else {
			mCusItem.setCname(cname);
			mCusItem.setPhone(phone);
			mCusItem.setAddr(addr);
			mCusItem.setRemark(remark);
			onReplaceLanveLinCustomerInfo();
		}
	}
	
	protected void onReplaceLanveLinCustomerInfo(){
		// Shown before sending and closed only when a matching reply arrives.
		mActivity.onShowProgressDialog();
		byte[] data = mPackage.onUpdateCustomerInfo(mCusItem);
		mApp.getTcpManager().onAddSendData(false, data);
	}
	
	protected void onRevUpdateCustomerInfo(String json){
		int cid = mPackage.getJsonClient_flag(json);
		// The reply's flag must equal this customer's id; any other reply is ignored and the
		// dialog stays open.
		if(cid == mCusItem.getCid()){
			mActivity.onCancelProgressDialog();
			int result = mPackage.getJsonResult(json);
			// results below 20000 mean success
			if(result < 20000){
				mToast.showToast("提交成功");
				Intent data = new Intent();
				// The edited item goes back to the caller under the same key it arrived with.
				data.putExtra("cus_item", mCusItem);
				mActivity.setResult(IntentKey.result_code_edit_cus, data);
				mActivity.finish();
			}else if(result == 20046){
				mToast.showToast("电话号码已关联其他客户");
			}else{
				mToast.showToast("修改失败");
			}
		}
	}
	
}
