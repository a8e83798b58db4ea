/*
 * Uploads one or two local files to the user's upload URL as a multipart POST on a background
 * thread, then parses the JSON reply on the UI thread and reports through OnUpFileListener.
 * doInBackground adds team and user id parts and, by type, the file parts. CustomMultipartEntity
 * wraps the output stream in CountingOutputStream, so each written buffer publishes a running byte
 * count that onProgressUpdate turns into a percent of totalSize. onPostExecute checks the reply,
 * copies or records the local file under a name made from the MD5 of its download URL, calls
 * onComplete or onFailed, and shuts the HTTP client down; onCancelled shuts it down too.
 */
package com.lanvelin.order;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.quadalix.cn.file.FileDataConfig;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;

public class FileUpAsyncTask extends AsyncTask<Void, Integer, String> {

	private final String PartKey = "file1";
	private final String PartKey2 = "file2";

	private final String image_type = "image/jpeg";
	private final String audio_type = "audio/mp3";
	private final String file_type = "application/file";
	private final String html_type = "text/html";

	private TeamApplication mApp;
	private String[] path;
	private FileLogic mLogic;

	/**
	 * An AsyncTask runs only once, so the entity and client are built in the constructor for its
	 * single request.
	 */
	private CustomMultipartEntity mEntity;
	private HttpClient client;

	private int type;
	private int index;
	private long totalSize;

	private OnUpFileListener listener;

	public FileUpAsyncTask(Context context, String[] path, int index, int type, OnUpFileListener listener) {
		this.mApp = (TeamApplication) context.getApplicationContext();
		this.path = path;
		this.type = type;
		this.index = index;
		this.listener = listener;
		this.mLogic = new FileLogic();
		this.mEntity = new CustomMultipartEntity();
		this.client = new DefaultHttpClient();
	}

	/**
	 * cancel(true) interrupts the background thread; onCancelled then runs in place of
	 * onPostExecute and shuts the client down.
	 */
	public void disConnect() {
		cancel(true);
	}

	@Override
	protected String doInBackground(Void... params) {
		String url = mApp.getUserInfo().getHttp_server_upload_url();
		// With no upload URL no request is sent, and the empty result goes to onRevUpFileJson,
		// which reports a failure when it cannot parse it.
		if (TextUtils.isEmpty(url)) {
			return "";
		}

		HttpPost post = new HttpPost(url);
		try {
			StringBody teamId = new StringBody(mApp.getUserInfo().getTeamId() + "");
			StringBody userId = new StringBody(mApp.getUserInfo().getUserId() + "");
			mEntity.addPart("teamId", teamId);
			mEntity.addPart("userId", userId);
			File file;
			switch (type) {
			// Type 2 sends two images from path[0] and path[1], so path needs at least two
			// entries; types 3, 60 and 5 send only path[0].
			case 2:
				file = new File(path[0]);
				mEntity.addPart(PartKey, new FileBody(file, PartKey, image_type, null));
				File file2 = new File(path[1]);
				mEntity.addPart(PartKey2, new FileBody(file2, PartKey2, image_type, null));
				break;
			case 3:
				file = new File(path[0]);
				mEntity.addPart(PartKey, new FileBody(file, PartKey, audio_type, null));
				break;
			case 60:
				file = new File(path[0]);
				mEntity.addPart(PartKey, new FileBody(file, PartKey, html_type, null));
				break;
			case 5:
				file = new File(path[0]);
				mEntity.addPart(PartKey, new FileBody(file, PartKey, file_type, null));
				break;
			default:
				// An unknown type sends nothing and returns null.
				return null;
			}
			// Measured after every part is added, so the progress percent covers the whole body.
			this.totalSize = mEntity.getContentLength();
			// Reports 0 percent before any bytes are written.
			publishProgress(0);
			post.setEntity(mEntity);
			
			HttpResponse resp = client.execute(post);
			
			// The reply body as a string; a ParseException or IOException falls through and
			// returns "".
			return EntityUtils.toString(resp.getEntity());
		} catch (ParseException e) {
		} catch (IOException e) {
		}
		return "";
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// Float division keeps fractions. Example: 512 bytes written of 2048 gives 0.25 × 100 = 25
		// percent.
		int num = (int) ((progress[0].floatValue() / this.totalSize) * 100);
		listener.onProgress(type, index, path, num, totalSize);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		onRevUpFileJson(result);
		// Shutting down the connection manager releases the client's connections once the reply
		// has been handled.
		client.getConnectionManager().shutdown(); 
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		client.getConnectionManager().shutdown();
	}

	protected void onRevUpFileJson(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			// A missing or null result or userId counts as a failed upload.
			if (person.isNull("result") || person.isNull("userId")) {
				listener.onFailed(type, index, path);
				return;
			}
			// Both values are URL-decoded. The upload counts only if result is exactly "true" and
			// the id matches the logged-in user. A non-numeric userId throws and lands in the
			// catch.
			String callBack = TextLogic.getInstance().deCodeUrl(person.getString("result"));
			int userId = Integer.valueOf(TextLogic.getInstance().deCodeUrl(person.getString("userId")));
			if (!callBack.equals("true") || userId != mApp.getUserInfo().getUserId()) {
				listener.onFailed(type, index, path);
				return;
			}
			switch (type) {
			case 2:
				onRevUpPic(person, userId);
				break;
			case 3:
				onRevUpAudio(person, userId);
				break;
			case 60:
				onRevUpHtmlFile(person);
				break;
			case 5:
				onRevUpFile(person, userId);
				break;
			default:
				listener.onFailed(type, index, path);
				break;
			}
		} catch (Exception e) {
			listener.onFailed(type, index, path);
		}
	}

	private void onRevUpPic(JSONObject person, int userId) throws JSONException {
		if (person.isNull("file1") || person.isNull("file2")) {
			listener.onFailed(type, index, path);
			return;
		}
		String[] urls = new String[2];
		
		// Each download URL is the server's download base plus the returned name. The local source
		// file is copied to PIC_FILE plus the MD5 of that URL.
		urls[0] = mApp.getUserInfo().getHttp_server_download_url() + person.getString("file1");
		String old_path = FileLogic.PIC_FILE + TextLogic.getInstance().getMD5(urls[0]);
		mLogic.copyFolder(path[0], old_path);

		urls[1] = mApp.getUserInfo().getHttp_server_download_url() + person.getString("file2");
		old_path = FileLogic.PIC_FILE + TextLogic.getInstance().getMD5(urls[1]);
		mLogic.copyFolder(path[1], old_path);
		
		listener.onComplete(type, index, path, urls);
	}

	private void onRevUpAudio(JSONObject person, int userId) throws JSONException {
		if (person.isNull("file1")) {
			listener.onFailed(type, index, path);
			return;
		}
		String url = mApp.getUserInfo().getHttp_server_download_url() + person.getString("file1");
		// Audio is copied into the same PIC_FILE folder, named the same way as images.
		String old_path = FileLogic.PIC_FILE + TextLogic.getInstance().getMD5(url);
		mLogic.copyFolder(path[0], old_path);
		listener.onComplete(type, index, path, new String[] { url });
	}

	private void onRevUpFile(JSONObject person, int userId) throws JSONException {
		if (person.isNull("file1")) {
			listener.onFailed(type, index, path);
			return;
		}
		String url = mApp.getUserInfo().getHttp_server_download_url() + person.getString("file1");
		// No copy is made; the MD5 name, the original file name and the local path are recorded
		// through FileDataConfig.addXML.
		String name = TextLogic.getInstance().getMD5(url);
		File file = new File(path[0]);
		FileDataConfig mConfig = new FileDataConfig();
		mConfig.addXML(name, file.getName(), path[0]);
		listener.onComplete(type, index, path, new String[] { url });
	}

	private void onRevUpHtmlFile(JSONObject person) throws JSONException {
		if (person.isNull("file1")) {
			listener.onFailed(type, index, path);
			return;
		}
		// HTML uploads only report the URL; the local file is neither copied nor recorded.
		String url = mApp.getUserInfo().getHttp_server_download_url() + person.getString("file1");
		listener.onComplete(type, index, path, new String[] { url });
	}

	class CustomMultipartEntity extends MultipartEntity {

		@Override
		public void writeTo(OutputStream outstream) throws IOException {
			// Wrapping the stream at write time counts the bytes actually handed to the
			// connection.
			super.writeTo(new CountingOutputStream(outstream));
		}
	}

	class CountingOutputStream extends FilterOutputStream {
		private long transferred = 0;

		public CountingOutputStream(OutputStream out) {
			super(out);
		}

		@Override
		public void write(byte[] buffer, int offset, int length) throws IOException {
			super.write(buffer, offset, length);
			// transferred is cumulative, so each progress value is the total written so far, not
			// the size of this buffer.
			transferred += length;
			publishProgress((int) transferred);
		}

		@Override
		public void write(int oneByte) throws IOException {
			super.write(oneByte);
		}
	}
	/**
	 * onComplete receives the download URLs in the same order as the local paths; onProgress
	 * receives the percent and the total byte count.
	 */
	public interface OnUpFileListener {
		public void onComplete(int type, int index, String[] pra, String[] path);

		public void onFailed(int type, int index, String[] pra);

		public void onProgress(int type, int index, String[] pra, int num, long numbers);
	}
}
