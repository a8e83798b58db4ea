/*
 * Writes the fields of item objects into local SQLite tables through one precompiled statement,
 * held in mStatement and reused for many rows. Each table has an onInit_ method and a matching
 * insert or update method. The onInit_ method compiles the SQL, either from a literal string or
 * from column arrays through onSQLiteInit_Insert or onSQLiteInit_Update. The insert or update
 * method binds one item's values in the column order of that SQL and runs it. The onInit_ call
 * must come first, and another onInit_ call replaces the statement. close() releases whichever
 * statement is current.
 */
package org.talbenor.sql;

import android.database.sqlite.SQLiteStatement;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.dx.task.DxTaskItem;
import com.quadalix.cn.dx.task.TemplateItem;
import com.quadalix.cn.dx.task.info.ReplyItem;
import com.quadalix.cn.group.GroupItem;
import com.quadalix.cn.pubnotice.NoticeData;
import com.quadalix.cn.report.ReportItem;
import com.quadalix.cn.report.ReportReplyItem;
import com.quadalix.cn.staffstar.StarClassItem;
import com.quadalix.cn.staffstar.StarItem;
import com.lanvelin.essay.ClassItem;
import com.lanvelin.essay.EssayItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.ProceItem;
import com.lanvelin.order.ProceUserItem;
import com.lanvelin.order.TempItem;

/**
 * Package-private, so only classes in org.talbenor.sql can use it. An instance holds one compiled
 * statement at a time, so writing to a different table needs a new onInit_ call or a second
 * instance.
 */
class StatementSQLite {

	/**
	 * Null until an onInit_ method runs, so calling a write method or close() first throws
	 * NullPointerException. Bound values stay on a SQLiteStatement between executions, which is
	 * why every write method binds all of its indices again on each call.
	 */
	private SQLiteStatement mStatement;

	protected void close(){
		// Closes only the statement compiled by the most recent onInit_ call. Further writes need
		// a new onInit_ call first.
		mStatement.close();
	}

	/**
	 * Builds "update table set c1 = ? , c2 = ? WHERE w1 = ? AND w2 = ?", so the set columns take
	 * indices 1 to clus.length and the where columns follow. For example, dx_task with clus
	 * {unread} and where {TeamId, UserID, TaskId} gives "update dx_task set unread = ? WHERE
	 * TeamId = ? AND UserID = ? AND TaskId = ?", with unread at 1 and TaskId at 4.
	 */
	private void onSQLiteInit_Update(DataBaseHelper mHelper,String table,String[] clus,String[] where){
		StringBuffer buffer = new StringBuffer("update ");
		buffer.append(table);
		buffer.append(" set ");
		// The separator goes after every column but the last, so no trailing comma reaches the
		// SQL. An empty clus leaves "set  WHERE", which is not valid SQL.
		for(int i=0;i<clus.length;i++){
			buffer.append(clus[i]);
			buffer.append(" = ?");
			if(i!=(clus.length-1)) buffer.append(" , ");
		}
		buffer.append(" WHERE ");
		// Key columns are joined with AND, so a row must match all of them. An empty where array
		// leaves the SQL ending in " WHERE ", which is not valid SQL.
		for(int i=0;i<where.length;i++){
			buffer.append(where[i]);
			buffer.append(" = ?");
			if(i!=(where.length-1)) buffer.append(" AND ");
		}
		// Replaces the shared statement; the next write must bind clus.length + where.length
		// values.
		mStatement = mHelper.compileStatement(buffer.toString());
	}

	/**
	 * Builds the column list and the values list in the same pass, so their counts always match.
	 * For essay_list with {TeamId, UserID, class_id, essay_id} the result is "insert into
	 * essay_list(TeamId,UserID,class_id,essay_id) values(?,?,?,?)", and index n binds clus[n-1].
	 */
	private void onSQLiteInit_Insert(DataBaseHelper mHelper,String table,String[] clus){

		// Collects one "?" per column alongside buffer and is appended to buffer at the end.
		StringBuffer values = new StringBuffer("values(");
		StringBuffer buffer = new StringBuffer("insert into ");
		buffer.append(table);
		buffer.append("(");
		for(int i=0;i<clus.length;i++){
			buffer.append(clus[i]);
			values.append("?");
			// Commas go after every item but the last, in both buffers at once. An empty clus
			// gives "() values()", which is not valid SQL.
			if(i!=(clus.length-1)){
				buffer.append(",");
				values.append(",");
			}
		}
		buffer.append(") ");
		values.append(")");
		// Adds the placeholder list after ") ", giving "...(a,b) values(?,?)".
		buffer.append(values);
		mStatement = mHelper.compileStatement(buffer.toString());
	}

	/**
	 * Depart 表
	 * */
	protected void onInit_InsertDepart(DataBaseHelper mHelper){
		// Six placeholders; insertDepart binds them in this column order.
		String sql = "insert into Depart(TeamId,UserID,DepartId,DepartName,StaffId,DepartUpId) values(?,?,?,?,?,?)";
		mStatement = mHelper.compileStatement(sql);
	}

	/**
	 * Binds team_id and user_id to TeamId and UserID, then the item's fields, and returns the row
	 * ID from executeInsert, which is -1 if the insert fails. bindString throws
	 * IllegalArgumentException on null, so getDepartName must not return null.
	 */
	protected long insertDepart(int team_id,int user_id,DepartItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getDepartId());
		mStatement.bindString(4, item.getDepartName());
		mStatement.bindLong(5, item.getStaffId());
		mStatement.bindLong(6, item.getDepartUpId());
		return mStatement.executeInsert();
	}

	protected void onInit_UpdateDepart(DataBaseHelper mHelper){
		// Set columns take indices 1 to 3, and the key TeamId, UserID, DepartId takes 4 to 6,
		// which matches the bind order in updateDepart.
		String sql = "update Depart set DepartName = ?,StaffId = ?,DepartUpId = ? "
				+ "WHERE TeamId = ? AND UserID = ? AND DepartId = ?";
		mStatement = mHelper.compileStatement(sql);
	}

	/**
	 * Returns 1 in every case, because execute() reports no row count, so a key that matches no
	 * row still gives 1. updateEssayClassInfo is the only update here that returns the number of
	 * changed rows.
	 */
	protected long updateDepart(int team_id,int user_id,DepartItem item){
		mStatement.bindString(1, item.getDepartName());
		mStatement.bindLong(2, item.getStaffId());
		mStatement.bindLong(3, item.getDepartUpId());
		mStatement.bindLong(4, team_id);
		mStatement.bindLong(5, user_id);
		mStatement.bindLong(6, item.getDepartId());
		// Runs the update without a result.
		mStatement.execute();
		return 1;
	}

	/**
	 * Staff 表
	 * */
	protected void onInit_InsertStaff(DataBaseHelper mHelper){
		// Twelve columns. The names go into the SQL unchanged and must match the Staff table's
		// columns.
		String[] clus = {
				"TeamId","UserID","StaffId","StaffName","StaffUrl",
				"StaffPosition","initial","Screen","tele_phone","moblie_phone",
				"Email","account"
		};
		// After this call, insertStaff must bind all twelve indices.
		onSQLiteInit_Insert(mHelper, "Staff", clus);
	}

	/**
	 * StaffId takes getUserId, the "initial" column takes getPinyinInitials, and "Screen" takes getPinyinFull.
	 */
	protected long insertStaff(int team_id,int user_id,StaffItem item){
		// Indices follow the clus array of onInit_InsertStaff one to one, from 1 TeamId to 12
		// account.
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getUserId());
		mStatement.bindString(4, item.getUserName());
		mStatement.bindString(5, item.getUserUrl());
		mStatement.bindString(6, item.getUserPosition());
		mStatement.bindString(7, item.getPinyinInitials());
		mStatement.bindString(8, item.getPinyinFull());
		// getTelephone goes to tele_phone and getPhone to the next column. Every string here goes
		// through bindString and must not be null.
		mStatement.bindString(9, item.getTelephone());
		mStatement.bindString(10, item.getPhone());
		mStatement.bindString(11, item.getEmail());
		mStatement.bindString(12, item.getAccount());
		return mStatement.executeInsert();
	}

	/**
	 * Nine set columns and three key columns, so updateStaff binds indices 1 to 12.
	 */
	protected void onInit_UpdateStaff(DataBaseHelper mHelper){
		String[] clus = {
				"StaffName","StaffUrl",
				"StaffPosition","initial","Screen","tele_phone","moblie_phone",
				"Email","account"
		};
		// StaffId is the last key column, so its value, taken from getUserId, binds at index 12.
		String[] where = {"TeamId","UserID","StaffId"};
		onSQLiteInit_Update(mHelper, "Staff", clus, where);
	}

	/**
	 * Maps fields to columns as insertStaff does, but moves the key values to the end. Returns 1
	 * however many rows changed.
	 */
	protected long updateStaff(int team_id,int user_id,StaffItem item){
		mStatement.bindString(1, item.getUserName());
		mStatement.bindString(2, item.getUserUrl());
		mStatement.bindString(3, item.getUserPosition());
		mStatement.bindString(4, item.getPinyinInitials());
		mStatement.bindString(5, item.getPinyinFull());
		mStatement.bindString(6, item.getTelephone());
		mStatement.bindString(7, item.getPhone());
		mStatement.bindString(8, item.getEmail());
		mStatement.bindString(9, item.getAccount());
		// Indices 10 to 12 are the WHERE keys, in the order of the where array: TeamId, UserID,
		// StaffId.
		mStatement.bindLong(10, team_id);
		mStatement.bindLong(11, user_id);
		mStatement.bindLong(12, item.getUserId());
		mStatement.execute();
		return 1;
	}

	/**
	 * Depart_Staff 表
	 * */
	protected void onInit_InsertDepartStaff(DataBaseHelper mHelper){
		// Five placeholders; each row pairs a StaffId with a DepartId under one TeamId and UserID.
		String sql = "insert into Depart_Staff(TeamId,UserID,StaffId,DepartId,initial) values(?,?,?,?,?)";
		mStatement = mHelper.compileStatement(sql);
	}

	/**
	 * StaffId takes getUserId, and the "initial" column here takes getPinyinFull.
	 */
	protected long insertDepartStaff(int team_id,int user_id,StaffItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getUserId());
		// getDepart_Id supplies DepartId. Returns the row ID, or -1 if the insert fails.
		mStatement.bindLong(4, item.getDepart_Id());
		mStatement.bindString(5, item.getPinyinFull());
		return mStatement.executeInsert();
	}

	protected void onInit_UpdateDepartStaff(DataBaseHelper mHelper){
		// Changes DepartId and initial for every row matching the (TeamId, UserID, StaffId) key.
		// If several rows share that key, all of them get the same DepartId.
		String sql = "update Depart_Staff set DepartId = ?,initial = ? WHERE TeamId = ? AND UserID = ? AND StaffId = ?";
		mStatement = mHelper.compileStatement(sql);
	}

	/**
	 * Binds the two new values first and the three key values after. Returns 1 even when no row
	 * matched.
	 */
	protected long updateDepartStaff(int team_id,int user_id,StaffItem item){
		mStatement.bindLong(1, item.getDepart_Id());
		mStatement.bindString(2, item.getPinyinFull());
		mStatement.bindLong(3, team_id);
		mStatement.bindLong(4, user_id);
		mStatement.bindLong(5, item.getUserId());
		mStatement.execute();
		return 1;
	}

	/**
	 * Apply 表
	 * */
	protected void onInit_UpdateApply(DataBaseHelper mHelper){
		// Twelve set columns plus the key TeamId, UserID, ApplyID, so a write with this statement
		// must bind fifteen values: set columns at 1 to 12 and keys at 13 to 15.
		String[] clus = {
				"ApplyModelType","update_time","ApplyUserID","applyerName",
				"ApprovalID","approvalName","ApprovalStatus","CloserID",
				"closerName","CloserStatus","isRead","UserType"
		};
		String[] where = {"TeamId","UserID","ApplyID"};
		onSQLiteInit_Update(mHelper, "Apply", clus, where);
	}

	/**
	 * Daily 表
	 * */
	protected void onInit_InsertDailyList(DataBaseHelper mHelper){
		// Writes only the list-level fields of a Daily row; onInit_InsertDailyInfo writes to the
		// same table with fifteen columns, including content and the JSON fields.
		String sql = "insert into Daily(TeamId,UserID,reportId,reporterId,reportTime,"
				+ "isRead,UserType) values(?,?,?,?,?,?,?)";
		mStatement = mHelper.compileStatement(sql);
	}

	/**
	 * Binds seven values as longs in the column order above. Returns the row ID, or -1 if the
	 * insert fails.
	 */
	protected long insertDailyList(int team_id,int user_id,ReportItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getReportId());
		mStatement.bindLong(4, item.getReporterId());
		mStatement.bindLong(5, item.getReportTime());
		mStatement.bindLong(6, item.getIsRead());
		mStatement.bindLong(7, item.getUserType());
		return mStatement.executeInsert();
	}

	protected void onInit_UpdateDailyList(DataBaseHelper mHelper){
		// Changes only UserType, for the row keyed by TeamId, UserID and reportId.
		String sql = "update Daily set UserType = ? WHERE TeamId = ? AND UserID = ? AND reportId = ?";
		mStatement = mHelper.compileStatement(sql);
	}

	/**
	 * Index 1 is the new UserType and 2 to 4 are the key. Returns 1 whether or not a row was
	 * updated.
	 */
	protected long updateDailyList(int team_id,int user_id,ReportItem item){
		mStatement.bindLong(1, item.getUserType());
		mStatement.bindLong(2, team_id);
		mStatement.bindLong(3, user_id);
		mStatement.bindLong(4, item.getReportId());
		mStatement.execute();
		return 1;
	}

	/**
	 * Fifteen columns. sender_name is filled from getReporterName and CopyUserJson from
	 * getCopyJson, so column and getter names do not match.
	 */
	protected void onInit_InsertDailyInfo(DataBaseHelper mHelper){
		String sql = "insert into Daily(TeamId,UserID,reportId,reporterId,reportContent,"
				+ "reportPicJson,reportTime,isRead,reportLebel,isGet,"
				+ "sender_name,UserType,UserJson,CopyUserJson,FileJson) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		mStatement = mHelper.compileStatement(sql);
	}

	/**
	 * Every string field, including the three JSON ones, goes through bindString, which throws
	 * IllegalArgumentException on null. The item must set all of them, even to empty text. Returns
	 * the row ID, or -1 if the insert fails.
	 */
	protected long insertDailyInfo(int team_id,int user_id,ReportItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getReportId());
		mStatement.bindLong(4, item.getReporterId());
		mStatement.bindString(5, item.getReportContent());
		mStatement.bindString(6, item.getReportPicJson());
		mStatement.bindLong(7, item.getReportTime());
		mStatement.bindLong(8, item.getIsRead());
		mStatement.bindString(9, item.getReportLebel());
		mStatement.bindLong(10, item.getIsGet());
		mStatement.bindString(11, item.getReporterName());
		mStatement.bindLong(12, item.getUserType());
		mStatement.bindString(13, item.getUserJson());
		mStatement.bindString(14, item.getCopyJson());
		mStatement.bindString(15, item.getFileJson());
		return mStatement.executeInsert();
	}

	protected void onInit_UpdateDailyInfo(DataBaseHelper mHelper){
		// Twelve set columns, then the three-column key, for fifteen placeholders. reportId
		// appears only in the WHERE clause and is never changed.
		String sql = "update Daily set reporterId = ?,reportContent = ?,"
				+ "reportPicJson = ?,reportTime = ?,isRead = ?,reportLebel = ?,"
				+ "isGet = ?,sender_name = ?,UserType = ?,UserJson = ?,CopyUserJson = ?,FileJson = ? "
				+ "WHERE TeamId = ? AND UserID = ? AND reportId = ?";
		mStatement = mHelper.compileStatement(sql);
	}

	/**
	 * Same mapping as insertDailyInfo without TeamId, UserID and reportId, which move to indices
	 * 13 to 15 as the key.
	 */
	protected long updateDailyInfo(int team_id,int user_id,ReportItem item){
		mStatement.bindLong(1, item.getReporterId());
		mStatement.bindString(2, item.getReportContent());
		mStatement.bindString(3, item.getReportPicJson());
		mStatement.bindLong(4, item.getReportTime());
		mStatement.bindLong(5, item.getIsRead());
		mStatement.bindString(6, item.getReportLebel());
		mStatement.bindLong(7, item.getIsGet());
		mStatement.bindString(8, item.getReporterName());
		mStatement.bindLong(9, item.getUserType());
		mStatement.bindString(10, item.getUserJson());
		mStatement.bindString(11, item.getCopyJson());
		mStatement.bindString(12, item.getFileJson());
		mStatement.bindLong(13, team_id);
		mStatement.bindLong(14, user_id);
		mStatement.bindLong(15, item.getReportId());
		mStatement.execute();
		return 1;
	}

	/**
	 * DailyReply 表
	 * */
	protected void onInit_InsertDailyReply(DataBaseHelper mHelper){
		// Twelve columns; sender_name and receiver_name receive getReplyerName and
		// getReplyRecverName.
		String[] clus = {
				"TeamId","UserID","reportId","replyId","replyerId","replyRecverId",
				"replyContent","replyTime","replyType","replyStatus","sender_name","receiver_name"
		};
		onSQLiteInit_Insert(mHelper, "DailyReply", clus);
	}

	/**
	 * Binds in the column order of onInit_InsertDailyReply. Returns the row ID, or -1 if the
	 * insert fails.
	 */
	protected long insertDailyReply(int team_id,int user_id,ReportReplyItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getReportId());
		mStatement.bindLong(4, item.getReplyId());
		mStatement.bindLong(5, item.getReplyerId());
		mStatement.bindLong(6, item.getReplyRecverId());
		mStatement.bindString(7, item.getReplyContent());
		mStatement.bindLong(8, item.getReplyTime());
		mStatement.bindLong(9, item.getReplyType());
		mStatement.bindLong(10, item.getReplyStatus());
		mStatement.bindString(11, item.getReplyerName());
		mStatement.bindString(12, item.getReplyRecverName());
		return mStatement.executeInsert();
	}

	protected void onInit_UpdateDailyReply(DataBaseHelper mHelper){
		// reportId is a set column while replyId is in the key, so an update can move a reply to a
		// different reportId.
		String[] clus = {
				"reportId","replyerId","replyRecverId","replyContent","replyTime",
				"replyType","replyStatus","sender_name","receiver_name"
		};
		String[] where = {"TeamId","UserID","replyId"};
		onSQLiteInit_Update(mHelper, "DailyReply", clus, where);
	}

	/**
	 * Binds nine values, then the key TeamId, UserID, replyId at indices 10 to 12. Returns 1.
	 */
	protected long updateDailyReply(int team_id,int user_id,ReportReplyItem item){
		mStatement.bindLong(1, item.getReportId());
		mStatement.bindLong(2, item.getReplyerId());
		mStatement.bindLong(3, item.getReplyRecverId());
		mStatement.bindString(4, item.getReplyContent());
		mStatement.bindLong(5, item.getReplyTime());
		mStatement.bindLong(6, item.getReplyType());
		mStatement.bindLong(7, item.getReplyStatus());
		mStatement.bindString(8, item.getReplyerName());
		mStatement.bindString(9, item.getReplyRecverName());
		mStatement.bindLong(10, team_id);
		mStatement.bindLong(11, user_id);
		mStatement.bindLong(12, item.getReplyId());
		mStatement.execute();
		return 1;
	}

	/**
	 * Group_List 表
	 * */
	protected void onInit_InsertGroupList(DataBaseHelper mHelper){
		// Stores only the group id; insertGroup writes the group's details to Group_Info.
		String sql = "insert into Group_List(TeamId,UserID,GroupId) values(?,?,?)";
		mStatement = mHelper.compileStatement(sql);
	}

	/**
	 * Returns the row ID, or -1 if the insert fails.
	 */
	protected long insertGroupList(int team_id,int user_id,GroupItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getGroupId());
		return mStatement.executeInsert();
	}

	/**
	 * Group_Info 表
	 * */
	protected void onInit_InsertGroup(DataBaseHelper mHelper){
		// Seven columns: the two owner ids, then the group's id, name, update time, creator id and
		// system flag.
		String sql = "insert into Group_Info(TeamId,UserID,GroupId,GroupName,update_time,creater_id,"
				+ "system_group_flag) values(?,?,?,?,?,?,?)";
		mStatement = mHelper.compileStatement(sql);
	}
	/**
	 * getGroupName goes through bindString, which throws on null; the other fields are bound as
	 * longs. Returns the row ID, or -1.
	 */
	protected long insertGroup(int team_id,int user_id,GroupItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getGroupId());
		mStatement.bindString(4, item.getGroupName());
		mStatement.bindLong(5, item.getUpdate_time());
		mStatement.bindLong(6, item.getCreater_id());
		mStatement.bindLong(7, item.getSystem_group_flag());
		return mStatement.executeInsert();
	}

	protected void onInit_UpdateGroup(DataBaseHelper mHelper){
		// Four set columns, then the key TeamId, UserID, GroupId, for seven placeholders.
		String sql = "update Group_Info set GroupName = ?,update_time = ?,creater_id = ?,"
				+ "system_group_flag = ? WHERE TeamId = ? AND UserID = ? AND GroupId = ?";
		mStatement = mHelper.compileStatement(sql);
	}

	/**
	 * Returns 1 even when no Group_Info row matches the key.
	 */
	protected long updateGroup(int team_id,int user_id,GroupItem item){
		mStatement.bindString(1, item.getGroupName());
		mStatement.bindLong(2, item.getUpdate_time());
		mStatement.bindLong(3, item.getCreater_id());
		mStatement.bindLong(4, item.getSystem_group_flag());
		mStatement.bindLong(5, team_id);
		mStatement.bindLong(6, user_id);
		mStatement.bindLong(7, item.getGroupId());
		mStatement.execute();
		return 1;
	}

	/**
	 * Group_Staff 表
	 * */
	protected void onInit_InsertGroupStaff(DataBaseHelper mHelper){
		// One row per pair of GroupId and StaffId under a team and user.
		String sql = "insert into Group_Staff(TeamId,UserID,GroupId,StaffId) values(?,?,?,?)";
		mStatement = mHelper.compileStatement(sql);
	}
	/**
	 * Takes plain ids rather than an item, so adding a group's members takes one call per staff
	 * id.
	 */
	protected long insertGroupStaff(int team_id,int user_id,int groupId,int staffId){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, groupId);
		mStatement.bindLong(4, staffId);
		return mStatement.executeInsert();
	}

	/**
	 * MsgPubNotice 表
	 * */
	public void onInit_InsertPubNoticeList(DataBaseHelper mHelper){
		// UserID comes before TeamId in this list, the reverse of the other tables here.
		String[] clus = {
				"UserID","TeamId","Msg_id","create_time","creater_id",
				"creator_name","isRead","Title"
		};
		onSQLiteInit_Insert(mHelper, "MsgPubNotice", clus);
	}

	/**
	 * The binds follow the column list, so userId goes to index 1 and teamId to index 2, even
	 * though the parameters arrive as teamId, userId.
	 */
	public long insertPubNoticeList(int teamId,int userId,NoticeData mData){
		mStatement.bindLong(1, userId);
		mStatement.bindLong(2, teamId);
		mStatement.bindLong(3, mData.getMsgId());
		mStatement.bindLong(4, mData.getCreateTime());
		mStatement.bindLong(5, mData.getCreatorId());
		mStatement.bindString(6, mData.getCreatorUserName());
		// getReadFlag fills isRead, and getCreatorUserName fills creator_name.
		mStatement.bindLong(7, mData.getReadFlag());
		mStatement.bindString(8, mData.getTitle());
		return mStatement.executeInsert();
	}

	/**
	 * star_class_list 表
	 * */
	public void onInit_InsertStarClassList(DataBaseHelper mHelper){
		// Two columns, TeamId and classId; this table has no UserID.
		String[] clus = {"TeamId", "classId"};
		onSQLiteInit_Insert(mHelper, "star_class_list", clus);
	}

	/**
	 * Binds teamId to 1 and class_id to 2. Returns the row ID, or -1 if the insert fails.
	 */
	public long insertStarClassList(DataBaseHelper mHelper,int teamId,int class_id){
		mStatement.bindLong(1, teamId);
		mStatement.bindLong(2, class_id);
		return mStatement.executeInsert();
	}

	/**
	 * star_class_info 表
	 * */
	public void onInit_InsertStarClassInfo(DataBaseHelper mHelper){
		// Five columns keyed by team and class, without UserID.
		String[] clus = {"TeamId", "classId", "className", "create_time", "update_time"};
		onSQLiteInit_Insert(mHelper, "star_class_info", clus);
	}
	/**
	 * getClass_name must not be null for bindString. Both times are bound as longs. Returns the
	 * row ID, or -1.
	 */
	public long insertStarClassInfo(DataBaseHelper mHelper,int teamId,StarClassItem item){
		mStatement.bindLong(1, teamId);
		mStatement.bindLong(2, item.getClass_id());
		mStatement.bindString(3, item.getClass_name());
		mStatement.bindLong(4, item.getCreate_time());
		mStatement.bindLong(5, item.getUpdate_time());
		return mStatement.executeInsert();
	}

	public void onInit_UpdateStarClassInfo(DataBaseHelper mHelper){
		// Two set columns and the key TeamId, classId, for four placeholders.
		String[] clus = {"className", "update_time"};
		String[] where = {"TeamId","classId"};
		onSQLiteInit_Update(mHelper, "star_class_info", clus, where);
	}

	/**
	 * Returns nothing, so a caller cannot tell whether a row matched.
	 */
	public void updateStarClassInfo(DataBaseHelper mHelper,int teamId,StarClassItem item){
		mStatement.bindString(1, item.getClass_name());
		mStatement.bindLong(2, item.getUpdate_time());
		mStatement.bindLong(3, teamId);
		mStatement.bindLong(4, item.getClass_id());
		mStatement.execute();
	}

	/**
	 * star_info 表
	 * */
	public void onInit_InsertStaffStarInfo(DataBaseHelper mHelper){
		// Eight columns; StaffId takes the item's getStar_id.
		String[] clus = {
				"TeamId","classId","StaffId","StaffName","small_pic","staffTag",
				"big_pic","staffNote"
		};
		onSQLiteInit_Insert(mHelper, "star_info", clus);
	}

	/**
	 * staffTag receives getTag_name and staffNote receives getNote. All five string fields must be
	 * non-null for bindString.
	 */
	public long insertStaffStarInfo(int teamId,StarItem starData){
		mStatement.bindLong(1, teamId);
		mStatement.bindLong(2, starData.getClass_id());
		mStatement.bindLong(3, starData.getStar_id());
		mStatement.bindString(4, starData.getUser_name());
		mStatement.bindString(5, starData.getSmall_pic());
		mStatement.bindString(6, starData.getTag_name());
		mStatement.bindString(7, starData.getBig_pic());
		mStatement.bindString(8, starData.getNote());
		return mStatement.executeInsert();
	}

	public void onInit_UpdateStaffStarInfo(DataBaseHelper mHelper){
		// Five set columns and a three-part key, TeamId, classId, StaffId, for eight placeholders.
		String[] clus = {"StaffName","small_pic","staffTag","big_pic","staffNote"};
		String[] where = {"TeamId","classId","StaffId"};
		onSQLiteInit_Update(mHelper, "star_info", clus, where);
	}

	/**
	 * The key values bind at indices 6 to 8, after the five text columns.
	 */
	public void updateStaffStarInfo(int teamId,StarItem starData){
		mStatement.bindString(1, starData.getUser_name());
		mStatement.bindString(2, starData.getSmall_pic());
		mStatement.bindString(3, starData.getTag_name());
		mStatement.bindString(4, starData.getBig_pic());
		mStatement.bindString(5, starData.getNote());
		mStatement.bindLong(6, teamId);
		mStatement.bindLong(7, starData.getClass_id());
		mStatement.bindLong(8, starData.getStar_id());
		mStatement.execute();
	}

	/**
	 * NewReply 表
	 * */
	public void onInit_InsertNewlyReply(DataBaseHelper mHelper){
		// Eight columns, including reportType, which the caller passes in rather than reading from
		// the item.
		String[] clus = {
				"TeamId","UserID","reportType","reportId","replyerId","replyContent","replyTime",
				"isRead"
		};
		onSQLiteInit_Insert(mHelper, "NewReply", clus);
	}

	/**
	 * type is stored in reportType, and the other values come from the reply item. Returns the row
	 * ID, or -1.
	 */
	public long insertNewlyReply(int teamId,int userId,int type,ReportReplyItem item){
		mStatement.bindLong(1, teamId);
		mStatement.bindLong(2, userId);
		mStatement.bindLong(3, type);
		mStatement.bindLong(4, item.getReportId());
		mStatement.bindLong(5, item.getReplyerId());
		mStatement.bindString(6, item.getReplyContent());
		mStatement.bindLong(7, item.getReplyTime());
		// Every new row gets isRead = 0, whatever the item holds.
		mStatement.bindLong(8, 0);
		return mStatement.executeInsert();
	}

	/**
	 * dx_task_template 表
	 * */
	public void onInit_insertTemplateList(DataBaseHelper mHelper){
		// Six columns for one template row.
		String[] clus = {"TeamId", "UserID", "tid", "tname", "update_time", "status"};
		onSQLiteInit_Insert(mHelper, "dx_task_template", clus);
	}

	/**
	 * getTname must not be null for bindString. Returns the row ID, or -1.
	 */
	public long insertTemplateList(DataBaseHelper mHelper,int team_id,int user_id,TemplateItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getTid());
		mStatement.bindString(4, item.getTname());
		mStatement.bindLong(5, item.getUpdate_time());
		mStatement.bindLong(6, item.getStatus());
		return mStatement.executeInsert();
	}

	public void onInit_updateTemplateList(DataBaseHelper mHelper){
		// Three set columns, then the key TeamId, UserID, tid.
		String[] clus = {"tname", "update_time", "status"};
		String[] where = {"TeamId", "UserID", "tid"};
		onSQLiteInit_Update(mHelper, "dx_task_template", clus, where);
	}

	/**
	 * Binds indices 1 to 3 from the item and 4 to 6 as the key. Returns nothing.
	 */
	public void updateTemplateList(DataBaseHelper mHelper,int team_id,int user_id,TemplateItem item){
		mStatement.bindString(1, item.getTname());
		mStatement.bindLong(2, item.getUpdate_time());
		mStatement.bindLong(3, item.getStatus());
		mStatement.bindLong(4, team_id);
		mStatement.bindLong(5, user_id);
		mStatement.bindLong(6, item.getTid());
		mStatement.execute();
	}

	/**
	 * dx_task_template_id 表
	 * */
	public void onInit_insertTemplateIdList(DataBaseHelper mHelper){
		// Template ids only, apart from the detail rows in dx_task_template.
		String[] clus = {"TeamId", "UserID", "tid"};
		onSQLiteInit_Insert(mHelper, "dx_task_template_id", clus);
	}

	/**
	 * Binds the three ids. Returns the row ID, or -1.
	 */
	public long insertTemplateIdList(DataBaseHelper mHelper,int team_id,int user_id,TemplateItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getTid());
		return mStatement.executeInsert();
	}

	/**
	 * dx_task_id 表
	 * */
	public void onInit_insertTaskIdList(DataBaseHelper mHelper){
		// Task ids only, apart from the dx_task rows.
		String[] clus = {"TeamId", "UserID", "TaskId"};
		onSQLiteInit_Insert(mHelper, "dx_task_id", clus);
	}

	/**
	 * Binds the three ids. Returns the row ID, or -1.
	 */
	public long insertTaskIdList(DataBaseHelper mHelper,int team_id,int user_id,DxTaskItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getTask_id());
		return mStatement.executeInsert();
	}

	/**
	 * dx_task 表
	 * */
	public void onInit_insertTaskList(DataBaseHelper mHelper){
		// Sets only the key and unread on a new dx_task row. The title, people, times and status
		// columns written by updateTaskInfoList are not set by this insert.
		String[] clus = {"TeamId", "UserID", "TaskId", "unread"};
		onSQLiteInit_Insert(mHelper, "dx_task", clus);
	}

	/**
	 * getUnread is bound as a long. Returns the row ID, or -1.
	 */
	public long insertTaskList(DataBaseHelper mHelper,int team_id,int user_id,DxTaskItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getTask_id());
		mStatement.bindLong(4, item.getUnread());
		return mStatement.executeInsert();
	}

	public void onInit_updateTaskList(DataBaseHelper mHelper){
		// Updates only unread, for the row keyed by TeamId, UserID, TaskId.
		String[] clus = {"unread"};
		String[] where = {"TeamId", "UserID", "TaskId"};
		onSQLiteInit_Update(mHelper, "dx_task", clus, where);
	}

	/**
	 * Index 1 is unread and 2 to 4 are the key.
	 */
	public void updateTaskList(DataBaseHelper mHelper,int team_id,int user_id,DxTaskItem item){
		mStatement.bindLong(1, item.getUnread());
		mStatement.bindLong(2, team_id);
		mStatement.bindLong(3, user_id);
		mStatement.bindLong(4, item.getTask_id());
		mStatement.execute();
	}

	public void onInit_updateTaskInfoList(DataBaseHelper mHelper){
		// Twelve set columns on dx_task with the same key as onInit_updateTaskList, for fifteen
		// placeholders in total.
		String[] clus = {
				"Title", "creater_id", "creator_name", "receiver", "receiver_name", "tid", "Time",
				"start_time", "end_time", "update_time", "status", "update_type"
		};
		String[] where = {"TeamId", "UserID", "TaskId"};
		onSQLiteInit_Update(mHelper, "dx_task", clus, where);
	}

	/**
	 * Maps short getters to columns: getCreator to creater_id, getCname to creator_name,
	 * getReceiver to receiver, getRname to receiver_name, getCtime to Time, getStime to start_time
	 * and getEtime to end_time.
	 */
	public void updateTaskInfoList(DataBaseHelper mHelper,int team_id,int user_id,DxTaskItem item){
		mStatement.bindString(1, item.getTitle());
		mStatement.bindLong(2, item.getCreator());
		mStatement.bindString(3, item.getCname());
		mStatement.bindLong(4, item.getReceiver());
		mStatement.bindString(5, item.getRname());
		mStatement.bindLong(6, item.getTid());
		mStatement.bindLong(7, item.getCtime());
		mStatement.bindLong(8, item.getStime());
		mStatement.bindLong(9, item.getEtime());
		mStatement.bindLong(10, item.getUtime());
		mStatement.bindLong(11, item.getStatus());
		mStatement.bindLong(12, item.getUtime());
		// The key values bind at indices 13 to 15.
		mStatement.bindLong(13, team_id);
		mStatement.bindLong(14, user_id);
		mStatement.bindLong(15, item.getTask_id());
		mStatement.execute();
	}

	/**
	 * dx_task_reply 表
	 * */
	public void onInit_insertTaskReplyList(DataBaseHelper mHelper){
		// Fifteen columns; longitude and latitude are bound as doubles.
		String[] clus = {
				"TeamId", "UserID", "TaskId", "replyId", "creater_id", "creator_name", "create_time", "update_time", "content",
				"longitude", "latitude", "address", "UserJson", "picJson", "FileJson"
		};
		onSQLiteInit_Insert(mHelper, "dx_task_reply", clus);
	}

	/**
	 * task_id comes from the parameter, not the item. Returns the row ID, or -1 if the insert
	 * fails.
	 */
	public long insertTaskReplyList(DataBaseHelper mHelper,int team_id,int user_id,int task_id,ReplyItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, task_id);
		mStatement.bindLong(4, item.getReply_id());
		mStatement.bindLong(5, item.getCreator_id());
		mStatement.bindString(6, item.getCreator_name());
		// The same getCreate_time value fills create_time at 7 and update_time at 8.
		mStatement.bindLong(7, item.getCreate_time());
		mStatement.bindLong(8, item.getCreate_time());
		mStatement.bindString(9, item.getContent());
		// Coordinates use bindDouble, and getDetail_addr supplies the address column.
		mStatement.bindDouble(10, item.getLongitude());
		mStatement.bindDouble(11, item.getLatitude());
		mStatement.bindString(12, item.getDetail_addr());
		mStatement.bindString(13, item.getUserJson());
		mStatement.bindString(14, item.getPic_Json());
		mStatement.bindString(15, item.getFileJson());
		return mStatement.executeInsert();
	}

	public void onInit_updateTaskReplyList(DataBaseHelper mHelper){
		// Eleven set columns and a four-part key, TeamId, UserID, TaskId, replyId, for fifteen
		// placeholders.
		String[] clus = {
				"creater_id", "creator_name", "create_time", "update_time", "content",
				"longitude", "latitude", "address", "UserJson", "picJson", "FileJson"
		};
		String[] where = {"TeamId", "UserID", "TaskId","replyId"};
		onSQLiteInit_Update(mHelper, "dx_task_reply", clus, where);
	}

	/**
	 * Uses the same value mapping as insertTaskReplyList, including getCreate_time for both time
	 * columns, with the key moved to indices 12 to 15.
	 */
	public void updateTaskReplyList(DataBaseHelper mHelper,int team_id,int user_id,int task_id,ReplyItem item){
		mStatement.bindLong(1, item.getCreator_id());
		mStatement.bindString(2, item.getCreator_name());
		mStatement.bindLong(3, item.getCreate_time());
		mStatement.bindLong(4, item.getCreate_time());
		mStatement.bindString(5, item.getContent());
		mStatement.bindDouble(6, item.getLongitude());
		mStatement.bindDouble(7, item.getLatitude());
		mStatement.bindString(8, item.getDetail_addr());
		mStatement.bindString(9, item.getUserJson());
		mStatement.bindString(10, item.getPic_Json());
		mStatement.bindString(11, item.getFileJson());
		mStatement.bindLong(12, team_id);
		mStatement.bindLong(13, user_id);
		mStatement.bindLong(14, task_id);
		mStatement.bindLong(15, item.getReply_id());
		mStatement.execute();
	}

	/**
	 * order_temp 表
	 * */
	public void onInit_insertTempList(DataBaseHelper mHelper){
		// Ten columns; etime is bound as text and eday as an integer.
		String[] clus = {"TeamId", "UserID", "tid", "tname", "update_time", "status", "share_url", "eday", "etime", "remark"};
		onSQLiteInit_Insert(mHelper, "order_temp", clus);
	}

	/**
	 * getShare_url, getEtime and getRemark go through bindString and must be non-null. Returns the
	 * row ID, or -1.
	 */
	public long insertTempList(DataBaseHelper mHelper,int team_id,int user_id,TempItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getTid());
		mStatement.bindString(4, item.getTname());
		mStatement.bindLong(5, item.getUpdate_time());
		mStatement.bindLong(6, item.getStatus());
		mStatement.bindString(7, item.getShare_url());
		mStatement.bindLong(8, item.getEday());
		mStatement.bindString(9, item.getEtime());
		mStatement.bindString(10, item.getRemark());
		return mStatement.executeInsert();
	}

	public void onInit_updateTempList(DataBaseHelper mHelper){
		// Seven set columns and the key TeamId, UserID, tid.
		String[] clus = {"tname", "update_time", "status", "share_url", "eday", "etime", "remark"};
		String[] where = {"TeamId", "UserID", "tid"};
		onSQLiteInit_Update(mHelper, "order_temp", clus, where);
	}

	/**
	 * Binds indices 1 to 7 from the item and 8 to 10 as the key. Returns nothing.
	 */
	public void updateTempList(DataBaseHelper mHelper,int team_id,int user_id,TempItem item){
		mStatement.bindString(1, item.getTname());
		mStatement.bindLong(2, item.getUpdate_time());
		mStatement.bindLong(3, item.getStatus());
		mStatement.bindString(4, item.getShare_url());
		mStatement.bindLong(5, item.getEday());
		mStatement.bindString(6, item.getEtime());
		mStatement.bindString(7, item.getRemark());
		mStatement.bindLong(8, team_id);
		mStatement.bindLong(9, user_id);
		mStatement.bindLong(10, item.getTid());
		mStatement.execute();
	}

	/**
	 * order_temp_id 表
	 * */
	public void onInit_insertTempIdList(DataBaseHelper mHelper){
		// Template ids only, apart from the order_temp rows.
		String[] clus = {"TeamId", "UserID", "tid"};
		onSQLiteInit_Insert(mHelper, "order_temp_id", clus);
	}

	/**
	 * Returns the row ID, or -1 if the insert fails.
	 */
	public long insertTempIdList(DataBaseHelper mHelper,int team_id,int user_id,TempItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getTid());
		return mStatement.executeInsert();
	}

	/**
	 * t_order 表
	 * */
	protected void onInit_insertOrderList(DataBaseHelper mHelper){
		// Thirteen columns; UserJson is filled from the item's onGetProce.
		String[] clus = {"TeamId", "UserID", "bill_id", "tid", "checker", "Title", "start_time", "end_time", "update_time", "status", "is_urgent", "UserJson", "serial_no"};
		onSQLiteInit_Insert(mHelper, "t_order", clus);
	}

	/**
	 * getStime, getEtime and getUtime supply start_time, end_time and update_time. Returns the row
	 * ID, or -1.
	 */
	protected long insertOrderList(DataBaseHelper mHelper,int team_id,int user_id,OrderItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getBill_id());
		mStatement.bindLong(4, item.getTid());
		mStatement.bindLong(5, item.getChecker());
		mStatement.bindString(6, item.getTitle());
		mStatement.bindLong(7, item.getStime());
		mStatement.bindLong(8, item.getEtime());
		mStatement.bindLong(9, item.getUtime());
		mStatement.bindLong(10, item.getStatus());
		mStatement.bindLong(11, item.getIs_urgent());
		// onGetProce supplies the text stored in UserJson.
		mStatement.bindString(12, item.onGetProce());
		mStatement.bindString(13, item.getSerial_no());
		return mStatement.executeInsert();
	}

	protected void onInit_updateOrderList(DataBaseHelper mHelper){
		// Ten set columns and the key TeamId, UserID, bill_id, for thirteen placeholders.
		String[] clus = {"tid", "checker", "Title", "start_time", "end_time", "update_time", "status", "is_urgent", "UserJson", "serial_no"};
		String[] where = {"TeamId", "UserID", "bill_id"};
		onSQLiteInit_Update(mHelper, "t_order", clus, where);
	}

	/**
	 * Same mapping as insertOrderList, with bill_id moved into the key at index 13. Returns
	 * nothing.
	 */
	public void updateOrderList(DataBaseHelper mHelper,int team_id,int user_id,OrderItem item){
		mStatement.bindLong(1, item.getTid());
		mStatement.bindLong(2, item.getChecker());
		mStatement.bindString(3, item.getTitle());
		mStatement.bindLong(4, item.getStime());
		mStatement.bindLong(5, item.getEtime());
		mStatement.bindLong(6, item.getUtime());
		mStatement.bindLong(7, item.getStatus());
		mStatement.bindLong(8, item.getIs_urgent());
		mStatement.bindString(9, item.onGetProce());
		mStatement.bindString(10, item.getSerial_no());
		mStatement.bindLong(11, team_id);
		mStatement.bindLong(12, user_id);
		mStatement.bindLong(13, item.getBill_id());
		mStatement.execute();
	}

	/**
	 * order_reply 表
	 * */
	public void onInit_insertOrderReplyList(DataBaseHelper mHelper){
		// Nine columns; content receives the item's getJson.
		String[] clus = {"TeamId", "UserID", "bill_id", "replyId", "creater_id", "creator_name", "create_time", "update_time", "content"};
		onSQLiteInit_Insert(mHelper, "order_reply", clus);
	}

	/**
	 * Takes the ReplyItem from the order info package, a different type from the task ReplyItem
	 * imported above. getCreate_time fills both create_time and update_time.
	 */
	public long insertOrderReplyList(DataBaseHelper mHelper,int team_id,int user_id,int bill_id,com.lanvelin.order.info.ReplyItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, bill_id);
		mStatement.bindLong(4, item.getReply_id());
		mStatement.bindLong(5, item.getCreator_id());
		mStatement.bindString(6, item.getCreator_name());
		mStatement.bindLong(7, item.getCreate_time());
		mStatement.bindLong(8, item.getCreate_time());
		mStatement.bindString(9, item.getJson());
		return mStatement.executeInsert();
	}

	public void onInit_updateOrderReplyList(DataBaseHelper mHelper){
		// Five set columns and a four-part key ending in replyId.
		String[] clus = {"creater_id", "creator_name", "create_time", "update_time", "content"};
		String[] where = {"TeamId", "UserID", "bill_id", "replyId"};
		onSQLiteInit_Update(mHelper, "order_reply", clus, where);
	}

	/**
	 * The key values TeamId, UserID, bill_id, replyId bind at indices 6 to 9.
	 */
	public void updateOrderReplyList(DataBaseHelper mHelper,int team_id,int user_id,int bill_id,com.lanvelin.order.info.ReplyItem item){
		mStatement.bindLong(1, item.getCreator_id());
		mStatement.bindString(2, item.getCreator_name());
		mStatement.bindLong(3, item.getCreate_time());
		mStatement.bindLong(4, item.getCreate_time());
		mStatement.bindString(5, item.getJson());
		mStatement.bindLong(6, team_id);
		mStatement.bindLong(7, user_id);
		mStatement.bindLong(8, bill_id);
		mStatement.bindLong(9, item.getReply_id());
		mStatement.execute();
	}

	/**
	 * order_newly 表
	 * */
	public void onInit_insertOrderNewly(DataBaseHelper mHelper){
		// Nine columns, including isRead.
		String[] clus = {"TeamId", "UserID", "bill_id", "Title", "isRead", "creater_id", "creator_name", "create_time", "content"};
		onSQLiteInit_Insert(mHelper, "order_newly", clus);
	}

	/**
	 * bill_id and Title come from the reply item, isRead is fixed at 0, and content receives
	 * getJson. Returns the row ID, or -1.
	 */
	public long insertOrderNewly(DataBaseHelper mHelper,int team_id,int user_id,com.lanvelin.order.info.ReplyItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getBill_id());
		mStatement.bindString(4, item.getTitle());
		mStatement.bindLong(5, 0);
		mStatement.bindLong(6, item.getCreator_id());
		mStatement.bindString(7, item.getCreator_name());
		mStatement.bindLong(8, item.getCreate_time());
		mStatement.bindString(9, item.getJson());
		return mStatement.executeInsert();
	}

	/**
	 * order_proce 表
	 * */
	protected void onInit_insertOrderProce(DataBaseHelper mHelper){
		// Ten columns that combine a process step with one of its users.
		String[] clus = {"TeamId", "UserID", "bill_id", "sort", "Title", "uid", "uname", "is_checked", "update_time", "node_type"};
		onSQLiteInit_Insert(mHelper, "order_proce", clus);
	}

	/**
	 * Builds one row from two items: sort, Title and node_type come from item, and uid, uname,
	 * is_checked and update_time come from mItem. A step with several users therefore takes one
	 * call per user.
	 */
	public long insertOrderProce(DataBaseHelper mHelper,int team_id,int user_id,int bill_id,ProceItem item,ProceUserItem mItem){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, bill_id);
		mStatement.bindLong(4, item.getSort());
		mStatement.bindString(5, item.getTitle());
		mStatement.bindLong(6, mItem.getUid());
		mStatement.bindString(7, mItem.getUname());
		mStatement.bindLong(8, mItem.getIs_checked());
		mStatement.bindLong(9, mItem.getUtime());
		mStatement.bindLong(10, item.getNode_type());
		return mStatement.executeInsert();
	}

	/**
	 * order_user_follow 表
	 * */
	public void onInit_insertOrderUser(DataBaseHelper mHelper){
		// The followed user's id is stored in the StaffId column.
		String[] clus = {"TeamId", "UserID", "StaffId"};
		onSQLiteInit_Insert(mHelper, "order_user_follow", clus);
	}

	/**
	 * uid goes to StaffId. Returns the row ID, or -1.
	 */
	public long insertOrderUser(DataBaseHelper mHelper,int team_id,int user_id,int uid){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, uid);
		return mStatement.executeInsert();
	}

	/**
	 * essay_class_list 表
	 * */
	public void onInit_insertEssayClassList(DataBaseHelper mHelper){
		// Class ids only, apart from essay_class_info.
		String[] clus = {"TeamId", "UserID", "class_id"};
		onSQLiteInit_Insert(mHelper, "essay_class_list", clus);
	}

	/**
	 * Binds the three ids. Returns the row ID, or -1.
	 */
	public long insertEssayClassList(DataBaseHelper mHelper,int team_id,int user_id,ClassItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getClass_id());
		return mStatement.executeInsert();
	}

	/**
	 * essay_class_info 表
	 * */
	public void onInit_insertEssayClassInfo(DataBaseHelper mHelper){
		// Eight columns, including the two picture strings back_spic and back_bpic.
		String[] clus = {"TeamId", "UserID", "class_id", "class_name", "update_time", "is_fix", "back_spic", "back_bpic"};
		onSQLiteInit_Insert(mHelper, "essay_class_info", clus);
	}

	/**
	 * getClass_name, getBack_spic and getBack_bpic go through bindString and must be non-null.
	 */
	public long insertEssayClassInfo(DataBaseHelper mHelper,int team_id,int user_id,ClassItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getClass_id());
		mStatement.bindString(4, item.getClass_name());
		mStatement.bindLong(5, item.getUpdate_time());
		mStatement.bindLong(6, item.getIs_fix());
		mStatement.bindString(7, item.getBack_spic());
		mStatement.bindString(8, item.getBack_bpic());
		return mStatement.executeInsert();
	}

	public void onInit_updateEssayClassInfo(DataBaseHelper mHelper){
		// Five set columns and the key TeamId, UserID, class_id.
		String[] clus = {"class_name", "update_time", "is_fix", "back_spic", "back_bpic"};
		String[] where = {"TeamId", "UserID", "class_id"};
		onSQLiteInit_Update(mHelper, "essay_class_info", clus, where);
	}

	/**
	 * Unlike the other updates, returns the changed-row count from executeUpdateDelete, so 0 means
	 * no row had this key.
	 */
	public long updateEssayClassInfo(DataBaseHelper mHelper,int team_id,int user_id,ClassItem item){
		mStatement.bindString(1, item.getClass_name());
		mStatement.bindLong(2, item.getUpdate_time());
		mStatement.bindLong(3, item.getIs_fix());
		mStatement.bindString(4, item.getBack_spic());
		mStatement.bindString(5, item.getBack_bpic());
		mStatement.bindLong(6, team_id);
		mStatement.bindLong(7, user_id);
		mStatement.bindLong(8, item.getClass_id());
		return mStatement.executeUpdateDelete();
	}

	/**
	 * essay_list 表
	 * */
	public void onInit_insertEssayList(DataBaseHelper mHelper){
		// Pairs an essay id with a class id for a team and user.
		String[] clus = {"TeamId", "UserID", "class_id", "essay_id"};
		onSQLiteInit_Insert(mHelper, "essay_list", clus);
	}

	/**
	 * All four values are plain ints. Returns the row ID, or -1.
	 */
	public long insertEssayList(DataBaseHelper mHelper,int team_id,int user_id,int class_id,int essay_id){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, class_id);
		mStatement.bindLong(4, essay_id);
		return mStatement.executeInsert();
	}

	/**
	 * essay_info 表
	 * */
	public void onInit_insertEssayInfo(DataBaseHelper mHelper){
		// Ten columns; class_id comes from a parameter and essay_id from the item.
		String[] clus = {"TeamId", "UserID", "class_id", "essay_id", "Title", "intro", "cover_spic", "cover_bpic", "ctime", "url"};
		onSQLiteInit_Insert(mHelper, "essay_info", clus);
	}

	/**
	 * getId fills essay_id. The five string fields, Title, intro, both covers and url, must be
	 * non-null for bindString. Returns the row ID, or -1.
	 */
	public long insertEssayInfo(DataBaseHelper mHelper,int team_id,int user_id,int class_id,EssayItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, class_id);
		mStatement.bindLong(4, item.getId());
		mStatement.bindString(5, item.getTitle());
		mStatement.bindString(6, item.getIntro());
		mStatement.bindString(7, item.getCover_spic());
		mStatement.bindString(8, item.getCover_bpic());
		mStatement.bindLong(9, item.getCtime());
		mStatement.bindString(10, item.getUrl());
		return mStatement.executeInsert();
	}
}
