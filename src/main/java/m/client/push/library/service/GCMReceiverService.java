/*
 * Maps each push-service operation onto executeTask with a numeric request code, passing on the
 * payload the caller supplied: service info, JSON, a group string or message info. Three
 * operations pick the code themselves from device storage. Registration compares the stored
 * GCM_PSID with the new psid. The periodic check and the date update compare the stored
 * KEY_GCM_UPDATEDATE with a date some days back from DateUtils. Unregistration builds its own
 * PushServiceInfo from stored values instead of taking one.
 */
package m.client.push.library.service;

import android.content.Context;

import m.client.push.library.common.PushLog;
import m.client.push.library.common.PushServiceInfo;
import m.client.push.library.common.ReadMessageInfo;
import m.client.push.library.common.SendMessageInfo;
import m.client.push.library.common.PushConstants;
import m.client.push.library.utils.DateUtils;
import m.client.push.library.utils.PushUtils;

import org.json.JSONObject;

/**
 * GCM(Google
 * Cloud
 * Message)용
 * 서비스 클래스.
 * 사용자가 구현시 이클래스 상속받아 abstract method 재정의
 * executeTask 의 마지막 인자는 수행할 요청 종류 코드.
 */
public abstract class GCMReceiverService extends ReceiverService {
    public static final String TAG = GCMReceiverService.class.getSimpleName();

    @Override
    public void checkOnService(Context context, PushServiceInfo pushServiceInfo) {

        // Storage lookups with keys "2" and KEY_GCM_UPDATEDATE supply the day span and the last update date,
        // defaulting to 2 and "0".
        int chkTime = PushUtils.getIntFromStorage("2", context, 2);

        String checkLocalUpdateDate = PushUtils.getStringFromStorage(
                PushConstants.KEY_GCM_UPDATEDATE,
                context, "0");
        DateUtils dateUtils = new DateUtils();
        // Both dates are parsed as ints and compared numerically, so a stored value that is not a
        // plain integer makes parseInt throw NumberFormatException, and no task is sent.
        int checkDate = Integer.parseInt(checkLocalUpdateDate);
        // chkTime is negated so that getDate looks back that many days; with the default of 2, the
        // cutoff is the date two days back.
        int chkDate = Integer.parseInt(dateUtils.getDate(-1 * chkTime, ""));

        // Only a stored "0" or a date older than chkTime days ago sends code 0.
        if ("0".equals(checkLocalUpdateDate) || (checkDate < chkDate)) {
            this.executeTask(context, pushServiceInfo, 0);
            PushLog.d(TAG, "#### registService ~~! CHECK_ON_PUSHSERVICE");
        }
    }

    @Override
    public void getReconnectInfo(Context context) {

    }

    @Override
    public void getServerConfig(Context context) {

    }

    /**
     * Each override without its own logic forwards its payload to executeTask as given, and only
     * the request code differs between them.
     */
    @Override
    public void getregistered(Context context, PushServiceInfo pushServiceInfo) {
        this.executeTask(context, pushServiceInfo, 17);
    }

    @Override
    public void initBadgeNo(Context context, JSONObject json) {
        this.executeTask(context, json, 14);
    }

    /**
     * Group registration and removal both take the raw group message string, with codes 10 and 11.
     */
    @Override
    public void regGroup(Context context, String groupMessage) {
        this.executeTask(context, groupMessage, 10);
    }

    @Override
    public void registPushUser(Context context, PushServiceInfo pushServiceInfo) {
        this.executeTask(context, pushServiceInfo, 4);
    }

    /**
     * Picks the request code by comparing the stored GCM_PSID with the psid in pushServiceInfo. An
     * empty stored value sends code 1 with the info unchanged. A different stored value is
     * recorded as the old psid and sends 2. An equal stored value is also recorded as the old psid
     * and sends 1.
     */
    @Override
    public void registService(Context context, PushServiceInfo pushServiceInfo) {
        String localPsid = PushUtils.getStringFromStorage("GCM_PSID", context);
        String psid = pushServiceInfo.getPsid();
        if (localPsid.equals("")) {
            this.executeTask(context, pushServiceInfo, 1);
            PushLog.d(TAG, "[registService] REGISTER_PUSHSERVICE 1");
        } else if (!localPsid.equals(psid)) {
            pushServiceInfo.setOldPsid(localPsid);
            pushServiceInfo.setPsid(psid);
            this.executeTask(context, pushServiceInfo,
                    2);
            PushLog.d(TAG, "[registService] UPDATE_PUSHSERVICE 2");
        } else {
            // The parsing below runs before executeTask, so a non-integer stored date throws
            // NumberFormatException and the code 1 request is never sent.
            DateUtils dateUtils = new DateUtils();
            int checkDay = PushUtils.getIntFromStorage(
                    "1", context,
                    1);

            String checkLocalUpdateDate = PushUtils.getStringFromStorage(
                    PushConstants.KEY_GCM_UPDATEDATE,
                    context, "0");

            int checkDate = Integer.parseInt(checkLocalUpdateDate);
            int chkDate = Integer.parseInt(dateUtils.getDate(-1 * checkDay, ""));
            PushLog.d(TAG, "[registService] localUpdateDate:"
                    + checkLocalUpdateDate + ", chkDate:" + chkDate);

            pushServiceInfo.setOldPsid(localPsid);
            pushServiceInfo.setPsid(psid);
            this.executeTask(context, pushServiceInfo,
                    1);
            PushLog.d(TAG, "[registService] REGISTER_PUSHSERVICE 6");
        }
    }

    @Override
    public void registServiceAndUser(Context context, PushServiceInfo pushServiceInfo) {
        this.executeTask(context, pushServiceInfo, 13);
    }

    @Override
    public void reqAppAvlie(Context context, JSONObject reqjson) {
        this.executeTask(context, reqjson, 15);
    }

    @Override
    public void sendMessage(Context context, SendMessageInfo sendMessageInfo) {
        this.executeTask(context, sendMessageInfo, 8);
    }

    /**
     * Read and sent acknowledgements share the ReadMessageInfo payload type and differ only by
     * request code, 7 versus 6.
     */
    @Override
    public void sendReadAck(Context context, ReadMessageInfo sendMessageInfo) {
        this.executeTask(context, sendMessageInfo, 7);
    }

    @Override
    public void sendSentAck(Context context, ReadMessageInfo sendMessageInfo) {
        this.executeTask(context, sendMessageInfo, 6);
    }

    /**
     * Takes no payload from the caller. The PushServiceInfo for code 3 is filled from the app id,
     * the stored DEVICE_ID and GCM_PSID, the pnsid "GCM", and a CUID looked up with "GUEST" and
     * "GCM".
     */
    @Override
    public void unRegistService(Context context) {
        PushServiceInfo pushServiceInfo = new PushServiceInfo();
        pushServiceInfo.setAppId(PushUtils.getAppId(context));
        pushServiceInfo.setDeviceId(PushUtils.getStringFromStorage("DEVICE_ID", context));
        pushServiceInfo.setPnsid("GCM");
        pushServiceInfo.setCuid(PushUtils.getCUID(context, "GUEST", "GCM"));
        pushServiceInfo.setPsid(PushUtils.getStringFromStorage("GCM_PSID",
                context));
        this.executeTask(context, pushServiceInfo,
                3);
    }

    @Override
    public void unregGroup(Context context, String groupMessage) {
        this.executeTask(context, groupMessage, 11);
    }

    @Override
    public void unregistPushUser(Context context, PushServiceInfo pushServiceInfo) {
        this.executeTask(context, pushServiceInfo, 5);
    }

    /**
     * Uses the same staleness test as checkOnService, but takes the day span from storage key "1"
     * (default 1) and adds a fallback. A stored "0" or an older date sends code 0, and any other
     * date sends code 1, so one request is sent unless parsing throws.
     */
    @Override
    public void updatePushServiceDate(Context context, PushServiceInfo pushServiceInfo) {
        PushLog.d(TAG, "##### upPushServiceDate call");
        DateUtils dateUtils = new DateUtils();
        int checkDay = PushUtils.getIntFromStorage(
                "1", context,
                1);

        String checkLocalUpdateDate = PushUtils.getStringFromStorage(
                PushConstants.KEY_GCM_UPDATEDATE,
                context, "0");

        int checkDate = Integer.parseInt(checkLocalUpdateDate);
        int chkDate = Integer.parseInt(dateUtils.getDate(-1 * checkDay, ""));
        PushLog.d(TAG, "######### checkLocalUpdateDate:" + checkLocalUpdateDate + " ::: checkDate:" + chkDate);

        if ("0".equals(checkLocalUpdateDate) || (checkDate < chkDate)) {
            this.executeTask(context, pushServiceInfo, 0);
        } else {
            this.executeTask(context, pushServiceInfo, 1);
        }
    }

}
