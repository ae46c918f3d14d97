package com.quarivel.khabbir.feature_story;

public final class R {

    public static final class drawable {
        public static final int ic_chat = 2030108672;
        public static final int ic_chat_icon_with_dot = 2030108673;
        public static final int ic_share = 2030108674;
    }

    public static final class id {
        public static final int action0 = 2030174208;
        public static final int btn_chat = 2030174209;
        public static final int btn_share = 2030174210;
        public static final int container1 = 2030174211;
        public static final int container2 = 2030174212;
        public static final int container3 = 2030174213;
        public static final int line1 = 2030174214;
        public static final int multi_state_view = 2030174215;
        public static final int status_view = 2030174216;
        public static final int tabs = 2030174217;
        public static final int title = 2030174218;
        public static final int tv_feesAmount = 2030174219;
        public static final int tv_link = 2030174220;
        public static final int tv_status = 2030174221;
        public static final int tv_tags = 2030174222;
        public static final int tv_timestamp = 2030174223;
        public static final int tv_title = 2030174224;
        public static final int tv_user = 2030174225;
        public static final int view_pager = 2030174226;
    }

    public static final class layout {
        public static final int recycler_submbitted_story_view = 2030239744;
        public static final int story_fragment = 2030239745;
        public static final int story_item_view = 2030239746;
        public static final int sub_stories_fragment = 2030239747;
        public static final int toolbar_story = 2030239748;
    }
}
