package com.quarivel.khabbir.feature_login;

public final class R {

    public static final class drawable {
        public static final int bg_interests_bottom = 2080440320;
        public static final int bg_interests_top = 2080440321;
        public static final int bg_phonenumber_bottom = 2080440322;
        public static final int bg_phonenumber_top = 2080440323;
        public static final int bg_register_bottom = 2080440324;
        public static final int bg_register_top = 2080440325;
        public static final int ic_facebook = 2080440326;
        public static final int ic_google_plus = 2080440327;
        public static final int ic_languages = 2080440328;
        public static final int ic_location = 2080440329;
        public static final int ic_mail = 2080440330;
        public static final int ic_man = 2080440331;
        public static final int ic_twitter = 2080440332;
        public static final int ic_white_shape_bottom = 2080440333;
        public static final int ic_white_shape_top = 2080440334;
        public static final int interests_bg_app = 2080440335;
        public static final int phone_bg_app = 2080440336;
        public static final int register_bg_app = 2080440337;
    }

    public static final class id {
        public static final int bottom_part = 2080505856;
        public static final int btn_back = 2080505857;
        public static final int btn_facebook = 2080505858;
        public static final int btn_get_started = 2080505859;
        public static final int btn_go_to_login = 2080505860;
        public static final int btn_google = 2080505861;
        public static final int btn_login = 2080505862;
        public static final int btn_next = 2080505863;
        public static final int btn_register = 2080505864;
        public static final int btn_skip = 2080505865;
        public static final int btn_twitter = 2080505866;
        public static final int cb_terms_and_condition = 2080505867;
        public static final int divider = 2080505868;
        public static final int et_country = 2080505869;
        public static final int et_email = 2080505870;
        public static final int et_mail = 2080505871;
        public static final int et_mobile = 2080505872;
        public static final int et_name = 2080505873;
        public static final int et_nickname = 2080505874;
        public static final int et_password = 2080505875;
        public static final int et_phone = 2080505876;
        public static final int et_username = 2080505877;
        public static final int guideline_end1 = 2080505878;
        public static final int guideline_end2 = 2080505879;
        public static final int guideline_end3 = 2080505880;
        public static final int guideline_start1 = 2080505881;
        public static final int guideline_start2 = 2080505882;
        public static final int guideline_start3 = 2080505883;
        public static final int guideline_top = 2080505884;
        public static final int icon = 2080505885;
        public static final int info_email_or_number = 2080505886;
        public static final int info_send_to_email = 2080505887;
        public static final int info_send_to_mobile = 2080505888;
        public static final int login_forgot_password = 2080505889;
        public static final int message = 2080505890;
        public static final int mid_part = 2080505891;
        public static final int or_container = 2080505892;
        public static final int otp_input = 2080505893;
        public static final int phone_container = 2080505894;
        public static final int pick_country_code = 2080505895;
        public static final int radio_email = 2080505896;
        public static final int radio_group = 2080505897;
        public static final int radio_mobile = 2080505898;
        public static final int recycler_interests = 2080505899;
        public static final int resend_container = 2080505900;
        public static final int send_otp_again = 2080505901;
        public static final int space0 = 2080505902;
        public static final int space1 = 2080505903;
        public static final int space2 = 2080505904;
        public static final int space3 = 2080505905;
        public static final int space4 = 2080505906;
        public static final int space5 = 2080505907;
        public static final int space6 = 2080505908;
        public static final int textView2 = 2080505909;
        public static final int timer_view = 2080505910;
        public static final int title_container = 2080505911;
        public static final int top_part = 2080505912;
        public static final int tv_choose_title = 2080505913;
        public static final int tv_tac_details = 2080505914;
        public static final int tv_terms_and_conditions = 2080505915;
        public static final int tv_title = 2080505916;
        public static final int welcome_note_app_name = 2080505917;
        public static final int welcome_note_text = 2080505918;
        public static final int welcome_note_text1 = 2080505919;
        public static final int welcome_note_title = 2080505920;
        public static final int welcome_note_title1 = 2080505921;
    }

    public static final class layout {
        public static final int dialog_reset_pass_success = 2080571392;
        public static final int fragment_forgot_password = 2080571393;
        public static final int fragment_interests = 2080571394;
        public static final int fragment_login = 2080571395;
        public static final int fragment_mobile_number = 2080571396;
        public static final int fragment_register = 2080571397;
        public static final int fragment_reset_pass = 2080571398;
        public static final int fragment_terms_and_condition = 2080571399;
        public static final int fragment_verification = 2080571400;
        public static final int intereset_item = 2080571401;
        public static final int toolbar_tac = 2080571402;
    }
}
