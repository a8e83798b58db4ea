/*
 * Downloads the original-size image at the first execute argument through Glide on a background
 * thread. Then, on the main thread, it shares the essay's title, intro and URL together with the
 * downloaded file through WeiXinApi. A failed download yields null, and nothing is shared.
 */
package com.lanvelin.share;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.lanvelin.essay.EssayItem;
import com.lanvelin.wxapi.WeiXinApi;

import java.io.File;

public class GetImageShareTask extends AsyncTask<String, Void, File> {

	private Activity mActivity;
	private WeiXinApi mWxApi;
	private ShareId mShareId;
	private EssayItem item;
	
	public GetImageShareTask(Activity mActivity, WeiXinApi mWxApi, ShareId mShareId, EssayItem item) {
		super();
		this.mActivity = mActivity;
		this.mWxApi = mWxApi;
		this.mShareId = mShareId;
		this.item = item;
	}

	@Override
	protected File doInBackground(String... params) {
		
		String imgUrl = params[0];
		
		File file = null;
		
		try {
			// get() blocks until the download finishes, which is only acceptable off the main
			// thread. Any failure is logged and leaves file null.
			file = Glide
					.with(mActivity)
					.load(imgUrl)
					.downloadOnly(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL)
					.get();
		} catch (Exception e) {
			Log.e("GetImageShareTask", "Image download failed: " + imgUrl, e);
		}
		
		return file;
	}
	
	protected void onPostExecute(File result) {
		super.onPostExecute(result);
		
		if(result != null){
			switch (mShareId) {
			// SHARE_LINE passes true and SHARE_Session passes false to onShareWeb. Every other
			// ShareId is ignored.
			case SHARE_LINE:
				mWxApi.onShareWeb(mActivity, true, item.getTitle(), item.getIntro(), item.getUrl(), result);
				break;
			case SHARE_Session:
				mWxApi.onShareWeb(mActivity, false, item.getTitle(), item.getIntro(), item.getUrl(), result);
				break;
			default:
				break;
			}
		}
	}
}
