/*
 * Drives a one-to-one chat screen by sitting between StaffNewsActivity, the SQLite helper, the TCP
 * sender and the in-memory NewsData. Each outgoing message (text, picture, audio, location, file)
 * follows one path: build a NewsItem, insert it to get a row id, put it in the NewsData map, maybe
 * add a time marker, append the id to the list, then send it or mark it sent at once when the peer
 * is the user. Broadcasts from StaffNewsReceiver come back as send results, offline-message
 * reloads and finished downloads, which update items by row id. NewsData is shared state: the map
 * holds items by row id and the list holds display order, where negative ids are time markers.
 */
package com.quadalix.cn.news;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffInfoActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.file.WordItem;
import com.quadalix.dialog.ListDialogData;
import com.lanvelin.R;
import com.lanvelin.msg.MsgItem;

import java.io.File;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.FileLogic;

public class StaffNewsLogic {
	
	private StaffNewsActivity mStaffNews;
	private StaffNewsReceiver mReceiver;
	private TeamApplication mApplication;
	private NewJsonManager mJsonManager;
	private NewsData mNewsData;
	/**
	 * Text clipboard used for the copy actions; case 4 copies a message's sequence and case 7
	 * copies a passed title.
	 */
	private ClipboardManager cmb;
	private FileLogic mFileLogic;
	
	private MsgItem mMsgItem;
	
	public StaffNewsLogic(StaffNewsActivity mStaffNews){
		this.mStaffNews = mStaffNews;
		this.mNewsData = new NewsData();
		this.mApplication = (TeamApplication)mStaffNews.getApplication();
		this.mJsonManager = new NewJsonManager(mApplication);
		this.cmb = (ClipboardManager)mStaffNews.getSystemService(Context.CLIPBOARD_SERVICE);
		this.mFileLogic = new FileLogic();
		
		// Marks this conversation read as soon as the screen opens, using the StaffId extra (0
		// when absent), before initData stores that id in NewsData.
		mApplication.getSQLiteHelper().updateNewsRead(mApplication, mApplication.getUserInfo().getTeamId(), 
				mApplication.getUserInfo().getUserId(), mStaffNews.getIntent().getIntExtra("StaffId", 0), 0);
	}
	
	/**
	 * Must be paired with onUnRegisterReceiver; unregistering a receiver that was never registered
	 * makes the framework throw IllegalArgumentException.
	 */
	protected void onRegisterReceiver() {
		mReceiver = new StaffNewsReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		filter.addAction("org.talbenor.data.File.Action");
		// From API 33 a runtime receiver must declare whether it is exported;
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mStaffNews.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mStaffNews.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		mStaffNews.unregisterReceiver(mReceiver);
	}
	
	/**
	 * Saves the draft for the conversation: the recent-news type is 0 when the audio input was
	 * active and 1 otherwise, which initData reads back through type == 0.
	 */
	protected void onDestroy(boolean isSendAudio, String content) {
		
		mApplication.getSQLiteHelper().updateNewsRead(mApplication, mApplication.getUserInfo().getTeamId(), 
				mApplication.getUserInfo().getUserId(), mNewsData.getStaffId(), 0);
		mApplication.getSQLiteHelper().updateRecentNewsKey(mApplication, mApplication.getUserInfo().getTeamId(), 
				mApplication.getUserInfo().getUserId(), mNewsData.getStaffId(), 0, 
				isSendAudio ? 0 : 1, content);
	}
	
	protected void initData() {
		int staffId = mStaffNews.getIntent().getIntExtra("StaffId", 0);
		
		mNewsData.setStaffId(staffId);
		// Ids 10000 and 10001 have no staff-map entry here, so their titles come from string
		// resources and a view is hidden; every other id must be present in the staff map or
		// getUserName fails.
		if(staffId == 10000){
			mStaffNews.onShowTitle(mApplication.getString(R.string.administrator_text));
			mStaffNews.onSetVisibility(View.GONE);
		}else if(staffId == 10001){
			mStaffNews.onShowTitle(mApplication.getString(R.string.nb_plus_msg_tips));
			mStaffNews.onSetVisibility(View.GONE);
		}else{
			mStaffNews.onShowTitle(mApplication.getDepartData().getStaffMap(staffId).getUserName());
		}
		
		mMsgItem = mApplication.getSQLiteHelper().queryRecentNewsItem(mApplication, mApplication.getUserInfo().getTeamId(), 
				mApplication.getUserInfo().getUserId(), staffId, 0);
		
		// Restores the input mode and draft text from the saved recent item; with nothing saved it
		// starts in audio mode with an empty draft.
		if(mMsgItem != null){
			mStaffNews.onSwitchSendAudio(mMsgItem.getType() == 0, mMsgItem.getSequence());
		}else{
			mStaffNews.onSwitchSendAudio(true, "");
		}
		
		// Clears before querying so reopening does not double the list; selecting the list size
		// scrolls to the newest entry.
		mNewsData.clearNewsList();
		mApplication.getSQLiteHelper().queryNews(mApplication, 
				mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), staffId, 0, mNewsData);
		mStaffNews.onNotifyDataSetChanged();
		mStaffNews.onSetSelection(mNewsData.getNewsListSize());
	}
	
	public NewsData getNewsData(){
		return mNewsData;
	}
	
	/**
	 * Opens the profile of the current peer; the peer must exist in the staff map, or item is null
	 * and getUserId throws.
	 */
	protected void onGotStaffInfo(){
		StaffItem item = mApplication.getDepartData().getStaffMap(mNewsData.getStaffId());
		Intent intent = new Intent(mStaffNews, StaffInfoActivity.class);
		intent.putExtra("StaffItem", item);
		intent.putExtra("StartType", true);
		intent.putExtra("StaffId", item.getUserId());
		mStaffNews.startActivity(intent);
	}
	
	protected void onSendMsg(String content) {
		
		NewsItem item = new NewsItem();
		item.setStaffId(mNewsData.getStaffId());
		item.setGroupId(0);
		item.setSendId(mApplication.getUserInfo().getUserId());
		item.setType(1);
		item.setContent(content);
		// The sequence is the text after FaceInfo.replaceString; long-press copy (case 4) copies
		// this value, not the raw content.
		item.setSequence(FaceInfo.getInstance(mStaffNews).replaceString(mStaffNews, content));
		item.setTime(mApplication.getCurrSystermTime());
		item.setIsRead(1);
		item.setIsSend(0);
		
		StaffItem mItem = mApplication.getDepartData().getStaffMap(mNewsData.getStaffId());
		
		long rowId = mApplication.getSQLiteHelper().insertNews(mApplication, mApplication.getUserInfo().getTeamId(), 
				mApplication.getUserInfo().getUserId(), mItem.getUserName(), item);
		
		item.setRowId(rowId);
		// The item is stored in the map before onAddMsgTime runs, so a time marker compares
		// against the previous last entry and uses this new row id.
		mNewsData.putNewsMap(rowId, item);
		
		onAddMsgTime(item);
		mNewsData.addNewsList(rowId);
		// When the peer id equals the sender id the message is to oneself, so nothing goes over
		// TCP and it is marked sent (1) in memory and in the database.
		if(item.getStaffId() != item.getSendId()){
			sendTextMsg(item);
		}else{
			item.setIsSend(1);
			mApplication.getSQLiteHelper().updateNewsSend(mApplication, item.getRowId(), 1);
		}
		// Notifies only the last position, which the new message now occupies.
		mStaffNews.onNotifyDataChanged(mNewsData.getNewsListSize() - 1);
	}
	
	/**
	 * The data is queued on the shared TCP manager; the reply arrives later as a type 110
	 * broadcast handled by onRevSendChatMessage.
	 */
	protected void sendTextMsg(NewsItem item){
		byte[] data = mJsonManager.getSendMessageJson(mNewsData.getStaffId(), item);
		mApplication.getTcpManager().onAddSendData(true, data);
	}
	
	/**
	 * path must hold four entries: small picture, big picture, width and height; the last two go
	 * through Integer.valueOf, which throws NumberFormatException on non-numeric text.
	 */
	protected void onSendPic(String[] path) {
		
		NewsItem item = new NewsItem();
		item.setStaffId(mNewsData.getStaffId());
		item.setSendId(mApplication.getUserInfo().getUserId());
		item.setType(2);
		item.setSmall_pic(path[0]);
		item.setBig_pic(path[1]);
		item.setWidth(Integer.valueOf(path[2]));
		item.setHeight(Integer.valueOf(path[3]));
		item.setTime(mApplication.getCurrSystermTime());
		item.setIsRead(1);
		item.setIsSend(0);
		
		StaffItem mItem = mApplication.getDepartData().getStaffMap(mNewsData.getStaffId());
		
		long rowId = mApplication.getSQLiteHelper().insertNews(mApplication, mApplication.getUserInfo().getTeamId(), 
				mApplication.getUserInfo().getUserId(), mItem.getUserName(), item);
		
		item.setRowId(rowId);
		mNewsData.putNewsMap(rowId, item);
		
		onAddMsgTime(item);
		mNewsData.addNewsList(rowId);
		if(item.getStaffId() != item.getSendId()){
			sendFileMsg(item);
		}else{
			item.setIsSend(1);
			mApplication.getSQLiteHelper().updateNewsSend(mApplication, item.getRowId(), 1);
		}
		mStaffNews.onNotifyDataChanged(mNewsData.getNewsListSize() - 1);
	}
	
	/**
	 * Pictures, audio and files are handed to the activity instead of being queued here.
	 */
	protected void sendFileMsg(NewsItem item){
		mStaffNews.onSendFileMsg(item);
	}
	
	protected void onSendAudio(String path, int audioTime) {
		
		// Recordings shorter than 2 (in the units of audioTime) are dropped with a toast and never
		// stored.
		if(audioTime >= 2){
			NewsItem item = new NewsItem();
			item.setStaffId(mNewsData.getStaffId());
			item.setSendId(mApplication.getUserInfo().getUserId());
			item.setType(3);
			item.setContent(path);
			item.setAudioTime(audioTime);
			// Starts with play flag 1; onRevDownFile later sets it to 0 and writes the final
			// duration.
			item.setAudioPaly(1);
			item.setTime(mApplication.getCurrSystermTime());
			item.setIsRead(1);
			item.setIsSend(0);
			
			StaffItem mItem = mApplication.getDepartData().getStaffMap(mNewsData.getStaffId());
			
			long rowId = mApplication.getSQLiteHelper().insertNews(mApplication, mApplication.getUserInfo().getTeamId(), 
					mApplication.getUserInfo().getUserId(), mItem.getUserName(), item);
			
			item.setRowId(rowId);
			mNewsData.putNewsMap(rowId, item);
			
			onAddMsgTime(item);
			mNewsData.addNewsList(rowId);
			if(item.getStaffId() != item.getSendId()){
				sendFileMsg(item);
			}else{
				item.setIsSend(1);
				mApplication.getSQLiteHelper().updateNewsSend(mApplication, item.getRowId(), 1);
			}
			mStaffNews.onNotifyDataChanged(mNewsData.getNewsListSize() - 1);
		}else{
			TeamToast.getToast(mStaffNews).showToast(R.string.recording_time_minlimit);
		}
	}
	
	protected void onSendLocation(double latitude, double longitude, String addressName) {
		
		NewsItem item = new NewsItem();
		item.setStaffId(mNewsData.getStaffId());
		item.setSendId(mApplication.getUserInfo().getUserId());
		item.setType(4);
		item.setContent(addressName);
		item.setLatitude(latitude);
		item.setLongitude(longitude);
		item.setTime(mApplication.getCurrSystermTime());
		item.setIsRead(1);
		item.setIsSend(0);
		
		StaffItem mItem = mApplication.getDepartData().getStaffMap(mNewsData.getStaffId());
		
		long rowId = mApplication.getSQLiteHelper().insertNews(mApplication, mApplication.getUserInfo().getTeamId(), 
				mApplication.getUserInfo().getUserId(), mItem.getUserName(), item);
		
		item.setRowId(rowId);
		mNewsData.putNewsMap(rowId, item);
		
		onAddMsgTime(item);
		mNewsData.addNewsList(rowId);
		if(item.getStaffId() != item.getSendId()){
			onSendLocationMsg(item);
		}else{
			item.setIsSend(1);
			mApplication.getSQLiteHelper().updateNewsSend(mApplication, item.getRowId(), 1);
		}
		mStaffNews.onNotifyDataChanged(mNewsData.getNewsListSize() - 1);
	}
	
	protected void onSendFile(WordItem mWordItem, int index) {
		
		File mFile = new File(mWordItem.path);
		// A path that no longer exists is skipped silently, with no toast and no row.
		if(mFile.exists()){
			NewsItem item = new NewsItem();
			item.setStaffId(mNewsData.getStaffId());
			item.setSendId(mApplication.getUserInfo().getUserId());
			item.setType(5);
			item.setContent(mWordItem.path);
			item.setTitle(mWordItem.name);
			item.setFile_size(mWordItem.size);
			item.setFile_type(mFileLogic.getFileType(mWordItem.name));
			// Adding index gives each file in a batch its own time, e.g. base 5000 with indexes 0,
			// 1, 2 yields 5000, 5001, 5002, so their order holds.
			item.setTime(mApplication.getCurrSystermTime() + index);
			item.setIsRead(1);
			item.setIsSend(0);
			
			StaffItem mItem = mApplication.getDepartData().getStaffMap(mNewsData.getStaffId());
			
			long rowId = mApplication.getSQLiteHelper().insertNews(mApplication, mApplication.getUserInfo().getTeamId(), 
					mApplication.getUserInfo().getUserId(), mItem.getUserName(), item);
			
			item.setRowId(rowId);
			mNewsData.putNewsMap(rowId, item);
			
			onAddMsgTime(item);
			mNewsData.addNewsList(rowId);
			if(item.getStaffId() != item.getSendId()){
				sendFileMsg(item);
			}else{
				item.setIsSend(1);
				mApplication.getSQLiteHelper().updateNewsSend(mApplication, item.getRowId(), 1);
			}
			mStaffNews.onNotifyDataChanged(mNewsData.getNewsListSize() - 1);
		}
	}
	
	protected void onSendLocationMsg(NewsItem item){
		byte[] data = mJsonManager.getSendMessageJson(mNewsData.getStaffId(), item);
		mApplication.getTcpManager().onAddSendData(true, data);
	}
	
	protected void onSendFileMsg(NewsItem item){
		byte[] data = mJsonManager.getSendMessageJson(mNewsData.getStaffId(), item);
		mApplication.getTcpManager().onAddSendData(true, data);
	}
	
	/**
	 * Only file messages (type 5) show failure; the three views are found by tags built from
	 * content and row id, which must match the tags the list adapter sets. Rows scrolled off
	 * screen are absent, so the null check skips them.
	 */
	protected void onFailed(ListView news_data_list, long RowId) {
		NewsItem item = mNewsData.getNewsMap(RowId);
		if(item.getType() == 5){
			ProgressBar sendBar = (ProgressBar)news_data_list.findViewWithTag(
					"File_probar_" + item.getContent() + "_" + item.getRowId());
			ImageView reSendImg = (ImageView)news_data_list.findViewWithTag(
					"file_failed_" + item.getContent() + "_" + item.getRowId());
			TextView failed_text = (TextView)news_data_list.findViewWithTag(
					"file_failed_text_" + item.getContent() + "_" + item.getRowId());
			if(sendBar != null && reSendImg != null&& failed_text != null) {
				sendBar.setVisibility(View.INVISIBLE);
				reSendImg.setVisibility(View.VISIBLE);
				failed_text.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Offset is written straight as progress, so the bar's maximum must already be set to the file
	 * length; len is not read here.
	 */
	public void onProgress(ListView news_data_list, long RowId, int offset, long len) {//发送文件进度条信息
		NewsItem item = mNewsData.getNewsMap(RowId);
		if(item.getType() == 5){
			ProgressBar item_sending_probar = (ProgressBar)news_data_list.findViewWithTag(
					"File_probar_" + item.getContent() + "_" + item.getRowId());
			if(item_sending_probar != null){
				item_sending_probar.setProgress(offset);
			}
		}
	}
	
	/**
	 * The reply's flag is the row id of the sent item; replies for rows not in this conversation's
	 * list are ignored.
	 */
	protected void onRevSendChatMessage(String json){
		long RowId = mJsonManager.getJsonClientFlag(json);
		if(mNewsData.containsNewsList(RowId)){
			NewsItem item = mNewsData.getNewsMap(RowId);
			// Results under 20000 mark the item sent (1), others failed (2), e.g. 20001 gives 2.
			if(mJsonManager.getJsonResult(json) < 20000){
				item.setIsSend(1);
			}else{
				item.setIsSend(2);
			}
			mStaffNews.onNotifyDataSetChanged();
		}
	}
	
	/**
	 * Builds the long-press menu: option 4 (copy) only for text messages, option 1 (delete) for
	 * every message; onListItemDialog handles these codes.
	 */
	protected void onItemLongClick(NewsItem item){
		ListDialogData data = new ListDialogData();
		if(item.getSendId() == 10000){
			data.setTitle(mStaffNews.getString(R.string.administrator_text));
		}else if(item.getSendId() == 10001){
			data.setTitle(mStaffNews.getString(R.string.nb_plus_msg_tips));
		}else{
			StaffItem mStaffItem = mApplication.getDepartData().getStaffMap(item.getSendId());
			data.setTitle(mStaffItem.getUserName());
		}
		if(item.getType() == 1){
			data.addNameList(4);
		}
		data.addNameList(1);
		mStaffNews.onShowDialog(item.getRowId(), data);
	}
	
	protected void onListItemDialog(long RowId, int type, String title){
		
		switch (type) {
		case 1:
			// Playback is stopped first, since the item being deleted may be the one playing.
			mStaffNews.onStopPlayer();
			mApplication.getSQLiteHelper().deleteNews(mApplication, RowId);
			NewsItem mNewsItem = mNewsData.getNewsMap(RowId);
			//删除文件
			NewFileAsyncLogic.getInstance(mStaffNews).onRemoveFile(mNewsItem);
			//删除图片记录
			if(mNewsItem.getType() == 2){
				mApplication.getSQLiteHelper().deleteUrlToPic(mApplication, mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), mNewsItem.getSmall_pic());
			}
			
			// The list is only edited when the row sits after position 0; then the time marker
			// left alone by the removal is dropped too.
			int index = mNewsData.indexOfNewsListItem(RowId);
			if(index > 0){
				mNewsData.removeNewsList(RowId);
				// Removed item was last: a negative entry now at the end is an orphan marker. E.g.
				// [-5, 5, -9, 9] deleting 9 leaves [-5, 5, -9], and -9 goes.
				if(index == mNewsData.getNewsListSize()){
					long lRowId = mNewsData.getNewsListItem(index - 1);
					if(lRowId < 0) mNewsData.removeNewsList(lRowId);
				}else{
					// Next entry is a marker and the previous one is also a marker, so the
					// previous has nothing under it. E.g. [-5, 5, -9, 9] deleting 5 gives [-5, -9,
					// 9], then -5 goes.
					if(mNewsData.getNewsListItem(index) < 0) {
						long tRowId = mNewsData.getNewsListItem(index - 1);
						if(tRowId < 0) mNewsData.removeNewsList(tRowId);
					}
				}
				mMsgItem = mApplication.getSQLiteHelper().queryRecentNewsItem(mApplication, 
						mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), mNewsData.getStaffId(), 0);
				// The recent-conversation row is refreshed with the new last entry, or with the
				// map entry for id 0 when the list is empty.
				if(mNewsData.getNewsListSize() > 0){
					long nRowId = mNewsData.getNewsListItem(mNewsData.getNewsListSize() - 1);
					NewsItem item = mNewsData.getNewsMap(nRowId);
					mMsgItem.setItem(item);
				}else{
					mMsgItem.setItem(mNewsData.getNewsMap(0));
				}
				mApplication.getSQLiteHelper().updateRecentNews(mApplication, mMsgItem, false);
			}
			mStaffNews.onNotifyDataSetChanged();
			break;
		case 4:
			NewsItem fuzhiItem = mNewsData.getNewsMap(RowId);
			cmb.setText(fuzhiItem.getSequence());
			break;
		case 5:
			if(!TextUtils.isEmpty(title)){
				// The title is used as a phone number for a call (case 5) or an SMS (case 6); an
				// empty title does nothing.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + title));
				mStaffNews.startActivity(intent);
			}
			break;
		case 6:
			if(!TextUtils.isEmpty(title)){
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + title));
				mStaffNews.startActivity(intent);
			}
			break;
		case 7:
			cmb.setText(title);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Called when a download finishes: stores the reported duration and sets the play flag to 0.
	 */
	protected void onRevDownFile(long RowId, int time){
		if(mNewsData.containsNewsList(RowId)){
			NewsItem item = mNewsData.getNewsMap(RowId);
			item.setAudioTime(time);
			item.setAudioPaly(0);
			mStaffNews.onNotifyDataSetChanged();
		}
	}
	
	/**
	 * Adds a marker (type -1, id = minus the new row id) before the new message when the list is
	 * empty or the gap from the last entry is over 300, e.g. last 1000 and new 1301 adds one, 1300
	 * does not.
	 */
	protected void onAddMsgTime(NewsItem item){
		if(mNewsData.getNewsListSize() > 0){
			long rowId = mNewsData.getNewsListItem(mNewsData.getNewsListSize() - 1);
			NewsItem mItem = mNewsData.getNewsMap(rowId);
			if(item.getTime() - mItem.getTime() > 300){
				NewsItem mNewsItem = mNewsData.getNewsMap(-item.getRowId());
				mNewsItem.setTime(item.getTime());
				mNewsItem.setType(-1);
				
				mNewsData.addNewsList(-item.getRowId());
			}
		}else{
			NewsItem mNewsItem = mNewsData.getNewsMap(-item.getRowId());
			mNewsItem.setTime(item.getTime());
			mNewsItem.setType(-1);
			
			mNewsData.addNewsList(-item.getRowId());
		}
	}
	
	/**
	 * Reloads from the database into the existing list without clearing it, then scrolls to the
	 * end; the json argument is not read.
	 */
	protected void onRevGetOfflineMessageList(String json){
		int staffId = mStaffNews.getIntent().getIntExtra("StaffId", 0);
		mApplication.getSQLiteHelper().queryNews(mApplication, 
				mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), staffId, 0, mNewsData);
		mStaffNews.onNotifyDataSetChanged();
		mStaffNews.onSetSelection(mNewsData.getNewsListSize());
	}
}
