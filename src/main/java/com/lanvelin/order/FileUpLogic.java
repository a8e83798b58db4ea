/*
 * Uploads the local images and files attached to a list of form views, one at a time, and calls
 * the caller back once every view has been walked. onFileUpload starts at view 0. onSetCreateView
 * picks the current view, and onSetUpLoad walks that view's image or file list by index. The
 * FileUpListener callbacks then write the returned URLs into the item and advance the index. The
 * chain therefore runs through async callbacks rather than a loop, sharing view_index, isStop and
 * mFileUpAsyncTask between steps. A failure or a missing server URL ends the chain without calling
 * onFileUpComplete.
 */
package com.lanvelin.order;

import android.app.Activity;
import android.text.TextUtils;

import com.quadalix.dialog.RoundProgressDialog;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.lanvelin.R;
import com.lanvelin.order.create.CreateView;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class FileUpLogic {

	private TeamApplication mApp;
	private TeamToast mToast;
	private Activity mActivity;
	private OnFileUpListener mFileUpListener;
	private RoundProgressDialog mProgressDialog;
	private FileUpListener listener;
	
	private FileUpAsyncTask mFileUpAsyncTask;
	private ArrayList<CreateView> mCreateViewList;
	/**
	 * Index into mCreateViewList of the view being uploaded; the callbacks read it to know which
	 * view's item receives the returned URL.
	 */
	private int view_index;
	/**
	 * Set by the dialog's cancel; checked before each upload starts, and used by onFailed to
	 * choose between the cancel and failure messages.
	 */
	private boolean isStop;
	
	public FileUpLogic(Activity mActivity,OnFileUpListener mFileUpListener) {
		super();
		this.mActivity = mActivity;
		this.mFileUpListener = mFileUpListener;
		mApp = (TeamApplication) mActivity.getApplicationContext();
		mToast = TeamToast.getToast(mActivity);
		listener = new FileUpListener();
		mProgressDialog = new RoundProgressDialog(mActivity, listener);
	}
	
	public void onFileUpload(ArrayList<CreateView> mCreateViewList){
		this.mCreateViewList = mCreateViewList;
		// Reset so that a cancel from an earlier run does not block this one.
		isStop = false;
		onSetCreateView(0);
	}
	
	/**
	 * Once the index passes the end, shows the submitting dialog and reports completion; an empty
	 * list goes straight to completion.
	 */
	private void onSetCreateView(int view_index){
		if(mCreateViewList.size() > view_index){
			this.view_index = view_index;
			onSetUpLoad(0);
		
		}else{
			mProgressDialog.onShowDialog(mApp.getString(R.string.submit_text_doing));
			mFileUpListener.onFileUpComplete();
		}
	}
	
	/**
	 * Only image_type and file_type fields upload anything; other fields move to the next view.
	 * Example: a view with two images uploads index 0, its onComplete calls index 1, and then
	 * index 2 is past the size, so the next view starts.
	 */
	private void onSetUpLoad(int index){
		CreateView mView = mCreateViewList.get(view_index);
		OrderFieldItem item = mView.getOrderFieldItem();
		if (mView.getFieldItem().getFtype() == OrderClient.image_type) {
			if (item.getImageListSize() > index) {
				onUpLoadPic(index, item.getImageListItem(index));
			} else {
				onSetCreateView(view_index + 1);
			}
			
		} else if (mView.getFieldItem().getFtype() == OrderClient.file_type) {
			if (item.getFileListSize() > index) {
				onUpLoadFile(index, item.getFileListItem(index));
			} else {
				onSetCreateView(view_index + 1);
			}
			
		} else {
			onSetCreateView(view_index + 1);
		}
	}
	
	private void onUpLoadPic(int index , ImageUrlItem item){
		if (!isStop && !mActivity.isFinishing()) {
			if (!TextUtils.isEmpty(mApp.getUserInfo().getHttp_server_download_url())) {
				// An item whose URL already starts with the server download URL counts as uploaded
				// and is skipped by recursing to the next index.
				if (!item.getSmall_pic_url().startsWith(mApp.getUserInfo().getHttp_server_download_url())) {
					// The label uses index + 1, so the first picture shows as 1.
					mProgressDialog.showDialog("", mApp.getString(R.string.upload_pic_num, index + 1));
					// Type 2 tags a picture upload carrying the small and big URLs; the callbacks
					// branch on it.
					mFileUpAsyncTask = new FileUpAsyncTask(mApp, new String[] { item.getSmall_pic_url(), item.getBig_pic_url() }, index,
							2, listener);
					mFileUpAsyncTask.execute();
				} else {
					onSetUpLoad(index + 1);
				}
			} else {
				mProgressDialog.cancelDialog();
				mToast.showToast(R.string.upload_ret_failed);
			}

		} else {
			// Stopped or finishing activity: drop the running task instead of starting another.
			disConnect();
		}
	}
	
	private void onUpLoadFile(int index , FileItemData item){
		if (!isStop && !mActivity.isFinishing()) {
			if (!TextUtils.isEmpty(mApp.getUserInfo().getHttp_server_download_url())) {
				if (!item.getFilePath().startsWith(mApp.getUserInfo().getHttp_server_download_url())) {
					mProgressDialog.showDialog("", mApp.getString(R.string.upload_file_num, index + 1));
					mFileUpAsyncTask = new FileUpAsyncTask(mApp, new String[] { item.getFilePath() }, index,
							5, listener);
					mFileUpAsyncTask.execute();
				} else {
					onSetUpLoad(index + 1);
				}
			} else {
				mProgressDialog.cancelDialog();
				mToast.showToast(R.string.upload_ret_failed);
			}

		} else {
			disConnect();
		}
	}
	
	private void disConnect(){
		// Null until the first upload has started.
		if (mFileUpAsyncTask != null) {
			mFileUpAsyncTask.disConnect();
		}
	}
	
	public void onCancelDialog(){
		mProgressDialog.cancelDialog();
		disConnect();
	}
	
	/**
	 * One object serves as both the dialog's cancel listener and the upload task's callback.
	 */
	class FileUpListener implements RoundProgressDialog.CancelListener , FileUpAsyncTask.OnUpFileListener{

		@Override
		public void onCancel(String tag) {
			// Flag first, so any step that runs after this disconnects instead of uploading.
			isStop = true;
			disConnect();
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onFailed(int type, int index, String[] path) {
			// Does not advance the chain, so the remaining items are not uploaded.
			if (!mActivity.isFinishing()) {
				if (isStop) {
					mToast.showToast(R.string.upload_cancel);
				} else {
					mProgressDialog.cancelDialog();
					mToast.showToast(R.string.upload_ret_failed);
				}
			}
		}

		@Override
		public void onComplete(int type, int index, String[] path, String[] url) {
			// For pictures, url[0] replaces the small URL and url[1] the big one; the size check
			// guards the lookup before the chain moves to the next index.
			if (type == 2) {

				CreateView mView = mCreateViewList.get(view_index);
				OrderFieldItem mTaskFieldItem = mView.getOrderFieldItem();
				if (mTaskFieldItem.getImageListSize() > index) {
					ImageUrlItem item = mTaskFieldItem.getImageListItem(index);
					item.setSmall_pic_url(url[0]);
					item.setBig_pic_url(url[1]);
				}
				onSetUpLoad(index + 1);
			
			} else if (type == 5) {

				CreateView mView = mCreateViewList.get(view_index);
				OrderFieldItem mTaskFieldItem = mView.getOrderFieldItem();
				if (mTaskFieldItem.getFileListSize() > index) {
					mTaskFieldItem.getFileListItem(index).setFilePath(url[0]);
				}
				onSetUpLoad(index + 1);
			}
		}

		@Override
		public void onProgress(int type, int index, String[] path, int offset, long len) {
			if (type == 2) {
				mProgressDialog.onSetProgress(offset, mApp.getString(R.string.upload_pic_num, index + 1));
			} else if (type == 5) {
				mProgressDialog.onSetProgress(offset, mApp.getString(R.string.upload_file_num, index + 1));
			}
		}
	}
	
	/**
	 * Called when the last view has been processed.
	 */
	public interface OnFileUpListener{
		
		public void onFileUpComplete();
		
	}
}
