package com.quadalix.cn.pubnotice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

/**
 * Publishes a notice to the whole team (request 145, see PublicNoticeJsonManager). On success the
 * notice is stored as read for its author and the screen returns 12017, on which the list
 * re-reads its rows.
 */
public class NoticeCreateActivity extends MyActivity {

	public static final int result_Code = 12017;

	private TeamApplication ta;
	private PublicNoticeJsonManager jsonManager;
	private MyReceiver receiver;
	private ProgressDialog mProgressDialog;

	private EditText title_edit, content_edit;
	private String title, content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_create);
		ta = (TeamApplication) getApplication();
		jsonManager = new PublicNoticeJsonManager(this);

		title_edit = (EditText) findViewById(R.id.title_edit);
		content_edit = (EditText) findViewById(R.id.content_edit);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.back_image:
					finish();
					break;
				case R.id.send_text:
					onSend();
					break;
				default:
					break;
				}
			}
		};
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.send_text).setOnClickListener(listener);
		mProgressDialog = new ProgressDialog(this, new ProgressDialog.CancelListener() {
			@Override
			public void onCancel(String tag) {
				mProgressDialog.cancelDialog();
			}
		});

		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter("org.talbenor.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void onSend() {
		title = title_edit.getText().toString().trim();
		content = content_edit.getText().toString().trim();
		if (title.length() == 0) {
			TeamToast.getToast(this).showToast(R.string.notice_title_null);
			return;
		}
		if (content.length() == 0) {
			TeamToast.getToast(this).showToast(R.string.notice_content_null);
			return;
		}
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
		ta.getTcpManager().onAddSendData(true, jsonManager.getJsonCreatePublicNotice(title, content));
	}

	private void onRevCreatePublicNotice(String json) {
		mProgressDialog.cancelDialog();
		int noticeId = jsonManager.getNotice_id(json);
		if (jsonManager.getResult(json) >= 20000 || noticeId == 0) {
			TeamToast.getToast(this).showToast(R.string.notice_create_failed);
			return;
		}
		int userId = ta.getUserInfo().getUserId();
		int teamId = ta.getUserInfo().getTeamId();
		if (ta.getSQLiteHelper().queryPubNoticeIsExits(this, userId, teamId, noticeId) == -1) {
			NoticeData data = new NoticeData();
			data.setMsgId(noticeId);
			data.setTitle(title);
			int time = jsonManager.getCreate_time(json);
			data.setCreateTime(time > 0 ? time : ta.getCurrSystermTime());
			data.setCreatorId(userId);
			data.setCreatorUserName(ta.getUserInfo().getNick_name());
			data.setReadFlag(1);
			ta.getSQLiteHelper().insertPubNoticeList(this, userId, teamId, data);
		}
		TeamToast.getToast(this).showToast(R.string.notice_create_ok);
		setResult(result_Code);
		finish();
	}

	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getIntExtra("org.talbenor.data.JsonClient.type", 0) == 145 && mProgressDialog.isShowing()) {
				onRevCreatePublicNotice(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
			}
		}
	}
}
