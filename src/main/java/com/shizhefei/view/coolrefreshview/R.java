package com.shizhefei.view.coolrefreshview;

public final class R {
    public static final class drawable {
        public static final int coolrefreshview_down = 2131165358;

        private drawable() {
        }
    }

    public static final class id {
        public static final int coolrecyclerview_testhead_text1_textView = 2131230887;
        public static final int coolrecyclerview_testhead_text2_textView = 2131230888;
        public static final int coolrefresh_defaultheader_imageView = 2131230889;
        public static final int coolrefresh_defaultheader_progress_imageView = 2131230890;
        public static final int coolrefresh_defaultheader_textView = 2131230891;

        private id() {
        }
    }

    public static final class layout {
        public static final int coolrecyclerview_testhead = 2131427415;
        public static final int coolrefreshview_defaultheader = 2131427416;

        private layout() {
        }
    }

    public static final class string {
        public static final int coolrefreshview_complete = 2131689526;
        public static final int coolrefreshview_pull_down_to_refresh = 2131689527;
        public static final int coolrefreshview_refreshing = 2131689528;
        public static final int coolrefreshview_release_to_refresh = 2131689529;

        private string() {
        }
    }
}
