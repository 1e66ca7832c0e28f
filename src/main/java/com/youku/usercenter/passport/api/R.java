package com.youku.usercenter.passport.api;

public final class R {
	public static final class color {
		public static final int alibc_transparent=0x7f0c0007;
	}
	public static final class dimen {
		/** 10pt
	申请 RES COMMON  TEXT SIZE：

	星空收回云盘选中标题、启播提示、对话框标题、正文、注册登录输入内容
	启播提示、小标题、相关操作信息输入 
         */
		public static final int ali_auth_space_10=0x7f09007f;
		/** 160pt
	昵称、底部背景间距
         */
		public static final int ali_auth_space_160=0x7f090080;
		/** 20pt
	图片边界宽度20pt
         */
		public static final int ali_auth_space_20=0x7f090081;
		/** 300pt
	依据最小宽度计算，居中,靠中无要求，位置尽量不动
	宫格最大宽度320pt*709pt
         */
		public static final int ali_auth_space_300=0x7f090082;
		/** 标题栏零点基准，142pt
         */
		public static final int ali_auth_titlebar_height=0x7f090083;
	}
	public static final class raw {
		/** 资在打包时防止因LOG关闭候删除 
	 */
		public static final int keep=0x7f070002;
	}
	public static final class id {
		/** 二维码
         */
		public static final int ali_auth_qrview=0x7f0d0082;
		/** 二维码扫码页面
         */
		public static final int ali_auth_webview=0x7f0d0083;
		/** 主显示区，默认背景色
         */
		public static final int aliuser_auth_content=0x7f0d009f;
		/** 授权页面
         */
		public static final int aliauth_webview=0x7f0d00a0;
		/** 整体容器
         */
		public static final int aliauth_bind_container=0x7f0d00a1;
		/** 绑定提示语
         */
		public static final int aliauth_bind_hint_tv=0x7f0d00a2;
		/** 头像
         */
		public static final int aliauth_bind_avatar_iv=0x7f0d00a3;
		/** 昵称
         */
		public static final int aliauth_bind_nickname_tv=0x7f0d00a4;
		/** 自定义按钮
         */
		public static final int aliauth_bind_btn=0x7f0d00a5;
		/** 勾选协议框(checkbox + 协议url)
         */
		public static final int aliauth_bind_protocol_tip=0x7f0d00a6;
		public static final int com_taobao_nb_sdk_webview_click=0x7f0d0004;
		/** 授权loading
         */
		public static final int com_alibc_auth_progressbar=0x7f0d00b9;
		/** 交易授权的头部
         */
		public static final int open_auth_rl=0x7f0d00b3;
		/** 交易授权的取消按键
         */
		public static final int open_auth_btn_close=0x7f0d00b4;
		/** 交易授权标题
         */
		public static final int open_auth_title=0x7f0d00b5;
		/** 交易授权授权人的信息
         */
		public static final int open_auth_desc=0x7f0d00b6;
		/** 交易授权的授权按键
         */
		public static final int open_auth_btn_grant=0x7f0d00b7;
		/** 交易授权的非授权按键
         */
		public static final int open_auth_btn_cancel=0x7f0d00b8;
		/** 标题栏
         */
		public static final int com_taobao_tae_sdk_web_view_title_bar=0x7f0d00a7;
		/** 
	页面标题-->
         */
		public static final int com_taobao_tae_sdk_web_view_title_bar_title=0x7f0d00a9;
		/** 
	更者[前进、后退]按钮  -->
         */
		public static final int com_taobao_tae_sdk_web_view_title_bar_back_button=0x7f0d00a8;
		/** 
	关闭按钮-->
         */
		public static final int com_taobao_tae_sdk_web_view_title_bar_close_button=0x7f0d00aa;
		/** 
	标题栏-->
         */
		public static final int com_taobao_nb_sdk_web_view_title_bar=0x7f0d00ba;
		/** 
	页面标题-->
         */
		public static final int com_taobao_nb_sdk_web_view_title_bar_title=0x7f0d00bc;
		/** 
	更者[前进、后退]按钮  -->
         */
		public static final int com_taobao_nb_sdk_web_view_title_bar_back_button=0x7f0d00bb;
		/** 
	关闭按钮-->
         */
		public static final int com_taobao_nb_sdk_web_view_title_bar_close_button=0x7f0d00bd;
	}
	public static final class drawable {
		/** 按钮统一图
         */
		public static final int aliuser_btn_main_bg=0x7f020064;
		/** 默认图
         */
		public static final int aliuser_place_holder=0x7f020065;
		public static final int com_alibaba_bc_auth_cancle_btn=0x7f02006c;
		public static final int com_alibaba_bc_auth_ll_bg=0x7f02006d;
		public static final int com_alibaba_bc_auth_success_btn=0x7f02006e;
		public static final int com_alibc_trade_auth_close=0x7f02006f;
		/** 
	标题栏返回图标
         */
		public static final int com_taobao_nb_sdk_web_view_title_bar_back=0x7f020070;
		/** 
	标题栏关闭图标
         */
		public static final int com_taobao_nb_sdk_web_view_title_bar_close=0x7f020071;
		/** 
	标题栏返回图标
         */
		public static final int com_taobao_tae_sdk_web_view_title_bar_back=0x7f020072;
		/** 
	标题栏关闭图标
         */
		public static final int com_taobao_tae_sdk_web_view_title_bar_close=0x7f020073;
	}
	public static final class layout {
		public static final int ali_auth_qrview=0x7f04001b;
		/** 授权页
         */
		public static final int aliauth_activity_auth=0x7f040021;
		/** 显式授权页
         */
		public static final int aliauth_agreement_page=0x7f040022;
		/** 隐式绑定页
         */
		public static final int aliauth_bind_page=0x7f040023;
		/** 标题栏
         */
		public static final int aliuser_title_bar=0x7f040024;
		/** 交易授权页面
         */
		public static final int com_alibc_auth_actiivty=0x7f040026;
		/** 
	Web页面-->
         */
		public static final int com_taobao_nb_sdk_web_view_activity=0x7f040027;
		/** 
	标题栏-->
         */
		public static final int com_taobao_nb_sdk_web_view_title_bar=0x7f040028;
	}
	public static final class style {
		/**  QR Style 
         */
		public static final int ali_auth_qr_activity_style=0x7f0a0172;
		/** 交易授权的对话框
         */
		public static final int alibc_auth_dialog=0x7f0a0173;
	}
	public static final class string {
		/** 显式授权 - 授权
         */
		public static final int aliauth_auth=0x7f080052;
		/** 隐式绑定 - 绑定
         */
		public static final int aliauth_bind=0x7f080053;
		/** 隐式绑定 - 绑定协议
         */
		public static final int aliauth_bind_protocal=0x7f080054;
		/** 隐式绑定 - 确定绑定
         */
		public static final int aliauth_confirm_bind=0x7f080055;
		/**  提示信息 
         */
		public static final int aliauth_hint_info=0x7f080056;
		/**  ALI_10008  
         */
		public static final int alisdk_message_10008_action=0x7f080057;
		public static final int alisdk_message_10008_message=0x7f080058;
		public static final int alisdk_message_10008_name=0x7f080059;
		public static final int alisdk_message_10008_type=0x7f08005a;
		/**  ALI_10009  
         */
		public static final int alisdk_message_10009_action=0x7f08005b;
		public static final int alisdk_message_10009_message=0x7f08005c;
		public static final int alisdk_message_10009_name=0x7f08005d;
		public static final int alisdk_message_10009_type=0x7f08005e;
		/**  ALI_14  
         */
		public static final int alisdk_message_14_message=0x7f08005f;
		/**  ALI_17  
         */
		public static final int alisdk_message_17_action=0x7f080060;
		public static final int alisdk_message_17_message=0x7f080061;
		public static final int alisdk_message_17_name=0x7f080062;
		public static final int alisdk_message_17_type=0x7f080063;
		/**  ALI_801  
         */
		public static final int alisdk_message_801_action=0x7f080064;
		public static final int alisdk_message_801_message=0x7f080065;
		public static final int alisdk_message_801_name=0x7f080066;
		public static final int alisdk_message_801_type=0x7f080067;
		/**  ALI_802  
         */
		public static final int alisdk_message_802_action=0x7f080068;
		public static final int alisdk_message_802_message=0x7f080069;
		public static final int alisdk_message_802_name=0x7f08006a;
		public static final int alisdk_message_802_type=0x7f08006b;
		/**  ALI_803  
         */
		public static final int alisdk_message_803_action=0x7f08006c;
		public static final int alisdk_message_803_message=0x7f08006d;
		public static final int alisdk_message_803_name=0x7f08006e;
		public static final int alisdk_message_803_type=0x7f08006f;
		/**  ALI_804  
         */
		public static final int alisdk_message_804_action=0x7f080070;
		public static final int alisdk_message_804_message=0x7f080071;
		public static final int alisdk_message_804_name=0x7f080072;
		public static final int alisdk_message_804_type=0x7f080073;
		/**  ALI_805  
         */
		public static final int alisdk_message_805_action=0x7f080074;
		public static final int alisdk_message_805_message=0x7f080075;
		public static final int alisdk_message_805_name=0x7f080076;
		public static final int alisdk_message_805_type=0x7f080077;
		/**  ALI_806  
         */
		public static final int alisdk_message_806_action=0x7f080078;
		public static final int alisdk_message_806_message=0x7f080079;
		public static final int alisdk_message_806_name=0x7f08007a;
		public static final int alisdk_message_806_type=0x7f08007b;
		/**  ALI_807  
         */
		public static final int alisdk_message_807_action=0x7f08007c;
		public static final int alisdk_message_807_message=0x7f08007d;
		public static final int alisdk_message_807_name=0x7f08007e;
		public static final int alisdk_message_807_type=0x7f08007f;
		/**  ALI_808  
         */
		public static final int alisdk_message_808_action=0x7f080080;
		public static final int alisdk_message_808_message=0x7f080081;
		public static final int alisdk_message_808_name=0x7f080082;
		public static final int alisdk_message_808_type=0x7f080083;
		public static final int alisdk_message_809_message=0x7f080084;
		public static final int aliusersdk_api_unauthorized=0x7f080085;
		public static final int aliusersdk_network_error=0x7f080086;
		public static final int aliusersdk_session_error=0x7f080087;
		public static final int app_name=0x7f080088;
		public static final int com_taobao_nb_sdk_loading_progress_message=0x7f0800af;
		public static final int com_taobao_tae_sdk_alert_message=0x7f0800b0;
		public static final int com_taobao_tae_sdk_authorize_title=0x7f0800b1;
		public static final int com_taobao_tae_sdk_bind_title=0x7f0800b2;
		public static final int com_taobao_tae_sdk_confirm=0x7f0800b3;
		public static final int com_taobao_tae_sdk_confirm_cancel=0x7f0800b4;
		public static final int com_taobao_tae_sdk_loading_progress_message=0x7f0800b5;
		public static final int com_taobao_tae_sdk_logout_fail_message=0x7f0800b6;
		public static final int com_taobao_tae_sdk_network_not_available_message=0x7f0800b7;
		public static final int com_taobao_tae_sdk_ssl_error_info=0x7f0800b8;
		public static final int com_taobao_tae_sdk_ssl_error_title=0x7f0800b9;
		public static final int com_taobao_tae_sdk_system_exception=0x7f0800ba;
		/** Used for initCallback
	    Title: Initialize Success 
         */
		public static final int init_success=0x7f0800fa;
		/** Used for AUTH_SDK
         */
		public static final int auth_sdk_message_10003_action=0x7f080089;
		public static final int auth_sdk_message_10003_message=0x7f08008a;
		public static final int auth_sdk_message_10003_name=0x7f08008b;
		public static final int auth_sdk_message_10003_type=0x7f08008c;
		/**  AUTH_10004  
         */
		public static final int auth_sdk_message_10004_action=0x7f08008d;
		public static final int auth_sdk_message_10004_message=0x7f08008e;
		public static final int auth_sdk_message_10004_name=0x7f08008f;
		public static final int auth_sdk_message_10004_type=0x7f080090;
		/**  AUTH_10005  
         */
		public static final int auth_sdk_message_10005_action=0x7f080091;
		public static final int auth_sdk_message_10005_message=0x7f080092;
		public static final int auth_sdk_message_10005_name=0x7f080093;
		public static final int auth_sdk_message_10005_type=0x7f080094;
		/**  AUTH_10010  
         */
		public static final int auth_sdk_message_10010_action=0x7f080095;
		public static final int auth_sdk_message_10010_message=0x7f080096;
		public static final int auth_sdk_message_10010_name=0x7f080097;
		public static final int auth_sdk_message_10010_type=0x7f080098;
		/**  AUTH_10015  
         */
		public static final int auth_sdk_message_10015_action=0x7f080099;
		public static final int auth_sdk_message_10015_message=0x7f08009a;
		public static final int auth_sdk_message_10015_name=0x7f08009b;
		public static final int auth_sdk_message_10015_type=0x7f08009c;
		/**  AUTH_10101  
         */
		public static final int auth_sdk_message_10101_action=0x7f08009d;
		public static final int auth_sdk_message_10101_message=0x7f08009e;
		public static final int auth_sdk_message_10101_name=0x7f08009f;
		public static final int auth_sdk_message_10101_type=0x7f0800a0;
		/**  AUTH_15  
         */
		public static final int auth_sdk_message_15_action=0x7f0800a1;
		public static final int auth_sdk_message_15_message=0x7f0800a2;
		public static final int auth_sdk_message_15_name=0x7f0800a3;
		public static final int auth_sdk_message_15_type=0x7f0800a4;
	}
}
