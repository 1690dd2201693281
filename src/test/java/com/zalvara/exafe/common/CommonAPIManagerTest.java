package com.zalvara.exafe.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.zalvara.exafe.common.core.Tool_App;
import com.zalvara.exafe.common.dialog.ExafeDialogHandler;
import com.zalvara.exafe.common.exception.ExafeException;
import com.zalvara.exafe.e2e.api.E2EApiManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;

/**
 * E2E as the keypads and the integrity check call it: CommonAPIManager.e2eEncrypt / e2eDecrypt and the TOTP rule.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonAPIManagerTest {

    Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonAPIManager.setActivityContext(activity);
        CommonAPIManager.setAlertMessageView(true, ExafeDialogHandler.DEFAULT_DIALOG);
    }

    /**
     * Without a licence nothing is decrypted (1301, with the alert) or encrypted (encrypting first makes the session
     * key, which rests on the Lordara provider, and that refuses here).
     */
    @Test
    public void e2eRefusesWithoutLicenceAndProvider() {
        byte[] data = "1234".getBytes(StandardCharsets.UTF_8);
        try {
            CommonAPIManager.e2eDecrypt(activity, data);
            fail("decrypted without a licence");
        } catch (ExafeException e) {
            assertEquals(1301, e.getErrorCode());
        }
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1301", shadowOf(alert).getTitle().toString());

        try {
            CommonAPIManager.e2eEncrypt(activity, data);
            fail("encrypted without a licence");
        } catch (ExafeException e) {
            assertEquals(1301, e.getErrorCode());
        } catch (LinkageError providerRefused) {
            // the session key is made before the licence check, with the Lordara provider, which cannot come up here
        }
        assertEquals(0, net.zalvara.exafe.appdefence.module.common.CommonAPIManager.getE2eState());
    }

    /**
     * The server's "TOTP Verify Error" drops the TOTP key (state 2, a new one is made on the next encryption); any
     * other answer keeps it.
     */
    @Test
    public void totpVerifyErrorFromTheServerDropsTheTotpKey() throws Exception {
        E2EApiManager.sessionKey = new byte[16];
        E2EApiManager.publicKey = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic();
        E2EApiManager.totpKey = "123456".getBytes(StandardCharsets.UTF_8);
        try {
            CommonAPIManager.checkTOTPServerReturnedMessage("<RESULT>00</RESULT>");
            assertEquals(1, net.zalvara.exafe.appdefence.module.common.CommonAPIManager.getE2eState());

            CommonAPIManager.checkTOTPServerReturnedMessage("<RESULT>08</RESULT><RESULTINFO>TOTP Verify Error</RESULTINFO>");
            assertEquals(2, net.zalvara.exafe.appdefence.module.common.CommonAPIManager.getE2eState());
        } finally {
            E2EApiManager.sessionKey = null;
            E2EApiManager.publicKey = null;
            E2EApiManager.totpKey = null;
        }
    }

    /** After setActivityContext, the visible screen height is measured on the activity's window, in dp. */
    @Test
    public void visibleHeightIsMeasuredOnTheActivity() {
        assertEquals(activity.getResources().getConfiguration().screenHeightDp, Tool_App.getVisibleHeightDp());
    }
}
