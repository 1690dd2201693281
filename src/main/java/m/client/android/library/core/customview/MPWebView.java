/*
 * WebView subclass that holds metadata for one screen: name, base directory, animation and
 * orientation codes, a Parameters set and an interface manager. It also adjusts how pages load and
 * render. loadUrl can drop javascript: URLs while an editable field is the hit-test target. After
 * each load it sets a transparent background and picks a layer type. setRequestedFrameRate drops
 * repeated identical frame-rate requests on newer API levels. The parameter accessors, apart from
 * initParameters, use the parameters field directly, so initParameters must run before them.
 */
package m.client.android.library.core.customview;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.managers.WNInterfaceManager;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;

public class MPWebView extends WebView {

	/**
	 * This field is static, so enabling it through setRequestedFrameRate(boolean) on any one view
	 * turns on forwarding for every MPWebView.
	 */
	public static boolean frameRateEnabled = false;
	public static final long FRAME_RATE_INTERVAL = 300L;
	/**
	 * Stays null until the first request is forwarded. Together with lastFrameRateTime it is the
	 * memory used to spot a repeated request.
	 */
	public Float lastFrameRate = null;
	public long lastFrameRateTime = 0L;

	public Context context;
	
	public String name = "";
	public String filePath = "";
	public int animationType = 1; 
	public int orientationType = 0;
	public Parameters parameters = null;
	
	public WNInterfaceManager wnInterfaceManager = null;
	public boolean hwAccelerateFlag = false;
	
	public MPWebView(Context context) {
		super(context);
		this.context = context;
	}

	public MPWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public MPWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Takes the first entry of getRunningTasks(1), which is the most recent task, and returns the
	 * package name of its top activity.
	 */
	public final String getTopActivityPackageName(Context context) {
		String topActivityClassName = null;
		ActivityManager activityManager = (ActivityManager)(context.getSystemService(android.content.Context.ACTIVITY_SERVICE));
		ComponentName activityComponentName = activityManager.getRunningTasks(1).get(0).topActivity;
		topActivityClassName = activityComponentName.getPackageName();	
		return topActivityClassName;
	}
	
	public int getAnimationType() {
		return animationType;
	}
	
	public int getOrientationType() {
		return orientationType;
	}
	
	public void setAnimationType(String type) {
		animationType = CommonLibUtil.getAnimationType(type);
	}
	
	public void setOrientationType(String type) {
		setOrientationType(CommonLibUtil.getOrientation(type));
	}
	
	public void setOrientationType(int type) {
		orientationType = type;
	}
	
	public void setAnimationType(int type) {
		animationType = type;
	}
	
	public Parameters getParameter() {
		return this.parameters;
	}

	/**
	 * Returns "" when the key is absent or its value is null, so callers never get null from this
	 * method.
	 */
	public String getParameter(String key) {
		String value = (String) parameters.getParam(key);
		return value == null ? "" : value;
	}

	public String getFilePath() {
		return filePath;
	}
	
	public String getName() {
		return name;
	}

	public WNInterfaceManager getWNInterfaceManager() {
		return wnInterfaceManager;
	}
	
	/**
	 * The first call builds the Parameters object from the string. Later calls merge new entries
	 * into the existing set instead of replacing it.
	 */
	public void initParameters(String param) {
		if (parameters == null) {
			parameters = new Parameters(param);
		} else {
			parameters.putParams(param);
		}
	}
	
	public String listAllParameters() {
		String allParam = parameters.listAllParameters();
		if (allParam == null)
			return "";
		
		return allParam;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void loadUrl(String url) {
		HitTestResult result = null;
		// getHitTestResult can throw NullPointerException. That case is treated as having no
		// hit-test result, so the URL still loads.
		try {
			result = this.getHitTestResult();
		} catch (NullPointerException e){
			result = null;
		}  
			try {
				// A javascript: URL is skipped only when the keep-keyboard setting is on and the
				// hit-test target is an editable text field. Every other URL goes to
				// WebView.loadUrl, and any exception from that call is printed and swallowed.
				if(CommonLibHandler.getInstance().getIsKeepKeyboardEditText() && url.startsWith("javascript:") && result!=null && result.getType() == HitTestResult.EDIT_TEXT_TYPE) {
					//미처리
				} else {
					super.loadUrl(url);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		// The background is reset to fully transparent on every load, not only the first.
		this.setBackgroundColor(0x00000000);

		// The per-view flag forces a hardware layer. Otherwise the global setting decides:
		// "hardware" or "software" picks that layer type, and any other value leaves the current
		// layer type unchanged.
		if (hwAccelerateFlag) {
			this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			if (this.isHardwareAccelerated()) {
				PLog.d("MPWebView", "on Hardware Accelerate");
			}
		}else {
			if(CommonLibHandler.getInstance().getHardWareAccelerated().equals("hardware")) {
				this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			}else if (CommonLibHandler.getInstance().getHardWareAccelerated().equals("software")) {
				this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}
	}

	public void putParameter(String key, String value) {
		parameters.putParam(key, value);
	}

	public void putParameters(String param) {
		parameters.putParams(param);
	}

	public void removeAllParameter() {
		parameters.removeAll();
	}

	public void removeParameter(String key) {
		parameters.remove(key);
	}

	public void setFilePath(String filePath) {
		String splited[] = filePath.split("/");
		// Cuts the path at the first occurrence of its last segment. For example, "a/b/index.html"
		// has last segment "index.html" at index 4, giving "a/b/". For "a/b/", split drops the
		// trailing empty segment, so the last segment is "b" and the result is "a/".
		filePath = filePath.substring(0, filePath.indexOf(splited[splited.length-1]));
		this.filePath = filePath;
	}

	public void setHwAccelerateFlag(boolean flag) {
		hwAccelerateFlag = flag;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Does the same as putParameter.
	 */
	public void setParameter(String key, String value) {
		parameters.putParam(key, value);		
	}

	public void setWNInterfaceManager(WNInterfaceManager wnWebViewClient) {
		this.wnInterfaceManager = wnWebViewClient;
		
	}
	public void setRequestedFrameRate(boolean enabled) {
		frameRateEnabled = enabled;
	}

	@Override
	public void setRequestedFrameRate(float fps) {
		// The enable flag and the throttle apply only from VANILLA_ICE_CREAM onward. On those
		// versions, requests are dropped while frameRateEnabled is false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			if (!frameRateEnabled) {
				return;
			}

			long now = SystemClock.uptimeMillis();
			// Only a request with the same rate within 300 ms is dropped. For example, 60 at
			// t=1000 is forwarded, 60 at t=1200 is dropped, and 60 at t=1300 is forwarded because
			// 300 is not less than 300. A rate of 30 at t=1210 is forwarded because the value
			// differs.
			if (lastFrameRate != null &&
					Float.compare(lastFrameRate, fps) == 0 &&
					(now - lastFrameRateTime) < FRAME_RATE_INTERVAL) {
				return;
			}

			lastFrameRate = fps;
			lastFrameRateTime = now;
		}

		super.setRequestedFrameRate(fps);
	}
}
