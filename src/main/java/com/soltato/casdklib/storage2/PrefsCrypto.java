/*
 * Stores string values encrypted in the private "__casdk__preference__" preferences. put encrypts
 * with a CipherProvider that CipherProviderFactory creates from the id returned by
 * DeviceCipher.getDeviceId2, then Base64-encodes the result and commits it; get reads the value
 * and reverses those steps. One lazily created instance is shared, and the only state it holds is
 * the file name.
 */
package com.soltato.casdklib.storage2;

import android.content.Context;
import android.content.SharedPreferences;

import com.soltato.casdklib.protocol.CipherProvider;
import com.soltato.casdklib.protocol.CipherProviderFactory;
import com.soltato.casdklib.storage.DeviceCipher;
import com.soltato.jcaos.util.encoders.Base64;

public class PrefsCrypto {
    private String prefsName = "__casdk__preference__";
    private static volatile PrefsCrypto mInstance;

    public static PrefsCrypto getInstance() {
        if (mInstance == null) {
            synchronized (PrefsCrypto.class) {
                if (mInstance == null) {
                    mInstance = new PrefsCrypto();
                }
            }
        }
        return mInstance;
    }

    /**
     * A missing key returns defValue, which is null when called through get; a stored value equal
     * to defValue is also returned without decryption.
     */
    private String getString(Context context, String key, String defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String value = sharedPreferences.getString(key, defValue);

        if (value == null || value.equals(defValue)) {
            return defValue;
        }

        // If decryption fails, the exception is printed and "" is returned rather than the
        // default.
        return decrypt(context, key, value);
    }

    public final String get(Context context, String key) {
        return getString(context, key, null);
    }

    /**
     * Returns true in every case; removing a key that does not exist changes nothing.
     */
    public final boolean remove(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
        return true;
    }

    public final boolean put(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        // A null key or value returns false, and nothing is written.
        if (key != null && value != null) {
            String encrypted = encrypt(context, key, value);
            // encrypt returns null on any exception, so when encryption fails the previously
            // stored value stays in place.
            if (encrypted == null) {
                return false;
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, encrypted);
            editor.commit();
            return true;
        } else {
            return false;
        }
    }

    private static String decrypt(Context context, String keyAlias, String value) {
        String deviceId = "";

        try {
            CipherProviderFactory.getInstance();
            new DeviceCipher();
            String deviceSerialNumber = DeviceCipher.getDeviceId2(context);
            // Built from the same device id and context inputs that encrypt uses, so a read
            // depends on getDeviceId2 returning the same id it returned when the value was
            // written.
            CipherProvider cipherProvider = CipherProviderFactory.create(deviceSerialNumber, context);
            deviceId = new String(cipherProvider.decrypt(Base64.decode(value)));
        } catch(Exception e) {
            e.printStackTrace();
        }

        return deviceId;
    }

    private static String encrypt(Context context, String key, String value) {
        String deviceId = "";

        try {
            CipherProviderFactory.getInstance();
            new DeviceCipher();
            String deviceSerialNumber = DeviceCipher.getDeviceId2(context);
            CipherProvider cipherProvider = CipherProviderFactory.create(deviceSerialNumber, context);
            // Both directions convert between bytes and strings with the platform default charset.
            deviceId = new String(Base64.encode(cipherProvider.encrypt(value.getBytes())));
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
        return deviceId;
    }
}
