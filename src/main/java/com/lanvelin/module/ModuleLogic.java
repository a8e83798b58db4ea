/*
 * Loads order templates for the module screen from the local database into enabled and disabled
 * template id lists, derives a group list from them, and asks the activity to redraw. Status
 * changes go out through the TCP manager as an encoded status packet followed by a list request.
 * Template broadcasts then come back through ModuleReceiver to onRevGetLanveLinTemplate, which
 * reloads from the database. The getters hand the activity the live lists, so refills here show up
 * there. onUnRegisterReceiver needs a prior onRegisterReceiver call.
 */
package com.lanvelin.module;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.lanvelin.guide.GuideCreateActivity;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.TempItem;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class ModuleLogic {

	private ModuleActivity mActivity;
	private TeamApplication mApp;
	private OrderPackage mPackage;
	private ModuleReceiver mReceiver;
	
	/**
	 * Group codes built from the two template lists, with 3 always added last.
	 */
	private ArrayList<Integer> mGroudList;
	private ArrayList<Integer> mTempList;
	private ArrayList<Integer> mDisableList;
	
	public ModuleLogic(ModuleActivity activity){
		this.mActivity = activity;
		mApp = (TeamApplication) mActivity.getApplication();
		mPackage = OrderPackage.getInstance(mApp);
		
		mTempList = new ArrayList<Integer>();
		mDisableList = new ArrayList<Integer>();
		mGroudList = new ArrayList<Integer>();
	}
	
	protected ArrayList<Integer> getGroudList(){
		return mGroudList;
	}
	
	protected ArrayList<Integer> getTempList(){
		return mTempList;
	}
	
	protected ArrayList<Integer> getDisableList(){
		return mDisableList;
	}

	/**
	 * The not-exported flag on API 33 and later limits the receiver to broadcasts from this app;
	 * older versions have no flag overload.
	 */
	protected void onRegisterReceiver() {
		mReceiver = new ModuleReceiver(this);
		final IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}
	
	/**
	 * mReceiver is only assigned in onRegisterReceiver, so this must follow it.
	 */
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}
	
	/**
	 * The receiver is registered before the query, so template broadcasts sent from here on reach
	 * onRevGetLanveLinTemplate.
	 */
	protected void onInitData() {
		onRegisterReceiver();
		
		final int team_id = mApp.getUserInfo().getTeamId();
		final int user_id = mApp.getUserInfo().getUserId();
		mApp.getSQLiteHelper().queryOrderTemplate(mApp,team_id,user_id, mApp.getTempData());
		
		mTempList.addAll(mApp.getTempData().getTempList());
		mDisableList.addAll(mApp.getTempData().getDisableList());
		
		// Example: no enabled templates and two disabled ones give a group list of [2, 3].
		mGroudList.clear();
		if(mTempList.size()>0){
			mGroudList.add(1);
		}
		if(mDisableList.size()>0){
			mGroudList.add(2);
		}
		mGroudList.add(3);
		
		mActivity.onNotifyDataSetChanged();
	}

	protected void onSetTempStatus(int type, TempItem item) {
		String promt = "";
		// A type of 1 selects the first prompt and any other type selects the second.
		if(type==1){
			promt = "确定将该工单模板停用";
		}else{
			promt = "确定将该工单模板启用";
		}
		mActivity.onShowDialog(item.getTid(),promt);
	}

	protected void onSetStatus(String tag) {
		try {
			final int tid = Integer.valueOf(tag);
			mApp.getTempData().getTempMap(tid);
			int status;
			// An id in the enabled list is sent with status 0; any other id is sent with status 1.
			if(mTempList.contains(tid)){
				status = 0;
			}else{
				status = 1;
			}
			byte[] data = mPackage.onSetLanveLinTemplateStatus(tid, status);
			mApp.getTcpManager().onAddSendData(false, data);
			
			// The list request follows so the reply broadcast triggers a reload with the new
			// status.
			data = mPackage.onGetLanveLinTemplateList();
			mApp.getTcpManager().onAddSendData(false, data);
			
		} catch (NumberFormatException e) {
			// tag is not a template id, nothing to send
		}
	}
	
	protected void onGotModile(){
		final Intent intent = new Intent(mActivity,GuideCreateActivity.class);
		mActivity.startActivity(intent);
	}
	
	protected void onRevGetLanveLinTemplate(String json){
		final int team_id = mApp.getUserInfo().getTeamId();
		final int user_id = mApp.getUserInfo().getUserId();
		mApp.getSQLiteHelper().queryOrderTemplate(mApp,team_id,user_id, mApp.getTempData());
		
		// Both lists are cleared before refilling so repeated broadcasts do not pile up ids.
		mTempList.clear();
		mTempList.addAll(mApp.getTempData().getTempList());
		mDisableList.clear();
		mDisableList.addAll(mApp.getTempData().getDisableList());
		
		mGroudList.clear();
		if(mTempList.size()>0){
			mGroudList.add(1);
		}
		if(mDisableList.size()>0){
			mGroudList.add(2);
		}
		mGroudList.add(3);
		mActivity.onNotifyDataSetChanged();
	}

}
