package com.Melronor.iGanam;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bar=0x7f020000;
        public static final int bg=0x7f020001;
        public static final int bottamtab=0x7f020002;
        public static final int bottomtab=0x7f020003;
        public static final int buttons_info1=0x7f020004;
        public static final int buttons_info2=0x7f020005;
        public static final int buttons_prog1=0x7f020006;
        public static final int buttons_prog2=0x7f020007;
        public static final int buttons_settings1=0x7f020008;
        public static final int buttons_settings2=0x7f020009;
        public static final int buttons_stream1=0x7f02000a;
        public static final int buttons_stream2=0x7f02000b;
        public static final int control_bg=0x7f02000c;
        public static final int home_bg=0x7f02000d;
        public static final int ic_launcher=0x7f02000e;
        public static final int info_bg2=0x7f02000f;
        public static final int info_text=0x7f020010;
        public static final int loadingpage=0x7f020011;
        public static final int music_icon=0x7f020012;
        public static final int paly_button=0x7f020013;
        public static final int pause_button=0x7f020014;
        public static final int play_button=0x7f020015;
        public static final int prog_pop_up_bg=0x7f020016;
        public static final int prog_text_bg=0x7f020017;
        public static final int tab1selector=0x7f020018;
        public static final int tab2selector=0x7f020019;
        public static final int tab3selector=0x7f02001a;
        public static final int tab4selector=0x7f02001b;
        public static final int thumb=0x7f02001c;
        public static final int topbar=0x7f02001d;
        public static final int vl_mute=0x7f02001e;
        public static final int vl_unmute=0x7f02001f;
    }
    public static final class id {
        public static final int ImageView01=0x7f06000c;
        public static final int Start_Record=0x7f060013;
        public static final int Stop_Record=0x7f060014;
        public static final int button1=0x7f060017;
        public static final int button2=0x7f060018;
        public static final int detail=0x7f060007;
        public static final int imageView1=0x7f060000;
        public static final int imageView2=0x7f060005;
        public static final int img_vol_control=0x7f06000d;
        public static final int linearLayout1=0x7f060003;
        public static final int linearLayout2=0x7f060010;
        public static final int menu_quit=0x7f06001f;
        public static final int none=0x7f06001a;
        public static final int play_pause=0x7f06000a;
        public static final int prg_Artist=0x7f060011;
        public static final int prg_Image=0x7f06000e;
        public static final int prg_MainText=0x7f06000f;
        public static final int prg_Time=0x7f060012;
        public static final int prgbar=0x7f060009;
        public static final int radioGroup1=0x7f060019;
        public static final int rdb15=0x7f06001b;
        public static final int rdb1h=0x7f06001e;
        public static final int rdb30=0x7f06001c;
        public static final int rdb45=0x7f06001d;
        public static final int rec_play=0x7f060015;
        public static final int relativeLayout1=0x7f060001;
        public static final int scrollView1=0x7f060002;
        public static final int tab2=0x7f060008;
        public static final int textView1=0x7f060004;
        public static final int timerradio=0x7f060016;
        public static final int title=0x7f060006;
        public static final int volumeControl=0x7f06000b;
    }
    public static final class layout {
        public static final int info=0x7f030000;
        public static final int list=0x7f030001;
        public static final int main=0x7f030002;
        public static final int prgmlist=0x7f030003;
        public static final int programs=0x7f030004;
        public static final int recorder=0x7f030005;
        public static final int settings=0x7f030006;
        public static final int splash=0x7f030007;
        public static final int timer=0x7f030008;
    }
    public static final class menu {
        public static final int menulist=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int copyright=0x7f040004;
        public static final int hello=0x7f040000;
        public static final int info_string=0x7f040002;
        public static final int timerDiscription=0x7f040003;
    }
}
