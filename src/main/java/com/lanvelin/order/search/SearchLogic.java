/*
 * Sends a search for a typed key and turns the reply into navigation. onSearch picks a query type,
 * and onSearchLanveLin queues the packet on the application's TCP manager. The reply arrives as a
 * broadcast, which SearchReceiver routes back to onRevSearchLanveLin. That method fills the shared
 * mSearchItem and then either opens the matching detail screen or tells SearchActivity to show its
 * no-result message.
 */
package com.lanvelin.order.search;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.lanvelin.cus.CusCData;
import com.lanvelin.cus.CusInfoActivity;
import com.lanvelin.cus.CusItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.info.OrderInfoActivity;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

public class SearchLogic {

	private SearchActivity mActivity;
	private SearchReceiver mReceiver;
	private TeamApplication mApp;
	private OrderPackage mPackage;
	/**
	 * One instance is reused for every reply, and each parse writes its fields into it.
	 */
	private SearchItem mSearchItem;
	
	public SearchLogic(SearchActivity mActivity) {
		this.mActivity = mActivity;
		mApp = (TeamApplication) mActivity.getApplication();
		mPackage = OrderPackage.getInstance(mApp);
		mSearchItem = new SearchItem();
	}

	protected void onRegisterReceiver() {
		mReceiver = new SearchReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		// From Android 13 the receiver is registered as not exported, so broadcasts from other
		// apps do not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onSearchLanveLin(String key , int type){
		byte[] data = mPackage.onSearchLanveLin(key, type);
		mApp.getTcpManager().onAddSendData(false, data);
	}
	
	protected void onRevSearchLanveLin(String json){
		// The parse result decides the outcome. A state below 20000 opens a detail screen for
		// mSearchItem, and any other state shows the no-result message; for example 0 opens a
		// screen and 20001 does not.
		int state = mPackage.onRevSearchLanveLin(json, mSearchItem);
		if (state < 20000) {
			onGotInfo();
		}else {
			mActivity.onShowData();
		}
	}
	
	protected void onSearch(String search){
		// Empty or null text sends nothing. Text that TextLogic.onCompileNum accepts is sent as
		// type 1, and any other text as type 2.
		if (!TextUtils.isEmpty(search)) {
			if (TextLogic.getInstance().onCompileNum(search)) {
				onSearchLanveLin(search, 1);
			}else {
				onSearchLanveLin(search, 2);
			}
		}
	}
	
	protected void onGotInfo(){
		Intent intent ;
		// Result type 1 opens the customer screen. Any other type opens the order screen. Each
		// carries only the fields copied below; the customer screen loads the classes itself.
		if (mSearchItem.getType() == 1) {
			intent = new Intent(mActivity , CusInfoActivity.class);
			CusItem item = new CusItem();
			item.setCid(mSearchItem.getCid());
			item.setCname(mSearchItem.getCname());
			item.setPhone(mSearchItem.getPhone());
			intent.putExtra("cus_item", item);
			intent.putExtra("cus_c_data", new CusCData());
			mActivity.startActivity(intent);
		}else {
			intent = new Intent(mActivity , OrderInfoActivity.class);
			OrderItem item = new OrderItem();
			item.setBill_id(mSearchItem.getBill_id());
			item.setTitle(mSearchItem.getTitle());
			item.setSerial_no(mSearchItem.getSerial_no());
			intent.putExtra("order_item", item);
			mActivity.startActivity(intent);
			
		}
			
	}
}
