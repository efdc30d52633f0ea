package com.cyvalix.mobile.cyvalix_auth;

public final class R {
  private R() {}

  public static final class color {
    public static int alarm=2131034144;

    public static int alert_pink=2131034146;

    public static int colorPrimary=2131034218;

    public static int default_login_button_color=2131034258;

    public static int divider_search=2131034313;

    public static int e_mail=2131034314;

    public static int greenyblue=2131034346;

    public static int line_gray=2131034381;

    public static int pink=2131035066;

    public static int schedule=2131035126;

    public static int web_request=2131035226;

    public static int white=2131035229;

    private color() {}
  }

  public static final class drawable {
    public static int app_logo=2131165393;

    public static int button_border_pink=2131165429;

    public static int rounded_corner_view=2131166156;

    private drawable() {}
  }

  public static final class font {
    public static int proxima_nova_bold=2131230720;

    public static int proxima_nova_light=2131230721;

    public static int proxima_nova_regular=2131230723;

    public static int proxima_nova_semibold=2131230724;

    private font() {}
  }

  public static final class id {
    public static int alredySignedInLayout=2131296430;

    public static int blank_view=2131296608;

    public static int company_name=2131296896;

    public static int prod_logo=2131298505;

    public static int rlLogin=2131298727;

    public static int signin=2131298956;

    public static int switch_account=2131299170;

    public static int webview=2131299945;

    private id() {}
  }

  public static final class layout {
    public static int activity_login=2131492922;

    private layout() {}
  }

  public static final class string {
    public static int click_back_exit=2131886279;

    public static int continue_login=2131886329;

    public static int copyright_year=2131886333;

    public static int signin=2131887196;

    public static int switch_accounts=2131887256;

    private string() {}
  }

  public static final class style {
    public static int customAlertTheme=2131952840;

    public static int toolBarTextAperance=2131952993;

    private style() {}
  }
}
