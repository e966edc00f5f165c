package com.bellara.cascade;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class color {
        public static final int province_line_border=0x7f080000;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f02011d;
        public static final int wheel_bg=0x7f02030a;
        public static final int wheel_val=0x7f02030b;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060005;
        public static final int activity_vertical_margin=0x7f060006;
    }
    public static final class id {
        public static final int action_settings=0x7f050445;
        public static final int id_city=0x7f050132;
        public static final int id_province=0x7f050131;
    }
    public static final class layout {
        public static final int activity_main=0x7f03002c;
    }
    public static final class menu {
        public static final int main=0x7f0d0000;
    }
    public static final class string {
        public static final int action_settings=0x7f070007;
        public static final int app_name=0x7f070006;
        public static final int hello_world=0x7f070008;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
    }
}
