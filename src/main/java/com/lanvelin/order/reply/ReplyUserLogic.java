/*
 * The constructor passes the current user's id to the picker's onAddOptional. Saving returns the
 * chosen ids under SelectList with result_code_select_user, which the reply logics route to
 * onShowUser.
 */
package com.lanvelin.order.reply;

import android.content.Intent;

import java.util.ArrayList;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;

public class ReplyUserLogic {

	private ReplyUserActivity mActivity;
	private TeamApplication mApp;
	
	public ReplyUserLogic(ReplyUserActivity activity){
		this.mActivity = activity;
		mApp = (TeamApplication) activity.getApplication();
		mActivity.onAddOptional(mApp.getUserInfo().getUserId());
	}
	
	protected void onClickSave(ArrayList<Integer> mList){
		Intent intent = new Intent();
		intent.putIntegerArrayListExtra("SelectList", mList);
		mActivity.setResult(IntentKey.result_code_select_user, intent);
		mActivity.finish();
	}
}
