package com.raldavex.app.android.zxing;

public final class R {
    public static final class string {
        public static final int hello_world=0x7f060085;
        public static final int menu_settings=0x7f06008d;
        public static final int app_name=0x7f060079;
        public static final int scan_text=0x7f0600a0;
    }
    public static final class raw {
        public static final int beep=0x7f050000;
    }
    public static final class id {
        public static final int decode_failed=0x7f0b0002;
        public static final int decode_succeeded=0x7f0b0003;
        public static final int quit=0x7f0b000d;
        public static final int decode=0x7f0b0001;
        public static final int encode_failed=0x7f0b0004;
        public static final int encode_succeeded=0x7f0b0005;
        public static final int restart_preview=0x7f0b000e;
        public static final int launch_product_query=0x7f0b0008;
        public static final int search_book_contents_failed=0x7f0b0011;
        public static final int search_book_contents_succeeded=0x7f0b0012;
        public static final int return_scan_result=0x7f0b000f;
        public static final int auto_focus=0x7f0b0000;
    }
    public static final class drawable {
        public static final int qb_scan_light=0x7f0205ce;
    }
    public static final class color {
        public static final int color_blue=0x7f09001d;
        public static final int possible_result_points=0x7f09006c;
        public static final int transparent=0x7f090088;
        public static final int result_view=0x7f090073;
        public static final int viewfinder_laser=0x7f09008c;
        public static final int viewfinder_frame=0x7f09008b;
        public static final int viewfinder_mask=0x7f09008d;
    }
}
