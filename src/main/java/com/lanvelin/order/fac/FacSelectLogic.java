/*
 * Drives a device-picking screen. The constructor marks the ids passed in the "fac_list" extra as
 * selected, and onInitData builds the side index and registers the receiver. onHeadLoading asks
 * for facility classes. When the class reply arrives, the code parses it and only then asks for
 * the facility list, and the list reply rebuilds the grouped view. The field class_id is a filter
 * set by onSiftTitle and read by both getContacts and onSearchList. ShowData holds the grouped,
 * search and selected ids that the adapters read.
 */
package com.lanvelin.order.fac;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.lanvelin.order.OrderPackage;

import java.util.ArrayList;
import java.util.Collections;

import org.talbenor.data.TeamApplication;

public class FacSelectLogic {

	private FacSelectActivity mActivity;
	private TeamApplication mApp;
	private FacClassData mClassData;
	private FacData mFacData;
	private ArrayList<String> mList;
	private ShowData mShowData;
	private OrderPackage mPackage;
	private FacSelectReceiver mReceiver;
	/**
	 * -1 means no class filter, so every facility is shown.
	 */
	private int class_id = -1;

	protected FacSelectLogic(FacSelectActivity activity) {
		mActivity = activity;
		mApp = (TeamApplication) activity.getApplication();
		mClassData = new FacClassData();
		mFacData = new FacData();
		mShowData = new ShowData();
		mPackage = OrderPackage.getInstance(mApp);
		// Each incoming item's fid is marked selected before any data loads, so those rows render
		// as already chosen once the list arrives.
		ArrayList<FacItem> mFacList = activity.getIntent().getParcelableArrayListExtra("fac_list");
		for (int i = 0; i < mFacList.size(); i++) {
			FacItem item = mFacList.get(i);
			mShowData.addSelectList(item.getFid());
		}
		mList = new ArrayList<String>();
	}

	protected ShowData getShowData() {
		return mShowData;
	}

	protected FacData getFacData() {
		return mFacData;
	}

	protected FacClassData getClassData() {
		return mClassData;
	}

	protected ArrayList<String> getList() {
		return mList;
	}

	protected String[] getFacClass() {
		// Slot 0 holds the fixed all-types label, so label i+1 matches class list item i. With 3
		// classes this gives 4 labels, and onSiftTitle undoes the shift by subtracting one.
		String[] mFacClass = new String[mClassData.getFacClassListSize() + 1];
		mFacClass[0] = "全部类型";
		for (int i = 0; i < mClassData.getFacClassListSize(); i++) {
			int class_id = mClassData.getFacClassListItem(i);
			mFacClass[i + 1] = mClassData.getFacClassMap(class_id)
					.getClass_name();
		}
		return mFacClass;
	}

	protected void onInitData() {
		// index letters A-Z, followed by '#'
		for (int i = 65; i < 91; i++) {
			mList.add(((char) i) + "");
		}
		mList.add("#");
		mActivity.onShowTitle("选择设备");
		onRegisterReceiver();
	}

	protected void onRegisterReceiver() {
		mReceiver = new FacSelectReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		// RECEIVER_NOT_EXPORTED exists from API 33 and keeps broadcasts from other apps out of
		// this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		// Must follow onRegisterReceiver, because Android throws IllegalArgumentException for a
		// receiver that was never registered.
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onHeadLoading() {
		// First step of a two-step load; the list is requested in onRevGetLanveLinFacilityClass,
		// after classes are known.
		byte[] data = mPackage.onGetLanveLinFacilityClass();
		mApp.getTcpManager().onAddSendData(false, data);
	}

	protected void onSiftTitle(int index) {
		// Index 0 is the all-types label from getFacClass, so it clears the filter.
		if (index == 0) {
			mActivity.onShowTitle("选择设备");
			class_id = -1;
			getContacts();
		} else {
			// Indices past the loaded classes are ignored, leaving the title and the filter
			// unchanged.
			if (index - 1 >= 0
					&& mClassData.getFacClassListSize() > index - 1) {
				// This local shadows the field, so the field assignment below needs this.
				int class_id = mClassData.getFacClassListItem(index - 1);
				FacClassItem item = mClassData.getFacClassMap(class_id);
				this.class_id = item.getClass_id();
				mActivity.onShowTitle(item.getClass_name());
				getContacts();
			}
		}
	}

	protected void getContacts() {
		// The whole grouping is rebuilt each time, so groups always reflect the current filter.
		mShowData.clearAllShowList();
		for (int i = 0; i < mFacData.getFacListSize(); i++) {
			int cid = mFacData.getFacListItem(i);
			FacItem item = mFacData.getFacMap(cid);
			String initial;
			// Only the first character of the initial is used, and a null or empty initial falls
			// into '#'.
			if(!TextUtils.isEmpty(item.getInitial())){
				initial = item.getInitial().charAt(0) + "";
			}else{
				initial = "#";
			}
			if (this.class_id == -1 || this.class_id == item.getClass_id()) {
				// Letters are uppercased so 'a' and 'A' share a group; digits and any other
				// character go under '#'.
				if(initial.matches("^[A-Za-z]+$")){
					mShowData.addInitialList(initial.toUpperCase());
					mShowData.addContactList(initial.toUpperCase(), cid);
				} else {
					mShowData.addInitialList("#");
					mShowData.addContactList("#", cid);
				}
			}
		}
		// Only the group keys are sorted; the ids inside each group keep the order of the facility
		// list.
		Collections.sort(mShowData.getInitialList(), new FacComparator());
		mActivity.onNotifyDataSetChanged();
	}

	protected void onSearchList(String search) {
		mShowData.clearSearchList();
		// An empty query leaves the results empty and hides the empty-state view.
		if (!TextUtils.isEmpty(search)) {
			String s = search.toLowerCase();
			for (int i = 0; i < mFacData.getFacListSize(); i++) {
				int cid = mFacData.getFacListItem(i);
				FacItem item = mFacData.getFacMap(cid);
				if (this.class_id == -1 || this.class_id == item.getClass_id()) {
					String cname = item.getFname().toLowerCase();
					// The query is lowercased; it matches on the lowercased name, or on the full
					// and initial strings as stored.
					if (cname.indexOf(s) != -1
							|| item.getFull().indexOf(s) != -1
							|| item.getInitial().indexOf(s) != -1) {
						mShowData.addSearchList(cid);
					}
				}
			}
			// The empty-state view appears only when a non-empty query found nothing.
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
		// A letter with no facilities gives -1 and is ignored.
		int index = mShowData.indexOfInitialListSize(str);
		if (index >= 0) {
			mActivity.onSetSelectedGroup(index);
		}
	}

	protected void onChildClick(final int groupPosition, final int childPosition) {
		String initial = mShowData.getInitialListItem(groupPosition);
		int cid = mShowData.getChildListItem(initial, childPosition);
		FacItem item = mFacData.getFacMap(cid);
		// The class name is copied onto the item so the info screen can show it, so class data
		// must already hold this id.
		FacClassItem mItem = mClassData.getFacClassMap(item.getClass_id());
		item.setClass_name(mItem.getClass_name());
		Intent intent = new Intent(mActivity, FacInfoActivity.class);
		intent.putExtra("fac_item", item);
		mActivity.startActivity(intent);
	}

	protected void onItemClick(final int index) {
		int cid = mShowData.getSearchListItem(index);
		FacItem item = mFacData.getFacMap(cid);
		FacClassItem mItem = mClassData.getFacClassMap(item.getClass_id());
		item.setClass_name(mItem.getClass_name());
		Intent intent = new Intent(mActivity, FacInfoActivity.class);
		intent.putExtra("fac_item", item);
		mActivity.startActivity(intent);
	}

	protected void onRevGetLanveLinFacilityClass(String json) {
		// Classes are parsed before the list request so list entries can resolve their class ids.
		mPackage.onRevGetLanveLinFacilityClass(json, mClassData);
		byte[] data = mPackage.onGetLanveLinFacilityList();
		mApp.getTcpManager().onAddSendData(false, data);
		mActivity.onUpdateText(getFacClass());
		mActivity.onNotifyDataSetChanged();
		mActivity.onNotifySearchDataSetChanged();
	}

	protected void onRevGetLanveLinFacilityList(String json) {
		int error = mPackage.onRevGetLanveLinFacilityList(json, mFacData);
		// Only code 1 ends the refresh and rebuilds the groups; any other code leaves the display
		// as it was.
		if (error == 1) {
			mActivity.onRefreshComplete();
			getContacts();
		}
	}
}
