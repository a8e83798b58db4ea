/*
 * Shows one knowledge library as a list and passes every user action to KnowledgeListLogic, which
 * owns the folder list, file list, KnowledgeData and picked file paths. The logic calls back into
 * the activity's onShow, onCancel and onNotifyDataSetChanged methods to update the title, the bar,
 * the dialogs and the list. The adapter reads the logic's lists on each call, so after changing
 * them the logic has to call onNotifyDataSetChanged before the rows change. An upload copies the
 * picked paths, posts each file on a background task, writes the resulting download entries back
 * into the logic's list, and then calls onUploadComplete.
 */
package com.quadalix.cn.knowledge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.file.FileItemData;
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
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;

/**
 * One knowledge library (extra "modify_type": 0 company, 1 personal), folder by folder: folders
 * first, then files. Tap opens a folder or a file, long tap deletes, the bar creates a folder or
 * uploads files. KnowledgeListLogic does the requests.
 */
public class KnowledgeListActivity extends MyActivity {

	/**
	 * Holds all list state; the adapter and UploadTask both read and write its lists directly.
	 */
	private KnowledgeListLogic mLogic;
	private TeamApplication ta;

	private TextView title_text, data_not_text;
	private View handle_layout;
	private KnowledgeAdapter adapter;
	/**
	 * Two separate dialogs, so the upload dialog can stay up while the plain progress dialog is
	 * shown or closed for other requests.
	 */
	private ProgressDialog mProgressDialog, mUploadDialog;
	private PromptDialog mPromptDialog;
	private FileLogic fileLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledge_list);
		ta = (TeamApplication) getApplication();
		fileLogic = new FileLogic();

		title_text = (TextView) findViewById(R.id.title_text);
		data_not_text = (TextView) findViewById(R.id.data_not_text);
		handle_layout = findViewById(R.id.handle_layout);
		ListView listView = (ListView) findViewById(R.id.data_list);

		MyListener listener = new MyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.create_folder_text).setOnClickListener(listener);
		findViewById(R.id.upload_text).setOnClickListener(listener);
		listView.setOnItemClickListener(listener);
		listView.setOnItemLongClickListener(listener);

		// One listener serves all three dialogs; its onCancel tells the progress dialogs apart by
		// the tag each was shown with.
		mProgressDialog = new ProgressDialog(this, listener);
		mUploadDialog = new ProgressDialog(this, listener);
		mPromptDialog = new PromptDialog(this, listener);

		// The logic has to exist before the adapter is attached, because getCount reads its lists.
		mLogic = new KnowledgeListLogic(this);
		adapter = new KnowledgeAdapter();
		listView.setAdapter(adapter);
		// Runs last, after the views, listeners and adapter are set, because the logic may call
		// the onShow methods and onNotifyDataSetChanged at once.
		mLogic.onInitData();
	}

	@Override
	protected void onDestroy() {
		// The logic's receiver is released before the activity is torn down.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mLogic.onBack();
			// Returning true stops the system from finishing the activity, so only the logic
			// decides what back does.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the logic, whatever the request code.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	protected void onShowTitle(String text) {
		title_text.setText(text);
	}

	/** The create and upload bar. */
	protected void onShowVisibility(int visibility) {
		handle_layout.setVisibility(visibility);
	}

	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("progress", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	/** Closes the upload dialog. */
	protected void onCancelDialog() {
		mUploadDialog.cancelDialog();
	}

	protected void onNotifyDataSetChanged() {
		adapter.notifyDataSetChanged();
		// The empty text shows only when both lists are empty.
		data_not_text.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
	}

	/** The delete prompt; tag is "file:ID" or "folder:ID". */
	protected void onShowDialog(String tag, String msg) {
		mPromptDialog.showDialog(tag, msg, R.string.cancel_text, R.string.ok_text);
	}

	/** Uploads the picked files over HTTP, then lets the logic send 161. */
	protected void onUpload() {
		mUploadDialog.showDialog("upload", R.string.knowledge_upload_prompt);
		// The task works on its own copy of the list, so the logic's list is not iterated from the
		// background thread; onPostExecute later replaces its contents.
		new UploadTask(new ArrayList<FileItemData>(mLogic.getFilePaths())).execute();
	}

	private void onCreateFolder() {
		final EditText edit = new EditText(this);
		edit.setSingleLine(true);
		new AlertDialog.Builder(this).setTitle(R.string.knowledge_create_folder).setView(edit)
				.setNegativeButton(R.string.cancel_text, null)
				.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Trimmed, so a name of only spaces counts as empty and shows the toast
						// instead.
						String name = edit.getText().toString().trim();
						if (TextUtils.isEmpty(name)) {
							TeamToast.getToast(KnowledgeListActivity.this).showToast(R.string.knowledge_folder_null);
						} else {
							mLogic.onCreateFolder(name);
						}
					}
				}).show();
	}

	/**
	 * Posts each file as part "file1" with the team and user ids to the upload URL of reply 106;
	 * the reply's "file1" is the path under the download URL. The logic's list is rewritten with
	 * the download URLs; a failed file is dropped from it.
	 */
	private class UploadTask extends AsyncTask<Void, Void, ArrayList<FileItemData>> {

		/**
		 * Read only from doInBackground.
		 */
		private ArrayList<FileItemData> files;

		private UploadTask(ArrayList<FileItemData> files) {
			this.files = files;
		}

		@Override
		protected ArrayList<FileItemData> doInBackground(Void... params) {
			ArrayList<FileItemData> done = new ArrayList<FileItemData>();
			String upUrl = ta.getUserInfo().getHttp_server_upload_url();
			String downUrl = ta.getUserInfo().getHttp_server_download_url();
			// With no upload URL the result is empty, so onPostExecute shows the failure toast.
			if (TextUtils.isEmpty(upUrl)) {
				return done;
			}
			TextLogic textLogic = TextLogic.getInstance();
			for (int i = 0; i < files.size(); i++) {
				FileItemData item = files.get(i);
				File file = new File(item.getFilePath());
				// A path that no longer exists is skipped, not counted as a success.
				if (!file.exists()) {
					continue;
				}
				// A fresh client is made for each file and shut down in finally, whether the post
				// succeeds or throws.
				HttpClient client = new DefaultHttpClient();
				try {
					MultipartEntity entity = new MultipartEntity();
					entity.addPart("teamId", new StringBody(ta.getUserInfo().getTeamId() + ""));
					entity.addPart("userId", new StringBody(ta.getUserInfo().getUserId() + ""));
					entity.addPart("file1", new FileBody(file));
					HttpPost post = new HttpPost(upUrl);
					post.setEntity(entity);
					HttpResponse response = client.execute(post);
					String json = EntityUtils.toString(response.getEntity());
					JSONObject person = (JSONObject) new JSONTokener(json).nextValue();
					// The result is passed through deCodeUrl before it is compared with "true"; a
					// missing result becomes "" and fails.
					String result = textLogic.deCodeUrl(person.optString("result", ""));
					if ("true".equals(result) && !person.isNull("file1")) {
						FileItemData up = new FileItemData();
						// The name falls back to the file's own name when empty, and the size to
						// file.length() when 0 or less.
						up.setFileName(TextUtils.isEmpty(item.getFileName()) ? file.getName() : item.getFileName());
						up.setFileSize(item.getFileSize() > 0 ? item.getFileSize() : file.length());
						up.setFileType(item.getFileType());
						// The download URL and the returned path are joined as they are, with no
						// separator added.
						up.setFilePath(downUrl + person.getString("file1"));
						done.add(up);
					}
				} catch (Exception e) {
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
			return done;
		}

		@Override
		protected void onPostExecute(ArrayList<FileItemData> done) {
			// Cleared and refilled in place, so the logic sees the download entries in its own
			// list when onUploadComplete runs.
			mLogic.getFilePaths().clear();
			mLogic.getFilePaths().addAll(done);
			// The upload dialog is closed here only when nothing succeeded.
			if (done.size() > 0) {
				mLogic.onUploadComplete();
			} else {
				onCancelDialog();
				TeamToast.getToast(KnowledgeListActivity.this).showToast(R.string.update_file_failed);
			}
		}
	}

	private class KnowledgeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Folders come first, then files: with 3 folders and 2 files there are 5 rows,
			// positions 0–2 are folders and 3–4 are files 0–1.
			return mLogic.getFolderList().size() + mLogic.getFileList().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Two view types keep a recycled folder row from being handed to a file row, which matters
		 * because getView inflates only when convertView is null.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position < mLogic.getFolderList().size() ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The lists hold keys; the row data comes from KnowledgeData's maps.
			KnowledgeData data = mLogic.getKnowledgeData();
			int folderSize = mLogic.getFolderList().size();
			if (position < folderSize) {
				if (convertView == null) {
					convertView = View.inflate(KnowledgeListActivity.this, R.layout.list_knowledge_folder_item, null);
				}
				FolderItem item = data.getFolderMap(mLogic.getFolderList().get(position));
				((TextView) convertView.findViewById(R.id.item_name_text)).setText(item.getFname());
			} else {
				if (convertView == null) {
					convertView = View.inflate(KnowledgeListActivity.this, R.layout.list_knowledge_item, null);
				}
				// The file index is the position minus the folder count: with 3 folders, position
				// 4 reads file 1.
				FileItem item = data.getFileMap(mLogic.getFileList().get(position - folderSize));
				((TextView) convertView.findViewById(R.id.item_name_text)).setText(item.getFname());
				((TextView) convertView.findViewById(R.id.item_size_text))
						.setText(fileLogic.getFormetFileSize(item.getFsize()));
			}
			return convertView;
		}
	}

	private class MyListener implements View.OnClickListener, AdapterView.OnItemClickListener,
			AdapterView.OnItemLongClickListener, ProgressDialog.CancelListener,
			PromptDialog.OnPromptListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				mLogic.onBack();
				break;
			case R.id.create_folder_text:
				onCreateFolder();
				break;
			case R.id.upload_text:
				// What upload does first is left to the logic; onUpload runs once it has paths.
				mLogic.onSendFile();
				break;
			default:
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mLogic.onItemClick(position);
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// The logic's return value decides whether the long tap is consumed.
			return mLogic.onItemLongClick(position);
		}

		@Override
		public void onCancel(String tag) {
			// Tags match those given to showDialog: "upload" for the upload dialog, any other tag
			// for the progress dialog.
			if ("upload".equals(tag)) {
				mUploadDialog.cancelDialog();
			} else {
				mProgressDialog.cancelDialog();
			}
		}

		@Override
		public void onPromptLeftListener(String tag) {
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			mPromptDialog.cancelDialog();
			// The prompt is closed first, then its tag is passed to the logic unchanged.
			mLogic.onDetele(tag);
		}
	}
}
