/*
 * Writes one row per call into local database tables that cache login, department, staff, group,
 * message, report, task, order and picture data. Each method packs its arguments into a new
 * ContentValues keyed by column name and passes it to DataBaseHelper.insert, with "_id" as the
 * second argument. Every row carries TeamId and UserID, so data for different accounts and teams
 * can sit in the same tables. The methods share no state and need no call order, and none looks
 * for an existing row first, so calling one twice asks the helper for a second row.
 */
package org.talbenor.sql;

import android.content.ContentValues;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.dx.task.DxTaskItem;
import com.quadalix.cn.dx.task.info.ReplyItem;
import com.quadalix.cn.group.GroupItem;
import com.quadalix.cn.login.LoginItem;
import com.quadalix.cn.news.NewsItem;
import com.quadalix.cn.report.ReportItem;
import com.quadalix.cn.report.ReportReplyItem;

/**
 * Package-private and stateless, so callers in this package can call its methods in any order.
 */
class InsertSQLite {
	
	/**
	 * Returns true only when the helper's insert result is above zero, so a zero or negative
	 * result reads as a failed login save. The item's account is stored in the Email column and
	 * its getDid value in DepartId.
	 */
	protected boolean insertLoginInfo(DataBaseHelper mHelper,LoginItem item) {
		
		ContentValues values = new ContentValues();
		
		values.clear();
		values.put("Password", item.getPassword());
		values.put("Email", item.getAccount());
		values.put("UserID", item.getUser_id());
		values.put("TeamId", item.getTeam_id());
		values.put("Time", item.getTime());
		values.put("DepartId", item.getDid());
		values.put("TeamName", item.getTeam_name());
		
		return mHelper.insert("LoginUser", "_id", values) > 0;
	}
	
	/**
	 * Links a department to its parent through DepartUpId, and stores the mid argument in the
	 * StaffId column. The insert result is dropped, so callers cannot tell whether the row was
	 * written.
	 */
	protected void insertDepart(DataBaseHelper mHelper,int teamId,int userId,
			int departId,String dname,int upDepartId,int mid) {
		
		ContentValues values = new ContentValues();
		
		values.clear();
		values.put("TeamId", teamId);
		values.put("UserID", userId);
		values.put("DepartId", departId);
		values.put("DepartName", dname);
		values.put("StaffId", mid);
		values.put("DepartUpId", upDepartId);
		
		mHelper.insert("Depart", "_id", values);
	}
	
	/**
	 * Copies the staff member's contact fields and pinyin forms; the initials go to "initial" and
	 * the full pinyin to "Screen", which gives list code pinyin columns to sort or search by.
	 */
	protected void  insertStaff(DataBaseHelper mHelper,int teamId,int userId,StaffItem item) {
		
		ContentValues values = new ContentValues();
		
		values.clear();
		values.put("TeamId", teamId);
		values.put("UserID", userId);
		values.put("StaffId", item.getUserId());
		values.put("StaffName", item.getUserName());
		values.put("StaffUrl", item.getUserUrl());
		values.put("StaffPosition", item.getUserPosition());
		values.put("initial", item.getPinyinInitials());
		values.put("Screen", item.getPinyinFull());
		values.put("tele_phone", item.getTelephone());
		values.put("moblie_phone", item.getPhone());
		values.put("Email", item.getEmail());
		values.put("account", item.getAccount());
		
		mHelper.insert("Staff", "_id", values);
	}
	
	/**
	 * Adds one row joining a staff id to a department id, along with the staff member's initial. A
	 * staff member in several departments needs one call per department.
	 */
	protected void insertDepartStaff(DataBaseHelper mHelper,int teamId,int userId,
			int departId,int StaffId,String initial) {
		
		ContentValues values = new ContentValues();
		
		values.clear();
		values.put("TeamId", teamId);
		values.put("UserID", userId);
		values.put("StaffId", StaffId);
		values.put("DepartId", departId);
		values.put("initial", initial);
		mHelper.insert("Depart_Staff", "_id", values);
	}
	
	/**
	 * Stores only a group id for the current user and team; the group's name and flags go into
	 * Group_Info through insertGroupInfo.
	 */
	protected void insertGroupList(DataBaseHelper mHelper,int teamId,int userId,int GroupId) {

		ContentValues values = new ContentValues();
		
		values.clear();
		values.put("TeamId", teamId);
		values.put("UserID", userId);
		values.put("GroupId", GroupId);
		mHelper.insert("Group_List", "_id", values);
	}
	
	protected void insertGroupInfo(DataBaseHelper mHelper,int teamId,int userId,GroupItem item) {
		
		ContentValues values = new ContentValues();
		
		values.clear();
		values.put("TeamId", teamId);
		values.put("UserID", userId);
		values.put("GroupId", item.getGroupId());
		values.put("GroupName", item.getGroupName());
		values.put("update_time", item.getCreater_id());
		values.put("system_group_flag", item.getSystem_group_flag());
		mHelper.insert("Group_Info", "_id", values);
	}
	
	/**
	 * Adds one membership row per call, so filling a group with n members takes n calls.
	 */
	protected void insertGroupStaff(DataBaseHelper mHelper,int teamId,int userId,int groupId,int staffId) {
		
		ContentValues values = new ContentValues();
		
		values.clear();
		values.put("TeamId", teamId);
		values.put("UserID", userId);
		values.put("GroupId", groupId);
		values.put("StaffId", staffId);
		mHelper.insert("Group_Staff", "_id", values);
	}
	
	/**
	 * Copies every message field, including audio, location, picture, file and size data, whatever
	 * the message type. The helper's insert result is passed back to the caller unchanged.
	 */
	protected long insertNews(DataBaseHelper mHelper,int teamId,int userId,NewsItem item) {

		ContentValues values = new ContentValues();
		
		values.clear();
		values.put("TeamId", teamId);
		values.put("UserID", userId);
		values.put("GroupId", item.getGroupId());
		values.put("StaffId", item.getStaffId());
		values.put("sendId", item.getSendId());
		values.put("Time", item.getTime());
		values.put("isRead", item.getIsRead());
		values.put("isSend", item.getIsSend());
		values.put("type", item.getType());
		values.put("content", item.getContent());
		values.put("audioTime", item.getAudioTime());
		values.put("isPlay", item.getAudioPaly());
		values.put("latitude", item.getLatitude());
		values.put("longitude", item.getLongitude());
		values.put("small_pic", item.getSmall_pic());
		values.put("big_pic", item.getBig_pic());
		values.put("Title", item.getTitle());
		values.put("file_size", item.getFile_size());
		values.put("file_type", item.getFile_type());
		values.put("width", item.getWidth());
		values.put("height", item.getHeight());
		
		return mHelper.insert("Message", "_id", values);
	}
	
	/**
	 * The Msg_id value comes from the item's row id, not from a parameter, so that id must be set
	 * on the item before this call. The title is passed in separately, and the item's own title is
	 * ignored.
	 */
	protected void insertRecentNews(DataBaseHelper mHelper,int teamId,int userId,String title,
			NewsItem item) {

		ContentValues values = new ContentValues();
		
		values.clear();
		values.put("TeamId", teamId);
		values.put("UserID", userId);
		values.put("Msg_id", item.getRowId());
		values.put("GroupId", item.getGroupId());
		values.put("StaffId", item.getStaffId());
		values.put("Time", item.getTime());
		values.put("Title", title);
		mHelper.insert("RecentMessage", "_id", values);
	}

	/**
	 * Writes to the same Finish table as insertFinish but fills update_time instead of
	 * is_finished. finish_Type tells the kinds of record apart, so reads have to filter on it.
	 */
	protected void insertFristTime(DataBaseHelper mHelper,int teamId,int userId,int update_time,int type) {

		ContentValues values = new ContentValues();
		
		values.clear();
		values.put("TeamId", teamId);
		values.put("UserID", userId);
		values.put("update_time", update_time);
		values.put("finish_Type", type);
		mHelper.insert("Finish", "_id", values);
	}
	
	/**
	 * The is_finished flag is stored as the caller gives it; this code maps no other values to it.
	 */
	protected void insertFinish(DataBaseHelper mHelper,int teamId,int userId,int is_finished,int type) {
		
		ContentValues values = new ContentValues();
		
		values.clear();
		values.put("TeamId", teamId);
		values.put("UserID", userId);
		values.put("is_finished", is_finished);
		values.put("finish_Type", type);
		mHelper.insert("Finish", "_id", values);
	}
	
	/**
	 * Picture, recipient, copy-recipient and file lists are stored as JSON strings exactly as the
	 * item holds them, so whoever reads them back must parse them. Returns the helper's insert
	 * result.
	 */
	protected long insertDaily(DataBaseHelper mHelper,int teamId,int userId,ReportItem item) {

		ContentValues values = new ContentValues();
		
		values.clear();
		values.put("TeamId", teamId);
		values.put("UserID", userId);
		values.put("reportId", item.getReportId());
		values.put("reporterId", item.getReporterId());
		values.put("reportContent", item.getReportContent());
		values.put("reportPicJson", item.getReportPicJson());
		values.put("reportTime", item.getReportTime());
		values.put("isRead", item.getIsRead());
		values.put("reportLebel", item.getReportLebel());
		values.put("isGet", item.getIsGet());
		values.put("sender_name", item.getReporterName());
		values.put("UserType",item.getUserType());
		values.put("UserJson", item.getUserJson());
		values.put("CopyUserJson", item.getCopyJson());
		values.put("FileJson", item.getFileJson());
		
		return mHelper.insert("Daily", "_id", values);
	}
	
	/**
	 * Stores both the sender and receiver ids and names of a report reply, and returns the
	 * helper's insert result.
	 */
	protected long insertDailyReply(DataBaseHelper mHelper,int team_id,int user_id,ReportReplyItem mItem) {

		ContentValues values = new ContentValues();
		
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("reportId", mItem.getReportId());
		values.put("replyId", mItem.getReplyId());
		values.put("replyerId", mItem.getReplyerId());
		values.put("replyRecverId", mItem.getReplyRecverId());
		values.put("replyContent", mItem.getReplyContent());
		values.put("replyTime", mItem.getReplyTime());
		values.put("replyType", mItem.getReplyType());
		values.put("replyStatus", mItem.getReplyStatus());
		values.put("sender_name", mItem.getReplyerName());
		values.put("receiver_name", mItem.getReplyRecverName());
		return mHelper.insert("DailyReply", "_id", values);
	}
	
	/**
	 * Every reply stored here starts unread because isRead is fixed at 0. The type argument goes
	 * into reportType, so one table can hold new replies for more than one kind of report.
	 */
	protected long insertNewlyReply(DataBaseHelper mHelper,int teamId,int userId,int type, ReportReplyItem item) {

		ContentValues values = new ContentValues();
		
		values.clear();
		values.put("TeamId", teamId);
		values.put("UserID", userId);
		values.put("reportType", type);
		values.put("reportId", item.getReportId());
		values.put("replyerId", item.getReplyerId());
		values.put("replyContent", item.getReplyContent());
		values.put("replyTime", item.getReplyTime());
		values.put("isRead", 0);
		return mHelper.insert("NewReply", "_id", values);
	}
	
	/**
	 * reportType is fixed at 1 here. Caches for other report types would need their own rows with
	 * a different value.
	 */
	protected void intsertDailyCache(DataBaseHelper mHelper,int teamId,int userId,String content) {
		
		ContentValues values = new ContentValues();
		
		values.clear();
		values.put("TeamId", teamId);
		values.put("UserID", userId);
		values.put("cacheContent", content);
		values.put("reportType", 1);
		
		mHelper.insert("ReportCache", "_id", values);
	}
	
	/**
	 * Stores a label string under a type number, so a user can keep separate label lists per type.
	 * Returns the helper's insert result.
	 */
	protected long insertLebel(DataBaseHelper mHelper,int teamId,int myUserId,int type, String lebel) {

		ContentValues values = new ContentValues();
		
		values.clear();
		values.put("TeamId", teamId);
		values.put("UserID", myUserId);
		values.put("Lebel_Type", type);
		values.put("Lebel_Str", lebel);
		return mHelper.insert("Lebel", "_id", values);
	}
	
	/**
	 * Ties the reply to its task through the task_id argument, not through a field on the item.
	 * The item's detail address goes into the address column, and its user, picture and file lists
	 * are stored as JSON strings.
	 */
	protected void insertDxTaskReply(DataBaseHelper mHelper,int team_id,int user_id,int task_id,
			ReplyItem item) {
		
		ContentValues values = new ContentValues();
		
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("TaskId", task_id);
		values.put("replyId", item.getReply_id());
		values.put("creater_id", item.getCreator_id());
		values.put("creator_name", item.getCreator_name());
		values.put("create_time", item.getCreate_time());
		values.put("content", item.getContent());		
		values.put("longitude", item.getLongitude());
		values.put("latitude", item.getLatitude());
		values.put("address", item.getDetail_addr());
		values.put("UserJson", item.getUserJson());
		values.put("picJson", item.getPic_Json());
		values.put("FileJson", item.getFileJson());
		mHelper.insert("dx_task_reply", "_id", values);
	}
	
	/**
	 * Keeps only the task id. The task's full details are written by insertDxTaskInfo into the
	 * separate dx_task table.
	 */
	protected void insertDxTaskId(DataBaseHelper mHelper,int team_id,int user_id,DxTaskItem item) {
		
		ContentValues values = new ContentValues();
		
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("TaskId", item.getTask_id());
		mHelper.insert("dx_task_id", "_id", values);
	}
	
	/**
	 * Maps the item's short getters to clearer column names: getCtime goes to Time, getStime to
	 * start_time, getEtime to end_time and getUtime to update_time.
	 */
	protected void insertDxTaskInfo(DataBaseHelper mHelper,int team_id,int user_id,DxTaskItem item) {
		
		ContentValues values = new ContentValues();
		
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("TaskId", item.getTask_id());
		values.put("unread", item.getUnread());
		values.put("Title", item.getTitle());
		values.put("creater_id", item.getCreator());
		values.put("creator_name", item.getCname());
		values.put("receiver", item.getReceiver());
		values.put("receiver_name", item.getRname());
		values.put("tid", item.getTid());
		values.put("Time", item.getCtime());
		values.put("start_time", item.getStime());
		values.put("end_time", item.getEtime());
		values.put("update_time", item.getUtime());
		values.put("status", item.getStatus());
		mHelper.insert("dx_task", "_id", values);
	}

	/**
	 * Caches raw image bytes under the picture URL in small_pic. A second call with the same URL
	 * adds another row, because nothing is looked up first.
	 */
	protected void insertUrlToPic(DataBaseHelper mDataBaseHelper, int team_id, int user_id, String Url, byte[] Pic) {
		
		ContentValues values = new ContentValues();

		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("small_pic", Url);
		values.put("data", Pic);
		mDataBaseHelper.insert("SmallPic", "_id", values);
	}
	
	/**
	 * Unlike the int update_time in insertFristTime, this time is a long, stored in the Time
	 * column.
	 */
	protected void insertOrderTime(DataBaseHelper mHelper,int team_id,int user_id,long update_time) {
		
		ContentValues values = new ContentValues();
		
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("Time", update_time);
		mHelper.insert("order_time", "_id", values);
	}
	
	/**
	 * Uses the order package's own ReplyItem type, not the task reply type imported above. The
	 * item's whole JSON goes into the content column, and bill_id links the reply to its order.
	 */
	protected void insertOrderReply(DataBaseHelper mHelper,int team_id,int user_id,int bill_id,
			com.lanvelin.order.info.ReplyItem item) {
		
		ContentValues values = new ContentValues();
		
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("bill_id", bill_id);
		values.put("replyId", item.getReply_id());
		values.put("creater_id", item.getCreator_id());
		values.put("creator_name", item.getCreator_name());
		values.put("create_time", item.getCreate_time());
		values.put("content", item.getJson());
		mHelper.insert("order_reply", "_id", values);
	}
}
