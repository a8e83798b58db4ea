/*
 * Drives the essay-class screen. It sends requests through the app's TCP manager and receives JSON
 * replies from EssayClassReceiver. After a reply it reloads the rows from the SQLite helper into
 * EssayData and asks the activity to refresh. onInitData registers the receiver and requests the
 * class list; a successful class-list reply then loads the selected class's essays, either from
 * the server or from the local database. It also opens the list and detail screens and applies the
 * utime that a child screen returns.
 */
package com.lanvelin.essay;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.ArrayList;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;

public class EssayClassLogic {
	
	private EssayClassActivity mActivity;
	private EssayPackage mPackage;
	private TeamApplication mApp;
	private EssayData mEssayData;
	private EssayClassReceiver mReceiver;
	/**
	 * The adapter holds this same list, so it is refilled in place rather than replaced.
	 */
	private ArrayList<Integer> mClassList;
	
	protected EssayClassLogic(EssayClassActivity mActivity){
		this.mActivity = mActivity;
		mApp = (TeamApplication) mActivity.getApplication();
		mPackage = EssayPackage.getInstance(mApp);
		mEssayData = new EssayData();
		mClassList = new ArrayList<Integer>();
	}
	
	protected EssayData getEssayData(){
		return mEssayData;
	}
	
	protected ArrayList<Integer> getClassList(){
		return mClassList;
	}
	
	/**
	 * On API 33 and above the receiver is registered as not exported; each call should be paired
	 * with onUnRegisterReceiver.
	 */
	protected void onRegisterReceiver(){
		mReceiver = new EssayClassReceiver(this);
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
	
	/**
	 * The receiver is registered before the request is sent so that the reply cannot arrive
	 * unheard.
	 */
	protected void onInitData(){
		mActivity.onShowTitle(mApp.getUserInfo().getTeam_name());
		onRegisterReceiver();
		onGetEssayClassList();
	}
	
	protected void onGetEssayClassList(){
		byte[] data = mPackage.onGetEssayClassList();
		mApp.getTcpManager().onAddSendData(false, data);
	}
	
	/**
	 * Asks the server only when its update time is newer than the local utime. For example,
	 * update_time 200 against utime 150 requests the essays changed since 150; equal times read
	 * the local database instead.
	 */
	protected void onGetEssayList(){
		ClassItem mClassItem = mEssayData.getClassMap(mEssayData.getClass_id());
		if(mClassItem.getUpdate_time() > mClassItem.getUtime()){
			byte[] data = mPackage.onGetEssayList(mClassItem.getClass_id(),mClassItem.getUtime());
			mApp.getTcpManager().onAddSendData(false, data);
		}else{
			int team_id = mApp.getUserInfo().getTeamId();
    		int user_id = mApp.getUserInfo().getUserId();
    		mApp.getSQLiteHelper().queryEssayInfo(mApp, team_id, user_id, mClassItem);
    		mActivity.onNotifyDataSetChanged();
		}
	}
	
	/**
	 * Acts only when the package reports 1 for the parsed reply.
	 */
	protected void onRevGetEssayClassList(String json){
		if (mPackage.onRevGetEssayClassList(json) == 1) {
			int team_id = mApp.getUserInfo().getTeamId();
    		int user_id = mApp.getUserInfo().getUserId();
    		mApp.getSQLiteHelper().queryEssayClass(mApp, team_id, user_id, mEssayData);
    		mClassList.clear();
    		mClassList.addAll(mEssayData.getClassList());
			mActivity.onNotifyDataSetChanged();
			// Once classes are known, fetches the essays of the selected class for the banner.
			onGetEssayList();
		}
	}
	
	protected void onRevGetEssayList(String json){
		ClassItem mItem = mEssayData.getClassMap(mEssayData.getClass_id());
		int[] results = mPackage.onRevGetEssayList(json,mEssayData.getClass_id(),mItem.getUpdate_time());
		// results[0] is the class the reply was for and results[1] its status; replies for any
		// class other than the selected one are dropped.
		if (results[0] == mEssayData.getClass_id() && results[1] == 1) {
			int team_id = mApp.getUserInfo().getTeamId();
    		int user_id = mApp.getUserInfo().getUserId();
    		mApp.getSQLiteHelper().queryEssayInfo(mApp, team_id, user_id, mItem);
    		mActivity.onNotifyDataSetChanged();
		}
	}
	
	protected void onGotEssayList(ClassItem item){
		Intent intent = new Intent(mActivity,EssayListActivity.class);
		intent.putExtra("class_item", item);
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onGotEssay(EssayItem item){
		Intent intent = new Intent(mActivity,EssayInfoActivity.class);
		intent.putExtra("essay_item", item);
		mActivity.startActivityForResult(intent, 1);
	}
	
	/**
	 * Only an essay-update result that carries data changes anything; copying utime makes the next
	 * onGetEssayList compare against the child's newer time.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if (resultCode == IntentKey.result_code_essay_update && data != null) {
			ClassItem item = data.getParcelableExtra("class_item");
			ClassItem mItem = mEssayData.getClassMap(item.getClass_id());
			mItem.setUtime(item.getUtime());
		}
	}

}
