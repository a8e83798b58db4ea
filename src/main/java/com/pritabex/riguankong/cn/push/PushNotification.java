/*
 * Shows one status-bar notification for incoming push messages and removes it again. A message
 * arrives either as XML text, which is parsed into a PushItem, or as separate fields, which are
 * first checked against the user's message-push setting. Both paths end in infoNotify(Context,
 * PushItem). Every notification uses id -1, so a new one replaces the last and cancelNoty clears
 * it.
 */
package com.pritabex.riguankong.cn.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quadalix.Welcome;
import com.quadalix.xml.XmlPerser;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.ContactCountIcon;
import org.talbenor.system.UserConfig;

public class PushNotification {

	public static final String NOTIFICATION = "Notification_Data";

	private Context mContext;

	private NotificationManager manager;

	private XmlPerser mXmlPerser;

	@SuppressWarnings("deprecation")
	public PushNotification(Context mContext) {
		this.mContext = mContext;
		manager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mXmlPerser = new XmlPerser();
	}

	public void pushinfoNotify(Context mContext, String text) {
		PushItem mPushItem = new PushItem();
		mXmlPerser.pullPushXml(mContext, mPushItem, text);
		infoNotify(mContext, mPushItem);
	}

	public void infoNotify(Context mContext, String text, long time,
			int message_id, int message_type) {
		TeamApplication mApplication = (TeamApplication) mContext
				.getApplicationContext();
		int teamId = mApplication.getUserInfo().getTeamId();
		int userId = mApplication.getUserInfo().getUserId();
		// The setting is read for the team and user the application currently holds; when it is
		// off, nothing is shown.
		boolean isMsgPush = UserConfig.getInstance(mContext, teamId, userId).getMsgPush();
		if (isMsgPush) {
			PushItem mPushItem = new PushItem();
			mPushItem.setMessage_id(message_id);
			mPushItem.setPush_time(time);
			mPushItem.setMessage(text);
			mPushItem.setMessage_type(message_type);
			infoNotify(mContext, mPushItem);
		}
	}

	@SuppressWarnings("deprecation")
	public void infoNotify(Context mContext, PushItem mPushItem) {
		manager.cancel(-1);
		// This call passes 1 here and 0 in cancelNoty, so the shortcut call tracks showing and
		// clearing the notification.
		ContactCountIcon.getInstance().installShortCut(mContext, 1);
		Intent notyIntent = new Intent(mContext, Welcome.class);
		Bundle mBundle = new Bundle();
		mBundle.putParcelable(NOTIFICATION, mPushItem);
		notyIntent.putExtras(mBundle);
		notyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notyIntent.setAction(Intent.ACTION_MAIN);
		notyIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras, so a tap opens Welcome with the latest PushItem only.
		PendingIntent pendIntent = PendingIntent.getActivity(mContext, 0,
				notyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification noty = new Notification.Builder(mContext)
				.setContentTitle(mContext.getString(R.string.app_name))
				.setContentText(mPushItem.getMessage())
				.setSmallIcon(R.drawable.noty_logo)
				.setContentIntent(pendIntent).build();
		noty.flags |= Notification.FLAG_AUTO_CANCEL;
		// The push time is treated as seconds, so 1500 becomes 1500000 milliseconds.
		noty.when = mPushItem.getPush_time() * 1000L;
		noty.tickerText = mPushItem.getMessage();
		manager.notify(-1, noty);
	}

	public void cancelNoty() {
		ContactCountIcon.getInstance().installShortCut(mContext, 0);
		manager.cancel(-1);
	}
}
