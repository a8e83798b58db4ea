package com.lanvelin;

public final class R {
	public static final class string {
		public static final int posts_notips=0x7f090379;
		public static final int posts_reply=0x7f09037b;
		public static final int pre_money_format=0x7f09046b;
		public static final int preview_text=0x7f0903bf;
		public static final int progress_deleted=0x7f090157;
		public static final int progress_lebel_default_business=0x7f090290;
		public static final int progress_lebel_default_contract=0x7f090291;
		public static final int progress_lebel_default_customer=0x7f09028f;
		public static final int prompt_text=0x7f09009d;
		public static final int public_seas_all=0x7f0902fa;
		public static final int public_seas_lebel=0x7f0902f9;
		public static final int publish_text=0x7f090366;
		public static final int quick_record_text=0x7f0903b0;
		public static final int quick_text=0x7f0903a9;
		public static final int read_check_num=0x7f090372;
		public static final int read_detail_info_check=0x7f090374;
		public static final int read_text=0x7f090368;
		public static final int read_user_num=0x7f090376;
		public static final int record_no_data_tips=0x7f090288;
		public static final int recording_time_minlimit=0x7f0900f2;
		public static final int recover_to_valid=0x7f090356;
		public static final int recover_to_valid_tips=0x7f090357;
		public static final int refuse_text=0x7f0903c7;
		public static final int regist_add_phone_hint=0x7f09042a;
		public static final int regist_add_team_id_hint=0x7f090429;
		public static final int regist_add_team_name=0x7f090187;
		public static final int regist_agreement_failure_hint=0x7f090425;
		public static final int regist_contact=0x7f09018a;
		public static final int regist_emall=0x7f090188;
		public static final int regist_getcode_failed=0x7f090190;
		public static final int regist_getcode_progress=0x7f09018e;
		public static final int regist_getcode_sended=0x7f09018f;
		public static final int regist_info=0x7f09016d;
		public static final int regist_info_contact_name=0x7f090173;
		public static final int regist_info_contact_name_hint=0x7f090174;
		public static final int regist_info_contact_name_input_tips=0x7f090175;
		public static final int regist_info_phone_number=0x7f090176;
		public static final int regist_info_phone_number_hint=0x7f090177;
		public static final int regist_info_pwd=0x7f09017d;
		public static final int regist_info_pwd_hint=0x7f09017e;
		public static final int regist_info_pwd_hint2=0x7f090180;
		public static final int regist_info_pwd_hint2_input_tips=0x7f090181;
		public static final int regist_info_pwd_hint_input_tips=0x7f09017f;
		public static final int regist_info_pwd_hint_input_tips2=0x7f090182;
		public static final int regist_info_team_name=0x7f090170;
		public static final int regist_info_team_name_hint=0x7f090172;
		public static final int regist_info_team_name_input_tips=0x7f090171;
		public static final int regist_info_verify_code=0x7f090178;
		public static final int regist_info_verify_code_get=0x7f09017b;
		public static final int regist_info_verify_code_hint=0x7f09017a;
		public static final int regist_info_verify_code_input_tips=0x7f090179;
		public static final int regist_info_verify_code_reget=0x7f09017c;
		public static final int regist_login_account=0x7f090186;
		public static final int regist_next=0x7f090183;
		public static final int regist_ok=0x7f09016f;
		public static final int regist_pwd=0x7f090189;
		public static final int regist_set_pwd_hint=0x7f090427;
		public static final int regist_team_id=0x7f090184;
		public static final int regist_team_name=0x7f090185;
		public static final int regist_user_name_hint=0x7f090426;
		public static final int regist_verifycode_error=0x7f090191;
		public static final int regist_xieyi=0x7f09018d;
		public static final int regist_xieyi_name=0x7f09018c;
		public static final int regist_xieyi_tips=0x7f09018b;
		public static final int register_add_team_text=0x7f090428;
		public static final int register_again_text=0x7f09001f;
		public static final int register_email_failure_prompt=0x7f09001c;
		public static final int register_email_hint=0x7f090009;
		public static final int register_email_not_prompt=0x7f09001b;
		public static final int register_explain_1=0x7f09000a;
		public static final int register_explain_phone=0x7f09000c;
		public static final int register_explain_team_id=0x7f09000b;
		public static final int register_failure_prompt=0x7f09001a;
		public static final int register_processing_prompt=0x7f090011;
		public static final int register_send_emall=0x7f090020;
		public static final int register_send_info=0x7f090021;
		public static final int register_team_hint=0x7f090007;
		public static final int register_team_text=0x7f090424;
		public static final int register_text=0x7f090004;
		public static final int registered_email_hint=0x7f09001e;
		public static final int registered_email_text=0x7f09001d;
		public static final int registered_explain=0x7f09000d;
		public static final int relation_add_processing_prompt=0x7f090015;
		public static final int relation_failure=0x7f090132;
		public static final int relation_size_failure=0x7f090133;
		public static final int relation_success=0x7f090131;
		public static final int relation_verify_already_failure=0x7f090136;
		public static final int relation_verify_size_failure=0x7f090134;
		public static final int relation_verify_success=0x7f090137;
		public static final int relation_verify_yourself_failure=0x7f090135;
		public static final int relationship_ctm=0x7f0903aa;
		public static final int relationship_text=0x7f0903ab;
		public static final int release_cancel_recode_text=0x7f0900d6;
		public static final int release_cancel_send_text=0x7f0900d5;
		public static final int release_task_text=0x7f090077;
		public static final int release_text=0x7f090078;
		public static final int remove_failed=0x7f09035b;
		public static final int remove_ok=0x7f09035a;
		public static final int remove_text=0x7f090359;
		public static final int remove_to_invalid=0x7f090355;
		public static final int remove_to_invalid_tips=0x7f090358;
		public static final int repay_back_text=0x7f090457;
		public static final int repay_checker_text=0x7f09045a;
		public static final int repay_con_text=0x7f09045c;
		public static final int repay_con_text_no_tips=0x7f09045d;
		public static final int repay_confirm_text=0x7f090456;
		public static final int repay_create_title_text=0x7f090335;
		public static final int repay_creator_text=0x7f09045b;
		public static final int repay_date_failure=0x7f09033a;
		public static final int repay_date_title_text=0x7f090326;
		public static final int repay_delete_text=0x7f090458;
		public static final int repay_edit_title_text=0x7f090334;
		public static final int repay_info_delete_text=0x7f090463;
		public static final int repay_info_text=0x7f090455;
		public static final int repay_invoice_text=0x7f09045f;
		public static final int repay_invoice_title_text=0x7f090337;
		public static final int repay_money_format=0x7f09046c;
		public static final int repay_money_status_text=0x7f09032e;
		public static final int repay_paytype_text=0x7f09045e;
		public static final int repay_status_text=0x7f090468;
		public static final int repay_time_text=0x7f090459;
		public static final int repay_type_text=0x7f090329;
		public static final int repeat_text=0x7f090081;
		public static final int reply_input_null_prompt=0x7f09008f;
		public static final int reply_ret_failed=0x7f0900ce;
		public static final int reply_ret_success=0x7f0900cd;
		public static final int reply_task_close_state_hint=0x7f09008e;
		public static final int reply_text=0x7f090083;
		public static final int report_check_list_daily=0x7f0900d8;
		public static final int report_check_list_weekly=0x7f0900d9;
		public static final int report_copyto=0x7f090106;
		public static final int report_deleted=0x7f090156;
		public static final int report_lebel_custom=0x7f090108;
		public static final int report_lebel_custom2=0x7f090107;
		public static final int report_lebel_input_tips=0x7f09010c;
		public static final int report_lebel_input_tips_1=0x7f09010b;
		public static final int report_lebel_input_tips_2=0x7f09010a;
		public static final int report_list_data_no_tips=0x7f090168;
		public static final int report_sendtitle=0x7f090104;
		public static final int report_sendto=0x7f090105;
		public static final int role_select_title=0x7f090422;
		public static final int salay_amplitude=0x7f0902f1;
		public static final int salay_amplitude_tips=0x7f0902f2;
		public static final int save_customer_joined_failed=0x7f0902c3;
		public static final int save_failed=0x7f09029b;
		public static final int save_ok=0x7f09029a;
		public static final int save_text=0x7f09004d;
		public static final int search_null_text=0x7f09005e;
		public static final int search_text=0x7f090036;
		public static final int select_team_text=0x7f0901d5;
		public static final int selecte_no_tips=0x7f090113;
		public static final int selecte_no_tips_1=0x7f090114;
		public static final int selecte_no_tips_2=0x7f090115;
		public static final int selecte_no_tips_3=0x7f090116;
		public static final int selecte_no_tips_4=0x7f090117;
		public static final int selecte_no_tips_5=0x7f090118;
		public static final int selecte_no_tips_6=0x7f090119;
		public static final int send_file=0x7f090444;
		public static final int send_msg_text=0x7f090035;
		public static final int send_new_content_hint=0x7f0901e1;
		public static final int send_ret_failed=0x7f0900cc;
		public static final int send_ret_success=0x7f0900cb;
		public static final int send_text=0x7f09002d;
		public static final int set_data_failure_prompt=0x7f0900c2;
		public static final int set_data_success_prompt=0x7f0900c1;
		public static final int set_group_name_failure_prompt=0x7f0900c9;
		public static final int set_group_name_success_prompt=0x7f0900c8;
		public static final int set_old_passwd_failure_prompt=0x7f0900b0;
		public static final int set_passwd_failure_prompt=0x7f0900af;
		public static final int set_passwd_success_prompt=0x7f0900ae;
		public static final int set_text=0x7f090025;
		public static final int set_top_cancel_no=0x7f09037e;
		public static final int set_top_cancel_ok=0x7f09037c;
		public static final int set_top_cancel_post=0x7f090381;
		public static final int set_top_no=0x7f09037f;
		public static final int set_top_ok=0x7f09037d;
		public static final int set_top_post=0x7f090380;
		public static final int set_user_failure_prompt=0x7f090019;
		public static final int set_user_passwd_failure_prompt=0x7f090018;
		public static final int share_processing_prompt=0x7f090010;
		public static final int sign_check_failed_tips=0x7f0901bf;
		public static final int sign_check_in=0x7f0901b8;
		public static final int sign_check_ok_tips=0x7f0901be;
		public static final int sign_check_out=0x7f0901b9;
		public static final int sign_clock_text=0x7f09004e;
		public static final int sign_date_day_text=0x7f0902c6;
		public static final int sign_date_month_text=0x7f0902c7;
		public static final int sign_date_num_text=0x7f0902c9;
		public static final int sign_date_text=0x7f0902c5;
		public static final int sign_date_year_text=0x7f0902c8;
		public static final int sign_exception=0x7f0901c0;
		public static final int sign_failure_is_in_prompt=0x7f0901b0;
		public static final int sign_failure_is_out_prompt=0x7f0901b1;
		public static final int sign_failure_not_in_prompt=0x7f0901af;
		public static final int sign_failure_prompt=0x7f0901ad;
		public static final int sign_in=0x7f0901b6;
		public static final int sign_manager_text=0x7f090050;
		public static final int sign_no_loc_pic_tips=0x7f0901c2;
		public static final int sign_not_text=0x7f0901ab;
		public static final int sign_not_workday=0x7f0901c1;
		public static final int sign_null_text=0x7f090192;
		public static final int sign_out=0x7f0901b7;
		public static final int sign_out_text=0x7f09009c;
		public static final int sign_success_prompt=0x7f0901ac;
		public static final int sms_record_text=0x7f0903af;
		public static final int sms_text=0x7f0903a8;
		public static final int staff_executors_hint=0x7f090045;
		public static final int staff_tips=0x7f0902f0;
		public static final int staffstar_no_tips=0x7f090386;
		public static final int star_text=0x7f09036f;
		public static final int star_title=0x7f090370;
		public static final int statistics_name=0x7f0903fc;
		public static final int submit_failed=0x7f09028a;
		public static final int submit_ok=0x7f09028b;
		public static final int submit_text=0x7f09011a;
		public static final int submit_text_doing=0x7f090112;
		public static final int success_text=0x7f090071;
		public static final int summary_today=0x7f090394;
		public static final int surplus_day_text=0x7f090163;
		public static final int surplus_hour_text=0x7f090165;
		public static final int surplus_minute_text=0x7f090167;
		public static final int switch_processing_prompt=0x7f090012;
		public static final int task_closed_prompt=0x7f09003e;
		public static final int task_content_hint=0x7f09007c;
		public static final int task_create_failure=0x7f09015b;
		public static final int task_create_user_text=0x7f090060;
		public static final int task_deleted=0x7f090158;
		public static final int task_end_time_failure_hint=0x7f09007f;
		public static final int task_end_time_null_hint=0x7f09007e;
		public static final int task_executors_hint=0x7f09007d;
		public static final int task_failure_closed_prompt=0x7f09003f;
		public static final int task_failure_prompt=0x7f09003d;
		public static final int task_info_text=0x7f090080;
		public static final int task_manager_text=0x7f090054;
		public static final int task_null_text=0x7f09005d;
		public static final int task_repeat_prompt=0x7f090040;
		public static final int task_reply_content_hint=0x7f090086;
		public static final int task_reply_failure_prompt=0x7f090088;
		public static final int task_reply_success_prompt=0x7f090087;
		public static final int task_reply_text=0x7f090085;
		public static final int task_send_text=0x7f090066;
		public static final int task_success_prompt=0x7f09003c;
		public static final int task_title_hint=0x7f09007b;
		public static final int team_account_has_regist=0x7f0902ba;
		public static final int team_add_location=0x7f090194;
		public static final int team_create_depart=0x7f090295;
		public static final int team_create_depart_dismiss=0x7f0902a2;
		public static final int team_create_depart_dismiss_tips=0x7f0902a7;
		public static final int team_create_depart_leader=0x7f09029f;
		public static final int team_create_depart_member_num=0x7f0902a1;
		public static final int team_create_depart_name=0x7f09029e;
		public static final int team_create_depart_tips=0x7f0902a3;
		public static final int team_create_depart_tips_input_name=0x7f0902a4;
		public static final int team_create_depart_tips_upper=0x7f0902a5;
		public static final int team_create_depart_upper=0x7f0902a0;
		public static final int team_create_pepole=0x7f090294;
		public static final int team_create_pepole_delete=0x7f0902a8;
		public static final int team_create_pepole_delete_tips=0x7f0902a9;
		public static final int team_create_pepole_tips_depart=0x7f090299;
		public static final int team_create_pepole_tips_input_account=0x7f090298;
		public static final int team_create_pepole_tips_input_email=0x7f090297;
		public static final int team_create_pepole_tips_input_name=0x7f090296;
		public static final int team_create_save_failed_pepole=0x7f09029d;
		public static final int team_create_save_ok_pepole=0x7f09029c;
		public static final int team_date_month_weeknum=0x7f0900dc;
		public static final int team_date_today=0x7f0900da;
		public static final int team_date_yesterday=0x7f0900db;
		public static final int team_depart_failure_prompt=0x7f0902bd;
		public static final int team_depart_leader_failure_prompt=0x7f0902be;
		public static final int team_depart_leader_text=0x7f0902b4;
		public static final int team_disabled_hint=0x7f0901e3;
		public static final int team_disabled_text=0x7f0901e2;
		public static final int team_edit_depart_text=0x7f0902b8;
		public static final int team_edit_up_depart_text=0x7f0902b6;
		public static final int team_emall_has_regist=0x7f0902b9;
		public static final int team_error=0x7f0901b5;
		public static final int team_manager=0x7f090293;
		public static final int team_manager_cancel=0x7f0902b2;
		public static final int team_manager_ok=0x7f0902b3;
		public static final int team_manager_prompt=0x7f0902b1;
		public static final int team_more=0x7f0901e0;
		public static final int team_notice_time=0x7f090196;
		public static final int team_notice_time_set=0x7f090195;
		public static final int team_ok=0x7f0901b4;
		public static final int team_pepole_info=0x7f0902a6;
		public static final int team_select_lebel=0x7f090193;
		public static final int team_selecte_depart_text=0x7f0902b7;
		public static final int team_selecte_up_depart_text=0x7f0902b5;
		public static final int team_sign=0x7f09004f;
		public static final int team_space_limit=0x7f090155;
		public static final int team_text=0x7f090023;
		public static final int team_user_failure_prompt=0x7f0902bc;
		public static final int team_user_size_regist=0x7f0902bb;
		public static final int tele_failure_prompt=0x7f0900f4;
		public static final int tele_text=0x7f090032;
		public static final int theme_prompt=0x7f09006e;
		public static final int theme_text=0x7f09006d;
		public static final int title_text=0x7f090384;
		public static final int tomorrow_plan=0x7f090395;
		public static final int track_explain_1=0x7f0902ca;
		public static final int track_explain_2=0x7f0902cb;
		public static final int track_explain_3=0x7f0902cc;
		public static final int track_not_query_text=0x7f0901c4;
		public static final int track_null_text=0x7f0901c9;
		public static final int track_send_text=0x7f0900b7;
		public static final int track_set_text=0x7f090095;
		public static final int track_status_close=0x7f0902fd;
		public static final int track_status_close_failed=0x7f090300;
		public static final int track_status_net_failed=0x7f090301;
		public static final int track_status_open=0x7f0902fc;
		public static final int track_status_sign_failed=0x7f0902ff;
		public static final int track_status_success=0x7f0902fe;
		public static final int track_tilte_text=0x7f0901c3;
		public static final int under_null_text=0x7f09005f;
		public static final int unit_text=0x7f0903fd;
		public static final int unit_times=0x7f0903b1;
		public static final int unread_text=0x7f090367;
		public static final int unread_user_num=0x7f090375;
		public static final int up_cancel_recode_text=0x7f0900d4;
		public static final int up_cancel_send_text=0x7f0900d3;
		public static final int up_ret_done=0x7f0903b5;
		public static final int up_ret_failed=0x7f0903b4;
		public static final int up_ret_ok=0x7f0903b3;
		public static final int upadte_data_prompt=0x7f09003b;
		public static final int update_failure_text=0x7f09016c;
		public static final int update_file_failed=0x7f090447;
		public static final int update_file_success=0x7f090446;
		public static final int update_have_text=0x7f09009e;
		public static final int update_later=0x7f0901cc;
		public static final int update_now=0x7f0901cb;
		public static final int update_success_text=0x7f09016b;
		public static final int update_tips_title=0x7f0901ca;
		public static final int update_version_failure_hint=0x7f0900a0;
		public static final int update_version_hint=0x7f09009f;
		public static final int upload_audio_num=0x7f090111;
		public static final int upload_cancel=0x7f0902e4;
		public static final int upload_file_num=0x7f090110;
		public static final int upload_pic_num=0x7f09010f;
		public static final int upload_ret_failed=0x7f0902e5;
		public static final int user_info_text=0x7f0900ba;
		public static final int user_offline_failure_text=0x7f0901c6;
		public static final int user_position_failure_text=0x7f0901c8;
		public static final int user_sign_is_out_failure_text=0x7f0901c7;
		public static final int verify_edit_check_to_error=0x7f0901bc;
		public static final int verify_edit_check_to_ok=0x7f0901bd;
		public static final int verify_processing_prompt=0x7f090014;
		public static final int verify_title=0x7f090423;
		public static final int vibration_text=0x7f0900b6;
		public static final int visit_record_text=0x7f0903ac;
		public static final int visit_text=0x7f0903a6;
		public static final int voice_text=0x7f0900b8;
		public static final int weekly_report_editflag=0x7f0900fb;
		public static final int welcome_back_text=0x7f090100;
		public static final int work_apply_text=0x7f090052;
		public static final int work_daily_text=0x7f090051;
		public static final int work_item_title_1=0x7f0902cd;
		public static final int work_item_title_2=0x7f0902ce;
		public static final int work_item_title_3=0x7f0902cf;
		public static final int work_job_text=0x7f090055;
		public static final int work_show_not_tips=0x7f0901e5;
		public static final int work_show_tips=0x7f0901e4;
		public static final int work_sign_apply_text=0x7f090053;
		public static final int work_status_sign=0x7f090302;
		public static final int work_text=0x7f090024;
		public static final int work_tips=0x7f0902d0;
		public static final int write_daily_text=0x7f0900bf;
		public static final int yes_text=0x7f090042;

	}
	
	public static final class xml {
		public static final int file_paths=0x7f050000;
		}
    
    public static final class style {
		public static final int AppBaseTheme=0x7f0a0000;
		public static final int AppTheme=0x7f0a0001;
		public static final int MYdialog=0x7f0a0002;
		public static final int Animation=0x7f0a0005;
		public static final int AnimationPreview=0x7f0a0003;
		public static final int AnimationPreview2=0x7f0a0004;
		public static final int AnimationTranslatePreview=0x7f0a0006;
		public static final int Theme_picker=0x7f0a0007;
		public static final int Widget_EditText_White=0x7f0a0008;
	}
	
	
	public final static class styleable {
		/** 滑动按钮属性集合 （取名：I366SlipButton）
		 */
		public static final int[] I366SlipButton={
			0x7f010018,0x7f010019,0x7f01001a,0x7f01001b,
			0x7f01001c,0x7f01001d
		};
		/** 滑动按钮属性集合 (bitmap_bg_left:滑块滑动后的背景位图)
		 */
		public static final int I366SlipButton_bitmap_bg_left=3;
		/** 滑动按钮属性集合 (bitmap_bg_right:滑块原始的背景位图)
		 */
		public static final int I366SlipButton_bitmap_bg_right=4;
		/** 滑动按钮属性集合 (bitmap_handle:滑块中间移动 的位图)
		 */
		public static final int I366SlipButton_bitmap_handle=5;
		/** 滑动按钮属性集合 （isleft: 第一个view是否在左边）
		 */
		public static final int I366SlipButton_isleft=2;
		/** 滑动按钮属性集合 （left_view: 左边静止的view位图）
		 */
		public static final int I366SlipButton_left_view=0;
		/** 滑动按钮属性集合 （right_view: 右边静止的view位图）
		 */
		public static final int I366SlipButton_right_view=1;
		/** 9宫格手势锁集合 （取名：LockPatternView）
		 */
		public static final int[] LockPatternView={
			0x7f010000,0x7f010001,0x7f010002,0x7f010003,
			0x7f010004,0x7f010005,0x7f010006,0x7f010007,
			0x7f010008
		};
		/** 9宫格手势锁集合 (aspect:指跟随view的宽或者高)
		 */
		public static final int LockPatternView_aspect=0;
		/** 9宫格手势锁集合 (arrowGreenUp:  绿色箭头向上)
		 */
		public static final int LockPatternView_arrowGreenUp=7;
		/** 9宫格手势锁集合 (arrowRedUp:  红色箭头向上)
		 */
		public static final int LockPatternView_arrowRedUp=8;
		/** 9宫格手势锁集合 (btnNormal:  未触摸按钮位图)
		 */
		public static final int LockPatternView_btnNormal=2;
		/** 9宫格手势锁集合 (btnTouched:  触摸按钮位图)
		 */
		public static final int LockPatternView_btnTouched=3;
		/** 9宫格手势锁集合 (circleGreen:  绿色按钮位图)
		 */
		public static final int LockPatternView_circleGreen=5;
		/** 9宫格手势锁集合 (circleNormal:  未触摸圈圈（不包括按钮）)
		 */
		public static final int LockPatternView_circleNormal=4;
		/** 9宫格手势锁集合 (circleRed:  红色圈圈)
		 */
		public static final int LockPatternView_circleRed=6;
		/** 9宫格手势锁集合 (line:  线 )
		 */
		public static final int LockPatternView_line=1;
		/** 这个是拉动刷新listview布局文件的集合 */
		public static final int[] PullRefreshListView = {
			0x7f01001e
		};
		/** 这个是拉动刷新listview布局文件的(HeadView的布局文件，添加在headView中的布局文件) */
		public static final int PullRefreshListView_head_layout = 0;
		/** 这个是圆形圈圈进度条布局文件的集合 */
		public static final int[] RoundProgressBar = {
			0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
			0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
			0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014,
			0x7f010015, 0x7f010016, 0x7f010017
		};
		/** 这个是圆形圈圈进度条布局文件的圈圈本身颜色 */
		public static final int RoundProgressBar_roundColor = 0;
		/** 这个是圆形圈圈进度条布局文件的圈圈上偏移的颜色 */
		public static final int RoundProgressBar_roundProgressColor = 1;
		/** 这个是圆形圈圈进度条布局文件的圈圈的宽度 */
		public static final int RoundProgressBar_roundWidth = 2;
		/** 这个是圆形圈圈进度条布局文件的画笔字体的颜色 */
		public static final int RoundProgressBar_textColor = 3;
		/** 这个是圆形圈圈进度条布局文件的画笔字体的大小*/
		public static final int RoundProgressBar_textSize = 4;
		/** 这个是圆形圈圈进度条布局文件的画笔偏移的最大值 */
		public static final int RoundProgressBar_max = 5;
		/** 这个是圆形圈圈进度条布局文件的画笔当前偏移值 */
		public static final int RoundProgressBar_progress = 6;
		/** 这个是圆形圈圈进度条布局文件的画笔中间显示的文字 */
		public static final int RoundProgressBar_lebelText = 7;
		/** 这个是圆形圈圈进度条布局文件的中间显示文字的字体大小 */
		public static final int RoundProgressBar_lebelTextSize = 8;
		/** 这个是圆形圈圈进度条布局文件的中间显示文字的字体颜色 */
		public static final int RoundProgressBar_lebelTextColor = 9;
		/** 这个是圆形圈圈进度条布局文件的百分比是否显示 */
		public static final int RoundProgressBar_textIsDisplayable = 10;
		/** 这个是圆形圈圈进度条布局文件的中间文字是否显示 */
		public static final int RoundProgressBar_lebelIsDisplayable = 11;
		/** 这个是圆形圈圈进度条布局文件的百分比要否要小于100 */
		public static final int RoundProgressBar_percentMustLessThan100 = 12;
		/** 这个是圆形圈圈进度条布局文件的样式 */
		public static final int RoundProgressBar_style = 13;
		/** 这个是圆形圈圈进度条布局文件的圆的开始角度 */
		public static final int RoundProgressBar_startAngle = 14;
	}
}
