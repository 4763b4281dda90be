package com.jaldalia.jxtmobile;

// Resource ID constants for the string and style groups, and the styleable
// attribute arrays with the indices into them.
public final class R {
	public static final class string {
		public static final int Add_a_button_was_clicked = 0x7f080000;
		public static final int Add_a_friend = 0x7f080001;
		public static final int Add_group_members_fail = 0x7f080002;
		public static final int Agree_with_failure = 0x7f080003;
		public static final int Agreed_to_your_group_chat_application = 0x7f080004;
		public static final int Application_and_notify = 0x7f080005;
		public static final int Apply_to_the_group_of = 0x7f080006;
		public static final int Are_agree_with = 0x7f080007;
		public static final int Are_connected_to_each_other = 0x7f080008;
		public static final int Are_logged_out = 0x7f080009;
		public static final int Are_moving_to_blacklist = 0x7f08000a;
		public static final int Are_removed = 0x7f08000b;
		public static final int Cant_chat_with_yourself = 0x7f08000c;
		public static final int Change_the_group_name = 0x7f08000d;
		public static final int Confirm_password_cannot_be_empty = 0x7f08000e;
		public static final int Connection_failure = 0x7f08000f;
		public static final  int Current_version=0x7f080010;
		public static final int Delete_failed = 0x7f080011;
		public static final int Delete_the_contact = 0x7f080012;
		public static final int Did_not_download = 0x7f080013;
		public static final int Dissolve_group_chat_tofail = 0x7f080014;
		public static final int Download_the_pictures = 0x7f080015;
		public static final int Download_the_pictures_new = 0x7f080016;
		public static final int Empty_the_chat_record = 0x7f080017;
		public static final int Exit_the_group_chat = 0x7f080018;
		public static final int Exit_the_group_chat_failure = 0x7f080019;
		public static final int Failed_to_create_groups = 0x7f08001a;
		public static final int Failed_to_download_file = 0x7f08001b;
		public static final int Failed_to_get_group_chat_information = 0x7f08001c;
		public static final int Failed_to_join_the_group_chat = 0x7f08001d;
		public static final int File_does_not_exist = 0x7f08001e;
		public static final int Group_chat = 0x7f08001f;
		public static final int Group_chat_information = 0x7f080020;
		public static final int Group_chat_profile = 0x7f080021;
		public static final int Group_name_cannot_be_empty = 0x7f080022;
		public static final int Group_of_Lord = 0x7f080023;
		public static final int Hands_free = 0x7f080024;
		public static final int Has_agreed_to = 0x7f080025;
		public static final int Has_agreed_to_your_friend_request = 0x7f080026;
		public static final int Has_been_cancelled = 0x7f080027;
		public static final int Has_refused_to = 0x7f080028;
		public static final int Have_downloaded = 0x7f080029;
		public static final int In_the_call = 0x7f08002a;
		public static final int Into_the_blacklist = 0x7f08002b;
		public static final int Introduction = 0x7f08002c;
		public static final int Invite_you_to_join_a_group_chat = 0x7f08002d;
		public static final int Is_download_voice_click_later = 0x7f08002e;
		public static final int Is_landing = 0x7f08002f;
		public static final int Is_moved_into_blacklist = 0x7f080030;
		public static final int Is_not_yet_connected_to_the_server = 0x7f080031;
		public static final int Is_sending_a_request = 0x7f080032;
		public static final int Is_the_registered = 0x7f080033;
		public static final int Is_to_create_a_group_chat = 0x7f080034;
		public static final int Is_unblock = 0x7f080035;
		public static final int Join_the_group_chat = 0x7f080036;
		public static final int Less_than_chat_server_connection = 0x7f080037;
		public static final int Log_Upload_failed = 0x7f080038;
		public static final int Log_uploaded_successfully = 0x7f080039;
		public static final int Login_failed = 0x7f08003a;
		public static final int Logoff_notification = 0x7f08003b;
		public static final int Making_sure_your_location = 0x7f08003c;
		public static final int Modify_the_group_name_successful = 0x7f08003d;
		public static final int Move_into_blacklist_failure = 0x7f08003e;
		public static final int Move_into_blacklist_success = 0x7f08003f;
		public static final int Move_into_the_blacklist_new = 0x7f080040;
		public static final int Network_error = 0x7f080041;
		public static final int Not_Set = 0x7f080042;
		public static final int Open_group_chat = 0x7f080043;
		public static final int Open_group_members_invited = 0x7f080044;
		public static final int Open_the_equipment_failure = 0x7f080045;
		public static final int Password_cannot_be_empty = 0x7f080046;
		public static final int Please_enter_a_username = 0x7f080047;
		public static final int Recording_without_permission = 0x7f080048;
		public static final int Refused = 0x7f080049;
		public static final int Registered_successfully = 0x7f08004a;
		public static final int Registration_failed = 0x7f08004b;
		public static final int Remove_the_notification = 0x7f08004c;
		public static final int Removed_from_the_failure = 0x7f08004d;
		public static final int Request_add_buddy_failure = 0x7f08004e;
		public static final int Request_to_add_you_as_a_friend = 0x7f08004f;
		public static final int Request_to_join = 0x7f080050;
		public static final int Select_the_contact = 0x7f080051;
		public static final int Send_the_following_pictures = 0x7f080052;
		public static final int Send_voice_need_sdcard_support = 0x7f080053;
		public static final int Shielding_of_the_message = 0x7f080054;
		public static final int The_delete_button_is_clicked = 0x7f080055;
		public static final int The_dissolution_of_chatting = 0x7f080056;
		public static final int The_dissolution_of_chatting_new = 0x7f080057;
		public static final int The_file_is_not_greater_than_10_m = 0x7f080058;
		public static final int The_new_group_chat = 0x7f080059;
		public static final int The_other_is_hang_up = 0x7f08005a;
		public static final int The_other_is_not_online = 0x7f08005b;
		public static final int The_other_is_on_the_phone = 0x7f08005c;
		public static final int The_other_is_on_the_phone_please = 0x7f08005d;
		public static final int The_other_party_did_not_answer = 0x7f08005e;
		public static final int The_other_party_did_not_answer_new = 0x7f08005f;
		public static final int The_other_party_has_refused_to = 0x7f080060;
		public static final int The_other_party_is_not_online = 0x7f080061;
		public static final int The_other_party_refused_to_accept = 0x7f080062;
		public static final int The_recording_time_is_too_short = 0x7f080063;
		public static final int The_video_to_start = 0x7f080064;
		public static final int This_user_is_already_your_friend = 0x7f080065;
		public static final int To_join_the_chat = 0x7f080066;
		public static final int Two_input_password = 0x7f080067;
		public static final int Upload_the_log = 0x7f080068;
		public static final int User_already_exists = 0x7f080069;
		public static final int User_name_cannot_be_empty = 0x7f08006a;
		public static final int Version_number_is_wrong = 0x7f08006b;
		public static final int Video_footage = 0x7f08006c;
		public static final int Whether_the_public = 0x7f08006d;
		public static final int Whether_to_empty_all_chats = 0x7f08006e;
		public static final int Whether_to_send = 0x7f08006f;
		public static final int add_friend = 0x7f080070;
		public static final int address_book = 0x7f080071;
		public static final int agree = 0x7f080072;
		public static final int alias_hint = 0x7f0800fa;
		public static final int answer = 0x7f080073;
		public static final int app_name = 0x7f080074;
		public static final int are_empty_group_of_news = 0x7f080075;
		public static final int attach_file = 0x7f080076;
		public static final int attach_location = 0x7f080077;
		public static final int attach_picture = 0x7f080078;
		public static final int attach_smile = 0x7f080079;
		public static final int attach_take_pic = 0x7f08007a;
		public static final int attach_video_call = 0x7f08007b;
		public static final int attach_voice_call = 0x7f08007c;
		public static final int back = 0x7f08007d;
		public static final int be_removing = 0x7f08007e;
		public static final int being_added = 0x7f08007f;
		public static final int black_item = 0x7f080080;
		public static final int blacklist = 0x7f080081;
		public static final int book_black = 0x7f080082;
		public static final int btn_ok = 0x7f0800fb;
		public static final int button_add = 0x7f080083;
		public static final int button_cancel = 0x7f080084;
		public static final int button_logout = 0x7f080085;
		public static final int button_pushtotalk = 0x7f080086;
		public static final int button_save = 0x7f080087;
		public static final int button_search = 0x7f080088;
		public static final int button_send = 0x7f080089;
		public static final int button_uploadlog = 0x7f08008a;
		public static final int call_duration = 0x7f08008b;
		public static final int cancel=0x7f08008c;
		public static final int cant_find_pictures = 0x7f08008d;
		public static final int cct = 0x7f0800fc;
		public static final int cct_aqcx = 0x7f0800fd;
		public static final int cct_bj = 0x7f0800fe;
		public static final int cct_cgbj = 0x7f0800ff;
		public static final int cct_ckjc = 0x7f080100;
		public static final int cct_cktj_beforehours = 0x7f080101;
		public static final int cct_fdbj = 0x7f080102;
		public static final int cct_getobd = 0x7f080103;
		public static final int cct_joinchebao = 0x7f080104;
		public static final int cct_jrbj = 0x7f080105;
		public static final int cct_jrcx = 0x7f080106;
		public static final int cct_myaddr = 0x7f080107;
		public static final int cct_tcbj = 0x7f080108;
		public static final int cct_wdsr = 0x7f080109;
		public static final int cct_xcjl = 0x7f08010a;
		public static final int change_the_group_name_failed_please = 0x7f08008e;
		public static final int chatset = 0x7f08008f;
		public static final int chatting_is_dissolution = 0x7f080090;
		public static final int clear_all_records = 0x7f080091;
		public static final int clear_records = 0x7f080092;
		public static final int click_again_exit = 0x7f08010b;
		public static final int complete2 = 0x7f08010c;
		public static final int confirm_forward_to = 0x7f080093;
		public static final int confirm_resend = 0x7f080094;
		public static final int confirm_the_members = 0x7f080095;
		public static final int confirmpassword = 0x7f080096;
		public static final int connect_conflict = 0x7f080097;
		public static final int connect_failuer_toast = 0x7f080098;
		public static final int copy = 0x7f080099;
		public static final int copy_message = 0x7f08009a;
		public static final int cx_back_to_top = 0x7f08010d;
		public static final int cx_circleoffriend_groups = 0x7f08010e;
		public static final int cx_comment = 0x7f08010f;
		public static final int cx_dynamic_publish_hint = 0x7f080110;
		public static final int cx_send = 0x7f080111;
		public static final int cysc_collect = 0x7f080112;
		public static final int cysc_confirm_invoice_content = 0x7f080113;
		public static final int cysc_confirm_invoice_content_detail = 0x7f080114;
		public static final int cysc_confirm_invoice_head = 0x7f080115;
		public static final int cysc_confirm_invoice_head_hint = 0x7f080116;
		public static final int cysc_confirm_invoice_save = 0x7f080117;
		public static final int cysc_confirm_invoice_type = 0x7f080118;
		public static final int cysc_confirm_invoice_type_content = 0x7f080119;
		public static final int cysc_confirm_need_ticket = 0x7f08011a;
		public static final int cysc_confirm_order_add_address = 0x7f08011b;
		public static final int cysc_confirm_order_address = 0x7f08011c;
		public static final int cysc_confirm_order_btn = 0x7f08011d;
		public static final int cysc_confirm_order_code = 0x7f08011e;
		public static final int cysc_confirm_order_contact = 0x7f08011f;
		public static final int cysc_confirm_order_good_black = 0x7f080120;
		public static final int cysc_confirm_order_good_color = 0x7f080121;
		public static final int cysc_confirm_order_good_name = 0x7f080122;
		public static final int cysc_confirm_order_good_number = 0x7f080123;
		public static final int cysc_confirm_order_good_price = 0x7f080124;
		public static final int cysc_confirm_order_good_white = 0x7f080125;
		public static final int cysc_confirm_order_immedate_pay = 0x7f080126;
		public static final int cysc_confirm_order_pay = 0x7f080127;
		public static final int cysc_confirm_order_phone = 0x7f080128;
		public static final int cysc_confirm_order_promt = 0x7f080129;
		public static final int cysc_confirm_order_tips = 0x7f08012a;
		public static final int cysc_confirm_order_wait_pay = 0x7f08012b;
		public static final int cysc_confirm_pay_text = 0x7f08012c;
		public static final int cysc_confirm_pay_text1 = 0x7f08012d;
		public static final int cysc_confirm_pay_text2 = 0x7f08012e;
		public static final int cysc_confirm_pay_text3 = 0x7f08012f;
		public static final int cysc_confirm_ticket = 0x7f080130;
		public static final int cysc_customer_service_phone = 0x7f080131;
		public static final int cysc_customer_service_phone2 = 0x7f080132;
		public static final int cysc_customer_service_phone_number = 0x7f080133;
		public static final int cysc_goods_params = 0x7f080134;
		public static final int cysc_grab_price = 0x7f080135;
		public static final int cysc_immidate_advance = 0x7f080136;
		public static final int cysc_immidate_buy = 0x7f080137;
		public static final int cysc_immidate_grab = 0x7f080138;
		public static final int cysc_jxt_service_confirm = 0x7f080139;
		public static final int cysc_jxt_service_hpms_number = 0x7f08013a;
		public static final int cysc_jxt_service_hpms_promt = 0x7f08013b;
		public static final int cysc_jxt_service_hpms_total = 0x7f08013c;
		public static final int cysc_jxt_service_phone_hint = 0x7f08013d;
		public static final int cysc_jxt_service_phone_promt = 0x7f08013e;
		public static final int cysc_jxt_service_promt = 0x7f08013f;
		public static final int cysc_jxt_service_promt_content = 0x7f080140;
		public static final int cysc_jxt_service_sms = 0x7f080141;
		public static final int cysc_jxt_service_text_brief = 0x7f080142;
		public static final int cysc_jxt_service_wy_buy = 0x7f080143;
		public static final int cysc_new_add_address_add = 0x7f080144;
		public static final int cysc_new_add_address_area = 0x7f080145;
		public static final int cysc_new_add_address_city = 0x7f080146;
	}
	public static final class style {
		public static final int Anim_fade=0x7f090001;
		public static final int dialog=0x7f09000e;
		public static final int dialog22=0x7f09000f;

		public static final int loadProgress_style=0x7f09001c;

		public static final int AppTheme=0x7f090002;

		public static final int fragmet_me_linelayout_text=0x7f090018;

		public static final int iphone_progress_dialog=0x7f09001a;

		public static final int AppBaseTheme=0x7f090000;
		public static final int MMFontTitleInList=0x7f090003;
		public static final int MMListCatalog=0x7f090004;
		public static final int MMListItem=0x7f090005;
		public static final int MyAppTheme=0x7f090006;
		public static final int WheelDemoTheme=0x7f090007;
		public static final int WheelDemoTheme_Light=0x7f090008;
		public static final int Widget_Rimi_ActionBar=0x7f090009;
		public static final int applicationTheme=0x7f09000a;
		public static final int chat_content_date_style=0x7f09000b;
		public static final int chat_text_date_style=0x7f09000c;
		public static final int chat_text_name_style=0x7f09000d;
		public static final int dialog_anim=0x7f090010;
		public static final int dialog_gray_bg=0x7f090011;
		public static final int dialog_half_tansparent=0x7f090012;
		public static final int dialog_update=0x7f090013;
		public static final int edit_radio_bg_style=0x7f090014;
		public static final int fade=0x7f090015;
		public static final int footbar=0x7f090016;
		public static final int fragmet_me_linelayout=0x7f090017;
		public static final int headbar=0x7f090019;
		public static final int jxt_headbar=0x7f09001b;
		public static final int mAppBaseTheme=0x7f09001d;
		public static final int main_bottom_item=0x7f09001e;
		public static final int mySpinnerStyle=0x7f09001f;
		public static final int my_listview_style=0x7f090020;
		public static final int pop_anim=0x7f090021;
		public static final int selectimg_popwin_anim_style=0x7f090022;
		public static final int transcutestyle=0x7f090023;
	}
	public static final class styleable {
		/**
		 * Attributes that can be used with a CirclePageIndicator.
		 * <p>
		 * Includes the following attributes:
		 * <p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr><th>Attribute</th><th>Description</th></tr>
		 * <tr><td><code>{@link #CirclePageIndicator_centered com.jaldalia.jxtmobile.R.styleable.CirclePageIndicator_centered}</code></td><td></td></tr>
		 * <tr><td><code>{@link #CirclePageIndicator_fillColor com.jaldalia.jxtmobile.R.styleable.CirclePageIndicator_fillColor}</code></td><td></td></tr>
		 * <tr><td><code>{@link #CirclePageIndicator_pageColor com.jaldalia.jxtmobile.R.styleable.CirclePageIndicator_pageColor}</code></td><td></td></tr>
		 * <tr><td><code>{@link #CirclePageIndicator_radius com.jaldalia.jxtmobile.R.styleable.CirclePageIndicator_radius}</code></td><td></td></tr>
		 * <tr><td><code>{@link #CirclePageIndicator_snap com.jaldalia.jxtmobile.R.styleable.CirclePageIndicator_snap}</code></td><td></td></tr>
		 * <tr><td><code>{@link #CirclePageIndicator_strokeColor com.jaldalia.jxtmobile.R.styleable.CirclePageIndicator_strokeColor}</code></td><td></td></tr>
		 * <tr><td><code>{@link #CirclePageIndicator_strokeWidth com.jaldalia.jxtmobile.R.styleable.CirclePageIndicator_strokeWidth}</code></td><td></td></tr>
		 * <tr><td><code>{@link #CirclePageIndicator_android_background com.jaldalia.jxtmobile.R.styleable.CirclePageIndicator_android_background}</code></td><td></td></tr>
		 * <tr><td><code>{@link #CirclePageIndicator_android_orientation com.jaldalia.jxtmobile.R.styleable.CirclePageIndicator_android_orientation}</code></td><td></td></tr>
		 * </table>
		 * 
		 * @see #CirclePageIndicator_centered
		 * @see #CirclePageIndicator_fillColor
		 * @see #CirclePageIndicator_pageColor
		 * @see #CirclePageIndicator_radius
		 * @see #CirclePageIndicator_snap
		 * @see #CirclePageIndicator_strokeColor
		 * @see #CirclePageIndicator_strokeWidth
		 * @see #CirclePageIndicator_android_background
		 * @see #CirclePageIndicator_android_orientation
		 */
		public static final int[] CirclePageIndicator = { 0x010100c4, 0x010100d4, 0x7f010000, 0x7f010002, 0x7f01000c,
				0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010 };
		public static final int CirclePageIndicator_android_background = 0x00000001;
		public static final int CirclePageIndicator_android_orientation = 0x00000000;
		public static final int CirclePageIndicator_centered = 0x00000002;
		public static final int CirclePageIndicator_fillColor = 0x00000004;
		public static final int CirclePageIndicator_pageColor = 0x00000005;
		public static final int CirclePageIndicator_radius = 0x00000006;
		public static final int CirclePageIndicator_snap = 0x00000007;
		public static final int CirclePageIndicator_strokeColor = 0x00000008;
		public static final int CirclePageIndicator_strokeWidth = 0x00000003;
		public static final int CircleFlowIndicator_activeColor = 0x00000000;
		public static final int CircleFlowIndicator_activeType = 0x00000005;
		public static final int CircleFlowIndicator_fadeOut = 0x00000003;
		public static final int CircleFlowIndicator_inactiveColor = 0x00000001;
		public static final int CircleFlowIndicator_inactiveType = 0x00000004;
		public static final int CircleFlowIndicator_spacing = 0x00000002;
		public static final int[] CircleFlowIndicator = { 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
				0x7f010009 };
		public static final int CircleImageView_border_color = 0x00000001;
		public static final int CircleImageView_border_width = 0x00000000;
		public static final int[] CircleImageView = { 0x7f01000a, 0x7f01000b };
		/**
		 * Attributes that can be used with a CircleProgress.
		 * <p>
		 * Includes the following attributes:
		 * <p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr><th>Attribute</th><th>Description</th></tr>
		 * <tr><td><code>{@link #CircleProgress_color1 com.jaldalia.jxtmobile.R.styleable.CircleProgress_color1}</code></td><td></td></tr>
		 * <tr><td><code>{@link #CircleProgress_color2 com.jaldalia.jxtmobile.R.styleable.CircleProgress_color2}</code></td><td></td></tr>
		 * <tr><td><code>{@link #CircleProgress_color3 com.jaldalia.jxtmobile.R.styleable.CircleProgress_color3}</code></td><td></td></tr>
		 * </table>
		 * 
		 * @see #CircleProgress_color1
		 * @see #CircleProgress_color2
		 * @see #CircleProgress_color3
		 */
		public static final int[] CircleProgress = { 0x7f010011, 0x7f010012, 0x7f010013 };
		public static final int CircleProgress_color1 = 0x00000000;
		public static final int CircleProgress_color2 = 0x00000001;
		public static final int CircleProgress_color3 = 0x00000002;
		public static final int Emojicon_emojiconSize = 0x00000000;
		public static final int Emojicon_emojiconTextStart = 0x00000001;
		public static final int Emojicon_emojiconTextLength = 0x00000002;
		public static final int[] Emojicon = { 0x7f010014, 0x7f010015, 0x7f010016 };
		/**
		 * Attributes that can be used with a LinePageIndicator.
		 * <p>
		 * Includes the following attributes:
		 * <p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr><th>Attribute</th><th>Description</th></tr>
		 * <tr><td><code>{@link #LinePageIndicator_centered com.jaldalia.jxtmobile.R.styleable.LinePageIndicator_centered}</code></td><td></td></tr>
		 * <tr><td><code>{@link #LinePageIndicator_gapWidth com.jaldalia.jxtmobile.R.styleable.LinePageIndicator_gapWidth}</code></td><td></td></tr>
		 * <tr><td><code>{@link #LinePageIndicator_lineWidth com.jaldalia.jxtmobile.R.styleable.LinePageIndicator_lineWidth}</code></td><td></td></tr>
		 * <tr><td><code>{@link #LinePageIndicator_selectedColor com.jaldalia.jxtmobile.R.styleable.LinePageIndicator_selectedColor}</code></td><td></td></tr>
		 * <tr><td><code>{@link #LinePageIndicator_strokeWidth com.jaldalia.jxtmobile.R.styleable.LinePageIndicator_strokeWidth}</code></td><td></td></tr>
		 * <tr><td><code>{@link #LinePageIndicator_unselectedColor com.jaldalia.jxtmobile.R.styleable.LinePageIndicator_unselectedColor}</code></td><td></td></tr>
		 * <tr><td><code>{@link #LinePageIndicator_android_background com.jaldalia.jxtmobile.R.styleable.LinePageIndicator_android_background}</code></td><td></td></tr>
		 * </table>
		 * 
		 * @see #LinePageIndicator_centered
		 * @see #LinePageIndicator_gapWidth
		 * @see #LinePageIndicator_lineWidth
		 * @see #LinePageIndicator_selectedColor
		 * @see #LinePageIndicator_strokeWidth
		 * @see #LinePageIndicator_unselectedColor
		 * @see #LinePageIndicator_android_background
		 */
		public static final int[] LinePageIndicator = { 0x010100d4, 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
				0x7f010017, 0x7f010018 };
		public static final int LinePageIndicator_android_background = 0x00000000;
		public static final int LinePageIndicator_centered = 0x00000001;
		public static final int LinePageIndicator_gapWidth = 0x00000006;
		public static final int LinePageIndicator_lineWidth = 0x00000005;
		public static final int LinePageIndicator_selectedColor = 0x00000002;
		public static final int LinePageIndicator_strokeWidth = 0x00000003;
		public static final int LinePageIndicator_unselectedColor = 0x00000004;
		public static final int PowerImageView_auto_play = 0x00000000;
		public static final int[] PowerImageView = { 0x7f010019 };
		public static final int[] PullToRefresh = { 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e,
				0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026,
				0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c };
		public static final int PullToRefresh_ptrAdapterViewBackground = 0x00000010;
		public static final int PullToRefresh_ptrAnimationStyle = 0x0000000c;
		public static final int PullToRefresh_ptrDrawable = 0x00000006;
		public static final int PullToRefresh_ptrDrawableBottom = 0x00000012;
		public static final int PullToRefresh_ptrDrawableEnd = 0x00000008;
		public static final int PullToRefresh_ptrDrawableStart = 0x00000007;
		public static final int PullToRefresh_ptrDrawableTop = 0x00000011;
		public static final int PullToRefresh_ptrHeaderBackground = 0x00000001;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 0x00000003;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 0x0000000a;
		public static final int PullToRefresh_ptrHeaderTextColor = 0x00000002;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 0x0000000e;
		public static final int PullToRefresh_ptrMode = 0x00000004;
		public static final int PullToRefresh_ptrOverScroll = 0x00000009;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0x00000000;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 0x0000000f;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 0x0000000d;
		public static final int PullToRefresh_ptrShowIndicator = 0x00000005;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 0x0000000b;
		public static final int RoundAngleImageView_roundHeight = 0x00000001;
		public static final int RoundAngleImageView_roundWidth = 0x00000000;
		public static final int[] RoundAngleImageView = { 0x7f01002d, 0x7f01002e };
		public static final int[] SlidingMenu = { 0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033,
				0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b,
				0x7f01003c };
		public static final int SlidingMenu_selectorDrawable = 0x0000000d;
		public static final int SlidingMenu_selectorEnabled = 0x0000000c;
		public static final int SlidingMenu_fadeDegree = 0x0000000b;
		public static final int SlidingMenu_fadeEnabled = 0x0000000a;
		public static final int SlidingMenu_shadowWidth = 0x00000009;
		public static final int SlidingMenu_shadowDrawable = 0x00000008;
		public static final int SlidingMenu_touchModeBehind = 0x00000007;
		public static final int SlidingMenu_touchModeAbove = 0x00000006;
		public static final int SlidingMenu_behindScrollScale = 0x00000005;
		public static final int SlidingMenu_behindWidth = 0x00000004;
		public static final int SlidingMenu_behindOffset = 0x00000003;
		public static final int SlidingMenu_viewBehind = 0x00000002;
		public static final int SlidingMenu_viewAbove = 0x00000001;
		public static final int SlidingMenu_mode = 0x00000000;
		/**
		 * Attributes that can be used with a SwipeLayout.
		 * <p>
		 * Includes the following attributes:
		 * <p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr><th>Attribute</th><th>Description</th></tr>
		 * <tr><td><code>{@link #SwipeLayout_drag_edge com.jaldalia.jxtmobile.R.styleable.SwipeLayout_drag_edge}</code></td><td></td></tr>
		 * <tr><td><code>{@link #SwipeLayout_show_mode com.jaldalia.jxtmobile.R.styleable.SwipeLayout_show_mode}</code></td><td></td></tr>
		 * </table>
		 * 
		 * @see #SwipeLayout_drag_edge
		 * @see #SwipeLayout_show_mode
		 */
		public static final int[] SwipeLayout = { 0x7f01003d, 0x7f01003e };
		public static final int SwipeLayout_drag_edge = 0x00000000;
		public static final int SwipeLayout_show_mode = 0x00000001;
		/**
		 * Attributes that can be used with a TitleFlowIndicator.
		 * <p>
		 * Includes the following attributes:
		 * <p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr><th>Attribute</th><th>Description</th></tr>
		 * <tr><td><code>{@link #TitleFlowIndicator_clipPadding com.jaldalia.jxtmobile.R.styleable.TitleFlowIndicator_clipPadding}</code></td><td></td></tr>
		 * <tr><td><code>{@link #TitleFlowIndicator_customTypeface com.jaldalia.jxtmobile.R.styleable.TitleFlowIndicator_customTypeface}</code></td><td></td></tr>
		 * <tr><td><code>{@link #TitleFlowIndicator_footerColor com.jaldalia.jxtmobile.R.styleable.TitleFlowIndicator_footerColor}</code></td><td></td></tr>
		 * <tr><td><code>{@link #TitleFlowIndicator_footerLineHeight com.jaldalia.jxtmobile.R.styleable.TitleFlowIndicator_footerLineHeight}</code></td><td></td></tr>
		 * <tr><td><code>{@link #TitleFlowIndicator_footerTriangleHeight com.jaldalia.jxtmobile.R.styleable.TitleFlowIndicator_footerTriangleHeight}</code></td><td></td></tr>
		 * <tr><td><code>{@link #TitleFlowIndicator_selectedBold com.jaldalia.jxtmobile.R.styleable.TitleFlowIndicator_selectedBold}</code></td><td></td></tr>
		 * <tr><td><code>{@link #TitleFlowIndicator_selectedSize com.jaldalia.jxtmobile.R.styleable.TitleFlowIndicator_selectedSize}</code></td><td></td></tr>
		 * <tr><td><code>{@link #TitleFlowIndicator_textSize com.jaldalia.jxtmobile.R.styleable.TitleFlowIndicator_textSize}</code></td><td></td></tr>
		 * <tr><td><code>{@link #TitleFlowIndicator_titlePadding com.jaldalia.jxtmobile.R.styleable.TitleFlowIndicator_titlePadding}</code></td><td></td></tr>
		 * </table>
		 * 
		 * @see #TitleFlowIndicator_clipPadding
		 * @see #TitleFlowIndicator_customTypeface
		 * @see #TitleFlowIndicator_footerColor
		 * @see #TitleFlowIndicator_footerLineHeight
		 * @see #TitleFlowIndicator_footerTriangleHeight
		 * @see #TitleFlowIndicator_selectedBold
		 * @see #TitleFlowIndicator_selectedSize
		 * @see #TitleFlowIndicator_textSize
		 * @see #TitleFlowIndicator_titlePadding
		 */
		public static final int[] TitleFlowIndicator = { 0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043,
				0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047 };
		public static final int TitleFlowIndicator_clipPadding = 0x00000001;
		public static final int TitleFlowIndicator_customTypeface = 0x00000008;
		public static final int TitleFlowIndicator_footerColor = 0x00000006;
		public static final int TitleFlowIndicator_footerLineHeight = 0x00000005;
		public static final int TitleFlowIndicator_footerTriangleHeight = 0x00000007;
		public static final int TitleFlowIndicator_selectedBold = 0x00000002;
		public static final int TitleFlowIndicator_selectedSize = 0x00000003;
		public static final int TitleFlowIndicator_textSize = 0x00000004;
		public static final int TitleFlowIndicator_titlePadding = 0x00000000;
		/**
		 * Attributes that can be used with a TitlePageIndicator.
		 * <p>
		 * Includes the following attributes:
		 * <p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr><th>Attribute</th><th>Description</th></tr>
		 * <tr><td><code>{@link #TitlePageIndicator_footerIndicatorHeight com.jaldalia.jxtmobile.R.styleable.TitlePageIndicator_footerIndicatorHeight}</code></td><td></td></tr>
		 * <tr><td><code>{@link #TitlePageIndicator_footerIndicatorStyle com.jaldalia.jxtmobile.R.styleable.TitlePageIndicator_footerIndicatorStyle}</code></td><td></td></tr>
		 * <tr><td><code>{@link #TitlePageIndicator_footerIndicatorUnderlinePadding com.jaldalia.jxtmobile.R.styleable.TitlePageIndicator_footerIndicatorUnderlinePadding}</code></td><td></td></tr>
		 * <tr><td><code>{@link #TitlePageIndicator_footerPadding com.jaldalia.jxtmobile.R.styleable.TitlePageIndicator_footerPadding}</code></td><td></td></tr>
		 * <tr><td><code>{@link #TitlePageIndicator_linePosition com.jaldalia.jxtmobile.R.styleable.TitlePageIndicator_linePosition}</code></td><td></td></tr>
		 * <tr><td><code>{@link #TitlePageIndicator_selectedColor com.jaldalia.jxtmobile.R.styleable.TitlePageIndicator_selectedColor}</code></td><td></td></tr>
		 * <tr><td><code>{@link #TitlePageIndicator_topPadding com.jaldalia.jxtmobile.R.styleable.TitlePageIndicator_topPadding}</code></td><td></td></tr>
		 * <tr><td><code>{@link #TitlePageIndicator_android_textSize com.jaldalia.jxtmobile.R.styleable.TitlePageIndicator_android_textSize}</code></td><td></td></tr>
		 * <tr><td><code>{@link #TitlePageIndicator_android_textColor com.jaldalia.jxtmobile.R.styleable.TitlePageIndicator_android_textColor}</code></td><td></td></tr>
		 * <tr><td><code>{@link #TitlePageIndicator_android_background com.jaldalia.jxtmobile.R.styleable.TitlePageIndicator_android_background}</code></td><td></td></tr>
		 * </table>
		 * 
		 * @see #TitlePageIndicator_footerIndicatorHeight
		 * @see #TitlePageIndicator_footerIndicatorStyle
		 * @see #TitlePageIndicator_footerIndicatorUnderlinePadding
		 * @see #TitlePageIndicator_footerPadding
		 * @see #TitlePageIndicator_linePosition
		 * @see #TitlePageIndicator_selectedColor
		 * @see #TitlePageIndicator_topPadding
		 * @see #TitlePageIndicator_android_textSize
		 * @see #TitlePageIndicator_android_textColor
		 * @see #TitlePageIndicator_android_background
		 */
		public static final int[] TitlePageIndicator = { 0x01010095, 0x01010098, 0x010100d4, 0x7f010001, 0x7f010048,
				0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d };
		public static final int TitlePageIndicator_footerIndicatorHeight = 0x00000005;
		public static final int TitlePageIndicator_footerIndicatorStyle = 0x00000004;
		public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 0x00000006;
		public static final int TitlePageIndicator_footerPadding = 0x00000007;
		public static final int TitlePageIndicator_selectedColor = 0x00000003;
		public static final int TitlePageIndicator_linePosition = 0x00000008;
		public static final int TitlePageIndicator_topPadding = 0x00000009;
		public static final int TitlePageIndicator_android_textSize = 0x00000000;
		public static final int TitlePageIndicator_android_textColor = 0x00000001;
		public static final int TitlePageIndicator_android_background = 0x00000002;
		/**
		 * Attributes that can be used with a UnderlinePageIndicator.
		 * <p>
		 * Includes the following attributes:
		 * <p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr><th>Attribute</th><th>Description</th></tr>
		 * <tr><td><code>{@link #UnderlinePageIndicator_fadeDelay com.jaldalia.jxtmobile.R.styleable.UnderlinePageIndicator_fadeDelay}</code></td><td></td></tr>
		 * <tr><td><code>{@link #UnderlinePageIndicator_fadeLength com.jaldalia.jxtmobile.R.styleable.UnderlinePageIndicator_fadeLength}</code></td><td></td></tr>
		 * <tr><td><code>{@link #UnderlinePageIndicator_fades com.jaldalia.jxtmobile.R.styleable.UnderlinePageIndicator_fades}</code></td><td></td></tr>
		 * <tr><td><code>{@link #UnderlinePageIndicator_selectedColor com.jaldalia.jxtmobile.R.styleable.UnderlinePageIndicator_selectedColor}</code></td><td></td></tr>
		 * <tr><td><code>{@link #UnderlinePageIndicator_android_background com.jaldalia.jxtmobile.R.styleable.UnderlinePageIndicator_android_background}</code></td><td></td></tr>
		 * </table>
		 * 
		 * @see #UnderlinePageIndicator_fadeDelay
		 * @see #UnderlinePageIndicator_fadeLength
		 * @see #UnderlinePageIndicator_fades
		 * @see #UnderlinePageIndicator_selectedColor
		 * @see #UnderlinePageIndicator_android_background
		 */
		public static final int[] UnderlinePageIndicator = { 0x010100d4, 0x7f010001, 0x7f01004e, 0x7f01004f,
				0x7f010050 };
		public static final int UnderlinePageIndicator_android_background = 0x00000000;
		public static final int UnderlinePageIndicator_fadeDelay = 0x00000003;
		public static final int UnderlinePageIndicator_fadeLength = 0x00000004;
		public static final int UnderlinePageIndicator_fades = 0x00000002;
		public static final int UnderlinePageIndicator_selectedColor = 0x00000001;
		public static final int[] ViewFlow = { 0x7f010051 };
		public static final int ViewFlow_sidebuffer = 0x00000000;
		/**
		 * Attributes that can be used with a ViewPagerIndicator.
		 * <p>
		 * Includes the following attributes:
		 * <p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr><th>Attribute</th><th>Description</th></tr>
		 * <tr><td><code>{@link #ViewPagerIndicator_vpiCirclePageIndicatorStyle com.jaldalia.jxtmobile.R.styleable.ViewPagerIndicator_vpiCirclePageIndicatorStyle}</code></td><td></td></tr>
		 * <tr><td><code>{@link #ViewPagerIndicator_vpiIconPageIndicatorStyle com.jaldalia.jxtmobile.R.styleable.ViewPagerIndicator_vpiIconPageIndicatorStyle}</code></td><td></td></tr>
		 * <tr><td><code>{@link #ViewPagerIndicator_vpiLinePageIndicatorStyle com.jaldalia.jxtmobile.R.styleable.ViewPagerIndicator_vpiLinePageIndicatorStyle}</code></td><td></td></tr>
		 * <tr><td><code>{@link #ViewPagerIndicator_vpiTabPageIndicatorStyle com.jaldalia.jxtmobile.R.styleable.ViewPagerIndicator_vpiTabPageIndicatorStyle}</code></td><td></td></tr>
		 * <tr><td><code>{@link #ViewPagerIndicator_vpiTitlePageIndicatorStyle com.jaldalia.jxtmobile.R.styleable.ViewPagerIndicator_vpiTitlePageIndicatorStyle}</code></td><td></td></tr>
		 * <tr><td><code>{@link #ViewPagerIndicator_vpiUnderlinePageIndicatorStyle com.jaldalia.jxtmobile.R.styleable.ViewPagerIndicator_vpiUnderlinePageIndicatorStyle}</code></td><td></td></tr>
		 * </table>
		 * 
		 * @see #ViewPagerIndicator_vpiCirclePageIndicatorStyle
		 * @see #ViewPagerIndicator_vpiIconPageIndicatorStyle
		 * @see #ViewPagerIndicator_vpiLinePageIndicatorStyle
		 * @see #ViewPagerIndicator_vpiTabPageIndicatorStyle
		 * @see #ViewPagerIndicator_vpiTitlePageIndicatorStyle
		 * @see #ViewPagerIndicator_vpiUnderlinePageIndicatorStyle
		 */
		public static final int[] ViewPagerIndicator = { 0x7f010052, 0x7f010053, 0x7f010054, 0x7f010055, 0x7f010056,
				0x7f010057 };
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0x00000000;
		public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 0x00000001;
		public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 0x00000002;
		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 0x00000004;
		public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 0x00000003;
		public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 0x00000005;
	}
}
