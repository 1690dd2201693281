package m.client.library.addon.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import m.client.library.addon.AddonPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WNInterfacePopupTest {

    @Test
    public void confirmAnswersTheChosenButton() throws Exception {
        AddonPage page = AddonPage.open();
        page.call("wn2PopupConfirm", new JSONObject().put("title", "Notice").put("message", "Delete the card?")
                .put("waitUntilDone", "N").put("buttons", new JSONArray()
                        .put(new JSONObject().put("title", "Yes").put("cbFuncName", "cbConfirm"))
                        .put(new JSONObject().put("title", "No").put("cbFuncName", "cbConfirm")).toString()));
        // The dialog is posted to the main looper, so it exists only after idling.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With two buttons, the test expects the neutral button to answer index 1, the second
        // entry.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:eval(cbConfirm)(1);", page.lastScript());
    }

    @Test
    public void listAnswersTheChosenItem() throws Exception {
        AddonPage page = AddonPage.open();
        page.call("wn2PopupList", new JSONObject().put("mode", "NORMAL").put("title", "Card").put("cancelable", "Y")
                .put("callback", "cbList").put("selected", "0").put("list", new JSONArray()
                        .put(new JSONObject().put("title", "Transit").put("value", "t"))
                        .put(new JSONObject().put("title", "Library").put("value", "l")).toString()));
        ShadowLooper.idleMainLooper();
        // Item 1 is "Library", which the callback must name.
        org.robolectric.Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        String script = page.awaitScript("WNCBNormalChoiceListPopup", 2000);
        assertTrue(script, script.startsWith("javascript:WNCBNormalChoiceListPopup(") && script.contains("cbList") && script.contains("Library"));
    }

    @Test
    public void listWithAnUnreadableSelectionLetsTheNextListOpen() throws Exception {
        AddonPage page = AddonPage.open();
        String list = new JSONArray().put(new JSONObject().put("title", "Transit").put("value", "t"))
                .put(new JSONObject().put("title", "Library").put("value", "l")).toString();
        page.call("wn2PopupList", new JSONObject().put("mode", "NORMAL").put("title", "Card").put("cancelable", "Y")
                .put("callback", "cbList").put("selected", "").put("list", list));
        ShadowLooper.idleMainLooper();
        page.call("wn2PopupList", new JSONObject().put("mode", "NORMAL").put("title", "Card").put("cancelable", "Y")
                .put("callback", "cbList").put("selected", "0").put("list", list));
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof AlertDialog && dialog.isShowing());
        org.robolectric.Shadows.shadowOf((AlertDialog) dialog).clickOnItem(1);
        String script = page.awaitScript("WNCBNormalChoiceListPopup", 2000);
        assertTrue(script, script.contains("cbList") && script.contains("Library"));
    }

    @Test
    public void listShownAcrossTwoRecreationsStillAnswers() throws Exception {
        AddonPage page = AddonPage.open();
        page.call("wn2PopupList", new JSONObject().put("mode", "NORMAL").put("title", "Card").put("cancelable", "Y")
                .put("callback", "cbList").put("selected", "0").put("list", new JSONArray()
                        .put(new JSONObject().put("title", "Transit").put("value", "t"))
                        .put(new JSONObject().put("title", "Library").put("value", "l")).toString()));
        ShadowLooper.idleMainLooper();
        // The open list must keep answering its callback after the activity is recreated twice.
        page.controller.recreate();
        ShadowLooper.idleMainLooper();
        page.controller.recreate();
        ShadowLooper.idleMainLooper();
        org.robolectric.Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        String script = page.awaitScript("WNCBNormalChoiceListPopup", 2000);
        assertTrue(script, script != null && script.contains("cbList") && script.contains("Library"));
    }

    @Test
    public void instanceMessageShowsAToast() throws Exception {
        AddonPage page = AddonPage.open();
        page.call("wn2PopupInstance", new JSONObject().put("message", "Saved").put("showTime", "SHORT"));
        // The toast is read without idling the looper, so it must be shown within the call.
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void datePickerReturnsThePickedDate() throws Exception {
        AddonPage page = AddonPage.open();
        JSONObject started = new JSONObject(page.call("wn2PopupDate", new JSONObject().put("callback", "cbDate").put("dateType", "YMD")
                .put("initDate", "20240105").put("minDate", "20200101").put("maxDate", "20301231").put("interval", "0")));
        assertEquals("PROCESSING", started.getString("status"));
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // This DatePickerDialog is the popup package's own class, not
        // android.app.DatePickerDialog, and its picker is reached through a static field.
        assertTrue(dialog instanceof DatePickerDialog);
        DatePicker picker = DatePickerDialog.mDatePicker;
        // The "increment" view is looked up by id name in the app's package. One click moves the
        // day from 05 to 06.
        View dayIncrement = picker.mDayPicker.findViewById(page.activity.getResources().getIdentifier("increment", "id", page.activity.getPackageName()));
        dayIncrement.performClick();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        String script = page.awaitScript("WNResponseDatePicker", 2000);
        assertTrue(script, script.startsWith("javascript:WNResponseDatePicker(cbDate, "));
        // Drops the prefix and the trailing ")". The argument is a quoted JSON string, so wrapping
        // it in [ ] lets JSONArray unquote it.
        String quoted = script.substring("javascript:WNResponseDatePicker(cbDate, ".length(), script.length() - 1);
        JSONObject dateInfo = new JSONObject(new JSONArray("[" + quoted + "]").getString(0)).getJSONObject("dateInfo");
        assertEquals("2024", dateInfo.getString("yyyy"));
        assertEquals("01", dateInfo.getString("MM"));
        // 20240105 plus one day gives 06.
        assertEquals("06", dateInfo.getString("dd"));
    }

    @Test
    public void datePickerOpensOnInitDateAndAnswersTheCallback() throws Exception {
        AddonPage page = AddonPage.open();
        page.call("wn2PopupDatePicker", new JSONObject().put("callback", "cbPick").put("dateType", "YMD")
                .put("initDate", "20240105").put("minDate", "20200101").put("maxDate", "20301231").put("interval", "0"));
        ShadowLooper.idleMainLooper();
        android.app.DatePickerDialog dialog = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(2024, dialog.getDatePicker().getYear());
        // DatePicker months start at 0, so January is 0, and day 5 comes from initDate 20240105.
        assertEquals(0, dialog.getDatePicker().getMonth());
        assertEquals(5, dialog.getDatePicker().getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        String script = page.awaitScript("cbPick", 2000);
        assertTrue(script, script.startsWith("javascript:WNResponseDatePicker(cbPick, "));
        String quoted = script.substring("javascript:WNResponseDatePicker(cbPick, ".length(), script.length() - 1);
        JSONObject dateInfo = new JSONObject(new JSONArray("[" + quoted + "]").getString(0)).getJSONObject("dateInfo");
        assertEquals("SUCCESS", dateInfo.getString("status"));
        // With no change, the picked date echoes initDate.
        assertEquals("20240105", dateInfo.getString("yyyy") + dateInfo.getString("MM") + dateInfo.getString("dd"));
    }

    @Test
    public void datePickerWithoutAnInitDateOpensOnToday() throws Exception {
        AddonPage page = AddonPage.open();
        java.util.Calendar today = java.util.Calendar.getInstance();
        page.call("wn2PopupDatePicker", new JSONObject().put("callback", "cbPick").put("dateType", "YMD")
                .put("initDate", "").put("minDate", "20200101").put("maxDate", "20301231").put("interval", "0"));
        ShadowLooper.idleMainLooper();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(shown), shown instanceof android.app.DatePickerDialog && shown.isShowing());
        android.app.DatePickerDialog dialog = (android.app.DatePickerDialog) shown;
        assertEquals(today.get(java.util.Calendar.YEAR), dialog.getDatePicker().getYear());
        assertEquals(today.get(java.util.Calendar.MONTH), dialog.getDatePicker().getMonth());
        assertEquals(today.get(java.util.Calendar.DAY_OF_MONTH), dialog.getDatePicker().getDayOfMonth());
    }

    @Test
    public void datePickerWithoutItsKeysAnswersFail() throws Exception {
        AddonPage page = AddonPage.open();
        // Only "callback" is given, so the call fails synchronously.
        JSONObject result = new JSONObject(page.call("wn2PopupDate", new JSONObject().put("callback", "cbDate")));
        assertEquals("FAIL", result.getString("status"));
    }
}
