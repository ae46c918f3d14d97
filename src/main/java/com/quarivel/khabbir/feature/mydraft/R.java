package com.quarivel.khabbir.feature.mydraft;

public final class R {

    public static final class drawable {

        public static final int ic_delete = 2063663104;

    }

    public static final class id {

        public static final int action0 = 2063728640;
        public static final int container1 = 2063728641;
        public static final int main_view = 2063728642;
        public static final int multi_state_view_drafts = 2063728643;
        public static final int title = 2063728644;
        public static final int tv_expiry = 2063728645;
        public static final int tv_tags = 2063728646;
        public static final int tv_timestamp = 2063728647;
        public static final int tv_title = 2063728648;

    }

    public static final class layout {

        public static final int fragment_mydraft = 2063794176;
        public static final int recycler_draft_story_view = 2063794177;
        public static final int toolbar_mydrafts = 2063794178;

    }
}
