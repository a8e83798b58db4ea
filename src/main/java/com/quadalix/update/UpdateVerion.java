/*
 * Runs at most one download at a time on an AsyncTask. onUpdate checks the address and any earlier
 * task, the background step streams the response body into a file under FileLogic.ROOT_FILE, and
 * the UI-thread callbacks pass percent steps and the final path to the listener. An empty address,
 * a status other than 200, cancellation or any exception ends with a null path, and an exception
 * also deletes the file. With no listener set, results are dropped.
 */
package com.quadalix.update;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.talbenor.logic.FileLogic;

/**
 * Downloads the new APK from last_version_url into the app's files folder, reporting the percent
 * done, then hands the file's path (or null when the download failed) to the listener.
 */
public class UpdateVerion {

	public interface UpdateListener {
		void onUpdateResult(String path);

		void onProgressUpdate(int values);
	}

	private Activity mActivity;
	private UpdateListener mListener;
	private DownloadTask mTask;

	public UpdateVerion(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public void setListener(UpdateListener mListener) {
		this.mListener = mListener;
	}

	/**
	 * Starts the download unless one runs already.
	 */
	public void onUpdate(String url) {
		if (TextUtils.isEmpty(url)) {
			if (mListener != null) {
				mListener.onUpdateResult(null);
			}
			return;
		}
		// A task that is PENDING or RUNNING makes this call do nothing; only a FINISHED task is
		// replaced.
		if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) {
			return;
		}
		mTask = new DownloadTask();
		mTask.execute(url);
	}

	private class DownloadTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection connection = null;
			InputStream in = null;
			OutputStream out = null;
			// The name depends only on the package name, so each download overwrites the previous
			// file.
			File file = new File(FileLogic.ROOT_FILE, "update_" + mActivity.getPackageName() + ".apk");
			try {
				file.getParentFile().mkdirs();
				connection = (HttpURLConnection) new URL(params[0]).openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(30000);
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				// getContentLength gives -1 when the server sends no length; the file is then
				// still written, but no progress is published.
				long total = connection.getContentLength();
				in = connection.getInputStream();
				out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				long done = 0;
				int len;
				int lastPercent = -1;
				while ((len = in.read(buffer)) != -1) {
					if (isCancelled()) {
						return null;
					}
					out.write(buffer, 0, len);
					done += len;
					if (total > 0) {
						// Example: 4,096,000 of 8,192,000 bytes gives 50; a value is published
						// only when it differs from the last one, so 8 KB reads inside the same
						// percent send nothing.
						int percent = (int) (done * 100 / total);
						if (percent != lastPercent) {
							lastPercent = percent;
							publishProgress(percent);
						}
					}
				}
				return file.getPath();
			} catch (Exception e) {
				// Connection, read and write failures all land here and remove the partly written
				// file before null is returned.
				file.delete();
				return null;
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
				} catch (Exception e) {
				}
				if (connection != null) {
					connection.disconnect();
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (mListener != null) {
				mListener.onProgressUpdate(values[0]);
			}
		}

		@Override
		protected void onPostExecute(String path) {
			if (mListener != null) {
				mListener.onUpdateResult(path);
			}
		}
	}
}
