/*
 * Holds the customer being created and exchanges it with the server. It reads the class list from
 * the launching intent, tracks the chosen class position and writes that class's id into a
 * CusItem. Creation checks the form, packs the CusItem through OrderPackage and queues it on the
 * app's TCP manager. The answer comes back as a broadcast that CusCreateReceiver routes to
 * onRevCreateCustomer, which either returns the new customer to the caller or shows the failure.
 */
package com.lanvelin.cus.create;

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

public class CusCreateLogic {
	
	private CusCreateActivity mActivity;
	private TeamApplication mApp;
	private OrderPackage mPackage;
	private CusCreateReceiver mReceiver;
	private TeamToast mToast;
	
	private CusItem mCusItem;
	private CusCData mCusCData;
	
	private int index;
	
	public CusCreateLogic(CusCreateActivity mActivity) {
		this.mActivity = mActivity;
		mApp = (TeamApplication)mActivity.getApplication();
		mPackage = OrderPackage.getInstance(mApp);
		mCusItem = new CusItem();
		// The caller must supply this extra, since onInitData uses it without a null check.
		mCusCData = mActivity.getIntent().getParcelableExtra("cus_c_data");
		mToast = TeamToast.getToast(mActivity);
	}

	protected CusCData getCusCData() {
		return mCusCData;
	}
	
	protected int getIndex() {
		return index;
	}

	protected void onRegisterReceiver() {
		mReceiver = new CusCreateReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("org.talbenor.data.JsonClient.Action");
		// From TIRAMISU on, a runtime receiver must state whether it is exported. Marked not
		// exported, it only gets broadcasts sent from within this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, mFilter);
		}
	}
	
	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData() {
		onRegisterReceiver();
		// Defaults to the first class, so the class list must not be empty.
		index = 0;
		int cid = mCusCData.getCusCListItem(index);
		CusCItem mCItem = mCusCData.getCusCMap(cid);
		mActivity.onShowClass(mCItem.getClass_name());
		mCusItem.setClass_id(cid);
	}
	
	protected void onSetClass(int index) {
		this.index = index;
		// A negative index, the menu's no-choice value, is stored but leaves the shown class and
		// the class id unchanged.
		if (index >= 0) {
			int cid = mCusCData.getCusCListItem(index);
			CusCItem mCItem = mCusCData.getCusCMap(cid);
			mActivity.onShowClass(mCItem.getClass_name());
			mCusItem.setClass_id(cid);
		}
	}
	
	protected void onCreateCus(String cname, String phone, String addr, String remark) {
		// Name and phone are required and checked in that order; address and remark may be empty.
		if (TextUtils.isEmpty(cname)) {
			mToast.showToast("请输入姓名");
		} else if (TextUtils.isEmpty(phone)) {
			mToast.showToast("请输入电话");
		} else {
			mCusItem.setCname(cname);
			mCusItem.setPhone(phone);
			mCusItem.setAddr(addr);
			mCusItem.setRemark(remark);
			onReplaceLanveLinCustomerInfo();
		}
	}
	
	protected void onReplaceLanveLinCustomerInfo() {
		// The dialog stays up until onRevCreateCustomer or the user cancels it.
		mActivity.onShowProgressDialog();
		byte[] data = mPackage.onCreateCustomer(mCusItem);
		mApp.getTcpManager().onAddSendData(false, data);
	}
	
	protected void onRevCreateCustomer(String json) {
		int result = mPackage.getJsonResult(json);
		mActivity.onCancelProgressDialog();
		// Any code below 20000 counts as success: the returned cid is stored and the item goes
		// back under "cus_item" with IntentKey.result_code_create_cus. 20046 gets its own message,
		// and every other code is a generic failure that keeps the screen open.
		if (result < 20000) {
			mToast.showToast("创建成功");
			int cid = mPackage.getJsonCid(json);
			mCusItem.setCid(cid);
			Intent data = new Intent();
			data.putExtra("cus_item", mCusItem);
			mActivity.setResult(IntentKey.result_code_create_cus, data);
			mActivity.finish();
		} else if (result == 20046) {
			mToast.showToast("客户已存在");
		} else {
			mToast.showToast("创建失败");
		}
	}
}
