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

    }
}
