/*
 * Holds the state of the customer detail screen: the CusItem and class data that CusLogic passes
 * in as intent extras, and the order ids shown on the order tab. Refresh requests go out through
 * the app's TCP manager. CusInfoReceiver routes the JSON replies back to the onRev methods, which
 * parse them through OrderPackage and then tell the activity to redraw. onInitData must run before
 * any refresh so the receiver is registered, and onUnRegisterReceiver ends that registration in
 * onDestroy. The phone dialog with its three actions, and the edit round trip to CusEditActivity,
 * also live here.
 */
package com.lanvelin.cus;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;

import com.quadalix.dialog.ListDialogData;
import com.lanvelin.cus.edit.CusEditActivity;
import com.lanvelin.order.OrderData;
import com.lanvelin.order.OrderPackage;

import java.util.ArrayList;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;

public class CusInfoLogic {

	private CusInfoActivity mActivity;

	private CusCData mCusCData;
	private CusItem mCusItem;

	private CusInfoReceiver mReceiver;

	private OrderData mOrderData;

	private OrderPackage mPackage;

	private TeamApplication mApp;

	/**
	 * Ids of the orders on the order tab; onRevGetCustomerLanveLinInfoList replaces the whole
	 * list.
	 */
	private ArrayList<Integer> mOrderList;

	private ClipboardManager cmb;

	public CusInfoLogic(CusInfoActivity mActivity) {
		super();
		this.mActivity = mActivity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		this.mOrderData = new OrderData();
		this.mOrderList = new ArrayList<Integer>();
		this.mPackage = OrderPackage.getInstance(mApp);
		// CusLogic.onChildClick and onItemClick put both extras under these keys.
		this.mCusCData = mActivity.getIntent().getParcelableExtra("cus_c_data");
		this.mCusItem = mActivity.getIntent().getParcelableExtra("cus_item");
		cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	protected void onRegisterReceiver(){
		mReceiver = new CusInfoReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		// From API 33 the receiver is registered as not exported, so only broadcasts from within
		// the app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}

	protected OrderData getOrderData(){
		return mOrderData;
	}

	protected ArrayList<Integer> getOrderList() {
		return mOrderList;
	}

	protected CusItem getCusItem() {
		return mCusItem;
	}

	protected void onInitData(){
		onRegisterReceiver();
		onShowData();
		// The edit text is shown when CusManage lists the user as an admin or when the user's
		// is_admin flag is 1.
		if(CusManage.getInstance(mApp).isAdmin(mApp.getUserInfo().getUserId()) || mApp.getUserInfo().getIs_admin() == 1){
			mActivity.onSetVisibility(View.VISIBLE);
		}else{
			mActivity.onSetVisibility(View.GONE);
		}
	}

	protected void onShowData(){
		mActivity.onShowName(mCusItem.getCname());
		mActivity.onShowPhone(mCusItem.getPhone());
	}

	protected void onRevGetLanveLinCustomerInfo(String json){
		int result[] = mPackage.onRevGetLanveLinCustomerInfo(json, mCusItem);
		// A reply is shown only when its second value equals this customer's cid; replies for
		// other customers are ignored.
		if(result[1] == mCusItem.getCid()){
			onShowData();
			mActivity.onNotifyInfoSetChanged();
		}
	}
	//显示号码对话框
	protected void onShowPhoneDialog(){
		if(!TextUtils.isEmpty(mCusItem.getPhone())){
			ListDialogData data = new ListDialogData();
			data.setTitle(mCusItem.getPhone());
			// These numbers come back as the type in CusListener.onListItemDialog: 5 calls, 6
			// opens SMS and 7 copies the number.
			data.addNameList(5);
			data.addNameList(6);
			data.addNameList(7);
			mActivity.onShowPhoneDialog(data);
		}
	}
	//拨打电话
	protected void onGotPhone(int fid){
		if(!TextUtils.isEmpty(mCusItem.getPhone())){
			// ACTION_CALL places the call directly instead of opening the dialer, and Android
			// requires the CALL_PHONE permission for it.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mCusItem.getPhone()));
			mActivity.startActivity(intent);
		}
	}

	protected void onGotSMS(int fid) {
		if(!TextUtils.isEmpty(mCusItem.getPhone())){
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mCusItem.getPhone()));
			mActivity.startActivity(intent);
		}
	}

	protected void onCopyPhone(int fid) {
		if(!TextUtils.isEmpty(mCusItem.getPhone())){
			// Puts the number on the system clipboard as plain text.
			cmb.setText(mCusItem.getPhone());
		}
	}

	protected void onHeadLoading() {
		// Both requests are queued on the TCP manager, and their replies arrive as broadcast types
		// that CusInfoReceiver handles.
		byte data[] = mPackage.onGetLanveLinCustomerInfo(mCusItem.getCid());
		mApp.getTcpManager().onAddSendData(false, data);
		data = mPackage.onGetCustomerLanveLinInfoList(mCusItem.getCid());
		mApp.getTcpManager().onAddSendData(false, data);
		// Opened from the order search, without the classes: 165 comes after 167 has named the class.
		if(mCusCData.getCusCListSize() == 0){
			mApp.getTcpManager().onAddSendData(false, mPackage.onGetLanveLinCustomerClass());
		}
	}

	protected void onRevGetLanveLinCustomerClass(String json){
		mPackage.onRevGetLanveLinCustomerClass(json, mCusCData);
		// Matching is by name: the last class whose name equals the item's class_name supplies the
		// id, and if no class matches, class_id stays as it was.
		for(int i = 0; i < mCusCData.getCusCListSize(); i++){
			if(mCusCData.getCusCMap(mCusCData.getCusCListItem(i)).getClass_name().equals(mCusItem.getClass_name())){
				mCusItem.setClass_id(mCusCData.getCusCListItem(i));
			}
		}
	}
	//修改客户信息
	protected void onGotEdit() {
		Intent intent = new Intent(mActivity, CusEditActivity.class);
		intent.putExtra("cus_c_data", mCusCData);
		intent.putExtra("cus_item", mCusItem);
		// Uses request code 1; onActivityResult here checks only the result code.
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onRevGetCustomerLanveLinInfoList(String json){
		int result[] = mPackage.onRevGetCustomerLanveLinInfoList(json,mCusItem.getCid(), mOrderData);
		// Applied only when the first value equals this customer's cid and the package reports 1
		// in the second value.
		if(result[0] == mCusItem.getCid() && result[1] == 1){
			mOrderList.clear();
			mOrderList.addAll(mOrderData.getOrderList());
			mActivity.onNotifyOrderSetChanged();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The returned fields are copied into the existing mCusItem rather than replacing it,
		// because CusInfoAdapter reads that same object.
		if(resultCode == IntentKey.result_code_edit_cus && data != null){
			CusItem item = data.getParcelableExtra("cus_item");
			mCusItem.setCname(item.getCname());
			mCusItem.setPhone(item.getPhone());
			mCusItem.setRemark(item.getRemark());
			mCusItem.setFull(item.getFull());
			mCusItem.setInitial(item.getInitial());
			mCusItem.setClass_id(item.getClass_id());
			mCusItem.setClass_name(item.getClass_name());
			mCusItem.setAddr(item.getAddr());
			onShowData();
			mActivity.onNotifyInfoSetChanged();
			// Passes the same result on, so CusLogic.onActivityResult on the list screen reloads
			// its data.
			mActivity.setResult(resultCode, data);
		}
	}

}
