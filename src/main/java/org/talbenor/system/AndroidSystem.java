/*
 * Device helpers behind one lazily created shared instance that holds no state. Most methods ask
 * the Context for a system service and reduce its answer to a plain value, falling back to false,
 * 0 or "" when the service, package record or id is missing. The SMS, mail and browser helpers
 * build an intent and pass it to startChooser, which starts it directly and swallows the failure
 * when no app takes it.
 */
package org.talbenor.system;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * Device and platform helpers: process and service checks, version, network type, device ids,
 * the soft keyboard, clipboard, and handing text to the SMS, mail and browser apps.
 */
public class AndroidSystem {

	/** getNetType: no network. */
	public static final int NET_NONE = 0;
	/** getNetType: wifi. */
	public static final int NET_WIFI = 1;
	/** getNetType: another kind of link (ethernet, bluetooth...). */
	public static final int NET_OTHER = 2;
	/** getNetType: mobile data. */
	public static final int NET_MOBILE = 4;

	/**
	 * Created on the first getInstance call; synchronized there so concurrent first calls share
	 * one object.
	 */
	private static AndroidSystem mAndroidSystem = null;

	private AndroidSystem() {
	}

	public static synchronized AndroidSystem getInstance() {
		if (mAndroidSystem == null) {
			mAndroidSystem = new AndroidSystem();
		}
		return mAndroidSystem;
	}

	/**
	 * True when the calling process is the one named processName.
	 */
	public boolean getCurProcessName(Context mContext, String processName) {
		int pid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				// Stops at the entry for this process id; false when the list is null or holds no
				// such entry.
				if (info.pid == pid) {
					return processName.equals(info.processName);
				}
			}
		}
		return false;
	}

	/**
	 * True when the service with this class name runs.
	 */
	@SuppressWarnings("deprecation")
	public boolean isServiceStarted(Context mContext, String className) {
		ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE as the limit lists every running service; the match is on the fully
		// qualified class name.
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				if (info.service != null && className.equals(info.service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Flag 0 asks for the basic package record; a missing package gives null, which the version
	 * getters turn into "" and 0.
	 */
	private PackageInfo getPackageInfo(Context mContext) {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public String getVersionName(Context mContext) {
		PackageInfo info = getPackageInfo(mContext);
		return info != null && info.versionName != null ? info.versionName : "";
	}

	@SuppressWarnings("deprecation")
	public int getiVersionCode(Context mContext) {
		PackageInfo info = getPackageInfo(mContext);
		return info != null ? info.versionCode : 0;
	}

	/**
	 * NET_NONE, NET_WIFI, NET_MOBILE or NET_OTHER.
	 */
	@SuppressWarnings("deprecation")
	public int getNetType(Context mContext) {
		ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No manager, no active network, or one still connecting all count as NET_NONE.
		NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
		if (info == null || !info.isConnected()) {
			return NET_NONE;
		}
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return NET_WIFI;
		case ConnectivityManager.TYPE_MOBILE:
			return NET_MOBILE;
		// Any other link type, such as ethernet, maps to NET_OTHER.
		default:
			return NET_OTHER;
		}
	}

	@SuppressWarnings("deprecation")
	public String getLocalMacAddress(Context mContext) {
		try {
			WifiManager wifi = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
			String mac = info != null ? info.getMacAddress() : null;
			// A null manager, connection info or address, or any exception, gives "".
			return mac != null ? mac : "";
		} catch (Exception e) {
			return "";
		}
	}

	@SuppressWarnings("deprecation")
	public String getimsi(Context mContext) {
		// Reading the subscriber id needs the phone-state permission; the SecurityException thrown
		// when it is denied is caught below.
		try {
			TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = manager != null ? manager.getSubscriberId() : null;
			return imsi != null ? imsi : "";
		} catch (Exception e) {
			// Newer systems keep the subscriber id from apps.
			return "";
		}
	}

	/**
	 * True from Android 4.4, where the status bar can be translucent.
	 */
	public boolean isKitkat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public void setTranslucentStatus(Activity mActivity) {
		// Before Android 4.4 the window is left as is.
		if (isKitkat()) {
			Window win = mActivity.getWindow();
			WindowManager.LayoutParams params = win.getAttributes();
			// OR keeps the window's existing flags and adds only the translucent status one.
			params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			win.setAttributes(params);
		}
	}

	public void onHideInputKeyboard(Context mContext, View view) {
		InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null && view != null) {
			// Hiding works through the view's window token, so the view has to be attached to a
			// window.
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void onShowInputKeyboard(Context mContext, View view) {
		InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null && view != null) {
			// showSoftInput acts on a focused view, so focus is requested first.
			view.requestFocus();
			manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public void onCopyText(Context mContext, String text) {
		ClipboardManager manager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		if (manager != null) {
			// Null text is copied as an empty plain-text clip labelled "text".
			manager.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
		}
	}

	/**
	 * Opens the SMS app with the number and text filled in.
	 */
	public void onSendMsg(Activity mActivity, String phone, String text) {
		// A null number leaves "smsto:" with no recipient; the body goes in the "sms_body" extra.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phone == null ? "" : phone)));
		intent.putExtra("sms_body", text);
		startChooser(mActivity, intent);
	}

	/**
	 * Opens a mail app with the address, subject and text filled in.
	 */
	public void onSendEmail(Activity mActivity, String email, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (email == null ? "" : email)));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		startChooser(mActivity, intent);
	}

	/**
	 * Opens the URL in the browser.
	 */
	public void onGotWebsite(Activity mActivity, String url) {
		// A null or empty URL does nothing.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		startChooser(mActivity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private void startChooser(Activity mActivity, Intent intent) {
		try {
			mActivity.startActivity(intent);
		} catch (Exception e) {
			// No app handles it.
		}
	}
}
