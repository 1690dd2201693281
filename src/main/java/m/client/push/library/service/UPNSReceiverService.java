/*
 * Turns each push-service request from the shared ReceiverService contract into an executeTask
 * call, passing the context, a payload and an integer task code. Most methods forward their
 * argument unchanged under a fixed code. Two methods decide first: checkOnService and
 * registService compare values held in PushUtils storage before choosing whether to run a task,
 * and which code to use. unRegistService builds its payload from storage and then stops
 * UPNSJobService. updatePushServiceDate only writes a log line.
 */
package m.client.push.library.service;

import android.content.Context;

import m.client.push.library.PushHandler;
import m.client.push.library.common.PushLog;
import m.client.push.library.common.PushServiceInfo;
import m.client.push.library.common.ReadMessageInfo;
import m.client.push.library.common.SendMessageInfo;
import m.client.push.library.utils.DateUtils;
import m.client.push.library.utils.PushUtils;

import org.eclipse.paho.client.mqttv3.MqttException;

import org.json.JSONObject;

public abstract class UPNSReceiverService extends ReceiverService {

	/**
	 * Log tag taken from this class's simple name, "UPNSReceiverService", and used by every log
	 * call here.
	 */
	public static final String LOG_TAG2 = UPNSReceiverService.class.getSimpleName();

	@Override
	public void checkOnService(Context context, PushServiceInfo info) {

		// The stored interval defaults to 2 and the stored date to "0" when absent. Both are
		// parsed with Integer.parseInt, so a non-numeric stored string throws
		// NumberFormatException.
		int diff = PushUtils.getIntFromStorage("2", context, 2);
		String updateDate = PushUtils.getStringFromStorage("0", context, "0");

		DateUtils dateutil = new DateUtils();
		int origindateUpdatedate = Integer.parseInt(updateDate);
		// With the default diff of 2, this calls dateutil.getDate(-2, "") and parses the result as
		// the comparison value.
		int chkDate = Integer.parseInt(dateutil.getDate(diff * -1, ""));
		// local Update 일자가 비교일자보다 작으면 체크
		if ("0".equals(updateDate) || origindateUpdatedate < chkDate) {

			// Task code 0 runs only when no date is stored or the stored date is below chkDate;
			// otherwise nothing is sent.
			executeTask(context, info, 0);
			PushLog.d(LOG_TAG2, "[checkOnService] CHECK_ON_PUSHSERVICE 79");
		}
	}

	@Override
	public void getReconnectInfo(Context context) {
		executeTask(context, null, 16);
	}

	@Override
	public void getServerConfig(Context context) {
		executeTask(context, null, 9);
	}

	@Override
	public void getregistered(Context context, PushServiceInfo info) {
		executeTask(context, info, 17);
	}

	@Override
	public void initBadgeNo(Context context, JSONObject index_object) {
		executeTask(context, index_object, 14);
	}

	@Override
	public void regGroup(Context context, String d) {
		executeTask(context, d, 10);
	}

	@Override
	public void registPushUser(Context context, PushServiceInfo info) {
		executeTask(context, info, 4);
	}

	@Override
	public void registService(Context context, PushServiceInfo info) {

		String psid = PushUtils.getStringFromStorage("UPNS_PSID",
			context);
		// A stored PSID that is empty takes the first branch, task 1. A match with the caller's
		// PSID also uses task 1, but records the stored value as the old PSID. Any other value,
		// including a null info PSID, runs task 2.
		if(psid.equals("")){
			executeTask(context, info, 1);
			PushLog.d(LOG_TAG2, "[registService] REGISTER_PUSHSERVICE 1");
		}else if (psid.equals(info.getPsid())) {
			int diff = PushUtils.getIntFromStorage("1", context, 1);
			String updateDate = PushUtils.getStringFromStorage("0", context, "0");
			DateUtils dateutil = new DateUtils();
			int localUpdateDate = 0;
			// A stored date that is not numeric throws here, before any task is queued.
			localUpdateDate = Integer.parseInt(updateDate);
			int chkDate = Integer.parseInt(dateutil.getDate(diff * -1, ""));
			PushLog.d(LOG_TAG2, "[registService] localUpdateDate:" + updateDate + ", chkDate:" + chkDate);

			info.setOldPsid(psid);
			info.setPsid(info.getPsid());
			executeTask(context, info, 1);
			PushLog.d(LOG_TAG2, "[registService] REGISTER_PUSHSERVICE 6");
		} else {
			info.setOldPsid(psid);
			info.setPsid(info.getPsid());
			executeTask(context, info, 2);
			PushLog.d(LOG_TAG2, "[registService] UPDATE_PUSHSERVICE 2");
		}
	}

	@Override
	public void registServiceAndUser(Context context, PushServiceInfo info) {
		executeTask(context, info, 13);
	}

	@Override
	public void reqAppAvlie(Context context, JSONObject param) {
		executeTask(context, param, 15);
	}

	@Override
	public void sendMessage(Context context, SendMessageInfo info) {
		executeTask(context, info, 8);
	}

	@Override
	public void sendReadAck(Context context, ReadMessageInfo info) {
		executeTask(context, info, 7);
	}

	@Override
	public void sendSentAck(Context context, ReadMessageInfo info) {
		executeTask(context, info, 6);
	}

	@Override
	public void unRegistService(Context context) {
		// The payload is rebuilt from storage and config, and the CUID falls back to "GUEST".
		PushServiceInfo info = new PushServiceInfo();
		info.setAppId(PushUtils.getAppId(context));
		info.setDeviceId(PushUtils.getStringFromStorage("DEVICE_ID", context));
		info.setPnsid(PushHandler.getInstance().getPushConfigInfo(context).getPushType());
		info.setCuid(PushUtils.getStringFromStorage("CUID", context, "GUEST"));
		info.setPsid(PushUtils.getStringFromStorage("UPNS_PSID", context));
		executeTask(context, info, 3);

		PushLog.d(LOG_TAG2, "[unRegistService]");

		try {
			// Runs after task 3 is queued. An MqttException from stopping is printed and not
			// passed to the caller.
			UPNSJobService.stop();
		} catch (MqttException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void unregGroup(Context context, String d) {
		executeTask(context, d, 11);
	}

	@Override
	public void unregistPushUser(Context context, PushServiceInfo info) {
		executeTask(context, info, 5);
	}

	@Override
	public void updatePushServiceDate(Context context, PushServiceInfo info) {
		PushLog.d(LOG_TAG2, "[updatePushServiceDate] Not supported UPNS.");
	}
}
