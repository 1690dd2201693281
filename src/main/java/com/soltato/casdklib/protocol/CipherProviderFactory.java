/*
 * Chooses the cipher implementation from the configured default name: if it equals ServerType.BANK
 * as a string, an SwbcCipherProvider reads its table from the app's assets, and otherwise a
 * MagicCryptoProvider is built. The singleton returned by getInstance is lazily created with
 * double-checked locking on a volatile field, but create is static and does not need it.
 */
package com.soltato.casdklib.protocol;

import android.content.Context;

import com.soltato.casdklib.init.InitConfig;
import com.soltato.casdklib.init.ServerType;

import java.io.IOException;

public class CipherProviderFactory{
    private static volatile CipherProviderFactory instance;

    private CipherProviderFactory(){}

    public static CipherProviderFactory getInstance() {
        if (instance == null) {
            synchronized (CipherProviderFactory.class) {
                if (instance == null) {
                    instance = new CipherProviderFactory();
                }
            }
        }
        return instance;
    }

    public static CipherProvider create(String secret, Context context) {
        CipherProvider cipherProvider = null;
        try {
            if (InitConfig.getDefaultName().equals(ServerType.BANK.toString())) {
                cipherProvider = new SwbcCipherProvider(secret, context.getAssets());
            } else {
                cipherProvider = new MagicCryptoProvider(secret, context);
            }
        } catch (BCCertException e) {
            e.printStackTrace();
        } catch (SwbcException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return cipherProvider;
    }
}
