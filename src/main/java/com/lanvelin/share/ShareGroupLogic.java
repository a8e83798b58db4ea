/*
 * Shares the essay item passed in the intent into a group chat, then posts the user's own text as
 * a follow-up. onSendShare builds a type-6 message from the essay, marks it with row id -2 and
 * queues it on the TCP manager. The server reply comes back through ShareGroupReceiver into
 * onRevSendGroupChatMessage. mNewsItem and content are set by onSendShare and read by that reply
 * handler, so a share must be sent before its reply is handled.
 */
package com.lanvelin.share;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.quadalix.cn.group.GroupItem;
import com.quadalix.cn.news.FaceInfo;
import com.quadalix.cn.news.NewJsonManager;
import com.quadalix.cn.news.NewsItem;
import com.lanvelin.essay.EssayItem;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class ShareGroupLogic
{
	private NewJsonManager mJsonManager;
	private ShareGroupActivity mActivity;
	private TeamApplication mApp;
	private EssayItem mEssayItem;
	private ShareGroupReceiver mReceiver;
	private Handler mHandler = new Handler();
	private String content;
	private NewsItem mNewsItem;
	private TeamToast mToast;
	public ShareGroupLogic(ShareGroupActivity mActivity) {
		this.mActivity = mActivity;
		this.mApp = (TeamApplication)mActivity.getApplication();
		this.mJsonManager = new NewJsonManager(mApp);
		// The intent must carry "essay_item"; its intro is shown at once and later becomes the
		// share message's content.
		this.mEssayItem = mActivity.getIntent().getParcelableExtra("essay_item");
		mActivity.onShowContent(mEssayItem.getIntro());
		this.mNewsItem  = new NewsItem();
		this.mToast = TeamToast.getToast(mActivity);
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new ShareGroupReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("org.talbenor.data.JsonClient.Action");
		// From Android 13 the receiver is registered as not exported, so only broadcasts from this
		// app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, mFilter);
		}
	}
	
	protected void onUnRegisterReceiver(){
		// Must follow onRegisterReceiver, because unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onSendMsg(GroupItem mGItem, String content) {
		// Null or empty text sends nothing, so a share with no added text ends with the share
		// alone.
		if(!TextUtils.isEmpty(content)){
			NewsItem item = new NewsItem();
			item.setGroupId(mGItem.getGroupId());
			item.setSendId(mApp.getUserInfo().getUserId());
			item.setType(1);
			item.setContent(content);
			item.setSequence(FaceInfo.getInstance(mActivity).replaceString(mActivity,content));
			item.setTime(mApp.getCurrSystermTime());
			item.setIsRead(1);
			if(mApp.getGroupData().containsGroupList(mGItem.getGroupId())){
				item.setIsSend(0);
			}else{
				item.setIsSend(2);
			}
			// The message is written to the local database before sending, and its row id is
			// stored in the item before it is encoded.
			long rowId = mApp.getSQLiteHelper().insertNews(mApp, mApp.getUserInfo().getTeamId(), mApp.getUserInfo().getUserId(), mGItem.getGroupName(), item);
			item.setRowId(rowId);
			byte[] data = mJsonManager.getSendGroupChatMessageJson(mGItem.getGroupId(), item);
			mApp.getTcpManager().onAddSendData(true, data);
		}
	}
	
	protected void onSendShare(GroupItem mGItem, String content) {
		// Kept so the text can be sent after the share is confirmed.
		this.content = content;
		mNewsItem.setGroupId(mGItem.getGroupId());
		mNewsItem.setSendId(mApp.getUserInfo().getUserId());
		mNewsItem.setType(6);
		mNewsItem.setContent(mEssayItem.getIntro());
		mNewsItem.setSmall_pic(mEssayItem.getCover_spic());
		mNewsItem.setTitle(mEssayItem.getTitle());
		mNewsItem.setBig_pic(mEssayItem.getUrl());
		mNewsItem.setTime(mApp.getCurrSystermTime());
		mNewsItem.setIsRead(1);
		// Not written to the database here; it is stored only after a successful reply, with send
		// state 1.
		mNewsItem.setIsSend(0);
		// the row id -2 marks the share message so its reply can be recognised
		mNewsItem.setRowId(-2L);
		mActivity.onShowProgressDialog();
		byte[] data = mJsonManager.getSendGroupChatMessageJson(mGItem.getGroupId(), mNewsItem);
		mApp.getTcpManager().onAddSendData(true, data);
	}
	
	protected void onRevSendGroupChatMessage(String json){
		// Replies to ordinary messages carry other flags and are ignored here.
		long flag = mJsonManager.getJsonClientFlag(json);
		if (flag == -2L) {
			int result = mJsonManager.getJsonResult(json);
			// Only a result below 20000 counts as success; the share is then stored and, after a
			// one second delay, the dialog closes and the activity finishes.
			if (result < 20000) {
				final GroupItem mGItem = mApp.getGroupData().getGroupMap(mNewsItem.getGroupId());
				mNewsItem.setIsSend(1);
				mApp.getSQLiteHelper().insertNews(mApp, mApp.getUserInfo().getTeamId(), mApp.getUserInfo().getUserId(), mGItem.getGroupName(), mNewsItem);
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mActivity.onCancelProgressDialog();
						mToast.showToast("分享成功");
						// Runs only after the share succeeded, so the added text follows the share
						// in the chat.
						onSendMsg(mGItem, content);
						mActivity.finish();
					}
				}, 1000);
			} else {
				mActivity.onCancelProgressDialog();
				mToast.showToast("分享失败");
			}
		}
	}

}
