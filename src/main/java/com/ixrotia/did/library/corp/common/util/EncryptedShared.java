package com.ixrotia.did.library.corp.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * One encrypted preferences file for the DID library. The first getInstance(Context) builds it;
 * getInstance() returns that instance. A key store or file failure while building it throws.
 */
public class EncryptedShared {

    public static final String PREF_NAME = "pref_ixrotia_did";
    private static EncryptedShared instance = null;

    private SharedPreferences encryptedPrefs;

    public static EncryptedShared getInstance() {
        return instance;
    }

    public static EncryptedShared getInstance(final Context context) {
        if (instance == null) {
            instance = new EncryptedShared(context);
        }
        return instance;
    }

    private EncryptedShared(Context context) {
        try {
            encryptedPrefs = EncryptedSharedPreferences.create(
                    PREF_NAME,
                    MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                    context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (GeneralSecurityException | IOException e) {
            LogUtil.d("EncryptedShared create Exception : " + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    public String getSharedPref(String key) {
        return encryptedPrefs.getString(key, null);
    }

    public void setSharedPref(String key, String value) {
        encryptedPrefs.edit().putString(key, value).commit();
    }

    public void removeSharedPref(String key) {
        encryptedPrefs.edit().remove(key).commit();
    }
}
