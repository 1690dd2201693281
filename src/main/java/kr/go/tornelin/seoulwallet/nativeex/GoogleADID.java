/*
 * Fetches the device's Google advertising ID off the main thread and reports it through the result
 * methods inherited from NativeBase. A caller gets the shared instance from getInstance and calls
 * getADID, which stores the listener and starts an AdidTask. The task's doInBackground queries
 * Play Services and returns the ID, or an empty string on failure. onPostExecute then picks the
 * error or success path from that string. The listener lives in one field of the shared instance,
 * so overlapping requests both report against whichever listener was stored last.
 */
package kr.go.tornelin.seoulwallet.nativeex;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.ixrotia.did.library.corp.common.CommonCallback;

import java.io.IOException;

import m.client.android.library.core.utils.PLog;

public class GoogleADID extends NativeBase {
    public static final String TAG = GoogleADID.class.getSimpleName();

    public static GoogleADID instance = null;

    public CommonCallback.CCallback callback;


    public static String getTag() {
        return TAG;
    }

    /**
     * Lazily creates the single shared instance; synchronized so two threads calling it first at
     * the same time cannot each build one.
     */
    public static synchronized GoogleADID getInstance() {
        if (instance == null) {
            instance = new GoogleADID();
        }

        return instance;
    }

    public void getADID(final Context context, final ResultListener resultListener) {
        PLog.i(TAG, "getADID(final Context context, final ResultListener resultListener)");
        PLog.d(TAG, "resultListener = " + resultListener);

        // Overwrites any listener from an earlier call that may still be running.
        this.resultListener = resultListener;

        // A new task per call, because an AsyncTask instance can be executed only once.
        AdidTask adidTask = new AdidTask(context);
        adidTask.execute();
    }
    public class AdidTask extends AsyncTask<Void, Void, String> {
        public Context context;
        public String errorMessage;

        public AdidTask(Context context){
            this.context = context;
        }

        @Override
        public String doInBackground(Void... voids) {
            PLog.i(getTag(), "ADID doInBackground(Void... voids)");

            // Stays empty when one of the caught exceptions occurs, which is what onPostExecute
            // uses to detect failure.
            String advertisingId = "";

            try {
                // AdvertisingIdClient blocks and must not be called on the main thread, which is
                // why this runs in doInBackground.
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                advertisingId = adInfo.getId();
                PLog.d(getTag(), "ADID advertisingId = " + advertisingId);
            } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | IOException e) {
                PLog.e(getTag(), "catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | IOException e)");
                errorMessage = "catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | IOException e)";
            }

            return advertisingId;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            // TextUtils.isEmpty treats both null and "" as failure. If getId returned null without
            // an exception, errorMessage is still null when it is sent with code -1.
            if (TextUtils.isEmpty(result)) {
                // ADID 가져오기 실패
                sendErrorMessage(-1L, errorMessage);
            } else {
                // ADID 반환
                sendSuccessValue("adid", result);
            }
        }
    }
}
