package gpt.edu.vellavio.vellavio.circle;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int rotate_loading = 0x7f010052;
  }

  public static final class attr {
    private attr() {}

    public static int ios_boxRadius = 0x7f0402b6;
    public static int ios_checkStrokeWidth = 0x7f0402b7;
    public static int ios_checked = 0x7f0402b8;
    public static int ios_checkedColor = 0x7f0402b9;
    public static int ios_checkedText = 0x7f0402ba;
    public static int ios_checkmarkColor = 0x7f0402bb;
    public static int ios_labelTextColor = 0x7f0402bc;
    public static int ios_labelTextSize = 0x7f0402bd;
    public static int ios_strokeWidth = 0x7f0402be;
    public static int ios_uncheckedStrokeColor = 0x7f0402bf;
    public static int ios_uncheckedText = 0x7f0402c0;
  }

  public static final class color {
    private color() {}

    public static int bg_card = 0x7f06002d;
    public static int bg_page = 0x7f06002f;
    public static int bg_surface = 0x7f060030;
    public static int black = 0x7f060031;
    public static int border = 0x7f060032;
    public static int border_light = 0x7f060034;
    public static int purple_200 = 0x7f060395;
    public static int purple_500 = 0x7f060396;
    public static int purple_700 = 0x7f060397;
    public static int tag_bg_selected = 0x7f0603d9;
    public static int teal_200 = 0x7f0603e1;
    public static int teal_700 = 0x7f0603e2;
    public static int text_hint = 0x7f0603e4;
    public static int text_primary = 0x7f0603e6;
    public static int text_secondary = 0x7f0603e7;
    public static int white = 0x7f060404;
  }

  public static final class drawable {
    private drawable() {}

    public static int audio = 0x7f0800a1;
    public static int bg_float_circle = 0x7f0800e4;
    public static int bggg = 0x7f08015c;
    public static int call = 0x7f080168;
    public static int camera = 0x7f080169;
    public static int cancel = 0x7f08016c;
    public static int close = 0x7f080173;
    public static int close_window = 0x7f080174;
    public static int close_window_two = 0x7f080175;
    public static int copy = 0x7f080177;
    public static int dashed_line = 0x7f08018b;
    public static int douyin = 0x7f080196;
    public static int download = 0x7f080199;
    public static int file = 0x7f0801a1;
    public static int gallery = 0x7f0801a3;
    public static int ic_float_circle = 0x7f0801f8;
    public static int ic_launcher_background = 0x7f08020d;
    public static int ic_launcher_foreground = 0x7f08020e;
    public static int ic_voice = 0x7f080293;
    public static int indicator_selected = 0x7f08029f;
    public static int indicator_unselected = 0x7f0802a0;
    public static int input_text = 0x7f0802a2;
    public static int input_voise = 0x7f0802a4;
    public static int vellavio = 0x7f0802a9;
    public static int vellavio_access_bg = 0x7f0802aa;
    public static int vellavio_circle = 0x7f0802ab;
    public static int vellavio_circle_on = 0x7f0802ac;
    public static int jing_dong = 0x7f0802ad;
    public static int loading = 0x7f0802b0;
    public static int microfun = 0x7f0802e0;
    public static int more = 0x7f0802e1;
    public static int movie_play = 0x7f0802e3;
    public static int no_volume = 0x7f080310;
    public static int pic = 0x7f08031f;
    public static int pin_duo_duo = 0x7f080320;
    public static int play = 0x7f080322;
    public static int play_a = 0x7f080323;
    public static int play_b = 0x7f080324;
    public static int play_c = 0x7f080326;
    public static int search = 0x7f0803a3;
    public static int send = 0x7f0803ac;
    public static int sending = 0x7f0803ad;
    public static int setting = 0x7f0803ae;
    public static int shope_bg = 0x7f0803b9;
    public static int shops_img = 0x7f0803ba;
    public static int show_circle_bg = 0x7f0803bb;
    public static int taobao = 0x7f0803c0;
    public static int viose_top_bg_one = 0x7f0803e2;
    public static int viose_top_bg_two = 0x7f0803e3;
    public static int voise_bg = 0x7f0803ee;
    public static int voise_img = 0x7f0803ef;
    public static int voise_in = 0x7f0803f0;
    public static int volume = 0x7f0803f1;
  }

  public static final class id {
    private id() {}

    public static int ActorTv = 0x7f0a0001;
    public static int CardView_box = 0x7f0a000c;
    public static int Mike = 0x7f0a0014;
    public static int SongTitle = 0x7f0a0027;
    public static int actionMenuBox = 0x7f0a0060;
    public static int actions_box = 0x7f0a007a;
    public static int assistBg = 0x7f0a0093;
    public static int audioIv = 0x7f0a0098;
    public static int btnStartChat = 0x7f0a0133;
    public static int btnStopChat = 0x7f0a0134;
    public static int btn_start_float = 0x7f0a0149;
    public static int btn_stop_float = 0x7f0a014a;
    public static int buyBtn = 0x7f0a014f;
    public static int call = 0x7f0a0151;
    public static int camera = 0x7f0a0154;
    public static int cancelButton = 0x7f0a0159;
    public static int cancelPicBox = 0x7f0a015b;
    public static int cancel_box = 0x7f0a015d;
    public static int cancel_button = 0x7f0a015e;
    public static int channelImg = 0x7f0a017e;
    public static int clearPic = 0x7f0a0188;
    public static int clearPicBg = 0x7f0a0189;
    public static int close = 0x7f0a018e;
    public static int confirm_button = 0x7f0a0198;
    public static int confirm_content = 0x7f0a0199;
    public static int confirm_enable_btn = 0x7f0a019a;
    public static int confirm_message = 0x7f0a019b;
    public static int confirm_root = 0x7f0a019c;
    public static int confirm_skip_btn = 0x7f0a019d;
    public static int confirm_title = 0x7f0a019e;
    public static int content_layout = 0x7f0a01a5;
    public static int edge_glow_view = 0x7f0a0204;
    public static int extractAudio = 0x7f0a0233;
    public static int extractContentScroll = 0x7f0a0234;
    public static int extractContentTimer = 0x7f0a0235;
    public static int extractHintCopyBtn = 0x7f0a0236;
    public static int extractHintScroll = 0x7f0a0237;
    public static int extractHintTimer = 0x7f0a0238;
    public static int extractTextActions = 0x7f0a0239;
    public static int extractTextAudioBtn = 0x7f0a023a;
    public static int extractTextContainer = 0x7f0a023b;
    public static int extractTextContent = 0x7f0a023c;
    public static int extractTextContentBottomView = 0x7f0a023d;
    public static int extractTextContentTopView = 0x7f0a023e;
    public static int extractTextCopyBtn = 0x7f0a023f;
    public static int extractTextHint = 0x7f0a0240;
    public static int extractTextHintBottomView = 0x7f0a0241;
    public static int extractTextHintTopView = 0x7f0a0242;
    public static int extractTextRoot = 0x7f0a0243;
    public static int frameLayout = 0x7f0a025f;
    public static int gallery = 0x7f0a0264;
    public static int icon = 0x7f0a0286;
    public static int imageView = 0x7f0a028f;
    public static int img_box = 0x7f0a0297;
    public static int indicatorLayout = 0x7f0a02a6;
    public static int info_box = 0x7f0a02af;
    public static int input_voise = 0x7f0a02b8;
    public static int insert_wort = 0x7f0a02b9;
    public static int iv_move = 0x7f0a036d;
    public static int loading = 0x7f0a039f;
    public static int lottie_view = 0x7f0a03a8;
    public static int markdown_link_click_callback = 0x7f0a0437;
    public static int messageScrollView = 0x7f0a046e;
    public static int messageTv = 0x7f0a046f;
    public static int more = 0x7f0a0486;
    public static int movieBox = 0x7f0a0488;
    public static int movieTitle = 0x7f0a0489;
    public static int movie_RecyclerView = 0x7f0a048a;
    public static int music_box = 0x7f0a04a3;
    public static int pic_RecyclerView = 0x7f0a04f1;
    public static int pic_box = 0x7f0a04f2;
    public static int pic_img = 0x7f0a04f3;
    public static int pic_name = 0x7f0a04f4;
    public static int pic_status = 0x7f0a04f5;
    public static int pic_update_status = 0x7f0a04f6;
    public static int picsRecyclerView = 0x7f0a04f7;
    public static int pictureIv = 0x7f0a04f9;
    public static int playState = 0x7f0a0500;
    public static int priceText = 0x7f0a0514;
    public static int productImage = 0x7f0a0517;
    public static int productName = 0x7f0a0519;
    public static int productPrice = 0x7f0a051a;
    public static int productShop = 0x7f0a051b;
    public static int productViewPager = 0x7f0a051c;
    public static int recentPicItemRoot = 0x7f0a0558;
    public static int recyclerView = 0x7f0a055f;
    public static int root_view = 0x7f0a057b;
    public static int scrollView = 0x7f0a05e1;
    public static int searchEditText = 0x7f0a05e4;
    public static int select_camera = 0x7f0a05fb;
    public static int select_img_box = 0x7f0a05fe;
    public static int select_img_card = 0x7f0a05ff;
    public static int select_pic = 0x7f0a0600;
    public static int selectedImg = 0x7f0a0603;
    public static int selectorPicBox = 0x7f0a0607;
    public static int send = 0x7f0a0608;
    public static int sendPicPreview = 0x7f0a0609;
    public static int send_pic_box = 0x7f0a060d;
    public static int statusTv = 0x7f0a063d;
    public static int status_box = 0x7f0a063f;
    public static int subtitle_text = 0x7f0a0648;
    public static int title_text = 0x7f0a06a5;
    public static int tools_box = 0x7f0a06b2;
    public static int tvResult = 0x7f0a079e;
    public static int tvStatus = 0x7f0a07c8;
    public static int tv_permission_message = 0x7f0a083f;
    public static int tv_permission_title = 0x7f0a0840;
    public static int update_pic = 0x7f0a0851;
    public static int upload_progress = 0x7f0a0855;
    public static int user_messageTv = 0x7f0a085b;
    public static int videoContainer = 0x7f0a087b;
    public static int voiceState = 0x7f0a08ac;
    public static int voice_anim_box = 0x7f0a08af;
    public static int voice_anim_view = 0x7f0a08b0;
    public static int voice_big_bg = 0x7f0a08b2;
    public static int voice_big_img = 0x7f0a08b3;
    public static int voice_big_two = 0x7f0a08b4;
    public static int voice_box = 0x7f0a08b5;
    public static int voice_box_content = 0x7f0a08b6;
    public static int voice_box_window = 0x7f0a08b7;
    public static int voice_in_one = 0x7f0a08b9;
    public static int voice_in_two = 0x7f0a08ba;
    public static int voice_one = 0x7f0a08be;
    public static int voice_one_two = 0x7f0a08bf;
    public static int voice_shadow_view = 0x7f0a08c0;
    public static int voice_three_one = 0x7f0a08c3;
    public static int voice_three_two = 0x7f0a08c4;
    public static int voice_top_container = 0x7f0a08c5;
    public static int voice_tv = 0x7f0a08c6;
    public static int voice_two_on = 0x7f0a08c8;
    public static int voice_two_two = 0x7f0a08c9;
    public static int word_box = 0x7f0a08eb;
  }

  public static final class layout {
    private layout() {}

    public static int accessibility_guide_page = 0x7f0d002d;
    public static int activity_vellavio_circle = 0x7f0d003c;
    public static int activity_message_window = 0x7f0d0044;
    public static int activity_product_window = 0x7f0d0048;
    public static int activity_spark_chain_voice = 0x7f0d0052;
    public static int circle_layout = 0x7f0d0071;
    public static int confirm_dialog = 0x7f0d0072;
    public static int extract_text_pop = 0x7f0d00be;
    public static int item_product = 0x7f0d00fc;
    public static int item_product_carousel = 0x7f0d00fe;
    public static int movie_item = 0x7f0d0152;
    public static int omini_message_layout = 0x7f0d0183;
    public static int permission_microphone = 0x7f0d0185;
    public static int pic_item = 0x7f0d0186;
    public static int pin_item = 0x7f0d0187;
    public static int unversal_message_layout = 0x7f0d01b8;
    public static int voice_box_window = 0x7f0d01c0;
    public static int voice_wave_animation = 0x7f0d01c2;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0f0006;
    public static int ic_launcher_round = 0x7f0f0007;
  }

  public static final class raw {
    private raw() {}

    public static int huawei = 0x7f110000;
    public static int open_accessibility = 0x7f110001;
    public static int oppo = 0x7f110002;
    public static int other = 0x7f110003;
    public static int select_vellavio = 0x7f110005;
    public static int sound_open_fab = 0x7f110006;
    public static int vivo = 0x7f110008;
    public static int voice_open_access_huawei = 0x7f110009;
    public static int xiaomi = 0x7f11000a;
  }

  public static final class string {
    private string() {}

    public static int accessibility_service_description = 0x7f120023;
    public static int app_name = 0x7f12008b;
    public static int buy = 0x7f12009e;
    public static int cancel = 0x7f1200bf;
    public static int input_wort = 0x7f1201b8;
    public static int progress = 0x7f1202da;
    public static int progress_stop = 0x7f1202db;
    public static int speak_while_drawing = 0x7f1203a3;
    public static int voice_message_required = 0x7f1204f4;
  }

  public static final class style {
    private style() {}

    public static int Theme_VellavioCircleActivity = 0x7f1302a4;
    public static int Theme_ProductWindow = 0x7f1302ef;
  }

  public static final class styleable {
    private styleable() {}

    public static int[] IosCheckBox = { 0x7f0402b6, 0x7f0402b7, 0x7f0402b8, 0x7f0402b9,
      0x7f0402ba, 0x7f0402bb, 0x7f0402bc, 0x7f0402bd,
      0x7f0402be, 0x7f0402bf, 0x7f0402c0 };
    public static int IosCheckBox_ios_boxRadius = 0;
    public static int IosCheckBox_ios_checkStrokeWidth = 1;
    public static int IosCheckBox_ios_checked = 2;
    public static int IosCheckBox_ios_checkedColor = 3;
    public static int IosCheckBox_ios_checkedText = 4;
    public static int IosCheckBox_ios_checkmarkColor = 5;
    public static int IosCheckBox_ios_labelTextColor = 6;
    public static int IosCheckBox_ios_labelTextSize = 7;
    public static int IosCheckBox_ios_strokeWidth = 8;
    public static int IosCheckBox_ios_uncheckedStrokeColor = 9;
    public static int IosCheckBox_ios_uncheckedText = 10;
  }

  public static final class xml {
    private xml() {}

    public static int accessibility_service_config = 0x7f150000;
    public static int network_security_config = 0x7f150005;
  }
}
