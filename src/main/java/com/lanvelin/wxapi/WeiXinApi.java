package com.lanvelin.wxapi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanvelin.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.talbenor.data.DataClient;
import org.talbenor.log.TeamToast;

/**
 * Builds the WeChat web-page and text messages and sends them through the WeChat SDK, to a chat
 * (timeline false) or to the timeline (true). WeChat's answer arrives in WXEntryActivity.
 */
public class WeiXinApi {

	/** WeChat takes thumbnails up to 32 KB; 120 px JPEGs stay well under that. */
	private static final int THUMB_SIZE = 120;

	private Context mContext;
	private IWXAPI api;

	public WeiXinApi(Context mContext) {
		this.mContext = mContext;
		api = WXAPIFactory.createWXAPI(mContext, DataClient.weixin_id, false);
		api.registerApp(DataClient.weixin_id);
	}

	/**
	 * Shares a web page with the app's logo as its thumbnail.
	 */
	public void onShareWeb(Activity mActivity, boolean timeline, String title, String desc, String url) {
		Bitmap mBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.share_logo);
		onSendWeb(mActivity, timeline, title, desc, url, mBitmap);
	}

	/**
	 * Shares a web page with the downloaded picture as its thumbnail; an unreadable file shares
	 * without one.
	 */
	public void onShareWeb(Activity mActivity, boolean timeline, String title, String desc, String url, File thumb) {
		Bitmap mBitmap = thumb == null ? null : BitmapFactory.decodeFile(thumb.getPath());
		onSendWeb(mActivity, timeline, title, desc, url, mBitmap);
	}

	public void onShareText(boolean timeline, String text) {
		if (!onCheckInstalled(mContext)) {
			return;
		}
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		WXMediaMessage msg = new WXMediaMessage(textObj);
		msg.description = text;

		onSendReq(mContext, "text", msg, timeline);
	}

	private void onSendWeb(Context context, boolean timeline, String title, String desc, String url, Bitmap mBitmap) {
		if (!onCheckInstalled(context)) {
			if (mBitmap != null) {
				mBitmap.recycle();
			}
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;

		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = desc;
		if (mBitmap != null) {
			Bitmap thumbBmp = Bitmap.createScaledBitmap(mBitmap, THUMB_SIZE, THUMB_SIZE, true);
			if (thumbBmp != mBitmap) {
				mBitmap.recycle();
			}
			msg.thumbData = bmpToByteArray(thumbBmp);
		}

		onSendReq(context, "webpage", msg, timeline);
	}

	private void onSendReq(Context context, String type, WXMediaMessage msg, boolean timeline) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = type + System.currentTimeMillis();
		req.message = msg;
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		if (!api.sendReq(req)) {
			TeamToast.getToast(context).showToast("分享失败");
		}
	}

	private boolean onCheckInstalled(Context context) {
		if (!api.isWXAppInstalled()) {
			TeamToast.getToast(context).showToast("未安装微信，无法分享");
			return false;
		}
		return true;
	}

	/**
	 * Compresses the thumbnail to JPEG and recycles it.
	 */
	private byte[] bmpToByteArray(Bitmap bmp) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 85, output);
		bmp.recycle();
		return output.toByteArray();
	}
}
