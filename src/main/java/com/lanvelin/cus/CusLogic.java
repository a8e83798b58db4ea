/*
 * Drives the customer list screen of CusActivity. A pull-down refresh requests the class list. Its
 * reply is parsed into mCusCData and triggers the customer-list request, whose reply fills
 * mCusData and rebuilds the grouped view in mShowData. That view files customer ids under the
 * first letter of their initial, filtered by the selected class, while a separate search list
 * holds the matches for typed text. Selecting a customer opens CusInfoActivity with the class data
 * and the item, and a create or edit result restarts the whole refresh.
 */
package com.lanvelin.cus;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.lanvelin.cus.create.CusCreateActivity;
import com.lanvelin.order.OrderPackage;

import java.util.ArrayList;
import java.util.Collections;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;

/**
 * 全部客户分类
 */
public class CusLogic {
	
	private CusActivity mActivity;
	
	private TeamApplication mApp;
	
	private OrderPackage mPackage;
	
	/**
	 * Letters A to Z followed by "#", built by onInitData and exposed through getList.
	 */
	private ArrayList<String> mList;
	
	private CusReceiver mReceiver;
	
	private CusCData mCusCData;
	
	private CusData mCusData;
	
	private ShowData mShowData;
	
	//分类id
	private int class_id = -1;

	protected CusLogic(CusActivity mActivity) {
		super();
		this.mActivity = mActivity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		this.mCusCData = new CusCData();
		this.mCusData = new CusData();
		this.mShowData = new ShowData();
		this.mPackage = OrderPackage.getInstance(mApp);
		this.mList = new ArrayList<String>();
	}
	
	protected ShowData getShowData() {
		return mShowData;
	}
	
	protected CusData getCusData(){
		return mCusData;
	}

	protected CusCData getClassData() {
		return mCusCData;
	}
	
	protected ArrayList<String> getList() {
		return mList;
	}

	//获得分类名称列表
	protected String[] getCusClass() {
		// Holds one extra slot: index 0 is the fixed all-customers label, and class i of the list
		// sits at i+1, the layout that onSiftTitle reads back.
		String mCusClass[] = new String[mCusCData.getCusCListSize()+1]; 
		mCusClass[0] = "全部客户"; 
		for (int i = 0; i < mCusCData.getCusCListSize(); i++) {
			int class_id = mCusCData.getCusCListItem(i);
			mCusClass[i+1] = mCusCData.getCusCMap(class_id).getClass_name();
		}
		return mCusClass;
	}

	protected void onInitData(){
		// Codes 65 through 90 cast to char give the letters A to Z.
		for (int i = 65; i < 91; i++) {
			mList.add(new StringBuilder().append((char)i).toString());
		}
		mList.add("#");
		mActivity.onShowTitle("全部客户");
		onRegisterReceiver();
		if(CusManage.getInstance(mApp).isAdmin(mApp.getUserInfo().getUserId()) || mApp.getUserInfo().getIs_admin() == 1){
			mActivity.onSetVisibility(View.VISIBLE);
		}else{
			mActivity.onSetVisibility(View.GONE);
		}
	}

	protected void onRegisterReceiver(){
		mReceiver = new CusReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onHeadLoading(){
		// Only the classes are requested here; the customer list is requested once the class reply
		// has been parsed, so class names exist before any customers are shown.
		byte data[] = mPackage.onGetLanveLinCustomerClass();
		mApp.getTcpManager().onAddSendData(false, data);
	}

	/**
	 * index is a position in the array from getCusClass. Example: with classes [12, 30], index 2
	 * reads list item 1, so class 30 becomes the filter. Index 0 resets the filter to -1, and
	 * indexes beyond the list are ignored.
	 */
	protected void onSiftTitle(int index){
		if(index == 0){
			mActivity.onShowTitle("全部客户");
			class_id = -1;
			getContacts();
		}else if(index - 1 >= 0 && mCusCData.getCusCListSize() > index - 1){
			// This local shadows the field, which is set from the item two lines below.
			int class_id = mCusCData.getCusCListItem(index - 1);
			CusCItem item = mCusCData.getCusCMap(class_id);
			this.class_id = item.getClass_id();
			mActivity.onShowTitle(item.getClass_name());
			getContacts();
		}
	}
	//列表获取联系人信息
	protected void getContacts(){
		// Rebuilds the grouped view from scratch on every call.
		mShowData.clearAllShowList();
		CusItem mItem;
		for (int i = 0; i < mCusData.getCusListSize(); i++) {
			int cid = mCusData.getCusListItem(i);
			mItem = mCusData.getCusMap(cid);
			final String initial; 
			// The group key is the first character of the initial, or "#" when the initial is
			// empty. Examples: "zhang" gives "z", and "3d" gives "3".
			if(!TextUtils.isEmpty(mItem.getInitial())){
				initial = mItem.getInitial().charAt(0) + "";
			}else{
				initial = "#";
			}

			if(class_id == -1 || class_id == mItem.getClass_id()){
				// Only an ASCII letter forms its own group, upper-cased; any other key, such as
				// "3", is filed under "#".
				if(initial.matches("^[A-Za-z]+$")){
					mShowData.addInitialList(initial.toUpperCase());
					mShowData.addContactList(initial.toUpperCase(), cid);
				}else{
					mShowData.addInitialList("#");
					mShowData.addContactList("#", cid);
				}
			}
		}
		// CusComparator orders the group headers before the adapter is told to redraw.
		Collections.sort(mShowData.getInitialList(), new CusComparator());
		mActivity.onNotifyDataSetChanged();
	}
	//搜索
	protected void onSearchList(String search){
		mShowData.clearSearchList();
		if(!TextUtils.isEmpty(search)){
			// Only the name is lower-cased before matching; full and initial are compared as
			// stored.
			search = search.toLowerCase();
			CusItem mItem;
			for (int i = 0; i < mCusData.getCusListSize(); i++) {
				int cid = mCusData.getCusListItem(i);
				mItem  = mCusData.getCusMap(cid);
				if(class_id == -1 || class_id == mItem.getClass_id()){
					String cname = mItem.getCname().toLowerCase();
					if((cname.indexOf(search) != -1
							|| mItem.getFull().indexOf(search) != -1
							|| mItem.getInitial().indexOf(search) != -1)){
						mShowData.addSearchList(cid);
					}
				}
			}
			// VISIBLE is passed when a non-empty search finds nothing, and GONE otherwise.
			if(mShowData.getSearchListSize() == 0){
				mActivity.onShowVisibility(View.VISIBLE);
			}else{
				mActivity.onShowVisibility(View.GONE);
			}
			mActivity.onNotifySearchDataSetChanged();
		}else{
			// An empty search leaves the search list cleared and passes GONE.
			mActivity.onShowVisibility(View.GONE);
			mActivity.onNotifySearchDataSetChanged();
		}
	}
	//导航
	protected void setSelection(String str){
		int index;
		// A negative index means no group exists for that letter, and the list does not move.
		if((index = mShowData.indexOfInitialListSize(str)) >= 0){
			mActivity.onSetSelectedGroup(index);
		}
	}

	protected void onChildClick(int groupPosition , int childPosition){
		String initial = mShowData.getInitialListItem(groupPosition);
		int cid = mShowData.getChildListItem(initial, childPosition);
		CusItem item = mCusData.getCusMap(cid);
		// The class name is filled in from the class map before the item is sent, because the
		// detail screen's info row shows it.
		CusCItem mItem = mCusCData.getCusCMap(item.getClass_id());
		item.setClass_name(mItem.getClass_name());
		Intent intent = new Intent(mActivity, CusInfoActivity.class);
		intent.putExtra("cus_c_data", mCusCData);
		intent.putExtra("cus_item", item);
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onItemClick(int index){
		int cid = mShowData.getSearchListItem(index);
		CusItem item = mCusData.getCusMap(cid);
		CusCItem mItem = mCusCData.getCusCMap(item.getClass_id());
		item.setClass_name(mItem.getClass_name());
		Intent intent = new Intent(mActivity, CusInfoActivity.class);
		intent.putExtra("cus_c_data", mCusCData);
		intent.putExtra("cus_item", item);
		mActivity.startActivityForResult(intent, 1);
	}

	//添加联系人
	protected void onGotCreate() {
		Intent intent = new Intent(mActivity, CusCreateActivity.class);
		intent.putExtra("cus_c_data", mCusCData);
		mActivity.startActivityForResult(intent, 1);
	}
	//分类客户
	protected void onRevGetLanveLinCustomerClass(String json) {
		mPackage.onRevGetLanveLinCustomerClass(json, mCusCData);
		// The customer list is requested only after the classes are stored, which keeps the order
		// that onHeadLoading starts.
		byte data[] = mPackage.onGetLanveLinCustomerList();
		mApp.getTcpManager().onAddSendData(false, data);
		mActivity.onUpdateText(getCusClass());
		mActivity.onNotifyDataSetChanged();
		mActivity.onNotifySearchDataSetChanged();
	}
	//获取客户
	protected void onRevGetLanveLinCustomerList(String json) {
		int result = mPackage.onRevGetLanveLinCustomerList(json, mCusData);
		// Only a result of 1 ends the refresh and rebuilds the groups.
		if(result == 1){
			mActivity.onRefreshComplete();
			getContacts();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both a created and an edited customer reload the classes and then the customers;
		// CusInfoLogic forwards its edit result code here.
		if(resultCode == IntentKey.result_code_create_cus){
			onHeadLoading();
		}else if(resultCode == IntentKey.result_code_edit_cus){
			onHeadLoading();
		}
	}

}
