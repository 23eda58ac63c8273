package im.crisp.client;

public final class R {
    private R() {}

    public static final class array {
        public static int crisp_sdk_debug_companies = 2130903040;
        public static int crisp_sdk_debug_event_colors = 2130903041;

        private array() {}
    }

    public static final class attr {
        public static int scrollable = 2130969843;

        private attr() {}
    }

    public static final class bool {
        public static int crisp_is_rtl = 2131034118;

        private bool() {}
    }

    public static final class color {
        public static int crisp_sdk_black_alpha10 = 2131099831;

        public static int crisp_sdk_black_alpha15 = 2131099832;

        public static int crisp_sdk_black_alpha175 = 2131099833;

        public static int crisp_sdk_black_alpha30 = 2131099834;

        public static int crisp_sdk_black_regular = 2131099835;

        public static int crisp_sdk_button_elevated_outlined_background = 2131099836;

        public static int crisp_sdk_button_elevated_outlined_border = 2131099837;

        public static int crisp_sdk_button_elevated_outlined_border_default = 2131099838;

        public static int crisp_sdk_button_elevated_outlined_border_pressed = 2131099839;

        public static int crisp_sdk_button_elevated_outlined_text = 2131099840;

        public static int crisp_sdk_button_filled_channel_icon = 2131099841;

        public static int crisp_sdk_button_filled_segmented_header_background = 2131099842;

        public static int crisp_sdk_button_filled_segmented_media_background = 2131099843;

        public static int crisp_sdk_button_filled_segmented_media_text = 2131099844;

        public static int crisp_sdk_button_outlined_checkable_background = 2131099845;

        public static int crisp_sdk_button_outlined_checkable_stroke = 2131099846;

        public static int crisp_sdk_button_outlined_checkable_text = 2131099847;

        public static int crisp_sdk_chat_alert_blue_background = 2131099848;

        public static int crisp_sdk_chat_alert_red_background = 2131099849;

        public static int crisp_sdk_chat_alert_text = 2131099850;

        public static int crisp_sdk_chat_alert_white_background = 2131099851;

        public static int crisp_sdk_chat_alert_yellow_background = 2131099852;

        public static int crisp_sdk_chat_background = 2131099853;

        public static int crisp_sdk_chat_banner_background = 2131099854;

        public static int crisp_sdk_chat_banner_redtext = 2131099855;

        public static int crisp_sdk_chat_banner_text = 2131099856;

        public static int crisp_sdk_chat_bubble_mine_background = 2131099857;

        public static int crisp_sdk_chat_bubble_mine_foreground = 2131099858;

        public static int crisp_sdk_chat_bubble_shadow = 2131099859;

        public static int crisp_sdk_chat_bubble_status_error = 2131099860;

        public static int crisp_sdk_chat_bubble_status_read = 2131099861;

        public static int crisp_sdk_chat_bubble_theirs_background = 2131099862;

        public static int crisp_sdk_chat_bubble_theirs_foreground = 2131099863;

        public static int crisp_sdk_chat_button_transparent_background_ripple = 2131099864;

        public static int crisp_sdk_chat_divider = 2131099865;

        public static int crisp_sdk_chat_form_feedback_checked = 2131099866;

        public static int crisp_sdk_chat_header = 2131099867;

        public static int crisp_sdk_chat_header_gradient_bottom = 2131099868;

        public static int crisp_sdk_chat_header_gradient_top = 2131099869;

        public static int crisp_sdk_chat_header_ongoing_channel_icon_default = 2131099870;

        public static int crisp_sdk_chat_header_ongoing_channel_icon_pressed = 2131099871;

        public static int crisp_sdk_chat_header_ongoing_channelsbutton_background_default = 2131099872;

        public static int crisp_sdk_chat_header_ongoing_online_border = 2131099873;

        public static int crisp_sdk_chat_header_online_background = 2131099874;

        public static int crisp_sdk_chat_header_opened_operator_border = 2131099875;

        public static int crisp_sdk_chat_header_opened_status = 2131099876;

        public static int crisp_sdk_chat_header_operator_background = 2131099877;

        public static int crisp_sdk_chat_header_operator_icon = 2131099878;

        public static int crisp_sdk_chat_imagegallery_background = 2131099879;

        public static int crisp_sdk_chat_imagegallery_button_highlighted_background = 2131099880;

        public static int crisp_sdk_chat_imagegallery_button_icon = 2131099881;

        public static int crisp_sdk_chat_imagegallery_button_normal_background = 2131099882;

        public static int crisp_sdk_chat_imagegallery_button_shadow = 2131099883;

        public static int crisp_sdk_chat_mediaselection_background = 2131099884;

        public static int crisp_sdk_chat_mediaselection_gifselection_gif_background = 2131099885;

        public static int crisp_sdk_chat_mediaselection_gifselection_noresultstext = 2131099886;

        public static int crisp_sdk_chat_mediaselection_gifselection_textfield_border_default = 2131099887;

        public static int crisp_sdk_chat_mediaselection_gifselection_textfield_border_focused = 2131099888;

        public static int crisp_sdk_chat_mediaselection_gifselection_textfield_bottomborder = 2131099889;

        public static int crisp_sdk_chat_mediaselection_gifselection_textfield_clearicon_defaut = 2131099890;

        public static int crisp_sdk_chat_mediaselection_gifselection_textfield_clearicon_pressed = 2131099891;

        public static int crisp_sdk_chat_mediaselection_gifselection_textfield_icon = 2131099892;

        public static int crisp_sdk_chat_mediaselection_gifselection_textfield_placeholder = 2131099893;

        public static int crisp_sdk_chat_mediaselection_gifselection_textfield_searchicon = 2131099894;

        public static int crisp_sdk_chat_mediaselection_gifselection_textfield_text = 2131099895;

        public static int crisp_sdk_chat_mediaselection_selectionbutton_background_checked = 2131099896;

        public static int crisp_sdk_chat_mediaselection_selectionbutton_background_unchecked = 2131099897;

        public static int crisp_sdk_chat_mediaselection_selectionbutton_text_checked = 2131099898;

        public static int crisp_sdk_chat_mediaselection_selectionbutton_text_unchecked = 2131099899;

        public static int crisp_sdk_chat_messages_animation_gradient_bottom = 2131099900;

        public static int crisp_sdk_chat_messages_animation_gradient_center = 2131099901;

        public static int crisp_sdk_chat_messages_animation_gradient_top = 2131099902;

        public static int crisp_sdk_chat_messages_audio_mine_background = 2131099903;

        public static int crisp_sdk_chat_messages_audio_mine_foreground = 2131099904;

        public static int crisp_sdk_chat_messages_audio_mine_track_inactive = 2131099905;

        public static int crisp_sdk_chat_messages_audio_theirs_foreground = 2131099906;

        public static int crisp_sdk_chat_messages_blockquote_mine_verticalbar = 2131099907;

        public static int crisp_sdk_chat_messages_blockquote_theirs_verticalbar = 2131099908;

        public static int crisp_sdk_chat_messages_carousel_description_text = 2131099909;

        public static int crisp_sdk_chat_messages_carousel_image_background = 2131099910;

        public static int crisp_sdk_chat_messages_codeblockbackground = 2131099911;

        public static int crisp_sdk_chat_messages_field_mine_textfield_background = 2131099912;

        public static int crisp_sdk_chat_messages_field_mine_textfield_empty_border = 2131099913;

        public static int crisp_sdk_chat_messages_field_mine_textfield_empty_checkmark = 2131099914;

        public static int crisp_sdk_chat_messages_field_mine_textfield_filled_border = 2131099915;

        public static int crisp_sdk_chat_messages_field_mine_textfield_filled_checkmark = 2131099916;

        public static int crisp_sdk_chat_messages_field_mine_textfield_placeholder = 2131099917;

        public static int crisp_sdk_chat_messages_field_theirs_textfield_background = 2131099918;

        public static int crisp_sdk_chat_messages_field_theirs_textfield_background_default = 2131099919;

        public static int crisp_sdk_chat_messages_field_theirs_textfield_background_focused = 2131099920;

        public static int crisp_sdk_chat_messages_field_theirs_textfield_border_default = 2131099921;

        public static int crisp_sdk_chat_messages_field_theirs_textfield_border_focused = 2131099922;

        public static int crisp_sdk_chat_messages_field_theirs_textfield_button_background = 2131099923;

        public static int crisp_sdk_chat_messages_field_theirs_textfield_button_icon = 2131099924;

        public static int crisp_sdk_chat_messages_field_theirs_textfield_checkmark = 2131099925;

        public static int crisp_sdk_chat_messages_field_theirs_textfield_empty_border = 2131099926;

        public static int crisp_sdk_chat_messages_field_theirs_textfield_filled_border = 2131099927;

        public static int crisp_sdk_chat_messages_field_theirs_textfield_filled_checkmark = 2131099928;

        public static int crisp_sdk_chat_messages_field_theirs_textfield_placeholder = 2131099929;

        public static int crisp_sdk_chat_messages_field_theirs_textfield_text = 2131099930;

        public static int crisp_sdk_chat_messages_horizontalline = 2131099931;

        public static int crisp_sdk_chat_messages_labelandbutton_button_text = 2131099932;

        public static int crisp_sdk_chat_messages_picker_mine_button_disabled_background = 2131099933;

        public static int crisp_sdk_chat_messages_picker_mine_button_disabled_border = 2131099934;

        public static int crisp_sdk_chat_messages_picker_mine_button_disabled_checkmark = 2131099935;

        public static int crisp_sdk_chat_messages_picker_mine_button_disabled_label = 2131099936;

        public static int crisp_sdk_chat_messages_picker_mine_button_normal_background = 2131099937;

        public static int crisp_sdk_chat_messages_picker_mine_button_normal_border = 2131099938;

        public static int crisp_sdk_chat_messages_picker_mine_button_normal_checkmark = 2131099939;

        public static int crisp_sdk_chat_messages_picker_mine_button_normal_label = 2131099940;

        public static int crisp_sdk_chat_messages_picker_theirs_button_disabled_background = 2131099941;

        public static int crisp_sdk_chat_messages_picker_theirs_button_disabled_border = 2131099942;

        public static int crisp_sdk_chat_messages_picker_theirs_button_disabled_checkmark = 2131099943;

        public static int crisp_sdk_chat_messages_picker_theirs_button_disabled_label = 2131099944;

        public static int crisp_sdk_chat_messages_picker_theirs_button_normal_background = 2131099945;

        public static int crisp_sdk_chat_messages_picker_theirs_button_normal_border = 2131099946;

        public static int crisp_sdk_chat_messages_picker_theirs_button_normal_checkmark = 2131099947;

        public static int crisp_sdk_chat_messages_picker_theirs_button_normal_label = 2131099948;

        public static int crisp_sdk_chat_operator_nickname = 2131099949;

        public static int crisp_sdk_chat_operator_tag_background = 2131099950;

        public static int crisp_sdk_chat_overlay_background = 2131099951;

        public static int crisp_sdk_chat_remoteimage_animation_color1 = 2131099952;

        public static int crisp_sdk_chat_remoteimage_animation_color2 = 2131099953;

        public static int crisp_sdk_chat_textview_background = 2131099954;

        public static int crisp_sdk_chat_textview_brandingbutton = 2131099955;

        public static int crisp_sdk_chat_textview_buttons_icon_default = 2131099956;

        public static int crisp_sdk_chat_textview_buttons_icon_pressed = 2131099957;

        public static int crisp_sdk_chat_textview_emojibutton_icon_checked = 2131099958;

        public static int crisp_sdk_chat_textview_placeholder = 2131099959;

        public static int crisp_sdk_chat_textview_sendbutton_background = 2131099960;

        public static int crisp_sdk_chat_textview_sendbutton_icon = 2131099961;

        public static int crisp_sdk_chat_textview_text = 2131099962;

        public static int crisp_sdk_divider = 2131099963;

        public static int crisp_sdk_error = 2131099964;

        public static int crisp_sdk_errorContainer = 2131099965;

        public static int crisp_sdk_grey_light = 2131099966;

        public static int crisp_sdk_grey_normal = 2131099967;

        public static int crisp_sdk_grey_normal_alpha50 = 2131099968;

        public static int crisp_sdk_helpdesksearch_backbutton_background = 2131099969;

        public static int crisp_sdk_helpdesksearch_backbutton_icon = 2131099970;

        public static int crisp_sdk_helpdesksearch_background = 2131099971;

        public static int crisp_sdk_helpdesksearch_divider = 2131099972;

        public static int crisp_sdk_helpdesksearch_openbutton = 2131099973;

        public static int crisp_sdk_helpdesksearch_openbutton_default = 2131099974;

        public static int crisp_sdk_helpdesksearch_openbutton_pressed = 2131099975;

        public static int crisp_sdk_helpdesksearch_row_selected_text = 2131099976;

        public static int crisp_sdk_helpdesksearch_row_text = 2131099977;

        public static int crisp_sdk_helpdesksearch_row_trailing_icon = 2131099978;

        public static int crisp_sdk_helpdesksearch_textfield_activityindicatoricon = 2131099979;

        public static int crisp_sdk_helpdesksearch_textfield_icon = 2131099980;

        public static int crisp_sdk_helpdesksearch_textfield_suggestion = 2131099981;

        public static int crisp_sdk_helpdesksearch_textfield_text = 2131099982;

        public static int crisp_sdk_mediaselection_checkbox_text = 2131099983;

        public static int crisp_sdk_onError = 2131099984;

        public static int crisp_sdk_onErrorContainer = 2131099985;

        public static int crisp_sdk_picker_checkbox_background = 2131099986;

        public static int crisp_sdk_picker_checkbox_button = 2131099987;

        public static int crisp_sdk_picker_checkbox_text = 2131099988;

        public static int crisp_sdk_preview_background = 2131099989;

        public static int crisp_sdk_preview_footer_text = 2131099990;

        public static int crisp_sdk_preview_header_avatar_background = 2131099991;

        public static int crisp_sdk_preview_header_text = 2131099992;

        public static int crisp_sdk_preview_label_background = 2131099993;

        public static int crisp_sdk_preview_label_text = 2131099994;

        public static int crisp_sdk_primarytext_alpha30 = 2131099995;

        public static int crisp_sdk_primarytext_alpha60 = 2131099996;

        public static int crisp_sdk_primarytext_alpha65 = 2131099997;

        public static int crisp_sdk_primarytext_regular = 2131099998;

        public static int crisp_sdk_secondarytext_alpha30 = 2131099999;

        public static int crisp_sdk_secondarytext_alpha7 = 2131100000;

        public static int crisp_sdk_secondarytext_regular = 2131100001;

        public static int crisp_sdk_surfaceVariant = 2131100002;

        public static int crisp_sdk_textfield_outlined_background = 2131100003;

        public static int crisp_sdk_textfield_outlined_elevated_stroke = 2131100004;

        public static int crisp_sdk_textfield_outlined_stroke = 2131100005;

        public static int crisp_sdk_textfield_placeholder = 2131100006;

        public static int crisp_sdk_theme_amber_background = 2131100007;

        public static int crisp_sdk_theme_amber_color = 2131100008;

        public static int crisp_sdk_theme_amber_containerColor = 2131100009;

        public static int crisp_sdk_theme_amber_dark = 2131100010;

        public static int crisp_sdk_theme_amber_default = 2131100011;

        public static int crisp_sdk_theme_amber_night = 2131100012;

        public static int crisp_sdk_theme_amber_onBackground = 2131100013;

        public static int crisp_sdk_theme_amber_onColor = 2131100014;

        public static int crisp_sdk_theme_amber_onContainerColor = 2131100015;

        public static int crisp_sdk_theme_amber_onPrimary = 2131100016;

        public static int crisp_sdk_theme_amber_onPrimaryContainer = 2131100017;

        public static int crisp_sdk_theme_amber_onSecondary = 2131100018;

        public static int crisp_sdk_theme_amber_onSecondaryContainer = 2131100019;

        public static int crisp_sdk_theme_amber_onSurface = 2131100020;

        public static int crisp_sdk_theme_amber_onSurfaceInverse = 2131100021;

        public static int crisp_sdk_theme_amber_onSurfaceVariant = 2131100022;

        public static int crisp_sdk_theme_amber_onTertiary = 2131100023;

        public static int crisp_sdk_theme_amber_onTertiaryContainer = 2131100024;

        public static int crisp_sdk_theme_amber_outline = 2131100025;

        public static int crisp_sdk_theme_amber_primary = 2131100026;

        public static int crisp_sdk_theme_amber_primaryContainer = 2131100027;

        public static int crisp_sdk_theme_amber_primaryInverse = 2131100028;

        public static int crisp_sdk_theme_amber_regular = 2131100029;

        public static int crisp_sdk_theme_amber_secondary = 2131100030;

        public static int crisp_sdk_theme_amber_secondaryContainer = 2131100031;

        public static int crisp_sdk_theme_amber_shade100 = 2131100032;

        public static int crisp_sdk_theme_amber_shade600 = 2131100033;

        public static int crisp_sdk_theme_amber_shade700 = 2131100034;

        public static int crisp_sdk_theme_amber_shade800 = 2131100035;

        public static int crisp_sdk_theme_amber_shade900 = 2131100036;

        public static int crisp_sdk_theme_amber_surface = 2131100037;

        public static int crisp_sdk_theme_amber_surfaceInverse = 2131100038;

        public static int crisp_sdk_theme_amber_surfaceVariant = 2131100039;

        public static int crisp_sdk_theme_amber_tertiary = 2131100040;

        public static int crisp_sdk_theme_amber_tertiaryContainer = 2131100041;

        public static int crisp_sdk_theme_amber_textColorHighlight = 2131100042;

        public static int crisp_sdk_theme_background = 2131100043;

        public static int crisp_sdk_theme_black_background = 2131100044;

        public static int crisp_sdk_theme_black_color = 2131100045;

        public static int crisp_sdk_theme_black_containerColor = 2131100046;

        public static int crisp_sdk_theme_black_dark = 2131100047;

        public static int crisp_sdk_theme_black_default = 2131100048;

        public static int crisp_sdk_theme_black_night = 2131100049;

        public static int crisp_sdk_theme_black_onBackground = 2131100050;

        public static int crisp_sdk_theme_black_onColor = 2131100051;

        public static int crisp_sdk_theme_black_onContainerColor = 2131100052;

        public static int crisp_sdk_theme_black_onPrimary = 2131100053;

        public static int crisp_sdk_theme_black_onPrimaryContainer = 2131100054;

        public static int crisp_sdk_theme_black_onSecondary = 2131100055;

        public static int crisp_sdk_theme_black_onSecondaryContainer = 2131100056;

        public static int crisp_sdk_theme_black_onSurface = 2131100057;

        public static int crisp_sdk_theme_black_onSurfaceInverse = 2131100058;

        public static int crisp_sdk_theme_black_onSurfaceVariant = 2131100059;

        public static int crisp_sdk_theme_black_onTertiary = 2131100060;

        public static int crisp_sdk_theme_black_onTertiaryContainer = 2131100061;

        public static int crisp_sdk_theme_black_outline = 2131100062;

        public static int crisp_sdk_theme_black_primary = 2131100063;

        public static int crisp_sdk_theme_black_primaryContainer = 2131100064;

        public static int crisp_sdk_theme_black_primaryInverse = 2131100065;

        public static int crisp_sdk_theme_black_regular = 2131100066;

        public static int crisp_sdk_theme_black_secondary = 2131100067;

        public static int crisp_sdk_theme_black_secondaryContainer = 2131100068;

        public static int crisp_sdk_theme_black_shade100 = 2131100069;

        public static int crisp_sdk_theme_black_shade600 = 2131100070;

        public static int crisp_sdk_theme_black_shade700 = 2131100071;

        public static int crisp_sdk_theme_black_shade800 = 2131100072;

        public static int crisp_sdk_theme_black_shade900 = 2131100073;

        public static int crisp_sdk_theme_black_surface = 2131100074;

        public static int crisp_sdk_theme_black_surfaceInverse = 2131100075;

        public static int crisp_sdk_theme_black_surfaceVariant = 2131100076;

        public static int crisp_sdk_theme_black_tertiary = 2131100077;

        public static int crisp_sdk_theme_black_tertiaryContainer = 2131100078;

        public static int crisp_sdk_theme_black_textColorHighlight = 2131100079;

        public static int crisp_sdk_theme_blue_background = 2131100080;

        public static int crisp_sdk_theme_blue_color = 2131100081;

        public static int crisp_sdk_theme_blue_containerColor = 2131100082;

        public static int crisp_sdk_theme_blue_dark = 2131100083;

        public static int crisp_sdk_theme_blue_default = 2131100084;

        public static int crisp_sdk_theme_blue_night = 2131100085;

        public static int crisp_sdk_theme_blue_onBackground = 2131100086;

        public static int crisp_sdk_theme_blue_onColor = 2131100087;

        public static int crisp_sdk_theme_blue_onContainerColor = 2131100088;

        public static int crisp_sdk_theme_blue_onPrimary = 2131100089;

        public static int crisp_sdk_theme_blue_onPrimaryContainer = 2131100090;

        public static int crisp_sdk_theme_blue_onSecondary = 2131100091;

        public static int crisp_sdk_theme_blue_onSecondaryContainer = 2131100092;

        public static int crisp_sdk_theme_blue_onSurface = 2131100093;

        public static int crisp_sdk_theme_blue_onSurfaceInverse = 2131100094;

        public static int crisp_sdk_theme_blue_onSurfaceVariant = 2131100095;

        public static int crisp_sdk_theme_blue_onTertiary = 2131100096;

        public static int crisp_sdk_theme_blue_onTertiaryContainer = 2131100097;

        public static int crisp_sdk_theme_blue_outline = 2131100098;

        public static int crisp_sdk_theme_blue_primary = 2131100099;

        public static int crisp_sdk_theme_blue_primaryContainer = 2131100100;

        public static int crisp_sdk_theme_blue_primaryInverse = 2131100101;

        public static int crisp_sdk_theme_blue_regular = 2131100102;

        public static int crisp_sdk_theme_blue_secondary = 2131100103;

        public static int crisp_sdk_theme_blue_secondaryContainer = 2131100104;

        public static int crisp_sdk_theme_blue_shade100 = 2131100105;

        public static int crisp_sdk_theme_blue_shade600 = 2131100106;

        public static int crisp_sdk_theme_blue_shade700 = 2131100107;

        public static int crisp_sdk_theme_blue_shade800 = 2131100108;

        public static int crisp_sdk_theme_blue_shade900 = 2131100109;

        public static int crisp_sdk_theme_blue_surface = 2131100110;

        public static int crisp_sdk_theme_blue_surfaceInverse = 2131100111;

        public static int crisp_sdk_theme_blue_surfaceVariant = 2131100112;

        public static int crisp_sdk_theme_blue_tertiary = 2131100113;

        public static int crisp_sdk_theme_blue_tertiaryContainer = 2131100114;

        public static int crisp_sdk_theme_blue_textColorHighlight = 2131100115;

        public static int crisp_sdk_theme_bluegrey_background = 2131100116;

        public static int crisp_sdk_theme_bluegrey_color = 2131100117;

        public static int crisp_sdk_theme_bluegrey_containerColor = 2131100118;

        public static int crisp_sdk_theme_bluegrey_dark = 2131100119;

        public static int crisp_sdk_theme_bluegrey_default = 2131100120;

        public static int crisp_sdk_theme_bluegrey_night = 2131100121;

        public static int crisp_sdk_theme_bluegrey_onBackground = 2131100122;

        public static int crisp_sdk_theme_bluegrey_onColor = 2131100123;

        public static int crisp_sdk_theme_bluegrey_onContainerColor = 2131100124;

        public static int crisp_sdk_theme_bluegrey_onPrimary = 2131100125;

        public static int crisp_sdk_theme_bluegrey_onPrimaryContainer = 2131100126;

        public static int crisp_sdk_theme_bluegrey_onSecondary = 2131100127;

        public static int crisp_sdk_theme_bluegrey_onSecondaryContainer = 2131100128;

        public static int crisp_sdk_theme_bluegrey_onSurface = 2131100129;

        public static int crisp_sdk_theme_bluegrey_onSurfaceInverse = 2131100130;

        public static int crisp_sdk_theme_bluegrey_onSurfaceVariant = 2131100131;

        public static int crisp_sdk_theme_bluegrey_onTertiary = 2131100132;

        public static int crisp_sdk_theme_bluegrey_onTertiaryContainer = 2131100133;

        public static int crisp_sdk_theme_bluegrey_outline = 2131100134;

        public static int crisp_sdk_theme_bluegrey_primary = 2131100135;

        public static int crisp_sdk_theme_bluegrey_primaryContainer = 2131100136;

        public static int crisp_sdk_theme_bluegrey_primaryInverse = 2131100137;

        public static int crisp_sdk_theme_bluegrey_regular = 2131100138;

        public static int crisp_sdk_theme_bluegrey_secondary = 2131100139;

        public static int crisp_sdk_theme_bluegrey_secondaryContainer = 2131100140;

        public static int crisp_sdk_theme_bluegrey_shade100 = 2131100141;

        public static int crisp_sdk_theme_bluegrey_shade600 = 2131100142;

        public static int crisp_sdk_theme_bluegrey_shade700 = 2131100143;

        public static int crisp_sdk_theme_bluegrey_shade800 = 2131100144;

        public static int crisp_sdk_theme_bluegrey_shade900 = 2131100145;

        public static int crisp_sdk_theme_bluegrey_surface = 2131100146;

        public static int crisp_sdk_theme_bluegrey_surfaceInverse = 2131100147;

        public static int crisp_sdk_theme_bluegrey_surfaceVariant = 2131100148;

        public static int crisp_sdk_theme_bluegrey_tertiary = 2131100149;

        public static int crisp_sdk_theme_bluegrey_tertiaryContainer = 2131100150;

        public static int crisp_sdk_theme_bluegrey_textColorHighlight = 2131100151;

        public static int crisp_sdk_theme_brown_background = 2131100152;

        public static int crisp_sdk_theme_brown_color = 2131100153;

        public static int crisp_sdk_theme_brown_containerColor = 2131100154;

        public static int crisp_sdk_theme_brown_dark = 2131100155;

        public static int crisp_sdk_theme_brown_default = 2131100156;

        public static int crisp_sdk_theme_brown_night = 2131100157;

        public static int crisp_sdk_theme_brown_onBackground = 2131100158;

        public static int crisp_sdk_theme_brown_onColor = 2131100159;

        public static int crisp_sdk_theme_brown_onContainerColor = 2131100160;

        public static int crisp_sdk_theme_brown_onPrimary = 2131100161;

        public static int crisp_sdk_theme_brown_onPrimaryContainer = 2131100162;

        public static int crisp_sdk_theme_brown_onSecondary = 2131100163;

        public static int crisp_sdk_theme_brown_onSecondaryContainer = 2131100164;

        public static int crisp_sdk_theme_brown_onSurface = 2131100165;

        public static int crisp_sdk_theme_brown_onSurfaceInverse = 2131100166;

        public static int crisp_sdk_theme_brown_onSurfaceVariant = 2131100167;

        public static int crisp_sdk_theme_brown_onTertiary = 2131100168;

        public static int crisp_sdk_theme_brown_onTertiaryContainer = 2131100169;

        public static int crisp_sdk_theme_brown_outline = 2131100170;

        public static int crisp_sdk_theme_brown_primary = 2131100171;

        public static int crisp_sdk_theme_brown_primaryContainer = 2131100172;

        public static int crisp_sdk_theme_brown_primaryInverse = 2131100173;

        public static int crisp_sdk_theme_brown_regular = 2131100174;

        public static int crisp_sdk_theme_brown_secondary = 2131100175;

        public static int crisp_sdk_theme_brown_secondaryContainer = 2131100176;

        public static int crisp_sdk_theme_brown_shade100 = 2131100177;

        public static int crisp_sdk_theme_brown_shade600 = 2131100178;

        public static int crisp_sdk_theme_brown_shade700 = 2131100179;

        public static int crisp_sdk_theme_brown_shade800 = 2131100180;

        public static int crisp_sdk_theme_brown_shade900 = 2131100181;

        public static int crisp_sdk_theme_brown_surface = 2131100182;

        public static int crisp_sdk_theme_brown_surfaceInverse = 2131100183;

        public static int crisp_sdk_theme_brown_surfaceVariant = 2131100184;

        public static int crisp_sdk_theme_brown_tertiary = 2131100185;

        public static int crisp_sdk_theme_brown_tertiaryContainer = 2131100186;

        public static int crisp_sdk_theme_brown_textColorHighlight = 2131100187;

        public static int crisp_sdk_theme_cyan_background = 2131100188;

        public static int crisp_sdk_theme_cyan_color = 2131100189;

        public static int crisp_sdk_theme_cyan_containerColor = 2131100190;

        public static int crisp_sdk_theme_cyan_dark = 2131100191;

        public static int crisp_sdk_theme_cyan_default = 2131100192;

        public static int crisp_sdk_theme_cyan_night = 2131100193;

        public static int crisp_sdk_theme_cyan_onBackground = 2131100194;

        public static int crisp_sdk_theme_cyan_onColor = 2131100195;

        public static int crisp_sdk_theme_cyan_onContainerColor = 2131100196;

        public static int crisp_sdk_theme_cyan_onPrimary = 2131100197;

        public static int crisp_sdk_theme_cyan_onPrimaryContainer = 2131100198;

        public static int crisp_sdk_theme_cyan_onSecondary = 2131100199;

        public static int crisp_sdk_theme_cyan_onSecondaryContainer = 2131100200;

        public static int crisp_sdk_theme_cyan_onSurface = 2131100201;

        public static int crisp_sdk_theme_cyan_onSurfaceInverse = 2131100202;

        public static int crisp_sdk_theme_cyan_onSurfaceVariant = 2131100203;

        public static int crisp_sdk_theme_cyan_onTertiary = 2131100204;

        public static int crisp_sdk_theme_cyan_onTertiaryContainer = 2131100205;

        public static int crisp_sdk_theme_cyan_outline = 2131100206;

        public static int crisp_sdk_theme_cyan_primary = 2131100207;

        public static int crisp_sdk_theme_cyan_primaryContainer = 2131100208;

        public static int crisp_sdk_theme_cyan_primaryInverse = 2131100209;

        public static int crisp_sdk_theme_cyan_regular = 2131100210;

        public static int crisp_sdk_theme_cyan_secondary = 2131100211;

        public static int crisp_sdk_theme_cyan_secondaryContainer = 2131100212;

        public static int crisp_sdk_theme_cyan_shade100 = 2131100213;

        public static int crisp_sdk_theme_cyan_shade600 = 2131100214;

        public static int crisp_sdk_theme_cyan_shade700 = 2131100215;

        public static int crisp_sdk_theme_cyan_shade800 = 2131100216;

        public static int crisp_sdk_theme_cyan_shade900 = 2131100217;

        public static int crisp_sdk_theme_cyan_surface = 2131100218;

        public static int crisp_sdk_theme_cyan_surfaceInverse = 2131100219;

        public static int crisp_sdk_theme_cyan_surfaceVariant = 2131100220;

        public static int crisp_sdk_theme_cyan_tertiary = 2131100221;

        public static int crisp_sdk_theme_cyan_tertiaryContainer = 2131100222;

        public static int crisp_sdk_theme_cyan_textColorHighlight = 2131100223;

        public static int crisp_sdk_theme_deeporange_background = 2131100224;

        public static int crisp_sdk_theme_deeporange_color = 2131100225;

        public static int crisp_sdk_theme_deeporange_containerColor = 2131100226;

        public static int crisp_sdk_theme_deeporange_dark = 2131100227;

        public static int crisp_sdk_theme_deeporange_default = 2131100228;

        public static int crisp_sdk_theme_deeporange_night = 2131100229;

        public static int crisp_sdk_theme_deeporange_onBackground = 2131100230;

        public static int crisp_sdk_theme_deeporange_onColor = 2131100231;

        public static int crisp_sdk_theme_deeporange_onContainerColor = 2131100232;

        public static int crisp_sdk_theme_deeporange_onPrimary = 2131100233;

        public static int crisp_sdk_theme_deeporange_onPrimaryContainer = 2131100234;

        public static int crisp_sdk_theme_deeporange_onSecondary = 2131100235;

        public static int crisp_sdk_theme_deeporange_onSecondaryContainer = 2131100236;

        public static int crisp_sdk_theme_deeporange_onSurface = 2131100237;

        public static int crisp_sdk_theme_deeporange_onSurfaceInverse = 2131100238;

        public static int crisp_sdk_theme_deeporange_onSurfaceVariant = 2131100239;

        public static int crisp_sdk_theme_deeporange_onTertiary = 2131100240;

        public static int crisp_sdk_theme_deeporange_onTertiaryContainer = 2131100241;

        public static int crisp_sdk_theme_deeporange_outline = 2131100242;

        public static int crisp_sdk_theme_deeporange_primary = 2131100243;

        public static int crisp_sdk_theme_deeporange_primaryContainer = 2131100244;

        public static int crisp_sdk_theme_deeporange_primaryInverse = 2131100245;

        public static int crisp_sdk_theme_deeporange_regular = 2131100246;

        public static int crisp_sdk_theme_deeporange_secondary = 2131100247;

        public static int crisp_sdk_theme_deeporange_secondaryContainer = 2131100248;

        public static int crisp_sdk_theme_deeporange_shade100 = 2131100249;

        public static int crisp_sdk_theme_deeporange_shade600 = 2131100250;

        public static int crisp_sdk_theme_deeporange_shade700 = 2131100251;

        public static int crisp_sdk_theme_deeporange_shade800 = 2131100252;

        public static int crisp_sdk_theme_deeporange_shade900 = 2131100253;

        public static int crisp_sdk_theme_deeporange_surface = 2131100254;

        public static int crisp_sdk_theme_deeporange_surfaceInverse = 2131100255;

        public static int crisp_sdk_theme_deeporange_surfaceVariant = 2131100256;

        public static int crisp_sdk_theme_deeporange_tertiary = 2131100257;

        public static int crisp_sdk_theme_deeporange_tertiaryContainer = 2131100258;

        public static int crisp_sdk_theme_deeporange_textColorHighlight = 2131100259;

        public static int crisp_sdk_theme_deeppurple_background = 2131100260;

        public static int crisp_sdk_theme_deeppurple_color = 2131100261;

        public static int crisp_sdk_theme_deeppurple_containerColor = 2131100262;

        public static int crisp_sdk_theme_deeppurple_dark = 2131100263;

        public static int crisp_sdk_theme_deeppurple_default = 2131100264;

        public static int crisp_sdk_theme_deeppurple_night = 2131100265;

        public static int crisp_sdk_theme_deeppurple_onBackground = 2131100266;

        public static int crisp_sdk_theme_deeppurple_onColor = 2131100267;

        public static int crisp_sdk_theme_deeppurple_onContainerColor = 2131100268;

        public static int crisp_sdk_theme_deeppurple_onPrimary = 2131100269;

        public static int crisp_sdk_theme_deeppurple_onPrimaryContainer = 2131100270;

        public static int crisp_sdk_theme_deeppurple_onSecondary = 2131100271;

        public static int crisp_sdk_theme_deeppurple_onSecondaryContainer = 2131100272;

        public static int crisp_sdk_theme_deeppurple_onSurface = 2131100273;

        public static int crisp_sdk_theme_deeppurple_onSurfaceInverse = 2131100274;

        public static int crisp_sdk_theme_deeppurple_onSurfaceVariant = 2131100275;

        public static int crisp_sdk_theme_deeppurple_onTertiary = 2131100276;

        public static int crisp_sdk_theme_deeppurple_onTertiaryContainer = 2131100277;

        public static int crisp_sdk_theme_deeppurple_outline = 2131100278;

        public static int crisp_sdk_theme_deeppurple_primary = 2131100279;

        public static int crisp_sdk_theme_deeppurple_primaryContainer = 2131100280;

        public static int crisp_sdk_theme_deeppurple_primaryInverse = 2131100281;

        public static int crisp_sdk_theme_deeppurple_regular = 2131100282;

        public static int crisp_sdk_theme_deeppurple_secondary = 2131100283;

        public static int crisp_sdk_theme_deeppurple_secondaryContainer = 2131100284;

        public static int crisp_sdk_theme_deeppurple_shade100 = 2131100285;

        public static int crisp_sdk_theme_deeppurple_shade600 = 2131100286;

        public static int crisp_sdk_theme_deeppurple_shade700 = 2131100287;

        public static int crisp_sdk_theme_deeppurple_shade800 = 2131100288;

        public static int crisp_sdk_theme_deeppurple_shade900 = 2131100289;

        public static int crisp_sdk_theme_deeppurple_surface = 2131100290;

        public static int crisp_sdk_theme_deeppurple_surfaceInverse = 2131100291;

        public static int crisp_sdk_theme_deeppurple_surfaceVariant = 2131100292;

        public static int crisp_sdk_theme_deeppurple_tertiary = 2131100293;

        public static int crisp_sdk_theme_deeppurple_tertiaryContainer = 2131100294;

        public static int crisp_sdk_theme_deeppurple_textColorHighlight = 2131100295;

        public static int crisp_sdk_theme_error = 2131100296;

        public static int crisp_sdk_theme_errorContainer = 2131100297;

        public static int crisp_sdk_theme_green_background = 2131100298;

        public static int crisp_sdk_theme_green_color = 2131100299;

        public static int crisp_sdk_theme_green_containerColor = 2131100300;

        public static int crisp_sdk_theme_green_dark = 2131100301;

        public static int crisp_sdk_theme_green_default = 2131100302;

        public static int crisp_sdk_theme_green_night = 2131100303;

        public static int crisp_sdk_theme_green_onBackground = 2131100304;

        public static int crisp_sdk_theme_green_onColor = 2131100305;

        public static int crisp_sdk_theme_green_onContainerColor = 2131100306;

        public static int crisp_sdk_theme_green_onPrimary = 2131100307;

        public static int crisp_sdk_theme_green_onPrimaryContainer = 2131100308;

        public static int crisp_sdk_theme_green_onSecondary = 2131100309;

        public static int crisp_sdk_theme_green_onSecondaryContainer = 2131100310;

        public static int crisp_sdk_theme_green_onSurface = 2131100311;

        public static int crisp_sdk_theme_green_onSurfaceInverse = 2131100312;

        public static int crisp_sdk_theme_green_onSurfaceVariant = 2131100313;

        public static int crisp_sdk_theme_green_onTertiary = 2131100314;

        public static int crisp_sdk_theme_green_onTertiaryContainer = 2131100315;

        public static int crisp_sdk_theme_green_outline = 2131100316;

        public static int crisp_sdk_theme_green_primary = 2131100317;

        public static int crisp_sdk_theme_green_primaryContainer = 2131100318;

        public static int crisp_sdk_theme_green_primaryInverse = 2131100319;

        public static int crisp_sdk_theme_green_regular = 2131100320;

        public static int crisp_sdk_theme_green_secondary = 2131100321;

        public static int crisp_sdk_theme_green_secondaryContainer = 2131100322;

        public static int crisp_sdk_theme_green_shade100 = 2131100323;

        public static int crisp_sdk_theme_green_shade600 = 2131100324;

        public static int crisp_sdk_theme_green_shade700 = 2131100325;

        public static int crisp_sdk_theme_green_shade800 = 2131100326;

        public static int crisp_sdk_theme_green_shade900 = 2131100327;

        public static int crisp_sdk_theme_green_surface = 2131100328;

        public static int crisp_sdk_theme_green_surfaceInverse = 2131100329;

        public static int crisp_sdk_theme_green_surfaceVariant = 2131100330;

        public static int crisp_sdk_theme_green_tertiary = 2131100331;

        public static int crisp_sdk_theme_green_tertiaryContainer = 2131100332;

        public static int crisp_sdk_theme_green_textColorHighlight = 2131100333;

        public static int crisp_sdk_theme_grey_background = 2131100334;

        public static int crisp_sdk_theme_grey_color = 2131100335;

        public static int crisp_sdk_theme_grey_containerColor = 2131100336;

        public static int crisp_sdk_theme_grey_dark = 2131100337;

        public static int crisp_sdk_theme_grey_default = 2131100338;

        public static int crisp_sdk_theme_grey_night = 2131100339;

        public static int crisp_sdk_theme_grey_onBackground = 2131100340;

        public static int crisp_sdk_theme_grey_onColor = 2131100341;

        public static int crisp_sdk_theme_grey_onContainerColor = 2131100342;

        public static int crisp_sdk_theme_grey_onPrimary = 2131100343;

        public static int crisp_sdk_theme_grey_onPrimaryContainer = 2131100344;

        public static int crisp_sdk_theme_grey_onSecondary = 2131100345;

        public static int crisp_sdk_theme_grey_onSecondaryContainer = 2131100346;

        public static int crisp_sdk_theme_grey_onSurface = 2131100347;

        public static int crisp_sdk_theme_grey_onSurfaceInverse = 2131100348;

        public static int crisp_sdk_theme_grey_onSurfaceVariant = 2131100349;

        public static int crisp_sdk_theme_grey_onTertiary = 2131100350;

        public static int crisp_sdk_theme_grey_onTertiaryContainer = 2131100351;

        public static int crisp_sdk_theme_grey_outline = 2131100352;

        public static int crisp_sdk_theme_grey_primary = 2131100353;

        public static int crisp_sdk_theme_grey_primaryContainer = 2131100354;

        public static int crisp_sdk_theme_grey_primaryInverse = 2131100355;

        public static int crisp_sdk_theme_grey_regular = 2131100356;

        public static int crisp_sdk_theme_grey_secondary = 2131100357;

        public static int crisp_sdk_theme_grey_secondaryContainer = 2131100358;

        public static int crisp_sdk_theme_grey_shade100 = 2131100359;

        public static int crisp_sdk_theme_grey_shade600 = 2131100360;

        public static int crisp_sdk_theme_grey_shade700 = 2131100361;

        public static int crisp_sdk_theme_grey_shade800 = 2131100362;

        public static int crisp_sdk_theme_grey_shade900 = 2131100363;

        public static int crisp_sdk_theme_grey_surface = 2131100364;

        public static int crisp_sdk_theme_grey_surfaceInverse = 2131100365;

        public static int crisp_sdk_theme_grey_surfaceVariant = 2131100366;

        public static int crisp_sdk_theme_grey_tertiary = 2131100367;

        public static int crisp_sdk_theme_grey_tertiaryContainer = 2131100368;

        public static int crisp_sdk_theme_grey_textColorHighlight = 2131100369;

        public static int crisp_sdk_theme_indigo_background = 2131100370;

        public static int crisp_sdk_theme_indigo_color = 2131100371;

        public static int crisp_sdk_theme_indigo_containerColor = 2131100372;

        public static int crisp_sdk_theme_indigo_dark = 2131100373;

        public static int crisp_sdk_theme_indigo_default = 2131100374;

        public static int crisp_sdk_theme_indigo_night = 2131100375;

        public static int crisp_sdk_theme_indigo_onBackground = 2131100376;

        public static int crisp_sdk_theme_indigo_onColor = 2131100377;

        public static int crisp_sdk_theme_indigo_onContainerColor = 2131100378;

        public static int crisp_sdk_theme_indigo_onPrimary = 2131100379;

        public static int crisp_sdk_theme_indigo_onPrimaryContainer = 2131100380;

        public static int crisp_sdk_theme_indigo_onSecondary = 2131100381;

        public static int crisp_sdk_theme_indigo_onSecondaryContainer = 2131100382;

        public static int crisp_sdk_theme_indigo_onSurface = 2131100383;

        public static int crisp_sdk_theme_indigo_onSurfaceInverse = 2131100384;

        public static int crisp_sdk_theme_indigo_onSurfaceVariant = 2131100385;

        public static int crisp_sdk_theme_indigo_onTertiary = 2131100386;

        public static int crisp_sdk_theme_indigo_onTertiaryContainer = 2131100387;

        public static int crisp_sdk_theme_indigo_outline = 2131100388;

        public static int crisp_sdk_theme_indigo_primary = 2131100389;

        public static int crisp_sdk_theme_indigo_primaryContainer = 2131100390;

        public static int crisp_sdk_theme_indigo_primaryInverse = 2131100391;

        public static int crisp_sdk_theme_indigo_regular = 2131100392;

        public static int crisp_sdk_theme_indigo_secondary = 2131100393;

        public static int crisp_sdk_theme_indigo_secondaryContainer = 2131100394;

        public static int crisp_sdk_theme_indigo_shade100 = 2131100395;

        public static int crisp_sdk_theme_indigo_shade600 = 2131100396;

        public static int crisp_sdk_theme_indigo_shade700 = 2131100397;

        public static int crisp_sdk_theme_indigo_shade800 = 2131100398;

        public static int crisp_sdk_theme_indigo_shade900 = 2131100399;

        public static int crisp_sdk_theme_indigo_surface = 2131100400;

        public static int crisp_sdk_theme_indigo_surfaceInverse = 2131100401;

        public static int crisp_sdk_theme_indigo_surfaceVariant = 2131100402;

        public static int crisp_sdk_theme_indigo_tertiary = 2131100403;

        public static int crisp_sdk_theme_indigo_tertiaryContainer = 2131100404;

        public static int crisp_sdk_theme_indigo_textColorHighlight = 2131100405;

        public static int crisp_sdk_theme_lightblue_background = 2131100406;

        public static int crisp_sdk_theme_lightblue_color = 2131100407;

        public static int crisp_sdk_theme_lightblue_containerColor = 2131100408;

        public static int crisp_sdk_theme_lightblue_dark = 2131100409;

        public static int crisp_sdk_theme_lightblue_default = 2131100410;

        public static int crisp_sdk_theme_lightblue_night = 2131100411;

        public static int crisp_sdk_theme_lightblue_onBackground = 2131100412;

        public static int crisp_sdk_theme_lightblue_onColor = 2131100413;

        public static int crisp_sdk_theme_lightblue_onContainerColor = 2131100414;

        public static int crisp_sdk_theme_lightblue_onPrimary = 2131100415;

        public static int crisp_sdk_theme_lightblue_onPrimaryContainer = 2131100416;

        public static int crisp_sdk_theme_lightblue_onSecondary = 2131100417;

        public static int crisp_sdk_theme_lightblue_onSecondaryContainer = 2131100418;

        public static int crisp_sdk_theme_lightblue_onSurface = 2131100419;

        public static int crisp_sdk_theme_lightblue_onSurfaceInverse = 2131100420;

        public static int crisp_sdk_theme_lightblue_onSurfaceVariant = 2131100421;

        public static int crisp_sdk_theme_lightblue_onTertiary = 2131100422;

        public static int crisp_sdk_theme_lightblue_onTertiaryContainer = 2131100423;

        public static int crisp_sdk_theme_lightblue_outline = 2131100424;

        public static int crisp_sdk_theme_lightblue_primary = 2131100425;

        public static int crisp_sdk_theme_lightblue_primaryContainer = 2131100426;

        public static int crisp_sdk_theme_lightblue_primaryInverse = 2131100427;

        public static int crisp_sdk_theme_lightblue_regular = 2131100428;

        public static int crisp_sdk_theme_lightblue_secondary = 2131100429;

        public static int crisp_sdk_theme_lightblue_secondaryContainer = 2131100430;

        public static int crisp_sdk_theme_lightblue_shade100 = 2131100431;

        public static int crisp_sdk_theme_lightblue_shade600 = 2131100432;

        public static int crisp_sdk_theme_lightblue_shade700 = 2131100433;

        public static int crisp_sdk_theme_lightblue_shade800 = 2131100434;

        public static int crisp_sdk_theme_lightblue_shade900 = 2131100435;

        public static int crisp_sdk_theme_lightblue_surface = 2131100436;

        public static int crisp_sdk_theme_lightblue_surfaceInverse = 2131100437;

        public static int crisp_sdk_theme_lightblue_surfaceVariant = 2131100438;

        public static int crisp_sdk_theme_lightblue_tertiary = 2131100439;

        public static int crisp_sdk_theme_lightblue_tertiaryContainer = 2131100440;

        public static int crisp_sdk_theme_lightblue_textColorHighlight = 2131100441;

        public static int crisp_sdk_theme_lightgreen_background = 2131100442;

        public static int crisp_sdk_theme_lightgreen_color = 2131100443;

        public static int crisp_sdk_theme_lightgreen_containerColor = 2131100444;

        public static int crisp_sdk_theme_lightgreen_dark = 2131100445;

        public static int crisp_sdk_theme_lightgreen_default = 2131100446;

        public static int crisp_sdk_theme_lightgreen_night = 2131100447;

        public static int crisp_sdk_theme_lightgreen_onBackground = 2131100448;

        public static int crisp_sdk_theme_lightgreen_onColor = 2131100449;

        public static int crisp_sdk_theme_lightgreen_onContainerColor = 2131100450;

        public static int crisp_sdk_theme_lightgreen_onPrimary = 2131100451;

        public static int crisp_sdk_theme_lightgreen_onPrimaryContainer = 2131100452;

        public static int crisp_sdk_theme_lightgreen_onSecondary = 2131100453;

        public static int crisp_sdk_theme_lightgreen_onSecondaryContainer = 2131100454;

        public static int crisp_sdk_theme_lightgreen_onSurface = 2131100455;

        public static int crisp_sdk_theme_lightgreen_onSurfaceInverse = 2131100456;

        public static int crisp_sdk_theme_lightgreen_onSurfaceVariant = 2131100457;

        public static int crisp_sdk_theme_lightgreen_onTertiary = 2131100458;

        public static int crisp_sdk_theme_lightgreen_onTertiaryContainer = 2131100459;

        public static int crisp_sdk_theme_lightgreen_outline = 2131100460;

        public static int crisp_sdk_theme_lightgreen_primary = 2131100461;

        public static int crisp_sdk_theme_lightgreen_primaryContainer = 2131100462;

        public static int crisp_sdk_theme_lightgreen_primaryInverse = 2131100463;

        public static int crisp_sdk_theme_lightgreen_regular = 2131100464;

        public static int crisp_sdk_theme_lightgreen_secondary = 2131100465;

        public static int crisp_sdk_theme_lightgreen_secondaryContainer = 2131100466;

        public static int crisp_sdk_theme_lightgreen_shade100 = 2131100467;

        public static int crisp_sdk_theme_lightgreen_shade600 = 2131100468;

        public static int crisp_sdk_theme_lightgreen_shade700 = 2131100469;

        public static int crisp_sdk_theme_lightgreen_shade800 = 2131100470;

        public static int crisp_sdk_theme_lightgreen_shade900 = 2131100471;

        public static int crisp_sdk_theme_lightgreen_surface = 2131100472;

        public static int crisp_sdk_theme_lightgreen_surfaceInverse = 2131100473;

        public static int crisp_sdk_theme_lightgreen_surfaceVariant = 2131100474;

        public static int crisp_sdk_theme_lightgreen_tertiary = 2131100475;

        public static int crisp_sdk_theme_lightgreen_tertiaryContainer = 2131100476;

        public static int crisp_sdk_theme_lightgreen_textColorHighlight = 2131100477;

        public static int crisp_sdk_theme_onBackground = 2131100478;

        public static int crisp_sdk_theme_onColor = 2131100479;

        public static int crisp_sdk_theme_onError = 2131100480;

        public static int crisp_sdk_theme_onErrorContainer = 2131100481;

        public static int crisp_sdk_theme_onSurfaceVariant = 2131100482;

        public static int crisp_sdk_theme_orange_background = 2131100483;

        public static int crisp_sdk_theme_orange_color = 2131100484;

        public static int crisp_sdk_theme_orange_containerColor = 2131100485;

        public static int crisp_sdk_theme_orange_dark = 2131100486;

        public static int crisp_sdk_theme_orange_default = 2131100487;

        public static int crisp_sdk_theme_orange_night = 2131100488;

        public static int crisp_sdk_theme_orange_onBackground = 2131100489;

        public static int crisp_sdk_theme_orange_onColor = 2131100490;

        public static int crisp_sdk_theme_orange_onContainerColor = 2131100491;

        public static int crisp_sdk_theme_orange_onPrimary = 2131100492;

        public static int crisp_sdk_theme_orange_onPrimaryContainer = 2131100493;

        public static int crisp_sdk_theme_orange_onSecondary = 2131100494;

        public static int crisp_sdk_theme_orange_onSecondaryContainer = 2131100495;

        public static int crisp_sdk_theme_orange_onSurface = 2131100496;

        public static int crisp_sdk_theme_orange_onSurfaceInverse = 2131100497;

        public static int crisp_sdk_theme_orange_onSurfaceVariant = 2131100498;

        public static int crisp_sdk_theme_orange_onTertiary = 2131100499;

        public static int crisp_sdk_theme_orange_onTertiaryContainer = 2131100500;

        public static int crisp_sdk_theme_orange_outline = 2131100501;

        public static int crisp_sdk_theme_orange_primary = 2131100502;

        public static int crisp_sdk_theme_orange_primaryContainer = 2131100503;

        public static int crisp_sdk_theme_orange_primaryInverse = 2131100504;

        public static int crisp_sdk_theme_orange_regular = 2131100505;

        public static int crisp_sdk_theme_orange_secondary = 2131100506;

        public static int crisp_sdk_theme_orange_secondaryContainer = 2131100507;

        public static int crisp_sdk_theme_orange_shade100 = 2131100508;

        public static int crisp_sdk_theme_orange_shade600 = 2131100509;

        public static int crisp_sdk_theme_orange_shade700 = 2131100510;

        public static int crisp_sdk_theme_orange_shade800 = 2131100511;

        public static int crisp_sdk_theme_orange_shade900 = 2131100512;

        public static int crisp_sdk_theme_orange_surface = 2131100513;

        public static int crisp_sdk_theme_orange_surfaceInverse = 2131100514;

        public static int crisp_sdk_theme_orange_surfaceVariant = 2131100515;

        public static int crisp_sdk_theme_orange_tertiary = 2131100516;

        public static int crisp_sdk_theme_orange_tertiaryContainer = 2131100517;

        public static int crisp_sdk_theme_orange_textColorHighlight = 2131100518;

        public static int crisp_sdk_theme_outline = 2131100519;

        public static int crisp_sdk_theme_pink_background = 2131100520;

        public static int crisp_sdk_theme_pink_color = 2131100521;

        public static int crisp_sdk_theme_pink_containerColor = 2131100522;

        public static int crisp_sdk_theme_pink_dark = 2131100523;

        public static int crisp_sdk_theme_pink_default = 2131100524;

        public static int crisp_sdk_theme_pink_night = 2131100525;

        public static int crisp_sdk_theme_pink_onBackground = 2131100526;

        public static int crisp_sdk_theme_pink_onColor = 2131100527;

        public static int crisp_sdk_theme_pink_onContainerColor = 2131100528;

        public static int crisp_sdk_theme_pink_onPrimary = 2131100529;

        public static int crisp_sdk_theme_pink_onPrimaryContainer = 2131100530;

        public static int crisp_sdk_theme_pink_onSecondary = 2131100531;

        public static int crisp_sdk_theme_pink_onSecondaryContainer = 2131100532;

        public static int crisp_sdk_theme_pink_onSurface = 2131100533;

        public static int crisp_sdk_theme_pink_onSurfaceInverse = 2131100534;

        public static int crisp_sdk_theme_pink_onSurfaceVariant = 2131100535;

        public static int crisp_sdk_theme_pink_onTertiary = 2131100536;

        public static int crisp_sdk_theme_pink_onTertiaryContainer = 2131100537;

        public static int crisp_sdk_theme_pink_outline = 2131100538;

        public static int crisp_sdk_theme_pink_primary = 2131100539;

        public static int crisp_sdk_theme_pink_primaryContainer = 2131100540;

        public static int crisp_sdk_theme_pink_primaryInverse = 2131100541;

        public static int crisp_sdk_theme_pink_regular = 2131100542;

        public static int crisp_sdk_theme_pink_secondary = 2131100543;

        public static int crisp_sdk_theme_pink_secondaryContainer = 2131100544;

        public static int crisp_sdk_theme_pink_shade100 = 2131100545;

        public static int crisp_sdk_theme_pink_shade600 = 2131100546;

        public static int crisp_sdk_theme_pink_shade700 = 2131100547;

        public static int crisp_sdk_theme_pink_shade800 = 2131100548;

        public static int crisp_sdk_theme_pink_shade900 = 2131100549;

        public static int crisp_sdk_theme_pink_surface = 2131100550;

        public static int crisp_sdk_theme_pink_surfaceInverse = 2131100551;

        public static int crisp_sdk_theme_pink_surfaceVariant = 2131100552;

        public static int crisp_sdk_theme_pink_tertiary = 2131100553;

        public static int crisp_sdk_theme_pink_tertiaryContainer = 2131100554;

        public static int crisp_sdk_theme_pink_textColorHighlight = 2131100555;

        public static int crisp_sdk_theme_purple_background = 2131100556;

        public static int crisp_sdk_theme_purple_color = 2131100557;

        public static int crisp_sdk_theme_purple_containerColor = 2131100558;

        public static int crisp_sdk_theme_purple_dark = 2131100559;

        public static int crisp_sdk_theme_purple_default = 2131100560;

        public static int crisp_sdk_theme_purple_night = 2131100561;

        public static int crisp_sdk_theme_purple_onBackground = 2131100562;

        public static int crisp_sdk_theme_purple_onColor = 2131100563;

        public static int crisp_sdk_theme_purple_onContainerColor = 2131100564;

        public static int crisp_sdk_theme_purple_onPrimary = 2131100565;

        public static int crisp_sdk_theme_purple_onPrimaryContainer = 2131100566;

        public static int crisp_sdk_theme_purple_onSecondary = 2131100567;

        public static int crisp_sdk_theme_purple_onSecondaryContainer = 2131100568;

        public static int crisp_sdk_theme_purple_onSurface = 2131100569;

        public static int crisp_sdk_theme_purple_onSurfaceInverse = 2131100570;

        public static int crisp_sdk_theme_purple_onSurfaceVariant = 2131100571;

        public static int crisp_sdk_theme_purple_onTertiary = 2131100572;

        public static int crisp_sdk_theme_purple_onTertiaryContainer = 2131100573;

        public static int crisp_sdk_theme_purple_outline = 2131100574;

        public static int crisp_sdk_theme_purple_primary = 2131100575;

        public static int crisp_sdk_theme_purple_primaryContainer = 2131100576;

        public static int crisp_sdk_theme_purple_primaryInverse = 2131100577;

        public static int crisp_sdk_theme_purple_regular = 2131100578;

        public static int crisp_sdk_theme_purple_secondary = 2131100579;

        public static int crisp_sdk_theme_purple_secondaryContainer = 2131100580;

        public static int crisp_sdk_theme_purple_shade100 = 2131100581;

        public static int crisp_sdk_theme_purple_shade600 = 2131100582;

        public static int crisp_sdk_theme_purple_shade700 = 2131100583;

        public static int crisp_sdk_theme_purple_shade800 = 2131100584;

        public static int crisp_sdk_theme_purple_shade900 = 2131100585;

        public static int crisp_sdk_theme_purple_surface = 2131100586;

        public static int crisp_sdk_theme_purple_surfaceInverse = 2131100587;

        public static int crisp_sdk_theme_purple_surfaceVariant = 2131100588;

        public static int crisp_sdk_theme_purple_tertiary = 2131100589;

        public static int crisp_sdk_theme_purple_tertiaryContainer = 2131100590;

        public static int crisp_sdk_theme_purple_textColorHighlight = 2131100591;

        public static int crisp_sdk_theme_red_background = 2131100592;

        public static int crisp_sdk_theme_red_color = 2131100593;

        public static int crisp_sdk_theme_red_containerColor = 2131100594;

        public static int crisp_sdk_theme_red_dark = 2131100595;

        public static int crisp_sdk_theme_red_default = 2131100596;

        public static int crisp_sdk_theme_red_night = 2131100597;

        public static int crisp_sdk_theme_red_onBackground = 2131100598;

        public static int crisp_sdk_theme_red_onColor = 2131100599;

        public static int crisp_sdk_theme_red_onContainerColor = 2131100600;

        public static int crisp_sdk_theme_red_onPrimary = 2131100601;

        public static int crisp_sdk_theme_red_onPrimaryContainer = 2131100602;

        public static int crisp_sdk_theme_red_onSecondary = 2131100603;

        public static int crisp_sdk_theme_red_onSecondaryContainer = 2131100604;

        public static int crisp_sdk_theme_red_onSurface = 2131100605;

        public static int crisp_sdk_theme_red_onSurfaceInverse = 2131100606;

        public static int crisp_sdk_theme_red_onSurfaceVariant = 2131100607;

        public static int crisp_sdk_theme_red_onTertiary = 2131100608;

        public static int crisp_sdk_theme_red_onTertiaryContainer = 2131100609;

        public static int crisp_sdk_theme_red_outline = 2131100610;

        public static int crisp_sdk_theme_red_primary = 2131100611;

        public static int crisp_sdk_theme_red_primaryContainer = 2131100612;

        public static int crisp_sdk_theme_red_primaryInverse = 2131100613;

        public static int crisp_sdk_theme_red_regular = 2131100614;

        public static int crisp_sdk_theme_red_secondary = 2131100615;

        public static int crisp_sdk_theme_red_secondaryContainer = 2131100616;

        public static int crisp_sdk_theme_red_shade100 = 2131100617;

        public static int crisp_sdk_theme_red_shade600 = 2131100618;

        public static int crisp_sdk_theme_red_shade700 = 2131100619;

        public static int crisp_sdk_theme_red_shade800 = 2131100620;

        public static int crisp_sdk_theme_red_shade900 = 2131100621;

        public static int crisp_sdk_theme_red_surface = 2131100622;

        public static int crisp_sdk_theme_red_surfaceInverse = 2131100623;

        public static int crisp_sdk_theme_red_surfaceVariant = 2131100624;

        public static int crisp_sdk_theme_red_tertiary = 2131100625;

        public static int crisp_sdk_theme_red_tertiaryContainer = 2131100626;

        public static int crisp_sdk_theme_red_textColorHighlight = 2131100627;

        public static int crisp_sdk_theme_surfaceVariant = 2131100628;

        public static int crisp_sdk_theme_teal_background = 2131100629;

        public static int crisp_sdk_theme_teal_color = 2131100630;

        public static int crisp_sdk_theme_teal_containerColor = 2131100631;

        public static int crisp_sdk_theme_teal_dark = 2131100632;

        public static int crisp_sdk_theme_teal_default = 2131100633;

        public static int crisp_sdk_theme_teal_night = 2131100634;

        public static int crisp_sdk_theme_teal_onBackground = 2131100635;

        public static int crisp_sdk_theme_teal_onColor = 2131100636;

        public static int crisp_sdk_theme_teal_onContainerColor = 2131100637;

        public static int crisp_sdk_theme_teal_onPrimary = 2131100638;

        public static int crisp_sdk_theme_teal_onPrimaryContainer = 2131100639;

        public static int crisp_sdk_theme_teal_onSecondary = 2131100640;

        public static int crisp_sdk_theme_teal_onSecondaryContainer = 2131100641;

        public static int crisp_sdk_theme_teal_onSurface = 2131100642;

        public static int crisp_sdk_theme_teal_onSurfaceInverse = 2131100643;

        public static int crisp_sdk_theme_teal_onSurfaceVariant = 2131100644;

        public static int crisp_sdk_theme_teal_onTertiary = 2131100645;

        public static int crisp_sdk_theme_teal_onTertiaryContainer = 2131100646;

        public static int crisp_sdk_theme_teal_outline = 2131100647;

        public static int crisp_sdk_theme_teal_primary = 2131100648;

        public static int crisp_sdk_theme_teal_primaryContainer = 2131100649;

        public static int crisp_sdk_theme_teal_primaryInverse = 2131100650;

        public static int crisp_sdk_theme_teal_regular = 2131100651;

        public static int crisp_sdk_theme_teal_secondary = 2131100652;

        public static int crisp_sdk_theme_teal_secondaryContainer = 2131100653;

        public static int crisp_sdk_theme_teal_shade100 = 2131100654;

        public static int crisp_sdk_theme_teal_shade600 = 2131100655;

        public static int crisp_sdk_theme_teal_shade700 = 2131100656;

        public static int crisp_sdk_theme_teal_shade800 = 2131100657;

        public static int crisp_sdk_theme_teal_shade900 = 2131100658;

        public static int crisp_sdk_theme_teal_surface = 2131100659;

        public static int crisp_sdk_theme_teal_surfaceInverse = 2131100660;

        public static int crisp_sdk_theme_teal_surfaceVariant = 2131100661;

        public static int crisp_sdk_theme_teal_tertiary = 2131100662;

        public static int crisp_sdk_theme_teal_tertiaryContainer = 2131100663;

        public static int crisp_sdk_theme_teal_textColorHighlight = 2131100664;

        public static int crisp_sdk_white_alpha0 = 2131100665;

        public static int crisp_sdk_white_alpha10 = 2131100666;

        public static int crisp_sdk_white_alpha15 = 2131100667;

        public static int crisp_sdk_white_alpha25 = 2131100668;

        public static int crisp_sdk_white_alpha30 = 2131100669;

        public static int crisp_sdk_white_alpha60 = 2131100670;

        public static int crisp_sdk_white_alpha65 = 2131100671;

        public static int crisp_sdk_white_alpha75 = 2131100672;

        public static int crisp_sdk_white_regular = 2131100673;

        private color() {}
    }

    public static final class dimen {
        public static int crisp_sdk_button_elevated_outlined_disabled = 2131165348;

        public static int crisp_sdk_chat_messages_picker_button_disabled_alpha = 2131165349;

        public static int crisp_sdk_compose_buttons_paddingHorizontal = 2131165350;

        public static int crisp_sdk_compose_paddingHorizontal = 2131165351;

        public static int crisp_sdk_header_button_toggle_marginHorizontal = 2131165352;

        public static int crisp_sdk_header_operator_size = 2131165353;

        public static int crisp_sdk_message_default_marginBottom = 2131165354;

        public static int crisp_sdk_message_lastOfDay_marginBottom = 2131165355;

        public static int crisp_sdk_message_lastOfStreak_marginBottom = 2131165356;

        public static int crisp_sdk_message_text_paddingHorizontal = 2131165357;

        public static int crisp_sdk_message_text_paddingVertical = 2131165358;

        public static int crisp_sdk_messages_paddingHorizontal = 2131165359;

        public static int crisp_sdk_messages_paddingTop = 2131165360;

        public static int crisp_sdk_skeleton_header_operator_overlap = 2131165361;

        public static int crisp_sdk_skeleton_message_line_margin = 2131165362;

        private dimen() {}
    }

    public static final class drawable {
        public static int crisp_play_button = 2131231068;

        public static int crisp_sdk_alert_form_icon = 2131231069;

        public static int crisp_sdk_alert_new_messages_icon = 2131231070;

        public static int crisp_sdk_alert_notification_icon = 2131231071;

        public static int crisp_sdk_attachment_add = 2131231072;

        public static int crisp_sdk_attachment_camera = 2131231073;

        public static int crisp_sdk_attachment_file = 2131231074;

        public static int crisp_sdk_attachment_photo = 2131231075;

        public static int crisp_sdk_audio_button = 2131231076;

        public static int crisp_sdk_audio_pause = 2131231077;

        public static int crisp_sdk_audio_play = 2131231078;

        public static int crisp_sdk_avatar_placeholder = 2131231079;

        public static int crisp_sdk_banner_offline_icon = 2131231080;

        public static int crisp_sdk_banner_status_icon = 2131231081;

        public static int crisp_sdk_bottomsheet_background = 2131231082;

        public static int crisp_sdk_branding = 2131231083;

        public static int crisp_sdk_channel_helpdesk = 2131231084;

        public static int crisp_sdk_chat_close = 2131231085;

        public static int crisp_sdk_compose_dot = 2131231086;

        public static int crisp_sdk_debug = 2131231087;

        public static int crisp_sdk_download = 2131231088;

        public static int crisp_sdk_feedback = 2131231089;

        public static int crisp_sdk_feedback_rate = 2131231090;

        public static int crisp_sdk_field_border_disabled = 2131231091;

        public static int crisp_sdk_gallery_close = 2131231092;

        public static int crisp_sdk_gallery_download = 2131231093;

        public static int crisp_sdk_gallery_next = 2131231094;

        public static int crisp_sdk_gallery_previous = 2131231095;

        public static int crisp_sdk_gallery_zoom = 2131231096;

        public static int crisp_sdk_giphy_attr = 2131231097;

        public static int crisp_sdk_header_availability_background = 2131231098;

        public static int crisp_sdk_header_background = 2131231099;

        public static int crisp_sdk_header_channel_email = 2131231100;

        public static int crisp_sdk_header_channel_instagram = 2131231101;

        public static int crisp_sdk_header_channel_messenger = 2131231102;

        public static int crisp_sdk_header_channel_phone = 2131231103;

        public static int crisp_sdk_header_channel_telegram = 2131231104;

        public static int crisp_sdk_header_channel_twitter = 2131231105;

        public static int crisp_sdk_header_channel_whatsapp = 2131231106;

        public static int crisp_sdk_header_opened_online_background = 2131231107;

        public static int crisp_sdk_header_operator_avatar = 2131231108;

        public static int crisp_sdk_header_overflow = 2131231109;

        public static int crisp_sdk_header_toggle_chat = 2131231110;

        public static int crisp_sdk_header_toggle_helpdesk = 2131231111;

        public static int crisp_sdk_helpdesk_detail_back = 2131231112;

        public static int crisp_sdk_helpdesk_detail_open = 2131231113;

        public static int crisp_sdk_helpdesk_dialog_background = 2131231114;

        public static int crisp_sdk_helpdesk_list_leading_icon = 2131231115;

        public static int crisp_sdk_helpdesk_list_trailing_icon = 2131231116;

        public static int crisp_sdk_identify_back = 2131231117;

        public static int crisp_sdk_message_error = 2131231118;

        public static int crisp_sdk_message_gif_overlay = 2131231119;

        public static int crisp_sdk_message_operator_tag_background = 2131231120;

        public static int crisp_sdk_message_picker_checkbox = 2131231121;

        public static int crisp_sdk_message_status_read = 2131231122;

        public static int crisp_sdk_notification_icon = 2131231123;

        public static int crisp_sdk_picker_checkbox_button = 2131231124;

        public static int crisp_sdk_send = 2131231125;

        public static int crisp_sdk_send_button_background = 2131231126;

        public static int crisp_sdk_skeleton_background = 2131231127;

        public static int crisp_sdk_smiley_add = 2131231128;

        public static int crisp_sdk_textfield_endicon_done = 2131231129;

        public static int crisp_sdk_textfield_starticon_check = 2131231130;

        public static int crisp_sdk_textfield_starticon_clear = 2131231131;

        public static int crisp_sdk_textfield_starticon_search_gif = 2131231132;

        public static int crisp_sdk_textfield_starticon_search_helpdesk = 2131231133;

        public static int crisp_sdk_textview_cursor = 2131231134;

        public static int crisp_sdk_tile_4_point_stars = 2131231135;

        public static int crisp_sdk_tile_anchors_away = 2131231136;

        public static int crisp_sdk_tile_autumn = 2131231137;

        public static int crisp_sdk_tile_aztec = 2131231138;

        public static int crisp_sdk_tile_bamboo = 2131231139;

        public static int crisp_sdk_tile_bank_note = 2131231140;

        public static int crisp_sdk_tile_bathroom_floor = 2131231141;

        public static int crisp_sdk_tile_bevel_circle = 2131231142;

        public static int crisp_sdk_tile_boxes = 2131231143;

        public static int crisp_sdk_tile_brick_wall = 2131231144;

        public static int crisp_sdk_tile_bubbles = 2131231145;

        public static int crisp_sdk_tile_cage = 2131231146;

        public static int crisp_sdk_tile_charlie_brown = 2131231147;

        public static int crisp_sdk_tile_church_on_sunday = 2131231148;

        public static int crisp_sdk_tile_circles_and_squares = 2131231149;

        public static int crisp_sdk_tile_circuit_board = 2131231150;

        public static int crisp_sdk_tile_connections = 2131231151;

        public static int crisp_sdk_tile_cork_screw = 2131231152;

        public static int crisp_sdk_tile_current = 2131231153;

        public static int crisp_sdk_tile_curtain = 2131231154;

        public static int crisp_sdk_tile_death_star = 2131231155;

        public static int crisp_sdk_tile_diagonal_lines = 2131231156;

        public static int crisp_sdk_tile_diagonal_stripes = 2131231157;

        public static int crisp_sdk_tile_dominos = 2131231158;

        public static int crisp_sdk_tile_endless_clouds = 2131231159;

        public static int crisp_sdk_tile_eyes = 2131231160;

        public static int crisp_sdk_tile_falling_triangles = 2131231161;

        public static int crisp_sdk_tile_fancy_rectangles = 2131231162;

        public static int crisp_sdk_tile_flipped_diamonds = 2131231163;

        public static int crisp_sdk_tile_floating_cogs = 2131231164;

        public static int crisp_sdk_tile_floor_tile = 2131231165;

        public static int crisp_sdk_tile_glamorous = 2131231166;

        public static int crisp_sdk_tile_graph_paper = 2131231167;

        public static int crisp_sdk_tile_groovy = 2131231168;

        public static int crisp_sdk_tile_happy_intersection = 2131231169;

        public static int crisp_sdk_tile_heavy_rain = 2131231170;

        public static int crisp_sdk_tile_hexagons = 2131231171;

        public static int crisp_sdk_tile_hideout = 2131231172;

        public static int crisp_sdk_tile_houndstooth = 2131231173;

        public static int crisp_sdk_tile_i_like_food = 2131231174;

        public static int crisp_sdk_tile_intersecting_circles = 2131231175;

        public static int crisp_sdk_tile_kiwi = 2131231176;

        public static int crisp_sdk_tile_leaf = 2131231177;

        public static int crisp_sdk_tile_line_in_motion = 2131231178;

        public static int crisp_sdk_tile_lips = 2131231179;

        public static int crisp_sdk_tile_lisbon = 2131231180;

        public static int crisp_sdk_tile_melt = 2131231181;

        public static int crisp_sdk_tile_moroccan = 2131231182;

        public static int crisp_sdk_tile_morphing_diamonds = 2131231183;

        public static int crisp_sdk_tile_overlapping_circles = 2131231184;

        public static int crisp_sdk_tile_overlapping_diamonds = 2131231185;

        public static int crisp_sdk_tile_overlapping_hexagons = 2131231186;

        public static int crisp_sdk_tile_parkay_floor = 2131231187;

        public static int crisp_sdk_tile_piano_man = 2131231188;

        public static int crisp_sdk_tile_pie_factory = 2131231189;

        public static int crisp_sdk_tile_pixel_dots = 2131231190;

        public static int crisp_sdk_tile_plus = 2131231191;

        public static int crisp_sdk_tile_polka_dots = 2131231192;

        public static int crisp_sdk_tile_rails = 2131231193;

        public static int crisp_sdk_tile_rain = 2131231194;

        public static int crisp_sdk_tile_random_shapes = 2131231195;

        public static int crisp_sdk_tile_rounded_plus_connected = 2131231196;

        public static int crisp_sdk_tile_shapes = 2131231197;

        public static int crisp_sdk_tile_signal = 2131231198;

        public static int crisp_sdk_tile_skulls = 2131231199;

        public static int crisp_sdk_tile_slanted_stars = 2131231200;

        public static int crisp_sdk_tile_squares = 2131231201;

        public static int crisp_sdk_tile_squares_in_squares = 2131231202;

        public static int crisp_sdk_tile_stamp_collection = 2131231203;

        public static int crisp_sdk_tile_steel_beams = 2131231204;

        public static int crisp_sdk_tile_stripes = 2131231205;

        public static int crisp_sdk_tile_temple = 2131231206;

        public static int crisp_sdk_tile_tic_tac_toe = 2131231207;

        public static int crisp_sdk_tile_tiny_checkers = 2131231208;

        public static int crisp_sdk_tile_volcano_lamp = 2131231209;

        public static int crisp_sdk_tile_wallpaper = 2131231210;

        public static int crisp_sdk_tile_wiggle = 2131231211;

        public static int crisp_sdk_tile_x_equals = 2131231212;

        public static int crisp_sdk_tile_yyy = 2131231213;

        public static int crisp_sdk_tile_zig_zag = 2131231214;

        public static int crisp_smiley_angry = 2131231215;

        public static int crisp_smiley_bigsmile = 2131231216;

        public static int crisp_smiley_blushing = 2131231217;

        public static int crisp_smiley_confused = 2131231218;

        public static int crisp_smiley_cool = 2131231219;

        public static int crisp_smiley_crying = 2131231220;

        public static int crisp_smiley_embarrased = 2131231221;

        public static int crisp_smiley_heart = 2131231222;

        public static int crisp_smiley_laughing = 2131231223;

        public static int crisp_smiley_sad = 2131231224;

        public static int crisp_smiley_sick = 2131231225;

        public static int crisp_smiley_smallsmile = 2131231226;

        public static int crisp_smiley_surprised = 2131231227;

        public static int crisp_smiley_thumbsup = 2131231228;

        public static int crisp_smiley_tongue = 2131231229;

        public static int crisp_smiley_winking = 2131231230;

        private drawable() {}
    }

    public static final class id {
        public static int crisp_sdk_alert_card = 2131427831;

        public static int crisp_sdk_alert_icon = 2131427832;

        public static int crisp_sdk_alert_text = 2131427833;

        public static int crisp_sdk_ask_back = 2131427834;

        public static int crisp_sdk_ask_card = 2131427835;

        public static int crisp_sdk_ask_content = 2131427836;

        public static int crisp_sdk_ask_input_button = 2131427837;

        public static int crisp_sdk_ask_input_edittext = 2131427838;

        public static int crisp_sdk_ask_input_layout = 2131427839;

        public static int crisp_sdk_ask_text = 2131427840;

        public static int crisp_sdk_attachment = 2131427841;

        public static int crisp_sdk_attachment_button = 2131427842;

        public static int crisp_sdk_attachment_progress = 2131427843;

        public static int crisp_sdk_attachment_progress_indicator = 2131427844;

        public static int crisp_sdk_attachment_progress_text = 2131427845;

        public static int crisp_sdk_audio_control_speed = 2131427846;

        public static int crisp_sdk_audio_control_state = 2131427847;

        public static int crisp_sdk_audio_duration = 2131427848;

        public static int crisp_sdk_audio_seek = 2131427849;

        public static int crisp_sdk_banner_dead = 2131427850;

        public static int crisp_sdk_banner_dead_link = 2131427851;

        public static int crisp_sdk_banner_dead_status = 2131427852;

        public static int crisp_sdk_banner_dead_updates = 2131427853;

        public static int crisp_sdk_banner_offline = 2131427854;

        public static int crisp_sdk_bottomsheet = 2131427855;

        public static int crisp_sdk_branding = 2131427856;

        public static int crisp_sdk_button_add_event_data = 2131427857;

        public static int crisp_sdk_button_attachment_camera = 2131427858;

        public static int crisp_sdk_button_attachment_file = 2131427859;

        public static int crisp_sdk_button_attachment_photo = 2131427860;

        public static int crisp_sdk_button_avatar_set = 2131427861;

        public static int crisp_sdk_button_bot_scenario_run = 2131427862;

        public static int crisp_sdk_button_get_session = 2131427863;

        public static int crisp_sdk_button_helpdesk_article = 2131427864;

        public static int crisp_sdk_button_helpdesk_search = 2131427865;

        public static int crisp_sdk_button_mail_set = 2131427866;

        public static int crisp_sdk_button_message_show = 2131427867;

        public static int crisp_sdk_button_nickname_set = 2131427868;

        public static int crisp_sdk_button_phone_set = 2131427869;

        public static int crisp_sdk_button_reset_session = 2131427870;

        public static int crisp_sdk_button_reset_token_id = 2131427871;

        public static int crisp_sdk_button_set_company = 2131427872;

        public static int crisp_sdk_button_set_event = 2131427873;

        public static int crisp_sdk_button_set_segment = 2131427874;

        public static int crisp_sdk_button_set_session_data = 2131427875;

        public static int crisp_sdk_button_set_token_id = 2131427876;

        public static int crisp_sdk_button_website_set = 2131427877;

        public static int crisp_sdk_card_content = 2131427878;

        public static int crisp_sdk_card_overlay = 2131427879;

        public static int crisp_sdk_channels_overlay = 2131427880;

        public static int crisp_sdk_channels_recycler = 2131427881;

        public static int crisp_sdk_chat_game_stop = 2131427882;

        public static int crisp_sdk_chat_game_web = 2131427883;

        public static int crisp_sdk_chat_webview_progress = 2131427884;

        public static int crisp_sdk_chat_webview_web = 2131427885;

        public static int crisp_sdk_compose_dot_1 = 2131427886;

        public static int crisp_sdk_compose_dot_2 = 2131427887;

        public static int crisp_sdk_compose_dot_3 = 2131427888;

        public static int crisp_sdk_compose_input_edittext = 2131427889;

        public static int crisp_sdk_compose_input_layout = 2131427890;

        public static int crisp_sdk_content_failed = 2131427891;

        public static int crisp_sdk_content_loaded = 2131427892;

        public static int crisp_sdk_content_loading = 2131427893;

        public static int crisp_sdk_date = 2131427894;

        public static int crisp_sdk_divider = 2131427895;

        public static int crisp_sdk_download_message = 2131427896;

        public static int crisp_sdk_error_button_cancel = 2131427897;

        public static int crisp_sdk_error_button_retry = 2131427898;

        public static int crisp_sdk_fab_debug = 2131427899;

        public static int crisp_sdk_feedback_button = 2131427900;

        public static int crisp_sdk_feedback_input_edittext = 2131427901;

        public static int crisp_sdk_feedback_input_layout = 2131427902;

        public static int crisp_sdk_feedback_star_1 = 2131427903;

        public static int crisp_sdk_feedback_star_2 = 2131427904;

        public static int crisp_sdk_feedback_star_3 = 2131427905;

        public static int crisp_sdk_feedback_star_4 = 2131427906;

        public static int crisp_sdk_feedback_star_5 = 2131427907;

        public static int crisp_sdk_feedback_submit = 2131427908;

        public static int crisp_sdk_feedback_title = 2131427909;

        public static int crisp_sdk_fragment_channels_placeholder = 2131427910;

        public static int crisp_sdk_fragment_chat_placeholder = 2131427911;

        public static int crisp_sdk_fragment_compose_placeholder = 2131427912;

        public static int crisp_sdk_fragment_content_placeholder = 2131427913;

        public static int crisp_sdk_fragment_feedback_placeholder = 2131427914;

        public static int crisp_sdk_fragment_gifs_placeholder = 2131427915;

        public static int crisp_sdk_fragment_header_placeholder = 2131427916;

        public static int crisp_sdk_fragment_helpdesk_placeholder = 2131427917;

        public static int crisp_sdk_fragment_media_placeholder = 2131427918;

        public static int crisp_sdk_fragment_messages = 2131427919;

        public static int crisp_sdk_fragment_messages_placeholder = 2131427920;

        public static int crisp_sdk_fragment_smileys_placeholder = 2131427921;

        public static int crisp_sdk_gallery_close = 2131427922;

        public static int crisp_sdk_gallery_controls = 2131427923;

        public static int crisp_sdk_gallery_download = 2131427924;

        public static int crisp_sdk_gallery_next = 2131427925;

        public static int crisp_sdk_gallery_pager_placeholder = 2131427926;

        public static int crisp_sdk_gallery_previous = 2131427927;

        public static int crisp_sdk_gallery_zoom = 2131427928;

        public static int crisp_sdk_gif_img = 2131427929;

        public static int crisp_sdk_gifs_noresults = 2131427930;

        public static int crisp_sdk_gifs_recycler = 2131427931;

        public static int crisp_sdk_gifs_search_edittext = 2131427932;

        public static int crisp_sdk_gifs_search_layout = 2131427933;

        public static int crisp_sdk_header_background = 2131427934;

        public static int crisp_sdk_header_background_color = 2131427935;

        public static int crisp_sdk_header_background_tile = 2131427936;

        public static int crisp_sdk_header_chat_button = 2131427937;

        public static int crisp_sdk_header_close_button = 2131427938;

        public static int crisp_sdk_header_content = 2131427939;

        public static int crisp_sdk_header_helpdesk = 2131427940;

        public static int crisp_sdk_header_helpdesk_button = 2131427941;

        public static int crisp_sdk_header_ongoing = 2131427942;

        public static int crisp_sdk_header_ongoing_availability = 2131427943;

        public static int crisp_sdk_header_ongoing_channels = 2131427944;

        public static int crisp_sdk_header_ongoing_operator_avatar = 2131427945;

        public static int crisp_sdk_header_ongoing_operator_nickname = 2131427946;

        public static int crisp_sdk_header_opened = 2131427947;

        public static int crisp_sdk_header_opened_availability = 2131427948;

        public static int crisp_sdk_header_opened_recycler = 2131427949;

        public static int crisp_sdk_header_opened_status = 2131427950;

        public static int crisp_sdk_header_opened_text = 2131427951;

        public static int crisp_sdk_header_toggle_button = 2131427952;

        public static int crisp_sdk_header_webview = 2131427953;

        public static int crisp_sdk_header_webview_back = 2131427954;

        public static int crisp_sdk_header_webview_title = 2131427955;

        public static int crisp_sdk_helpdesk_article_description = 2131427956;

        public static int crisp_sdk_helpdesk_article_icon = 2131427957;

        public static int crisp_sdk_helpdesk_article_title = 2131427958;

        public static int crisp_sdk_helpdesk_detail_back = 2131427959;

        public static int crisp_sdk_helpdesk_detail_category = 2131427960;

        public static int crisp_sdk_helpdesk_detail_category_text = 2131427961;

        public static int crisp_sdk_helpdesk_detail_open = 2131427962;

        public static int crisp_sdk_helpdesk_detail_progress = 2131427963;

        public static int crisp_sdk_helpdesk_detail_title = 2131427964;

        public static int crisp_sdk_helpdesk_detail_web = 2131427965;

        public static int crisp_sdk_helpdesk_noresults = 2131427966;

        public static int crisp_sdk_helpdesk_results = 2131427967;

        public static int crisp_sdk_helpdesk_search_edittext = 2131427968;

        public static int crisp_sdk_helpdesk_search_layout = 2131427969;

        public static int crisp_sdk_helpdesk_search_progress = 2131427970;

        public static int crisp_sdk_helpdesk_search_suggest = 2131427971;

        public static int crisp_sdk_image_message = 2131427972;

        public static int crisp_sdk_input_button = 2131427973;

        public static int crisp_sdk_input_edittext = 2131427974;

        public static int crisp_sdk_input_layout = 2131427975;

        public static int crisp_sdk_media_gifs_button = 2131427976;

        public static int crisp_sdk_media_smileys_button = 2131427977;

        public static int crisp_sdk_media_toggle_button = 2131427978;

        public static int crisp_sdk_message_card = 2131427979;

        public static int crisp_sdk_message_content = 2131427980;

        public static int crisp_sdk_message_content_placeholder = 2131427981;

        public static int crisp_sdk_message_line = 2131427982;

        public static int crisp_sdk_message_operator = 2131427983;

        public static int crisp_sdk_message_operator_avatar = 2131427984;

        public static int crisp_sdk_message_operator_nickname = 2131427985;

        public static int crisp_sdk_message_operator_tag = 2131427986;

        public static int crisp_sdk_message_status = 2131427987;

        public static int crisp_sdk_message_status_error = 2131427988;

        public static int crisp_sdk_message_status_error_text = 2131427989;

        public static int crisp_sdk_message_status_read = 2131427990;

        public static int crisp_sdk_message_status_read_text = 2131427991;

        public static int crisp_sdk_message_targets = 2131427992;

        public static int crisp_sdk_message_text = 2131427993;

        public static int crisp_sdk_message_text_card = 2131427994;

        public static int crisp_sdk_message_text_preview = 2131427995;

        public static int crisp_sdk_message_text_preview_img = 2131427996;

        public static int crisp_sdk_message_text_preview_play = 2131427997;

        public static int crisp_sdk_message_text_preview_title = 2131427998;

        public static int crisp_sdk_message_text_text = 2131427999;

        public static int crisp_sdk_offline_description = 2131428000;

        public static int crisp_sdk_offline_icon = 2131428001;

        public static int crisp_sdk_offline_title = 2131428002;

        public static int crisp_sdk_overlay = 2131428003;

        public static int crisp_sdk_pick_card = 2131428004;

        public static int crisp_sdk_pick_content = 2131428005;

        public static int crisp_sdk_pick_picker = 2131428006;

        public static int crisp_sdk_pick_text_ask = 2131428007;

        public static int crisp_sdk_pick_text_main = 2131428008;

        public static int crisp_sdk_picker_card = 2131428009;

        public static int crisp_sdk_picker_choices = 2131428010;

        public static int crisp_sdk_picker_text = 2131428011;

        public static int crisp_sdk_send = 2131428012;

        public static int crisp_sdk_skeleton_close_button = 2131428013;

        public static int crisp_sdk_smiley_button = 2131428014;

        public static int crisp_sdk_smiley_img = 2131428015;

        public static int crisp_sdk_smileys_recycler = 2131428016;

        public static int crisp_sdk_spinner_company = 2131428017;

        public static int crisp_sdk_spinner_event_color = 2131428018;

        public static int crisp_sdk_target_actions = 2131428019;

        public static int crisp_sdk_target_card = 2131428020;

        public static int crisp_sdk_target_description = 2131428021;

        public static int crisp_sdk_target_image = 2131428022;

        public static int crisp_sdk_target_title = 2131428023;

        public static int crisp_sdk_text_avatar = 2131428024;

        public static int crisp_sdk_text_bot_scenario = 2131428025;

        public static int crisp_sdk_text_card = 2131428026;

        public static int crisp_sdk_text_event_key = 2131428027;

        public static int crisp_sdk_text_event_name = 2131428028;

        public static int crisp_sdk_text_event_value = 2131428029;

        public static int crisp_sdk_text_helpdesk_article_category = 2131428030;

        public static int crisp_sdk_text_helpdesk_article_id = 2131428031;

        public static int crisp_sdk_text_helpdesk_article_locale = 2131428032;

        public static int crisp_sdk_text_helpdesk_article_title = 2131428033;

        public static int crisp_sdk_text_mail = 2131428034;

        public static int crisp_sdk_text_message = 2131428035;

        public static int crisp_sdk_text_nickname = 2131428036;

        public static int crisp_sdk_text_phone = 2131428037;

        public static int crisp_sdk_text_segment = 2131428038;

        public static int crisp_sdk_text_session_data_key = 2131428039;

        public static int crisp_sdk_text_session_data_value = 2131428040;

        public static int crisp_sdk_text_token_id = 2131428041;

        public static int crisp_sdk_text_website = 2131428042;

        public static int msg2_line1 = 2131428699;

        public static int msg2_line2 = 2131428700;

        public static int msg2_line3 = 2131428701;

        public static int msg3_line1 = 2131428702;

        public static int msg3_line2 = 2131428703;

        public static int msg4_line1 = 2131428704;

        public static int msg4_line2 = 2131428705;

        public static int msg4_line3 = 2131428706;

        public static int msg5_line1 = 2131428707;

        public static int msg5_line2 = 2131428708;

        public static int msg6_line1 = 2131428709;

        public static int msg6_line2 = 2131428710;

        public static int msg6_line3 = 2131428711;

        public static int msg7_line1 = 2131428712;

        public static int msg7_line2 = 2131428713;

        private id() {}
    }

    public static final class layout {
        public static int crisp_sdk_activity_chat = 2131624046;

        public static int crisp_sdk_alert = 2131624047;

        public static int crisp_sdk_banner_dead = 2131624048;

        public static int crisp_sdk_banner_offline = 2131624049;

        public static int crisp_sdk_button_close = 2131624050;

        public static int crisp_sdk_divider_compose = 2131624051;

        public static int crisp_sdk_error = 2131624052;

        public static int crisp_sdk_fragment_card_elevated = 2131624053;

        public static int crisp_sdk_fragment_channels = 2131624054;

        public static int crisp_sdk_fragment_chat = 2131624055;

        public static int crisp_sdk_fragment_chat_game = 2131624056;

        public static int crisp_sdk_fragment_chat_main = 2131624057;

        public static int crisp_sdk_fragment_chat_webview = 2131624058;

        public static int crisp_sdk_fragment_compose = 2131624059;

        public static int crisp_sdk_fragment_content = 2131624060;

        public static int crisp_sdk_fragment_dialog_attachment = 2131624061;

        public static int crisp_sdk_fragment_dialog_debug = 2131624062;

        public static int crisp_sdk_fragment_dialog_gallery = 2131624063;

        public static int crisp_sdk_fragment_feedback = 2131624064;

        public static int crisp_sdk_fragment_gifs = 2131624065;

        public static int crisp_sdk_fragment_header = 2131624066;

        public static int crisp_sdk_fragment_helpdesk = 2131624067;

        public static int crisp_sdk_fragment_helpdesk_detail = 2131624068;

        public static int crisp_sdk_fragment_helpdesk_list = 2131624069;

        public static int crisp_sdk_fragment_media = 2131624070;

        public static int crisp_sdk_fragment_messages = 2131624071;

        public static int crisp_sdk_fragment_smileys = 2131624072;

        public static int crisp_sdk_header_ongoing_operator = 2131624073;

        public static int crisp_sdk_message_content_animation = 2131624074;

        public static int crisp_sdk_message_content_ask = 2131624075;

        public static int crisp_sdk_message_content_audio = 2131624076;

        public static int crisp_sdk_message_content_carousel = 2131624077;

        public static int crisp_sdk_message_content_field = 2131624078;

        public static int crisp_sdk_message_content_file = 2131624079;

        public static int crisp_sdk_message_content_image = 2131624080;

        public static int crisp_sdk_message_content_picker = 2131624081;

        public static int crisp_sdk_message_content_text = 2131624082;

        public static int crisp_sdk_message_content_typing = 2131624083;

        public static int crisp_sdk_message_status = 2131624084;

        public static int crisp_sdk_row_channel = 2131624085;

        public static int crisp_sdk_row_gif = 2131624086;

        public static int crisp_sdk_row_helpdesk_article = 2131624087;

        public static int crisp_sdk_row_message_content = 2131624088;

        public static int crisp_sdk_row_message_content_carousel = 2131624089;

        public static int crisp_sdk_row_message_content_carousel_action = 2131624090;

        public static int crisp_sdk_row_message_content_picker = 2131624091;

        public static int crisp_sdk_row_message_date = 2131624092;

        public static int crisp_sdk_row_operator = 2131624093;

        public static int crisp_sdk_row_smiley = 2131624094;

        public static int crisp_sdk_skeleton_content = 2131624095;

        public static int crisp_sdk_skeleton_header_button_segmented = 2131624096;

        public static int crisp_sdk_skeleton_message_operator_nickname = 2131624097;

        private layout() {}
    }

    public static final class plurals {
        public static int crisp_sdk_date_hour = 2131951616;

        public static int crisp_sdk_date_minute = 2131951617;

        public static int crisp_sdk_duration_hour = 2131951618;

        public static int crisp_sdk_duration_minute = 2131951619;

        private plurals() {}
    }

    public static final class raw {
        public static int crisp_chat_message_receive = 2132017153;

        private raw() {}
    }

    public static final class string {
        public static int crisp_link_open_failure = 2132082881;

        public static int crisp_permission_button_ignore = 2132082882;

        public static int crisp_permission_button_settings = 2132082883;

        public static int crisp_sdk_attachment_snackbar_error_access = 2132082884;

        public static int crisp_sdk_attachment_snackbar_error_cancelled = 2132082885;

        public static int crisp_sdk_attachment_snackbar_error_launch = 2132082886;

        public static int crisp_sdk_audio_speed_1 = 2132082887;

        public static int crisp_sdk_audio_speed_1_5 = 2132082888;

        public static int crisp_sdk_audio_speed_2 = 2132082889;

        public static int crisp_sdk_branding = 2132082890;

        public static int crisp_sdk_branding_url = 2132082891;

        public static int crisp_sdk_chat_chat_alerts_email_invalid = 2132082892;

        public static int crisp_sdk_chat_chat_alerts_new_messages = 2132082893;

        public static int crisp_sdk_chat_chat_alerts_wait_reply_away = 2132082894;

        public static int crisp_sdk_chat_chat_alerts_wait_reply_online = 2132082895;

        public static int crisp_sdk_chat_chat_alerts_warn_prompt = 2132082896;

        public static int crisp_sdk_chat_chat_alerts_warn_reply_email_default = 2132082897;

        public static int crisp_sdk_chat_chat_alerts_warn_reply_email_force = 2132082898;

        public static int crisp_sdk_chat_chat_alerts_warn_reply_phone_default = 2132082899;

        public static int crisp_sdk_chat_chat_alerts_warn_reply_phone_force = 2132082900;

        public static int crisp_sdk_chat_chat_attachment_select_file = 2132082901;

        public static int crisp_sdk_chat_chat_attachment_select_photo = 2132082902;

        public static int crisp_sdk_chat_chat_attachment_take_photo = 2132082903;

        public static int crisp_sdk_chat_chat_feedback_rate_placeholder = 2132082904;

        public static int crisp_sdk_chat_chat_feedback_rate_submit = 2132082905;

        public static int crisp_sdk_chat_chat_feedback_rate_title = 2132082906;

        public static int crisp_sdk_chat_chat_form_attach_alert_error = 2132082907;

        public static int crisp_sdk_chat_chat_form_attach_alert_quota = 2132082908;

        public static int crisp_sdk_chat_chat_form_attach_alert_size = 2132082909;

        public static int crisp_sdk_chat_chat_form_attach_tooltip = 2132082910;

        public static int crisp_sdk_chat_chat_form_attach_wait_preparing = 2132082911;

        public static int crisp_sdk_chat_chat_form_attach_wait_uploading = 2132082912;

        public static int crisp_sdk_chat_chat_form_feedback_tooltip = 2132082913;

        public static int crisp_sdk_chat_chat_form_field_disabled = 2132082914;

        public static int crisp_sdk_chat_chat_form_field_message = 2132082915;

        public static int crisp_sdk_chat_chat_form_send_hint = 2132082916;

        public static int crisp_sdk_chat_chat_form_smiley_tooltip = 2132082917;

        public static int crisp_sdk_chat_chat_form_speech_abort_warn = 2132082918;

        public static int crisp_sdk_chat_chat_form_speech_capture_error = 2132082919;

        public static int crisp_sdk_chat_chat_form_speech_tooltip = 2132082920;

        public static int crisp_sdk_chat_chat_frame_previous_tooltip = 2132082921;

        public static int crisp_sdk_chat_chat_game_controls_stop = 2132082922;

        public static int crisp_sdk_chat_chat_header_channels = 2132082923;

        public static int crisp_sdk_chat_chat_header_helpdesk_curated = 2132082924;

        public static int crisp_sdk_chat_chat_header_helpdesk_results = 2132082925;

        public static int crisp_sdk_chat_chat_header_initial_avatar_website_tooltip = 2132082926;

        public static int crisp_sdk_chat_chat_header_mode_chat = 2132082927;

        public static int crisp_sdk_chat_chat_header_mode_helpdesk = 2132082928;

        public static int crisp_sdk_chat_chat_header_mode_search = 2132082929;

        public static int crisp_sdk_chat_chat_header_ongoing_channel_continue = 2132082930;

        public static int crisp_sdk_chat_chat_header_ongoing_channel_continue_email = 2132082931;

        public static int crisp_sdk_chat_chat_header_ongoing_channel_continue_phone = 2132082932;

        public static int crisp_sdk_chat_chat_header_ongoing_from = 2132082933;

        public static int crisp_sdk_chat_chat_header_ongoing_status_away = 2132082934;

        public static int crisp_sdk_chat_chat_header_ongoing_status_last = 2132082935;

        public static int crisp_sdk_chat_chat_header_ongoing_status_metrics = 2132082936;

        public static int crisp_sdk_chat_chat_header_ongoing_status_online = 2132082937;

        public static int crisp_sdk_chat_chat_health_label_link = 2132082938;

        public static int crisp_sdk_chat_chat_health_label_updates = 2132082939;

        public static int crisp_sdk_chat_chat_health_main = 2132082940;

        public static int crisp_sdk_chat_chat_helpdesk_search_empty = 2132082941;

        public static int crisp_sdk_chat_chat_helpdesk_search_form_field = 2132082942;

        public static int crisp_sdk_chat_chat_helpdesk_search_unpopulated = 2132082943;

        public static int crisp_sdk_chat_chat_helpdesk_viewer_open_tooltip = 2132082944;

        public static int crisp_sdk_chat_chat_helpdesk_viewer_previous_tooltip = 2132082945;

        public static int crisp_sdk_chat_chat_message_audio_play_error = 2132082946;

        public static int crisp_sdk_chat_chat_message_audio_play_hit = 2132082947;

        public static int crisp_sdk_chat_chat_message_error_reason_blocked = 2132082948;

        public static int crisp_sdk_chat_chat_message_error_reason_other = 2132082949;

        public static int crisp_sdk_chat_chat_message_error_reason_quota = 2132082950;

        public static int crisp_sdk_chat_chat_message_error_reason_signature = 2132082951;

        public static int crisp_sdk_chat_chat_message_error_reason_spam = 2132082952;

        public static int crisp_sdk_chat_chat_message_error_reason_ticket = 2132082953;

        public static int crisp_sdk_chat_chat_message_error_reason_timeout = 2132082954;

        public static int crisp_sdk_chat_chat_message_error_retry = 2132082955;

        public static int crisp_sdk_chat_chat_message_event_thinking = 2132082956;

        public static int crisp_sdk_chat_chat_message_file_button = 2132082957;

        public static int crisp_sdk_chat_chat_message_file_name = 2132082958;

        public static int crisp_sdk_chat_chat_message_info_read = 2132082959;

        public static int crisp_sdk_chat_chat_message_info_sending = 2132082960;

        public static int crisp_sdk_chat_chat_message_send_abort_warn = 2132082961;

        public static int crisp_sdk_chat_chat_message_source_badge = 2132082962;

        public static int crisp_sdk_chat_chat_message_source_label = 2132082963;

        public static int crisp_sdk_chat_chat_message_source_sources = 2132082964;

        public static int crisp_sdk_chat_chat_message_tag_automated = 2132082965;

        public static int crisp_sdk_chat_chat_message_tag_edited = 2132082966;

        public static int crisp_sdk_chat_chat_message_tag_participant = 2132082967;

        public static int crisp_sdk_chat_chat_message_tag_translated = 2132082968;

        public static int crisp_sdk_chat_chat_message_text_feedback_ask = 2132082969;

        public static int crisp_sdk_chat_chat_message_text_feedback_main = 2132082970;

        public static int crisp_sdk_chat_chat_message_text_feedback_pick_ignore = 2132082971;

        public static int crisp_sdk_chat_chat_message_text_feedback_pick_rate = 2132082972;

        public static int crisp_sdk_chat_chat_message_text_feedback_submitted = 2132082973;

        public static int crisp_sdk_chat_chat_message_text_field_return = 2132082974;

        public static int crisp_sdk_chat_chat_message_text_game_ask = 2132082975;

        public static int crisp_sdk_chat_chat_message_text_game_main = 2132082976;

        public static int crisp_sdk_chat_chat_message_text_game_pick_no = 2132082977;

        public static int crisp_sdk_chat_chat_message_text_game_pick_yes = 2132082978;

        public static int crisp_sdk_chat_chat_message_text_identity_ask = 2132082979;

        public static int crisp_sdk_chat_chat_message_text_identity_ask_email = 2132082980;

        public static int crisp_sdk_chat_chat_message_text_identity_ask_field_email = 2132082981;

        public static int crisp_sdk_chat_chat_message_text_identity_ask_field_phone = 2132082982;

        public static int crisp_sdk_chat_chat_message_text_identity_ask_phone = 2132082983;

        public static int crisp_sdk_chat_chat_message_text_identity_main = 2132082984;

        public static int crisp_sdk_chat_chat_message_text_identity_pick_email = 2132082985;

        public static int crisp_sdk_chat_chat_message_text_identity_pick_phone = 2132082986;

        public static int crisp_sdk_chat_chat_message_text_notification_ask = 2132082987;

        public static int crisp_sdk_chat_chat_message_text_notification_main = 2132082988;

        public static int crisp_sdk_chat_chat_message_text_notification_pick_nothanks = 2132082989;

        public static int crisp_sdk_chat_chat_message_text_notification_pick_ok = 2132082990;

        public static int crisp_sdk_chat_chat_offline_fail = 2132082991;

        public static int crisp_sdk_chat_chat_offline_inactive = 2132082992;

        public static int crisp_sdk_chat_chat_offline_label_frozen = 2132082993;

        public static int crisp_sdk_chat_chat_offline_label_resume = 2132082994;

        public static int crisp_sdk_chat_chat_offline_main = 2132082995;

        public static int crisp_sdk_chat_chat_pickers_gif_no_results = 2132082996;

        public static int crisp_sdk_chat_chat_pickers_gif_search = 2132082997;

        public static int crisp_sdk_chat_chat_pickers_selector_gifs = 2132082998;

        public static int crisp_sdk_chat_chat_pickers_selector_smileys = 2132082999;

        public static int crisp_sdk_chat_chat_startup_error_cancel = 2132083000;

        public static int crisp_sdk_chat_chat_startup_error_message = 2132083001;

        public static int crisp_sdk_chat_chat_startup_error_retry = 2132083002;

        public static int crisp_sdk_chat_chat_startup_error_title = 2132083003;

        public static int crisp_sdk_chat_chat_startup_message = 2132083004;

        public static int crisp_sdk_chat_minimized_connect_alert_failure = 2132083005;

        public static int crisp_sdk_chat_minimized_tooltip_message_compose = 2132083006;

        public static int crisp_sdk_chat_minimized_tooltip_message_from = 2132083007;

        public static int crisp_sdk_common_close = 2132083008;

        public static int crisp_sdk_date_now = 2132083009;

        public static int crisp_sdk_date_second = 2132083010;

        public static int crisp_sdk_debug_avatar_error = 2132083011;

        public static int crisp_sdk_debug_avatar_hint = 2132083012;

        public static int crisp_sdk_debug_avatar_set = 2132083013;

        public static int crisp_sdk_debug_avatar_text = 2132083014;

        public static int crisp_sdk_debug_bot_scenario_hint = 2132083015;

        public static int crisp_sdk_debug_bot_scenario_run = 2132083016;

        public static int crisp_sdk_debug_bot_scenario_text = 2132083017;

        public static int crisp_sdk_debug_company_set = 2132083018;

        public static int crisp_sdk_debug_data_key_hint = 2132083019;

        public static int crisp_sdk_debug_data_set = 2132083020;

        public static int crisp_sdk_debug_data_value_hint = 2132083021;

        public static int crisp_sdk_debug_event_add = 2132083022;

        public static int crisp_sdk_debug_event_key_hint = 2132083023;

        public static int crisp_sdk_debug_event_name_hint = 2132083024;

        public static int crisp_sdk_debug_event_set = 2132083025;

        public static int crisp_sdk_debug_event_value_hint = 2132083026;

        public static int crisp_sdk_debug_fab = 2132083027;

        public static int crisp_sdk_debug_get_session = 2132083028;

        public static int crisp_sdk_debug_helpdesk_article = 2132083029;

        public static int crisp_sdk_debug_helpdesk_article_category_hint = 2132083030;

        public static int crisp_sdk_debug_helpdesk_article_category_text = 2132083031;

        public static int crisp_sdk_debug_helpdesk_article_id_hint = 2132083032;

        public static int crisp_sdk_debug_helpdesk_article_id_text = 2132083033;

        public static int crisp_sdk_debug_helpdesk_article_locale_hint = 2132083034;

        public static int crisp_sdk_debug_helpdesk_article_locale_text = 2132083035;

        public static int crisp_sdk_debug_helpdesk_article_title_hint = 2132083036;

        public static int crisp_sdk_debug_helpdesk_article_title_text = 2132083037;

        public static int crisp_sdk_debug_helpdesk_search = 2132083038;

        public static int crisp_sdk_debug_mail_error = 2132083039;

        public static int crisp_sdk_debug_mail_hint = 2132083040;

        public static int crisp_sdk_debug_mail_set = 2132083041;

        public static int crisp_sdk_debug_message_show = 2132083042;

        public static int crisp_sdk_debug_nickname_error = 2132083043;

        public static int crisp_sdk_debug_nickname_hint = 2132083044;

        public static int crisp_sdk_debug_nickname_set = 2132083045;

        public static int crisp_sdk_debug_phone_error = 2132083046;

        public static int crisp_sdk_debug_phone_hint = 2132083047;

        public static int crisp_sdk_debug_phone_set = 2132083048;

        public static int crisp_sdk_debug_reset_session = 2132083049;

        public static int crisp_sdk_debug_reset_token_id = 2132083050;

        public static int crisp_sdk_debug_segment_error = 2132083051;

        public static int crisp_sdk_debug_segment_hint = 2132083052;

        public static int crisp_sdk_debug_segment_set = 2132083053;

        public static int crisp_sdk_debug_set_token_id = 2132083054;

        public static int crisp_sdk_debug_token_id = 2132083055;

        public static int crisp_sdk_debug_website_error = 2132083056;

        public static int crisp_sdk_debug_website_hint = 2132083057;

        public static int crisp_sdk_debug_website_set = 2132083058;

        public static int crisp_sdk_duration_days = 2132083059;

        public static int crisp_sdk_duration_now = 2132083060;

        public static int crisp_sdk_duration_second = 2132083061;

        public static int crisp_sdk_helpdesk_back = 2132083062;

        public static int crisp_sdk_magnify_tooltip_download = 2132083063;

        public static int crisp_sdk_magnify_tooltip_next = 2132083064;

        public static int crisp_sdk_magnify_tooltip_previous = 2132083065;

        public static int crisp_sdk_notification_channel_id = 2132083066;

        public static int crisp_sdk_notification_channel_name = 2132083067;

        public static int crisp_sdk_operator_firstname_default = 2132083068;

        public static int crisp_sdk_overlay_browse_categories_title = 2132083069;

        public static int crisp_sdk_overlay_browse_frequent_empty = 2132083070;

        public static int crisp_sdk_overlay_browse_frequent_title = 2132083071;

        public static int crisp_sdk_overlay_browse_recent_title = 2132083072;

        public static int crisp_sdk_overlay_engine_by = 2132083073;

        public static int crisp_sdk_overlay_engine_get = 2132083074;

        public static int crisp_sdk_overlay_entice_search = 2132083075;

        public static int crisp_sdk_overlay_entice_title = 2132083076;

        public static int crisp_sdk_overlay_identity_retract_tooltip = 2132083077;

        public static int crisp_sdk_overlay_navigation_state_of = 2132083078;

        public static int crisp_sdk_overlay_navigation_state_results = 2132083079;

        public static int crisp_sdk_overlay_navigation_state_to = 2132083080;

        public static int crisp_sdk_overlay_prompt_controls_expand_tooltip = 2132083081;

        public static int crisp_sdk_overlay_prompt_controls_field_placeholder = 2132083082;

        public static int crisp_sdk_overlay_prompt_controls_field_submit_large = 2132083083;

        public static int crisp_sdk_overlay_prompt_controls_field_submit_small = 2132083084;

        public static int crisp_sdk_overlay_prompt_controls_magic_label = 2132083085;

        public static int crisp_sdk_overlay_prompt_controls_magic_runtime = 2132083086;

        public static int crisp_sdk_overlay_prompt_controls_title = 2132083087;

        public static int crisp_sdk_overlay_results_answer_quickie_empty = 2132083088;

        public static int crisp_sdk_overlay_results_answer_quickie_generated = 2132083089;

        public static int crisp_sdk_overlay_results_answer_quickie_generating = 2132083090;

        public static int crisp_sdk_overlay_results_answer_quickie_searching = 2132083091;

        public static int crisp_sdk_overlay_results_answer_quickie_thinking = 2132083092;

        public static int crisp_sdk_overlay_results_answer_quickie_title = 2132083093;

        public static int crisp_sdk_overlay_results_answer_support_contact = 2132083094;

        public static int crisp_sdk_overlay_results_answer_support_question = 2132083095;

        public static int crisp_sdk_overlay_results_answer_title = 2132083096;

        public static int crisp_sdk_overlay_results_error_explain = 2132083097;

        public static int crisp_sdk_overlay_results_error_retry = 2132083098;

        public static int crisp_sdk_overlay_results_error_title = 2132083099;

        public static int crisp_sdk_overlay_results_sources_result_details_date = 2132083100;

        public static int crisp_sdk_overlay_results_sources_result_details_origin_answer = 2132083101;

        public static int crisp_sdk_overlay_results_sources_result_details_origin_document = 2132083102;

        public static int crisp_sdk_overlay_results_sources_result_details_origin_helpdesk = 2132083103;

        public static int crisp_sdk_overlay_results_sources_result_details_origin_other = 2132083104;

        public static int crisp_sdk_overlay_results_sources_result_details_origin_webpage = 2132083105;

        public static int crisp_sdk_overlay_results_sources_result_details_target = 2132083106;

        public static int crisp_sdk_overlay_results_sources_result_quality = 2132083107;

        public static int crisp_sdk_overlay_results_sources_result_title_empty = 2132083108;

        public static int crisp_sdk_overlay_results_sources_title = 2132083109;

        public static int crisp_sdk_permission_camera_title = 2132083110;

        public static int crisp_sdk_permission_camera_why = 2132083111;

        public static int crisp_sdk_permission_notification_title = 2132083112;

        public static int crisp_sdk_permission_notification_why = 2132083113;

        public static int crisp_sdk_theme_text_1_chat = 2132083114;

        public static int crisp_sdk_theme_text_2_chat = 2132083115;

        public static int crisp_sdk_theme_text_3_chat = 2132083116;

        public static int crisp_sdk_theme_text_4_chat = 2132083117;

        public static int crisp_sdk_theme_text_default_chat = 2132083118;

        public static int crisp_sdk_theme_welcome_1_chat = 2132083119;

        public static int crisp_sdk_theme_welcome_2_chat = 2132083120;

        public static int crisp_sdk_theme_welcome_3_chat = 2132083121;

        public static int crisp_sdk_theme_welcome_4_chat = 2132083122;

        public static int crisp_sdk_theme_welcome_5_chat = 2132083123;

        public static int crisp_sdk_theme_welcome_default_chat = 2132083124;

        private string() {}
    }

    public static final class style {
        public static int ShapeAppearance_Crisp_SDK_Corner_Fourteen = 2132148899;

        public static int ShapeAppearance_Crisp_SDK_Corner_Full = 2132148900;

        public static int ShapeAppearance_Crisp_SDK_Corner_Medium = 2132148901;

        public static int ShapeAppearance_Crisp_SDK_Corner_None = 2132148902;

        public static int ShapeAppearance_Crisp_SDK_Corner_Six = 2132148903;

        public static int ShapeAppearance_Crisp_SDK_Corner_Small = 2132148904;

        public static int ShapeAppearance_Crisp_SDK_Corner_Ten = 2132148905;

        public static int TextAppearance_Crisp_SDK_BodyExtraSmall = 2132149104;

        public static int TextAppearance_Crisp_SDK_BodyExtraSmall_Carousel = 2132149105;

        public static int TextAppearance_Crisp_SDK_BodyExtraSmall_OnPrimary = 2132149106;

        public static int TextAppearance_Crisp_SDK_BodyLarge = 2132149107;

        public static int TextAppearance_Crisp_SDK_BodyMedium = 2132149108;

        public static int TextAppearance_Crisp_SDK_BodySmall = 2132149109;

        public static int TextAppearance_Crisp_SDK_BodySmall_Italic = 2132149110;

        public static int TextAppearance_Crisp_SDK_BodySmall_OnPrimary = 2132149111;

        public static int TextAppearance_Crisp_SDK_LabelExtraSmall = 2132149112;

        public static int TextAppearance_Crisp_SDK_LabelExtraSmall_Bold = 2132149113;

        public static int TextAppearance_Crisp_SDK_LabelLarge = 2132149114;

        public static int TextAppearance_Crisp_SDK_LabelLarge_Bold = 2132149115;

        public static int TextAppearance_Crisp_SDK_LabelMedium = 2132149116;

        public static int TextAppearance_Crisp_SDK_LabelMedium_Bold = 2132149117;

        public static int TextAppearance_Crisp_SDK_LabelMedium_Bold_Alert = 2132149118;

        public static int TextAppearance_Crisp_SDK_LabelMedium_Bold_Carousel = 2132149119;

        public static int TextAppearance_Crisp_SDK_LabelMedium_Bold_OnPrimary = 2132149120;

        public static int TextAppearance_Crisp_SDK_LabelMedium_Bold_Primary = 2132149121;

        public static int TextAppearance_Crisp_SDK_LabelSmall = 2132149122;

        public static int TextAppearance_Crisp_SDK_LabelSmall_Bold = 2132149123;

        public static int TextAppearance_Crisp_SDK_TitleSmall = 2132149124;

        public static int TextAppearance_Crisp_SDK_TitleSmall_Bold = 2132149125;

        public static int ThemeOverlay_Crisp_SDK_Button_Elevated = 2132149382;

        public static int ThemeOverlay_Crisp_SDK_Button_Elevated_Primary = 2132149383;

        public static int ThemeOverlay_Crisp_SDK_Button_IconButton_Filled = 2132149384;

        public static int ThemeOverlay_Crisp_SDK_Button_IconButton_Filled_Checkable = 2132149385;

        public static int ThemeOverlay_Crisp_SDK_Button_IconButton_Filled_Transparent = 2132149386;

        public static int ThemeOverlay_Crisp_SDK_Button_IconButton_Filled_Transparent_Channel = 2132149387;

        public static int ThemeOverlay_Crisp_SDK_Button_Outlined = 2132149388;

        public static int ThemeOverlay_Crisp_SDK_Button_Outlined_Message = 2132149389;

        public static int ThemeOverlay_Crisp_SDK_Button_Standard = 2132149390;

        public static int ThemeOverlay_Crisp_SDK_Button_Standard_Compose = 2132149391;

        public static int ThemeOverlay_Crisp_SDK_Button_Standard_Feedback = 2132149392;

        public static int ThemeOverlay_Crisp_SDK_Button_Standard_Helpdesk = 2132149393;

        public static int ThemeOverlay_Crisp_SDK_Button_Standard_Inverted = 2132149394;

        public static int ThemeOverlay_Crisp_SDK_Button_Text = 2132149395;

        public static int ThemeOverlay_Crisp_SDK_Button_Text_Attachment = 2132149396;

        public static int ThemeOverlay_Crisp_SDK_Button_Text_Branding = 2132149397;

        public static int ThemeOverlay_Crisp_SDK_Button_Text_Surface = 2132149398;

        public static int ThemeOverlay_Crisp_SDK_Dialog_Alert = 2132149399;

        public static int ThemeOverlay_Crisp_SDK_Dialog_BottomSheet = 2132149400;

        public static int ThemeOverlay_Crisp_SDK_Skeleton_TextInputEditText_Compose = 2132149401;

        public static int ThemeOverlay_Crisp_SDK_TextInputEditText = 2132149402;

        public static int ThemeOverlay_Crisp_SDK_TextInputEditText_Compose = 2132149403;

        public static int ThemeOverlay_Crisp_SDK_TextInputEditText_Feedback = 2132149404;

        public static int ThemeOverlay_Crisp_SDK_TextInputEditText_Field = 2132149405;

        public static int ThemeOverlay_Crisp_SDK_TextInputEditText_Search = 2132149406;

        public static int ThemeOverlay_Crisp_SDK_TextInputEditText_Search_Small = 2132149407;

        public static int Theme_Crisp_SDK = 2132149247;

        public static int Theme_Crisp_SDK_Dialog = 2132149248;

        public static int Theme_Crisp_SDK_Dialog_Amber = 2132149249;

        public static int Theme_Crisp_SDK_Dialog_Black = 2132149250;

        public static int Theme_Crisp_SDK_Dialog_Blue = 2132149251;

        public static int Theme_Crisp_SDK_Dialog_Bluegrey = 2132149252;

        public static int Theme_Crisp_SDK_Dialog_Brown = 2132149253;

        public static int Theme_Crisp_SDK_Dialog_Cyan = 2132149254;

        public static int Theme_Crisp_SDK_Dialog_Debug = 2132149255;

        public static int Theme_Crisp_SDK_Dialog_Deeporange = 2132149256;

        public static int Theme_Crisp_SDK_Dialog_Deeppurple = 2132149257;

        public static int Theme_Crisp_SDK_Dialog_Green = 2132149258;

        public static int Theme_Crisp_SDK_Dialog_Grey = 2132149259;

        public static int Theme_Crisp_SDK_Dialog_Indigo = 2132149260;

        public static int Theme_Crisp_SDK_Dialog_Lightblue = 2132149261;

        public static int Theme_Crisp_SDK_Dialog_Lightgreen = 2132149262;

        public static int Theme_Crisp_SDK_Dialog_Orange = 2132149263;

        public static int Theme_Crisp_SDK_Dialog_Pink = 2132149264;

        public static int Theme_Crisp_SDK_Dialog_Purple = 2132149265;

        public static int Theme_Crisp_SDK_Dialog_Red = 2132149266;

        public static int Theme_Crisp_SDK_Dialog_Teal = 2132149267;

        public static int Theme_Crisp_SDK_NoActionBar = 2132149268;

        public static int Theme_Crisp_SDK_NoActionBar_Amber = 2132149269;

        public static int Theme_Crisp_SDK_NoActionBar_Black = 2132149270;

        public static int Theme_Crisp_SDK_NoActionBar_Blue = 2132149271;

        public static int Theme_Crisp_SDK_NoActionBar_Bluegrey = 2132149272;

        public static int Theme_Crisp_SDK_NoActionBar_Brown = 2132149273;

        public static int Theme_Crisp_SDK_NoActionBar_Cyan = 2132149274;

        public static int Theme_Crisp_SDK_NoActionBar_Deeporange = 2132149275;

        public static int Theme_Crisp_SDK_NoActionBar_Deeppurple = 2132149276;

        public static int Theme_Crisp_SDK_NoActionBar_Green = 2132149277;

        public static int Theme_Crisp_SDK_NoActionBar_Grey = 2132149278;

        public static int Theme_Crisp_SDK_NoActionBar_Indigo = 2132149279;

        public static int Theme_Crisp_SDK_NoActionBar_Lightblue = 2132149280;

        public static int Theme_Crisp_SDK_NoActionBar_Lightgreen = 2132149281;

        public static int Theme_Crisp_SDK_NoActionBar_Orange = 2132149282;

        public static int Theme_Crisp_SDK_NoActionBar_Pink = 2132149283;

        public static int Theme_Crisp_SDK_NoActionBar_Purple = 2132149284;

        public static int Theme_Crisp_SDK_NoActionBar_Red = 2132149285;

        public static int Theme_Crisp_SDK_NoActionBar_Teal = 2132149286;

        public static int Theme_Crisp_SDK_Skeleton = 2132149287;

        public static int Widget_Crisp_SDK_BottomSheet_Modal = 2132149599;

        public static int Widget_Crisp_SDK_Button_Elevated = 2132149600;

        public static int Widget_Crisp_SDK_Button_Elevated_Outlined = 2132149601;

        public static int Widget_Crisp_SDK_Button_Elevated_Outlined_Carousel = 2132149602;

        public static int Widget_Crisp_SDK_Button_Elevated_Outlined_Feedback = 2132149603;

        public static int Widget_Crisp_SDK_Button_Elevated_Outlined_Game = 2132149604;

        public static int Widget_Crisp_SDK_Button_Filled = 2132149605;

        public static int Widget_Crisp_SDK_Button_Filled_Segmented = 2132149606;

        public static int Widget_Crisp_SDK_Button_Filled_Segmented_Header = 2132149607;

        public static int Widget_Crisp_SDK_Button_Filled_Segmented_Media = 2132149608;

        public static int Widget_Crisp_SDK_Button_Filled_Square = 2132149609;

        public static int Widget_Crisp_SDK_Button_Filled_Square_Audio = 2132149610;

        public static int Widget_Crisp_SDK_Button_Filled_Square_Audio_Speed = 2132149611;

        public static int Widget_Crisp_SDK_Button_Filled_Square_Audio_State = 2132149612;

        public static int Widget_Crisp_SDK_Button_Filled_Square_Back = 2132149613;

        public static int Widget_Crisp_SDK_Button_Filled_Square_Channel = 2132149614;

        public static int Widget_Crisp_SDK_Button_Filled_Square_Field = 2132149615;

        public static int Widget_Crisp_SDK_Button_Filled_Square_File = 2132149616;

        public static int Widget_Crisp_SDK_Button_Filled_Square_Gallery = 2132149617;

        public static int Widget_Crisp_SDK_Button_Filled_Square_Identify = 2132149618;

        public static int Widget_Crisp_SDK_Button_Filled_Square_Send = 2132149619;

        public static int Widget_Crisp_SDK_Button_Filled_Square_WebView = 2132149620;

        public static int Widget_Crisp_SDK_Button_Outlined = 2132149621;

        public static int Widget_Crisp_SDK_Button_Outlined_Checkable = 2132149622;

        public static int Widget_Crisp_SDK_Button_Outlined_Preview = 2132149623;

        public static int Widget_Crisp_SDK_Button_Standard = 2132149624;

        public static int Widget_Crisp_SDK_Button_Standard_Compose = 2132149625;

        public static int Widget_Crisp_SDK_Button_Standard_Compose_Feedback = 2132149626;

        public static int Widget_Crisp_SDK_Button_Standard_Feedback = 2132149627;

        public static int Widget_Crisp_SDK_Button_Standard_Helpdesk = 2132149628;

        public static int Widget_Crisp_SDK_Button_Standard_Inverted = 2132149629;

        public static int Widget_Crisp_SDK_Button_Standard_Inverted_Close = 2132149630;

        public static int Widget_Crisp_SDK_Button_Standard_Inverted_More = 2132149631;

        public static int Widget_Crisp_SDK_Button_Standard_Smiley = 2132149632;

        public static int Widget_Crisp_SDK_Button_Text = 2132149633;

        public static int Widget_Crisp_SDK_Button_Text_Attachment = 2132149634;

        public static int Widget_Crisp_SDK_Button_Text_Branding = 2132149635;

        public static int Widget_Crisp_SDK_CardView_Elevated = 2132149636;

        public static int Widget_Crisp_SDK_CardView_Elevated_Fourteen = 2132149637;

        public static int Widget_Crisp_SDK_CardView_Elevated_Small = 2132149638;

        public static int Widget_Crisp_SDK_CardView_Elevated_Small_Error = 2132149639;

        public static int Widget_Crisp_SDK_CardView_Filled = 2132149640;

        public static int Widget_Crisp_SDK_CardView_Filled_ExtraLarge = 2132149641;

        public static int Widget_Crisp_SDK_CardView_Filled_ExtraLarge_Primary = 2132149642;

        public static int Widget_Crisp_SDK_CardView_Filled_ExtraLarge_Transparent = 2132149643;

        public static int Widget_Crisp_SDK_CardView_Filled_ExtraLarge_Variant = 2132149644;

        public static int Widget_Crisp_SDK_CardView_Filled_Small = 2132149645;

        public static int Widget_Crisp_SDK_CardView_Outlined = 2132149646;

        public static int Widget_Crisp_SDK_CardView_Outlined_ExtraLarge = 2132149647;

        public static int Widget_Crisp_SDK_CardView_Outlined_ExtraLarge_OnSurface = 2132149648;

        public static int Widget_Crisp_SDK_CircularProgressIndicator = 2132149649;

        public static int Widget_Crisp_SDK_Dialog_Body = 2132149650;

        public static int Widget_Crisp_SDK_Dialog_Button_TextButton = 2132149651;

        public static int Widget_Crisp_SDK_Dialog_Button_TonalButton = 2132149652;

        public static int Widget_Crisp_SDK_Dialog_Title = 2132149653;

        public static int Widget_Crisp_SDK_Header_Opened = 2132149654;

        public static int Widget_Crisp_SDK_SeekBar = 2132149655;

        public static int Widget_Crisp_SDK_Skeleton_Button_Compose = 2132149656;

        public static int Widget_Crisp_SDK_Skeleton_CardView_Outlined_ExtraLarge_OnSurface = 2132149657;

        public static int Widget_Crisp_SDK_Skeleton_Message_Avatar = 2132149658;

        public static int Widget_Crisp_SDK_Skeleton_Message_Content = 2132149659;

        public static int Widget_Crisp_SDK_Skeleton_Message_Line = 2132149660;

        public static int Widget_Crisp_SDK_Skeleton_Shimmer = 2132149661;

        public static int Widget_Crisp_SDK_Skeleton_TextInputEditText_OutlinedBox_Dense_Medium = 2132149662;

        public static int Widget_Crisp_SDK_Skeleton_TextInputLayout_Compose = 2132149663;

        public static int Widget_Crisp_SDK_TextInputEditText_OutlinedBox_Dense = 2132149664;

        public static int Widget_Crisp_SDK_TextInputEditText_OutlinedBox_Dense_Medium = 2132149665;

        public static int Widget_Crisp_SDK_TextInputEditText_OutlinedBox_Dense_Small = 2132149666;

        public static int Widget_Crisp_SDK_TextInputEditText_OutlinedBox_Dense_Small_Feedback = 2132149667;

        public static int Widget_Crisp_SDK_TextInputEditText_OutlinedBox_Dense_Small_Field = 2132149668;

        public static int Widget_Crisp_SDK_TextInputLayout = 2132149669;

        public static int Widget_Crisp_SDK_TextInputLayout_Compose = 2132149670;

        public static int Widget_Crisp_SDK_TextInputLayout_OutlinedBox = 2132149671;

        public static int Widget_Crisp_SDK_TextInputLayout_OutlinedBox_Feedback = 2132149672;

        public static int Widget_Crisp_SDK_TextInputLayout_OutlinedBox_Field = 2132149673;

        public static int Widget_Crisp_SDK_TextInputLayout_OutlinedBox_Search = 2132149674;

        public static int Widget_Crisp_SDK_TextInputLayout_Search = 2132149675;

        private style() {}
    }

    public static final class styleable {
        public static int[] LockableScrollView = {2130969843};
        public static int LockableScrollView_scrollable;

        private styleable() {}
    }

    public static final class transition {
        public static int crisp_sdk_elevated_card_enter = 2132279296;

        public static int crisp_sdk_elevated_card_exit = 2132279297;

        private transition() {}
    }

    public static final class xml {
        public static int crisp_sdk_filepaths = 2132344835;

        private xml() {}
    }
}
