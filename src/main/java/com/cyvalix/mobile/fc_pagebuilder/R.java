package com.cyvalix.mobile.fc_pagebuilder;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 2131034167;
        public static int colorAccent = 2131034217;
        public static int colorPrimary = 2131034218;
        public static int colorPrimaryDark = 2131034219;
        public static int gray_400 = 2131034330;
        public static int gray_600 = 2131034331;
        public static int light_blue_400 = 2131034371;
        public static int light_blue_600 = 2131034372;
        public static int purple_200 = 2131035101;
        public static int purple_500 = 2131035102;
        public static int purple_700 = 2131035103;
        public static int teal_200 = 2131035170;
        public static int teal_700 = 2131035171;
        public static int white = 2131035229;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131165771;
        public static int ic_launcher_foreground = 2131165772;
        public static int three_menu_dot = 2131166218;

        private drawable() {
        }
    }

    public static final class string {
        public static int app_name = 2131886177;
        public static int title_activity_main2 = 2131887312;
        public static int title_activity_main3 = 2131887313;
        public static int title_activity_main_page_builder = 2131887314;
        public static int title_activity_main_pb = 2131887315;

        private string() {
        }
    }

    public static final class font {
        public static int proxima_nova_bold = 2131230720;
        public static int proxima_nova_light = 2131230721;
        public static int proxima_nova_regular = 2131230723;
        public static int proxima_nova_semibold = 2131230724;

        private font() {
        }
    }

    public static final class attr {
        public static int exampleColor = 2130903529;
        public static int exampleDimension = 2130903530;
        public static int exampleDrawable = 2130903531;
        public static int exampleString = 2130903532;

        private attr() {
        }
    }

    public static final class style {
        public static int MaterialAppTheme = 2131951961;
        public static int MaterialAppTheme_NoActionBar = 2131951962;
        public static int Theme_CyvalixPortal = 2131952222;
        public static int Widget_Theme_CyvalixPortal_MyView = 2131952790;
        public static int summary_card_style = 2131952961;

        private style() {
        }
    }

    public static final class styleable {
        public static int MainPageBuilder_exampleColor = 0;
        public static int MainPageBuilder_exampleDimension = 1;
        public static int MainPageBuilder_exampleDrawable = 2;
        public static int MainPageBuilder_exampleString = 3;
        public static int[] MainPageBuilder = {2130903529, 2130903530, 2130903531, 2130903532};

        private styleable() {
        }
    }
}
