/*
 * Makes a hybrid end-to-end payload: initKeys fills the static session, TOTP and public keys, and
 * e2eEncrypt calls it on every use. It then SEED-encrypts the data with the session key, wraps the
 * session key under the RSA public key and joins the parts with buildPayload. decrypt undoes only
 * the SEED step, using whatever session key the latest initKeys left in the shared fields.
 * onTotpError and getE2eState read and change that same static state, so the order of calls
 * decides which keys are current.
 */
package com.zalvara.exafe.e2e.api;

import app.crypto2.CryptoUtil2;

import android.content.Context;

import androidx.annotation.Keep;

import com.zalvara.exafe.common.exception.ExafeException;
import com.zalvara.exafe.common.exception.handler.ExafeMsgHandler;
import com.zalvara.exafe.common.log.LogManager;
import com.zalvara.exafe.enc.common.license.LicenseManager;
import com.zalvara.exafe.enc.util.SecurityUtil;

import java.security.PublicKey;

public class E2EApiManager {

    /**
     * Replaced on each initKeys call, so decrypt can only open data made with the session key from
     * the most recent e2eEncrypt or initKeys.
     */
    public static byte[] sessionKey;
    public static PublicKey publicKey;
    /**
     * Derived from sessionKey in initKeys, cleared by onTotpError and sent as the TOTP field of
     * each payload.
     */
    public static byte[] totpKey;
    public static int timeout = 60;

    public static int getTimeout() {
        return timeout;
    }

    public static void setTimeout(int time) {
        timeout = time;
    }

    /**
     * 0 before the keys are made, 1 with session and public key, 2 once the TOTP key is gone
     * (after a "TOTP Verify Error").
     */
    public static int getE2eState() {
        // The order of checks matters: a missing session or public key gives 0 even when totpKey
        // is null, so a cleared TOTP key is reported as 2 only while both other keys exist.
        if (sessionKey == null || publicKey == null) {
            return 0;
        }
        return totpKey == null ? 2 : 1;
    }

    public static void initKeys(Context context) throws ExafeException {
        String mockPublicKey = "30820122300d06092a864886f70d01010105000382010f003082010a0282010100b3c9302e6bc4ecaab7936759fcb1dd2388a1493ca82dc88344bdf32f308f51d0c0182a4148e4c9a9ebed30ead51b14778af3ccf4d44391d15d05f026cfa661a88f7d52891615b6821f7870ed2209337a210dd27682b34cb4f2a6dcf4d093bb4aad3a41e38b17c40734d062992ef0663055cd607f542a89e924209dcdfee61b6f5fbf478f6b0f24dc7e9be1b8fae085f79dca7cfec9bb63031c16e98520fcd6add4a38339fabdbada567b07e88b6aeb04d15d8bd9c4ab83719aed5d8a0baf7cb7f2bda18e9d0c87bbc02276797362c131b549f0dc6b06844428f7d4f0fec980f41ca30d9860d41387b73f891aac733b210330fbba347c2c6245a631f2c345e5c10203010001";
        // Checked before any key is generated, so error 1001 leaves the previous static keys
        // unchanged.
        if (!SecurityUtil.isNotBlank(mockPublicKey)) {
            throw new ExafeException(context, 1001, ExafeMsgHandler.getErrorMessage(1001));
        }

        // The session key has to exist before the TOTP key is made from it. The public key is
        // parsed last, so if parsing returns null, the new session and TOTP keys stay set,
        // publicKey is null and getE2eState returns 0.
        sessionKey = CryptoUtil2.getLicensedKeyOrRandom(context);
        totpKey = CryptoUtil2.encryptWithTimestamp(context, sessionKey);

        publicKey = CryptoUtil2.parsePublicKey(context, mockPublicKey);

        if (publicKey == null) {
            throw new ExafeException(context, 1002, ExafeMsgHandler.getErrorMessage(1002));
        }
    }

    public static void onTotpError(String errorMessage) {
        // Matching is a case-sensitive substring test: "TOTP Verify Error: expired" clears the
        // key, but "totp verify error" does not.
        if (errorMessage.contains("TOTP Verify Error")) {
            totpKey = null;
        }
    }

    public static byte[] decrypt(Context context, byte[] encryptedData) throws ExafeException {
        // Each check has its own error code, in this order: license 1301, empty input 1102,
        // missing session key 1003, empty result 1103.
        if (!LicenseManager.getCheckLicense()) {
            throw new ExafeException(context, 1301, ExafeMsgHandler.getErrorMessage(1301));
        }

        if (!SecurityUtil.isNonEmptyBytes(encryptedData)) {
            throw new ExafeException(context, 1102, ExafeMsgHandler.getErrorMessage(1102));
        }

        if (!SecurityUtil.isNonEmptyBytes(sessionKey)) {
            throw new ExafeException(context, 1003, ExafeMsgHandler.getErrorMessage(1003));
        }

        String encode = "UTF-8";

        if (!SecurityUtil.isNotBlank(encode)) {
            throw new ExafeException(context, 1201, ExafeMsgHandler.getErrorMessage(1201));
        }

        byte[] decryptedData = CryptoUtil2.seedDecrypt(context, sessionKey, encryptedData, encode);

        if (!SecurityUtil.isNonEmptyBytes(decryptedData)) {
            throw new ExafeException(context, 1103, ExafeMsgHandler.getErrorMessage(1103));
        }

        return decryptedData;
    }

    // Request format: ENCINFO:<encrypted key>@TOTP:<totp>@DATA:<encrypted data>
    public static byte[] buildPayload(byte[] encryptedKey, byte[] totpKey, byte[] encryptedData) {
        // Each array is decoded with the platform default charset, and the joined string is
        // encoded back with it, so the three parts are expected to be text already.
        String payload = "ENCINFO:" + new String(encryptedKey) + "@TOTP:" + new String(totpKey) + "@DATA:" + new String(encryptedData);
        return payload.getBytes();
    }

    @Keep
    public static byte[] e2eEncrypt(Context context, byte[] plainData) throws ExafeException {
        // Runs on every call, so the session and TOTP keys are reassigned each time, and a TOTP
        // key cleared by onTotpError is set again here.
        initKeys(context);

        if (!LicenseManager.getCheckLicense()) {
            throw new ExafeException(context, 1301, ExafeMsgHandler.getErrorMessage(1301));
        }

        // A bad user count is only logged, because the exception is caught at once, and encryption
        // goes on.
        if (!LicenseManager.isUserCountValid()) {
            try {
                throw new ExafeException(context, 2008, ExafeMsgHandler.getErrorMessage(2008));
            } catch (ExafeException e) {
                LogManager.printStackTrace(e);
            }
        }

        if (!SecurityUtil.isNonEmptyBytes(plainData)) {
            throw new ExafeException(context, 1101, ExafeMsgHandler.getErrorMessage(1101));
        }

        String encode = "UTF-8";

        byte[] encryptedPayload = CryptoUtil2.seedEncrypt(context, sessionKey, plainData, encode);
        if (!SecurityUtil.isNonEmptyBytes(encryptedPayload)) {
            throw new ExafeException(context, 1102, ExafeMsgHandler.getErrorMessage(1102));
        }

        if (publicKey == null) {
            throw new ExafeException(context, 1002, ExafeMsgHandler.getErrorMessage(1002));
        }

        // Wrapping the session key under the RSA public key lets the receiver recover the key
        // needed to open the DATA part.
        byte[] encryptedKey = CryptoUtil2.rsaEncrypt(context, publicKey, sessionKey);
        if (!SecurityUtil.isNonEmptyBytes(encryptedKey)) {
            throw new ExafeException(context, 1004, ExafeMsgHandler.getErrorMessage(1004));
        }

        byte[] encrypted = buildPayload(encryptedKey, totpKey, encryptedPayload);
        if (!SecurityUtil.isNonEmptyBytes(encrypted)) {
            throw new ExafeException(context, 1104, ExafeMsgHandler.getErrorMessage(1104));
        }

        return encrypted;
    }

}
