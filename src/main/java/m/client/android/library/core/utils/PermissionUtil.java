/*
 * Maps a view or plugin name to the runtime permissions it needs on the running Android version,
 * and requests those permissions from an activity. getNecessaryPermissions tests upper-cased
 * substrings in a fixed order, so the first branch that matches decides the result, and null means
 * nothing has to be requested. The checkPermissions overloads pass a list to
 * ActivityCompat.requestPermissions, whose answer arrives later in the activity's
 * permission-result callback. verifyPermissions reads the grant codes from that answer.
 */
package m.client.android.library.core.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import java.util.ArrayList;
import java.util.Arrays;

import m.client.android.library.core.view.AbstractActivity;
import m.client.android.library.core.view.IRequestPermissionsListener;

import org.json.JSONObject;

public class PermissionUtil {
    public static final int REQUEST_PERMISSION_STATE = 999;

    /**
     * Requests every given permission, even ones already granted, and always returns true; an
     * empty array makes no request.
     */
    public static boolean checkPermissions(AbstractActivity context, String permissions[], int requestCode) {
        ArrayList<String> new_permissions = new ArrayList<String>(Arrays.asList(permissions));
        if (new_permissions.size() > 0) {
            ActivityCompat.requestPermissions(context, new_permissions.toArray(new String[new_permissions.size()]), requestCode);
        }
        return true;
    };

    public static String[] getNecessaryPermissions(Context context, String viewName, Object[] params) {
        // Upper-casing makes the matching case-insensitive; a null name throws here.
        viewName = viewName.toUpperCase();
        String[] necessaryPermissions;
        // Branch order matters: a name with both MEDIA and RECORD gets the audio list, never the
        // camera or plain MEDIA list, and '3RD...FINGERPRINT.BASIC' is caught before the general
        // FINGERPRINT branch.
        if ( viewName.contains("3RD") && ( viewName.contains("SPEECH") || viewName.contains("STT")) ) {

                necessaryPermissions = new String[]{
                        Manifest.permission.RECORD_AUDIO
                };
        } else if ( viewName.contains("MEDIA") && ( viewName.contains("RECORD") || viewName.contains("AUDIO")) ) {

            // From API 33 (TIRAMISU), media access uses READ_MEDIA_AUDIO instead of the older
            // external storage pair.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                necessaryPermissions = new String[]{
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_MEDIA_AUDIO
                };
            } else {
                necessaryPermissions = new String[]{
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
            }

        } else if ( viewName.contains("MEDIA") && ( viewName.contains("CAMERA") || viewName.contains("PHOTO") || viewName.contains("MOVIE") ) ) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                necessaryPermissions = new String[]{
                        Manifest.permission.CAMERA
                };
            } else {
                necessaryPermissions = new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
            }

        } else if (viewName.contains("MEDIA")) {
            // API 34 and up asks for user-selected visual media, API 33 exactly asks for images
            // and video, and older versions ask for external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                necessaryPermissions = new String[]{
                        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                };
            } else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
                necessaryPermissions = new String[]{
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO
                };
            } else {
                necessaryPermissions = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
            }
            // mediaType "ALL" needs no permission request here
            try {
                // With the one-argument overload params is null, so params[0] throws, the
                // exception is printed and the version-based list stays.
                JSONObject jsonObject = new JSONObject(params[0].toString());

                // optString gives an empty string for a missing key, so only an exact 'ALL' clears
                // the list.
                if (jsonObject.optString("mediaType").equals("ALL")) {
                    necessaryPermissions = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if ( viewName.contains("INSTALL") ) {
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                necessaryPermissions = null;
            } else {
                necessaryPermissions = new String[] {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
            }
        } else if (viewName.contains("WN2INFOPHONE") || viewName.contains("WN2INFODEVICE")) {

            // Without a context the stored flags cannot be read; either way, every path through
            // this branch ends with null.
            if (context != null) {
                String _isIgnorePermissionPhone = CommonLibUtil.getVariableFromStorage("KEY_IGNORE_PERMISSION_DEVICE", context);
                if (!TextUtils.isEmpty(_isIgnorePermissionPhone) && Boolean.parseBoolean(_isIgnorePermissionPhone)) {
                    if (viewName.contains("WN2INFODEVICE")) {
                        necessaryPermissions = null;
                        return necessaryPermissions;
                    }
                }
                String _isKidsMode = CommonLibUtil.getVariableFromStorage("KEY_IS_FOR_KIDS", context);
                if (!TextUtils.isEmpty(_isKidsMode) && Boolean.parseBoolean(_isKidsMode)) {
                    if (viewName.contains("WN2INFODEVICE")) {
                        necessaryPermissions = null;
                        return necessaryPermissions;
                    }
                }
            }
            necessaryPermissions = null;
        } else if (viewName.contains("DB") || viewName.contains("ZIP") || viewName.contains("FILE")) {

            if (context != null) {
                String _isIgnorePermissionDownload = CommonLibUtil.getVariableFromStorage("KEY_IGNORE_PERMISSION_ZIP", context);
                // The stored ignore flag applies only to ZIP names; DB and FILE names still go
                // through the version check.
                if (!TextUtils.isEmpty(_isIgnorePermissionDownload) && Boolean.parseBoolean(_isIgnorePermissionDownload) && viewName.contains("ZIP")) {
                    necessaryPermissions = null;
                    return necessaryPermissions;
                }
            }

            // API 33 and up requests nothing for these names; older versions need external storage
            // read and write.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                necessaryPermissions = null;
            } else {
                necessaryPermissions = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
            }
        } else if (viewName.contains("QR") || viewName.contains("WNCONTROLFLASH")) {

            necessaryPermissions = new String[]{
                    Manifest.permission.CAMERA
            };

        } else if (viewName.contains("LOCATION")) {

            necessaryPermissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };

            try {
                JSONObject jsonParams = new JSONObject(params[0].toString());

                // getString throws when enableHighAccuracy is missing, and null params also throw;
                // in both cases the fine plus coarse pair is kept. Only the value 'N' narrows the
                // request to coarse.
                String isHightAccuracy = jsonParams.getString("enableHighAccuracy");

                if (isHightAccuracy.equals("N")) {
                    necessaryPermissions = new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION}; // geolocation은 high accuracy 유무에 따라서 permission을 설정한다.
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if ( viewName.contains("3RD") && viewName.contains("PKI.RAON") ) {

            necessaryPermissions = new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        } else if ( viewName.contains("3RD") && ( viewName.contains("XECUREPASS") || viewName.contains("HANCOM")) ) {
            // API 30 (R) and up asks for READ_PHONE_NUMBERS and API 28 (P) to 29 for
            // READ_PHONE_STATE; USE_BIOMETRIC is included from API 28.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                necessaryPermissions = new String[]{
                        Manifest.permission.READ_PHONE_NUMBERS,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.USE_FINGERPRINT,
                        Manifest.permission.USE_BIOMETRIC
                };
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                necessaryPermissions = new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.USE_FINGERPRINT,
                        Manifest.permission.USE_BIOMETRIC
                };
            } else {
                necessaryPermissions = new String[] {
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.USE_FINGERPRINT
                };
            }

        } else if ( viewName.contains("3RD") && viewName.contains("FINGERPRINT.BASIC") ) {


            Logger.e(viewName);

            // Below API 28, only USE_FINGERPRINT is requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                necessaryPermissions = new String[]{
                        Manifest.permission.USE_BIOMETRIC,
                        Manifest.permission.USE_FINGERPRINT
                };
            } else {
                necessaryPermissions = new String[]{
                        Manifest.permission.USE_FINGERPRINT
                };
            }

        } else if ( viewName.contains("3RD") && viewName.contains("FINGERPRINT") ) {

            Logger.e(viewName);
            // Same API 30 and API 28 split as the XECUREPASS/HANCOM branch, but without the
            // external storage write permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                necessaryPermissions = new String[]{
                        Manifest.permission.READ_PHONE_NUMBERS,
                        Manifest.permission.USE_BIOMETRIC,
                        Manifest.permission.USE_FINGERPRINT
                };
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                necessaryPermissions = new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.USE_BIOMETRIC,
                        Manifest.permission.USE_FINGERPRINT
                };
            } else {
                necessaryPermissions = new String[] {
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.USE_FINGERPRINT
                };
            }
        } else {
            // Names that match no branch need no permissions.
            necessaryPermissions = null;
        }
        return necessaryPermissions;
    }

    /**
     * Collects only the permissions not yet granted and requests those. If all are already
     * granted, the listener's permissionGranted runs at once on the caller's thread. Otherwise the
     * outcome comes through the activity's result callback with requestCode. Always returns true.
     */
    public static boolean checkPermissions(final AbstractActivity context, String permissions[], int requestCode, final IRequestPermissionsListener iRequestPermissionsListener) {
        ArrayList<String> new_permissions = new ArrayList<String>();

        for ( String permission : permissions ) {
            if (PermissionChecker.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                new_permissions.add(permission);
            }
        }

        if (new_permissions.size() > 0) {
            ActivityCompat.requestPermissions(context, new_permissions.toArray(new String[new_permissions.size()]), requestCode);
        } else {
            iRequestPermissionsListener.permissionGranted();
        }

        return true;
    }

    public static String[] getNecessaryPermissions(String viewName) {
        // A null context and null params turn off the stored-flag checks and the JSON parameter
        // reads, so MEDIA and LOCATION names get their version-based defaults.
        return getNecessaryPermissions(null, viewName, null);
    }

    public static boolean verifyPermissions(int[] grantResults) {

        // An empty result array, which Android returns when a request is cancelled, counts as not
        // granted. Otherwise every entry must be PERMISSION_GRANTED, e.g. {0, -1} returns false.
        if (grantResults.length < 1) {
            return false;
        }

        for(int result : grantResults) {
            if(result != PackageManager.PERMISSION_GRANTED) {
                return  false;
            }
        }

        return true;
    }
}
