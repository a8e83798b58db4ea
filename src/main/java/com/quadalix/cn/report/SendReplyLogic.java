package com.quadalix.cn.report;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quadalix.cn.news.FaceInfo;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.view.ResizeRelativeLayout;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.system.AndroidSystem;

/**
 * The reply input bar of the report screens (include_reply_send_layout inside the screen's
 * ResizeRelativeLayout). onShowEditText opens it for one report (replyType 1) or to answer a
 * reply (replyType 2); when the keyboard has shrunk the screen, the replied row is scrolled above
 * the bar. Send hands the text to the listener and shows the sending dialog until the screen's
 * 130 answer calls cancelReplyDialog. The static helpers build the texts of a reply line.
 */
public class SendReplyLogic implements View.OnClickListener, ResizeRelativeLayout.OnResizeListener,
		ProgressDialog.CancelListener {

	private Activity mActivity;
	private ListView mListView;
	private View reply_send_layout;
	private EditText reply_edit;
	private ProgressDialog mProgressDialog;
	private OnProgressSendReplyListener listener;

	private int replyType, reportId, receiverId;
	private String receiverName;
	private View itemView;

	public SendReplyLogic(Activity mActivity, ResizeRelativeLayout mLayout, ListView mListView) {
		this.mActivity = mActivity;
		this.mListView = mListView;
		reply_send_layout = mLayout.findViewById(R.id.reply_send_layout);
		reply_edit = (EditText) mLayout.findViewById(R.id.reply_edit);
		mLayout.findViewById(R.id.reply_send_text).setOnClickListener(this);
		mLayout.setOnResizeListener(this);
		mProgressDialog = new ProgressDialog(mActivity, this);
		reply_send_layout.setVisibility(View.GONE);
	}

	public void setOnSendReplyListener(OnProgressSendReplyListener listener) {
		this.listener = listener;
	}

	public void onShowEditText(int replyType, int reportId, View itemView, int receiverId, String receiverName) {
		// a new target starts an empty text
		if (this.reportId != reportId || this.receiverId != receiverId || this.replyType != replyType) {
			reply_edit.setText("");
		}
		this.replyType = replyType;
		this.reportId = reportId;
		this.itemView = itemView;
		this.receiverId = receiverId;
		this.receiverName = receiverName;
		if (replyType == 2) {
			reply_edit.setHint(mActivity.getString(R.string.reply_to_hint, receiverName));
		} else {
			reply_edit.setHint(R.string.reply_text);
		}
		reply_send_layout.setVisibility(View.VISIBLE);
		reply_edit.requestFocus();
		AndroidSystem.getInstance().onShowInputKeyboard(mActivity, reply_edit);
	}

	public void onGoneEditText() {
		if (reply_send_layout.getVisibility() == View.VISIBLE) {
			AndroidSystem.getInstance().onHideInputKeyboard(mActivity, reply_edit);
			reply_send_layout.setVisibility(View.GONE);
		}
	}

	public void clearEditText() {
		reply_edit.setText("");
	}

	public void cancelReplyDialog() {
		mProgressDialog.cancelDialog();
	}

	/** Whether the input bar is open. */
	public boolean isShowing() {
		return reply_send_layout.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.reply_send_text) {
			String content = reply_edit.getText().toString();
			if (content.trim().length() == 0) {
				TeamToast.getToast(mActivity).showToast(R.string.reply_input_null_prompt);
				return;
			}
			if (listener != null) {
				mProgressDialog.showDialog("reply", R.string.audir_processing_prompt);
				listener.onSendMsg(replyType, reportId, content, receiverId, receiverName);
			}
		}
	}

	@Override
	public void onCancel(String tag) {
		mProgressDialog.cancelDialog();
	}

	@Override
	public void OnResize(int w, int h, int oldw, int oldh) {
		// the keyboard came up: keep the replied row just above the bar
		if (h < oldh && isShowing() && itemView != null) {
			mListView.post(new Runnable() {
				@Override
				public void run() {
					try {
						int position = mListView.getPositionForView(itemView);
						if (position != ListView.INVALID_POSITION) {
							mListView.setSelectionFromTop(position, mListView.getHeight() - itemView.getHeight());
						}
					} catch (Exception e) {
					}
				}
			});
		}
	}

	/**
	 * "Name:" for a reply to the report, "Name 回复 Other:" for an answer to a reply, names in the
	 * link colour. Names missing from the reply come from the staff list.
	 */
	public static CharSequence getReplyShowName(TeamApplication ta, ReportReplyItem item) {
		String name = item.getReplyerName();
		if (TextUtils.isEmpty(name)) {
			name = ta.getDepartData().getStaffMap(item.getReplyerId()).getUserName();
		}
		int color = ta.getResources().getColor(R.color.text_129cff);
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(name);
		builder.setSpan(new ForegroundColorSpan(color), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (item.getReplyType() == 2) {
			String recvName = item.getReplyRecverName();
			if (TextUtils.isEmpty(recvName)) {
				recvName = ta.getDepartData().getStaffMap(item.getReplyRecverId()).getUserName();
			}
			builder.append(ta.getString(R.string.reply_between_text));
			int start = builder.length();
			builder.append(recvName);
			builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		builder.append(":");
		return builder;
	}

	/** The reply text with its face codes as pictures. */
	public static CharSequence getReplyShowContent(TeamApplication ta, String content) {
		return FaceInfo.getInstance(ta).replaceString(ta, content == null ? "" : content);
	}

	public interface OnProgressSendReplyListener {
		void onSendMsg(int replyType, int reportId, String replyContent, int receiverId, String receiverName);
	}
}
