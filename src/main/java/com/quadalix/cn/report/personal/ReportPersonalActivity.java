/*
 * Shows one user's daily reports in a pull-to-refresh list, using the user id and name taken from
 * the intent. A ReportPersonalReceiver is registered for JsonClient broadcasts in onCreate and
 * unregistered in onDestroy. Its callbacks reach the protected on* methods, which pass work to
 * ReportPersonalLogic and redraw the adapter. SendReplyLogic owns the reply input box, and a sent
 * reply comes back through onSendMsg into mLogic.sendReplyDaily. Header and footer loading both
 * call loadReportData.
 */
package com.quadalix.cn.report.personal;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.cn.report.ReportItem;
import com.quadalix.cn.report.SendReplyLogic;
import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;
import com.quadalix.view.ResizeRelativeLayout;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;

/**
 * 工作日报个人记录页面
 */

public class ReportPersonalActivity extends MyActivity implements View.OnClickListener, View.OnTouchListener,
		OnRefreshListner, SendReplyLogic.OnProgressSendReplyListener {
	
	private TeamApplication ta;
	
	private CustomListView listView;
	private ReportPersonalAdapter adapter;
	private ReportPersonalReceiver receiver;
	private SendReplyLogic mSendLogic;
	private ReportPersonalLogic mLogic;
	
	/**
	 * Intent extra keys; a missing user id reads as 0.
	 */
	public static final String Key_UserId = "UserId";
	public static final String Key_UserName = "UserName";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		receiver = new ReportPersonalReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		// From Android 13 a runtime receiver must declare whether it is exported, and NOT_EXPORTED
		// keeps it to this app's broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		
		ta = (TeamApplication) getApplication();
		setContentView(R.layout.activity_report_personal);
		
		// init runs after setContentView because it looks up views by id.
		init();
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
		
		super.onDestroy();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back first closes an open reply box and consumes the key; only a second press leaves the
		// page.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& mSendLogic.isShowing()) {
			mSendLogic.onGoneEditText();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	private void init() {
		
		int userId = getIntent().getIntExtra(Key_UserId, 0);
		String userName = getIntent().getStringExtra(Key_UserName);
		
		TextView title_text = (TextView) findViewById(R.id.title_text);
		listView = (CustomListView) findViewById(R.id.report_data_list);
		// A transparent selector removes the row press highlight.
		listView.setSelector(new ColorDrawable(0));
		
		findViewById(R.id.back_image).setOnClickListener(this);
		listView.setOnTouchListener(this);
		listView.setOnRefreshListner(this);
		
		// mLogic is created before the adapter, which takes it. mSendLogic must exist before
		// onKeyDown or onTouch run.
		mLogic = new ReportPersonalLogic(this, userId);
		mSendLogic = new SendReplyLogic(this,
				(ResizeRelativeLayout) findViewById(R.id.resize_layout), listView);
		mSendLogic.setOnSendReplyListener(this);
		
		adapter = new ReportPersonalAdapter(this, mLogic, listView);
		
		listView.setAdapter(adapter);
		
		// The name falls back from the intent to the staff directory, then to the id itself, e.g.
		// user 42 with no name gives "42".
		if (userName == null || userName.trim().length() == 0) {
			StaffItem si = ta.getDepartData().getStaffMap(userId);
			userName = si.getUserName();
			if (userName == null || userName.trim().length() == 0) {
				userName = "" + userId;
			}
		}
		
		title_text.setText(getString(R.string.report_check_list_daily, userName));
		listView.onRefreshHeadView(true);
	}
	
	protected void setLimitHeaderLoad() {
		// Locks header loading on the list.
		listView.setHeaderLock(true);
	}
	
	protected void setLimitFooterLoad() {
		// Locks footer loading on the list.
		listView.setFooterLock(true);
	}
	
	protected void onRefreshComplete() {
		// The refresh indicator ends only once mLogic reports that its pending data has arrived.
		if (mLogic.isGetDataOver()) {
			listView.onRefreshComplete();
		}
	}
	
	protected void onNotifyDataSetChanged() {
		onRefreshComplete();
		// Runs onRefreshComplete before redrawing the rows.
		adapter.notifyDataSetChanged();
	}
	
	protected void onShowEditText(int replyType, int reportId,
			View itemView, int receiverId, String receiverName) {
		mSendLogic.onShowEditText(replyType, reportId, itemView, receiverId, receiverName);
	}
	
	protected void onGoneEditText() {
		// Unlike onTouch, this also clears any typed text.
		mSendLogic.onGoneEditText();
		mSendLogic.clearEditText();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_image:
				onGoneEditText();
				finish();
				break;
		}
	}
	
	@Override
	public boolean onFootComplete() {
		// Returns false for every call.
		return false;
	}
	
	@Override
	public void onFootLoading() {
		mLogic.loadReportData();
	}
	
	@Override
	public void onHeadLoading(boolean flag) {
		mLogic.loadReportData();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch on the list hides the reply box. Returning false leaves the event to the list,
		// so scrolling still works.
		mSendLogic.onGoneEditText();
		return false;
	}
	
	@Override
	public void onSendMsg(int replyType, int reportId,
			String replyContent, int receiverId, String receiverName) {
		mLogic.sendReplyDaily(replyType, reportId, replyContent, receiverId, receiverName);
		
	}
	
	protected void onStartShowBig(int index, int position) {
		onGoneEditText();
		// Maps the list position to its report id, then to the stored report, to get the image
		// urls.
		int reportId = mLogic.getReportId(position);
		ReportItem item = mLogic.getReportData(reportId);
		
		Intent intent = new Intent(this, ShowBigGalleryActivity.class);
		PicData data = new PicData();
		data.setImageUrls(item.getImageUrls());
		data.setIndex(index);
		
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("picData", data);
		intent.putExtras(mBundle);
		startActivity(intent);
	}
	
	protected void cancelReplyDialog() {
		mSendLogic.cancelReplyDialog();
	}
	
	protected void onRecvDailyReportOnline(int[] arr) {
		mLogic.onRecvDailyReportOnline(arr);
	}
	
	protected void onReplyDailyReport(int reportId) {
		// Ignores replies to reports not on this page; otherwise it rereads the replies from the
		// database and redraws.
		if (mLogic.contains(reportId)) {
			mLogic.queryDailyReply(reportId);
			onNotifyDataSetChanged();
		}
	}
	
	protected void onRecvDailyReplyOnline(int reportId) {
		if (mLogic.contains(reportId)) {
			mLogic.queryDailyReply(reportId);
			onNotifyDataSetChanged();
		}
	}
	
	protected void onGetDailyReportListByIdArr() {
		// Clears flag 0 in mLogic before reloading, so onRefreshComplete waits until loading ends
		// again.
		mLogic.setGetDataOver(0, false);
		mLogic.loadData();
	}
	
	protected void onGetDailyReplyListByUTime() {
		// Same as above but for flag 1.
		mLogic.setGetDataOver(1, false);
		mLogic.loadData();
	}

}
