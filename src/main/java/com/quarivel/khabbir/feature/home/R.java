package com.quarivel.khabbir.feature.home;

public final class R {

    public static final class drawable {

        public static final int ic_chat_blue = 2114060288;
        public static final int ic_drop_down_arrow = 2114060289;
        public static final int ic_info_small = 2114060290;
        public static final int ic_location_red = 2114060291;
        public static final int ic_search_red = 2114060292;

    }

    public static final class dimen {

        public static final int notification_width = 2113994752;
        public static final int notification_width_with_padding = 2113994753;

    }

    public static final class id {

        public static final int action0 = 2114125824;
        public static final int assignement_view = 2114125825;
        public static final int assignment_line = 2114125826;
        public static final int assignment_status_container = 2114125827;
        public static final int assignment_status_view = 2114125828;
        public static final int assignment_tv_status = 2114125829;
        public static final int assignment_tv_status_detailed = 2114125830;
        public static final int assignment_tv_title = 2114125831;
        public static final int assignments = 2114125832;
        public static final int bottomSheet = 2114125833;
        public static final int btn_back = 2114125834;
        public static final int btn_submit = 2114125835;
        public static final int container1 = 2114125836;
        public static final int img_count_assignments = 2114125837;
        public static final int img_count_message = 2114125838;
        public static final int img_count_selected = 2114125839;
        public static final int img_count_updates = 2114125840;
        public static final int main_view = 2114125841;
        public static final int message_img_chat = 2114125842;
        public static final int message_line = 2114125843;
        public static final int message_reply = 2114125844;
        public static final int message_status_container = 2114125845;
        public static final int message_status_view = 2114125846;
        public static final int message_tv_status = 2114125847;
        public static final int message_tv_title = 2114125848;
        public static final int message_tv_user = 2114125849;
        public static final int message_view = 2114125850;
        public static final int messages = 2114125851;
        public static final int multi_state_view_home = 2114125852;
        public static final int notification_item_root = 2114125853;
        public static final int notification_layout = 2114125854;
        public static final int notification_multi_state_view = 2114125855;
        public static final int notification_selected = 2114125856;
        public static final int title = 2114125857;
        public static final int tv_attachement_header = 2114125858;
        public static final int tv_date_and_time = 2114125859;
        public static final int tv_details = 2114125860;
        public static final int tv_expiry = 2114125861;
        public static final int tv_feesAmount = 2114125862;
        public static final int tv_tags = 2114125863;
        public static final int tv_timestamp = 2114125864;
        public static final int tv_title = 2114125865;
        public static final int update_line = 2114125866;
        public static final int update_status_container = 2114125867;
        public static final int update_status_view = 2114125868;
        public static final int update_tv_status = 2114125869;
        public static final int update_tv_status_detailed = 2114125870;
        public static final int update_tv_title = 2114125871;
        public static final int update_tv_user = 2114125872;
        public static final int update_view = 2114125873;
        public static final int updates = 2114125874;
        public static final int upload_attachments_list = 2114125875;

    }

    public static final class layout {

        public static final int home_fragment = 2114191360;
        public static final int notification_options_bottom_sheet = 2114191361;
        public static final int notification_spinner_drop_item = 2114191362;
        public static final int recycler_assignment_notification_view = 2114191363;
        public static final int recycler_home_story_view = 2114191364;
        public static final int recycler_message_notification_view = 2114191365;
        public static final int recycler_update_notification_view = 2114191366;
        public static final int submit_report_fragment = 2114191367;
        public static final int toolbar_home = 2114191368;
        public static final int toolbar_submit_report = 2114191369;

    }
}
