package com.zalvedor.permission;

public class MCorePermission {

    public static final String TAG = "MCorePermission";

    public static boolean enabled   = false;

    public static String versionInfo     = "version  \t\t[ 2.0.0.1 ]" ;
    public static String releaseDateInfo = "release_date \t[ 2023.01.02 ]";
    public static String nameInfo        = "name\t\t\t[ MCore Permission ]";

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean setEnabled(boolean enable) {
        enabled = enable;
        return enabled;
    }

    public static String getVersionInfo() {
        return versionInfo;
    }
    public static String getReleaseDateInfo() {
        return releaseDateInfo;
    }
    public static String getNameInfo() {
        return nameInfo;
    }

    public static BuilderMCore create() {
        return new BuilderMCore();
    }

    public static class BuilderMCore extends MCorePermissionBuilder<BuilderMCore> {

        public void check(){
            if (!isEnabled()) {
                getVersionInfo();
                getReleaseDateInfo();
                getNameInfo();
                setEnabled(!isEnabled());
            }

            requestPermissions();
        }
    }
}
