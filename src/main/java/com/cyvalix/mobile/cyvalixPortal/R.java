package com.cyvalix.mobile.cyvalixPortal;

public final class R {
    public static final class drawable {

        @SuppressWarnings("unused")
        public static int ic_delete_black_24dp = 2131165682; 
        @SuppressWarnings("unused")
        public static int ic_delete_item = 2131165683;
        @SuppressWarnings("unused")
        public static int ic_delete_item_black = 2131165684;
        @SuppressWarnings("unused")
        public static int ic_delivery = 2131165685;
        @SuppressWarnings("unused")
        public static int ic_department = 2131165686;
        @SuppressWarnings("unused")
        public static int ic_desk = 2131165687;
        @SuppressWarnings("unused")
        public static int ic_desk_fill = 2131165688;
        @SuppressWarnings("unused")
        public static int ic_desk_outline = 2131165689;
        @SuppressWarnings("unused")
        public static int ic_divider = 2131165691;
        @SuppressWarnings("unused")
        public static int ic_document = 2131165693;
        @SuppressWarnings("unused")
        public static int ic_document_outline = 2131165694;
        @SuppressWarnings("unused")
        public static int ic_documents = 2131165695;
        @SuppressWarnings("unused")
        public static int ic_dot = 2131165696;
        @SuppressWarnings("unused")
        public static int ic_dot_gray = 2131165697;
        @SuppressWarnings("unused")
        public static int ic_dot_grey = 2131165698;
        @SuppressWarnings("unused")
        public static int ic_down_arrow_list = 2131165702;
        @SuppressWarnings("unused")
        public static int ic_download = 2131165705;
        @SuppressWarnings("unused")
        public static int ic_download_offline = 2131165706;
        @SuppressWarnings("unused")
        public static int ic_download_pdf = 2131165707;
        @SuppressWarnings("unused")
        public static int ic_download_white = 2131165708;
        @SuppressWarnings("unused")
        public static int ic_dslr_camera_black = 2131165710;
        @SuppressWarnings("unused")
        public static int ic_duration = 2131165711;
        @SuppressWarnings("unused")
        public static int ic_edit = 2131165712;
        @SuppressWarnings("unused")
        public static int ic_editbox = 2131165713;
        @SuppressWarnings("unused")
        public static int ic_elevator = 2131165714;
        @SuppressWarnings("unused")
        public static int ic_email = 2131165715;
        @SuppressWarnings("unused")
        public static int ic_emirtage_logo = 2131165716;
        @SuppressWarnings("unused")
        public static int ic_employee = 2131165717;
        @SuppressWarnings("unused")
        public static int ic_empty_comment = 2131165718;
        @SuppressWarnings("unused")
        public static int ic_empty_schedule_pm_icon = 2131165720;
        @SuppressWarnings("unused")
        public static int ic_endtime = 2131165721;
        @SuppressWarnings("unused")
        public static int ic_error = 2131165722;
        @SuppressWarnings("unused")
        public static int ic_escalator = 2131165724;
        @SuppressWarnings("unused")
        public static int ic_expand_more = 2131165725;
        @SuppressWarnings("unused")
        public static int ic_expand_more_black_24dp = 2131165726;
        @SuppressWarnings("unused")
        public static int ic_expand_more_service_catalog = 2131165727;
        @SuppressWarnings("unused")
        public static int ic_expiredate_darkblue_20 = 2131165728;
        @SuppressWarnings("unused")
        public static int ic_facilities = 2131165730;
        @SuppressWarnings("unused")
        public static int ic_female_restroom = 2131165731;
        @SuppressWarnings("unused")
        public static int ic_file = 2131165732;
        @SuppressWarnings("unused")
        public static int ic_filter = 2131165735;
        @SuppressWarnings("unused")
        public static int ic_fire_ext = 2131165736;
        @SuppressWarnings("unused")
        public static int ic_floor_map = 2131165737;
        @SuppressWarnings("unused")
        public static int ic_floormap = 2131165738;
        @SuppressWarnings("unused")
        public static int ic_floormap_outline = 2131165739;
        @SuppressWarnings("unused")
        public static int ic_floors = 2131165740;
        @SuppressWarnings("unused")
        public static int ic_grid_on_24 = 2131165741;
        @SuppressWarnings("unused")
        public static int ic_home = 2131165742;
        @SuppressWarnings("unused")
        public static int ic_home_page = 2131165743;
        @SuppressWarnings("unused")
        public static int ic_icon_ripple = 2131165746;
        @SuppressWarnings("unused")
        public static int ic_icon_site_new = 2131165747;
        @SuppressWarnings("unused")
        public static int ic_id_border = 2131165748;
        @SuppressWarnings("unused")
        public static int ic_id_darkblue_20 = 2131165749;
        @SuppressWarnings("unused")
        public static int ic_image_icon = 2131165750;
        @SuppressWarnings("unused")
        public static int ic_image_icon_new = 2131165751;
        @SuppressWarnings("unused")
        public static int ic_increase_icon = 2131165753;
        @SuppressWarnings("unused")
        public static int ic_info = 2131165754;
        @SuppressWarnings("unused")
        public static int ic_ir_actuals = 2131165755;
        @SuppressWarnings("unused")
        public static int ic_ir_create = 2131165756;
        @SuppressWarnings("unused")
        public static int ic_ir_view = 2131165757;
        @SuppressWarnings("unused")
        public static int ic_item_icon = 2131165758;
        @SuppressWarnings("unused")
        public static int ic_items_icon = 2131165759;
        @SuppressWarnings("unused")
        public static int ic_job_24 = 2131165760;
        @SuppressWarnings("unused")
        public static int ic_jobs = 2131165761;
        @SuppressWarnings("unused")
        public static int ic_keyboard_arrow_right = 2131165762;
        @SuppressWarnings("unused")
        public static int ic_kiosk_custom = 2131165764;
        @SuppressWarnings("unused")
        public static int ic_kiosk_delivery = 2131165765;
        @SuppressWarnings("unused")
        public static int ic_kiosk_employee = 2131165766;
        @SuppressWarnings("unused")
        public static int ic_kiosk_guest = 2131165767;
        @SuppressWarnings("unused")
        public static int ic_kiosk_mobile = 2131165768;
        @SuppressWarnings("unused")
        public static int ic_kiosk_visitor = 2131165769;
        @SuppressWarnings("unused")
        public static int ic_kitchen_1 = 2131165770;
        @SuppressWarnings("unused")
        public static int ic_launcher_background = 2131165771;
        @SuppressWarnings("unused")
        public static int ic_launcher_foreground = 2131165772;
        @SuppressWarnings("unused")
        public static int ic_list = 2131165775;
        @SuppressWarnings("unused")
        public static int ic_list_24 = 2131165776;
        @SuppressWarnings("unused")
        public static int ic_list_more = 2131165778;
        @SuppressWarnings("unused")
        public static int ic_loading_pink_line = 2131165779;
        @SuppressWarnings("unused")
        public static int ic_location = 2131165780;
        @SuppressWarnings("unused")
        public static int ic_location_darkblue_20 = 2131165781;
        @SuppressWarnings("unused")
        public static int ic_location_permission_denied = 2131165783;
        @SuppressWarnings("unused")
        public static int ic_location_wr = 2131165784;
        @SuppressWarnings("unused")
        public static int ic_location_wr_background = 2131165785;
        @SuppressWarnings("unused")
        public static int ic_lock = 2131165786;
        @SuppressWarnings("unused")
        public static int ic_locker = 2131165787;
        @SuppressWarnings("unused")
        public static int ic_locker_outline = 2131165788;
        @SuppressWarnings("unused")
        public static int ic_logout = 2131165789;
        @SuppressWarnings("unused")
        public static int ic_mail_24 = 2131165793;
        @SuppressWarnings("unused")
        public static int ic_make_offline = 2131165794;
        @SuppressWarnings("unused")
        public static int ic_male_restroom = 2131165795;
        @SuppressWarnings("unused")
        public static int ic_maps_and_flags1 = 2131165796;
        @SuppressWarnings("unused")
        public static int ic_menu = 2131165797;
        @SuppressWarnings("unused")
        public static int ic_menu_dots = 2131165798;
        @SuppressWarnings("unused")
        public static int ic_meter_location = 2131165800;
        @SuppressWarnings("unused")
        public static int ic_meter_site = 2131165801;
        @SuppressWarnings("unused")
        public static int ic_microwave = 2131165802;
        @SuppressWarnings("unused")
        public static int ic_more_horiz_black_24dp = 2131165803;
        @SuppressWarnings("unused")
        public static int ic_more_menu = 2131165804;
        @SuppressWarnings("unused")
        public static int ic_new_cancel = 2131165809;
        @SuppressWarnings("unused")
        public static int ic_no_readings = 2131165810;
        @SuppressWarnings("unused")
        public static int ic_notes = 2131165811;
        @SuppressWarnings("unused")
        public static int ic_notes_gray = 2131165812;
        @SuppressWarnings("unused")
        public static int ic_notification = 2131165813;
        @SuppressWarnings("unused")
        public static int ic_notification_list = 2131165814;
        @SuppressWarnings("unused")
        public static int ic_notifications = 2131165815;
        @SuppressWarnings("unused")
        public static int ic_offline_empty_state = 2131165816;
        @SuppressWarnings("unused")
        public static int ic_one_box = 2131165817;
        @SuppressWarnings("unused")
        public static int ic_outline_info_24 = 2131165820;
        @SuppressWarnings("unused")
        public static int ic_outline_post_add_24 = 2131165821;
        @SuppressWarnings("unused")
        public static int ic_oval = 2131165822;
        @SuppressWarnings("unused")
        public static int ic_overview = 2131165823;
        @SuppressWarnings("unused")
        public static int ic_parallel_line = 2131165824;
        @SuppressWarnings("unused")
        public static int ic_parallel_lines = 2131165825;
        @SuppressWarnings("unused")
        public static int ic_parking = 2131165826;
        @SuppressWarnings("unused")
        public static int ic_parking_outline = 2131165827;
        @SuppressWarnings("unused")
        public static int ic_pdf_template = 2131165829;
        @SuppressWarnings("unused")
        public static int ic_plus_circle_icon = 2131165832;
        @SuppressWarnings("unused")
        public static int ic_printer = 2131165833;
        @SuppressWarnings("unused")
        public static int ic_public = 2131165837;
        @SuppressWarnings("unused")
        public static int ic_qr_scan = 2131165838;
        @SuppressWarnings("unused")
        public static int ic_rectangle_outline = 2131165839;
        @SuppressWarnings("unused")
        public static int ic_refresh = 2131165841;
        @SuppressWarnings("unused")
        public static int ic_refresh_24 = 2131165842;
        @SuppressWarnings("unused")
        public static int ic_reject_icon = 2131165843;
        @SuppressWarnings("unused")
        public static int ic_remark = 2131165845;
        @SuppressWarnings("unused")
        public static int ic_remove_circle_outline_black = 2131165846;
        @SuppressWarnings("unused")
        public static int ic_remove_icon = 2131165847;
        @SuppressWarnings("unused")
        public static int ic_remove_offline = 2131165848;
        @SuppressWarnings("unused")
        public static int ic_reply = 2131165849;
        @SuppressWarnings("unused")
        public static int ic_reply_gray = 2131165850;
        @SuppressWarnings("unused")
        public static int ic_replyall = 2131165851;
        @SuppressWarnings("unused")
        public static int ic_request = 2131165852;
        @SuppressWarnings("unused")
        public static int ic_restroom = 2131165853;
        @SuppressWarnings("unused")
        public static int ic_room = 2131165857;
        @SuppressWarnings("unused")
        public static int ic_sample_progress = 2131165858;
        @SuppressWarnings("unused")
        public static int ic_search_clear = 2131165861;
        @SuppressWarnings("unused")
        public static int ic_search_icon = 2131165862;
        @SuppressWarnings("unused")
        public static int ic_send = 2131165864;
        @SuppressWarnings("unused")
        public static int ic_send_black_24dp = 2131165865;
        @SuppressWarnings("unused")
        public static int ic_service_appointment = 2131165866;
        @SuppressWarnings("unused")
        public static int ic_service_icon = 2131165867;
        @SuppressWarnings("unused")
        public static int ic_service_order = 2131165868;
        @SuppressWarnings("unused")
        public static int ic_service_placeholder = 2131165869;
        @SuppressWarnings("unused")
        public static int ic_signature = 2131165873;
        @SuppressWarnings("unused")
        public static int ic_siren = 2131165876;
        @SuppressWarnings("unused")
        public static int ic_site = 2131165877;
        @SuppressWarnings("unused")
        public static int ic_site_switch = 2131165878;
        @SuppressWarnings("unused")
        public static int ic_site_switch_icon = 2131165879;
        @SuppressWarnings("unused")
        public static int ic_space_icon = 2131165880;
        @SuppressWarnings("unused")
        public static int ic_spanner = 2131165881;
        @SuppressWarnings("unused")
        public static int ic_starttime = 2131165883;
        @SuppressWarnings("unused")
        public static int ic_store_icon = 2131165885;
        @SuppressWarnings("unused")
        public static int ic_striked_location = 2131165886;
        @SuppressWarnings("unused")
        public static int ic_summary_ = 2131165887;
        @SuppressWarnings("unused")
        public static int ic_svgexport_1 = 2131165888;
        @SuppressWarnings("unused")
        public static int ic_sync_failure = 2131165889;
        @SuppressWarnings("unused")
        public static int ic_sync_offline = 2131165890;
        @SuppressWarnings("unused")
        public static int ic_sync_success = 2131165891;
        @SuppressWarnings("unused")
        public static int ic_task_complete_icon = 2131165893;
        @SuppressWarnings("unused")
        public static int ic_task_error = 2131165894;
        @SuppressWarnings("unused")
        public static int ic_task_popup_attachment = 2131165895;
        @SuppressWarnings("unused")
        public static int ic_task_popup_attanchment = 2131165896;
        @SuppressWarnings("unused")
        public static int ic_task_remarks_icon = 2131165897;
        @SuppressWarnings("unused")
        public static int ic_task_section_more_horiz = 2131165898;
        @SuppressWarnings("unused")
        public static int ic_task_space = 2131165899;
        @SuppressWarnings("unused")
        public static int ic_task_suggestion = 2131165900;
        @SuppressWarnings("unused")
        public static int ic_tenant_experience_management = 2131165901;
        @SuppressWarnings("unused")
        public static int ic_time_off = 2131165906;
        @SuppressWarnings("unused")
        public static int ic_time_sheet = 2131165907;
        @SuppressWarnings("unused")
        public static int ic_timeout = 2131165908;
        @SuppressWarnings("unused")
        public static int ic_tool_icon = 2131165909;
        @SuppressWarnings("unused")
        public static int ic_tools = 2131165910;
        @SuppressWarnings("unused")
        public static int ic_trip = 2131165911;
        @SuppressWarnings("unused")
        public static int ic_unlock = 2131165912;
        @SuppressWarnings("unused")
        public static int ic_user = 2131165917;
        @SuppressWarnings("unused")
        public static int ic_vendor = 2131165918;
        @SuppressWarnings("unused")
        public static int ic_vendor_20 = 2131165919;
        @SuppressWarnings("unused")
        public static int ic_vendor_wp = 2131165920;
        @SuppressWarnings("unused")
        public static int ic_vertical_chain = 2131165921;
        @SuppressWarnings("unused")
        public static int ic_vertical_chain_oval = 2131165922;
        @SuppressWarnings("unused")
        public static int ic_vertical_line = 2131165923;
        @SuppressWarnings("unused")
        public static int ic_video_call = 2131165924;
        @SuppressWarnings("unused")
        public static int ic_view_log = 2131165927;
        @SuppressWarnings("unused")
        public static int ic_view_more = 2131165928;
        @SuppressWarnings("unused")
        public static int ic_view_summary = 2131165929;
        @SuppressWarnings("unused")
        public static int ic_visibility_off = 2131165930;
        @SuppressWarnings("unused")
        public static int ic_visibility_on = 2131165931;
        @SuppressWarnings("unused")
        public static int ic_visits = 2131165932;
        @SuppressWarnings("unused")
        public static int ic_visits_copy = 2131165933;
        @SuppressWarnings("unused")
        public static int ic_warning = 2131165934;
        @SuppressWarnings("unused")
        public static int ic_work_order = 2131165935;
        @SuppressWarnings("unused")
        public static int ic_work_permit = 2131165936;
        @SuppressWarnings("unused")
        public static int ic_workorder_3 = 2131165937;
        @SuppressWarnings("unused")
        public static int ic_workplace = 2131165938;
        @SuppressWarnings("unused")
        public static int ic_wrench_and_screwdriver_in_cross = 2131165939;
        @SuppressWarnings("unused")
        public static int icfilterlist = 2131165941;
        @SuppressWarnings("unused")
        public static int icon_asset = 2131165942;
        @SuppressWarnings("unused")
        public static int icon_camera = 2131165943;
        @SuppressWarnings("unused")
        public static int icon_chevron_right = 2131165944;
        @SuppressWarnings("unused")
        public static int icon_dashboard = 2131165945;
        @SuppressWarnings("unused")
        public static int icon_inspection = 2131165946;
        @SuppressWarnings("unused")
        public static int icon_inventory = 2131165947;
        @SuppressWarnings("unused")
        public static int icon_language = 2131165948;
        @SuppressWarnings("unused")
        public static int icon_location = 2131165949;
        @SuppressWarnings("unused")
        public static int icon_lock = 2131165950;
        @SuppressWarnings("unused")
        public static int icon_mail = 2131165951;
        @SuppressWarnings("unused")
        public static int icon_maintenance = 2131165952;
        @SuppressWarnings("unused")
        public static int icon_mobile = 2131165953;
        @SuppressWarnings("unused")
        public static int icon_more_apps = 2131165954;
        @SuppressWarnings("unused")
        public static int icon_no_data = 2131165955;
        @SuppressWarnings("unused")
        public static int icon_notification = 2131165956;
        @SuppressWarnings("unused")
        public static int icon_offline = 2131165957;
        @SuppressWarnings("unused")
        public static int icon_org = 2131165958;
        @SuppressWarnings("unused")
        public static int icon_privacy = 2131165959;
        @SuppressWarnings("unused")
        public static int icon_reload = 2131165960;
        @SuppressWarnings("unused")
        public static int icon_settings = 2131165961;
        @SuppressWarnings("unused")
        public static int icon_signout = 2131165962;
        @SuppressWarnings("unused")
        public static int icon_switch = 2131165963;
        @SuppressWarnings("unused")
        public static int icon_terms = 2131165964;
        @SuppressWarnings("unused")
        public static int icon_worldtime = 2131165965;
        @SuppressWarnings("unused")
        public static int id_rounded_corners = 2131165967;
        @SuppressWarnings("unused")
        public static int inventory_req_line_item_type = 2131165983;
        @SuppressWarnings("unused")
        public static int issuance_info = 2131165985;
        @SuppressWarnings("unused")
        public static int items_img = 2131165987;

        @SuppressWarnings("unused")
        public static int laptop_green = 2131165988;
        @SuppressWarnings("unused")
        public static int laptop_yellow = 2131165989;
        @SuppressWarnings("unused")
        public static int layered_horizontal_line = 2131165991;
        @SuppressWarnings("unused")
        public static int layout_attachment_shimmer = 2131165992;
        @SuppressWarnings("unused")
        public static int left_curved_border_each = 2131165993;
        @SuppressWarnings("unused")
        public static int logout_rounded_corners = 2131165996;

        @SuppressWarnings("unused")
        public static int meters_icon = 2131166040;
        @SuppressWarnings("unused")
        public static int more_frag_bg = 2131166041;
        @SuppressWarnings("unused")
        public static int navigation_state = 2131166080;
        @SuppressWarnings("unused")
        public static int next_arrow_selector = 2131166084;

        @SuppressWarnings("unused")
        public static int notification_seen = 2131166094;
        @SuppressWarnings("unused")
        public static int notification_unseen = 2131166098;

        @SuppressWarnings("unused")
        public static int pdf_bg = 2131166104;
        @SuppressWarnings("unused")
        public static int pdf_icon = 2131166105;
        @SuppressWarnings("unused")
        public static int people_bg_grey = 2131166108;
        @SuppressWarnings("unused")
        public static int phone_green = 2131166110;
        @SuppressWarnings("unused")
        public static int phone_yellow = 2131166111;
        @SuppressWarnings("unused")
        public static int picture_badge = 2131166112;
        @SuppressWarnings("unused")
        public static int place_type_corners = 2131166115;
        @SuppressWarnings("unused")
        public static int plus_circle_black = 2131166116;
        @SuppressWarnings("unused")
        public static int popup_window_background = 2131166128;
        @SuppressWarnings("unused")
        public static int prev_arrow_selector = 2131166129;
        @SuppressWarnings("unused")
        public static int priority_dot = 2131166130;
        @SuppressWarnings("unused")
        public static int priority_tag = 2131166131;
        @SuppressWarnings("unused")
        public static int profile_icon = 2131166132;
        @SuppressWarnings("unused")
        public static int published_rounded_corners = 2131166134;
        @SuppressWarnings("unused")
        public static int qfm = 2131166136;
        @SuppressWarnings("unused")
        public static int qfm_maintenance = 2131166137;
        @SuppressWarnings("unused")
        public static int quote_border = 2131166138;
        @SuppressWarnings("unused")
        public static int rectangle_classification = 2131166140;
        @SuppressWarnings("unused")
        public static int rectangle_location = 2131166141;
        @SuppressWarnings("unused")
        public static int rectangle_rounded = 2131166142;
        @SuppressWarnings("unused")
        public static int rectangle_rounded_stroke_bg = 2131166143;
        @SuppressWarnings("unused")
        public static int rectangular_border_bg = 2131166144;
        @SuppressWarnings("unused")
        public static int right_curved_border_each = 2131166147;
        @SuppressWarnings("unused")
        public static int round_corner_4dp = 2131166149;
        @SuppressWarnings("unused")
        public static int round_corner_tale_green_4dp = 2131166150;
        @SuppressWarnings("unused")
        public static int rounded_button_bg = 2131166152;
        @SuppressWarnings("unused")
        public static int rounded_button_bg_blue = 2131166153;
        @SuppressWarnings("unused")
        public static int rounded_button_tale_green_bg = 2131166154;
        @SuppressWarnings("unused")
        public static int rounded_corner_bg = 2131166155;
        @SuppressWarnings("unused")
        public static int rounded_corner_view = 2131166156;
        @SuppressWarnings("unused")
        public static int rounded_rect_border = 2131166159;
        @SuppressWarnings("unused")
        public static int rounded_rectangle = 2131166160;
        @SuppressWarnings("unused")
        public static int row_orange_bg_calendar_list = 2131166161;
        @SuppressWarnings("unused")
        public static int row_purple_bg_calendar_list = 2131166162;

        @SuppressWarnings("unused")
        public static int safety_plan_bg = 2131166163;
        @SuppressWarnings("unused")
        public static int search_bg = 2131166165;
        @SuppressWarnings("unused")
        public static int search_bg_border = 2131166166;
        @SuppressWarnings("unused")
        public static int search_icon = 2131166167;
        @SuppressWarnings("unused")
        public static int search_rounded_rect_bg = 2131166168;
        @SuppressWarnings("unused")
        public static int select_item = 2131166169;
        @SuppressWarnings("unused")
        public static int select_labour = 2131166170;
        @SuppressWarnings("unused")
        public static int select_planned_labour = 2131166171;
        @SuppressWarnings("unused")
        public static int select_reserved_item = 2131166172;
        @SuppressWarnings("unused")
        public static int selected_chip_bg = 2131166173;
        @SuppressWarnings("unused")
        public static int selected_dashboard_grp = 2131166174;
        @SuppressWarnings("unused")
        public static int selector_square = 2131166177;
        @SuppressWarnings("unused")
        public static int send_icon_bg = 2131166178;
        @SuppressWarnings("unused")
        public static int service_catalog_grid_rounded = 2131166179;
        @SuppressWarnings("unused")
        public static int severity_border = 2131166180;
        @SuppressWarnings("unused")
        public static int shadow = 2131166181;
        @SuppressWarnings("unused")
        public static int shift_image = 2131166184;
        @SuppressWarnings("unused")
        public static int show_more_arrow_btn = 2131166185;
        @SuppressWarnings("unused")
        public static int spinner_arrow = 2131166188;
        @SuppressWarnings("unused")
        public static int spinner_background = 2131166189;
        @SuppressWarnings("unused")
        public static int sr_comments_arrow_down = 2131166194;
        @SuppressWarnings("unused")
        public static int sr_comments_reply = 2131166195;
        @SuppressWarnings("unused")
        public static int starttime_icon = 2131166201;
        @SuppressWarnings("unused")
        public static int status_bg_light_green = 2131166202;
        @SuppressWarnings("unused")
        public static int suggestion_bg = 2131166206;
        @SuppressWarnings("unused")
        public static int system_btn_bg = 2131166209;
        @SuppressWarnings("unused")
        public static int tale_green_bg_4dp = 2131166210;
        @SuppressWarnings("unused")
        public static int task_item_bg = 2131166212;
        @SuppressWarnings("unused")
        public static int task_pop_up_close = 2131166213;
        @SuppressWarnings("unused")
        public static int task_radio_layout_border = 2131166214;
        @SuppressWarnings("unused")
        public static int task_spinner_bg = 2131166215;
        @SuppressWarnings("unused")
        public static int tools_img = 2131166219;
        @SuppressWarnings("unused")
        public static int trip_icon = 2131166222;
        @SuppressWarnings("unused")
        public static int try_new_arrow = 2131166223;
        @SuppressWarnings("unused")
        public static int try_new_version = 2131166224;
        @SuppressWarnings("unused")
        public static int unselected_chip_bg = 2131166225;
        @SuppressWarnings("unused")
        public static int unselected_dashboard_grp = 2131166226;
        @SuppressWarnings("unused")
        public static int user_avatar = 2131166227;
        @SuppressWarnings("unused")
        public static int user_icon = 2131166228;
        @SuppressWarnings("unused")
        public static int vertical_chain = 2131166229;
        @SuppressWarnings("unused")
        public static int vertical_chain_last = 2131166230;
        @SuppressWarnings("unused")
        public static int vertical_chain_top = 2131166231;
        @SuppressWarnings("unused")
        public static int virtual_meter_svg = 2131166233;
        @SuppressWarnings("unused")
        public static int warning_background_with_border = 2131166234;
        @SuppressWarnings("unused")
        public static int warning_icon = 2131166236;
        @SuppressWarnings("unused")
        public static int week_days_absent_background = 2131166238;
        @SuppressWarnings("unused")
        public static int week_days_holiday_background = 2131166239;
        @SuppressWarnings("unused")
        public static int week_days_weekoff_background = 2131166240;
        @SuppressWarnings("unused")
        public static int week_days_working_hrs_background = 2131166241;
        @SuppressWarnings("unused")
        public static int white_btn_bg = 2131166242;
        @SuppressWarnings("unused")
        public static int working_hrs_image = 2131166243;

        private drawable() {
        }
    }
    public static final class font {

        @SuppressWarnings("unused")
        public static int proxima_nova_bold = 2131230720;

        @SuppressWarnings("unused")
        public static int proxima_nova_light = 2131230721;

        @SuppressWarnings("unused")
        public static int proxima_nova_medium = 2131230722;

        @SuppressWarnings("unused")
        public static int proxima_nova_regular = 2131230723;

        @SuppressWarnings("unused")
        public static int proxima_nova_semibold = 2131230724;

        @SuppressWarnings("unused")
        public static int roboto = 2131230725;

        private font() {
        }
    }
    public static final class id {
        @SuppressWarnings("unused")
        public static int SA_field = 2131296263;
        @SuppressWarnings("unused")
        public static int SA_tv = 2131296264;
        @SuppressWarnings("unused")
        public static int ST_field = 2131296269;
        @SuppressWarnings("unused")
        public static int ST_tv = 2131296270;
        @SuppressWarnings("unused")
        public static int aboutUsDesc = 2131296274;
        @SuppressWarnings("unused")
        public static int aboutUsToolbar = 2131296275;
        @SuppressWarnings("unused")
        public static int aboutUsView = 2131296276;
        @SuppressWarnings("unused")
        public static int actEndLayout = 2131296312;
        @SuppressWarnings("unused")
        public static int actStartlayout = 2131296313;
        @SuppressWarnings("unused")
        public static int actTimeBaseLayout = 2131296314;
        @SuppressWarnings("unused")
        public static int act_date = 2131296315;
        @SuppressWarnings("unused")
        public static int act_divider = 2131296316;
        @SuppressWarnings("unused")
        public static int act_time = 2131296317;
        @SuppressWarnings("unused")
        public static int act_user_avatar = 2131296318;
        @SuppressWarnings("unused")
        public static int act_user_name = 2131296319;
        @SuppressWarnings("unused")
        public static int act_val = 2131296320;
        @SuppressWarnings("unused")
        public static int actionBtn = 2131296322;
        @SuppressWarnings("unused")
        public static int actionFilter = 2131296325;
        @SuppressWarnings("unused")
        public static int actionNotification = 2131296326;
        @SuppressWarnings("unused")
        public static int actionScan = 2131296327;
        @SuppressWarnings("unused")
        public static int actionSearch = 2131296328;
        @SuppressWarnings("unused")
        public static int actionSettings = 2131296329;
        @SuppressWarnings("unused")
        public static int actionView = 2131296331;
        @SuppressWarnings("unused")
        public static int actioned_by_heading = 2131296353;
        @SuppressWarnings("unused")
        public static int actioned_by_value = 2131296354;
        @SuppressWarnings("unused")
        public static int actions_cl = 2131296356;
        @SuppressWarnings("unused")
        public static int activityLogItem = 2131296357;
        @SuppressWarnings("unused")
        public static int activityLogRecyclerView = 2131296358;
        @SuppressWarnings("unused")
        public static int activity_layout = 2131296360;
        @SuppressWarnings("unused")
        public static int actualEndDate = 2131296361;
        @SuppressWarnings("unused")
        public static int actualEndTime = 2131296362;
        @SuppressWarnings("unused")
        public static int actualStartDate = 2131296363;
        @SuppressWarnings("unused")
        public static int actualStartTime = 2131296364;
        @SuppressWarnings("unused")
        public static int actualTimeLayout = 2131296365;
        @SuppressWarnings("unused")
        public static int actualTimeLbl = 2131296366;
        @SuppressWarnings("unused")
        public static int actualTimeParentLayout = 2131296367;
        @SuppressWarnings("unused")
        public static int actualTimePercentTop = 2131296368;
        @SuppressWarnings("unused")
        public static int actualTimeProgressTop = 2131296369;
        @SuppressWarnings("unused")
        public static int actuals_tab_layout = 2131296370;
        @SuppressWarnings("unused")
        public static int actuals_view_pager = 2131296371;
        @SuppressWarnings("unused")
        public static int add = 2131296372;
        @SuppressWarnings("unused")
        public static int addAddtnlCost = 2131296373;
        @SuppressWarnings("unused")
        public static int addAddtnlCost1 = 2131296374;
        @SuppressWarnings("unused")
        public static int addAttachment = 2131296375;
        @SuppressWarnings("unused")
        public static int addBtn1LL = 2131296377;
        @SuppressWarnings("unused")
        public static int addBtn2LL = 2131296378;
        @SuppressWarnings("unused")
        public static int addBtnLayout = 2131296379;
        @SuppressWarnings("unused")
        public static int addComment = 2131296380;
        @SuppressWarnings("unused")
        public static int addCommentEtv = 2131296382;
        @SuppressWarnings("unused")
        public static int addCommentLayout = 2131296383;
        @SuppressWarnings("unused")
        public static int addCommentRelativeLayout = 2131296384;
        @SuppressWarnings("unused")
        public static int addCostBtn = 2131296385;
        @SuppressWarnings("unused")
        public static int addCostLbl = 2131296386;
        @SuppressWarnings("unused")
        public static int addFailureReport = 2131296387;
        @SuppressWarnings("unused")
        public static int addNotesEt = 2131296388;
        @SuppressWarnings("unused")
        public static int addOptionLL = 2131296389;
        @SuppressWarnings("unused")
        public static int addOptionTV = 2131296390;
        @SuppressWarnings("unused")
        public static int addQ_tv = 2131296391;
        @SuppressWarnings("unused")
        public static int addTaskBtn = 2131296392;
        @SuppressWarnings("unused")
        public static int addTimeLL = 2131296393;
        @SuppressWarnings("unused")
        public static int addTimeTV = 2131296394;
        @SuppressWarnings("unused")
        public static int add_classification_empty_view = 2131296395;
        @SuppressWarnings("unused")
        public static int add_classification_view = 2131296396;
        @SuppressWarnings("unused")
        public static int add_comment = 2131296397;
        @SuppressWarnings("unused")
        public static int add_content = 2131296398;
        @SuppressWarnings("unused")
        public static int add_cost_data = 2131296399;
        @SuppressWarnings("unused")
        public static int add_manually = 2131296400;
        @SuppressWarnings("unused")
        public static int add_progress = 2131296401;
        @SuppressWarnings("unused")
        public static int add_safety_plan_views = 2131296402;
        @SuppressWarnings("unused")
        public static int add_task = 2131296403;
        @SuppressWarnings("unused")
        public static int add_tv = 2131296404;
        @SuppressWarnings("unused")
        public static int afterCameraIcon = 2131296408;
        @SuppressWarnings("unused")
        public static int afterImage = 2131296409;
        @SuppressWarnings("unused")
        public static int afterLabel = 2131296410;
        @SuppressWarnings("unused")
        public static int afterLayout = 2131296411;
        @SuppressWarnings("unused")
        public static int afterProgress = 2131296412;
        @SuppressWarnings("unused")
        public static int after_camera_icon = 2131296413;
        @SuppressWarnings("unused")
        public static int after_iv = 2131296414;
        @SuppressWarnings("unused")
        public static int after_pb = 2131296415;
        @SuppressWarnings("unused")
        public static int agent_label = 2131296416;
        @SuppressWarnings("unused")
        public static int agent_layout = 2131296417;
        @SuppressWarnings("unused")
        public static int agent_tv = 2131296418;
        @SuppressWarnings("unused")
        public static int aggr_value_id = 2131296419;

        @SuppressWarnings("unused")
        public static int alarm_id_tv = 2131296420;
        @SuppressWarnings("unused")
        public static int alarm_iv = 2131296421;
        @SuppressWarnings("unused")
        public static int alert_ok = 2131296423;
        @SuppressWarnings("unused")
        public static int all_task_row = 2131296428;
        @SuppressWarnings("unused")
        public static int allbase = 2131296429;
        @SuppressWarnings("unused")
        public static int alredySignedInLayout = 2131296430;

        @SuppressWarnings("unused")
        public static int amenitiesListView = 2131296435;
        @SuppressWarnings("unused")
        public static int amenitiesListViewLayout = 2131296436;
        @SuppressWarnings("unused")
        public static int amountHeading = 2131296437;

        @SuppressWarnings("unused")
        public static int analytics_toolbar = 2131296439;

        @SuppressWarnings("unused")
        public static int announcement_date = 2131296444;
        @SuppressWarnings("unused")
        public static int announcement_image = 2131296445;
        @SuppressWarnings("unused")
        public static int announcement_item = 2131296446;
        @SuppressWarnings("unused")
        public static int announcement_subject = 2131296447;
        @SuppressWarnings("unused")
        public static int announcement_title = 2131296448;
        @SuppressWarnings("unused")
        public static int announcer_avatar = 2131296449;
        @SuppressWarnings("unused")
        public static int announcer_name = 2131296450;

        @SuppressWarnings("unused")
        public static int appBarDayDisplay = 2131296458;

        @SuppressWarnings("unused")
        public static int appName = 2131296459;
        @SuppressWarnings("unused")
        public static int appSwitchTv = 2131296460;
        @SuppressWarnings("unused")
        public static int app_desc_tv = 2131296461;
        @SuppressWarnings("unused")
        public static int app_layout = 2131296462;
        @SuppressWarnings("unused")
        public static int app_logo = 2131296463;
        @SuppressWarnings("unused")
        public static int app_name_tv = 2131296464;
        @SuppressWarnings("unused")
        public static int appbar = 2131296465;
        @SuppressWarnings("unused")
        public static int applied_field_name = 2131296466;
        @SuppressWarnings("unused")
        public static int apply_btn = 2131296467;
        @SuppressWarnings("unused")
        public static int approval_cancel = 2131296468;
        @SuppressWarnings("unused")
        public static int approval_desc = 2131296469;
        @SuppressWarnings("unused")
        public static int approval_shimmer = 2131296470;
        @SuppressWarnings("unused")
        public static int approval_title = 2131296471;
        @SuppressWarnings("unused")
        public static int approval_toolbar = 2131296472;
        @SuppressWarnings("unused")
        public static int approval_update = 2131296473;
        @SuppressWarnings("unused")
        public static int approve = 2131296474;
        @SuppressWarnings("unused")
        public static int approverContainer = 2131296475;
        @SuppressWarnings("unused")
        public static int approverView = 2131296476;

        @SuppressWarnings("unused")
        public static int arrow = 2131296479;
        @SuppressWarnings("unused")
        public static int arrowDownImg = 2131296480;
        @SuppressWarnings("unused")
        public static int arrow_iv = 2131296481;
        @SuppressWarnings("unused")
        public static int arrow_nav = 2131296482;

        @SuppressWarnings("unused")
        public static int assetAttachmentView = 2131296484;
        @SuppressWarnings("unused")
        public static int assetClosedPMView = 2131296485;
        @SuppressWarnings("unused")
        public static int assetCommentsView = 2131296486;
        @SuppressWarnings("unused")
        public static int assetCreateLinear = 2131296487;
        @SuppressWarnings("unused")
        public static int assetDateFilterV = 2131296488;
        @SuppressWarnings("unused")
        public static int assetDetailsView = 2131296489;
        @SuppressWarnings("unused")
        public static int assetImg = 2131296490;
        @SuppressWarnings("unused")
        public static int assetKpiMetricsView = 2131296491;
        @SuppressWarnings("unused")
        public static int assetLbl = 2131296492;
        @SuppressWarnings("unused")
        public static int assetPMView = 2131296493;
        @SuppressWarnings("unused")
        public static int assetPreviewImg = 2131296494;
        @SuppressWarnings("unused")
        public static int assetReadingsV = 2131296495;
        @SuppressWarnings("unused")
        public static int assetReadingsView = 2131296496;
        @SuppressWarnings("unused")
        public static int assetResourceView = 2131296497;
        @SuppressWarnings("unused")
        public static int assetSummaryView = 2131296498;
        @SuppressWarnings("unused")
        public static int assetTxt = 2131296499;
        @SuppressWarnings("unused")
        public static int asset_avatar = 2131296500;
        @SuppressWarnings("unused")
        public static int asset_category = 2131296501;
        @SuppressWarnings("unused")
        public static int asset_category_divider = 2131296502;
        @SuppressWarnings("unused")
        public static int asset_expiry_time = 2131296503;
        @SuppressWarnings("unused")
        public static int asset_id = 2131296504;
        @SuppressWarnings("unused")
        public static int asset_iv = 2131296505;
        @SuppressWarnings("unused")
        public static int asset_label = 2131296506;
        @SuppressWarnings("unused")
        public static int asset_layout = 2131296507;
        @SuppressWarnings("unused")
        public static int asset_name = 2131296508;
        @SuppressWarnings("unused")
        public static int asset_overview_pb = 2131296509;
        @SuppressWarnings("unused")
        public static int asset_scan = 2131296510;
        @SuppressWarnings("unused")
        public static int asset_source_icon = 2131296511;
        @SuppressWarnings("unused")
        public static int asset_space = 2131296512;
        @SuppressWarnings("unused")
        public static int asset_tv = 2131296516;
        @SuppressWarnings("unused")
        public static int assetfacv = 2131296517;

        @SuppressWarnings("unused")
        public static int assignedCard = 2131296518;
        @SuppressWarnings("unused")
        public static int assignedLayout = 2131296519;
        @SuppressWarnings("unused")
        public static int assignedLbl = 2131296520;
        @SuppressWarnings("unused")
        public static int assignedTo = 2131296521;
        @SuppressWarnings("unused")
        public static int assignedToTitle = 2131296522;
        @SuppressWarnings("unused")
        public static int assignedToTv = 2131296523;
        @SuppressWarnings("unused")
        public static int assignerPhoneIcon = 2131296524;

        @SuppressWarnings("unused")
        public static int at_end_date = 2131296526;
        @SuppressWarnings("unused")
        public static int at_end_time = 2131296527;

        public static int reservable_status=0x7f09097b;
        public static int reservable_status_cl=0x7f09097c;
        public static int reservation_summary_view=0x7f09097d;
        public static int reserve=0x7f09097e;
        public static int reserve_items=0x7f09097f;
        public static int reserve_items_btn=0x7f090980;
        public static int reserved_qty_tv=0x7f090981;
        public static int resourceCategory=0x7f090982;
        public static int resourceContent=0x7f090983;
        public static int resourceDivider=0x7f090984;
        public static int resourceLookupLbl=0x7f090985;
        public static int resourceName=0x7f090986;
        public static int resourceNameTv=0x7f090987;
        public static int resourcePb=0x7f090988;
        public static int resourceTable=0x7f090989;
        public static int resourceTypeIv=0x7f09098a;
        public static int resourceTypeTv=0x7f09098b;
        public static int resource_arrow=0x7f09098c;
        public static int resource_icon_frame=0x7f09098e;
        public static int resource_title=0x7f090991;
        public static int resource_tv=0x7f090992;
        public static int resource_type_layout=0x7f090993;
        public static int resourcell=0x7f090994;
        public static int resumeBtn=0x7f090996;
        public static int return_old_version_btn=0x7f090998;
        public static int rgAggr=0x7f09099b;
        public static int rgPeriod=0x7f09099c;
        public static int rg_input=0x7f09099d;
        public static int rightLayout=0x7f0909a0;
        public static int right_nav=0x7f0909a3;
        public static int rlContent=0x7f0909a6;
        public static int rlLogin=0x7f0909a7;
        public static int rlMainLayout=0x7f0909a8;
        public static int rlThreadList=0x7f0909a9;
        public static int rlWPCheckList=0x7f0909aa;
        public static int rl_workorder=0x7f0909ab;
        public static int role_tv=0x7f0909ac;
        public static int roomCapacity=0x7f0909ad;
        public static int roomFilter=0x7f0909ae;
        public static int root_container=0x7f0909b0;
        public static int root_container_activity=0x7f0909b2;
        public static int root_container_approval=0x7f0909b3;
        public static int root_container_create=0x7f0909b4;
        public static int root_container_stateflow=0x7f0909b5;
        public static int root_frame=0x7f0909b6;
        public static int row=0x7f0909b8;
        public static int row1=0x7f0909b9;
        public static int row_1_cl=0x7f0909ba;
        public static int row_2_cl=0x7f0909bb;
        public static int row_3_cl=0x7f0909bc;
        public static int row_cl=0x7f0909bd;
        public static int rr_progressbar=0x7f0909c2;
        public static int rvApprovalModuleList=0x7f0909c5;
        public static int rvApprovalsList=0x7f0909c6;
        public static int rvApprovers=0x7f0909c7;
        public static int rvAttachment=0x7f0909c8;
        public static int rvAttachments=0x7f0909c9;
        public static int rvCalendarList=0x7f0909ca;
        public static int rvCalendarWeekId=0x7f0909cb;
        public static int rvContent=0x7f0909cc;
        public static int rvCost=0x7f0909cd;
        public static int rvCostLayout=0x7f0909ce;
        public static int rvCustomButtons=0x7f0909cf;
        public static int rvEALayout=0x7f0909d0;
        public static int rvEmailIdCc=0x7f0909d1;
        public static int rvEmailIdNotify=0x7f0909d2;
        public static int rvEmailThreading=0x7f0909d3;
        public static int rvExternalAttendees=0x7f0909d4;
        public static int rvCyvalixList=0x7f0909d5;
        public static int rvFields=0x7f0909d6;
        public static int rvFromToSection=0x7f0909d7;
        public static int rvIALayout=0x7f0909d8;
        public static int rvInternalAttendees=0x7f0909d9;
        public static int rvItemDesc=0x7f0909da;
        public static int rvItems=0x7f0909db;
        public static int rvLayout=0x7f0909dc;
        public static int rvList=0x7f0909dd;
        public static int rvOrg=0x7f0909de;
        public static int rvPortalApps=0x7f0909df;
        public static int rvQuoteList=0x7f0909e1;
        public static int rvSlots=0x7f0909e2;
        public static int rvSuggestions=0x7f0909e3;
        public static int rvSummaryPrice=0x7f0909e4;
        public static int rv_applied_layout=0x7f0909e6;
        public static int rv_applied_sort_filter=0x7f0909e7;
        public static int rv_field_layout=0x7f0909e9;
        public static int rv_fields=0x7f0909ea;
        public static int rv_linear_layout=0x7f0909eb;
        public static int rv_news=0x7f0909ed;
        public static int rv_notification=0x7f0909ee;
        public static int rv_operators=0x7f0909ef;
        public static int rv_readings_list=0x7f0909f1;
        public static int rv_recent_search=0x7f0909f2;
        public static int rv_site_list=0x7f0909f3;
        public static int rv_sort_filter=0x7f0909f4;
        public static int rv_task_errors=0x7f0909f6;
        public static int rv_title=0x7f0909f7;
        public static int rv_workorder=0x7f0909f8;
        public static int rview=0x7f0909f9;
        public static int rview_rl=0x7f0909fa;
        public static int sar_tv=0x7f0909fb;
        public static int save=0x7f0909fd;
        public static int saveButton=0x7f0909fe;
        public static int saveTaskbtn=0x7f0909ff;
        public static int save_button=0x7f090a00;
        public static int save_date_settings=0x7f090a01;
        public static int scanIv=0x7f090a06;
        public static int scan_filter_icon=0x7f090a07;
        public static int scheduled_time_tv=0x7f090a0a;
        public static int scroll=0x7f090a0c;
        public static int scrollView=0x7f090a0f;
        public static int scroll_header_layout=0x7f090a10;
        public static int scrollview=0x7f090a12;
        public static int searchByLabel=0x7f090a13;
        public static int searchCard=0x7f090a14;
        public static int searchIv=0x7f090a15;
        public static int searchLayout=0x7f090a16;
        public static int searchView_rr=0x7f090a17;
        public static int search_back_arrow=0x7f090a18;
        public static int search_clear=0x7f090a1c;
        public static int search_icon=0x7f090a20;
        public static int search_icon_items=0x7f090a21;
        public static int search_icon_sc=0x7f090a22;
        public static int search_iv=0x7f090a23;
        public static int search_layout=0x7f090a24;
        public static int search_progress_bar=0x7f090a27;
        public static int search_res=0x7f090a28;
        public static int search_swipe_refresh=0x7f090a2a;
        public static int search_title=0x7f090a2b;
        public static int search_view=0x7f090a2c;
        public static int searched_item_tv=0x7f090a2e;
        public static int secLbl=0x7f090a2f;
        public static int secondRadioBtn=0x7f090a30;
        public static int secondary_action_tv=0x7f090a32;
        public static int secondary_system_button=0x7f090a35;
        public static int secs_tv=0x7f090a36;
        public static int sectionLbl=0x7f090a37;
        public static int sectionNameSpinner=0x7f090a38;
        public static int section_arrow=0x7f090a39;
        public static int section_close=0x7f090a3a;
        public static int section_layout=0x7f090a3d;
        public static int section_name=0x7f090a3e;
        public static int section_name_layout=0x7f090a3f;
        public static int selBtn=0x7f090a42;
        public static int selBtnA=0x7f090a43;
        public static int selBtnB=0x7f090a44;
        public static int select_inventory_btn=0x7f090a49;
        public static int select_list_view=0x7f090a4a;
        public static int select_sort=0x7f090a4b;
        public static int selectedFilterChip=0x7f090a4d;
        public static int selectedImage=0x7f090a4e;
        public static int selectedImg=0x7f090a4f;
        public static int selected_task_type_layout=0x7f090a51;
        public static int selected_task_type_text=0x7f090a52;
        public static int selector=0x7f090a54;
        public static int selector_camera=0x7f090a55;
        public static int seperator=0x7f090a57;
        public static int sequencelbl=0x7f090a58;
        public static int sequencetv=0x7f090a59;
        public static int serialNo_tv=0x7f090a5a;
        public static int serial_tv=0x7f090a5b;
        public static int serviceAppointment_field=0x7f090a5c;
        public static int serviceTask_field=0x7f090a5d;
        public static int service_appointment_label=0x7f090a5e;
        public static int service_appointment_ll=0x7f090a5f;
        public static int service_appointment_tv=0x7f090a60;
        public static int service_task_parent=0x7f090a61;
        public static int service_task_title=0x7f090a62;
        public static int service_tv=0x7f090a63;
        public static int setBtn=0x7f090a64;
        public static int setCmdLayout=0x7f090a65;
        public static int setReadingTxt=0x7f090a66;
        public static int setTxt=0x7f090a67;
        public static int setting_field=0x7f090a68;
        public static int settingsIv=0x7f090a69;
        public static int settings_toolbar=0x7f090a6a;
        public static int shadow_layer_1=0x7f090a6c;
        public static int shadow_layer_2=0x7f090a6d;
        public static int sheetContainer=0x7f090a70;
        public static int shiftLayout=0x7f090a71;
        public static int shimmer_calendar_list=0x7f090a73;
        public static int shimmer_card=0x7f090a74;
        public static int shimmer_layout=0x7f090a76;
        public static int shimmer_notification=0x7f090a77;
        public static int shimmer_notification_pagination=0x7f090a78;
        public static int showMore=0x7f090a7d;
        public static int showMoreBtn=0x7f090a7e;
        public static int showMoreFieldsLayout=0x7f090a7f;
        public static int showMoreLayout=0x7f090a80;
        public static int showMoreSplAvl=0x7f090a81;
        public static int showMoreSplAvlBtn=0x7f090a82;
        public static int show_more_iv=0x7f090a84;
        public static int show_more_tv=0x7f090a85;
        public static int sign_iv=0x7f090a86;
        public static int signin=0x7f090a8c;
        public static int single_date=0x7f090a90;
        public static int single_date_time=0x7f090a91;
        public static int single_date_value=0x7f090a92;
        public static int single_time=0x7f090a93;
        public static int siteName=0x7f090a95;
        public static int siteRow=0x7f090a96;
        public static int site_iv=0x7f090a98;
        public static int site_label=0x7f090a99;
        public static int site_layout=0x7f090a9a;
        public static int site_tv=0x7f090aa0;
        public static int sixthRadioBtn=0x7f090aa1;
        public static int skill_tv=0x7f090aa2;
        public static int sla_duration=0x7f090aa5;
        public static int sla_label=0x7f090aa6;
        public static int sla_layout=0x7f090aa7;
        public static int sla_type_label=0x7f090aa8;
        public static int slotCard=0x7f090aaa;
        public static int slotConstraints=0x7f090aab;
        public static int slotContent=0x7f090aac;
        public static int slotCostTxt=0x7f090aad;
        public static int slotInfo=0x7f090aae;
        public static int slotLayout=0x7f090aaf;
        public static int slotLbl=0x7f090ab0;
        public static int slotTblHeader=0x7f090ab1;
        public static int slotsLayout=0x7f090ab2;
        public static int slots_card=0x7f090ab3;
        public static int slv=0x7f090ab4;
        public static int snooze_wo_btn=0x7f090ab9;
        public static int sortCard=0x7f090aba;
        public static int sortOptionsLayout=0x7f090abb;
        public static int sort_asc=0x7f090abc;
        public static int sort_badge=0x7f090abd;
        public static int sort_desc=0x7f090abe;
        public static int sort_filter_fields_search=0x7f090abf;
        public static int sort_filter_title=0x7f090ac0;
        public static int sort_filter_toolbar=0x7f090ac1;
        public static int sort_group=0x7f090ac2;
        public static int sort_header=0x7f090ac3;
        public static int sort_icon_down=0x7f090ac4;
        public static int sort_icon_layout=0x7f090ac5;
        public static int sort_icon_up=0x7f090ac6;
        public static int sourceImg=0x7f090ac7;
        public static int spLanguage=0x7f090ac9;
        public static int spViewSelector=0x7f090aca;
        public static int sp_titles=0x7f090acb;
        public static int spaceAssetView=0x7f090acc;
        public static int spaceLayout=0x7f090acd;
        public static int spaceName=0x7f090ace;
        public static int spaceRow=0x7f090acf;
        public static int space_iv=0x7f090ad2;
        public static int space_label=0x7f090ad3;
        public static int space_layout=0x7f090ad4;
        public static int space_tv=0x7f090ad5;
        public static int spcl_availability_listview=0x7f090ad7;
        public static int specialAvailabilityListView=0x7f090ad8;
        public static int specialCardView=0x7f090ad9;
        public static int special_availability_list_Fl=0x7f090ada;
        public static int spinnerHeadingTv=0x7f090add;
        public static int spinnerInput=0x7f090ade;
        public static int spinner_from_label=0x7f090ae0;
        public static int spinner_input=0x7f090ae1;
        public static int spinner_nav=0x7f090ae2;
        public static int spinner_nav_service=0x7f090ae3;
        public static int spinner_store=0x7f090ae4;
        public static int spinnertextview=0x7f090ae6;
        public static int splAvl=0x7f090ae7;
        public static int splAvlItems=0x7f090ae8;
        public static int splAvlItemsLayout=0x7f090ae9;
        public static int splCard=0x7f090aea;
        public static int splLbl=0x7f090aeb;
        public static int splash_logo=0x7f090aec;
        public static int split_primary_iv=0x7f090aef;
        public static int split_row1_iv=0x7f090af0;
        public static int split_row1_iv1=0x7f090af1;
        public static int split_row1_iv2=0x7f090af2;
        public static int split_row2_iv=0x7f090af3;
        public static int split_row2_iv1=0x7f090af4;
        public static int srContainer=0x7f090afa;
        public static int srLayout=0x7f090afb;
        public static int srSummaryContainer=0x7f090afc;
        public static int sr_add_inventory=0x7f090afd;
        public static int sr_calendar_list=0x7f090afe;
        public static int sr_comment_view=0x7f090aff;
        public static int sr_notification=0x7f090b01;
        public static int sr_reply_comment=0x7f090b02;
        public static int sr_workorders=0x7f090b04;
        public static int srcLbl=0x7f090b05;
        public static int srcTxt=0x7f090b06;
        public static int srlList=0x7f090b0a;
        public static int srl_WO=0x7f090b0b;
        public static int srl_asset=0x7f090b0c;
        public static int srl_ir=0x7f090b0d;
        public static int srl_quote=0x7f090b0e;
        public static int srl_view=0x7f090b10;
        public static int srl_webview=0x7f090b11;
        public static int startDate=0x7f090b14;
        public static int startTime=0x7f090b16;
        public static int startTimeLL=0x7f090b17;
        public static int startTimeLbl=0x7f090b18;
        public static int startTime_field=0x7f090b19;
        public static int startTime_tv=0x7f090b1a;
        public static int start_time_label=0x7f090b22;
        public static int start_time_ll=0x7f090b23;
        public static int start_time_tv=0x7f090b24;
        public static int stateLayout=0x7f090b26;
        public static int stateflow_cancel=0x7f090b28;
        public static int stateflow_parent_view=0x7f090b29;
        public static int stateflow_title=0x7f090b2a;
        public static int stateflow_toolbar=0x7f090b2b;
        public static int stateflow_update=0x7f090b2c;
        public static int status=0x7f090b2f;
        public static int statusLayout=0x7f090b31;
        public static int status_radio_btn=0x7f090b33;
        public static int status_shimmer=0x7f090b34;
        public static int status_tag=0x7f090b35;
        public static int status_tv=0x7f090b38;
        public static int store_room_tv=0x7f090b3a;
        public static int style_divider=0x7f090b3c;
        public static int sub_form_add=0x7f090b3d;
        public static int sub_form_divider=0x7f090b3e;
        public static int sub_form_fields_layout=0x7f090b3f;
        public static int sub_form_pb=0x7f090b42;
        public static int subject=0x7f090b44;
        public static int subject_fl=0x7f090b45;
        public static int subject_tv=0x7f090b46;
        public static int submittedTo=0x7f090b49;
        public static int suggestion_card_view=0x7f090b4a;
        public static int suggestions_rv=0x7f090b4b;
        public static int summaryContainer=0x7f090b4c;
        public static int summary_TabLayout=0x7f090b4d;
        public static int summary_Title=0x7f090b4e;
        public static int summary_field_details_view=0x7f090b4f;
        public static int summary_id_tv=0x7f090b50;
        public static int summary_multi_line_field_tv=0x7f090b51;
        public static int summary_overview_pb=0x7f090b52;
        public static int summary_primary_field_tv=0x7f090b53;
        public static int summary_shimmer=0x7f090b54;
        public static int summary_status_tv=0x7f090b55;
        public static int summary_view=0x7f090b57;
        public static int summary_viewPager=0x7f090b58;
        public static int swipeRefreshLayout=0x7f090b5a;
        public static int swipeRefreshLayoutId=0x7f090b5b;
        public static int swipeRefreshViews=0x7f090b5c;
        public static int swipe_container=0x7f090b5d;
        public static int swipe_refresh=0x7f090b5e;
        public static int swipe_refresh_list=0x7f090b5f;
        public static int switchCommentsPrivacy=0x7f090b61;
        public static int switch_icon=0x7f090b63;
        public static int sync_iv=0x7f090b64;
        public static int sync_layout=0x7f090b65;
        public static int sync_pb=0x7f090b66;
        public static int sync_tv=0x7f090b67;
        public static int system_button_layout=0x7f090b68;
        public static int tabCount=0x7f090b6a;
        public static int tabLayout=0x7f090b6b;
        public static int tabLayoutSummary=0x7f090b6c;
        public static int tabName=0x7f090b6e;
        public static int tab_grp_list=0x7f090b6f;
        public static int tab_name_ll=0x7f090b71;
        public static int tabanim_appbar=0x7f090b72;
        public static int tabanim_toolbar=0x7f090b73;
        public static int tapToFocus=0x7f090b81;
        public static int taskNameLbl=0x7f090b82;
        public static int taskNameTxt=0x7f090b83;
        public static int taskTypeSpinner=0x7f090b84;
        public static int taskTypesLayout=0x7f090b85;
        public static int taskTypesLbl=0x7f090b86;
        public static int task_add_remarks=0x7f090b87;
        public static int task_add_remarks_layout=0x7f090b88;
        public static int task_alert_close=0x7f090b89;
        public static int task_alert_pb=0x7f090b8a;
        public static int task_alert_title=0x7f090b8b;
        public static int task_asset=0x7f090b8c;
        public static int task_asset_icon=0x7f090b8d;
        public static int task_attachment_icon=0x7f090b8e;
        public static int task_base_layout=0x7f090b8f;
        public static int task_clickable_layout=0x7f090b90;
        public static int task_complete_button=0x7f090b91;
        public static int task_description_label=0x7f090b92;
        public static int task_description_layout=0x7f090b93;
        public static int task_description_tv=0x7f090b94;
        public static int task_details_layout=0x7f090b95;
        public static int task_edit_remarks=0x7f090b96;
        public static int task_enter_remarks_et=0x7f090b97;
        public static int task_error_layout=0x7f090b98;
        public static int task_et_input=0x7f090b99;
        public static int task_filter_tv=0x7f090b9a;
        public static int task_input_layout=0x7f090b9b;
        public static int task_item=0x7f090b9c;
        public static int task_list_pictue=0x7f090b9d;
        public static int task_no_input=0x7f090b9e;
        public static int task_no_of_attachment=0x7f090b9f;
        public static int task_parent_layout=0x7f090ba0;
        public static int task_picture_iv=0x7f090ba1;
        public static int task_rb_one=0x7f090ba2;
        public static int task_rb_two=0x7f090ba3;
        public static int task_remarks_icon=0x7f090ba4;
        public static int task_remarks_iv=0x7f090ba5;
        public static int task_remarks_tv=0x7f090ba6;
        public static int task_resource_icon=0x7f090ba7;
        public static int task_resource_name=0x7f090ba8;
        public static int task_resource_tv=0x7f090ba9;
        public static int task_rg_input=0x7f090baa;
        public static int task_section_pb=0x7f090bab;
        public static int task_sections_list_view=0x7f090bac;
        public static int task_spinner_input=0x7f090bad;
        public static int task_status_icon=0x7f090bae;
        public static int task_status_layout=0x7f090baf;
        public static int task_status_pb=0x7f090bb0;
        public static int task_subject=0x7f090bb1;
        public static int task_subject_layout=0x7f090bb2;
        public static int task_subject_tv=0x7f090bb3;
        public static int task_type_arrow=0x7f090bb4;
        public static int task_type_layout=0x7f090bb5;
        public static int task_type_table=0x7f090bb6;
        public static int task_update_layout=0x7f090bb7;
        public static int tasks_layout=0x7f090bb8;
        public static int tasks_progress_bar=0x7f090bb9;
        public static int taxHeading=0x7f090bba;
        public static int tblHeader=0x7f090bbb;
        public static int team_heading_tv=0x7f090bbc;
        public static int team_value_tv=0x7f090bc2;
        public static int termsOfService=0x7f090bc3;
        public static int textInput=0x7f090bc8;
        public static int textInputLayout=0x7f090bc9;
        public static int textScroll_sv=0x7f090bca;
        public static int textTv=0x7f090bcf;
        public static int textView=0x7f090bd0;
        public static int text_area_et=0x7f090bd3;
        public static int text_cl=0x7f090bd5;
        public static int text_task_input=0x7f090bd9;
        public static int thirdRadioBtn=0x7f090be1;
        public static int timeCounterLayout=0x7f090be3;
        public static int timeLayout=0x7f090be5;
        public static int timeLblLayout=0x7f090be6;
        public static int timeTxt=0x7f090be7;
        public static int timeZoneLayout=0x7f090be8;
        public static int time_added_tv=0x7f090be9;
        public static int time_icon=0x7f090beb;
        public static int time_line_settings_ll=0x7f090bec;
        public static int time_of_reading=0x7f090bee;
        public static int time_of_reading_layout=0x7f090bef;
        public static int time_off_item=0x7f090bf0;
        public static int time_off_type_tv=0x7f090bf1;
        public static int time_selected=0x7f090bf2;
        public static int time_sheet_sa=0x7f090bf3;
        public static int time_sheet_summary_layout=0x7f090bf4;
        public static int time_sheet_task=0x7f090bf5;
        public static int time_tv=0x7f090bfc;
        public static int time_tv2=0x7f090bfd;
        public static int time_tv3=0x7f090bfe;
        public static int timeout_iv=0x7f090bff;
        public static int timer=0x7f090c00;
        public static int timerProgress=0x7f090c01;
        public static int timer_shimmer=0x7f090c02;
        public static int timesheet_ll=0x7f090c03;
        public static int timesheet_title=0x7f090c04;
        public static int timesheet_value_tv=0x7f090c05;
        public static int title=0x7f090c06;
        public static int titleLayout=0x7f090c08;
        public static int titleTv=0x7f090c09;
        public static int title_activity=0x7f090c0a;
        public static int title_bar=0x7f090c0b;
        public static int title_cl=0x7f090c0c;
        public static int title_divider=0x7f090c0d;
        public static int title_icon=0x7f090c0e;
        public static int title_layout=0x7f090c0f;
        public static int title_marker=0x7f090c10;
        public static int title_service_catalog=0x7f090c11;
        public static int title_tv=0x7f090c13;
        public static int titles=0x7f090c14;
        public static int to_date=0x7f090c15;
        public static int to_date_time=0x7f090c16;
        public static int to_label=0x7f090c17;
        public static int to_layout=0x7f090c18;
        public static int to_more_tv=0x7f090c19;
        public static int to_time=0x7f090c1a;
        public static int to_tv=0x7f090c1b;
        public static int to_users_layout=0x7f090c1c;
        public static int to_value_content=0x7f090c1d;
        public static int to_value_date=0x7f090c1e;
        public static int to_value_tv=0x7f090c1f;
        public static int todayBtn=0x7f090c20;
        public static int toolBar=0x7f090c23;
        public static int toolId=0x7f090c24;
        public static int toolName=0x7f090c25;
        public static int toolName_tv=0x7f090c26;
        public static int toolType_tv=0x7f090c27;
        public static int tool_tv=0x7f090c28;
        public static int toolbar=0x7f090c29;
        public static int toolbarIR=0x7f090c2a;
        public static int toolbarId=0x7f090c2b;
        public static int toolbarName=0x7f090c2c;
        public static int toolbarQuote=0x7f090c2d;
        public static int toolbarSubTitleTxt=0x7f090c2f;
        public static int toolbarSurvey=0x7f090c30;
        public static int toolbarTitleTxt=0x7f090c31;
        public static int toolbar_datepicker=0x7f090c32;
        public static int toolbar_graphfilter=0x7f090c33;
        public static int toolbar_title=0x7f090c34;
        public static int tools_issuance_tv=0x7f090c35;
        public static int top=0x7f090c36;
        public static int top1=0x7f090c37;
        public static int topBar=0x7f090c38;
        public static int topCard=0x7f090c39;
        public static int topLL=0x7f090c3a;
        public static int topLayer=0x7f090c3b;
        public static int topLayout=0x7f090c3c;
        public static int topView=0x7f090c3e;
        public static int top_line=0x7f090c40;
        public static int topll=0x7f090c43;
        public static int totalCostLbl=0x7f090c44;
        public static int totalCostTV=0x7f090c45;
        public static int totalCostVal_tv=0x7f090c46;
        public static int totalCost_tv=0x7f090c47;
        public static int totalLayout=0x7f090c48;
        public static int total_cost_tv=0x7f090c49;
        public static int total_record_count_tv=0x7f090c4a;
        public static int total_sar=0x7f090c4b;
        public static int trip_name_tv=0x7f090c55;
        public static int trip_overview_rl=0x7f090c56;
        public static int trip_overview_shimmer=0x7f090c57;
        private id() { }

        public static int woLocationView = 2131299969;
        public static int woStateFlowView = 2131299970;
        public static int woSubject = 2131299971;
        public static int woTypeTxt = 2131299972;
        public static int woViewRow = 2131299973;
        public static int wo_actuals_cost_view = 2131299974;
        public static int wo_add_task = 2131299975;
        public static int wo_app_bar = 2131299976;
        public static int wo_assetOwner_icon = 2131299977;
        public static int wo_asset_owner = 2131299978;
        public static int wo_createdTime = 2131299979;
        public static int wo_createdTime_site_layout = 2131299980;
        public static int wo_field_name1 = 2131299981;
        public static int wo_field_name4 = 2131299982;
        public static int wo_field_resource4 = 2131299983;
        public static int wo_form_parent = 2131299984;
        public static int wo_list_item = 2131299985;
        public static int wo_ov_content = 2131299986;
        public static int wo_ov_id = 2131299987;
        public static int wo_ov_status = 2131299988;
        public static int wo_ov_subject = 2131299989;
        public static int wo_overview_pb = 2131299990;
        public static int wo_plans_cost_view = 2131299991;
        public static int wo_priority = 2131299992;
        public static int wo_requester_avatar_btn = 2131299993;
        public static int wo_serial_no = 2131299994;
        public static int wo_site_icon = 2131299995;
        public static int wo_site_name = 2131299996;
        public static int wo_status = 2131299997;
        public static int wo_task_filter = 2131299998;
        public static int work_request_id = 2131299999;
        public static int work_request_image = 2131300000;
        public static int work_request_status = 2131300001;
        public static int work_request_subject = 2131300002;
        public static int work_request_time = 2131300003;
        public static int work_request_title = 2131300004;
        public static int work_request_urgency = 2131300005;
        public static int workingHoursLayout = 2131300006;
        public static int workorder_toolbar = 2131300007;
        public static int wrActivities = 2131300009;
        public static int wrItemsLayout = 2131300010;
        public static int wr_list_item = 2131300011;
        public static int yearNum = 2131300019;
        public static int yearly_layout = 2131300020;
        public static int yearly_text_view = 2131300021;
        public static int yearly_tick_iv = 2131300022;
    }
    public static final class layout {
        public static int activity_about_us = 2131492894;
        public static int activity_add_failure_report = 2131492895;
        public static int activity_add_timer = 2131492896;
        public static int activity_add_work_order_inventory = 2131492897;
        public static int activity_approval_module_list = 2131492898;
        public static int activity_approval_summary = 2131492899;
        public static int activity_asset_analytics = 2131492900;
        public static int activity_asset_analytics_aggregation = 2131492901;
        public static int activity_asset_analytics_date_filter = 2131492902;
        public static int activity_asset_reading = 2131492903;
        public static int activity_attendance = 2131492904;
        public static int activity_attributes = 2131492905;
        public static int activity_classification_lookup = 2131492906;
        public static int activity_connected_apps_webview = 2131492907;
        public static int activity_create_form = 2131492908;
        public static int activity_date_picker = 2131492909;
        public static int activity_delivery_scan = 2131492910;
        public static int activity_drill_down = 2131492911;
        public static int activity_edit_form = 2131492912;
        public static int activity_email_reply = 2131492913;
        public static int activity_error403 = 2131492914;
        public static int activity_floor_plan_selection = 2131492915;
        public static int activity_frame_layout_only = 2131492916;
        public static int activity_global_search = 2131492917;
        public static int activity_graph_filter = 2131492918;
        public static int activity_individual_inventory_tracking = 2131492919;
        public static int activity_inhibit_reason = 2131492920;
        public static int activity_inventory_request_summary = 2131492921;
        public static int activity_main = 2131492923;
        public static int activity_module_form = 2131492924;
        public static int activity_more = 2131492925;
        public static int activity_multi_asset_list = 2131492926;
        public static int activity_new_module_data = 2131492927;
        public static int activity_new_profile = 2131492928;
        public static int activity_notification_settings = 2131492929;
        public static int activity_properties_form = 2131492930;
        public static int activity_quote_list = 2131492931;
        public static int activity_quote_summary = 2131492932;
        public static int activity_reservation_summary = 2131492933;
        public static int activity_reserve_items = 2131492934;
        public static int activity_search = 2131492936;
        public static int activity_select_inventory = 2131492937;
        public static int activity_service_request = 2131492938;
        public static int activity_settings = 2131492939;
        public static int activity_show_module_views = 2131492940;
        public static int activity_show_tasks_based_on_asset = 2131492941;
        public static int activity_spash = 2131492943;
        public static int activity_special_availability_list = 2131492944;
        public static int activity_summary = 2131492945;
        public static int activity_survey_list = 2131492946;
        public static int activity_task_data_update = 2131492947;
        public static int activity_task_summary = 2131492948;
        public static int activity_update_profile = 2131492949;
        public static int activity_view_report = 2131492950;
        public static int activity_web_login = 2131492951;
        public static int activity_webview = 2131492952;
        public static int activity_work_order_field_selection = 2131492953;
        public static int activity_wp_checklist = 2131492954;
        public static int activiy_comments = 2131492955;
        public static int add_additional_cost = 2131492956;
        public static int add_wo_item_summary = 2131492957;
        public static int alarm_event_list_item = 2131492958;
        public static int announcement_activity_summary = 2131492962;
        public static int announcement_fragment_summary = 2131492963;
        public static int announcement_item = 2131492964;
        public static int applied_sort_filter_item = 2131492965;
        public static int apply_sort_filter_activity = 2131492966;
        public static int approval_card_shimmer = 2131492967;
        public static int asset_activity_summary = 2131492968;
        public static int asset_maintenance_fragment = 2131492970;
        public static int asset_overview_fragment = 2131492971;
        public static int asset_readings_list_items = 2131492972;
        public static int assetmodule_list_item = 2131492973;
        public static int attachment_widget_layout = 2131492975;
        public static int base_look_up_view = 2131492980;
        public static int base_task_item_layout = 2131492981;
        public static int booking_activity_summary = 2131492982;
        public static int booking_summary_fragment = 2131492983;
        public static int bottom_list_grid_item = 2131492984;
        public static int bottom_sheet_shimmer = 2131492985;
        public static int break_dropdown_item_layout = 2131492987;
        public static int building_list_item = 2131492990;
        public static int calendar_list_row = 2131492992;
        public static int calendar_list_view = 2131492993;
        public static int change_password_layout = 2131492996;
        public static int chip_group_item = 2131492998;
        public static int chip_layot = 2131492999;
        public static int classification_layout = 2131493000;
        public static int classification_list_item = 2131493001;
        public static int classification_tree_item = 2131493002;
        public static int comment_parent_row = 2131493004;
        public static int contact_item = 2131493005;
        public static int cost_item = 2131493006;
        public static int cost_list_item = 2131493007;
        public static int create_form_fragment = 2131493008;
        public static int create_form_spinner_text = 2131493009;
        public static int create_form_view = 2131493010;
        public static int custom_buttom_bottom_sheet = 2131493012;
        public static int custom_default_item = 2131493013;
        public static int custom_dialog = 2131493015;
        public static int custom_module_frag = 2131493016;
        public static int custom_summary_layout = 2131493017;
        public static int dashboard_fragment = 2131493018;
        public static int dashboard_list_layout = 2131493019;
        public static int dashboard_sub_tab_list_item = 2131493021;
        public static int dashboard_tab_group_item = 2131493022;
        public static int data_aggregation_view = 2131493023;
        public static int date_filter_custom_view = 2131493024;
        public static int date_time_picker = 2131493025;
        public static int deals_activity_summary = 2131493027;
        public static int deals_item = 2131493028;
        public static int deals_summary = 2131493030;
        public static int default_offline_fragment = 2131493031;
        public static int delivery_item = 2131493032;
        public static int dialog_reject_workrequest = 2131493051;
        public static int dialog_set_command_layout = 2131493052;
        public static int dialog_sr_privacy = 2131493053;
        public static int dialog_task_attachment = 2131493054;
        public static int document_item = 2131493057;
        public static int empty_fragment = 2131493059;
        public static int facility_activity_summary = 2131493061;
        public static int facility_booking_item = 2131493062;
        public static int facility_item = 2131493063;
        public static int facility_overview_fragment = 2131493064;
        public static int facility_slots_fragment = 2131493065;
        public static int failure_report_fragment = 2131493066;
        public static int failure_report_view = 2131493067;
        public static int fault_activity_summary = 2131493068;
        public static int fc_summary_view = 2131493069;
        public static int filtered_alarm_list_item = 2131493070;
        public static int floor_plan_properties_dialog = 2131493071;
        public static int floor_result_list_item = 2131493072;
        public static int floorplan_filter_dialog = 2131493073;
        public static int floorplan_search_filter_item = 2131493074;
        public static int form_view_chip_group = 2131493082;
        public static int fragment_activity_layout = 2131493097;
        public static int fragment_actuals_items_list = 2131493098;
        public static int fragment_actuals_misc_list = 2131493099;
        public static int fragment_actuals_tools_list = 2131493100;
        public static int fragment_add_inventory = 2131493101;
        public static int fragment_aggregation_tab = 2131493102;
        public static int fragment_approval_tab = 2131493103;
        public static int fragment_asset_readings = 2131493104;
        public static int fragment_asset_usage = 2131493105;
        public static int fragment_attachments = 2131493106;
        public static int fragment_attendance = 2131493107;
        public static int fragment_attendance_month = 2131493108;
        public static int fragment_attendance_week_list = 2131493109;
        public static int fragment_base_approval_list = 2131493110;
        public static int fragment_building_floor_list = 2131493111;
        public static int fragment_calendar = 2131493112;
        public static int fragment_common_date_filter = 2131493113;
        public static int fragment_custom_tab = 2131493114;
        public static int fragment_dashboard_sub_tabs = 2131493115;
        public static int fragment_dashboard_tab_list = 2131493116;
        public static int fragment_day_tab = 2131493117;
        public static int fragment_fault_summary_overview = 2131493118;
        public static int fragment_fc_module_search = 2131493119;
        public static int fragment_floor_plan = 2131493120;
        public static int fragment_inventory_list = 2131493121;
        public static int fragment_inventory_request_line_item = 2131493122;
        public static int fragment_inventory_request_note_attachment = 2131493123;
        public static int fragment_inventory_request_summary = 2131493124;
        public static int fragment_item = 2131493125;
        public static int fragment_item_list = 2131493126;
        public static int fragment_item_list_deprecated = 2131493127;
        public static int fragment_item_list_holder = 2131493128;
        public static int fragment_month_tab = 2131493129;
        public static int fragment_more = 2131493130;
        public static int fragment_multi_asset_list = 2131493131;
        public static int fragment_period_tab = 2131493132;
        public static int fragment_planned_items_list = 2131493133;
        public static int fragment_planned_list = 2131493134;
        public static int fragment_planned_tools_list = 2131493135;
        public static int fragment_qfm_summary_overview = 2131493136;
        public static int fragment_quarter_tab = 2131493137;
        public static int fragment_quote_list = 2131493138;
        public static int fragment_quote_note_info = 2131493139;
        public static int fragment_quote_summary_overview = 2131493140;
        public static int fragment_quote_summary_overview_bckup = 2131493141;
        public static int fragment_requester_detail = 2131493142;
        public static int fragment_reserve_items = 2131493143;
        public static int fragment_safety_plan_lookup = 2131493144;
        public static int fragment_search_result_list = 2131493145;
        public static int fragment_select_inventory = 2131493146;
        public static int fragment_service_catalog = 2131493147;
        public static int fragment_spcl_availability_list = 2131493148;
        public static int fragment_week_tab = 2131493149;
        public static int fragment_wo_actuals = 2131493150;
        public static int fragment_wo_plans = 2131493151;
        public static int fragment_year_tab = 2131493152;
        public static int global_switch_bottom_sheet_dialog = 2131493153;
        public static int history_layout = 2131493154;
        public static int image_slider_perview = 2131493155;
        public static int image_view_fullscreen = 2131493156;
        public static int individual_tracking_item = 2131493159;
        public static int inspection_item = 2131493160;
        public static int inspection_notes_info_fragment = 2131493161;
        public static int inspection_summary = 2131493162;
        public static int inspection_summary_fragment = 2131493163;
        public static int inspection_template_summary = 2131493164;
        public static int inspection_tp_history_fragment = 2131493165;
        public static int inspection_tp_item = 2131493166;
        public static int inspection_tp_summary_fragment = 2131493167;
        public static int inventory_line_item_bottom_layout = 2131493168;
        public static int item_module_switch_layout = 2131493169;
        public static int item_quote_fromto = 2131493170;
        public static int item_quote_table = 2131493171;
        public static int item_quote_table_summary = 2131493172;
        public static int item_survey_footer = 2131493173;
        public static int item_survey_list = 2131493174;
        public static int layout_about_us_view = 2131493175;
        public static int layout_activities_card = 2131493177;
        public static int layout_activity_log_item = 2131493178;
        public static int layout_add_cost_dlg_card = 2131493179;
        public static int layout_add_inventory_view = 2131493180;
        public static int layout_add_task = 2131493181;
        public static int layout_aggr_filter_sheet = 2131493182;
        public static int layout_announcements_summary = 2131493183;
        public static int layout_app_list_item = 2131493184;
        public static int layout_app_list_shimmer = 2131493185;
        public static int layout_app_switch_sheet = 2131493186;
        public static int layout_approval_card = 2131493187;
        public static int layout_approval_card_view = 2131493188;
        public static int layout_approval_fields_row = 2131493189;
        public static int layout_approval_form = 2131493190;
        public static int layout_approval_summary_view = 2131493191;
        public static int layout_approval_tab_row = 2131493192;
        public static int layout_approver_list_items = 2131493193;
        public static int layout_approvers = 2131493194;
        public static int layout_approvers_row = 2131493195;
        public static int layout_asset_command_grid_item = 2131493196;
        public static int layout_asset_date_filter_view = 2131493197;
        public static int layout_asset_nextschpm_dialog = 2131493198;
        public static int layout_asset_overview = 2131493199;
        public static int layout_asset_overview_dialog = 2131493200;
        public static int layout_asset_reading_view = 2131493201;
        public static int layout_asset_usage_list = 2131493203;
        public static int layout_attachment = 2131493204;
        public static int layout_attachment_item = 2131493207;
        public static int layout_attachment_shimmer = 2131493208;
        public static int layout_attendance_popup_window = 2131493209;
        public static int layout_attendance_toolbar = 2131493210;
        public static int layout_attendance_transactionbuttons = 2131493211;
        public static int layout_attendence_summary = 2131493212;
        public static int layout_attributes_fragment = 2131493218;
        public static int layout_booking_summary = 2131493222;
        public static int layout_bottom_list_item = 2131493223;
        public static int layout_change_password = 2131493226;
        public static int layout_classification_fragment = 2131493227;
        public static int layout_classification_lookup_view = 2131493228;
        public static int layout_classification_summary_card = 2131493229;
        public static int layout_close_list_item = 2131493230;
        public static int layout_close_list_view = 2131493231;
        public static int layout_closed_pm_card = 2131493232;
        public static int layout_comment = 2131493233;
        public static int layout_comment_attachment = 2131493234;
        public static int layout_comment_box = 2131493235;
        public static int layout_comment_box_sheet = 2131493236;
        public static int layout_comment_item = 2131493237;
        public static int layout_comment_privacy_dialog = 2131493238;
        public static int layout_comment_shimmer = 2131493239;
        public static int layout_comments_privacy = 2131493240;
        public static int layout_comments_view = 2131493241;
        public static int layout_common_pb = 2131493242;
        public static int layout_config_card = 2131493243;
        public static int layout_cost_card = 2131493244;
        public static int layout_cost_list = 2131493245;
        public static int layout_create_form = 2131493246;
        public static int layout_custom_alert = 2131493251;
        public static int layout_custom_bottomlist = 2131493252;
        public static int layout_custom_bottomsheet = 2131493253;
        public static int layout_custom_buttton = 2131493254;
        public static int layout_custom_module_list = 2131493255;
        public static int layout_custom_tab_fragment = 2131493256;
        public static int layout_date_filter_view = 2131493272;
        public static int layout_day_tab_fragment = 2131493278;
        public static int layout_deals_summary = 2131493279;
        public static int layout_default_hscroll_image = 2131493281;
        public static int layout_default_summary = 2131493282;
        public static int layout_default_summary_desc_item = 2131493283;
        public static int layout_default_summary_hscroll = 2131493284;
        public static int layout_default_summary_tv_area = 2131493285;
        public static int layout_default_task_card = 2131493286;
        public static int layout_email_attachment = 2131493289;
        public static int layout_email_cc = 2131493290;
        public static int layout_email_conversation = 2131493291;
        public static int layout_evaluation_team_det = 2131493292;
        public static int layout_evaluation_time_view = 2131493293;
        public static int layout_facility_amenities_item = 2131493295;
        public static int layout_facility_attachment = 2131493296;
        public static int layout_facility_slot_info = 2131493297;
        public static int layout_facility_summary = 2131493298;
        public static int layout_fault_list_item = 2131493299;
        public static int layout_fc_attachment_item = 2131493300;
        public static int layout_fc_child_comment_item = 2131493301;
        public static int layout_fc_comment_item = 2131493302;
        public static int layout_fc_comment_item_shimmer = 2131493303;
        public static int layout_fc_list_card = 2131493305;
        public static int layout_fc_web_view = 2131493307;
        public static int layout_fe_list_view = 2131493308;
        public static int layout_fe_take_action_view = 2131493309;
        public static int layout_field_approver_list = 2131493310;
        public static int layout_field_details_card = 2131493311;
        public static int layout_filter_picker = 2131493313;
        public static int layout_filtered_alarm_list_view = 2131493314;
        public static int layout_flagged_event_list = 2131493315;
        public static int layout_flagged_event_summary = 2131493316;
        public static int layout_floorplan_search_options = 2131493317;
        public static int layout_form_picker = 2131493321;
        public static int layout_form_picker_item = 2131493322;
        public static int layout_from_email_address = 2131493325;
        public static int layout_fsm_alert_view = 2131493326;
        public static int layout_fsm_dashboard = 2131493327;
        public static int layout_fsm_home_list = 2131493328;
        public static int layout_fsm_location_view = 2131493329;
        public static int layout_fsm_map_view = 2131493330;
        public static int layout_fsm_module_list = 2131493331;
        public static int layout_global_switch = 2131493332;
        public static int layout_history_shimmer = 2131493333;
        public static int layout_html_compose_view = 2131493334;
        public static int layout_inhibit_list_item = 2131493335;
        public static int layout_inhibit_view = 2131493336;
        public static int layout_inspect_status_card = 2131493337;
        public static int layout_inspection_multi_resource = 2131493338;
        public static int layout_inv_req_btm_sheet = 2131493339;
        public static int layout_inv_req_popup_view = 2131493340;
        public static int layout_inv_request = 2131493341;
        public static int layout_inventory_cost_card = 2131493342;
        public static int layout_inventory_desc = 2131493343;
        public static int layout_inventory_request_list_item = 2131493344;
        public static int layout_ir_lineitem = 2131493345;
        public static int layout_item_portal_apps = 2131493346;
        public static int layout_maintenance_pm_card = 2131493355;
        public static int layout_mention_edit_text = 2131493356;
        public static int layout_meters_list = 2131493357;
        public static int layout_meters_site_view = 2131493358;
        public static int layout_meters_summary = 2131493359;
        public static int layout_module_list = 2131493360;
        public static int layout_module_search = 2131493361;
        public static int layout_module_search_activity = 2131493362;
        public static int layout_module_view = 2131493363;
        public static int layout_month_tab_fragment = 2131493366;
        public static int layout_multi_asset = 2131493367;
        public static int layout_multi_lookup_fields = 2131493369;
        public static int layout_neighbours_summary = 2131493370;
        public static int layout_notification_settings_view = 2131493372;
        public static int layout_ocr_view = 2131493373;
        public static int layout_ongoing_trip_card = 2131493374;
        public static int layout_ongoing_work_card = 2131493375;
        public static int layout_operator_picker = 2131493376;
        public static int layout_org_row = 2131493377;
        public static int layout_overview_card = 2131493378;
        public static int layout_page_builder = 2131493379;
        public static int layout_people_list_row = 2131493380;
        public static int layout_people_status_card = 2131493381;
        public static int layout_people_status_shimmer = 2131493382;
        public static int layout_precaution_fragment = 2131493385;
        public static int layout_profile_update_sheet = 2131493386;
        public static int layout_progressbar_dialog = 2131493387;
        public static int layout_properties = 2131493388;
        public static int layout_properties_item = 2131493389;
        public static int layout_qa_card = 2131493392;
        public static int layout_qfm_notes = 2131493395;
        public static int layout_quarter_tab_fragment = 2131493396;
        public static int layout_quote_header = 2131493398;
        public static int layout_quote_header_image = 2131493399;
        public static int layout_quote_list_item = 2131493400;
        public static int layout_quote_popup = 2131493401;
        public static int layout_quote_summary = 2131493402;
        public static int layout_quote_summary_bckup = 2131493403;
        public static int layout_recent_search_module = 2131493406;
        public static int layout_related_record = 2131493407;
        public static int layout_reservation_alert = 2131493408;
        public static int layout_reservation_summary = 2131493409;
        public static int layout_resource_card = 2131493410;
        public static int layout_safety_plan_frag = 2131493411;
        public static int layout_select_inventory_list = 2131493414;
        public static int layout_service_appointment_list = 2131493415;
        public static int layout_service_order_item = 2131493416;
        public static int layout_service_order_list = 2131493417;
        public static int layout_service_order_planned_item = 2131493418;
        public static int layout_service_order_planned_service = 2131493419;
        public static int layout_service_order_planned_tool = 2131493420;
        public static int layout_service_order_service = 2131493421;
        public static int layout_service_order_tool = 2131493422;
        public static int layout_service_task_item = 2131493423;
        public static int layout_service_task_item_shimmer = 2131493424;
        public static int layout_service_task_list = 2131493425;
        public static int layout_service_task_remark = 2131493426;
        public static int layout_service_task_sheet = 2131493427;
        public static int layout_service_task_summary = 2131493428;
        public static int layout_service_task_title = 2131493429;
        public static int layout_settings_general = 2131493430;
        public static int layout_settings_others = 2131493431;
        public static int layout_settings_privacy_security = 2131493432;
        public static int layout_settings_profile = 2131493433;
        public static int layout_settings_return_previous_version = 2131493434;
        public static int layout_settings_try_new_version = 2131493435;
        public static int layout_show_desc_view = 2131493436;
        public static int layout_so_service_appointment_list_view = 2131493439;
        private layout() {}

        public static int layout_sort_picker = 2131493440;
        public static int layout_spares_cost_card = 2131493441;
        public static int layout_spares_tab_card = 2131493442;
        public static int layout_special_availability_item = 2131493443;
        public static int layout_sr_add_comment_view = 2131493445;
        public static int layout_sr_comment_card_view = 2131493446;
        public static int layout_sr_desc_view = 2131493447;
        public static int layout_sr_email_list = 2131493448;
        public static int layout_sr_email_threading_item = 2131493449;
        public static int layout_sr_summary_view = 2131493450;
        public static int layout_sr_to_people = 2131493451;
        public static int layout_stateflow = 2131493452;
        public static int layout_stateflow_form = 2131493453;
        public static int layout_sub_module_list_view = 2131493455;
        public static int layout_summary_attachment_shimmer = 2131493456;
        public static int layout_summary_comment = 2131493457;
        public static int layout_summary_over_view = 2131493458;
        public static int layout_survey_list = 2131493459;
        public static int layout_table_row_item = 2131493462;
        public static int layout_task_alert = 2131493463;
        public static int layout_task_attachment = 2131493464;
        public static int layout_task_attachment_dialog = 2131493465;
        public static int layout_task_boolean_input = 2131493466;
        public static int layout_task_card = 2131493467;
        public static int layout_task_choice_input = 2131493468;
        public static int layout_task_date_time_input = 2131493469;
        public static int layout_task_fields = 2131493470;
        public static int layout_task_input = 2131493471;
        public static int layout_task_list = 2131493472;
        public static int layout_task_multiple_choice_input = 2131493473;
        public static int layout_task_reading_decimal_input = 2131493474;
        public static int layout_task_reading_picklist_input = 2131493475;
        public static int layout_task_reading_text_input = 2131493476;
        public static int layout_task_remarks = 2131493477;
        public static int layout_task_status = 2131493478;
        public static int layout_task_status_card = 2131493479;
        public static int layout_task_summary_header = 2131493480;
        public static int layout_task_text_input = 2131493481;
        public static int layout_telemetry_view = 2131493485;
        public static int layout_telemetry_webview = 2131493486;
        public static int layout_time_card = 2131493489;
        public static int layout_time_off_shimmer = 2131493492;
        public static int layout_time_sheet_duration_card = 2131493493;
        public static int layout_time_sheet_duration_card_shimmer = 2131493494;
        public static int layout_time_sheet_item = 2131493495;
        public static int layout_time_sheet_item_shimmer = 2131493496;
        public static int layout_time_sheet_summary = 2131493497;
        public static int layout_timer = 2131493499;
        public static int layout_tools_issuance_view = 2131493500;
        public static int layout_trip_location_summary_view = 2131493501;
        public static int layout_trip_overview = 2131493502;
        public static int layout_trip_summary = 2131493503;
        public static int layout_trip_summary_bottomsheet = 2131493504;
        public static int layout_trip_summary_card = 2131493505;
        public static int layout_trip_summary_sheet = 2131493506;
        public static int layout_ts_sa_view = 2131493507;
        public static int layout_ts_sheet = 2131493508;
        public static int layout_ts_st_item = 2131493509;
        public static int layout_ts_st_view = 2131493510;
        public static int layout_unauth_alert = 2131493511;
        public static int layout_webview = 2131493519;
        public static int layout_week_item = 2131493522;
        public static int layout_week_tab_fragment = 2131493523;
        public static int layout_wo_cost = 2131493524;
        public static int layout_wo_count_card = 2131493525;
        public static int layout_wo_overview_fragment = 2131493526;
        public static int layout_wo_telemetry_fragment = 2131493527;
        public static int layout_work_permit_check_list = 2131493528;
        public static int layout_work_permit_footer = 2131493529;
        public static int layout_work_permit_list_item = 2131493530;
        public static int layout_work_request_summary = 2131493531;
        public static int layout_wp_check_list = 2131493532;
        public static int layout_wp_check_list_header_item = 2131493533;
        public static int layout_wp_check_list_item = 2131493534;
        public static int layout_wp_check_list_review_item = 2131493535;
        public static int layout_wp_summary_view = 2131493536;
        public static int layout_year_tab_fragment = 2131493538;
        public static int layout_yearly_calendar_header = 2131493539;
        public static int list_actuals_item = 2131493542;
        public static int list_actuals_labour = 2131493543;
        public static int list_actuals_misc_cost = 2131493544;
        public static int list_actuals_service = 2131493545;
        public static int list_actuals_tool = 2131493546;
        public static int list_grp_view = 2131493549;
        public static int list_grp_view_item = 2131493550;
        public static int list_grpview_item = 2131493551;
        public static int list_hazard_precaution_item = 2131493552;
        public static int list_item = 2131493553;
        public static int list_multi_asset_item = 2131493554;
        public static int list_planned_item = 2131493555;
        public static int list_planned_labour = 2131493556;
        public static int list_planned_service = 2131493557;
        public static int list_planned_tools = 2131493558;
        public static int list_reserve_item = 2131493559;
        public static int list_select_actual_item = 2131493560;
        public static int list_select_labour = 2131493561;
        public static int list_select_planned_labor = 2131493562;
        public static int list_select_reserved_item = 2131493563;
        public static int list_time_off_item = 2131493565;
        public static int list_trip_item = 2131493566;
        public static int list_with_title_card_view = 2131493567;
        public static int list_with_title_row_view = 2131493568;
        public static int loading_icon = 2131493569;
        public static int lookup_item = 2131493570;
        public static int menu_option_bottom_sheet = 2131493594;
        public static int module_sync_activity_layout = 2131493595;
        public static int module_sync_fragment_layout = 2131493596;
        public static int module_sync_item = 2131493597;
        public static int module_web_tab_list = 2131493598;
        public static int neighbour_activity_summary = 2131493633;
        public static int neighbour_summary_layout = 2131493634;
        public static int neighbourhood_item = 2131493635;
        public static int news_activity_summary = 2131493636;
        public static int news_and_information_item = 2131493637;
        public static int news_attachments_grid_item = 2131493638;
        public static int no_layout_configured = 2131493639;
        public static int none_task_item_layout = 2131493640;
        public static int notification_action_item_layout = 2131493642;
        public static int notification_layout = 2131493644;
        public static int notification_list_item = 2131493645;
        public static int notification_shimmer_layout = 2131493648;
        public static int number_task_item_layout = 2131493660;
        public static int ocr_message_fragment = 2131493661;
        public static int offline_log_fragment_layout = 2131493662;
        public static int offline_log_item = 2131493663;
        public static int offline_logs_layout = 2131493664;
        public static int offline_record_bottom_sheet = 2131493665;
        public static int offline_record_log_layout = 2131493666;
        public static int offline_record_support_layout = 2131493667;
        public static int offline_summary_fragment_layout = 2131493668;
        public static int offline_summary_layout = 2131493669;
        public static int offline_summary_task_fragment_layout = 2131493670;
        public static int offline_support_list_layout = 2131493671;
        public static int operator_item = 2131493672;
        public static int org_switch_dialog = 2131493673;
        public static int people_overview_view = 2131493674;
        public static int pm_list_item = 2131493675;
        public static int related_layout = 2131493709;
        public static int related_record_item = 2131493710;
        public static int related_tab_frag = 2131493711;
        public static int resource_details_view = 2131493712;
        public static int row_custom_buttons = 2131493713;
        public static int row_item_portal_apps = 2131493714;
        public static int search_history_item = 2131493715;
        public static int search_layout = 2131493716;
        public static int search_result_grp_view = 2131493717;
        public static int search_result_list_item = 2131493718;
        public static int select_inventory_item = 2131493723;
        public static int service_appointment_list_shimmer = 2131493724;
        public static int service_appointment_summary = 2131493725;
        public static int service_catalog_grid_item = 2131493726;
        public static int service_catalog_item = 2131493727;
        public static int service_catalog_spinner = 2131493728;
        public static int service_order_summary = 2131493729;
        public static int service_request_summary_fragment = 2131493730;
        public static int service_request_summay_item = 2131493731;
        public static int service_task_fields_view = 2131493732;
        public static int service_task_remark_sheet = 2131493733;
        public static int service_task_status_item = 2131493734;
        public static int shimmer_calendar_list_layout = 2131493735;
        public static int simple_item = 2131493736;
        public static int sort_filter_item = 2131493739;
        public static int spinner_item = 2131493742;
        public static int sr_activity_add_comments = 2131493746;
        public static int sr_activity_comments = 2131493747;
        public static int summary_activitytab_fragment = 2131493749;
        public static int summary_activitytab_item = 2131493750;
        public static int summary_card_shimmer_layout = 2131493751;
        public static int summary_card_view = 2131493752;
        public static int summary_card_view_new = 2131493753;
        public static int summary_cost_fragment = 2131493754;
        public static int summary_cost_list_fragment = 2131493755;
        public static int summary_fields_shimmer_layout = 2131493756;
        public static int summary_image_slider_item = 2131493757;
        public static int summary_overview_fragment = 2131493758;
        public static int summary_overview_widget_layout = 2131493759;
        public static int summary_task_fragment = 2131493761;
        public static int survey_list_row = 2131493766;
        public static int task_attachment_dialog = 2131493767;
        public static int task_error_item = 2131493768;
        public static int task_meter_reset_item = 2131493769;
        public static int task_remarks_dialog = 2131493770;
        public static int task_section_layout = 2131493771;
        public static int task_section_list_item = 2131493772;
        public static int task_status_layout = 2131493773;
        public static int task_suggestion_item = 2131493774;
        public static int task_widget_layout = 2131493775;
        public static int temp_calendar_layout = 2131493776;
        public static int text_task_item_layout = 2131493777;
        public static int toolbar_spinner = 2131493778;
        public static int trip_overview_shimmer = 2131493779;
        public static int trip_summary_fields = 2131493780;
        public static int trip_summary_view = 2131493781;
        public static int ts_summary_fields = 2131493782;
        public static int user_details_view = 2131493784;
        public static int v2_dashboard_fragment = 2131493785;
        public static int view_related_tab = 2131493786;
        public static int web_group_list_item = 2131493787;
        public static int webview_fragment = 2131493788;
        public static int wo_inventory_item_type1 = 2131493790;
        public static int wo_inventory_item_type2 = 2131493791;
        public static int wo_inventory_list_item_type1 = 2131493792;
        public static int wo_inventory_list_item_type2 = 2131493793;
        public static int wo_inventory_tool_type1 = 2131493794;
        public static int wo_inventory_tool_type2 = 2131493795;
        public static int wo_labor_list_item = 2131493796;
        public static int wo_labour_list_item = 2131493797;
        public static int wo_summary_item_type1 = 2131493798;
        public static int wo_summary_item_type2 = 2131493799;
        public static int wo_summary_tool_type1 = 2131493800;
        public static int wo_task_popup_dialog = 2131493801;
        public static int wocost_item_shimmer = 2131493802;
        public static int work_order_item = 2131493803;
        public static int work_order_item_v2 = 2131493804;
        public static int work_request_activity_summary = 2131493805;
        public static int work_request_add_task = 2131493806;
        public static int work_request_item = 2131493807;
        public static int workorder_activity_summary = 2131493808;
        public static int wotask_spinner_item = 2131493810;
        public static int wototalcost_shimmer = 2131493811;
    }
    public static final class menu {
        private menu() {}

        public static int default_menu = 2131623936;
        public static int file_field_menu = 2131623937;
        public static int menu_comment_list_item = 2131623940;
        public static int menu_custom_button = 2131623941;
        public static int menu_date_picker = 2131623942;
        public static int menu_module_view_search = 2131623943;
        public static int menu_note_type = 2131623944;
        public static int more_menu = 2131623945;
        public static int notification_menu = 2131623946;
        public static int section_menu = 2131623947;
        public static int select_inventory_menu = 2131623948;
        public static int task_menu = 2131623949;
    }
    public static final class mipmap {
        private mipmap() {}

        public static int ic_banner = 2131689472;
        public static int ic_banner_img_1 = 2131689473;
        public static int ic_banner_img_2 = 2131689474;
        public static int ic_banner_img_3 = 2131689475;
        public static int ic_launcher = 2131689476;
        public static int ic_launcher_atre_tenant = 2131689477;
        public static int ic_launcher_atre_tenant_foreground = 2131689478;
        public static int ic_launcher_atre_tenant_round = 2131689479;
        public static int ic_launcher_foreground = 2131689480;
        public static int ic_launcher_occupant = 2131689481;
        public static int ic_launcher_occupant_foreground = 2131689482;
        public static int ic_launcher_occupant_round = 2131689483;
        public static int ic_launcher_round = 2131689484;
        public static int ic_launcher_tenant = 2131689485;
        public static int ic_launcher_tenant_foreground = 2131689486;
        public static int ic_launcher_tenant_round = 2131689487;
        public static int ic_launcher_vendor = 2131689488;
        public static int ic_launcher_vendor_foreground = 2131689489;
        public static int ic_launcher_vendor_round = 2131689490;
        public static int ic_launcher_workq = 2131689491;
        public static int ic_launcher_workq_foreground = 2131689492;
        public static int ic_launcher_workq_round = 2131689493;
    }
    public static final class string {
        public static int Filter = 2131886080;
        public static int Select = 2131886081;
        public static int a_minute_ago = 2131886082;
        public static int a_month_ago = 2131886083;
        public static int a_year_ago = 2131886084;
        public static int about = 2131886112;
        public static int about_altayer = 2131886113;
        public static int about_client_portal = 2131886114;
        public static int about_occupant = 2131886115;
        public static int about_solution_plus = 2131886116;
        public static int about_tenant = 2131886117;
        public static int about_us = 2131886118;
        public static int about_vendor = 2131886119;
        public static int about_wq = 2131886120;
        public static int account_sync = 2131886121;
        public static int acknowledge = 2131886122;
        public static int actioned_by = 2131886123;
        public static int activities = 2131886124;
        public static int activity_history = 2131886125;
        public static int actualTime = 2131886126;
        public static int actuals = 2131886127;
        public static int add = 2131886128;
        public static int addCost = 2131886129;
        public static int addOption = 2131886130;
        public static int addTime = 2131886131;
        public static int add_additional_cost_msg = 2131886132;
        public static int add_attachment = 2131886133;
        public static int add_comment = 2131886135;
        public static int add_cost = 2131886136;
        public static int add_failure_report = 2131886137;
        public static int add_hazard = 2131886138;
        public static int add_inventory = 2131886139;
        public static int add_items = 2131886140;
        public static int add_labor = 2131886141;
        public static int add_manually = 2131886142;
        public static int add_notes = 2131886143;
        public static int add_photo = 2131886144;
        public static int add_precaution = 2131886145;
        public static int add_remarks = 2131886146;
        public static int add_safety_plan = 2131886147;
        public static int add_service = 2131886148;
        public static int add_space_asset = 2131886149;
        public static int add_task = 2131886152;
        public static int add_task_title = 2131886153;
        public static int add_tools = 2131886154;
        public static int added = 2131886155;
        public static int addedQty = 2131886156;
        public static int additional_cost = 2131886157;
        public static int after = 2131886158;
        public static int al_tayer_real_estate_tenant_two_lines = 2131886159;
        public static int alarm = 2131886160;
        public static int alert = 2131886161;
        public static int all = 2131886162;
        public static int all_classifications = 2131886163;
        public static int all_items_reservable = 2131886164;
        public static int all_modules = 2131886166;
        public static int all_sites = 2131886167;
        public static int all_task = 2131886168;
        public static int all_tasks_completed = 2131886169;
        public static int amount = 2131886172;
        public static int anyone_can_approve = 2131886175;
        public static int app_name = 2131886177;
        public static int app_switch_msg = 2131886178;
        public static int application = 2131886181;
        public static int applied_filter = 2131886182;
        public static int applied_sort = 2131886183;
        public static int apply = 2131886184;
        public static int apply_lower_case = 2131886185;
        public static int appointment = 2131886186;
        public static int approval_card_msg = 2131886187;
        public static int approval_pending = 2131886188;
        public static int approval_process = 2131886189;
        public static int approval_rejected = 2131886190;
        public static int approval_summary = 2131886191;
        public static int approve = 2131886192;
        public static int approved = 2131886193;
        public static int approver_you = 2131886194;
        public static int ascending = 2131886195;
        public static int asset = 2131886196;
        public static int asset_details = 2131886197;
        public static int asset_expired_on = 2131886198;
        public static int asset_expires_on = 2131886199;
        public static int asset_name = 2131886200;
        public static int asset_one = 2131886201;
        public static int asset_summary = 2131886202;
        public static int asset_usage_warning = 2131886204;
        public static int assignable = 2131886205;
        public static int assigned = 2131886206;
        public static int assigned_to = 2131886207;
        public static int associate_classification = 2131886208;
        public static int associated_space_asset = 2131886209;
        public static int attachment_actions = 2131886210;
        public static int attachment_add_action = 2131886211;
        public static int attachment_added = 2131886212;
        public static int attachments = 2131886213;
        public static int attendance = 2131886214;
        public static int attendees = 2131886215;
        public static int attributes = 2131886216;
        public static int available_offline = 2131886217;
        public static int available_qty = 2131886218;
        public static int available_qty_in_storeroom = 2131886219;
        public static int balance_reserved_qty = 2131886220;
        public static int before = 2131886221;
        public static int before_days = 2131886222;
        public static int bill_to = 2131886223;
        public static int billing_date = 2131886224;
        public static int book_facility = 2131886225;
        public static int book_now = 2131886226;
        public static int booked = 2131886227;
        public static int booked_by = 2131886228;
        public static int booked_for = 2131886229;
        public static int booked_on = 2131886230;
        public static int booking_cancelled = 2131886231;
        public static int booking_successful = 2131886232;
        public static int breached = 2131886240;
        public static int break_text = 2131886241;
        public static int building = 2131886242;
        public static int building_type = 2131886243;
        public static int cancel = 2131886252;
        public static int cancel_facility_booking = 2131886254;
        public static int capacity = 2131886255;
        public static int card_view_title = 2131886256;
        public static int category = 2131886257;
        public static int check_for_updates_and_new_content = 2131886263;
        public static int check_in = 2131886264;
        public static int check_internet = 2131886265;
        public static int check_out = 2131886266;
        public static int choose_inventory = 2131886269;
        public static int choose_visitor_type = 2131886270;
        public static int classification = 2131886271;
        public static int classification_error_msg = 2131886272;
        public static int classification_tree = 2131886273;
        public static int classifications = 2131886274;
        public static int clear = 2131886275;
        public static int clear_all_history = 2131886276;
        public static int client = 2131886280;
        public static int close = 2131886281;
        public static int close_all_task_btn = 2131886282;
        public static int close_reason_list = 2131886284;
        public static int close_section_task = 2131886285;
        public static int closed = 2131886287;
        public static int closed_tasks = 2131886288;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131886289;
        public static int comment = 2131886290;
        public static int comment_empty_msg = 2131886291;
        public static int comments = 2131886292;
        public static int comments_view_reply = 2131886293;
        public static int complete = 2131886313;
        public static int complete_appointment = 2131886314;
        public static int complete_task = 2131886315;
        public static int complete_task_and_appointment = 2131886316;
        public static int complete_task_cta = 2131886317;
        public static int completed = 2131886318;
        public static int completedKey = 2131886319;
        public static int completion = 2131886320;
        public static int conduct_audit = 2131886321;
        public static int conduct_induction = 2131886322;
        public static int conduct_inspection = 2131886323;
        public static int conductedBy = 2131886324;
        public static int confirm = 2131886325;
        public static int continue_anyway = 2131886328;
        public static int continue_string = 2131886330;
        public static int copyright_year = 2131886333;
        public static int cost = 2131886334;
        public static int costValue = 2131886335;
        public static int cost_name = 2131886336;
        public static int cost_per_hr = 2131886337;
        public static int cost_per_unit = 2131886338;
        public static int cost_value = 2131886339;
        public static int create = 2131886340;
        public static int create_alert = 2131886341;
        public static int create_ir = 2131886342;
        public static int created_at = 2131886343;
        public static int created_by = 2131886344;
        public static int created_caps = 2131886345;
        public static int created_date = 2131886346;
        public static int created_on = 2131886347;
        public static int created_successfully = 2131886348;
        public static int created_time = 2131886349;
        public static int current_spend = 2131886355;
        public static int custom_cost_name = 2131886356;
        public static int custom_tab_title = 2131886357;
        public static int daily = 2131886358;
        public static int dashboard = 2131886359;
        public static int dashboard_menu_item = 2131886361;
        public static int dashboards = 2131886362;
        public static int data_provider = 2131886363;
        public static int data_update_success = 2131886364;
        public static int date = 2131886365;
        public static int datefilter_graph = 2131886366;
        public static int day = 2131886367;
        public static int day_ago = 2131886368;
        public static int day_format = 2131886369;
        public static int day_tab_title = 2131886370;
        public static int days = 2131886371;
        public static int days_ago = 2131886372;
        public static int default_font = 2131886374;
        public static int default_notification_channel_id = 2131886375;
        public static int default_timer = 2131886377;
        public static int default_web_client_id = 2131886378;
        public static int delete = 2131886379;
        public static int delete_alert = 2131886380;
        public static int delete_classification = 2131886381;
        public static int delete_classification_msg = 2131886382;
        public static int delete_comment = 2131886383;
        public static int delete_comment_msg = 2131886384;
        public static int delete_hazard = 2131886385;
        public static int delete_hazard_alert = 2131886386;
        public static int delete_msg = 2131886387;
        public static int delete_permission_msg = 2131886388;
        public static int delete_photo_attachment = 2131886389;
        public static int delete_photo_msg = 2131886390;
        public static int delete_precaution_alert = 2131886391;
        public static int delete_precautions = 2131886392;
        public static int delete_safety_plan = 2131886393;
        public static int delete_success_msg = 2131886394;
        public static int delivery_added_successfully = 2131886395;
        public static int department = 2131886397;
        public static int descending = 2131886398;
        public static int description = 2131886399;
        public static int description_value = 2131886400;
        public static int desk = 2131886401;
        public static int desk_type = 2131886402;
        public static int display_fields = 2131886405;
        public static int dissociate = 2131886406;
        public static int dissociate_msg = 2131886407;
        public static int dissociate_permission_msg = 2131886408;
        public static int distance = 2131886409;
        public static int done = 2131886410;
        public static int download = 2131886412;
        public static int download_file_alert = 2131886413;
        public static int download_preferences = 2131886414;
        public static int download_started = 2131886415;
        public static int download_success = 2131886416;
        public static int download_unsuccess = 2131886417;
        public static int download_user_quote = 2131886418;
        public static int task = 2131887272;
        public static int task_attachment_required = 2131887273;
        public static int task_completed = 2131887274;
        public static int task_enter_input = 2131887275;
        public static int task_filter = 2131887276;
        public static int task_name = 2131887277;
        public static int task_name_missing = 2131887278;
        public static int task_percentage = 2131887279;
        public static int task_ratio = 2131887280;
        public static int task_types = 2131887281;
        public static int task_update = 2131887282;
        public static int task_updating = 2131887283;
        public static int tasks = 2131887284;
        public static int tax = 2131887285;
        public static int telemetry_data = 2131887288;
        public static int tenant_unit = 2131887290;
        public static int terms_condition = 2131887291;
        public static int terms_of_service = 2131887292;
        public static int test = 2131887293;
        public static int text = 2131887294;
        public static int third_field = 2131887295;
        public static int this_month_closed_wo = 2131887298;
        public static int time = 2131887305;
        public static int time_of_reading = 2131887306;
        public static int time_sheet = 2131887308;
        public static int title_activity_date_picker = 2131887310;
        public static int title_activity_graph_filter = 2131887311;
        public static int to = 2131887317;
        public static int to_date = 2131887318;
        public static int to_time = 2131887319;
        public static int today = 2131887320;
        public static int tool = 2131887322;
        public static int tool_type = 2131887323;
        public static int tools = 2131887324;
        public static int tools_already_issued = 2131887325;
        public static int tools_issuance_exceeds = 2131887326;
        public static int tools_issuance_within = 2131887327;
        public static int total = 2131887328;
        public static int total_duration = 2131887329;
        public static int total_records_found = 2131887330;
        public static int trip = 2131887331;
        public static int trip_start_time = 2131887332;
        public static int trips = 2131887333;
        public static int troubleshooting_tips = 2131887334;
        public static int true_text = 2131887335;
        public static int try_new_version = 2131887336;
        public static int type = 2131887337;
        public static int unable_to_locate_msg = 2131887338;
        public static int unassigned = 2131887339;
        public static int unauthorized_message = 2131887341;
        public static int unpaid = 2131887346;
        public static int unpaid_break = 2131887347;
        public static int unplanned_wo = 2131887348;
        public static int unsupported_configuration = 2131887350;
        public static int unsupported_record_id = 2131887351;
        public static int update = 2131887352;
        public static int update_attachment = 2131887354;
        public static int update_data = 2131887355;
        public static int update_offline = 2131887356;
        public static int update_profile = 2131887357;
        public static int update_started = 2131887360;
        public static int updating_alert = 2131887361;
        public static int updating_task_data = 2131887362;
        public static int uploading_attachment = 2131887365;
        public static int user_details = 2131887366;
        public static int validity = 2131887367;
        public static int value = 2131887368;
        public static int vendor = 2131887369;
        public static int version = 2131887370;
        public static int view_all_logs = 2131887371;
        public static int view_attachment = 2131887372;
        public static int view_ir = 2131887373;
        public static int view_logs = 2131887375;
        public static int view_more = 2131887376;
        public static int view_more_underlined = 2131887377;
        public static int view_offline = 2131887378;
        public static int view_on_map = 2131887379;
        public static int view_summary = 2131887380;
        public static int views_nodata = 2131887382;
        public static int virtual_meter_template = 2131887383;
        public static int waiting_for_prior_approval = 2131887386;
        public static int week_off = 2131887387;
        public static int week_tab_title = 2131887388;
        public static int weekly = 2131887389;
        public static int weekoff = 2131887390;
        public static int welcome_msg = 2131887391;
        public static int wo_spend_part1 = 2131887392;
        public static int wo_spend_part2 = 2131887393;
        public static int work_permit_check_list_title = 2131887394;
        public static int work_start_time = 2131887395;
        public static int workasset_plans = 2131887396;
        public static int working_hours = 2131887397;
        public static int working_hrs_details = 2131887398;
        public static int working_hrs_details_0_1 = 2131887399;
        public static int write_comment = 2131887400;
        public static int year_format = 2131887401;
        public static int year_tab_title = 2131887402;
        public static int years_ago = 2131887403;
        public static int yes = 2131887404;
        public static int you = 2131887406;
        public static int you_are_offline = 2131887407;
        public static int you_completed = 2131887408;
        public static int your_desk = 2131887409;
        public static int yours_truly = 2131887410;

        private string() {}
    }
    public static final class style {
        public static int ActionBar = 2131951616;
        public static int ActionBar_TitleTextStyle = 2131951617;
        public static int AppModalStyle = 2131951629;
        public static int AppTheme = 2131951630;
        public static int AppTheme_AppBarOverlay = 2131951631;
        public static int AppTheme_PopupOverlay = 2131951632;
        public static int AssignedLabel = 2131951633;
        public static int CardViewBottomRadius = 2131951914;
        public static int CardViewTopRadius = 2131951915;
        public static int ChipTextStyle = 2131951917;
        public static int CornerCut = 2131951918;
        public static int CustomBottomSheetDialogTheme = 2131951919;
        public static int CustomDialog = 2131951921;
        public static int CustomProgressBar = 2131951922;
        public static int CustomProgressBarHorizontal = 2131951923;
        public static int CustomTextAppearanceTab = 2131951925;
        public static int DateFilterRadioButton = 2131951928;
        public static int DateFilterRadioGroup = 2131951929;
        public static int FieldLabel = 2131951934;
        public static int FieldValue = 2131951935;
        public static int FullScreenBottomSheetDialogTheme = 2131951939;
        public static int GraphFilterRadioGroup = 2131951940;
        public static int MaterialAppTheme = 2131951961;
        public static int MaterialAppTheme_NoActionBar = 2131951962;
        public static int MaterialAppTheme_NoActionBar_Dialog = 2131951963;
        public static int PlansTabText = 2131951964;
        public static int ShapeAppearanceOverlay_MaterialCardView_BottomCut = 2131952050;
        public static int ShapeAppearanceOverlay_MaterialCardView_Cut = 2131952051;
        public static int SwitchTheme = 2131952063;
        public static int Theme_AppCompat_Translucent = 2131952215;
        public static int UnAuthDialogTheme = 2131952412;
        public static int Widget_MaterialComponents_Chip_Choice_ListCustomization = 2131952699;
        public static int addTimeLbl = 2131952791;
        public static int addTimeText = 2131952792;
        public static int add_time_id = 2131952793;
        public static int add_time_name = 2131952794;
        public static int alarmSeverity = 2131952795;
        public static int alarmTime = 2131952796;
        public static int announcer = 2131952800;
        public static int assetClosedPMContentLbl = 2131952802;
        public static int assetClosedPMDateLbl = 2131952803;
        public static int assetClosedPMLbl = 2131952804;
        public static int assetPMListItem = 2131952805;
        public static int assetPMListItemDate = 2131952806;
        public static int assetPMTxtLbl = 2131952807;
        public static int assetPlannedPMTxtLbl = 2131952808;
        public static int assetTimeTxtLbl = 2131952809;
        public static int asset_tags = 2131952810;
        public static int badge = 2131952811;
        public static int booking_status = 2131952812;
        public static int bookingsItem = 2131952813;
        public static int bottomNavigationText = 2131952814;
        public static int bottomNavigationText_active = 2131952815;
        public static int bottomNavigationText_inactive = 2131952816;
        public static int buttonTextStyle = 2131952825;
        public static int button_style = 2131952826;
        public static int cl_divider = 2131952827;
        public static int cl_label_style = 2131952828;
        public static int cl_preview_label = 2131952829;
        public static int cl_preview_label_bold = 2131952830;
        public static int cl_preview_label_items = 2131952831;
        public static int cl_preview_label_mild = 2131952832;
        public static int cl_spinner_style = 2131952833;
        public static int colorcardCountlabel = 2131952834;
        public static int colorcardlabel = 2131952835;
        public static int costQuantity = 2131952836;
        public static int cost_card_txt = 2131952837;
        public static int cost_txt = 2131952838;
        public static int customAlertTheme = 2131952840;
        public static int customBottomSheetStyle = 2131952841;
        public static int dealSubject = 2131952843;
        public static int dealTitle = 2131952844;
        public static int default_summary_tab = 2131952845;
        public static int default_summary_tab_offline = 2131952846;
        public static int default_summary_toolbar = 2131952847;
        public static int default_summary_toolbar_title = 2131952848;
        public static int duration_overview_placeHolder = 2131952850;
        public static int duration_overview_value = 2131952851;
        public static int eventlistSeverity = 2131952852;
        public static int facilityLabel = 2131952853;
        public static int facilityLabelLight = 2131952854;
        public static int facilitySummaryText = 2131952855;
        public static int facility_amenities_item = 2131952856;
        public static int facility_tbl_header_item = 2131952857;
        public static int floorPlanBtn = 2131952862;
        public static int fsm_alert_action_btn = 2131952865;
        public static int groupTitle = 2131952866;
        public static int inventoryAddBtn = 2131952875;
        public static int inventoryAddBtnQty = 2131952876;
        public static int inventoryAddBtnQty_addtime = 2131952877;
        public static int inventoryId = 2131952878;
        public static int inventoryItemCost = 2131952879;
        public static int inventoryName = 2131952880;
        public static int inventoryTime = 2131952881;
        public static int inventoryViewMore = 2131952882;
        public static int itemid = 2131952883;
        public static int listAddtnInfo = 2131952885;
        public static int listIdStyle = 2131952886;
        public static int listTimeStyle = 2131952887;
        public static int locationDate = 2131952888;
        public static int locationTime = 2131952889;
        public static int loginActivityStyles = 2131952890;
        public static int markerTitle = 2131952895;
        public static int menu_frag = 2131952896;
        public static int menu_frag_company = 2131952897;
        public static int menu_frag_name = 2131952898;
        public static int moduleDescription = 2131952900;
        public static int neighbourLocation = 2131952903;
        public static int neighbourhoodDeals = 2131952904;
        public static int newsSubject = 2131952905;
        public static int newsTitle = 2131952906;
        public static int noDataStyle = 2131952907;
        public static int notificationListTitle = 2131952909;
        public static int notificationSubjectRead = 2131952910;
        public static int notificationTimeStyle = 2131952911;
        public static int notificationTitle = 2131952912;
        public static int notificationTitleRead = 2131952913;
        public static int overview_card_id = 2131952914;
        public static int overview_card_lbl = 2131952915;
        public static int overview_card_severity = 2131952916;
        public static int overview_card_subject = 2131952917;
        public static int overview_card_txt = 2131952918;
        public static int overview_card_txt_location = 2131952919;
        public static int overview_card_txt_resname = 2131952920;
        public static int overview_show_more = 2131952921;
        public static int pmItemTimeLbl = 2131952924;
        public static int pmWoCountLbl = 2131952925;
        public static int profileText = 2131952927;
        public static int propertyLabel = 2131952930;
        public static int qaNumber = 2131952935;
        public static int requestStatus = 2131952936;
        public static int requestStatusUrg = 2131952937;
        public static int requestTitle = 2131952938;
        public static int reservation_alert = 2131952939;
        public static int sortFilterField = 2131952941;
        public static int sortFilterOp = 2131952942;
        public static int sortFilterTitle = 2131952943;
        public static int splash_fetch = 2131952946;
        public static int style_checkIn_checkout_text = 2131952947;
        public static int style_default_list_title = 2131952948;
        public static int style_default_summary_sub_item = 2131952949;
        public static int style_default_summary_tv_item = 2131952950;
        public static int style_default_summary_tv_item_desc = 2131952951;
        public static int style_default_summary_tv_item_time = 2131952952;
        public static int style_default_summary_tv_item_title = 2131952953;
        public static int style_divider = 2131952954;
        public static int style_people_status = 2131952955;
        public static int style_plans_list = 2131952956;
        public static int style_plans_list_sub_fields = 2131952957;
        public static int style_trip_list = 2131952959;
        public static int style_trip_list_sub_fields = 2131952960;
        public static int tabItem = 2131952962;
        public static int taskInput = 2131952963;
        public static int task_asset = 2131952964;
        public static int task_error = 2131952965;
        public static int task_input_text = 2131952966;
        public static int task_popup_description = 2131952967;
        public static int task_popup_resource_name = 2131952968;
        public static int task_popup_resource_name_edit = 2131952969;
        public static int task_popup_subject = 2131952970;
        public static int task_popup_subject_description = 2131952971;
        public static int task_popup_subject_description_remarks = 2131952972;
        public static int task_section_header = 2131952973;
        public static int task_subject = 2131952974;
        public static int task_suggestion = 2131952975;
        public static int tasksummary_heading_input_heading = 2131952976;
        public static int time = 2131952977;
        public static int timeCardEmptyState = 2131952978;
        public static int time_card_lbl = 2131952980;
        public static int time_card_lbl_time = 2131952981;
        public static int time_card_lbl_time_header = 2131952982;
        public static int time_card_lbl_time_timer = 2131952983;
        public static int time_card_txt = 2131952984;
        public static int time_date = 2131952985;
        public static int timecard_timer_lbl = 2131952986;
        public static int timecard_timer_lbl_bgblue = 2131952987;
        public static int timecardlabel = 2131952988;
        public static int toolBarTextAperance = 2131952993;
        public static int totalCost = 2131952995;
        public static int trip_overview_placeHolder = 2131952996;
        public static int trip_overview_value = 2131952997;
        public static int userAvatar = 2131952998;
        public static int wo_overview_header_scroll = 2131952999;
        public static int wo_task_percentage = 2131953000;
        public static int wo_task_status_card = 2131953001;
        public static int wo_task_status_card_heading = 2131953002;
        public static int woactionbtn = 2131953003;
        public static int workorderStatus = 2131953004;
        public static int workorderSubject = 2131953005;
        public static int wotask_sectionName = 2131953006;

        private style() {}
    }
    public static final class xml {
        public static int account_authenticator = 2132082688;
        public static int file_paths = 2132082689;
        public static int global_config = 2132082690;
        public static int global_tracker = 2132082691;
        public static int offline_sync_adapter = 2132082693;
        public static int remote_config_defaults = 2132082694;

        private xml() {}
    }
    public static final class styleable {
        public static int[] AddInventoryView = new int[0];
        public static int[] BottomListView = new int[0];
        public static int[] ClassificationLookupView = new int[0];
        public static int[] ClassificationSummaryView = new int[0];
        public static int[] ClassificationView = new int[0];
        public static int[] CreateFormView = {2130903229, 2130903230, 2130903231};
        public static int CreateFormView_cfvShowCancel = 0;
        public static int CreateFormView_cfvShowClose = 1;
        public static int CreateFormView_cfvShowSpinner = 2;
        public static int[] CyvalixActivitiesView = new int[0];
        public static int[] CyvalixAddTaskView = {2130903568, 2130903569};
        public static int CyvalixAddTaskView_fatvMessage = 0;
        public static int CyvalixAddTaskView_fatvShowLoader = 1;
        public static int[] CyvalixApprovalCardView = {2130903561, 2130903562};
        public static int CyvalixApprovalCardView_facvMessage = 0;
        public static int CyvalixApprovalCardView_facvShowLoader = 1;
        public static int[] CyvalixAttachmentView = {2130903570, 2130903571};
        public static int CyvalixAttachmentView_favMessage = 0;
        public static int CyvalixAttachmentView_favShowLoader = 1;
        public static int[] CyvalixCommentView = {2130903584, 2130903585};
        public static int CyvalixCommentView_fcvMessage = 0;
        public static int CyvalixCommentView_fcvShowLoader = 1;
        public static int[] CyvalixCommonPbView = {2130903655};
        public static int CyvalixCommonPbView_fpvMessage = 0;
        public static int[] CyvalixConfigView = {2130903575, 2130903576, 2130903577};
        public static int CyvalixConfigView_fconfigvListOrientation = 0;
        public static int CyvalixConfigView_fconfigvShowExecute = 1;
        public static int CyvalixConfigView_fconfigvShowLoader = 2;
        public static int[] CyvalixCostListView = {2130903572, 2130903573, 2130903574};
        public static int CyvalixCostListView_fclvListOrientation = 0;
        public static int CyvalixCostListView_fclvMessage = 1;
        public static int CyvalixCostListView_fclvShowLoader = 2;
        public static int[] CyvalixCostStatusView = {2130903578, 2130903579, 2130903580};
        public static int CyvalixCostStatusView_fcsvListOrientation = 0;
        public static int CyvalixCostStatusView_fcsvMessage = 1;
        public static int CyvalixCostStatusView_fcsvShowLoader = 2;
        public static int[] CyvalixCostTabView = {2130903581, 2130903582, 2130903583};
        public static int CyvalixCostTabView_fctvListOrientation = 0;
        public static int CyvalixCostTabView_fctvMessage = 1;
        public static int CyvalixCostTabView_fctvShowLoader = 2;
        public static int[] CyvalixFieldDetailsView = {2130903586, 2130903587, 2130903588};
        public static int CyvalixFieldDetailsView_ffdvListOrientation = 0;
        public static int CyvalixFieldDetailsView_ffdvMessage = 1;
        public static int CyvalixFieldDetailsView_ffdvShowLoader = 2;
        public static int[] CyvalixInspectionStatusView = new int[0];
        public static int[] CyvalixListView = {2130903627, 2130903628, 2130903629, 2130903630};
        public static int CyvalixListView_flvListOrientation = 0;
        public static int CyvalixListView_flvMessage = 1;
        public static int CyvalixListView_flvShowLoader = 2;
        public static int CyvalixListView_flvTitle = 3;
        public static int[] CyvalixOverviewCostView = {2130903631, 2130903632};
        public static int CyvalixOverviewCostView_focvMessage = 0;
        public static int CyvalixOverviewCostView_focvShowLoader = 1;
        public static int[] CyvalixOverviewResourceView = {2130903648, 2130903649, 2130903650};
        public static int CyvalixOverviewResourceView_forvListOrientation = 0;
        public static int CyvalixOverviewResourceView_forvMessage = 1;
        public static int CyvalixOverviewResourceView_forvShowLoader = 2;
        public static int[] CyvalixOverviewTaskView = {2130903651, 2130903652};
        public static int CyvalixOverviewTaskView_fotasktvvMessage = 0;
        public static int CyvalixOverviewTaskView_fotasktvvShowLoader = 1;
        public static int[] CyvalixOverviewTimeView = {2130903653, 2130903654};
        public static int CyvalixOverviewTimeView_fotvMessage = 0;
        public static int CyvalixOverviewTimeView_fotvShowLoader = 1;
        public static int[] CyvalixQAPageView = {2130903656};
        public static int CyvalixQAPageView_fqaShowAnswers = 0;
        public static int[] CyvalixQfmNotesView = new int[0];
        public static int[] CyvalixQuoteHeaderImageView = new int[0];
        public static int[] CyvalixQuoteSummaryHeaderView = new int[0];
        public static int[] CyvalixQuoteSummaryView = {2130903659, 2130903660};
        public static int CyvalixQuoteSummaryView_fqsvMessage = 0;
        public static int CyvalixQuoteSummaryView_fqsvShowLoader = 1;
        public static int[] CyvalixRelatedRecordView = new int[0];
        public static int[] CyvalixStateflowView = new int[0];
        public static int[] CyvalixSummaryView = {2130903662, 2130903663, 2130903664, 2130903665, 2130903666};
        public static int CyvalixSummaryView_fsvCardHide = 0;
        public static int CyvalixSummaryView_fsvListOrientation = 1;
        public static int CyvalixSummaryView_fsvMessage = 2;
        public static int CyvalixSummaryView_fsvShowLoader = 3;
        public static int CyvalixSummaryView_fsvShowMoreRequired = 4;
        public static int[] CyvalixSurveyView = new int[0];
        public static int[] CyvalixTaskDefaultListView = {2130903667, 2130903668, 2130903669};
        public static int CyvalixTaskDefaultListView_ftdlvListOrientation = 0;
        public static int CyvalixTaskDefaultListView_ftdlvMessage = 1;
        public static int CyvalixTaskDefaultListView_ftdlvShowLoader = 2;
        public static int[] CyvalixTaskStatusView = {2130903670, 2130903671, 2130903672};
        public static int CyvalixTaskStatusView_ftsvListOrientation = 0;
        public static int CyvalixTaskStatusView_ftsvMessage = 1;
        public static int CyvalixTaskStatusView_ftsvShowLoader = 2;
        public static int[] CyvalixWOCostView = {2130903087};
        public static int CyvalixWOCostView_allowAdd = 0;
        public static int[] CyvalixWOOverviewView = {2130903673, 2130903674, 2130903675};
        public static int CyvalixWOOverviewView_fwovListOrientation = 0;
        public static int CyvalixWOOverviewView_fwovMessage = 1;
        public static int CyvalixWOOverviewView_fwovShowLoader = 2;
        public static int[] CyvalixWebView = {2130903507};
        public static int CyvalixWebView_enableSwipeRefresh = 0;
        public static int[] FailureReportView = new int[0];
        public static int[] FcAttachmentView = new int[0];
        public static int[] FcModuleSearchView = new int[0];
        public static int[] FsmAlertDialogView = new int[0];
        public static int[] FsmHomeListView = new int[0];
        public static int[] FsmLocationView = new int[0];
        public static int[] FsmMapView = new int[0];
        public static int[] GlobalSwitchView = new int[0];
        public static int[] InvRequestLineItemView = new int[0];
        public static int[] InventoryCostView = new int[0];
        public static int[] NotificationSettingsView = new int[0];
        public static int[] OCRScanView = new int[0];
        public static int[] OngoingTripView = new int[0];
        public static int[] OngoingWorkView = new int[0];
        public static int[] PeopleStatusView = new int[0];
        public static int[] RelatedTabView = {2130904233, 2130904234, 2130904235};
        public static int RelatedTabView_rtvMessage = 0;
        public static int RelatedTabView_rtvShowLoader = 1;
        public static int RelatedTabView_rvListOrientation = 2;
        public static int[] ReservationSummaryView = new int[0];
        public static int[] SelectInventoryView = new int[0];
        public static int[] ServiceAppointmentResource = new int[0];
        public static int[] ServiceTaskListView = new int[0];
        public static int[] ServiceTaskRemark = new int[0];
        public static int[] ServiceTaskSummaryView = new int[0];
        public static int[] ServiceTaskTitleView = new int[0];
        public static int[] SubModuleListView = new int[0];
        public static int[] SummaryAttachmentView = new int[0];
        public static int[] SummaryOverview = new int[0];
        public static int[] SummaryTaskView = new int[0];
        public static int[] TaskSectionView = new int[0];
        public static int[] TaskStatusView = new int[0];
        public static int[] TaskView = new int[0];
        public static int[] TimeSheetDurationCardView = new int[0];
        public static int[] TimeSheetListView = new int[0];
        public static int[] TimeSheetSAView = new int[0];
        public static int[] TimeSheetSTView = new int[0];
        public static int[] TimeSheetSummaryView = new int[0];
        public static int[] TripSummaryCardView = new int[0];
        public static int[] TripSummaryView = new int[0];
        public static int[] UserDetails = new int[0];

        private styleable() {}
    }
}
