package com.pelnelix.itour;

public final class R {

    public static final class attr {
        public static final int adSize = 2130771969;
        public static final int adSizes = 2130771970;
        public static final int adUnitId = 2130771971;
        public static final int appTheme = 2130771991;
        public static final int buyButtonAppearance = 2130771998;
        public static final int buyButtonHeight = 2130771995;
        public static final int buyButtonText = 2130771997;
        public static final int buyButtonWidth = 2130771996;
        public static final int cameraBearing = 2130771976;
        public static final int cameraTargetLat = 2130771977;
        public static final int cameraTargetLng = 2130771978;
        public static final int cameraTilt = 2130771979;
        public static final int cameraZoom = 2130771980;
        public static final int circleCrop = 2130771974;
        public static final int environment = 2130771992;
        public static final int extraInformation = 2130771968;
        public static final int fragmentMode = 2130771994;
        public static final int fragmentStyle = 2130771993;
        public static final int imageAspectRatio = 2130771973;
        public static final int imageAspectRatioAdjust = 2130771972;
        public static final int liteMode = 2130771981;
        public static final int mapType = 2130771975;
        public static final int maskedWalletDetailsBackground = 2130772001;
        public static final int maskedWalletDetailsButtonBackground = 2130772003;
        public static final int maskedWalletDetailsButtonTextAppearance = 2130772002;
        public static final int maskedWalletDetailsHeaderTextAppearance = 2130772000;
        public static final int maskedWalletDetailsLogoImageType = 2130772005;
        public static final int maskedWalletDetailsLogoTextColor = 2130772004;
        public static final int maskedWalletDetailsTextAppearance = 2130771999;
        public static final int uiCompass = 2130771982;
        public static final int uiMapToolbar = 2130771990;
        public static final int uiRotateGestures = 2130771983;
        public static final int uiScrollGestures = 2130771984;
        public static final int uiTiltGestures = 2130771985;
        public static final int uiZoomControls = 2130771986;
        public static final int uiZoomGestures = 2130771987;
        public static final int useViewLifecycle = 2130771988;
        public static final int zOrderOnTop = 2130771989;
    }

    public static final class color {
        public static final int actionbar_text_color = 2131165216;
        public static final int background_color = 2131165209;
        public static final int button_selection_color = 2131165207;
        public static final int common_action_bar_splitter = 2131165193;
        public static final int common_signin_btn_dark_text_default = 2131165184;
        public static final int common_signin_btn_dark_text_disabled = 2131165186;
        public static final int common_signin_btn_dark_text_focused = 2131165187;
        public static final int common_signin_btn_dark_text_pressed = 2131165185;
        public static final int common_signin_btn_default_background = 2131165192;
        public static final int common_signin_btn_light_text_default = 2131165188;
        public static final int common_signin_btn_light_text_disabled = 2131165190;
        public static final int common_signin_btn_light_text_focused = 2131165191;
        public static final int common_signin_btn_light_text_pressed = 2131165189;
        public static final int common_signin_btn_text_dark = 2131165226;
        public static final int common_signin_btn_text_light = 2131165227;
        public static final int panel_color = 2131165221;
        public static final int seekbar_background = 2131165217;
        public static final int seekbar_fill = 2131165218;
        public static final int tab_background_selected_color = 2131165212;
        public static final int tab_background_unselected_color = 2131165211;
        public static final int tab_divider_color = 2131165214;
        public static final int tab_stroke_selected_color = 2131165213;
        public static final int transparent = 2131165208;
        public static final int wallet_bright_foreground_disabled_holo_light = 2131165199;
        public static final int wallet_bright_foreground_holo_dark = 2131165194;
        public static final int wallet_bright_foreground_holo_light = 2131165200;
        public static final int wallet_dim_foreground_disabled_holo_dark = 2131165196;
        public static final int wallet_dim_foreground_holo_dark = 2131165195;
        public static final int wallet_dim_foreground_inverse_disabled_holo_dark = 2131165198;
        public static final int wallet_dim_foreground_inverse_holo_dark = 2131165197;
        public static final int wallet_highlighted_text_holo_dark = 2131165204;
        public static final int wallet_highlighted_text_holo_light = 2131165203;
        public static final int wallet_hint_foreground_holo_dark = 2131165202;
        public static final int wallet_hint_foreground_holo_light = 2131165201;
        public static final int wallet_holo_blue_light = 2131165205;
        public static final int wallet_link_text_light = 2131165206;
        public static final int wallet_primary_text_holo_light = 2131165228;
        public static final int wallet_secondary_text_holo_dark = 2131165229;
        public static final int tab_text_color = 2131165215;
        public static final int tab_stroke_unselected_color = 2131165219;
        public static final int text_color = 2131165220;
        public static final int theme_color = 2131165210;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296256;
    }

    public static final class drawable {
        public static final int ab_solid = 2130837504;
        public static final int background = 2130837530;
        public static final int bg = 2130837533;
        public static final int bordered_transparent_background = 2130837536;
        public static final int button_background_statelist = 2130837540;
        public static final int common_full_open_on_phone = 2130837552;
        public static final int common_ic_googleplayservices = 2130837553;
        public static final int common_signin_btn_icon_dark = 2130837554;
        public static final int common_signin_btn_icon_disabled_dark = 2130837555;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837556;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837557;
        public static final int common_signin_btn_icon_disabled_light = 2130837558;
        public static final int common_signin_btn_icon_focus_dark = 2130837559;
        public static final int common_signin_btn_icon_focus_light = 2130837560;
        public static final int common_signin_btn_icon_light = 2130837561;
        public static final int common_signin_btn_icon_normal_dark = 2130837562;
        public static final int common_signin_btn_icon_normal_light = 2130837563;
        public static final int common_signin_btn_icon_pressed_dark = 2130837564;
        public static final int common_signin_btn_icon_pressed_light = 2130837565;
        public static final int common_signin_btn_text_dark = 2130837566;
        public static final int common_signin_btn_text_disabled_dark = 2130837567;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837568;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837569;
        public static final int common_signin_btn_text_disabled_light = 2130837570;
        public static final int common_signin_btn_text_focus_dark = 2130837571;
        public static final int common_signin_btn_text_focus_light = 2130837572;
        public static final int common_signin_btn_text_light = 2130837573;
        public static final int common_signin_btn_text_normal_dark = 2130837574;
        public static final int common_signin_btn_text_normal_light = 2130837575;
        public static final int common_signin_btn_text_pressed_dark = 2130837576;
        public static final int common_signin_btn_text_pressed_light = 2130837577;
        public static final int container_dropshadow = 2130837579;
        public static final int dropdown_background_statelist = 2130837583;
        public static final int fb_connect = 2130837591;
        public static final int flag = 2130837592;
        public static final int flickr_connect = 2130837594;
        public static final int ic_launcher = 2130837606;
        public static final int ic_logo = 2130837607;
        public static final int ic_plusone_medium_off_client = 2130837608;
        public static final int ic_plusone_small_off_client = 2130837609;
        public static final int ic_plusone_standard_off_client = 2130837610;
        public static final int ic_plusone_tall_off_client = 2130837611;
        public static final int icons_background = 2130837617;
        public static final int info_connect = 2130837618;
        public static final int linkedin_connect = 2130837622;
        public static final int location_map = 2130837623;
        public static final int logo = 2130837625;
        public static final int main_pic = 2130837628;
        public static final int map_toggle = 2130837632;
        public static final int max = 2130837634;
        public static final int min = 2130837637;
        public static final int next = 2130837640;
        public static final int pinterest_connect = 2130837654;
        public static final int powered_by_google_dark = 2130837659;
        public static final int powered_by_google_light = 2130837660;
        public static final int prev = 2130837661;
        public static final int seekbardrawable = 2130837668;
        public static final int splashimg = 2130837671;
        public static final int tab_focused = 2130837674;
        public static final int tab_indicator = 2130837675;
        public static final int tab_pressed = 2130837676;
        public static final int tab_selected = 2130837677;
        public static final int tab_selected_app = 2130837678;
        public static final int tab_selected_focused_app = 2130837679;
        public static final int tab_selected_focused_holo = 2130837680;
        public static final int tab_selected_holo = 2130837681;
        public static final int tab_selected_pressed_app = 2130837682;
        public static final int tab_selected_pressed_holo = 2130837683;
        public static final int tab_unselected = 2130837684;
        public static final int tab_unselected_app = 2130837685;
        public static final int tab_unselected_focused_app = 2130837686;
        public static final int tab_unselected_focused_holo = 2130837687;
        public static final int tab_unselected_holo = 2130837688;
        public static final int tab_unselected_pressed_app = 2130837689;
        public static final int tab_unselected_pressed_holo = 2130837690;
        public static final int twitter_connect = 2130837700;
        public static final int upper_icon = 2130837701;
        public static final int web_connect = 2130837703;
        public static final int youtube_connect = 2130837708;
        public static final int pageindicator = 2130837644;
        public static final int pause_button = 2130837647;
        public static final int play_button = 2130837656;
        public static final int top_bar_background = 2130837692;
    }

    public static final class id {
        public static final int ITWayPointDetailFragment = 2131427377;
        public static final int adjust_height = 2131427328;
        public static final int adjust_width = 2131427329;
        public static final int book_now = 2131427344;
        public static final int buyButton = 2131427340;
        public static final int buy_now = 2131427345;
        public static final int buy_with_google = 2131427346;
        public static final int classic = 2131427348;
        public static final int donate_with_google = 2131427347;
        public static final int dummy = 2131427403;
        public static final int editText1 = 2131427411;
        public static final int editText2 = 2131427410;
        public static final int grayscale = 2131427349;
        public static final int holo_dark = 2131427335;
        public static final int holo_light = 2131427336;
        public static final int hybrid = 2131427331;
        public static final int imageView1 = 2131427409;
        public static final int imgLogo = 2131427430;
        public static final int imgPic = 2131427429;
        public static final int mapfragment = 2131427382;
        public static final int match_parent = 2131427342;
        public static final int monochrome = 2131427350;
        public static final int none = 2131427330;
        public static final int normal = 2131427332;
        public static final int production = 2131427337;
        public static final int sandbox = 2131427338;
        public static final int satellite = 2131427333;
        public static final int scrollView = 2131427444;
        public static final int selectionDetails = 2131427341;
        public static final int strict_sandbox = 2131427339;
        public static final int terrain = 2131427334;
        public static final int txtDescription = 2131427404;
        public static final int wrap_content = 2131427343;
        public static final int container = 2131427383;
        public static final int pager = 2131427376;
        public static final int seekBar = 2131427389;
        public static final int txtAudioIndex = 2131427443;
        public static final int btnNext = 2131427442;
        public static final int btnPrev = 2131427441;
        public static final int btnPlayPause = 2131427387;
        public static final int action_map = 2131427455;
        public static final int pagerContainer = 2131427440;
        public static final int txtAnnotation = 2131427439;
        public static final int linearLayout = 2131427438;
        public static final int txtNumTest = 2131427437;
        public static final int txtSubtitle = 2131427436;
        public static final int txtAudioTitle = 2131427434;
        public static final int txtTitle = 2131427374;
        public static final int imgVw = 2131427435;
        public static final int relativeLayout = 2131427432;
        public static final int txtTimer = 2131427433;
        public static final int socialContainer = 2131427431;
        public static final int listView = 2131427412;
        public static final int webDescription = 2131427445;
        public static final int textView = 2131427425;
        public static final int realtabcontent = 2131427426;
        public static final int imgSplash = 2131427428;
        public static final int maptoggle = 2131427454;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131230720;
    }

    public static final class layout {
        public static final int activity_itmain = 2130903042;
        public static final int dummy = 2130903052;
        public static final int list_item_layout = 2130903057;
        public static final int map_layout = 2130903061;
        public static final int tabs_layout = 2130903073;
        public static final int activity_itwaypoint = 2130903043;
        public static final int tab_layout = 2130903072;
        public static final int list_layout = 2130903058;
        public static final int tour_layout = 2130903075;
        public static final int waypoint_detail = 2130903079;
        public static final int waypoint_cell = 2130903078;
    }

    public static final class menu {
        public static final int dummy = 2131361794;
        public static final int itlist_ = 2131361800;
        public static final int itmain = 2131361801;
        public static final int itmain_ = 2131361802;
        public static final int itmap_ = 2131361803;
        public static final int itway_point_detail = 2131361804;
    }

    public static final class raw {
        public static final int dummy = 2130968592;
        public static final int gtm_analytics = 2130968593;
    }

    public static final class string {
        public static final int accept = 2131034115;
        public static final int action_settings = 2131034157;
        public static final int app_name = 2131034112;
        public static final int com_crashlytics_android_build_id = 2131034148;
        public static final int common_android_wear_notification_needs_update_text = 2131034122;
        public static final int common_android_wear_update_text = 2131034135;
        public static final int common_android_wear_update_title = 2131034133;
        public static final int common_google_play_services_enable_button = 2131034131;
        public static final int common_google_play_services_enable_text = 2131034130;
        public static final int common_google_play_services_enable_title = 2131034129;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131034124;
        public static final int common_google_play_services_install_button = 2131034128;
        public static final int common_google_play_services_install_text_phone = 2131034126;
        public static final int common_google_play_services_install_text_tablet = 2131034127;
        public static final int common_google_play_services_install_title = 2131034125;
        public static final int common_google_play_services_invalid_account_text = 2131034139;
        public static final int common_google_play_services_invalid_account_title = 2131034138;
        public static final int common_google_play_services_needs_enabling_title = 2131034123;
        public static final int common_google_play_services_network_error_text = 2131034137;
        public static final int common_google_play_services_network_error_title = 2131034136;
        public static final int common_google_play_services_notification_needs_installation_title = 2131034120;
        public static final int common_google_play_services_notification_needs_update_title = 2131034121;
        public static final int common_google_play_services_notification_ticker = 2131034119;
        public static final int common_google_play_services_unknown_issue = 2131034140;
        public static final int common_google_play_services_unsupported_text = 2131034142;
        public static final int common_google_play_services_unsupported_title = 2131034141;
        public static final int common_google_play_services_update_button = 2131034143;
        public static final int common_google_play_services_update_text = 2131034134;
        public static final int common_google_play_services_update_title = 2131034132;
        public static final int common_open_on_phone = 2131034146;
        public static final int common_signin_button_text = 2131034144;
        public static final int common_signin_button_text_long = 2131034145;
        public static final int crash_dialog_comment_prompt = 2131034155;
        public static final int crash_dialog_ok_toast = 2131034156;
        public static final int crash_dialog_text = 2131034154;
        public static final int crash_dialog_title = 2131034153;
        public static final int crash_notif_text = 2131034152;
        public static final int crash_notif_ticker_text = 2131034150;
        public static final int crash_notif_title = 2131034151;
        public static final int crash_toast_text = 2131034149;
        public static final int create_calendar_message = 2131034118;
        public static final int create_calendar_title = 2131034117;
        public static final int decline = 2131034116;
        public static final int hello_world = 2131034162;
        public static final int store_picture_message = 2131034114;
        public static final int store_picture_title = 2131034113;
        public static final int title_activity_itlist__fragment = 2131034164;
        public static final int title_activity_itmain__fragment = 2131034161;
        public static final int title_activity_itmap__fragment = 2131034163;
        public static final int title_activity_itway_point_detail = 2131034165;
        public static final int title_section1 = 2131034158;
        public static final int title_section2 = 2131034159;
        public static final int title_section3 = 2131034160;
        public static final int wallet_buy_button_place_holder = 2131034147;
        public static final int title = 2131034166;
        public static final int subtitle = 2131034167;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131099648;
        public static final int AppTheme = 2131099649;
        public static final int MyActionBar = 2131099655;
        public static final int MyDropDownNav = 2131099657;
        public static final int MyTheme_ActionBar_TitleTextStyle = 2131099656;
        public static final int Theme_IAPTheme = 2131099650;
        public static final int WalletFragmentDefaultButtonTextAppearance = 2131099653;
        public static final int WalletFragmentDefaultDetailsHeaderTextAppearance = 2131099652;
        public static final int WalletFragmentDefaultDetailsTextAppearance = 2131099651;
        public static final int WalletFragmentDefaultStyle = 2131099654;
    }

    public static final class styleable {
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_liteMode = 6;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 7;
        public static final int MapAttrs_uiMapToolbar = 15;
        public static final int MapAttrs_uiRotateGestures = 8;
        public static final int MapAttrs_uiScrollGestures = 9;
        public static final int MapAttrs_uiTiltGestures = 10;
        public static final int MapAttrs_uiZoomControls = 11;
        public static final int MapAttrs_uiZoomGestures = 12;
        public static final int MapAttrs_useViewLifecycle = 13;
        public static final int MapAttrs_zOrderOnTop = 14;
        public static final int MyCustomView_android_text = 1;
        public static final int MyCustomView_android_textColor = 0;
        public static final int MyCustomView_extraInformation = 2;
        public static final int WalletFragmentOptions_appTheme = 0;
        public static final int WalletFragmentOptions_environment = 1;
        public static final int WalletFragmentOptions_fragmentMode = 3;
        public static final int WalletFragmentOptions_fragmentStyle = 2;
        public static final int WalletFragmentStyle_buyButtonAppearance = 3;
        public static final int WalletFragmentStyle_buyButtonHeight = 0;
        public static final int WalletFragmentStyle_buyButtonText = 2;
        public static final int WalletFragmentStyle_buyButtonWidth = 1;
        public static final int WalletFragmentStyle_maskedWalletDetailsBackground = 6;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonBackground = 8;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance = 7;
        public static final int WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance = 5;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoImageType = 10;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoTextColor = 9;
        public static final int WalletFragmentStyle_maskedWalletDetailsTextAppearance = 4;
        public static final int[] AdsAttrs = {2130771969, 2130771970, 2130771971};
        public static final int[] LoadingImageView = {2130771972, 2130771973, 2130771974};
        public static final int[] MapAttrs = {2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990};
        public static final int[] MyCustomView = {android.R.attr.textColor, android.R.attr.text, 2130771968};
        public static final int[] WalletFragmentOptions = {2130771991, 2130771992, 2130771993, 2130771994};
        public static final int[] WalletFragmentStyle = {2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005};
    }
}
