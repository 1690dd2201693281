package kr.go.tornelin.seoulwallet.implementation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;

import kr.go.tornelin.seoulwallet.WalletPage;

/** The app's own exWN* jobs as the page calls them: Native.wnCommonInterface("exWN...", "[args]"); the test string and loading are in NativeBridgeTest. */
@RunWith(RobolectricTestRunner.class)
public class ExtendJobsTest {

    @Test
    public void deviceId() throws Exception {
        // A known ANDROID_ID is set in the settings, so the job's answer must be this value
        // unchanged.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c01b7d4e865");
        assertEquals("3f2a9c01b7d4e865", WalletPage.open().call("exWNGetDeviceId"));
    }

    @Test
    public void secretHashDigestsItsInput() throws Exception {
        StringBuilder hex = new StringBuilder();
        // The expected value is lowercase hex of the SHA-256 digest with no separators: 64
        // characters for 32 bytes.
        for (byte b : MessageDigest.getInstance("SHA-256").digest("1234".getBytes())) hex.append(String.format("%02x", b));
        assertEquals(hex.toString(), WalletPage.open().call("exWNGetSecretHash", "1234"));
    }

    @Test
    public void sendSMS() throws Exception {
        WalletPage page = WalletPage.open();
        page.call("exWNSendSMS", "hello");
        // getNextStartedActivity takes the first intent the activity started and removes it, so
        // each test sees only its own.
        Intent sms = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("hello", sms.getStringExtra("sms_body"));
    }

    @Test
    public void sendEmail() throws Exception {
        WalletPage page = WalletPage.open();
        page.call("exWNSendEmail", "subject", "body");
        Intent mail = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("subject", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void shareText() throws Exception {
        WalletPage page = WalletPage.open();
        page.call("exWNShareSNSText", "com.kakao.talk", "look");
        Intent share = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("com.kakao.talk", share.getPackage());
        assertEquals("look", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void goAppSettings() throws Exception {
        WalletPage page = WalletPage.open();
        page.call("exWNGoAppSettings");
        Intent settings = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Only the end is checked, so the text before the package name is not pinned down.
        assertTrue(settings.getDataString().endsWith(page.activity.getPackageName()));
    }

    @Test
    public void appHashIsTheSigningCertificatesDigest() throws Exception {
        byte[] cert = "signing certificate".getBytes();
        android.content.pm.PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // The signature is put on the package info the shadow package manager hands out, so
        // exWNGetAppHash hashes these bytes.
        info.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature(cert)};
        StringBuilder hex = new StringBuilder();
        // Uppercase hex pairs joined by colons, as in "AB:01:…". 32 bytes give 95 characters.
        for (byte b : MessageDigest.getInstance("SHA-256").digest(cert)) hex.append(hex.length() > 0 ? ":" : "").append(String.format("%02X", b));
        assertEquals(hex.toString(), WalletPage.open().call("exWNGetAppHash", "SHA-256"));
    }
}
