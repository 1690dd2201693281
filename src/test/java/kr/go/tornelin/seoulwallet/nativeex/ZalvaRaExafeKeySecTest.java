package kr.go.tornelin.seoulwallet.nativeex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.WindowManager;

import com.zalvara.exafe.keysec.ui.NumKeypad;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * exWNShowFullKeypad / exWNShowHalfKeypad as ExtendWNInterface hands them to ZalvaRaExafeKeySec. No licence can be
 * had, so the keypads refuse at the licence check (alert 1301).
 */
@RunWith(RobolectricTestRunner.class)
public class ZalvaRaExafeKeySecTest {

    Activity page;
    List<JSONObject> results;

    @Before
    public void setUp() {
        page = Robolectric.buildActivity(Activity.class).setup().get();
        results = new ArrayList<>();
    }

    /**
     * Alerts are posted, so idle first. The title carries the refusal code; null when no alert is
     * shown.
     */
    static String latestAlertTitle() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null ? null : shadowOf(alert).getTitle().toString();
    }

    /**
     * The numeric keypad opens for request 3000 with the page's limits in E2E mode; the screen tells the user the
     * licence is invalid, protects itself from capture, and its key layout, drawn from the Lordara DRBG, cannot be built;
     * the user's cancel reaches the page as -1000.
     */
    @Test
    public void fullKeypadOpensForRequest3000RefusesWithoutLicenceAndCancelAnswersMinus1000() throws Exception {
        // Type 2 in the page's JSON gives KEYPAD_MODE_FLAG 3. Limits 4 and 6 pass through as
        // KEYPAD_MIN and KEYPAD_MAX.
        ZalvaRaExafeKeySec.getInstance().showFullKeypad(page,
                "{\"type\":2,\"min_char_count\":4,\"max_char_count\":6,\"title\":\"PIN\",\"sub_title\":\"Enter your PIN\",\"hint\":\"\"}",
                results::add);

        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull(started);
        // onActivityResult must be called with this same request code, 3000, for the answer to
        // reach the page.
        assertEquals(3000, started.requestCode);
        assertEquals(NumKeypad.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(3, started.intent.getIntExtra("KEYPAD_MODE_FLAG", 0));
        assertEquals(4, started.intent.getIntExtra("KEYPAD_MIN", 0));
        assertEquals(6, started.intent.getIntExtra("KEYPAD_MAX", 0));
        assertTrue(started.intent.getBooleanExtra("KEYPAD_ENC_FLAG", false));

        ActivityController<NumKeypad> keypad = Robolectric.buildActivity(NumKeypad.class, started.intent);
        // setup can throw LinkageError. The window flag and the alert are checked either way.
        try {
            keypad.setup();
        } catch (LinkageError providerRefused) {
            // the key layout is shuffled with the Lordara DRBG, whose provider cannot come up here
        }
        assertTrue((keypad.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertEquals("1301", latestAlertTitle());
        // The page gets nothing until the activity result comes back.
        assertTrue(results.isEmpty());

        // A cancelled result answers the page with -1000 and RESULT_MSG_CANCEL.
        ZalvaRaExafeKeySec.getInstance().onActivityResult(3000, Activity.RESULT_CANCELED, null);
        assertEquals(1, results.size());
        assertEquals(-1000, results.get(0).getInt("code"));
        assertEquals(ZalvaRaExafeKeySec.RESULT_MSG_CANCEL, results.get(0).getString("msg"));
    }

    /**
     * A keypad request without a title is refused by KeySecApiManager (2001): no keypad opens.
     */
    @Test
    public void fullKeypadWithoutTitleOpensNothing() {
        // An empty title is refused with 2001 before any activity starts.
        ZalvaRaExafeKeySec.getInstance().showFullKeypad(page,
                "{\"type\":1,\"min_char_count\":4,\"max_char_count\":6,\"title\":\"\",\"sub_title\":\"Password\",\"hint\":\"\"}",
                results::add);

        assertNull(shadowOf(page).getNextStartedActivityForResult());
        assertEquals("2001", latestAlertTitle());
    }

    /**
     * The overlay keypad is built over the page but refuses to start without a licence: alert 1301, no popup, and
     * nothing is sent to the page.
     */
    @Test
    public void halfKeypadRefusesToStartWithoutLicence() {
        ZalvaRaExafeKeySec.getInstance().showHalfKeypad(page,
                "{\"type\":2,\"min_char_count\":4,\"max_char_count\":6}", results::add);
        shadowOf(Looper.getMainLooper()).idle();

        // The keypad object exists even though it refused to run: mOperate stays false.
        assertNotNull(ZalvaRaExafeKeySec.getInstance().keypad);
        assertEquals("1301", latestAlertTitle());
        assertFalse(ZalvaRaExafeKeySec.getInstance().keypad.mOperate);
        assertTrue(results.isEmpty());

        // closeKeypad clears the keypad and sends the page nothing.
        ZalvaRaExafeKeySec.getInstance().closeKeypad();
        assertNull(ZalvaRaExafeKeySec.getInstance().keypad);
        assertTrue(results.isEmpty());
    }

    /**
     * What the overlay keypad reports goes to the page by its control word: a length error is ignored, CANCEL closes
     * the keypad and answers -1000.
     */
    @Test
    public void overlayKeypadCancelClosesItAndAnswersMinus1000() throws Exception {
        ZalvaRaExafeKeySec driver = ZalvaRaExafeKeySec.getInstance();
        driver.showHalfKeypad(page, "{\"type\":1,\"min_char_count\":4,\"max_char_count\":8}", results::add);
        shadowOf(Looper.getMainLooper()).idle();

        // A length error leaves the keypad open and answers nothing.
        driver.keyPadInputResult.onKeyPadInputResult("Input length Error", 2);
        assertTrue(results.isEmpty());
        assertNotNull(driver.keypad);

        driver.keyPadInputResult.onKeyPadInputResult("CANCEL", 2);
        assertNull(driver.keypad);
        assertEquals(1, results.size());
        assertEquals(-1000, results.get(0).getInt("code"));
    }
}
