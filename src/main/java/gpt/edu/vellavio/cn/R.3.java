package gpt.edu.vellavio.cn;

public final class R {

    public static final class layout {
        public static int activity_about = 0x7f0d002e;

        public static int activity_account_manage = 0x7f0d002f;

        public static int activity_ad_detail = 0x7f0d0030;

        public static int activity_ad_joined_list = 0x7f0d0031;

        public static int activity_audio_and_video = 0x7f0d0032;

        public static int activity_creation_center = 0x7f0d0033;

        public static int activity_creation_list = 0x7f0d0034;

        public static int activity_creation_manage = 0x7f0d0035;

        public static int activity_creator_center = 0x7f0d0036;

        public static int activity_creator_level = 0x7f0d0037;

        public static int activity_delete_account = 0x7f0d0038;

        public static int activity_image_preview = 0x7f0d003a;

        public static int activity_income_detail = 0x7f0d003b;

        public static int activity_language_select = 0x7f0d003d;

        public static int activity_main = 0x7f0d003e;

        public static int activity_material_detail = 0x7f0d003f;

        public static int activity_material_manage = 0x7f0d0040;

        public static int activity_material_stats = 0x7f0d0041;

        public static int activity_material_upload = 0x7f0d0042;

        public static int activity_media_preview = 0x7f0d0043;

        public static int activity_order_manage = 0x7f0d0046;

        public static int activity_permission_explain = 0x7f0d0047;

        public static int activity_qwen_omni_plus = 0x7f0d0049;

        public static int activity_realtime_debug = 0x7f0d004a;

        public static int activity_realtime_relay = 0x7f0d004b;

        public static int activity_realtime_v2 = 0x7f0d004c;

        public static int activity_record = 0x7f0d004d;

        public static int activity_record_history = 0x7f0d004e;

        public static int activity_review_detail = 0x7f0d004f;

        public static int activity_review_list = 0x7f0d0050;

        public static int activity_settings = 0x7f0d0051;

        public static int activity_spark_iat = 0x7f0d0053;

        public static int activity_stats = 0x7f0d0054;

        public static int activity_task_detail = 0x7f0d0055;

        public static int activity_task_hall = 0x7f0d0056;

        public static int activity_task_info = 0x7f0d0057;

        public static int activity_task_manage = 0x7f0d0058;

        public static int activity_task_publish = 0x7f0d0059;

        public static int activity_task_submit = 0x7f0d005a;

        public static int activity_uyghur_keyboard = 0x7f0d005c;

        public static int activity_video_audio_extract = 0x7f0d005d;

        public static int activity_video_generation_tutorial = 0x7f0d005e;

        public static int activity_video_player = 0x7f0d005f;

        public static int activity_vip = 0x7f0d0060;

        public static int activity_vip_manage = 0x7f0d0061;

        public static int activity_voice_clone_create = 0x7f0d0062;

        public static int activity_webview = 0x7f0d0063;

        public static int activity_widget_configure = 0x7f0d0064;

        public static int activity_widget_manage = 0x7f0d0065;

        public static int activity_withdraw = 0x7f0d0066;

        public static int app_bar_lyt = 0x7f0d0067;

        public static int app_bar_user_lyt = 0x7f0d0068;

        public static int base = 0x7f0d006b;

        public static int creation_center_tabbar_lyt = 0x7f0d0073;

        public static int delete_account_dialog = 0x7f0d0078;

        public static int delete_history_dialog = 0x7f0d0079;

        public static int dialog_ad_joined_filter = 0x7f0d0089;

        public static int dialog_ad_library_select = 0x7f0d008a;

        public static int dialog_ad_link = 0x7f0d008b;

        public static int dialog_ad_result = 0x7f0d008c;

        public static int dialog_ad_submit_result = 0x7f0d008d;

        public static int dialog_ad_video_confirm = 0x7f0d008e;

        public static int dialog_ad_work_select = 0x7f0d008f;

        public static int dialog_agreement = 0x7f0d0090;

        public static int dialog_bind_phone = 0x7f0d0091;

        public static int dialog_common = 0x7f0d0092;

        public static int dialog_confirm_center = 0x7f0d0093;

        public static int dialog_creators_alliance = 0x7f0d0094;

        public static int dialog_daily_token = 0x7f0d0095;

        public static int dialog_delete_success = 0x7f0d0096;

        public static int dialog_feedback = 0x7f0d0098;

        public static int dialog_font_size = 0x7f0d0099;

        public static int dialog_gallery_folder = 0x7f0d009a;

        public static int dialog_image_preview = 0x7f0d009b;

        public static int dialog_language = 0x7f0d009c;

        public static int dialog_loading = 0x7f0d009d;

        public static int dialog_login = 0x7f0d009e;

        public static int dialog_material_insufficient = 0x7f0d009f;

        public static int dialog_material_validity = 0x7f0d00a0;

        public static int dialog_new_vip_purchase = 0x7f0d00a1;

        public static int dialog_permission_explain = 0x7f0d00a2;

        public static int dialog_price_purchase = 0x7f0d00a3;

        public static int dialog_privacy = 0x7f0d00a4;

        public static int dialog_privacy_agreement = 0x7f0d00a5;

        public static int dialog_recharge_amount = 0x7f0d00a6;

        public static int dialog_record_input_voice = 0x7f0d00a7;

        public static int dialog_record_language = 0x7f0d00a8;

        public static int dialog_record_role = 0x7f0d00a9;

        public static int dialog_record_speed = 0x7f0d00aa;

        public static int dialog_rename = 0x7f0d00ab;

        public static int dialog_review_alert = 0x7f0d00ac;

        public static int dialog_review_reason = 0x7f0d00ad;

        public static int dialog_roll_scene = 0x7f0d00ae;

        public static int dialog_task_duration = 0x7f0d00af;

        public static int dialog_task_expire = 0x7f0d00b0;

        public static int dialog_task_fee_input = 0x7f0d00b1;

        public static int dialog_task_level = 0x7f0d00b2;

        public static int dialog_task_platform = 0x7f0d00b3;

        public static int dialog_task_requirement_input = 0x7f0d00b4;

        public static int dialog_theme = 0x7f0d00b5;

        public static int dialog_update = 0x7f0d00b6;

        public static int dialog_video_input = 0x7f0d00b7;

        public static int dialog_video_panel_history = 0x7f0d00b8;

        public static int dialog_vip_btm = 0x7f0d00b9;

        public static int dialog_voice_clone = 0x7f0d00ba;

        public static int down_menu_layout = 0x7f0d00bb;

        public static int drawer_menu = 0x7f0d00bc;

        public static int expanded_input = 0x7f0d00bd;

        public static int first_inistall_app_layout = 0x7f0d00bf;

        public static int gallery_appbar = 0x7f0d00c0;

        public static int history_item = 0x7f0d00c1;

        public static int history_text_copy_content_dialog = 0x7f0d00c2;

        public static int home_input_item = 0x7f0d00c3;

        public static int home_toolbar_item = 0x7f0d00c4;

        public static int home_toolbar_lyt = 0x7f0d00c5;

        public static int input_voice_icon = 0x7f0d00c8;

        public static int item_ad_joined = 0x7f0d00ca;

        public static int item_ad_library_video = 0x7f0d00cb;

        public static int item_ai_message = 0x7f0d00cc;

        public static int item_alliance_requirement = 0x7f0d00cd;

        public static int item_cc_task = 0x7f0d00ce;

        public static int item_chip = 0x7f0d00cf;

        public static int item_creation = 0x7f0d00d0;

        public static int item_creation_card = 0x7f0d00d1;

        public static int item_creation_center_item = 0x7f0d00d2;

        public static int item_creation_entry = 0x7f0d00d3;

        public static int item_creation_tab = 0x7f0d00d4;

        public static int item_creator_level = 0x7f0d00d5;

        public static int item_file_card = 0x7f0d00d7;

        public static int item_gallery_folder = 0x7f0d00d8;

        public static int item_gen_image = 0x7f0d00d9;

        public static int item_image_action = 0x7f0d00da;

        public static int item_image_preview = 0x7f0d00db;

        public static int item_img_item = 0x7f0d00dc;

        public static int item_img_message = 0x7f0d00dd;

        public static int item_vellavio_gallery_camera = 0x7f0d00de;

        public static int item_vellavio_gallery_cell = 0x7f0d00df;

        public static int item_language_grid = 0x7f0d00e0;

        public static int item_material = 0x7f0d00e1;

        public static int item_media_source = 0x7f0d00e2;

        public static int item_mention_media = 0x7f0d00e3;

        public static int item_message = 0x7f0d00e4;

        public static int item_model_card = 0x7f0d00e6;

        public static int item_model_icon = 0x7f0d00e7;

        public static int item_new_vip_desc_cell = 0x7f0d00e8;

        public static int item_new_vip_group = 0x7f0d00e9;

        public static int item_new_vip_group_desc = 0x7f0d00ea;

        public static int item_new_vip_group_plan = 0x7f0d00eb;

        public static int item_new_vip_info = 0x7f0d00ec;

        public static int item_new_vip_purchase = 0x7f0d00ed;

        public static int item_new_vip_purchase_desc = 0x7f0d00ee;

        public static int item_new_vip_purchase_desc_cell = 0x7f0d00ef;

        public static int item_new_vip_purchase_group = 0x7f0d00f0;

        public static int item_new_vip_purchase_plan = 0x7f0d00f1;

        public static int item_order = 0x7f0d00f2;

        public static int item_param_capsule = 0x7f0d00f3;

        public static int item_params_info_chips = 0x7f0d00f4;

        public static int item_params_info_duration = 0x7f0d00f5;

        public static int item_popup_divider = 0x7f0d00f6;

        public static int item_popup_option = 0x7f0d00f7;

        public static int item_price_purchase_desc = 0x7f0d00f8;

        public static int item_price_purchase_desc_cell = 0x7f0d00f9;

        public static int item_price_purchase_group = 0x7f0d00fa;

        public static int item_price_purchase_plan = 0x7f0d00fb;

        public static int item_product_card = 0x7f0d00fd;

        public static int item_rec_row = 0x7f0d00ff;

        public static int item_rec_section = 0x7f0d0100;

        public static int item_recent_photo = 0x7f0d0101;

        public static int item_review = 0x7f0d0102;

        public static int item_role = 0x7f0d0103;

        public static int item_role_record = 0x7f0d0104;

        public static int item_roll_scene = 0x7f0d0105;

        public static int item_shopping_platform = 0x7f0d0106;

        public static int item_stat_month = 0x7f0d0107;

        public static int item_stat_row = 0x7f0d0108;

        public static int item_tag = 0x7f0d0109;

        public static int item_task_manage = 0x7f0d010a;

        public static int item_task_passed_video = 0x7f0d010b;

        public static int item_task_pay_method = 0x7f0d010c;

        public static int item_task_ref_image = 0x7f0d010d;

        public static int item_task_requirement = 0x7f0d010e;

        public static int item_task_submit_ref = 0x7f0d010f;

        public static int item_task_submit_ref_add = 0x7f0d0110;

        public static int item_task_submit_requirement = 0x7f0d0111;

        public static int item_user_message = 0x7f0d0113;

        public static int item_video_panel_saved = 0x7f0d0114;

        public static int item_video_panel_saved_media = 0x7f0d0115;

        public static int item_video_ref_image = 0x7f0d0116;

        public static int item_video_ref_upload = 0x7f0d0117;

        public static int item_video_ref_upload_video = 0x7f0d0118;

        public static int item_video_ref_upload_voice = 0x7f0d0119;

        public static int item_vip_btm_plan = 0x7f0d011a;

        public static int item_vip_manage_plan = 0x7f0d011b;

        public static int item_vip_manage_tab = 0x7f0d011c;

        public static int item_vip_plan = 0x7f0d011d;

        public static int item_widget_entry = 0x7f0d011e;

        public static int vellavio_gallery_activity = 0x7f0d011f;

        public static int layout_audio_play_dialog = 0x7f0d0120;

        public static int layout_auth_switch_btn = 0x7f0d0121;

        public static int layout_auth_wecaht_btn = 0x7f0d0122;

        public static int layout_creation_delete_dialog = 0x7f0d0123;

        public static int layout_custom_toast = 0x7f0d0124;

        public static int layout_message_action_popup = 0x7f0d0125;

        public static int layout_model_selector_panel = 0x7f0d0126;

        public static int layout_model_switch_panel = 0x7f0d0127;

        public static int layout_shopping_platform_popup = 0x7f0d0128;

        public static int layout_text_selection_popup = 0x7f0d012f;

        public static int layout_tuning_confirm_dialog = 0x7f0d0130;

        public static int material_activity = 0x7f0d0137;

        public static int material_item = 0x7f0d013f;

        public static int media_lyt_item = 0x7f0d0150;

        public static int merchant_activity = 0x7f0d0151;

        public static int new_vip_activity = 0x7f0d0173;

        public static int other_settings_activity = 0x7f0d0184;

        public static int pop_duration_select = 0x7f0d0188;

        public static int pop_media_layout = 0x7f0d0189;

        public static int popup_history_menu = 0x7f0d018a;

        public static int popup_options = 0x7f0d018b;

        public static int record_history_activity = 0x7f0d01a8;

        public static int record_history_list_item = 0x7f0d01a9;

        public static int record_role_activity = 0x7f0d01aa;

        public static int role_tab = 0x7f0d01ab;

        public static int roles_tab = 0x7f0d01ac;

        public static int token_info_detail = 0x7f0d01b1;

        public static int token_item_info_layout = 0x7f0d01b2;

        public static int token_item_info_simple = 0x7f0d01b3;

        public static int token_item_info_simple_row = 0x7f0d01b4;

        public static int token_item_info_video = 0x7f0d01b5;

        public static int token_item_info_video_row = 0x7f0d01b6;

        public static int tutorial_list_item = 0x7f0d01b7;

        public static int ver_code_lyt = 0x7f0d01ba;

        public static int video_input_item = 0x7f0d01bb;

        public static int video_input_panel = 0x7f0d01bc;

        public static int video_toolbar_lyt = 0x7f0d01bd;

        public static int view_empty = 0x7f0d01be;

        public static int voice_recording_panel = 0x7f0d01c1;

        public static int widget_vellavio = 0x7f0d01c3;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_ai_user = 0x7f0f0000;

        public static int ic_app_update_rocket = 0x7f0f0001;

        public static int ic_demo_pic = 0x7f0f0004;

        public static int ic_gredient_bg = 0x7f0f0005;

        public static int ic_launcher = 0x7f0f0006;

        public static int ic_launcher_round = 0x7f0f0007;

        public static int ic_loading_bg = 0x7f0f0008;

        public static int ic_logo = 0x7f0f0009;

        public static int ic_video_switch_camera = 0x7f0f000c;

        public static int img = 0x7f0f000d;

        public static int img_1 = 0x7f0f000e;

        private mipmap() {}
    }

    public static final class raw {
        public static int vip_bg_video = 0x7f110007;

        private raw() {}
    }

    public static final class string {
        public static int MakeSameStyle = 0x7f120000;

        public static int about_company = 0x7f12001c;

        public static int about_icp = 0x7f12001d;

        public static int about_model_agreement = 0x7f12001e;

        public static int about_permission = 0x7f12001f;

        public static int about_privacy_policy = 0x7f120020;

        public static int about_third_party = 0x7f120021;

        public static int about_user_agreement = 0x7f120022;

        public static int action_copy = 0x7f120024;

        public static int action_dislike = 0x7f120025;

        public static int action_like = 0x7f120026;

        public static int action_regenerate = 0x7f120027;

        public static int action_select_text = 0x7f120028;

        public static int action_share = 0x7f120029;

        public static int ad_add_library = 0x7f12002a;

        public static int ad_audit_no = 0x7f12002b;

        public static int ad_audit_pass_ask = 0x7f12002c;

        public static int ad_audit_passed = 0x7f12002d;

        public static int ad_audit_reject_hint = 0x7f12002e;

        public static int ad_audit_rejected = 0x7f12002f;

        public static int ad_audit_reviewing = 0x7f120030;

        public static int ad_audit_score_hint = 0x7f120031;

        public static int ad_audit_score_label = 0x7f120032;

        public static int ad_audit_yes = 0x7f120033;

        public static int ad_bullet_fmt = 0x7f120034;

        public static int ad_condition_text = 0x7f120035;

        public static int ad_condition_title = 0x7f120036;

        public static int ad_dialog_fail = 0x7f120037;

        public static int ad_dialog_fail_hint = 0x7f120038;

        public static int ad_dialog_issues = 0x7f120039;

        public static int ad_dialog_issues_title = 0x7f12003a;

        public static int ad_dialog_ok = 0x7f12003b;

        public static int ad_dialog_success = 0x7f12003c;

        public static int ad_dialog_title = 0x7f12003d;

        public static int ad_dialog_wait = 0x7f12003e;

        public static int ad_duration_fmt = 0x7f12003f;

        public static int ad_fee_make_label = 0x7f120040;

        public static int ad_fee_make_sub = 0x7f120041;

        public static int ad_fee_make_value = 0x7f120042;

        public static int ad_fee_view_label = 0x7f120043;

        public static int ad_fee_view_sub = 0x7f120044;

        public static int ad_fee_view_value = 0x7f120045;

        public static int ad_intro = 0x7f120046;

        public static int ad_join = 0x7f120047;

        public static int ad_link_douyin = 0x7f120048;

        public static int ad_link_empty = 0x7f120049;

        public static int ad_link_hint = 0x7f12004a;

        public static int ad_link_section = 0x7f12004b;

        public static int ad_link_section2 = 0x7f12004c;

        public static int ad_link_shipinhao = 0x7f12004d;

        public static int ad_link_title = 0x7f12004e;

        public static int ad_make = 0x7f12004f;

        public static int ad_make_text = 0x7f120050;

        public static int ad_make_title = 0x7f120051;

        public static int ad_name = 0x7f120052;

        public static int ad_notice_text = 0x7f120053;

        public static int ad_notice_title = 0x7f120054;

        public static int ad_option_cart_douyin = 0x7f120055;

        public static int ad_option_cart_shipinhao = 0x7f120056;

        public static int ad_option_map = 0x7f120057;

        public static int ad_ref_title = 0x7f120058;

        public static int ad_req_label_extra = 0x7f120059;

        public static int ad_req_label_type = 0x7f12005a;

        public static int ad_reselect = 0x7f12005b;

        public static int ad_select_confirm = 0x7f12005c;

        public static int ad_select_from_library = 0x7f12005d;

        public static int ad_select_from_phone = 0x7f12005e;

        public static int ad_select_hint = 0x7f12005f;

        public static int ad_select_hint_label = 0x7f120060;

        public static int ad_select_library_empty = 0x7f120061;

        public static int ad_select_library_title = 0x7f120062;

        public static int ad_select_work_title = 0x7f120063;

        public static int ad_submit = 0x7f120064;

        public static int ad_submit_btn = 0x7f120065;

        public static int ad_submit_got_it = 0x7f120066;

        public static int ad_submit_notice_title = 0x7f120067;

        public static int ad_submit_success = 0x7f120068;

        public static int ad_submit_video = 0x7f120069;

        public static int ad_submit_wait = 0x7f12006a;

        public static int ad_title = 0x7f12006b;

        public static int ad_unlimited = 0x7f12006c;

        public static int agreement_dialog_btn = 0x7f12006e;

        public static int agreement_dialog_content = 0x7f12006f;

        public static int agreement_dialog_title = 0x7f120070;

        public static int agreement_full_text = 0x7f120071;

        public static int agreement_privacy = 0x7f120072;

        public static int agreement_service = 0x7f120073;

        public static int aiFilm = 0x7f120074;

        public static int aiKino = 0x7f120075;

        public static int aiShopping = 0x7f120076;

        public static int ai_complete = 0x7f120077;

        public static int ajd_copy_done = 0x7f120078;

        public static int ajd_reject_reason_text = 0x7f120079;

        public static int ajd_reject_reason_title = 0x7f12007a;

        public static int ajd_state_label = 0x7f12007b;

        public static int ajd_state_passed_value = 0x7f12007c;

        public static int ajd_state_rejected_value = 0x7f12007d;

        public static int ajd_state_wait_value = 0x7f12007e;

        public static int ajd_submit_link = 0x7f12007f;

        public static int ajl_filter_format = 0x7f120080;

        public static int ajl_filter_new_title = 0x7f120081;

        public static int ajl_filter_title = 0x7f120082;

        public static int ajl_state_all = 0x7f120083;

        public static int ajl_state_joined = 0x7f120084;

        public static int ajl_state_making = 0x7f120085;

        public static int ajl_state_rejected = 0x7f120086;

        public static int ajl_state_reviewing = 0x7f120087;

        public static int ajl_title = 0x7f120088;

        public static int allContentAiGenerated = 0x7f120089;

        public static int app_name = 0x7f12008b;

        public static int auth_one_key_login = 0x7f12008d;

        public static int auth_privacy_before = 0x7f12008e;

        public static int auth_privacy_end = 0x7f12008f;

        public static int bind_phone_title = 0x7f120092;

        public static int btn_cancel = 0x7f12009d;

        public static int buyThis = 0x7f12009f;

        public static int buyThisImages = 0x7f1200a0;

        public static int cancel = 0x7f1200bf;

        public static int cc_ads_joined = 0x7f1200c0;

        public static int cc_ads_reviewing = 0x7f1200c1;

        public static int cc_ads_running = 0x7f1200c2;

        public static int cc_ads_title = 0x7f1200c3;

        public static int cc_count_joined = 0x7f1200c4;

        public static int cc_count_reviewing = 0x7f1200c5;

        public static int cc_count_running = 0x7f1200c6;

        public static int cc_details = 0x7f1200c7;

        public static int cc_earn_sub = 0x7f1200c8;

        public static int cc_earn_title = 0x7f1200c9;

        public static int cc_fee_fmt = 0x7f1200ca;

        public static int cc_fee_label_cart = 0x7f1200cb;

        public static int cc_fee_label_collect = 0x7f1200cc;

        public static int cc_fee_label_like = 0x7f1200cd;

        public static int cc_fee_label_position = 0x7f1200ce;

        public static int cc_fee_label_production = 0x7f1200cf;

        public static int cc_fee_label_use = 0x7f1200d0;

        public static int cc_fee_label_view = 0x7f1200d1;

        public static int cc_fee_make = 0x7f1200d2;

        public static int cc_fee_per_n = 0x7f1200d3;

        public static int cc_fee_per_once = 0x7f1200d4;

        public static int cc_fee_use = 0x7f1200d5;

        public static int cc_fee_view = 0x7f1200d6;

        public static int cc_income = 0x7f1200d7;

        public static int cc_income_amount = 0x7f1200d8;

        public static int cc_income_token = 0x7f1200d9;

        public static int cc_level_badge = 0x7f1200da;

        public static int cc_level_badge_1 = 0x7f1200db;

        public static int cc_level_badge_2 = 0x7f1200dc;

        public static int cc_level_badge_3 = 0x7f1200dd;

        public static int cc_level_badge_4 = 0x7f1200de;

        public static int cc_level_badge_fmt = 0x7f1200df;

        public static int cc_level_hint = 0x7f1200e0;

        public static int cc_level_hint_fmt = 0x7f1200e1;

        public static int cc_level_income = 0x7f1200e2;

        public static int cc_level_income_1 = 0x7f1200e3;

        public static int cc_level_income_2 = 0x7f1200e4;

        public static int cc_level_income_3 = 0x7f1200e5;

        public static int cc_level_income_4 = 0x7f1200e6;

        public static int cc_level_title = 0x7f1200e7;

        public static int cc_level_token = 0x7f1200e8;

        public static int cc_level_token_1 = 0x7f1200e9;

        public static int cc_level_token_2 = 0x7f1200ea;

        public static int cc_level_token_3 = 0x7f1200eb;

        public static int cc_level_token_4 = 0x7f1200ec;

        public static int cc_level_views = 0x7f1200ed;

        public static int cc_level_views_1 = 0x7f1200ee;

        public static int cc_level_views_2 = 0x7f1200ef;

        public static int cc_level_views_3 = 0x7f1200f0;

        public static int cc_level_views_4 = 0x7f1200f1;

        public static int cc_manage = 0x7f1200f2;

        public static int cc_material_name_1 = 0x7f1200f3;

        public static int cc_material_name_2 = 0x7f1200f4;

        public static int cc_material_name_3 = 0x7f1200f5;

        public static int cc_materials = 0x7f1200f6;

        public static int cc_more = 0x7f1200f7;

        public static int cc_plaza = 0x7f1200f8;

        public static int cc_tab_audio = 0x7f1200f9;

        public static int cc_tab_hot = 0x7f1200fa;

        public static int cc_tab_image = 0x7f1200fb;

        public static int cc_tab_new = 0x7f1200fc;

        public static int cc_tab_recommend = 0x7f1200fd;

        public static int cc_tab_video = 0x7f1200fe;

        public static int cc_task_name_1 = 0x7f1200ff;

        public static int cc_task_name_2 = 0x7f120100;

        public static int cc_task_name_3 = 0x7f120101;

        public static int cc_title = 0x7f120102;

        public static int cc_today_amount = 0x7f120103;

        public static int cc_today_income = 0x7f120104;

        public static int cc_today_token = 0x7f120105;

        public static int cc_user_id = 0x7f120106;

        public static int cc_user_id_fmt = 0x7f120107;

        public static int cc_user_name = 0x7f120108;

        public static int cc_withdraw = 0x7f120109;

        public static int cc_withdrawable = 0x7f12010a;

        public static int clear = 0x7f12010e;

        public static int complete = 0x7f120111;

        public static int confirm = 0x7f120112;

        public static int confirm_clear_all_chat = 0x7f120113;

        public static int confirm_logout = 0x7f120114;

        public static int content_info = 0x7f120115;

        public static int continue_str = 0x7f120116;

        public static int copy = 0x7f120117;

        public static int countdown_format = 0x7f120118;

        public static int countdown_placeholder = 0x7f120119;

        public static int countdown_seconds = 0x7f12011a;

        public static int creation_card_failed = 0x7f12011b;

        public static int creation_card_generating = 0x7f12011c;

        public static int creation_card_pronunciation_repairing = 0x7f12011d;

        public static int creation_card_reedit = 0x7f12011e;

        public static int creation_center = 0x7f12011f;

        public static int creation_center_title = 0x7f120120;

        public static int creation_delete_selected = 0x7f120121;
    }
}
