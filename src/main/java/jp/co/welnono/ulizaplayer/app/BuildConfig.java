package jp.co.welnono.ulizaplayer.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "jp.example.player";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prd";
  public static final int VERSION_CODE = 100051;
  public static final String VERSION_NAME = "1.0.5";
}
