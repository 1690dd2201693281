package app.ui.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import kr.go.tornelin.seoulwallet.R;

import net.zalvara.exafe.appdefence.module.common.CommonAPIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The integrity check's custom dialog (CommonAPIManager.setDialogOption) as its buttons answer a tap, and the alerts
 * that end the app as they answer the back key.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    @Test
    public void negativeButtonReportsTheNegativeButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonAPIManager.setDialogOption(0, R.layout.dialog_common_alert, R.id.txt_alert_title, R.id.txt_alert_msg,
                0, R.id.btn_alert_left, R.id.btn_alert_right);
        final List<Integer> taps = new ArrayList<>();
        DialogInterface.OnClickListener record = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                taps.add(which);
            }
        };
        CustomDialog dialog = new CustomDialog.Builder(activity).setTitleText("1107").setMessageText("message")
                .setNegativeButtonText("Cancel", record).create();
        dialog.show();

        dialog.findViewById(R.id.btn_alert_left).performClick();

        assertEquals(1, taps.size());
        assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) taps.get(0));
    }

    /** Counts the app's close; the throw stops it before the process exit that follows. */
    public static class ClosingPage extends Activity {
        int closes;

        @Override
        public void finishAffinity() {
            closes++;
            throw new IllegalStateException("app closed");
        }
    }

    static void pressBack(Dialog dialog) {
        try {
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } catch (IllegalStateException appClosed) {
            // ClosingPage.finishAffinity
        }
    }

    /** Back on an exafe alert that ends the app closes the app, in custom and in default dialog mode. */
    @Test
    public void backOnATerminatingExafeAlertClosesTheApp() {
        ClosingPage page = Robolectric.buildActivity(ClosingPage.class).setup().get();
        CommonAPIManager.setDialogOption(0, R.layout.dialog_common_alert, R.id.txt_alert_title, R.id.txt_alert_msg,
                0, R.id.btn_alert_left, R.id.btn_alert_right);
        com.zalvara.exafe.common.dialog.ExafeDialogHandler.dialogContext = page;
        for (int mode = 1; mode <= 2; mode++) {
            com.zalvara.exafe.common.CommonAPIManager.setAlertMessageView(true, mode);
            com.zalvara.exafe.common.dialog.ExafeDialogHandler.showAlertDialog(page, "1301", "message", true);
            pressBack(com.zalvara.exafe.common.dialog.ExafeDialogHandler.currentDialog);
        }
        assertEquals(2, page.closes);
    }

    /** The same for the integrity check's timed alert (handler mode), in default and in custom dialog mode. */
    @Test
    public void backOnATimedIntegrityAlertClosesTheApp() {
        ClosingPage page = Robolectric.buildActivity(ClosingPage.class).setup().get();
        CommonAPIManager.setDialogOption(0, R.layout.dialog_common_alert, R.id.txt_alert_title, R.id.txt_alert_msg,
                0, R.id.btn_alert_left, R.id.btn_alert_right);
        net.zalvara.exafe.appdefence.module.common.dialog.ExafeDialogHandler.context = page;
        for (int mode = 1; mode <= 2; mode++) {
            CommonAPIManager.setAlertMessageView(true, mode);
            net.zalvara.exafe.appdefence.module.common.dialog.ExafeDialogHandler.showAlertDialog(page, "07", "message", true);
            pressBack(net.zalvara.exafe.appdefence.module.common.dialog.ExafeDialogHandler.currentDialog);
        }
        assertEquals(2, page.closes);
    }
}
