/*
 * Uploads one attachment, or a small/big image pair, to the user's upload URL as a multipart POST
 * on a background thread, and reports progress, success or failure through OnUpFileListener.
 * doInBackground builds the form from teamId, userId and one or two file parts chosen by type,
 * stores its length in totalSize and sends it. CustomMultipartEntity routes the outgoing body
 * through CountingOutputStream, so each written chunk is published as progress. onPostExecute
 * parses the JSON reply, checks that it belongs to the current user, turns the returned names into
 * download URLs and passes them to onComplete, and the HTTP client is shut down after completion
 * or cancellation.
 */
package com.quadalix.cn.dx.task.create;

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
	/**
	 * Position of the item in the caller's list; it is only passed back in the callbacks.
	 */
	private int index;
	/** 2: 图片;3: 语音;5: 文件;60: 网页*/
	private int type;
	/**
	 * Local file paths: two entries for type 2 (small image, then big image), and one entry for
	 * every other type.
	 */
	private String[] path;
	private final String PartKey = "file1";
	private final String PartKey2 = "file2";
	private final String image_type = "image/jpeg";
	private final String audio_type = "audio/mp3";
	private final String file_type = "application/file";
	private final String html_type = "text/html";
	private FileLogic mLogic;

	private HttpClient client;
	private CustomMultipartEntity mEntity;
	/**
	 * Byte length of the whole multipart body, set before sending; it is the divisor for the
	 * percent progress.
	 */
	private long totalSize;
	
	private OnUpFileListener listener;
	private TeamApplication mApp;

	public FileUpAsyncTask(Context mContext, String[] path, int index, int type, OnUpFileListener listener) {
		super();
		this.mApp = (TeamApplication) mContext.getApplicationContext();
		this.path = path;
		this.type = type;
		this.index = index;
		this.listener = listener;
		this.mLogic = new FileLogic();

		mEntity = new CustomMultipartEntity();
		client = new DefaultHttpClient();
	}

	/**
	 * Cancels with interruption; AsyncTask then calls onCancelled instead of onPostExecute, so the
	 * client is shut down exactly once on either path.
	 */
	public void disConnect() {
		this.cancel(true);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// 释放连接资源
		client.getConnectionManager().shutdown();
	}

	@Override
	protected String doInBackground(Void... params) {
		String ret_txt = null;
		String http_url = mApp.getUserInfo().getHttp_server_upload_url();
		// With no upload URL configured, nothing is sent and the empty result ends in onFailed.
		if (!TextUtils.isEmpty(http_url)) {
			HttpPost post = new HttpPost(http_url);
			try {
				// 添加其他数据
				mEntity.addPart("teamId", new StringBody(mApp.getUserInfo().getTeamId() + ""));
				mEntity.addPart("userId", new StringBody(mApp.getUserInfo().getUserId() + ""));
				// The type picks the MIME type and the parts: 2 sends path[0] as file1 and path[1]
				// as file2, while 3, 5 and 60 send only path[0] as file1.
				switch(type){
				case 5:
					File file = new File(path[0]);
					mEntity.addPart(PartKey, new FileBody(file, PartKey, file_type, null));
					break;
				case 2:
					File file1 = new File(path[0]);
					// 添加文件数据
					mEntity.addPart(PartKey, new FileBody(file1, PartKey, image_type, null));
					File file2 = new File(path[1]);
					// 添加文件数据
					mEntity.addPart(PartKey2, new FileBody(file2, PartKey2, image_type, null));
					break;
				case 3:
					File file3 = new File(path[0]);
					mEntity.addPart(PartKey, new FileBody(file3, PartKey, audio_type, null));
					break;
				case 60:
					File file4 = new File(path[0]);
					mEntity.addPart(PartKey, new FileBody(file4, PartKey, html_type, null));
					break;
				// Unknown types return null without sending anything; parsing that in
				// onPostExecute throws, and the task reports onFailed.
				default:
					return ret_txt;
				}
				// 设置数据总长度
				totalSize = mEntity.getContentLength();
				// 开始上传
				publishProgress(0);
				// 设置POST数据
				post.setEntity(mEntity);
				// 发送请求
				HttpResponse response = client.execute(post);
				//获取执行返回内容
				return EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
			} catch (IOException e) {
			}
		}
		// Request or read failures are swallowed above and reach this empty result, which
		// onRevUpFileJson reports as a failure.
		return "";
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		// Runs on the UI thread and turns bytes written into a percent: 51200 of 204800 bytes
		// gives 0.25 * 100 = 25.
		int progress = (int) ((float) values[0] / totalSize * 100);
		listener.onProgress(type, index, path, progress, totalSize);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		onRevUpFileJson(result);
		// 释放连接资源
		client.getConnectionManager().shutdown();
	}

	/** 解析上传文件返回消息
	 */
	protected void onRevUpFileJson(String result) {
		// Success needs result to decode to "true" and userId to match the logged-in user. Each
		// successful branch returns, so any other reply, a missing key or any exception reaches
		// the onFailed call at the bottom.
		try {
			JSONTokener jsonParser = new JSONTokener(result);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("result") && !person.isNull("userId")) {
				String resultStr = TextLogic.getInstance().deCodeUrl(person.getString("result"));
				int userId = Integer.valueOf(TextLogic.getInstance().deCodeUrl(person.getString("userId")));
				if (resultStr.equals("true") && userId == mApp.getUserInfo().getUserId()) {
					switch(type){
					case 2:
						onRevUpPic(person, userId);
						return;
					case 3:
						onRevUpAudio(person, userId);
						return;
					case 5:
						onRevUpFile(person, userId);
						return;
					case 60:
						onRevUpHtmlFile(person);
						return;
					}
				}
			}
		} catch (Exception e) {
			
		}
		listener.onFailed(type, index, path);
	}

	/**
	 * Builds both download URLs from the returned names. It then copies each local image into
	 * FileLogic.PIC_FILE under the MD5 of its URL: url[0] pairs with file1 and path[0], url[1]
	 * with file2 and path[1].
	 */
	private void onRevUpPic(JSONObject person, int userId) throws JSONException {
		if (!person.isNull("file1") && !person.isNull("file2")) {
			String[] url = new String[2];
			url[0] = mApp.getUserInfo().getHttp_server_download_url() + person.getString("file1");
			String file_path = FileLogic.PIC_FILE + TextLogic.getInstance().getMD5(url[0]);
			mLogic.copyFolder(path[0], file_path);
			
			url[1] = mApp.getUserInfo().getHttp_server_download_url() + person.getString("file2");
			file_path = FileLogic.PIC_FILE + TextLogic.getInstance().getMD5(url[1]);
			mLogic.copyFolder(path[1], file_path);
			listener.onComplete(type, index, path, url);
		}else{
			listener.onFailed(type, index, path);
		}
	}
	
	/**
	 * Same as the image case but for a single part; the audio copy also goes under
	 * FileLogic.PIC_FILE.
	 */
	private void onRevUpAudio(JSONObject person, int userId) throws JSONException {
		if (!person.isNull("file1")) {
			String url = mApp.getUserInfo().getHttp_server_download_url() + person.getString("file1");
			String file_path = FileLogic.PIC_FILE + TextLogic.getInstance().getMD5(url);
			mLogic.copyFolder(path[0], file_path);
			listener.onComplete(type, index, path, new String[]{url});
		}else{
			listener.onFailed(type, index, path);
		}
	}
	
	/**
	 * No copy is made here; FileDataConfig instead records the URL's MD5 together with the local
	 * file's name and path.
	 */
	private void onRevUpFile(JSONObject person, int userId) throws JSONException {
		if (!person.isNull("file1")) {
			String url = mApp.getUserInfo().getHttp_server_download_url() + person.getString("file1");
			String md5 = TextLogic.getInstance().getMD5(url);
			File file = new File(path[0]);
			FileDataConfig config = new FileDataConfig();
			config.addXML(md5, file.getName(), path[0]);
			listener.onComplete(type, index, path, new String[]{url});
		}else{
			listener.onFailed(type, index, path);
		}
	}
	
	/**
	 * Only builds the URL; nothing is stored locally.
	 */
	private void onRevUpHtmlFile(JSONObject person) throws JSONException {
		if (!person.isNull("file1")) {
			String url = mApp.getUserInfo().getHttp_server_download_url() + person.getString("file1");
			listener.onComplete(type, index, path, new String[]{url});
		}else{
			listener.onFailed(type, index, path);
		}
	}

	/* 自定义MultipartEntity--重写writeTo方法实现上传进度的更新 */
	class CustomMultipartEntity extends MultipartEntity {

		public CustomMultipartEntity() {
			super();
		}

		@Override
		public void writeTo(OutputStream outstream) throws IOException {
			// Every chunk of the body passes through CountingOutputStream while HttpClient sends
			// it, and that is what drives the progress updates.
			super.writeTo(new CountingOutputStream(outstream));
		}
	}

	/* 自定义FilterOutputStream--重写write方法实现上传进度的更新 */
	class CountingOutputStream extends FilterOutputStream {

		/**
		 * Running total of body bytes written, published as an int after each chunk.
		 */
		private long transferred = 0;

		public CountingOutputStream(OutputStream out) {
			super(out);
		}

		/**
		 * Called on the sending thread; publishProgress queues the count for onProgressUpdate on
		 * the UI thread.
		 */
		public void write(byte[] buffer, int offset, int length) throws IOException {
			super.write(buffer, offset, length);
			this.transferred += length;
			publishProgress((int)transferred);
		}

		/**
		 * Single bytes are forwarded but not added to transferred.
		 */
		public void write(int oneByte) throws IOException {
			super.write(oneByte);
		}
	}
	
	/**
	 * All callbacks run on the UI thread. In onProgress, offset is a percent and len is the total
	 * body size.
	 */
	public interface OnUpFileListener{
		void onFailed(int type, int index, String[] path);
		void onComplete(int type, int index, String[] path,String[] url);
		void onProgress(int type, int index, String[] path,int offset,long len);
	}
}
