/*
 * Backs the group-name screen by reading the group id from the launching intent, loading the
 * group's name from the application's group data and keeping a working copy capped at eight
 * characters. onSave rejects blank input, shows the progress dialog and queues a JSON update on
 * the TCP manager. The reply arrives as a broadcast that GroupNameReceiver handles by closing the
 * dialog and, on success, writing the name into the cached group and closing the screen.
 * onRegisterReceiver and onUnRegisterReceiver are paired with the activity's creation and
 * destruction.
 */
package com.quadalix.cn.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.widget.EditText;

import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class GroupNameLogic {
	
	private TeamApplication mApplication;
	private GroupNameActivity mGroupName;
	private GroupJsonManager mJsonManager;
	
	private GroupNameReceiver mReceiver;
	private TeamToast mToast;
	private String GroupName;
	private int GroupId;
	
	public GroupNameLogic(GroupNameActivity mGroupName) {
		this.mGroupName = mGroupName;
		mApplication = (TeamApplication) mGroupName.getApplication();
		mJsonManager = new GroupJsonManager(mApplication);
		mToast = TeamToast.getToast(mGroupName);
	}
	
	protected void initData(){
		GroupId = mGroupName.getIntent().getIntExtra(GroupNameActivity.GROUPID_STRING, 0);
		GroupItem item = mApplication.getGroupData().getGroupMap(GroupId);
		GroupName = item.getGroupName();
		// show at most 8 characters of the current name
		GroupName = GroupName.substring(0,GroupName.length() <= 8 ? GroupName.length() : 8);
		mGroupName.onShowGroupName(GroupName);
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new GroupNameReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mGroupName.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mGroupName.registerReceiver(mReceiver, filter);
		}
	}
	
	protected void onUnRegisterReceiver(){
		mGroupName.unregisterReceiver(mReceiver);
	}
	
	
	protected void onSave(String GroupName){
		if(TextUtils.isEmpty(GroupName.trim())){
			mToast.showToast(R.string.group_name_null_prompt);
		}else{
			this.GroupName = GroupName;
			mGroupName.onShowProgressDialog();
			byte[] data = mJsonManager.getUpdateGroupChatNameJson(GroupId, GroupName);
			mApplication.getTcpManager().onAddSendData(true, data);
		}
	}
	
	// restores the last accepted name when the input exceeds 8 characters
	protected void inputName(EditText group_edit,String str){
		// Trimmed length is checked, so surrounding spaces don't count. On a ninth character the
		// last accepted name is written back, which fires onTextChanged again with a text that
		// passes.
		if(str.trim().length() > 8){
			group_edit.setText(GroupName);
		}else{
			GroupName = str;
		}
	}
	
	class GroupNameReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("org.talbenor.data.JsonClient.Action".equals(action)) {
				int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
				switch (type) {
				case 123:
					mGroupName.onCancelProgressDialog();
					// A result below 20000 is treated as success, and the name stored by onSave
					// then replaces the cached group name.
					if(mJsonManager.getJsonResult(intent.getStringExtra("org.talbenor.data.JsonClient.json")) < 20000){
						mApplication.getGroupData().getGroupMap(GroupId).setGroupName(GroupName);
						mGroupName.finish();
						mToast.showToast(R.string.set_group_name_success_prompt);
					}else{
						mToast.showToast(R.string.set_group_name_failure_prompt);
					}
					break;
				default:
					break;
				}
			}
		}
	}

}
