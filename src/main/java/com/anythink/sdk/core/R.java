package com.anythink.sdk.core;

public final class R {

    private R(){}

    public static final class color {
        public static final int brilano_color_40000000 = 2131100727;

        public static final int brilano_color_73000000 = 2131100728;

        public static final int brilano_color_99000000 = 2131100729;

        public static final int brilano_color_999999 = 2131100730;

        public static final int brilano_color__confirm_dialog_continue = 2131100731;

        public static final int brilano_color_cccccc = 2131100732;

        public static final int brilano_color_confirm_dialog_line = 2131100733;

        public static final int brilano_color_cta_text = 2131100734;

        public static final int brilano_color_d9ffffff = 2131100735;

        public static final int brilano_color_ff000000 = 2131100736;

        public static final int brilano_color_red_packet_glod = 2131100737;

        public static final int brilano_color_red_packet_glod2 = 2131100738;

        public static final int brilano_color_reload_button = 2131100739;

        public static final int brilano_color_spread = 2131100740;

        public static final int brilano_dailog_background_color = 2131100741;

        public static final int brilano_splash_background_color = 2131100760;

        public static final int brilano_splash_cta_color_single = 2131100761;

        private color() {
        }
    }
    public static final class dimen {
        public static final int brilano_myoffer_ad_choice_margin_bottom = 2131166232;

        public static final int brilano_myoffer_ad_choice_margin_right = 2131166233;

        public static final int brilano_myoffer_ad_choice_margin_right_media_view = 2131166234;

        public static final int brilano_myoffer_banner_ad_logo_height = 2131166235;

        public static final int brilano_myoffer_banner_ad_logo_height_l = 2131166236;

        public static final int brilano_myoffer_banner_ad_logo_height_s = 2131166237;

        public static final int brilano_myoffer_banner_ad_logo_height_xs = 2131166238;

        public static final int brilano_myoffer_banner_ad_logo_width = 2131166239;

        public static final int brilano_myoffer_banner_ad_logo_width_l = 2131166240;

        public static final int brilano_myoffer_banner_ad_logo_width_s = 2131166241;

        public static final int brilano_myoffer_banner_ad_logo_width_xs = 2131166242;

        public static final int brilano_myoffer_half_screen_button_size = 2131166243;

        public static final int brilano_myoffer_half_screen_desc_size_landscape = 2131166244;

        public static final int brilano_myoffer_half_screen_desc_size_portrait = 2131166245;

        public static final int brilano_myoffer_half_screen_feedback_button_padding_left_right = 2131166246;

        public static final int brilano_myoffer_half_screen_feedback_button_padding_top_bottom = 2131166247;

        public static final int brilano_myoffer_half_screen_icon_size = 2131166248;

        public static final int brilano_myoffer_half_screen_title_size_landscape = 2131166249;

        public static final int brilano_myoffer_half_screen_title_size_portrait = 2131166250;

        public static final int brilano_myoffer_landscape_banner_cta_max_width = 2131166251;

        public static final int brilano_myoffer_landscape_banner_cta_padding_horizontal = 2131166252;

        public static final int brilano_myoffer_normal_ad_logo_height = 2131166253;

        public static final int brilano_myoffer_normal_ad_logo_width = 2131166254;

        public static final int brilano_myoffer_panel_text_size_large = 2131166255;

        public static final int brilano_myoffer_panel_text_size_middle = 2131166256;

        public static final int brilano_myoffer_panel_text_size_small = 2131166257;

        public static final int brilano_myoffer_splash_cta_height = 2131166258;

        public static final int brilano_myoffer_splash_cta_padding_horizontal = 2131166259;

        public static final int brilano_myoffer_splash_cta_padding_horizontal_v2 = 2131166260;

        public static final int brilano_myoffer_splash_cta_text_size = 2131166261;

        public static final int brilano_myoffer_spread_max_distance_large = 2131166262;

        public static final int brilano_myoffer_spread_max_distance_normal = 2131166263;

        public static final int brilano_myoffer_template_margin_bottom = 2131166264;

        public static final int brilano_myoffer_template_margin_white = 2131166265;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int brilano_browser_close_icon = 2131232058;

        public static final int brilano_core_blue_corner_button_bg = 2131232059;

        public static final int brilano_core_icon_close = 2131232060;

        public static final int brilano_core_loading = 2131232061;

        public static final int brilano_core_warn_icon = 2131232062;

        public static final int brilano_interstitial_loading_default = 2131232145;

        public static final int brilano_myoffer_ad_logo_default = 2131232146;

        public static final int brilano_myoffer_arrow_down_v2 = 2131232147;

        public static final int brilano_myoffer_base_close_icon = 2131232148;

        public static final int brilano_myoffer_bg_banner = 2131232149;

        public static final int brilano_myoffer_bg_banner_native = 2131232150;

        public static final int brilano_myoffer_bg_btn_cta_banner_radius_24 = 2131232151;

        public static final int brilano_myoffer_bg_circle_white = 2131232152;

        public static final int brilano_myoffer_bg_feedback_button = 2131232153;

        public static final int brilano_myoffer_bg_shake_thumb_hint = 2131232154;

        public static final int brilano_myoffer_close_icon = 2131232155;

        public static final int brilano_myoffer_feedback_icon = 2131232156;

        public static final int brilano_myoffer_finger_white_v1 = 2131232157;

        public static final int brilano_myoffer_half_screen_bg_feedback_normal = 2131232158;

        public static final int brilano_myoffer_half_screen_bg_feedback_pressed = 2131232159;

        public static final int brilano_myoffer_invalid_button_shape = 2131232160;

        public static final int brilano_myoffer_left_white_arrow = 2131232161;

        public static final int brilano_myoffer_native_bg_desc = 2131232162;

        public static final int brilano_myoffer_panel_textview_banner = 2131232163;

        public static final int brilano_myoffer_shake_icon = 2131232164;

        public static final int brilano_myoffer_splash_ad_label_bg = 2131232165;

        public static final int brilano_myoffer_splash_bg_info = 2131232166;

        public static final int brilano_myoffer_splash_bg_rectangle_btn_cta_asseblem = 2131232167;

        public static final int brilano_myoffer_splash_bg_skip = 2131232168;

        public static final int brilano_myoffer_video_mute_icon = 2131232169;

        public static final int brilano_myoffer_video_mute_v2 = 2131232170;

        public static final int brilano_myoffer_video_no_mute_v2 = 2131232171;

        public static final int brilano_player_view_placeholder_icon = 2131232172;

        private drawable() {
        }
    }

    public static final class id {
        public static final int brilano_base_media_ad_close = 2131363580;

        public static final int brilano_base_media_view_content = 2131363581;

        public static final int brilano_gdpr_btn_area = 2131363678;

        public static final int brilano_interstitial_iv_loading = 2131363679;

        public static final int brilano_interstitial_tv_loading = 2131363680;

        public static final int brilano_ll_title_desc = 2131363681;

        public static final int brilano_myoffer_ad_lable = 2131363682;

        public static final int brilano_myoffer_ad_local_logo = 2131363683;

        public static final int brilano_myoffer_ad_logo = 2131363684;

        public static final int brilano_myoffer_ad_logo_container = 2131363685;

        public static final int brilano_myoffer_banner_ad_desc = 2131363686;

        public static final int brilano_myoffer_banner_ad_from = 2131363687;

        public static final int brilano_myoffer_banner_ad_install_btn = 2131363688;

        public static final int brilano_myoffer_banner_ad_logo_container = 2131363689;

        public static final int brilano_myoffer_banner_ad_title = 2131363690;

        public static final int brilano_myoffer_banner_center_line = 2131363691;

        public static final int brilano_myoffer_banner_center_line2 = 2131363692;

        public static final int brilano_myoffer_banner_close = 2131363693;

        public static final int brilano_myoffer_banner_desc = 2131363694;

        public static final int brilano_myoffer_banner_icon = 2131363695;

        public static final int brilano_myoffer_banner_icon_container = 2131363696;

        public static final int brilano_myoffer_banner_root = 2131363697;

        public static final int brilano_myoffer_banner_self_ad_logo = 2131363698;

        public static final int brilano_myoffer_banner_self_ad_logo_label = 2131363699;

        public static final int brilano_myoffer_banner_template_view = 2131363700;

        public static final int brilano_myoffer_banner_view_id = 2131363701;

        public static final int brilano_myoffer_btn_close_id = 2131363702;

        public static final int brilano_myoffer_btn_close_shade_id = 2131363703;

        public static final int brilano_myoffer_btn_mute_id = 2131363704;

        public static final int brilano_myoffer_button_group = 2131363705;

        public static final int brilano_myoffer_center_line1 = 2131363706;

        public static final int brilano_myoffer_center_line2 = 2131363707;

        public static final int brilano_myoffer_count_down_view_id = 2131363708;

        public static final int brilano_myoffer_feedback_ll_id = 2131363709;

        public static final int brilano_myoffer_fl_invalid_btn = 2131363710;

        public static final int brilano_myoffer_four_element_container = 2131363711;

        public static final int brilano_myoffer_four_element_container_subinfo = 2131363712;

        public static final int brilano_myoffer_function_manage = 2131363713;

        public static final int brilano_myoffer_guide2click_container = 2131363714;

        public static final int brilano_myoffer_guide2click_mask = 2131363715;

        public static final int brilano_myoffer_guide_to_click_finger = 2131363716;

        public static final int brilano_myoffer_include_4_element = 2131363717;

        public static final int brilano_myoffer_invalid_btn = 2131363718;

        public static final int brilano_myoffer_iv_banner_icon = 2131363719;

        public static final int brilano_myoffer_ll_ad_mute = 2131363720;

        public static final int brilano_myoffer_ll_title_desc_container = 2131363721;

        public static final int brilano_myoffer_ll_top_content = 2131363722;

        public static final int brilano_myoffer_main_resouce_container = 2131363723;

        public static final int brilano_myoffer_media_ad_bg_blur = 2131363724;

        public static final int brilano_myoffer_media_ad_container = 2131363725;

        public static final int brilano_myoffer_media_ad_cta = 2131363726;

        public static final int brilano_myoffer_media_ad_cta_container = 2131363727;

        public static final int brilano_myoffer_media_ad_icon = 2131363728;

        public static final int brilano_myoffer_media_ad_main_image = 2131363729;

        public static final int brilano_myoffer_media_ad_main_image_container = 2131363730;

        public static final int brilano_myoffer_panel_cta_layout = 2131363731;

        public static final int brilano_myoffer_panel_view_blank = 2131363732;

        public static final int brilano_myoffer_permission_manage = 2131363733;

        public static final int brilano_myoffer_player_view_cover_icon_id = 2131363734;

        public static final int brilano_myoffer_player_view_cover_img_id = 2131363735;

        public static final int brilano_myoffer_player_view_id = 2131363736;

        public static final int brilano_myoffer_player_view_progress_bar_id = 2131363737;

        public static final int brilano_myoffer_privacy_agreement = 2131363738;

        public static final int brilano_myoffer_publisher_name = 2131363739;

        public static final int brilano_myoffer_rl = 2131363740;

        public static final int brilano_myoffer_rl_root = 2131363741;

        public static final int brilano_myoffer_rl_title = 2131363742;

        public static final int brilano_myoffer_splash_ad_bottom_container = 2131363743;

        public static final int brilano_myoffer_splash_ad_content_image_area = 2131363744;

        public static final int brilano_myoffer_splash_ad_cta_layout = 2131363745;

        public static final int brilano_myoffer_splash_ad_lable = 2131363746;

        public static final int brilano_myoffer_splash_ad_lable_area = 2131363747;

        public static final int brilano_myoffer_splash_ad_title = 2131363748;

        public static final int brilano_myoffer_splash_bg = 2131363749;

        public static final int brilano_myoffer_splash_desc = 2131363750;

        public static final int brilano_myoffer_splash_icon = 2131363751;

        public static final int brilano_myoffer_splash_skip = 2131363752;

        public static final int brilano_myoffer_splash_skip_area = 2131363753;

        public static final int brilano_myoffer_splash_skip_shade_area = 2131363754;

        public static final int brilano_myoffer_template_bg_desc = 2131363755;

        public static final int brilano_myoffer_title_desc = 2131363756;

        public static final int brilano_myoffer_tv_banner_desc = 2131363757;

        public static final int brilano_myoffer_tv_banner_title = 2131363758;

        public static final int brilano_myoffer_tv_reward_tip = 2131363759;

        public static final int brilano_myoffer_version_name = 2131363760;

        public static final int brilano_myoffer_wave_anim_image = 2131363761;

        public static final int brilano_myoffer_wave_anim_image2 = 2131363762;

        public static final int brilano_policy_agree_view = 2131363763;

        public static final int brilano_policy_content_view = 2131363764;

        public static final int brilano_policy_loading_view = 2131363765;

        public static final int brilano_policy_reject_view = 2131363766;

        public static final int brilano_policy_webview_area = 2131363767;

        public static final int brilano_tips = 2131363768;

        public static final int brilano_tips_area = 2131363769;

        public static final int brilano_web_load_fail_refresh = 2131363770;

        private id() {
        }
    }

    public static final class layout {
        public static final int brilano_base_myoffer_media_ad_view = 2131559023;

        public static final int brilano_interstitial_loading_layout = 2131559054;

        public static final int brilano_myoffer_banner_ad_layout_template = 2131559055;

        public static final int brilano_myoffer_banner_native_ad_layout_300x250 = 2131559056;

        public static final int brilano_myoffer_banner_native_ad_layout_320x50 = 2131559057;

        public static final int brilano_myoffer_banner_native_ad_layout_320x90 = 2131559058;

        public static final int brilano_myoffer_banner_native_ad_layout_728x90 = 2131559059;

        public static final int brilano_myoffer_banner_native_ad_layout_no_main_res_320x90 = 2131559060;

        public static final int brilano_myoffer_feedback_button = 2131559061;

        public static final int brilano_myoffer_half_screen_empty_info = 2131559062;

        public static final int brilano_myoffer_half_screen_horizontal = 2131559063;

        public static final int brilano_myoffer_half_screen_vertical = 2131559064;

        public static final int brilano_myoffer_include_4_element = 2131559065;

        public static final int brilano_myoffer_include_4_element_banner = 2131559066;

        public static final int brilano_myoffer_include_4_element_with_feedback = 2131559067;

        public static final int brilano_myoffer_include_guide2click_container = 2131559068;

        public static final int brilano_myoffer_include_guide2click_mask = 2131559069;

        public static final int brilano_myoffer_include_invalid_button = 2131559070;

        public static final int brilano_myoffer_include_splash_ad_layout_ad_label = 2131559071;

        public static final int brilano_myoffer_include_splash_ad_layout_skip_area = 2131559072;

        public static final int brilano_myoffer_media_ad_view = 2131559073;

        public static final int brilano_myoffer_panel_view_bottom_banner = 2131559074;

        public static final int brilano_myoffer_panel_view_bottom_banner_without_icon = 2131559075;

        public static final int brilano_myoffer_panel_view_empty_info = 2131559076;

        public static final int brilano_myoffer_panel_view_endcard_horizontal_portrait = 2131559077;

        public static final int brilano_myoffer_panel_view_endcard_landscape = 2131559078;

        public static final int brilano_myoffer_panel_view_endcard_landscape_without_icon = 2131559079;

        public static final int brilano_myoffer_panel_view_endcard_portrait_without_icon = 2131559080;

        public static final int brilano_myoffer_panel_view_endcard_vertical_portrait = 2131559081;

        public static final int brilano_myoffer_panel_view_full_screen_empty_info = 2131559082;

        public static final int brilano_myoffer_panel_view_horizontal = 2131559083;

        public static final int brilano_myoffer_panel_view_horizontal_without_icon = 2131559084;

        public static final int brilano_myoffer_panel_view_letter = 2131559085;

        public static final int brilano_myoffer_panel_view_vertical = 2131559086;

        public static final int brilano_myoffer_panel_view_vertical_without_icon = 2131559087;

        public static final int brilano_myoffer_simple_guide_to_click_cta = 2131559088;

        public static final int brilano_myoffer_splash_ad_layout_asseblem_vertical_land = 2131559089;

        public static final int brilano_myoffer_splash_ad_layout_asseblem_vertical_port = 2131559090;

        public static final int brilano_myoffer_template_left_image = 2131559091;

        public static final int brilano_myoffer_template_left_text = 2131559092;

        public static final int brilano_myoffer_template_text_float = 2131559093;

        public static final int brilano_myoffer_template_top_image = 2131559094;

        public static final int brilano_myoffer_template_top_text = 2131559095;

        public static final int brilano_myoffer_thirdparty_full_screen = 2131559096;

        public static final int brilano_privace_policy_layout = 2131559097;

        public static final int brilano_web_load_fail_refresh = 2131559098;

        private layout() {
        }
    }

    public static final class string {
        public static final int brilano_adx_sdk_check_tips_confirm = 2131952521;

        public static final int brilano_adx_sdk_check_tips_miss_adapter = 2131952522;

        public static final int brilano_adx_sdk_check_tips_miss_sdk = 2131952523;

        public static final int brilano_adx_sdk_check_tips_title = 2131952524;

        public static final int brilano_basead_ad_text = 2131952525;

        public static final int brilano_click_to_get_reward = 2131952526;

        public static final int brilano_interstitial_text_loading_default = 2131952715;

        public static final int brilano_interstitial_text_next_play = 2131952716;

        public static final int brilano_location_allow = 2131952717;

        public static final int brilano_location_ask_title = 2131952718;

        public static final int brilano_location_deny = 2131952719;

        public static final int brilano_myoffer_cta_install_now = 2131952720;

        public static final int brilano_myoffer_cta_learn_more = 2131952721;

        public static final int brilano_myoffer_panel_funtion = 2131952722;

        public static final int brilano_myoffer_panel_permission = 2131952723;

        public static final int brilano_myoffer_panel_privacy = 2131952724;

        public static final int brilano_myoffer_panel_version = 2131952725;

        public static final int brilano_myoffer_shake_full_title = 2131952726;

        public static final int brilano_myoffer_shake_full_title_download_type = 2131952727;

        public static final int brilano_myoffer_splash_skip_text = 2131952728;

        public static final int brilano_reward_in_close = 2131952729;

        public static final int brilano_reward_none_for_click = 2131952730;

        public static final int brilano_splash_ad_container_error = 2131952731;

        public static final int brilano_splash_mix_inter_will_close = 2131952732;

        public static final int brilano_web_download_file_cancel = 2131952733;

        public static final int brilano_web_download_file_confirm = 2131952734;

        public static final int brilano_web_download_file_confirm_title = 2131952735;

        public static final int brilano_web_land_page_dialog_stay = 2131952736;

        public static final int brilano_web_land_page_dialog_title = 2131952737;

        public static final int brilano_web_land_page_dialog_yes = 2131952738;

        public static final int brilano_web_load_fail_hint = 2131952739;

        public static final int brilano_web_load_fail_refresh = 2131952740;

        private string() {
        }
    }

    public static final class style {
        public static final int brilano_myoffer_banner_privacy_text_style = 2132018388;

        public static final int brilano_myoffer_half_screen = 2132018389;

        public static final int brilano_myoffer_half_screen_fit_by_o = 2132018390;

        public static final int brilano_myoffer_single_line = 2132018391;

        public static final int brilano_myoffer_single_line_nofontpadding = 2132018392;

        public static final int brilano_style_full_screen_translucent_dialog = 2132018393;

        public static final int brilano_system_dialog = 2132018394;

        private style() {
        }
    }
}
