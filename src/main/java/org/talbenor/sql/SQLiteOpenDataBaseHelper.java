/*
 * Builds and migrates the app's local SQLite cache through Android's SQLiteOpenHelper lifecycle.
 * On a fresh file onCreate runs every create method once; on an existing file onUpgrade applies
 * the numbered updateToN steps in ascending order. Each create method runs one CREATE TABLE IF NOT
 * EXISTS statement, so the same methods also serve as migration steps that add tables an older
 * file lacks. No table declares UNIQUE or foreign-key constraints beyond _id, so duplicate ids and
 * links between tables depend on the code that writes rows. addColumn is the shared helper that
 * applies column additions in one transaction.
 */
package org.talbenor.sql;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The superclass opens the file lazily: the first time a database is requested, it compares the
 * stored user version with the version given to the constructor and calls onCreate or onUpgrade
 * accordingly.
 */
public class SQLiteOpenDataBaseHelper extends SQLiteOpenHelper{
	
	/**
	 * name, factory and version pass straight to SQLiteOpenHelper, which rejects a version below
	 * 1. A version above a file's stored version triggers onUpgrade. Steps exist only up to 6, so
	 * a higher value raises the stored number without further schema changes.
	 */
	public SQLiteOpenDataBaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version){
		super(context, name, factory, version);
	}
	
	/**
	 * Runs only when the file has no schema yet and builds the latest layout directly, so the
	 * updateToN steps are never replayed afterwards. A table added in a future updateToN must also
	 * be created here, or fresh installs would lack it. SQLiteOpenHelper wraps this call in a
	 * transaction, so an exception from any create leaves no partial schema.
	 */
	@Override
	public void onCreate(SQLiteDatabase db){
		//登入来源列表
		createLogin(db);
		//部门列表
		createDepart(db);
		//员工列表
		createStaff(db);
		//部门员工表
		createDepartStaff(db);
		//消息表
		createMessage(db);
		//最近联系人列表
		createRecentMessage(db);
		//工作记录完成数表
		createTaskFinish(db);
		//日报标签表
		createReportLebel(db);
		//日报表
		createDaily(db);
		//日报缓存表
		createReportCache(db);
		//日报评论表
		createDailyReply(db);
		//点评列表
		createNewlyReply(db);
		//周报表
		createWeekly(db);
		//周报评论表
		createWeeklyReply(db);
		//审批表
		createApproval(db);
		//审批评论表
		createApprovalReply(db);
		//日报标签表
		createLebel(db);
		//群组列表
		createGroupList(db);
		//群组详细信息
		createGroupInfo(db);
		//群组员工表
		createGroupStaff(db);
		//通知公告
		creatPublicNotice(db);
		//下属员工数据表
		creatStarClassList(db);
		//下属员工类列表
		creatStarClassInfo(db);
		//员工数据表
		creatStarInfo(db);
		//工作记录类Tid表
		createDxTaskTemplateList(db);
		//工作记录类数据表
		createDxTaskTemplate(db);
		//工作记录Tid temp表
		createDxTaskId(db);
		//工作记录表
		createDxTask(db);
		//工作记录Reply表
		createDxTaskReply(db);
		//头像表
		createSmallPic(db);
		//审批流程列表Id缓存表
		createOrderTempId(db);
		//审批流程列表缓存表
		createOrderTemp(db);
		//审批流程列表时间表
		createOrderTime(db);
		//审批流程表
		createOrder(db);
		//审批流程Reply表
		createOrderReply(db);
		//审批流程审批表
		createOrderNewly(db);
		//审批流程进度表
		createOrderProce(db);
		//我的关注表
		createOrderUserFollow(db);
		//类文章列表数据表
		createEssayClassList(db);
		//文章类数据表
		createEssayClassInfo(db);
		//文章列表数据表
		createEssayList(db);
		//文章详情表
		createEssayInfo(db);
	}

	/**
	 * Each guard fires when its step's version lies between oldVersion (exclusive) and newVersion
	 * (inclusive), so the steps run cumulatively in ascending order. Example: oldVersion 3 and
	 * newVersion 6 skip updateTo2 and updateTo3 and run updateTo4, updateTo5, then updateTo6.
	 * oldVersion 1 runs all five. Order matters because updateTo5 and updateTo6 act on the
	 * order_temp tables that updateTo3 rebuilds.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		if(oldVersion < newVersion){
			if(oldVersion < 2 && newVersion >= 2){
				updateTo2(db);
			}
			if(oldVersion < 3 && newVersion >= 3){
				updateTo3(db);
			}
			if(oldVersion < 4 && newVersion >= 4){
				updateTo4(db);
			}
			if(oldVersion < 5 && newVersion >= 5){
				updateTo5(db);
			}
			if(oldVersion < 6 && newVersion >= 6){
				updateTo6(db);
			}
		}
	}

	/**
	 * The empty body replaces SQLiteOpenHelper's default, which throws when a lower version is
	 * requested. Here the newer schema stays as it is and the helper then stores newVersion.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion){
		
	}
	
	//大V事务工作记录下属员工数据表
	private void creatStarInfo(SQLiteDatabase db){
		// _id INTEGER PRIMARY KEY aliases SQLite's rowid, so an insert without _id receives the
		// next integer key. The same holds for every table in this class.
		String STAR_INFO = "CREATE TABLE IF NOT EXISTS star_info "
						 + "(_id INTEGER PRIMARY KEY,"
						 + "TeamId INTEGER,"
						 + "classId INTEGER,"
						 + "StaffId INTEGER,"
						 + "StaffName VARCHAR,"
						 + "small_pic VARCHAR,"
						 + "big_pic VARCHAR,"
						 + "staffTag VARCHAR,"
						 + "staffNote VARCHAR)";
		db.execSQL(STAR_INFO);
	}
	
	//大V事务工作记录下属员工分类数据表
	private void creatStarClassList(SQLiteDatabase db){
		// Holds only class ids per team, while star_class_info carries the details; the two tables
		// share the TeamId and classId columns.
		String STAR_CLASS_LIST = "CREATE TABLE IF NOT EXISTS star_class_list "
				               + "(_id INTEGER PRIMARY KEY,"
				               + "TeamId INTEGER,"
				               + "classId INTEGER)";
		db.execSQL(STAR_CLASS_LIST);
	}	

	//大V事务工作记录下属员工分类表
	private void creatStarClassInfo(SQLiteDatabase db){
		// create_time, update_time and lastGetTime are INTEGER columns, so whatever time unit the
		// writers use is kept as a whole number.
		String STAR_CLASS_INFO = "CREATE TABLE IF NOT EXISTS star_class_info "
				               + "(_id INTEGER PRIMARY KEY,"
				               + "TeamId INTEGER,"
				               + "classId INTEGER,"
				               + "className VARCHAR,"
				               + "create_time INTEGER,"
				               + "update_time INTEGER,"
				               + "lastGetTime INTEGER)";
		db.execSQL(STAR_CLASS_INFO);
	}
	
	//通知公告数据表
	private void creatPublicNotice(SQLiteDatabase db){
		// VARCHAR without a length has no size limit in SQLite; the declared type only gives the
		// column TEXT affinity. This applies to FileJson and content here and to every VARCHAR
		// column below.
		String PUBLIC_NOTICE = "CREATE TABLE IF NOT EXISTS MsgPubNotice "
				 + "(_id INTEGER PRIMARY KEY,"
				 + "TeamId INTEGER,"
				 + "UserID INTEGER,"
				 + "Msg_id INTEGER,"
				 + "create_time INTEGER,"
				 + "creater_id INTEGER,"
				 + "creator_name VARCHAR,"
				 + "isRead INTEGER,"
				 + "Title VARCHAR,"
				 + "send_num INTEGER,"
				 + "read_num INTEGER,"
				 + "content VARCHAR,"
				 + "FileJson VARCHAR)";
		db.execSQL(PUBLIC_NOTICE);
	}
	
	//创建日报，周报标签表
	private void createLebel(SQLiteDatabase db){
		// Lebel_Type lets one table hold several kinds of label strings per UserID and TeamId,
		// unlike ReportLebel.
		String CREATE_LEBEL = "CREATE TABLE IF NOT EXISTS Lebel "
				            + "(_id INTEGER PRIMARY KEY,"
				            + "UserID INTEGER,"
				            + "TeamId INTEGER,"
				            + "Lebel_Type INTEGER,"
				            + "Lebel_Str VARCHAR)";
		db.execSQL(CREATE_LEBEL);
	}
	
	//创建日报标签表
	private void createReportLebel(SQLiteDatabase db){
		// Holds one reportLebel string per row with no type column; it is a separate table from
		// Lebel.
		String REPORT_LEBEL = "CREATE TABLE IF NOT EXISTS ReportLebel "
				              + "(_id INTEGER PRIMARY KEY,"
				              + "UserID INTEGER,"
				              + "TeamId INTEGER,"
				              + "reportLebel VARCHAR)";
		db.execSQL(REPORT_LEBEL);
	}
	
	//创建用户登入来源表
	private void createLogin(SQLiteDatabase db){
		// Nothing in this definition prevents several rows for the same TeamId and UserID pair, so
		// readers must pick among duplicates themselves.
		String LOGIN_USER = "CREATE TABLE IF NOT EXISTS LoginUser "
				          + "(_id INTEGER PRIMARY KEY,"
				          + "TeamId INTEGER,"
				          + "UserID INTEGER,"
				          + "Email VARCHAR,"
				          + "Time INTEGER,"
				          + "DepartId INTEGER,"
				          + "TeamName VARCHAR,"
				          + "Password VARCHAR)";
		db.execSQL(LOGIN_USER);
	}
	
	//创建部门表
	private void createDepart(SQLiteDatabase db){
		// SQLite has no boolean type, so flags such as is_finished here and isRead elsewhere are
		// stored as INTEGER values.
		String DEPART = "CREATE TABLE IF NOT EXISTS Depart "
				      + "(_id INTEGER PRIMARY KEY,"
				      + "UserID INTEGER,"
				      + "TeamId INTEGER,"
				      + "DepartId INTEGER,"
				      + "StaffId INTEGER,"
				      + "DepartName VARCHAR,"
				      + "is_finished INTEGER,"
				      + "DepartUpId INTEGER)";
		db.execSQL(DEPART);
	}
	
	//创建员工表
	private void createStaff(SQLiteDatabase db){
		// Staff details are stored together with UserID and TeamId, so the same StaffId can appear
		// under several UserID and TeamId combinations.
		String STAFF = "CREATE TABLE IF NOT EXISTS Staff "
				     + "(_id INTEGER PRIMARY KEY,"
				     + "UserID INTEGER,"
				     + "TeamId INTEGER,"
				     + "StaffId INTEGER,"
				     + "StaffUrl VARCHAR,"
				     + "StaffName VARCHAR,"
				     + "initial VARCHAR,"
				     + "Screen VARCHAR,"
				     + "tele_phone VARCHAR,"
				     + "moblie_phone VARCHAR,"
				     + "account VARCHAR,"
				     + "Email VARCHAR,"
				     + "StaffPosition VARCHAR)";
		db.execSQL(STAFF);
	}
	
	//创建部门员工表
	private void createDepartStaff(SQLiteDatabase db){
		// A separate link table from StaffId to DepartId; with no constraints, one staff member
		// can be linked to several departments.
		String DEPART_STAFF = "CREATE TABLE IF NOT EXISTS Depart_Staff "
				            + "(_id INTEGER PRIMARY KEY,"
				            + "UserID INTEGER,"
				            + "TeamId INTEGER,"
				            + "StaffId INTEGER,"
				            + "initial VARCHAR,"
				            + "DepartId INTEGER)";
		db.execSQL(DEPART_STAFF);
	}
	
	//聊天消息记录表
	private void createMessage(SQLiteDatabase db){
		// latitude and longitude are declared Double, which SQLite maps to REAL affinity because
		// the type name contains DOUB. width and height are VARCHAR here, while updateTo2 adds
		// them as INTEGER on upgraded files that lack them.
		String MESSAGE = "CREATE TABLE IF NOT EXISTS Message "
				       + "(_id INTEGER PRIMARY KEY,"
				       + "UserID INTEGER,"
				       + "TeamId INTEGER,"
				       + "GroupId INTEGER,"
				       + "StaffId INTEGER,"
				       + "sendId INTEGER,"
				       + "Time INTEGER,"
				       + "isRead INTEGER,"
				       + "isSend INTEGER,"
				       + "isPlay INTEGER,"
				       + "audioTime INTEGER,"
				       + "small_pic VARCHAR,"
				       + "big_pic VARCHAR,"
				       + "width VARCHAR,"
				       + "height VARCHAR,"
				       + "type INTEGER,"
				       + "latitude Double,"
				       + "longitude Double,"
				       + "file_type INTEGER,"
				       + "file_size INTEGER,"
				       + "Title VARCHAR,"
				       + "content VARCHAR)";
		db.execSQL(MESSAGE);
	}
	
	//最近联系人表
	private void createRecentMessage(SQLiteDatabase db){
		//最近消息表
		String RECENT_MESSAGE = "CREATE TABLE IF NOT EXISTS RecentMessage "
				              + "(_id INTEGER PRIMARY KEY,"
				              + "UserID INTEGER,"
				              + "TeamId INTEGER,"
				              + "Msg_id INTEGER,"
				              + "GroupId INTEGER,"
				              + "Time INTEGER,"
				              + "Title VARCHAR,"
				              + "type INTEGER,"
				              + "content VARCHAR,"
				              + "StaffId INTEGER)";
		// execSQL runs exactly one statement and returns nothing, so table creation reports
		// failure only by throwing SQLException.
		db.execSQL(RECENT_MESSAGE);
	}
	
	//创建群组成员表
	private void createGroupStaff(SQLiteDatabase db){
		// Links GroupId to StaffId per UserID and TeamId; group names and other details sit in
		// Group_Info.
		String GROUP_STAFF = "CREATE TABLE IF NOT EXISTS Group_Staff "
				           + "(_id INTEGER PRIMARY KEY,"
				           + "UserID INTEGER,"
				           + "TeamId INTEGER,"
				           + "GroupId INTEGER,"
				           + "StaffId INTEGER)";
		db.execSQL(GROUP_STAFF);
	}
	
	//创建工作记录完成数表
	private void createTaskFinish(SQLiteDatabase db){
		// finish_Type and is_finished are integers alongside update_time, with no reference to a
		// particular task row.
		String FINISH = "CREATE TABLE IF NOT EXISTS Finish "
					  + "(_id INTEGER PRIMARY KEY,"
					  + "UserID INTEGER,"
					  + "TeamId INTEGER,"
					  + "update_time INTEGER,"
					  + "finish_Type INTEGER,"
					  + "is_finished INTEGER)";
		db.execSQL(FINISH);
	}
	
	//创建日报表
	private void createDaily(SQLiteDatabase db){
		// Unlike Weekly, Daily carries TeamId, sender and receiver names, isGet, UserType and the
		// copy and file columns, so queries written for one table do not carry over to the other.
		String DAILY = "CREATE TABLE IF NOT EXISTS Daily "
		             + "(_id INTEGER PRIMARY KEY,"
		             + "TeamId INTEGER,"
		             + "UserID INTEGER,"
		             + "reportId INTEGER,"
		             + "reporterId INTEGER,"
		             + "sender_name VARCHAR,"
		             + "leader_id INTEGER,"
		             + "receiver_name VARCHAR,"
		             + "reportLebel VARCHAR,"
		             + "reportContent VARCHAR,"
		             + "reportPicJson VARCHAR,"
		             + "isRead INTEGER,"
		             + "isGet INTEGER,"
		             + "UserType INTEGER,"
		             + "UserJson VARCHAR,"
		             + "CopyUserJson VARCHAR,"
		             + "FileJson VARCHAR,"
		             + "reportTime INTEGER)";
		db.execSQL(DAILY);
	}
	
	//日报评论缓存表
	private void createReportCache(SQLiteDatabase db){
		// Keyed only by TeamId, UserID and reportType; the schema does not limit how many rows
		// share one reportType.
		String REPORT_CACHE = "CREATE TABLE IF NOT EXISTS ReportCache "
				            + "(_id INTEGER PRIMARY KEY,"
				            + "TeamId INTEGER,"
				            + "UserID INTEGER,"
				            + "reportType INTEGER,"
				            + "cacheContent VARCHAR)";
		db.execSQL(REPORT_CACHE);
	}
	
	//日报评论表
	private void createDailyReply(SQLiteDatabase db){
		// DailyReply rows carry TeamId and UserID, whereas WeeklyReply rows can be matched only
		// through reportId.
		String DAILY_REPLY = "CREATE TABLE IF NOT EXISTS DailyReply "
		                   + "(_id INTEGER PRIMARY KEY,"
		                   + "TeamId INTEGER,"
		                   + "UserID INTEGER,"
		                   + "reportId INTEGER,"
		                   + "replyId INTEGER,"
		                   + "replyerId INTEGER,"
		                   + "sender_name VARCHAR,"
		                   + "replyRecverId INTEGER,"
		                   + "receiver_name VARCHAR,"
		                   + "replyContent VARCHAR,"
		                   + "replyStatus INTEGER,"
		                   + "replyType INTEGER,"
		                   + "replyTime INTEGER)";
		db.execSQL(DAILY_REPLY);
	}
	
	//点评列表
	private void createNewlyReply(SQLiteDatabase db){
		// The table is named NewReply, not after the method, and reportType separates the kinds of
		// reports in one table.
		String NEWLY_REPLY = "CREATE TABLE IF NOT EXISTS NewReply "
		                   + "(_id INTEGER PRIMARY KEY,"
		                   + "UserID INTEGER,"
		                   + "TeamId INTEGER,"
		                   + "reportType INTEGER,"
		                   + "reportId INTEGER,"
		                   + "replyerId INTEGER,"
		                   + "replyContent VARCHAR,"
		                   + "replyTime INTEGER,"
		                   + "isRead INTEGER )";
		db.execSQL(NEWLY_REPLY);
	}
	
	
	//创建周报表
	private void createWeekly(SQLiteDatabase db){
		// Weekly has no TeamId column, so its rows cannot be filtered by team the way Daily rows
		// can.
		String WEEKLY = "CREATE TABLE IF NOT EXISTS Weekly "
		              + "(_id INTEGER PRIMARY KEY,"
		              + "UserID INTEGER,"
		              + "reportId INTEGER,"
		              + "reporterId INTEGER,"
		              + "leader_id INTEGER,"
		              + "reportLebel VARCHAR,"
		              + "reportContent VARCHAR,"
		              + "reportPicJson VARCHAR,"
		              + "isRead INTEGER,"
		              + "reportTime INTEGER)";
		db.execSQL(WEEKLY);
	}
	
	//创建周报评论表
	private void createWeeklyReply(SQLiteDatabase db){
		// Neither TeamId nor UserID is stored, so reply rows of different users share one unscoped
		// table.
		String WEEKLYREPLY = "CREATE TABLE IF NOT EXISTS WeeklyReply "
		                   + "(_id INTEGER PRIMARY KEY,"
		                   + "reportId INTEGER,"
		                   + "replyId INTEGER,"
		                   + "replyerId INTEGER,"
		                   + "replyRecverId INTEGER,"
		                   + "replyContent VARCHAR,"
		                   + "replyStatus INTEGER,"
		                   + "replyType INTEGER,"
		                   + "replyTime INTEGER)";
		db.execSQL(WEEKLYREPLY);
	}
	
	//创建审批表
	private void createApproval(SQLiteDatabase db){
		// The table is named Apply rather than after the method; participant lists are stored as
		// single VARCHAR values in copy_user_json and approval_user_json.
		String APPROVAL = "CREATE TABLE IF NOT EXISTS Apply "
						+ "(_id INTEGER PRIMARY KEY,"
		                + "TeamId INTEGER,"
						+ "UserID INTEGER,"
						+ "ApplyID INTEGER,"
						+ "ApplyModelType INTEGER,"
						+ "ApplyUserID INTEGER,"
						+ "applyerName VARCHAR,"
						+ "ApprovalID INTEGER,"
						+ "approvalName VARCHAR,"
						+ "ApprovalStatus INTEGER,"
						+ "UserType INTEGER,"
						+ "copy_user_json VARCHAR,"
						+ "approval_user_json VARCHAR,"
						+ "CloserID INTEGER,"
						+ "closerName VARCHAR,"
						+ "CloserStatus INTEGER,"
						+ "update_time INTEGER," 
						+ "isRead INTEGER,"
						+ "reportPicJson VARCHAR,"
						+ "FileJson VARCHAR,"
						+ "content VARCHAR)";
		db.execSQL(APPROVAL);
	}
	
	//创建审批回复表
	private void createApprovalReply(SQLiteDatabase db){
		// ApplyReply rows carry ApplyRowID and no TeamId or UserID, so they are found only through
		// that column.
		String APPROVALREPLY = "CREATE TABLE IF NOT EXISTS ApplyReply "
		                     + "(_id INTEGER PRIMARY KEY,"
		                     + "ApplyRowID INTEGER,"
		                     + "replyId INTEGER,"
		                     + "replyerId INTEGER,"
		                     + "replyerName VARCHAR,"
		                     + "replyContent VARCHAR,"
		                     + "replyStatus INTEGER,"
		                     + "reportPicJson VARCHAR,"
		                     + "sign_spic VARCHAR,"
		                     + "replyTime INTEGER)";
		db.execSQL(APPROVALREPLY);
	}
	
	//创建群组表
	private void createGroupList(SQLiteDatabase db){
		// Holds only GroupId values per UserID and TeamId; names and flags are kept in Group_Info.
		String GROUP_TABLE = "CREATE TABLE IF NOT EXISTS Group_List "
				           + "(_id INTEGER PRIMARY KEY,"
				           + "UserID INTEGER,"
				           + "TeamId INTEGER,"
				           + "GroupId INTEGER)";
		db.execSQL(GROUP_TABLE);
	}
	
	//创建群组详情表
	private void createGroupInfo(SQLiteDatabase db){
		// system_group_flag is an INTEGER column, following the integer-for-flags convention of
		// this schema.
		String GROUP_INFO = "CREATE TABLE IF NOT EXISTS Group_Info "
				          + "(_id INTEGER PRIMARY KEY,"
				          + "UserID INTEGER,"
				          + "TeamId INTEGER,"
				          + "GroupId INTEGER,"
				          + "update_time INTEGER,"
				          + "system_group_flag INTEGER,"
				          + "creater_id INTEGER,"
				          + "GroupName VARCHAR)";
		db.execSQL(GROUP_INFO);
	}
	
	//大V练习Tid表
	private void createDxTaskTemplateList(SQLiteDatabase db){
		// The table is named dx_task_template_id and holds only tid values, while dx_task_template
		// holds the full rows for each tid.
		String dx_task_tid = "CREATE TABLE IF NOT EXISTS dx_task_template_id "
				          + "(_id INTEGER PRIMARY KEY,"
				          + "TeamId INTEGER,"
				          + "UserID INTEGER,"
				          + "tid INTEGER)";
		db.execSQL(dx_task_tid);
	}
	
	//大V练习表
	private void createDxTaskTemplate(SQLiteDatabase db){
		// tjson holds each template's body as one text value, next to status, update_time and
		// update_type.
		String dx_task_template = "CREATE TABLE IF NOT EXISTS dx_task_template "
				+ "(_id INTEGER PRIMARY KEY,"
				+ "TeamId INTEGER,"
				+ "UserID INTEGER,"
				+ "tid INTEGER,"
				+ "tname VARCHAR,"
				+ "status INTEGER,"
				+ "update_time INTEGER,"
				+ "update_type INTEGER,"
				+ "tjson VARCHAR)";
		db.execSQL(dx_task_template);
	}

	//工作记录表TaskId缓存表
	private void createDxTaskId(SQLiteDatabase db){
		// Holds only TaskId values per TeamId and UserID; dx_task holds each task's fields.
		String dx_task_id = "CREATE TABLE IF NOT EXISTS dx_task_id "
				+ "(_id INTEGER PRIMARY KEY,"
				+ "TeamId INTEGER,"
				+ "UserID INTEGER,"
				+ "TaskId INTEGER)";
		db.execSQL(dx_task_id);
	}
	
	//工作记录表
	private void createDxTask(SQLiteDatabase db){
		// start_time, end_time and update_time are integers; unread and status are integer codes
		// whose meaning is set by the writers.
		String dx_task = "CREATE TABLE IF NOT EXISTS dx_task "
				+ "(_id INTEGER PRIMARY KEY,"
				+ "TeamId INTEGER,"
				+ "UserID INTEGER,"
				+ "TaskId INTEGER,"
				+ "Title VARCHAR,"
				+ "creater_id INTEGER,"
				+ "creator_name VARCHAR,"
				+ "receiver INTEGER,"
				+ "receiver_name VARCHAR,"
				+ "tid INTEGER,"
				+ "Time INTEGER,"
				+ "start_time INTEGER,"
				+ "end_time INTEGER,"
				+ "update_time INTEGER,"
				+ "update_type INTEGER,"
				+ "unread INTEGER,"
				+ "status INTEGER)";
		db.execSQL(dx_task);
	}

	//工作记录表Reply
	private void createDxTaskReply(SQLiteDatabase db){
		// Reply rows refer to their task through TaskId and keep location, users, pictures and
		// files in the same row.
		String dx_task = "CREATE TABLE IF NOT EXISTS dx_task_reply "
				+ "(_id INTEGER PRIMARY KEY,"
				+ "TeamId INTEGER,"
				+ "UserID INTEGER,"
				+ "TaskId INTEGER,"
				+ "replyId INTEGER,"
				+ "creater_id INTEGER,"
				+ "creator_name VARCHAR,"
				+ "create_time INTEGER,"
				+ "update_time INTEGER,"
				+ "content VARCHAR,"
				+ "longitude Double,"
				+ "latitude Double,"
				+ "address VARCHAR,"
				+ "UserJson VARCHAR,"
				+ "picJson VARCHAR,"
				+ "FileJson VARCHAR)";
		db.execSQL(dx_task);
	}

	//创建员工头像表
	private void createSmallPic(SQLiteDatabase db){
		// data is a BLOB column, so it is written and read as a byte array through ContentValues
		// and Cursor.getBlob.
		String SMALLPIC = "CREATE TABLE IF NOT EXISTS SmallPic "
		                + "(_id INTEGER PRIMARY KEY,"
		                + "UserID INTEGER,"
		                + "TeamId INTEGER,"
		                + "small_pic VARCHAR,"
		                + "data BLOB)";
		db.execSQL(SMALLPIC);
	}

	//创建审批流程List Id表
	private void createOrderTempId(SQLiteDatabase db){
		// Both updateTo3 and updateTo6 drop and recreate this table, discarding its rows.
		String ORDER_TEMP_ID = "CREATE TABLE IF NOT EXISTS order_temp_id "
				+ "(_id INTEGER PRIMARY KEY,"
				+ "TeamId INTEGER,"
				+ "UserID INTEGER,"
				+ "tid INTEGER)";
		db.execSQL(ORDER_TEMP_ID);
	}

	//创建审批流程List表
	private void createOrderTemp(SQLiteDatabase db){
		// Rebuilt from this column list by updateTo3 and updateTo6, so adding a column here also
		// reaches upgraded files through the next rebuild.
		String ORDER_TEMP = "CREATE TABLE IF NOT EXISTS order_temp "
				+ "(_id INTEGER PRIMARY KEY,"
				+ "TeamId INTEGER,"
				+ "UserID INTEGER,"
				+ "tid INTEGER,"
				+ "tname VARCHAR,"
				+ "status INTEGER,"
				+ "update_time INTEGER,"
				+ "update_type INTEGER,"
				+ "share_url VARCHAR,"
				+ "eday INTEGER,"
				+ "etime VARCHAR,"
				+ "remark VARCHAR,"
				+ "tjson VARCHAR)";
		db.execSQL(ORDER_TEMP);
	}

	//创建审批流程List时间表
	private void createOrderTime(SQLiteDatabase db){
		// Rebuilt by updateTo3 only; updateTo6 leaves it untouched.
		String ORDER_TIME = "CREATE TABLE IF NOT EXISTS order_time "
				+ "(_id INTEGER PRIMARY KEY,"
				+ "TeamId INTEGER,"
				+ "UserID INTEGER,"
				+ "Time INTEGER)";
		db.execSQL(ORDER_TIME);
	}

	//创建审批流程表
	private void createOrder(SQLiteDatabase db){
		// An unquoted table named order would not parse, because ORDER is an SQL keyword.
		// serial_no is declared here for fresh files and added by updateTo2 for older ones.
		String ORDER = "CREATE TABLE IF NOT EXISTS t_order "
				+ "(_id INTEGER PRIMARY KEY,"
				+ "TeamId INTEGER,"
				+ "UserID INTEGER,"
				+ "bill_id INTEGER,"
				+ "tid INTEGER,"
				+ "serial_no VARCHAR,"
				+ "checker INTEGER,"
				+ "is_urgent INTEGER,"
				+ "Title VARCHAR,"
				+ "start_time INTEGER,"
				+ "end_time INTEGER,"
				+ "UserJson VARCHAR,"
				+ "update_time INTEGER,"
				+ "status INTEGER)";
		db.execSQL(ORDER);
	}

	//创建审批流程REPLY表
	private void createOrderReply(SQLiteDatabase db){
		// Replies refer to their order through bill_id, the same column that t_order, order_newly
		// and order_proce carry.
		String ORDER_REPLY = "CREATE TABLE IF NOT EXISTS order_reply "
				+ "(_id INTEGER PRIMARY KEY,"
				+ "TeamId INTEGER,"
				+ "UserID INTEGER,"
				+ "bill_id INTEGER,"
				+ "replyId INTEGER,"
				+ "creater_id INTEGER,"
				+ "creator_name VARCHAR,"
				+ "create_time INTEGER,"
				+ "update_time INTEGER,"
				+ "content VARCHAR)";
		db.execSQL(ORDER_REPLY);
	}
	
	//创建审批流程ORDER最新表
	private void createOrderNewly(SQLiteDatabase db){
		// isRead is an integer flag per bill_id row, together with the creator and content fields.
		String ORDER_NEWLY = "CREATE TABLE IF NOT EXISTS order_newly "
						   + "(_id INTEGER PRIMARY KEY,"
						   + "TeamId INTEGER,"
						   + "UserID INTEGER,"
						   + "bill_id INTEGER,"
						   + "Title VARCHAR,"
						   + "isRead INTEGER,"
						   + "creater_id INTEGER,"
						   + "creator_name VARCHAR,"
						   + "create_time INTEGER,"
						   + "content VARCHAR)";
		db.execSQL(ORDER_NEWLY);
	}
	
	//创建审批流程审批进度表
	private void createOrderProce(SQLiteDatabase db){
		// sort is an INTEGER column that readers can order by to list a bill's nodes in sequence;
		// node_type and is_checked are integer codes.
		String ORDER_PROCE = "CREATE TABLE IF NOT EXISTS order_proce "
						   + "(_id INTEGER PRIMARY KEY,"
						   + "TeamId INTEGER,"
						   + "UserID INTEGER,"
						   + "bill_id INTEGER,"
						   + "sort INTEGER,"
						   + "Title VARCHAR,"
						   + "uid INTEGER,"
						   + "uname VARCHAR,"
						   + "is_checked INTEGER,"
						   + "update_time INTEGER,"
						   + "node_type INTEGER)";
		db.execSQL(ORDER_PROCE);
	}
	
	//创建审批流程我的关注
	private void createOrderUserFollow(SQLiteDatabase db) {
		// Because of IF NOT EXISTS, a repeat call on an existing table is a no-op that keeps its
		// rows and columns even if this column list differs. updateTo2 relies on this when it
		// calls the method.
		String FOLLOW = "CREATE TABLE IF NOT EXISTS order_user_follow "
			     	  + "(_id INTEGER PRIMARY KEY,"
			     	  + "TeamId INTEGER,"
				      + "UserID INTEGER,"
				      + "StaffId INTEGER)";
		db.execSQL(FOLLOW);
	}
	
	//文章列表类表
	private void createEssayClassList(SQLiteDatabase db){
		// This table and the three essay tables that follow are added to older files by updateTo4.
		String ESSAYCLASSLIST = "CREATE TABLE IF NOT EXISTS essay_class_list "
							  + "(_id INTEGER PRIMARY KEY,"
						      + "TeamId INTEGER,"
				              + "UserID INTEGER,"
							  + "class_id INTEGER)";
		db.execSQL(ESSAYCLASSLIST);
	}

	//文章类表
	private void createEssayClassInfo(SQLiteDatabase db){
		// is_fix is an integer flag; back_spic and back_bpic are text columns.
		String ESSAYCLASSINFO = "CREATE TABLE IF NOT EXISTS essay_class_info "
							  + "(_id INTEGER PRIMARY KEY,"
						      + "TeamId INTEGER,"
				              + "UserID INTEGER,"
							  + "class_id INTEGER,"
							  + "class_name VARCHAR,"
							  + "update_time INTEGER,"
							  + "update_type INTEGER,"
							  + "is_fix INTEGER,"
							  + "back_spic VARCHAR,"
							  + "back_bpic VARCHAR)";
		db.execSQL(ESSAYCLASSINFO);
	}
	
	//文章列表表
	private void createEssayList(SQLiteDatabase db){
		// Holds class_id and essay_id pairs only; essay_info carries each essay's fields.
		String ESSAYLIST = "CREATE TABLE IF NOT EXISTS essay_list "
						 + "(_id INTEGER PRIMARY KEY,"
					     + "TeamId INTEGER,"
			             + "UserID INTEGER,"
						 + "class_id INTEGER,"
						 + "essay_id INTEGER)";
		db.execSQL(ESSAYLIST);
	}

	//文章详情表
	private void createEssayInfo(SQLiteDatabase db){
		// ctime is stored as INTEGER like the other time columns.
		String ESSAYINFO = "CREATE TABLE IF NOT EXISTS essay_info "
						 + "(_id INTEGER PRIMARY KEY,"
					     + "TeamId INTEGER,"
			             + "UserID INTEGER,"
						 + "class_id INTEGER,"
						 + "essay_id INTEGER,"
						 + "Title VARCHAR,"
						 + "intro VARCHAR,"
						 + "cover_spic VARCHAR,"
						 + "cover_bpic VARCHAR,"
						 + "ctime INTEGER,"
						 + "url VARCHAR)";
		db.execSQL(ESSAYINFO);
	}
	
	//数据库多个列更新(类型必须为SQLite可支持的类型)
	protected void addColumn(SQLiteDatabase db, String tableName, String[] columnName, String[] columnType){
		
		// All ALTER statements share one transaction. Called from onUpgrade, it nests inside the
		// helper's own transaction. setTransactionSuccessful must run before endTransaction, or
		// the rollback would also mark the outer transaction as failed.
		db.beginTransaction();
		
		// columnType is indexed in step with columnName and must hold at least as many entries.
		// Index 0 of each array forms the first column, index 1 the second, and so on.
		for(int i = 0; i < columnName.length; i++){
			// Each SQLException, for example from a column that already exists, is caught so the
			// remaining columns are still tried. SQLite's ADD COLUMN accepts no IF NOT EXISTS
			// clause.
			try {
				// Builds for example "ALTER TABLE Message ADD COLUMN width INTEGER;"; names and
				// types are concatenated unquoted.
				db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName[i] + " " + columnType[i] + ";");
			} catch (SQLException e) {}
		}
		
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * Message gets width and height, and t_order gets serial_no. On a file whose Message table
	 * already has width and height, those two ALTERs fail inside addColumn and are skipped.
	 * createOrderUserFollow then adds order_user_follow, or does nothing if it exists.
	 */
	private void updateTo2(SQLiteDatabase db){
		String[] messageColumnName = {"width", "height"};
		String[] messageType = {"INTEGER", "INTEGER"};
		
		String[] orderColumnName = {"serial_no"};
		String[] orderTyoe = {"VARCHAR"};
		
		//Message表
		addColumn(db, "Message", messageColumnName, messageType);
		//t_order表
		addColumn(db, "t_order", orderColumnName, orderTyoe);
		
		//创建我的关注表
		createOrderUserFollow(db);
	}

	/**
	 * The drops come before the creates because the create methods use IF NOT EXISTS and would
	 * otherwise keep the old tables and columns. All cached rows in the three tables are lost. A
	 * plain drop table throws when its table is missing, which aborts the whole upgrade
	 * transaction, so all three tables must exist at this point.
	 */
	private void updateTo3(SQLiteDatabase db){
		String DROP_ORDER_TEMP_ID = "drop table order_temp_id";
		db.execSQL(DROP_ORDER_TEMP_ID);

		String DROP_ORDER_TEMP = "drop table order_temp";
		db.execSQL(DROP_ORDER_TEMP);

		String DROP_ORDER_TIME = "drop table order_time";
		db.execSQL(DROP_ORDER_TIME);

		createOrderTempId(db);
		createOrderTemp(db);
		createOrderTime(db);
	}

	/**
	 * Only creates tables; existing tables and their rows are untouched.
	 */
	private void updateTo4(SQLiteDatabase db){
		createEssayClassList(db);
		createEssayClassInfo(db);
		createEssayList(db);
		createEssayInfo(db);
	}

	/**
	 * Empties both tables with no WHERE clause, removing rows for every team and user, but keeps
	 * their structure.
	 */
	private void updateTo5(SQLiteDatabase db){
		String ORDER_TEMP_ID = "delete from order_temp_id";
		db.execSQL(ORDER_TEMP_ID);

		String ORDER_TEMP = "delete from order_temp";
		db.execSQL(ORDER_TEMP);
	}

	/**
	 * Recreates order_temp and order_temp_id from the current create methods, leaving order_time
	 * as it is. Example: an upgrade from 5 to 6 runs only this step.
	 */
	private void updateTo6(SQLiteDatabase db){
		String DROP_ORDER_TEMP = "drop table order_temp";
		db.execSQL(DROP_ORDER_TEMP);

		String DROP_ORDER_TEMP_ID = "drop table order_temp_id";
		db.execSQL(DROP_ORDER_TEMP_ID);

		createOrderTempId(db);
		createOrderTemp(db);
	}
}
