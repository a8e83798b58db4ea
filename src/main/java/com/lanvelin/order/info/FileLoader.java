/*
 * Uploads either images or files for one order item through PicAndFileUpload. When the upload
 * reports completion through the UploadInterface callback, it closes the upload dialog and queues
 * an update packet for that item on the application's TCP manager. One of the two loader methods
 * must run before the callback, because the callback reads the upload and order item they store. A
 * second loader call replaces both before the first upload finishes.
 */
package com.lanvelin.order.info;

import android.app.Activity;

import com.quadalix.cn.apply.pic.PicAndFileUpload;
import com.quadalix.cn.apply.pic.PicAndFileUploadManager;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class FileLoader implements PicAndFileUploadManager.UploadInterface{

	private PicAndFileUpload mUpload;
	
	private Activity mActivity;
	private TeamApplication mApp;
	private OrderPackage mPackage;
	
	/**
	 * The order item from the latest loader call; onUploadComplete builds its update packet from
	 * it.
	 */
	private OrderItem mOrderItem = null;
	
	public FileLoader(Activity activity) {
		mActivity = activity;
		mApp = (TeamApplication)activity.getApplication();
		mPackage = OrderPackage.getInstance(mApp);
	}
	
	protected void onPicLoader(OrderItem item, ArrayList<ImageUrlItem> pathList, int pic_type){
		mOrderItem = item;
    	mUpload = new PicAndFileUpload(mActivity, pathList, null, this);
    	mUpload.onUpload();
    }
    
    protected void onFileLoader(OrderItem item, ArrayList<FileItemData> filePaths, int pic_type){
    	mOrderItem = item;
    	mUpload = new PicAndFileUpload(mActivity, null, filePaths, this);
    	mUpload.onUpload();
    }
	
	@Override
	public void onUploadComplete() {
		mUpload.cancelDialog();
		
		// Builds the update bytes for the stored item and hands them to the TCP manager's send
		// queue, which is passed false.
		byte[] updata = mPackage.onUpdateLanveLinInfo(mOrderItem, 6);
		mApp.getTcpManager().onAddSendData(false, updata);
	}
	
}
