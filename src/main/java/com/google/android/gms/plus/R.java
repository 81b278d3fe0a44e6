package com.google.android.gms.plus;

public final class R {
    public static final class attr {
        public static final int adSize = 2130771999;
        public static final int adSizes = 2130772000;
        public static final int adUnitId = 2130772001;
        public static final int imageAspectRatio = 2130772023;
        public static final int imageAspectRatioAdjust = 2130772022;
        public static final int circleCrop = 2130772024;
    }

    public static final class color {
        public static final int common_signin_btn_text_dark = 2131624030;
        public static final int common_signin_btn_text_light = 2131624031;

        public static final int common_signin_btn_light_text_default = 2131623976;
        public static final int common_signin_btn_light_text_pressed = 2131623979;
        public static final int common_signin_btn_light_text_disabled = 2131623977;
        public static final int common_signin_btn_light_text_focused = 2131623978;
        public static final int common_signin_btn_dark_text_default = 2131623971;
        public static final int common_signin_btn_dark_text_pressed = 2131623974;
        public static final int common_signin_btn_dark_text_disabled = 2131623972;
        public static final int common_signin_btn_dark_text_focused = 2131623973;
        public static final int common_signin_btn_default_background = 2131623975;
        public static final int common_action_bar_splitter = 2131623970;
    }

    public static final class drawable {
        public static final int ic_plusone_small_off_client = 2130837932;
        public static final int ic_plusone_medium_off_client = 2130837931;
        public static final int ic_plusone_standard_off_client = 2130837933;
        public static final int ic_plusone_tall_off_client = 2130837934;
        public static final int common_full_open_on_phone = 2130837742;
        public static final int common_ic_googleplayservices = 2130837743;
        public static final int common_signin_btn_icon_light = 2130837751;
        public static final int common_signin_btn_icon_dark = 2130837744;
        public static final int common_signin_btn_icon_disabled_dark = 2130837745;
        public static final int common_signin_btn_icon_disabled_light = 2130837748;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837746;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837747;
        public static final int common_signin_btn_icon_focus_dark = 2130837749;
        public static final int common_signin_btn_icon_focus_light = 2130837750;
        public static final int common_signin_btn_icon_normal_dark = 2130837752;
        public static final int common_signin_btn_icon_normal_light = 2130837753;
        public static final int common_signin_btn_icon_pressed_dark = 2130837754;
        public static final int common_signin_btn_icon_pressed_light = 2130837755;
        public static final int common_signin_btn_text_light = 2130837763;
        public static final int common_signin_btn_text_dark = 2130837756;
        public static final int common_signin_btn_text_disabled_dark = 2130837757;
        public static final int common_signin_btn_text_disabled_light = 2130837760;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837758;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837759;
        public static final int common_signin_btn_text_focus_dark = 2130837761;
        public static final int common_signin_btn_text_focus_light = 2130837762;
        public static final int common_signin_btn_text_normal_dark = 2130837764;
        public static final int common_signin_btn_text_normal_light = 2130837765;
        public static final int common_signin_btn_text_pressed_dark = 2130837766;
        public static final int common_signin_btn_text_pressed_light = 2130837767;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131492868;
    }

    public static final class raw {
        public static final int gtm_analytics = 2131165190;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = { 2130771999, 2130772000, 2130772001 };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = { 2130772022, 2130772023, 2130772024 };
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_circleCrop = 2;
    }

    public static final class string {
        public static final int common_google_play_services_install_title = 2131230766;
        public static final int common_google_play_services_install_text_phone = 2131230764;
        public static final int common_google_play_services_install_text_tablet = 2131230765;
        public static final int common_google_play_services_install_button = 2131230763;
        public static final int common_google_play_services_update_title = 2131230781;
        public static final int common_google_play_services_update_text = 2131230780;
        public static final int common_google_play_services_update_button = 2131230779;
        public static final int common_google_play_services_updating_title = 2131230783;
        public static final int common_google_play_services_updating_text = 2131230782;
        public static final int common_google_play_services_enable_title = 2131230761;
        public static final int common_google_play_services_enable_text = 2131230760;
        public static final int common_google_play_services_enable_button = 2131230759;
        public static final int common_google_play_services_network_error_title = 2131230771;
        public static final int common_google_play_services_network_error_text = 2131230770;
        public static final int common_google_play_services_invalid_account_title = 2131230768;
        public static final int common_google_play_services_invalid_account_text = 2131230767;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131230762;
        public static final int common_google_play_services_unknown_issue = 2131230776;
        public static final int common_google_play_services_unsupported_title = 2131230778;
        public static final int common_google_play_services_unsupported_text = 2131230777;
        public static final int common_google_play_services_needs_enabling_title = 2131230769;
        public static final int common_google_play_services_notification_needs_update_title = 2131230772;
        public static final int common_google_play_services_notification_ticker = 2131230773;
        public static final int common_android_wear_update_title = 2131230757;
        public static final int common_android_wear_update_text = 2131230756;
        public static final int common_android_wear_notification_needs_update_text = 2131230755;
        public static final int common_open_on_phone = 2131230784;
        public static final int accept = 2131230789;
        public static final int decline = 2131230818;
        public static final int store_picture_title = 2131230902;
        public static final int store_picture_message = 2131230901;
        public static final int create_calendar_title = 2131230816;
        public static final int create_calendar_message = 2131230815;
        public static final int common_google_play_services_api_unavailable_text = 2131230758;
        public static final int common_google_play_services_sign_in_failed_text = 2131230774;
        public static final int common_google_play_services_sign_in_failed_title = 2131230775;
        public static final int common_signin_button_text = 2131230785;
        public static final int common_signin_button_text_long = 2131230786;
        public static final int auth_google_play_services_client_facebook_display_name = 2131230796;
        public static final int auth_google_play_services_client_google_display_name = 2131230797;
    }

    public static final class id {
        public static final int none = 2131689486;
        public static final int adjust_height = 2131689499;
        public static final int adjust_width = 2131689500;
        public static final int normal = 2131689482;
        public static final int wrap_content = 2131689506;
    }

    public static final class style {
        public static final int Theme_IAPTheme = 2131362041;
    }
}
