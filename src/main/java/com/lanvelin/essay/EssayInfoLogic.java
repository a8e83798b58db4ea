/*
 * Backs the essay page: it reads the essay passed in the intent, gives its URL to the activity and
 * shares it through ShareLogic. When loading fails it removes the essay locally and returns it to
 * the caller with a delete result.
 */
package com.lanvelin.essay;

import android.content.Intent;

import com.lanvelin.share.ShareData;
import com.lanvelin.share.ShareId;
import com.lanvelin.share.ShareLogic;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class EssayInfoLogic {
	
	private EssayInfoActivity mActivity;
	private TeamApplication mApp;
	private ShareLogic mShareLogic;
	private EssayItem mEssayItem;
	private TeamToast mToast;
	
	public EssayInfoLogic(EssayInfoActivity mActivity){
		this.mActivity = mActivity;
		mApp = (TeamApplication) mActivity.getApplication();
		mShareLogic = ShareLogic.getInstance(mApp);
		mEssayItem = mActivity.getIntent().getParcelableExtra("essay_item");
		mToast = TeamToast.getToast(mActivity);
	}
	
	protected ShareData getEssayShare(){
		return mShareLogic.getEssayShare();
	}
	
	protected void onInitData(){
		mActivity.loadUrl(mEssayItem.getUrl());
	}
	
	protected void onShare(ShareId mShareId){
		mShareLogic.onShareEssay(mActivity, mShareId, mEssayItem, null);
	}
	
	/**
	 * Shows a toast, deletes the essay's row for the current team and user, returns the essay
	 * under the delete result code, and closes the screen.
	 */
	protected void onLoadErr(){
		mToast.showToast("文章已删除");
		int team_id = mApp.getUserInfo().getTeamId();
		int user_id = mApp.getUserInfo().getUserId();
		mApp.getSQLiteHelper().deleteEssayInfo(mApp, team_id, user_id, mEssayItem.getId());
		Intent data = new Intent();
		data.putExtra("essay_item", mEssayItem);
		mActivity.setResult(IntentKey.result_code_essay_delete, data);
		mActivity.finish();
	}

}
