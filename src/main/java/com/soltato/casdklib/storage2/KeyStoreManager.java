/*
 * Lazily creates one process-wide instance that opens the AndroidKeyStore and makes sure an AES
 * key under the alias "AndroidEncSKey" exists, limited to CBC with PKCS7 padding for encryption
 * and decryption. Creation uses double-checked locking on the class, so only the first caller does
 * the keystore work. Errors are only printed: the instance is still returned, and its keyStore may
 * be null or not loaded. The class offers no accessor for the key itself.
 */
package com.soltato.casdklib.storage2;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;

import javax.crypto.KeyGenerator;

public class KeyStoreManager {
    private KeyStore keyStore;
    private static volatile KeyStoreManager mInstance;

    public static KeyStoreManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (KeyStoreManager.class) {
                if (mInstance == null) {
                    mInstance = new KeyStoreManager();
                    try {
                        // The AndroidKeyStore must be loaded before use, and it takes no input
                        // stream.
                        mInstance.keyStore = KeyStore.getInstance("AndroidKeyStore");
                        mInstance.keyStore.load(null);
                        mInstance.createSecretKey(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        return mInstance;
    }

    private void createSecretKey(Context context) {
        try {
            // getEntry returns null when the alias is absent; an existing key is kept, so data
            // already encrypted under it can still be decrypted.
            KeyStore.SecretKeyEntry entry = (KeyStore.SecretKeyEntry) keyStore.getEntry("AndroidEncSKey", null);

            if (entry != null) return;

            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            // The keystore enforces these settings: a cipher using this key must ask for CBC with
            // PKCS7 padding, and any other mode or padding is rejected when the cipher is
            // initialized.
            KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder("AndroidEncSKey", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build();
            keyGenerator.init(spec);
            keyGenerator.generateKey();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
