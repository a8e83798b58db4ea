/*
 * Lets the user write a report, pick its receivers and copied colleagues, and send it, ending in
 * one of two exits. onCreate restores the cached title, builds the pickable team list and
 * registers the receiver. The receiver is expected to call onGetTeamEmployeeList and
 * recvSendDailyResult back into this screen. onSend queues the request and shows the progress
 * dialog. The answer counts only while that dialog is still open. onDestroy keeps or drops the
 * draft title, depending on whether a send succeeded.
 */
package com.quadalix.cn.report.daily;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.depart.DepartData;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.imageloader.UserItem;
import com.lanvelin.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

/**
 * Writes a work report (request 128): title, text, the colleagues it goes to and those it is
 * copied to, picked from the team list (refreshed on 105). An unsent title is kept as draft. On
 * success the report is stored as the user's own and, when started from the report hub
 * ("isFromDaily"), the screen returns 65281; otherwise it opens the hub on the own tab.
 */
public class CreateDailyActivity extends MyActivity implements View.OnClickListener,
		ProgressDialog.CancelListener {

	public static final int result_Code = 65281;

	private TeamApplication ta;
	private DailyJsonManager mJsonManager;
	private CreateDailyReceiver receiver;
	private ProgressDialog mProgressDialog;

	private EditText title_edit, content_edit;
	private TextView recv_text, copy_text;

	/**
	 * Set once from the starting intent and read only when a send succeeds, to choose between
	 * returning a result and opening the hub.
	 */
	private boolean isFromDaily;
	/**
	 * Becomes true only after a successful send, so onDestroy then leaves the draft alone.
	 */
	private boolean isSent;
	private String title, content;
	/**
	 * Team members that can be picked, in the order shown in the pick dialog. An index in that
	 * dialog is an index into this list.
	 */
	private ArrayList<Integer> mStaffList = new ArrayList<Integer>();
	private ArrayList<Integer> mRecvList = new ArrayList<Integer>();
	private ArrayList<Integer> mCopyList = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_daily);
		ta = (TeamApplication) getApplication();
		mJsonManager = new DailyJsonManager(this);
		isFromDaily = getIntent().getBooleanExtra("isFromDaily", false);

		title_edit = (EditText) findViewById(R.id.title_edit);
		content_edit = (EditText) findViewById(R.id.content_edit);
		recv_text = (TextView) findViewById(R.id.recv_text);
		copy_text = (TextView) findViewById(R.id.copy_text);
		findViewById(R.id.back_image).setOnClickListener(this);
		findViewById(R.id.send_text).setOnClickListener(this);
		findViewById(R.id.recv_layout).setOnClickListener(this);
		findViewById(R.id.copy_layout).setOnClickListener(this);
		mProgressDialog = new ProgressDialog(this, this);

		// Only the title is kept as a draft; the content field always starts empty.
		String cache = ta.getSQLiteHelper().queryDailyCache(ta);
		if (cache != null) {
			title_edit.setText(cache);
		}
		onGetTeamEmployeeList();

		receiver = new CreateDailyReceiver(this);
		IntentFilter filter = new IntentFilter("org.talbenor.data.JsonClient.Action");
		// On Android 13 and above the receiver is registered as not exported, so broadcasts sent
		// by other apps do not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		// Saves a non-blank trimmed title as the draft and deletes the draft when the title is
		// blank. After a successful send this is skipped, because the draft was already deleted
		// there.
		if (!isSent) {
			String text = title_edit.getText().toString().trim();
			if (text.length() > 0) {
				ta.getSQLiteHelper().insertDailyCache(ta, text);
			} else {
				ta.getSQLiteHelper().deleteDailyCache(ta);
			}
		}
		super.onDestroy();
	}

	/** The team list changed (105): the colleagues that can be picked, without the user. */
	protected void onGetTeamEmployeeList() {
		DepartData departData = ta.getDepartData();
		int myId = ta.getUserInfo().getUserId();
		mStaffList.clear();
		for (int i = 0; i < departData.getDepartStaffSize(); i++) {
			int userId = departData.getDepartStaffItem(i);
			// Skips the user and any repeated id; for example, staff ids [5, 7, 5, 9] with myId 7
			// give [5, 9].
			if (userId != myId && !mStaffList.contains(userId)) {
				mStaffList.add(userId);
			}
		}
		// Drops picks of people who have left the team list, so both pick lists stay within
		// mStaffList.
		mRecvList.retainAll(mStaffList);
		mCopyList.retainAll(mStaffList);
		onShowUsers();
	}

	private String getName(int userId) {
		StaffItem item = ta.getDepartData().getStaffMap(userId);
		String name = item.getUserName();
		// A missing or blank name falls back to the user id as text.
		return name == null || name.trim().length() == 0 ? userId + "" : name;
	}

	private String getNames(ArrayList<Integer> list) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				builder.append(", ");
			}
			builder.append(getName(list.get(i)));
		}
		return builder.toString();
	}

	private void onShowUsers() {
		recv_text.setText(getNames(mRecvList));
		copy_text.setText(getNames(mCopyList));
	}

	/** Multi-choice list of the team; picks replace the given list. */
	private void onSelectUsers(final ArrayList<Integer> list, int titleId) {
		if (mStaffList.size() == 0) {
			TeamToast.getToast(this).showToast(R.string.daily_no_staff);
			return;
		}
		String[] names = new String[mStaffList.size()];
		// Ticks only change this array while the dialog is open. The given list is rebuilt from it
		// on OK and left as it was on cancel.
		final boolean[] checked = new boolean[mStaffList.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = getName(mStaffList.get(i));
			checked[i] = list.contains(mStaffList.get(i));
		}
		new AlertDialog.Builder(this).setTitle(titleId)
				.setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						checked[which] = isChecked;
					}
				})
				.setNegativeButton(R.string.cancel_text, null)
				.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The list is the caller's field object (mRecvList or mCopyList), changed
						// in place rather than replaced.
						list.clear();
						for (int i = 0; i < checked.length; i++) {
							if (checked[i]) {
								list.add(mStaffList.get(i));
							}
						}
						onShowUsers();
					}
				}).show();
	}

	private void onSend() {
		title = title_edit.getText().toString().trim();
		content = content_edit.getText().toString().trim();
		if (title.length() == 0) {
			TeamToast.getToast(this).showToast(R.string.daily_title_null);
			return;
		}
		if (content.length() == 0) {
			TeamToast.getToast(this).showToast(R.string.daily_content_null);
			return;
		}
		if (mRecvList.size() == 0) {
			TeamToast.getToast(this).showToast(R.string.daily_recv_null);
			return;
		}
		// a user is either a receiver or copied
		ArrayList<Integer> copyList = new ArrayList<Integer>(mCopyList);
		// For example, receivers [5] and copied [5, 9] send copied [9]. mCopyList itself keeps 5,
		// so the copy dialog still shows 5 ticked.
		copyList.removeAll(mRecvList);
		// The dialog's showing state is the only marker of a pending send, which
		// recvSendDailyResult checks.
		mProgressDialog.showDialog("send", R.string.audir_processing_prompt);
		// Reports from this screen carry no images or files, so both lists are empty.
		byte[] data = mJsonManager.sendJsonCreateReport(title, content, mRecvList, copyList,
				new ArrayList<ImageUrlItem>(), new ArrayList<FileItemData>());
		ta.getTcpManager().onAddSendData(true, data);
	}

	private ArrayList<UserItem> getUserItems(ArrayList<Integer> list) {
		ArrayList<UserItem> users = new ArrayList<UserItem>();
		for (int i = 0; i < list.size(); i++) {
			UserItem item = new UserItem();
			item.setUserId(list.get(i));
			item.setUserName(getName(list.get(i)));
			users.add(item);
		}
		return users;
	}

	/** The answer to 128. */
	protected void recvSendDailyResult(String json) {
		// Drops the answer when no send is pending, for example after the user cancelled the
		// dialog.
		if (!mProgressDialog.isShowing()) {
			return;
		}
		mProgressDialog.cancelDialog();
		// Repeats onSend's removal of receivers from the copied list, so the stored report lists
		// the same people as were sent.
		ArrayList<Integer> copyList = new ArrayList<Integer>(mCopyList);
		copyList.removeAll(mRecvList);
		// Uses the title and content saved in onSend, not the fields' current text. A result of -1
		// means the send failed.
		int reportId = mJsonManager.parseJsonCreateReport(json, title, content, new ArrayList<ImageUrlItem>(),
				new ArrayList<FileItemData>(), getUserItems(mRecvList), getUserItems(copyList));
		if (reportId == -1) {
			TeamToast.getToast(this).showToast(R.string.daily_send_failed);
			return;
		}
		TeamToast.getToast(this).showToast(R.string.daily_send_ok);
		isSent = true;
		ta.getSQLiteHelper().deleteDailyCache(ta);
		if (isFromDaily) {
			// Only a caller that started this screen from the hub receives result_Code; others get
			// the hub opened on the own tab.
			setResult(result_Code);
		} else {
			Intent intent = new Intent(this, DailyFragmentActivity.class);
			intent.putExtra(DailyFragmentActivity.Specify_Fragment, DailyFragmentActivity.Specify_Mine);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			finish();
			break;
		case R.id.send_text:
			onSend();
			break;
		case R.id.recv_layout:
			onSelectUsers(mRecvList, R.string.report_sendto);
			break;
		case R.id.copy_layout:
			onSelectUsers(mCopyList, R.string.report_copyto);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancel(String tag) {
		// Only closes the dialog; the queued request still goes out, and its answer is then
		// ignored.
		mProgressDialog.cancelDialog();
	}
}
