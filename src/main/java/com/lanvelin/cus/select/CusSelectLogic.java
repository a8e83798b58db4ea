/*
 * Backs a customer-picking screen that shows customers grouped by initial letter and lets the user
 * filter by class, search, and open a customer. The constructor marks the customers passed in the
 * "cus_list" intent extra as already selected, and onInitData builds the A–Z plus "#" index and
 * registers the receiver. onHeadLoading sends the class request over TCP; the class reply requests
 * the customer list, and the list reply regroups customers through getContacts. The class_id field
 * is the filter that getContacts and onSearchList share, and onSiftTitle changes it.
 */
package com.lanvelin.cus.select;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.lanvelin.cus.CusCData;
import com.lanvelin.cus.CusCItem;
import com.lanvelin.cus.CusComparator;
import com.lanvelin.cus.CusData;
import com.lanvelin.cus.CusInfoActivity;
import com.lanvelin.cus.CusItem;
import com.lanvelin.cus.ShowData;
import com.lanvelin.order.OrderPackage;

import java.util.ArrayList;
import java.util.Collections;

import org.talbenor.data.TeamApplication;

public class CusSelectLogic {
	
	/**
	 * Active class filter; -1 means every class is shown, otherwise only customers whose class id
	 * equals it.
	 */
	private int class_id = -1;
	
	private CusSelectReceiver mReceiver;
	private OrderPackage mPackage;
	private TeamApplication mApp;
	private CusSelectActivity mActivity;
	
	private CusCData mClassData;
	private CusData mCusData;
	private ShowData mShowData;
	/**
	 * Index letters for the side bar, filled by onInitData.
	 */
	private ArrayList<String> mList;
	
	protected CusSelectLogic(CusSelectActivity mActivity){
		this.mActivity = mActivity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		this.mClassData = new CusCData();
		this.mCusData = new CusData();
		this.mShowData = new ShowData();
		this.mPackage = OrderPackage.getInstance(mApp);
		// Every id in the incoming list is added to the selection, so those customers appear
		// already ticked.
		ArrayList<CusItem> mCusList = mActivity.getIntent().getParcelableArrayListExtra("cus_list");
		for (int i = 0; i < mCusList.size(); i++) {
			CusItem item = mCusList.get(i);
			mShowData.addSelectList(item.getCid());
		}
		this.mList = new ArrayList<String>();
	}
	
	protected ShowData getShowData(){
		return mShowData;
	}
	
	protected CusData getCusData(){
		return mCusData;
	}
	
	protected CusCData getClassData(){
		return mClassData;
	}
	
	protected ArrayList<String> getList(){
		return mList;
	}
	
	/**
	 * Builds the class picker labels: index 0 is the all-customers label and index i maps to class
	 * list entry i-1. For example, two classes give a three-entry array.
	 */
	protected String[] getCusClass(){
		String[] mCusClass = new String[mClassData.getCusCListSize()+1];
		mCusClass[0] = "全部客户";
		for (int i = 0; i < mClassData.getCusCListSize(); i++) {
			int class_id = mClassData.getCusCListItem(i);
			CusCItem item = mClassData.getCusCMap(class_id);
			mCusClass[i+1] = item.getClass_name();
		}
		return mCusClass;
	}
	
	protected void onInitData(){
		// letters A to Z
		for (int i = 65; i < 91; i++) {
			mList.add(String.valueOf((char) i));
		}
		mList.add("#");
		mActivity.onShowTitle("全部客户");
		onRegisterReceiver();
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new CusSelectReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		// From API 33 a runtime receiver must declare export; RECEIVER_NOT_EXPORTED keeps
		// broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}
	
	/**
	 * Must pair with onRegisterReceiver; unregistering a receiver that was never registered throws
	 * IllegalArgumentException.
	 */
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onHeadLoading(){
		byte[] data = mPackage.onGetLanveLinCustomerClass();
		mApp.getTcpManager().onAddSendData(false, data);
	}
	
	/**
	 * Maps a picker index back to a class: 0 clears the filter, and index 2 reads class list entry
	 * 1. An index past the list is ignored, and the title and filter stay unchanged.
	 */
	protected void onSiftTitle(int index){
		if (index == 0) {
			mActivity.onShowTitle("全部客户");
			class_id = -1;
			getContacts();
		} else {
			if (index-1 < 0 || mClassData.getCusCListSize() <= index-1) {
				return;
			}
			int class_id = mClassData.getCusCListItem(index-1);
			CusCItem item = mClassData.getCusCMap(class_id);
			this.class_id = item.getClass_id();
			mActivity.onShowTitle(item.getClass_name());
			getContacts();
		}
	}
	
	/**
	 * Rebuilds the grouped view from mCusData under the current class filter. The first character
	 * of the initial picks the group, so "zhang" goes under "Z". An empty initial or a non-letter
	 * first character goes under "#". The initial list is then sorted with CusComparator.
	 */
	protected void getContacts() {
		mShowData.clearAllShowList();
		int cid;
		CusItem item;
		String initial;
		for (int i = 0; i < mCusData.getCusListSize(); i++) {
			cid = mCusData.getCusListItem(i);
			item = mCusData.getCusMap(cid);
			if (!TextUtils.isEmpty(item.getInitial())) {
				initial = item.getInitial().charAt(0) + "";
			} else {
				initial = "#";
			}
			if (class_id == -1 || class_id == item.getClass_id()) {
				if (initial.matches("^[A-Za-z]+$")) {
					mShowData.addInitialList(initial.toUpperCase());
					mShowData.addContactList(initial.toUpperCase(), cid);
				} else {
					mShowData.addInitialList("#");
					mShowData.addContactList("#", cid);
				}
			}

		}
		Collections.sort(mShowData.getInitialList(), new CusComparator());
		mActivity.onNotifyDataSetChanged();
	}

	/**
	 * Matches case-insensitively against the lowercased name, while the full and initial fields
	 * are compared as stored. An empty-result view is shown only when a non-empty search finds
	 * nothing; an empty search clears the results and hides it.
	 */
	protected void onSearchList(String search) {
		mShowData.clearSearchList();
		if (!TextUtils.isEmpty(search)) {
			String s = search.toLowerCase();
			for (int i = 0; i < mCusData.getCusListSize(); i++) {
				int cid = mCusData.getCusListItem(i);
				CusItem item = mCusData.getCusMap(cid);
				if (class_id == -1 || class_id == item.getClass_id()) {
					String cname = item.getCname().toLowerCase();
					if (cname.indexOf(s) != -1 || item.getFull().indexOf(s) != -1
							|| item.getInitial().indexOf(s) != -1) {
						mShowData.addSearchList(cid);
					}
				}
			}
			if (mShowData.getSearchListSize() == 0) {
				mActivity.onShowVisibility(View.VISIBLE);
			} else {
				mActivity.onShowVisibility(View.GONE);
			}
			mActivity.onNotifySearchDataSetChanged();
		} else {
			mActivity.onShowVisibility(View.GONE);
			mActivity.onNotifySearchDataSetChanged();
		}
	}
	
	protected void setSelection(String str) {
		int index = mShowData.indexOfInitialListSize(str);
		// A negative index means no group has that letter, so the list does not move.
		if (index >= 0) {
			mActivity.onSetSelectedGroup(index);
		}
	}
	
	protected void onChildClick(int groupPosition, int childPosition){
		String initial = mShowData.getInitialListItem(groupPosition);
		int cid = mShowData.getChildListItem(initial, childPosition);
		CusItem item = mCusData.getCusMap(cid);
		// Copies the class name from the class map into the item before passing it to the detail
		// screen.
		CusCItem mItem = mClassData.getCusCMap(item.getClass_id());
		item.setClass_name(mItem.getClass_name());
		Intent intent = new Intent(mActivity, CusInfoActivity.class);
		intent.putExtra("cus_item", item);
		mActivity.startActivity(intent);
	}
	
	protected void onItemClick(int index){
		int cid = mShowData.getSearchListItem(index);
		CusItem item = mCusData.getCusMap(cid);
		CusCItem mItem = mClassData.getCusCMap(item.getClass_id());
		item.setClass_name(mItem.getClass_name());
		Intent intent = new Intent(mActivity,CusInfoActivity.class);
		intent.putExtra("cus_item", item);
		mActivity.startActivity(intent);
	}
	
	/**
	 * The customer list is requested only after the classes are parsed, so every customer row can
	 * look up its class name.
	 */
	protected void onRevGetLanveLinCustomerClass(String json){
		mPackage.onRevGetLanveLinCustomerClass(json, mClassData);
		byte[] data = mPackage.onGetLanveLinCustomerList();
		mApp.getTcpManager().onAddSendData(false, data);
		mActivity.onUpdateText(getCusClass());
		mActivity.onNotifyDataSetChanged();
		mActivity.onNotifySearchDataSetChanged();
	}
	
	protected void onRevGetLanveLinCustomerList(String json){
		// Only a parse result of 1 ends the refresh and regroups; any other result leaves the
		// shown lists untouched.
		if (mPackage.onRevGetLanveLinCustomerList(json, mCusData) == 1) {
			mActivity.onRefreshComplete();
			getContacts();
		}
	}
}
