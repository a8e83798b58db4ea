/*
 * Carries out the settings actions. It reports the picture cache size, clears Glide's disk cache
 * and the picture and exception files on a worker thread, and signs the user out. The Handler is
 * created along with the object on the UI thread, so results posted from the worker update the
 * screen there.
 */
package com.quadalix.cn.set;

import android.content.Intent;
import android.os.Handler;

import com.quadalix.WelcomeActivity;
import com.quadalix.cn.login.LoginItem;
import com.bumptech.glide.Glide;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.FileLogic;

public class SetLogic {
	
	private TeamApplication mApp;
	private SetActivity mActivity;
	private Handler handler = new Handler();
	private MyThread mThread;
	private FileLogic mFileLogic;
	
	public SetLogic(SetActivity activity){
		this.mActivity = activity;
		this.mApp = (TeamApplication)mActivity.getApplication();
		this.mFileLogic = new FileLogic();
	}
	
	protected void initData(){
		mActivity.onShowCacheNumber(mFileLogic.getAutoFileOrFilesSize(FileLogic.PIC_FILE));
	}
	
	protected void onSetLogout(){
    	LoginItem item = new LoginItem();
    	item.setUser_id(mApp.getUserInfo().getUserId());
    	// An empty password is saved for this user id in the local database before the app moves
    	// on to WelcomeActivity.
    	item.setPassword("");
    	mApp.getSQLiteHelper().updateLoginPassword(mApp, item);
		mApp.getExitOrAnnul().onAnnulToLogin();
		Intent intent = new Intent(mActivity,WelcomeActivity.class);
		mActivity.startActivity(intent);
	}
	
	protected void onClearCache(){
    	// A clear that is already running is interrupted before a new thread replaces it.
    	if (mThread != null) {
    		mThread.interrupt();
		}
    	mActivity.onShowProgressDialog();
    	mThread = new MyThread();
    	mThread.start();
	}
	
	
    private class MyThread extends Thread{

		@Override
		public void run() {
			super.run();
			
			Glide.get(mApp).clearDiskCache();
			try {
				mFileLogic.deleteFile(FileLogic.PIC_FILE, false);
				mFileLogic.deleteFile(FileLogic.EXCEPTION_FILE, false);
				// An interrupt that lands during this short sleep is caught and printed, and the
				// result below is still posted.
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					// The count is set to "0KB" without measuring the cache again.
					mActivity.onShowCacheNumber("0KB");
					mActivity.onCancelProgressDialog();
				}
			});
		}
    	
    }

}
