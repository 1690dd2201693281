package m.client.android.library.core.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.io.Serializable;

import m.client.android.library.core.common.DataHandler;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.control.PluginInterface;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.managers.PluginManager;
import m.client.android.library.core.model.NetReqOptions;
import m.client.android.library.core.utils.ClassManager;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PermissionUtil;
import m.client.android.library.core.utils.Utils;

/**
 * Base of every screen of the container: takes the Parameters the controller put in the "PARAMS"
 * extra, and keeps the screen on the page stack of ActivityHistoryManager while it lives.
 */
public abstract class AbstractActivity extends Activity implements IParameterManageable {

	/** Source of the class ids; each screen instance gets the next one. */
	public static int classIdSequence = 0;

	public Parameters mParams = null;
	public String screenName = null;
	public int nLCD_W = 0;
	public int nLCD_H = 0;
	public boolean isClearTop = false;
	public IRequestPermissionsListener mRequestPermissionsListener = null;

	public int classId = 0;
	public Parameters paramsHashMap = new Parameters();

	public abstract void onRestoreActivity(Parameters params);

	public abstract void onFinishedCaptureView();

	public abstract void onApplicationWillTerminate();

	public abstract void requestData(String targetServerName, String trCode, DataHandler dataHandler, NetReqOptions netReqOptions);

	public abstract void responseData(int nType, String action, String serviceCode, String params, NetReqOptions netReqOptions);

	public abstract void handlingError(String serverName, String requestId, String errorCode, String errorMessage, NetReqOptions netReqOptions);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing intent, or an extra of another type, falls back to empty Parameters, so
		// mParams is not null after onCreate.
		Serializable params = getIntent() != null ? getIntent().getSerializableExtra("PARAMS") : null;
		if (params instanceof Parameters) {
			mParams = (Parameters) params;
		} else {
			mParams = new Parameters();
		}
		// The page's parameter string seeds paramsHashMap, which getParamsHashMap later gives back
		// for the restore.
		paramsHashMap.putParams((String) mParams.getParam("PARAMETERS"));

		String targetUrl = (String) mParams.getParam("TARGET_URL");
		if (targetUrl != null) {
			// screenName keys this page in ActivityHistoryManager; screens opened without a
			// TARGET_URL use their class name.
			screenName = Utils.makePath(targetUrl.trim());
		} else {
			screenName = getClass().getName();
		}

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		nLCD_W = metrics.widthPixels;
		nLCD_H = metrics.heightPixels;

		// The class id must be set before addActivity, which records it.
		addClassId();
		ActivityHistoryManager.getInstance().addActivity(classId, screenName, this);
	}

	@Override
	public void onDestroy() {
		// Unregistering from both managers leaves neither holding a screen that is being
		// destroyed.
		ActivityHistoryManager.getInstance().removeActivityHistory(this);
		ClassManager.getInstance().removeInstances(this);
		super.onDestroy();
	}

	@Override
	public Parameters getParameters() {
		return mParams;
	}

	public int getClassId() {
		return classId;
	}

	/**
	 * Gives this screen a new class id (done again when the screen is brought back to the front).
	 */
	public void addClassId() {
		// Pre-increment makes the first id 1, so 0 means not yet given. The counter is static and
		// shared by all screens in the process.
		classId = ++classIdSequence;
	}

	public int getAnimationType() {
		return CommonLibUtil.getAnimationType((String) mParams.getParam("ANI_TYPE"));
	}

	/** Parameters of the page kept for its restore, as "key=value&key=value". */
	public String getParamsHashMap() {
		return paramsHashMap.getParamString();
	}

	public void addParamsHashMap(String paramString) {
		paramsHashMap.putParams(paramString);
	}

	public void removeParamsHashMap(String key) {
		paramsHashMap.remove(key);
	}

	public void checkPermissionsFromInterface(String[] permissions, int requestCode, IRequestPermissionsListener listener) {
		mRequestPermissionsListener = listener;
		PermissionUtil.checkPermissions(this, permissions, requestCode, listener);
	}

	/** The result comes back to the named plugin class (PluginManager.pluginActivityResult). */
	public void startActivityForResultFromPlugin(String pluginClassName, Intent intent, int requestCode) {
		// The target is recorded before the start because the result comes back later through
		// onActivityResult.
		PluginManager.getInstance().setTargetPlugin(pluginClassName);
		startActivityForResult(intent, requestCode);
	}

	/** The result comes back to this plugin object (PluginManager.pluginActivityResult). */
	public void startActivityForResultFromPluginInterface(PluginInterface pluginInterface, Intent intent, int requestCode) {
		// Same as above, but the result goes to this object, not to a class looked up by name.
		PluginManager.getInstance().setClass(pluginInterface);
		startActivityForResult(intent, requestCode);
	}
}
