/*
 * Holds the message screen's behavior for MsgFragment: it loads recent conversations from the
 * database into MsgData, keeps mMsgList as the ordered row ids of that data, and tells the
 * fragment to redraw. Clicks open a one-to-one or a group chat. Long presses build a dialog whose
 * choices delete a conversation or change its read state. Broadcast codes decide whether to
 * recount notices, requery conversations, or both. After each change to MsgData, mMsgList is
 * rebuilt in full from getRecentNewsList before onNotifyDataSetChanged is called.
 */
package com.lanvelin.msg;

import android.content.Intent;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.news.GroupNewsActivity;
import com.quadalix.cn.news.NewJsonManager;
import com.quadalix.cn.news.StaffNewsActivity;
import com.quadalix.cn.pubnotice.NewsPublicNotice;
import com.quadalix.dialog.ListDialogData;
import com.lanvelin.R;
import com.lanvelin.order.newly.NewlyOrderActivity;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.sql.SQLiteHelper;

public class MsgLogic {
	
	private MsgFragment mFragment;
	private MsgData mMsgData;
	private TeamApplication mApp;
	/**
	 * Row ids in display order; the adapter's item index is an index into this list.
	 */
	private ArrayList<Long> mMsgList;
	private NewJsonManager mJsonManager;
	private MsgListener listener;
	
	/**
	 * Set by onShowWorkSize from onShowPubNotice.
	 */
	private int notice_size; //公告记录未完数量
	
	protected MsgLogic(MsgFragment mFragment){
		this.mFragment = mFragment;
		this.mApp = (TeamApplication) this.mFragment.getActivity().getApplication();
		this.mJsonManager = new NewJsonManager(mApp);
		this.mMsgList = new ArrayList<Long>();
		this.mMsgData = new MsgData();
		this.listener = new MsgListener();
	}

	protected ArrayList<Long> getMsgList(){
		return mMsgList;
	}
	
	protected MsgData getMsgData() {
		return mMsgData;
	}

	protected int getNoticeSize(){
		return notice_size;
	}
	
	protected void onInitData(){
		onShowWorkSize();
	}
	
	protected void onHeadLoading() {
		// Builds an offline-message list request for the current user, passing 20, and queues it
		// on the application's TCP manager.
		byte [] temp = mJsonManager.getOfflineMessageListJson(mApp.getUserInfo().getUserId(), 20);
		mApp.getTcpManager().onAddSendData(true, temp);
	}
	
	protected void onItemClick(int position) {
		// Positions outside the current list are ignored.
		if(position >= 0 && position < mMsgList.size()){
			long RowId = mMsgList.get(position);
			MsgItem item = mMsgData.getRecentNewsMap(RowId);
			
			Intent intent=new Intent();
			// A group id of 0 marks a one-to-one conversation, which is opened by staff id; any
			// other value opens the group chat and passes its title.
			if(item.getItem().getGroupId() == 0){
				intent.putExtra("StaffId", item.getItem().getStaffId());
				intent.setClass(mFragment.getActivity(), StaffNewsActivity.class);
			}else{
				intent.putExtra("GroupId", item.getItem().getGroupId());
				intent.putExtra("Title", item.getTitle());
				intent.setClass(mFragment.getActivity(), GroupNewsActivity.class);
			}
			
			mFragment.startActivity(intent);
		}
	}

	protected void onItemLongClick(int position) {
		if(position >= 0 && position < mMsgList.size()){
			long RowId = mMsgList.get(position);
			MsgItem item = mMsgData.getRecentNewsMap(RowId);
			ListDialogData mData=new ListDialogData();
			if(item.getItem().getGroupId() == 0){
				// Two fixed staff ids get titles from string resources; any other staff id is
				// looked up in the department data to get the user's name.
				if(item.getItem().getStaffId() == 10000){
					mData.setTitle(mFragment.getString(R.string.administrator_text));
				}else if(item.getItem().getStaffId() == 10001){
					mData.setTitle(mFragment.getString(R.string.nb_plus_msg_tips));
				}else{
					StaffItem mStaffItem = mApp.getDepartData().getStaffMap(item.getItem().getStaffId());
					mData.setTitle(mStaffItem.getUserName());
				}
			}else{
				mData.setTitle(mFragment.getString(R.string.group_text));
			}
			mData.addNameList(1);
			mFragment.onShowDialog(item.getRowId(), mData);
		}
	}

	protected void onListItemDialog(long RowId, int type) {
		// The item is read before the switch because case 1 removes it from MsgData.
		MsgItem item = mMsgData.getRecentNewsMap(RowId);
		switch (type) {
		// Choice 1 deletes the conversation from the database and from MsgData.
		case 1:
			mApp.getSQLiteHelper().deleteRecentNews(mApp, mApp.getUserInfo().getTeamId(), mApp.getUserInfo().getUserId(), item.getItem().getStaffId(), item.getItem().getGroupId());
			mMsgData.removeRecentNewsList(RowId);
			break;
		// Choice 2 marks the whole conversation read in the database and clears its unread count.
		case 2:
			mApp.getSQLiteHelper().updateNewsRead(mApp, mApp.getUserInfo().getTeamId(), mApp.getUserInfo().getUserId(), item.getItem().getStaffId(), item.getItem().getGroupId());
			item.setUnreadCount(0);			
			break;
		// Choice 3 updates the database by the NewsItem's own row id, sets the unread count to 1,
		// and calls gotRecentNewsFristList for the row.
		case 3:
			mApp.getSQLiteHelper().updateNewsSetRead(mApp, item.getItem().getRowId());
			item.setUnreadCount(1);
			mMsgData.gotRecentNewsFristList(RowId);
			break;

		default:
			break;
		}	
		// This runs for every type, unknown ones included, so the list and the screen always
		// follow MsgData after a dialog choice.
		mMsgList.clear();
		mMsgList.addAll(mMsgData.getRecentNewsList());
		mFragment.onNotifyDataSetChanged();
	}

	protected void onRevQueryRecentNews(){
		mFragment.onRefreshComplete();
		onQueryRecentNews();
	}
	
	protected void onQueryRecentNews(){
		int mTeamId = mApp.getUserInfo().getTeamId();
		int mUserId = mApp.getUserInfo().getUserId();
		mApp.getSQLiteHelper().queryRecentNews(mApp, mTeamId, mUserId, mMsgData, listener);
	}
	
	protected void onRevBroadcast(int method_case, String result) {
		// Code 100 reloads everything. Code 112 ends the refresh and only requeries conversations.
		// Code 182 and the listed group end the refresh, recount notices and requery. Any other
		// code is ignored.
		switch (method_case) {
		case 100:
			onInitData();
			break;
		case 110:
		case 111:
		case 114:
		case 117:
		case 121:
		case 122:
		case 126:
		case 127:
		case 129:
		case 131:
		case 146:
		case 179:
		case 181:
			mFragment.onRefreshComplete();
			onShowWorkSize();
			break;
		case 112:
			mFragment.onRefreshComplete();
			onQueryRecentNews();
			break;
		case 182:
			mFragment.onRefreshComplete();
			onShowWorkSize();
			break;
		}
	}

	protected void onGotNotice() {
		mFragment.startActivity(new Intent(mFragment.getActivity(), NewsPublicNotice.class));
	}

	protected void onGotWarn(){
		mFragment.startActivity(new Intent(mFragment.getActivity(), NewlyOrderActivity.class));
	}

	protected void onShowWorkSize(){
		int mTeamId = mApp.getUserInfo().getTeamId();
		int mUserId = mApp.getUserInfo().getUserId();
		// The notice count is taken first, then the query is started. The redraw runs right after
		// that call, and the listener redraws again when the helper calls it back.
		notice_size = onShowPubNotice(mTeamId,mUserId);
		onQueryRecentNews();
		mFragment.onNotifyDataSetChanged();
	}

	
	private int onShowPubNotice(int team_id, int user_id) {
		// The cached count from user info is used unless it is 0; only then is the database
		// counted. For example, a cached 3 returns 3 with no query, and a cached 0 returns the
		// database's number.
		int work_size = mApp.getUserInfo().getUnread_pubnotice_count();
		if(work_size == 0)
			work_size = mApp.getSQLiteHelper().queryPubNoticeUnreadNum(mApp, user_id, team_id);
		return work_size;
	}
	
	protected void onRestart() {
		onQueryRecentNews();
		onShowWorkSize();
	}

	
	class MsgListener implements SQLiteHelper.OnSqlHelperListener{

		@Override
		public void onSqlHelper(Object object) {
			// Called by the SQLite helper after queryRecentNews has filled MsgData; it rebuilds
			// the id list from that data.
			mMsgList.clear();
			mMsgList.addAll(mMsgData.getRecentNewsList());
			mFragment.onNotifyDataSetChanged();
		}
	}
	
}
