/*
 * Writes changed column values into existing rows of a local SQLite store. Each method fills a
 * ContentValues with the columns to change and builds a WHERE clause by joining numeric keys into
 * the SQL text. Many methods narrow by UserID and TeamId plus a row key; others match a single row
 * by _id. The class holds no state, and the caller passes in the DataBaseHelper on every call.
 * updateLoginPassword alone returns a result, and updatePublicNoticeUnreadFlag alone runs two
 * updates in a row.
 */
package org.talbenor.sql;

import android.content.ContentValues;
import android.content.Context;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.dx.task.DxTaskItem;
import com.quadalix.cn.group.GroupItem;
import com.quadalix.cn.login.LoginItem;
import com.quadalix.cn.news.NewsItem;
import com.quadalix.cn.pubnotice.NoticeData;
import com.quadalix.cn.report.ReportItem;
import com.quadalix.cn.report.ReportReplyItem;
import com.lanvelin.essay.ClassItem;
import com.lanvelin.msg.MsgItem;

import java.util.ArrayList;

import org.talbenor.log.TeamLog;

/**
 * Package-private and stateless, so one instance can serve any DataBaseHelper passed in; selection
 * arguments are always null because the key values are already in the clause text.
 */
class UpDateSQLite {

	//忘记密码更新
	protected boolean updateLoginPassword(DataBaseHelper mHelper, LoginItem mItem) {
		ContentValues values = new ContentValues();

		values.clear();

		values.put("Password", mItem.getPassword());
		// Only the Password column is written, on the LoginUser row whose UserID matches the
		// item's user id.
		long code = mHelper.update("LoginUser", values, "UserID = "+mItem.getUser_id(), null);
		// Success is judged only by the helper's return value: a zero result gives false and any
		// other value gives true.
		return (code != 0);
	}

	// 修改部门信息
	protected void updateDepart(DataBaseHelper mHelper, int team_id, int user_id, int depart_id, String depart_name, int depart_up_id, int sid) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("DepartName", depart_name);
		values.put("StaffId", sid);
		values.put("DepartUpId", depart_up_id);
		String whereClause = "UserID = "+user_id + 
				" AND TeamId = "+team_id + 
				" AND DepartId = "+depart_id;
		mHelper.update("Depart", values, whereClause, null);
	}

	/**
	 * Matches on DepartUpId rather than DepartId, so it re-parents every child of depart_id. For
	 * example, with depart_id 5 and depart_up_id 2, each department whose parent was 5 now has
	 * parent 2.
	 */
	protected void updateDepartItem(DataBaseHelper mHelper, int team_id, int user_id, int depart_id, int depart_up_id) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("DepartUpId", depart_up_id);
		String whereClause = "UserID = "+user_id + 
				" AND TeamId = "+team_id + 
				" AND DepartUpId = "+depart_id;
		mHelper.update("Depart", values, whereClause, null);
	}

	// 修改部门是否已获取完成
	protected void updateDepartFinished(DataBaseHelper mHelper, int team_id, int user_id, int d_id, int is_finished) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("is_finished", is_finished);
		String whereClause = "UserID = "+user_id + 
				" AND TeamId = "+team_id + 
				" AND DepartId = "+d_id;
		mHelper.update("Depart", values, whereClause, null);
	}

	// 更改员工信息表
	protected void updateStaff(DataBaseHelper mHelper, int team_id, int user_id, StaffItem mStaffItem) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("StaffName", mStaffItem.getUserName());
		values.put("initial", mStaffItem.getPinyinInitials());
		values.put("Screen", mStaffItem.getPinyinFull());
		values.put("StaffUrl", mStaffItem.getUserUrl());
		values.put("StaffPosition", mStaffItem.getUserPosition());
		values.put("initial", mStaffItem.getPinyinInitials());
		values.put("Screen", mStaffItem.getPinyinFull());
		values.put("tele_phone", mStaffItem.getTelephone());
		values.put("moblie_phone", mStaffItem.getPhone());
		values.put("Email", mStaffItem.getEmail());
		values.put("account", mStaffItem.getAccount());
		String whereClause = "UserID = "+user_id + 
				" AND TeamId = "+team_id + 
				" AND StaffId = "+mStaffItem.getUserId();
		mHelper.update("Staff", values, whereClause, null);

	}

	// 更改员工与部门对应表中员工的部门id
	protected void updateDepartStaffStaffId(DataBaseHelper mHelper, int team_id, int user_id, int depart_id, int staff_id) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("DepartId", depart_id);
		String whereClause = "UserID = "+user_id + 
				" AND TeamId = "+team_id + 
				" AND StaffId = "+staff_id;
		mHelper.update("Depart_Staff", values, whereClause, null);

	}
	/**
	 * Stores sname in the initial column of each Depart_Staff row for this staff.
	 */
	protected void updateDepartStaff(DataBaseHelper mHelper, int team_id, int user_id, int staff_id, String sname) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("initial", sname);
		String whereClause = "UserID = "+user_id + 
				" AND TeamId = "+team_id + 
				" AND StaffId = "+staff_id;
		mHelper.update("Depart_Staff", values, whereClause, null);

	}
	// 更改 员工与部门对应的的部门id
	protected void updateDepartStaffDepartId(DataBaseHelper mHelper, int team_id, int user_id, int depart_id, int new_depart_id) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("DepartId", new_depart_id);
		String whereClause = "UserID = "+user_id + 
				" AND TeamId = "+team_id + 
				" AND DepartId = "+depart_id;
		mHelper.update("Depart_Staff", values, whereClause, null);

	}

	// 群组信息表更新
	protected void updateGroupInfo(DataBaseHelper mHelper, int team_id, int user_id, GroupItem mItem) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("GroupName", mItem.getGroupName());
		values.put("update_time", mItem.getCreater_id());
		values.put("system_group_flag", mItem.getSystem_group_flag());
		String whereClause = "UserID = "+user_id + 
				" AND TeamId = "+team_id + 
				" AND GroupId = "+mItem.getGroupId();
		mHelper.update("Group_Info", values, whereClause, null);
	}

	// 最近消息表更新
	protected void updateRecentNews(DataBaseHelper mHelper, MsgItem mItem, boolean isUpDateTime) {
		ContentValues values = new ContentValues();
		values.clear();
		// When isUpDateTime is false, Time is not put at all, so the stored time stays as it was.
		if(isUpDateTime) values.put("Time", mItem.getItem().getTime());
		values.put("Msg_id", mItem.getItem().getRowId());
		values.put("Title", mItem.getTitle());
		mHelper.update("RecentMessage", values, "_id = "+mItem.getRowId(), null);
	}

	// 修改消息表消息内容
	protected void updateNews(DataBaseHelper mHelper, NewsItem mItem) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("isSend", mItem.getIsSend());
		values.put("isPlay", mItem.getAudioPaly());
		values.put("audioTime", mItem.getAudioTime());
		values.put("content", mItem.getContent());
		values.put("small_pic", mItem.getSmall_pic());
		values.put("big_pic", mItem.getBig_pic());
		values.put("Title", mItem.getTitle());
		values.put("file_size", mItem.getFile_size());
		values.put("file_type", mItem.getFile_type());
		mHelper.update("Message", values, "_id = "+mItem.getRowId(), null);
	}

	/**
	 * Writes isRead 0 for a single message row.
	 */
	protected void updateNewsSetRead(DataBaseHelper mHelper, long id) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("isRead", 0);
		mHelper.update("Message", values, "_id = "+id, null);
	}

	// 修改消息表消息是否被接收
	protected void updateNewsSend(DataBaseHelper mHelper, long id, int data) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("isSend", data);
		mHelper.update("Message", values, "_id = "+id, null);
	}

	//修该消息未读
	protected void updateNewsRead(DataBaseHelper mHelper, int team_id, int user_id, int staff_id, int group_id) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("isRead", 1);
		String whereClause = "UserID = "+user_id + 
				" AND TeamId = "+team_id + 
				" AND GroupId = "+group_id + 
				" AND StaffId = "+staff_id;
		mHelper.update("Message", values, whereClause, null);
	}

	// 修改最近消息表消息类型和文本
	protected void updateRecentNewsKey(DataBaseHelper mHelper, int team_id, int user_id, int staff_id, int group_id, int type, String content) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("type", type);
		values.put("content", content);
		String whereClause = "UserID = "+user_id + 
				" AND TeamId = "+team_id + 
				" AND GroupId = "+group_id + 
				" AND StaffId = "+staff_id;
		mHelper.update("RecentMessage", values, whereClause, null);
	}

	// 修改最后获取成功的时间
	protected void updateFinishTime(DataBaseHelper mHelper, int team_id, int user_id, int op_id, int type) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("update_time", op_id);
		values.put("is_finished", false);
		String whereClause = "UserID = "+user_id + 
				" AND TeamId = "+team_id + 
				" AND finish_Type = "+type;
		mHelper.update("Finish", values, whereClause, null);
	}

	// 修改是否已经获取所有的的历史数据
	protected void updateFinish(DataBaseHelper mHelper, int team_id, int user_id, int op_id, int type) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("is_finished", op_id);
		String whereClause = "UserID = "+user_id + 
				" AND TeamId = "+team_id + 
				" AND finish_Type = "+type;
		mHelper.update("Finish", values, whereClause, null);
	}

	//更新日报（网络数据）
	protected void updateDaily(DataBaseHelper mHelper, int team_id, int user_id, ReportItem mItem) {
		ContentValues values = new ContentValues();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("reporterId", mItem.getReporterId());
		values.put("reportId", mItem.getReportId());
		values.put("reportContent", mItem.getReportContent());
		values.put("reportPicJson", mItem.getReportPicJson());
		values.put("reportTime", mItem.getReportTime());
		values.put("isRead", mItem.getIsRead());
		values.put("reportLebel", mItem.getReportLebel());
		values.put("isGet", mItem.getIsGet());
		values.put("sender_name", mItem.getReporterName());
		values.put("UserType", mItem.getUserType());
		values.put("UserJson", mItem.getUserJson());
		values.put("CopyUserJson", mItem.getCopyJson());
		values.put("FileJson", mItem.getFileJson());
		String whereClause = "UserID = "+user_id + 
				" and TeamId = "+team_id + 
				" and reportId = "+mItem.getReportId();
		mHelper.update("Daily", values, whereClause, null);
	}

	//更新日报已读状态（网络数据）
	protected void updateDailyReadStatus(DataBaseHelper mHelper, int team_id, int user_id, String report_id_list_str, int is_read) {
		ContentValues values = new ContentValues();
		values.put("isRead", is_read);
		String whereClause = "UserID = "+user_id + 
				" and TeamId = "+team_id + 
				" and reportId in "+report_id_list_str;
		mHelper.update("Daily", values, whereClause, null);
	}

	// 更新日报回复
	protected void updateDailyReply(DataBaseHelper mHelper ,int team_id, int user_id, ReportReplyItem mItem) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("replyerId", mItem.getReplyerId());
		values.put("replyRecverId", mItem.getReplyRecverId());
		values.put("replyContent", mItem.getReplyContent());
		values.put("replyTime", mItem.getReplyTime());
		values.put("replyType", mItem.getReplyType());
		values.put("replyStatus", mItem.getReplyStatus());
		values.put("sender_name", mItem.getReplyerName());
		values.put("receiver_name", mItem.getReplyRecverName());
		String whereClause = "reportId = "+mItem.getReportId() 
				+" and replyId = "+mItem.getReplyId() 
				+ " and TeamId = "+team_id + 
				" and UserID = "+user_id ;
		mHelper.update("DailyReply", values, whereClause, null);
	}

	//更新新点评的已读状态（网络数据）
	protected void updateNewlyReplyStatus(DataBaseHelper mHelper, int team_id, int user_id, int is_reader, int type) {
		ContentValues values = new ContentValues();
		values.put("isRead", is_reader);
		String whereClause = "UserID = "+user_id + 
				" and TeamId = "+team_id + 
				" and reportType = "+type;
		mHelper.update("NewReply", values, whereClause, null);
	}

	// 将未发送成功的消息标记为发送失败
	protected void updateNewsSendFailedAll(DataBaseHelper dbHelper, int team_id, int user_id) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("isSend", 2);
		String whereClause = "UserID = "+user_id + 
				" and TeamId = "+team_id + 
				" and isSend = 0"
				+" and sendId = "+user_id;
		dbHelper.update("Message", values, whereClause, null);
	}

	// 播放语音
	protected void updateNewsAudioPlay(DataBaseHelper mHelper, long id, int data) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("isPlay", data);
		mHelper.update("Message", values, "_id = "+id, null);
	}

	// 更新日报缓存
	protected void updateDailyCache(DataBaseHelper mHelper, int team_id, int user_id, String mItem) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("cacheContent", mItem);
		String whereClause = "UserID = "+user_id + 
				" and TeamId = "+team_id + 
				" and reportType = 1";
		mHelper.update("ReportCache", values, whereClause, null);
	}

	// 更新全员公告信息表
	protected void updateMsgPubNotice(DataBaseHelper mHelper, NoticeData mData) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("isRead", mData.getReadFlag());
		values.put("send_num", mData.getSendNum());
		values.put("read_num", mData.getReadNum());
		values.put("content", mData.getContentUrl());
		values.put("FileJson", mData.getFileJson());
		mHelper.update("MsgPubNotice", values, "_id = "+mData.getRowId(), null);
	}

	/**
	 * Changes only the isRead flag of a single notice row.
	 */
	protected void updateMsgPubNoticeReadFlag(DataBaseHelper mHelper, long rowId, int readFlag) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("isRead", readFlag);
		mHelper.update("MsgPubNotice", values, "_id = "+rowId, null);
	}

	/**
	 * unreadList holds Msg_id values. Notices in the list get isRead 0 and all other notices of
	 * this user and team get isRead 1.
	 */
	public void updatePublicNoticeUnreadFlag(DataBaseHelper mHelper, int user_id, int team_id,
			ArrayList<Integer> unreadList) {
		String whereClause = "UserID = "+user_id + 
				" and TeamId = "+team_id ;
		if (unreadList.size()>0) {
			StringBuffer buffer = new StringBuffer();
			// Builds an SQL list. For [4, 9], i=0 appends "(", 4 and ","; i=1 appends 9 and ")",
			// giving (4,9). A single entry [4] gives (4).
			for (int i = 0; i < unreadList.size(); i++) {
				if (i==0) {
					buffer.append("(");
				}
				buffer.append(unreadList.get(i));
				if (i==unreadList.size()-1) {
					buffer.append(")");
				}else {
					buffer.append(",");
				}
			}
			ContentValues values = new ContentValues();
			values.clear();
			values.put("isRead", 1);
			// The "not in" and "in" conditions pick disjoint row sets, so each notice of the user
			// and team is written exactly once.
			mHelper.update("MsgPubNotice", values, whereClause+" and Msg_id not in "+buffer.toString(), null);
			values.clear();
			values.put("isRead", 0);
			mHelper.update("MsgPubNotice", values, whereClause+" and Msg_id in "+buffer.toString(), null);
			// Returning here skips the blanket update below, which would otherwise set the listed
			// notices back to isRead 1.
			return;
		}
		// With an empty list no SQL list is built, and every notice for this user and team gets
		// isRead 1.
		ContentValues values = new ContentValues();
		values.clear();
		values.put("isRead", 1);
		mHelper.update("MsgPubNotice", values, whereClause, null);
		
	}

	//更新上次获取时间
	public void updateStarClassLastTime(DataBaseHelper mHelper, int team_id, int class_id, long last_time) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("lastGetTime", last_time);
		mHelper.update("star_class_info", values, "TeamId = "+ team_id + 
				" AND classId = "+class_id, null);

	}

	//更改任务模版表
	protected void updateTaskTemplateInfo(DataBaseHelper mHelper, int team_id, int user_id, int tid, long update_time, String json) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("update_type", update_time);
		values.put("tjson", json);
		String whereClause = "TeamId = "+ team_id + 
				" AND UserID = "+user_id + 
				" AND tid = "+tid;
		mHelper.update("dx_task_template", values, whereClause, null);
	}

	//更新任务状态
	protected void updateDxTaskStatus(DataBaseHelper mHelper, int team_id, int user_id, DxTaskItem mDxTaskItem) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("status", mDxTaskItem.getStatus());
		String whereClause = "TeamId = "+ team_id + 
				" AND UserID = "+user_id + 
				" AND TaskId = "+mDxTaskItem.getTask_id();
		mHelper.update("dx_task", values, whereClause, null);
	}

	/**
	 * Changes only unread for one TaskId.
	 */
	protected void updateDxTaskUnread(DataBaseHelper mHelper, int team_id, int user_id, DxTaskItem mDxTaskItem) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("unread", mDxTaskItem.getUnread());
		String whereClause = "TeamId = "+ team_id + 
				" AND UserID = "+user_id + 
				" AND TaskId = "+mDxTaskItem.getTask_id();
		mHelper.update("dx_task", values, whereClause, null);
	}

	/**
	 * Writes unread and status together in a single update.
	 */
	protected void updateDxTaskInfo(DataBaseHelper mHelper, int team_id, int user_id, DxTaskItem mDxTaskItem) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("unread", mDxTaskItem.getUnread());
		values.put("status", mDxTaskItem.getStatus());
		String whereClause = "TeamId = "+ team_id + 
				" AND UserID = "+user_id + 
				" AND TaskId = "+mDxTaskItem.getTask_id();
		mHelper.update("dx_task", values, whereClause, null);
	}

	//更改模版表
	protected void updateTaskTempInfo(DataBaseHelper mHelper, int team_id, int user_id, int tid, long update_time, String json) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("update_type", update_time);
		values.put("tjson", json);
		String whereClause = "TeamId = "+ team_id + 
				" AND UserID = "+user_id + 
				" AND tid = "+tid;
		mHelper.update("order_temp", values, whereClause, null);
	}

	/**
	 * No row key beyond user and team, so every order_time row of this user and team gets the new
	 * Time.
	 */
	protected void updateOrderTime(DataBaseHelper mHelper, int team_id, int user_id, long whichTime) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("Time", whichTime);
		String whereClause = "TeamId = "+ team_id + 
				" AND UserID = "+user_id ;
		mHelper.update("order_time", values, whereClause, null);
	}

	/**
	 * Sets isRead 1 on all order_newly rows of this user and team.
	 */
	protected void updateOrderNewly(DataBaseHelper mHelper, Context mContext, int team_id, int user_id) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("isRead", 1);
		String whereClause = "TeamId = "+ team_id + 
				" AND UserID = "+user_id ;
		mHelper.update("order_newly", values, whereClause, null);
	}

	protected void updateEssayClass(DataBaseHelper mHelper, int team_id, int user_id, ClassItem mCItem) {
		ContentValues values = new ContentValues();
		values.clear();
		// The update time is written to TeamLog's error log before it is stored.
		TeamLog.showErrorLog("", "getUpdate_time:"+mCItem.getUpdate_time());
		// The class's update time goes into update_type for the row matching class_id.
		values.put("update_type", mCItem.getUpdate_time());
		String whereClause = "TeamId = "+ team_id + 
				" AND UserID = "+user_id + 
				" AND class_id = "+mCItem.getClass_id();
		mHelper.update("essay_class_info", values, whereClause, null);
	}
}
