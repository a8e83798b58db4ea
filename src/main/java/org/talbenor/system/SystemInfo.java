package org.talbenor.system;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.List;

/**
 * What the app reports about itself: its app type (login packet 100) and whether it is in front.
 */
public class SystemInfo {

	/** The app type of this client when the manifest names none. */
	public static final int DEFAULT_APP_TYPE = 100;

	public SystemInfo() {
	}

	/**
	 * The application meta-data "APP_TYPE" when the manifest sets it, else DEFAULT_APP_TYPE.
	 */
	public int getAppType(Context mContext) {
		try {
			ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(
					mContext.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			if (meta != null && meta.containsKey("APP_TYPE")) {
				return meta.getInt("APP_TYPE", DEFAULT_APP_TYPE);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return DEFAULT_APP_TYPE;
	}

	/**
	 * True when this app's process is the foreground one (a screen of it shows).
	 */
	public boolean isApplicationBrought(Context mContext) {
		ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		String packageName = mContext.getPackageName();
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (packageName.equals(info.processName)) {
				return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
}
