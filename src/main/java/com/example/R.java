package com.example;

public final class R {

  private R() {}

  public static final class color {

    private color() {}

    public static int black = 2131099682;
    public static int purple_200 = 2131099740;
    public static int purple_500 = 2131099741;
    public static int purple_700 = 2131099742;
    public static int teal_200 = 2131099755;
    public static int teal_700 = 2131099756;
    public static int white = 2131099761;
  }

  public static final class drawable {

    private drawable() {}

    public static int ic_akm_logo = 2131230830;
    public static int ic_akm_logo_dark = 2131230831;
    public static int ic_launcher_background = 2131230838;
    public static int ic_launcher_foreground = 2131230839;
  }

  public static final class mipmap {

    private mipmap() {}

    public static int ic_launcher = 2131558400;
    public static int ic_launcher_round = 2131558401;
  }

  public static final class string {

    private string() {}

    public static int app_name = 2131689502;
    public static int app_share_url = 2131689503;
    public static int contact_email = 2131689532;
    public static int default_web_client_id = 2131689537;
    public static int firestore_database_id = 2131689549;
    public static int footer_copyright = 2131689550;
    public static int gcm_defaultSenderId = 2131689551;
    public static int google_api_key = 2131689555;
    public static int google_app_id = 2131689556;
    public static int google_crash_reporting_api_key = 2131689557;
    public static int google_storage_bucket = 2131689558;
    public static int project_id = 2131689620;
    public static int tab_categories = 2131689631;
    public static int tab_home = 2131689632;
    public static int tab_jharkhand = 2131689633;
    public static int tab_saved = 2131689634;
    public static int tab_settings = 2131689635;
    public static int tagline = 2131689636;
    public static int website_url = 2131689640;
  }

  public static final class style {

    private style() {}

    public static int Theme_MyApplication = 2131755280;
  }

  public static final class xml {

    private xml() {}

    public static int backup_rules = 2131886080;
    public static int data_extraction_rules = 2131886081;
  }
}
