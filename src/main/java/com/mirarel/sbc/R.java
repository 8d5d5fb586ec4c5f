package com.mirarel.sbc;

/**
 * Master Id file of the entire application.
 */
public final class R {
    public static final class attr {
    }

    public static final class color {
        public static final int DarkSliverColor=0x7f040002;
        public static final int Divider=0x7f040008;
        public static final int EditTextBackgrouind=0x7f040006;
        public static final int PopupBackground=0x7f040007;
        public static final int TabHintColor=0x7f040005;
        public static final int TextBlackColor=0x7f040001;
        public static final int TextSliverColor=0x7f040000;
        public static final int TextBlueColor=0x7f040004;
        public static final int gray72=0x7f040003;
        public static final int et_dark_gray=0x7f040009;
    }

    public static final class drawable {
        public static final int addcomm_button_selector=0x7f020000;
        public static final int bgpanelbottom=0x7f020001;
        public static final int bgpanelmiddle=0x7f020002;
        public static final int bgpaneltop=0x7f020003;
        public static final int bkground=0x7f020004;
        public static final int block_button_selector=0x7f020005;
        public static final int block_large_button_selector=0x7f020006;
        public static final int bt_block=0x7f020007;
        public static final int bt_block_disable=0x7f020008;
        public static final int bt_block_hover=0x7f020009;
        public static final int bt_block_large=0x7f02000a;
        public static final int bt_block_large_hover=0x7f02000b;
        public static final int bt_block_lastcall_normal=0x7f02000c;
        public static final int bt_block_lastcall_selected=0x7f02000d;
        public static final int bt_block_number_normal=0x7f02000e;
        public static final int bt_block_number_selected=0x7f02000f;
        public static final int bt_cancel=0x7f020010;
        public static final int bt_cancel_hover=0x7f020011;
        public static final int bt_enter_number_normal=0x7f020012;
        public static final int bt_enter_number_selected=0x7f020013;
        public static final int bt_feedback=0x7f020014;
        public static final int bt_feedback_disable=0x7f020015;
        public static final int bt_feedback_hover=0x7f020016;
        public static final int bt_no=0x7f020017;
        public static final int bt_no_hover=0x7f020018;
        public static final int bt_promote=0x7f020019;
        public static final int bt_promote_hover=0x7f02001a;
        public static final int bt_promote_number=0x7f02001b;
        public static final int bt_promote_number_hover=0x7f02001c;
        public static final int bt_promote_number_large=0x7f02001d;
        public static final int bt_promote_number_large_hover=0x7f02001e;
        public static final int bt_protect=0x7f02001f;
        public static final int bt_protect_cbc=0x7f020020;
        public static final int bt_protect_cbc_hover=0x7f020021;
        public static final int bt_protect_hover=0x7f020022;
        public static final int bt_register=0x7f020023;
        public static final int bt_register_hover=0x7f020024;
        public static final int bt_register_large=0x7f020025;
        public static final int bt_register_large_hover=0x7f020026;
        public static final int bt_register_large_hover_klhjkhjk=0x7f020027;
        public static final int bt_save=0x7f020028;
        public static final int bt_save_highlight=0x7f020029;
        public static final int bt_save_large=0x7f02002a;
        public static final int bt_save_large_hover=0x7f02002b;
        public static final int bt_send_comment=0x7f02002c;
        public static final int bt_send_comment_highlight=0x7f02002d;
        public static final int bt_send_comment_large_disable=0x7f02002e;
        public static final int bt_send_comment_notiuse=0x7f02002f;
        public static final int bt_share_facebook=0x7f020030;
        public static final int bt_share_facebook__=0x7f020031;
        public static final int bt_share_facebook_disable=0x7f020032;
        public static final int bt_share_facebook_hightlight=0x7f020033;
        public static final int bt_share_twitter=0x7f020034;
        public static final int bt_share_twitter___=0x7f020035;
        public static final int bt_share_twitter_disable=0x7f020036;
        public static final int bt_share_twitter_hightlight=0x7f020037;
        public static final int bt_skip=0x7f020038;
        public static final int bt_skip_highlight=0x7f020039;
        public static final int bt_unblock=0x7f02003a;
        public static final int bt_unblock_highlight=0x7f02003b;
        public static final int bt_update_large=0x7f02003c;
        public static final int bt_update_large_hover=0x7f02003d;
        public static final int bt_yes=0x7f02003e;
        public static final int bt_yes_hover=0x7f02003f;
        public static final int buttonbg=0x7f020040;
        public static final int cancel_button_selector=0x7f020041;
        public static final int check_box=0x7f020042;
        public static final int check_box_disable=0x7f020043;
        public static final int check_box_select=0x7f020044;
        public static final int chkbox=0x7f020045;
        public static final int chkselected=0x7f020046;
        public static final int custom_bordor=0x7f020047;
        public static final int dialog_close_btn=0x7f020048;
        public static final int down=0x7f020049;
        public static final int exit_button_selector=0x7f02004a;
        public static final int fail=0x7f02004b;
        public static final int fbimage=0x7f02004c;
        public static final int feedback_button_selector=0x7f02004d;
        public static final int feedback_button_selector_setting=0x7f02004e;
        public static final int feedback_setting=0x7f02004f;
        public static final int feedback_setting_sel=0x7f020050;
        public static final int home=0x7f020051;
        public static final int home_button_selector=0x7f020052;
        public static final int home_screen_button_hover=0x7f020053;
        public static final int home_screen_buttonbg=0x7f020054;
        public static final int ic_launcher=0x7f020055;
        public static final int incall=0x7f020056;
        public static final int list_top2_bg2=0x7f020057;
        public static final int logo_home=0x7f020058;
        public static final int menu_blk_list=0x7f020059;
        public static final int menu_block=0x7f02005a;
        public static final int menu_setting=0x7f02005b;
        public static final int menu_wh_list=0x7f02005c;
        public static final int new_top=0x7f02005d;
        public static final int outcall=0x7f02005e;
        public static final int promote_button_selector=0x7f02005f;
        public static final int promote_large_button_selector=0x7f020060;
        public static final int protect_button_selector=0x7f020061;
        public static final int redio_button=0x7f020062;
        public static final int redio_button_select=0x7f020063;
        public static final int register_button_selector=0x7f020064;
        public static final int register_text=0x7f020065;
        public static final int save_button_selector=0x7f020066;
        public static final int save_large_button_selector=0x7f020067;
        public static final int screen_bg=0x7f020068;
        public static final int selector_icon_blacklist_tab=0x7f020069;
        public static final int selector_icon_blocklist_tab=0x7f02006a;
        public static final int selector_icon_settings_tab=0x7f02006b;
        public static final int selector_icon_whitelist_tab=0x7f02006c;
        public static final int sendcomnt_button_selector=0x7f02006d;
        public static final int sms=0x7f02006e;
        public static final int splashscreen=0x7f02006f;
        public static final int success=0x7f020070;
        public static final int tab_bklist_normal=0x7f020071;
        public static final int tab_bklist_selected=0x7f020072;
        public static final int tab_block_normal=0x7f020073;
        public static final int tab_block_selected=0x7f020074;
        public static final int tab_setting_normal=0x7f020075;
        public static final int tab_setting_selected=0x7f020076;
        public static final int tab_whlist_normal=0x7f020077;
        public static final int tab_whlist_selected=0x7f020078;
        public static final int tabiconblk=0x7f020079;
        public static final int tabiconblock=0x7f02007a;
        public static final int tabiconset=0x7f02007b;
        public static final int tabiconwht=0x7f02007c;
        public static final int thump_up=0x7f02007d;
        public static final int twittericon=0x7f02007e;
        public static final int unblock_button_selector=0x7f02007f;
        public static final int up=0x7f020080;
        public static final int update_data_selector=0x7f020081;
    }

    public static final class dimen {
        public static final int Heading=0x7f050000;
        public static final int NormalHeading=0x7f050001;
        public static final int Number=0x7f050002;
        public static final int SpinnerSize=0x7f050003;
        public static final int Name=0x7f050004;
        public static final int MessageText=0x7f050005;
        public static final int TabButHeight=0x7f050006;
    }

    public static final class id {
        public static final int ScrollView01=0x7f090028;
        public static final int blkLstLayout=0x7f09001b;
        public static final int blockLayout=0x7f090015;
        public static final int btnBlock=0x7f090005;
        public static final int btnCallLog=0x7f09003c;
        public static final int btnClBlock=0x7f090040;
        public static final int btnClCancel=0x7f09003f;
        public static final int btnCommList=0x7f090034;
        public static final int btnEnBlock=0x7f090046;
        public static final int btnEnCancel=0x7f090045;
        public static final int btnEnterNumber=0x7f090041;
        public static final int btnExit=0x7f09002b;
        public static final int btnFeedBack=0x7f090008;
        public static final int btnFeedback=0x7f09001f;
        public static final int btnLastCall=0x7f090036;
        public static final int btnLcBlock=0x7f09003b;
        public static final int btnLcCancel=0x7f09003a;
        public static final int btnNo=0x7f090004;
        public static final int btnOnFB=0x7f09000b;
        public static final int btnOnTwitter=0x7f09000e;
        public static final int btnPromote=0x7f090051;
        public static final int btnSave=0x7f090027;
        public static final int btnSendComments=0x7f090011;
        public static final int btnTabSetEdit=0x7f09004e;
        public static final int btnTabSetFeedBack=0x7f09004a;
        public static final int btnTabSetPromote=0x7f09004b;
        public static final int btnTabSetUpdt=0x7f090049;
        public static final int btnUnBlock=0x7f090035;
        public static final int btnWhlstBlock=0x7f090052;
        public static final int btnYes=0x7f090003;
        public static final int cbBlockPrivate=0x7f09002e;
        public static final int chkImg=0x7f090025;
        public static final int emptyResults=0x7f090031;
        public static final int etEnPhNum=0x7f090044;
        public static final int imageView1=0x7f09001d;
        public static final int imageView3=0x7f090016;
        public static final int imageView4=0x7f090018;
        public static final int imageView5=0x7f09001a;
        public static final int imageView6=0x7f09001c;
        public static final int iv_fb_button=0x7f09000d;
        public static final int iv_fb_checkbox=0x7f09000c;
        public static final int iv_feedback_button=0x7f09000a;
        public static final int iv_feedback_checkbox=0x7f090009;
        public static final int iv_twitter_button=0x7f090010;
        public static final int iv_twitter_checkbox=0x7f09000f;
        public static final int layout_root=0x7f090012;
        public static final int list=0x7f09003d;
        public static final int list_image=0x7f090022;
        public static final int ll_block_text=0x7f090002;
        public static final int lstBlkList=0x7f090032;
        public static final int lstWhtList=0x7f09004f;
        public static final int menu_layout_id=0x7f090014;
        public static final int realtabcontent=0x1010000;
        public static final int rlBlkList=0x7f090033;
        public static final int rlCallLog=0x7f09003e;
        public static final int rowCallType=0x7f090020;
        public static final int rowName=0x7f090023;
        public static final int rowNum=0x7f090024;
        public static final int scroll=0x7f090000;
        public static final int settingLayout=0x7f090019;
        public static final int skip=0x7f090013;
        public static final int spinCountry=0x7f090029;
        public static final int spinTabSetCountry=0x7f09004c;
        public static final int spinTabSetUpdt=0x7f09004d;
        public static final int spinUpdt=0x7f09002a;
        public static final int spinner=0x7f090043;
        public static final int textView1=0x7f090026;
        public static final int thumbnail=0x7f090021;
        public static final int tvBlkCount=0x7f090047;
        public static final int tvBlkTdyCnt=0x7f090048;
        public static final int tvComnt=0x7f090007;
        public static final int tvLastCallName=0x7f090038;
        public static final int tvLastCallNumber=0x7f090039;
        public static final int tvMaxChar=0x7f090006;
        public static final int tv_blocked_content=0x7f090001;
        public static final int txtNote=0x7f09002c;
        public static final int txtPhNum=0x7f09001e;
        public static final int txtRegisterMsg=0x7f09002d;
        public static final int txtprivatedesc=0x7f09002f;
        public static final int whtLstLayout=0x7f090017;
        public static final int menu_settings=0x7f090053;
        public static final int pnlWhiteLst=0x7f090050;
        public static final int pnlCallLog=0x7f090030;
        public static final int pnlEnterNum=0x7f090042;
        public static final int pnlLastCall=0x7f090037;
    }

    public static final class layout {
        public static final int blocking_category=0x7f030000;
        public static final int checkbox=0x7f030001;
        public static final int homescreen=0x7f030002;
        public static final int layout_promote=0x7f030003;
        public static final int list_row=0x7f030004;
        public static final int list_row_blklist=0x7f030005;
        public static final int list_row_whtlist=0x7f030006;
        public static final int loading_screen=0x7f030007;
        public static final int mobile_num_screen=0x7f030008;
        public static final int register_screen=0x7f030009;
        public static final int spinner_item=0x7f03000a;
        public static final int tab_blacklist=0x7f03000b;
        public static final int tab_default=0x7f03000c;
        public static final int tab_fragment_activity=0x7f03000d;
        public static final int tab_setting=0x7f03000e;
        public static final int tab_whitelist=0x7f03000f;
    }

    public static final class menu {
        public static final int loading_screen=0x7f080000;
    }

    public static final class string {
        public static final int app_crash_handler=0x7f060000;
        public static final int client_app_name=0x7f060002;
        public static final int txt_no=0x7f060040;
        public static final int txt_yes=0x7f06003f;
        public static final int txt_block_on_mobile= 0x7f06003c;
        public static final int txt_block_on_community=0x7f06003d;
        public static final int txt_registration_in_progress=0x7f06003e;
        public static final int promote_email_id=0x7f060033;
        public static final int Unknown=0x7f060034;
        public static final int CenterGravity=0x7f060035;
        public static final int UserSettingUpdated=0x7f060009;
        public static final int UserSettingError=0x7f06000a;
        public static final int UserNotRegistered=0x7f06000b;
        public static final int EmptyCallLog=0x7f06000c;
        public static final int ErrorValidNumber=0x7f06000d;
        public static final int LocallyBlocked=0x7f06000e;
        public static final int ErrorCallLog=0x7f06000f;
        public static final int SelectSocialMedia=0x7f060010;
        public static final int ErrorComment=0x7f060011;
        public static final int SuccessBanishList=0x7f060012;
        public static final int NeedToRegister=0x7f060013;
        public static final int CounterUpdtInfo=0x7f060008;
        public static final int MobileNumHeading=0x7f06001d;
        public static final int privateBlockMsg=0x7f06001e;
        public static final int UpdtInterval=0x7f060028;
        public static final int Country=0x7f060029;
        public static final int EnterBlockMum=0x7f060027;
        public static final int DefaultZero=0x7f060026;
        public static final int SettingTodayMsg=0x7f060024;
        public static final int SettingTillDateMsg=0x7f060025;
        public static final int PromoteNumHint=0x7f060023;
        public static final int RegisterNumHint=0x7f060022;
        public static final int RegisterMessage=0x7f060021;
        public static final int RegisterNumSuggestion=0x7f060020;
        public static final int feedbackToSBC=0x7f06002d;
        public static final int PromoteHeading=0x7f06002e;
        public static final int BanishListHeading=0x7f06002f;
        public static final int WhiteListHeading=0x7f060030;
        public static final int WhiteListEmpty=0x7f060031;
        public static final int BanishListEmpty=0x7f060032;
        public static final int RegisterNumMessage=0x7f06001f;
        public static final int SpinCountry=0x7f060017;
        public static final int blocking_selected_number=0x7f060014;
        public static final int app_name=0x7f060015;
        public static final int menu_settings=0x7f060016;
        public static final int promoteMsg=0x7f060018;
        public static final int ImageCallType=0x7f060019;
        public static final int ImageCheckbox=0x7f06001a;
        public static final int nowBlockedNumbers=0x7f06001b;
        public static final int alreadyBlockedNumbers=0x7f06001c;
        public static final int ErrorInConnection=0x7f060001;
        public static final int ErrorNoInternet=0x7f060003;
        public static final int ErrorInvalidSelect=0x7f060004;
        public static final int ErrorNumRegister=0x7f060005;
        public static final int ErrorSyncBanish=0x7f060007;
        public static final int ErrorSyncBuddy=0x7f060006;
        public static final int EmptyLog=0x7f06002a;
        public static final int PromoteFirstMsgOld=0x7f06002b;
        public static final int PromoteFirstMsg=0x7f06002c;
        public static final int twitterConsumerKey=0x7f060036;
        public static final int twitterSecretKay=0x7f060037;
        public static final int twitterApiKey=0x7f060038;
        public static final int twitterPosting=0x7f060039;
        public static final int email_subject=0x7f06003a;
        public static final int email_body=0x7f06003b;
    }

    public static final class style {
        public static final int Theme_Transparent=0x7f070003;
        public static final int Heading=0x7f070000;
        public static final int AppBaseTheme=0x7f070001;

        /** 
        
            Application theme.

        */
        public static final int AppTheme=0x7f070002;
    }
}
