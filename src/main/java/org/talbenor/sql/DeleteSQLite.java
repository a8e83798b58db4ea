/*
 * Row-removal routines for the local tables, each given an open DataBaseHelper. Most build a WHERE
 * clause scoped by user ID and team ID, sometimes narrowed by a record id. Integer keys are
 * concatenated into the clause text, while email, label text and picture urls are bound through ?
 * arguments. deleteGroupStaff, deleteApply and deleteOrderProce splice caller-supplied text into
 * an IN list. Several methods clear related tables one after another, with no transaction of their
 * own, so callers wrap them with beginTransaction and endTransaction when the deletes must succeed
 * or fail together.
 */
package org.talbenor.sql;

import java.util.ArrayList;
import java.util.List;

import android.text.TextUtils;

import com.quadalix.cn.login.LoginItem;

class DeleteSQLite {
	
	protected void deleteLoginInfo(DataBaseHelper mHelper, LoginItem item){
		
		// The team id is turned into a string with + "" so it can be bound next to the account.
		mHelper.delete("LoginUser", "Email = ? AND TeamId =? ",
				new String[]{item.getAccount(), item.getTeam_id() + ""});
		
	}
	
	protected void deleteDepart(DataBaseHelper mHelper, int team_id, int myUserId){
		
		// For team 3 and user 7 the clause reads "UserID = 7 and TeamId = 3", which removes every
		// department row for that pair.
		mHelper.delete("Depart", "UserID = " + myUserId + " and TeamId = "
				+ team_id, null);
		
	}
	
	protected void deleteDepartItem(DataBaseHelper mHelper, int team_id,
			int myUserId, int depart_id){
		
		mHelper.delete("Depart", "UserID = " + myUserId + " and TeamId = "
				+ team_id + " and DepartId = " + depart_id, null);
		
	}
	
	protected void deleteDepartStaff(DataBaseHelper mHelper, int team_id, int myUserId){
		
		mHelper.delete("Depart_Staff", "UserID = " + myUserId + " and TeamId = "
				+ team_id, null);
		
	}
	
	protected void deleteDepartStaff(DataBaseHelper mHelper, int team_id, int myUserId,
			int staff_id){
		
		// This overload narrows the staff delete to one StaffId; the other overload clears all
		// staff rows for the pair.
		mHelper.delete("Depart_Staff", "UserID = " + myUserId + " and TeamId = "
				+ team_id + " and StaffId = " + staff_id, null);
		
	}
	
	protected void deleteGroupList(DataBaseHelper mHelper, int team_id, int myUserId){
		
		mHelper.delete("Group_List", "UserID = " + myUserId + " and TeamId = "
				+ team_id, null);
		
	}
	
	public void deleteGroup(DataBaseHelper mHelper, int team_id, int my_user_id,
			int group_id){
		
		// The same three keys remove the group from the list, info and staff tables in turn.
		mHelper.delete("Group_List", "UserID = " + my_user_id + " AND TeamId = "
				+ team_id + " AND GroupId = " + group_id, null);
		
		mHelper.delete("Group_Info", "UserID = " + my_user_id + " AND TeamId = "
				+ team_id + " AND GroupId = " + group_id, null);
		
		mHelper.delete("Group_Staff", "UserID = " + my_user_id + " AND TeamId = "
				+ team_id + " AND GroupId = " + group_id, null);
		
	}
	
	protected void deleteGroupStaff(DataBaseHelper mHelper, int team_id, int my_user_id, String query){
		
		// The query text is wrapped in parentheses, so it can be a comma list or a subquery;
		// execSQL returns no count.
		String sql = "DELETE FROM Group_Staff" + 
				" WHERE UserID = " + my_user_id + " AND TeamId = "
				+ team_id + " AND GroupId IN (" + query + ")";
		
		mHelper.execSQL(sql);
	}
	
	protected void deleteNewsItem(DataBaseHelper mHelper, long row_id){
		
		mHelper.delete("Message", "_id = " + row_id, null);
		
	}
	
	protected void deleteRecentNews(DataBaseHelper mHelper, int teamId, int userId, int stId,
			int groupId){
		
		// All four keys must match exactly for a row to go.
		mHelper.delete("RecentMessage", "UserID = " + userId +
				" AND TeamId = " + teamId + " AND StaffId = " + stId  + " AND GroupId = " + groupId, null);
		
	}
	
	protected void deleteNews(DataBaseHelper mHelper, int teamId, int userId, int stId, int groupId){
		
		mHelper.delete("Message", "UserID = " + userId +
				" AND TeamId = " + teamId + " AND StaffId = " + stId  + " AND GroupId = " + groupId, null);
		
	}
	
	protected void deleteDailyCache(DataBaseHelper mHelper, int team_id, int my_user_id){
		
		// Only cache rows with reportType 1 are removed; other report types stay.
		mHelper.delete("ReportCache", "UserID = " + my_user_id +
				" and TeamId = " + team_id + " and reportType = 1", null);
		
	}
	
	protected void deleteReportLebel(DataBaseHelper mHelper, int team_id, int my_user_id){
		
		mHelper.delete("ReportLebel", "UserID = " + my_user_id +
				" AND TeamId = " + team_id, null);
		
	}
	
	protected void deleteLebel(DataBaseHelper mHelper, int my_user_id, int team_id,
			int lebel_type, String lebel_str){
		
		mHelper.delete("Lebel", "UserID = " + my_user_id +
				" and TeamId = " + team_id + " and Lebel_Type = " + lebel_type +
				" and Lebel_Str = ?", new String[]{lebel_str});
		
	}
	
	protected void deleteWorkReport(DataBaseHelper mHelper, int team_id, int my_user_id){
		
		mHelper.delete("Daily", "TeamId = " + team_id +
				" AND UserID = " + my_user_id, null);
		
	}
	
	protected void deleteApply(DataBaseHelper mHelper, int teamId, int userId, String where){
		
		// Apply rows are removed by team and user, but replies are removed by the separate where
		// text, which must carry its own parentheses, e.g. "(4,5)".
		mHelper.delete("Apply", "TeamId = " + teamId + " AND UserID = " + userId, null);
		
		mHelper.delete("ApplyReply", "ApplyRowID IN " + where, null);
		
	}
	
	protected void deleteApply(DataBaseHelper mHelper, long rowId){
		
		// The apply row and its replies are removed by the same row id.
		mHelper.delete("Apply", "_id = " + rowId, null);
		
		mHelper.delete("ApplyReply", "ApplyRowID = " + rowId, null);
		
	}
	
	public void deleteStarClassList(DataBaseHelper mHelper, int team_id){
		
		// Scoped by team only; no user filter applies to this table.
		mHelper.delete("star_class_list", "TeamId = " + team_id, null);
		
	}
	
	public void deleteStarClassList(DataBaseHelper mHelper, int team_id, int cls_id){
		
		mHelper.delete("star_class_list", "TeamId = " + team_id + " and classId = " +
				cls_id, null);
		
	}
	
	public void deleteStarInfoList(DataBaseHelper mHelper, int team_id, int cls_id){
		
		String conditions = "TeamId = " + team_id + " and classId = " + cls_id;
		
		mHelper.delete("star_info", conditions, null);
		
	}
	
	public void deleteStaffStarInfo(DataBaseHelper mHelper, int team_id, int cls_id, int stId){
		
		mHelper.delete("star_info", "TeamId = " + team_id + " and classId = " +
				cls_id + " and StaffId = " + stId, null);
		
	}
	
	public void deletePubNotice(DataBaseHelper mHelper, long row_id){
		
		mHelper.delete("MsgPubNotice", "_id = " + row_id, null);
		
	}
	
	public void deletePubNoticeList(DataBaseHelper mHelper, int team_id, int my_user_id){
		
		mHelper.delete("MsgPubNotice", "TeamId = " + team_id + " AND UserID = " + my_user_id, null);
		
	}
	
	protected void deleteTaskTemplateId(DataBaseHelper mHelper, int team_id, int my_user_id){
		
		mHelper.delete("dx_task_template_id", "UserID = " + my_user_id + " AND TeamId = " +
				team_id, null);
		
	}
	
	protected void deleteDxTaskId(DataBaseHelper mHelper, int team_id, int my_user_id){
		
		mHelper.delete("dx_task_id", "UserID = " + my_user_id + " AND TeamId = " +
				team_id, null);
		
	}
	
	protected void deleteDxTaskId(DataBaseHelper mHelper, int team_id, int my_user_id,
			int task_id){
		
		// The task id entry and the task row both go, keyed the same way.
		mHelper.delete("dx_task_id", "UserID = " + my_user_id + " AND TeamId = " +
				team_id + " AND TaskId = " + task_id, null);
		
		mHelper.delete("dx_task", "UserID = " + my_user_id + " AND TeamId = " +
				team_id + " AND TaskId = " + task_id, null);
		
	}
	
	protected void deleteUrlToPic(DataBaseHelper mHelper, int team_id, int my_user_id, String[] url){
		
		// An empty array deletes nothing.
		if(url.length > 0){
			
			int index = 0;
			String values = "(";
			List<String> args = new ArrayList<String>();
			
			// one placeholder per non-empty url, bound through the where arguments
			for(int i = 0; i < url.length; i++){
				
				if(!TextUtils.isEmpty(url[i])){
					
					// For {"a", "", "b"} the empty entry is skipped, giving "(?,?)" with args [a,
					// b].
					if(index > 0)
						values += ",?";
					else
						values += "?";
					
					args.add(url[i]);
					index ++;
				}
				
			}
			
			values += ")";
			
			// If every url is empty, index stays 0 and no delete runs, so an empty "IN ()" list is
			// never sent.
			if(index > 0)
				mHelper.delete("SmallPic", "TeamId = " + team_id
						+ " AND UserID = " + my_user_id + " AND "
						+ "small_pic IN " + values, args.toArray(new String[args.size()]));
			
		}
		
	}
	
	public void deleteOrderTempId(DataBaseHelper mHelper, int team_id, int my_user_id){
		
		mHelper.delete("order_temp_id", "UserID = " + my_user_id + " AND TeamId = " +
				team_id, null);
		
	}
	
	protected void deleteOrderNewly(DataBaseHelper mHelper, long row_id){
		
		mHelper.delete("order_newly", "_id = " + row_id, null);
		
	}
	
	protected void deleteOrderNewly(DataBaseHelper mHelper, int team_id, int my_user_id){
		
		mHelper.delete("order_newly", "UserID = " + my_user_id + " AND TeamId = " +
				team_id, null);
		
	}
	
	protected void deleteOrderProce(DataBaseHelper mHelper, int team_id, int my_user_id,
			String bill_id){
		
		// bill_id is raw text placed inside the parentheses, e.g. "12,15", and is not bound.
		String sql = "DELETE FROM order_proce" +
				" WHERE TeamId = " + team_id + 
				" AND UserID = " + my_user_id + " AND " +
				"bill_id in (" + bill_id + ")";
		
		mHelper.execSQL(sql);
	}
	
	protected void deleteOrderUser(DataBaseHelper mHelper, int team_id, int my_user_id){
		
		mHelper.delete("order_user_follow", "UserID = " + my_user_id + " AND TeamId = " +
				team_id, null);
		
	}
	
	protected void deleteOrder(DataBaseHelper mHelper, int team_id, int my_user_id, int bill_id){
		
		mHelper.delete("t_order", "UserID = " + my_user_id + " AND TeamId = " +
				team_id + " AND bill_id = " + bill_id, null);
		
	}
	
	protected void deleteEssayClass(DataBaseHelper mHelper, int team_id, int my_user_id){
		
		mHelper.delete("essay_class_list", "UserID = " + my_user_id + " AND TeamId = " +
				team_id, null);
		
	}
	
	protected void deleteEssayList(DataBaseHelper mHelper, int team_id, int my_user_id,
			int cls_id){
		
		mHelper.delete("essay_list", "UserID = " + my_user_id + " AND TeamId = " +
				team_id + " AND class_id = " + cls_id, null);
		
	}
	
	protected void deleteEssayInfo(DataBaseHelper mHelper, int team_id, int my_user_id, int essay_id){
		
		// Removes a single essay from essay_list by its essay_id rather than by class.
		mHelper.delete("essay_list", "UserID = " + my_user_id + " AND TeamId = " +
				team_id + " AND essay_id = " + essay_id, null);
		
	}
	
	
}
