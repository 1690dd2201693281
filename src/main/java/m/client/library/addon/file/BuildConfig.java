package m.client.library.addon.file;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "m.client.library.addon.file";
  public static final String BUILD_TYPE = "debug";
}
