package gpt.edu.vellavio.cn;

public final class R {

    public static final class drawable {
        private drawable() {}
        public static int ic_ad_audit_passed = 2131231146;
        public static int ic_ad_audit_refresh = 2131231147;
        public static int ic_ad_audit_rejected = 2131231148;
        public static int ic_ad_check_green = 2131231149;
        public static int ic_ad_cube = 2131231150;
        public static int ic_ad_mobile = 2131231151;
        public static int ic_add_white = 2131231152;
        public static int ic_ai = 2131231153;
        public static int ic_ai_add = 2131231154;
        public static int ic_ai_audio = 2131231155;
        public static int ic_ai_audio_off = 2131231156;
        public static int ic_ai_audio_on = 2131231157;
        public static int ic_ai_copy = 2131231158;
        public static int ic_ai_delete = 2131231159;
        public static int ic_ai_dialog_add = 2131231160;
        public static int ic_ai_down = 2131231161;
        public static int ic_ai_dwn = 2131231162;
        public static int ic_ai_img = 2131231163;
        public static int ic_ai_img_close = 2131231164;
        public static int ic_ai_img_read = 2131231165;
        public static int ic_ai_input_screen = 2131231166;
        public static int ic_ai_input_small = 2131231167;
        public static int ic_ai_like = 2131231168;
        public static int ic_ai_no_like = 2131231169;
        public static int ic_ai_pancel = 2131231170;
        public static int ic_ai_pause = 2131231171;
        public static int ic_ai_phone = 2131231172;
        public static int ic_ai_reload = 2131231173;
        public static int ic_ai_replying = 2131231174;
        public static int ic_ai_select = 2131231175;
        public static int ic_ai_send = 2131231176;
        public static int ic_ai_share = 2131231177;
        public static int ic_ai_shopping = 2131231178;
        public static int ic_ai_stream = 2131231179;
        public static int ic_ai_translate = 2131231180;
        public static int ic_ai_translation = 2131231181;
        public static int ic_ai_user = 2131231182;
        public static int ic_ai_video = 2131231183;
        public static int ic_ai_video_circle = 2131231184;
        public static int ic_ai_voice = 2131231185;
        public static int ic_ai_web = 2131231186;
        public static int ic_app_icon = 2131231187;
        public static int ic_app_update_union = 2131231188;
        public static int ic_arrow_left = 2131231190;
        public static int ic_arrow_right = 2131231191;
        public static int ic_audio_circle = 2131231192;
        public static int ic_audio_circle1 = 2131231193;
        public static int ic_audio_circle2 = 2131231194;
        public static int ic_audio_circle_bg = 2131231195;
        public static int ic_audio_dialog_pause = 2131231196;
        public static int ic_audio_dialog_play = 2131231197;
        public static int ic_back = 2131231198;
        public static int ic_back_white = 2131231199;
        public static int ic_background = 2131231200;
        public static int ic_cb_checked = 2131231207;
        public static int ic_cb_unchecked = 2131231208;
        public static int ic_checked = 2131231209;
        public static int ic_close = 2131231212;
        public static int ic_creation_checked = 2131231213;
        public static int ic_creation_edit = 2131231214;
        public static int ic_creation_settings_entry = 2131231215;
        public static int ic_creation_unchecked = 2131231216;
        public static int ic_deep_think = 2131231217;
        public static int ic_dialog_close = 2131231218;
        public static int ic_diamond_bold = 2131231219;
        public static int ic_diamond_bulk = 2131231220;
        public static int ic_dropdown = 2131231221;
        public static int ic_duration_unchecked = 2131231222;
        public static int ic_eye = 2131231223;
        public static int ic_floating_translation = 2131231225;
        public static int ic_font_icon = 2131231226;
        public static int ic_foreground = 2131231227;
        public static int ic_gallery_folder_arrow = 2131231228;
        public static int ic_gallery_folder_checked = 2131231229;
        public static int ic_gradient_loading = 2131231230;
        public static int ic_help = 2131231231;
        public static int ic_home_video_icon = 2131231232;
        public static int ic_input_close = 2131231233;
        public static int ic_input_icon = 2131231234;
        public static int ic_input_icon_voice = 2131231235;
        public static int ic_vellavio_vellavio_bg = 2131231236;
        public static int ic_vellavio_vellavio_in_icon = 2131231237;
        public static int ic_vellavio_vellavio_open_bg = 2131231238;
        public static int ic_vellavio_vellavio_open_camera_bg = 2131231239;
        public static int ic_vellavio_vellavio_open_camera_icon = 2131231240;
        public static int ic_vellavio_vellavio_un_icon = 2131231241;
        public static int ic_jingdong = 2131231242;
        public static int ic_language_checked = 2131231244;
        public static int ic_launcher_background = 2131231245;
        public static int ic_launcher_foreground = 2131231246;
        public static int ic_logo_vellavio = 2131231247;
        public static int ic_material_arrow = 2131231251;
        public static int ic_material_check = 2131231252;
        public static int ic_material_coin = 2131231253;
        public static int ic_material_usage = 2131231254;
        public static int ic_media_call = 2131231255;
        public static int ic_menu = 2131231256;
        public static int ic_micro_video_play = 2131231257;
        public static int ic_micro_video_playing = 2131231258;
        public static int ic_more = 2131231259;
        public static int ic_nav_inbox = 2131231264;
        public static int ic_new_dialog_add = 2131231265;
        public static int ic_one_click_login = 2131231266;
        public static int ic_one_click_wx_login = 2131231267;
        public static int ic_pause_white = 2131231268;
        public static int ic_pic_loading = 2131231269;
        public static int ic_pic_loading_bg = 2131231270;
        public static int ic_pinduoduo = 2131231271;
        public static int ic_play_white = 2131231272;
        public static int ic_popup_check = 2131231273;
        public static int ic_power = 2131231274;
        public static int ic_real_select_roll = 2131231275;
        public static int ic_rotate_load = 2131231276;
        public static int ic_select_model_open_more = 2131231278;
        public static int ic_selector_camera = 2131231279;
        public static int ic_selector_file = 2131231280;
        public static int ic_selector_image = 2131231281;
        public static int ic_send = 2131231282;
        public static int ic_setting = 2131231283;
        public static int ic_setting_about = 2131231284;
        public static int ic_setting_bgimages = 2131231285;
        public static int ic_setting_clear = 2131231286;
        public static int ic_setting_help = 2131231287;
        public static int ic_setting_lang = 2131231288;
        public static int ic_setting_logout = 2131231289;
        public static int ic_setting_order = 2131231290;
        public static int ic_setting_theme = 2131231291;
        public static int ic_setting_user = 2131231292;
        public static int ic_setting_version = 2131231293;
        public static int ic_setting_vip = 2131231294;
        public static int ic_settings_vellavio_vellavio_icon = 2131231295;
        public static int ic_shop_all = 2131231296;
        public static int ic_shop_douyin = 2131231297;
        public static int ic_shop_jd = 2131231298;
        public static int ic_shop_pdd = 2131231299;
        public static int ic_shop_shipinhao = 2131231300;
        public static int ic_shop_taobao = 2131231301;
        public static int ic_splash_blue = 2131231303;
        public static int ic_success = 2131231305;
        public static int ic_taobao = 2131231306;
        public static int ic_task_add_media = 2131231307;
        public static int ic_task_add_media_add = 2131231308;
        public static int ic_task_alert_circle = 2131231309;
        public static int ic_task_arrow = 2131231310;
        public static int ic_task_check_circle = 2131231311;
        public static int ic_task_chevron_down = 2131231312;
        public static int ic_task_coin = 2131231313;
        public static int ic_task_copy = 2131231314;
        public static int ic_task_fullscreen = 2131231315;
        public static int ic_task_inbox = 2131231316;
        public static int ic_task_info_circle = 2131231317;
        public static int ic_task_level_check = 2131231318;
        public static int ic_task_media_badge = 2131231319;
        public static int ic_task_media_camera = 2131231320;
        public static int ic_task_media_gallery = 2131231321;
        public static int ic_task_media_video = 2131231322;
        public static int ic_task_media_voice = 2131231323;
        public static int ic_task_nav_chevron = 2131231324;
        public static int ic_task_play = 2131231325;
        public static int ic_task_plus = 2131231326;
        public static int ic_task_ref_badge_image = 2131231327;
        public static int ic_task_ref_badge_video = 2131231328;
        public static int ic_task_ref_badge_voice = 2131231329;
        public static int ic_task_shapes = 2131231330;
        public static int ic_token = 2131231331;
        public static int ic_toolbar_member_free = 2131231332;
        public static int ic_toolbar_member_premium = 2131231333;
        public static int ic_unchecked = 2131231337;
        public static int ic_up = 2131231338;
        public static int ic_video_alert_close = 2131231339;
        public static int ic_video_arrow_down = 2131231340;
        public static int ic_video_camera = 2131231341;
        public static int ic_video_camera_icon = 2131231342;
        public static int ic_video_camera_in = 2131231343;
        public static int ic_video_close = 2131231344;
        public static int ic_video_dwn = 2131231345;
        public static int ic_video_gallery = 2131231346;
        public static int ic_video_mic = 2131231347;
        public static int ic_video_mic_icon = 2131231348;
        public static int ic_video_mic_un = 2131231349;
        public static int ic_video_more_btn = 2131231350;
        public static int ic_video_more_overlay = 2131231351;
        public static int ic_video_play = 2131231352;
        public static int ic_video_play_circle = 2131231353;
        public static int ic_video_sample_del = 2131231354;
        public static int ic_video_sample_placeholder_5755ad = 2131231355;
        public static int ic_video_shortcuts = 2131231356;
        public static int ic_vip_arrow_right = 2131231357;
        public static int ic_vip_audio_circle1 = 2131231358;
        public static int ic_vip_audio_circle2 = 2131231359;
        public static int ic_vip_audio_circle_bg = 2131231360;
        public static int ic_vip_ball_gold = 2131231361;
        public static int ic_vip_ball_green = 2131231362;
        public static int ic_vip_ball_purple = 2131231363;
        public static int ic_vip_benefit_arrow = 2131231364;
        public static int ic_vip_bg_top_66922a = 2131231365;
        public static int ic_vip_btm_dialog_bg_1 = 2131231366;
        public static int ic_vip_btm_dialog_bg_2 = 2131231367;
        public static int ic_vip_coin = 2131231372;
        public static int ic_vip_shortcuts = 2131231373;
        public static int ic_vip_top_mask = 2131231375;
        public static int ic_vip_ug_bg = 2131231376;
        public static int ic_vip_wechat_pay = 2131231377;
        public static int ic_vip_zh_bg = 2131231378;
        public static int ic_voice_record_panel = 2131231380;
        public static int ic_voice_record_panel_bg = 2131231381;
        public static int ic_window_copy = 2131231382;
        public static int ic_window_retry = 2131231383;
        public static int ic_window_txt_select = 2131231384;
        public static int ic_wx_login = 2131231385;
        public static int id_bg = 2131231388;
        public static int image_generation = 2131231389;
        public static int image_production = 2131231390;
        public static int input_audio = 2131231393;
        public static int input_voice = 2131231395;
        public static int input_voise_bg = 2131231397;
        public static int input_voise_icon = 2131231398;
        public static int lang = 2131231406;
        public static int learning = 2131231407;
        public static int material_box = 2131231421;
        public static int material_detail_video = 2131231423;
        public static int material_thumb_1 = 2131231433;
        public static int material_thumb_2 = 2131231434;
        public static int menu_voice = 2131231447;
        public static int merchant = 2131231448;
        public static int merchant_bg = 2131231449;
        public static int merchant_call = 2131231450;
        public static int merchant_material = 2131231451;
        public static int merchant_messages = 2131231452;
        public static int merchant_settings = 2131231453;
        public static int merchant_task = 2131231454;
        public static int moreicon = 2131231458;
        public static int new_message = 2131231498;
        public static int new_vip_bg = 2131231499;
        public static int night = 2131231500;
        public static int night_auto = 2131231501;
        public static int no_messages = 2131231502;
        public static int no_play = 2131231503;
        public static int perform = 2131231518;
        public static int pin_view_item_bg = 2131231521;
        public static int play = 2131231522;
        public static int play_bg = 2131231525;
        public static int pr_gradient_loading = 2131231527;
        public static int pr_loading = 2131231528;
        public static int progress_app_color = 2131231529;
        public static int progress_laoding = 2131231530;
        public static int progress_loading_anim = 2131231531;
        public static int prompt_optimize = 2131231533;
        public static int record_delete = 2131231634;
        public static int rectangle = 2131231635;
        public static int rectangle_ak = 2131231636;
        public static int reduce = 2131231637;
        public static int regenerate = 2131231638;
        public static int replace = 2131231639;
        public static int replace_image = 2131231640;
        public static int replace_image_bg = 2131231641;
        public static int restore_optimize = 2131231642;
        public static int retry = 2131231643;
        public static int retry_background = 2131231644;
        public static int return_img = 2131231645;
        public static int return_two = 2131231646;
        public static int role_play = 2131231647;
        public static int role_playing = 2131231648;
        public static int satisfy = 2131231649;
        public static int save = 2131231650;
        public static int seekbar_thumb = 2131231654;
        public static int select_handle_left = 2131231655;
        public static int select_handle_middle = 2131231656;
        public static int select_handle_right = 2131231657;
        public static int select_video = 2131231658;
        public static int selector_checkbox = 2131231659;
        public static int setting_back = 2131231663;
        public static int settings_icon = 2131231664;
        public static int shape_button_primary = 2131231665;
        public static int shape_circle_gray = 2131231666;
        public static int shape_circle_green = 2131231667;
        public static int shape_circle_primary = 2131231668;
        public static int shape_circle_red = 2131231669;
        public static int shape_requirement_dot = 2131231670;
        public static int shape_white_top_round = 2131231672;
        public static int small_coin = 2131231676;
        public static int speed = 2131231677;
        public static int switch_thumb = 2131231678;
        public static int switch_track = 2131231679;
        public static int task_creation_thumb_1 = 2131231681;
        public static int task_creation_thumb_2 = 2131231682;
        public static int task_creation_video = 2131231683;
        public static int task_demo_cover_1 = 2131231684;
        public static int task_demo_cover_2 = 2131231685;
        public static int task_demo_cover_3 = 2131231686;
        public static int task_demo_ref_1 = 2131231687;
        public static int task_demo_ref_2 = 2131231688;
        public static int task_detail_cover = 2131231689;
        public static int task_detail_video_1 = 2131231690;
        public static int task_detail_video_2 = 2131231691;
        public static int task_platform_douyin = 2131231692;
        public static int task_platform_shipinhao = 2131231693;
        public static int token_image = 2131231695;
        public static int token_omini = 2131231696;
        public static int token_video = 2131231697;
        public static int tuning = 2131231700;
        public static int tuning_background = 2131231701;
        public static int tutorial_progress = 2131231702;
        public static int unsatisfy = 2131231703;
        public static int update_bg = 2131231704;
        public static int upload_add = 2131231705;
        public static int upload_voice = 2131231706;
        public static int video_circle = 2131231708;
        public static int video_generation = 2131231709;
        public static int video_generation_icon = 2131231710;
        public static int video_generation_tutorial = 2131231711;
        public static int video_pic_select_bg = 2131231712;
        public static int video_production = 2131231713;
        public static int vip_info_dark = 2131231716;
        public static int vip_info_start = 2131231717;
        public static int vip_page_back = 2131231718;
        public static int vip_top_start = 2131231719;
        public static int vip_video_bgm_saya = 2131231720;
        public static int voice_bg_icon = 2131231721;
        public static int voice_input = 2131231722;
        public static int voice_playing = 2131231723;
        public static int voice_square = 2131231724;
        public static int voice_txt_bg = 2131231725;
    }

    public static final class font {
        private font() {}
        public static int vellavio = 2131296256;
        public static int vellavio_title = 2131296257;
    }

    public static final class id {
        public static int ChartBox = 2131361805;
        public static int EndDurationTv = 2131361806;
        public static int EysCount = 2131361807;
        public static int MakeSameStyle = 2131361811;
        public static int Othersettings = 2131361816;
        public static int PriceBox = 2131361817;
        public static int Regenerate = 2131361819;
        public static int RunningDateBox = 2131361820;
        public static int RunningDateTv = 2131361821;
        public static int SavaIv = 2131361828;
        public static int SaveHistory = 2131361829;
        public static int SendRecord = 2131361830;
        public static int TokenCounts = 2131361836;
        public static int TotalCredits = 2131361837;
        public static int TranslateIv = 2131361838;
        public static int TranslatePrsBar = 2131361839;
        public static int TranslatedCopy = 2131361840;
        public static int UseTv = 2131361841;
        public static int VideoDownTV = 2131361842;
        public static int actionBox = 2131361881;
        public static int actionCopy = 2131361882;
        public static int actionDelete = 2131361883;
        public static int actionDislike = 2131361884;
        public static int actionLike = 2131361887;
        public static int actionPanelContent = 2131361889;
        public static int actionPlay = 2131361890;
        public static int actionRegenerate = 2131361891;
        public static int actionSelectText = 2131361892;
        public static int actionShare = 2131361893;
        public static int actionTranslate = 2131361894;
        public static int addView = 2131361917;
        public static int aiWidgetLyt = 2131361918;
        public static int ai_send = 2131361919;
        public static int ai_voice_text = 2131361920;
        public static int albomLyt = 2131361921;
        public static int allianceSheet = 2131361928;
        public static int alphaView = 2131361929;
        public static int animProgress = 2131361931;
        public static int appBar = 2131361936;
        public static int audioCircleAnim = 2131361942;
        public static int audioDuration = 2131361943;
        public static int audioIv = 2131361944;
        public static int audioStateIv = 2131361945;
        public static int audioStateIvProgress = 2131361946;
        public static int audioStopBtn = 2131361947;
        public static int audio_type = 2131361948;
        public static int autoDuration = 2131361971;
        public static int autoDurationBox = 2131361972;
        public static int autoDurationIv = 2131361973;
        public static int backIv = 2131361977;
        public static int barTitle = 2131361980;
        public static int barrierStart = 2131361982;
        public static int baseView = 2131361983;
        public static int big_et_input = 2131361988;
        public static int big_input_count = 2131361989;
        public static int big_input_small = 2131361990;
        public static int big_input_window = 2131361991;
        public static int big_voice_input = 2131361992;
        public static int big_voice_input_iv = 2131361993;
        public static int big_voice_input_tv = 2131361994;
        public static int blurAmount = 2131361996;
        public static int blurGallery = 2131361997;
        public static int blurGroups = 2131361998;
        public static int blurVideo = 2131361999;
        public static int blurVoice = 2131362000;
        public static int bottomAction = 2131362002;
        public static int bottomArea = 2131362003;
        public static int bottom_box = 2131362012;
        public static int btnAdAddLibrary = 2131362020;
        public static int btnAdJoin = 2131362021;
        public static int btnAdLinkSubmit = 2131362022;
        public static int btnAdMake = 2131362023;
        public static int btnAdResultOk = 2131362024;
        public static int btnAdSubmit = 2131362025;
        public static int btnAdd = 2131362026;
        public static int btnAddToDesktop = 2131362027;
        public static int btnAgree = 2131362028;
        public static int btnAgreeAndContinue = 2131362029;
        public static int btnAlertGotIt = 2131362030;
        public static int btnAllow = 2131362031;
        public static int btnAuditNo = 2131362032;
        public static int btnAuditYes = 2131362033;
        public static int btnBuy = 2131362034;
        public static int btnBuyToken = 2131362035;
        public static int btnCall = 2131362036;
        public static int btnCamera = 2131362037;
        public static int btnCancel = 2131362038;
        public static int btnCancelEdit = 2131362039;
        public static int btnCcAdManage = 2131362040;
        public static int btnCcIncomeDetail = 2131362041;
        public static int btnCcMoreMaterial = 2131362042;
        public static int btnCcWithdraw = 2131362043;
        public static int btnClaim = 2131362045;
        public static int btnClearLog = 2131362046;
        public static int btnClose = 2131362047;
        public static int btnConfirm = 2131362048;
        public static int btnConfirmDelete = 2131362049;
        public static int btnConnect = 2131362050;
        public static int btnDelete = 2131362051;
        public static int btnDeleteSelected = 2131362052;
        public static int btnDeny = 2131362053;
        public static int btnDetailDelete = 2131362054;
        public static int btnDetailEdit = 2131362055;
        public static int btnDisagree = 2131362056;
        public static int btnDisconnect = 2131362057;
        public static int btnDone = 2131362058;
        public static int btnDurationConfirm = 2131362059;
        public static int btnEdit = 2131362060;
        public static int btnExpireConfirm = 2131362061;
        public static int btnExtract = 2131362062;
        public static int btnFeeConfirm = 2131362063;
        public static int btnForgetIt = 2131362064;
        public static int btnGetCode = 2131362065;
        public static int btnGrantManually = 2131362066;
        public static int btnInputSmall = 2131362067;
        public static int btnLevelConfirm = 2131362068;
        public static int btnLibraryConfirm = 2131362069;
        public static int btnLogin = 2131362070;
        public static int btnMaterialDelete = 2131362071;
        public static int btnMaterialEdit = 2131362072;
        public static int btnMaterialSubmit = 2131362073;
        public static int btnMenu = 2131362074;
        public static int btnMic = 2131362075;
        public static int btnNewDialog = 2131362076;
        public static int btnNextStep = 2131362077;
        public static int btnPickConfirm = 2131362079;
        public static int btnPlatformConfirm = 2131362080;
        public static int btnPlay = 2131362081;
        public static int btnPlaySaved = 2131362082;
        public static int btnReasonCancel = 2131362083;
        public static int btnReasonSubmit = 2131362084;
        public static int btnRecharge = 2131362085;
        public static int btnReconfigure = 2131362086;
        public static int btnRecord = 2131362087;
        public static int btnRejectedGotIt = 2131362088;
        public static int btnReqConfirm = 2131362089;
        public static int btnReviewPass = 2131362090;
        public static int btnReviewReject = 2131362091;
        public static int btnReviewSubmitLink = 2131362092;
        public static int btnReviewingGotIt = 2131362093;
        public static int btnSave = 2131362094;
        public static int btnScrollToBottom = 2131362095;
        public static int btnSelect = 2131362096;
        public static int btnSend = 2131362097;
        public static int tvRetryText = 0x7f0a079f;
        public static int tvReviewDouyinLink = 0x7f0a07a0;
        public static int tvReviewDuration = 0x7f0a07a1;
        public static int tvReviewError = 0x7f0a07a2;
        public static int tvReviewKuaishouLink = 0x7f0a07a3;
        public static int tvReviewNo = 0x7f0a07a4;
        public static int tvReviewReasonText = 0x7f0a07a5;
        public static int tvReviewRow3Label = 0x7f0a07a6;
        public static int tvReviewRow3Value = 0x7f0a07a7;
        public static int tvReviewRow4Label = 0x7f0a07a8;
        public static int tvReviewRow4Value = 0x7f0a07a9;
        public static int tvReviewRow5Label = 0x7f0a07aa;
        public static int tvReviewRow5Value = 0x7f0a07ab;
        public static int tvReviewShipinhaoLink = 0x7f0a07ac;
        public static int tvReviewStateLabel = 0x7f0a07ad;
        public static int tvReviewStateValue = 0x7f0a07ae;
        public static int tvReviewStatusValue = 0x7f0a07af;
        public static int tvReviewTime = 0x7f0a07b0;
        public static int tvReviewTimeLabel = 0x7f0a07b1;
        public static int tvReviewTimeValue = 0x7f0a07b2;
        public static int tvRight = 0x7f0a07b3;
        public static int tvRoleName = 0x7f0a07b4;
        public static int tvRow2 = 0x7f0a07b5;
        public static int tvRow3 = 0x7f0a07b6;
        public static int tvRow4 = 0x7f0a07b7;
        public static int tvSaveCount = 0x7f0a07b8;
        public static int tvSavedPath = 0x7f0a07b9;
        public static int tvSectionTitle = 0x7f0a07ba;
        public static int tvSectionTitleBox = 0x7f0a07bb;
        public static int tvServiceLabel = 0x7f0a07bc;
        public static int tvServiceValue = 0x7f0a07bd;
        public static int tvSourceBadge = 0x7f0a07be;
        public static int tvSpeed15 = 0x7f0a07bf;
        public static int tvSpeed2 = 0x7f0a07c0;
        public static int tvSpeed3 = 0x7f0a07c1;
        public static int tvSpeedName = 0x7f0a07c2;
        public static int tvStatMonthTitle = 0x7f0a07c3;
        public static int tvStatTime = 0x7f0a07c4;
        public static int tvStatToken = 0x7f0a07c5;
        public static int tvStatViews = 0x7f0a07c6;
        public static int tvState = 0x7f0a07c7;
        public static int tvStatus = 0x7f0a07c8;
        public static int tvStep1 = 0x7f0a07c9;
        public static int tvStep2 = 0x7f0a07ca;
        public static int tvStep3 = 0x7f0a07cb;
        public static int tvSubmitAbout = 0x7f0a07cc;
        public static int tvSubmitAdType = 0x7f0a07cd;
        public static int tvSubmitDuration = 0x7f0a07ce;
        public static int tvSubmitExpire = 0x7f0a07cf;
        public static int tvSubmitExtra = 0x7f0a07d0;
        public static int tvSubmitExtraScore = 0x7f0a07d1;
        public static int tvSubmitName = 0x7f0a07d2;
        public static int tvSubmitPay = 0x7f0a07d3;
        public static int tvSubmitPlatform = 0x7f0a07d4;
        public static int tvSubtitle = 0x7f0a07d5;
        public static int tvTab = 0x7f0a07d6;
        public static int tvTabAll = 0x7f0a07d7;
        public static int tvTabCall = 0x7f0a07d8;
        public static int tvTabChinese = 0x7f0a07d9;
        public static int tvTabCredit = 0x7f0a07da;
        public static int tvTabEnded = 0x7f0a07db;
        public static int tvTabImage = 0x7f0a07dc;
        public static int tvTabMember = 0x7f0a07dd;
        public static int tvTabNormal = 0x7f0a07de;
        public static int tvTabPurchase = 0x7f0a07df;
        public static int tvTabUsage = 0x7f0a07e0;
        public static int tvTabUyghur = 0x7f0a07e1;
        public static int tvTabVideo = 0x7f0a07e2;
        public static int tvTabVoice = 0x7f0a07e3;
        public static int tvTaskCreations = 0x7f0a07e4;
        public static int tvTaskCreationsValue = 0x7f0a07e5;
        public static int tvTaskPendingCount = 0x7f0a07e6;
        public static int tvTaskPublishScore = 0x7f0a07e7;
        public static int tvTaskSubmitScore = 0x7f0a07e8;
        public static int tvTaskTitle = 0x7f0a07e9;
        public static int tvTaskToken = 0x7f0a07ea;
        public static int tvTaskTokenValue = 0x7f0a07eb;
        public static int tvTaskTotalCreations = 0x7f0a07ec;
        public static int tvTaskTotalTasks = 0x7f0a07ed;
        public static int tvTaskViews = 0x7f0a07ee;
        public static int tvTaskViewsValue = 0x7f0a07ef;
        public static int tvTemplateSingleShot = 0x7f0a07f0;
        public static int tvTemplateStoryboard = 0x7f0a07f1;
        public static int tvText = 0x7f0a07f2;
        public static int tvThemeValue = 0x7f0a07f3;
        public static int tvTierDesc = 0x7f0a07f4;
        public static int tvTime = 0x7f0a07f5;
        public static int tvTimeLabel = 0x7f0a07f6;
        public static int tvTimeValue = 0x7f0a07f7;
        public static int tvTimer = 0x7f0a07f8;
        public static int tvTitle = 0x7f0a07fa;
        public static int tvTokenAmount = 0x7f0a07fb;
        public static int tvTokenEstimate = 0x7f0a07fc;
        public static int tvTokenInfo = 0x7f0a07fd;
        public static int tvTokenLabel = 0x7f0a07fe;
        public static int tvTokenPrice0 = 0x7f0a07ff;
        public static int tvTokenPrice1 = 0x7f0a0800;
        public static int tvTokenPrice2 = 0x7f0a0801;
        public static int tvTokenValue = 0x7f0a0802;
        public static int tvTotal = 0x7f0a0803;
        public static int tvTranslated = 0x7f0a0804;
        public static int tvTuningText = 0x7f0a0805;
        public static int tvType = 0x7f0a0806;
        public static int tvUpdateContent = 0x7f0a0807;
        public static int tvUpdateTitle = 0x7f0a0808;
        public static int tvUploadHint = 0x7f0a0809;
        public static int tvUserAgreement = 0x7f0a080a;
        public static int tvUserId = 0x7f0a080b;
        public static int tvUserIdBox = 0x7f0a080c;
        public static int tvUserName = 0x7f0a080d;
        public static int tvUyghurDesc = 0x7f0a080e;
        public static int tvUyghurInput = 0x7f0a080f;
        public static int tvUyghurTitle = 0x7f0a0810;
        public static int tvValidity0 = 0x7f0a0811;
        public static int tvValidity1 = 0x7f0a0812;
        public static int tvValidity2 = 0x7f0a0813;
        public static int tvValidity3 = 0x7f0a0814;
        public static int tvValidity4 = 0x7f0a0815;
        public static int tvValidityValue = 0x7f0a0816;
        public static int tvValue = 0x7f0a0817;
        public static int tvVerCodeTitle = 0x7f0a0818;
        public static int tvVersion = 0x7f0a0819;
        public static int tvVersionValue = 0x7f0a081a;
        public static int tvVideoAlertContent = 0x7f0a081b;
        public static int tvVideoAlertHint = 0x7f0a081c;
        public static int tvVideoConfirmHint = 0x7f0a081d;
        public static int tvVideoPreviewDuration = 0x7f0a081e;
        public static int tvVideoPreviewTime = 0x7f0a081f;
        public static int tvVideoTab = 0x7f0a0820;
        public static int tvVideoUploadLabel = 0x7f0a0821;
        public static int tvViewsLabel = 0x7f0a0822;
        public static int tvViewsValue = 0x7f0a0823;
        public static int tvVoiceHint = 0x7f0a0824;
        public static int tvWarning = 0x7f0a0825;
        public static int tvWarningEdit = 0x7f0a0826;
        public static int tvWarningEditRemark = 0x7f0a0827;
        public static int tvWarningText = 0x7f0a0828;
        public static int tvWatchPercent = 0x7f0a0829;
        public static int tvWdBalance = 0x7f0a082a;
        public static int tvWdNotes = 0x7f0a082b;
        public static int tvWechatValue = 0x7f0a082c;
        public static int tvWelcome = 0x7f0a082d;
        public static int tvWelcomeDesc = 0x7f0a082e;
        public static int tvWelcomeTitle = 0x7f0a082f;
        public static int tvWorkSelectHint = 0x7f0a0830;
        public static int tv_custom_switch = 0x7f0a0838;
        public static int typeIV = 0x7f0a0848;
        public static int uploadFailedText = 0x7f0a0852;
        public static int uploadOverlay = 0x7f0a0853;
        public static int uploadProgressBar = 0x7f0a0854;
        public static int userAvatar = 0x7f0a0858;
        public static int userLyt = 0x7f0a0859;
        public static int userRecordBox = 0x7f0a085a;
        public static int vAdRadioCartDouyin = 0x7f0a0860;
        public static int vAdRadioCartShipinhao = 0x7f0a0861;
        public static int vAdRadioMap = 0x7f0a0862;
        public static int vBadgeHit = 0x7f0a0863;
        public static int vDivider = 0x7f0a0864;
        public static int vEditOverlay = 0x7f0a0865;
        public static int vIcon = 0x7f0a0866;
        public static int vIndicator = 0x7f0a0867;
        public static int vLevelRadio1 = 0x7f0a0868;
        public static int vLevelRadio2 = 0x7f0a0869;
        public static int vLevelRadio3 = 0x7f0a086a;
        public static int vLevelRadio4 = 0x7f0a086b;
        public static int vLibraryCircle = 0x7f0a086c;
        public static int vPlatformCheckDouyin = 0x7f0a086d;
        public static int vPlatformCheckKuaishou = 0x7f0a086e;
        public static int vPlatformCheckShipinhao = 0x7f0a086f;
        public static int vTabCreditIndicator = 0x7f0a0870;
        public static int vTabMemberIndicator = 0x7f0a0871;
        public static int vaLine = 0x7f0a0872;
        public static int verCodeLayout = 0x7f0a0873;
        public static int videoAlertLayout = 0x7f0a0877;
        public static int videoAlertTextLayout = 0x7f0a0878;
        public static int videoBg = 0x7f0a0879;
        public static int videoBox = 0x7f0a087a;
        public static int videoContainer = 0x7f0a087b;
        public static int videoDwnIv = 0x7f0a087c;
        public static int videoDwnOverlay = 0x7f0a087d;
        public static int videoError = 0x7f0a087e;
        public static int videoInputArea = 0x7f0a087f;
        public static int videoInputContent = 0x7f0a0880;
        public static int videoInputController = 0x7f0a0881;
        public static int videoInputView = 0x7f0a0882;
        public static int videoToolbar = 0x7f0a0884;
        public static int video_circle = 0x7f0a0885;
        public static int video_generationBox = 0x7f0a0886;
        public static int video_generation_tutorial = 0x7f0a0887;
        public static int video_sample_del = 0x7f0a0889;
        public static int viewDot = 0x7f0a088b;
        public static int vipRecyclerView = 0x7f0a089e;
        public static int vip_coinIv = 0x7f0a08a3;
        public static int voiceBox = 0x7f0a08a6;
        public static int voiceDuration = 0x7f0a08a7;
        public static int voiceIv = 0x7f0a08a8;
        public static int voicePanel = 0x7f0a08a9;
        public static int voicePrsBar = 0x7f0a08aa;
        public static int voiceRecordingPanel = 0x7f0a08ab;
        public static int voiceState = 0x7f0a08ac;
        public static int voiceTxt = 0x7f0a08ad;
        public static int voiceVisualizer = 0x7f0a08ae;
        public static int voice_bg = 0x7f0a08b1;
        public static int voice_icon = 0x7f0a08b8;
        public static int voice_input = 0x7f0a08bb;
        public static int voice_inputIv = 0x7f0a08bc;
        public static int voice_inputTv = 0x7f0a08bd;
        public static int voice_one = 0x7f0a08be;
        public static int voice_square = 0x7f0a08c1;
        public static int voice_three = 0x7f0a08c2;
        public static int voice_tv = 0x7f0a08c6;
        public static int voice_two = 0x7f0a08c7;
        public static int vpImages = 0x7f0a08ca;
        public static int wave1 = 0x7f0a08ce;
        public static int wave10 = 0x7f0a08cf;
        public static int wave11 = 0x7f0a08d0;
        public static int wave12 = 0x7f0a08d1;
        public static int wave13 = 0x7f0a08d2;
        public static int wave14 = 0x7f0a08d3;
        public static int wave15 = 0x7f0a08d4;
        public static int wave2 = 0x7f0a08d5;
        public static int wave3 = 0x7f0a08d6;
        public static int wave4 = 0x7f0a08d7;
        public static int wave5 = 0x7f0a08d8;
        public static int wave6 = 0x7f0a08d9;
        public static int wave7 = 0x7f0a08da;
        public static int wave8 = 0x7f0a08db;
        public static int wave9 = 0x7f0a08dc;
        public static int waveformContainer = 0x7f0a08dd;
        public static int webView = 0x7f0a08de;
        public static int wechatPay = 0x7f0a08df;
        public static int widgetListContainer = 0x7f0a08e1;
        public static int widgetPreviewContainer = 0x7f0a08e2;
        public static int widget_actions = 0x7f0a08e3;
        public static int widget_btn_chat = 0x7f0a08e4;
        public static int widget_btn_video = 0x7f0a08e5;
        public static int widget_btn_vip = 0x7f0a08e6;
        public static int widget_btn_voice = 0x7f0a08e7;

        private id() {}
    }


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
