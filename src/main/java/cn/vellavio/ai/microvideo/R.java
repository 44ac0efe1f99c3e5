package cn.vellavio.ai.microvideo;

public final class R {
    private R() {}

    public static final class layout {
        private layout() {}
        public static int activity_micro_video = 2131558469;
        public static int activity_fullscreen_trailer = 2131558457;
        public static int item_micro_player = 2131558629;
        public static int item_trailer = 2131558674;
        public static int item_episode = 2131558614;
        public static int dialog_episode_select = 2131558551;
        public static int view_recyclerview = 2131558847;
        public static int layout_vip_alert = 2131558705;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_speed = 2131231302;
        public static int micro_select_episode = 2131231455;
        public static int seekbar_micro_player = 2131231652;
        public static int seekbar_micro_player_button = 2131231653;
        public static int bd_loading = 2131230900;
        public static int ic_star_filled = 2131231304;
        public static int ic_trailer_back = 2131231334;
        public static int ic_trailer_play_arrow = 2131231336;
        public static int bg_trailer_gradient = 2131231008;
        public static int bg_trailer_overlay = 2131231009;
        public static int ic_trailer_pause_play = 2131231335;
        public static int ic_vip_star = 2131231374;
        public static int ic_vip_buy = 2131231368;
        public static int ic_vip_buy_arrow = 2131231369;
        public static int ic_vip_buy_close = 2131231370;
        public static int ic_vip_card_cover = 2131231371;
        public static int bg_vip_alert_panel = 2131231028;
        public static int bg_vip_buy_btn = 2131231032;
        public static int bg_trailer_watch_btn = 2131231010;
    }

    public static final class id {
        private id() {}
        public static int aliDisplayView = 2131361923;
        public static int img_play = 2131362457;
        public static int playView = 2131363074;
        public static int prLoading = 2131363089;
        public static int backIv = 2131361977;
        public static int pauseIv = 2131363046;
        public static int speedLyt = 2131363364;
        public static int speedTv = 2131363365;
        public static int bottomLayout = 2131362005;
        public static int timeTv = 2131363486;
        public static int title = 2131363487;
        public static int seek_bar = 2131363315;
        public static int icpTv = 2131362440;
        public static int selectTv = 2131363322;
        public static int recyclerView = 2131363167;
        public static int partNumLyt = 2131363039;
        public static int partNum = 2131363038;
        public static int titleTv = 2131363489;
        public static int videoLayout = 2131363971;
        public static int posterIv = 2131363088;
        public static int showDialogLyt = 2131363347;
        public static int ivClose = 2131362561;
        public static int ali_display_view = 2131361924;
        public static int bottomOverlayCard = 2131362007;
        public static int ratingLyt = 2131363156;
        public static int ratingTv = 2131363157;
        public static int thumbIv = 2131363484;
        public static int watchFullTv = 2131364045;
        public static int viewPager2 = 2131363980;
        public static int tabScrollView = 2131363431;
        public static int watchBtn = 2131364044;
        public static int star1 = 2131363377;
        public static int star2 = 2131363378;
        public static int star3 = 2131363379;
        public static int star4 = 2131363380;
        public static int star5 = 2131363381;
        public static int episodeNumber = 2131362326;
        public static int vipTag = 2131363999;
        public static int vipTxtBg = 2131364001;
        public static int vipAlertInclude = 2131363989;
        public static int vipAlertOverlay = 2131363990;
        public static int vipAlertPanel = 2131363991;
        public static int vipCloseIv = 2131363994;
        public static int vipTitleTv = 2131364000;
        public static int vipCoverIv = 2131363995;
        public static int vipEpisodeCountTv = 2131363996;
        public static int vipRatingTv = 2131363997;
        public static int vipVideoTitleTv = 2131364002;
        public static int vipBuyTextTv = 2131363993;
        public static int vipBuyBtn = 2131363992;
    }

    public static final class anim {
        private anim() {}
        public static int dialog_enter_bottom = 2130772006;
        public static int dialog_exit_bottom = 2130772007;
    }

    public static final class color {
        private color() {}
        public static int bg_page = 2131099695;
        public static int bg_card = 2131099693;
        public static int bg_surface = 2131099696;
        public static int border = 2131099698;
        public static int border_light = 2131099700;
        public static int text_primary = 2131100646;
        public static int text_secondary = 2131100647;
        public static int text_hint = 2131100644;
        public static int tag_bg_selected = 2131100633;
    }

    public static final class style {
        private style() {}
        public static int DialogStyle = 2131951917;
        public static int DialogBottomAnimation = 2131951916;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_back = 2131689474;
        public static int ic_close = 2131689475;
        public static int ic_loading_bg = 2131689480;
        public static int ic_play_white = 2131689482;
        public static int ic_trailer_thumb = 2131689483;
        public static int micro_more = 2131689487;
        public static int vip_bg = 2131689488;
    }
}
