package com.lanvelin.order.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.lanvelin.pic.GalleryActivity;

/**
 * Shows an order field's images in a gallery; deleting is possible only when the "add" extra is
 * true, and finishing returns the current image data with GALLERY_RESULT_CODE.
 */
public class PicEditActivity extends GalleryActivity {

	private PicEditLogic mLogic;
	private boolean isEdit;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PicData mImageData = getIntent().getParcelableExtra("picData");
		isEdit = getIntent().getBooleanExtra("add", false);
		setImageData(mImageData);
		onShowDeteleVisibility(View.VISIBLE);
		mLogic = new PicEditLogic(this);
		onShowDeteleVisibility(isEdit == false ? View.GONE : View.VISIBLE);
	}

	/**
	 * Taps delete an image only in edit mode; otherwise they are ignored.
	 */
	@Override
	public void onClickGallery(int index) {
		if(isEdit){
			mLogic.onClickEidt(index);
		}
	}
	

	@Override
	public void onClickFinish() {
		Intent data = new Intent();
    	Bundle mBundle = new Bundle();
    	mBundle.putParcelable("picData", getImageData());
    	data.putExtras(mBundle);
    	setResult(ShowBigGalleryActivity.GALLERY_RESULT_CODE, data);
		finish();
	}
	
}
