package com.zalvedor.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Permission checks on the context that MCorePermissionProvider sets. Every method below reads
 * that context.
 */
public class MCorePermissionUtil {

    // set by MCorePermissionProvider when the application starts
    static Context context;

    public static Context getContext() {
        return context;
    }

    /**
     * True for an empty list, and always true before API 23.
     */
    public static boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (isDenied(permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isDenied(String permission) {
        // Before API 23 (M), permissions are granted at install, so nothing counts as denied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }

    public static List<String> getDeniedPermissions(String... permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (isDenied(permission)) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    /**
     * Opens this app's page in system settings, where the user can grant permissions by hand.
     */
    public static Intent getSettingIntent() {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.parse("package:" + context.getPackageName()));
    }
}
