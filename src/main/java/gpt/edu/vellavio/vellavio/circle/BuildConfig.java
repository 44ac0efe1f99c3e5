package gpt.edu.vellavio.vellavio.circle;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String IFLYTEK_APP_ID = "YOUR_IFLYTEK_APP_ID";
  public static final String LIBRARY_PACKAGE_NAME = "gpt.edu.vellavio.vellavio.circle";
}
