/*
 * Downloads an image by URL on a background thread through Glide and, back on the UI thread, saves
 * it into the device gallery and shows a toast with the outcome. doInBackground returns the
 * downloaded File or null. onPostExecute inserts that file into the MediaStore. If no file path
 * can be resolved for the new entry, it copies the file into DCIM/Camera instead. Each successful
 * save ends with a media-scanner broadcast for the saved path.
 */
package com.quadalix.cn.pic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileNotFoundException;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.PictureLogic;

public class GetImageCacheTask extends AsyncTask<String, Void, File>{

	private Activity mActivity;
	private PictureLogic mPictureLogic;
	private FileLogic mFileLogic;
	private TeamApplication mApp;
	private TeamToast mToast;

	public GetImageCacheTask(Activity mActivity) {
		this.mActivity = mActivity;
		mPictureLogic = new PictureLogic();
		mFileLogic = new FileLogic();
		mToast = TeamToast.getToast(mActivity);
		mApp = (TeamApplication) mActivity.getApplication();
	}

	@Override
	protected File doInBackground(String... params) {
		File file = null;
		String imgUrl = params[0];
		try {
			// get() blocks until the download finishes. Any exception leaves file null, which
			// onPostExecute reports as a failed save.
			file = Glide.with(mActivity).load(imgUrl).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
		} catch (Exception e) {
		}
		return file;
	}

	@Override
	protected void onPostExecute(File result) {
		super.onPostExecute(result);
		if (result == null) {
			mToast.showToast("保存失败");
		}else {
			try {
				// Throws FileNotFoundException when the downloaded file cannot be read, and the
				// catch below turns that into the failure toast.
				String url = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), result.getPath(), "", "");
				String path = mPictureLogic.getPicturePath(mActivity,url);
				// An empty path means the new MediaStore entry could not be mapped to a file, so
				// the file is copied directly instead. The copy is then confirmed by checking that
				// the target exists.
				if (TextUtils.isEmpty(path)) {
					path = android.os.Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + mApp.getSystermTime() + ".png";
					mFileLogic.copyFolder(result.getPath(), path);
					if (!new File(path).exists()) {
						mToast.showToast("保存失败");
					} else {
						mToast.showToast("保存到相册：" + path);
						sendBroadcast(path);
					}
				} else {
					mToast.showToast("保存到相册：" + path);
					sendBroadcast(path);
				}
			} catch (FileNotFoundException e ) {
				mToast.showToast("保存失败");
			}
		}
	}

	/**
	 * Asks the media scanner to index the saved file so it shows up in the gallery.
	 */
	private void sendBroadcast(String path) {
		mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + path)));
	}
}
