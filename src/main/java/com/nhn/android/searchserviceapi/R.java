package com.nhn.android.searchserviceapi;

public final class R {

    public static final class drawable {
        public static final int bg_noti_box = 2130837606;
        public static final int btn_noti_back_normal = 2130837618;
        public static final int btn_noti_back_press = 2130837619;
        public static final int btn_noti_off = 2130837620;
        public static final int btn_noti_on = 2130837621;
        public static final int btn_noti_update_disable = 2130837622;
        public static final int btn_noti_update_normal = 2130837623;
        public static final int btn_noti_update_press = 2130837624;
        public static final int minibrowser_spinner_white_76 = 2130837951;
        public static final int naver_notice_arrow_normal = 2130837957;
        public static final int naver_notice_bg_promotion = 2130837958;
        public static final int naver_notice_bg_top_01 = 2130837959;
        public static final int naver_notice_bg_top_green = 2130837960;
        public static final int naver_notice_bg_top_green_new = 2130837961;
        public static final int naver_notice_body_btn_selector = 2130837962;
        public static final int naver_notice_btn02_focus = 2130837963;
        public static final int naver_notice_btn02_normal = 2130837964;
        public static final int naver_notice_btn02_select = 2130837965;
        public static final int naver_notice_btn_focused = 2130837966;
        public static final int naver_notice_btn_pressed = 2130837967;
        public static final int naver_notice_ico_event_1 = 2130837968;
        public static final int naver_notice_ico_event_2 = 2130837969;
        public static final int naver_notice_ico_minus = 2130837970;
        public static final int naver_notice_ico_n = 2130837971;
        public static final int naver_notice_ico_off_1 = 2130837972;
        public static final int naver_notice_ico_off_2 = 2130837973;
        public static final int naver_notice_ico_on_1 = 2130837974;
        public static final int naver_notice_ico_on_2 = 2130837975;
        public static final int naver_notice_ico_on_3 = 2130837976;
        public static final int naver_notice_ico_on_4 = 2130837977;
        public static final int naver_notice_promotion_btn_normal = 2130837978;
        public static final int naver_notice_selector_back_btn = 2130837979;
        public static final int naver_notice_selector_btn_archive_detail = 2130837980;
        public static final int naver_notice_selector_close_btn = 2130837981;
        public static final int naver_notice_selector_fwd_btn = 2130837982;
        public static final int naver_notice_show_btn_selector = 2130837983;
        public static final int naver_notice_title_back_btn_selector = 2130837984;
        public static final int naver_notice_webview_bottom = 2130837985;
        public static final int naver_notice_webview_progressbar = 2130837986;
        public static final int wheel_bg = 2130839077;
        public static final int wheel_val = 2130839078;
        public static final int ic_new4 = 2130837846;
    }

    public static final class id {
        public static final int message = 2131624113;
        public static final int naver_notice_show_button = 2131624432;
        public static final int naver_notice_title_back_button = 2131624427;
        public static final int naver_notice_title_card = 2131624431;
        public static final int naver_notice_title = 2131624434;
        public static final int naver_notice_type = 2131624433;
        public static final int naver_notice_date = 2131624435;
        public static final int naver_notice_body_area = 2131624436;
        public static final int naver_notice_body_text = 2131624437;
        public static final int naver_notice_body_button = 2131624438;
        public static final int navernotice_webview_eventlayout = 2131624439;
        public static final int notice_promotion_text = 2131624440;
        public static final int notice_close = 2131624441;
        public static final int webview_bottom = 2131624442;
        public static final int webview_backkey = 2131624443;
        public static final int webview_forwordkey = 2131624444;
        public static final int webview_gotoKey = 2131624445;
        public static final int webview_border = 2131624446;
        public static final int webview_endkey = 2131624447;
        public static final int web_holder = 2131624448;
        public static final int progress_bar = 2131624449;
        public static final int title_bg = 2131624450;
        public static final int webview_title = 2131624451;
        public static final int navernotice_webview = 2131624452;
        public static final int value = 2131624397;
        public static final int naver_notice_title_area = 2131624426;
        public static final int title = 2131624030;
        public static final int naver_notice_card = 2131624430;
        public static final int naver_notice_listview = 2131624428;
        public static final int naver_notice_empty_msg = 2131624429;
    }

    public static final class layout {
        public static final int navernoticeweb = 2130903173;
        public static final int naver_notice_webview_page = 2130903172;
        public static final int naver_notice_event_toolbar = 2130903166;
        public static final int wheel_text = 2130903267;
        public static final int naver_notice_webview_layout = 2130903170;
        public static final int naver_notice_minibrowser_toolbar2 = 2130903167;
        public static final int naver_notice_top_option_common = 2130903169;
        public static final int naver_notice_archive_activity = 2130903164;
        public static final int naver_notice_webview_layout2 = 2130903171;
        public static final int naver_notice_archive_list_item = 2130903165;
        public static final int minibrowser_video_loading_progress = 2130903161;
        public static final int js_dialog_prompt = 2130903146;
        public static final int naver_notice_top_green_bar = 2130903168;
    }

    public static final class string {
        public static final int minibrowser_loading_video = 2131165236;
        public static final int notice_close = 2131165237;
        public static final int notice_dont_show_agin_text = 2131165238;
        public static final int notice_list_check_details_by_button = 2131165239;
        public static final int notice_list_show_details = 2131165240;
        public static final int notice_list_upadte_latest_version = 2131165241;
        public static final int notice_list_using_latest_version = 2131165242;
        public static final int notice_msg_no_items = 2131165243;
        public static final int notice_msg_please_wait = 2131165244;
        public static final int notice_name = 2131165245;
        public static final int notice_popup_cancel = 2131165246;
        public static final int notice_popup_error_network = 2131165247;
        public static final int notice_popup_error_server_api = 2131165248;
        public static final int notice_popup_event_go = 2131165249;
        public static final int notice_popup_go = 2131165250;
        public static final int notice_popup_later = 2131165251;
        public static final int notice_popup_ok = 2131165252;
        public static final int notice_popup_update_now = 2131165253;
        public static final int notice_promotion_text = 2131165254;
        public static final int notice_type_event = 2131165255;
        public static final int notice_type_normal = 2131165256;
        public static final int notice_type_update = 2131165257;
        public static final int js_dialog_title = 2131167286;
        public static final int js_dialog_title_default = 2131167287;
        public static final int js_dialog_ok = 2131167285;
        public static final int js_dialog_cancel = 2131167284;
        public static final int js_dialog_before_unload_title = 2131167283;
        public static final int js_dialog_before_unload_negative_button = 2131167281;
        public static final int js_dialog_before_unload_positive_button = 2131167282;
        public static final int js_dialog_before_unload = 2131167280;
        public static final int key_body_view = 2131167289;
        public static final int key_notice_data = 2131167290;
        public static final int app_name = 2131165436;
    }

    public static final class style {
        public static final int AppTheme = 2131361923;
        public static final int AppBaseTheme = 2131361797;
    }
}
