/*
 * Sends messages to Android logcat while the compile-time switch is on, and appends timestamped
 * lines to one of two log files. Long error messages are split into 4000-character pieces. Each
 * file writer opens its file, appends one line and closes it, reusing the shared static stream
 * field.
 */
package org.talbenor.log;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.talbenor.logic.DateLogic;
import org.talbenor.logic.FileLogic;

public class TeamLog {
	/**
	 * Gates only the logcat methods; the two file writers ignore it.
	 */
	private static final boolean isShowLog = true;
	private static FileOutputStream fos;

	public static void showErrorLog(String TAG, String msg) {
		if (isShowLog) {
			int start = 0;
			int maxLength = 4000;
			String temp = null;
			// 日志过长时分段输出
			while (start < msg.length()) {
				// A 9000-character message logs as pieces 0–4000, 4000–8000 and 8000–9000; an
				// empty message logs nothing.
				if (msg.length() <= start + maxLength) {
					temp = msg.substring(start, msg.length());
				} else {
					temp = msg.substring(start, start + maxLength);
				}
				start += maxLength;
				android.util.Log.e(TAG, temp);
			}

		}

	}

	public static void showErrorLog(String TAG, String msg,Throwable tr) {
		if (isShowLog) {
			android.util.Log.e("TeamLog", msg, tr);
		}

	}

	public static void showInfoLog(String TAG, String msg) {
		if(isShowLog){
			android.util.Log.i(TAG, msg);
		}
		
	}

	public static void writeFile(Context mContext, String text) {
		try {
			File mFile = new File(FileLogic.LOG_FILE);
			if (!mFile.exists()) {
				mFile.createNewFile();

			}
			// Append mode keeps earlier lines; each line reads like "yyyy-MM-dd HH:mm:ss:text".
			fos = new FileOutputStream(mFile, true);
			fos.write((new DateLogic(mContext)
					.getTimeYMDHMS(System.currentTimeMillis()) + ":"
					+ text + '\n').getBytes());
			fos.close();

		} catch (IOException e) {
			// Failures are only printed, so callers never learn that a write was lost.
			e.printStackTrace();
		}
	}
	
	/**
	 * 写入tcp通信日志文件
	 * @param mContext
	 * @param text
	 */
	public static void writeTcpFile(Context mContext, String text) {
		try {
			File mFile = new File(FileLogic.TCP_LOG_FILE);
			if (!mFile.exists()) {
				mFile.createNewFile();

			}
			fos = new FileOutputStream(mFile, true);
			fos.write((new DateLogic(mContext)
			.getTimeYMDHMS(System.currentTimeMillis()) + ":"
			+ text + '\n').getBytes());
			fos.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	
}
