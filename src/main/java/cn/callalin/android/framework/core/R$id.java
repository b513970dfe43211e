/*
 * Holds a flat table of named int constants that other code reads by name, with no methods, no
 * instance state and no logic that runs. Each field is a public static final int set from an int
 * literal, so Java treats it as a constant variable: a class that reads one gets the number copied
 * in when that class is built, instead of looking it up here. A changed number here therefore only
 * reaches callers that are rebuilt against this table. The order of the declarations has no effect
 * on any value.
 */
package cn.callalin.android.framework.core;

/**
 * Being final, the class cannot be extended. With no constructor declared, Java gives it a public
 * no-argument one, but an instance would hold nothing, because every member is static. Since every
 * value is a compile-time constant, these names can also be used as case labels in a switch
 * statement, which a field set at run time could not.
 */
public final class R$id {
    /**
     * Horizontal and Vertical are the only names in the table that begin with a capital letter,
     * and Java names are case-sensitive, so they must be written exactly so. Every literal here
     * has ten digits and begins with 2131, so each fits in a positive int. For example, 2147483647
     * minus 2131558473 leaves 15925174 of headroom.
     */
    public static final int Horizontal = 2131558473;
    public static final int Vertical = 2131558474;
    public static final int account = 2131558591;
    public static final int account_arrow_right = 2131558592;
    public static final int account_text = 2131558593;
    /**
     * action and action0 are separate constants with different values (2131558756 and 2131558912).
     * The trailing digit is part of the name and does not index into anything.
     */
    public static final int action = 2131558756;
    public static final int action0 = 2131558912;
    public static final int action_bar = 2131558540;
    public static final int action_bar_activity_content = 2131558400;
    public static final int action_bar_container = 2131558539;
    public static final int action_bar_root = 2131558535;
    public static final int action_bar_spinner = 2131558401;
    public static final int action_bar_subtitle = 2131558510;
    public static final int action_bar_title = 2131558509;
    public static final int action_context_bar = 2131558541;
    public static final int action_divider = 2131558916;
    public static final int action_menu_divider = 2131558402;
    public static final int action_menu_presenter = 2131558403;
    public static final int action_mode_bar = 2131558537;
    public static final int action_mode_bar_stub = 2131558536;
    public static final int action_mode_close_button = 2131558511;
    public static final int activity_chooser_view_content = 2131558512;
    public static final int add_view = 2131558862;
    public static final int album_view = 2131558838;
    public static final int alertTitle = 2131558524;
    public static final int alert_content = 2131559075;
    public static final int alert_title = 2131559074;
    public static final int always = 2131558480;
    public static final int appeal_qq = 2131558571;
    public static final int appeal_qq_layout = 2131558570;
    public static final int appuser = 2131558741;
    public static final int avatar = 2131558881;
    public static final int avatar_view = 2131558850;
    public static final int back = 2131558624;
    public static final int badge_count = 2131558873;
    public static final int badge_red = 2131558874;
    public static final int banner = 2131558879;
    /**
     * base_x_recycler_view spells the words with underscores between them. Further down,
     * x_recycler_view_footer_tv and x_recyclerview_header_content spell them differently, so names
     * must be copied exactly rather than assumed from a pattern.
     */
    public static final int base_x_recycler_view = 2131559101;
    public static final int beginning = 2131558478;
    public static final int bell_icon = 2131558876;
    public static final int both = 2131558490;
    public static final int bottom = 2131558454;
    public static final int bottom_btn = 2131558698;
    public static final int bottom_image = 2131558714;
    public static final int bottom_layout = 2131558863;
    public static final int bottom_view = 2131558845;
    public static final int btn_appuser = 2131558742;
    public static final int btn_back = 2131558634;
    public static final int btn_browser_back = 2131558703;
    public static final int btn_browser_close = 2131558704;
    public static final int btn_browser_option = 2131558705;
    public static final int btn_cancel = 2131558607;
    public static final int btn_close = 2131558710;
    public static final int btn_complete = 2131559031;
    public static final int btn_copy = 2131558717;
    public static final int btn_detail = 2131558712;
    public static final int btn_determine = 2131558641;
    public static final int btn_image_select = 2131558636;
    public static final int btn_left = 2131559070;
    public static final int btn_lingdang = 2131558875;
    public static final int btn_log_level = 2131558746;
    public static final int btn_mucangid = 2131558744;
    public static final int btn_name = 2131558880;
    public static final int btn_ok = 2131558563;
    public static final int btn_photo_album = 2131558642;
    public static final int btn_refresh = 2131558719;
    public static final int btn_resend_input = 2131558578;
    public static final int btn_resend_show = 2131558597;
    public static final int btn_right = 2131559071;
    public static final int btn_select_city = 2131558739;
    public static final int btn_share = 2131558728;
    public static final int btn_submit_city = 2131558740;
    public static final int btn_view_modules = 2131558735;
    public static final int btn_view_objects = 2131558734;
    /**
     * Two button prefixes occur side by side, btn_ (as in btn_ok) and button (button1, button2,
     * button_back). Neither is an alias of the other, and each name carries its own value.
     */
    public static final int button1 = 2131559076;
    public static final int button2 = 2131559077;
    public static final int buttonPanel = 2131558519;
    public static final int button_back = 2131558836;
    public static final int call_phone_main = 2131558688;
    public static final int can_not_login = 2131558572;
    public static final int cancel = 2131558682;
    public static final int cancel_action = 2131558913;
    public static final int captcha = 2131558616;
    public static final int captcha_clear = 2131558605;
    public static final int captcha_code = 2131558621;
    public static final int captcha_container = 2131558617;
    public static final int captcha_divider = 2131558622;
    public static final int captcha_error = 2131558619;
    public static final int captcha_input = 2131558606;
    public static final int captcha_label = 2131558620;
    public static final int captcha_progress = 2131558618;
    public static final int captcha_refresh = 2131558604;
    public static final int captcha_view = 2131558601;
    public static final int cb_select = 2131558646;
    public static final int center = 2131558455;
    public static final int center_horizontal = 2131558456;
    public static final int center_text = 2131558573;
    public static final int center_vertical = 2131558457;
    public static final int change_mobile = 2131558600;
    public static final int chat = 2131558884;
    public static final int check = 2131558638;
    /**
     * check_box and checkbox, on the next line, differ only by an underscore and hold different
     * values (2131558650 and 2131558532). A reference that adds or drops the underscore still
     * compiles, but it names the other constant.
     */
    public static final int check_box = 2131558650;
    public static final int checkbox = 2131558532;
    public static final int chk_box_item = 2131559069;
    public static final int choice_list = 2131559067;
    public static final int chronometer = 2131558918;
    public static final int clamp = 2131558499;
    public static final int cities = 2131559015;
    public static final int city_code = 2131558736;
    public static final int city_flow_layout = 2131559017;
    public static final int city_item = 2131559023;
    public static final int city_latitude = 2131558738;
    public static final int city_longitude = 2131558737;
    public static final int city_name = 2131558689;
    public static final int clean_im = 2131558844;
    public static final int clean_message_list = 2131558843;
    public static final int clip_horizontal = 2131558469;
    public static final int clip_vertical = 2131558470;
    public static final int club_name = 2131558886;
    public static final int code_input = 2131558582;
    public static final int code_input_clear = 2131558581;
    public static final int code_panel_bg = 2131558580;
    public static final int code_view = 2131558854;
    public static final int collapseActionView = 2131558481;
    public static final int common_fragment_listview = 2131559100;
    public static final int common_pull_to_refresh_list = 2131558405;
    public static final int confirm = 2131558846;
    public static final int container = 2131558819;
    public static final int container_view = 2131558848;
    public static final int content = 2131558711;
    public static final int contentPanel = 2131558525;
    public static final int copy_layout = 2131558716;
    public static final int custom = 2131558487;
    public static final int customPanel = 2131558530;
    public static final int daijia_dialog_btn1 = 2131558690;
    public static final int daijia_dialog_driver = 2131558691;
    public static final int daijia_dialog_tv = 2131558692;
    public static final int debug_off = 2131558730;
    public static final int debug_on = 2131558729;
    public static final int decor_content_parent = 2131558538;
    public static final int default_activity_button = 2131558515;
    public static final int del_content = 2131558708;
    public static final int description = 2131558701;
    public static final int design_menu_item_action_area = 2131558753;
    public static final int design_menu_item_action_area_stub = 2131558752;
    public static final int design_menu_item_text = 2131558751;
    public static final int design_navigation_view = 2131558750;
    public static final int disableHome = 2131558440;
    public static final int disabled = 2131558491;
    public static final int distance = 2131558829;
    public static final int divider = 2131558683;
    public static final int divider_scan = 2131558893;
    public static final int edit_query = 2131558542;
    public static final int edit_url = 2131558731;
    /**
     * empty_view is separate from ui_framework__empty_view further down (2131558871 and
     * 2131559109). Choosing the wrong one compiles without complaint but yields a different
     * number.
     */
    public static final int empty_view = 2131558871;
    public static final int end = 2131558458;
    public static final int end_padder = 2131558921;
    public static final int enterAlways = 2131558447;
    public static final int enterAlwaysCollapsed = 2131558448;
    public static final int error_view = 2131558603;
    public static final int exitUntilCollapsed = 2131558449;
    public static final int expand_activities_button = 2131558513;
    public static final int expanded_menu = 2131558531;
    public static final int eye_image = 2131558561;
    public static final int fill = 2131558471;
    public static final int fill_horizontal = 2131558472;
    public static final int fill_vertical = 2131558459;
    public static final int finished_text = 2131558599;
    public static final int firstItem = 2131558488;
    public static final int fixed = 2131558485;
    public static final int fl_inner = 2131559064;
    public static final int flip = 2131558497;
    /**
     * focus and focused are distinct constants whose values happen to sit next to each other
     * (2131558832 and 2131558833). Nothing in this class ties one value to the other.
     */
    public static final int focus = 2131558832;
    public static final int focused = 2131558833;
    public static final int footer_info = 2131559082;
    public static final int footer_progressbar = 2131559081;
    /**
     * fragment_container (2131558897) and ui_framework__fragment_container (2131558626) are
     * unrelated values, despite sharing the words after the prefix.
     */
    public static final int fragment_container = 2131558897;
    public static final int friends_image = 2131558868;
    public static final int friends_layout = 2131558867;
    public static final int friends_view = 2131558869;
    public static final int from = 2131558883;
    public static final int gender = 2131558828;
    public static final int gender_view = 2131558852;
    public static final int gift_webview = 2131558699;
    public static final int gps_locating_header = 2131559027;
    public static final int gps_locating_row = 2131559028;
    public static final int gridview = 2131558406;
    public static final int guide_cover = 2131558860;
    public static final int header_title = 2131559016;
    public static final int home = 2131558407;
    public static final int homeAsUp = 2131558441;
    public static final int horizontal_scrollview = 2131559025;
    public static final int html_small_back_btn = 2131558697;
    public static final int icon = 2131558517;
    public static final int icon_wrapper = 2131558872;
    public static final int ifRoom = 2131558482;
    public static final int image = 2131558514;
    public static final int image_360_party_icon = 2131558723;
    public static final int image_official_icon = 2131558727;
    public static final int imageview = 2131558647;
    public static final int index_view = 2131558857;
    public static final int indicator = 2131558858;
    public static final int info = 2131558920;
    public static final int initTab = 2131558489;
    public static final int item_title = 2131559021;
    public static final int item_touch_helper_previous_elevation = 2131558408;
    public static final int iv_back = 2131558841;
    public static final int iv_icon = 2131558899;
    public static final int iv_image = 2131558643;
    public static final int iv_share_channel = 2131558720;
    public static final int j_listview_footer = 2131559095;
    public static final int j_listview_header = 2131559059;
    public static final int last_refresh_time = 2131559093;
    public static final int layout_check_box = 2131558649;
    public static final int left = 2131558460;
    public static final int letter_index_bar = 2131559030;
    public static final int line = 2131559022;
    public static final int line1 = 2131558917;
    public static final int line3 = 2131558919;
    public static final int lingdang = 2131558877;
    public static final int list = 2131558754;
    public static final int listMode = 2131558437;
    public static final int list_item = 2131558516;
    public static final int list_view = 2131558653;
    public static final int ll_top = 2131558849;
    public static final int load_layout = 2131559080;
    public static final int load_more_foot_progress = 2131559089;
    public static final int load_more_progress = 2131559096;
    public static final int load_more_text = 2131559097;
    public static final int loading_progress = 2131559072;
    public static final int loading_title = 2131559073;
    public static final int loading_view = 2131559083;
    public static final int locating = 2131559019;
    public static final int location_result = 2131559020;
    public static final int log_level_edit = 2131558745;
    public static final int login_by_account = 2131558585;
    public static final int login_qq = 2131558574;
    public static final int login_wechat = 2131558575;
    public static final int ltr = 2131558476;
    public static final int lv_share_channel = 2131558715;
    public static final int manualOnly = 2131558492;
    public static final int mask_qq_login = 2131558613;
    public static final int mask_title = 2131558612;
    public static final int mask_wechat_login = 2131558614;
    public static final int media_actions = 2131558915;
    public static final int message = 2131558681;
    /**
     * message__icon_view is spelled with a double underscore. This class declares no
     * single-underscore spelling, so R$id.message_icon_view would fail to compile.
     */
    public static final int message__icon_view = 2131558878;
    public static final int message_image = 2131558865;
    public static final int message_layout = 2131558864;
    public static final int message_view = 2131558866;
    public static final int middle = 2131558479;
    public static final int mini = 2131558475;
    public static final int mirror = 2131558500;
    public static final int mucangid = 2131558743;
    public static final int multiply = 2131558464;
    public static final int my_code = 2131558822;
    public static final int name = 2131558827;
    public static final int name_view = 2131558851;
    public static final int navigation_header_container = 2131558749;
    public static final int net_error = 2131559085;
    public static final int net_error_view = 2131559084;
    public static final int never = 2131558483;
    public static final int new_password = 2131558562;
    public static final int new_password_eye = 2131558560;
    public static final int new_password_panel_bg = 2131558559;
    public static final int nickname = 2131558882;
    public static final int no_friends = 2131558859;
    public static final int no_result_image = 2131559078;
    public static final int no_result_title = 2131559079;
    public static final int none = 2131558442;
    public static final int normal = 2131558438;
    public static final int ok = 2131558684;
    public static final int old_password = 2131558558;
    public static final int old_password_clear = 2131558557;
    public static final int old_password_panel_bg = 2131558556;
    public static final int pager_indicator = 2131559103;
    public static final int panel_360_party = 2131558722;
    public static final int panel_input_username = 2131558577;
    public static final int panel_official = 2131558726;
    public static final int panel_show_username = 2131558596;
    public static final int parallax = 2131558452;
    public static final int parentPanel = 2131558521;
    public static final int password = 2131558566;
    public static final int password_arrow_right = 2131558594;
    public static final int password_clear = 2131558565;
    public static final int password_eye = 2131558590;
    public static final int password_panel_bg = 2131558564;
    public static final int password_text = 2131558595;
    public static final int phone = 2131558685;
    public static final int phone_login = 2131558615;
    public static final int pin = 2131558453;
    public static final int place_view = 2131558853;
    public static final int preview_view = 2131558834;
    public static final int progress = 2131558608;
    /**
     * progress_bar and progressbar, a few lines below, differ only by the underscore and hold
     * different values (2131558700 and 2131558824). The same holds for progress, progress_view and
     * progress_loading_view, which each have their own number.
     */
    public static final int progress_bar = 2131558700;
    public static final int progress_circular = 2131558412;
    public static final int progress_horizontal = 2131558413;
    /**
     * progress_loading_view (2131558803) is a different constant from
     * ui_framework__progress_loading_view (2131559112). Code reading one will not see the other's
     * number.
     */
    public static final int progress_loading_view = 2131558803;
    public static final int progress_view = 2131558602;
    public static final int progressbar = 2131558824;
    public static final int provinces = 2131559029;
    public static final int pullDownFromTop = 2131558493;
    public static final int pullFromEnd = 2131558494;
    public static final int pullFromStart = 2131558495;
    public static final int pullUpFromBottom = 2131558496;
    public static final int pull_to_refresh_image = 2131559061;
    public static final int pull_to_refresh_progress = 2131559060;
    public static final int pull_to_refresh_slogan = 2131558414;
    public static final int pull_to_refresh_static_image = 2131559065;
    public static final int pull_to_refresh_sub_text = 2131559066;
    public static final int pull_to_refresh_text = 2131559062;
    public static final int pull_to_refresh_updated_at = 2131559063;
    public static final int qudao = 2131558733;
    public static final int radio = 2131558534;
    public static final int recommend_friends_list = 2131558823;
    public static final int refresh_image = 2131559094;
    public static final int refresh_layout = 2131558718;
    public static final int refresh_status_textview = 2131559092;
    public static final int reg_agreement = 2131558584;
    public static final int reg_text = 2131558583;
    public static final int reg_username_show = 2131558598;
    public static final int relocate = 2131559018;
    public static final int remember_password = 2131558588;
    public static final int remember_username = 2131558587;
    public static final int repeat = 2131558501;
    public static final int reply = 2131558888;
    public static final int reply_container = 2131558887;
    public static final int retry_text = 2131558804;
    public static final int right = 2131558461;
    public static final int rl_title = 2131558896;
    public static final int root = 2131558693;
    public static final int root_view = 2131558840;
    public static final int rotate = 2131558498;
    public static final int rtl = 2131558477;
    public static final int scan = 2131558821;
    public static final int screen = 2131558465;
    public static final int scroll = 2131558450;
    public static final int scrollIndicatorDown = 2131558529;
    public static final int scrollIndicatorUp = 2131558526;
    /**
     * scrollView and scrollview, two lines below, differ only in the case of one letter and hold
     * different values (2131558527 and 2131558415). Both compile, so a wrong letter silently
     * selects the other value.
     */
    public static final int scrollView = 2131558527;
    public static final int scrollable = 2131558486;
    public static final int scrollview = 2131558415;
    public static final int search_badge = 2131558544;
    public static final int search_bar = 2131558543;
    public static final int search_button = 2131558545;
    public static final int search_close_btn = 2131558550;
    public static final int search_edit_frame = 2131558546;
    public static final int search_go_btn = 2131558552;
    public static final int search_layout = 2131559086;
    public static final int search_mag_icon = 2131558547;
    public static final int search_plate = 2131558548;
    public static final int search_src_text = 2131558549;
    public static final int search_voice_btn = 2131558553;
    public static final int section_header = 2131558759;
    public static final int select_dialog_listview = 2131558554;
    public static final int selected_cities_content = 2131559026;
    public static final int selected_cities_info = 2131559024;
    public static final int send_sms = 2131558686;
    public static final int share_btn = 2131558801;
    public static final int share_cancel = 2131559038;
    public static final int share_qq_friend = 2131559036;
    public static final int share_qq_weibo = 2131559037;
    public static final int share_qzone = 2131559035;
    public static final int share_sina_weibo = 2131559034;
    public static final int share_view = 2131558855;
    public static final int share_weixin = 2131559033;
    public static final int share_weixin_moment = 2131559032;
    public static final int shortcut = 2131558533;
    public static final int showCustom = 2131558443;
    public static final int showHome = 2131558444;
    public static final int showTitle = 2131558445;
    public static final int size = 2131558758;
    public static final int snackbar_action = 2131558748;
    public static final int snackbar_text = 2131558747;
    public static final int snap = 2131558451;
    public static final int spacer = 2131558520;
    public static final int split_action_bar = 2131558416;
    public static final int src_atop = 2131558466;
    public static final int src_in = 2131558467;
    public static final int src_over = 2131558468;
    public static final int start = 2131558462;
    public static final int status = 2131558755;
    public static final int status_bar_latest_event_content = 2131558914;
    public static final int step1_panel = 2131558586;
    public static final int step2_panel = 2131558589;
    public static final int submit_area = 2131558551;
    public static final int swipe_container = 2131558870;
    public static final int tabMode = 2131558439;
    public static final int tab_bubble = 2131559113;
    public static final int tabs = 2131558796;
    public static final int text = 2131558609;
    public static final int text1 = 2131558889;
    public static final int text2 = 2131558890;
    public static final int text3 = 2131558891;
    public static final int textSpacerNoButtons = 2131558528;
    public static final int text_360_party_main = 2131558724;
    public static final int text_360_party_sub = 2131558725;
    public static final int text_of_list = 2131559068;
    public static final int textview_title = 2131558837;
    public static final int theme_view = 2131558856;
    public static final int third_login_mask = 2131558576;
    public static final int time = 2131558757;
    public static final int title = 2131558518;
    public static final int title_bar = 2131558555;
    public static final int title_bar_center = 2131558611;
    public static final int title_bar_layout = 2131558820;
    public static final int title_bar_left = 2131558610;
    public static final int title_content = 2131558623;
    public static final int title_template = 2131558523;
    public static final int title_view = 2131558861;
    public static final int toast_info = 2131559087;
    public static final int top = 2131558463;
    public static final int topPanel = 2131558522;
    public static final int topic_content = 2131558831;
    public static final int topic_icon = 2131558830;
    public static final int topic_main = 2131558885;
    public static final int topic_number = 2131558826;
    public static final int topic_number_layout = 2131558825;
    public static final int top_image = 2131558713;
    public static final int top_panel = 2131558702;
    public static final int top_title = 2131558706;
    public static final int top_view = 2131558847;
    public static final int torch_view = 2131558839;
    public static final int triangle = 2131558507;
    public static final int tv_check_text = 2131558639;
    public static final int tv_content = 2131558898;
    public static final int tv_count = 2131558645;
    public static final int tv_image_count = 2131558635;
    public static final int tv_my_code = 2131558895;
    public static final int tv_name = 2131558644;
    public static final int tv_open_black = 2131558894;
    public static final int tv_photo_name = 2131558651;
    public static final int tv_scan = 2131558892;
    public static final int tv_share_channel = 2131558721;
    public static final int tv_title = 2131558842;
    public static final int tv_title_count = 2131558640;
    /**
     * The ui_framework__ names use a double underscore after the prefix. Several of them share the
     * rest of their name with an unprefixed field (empty_view, fragment_container,
     * progress_loading_view), but the prefixed and unprefixed fields are always separate constants
     * with their own values.
     */
    public static final int ui_framework__base_title_container = 2131559098;
    public static final int ui_framework__bottom_view = 2131559104;
    public static final int ui_framework__card_presenter = 2131558418;
    public static final int ui_framework__card_type = 2131558419;
    public static final int ui_framework__card_type_footer = 2131558420;
    public static final int ui_framework__card_type_header = 2131558421;
    public static final int ui_framework__card_type_notype = 2131558422;
    public static final int ui_framework__common_title_view_left_button = 2131559107;
    public static final int ui_framework__common_title_view_left_container = 2131559106;
    public static final int ui_framework__common_title_view_right_container = 2131559108;
    public static final int ui_framework__common_title_view_title = 2131559105;
    public static final int ui_framework__empty_view = 2131559109;
    public static final int ui_framework__empty_view_image = 2131559110;
    public static final int ui_framework__empty_view_text = 2131559111;
    public static final int ui_framework__fragment_container = 2131558626;
    public static final int ui_framework__header_presenter = 2131558423;
    public static final int ui_framework__header_type = 2131558424;
    public static final int ui_framework__progress_loading_view = 2131559112;
    public static final int ui_framework__tag_model = 2131558425;
    public static final int ui_framework__title_shadow = 2131559099;
    public static final int underline = 2131558508;
    public static final int up = 2131558426;
    public static final int url_content = 2131558709;
    public static final int url_content_root = 2131558707;
    public static final int url_ok = 2131558732;
    public static final int useLogo = 2131558446;
    public static final int username = 2131558569;
    public static final int username_clear = 2131558568;
    public static final int username_input = 2131558579;
    public static final int username_panel_bg = 2131558567;
    public static final int verify_error = 2131558687;
    public static final int view_album = 2131558652;
    public static final int view_bg = 2131558648;
    public static final int view_offset_helper = 2131558427;
    public static final int viewfinder_view = 2131558835;
    /**
     * view_pager and viewpager, two lines below, are different constants (2131558797 and
     * 2131558637). Only the underscore tells them apart in source.
     */
    public static final int view_pager = 2131558797;
    public static final int view_stub = 2131559102;
    public static final int viewpager = 2131558637;
    /**
     * web_view and webview, two lines below, differ only by the underscore and hold different
     * values (2131558696 and 2131558428). web_view_container and webview_progress are further
     * separate names, each with its own number.
     */
    public static final int web_view = 2131558696;
    public static final int web_view_container = 2131558695;
    public static final int webview = 2131558428;
    public static final int webview_progress = 2131558694;
    public static final int withText = 2131558484;
    public static final int wrap_content = 2131558506;
    /**
     * x_recycler_view_footer_tv joins the words with underscores, while the two names after it
     * write recyclerview as one word. The spelling must match exactly for a reference to compile.
     */
    public static final int x_recycler_view_footer_tv = 2131559088;
    public static final int x_recyclerview_header_content = 2131559090;
    public static final int x_recyclerview_header_text = 2131559091;
}
