/*
 * Drives a group chat screen: it loads the group's stored messages into a NewsData list, builds,
 * stores and sends new outgoing messages, and applies server broadcasts to that list. Each
 * outgoing message follows the same path. A NewsItem is built and inserted through the SQLite
 * helper to get its row id, put in the map, given a time separator if needed, appended to the
 * list, shown, and then handed off for sending. The list holds message row ids plus negated ids
 * for time separators of type -1. initData sets GroupId and title, which almost every other method
 * reads, so it has to run first.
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

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.file.WordItem;
import com.quadalix.cn.group.GroupInfoActivity;
import com.quadalix.dialog.ListDialogData;
import com.lanvelin.R;
import com.lanvelin.msg.MsgItem;

import java.io.File;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.FileLogic;

public class GroupNewsLogic {
	
	private GroupNewsActivity mGroupNews;
	
	private NewsData mNewsData;
	
	private NewJsonManager mJsonManager;
	private GroupNewsReceiver mReceiver;
	private TeamApplication mApplication;
	private ClipboardManager cmb;
	private TeamToast mToast;
	private MsgItem mMsgItem;
	private FileLogic mFileLogic;
	
	/**
	 * Group name shown as the screen title; it is also stored with every inserted message.
	 */
	private String title;
	
	/**
	 * Stays 0 until initData reads it from the launching intent.
	 */
	private int GroupId;
	
	/**
	 * Marks the conversation read on open; GroupId is still unset here, so the id is read straight
	 * from the intent, defaulting to 0.
	 */
	public GroupNewsLogic(GroupNewsActivity mGroupNews) {
		
		this.mGroupNews = mGroupNews;
		mNewsData = new NewsData();
		mApplication = (TeamApplication) mGroupNews.getApplication();
		mJsonManager = new NewJsonManager(mApplication);
		cmb = (ClipboardManager)mGroupNews.getSystemService(Context.CLIPBOARD_SERVICE); 
		mToast = TeamToast.getToast(mGroupNews);
		mFileLogic = new FileLogic();
		mApplication.getSQLiteHelper().updateNewsRead(mApplication, mApplication.getUserInfo().getTeamId(),
					mApplication.getUserInfo().getUserId(), 0, mGroupNews.getIntent().getIntExtra("GroupId", 0));
	}
	
	/**
	 * Shows the group-only controls while the group is in the local group list, and hides them
	 * once it is not.
	 */
	protected void onShowVisibility(){
		if (mApplication.getGroupData().containsGroupList(GroupId)) {
			mGroupNews.onShowVisibility(View.VISIBLE);
		}else{
			mGroupNews.onShowVisibility(View.GONE);
		}
	}
	
	protected int getGroupId(){
		return GroupId;
	}
	
	/**
	 * Picks up a group name that may have changed while another screen was open; an empty name
	 * keeps the previous title.
	 */
	protected void onRestart(){
		String name = mApplication.getGroupData().getGroupMap(GroupId).getGroupName();
		if (!TextUtils.isEmpty(name)) {
			title = name;
		}
		mGroupNews.onShowTitle(title);
		mGroupNews.onNotifyDataSetChanged();
	}
	
	/**
	 * Only a JSON whose group id matches this screen is applied. The row is loaded from the
	 * database into the map's item before onAddMsgTime runs, because that method reads the item's
	 * time, and only the last position is refreshed.
	 */
	protected void updateTitle(String json, long RowId){
		if (mJsonManager.getJsonGroupId(json) == GroupId) {
			title = mApplication.getGroupData().getGroupMap(GroupId).getGroupName();
			mGroupNews.onShowTitle(mApplication.getGroupData().getGroupMap(GroupId).getGroupName());
			NewsItem item = mNewsData.getNewsMap(RowId);
			mApplication.getSQLiteHelper().queryNewsItem(mApplication, RowId, item);
			onAddMsgTime(item);
			mNewsData.addNewsList(RowId);
			mGroupNews.onNotifyDataChanged(mNewsData.getNewsListSize()-1);
		}		
	}
	
	/**
	 * From API 33 the receiver is registered as not exported, so other apps cannot deliver to it;
	 * it must later be paired with onUnRegisterReceiver.
	 */
	protected void onRegisterReceiver(){
		
		mReceiver = new GroupNewsReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		filter.addAction("org.talbenor.data.File.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mGroupNews.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mGroupNews.registerReceiver(mReceiver, filter);
		}
	}
	
	/**
	 * Must follow onRegisterReceiver, since it unregisters the receiver created there.
	 */
	protected void onUnRegisterReceiver(){
		
		mGroupNews.unregisterReceiver(mReceiver);
	}
	
	/**
	 * Saves the composer state: isSendAudio true is stored as type 0 and false as 1, which
	 * initData reads back to restore the same mode and draft text.
	 */
	protected void onDestroy(boolean isSendAudio, String content){
		
		mApplication.getSQLiteHelper().updateNewsRead(mApplication, mApplication.getUserInfo().getTeamId(),
				mApplication.getUserInfo().getUserId(), 0,GroupId);
		mApplication.getSQLiteHelper().updateRecentNewsKey(mApplication, mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), 0, GroupId, isSendAudio ? 0:1, content);
	}
	
	protected void initData(){
		
		// The title falls back to the intent's Title extra when the group has no name.
		GroupId = mGroupNews.getIntent().getIntExtra("GroupId", 0);
		title = mApplication.getGroupData().getGroupMap(GroupId).getGroupName();
		if (TextUtils.isEmpty(title)) {
			title = mGroupNews.getIntent().getStringExtra("Title");
		}
		mGroupNews.onShowTitle(title);
		
		mMsgItem = mApplication.getSQLiteHelper().queryRecentNewsItem(mApplication, mApplication.getUserInfo().getTeamId(), 
				mApplication.getUserInfo().getUserId(), 0,GroupId );
		// A stored type of 0 restores the mode saved by onDestroy with its draft; with no record
		// the first argument is true and the draft is empty.
		if (mMsgItem != null) {
			mGroupNews.onSwitchSendAudio(mMsgItem.getType() == 0, mMsgItem.getSequence());
		}else{
			mGroupNews.onSwitchSendAudio(true, "");
		}
		
		// Clearing first keeps a reload from duplicating entries; selection then moves to the end
		// to show the newest message.
		mNewsData.clearNewsList();
		mApplication.getSQLiteHelper().queryNews(mApplication, mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), 0, GroupId, mNewsData);
		
		mGroupNews.onNotifyDataSetChanged();
		mGroupNews.onSetSelection(mNewsData.getNewsListSize());
		onShowVisibility();
	}
	
	protected NewsData getNewsData(){
		return mNewsData;
	}
	
	protected void onGetToInfo(){
		
		// Group info opens only while the group is in the local group list; request code 1
		// identifies the result.
		if (mApplication.getGroupData().containsGroupList(GroupId)) {
			Intent intent = new Intent(mGroupNews, GroupInfoActivity.class);
			intent.putExtra("GroupId", GroupId);
			mGroupNews.startActivityForResult(intent, 1);
			}else{
				
				mToast.showToast(R.string.leave_group_text);
			}
		
	}
	
	/**
	 * Text message, type 1. isSend starts at 0 when the group is in the local list, else 2, and
	 * onRevSendGroupChatMessage later sets 1 or 2. The row is inserted first because its row id
	 * keys the map and the list, and replies are matched back by row id.
	 */
	protected void onSendMsg(String content){
		
		NewsItem item = new NewsItem();
		item.setGroupId(GroupId);
		item.setSendId(mApplication.getUserInfo().getUserId());
		item.setType(1);
		item.setContent(content);
		// The sequence is the text after FaceInfo's replacement; it is what the copy option puts
		// on the clipboard.
		item.setSequence(FaceInfo.getInstance(mGroupNews).replaceString(mGroupNews, content));
		item.setTime(mApplication.getCurrSystermTime());
		item.setIsRead(1);
		if (mApplication.getGroupData().containsGroupList(GroupId)) {
			item.setIsSend(0);
		}else {
			item.setIsSend(2);
		}
		long rowId = mApplication.getSQLiteHelper().insertNews(mApplication, mApplication.getUserInfo().getTeamId(),
				mApplication.getUserInfo().getUserId(), title, item);
		item.setRowId(rowId);
		
		mNewsData.putNewsMap(rowId, item);
		// Separator first, then the message, so the separator sits above it in the list.
		onAddMsgTime(item);
		mNewsData.addNewsList(rowId);
		mGroupNews.onNotifyDataChanged(mNewsData.getNewsListSize()-1);
		
		sendTextMsg(item);
	}
	
	/**
	 * Nothing goes out when the group is not in the local list; the stored item keeps isSend 2.
	 */
	protected void sendTextMsg(NewsItem item){
		
		if (mApplication.getGroupData().containsGroupList(GroupId)) {
		byte [] data = mJsonManager.getSendGroupChatMessageJson(GroupId, item);
		mApplication.getTcpManager().onAddSendData(true, data);
		}
	}
	
	/**
	 * path holds small picture, big picture, width and height in that order; Integer.valueOf
	 * throws NumberFormatException if either size is not a whole number.
	 */
	protected void onSendPic(String[] path){
		
		NewsItem item = new NewsItem();
		item.setGroupId(GroupId);
		item.setSendId(mApplication.getUserInfo().getUserId());
		item.setType(2);
		item.setSmall_pic(path[0]);
		item.setBig_pic(path[1]);
		item.setWidth(Integer.valueOf(path[2]));
		item.setHeight(Integer.valueOf(path[3]));
		item.setTime(mApplication.getCurrSystermTime());
		item.setIsRead(1);
		if (mApplication.getGroupData().containsGroupList(GroupId)) {
			item.setIsSend(0);
		}else {
			item.setIsSend(2);
		}
		long rowId = mApplication.getSQLiteHelper().insertNews(mApplication, mApplication.getUserInfo().getTeamId(),
				mApplication.getUserInfo().getUserId(), title, item);
		item.setRowId(rowId);
		
		mNewsData.putNewsMap(rowId, item);
		onAddMsgTime(item);
		mNewsData.addNewsList(rowId);
		mGroupNews.onNotifyDataChanged(mNewsData.getNewsListSize()-1);
		
		sendFileMsg(item);
	}
	
	/**
	 * Uploads are delegated to the activity, and only while the group is in the local list.
	 */
	protected void sendFileMsg(NewsItem item){
		
		if (mApplication.getGroupData().containsGroupList(GroupId)) {
			mGroupNews.onSendFileMsg(item);
		}
	}
	
	protected void onSendAudio(String path, int time){
		// Audio, type 3: a time below 2 is rejected with a toast, and nothing is stored.
		if (time >= 2) {
			NewsItem item = new NewsItem();
			item.setGroupId(GroupId);
			item.setSendId(mApplication.getUserInfo().getUserId());
			item.setType(3);
			item.setContent(path);
			item.setAudioTime(time);
			item.setAudioPaly(1);
			item.setTime(mApplication.getCurrSystermTime());
			item.setIsRead(1);
			if (mApplication.getGroupData().containsGroupList(GroupId)) {
				item.setIsSend(0);
			}else {
				item.setIsSend(2);
			}
			long rowId = mApplication.getSQLiteHelper().insertNews(mApplication, mApplication.getUserInfo().getTeamId(),
					mApplication.getUserInfo().getUserId(), title, item);
			item.setRowId(rowId);
			
			mNewsData.putNewsMap(rowId, item);
			onAddMsgTime(item);
			mNewsData.addNewsList(rowId);
			mGroupNews.onNotifyDataChanged(mNewsData.getNewsListSize()-1);
			
			sendFileMsg(item);
		}else {
			TeamToast.getToast(mGroupNews).showToast("录音不能低于1秒");
		}
	}
	
	/**
	 * Location, type 4, goes out as group chat JSON like text rather than through the file upload
	 * path.
	 */
	protected void onSendLocation(double latitude, double longitude, String addressName){
		
		NewsItem item = new NewsItem();
		item.setGroupId(GroupId);
		item.setSendId(mApplication.getUserInfo().getUserId());
		item.setType(4);
		item.setContent(addressName);
		item.setLatitude(latitude);
		item.setLongitude(longitude);
		item.setTime(mApplication.getCurrSystermTime());
		item.setIsRead(1);
		if (mApplication.getGroupData().containsGroupList(GroupId)) {
			item.setIsSend(0);
		}else {
			item.setIsSend(2);
		}
		long rowId = mApplication.getSQLiteHelper().insertNews(mApplication, mApplication.getUserInfo().getTeamId(),
				mApplication.getUserInfo().getUserId(), title, item);
		item.setRowId(rowId);
		
		mNewsData.putNewsMap(rowId, item);
		onAddMsgTime(item);
		mNewsData.addNewsList(rowId);
		onSendLocationMsg(item);
		mGroupNews.onNotifyDataChanged(mNewsData.getNewsListSize()-1);
	}
	
	protected void onSendFile(WordItem mWordItem, int index){
		
		// File, type 5; nothing happens when the path does not exist.
		File mFile = new File(mWordItem.path);
		if (mFile.exists()) {
			
			NewsItem item = new NewsItem();
			item.setGroupId(GroupId);
			item.setSendId(mApplication.getUserInfo().getUserId());
			item.setType(5);
			item.setContent(mWordItem.path);
			item.setTitle(mWordItem.name);
			item.setFile_size(mWordItem.size);
			item.setFile_type(mFileLogic.getFileType(mWordItem.name));
			// Adding index gives files sent together different times, e.g. three files at time t
			// with indexes 0, 1 and 2 get t, t+1 and t+2.
			item.setTime(mApplication.getCurrSystermTime()+index);
			item.setIsRead(1);
			
			if (mApplication.getGroupData().containsGroupList(GroupId)) {
				item.setIsSend(0);
			}else {
				item.setIsSend(2);
			}
			// The conversation title stored with a file is the group title.
			long rowId = mApplication.getSQLiteHelper().insertNews(mApplication, mApplication.getUserInfo().getTeamId(),
					mApplication.getUserInfo().getUserId(), title, item);
			item.setRowId(rowId);
			
			mNewsData.putNewsMap(rowId, item);
			onAddMsgTime(item);
			mNewsData.addNewsList(rowId);
		
			// When the staff id equals the sender id no upload starts, and the row is marked sent
			// (1) both in memory and in the database.
			if (item.getStaffId() != item.getSendId()) {
				sendFileMsg(item);
			}else{
				item.setIsSend(1);
				mApplication.getSQLiteHelper().updateNewsSend(mApplication, item.getRowId(), 1);
			}
			mGroupNews.onNotifyDataChanged(mNewsData.getNewsListSize()-1);
		}
	}
	
	protected void onSendLocationMsg(NewsItem item){
		
		if (mApplication.getGroupData().containsGroupList(GroupId)) {
			byte [] data = mJsonManager.getSendGroupChatMessageJson(GroupId, item);
			mApplication.getTcpManager().onAddSendData(true, data);
		}
	}
	
	/**
	 * Swaps the progress bar for the resend icon and failure text on a failed file row. The views
	 * are found by tags built from the path and row id; any of them is null when that row is not
	 * on screen, so it returns quietly.
	 */
	protected void onFailed(ListView news_data_list, long RowId){
		
		NewsItem item = mNewsData.getNewsMap(RowId);
		if (item.getType() == 5) {
			ProgressBar sendBar = (ProgressBar) news_data_list.findViewWithTag("File_probar_" + item.getContent() + "_" + item.getRowId());
			ImageView reSendImg = (ImageView) news_data_list.findViewWithTag("file_failed_" + item.getContent() + "_" + item.getRowId());
			TextView failed_text = (TextView) news_data_list.findViewWithTag("file_failed_text_" + item.getContent() + "_" + item.getRowId());			
			if (sendBar == null || reSendImg == null || failed_text == null) {
				return;
			}
			sendBar.setVisibility(View.INVISIBLE);
			reSendImg.setVisibility(View.VISIBLE);
			failed_text.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Sets the file row's bar to offset; other message types and rows not on screen are ignored.
	 */
	public void onProgress(ListView news_data_list, long RowId, int offset, long len){
		
		NewsItem item = mNewsData.getNewsMap(RowId);
		if (item.getType() == 5) {
			ProgressBar item_sending_probar = (ProgressBar) news_data_list.findViewWithTag("File_probar_" + item.getContent() + "_" + item.getRowId());
			if (item_sending_probar == null) {
				return;
			}
			
			item_sending_probar.setProgress(offset);
		}
	}
	
	/**
	 * Same flow as updateTitle without the title change, then rechecks membership since the group
	 * info may have changed.
	 */
	protected void onRevGroupChatInfoChanged(String json, long RowId){
		
		if (mJsonManager.getJsonGroupId(json) == GroupId) {
		NewsItem item = mNewsData.getNewsMap(RowId);
		mApplication.getSQLiteHelper().queryNewsItem(mApplication, RowId, item);
		onAddMsgTime(item);
		mNewsData.addNewsList(RowId);
		mGroupNews.onNotifyDataChanged(mNewsData.getNewsListSize()-1);
		onShowVisibility();
		}
	}
	
	/**
	 * Appends the kick-out notice, then rechecks membership, which hides the group controls once
	 * the group is gone from the local list.
	 */
	protected void onRevKickOutGroupChanged(String json, long RowId){
		
		if (mJsonManager.getJsonGroupId(json) == GroupId) {
				NewsItem item = mNewsData.getNewsMap(RowId);
				mApplication.getSQLiteHelper().queryNewsItem(mApplication, RowId, item);
				onAddMsgTime(item);
				mNewsData.addNewsList(RowId);
				mGroupNews.onNotifyDataChanged(mNewsData.getNewsListSize()-1);
				onShowVisibility();
		}
	}
	
	/**
	 * Only refreshes the last position; the list itself is not reloaded.
	 */
	protected void onRevGetHandleGroupChatLogList(String json){
			mGroupNews.onNotifyDataChanged(mNewsData.getNewsListSize()-1);
	}
	
	/**
	 * Matches the reply to a listed message by the row id in the JSON client flag. A result below
	 * 20000 marks it sent (1), and any other result marks it 2. Replies for rows not in the list
	 * are ignored.
	 */
	protected void onRevSendGroupChatMessage(String json){
		long RowId = mJsonManager.getJsonClientFlag(json);
		if (mNewsData.containsNewsList(RowId)){
			NewsItem item = mNewsData.getNewsMap(RowId);
			if (mJsonManager.getJsonResult(json) < 20000) {
				item.setIsSend(1);
			}else {
				item.setIsSend(2);
			}
			mGroupNews.onNotifyDataSetChanged();
		}
	}
	
	/**
	 * Stores the downloaded audio length and sets the play flag to 0, only for a row in the list.
	 */
	protected void onRevDownFile(long RowId,int time){
		if (mNewsData.containsNewsList(RowId)){
			NewsItem item = mNewsData.getNewsMap(RowId);
			item.setAudioTime(time);
			item.setAudioPaly(0);
			mGroupNews.onNotifyDataSetChanged();
		}
	}
	
	/**
	 * Option 4 (copy) is offered for text only and option 1 (delete) for every message; the dialog
	 * title is the sender's user name.
	 */
	protected void onItemLongClick(NewsItem item){
		
		ListDialogData list = new ListDialogData();
		StaffItem mStaffItem = mApplication.getDepartData().getStaffMap(item.getSendId());
		list.setTitle(mStaffItem.getUserName());
		if (item.getType() == 1) {
			
			list.addNameList(4);
		}
		list.addNameList(1);
		mGroupNews.onShowDialog(item.getRowId(), list);
	}
	
	/**
	 * The title parameter hides the field; for types 5 to 7 it is used as a phone number to call,
	 * text or copy.
	 */
	protected void onListItemDialog(long RowId, int type, String title){
		
		switch (type) {
		case 4:
			
			cmb.setText(mNewsData.getNewsMap(RowId).getSequence());
			break;
		case 1:
			mGroupNews.onStopPlayer();
			// Deletes the row and its stored file and, for pictures, the cached picture record
			// keyed by the small picture path.
			mApplication.getSQLiteHelper().deleteNews(mApplication, RowId);
			NewsItem mNewsItem = mNewsData.getNewsMap(RowId);
			NewFileAsyncLogic.getInstance(mGroupNews).onRemoveFile(mNewsItem);
			if (mNewsItem.getType() == 2) {
				mApplication.getSQLiteHelper().deleteUrlToPic(mApplication, mApplication.getUserInfo().getTeamId(),
						mApplication.getUserInfo().getUserId(), mNewsItem.getSmall_pic());
			}
			// Fix-ups run only when the row sits past the first position. Example: in [-5, 5, -9,
			// 9], deleting 9 at index 3 leaves size 3 equal to index, so -9 goes, giving [-5, 5].
			// Deleting 5 at index 1 leaves [-5, -9, 9]; index 1 holds -9 and index 0 holds -5, so
			// -5 goes, giving [-9, 9].
			int index = mNewsData.indexOfNewsListItem(RowId);
			if (index > 0) {
				mNewsData.removeNewsList(RowId);
				// drop a time separator (negative row id) left without a following message
				if (index == mNewsData.getNewsListSize()) {
					long lRowId = mNewsData.getNewsListItem(index-1);
					if (lRowId < 0) {
						mNewsData.removeNewsList(lRowId);
					}
				}else {
					if (mNewsData.getNewsListItem(index) < 0) {
						long tRowId = mNewsData.getNewsListItem(index-1);
						if (tRowId < 0) {
							mNewsData.removeNewsList(tRowId);
						}
					}
				}
				
				// The recent conversation entry is pointed at the last remaining list entry, or at
				// the item for row 0 when the list is empty.
				mMsgItem = mApplication.getSQLiteHelper().queryRecentNewsItem(mApplication, mApplication.getUserInfo().getTeamId(), 
						mApplication.getUserInfo().getUserId(), 0,GroupId);	
				if (mNewsData.getNewsListSize() > 0) {
					long nRowId = mNewsData.getNewsListItem(mNewsData.getNewsListSize()-1);
					NewsItem item = mNewsData.getNewsMap(nRowId);
					mMsgItem.setItem(item);
				}else{
					mMsgItem.setItem(mNewsData.getNewsMap(0));
				}
				
				mApplication.getSQLiteHelper().updateRecentNews(mApplication, mMsgItem, false);
			}
			mGroupNews.onNotifyDataSetChanged();
			break;
		case 5:
			
			if (!TextUtils.isEmpty(title)) {
			// ACTION_CALL dials at once and needs the CALL_PHONE permission.
			Uri uri =Uri.parse("tel:"+title);
			Intent intent =new Intent(Intent.ACTION_CALL, uri);
			mGroupNews.startActivity(intent); 
			}
			break;
		case 6:
			
			if (!TextUtils.isEmpty(title)) {
			Uri uri =Uri.parse("smsto:"+title);
			Intent intent =new Intent(Intent.ACTION_SENDTO, uri);
			mGroupNews.startActivity(intent); 
			}
			break;
		case 7:
			cmb.setText(title);
			break;
		default:
			break;
		}
	}
	
	// Inserts a time separator entry (negative row id) when the gap to the previous message exceeds 300
	protected void onAddMsgTime(NewsItem item){
		
		// A separator uses the message's row id negated. Example: with the last entry at 1000, an
		// item at 1301 gives a gap of 301, so a separator at -rowId with time 1301 and type -1 is
		// appended; at 1300 the gap is 300 and none is added. An empty list always gets one.
		if (mNewsData.getNewsListSize() > 0) {
			long rowId = mNewsData.getNewsListItem(mNewsData.getNewsListSize() - 1);
			NewsItem mItem = mNewsData.getNewsMap(rowId);
			if (item.getTime() - mItem.getTime() > 300) {
				// The item for the negative id is written to directly, so getNewsMap must return a
				// usable item even for an id never stored.
				NewsItem mNewsItem = mNewsData.getNewsMap(-item.getRowId());
				mNewsItem.setTime(item.getTime());
				mNewsItem.setType(-1);
				mNewsData.addNewsList(-item.getRowId());
			}
		}else {
			NewsItem mNewsItem = mNewsData.getNewsMap(-item.getRowId());
			mNewsItem.setTime(item.getTime());
			mNewsItem.setType(-1);
			mNewsData.addNewsList(-item.getRowId());
		}
	}
	
	protected void onRevGetOfflineGroupMessageList(String json){
		
			// Offline messages are already in the database, so the list is rebuilt from it and
			// scrolled to the end, as in initData.
			mNewsData.clearNewsList();
			mApplication.getSQLiteHelper().queryNews(mApplication, mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), 0, GroupId, mNewsData);
			mGroupNews.onNotifyDataSetChanged();
			mGroupNews.onSetSelection(mNewsData.getNewsListSize());
	}
}
