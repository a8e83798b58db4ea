package org.talbenor.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import java.util.HashMap;

/**
 * Settings of one user in one team (preferences "config_user_<team>_<user>"): message vibrate,
 * sound and push switches, and one-time flags of the login clean-up.
 */
public class UserConfig {

	private static final HashMap<String, UserConfig> configs = new HashMap<String, UserConfig>();

	private Context mContext;
	private SharedPreferences preferences;

	private UserConfig(Context mContext, String name) {
		this.mContext = mContext.getApplicationContext() != null ? mContext.getApplicationContext() : mContext;
		this.preferences = this.mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static synchronized UserConfig getInstance(Context mContext, int teamId, int userId) {
		String name = "config_user_" + teamId + "_" + userId;
		UserConfig config = configs.get(name);
		if (config == null) {
			config = new UserConfig(mContext, name);
			configs.put(name, config);
		}
		return config;
	}

	private void putBoolean(String key, boolean value) {
		Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public boolean getTipsShake() {
		return preferences.getBoolean("TipsShake", true);
	}

	public void switchTipsShake(boolean isOpen) {
		putBoolean("TipsShake", isOpen);
	}

	public boolean getTipsSound() {
		return preferences.getBoolean("TipsSound", true);
	}

	public void switchTipsSound(boolean isOpen) {
		putBoolean("TipsSound", isOpen);
	}

	public boolean getMsgPush() {
		return preferences.getBoolean("MsgPush", true);
	}

	public void switchMsgPush(boolean isOpen) {
		putBoolean("MsgPush", isOpen);
	}

	public boolean getDeleteApplyReportFlag() {
		return preferences.getBoolean("DeleteApplyReport", false);
	}

	public void saveDeleteApplyReportFlag() {
		putBoolean("DeleteApplyReport", true);
	}

	public void saveWorkConfigFirstGet(boolean isFirst) {
		putBoolean("WorkConfigFirstGet", isFirst);
	}

	/**
	 * Whether the default memorandum labels were set up already. The first call answers false and
	 * records that the caller sets them up now.
	 */
	public boolean isInitMemorandumLebel() {
		boolean isInit = preferences.getBoolean("InitMemorandumLebel", false);
		if (!isInit) {
			putBoolean("InitMemorandumLebel", true);
		}
		return isInit;
	}

	/**
	 * Vibrates briefly for a new message when the switch is on and the phone is not silent.
	 */
	@SuppressWarnings("deprecation")
	public void msgTipsShake() {
		if (!getTipsShake()) {
			return;
		}
		AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		if (audio != null && audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
			return;
		}
		Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null && vibrator.hasVibrator()) {
			vibrator.vibrate(new long[] { 0, 200, 100, 200 }, -1);
		}
	}

	/**
	 * Plays the notification sound for a new message when the switch is on and the ringer is
	 * normal.
	 */
	public void msgTipsSound() {
		if (!getTipsSound()) {
			return;
		}
		AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		if (audio != null && audio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			return;
		}
		try {
			Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone ringtone = RingtoneManager.getRingtone(mContext, uri);
			if (ringtone != null) {
				ringtone.play();
			}
		} catch (Exception e) {
		}
	}
}
