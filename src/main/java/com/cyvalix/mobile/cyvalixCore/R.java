package com.cyvalix.mobile.cyvalixCore;

/**
 * The Class R.
 */
public final class R {
	private R() {}

	
	/**
	 * The Class color.
	 */
	public static final class color {

		public static int alarm = 2131034144;

		public static int alert_pink = 2131034146;

		public static int black = 2131034167;

		public static int colorPrimary = 2131034218;

		public static int divider_search = 2131034313;

		public static int e_mail = 2131034314;

		public static int greenyblue = 2131034346;

		public static int line_gray = 2131034381;

		public static int pink = 2131035066;

		public static int schedule = 2131035126;

		public static int web_request = 2131035226;

		public static int white = 2131035229;

		private color() {}

	}

	
	/**
	 * The Class drawable.
	 */
	public static final class drawable {

		public static int button_ripple = 2131165431;

		public static int calendar_selected_bg = 2131165433;

		public static int calendar_unselected_bg = 2131165436;

		public static int esigma_prod = 2131165519;

		public static int ic__403_error = 2131165549;

		public static int ic_alarm_clock = 2131165555;

		public static int ic_cyvalix_prod_logo1 = 2131165729;

		public static int ic_shedule_wo = 2131165872;

		public static int ic_speech_bubble = 2131165882;

		public static int ic_video_call = 2131165924;

		public static int priority_tag = 2131166131;

		public static int rounded_corner_view = 2131166156;

		public static int rounded_corner_view_green = 2131166157;

		public static int rounded_corner_view_radius_6 = 2131166158;

		private drawable() {}

	}

	
	/**
	 * The Class font.
	 */
	public static final class font {

		public static int proxima_nova_bold = 2131230720;

		public static int proxima_nova_light = 2131230721;

		public static int proxima_nova_regular = 2131230723;

		public static int proxima_nova_semibold = 2131230724;

		private font() {}

	}

	
	/**
	 * The Class id.
	 */
	public static final class id {

		public static int logout = 2131298003;

		public static int pbDownload = 2131298388;

		public static int scanner_view = 2131298825;

		public static int toolbar = 2131299369;

		public static int tvCancel = 2131299475;

		public static int tvDialogMessage = 2131299514;

		public static int tvDialogTitle = 2131299515;

		private id() {}

	}

	
	/**
	 * The Class layout.
	 */
	public static final class layout {

		public static int activity_scanner = 2131492935;

		public static int layout_download_dialog = 2131493287;

		private layout() {}

	}

	
	/**
	 * The Class menu.
	 */
	public static final class menu {

		public static int logout_menu = 2131623938;

		private menu() {}

	}

	
	/**
	 * The Class string.
	 */
	public static final class string {

		public static int allow = 2131886170;

		public static int app_location_permission_msg = 2131886176;

		public static int app_update = 2131886179;

		public static int cancel = 2131886252;

		public static int cancelMsg = 2131886253;

		public static int click_back_exit = 2131886279;

		public static int company_name = 2131886312;

		public static int continue_login = 2131886329;

		public static int copyright_year = 2131886333;

		public static int deniedMsg = 2131886396;

		public static int download_started = 2131886415;

		public static int download_success = 2131886416;

		public static int download_unsuccess = 2131886417;

		public static int error_msg = 2131886474;

		public static int go_to_settings = 2131886532;

		public static int internal_server_error = 2131886594;

		public static int invalid_form = 2131886599;

		public static int item_downloaded = 2131886617;

		public static int location_permission_msg = 2131886653;

		public static int login_to_your_account = 2131886665;

		public static int manualSettingMsg = 2131886690;

		public static int manual_toast_msg = 2131886692;

		public static int network_available = 2131886836;

		public static int no_app_found = 2131886850;

		public static int no_data = 2131886861;

		public static int no_layout_configured = 2131886877;

		public static int no_network = 2131886883;

		public static int ok = 2131886936;

		public static int permission_denied = 2131886969;

		public static int permission_granted_msg = 2131886970;

		public static int permission_title = 2131886972;

		public static int qfm_notes = 2131887037;

		public static int regular_app_update_message = 2131887070;

		public static int request_permission = 2131887103;

		public static int request_permission_titel = 2131887104;

		public static int scan = 2131887133;

		public static int session_expired = 2131887179;

		public static int session_expired_message = 2131887180;

		public static int share_file = 2131887186;

		public static int signin = 2131887196;

		public static int skip = 2131887204;

		public static int switch_accounts = 2131887256;

		public static int unauthorized = 2131887340;

		public static int update_app = 2131887353;

		public static int update_required_message = 2131887358;

		public static int update_required_title = 2131887359;

		private string() {}

	}

	
	/**
	 * The Class style.
	 */
	public static final class style {

		public static int MaterialAppTheme = 2131951961;

		public static int MaterialAppTheme_NoActionBar = 2131951962;

		public static int customAlertTheme = 2131952840;

		public static int toolBarTextAperance = 2131952993;

		private style() {}

	}

	
	/**
	 * The Class xml.
	 */
	public static final class xml {

		public static int file_paths = 2132082689;

		public static int global_tracker = 2132082691;

		private xml() {}

	}
}
