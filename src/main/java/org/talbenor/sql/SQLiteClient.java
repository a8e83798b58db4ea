/*
 * Declares the public static final strings used as names in a local SQLite store. Constants whose
 * names start with TABLE_ hold table names; the rest hold field names for attendance sign-in,
 * reports, approvals, work orders, tasks, essays and customers. The class also holds the database
 * file name and an int schema version. It has no methods and no mutable state, so other code only
 * reads these values. Several constants share one string value, and because each is a compile-time
 * constant, javac copies the value into every class that uses it, so changing a value means
 * recompiling those classes.
 */
package org.talbenor.sql;

/**
 * Every member is static, so callers read the constants through the class name; no instance is
 * needed for any of them.
 */
public class SQLiteClient {

    // 语音路径
    public static final String Audio_URL = "audioUrl";
    // 语音播放时间
    public static final String AUDIOTIME = "audioTime";
    /**
     * From here on, the string value, not the constant's Java name, is the name that actually
     * identifies a field, so two constants with different names but equal values denote one field.
     */
    public static final String PAY_TYPE = "pay_type";
    public static final String INVOICE_NUM = "invoice_num";
    public static final String INVOICE_TITLE = "invoice_title";
    public static final String INVOICE_MONEY = "invoice_money";
    public static final String INVOICE_TIME = "invoice_time";
    public static final String REPAY_NOTE = "repay_note";
    public static final String REPAY_ID = "repay_id";
    public static final String REPAY_MONEY = "repay_money";
    public static final String REPAY_USER = "repay_user";
    public static final String REPAY_TIME = "repay_time";
    public static final String REPAY_STATUS = "repay_status";
    public static final String IS_REPAY = "is_repay";
    public static final String IS_OPEN_INVOICE = "is_open_invoice";
    public static final String PLAN_ID = "plan_id";
    public static final String PLAN_MONEY = "plan_money";
    public static final String PLAN_TIME = "plan_time";
    public static final String PLAN_TIMES = "plan_times";
    /**
     * TOTAL_MONEY sits beside the PLAN_ and REPAY_ fields, but as a separate key it shares no
     * value with PLAN_MONEY or REPAY_MONEY.
     */
    public static final String TOTAL_MONEY = "total_money";
    public static final String BILL_ID = "bill_id";
    public static final String DEAL_DATE = "deal_date";
    public static final String SELL_STEP = "sell_step";
    public static final String PRESELL = "presell";
    public static final String INVOICE_ID = "invoice_id";
    public static final String CONTACTER = "contacter";
    public static final String TELE_PHONE = "tele_phone";
    /**
     * The stored value is spelled exactly as written here, so any code that types the string by
     * hand instead of using this constant must match it letter for letter or lookups miss.
     */
    public static final String MOBLIE_PHONE = "moblie_phone";
    public static final String CUS_SIGNER = "cus_signer";
    public static final String OUR_SIGNER = "our_signer";
    public static final String CTM_BUSINESS = "ctm_business";
    public static final String ACCOUNT = "account";
    /**
     * EMAIL, PASSWORD, USER_ID and User_Type have values that begin with capitals, unlike most
     * neighbours; SQLite compares identifiers without regard to case, but Java map and JSON keys
     * do not, so the casing must be kept where values are used as keys.
     */
    public static final String EMAIL = "Email";
    public static final String PASSWORD = "Password";
    public static final String USER_ID = "UserID";
    public static final String User_Type = "UserType";
    //升序排序
    public static final String INITIAL = "initial";
    //定位
    public static final String Location = "location";
    //经度
    public static final String LONGITUDE = "longitude";
    //纬度
    public static final String LATITUDE = "latitude";
    //签到预警设置
    public static final String SIGN_IN_WARN = "sign_in_warn";
    /**
     * Pairs with SIGN_IN_WARN above, with the same name pattern and only in/out swapped.
     */
    public static final String SIGN_OUT_WARN = "sign_out_warn";
    //签到时间
    public static final String SIGN_TIME = "sign_time";
    //班次时间
    public static final String SYSTEM_IN_TIME = "system_in_time";
    //班次下班时间
    public static final String SYSTEM_OUT_TIME = "system_out_time";
    //迟到时间
    public static final String LATE_TIME = "late_time";
    //早退时间
    public static final String LEAVE_TIME = "leave_time";
    /**
     * REAL_TYPE and SIGN_SOFT belong to the sign-in group, but nothing here ties them to a
     * particular table.
     */
    public static final String REAL_TYPE = "real_type";
    public static final String SIGN_SOFT = "sign_soft";
    //是否为工作日
    public static final String SIGN_IS_WORKDAY = "sign_is_workday";
    public static final String SCREEN = "Screen";
    //签到图片路径（上班）
    public static final String SIGN_IN_PIC = "sign_in_pic";
    /**
     * SIGN_SPIC is a separate key from SIGN_IN_PIC and SIGN_OUT_PIC, so none of these three values
     * collide.
     */
    public static final String SIGN_SPIC = "sign_spic";
    /**
     * The SIGN_IN_ and SIGN_OUT_ groups mirror each other, each with pic, time, addr, latitude and
     * longitude, so code that handles one half can switch halves by swapping only the prefix.
     */
    public static final String SIGN_IN_TIME = "sign_in_time";
    public static final String SIGN_IN_ADDR = "sign_in_addr";
    public static final String SIGN_IN_LATITUDE = "sign_in_latitude";
    public static final String SIGN_IN_LONGITUDE = "sign_in_longitude";
    public static final String SIGN_OUT_PIC = "sign_out_pic";
    public static final String SIGN_OUT_TIME = "sign_out_time";
    public static final String SIGN_OUT_ADDR = "sign_out_addr";
    public static final String SIGN_OUT_LATITUDE = "sign_out_latitude";
    public static final String SIGN_OUT_LONGITUDE = "sign_out_longitude";
    //参与人
    public static final String JOINED_USER_LIST = "joined_user_list";
    /**
     * JOINED ("joined") and JOINED_USER_LIST are distinct values and therefore distinct fields.
     */
    public static final String JOINED = "joined";
    //配置年
    public static final String CONFIG_YEAR = "config_year";
    //配置json
    public static final String CONFIG_JSON = "config_json";
    /**
     * The staff and department constants use mixed-case values such as "StaffId", unlike the
     * lower-case values around them.
     */
    public static final String STAFFID = "StaffId";
    public static final String STAFFNAME = "StaffName";
    public static final String STAFFURL = "StaffUrl";
    public static final String DEPARTID = "DepartId";
    public static final String DEPARTNAME = "DepartName";
    public static final String STAFFPOSITION = "StaffPosition";
    public static final String IsUp = "isUp";
    public static final String Up_Num = "upNum";
    public static final String STATUS = "status";
    public static final String RuleID = "ruleId";
    public static final String ClassId = "classId";
    public static final String ClassName = "className";
    public static final String UNDER = "under";
    //logId
    public static final String Sign_Log_Id = "logId";
    /**
     * Log_ID and Sign_Log_Id hold the same value "logId", so the two names address one field;
     * changing only one value would split them into two fields.
     */
    public static final String Log_ID = "logId";
    //数据库版本
    public static final int DATABASE_VERSION = 6;
    //数据库名
    public static final String DATABASE_NAME = "lanvelin.db";
    //序列号
    public static final String SerialID = "serial";
    //表：部门
    public static final String TABLE_DEPART = "Depart";
    /**
     * MsgPubNotice is a table name that follows the database name and version above, which have no
     * per-table comment of their own.
     */
    public static final String TABLE_MSG_PUBLIC_NOTICE = "MsgPubNotice";
    //地址
    public static final String ADDRESS = "address";
    public static final String DEPARTUPID = "DepartUpId";
    /**
     * The value "_id" is the only one here that starts with an underscore.
     */
    public static final String ROW_ID = "_id";
    public static final String STAFF_TAG = "staffTag";
    public static final String REPLY_NUM = "replyNum";
    /**
     * Lebel_Str and Lebel_Type use their own names as values, so the Java name and the stored name
     * are identical.
     */
    public static final String Lebel_Str = "Lebel_Str";
    public static final String Lebel_Type = "Lebel_Type";
    //表：部门员工
    public static final String TABLE_DEPART_STAFF = "Depart_Staff";
    public static final String GROUPID = "GroupId";
    public static final String GROUPNAME = "GroupName";
    public static final String ISGET = "isGet";
    public static final String TEAMID = "TeamId";
    public static final String TEAMNAME = "TeamName";
    /**
     * TABLE_FINISH and TABLE_REPORT_LEBEL are table names, unlike the GROUPID to TEAMNAME field
     * names just above.
     */
    public static final String TABLE_FINISH = "Finish";
    public static final String TABLE_REPORT_LEBEL = "ReportLebel";
    //表：群组员工
    public static final String TABLE_GROUP_STAFF = "Group_Staff";
    public static final String TITLE = "Title";
    /**
     * CONTENT has the value "content", equal to Progress_Content and Progress_Reply_Content
     * further down, so all three refer to one field wherever they are used in the same table.
     */
    public static final String CONTENT = "content";
    public static final String CONTENT2 = "content2";

    public static final String SMALL_PIC = "small_pic";
    public static final String BIG_PIC = "big_pic";
    public static final String TABLE_SMALL_PIC = "SmallPic";
    public static final String SENDER = "sender";
    public static final String RECEIVER_NAME = "receiver_name";
    public static final String SENDER_NAME = "sender_name";
    /**
     * The constant is named MESSAGEID, but the value it supplies is "Msg_id".
     */
    public static final String MESSAGEID = "Msg_id";
    public static final String DATA = "data";
    public static final String TABLE_WEEKLY_REPLY = "WeeklyReply";
    /**
     * ISSEND ("isSend") and REAL_SEND_STATUS are separate values, so a send flag and a send status
     * can coexist in one row.
     */
    public static final String ISSEND = "isSend";
    public static final String REAL_SEND_STATUS = "real_send_status";
    public static final String UNREAD = "unread";
    //关于工单审批
    // 审批ID
    public static final String Approval_ID = "ApprovalID";
    // 工单名称
    public static final String Approval_Name = "approvalName";
    // 申请者ID
    public static final String Apply_User_ID = "ApplyUserID";
    // 申请者姓名
    public static final String Apply_User_Name = "applyerName";
    /**
     * Apply_Row_ID ("ApplyRowID") differs from both ROW_ID ("_id") and Apply_ID ("ApplyID"), so it
     * can sit in the same table as either.
     */
    public static final String Apply_Row_ID = "ApplyRowID";
    // 工单审批表名
    public static final String TABLE_Apply = "Apply";
    // 审批详情表名
    public static final String TABLE_Apply_Reply = "ApplyReply";
    /**
     * UserJson's value equals its name, and it is distinct from the approval and copy user JSON
     * fields that follow.
     */
    public static final String UserJson = "UserJson";
    // 审批人
    public static final String ApprovalUserListJson = "approval_user_json";
    // 抄送人
    public static final String CopyUserListJson = "copy_user_json";
    // 临时存储抄送人
    public static final String CopyUserJson = "CopyUserJson";
    // 工单类型
    public static final String TYPE = "type";
    // 审核人ID
    public static final String Closer_ID = "CloserID";
    // 审核人姓名
    public static final String Closer_Name = "closerName";
    // 审批状态
    public static final String Approval_Status = "ApprovalStatus";
    // 申请类别(事假 ...)
    public static final String Apply_Model_Type = "ApplyModelType";
    // 审核结果
    public static final String Closer_Status = "CloserStatus";

    /**
     * "final static" in this order means the same as "static final"; Java treats the modifier
     * order as equivalent.
     */
    public final static String TABLE_NEW_REPLY = "NewReply";
    //聊天详情表
    public final static String TABLE_MESSAGE = "Message";
    //最近聊天列表
    public final static String TABLE_RECENT_MESSAGE = "RecentMessage";
    public static final String SENDID = "sendId";
    /**
     * RECEIVER_ID maps to "receiver", not "receiver_id", so code that builds names from the
     * constant's name would get the wrong value.
     */
    public static final String RECEIVER_ID = "receiver";
    public static final String MICRO_ID = "micro_id";
    public static final String LEADER_ID = "leader_id";
    public static final String LEADER_NAME = "leader_name";
    public static final String ISURGENT = "isUrgent";
    public static final String REPLY_CONTENT = "replyContent";
    public static final String REPLY_TIME = "replyTime";
    public static final String Note_ID = "note_id";
    public static final String REPLYER_ID = "replyerId";
    public static final String REPLYER_NAME = "replyerName";
    public static final String MARK_FLAG = "mark_flag";
    public static final String SYSTEM_GROUP_FLAG = "system_group_flag";
    /**
     * is_checked and is_fix use lower-case Java names that equal their values.
     */
    public static final String is_checked = "is_checked";
    public static final String is_fix = "is_fix";
    public static final String ISPLAY = "isPlay";
    /**
     * BUS_ID ("business_id") and Progress_BusinessId ("businessId") are different strings, so they
     * name two separate fields.
     */
    public static final String BUS_ID = "business_id";
    /**
     * UPDATE holds "update_type", distinct from UPDATE_TIME ("update_time").
     */
    public static final String UPDATE = "update_type";
    public static final String Apply_ID = "ApplyID";
    // 表：员工
    public static final String TABLE_STAFF = "Staff";
    public static final String IS_LEADER = "isleader";
    public static final String ISREAD = "isRead";
    public static final String READ_NUM = "read_num";
    /**
     * REPORTTIME ("reportTime") and REPORT_TIME ("report_time") further down are different
     * strings, so they are two separate fields.
     */
    public static final String REPORTTIME = "reportTime";
    // 表：日报评论
    public static final String TABLE_DAILY_REPLY = "DailyReply";
    public static final String TABLE_WEEKLY = "Weekly";
    public static final String REPORTLEBEL = "reportLebel";
    public static final String REPORTTYPE = "reportType";
    public static final String REPORTID = "reportId";
    public static final String REPORTCONTENT = "reportContent";
    /**
     * REPLY_ID's value "replyId" is the same string as Progress_Reply_ID.
     */
    public static final String REPLY_ID = "replyId";
    public static final String REPLY_TYPE = "replyType";
    public static final String REPORTERID = "reporterId";
    public static final String REPLYSTATUS = "replyStatus";
    public static final String REPORTPICJSON = "reportPicJson";
    public static final String REPLYRECVERID = "replyRecverId";
    /**
     * Pic_Json ("picJson") equals Progress_PicJson, while REPORTPICJSON ("reportPicJson") is a
     * separate field.
     */
    public static final String Pic_Json = "picJson";
    public static final String Report_Cache = "cacheContent";
    public static final String MAX_REPORT_TIME = "max_report_time";
    public static final String HANDLE = "handle";
    public static final String RESPONSIBLE = "responsible";
    public static final String LAST_GETTIME = "lastGetTime";
    public static final String CHECK_FLAG = "check_flag";
    public static final String CHECK_SORT = "check_sort";
    // 表：日志
    public static final String TABLE_DAILY = "Daily";
    /**
     * Introduction and the later intro constant both hold "intro", so they are the same field.
     */
    public static final String Introduction = "intro";
    // 进度相关字段
    public static final String Progress_ID = "progressId";
    public static final String Progress_AudioPath = "audioPath";
    public static final String Progress_AudioTime = "audioTime";
    public static final String Progress_BusinessId = "businessId";
    public static final String Progress_BusinessName = "businessName";
    public static final String Progress_Content = "content";
    public static final String Progress_CreateDate = "createDate";
    public static final String Progress_CreateTime = "createTime";
    public static final String Progress_UpdateTime = "updateTime";
    public static final String Progress_Latitude = "latitude";
    public static final String Progress_Longitude = "longitude";
    public static final String Progress_Location = "location";
    public static final String Progress_Lebel = "lebel";
    public static final String Progress_MsgType = "msgType";
    public static final String Progress_PicJson = "picJson";
    public static final String Progress_Receiver_ID = "receiverId";
    public static final String Progress_Receiver_NAME = "receiverName";
    /**
     * The submitter values are spelled "sbmitter…", so any string typed by hand must use this
     * spelling to hit the same field.
     */
    public static final String Progress_Submitter_Head = "sbmitterHead";
    public static final String Progress_Submitter_ID = "sbmitterId";
    public static final String Progress_Submitter_Name = "sbmitterName";
    public static final String Progress_Reply_ID = "replyId";
    /**
     * Progress_Reply_Content equals Progress_Content ("content"), so a single table cannot hold
     * progress content and reply content as two columns under these names.
     */
    public static final String Progress_Reply_Content = "content";
    public static final String Progress_Reply_Status = "status";
    /**
     * Progress_Reply_Time is "time" while TIME is "Time"; SQLite treats them as one column name,
     * but case-sensitive keys treat them as two.
     */
    public static final String Progress_Reply_Time = "time";
    public static final String Progress_Reply_Type = "type";
    public static final String Progress_Replyer_ID = "replyerId";
    public static final String Progress_Replyer_NAME = "replyerName";
    //工单申请表
    public final static String TABLE_Order = "t_order";
    //表：工单处理日志
    public final static String TABLE_Order_Proce = "order_proce";
    //表：工单回复
    public final static String TABLE_Order_Reply = "order_reply";
    //表：工单最新列表
    public final static String TABLE_Order_Newly = "order_newly";
    //表：工单暂存列表
    public final static String TABLE_OrderTemp = "order_temp";
    /**
     * TABLE_Order_Time is a table name like the other order tables.
     */
    public final static String TABLE_Order_Time = "order_time";
    //工单申请表 ID
    public static final String FORM_ID = "form_id";

    // 表：工单暂存id
    public final static String TABLE_OrderTempId = "order_temp_id";

    /**
     * TABLE_Order_User_Follow has no counterpart field constant in this class.
     */
    public final static String TABLE_Order_User_Follow = "order_user_follow";
    // 表：登录信息
    public final static String TABLE_LOGIN = "LoginUser";
    public final static String TABLE_GROUP_INFO = "Group_Info";
    //标签用户表
    public final static String TABLE_Lebel = "Lebel";
    // 群组关系
    public final static String TABLE_GROUP_LIST = "Group_List";
    /**
     * TASK_ID ("TaskId") differs in case and wording from JOB_ID ("job_id") and TID ("tid"), so
     * they are separate fields.
     */
    public static final String TASK_ID = "TaskId";
    public static final String PostsId = "postsId";
    public static final String FileJson = "FileJson";
    public static final String FILE_SIZE = "file_size";
    public static final String FILE_TYPE = "file_type";
    /*
     * 任务是否完成
     */
    public static final String IS_FINISHED = "is_finished";
    /**
     * TJSON and TNAME, like uname, uid and TID, are short values with lower-case strings.
     */
    public static final String TJSON = "tjson";
    public static final String TNAME = "tname";
    public static final String uname = "uname";
    public static final String uid = "uid";
    public static final String TID = "tid";
    /**
     * TIME is capitalised as "Time"; see Progress_Reply_Time for the lower-case "time".
     */
    public static final String TIME = "Time";
    public static final String NODE_FLAG = "node_flag";
    public static final String node_type = "node_type";
    public static final String UPDATE_TIME = "update_time";
    public static final String CLOSE_MISSION_STATE = "close_mission_state";
    // 任务执行相关字段
    public static final String EXECUTOR = "executor";
    public static final String ASSIGN_TIME = "assign_time";
    public static final String START_TIME = "start_time";
    public static final String END_TIME = "end_time";
    public static final String CHECKER_ID = "checker_id";
    public static final String CHECKER_NAME = "checker_name";
    public static final String AUDIT_STATUS = "audit_status";
    public static final String COMPLETE_STATUS = "complete_status";
    /**
     * FINISH_TYPE's value mixes case as "finish_Type".
     */
    public static final String FINISH_TYPE = "finish_Type";
    public static final String JOB_ID = "job_id";
    public static final String Is_Remind = "is_remind";
    public static final String is_urgent = "is_urgent";
    public static final String IS_OPEN = "is_open";
    /**
     * IS_NEWFLAG supplies "is_newFalg", so that exact string is what the rest of the code must
     * use.
     */
    public static final String IS_NEWFLAG = "is_newFalg";
    /**
     * TopFlag supplies the plain value "top".
     */
    public static final String TopFlag = "top";
    public static final String remark = "remark";
    public static final String serial_no = "serial_no";
    /**
     * sort, ctime, etime and eday use their own names as values.
     */
    public static final String sort = "sort";
    public static final String ctime = "ctime";
    public static final String etime = "etime";
    public static final String eday = "eday";
    //客户管理员
    public static final String MANAGE_FLAG = "manage_flag";
    /**
     * The four essay constants are table names, while essay_id through height below are field
     * names.
     */
    public static final String TABLE_Essay_Info = "essay_info";
    public static final String TABLE_Essay_List = "essay_list";
    public static final String TABLE_Essay_Class_Info = "essay_class_info";
    public static final String TABLE_Essay_Class_List = "essay_class_list";
    public static final String essay_id = "essay_id";
    public static final String class_name = "class_name";
    public static final String intro = "intro";
    public static final String url = "url";
    public static final String share_url = "share_url";
    public static final String cover_bpic = "cover_bpic";
    public static final String cover_spic = "cover_spic";
    public static final String back_bpic = "back_bpic";
    public static final String back_spic = "back_spic";
    public static final String width = "width";
    public static final String height = "height";
    /**
     * TABLE_STAR_INFO and the star class tables further down are table names.
     */
    public static final String TABLE_STAR_INFO = "star_info";
    /**
     * Both the template and its id constant hold table names, one for templates and one for
     * template ids.
     */
    public static final String TABLE_DxTaskTemplate = "dx_task_template";
    public static final String TABLE_DxTaskTemplateId = "dx_task_template_id";
    public static final String STAFF_NOTE = "staffNote";
    // 工作安排表
    public static final String TABLE_DxTask = "dx_task";
    // 工作安排表id
    public static final String TABLE_DxTask_Id = "dx_task_id";
    /**
     * TABLE_DxTask_Reply names a separate table from TABLE_DxTask and TABLE_DxTask_Id.
     */
    public static final String TABLE_DxTask_Reply = "dx_task_reply";
    public static final String TABLE_STAR_CLASS_LIST = "star_class_list";
    public static final String TABLE_STAR_CLASS_INFO = "star_class_info";
    public static final String TABLE_REPORT_CACHE = "ReportCache";
    //客户id
    public static final String CTM_ID = "ctm_id";
    //客户名称
    public static final String CTM_NAME = "ctm_name";
    /**
     * CTM_CITY has no Chinese comment, unlike its neighbours, but it follows the same ctm_ prefix.
     */
    public static final String CTM_CITY = "ctm_city";
    //客户等级
    public static final String CTM_LEVEL = "ctm_level";
    //客户备注
    public static final String CTM_NOTE = "ctm_note";
    public static final String CTM_TYPE = "ctm_type";
    public static final String CTM_STATUS = "ctm_status";
    /**
     * CTM_SHOWFALG supplies "ctm_show", a value that does not follow the constant's name.
     */
    public static final String CTM_SHOWFALG = "ctm_show";
    public static final String CTM_ADDR = "ctm_addr";
    public static final String CTM_PROVINCE = "ctm_province";
    public static final String CTM_LIST = "ctm_list";
    /**
     * IS_TRACK closes the ctm_ group but has no ctm_ prefix.
     */
    public static final String IS_TRACK = "is_track";
    // 客户
    //客户id
    public static final String CLUE_ID = "clue_id";
    // 客户状态
    public static final String CLUE_STATUS = "clue_status";
    //客户名称
    public static final String CLUE_NAME = "clue_name";
    //客户城市
    public static final String CLUE_CITY = "clue_city";
    //客户行业
    public static final String CLUE_BUSI = "clue_busi";
    //客户备注
    public static final String CLUE_NOTE = "clue_note";
    /**
     * CLUE_ADDR and CLUE_PROVINCE follow the clue_ prefix like CLUE_CITY above.
     */
    public static final String CLUE_ADDR = "clue_addr";
    public static final String CLUE_PROVINCE = "clue_province";
    //联系人id
    public static final String CTT_ID = "ctt_id";
    //联系人职位
    public static final String CTT_JOB = "ctt_job";
    //联系人手机
    public static final String CTT_MOBILE = "ctt_mobile";
    //联系人固话
    public static final String CTT_TELE = "ctt_tele";
    //联系人邮箱
    public static final String CTT_EMAIL = "ctt_email";
    //联系人地址
    public static final String CTT_ADDR = "ctt_addr";
    //联系人生日
    public static final String CTT_BIRTHDAY = "ctt_birthday";
    //联系人爱好
    public static final String CTT_HOBBY = "ctt_hobby";
    //联系人性别
    public static final String CTT_SEX = "ctt_sex";
    //联系人备注
    public static final String CTT_NOTE = "ctt_note";
    // 协会id
    public static final String CON_ID = "con_id";
    // 协会名字
    public static final String CON_NAME = "con_name";
    /**
     * CON_STATUS, CON_NUM and SEND_NUM are separate values, so a count of members and a count of
     * sends are stored apart.
     */
    public static final String CON_STATUS = "con_status";
    public static final String CON_NUM = "con_num";
    public static final String SEND_NUM = "send_num";
    /**
     * CREATE_TIME ("create_time"), CREATE_DATE ("create_date") and Progress_CreateTime
     * ("createTime") are three different strings and therefore three fields.
     */
    public static final String CREATE_TIME = "create_time";
    public static final String BUSINESS_NAME = "business_name";
    public static final String BUSINESS_NOTE = "business_note";
    public static final String CREATOR_NAME = "creator_name";
    /**
     * CREATOR_ID supplies "creater_id", so the stored name differs from the constant's spelling.
     */
    public static final String CREATOR_ID = "creater_id";
    //协会名字拼音的首字母
    public static final String CON_NAME_INITIAL = "con_name_initial";
    //协会名字拼音
    public static final String CON_NAME_SPELLING = "con_name_spelling";
    /**
     * checker ("checker") is distinct from CHECKER_ID and CHECKER_NAME.
     */
    public static final String checker = "checker";
    public static final String CLASS_ID = "class_id";
    public static final String SIGN_ID = "sign_id";
    public static final String CREATE_DATE = "create_date";
    public static final String REPORT_TIME = "report_time";
    /**
     * Clock_Time ("clock_time") is the last field name, distinct from SIGN_TIME and the
     * SIGN_IN_/SIGN_OUT_ time fields.
     */
    public static final String Clock_Time = "clock_time";

}
