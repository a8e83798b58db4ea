/*
 * Holds shared constants as interface fields: String texts used as keys, and int codes grouped by
 * name prefix (request_code_, result_code_, the change-type groups and HANDLE_). Every field is
 * implicitly public, static and final and is a compile-time constant, so its value is copied into
 * each class that uses it, and a changed value only takes effect once those classes are
 * recompiled. Lookups match a key by its text, not by the constant's name, so two constants
 * holding the same text would address the same entry.
 */
package org.talbenor.data;

/**
 * Fields are read as IntentKey.NAME; a class that implements the interface gets every name in
 * scope unqualified, including lowercase ones such as type, time and sort.
 */
public interface IntentKey {

    /**
     * Key texts are case-sensitive, so mixed-case values further down, such as "FileList" or
     * "Did", must be written exactly as stored.
     */
    String DEP_LIST = "dep_list";
    String USER_LIST = "user_list";
    String CUS_LIST = "cus_list";
    String FAC_LIST = "fac_list";
    String USER_DATA = "user_data";
    String NB_DAILY_ITEM = "nb_daily_item";
    String CUS_ITEM = "cus_item";
    String FAC_ITEM = "fac_item";
    String CUS_C_DATA = "cus_c_data";
    String MAX_FILE_SIZE = "max_file_size";
    String MAX_FILE_LENGTH = "max_file_length";
    String MAX_FILE_NUM = "max_file_num";
    String ORDER_ITEM = "order_item";
    String OrderReportData = "OrderReportData";
    String TEMPLATE_ID = "template_id";
    String JOIN_ID = "join_id";
    String FIELD_ID = "field_id";
    /**
     * The NB_ prefix is only in the name here: the stored text is plain "form_id".
     * NB_IS_ONLY_SELF, NB_REPORT_TIME and NB_REPORT_DATE follow the same pattern, while the other
     * NB_REPORT_ keys keep the prefix in their text.
     */
    String NB_FORM_ID = "form_id";
    String NB_IS_ONLY_SELF = "is_only_self";
    String NB_REPORT_TIME = "report_time";
    String EXP_USER_TYPE = "user_type";
    String NB_REPORT_TYPE = "nb_report_type";
    String NB_REPORT_DATE = "report_date";
    String NB_REPORT_FORM_ID = "nb_report_form_id";
    String NB_REPORT_IS_NODE = "nb_report_is_node";
    String NB_REPORT_NODE_ID = "nb_report_node_id";
    String NB_REPORT_NODE_ITEM = "nb_report_node_item";
    String NB_REPORT_TEAM_ITEM = "nb_report_team_item";
    String NB_REPORT_ITEM = "nb_report_item";
    /**
     * The _STRING suffix marks nothing beyond the name, and the text does not always echo it, e.g.
     * TASK_PROGRESS_STRING holds "task_progress_info".
     */
    String TASK_INFO_STRING = "task_info";
    String TASK_PROGRESS_STRING = "task_progress_info";
    String SELECT_TEAM_LIST_STRING = "select_team_list";
    String STATUS_TEAM_LIST_STRING = "status_team_list";
    String OPTIONAL_TEAM_LIST_STRING = "optional_team_list";
    String TASK_HANDLE_STRING = "task_handle";
    String SMALL_PATH_STRING = "small_path";
    String SIGN_SIZE_STRING = "sign_size";
    String PLAN_ID_STRING = "plan_id";
    String SIGNED_TYPE_STRING = "signed_type";
    /**
     * A new key must not reuse a text already defined here, such as "index", "title" or "path";
     * otherwise it would read and overwrite the same entry.
     */
    String INDEX_STRING = "index";
    String TITLE_STRING = "title";
    String PATH_STRING = "path";
    String FILE_LIST = "FileList";
    String SELECT_DATA_STRING = "SelectData";
    String KEY_MAXLEN_STRING = "len";
    String CLUE_ID_STRING = "clue_id";
    String CONTRACT_ID_STRING = "contract_id";
    String CHANGE_TYPE_STRING = "modify_type";
    String DEPART_STRING = "Did";
    String BUSINESS_ID_STRING = "business_id";
    String CUSTOMER_ID_STRING = "customer_id";
    String CONTACTER_ID_STRING = "contacter_id";
    String POOL_ID_STRING = "pool_id";
    String TASK_ID_STRING = "task_id";
    /**
     * The text has a capital I, so a lookup with "progress_id" does not find this entry.
     */
    String PROGRESS_ID_STRING = "progress_Id";
    String ROW_ID_STRING = "row_id";
    String BILL_ID = "bill_id";
    String CONFIG_ID_STRING = "Config_id";
    String REPAY_ITEM_STRING = "RepayItem";
    String INVOICE_ITEM_STRING = "InvoiceItem";
    String REPLY_ITEM = "ReplyItem";
    String JOB_ITEM = "job_item";
    String PROCE_ITEM = "proce_item";
    String proce_str = "proce_str";
    String PLAN_ITEM_STRING = "PlanItem";

    String PAYMENT_DATA_STRING = "PaymentData";

    String class_item = "class_item";
    /**
     * These three hold the int values 10, 20 and 30, not key texts, so they are passed and
     * compared as numbers.
     */
    int HANDLE_SUCCESS_STRING = 10;
    int HANDLE_FAILURE_STRING = 20;
    int HANDLE_REPEAT_STRING = 30;
    String next_handler_id = "next_handler_id";
    String STAR_DATA = "star_data";
    String drawable = "drawable";
    String isSelect = "isSelect";
    String Clue_Index = "ClueIndex";

    String Pepay_type = "Pepay_type";
    /**
     * The con_change_type_ values run from 1 to 14 and then 16 and 17, and their numbers overlap
     * the bus_, crm_ and clue_ groups below.
     */
    int con_change_type_ctm = 1;
    int con_change_type_bus = 2;
    int con_change_type_leader = 3;
    int con_change_type_executor = 4;
    int con_change_type_name = 5;
    int con_change_type_status = 6;
    int con_change_type_num = 7;
    int con_change_type_money = 8;
    int con_change_type_start = 9;
    int con_change_type_end = 10;
    int con_change_type_date = 11;
    int con_change_type_our_signer = 12;
    int con_change_type_cus_signer = 13;
    int con_change_type_note = 14;
    int con_change_type_file = 16;
    int con_change_type_repay_status = 17;


    String Status_type = "status_type";
    String Optional_StaffList = "OptionalList";
    String Select_StaffList = "SelectList";
    String Select_Staff_Id = "Staff_Id";
    String LOGIN_JSON = "Login_Json";
    String LOGIN_JSON_TYPE = "Login_Json_Type";
    /**
     * The REGISTER_ prefix is only in the names; the key texts are bare words such as "phone" and
     * "code".
     */
    String REGISTER_TEAM_NAME = "team_name";
    String REGISTER_USER_NAME = "user_name";
    String REGISTER_PHONE = "phone";
    String REGISTER_PASSWD = "passwd";
    String REGISTER_CODE = "code";
    String REGISTER_TEAM_ID = "team_id";
    String LOGIN_ITEM = "login_item";
    /**
     * Request and result codes mostly come in pairs where the result is the request plus one, e.g.
     * 10010 and 10011; some series add further result codes after the pair, as with
     * result_code_delete_ctm 10012.
     */
    int request_code_edit_customerInfo = 10010;
    int result_code_edit_customerInfo = 10011;
    int result_code_delete_ctm = 10012;
    int request_code_create_follow = 10020;
    int result_code_create_follow = 10021;
    int request_code_edit_businessInfo = 10030;
    int result_code_edit_businessInfo = 10031;
    int request_code_create_business = 10060;
    int result_code_create_business = 10061;
    /**
     * Declaration order does not follow value order: delete_business uses 10050 to 10052, while
     * create_business above it uses 10060 and 10061, so a free code has to be found by value.
     */
    int request_code_delete_business = 10050;
    int result_code_delete_business = 10051;
    int result_code_close_business = 10052;
    int request_code_create_contract = 10063;
    int result_code_create_contract = 10064;
    int request_code_create_select_user = 10070;
    int result_code_create_select_user = 10071;
    int request_code_copy_select_user = 10080;
    int result_code_copy_select_user = 10081;
    int result_code_select_user = 10082;
    int result_code_status = 10083;
    int result_code_business = 10084;
    int result_code_customer = 10085;
    String is_eidt_user = "is_eidt_user";
    String sort = "sort";
    int request_code_add_contacs = 10040;
    int result_code_add_contacs = 10041;
    int result_code_create_contacs = 10042;
    int result_code_edit_contacs = 10043;
    int result_code_delete_contacs = 10044;
    String type = "type";
    int result_code_delete_contract = 10066;
    int request_code_delete_contract = 10065;
    int result_code_edit_contract = 10067;
    int result_code_create_plan = 10086;
    int result_code_update_plan = 10087;
    int result_code_create_repay = 10088;
    int result_code_update_repay = 10089;
    int result_code_delete_repay = 10090;
    int result_code_create_invoice = 10091;
    int result_code_update_invoice = 10092;
    int result_code_delete_invoice = 10093;
    String time = "time";
    String uid = "uid";
    String stime = "stime";
    String etime = "etime";
    String is_today = "is_today";
    int result_code_did = 10106;
    int result_code_task_reply = 10107;
    int result_code_create_task = 10108;
    int result_code_delete_task = 10109;
    int result_code_read_task = 10110;
    int request_code_take_photo_add = 100000;
    String curr_sort = "curr_sort";
    int result_code_add_join = 12015;

    int result_code_create_clue = 10100;
    int result_code_edit_clue = 10101;
    int result_code_delete_clue = 10102;
    int result_code_areas = 12040;
    String CityName = "CityName";
    String ProvinceName = "provinceName";
    String ProvinceIdx = "provinceIdx";
    int result_code_create_cus = 12046;
    /**
     * Each change-type group restarts at 1, so a number only has meaning together with its group;
     * for example, 4 is bus_change_type_leader, crm_change_type_level and clue_change_type_busi.
     */
    int bus_change_type_name = 1;
    int bus_change_type_money = 2;
    int bus_change_type_note = 3;
    int bus_change_type_leader = 4;
    int crm_change_type_leader = 1;
    int crm_change_type_name = 2;
    int crm_change_type_status = 3;
    int crm_change_type_level = 4;
    int crm_change_type_business = 5;
    int crm_change_type_area = 6;
    int crm_change_type_address = 7;
    int crm_change_type_note = 8;
    int crm_change_type_joined = 9;
    int crm_change_type_type = 10;
    int clue_change_type_leader = 1;
    int clue_change_type_name = 2;
    int clue_change_type_status = 3;
    int clue_change_type_busi = 4;
    int clue_change_type_area = 5;
    int clue_change_type_addr = 6;
    int clue_change_type_note = 7;
    int clue_change_type_contacter = 8;
    int clue_change_type_job = 9;
    int clue_change_type_tele = 10;
    int clue_change_type_mobile = 11;
    int result_code_create_notice = 12017;
    int result_code_create_job = 12018;
    int result_code_file = 12019;
    int result_code_file_finish = 12020;
    int result_code_dx_task_user = 12021;
    int result_code_dx_task_reply = 12022;
    int result_code_dx_task_receipt = 12023;
    int result_code_dx_task_delete = 12024;
    int result_code_dx_task_redo = 12025;
    int result_code_mark = 12026;
    int result_code_dx_task_modify = 12027;
    int result_code_dx_task_create = 12028;
    int result_code_dx_task_read = 12029;
    int result_code_cus_select = 12030;
    int result_code_fac_select = 12031;
    int result_code_order_reply = 12032;
    int result_code_order_create = 12033;
    int result_code_order_eidt = 12034;
    int result_code_order_field_eidt = 12035;
    int result_code_login = 12036;
    int result_code_finish = 12037;
    int result_code_order_info = 12038;
    int result_code_edit_cus = 12047;
    int result_code_order_user_eidt = 12045;
    int result_code_order_eidt_status = 12044;
    int result_code_order_delete = 12041;
    String essay_item = "essay_item";
    int result_code_essay_update = 12043;
    int result_code_essay_delete = 12042;
    int result_code_select_con = 12016;

    int result_code_find_pwd = 12014;
    int result_code_register = 12013;
    int result_code_track_set = 12012;


    /**
     * Across the file, every number from 12000 to 12047 is taken except 12039, so a new code in
     * this series must avoid them.
     */
    int result_code_nb_report_quote = 12000;
    int result_code_nb_report_create = 12001;
    int result_code_nb_report_select_time = 12002;
    int result_code_nb_report_submit = 12003;
    int result_code_nb_report_delete = 12004;
    int result_code_nb_report_set_node = 12005;
    int result_code_nb_report_set_node_name = 12006;
    int result_code_nb_report_set_node_user = 12007;
    int result_code_nb_report_add_node = 12008;
    int result_code_nb_report_add_team = 12009;
    int result_code_nb_report_delete_node = 12010;
    int result_code_nb_report_delete_team = 12011;
}
