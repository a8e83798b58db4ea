/*
 * Runs media downloads for incoming message items on one background thread, so they happen one
 * after another in the order they were submitted. execute picks a path by item type. Both paths
 * first skip any URL that is empty or not http, then skip work already done: a picture row already
 * exists, or a voice file is non-empty. Both fetch through download. A voice is broadcast only
 * once its file is on disk, with the seconds taken from the item or read from the file.
 */
package com.quadalix.file;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.quadalix.cn.news.NewsItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;

/**
 * Fetches the media of received chat messages in the background, one at a time. A picture's
 * small image is stored in the URL-to-picture table; a voice is saved as FileLogic.PIC_FILE plus
 * the MD5 of its URL (where AudioMedia plays it from), and the chats hear
 * org.talbenor.data.File.Action with the row id and the length in seconds.
 */
public class DownFileLoader {

	private static DownFileLoader mLoader;
	/**
	 * A single worker thread means a queued download starts only after the one before it finishes,
	 * whatever its type.
	 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

	/**
	 * The singleton is created lazily, and synchronized so that concurrent first calls share one
	 * instance and one executor.
	 */
	public static synchronized DownFileLoader getInstance() {
		if (mLoader == null) {
			mLoader = new DownFileLoader();
		}
		return mLoader;
	}

	public void execute(final TeamApplication ta, final NewsItem item) {
		mExecutor.execute(new Runnable() {
			public void run() {
				// Types other than 2 and 3 fall through and do nothing.
				switch (item.getType()) {
				case 2:
					onDownPic(ta, item);
					break;
				case 3:
					onDownVoice(ta, item);
					break;
				}
			}
		});
	}

	private void onDownPic(TeamApplication ta, NewsItem item) {
		String url = item.getSmall_pic();
		// The "http" prefix check also accepts https URLs.
		if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
			return;
		}
		int teamId = ta.getUserInfo().getTeamId();
		int userId = ta.getUserInfo().getUserId();
		// An existing row for this URL means the picture is already stored, so nothing is fetched.
		if (ta.getSQLiteHelper().queryUrlToPic(ta, userId, teamId, url) != null) {
			return;
		}
		// The picture is buffered fully in memory and stored only when download reports success,
		// so a broken transfer leaves no row.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (download(url, out)) {
			ta.getSQLiteHelper().insertUrlToPic(ta, teamId, userId, url, out.toByteArray());
		}
	}

	private void onDownVoice(TeamApplication ta, NewsItem item) {
		String url = item.getContent();
		if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
			return;
		}
		File dir = new File(FileLogic.PIC_FILE);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Naming the file after the MD5 of the URL maps the same URL to the same file, which lets
		// a later call reuse it.
		File file = new File(FileLogic.PIC_FILE + TextLogic.getInstance().getMD5(url));
		// An existing file of zero length counts as missing and is downloaded again.
		boolean ok = file.exists() && file.length() > 0;
		if (!ok) {
			try {
				OutputStream out = new FileOutputStream(file);
				ok = download(url, out);
				out.close();
			} catch (Exception e) {
				ok = false;
			}
			if (!ok) {
				// Any failure, including a thrown open or write, deletes the partial file so the
				// length check cannot later accept it, and no broadcast is sent.
				file.delete();
				return;
			}
		}
		// The item's own audio time wins, and the file is read only when that is 0 or less;
		// readSeconds can still yield 0.
		int time = item.getAudioTime();
		if (time <= 0) {
			time = readSeconds(file);
		}
		Intent intent = new Intent("org.talbenor.data.File.Action");
		intent.putExtra("org.talbenor.data.JsonClient.RowId", item.getRowId());
		intent.putExtra("org.talbenor.data.JsonClient.audiotime", time);
		ta.sendBroadcast(intent);
	}

	private int readSeconds(File file) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(file.getPath());
			String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// Converts the duration from milliseconds to whole seconds with rounding: "2499" gives
			// 2.499 and then 2, while "2500" gives 3.
			return ms == null ? 0 : (int) Math.round(Long.parseLong(ms) / 1000.0);
		} catch (Exception e) {
			// An unreadable file or a non-numeric duration gives 0 instead of an error.
			return 0;
		} finally {
			try {
				// Release errors are swallowed so they cannot replace the value already being
				// returned.
				retriever.release();
			} catch (Exception e) {
			}
		}
	}

	private boolean download(String url, OutputStream out) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status other than 200, redirects included, returns false without reading the
			// body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[8192];
			int len;
			// Copies the stream in 8 KB chunks until it ends. The caller owns out and closes it;
			// download does not.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return true;
		} catch (Exception e) {
			// Timeouts and I/O errors return false, and out may already hold partial bytes, which
			// each caller discards.
			return false;
		} finally {
			if (conn != null) {
				// The connection is dropped on every path, success or failure.
				conn.disconnect();
			}
		}
	}
}
