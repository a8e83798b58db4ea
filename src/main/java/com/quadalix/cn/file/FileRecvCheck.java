/*
 * Shows one attached file. init reads the extras and fills in the name, the size and the type
 * icon, then findLocalPath decides whether the file is already on the device. The single button
 * either opens localPath with ACTION_VIEW or starts a DownTask. DownTask streams the URL into the
 * target file on a background thread and reports progress. On success it records the URL's MD5 and
 * the path in FileDataConfig, so a later visit finds the file. mTask marks a running download: it
 * is set when one starts and cleared in onPostExecute, and onDestroy cancels it.
 */
package com.quadalix.cn.file;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.file.FileInfoListInfo;
import com.lanvelin.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.talbenor.log.TeamToast;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;

/**
 * Shows one attached file (extras File_url, File_size, File_name). A file already on the phone
 * (a local path, or a download remembered in FileDataConfig) opens in another app; otherwise the
 * button downloads it into FileLogic.FILE_RECV_FILE first.
 */
public class FileRecvCheck extends MyActivity {

	/**
	 * A null localPath means the file is not on the device yet. It is set by findLocalPath, or
	 * after a download succeeds.
	 */
	private String url, name, localPath;
	private long size;
	private FileLogic mFileLogic;
	private TeamToast mToast;
	private TextView open_text;
	private ProgressBar progress_bar;
	private DownTask mTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_recv_check);
		init();
	}

	@Override
	protected void onDestroy() {
		// Cancelling makes the read loop stop, and onCancelled then deletes the partial file
		// instead of onPostExecute running.
		if (mTask != null) {
			mTask.cancel(true);
		}
		super.onDestroy();
	}

	private void init() {
		mFileLogic = new FileLogic();
		mToast = TeamToast.getToast(this);
		url = getIntent().getStringExtra("File_url");
		name = getIntent().getStringExtra("File_name");
		// Callers put the size as a long or an int.
		Object sizeExtra = getIntent().getExtras() == null ? null : getIntent().getExtras().get("File_size");
		// A missing or non-numeric size becomes 0. The size is displayed here and is also the
		// fallback total for progress.
		size = sizeExtra instanceof Number ? ((Number) sizeExtra).longValue() : 0;
		// "…/docs/report.pdf" gives "report.pdf". A URL without '/' gives the whole URL, since
		// lastIndexOf returns -1.
		if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
			name = url.substring(url.lastIndexOf('/') + 1);
		}

		FileListener listener = new FileListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		open_text = (TextView) findViewById(R.id.open_text);
		open_text.setOnClickListener(listener);
		progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
		((TextView) findViewById(R.id.file_name_text)).setText(name);
		((TextView) findViewById(R.id.file_size_text)).setText(mFileLogic.getFormetFileSize(size));
		((ImageView) findViewById(R.id.file_logo_image))
				.setImageResource(FileInfoListInfo.getFileLogo(mFileLogic.getFileType(name == null ? "" : name)));

		localPath = findLocalPath();
		onShowState();
	}

	private String findLocalPath() {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		// A leading '/' marks a device path. A path that no longer exists gives null.
		if (url.startsWith("/")) {
			return new File(url).exists() ? url : null;
		}
		// The lookup is keyed by the URL's MD5. A remembered file that has since been deleted does
		// not count, so the button offers the download again.
		String path = new FileDataConfig().readXML_MD5Path().get(TextLogic.getInstance().getMD5(url));
		if (path != null && new File(path).exists()) {
			return path;
		}
		return null;
	}

	private void onShowState() {
		// This runs at start and after every download, so the button is re-enabled and the
		// progress bar hidden either way.
		progress_bar.setVisibility(View.GONE);
		open_text.setEnabled(true);
		open_text.setText(localPath != null ? R.string.file_open_text : R.string.file_download_text);
	}

	private void onOpenFile() {
		File file = new File(localPath);
		String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext == null ? "" : ext.toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			mToast.showToast(R.string.file_open_failed);
		}
	}

	/**
	 * The download goes to FILE_RECV_FILE under the file's name; a different file already there
	 * keeps its place and the new one gets the URL's MD5 in front.
	 */
	private File getTargetFile() {
		File dir = new File(FileLogic.FILE_RECV_FILE);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// getName drops any folders in the name, so "a/b.pdf" is saved as "b.pdf".
		String fileName = new File(name).getName();
		File file = new File(dir, fileName);
		if (file.exists()) {
			// An existing "report.pdf" makes this "<md5>_report.pdf". That name is not checked
			// again, so downloading the same URL a second time writes over it.
			file = new File(dir, TextLogic.getInstance().getMD5(url) + "_" + fileName);
		}
		return file;
	}

	class FileListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.open_text:
				if (localPath != null) {
					onOpenFile();
				} else if (mTask == null && !TextUtils.isEmpty(url)) {
					mTask = new DownTask(getTargetFile());
					mTask.execute(url);
				}
				break;
			}
		}
	}

	class DownTask extends AsyncTask<String, Integer, Boolean> {

		private File file;

		DownTask(File file) {
			this.file = file;
		}

		@Override
		protected void onPreExecute() {
			open_text.setEnabled(false);
			progress_bar.setProgress(0);
			progress_bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(params[0]).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return false;
				}
				// Content-Length is used when the server sends one, otherwise the File_size extra.
				// With 4096 of 8192 bytes written, progress is 50; a total of 0 publishes none.
				long total = conn.getContentLength() > 0 ? conn.getContentLength() : size;
				InputStream in = conn.getInputStream();
				try {
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buffer = new byte[8192];
						long done = 0;
						int len;
						while ((len = in.read(buffer)) != -1) {
							// The cancel check ends the loop, and returning !isCancelled() then
							// reports false.
							if (isCancelled()) {
								break;
							}
							out.write(buffer, 0, len);
							done += len;
							if (total > 0) {
								publishProgress((int) (done * 100 / total));
							}
						}
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}
				return !isCancelled();
			} catch (Exception e) {
				return false;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		@Override
		protected void onCancelled() {
			// After cancel, AsyncTask calls this instead of onPostExecute, so the partial file is
			// removed here.
			file.delete();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			progress_bar.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			// Clearing the task lets the button start a new download after a failure.
			mTask = null;
			if (ok) {
				localPath = file.getPath();
				// The URL's MD5 replaces any earlier entry with the same key, so findLocalPath
				// finds this file next time.
				new FileDataConfig().addXML(TextLogic.getInstance().getMD5(url), name, localPath);
			} else {
				// A failed or non-200 download leaves no file behind, and the button stays on
				// download.
				file.delete();
				mToast.showToast(R.string.file_download_failed);
			}
			onShowState();
		}
	}
}
