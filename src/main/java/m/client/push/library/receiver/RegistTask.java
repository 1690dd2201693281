/*
 * Background task created by GCMBroadCastReceiver when a registration id arrives. It builds a
 * PushServiceInfo from stored user values, device data and the id. It then hands it to
 * RegistServiceTask or RegistServiceAndUserTask, which broadcast the outcome.
 */
package m.client.push.library.receiver;

import android.content.Context;
import android.os.AsyncTask;

import m.client.push.library.PushHandler;
import m.client.push.library.common.Logger;
import m.client.push.library.common.PushServiceInfo;
import m.client.push.library.service.LogNetworkManager;
import m.client.push.library.utils.PushUtils;

public class RegistTask extends AsyncTask<Void, Void, String> {
	public final GCMBroadCastReceiver receiver;
	public final Context context;
	public final String registId;

	@Override
	public String doInBackground(Void... params) {
		try {
            PushServiceInfo pushinfo = new PushServiceInfo();
            // When no user has been stored, both CUID and CNAME default to "GUEST".
            pushinfo.setCuid(PushUtils.getStringFromStorage("CUID", context, "GUEST"));
            pushinfo.setCname(PushUtils.getStringFromStorage("CNAME", context, "GUEST"));
            pushinfo.setAppId(PushUtils.getAppId(context));
            pushinfo.setDeviceId(PushUtils.getDeviceId(context));
            pushinfo.setPnsid("GCM");
            pushinfo.setPsid(registId);

            // The static PushHandler.sGcmRegType decides between service-only registration and
            // combined service-and-user registration.
            if (PushHandler.sGcmRegType == PushHandler.REG_SERVICE_ONLY) {
                new RegistServiceTask(this).registService(context, pushinfo);
            } else {
                new RegistServiceAndUserTask(this).registServiceAndUser(context, pushinfo);
            }
		} catch (Exception e) {
			e.printStackTrace();
			// Failures are always printed; they are also sent as error logs only when
			// PushUtils.mIsSendLog is set.
			if (PushUtils.mIsSendLog) {
				LogNetworkManager.getInstance(context).sendErrorLog(Logger.getTraceLog(e));
			}
		}

		// The task always returns null; results reach listeners only through the handlers'
		// broadcasts.
		return null;
	}

	public RegistTask(GCMBroadCastReceiver receiver, Context context, String registId) {
		this.receiver = receiver;
		this.context = context;
		this.registId = registId;
	}
}
