/*
 * Edits the facility list of one order field. The order item and field id come from the launching
 * intent, and the title is the template's name for that field. onComplete rebuilds the field's
 * list from the activity's selection and sends an update. The reply comes back through
 * FacEditReceiver to onRevUpdateLanveLinInfo, which closes the dialog. On success it returns the
 * edited order and field id as the result and finishes.
 */
package com.lanvelin.order.edit;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.TempItem;
import com.lanvelin.order.fac.FacClassItem;
import com.lanvelin.order.fac.FacItem;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class FacEditLogic {

	private final int fid;
	private FacEditReceiver mReceiver;
	private OrderFieldItem mItem;
	
	private OrderItem mOrderItem;
	private OrderPackage mPackage;
	private FacEditActivity mActivity;
	private TeamToast mToast;
	private TeamApplication mApp;
	
	public FacEditLogic(FacEditActivity mActivity) {
		this.mActivity = mActivity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		this.mPackage = OrderPackage.getInstance(mApp);
		this.mOrderItem = mActivity.getIntent().getParcelableExtra("order_item");
		// A missing extra gives field id 0.
		this.fid = mActivity.getIntent().getIntExtra("field_id", 0);
		this.mToast = TeamToast.getToast(mActivity);
		this.mItem =  mOrderItem.getFieldMap(fid);
		TempItem mItem = mApp.getTempData().getTempMap(mOrderItem.getTid());
		mActivity.onShowTitle(mItem.getFieldData().getFieldMap(fid).getFname());
	}

	protected void onComplete() {
		// Cleared first, so the field holds only the current selection and earlier entries are not
		// added twice.
		mItem.clearFacList();
		for (int i = 0; i < mActivity.getShowData().getSelectListSize(); i++) {
			int cid = mActivity.getShowData().getSelectListItem(i);
			FacItem item = mActivity.getFacData().getFacMap(cid);
			// Each selected facility gets its class name copied from the class data before it is
			// added to the field.
			FacClassItem mItem = mActivity.getClassData().getFacClassMap(item.getClass_id());
			item.setClass_name(mItem.getClass_name());
			this.mItem.addFacList(item);
		}
		
		// The field id is added only once, so repeated edits don't duplicate it in the field list.
		if (!mOrderItem.containsFieldList(fid)) {
			mOrderItem.addFieldList(fid);
		}
		mActivity.onShowProgressDialog();
		// This type must match the type checked in onRevUpdateLanveLinInfo; otherwise the reply is
		// ignored and the progress dialog stays open.
		byte[] data = mPackage.onUpdateLanveLinInfo(mOrderItem, 6);
		mApp.getTcpManager().onAddSendData(false, data);
	}

	protected void onRegisterReceiver() {
		mReceiver = new FacEditReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		// From API 33, a receiver registered at runtime must state whether it is exported.
		// NOT_EXPORTED limits it to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onRevUpdateLanveLinInfo(String json) {
		int type = mPackage.getType(json);
		int bill_id = mPackage.getJsonBill_id(json);
		// Replies for other bills or other update types are ignored, and in that case the dialog
		// stays open.
		if (bill_id == mOrderItem.getBill_id() && type == 6) {
			int result = mPackage.getJsonResult(json);
			mActivity.onCancelProgressDialog();
			// Below 20000 the edited order is returned and the screen closes. Otherwise the screen
			// stays open with its selection.
			if (result < 20000) {
				mToast.showToast("修改成功");
				Intent data = new Intent();
				data.putExtra("order_item", mOrderItem);
				data.putExtra("field_id", fid);
				mActivity.setResult(IntentKey.result_code_order_field_eidt, data);
				mActivity.finish();
			} else {
				mToast.showToast("修改失败");
			}
		}
	}
}
