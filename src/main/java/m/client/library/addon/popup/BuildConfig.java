package m.client.library.addon.popup;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "m.client.library.addon.popup";
  public static final String BUILD_TYPE = "debug";
}
