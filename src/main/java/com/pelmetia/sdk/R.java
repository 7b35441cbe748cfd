package com.pelmetia.sdk;

/**
 * 资源id索引
 */
public final class R {
	private R() {
	}

	public static final class anim {
		public static final int weltania_bottom_translate_alpha_in = 2130771968;
		public static final int weltania_bottom_translate_alpha_out = 2130771969;
		public static final int weltania_left_translate_alpha_in = 2130771970;
		public static final int weltania_left_translate_alpha_out = 2130771971;
		public static final int weltania_right_translate_alpha_in = 2130771972;
		public static final int weltania_right_translate_alpha_out = 2130771973;
		public static final int weltania_top_translate_alpha_in = 2130771974;
		public static final int weltania_top_translate_alpha_out = 2130771975;
	}

	public static final class array {
		public static final int xt_permissions_description_note = 2131427328;
		public static final int xt_rebate_apply_description = 2131427329;
	}

	public static final class attr {
		public static final int weltaniaLdMaxHeight = 2130837504;
		public static final int weltaniaLdMaxWidth = 2130837505;
		public static final int weltaniaLdMinHeight = 2130837506;
		public static final int weltaniaLdMinWidth = 2130837507;
		public static final int weltaniaLdTintColor = 2130837508;
	}

	public static final class color {
		public static final int sy_colors_d6d7d7 = 2130903047;
		public static final int sy_transparent = 2130903048;
		public static final int sy_white = 2130903049;

		private color() {
		}
	}

	public static final class dimen {
		public static final int weltania_font_10sp = 2130968576;
		public static final int weltania_font_12sp = 2130968577;
		public static final int weltania_font_14sp = 2130968578;
		public static final int weltania_font_16sp = 2130968579;
		public static final int weltania_font_18sp = 2130968580;
		public static final int weltania_font_20sp = 2130968581;
		public static final int weltania_space_12dp = 2130968582;
		public static final int weltania_space_16dp = 2130968583;
		public static final int weltania_space_1dp = 2130968584;
		public static final int weltania_space_4dp = 2130968585;
		public static final int weltania_space_8dp = 2130968586;
	}

	public static final class drawable {
		private drawable() {
		}

		public static final int sy_btn_back = 2131165193;
		public static final int sy_splash_landscape = 2131165194;
		public static final int sy_splash_portrait = 2131165195;

	}

	public static final class id {
		private id() {
		}

		public static final int sy_confirm_layout = 2131034121;
		public static final int sy_login_name = 2131034122;
		public static final int sy_login_pwd = 2131034123;
		public static final int sy_login_register = 2131034124;
		public static final int sy_login_submit = 2131034125;
		public static final int sy_pay_alipay = 2131034126;
		public static final int sy_pay_money = 2131034127;
		public static final int sy_pay_rl_back = 2131034128;
		public static final int sy_pay_submit = 2131034129;
		public static final int sy_pay_tv_title = 2131034130;
		public static final int sy_pay_web_view = 2131034131;
		public static final int sy_pay_wechat = 2131034132;
		public static final int sy_register_name = 2131034133;
		public static final int sy_register_pwd = 2131034134;
		public static final int sy_register_submit = 2131034135;
		public static final int sy_tv_confirm_cancel = 2131034136;
		public static final int sy_tv_confirm_submit = 2131034137;
		public static final int sy_tv_content = 2131034138;
		public static final int sy_tv_title = 2131034139;
	}

	public static final class layout {
		private layout() {
		}

		public static final int sy_activity_pay = 2131099650;
		public static final int sy_dialog_confirm = 2131099651;
		public static final int sy_dialog_login = 2131099652;
		public static final int sy_dialog_money = 2131099653;
		public static final int sy_dialog_register = 2131099654;
	}

	public static final class mipmap {
		public static final int app_icon = 2131230720;
		public static final int app_icon_round = 2131230721;
		public static final int ic_launcher_background = 2131230722;
		public static final int ic_launcher_foreground = 2131230723;
	}

	public static final class string {
		public static final int FreeformWindowOrientation_landscape = 2131296256;
		public static final int FreeformWindowOrientation_portrait = 2131296257;
		public static final int FreeformWindowSize_maximize = 2131296258;
		public static final int FreeformWindowSize_phone = 2131296259;
		public static final int FreeformWindowSize_tablet = 2131296260;
		public static final int app_name = 2131296261;

		public static final int weltania_account_hint = 2131296262;
		public static final int weltania_account_saved = 2131296263;
		public static final int weltania_analyze_failed = 2131296264;
		public static final int weltania_auto_failure = 2131296265;
		public static final int weltania_auto_welcome = 2131296266;
		public static final int weltania_bind_identify = 2131296267;
		public static final int weltania_bind_phone = 2131296268;
		public static final int weltania_bulletin_text = 2131296269;
		public static final int weltania_button_bind = 2131296270;
		public static final int weltania_button_submit = 2131296271;
		public static final int weltania_cancel_text = 2131296272;
		public static final int weltania_checknet_title = 2131296273;
		public static final int weltania_close_text = 2131296274;
		public static final int weltania_connect_error = 2131296275;
		public static final int weltania_connect_timeout = 2131296276;
		public static final int weltania_copy_success = 2131296277;
		public static final int weltania_detect_text = 2131296278;
		public static final int weltania_disconnect_error = 2131296279;
		public static final int weltania_enter_game = 2131296280;
		public static final int weltania_error_retry = 2131296281;
		public static final int weltania_error_text = 2131296282;
		public static final int weltania_error_unknown = 2131296283;
		public static final int weltania_exit_cancel = 2131296284;
		public static final int weltania_exit_define = 2131296285;
		public static final int weltania_exit_game = 2131296286;
		public static final int weltania_exit_message = 2131296287;
		public static final int weltania_find_password = 2131296288;
		public static final int weltania_game_crashed = 2131296289;
		public static final int weltania_identify_code = 2131296290;
		public static final int weltania_identify_desc = 2131296291;
		public static final int weltania_identify_name = 2131296292;
		public static final int weltania_input_account = 2131296293;
		public static final int weltania_input_phone = 2131296294;
		public static final int weltania_interrupted_io = 2131296295;
		public static final int weltania_loading_text = 2131296296;
		public static final int weltania_login_hint = 2131296297;
		public static final int weltania_login_protocol = 2131296298;
		public static final int weltania_login_submit = 2131296299;
		public static final int weltania_login_text = 2131296300;
		public static final int weltania_mi_disconnect = 2131296301;
		public static final int weltania_noroute_tohost = 2131296302;
		public static final int weltania_not_login = 2131296303;
		public static final int weltania_notice_text = 2131296304;
		public static final int weltania_order_create = 2131296305;
		public static final int weltania_params_empty = 2131296306;
		public static final int weltania_password_affirm = 2131296307;
		public static final int weltania_password_diff = 2131296308;
		public static final int weltania_password_forgot = 2131296309;
		public static final int weltania_password_hint = 2131296310;
		public static final int weltania_payment_title = 2131296311;
		public static final int weltania_phone_desc = 2131296312;
		public static final int weltania_protocol_agree = 2131296313;
		public static final int weltania_protocol_deny = 2131296314;
		public static final int weltania_protocol_notify = 2131296315;
		public static final int weltania_protocol_title = 2131296316;
		public static final int weltania_reg_account = 2131296317;
		public static final int weltania_reg_phone = 2131296318;
		public static final int weltania_reg_protocol = 2131296319;
		public static final int weltania_reg_quick = 2131296320;
		public static final int weltania_register_text = 2131296321;
		public static final int weltania_request_success = 2131296322;
		public static final int weltania_resend_code = 2131296323;
		public static final int weltania_response_error = 2131296324;
		public static final int weltania_retry_text = 2131296325;
		public static final int weltania_role_invalid = 2131296326;
		public static final int weltania_safety_code = 2131296327;
		public static final int weltania_sdk_name = 2131296328;
		public static final int weltania_send_code = 2131296329;
		public static final int weltania_socket_error = 2131296330;
		public static final int weltania_socket_timeout = 2131296331;
		public static final int weltania_ssl_error = 2131296332;
		public static final int weltania_ssl_handshake = 2131296333;
		public static final int weltania_ssl_protocol = 2131296334;
		public static final int weltania_submitting = 2131296335;
		public static final int weltania_switch_account = 2131296336;
		public static final int weltania_trumpet_add = 2131296337;
		public static final int weltania_trumpet_desc = 2131296338;
		public static final int weltania_trumpet_hint = 2131296339;
		public static final int weltania_trumpet_max = 2131296340;
		public static final int weltania_trumpet_submit = 2131296341;
		public static final int weltania_trumpet_valid = 2131296342;
		public static final int weltania_trumpets_empty = 2131296343;
		public static final int weltania_unknown_host = 2131296344;
		public static final int weltania_update_message = 2131296345;
		public static final int weltania_update_text = 2131296346;
		public static final int weltania_update_title = 2131296347;
		public static final int weltania_user_logout = 2131296348;
		public static final int weltania_warning_text = 2131296349;
		public static final int weltania_webview_error = 2131296350;
		public static final int game_view_content_description = 2131296351;
		public static final int spermission_cancel = 2131296352;
		public static final int spermission_ok = 2131296353;
		public static final int spermission_tips = 2131296354;
	}

	public static final class style {
		private style() {
		}

		public static final int SYCustomDialog = 2131361793;
		public static final int SYCustomWhiteDialog = 2131361794;
	}

	public static final class xml {
		public static final int network_security_config = 2131492865;
		public static final int provider_paths = 2131492864;
	}
}
