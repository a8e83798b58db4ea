/*
 * Shows one report with all of its replies in a single list: the report sits in a header that
 * cannot be selected, and each reply is a row. The user can answer the reporter or any other
 * replier. onCreate reads the stored report through NewlyReplyInfoLogic and then asks the server
 * for it. MyReceiver routes every JSON-client broadcast by its type, re-reads the report or its
 * replies from the logic, and calls showReportItem to rebind the header and refresh the adapter.
 * SendReplyLogic owns the input bar, and its onSendMsg callback hands the typed text to the logic.
 * The header stays invisible and the adapter reports no rows until showReportItem has run once.
 */
package com.quadalix.cn.report.newlyreply;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.cn.report.FileListDialog;
import com.quadalix.cn.report.ReportDateLogic;
import com.quadalix.cn.report.ReportItem;
import com.quadalix.cn.report.ReportReplyItem;
import com.quadalix.cn.report.SendReplyLogic;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.UserItem;
import com.quadalix.view.ResizeRelativeLayout;
import com.lanvelin.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.FileLogic;

/**
 * One report with all its replies (extra "reportId"; "userType" is the type to give it when it is
 * not stored yet). The report is the list's header, the replies its rows; the report is fetched
 * (133) or its newer replies (134) on open, and replies are sent from the input bar (130).
 */
public class NewlyReplyInfoActivity extends MyActivity implements View.OnClickListener,
		SendReplyLogic.OnProgressSendReplyListener {

	/**
	 * Intent extra for the report id; a screen started without it reads id 0.
	 */
	public static final String Key_ReportId = "reportId";

	private TeamApplication ta;
	private NewlyReplyInfoLogic mLogic;
	private SendReplyLogic mSendLogic;
	private MyReceiver receiver;
	private DateLogic mDateLogic;
	private FileLogic fileLogic;
	private FileListDialog fileListDialog;

	/**
	 * Besides choosing what to load, this id filters broadcasts 131 and 130 so that answers about
	 * other reports are not shown here.
	 */
	private int reportId;
	private View headView;
	private ReplyAdapter adapter;

	/**
	 * The nine grid thumbnails, listed row by row; index i in this array is image i of the report,
	 * both when binding and when a tap opens the big view.
	 */
	private static final int[] PIC_IDS = {
			R.id.one_row_one_image, R.id.one_row_twe_image, R.id.one_row_tree_image,
			R.id.twe_row_one_image, R.id.twe_row_twe_image, R.id.twe_row_tree_image,
			R.id.tree_row_one_image, R.id.tree_row_twe_image, R.id.tree_row_tree_image};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newly_reply_info);
		ta = (TeamApplication) getApplication();
		mDateLogic = new DateLogic(ta);
		fileLogic = new FileLogic();
		fileListDialog = new FileListDialog(this);
		reportId = getIntent().getIntExtra(Key_ReportId, 0);

		ListView listView = (ListView) findViewById(R.id.data_list);
		// The header reuses the daily list row layout; its reply area is hidden because replies
		// are list rows here, and the header stays invisible until there is a report to bind.
		headView = View.inflate(this, R.layout.list_daily_item, null);
		headView.findViewById(R.id.reply_layout).setVisibility(View.GONE);
		headView.setVisibility(View.INVISIBLE);
		// Added as not selectable, so only the header's own child listeners react to taps.
		listView.addHeaderView(headView, null, false);
		adapter = new ReplyAdapter();
		listView.setAdapter(adapter);
		// Any touch on the list hides the input bar; returning false lets the list still scroll.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mSendLogic.onGoneEditText();
				return false;
			}
		});

		findViewById(R.id.back_image).setOnClickListener(this);
		headView.findViewById(R.id.handle_image).setOnClickListener(this);
		headView.findViewById(R.id.one_pic_image).setOnClickListener(this);
		headView.findViewById(R.id.file_layout).setOnClickListener(this);
		for (int i = 0; i < PIC_IDS.length; i++) {
			headView.findViewById(PIC_IDS[i]).setOnClickListener(this);
		}

		// The input bar needs the resizing root layout and the list, so it is built after the list
		// is set up.
		mSendLogic = new SendReplyLogic(this, (ResizeRelativeLayout) findViewById(R.id.resize_layout), listView);
		mSendLogic.setOnSendReplyListener(this);
		// The logic is built with the header view and this report id.
		mLogic = new NewlyReplyInfoLogic(this, reportId, headView);

		receiver = new MyReceiver();
		// All JSON-client answers share this one action and are told apart by their type extra;
		// from API 33 the receiver is registered as not exported, so other apps cannot send to it.
		IntentFilter filter = new IntentFilter("org.talbenor.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}

		// The stored report is read before the server request; a report not stored yet still has
		// user type 0, so it takes the "userType" extra (default 1) before getReportDataFromServer
		// is called.
		mLogic.queryDailyData();
		if (mLogic.getReportItem().getUserType() == 0) {
			mLogic.getReportItem().setUserType(getIntent().getIntExtra("userType", 1));
		}
		mLogic.getReportDataFromServer();
	}

	@Override
	protected void onDestroy() {
		// Unregistered here to match the registration in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the input bar is showing, Back only closes it and clears its draft; returning true
		// keeps the screen open.
		if (keyCode == KeyEvent.KEYCODE_BACK && mSendLogic.isShowing()) {
			onGoneEditText();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onGoneEditText() {
		mSendLogic.onGoneEditText();
		mSendLogic.clearEditText();
	}

	/** Binds the report to the header and the replies to the rows. */
	protected void showReportItem() {
		ReportItem item = mLogic.getReportItem();
		// Making the header visible is what lets the adapter's getCount report reply rows.
		headView.setVisibility(View.VISIBLE);
		String name = item.getReporterName();
		// With no reporter name on the report, the staff directory entry for the reporter id
		// supplies it; the avatar URL always comes from that entry.
		if (TextUtils.isEmpty(name)) {
			name = ta.getDepartData().getStaffMap(item.getReporterId()).getUserName();
		}
		mLogic.displayImage((ImageView) headView.findViewById(R.id.user_head_image),
				ta.getDepartData().getStaffMap(item.getReporterId()).getUserUrl());
		((TextView) headView.findViewById(R.id.item_name_text)).setText(name);
		((TextView) headView.findViewById(R.id.item_lebel_text)).setText(item.getReportLebel());
		((TextView) headView.findViewById(R.id.item_content_text)).setText(item.getReportContent());
		// The content is always shown in full here, so the expand or shrink control is hidden.
		headView.findViewById(R.id.item_content_shrink).setVisibility(View.GONE);
		((TextView) headView.findViewById(R.id.item_time_text)).setText(mLogic.getTimeStr(item));
		((TextView) headView.findViewById(R.id.report_sendto_text)).setText(getUserNames(item.getUserList()));
		// The copy-to label and text are shown or hidden together, following whether the copy list
		// is empty.
		boolean hasCopy = item.getCopyList().size() > 0;
		headView.findViewById(R.id.report_copyto_lebel).setVisibility(hasCopy ? View.VISIBLE : View.GONE);
		TextView copy = (TextView) headView.findViewById(R.id.report_copyto_text);
		copy.setVisibility(hasCopy ? View.VISIBLE : View.GONE);
		copy.setText(getUserNames(item.getCopyList()));

		ImageView one = (ImageView) headView.findViewById(R.id.one_pic_image);
		View pic_include = headView.findViewById(R.id.pic_include);
		// The image count picks the layout: 1 shows the single view with the big URL, 2 or more
		// show the grid with small URLs, and 0 hides both. For example, 4 images fill cells 0–3
		// and hide 4–8; the grid never shows more than nine.
		int picSize = item.getImageUrls().size();
		one.setVisibility(picSize == 1 ? View.VISIBLE : View.GONE);
		pic_include.setVisibility(picSize > 1 ? View.VISIBLE : View.GONE);
		if (picSize == 1) {
			mLogic.displayOneImage(one, item.getImageUrls().get(0).getBig_pic_url());
		} else if (picSize > 1) {
			for (int i = 0; i < PIC_IDS.length; i++) {
				ImageView iv = (ImageView) pic_include.findViewById(PIC_IDS[i]);
				if (i < picSize) {
					iv.setVisibility(View.VISIBLE);
					mLogic.displayPicImage(iv, item.getImageUrls().get(i).getSmall_pic_url());
				} else {
					iv.setVisibility(View.GONE);
				}
			}
		}

		ArrayList<FileItemData> files = item.getFileList();
		headView.findViewById(R.id.file_layout).setVisibility(files.size() > 0 ? View.VISIBLE : View.GONE);
		if (files.size() > 0) {
			// File sizes are summed as a long; one file shows its own name, while several show a
			// count string. For example, files of 1000 and 2500 bytes show the count 2 and the
			// formatted size of 3500.
			long size = 0;
			for (int i = 0; i < files.size(); i++) {
				size += files.get(i).getFileSize();
			}
			((TextView) headView.findViewById(R.id.file_name_text)).setText(files.size() == 1
					? files.get(0).getFileName() : getString(R.string.file_num_tips, files.size()));
			((TextView) headView.findViewById(R.id.file_size_text)).setText(fileLogic.getFormetFileSize(size));
		}
		// Rows are refreshed on every bind so the adapter re-reads the reply list.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Joins the names with ", "; an empty list gives an empty string.
	 */
	private String getUserNames(ArrayList<UserItem> list) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				builder.append(", ");
			}
			builder.append(list.get(i).getUserName());
		}
		return builder.toString();
	}

	@Override
	public void onClick(View v) {
		ReportItem item = mLogic.getReportItem();
		switch (v.getId()) {
		case R.id.back_image:
			onGoneEditText();
			finish();
			return;
		case R.id.handle_image:
			// Reply type 1 is a reply to the report itself, addressed to its reporter; the header
			// is the view handed to the input bar.
			mSendLogic.onShowEditText(1, reportId, headView, item.getReporterId(), item.getReporterName());
			return;
		case R.id.file_layout:
			// The input bar is closed first. One file opens FileRecvCheck with its url, size and
			// name; several open the file list dialog; with no files nothing happens.
			onGoneEditText();
			if (item.getFileList().size() == 1) {
				FileItemData data = item.getFileList().get(0);
				Intent intent = new Intent(this, FileRecvCheck.class);
				intent.putExtra("File_url", data.getFilePath());
				intent.putExtra("File_size", data.getFileSize());
				intent.putExtra("File_name", data.getFileName());
				startActivity(intent);
			} else if (item.getFileList().size() > 1) {
				fileListDialog.showDialog(item.getFileList());
			}
			return;
		case R.id.one_pic_image:
			// The single-image view is always image 0.
			mLogic.onStartShowBig(0);
			return;
		// Grid thumbnail ids are not switch cases; they fall through to the loop below, which
		// turns the id into its image index.
		default:
			break;
		}
		for (int i = 0; i < PIC_IDS.length; i++) {
			if (PIC_IDS[i] == v.getId()) {
				mLogic.onStartShowBig(i);
			}
		}
	}

	@Override
	public void onSendMsg(int replyType, int reportId, String replyContent, int receiverId, String receiverName) {
		// The reportId argument is not passed on, because mLogic was built with this screen's
		// report id.
		mLogic.sendReplyDaily(replyType, replyContent, receiverId, receiverName);
	}

	private class ReplyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// No rows while the header is invisible, so replies never appear before their report.
			return headView.getVisibility() == View.VISIBLE ? mLogic.getReplyList().size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(NewlyReplyInfoActivity.this, R.layout.include_reply_layout, null);
			}
			// Rows hold reply ids, which are resolved to items on each bind.
			final ReportReplyItem item = mLogic.getReportReplyItem(mLogic.getReplyList().get(position));
			// The display name and the content are built once and cached on the item, so later
			// binds reuse them; the time string is computed on each bind when the item has none.
			CharSequence name = item.getReplyNameCS();
			if (name == null) {
				name = SendReplyLogic.getReplyShowName(ta, item);
				item.setReplyNameCS(name);
			}
			((TextView) convertView.findViewById(R.id.reply_name)).setText(name);
			String time = item.getReplyTimeStr();
			if (TextUtils.isEmpty(time)) {
				time = ReportDateLogic.getReplyTimeStr(NewlyReplyInfoActivity.this, mDateLogic, item,
						ta.getCurrSystermTime());
			}
			((TextView) convertView.findViewById(R.id.reply_time)).setText(time);
			CharSequence content = item.getReplyContentCS();
			if (content == null) {
				content = SendReplyLogic.getReplyShowContent(ta, item.getReplyContent());
				item.setReplyContentCS(content);
			}
			((TextView) convertView.findViewById(R.id.reply_text)).setText(content);
			LinearLayout reply_item = (LinearLayout) convertView.findViewById(R.id.reply_item);
			final View row = convertView;
			// Replies written by the current user cannot be answered. Setting the listener to null
			// also clears a handler that a recycled row may still carry from another reply.
			if (item.getReplyerId() != ta.getUserInfo().getUserId()) {
				reply_item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reply type 2 answers this reply's author, with the row as the view
						// handed to the input bar.
						mSendLogic.onShowEditText(2, reportId, row, item.getReplyerId(), item.getReplyerName());
					}
				});
			} else {
				reply_item.setOnClickListener(null);
				reply_item.setClickable(false);
			}
			return convertView;
		}
	}

	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
			switch (type) {
			case 133: {
				// The report is re-read only when the result array has at least two entries and
				// the second is 1; it is shown only if its content is not empty.
				int[] arr = intent.getIntArrayExtra("org.talbenor.data.JsonClient.Result");
				if (arr != null && arr.length > 1 && arr[1] == 1) {
					mLogic.queryDailyData();
					if (!TextUtils.isEmpty(mLogic.getReportItem().getReportContent())) {
						showReportItem();
					}
				}
				break;
			}
			case 134:
				// Unlike 131, this type is not checked against reportId.
				mLogic.queryDailyReply();
				showReportItem();
				break;
			case 131:
				if (intent.getIntExtra("org.talbenor.data.JsonClient.ReportId", 0) == reportId) {
					mLogic.queryDailyReply();
					showReportItem();
				}
				break;
			case 130: {
				// The sending dialog is closed whatever the outcome. The id extra is either a
				// report id or -1, -2 or -3, each with its own toast; a success for another report
				// only closes the dialog.
				mSendLogic.cancelReplyDialog();
				int id = intent.getIntExtra("org.talbenor.data.JsonClient.ReportId", -1);
				if (id == -1) {
					TeamToast.getToast(NewlyReplyInfoActivity.this).showToast(R.string.reply_ret_failed);
				} else if (id == -2) {
					TeamToast.getToast(NewlyReplyInfoActivity.this).showToast(R.string.team_space_limit);
				} else if (id == -3) {
					TeamToast.getToast(NewlyReplyInfoActivity.this).showToast(R.string.report_deleted);
				} else if (id == reportId) {
					mLogic.queryDailyReply();
					showReportItem();
					// On success the bar is closed and its draft cleared.
					onGoneEditText();
					TeamToast.getToast(NewlyReplyInfoActivity.this).showToast(R.string.reply_ret_success);
				}
				break;
			}
			default:
				break;
			}
		}
	}
}
