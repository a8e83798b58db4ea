/*
 * Saves a rendered QR card to the device gallery and starts sharing a selected template through
 * the shared ShareLogic. onSave snapshots a view, asks MediaStore to store it, and falls back to
 * writing a PNG under DCIM/Camera when no file path comes back; each successful save ends with a
 * media scanner broadcast. onShare turns a list position into a template via the application's
 * TempData and builds the share title from the team and template names.
 */
package com.lanvelin.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.lanvelin.order.TempItem;

import java.io.File;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.PictureLogic;

public class ShareCodeLogic {

	private TeamApplication mApp;
	private ShareCodeActivity mActivity;
	private PictureLogic mPictureLogic;
	private FileLogic mFileLogic;
	private ShareLogic mShareLogic;

	private TeamToast mToast;

	public ShareCodeLogic(ShareCodeActivity activity) {
		this.mActivity = activity;
		this.mApp = (TeamApplication) activity.getApplication();
		// ShareLogic is obtained via getInstance with the application, so getShareData reads the
		// order share held by that shared instance.
		this.mShareLogic = ShareLogic.getInstance(mApp);
		this.mFileLogic = new FileLogic();
		this.mPictureLogic = new PictureLogic();
		this.mToast = TeamToast.getToast(activity);
	}

	protected ShareData getShareData(){
		return mShareLogic.getOrderShare();
	}
	
	/**
	 * The drawing cache is enabled first because getDrawingCache supplies the pixels that
	 * createBitmap copies into the saved image.
	 */
	protected void onSave(View layout) {
		layout.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(layout.getDrawingCache());

		// insertImage returns a content URI string, which PictureLogic maps to a file path; an
		// empty result sends the code to the manual file fallback below.
		String photoPath = MediaStore.Images.Media.insertImage(
				mActivity.getContentResolver(), bitmap, "", "");
		String strImagePath = mPictureLogic.getPicturePath(mActivity,
				photoPath);

		if (TextUtils.isEmpty(strImagePath)) {
			// The file name comes from getSystermTime, and the bitmap is written at quality 100.
			String cameraPath = Environment.getExternalStorageDirectory()
					+ "/DCIM/Camera/" + mApp.getSystermTime() + ".png";
			File mFile = mFileLogic.onWriteFile(cameraPath, 100, bitmap);
			strImagePath = mFile.getPath();
			// Only an existing file counts as saved; otherwise the toast carries no path and no
			// scan is requested.
			if (!mFile.exists()) {
				mToast.showToast("保存失败");
			} else {
				mToast.showToast("保存到相册：" + strImagePath);
				sendBroadcast(strImagePath);
			}

		} else {
			mToast.showToast("保存到相册：" + strImagePath);
			sendBroadcast(strImagePath);
		}

		// The bitmap is recycled only after both the gallery insert and any file write have used
		// it.
		if (bitmap != null) {
			bitmap.recycle();
		}

	}

	private void sendBroadcast(String path) {
		mActivity.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
						+ path)));
	}

	/**
	 * The position indexes TempData's template list, the same lookup the menu adapter uses for its
	 * rows; for team "A" and template "B" the title is "A【B】".
	 */
	protected void onShare(int position, ShareId shareId) {
		int tid = mApp.getTempData().getTempListItem(position);
		TempItem tItem = mApp.getTempData().getTempMap(tid);
		mShareLogic.onShareOrder(mActivity, shareId, mApp.getUserInfo().getTeam_name()+"【"+tItem.getTname()+"】", 
				tItem.getShare_url(), null);
	}

}
