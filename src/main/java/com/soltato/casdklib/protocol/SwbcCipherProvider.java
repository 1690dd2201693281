/*
 * Encrypts and decrypts with the SWBC library's TYPE_4 engine. The constructor loads a table from
 * the asset "swbcand.bin" and derives a key and IV from the secret. Each call builds a fresh SWBC
 * object, initializes it with the shared table, the key and the mode, and processes the whole
 * input into a buffer the size of the input. A non-success status becomes an SwbcException, which
 * is rethrown through sneakyThrow even though the overridden methods declare no checked
 * exceptions.
 */
package com.soltato.casdklib.protocol;

import android.content.res.AssetManager;

import com.soltato.casdklib.storage.DeviceCipher;
import com.samsungsds.security.crypto.wbc.SWBC;
import com.samsungsds.security.crypto.wbc.SWBCCipherMode;
import com.samsungsds.security.crypto.wbc.SWBCCreationParams;
import com.samsungsds.security.crypto.wbc.SWBCFactory;
import com.samsungsds.security.crypto.wbc.SWBCInitParamsType4;
import com.samsungsds.security.crypto.wbc.SWBCStatus;
import com.samsungsds.security.crypto.wbc.SWBCTable;
import com.samsungsds.security.crypto.wbc.SWBCType;

import java.io.IOException;
import java.io.InputStream;

final class SwbcCipherProvider extends CipherProvider {
    private byte[] key = {};
    private byte[] iv = {};
    /**
     * The table is loaded once in the constructor and shared by every later encrypt and decrypt
     * call.
     */
    private SWBCTable swbcTable = null;

    @Override
    public final byte[] encrypt(byte[] src) {
        try {
            // The output buffer has the input's length and is returned at that length, so a
            // 32-byte input gives a 32-byte result.
            byte[] result = new byte[src.length];
            int[] outputLength = new int[1];

            SWBCCreationParams swbcCreationParams = new SWBCCreationParams();
            swbcCreationParams.setSwbcType(SWBCType.TYPE_4);
            SWBC swbc = SWBCFactory.newSWBC(swbcCreationParams);
            SWBCInitParamsType4 swbcInitParams = new SWBCInitParamsType4();
            swbcInitParams.setSwbcTable(swbcTable);
            swbcInitParams.setMc(key);
            swbcInitParams.setCipherMode(SWBCCipherMode.ENCRYPT_MODE);

            // A failed init stops the call before any data is processed.
            SWBCStatus swbcStatus = swbc.init(swbcInitParams);
            if (swbcStatus != SWBCStatus.SWBC_SUCCESS) {
                throw new SwbcException(swbcStatus);
            }

            // The same fixed iv field is passed on every call, so every message is processed with
            // one IV.
            swbcStatus = swbc.encrypt(iv, src, result, src.length, outputLength);
            if (swbcStatus != SWBCStatus.SWBC_SUCCESS) {
                throw new SwbcException(swbcStatus);
            }

            return result;
        } catch (SwbcException e) {
            // SwbcException reaches callers undeclared, so catching it by name around encrypt
            // fails to compile; callers have to catch Exception instead.
            throw sneakyThrow(e);
        }
    }

    /**
     * Mirrors encrypt step for step, apart from DECRYPT_MODE and the decrypt call.
     */
    @Override
    public final byte[] decrypt(byte[] src) {
        try {
            byte[] result = new byte[src.length];
            int[] outputLength = new int[1];

            SWBCCreationParams swbcCreationParams = new SWBCCreationParams();
            swbcCreationParams.setSwbcType(SWBCType.TYPE_4);
            SWBC swbc = SWBCFactory.newSWBC(swbcCreationParams);
            SWBCInitParamsType4 swbcInitParams = new SWBCInitParamsType4();
            swbcInitParams.setSwbcTable(swbcTable);
            swbcInitParams.setMc(key);
            swbcInitParams.setCipherMode(SWBCCipherMode.DECRYPT_MODE);

            SWBCStatus swbcStatus = swbc.init(swbcInitParams);
            if (swbcStatus != SWBCStatus.SWBC_SUCCESS) {
                throw new SwbcException(swbcStatus);
            }

            swbcStatus = swbc.decrypt(iv, src, result, src.length, outputLength);
            if (swbcStatus != SWBCStatus.SWBC_SUCCESS) {
                throw new SwbcException(swbcStatus);
            }

            return result;
        } catch (SwbcException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * A missing asset raises IOException from open, and a bad table status throws SwbcException
     * before any key is derived. A null secret leaves key and iv as their initial arrays.
     */
    public SwbcCipherProvider(String secret, AssetManager asset) throws BCCertException, SwbcException, IOException {
        InputStream bin = asset.open("swbcand.bin");
        swbcTable = new SWBCTable();
        SWBCStatus swbcStatus = SWBCFactory.loadTableStream(bin, swbcTable);
        if (swbcStatus != SWBCStatus.SWBC_SUCCESS) {
            throw new SwbcException(swbcStatus);
        } else if (secret != null) {
            DeviceCipher deviceCipher = new DeviceCipher();
            key = deviceCipher.deriveKey(secret.getBytes(), 32, new byte[] {}, 16);
            iv = deviceCipher.deriveKey(new byte[] {}, 32, secret.getBytes(), 16);
        }
    }

    // Rethrows a checked exception from methods whose signature cannot declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, and because the cast is erased
        // nothing is checked at runtime, so the original exception propagates unchanged and this
        // method never returns normally.
        throw (T) thrown;
    }
}
