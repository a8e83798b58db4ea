/*
 * Holds the state behind the notice detail screen. A single NoticeData is seeded with the ids from
 * the launching intent, filled in from server replies, and also serves as the source of the file
 * list. PublicNoticeJsonManager builds the requests, which are queued on the application's TCP
 * manager. Replies come back as broadcasts to MyReceiver, which dispatches on the type extra. A
 * reply either loads content and marks the local row read, or closes the screen, returning the ids
 * with result_Code after a deletion.
 */
package com.quadalix.cn.pubnotice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.quadalix.file.FileInfoListInfo;
import com.quadalix.file.FileItemData;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;

class NewsPublicNoticeInfoLogic implements FileInfoListInfo.FileInfoInterface{

	private NewsPublicNoticeInfo info;
	private PublicNoticeJsonManager jsonManager;
	private TeamApplication ta;
	private TeamToast toast;
	
	private MyReceiver receiver;
	
	private NoticeData noticeData;
	/**
	 * Fixed at construction from the intent extra, and 0 if the extra is missing. noticeData's
	 * message id is set from the same value.
	 */
	private final int msgId;
	
	public NewsPublicNoticeInfoLogic(NewsPublicNoticeInfo info) {
		this.info = info;
		ta = (TeamApplication) info.getApplication();
		jsonManager = new PublicNoticeJsonManager(info);
		noticeData = new NoticeData();
		toast = TeamToast.getToast(info);
		Intent intent = info.getIntent();
		msgId = intent.getIntExtra(NewsPublicNoticeInfo.Value_MsgId, 0);
		long rowId = intent.getLongExtra(NewsPublicNoticeInfo.Value_RowId, 0);
		noticeData.setMsgId(msgId);
		noticeData.setRowId(rowId);
	}
	
	@Override
	public int getFileSize() {
		return noticeData.getFileList().size();
	}
	
	@Override
	public FileItemData getFileItem(int position) {
		return noticeData.getFileData(position);
	}
	
	public int getMsgId() {
		return msgId;
	}
	
	/**
	 * From API 33, registering for non-system broadcasts requires an export flag;
	 * RECEIVER_NOT_EXPORTED limits delivery to this app's own broadcasts.
	 */
	public void registerReceiver(){
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			info.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			info.registerReceiver(receiver, filter);
		}
	}
	
	public void unregisterReceiver(){
		info.unregisterReceiver(receiver);
	}
	
	public void onInitData(){
		// The delete button is visible only to users whose info marks them as notice managers.
		info.onSetVisibility(ta.getUserInfo().isNoticeManager() ? View.VISIBLE : View.GONE);
		byte[] data = jsonManager.getJsonGetPublicNoticeInfo(msgId);
		ta.getTcpManager().onAddSendData(true, data);
	}
	
	public void onLoadComplete(){
		info.showInfoTitle(noticeData.getTitle());
		int time = noticeData.getCreateTime();
		// The long literal 1000l makes the product a long, so a time like 2,000,000 becomes
		// 2,000,000,000 without int overflow.
		String timeStr = new DateLogic(info).getTimeYMDHM(time * 1000l);
		info.showInfoTime(timeStr);
		String numStr = info.getString(R.string.read_check_num, noticeData.getReadNum(),noticeData.getSendNum());
		info.showInfoNum(numStr);
		info.showFileLayout(getFileSize());
	}
	
	/**
	 * Only the read count changes; the send count stays as it was from the last detail reply.
	 */
	public void updateReadNum(int readNum){
		noticeData.setReadNum(readNum);
		String numStr = info.getString(R.string.read_check_num, noticeData.getReadNum(),noticeData.getSendNum());
		info.showInfoNum(numStr);
	}
	
	protected void onDeleteNotice() {
		// Shows the progress dialog, then queues the delete request for this notice's id. The
		// reply arrives as type 149 in MyReceiver.
		info.onShowProgressDialog();
		byte[] data = jsonManager.getJsonDeletePublicNotice(noticeData.getMsgId());
		ta.getTcpManager().onAddSendData(true, data);
	}
	
	class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("org.talbenor.data.JsonClient.Action")) {
				String json = intent.getStringExtra("org.talbenor.data.JsonClient.json");
				int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
				switch (type) {
				case 147:
					// The parser fills noticeData in place and returns a result code.
					int result = jsonManager.paserJsonGetPublicNoticeInfo(json, noticeData);
					// 20047 is handled like a completed delete: a toast is shown and the ids are
					// returned with result_Code, so the list screen removes the notice.
					if(result == 20047){
						toast.showToast(R.string.data_deleted);
						Intent id = new Intent();
						id.putExtra(NewsPublicNoticeInfo.Value_MsgId, noticeData.getMsgId());
						id.putExtra(NewsPublicNoticeInfo.Value_RowId, noticeData.getRowId());
						info.setResult(NewsPublicNoticeInfo.result_Code, id);
						info.finish();
					} else if (result < 20000) {
						String url = noticeData.getContentUrl();
						// An empty or whitespace-only URL also closes the screen. Otherwise the
						// page loads and the local row gets read flag 1, which the list adapter
						// shows as read.
						if(TextUtils.isEmpty(url) || url.trim().length() <= 0){
							toast.showToast(R.string.data_load_error);
							info.finish();
						}else{
							info.loadUrl(url);
							ta.getSQLiteHelper().updatePubNoticeReadFlag(info, noticeData.getRowId(), 1);
						}
					}else{
						toast.showToast(R.string.data_load_error);
						info.finish();
					}
					break;
				case 149:
					int notice_id = jsonManager.getNotice_id(json);
					// Every broadcast with this action reaches this receiver, so delete replies
					// for another notice id are ignored.
					if(notice_id == noticeData.getMsgId()){
						int res = jsonManager.getResult(json);
						// Below 20000 the ids go back to the list screen and the activity
						// finishes. Otherwise only a failure toast is shown and the screen stays
						// open.
						if(res < 20000){
							toast.showToast(R.string.delete_ret_ok);
							Intent id = new Intent();
							id.putExtra(NewsPublicNoticeInfo.Value_MsgId, noticeData.getMsgId());
							id.putExtra(NewsPublicNoticeInfo.Value_RowId, noticeData.getRowId());
							info.setResult(NewsPublicNoticeInfo.result_Code, id);
							info.finish();
						}else{
							toast.showToast(R.string.delete_ret_failed);
						}
					}
					break;
				}
			}
		}
		
	}

}
