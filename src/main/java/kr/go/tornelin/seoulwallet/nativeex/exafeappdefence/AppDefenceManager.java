package kr.go.tornelin.seoulwallet.nativeex.exafeappdefence;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalvara.exafe.common.exception.ExafeException;
import com.zalvara.exafe.common.log.LogManager;

import kr.go.tornelin.seoulwallet.nativeex.ZalvaRaAppDefence;

import net.zalvara.exafe.appdefence.module.appdefence.DefenceApiImpl;
import net.zalvara.exafe.appdefence.module.common.CommonAPIManager;
import net.zalvara.exafe.appdefence.module.common.core.IJHProject_AndroidApp;
import net.zalvara.exafe.appdefence.module.common.core.JHProject_AndroidApp;
import net.zalvara.exafe.appdefence.module.common.dialog.ExafeDialogHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sets the AppDefence module up and runs the app integrity check against the integrity server,
 * posting the verdict to the handler: APP_DEFENCE_CHECK_SUCCESS, APP_DEFENCE_CHECK_FAIL with the
 * result code, or APP_DEFENCE_CHECK_ERROR.
 */
public class AppDefenceManager implements IJHProject_AndroidApp {

    /**
     * Address of the integrity server.
     */
    public static String serverUrl = "http://127.0.0.1:18080/appdefence";

    public Activity activity;
    public Handler handler;

    /**
     * handler receives the verdict message; activity serves as the module's context.
     */
    public AppDefenceManager(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * Call before simpleAppDefenceCallApi, since DefenceApiImpl takes its context from here when
     * it is made.
     */
    public void initAppDefennce() {
        JHProject_AndroidApp.init_NoJHH(this);
        // DefenceApiImpl takes its context from here when it is made.
        CommonAPIManager.setActivityContext(activity);
        CommonAPIManager.setAlertMessageView(true, ExafeDialogHandler.DEFAULT_DIALOG);
        CommonAPIManager.setAppDefenceIP(serverUrl);
    }

    public Context getContext() {
        return activity;
    }

    /**
     * One request (and_04001) to the integrity server.
     */
    public void simpleAppDefenceCallApi() {
        // Exactly one message is posted for each call, whatever the outcome.
        Message msg = Message.obtain();
        try {
            DefenceApiImpl defenceApi = new DefenceApiImpl();
            if (defenceApi.SimpleVerify(null, null)) {
                msg.what = ZalvaRaAppDefence.APP_DEFENCE_CHECK_SUCCESS;
            } else {
                msg.what = ZalvaRaAppDefence.APP_DEFENCE_CHECK_FAIL;
                // Only a FAIL message carries obj, holding the result code.
                msg.obj = CommonAPIManager.getAppDefenceResult();
            }
        } catch (ExafeException | RuntimeException | LinkageError e) {
            // LinkageError: the crypto provider the E2E and hashing rest on could not come up.
            LogManager.printStackTrace(e);
            // Any other Error propagates, and then no message is posted.
            msg.what = ZalvaRaAppDefence.APP_DEFENCE_CHECK_ERROR;
        }
        handler.sendMessage(msg);
    }

    @Override
    public Context getAppContext() {
        // The application context outlives the activity.
        return activity.getApplicationContext();
    }

    @Override
    public String format(String key, Object... args) {
        // key is the format pattern, e.g. format("%d%%", 5) gives "5%".
        return String.format(Locale.getDefault(), key, args);
    }

    @Override
    public Date parseFromDateTimeFormat(String dateTimeString) throws Exception {
        // Reads 14-digit local-time stamps; text that does not match throws ParseException.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).parse(dateTimeString);
    }
}
