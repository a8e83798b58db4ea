package com.quadalix.cn.apply.pic;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quadalix.cn.file.FileDataConfig;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.lanvelin.R;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;

/**
 * Uploads the local pictures and files of the caller's lists, one multipart post each, to the
 * upload URL of reply 106, and then writes the server's URLs into those same list items. A
 * picture goes as file1 (small) and file2 (big), a file as file1; the reply names each stored
 * file relative to the download URL. Items that already hold URLs are left alone. The caller
 * hears onUploadComplete on the UI thread and closes the dialog with cancelDialog.
 */
public class PicAndFileUpload {

	private static final String IMAGE_TYPE = "image/jpeg";
	private static final String FILE_TYPE = "application/file";

	private Activity mActivity;
	private TeamApplication mApp;
	private ArrayList<ImageUrlItem> mPicList;
	private ArrayList<FileItemData> mFileList;
	private PicAndFileUploadManager.UploadInterface mInterface;
	private ProgressDialog mProgressDialog;
	private FileLogic mFileLogic = new FileLogic();
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private volatile boolean isCancel;
	private boolean isUploading;

	public PicAndFileUpload(Activity mActivity, ArrayList<ImageUrlItem> mPicList, ArrayList<FileItemData> mFileList,
			PicAndFileUploadManager.UploadInterface mInterface) {
		this.mActivity = mActivity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		this.mPicList = mPicList == null ? new ArrayList<ImageUrlItem>() : mPicList;
		this.mFileList = mFileList == null ? new ArrayList<FileItemData>() : mFileList;
		this.mInterface = mInterface;
		this.mProgressDialog = new ProgressDialog(mActivity, new ProgressDialog.CancelListener() {

			@Override
			public void onCancel(String tag) {
				isCancel = true;
				cancelDialog();
			}
		});
	}

	public static boolean isLocal(String path) {
		return !TextUtils.isEmpty(path) && !path.startsWith("http");
	}

	/**
	 * With nothing local to send, onUploadComplete follows at once.
	 */
	public void onUpload() {
		if (isUploading) {
			return;
		}
		final ArrayList<ImageUrlItem> pics = new ArrayList<ImageUrlItem>();
		for (ImageUrlItem item : mPicList) {
			if (isLocal(item.getSmall_pic_url()) || isLocal(item.getBig_pic_url())) {
				pics.add(item);
			}
		}
		final ArrayList<FileItemData> files = new ArrayList<FileItemData>();
		for (FileItemData item : mFileList) {
			if (isLocal(item.getFilePath())) {
				files.add(item);
			}
		}
		if (pics.isEmpty() && files.isEmpty()) {
			mInterface.onUploadComplete();
			return;
		}
		isUploading = true;
		isCancel = false;
		mProgressDialog.showDialog("upload", R.string.submit_text_doing);
		new Thread() {
			public void run() {
				final String[][] picUrls = new String[pics.size()][];
				final String[] fileUrls = new String[files.size()];
				boolean ok = true;
				for (int i = 0; ok && i < pics.size(); i++) {
					ImageUrlItem item = pics.get(i);
					String big = isLocal(item.getBig_pic_url()) ? item.getBig_pic_url() : item.getSmall_pic_url();
					JSONObject reply = post(new String[] { item.getSmall_pic_url(), big }, IMAGE_TYPE);
					ok = reply != null && !reply.isNull("file1") && !reply.isNull("file2");
					if (ok) {
						picUrls[i] = new String[] { toUrl(reply.optString("file1")), toUrl(reply.optString("file2")) };
					}
				}
				for (int i = 0; ok && i < files.size(); i++) {
					JSONObject reply = post(new String[] { files.get(i).getFilePath() }, FILE_TYPE);
					ok = reply != null && !reply.isNull("file1");
					if (ok) {
						fileUrls[i] = toUrl(reply.optString("file1"));
					}
				}
				final boolean success = ok;
				mHandler.post(new Runnable() {
					public void run() {
						isUploading = false;
						if (isCancel) {
							TeamToast.getToast(mActivity).showToast(R.string.upload_cancel);
						} else if (!success) {
							cancelDialog();
							TeamToast.getToast(mActivity).showToast(R.string.upload_ret_failed);
						} else {
							onApply(pics, picUrls, files, fileUrls);
							mInterface.onUploadComplete();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Runs on the UI thread, so adapters over the lists see the change in one go. The local copies
	 * are kept under the names the rest of the app looks them up by.
	 */
	private void onApply(ArrayList<ImageUrlItem> pics, String[][] picUrls, ArrayList<FileItemData> files,
			String[] fileUrls) {
		for (int i = 0; i < pics.size(); i++) {
			ImageUrlItem item = pics.get(i);
			String bigPath = isLocal(item.getBig_pic_url()) ? item.getBig_pic_url() : item.getSmall_pic_url();
			mFileLogic.copyFolder(item.getSmall_pic_url(), FileLogic.PIC_FILE + TextLogic.getInstance().getMD5(picUrls[i][0]));
			mFileLogic.copyFolder(bigPath, FileLogic.PIC_FILE + TextLogic.getInstance().getMD5(picUrls[i][1]));
			item.setSmall_pic_url(picUrls[i][0]);
			item.setBig_pic_url(picUrls[i][1]);
		}
		FileDataConfig mConfig = new FileDataConfig();
		for (int i = 0; i < files.size(); i++) {
			FileItemData item = files.get(i);
			mConfig.addXML(TextLogic.getInstance().getMD5(fileUrls[i]), item.getFileName(), item.getFilePath());
			item.setFilePath(fileUrls[i]);
		}
	}

	private String toUrl(String name) {
		return mApp.getUserInfo().getHttp_server_download_url() + name;
	}

	/**
	 * Posts paths[0] as file1 (and paths[1] as file2). Null unless the server answered
	 * result "true" for this user.
	 */
	private JSONObject post(String[] paths, String type) {
		String url = mApp.getUserInfo().getHttp_server_upload_url();
		if (TextUtils.isEmpty(url) || isCancel) {
			return null;
		}
		HttpClient client = new DefaultHttpClient();
		try {
			MultipartEntity entity = new MultipartEntity();
			entity.addPart("teamId", new StringBody(mApp.getUserInfo().getTeamId() + ""));
			entity.addPart("userId", new StringBody(mApp.getUserInfo().getUserId() + ""));
			for (int i = 0; i < paths.length; i++) {
				String key = "file" + (i + 1);
				File file = new File(paths[i]);
				entity.addPart(key, new FileBody(file, file.getName(), type, null));
			}
			HttpPost post = new HttpPost(url);
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			JSONObject reply = new JSONObject(EntityUtils.toString(response.getEntity()));
			if (reply.isNull("result") || reply.isNull("userId")) {
				return null;
			}
			String result = TextLogic.getInstance().deCodeUrl(reply.getString("result"));
			int userId = Integer.valueOf(TextLogic.getInstance().deCodeUrl(reply.getString("userId")));
			return "true".equals(result) && userId == mApp.getUserInfo().getUserId() ? reply : null;
		} catch (Exception e) {
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	public void cancelDialog() {
		mProgressDialog.cancelDialog();
	}
}
