package com.cyvalix.mobile.fc_dashboard;

public final class R {
    private R() {
    }

    public static final class color {
        public static int line_gray = 0x7f05010d;
        public static int selection_bg = 0x7f0503ff;
        public static int tale_green = 0x7f050418;
        public static int tale_light_green = 0x7f050419;

        private color() {
        }
    }

    public static final class drawable {
        public static int add_group = 0x7f0700cb;
        public static int dashboard_icon = 0x7f070136;
        public static int first_selected_cell = 0x7f070151;
        public static int folder_icon = 0x7f070153;
        public static int illustration_icon = 0x7f070310;
        public static int last_selected_cell = 0x7f070326;
        public static int outline_action_flash = 0x7f070397;
        public static int selection_border = 0x7f0703e0;
        public static int spinner_border = 0x7f0703ee;
        public static int switch_border = 0x7f070400;

        private drawable() {
        }
    }

    public static final class id {
        public static int amPmSpinner = 0x7f0900b2;
        public static int appbar = 0x7f0900d1;
        public static int apply_btn = 0x7f0900d3;
        public static int back_btn = 0x7f09013b;
        public static int banner = 0x7f09013d;
        public static int button_layout = 0x7f0901bd;
        public static int cancel_button = 0x7f0901de;
        public static int cardView = 0x7f0901ed;
        public static int card_name = 0x7f0901f0;
        public static int card_name2 = 0x7f0901f1;
        public static int card_name3 = 0x7f0901f2;
        public static int card_name4 = 0x7f0901f3;
        public static int cbLabel = 0x7f090203;
        public static int cbLabel_single = 0x7f090204;
        public static int childIcon = 0x7f09021d;
        public static int child_layout = 0x7f09021f;
        public static int child_tv = 0x7f090220;
        public static int compose_view = 0x7f090282;
        public static int content_rv = 0x7f09029f;
        public static int current_card = 0x7f0902e4;
        public static int current_time_period = 0x7f0902e5;
        public static int current_value = 0x7f0902e6;
        public static int current_value_percent = 0x7f0902e7;
        public static int dashboard_calender_shimmer = 0x7f0902fe;
        public static int dashboard_card_shimmer = 0x7f0902ff;
        public static int dashboard_card_view = 0x7f090300;
        public static int dashboard_cart_shimmer = 0x7f090301;
        public static int dashboard_folder_name = 0x7f090302;
        public static int date_spinner = 0x7f09031c;
        public static int date_tv = 0x7f09031f;
        public static int day_grid_view = 0x7f090327;
        public static int dragDown = 0x7f090393;
        public static int drop_down = 0x7f09039b;
        public static int end_card = 0x7f0903d7;
        public static int end_date_tv = 0x7f0903d9;
        public static int end_label_tv = 0x7f0903da;
        public static int end_range = 0x7f0903dc;
        public static int error_msg = 0x7f0903f6;
        public static int expandable_list_view = 0x7f090427;
        public static int fc_lookup_view = 0x7f09045b;
        public static int filter_title = 0x7f090496;
        public static int filter_value = 0x7f090497;
        public static int groupIcon = 0x7f09052d;
        public static int hourSpinner = 0x7f090554;
        public static int item_layout = 0x7f0905f3;
        public static int leftGroupIcon = 0x7f090681;
        public static int line = 0x7f090688;
        public static int listGroup = 0x7f090696;
        public static int list_search_lookUp = 0x7f0906a4;
        public static int lookup_title = 0x7f0906df;
        public static int lookup_toolbar = 0x7f0906e0;
        public static int minuteSpinner = 0x7f09072d;
        public static int months_grid_view = 0x7f090747;
        public static int next_btn = 0x7f0907a8;
        public static int next_item_iv = 0x7f0907a9;
        public static int parent_banner = 0x7f090836;
        public static int parent_layout = 0x7f090839;
        public static int pb_lookUp = 0x7f090865;
        public static int percentage_tag_layout = 0x7f090877;
        public static int percentage_tag_view = 0x7f090878;
        public static int pickList_id = 0x7f090885;
        public static int pickList_name = 0x7f090886;
        public static int prev_btn = 0x7f0908ac;
        public static int prev_item_iv = 0x7f0908ad;
        public static int previous_card = 0x7f0908b0;
        public static int previous_time_period = 0x7f0908b1;
        public static int previous_value = 0x7f0908b2;
        public static int progressBar = 0x7f0908ce;
        public static int quick_action_iv = 0x7f0908f9;
        public static int range_slider = 0x7f09090b;
        public static int rel1 = 0x7f09094d;
        public static int relative_lookup = 0x7f090951;
        public static int rv_lookUp = 0x7f0909ec;
        public static int search_icon = 0x7f090a20;
        public static int selected_item_ll = 0x7f090a50;
        public static int spinner_tv = 0x7f090ae5;
        public static int sr_lookUp = 0x7f090b00;
        public static int start_card = 0x7f090b1d;
        public static int start_date_tv = 0x7f090b1e;
        public static int start_label_tv = 0x7f090b1f;
        public static int start_range = 0x7f090b20;
        public static int tabLayout = 0x7f090b6b;
        public static int tab_item = 0x7f090b70;
        public static int time_line_title = 0x7f090bed;
        public static int title = 0x7f090c06;
        public static int title_tv = 0x7f090c13;
        public static int toggle_btn = 0x7f090c22;
        public static int top_layout = 0x7f090c3f;
        public static int top_ll = 0x7f090c41;
        public static int tv_lookUp = 0x7f090dbe;
        public static int webView = 0x7f090e64;
        public static int week_grid_view = 0x7f090e70;

        private id() {
        }
    }

    public static final class layout {
        public static int dashboard_lookup_item = 0x7f0c009c;
        public static int layout_calendar_swipe = 0x7f0c0168;
        public static int layout_dashboard_card_view = 0x7f0c0189;
        public static int layout_dashboard_card_view_shimmer = 0x7f0c018a;
        public static int layout_dashboard_chart_shimmer = 0x7f0c018b;
        public static int layout_dashboard_chart_view = 0x7f0c018c;
        public static int layout_dashboard_filter_sheet = 0x7f0c018d;
        public static int layout_dashboard_folder_sheet = 0x7f0c018e;
        public static int layout_dashboard_folder_view = 0x7f0c018f;
        public static int layout_dashboard_lookup_view = 0x7f0c0190;
        public static int layout_dashboard_single_card_view = 0x7f0c0191;
        public static int layout_dashboard_tab_sheet = 0x7f0c0192;
        public static int layout_dashboard_tab_view = 0x7f0c0193;
        public static int layout_dashboard_time_line_view = 0x7f0c0194;
        public static int layout_dashboard_view = 0x7f0c0195;
        public static int layout_dashboard_web_view = 0x7f0c0196;
        public static int layout_date_selection = 0x7f0c0199;
        public static int layout_day_cell = 0x7f0c019b;
        public static int layout_day_grid = 0x7f0c019c;
        public static int layout_day_grid_shimmer = 0x7f0c019d;
        public static int layout_expandable_list = 0x7f0c01ae;
        public static int layout_lookup_activity = 0x7f0c01e6;
        public static int layout_main_dashboard_view = 0x7f0c01ea;
        public static int layout_month_cell = 0x7f0c01f4;
        public static int layout_month_grid = 0x7f0c01f5;
        public static int layout_quick_action_sheet = 0x7f0c0215;
        public static int layout_range_slider = 0x7f0c021d;
        public static int layout_spinner_item = 0x7f0c0244;
        public static int layout_tab_item = 0x7f0c0255;
        public static int layout_time_filter = 0x7f0c0272;
        public static int layout_time_line_switch = 0x7f0c0273;
        public static int layout_user_lookup_filter_shimmer = 0x7f0c0288;
        public static int layout_user_lookup_filter_view = 0x7f0c0289;
        public static int layout_week_filter = 0x7f0c0290;
        public static int layout_week_grid = 0x7f0c0291;
        public static int list_group = 0x7f0c02ac;
        public static int quick_action_item = 0x7f0c034c;

        private layout() {
        }
    }

    public static final class string {
        public static int dashboard_folder = 0x7f120118;
        public static int empty_dashboard = 0x7f120163;
        public static int empty_dashboard_folder = 0x7f120164;
        public static int filter_with_date_of_month_s = 0x7f1201af;
        public static int filter_with_hour_of_day_s = 0x7f1201b0;
        public static int last_15_days = 0x7f120220;
        public static int last_2_days = 0x7f120221;
        public static int last_2_months = 0x7f120222;
        public static int last_2_weeks = 0x7f120223;
        public static int last_30_days = 0x7f120224;
        public static int last_4_months = 0x7f120225;
        public static int last_4_weeks = 0x7f120226;
        public static int last_7_days = 0x7f120227;
        public static int last_8_weeks = 0x7f120228;
        public static int last_month = 0x7f12022b;
        public static int last_quarter = 0x7f12022c;
        public static int last_week = 0x7f12022f;
        public static int last_year = 0x7f120230;
        public static int more_in_day = 0x7f1202a9;
        public static int more_in_month = 0x7f1202aa;
        public static int more_in_week = 0x7f1202ab;
        public static int tab_selection = 0x7f1204a5;
        public static int this_group_looks_empty = 0x7f1204c0;
        public static int this_month = 0x7f1204c1;
        public static int this_month_until_now = 0x7f1204c3;
        public static int this_quarter = 0x7f1204c4;
        public static int this_week = 0x7f1204c5;
        public static int this_week_until_now = 0x7f1204c6;
        public static int this_year = 0x7f1204c7;
        public static int this_year_upto_now = 0x7f1204c8;
        public static int timeline = 0x7f1204cd;
        public static int today = 0x7f1204d8;
        public static int today_upto_now = 0x7f1204d9;
        public static int yesterday = 0x7f12052d;

        private string() {
        }
    }

    public static final class style {
        public static int CustomCheckbox = 0x7f130130;
        public static int CustomTextAppearanceTab = 0x7f130135;
        public static int DashboardSwitch = 0x7f130136;
        public static int DashboardTheme = 0x7f130137;
        public static int MaterialAppTheme = 0x7f130159;
        public static int MaterialAppTheme_NoActionBar = 0x7f13015a;
        public static int SpinnerStyle = 0x7f1301bc;
        public static int Widget_Theme_CyvalixPortal_MyView = 0x7f130496;
        public static int dashboard_card_style = 0x7f1304ca;
        public static int default_tab = 0x7f1304d1;
        public static int fc_bottom_sheet = 0x7f1304da;
        public static int fc_bottom_sheet_style = 0x7f1304db;
        public static int lookupDataStyle = 0x7f1304fb;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] DashboardFolderView = {};
        public static int[] DashboardView = {};
        public static int[] DateSelectionView = {};
        public static int[] FcLookupView = {};
        public static int[] QuickActionView = {};
        public static int[] RangeSliderView = {};
        public static int[] TimeFilterView = {};
        public static int[] UserLookupFilterView = {};

        private styleable() {
        }
    }
}
