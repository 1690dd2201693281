/*
 * Exposes native Android features to pages in a WebView through methods marked
 * @JavascriptInterface, each taking strings from script and returning a string, a boolean or
 * nothing. Navigation methods resolve a page-relative URL against the current MPWebView's file
 * path, then either pass a Parameters bundle to the shared controller to start another activity,
 * or rearrange MPWebView children inside MainActivity's sub ViewFlipper. Storage, parameter and
 * variable calls delegate to CommonLibHandler, CommonLibUtil and the WebView. Install, SMS, mail,
 * dial, map and external-app requests become Intents started from the calling activity. Bridge
 * calls arrive off the UI thread, so view work is posted with runOnUiThread and reaches the page
 * later through javascript: URLs. The APK download path shares downloadManager, downloadId and
 * downloadFileName between wn2AppsInstall, downloadReceiver and updateDownloadStatus.
 */
package m.client.android.library.core.bridge;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;

import m.client.android.library.core.common.CommonLibFunctions;
import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.LibDefinitions;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.control.AbstractInterface;
import m.client.android.library.core.customview.MPWebView;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.managers.AsyncResourceCopyManager;
import m.client.android.library.core.managers.WNInterfaceManager;
import m.client.android.library.core.managers.download.DownloadManager;
import m.client.android.library.core.utils.AESUtilSub;
import m.client.android.library.core.utils.AppManifestManager;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.DeviceUtils;
import m.client.android.library.core.utils.FileUtil;
import m.client.android.library.core.utils.IOUtils;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.utils.PathUtils;
import m.client.android.library.core.utils.Utils;
import m.client.android.library.core.view.AbstractActivity;
import m.client.android.library.core.view.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is bound to one activity and one WebView by the AbstractInterface constructor;
 * callerObject, webView and commHandle are not declared here and come from that superclass. Many
 * methods cast callerObject to MainActivity, so those methods need that activity type.
 */
public class InterfaceJavascript extends AbstractInterface {

    //android download
    public boolean isDownloading = false; // application download 진행 flag
    public HttpURLConnection downloadConnection = null; // 다운받기 위한 객체
    /**
     * Holds the id returned by enqueue in wn2AppsInstall; downloadReceiver and
     * updateDownloadStatus both filter by it, so starting a second download replaces the id and
     * only the newest download is followed.
     */
    public long downloadId = 0; //DownloadManager Command 의 ID 값.
    /**
     * Replaced by the base name of a non-blank extra argument in wn2AppsInstall; the field keeps
     * the last name set, so a later call without a name reuses that name rather than this initial
     * one.
     */
    public String downloadFileName = "installApp.apk"; // default 로 생성할 apk 이름.

    // application download 완료시 callback 받기 위한 객체.
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        // Handles the download-complete broadcast registered in wn2AppsInstall. It first runs
        // updateDownloadStatus, then queries the same id again and, on success, builds an
        // ACTION_VIEW intent for the APK in the external files directory and starts it on the UI
        // thread.
        @Override
        public void onReceive(Context context, Intent intent) {

            // Runs before the success check so paused, failed and other states still get their
            // toast or dialog; on success it also clears progress and unregisters this receiver,
            // which ends handling of later broadcasts.
            updateDownloadStatus();
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor c = downloadManager.query(query);
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    // Download progress clear
                    progressClearDirect();

                    // install application
                    try {
                        // The return value is not kept; this call matters for the
                        // FileNotFoundException that the catch below turns into a 'FAIL' callback
                        // instead of launching the installer.
                        downloadManager.openDownloadedFile(downloadId);
                        Intent downloadedApplicationInstallationIntent = new Intent(Intent.ACTION_VIEW);
                        downloadedApplicationInstallationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Rebuilt from the same directory and downloadFileName that wn2AppsInstall
                        // used as the destination, so the two places must change together.
                        File downloadFile = new File(CommonLibHandler.getInstance().getExternalFilesDir(), downloadFileName);
                        Logger.e(downloadFile.getAbsolutePath());
                        // The APK MIME type routes the intent to the system package installer;
                        // FileUtil.getUri turns the path into a URI, and the following flag grants
                        // the installer read access to it.
                        downloadedApplicationInstallationIntent.setDataAndType(FileUtil.getUri(callerObject.getApplicationContext(), downloadFile.getAbsolutePath()), "application/vnd.android.package-archive");
                        downloadedApplicationInstallationIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        // The installer is started with request code 0, the same code the JSON
                        // form of wn2AppsInstall uses, and onActivityResult does nothing with it.
                        callerObject.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callerObject.startActivityForResult(downloadedApplicationInstallationIntent, 0);
                            }
                        });
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // Reports failure through the page's global CBAppDownload function; the
                        // page must define that function for the result to be seen.
                        webView.loadUrl("javascript:CBAppDownload('FAIL')");
                    }
                }
            }
        }
    };

    /**
     * Created anew by each two-argument wn2AppsInstall call; updateDownloadStatus and
     * downloadReceiver dereference it, so both require that a download was started first.
     */
    public DownloadManager downloadManager;

    /**
     * Stores the activity and WebView through AbstractInterface; every bridge method reads them
     * back as callerObject and webView.
     */
    public InterfaceJavascript(AbstractActivity callerObject, WebView webView) {
        super(callerObject, webView);
    }

    /**
     * Static, so it is shared by all instances; each wn2InfoDevice call replaces it with a newly
     * built object and returns that object as text.
     */
    public static JSONObject deviceInfo;

    public AbstractActivity getCallerObject() {
        return callerObject;
    }

    /**
     * Left empty, so the request codes passed to startActivityForResult throughout this class
     * trigger no result handling here.
     */
    public void onActivityResult(int nActivityRequestCode, int nActivityResultCode, Intent data) {
    }

    /**
     * Logs page HTML sent from script under the HTML tag; a null argument returns before logging.
     */
    @JavascriptInterface
    public void showHTML(String html) {
        if (html == null)
            return;
        PLog.i("HTML", html);
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void checkYouTube(final String url) {
        callerObject.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (url.contains("youtube") || url.contains("video")) {
                    ((MainActivity) callerObject).getWebView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            }
        });
    }

    /**
     * Writes a flag on the CommonLibHandler singleton, so the choice applies to every page that
     * reads the handler, not only this WebView.
     */
    @JavascriptInterface
    public void wnUsingHttpCookie(boolean boolUseHttpCookie) {
        CommonLibHandler.getInstance().g_bUsingHttpCookie = boolUseHttpCookie;
    }

    /**
     * Only the exact string 'Y' turns on the APK signing check passed to Check_RT; any other value
     * turns it off, and a null extra throws on equals. The result is whatever Check_RT returns.
     */
    @JavascriptInterface
    public boolean wnRootingCheck(String extra) {
        boolean root = true;
        boolean isCollectApkSigning = false;

        if (extra.equals("Y")) {
            isCollectApkSigning = true;
        }

        root = CommonLibUtil.Check_RT(callerObject, isCollectApkSigning);

        return root;
    }

    /**
     * Delegates ending the program to CommonLibUtil with the calling activity.
     */
    @JavascriptInterface
    public void wnExitProgram() {
        CommonLibUtil.exitProgram(callerObject);
    }

    /**
     * Uses the no-key overload of AESUtilSub; any exception from it is turned into an empty
     * string, so script gets no error detail.
     */
    @JavascriptInterface
    public String wnEncryptString(String plainText) {
        AESUtilSub aesUtil = new AESUtilSub();
        try {
            return aesUtil.encrypt(plainText);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Mirror of the one-argument encryption call: the no-key overload of AESUtilSub decrypts, and
     * any exception becomes an empty string.
     */
    @JavascriptInterface
    public String wnDecryptString(String encryptedText) {
        AESUtilSub aesUtil = new AESUtilSub();
        try {
            return aesUtil.decrypt(encryptedText);
        } catch (Exception e) {
            return "";
        }
    }

    // 나머지 두 인자는 사용하지 않는다.
    @JavascriptInterface
    public String wnEncryptString(String plainText, String key, String iv) {
        // Because key and iv are never passed on, this overload returns the same result as the
        // one-argument wnEncryptString; wn2EncryptString is the form that hands them to
        // AESUtilSub.
        AESUtilSub aesUtil = new AESUtilSub();
        try {
            return aesUtil.encrypt(plainText);
        } catch (Exception e) {
            return "";
        }
    }

    // 나머지 두 인자는 사용하지 않는다.
    @JavascriptInterface
    public String wnDecryptString(String encryptedText, String key, String iv) {
        // Gives the same result as the one-argument wnDecryptString for the same input.
        AESUtilSub aesUtil = new AESUtilSub();
        try {
            return aesUtil.decrypt(encryptedText);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Passes the caller's key and iv to AESUtilSub, which decides their required format; any
     * failure, such as a bad key, comes back as an empty string.
     */
    @JavascriptInterface
    public String wn2EncryptString(String plainText, String key, String iv) {
        AESUtilSub aesUtil = new AESUtilSub();
        try {
            return aesUtil.encrypt(plainText, key, iv);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Decrypts with the caller's key and iv through AESUtilSub; every exception collapses into an
     * empty string.
     */
    @JavascriptInterface
    public String wn2DecryptString(String encryptedText, String key, String iv) {
        AESUtilSub aesUtil = new AESUtilSub();
        try {
            return aesUtil.decrypt(encryptedText, key, iv);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Opens a page in a new activity. url, param, actionType, animation, orientation and
     * removeQuery are read from the JSON argument, each defaulting to an empty string, and the
     * controller is asked to move with the resolved target. synchronized serializes it with the
     * other synchronized navigation methods of the same instance.
     */
    @JavascriptInterface
    public synchronized String wn2PageHtml(String json) {
        JSONObject outputObject = new JSONObject();

        try {
            // SUCCESS is written first and replaced only in the outer catch, so an exception
            // swallowed by the inner try still reports SUCCESS, and a JSON parse error or a throw
            // from actionMoveActivity reports FAIL with the exception message.
            outputObject.put("status", "SUCCESS");

            JSONObject jsonParamObject = new JSONObject(json);

            String url = jsonParamObject.has("url") ? jsonParamObject.getString("url") : "";
            String tabInPage = jsonParamObject.has("param") ? jsonParamObject.getString("param") : "";
            String actionType = jsonParamObject.has("actionType") ? jsonParamObject.getString("actionType") : "";
            String animation = jsonParamObject.has("animation") ? jsonParamObject.getString("animation") : "";
            String orientation = jsonParamObject.has("orientation") ? jsonParamObject.getString("orientation") : "";
            String removeQuery = jsonParamObject.has("removeQuery") ? jsonParamObject.getString("removeQuery") : "";

            // Sets the shared commHandle flag before the controller call, in the same order as the
            // other methods that move to another activity.
            commHandle.willMoveOtherActivity = true;

            StringBuffer targetPath = new StringBuffer();
            MainActivity mainActivity = (MainActivity)callerObject;
            // Relative URLs resolve against the file path of the MPWebView currently shown, so the
            // same url string can lead to different targets from different pages.
            targetPath.append(PathUtils.getFullPath(mainActivity.getCurrentMPWebView().getFilePath(), url));
            int iActionType = CommonLibUtil.getActionType(actionType);

            Parameters params = null;

            try {
                PLog.i("NAVITE_INTERFACE", "////////////////////////////////////////////////////////////////////////////////");
                PLog.i("NAVITE_INTERFACE", "// Moving activity just now to here[" + targetPath.toString() + "], Action type[" + actionType + "], Parameter[" + tabInPage + "]");
                PLog.i("NAVITE_INTERFACE", "////////////////////////////////////////////////////////////////////////////////");
                // While the first-execution flag is set, the HTML directory prefix in the target
                // is swapped for the assets directory prefix. If the replace throws, for example
                // because a directory string is null, the target stays unchanged.
                if (CommonLibHandler.getInstance().g_bFirstExecuting) {
                    try {
                        targetPath = new StringBuffer(targetPath.toString().replace(CommonLibHandler.getInstance().g_strHTMLDirForWeb, CommonLibHandler.getInstance().g_strPixAssetsDirForWeb));
                    } catch (Exception e) {
                    }
                }

                params = new Parameters();
                // PARAMETERS keeps the param string exactly as received;
                // wnRequestMoveToWebOnActivity URL-decodes it before storing.
                params.putParam("PARAMETERS", tabInPage);
                params.putParam("TARGET_URL", targetPath.toString());
                params.putParam("ORIENT_TYPE", orientation);
                // REMOVE_QUERY is set only by this method; the positional move methods do not
                // provide it.
                params.putParam("REMOVE_QUERY", removeQuery);
            } catch (Exception e) {
                PLog.printTrace(e);
            }

            // params is null here if creating it threw, and the controller then receives null.
            CommonLibHandler.getInstance().getController().actionMoveActivity(61442, iActionType, callerObject, animation, params);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                outputObject.put("status", "FAIL");
                outputObject.put("error", e.getMessage());
            } catch (JSONException jsonExcep) {
                jsonExcep.printStackTrace();
            }
        }

        return outputObject.toString();
    }

    /**
     * Loads another page in this same WebView instead of a new activity. The url is resolved
     * against the current page and converted to a local web server path, and isReplacing defaults
     * to 'N'. The load runs later on the UI thread, so the SUCCESS returned only means the JSON
     * parsed and the path resolved.
     */
    @JavascriptInterface
    public synchronized String wn2PageReplace(String json) {
        JSONObject jsonOutput = new JSONObject();

        try {
            jsonOutput.put("status", "SUCCESS");

            JSONObject jsonParamObject = new JSONObject(json);

            String url = jsonParamObject.has("url") ? jsonParamObject.getString("url") : "";
            // Only the exact value 'Y' selects the plain navigation branch in the generated
            // script; a missing key, 'N' or any other value selects replace.
            final String isReplacing = jsonParamObject.has("isReplacing") ? jsonParamObject.getString("isReplacing") : "N";

            // Resolution happens on the calling thread before anything is posted, so a resolution
            // error is caught below and reported as FAIL.
            final String targetUrl = PathUtils.getLocalWebServerPath(PathUtils.getFullPath(((MainActivity)callerObject).getCurrentMPWebView().getFilePath(), url));

            Logger.print("url : " + url + ", isReplacing : " + isReplacing + ", targetUrl : " + targetUrl);
            final String oriUrl = url;
            callerObject.runOnUiThread(new Runnable() {

                public void run() {
                    String strPath = targetUrl;
                    // Splits the target at its first '?': 'a/b.html?x=1&y=2' gives path 'a/b.html'
                    // and params 'x=1&y=2'; a trailing '?' leaves params empty, and no '?' keeps
                    // the whole string as the path.
                    int idx = targetUrl.indexOf("?");
                    String strParams = "";
                    if (idx > -1) {
                        strPath = targetUrl.substring(0, idx);
                        if (targetUrl.length() > idx + 1) {
                            strParams = targetUrl.substring(idx + 1, targetUrl.length());
                        }
                    }

                    // Records on commHandle that the next load is a replace; wnRequestMoveToWeb
                    // sets the same value, while the tab methods set the tab value.
                    commHandle.g_nPageLoadStatus = LibDefinitions.constants.PAGE_LOAD_STAUTS_REPLACE;
                    // The choice is made in page script: 'Y' assigns location.href to the
                    // unresolved url the page sent, which adds a browser history entry; otherwise
                    // location.replace loads the resolved path without its query, which does not
                    // add one.
                    StringBuffer bufReplaceJS = new StringBuffer().append("javascript:if ('" + isReplacing + "' == 'Y'){").append("\tdocument.location.href = '" + oriUrl + "';}else{").append("\tdocument.location.replace('" + strPath + "'); }");
                    // Old parameters are cleared before the new query string is stored, so values
                    // from the previous page do not carry over into the replaced one.
                    webView.removeAllParameter();
                    webView.putParameters(strParams);
                    webView.loadUrl(bufReplaceJS.toString());

                    // The navigation history is updated only in the replace branch: the previous
                    // page is recorded from the sub ViewFlipper before anything else changes
                    // there.
                    if (isReplacing != null && !isReplacing.equals("Y")) {
                        ViewFlipper viewFlipper = ((MainActivity)callerObject).getSubViewFlipper();

                        ActivityHistoryManager.getInstance().setPrevPage(viewFlipper);

                        int childSize = viewFlipper.getChildCount();

                        // True only when the flipper holds exactly two children; in that case the
                        // history entry's screen name is renamed to the new path.
                        if (childSize - 1 == 1) {
                            ActivityHistoryManager.getInstance().renameScreenName(callerObject, strPath);
                            PLog.i("NAVITE_INTERFACE", "wn2PageReplace");
                            ActivityHistoryManager.getInstance().printStack();
                        }

                        // The WebView's name becomes the path without query; the tab methods and
                        // wnTabRemovePage locate views by comparing these names.
                        webView.setName(strPath);

                    }
                }
            });

		} catch (Exception e) {
            e.printStackTrace();
            try {
                jsonOutput.put("status", "FAIL");
				jsonOutput.put("error", e.getMessage());
			} catch (JSONException e1) {
                e1.printStackTrace();
			}
		}
		
		return jsonOutput.toString();
	}

    /**
     * Same flow as wn2PageReplace with positional arguments, except that 'true' selects plain
     * navigation and both script branches load the resolved path without query. There is no try
     * block, so an exception while resolving the path leaves this method before anything is
     * posted.
     */
    @JavascriptInterface
    public synchronized void wnRequestMoveToWeb(String filePath, final String isReplacing) {
        final String targetUrl = PathUtils.getLocalWebServerPath(PathUtils.getFullPath(((MainActivity)callerObject).getCurrentMPWebView().getFilePath(), filePath));
        Logger.print("file : " + filePath + ", isReplacing : " + isReplacing + ", targetUrl : " + targetUrl);
        callerObject.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String strPath = targetUrl;
                int idx = targetUrl.indexOf("?");
                String strParams = "";
                if (idx > -1) {
                    strPath = targetUrl.substring(0, idx);
                    if (targetUrl.length() > idx + 1) {
                        strParams = targetUrl.substring(idx + 1, targetUrl.length());
                    }
                }

                commHandle.g_nPageLoadStatus = LibDefinitions.constants.PAGE_LOAD_STAUTS_REPLACE;
                StringBuffer bufReplaceJS = new StringBuffer().append("javascript:if ('" + isReplacing + "' == 'true'){").append("\tdocument.location.href = '").append(strPath).append("';}else{").append("\tdocument.location.replace('" + strPath + "'); }");
                webView.removeAllParameter();
                webView.putParameters(strParams);
                webView.loadUrl(bufReplaceJS.toString());

                // As in wn2PageReplace, history and the WebView name are updated only when the
                // replace branch is taken, and the rename needs exactly two flipper children.
                if (isReplacing != null && !isReplacing.equals("true")) {
                    ViewFlipper viewFlipper = ((MainActivity)callerObject).getSubViewFlipper();

                    ActivityHistoryManager.getInstance().setPrevPage(viewFlipper);

                    if (viewFlipper.getChildCount() - 1 == 1) {
                        ActivityHistoryManager.getInstance().renameScreenName(callerObject, strPath);
                        PLog.i("NaviStack Info", "wnRequestMoveToWeb");
                        ActivityHistoryManager.getInstance().printStack();
                    }

                    webView.setName(strPath);
                }
            }
        });
    }

    /**
     * Positional counterpart of wn2PageHtml that builds the same Parameters, except that param is
     * URL-decoded and no REMOVE_QUERY or first-execution path rewrite is applied.
     */
    @JavascriptInterface
    public synchronized void wnRequestMoveToWebOnActivity(String url, String param, String actionType, String animation, String orientation) {
        commHandle.willMoveOtherActivity = true;

        StringBuffer targetPath = new StringBuffer();
        targetPath.append(PathUtils.getFullPath(((MainActivity)callerObject).getCurrentMPWebView().getFilePath(), url));
        int iActionType = CommonLibUtil.getActionType(actionType);

        Parameters params = null;

        try {
            PLog.i("NAVITE_INTERFACE", "////////////////////////////////////////////////////////////////////////////////");
            PLog.i("NAVITE_INTERFACE", "// Moving activity just now to here[" + targetPath.toString() + "], Action type[" + actionType + "], Parameter[" + param + "]");
            PLog.i("NAVITE_INTERFACE", "////////////////////////////////////////////////////////////////////////////////");

            params = new Parameters();
            // URLDecoder turns '+' into a space and %XX escapes into characters, so 'a%3D1+2'
            // becomes 'a=1 2'. A malformed escape throws; the catch logs it, and params is passed
            // on non-null but without these entries.
            params.putParam("PARAMETERS", URLDecoder.decode(param));
            params.putParam("TARGET_URL", targetPath.toString());
            params.putParam("ORIENT_TYPE", orientation);
        } catch (Exception e) {
            PLog.printTrace(e);
        }

        // No outer try protects this call, so a controller exception propagates to the caller
        // instead of becoming a status.
        CommonLibHandler.getInstance().getController().actionMoveActivity(61442, iActionType, callerObject, animation, params);
    }
	
	/**
	 * Returns FAIL for a null flag, SUCCESS with mode and path for 'DOC' (the handler's root
	 * directory) or 'APP' (the fixed asset URL), and ERROR for any other value. JSON exceptions
	 * are ignored, so the status set before the failure is returned.
	 */
	@JavascriptInterface
	public String wnGetResourcePath(String flag) {
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("status", "FAIL");
			
			// The FAIL written above stays only when flag is null; every non-null value overwrites
			// status with SUCCESS or ERROR.
			if (flag != null) {
				if (flag.equals("DOC")) {
					jsonObject.put("status", "SUCCESS");
					jsonObject.put("mode", "DOC");
					jsonObject.put("path", CommonLibHandler.getInstance().g_strRootDir);
				} else if (flag.equals("APP")) {
					jsonObject.put("status", "SUCCESS");
					jsonObject.put("mode", "APP");
					jsonObject.put("path", "file:///android_asset");
					
				} else {
					jsonObject.put("status", "ERROR");
				}
			}
		} catch (Exception e) {
		}
		
		return jsonObject.toString();
	}
	
	@JavascriptInterface
	public String wnGetEncryptedFileString(String fileFullPath) {
        PLog.i("PATH_LOG", "wnGetEncryptedFileString => " + fileFullPath);

        // A leading '/' anchors the path at the HTML directory with that first '/' removed:
        // '/js/a.js' becomes the HTML directory followed by 'js/a.js'. Any other value is appended
        // to the current page's file path.
        String fullPath = (fileFullPath.startsWith("/")) ? CommonLibHandler.getInstance().g_strHTMLDirForWeb + fileFullPath.replaceFirst("/", "") : ((MainActivity)callerObject).getCurrentMPWebView().getFilePath() + fileFullPath;

		byte[] fileData = null;

		if (CommonLibHandler.getInstance().g_bDevelopMode) {
			fileData = IOUtils.getBytesFromAsset(callerObject.getApplicationContext(), Utils.makePath(fullPath.replace("file:///android_asset/", "")));
		} else {
			String localPath = fullPath.replace("file://", "");
			if (!isInsideWebDir(localPath)) {
				return "";
			}
			fileData = IOUtils.getBytesFromFile(localPath);
		}
		
		if (fileData == null) {
			return "";
		} else {
			// Bytes are decoded with the platform default charset.
			return new String(fileData); 
		}
	}
	
	/**
	 * Loads script text with the same path rules as wnGetEncryptedFileString, plus two
	 * differences: the argument must contain '.js', and assets are read only in develop mode when
	 * external storage is not in use.
	 */
	@JavascriptInterface
	public String wnImportEncryptedJS(String fileFullPath) {
        PLog.i("PATH_LOG", "wnImportEncryptedJS => " + fileFullPath);

        // contains is used rather than an extension check, so a name such as 'a.json' also passes
        // this test.
        if (!fileFullPath.contains(".js")) {
			return "";
		}

        String fullPath = (fileFullPath.startsWith("/")) ?  CommonLibHandler.getInstance().g_strHTMLDirForWeb + fileFullPath.replaceFirst("/", "") : ((MainActivity)callerObject).getCurrentMPWebView().getFilePath() + fileFullPath;

		byte[] fileData = null;

		// With external storage in use, even develop mode reads from the file system and goes
		// through isInsideWebDir.
		if (CommonLibHandler.getInstance().g_bDevelopMode && !CommonLibHandler.getInstance().g_bUsingExtStorage) {
			String mpath = Utils.makePath(fullPath.replace("file:///android_asset/", ""));
		    PLog.i("PATH_LOG_Y", mpath);
			fileData = IOUtils.getBytesFromAsset(callerObject.getApplicationContext(), mpath);
		} else {
			String localPath = fullPath.replace("file://", "");
			if (!isInsideWebDir(localPath)) {
				return "";
			}
			fileData = IOUtils.getBytesFromFile(localPath);
		}
		
		if (fileData == null) {
			return "";
		} else {
			return new String(fileData); 
		}
	}
	
	/**
	 * Opens a page as a tab in MainActivity's sub ViewFlipper instead of a new activity. An
	 * existing MPWebView whose name equals the resolved target is moved to the end and shown;
	 * otherwise a new MPWebView is created, given parameters, user agent and a WNInterfaceManager,
	 * added and loaded. All view work runs on the UI thread after SUCCESS has been returned.
	 */
	@JavascriptInterface
	public String wn2PageTabHtml(String sJson) {
        JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("status", "SUCCESS");
			JSONObject jsonParamObject = new JSONObject(sJson);
			
			String url = jsonParamObject.has("url") ? jsonParamObject.getString("url") : "";
			String paramString = jsonParamObject.has("param") ? jsonParamObject.getString("param") : "";
			String animation = jsonParamObject.has("animation") ? jsonParamObject.getString("animation") : "";
			String orientation = jsonParamObject.has("orientation") ? jsonParamObject.getString("orientation") : "";

			final String oriUrl = url;
            final String param = paramString;
            final String oriAnimation = animation;
			final String oriOrientation = orientation;

            callerObject.runOnUiThread(new Runnable() {
				
				public void run() {
					MainActivity act = (MainActivity)callerObject;
					// Restarts the activity's elapsed-time counter, which wn2InfoEvent reports as
					// startTime.
					act.resetElapsedTime();
					
                    // Despite the variable name, param is used exactly as received here;
                    // wnTabMoveToHtmlPage is the form that URL-decodes.
                    String decodedParams = param;
                    String targetUrl = PathUtils.getFullPath(((MainActivity)callerObject).getCurrentMPWebView().getFilePath(), oriUrl);

					Logger.print("ori : " + oriUrl);
					Logger.print("dest : " + targetUrl);
					Logger.print("decodedParams : " + decodedParams);
					
					int childViewNum = 0;
					ViewFlipper viewFlipper = act.getSubViewFlipper();
                    // The previous page is recorded before any child is moved or added, so it
                    // reflects the view shown when the call was made.
                    ActivityHistoryManager.getInstance().setPrevPage(viewFlipper);

                    childViewNum = viewFlipper.getChildCount();
					
					// Each MPWebView visited before and including the match receives the new
					// parameters, animation and orientation; the loop stops at the first name
					// equal to the target.
					for(int i = 0; i < childViewNum; i++) {
						View view = viewFlipper.getChildAt(i);
						
						if(view instanceof MPWebView) {
							
		                    MPWebView pb = (MPWebView)view;
		                    pb.putParameters(decodedParams);
		                    
		                    String viewFileName = pb.getName();
		                    pb.setAnimationType(oriAnimation);
		                    pb.setOrientationType(oriOrientation);

		                    // The match is removed and added back so that it becomes the last
		                    // child; setTabPageAnimation then runs with 1, where the back methods
		                    // pass 2, and showNext advances the displayed child.
		                    if (viewFileName != null && viewFileName.equals(targetUrl)) {
		                        viewFlipper.removeView(view);
		                        viewFlipper.addView(pb);
		                        
		                        ((MainActivity)callerObject).setCurrentMPWebView(pb);
		                        CommonLibUtil.setTabPageAnimation((MainActivity)callerObject, viewFlipper, CommonLibUtil.getAnimationType(oriAnimation), pb, 1);
		                        viewFlipper.showNext();
		                        
		                        
		                        return;
		                    }
		                }
					} //for end
					
					MainActivity mainActivity = (MainActivity)callerObject;
					WebView parentWebView = mainActivity.getWebView();
					final MPWebView webView = new MPWebView(act);
					webView.setName(targetUrl.trim());
					webView.setAnimationType(oriAnimation);
					webView.setOrientationType(oriOrientation);

                    // The new view starts from the activity's shared parameter map and then
                    // receives this tab's param string, so keys removed with wnRemoveParameter are
                    // not inherited.
                    webView.initParameters(callerObject.getParamsHashMap());
                    Logger.print("callerObject.getParamsHashMap() : " + callerObject.getParamsHashMap());

					webView.putParameters(decodedParams);
					
					webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP));
                    AccessibilityManager accessibilityManager = (AccessibilityManager) callerObject.getSystemService(Context.ACCESSIBILITY_SERVICE);

                    // The two branches differ only in order: with accessibility enabled the
                    // WNInterfaceManager is attached before the view is added and made current,
                    // otherwise after. Either way the view ends up added, current and holding a
                    // manager.
                    if (accessibilityManager.isEnabled()) {
                        WNInterfaceManager wni = new WNInterfaceManager("Native", act, webView, false, false);
                        webView.setWNInterfaceManager(wni);
                        viewFlipper.addView(webView);
                        ((MainActivity)callerObject).setCurrentMPWebView(webView);
                    } else {
                        viewFlipper.addView(webView);
                        ((MainActivity)callerObject).setCurrentMPWebView(webView);
                        WNInterfaceManager wni = new WNInterfaceManager("Native", act, webView, false, false);
                        webView.setWNInterfaceManager(wni);
                    }


					
					//g_nPageLoadStatus 설정.
					commHandle.g_nPageLoadStatus = LibDefinitions.constants.PAGE_LOAD_STAUTS_TAB; 
					
					//UA 붙이기 
					webView.getSettings().setUserAgentString(InterfaceJavascript.this.webView.getSettings().getUserAgentString() + " "  + CommonLibHandler.getInstance().g_strAddUserAgent);
					// The new view's agent is the launching WebView's agent, a space and the
					// configured extra string, and the activity records the result;
					// wnTabMoveToHtmlPage joins the two without the space.
					act.setUserAgentString(webView.getSettings().getUserAgentString());
                    // A non-local target is loaded directly with params after '?', so target T
                    // with params 'a=1' loads 'T?a=1'; a local-scheme target goes through the
                    // WNInterfaceManager instead, and its params reach the page only as WebView
                    // parameters.
                    if (!CommonLibUtil.isLocalSchema(targetUrl)) {
	                    try {
	                        PLog.i("NAVITE_INTERFACE", "-- MoveToTab Will Load Remote Page [" + targetUrl + "?" + decodedParams + "]");
	                        
	                        if(decodedParams!=null && !decodedParams.equals(""))
	                        {
	                    		webView.setFilePath(targetUrl);
	                        	webView.loadUrl(targetUrl + "?" + decodedParams);
	                        }
	                        else
	                        {
	                    		webView.setFilePath(targetUrl);
	                        	webView.loadUrl(targetUrl);
	                        }
	                    } catch(Exception e) {
	                        PLog.printTrace(e);
	                    }
	                } else {
	                	webView.setFilePath(targetUrl);
	                	webView.getWNInterfaceManager().loadWebpage(targetUrl);
					}
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
            try {
    			jsonObject.put("status", "FAIL");
    			jsonObject.put("error", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
    		}
		}
		
		return jsonObject.toString();
	}
	
	/**
	 * Starts a native activity named by className through the controller. param is stored raw as
	 * PARAMETERS and also parsed as Parameters to find TARGET_URL or, failing that, sUrl. A
	 * Handler created on the calling thread's looper prints the history stack 300 ms later for
	 * logging.
	 */
	@JavascriptInterface
	public String wn2PageActivity(String sJson) {
        JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("status", "SUCCESS");
			
			JSONObject jsonParamObject = new JSONObject(sJson);
			
			String className = jsonParamObject.has("className") ? jsonParamObject.getString("className") : "";
			String outerParam = jsonParamObject.has("param") ? jsonParamObject.getString("param") : "";
			String actionType = jsonParamObject.has("actionType") ? jsonParamObject.getString("actionType") : "";
			String animation = jsonParamObject.has("animation") ? jsonParamObject.getString("animation") : "";
			String orientation = jsonParamObject.has("orientation") ? jsonParamObject.getString("orientation") : "";

			commHandle.willMoveOtherActivity = true;
			int iActionType = CommonLibUtil.getActionType(actionType);

			Parameters params = new Parameters();
			params.putParam("PARAMETERS", outerParam);
			params.putParam("ORIENT_TYPE", orientation);
			// This second Parameters object only serves the lookups below; what goes to the
			// controller is params.
			Parameters tmpParamObj = new Parameters(outerParam);
			Object variant = tmpParamObj.getParam("TARGET_URL");

			if(variant != null){
				// TARGET_URL takes priority and is copied unchanged; sUrl is read only when
				// TARGET_URL is absent and is then resolved against the current page and passed as
				// realUrl.
				params.putParam("TARGET_URL", (String)tmpParamObj.getParam("TARGET_URL"));
			}else{ 
				variant = tmpParamObj.getParam("sUrl");
				if(variant != null)
				{
					String sUrl = (String)variant;
					// 이전 페이지에 참조하고 있는 상대 경로 해석
					StringBuffer sb = new StringBuffer();
					sb.append(PathUtils.getFullPath(((MainActivity)callerObject).getCurrentMPWebView().getFilePath(), sUrl));
					params.putParam("realUrl", sb.toString());	//절대 경로
					PLog.d("NAVITE_INTERFACE", "sb.toString(): "+sb.toString());
				}
			}
			
			// The className argument selects the activity; 65535 is passed where the HTML moves
			// pass 61442.
			CommonLibHandler.getInstance().getController().actionMoveActivity(65535, iActionType, callerObject, animation, params, className);
			

			// new Handler() binds to the looper of the thread running this call; the delayed stack
			// print only logs and does not affect the move.
			Handler mHandler = new Handler();
			Runnable run = new Runnable() {
				
				public void run() {
					ActivityHistoryManager.getInstance().printStack();
				}
				
			};
			
			mHandler.postDelayed(run, 300);
		} catch (Exception e) {
			e.printStackTrace();
            try {
    			jsonObject.put("status", "FAIL");
    			jsonObject.put("error", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
    		}
		}
		
		return jsonObject.toString();
	}

    /**
     * Three-argument form that supplies 'DEFAULT' as the orientation.
     */
    @JavascriptInterface
    public void wnTabMoveToHtmlPage(String fileFullPath, String param, String animation) {
        wnTabMoveToHtmlPage(fileFullPath, param, animation, "DEFAULT");
    }
	
	/**
	 * Positional counterpart of wn2PageTabHtml with the same reuse-or-create logic, all inside the
	 * posted Runnable. It URL-decodes param, joins the user agent without a space and returns
	 * nothing, so the page gets no status.
	 */
	@JavascriptInterface
	public void wnTabMoveToHtmlPage(String fileFullPath, String param, String animation, String orientation) {
		final String oriUrl = fileFullPath;
		final String oriParam = param;
		final String oriAnimation = animation;
		final String oriOrientation = orientation;
		
        callerObject.runOnUiThread(new Runnable() {
			
			public void run() {
				MainActivity act = (MainActivity)callerObject;
				act.resetElapsedTime();
				
                // Decoding runs on the UI thread: a null param throws NullPointerException and a
                // malformed escape throws IllegalArgumentException, either of which ends the
                // Runnable before any view changes.
                String sParam = URLDecoder.decode(oriParam);
                String targetUrl = PathUtils.getFullPath(((MainActivity)callerObject).getCurrentMPWebView().getFilePath(), oriUrl);

				Logger.print("ori : " + oriUrl);
				Logger.print("dest : " + targetUrl);
				Logger.print("decodedParams : " + sParam);
				
				int childViewNum = 0;
				ViewFlipper viewFlipper = act.getSubViewFlipper();
                ActivityHistoryManager.getInstance().setPrevPage(viewFlipper);

                childViewNum = viewFlipper.getChildCount();
				
				for(int i = 0; i < childViewNum; i++) {
					View view = viewFlipper.getChildAt(i);
					
					if(view instanceof MPWebView) {
						
	                    MPWebView pb = (MPWebView)view;
	                    pb.putParameters(sParam);
	                    
	                    String viewFileName = pb.getName();
	                    pb.setAnimationType(oriAnimation);
	                    pb.setOrientationType(oriOrientation);
	                    if (viewFileName != null && viewFileName.equals(targetUrl)) {
	                        viewFlipper.removeView(view);
	                        viewFlipper.addView(pb);
	                        
	                        ((MainActivity)callerObject).setCurrentMPWebView(pb);
	                        CommonLibUtil.setTabPageAnimation((MainActivity)callerObject, viewFlipper, CommonLibUtil.getAnimationType(oriAnimation), pb, 1);
	                        viewFlipper.showNext();
	                        
	                        
	                        return;
	                    }
	                }
				} //for end
				
				MainActivity mainActivity = (MainActivity)callerObject;
                WebView parentWebView = mainActivity.getWebView();
                final MPWebView webView = new MPWebView(act);
				webView.setName(targetUrl.trim());
				webView.setAnimationType(oriAnimation);
				webView.setOrientationType(oriOrientation);

                webView.initParameters(callerObject.getParamsHashMap());
                Logger.print("callerObject.getParamsHashMap() : " + callerObject.getParamsHashMap());

				webView.putParameters(sParam);
				
				webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP));
                AccessibilityManager accessibilityManager = (AccessibilityManager) callerObject.getSystemService(Context.ACCESSIBILITY_SERVICE);

                if (accessibilityManager.isEnabled()) {
                    WNInterfaceManager wni = new WNInterfaceManager("Native", act, webView, false, false);
                    webView.setWNInterfaceManager(wni);
                    viewFlipper.addView(webView);
                    ((MainActivity)callerObject).setCurrentMPWebView(webView);
                }
                else {

                    viewFlipper.addView(webView);
                    ((MainActivity)callerObject).setCurrentMPWebView(webView);
                    WNInterfaceManager wni = new WNInterfaceManager("Native", act, webView, false, false);
                    webView.setWNInterfaceManager(wni);
                }


				
				//g_nPageLoadStatus 설정.
				commHandle.g_nPageLoadStatus = LibDefinitions.constants.PAGE_LOAD_STAUTS_TAB; 
				
				//UA 붙이기 
				webView.getSettings().setUserAgentString(InterfaceJavascript.this.webView.getSettings().getUserAgentString() + CommonLibHandler.getInstance().g_strAddUserAgent);
				// The new view's agent here is the launching agent with the extra string appended
				// directly, no space between.
				act.setUserAgentString(webView.getSettings().getUserAgentString());
                if (!CommonLibUtil.isLocalSchema(targetUrl)) {
	                try {
	                    PLog.i("NAVITE_INTERFACE", "-- MoveToTab Will Load Remote Page [" + targetUrl + "?" + sParam + "]");
	                    
	                    if(sParam!=null && !sParam.equals(""))
	                    {
	                		webView.setFilePath(targetUrl);
	                        webView.loadUrl(targetUrl + "?" + sParam);
	                    }
	                    else
	                    {
	                		webView.setFilePath(targetUrl);
	                        webView.loadUrl(targetUrl);
	                    }
	                } catch(Exception e) {
	                    PLog.printTrace(e);
	                }
	            } else {
	            	webView.setFilePath(targetUrl);
	            	webView.getWNInterfaceManager().loadWebpage(targetUrl);
				}
				
			};
		});
		
	}
	
	/**
	 * Goes back one tab. When the flipper holds more than one child, the child at the last index
	 * receives param, becomes current and setTabPageAnimation runs with 2; with one child or none
	 * it falls back to wnActionHistoryBack. SUCCESS is returned once the JSON parses, before the
	 * UI work runs.
	 */
	@JavascriptInterface
	public String wn2PageTabBack(String sJson) {
        JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("status", "SUCCESS");
			JSONObject jsonParamObject = new JSONObject(sJson);
			
			final String targetParam = jsonParamObject.has("param") ? jsonParamObject.getString("param") : "";
			final String targetAnimation = jsonParamObject.has("animation") ? jsonParamObject.getString("animation") : "";
			
			callerObject.runOnUiThread(new Runnable() {
				public void run() {
					MainActivity act = (MainActivity)callerObject;					
					
					ViewFlipper viewFlipper = act.getSubViewFlipper();
					
					int childViewNum = 0;
					
					ActivityHistoryManager.getInstance().setPrevPage(viewFlipper);
					
					// childViewNum is the last index: with three children it is 2 and that child
					// is used, while with one child it is 0 and the history fallback runs.
					childViewNum = viewFlipper.getChildCount()-1;
					
					if(childViewNum > 0) {
						View v = viewFlipper.getChildAt(childViewNum);
						
						// The cast needs the last child to be an MPWebView, which holds for the
						// children the tab methods in this class add.
						MPWebView pb = (MPWebView)v;
						pb.putParameters(targetParam); //파라메터 넣고
						
						((MainActivity)callerObject).setCurrentMPWebView(pb);
						CommonLibUtil.setTabPageAnimation((MainActivity)callerObject, viewFlipper, CommonLibUtil.getAnimationType(targetAnimation), pb, 2);
						
					} else {
						wnActionHistoryBack(targetParam, targetAnimation);
					}
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
            try {
    			jsonObject.put("status", "FAIL");
    			jsonObject.put("error", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
    		}
		}
		
		return jsonObject.toString();
	}
	
	/**
	 * Passes param and animation name unchanged to the controller's history back; script calls it
	 * directly, and the tab back methods use it as their fallback.
	 */
	@JavascriptInterface
	public void wnActionHistoryBack(String param, String aniType) {
		Logger.i("param ["+param + "] aniType ["+aniType+"]");
		CommonLibHandler.getInstance().getController().actionHistoryBack(callerObject, param, aniType);
	}
	
	/**
	 * Positional form of wn2PageTabBack with no status returned.
	 */
	@JavascriptInterface
	public void wnTabBackPage(final String param, final String animation) {

	    
        callerObject.runOnUiThread(new Runnable() {
			public void run() {
				MainActivity act = (MainActivity)callerObject;					
                // Only the tab branch uses the decoded value; the history fallback below receives
                // the original param.
                String targetParam = URLDecoder.decode(param);
                
				
				ViewFlipper viewFlipper = act.getSubViewFlipper();
				
				int childViewNum = 0;
				
				ActivityHistoryManager.getInstance().setPrevPage(viewFlipper);
				
				childViewNum = viewFlipper.getChildCount()-1;
				
				if(childViewNum > 0) {
					View v = viewFlipper.getChildAt(childViewNum);
					
					MPWebView pb = (MPWebView)v;
					pb.putParameters(targetParam); //파라메터 넣고
					
					((MainActivity)callerObject).setCurrentMPWebView(pb);
					CommonLibUtil.setTabPageAnimation((MainActivity)callerObject, viewFlipper, CommonLibUtil.getAnimationType(animation), pb, 2);
					
				} else {
					wnActionHistoryBack(param, animation);
				}
				
			}
		});
	}

	/**
	 * JSON form of wnActionHistoryBack; missing keys become empty strings, and FAIL is returned
	 * only if parsing or the controller call throws.
	 */
	@JavascriptInterface
	public String wn2PageBack(String sJson) {
        JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("status", "SUCCESS");
			
			JSONObject jsonParamObject = new JSONObject(sJson);
			
			String param = jsonParamObject.has("param") ? jsonParamObject.getString("param") : "";
			String aniType = jsonParamObject.has("animation") ? jsonParamObject.getString("animation") : "";

			Logger.i("param ["+param + "] aniType ["+aniType+"]");
			CommonLibHandler.getInstance().getController().actionHistoryBack(callerObject, param, aniType);			
			
		} catch (Exception e) {
			e.printStackTrace();
            try {
    			jsonObject.put("status", "FAIL");
    			jsonObject.put("error", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
    		}
		}
		
		return jsonObject.toString();
	}
	
	/**
	 * Finds the MPWebView whose name equals the resolved path and removes it from the flipper on
	 * the UI thread, after calling its onDestroyPage script and setting a hold animation both
	 * ways. Views without '.html' in their name and the currently shown view are skipped, only the
	 * first match is removed, and matching runs on the calling thread.
	 */
	@JavascriptInterface
	public void wnTabRemovePage(String fileFullPath) {
        ViewFlipper viewFlipper = ((MainActivity)callerObject).getSubViewFlipper();
		int childViewNum = viewFlipper.getChildCount();

        for(int i = 0; i < childViewNum; i++) {
			
			View v = viewFlipper.getChildAt(i);
			
			if (!(v instanceof MPWebView)) continue;
				
			MPWebView pb = (MPWebView)v;
			String viewName = pb.getName();
            if (viewName == null || !viewName.contains(".html")) continue;
            
            // Recomputed for every candidate view. A relative path is joined to the current page's
            // path and passed through Utils.makePath, while a path starting with '/' is only
            // joined to the HTML directory.
            String targetName = (fileFullPath.startsWith("/")) ? CommonLibHandler.getInstance().g_strHTMLDirForWeb + fileFullPath.replaceFirst("/", "") : Utils.makePath(((MainActivity)callerObject).getCurrentMPWebView().getFilePath() + fileFullPath);
            
            if (!targetName.equals(viewName)) continue;
            // Asking to remove the page on screen does nothing, because that view's name is
            // skipped here.
            if (((MainActivity)callerObject).getCurrentMPWebView().getName().equals(viewName)) continue;
		
            final MPWebView pageView = pb;
            final View tViewFlip = v;
            callerObject.runOnUiThread(new Runnable() {
				public void run() {
					// Lets the page clean up through its global onDestroyPage function before the
					// view leaves the flipper.
					pageView.loadUrl("javascript:onDestroyPage();");

					// getIdentifier returns 0 when no anim resource of that name exists in the app
					// package, and loadAnimation then throws.
					int transitionID = callerObject.getResources().getIdentifier("core_hold", "anim", callerObject.getPackageName());
					
					Animation hold = AnimationUtils.loadAnimation(callerObject, transitionID);

                    viewFlipper.setInAnimation(hold);
                    viewFlipper.setOutAnimation(hold);
					
					viewFlipper.removeView(tViewFlip);
				}
			});
            
            
            return;
		}
		
		
	}

    /**
     * Tab count is children minus one: three children give '2', and a single child gives '0'.
     */
    @JavascriptInterface
    public String wnGetTabPageCount() {
        return String.valueOf(((MainActivity)callerObject).getSubViewFlipper().getChildCount() - 1);
    }
	
	@JavascriptInterface
	public void wnRemoveAllParameter() {
		webView.removeAllParameter();
	}
	
	@JavascriptInterface
	public void wnRemoveParameter(String sKey) {
		// Removes the key from this WebView and from the activity's shared map that new tab views
		// are initialized from, so later tabs do not get it either.
		webView.removeParameter(sKey);
        callerObject.removeParamsHashMap(sKey);
	}
	
	@JavascriptInterface
	public void wnPutParameter(String sKey, String sParam) {
		webView.putParameter(sKey, sParam);
	}
	
	@JavascriptInterface
	public void wn2DataRemoveStorage(String key) {
		CommonLibUtil.removeUserConfigInfomation(key, callerObject);
	}
	
	@JavascriptInterface
	public void wn2DataRemoveGlobal(String key) {
		CommonLibHandler.getInstance().removeVariable(key);
	}
	
	@JavascriptInterface
	public void wnSetParameter(String sKey, String sParam) {
		webView.setParameter(sKey, sParam);
	}
	
	@JavascriptInterface
	public String wnGetParameter(String sKey) {
		return webView.getParameter(sKey);
	}
	
	@JavascriptInterface
	public String wnListAllParameters() {
		return webView.listAllParameters();
	}
	
	@JavascriptInterface
	public void wnSetVariable(String sKey, String sData) {
		// Values live in the CommonLibHandler singleton, so every page using the handler sees the
		// same value, unlike the WebView parameters above.
		CommonLibHandler.getInstance().setVariable(sKey, sData);
	}
	
	@JavascriptInterface
	public String wnGetVariable(String sKey) {
		return CommonLibHandler.getInstance().getVariable(sKey);
	}
	
	@JavascriptInterface
	public String wnGetVariableFromStorage(String sKey) {
		// User storage is checked first, then the configuration values; if neither has the key an
		// empty string is returned, so script never gets null.
		String ret = CommonLibUtil.getUserConfigInfomation(sKey, callerObject);

		if (ret == null) {
			ret = CommonLibUtil.getConfigInfomation(sKey, callerObject);
			
			if (ret == null) ret = "";
		}
		
		return ret;
	}
	
	@JavascriptInterface
	public void wnSetVariableToStorage(String sKey, String sData) {
		CommonLibUtil.setUserConfigInfomation(sKey, sData, callerObject);
	}
	
	@JavascriptInterface
	public String wnListAllVariables() {
		return CommonLibUtil.listAllVariables();
	}
	
	@JavascriptInterface
	public String wnResetAllVariables() {
		return CommonLibUtil.resetAllVariables();
	}
	
	@JavascriptInterface
	public String wnListAllStorageVariables() {
		return CommonLibUtil.getAllUserConfigInformation(callerObject);
	}
	
	@JavascriptInterface
	public String wnResetAllStorageVariables() {
		return CommonLibUtil.clearUserConfigInformation(callerObject);
	}
	
	/**
	 * An empty idx returns the whole stack, a numeric idx selects by position, and any other
	 * string is treated as a page name matched relative to the current page's path. A null idx
	 * returns '{}'.
	 */
	@JavascriptInterface
	public String wnGetPageInPStack(String idx) {
        JSONObject jsonActiveObject = new JSONObject();
		
		if(idx != null) {
			if(idx.length() == 0) {
				jsonActiveObject = CommonLibUtil.makeJsonDataForStack();
			} else {
				try {
					// '2' selects position 2; 'main.html' throws NumberFormatException here and
					// goes to the name lookup in the catch, as does any exception from the
					// positional lookup.
					int targetIdx = Integer.parseInt(idx);
					jsonActiveObject = CommonLibUtil.makeJsonDataForStack(ActivityHistoryManager.getInstance().getPageInfo(targetIdx));
				} catch(Exception e) {
					MainActivity mainActivity = (MainActivity)callerObject;
					jsonActiveObject = CommonLibUtil.makeJsonDataForStack(ActivityHistoryManager.getInstance().getPageInfo(idx, mainActivity.getCurrentMPWebView().getFilePath()));
				}
			}
		}
		
		return jsonActiveObject.toString();
	}
	
	@JavascriptInterface
	public String wnGetLocaleFilePath() {
		return Utils.getJSLocaleFilePath(callerObject, wnGetLocale());
	}
	
	@JavascriptInterface
	public String wnGetLocale() {
		return Utils.getLocale(callerObject);
	}
	
	@JavascriptInterface
	public String wnSetLocale(String locale) {
		// Returns the locale file path for the given locale through the same helper as
		// wnGetLocaleFilePath; nothing in this method stores the locale.
		return Utils.getJSLocaleFilePath(callerObject, locale);
	}
	
	/**
	 * Returns 'LAND' or 'PORT' for the two known orientations and an empty string for any other
	 * configuration value.
	 */
	@JavascriptInterface
	public String wnGetOrientation() {
		Configuration config = callerObject.getResources().getConfiguration();
	
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return "LAND";
		} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			return "PORT";
		} else {
			return "";
		}
	}

    /**
     * Positional counterpart of wn2PageActivity with the same Parameters building and delayed
     * stack print. It has no try block, so an exception while parsing param or resolving sUrl
     * propagates out of the call.
     */
    @JavascriptInterface
    public void wnRequestMoveToNativeActivity(String className, String param, String actionType, String animation, String orientation) {
        commHandle.willMoveOtherActivity = true;

        Parameters params = new Parameters();
        params.putParam("PARAMETERS", param);
        params.putParam("ORIENT_TYPE", orientation);
        Parameters tmpParamObj = new Parameters(param);
        Object variant = tmpParamObj.getParam("TARGET_URL");

        if (variant != null) {
            params.putParam("TARGET_URL", (String) tmpParamObj.getParam("TARGET_URL"));
        } else {
            variant = tmpParamObj.getParam("sUrl");
            if (variant != null) {
                // 이전 페이지에 참조하고 있는 상대 경로 해석
                StringBuffer sb = new StringBuffer();
                sb.append(PathUtils.getFullPath(((MainActivity)callerObject).getCurrentMPWebView().getFilePath(), (String) variant));
                params.putParam("realUrl", sb.toString());
                PLog.d("NAVITE_INTERFACE", "sb.toString(): " + sb.toString());
            }
        }

        CommonLibHandler.getInstance().getController().actionMoveActivity(65535, CommonLibUtil.getActionType(actionType), callerObject, animation, params, className);

        Handler mHandler = new Handler();
        Runnable run = new Runnable() {
            public void run() {
                ActivityHistoryManager.getInstance().printStack();
            }
        };

        mHandler.postDelayed(run, 300);
    }

    @JavascriptInterface
    public String wnRemovePageInPStack(String idx) {
        JSONObject jsonReturnObject = (idx != null) ? removePageInStack(idx) : new JSONObject();
        return jsonReturnObject.toString();
    }

    /**
     * Takes a JSON array of indices as strings or numbers, sorts them ascending and removes from
     * the highest down, so a removal does not shift the positions still waiting. For ['1','3','2']
     * the order is 3, 2, 1, and the result holds one object per index in that order.
     */
    @JavascriptInterface
    public String wnRemovePageInPStackArray(String idxs) {
        if (idxs != null) {
            try {
                JSONArray removedList = new JSONArray();
                JSONArray jsonArr = new JSONArray(idxs);
                int i, len = jsonArr.length();
                int indices[] = new int[len];

                for (i = 0; i < len; i++) {
                    indices[i] = Integer.parseInt(jsonArr.getString(i));
                }

                // Sorting before the reverse loop is what makes the descending order hold
                // regardless of input order; a JSON error returns '[]', while a non-numeric
                // entry's NumberFormatException propagates out of the method.
                Arrays.sort(indices);

                for (i = indices.length - 1; i >= 0; i--) {
                    removedList.put(removePageInStack("" + indices[i]));
                }

                return removedList.toString();
            } catch (JSONException e) {
                return (new JSONArray()).toString();
            }
        }

        return (new JSONArray()).toString();
    }

    /**
     * Builds one object keyed by package name for each installed app without either system flag;
     * each value is the JSON text returned by wn2AppsInfo(String), so values are strings rather
     * than nested objects.
     */
    @JavascriptInterface
    public String wn2AppsInfo() {
        List<PackageInfo> packageInfoList = callerObject.getPackageManager().getInstalledPackages(0);
        JSONObject result = new JSONObject();
        for (PackageInfo info : packageInfoList) {
            if(info.applicationInfo==null)
                continue;

            // A package is skipped when either bit is set; a preinstalled app that received an
            // update carries FLAG_UPDATED_SYSTEM_APP and is left out.
            int iFlag=info.applicationInfo.flags;
            if((iFlag & ApplicationInfo.FLAG_SYSTEM) != 0 || (iFlag & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)
                continue;

            try {
                result.put(info.packageName, wn2AppsInfo(info.packageName));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result.toString();
    }

    /**
     * Empty, null or the literal 'null' lists all user apps instead. Otherwise it reports
     * installed, version, version_code, name and display_name for the package; an unknown package
     * gives empty strings with installed false.
     */
    @JavascriptInterface
    public String wn2AppsInfo(String packageID) {
        // The check lowercases first, so 'NULL' and 'Null' are treated the same as 'null'.
        if(!TextUtils.isEmpty(packageID) && packageID.toLowerCase().equals("null")){
            packageID="";
        }

        if(TextUtils.isEmpty(packageID)){
            return wn2AppsInfo();
        }

        if (TextUtils.isEmpty(packageID)) {
            packageID = callerObject.getPackageName();
        }

        PackageManager packageManager = callerObject.getPackageManager();
        PackageInfo packageInfo = null;
        JSONObject result = new JSONObject();
        try {
            // Flags 0 ask only for basic package info; when it is found, installed is true.
            packageInfo = packageManager.getPackageInfo(packageID, 0);
            try {
                result.put("installed", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (PackageManager.NameNotFoundException e1) {
            // When the normal lookup fails, packages that are uninstalled but still known are
            // searched, and installed then reflects the application's enabled flag.
            List<PackageInfo> packages = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
            for (PackageInfo pkg : packages) {
                if (pkg.packageName.equals(packageID)) {
                    packageInfo = pkg;
                    try {
                        result.put("installed", pkg.applicationInfo.enabled);
                    } catch (JSONException e) {
                        e1.printStackTrace();
                    }
                    break;
                }
            }
        }

        try {
            if (packageInfo != null) {
                result.put("version", packageInfo.versionName);
                // From API level 28 the long version code is reported, before it the int field, so
                // the JSON number may be a long or an int.
                result.put("version_code", (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) ? packageInfo.getLongVersionCode() : packageInfo.versionCode);
                String displayName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
                result.put("name", displayName);
                result.put("display_name", displayName);
            } else {
                result.put("version", "");
                result.put("version_code", "");
                result.put("name", "");
                result.put("display_name", "");

                if(!result.has("installed")){
                    result.put("installed", false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            Logger.print(result.toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result.toString();
    }

    /**
     * Starts the system uninstall flow for packageID with ACTION_DELETE on a 'package:' URI built
     * by Uri.fromParts.
     */
    @JavascriptInterface
    public void wn2AppsDelete(String packageID) {
        Uri packageURI = Uri.fromParts("package", packageID, null);
        if (packageURI != null) {
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            callerObject.startActivityForResult(uninstallIntent, 0);
        } else {
            callerObject.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getCallerObject(), "cann't find " + packageID, Toast.LENGTH_SHORT).show();
                }
            });

            Logger.print("cann't find " + packageID);
        }
    }

    /**
     * 지정된 경로의 apk 파일로 설치를 진행한다.
     * @param json "fullpath" 항목에 설치파일 경로를 담은 json 문자열
     */
    public void wn2AppsInstall(String json) {
        // Has no @JavascriptInterface annotation, so only native code can call it. It installs an
        // APK already on disk at the JSON's fullpath; optString yields an empty string when the
        // key is missing, and a JSON error is only printed.
        try {
            String fullPath = new JSONObject(json).optString("fullpath");
            Logger.e(fullPath);
            final Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setDataAndType(FileUtil.getUri(callerObject.getApplicationContext(), fullPath), "application/vnd.android.package-archive");
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            callerObject.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callerObject.startActivityForResult(installIntent, 0);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 기본 파일명 installApp.apk 로 다운로드 후 설치를 진행한다. <br>
     * 1. 다운로드 <br>
     * 2. 설치 <br>
     * @param downloadURLStr 서버의 download url
     * @param extra 설치파일명
     */
    @JavascriptInterface
    public void wn2AppsInstall(String downloadURLStr, String extra) {
        // Downloads an APK into the external files directory and registers downloadReceiver, which
        // launches the install when the download completes. A null URL reports 'FAIL' to
        // CBAppDownload at once.
        if (downloadURLStr == null) {
            webView.loadUrl("javascript:CBAppDownload('FAIL')");
            return;
        }

        if (extra != null && extra.trim().length() > 0) {
            // Only the file name part of extra is kept once line separators are removed, so
            // 'dir/app.apk' becomes 'app.apk' and nested directories in extra are dropped.
            downloadFileName = new File(extra.replace(System.getProperty("line.separator"), "")).getName();
        }

        downloadManager = new DownloadManager(callerObject.getContentResolver(), callerObject.getPackageName());
        // The dialog shows the raw extra; it is cleared by progressClearDirect on success or
        // progressClear on failure in updateDownloadStatus.
        showProgressDialog(null, "Downloading '" + extra + "'", true, false);

        Uri uri = Uri.parse(downloadURLStr);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        File temp = new File(CommonLibHandler.getInstance().getExternalFilesDir());
        temp.mkdirs();
        File existingFile = new File(CommonLibHandler.getInstance().getExternalFilesDir(), downloadFileName);
        // A file of the same name left from an earlier download is deleted before the request is
        // queued, so the new download writes a fresh file.
        if(existingFile.getAbsoluteFile().exists())
        {
            existingFile.delete();
            Logger.i(existingFile.getName()+"  deleted");
        }
        request.setDestinationUri(FileUtil.getUri(callerObject, existingFile.getAbsolutePath()));
        // The returned id is kept in downloadId for the receiver and updateDownloadStatus to
        // filter on.
        downloadId = downloadManager.enqueue(request);

        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered after enqueue; within this class it is unregistered only when
        // updateDownloadStatus sees a successful status.
        callerObject.registerReceiver(downloadReceiver, filter);
    }

    /**
     * Not exposed to script. Copies the named asset to temp.apk in the external files directory,
     * replacing any earlier copy, then opens it with the APK MIME type; any failure prints the
     * trace and shows an 'Error !' toast.
     */
    public void wn2AppInstallFromAsset(String assetName) {
        AssetManager assetManager = callerObject.getAssets();
        try {
            InputStream in = assetManager.open(assetName);
            String apkPath = CommonLibHandler.getInstance().getExternalFilesDir(callerObject.getApplicationContext()) + "/temp.apk";
            FileUtil.removeFile(apkPath);
            OutputStream out = new FileOutputStream(apkPath);
            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream, and only the bytes actually read are written, so a
            // 2500-byte asset is written as 1024 + 1024 + 452.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(FileUtil.getUri(callerObject.getApplicationContext(), apkPath), "application/vnd.android.package-archive");
            callerObject.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(callerObject.getApplicationContext(), "Error !", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Looks up the row for downloadId and reacts to its status: toasts for paused, pending and
     * running, clearing progress and unregistering downloadReceiver on success, and an error
     * dialog naming the reason on failure. If no row is found nothing happens.
     */
    public final void updateDownloadStatus(){
        DownloadManager.Query q = new DownloadManager.Query();
        q.setFilterById(downloadId);

        Cursor c = downloadManager.query(q);

        if (c.moveToFirst()) {
            int status = c.getInt(c
                    .getColumnIndex(DownloadManager.COLUMN_STATUS));
            int reason = c.getInt(c
                    .getColumnIndex(DownloadManager.COLUMN_REASON));

            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    String pausedReason = "";

                    switch (reason) {
                        case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                            pausedReason = "PAUSED_QUEUED_FOR_WIFI";
                            break;
                        case DownloadManager.PAUSED_UNKNOWN:
                            pausedReason = "PAUSED_UNKNOWN";
                            break;
                        case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
                            pausedReason = "PAUSED_WAITING_FOR_NETWORK";
                            break;
                        case DownloadManager.PAUSED_WAITING_TO_RETRY:
                            pausedReason = "PAUSED_WAITING_TO_RETRY";
                            break;
                        default:
                            break;
                    }

                    // A paused reason outside the four listed leaves pausedReason empty, so the
                    // toast reads 'PAUSED: '.
                    Toast.makeText(callerObject, "PAUSED: " + pausedReason,
                            Toast.LENGTH_LONG).show();
                    break;

                case DownloadManager.STATUS_PENDING:
                    Toast.makeText(callerObject, "PENDING", Toast.LENGTH_LONG)
                            .show();
                    break;

                case DownloadManager.STATUS_RUNNING:
                    Toast.makeText(callerObject, "RUNNING", Toast.LENGTH_LONG)
                            .show();
                    break;

                case DownloadManager.STATUS_SUCCESSFUL:
                    progressClearDirect();
                    // Because onReceive calls this first, the receiver's own success branch still
                    // finishes for the current broadcast, but no later broadcasts reach it.
                    callerObject.unregisterReceiver(downloadReceiver);
                    break;

                case DownloadManager.STATUS_FAILED:
                    // The numeric reason is the fallback text, so an unlisted code still appears
                    // in the dialog, for example reason 7 shows 'ERROR [7]'.
                    String fakName = String.valueOf(reason);
                    switch(reason) {
                        case DownloadManager.ERROR_CANNOT_RESUME:
                            fakName = "ERROR_CANNOT_RESUME";
                            break;
                        case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                            fakName = "ERROR_DEVICE_NOT_FOUND";
                            break;
                        case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                            fakName = "ERROR_FILE_ALREADY_EXISTS";
                            break;
                        case DownloadManager.ERROR_FILE_ERROR:
                            fakName = "ERROR_FILE_ERROR";
                            break;
                        case DownloadManager.ERROR_HTTP_DATA_ERROR:
                            fakName = "ERROR_HTTP_DATA_ERROR";
                            break;
                        case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                            fakName = "ERROR_INSUFFICIENT_SPACE";
                            break;
                        case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                            fakName = "ERROR_TOO_MANY_REDIRECTS";
                            break;
                        case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                            fakName = "ERROR_UNHANDLED_HTTP_CODE";
                            break;
                        case DownloadManager.ERROR_UNKNOWN:
                            fakName = "ERROR_UNKNOWN";
                            break;
                    }


                    progressClear();

                    AlertDialog alert = new AlertDialog.Builder(Utils.getTheme(callerObject))
                            .setTitle("다운로드 오류")
                            .setMessage(LibDefinitions.messages.ERROR_MSG_TRANSFERING_NETWORK + "다시 시도 하시기 바랍니다.\nERROR ["+fakName+"]")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();

                    break;
            }
        }
    }

    /**
     * When a default SMS package exists and its name lacks 'talk', or no default exists, an
     * ACTION_SENDTO 'smsto:' intent carries the numbers and sms_body. Otherwise a plain-text
     * ACTION_SEND aimed at the default package carries only the body, without the numbers.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final void sendSmsIntent(String phones, String body) {
        String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(callerObject.getApplicationContext());
        if (defaultSmsPackageName != null) {

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");

            if (!defaultSmsPackageName.contains("talk")) {
                // phones is used as given; wnSendSms supplies each number followed by ';', such as
                // 'A;B;'.
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phones));
                sendIntent.putExtra("sms_body", body);

                callerObject.startActivityForResult(sendIntent, 61462);
            } else {
                share.putExtra(Intent.EXTRA_TEXT, body);
                share.setPackage(defaultSmsPackageName);

                callerObject.startActivityForResult(share, 61462);
            }
        } else {
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phones));
            sendIntent.putExtra("sms_body", body);

            callerObject.startActivityForResult(sendIntent, 61462);
        }
    }

    /**
     * Returns the first of up to 10 recent tasks whose base intent targets packageName, or null
     * when none match. A NullPointerException, for example from a base intent without a component,
     * ends the search with null.
     */
    public final ActivityManager.RecentTaskInfo findRecentTask(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RecentTaskInfo> recentTasks;
        try {
            recentTasks = am.getRecentTasks(10, 0);
            for(ActivityManager.RecentTaskInfo task : recentTasks) {
                if (task.baseIntent.getComponent().getPackageName().equals(packageName)) {
                    return task;
                }
            }
        } catch (NullPointerException e) {}
        return null;
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in without placing the call; wnCallPhone
     * delegates to CommonLibFunctions instead.
     */
    @JavascriptInterface
    public void wnDirectTel(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        callerObject.startActivityForResult(intent, 61457);

    }

    @JavascriptInterface
    public void wnCallPhone(String phone) {
        CommonLibFunctions.actionPhoneCall(phone);

    }

    /**
     * getApplicationInfo succeeds for any package the package manager knows, giving 'YES'; an
     * unknown name throws NameNotFoundException and gives 'NO'.
     */
    @JavascriptInterface
    public String wnCheckAppInstalled(String packageName) {
        PackageManager packageManager = callerObject.getPackageManager();
        PLog.d("wnCheckAppInstalled", "package:" + packageName);
        try {
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return "YES";
        } catch (PackageManager.NameNotFoundException e) {
            return "NO";
        }
    }

    /**
     * Builds a market: URI, a search query when appInfo is empty and a details page for the given
     * id otherwise, and starts it with ACTION_VIEW.
     */
    @JavascriptInterface
    public void wnConnetToAppStore(String appInfo) {
        //앱스토어로 연결을 한다.
        Intent intent = new Intent(Intent.ACTION_VIEW);

        if (appInfo.isEmpty()) {
            intent.setData(Uri.parse("market://search?q=" + appInfo));
        } else {
            intent.setData(Uri.parse("market://details?id=" + appInfo));
        }
        callerObject.startActivityForResult(intent, 61458);
    }

    /**
     * A target containing '://' is opened as a URI. Otherwise it is a package name: a matching
     * recent task is relaunched with param as the 'param' extra, else the package's launch intent
     * is used, and if neither exists the target is retried as a URI. Returns false when no
     * activity resolves or launching throws, true otherwise.
     */
    @JavascriptInterface
    @SuppressLint("NewApi")
    public boolean wnExcuteOtherApp(String target, String param) {
        PLog.i("wnExcuteOtherApp", "wnExcuteOtherApp");
        if (target.contains("://")) {
            try {
                Uri uri = TextUtils.isEmpty(param) ? Uri.parse(target) : Uri.parse(target + "?" + param);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Checking resolveActivity first turns a missing handler into a false result
                // instead of an ActivityNotFoundException.
                if (intent.resolveActivity(callerObject.getPackageManager()) == null) {
                    PLog.w("wnExcuteOtherApp", "No app can handle the URI: " + target);
                    return false;
                }
                callerObject.startActivityForResult(intent, 61459);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            ActivityManager.RecentTaskInfo taskInfo = findRecentTask(callerObject, target);
            try {
                if (taskInfo != null) {
                    PLog.i("wnExcuteOtherApp", "wnExcuteOtherApp getRecentTaskInfo:: " + taskInfo.baseIntent.getAction() + " param:: " + param);
                    // Only an empty param skips the extra; a null param is not equal to '' and is
                    // put as a null extra.
                    if (!"".equals(param)) {
                        taskInfo.baseIntent.putExtra("param", param);
                    }
                    callerObject.startActivity(taskInfo.baseIntent);
                } else {
                    Intent launchIntent = callerObject.getPackageManager().getLaunchIntentForPackage(target);
                    if (launchIntent == null) {
                        // Thrown here so that a package without a launch intent goes through the
                        // same URI fallback as an unknown package.
                        throw new PackageManager.NameNotFoundException(target);
                    }
                    PLog.i("wnExcuteOtherApp", "wnExcuteOtherApp getLaunchIntentForPackage:: " + launchIntent.getAction() + " param:: " + param);
                    if (!"".equals(param)) {
                        launchIntent.putExtra("param", param);
                    }
                    callerObject.startActivityForResult(launchIntent, 61459);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // 설치된 앱이 없으면 URI 로 다시 시도한다.
                try {
                    Uri uri = TextUtils.isEmpty(param) ? Uri.parse(target) : Uri.parse(target + "?" + Uri.encode(param));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(callerObject.getPackageManager()) == null) {
                        PLog.w("wnExcuteOtherApp", "No app can handle the URI fallback for package: " + target);
                        return false;
                    }
                    callerObject.startActivityForResult(intent, 61459);
                } catch (Exception fallbackException) {
                    PLog.e("wnExcuteOtherApp", "Error in URI fallback for package: " + target, fallbackException);
                    fallbackException.printStackTrace();
                    return false;
                }
            } catch (Exception e) {
                PLog.e("wnExcuteOtherApp", "Unexpected error launching app: " + target, e);
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Starts AsyncResourceCopyManager and reports to the page: CBCopyResourceFilesOnProgress for
     * each progress step and CBCopyResourceFiles with 'SUCCESS' or the failure message. Each
     * callback is posted to the UI thread because WebView.loadUrl must run there.
     */
    @JavascriptInterface
    public void wnCopyResourceFiles(String source, String destination, String mode) {
        AsyncResourceCopyManager.ResourceCopyCallBack callBack = new AsyncResourceCopyManager.ResourceCopyCallBack() {
            @Override
            public void onFail(final String message, Exception e) {
                PLog.i("Net", "Fail copying resources !!");
                callerObject.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        StringBuffer script = new StringBuffer().append("javascript:CBCopyResourceFiles('").append(message).append("');");
                        webView.loadUrl(script.toString());
                    }
                });
            }

            @Override
            public void onProgress(final String fileName, final int totalSize, final int readSize, final int remainingSize, final int percent) {
                PLog.i("Net", "onProgress fileName[" + fileName + "], totalSize[" + totalSize + "], readSize[" + readSize + "], remainingSize[" + remainingSize + "], per[" + percent + "]");
                callerObject.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        StringBuffer script = new StringBuffer().append("javascript:CBCopyResourceFilesOnProgress('")
                                .append(fileName).append("', ").append(totalSize).append(", ").append(readSize).append(", ").append(remainingSize)
                                .append(", ").append(percent).append(");");
                        webView.loadUrl(script.toString());
                    }
                });
            }

            @Override
            public void onSuccess() {
                PLog.i("Net", "Success copying resources from assets !!");
                callerObject.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        StringBuffer script = new StringBuffer().append("javascript:CBCopyResourceFiles('SUCCESS');");
                        webView.loadUrl(script.toString());
                    }
                });
            }
        };
        // mode must be a decimal integer string; Integer.valueOf throws NumberFormatException
        // otherwise, before any copy starts.
        new AsyncResourceCopyManager(callerObject, source, destination, Integer.valueOf(mode), callBack).start();
    }

    /**
     * Expects an object with a phoneNumbers array; each number is followed by ';', so ['A','B']
     * becomes 'A;B;'. A JSON error is logged and no intent is sent.
     */
    @JavascriptInterface
    public void wnSendSms(String jsonData, String smsBody) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONArray arr = jsonObject.getJSONArray("phoneNumbers");
            StringBuffer phones = new StringBuffer();
            for (int i=0; i< arr.length(); i++) {
                phones.append(arr.getString(i));
                phones.append(";");
            }
            sendSmsIntent(phones.toString(), smsBody);
        } catch (org.json.JSONException e) {
            PLog.printTrace(e);
        }
    }

    /**
     * Despite its name, the first argument is a JSON object of recipient arrays under to, cc and
     * bcc; each key accepted by Utils.getData is converted by CommonLibUtil.JSONArraytoString into
     * its extra. The message/rfc822 type and the chooser let the user pick a mail client.
     */
    @JavascriptInterface
    public void wnMailTo(String phones, String title, String content) {
        try {
            JSONObject mail = new JSONObject(phones);
            Intent email = new Intent(Intent.ACTION_SEND);
            if (Utils.getData(mail, "to")) {
                email.putExtra(Intent.EXTRA_EMAIL, CommonLibUtil.JSONArraytoString(mail.getJSONArray("to")));
            }
            if (Utils.getData(mail, "cc")) {
                email.putExtra(Intent.EXTRA_CC, CommonLibUtil.JSONArraytoString(mail.getJSONArray("cc")));
            }
            if (Utils.getData(mail, "bcc")) {
                email.putExtra(Intent.EXTRA_BCC, CommonLibUtil.JSONArraytoString(mail.getJSONArray("bcc")));
            }
            email.putExtra(Intent.EXTRA_TEXT, content);
            email.putExtra(Intent.EXTRA_SUBJECT, title);
            email.setType("message/rfc822");
            callerObject.startActivityForResult(Intent.createChooser(email, "Choose Email Client"), 61461);
        } catch (org.json.JSONException e) {
            PLog.printTrace(e);
        }
    }


    /**
     * location is parsed as given, so script must pass a complete URI, such as a geo: one, for an
     * app to handle it.
     */
    @JavascriptInterface
    public void wnConnetToMap(String location) {
        //map으로 연결을 한다.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(location));
        callerObject.startActivityForResult(intent, 61460);
    }

    /**
     * time is a duration in milliseconds parsed with Long.valueOf; a non-numeric string throws
     * NumberFormatException, while null or empty does nothing.
     */
    @JavascriptInterface
    public void wnVibration(String time) {
        if (time != null && !time.equals("")) {
            Vibrator vibrator = (Vibrator) callerObject.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(Long.valueOf(time).longValue());
        }
    }

    /**
     * toggleSoftInput flips the keyboard state, so a second call can hide it again; 'Y' is
     * returned either way.
     */
    @JavascriptInterface
    public String wnShowKeyboard() {
        PLog.i("wnShowKeyboard", "wnShowKeyboard..");
        ((InputMethodManager) callerObject.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
        webView.setFocusable(true);
        return "Y";
    }

    /**
     * The level match ignores case: 'E'/'ERROR', 'W'/'WARN', 'I'/'INFO' and 'D'/'DEBUG' map to
     * those levels, and anything else, such as 'trace', goes to verbose. level must not be null.
     */
    @JavascriptInterface
    public void wnLog(String tag, String message, String level) {
        String upperLevel = level.toUpperCase();
        if (upperLevel.equals("E") || upperLevel.equals("ERROR")) {
            PLog.e(tag, message);
        } else if (upperLevel.equals("W") || upperLevel.equals("WARN")) {
            PLog.w(tag, message);
        } else if (upperLevel.equals("I") || upperLevel.equals("INFO")) {
            PLog.i(tag, message);
        } else if (upperLevel.equals("D") || upperLevel.equals("DEBUG")) {
            PLog.d(tag, message);
        } else {
            PLog.v(tag, message);
        }
    }

    @JavascriptInterface
    public String wnControlFlash(String on) {
        /*
		 * "on" 또는 "off" 의 값을 받으며 플래쉬의 on-off를 제어한다.
		 * 킨 것을 확인하면 "SUCCESS", 그렇지 않으면 에러코드 "NS"의 값을 반환한다.
		 */
        if (!callerObject.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            return "NS";
        }

        CameraManager cManager = (CameraManager) callerObject.getSystemService(Context.CAMERA_SERVICE);
        try {
            // Only the first camera id in the list is used; the torch is turned on for 'on' in any
            // letter case and off for every other value.
            String cameraId = cManager.getCameraIdList()[0];
            boolean turnOn = false;

            if (on.equalsIgnoreCase("on")) {
                turnOn = true;
            }

            cManager.setTorchMode(cameraId, turnOn);

            return "SUCCESS";
        } catch (CameraAccessException e) {
            e.printStackTrace();
            return "NS";
        }
    }

    @JavascriptInterface
    public String wnGetFlashState() {
        // 플래시 상태 조회는 지원하지 않아 항상 "NS" 를 반환한다.
        callerObject.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        return "NS";
    }

    @JavascriptInterface
    public String wnGetDisplayWidth() {
        return String.valueOf(callerObject.nLCD_W);
    }

    @JavascriptInterface
    public String wnGetDisplayHeight() {
        return String.valueOf(callerObject.nLCD_H);
    }

    @JavascriptInterface
    public String wnMemoryInfo() {
        return Utils.MemoryInfo(callerObject);
    }

    /**
     * Combines the release fields from CommonLibHandler, the stored version list and the handler's
     * manifest object into one JSON result, logging the three handler values.
     */
    @JavascriptInterface
    public String wnMorpheusInfo() {
        JSONObject morpheusInfo = new JSONObject();
        try {
            JSONObject appManifest = CommonLibHandler.getInstance().g_morpheus_appmanifest;
            // The manifest object is the one held by CommonLibHandler, not a copy, so
            // current_version is written into the handler's manifest as well as into this result.
            appManifest.put("current_version", CommonLibUtil.getVariableFromStorage("CF_CURRENT_VERSION", callerObject));
            morpheusInfo.put("current_version_list", CommonLibUtil.getVariableFromStorage("CF_CURRENT_VERSION_LIST", callerObject));
            morpheusInfo.put("release_version", CommonLibHandler.getInstance().g_morpheus_release_ver);
            morpheusInfo.put("release_date", CommonLibHandler.getInstance().g_morpheus_release_date);
            morpheusInfo.put("manifest", appManifest);
        } catch (JSONException e) {
            PLog.printTrace(e);
        }
        PLog.i("MorpheusInfo", "Morpheus_android_release_ver [ " + CommonLibHandler.getInstance().g_morpheus_release_ver + " ]");
        PLog.i("MorpheusInfo", "Morpheus_android_release_date [ " + CommonLibHandler.getInstance().g_morpheus_release_date + " ]");
        PLog.i("MorpheusInfo", "Morpheus_android_manifest [ " + CommonLibHandler.getInstance().g_morpheus_appmanifest.toString() + " ]");
        return morpheusInfo.toString();
    }

	/**
	 * Calls an extension class named by commHandle.g_strExtWNIClassPackageName by reflection: a
	 * static getInstance() gives the object, setNecessaryObjects hands it the activity and this
	 * WebView, then the method named extName is invoked. Any failure, including a missing method
	 * or a non-String return, yields an empty string.
	 */
	@JavascriptInterface
	public String wnExtendWNInterface(final String extName, final String paramters)
	{	
			JSONObject strJson = new JSONObject();
			String result = "";
			try {
				strJson = new JSONObject(paramters);
					
				JSONArray arrParam = strJson.getJSONArray("parameters");
				int paramSize = arrParam.length();
				Class<?> wniClass = Class.forName(commHandle.g_strExtWNIClassPackageName);
				Method m = wniClass.getMethod("getInstance");
				Object wniObject = m.invoke(null);
				
				Method methodSetParam = wniClass.getMethod("setNecessaryObjects", MainActivity.class, WebView.class);
				methodSetParam.invoke(wniObject, (MainActivity)(callerObject), webView);
								
				// One String parameter type per array entry, so parameters ['a','b'] look up
				// extName(String, String), and an empty array looks up extName().
				Class<?>[] classParam = new Class[paramSize];
				
				for(int inx=0; inx<paramSize; inx++) //초기화 
					classParam[inx] = String.class;
				
				Method callMethod = wniClass.getMethod(extName, classParam);
				
				Object[] objParam = new Object[paramSize];
				
				for(int inx=0; inx<paramSize; inx++) 
				{
					objParam[inx] = new String(arrParam.getString(inx));
				}	
					
				result = (String)callMethod.invoke(wniObject, objParam);
			} catch (Exception re) {
				PLog.printTrace(re);
				result = "";
			}
			
			return result;
		}

	/**
	 * Returns the same value as wnGetLocale.
	 */
	@JavascriptInterface
    public String wn2LocaleGet() {
        return Utils.getLocale(callerObject);
    }

	@JavascriptInterface
    public String wn2LocaleSet(String locale) {
        return Utils.getJSLocaleFilePath(callerObject, locale);
    }

	/**
	 * json 으로 디바이스 정보를 반환한다.
	 * @return
	 */
	@JavascriptInterface
	public String wnGetDeviceInfoByJson()
	{
		return Utils.GetDeviceInfoByJson(callerObject);
	}
	
	/**
	 * Reshapes the flat device JSON from Utils into grouped objects: identity, os, comm, display,
	 * network and support. Missing string fields fall back to defaults such as 'UNKNOWN'; display
	 * and support use get and getJSONObject, which throw when a key is absent, and the object
	 * built up to that point is returned.
	 */
	@JavascriptInterface
	public String wn2InfoDevice(){

        try {
			JSONObject jsonObject = new JSONObject(Utils.GetDeviceInfoByJson(callerObject.getApplicationContext()));

			deviceInfo = new JSONObject();

			deviceInfo.put("id", Utils.getJsonObjectToString(jsonObject, "DEVINFO_DEVICE_ID", "UNKNOWN"));
			deviceInfo.put("uuid", Utils.getJsonObjectToString(jsonObject, "DEVINFO_UUID", "UNKNOWN"));
			deviceInfo.put("model", Utils.getJsonObjectToString(jsonObject, "DEVINFO_MODEL", "UNKNOWN"));
			deviceInfo.put("name", Utils.getJsonObjectToString(jsonObject, "DEVINFO_MODEL", "UNKNOWN"));
			deviceInfo.put("type", DeviceUtils.getDeviceType(callerObject.getApplicationContext()));

			JSONObject os = new JSONObject();
			os.put("name", CommonLibHandler.getInstance().g_strAppSystemName);
			os.put("version", String.valueOf(DeviceUtils.getOSVersion()));
			deviceInfo.put("os", os);

			JSONObject comm = new JSONObject();
			comm.put("phone", Utils.getJsonObjectToString(jsonObject, "DEVINFO_PHONE_NUMBER", "01000000000"));
			comm.put("brand", Utils.getJsonObjectToString(jsonObject, "DEVINFO_COMM_BRAND", "UNKNOWN"));
			comm.put("mmcmnc", Utils.getJsonObjectToString(jsonObject, "DEVINFO_COMM_MCCMNC", "UNKNOWN"));
			deviceInfo.put("comm", comm);

			JSONObject display = new JSONObject();
			display.put("width", jsonObject.get("DEVINFO_DISP_WIDTH"));
			display.put("height", jsonObject.get("DEVINFO_DISP_HEIGHT"));
			deviceInfo.put("display", display);

			JSONObject network = new JSONObject();
			network.put("connected", CommonLibUtil.isAvailableNetwork());
			// isAvailableNetworkKind may be called twice; -1 maps to NONE, 1 to LOCAL and any
			// other value to WIDE.
			network.put("area", (CommonLibUtil.isAvailableNetworkKind() == -1) ? "NONE" : ((CommonLibUtil.isAvailableNetworkKind() == 1) ? "LOCAL" : "WIDE"));
			deviceInfo.put("network", network);

			JSONObject support = new JSONObject();

			JSONObject JSONSupport = jsonObject.getJSONObject("DEVINFO_SUPPORT");

			// Boolean.parseBoolean ignores case, so 'TRUE' and 'true' give true, while anything
			// else, including the 'FALSE' default, gives false.
			support.put("telephone", Boolean.parseBoolean(Utils.getJsonObjectToString(JSONSupport, "TELEPHONE", "FALSE")));
			support.put("camera_front", Boolean.parseBoolean(Utils.getJsonObjectToString(JSONSupport, "CAMERA_FRONT", "FALSE")));
			support.put("camera_back", Boolean.parseBoolean(Utils.getJsonObjectToString(JSONSupport, "CAMERA_BACK", "FALSE")));

			deviceInfo.put("support", support);
		} catch (Exception e) {
            e.printStackTrace();
        }

        return deviceInfo.toString();
    }

    /**
     * Collects ui type, the manifest section from AppManifestManager, library identifiers,
     * resource versions from storage and the installed app's version, build, name and id. An
     * exception stops the filling, and whatever was added so far is returned.
     */
    @JavascriptInterface
	public  String wn2InfoApp(){

        JSONObject appInfo = new JSONObject();
        try {
            JSONObject appManifest;
			appManifest = new JSONObject(AppManifestManager.getInstance().toString());
            appInfo.put("ui",DeviceUtils.getDeviceType(callerObject.getApplicationContext()));
            appInfo.put("manifest", appManifest.get("manifest"));
            JSONObject libraryInfo = new JSONObject();
            libraryInfo.put("license_id",CommonLibHandler.getInstance().g_strAppID);
            libraryInfo.put("release_date",CommonLibHandler.getInstance().g_morpheus_release_date);
            libraryInfo.put("release_version",CommonLibHandler.getInstance().g_morpheus_release_ver);
            appInfo.put("library",libraryInfo);
            JSONObject resourceInfo = new JSONObject();
            resourceInfo.put("default_version",CommonLibHandler.getInstance().g_strDefaultAppVersion);
            resourceInfo.put("current_version", CommonLibUtil.getVariableFromStorage("CF_CURRENT_VERSION", callerObject.getApplicationContext()));
            resourceInfo.put("last_update_date", CommonLibUtil.getVariableFromStorage("CF_LAST_UPDATE_DATE", callerObject.getApplicationContext()));
            appInfo.put("resource", resourceInfo);
            JSONObject applicationInfo = new JSONObject();
            applicationInfo.put("version", callerObject.getPackageManager().getPackageInfo(callerObject.getApplication().getPackageName(), 0).versionName);
            applicationInfo.put("build", callerObject.getPackageManager().getPackageInfo(callerObject.getApplication().getPackageName(), 0).versionCode);
            applicationInfo.put("name",CommonLibHandler.getInstance().g_strAppName);
            applicationInfo.put("id",callerObject.getApplication().getPackageName());
            appInfo.put("app",applicationInfo);
		} catch (Exception e) {
            e.printStackTrace();
        }

        return appInfo.toString();

    }

    /**
     * A subset of wn2InfoDevice without os, display and network and with only telephone support;
     * it builds a local object and leaves the static deviceInfo unchanged.
     */
    @JavascriptInterface
	public  String wn2InfoPhone(){

        JSONObject phoneinfo = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject(Utils.GetDeviceInfoByJson(callerObject.getApplicationContext()));

            phoneinfo = new JSONObject();
            phoneinfo.put("id", Utils.getJsonObjectToString(jsonObject, "DEVINFO_DEVICE_ID", "UNKNOWN"));
            phoneinfo.put("uuid", Utils.getJsonObjectToString(jsonObject, "DEVINFO_UUID", "UNKNOWN"));
            phoneinfo.put("model", Utils.getJsonObjectToString(jsonObject, "DEVINFO_MODEL", "UNKNOWN"));
            phoneinfo.put("name", Utils.getJsonObjectToString(jsonObject, "DEVINFO_MODEL", "UNKNOWN"));
            phoneinfo.put("type", DeviceUtils.getDeviceType(callerObject.getApplicationContext()));


            JSONObject comm = new JSONObject();
            comm.put("phone", Utils.getJsonObjectToString(jsonObject, "DEVINFO_PHONE_NUMBER", "01000000000"));
            comm.put("brand", Utils.getJsonObjectToString(jsonObject, "DEVINFO_COMM_BRAND", "UNKNOWN"));
            comm.put("mmcmnc", Utils.getJsonObjectToString(jsonObject, "DEVINFO_COMM_MCCMNC", "UNKNOWN"));
            phoneinfo.put("comm", comm);


            JSONObject support = new JSONObject();

            JSONObject JSONSupport = jsonObject.getJSONObject("DEVINFO_SUPPORT");

            support.put("telephone", Boolean.parseBoolean(Utils.getJsonObjectToString(JSONSupport, "TELEPHONE", "FALSE")));


            phoneinfo.put("support", support);
		} catch (Exception e) {
            e.printStackTrace();
        }

        return phoneinfo.toString();
    }

	@JavascriptInterface
	public  String wn2InfoStack(){
        return ActivityHistoryManager.getInstance().getStack2JSONArray().toString();
    }

	/**
	 * prevPage comes from the name recorded by setPrevPage in the navigation methods, and
	 * startTime from the activity's elapsed time, which the tab-move methods reset. uiType and
	 * deviceType carry the same value.
	 */
	@JavascriptInterface
	public  String wn2InfoEvent(){
        JSONObject json = new JSONObject();
        MainActivity main = ((MainActivity) callerObject);
        try {
            json.put("prevPage", PathUtils.getRegularPageName(ActivityHistoryManager.getInstance().getPrevPage()));
            json.put("startTime", String.valueOf(main.getElapsedTime()));
            json.put("uiType", DeviceUtils.getDeviceType(callerObject.getApplicationContext()));
            json.put("deviceType", DeviceUtils.getDeviceType(callerObject.getApplicationContext()));
            json.put("os", CommonLibHandler.getInstance().g_strAppSystemName);
            json.put("osVer", String.valueOf(DeviceUtils.getOSVersion()));
            json.put("log", CommonLibHandler.getInstance().m_strUseLog);
            json.put("stack", ActivityHistoryManager.getInstance().getStack2JSONArray());

		} catch (Exception e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    private boolean isInsideWebDir(String filePath) {
        String[] baseDirs = { CommonLibHandler.getInstance().g_strHTMLDirForWeb, CommonLibHandler.getInstance().g_strPixAssetsDirForWeb };
        try {
            String target = new File(filePath).getCanonicalPath();
            for (String baseDir : baseDirs) {
                if (baseDir == null || baseDir.length() == 0) {
                    continue;
                }
                String base = new File(baseDir.replace("file://", "")).getCanonicalPath();
                // The separator is appended before the prefix test so a sibling such as
                // '/data/www2/x' does not match base '/data/www'.
                if (target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator)) {
                    return true;
                }
            }
        } catch (IOException e) {
            PLog.printTrace(e);
        }
        return false;
    }

    /**
     * A numeric idx reports NOT_FOUND with removedIndex unless an activity exists at that
     * position, in which case makeJsonDataForRemoveStack builds the result. A non-numeric idx, or
     * any exception in the numeric path, goes to the catch and is looked up as a page name
     * relative to the current page. A null idx gives NOT_FOUND.
     */
    public final JSONObject removePageInStack(String idx) {
        JSONObject jsonReturnObject = new JSONObject();

        if (idx != null) {
            try {
                jsonReturnObject.put("status", "NOT_FOUND");

                int idxInt = Integer.parseInt(idx);
                jsonReturnObject.put("removedIndex", idxInt);
                Activity activity = ActivityHistoryManager.getInstance().getPageInfo(idxInt);

                if (activity != null) {
                    jsonReturnObject = CommonLibUtil.makeJsonDataForRemoveStack(activity, idxInt, "");
                }
            } catch (Exception e) {
                MainActivity mainActivity = (MainActivity)callerObject;

                Logger.d("topActivity : " + ((AbstractActivity)ActivityHistoryManager.getInstance().getTopActivity()).screenName);

                // The last history index, for example 4 when the history holds five entries, is
                // passed with the name to the lookup.
                int prevIdx = ActivityHistoryManager.getInstance().getActivityHistoryCount() - 1;
                Activity activity = ActivityHistoryManager.getInstance().getPageInfo(idx, mainActivity.getCurrentMPWebView().getFilePath(), prevIdx);

                if (activity != null) Logger.d(((AbstractActivity)activity).screenName);

                if(activity != null) {
                    jsonReturnObject = CommonLibUtil.makeJsonDataForRemoveStack(activity, -1, idx);
                }

            }
        } else {
            try {
                jsonReturnObject.put("status", "NOT_FOUND");
            } catch (Exception e) {
            }
        }

        return jsonReturnObject;
    }

}
