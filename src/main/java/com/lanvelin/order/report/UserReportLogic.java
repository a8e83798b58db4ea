/*
 * Backs the member picker. It reads the ids to exclude from the user_list extra and the current id
 * from Staff_Id. It fills the picker with department staff not in that list, marks the current id
 * as selected, and returns the tapped id as the activity result.
 */
package com.lanvelin.order.report;

import android.content.Intent;
import android.os.Handler;

import java.util.ArrayList;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;

public class UserReportLogic {

	private TeamApplication mApp;
	private UserReportActivity mActivity;
	
	private Handler mHandler = new Handler();
	
	private ArrayList<Integer> mUserList;
	private int user_id;
	
	public UserReportLogic(UserReportActivity mActivity){
		this.mActivity = mActivity;
		mApp = (TeamApplication) mActivity.getApplication();
		mUserList = mActivity.getIntent().getIntegerArrayListExtra("user_list");
		// Defaults to 0 when the Staff_Id extra is absent.
		user_id = mActivity.getIntent().getIntExtra("Staff_Id", 0);
	}
	
	protected void onInitData(){
		for(int i = 0; i < mApp.getDepartData().getDepartStaffSize(); i++){
			int uid = mApp.getDepartData().getDepartStaffItem(i);
			if(!mUserList.contains(uid))
				mActivity.onAddOptional(uid);
		}
		mActivity.onAddSelectList(user_id);
	}
	
	protected void onClickSave(ArrayList<Integer> mList){
		
	}
	
	protected void onItemClick(int user_id){
		// The result is sent 200 ms later on the handler of the thread that built this object, and
		// then the activity finishes.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Intent data = new Intent();
				data.putExtra("Staff_Id", user_id);
				mActivity.setResult(IntentKey.result_code_select_user, data);
				mActivity.finish();
			}
		}, 200);
	}
}
