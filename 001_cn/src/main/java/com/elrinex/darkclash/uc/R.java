package com.elrinex.darkclash.uc;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int cs_activity_anim_enter=0x7f040000;
        public static final int cs_activity_anim_exit=0x7f040001;
        public static final int cs_anim_popup_enter=0x7f040002;
        public static final int cs_anim_popup_exit=0x7f040003;
        public static final int cs_anim_translate_in=0x7f040004;
        public static final int cs_anim_translate_out=0x7f040005;
        public static final int cs_slide_left_in=0x7f040006;
        public static final int cs_slide_left_out=0x7f040007;
        public static final int cs_slide_right_in=0x7f040008;
        public static final int cs_slide_right_out=0x7f040009;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int cs_findpwd_rbtn_textcolor_checked=0x7f050000;
        public static final int cs_findpwd_rbtn_textcolor_unchecked=0x7f050001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int bg=0x7f020000;
        public static final int iconuc=0x7f020001;
    }
    public static final class id {
        public static final int action_settings=0x7f09000d;
        public static final int button=0x7f090008;
        public static final int exit=0x7f09000a;
        public static final int fixed_pay=0x7f090005;
        public static final int imageView1=0x7f090000;
        public static final int login_account=0x7f090003;
        public static final int pay=0x7f090006;
        public static final int progressBar1=0x7f09000b;
        public static final int quit=0x7f090007;
        public static final int seekBar1=0x7f09000c;
        public static final int system_account=0x7f090002;
        public static final int try_login=0x7f090009;
        public static final int user_center=0x7f090004;
        public static final int user_id=0x7f090001;
    }
    public static final class layout {
        public static final int cs_activity=0x7f030000;
        public static final int game=0x7f030001;
        public static final int main=0x7f030002;
        public static final int test=0x7f030003;
    }
    public static final class menu {
        public static final int main=0x7f080000;
        public static final int welcome=0x7f080001;
    }
    public static final class string {
        public static final int action_settings=0x7f070001;
        public static final int app_name=0x7f070000;
        public static final int hello_world=0x7f070003;
        public static final int login=0x7f070004;
        public static final int purchase_text=0x7f070006;
        public static final int quit_text=0x7f070007;
        public static final int title_activity_welcome=0x7f070002;
        public static final int try_login=0x7f070005;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0000;
        public static final int AppTheme=0x7f0a0001;
        public static final int MyDialogStyle=0x7f0a0002;
        public static final int NotAnimationDialogStyle=0x7f0a0003;
        public static final int activityAnimation=0x7f0a0006;
        public static final int myDialogAnim=0x7f0a0004;
        public static final int popwindow_anim_style=0x7f0a0005;
    }
}
