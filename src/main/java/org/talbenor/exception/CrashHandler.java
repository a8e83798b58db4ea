package org.talbenor.exception;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.talbenor.logic.FileLogic;
import org.talbenor.system.AndroidSystem;

/**
 * Writes each uncaught exception, with the app version and device, to a file in
 * FileLogic.EXCEPTION_FILE (settings' "clear cache" empties it), then hands the exception on to
 * the handler that was in place before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public CrashHandler(Context mContext) {
		this.mContext = mContext;
		this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			saveCrashInfo(ex);
		} catch (Throwable e) {
			// Never let the report itself hide the crash.
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Throwable ex) throws Exception {
		StringWriter writer = new StringWriter();
		PrintWriter printer = new PrintWriter(writer);
		printer.println("version: " + AndroidSystem.getInstance().getVersionName(mContext)
				+ " (" + AndroidSystem.getInstance().getiVersionCode(mContext) + ")");
		printer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
		ex.printStackTrace(printer);
		printer.close();

		File dir = new File(FileLogic.EXCEPTION_FILE);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		FileOutputStream out = new FileOutputStream(new File(dir, "crash_" + time + ".txt"));
		try {
			out.write(writer.toString().getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
