package com.quadalix.file;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.talbenor.data.TeamApplication;

/**
 * Uploads one picture of an UpFileLogic run, small and big file in one multipart post. Each file
 * travels in a part named after the file, which is how UpFileLogic.onRevUpFile finds its URL in
 * the reply. Afterwards the run goes on with the next index, and the listener hears onComplete
 * once nothing is left.
 */
public class UpAsyncTask extends AsyncTask<Void, Void, String> {

	private static final String IMAGE_TYPE = "image/jpeg";

	private TeamApplication mApp;
	private File big, small;
	private UpFileLogic mLogic;
	private OnUpFileListener listener;
	private int index;

	public UpAsyncTask(TeamApplication mApp, File big, File small, UpFileLogic mLogic,
			OnUpFileListener listener, int index) {
		this.mApp = mApp;
		this.big = big;
		this.small = small;
		this.mLogic = mLogic;
		this.listener = listener;
		this.index = index;
	}

	@Override
	protected String doInBackground(Void... params) {
		String url = mApp.getUserInfo().getHttp_server_upload_url();
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		HttpClient client = new DefaultHttpClient();
		try {
			MultipartEntity entity = new MultipartEntity();
			entity.addPart("teamId", new StringBody(mApp.getUserInfo().getTeamId() + ""));
			entity.addPart("userId", new StringBody(mApp.getUserInfo().getUserId() + ""));
			if (small != null) {
				entity.addPart(small.getName(), new FileBody(small, small.getName(), IMAGE_TYPE, null));
			}
			if (big != null) {
				entity.addPart(big.getName(), new FileBody(big, big.getName(), IMAGE_TYPE, null));
			}
			HttpPost post = new HttpPost(url);
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			return EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			return "";
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * A failed item is left as it was and the run goes on with the next one.
	 */
	@Override
	protected void onPostExecute(String json) {
		mLogic.onRevUpFile(json, small == null ? "" : small.getName(), big == null ? "" : big.getName(), index);
		if (mLogic.onStartUpItem(index + 1)) {
			listener.onComplete();
		}
	}
}
