/*
 * Backs the QR share screen. It reads "template_id" from the intent (defaulting to 0), looks up
 * that template, and feeds the activity the sizes, texts and QR bitmap it shows. The QR encodes
 * the template's share url, and the same url goes to ShareLogic with a title built from the team
 * name when sharing. mBitmap is owned here and recycled in onDestroy.
 */
package com.lanvelin.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.lanvelin.R;
import com.lanvelin.order.TempItem;

import java.io.File;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.EncodingUtils;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.PictureLogic;

public class ShareInfoLogic {
	private ShareInfoActivity mActivity;
	private TeamApplication mApp;
	private TeamToast mToast;

	private PictureLogic mPictureLogic;
	private FileLogic mFileLogic;
	private Bitmap mBitmap;
	private final int tid;
	private TempItem item;
	private ShareLogic mShareLogic;
	
	public ShareInfoLogic(ShareInfoActivity mActivity) {
		this.mActivity = mActivity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		this.tid = mActivity.getIntent().getIntExtra("template_id", 0);
		this.item = mApp.getTempData().getTempMap(tid);
		this.mFileLogic = new FileLogic();
		this.mPictureLogic = new PictureLogic();
		this.mToast = TeamToast.getToast(mActivity);
		this.mShareLogic = ShareLogic.getInstance(mApp);
	}

	protected ShareData getShareData() {
		return mShareLogic.getOrderShare();
	}

	protected void onInitData() {
		int sWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
		int code_layout_margin = mActivity.getResources().getDimensionPixelOffset(R.dimen.code_layout_margin);
		int code_margin = mActivity.getResources().getDimensionPixelOffset(R.dimen.code_margin);
		// Screen width minus both margins on each side. A 1080 px screen with margins 20 and 30
		// gives 1080 - (40 + 60) = 980, which is used for both the image size and the QR bitmap
		// size.
		sWidth = sWidth - (code_layout_margin*2+ code_margin*2);
		mActivity.onSetLayoutParams(sWidth);
		mActivity.onShowName(item.getTname());
		mActivity.onShowTeamName(mApp.getUserInfo().getTeam_name());
		this.mBitmap = EncodingUtils.createQRCode(item.getShare_url(), sWidth,
				sWidth, null);
		mActivity.onShowBitmap(mBitmap);
	}

	protected void onDestroy() {
		if (mBitmap != null) {
			mBitmap.recycle();
		}
	}

	protected void onSave(View mView) {
		mView.setDrawingCacheEnabled(true);
		// Needs the drawing cache enabled first; the cache is copied into a bitmap for saving.
		Bitmap bitmap = Bitmap.createBitmap(mView.getDrawingCache());
		String mUrl = MediaStore.Images.Media.insertImage(
				mActivity.getContentResolver(), bitmap, "", "");
		String mPath = mPictureLogic.getPicturePath(mActivity, mUrl);
		// When the media store path cannot be resolved, the bitmap is written as a PNG named by
		// the current system time into DCIM/Camera. Success is then judged by whether that file
		// exists.
		if (TextUtils.isEmpty(mPath)) {
			String mCamera = Environment.getExternalStorageDirectory()
					+ "/DCIM/Camera/" + mApp.getSystermTime() + ".png";
			File mFile = mFileLogic.onWriteFile(mCamera, 100, bitmap);
			mPath = mFile.getPath();
			if (!mFile.exists()) {
				mToast.showToast("保存失败");
			} else {
				mToast.showToast("保存到相册：" + mPath);
				sendBroadcast(mPath);
			}
		} else {
			mToast.showToast("保存到相册：" + mPath);
			sendBroadcast(mPath);
		}
		// Recycled in every branch, after both the media store insert and the fallback write have
		// used it.
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	private void sendBroadcast(String mPath) {
		// Asks the media scanner to index the file so it appears in the gallery.
		mActivity.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
						+ mPath)));
	}

	protected void onShare(ShareId mShareId) {
		String share_url = item.getShare_url();
		// Team name "Blue" and template name "Trip" give the title "Blue【Trip】".
		String title = mApp.getUserInfo().getTeam_name() + "【"+ item.getTname() + "】";
		mShareLogic.onShareOrder(mActivity, mShareId,title,share_url,null);
	}
}
