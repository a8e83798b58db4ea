/*
 * Sends an essay share to a chosen team member and then follows it with the member's typed
 * message. onSendShare fills the shared mNewsItem. When the member is the current user, the item
 * is stored at once. Otherwise it is queued over TCP, and the reply comes through
 * ShareUserReceiver to onRevSendChatMessage, which stores the item as sent and then sends the kept
 * content through onSendMsg. mNewsItem and content carry state from a send to its reply, and
 * onRegisterReceiver must have run for that reply to be seen.
 */
package com.lanvelin.share;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.news.FaceInfo;
import com.quadalix.cn.news.NewJsonManager;
import com.quadalix.cn.news.NewsItem;
import com.lanvelin.essay.EssayItem;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class ShareUserLogic {

	private ShareUserActivity mActivity;
	private ShareUserReceiver mReceiver;
	private TeamApplication mApp;
	private NewJsonManager mJsonManager;
	
	private NewsItem mNewsItem;
	private EssayItem mEssayItem;
	
	private Handler mHandler = new Handler();
	
	private TeamToast mToast;
	private String content;

	public ShareUserLogic(ShareUserActivity mActivity) {
		this.mActivity = mActivity;
		mApp = (TeamApplication) mActivity.getApplication();
		mJsonManager = new NewJsonManager(mApp);
		Intent intent = mActivity.getIntent();
		// The launching intent must carry an essay_item parcel, because its intro is shown in the
		// share dialog straight away.
		mEssayItem = intent.getParcelableExtra("essay_item");
		mActivity.onShowContent(mEssayItem.getIntro());
		mNewsItem = new NewsItem();
		mToast = TeamToast.getToast(mActivity);
	}

	protected void onRegisterReceiver() {
		mReceiver = new ShareUserReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		// From Tiramisu on, the receiver is registered as not exported, so broadcasts from other
		// apps cannot reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onSendMsg(StaffItem mSItem, String msg) {
		// A null or empty message is skipped, so a share without text sends only the essay item.
		if (!TextUtils.isEmpty(msg)) {
			NewsItem mNews = new NewsItem();
			mNews.setStaffId(mSItem.getUserId());
			mNews.setGroupId(0);
			mNews.setSendId(mApp.getUserInfo().getUserId());
			mNews.setType(1);
			mNews.setContent(msg);
			mNews.setSequence(FaceInfo.getInstance(mActivity)
					.replaceString(mActivity, msg));
			mNews.setTime(mApp.getCurrSystermTime());
			mNews.setIsRead(1);
			mNews.setIsSend(0);
			// The row is stored first so that its id is set on the item before the outgoing JSON
			// is built from it.
			long row_id = mApp.getSQLiteHelper()
					.insertNews(mApp, mApp.getUserInfo().getTeamId(),
							mApp.getUserInfo().getUserId(),
							mSItem.getUserName(), mNews);
			mNews.setRowId(row_id);
			if (mNews.getStaffId() != mNews.getSendId()) {
				byte[] byte_data = mJsonManager.getSendMessageJson(
						mSItem.getUserId(), mNews);
				mApp.getTcpManager().onAddSendData(true, byte_data);
			} else {
				mNews.setIsSend(1);
				mApp.getSQLiteHelper().updateNewsSend(mApp, mNews.getRowId(),
						1);
			}
		}
	}
	
	protected void onSendShare(StaffItem mSItem, String msg){
		content = msg;
		mNewsItem.setStaffId(mSItem.getUserId());
		mNewsItem.setGroupId(0);
		mNewsItem.setSendId(mApp.getUserInfo().getUserId());
		mNewsItem.setType(6);
		mNewsItem.setContent(mEssayItem.getIntro());
		mNewsItem.setSmall_pic(mEssayItem.getCover_spic());
		mNewsItem.setTitle(mEssayItem.getTitle());
		mNewsItem.setBig_pic(mEssayItem.getUrl());
		mNewsItem.setTime(mApp.getCurrSystermTime());
		mNewsItem.setIsRead(1);
		mNewsItem.setIsSend(0);
		if (mNewsItem.getStaffId() != mNewsItem.getSendId()) {
			// No local row exists yet; the item is inserted only after a successful reply.
			mNewsItem.setRowId(-1);
			mActivity.onShowProgressDialog();
			byte[] byte_data = mJsonManager.getSendMessageJson(
					mSItem.getUserId(), mNewsItem);
			mApp.getTcpManager().onAddSendData(true, byte_data);
		} else {
			mNewsItem.setIsSend(1);
			mApp.getSQLiteHelper().insertNews(mApp,
					mApp.getUserInfo().getTeamId(),
					mApp.getUserInfo().getUserId(),
					mSItem.getUserName(), mNewsItem);
			mToast.showToast("分享成功");
			onSendMsg(mSItem, msg);
			mActivity.finish();
		}
	}

	protected void onRevSendChatMessage(String result) {
		long client_flag = mJsonManager.getJsonClientFlag(result);
		// Replies with any other client flag are ignored, and the progress dialog stays up.
		if (client_flag == -1) {
			int code = mJsonManager.getJsonResult(result);
			if (code < 20000) {
				final StaffItem mSItem = mApp.getDepartData().getStaffMap(
						mNewsItem.getStaffId());
				mNewsItem.setIsSend(1);
				mApp.getSQLiteHelper().insertNews(mApp,
						mApp.getUserInfo().getTeamId(),
						mApp.getUserInfo().getUserId(),
						mSItem.getUserName(), mNewsItem);
				// The dialog closing, toast, follow-up message and finish run 1000 ms later on the
				// handler's thread.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mActivity.onCancelProgressDialog();
						mToast.showToast("分享成功");
						onSendMsg(mSItem, content);
						mActivity.finish();
					}
				}, 1000);
			} else {
				// With a code of 20000 or more the screen stays open, so the user can pick a
				// member and try again.
				mActivity.onCancelProgressDialog();
				mToast.showToast("分享失败");
			}
		}
	}
}
