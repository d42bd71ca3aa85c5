package app.config;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sampleapp.android.app";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 86;
  public static final String VERSION_NAME = "1.6.3";
  public static final String API_BASE_URL = "https://api.sampleapp.example/";
  public static final boolean ENABLE_EXTRA = false;
}
