package com.cyvalix.mobile.fc_module_android;

public final class R {
    private R() {
    }

    public static final class layout {
        public static int layout_system_button = 2131493460;
        public static int select_box_spinner_text = 2131493719;

        private layout() {
        }
    }

    public static final class id {
        public static int button_layout = 2131296701;
        public static int more_btn = 2131298123;
        public static int parent_layout = 2131298361;
        public static int primary_btn_1 = 2131298487;
        public static int primary_btn_2 = 2131298488;
        public static int secondary_btn_1 = 2131298867;
        public static int secondary_btn_2 = 2131298868;
        public static int spinner_tv = 2131299045;
        public static int system_button_parent = 2131299177;

        private id() {
        }
    }

    public static final class string {
        public static int empty_response = 2131886443;

        private string() {
        }
    }

    public static final class styleable {
        public static int[] SystemButtonView = new int[0];

        private styleable() {
        }
    }
}
