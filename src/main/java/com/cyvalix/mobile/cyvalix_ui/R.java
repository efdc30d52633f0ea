package com.cyvalix.mobile.cyvalix_ui;

/**
 * @suppress
 */
public final class R {
    private R() {}

    /**
     * @suppress
     */
    public static final class anim {
        /**
         * @suppress
         */
        public static int slide_in_from_right = 2130772015;
        /**
         * @suppress
         */
        public static int slide_out_to_right = 2130772016;

        private anim() {}
    }

    /**
     * @suppress
     */
    public static final class attr {
        /**
         * @suppress
         */
        public static int fqaavMessage = 2130903657;
        /**
         * @suppress
         */
        public static int fqaavShowLoader = 2130903658;
        /**
         * @suppress
         */
        public static int removeIcon = 2130904226;
        /**
         * @suppress
         */
        public static int trimLength = 2130904554;

        private attr() {}
    }

    /**
     * @suppress
     */
    public static final class color {
        /**
         * @suppress
         */
        public static int absent_background_color = 2131034139;
        /**
         * @suppress
         */
        public static int absent_text_color = 2131034140;
        /**
         * @suppress
         */
        public static int background = 2131034160;
        /**
         * @suppress
         */
        public static int black = 2131034167;
        /**
         * @suppress
         */
        public static int blue_shade = 2131034183;
        /**
         * @suppress
         */
        public static int calendar_blue_clr = 2131034201;
        /**
         * @suppress
         */
        public static int chip_default_bg = 2131034211;
        /**
         * @suppress
         */
        public static int chip_selected_bg_color = 2131034212;
        /**
         * @suppress
         */
        public static int chip_selected_stroke_color = 2131034213;
        /**
         * @suppress
         */
        public static int chip_stroke_color = 2131034214;
        /**
         * @suppress
         */
        public static int colorAccent = 2131034217;
        /**
         * @suppress
         */
        public static int colorPrimary = 2131034218;
        /**
         * @suppress
         */
        public static int colorPrimaryDark = 2131034219;
        /**
         * @suppress
         */
        public static int current_day_color = 2131034238;
        /**
         * @suppress
         */
        public static int current_month_bg = 2131034239;
        /**
         * @suppress
         */
        public static int darkBlue = 2131034250;
        /**
         * @suppress
         */
        public static int dark_blue = 2131034252;
        /**
         * @suppress
         */
        public static int defaultFieldColor = 2131034257;
        /**
         * @suppress
         */
        public static int disableColor = 2131034304;
        /**
         * @suppress
         */
        public static int disableLabel = 2131034305;
        /**
         * @suppress
         */
        public static int divider_attendance_week = 2131034308;
        /**
         * @suppress
         */
        public static int errorMsgRed = 2131034315;
        /**
         * @suppress
         */
        public static int faded_gray = 2131034320;
        /**
         * @suppress
         */
        public static int form_bg = 2131034328;
        /**
         * @suppress
         */
        public static int greenyblue = 2131034346;
        /**
         * @suppress
         */
        public static int half_transparent = 2131034347;
        /**
         * @suppress
         */
        public static int hintProfile = 2131034350;
        /**
         * @suppress
         */
        public static int holiday_background_color = 2131034351;
        /**
         * @suppress
         */
        public static int holiday_text_color = 2131034352;
        /**
         * @suppress
         */
        public static int line_divider = 2131034380;
        /**
         * @suppress
         */
        public static int line_gray = 2131034381;
        /**
         * @suppress
         */
        public static int list_bg = 2131034384;
        /**
         * @suppress
         */
        public static int mandatory = 2131034801;
        /**
         * @suppress
         */
        public static int metrics_bg = 2131034965;
        /**
         * @suppress
         */
        public static int metrics_stroke = 2131034966;
        /**
         * @suppress
         */
        public static int more_qa = 2131034967;
        /**
         * @suppress
         */
        public static int optional = 2131035051;
        /**
         * @suppress
         */
        public static int overviewSubjectColor = 2131035065;
        /**
         * @suppress
         */
        public static int red = 2131035106;
        /**
         * @suppress
         */
        public static int section_divider = 2131035132;
        /**
         * @suppress
         */
        public static int selected_calendar_bg = 2131035133;
        /**
         * @suppress
         */
        public static int selection_color = 2131035136;
        /**
         * @suppress
         */
        public static int skyBlue = 2131035142;
        /**
         * @suppress
         */
        public static int sub_form_divider = 2131035144;
        /**
         * @suppress
         */
        public static int sub_form_item = 2131035145;
        /**
         * @suppress
         */
        public static int tabTextColor = 2131035157;
        /**
         * @suppress
         */
        public static int task_input_heading = 2131035166;
        /**
         * @suppress
         */
        public static int text_black_shade = 2131035187;
        /**
         * @suppress
         */
        public static int text_hint_color = 2131035189;
        /**
         * @suppress
         */
        public static int text_white = 2131035190;
        /**
         * @suppress
         */
        public static int timeBg = 2131035191;
        /**
         * @suppress
         */
        public static int timeBtnColor = 2131035192;
        /**
         * @suppress
         */
        public static int timeCardLblColor = 2131035193;
        /**
         * @suppress
         */
        public static int titleTextColor = 2131035196;
        /**
         * @suppress
         */
        public static int today_background = 2131035197;
        /**
         * @suppress
         */
        public static int transparent = 2131035200;
        /**
         * @suppress
         */
        public static int txtProfile = 2131035203;
        /**
         * @suppress
         */
        public static int txt_grey = 2131035204;
        /**
         * @suppress
         */
        public static int week_day = 2131035227;
        /**
         * @suppress
         */
        public static int week_off_background_color = 2131035228;
        /**
         * @suppress
         */
        public static int white = 2131035229;
        /**
         * @suppress
         */
        public static int windowsBlue = 2131035230;
        /**
         * @suppress
         */
        public static int working_hrs_background_color = 2131035231;
        /**
         * @suppress
         */
        public static int working_hrs_text_color = 2131035232;

        private color() {}
    }

    /**
     * @suppress
     */
    public static final class dimen {
        /**
         * @suppress
         */
        public static int dp_0 = 2131099795;
        /**
         * @suppress
         */
        public static int dp_1 = 2131099796;
        /**
         * @suppress
         */
        public static int dp_10 = 2131099797;
        /**
         * @suppress
         */
        public static int dp_12 = 2131099800;
        /**
         * @suppress
         */
        public static int dp_14 = 2131099801;
        /**
         * @suppress
         */
        public static int dp_16 = 2131099804;
        /**
         * @suppress
         */
        public static int dp_18 = 2131099807;
        /**
         * @suppress
         */
        public static int dp_2 = 2131099809;
        /**
         * @suppress
         */
        public static int dp_20 = 2131099810;
        /**
         * @suppress
         */
        public static int dp_22 = 2131099812;
        /**
         * @suppress
         */
        public static int dp_24 = 2131099813;
        /**
         * @suppress
         */
        public static int dp_26 = 2131099815;
        /**
         * @suppress
         */
        public static int dp_28 = 2131099817;
        /**
         * @suppress
         */
        public static int dp_2_5 = 2131099818;
        /**
         * @suppress
         */
        public static int dp_30 = 2131099819;
        /**
         * @suppress
         */
        public static int dp_32 = 2131099820;
        /**
         * @suppress
         */
        public static int dp_34 = 2131099821;
        /**
         * @suppress
         */
        public static int dp_36 = 2131099822;
        /**
         * @suppress
         */
        public static int dp_38 = 2131099823;
        /**
         * @suppress
         */
        public static int dp_4 = 2131099824;
        /**
         * @suppress
         */
        public static int dp_40 = 2131099825;
        /**
         * @suppress
         */
        public static int dp_42 = 2131099826;
        /**
         * @suppress
         */
        public static int dp_44 = 2131099827;
        /**
         * @suppress
         */
        public static int dp_46 = 2131099828;
        /**
         * @suppress
         */
        public static int dp_48 = 2131099829;
        /**
         * @suppress
         */
        public static int dp_50 = 2131099831;
        /**
         * @suppress
         */
        public static int dp_52 = 2131099832;
        /**
         * @suppress
         */
        public static int dp_54 = 2131099833;
        /**
         * @suppress
         */
        public static int dp_56 = 2131099834;
        /**
         * @suppress
         */
        public static int dp_58 = 2131099835;
        /**
         * @suppress
         */
        public static int dp_6 = 2131099836;
        /**
         * @suppress
         */
        public static int dp_60 = 2131099837;
        /**
         * @suppress
         */
        public static int dp_62 = 2131099838;
        /**
         * @suppress
         */
        public static int dp_64 = 2131099839;
        /**
         * @suppress
         */
        public static int dp_66 = 2131099840;
        /**
         * @suppress
         */
        public static int dp_68 = 2131099841;
        /**
         * @suppress
         */
        public static int dp_70 = 2131099843;
        /**
         * @suppress
         */
        public static int dp_72 = 2131099844;
        /**
         * @suppress
         */
        public static int dp_74 = 2131099845;
        /**
         * @suppress
         */
        public static int dp_76 = 2131099846;
        /**
         * @suppress
         */
        public static int dp_78 = 2131099847;
        /**
         * @suppress
         */
        public static int dp_8 = 2131099848;
        /**
         * @suppress
         */
        public static int dp_80 = 2131099849;
        /**
         * @suppress
         */
        public static int sp_1 = 2131100517;
        /**
         * @suppress
         */
        public static int sp_10 = 2131100518;
        /**
         * @suppress
         */
        public static int sp_12 = 2131100520;
        /**
         * @suppress
         */
        public static int sp_14 = 2131100521;
        /**
         * @suppress
         */
        public static int sp_16 = 2131100522;
        /**
         * @suppress
         */
        public static int sp_18 = 2131100523;
        /**
         * @suppress
         */
        public static int sp_2 = 2131100524;
        /**
         * @suppress
         */
        public static int sp_20 = 2131100525;
        /**
         * @suppress
         */
        public static int sp_22 = 2131100526;
        /**
         * @suppress
         */
        public static int sp_24 = 2131100527;
        /**
         * @suppress
         */
        public static int sp_26 = 2131100528;
        /**
         * @suppress
         */
        public static int sp_28 = 2131100529;
        /**
         * @suppress
         */
        public static int sp_30 = 2131100530;
        /**
         * @suppress
         */
        public static int sp_32 = 2131100531;
        /**
         * @suppress
         */
        public static int sp_34 = 2131100532;
        /**
         * @suppress
         */
        public static int sp_36 = 2131100533;
        /**
         * @suppress
         */
        public static int sp_38 = 2131100534;
        /**
         * @suppress
         */
        public static int sp_4 = 2131100535;
        /**
         * @suppress
         */
        public static int sp_40 = 2131100536;
        /**
         * @suppress
         */
        public static int sp_6 = 2131100537;
        /**
         * @suppress
         */
        public static int sp_8 = 2131100538;

        private dimen() {}
    }

    /**
     * @suppress
     */
    public static final class drawable {
        /**
         * @suppress
         */
        public static int asset_img_default = 2131165394;
        /**
         * @suppress
         */
        public static int blue_stroke_bg_4dp_radius = 2131165406;
        /**
         * @suppress
         */
        public static int bottom_sheet_rounded_corner_bg = 2131165417;
        /**
         * @suppress
         */
        public static int button_drawable = 2131165430;
        /**
         * @suppress
         */
        public static int calendar_today_border = 2131165435;
        /**
         * @suppress
         */
        public static int circle = 2131165444;
        /**
         * @suppress
         */
        public static int common_delete_icon = 2131165457;
        /**
         * @suppress
         */
        public static int deals_card_image = 2131165499;
        /**
         * @suppress
         */
        public static int empty_drawable = 2131165515;
        /**
         * @suppress
         */
        public static int form_module_name = 2131165525;
        /**
         * @suppress
         */
        public static int form_round_rectangle = 2131165526;
        /**
         * @suppress
         */
        public static int form_round_rectangle_grey = 2131165527;
        /**
         * @suppress
         */
        public static int form_section_rectangle = 2131165528;
        /**
         * @suppress
         */
        public static int form_spinner_bg = 2131165529;
        /**
         * @suppress
         */
        public static int form_spinner_bg_disable = 2131165530;
        /**
         * @suppress
         */
        public static int form_spinner_bg_red = 2131165531;
        /**
         * @suppress
         */
        public static int gray_stroke_bg_4dp_radius = 2131165544;
        /**
         * @suppress
         */
        public static int ic_add_24 = 2131165552;
        /**
         * @suppress
         */
        public static int ic_arrow_point_to_right = 2131165563;
        /**
         * @suppress
         */
        public static int ic_asset = 2131165570;
        /**
         * @suppress
         */
        public static int ic_asset_white = 2131165573;
        /**
         * @suppress
         */
        public static int ic_baseline_arrow_drop_up_24 = 2131165579;
        /**
         * @suppress
         */
        public static int ic_baseline_delete_24 = 2131165584;
        /**
         * @suppress
         */
        public static int ic_baseline_keyboard_arrow_up_24 = 2131165588;
        /**
         * @suppress
         */
        public static int ic_baseline_location_on_24 = 2131165589;
        /**
         * @suppress
         */
        public static int ic_bn_inspection_response = 2131165603;
        /**
         * @suppress
         */
        public static int ic_bottom_arrow_black = 2131165614;
        /**
         * @suppress
         */
        public static int ic_bulletin = 2131165618;
        /**
         * @suppress
         */
        public static int ic_button_ripple = 2131165619;
        /**
         * @suppress
         */
        public static int ic_calendar = 2131165620;
        /**
         * @suppress
         */
        public static int ic_calendar_left_arrow = 2131165623;
        /**
         * @suppress
         */
        public static int ic_calendar_right_arrow = 2131165624;
        /**
         * @suppress
         */
        public static int ic_calendar_today = 2131165625;
        /**
         * @suppress
         */
        public static int ic_chevron_arrow_right = 2131165649;
        /**
         * @suppress
         */
        public static int ic_chevron_left = 2131165650;
        /**
         * @suppress
         */
        public static int ic_copy_link = 2131165671;
        /**
         * @suppress
         */
        public static int ic_csv = 2131165672;
        /**
         * @suppress
         */
        public static int ic_default_file_icon = 2131165677;
        /**
         * @suppress
         */
        public static int ic_default_placeholder = 2131165679;
        /**
         * @suppress
         */
        public static int ic_delete_black_24dp = 2131165682;
        /**
         * @suppress
         */
        public static int ic_disable = 2131165690;
        /**
         * @suppress
         */
        public static int ic_doc = 2131165692;
        /**
         * @suppress
         */
        public static int ic_down_arrow = 2131165699;
        /**
         * @suppress
         */
        public static int ic_down_arrow_disable = 2131165701;
        /**
         * @suppress
         */
        public static int ic_down_arrow_red = 2131165703;
        /**
         * @suppress
         */
        public static int ic_drop_down_arrow = 2131165709;
        /**
         * @suppress
         */
        public static int ic_edit = 2131165712;
        /**
         * @suppress
         */
        public static int ic_error_icon = 2131165723;
        /**
         * @suppress
         */
        public static int ic_expand_more_black_24dp = 2131165726;
        /**
         * @suppress
         */
        public static int ic_file_download = 2131165733;
        /**
         * @suppress
         */
        public static int ic_html = 2131165744;
        /**
         * @suppress
         */
        public static int ic_icon_lookup = 2131165745;
        /**
         * @suppress
         */
        public static int ic_image_place_holder = 2131165752;
        /**
         * @suppress
         */
        public static int ic_launcher_background = 2131165771;
        /**
         * @suppress
         */
        public static int ic_launcher_foreground = 2131165772;
        /**
         * @suppress
         */
        public static int ic_open = 2131165818;
        /**
         * @suppress
         */
        public static int ic_open_window = 2131165819;
        /**
         * @suppress
         */
        public static int ic_pdf = 2131165828;
        /**
         * @suppress
         */
        public static int ic_privacy_policy = 2131165834;
        /**
         * @suppress
         */
        public static int ic_profile = 2131165835;
        /**
         * @suppress
         */
        public static int ic_profile_pic = 2131165836;
        /**
         * @suppress
         */
        public static int ic_red_lookup = 2131165840;
        /**
         * @suppress
         */
        public static int ic_request = 2131165852;
        /**
         * @suppress
         */
        public static int ic_settings_icon = 2131165870;
        /**
         * @suppress
         */
        public static int ic_share = 2131165871;
        /**
         * @suppress
         */
        public static int ic_terms_condition = 2131165902;
        /**
         * @suppress
         */
        public static int ic_tick_sign = 2131165904;
        /**
         * @suppress
         */
        public static int ic_time = 2131165905;
        /**
         * @suppress
         */
        public static int ic_unsupported_file = 2131165913;
        /**
         * @suppress
         */
        public static int ic_url = 2131165916;
        /**
         * @suppress
         */
        public static int ic_xls = 2131165940;
        /**
         * @suppress
         */
        public static int id_card_bg = 2131165966;
        /**
         * @suppress
         */
        public static int info_icon = 2131165970;
        /**
         * @suppress
         */
        public static int inspection_qa_emoji_0 = 2131165973;
        /**
         * @suppress
         */
        public static int inspection_qa_emoji_1 = 2131165974;
        /**
         * @suppress
         */
        public static int inspection_qa_emoji_2 = 2131165975;
        /**
         * @suppress
         */
        public static int inspection_qa_emoji_3 = 2131165976;
        /**
         * @suppress
         */
        public static int inspection_qa_emoji_4 = 2131165977;
        /**
         * @suppress
         */
        public static int inspection_qa_emoji_5 = 2131165978;
        /**
         * @suppress
         */
        public static int inspection_qa_emoji_6 = 2131165979;
        /**
         * @suppress
         */
        public static int inspection_qa_emoji_7 = 2131165980;
        /**
         * @suppress
         */
        public static int inspection_qa_emoji_8 = 2131165981;
        /**
         * @suppress
         */
        public static int inspection_qa_emoji_9 = 2131165982;
        /**
         * @suppress
         */
        public static int item_select_border = 2131165986;
        /**
         * @suppress
         */
        public static int left_rounded_rectangle = 2131165994;
        /**
         * @suppress
         */
        public static int line_view = 2131165995;
        /**
         * @suppress
         */
        public static int lookup_disable_icon = 2131165997;
        /**
         * @suppress
         */
        public static int open_summary = 2131166100;
        /**
         * @suppress
         */
        public static int prority_tag = 2131166133;
        /**
         * @suppress
         */
        public static int rectangle_button = 2131166139;
        /**
         * @suppress
         */
        public static int right_rounded_rectangle = 2131166148;
        /**
         * @suppress
         */
        public static int round_rectangle = 2131166151;
        /**
         * @suppress
         */
        public static int rounded_button_bg = 2131166152;
        /**
         * @suppress
         */
        public static int rounded_corner_view = 2131166156;
        /**
         * @suppress
         */
        public static int scan_icon_black = 2131166164;
        /**
         * @suppress
         */
        public static int sharp_fab_label = 2131166182;
        /**
         * @suppress
         */
        public static int space_icon = 2131166187;
        /**
         * @suppress
         */
        public static int spinnner_bg = 2131166191;
        /**
         * @suppress
         */
        public static int star_empty = 2131166196;
        /**
         * @suppress
         */
        public static int star_filled = 2131166197;
        /**
         * @suppress
         */
        public static int star_rating = 2131166198;
        /**
         * @suppress
         */
        public static int star_rating_empty = 2131166199;
        /**
         * @suppress
         */
        public static int star_rating_filled = 2131166200;
        /**
         * @suppress
         */
        public static int tale_green_bg_4dp = 2131166210;
        /**
         * @suppress
         */
        public static int week_days_absent_background = 2131166238;
        /**
         * @suppress
         */
        public static int week_days_holiday_background = 2131166239;
        /**
         * @suppress
         */
        public static int week_days_weekoff_background = 2131166240;
        /**
         * @suppress
         */
        public static int week_days_working_hrs_background = 2131166241;

        private drawable() {}
    }

    /**
     * @suppress
     */
    public static final class font {
        /**
         * @suppress
         */
        public static int proxima_nova_bold = 2131230720;
        /**
         * @suppress
         */
        public static int proxima_nova_medium = 2131230722;
        /**
         * @suppress
         */
        public static int proxima_nova_regular = 2131230723;
        /**
         * @suppress
         */
        public static int proxima_nova_semibold = 2131230724;

        private font() {}
    }

    /**
     * @suppress
     */
    public static final class id {
        /**
         * @suppress
         */
        public static int action_button = 2131296339;
        /**
         * @suppress
         */
        public static int addBtn = 2131296376;
        /**
         * @suppress
         */
        public static int am1 = 2131296432;
        /**
         * @suppress
         */
        public static int am2 = 2131296433;
        /**
         * @suppress
         */
        public static int answer = 2131296451;
        /**
         * @suppress
         */
        public static int answerLabel = 2131296452;
        /**
         * @suppress
         */
        public static int answerLayout = 2131296453;
        /**
         * @suppress
         */
        public static int answer_recycler_view = 2131296454;
        /**
         * @suppress
         */
        public static int apmpmlayout = 2131296457;
        /**
         * @suppress
         */
        public static int appbar = 2131296465;
        /**
         * @suppress
         */
        public static int apr = 2131296477;
        /**
         * @suppress
         */
        public static int arrow = 2131296479;
        /**
         * @suppress
         */
        public static int asset_category_divider = 2131296502;
        /**
         * @suppress
         */
        public static int asset_space_label = 2131296513;
        /**
         * @suppress
         */
        public static int asset_space_pb = 2131296514;
        /**
         * @suppress
         */
        public static int asset_space_tv = 2131296515;
        /**
         * @suppress
         */
        public static int attachmentLayout = 2131296533;
        /**
         * @suppress
         */
        public static int attachmentSubject = 2131296536;
        /**
         * @suppress
         */
        public static int attachmentView = 2131296537;
        /**
         * @suppress
         */
        public static int attachment_add = 2131296538;
        /**
         * @suppress
         */
        public static int attachment_label_tv = 2131296539;
        /**
         * @suppress
         */
        public static int attachment_rv = 2131296540;
        /**
         * @suppress
         */
        public static int aug = 2131296557;
        /**
         * @suppress
         */
        public static int base_form_view = 2131296580;
        /**
         * @suppress
         */
        public static int bitmapLL = 2131296607;
        /**
         * @suppress
         */
        public static int bottom_sheet_title = 2131296636;
        /**
         * @suppress
         */
        public static int btnAddFailure = 2131296658;
        /**
         * @suppress
         */
        public static int btnLayout = 2131296675;
        /**
         * @suppress
         */
        public static int button_layout = 2131296701;
        /**
         * @suppress
         */
        public static int buttons_container = 2131296704;
        /**
         * @suppress
         */
        public static int buttons_layout = 2131296705;
        /**
         * @suppress
         */
        public static int calendarDayText = 2131296712;
        /**
         * @suppress
         */
        public static int calendarView = 2131296717;
        /**
         * @suppress
         */
        public static int calendarViewPb = 2131296718;
        /**
         * @suppress
         */
        public static int cancel_button = 2131296734;
        /**
         * @suppress
         */
        public static int category_divider = 2131296767;
        /**
         * @suppress
         */
        public static int cbLabel = 2131296771;
        /**
         * @suppress
         */
        public static int cbLabel_single = 2131296772;
        /**
         * @suppress
         */
        public static int chip = 2131296801;
        /**
         * @suppress
         */
        public static int chip_group = 2131296813;
        /**
         * @suppress
         */
        public static int chooser = 2131296814;
        /**
         * @suppress
         */
        public static int clContent = 2131296820;
        /**
         * @suppress
         */
        public static int clear_button = 2131296844;
        /**
         * @suppress
         */
        public static int column = 2131296875;
        /**
         * @suppress
         */
        public static int column_label = 2131296876;
        /**
         * @suppress
         */
        public static int column_label_show_more = 2131296877;
        /**
         * @suppress
         */
        public static int column_value = 2131296879;
        /**
         * @suppress
         */
        public static int column_value_show_more = 2131296880;
        /**
         * @suppress
         */
        public static int commentContent = 2131296883;
        /**
         * @suppress
         */
        public static int commentLabel = 2131296885;
        /**
         * @suppress
         */
        public static int comment_et = 2131296888;
        /**
         * @suppress
         */
        public static int comment_label = 2131296889;
        /**
         * @suppress
         */
        public static int compose_view_sw = 2131296900;
        /**
         * @suppress
         */
        public static int confirmPassword_input = 2131296907;
        /**
         * @suppress
         */
        public static int confirmPassword_label = 2131296908;
        /**
         * @suppress
         */
        public static int confirmPassword_layout = 2131296909;
        /**
         * @suppress
         */
        public static int constraint = 2131296912;
        /**
         * @suppress
         */
        public static int context = 2131296928;
        /**
         * @suppress
         */
        public static int context_iv = 2131296929;
        /**
         * @suppress
         */
        public static int conversion_value = 2131296933;
        /**
         * @suppress
         */
        public static int crumb_arrow = 2131296981;
        /**
         * @suppress
         */
        public static int crumb_text1 = 2131296982;
        /**
         * @suppress
         */
        public static int crumb_text2 = 2131296983;
        /**
         * @suppress
         */
        public static int currency_change_msg = 2131296984;
        /**
         * @suppress
         */
        public static int currency_code = 2131296985;
        /**
         * @suppress
         */
        public static int currency_et = 2131296986;
        /**
         * @suppress
         */
        public static int currency_label = 2131296987;
        /**
         * @suppress
         */
        public static int currency_symbol = 2131296988;
        /**
         * @suppress
         */
        public static int currency_unit_tv = 2131296990;
        /**
         * @suppress
         */
        public static int currentPassword_input = 2131296992;
        /**
         * @suppress
         */
        public static int currentPassword_label = 2131296993;
        /**
         * @suppress
         */
        public static int currentPassword_layout = 2131296994;
        /**
         * @suppress
         */
        public static int date = 2131297038;
        /**
         * @suppress
         */
        public static int dateBtn = 2131297039;
        /**
         * @suppress
         */
        public static int dateImgBtn = 2131297042;
        /**
         * @suppress
         */
        public static int dateLabel = 2131297043;
        /**
         * @suppress
         */
        public static int dateLayout = 2131297044;
        /**
         * @suppress
         */
        public static int dateTimeSlotPicker = 2131297047;
        /**
         * @suppress
         */
        public static int date_chooser = 2131297049;
        /**
         * @suppress
         */
        public static int date_label = 2131297050;
        /**
         * @suppress
         */
        public static int date_time_label = 2131297053;
        /**
         * @suppress
         */
        public static int dec = 2131297073;
        /**
         * @suppress
         */
        public static int decimal_et = 2131297076;
        /**
         * @suppress
         */
        public static int decimal_label = 2131297077;
        /**
         * @suppress
         */
        public static int decimal_unit_tv = 2131297078;
        /**
         * @suppress
         */
        public static int delete_attachment = 2131297085;
        /**
         * @suppress
         */
        public static int delete_iv = 2131297088;
        /**
         * @suppress
         */
        public static int delete_line_item_tv = 2131297089;
        /**
         * @suppress
         */
        public static int desc = 2131297094;
        /**
         * @suppress
         */
        public static int description_label = 2131297101;
        /**
         * @suppress
         */
        public static int dialog_cancel = 2131297115;
        /**
         * @suppress
         */
        public static int dialog_cancel_lookUp = 2131297116;
        /**
         * @suppress
         */
        public static int dialog_ok = 2131297118;
        /**
         * @suppress
         */
        public static int dialog_ok_lookUp = 2131297120;
        /**
         * @suppress
         */
        public static int dialog_viewpager = 2131297123;
        /**
         * @suppress
         */
        public static int div0 = 2131297135;
        /**
         * @suppress
         */
        public static int div1 = 2131297136;
        /**
         * @suppress
         */
        public static int divider = 2131297141;
        /**
         * @suppress
         */
        public static int dividerAboveYear = 2131297146;
        /**
         * @suppress
         */
        public static int dividerBelowYear = 2131297147;
        /**
         * @suppress
         */
        public static int divider_scan = 2131297155;
        /**
         * @suppress
         */
        public static int doneBtn = 2131297162;
        /**
         * @suppress
         */
        public static int done_line_item_tv = 2131297165;
        /**
         * @suppress
         */
        public static int duration_label = 2131297190;
        /**
         * @suppress
         */
        public static int emptyLabel = 2131297223;
        /**
         * @suppress
         */
        public static int end_chip_group = 2131297240;
        /**
         * @suppress
         */
        public static int endtimeBtn = 2131297245;
        /**
         * @suppress
         */
        public static int error_icon = 2131297254;
        /**
         * @suppress
         */
        public static int error_icon1 = 2131297255;
        /**
         * @suppress
         */
        public static int error_icon2 = 2131297256;
        /**
         * @suppress
         */
        public static int error_icon3 = 2131297257;
        /**
         * @suppress
         */
        public static int error_layout = 2131297259;
        /**
         * @suppress
         */
        public static int error_layout1 = 2131297260;
        /**
         * @suppress
         */
        public static int error_layout2 = 2131297261;
        /**
         * @suppress
         */
        public static int error_layout3 = 2131297262;
        /**
         * @suppress
         */
        public static int error_mgs_tv = 2131297265;
        /**
         * @suppress
         */
        public static int error_mgs_tv1 = 2131297266;
        /**
         * @suppress
         */
        public static int error_mgs_tv2 = 2131297267;
        /**
         * @suppress
         */
        public static int error_mgs_tv3 = 2131297268;
        /**
         * @suppress
         */
        public static int etContent = 2131297285;
        /**
         * @suppress
         */
        public static int etContentText = 2131297286;
        /**
         * @suppress
         */
        public static int etExtraContentText = 2131297289;
        /**
         * @suppress
         */
        public static int feb = 2131297379;
        /**
         * @suppress
         */
        public static int fields_layout = 2131297404;
        /**
         * @suppress
         */
        public static int file_add = 2131297406;
        /**
         * @suppress
         */
        public static int file_label_tv = 2131297407;
        /**
         * @suppress
         */
        public static int file_rv = 2131297408;
        /**
         * @suppress
         */
        public static int fluv = 2131297449;
        /**
         * @suppress
         */
        public static int formSampleItem = 2131297465;
        /**
         * @suppress
         */
        public static int form_asset_space = 2131297467;
        /**
         * @suppress
         */
        public static int form_attachment = 2131297468;
        /**
         * @suppress
         */
        public static int form_currency = 2131297469;
        /**
         * @suppress
         */
        public static int form_date = 2131297470;
        /**
         * @suppress
         */
        public static int form_date_time = 2131297471;
        /**
         * @suppress
         */
        public static int form_decimal = 2131297472;
        /**
         * @suppress
         */
        public static int form_decision_box = 2131297473;
        /**
         * @suppress
         */
        public static int form_duration = 2131297474;
        /**
         * @suppress
         */
        public static int form_file = 2131297475;
        /**
         * @suppress
         */
        public static int form_lookup = 2131297477;
        /**
         * @suppress
         */
        public static int form_lookup_base = 2131297478;
        /**
         * @suppress
         */
        public static int form_lookup_site = 2131297479;
        /**
         * @suppress
         */
        public static int form_multi_lookup_base = 2131297480;
        /**
         * @suppress
         */
        public static int form_number = 2131297481;
        /**
         * @suppress
         */
        public static int form_parent = 2131297482;
        /**
         * @suppress
         */
        public static int form_photo = 2131297483;
        /**
         * @suppress
         */
        public static int form_radio = 2131297484;
        /**
         * @suppress
         */
        public static int form_radio_false = 2131297485;
        /**
         * @suppress
         */
        public static int form_radio_grp = 2131297486;
        /**
         * @suppress
         */
        public static int form_radio_true = 2131297487;
        /**
         * @suppress
         */
        public static int form_select_box = 2131297488;
        /**
         * @suppress
         */
        public static int form_signature = 2131297489;
        /**
         * @suppress
         */
        public static int form_spinner = 2131297490;
        /**
         * @suppress
         */
        public static int form_spinner_ll = 2131297491;
        /**
         * @suppress
         */
        public static int form_team_staff = 2131297492;
        /**
         * @suppress
         */
        public static int form_text_area = 2131297493;
        /**
         * @suppress
         */
        public static int form_time_slot = 2131297494;
        /**
         * @suppress
         */
        public static int form_url_field = 2131297495;
        /**
         * @suppress
         */
        public static int form_view = 2131297496;
        /**
         * @suppress
         */
        public static int frame_circleimage = 2131297509;
        /**
         * @suppress
         */
        public static int group_layout = 2131297585;
        /**
         * @suppress
         */
        public static int group_name = 2131297586;
        /**
         * @suppress
         */
        public static int headerLayout = 2131297598;
        /**
         * @suppress
         */
        public static int imgDot = 2131297662;
        /**
         * @suppress
         */
        public static int info_icon = 2131297692;
        /**
         * @suppress
         */
        public static int input_label = 2131297700;
        /**
         * @suppress
         */
        public static int input_one = 2131297701;
        /**
         * @suppress
         */
        public static int input_one_et = 2131297702;
        /**
         * @suppress
         */
        public static int input_one_ll = 2131297703;
        /**
         * @suppress
         */
        public static int input_one_spinner = 2131297704;
        /**
         * @suppress
         */
        public static int input_two = 2131297705;
        /**
         * @suppress
         */
        public static int input_two_et = 2131297706;
        /**
         * @suppress
         */
        public static int input_two_label = 2131297707;
        /**
         * @suppress
         */
        public static int input_two_ll = 2131297708;
        /**
         * @suppress
         */
        public static int itemDownload = 2131297765;
        /**
         * @suppress
         */
        public static int itemShare = 2131297771;
        /**
         * @suppress
         */
        public static int itemView = 2131297776;
        /**
         * @suppress
         */
        public static int item_layout = 2131297779;
        /**
         * @suppress
         */
        public static int ivAttachmentImage = 2131297798;
        /**
         * @suppress
         */
        public static int ivBackBtn = 2131297802;
        /**
         * @suppress
         */
        public static int ivDateToday = 2131297814;
        /**
         * @suppress
         */
        public static int ivIcon = 2131297821;
        /**
         * @suppress
         */
        public static int ivImage = 2131297822;
        /**
         * @suppress
         */
        public static int ivImg = 2131297824;
        /**
         * @suppress
         */
        public static int ivPlaceHolder = 2131297842;
        /**
         * @suppress
         */
        public static int ivWeekLeft = 2131297864;
        /**
         * @suppress
         */
        public static int ivWeekRight = 2131297865;
        /**
         * @suppress
         */
        public static int jan = 2131297874;
        /**
         * @suppress
         */
        public static int july = 2131297875;
        /**
         * @suppress
         */
        public static int june = 2131297878;
        /**
         * @suppress
         */
        public static int label = 2131297880;
        /**
         * @suppress
         */
        public static int labelLayout = 2131297881;
        /**
         * @suppress
         */
        public static int layerLeft = 2131297888;
        /**
         * @suppress
         */
        public static int layerRight = 2131297889;
        /**
         * @suppress
         */
        public static int layoutAttachment = 2131297893;
        /**
         * @suppress
         */
        public static int legendText1 = 2131297926;
        /**
         * @suppress
         */
        public static int line = 2131297928;
        /**
         * @suppress
         */
        public static int line_item_field_item_cl = 2131297932;
        /**
         * @suppress
         */
        public static int line_item_label = 2131297933;
        /**
         * @suppress
         */
        public static int line_item_parent = 2131297934;
        /**
         * @suppress
         */
        public static int line_item_title = 2131297935;
        /**
         * @suppress
         */
        public static int linearLabel = 2131297939;
        /**
         * @suppress
         */
        public static int list_search_lookUp = 2131297956;
        /**
         * @suppress
         */
        public static int llYear = 2131297968;
        /**
         * @suppress
         */
        public static int ll_imgView = 2131297973;
        /**
         * @suppress
         */
        public static int ll_input_one = 2131297975;
        /**
         * @suppress
         */
        public static int ll_input_two = 2131297976;
        /**
         * @suppress
         */
        public static int lookup_base_label = 2131298006;
        /**
         * @suppress
         */
        public static int lookup_base_pb = 2131298007;
        /**
         * @suppress
         */
        public static int lookup_base_tv = 2131298008;
        /**
         * @suppress
         */
        public static int lookup_label = 2131298010;
        /**
         * @suppress
         */
        public static int lookup_pb = 2131298011;
        /**
         * @suppress
         */
        public static int lookup_site_label = 2131298012;
        /**
         * @suppress
         */
        public static int lookup_site_pb = 2131298013;
        /**
         * @suppress
         */
        public static int lookup_site_tv = 2131298014;
        /**
         * @suppress
         */
        public static int mainFieldDesc_tv = 2131298026;
        /**
         * @suppress
         */
        public static int mainField_tv = 2131298027;
        /**
         * @suppress
         */
        public static int main_frame = 2131298030;
        /**
         * @suppress
         */
        public static int mar = 2131298041;
        /**
         * @suppress
         */
        public static int may = 2131298067;
        /**
         * @suppress
         */
        public static int multi_lookup_base_label = 2131298164;
        /**
         * @suppress
         */
        public static int multi_lookup_base_tv = 2131298165;
        /**
         * @suppress
         */
        public static int multi_lookup_pb = 2131298166;
        /**
         * @suppress
         */
        public static int newPassword_input = 2131298198;
        /**
         * @suppress
         */
        public static int newPassword_label = 2131298199;
        /**
         * @suppress
         */
        public static int newPassword_layout = 2131298200;
        /**
         * @suppress
         */
        public static int noAnswerTv = 2131298218;
        /**
         * @suppress
         */
        public static int no_column_value = 2131298228;
        /**
         * @suppress
         */
        public static int no_data_teams = 2131298231;
        /**
         * @suppress
         */
        public static int notes_tv = 2131298249;
        /**
         * @suppress
         */
        public static int nov = 2131298270;
        /**
         * @suppress
         */
        public static int number_et = 2131298274;
        /**
         * @suppress
         */
        public static int number_label = 2131298275;
        /**
         * @suppress
         */
        public static int number_unit_tv = 2131298278;
        /**
         * @suppress
         */
        public static int oct = 2131298284;
        /**
         * @suppress
         */
        public static int optional = 2131298331;
        /**
         * @suppress
         */
        public static int parentView = 2131298356;
        /**
         * @suppress
         */
        public static int part1 = 2131298370;
        /**
         * @suppress
         */
        public static int part2 = 2131298373;
        /**
         * @suppress
         */
        public static int pb = 2131298380;
        /**
         * @suppress
         */
        public static int pbLayout = 2131298391;
        /**
         * @suppress
         */
        public static int pb_attachment_list = 2131298403;
        /**
         * @suppress
         */
        public static int pb_lookUp = 2131298405;
        /**
         * @suppress
         */
        public static int pb_space_asset = 2131298410;
        /**
         * @suppress
         */
        public static int pb_sw = 2131298411;
        /**
         * @suppress
         */
        public static int photo_add = 2131298431;
        /**
         * @suppress
         */
        public static int photo_label_tv = 2131298433;
        /**
         * @suppress
         */
        public static int photo_rv = 2131298434;
        /**
         * @suppress
         */
        public static int pic_progressbar = 2131298435;
        /**
         * @suppress
         */
        public static int pickList_id = 2131298437;
        /**
         * @suppress
         */
        public static int pickList_name = 2131298438;
        /**
         * @suppress
         */
        public static int pickList_title = 2131298441;
        /**
         * @suppress
         */
        public static int pickList_toolbar = 2131298442;
        /**
         * @suppress
         */
        public static int pm1 = 2131298451;
        /**
         * @suppress
         */
        public static int pm2 = 2131298452;
        /**
         * @suppress
         */
        public static int priority_tag = 2131298495;
        /**
         * @suppress
         */
        public static int priority_tv = 2131298496;
        /**
         * @suppress
         */
        public static int profile_pic = 2131298507;
        /**
         * @suppress
         */
        public static int progressBar = 2131298510;
        /**
         * @suppress
         */
        public static int progress_bar = 2131298513;
        /**
         * @suppress
         */
        public static int progressbar = 2131298518;
        /**
         * @suppress
         */
        public static int properties_error_view = 2131298522;
        /**
         * @suppress
         */
        public static int pwd_menu = 2131298532;
        /**
         * @suppress
         */
        public static int qaSampleItem = 2131298535;
        /**
         * @suppress
         */
        public static int qa_answer = 2131298536;
        /**
         * @suppress
         */
        public static int qa_label_answer = 2131298537;
        /**
         * @suppress
         */
        public static int qa_number = 2131298538;
        /**
         * @suppress
         */
        public static int qa_progress_attachment = 2131298539;
        /**
         * @suppress
         */
        public static int qa_recycler_view = 2131298540;
        /**
         * @suppress
         */
        public static int questionLayout = 2131298551;
        /**
         * @suppress
         */
        public static int rFalse = 2131298556;
        /**
         * @suppress
         */
        public static int rGroup = 2131298557;
        /**
         * @suppress
         */
        public static int rTrue = 2131298558;
        /**
         * @suppress
         */
        public static int radio_label = 2131298570;
        /**
         * @suppress
         */
        public static int recyclerTvYear = 2131298626;
        /**
         * @suppress
         */
        public static int recycler_image = 2131298629;
        /**
         * @suppress
         */
        public static int recyclerview = 2131298630;
        /**
         * @suppress
         */
        public static int rel1 = 2131298637;
        /**
         * @suppress
         */
        public static int relative_lookup = 2131298641;
        /**
         * @suppress
         */
        public static int remarks = 2131298647;
        /**
         * @suppress
         */
        public static int remarksLabel = 2131298648;
        /**
         * @suppress
         */
        public static int remarksLayout = 2131298649;
        /**
         * @suppress
         */
        public static int remove = 2131298659;
        /**
         * @suppress
         */
        public static int remove_icon = 2131298662;
        /**
         * @suppress
         */
        public static int res_icon = 2131298679;
        /**
         * @suppress
         */
        public static int resource_category = 2131298701;
        /**
         * @suppress
         */
        public static int resource_id = 2131298703;
        /**
         * @suppress
         */
        public static int resource_name = 2131298704;
        /**
         * @suppress
         */
        public static int richText = 2131298718;
        /**
         * @suppress
         */
        public static int rootView = 2131298735;
        /**
         * @suppress
         */
        public static int root_containerSW = 2131298737;
        /**
         * @suppress
         */
        public static int row_label = 2131298751;
        /**
         * @suppress
         */
        public static int row_values = 2131298753;
        /**
         * @suppress
         */
        public static int rvActionSheet = 2131298756;
        /**
         * @suppress
         */
        public static int rvQAAttachmentList = 2131298784;
        /**
         * @suppress
         */
        public static int rvYear = 2131298789;
        /**
         * @suppress
         */
        public static int rv_attachment = 2131298792;
        /**
         * @suppress
         */
        public static int rv_lookUp = 2131298796;
        /**
         * @suppress
         */
        public static int rv_properties = 2131298800;
        /**
         * @suppress
         */
        public static int rv_space_asset = 2131298805;
        /**
         * @suppress
         */
        public static int rview = 2131298809;
        /**
         * @suppress
         */
        public static int save_button = 2131298816;
        /**
         * @suppress
         */
        public static int scan_icon = 2131298824;
        /**
         * @suppress
         */
        public static int scroll = 2131298828;
        /**
         * @suppress
         */
        public static int scrollView = 2131298831;
        /**
         * @suppress
         */
        public static int searchLayout = 2131298838;
        /**
         * @suppress
         */
        public static int section_divider = 2131298875;
        /**
         * @suppress
         */
        public static int section_label = 2131298876;
        /**
         * @suppress
         */
        public static int section_pb = 2131298880;
        /**
         * @suppress
         */
        public static int section_title = 2131298881;
        /**
         * @suppress
         */
        public static int select = 2131298885;
        /**
         * @suppress
         */
        public static int select_box_label = 2131298886;
        /**
         * @suppress
         */
        public static int select_box_tv = 2131298887;
        /**
         * @suppress
         */
        public static int sep = 2131298902;
        /**
         * @suppress
         */
        public static int showMore = 2131298941;
        /**
         * @suppress
         */
        public static int signature_add = 2131298951;
        /**
         * @suppress
         */
        public static int signature_label_tv = 2131298952;
        /**
         * @suppress
         */
        public static int signature_pad = 2131298953;
        /**
         * @suppress
         */
        public static int signature_pad_container = 2131298954;
        /**
         * @suppress
         */
        public static int signature_rv = 2131298955;
        /**
         * @suppress
         */
        public static int siteChooser = 2131298964;
        /**
         * @suppress
         */
        public static int site_cancel_btn = 2131298967;
        /**
         * @suppress
         */
        public static int site_list_title = 2131298971;
        /**
         * @suppress
         */
        public static int site_list_toolbar = 2131298972;
        /**
         * @suppress
         */
        public static int site_lookup_appbar = 2131298973;
        /**
         * @suppress
         */
        public static int site_lookup_view = 2131298974;
        /**
         * @suppress
         */
        public static int site_ok_btn = 2131298975;
        /**
         * @suppress
         */
        public static int spinner = 2131299036;
        /**
         * @suppress
         */
        public static int spinnerTextView = 2131299039;
        /**
         * @suppress
         */
        public static int spinner_tv = 2131299045;
        /**
         * @suppress
         */
        public static int spinnertextview = 2131299046;
        /**
         * @suppress
         */
        public static int sr_lookUp = 2131299072;
        /**
         * @suppress
         */
        public static int sr_space_asset = 2131299075;
        /**
         * @suppress
         */
        public static int srl_team = 2131299087;
        /**
         * @suppress
         */
        public static int start_slot_group = 2131299105;
        /**
         * @suppress
         */
        public static int starttimeBtn = 2131299109;
        /**
         * @suppress
         */
        public static int statusId = 2131299120;
        /**
         * @suppress
         */
        public static int sub_form_add = 2131299133;
        /**
         * @suppress
         */
        public static int sub_form_divider = 2131299134;
        /**
         * @suppress
         */
        public static int sub_form_fields_layout = 2131299135;
        /**
         * @suppress
         */
        public static int sub_form_label = 2131299136;
        /**
         * @suppress
         */
        public static int sub_form_parent_layout = 2131299137;
        /**
         * @suppress
         */
        public static int sub_form_pb = 2131299138;
        /**
         * @suppress
         */
        public static int sub_form_title = 2131299139;
        /**
         * @suppress
         */
        public static int summary_tv = 2131299158;
        /**
         * @suppress
         */
        public static int team_rv = 2131299261;
        /**
         * @suppress
         */
        public static int team_search_view = 2131299262;
        /**
         * @suppress
         */
        public static int team_staff_label = 2131299263;
        /**
         * @suppress
         */
        public static int team_staff_pb = 2131299264;
        /**
         * @suppress
         */
        public static int team_staff_tv = 2131299265;
        /**
         * @suppress
         */
        public static int text_area_et = 2131299283;
        /**
         * @suppress
         */
        public static int text_area_label = 2131299284;
        /**
         * @suppress
         */
        public static int textview = 2131299296;
        /**
         * @suppress
         */
        public static int time = 2131299298;
        /**
         * @suppress
         */
        public static int timeImgBtn = 2131299300;
        /**
         * @suppress
         */
        public static int timeLayout = 2131299301;
        /**
         * @suppress
         */
        public static int time_chooser = 2131299306;
        /**
         * @suppress
         */
        public static int time_slot_chip_group = 2131299318;
        /**
         * @suppress
         */
        public static int time_slot_date_chooser = 2131299319;
        /**
         * @suppress
         */
        public static int time_slot_date_label = 2131299320;
        /**
         * @suppress
         */
        public static int time_slot_label = 2131299321;
        /**
         * @suppress
         */
        public static int time_slot_pb = 2131299322;
        /**
         * @suppress
         */
        public static int time_slot_tv = 2131299323;
        /**
         * @suppress
         */
        public static int title = 2131299334;
        /**
         * @suppress
         */
        public static int todayBtn = 2131299360;
        /**
         * @suppress
         */
        public static int toolbar = 2131299369;
        /**
         * @suppress
         */
        public static int toolbarSW = 2131299374;
        /**
         * @suppress
         */
        public static int toolbarTitleTxt = 2131299377;
        /**
         * @suppress
         */
        public static int tvActionName = 2131299428;
        /**
         * @suppress
         */
        public static int tvAsset = 2131299447;
        /**
         * @suppress
         */
        public static int tvAttachmentName = 2131299459;
        /**
         * @suppress
         */
        public static int tvBuilding = 2131299473;
        /**
         * @suppress
         */
        public static int tvCalendarDayText = 2131299474;
        /**
         * @suppress
         */
        public static int tvCategory = 2131299476;
        /**
         * @suppress
         */
        public static int tvContentUnit = 2131299493;
        /**
         * @suppress
         */
        public static int tvError = 2131299530;
        /**
         * @suppress
         */
        public static int tvFileTitleName = 2131299549;
        /**
         * @suppress
         */
        public static int tvFloor = 2131299550;
        /**
         * @suppress
         */
        public static int tvKey = 2131299562;
        /**
         * @suppress
         */
        public static int tvMonth = 2131299583;
        /**
         * @suppress
         */
        public static int tvSite = 2131299699;
        /**
         * @suppress
         */
        public static int tvSpace = 2131299703;
        /**
         * @suppress
         */
        public static int tvSpaceAssetTitle = 2131299704;
        /**
         * @suppress
         */
        public static int tvSubTitle = 2131299710;
        /**
         * @suppress
         */
        public static int tvTitle = 2131299726;
        /**
         * @suppress
         */
        public static int tvWeek = 2131299745;
        /**
         * @suppress
         */
        public static int tvYear = 2131299752;
        /**
         * @suppress
         */
        public static int tv_description = 2131299760;
        /**
         * @suppress
         */
        public static int tv_description_title = 2131299761;
        /**
         * @suppress
         */
        public static int tv_lookUp = 2131299774;
        /**
         * @suppress
         */
        public static int tv_msg = 2131299778;
        /**
         * @suppress
         */
        public static int tv_no_space_asset = 2131299784;
        /**
         * @suppress
         */
        public static int tv_title1 = 2131299809;
        /**
         * @suppress
         */
        public static int tv_title2 = 2131299810;
        /**
         * @suppress
         */
        public static int tv_title_name1 = 2131299811;
        /**
         * @suppress
         */
        public static int tv_title_name2 = 2131299812;
        /**
         * @suppress
         */
        public static int unit_cl = 2131299832;
        /**
         * @suppress
         */
        public static int upload = 2131299844;
        /**
         * @suppress
         */
        public static int url_et = 2131299845;
        /**
         * @suppress
         */
        public static int url_label = 2131299846;
        /**
         * @suppress
         */
        public static int url_name_et = 2131299847;
        /**
         * @suppress
         */
        public static int user_email = 2131299854;
        /**
         * @suppress
         */
        public static int user_name = 2131299855;
        /**
         * @suppress
         */
        public static int value = 2131299865;
        /**
         * @suppress
         */
        public static int valueTv = 2131299866;
        /**
         * @suppress
         */
        public static int viewDivider = 2131299883;
        /**
         * @suppress
         */
        public static int viewLine = 2131299885;
        /**
         * @suppress
         */
        public static int view_pager_tabs = 2131299917;
        /**
         * @suppress
         */
        public static int weekCalendarView = 2131299949;
        /**
         * @suppress
         */
        public static int weekDisplayLayout = 2131299950;
        /**
         * @suppress
         */
        public static int weekLayout = 2131299951;
        /**
         * @suppress
         */
        public static int wr_list_item = 2131300011;

        private id() {}
    }

    /**
     * @suppress
     */
    public static final class layout {
        /**
         * @suppress
         */
        public static int action_bottom_sheet = 2131492893;
        /**
         * @suppress
         */
        public static int activity_signature = 2131492942;
        /**
         * @suppress
         */
        public static int asset_list_item = 2131492969;
        /**
         * @suppress
         */
        public static int attachment_grid_list_item = 2131492974;
        /**
         * @suppress
         */
        public static int attendance_day_view = 2131492976;
        /**
         * @suppress
         */
        public static int base_form_fragment = 2131492978;
        /**
         * @suppress
         */
        public static int breadcrumb_layout = 2131492986;
        /**
         * @suppress
         */
        public static int calendar_day_view = 2131492991;
        /**
         * @suppress
         */
        public static int calendar_view = 2131492994;
        /**
         * @suppress
         */
        public static int calendar_week_day_text = 2131492995;
        /**
         * @suppress
         */
        public static int change_password_view = 2131492997;
        /**
         * @suppress
         */
        public static int chip_group_item = 2131492998;
        /**
         * @suppress
         */
        public static int colored_spinner_item = 2131493003;
        /**
         * @suppress
         */
        public static int custom_add_view = 2131493011;
        /**
         * @suppress
         */
        public static int custom_description_card = 2131493014;
        /**
         * @suppress
         */
        public static int date_time_slot_picker = 2131493026;
        /**
         * @suppress
         */
        public static int deals_list_item = 2131493029;
        /**
         * @suppress
         */
        public static int dialog_frag_2 = 2131493048;
        /**
         * @suppress
         */
        public static int dialog_frag_list_2 = 2131493049;
        /**
         * @suppress
         */
        public static int dialog_lookup = 2131493050;
        /**
         * @suppress
         */
        public static int dialog_time_slots = 2131493055;
        /**
         * @suppress
         */
        public static int dialog_viewpager = 2131493056;
        /**
         * @suppress
         */
        public static int form_attachment_list_item = 2131493075;
        /**
         * @suppress
         */
        public static int form_fragment = 2131493076;
        /**
         * @suppress
         */
        public static int form_item_error_view = 2131493077;
        /**
         * @suppress
         */
        public static int form_spinner_text = 2131493078;
        /**
         * @suppress
         */
        public static int form_view_add_notes = 2131493079;
        /**
         * @suppress
         */
        public static int form_view_attachment = 2131493080;
        /**
         * @suppress
         */
        public static int form_view_check_box = 2131493081;
        /**
         * @suppress
         */
        public static int form_view_chip_group = 2131493082;
        /**
         * @suppress
         */
        public static int form_view_chooser = 2131493083;
        /**
         * @suppress
         */
        public static int form_view_date_time = 2131493084;
        /**
         * @suppress
         */
        public static int form_view_decimal = 2131493085;
        /**
         * @suppress
         */
        public static int form_view_duration = 2131493086;
        /**
         * @suppress
         */
        public static int form_view_holder = 2131493087;
        /**
         * @suppress
         */
        public static int form_view_input = 2131493088;
        /**
         * @suppress
         */
        public static int form_view_label = 2131493089;
        /**
         * @suppress
         */
        public static int form_view_large_input = 2131493090;
        /**
         * @suppress
         */
        public static int form_view_multispinner = 2131493091;
        /**
         * @suppress
         */
        public static int form_view_number = 2131493092;
        /**
         * @suppress
         */
        public static int form_view_radio = 2131493093;
        /**
         * @suppress
         */
        public static int form_view_signature = 2131493094;
        /**
         * @suppress
         */
        public static int form_view_site = 2131493095;
        /**
         * @suppress
         */
        public static int form_view_spinner = 2131493096;
        /**
         * @suppress
         */
        public static int layout_action_sheet = 2131493176;
        /**
         * @suppress
         */
        public static int layout_asset_space = 2131493202;
        /**
         * @suppress
         */
        public static int layout_attachment_form = 2131493205;
        /**
         * @suppress
         */
        public static int layout_attachment_hscroll_image = 2131493206;
        /**
         * @suppress
         */
        public static int layout_attribute_number = 2131493213;
        /**
         * @suppress
         */
        public static int layout_attribute_text_input = 2131493214;
        /**
         * @suppress
         */
        public static int layout_attributes_boolean = 2131493215;
        /**
         * @suppress
         */
        public static int layout_attributes_datetime = 2131493216;
        /**
         * @suppress
         */
        public static int layout_attributes_decimal = 2131493217;
        /**
         * @suppress
         */
        public static int layout_attributes_view = 2131493219;
        /**
         * @suppress
         */
        public static int layout_calendar_week = 2131493225;
        /**
         * @suppress
         */
        public static int layout_comment = 2131493233;
        /**
         * @suppress
         */
        public static int layout_currency_bottom_sheet = 2131493247;
        /**
         * @suppress
         */
        public static int layout_currency_list_item = 2131493248;
        /**
         * @suppress
         */
        public static int layout_currency_popup = 2131493249;
        /**
         * @suppress
         */
        public static int layout_currency_value = 2131493250;
        /**
         * @suppress
         */
        public static int layout_date = 2131493271;
        /**
         * @suppress
         */
        public static int layout_date_time = 2131493274;
        /**
         * @suppress
         */
        public static int layout_decision_box = 2131493280;
        /**
         * @suppress
         */
        public static int layout_default_hscroll_image = 2131493281;
        /**
         * @suppress
         */
        public static int layout_duration = 2131493288;
        /**
         * @suppress
         */
        public static int layout_file_form = 2131493312;
        /**
         * @suppress
         */
        public static int layout_form_currency = 2131493318;
        /**
         * @suppress
         */
        public static int layout_form_decimal = 2131493319;
        /**
         * @suppress
         */
        public static int layout_form_number = 2131493320;
        /**
         * @suppress
         */
        public static int layout_form_url = 2131493323;
        /**
         * @suppress
         */
        public static int layout_form_view = 2131493324;
        /**
         * @suppress
         */
        public static int layout_line_item = 2131493347;
        /**
         * @suppress
         */
        public static int layout_line_item_field = 2131493348;
        /**
         * @suppress
         */
        public static int layout_lookup_base = 2131493351;
        /**
         * @suppress
         */
        public static int layout_lookup_form = 2131493352;
        /**
         * @suppress
         */
        public static int layout_lookup_view = 2131493353;
        /**
         * @suppress
         */
        public static int layout_multi_lookup_base = 2131493368;
        /**
         * @suppress
         */
        public static int layout_notes = 2131493371;
        /**
         * @suppress
         */
        public static int layout_photo_form = 2131493384;
        /**
         * @suppress
         */
        public static int layout_properties_list = 2131493390;
        /**
         * @suppress
         */
        public static int layout_qa_attachment = 2131493391;
        /**
         * @suppress
         */
        public static int layout_qa_column = 2131493393;
        /**
         * @suppress
         */
        public static int layout_qa_row = 2131493394;
        /**
         * @suppress
         */
        public static int layout_radio = 2131493404;
        /**
         * @suppress
         */
        public static int layout_section = 2131493412;
        /**
         * @suppress
         */
        public static int layout_select_box = 2131493413;
        /**
         * @suppress
         */
        public static int layout_signature_form = 2131493437;
        /**
         * @suppress
         */
        public static int layout_site_form = 2131493438;
        /**
         * @suppress
         */
        public static int layout_sub_form = 2131493454;
        /**
         * @suppress
         */
        public static int layout_team_list = 2131493482;
        /**
         * @suppress
         */
        public static int layout_team_staff = 2131493483;
        /**
         * @suppress
         */
        public static int layout_team_staff_form = 2131493484;
        /**
         * @suppress
         */
        public static int layout_text_area = 2131493487;
        /**
         * @suppress
         */
        public static int layout_time_slot = 2131493498;
        /**
         * @suppress
         */
        public static int layout_year_list_view = 2131493537;
        /**
         * @suppress
         */
        public static int layout_yearly_calendar_view = 2131493540;
        /**
         * @suppress
         */
        public static int line_item_bottom_layout = 2131493541;
        /**
         * @suppress
         */
        public static int list_space_asset = 2131493564;
        /**
         * @suppress
         */
        public static int lookup_list_item = 2131493571;
        /**
         * @suppress
         */
        public static int multi_select_drop_down_list_item = 2131493631;
        /**
         * @suppress
         */
        public static int multi_spinner_drop_down_list_item = 2131493632;
        /**
         * @suppress
         */
        public static int profile_view_pic = 2131493687;
        /**
         * @suppress
         */
        public static int qa_multiple_select_answer = 2131493689;
        /**
         * @suppress
         */
        public static int qa_multiple_select_answer_list = 2131493690;
        /**
         * @suppress
         */
        public static int qa_view = 2131493691;
        /**
         * @suppress
         */
        public static int qa_view_boolean = 2131493692;
        /**
         * @suppress
         */
        public static int qa_view_date_time = 2131493693;
        /**
         * @suppress
         */
        public static int qa_view_decimal = 2131493694;
        /**
         * @suppress
         */
        public static int qa_view_default = 2131493695;
        /**
         * @suppress
         */
        public static int qa_view_emoji_rating = 2131493696;
        /**
         * @suppress
         */
        public static int qa_view_file_upload_multi = 2131493697;
        /**
         * @suppress
         */
        public static int qa_view_file_upload_single = 2131493698;
        /**
         * @suppress
         */
        public static int qa_view_heading = 2131493699;
        /**
         * @suppress
         */
        public static int qa_view_long_answer = 2131493700;
        /**
         * @suppress
         */
        public static int qa_view_matrix = 2131493701;
        /**
         * @suppress
         */
        public static int qa_view_multi_question = 2131493702;
        /**
         * @suppress
         */
        public static int qa_view_multiple_choice = 2131493703;
        /**
         * @suppress
         */
        public static int qa_view_multiple_select = 2131493704;
        /**
         * @suppress
         */
        public static int qa_view_number = 2131493705;
        /**
         * @suppress
         */
        public static int qa_view_short_answer = 2131493706;
        /**
         * @suppress
         */
        public static int qa_view_star_rating = 2131493707;
        /**
         * @suppress
         */
        public static int select_box_spinner_text = 2131493719;
        /**
         * @suppress
         */
        public static int site_lookup_form = 2131493738;
        /**
         * @suppress
         */
        public static int spinner_asset_space_list_item = 2131493740;
        /**
         * @suppress
         */
        public static int spinner_drop_down_list_item = 2131493741;
        /**
         * @suppress
         */
        public static int spinner_text = 2131493743;
        /**
         * @suppress
         */
        public static int spinner_text_duration = 2131493744;
        /**
         * @suppress
         */
        public static int summary_space_asset_view = 2131493760;
        /**
         * @suppress
         */
        public static int summary_widget_activity = 2131493762;
        /**
         * @suppress
         */
        public static int summary_widget_fragment = 2131493763;
        /**
         * @suppress
         */
        public static int summary_widget_lookup_activity = 2131493764;
        /**
         * @suppress
         */
        public static int toolbar_spinner = 2131493778;
        /**
         * @suppress
         */
        public static int url_field_input = 2131493783;
        /**
         * @suppress
         */
        public static int week_calendar_view = 2131493789;

        private layout() {}
    }

    /**
     * @suppress
     */
    public static final class menu {
        /**
         * @suppress
         */
        public static int file_field_menu = 2131623937;
        /**
         * @suppress
         */
        public static int menu_change_password = 2131623939;

        private menu() {}
    }

    /**
     * @suppress
     */
    public static final class string {
        /**
         * @suppress
         */
        public static int add_attachments = 2131886134;
        /**
         * @suppress
         */
        public static int add_sub_form = 2131886150;
        /**
         * @suppress
         */
        public static int add_sub_form_record = 2131886151;
        /**
         * @suppress
         */
        public static int all_lookups = 2131886165;
        /**
         * @suppress
         */
        public static int am = 2131886171;
        /**
         * @suppress
         */
        public static int answer = 2131886174;
        /**
         * @suppress
         */
        public static int asset = 2131886196;
        /**
         * @suppress
         */
        public static int asset_title = 2131886203;
        /**
         * @suppress
         */
        public static int attachments = 2131886213;
        /**
         * @suppress
         */
        public static int both_not_same = 2131886233;
        /**
         * @suppress
         */
        public static int building = 2131886242;
        /**
         * @suppress
         */
        public static int cancel = 2131886252;
        /**
         * @suppress
         */
        public static int change_password = 2131886258;
        /**
         * @suppress
         */
        public static int change_site = 2131886259;
        /**
         * @suppress
         */
        public static int choose_currency = 2131886267;
        /**
         * @suppress
         */
        public static int choose_date_for_available_slots = 2131886268;
        /**
         * @suppress
         */
        public static int clear_pad = 2131886277;
        /**
         * @suppress
         */
        public static int confirm = 2131886325;
        /**
         * @suppress
         */
        public static int confirm_password = 2131886326;
        /**
         * @suppress
         */
        public static int confirm_your_new_password = 2131886327;
        /**
         * @suppress
         */
        public static int conversion_rate = 2131886331;
        /**
         * @suppress
         */
        public static int currency_change_alert = 2131886350;
        /**
         * @suppress
         */
        public static int currency_change_msg = 2131886351;
        /**
         * @suppress
         */
        public static int currency_conversion_value = 2131886352;
        /**
         * @suppress
         */
        public static int currency_value = 2131886353;
        /**
         * @suppress
         */
        public static int current_password = 2131886354;
        /**
         * @suppress
         */
        public static int day = 2131886367;
        /**
         * @suppress
         */
        public static int delete = 2131886379;
        /**
         * @suppress
         */
        public static int done = 2131886410;
        /**
         * @suppress
         */
        public static int done_upload = 2131886411;
        /**
         * @suppress
         */
        public static int e_mail = 2131886424;
        /**
         * @suppress
         */
        public static int edit_sub_form_record = 2131886429;
        /**
         * @suppress
         */
        public static int end_time = 2131886448;
        /**
         * @suppress
         */
        public static int enter = 2131886454;
        /**
         * @suppress
         */
        public static int enterForm = 2131886455;
        /**
         * @suppress
         */
        public static int enter_email = 2131886458;
        /**
         * @suppress
         */
        public static int enter_link_name = 2131886459;
        /**
         * @suppress
         */
        public static int enter_mandatory = 2131886460;
        /**
         * @suppress
         */
        public static int enter_name = 2131886461;
        /**
         * @suppress
         */
        public static int enter_phone_number = 2131886462;
        /**
         * @suppress
         */
        public static int enter_url = 2131886468;
        /**
         * @suppress
         */
        public static int enter_your_password = 2131886470;
        /**
         * @suppress
         */
        public static int file_upload_error = 2131886507;
        /**
         * @suppress
         */
        public static int fill_all_fields = 2131886508;
        /**
         * @suppress
         */
        public static int floor = 2131886516;
        /**
         * @suppress
         */
        public static int full_name = 2131886525;
        /**
         * @suppress
         */
        public static int hours = 2131886577;
        /**
         * @suppress
         */
        public static int hrs = 2131886579;
        /**
         * @suppress
         */
        public static int invalid_answer = 2131886596;
        /**
         * @suppress
         */
        public static int invalid_asset_error = 2131886597;
        /**
         * @suppress
         */
        public static int invalid_qr = 2131886602;
        /**
         * @suppress
         */
        public static int invalid_workorder = 2131886604;
        /**
         * @suppress
         */
        public static int language = 2131886623;
        /**
         * @suppress
         */
        public static int limit = 2131886643;
        /**
         * @suppress
         */
        public static int link_copy = 2131886646;
        /**
         * @suppress
         */
        public static int loading = 2131886650;
        /**
         * @suppress
         */
        public static int loading_alert = 2131886651;
        /**
         * @suppress
         */
        public static int mandate = 2131886689;
        /**
         * @suppress
         */
        public static int max_book_slots = 2131886741;
        /**
         * @suppress
         */
        public static int minutes = 2131886747;
        /**
         * @suppress
         */
        public static int more = 2131886759;
        /**
         * @suppress
         */
        public static int multi_record_count = 2131886831;
        /**
         * @suppress
         */
        public static int my_profile = 2131886833;
        /**
         * @suppress
         */
        public static int new_password = 2131886841;
        /**
         * @suppress
         */
        public static int new_password_is_required = 2131886842;
        /**
         * @suppress
         */
        public static int no = 2131886846;
        /**
         * @suppress
         */
        public static int no_answer = 2131886849;
        /**
         * @suppress
         */
        public static int no_attachment = 2131886853;
        /**
         * @suppress
         */
        public static int no_data_found = 2131886863;
        /**
         * @suppress
         */
        public static int no_forms = 2131886868;
        /**
         * @suppress
         */
        public static int no_matches_found = 2131886878;
        /**
         * @suppress
         */
        public static int no_read_permissions = 2131886894;
        /**
         * @suppress
         */
        public static int no_staff_found = 2131886903;
        /**
         * @suppress
         */
        public static int no_teams_found = 2131886905;
        /**
         * @suppress
         */
        public static int num_record = 2131886926;
        /**
         * @suppress
         */
        public static int num_records = 2131886927;
        /**
         * @suppress
         */
        public static int number_limit = 2131886928;
        /**
         * @suppress
         */
        public static int ok = 2131886936;
        /**
         * @suppress
         */
        public static int old_password_is_required = 2131886937;
        /**
         * @suppress
         */
        public static int optional = 2131886950;
        /**
         * @suppress
         */
        public static int password_not_match = 2131886959;
        /**
         * @suppress
         */
        public static int phone = 2131886973;
        /**
         * @suppress
         */
        public static int pic_removed = 2131886976;
        /**
         * @suppress
         */
        public static int pic_uploaded = 2131886977;
        /**
         * @suppress
         */
        public static int placeholder = 2131886979;
        /**
         * @suppress
         */
        public static int pm = 2131886986;
        /**
         * @suppress
         */
        public static int profile_updated = 2131887029;
        /**
         * @suppress
         */
        public static int profile_updated_toast = 2131887030;
        /**
         * @suppress
         */
        public static int question_number = 2131887042;
        /**
         * @suppress
         */
        public static int record_found = 2131887062;
        /**
         * @suppress
         */
        public static int record_no = 2131887064;
        /**
         * @suppress
         */
        public static int records = 2131887068;
        /**
         * @suppress
         */
        public static int records_found = 2131887069;
        /**
         * @suppress
         */
        public static int remarks = 2131887090;
        /**
         * @suppress
         */
        public static int remove = 2131887091;
        /**
         * @suppress
         */
        public static int remove_pic_toast = 2131887096;
        /**
         * @suppress
         */
        public static int save = 2131887129;
        /**
         * @suppress
         */
        public static int save_signature = 2131887131;
        /**
         * @suppress
         */
        public static int scan_failure = 2131887136;
        /**
         * @suppress
         */
        public static int search = 2131887139;
        /**
         * @suppress
         */
        public static int select = 2131887152;
        /**
         * @suppress
         */
        public static int selectForm = 2131887154;
        /**
         * @suppress
         */
        public static int select_any_one = 2131887155;
        /**
         * @suppress
         */
        public static int select_any_one_type = 2131887156;
        /**
         * @suppress
         */
        public static int select_date = 2131887160;
        /**
         * @suppress
         */
        public static int select_one_option = 2131887163;
        /**
         * @suppress
         */
        public static int select_one_team = 2131887164;
        /**
         * @suppress
         */
        public static int select_time = 2131887169;
        /**
         * @suppress
         */
        public static int signature = 2131887195;
        /**
         * @suppress
         */
        public static int site = 2131887197;
        /**
         * @suppress
         */
        public static int site_rule_msg = 2131887199;
        /**
         * @suppress
         */
        public static int space = 2131887217;
        /**
         * @suppress
         */
        public static int spaceAssetDetails = 2131887218;
        /**
         * @suppress
         */
        public static int staff = 2131887230;
        /**
         * @suppress
         */
        public static int start_time = 2131887235;
        /**
         * @suppress
         */
        public static int subform_max_count = 2131887248;
        /**
         * @suppress
         */
        public static int summary = 2131887251;
        /**
         * @suppress
         */
        public static int summary_currency_value = 2131887254;
        /**
         * @suppress
         */
        public static int switch_module = 2131887259;
        /**
         * @suppress
         */
        public static int team = 2131887286;
        /**
         * @suppress
         */
        public static int teamStaff = 2131887287;
        /**
         * @suppress
         */
        public static int time_selection = 2131887307;
        /**
         * @suppress
         */
        public static int title_activity_main_summary_widget = 2131887316;
        /**
         * @suppress
         */
        public static int undefined = 2131887342;
        /**
         * @suppress
         */
        public static int underlined_less = 2131887343;
        /**
         * @suppress
         */
        public static int underlined_more = 2131887344;
        /**
         * @suppress
         */
        public static int unsupported_answer = 2131887349;
        /**
         * @suppress
         */
        public static int upload = 2131887363;
        /**
         * @suppress
         */
        public static int uploadForm = 2131887364;
        /**
         * @suppress
         */
        public static int view_less = 2131887374;
        /**
         * @suppress
         */
        public static int view_more = 2131887376;
        /**
         * @suppress
         */
        public static int wait = 2131887384;
        /**
         * @suppress
         */
        public static int wait_for_upload = 2131887385;
        /**
         * @suppress
         */
        public static int weekoff = 2131887390;
        /**
         * @suppress
         */
        public static int yes = 2131887404;

        private string() {}
    }

    /**
     * @suppress
     */
    public static final class style {
        /**
         * @suppress
         */
        public static int AppModalStyle = 2131951629;
        /**
         * @suppress
         */
        public static int ChipCustomStyle = 2131951916;
        /**
         * @suppress
         */
        public static int CustomBottomSheetDialogTheme = 2131951919;
        /**
         * @suppress
         */
        public static int CustomCheckbox = 2131951920;
        /**
         * @suppress
         */
        public static int CustomRatingBar = 2131951924;
        /**
         * @suppress
         */
        public static int CustomTextAppearanceTab = 2131951925;
        /**
         * @suppress
         */
        public static int DialogAnimation = 2131951930;
        /**
         * @suppress
         */
        public static int DialogFragmentTheme = 2131951931;
        /**
         * @suppress
         */
        public static int Error_Message = 2131951933;
        /**
         * @suppress
         */
        public static int Form_MaterialAppTheme_NoActionBar = 2131951938;
        /**
         * @suppress
         */
        public static int MaterialAppTheme = 2131951961;
        /**
         * @suppress
         */
        public static int MaterialAppTheme_NoActionBar = 2131951962;
        /**
         * @suppress
         */
        public static int SubFormItemHeaderStyle = 2131952062;
        /**
         * @suppress
         */
        public static int Theme_CyvalixPortal = 2131952222;
        /**
         * @suppress
         */
        public static int breadCrumbs = 2131952817;
        /**
         * @suppress
         */
        public static int btnText = 2131952818;
        /**
         * @suppress
         */
        public static int currencyPopup = 2131952839;
        /**
         * @suppress
         */
        public static int customAlertTheme = 2131952840;
        /**
         * @suppress
         */
        public static int customBottomSheetStyle = 2131952841;
        /**
         * @suppress
         */
        public static int filterStyle = 2131952861;
        /**
         * @suppress
         */
        public static int formDataStyle = 2131952863;
        /**
         * @suppress
         */
        public static int formSectionHeaderStyle = 2131952864;
        /**
         * @suppress
         */
        public static int idCardView = 2131952871;
        /**
         * @suppress
         */
        public static int inputDurationViewStyle = 2131952872;
        /**
         * @suppress
         */
        public static int inputViewStyle = 2131952873;
        /**
         * @suppress
         */
        public static int inputViewStyleWithoutWidthAndBg = 2131952874;
        /**
         * @suppress
         */
        public static int labelTextView = 2131952884;
        /**
         * @suppress
         */
        public static int lookup_activity_title = 2131952892;
        /**
         * @suppress
         */
        public static int lookup_popup_activity = 2131952893;
        /**
         * @suppress
         */
        public static int noDataStyle = 2131952907;
        /**
         * @suppress
         */
        public static int profile_field_Lable = 2131952928;
        /**
         * @suppress
         */
        public static int profile_field_input = 2131952929;
        /**
         * @suppress
         */
        public static int qaAnsTextView = 2131952931;
        /**
         * @suppress
         */
        public static int qaDescTextView = 2131952932;
        /**
         * @suppress
         */
        public static int qaLabelTextView = 2131952933;
        /**
         * @suppress
         */
        public static int qaMoreTextView = 2131952934;
        /**
         * @suppress
         */
        public static int signatureViewStyle = 2131952940;
        /**
         * @suppress
         */
        public static int spinnerViewStyle = 2131952944;
        /**
         * @suppress
         */
        public static int style_default_list_title = 2131952948;
        /**
         * @suppress
         */
        public static int style_default_summary_sub_item = 2131952949;
        /**
         * @suppress
         */
        public static int style_default_summary_tv_item = 2131952950;
        /**
         * @suppress
         */
        public static int style_default_summary_tv_item_title = 2131952953;
        /**
         * @suppress
         */
        public static int timeViewStyle = 2131952979;
        /**
         * @suppress
         */
        public static int wo_overview_header_scroll = 2131952999;
        /**
         * @suppress
         */
        public static int woactionbtn = 2131953003;
        /**
         * @suppress
         */
        public static int workorderSubject = 2131953005;

        private style() {}
    }

    /**
     * @suppress
     */
    public static final class styleable {
        /**
         * @suppress
         */
        public static int CustomDescriptionView_removeIcon = 0;
        /**
         * @suppress
         */
        public static int ExpandableTextView_trimLength = 0;
        /**
         * @suppress
         */
        public static int CyvalixQAAttachmentView_fqaavMessage = 0;
        /**
         * @suppress
         */
        public static int CyvalixQAAttachmentView_fqaavShowLoader = 1;
        /**
         * @suppress
         */
        public static int[] AttributesView = new int[] { };
        /**
         * @suppress
         */
        public static int[] CurrencyValueView = new int[] { };
        /**
         * @suppress
         */
        public static int[] CustomAddView = new int[] { };
        /**
         * @suppress
         */
        public static int[] CustomDescriptionView = new int[] { 2130904226 };
        /**
         * @suppress
         */
        public static int[] ExpandableTextView = new int[] { 2130904554 };
        /**
         * @suppress
         */
        public static int[] CyvalixFormView = new int[] { };
        /**
         * @suppress
         */
        public static int[] CyvalixLookupView = new int[] { };
        /**
         * @suppress
         */
        public static int[] CyvalixProfileView = new int[] { };
        /**
         * @suppress
         */
        public static int[] CyvalixPropertiesView = new int[] { };
        /**
         * @suppress
         */
        public static int[] CyvalixQAAttachmentView = new int[] { 2130903657, 2130903658 };
        /**
         * @suppress
         */
        public static int[] CyvalixQAColumnView = new int[] { };
        /**
         * @suppress
         */
        public static int[] CyvalixSettingView = new int[] { };
        /**
         * @suppress
         */
        public static int[] FcSummaryView = new int[] { };
        /**
         * @suppress
         */
        public static int[] ProfilePicView = new int[] { };
        /**
         * @suppress
         */
        public static int[] SectionView = new int[] { };
        /**
         * @suppress
         */
        public static int[] SummaryWidgetCardView = new int[] { };
        /**
         * @suppress
         */
        public static int[] Survey = new int[] { };
        /**
         * @suppress
         */
        public static int[] TextAreaView = new int[] { };

        private styleable() {}
    }

    /**
     * @suppress
     */
    public static final class xml {
        /**
         * @suppress
         */
        public static int file_paths = 2132082689;

        private xml() {}
    }
}
