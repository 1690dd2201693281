package com.zalvara.exafe.enc.common.license;

import androidx.annotation.Keep;

import net.zalvara.exafe.appdefence.module.common.CommonAPIManager;

/**
 * 라이선스 상태를 제공한다.
 *
 * The licence code comes from CommonAPIManager.setLicenseCode. Checking a code needs the vendor's
 * licence engine, which this build does not have, so no code is accepted: every check refuses
 * (licence invalid, mode 0, no E2E, no encryption) until a code has been verified.
 */
public class LicenseManager {

    /** The licence code the current state was taken from. */
    public static String checkedCode = null;
    /** Set only by a verified licence. */
    public static boolean licensed = false;
    /** Licensed mode: 0 none, 1 lite, 2 hash, 3 E2E. */
    public static int licenseMode = 0;
    public static boolean e2eEnabled = false;
    public static int userCount = 0;

    /**
     * Re-reads the licence code when it has changed since the last check. A code that cannot be
     * verified leaves the state refused.
     */
    public static synchronized void checkLicense() {
        String code = CommonAPIManager.getLicenseCode();
        // A null code is treated as "", so an unset code is checked once and then cached like any
        // other code.
        if (code == null) {
            code = "";
        }
        // If the code is unchanged, the state is kept and verify is not run again. checkedCode
        // starts as null, so the first call always verifies.
        if (code.equals(checkedCode)) {
            return;
        }
        checkedCode = code;
        licensed = verify(code);
        // Only a refusal resets these fields. A success leaves licenseMode, e2eEnabled and
        // userCount as they were.
        if (!licensed) {
            licenseMode = 0;
            e2eEnabled = false;
            userCount = 0;
        }
    }

    /**
     * Verifying a licence code is the vendor licence engine's work; without it no code verifies.
     */
    public static boolean verify(String code) {
        // Always false, so every getter below reports unlicensed, mode 0 and no E2E.
        return false;
    }

    @Keep
    public static boolean getCheckLicense() {
        checkLicense();
        return licensed;
    }

    public static int getLicenseMode() {
        checkLicense();
        // licenseMode is reported only while licensed; otherwise the result is 0.
        return licensed ? licenseMode : 0;
    }

    public static int getKeysecMode() {
        return getLicenseMode();
    }

    public static int getEncMode() {
        return getLicenseMode();
    }

    public static int getKeysecFlag() {
        return getLicenseMode();
    }

    public static boolean isE2EEnabled() {
        checkLicense();
        return licensed && e2eEnabled;
    }

    public static boolean isE2eEnabled() {
        return isE2EEnabled();
    }

    public static boolean isUserCountValid() {
        checkLicense();
        return licensed && userCount > 0;
    }

    public static boolean isEncEnabled() {
        return getCheckLicense();
    }

    public static boolean isDecEnabled() {
        return getCheckLicense();
    }
}
