/*
 * Receives HttpAppUpdatingManager update events for an AbstractInterface. The version-storing
 * onSuccess writes version and update data to config storage and resets the first-run state in the
 * shared CommonLibHandler. Progress, completion and failure are each posted to the activity's UI
 * thread as a Res*Runnable, which reads the owner's web view, app info and callbacks. loginMode
 * decides whether those runnables call the CBLogin... page functions.
 */
package m.client.android.library.core.control;

import m.client.android.library.core.managers.HttpAppUpdatingManager;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResUpdateCallback extends HttpAppUpdatingManager.HttpUpdateCallBack {
    /**
     * Supplies the activity for runOnUiThread and config storage, and the web view and info
     * objects the runnables report with.
     */
    public final AbstractInterface ownerInterface;
    public final boolean loginMode;

    /**
     * Builds the page call here but hands the raw counts along too, for the native fallback when
     * there is no web view.
     */
    public void onProgress(int currentResourceCnt, int remainingResourceCnt,
                           int currentPartitionCnt, int remainingPartitionCnt) {
        final StringBuffer sb = new StringBuffer();
        sb.append(loginMode ? "javascript:CBLoginUpdateResourceFilesOnProgress(" : "javascript:CBUpdateResourceFilesOnProgress(")
                .append(currentResourceCnt).append(", ").append(remainingResourceCnt)
                .append(", ").append(currentPartitionCnt).append(", ").append(remainingPartitionCnt)
                .append(");");

        ownerInterface.callerObject.runOnUiThread(new ResProgressRunnable(this, sb,
                currentResourceCnt, remainingResourceCnt, currentPartitionCnt, remainingPartitionCnt));
    }

    /**
     * With an empty roleId, the version goes to CF_CURRENT_VERSION; otherwise the entry for that
     * role is replaced in CF_CURRENT_VERSION_LIST. For example, the list
     * [{"role_id":"a","version":"1"},{"role_id":"b","version":"2"}] with roleId "a" and resultStr
     * "3" becomes [{"role_id":"b","version":"2"},{"role_id":"a","version":"3"}].
     */
    public void onSuccess(String resultStr, String roleId) {

        if (roleId == null || roleId.length() < 1) {
            CommonLibUtil.setConfigInfomation("CF_CURRENT_VERSION", resultStr, ownerInterface.callerObject);
        } else {
            String versionList = CommonLibUtil.getVariableFromStorage("CF_CURRENT_VERSION_LIST", ownerInterface.callerObject.getApplicationContext());
            try {
                JSONArray listArray = (versionList == null || versionList.length() < 1) ? new JSONArray() : new JSONArray(versionList);
                JSONArray newArray = new JSONArray();
                for (int i = 0; i < listArray.length(); i++) {
                    JSONObject jo = listArray.getJSONObject(i);
                    // opt returns the stored object, so only a string role_id equal to roleId is
                    // dropped.
                    if (roleId.equals(jo.opt("role_id"))) continue;
                    newArray.put(jo);
                }
                JSONObject newJo = new JSONObject();
                newJo.put("role_id", roleId);
                newJo.put("version", resultStr);
                newArray.put(newJo);
                CommonLibUtil.setConfigInfomation("CF_CURRENT_VERSION_LIST", newArray.toString(), ownerInterface.callerObject);
            } catch (JSONException e) {
                e.printStackTrace();
                // When the stored list cannot be parsed, none of the steps below run, so the
                // update date and first-run state stay unchanged.
                return;
            }
        }
        CommonLibUtil.setConfigInfomation("CF_LAST_UPDATE_DATE", String.valueOf(System.currentTimeMillis()), ownerInterface.callerObject);
        // Stays 0 when the package lookup fails, and 0 is then stored as the version code.
        int version = 0;
        try{
            version = ownerInterface.callerObject.getPackageManager().getPackageInfo(ownerInterface.callerObject.getPackageName(), 0).versionCode;
        }catch (Exception e){
            PLog.e("NAVITE_INTERFACE", "versionCode error.");
        }
        CommonLibUtil.setConfigInfomation("CF_CURRENT_VERSIONCODE", String.valueOf(version), ownerInterface.callerObject);
        CommonLibUtil.setConfigInfomation("CF_IS_FIRST_EXECUTING", "N", ownerInterface.callerObject);
        // Clears the first-run state in memory to match the stored "N", and clears the root dir
        // before setApplicationContext is called again with the activity.
        ownerInterface.commHandle.g_bFirstExecuting = false;
        ownerInterface.commHandle.g_strRootDir = null;
        ownerInterface.commHandle.setApplicationContext(ownerInterface.callerObject);
    }

    /**
     * Only reports completion; the stores happen in the two-argument onSuccess.
     */
    public void onSuccess() {
        // resourceUpdate 완료 후 start page 갱신 flag 처리
        ownerInterface.callerObject.runOnUiThread(new ResSuccessRunnable(this));
    }

    public ResUpdateCallback(AbstractInterface ownerInterface, boolean loginMode) {
        this.ownerInterface = ownerInterface;
        this.loginMode = loginMode;
    }

    @Override
    public void onFail(String resultStr, Exception ex) {
        final StringBuffer sb = new StringBuffer();
        sb.append("javascript:CBUpdateResourceFiles").append("('").append(resultStr).append("' ")
                .append(", " + ownerInterface.returnAppInfo.toString() + ");");
        final String result = resultStr;
        ownerInterface.callerObject.runOnUiThread(new ResFailRunnable(this, result, sb));

    }


}
