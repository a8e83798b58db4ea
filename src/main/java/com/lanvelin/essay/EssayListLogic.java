/*
 * Holds the state of the essay list screen: the ClassItem taken from the intent and a list of
 * essay ids that the adapter reads. onInitData registers the receiver, shows the title, fills the
 * class from the local database, copies its ids and refreshes the list. If the class's update_time
 * is newer than its stored utime, it sends a request over TCP. The reply comes back through
 * EssayListReceiver to onRevGetEssayList, which reloads the data from the database and sets the
 * activity result with the newer utime. A deletion result from EssayInfoActivity removes that id.
 */
package com.lanvelin.essay;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.ArrayList;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;

public class EssayListLogic {
	
	private EssayListActivity mActivity;
	private TeamApplication mApp;
	private EssayPackage mPackage;
	private EssayListReceiver mReceiver;
	
	private ClassItem mClassItem;
	private ArrayList<Integer> mEssayList;
	
	public EssayListLogic(EssayListActivity mActivity){
		this.mActivity = mActivity;
		mApp = (TeamApplication) mActivity.getApplication();
		mPackage = EssayPackage.getInstance(mApp);
		
		// Later methods use mClassItem without a null check, so the "class_item" extra must be
		// present.
		mClassItem = (ClassItem) mActivity.getIntent().getParcelableExtra("class_item");
		// Kept apart from the class item's own list and refilled by copying after each database
		// query.
		mEssayList = new ArrayList<Integer>();
		
	}
	
	protected ClassItem getClassItem(){
		return mClassItem;
	}
	
	protected ArrayList<Integer> getEssayList() {
		return mEssayList;
	}
	
	protected void onRegisterReceiver(){
		
		mReceiver = new EssayListReceiver(this);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		
		// On API 33 and up the receiver is registered as not exported, so it only receives
		// broadcasts from this app or the system; older releases have no such flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
		
	}
	
	protected void onUnRegisterReceiver(){
		// mReceiver is set only in onRegisterReceiver, so this must follow a call to onInitData.
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData(){
		onRegisterReceiver();
		mActivity.onShowTitle(mClassItem.getClass_name());
		int team_id = mApp.getUserInfo().getTeamId();
		int user_id = mApp.getUserInfo().getUserId();
		//从数据库载入文章列表
		mApp.getSQLiteHelper().queryEssayInfo(mApp, team_id, user_id, mClassItem);
		// The list is cleared and then refilled, so it mirrors the class item exactly after the
		// query has updated it.
		mEssayList.clear();
		mEssayList.addAll(mClassItem.getEssayList());
		
		mActivity.onNotifyDataSetChanged();
		
		// A fetch happens only when the server time is newer; for example, update_time 200 against
		// utime 150 sends a request, while equal values send none.
		if(mClassItem.getUpdate_time() > mClassItem.getUtime())
			onGetEssayList();
		
	}
	
	protected void onGetEssayList() {
		
		// The stored utime is sent as the request's ctime.
		byte[] data = mPackage.onGetEssayList(mClassItem.getClass_id(), mClassItem.getUtime());
		mApp.getTcpManager().onAddSendData(false, data);
		
	}
	
	protected void onRevGetEssayList(String json){
		
		// The result holds the reply's class id in slot 0 and its finish flag in slot 1.
		int[] rev_result = mPackage.onRevGetEssayList(json, mClassItem.getClass_id(), mClassItem.getUpdate_time());
		
		if(rev_result[0] != mClassItem.getClass_id())
			return;
		// EssayPackage stores packets that are not the last one, but the screen reloads only when
		// the finish flag is 1.
		if(rev_result[1] != 1)
			return;
		
		int team_id = mApp.getUserInfo().getTeamId();
		int user_id = mApp.getUserInfo().getUserId();
		//从数据库载入文章列表
		mApp.getSQLiteHelper().queryEssayInfo(mApp, team_id, user_id, mClassItem);
		mEssayList.clear();
		mEssayList.addAll(mClassItem.getEssayList());
		
		mActivity.onNotifyDataSetChanged();
		
		Intent data = new Intent();
		// Bringing utime up to update_time stops the next onInitData from requesting again, and
		// the result passes the updated class back to the caller.
		mClassItem.setUtime(mClassItem.getUpdate_time());
		data.putExtra("class_item", mClassItem);
		mActivity.setResult(IntentKey.result_code_essay_update, data);
		
	}
	
	protected void onItemClick(int index){
		
		// Rejects the -2 and -1 that header taps produce, along with any index past the end.
		if(index < 0 || index >= mEssayList.size())
			return;
		
		int essay_id = mEssayList.get(index);
		onGotEssay(essay_id);
		
	}
	
	protected void onGotEssay(int essay_id){
		
		EssayItem mItem = mClassItem.getEssayMap(essay_id);
		Intent intent = new Intent(mActivity, EssayInfoActivity.class);
		intent.putExtra("essay_item", mItem);
		// onActivityResult checks only the result code, not this request code 1.
		mActivity.startActivityForResult(intent, 1);
		
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		
		if(resultCode == IntentKey.result_code_essay_delete && data != null){
			
			EssayItem mItem = data.getParcelableExtra("essay_item");
			mClassItem.removeEssayList(mItem.getId());
			// Integer.valueOf selects remove(Object), so the id is removed by value; remove(int)
			// would instead drop the entry at index equal to the id.
			mEssayList.remove(Integer.valueOf(mItem.getId()));
			mActivity.onNotifyDataSetChanged();
			
		}
		
	}
	
	

}
