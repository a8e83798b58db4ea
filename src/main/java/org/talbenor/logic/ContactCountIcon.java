package org.talbenor.logic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Puts the unread count on the launcher icon through the launcher badge broadcast; 0 clears it.
 * Launchers that do not know the broadcast ignore it.
 */
public class ContactCountIcon {

	private static ContactCountIcon mContactCountIcon = null;

	private ContactCountIcon() {
	}

	public static synchronized ContactCountIcon getInstance() {
		if (mContactCountIcon == null) {
			mContactCountIcon = new ContactCountIcon();
		}
		return mContactCountIcon;
	}

	public void installShortCut(Context mContext, int count) {
		Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
		ComponentName component = launch != null ? launch.getComponent() : null;
		if (component == null) {
			return;
		}
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count < 0 ? 0 : count);
		intent.putExtra("badge_count_package_name", component.getPackageName());
		intent.putExtra("badge_count_class_name", component.getClassName());
		mContext.sendBroadcast(intent);
	}
}
