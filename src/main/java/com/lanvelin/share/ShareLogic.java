/*
 * Builds the lists of share targets that share menus display, and carries out a share once a
 * target is picked. Each get...Share method fills a fresh ShareData through onAddItem, and the
 * order of those calls sets the order in which the targets appear. The chosen ShareId then goes to
 * one of the onShare... methods. Depending on the target, these hand the share to the WeiXinApi or
 * TencentApi wrapper, to AndroidSystem's SMS or email helpers, or to a new activity. One lazily
 * created instance holds both wrappers, and both are built from the application context.
 */
package com.lanvelin.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanvelin.R;
import com.lanvelin.essay.EssayItem;
import com.lanvelin.tencent.TencentApi;
import com.lanvelin.wxapi.WeiXinApi;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;

import org.talbenor.logic.FileLogic;
import org.talbenor.system.AndroidSystem;

/**
 * Implements IUiListener so that it can serve as the fallback callback for QQ shares when a caller
 * passes a null listener.
 */
public class ShareLogic implements IUiListener {
	/**
	 * The sole instance, created on the first getInstance call and reused after that; the Context
	 * given on later calls is ignored.
	 */
	private static ShareLogic mLogic;
	
	private WeiXinApi mWxApi;
	private TencentApi mTApi;
	
	/**
	 * Private, so instances come only from getInstance. The wrappers get the application context,
	 * so they hold no reference to the calling Activity even though they live as long as the
	 * singleton.
	 */
	private ShareLogic(Context mContext){
		mWxApi = new WeiXinApi(mContext.getApplicationContext());
		mTApi = TencentApi.getInstance(mContext.getApplicationContext());
	}
	
	public static ShareLogic getInstance(Context mContext){
		if(mLogic == null){
			mLogic = new ShareLogic(mContext);
		}
		return mLogic;		
	}
	
	/**
	 * Returns five targets, the same set getOrderShare returns, so ShareMenu's six-per-page grid
	 * fits them on one page.
	 */
	public ShareData getAboutShare(){
		ShareData data = new ShareData();

		onAddItem(data, ShareId.SHARE_LINE, R.drawable.line_icon, "朋友圈");
		onAddItem(data, ShareId.SHARE_Session, R.drawable.session_icon, "微信好友");
		onAddItem(data, ShareId.SHARE_TO_QQ, R.drawable.qq_icon, "QQ好友");
		onAddItem(data, ShareId.SHARE_SMS, R.drawable.sms_icon, "短信");
		onAddItem(data, ShareId.SHARE_EMAIL, R.drawable.email_icon, "邮件");
		
		return data;
	}
	
	/**
	 * Leaves out SHARE_LINE, which onShareUserInfo has no case for, so four targets remain.
	 */
	public ShareData getUserInfoShare(){
		ShareData data = new ShareData();

		onAddItem(data, ShareId.SHARE_Session, R.drawable.session_icon, "微信好友");
		onAddItem(data, ShareId.SHARE_TO_QQ, R.drawable.qq_icon, "QQ好友");
		onAddItem(data, ShareId.SHARE_SMS, R.drawable.sms_icon, "短信");
		onAddItem(data, ShareId.SHARE_EMAIL, R.drawable.email_icon, "邮件");
		
		return data;
	}
	
	public ShareData getOrderShare(){
		ShareData data = new ShareData();

		onAddItem(data, ShareId.SHARE_LINE, R.drawable.line_icon, "朋友圈");
		onAddItem(data, ShareId.SHARE_Session, R.drawable.session_icon, "微信好友");
		onAddItem(data, ShareId.SHARE_TO_QQ, R.drawable.qq_icon, "QQ好友");
		onAddItem(data, ShareId.SHARE_SMS, R.drawable.sms_icon, "短信");
		onAddItem(data, ShareId.SHARE_EMAIL, R.drawable.email_icon, "邮件");
		
		return data;
	}
	
	/**
	 * Replaces SMS and email with SHARE_USER and SHARE_GROUP, which onShareEssay handles by
	 * starting in-app activities.
	 */
	public ShareData getEssayShare(){
		ShareData data = new ShareData();
		
		onAddItem(data, ShareId.SHARE_LINE, R.drawable.line_icon, "朋友圈");
		onAddItem(data, ShareId.SHARE_Session, R.drawable.session_icon, "微信好友");
		onAddItem(data, ShareId.SHARE_TO_QQ, R.drawable.qq_icon, "QQ好友");
		onAddItem(data, ShareId.SHARE_USER, R.drawable.user_icon, "团队成员");
		onAddItem(data, ShareId.SHARE_GROUP, R.drawable.group_icon, "群组");
		
		return data;
	}
	
	/**
	 * Fills in place the ShareItem that ShareData keeps for this id, then appends the id to the
	 * display list, so targets are listed in call order.
	 */
	private void onAddItem(ShareData data, ShareId mShareId, int drawable, String name) {
		ShareItem item = data.getShareMap(mShareId);
		item.setRsid(drawable);
		item.setName(name);
		data.addShareList(mShareId);
	}
	
	/**
	 * Shares a fixed message promoting the app. For QQ it sends a title, a summary, the logo file
	 * from getPath and a download link, with the caller's listener or this instance's empty
	 * callbacks. An id that has no case here, such as SHARE_USER, does nothing.
	 */
	public void onShareApp(Activity mActivity, ShareId mShareId, IUiListener listener){
		String title = "我正在使用【我加工单】，推荐给你";
		switch(mShareId){
		case SHARE_TO_QQ:
			String name = "我加工单-企业级智慧工单云服务管理平台";
			String url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.lanvelin";
			mTApi.onShareTencent(mActivity, title, name, getPath(mActivity), url, listener != null ? listener : this);
			break;
		case SHARE_LINE:
			// The boolean is true for SHARE_LINE and false for SHARE_Session below; only the
			// SHARE_LINE call passes an empty description.
			mWxApi.onShareWeb(mActivity, true, title, "", "http://a.app.qq.com/o/simple.jsp?pkgname=com.lanvelin");
			break;
		case SHARE_Session:
			mWxApi.onShareWeb(mActivity, false, title, "我加工单-企业级智慧工单云服务管理平台", "http://a.app.qq.com/o/simple.jsp?pkgname=com.lanvelin");
			break;
		case SHARE_SMS:
			AndroidSystem.getInstance().onSendMsg(mActivity, "", title + "。企业级智慧工单云服务管理平台。下载地址：http://a.app.qq.com/o/simple.jsp?pkgname=com.lanvelin");
			break;
		case SHARE_EMAIL:
			AndroidSystem.getInstance().onSendEmail(mActivity, "", title, title + "。企业级智慧工单云服务管理平台。下载地址：http://a.app.qq.com/o/simple.jsp?pkgname=com.lanvelin");
			break;
		}	
	}
	
	/**
	 * Formats team and user into one text message. QQ and WeiXin receive it as plain text, SMS
	 * sends it as the body, and email sends it under a fixed subject.
	 */
	public void onShareUserInfo(Activity mActivity, ShareId mShareId, String team, String user){
		String title = String.format("分享【我加工单】使用账号，所属团队名称：%1$s，登录账号：%2$s，初始密码：123456。APP下载链接http://a.app.qq.com/o/simple.jsp?pkgname=com.lanvelin", 
				team, user);
		
		switch(mShareId){
		case SHARE_TO_QQ:
			mTApi.onShareText(mActivity, title);
			break;
		case SHARE_Session:
			mWxApi.onShareText(false, title);
			break;
		case SHARE_SMS:
			AndroidSystem.getInstance().onSendMsg(mActivity, "", title);
			break;
		case SHARE_EMAIL:
			AndroidSystem.getInstance().onSendEmail(mActivity, "", "分享【我加工单】使用账号", title);
			break;
		}
	}
	
	/**
	 * Shares an order link supplied by the caller. One fixed prompt line is used as the QQ
	 * summary, as the Session description, and as the middle part of the SMS and email text, so
	 * title "T" with url "u" gives "T,<prompt>,u".
	 */
	public void onShareOrder(Activity mActivity, ShareId mShareId, String title, String get_url, IUiListener listener){
		
		switch(mShareId){
		case SHARE_TO_QQ:
			String name = "打开链接，立即提交工单";
			mTApi.onShareTencent(mActivity, title, name, getPath(mActivity), get_url, listener != null ? listener : this);
			break;
		case SHARE_LINE:
			mWxApi.onShareWeb(mActivity, true, title, "", get_url);
			break;
		case SHARE_Session:
			mWxApi.onShareWeb(mActivity, false, title, "打开链接，立即提交工单", get_url);
			break;
		case SHARE_SMS:
			String sms = title + "," + "打开链接，立即提交工单" + "," + get_url;
			AndroidSystem.getInstance().onSendMsg(mActivity, "", sms);
			break;
		case SHARE_EMAIL:
			// Assigns the sms variable declared in the SMS case instead of declaring it again,
			// because all cases of a Java switch share one scope.
			sms = title + "," + "打开链接，立即提交工单" + "," + get_url;
			AndroidSystem.getInstance().onSendEmail(mActivity, "", title, sms);
			break;
		}	
	}
	
	/**
	 * For QQ, the essay's cover URL is passed directly as the image. Both WeiXin targets instead
	 * run GetImageShareTask on the cover URL. The user and group targets start ShareUserActivity
	 * or ShareGroupActivity with the EssayItem as an extra, which compiles only because EssayItem
	 * fits a Serializable or Parcelable overload of putExtra.
	 */
	public void onShareEssay(Activity mActivity, ShareId mShareId, EssayItem item, IUiListener listener){
		
		Intent intent;
		switch(mShareId){
		case SHARE_TO_QQ:
			mTApi.onShareTencent(mActivity, item.getTitle(), item.getIntro(), item.getCover_spic(), item.getUrl(), listener != null ? listener : this);
			break;
		case SHARE_LINE: 
		case SHARE_Session:
			new GetImageShareTask(mActivity, mWxApi, mShareId, item).execute(item.getCover_spic());
			break;
		case SHARE_USER:
			intent = new Intent(mActivity, ShareUserActivity.class);
			intent.putExtra("essay_item", item);
			mActivity.startActivity(intent);
			break;
		case SHARE_GROUP:
			intent = new Intent(mActivity, ShareGroupActivity.class);
			intent.putExtra("essay_item", item);
			mActivity.startActivity(intent);
			break;
		}
	}

	/**
	 * All three callbacks are empty, so QQ results are dropped whenever this instance is the
	 * fallback listener.
	 */
	@Override
	public void onCancel() {
		
	}

	@Override
	public void onComplete(Object arg0) {
		
	}

	@Override
	public void onError(UiError arg0) {
		
	}
	
	/**
	 * Runs on every QQ app or order share. It decodes the share_logo resource, writes it through
	 * FileLogic to a temp file named logo, and returns that file's path as the QQ image argument.
	 */
	private String getPath(Activity mActivity){
		Bitmap mBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.share_logo);
		File mFile = new FileLogic().onWriteFile(FileLogic.PIC_TEMP_FILE, "logo", 100, mBitmap);
		// Recycled only after onWriteFile has used the bitmap, so the bitmap must not be read
		// after this point.
		mBitmap.recycle();
		return mFile.getPath();
	}
}
