/*
 * Handles a WebView's browser-side callbacks for a MainActivity. JavaScript alert and confirm
 * calls become native AlertDialogs whose buttons settle the page's JsResult. Two fixed prompt
 * messages are answered with local file paths instead of showing a prompt. HTML5 fullscreen
 * content is shown in a black overlay added to the activity's decor view. The customView,
 * fullscreenContainer and customViewCallback fields are set together by onShowCustomView and
 * cleared together by onHideCustomView, so only one custom view is shown at a time.
 */
package m.client.android.library.core.managers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.LinkedList;
import java.util.List;

import m.client.android.library.core.bridge.InterfaceJavascript;
import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.utils.PathUtils;
import m.client.android.library.core.utils.Utils;
import m.client.android.library.core.view.MainActivity;

public class CallBackWebView extends WebChromeClient
{
	public CallBackWebView chromeClient		= null;
	public WNCallBackClient callbackClient		= null;
	public InterfaceJavascript interfaceJavascript		= null;

	public final MainActivity callerObject;

	/**
	 * Every dialog opened by onJsAlert is appended here, and every dialog from onJsConfirm goes to
	 * confirmDialogs; nothing in this class removes them.
	 */
	public LinkedList<AlertDialog> alertDialogs	= new LinkedList<AlertDialog>();
	public LinkedList<AlertDialog> confirmDialogs	= new LinkedList<AlertDialog>();

	public FullscreenContainer fullscreenContainer;
	public View customView;
	
	/**
	 * Orientation the activity had requested before fullscreen started; onHideCustomView restores
	 * it.
	 */
	public int savedOrientation;

	public WebChromeClient.CustomViewCallback customViewCallback;
	
	public CallBackWebView(MainActivity callerObject, InterfaceJavascript interfaceJS)
	{
		super();

		this.callerObject	= callerObject;
		interfaceJavascript		= interfaceJS;
	}
	
	public InterfaceJavascript getInterfaceJS()
	{
		return interfaceJavascript;
	}

	/**
	 * Returning true marks the message as handled, which suppresses the default console logging
	 * unless the library's m_strUseLog setting is "Y" in any letter case.
	 */
	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage)
	{
		// 기동시 로그 출력 설정
		if (!CommonLibHandler.getInstance().m_strUseLog.equalsIgnoreCase("Y")) {
			return true;
		}
		return super.onConsoleMessage(consoleMessage);
	}
	
	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
	{
		super.onGeolocationPermissionsShowPrompt(origin, callback);
	
		// Grants location access to the requesting origin at once, without asking the user; the
		// false third argument means the grant is not retained for later requests.
		callback.invoke(origin, true, false);
	}
	
	@Override
	public void onHideCustomView()
	{
		// Nothing to hide when no custom view is showing, which also keeps customViewCallback from
		// being used before onShowCustomView has set it.
		if (customView == null) {
			return;
		}

		// Remove the custom view from its container.
		FrameLayout decor = (FrameLayout) callerObject.getWindow().getDecorView();
		decor.removeView(fullscreenContainer);
		fullscreenContainer = null;
		customView = null;
		// Tells the WebView the fullscreen view is gone so it can return to normal page rendering.
		customViewCallback.onCustomViewHidden();
		
		callerObject.setRequestedOrientation(savedOrientation);
	}
	
	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
	{
		try {
			// The themed dialog cannot be dismissed with back or an outside touch, so OK is the
			// only way out. OK calls result.confirm, letting the page's alert() call return.
			// Returning true tells the WebView not to show its own dialog.
			AlertDialog dlg = new AlertDialog.Builder(Utils.getTheme(callerObject))
				.setTitle(CommonLibUtil.getResourceString(callerObject, "mp_notice"))
				.setMessage(message)
				.setPositiveButton(CommonLibUtil.getResourceString(callerObject, "mp_ok"), new AlertDialog.OnClickListener()
					{
						/* (non-Javadoc)
						 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
						 */
						public void onClick(DialogInterface dialog, int which)
						{
							result.confirm();
						}
					})
				.setCancelable(false)
				.show();

			alertDialogs.add(dlg);
		}
		catch (Exception e)
		{
			PLog.printTrace(e);
		}
		
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
	{
		try {
			// The OK string is used as the title. Yes confirms, so confirm() returns true in
			// JavaScript, and No cancels, so it returns false.
			AlertDialog dlg = new AlertDialog.Builder(Utils.getTheme(callerObject))
				.setTitle(CommonLibUtil.getResourceString(callerObject, "mp_ok"))
				.setMessage(message)
				.setPositiveButton(CommonLibUtil.getResourceString(callerObject, "mp_yes"), new AlertDialog.OnClickListener()
					{
						/* (non-Javadoc)
						 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
						 */
						public void onClick(DialogInterface dialog, int which)
						{
							result.confirm();
						}
					})
				.setNegativeButton(CommonLibUtil.getResourceString(callerObject, "mp_no"), new AlertDialog.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							result.cancel();
						}
					})
				.setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						@Override
						public void onCancel(DialogInterface dialog)
						{
							// Covers a programmatic cancel of the dialog, so the JsResult is
							// settled on that path too, since back-press and outside touches are
							// disabled by setCancelable(false).
							result.cancel();
						}
					})
				.setCancelable(false)
				.show();

			confirmDialogs.add(dlg);
		}
		catch (Exception e)
		{
			PLog.printTrace(e);
		}

		return true;
	}
	
	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
	{
		// A prompt whose trimmed message equals this marker asks for the local-server path of
		// wni/wnInterface.js under the library root directory. That path is returned as the
		// prompt's answer, and no prompt is shown.
		if (message.trim().equals("66QO7ZS87JA07IQK")) {
			PLog.i("", "--> mp[file://" + CommonLibHandler.getInstance().g_strRootDir + "wni/wnInterface.js");
			String filePath = PathUtils.getLocalWebServerPath(CommonLibHandler.getInstance().g_strRootDir + "wni/wnInterface.js");
			result.confirm(filePath);
			
			return true;
		}
		else if (message.trim().equals("3SE8F8WO3J49RJS9")) {
			String filePath = interfaceJavascript.wnGetLocaleFilePath();
			// In power-save mode each path is decrypted at most once. loadUrls records handled
			// paths, and a path is added only when decryptHtmlFromFilePath reports success, so a
			// failed decryption is tried again on the next request. Locking the list makes the
			// contains check and the add one step.
			if (CommonLibHandler.getInstance().isPowerSaveMode()) {
				List loadUrls = CommonLibHandler.getInstance().getLoadUrls();
				synchronized( loadUrls )
				{
					if (!loadUrls.contains(filePath) && CommonLibHandler.getInstance().decryptHtmlFromFilePath(filePath)) {
						loadUrls.add(filePath);
					}
				}
			}
			result.confirm(filePath);

			return true;
		}
		
		// Any other message falls through to the default prompt handling.
		return super.onJsPrompt(view, url, message, defaultValue, result);
	}
	
	/* (non-Javadoc)
	 * @see android.webkit.WebChromeClient#onProgressChanged(android.webkit.WebView, int)
	 */
	@Override
	public void onProgressChanged(WebView view, int newProgress)
	{
		super.onProgressChanged(view, newProgress);
	}
	
	/* (non-Javadoc)
	 * @see android.webkit.WebChromeClient#onShowCustomView(android.view.View, android.webkit.WebChromeClient.CustomViewCallback)
	 */
	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// if a view already exists then immediately terminate the new one
		if (customView != null) {
			// A second request while one view is showing is refused by reporting the new view
			// hidden straight away.
			callback.onCustomViewHidden();
			return;
		}
		
		// Saved so onHideCustomView can restore it.
		savedOrientation = callerObject.getRequestedOrientation();

		// Add the custom view to its container.
		FrameLayout decor = (FrameLayout) callerObject.getWindow().getDecorView();
		fullscreenContainer = new FullscreenContainer(callerObject);
		// Index -1 appends at the end of the child list. FrameLayout's default layout params match
		// the parent, so the container fills the decor view and its black background covers the
		// page.
		fullscreenContainer.addView(view, -1);
						
		decor.addView(fullscreenContainer, -1);
		customView = view;

		customViewCallback = callback;
		
		callerObject.setRequestedOrientation(savedOrientation);
	}
	
	/**
	 * Black full-window holder for the custom view; it consumes every touch that reaches it, so
	 * input does not pass through to the page beneath.
	 */
	public class FullscreenContainer extends FrameLayout {

		public FullscreenContainer(Context context) {
			super(context);
			setBackgroundColor(context.getResources().getColor(
					android.R.color.black));
		}

		@Override
		public boolean onTouchEvent(MotionEvent evt) {
			return true;
		}

	}
}
