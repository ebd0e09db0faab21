package com.albeza.bpayboxsmallboxyxblibrary;

public final class R {
    public static final class drawable {
        public static final int app_logo=0x7f020009;
        public static final int app_name_login_logo=0x7f02000a;
        public static final int app_name_logo=0x7f02000b;
        public static final int balance_btn=0x7f020014;
        public static final int balance_btn_press=0x7f020015;
        public static final int charge_backgroud=0x7f020068;
        public static final int charge_keyboard_0=0x7f02006b;
        public static final int charge_keyboard_00=0x7f02006c;
        public static final int charge_keyboard_00press=0x7f02006d;
        public static final int charge_keyboard_0press=0x7f02006e;
        public static final int charge_keyboard_1=0x7f02006f;
        public static final int charge_keyboard_1press=0x7f020070;
        public static final int charge_keyboard_2=0x7f020071;
        public static final int charge_keyboard_2press=0x7f020072;
        public static final int charge_keyboard_3=0x7f020073;
        public static final int charge_keyboard_3press=0x7f020074;
        public static final int charge_keyboard_4=0x7f020075;
        public static final int charge_keyboard_4press=0x7f020076;
        public static final int charge_keyboard_5=0x7f020077;
        public static final int charge_keyboard_5press=0x7f020078;
        public static final int charge_keyboard_6=0x7f020079;
        public static final int charge_keyboard_6press=0x7f02007a;
        public static final int charge_keyboard_7=0x7f02007b;
        public static final int charge_keyboard_7press=0x7f02007c;
        public static final int charge_keyboard_8=0x7f02007d;
        public static final int charge_keyboard_8press=0x7f02007e;
        public static final int charge_keyboard_9=0x7f02007f;
        public static final int charge_keyboard_9press=0x7f020080;
        public static final int charge_keyboard_c=0x7f020081;
        public static final int charge_keyboard_cpress=0x7f020082;
        public static final int charge_keyboard_delete=0x7f020083;
        public static final int charge_keyboard_deletepress=0x7f020084;
        public static final int charge_keyboard_next=0x7f020085;
        public static final int charge_keyboard_nextpress=0x7f020086;
        public static final int charge_keyboard_point=0x7f020087;
        public static final int charge_keyboard_pointpress=0x7f020088;
        public static final int company_logo=0x7f02008d;
        public static final int library_guide_new_a=0x7f0200d1;
        public static final int library_guide_new_b=0x7f0200d2;
        public static final int library_guide_new_c=0x7f0200d3;
        public static final int library_guide_new_d=0x7f0200d4;
        public static final int library_guide_new_e=0x7f0200d5;
        public static final int login_btn=0x7f0200fa;
        public static final int login_btn_pre=0x7f0200fb;
        public static final int main_btn_account=0x7f020101;
        public static final int main_btn_account_press=0x7f020102;
        public static final int main_btn_balance=0x7f020104;
        public static final int main_btn_balance_press=0x7f020105;
        public static final int main_btn_bus=0x7f020107;
        public static final int main_btn_bus_pre=0x7f020108;
        public static final int main_btn_car=0x7f02010a;
        public static final int main_btn_car_press=0x7f02010b;
        public static final int main_btn_charge=0x7f02010d;
        public static final int main_btn_charge_press=0x7f02010e;
        public static final int main_btn_electri=0x7f020110;
        public static final int main_btn_electri_pre=0x7f020111;
        public static final int main_btn_gas=0x7f020113;
        public static final int main_btn_gas_pre=0x7f020114;
        public static final int main_btn_lbcharge=0x7f020116;
        public static final int main_btn_lbcharge_press=0x7f020117;
        public static final int main_btn_logo=0x7f020119;
        public static final int main_btn_logo_press=0x7f02011a;
        public static final int main_btn_lottery=0x7f02011c;
        public static final int main_btn_lottery_press=0x7f02011d;
        public static final int main_btn_more=0x7f02011f;
        public static final int main_btn_more_press=0x7f020120;
        public static final int main_btn_movie=0x7f020122;
        public static final int main_btn_movie_pre=0x7f020123;
        public static final int main_btn_qq=0x7f020125;
        public static final int main_btn_qq_pre=0x7f020126;
        public static final int main_btn_qrcode=0x7f020128;
        public static final int main_btn_qrcode_press=0x7f020129;
        public static final int main_btn_recharge=0x7f02012c;
        public static final int main_btn_recharge_press=0x7f02012d;
        public static final int main_btn_trade=0x7f02012f;
        public static final int main_btn_trade_press=0x7f020130;
        public static final int main_btn_water=0x7f020132;
        public static final int main_btn_water_pre=0x7f020133;
        public static final int nav_btn_pos=0x7f020136;
        public static final int nav_btn_pos_press=0x7f020137;
        public static final int newguide_normal=0x7f020138;
        public static final int rmb_bg=0x7f02016b;
        public static final int start_bg=0x7f020172;
        public static final int tip=0x7f020181;
    }
    public static final class layout {
        public static final int activity_main=0x7f030001;
    }
    public static final class string {
        public static final int hello_world=0x7f070000;
        public static final int library_hello_world=0x7f070001;
        public static final int app_name_zh=0x7f070002;
        public static final int app_name=0x7f070003;
        public static final int app_type=0x7f070004;
        public static final int lib_albeza_paybox_about=0x7f070005;
        public static final int lib_albeza_paybox_android=0x7f070006;
        public static final int lib_albeza_paybox_version=0x7f070007;
        public static final int lib_albeza_paybox_company=0x7f070008;
        public static final int lib_albeza_paybox_address=0x7f070009;
        public static final int lib_albeza_paybox_teles=0x7f07000a;
        public static final int lib_albeza_paybox_company_coryright=0x7f07000b;
        public static final int lib_albeza_paybox_ser_tele=0x7f07000c;
        public static final int lib_telephone=0x7f07000d;
        public static final int lib_url=0x7f07000e;
        public static final int lib_agreement_hint=0x7f07000f;
        public static final int lib_help_two_instroduce=0x7f070010;
        public static final int lib_help_six_instroduce=0x7f070011;
        public static final int lib_help_14_instroduce=0x7f070012;
        public static final int lib_help_17_instroduce=0x7f070013;
        public static final int lib_help_17=0x7f070014;
        public static final int lib_help_18_instroduce=0x7f070015;
        public static final int agreement_title=0x7f070016;
        public static final int yfb_agreement=0x7f070017;
    }
    public static final class style {
        /** 
        Base application theme for API 11+. This theme completely replaces
        AppBaseTheme from res/values/styles.xml on API 11+ devices.
    
 API 11 theme customizations can go here. 

        Base application theme for API 14+. This theme completely replaces
        AppBaseTheme from BOTH res/values/styles.xml and
        res/values-v11/styles.xml on API 14+ devices.
    
 API 14 theme customizations can go here. 
         */
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
}
