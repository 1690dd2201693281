package m.client.library.plugin.location;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import m.client.library.addon.AddonPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WNInterfaceLocationTest {

    /**
     * The page's own request: every value is a JSON string, and "callback" names the function that
     * the answer script calls.
     */
    private static final String REQUEST = "{\"timeout\":\"3000\",\"maximumAge\":\"0\",\"enableHighAccuracy\":\"Y\",\"callback\":\"cbPosition\"}";

    @Test
    public void currentPositionFromTheProvidersReachesThePage() throws Exception {
        AddonPage page = AddonPage.open();
        LocationManager manager = (LocationManager) page.activity.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(manager);
        // Both providers are on, so the request goes ahead instead of raising the GPS-off prompt
        // that the last test covers.
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        // The call only accepts the request; the position reaches the page later, as a cbPosition
        // script.
        assertEquals("SUCCESS", new JSONObject(page.call("wn2PluginLocationGetCurrentPosition", new JSONObject(REQUEST))).getString("status"));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.5665);
        fix.setLongitude(126.978);
        fix.setTime(System.currentTimeMillis());
        shadow.simulateLocation(fix);

        // Waits up to 3000 ms for a loaded script that contains the fix's latitude.
        String script = page.awaitScript("37.5665", 3000);
        assertTrue(script, script.startsWith("javascript:cbPosition("));
        // Strips "javascript:cbPosition(" and the closing ")" to leave the JSON answer.
        JSONObject answer = new JSONObject(script.substring("javascript:cbPosition(".length(), script.length() - 1));
        assertEquals("SUCCESS", answer.getString("status"));
        assertEquals("126.978", answer.getJSONObject("coords").getString("longitude"));
    }

    @Test
    public void laterFixesDoNotAnswerTheSameRequestAgain() throws Exception {
        AddonPage page = AddonPage.open();
        LocationManager manager = (LocationManager) page.activity.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(manager);
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        page.call("wn2PluginLocationGetCurrentPosition", new JSONObject(REQUEST));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.5665);
        fix.setLongitude(126.978);
        fix.setTime(System.currentTimeMillis());
        shadow.simulateLocation(fix);
        assertTrue(page.awaitScript("37.5665", 3000).contains("37.5665"));

        // the device moves on: the page asked once and has its answer
        Location next = new Location(LocationManager.GPS_PROVIDER);
        next.setLatitude(35.1796);
        next.setLongitude(129.0756);
        next.setTime(System.currentTimeMillis() + 1000);
        // The second fix is one second newer than the first. Without that, it could be dropped as
        // not newer, and the assertion below would pass without testing anything.
        next.setElapsedRealtimeNanos(fix.getElapsedRealtimeNanos() + 1000000000L);
        shadow.simulateLocation(next);
        // The short wait returns the latest script even when nothing matches, so finding no Busan
        // latitude shows that no second answer was sent.
        String script = page.awaitScript("35.1796", 500);
        assertFalse(script, script.contains("35.1796"));
    }

    @Test
    public void gpsOffAsksToTurnItOnAndRefusalAnswersThePage() throws Exception {
        AddonPage page = AddonPage.open();
        LocationManager manager = (LocationManager) page.activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        page.call("wn2PluginLocationGetCurrentPosition", new JSONObject(REQUEST));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Declining the prompt to turn GPS on.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the follow-up notice appear before it is read as the latest dialog.
        ShadowLooper.idleMainLooper();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        // Only confirming the notice sends the failure to the page.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        String script = page.awaitScript("cbPosition", 2000);
        assertTrue(script, script.contains("Not Use Gps Service"));
    }
}
