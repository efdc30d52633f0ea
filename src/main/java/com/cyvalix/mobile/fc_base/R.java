package com.cyvalix.mobile.fc_base;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int contentSize = 0x7f030163;
        public static int includeSearch = 0x7f0302a9;
        public static int limitContent = 0x7f030332;
        public static int orientation = 0x7f03043d;
        public static int selectionType = 0x7f0304c0;

        private attr() {
        }
    }

    public static final class color {
        public static int colorAccent = 0x7f050069;
        public static int dark_blue = 0x7f05008c;
        public static int greenyblue = 0x7f0500ea;
        public static int list_bg = 0x7f050110;
        public static int overviewSubjectColor = 0x7f0503b9;
        public static int timeCardLblColor = 0x7f050439;
        public static int white = 0x7f05045d;

        private color() {
        }
    }

    public static final class dimen {
        public static int sp_18 = 0x7f06036b;
        public static int sp_24 = 0x7f06036f;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int ic_camera_permission = 0x7f0701c5;
        public static int ic_location_permission = 0x7f070256;
        public static int ic_placeholder = 0x7f070287;
        public static int ic_reload = 0x7f070294;
        public static int ic_storage_permission = 0x7f0702bc;
        public static int permission_image_border = 0x7f07039d;
        public static int rounded_corner_view = 0x7f0703cc;
        public static int tale_green_border = 0x7f070403;

        private drawable() {
        }
    }

    public static final class font {
        public static int proxima_nova_bold = 0x7f080000;
        public static int proxima_nova_light = 0x7f080001;
        public static int proxima_nova_medium = 0x7f080002;
        public static int proxima_nova_regular = 0x7f080003;
        public static int proxima_nova_semibold = 0x7f080004;

        private font() {
        }
    }

    public static final class id {
        public static int action_image_cl = 0x7f090058;
        public static int action_iv = 0x7f090059;
        public static int action_tv = 0x7f090060;
        public static int base_list_progress_bar = 0x7f090147;
        public static int base_list_rl = 0x7f090148;
        public static int base_list_search_view = 0x7f090149;
        public static int cancel_tv = 0x7f0901e1;
        public static int default_list_item = 0x7f09033b;
        public static int description = 0x7f09034b;
        public static int error_Tv = 0x7f0903e5;
        public static int error_img = 0x7f0903ea;
        public static int error_ll = 0x7f0903ef;
        public static int error_msg = 0x7f0903f6;
        public static int error_tv = 0x7f0903f7;
        public static int field_1_tv = 0x7f090469;
        public static int field_2_tv = 0x7f09046a;
        public static int grid = 0x7f09052c;
        public static int horizontal = 0x7f090551;
        public static int icon_tv = 0x7f090566;
        public static int list_rv = 0x7f0906a2;
        public static int multiSelect = 0x7f09076f;
        public static int none = 0x7f0907c5;
        public static int progress_bar = 0x7f0908d1;
        public static int retry_button = 0x7f090997;
        public static int shimmer_container = 0x7f090a75;
        public static int shimmer_parent = 0x7f090a79;
        public static int singleSelect = 0x7f090a8f;
        public static int title = 0x7f090c06;
        public static int vertical = 0x7f090e23;

        private id() {
        }
    }

    public static final class layout {
        public static int base_list_shimmer_layout = 0x7f0c0073;
        public static int error_layout = 0x7f0c00c4;
        public static int layout_fc_list = 0x7f0c01b8;
        public static int layout_fc_shimmer_list = 0x7f0c01ba;
        public static int layout_list_state_footer_view_item = 0x7f0c01e5;
        public static int layout_permission_dialog = 0x7f0c0207;

        private layout() {
        }
    }

    public static final class string {
        public static int camera_permission_msg = 0x7f1200ab;
        public static int cancel = 0x7f1200ac;
        public static int cancelMsg = 0x7f1200ad;
        public static int device_location_disabled = 0x7f120143;
        public static int device_location_disabled_msg = 0x7f120144;
        public static int enable_permission = 0x7f12016d;
        public static int go_to_settings = 0x7f1201c4;
        public static int load_more = 0x7f120239;
        public static int location_permission_req_msg = 0x7f12023e;
        public static int manual_permission_msg = 0x7f120263;
        public static int manual_toast_msg = 0x7f120264;
        public static int no_data_found = 0x7f12030f;
        public static int ok = 0x7f120358;
        public static int permission_denied = 0x7f120379;
        public static int permission_granted_msg = 0x7f12037a;
        public static int permission_required = 0x7f12037b;
        public static int request_permission = 0x7f1203ff;
        public static int retry = 0x7f120412;
        public static int search = 0x7f120423;
        public static int storage_permission_msg = 0x7f12048d;

        private string() {
        }
    }

    public static final class style {
        public static int customAlertTheme = 0x7f1304c8;
        public static int moduleAvatar = 0x7f130503;
        public static int moduleStatus = 0x7f130505;
        public static int moduleSubject = 0x7f130506;
        public static int no_data_style = 0x7f13050c;
        public static int spinner_theme = 0x7f130531;
        public static int toolbarTitle = 0x7f130562;

        private style() {
        }
    }

    public static final class styleable {
        public static int FcBaseListView_contentSize = 0x00000000;
        public static int FcBaseListView_includeSearch = 0x00000001;
        public static int FcBaseListView_limitContent = 0x00000002;
        public static int FcBaseListView_orientation = 0x00000003;
        public static int FcBaseListView_selectionType = 0x00000004;
        public static int[] FcBaseListView = {
            R.attr.contentSize,
            R.attr.includeSearch,
            R.attr.limitContent,
            R.attr.orientation,
            R.attr.selectionType
        };

        private styleable() {
        }
    }
}
