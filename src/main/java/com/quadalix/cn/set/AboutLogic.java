/*
 * Holds the about screen's decisions. It compares the installed version code with the last version
 * recorded in the application, chooses what AboutActivity shows, starts the download of a newer
 * package and opens the downloaded file for install. It also routes share and website actions. It
 * reaches the screen only through AboutActivity's protected methods.
 */
package com.quadalix.cn.set;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.quadalix.update.UpdateVerion;
import com.lanvelin.R;
import com.lanvelin.share.ShareData;
import com.lanvelin.share.ShareId;
import com.lanvelin.share.ShareLogic;

import java.io.File;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.system.AndroidSystem;

public class AboutLogic {
	
	private AboutActivity mActivity;
	private TeamApplication mApp;
	private ShareLogic mShareLogic;
	private UpdateVerion mUpdateVerion;

	private TeamToast mToast;

	public AboutLogic(AboutActivity activity){
		this.mActivity = activity;
		this.mApp = (TeamApplication)mActivity.getApplication();
		this.mUpdateVerion = new UpdateVerion(activity);
		this.mToast = TeamToast.getToast(activity);
		this.mShareLogic = ShareLogic.getInstance(mApp);
	}

	protected ShareData getShareData(){
		return mShareLogic.getAboutShare();
	}

	protected void initData() {
		int iVers = AndroidSystem.getInstance().getiVersionCode(mApp);
		String version = AndroidSystem.getInstance().getVersionName(mApp);

		// Example: a recorded last version of 12 against an installed code of 10 shows the red
		// update-available text; at 10 or below, the version name is shown instead.
		if(mApp.getLastVersionInfo().getLast_version() > iVers){
			mActivity.onShowUpdateVersion(Color.RED,R.string.update_have_text);
		}else{
			mActivity.onShowUpdateVersion(version);
		}

		mActivity.onShowVersion(mActivity.getString(R.string.app_name_text,version));
	}
	
	protected void onUpdate(UpdateVerion.UpdateListener listener){
		mUpdateVerion.setListener(listener);
		// The listener is set before the download starts so the result can reach onUpdateResult.
		mUpdateVerion.onUpdate(mApp.getLastVersionInfo().getLast_version_url());
	}

	protected void onShowUpdateDialog(){
		int iVers = AndroidSystem.getInstance().getiVersionCode(mApp);
		// This is the same comparison as initData, checked again on each tap; an equal or older
		// recorded version gives a toast and no prompt.
		if(mApp.getLastVersionInfo().getLast_version() > iVers){
			mActivity.onShowUpdateDialog();
		}else{
			mToast.showToast(R.string.update_version_hint);
		}
	}

	protected void onUpdateResult(String path){
		// An empty or null path is treated as a failed download.
		if(TextUtils.isEmpty(path)){
			mToast.showToast(R.string.update_version_failure_hint);
		}else{
			File file = new File(path);
			Intent commandIntent = new Intent(Intent.ACTION_VIEW);
			commandIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			mActivity.startActivity(commandIntent);
		}
	}

	protected void onShare(ShareId id){
		mShareLogic.onShareApp(mActivity,id,null);
	}

	protected void onWebsite(){
		Intent intent= new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse("http://www.website.example/");
		intent.setData(content_url);
		mActivity.startActivity(intent);
	}

}
