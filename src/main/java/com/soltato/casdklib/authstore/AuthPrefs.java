/*
 * Keeps authentication settings in the private "bccert" SharedPreferences file: the most recently
 * used auth type, plus a tag string and a boolean flag for each numeric type. Each method opens
 * the file itself, so callers pass only a Context. Writes use apply(), so they reach disk
 * asynchronously but later reads in the same process see them at once.
 */
package com.soltato.casdklib.authstore;

import android.content.Context;
import android.content.SharedPreferences;

public final class AuthPrefs {
    /**
     * Returns -1 when no type has been recorded yet.
     */
    public static int getRecentAuthType(Context context) {
        SharedPreferences pref = context.getSharedPreferences("bccert", Context.MODE_PRIVATE);
        return pref.getInt("recently_auth_type", -1);
    }

    public static void setRecentAuthType(Context context, int type) {
        SharedPreferences pref = context.getSharedPreferences("bccert", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The tag stored for a type is its own key name: type 2 stores "2_key_tag" under
        // "2_key_tag", and getKeyTag(2) later returns that string.
        editor.putString(String.valueOf(type) + "_key_tag", String.valueOf(type) + "_key_tag");
        editor.putInt("recently_auth_type", type);
        editor.apply();
    }

    public static void setKeyFlag(Context context, int type, Boolean flag) {
        SharedPreferences pref = context.getSharedPreferences("bccert", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // putBoolean takes a primitive, so the Boolean is auto-unboxed and a null flag throws
        // NullPointerException.
        editor.putBoolean(String.valueOf(type) + "_key", flag);
        editor.apply();
    }

    public static String getKeyTag(Context context, int type) {
        SharedPreferences pref = context.getSharedPreferences("bccert", Context.MODE_PRIVATE);
        // Empty string until setRecentAuthType has been called with this type.
        return pref.getString(String.valueOf(type) + "_key_tag", "");
    }

    public static boolean getKeyFlag(Context context, int type) {
        SharedPreferences pref = context.getSharedPreferences("bccert", Context.MODE_PRIVATE);
        return pref.getBoolean(String.valueOf(type) + "_key", false);
    }
}
