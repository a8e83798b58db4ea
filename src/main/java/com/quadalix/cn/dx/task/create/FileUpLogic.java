/*
 * Uploads the local images and files of a task form's fields one at a time, then tells the caller
 * through OnFileUpListener.onFileUpComplete. view_index and the item index walk the CreateView
 * list: each finished upload calls onSetUpLoad with the next index, and when a field runs out the
 * walk moves on to the next field. Items whose path already starts with the download URL are
 * skipped, and the returned remote URLs are written back into the items. A failure, or a cancel
 * from the progress dialog, ends the walk without reaching onFileUpComplete.
 */
package com.quadalix.cn.dx.task.create;

import android.app.Activity;
import android.text.TextUtils;

import com.quadalix.cn.dx.task.DxTaskFieldItem;
import com.quadalix.dialog.RoundProgressDialog;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.lanvelin.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class FileUpLogic {
	
	private TeamApplication mApp;
	private Activity mActivity;
	private TeamToast mToast;
	
	private FileUpListener listener;
	private FileUpAsyncTask mFileUpAsyncTask;
	private OnFileUpListener mFileUpListener;
	
	private RoundProgressDialog mProgressDialog;
	
	/**
	 * Set by either cancel path and checked before each new upload starts.
	 */
	private boolean isStop;
	private ArrayList<CreateView> mCreateViewList;
	/**
	 * Index of the field being processed, shared with the listener callbacks; only one
	 * FileUpAsyncTask is in flight at a time.
	 */
	private int view_index;
	
	public FileUpLogic(Activity mActivity, OnFileUpListener mFileUpListener) {
		super();
		this.mActivity = mActivity;
		this.mFileUpListener = mFileUpListener;
		mApp = (TeamApplication) mActivity.getApplicationContext();
		mToast = TeamToast.getToast(mActivity);
		listener = new FileUpListener();
		mProgressDialog = new RoundProgressDialog(mActivity, listener);
	}
	
	/**
	 * Example with fields [images with 2 items, text]: image 0 uploads, and onComplete calls
	 * onSetUpLoad(1) for image 1. onSetUpLoad(2) then moves to field 1, which has no attachments,
	 * so onSetCreateView(2) finds the list exhausted and finishes.
	 */
	public void onFileUpload(ArrayList<CreateView> list){
		this.mCreateViewList = list;
		isStop = false;
		onSetCreateView(0);
	}
	
	private void onSetCreateView(int index){
		// Past the last field, the dialog switches to the submitting message and is not closed
		// here.
		if(mCreateViewList.size() > index){
			view_index = index;
			onSetUpLoad(0);
		}else{
			mProgressDialog.onShowDialog(mApp.getString(R.string.submit_text_doing));
			mFileUpListener.onFileUpComplete();
		}
	}
	
	private void onSetUpLoad(int index){
		CreateView mView = mCreateViewList.get(view_index);
		DxTaskFieldItem item = mView.getDxTaskFieldItem();
		//本地附件
		if(mView.getFieldItem().getFtype() == 5){
			if(item.getImageListSize() > index){
				onUpLoadPic(index, item.getImageListItem(index));
			}else{
				onSetCreateView(view_index + 1);
			}
		}else if(mView.getFieldItem().getFtype() == 6){
			if(item.getFileListSize() > index){
				onUpLoadFile(index, item.getFileListItem(index));
			}else{
				onSetCreateView(view_index + 1);
			}
		}else{
			onSetCreateView(view_index + 1);
		}
	}
	
	private void onUpLoadPic(int index,ImageUrlItem item){
		// Checked before each upload, so a stop between items halts the walk.
		if(isStop || mActivity.isFinishing()){
			disConnect();
			return;
		}
		String http_url = mApp.getUserInfo().getHttp_server_download_url();
		// Without a download base no item can be recognised as already uploaded, so the walk stops
		// with a failure toast.
		if(TextUtils.isEmpty(http_url)){
			mProgressDialog.cancelDialog();
			mToast.showToast(R.string.upload_ret_failed);
			return;
		}
		
		// A small URL that already starts with the download base was uploaded earlier; it is
		// skipped by moving synchronously to the next index.
		if(!item.getSmall_pic_url().startsWith(http_url)){
			mProgressDialog.showDialog("", mApp.getString(R.string.upload_pic_num, (index + 1)));
			// The small and big pictures go up together as one type 2 request.
			mFileUpAsyncTask = new FileUpAsyncTask(mApp, new String[]{item.getSmall_pic_url(),item.getBig_pic_url()},
					index, 2, listener);
			mFileUpAsyncTask.execute();
		}else{
			onSetUpLoad(index + 1);
		}
	}
	
	private void onUpLoadFile(int index,FileItemData item){
		if(isStop|| mActivity.isFinishing()){
			disConnect();
			return;
		}
		String http_url = mApp.getUserInfo().getHttp_server_download_url();
		if(TextUtils.isEmpty(http_url)){
			mProgressDialog.cancelDialog();
			mToast.showToast(R.string.upload_ret_failed);
			return;
		}
		if(!item.getFilePath().startsWith(http_url)){
			mProgressDialog.showDialog("", mApp.getString(R.string.upload_file_num, (index + 1)));
			mFileUpAsyncTask = new FileUpAsyncTask(mApp, new String[]{item.getFilePath()},
					index, 5, listener);
			mFileUpAsyncTask.execute();
		}else{
			onSetUpLoad(index + 1);
		}
	}
	
	private void disConnect(){
		if(mFileUpAsyncTask != null){
			mFileUpAsyncTask.disConnect();
		}
	}
	
	public void onCancelDialog(){
		isStop = true;
		mProgressDialog.cancelDialog();
		disConnect();
	}
	
	class FileUpListener implements FileUpAsyncTask.OnUpFileListener, RoundProgressDialog.CancelListener{

		@Override
		public void onFailed(int type, int index, String[] path) {
			// Returns silently if the activity is closing; otherwise the walk ends here and no
			// next upload is started.
			if(mActivity.isFinishing()){
				return;
			}
			// After a user stop, both cancel paths have already closed the dialog, so only the
			// cancel message is shown.
			if(isStop){ 
				mToast.showToast(R.string.upload_cancel);
			}else{
				mProgressDialog.cancelDialog();
				mToast.showToast(R.string.upload_ret_failed);
			}
		}

		@SuppressWarnings("unused")
		@Override
		public void onComplete(int type, int index, String[] path,String[] url) {
			// Writes the remote URLs into the item so a later run skips it, then continues with
			// the next item in the same field.
			if(type == 2){
				CreateView mView = mCreateViewList.get(view_index);
				DxTaskFieldItem mTaskFieldItem = mView.getDxTaskFieldItem();
				if(mTaskFieldItem.getImageListSize() > index){
					ImageUrlItem item = mTaskFieldItem.getImageListItem(index);
					item.setSmall_pic_url(url[0]);
					item.setBig_pic_url(url[1]);
				}
            	onSetUpLoad(index + 1);
			}else if(type == 5){
				CreateView mView = mCreateViewList.get(view_index);
				DxTaskFieldItem mTaskFieldItem = mView.getDxTaskFieldItem();
				if(mTaskFieldItem.getFileListSize() > index){
					FileItemData item = mTaskFieldItem.getFileListItem(index);
					item.setFilePath(url[0]);
				}
            	onSetUpLoad(index + 1);
			}
		}

		@SuppressWarnings("unused")
		@Override
		public void onProgress(int type, int index, String[] path,int offset,long len) {
			// offset is already a percent, computed by FileUpAsyncTask.
			if(type == 2){
				mProgressDialog.onSetProgress(offset, mApp.getString(R.string.upload_pic_num, (index + 1)));
			}else if(type == 5){
				mProgressDialog.onSetProgress(offset, mApp.getString(R.string.upload_file_num, (index + 1)));
			}
		}
		
		@Override
		public void onCancel(String tag) {
			isStop = true;
			disConnect();
			mProgressDialog.cancelDialog();
		}
	}
	
	public interface OnFileUpListener{
		void onFileUpComplete();
	}
}
