/*
 * Holds fixed integer constants in static nested classes of Resources2, one class per kind of
 * entry: style, string, layout, id, drawable, dimension, color, two animation groups and integer.
 * Each field is a public static final int with a literal value, so nothing is computed, stored or
 * changed at run time and no call order applies. A caller reaches a value by naming both its group
 * and its field, for example Resources2.Layout.passport_login. The group matters because many
 * field names repeat across groups with different numbers, and all of them are plain int, so the
 * compiler accepts a field from the wrong group without complaint.
 */
package com.youku.httpcommunication;

/**
 * Acts only as a namespace for the nested groups below: it has no fields or methods of its own.
 * Every member of every group is a compile-time constant, so the compiler copies the literal into
 * each class that reads it. If a value here is edited, classes compiled earlier keep the old
 * number until they are recompiled too. These fields can also serve as case labels in a switch,
 * and reading one does not trigger initialization of its nested class.
 */
public final class Resources2 {

    /**
     * Two style entries. Their values sit next to each other, 2131362167 and 2131362168. The name
     * pattern matches the popup-dialog and toast-animation entries found elsewhere in this class,
     * but only the number is held here.
     */
    static public final class Style {
        static public final int passport_popup_dialog=2131362167;
        static public final int passport_toast_animation=2131362168;
    };
	
    /**
     * Inside Resources2 and all of its nested classes, the simple name String refers to this
     * nested class and not to java.lang.String. A field written as String s = "x" anywhere in this
     * file would be typed as Resources2.String and would fail to compile. Any text-typed member
     * added here has to spell out java.lang.String.
     */
    static public final class String {
        /**
         * In this group the values rise as the names go in alphabetical order, but the sequence
         * has gaps. For example, passport_bind_continue is 2131231004 and the next field,
         * passport_bind_giveup, is 2131231006. The class never relies on adjacency, so a reader
         * must not derive one field's value by adding or subtracting from a neighbour's.
         */
        static public final int passport_add_relation=2131230997;
        static public final int passport_agreement=2131230998;
        static public final int passport_auth_confirm=2131230999;
        static public final int passport_auth_confirm_desc=2131231000;
        static public final int passport_auth_quick_login_tips=2131231001;
        static public final int passport_bind_and_login_giveup=2131231002;
        static public final int passport_bind_cancel_message=2131231003;
        static public final int passport_bind_continue=2131231004;
        /**
         * The number 2131231005 lies between this field and the previous one, and no field in this
         * group holds it. Inserting a new name here takes no number automatically: the literal has
         * to be written by hand, and nothing in the class checks it against other values.
         */
        static public final int passport_bind_giveup=2131231006;
        static public final int passport_bind_giveup_message=2131231007;
        static public final int passport_bind_mobile=2131231008;
        static public final int passport_bind_mobile_remind=2131231009;
        static public final int passport_bind_mobile_tips=2131231010;
        static public final int passport_bind_next_time=2131231011;
        static public final int passport_bind_no_giveup=2131231012;
        static public final int passport_bind_other=2131231013;
        static public final int passport_bind_success=2131231014;
        static public final int passport_bound_status=2131231015;
        static public final int passport_bound_youku=2131231016;
        static public final int passport_cancel=2131231018;
        static public final int passport_contact_customer_service=2131231019;
        static public final int passport_contact_online_service=2131231020;
        static public final int passport_current_account=2131231021;
        static public final int passport_current_account_default=2131231022;
        static public final int passport_dialog_close=2131231023;
        static public final int passport_dialog_forbidden_fight=2131231024;
        static public final int passport_dialog_forget_password=2131231025;
        static public final int passport_dialog_i_known=2131231026;
        static public final int passport_dialog_known=2131231027;
        static public final int passport_dialog_title=2131231028;
        static public final int passport_err_msg_user_cancel_bind=2131231029;
        static public final int passport_error_unknown_sns=2131231030;
        static public final int passport_family_account=2131231031;
        static public final int passport_faq_1=2131231032;
        static public final int passport_faq_2=2131231033;
        static public final int passport_favorite_tips=2131231034;
        static public final int passport_fight_for_account=2131231035;
        static public final int passport_fingerprint_enable=2131231036;
        static public final int passport_fingerprint_enable_tips=2131231037;
        static public final int passport_fingerprint_logging_in=2131231038;
        static public final int passport_fingerprint_login_tips=2131231039;
        static public final int passport_fingerprint_not_match=2131231040;
        static public final int passport_fingerprint_not_now=2131231041;
        static public final int passport_fingerprint_try_later=2131231042;
        static public final int passport_fingerprint_try_other=2131231043;
        static public final int passport_forget_password=2131231044;
        static public final int passport_get_sms=2131231045;
        static public final int passport_get_sms_login=2131231046;
        static public final int passport_get_sms_register=2131231047;
        static public final int passport_help_tips=2131231049;
        static public final int passport_hint_sms_login=2131231050;
        static public final int passport_hint_sms_register=2131231051;
        static public final int passport_import_relationship=2131231052;
        static public final int passport_invite_login=2131231053;
        static public final int passport_keep_bound=2131231054;
        static public final int passport_loading_sns=2131231055;
        static public final int passport_login=2131231056;
        static public final int passport_login_and_bind=2131231057;
        static public final int passport_login_cancel_message=2131231058;
        static public final int passport_login_immediately=2131231059;
        static public final int passport_login_invitation_tips=2131231061;
        static public final int passport_login_invitation_tips_default=2131231062;
        static public final int passport_login_now=2131231063;
        static public final int passport_login_password=2131231064;
        static public final int passport_login_password_hint=2131231065;
        static public final int passport_login_sms=2131231066;
        static public final int passport_login_sms_countdown=2131231067;
        static public final int passport_login_sms_hint=2131231068;
        static public final int passport_login_success=2131231069;
        static public final int passport_member_tips=2131231070;
        /**
         * The values jump from 2131231070 on the line above to 2131231083 here. As with every gap
         * in this group, the skipped numbers belong to no field in this class.
         */
        static public final int passport_mobile=2131231083;
        static public final int passport_msg_account_null=2131231084;
        static public final int passport_msg_captcha_null=2131231085;
        static public final int passport_msg_password_digit_only=2131231086;
        static public final int passport_msg_password_length_invalid=2131231087;
        static public final int passport_msg_password_letter_only=2131231088;
        static public final int passport_msg_password_null=2131231089;
        static public final int passport_msg_password_symbol_invalid=2131231090;
        static public final int passport_msg_password_symbol_only=2131231091;
        static public final int passport_msg_phone_empty=2131231092;
        static public final int passport_msg_phone_invalid=2131231093;
        static public final int passport_msg_phone_null=2131231094;
        static public final int passport_msg_sendsms_succeed=2131231095;
        static public final int passport_msg_sendsms_succeed2=2131231096;
        static public final int passport_msg_sms_null=2131231097;
        static public final int passport_msg_sms_password_null=2131231098;
        static public final int passport_next=2131231099;
        static public final int passport_nickname=2131231100;
        static public final int passport_nickname_youku=2131231101;
        static public final int passport_no_taobao_relation=2131231102;
        static public final int passport_none=2131231103;
        /**
         * The values jump again, from 2131231103 to 2131231114. Alphabetical order of the names
         * still matches rising order of the values at this point.
         */
        static public final int passport_online_service=2131231114;
        static public final int passport_phone=2131231115;
        static public final int passport_portrait=2131231116;
        static public final int passport_priority_tips=2131231117;
        static public final int passport_privacy=2131231118;
        /**
         * The value 2131231123 follows 2131231118, leaving four numbers with no field here.
         * Reordering these lines would change nothing, because each field carries its own literal.
         */
        static public final int passport_protocol_text=2131231123;
        static public final int passport_qq_auth=2131231125;
        static public final int passport_qrcode_auth_button_expire=2131231126;
        static public final int passport_qrcode_auth_button_normal=2131231127;
        static public final int passport_qrcode_auth_desc=2131231128;
        static public final int passport_qrcode_auth_expire=2131231129;
        static public final int passport_quote=2131231130;
        static public final int passport_recommend_third_part_login=2131231131;
        static public final int passport_register=2131231132;
        static public final int passport_register_complete=2131231133;
        static public final int passport_register_next=2131231135;
        static public final int passport_relation_auth_desc=2131231136;
        static public final int passport_relation_auth_title=2131231137;
        static public final int passport_relation_cannot_import=2131231138;
        static public final int passport_relation_mobile=2131231139;
        static public final int passport_relation_switch_login_confirm=2131231140;
        static public final int passport_relationship=2131231141;
        static public final int passport_remind_download_mm=2131231142;
        static public final int passport_remind_last_login=2131231143;
        static public final int passport_remind_youku_login=2131231144;
        static public final int passport_reset_password=2131231145;
        static public final int passport_security_device_alert_title=2131231146;
        static public final int passport_security_device_title=2131231147;
        static public final int passport_service_phone=2131231152;
        static public final int passport_service_phone_bind=2131231153;
        static public final int passport_service_phone_pure=2131231154;
        static public final int passport_sms_invite_login=2131231156;
        static public final int passport_sms_lost=2131231157;
        static public final int passport_sms_tips=2131231158;
        static public final int passport_sms_tips_default=2131231159;
        static public final int passport_smslogin_des_after=2131231160;
        static public final int passport_smslogin_des_before=2131231161;
        static public final int passport_sns_bind_cancel=2131231162;
        static public final int passport_sns_login_btn_text=2131231163;
        static public final int passport_sns_login_cancel=2131231164;
        static public final int passport_switch_account_default_text=2131231165;
        static public final int passport_switch_account_tag=2131231166;
        static public final int passport_think_again=2131231167;
        static public final int passport_tl_account=2131231168;
        static public final int passport_tl_alipay=2131231169;
        static public final int passport_tl_qzone=2131231170;
        static public final int passport_tl_sina=2131231171;
        static public final int passport_tl_taobao=2131231172;
        static public final int passport_tl_wechat=2131231173;
        static public final int passport_unbind_sns=2131231174;
        static public final int passport_unbind_then_bind=2131231175;
        static public final int passport_unbind_tips=2131231176;
        static public final int passport_unbind_warning=2131231177;
        static public final int passport_user_forbidden=2131231178;
        static public final int passport_voice_sms_common=2131231179;
        static public final int passport_voice_sms_common_msg=2131231180;
        static public final int passport_voice_sms_common_msg_short=2131231181;
        static public final int passport_voice_sms_login=2131231182;
        static public final int passport_voice_sms_remind=2131231183;
        static public final int passport_voice_sms_remind_sms=2131231184;
        static public final int passport_voice_sms_remind_voice=2131231185;
        static public final int passport_you_tb_account=2131231193;
        static public final int passport_youku_uninstall=2131231194;
    };
	
    /**
     * Screen and dialog layout entries. Several names in this group also appear in String, Id or
     * Drawable2, for example passport_bind_mobile and passport_login. The nested class named in
     * the reference decides which literal the caller gets: Layout.passport_login is 2130968689,
     * while String.passport_login is 2131231056.
     */
    static public final class Layout {
        static public final int passport_auth_qrlogin=2130968677;
        static public final int passport_auth_quick_login=2130968678;
        /**
         * Layout.passport_bind_mobile is 2130968680. The String group holds a different number,
         * 2131231008, under the same field name, and Drawable2 holds 2130837740. All three are
         * int, so using the wrong group still compiles.
         */
        static public final int passport_bind_mobile=2130968680;
        static public final int passport_bind_new_mobile=2130968681;
        static public final int passport_captcha=2130968682;
        static public final int passport_dialog=2130968683;
        static public final int passport_dialog_title=2130968684;
        static public final int passport_family_tips=2130968686;
        static public final int passport_jump_thirdpart_dialog=2130968687;
        static public final int passport_loading_layout=2130968688;
        static public final int passport_login=2130968689;
        static public final int passport_login_tips_dialog=2130968690;
        /**
         * The values jump from 2130968690 to 2130968702 here. As in String, the values in this
         * group rise with the alphabetical order of the names.
         */
        static public final int passport_region=2130968702;
        static public final int passport_region_des=2130968703;
        static public final int passport_region_item=2130968704;
        static public final int passport_region_list=2130968705;
        static public final int passport_register_step1=2130968707;
        static public final int passport_register_step2=2130968708;
        static public final int passport_relation=2130968709;
        static public final int passport_relation_auth=2130968710;
        static public final int passport_relation_group=2130968711;
        static public final int passport_relation_item=2130968712;
        static public final int passport_remind_view=2130968713;
        static public final int passport_security_device=2130968714;
        static public final int passport_sms=2130968715;
        static public final int passport_sms_invite_dialog=2130968716;
        static public final int passport_sms_login=2130968717;
        static public final int passport_sms_login_dialog=2130968718;
        static public final int passport_sns_bind=2130968719;
        static public final int passport_titlebar=2130968720;
        static public final int passport_toast=2130968721;
        static public final int passport_top_notice=2130968722;
        static public final int passport_webview=2130968724;
        static public final int passport_yk_auth_login=2130968726;
    };
	
    /**
     * View identifiers. Unlike most other groups, the fields are ordered by name only and not by
     * value. For example, passport_app_logo is 2131558939 but the next field,
     * passport_auth_confirm, is smaller at 2131558888. When adding or looking up an entry, do not
     * assume that neighbouring lines hold neighbouring numbers.
     */
    static public final class Id {

	    static public final int passport_app_logo=2131558939;
	    /**
	     * Id.passport_auth_confirm is 2131558888, while String.passport_auth_confirm two groups up
	     * is 2131230999. A reference that forgets which group it needs returns a valid int from
	     * the wrong set.
	     */
	    static public final int passport_auth_confirm=2131558888;
	    static public final int passport_auth_confirm_desc=2131559053;
	    static public final int passport_auth_content=2131559008;
	    static public final int passport_auth_display_name=2131558892;
	    static public final int passport_auth_login_btn=2131558893;
	    static public final int passport_auth_portrait=2131558891;
	    static public final int passport_auth_quick_login_tips=2131558890;
	    static public final int passport_avatar=2131559011;
	    /**
	     * Id.passport_back is 2131558954 and Drawable2.passport_back is 2130837739. The shared
	     * name carries no link between the two values.
	     */
	    static public final int passport_back=2131558954;
	    static public final int passport_bind_btn=2131559029;
	    static public final int passport_bind_desc=2131558901;
	    static public final int passport_bind_image=2131558900;
	    static public final int passport_bind_mobile=2131558902;
	    static public final int passport_bind_next_time_btn=2131558911;
	    static public final int passport_bind_other=2131559030;
	    static public final int passport_bind_other_mobile=2131558904;
	    static public final int passport_bind_portrait=2131559025;
	    static public final int passport_bind_result=2131559024;
	    static public final int passport_bind_status=2131559028;
	    static public final int passport_bind_target=2131559027;
	    static public final int passport_bind_tl_icon=2131559026;
	    static public final int passport_bind_waiting=2131559032;
	    static public final int passport_bottom_bg=2131558905;
	    static public final int passport_button=2131558903;
	    static public final int passport_button_area=2131558922;
	    static public final int passport_button_cancel=2131558923;
	    static public final int passport_button_ok=2131558925;
	    static public final int passport_button_split_line=2131558924;
	    static public final int passport_captcha=2131558913;
	    static public final int passport_captcha_code=2131558914;
	    static public final int passport_captcha_image=2131558915;
	    static public final int passport_captcha_refresh=2131558916;
	    static public final int passport_close=2131558884;
	    static public final int passport_confirm=2131558934;
	    static public final int passport_content=2131558933;
	    static public final int passport_desc=2131558952;
	    static public final int passport_dialog_bg=2131558951;
	    static public final int passport_dialog_divider=2131558921;
	    static public final int passport_dialog_frame=2131558932;
	    static public final int passport_dialog_icon=2131558918;
	    static public final int passport_dialog_list=2131558919;
	    static public final int passport_dialog_message=2131558920;
	    static public final int passport_dialog_title=2131558917;
	    static public final int passport_family_account=2131559005;
	    static public final int passport_favorite=2131558931;
	    static public final int passport_forget_password=2131558943;
	    static public final int passport_get_sms=2131558973;
	    static public final int passport_go=2131559040;
	    static public final int passport_group_title=2131559010;
	    static public final int passport_help_tips=2131559031;
	    static public final int passport_invite_login=2131559020;
	    static public final int passport_invite_mobile=2131559019;
	    static public final int passport_loading_close=2131558936;
	    static public final int passport_loading_text=2131558935;
	    /**
	     * Id.passport_login is 2131558944. It is the third distinct value held under this field
	     * name, after those in String and Layout.
	     */
	    static public final int passport_login=2131558944;
	    static public final int passport_login_content=2131558938;
	    static public final int passport_login_group=2131558948;
	    static public final int passport_login_group_toggle=2131558949;
	    static public final int passport_login_layout=2131558940;
	    static public final int passport_login_type=2131558947;
	    static public final int passport_member=2131558929;
	    static public final int passport_mobile=2131559013;
	    static public final int passport_nickname=2131558988;
	    static public final int passport_partner_relation_list=2131559006;
	    static public final int passport_password=2131558942;
	    static public final int passport_password_area=2131558941;
	    static public final int passport_password_visible=2131559004;
	    static public final int passport_portrait=2131558926;
	    static public final int passport_priority=2131558930;
	    static public final int passport_protocol_text=2131558978;
	    static public final int passport_qrcode_auth_image=2131558885;
	    static public final int passport_qrcode_cancel=2131558889;
	    static public final int passport_qrcode_confirm_des=2131558887;
	    static public final int passport_qrcode_confirm_title=2131558886;
	    static public final int passport_region=2131558906;
	    static public final int passport_region_code=2131558908;
	    static public final int passport_region_desc=2131558907;
	    static public final int passport_region_dialcode=2131558999;
	    static public final int passport_region_divider=2131559000;
	    static public final int passport_region_list=2131559001;
	    static public final int passport_region_name=2131558998;
	    static public final int passport_register_layout=2131559002;
	    static public final int passport_relation_auth_title=2131559009;
	    static public final int passport_relationship=2131559012;
	    static public final int passport_root=2131558937;
	    static public final int passport_security_image=2131559014;
	    static public final int passport_sms=2131558910;
	    static public final int passport_sms_code=2131558972;
	    static public final int passport_sms_desc=2131559015;
	    static public final int passport_sms_invite_login=2131559018;
	    static public final int passport_sms_number=2131559016;
	    static public final int passport_sms_tips=2131559023;
	    static public final int passport_smslogin_desc=2131559022;
	    static public final int passport_smslogin_title=2131559021;
	    static public final int passport_sync_partner_relation=2131559007;
	    static public final int passport_title_bar=2131559052;
	    static public final int passport_titlebar=2131558883;
	    static public final int passport_titlebar_title=2131559035;
	    static public final int passport_topnotice=2131559037;
	    static public final int passport_topnotice_text=2131559039;
	    static public final int passport_topnotice_type=2131559038;
	    static public final int passport_username=2131558909;
	    static public final int passport_voice_sms=2131558912;
	    static public final int passport_voice_tips=2131558979;
	    static public final int passport_webview=2131559042;
	    static public final int passport_webview_progressbar=2131559043;
	    static public final int passport_webview_title=2131559041;
	    /**
	     * The last three fields in this group do not share the passport_ prefix that all the
	     * others carry. A search for that prefix would miss them, so search the group itself
	     * rather than the prefix.
	     */
	    static public final int sns_login_waiting=2131558950;
	    static public final int yk_auth_layout=2131559051;
	    static public final int yk_auth_waiting=2131559050;
    };
	
    /**
     * Image and shape entries, referenced as Resources2.Drawable2.<name>. Here the values rise
     * with alphabetical order, from 2130837736 to 2130837827, again with gaps.
     */
    static public final class Drawable2{
        static public final int passport_applogo_tudou=2130837736;
        static public final int passport_applogo_youku=2130837737;
        static public final int passport_auth_portrait_default=2130837738;
        static public final int passport_back=2130837739;
        static public final int passport_bind_mobile=2130837740;
        static public final int passport_bottom_bg=2130837741;
        static public final int passport_bottom_drawable=2130837742;
        static public final int passport_btn_bg=2130837743;
        static public final int passport_btn_bg_disabled=2130837744;
        static public final int passport_btn_bg_normal=2130837745;
        static public final int passport_btn_bg_pressed=2130837746;
        static public final int passport_button_bg=2130837747;
        static public final int passport_captcha_refresh=2130837748;
        static public final int passport_captcha_refresh_bg=2130837749;
        static public final int passport_close=2130837750;
        static public final int passport_dialog_bg=2130837751;
        static public final int passport_dialog_close=2130837752;
        static public final int passport_dialog_item_bg_pressed=2130837753;
        static public final int passport_dialog_lb_bg_pressed=2130837754;
        static public final int passport_dialog_lb_selector=2130837755;
        static public final int passport_dialog_list_selector=2130837756;
        static public final int passport_dialog_rb_bg_pressed=2130837757;
        static public final int passport_dialog_rb_selector=2130837758;
        static public final int passport_dialog_sb_bg_pressed=2130837759;
        static public final int passport_dialog_sb_selector=2130837760;
        /**
         * The value jumps from 2130837760 to 2130837762, so 2130837761 belongs to no field in this
         * group.
         */
        static public final int passport_edittext_bg=2130837762;
        static public final int passport_edittext_clear=2130837763;
        static public final int passport_fingerprint_icon=2130837764;
        static public final int passport_go=2130837765;
        static public final int passport_gradient_bg=2130837766;
        static public final int passport_ic_toast_alert=2130837768;
        static public final int passport_ic_toast_failure=2130837769;
        static public final int passport_ic_toast_network=2130837770;
        static public final int passport_ic_toast_success=2130837771;
        static public final int passport_icon_faq=2130837772;
        static public final int passport_icon_favorite=2130837773;
        static public final int passport_icon_tl_alipay=2130837774;
        static public final int passport_icon_tl_qzone=2130837775;
        static public final int passport_icon_tl_sina=2130837776;
        static public final int passport_icon_tl_taobao=2130837777;
        static public final int passport_icon_tl_wechat=2130837778;
        static public final int passport_loading=2130837779;
        static public final int passport_loading_circle=2130837780;
        static public final int passport_loading_circle_drawable=2130837781;
        static public final int passport_loading_drawable=2130837782;
        static public final int passport_login_alipay_tudou=2130837783;
        static public final int passport_login_alipay_youku=2130837784;
        static public final int passport_login_group_collapse=2130837785;
        static public final int passport_login_group_expand=2130837786;
        static public final int passport_login_mm_tudou=2130837787;
        static public final int passport_login_mm_youku=2130837788;
        static public final int passport_login_qq_tudou=2130837789;
        static public final int passport_login_qq_youku=2130837790;
        static public final int passport_login_taobao_tudou=2130837791;
        static public final int passport_login_taobao_youku=2130837792;
        static public final int passport_login_weibo_tudou=2130837793;
        static public final int passport_login_weibo_youku=2130837794;
        static public final int passport_login_youku_other=2130837795;
        static public final int passport_login_youku_tudou=2130837796;
        /**
         * The value jumps from 2130837796 to 2130837803. The two passport_password_* entries that
         * follow are consecutive, 2130837803 and 2130837804.
         */
        static public final int passport_password_invisible=2130837803;
        static public final int passport_password_visible=2130837804;
        static public final int passport_popup_bg=2130837805;
        static public final int passport_portrait_bg=2130837806;
        static public final int passport_qrcode_expire=2130837810;
        static public final int passport_qrcode_login=2130837811;
        static public final int passport_region_select=2130837816;
        static public final int passport_relation_dialog_bg=2130837817;
        static public final int passport_relation_item_bg=2130837818;
        static public final int passport_relation_item_bg2=2130837819;
        static public final int passport_remind_bg=2130837820;
        static public final int passport_sns_portrait_default=2130837821;
        static public final int passport_switch_bg=2130837822;
        static public final int passport_text_bg=2130837823;
        static public final int passport_toast_bg=2130837824;
        static public final int passport_topnotice_ad=2130837825;
        static public final int passport_topnotice_sys=2130837826;
        static public final int passport_verify_device=2130837827;

    };
    
    /**
     * Dimension entries. Each field holds the ten-digit literal shown and not a size. For example,
     * passport_button_radius is 2131296494, so using the field directly as a pixel count would
     * give that huge number rather than a radius.
     */
    static public final class Dimen{
        static public final int passport_auth_portrait_size=2131296492;
        static public final int passport_bind_sns_line_height=2131296493;
        static public final int passport_button_radius=2131296494;
        static public final int passport_counting_text_size=2131296495;
        static public final int passport_dialog_bg_height=2131296496;
        static public final int passport_dialog_corner_radius=2131296497;
        static public final int passport_dialog_margin_left=2131296498;
        static public final int passport_dialog_margin_right=2131296499;
        static public final int passport_dialog_min_width=2131296500;
        static public final int passport_editext_height=2131296501;
        static public final int passport_editext_radius=2131296502;
        static public final int passport_edittext_close_padding_left=2131296503;
        static public final int passport_edittext_close_padding_right=2131296504;
        static public final int passport_edittext_normal_padding_right=2131296505;
        static public final int passport_font_size_medium=2131296506;
        static public final int passport_font_size_normal=2131296507;
        static public final int passport_font_size_small=2131296508;
        static public final int passport_icon_size_small=2131296509;
        /**
         * The values jump from 2131296509 to 2131296513 here, and again from 2131296513 to
         * 2131296515 on the next line. Rising order by name still holds.
         */
        static public final int passport_listview_padding=2131296513;
        static public final int passport_logo_area_height=2131296515;
        static public final int passport_logo_padding_bottom=2131296516;
        static public final int passport_logo_padding_top=2131296517;
        static public final int passport_logo_size=2131296518;
        static public final int passport_pin_code_entry_view_d_value=2131296520;
        static public final int passport_pin_code_entry_view_input_margin=2131296521;
        static public final int passport_popup_listitem_height=2131296522;
        static public final int passport_popup_message_text_size=2131296523;
        static public final int passport_popup_text_size=2131296524;
        static public final int passport_popup_title_text_size=2131296525;
        static public final int passport_portrait_margin_top=2131296526;
        static public final int passport_portrait_size=2131296527;
        static public final int passport_rect_radius=2131296529;
        static public final int passport_remind_login_gap=2131296530;
        static public final int passport_remind_view_offset=2131296531;
        static public final int passport_sns_group_margin_bottom=2131296532;
        static public final int passport_sns_icon_size=2131296533;
        static public final int passport_sns_login_gap_hor=2131296534;
        static public final int passport_sns_login_gap_ver=2131296535;
        static public final int passport_sns_login_iconsize=2131296536;
        static public final int passport_text_bg_radius=2131296537;
        static public final int passport_title_bar_height=2131296538;
        static public final int passport_toast_bg_corner_radius=2131296540;
        static public final int passport_toast_icon_size=2131296541;
        static public final int passport_toast_max_height=2131296542;
        static public final int passport_toast_min_height=2131296543;
        static public final int passport_toast_padding_horizontal=2131296544;
        static public final int passport_toast_padding_vertical=2131296545;
        static public final int passport_voice_tips_space_height=2131296548;

    };

    /**
     * Color entries, referenced as Resources2.Color2.<name>. Each field holds the identifier
     * literal and not a color value, so it cannot be passed on as an ARGB int.
     */
    static public final class Color2{
        static public final int passport_app_name_color=2131492931;
        static public final int passport_border_color=2131492932;
        static public final int passport_btn_bg_color_disabled=2131492933;
        static public final int passport_btn_bg_color_normal=2131492934;
        static public final int passport_btn_bg_color_pressed=2131492935;
        static public final int passport_btn_pressed_color=2131492936;
        /**
         * Here the rising order breaks. This field is 2131493027, while its neighbours by name are
         * 2131492936 above and 2131492941 below. Values in this group cannot be assumed to follow
         * name order.
         */
        static public final int passport_counting_text_bg=2131493027;
        static public final int passport_desc_highlight_color=2131492941;
        static public final int passport_desc_text_color_highlight=2131492942;
        static public final int passport_desc_text_color_normal=2131492943;
        static public final int passport_dialog_background_color=2131492944;
        static public final int passport_dialog_pressed_color=2131492945;
        static public final int passport_edittext_bg_color=2131492946;
        static public final int passport_edittext_hint_color=2131492947;
        static public final int passport_edittext_text_color=2131492948;
        static public final int passport_family_bg_color1=2131492949;
        static public final int passport_family_bg_color2=2131492950;
        static public final int passport_family_bg_color3=2131492951;
        static public final int passport_family_bg_color4=2131492952;
        static public final int passport_family_v3_default_button_bg_color=2131492953;
        static public final int passport_family_v3_default_button_text_color=2131492954;
        static public final int passport_family_v3_default_input_bg_color=2131492955;
        static public final int passport_family_v3_default_input_border_color=2131492956;
        static public final int passport_family_v3_default_sub_title_color=2131492957;
        static public final int passport_family_v3_default_title_color=2131492958;
        static public final int passport_get_sms_counting=2131492959;
        static public final int passport_get_sms_hint=2131492960;
        static public final int passport_get_sms_normal=2131492961;
        static public final int passport_listview_divider=2131492963;
        static public final int passport_online_service_color=2131492965;
        static public final int passport_popup_button_color=2131492966;
        static public final int passport_popup_divider_color=2131492967;
        static public final int passport_qrcode_auth_desc=2131492968;
        static public final int passport_qrcode_auth_expire=2131492969;
        static public final int passport_text_border_color=2131492971;
        static public final int passport_text_color_highlight=2131492972;
        static public final int passport_text_color_normal=2131492973;
        static public final int passport_theme_tudou_button=2131492974;
        static public final int passport_theme_youku_button=2131492975;
        static public final int passport_toast_bg_color=2131492976;
        static public final int passport_topnotice_operation=2131492977;
        static public final int passport_topnotice_warning=2131492978;

    };
    
    /**
     * Both fields here have the same names as the first two fields of AnimTransition, but
     * different values: 2131099650 and 2131099651 here, against 2131034124 and 2131034125 there.
     * The group named in the reference selects which pair is used.
     */
    static public final class Anim{

        static public final int passport_slide_in_right=2131099650;
        static public final int passport_slide_out_right=2131099651;

    };

    /**
     * Animation entries with values from 2131034124 to 2131034128, all consecutive. The toast
     * enter and exit fields here are identifiers. The matching durations live as separate fields
     * in the Integer group below.
     */
    static public final class AnimTransition{
        static public final int passport_slide_in_right=2131034124;
        static public final int passport_slide_out_right=2131034125;
        static public final int passport_stay_out=2131034126;
        static public final int passport_toast_enter=2131034127;
        static public final int passport_toast_exit=2131034128;
    };

    /**
     * Inside Resources2, the simple name Integer means this nested class and not
     * java.lang.Integer. For example, Integer.MAX_VALUE written anywhere in this file would not
     * compile, because this class has no such member. Code added here that needs the library type
     * must write java.lang.Integer. Every literal in the file stays below 2147483647, so all of
     * them fit a positive int. The largest, 2131623940 in the next line, is still within that
     * range.
     */
    static public final class Integer{
        /**
         * Holds the identifier 2131623940 and not a digit count. Code that needs the actual
         * phone-number length cannot use this field as the length itself.
         */
        static public final int passport_phone_number_length=2131623940;
        /**
         * The two toast timing fields hold 2131623941 and 2131623942. They are identifiers, not
         * durations in milliseconds. They are consecutive with passport_phone_number_length above,
         * and they share names with the toast animation entries in AnimTransition but not their
         * values.
         */
        static public final int passport_toast_enter_anim_time=2131623941;
        static public final int passport_toast_exit_anim_time=2131623942;
    };
	
}
