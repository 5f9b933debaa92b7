package com.solmenia.asimplecachedemo;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020076;
        public static final int img_test=0x7f020077;
    }
    public static final class id {
        public static final int btn_about=0x7f0c00a3;
        public static final int btn_save_bitmap=0x7f0c009f;
        public static final int btn_save_drawable=0x7f0c00a1;
        public static final int btn_save_file=0x7f0c00a0;
        public static final int btn_save_jsonarray=0x7f0c009e;
        public static final int btn_save_jsonobject=0x7f0c009d;
        public static final int btn_save_object=0x7f0c00a2;
        public static final int btn_save_string=0x7f0c009c;
        public static final int et_string_input=0x7f0c00c9;
        public static final int iv_bitmap_res=0x7f0c00c0;
        public static final int iv_drawable_res=0x7f0c00c1;
        public static final int menu_settings=0x7f0c01f0;
        public static final int text=0x7f0c00c2;
        public static final int textView1=0x7f0c009b;
        public static final int tv_jsonarray_original=0x7f0c00c3;
        public static final int tv_jsonarray_res=0x7f0c00c4;
        public static final int tv_jsonobject_original=0x7f0c00c5;
        public static final int tv_jsonobject_res=0x7f0c00c6;
        public static final int tv_object_original=0x7f0c00c7;
        public static final int tv_object_res=0x7f0c00c8;
        public static final int tv_string_res=0x7f0c00ca;
    }
    public static final class layout {
        public static final int activity_about=0x7f04001b;
        public static final int activity_main=0x7f040024;
        public static final int activity_save_bitmap=0x7f040032;
        public static final int activity_save_drawable=0x7f040033;
        public static final int activity_save_file=0x7f040034;
        public static final int activity_save_jsonarray=0x7f040035;
        public static final int activity_save_jsonobject=0x7f040036;
        public static final int activity_save_object=0x7f040037;
        public static final int activity_save_string=0x7f040038;
    }
    public static final class menu {
        public static final int activity_save_jsonarray=0x7f0e0000;
    }
    public static final class string {
        public static final int app_name=0x7f07003f;
        public static final int hello_world=0x7f070048;
        public static final int menu_settings=0x7f070053;
        public static final int title_activity_save_drawable=0x7f070084;
        public static final int title_activity_save_json_array=0x7f070085;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0900a3;
        public static final int AppTheme=0x7f0900a4;
    }
}
