/*
 * Maps names to fixed integer identifiers, grouped by kind into nested final classes such as
 * Strings, Layout, Id, Drawable2 and Attr. Within each class every value shares one upper 16-bit
 * prefix, and the low 16 bits count up from 0x0000 in declaration order. Because the prefix
 * differs per class, an int from one class never equals one from another, even where two classes
 * use the same field name. Styleable is the one class that links the others: its int arrays hold
 * Attr identifiers, and its named ints are positions in those arrays rather than identifiers.
 * Nothing here changes at run time, so there is no shared mutable state and no call order to keep.
 */
package com.pingan.jisu.gamehall;

/**
 * Holds only static members and no methods. Each int field is a constant variable in the Java
 * language sense: final, primitive and set from a constant expression. Its value is therefore
 * fixed into every class that names it when that class is compiled. Editing a number here does not
 * reach already-built callers until they are compiled again. The Styleable arrays are not
 * constants in that sense, so callers read them from this class at run time.
 */
public final class R2 {
    /**
     * Uses the prefix 0x7f0c and has a single entry, so its low half is 0x0000. Code that wants
     * this entry must name it through Xml, because no other class here carries a value with that
     * prefix.
     */
    public static final class Xml {
        /**
         * Is 0x7f0c0000. No other field in any class of this file has this value, so the value
         * alone identifies this entry.
         */
        public static final int file_paths = 0x7f0c0000;
    }

    /**
     * Unlike every other nested class, Styleable holds int arrays and plain array positions. Each
     * array lists Attr identifiers in ascending numeric order. For every array, a family of int
     * constants whose names start with the array name followed by an underscore gives an index
     * into it. Looking up an attribute takes both parts: the array and one of its index constants.
     * The index constants and the array contents must stay in step. If an array were reordered
     * without renumbering its indexes, each index would silently pick up a neighbouring Attr
     * value.
     */
    public static final class Styleable {
        /**
         * Two elements in ascending order: 0x7f020006, which equals Attr.gifSource, then
         * 0x7f020008, which equals Attr.isOpaque. The array's order matches the numeric order of
         * those Attr values, and the two index constants below follow that order.
         */
        public static final int[] GifTextureView = { 0x7f020006, 0x7f020008 };
        /**
         * Index 0 selects the first element, so GifTextureView[GifTextureView_gifSource] is
         * GifTextureView[0], which is 0x7f020006, the same value as Attr.gifSource.
         */
        public static final int GifTextureView_gifSource = 0;
        /**
         * Index 1 is the last valid position in a two-element array. GifTextureView[1] is
         * 0x7f020008, equal to Attr.isOpaque. Any index of 2 or more would throw
         * ArrayIndexOutOfBoundsException.
         */
        public static final int GifTextureView_isOpaque = 1;

        /**
         * Holds a single element, 0x7f020005, which equals Attr.freezesAnimation. Its only valid
         * index is therefore 0.
         */
        public static final int[] GifView = { 0x7f020005 };
        /**
         * Is 0, the only position in the one-element GifView array. GifView[0] yields 0x7f020005,
         * equal to Attr.freezesAnimation.
         */
        public static final int GifView_freezesAnimation = 0;

        /**
         * Eight Attr identifiers in ascending order: 0x7f020000 animationDuration, 0x7f020003
         * closedHandle, 0x7f020004 content, 0x7f020007 handle, 0x7f020009 linearFlying, 0x7f02000a
         * openedHandle, 0x7f02000b position and 0x7f020011 weight. The Attr values in between are
         * absent here because they belong to the other three arrays.
         */
        public static final int[] Panel = {
                0x7f020000, 0x7f020003, 0x7f020004, 0x7f020007,
                0x7f020009, 0x7f02000a, 0x7f02000b, 0x7f020011
        };
        /**
         * Index 0 gives Panel[0] equal to 0x7f020000. That is Attr.animationDuration, the smallest
         * Attr value in the file, so it sits first in the ascending array.
         */
        public static final int Panel_animationDuration = 0;
        /**
         * Index 1 gives Panel[1], which is 0x7f020003, equal to Attr.closedHandle. This is a
         * different slot from Panel_handle and Panel_openedHandle, even though the three names are
         * alike.
         */
        public static final int Panel_closedHandle = 1;
        /**
         * Index 2 gives Panel[2], which is 0x7f020004, equal to Attr.content.
         */
        public static final int Panel_content = 2;
        /**
         * Index 3 gives Panel[3], which is 0x7f020007, equal to Attr.handle. A worked lookup:
         * Panel[Panel_handle] → Panel[3] → 0x7f020007.
         */
        public static final int Panel_handle = 3;
        /**
         * Index 4 gives Panel[4], which is 0x7f020009, equal to Attr.linearFlying.
         */
        public static final int Panel_linearFlying = 4;
        /**
         * Index 5 gives Panel[5], which is 0x7f02000a, equal to Attr.openedHandle. Two indexes
         * away from Panel_handle sits an unrelated attribute, so these constants must not be
         * worked out by counting from a similar name.
         */
        public static final int Panel_openedHandle = 5;
        /**
         * Index 6 gives Panel[6], which is 0x7f02000b, equal to Attr.position.
         */
        public static final int Panel_position = 6;
        /**
         * Index 7 is the last valid position in the eight-element Panel array. Panel[7] is
         * 0x7f020011, equal to Attr.weight, the largest Attr value in the file.
         */
        public static final int Panel_weight = 7;

        /**
         * Seven Attr identifiers in ascending order: 0x7f020001 background_color, 0x7f020002
         * background_stroke_width, 0x7f02000c progress, 0x7f02000d progress_color, 0x7f02000e
         * stroke_width, 0x7f02000f text_color and 0x7f020010 text_size. The gap between the second
         * and third elements holds Attr values that belong to Panel, GifView and GifTextureView.
         */
        public static final int[] Progress = {
                0x7f020001, 0x7f020002, 0x7f02000c, 0x7f02000d,
                0x7f02000e, 0x7f02000f, 0x7f020010
        };
        /**
         * Index 0 gives Progress[0], which is 0x7f020001, equal to Attr.background_color.
         */
        public static final int Progress_background_color = 0;
        /**
         * Index 1 gives Progress[1], which is 0x7f020002, equal to Attr.background_stroke_width.
         * This is a separate slot from Progress_stroke_width at index 4.
         */
        public static final int Progress_background_stroke_width = 1;
        /**
         * Is the position 2, not an identifier. Progress[Progress_progress] → Progress[2] →
         * 0x7f02000c, the value of Attr.progress. Passing 2 where an identifier is expected, or
         * 0x7f02000c where an index is expected, still compiles because both are int, but the
         * result is wrong. The second case would also throw ArrayIndexOutOfBoundsException on this
         * array.
         */
        public static final int Progress_progress = 2;
        /**
         * Index 3 gives Progress[3], which is 0x7f02000d, equal to Attr.progress_color.
         */
        public static final int Progress_progress_color = 3;
        /**
         * Index 4 gives Progress[4], which is 0x7f02000e, equal to Attr.stroke_width.
         */
        public static final int Progress_stroke_width = 4;
        /**
         * Index 5 gives Progress[5], which is 0x7f02000f, equal to Attr.text_color.
         */
        public static final int Progress_text_color = 5;
        /**
         * Index 6 is the last valid position in the seven-element Progress array. Progress[6] is
         * 0x7f020010, equal to Attr.text_size.
         */
        public static final int Progress_text_size = 6;
    }

    /**
     * Uses the prefix 0x7f0a, and its low half runs from 0x0000 at ACPLDialog to 0x0021 at
     * umeng_socialize_popup_dialog, one step per field. The names that start with a capital letter
     * come first, ahead of every lower-case name.
     */
    public static final class Style {
        public static final int ACPLDialog = 0x7f0a0000;
        public static final int AlertDialog = 0x7f0a0001;
        public static final int Anydoor_Webview_SoftInput_Theme = 0x7f0a0002;
        public static final int AppBaseTheme = 0x7f0a0003;
        public static final int AppTheme = 0x7f0a0004;
        public static final int CacheWebViewTheme = 0x7f0a0005;
        public static final int Theme_UMDefault = 0x7f0a0006;
        public static final int Theme_UMDialog = 0x7f0a0007;
        public static final int WebViewTheme = 0x7f0a0008;
        public static final int activity_transparent = 0x7f0a0009;
        public static final int activity_white = 0x7f0a000a;
        public static final int jkframe_ListTheme = 0x7f0a000b;
        public static final int jkframe_TextTheme = 0x7f0a000c;
        public static final int jkframe_Theme = 0x7f0a000d;
        public static final int jkframe_Theme_FullScreen = 0x7f0a000e;
        public static final int jkframe_main = 0x7f0a000f;
        public static final int mProgress_circle = 0x7f0a0010;
        public static final int rymAppTheme = 0x7f0a0011;
        public static final int rym_btn_kitchen_title = 0x7f0a0012;
        public static final int rym_btn_kitchen_title_left = 0x7f0a0013;
        public static final int rym_btn_kitchen_title_right = 0x7f0a0014;
        public static final int rym_dialogTheme = 0x7f0a0015;
        public static final int rym_kitchen_title = 0x7f0a0016;
        public static final int rym_kitchen_title_title = 0x7f0a0017;
        public static final int rym_share_noti_text = 0x7f0a0018;
        public static final int rym_style_common_title = 0x7f0a0019;
        public static final int rym_webview_progress = 0x7f0a001a;
        public static final int umeng_socialize_action_bar_item_im = 0x7f0a001b;
        public static final int umeng_socialize_action_bar_item_tv = 0x7f0a001c;
        public static final int umeng_socialize_action_bar_itemlayout = 0x7f0a001d;
        /**
         * Is 0x7f0a001e. Color2 also has a field named umeng_socialize_divider, with the value
         * 0x7f030035. Because both are plain ints, writing the wrong class name compiles without
         * complaint but selects a different entry.
         */
        public static final int umeng_socialize_divider = 0x7f0a001e;
        public static final int umeng_socialize_edit_padding = 0x7f0a001f;
        public static final int umeng_socialize_list_item = 0x7f0a0020;
        public static final int umeng_socialize_popup_dialog = 0x7f0a0021;
    }

    /**
     * Uses the prefix 0x7f09, and its low half runs from 0x0000 at action_settings to 0x00f3 at
     * wx_share_no_support, one step per field. Values follow declaration order, not name order.
     * For example, umeng_socialize_selrovel_default_content at 0x00c2 sits between
     * umeng_socialize_female and umeng_socialize_mail.
     */
    public static final class Strings {
        public static final int action_settings = 0x7f090000;
        public static final int anti_app = 0x7f090001;
        public static final int anydoor_bigitem_appdetailtv_default = 0x7f090002;
        public static final int app_installed = 0x7f090003;
        public static final int app_name = 0x7f090004;
        public static final int camera_button = 0x7f090005;
        public static final int camera_title = 0x7f090006;
        public static final int camera_unauthorized_end = 0x7f090007;
        public static final int camera_unauthorized_pre = 0x7f090008;
        /**
         * Is 0x7f090009. Similar names in this class, such as share_cancle at 0x7f0900ad,
         * rym_crop_dialog_cancel at 0x7f090051 and umeng_socialize_cancel_btn_str at 0x7f0900bf,
         * are separate entries with their own values, so choosing among them changes which entry
         * is addressed.
         */
        public static final int cancel = 0x7f090009;
        public static final int cancel_install_alipay = 0x7f09000a;
        public static final int cancel_install_msp = 0x7f09000b;
        public static final int confirm_title = 0x7f09000c;
        public static final int content_description_icon = 0x7f09000d;
        public static final int description = 0x7f09000e;
        public static final int download = 0x7f09000f;
        public static final int download_center_error_cannot_resume = 0x7f090010;
        public static final int download_center_error_device_not_found = 0x7f090011;
        public static final int download_center_error_file_already_exists = 0x7f090012;
        public static final int download_center_error_file_error = 0x7f090013;
        public static final int download_center_error_http_data_error = 0x7f090014;
        public static final int download_center_error_insufficient_space = 0x7f090015;
        public static final int download_center_error_too_many_redirects = 0x7f090016;
        public static final int download_center_paused_queued_for_wifi = 0x7f090017;
        public static final int download_center_paused_waiting_for_network = 0x7f090018;
        public static final int download_fail = 0x7f090019;
        public static final int ensure = 0x7f09001a;
        public static final int errcode_cancel = 0x7f09001b;
        public static final int errcode_deny = 0x7f09001c;
        public static final int errcode_success = 0x7f09001d;
        public static final int errcode_unknown = 0x7f09001e;
        public static final int hello_world = 0x7f09001f;
        public static final int image_illegal = 0x7f090020;
        public static final int install_alipay = 0x7f090021;
        public static final int install_msp = 0x7f090022;
        public static final int invalid_share = 0x7f090023;
        public static final int jkframe_app_name = 0x7f090024;
        public static final int ljs = 0x7f090025;
        public static final int lottery = 0x7f090026;
        public static final int netset = 0x7f090027;
        public static final int networkless = 0x7f090028;
        public static final int nonetwork = 0x7f090029;
        public static final int processing = 0x7f09002a;
        public static final int qq_share_no_app = 0x7f09002b;
        public static final int qq_share_no_support = 0x7f09002c;
        public static final int qq_unsupport_image_share = 0x7f09002d;
        public static final int qq_unsupport_text_share = 0x7f09002e;
        public static final int qq_zone_share_no_support = 0x7f09002f;
        public static final int redo = 0x7f090030;
        public static final int refresh = 0x7f090031;
        public static final int retry = 0x7f090032;
        public static final int rym_Download_unnomally = 0x7f090033;
        public static final int rym_Plugin_display_mode_switch = 0x7f090034;
        public static final int rym_TalkingData_App_download_Center = 0x7f090035;
        public static final int rym_TalkingData_App_download_rotate_click = 0x7f090036;
        public static final int rym_TalkingData_Have_to_download_Click = 0x7f090037;
        public static final int rym_TalkingData_Have_to_installed_Click = 0x7f090038;
        public static final int rym_TalkingData_Not_click_download = 0x7f090039;
        public static final int rym_TalkingData_The_back_button = 0x7f09003a;
        public static final int rym_TalkingData_The_back_page = 0x7f09003b;
        public static final int rym_TalkingData_The_close_button = 0x7f09003c;
        public static final int rym_TalkingData_The_msgcenter = 0x7f09003d;
        public static final int rym_TalkingData_The_plugin_content_page = 0x7f09003e;
        public static final int rym_TalkingData_The_protocol_close = 0x7f09003f;
        public static final int rym_TalkingData_The_protocol_open = 0x7f090040;
        public static final int rym_TalkingData_downloadcenter_switch_to_msglist = 0x7f090041;
        public static final int rym_TalkingData_msglist_switch_to_downloadcenter = 0x7f090042;
        public static final int rym_apk_download_cancle = 0x7f090043;
        public static final int rym_apk_download_install_infoe = 0x7f090044;
        public static final int rym_apk_download_install_infop = 0x7f090045;
        public static final int rym_app_download_center_optimize = 0x7f090046;
        public static final int rym_app_name = 0x7f090047;
        public static final int rym_app_title_black = 0x7f090048;
        public static final int rym_app_title_close = 0x7f090049;
        public static final int rym_app_title_text = 0x7f09004a;
        public static final int rym_capture_error_msg = 0x7f09004b;
        public static final int rym_capture_title = 0x7f09004c;
        /**
         * Is 0x7f09004d. Dimen also declares rym_center_bule_text, as 0x7f040023, so the class
         * qualifier decides which of the two entries a caller gets.
         */
        public static final int rym_center_bule_text = 0x7f09004d;
        public static final int rym_cricle_maxi_text = 0x7f09004e;
        public static final int rym_cricle_text = 0x7f09004f;
        public static final int rym_crop_cancel_profile_picture = 0x7f090050;
        public static final int rym_crop_dialog_cancel = 0x7f090051;
        public static final int rym_crop_dialog_gallery = 0x7f090052;
        public static final int rym_crop_dialog_photo = 0x7f090053;
        public static final int rym_crop_fail = 0x7f090054;
        public static final int rym_crop_update_profile_picture = 0x7f090055;
        public static final int rym_crop_upload = 0x7f090056;
        public static final int rym_find_sdcard_fail = 0x7f090057;
        public static final int rym_h5_bottom_message_bar_click = 0x7f090058;
        public static final int rym_loading_black = 0x7f090059;
        public static final int rym_loading_defaut_max_number = 0x7f09005a;
        public static final int rym_loading_failure = 0x7f09005b;
        public static final int rym_loading_finsh = 0x7f09005c;
        public static final int rym_loading_finsh_number = 0x7f09005d;
        public static final int rym_loading_game_click = 0x7f09005e;
        public static final int rym_loading_game_tip = 0x7f09005f;
        public static final int rym_loading_netBreak = 0x7f090060;
        public static final int rym_loading_refreshing = 0x7f090061;
        public static final int rym_loading_talkdata_game_click = 0x7f090062;
        public static final int rym_loading_talkdata_game_close_buuton = 0x7f090063;
        public static final int rym_loading_talkdata_game_time = 0x7f090064;
        public static final int rym_loading_talkdata_game_tip = 0x7f090065;
        public static final int rym_loading_talkdata_game_tip_click = 0x7f090066;
        public static final int rym_loading_talkdata_over_click = 0x7f090067;
        public static final int rym_loading_talkdata_over_tip = 0x7f090068;
        public static final int rym_loading_talkdate_name = 0x7f090069;
        public static final int rym_main_interface_message_receive_click = 0x7f09006a;
        public static final int rym_main_interface_message_receive_notify = 0x7f09006b;
        public static final int rym_not_found = 0x7f09006c;
        public static final int rym_packge_is_not_found = 0x7f09006d;
        public static final int rym_pcenter = 0x7f09006e;
        /**
         * Is 0x7f09006f. A field with the same name in Drawable2 holds 0x7f05007f. The two values
         * share no prefix and can never be used in place of each other.
         */
        public static final int rym_pcenter_9511 = 0x7f09006f;
        public static final int rym_pcenter_asserttitle = 0x7f090070;
        public static final int rym_pcenter_defaultinfo = 0x7f090071;
        public static final int rym_pcenter_info = 0x7f090072;
        /**
         * Is 0x7f090073. Dimen declares a field with the same name as 0x7f040055, and
         * rym_pcenter_name has the same split: 0x7f090076 here and 0x7f040056 in Dimen.
         */
        public static final int rym_pcenter_login = 0x7f090073;
        public static final int rym_pcenter_message_sub = 0x7f090074;
        public static final int rym_pcenter_messagetitle = 0x7f090075;
        public static final int rym_pcenter_name = 0x7f090076;
        public static final int rym_pcenter_spare = 0x7f090077;
        public static final int rym_plugin_export = 0x7f090078;
        public static final int rym_pull_to_refresh_pull_label = 0x7f090079;
        public static final int rym_pull_to_refresh_refreshing_label = 0x7f09007a;
        public static final int rym_pull_to_refresh_release_label = 0x7f09007b;
        public static final int rym_save_pic_fail = 0x7f09007c;
        public static final int rym_save_pic_success = 0x7f09007d;
        public static final int rym_share_email = 0x7f09007e;
        public static final int rym_share_qq = 0x7f09007f;
        public static final int rym_share_qq_zone = 0x7f090080;
        public static final int rym_share_wbo = 0x7f090081;
        public static final int rym_share_wx = 0x7f090082;
        public static final int rym_share_wx_friend = 0x7f090083;
        public static final int rym_system_push_message_click = 0x7f090084;
        /**
         * Most rym_talkingdata_title names have a twin ending in _str, and each twin has its own
         * value. The twins are not always adjacent. The run goes QQ at 0x85, QQ_Zone at 0x86,
         * QQ_Zone_str at 0x87 and then QQ_str at 0x88. Adding 1 to a title's value therefore does
         * not reliably give its _str partner.
         */
        public static final int rym_talkingdata_title_QQ = 0x7f090085;
        public static final int rym_talkingdata_title_QQ_Zone = 0x7f090086;
        public static final int rym_talkingdata_title_QQ_Zone_str = 0x7f090087;
        public static final int rym_talkingdata_title_QQ_str = 0x7f090088;
        public static final int rym_talkingdata_title_backup = 0x7f090089;
        public static final int rym_talkingdata_title_backup_str = 0x7f09008a;
        public static final int rym_talkingdata_title_close = 0x7f09008b;
        public static final int rym_talkingdata_title_close_str = 0x7f09008c;
        public static final int rym_talkingdata_title_copyurl = 0x7f09008d;
        public static final int rym_talkingdata_title_copyurl_str = 0x7f09008e;
        public static final int rym_talkingdata_title_email = 0x7f09008f;
        public static final int rym_talkingdata_title_email_str = 0x7f090090;
        public static final int rym_talkingdata_title_moments = 0x7f090091;
        public static final int rym_talkingdata_title_moments_str = 0x7f090092;
        public static final int rym_talkingdata_title_more = 0x7f090093;
        public static final int rym_talkingdata_title_more_str = 0x7f090094;
        public static final int rym_talkingdata_title_my = 0x7f090095;
        public static final int rym_talkingdata_title_my_str = 0x7f090096;
        public static final int rym_talkingdata_title_refresh = 0x7f090097;
        public static final int rym_talkingdata_title_refresh_str = 0x7f090098;
        public static final int rym_talkingdata_title_str = 0x7f090099;
        public static final int rym_talkingdata_title_wechat = 0x7f09009a;
        public static final int rym_talkingdata_title_wechat_str = 0x7f09009b;
        public static final int rym_talkingdata_title_weibo = 0x7f09009c;
        public static final int rym_talkingdata_title_weibo_str = 0x7f09009d;
        public static final int rym_unInvilid_url = 0x7f09009e;
        public static final int rym_voice_anydoor_exception = 0x7f09009f;
        public static final int rym_voice_no_network = 0x7f0900a0;
        public static final int rym_voice_record_start = 0x7f0900a1;
        public static final int rym_voice_send = 0x7f0900a2;
        public static final int rym_voice_service_exception = 0x7f0900a3;
        public static final int rym_voice_talkingdata_keyboard_event_lable = 0x7f0900a4;
        public static final int rym_web_copy = 0x7f0900a5;
        public static final int rym_web_my = 0x7f0900a6;
        public static final int rym_web_no_service = 0x7f0900a7;
        public static final int rym_web_refresh = 0x7f0900a8;
        public static final int rym_web_server_error = 0x7f0900a9;
        public static final int rym_web_time_out = 0x7f0900aa;
        public static final int rym_webview_no_net = 0x7f0900ab;
        public static final int share_back = 0x7f0900ac;
        public static final int share_cancle = 0x7f0900ad;
        public static final int share_close = 0x7f0900ae;
        public static final int share_copy = 0x7f0900af;
        public static final int share_copy_fail = 0x7f0900b0;
        public static final int share_copy_no_url = 0x7f0900b1;
        public static final int share_copy_success = 0x7f0900b2;
        public static final int share_pa_wetalk = 0x7f0900b3;
        public static final int share_qq = 0x7f0900b4;
        public static final int share_qq_zone = 0x7f0900b5;
        public static final int share_sina_weibo = 0x7f0900b6;
        public static final int share_weixin = 0x7f0900b7;
        public static final int share_weixin_circle = 0x7f0900b8;
        public static final int talking_data_module_share = 0x7f0900b9;
        public static final int talking_data_req_cancel = 0x7f0900ba;
        public static final int talking_data_req_copy = 0x7f0900bb;
        public static final int talking_data_req_share = 0x7f0900bc;
        public static final int umeng_example_home_btn_plus = 0x7f0900bd;
        public static final int umeng_sharebutton_custom = 0x7f0900be;
        public static final int umeng_socialize_cancel_btn_str = 0x7f0900bf;
        public static final int umeng_socialize_content_hint = 0x7f0900c0;
        public static final int umeng_socialize_female = 0x7f0900c1;
        /**
         * Is 0x7f0900c2 and falls between umeng_socialize_female at 0x00c1 and
         * umeng_socialize_mail at 0x00c3. Its place is fixed by where it is declared, not by its
         * spelling.
         */
        public static final int umeng_socialize_selrovel_default_content = 0x7f0900c2;
        public static final int umeng_socialize_mail = 0x7f0900c3;
        public static final int umeng_socialize_male = 0x7f0900c4;
        public static final int umeng_socialize_send_btn_str = 0x7f0900c5;
        public static final int umeng_socialize_share = 0x7f0900c6;
        public static final int umeng_socialize_sina = 0x7f0900c7;
        public static final int umeng_socialize_sms = 0x7f0900c8;
        public static final int umeng_socialize_text_add_custom_platform = 0x7f0900c9;
        public static final int umeng_socialize_text_alipay_key = 0x7f0900ca;
        public static final int umeng_socialize_text_dingding_key = 0x7f0900cb;
        public static final int umeng_socialize_text_douban_key = 0x7f0900cc;
        public static final int umeng_socialize_text_dropbox_key = 0x7f0900cd;
        public static final int umeng_socialize_text_evernote_key = 0x7f0900ce;
        public static final int umeng_socialize_text_facebook_key = 0x7f0900cf;
        public static final int umeng_socialize_text_facebookmessager_key = 0x7f0900d0;
        public static final int umeng_socialize_text_flickr_key = 0x7f0900d1;
        public static final int umeng_socialize_text_foursquare_key = 0x7f0900d2;
        public static final int umeng_socialize_text_googleplus_key = 0x7f0900d3;
        public static final int umeng_socialize_text_instagram_key = 0x7f0900d4;
        public static final int umeng_socialize_text_kakao_key = 0x7f0900d5;
        public static final int umeng_socialize_text_selrovel_dynamic_key = 0x7f0900d6;
        public static final int umeng_socialize_text_selrovel_key = 0x7f0900d7;
        public static final int umeng_socialize_text_laiwangdynamic_key = 0x7f0900d8;
        public static final int umeng_socialize_text_line_key = 0x7f0900d9;
        public static final int umeng_socialize_text_linkedin_key = 0x7f0900da;
        public static final int umeng_socialize_text_more_key = 0x7f0900db;
        public static final int umeng_socialize_text_pinterest_key = 0x7f0900dc;
        public static final int umeng_socialize_text_pocket_key = 0x7f0900dd;
        public static final int umeng_socialize_text_qq_key = 0x7f0900de;
        public static final int umeng_socialize_text_qq_zone_key = 0x7f0900df;
        public static final int umeng_socialize_text_renren_key = 0x7f0900e0;
        public static final int umeng_socialize_text_sina_key = 0x7f0900e1;
        public static final int umeng_socialize_text_tencent_key = 0x7f0900e2;
        public static final int umeng_socialize_text_tumblr_key = 0x7f0900e3;
        public static final int umeng_socialize_text_twitter_key = 0x7f0900e4;
        public static final int umeng_socialize_text_vkontakte_key = 0x7f0900e5;
        public static final int umeng_socialize_text_waitting_share = 0x7f0900e6;
        public static final int umeng_socialize_text_weixin_circle_key = 0x7f0900e7;
        public static final int umeng_socialize_text_weixin_fav_key = 0x7f0900e8;
        public static final int umeng_socialize_text_weixin_key = 0x7f0900e9;
        public static final int umeng_socialize_text_wenxin_fav = 0x7f0900ea;
        public static final int umeng_socialize_text_whatsapp_key = 0x7f0900eb;
        public static final int umeng_socialize_text_ydnote_key = 0x7f0900ec;
        public static final int umeng_socialize_text_yixin_key = 0x7f0900ed;
        public static final int umeng_socialize_text_yixincircle_key = 0x7f0900ee;
        public static final int weibo_share_no_app = 0x7f0900ef;
        public static final int weibo_share_no_support = 0x7f0900f0;
        public static final int wx_app_installed = 0x7f0900f1;
        public static final int wx_share_no_app = 0x7f0900f2;
        public static final int wx_share_no_support = 0x7f0900f3;
    }

    /**
     * Uses the prefix 0x7f08 and has three entries, 0x0000 to 0x0002, in declaration order.
     */
    public static final class Raw {
        public static final int jkframe_api_meta = 0x7f080000;
        public static final int rsajson = 0x7f080001;
        public static final int wlt_app_sign = 0x7f080002;
    }

    /**
     * Uses the prefix 0x7f07, and its low half runs from 0x0000 at activity_app_guide to 0x001d at
     * yzt_progress_dialog, one step per field.
     */
    public static final class Layout {
        public static final int activity_app_guide = 0x7f070000;
        public static final int activity_cacheable_webview = 0x7f070001;
        public static final int activity_image_crop = 0x7f070002;
        public static final int activity_splash = 0x7f070003;
        public static final int alipay = 0x7f070004;
        public static final int alipay_dialog_alert = 0x7f070005;
        /**
         * Is 0x7f070006. Drawable2 declares alipay_title as 0x7f05000c, and Id has AlipayTitle as
         * 0x7f060000. These are three distinct values, told apart only by their class and
         * spelling.
         */
        public static final int alipay_title = 0x7f070006;
        public static final int crop_loading_dialog_layout = 0x7f070007;
        public static final int dialog_view = 0x7f070008;
        public static final int layout_dot_loading = 0x7f070009;
        public static final int layout_notification = 0x7f07000a;
        public static final int layout_progress = 0x7f07000b;
        public static final int loading_layout = 0x7f07000c;
        public static final int rym_left_pecter_head_icon = 0x7f07000d;
        public static final int rym_left_pecter_head_icon2 = 0x7f07000e;
        public static final int rym_left_pecter_icon_three = 0x7f07000f;
        public static final int rym_left_pecter_icon_two = 0x7f070010;
        public static final int rym_left_view_uninstalled_big_item = 0x7f070011;
        public static final int rym_left_view_uninstalled_small_item = 0x7f070012;
        public static final int rym_prowebview_layout = 0x7f070013;
        public static final int rym_shar_popwindow_item = 0x7f070014;
        public static final int rym_share_popwindow = 0x7f070015;
        public static final int rym_title_bar = 0x7f070016;
        public static final int socialize_share_menu_item = 0x7f070017;
        public static final int umeng_socialize_oauth_dialog = 0x7f070018;
        public static final int view_panel = 0x7f070019;
        /**
         * The three view_welcome fields hold consecutive values, 0x7f07001a, 0x7f07001b and
         * 0x7f07001c, so here the numeric suffix and the declaration order agree.
         */
        public static final int view_welcome_1 = 0x7f07001a;
        public static final int view_welcome_2 = 0x7f07001b;
        public static final int view_welcome_3 = 0x7f07001c;
        public static final int yzt_progress_dialog = 0x7f07001d;
    }

    /**
     * Uses the prefix 0x7f06, and its low half runs from 0x0000 at AlipayTitle to 0x0081 at
     * webviewlayout_relativelayout, one step per field. AlipayTitle and XY_TAG start with capital
     * letters and come ahead of every lower-case name.
     */
    public static final class Id {
        public static final int AlipayTitle = 0x7f060000;
        public static final int XY_TAG = 0x7f060001;
        public static final int anydoor_bigitem_appdetailtv = 0x7f060002;
        public static final int anydoor_bigitem_appname_tv = 0x7f060003;
        public static final int anydoor_bigitem_back_imgview = 0x7f060004;
        public static final int anydoor_bigitem_download_ll = 0x7f060005;
        public static final int anydoor_bigitem_icon = 0x7f060006;
        public static final int anydoor_bigitem_mask_imgview = 0x7f060007;
        public static final int anydoor_smallitem_appbigname_tv = 0x7f060008;
        public static final int anydoor_smallitem_appdetailtv = 0x7f060009;
        public static final int anydoor_smallitem_download_ll = 0x7f06000a;
        public static final int anydoor_smallitem_icon = 0x7f06000b;
        public static final int anydoor_smallitem_mask_imgview = 0x7f06000c;
        public static final int back = 0x7f06000d;
        public static final int bigitem_progressBar = 0x7f06000e;
        public static final int bottom = 0x7f06000f;
        public static final int btn_cancel_share = 0x7f060010;
        public static final int btn_dialog_cancel = 0x7f060011;
        public static final int btn_dialog_gallery = 0x7f060012;
        public static final int btn_dialog_photo = 0x7f060013;
        public static final int btn_done = 0x7f060014;
        public static final int btn_exit = 0x7f060015;
        public static final int btn_rechoose = 0x7f060016;
        public static final int btn_refresh = 0x7f060017;
        public static final int btn_retry = 0x7f060018;
        public static final int btn_rotate = 0x7f060019;
        public static final int btn_setting = 0x7f06001a;
        public static final int cache_webview_close = 0x7f06001b;
        public static final int cache_webview_content = 0x7f06001c;
        public static final int cache_webview_txt_ad = 0x7f06001d;
        public static final int dialog_button_group = 0x7f06001e;
        public static final int dialog_content_view = 0x7f06001f;
        public static final int dialog_divider = 0x7f060020;
        public static final int dialog_message = 0x7f060021;
        public static final int dialog_split_v = 0x7f060022;
        public static final int dialog_title = 0x7f060023;
        /**
         * The dot names are ten separate identifiers from 0x7f060024 to 0x7f06002d. dot1 is
         * 0x7f060025 while dot_1 is 0x7f060028, so the underscore alone switches to a different
         * entry.
         */
        public static final int dot = 0x7f060024;
        public static final int dot1 = 0x7f060025;
        public static final int dot2 = 0x7f060026;
        public static final int dot3 = 0x7f060027;
        /**
         * Starts a six-field run, dot_1 through dot_6, holding 0x7f060028 through 0x7f06002d in
         * step with the numeric suffix.
         */
        public static final int dot_1 = 0x7f060028;
        public static final int dot_2 = 0x7f060029;
        public static final int dot_3 = 0x7f06002a;
        public static final int dot_4 = 0x7f06002b;
        public static final int dot_5 = 0x7f06002c;
        public static final int dot_6 = 0x7f06002d;
        public static final int dot_loading = 0x7f06002e;
        public static final int download_btn = 0x7f06002f;
        public static final int download_content = 0x7f060030;
        public static final int download_progress_bar = 0x7f060031;
        public static final int download_progress_rate = 0x7f060032;
        public static final int download_status = 0x7f060033;
        public static final int download_time = 0x7f060034;
        public static final int home = 0x7f060035;
        public static final int image = 0x7f060036;
        public static final int image_crop = 0x7f060037;
        public static final int left = 0x7f060038;
        public static final int left_button = 0x7f060039;
        public static final int ll_dialog = 0x7f06003a;
        public static final int loading_anim = 0x7f06003b;
        /**
         * Is 0x7f06003c. Drawable2 declares loading_text as 0x7f050068, so the same name resolves
         * to two unrelated values depending on the enclosing class.
         */
        public static final int loading_text = 0x7f06003c;
        public static final int mainView = 0x7f06003d;
        public static final int main_layout = 0x7f06003e;
        public static final int main_web_view = 0x7f06003f;
        public static final int mainlayout = 0x7f060040;
        public static final int panel = 0x7f060041;
        public static final int panelContent = 0x7f060042;
        public static final int panelHandle = 0x7f060043;
        public static final int pb_loading_bg = 0x7f060044;
        public static final int progressBar = 0x7f060045;
        public static final int progress_bar_parent = 0x7f060046;
        public static final int reload = 0x7f060047;
        public static final int right = 0x7f060048;
        public static final int right_button = 0x7f060049;
        public static final int rl1 = 0x7f06004a;
        public static final int rl2 = 0x7f06004b;
        public static final int rl3 = 0x7f06004c;
        public static final int rl_nowifi = 0x7f06004d;
        public static final int root_view = 0x7f06004e;
        public static final int rym_back_menu = 0x7f06004f;
        /**
         * Is 0x7f060050. A field with the same name in Drawable2 holds 0x7f05007c.
         */
        public static final int rym_icon_nowifi = 0x7f060050;
        public static final int rym_kitchen_back = 0x7f060051;
        public static final int rym_kitchen_container = 0x7f060052;
        public static final int rym_kitchen_left_back_layout = 0x7f060053;
        public static final int rym_kitchen_right_menu_img = 0x7f060054;
        public static final int rym_kitchen_right_menu_layout = 0x7f060055;
        public static final int rym_kitchen_right_pingan_is_here = 0x7f060056;
        public static final int rym_left_close_btn = 0x7f060057;
        public static final int rym_name = 0x7f060058;
        public static final int rym_share_gridview_layout = 0x7f060059;
        public static final int rym_share_scrollview = 0x7f06005a;
        public static final int rym_share_title = 0x7f06005b;
        public static final int rym_share_title_container = 0x7f06005c;
        public static final int rym_share_web_domain = 0x7f06005d;
        public static final int rym_t1 = 0x7f06005e;
        public static final int rym_t2 = 0x7f06005f;
        public static final int rym_title_textview = 0x7f060060;
        public static final int rym_tv_content1 = 0x7f060061;
        public static final int rym_tv_content2 = 0x7f060062;
        public static final int rym_web_operation_gridview = 0x7f060063;
        public static final int rym_web_share_gridview = 0x7f060064;
        public static final int rym_web_share_layout = 0x7f060065;
        public static final int share = 0x7f060066;
        public static final int share_item = 0x7f060067;
        public static final int smallitem_progressBar = 0x7f060068;
        public static final int socialize_image_view = 0x7f060069;
        public static final int socialize_text_view = 0x7f06006a;
        public static final int text = 0x7f06006b;
        public static final int tips_loading_msg = 0x7f06006c;
        public static final int titlebar_view = 0x7f06006d;
        public static final int top = 0x7f06006e;
        public static final int umeng_back = 0x7f06006f;
        public static final int umeng_share_btn = 0x7f060070;
        public static final int umeng_socialize_follow = 0x7f060071;
        public static final int umeng_socialize_follow_check = 0x7f060072;
        public static final int umeng_socialize_titlebar = 0x7f060073;
        public static final int umeng_title = 0x7f060074;
        public static final int view_btn = 0x7f060075;
        public static final int viewpager = 0x7f060076;
        public static final int webView = 0x7f060077;
        public static final int webview_ad_container = 0x7f060078;
        public static final int webview_circle_loading = 0x7f060079;
        public static final int webview_close = 0x7f06007a;
        public static final int webview_err_img = 0x7f06007b;
        public static final int webview_err_txt = 0x7f06007c;
        public static final int webview_error = 0x7f06007d;
        public static final int webview_pro = 0x7f06007e;
        public static final int webview_title = 0x7f06007f;
        public static final int webview_webview = 0x7f060080;
        public static final int webviewlayout_relativelayout = 0x7f060081;
    }

    /**
     * Uses the prefix 0x7f05, and its low half runs from 0x0000 at ad_default to 0x00c7 at
     * yzt_progress_anim, one step per field.
     */
    public static final class Drawable2 {
        public static final int ad_default = 0x7f050000;
        public static final int alipay_dialog_bg_click = 0x7f050001;
        public static final int alipay_dialog_bg_normal = 0x7f050002;
        public static final int alipay_dialog_button_colorlist = 0x7f050003;
        public static final int alipay_dialog_button_submit = 0x7f050004;
        public static final int alipay_dialog_cut_line = 0x7f050005;
        public static final int alipay_dialog_split_h = 0x7f050006;
        public static final int alipay_dialog_split_v = 0x7f050007;
        public static final int alipay_popup_bg = 0x7f050008;
        public static final int alipay_refresh = 0x7f050009;
        public static final int alipay_refresh_button = 0x7f05000a;
        public static final int alipay_refresh_push = 0x7f05000b;
        /**
         * Is 0x7f05000c. This differs from Layout.alipay_title, which is 0x7f070006, even though
         * the field name is identical.
         */
        public static final int alipay_title = 0x7f05000c;
        public static final int alipay_title_background = 0x7f05000d;
        public static final int app_bg = 0x7f05000e;
        public static final int botton_charge_normal = 0x7f05000f;
        public static final int botton_charge_selected = 0x7f050010;
        public static final int button_back_bg = 0x7f050011;
        public static final int button_back_normal = 0x7f050012;
        public static final int button_back_selected = 0x7f050013;
        public static final int button_bg = 0x7f050014;
        public static final int button_bg_normal = 0x7f050015;
        public static final int button_bg_selected = 0x7f050016;
        public static final int button_orange_bg = 0x7f050017;
        public static final int button_orange_normal = 0x7f050018;
        public static final int button_orange_selected = 0x7f050019;
        public static final int button_smspaysend_left_bg = 0x7f05001a;
        public static final int button_smspaysend_left_bg_normal = 0x7f05001b;
        public static final int button_smspaysend_left_bg_selected = 0x7f05001c;
        public static final int button_smspaysend_right_bg = 0x7f05001d;
        public static final int button_smspaysend_right_bg_normal = 0x7f05001e;
        public static final int button_smspaysend_right_bg_selected = 0x7f05001f;
        public static final int button_thirdparty_back = 0x7f050020;
        public static final int button_thirdparty_home = 0x7f050021;
        public static final int button_thirdparty_reload = 0x7f050022;
        public static final int button_thirdparty_share = 0x7f050023;
        public static final int button_triangle = 0x7f050024;
        public static final int chahao_blue = 0x7f050025;
        public static final int checkbox_off = 0x7f050026;
        public static final int checkbox_on = 0x7f050027;
        public static final int close_ico = 0x7f050028;
        public static final int custom_toast_bg = 0x7f050029;
        public static final int dot_selected = 0x7f05002a;
        public static final int dot_unselected = 0x7f05002b;
        public static final int edittext_bg = 0x7f05002c;
        public static final int exist_dialog_bg = 0x7f05002d;
        public static final int fail = 0x7f05002e;
        public static final int foot_bar = 0x7f05002f;
        public static final int go_button = 0x7f050030;
        public static final int handle_down = 0x7f050031;
        public static final int handle_up = 0x7f050032;
        public static final int ic_launcher = 0x7f050033;
        public static final int icon_download = 0x7f050034;
        public static final int icon_no_net = 0x7f050035;
        public static final int img_home_status_bar = 0x7f050036;
        public static final int img_notch_status = 0x7f050037;
        public static final int item_bg = 0x7f050038;
        public static final int item_bg_bottom = 0x7f050039;
        public static final int jkframe_app_bg = 0x7f05003a;
        public static final int jkframe_prgress_loading_bg = 0x7f05003b;
        public static final int jkframe_progress_loading = 0x7f05003c;
        public static final int jkframe_title_bar_bg = 0x7f05003d;
        public static final int jkframe_title_bar_shadow = 0x7f05003e;
        public static final int jkframe_title_bar_thirdparty_bg = 0x7f05003f;
        public static final int load = 0x7f050040;
        public static final int load_ico = 0x7f050041;
        public static final int loading = 0x7f050042;
        /**
         * The loading_0 to loading_36 frames are declared in text order, not numeric order:
         * loading_1 is followed by loading_10 through loading_19, then loading_2. Stepping by
         * value therefore skips around. loading_0 + 2 is 0x7f050045, which is loading_10, and
         * loading_2 is 0x7f05004f, one past loading_19 at 0x7f05004e. Code that walks the frames
         * should pick each one by name.
         */
        public static final int loading_0 = 0x7f050043;
        public static final int loading_1 = 0x7f050044;
        public static final int loading_10 = 0x7f050045;
        public static final int loading_11 = 0x7f050046;
        public static final int loading_12 = 0x7f050047;
        public static final int loading_13 = 0x7f050048;
        public static final int loading_14 = 0x7f050049;
        public static final int loading_15 = 0x7f05004a;
        public static final int loading_16 = 0x7f05004b;
        public static final int loading_17 = 0x7f05004c;
        public static final int loading_18 = 0x7f05004d;
        public static final int loading_19 = 0x7f05004e;
        public static final int loading_2 = 0x7f05004f;
        public static final int loading_20 = 0x7f050050;
        public static final int loading_21 = 0x7f050051;
        public static final int loading_22 = 0x7f050052;
        public static final int loading_23 = 0x7f050053;
        public static final int loading_24 = 0x7f050054;
        public static final int loading_25 = 0x7f050055;
        public static final int loading_26 = 0x7f050056;
        public static final int loading_27 = 0x7f050057;
        public static final int loading_28 = 0x7f050058;
        public static final int loading_29 = 0x7f050059;
        public static final int loading_3 = 0x7f05005a;
        public static final int loading_30 = 0x7f05005b;
        public static final int loading_31 = 0x7f05005c;
        public static final int loading_32 = 0x7f05005d;
        public static final int loading_33 = 0x7f05005e;
        public static final int loading_34 = 0x7f05005f;
        public static final int loading_35 = 0x7f050060;
        public static final int loading_36 = 0x7f050061;
        public static final int loading_4 = 0x7f050062;
        public static final int loading_5 = 0x7f050063;
        public static final int loading_6 = 0x7f050064;
        public static final int loading_7 = 0x7f050065;
        public static final int loading_8 = 0x7f050066;
        public static final int loading_9 = 0x7f050067;
        /**
         * Is 0x7f050068, which is not the same as Id.loading_text at 0x7f06003c.
         */
        public static final int loading_text = 0x7f050068;
        public static final int lock_pattern_node_pressed = 0x7f050069;
        public static final int pay_mode_alipay_bg = 0x7f05006a;
        public static final int pay_mode_sms_bg = 0x7f05006b;
        public static final int paymode_text_bg = 0x7f05006c;
        public static final int progress_bar_blue = 0x7f05006d;
        public static final int progress_blue = 0x7f05006e;
        public static final int progress_button_bg = 0x7f05006f;
        public static final int recharge_explaint = 0x7f050070;
        public static final int rym_anydoor_webview_close_btn = 0x7f050071;
        public static final int rym_background = 0x7f050072;
        public static final int rym_circle_selector = 0x7f050073;
        public static final int rym_crop_back_an1 = 0x7f050074;
        public static final int rym_crop_button_dark_rounded = 0x7f050075;
        public static final int rym_crop_button_white_rounded = 0x7f050076;
        public static final int rym_crop_close_an = 0x7f050077;
        public static final int rym_crop_rotate_an = 0x7f050078;
        public static final int rym_drawcircle = 0x7f050079;
        public static final int rym_drawcircle_press = 0x7f05007a;
        public static final int rym_h5_title_service = 0x7f05007b;
        /**
         * Is 0x7f05007c. A field with the same name in Id holds 0x7f060050.
         */
        public static final int rym_icon_nowifi = 0x7f05007c;
        public static final int rym_left_pecter_head = 0x7f05007d;
        public static final int rym_left_pecter_head_lodin = 0x7f05007e;
        /**
         * Is 0x7f05007f. A field with the same name in Strings holds 0x7f09006f.
         */
        public static final int rym_pcenter_9511 = 0x7f05007f;
        /**
         * Is 0x7f050080. Color2 declares rym_pcenter_background as 0x7f030026, so the class
         * qualifier selects between the two.
         */
        public static final int rym_pcenter_background = 0x7f050080;
        public static final int rym_pcenter_message = 0x7f050081;
        public static final int rym_server_exception = 0x7f050082;
        public static final int rym_share_back = 0x7f050083;
        public static final int rym_share_back_press = 0x7f050084;
        public static final int rym_share_back_selector = 0x7f050085;
        public static final int rym_share_close = 0x7f050086;
        public static final int rym_share_close_press = 0x7f050087;
        public static final int rym_share_close_selector = 0x7f050088;
        public static final int rym_share_copy = 0x7f050089;
        public static final int rym_share_copy_click = 0x7f05008a;
        public static final int rym_share_copy_press = 0x7f05008b;
        public static final int rym_share_copy_selector = 0x7f05008c;
        public static final int rym_share_email_disable = 0x7f05008d;
        public static final int rym_share_more = 0x7f05008e;
        public static final int rym_share_more_press = 0x7f05008f;
        public static final int rym_share_more_selector = 0x7f050090;
        public static final int rym_share_my = 0x7f050091;
        public static final int rym_share_my_click = 0x7f050092;
        public static final int rym_share_my_press = 0x7f050093;
        public static final int rym_share_my_selector = 0x7f050094;
        public static final int rym_share_refresh = 0x7f050095;
        public static final int rym_share_refresh_click = 0x7f050096;
        public static final int rym_share_refresh_press = 0x7f050097;
        public static final int rym_share_refresh_selector = 0x7f050098;
        public static final int rym_switch_mutiline = 0x7f050099;
        public static final int rym_switch_singleline = 0x7f05009a;
        public static final int rym_timeout = 0x7f05009b;
        public static final int rym_voice_shape = 0x7f05009c;
        public static final int rym_yzt = 0x7f05009d;
        public static final int sms_pay_explaint = 0x7f05009e;
        public static final int sms_pay_submit_left_bg = 0x7f05009f;
        public static final int sms_pay_submit_right_bg = 0x7f0500a0;
        public static final int spinner_bg = 0x7f0500a1;
        public static final int splash = 0x7f0500a2;
        public static final int success = 0x7f0500a3;
        public static final int tab_normal = 0x7f0500a4;
        public static final int tab_selected = 0x7f0500a5;
        public static final int telephone_number_icon = 0x7f0500a6;
        public static final int tucao = 0x7f0500a7;
        public static final int umeng_socialize_back_icon = 0x7f0500a8;
        public static final int umeng_socialize_btn_bg = 0x7f0500a9;
        public static final int umeng_socialize_copy = 0x7f0500aa;
        public static final int umeng_socialize_copyurl = 0x7f0500ab;
        public static final int umeng_socialize_delete = 0x7f0500ac;
        /**
         * Is 0x7f0500ad. Color2 has a field of the same name at 0x7f030036.
         */
        public static final int umeng_socialize_edit_bg = 0x7f0500ad;
        public static final int umeng_socialize_fav = 0x7f0500ae;
        public static final int umeng_socialize_gmail = 0x7f0500af;
        public static final int umeng_socialize_selrovel = 0x7f0500b0;
        public static final int umeng_socialize_selrovel_dynamic = 0x7f0500b1;
        public static final int umeng_socialize_menu_default = 0x7f0500b2;
        public static final int umeng_socialize_more = 0x7f0500b3;
        public static final int umeng_socialize_qq = 0x7f0500b4;
        public static final int umeng_socialize_qzone = 0x7f0500b5;
        public static final int umeng_socialize_share_music = 0x7f0500b6;
        public static final int umeng_socialize_share_video = 0x7f0500b7;
        public static final int umeng_socialize_share_web = 0x7f0500b8;
        public static final int umeng_socialize_sina = 0x7f0500b9;
        public static final int umeng_socialize_sms = 0x7f0500ba;
        public static final int umeng_socialize_wechat = 0x7f0500bb;
        public static final int umeng_socialize_wxcircle = 0x7f0500bc;
        public static final int web_back_press = 0x7f0500bd;
        public static final int web_home_press = 0x7f0500be;
        public static final int web_reload_press = 0x7f0500bf;
        public static final int web_share_press = 0x7f0500c0;
        public static final int webview_progress_drawable = 0x7f0500c1;
        /**
         * welcome1, welcome2 and welcome3 hold consecutive values, 0x7f0500c2 to 0x7f0500c4. They
         * are unrelated to Layout.view_welcome_1 through view_welcome_3, whose values start at
         * 0x7f07001a.
         */
        public static final int welcome1 = 0x7f0500c2;
        public static final int welcome2 = 0x7f0500c3;
        public static final int welcome3 = 0x7f0500c4;
        public static final int yzt_loading_01 = 0x7f0500c5;
        public static final int yzt_loading_02 = 0x7f0500c6;
        public static final int yzt_progress_anim = 0x7f0500c7;
    }

    /**
     * Uses the prefix 0x7f04, and its low half runs from 0x0000 at activity_guide_button_margin to
     * 0x00a5 at umeng_socialize_pad_window_width, one step per field.
     */
    public static final class Dimen {
        public static final int activity_guide_button_margin = 0x7f040000;
        public static final int alphabet_size = 0x7f040001;
        /**
         * The comm_padding_size fields interleave the split names with the whole ones: _1 is
         * 0x0002, _1_2 is 0x0003, _2 is 0x0004, _2_3 is 0x0005 and _3 is 0x0006. As a result the
         * numeric suffix does not track the value.
         */
        public static final int comm_padding_size_1 = 0x7f040002;
        public static final int comm_padding_size_1_2 = 0x7f040003;
        public static final int comm_padding_size_2 = 0x7f040004;
        public static final int comm_padding_size_2_3 = 0x7f040005;
        public static final int comm_padding_size_3 = 0x7f040006;
        public static final int comm_padding_size_4 = 0x7f040007;
        public static final int comm_padding_size_5 = 0x7f040008;
        public static final int comm_padding_size_6 = 0x7f040009;
        public static final int comm_padding_size_7 = 0x7f04000a;
        public static final int comm_padding_size_8 = 0x7f04000b;
        public static final int jkframe_titlebar_title_max_width = 0x7f04000c;
        public static final int jkframe_titlebar_title_text_size = 0x7f04000d;
        public static final int rym_apk_progressBar_heigth = 0x7f04000e;
        public static final int rym_apk_progressBar_width = 0x7f04000f;
        public static final int rym_app_appsmallname_heigth = 0x7f040010;
        public static final int rym_app_appsmallname_size = 0x7f040011;
        public static final int rym_app_appsmallname_width = 0x7f040012;
        public static final int rym_app_gap = 0x7f040013;
        public static final int rym_app_icon_bottom = 0x7f040014;
        public static final int rym_app_icon_heigth = 0x7f040015;
        public static final int rym_app_icon_width = 0x7f040016;
        public static final int rym_appname_size = 0x7f040017;
        public static final int rym_appname_to_left = 0x7f040018;
        public static final int rym_appname_to_top = 0x7f040019;
        public static final int rym_appname_to_top_small = 0x7f04001a;
        public static final int rym_arcview_dis = 0x7f04001b;
        public static final int rym_bean_pic_to_top = 0x7f04001c;
        public static final int rym_btn_retry_layout_height = 0x7f04001d;
        public static final int rym_btn_retry_layout_width = 0x7f04001e;
        public static final int rym_btn_retry_marginTop = 0x7f04001f;
        public static final int rym_btn_retry_textSize = 0x7f040020;
        public static final int rym_bule_height = 0x7f040021;
        public static final int rym_bule_padding_left = 0x7f040022;
        /**
         * Is 0x7f040023. This differs from Strings.rym_center_bule_text at 0x7f09004d.
         */
        public static final int rym_center_bule_text = 0x7f040023;
        public static final int rym_center_detail_to_top = 0x7f040024;
        public static final int rym_center_title_to_left = 0x7f040025;
        public static final int rym_circleplugin_margin = 0x7f040026;
        public static final int rym_circleradius = 0x7f040027;
        public static final int rym_crop_bottom_button_margin = 0x7f040028;
        public static final int rym_crop_bottom_button_size = 0x7f040029;
        public static final int rym_crop_bottom_button_text_size = 0x7f04002a;
        public static final int rym_crop_top_button_side_margin = 0x7f04002b;
        public static final int rym_crop_top_button_size = 0x7f04002c;
        public static final int rym_crop_top_button_size_min = 0x7f04002d;
        public static final int rym_crop_top_button_top_margin = 0x7f04002e;
        public static final int rym_default_rightmargin = 0x7f04002f;
        public static final int rym_detail_textSize = 0x7f040030;
        public static final int rym_icon_imageheight = 0x7f040031;
        public static final int rym_icon_imagewidth = 0x7f040032;
        public static final int rym_icon_marginLine = 0x7f040033;
        public static final int rym_icon_nowifi_layout_height = 0x7f040034;
        public static final int rym_icon_nowifi_layout_width = 0x7f040035;
        public static final int rym_icon_nowifi_marginTop = 0x7f040036;
        public static final int rym_icon_size = 0x7f040037;
        public static final int rym_layout_margin = 0x7f040038;
        public static final int rym_max_size = 0x7f040039;
        public static final int rym_middle_size = 0x7f04003a;
        public static final int rym_middle_size_three_col = 0x7f04003b;
        public static final int rym_msg_line_size = 0x7f04003c;
        public static final int rym_msg_line_width = 0x7f04003d;
        public static final int rym_msg_over_line_width = 0x7f04003e;
        public static final int rym_msgcenter_imgview_bottompading = 0x7f04003f;
        public static final int rym_msgcenter_imgview_height = 0x7f040040;
        public static final int rym_msgcenter_imgview_toppading = 0x7f040041;
        public static final int rym_msgcenter_left_margin = 0x7f040042;
        public static final int rym_msgcenter_listview_item_bottompading = 0x7f040043;
        public static final int rym_msgcenter_listview_item_textsize = 0x7f040044;
        public static final int rym_msgcenter_listview_item_textview_leftpading = 0x7f040045;
        public static final int rym_msgcenter_listview_item_toppading = 0x7f040046;
        public static final int rym_msgcenter_listview_leftpading = 0x7f040047;
        public static final int rym_msgcenter_lock_height = 0x7f040048;
        public static final int rym_msgcenter_lock_width = 0x7f040049;
        public static final int rym_msgcenter_margin_lock_between_msg_protect_msg = 0x7f04004a;
        public static final int rym_msgcenter_margin_pcenter = 0x7f04004b;
        public static final int rym_msgcenter_margin_pcenter_enlarge = 0x7f04004c;
        public static final int rym_msgcenter_margin_top_and_bottom_protect_msg = 0x7f04004d;
        public static final int rym_msgcenter_text_size_protect_msg = 0x7f04004e;
        public static final int rym_msgcenter_textview_bottompading = 0x7f04004f;
        public static final int rym_msgcenter_textview_rightpading = 0x7f040050;
        public static final int rym_msgcenter_textview_textsize = 0x7f040051;
        public static final int rym_msgcenter_textview_toppading = 0x7f040052;
        public static final int rym_normal_desc_max_size = 0x7f040053;
        public static final int rym_pcenter_arc_out_width = 0x7f040054;
        /**
         * Is 0x7f040055. The next field, rym_pcenter_name at 0x7f040056, also shares its name with
         * a Strings field, which holds 0x7f090076.
         */
        public static final int rym_pcenter_login = 0x7f040055;
        public static final int rym_pcenter_name = 0x7f040056;
        public static final int rym_pcenter_name_max = 0x7f040057;
        public static final int rym_pcenter_oneP_to_right = 0x7f040058;
        public static final int rym_pcenter_p_to_left = 0x7f040059;
        public static final int rym_pcenter_person = 0x7f04005a;
        public static final int rym_pcenter_person_to_left = 0x7f04005b;
        public static final int rym_pcenter_presonname_to_left = 0x7f04005c;
        public static final int rym_pcenter_three_plugin_to_left = 0x7f04005d;
        public static final int rym_pcenter_three_plugin_to_right = 0x7f04005e;
        public static final int rym_pcenter_title = 0x7f04005f;
        public static final int rym_pcenter_title_max = 0x7f040060;
        public static final int rym_pcenter_width = 0x7f040061;
        public static final int rym_pcenter_width_for_xiaomi = 0x7f040062;
        public static final int rym_pean_padding = 0x7f040063;
        public static final int rym_plugin_default_icon_margin = 0x7f040064;
        public static final int rym_plugindefault_detail_size = 0x7f040065;
        public static final int rym_plugindefault_detail_to_top = 0x7f040066;
        public static final int rym_plugindefault_gap = 0x7f040067;
        public static final int rym_plugindefault_title_size = 0x7f040068;
        public static final int rym_plugindefault_title_to_left = 0x7f040069;
        public static final int rym_plugindefault_title_to_top = 0x7f04006a;
        public static final int rym_plugindefault_width = 0x7f04006b;
        public static final int rym_portrait_width = 0x7f04006c;
        public static final int rym_red_point_width = 0x7f04006d;
        public static final int rym_redmsgicon_anim_ydis = 0x7f04006e;
        public static final int rym_redmsgicon_max_size = 0x7f04006f;
        public static final int rym_redmsgicon_min_size = 0x7f040070;
        public static final int rym_redmsgtext_max_size = 0x7f040071;
        public static final int rym_redmsgtext_middle_size = 0x7f040072;
        public static final int rym_redmsgtext_min_size = 0x7f040073;
        public static final int rym_round_progressbar_small_textsize = 0x7f040074;
        public static final int rym_round_progressbar_textsize = 0x7f040075;
        public static final int rym_round_progressbar_width = 0x7f040076;
        public static final int rym_secondMenu_edge = 0x7f040077;
        public static final int rym_secondMenu_item_alia_left_margin = 0x7f040078;
        public static final int rym_secondMenu_item_alia_textsize = 0x7f040079;
        public static final int rym_secondMenu_item_height = 0x7f04007a;
        public static final int rym_secondMenu_item_num_left_margin = 0x7f04007b;
        public static final int rym_secondMenu_item_num_textsize = 0x7f04007c;
        public static final int rym_secondMenu_item_width = 0x7f04007d;
        public static final int rym_share_img_other_width = 0x7f04007e;
        public static final int rym_share_img_share_width = 0x7f04007f;
        public static final int rym_share_img_width = 0x7f040080;
        public static final int rym_share_title_height = 0x7f040081;
        public static final int rym_share_title_img_width = 0x7f040082;
        public static final int rym_small_appitme_to_Bottom = 0x7f040083;
        public static final int rym_small_size = 0x7f040084;
        public static final int rym_switchbutton_width = 0x7f040085;
        public static final int rym_tv_btn_setting_marginTop = 0x7f040086;
        public static final int rym_tv_btn_setting_textSize = 0x7f040087;
        public static final int rym_tv_content1_marginTop = 0x7f040088;
        public static final int rym_tv_content1_textSize = 0x7f040089;
        public static final int rym_tv_content2_marginTop = 0x7f04008a;
        public static final int rym_tv_content2_textSize = 0x7f04008b;
        public static final int rym_un_read_message_num_right = 0x7f04008c;
        public static final int rym_voice_edit_margin_top = 0x7f04008d;
        public static final int rym_voice_edit_max_height = 0x7f04008e;
        public static final int rym_voice_edit_width = 0x7f04008f;
        public static final int rym_voice_keyoard_margin_bottom = 0x7f040090;
        public static final int rym_voice_keyoard_margin_left = 0x7f040091;
        public static final int rym_voice_keyoard_width = 0x7f040092;
        public static final int rym_voice_record_margin_bottom = 0x7f040093;
        public static final int rym_voice_record_width = 0x7f040094;
        public static final int rym_voice_sendbotton_height = 0x7f040095;
        public static final int rym_voice_sendbotton_margin_left = 0x7f040096;
        public static final int rym_voice_sendbotton_width = 0x7f040097;
        public static final int rym_voice_switchimage_margin_left = 0x7f040098;
        public static final int rym_voice_switchimage_margin_right = 0x7f040099;
        public static final int rym_voice_switchimage_width = 0x7f04009a;
        public static final int rym_voice_voiceinput_height = 0x7f04009b;
        public static final int rym_webview_closebtn_marginRight = 0x7f04009c;
        public static final int rym_webview_closebtn_marginTop = 0x7f04009d;
        public static final int rym_webview_closebtn_width = 0x7f04009e;
        public static final int rym_webview_navi_back_height = 0x7f04009f;
        public static final int rym_webview_navi_back_width = 0x7f0400a0;
        public static final int rym_webview_navi_btn_margin = 0x7f0400a1;
        public static final int rym_webview_navi_close_width = 0x7f0400a2;
        public static final int rym_webview_navi_divider_height = 0x7f0400a3;
        public static final int umeng_socialize_pad_window_height = 0x7f0400a4;
        public static final int umeng_socialize_pad_window_width = 0x7f0400a5;
    }

    /**
     * Uses the prefix 0x7f03, and its low half runs from 0x0000 at TextColorBlack to 0x0043 at
     * white, one step per field. The names that start with a capital letter, up to ToastBgColor,
     * come before every lower-case name.
     */
    public static final class Color2 {
        public static final int TextColorBlack = 0x7f030000;
        public static final int TextColorGray = 0x7f030001;
        public static final int TextColorWhite = 0x7f030002;
        public static final int ToastBgColor = 0x7f030003;
        public static final int bgColor = 0x7f030004;
        public static final int bg_layout_notification = 0x7f030005;
        public static final int black = 0x7f030006;
        public static final int btnColor = 0x7f030007;
        public static final int colorAccent = 0x7f030008;
        public static final int colorPrimary = 0x7f030009;
        public static final int colorPrimaryDark = 0x7f03000a;
        public static final int color_download_content = 0x7f03000b;
        public static final int color_download_progress_rate = 0x7f03000c;
        public static final int color_download_status = 0x7f03000d;
        public static final int color_download_time = 0x7f03000e;
        public static final int color_show = 0x7f03000f;
        public static final int dialog_tiltle_blue = 0x7f030010;
        public static final int downLoadBackFocus = 0x7f030011;
        public static final int downLoadBackNomal = 0x7f030012;
        public static final int downLoadBackPressed = 0x7f030013;
        public static final int downLoadTextNomal = 0x7f030014;
        public static final int downLoadTextPressed = 0x7f030015;
        public static final int gray = 0x7f030016;
        public static final int green = 0x7f030017;
        public static final int jkframe_title_text = 0x7f030018;
        public static final int red = 0x7f030019;
        public static final int rym_black = 0x7f03001a;
        public static final int rym_black_color = 0x7f03001b;
        public static final int rym_blue_bar_mbg_01 = 0x7f03001c;
        public static final int rym_blue_bar_mbg_010 = 0x7f03001d;
        public static final int rym_center_background = 0x7f03001e;
        public static final int rym_crop_bg_color = 0x7f03001f;
        public static final int rym_crop_dark = 0x7f030020;
        public static final int rym_crop_transparent = 0x7f030021;
        public static final int rym_crop_ultra_dark = 0x7f030022;
        public static final int rym_crop_ultra_dark_40 = 0x7f030023;
        public static final int rym_crop_ultra_dark_overlay = 0x7f030024;
        public static final int rym_crop_white = 0x7f030025;
        /**
         * Is 0x7f030026. This differs from Drawable2.rym_pcenter_background at 0x7f050080.
         */
        public static final int rym_pcenter_background = 0x7f030026;
        public static final int rym_round_progressbar_color = 0x7f030027;
        public static final int rym_round_progressbar_progresscolor = 0x7f030028;
        public static final int rym_round_progressbar_textcolor = 0x7f030029;
        public static final int rym_transparent = 0x7f03002a;
        public static final int rym_webview_navi_background = 0x7f03002b;
        public static final int rym_webview_navi_divider = 0x7f03002c;
        public static final int rym_white = 0x7f03002d;
        public static final int secondbtntextColor = 0x7f03002e;
        public static final int shader = 0x7f03002f;
        public static final int textColorforCheckBox = 0x7f030030;
        public static final int textColorforItemTitle = 0x7f030031;
        public static final int transparent = 0x7f030032;
        public static final int umeng_socialize_color_group = 0x7f030033;
        public static final int umeng_socialize_comments_bg = 0x7f030034;
        /**
         * Is 0x7f030035. The same name in Style holds 0x7f0a001e.
         */
        public static final int umeng_socialize_divider = 0x7f030035;
        /**
         * Is 0x7f030036. This differs from Drawable2.umeng_socialize_edit_bg at 0x7f0500ad.
         */
        public static final int umeng_socialize_edit_bg = 0x7f030036;
        public static final int umeng_socialize_grid_divider_line = 0x7f030037;
        public static final int umeng_socialize_list_item_bgcolor = 0x7f030038;
        public static final int umeng_socialize_list_item_textcolor = 0x7f030039;
        public static final int umeng_socialize_shareactivity = 0x7f03003a;
        public static final int umeng_socialize_shareactivitydefault = 0x7f03003b;
        public static final int umeng_socialize_text_friends_list = 0x7f03003c;
        public static final int umeng_socialize_text_share_content = 0x7f03003d;
        public static final int umeng_socialize_text_time = 0x7f03003e;
        public static final int umeng_socialize_text_title = 0x7f03003f;
        public static final int umeng_socialize_text_ucenter = 0x7f030040;
        public static final int umeng_socialize_ucenter_bg = 0x7f030041;
        public static final int umeng_socialize_web_bg = 0x7f030042;
        public static final int white = 0x7f030043;
    }

    /**
     * Uses the prefix 0x7f02, and its low half runs from 0x0000 at animationDuration to 0x0011 at
     * weight. Each of these eighteen values appears in exactly one Styleable array: two in
     * GifTextureView, one in GifView, eight in Panel and seven in Progress. Renumbering any of
     * them therefore also means updating the matching array literal.
     */
    public static final class Attr {
        public static final int animationDuration = 0x7f020000;
        public static final int background_color = 0x7f020001;
        public static final int background_stroke_width = 0x7f020002;
        public static final int closedHandle = 0x7f020003;
        public static final int content = 0x7f020004;
        public static final int freezesAnimation = 0x7f020005;
        public static final int gifSource = 0x7f020006;
        public static final int handle = 0x7f020007;
        public static final int isOpaque = 0x7f020008;
        public static final int linearFlying = 0x7f020009;
        public static final int openedHandle = 0x7f02000a;
        public static final int position = 0x7f02000b;
        /**
         * Is 0x7f02000c, the identifier stored at Styleable.Progress index 2. It is not
         * Styleable.Progress_progress, which is the position 2.
         */
        public static final int progress = 0x7f02000c;
        public static final int progress_color = 0x7f02000d;
        public static final int stroke_width = 0x7f02000e;
        public static final int text_color = 0x7f02000f;
        public static final int text_size = 0x7f020010;
        public static final int weight = 0x7f020011;
    }

    /**
     * Uses the prefix 0x7f01, and its low half runs from 0x0000 at in_from_bottom to 0x0007 at
     * webview_progress_anim, one step per field.
     */
    public static final class Anim {
        public static final int in_from_bottom = 0x7f010000;
        public static final int in_from_left = 0x7f010001;
        public static final int in_from_right = 0x7f010002;
        public static final int out_to_bottom = 0x7f010003;
        public static final int out_to_left = 0x7f010004;
        public static final int out_to_right = 0x7f010005;
        public static final int webview_anim_in = 0x7f010006;
        public static final int webview_progress_anim = 0x7f010007;
    }
}
