/*
 * Deletes one image of an order field from the gallery and pushes the remaining list to the server
 * as a field update. When no images remain the gallery returns its data and closes; otherwise it
 * refreshes at a clamped index.
 */
package com.lanvelin.order.edit;

import android.content.Intent;
import android.os.Bundle;

import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;

import org.talbenor.data.TeamApplication;

public class PicEditLogic {
	
	private PicEditActivity mActivity;
	private TeamApplication mApp;
	private OrderPackage mPackage;
	private OrderItem mOrderItem;
	
	/**
	 * Field whose images are edited, read from "field_id" and defaulting to 0 when absent.
	 */
	private final int fid;
	
	public PicEditLogic(PicEditActivity mActivity){
		this.mActivity = mActivity;
		this.mApp = (TeamApplication)mActivity.getApplication();
		this.mPackage = OrderPackage.getInstance(mApp);
		this.mOrderItem = mActivity.getIntent().getParcelableExtra("order_item");
		this.fid = mActivity.getIntent().getIntExtra("field_id", 0);
	}

	/**
	 * The field's image list is fully replaced by the gallery's remaining URLs before the update
	 * packet is built.
	 */
	protected void onClickEidt(int index){
		mActivity.getImageData().removeImageUrls(index);
		OrderFieldItem item = mOrderItem.getFieldMap(fid);
		item.clearImageList();
		item.addAllImageList(mActivity.getImageData().getImageUrls());
		byte[] data = mPackage.onUpdateLanveLinInfo(mOrderItem, 6);
		mApp.getTcpManager().onAddSendData(false, data);
		if(mActivity.getImageData().getImageUrlsSize() == 0){
			Intent intent = new Intent();
	    	Bundle mBundle = new Bundle();
	    	mBundle.putParcelable("picData", mActivity.getImageData());
	    	intent.putExtras(mBundle);
			mActivity.setResult(ShowBigGalleryActivity.GALLERY_RESULT_CODE, intent);
			mActivity.finish();
		}else{
			// Keeps the shown position in range: with three images, deleting index 2 leaves two,
			// so 2 >= 2 gives index 1.
			int i = 0;
			if(index >= mActivity.getImageData().getImageUrlsSize()){
				i = mActivity.getImageData().getImageUrlsSize() - 1;
			}else{
				i = index;
			}
			mActivity.onNotifyDataSetChanged(i);
		}
	}

}
