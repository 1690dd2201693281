/*
 * Runs one hybrid web page inside an activity. It builds a RelativeLayout root, either from a
 * layout resource looked up by name or in code, and adds optional status, header and bottom spacer
 * strips plus a ViewFlipper of MPWebView pages. The page named by the Parameters entry TARGET_URL
 * is loaded through each view's WNInterfaceManager. Lifecycle, key and result events reach the
 * page as javascript: URLs such as onPause(), onResume(), onRestorePage() or a callback name
 * stored in mParams. When CommonLibHandler.m_bIsOldVersion is set, the same events also go by
 * reflection to an extension class. mainLayout must exist before the strip and inset methods run,
 * and the paused, restoring and willMoveOtherActivity flags decide which lifecycle script is sent.
 */
package m.client.android.library.core.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.DataHandler;
import m.client.android.library.core.common.LibDefinitions;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.customview.MPWebView;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.managers.PluginManager;
import m.client.android.library.core.managers.WNInterfaceManager;
import m.client.android.library.core.model.NetReqOptions;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.FileIoUtil;
import m.client.android.library.core.utils.FileUtil;
import m.client.android.library.core.utils.IOUtils;
import m.client.android.library.core.utils.LoadingProgressDialog;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.utils.PathUtils;
import m.client.android.library.core.utils.PermissionUtil;
import m.client.android.library.core.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class MainActivity extends AbstractActivity {
    /**
     * Name of the RelativeLayout id inside the packaged main layout; onCreate looks it up with
     * Utils.getDynamicID right after inflating the layout named by MAIN_LAYOUT_NAME.
     */
    public static final String MAIN_LAYOUT_ID_NAME = "mainLayout";
    /**
     * Layout resource name; whenever getDynamicID returns zero or less for it, the activity builds
     * its RelativeLayout in code instead, and refreshMainLayout, onCreate and createWebView all
     * branch on that same test.
     */
    public static final String MAIN_LAYOUT_NAME = "mcore_main_layout";
    /**
     * Id name of a web view declared in the packaged layout; createWebView reuses that view
     * instead of building one only when both this id and the layout resolve.
     */
    public static final String WEBVIEW_ID_NAME = "mcore_webview";
    public BroadcastReceiver mountReceiver;
    public CommonLibHandler commonLibHandler;
    public m.client.android.library.core.customview.MPWebView currentMPWebView;
    /**
     * Created by mediaScanner_init and shown by mediaScanner(String) while a storage scan runs;
     * scanFinishedReceiver dismisses it, and onDestroy closes it only when the receiver was
     * registered.
     */
    public ProgressDialog progressDialog;
    public TextView stackInfoView;
    public LinearLayout stackInfoLayout;
    public String logTag = "MainActivity";
    /**
     * javascript: URL that scanFinishedReceiver loads into the current web view once a scan ends;
     * an empty value makes the receiver build a photo result from scanPath instead.
     */
    public String pendingScanData;
    /**
     * Path matched with a LIKE query against the images MediaStore table when scanFinishedReceiver
     * has no pending script to run.
     */
    public String scanPath;
    /**
     * True until mediaScanner_init registers scanFinishedReceiver; onDestroy unregisters the
     * receiver only once this is false, which keeps register and unregister paired.
     */
    public boolean receiverPending;
    /**
     * Set by mediaScanner(String) and cleared by scanFinishedReceiver; a finished broadcast that
     * arrives while this is false only closes the dialog.
     */
    public boolean scanning;

    /**
     * Set when onActivityResult asks the page to run onRestorePage; the next onNewIntent then
     * clears it and returns early, so one return to this activity runs onRestorePage once. onPause
     * and the start of onActivityResult reset it.
     */
    public boolean restoring;

    /**
     * When false and CommonLibHandler reports no user theme, onCreate applies the platform light
     * no-title theme.
     */
    public boolean customTheme;
    /**
     * Read by the long-click listener installed in onPageStarted at click time; while true the
     * long press is reported as handled, while false it passes on to the web view.
     */
    public boolean copyandpaste;
    /**
     * Comma-split list from setExcludedKeywords; null means no URL is excluded.
     */
    public String[] excludedKeywords;
    /**
     * Result of matchesExcludedUrl for TARGET_URL, computed once in onCreate.
     */
    public boolean urlExcluded;
    /**
     * Owned by this activity: setLoadingProgressDialog dismisses the previous dialog before
     * storing a new one.
     */
    public LoadingProgressDialog loadingDialog;

    /**
     * Built only when stack info display is on; it wraps mainLayout and puts the stack overlay
     * above it.
     */
    public FrameLayout rootFrame;
    /**
     * Root RelativeLayout that receives every strip and the flipper; it must be set, as onCreate
     * does, before refreshMainLayout, setupStatusBarLayout or setInsets run.
     */
    public RelativeLayout mainLayout;
    /**
     * Holds the MPWebView pages; created lazily by ensureSubViewFlipper and anchored below the top
     * strips and above the bottom strip.
     */
    public ViewFlipper subViewFlipper;
    /**
     * When non-null at the end of onCreate's page load, the load status becomes NORMAL instead of
     * INIT and the new web view is not added to the flipper there.
     */
    public ImageView fakeImageView;
    /**
     * Spacer pinned to the parent bottom with the height from CommonLibHandler.calculateBottomPx;
     * updateSystemBarLayouts nulls it when that height is zero or less.
     */
    public LinearLayout bottomLayout;
    /**
     * Spacer under the status strip, or at the parent top, with the height from calculateHeaderPx;
     * nulled when that height is zero or less.
     */
    public LinearLayout headerLayout;
    /**
     * On API 35 and above, the strip at the top whose height follows the status bar inset;
     * setupStatusBarLayout leaves it null on older releases.
     */
    public LinearLayout statusBarLayout;

    /**
     * onPause sends onPause() only while this is false, and onRestart sends onResume() only while
     * it is true; onStop and onUserLeaveHint also set it.
     */
    public boolean paused;

    /**
     * The web view's user agent after createWebView appended g_strAddUserAgent.
     */
    public String userAgent;
    /**
     * Holds an integer as text; getStack2JSON parses it with Integer.parseInt, so it must stay
     * numeric. Starts as 0 and is replaced by ACTION_TYPE when given.
     */
    public String actionType;
    /**
     * Passed to CommonLibUtil.activityAnimation at the end of onCreate; replaced by ANI_TYPE when
     * given.
     */
    public String animationType;
    /**
     * Extension class and instance loaded by reflection on the first invokeExtension call made in
     * old-version mode, then reused by later calls.
     */
    public Class<?> extWNIClass;
    public Object extWNIInstance;
    /**
     * Timestamp set at construction and by resetElapsedTime; getElapsedTime returns this value
     * itself, not a difference.
     */
    public long startTime;
    /**
     * One connection at a time: each request path that uses it disconnects and nulls the old one
     * before building a MediaScanManager-backed connection, and MediaScanManager.onScanCompleted
     * clears it.
     */
    public MediaScannerConnection mediaScannerConnection;
    /**
     * Optional; onUserInteraction sends message 0 carrying the text onUserInteraction to it.
     */
    public Handler eventHandler;

    /**
     * Base padding of mainLayout, captured by setInsets the first time all four are zero;
     * applyWindowInsets adds bar, header and bottom sizes on top of these, so repeated inset
     * passes do not pile up.
     */
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    /**
     * True while an IME inset animation runs, between onPrepare and onEnd; during that time
     * applyWindowInsets leaves the bottom system bar out of the padding.
     */
    public boolean insetKeyEvent;

    /**
     * Output file of the last crop request made for external storage; request code 61467 gives it
     * to CropMediaScanner, so the crop call must have set it first.
     */
    public String cropOutputPath;

    /**
     * Result of parseIntentUri on the launch intent when no open flag was pending; a true value
     * also sets the handler's open flag that onRestart consumes.
     */
    public boolean from_Base_IntentData;

    public MainActivity() {
        commonLibHandler = CommonLibHandler.getInstance();
        currentMPWebView = null;
        pendingScanData = "";
        scanPath = "";
        // Starts true so onDestroy does not unregister a receiver that mediaScanner_init never
        // registered.
        receiverPending = true;
        scanning = false;
        customTheme = false;
        excludedKeywords = null;
        urlExcluded = false;
        loadingDialog = null;
        rootFrame = null;
        mainLayout = null;
        subViewFlipper = null;
        fakeImageView = null;
        bottomLayout = null;
        headerLayout = null;
        statusBarLayout = null;
        paused = false;
        userAgent = "";
        actionType = "0";
        animationType = "DEFAULT";
        extWNIClass = null;
        extWNIInstance = null;
        // The elapsed-time base starts at construction, before onCreate runs.
        startTime = System.currentTimeMillis();
        mediaScannerConnection = null;
        eventHandler = null;
        cropOutputPath = null;
        restoring = false;
        copyandpaste = false;
        from_Base_IntentData = false;
        insetKeyEvent = false;
    }

    /**
     * Re-lays out the flipper and the strips around it, from onCreate and onConfigurationChanged.
     * With the packaged layout, the view with id mcore_content_root, or failing that the declared
     * web view, becomes the candidate moved into a new flipper. Without it, the header and bottom
     * strips are rebuilt from CommonLibHandler sizes. The flipper's vertical rules are then
     * refreshed against whichever strips now exist.
     */
    public final void refreshMainLayout() {
        int mainLayoutId = Utils.getDynamicID(this, "layout", MAIN_LAYOUT_NAME);
        int webViewId = Utils.getDynamicID(this, "id", WEBVIEW_ID_NAME);
        int contentRootId = Utils.getDynamicID(this, "id", "mcore_content_root");

        // Runs first so that on API 35+ statusBarLayout exists before the flipper is anchored
        // below it.
        setupStatusBarLayout();

        View targetView = null;
        // Only the code-built layout gets header and bottom strips here; with the packaged layout
        // they stay as earlier code left them.
        if (mainLayoutId <= 0) {
            updateSystemBarLayouts();
        } else {
            // On later calls the flipper already exists, so the view found here is ignored by
            // ensureSubViewFlipper.
            targetView = mainLayout.findViewById(contentRootId);
            if(targetView == null) {
                targetView = mainLayout.findViewById(webViewId);
            }
        }

        // Returns the existing flipper unchanged when there is one, so on later calls only its
        // layout rules below change.
        ViewGroup container = ensureSubViewFlipper(targetView);

        View flipperView = (View) container;
        // Rules are reapplied each time because strips may have been created or removed since the
        // flipper was first placed, and stale BELOW or ABOVE ids would point at removed views.
        if (flipperView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams flipperLayoutParams = (RelativeLayout.LayoutParams) flipperView.getLayoutParams();
            layoutBelowViews(flipperLayoutParams, headerLayout, statusBarLayout, bottomLayout);
            flipperView.setLayoutParams(flipperLayoutParams);
        }
        mainLayout.requestLayout();
    }

    /**
     * On API 35+ creates once a white strip at child index 0 of mainLayout, pinned to the top, and
     * ties its height to the status bar inset through applySystemBarPadding; on older releases it
     * returns at once.
     */
    public final void setupStatusBarLayout() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < 35) return;

        if (statusBarLayout == null) {
            statusBarLayout = new LinearLayout(this);
            // generateViewId gives an id that the BELOW rules of the header and the flipper can
            // point at.
            statusBarLayout.setId(View.generateViewId());
            statusBarLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            mainLayout.addView(statusBarLayout, 0);
        }

        // WRAP_CONTENT with no children means zero height until the insets listener sets the
        // status bar height.
        RelativeLayout.LayoutParams statusParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        statusParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        statusBarLayout.setLayoutParams(statusParams);

        // requestApplyInsets makes the listener run now instead of waiting for the next system
        // inset change.
        ViewCompat.setOnApplyWindowInsetsListener(statusBarLayout, (v,  insets) -> applySystemBarPadding(v, insets));
        ViewCompat.requestApplyInsets(statusBarLayout);
        statusBarLayout.requestLayout();
    }

    /**
     * Creates, resizes or removes the header and bottom strips using pixel heights from
     * CommonLibHandler for the current display metrics. A height of zero or less removes that
     * strip and nulls its field, and layoutBelowViews then treats the strip as absent.
     */
    public final void updateSystemBarLayouts() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        int hPx = commonLibHandler.calculateHeaderPx(metrics);
        if (hPx > 0) {
            if (headerLayout == null) {
                headerLayout = new LinearLayout(this);
                headerLayout.setId(View.generateViewId());
                if (statusBarLayout != null) {
                    // Places the header right after the status strip in child order. indexOfChild
                    // gives -1 for a view that is not a child, so the index becomes 0. For
                    // example, a status strip at 0 gives index 1.
                    int insertIndex = Math.max(0, mainLayout.indexOfChild(statusBarLayout) + 1);
                    mainLayout.addView(headerLayout, insertIndex);
                } else {
                    mainLayout.addView(headerLayout, 0);
                }
            }

            if (statusBarLayout != null) {
                int insertIndex = Math.max(0, mainLayout.indexOfChild(statusBarLayout) + 1);
                // Moves an existing header back behind the status strip when later insertions
                // shifted it.
                if (mainLayout.indexOfChild(headerLayout) != insertIndex) {
                    mainLayout.removeView(headerLayout);
                    mainLayout.addView(headerLayout, insertIndex);
                }
            }

            // Fresh params on each call; the header sits below the status strip when one exists,
            // otherwise at the parent top.
            RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, hPx);

            removeRule(headerLayoutParams, RelativeLayout.ALIGN_PARENT_TOP);
            removeRule(headerLayoutParams, RelativeLayout.BELOW);

            if (statusBarLayout != null) {
                headerLayoutParams.addRule(RelativeLayout.BELOW, statusBarLayout.getId());
            } else {
                headerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }

            headerLayout.setLayoutParams(headerLayoutParams);
            headerLayout.requestLayout();

        } else if (headerLayout != null) {
            mainLayout.removeView(headerLayout);
            headerLayout = null;
        }

        int bPx = commonLibHandler.calculateBottomPx(metrics);
        if (bPx > 0) {
            if (bottomLayout == null) {
                bottomLayout = new LinearLayout(this);
                bottomLayout.setId(View.generateViewId());
                // Child order does not place it; ALIGN_PARENT_BOTTOM below keeps it at the bottom
                // edge.
                mainLayout.addView(bottomLayout, 0);
            }

            RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bPx);
            bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomLayout.setLayoutParams(bottomLayoutParams);

            bottomLayout.requestLayout();

        } else if (bottomLayout != null) {
            mainLayout.removeView(bottomLayout);
            bottomLayout = null;
        }
    }

    /**
     * Posted from onResume so any insets listener on mainLayout runs again after the activity
     * returns to the foreground.
     */
    public final void requestInsetsApply() {
        ViewCompat.requestApplyInsets(mainLayout);
    }

    @Override
    public void onRestoreActivity(Parameters param) {
        // no-op
    }

    /**
     * Installs a long-click listener each time a page starts. The listener reads copyandpaste when
     * the press happens, so changing the flag takes effect without a reload.
     */
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        PLog.d(this.logTag, "onPageStarted");
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(!copyandpaste) {
                    return false;
                }

                return true;
            }
        });
    }

    public void onPageFinished(WebView view, String url) {
        PLog.d(this.logTag, "onPageFinished");
    }

    /**
     * Returning false leaves every key to the web view's own handling.
     */
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return false;
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        PLog.d(this.logTag, "shouldOverrideUrlLoading");

        if (url.startsWith("file://") || url.startsWith("http://") || url.startsWith("https://") || url.startsWith("about:blank")) {
            return false;
        }
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            startActivityForResult(intent, 61463);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    }

    public void onReceivedError(WebView view, int code, String description, String failedUrl) {

        try {
            File failedFile;
            InputStream is;
            AssetManager mngr;

            if (failedUrl.startsWith("file:///android_asset")) {
                failedUrl = failedUrl.replace("file:///android_asset/", "");
                mngr = this.getAssets();
                try {
                    is = mngr.open(failedUrl);
                    // Only checks that the asset can be opened; the stream is closed at once.
                    is.close();
                } catch (final IOException e) {
                    view.loadUrl("javascript:function onHistoryBackPage() { Native.wnActionHistoryBack('', 'DEFAULT'); }");
                    e.printStackTrace();
                }
            } else if (failedUrl.startsWith("file://")) {
                Uri uri = Uri.parse(failedUrl);
                String path = uri.getPath();
                failedFile = new File(path);
                if (!failedFile.exists()) {
                    view.loadUrl("javascript:function onHistoryBackPage() { Native.wnActionHistoryBack('', 'DEFAULT'); }");
                }
            } else if (failedUrl.toLowerCase().startsWith("http://") || failedUrl.toLowerCase().startsWith("https://")) {
                // Network Error Handling
                failedUrl = "<html><body><button onclick=\"(function(){ if(Native.wnGetTabPageCount() > 1) Native.wnActionHistoryBack('', 'DEFAULT'); else Native.wnActionHistoryBack('', 'DEFAULT'); })(); return false;\">GO BACK</button><br>" + TextUtils.htmlEncode(String.valueOf(description)) + " : " + TextUtils.htmlEncode(failedUrl)
                        + "</body></html>";
                // Shows the generated page, whose description and URL went through htmlEncode, in
                // place of the failed one.
                view.loadData(failedUrl, "text/html", "utf-8");

            }

        } catch (final Exception e) {
        }
        PLog.e(this.logTag, "onReceivedError:" + code + ":" + description);
    }

    @Override
    public void onFinishedCaptureView() {
    }

    /**
     * Maps seven hardware keys to lower-case names; any other code gives undefined, which
     * onKeyToScript treats as no notification.
     */
    public String getKeyNameFromKeyCode(int keyCode) {
        String keyName;
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                keyName = "back";
                break;
            case KeyEvent.KEYCODE_POWER:
                keyName = "power";
                break;
            case KeyEvent.KEYCODE_HOME:
                keyName = "home";
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                keyName = "volume_up";
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                keyName = "volume_down";
                break;
            case KeyEvent.KEYCODE_CAMERA:
                keyName = "camera";
                break;
            case KeyEvent.KEYCODE_MENU:
                keyName = "menu";
                break;
            default:
                keyName = "undefined";
        }
        return keyName;
    }

    /**
     * Sends a JSON object with key and event fields to the page's global onKey after a 100 ms
     * setTimeout, on the UI thread. For example, volume up going down sends key volume_up and
     * event keydown. Nothing is sent in old-version mode, where onKeyLongPress and onBackPressed
     * use their own scripts.
     */
    public void onKeyToScript(int keyCode, KeyEvent event, String eventKey) {
        if (CommonLibHandler.getInstance().m_bIsOldVersion){
            return;
        }
        String keyName = getKeyNameFromKeyCode(keyCode);
        String script = null;
        if (keyName.equalsIgnoreCase("undefined") == false) {
            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("key", keyName);
                jsonData.put("event", eventKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The JSON sits inside single quotes; the names from getKeyNameFromKeyCode and the
            // event names passed by the key callbacks contain none, so the literal stays intact.
            script = "javascript:setTimeout(function () { onKey('" + jsonData + "'); }, 100);";
        }

        if (script != null) {
            final String scriptText = script;
            runOnUiThread(new Runnable() {
                public void run() {
                    MainActivity.this.getCurrentWebView().loadUrl(scriptText);
                }
            });
        }
    }

    /**
     * The page is told before default handling, and the result still comes from the superclass, so
     * the page cannot consume the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        onKeyToScript(keyCode, event, "keydown");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        onKeyToScript(keyCode, event, "keymultiple");
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // In old-version mode a long back press is consumed, returning true after asking the page
        // to run onBackKeyLongPress; other keys go to the superclass without notice.
        if (CommonLibHandler.getInstance().m_bIsOldVersion){
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        MainActivity.this.getCurrentWebView()
                                .loadUrl("javascript:setTimeout(function () { onBackKeyLongPress(); }, 100);");
                    }
                });
                return true;
            }
        }
        else{
            onKeyToScript(keyCode, event, "keylongpress");
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        onKeyToScript(keyCode, event, "keyup");
        // Menu key up also calls the page's onOptionMenu in both modes, after the onKey
        // notification.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            runOnUiThread(new Runnable() {
                public void run() {
                    MainActivity.this.getCurrentWebView().loadUrl("javascript:setTimeout(function () { onOptionMenu(); }, 100);");
                }
            });
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Acts only in old-version mode: the page's onHistoryBackPage runs after 500 ms and the
     * extension's onExtendBackPressed is called. The superclass is not called in either mode.
     */
    @Override
    public void onBackPressed() {
        if (CommonLibHandler.getInstance().m_bIsOldVersion){
            runOnUiThread(new Runnable() {
                public void run() {
                    MainActivity.this.getCurrentWebView().loadUrl("javascript:setTimeout(function () { onHistoryBackPage(); }, 500);");
                }
            });
            invokeExtension("onExtendBackPressed", null);
        }
    }

    @Override
    public void onApplicationWillTerminate() {
        invokeExtension("onExtendApplicationWillTerminate", null);
    }

    /**
     * Returns the current web view after making its background transparent (color 0). With no
     * current view it returns a new MPWebView on the application context, which is neither stored
     * nor added to a layout.
     */
    public MPWebView getWebView() {
        MPWebView webView = getCurrentMPWebView();
        if (webView == null || (Object) webView instanceof ImageView) {
            webView = new MPWebView(getApplicationContext());
        }
        webView.setBackgroundColor(0);
        return webView;
    }

    /**
     * Destroys the current web view and empties the flipper; recoverWebView calls this first so
     * that createWebView starts from an empty flipper. Destroy errors are only logged.
     */
    public final void destroyWebView() {
        if (currentMPWebView != null) {
            try {
                currentMPWebView.destroy();
            } catch (final Exception e) {
                PLog.printTrace(e);
            }
            currentMPWebView = null;
        }
        if (subViewFlipper != null) {
            subViewFlipper.removeAllViews();
        }
    }

    /**
     * When the superclass throws, the flipper's automatic flipping is stopped instead; in both
     * cases the current web view is destroyed and cleared.
     */
    @Override
    public void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        } catch (final Exception e) {
            getSubViewFlipper().stopFlipping();
        }

        if (currentMPWebView != null) {
            currentMPWebView.destroy();
            currentMPWebView = null;
        }
    }

    /**
     * Same as getWebView, so every call also resets the background to transparent.
     */
    public MPWebView getCurrentWebView() {
        return getWebView();
    }

    /**
     * Forces the saved app locale (config values CF_SAVED_LOCALE_LANG and CF_SAVED_LOCALE_COUNTRY)
     * onto each new configuration before the superclass sees it, so resources keep resolving in
     * that language. It then refreshes screen size fields, insets and the strips.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        String _locLang = CommonLibUtil.getConfigInfomation("CF_SAVED_LOCALE_LANG", this);
        String _locCountry = CommonLibUtil.getConfigInfomation("CF_SAVED_LOCALE_COUNTRY", this);

        PLog.i("onConfigurationChanged", "_locLang::" + _locLang);
        PLog.i("onConfigurationChanged", "_locCountry::" + _locCountry);

        // Set before super so both the superclass and the resource update below see the saved
        // locale.
        newConfig.locale = new Locale(_locLang, _locCountry);

        super.onConfigurationChanged(newConfig);
        PLog.i("onConfigurationChanged", "Now ORIENTATION[" + newConfig.orientation + "]");

        Locale.setDefault(newConfig.locale);

        // Updates the base context's resources in place; Locale.setDefault above also changes
        // formatting defaults for the whole process.
        getBaseContext().getResources().updateConfiguration(newConfig, getResources().getDisplayMetrics());

        DisplayMetrics dmetrics = getResources().getDisplayMetrics();
        // nLCD_W and nLCD_H get the new screen size; setupStackInfoLayout uses nLCD_H for the
        // overlay's maximum height.
        nLCD_W = dmetrics.widthPixels;
        nLCD_H = dmetrics.heightPixels;

        ViewCompat.requestApplyInsets(getCurrentWebView());

        // Header and bottom heights are recomputed from the new metrics, and the flipper rules are
        // reapplied.
        refreshMainLayout();

        invokeExtension("onExtendConfigurationChanged", newConfig);
    }

    /**
     * Order matters. Launch-intent parsing and the theme come before any view is made. mainLayout
     * is set before refreshMainLayout adds strips to it. The web view is created and loaded before
     * the content view is set in the code-built case. Extension and animation hooks run last. Any
     * exception in the layout and page block is only logged, leaving whatever part was built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        CommonLibUtil.showLoadingProgress(this);

        // The open flag is taken from the launch intent only when none is pending; onRestart
        // clears it after delivering onOpen to the page.
        if (!CommonLibHandler.getInstance().getonOpenFlag()) {

            from_Base_IntentData = CommonLibHandler.getInstance().parseIntentUri(getIntent());
            PLog.e("from_Base_IntentData::", String.valueOf(from_Base_IntentData));

            if (from_Base_IntentData) {
                CommonLibHandler.getInstance().setonOpenFlag(true);
            }
        }

        // setTheme takes effect only for views inflated after it, so it comes before any content
        // is set.
        if (CommonLibHandler.getInstance().getIsUserTheme() == false && customTheme == false) {
            setTheme(android.R.style.Theme_Light_NoTitleBar);
        }

        PLog.v(this.logTag, "-- onCreate() [" + this.mParams.getParam("TARGET_URL") + "]");
        PLog.v(this.logTag, "-- onCreate() intent getData[" + getIntent().getDataString() + "]");

        // excludedKeywords is null after construction, so this is false unless setExcludedKeywords
        // has run by this point.
        this.urlExcluded = matchesExcludedUrl((String) this.mParams.getParam("TARGET_URL"));

        // requestWindowFeature has to run before setContentView, which follows below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Clearing willMoveOtherActivity lets onPause and onRestart notify this page again.
        this.commonLibHandler.willMoveOtherActivity = false;
        this.currentMPWebView = null;
        if (this.mParams.getParam("ACTION_TYPE") != null) {
            this.actionType = (String) this.mParams.getParam("ACTION_TYPE");
        }
        try {
            CommonLibUtil.setOrientation(this, (String) this.mParams.getParam("ORIENT_TYPE"));


            // Without a packaged layout, a RelativeLayout is built in code with -1 (MATCH_PARENT)
            // in both directions and set as content later.
            int mainLayoutId = Utils.getDynamicID(this, "layout", MAIN_LAYOUT_NAME);
            if (mainLayoutId > 0) {
                setContentView(mainLayoutId);
                this.mainLayout = (RelativeLayout) findViewById(Utils.getDynamicID(this, "id", MAIN_LAYOUT_ID_NAME));
            } else {
                this.mainLayout = new RelativeLayout(this);
                this.mainLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            }

            // From API 35 the window draws behind the system bars, so the status strip and
            // setInsets padding provide spacing for them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            }

            refreshMainLayout();

            // Create Web View and Load Page
            MPWebView currentView = createWebView();
            // In the code-built case the page starts loading before the view is attached; the view
            // is added to the flipper just below.
            loadPage(currentView);
            if (this.fakeImageView == null) {
                this.commonLibHandler.g_nPageLoadStatus = LibDefinitions.constants.PAGE_LOAD_STAUTS_INIT;
                if (this.subViewFlipper != null) {
                    // Only the code-built layout adds the view here; with the packaged layout,
                    // refreshMainLayout already moved the declared view into the flipper.
                    if (mainLayoutId <= 0) {
                        this.subViewFlipper.addView(currentView);
                    }
                }
            } else {
                this.commonLibHandler.g_nPageLoadStatus = LibDefinitions.constants.PAGE_LOAD_STAUTS_NORMAL;
            }


            // With stack info on, setupStackInfoLayout sets a FrameLayout holding mainLayout as
            // the content. Otherwise only the code-built mainLayout is set here, because the
            // packaged one was set above.
            if (this.commonLibHandler.g_bIsDiaplayStackInfo) {

                setupStackInfoLayout();

            } else if (mainLayoutId <= 0) {
                setContentView(this.mainLayout);
            }

        } catch (final Exception e) {
            PLog.printTrace(e);
        }

        invokeExtension("onExtendCreate", null);

        // The animation runs with DEFAULT unless ANI_TYPE is given.
        if (this.mParams.getParam("ANI_TYPE") != null) {
            this.animationType = (String) this.mParams.getParam("ANI_TYPE");
        }
        CommonLibUtil.activityAnimation(this.animationType, this);
    }

    /**
     * Builds a debug overlay: mainLayout sits under a bottom-aligned column holding a confirm bar,
     * which hides the column, and a scrollable text view. The text view lists the activity and tab
     * stack and is capped at half the screen height.
     */
    public final void setupStackInfoLayout() {
        // CREATE RootFrame
        this.rootFrame = new FrameLayout(this);
        FrameLayout.LayoutParams rootFrameLayoutParams;
        rootFrameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        this.rootFrame.setLayoutParams(rootFrameLayoutParams);

        rootFrame.addView(mainLayout);

        // Create Stack DisplayLayout
        this.stackInfoLayout = new LinearLayout(this);
        FrameLayout.LayoutParams frameLayoutParams;
        frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        this.stackInfoLayout.setLayoutParams(frameLayoutParams);
        this.stackInfoLayout.setOrientation(LinearLayout.VERTICAL);
        this.stackInfoLayout.setGravity(Gravity.BOTTOM);
        this.stackInfoLayout.setBackgroundColor(android.R.color.transparent);

        this.stackInfoView = new TextView(this);
        FrameLayout.LayoutParams stackInfoViewLayoutParams;
        stackInfoViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        this.stackInfoView.setLayoutParams(stackInfoViewLayoutParams);
        this.stackInfoView.setMovementMethod(new ScrollingMovementMethod());
        this.stackInfoView.setTextColor(Color.parseColor("#000000"));
        this.stackInfoView.setBackgroundColor(Color.parseColor("#c0ffffff"));
        this.stackInfoView.setMaxHeight(nLCD_H / 2);

        TextView confirmButton = new TextView(this);
        // The confirm bar is 70 raw pixels tall; it is not scaled by density.
        FrameLayout.LayoutParams confirmButtonLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 70);
        confirmButton.setLayoutParams(confirmButtonLayoutParams);
        confirmButton.setTextColor(Color.parseColor("#ffffff"));
        confirmButton.setText("확인");
        confirmButton.setBackgroundColor(Color.parseColor("#c0000000"));
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the overlay; onResume and displayStackInfo make it visible again.
                MainActivity.this.stackInfoLayout.setVisibility(View.INVISIBLE);
            }
        });

        this.stackInfoLayout.addView(confirmButton);
        this.stackInfoLayout.addView(this.stackInfoView);
        this.rootFrame.addView(this.stackInfoLayout);
        setContentView(this.rootFrame);
        displayStackInfo();
    }

    /**
     * Lists activities from the top of history down, numbered from 1; for example, a history count
     * of 2 gives a [2] line and then a [1] line. For each MainActivity whose flipper has three or
     * more children, its tabs are listed beneath, indented. g_strHTMLDirForWeb is removed from
     * each name as a regular expression, because replaceAll is used.
     */
    public void displayStackInfo() {
        if (this.commonLibHandler.g_bIsDiaplayStackInfo && this.stackInfoView != null) {
            if (this.stackInfoLayout != null) {
                this.stackInfoLayout.setVisibility(View.VISIBLE);
            }
            int historyCount = ActivityHistoryManager.getInstance().getActivityHistoryCount();
            StringBuffer stackInfo = new StringBuffer();
            for (int i = historyCount - 1; i >= 0; i--) {
                stackInfo.append("[" + (i + 1) + "] " + ActivityHistoryManager.getInstance().getCurrentAcitvityName(i)
                        .replaceAll(this.commonLibHandler.g_strHTMLDirForWeb, "") + "\n");
                Activity historyActivity = ActivityHistoryManager.getInstance().getCurrentActivityByIndex(i);
                if (historyActivity instanceof MainActivity) {
                    ViewGroup viewFlipper = ((MainActivity) historyActivity).getSubViewFlipper();
                    // childCount - 1 > 1 means at least three children; with 3 the loop lists (2)
                    // and (1), and child 0 is never listed.
                    if (viewFlipper != null && viewFlipper.getChildCount() - 1 > 1) {
                        for (int j = viewFlipper.getChildCount() - 1; j > 0; j--) {
                            // Requires every child from index 1 upward to be an MPWebView, since
                            // each one is cast directly.
                            stackInfo.append("   ->(" + j + ") " + ((MPWebView) viewFlipper.getChildAt(j)).getName()
                                    .replaceAll(this.commonLibHandler.g_strHTMLDirForWeb, "") + "\n");
                        }
                    }
                }
            }
            this.stackInfoView.setText(stackInfo.toString());
            this.stackInfoView.refreshDrawableState();
        }
    }

    /**
     * Clears and re-adds the vertical rules on lp. The view goes below anchor when given, else
     * below headerLayout when present, else gets no top rule. It goes above bottomAnchor when
     * given, else aligns to the parent bottom. Removing the old rules first means a strip that has
     * disappeared leaves no stale id behind.
     */
    public final void layoutBelowViews(RelativeLayout.LayoutParams lp, @Nullable View topAnchor, @Nullable View anchor, @Nullable View bottomAnchor) {
        RelativeLayout.LayoutParams anchorLayoutParams = lp;
        removeRule(anchorLayoutParams, RelativeLayout.BELOW);
        removeRule(anchorLayoutParams, RelativeLayout.ALIGN_PARENT_TOP);

        if (anchor != null) {
            anchorLayoutParams.addRule(RelativeLayout.BELOW, anchor.getId());
        } else if (headerLayout != null){
            anchorLayoutParams.addRule(RelativeLayout.BELOW, headerLayout.getId());
        }

        removeRule(anchorLayoutParams, RelativeLayout.ABOVE);
        removeRule(anchorLayoutParams, RelativeLayout.ALIGN_PARENT_BOTTOM);

        if (bottomAnchor != null) {
            anchorLayoutParams.addRule(RelativeLayout.ABOVE, bottomAnchor.getId());
        } else {
            anchorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
    }

    /**
     * Idempotent. The first call creates a full-size flipper, inserts it right after the status
     * and header strips in child order, and moves webviewCandidate into it. Later calls return the
     * same flipper and ignore the argument. For example, status at 0 and header at 1 give insert
     * index 2.
     */
    public final ViewGroup ensureSubViewFlipper(@Nullable View webviewCandidate) {

        if (subViewFlipper != null) {
            return subViewFlipper;
        }

        ViewFlipper flipper = new ViewFlipper(this);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        layoutBelowViews(rllp, headerLayout, statusBarLayout, bottomLayout);

        flipper.setLayoutParams(rllp);

        int insertIndex = 0;
        if (statusBarLayout != null) {
            insertIndex = Math.max(insertIndex, mainLayout.indexOfChild(statusBarLayout) + 1);
        }
        if (headerLayout != null) {
            insertIndex = Math.max(insertIndex, mainLayout.indexOfChild(headerLayout) + 1);
        }
        insertIndex = Math.max(0, insertIndex);
        mainLayout.addView(flipper, insertIndex);

        // A candidate already inside a ViewFlipper stays where it is; otherwise it is detached
        // first, because a view can have only one parent.
        if (webviewCandidate != null && !(webviewCandidate.getParent() instanceof ViewFlipper)) {
            ViewParent parent = webviewCandidate.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webviewCandidate);
            }
            flipper.addView(webviewCandidate, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        subViewFlipper = flipper;
        return flipper;
    }

    /**
     * Converts with the display density and truncates; for example, 10 dp at density 2.625 gives
     * 26 px.
     */
    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Reuses the web view declared in the packaged layout when both ids resolve and it is found;
     * otherwise builds one with -1 (MATCH_PARENT) FrameLayout params. Either way the view becomes
     * currentMPWebView, is named after TARGET_URL and gets PARAMETERS. It also gets a
     * WNInterfaceManager exposed as Native and a user agent extended by g_strAddUserAgent. A newly
     * built view is not attached here; callers do that.
     */
    public MPWebView createWebView() {
        int mainLayoutId = Utils.getDynamicID(this, "layout", MAIN_LAYOUT_NAME);
        int webViewId = Utils.getDynamicID(this, "id", WEBVIEW_ID_NAME);

        MPWebView currentView = null;

        if (webViewId > 0 && mainLayoutId > 0) {
            // The declared view must be an MPWebView, or this cast throws.
            MPWebView webBrowser = (MPWebView) this.mainLayout.findViewById(webViewId);
            if (webBrowser != null) {
                currentView = webBrowser;
            }
        }
        if (currentView == null) {
            currentView = new MPWebView(this);
            currentView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        }

        setCurrentMPWebView(currentView);
        currentView.setName((String) this.mParams.getParam("TARGET_URL"));
        currentView.initParameters((String) this.mParams.getParam("PARAMETERS"));

        currentView.setWNInterfaceManager(new WNInterfaceManager("Native", this, currentView, false, false));
        // Appends the suffix to whatever user agent the view holds at this moment.
        currentView.getSettings().setUserAgentString(currentView.getSettings().getUserAgentString() + CommonLibHandler.getInstance().g_strAddUserAgent);
        setUserAgentString(currentView.getSettings().getUserAgentString());
        return currentView;
    }

    public final void loadPage(MPWebView browser) {
        PLog.i(this.logTag, "-- Orientation type[" + this.mParams.getParam("ORIENT_TYPE") + "]");
        PLog.i(this.logTag, "-- Will Load Page[" + this.mParams.getParam("TARGET_URL") + "], Parameter[" + this.mParams.getParamString() + "]");
        String removePage = "";
        if (this.mParams.getParam("REMOVE_QUERY") != null) {
            PLog.i(this.logTag, "REMOVE_QUERY[" + this.mParams.getParam("REMOVE_QUERY") + "]");
            removePage = (String) this.mParams.getParam("REMOVE_QUERY");
        }

        applyHardwareAcceleration(browser);

        String fileName = (String) this.mParams.getParam("TARGET_URL");
        // With no TARGET_URL, the top history activity's screenName is used; that fallback feeds
        // only the scheme test and setFilePath, while loadWebpage still receives the TARGET_URL
        // parameter.
        if (fileName == null) {
            Activity lastActivity = ActivityHistoryManager.getInstance().getTopActivity();
            if (lastActivity instanceof MainActivity) {
                fileName = ((MainActivity) lastActivity).screenName;
            }
        }
        // && binds tighter than ||, so this reads (not http and not https) or REMOVE_QUERY equals
        // true.
        if (!fileName.startsWith("http://") && !fileName.startsWith("https://") || removePage.equals("true")) {
            Logger.i(
                    "-- Will Load Remove Page [" + this.mParams.getParam("TARGET_URL"));
            browser.setFilePath(fileName);
            browser.getWNInterfaceManager().loadWebpage((String) this.mParams.getParam("TARGET_URL"));
        } else {
            try {
                String paramget = (String) this.mParams.getParam("PARAMETERS");
                Logger.i(
                        "-- Will Load Remove Page [" + this.mParams.getParam("TARGET_URL") + "?" + paramget);
                if (!(paramget == null || paramget.isEmpty())) {
                    browser.setFilePath(fileName);
                    browser.getWNInterfaceManager().loadWebpage(((String) this.mParams.getParam("TARGET_URL")) + "?" + paramget);
                } else {
                    browser.setFilePath(fileName);
                    browser.getWNInterfaceManager().loadWebpage((String) this.mParams.getParam("TARGET_URL"));
                }
            } catch (Exception e) {
                PLog.printTrace(e);
            }
        }
    }

    /**
     * Turns on window hardware acceleration when the handler's setting is hardware, also giving
     * the web view a hardware layer. Otherwise it turns it on when PARAMETERS contains
     * __HARDWARE_ACCELERATE_FOR_ACTIVITY__=Y, then only flagging the view through
     * setHwAccelerateFlag. No branch turns acceleration off.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void applyHardwareAcceleration(MPWebView browser) {
        if (CommonLibHandler.getInstance().getHardWareAccelerated().equals("hardware")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            browser.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (this.mParams.getParam("PARAMETERS") != null) {
            String parameters = (String) this.mParams.getParam("PARAMETERS");
            if (!parameters.isEmpty() && parameters.contains("__HARDWARE_ACCELERATE_FOR_ACTIVITY__=Y")) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                browser.setHwAccelerateFlag(true);
            }
        }
    }

    /**
     * Copies the session variable stored under the session key into the bundle under the same key;
     * onRestoreInstanceState writes it back, so the session data survives the activity being
     * recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        String jsonValue = CommonLibUtil.getVariable(CommonLibUtil.getSessionKey(getApplicationContext()), true);
        outState.putString(CommonLibUtil.getSessionKey(getApplicationContext()), jsonValue);
        PLog.i(this.logTag, "-- onSaveInstanceState() [" + outState.keySet() + "]");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        PLog.i(this.logTag, "-- onSaveInstanceState() [" + savedInstanceState.keySet() + "]");
        super.onRestoreInstanceState(savedInstanceState);
        String jsonValue = savedInstanceState.getString(CommonLibUtil.getSessionKey(getApplicationContext()));
        CommonLibUtil.setVariable(CommonLibUtil.getSessionKey(getApplicationContext()), jsonValue, true);
    }

    /**
     * CookieSyncManager.createInstance has to run before onResume and onPause call getInstance;
     * orientation is also reapplied on every start.
     */
    @Override
    public void onStart() {
        super.onStart();
        PLog.i(this.logTag, "-- onStart() [" + this.mParams.getParam("TARGET_URL") + "]");
        CookieSyncManager.createInstance(this);

        CommonLibUtil.setOrientation(this, (String) this.mParams.getParam("ORIENT_TYPE"));

        invokeExtension("onExtendStart", null);
    }

    /**
     * Sets paused without running any script; onRestart checks it to decide whether to send
     * onResume().
     */
    @Override
    public void onStop() {
        super.onStop();
        this.paused = true;
        PLog.i(this.logTag, "-- onStop() [" + this.mParams.getParam("TARGET_URL") + "]");
        invokeExtension("onExtendStop", null);
        CommonLibUtil.hideLoadingProgress(this);
    }

    /**
     * restoring is reset so a later onNewIntent is not skipped. The page gets onPause() only when
     * no in-library move is under way and the page is not already paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.restoring = false;
        PLog.i(this.logTag, "-- onPause() [" + this.mParams.getParam("TARGET_URL") + "]");
        CookieSyncManager.getInstance().stopSync();

        if (!this.commonLibHandler.willMoveOtherActivity && !this.paused) {
            this.paused = true;
            runOnUiThread(new Runnable() {
                public void run() {
                    MainActivity.this.getCurrentWebView().loadUrl("javascript:onPause();");
                }
            });
        }

        invokeExtension("onExtendPause", null);
    }

    /**
     * If the page was paused and no in-library move is under way, notifies the page. When the open
     * flag is set, a wrapper calls onResume if defined, parses the stored m_parseIntentUri JSON
     * and passes it to onOpen. The flag is then cleared, so onOpen is delivered once.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        PLog.i(this.logTag, "-- onRestart() [" + this.mParams.getParam("TARGET_URL") + "]");
        PLog.i(this.logTag, "-- onRestart() intent STR1[" + getIntent().getStringExtra("STR1") + "]");
        PLog.i(this.logTag, "-- onRestart() intent STR2[" + getIntent().getStringExtra("STR2") + "]");
        PLog.i(this.logTag, "-- onRestart() intent getData[" + getIntent().getDataString() + "]");

        String openData = CommonLibUtil.getVariable("m_parseIntentUri");

        // An empty stored value becomes {} so JSON.parse on the page always gets valid input.
        if (openData.isEmpty()) {
            openData = "{}";   // default empty JSON
        }

        // Escapes for a single-quoted JS string inside a javascript: URL, backslash first so the
        // later escapes are not doubled. For example, it's becomes it\'s. A % becomes %25 so a
        // percent sign in the data is not read as a URL escape.
        openData = openData
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("%", "%25");

        final String escapedData = openData;

        // The check runs before the Runnable is queued, and paused is cleared at once, so only one
        // onResume is sent per pause.
        if (!this.commonLibHandler.willMoveOtherActivity && this.paused) {
            this.paused = false;
            runOnUiThread(new Runnable() {
                public void run() {
                    if (CommonLibHandler.getInstance().getonOpenFlag()){
                        String strJavaScript =
                                "javascript:(function(){" +
                                        "  try {" +
                                        "    if (typeof onResume === 'function') {" +
                                        "      onResume();" +
                                        "    }" +
                                        "    var data = JSON.parse('" + escapedData + "');" +
                                        "    if (typeof onOpen === 'function') {" +
                                        "      onOpen(data);" +
                                        "    }" +
                                        "  } catch(e) {" +
                                        "    console.error('[JS_INJECTION] ', e);" +
                                        "  }" +
                                        "})();";

                        PLog.e("MainActivity::", strJavaScript);

                        CommonLibHandler.getInstance().setonOpenFlag(false);

                        MainActivity.this.getCurrentWebView().loadUrl(strJavaScript);
                    }
                    else{
                        // Without the open flag only onResume() is called, with no typeof guard.
                        MainActivity.this.getCurrentWebView().loadUrl("javascript:onResume();");
                    }
                }
            });
        }

        invokeExtension("onExtendRestart", null);
        CommonLibUtil.hideLoadingProgress(this);
    }

    /**
     * Answers only PermissionUtil.REQUEST_PERMISSION_STATE, and only when a listener is
     * registered; the superclass is not called, so other request codes get no handling here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PLog.d(this.logTag, "AbstractActivity onRequestPermissionsResult");
        if (requestCode == PermissionUtil.REQUEST_PERMISSION_STATE && mRequestPermissionsListener != null) {
            if (PermissionUtil.verifyPermissions(grantResults)) {
                mRequestPermissionsListener.permissionGranted();
            } else {
                mRequestPermissionsListener.permissionDenied();
            }
        }
    }

    /**
     * Clears willMoveOtherActivity so the next pause notifies the page, resumes cookie sync and
     * shows the stack overlay if enabled. It also posts an insets request that runs after the
     * current layout pass.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.commonLibHandler.willMoveOtherActivity = false;
        PLog.i(this.logTag, "-- onResume() [" + this.mParams.getParam("TARGET_URL") + "]");
        CookieSyncManager.getInstance().startSync();

        if (this.commonLibHandler.g_bIsDiaplayStackInfo && this.stackInfoLayout != null) {
            this.stackInfoLayout.setVisibility(View.VISIBLE);
        }

        if (this.mainLayout != null) {
            this.mainLayout.post(() -> requestInsetsApply());
        }

        ActivityHistoryManager.getInstance().removeLoadingDialog();

        invokeExtension("onExtendResume", null);
    }

    /**
     * When a result already triggered onRestorePage (restoring), this call only clears the flag.
     * invokeExtension returns true outside old-version mode, so the reload below then depends only
     * on the handler lacking an application context. In that case the intent's PARAMS replace
     * mParams and the page reloads. Parameters are then restored and onRestorePage is evaluated.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        PLog.i(this.logTag, "-- onNewIntent() [" + this.mParams.getParam("TARGET_URL") + "]");

        if(this.restoring){
            Logger.i("== ");
            this.restoring = false;
            return;
        }

        if (invokeExtension("onExtendNewIntent", intent) && this.commonLibHandler.getApplicationContext() == null) {
            this.commonLibHandler.setApplicationContext(getApplicationContext());
            // The PARAMS extra must hold a Parameters object for this cast.
            this.mParams = (Parameters) intent.getSerializableExtra("PARAMS");
            PLog.i(this.logTag, "-- onNewIntent Load URL[" + this.mParams.getParam("TARGET_URL") + "]");
            loadPage(getCurrentWebView());
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.restoreActivityParameters();
                Logger.i("onRestore()");
                StringBuffer url = new StringBuffer();
                url.append("javascript: onRestorePage();");
                MainActivity.this.getWebView().evaluateJavascript(url.toString(),null);
            }
        });
    }

    /**
     * Consumes the handler's back parameter, which is cleared at once so it applies once. It
     * merges the value into the activity's params and pushes it into every MPWebView in the
     * flipper, or into the current view when the flipper is empty. The combined string only
     * decides whether a separator is logged; for example, params a=1 and back b=2 give a=1%26b=2.
     */
    public final void restoreActivityParameters() {
        this.commonLibHandler = CommonLibHandler.getInstance();
        String paramsHashMap = getParamsHashMap();
        String backParameter = this.commonLibHandler.getBackParameter();
        this.commonLibHandler.setBackParameter("");
        String restoreParameter;
        if (paramsHashMap != null && !paramsHashMap.equals("")) {
            restoreParameter = paramsHashMap + "%26";
        } else {
            restoreParameter = "";
        }
        if (backParameter != null && !backParameter.equals("")) {
            restoreParameter = restoreParameter + backParameter;
            addParamsHashMap(backParameter);
            // Requires the flipper to exist, which refreshMainLayout ensures during onCreate.
            ViewGroup viewFlipper = getSubViewFlipper();
            int childCount = viewFlipper.getChildCount();
            if (childCount <= 0) {
                if (getWebView() != null) {
                    getWebView().putParameters(backParameter);
                }
            } else {
                for (int i = 0; i < childCount; i++) {
                    View currentChild = viewFlipper.getChildAt(i);
                    if (currentChild instanceof MPWebView) {
                        ((MPWebView) currentChild).putParameters(backParameter);
                    }
                }
            }
        }
        try {
            if (restoreParameter != null && !restoreParameter.equals("")) {
                PLog.i(this.logTag, "////////////////////////////////////////////////////////////////////////////////");
            }
            // trim() needs a non-null back parameter; a null ends in the catch and is only logged.
            PLog.i(this.logTag, "// Activity Restore Parameter[" + (backParameter.trim().equals("") ? "" : backParameter) + "]");
            PLog.i(this.logTag, "////////////////////////////////////////////////////////////////////////////////");
        } catch (Exception e) {
            PLog.printTrace(e);
        }
    }

    /**
     * Runs on the UI thread, so runOnUiThread executes the block at once, before super.onDestroy.
     * The block calls onDestroyPage, behind a typeof guard, in every MPWebView in the flipper, or
     * in the current view when the flipper is empty. The scan dialog is closed and the receiver
     * unregistered only if mediaScanner_init registered it.
     */
    @Override
    public void onDestroy() {
        PLog.i(this.logTag, "-- onDestroy() [" + this.mParams.getParam("TARGET_URL") + "]");

        CookieSyncManager.getInstance().stopSync();

        runOnUiThread(new Runnable() {
            public void run() {
                ViewGroup viewFlipper = MainActivity.this.getSubViewFlipper();
                if (viewFlipper != null && viewFlipper.getChildCount() <= 0) {
                    PLog.i(MainActivity.this.logTag, "-- javascript:onDestroyPage(); [" + MainActivity.this.getWebView().getName() + "]");
                    MainActivity.this.getWebView().loadUrl("javascript:if (typeof onDestroyPage === 'function'){ onDestroyPage();}");
                } else if (viewFlipper != null) {
                    for (int i = 0; i < viewFlipper.getChildCount(); i++) {
                        View currentChild = viewFlipper.getChildAt(i);
                        if (currentChild instanceof MPWebView) {
                            MPWebView tmpView = (MPWebView) currentChild;
                            PLog.i(MainActivity.this.logTag, "-- javascript:onDestroyPage(); [" + tmpView.getName() + "]");
                            tmpView.loadUrl("javascript:if (typeof onDestroyPage === 'function'){ onDestroyPage();}");
                        }
                    }
                }
            }
        });
        if (!this.receiverPending) {
            Dialog dialog = this.progressDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = this.progressDialog;
            if (dialog != null) {
                dialog.cancel();
            }
            unregisterReceiver(this.scanFinishedReceiver);
        }


        invokeExtension("onExtendDestroy", null);
        Utils.clearCache(getApplicationContext());
        super.onDestroy();
    }

    /**
     * Runs before onPause when the user leaves the app; setting paused here keeps onPause from
     * sending a second onPause(). Nothing is sent during an in-library move.
     */
    @Override
    public void onUserLeaveHint() {
        PLog.i(this.logTag, "-- onUserLeaveHint[" + this.mParams.getParam("TARGET_URL") + "]");
        if (!this.commonLibHandler.willMoveOtherActivity) {
            this.paused = true;
            runOnUiThread(new Runnable() {
                public void run() {
                    MainActivity.this.getCurrentWebView().loadUrl("javascript:onPause();");
                }
            });
        }
        invokeExtension("onExtendUserLeaveHint", null);
    }

    public LinearLayout getHeaderLayout() {
        return this.headerLayout;
    }

    public LinearLayout getBottomLayout() {
        return this.bottomLayout;
    }

    /**
     * Requires a LinearLayout, or the cast throws; the view is only stored, not added to
     * mainLayout.
     */
    public LinearLayout setHeaderLayout(View headerLayout) {
        this.headerLayout = (LinearLayout) headerLayout;

        return this.headerLayout;
    }

    /**
     * Same as setHeaderLayout: the cast requires a LinearLayout and nothing is attached.
     */
    public LinearLayout setBottomLayout(View bottomLayout) {
        this.bottomLayout = (LinearLayout) bottomLayout;

        return this.bottomLayout;
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (this.eventHandler != null) {
            this.eventHandler.sendMessage(this.eventHandler.obtainMessage(0, "onUserInteraction"));
        }
    }

    public void setFakeImageView(ImageView imageFake) {
        this.fakeImageView = imageFake;
    }

    /**
     * First the page's interface JS and the restore step see every result. For RESULT_OK, the
     * request code then selects how a JSON result is built and which callback name in mParams
     * receives it. For other result codes, photo, video and voice requests get a CANCEL result and
     * the remaining codes are only logged. PluginManager, and in old-version mode the extension,
     * see every result last.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.restoring = false;

        try {

            // Any failure here, including having no current web view, is swallowed so the rest of
            // the dispatch still runs.
            getCurrentMPWebView().getWNInterfaceManager().getInterfaceJS().onActivityResult(requestCode, resultCode, data);

        } catch (final Exception e) {
        }

        ActivityHistoryManager.getInstance().removeLoadingDialog();
        PLog.i(this.logTag, "-- onActivityResult() [" + this.mParams.getParam("TARGET_URL") + "], requestCode[" + requestCode + "], resultCode[" + resultCode + "]");
        restoreActivityParameters();
        // A UI_THREAD value of N, in any case, runs the restore step directly; a missing or other
        // value posts it to the UI thread.
        String strUIThread = CommonLibUtil.getVariableFromStorage("UI_THREAD", getApplicationContext());
        if (strUIThread == null || !strUIThread.equalsIgnoreCase("N")) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Boolean.valueOf is true only for true in any case, so any other CACHE_ENABLE
                    // value clears the web view cache, disk files included.
                    if (!Boolean.valueOf(CommonLibUtil.getVariableFromStorage("CACHE_ENABLE", MainActivity.this.getCurrentWebView().getContext())).booleanValue()) {
                        MainActivity.this.getCurrentWebView().clearCache(true);
                    }
                    // When the inherited isClearTop is set, no onRestorePage is sent; otherwise
                    // restoring makes the next onNewIntent skip its own onRestorePage.
                    if (!MainActivity.this.isClearTop) {
                        MainActivity.this.restoring = true;
                        MainActivity.this.getCurrentWebView().loadUrl("javascript:onRestorePage();");
                    } else {
                        Logger.i(MainActivity.this.getWebView().getName() + " [ is Clear top ]");
                    }
                }
            });
        } else if (isClearTop == false) {
            Logger.i("onRestorePage()");
            restoring = true;
            getCurrentWebView().loadUrl("javascript:onRestorePage();");
        } else {
            Logger.i("is ClearTop");
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Unless TakePhoto_EDIT is Y, the picked image's JSON goes straight to
                // GetPhoto_Callback. With Y, the image goes to crop under code 61467, writing a
                // _crop.jpg beside the source that CropMediaScanner later reports.
                case 61444: {
                    String enable = (String) this.mParams.getParam("TakePhoto_EDIT");
                    if (TextUtils.isEmpty(enable) || !enable.equals("Y")) {
                        StringBuffer returnData = new StringBuffer();
                        JSONArray classFilesArray = CommonLibUtil.getJSONdata(this, data.getData(), "PHOTO");
                        JSONObject jsonRoot = new JSONObject();
                        try {
                            // An empty JSONArray prints as [], which is 2 characters, so more than
                            // 2 means at least one file entry.
                            jsonRoot.put("status", classFilesArray.toString().length() > 2 ? "SUCCESS" : "FAIL");
                            jsonRoot.put("files", classFilesArray);
                            PLog.i("photo::", classFilesArray.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        returnData.append("javascript:");
                        returnData.append((String) this.mParams.getParam("GetPhoto_Callback"));
                        returnData.append("( ");
                        returnData.append(jsonRoot);
                        returnData.append(")");
                        PLog.d("TAG", returnData.toString());
                        final String script = returnData.toString();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                MainActivity.this.getCurrentWebView().loadUrl(script);
                            }
                        });
                        break;
                    }
                    crop(data.getData(), 61467, false);
                    break;
                }
                // Same pattern as the photo pick, but the Uri is read as MOVIE and the result goes
                // to GetMovie_Callback.
                case 61445: {
                    Uri originUri = data.getData();
                    JSONArray files = CommonLibUtil.getJSONdata(this, originUri, "MOVIE");
                    JSONObject jsonData = new JSONObject();
                    try {
                        jsonData.put("status", files.toString().length() > 2 ? "SUCCESS" : "FAIL");
                        jsonData.put("files", files);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    StringBuffer jsonString = new StringBuffer();
                    jsonString.append("javascript:");
                    jsonString.append((String) this.mParams.getParam("GetMovie_Callback"));
                    jsonString.append("( ");
                    jsonString.append(jsonData);
                    jsonString.append(")");
                    PLog.d("TAG", jsonString.toString());
                    final String script = jsonString.toString();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            MainActivity.this.getCurrentWebView().loadUrl(script);
                        }
                    });
                    break;
                }
                // The picker returns a JSON array string in the images extra; null, empty or [] is
                // reported as CANCEL, anything else is parsed into files.
                case 61446: {
                    String value = data.getStringExtra("images");
                    JSONObject jsonData = new JSONObject();
                    try {
                        if (value == null || value.equals("") || value.equals("[]")) {
                            jsonData.put("status", "CANCEL");
                            jsonData.put("error", "canceled");
                        } else {
                            jsonData.put("status", "SUCCESS");
                            jsonData.put("files", new JSONArray(value));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    StringBuffer jsonString = new StringBuffer();
                    jsonString.append("javascript:");
                    jsonString.append((String) this.mParams.getParam("PhotoList_Callback"));
                    jsonString.append("(");
                    jsonString.append(jsonData);
                    jsonString.append(")");
                    final String scripttmp = jsonString.toString();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            MainActivity.this.getCurrentWebView().loadUrl(scripttmp);
                        }
                    });
                    break;
                }
                // Outside MAM mode, photo settings missing from mParams are reloaded from stored
                // variables first. Without editing, the file is scanned through MediaScanManager.
                // With editing, an in-place crop under 61465 is tried, falling back to the plain
                // scan when no crop app exists. MAM mode reads TakePhoto_URI directly and either
                // crops or goes through mediaScanner and sendMediaResult.
                case 61448: {
                    String isMam = (String) this.mParams.getParam("IS_MAM");
                    new ArrayList<String>();
                    if (TextUtils.isEmpty(isMam) || !isMam.equals("Y")) {
                        String savedPhotoUri = (String) this.mParams.getParam("TakePhoto_URI");
                        if (savedPhotoUri == null || savedPhotoUri.isEmpty()) {
                            this.mParams.putParam("path", CommonLibUtil.getVariable("path"));
                            this.mParams.putParam("TakePhoto_Callback", CommonLibUtil.getVariable("TakePhoto_Callback"));
                            this.mParams.putParam("TakePhoto_URI", CommonLibUtil.getVariable("TakePhoto_URI"));
                            this.mParams.putParam("TakePhoto_Direction", CommonLibUtil.getVariable("TakePhoto_Direction"));
                            this.mParams.putParam("TakePhoto_EDIT", CommonLibUtil.getVariable("TakePhoto_EDIT"));
                            this.mParams.putParam("TARGET_STORAGE", CommonLibUtil.getVariable("TARGET_STORAGE"));
                        }
                        String throughImageSavePath = (String) this.mParams.getParam("TakePhoto_URI");
                        String enable = (String) this.mParams.getParam("TakePhoto_EDIT");
                        // TakePhoto_EDIT is reset to N before it is acted on, so a later result
                        // takes the plain path unless the page asks again.
                        this.mParams.putParam("TakePhoto_EDIT", "N");
                        if (TextUtils.isEmpty(enable) || !enable.equals("Y")) {
                            if (this.mediaScannerConnection != null) {
                                this.mediaScannerConnection.disconnect();
                                this.mediaScannerConnection = null;
                            }
                            if (this.mediaScannerConnection == null) {
                                String storage = (String) this.mParams.getParam("TARGET_STORAGE");
                                // Any non-empty storage value other than EXTERNAL in any case
                                // counts as internal; INTERNAL or internal give true, null or
                                // External give false.
                                boolean isInteral = storage != null && !storage.equals("") && !storage.equalsIgnoreCase("EXTERNAL");
                                this.mediaScannerConnection = new MediaScannerConnection(this, new MediaScanManager("PHOTO", throughImageSavePath, throughImageSavePath, isInteral));
                            }
                            this.mediaScannerConnection.connect();
                            break;
                        }
                        Uri cropUri;
                        if (throughImageSavePath.length() != 0) {
                            // Parent directories are created so the crop output can be written; an
                            // empty path passes a null Uri to crop.
                            new File(throughImageSavePath).getParentFile().mkdirs();
                            cropUri = FileUtil.getUri(getApplicationContext(), throughImageSavePath);
                        } else {
                            cropUri = null;
                        }
                        // crop returns false only when no activity handles the crop action, and
                        // then the photo is scanned uncropped.
                        if (!crop(cropUri, 61465, true)) {
                            if (this.mediaScannerConnection != null) {
                                this.mediaScannerConnection.disconnect();
                                this.mediaScannerConnection = null;
                            }
                            if (this.mediaScannerConnection == null) {
                                String storage = (String) this.mParams.getParam("TARGET_STORAGE");
                                boolean isInteral = storage != null && !storage.equals("") && !storage.equalsIgnoreCase("EXTERNAL");
                                this.mediaScannerConnection = new MediaScannerConnection(this, new MediaScanManager("PHOTO", throughImageSavePath, throughImageSavePath, isInteral));
                            }
                            this.mediaScannerConnection.connect();
                        }
                        break;
                    }
                    final String orgFilepath = (String) this.mParams.getParam("TakePhoto_URI");
                    String mamEdit = (String) this.mParams.getParam("TakePhoto_EDIT");
                    this.mParams.putParam("TakePhoto_EDIT", "N");
                    if (!TextUtils.isEmpty(mamEdit) && mamEdit.equals("Y")) {
                        Uri cropUri;
                        if (orgFilepath.length() != 0) {
                            new File(orgFilepath).getParentFile().mkdirs();
                            cropUri = FileUtil.getUri(getApplicationContext(), orgFilepath);
                        } else {
                            cropUri = null;
                        }
                        if (!crop(cropUri, 61465, true)) {
                            if (this.mediaScannerConnection != null) {
                                this.mediaScannerConnection.disconnect();
                                this.mediaScannerConnection = null;
                            }
                            if (this.mediaScannerConnection == null) {
                                String storage = (String) this.mParams.getParam("TARGET_STORAGE");
                                boolean isInteral = storage != null && !storage.equals("") && !storage.equalsIgnoreCase("EXTERNAL");
                                this.mediaScannerConnection = new MediaScannerConnection(this, new MediaScanManager("PHOTO", orgFilepath, orgFilepath, isInteral));
                            }
                            this.mediaScannerConnection.connect();
                        }
                        break;
                    }
                    final String mName = orgFilepath;
                    String storage = (String) this.mParams.getParam("TARGET_STORAGE");
                    final boolean isInt = storage != null && !storage.equals("") && !storage.equalsIgnoreCase("EXTERNAL");
                    final Uri contentUri = FileUtil.getUri(getApplicationContext(), orgFilepath);
                    PLog.d("MainActivity", "contentUri: " + contentUri.toString());
                    // mediaScanner calls onScanCompleted right after sending the scan broadcast on
                    // this thread, so sendMediaResult runs without waiting for the scan.
                    mediaScanner(contentUri, new onMediaScannerLisenter() {
                        public void onMediaScannerConnected() {
                        }

                        public void onScanCompleted() {
                            MainActivity.this.sendMediaResult("PHOTO", orgFilepath, mName, isInt, contentUri);
                        }
                    });
                    break;
                }
                // MAM mode turns the returned Uri into a file path, or uses TakeMovie_URI when no
                // Uri came back, and reports through mediaScanner and sendMediaResult. Otherwise
                // the same path is scanned by MediaScanManager with TakeMovie_URI as the requested
                // name.
                case 61449: {
                    String isMam = (String) this.mParams.getParam("IS_MAM");
                    if (!(TextUtils.isEmpty(isMam) || !isMam.equals("Y"))) {
                        String storage = (String) this.mParams.getParam("TARGET_STORAGE");
                        final boolean isInt = storage != null && !storage.equals("") && !storage.equalsIgnoreCase("EXTERNAL");
                        String orgFilepath = data.getData() != null ? data.getData().toString() : (String) this.mParams.getParam("TakeMovie_URI");
                        if (data.getData() != null) {
                            // Removing file: turns a file Uri into a plain path;
                            // getRealPathFromURI replaces it when it succeeds, and a failure keeps
                            // the stripped value.
                            orgFilepath = orgFilepath.replace("file:", "");
                        }
                        try {
                            orgFilepath = data.getData() != null ? CommonLibUtil.getRealPathFromURI(this, data.getData()) : orgFilepath;
                        } catch (Exception e) {
                        }
                        final String orgPath = orgFilepath;
                        PLog.d("MainActivity", "contentUri: " + orgPath);
                        final String mName = (String) this.mParams.getParam("TakeMovie_URI");
                        File allImages = new File(orgPath);
                        final Uri contentUri = FileUtil.getUri(getApplicationContext(), orgPath);
                        PLog.d("MainActivity", "contentUri2: " + contentUri.toString());
                        mediaScanner(contentUri, new onMediaScannerLisenter() {
                            public void onMediaScannerConnected() {
                            }

                            public void onScanCompleted() {
                                MainActivity.this.sendMediaResult("MOVIE", orgPath, mName, isInt, contentUri);
                            }
                        });
                        break;
                    }
                    if (this.mediaScannerConnection != null) {
                        this.mediaScannerConnection.disconnect();
                        this.mediaScannerConnection = null;
                    }
                    if (this.mediaScannerConnection == null) {
                        String moviePath = data.getData() != null ? data.getData().toString() : (String) this.mParams.getParam("TakeMovie_URI");
                        if (data.getData() != null) {
                            moviePath = moviePath.replace("file:", "");
                        }
                        try {
                            moviePath = data.getData() != null ? CommonLibUtil.getRealPathFromURI(this, data.getData()) : moviePath;
                        } catch (Exception e) {
                        }
                        PLog.d("MainActivity", "contentUri: " + moviePath);
                        String movieName = (String) this.mParams.getParam("TakeMovie_URI");
                        String movieStorage = (String) this.mParams.getParam("TARGET_STORAGE");
                        // This test is case-sensitive: any non-empty value except exactly EXTERNAL
                        // means internal, so external in lower case counts as internal here,
                        // unlike the photo branches.
                        boolean isIntMovie = !TextUtils.isEmpty(movieStorage) && !movieStorage.equals("EXTERNAL");
                        this.mediaScannerConnection = new MediaScannerConnection(this, new MediaScanManager("MOVIE", moviePath, movieName, isIntMovie));
                    }
                    this.mediaScannerConnection.connect();
                    break;
                }
                // The recorder returns its file in TakeVoice_PATH. For internal storage the file
                // is copied from the external files dir to the internal one and the original
                // removed. A copy failure leaves voiceFile null, and a missing file also sends no
                // callback.
                case 61450: {
                    String sampleVoicePath = data.getStringExtra("TakeVoice_PATH");
                    String voiceStorage = (String) this.mParams.getParam("TARGET_STORAGE");
                    File voiceFile = null;
                    if (TextUtils.isEmpty(voiceStorage) == false && voiceStorage.equals("EXTERNAL") == false) {
                        String internalVoicePath = sampleVoicePath.replace(CommonLibHandler.getInstance().getExternalFilesDir(), CommonLibHandler.getInstance().getInternalFilesDir());
                        try {
                            FileIoUtil.copyFile(sampleVoicePath, internalVoicePath, "YES");
                            FileIoUtil.removeFile(sampleVoicePath);
                            voiceFile = new File(internalVoicePath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        voiceFile = new File(sampleVoicePath);
                    }
                    if (voiceFile != null) {
                        JSONObject fileInfo = new JSONObject();
                        if (voiceFile.exists()) {
                            try {
                                String fileSize = String.valueOf(voiceFile.length());
                                Date lastModDate = new Date(voiceFile.lastModified());
                                // created and updated both carry the last-modified time as
                                // yyyyMMddHHmmss in the default time zone.
                                String created = new SimpleDateFormat("yyyyMMddHHmmss").format(lastModDate);
                                String fileName = voiceFile.getName();
                                String abspath = voiceFile.getAbsolutePath();
                                String alias = IOUtils.getSchemeFromFullpath(abspath);
                                String path = IOUtils.getRelativePathFromFullpath(abspath);
                                fileInfo.put("status", "SUCCESS");
                                fileInfo.put("source", abspath);
                                fileInfo.put("alias", alias);
                                fileInfo.put("path", path);
                                fileInfo.put("size", fileSize);
                                fileInfo.put("created", created);
                                fileInfo.put("updated", created);
                                fileInfo.put("name", fileName);
                            } catch (final Exception e) {
                                try {
                                    fileInfo.put("status", "FAIL");
                                    fileInfo.put("error", e.getLocalizedMessage());
                                } catch (JSONException jsonException) {
                                    jsonException.printStackTrace();
                                }
                            }
                            StringBuffer returnData = new StringBuffer();
                            returnData.append("javascript:");
                            returnData.append((String) this.mParams.getParam("TakeVoice_Callback"));
                            returnData.append("(");
                            returnData.append(fileInfo);
                            returnData.append(")");
                            final String script = returnData.toString();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    MainActivity.this.getCurrentWebView().loadUrl(script);
                                }
                            });
                        }
                    }
                    break;
                }
                // Calls the extension's wnCBSecurityKeyboard with the result intent by reflection,
                // then refocuses the web view and hides the soft keyboard whether or not the call
                // worked.
                case 61453: {
                    try {
                        Class<?> extClass = Class.forName(this.commonLibHandler.g_strExtWNIClassPackageName);
                        Object extInstance = extClass.getConstructor(new Class[]{AbstractActivity.class, WebView.class}).newInstance(this, getCurrentWebView());
                        extClass.getMethod("wnCBSecurityKeyboard", new Class[]{Intent.class}).invoke(extInstance, new Object[]{data});
                    } catch (final Exception ex) {
                        PLog.printTrace(ex);
                    }
                    getCurrentWebView().setFocusable(true);
                    getCurrentWebView().setFocusableInTouchMode(true);
                    getCurrentWebView().requestFocus(View.FOCUS_DOWN);
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentWebView().getWindowToken(), 0);
                    break;
                }
                // files receives the array's string form, so the page gets a string here rather
                // than the array the photo and movie branches send.
                case 61454: {
                    String voiceName = CommonLibUtil.getJSONdata(this, data.getData(), "VOICE").toString();
                    JSONObject voiceResult = new JSONObject();
                    try {
                        voiceResult.put("status", voiceName.length() > 2 ? "SUCCESS" : "FAIL");
                        voiceResult.put("files", voiceName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    StringBuffer returnData = new StringBuffer();
                    returnData.append("javascript:");
                    returnData.append((String) this.mParams.getParam("GetVoice_Callback"));
                    returnData.append("( ");
                    returnData.append(voiceResult);
                    returnData.append(")");
                    PLog.d("TAG", returnData.toString());
                    final String script = returnData.toString();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            MainActivity.this.getCurrentWebView().loadUrl(script);
                        }
                    });
                    break;
                }
                // Result of the in-place crop started from 61448. MAM mode reports through
                // mediaScanner and sendMediaResult; otherwise TakePhoto_URI is scanned by
                // MediaScanManager, which sends TakePhoto_Callback.
                case 61465: {
                    String isMam = (String) this.mParams.getParam("IS_MAM");
                    if (!(TextUtils.isEmpty(isMam) || !isMam.equals("Y"))) {
                        final String orgFilepath = (String) this.mParams.getParam("TakePhoto_URI");
                        String storage = (String) this.mParams.getParam("TARGET_STORAGE");
                        final boolean isInt = storage != null && !storage.equals("") && !storage.equalsIgnoreCase("EXTERNAL");
                        new File(orgFilepath);
                        final Uri contentUri = FileUtil.getUri(getApplicationContext(), orgFilepath);
                        PLog.d("MainActivity", "contentUri: " + contentUri.toString());
                        mediaScanner(contentUri, new onMediaScannerLisenter() {
                            public void onMediaScannerConnected() {
                            }

                            public void onScanCompleted() {
                                MainActivity.this.sendMediaResult("PHOTO", orgFilepath, orgFilepath, isInt, contentUri);
                            }
                        });
                        break;
                    }
                    String tagetResPath = (String) this.mParams.getParam("TakePhoto_URI");
                    if (this.mediaScannerConnection != null) {
                        this.mediaScannerConnection.disconnect();
                        this.mediaScannerConnection = null;
                    }
                    if (this.mediaScannerConnection == null) {
                        String storage = (String) this.mParams.getParam("TARGET_STORAGE");
                        boolean isInternal = storage != null && !storage.equals("") && !storage.equalsIgnoreCase("EXTERNAL");
                        this.mediaScannerConnection = new MediaScannerConnection(this, new MediaScanManager("PHOTO", tagetResPath, tagetResPath, isInternal));
                    }
                    this.mediaScannerConnection.connect();
                    break;
                }
                // Reads the Uri as a photo first and as a movie when that gives nothing; status is
                // FAIL only when both lookups miss.
                case 61466: {
                    Logger.i(data.getData().toString());
                    JSONArray classFilesArray = CommonLibUtil.getJSONdata(this, data.getData(), "PHOTO");
                    JSONObject jsonRoot = new JSONObject();
                    try {
                        String status;
                        // isNull(0) is true both for an empty array and for a null first element.
                        if (classFilesArray == null || classFilesArray.isNull(0)) {
                            JSONArray movieFilesArray = CommonLibUtil.getJSONdata(this, data.getData(), "MOVIE");
                            if (movieFilesArray == null || movieFilesArray.isNull(0)) {
                                status = "FAIL";
                            } else {
                                Logger.e("" + movieFilesArray.length());
                                classFilesArray = movieFilesArray;
                                status = "SUCCESS";
                            }
                        } else {
                            status = "SUCCESS";
                        }
                        jsonRoot.put("status", status);
                        jsonRoot.put("files", classFilesArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    StringBuffer returnData = new StringBuffer();
                    returnData.append("javascript:");
                    returnData.append((String) this.mParams.getParam("GetMedia_Callback"));
                    returnData.append("( ");
                    returnData.append(jsonRoot);
                    returnData.append(")");
                    PLog.d("TAG", returnData.toString());
                    final String script = returnData.toString();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            MainActivity.this.getCurrentWebView().loadUrl(script);
                        }
                    });
                    break;
                }
                // CropMediaScanner connects in its constructor and reports to GetPhoto_Callback
                // once the crop output is scanned; it needs the cropOutputPath set by the earlier
                // crop call.
                case 61467:
                    new CropMediaScanner(this, new File(this.cropOutputPath));
                    break;
                // The cropper returns its whole result as JSON in CROP_RESULT_OBJ, including the
                // callback name to call. path, alias and source are written back with the values
                // just read only when path is non-empty.
                case 61468: {
                    JSONObject jsonData = null;
                    String callback = "";
                    try {
                        jsonData = new JSONObject(data.getStringExtra("CROP_RESULT_OBJ"));
                        String path = Utils.getJsonObjectToString(jsonData, "path", "");
                        String alias = Utils.getJsonObjectToString(jsonData, "alias", "");
                        String source = Utils.getJsonObjectToString(jsonData, "source", "");
                        callback = Utils.getJsonObjectToString(jsonData, "callback", "");
                        if (path.length() > 0) {
                            jsonData.put("path", path);
                            jsonData.put("alias", alias);
                            jsonData.put("source", source);
                        }
                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                    StringBuffer returnData = new StringBuffer();
                    returnData.append("javascript:");
                    returnData.append(callback);
                    returnData.append("( ");
                    returnData.append(jsonData.toString());
                    returnData.append(")");
                    PLog.d("TAG", returnData.toString());
                    final String script = returnData.toString();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            MainActivity.this.getCurrentWebView().loadUrl(script);
                        }
                    });
                    break;
                }
                // With no ClipData the single data Uri is used; with one clip item, that item.
                // With 2 to 9998 items, each item's array is unwrapped and the items are joined
                // into one array; for example [{a}] and [{b}] give [{a},{b}]. Zero items return
                // with no callback, and 9999 or more report FAIL.
                case 61469: {
                    JSONObject resultObj = new JSONObject();
                    try {
                        String strStatus;
                        JSONArray files;
                        if (data.getClipData() == null) {
                            Log.i("TAG", "1. getData / single choice " + data.getData());
                            files = CommonLibUtil.getJSONdata(this, data.getData(), "PHOTO");
                            resultObj.put("files", files);
                            strStatus = "SUCCESS";
                        } else {
                            ClipData clipData = data.getClipData();
                            if (clipData.getItemCount() < 1) {
                                return;
                            }
                            if (clipData.getItemCount() == 1) {
                                files = CommonLibUtil.getJSONdata(this, data.getClipData().getItemAt(0).getUri(), "PHOTO");
                                resultObj.put("files", files);
                                strStatus = "SUCCESS";
                            } else if (clipData.getItemCount() > 1 && clipData.getItemCount() < 9999) {
                                StringBuilder filesJson = new StringBuilder("[");
                                strStatus = "FAIL";
                                for (int i = 0; i < clipData.getItemCount(); i++) {
                                    String str = String.valueOf(CommonLibUtil.getJSONdata(this, data.getClipData().getItemAt(i).getUri(), "PHOTO"));
                                    // substring drops each array's outer brackets; the trailing
                                    // comma is removed after the loop.
                                    filesJson.append(str.substring(1, str.length() - 1) + ",");
                                    strStatus = "SUCCESS";
                                }
                                filesJson.deleteCharAt(filesJson.length() - 1);
                                filesJson.append("]");
                                resultObj.put("files", new JSONArray(filesJson.toString()));
                            } else {
                                strStatus = "FAIL";
                            }
                        }
                        resultObj.put("status", strStatus);
                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                    StringBuffer returnData = new StringBuffer();
                    returnData.append("javascript:");
                    returnData.append((String) this.mParams.getParam("PhotoList_Callback"));
                    returnData.append("(");
                    returnData.append(resultObj);
                    returnData.append(")");
                    PLog.d("TAG", returnData.toString());
                    final String script = returnData.toString();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            MainActivity.this.getCurrentWebView().loadUrl(script);
                        }
                    });
                    break;
                }
                // The picker's jsonValue extra is parsed as the files array and sent to
                // MediaPickerOpen_Callback.
                case 61470: {
                    String result = data.getStringExtra("jsonValue");
                    JSONObject jsonData = new JSONObject();
                    try {
                        jsonData.put("status", "SUCCESS");
                        jsonData.put("files", new JSONArray(result));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    StringBuffer jsonString = new StringBuffer();
                    jsonString.append("javascript:");
                    jsonString.append((String) this.mParams.getParam("MediaPickerOpen_Callback"));
                    jsonString.append("( ");
                    jsonString.append(jsonData);
                    jsonString.append(")");
                    final String script = jsonString.toString();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            MainActivity.this.getCurrentWebView().loadUrl(script);
                        }
                    });
                    break;
                }
                default:
                    PLog.i(this.logTag, "// Here is default of MainActivity");
                    break;
            }
        } else {
            Runnable runnable;
            // For a photo capture that did not return OK, the folder prepared for TakePhoto_URI is
            // deleted when empty, and TakePhoto_Callback gets CANCEL with error canceled.
            if (requestCode == 61448) {
                String path = (String) this.mParams.getParam("TakePhoto_URI");
                try {
                    String storageString = (String) this.mParams.getParam("TARGET_STORAGE");
                    // The INTERNAL test is case-sensitive and maps the external files dir to the
                    // internal one before the parent folder is checked.
                    String trgPath = (TextUtils.isEmpty(storageString) == false && storageString.equals("INTERNAL")) ? path.replace(CommonLibHandler.getInstance().getExternalFilesDir(), CommonLibHandler.getInstance().getInternalFilesDir()) : path;
                    File resFile = new File(trgPath);
                    // list() returns null for a missing folder; the resulting exception is caught
                    // and only logged, and the CANCEL result is still sent.
                    if (resFile.getParentFile() != null && resFile.getParentFile().list().length == 0) {
                        resFile.getParentFile().delete();
                    }
                } catch (Exception e) {
                    Log.e(this.logTag, "error: " + e.getMessage());
                }
                runnable = new Runnable() {
                    public void run() {
                        JSONObject errorJo = new JSONObject();
                        try {
                            errorJo.put("status", "CANCEL");
                            errorJo.put("error", "canceled");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        StringBuffer returnData = new StringBuffer();
                        returnData.append("javascript:");
                        returnData.append((String) MainActivity.this.mParams.getParam("TakePhoto_Callback"));
                        returnData.append("( ");
                        returnData.append(errorJo);
                        returnData.append(")");
                        MainActivity.this.getCurrentWebView().loadUrl(returnData.toString());
                    }
                };
                runOnUiThread(runnable);
            } else if (requestCode == 61449) {
                // Same empty-folder cleanup and CANCEL result for a video capture, sent to
                // TakeMovie_Callback.
                String path = (String) this.mParams.getParam("TakeMovie_URI");
                try {
                    String storageString = (String) this.mParams.getParam("TARGET_STORAGE");
                    String trgPath = (TextUtils.isEmpty(storageString) == false && storageString.equals("EXTERNAL")) ? path.replace(CommonLibHandler.getInstance().getExternalFilesDir(), CommonLibHandler.getInstance().getInternalFilesDir()) : path;
                    File resFile = new File(trgPath);
                    if (resFile.getParentFile() != null && resFile.getParentFile().list().length == 0) {
                        resFile.getParentFile().delete();
                    }
                } catch (Exception e) {
                    Log.e(this.logTag, "error: " + e.getMessage());
                }
                runnable = new Runnable() {
                    public void run() {
                        JSONObject errorJo = new JSONObject();
                        try {
                            errorJo.put("status", "CANCEL");
                            errorJo.put("error", "canceled");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        StringBuffer returnData = new StringBuffer();
                        returnData.append("javascript:");
                        returnData.append((String) MainActivity.this.mParams.getParam("TakeMovie_Callback"));
                        returnData.append("( ");
                        returnData.append(errorJo);
                        returnData.append(")");
                        MainActivity.this.getCurrentWebView().loadUrl(returnData.toString());
                    }
                };
                runOnUiThread(runnable);
            } else if (requestCode == 61450) {
                runnable = new Runnable() {
                    public void run() {
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("status", "CANCEL");
                            obj.put("error", "canceled");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        StringBuffer returnData = new StringBuffer();
                        returnData.append("javascript:");
                        returnData.append((String) MainActivity.this.mParams.getParam("TakeVoice_Callback"));
                        returnData.append("(");
                        returnData.append(obj);
                        returnData.append(")");
                        PLog.d("ACTY_TAKE_VOICE", "ACTY_TAKE_VOICE:: result cancel..." + returnData);
                        MainActivity.this.getCurrentWebView().loadUrl(returnData.toString());
                    }
                };
                runOnUiThread(runnable);
            } else if (requestCode == 61457) {
                PLog.i("onActivityResult", "SYS_CALL");
            } else if (requestCode == 61458) {
                PLog.i("onActivityResult", "SYS_CALL_MARKET");
            } else if (requestCode == 61459) {
                PLog.i("onActivityResult", "SYS_ANOTHER_APP");
            } else if (requestCode == 61460) {
                PLog.i("onActivityResult", "SYS_CONNECT_MAP");
            } else if (requestCode == 61461) {
                PLog.i("onActivityResult", "SYS_SEND_MAIL");
            } else if (requestCode == 61462) {
                PLog.i("onActivityResult", "SYS_SEND_MSG");
            } else if (requestCode == 61463) {
                PLog.i("onActivityResult", "SYS_URL");
            }
        }

        // PluginManager receives every result, whatever the code or outcome.
        PluginManager.getInstance().pluginActivityResult(requestCode, resultCode, data, this, this.currentMPWebView);
        // Old-version mode builds a new extension instance here instead of using the cached
        // extWNIInstance.
        if (CommonLibHandler.getInstance().m_bIsOldVersion){
            try {
                Class<?> extClass = Class.forName(this.commonLibHandler.g_strExtWNIClassPackageName);
                Object extInstance = extClass.getConstructor(new Class[]{AbstractActivity.class, WebView.class}).newInstance(this, getCurrentWebView());
                extClass.getMethod("onExtendActivityResult", new Class[]{Integer.class, Integer.class, Intent.class}).invoke(extInstance, new Object[]{Integer.valueOf(requestCode), Integer.valueOf(resultCode), data});
            } catch (final Exception ex) {
                PLog.printTrace(ex);
            }
        }
    }

    public final void handleCapturedBitmap(Bitmap bitmap) {
    }

    /**
     * Finishes a captured file and reports it to TakeMovie_Callback or TakePhoto_Callback inside a
     * 200 ms setTimeout. A movie may be renamed in place, or copied to a given path with a
     * thumbnail made. A photo for internal storage is copied from the external files dir to the
     * internal one. The reported fields cover source, alias, path, size, name and dates.
     */
    public final void sendMediaResult(String mediaType, String filePath, String newName, boolean mIsInternal, Uri contentUri) {
        PLog.d(this.logTag, "mMediaType: " + mediaType + ", mIsInternal " + mIsInternal);
        PLog.d(this.logTag, "mOrgPath: " + filePath + ", contentUri " + contentUri);
        final ProgressDialog progressDialog = new ProgressDialog(this);
        JSONObject fileInfo = new JSONObject();
        final String script;
        StringBuffer returnData;

        if (mediaType.equals("MOVIE")) {
            File image = new File(filePath);
            if (image.exists()) {
                String trgPath;
                String refPath = null;
                if (!TextUtils.isEmpty(newName)) {
                    // A bare name without a separator means rename in the same folder; for example
                    // /a/b/v.3gp with name clip gives /a/b/clip.mp4.
                    if (newName.indexOf(File.separator) < 0) {
                        String[] pathList = filePath.split(File.separator);
                        trgPath = filePath.substring(0, filePath.indexOf(pathList[pathList.length - 1])) + newName + ".mp4";
                    } else {
                        trgPath = null;
                        refPath = newName;
                    }
                } else if (filePath.contains(".3gp")) {
                    trgPath = filePath.replace(".3gp", ".mp4");
                } else if (filePath.contains(".mov")) {
                    trgPath = filePath.replace(".mov", ".mp4");
                } else {
                    trgPath = null;
                }
                if (trgPath != null) {
                    File renamedFile = new File(trgPath);
                    // When the rename fails, the original file is reported.
                    if (image.renameTo(renamedFile)) {
                        image = renamedFile;
                    }
                }
                if (refPath != null) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressDialog.setMessage(CommonLibUtil.getResourceString(MainActivity.this, "mp_please_wait"));
                            progressDialog.show();
                        }
                    });

                    try {
                        if (mIsInternal) {
                            // For internal storage the target moves from the external files dir,
                            // or from the DCIM/Camera folder, into the handler's internal files
                            // dir.
                            refPath = newName.replace(CommonLibHandler.getInstance().getExternalFilesDir(), CommonLibHandler.getInstance().getInternalFilesDir());

                            refPath = refPath.replace("/storage/emulated/0/DCIM/Camera", CommonLibHandler.getInstance().getInternalFilesDir());
                            PLog.d(this.logTag, "copyPath: " + refPath);
                        }
                        // Copies and then deletes, skipped when source and target are the same
                        // path; a copy failure keeps reporting the original file.
                        if (filePath.equals(refPath) == false) {
                            FileIoUtil.copyFile(filePath, refPath, "YES");
                            FileIoUtil.removeFile(filePath);
                        }
                        CommonLibUtil.createVideoThumbnail(this, refPath);
                        image = new File(refPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            progressDialog.cancel();
                        }
                    });
                }
                try {
                    String fileSize = String.valueOf(image.length());
                    Date lastModDate = new Date(image.lastModified());
                    String created = new SimpleDateFormat("yyyyMMddHHmmss").format(lastModDate);
                    String fileName = image.getName();
                    String abspath = image.getAbsolutePath();
                    String path = IOUtils.getRelativePathFromFullpath(abspath);
                    String alias = IOUtils.getSchemeFromFullpath(abspath);
                    fileInfo.put("status", "SUCCESS");
                    fileInfo.put("source", abspath);
                    fileInfo.put("alias", alias);
                    fileInfo.put("webpath", path);
                    fileInfo.put("path", path);
                    fileInfo.put("size", fileSize);
                    fileInfo.put("created", created);
                    fileInfo.put("updated", created);
                    fileInfo.put("name", fileName);
                } catch (final JSONException e) {
                    try {
                        fileInfo.put("status", "FAIL");
                        fileInfo.put("error", e.getLocalizedMessage());
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                }
            }
        } else if (mediaType.equals("PHOTO")) {
            String thumbPath;
            File chooseFile = null;
            if (mIsInternal) {
                String intFilePath = filePath.replace(CommonLibHandler.getInstance().getExternalFilesDir(), CommonLibHandler.getInstance().getInternalFilesDir());
                Logger.i(CommonLibHandler.getInstance().getExternalFilesDir());
                Logger.i(CommonLibHandler.getInstance().getInternalFilesDir());
                try {
                    if (filePath.equals(intFilePath) == false) {
                        FileIoUtil.copyFile(filePath, intFilePath, "YES");
                        FileIoUtil.removeFile(filePath);
                    }

                    chooseFile = new File(intFilePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                chooseFile = new File(filePath);
            }

            if (chooseFile != null) {
                try {
                    thumbPath = chooseFile.getAbsolutePath();
                    String path = IOUtils.getRelativePathFromFullpath(thumbPath);
                    String alias  = IOUtils.getSchemeFromFullpath(thumbPath);
                    fileInfo.put("status", "SUCCESS");
                    fileInfo.put("source", thumbPath);
                    fileInfo.put("alias", alias);
                    fileInfo.put("webpath", path);
                    fileInfo.put("path", path);

                    fileInfo.put("path", path);

                    String fileName = chooseFile.getName();
                    // A lastModified below 10^12 is treated as seconds and multiplied by 1000; for
                    // example, 1,700,000,000 becomes 1,700,000,000,000 ms before formatting to
                    // milliseconds.
                    String saveDate = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(chooseFile.lastModified() < 1000000000000L ? new Long(chooseFile.lastModified() * 1000) : new Long(chooseFile.lastModified()));
                    String size = chooseFile.length() + "";

                    fileInfo.put("name", fileName);
                    fileInfo.put("created", saveDate);
                    fileInfo.put("updated", saveDate);
                    fileInfo.put("size", size);
                    fileInfo.put("orientation", "");
                } catch (JSONException e) {
                    try {
                        fileInfo.put("status", "FAIL");
                        fileInfo.put("error", e.getLocalizedMessage());
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                }
            } else {
                try {
                    fileInfo.put("status", "FAIL");
                    fileInfo.put("error", "File Not Found.");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        returnData = new StringBuffer();
        // The callback is wrapped in a 200 ms setTimeout on the page.
        returnData.append("javascript:setTimeout(function () {");
        if (mediaType.equals("MOVIE")) {
            returnData.append((String) this.mParams.getParam("TakeMovie_Callback"));
            returnData.append("( ");
        } else if (mediaType.equals("PHOTO")) {
            returnData.append((String) this.mParams.getParam("TakePhoto_Callback"));
            returnData.append("( ");
        }
        returnData.append(fileInfo);
        returnData.append(")");
        returnData.append("}, 200);");
        script = returnData.toString();
        runOnUiThread(new Runnable() {
            public void run() {
                MainActivity.this.getCurrentWebView().loadUrl(script);
            }
        });
    }

    /**
     * Sends the MEDIA_SCANNER_SCAN_FILE broadcast for the Uri, then calls the listener's
     * onScanCompleted at once on the calling thread. This method never calls
     * onMediaScannerConnected and does not wait for the scan.
     */
    public void mediaScanner(final Uri contentUri, onMediaScannerLisenter l) {
        final onMediaScannerLisenter listener = l;
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(contentUri);
        sendBroadcast(intent);
        listener.onScanCompleted();
    }

    /**
     * Empty or null input keeps the previous list. Items are not trimmed here; for example, login,
     * /auth gives login and a /auth entry with a leading space, which matchesExcludedUrl trims.
     */
    public void setExcludedKeywords(String str) {
        if (!TextUtils.isEmpty(str)) {
            this.excludedKeywords = str.split(",");
        }
    }


    /**
     * Wraps RelativeLayout.LayoutParams.removeRule; removing a rule that was never set has no
     * effect.
     */
    public static void removeRule(RelativeLayout.LayoutParams lp, int verb) {
        lp.removeRule(verb);
    }

    /**
     * True when any keyword, after trimming, occurs anywhere in url; for example, login matches
     * www/login.html. A keyword made only of spaces passes the emptiness check and trims to an
     * empty string, which every url contains.
     */
    public final boolean matchesExcludedUrl(String url) {
        String[] strArr = this.excludedKeywords;
        if (strArr == null) {
            return false;
        }
        for (String keyword : strArr) {
            if (!TextUtils.isEmpty(keyword) && url.contains(keyword.trim())) {
                return true;
            }
        }
        return false;
    }

    public ViewFlipper getSubViewFlipper() {
        return this.subViewFlipper;
    }

    public MPWebView getCurrentMPWebView() {
        return this.currentMPWebView;
    }

    public void setCurrentMPWebView(MPWebView currentMPWebView) {
        this.currentMPWebView = currentMPWebView;
    }

    /**
     * Returns null when no current web view is set.
     */
    public WNInterfaceManager getCurrentWNInterfaceManager() {
        MPWebView currentMPWebView = getCurrentMPWebView();
        if (currentMPWebView != null) {
            return currentMPWebView.getWNInterfaceManager();
        }
        return null;
    }

    public void setEventHandler(Handler targetHandler) {
        this.eventHandler = targetHandler;
    }

    /**
     * Column order is relied on: MediaScanManager reads index 0 as path, 1 as name, 2 as
     * date_modified, 3 as size and 4 as orientation. The caller closes the cursor.
     */
    public final Cursor queryMediaContent(Uri contentUri) {
        String[] proj = new String[]{"_data", "_display_name", "date_modified", "_size", "orientation"};
        return getContentResolver().query(contentUri, proj, null, null, null);
    }

    /**
     * A LIKE match on the raw path, so % or _ in the path act as wildcards; scanFinishedReceiver
     * reads the same column order.
     */
    public final Cursor queryImageByPath(String path) {
        String[] proj = new String[]{"_data", "_display_name", "date_modified", "_size", "orientation"};
        String[] selectionArgs = new String[]{path};
        return getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, "_data like ?", selectionArgs, null);
    }

    /**
     * Deletes the MediaStore Files row whose _data equals the canonical path. If no row matched
     * and the absolute path differs, as with a symlinked folder, that path is tried too. If
     * canonicalizing throws, only the absolute path is tried.
     */
    public void deleteFileFromMediaStore(ContentResolver resolver, File file) {
        try {
            String canonicalPath = file.getCanonicalPath();
            Uri uri = MediaStore.Files.getContentUri("external");
            String[] mediaArgs = new String[]{canonicalPath};
            if (resolver.delete(uri, "_data=?", mediaArgs) == 0) {
                String absolutePath = file.getAbsolutePath();
                if (!absolutePath.equals(canonicalPath)) {
                    String[] absolutePathArgs = new String[]{absolutePath};
                    resolver.delete(uri, "_data=?", absolutePathArgs);
                }
            }
        } catch (IOException e) {
            resolver.delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{file.getAbsolutePath()});
        }
    }

    /**
     * Builds a CROP intent for each app that Utils.getShareIntent returns for the package list and
     * shows them in one chooser. The first intent is the main choice and the rest become initial
     * intents. Output is the source Uri for internal storage, else a _crop.jpg sibling recorded in
     * cropOutputPath. remove(0) throws when no intent was found.
     */
    public final void cropWithChooser(Uri contentUri, int requestCode, boolean isInternal) {
        List<String> packageNames = new ArrayList<>();
        packageNames.add("com.google.android.apps.photos");
        List<Intent> cropIntents = Utils.getShareIntent(getApplicationContext(), "com.android.camera.action.CROP",
                "image/*", packageNames);
        List<Intent> chooserIntents = new ArrayList<>();
        for (Intent intent : cropIntents) {
            intent.setDataAndType(contentUri, "image/*");
            intent.putExtra("scale", true);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            if (!isInternal) {
                String filePath = CommonLibUtil.getRealPathFromURI(this, contentUri);
                File chooseFile = new File(filePath);
                PLog.d("MainActivity", "crop filePath: " + chooseFile.getParentFile().getAbsolutePath());
                String justName = chooseFile.getName();
                // dot > 0 keeps a name such as .hidden whole; IMG_1.jpg gives IMG_1_crop.jpg.
                int dot = justName.lastIndexOf(".");
                if (dot > 0) {
                    justName = justName.substring(0, dot);
                }
                PLog.d("MainActivity", "crop justName: " + justName);
                File cropFile = new File(chooseFile.getParentFile().getAbsolutePath(), justName + "_crop.jpg");
                intent.putExtra("output", FileUtil.getUri(getApplicationContext(), cropFile.getAbsolutePath()));
                this.cropOutputPath = cropFile.getAbsolutePath();
            } else {
                intent.putExtra("output", contentUri);
            }
            chooserIntents.add(intent);
        }
        Intent chooser = Intent.createChooser(chooserIntents.remove(0), "선택");
        chooser.putExtra("android.intent.extra.INITIAL_INTENTS", chooserIntents.toArray(new Parcelable[0]));
        startActivityForResult(chooser, requestCode);
    }

    /**
     * Returns false only when no activity handles com.android.camera.action.CROP for the image.
     * Otherwise it starts one, preferring an activity whose class name contains google, and
     * returns true even if starting it throws. Output is the source Uri when isInternal, else a
     * _crop.jpg sibling whose path goes to cropOutputPath.
     */
    public boolean crop(Uri contentUri, int requestCode, boolean isInternal) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(contentUri, "image/*");
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, 0);
        if (resInfoList == null || resInfoList.size() <= 0) {
            return false;
        }
        ResolveInfo resolveInfo = resInfoList.get(0);
        // Mode 3 is FLAG_GRANT_READ_URI_PERMISSION (1) plus FLAG_GRANT_WRITE_URI_PERMISSION (2),
        // granted to the first matching package.
        grantUriPermission(resolveInfo.activityInfo.packageName, contentUri, 3);
        if (resInfoList.size() == 0) {
            return false;
        }
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        if (isInternal) {
            intent.putExtra("output", contentUri);
        } else {
            String filePath = CommonLibUtil.getRealPathFromURI(this, contentUri);
            if (TextUtils.isEmpty(filePath)) {
                filePath = contentUri.getPath();
            }
            File chooseFile = new File(filePath);
            PLog.d("MainActivity", "crop filePath: " + chooseFile.getParentFile().getAbsolutePath());
            String justName = chooseFile.getName();
            int dot = justName.lastIndexOf(".");
            if (dot > 0) {
                justName = justName.substring(0, dot);
            }
            PLog.d("MainActivity", "crop justName: " + justName);
            File cropFile = new File(chooseFile.getParentFile().getAbsolutePath(), justName + "_crop.jpg");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("output", FileUtil.getUri(getApplicationContext(), cropFile.getAbsolutePath()));
            this.cropOutputPath = cropFile.getAbsolutePath();
        }
        // Asks for the result in the output file rather than as a returned bitmap.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        try {
            Intent i = new Intent(intent);
            ResolveInfo res = resInfoList.get(0);
            for (ResolveInfo tmpResolveInfo : resInfoList) {
                if (tmpResolveInfo.activityInfo.name.contains("google")) {
                    res = tmpResolveInfo;
                    break;
                }
            }
            grantUriPermission(res.activityInfo.packageName, contentUri, 3);
            i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            startActivityForResult(i, requestCode);
        } catch (Exception e) {
        }
        return true;
    }

    public String getUserAgentString() {
        return this.userAgent;
    }

    public void setUserAgentString(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Registers scanFinishedReceiver for file-scheme scanner start and finish broadcasts and
     * creates the shared progress dialog once. Clearing receiverPending tells onDestroy to
     * unregister. mediaScanner(String) needs this to have run, since it uses progressDialog.
     */
    public void mediaScanner_init() {
        if (this.receiverPending) {
            IntentFilter filter = new IntentFilter("android.intent.action.MEDIA_SCANNER_STARTED");
            filter.addAction("android.intent.action.MEDIA_SCANNER_FINISHED");
            filter.addDataScheme("file");
            registerReceiver(this.scanFinishedReceiver, filter);
            this.progressDialog = new ProgressDialog(this);
            this.receiverPending = false;
        }
    }

    /**
     * Packs action, service code and params into a three-element JSON array for the page's
     * interface. Type 0 goes through asyncCommonInterface as wnResponseDataToWeb and type 1
     * through wnCommonInterface as wnResponseSocketDataToWeb. Other types and null params are
     * dropped. synchronized keeps concurrent network callbacks on this activity from interleaving.
     */
    @Override
    public synchronized void responseData(int nType, String action, String serviceCode, String params, NetReqOptions userData) {
        if (params != null) {
            try {
                JSONArray responseData = new JSONArray();
                responseData.put(action);
                responseData.put(serviceCode);
                responseData.put(params);
                if (nType != 0) {
                    if (nType == 1) {
                        getCurrentMPWebView().getWNInterfaceManager().getInterfaceJS().wnCommonInterface("wnResponseSocketDataToWeb", responseData.toString(), userData);
                    }
                } else {
                    getCurrentMPWebView().getWNInterfaceManager().getInterfaceJS().asyncCommonInterface("wnResponseDataToWeb", responseData.toString(), userData);
                }
            } catch (Exception e) {
                PLog.printTrace(e);
            }
        }
    }

    @Override
    public void requestData(String originTargetServerName, String networkInfoUrlData, DataHandler dataHandler, final NetReqOptions userData) {

        // A false return means the server name was not found; the error path then reports request
        // id -1 with a localized message.
        if (!CommonLibHandler.getInstance().requestDataUsingNetworkInfo(originTargetServerName, networkInfoUrlData, dataHandler, this, userData)) {
            PLog.e(this.logTag, "[요청 서버 이름이 없습니다.]");
            handlingError("", "-1", "", CommonLibUtil.getResourceString(this, "mp_cannot_find_server_name"), userData);
        }
    }

    /**
     * On the UI thread, picks one page script. A requestId equal to the resource-update URI,
     * outside old-version mode, calls CBUpdateResourceFilesOnNetworkError with code and message.
     * An errorHandler named in the userData JSON, outside old-version mode, gets code and message.
     * Otherwise CBCommonNetworkHandlingError receives server, id, code, message, tag and the
     * quoted userData. The script runs in the top history activity's web view.
     */
    @Override
    public void handlingError(final String serverName, final String requestId, final String errorCode, final String errorMessage, final NetReqOptions options) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String updateUri = "rsc.auto_update";
                String errorHandler = "";
                String tagId;
                String userData;
                if (options != null) {
                    tagId = options.tagId;
                    userData = options.userData;
                } else {
                    userData = "{}";
                    tagId = "";
                }
                // escaped so the message stays inside the single-quoted script argument
                String message = errorMessage.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n");
                if (userData != null && userData.length() > 0) {
                    try {
                        // Invalid userData JSON is logged and leaves no custom handler, so the
                        // common handler is used.
                        errorHandler = new JSONObject(userData).optString("errorHandler", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String configuredUri = "rsc.auto_update";
                try {
                    // A null options or a missing server entry throws here, and the catch keeps
                    // the default rsc.auto_update; a null or empty RESOURCEUPDATEURI also keeps
                    // the default.
                    configuredUri = (String) MainActivity.this.commonLibHandler.getSelectedNetInfo(options.targetServerName)
                            .get("RESOURCEUPDATEURI");
                    if (configuredUri != null && configuredUri.length() >= 1) {
                        updateUri = configuredUri;
                    }
                } catch (Exception e) {
                    PLog.i(MainActivity.this.logTag, "handlingError ::" + e);
                    e.printStackTrace();
                    updateUri = configuredUri;
                }
                boolean isOldVersion = MainActivity.this.commonLibHandler.m_bIsOldVersion;
                StringBuffer script = new StringBuffer();
                String scriptPrefix;
                if (requestId.equals(updateUri) && !isOldVersion) {
                    scriptPrefix = "javascript:CBUpdateResourceFilesOnNetworkError('";
                } else {
                    if (errorHandler == null || errorHandler.length() <= 0 || isOldVersion) {
                        script.append("javascript:CBCommonNetworkHandlingError('");
                        script.append(serverName);
                        script.append("', '");
                        script.append(requestId);
                        script.append("', '");
                        script.append(errorCode);
                        script.append("', '");
                        script.append(message);
                        script.append("', '");
                        script.append(tagId);
                        script.append("', ");
                        // JSONObject.quote yields a double-quoted, escaped literal, so userData
                        // reaches the page as a string argument.
                        script.append(JSONObject.quote(userData));
                        script.append(");");
                        ((MainActivity) ActivityHistoryManager.getInstance().getTopActivity()).getCurrentWebView()
                                .evaluateJavascript(script.toString(), null);
                        return;
                    }
                    script.append("javascript:");
                    script.append(errorHandler);
                    scriptPrefix = "('";
                }
                script.append(scriptPrefix);
                script.append(errorCode);
                script.append("', '");
                script.append(message);
                script.append("');");
                ((MainActivity) ActivityHistoryManager.getInstance().getTopActivity()).getCurrentWebView()
                        .evaluateJavascript(script.toString(), null);
            }
        });
    }

    /**
     * Below API 35 it only paints the status strip with the theme's colorBackground. From API 35,
     * SET_INSET equal to false makes both bars transparent, hides the status strip and leaves
     * system bars out of the padding. Any other value gives a black status bar with light icons
     * and keeps the strip. A later inset pass then applies the configured status color. Keyboard
     * animations resize mainLayout, and MATCH_PARENT is restored when the keyboard closes.
     */
    public void setInsets() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {

            TypedValue tv = new TypedValue();

            getTheme().resolveAttribute(android.R.attr.colorBackground, tv, true);

            int backgroundColor;

            // Only a resolved color literal is used; a reference or drawable type falls back to
            // white.
            if (tv.type >= TypedValue.TYPE_FIRST_COLOR_INT && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {

                backgroundColor = tv.data;

            } else {
                backgroundColor = Color.WHITE;
            }

            if (statusBarLayout != null)
                statusBarLayout.setBackgroundColor(backgroundColor);

            return;

        }

        Window window = getWindow();

        View content = mainLayout;
        String SET_INSET = CommonLibUtil.getConfigInfomation("SET_INSET", this);

        // Only the exact string false turns this on; null or any other value keeps system-bar
        // padding.
        boolean applyInsetFix = "false".equals(SET_INSET);

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        if (applyInsetFix) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);

        } else {
            setDarkStatusBar(window);
        }

        if (statusBarLayout != null) {
            statusBarLayout.setVisibility(applyInsetFix ? View.GONE : View.VISIBLE);
        }

        // Captured once, so later calls keep the first base values and insets are not added on top
        // of earlier padding.
        if (paddingLeft == 0 && paddingTop == 0 && paddingRight == 0 && paddingBottom == 0) {
            paddingLeft = content.getPaddingLeft();
            paddingTop = content.getPaddingTop();
            paddingRight = content.getPaddingRight();
            paddingBottom = content.getPaddingBottom();
        }

        ViewCompat.setOnApplyWindowInsetsListener(content, (v, insets) -> applyWindowInsets(applyInsetFix, window, v, insets));

        ViewCompat.setWindowInsetsAnimationCallback(content, new WindowInsetsAnimationCompat.Callback(WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE) {

            public void requestInsets(View view) {
                ViewCompat.requestApplyInsets(view);
            }

            @Override
            public void onPrepare(@NonNull WindowInsetsAnimationCompat animation) {

                // Marks an IME animation so applyWindowInsets leaves the bottom bar out while the
                // keyboard moves.
                if ((animation.getTypeMask() & WindowInsetsCompat.Type.ime()) != 0) {
                    insetKeyEvent = true;
                }

                super.onPrepare(animation);
            }

            @NonNull
            @Override
            public WindowInsetsCompat onProgress(@NonNull WindowInsetsCompat insets, @NonNull List<WindowInsetsAnimationCompat> runningAnimations) {

                for (WindowInsetsAnimationCompat anim : runningAnimations) {
                    if ((anim.getTypeMask() & WindowInsetsCompat.Type.ime()) == 0) continue;

                    Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());
                    // Each frame, mainLayout's height becomes root height minus the current IME
                    // height; for example 2400 px with IME 900 px gives 1500 px. Only the first
                    // IME animation in the list is used.
                    int visible = Math.max(0, content.getRootView().getHeight() - ime.bottom);

                    ViewGroup.LayoutParams contentParams = content.getLayoutParams();
                    if (contentParams.height != visible) {
                        contentParams.height = visible;
                        content.setLayoutParams(contentParams);
                    }

                    break;
                }

                return insets;
            }

            @Override
            public void onEnd(@NonNull WindowInsetsAnimationCompat animation) {

                // Cleared for every animation type, before the IME test.
                insetKeyEvent = false;

                if ((animation.getTypeMask() & WindowInsetsCompat.Type.ime()) == 0)
                    return;

                WindowInsetsCompat finalInsets = ViewCompat.getRootWindowInsets(content);

                if (finalInsets == null) return;

                int imeBottom = finalInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
                int imeStart;

                imeStart = Resources.getSystem().getDisplayMetrics().heightPixels;

                Insets imeView = finalInsets.getInsets(WindowInsetsCompat.Type.ime());

                boolean keyboardVisible = imeBottom > 0;

                Insets statusBar = finalInsets.getInsets(WindowInsetsCompat.Type.navigationBars());

                int finalBottom = paddingBottom;

                int totalHeight = content.getRootView().getHeight();

                content.setTranslationY(0);

                ViewGroup.LayoutParams contentParams = content.getLayoutParams();
                // Final size is root height minus IME bottom while the keyboard shows, for example
                // 2400 - 1000 = 1400, otherwise MATCH_PARENT.
                if (keyboardVisible) {
                    contentParams.height = totalHeight - imeBottom;
                } else {
                    contentParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                }

                content.setLayoutParams(contentParams);

                PLog.d("InsetsAnimProgress", "L:" +  content.getPaddingLeft() +
                        ", T:" + content.getPaddingTop() +
                        ", R:" + content.getPaddingRight() +
                        ", B:" + content.getPaddingBottom() + " (IME:" + imeView.bottom +
                        ", Nav:" + statusBar.bottom + ", finalBottomPadding: " + finalBottom + ")");

                // Requests insets on the next animation frame so applyWindowInsets recomputes
                // padding now that insetKeyEvent is false.
                ViewCompat.postOnAnimation(content, () -> requestInsets(content));
            }
        });
    }

    /**
     * Padding is the captured base plus three parts. Left and right system bars are added, and the
     * bottom bar too when no IME shows or animates; applyInsetFix skips all three. The visible
     * header height is added on top and the visible bottom strip height at the bottom. For
     * example, base 0, a 63 px nav bar and a 150 px header give top 150 and bottom 63. Insets are
     * returned unconsumed so children still receive them.
     */
    public final WindowInsetsCompat applyWindowInsets(boolean applyInsetFix, Window window, View v, WindowInsetsCompat insets) {

        androidx.core.graphics.Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        androidx.core.graphics.Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());
        androidx.core.graphics.Insets navBar = insets.getInsets(WindowInsetsCompat.Type.navigationBars());

        int finalLeft = paddingLeft;
        int finalTop = paddingTop;
        int finalRight = paddingRight;
        int finalBottom = paddingBottom;

        if (!applyInsetFix) {
            finalLeft += systemBars.left;
            finalRight += systemBars.right;

            if (ime.bottom <= 0 && !insetKeyEvent) {
                finalBottom += systemBars.bottom;
            }

            String statusBarColor = getStatusBarColorSetting();

            // Posted so the configured color is applied on a later loop turn, after setInsets set
            // the bar black.
            v.post(() -> MainActivity.this.applyStatusBarColor(window, statusBarColor)
            );
        }

        int bottomDelta = ime.bottom;
        int bottomInset = navBar.bottom;
        int topDelta = 0;

        // getHeight is 0 before the header has been laid out, so the first pass can add nothing
        // here; a later inset request recomputes it.
        if (headerLayout != null && headerLayout.getVisibility() == View.VISIBLE) {
            topDelta = headerLayout.getHeight();
            finalTop = Math.max(0, finalTop + topDelta);
        }

        if (bottomLayout != null && bottomLayout.getVisibility() == View.VISIBLE) {
            bottomDelta = bottomLayout.getHeight();
            finalBottom = Math.max(0, finalBottom + bottomDelta);
        }

        v.setPadding(finalLeft, finalTop, finalRight, finalBottom);
        return insets;
    }

    public final void applyStatusBarColor(Window window, String color) {
        setStatusBarColor(window, color);
    }

    /**
     * Static so it can serve as an insets listener for any strip: sets the strip's height to the
     * status bar top inset, touching the layout params only when the value changes, to avoid
     * needless relayouts.
     */
    public static WindowInsetsCompat applySystemBarPadding(View statusBarLayout, WindowInsetsCompat insets) {

        androidx.core.graphics.Insets sbi = insets.getInsets(WindowInsetsCompat.Type.statusBars());

        int statusBarHeight = sbi.top;

        ViewGroup.LayoutParams hp = statusBarLayout.getLayoutParams();
        if (hp.height != statusBarHeight) {
            hp.height = statusBarHeight;
            statusBarLayout.setLayoutParams(hp);
        }

        return insets;
    }

    /**
     * Black status bar with light icons: on API 30+ through the insets controller, earlier by
     * clearing SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
     */
    public final void setDarkStatusBar(Window window) {

        window.setStatusBarColor(Color.BLACK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Objects.requireNonNull(WindowCompat
                            .getInsetsController(window, window.getDecorView()))
                    .setAppearanceLightStatusBars(false);
        } else {
            View decorView = window.getDecorView();
            int flags = decorView.getSystemUiVisibility();

            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(flags);
        }
    }

    /**
     * Applies the color and picks dark icons for light colors. Color.parseColor here throws on a
     * malformed non-empty value, while isLightColor catches the same error; the value that
     * applyWindowInsets passes comes from getStatusBarColorSetting.
     */
    public final void setStatusBarColor(Window window, String color) {

        // 기본값 처리
        if (color == null || color.isEmpty()) {
            color = "#ffffff";
        }

        // 상태바 색상에 따라 아이콘 밝기 결정
        boolean isIconLight = isLightColor(color);

        window.setStatusBarColor(Color.parseColor(color));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = window.getInsetsController();

            if (controller != null) {
                int appearance = isIconLight ? WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS : 0;
                // The mask restricts the change to the light-status-bar bit; appearance 0 clears
                // it, which gives light icons.
                controller.setSystemBarsAppearance(appearance, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
            }
        } else {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();

            if (isIconLight) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }

            decor.setSystemUiVisibility(flags);
        }
    }

    /**
     * Weighted brightness with weights 299, 587 and 114 over 1000; alpha is ignored. For example,
     * #ffffff gives 255 (light), #808080 gives 128 (dark), and #ffff00 gives (255*299 + 255*587) /
     * 1000 = 225 (light).
     */
    public final boolean isLightColor(String colorStr) {

        try {
            int color = Color.parseColor(colorStr);
            int brightness = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;

            return brightness > 180; // 밝기 기준 (180 초과는 밝은 색으로 간주)
        } catch (IllegalArgumentException e) {
            return false; // 파싱 실패 → 어두운 색으로 간주
        }
    }

    /**
     * Resolves SET_STATUS_BAR_COLOR. A decimal integer is formatted as #AARRGGBB: -16777216 gives
     * #FF000000, while 255 gives #000000FF, whose alpha byte is 0. Otherwise leading # signs are
     * stripped and 6 to 8 hex digits are required. Anything else, or no setting, falls back to
     * black in night mode and white otherwise. The chosen color also paints the status strip.
     */
    public final String getStatusBarColorSetting() {
        String configColor = CommonLibUtil.getConfigInfomation("SET_STATUS_BAR_COLOR", this);
        String defaultColor;
        if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            defaultColor = "#000000";
        } else {
            defaultColor = "#ffffff";
        }
        if (configColor != null && !configColor.trim().isEmpty()) {
            String color = configColor.trim();
            try {
                // a plain integer setting is treated as an ARGB value
                color = String.format("#%08X", Integer.valueOf(Integer.parseInt(color)));
            } catch (NumberFormatException e) {
                // For example ##1a2b3c becomes #1a2b3c. Seven digits pass the regex but
                // Color.parseColor rejects them, so that case lands in the catch below and uses
                // the default.
                String hex = color.replaceAll("^#+", "");
                if (!hex.matches("^[0-9a-fA-F]{6,8}$")) {
                    return applyStatusBarBackground(defaultColor);
                }
                color = "#" + hex;
            }
            try {
                if (statusBarLayout != null) {
                    statusBarLayout.setBackgroundColor(Color.parseColor(color));
                }
                return color;
            } catch (IllegalArgumentException e) {
                Log.e("applyBackgroundColor", "Invalid color format: " + color, e);
                return applyStatusBarBackground(defaultColor);
            }
        }
        return applyStatusBarBackground(defaultColor);
    }

    public final String applyStatusBarBackground(String color) {
        if (statusBarLayout != null) {
            statusBarLayout.setBackgroundColor(Color.parseColor(color));
        }
        return color;
    }

    /**
     * Outside old-version mode returns true at once. Otherwise it loads and caches the extension
     * class named by g_strExtWNIClassPackageName, using a constructor taking AbstractActivity and
     * WebView. methodName is invoked with no arguments, or with one typed Configuration or else
     * Intent. Failures are logged and leave true as the result, and the methods must return a
     * Boolean for the cast.
     */
    public final boolean invokeExtension(String methodName, Object param) {
        Object targetResult = Boolean.TRUE;

        PLog.i(this.logTag, "-- onResume() [m_bIsOldVersion: " + CommonLibHandler.getInstance().m_bIsOldVersion + "]");
        if (!CommonLibHandler.getInstance().m_bIsOldVersion){
            return true;
        }
        try {
            if (this.extWNIInstance == null || this.extWNIClass == null) {
                PLog.i(this.logTag, "-- onResume() [extWNInterface: is null]");
                this.extWNIClass = Class.forName(this.commonLibHandler.g_strExtWNIClassPackageName);
                this.extWNIInstance = this.extWNIClass.getConstructor(new Class[]{AbstractActivity.class, WebView.class}).newInstance(new Object[]{this, getCurrentWebView()});
            }
            if (param != null) {
                Method targetMethod = this.extWNIClass.getMethod(methodName, new Class[]{param instanceof Configuration ? Configuration.class : Intent.class});
                PLog.i(this.logTag, "-- onResume() [targetMethod1: " + targetMethod.getName() + "]");
                targetResult = targetMethod.invoke(this.extWNIInstance, new Object[]{param});
            } else {
                Method targetMethod = this.extWNIClass.getMethod(methodName, new Class[0]);
                PLog.i(this.logTag, "-- onResume() [targetMethod2: " + targetMethod.getName() + "]");
                targetResult = targetMethod.invoke(this.extWNIInstance, new Object[0]);
            }
        } catch (Exception e) {
            PLog.printTrace(e);
            PLog.e("Exception::", e.toString());
        }

        return (Boolean) targetResult;
    }

    public long getElapsedTime() {
        return this.startTime;
    }

    public void resetElapsedTime() {
        this.startTime = System.currentTimeMillis();
    }

    public ImageView getFakeImageView() {
        return this.fakeImageView;
    }

    /**
     * Describes this activity for history: key is TARGET_URL normalized by PathUtils, and path,
     * alias and source come from its real path. action is the name for actionType, and tabs holds
     * one object per MPWebView in the flipper with its params and orientation. tabs is an empty
     * array when there is no flipper or no web view child. A JSON error stops the filling and
     * returns what was built.
     */
    public JSONObject getStack2JSON() {
        JSONObject historyInfo = new JSONObject();
        try {
            String targetURL = PathUtils.getRegularPageName((String) getParameters().getParam("TARGET_URL"));
            String targetStr = IOUtils.getRealPath(this, targetURL);

            historyInfo.put("key", targetURL);
            historyInfo.put("path", IOUtils.getRelativePathFromFullpath(targetStr));
            historyInfo.put("alias", IOUtils.getSchemeFromFullpath(targetStr));
            historyInfo.put("source", targetStr);
            historyInfo.put("action", CommonLibUtil.getActionTypeString(Integer.parseInt(this.actionType)));
            ViewGroup viewFlipper = getSubViewFlipper();
            if (viewFlipper != null) {
                int childCount = viewFlipper.getChildCount();
                JSONArray subviews = new JSONArray();
                for (int i = 0; i < childCount; i++) {
                    View currentChild = viewFlipper.getChildAt(i);
                    if (currentChild instanceof MPWebView) {
                        JSONObject subdata = new JSONObject();
                        String subURL = PathUtils.getRegularPageName(((MPWebView) currentChild).getName());
                        String subTargetStr = IOUtils.getRealPath(this, subURL);

                        subdata.put("key", subURL);
                        subdata.put("path", IOUtils.getRelativePathFromFullpath(subTargetStr));
                        subdata.put("alias", IOUtils.getSchemeFromFullpath(subTargetStr));
                        subdata.put("source", subTargetStr);
                        subdata.put("param", ((MPWebView) currentChild).getParameter().toJSON());
                        subdata.put("orient", CommonLibUtil.getOrientation(((MPWebView) currentChild).getOrientationType()));
                        subviews.put(subdata);
                    }
                }
                if (subviews.length() > 0) {
                    historyInfo.put("tabs", subviews);
                } else {
                    historyInfo.put("tabs", new JSONArray());
                }
            } else {
                historyInfo.put("tabs", new JSONArray());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return historyInfo;
    }

    /**
     * Rebuilds the page: destroy, create, load and add to the flipper, then run str, or
     * onInitPage() when str is null. Any exception is only logged.
     */
    public void recoverWebView(String str) {
        try {
            destroyWebView();
            MPWebView currentView = createWebView();
            loadPage(currentView);
            ViewGroup viewFlipper = getSubViewFlipper();
            if (viewFlipper != null) {
                viewFlipper.addView(currentView);
            }
            if (str == null) {
                str = "javascript: onInitPage();";
                PLog.e("recoverWebView", "");
            }
            currentView.loadUrl(str);
        } catch (Exception e) {
            PLog.e("recoverWebView", e.toString());
        }
    }

    /**
     * Needs mediaScanner_init to have run first, since it shows progressDialog, non-cancelable.
     * jsonStr becomes the script to load afterward, and the external storage root is scanned. The
     * scan's completion callback calls scanFinishedReceiver directly with a FINISHED intent, so
     * the dialog closes even without a system broadcast.
     */
    public void mediaScanner(String jsonStr) {
        this.scanning = true;
        this.pendingScanData = jsonStr;
        this.progressDialog.setMessage(CommonLibUtil.getResourceString(this, "mp_media_scanning"));
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        MediaScannerConnection.scanFile(this, new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()}, null,
                (path, uri) -> scanFinishedReceiver.onReceive(MainActivity.this, new Intent("android.intent.action.MEDIA_SCANNER_FINISHED")));
    }

    /**
     * Acts only on FINISHED; STARTED is registered but ignored. It closes the dialog, then, if a
     * scan was requested, loads pendingScanData when set. With no script, it looks scanPath up in
     * MediaStore and calls TakePhoto_Callback with SUCCESS or FAIL and the quoted JSON. scanning
     * is then cleared, so later broadcasts only close the dialog.
     */
    public BroadcastReceiver scanFinishedReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.MEDIA_SCANNER_FINISHED".equals(intent.getAction())) {
                if (MainActivity.this.progressDialog != null) {
                    MainActivity.this.progressDialog.dismiss();
                    MainActivity.this.progressDialog.cancel();
                }
                if (MainActivity.this.scanning) {
                    if (MainActivity.this.pendingScanData.length() > 0) {
                        MainActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                MainActivity.this.getCurrentWebView().loadUrl(MainActivity.this.pendingScanData);
                                MainActivity.this.pendingScanData = "";
                            }
                        });
                    } else {
                        JSONObject messge = new JSONObject();
                        String status = "FAIL";
                        Cursor cr = MainActivity.this.queryImageByPath(MainActivity.this.scanPath);
                        if (cr.getCount() > 0) {
                            try {
                                cr.moveToFirst();
                                messge.put("path", cr.getString(0));
                                messge.put("name", cr.getString(1));
                                messge.put("saveDate", new SimpleDateFormat("yyyyMMddssSSS").format(cr.getLong(2) < 1000000000000L ? new Long(cr.getLong(2) * 1000) : new Long(cr.getLong(2))));
                                messge.put("size", cr.getLong(3));
                                messge.put("orientation", cr.getLong(4));
                                status = "SUCCESS";
                            } catch (JSONException e) {
                                PLog.printTrace(e);
                            }
                        }
                        cr.close();
                        final StringBuffer returnData = new StringBuffer()
                                .append("javascript:")
                                .append((String) MainActivity.this.mParams.getParam("TakePhoto_Callback"))
                                .append("( '")
                                .append(status)
                                .append("', ")
                                .append(JSONObject.quote(messge.toString()))
                                .append(")");
                        MainActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                MainActivity.this.getCurrentWebView().loadUrl(returnData.toString());
                            }
                        });
                    }
                    MainActivity.this.scanning = false;
                }
            }
        }
    };

    public void setLoadingProgressDialog(LoadingProgressDialog dialog) {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
        this.loadingDialog = dialog;
    }

    public LoadingProgressDialog getLoadingProgressDialog() {
        return this.loadingDialog;
    }

    public RelativeLayout getMainLayout() {
        return this.mainLayout;
    }

    /**
     * Callback pair used by mediaScanner(Uri, listener), which calls only onScanCompleted.
     */
    public interface onMediaScannerLisenter {
        void onMediaScannerConnected();

        void onScanCompleted();
    }

    /**
     * MediaScannerConnection client for one file. On connect it scans filePath with a MIME type
     * derived from the path. On completion it finishes the file, reports to TakeMovie_Callback or
     * TakePhoto_Callback after 200 ms and disconnects. It scans through
     * MainActivity.mediaScannerConnection, so that field must hold the connection built with this
     * client.
     */
    public class MediaScanManager implements MediaScannerConnection.MediaScannerConnectionClient {
        public final String filePath;
        public final String mediaType;
        public boolean internalStorage;
        public final ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
        public final String requestedName;

        /**
         * False when the source or its parent is missing, or when renameTo fails.
         */
        public final boolean renameFile(File f, File fRename) {
            boolean hasRename = false;
            if (f.getParentFile().exists() && f.exists()) {
                hasRename = f.renameTo(fRename);
            }
            return hasRename;
        }

        public MediaScanManager(String mediaType, String filePath, String newName, boolean internalStorage) {
            this.mediaType = mediaType;
            this.filePath = filePath;
            this.requestedName = newName;
            this.internalStorage = internalStorage;
        }

        @Override
        public void onMediaScannerConnected() {
            MainActivity.this.mediaScannerConnection.scanFile(this.filePath, Utils.getMimeType(this.filePath));
        }

        @Override
        public void onScanCompleted(String scanSavePath, Uri uri) {
            JSONObject fileInfo = new JSONObject();
            File image;
            if (this.mediaType.equals("MOVIE")) {
                image = new File(this.filePath);
                if (image.exists()) {
                    String newPath;
                    String refPath;
                    if (!TextUtils.isEmpty(this.requestedName)) {
                        if (this.requestedName.indexOf(File.separator) < 0) {
                            String[] pathList = this.filePath.split(File.separator);
                            newPath = this.filePath.substring(0, this.filePath.indexOf(pathList[pathList.length - 1])) + this.requestedName + ".mp4";
                            refPath = null;
                        } else {
                            refPath = this.requestedName;
                            newPath = null;
                        }

                        // For external storage with a bare name, the rename below targets the path
                        // the scanner reported instead of the computed one.
                        if (this.internalStorage == false && newPath != null) {
                            renameFile(new File(newPath), new File(scanSavePath));
                            newPath = scanSavePath;
                        }
                    } else {
                        if (this.filePath.contains(".3gp")) {
                            newPath = this.filePath.replace(".3gp", ".mp4");
                        } else if (this.filePath.contains(".mov")) {
                            newPath = this.filePath.replace(".mov", ".mp4");
                        } else {
                            newPath = null;
                        }
                        refPath = null;
                    }
                    File fRename;
                    if (newPath != null) {
                        fRename = new File(newPath);
                        if (image.renameTo(fRename) == false) {
                            fRename = image;
                        }
                    } else {
                        fRename = image;
                    }
                    if (refPath != null) {
                        MainActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                MediaScanManager.this.progressDialog.setMessage(CommonLibUtil.getResourceString(MainActivity.this, "mp_please_wait"));
                                MediaScanManager.this.progressDialog.show();
                            }
                        });

                        try {
                            if (this.internalStorage) {
                                // The internal target is under getFilesDir here, while
                                // sendMediaResult uses the handler's internal files dir.
                                refPath = this.requestedName.replace(CommonLibHandler.getInstance().getExternalFilesDir(), MainActivity.this.getFilesDir().getAbsolutePath());
                            }
                            if (this.filePath.equals(refPath) == false) {
                                FileIoUtil.copyFile(this.filePath, refPath, "YES");
                                FileIoUtil.removeFile(this.filePath);
                            }
                            if (this.internalStorage) {
                                // After the move to internal storage, the MediaStore row the scan
                                // created for the external path is deleted.
                                MainActivity.this.deleteFileFromMediaStore(MainActivity.this.getContentResolver(), new File(scanSavePath));
                            }
                            CommonLibUtil.createVideoThumbnail(MainActivity.this, refPath);
                            fRename = new File(refPath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        MainActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                MediaScanManager.this.progressDialog.dismiss();
                                MediaScanManager.this.progressDialog.cancel();
                            }
                        });
                    }
                    try {
                        String fileSize = String.valueOf(fRename.length());
                        Date lastModDate = new Date(fRename.lastModified());
                        String created = new SimpleDateFormat("yyyyMMddHHmmss").format(lastModDate);
                        String fileName = fRename.getName();
                        String abspath = fRename.getAbsolutePath();
                        String path = IOUtils.getRelativePathFromFullpath(abspath);
                        String alias = IOUtils.getSchemeFromFullpath(abspath);
                        fileInfo.put("status", "SUCCESS");
                        fileInfo.put("source", abspath);
                        fileInfo.put("alias", alias);
                        fileInfo.put("webpath", path);
                        fileInfo.put("path", path);
                        fileInfo.put("size", fileSize);
                        fileInfo.put("created", created);
                        fileInfo.put("updated", created);
                        fileInfo.put("name", fileName);
                    } catch (JSONException e) {
                        try {
                            fileInfo.put("status", "FAIL");
                            fileInfo.put("error", e.getLocalizedMessage());
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                }
            } else if (this.mediaType.equals("PHOTO")) {
                // Only an internal-storage file under the external files dir is copied inside;
                // other internal-storage files are reported where they are. External storage sets
                // image to null, so the MediaStore row from the scan supplies the details.
                if (this.internalStorage) {
                    if (this.filePath.contains(CommonLibHandler.getInstance().getExternalFilesDir())) {
                        String intFilePath = this.filePath.replace(CommonLibHandler.getInstance().getExternalFilesDir(), MainActivity.this.getFilesDir().getAbsolutePath());
                        Logger.i(CommonLibHandler.getInstance().getExternalFilesDir());
                        Logger.i(CommonLibHandler.getInstance().getInternalFilesDir());
                        Logger.i(MainActivity.this.getFilesDir().getAbsolutePath());

                        try {
                            if (this.filePath.equals(intFilePath) == false) {
                                FileIoUtil.copyFile(this.filePath, intFilePath, "YES");
                                FileIoUtil.removeFile(this.filePath);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        finally {
                            // The internal path is reported whether or not the copy succeeded.
                            image = new File(intFilePath);
                        }
                    } else {
                        Logger.i("ori file :" + this.filePath);
                        image = new File(this.filePath);
                    }
                } else {
                    image = null;
                }
                if (image == null) {
                    Cursor cursor = null;
                    String filePath = "";
                    try {
                        // A failed query is swallowed; with no cursor, the original path and file
                        // metadata are reported.
                        cursor = MainActivity.this.queryMediaContent(uri);
                    } catch (Exception e) {
                    }
                    if (cursor == null) {
                        filePath = this.filePath;
                    } else if (cursor.getCount() > 0) {

                        // Column 0 is _data, following queryMediaContent's projection order.
                        cursor.moveToFirst();
                        filePath = cursor.getString(0);
                    } else {
                        cursor.close();
                        cursor = null;
                        filePath = this.filePath;
                    }
                    try {
                        String fileName;
                        String saveDate;
                        String path = IOUtils.getRelativePathFromFullpath(filePath);
                        String alias = IOUtils.getSchemeFromFullpath(filePath);
                        fileInfo.put("status", "SUCCESS");
                        fileInfo.put("source", filePath);
                        fileInfo.put("alias", alias);
                        fileInfo.put("webpath", path);
                        fileInfo.put("path", path);
                        if (cursor != null) {
                            fileName = cursor.getString(1);
                            saveDate = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(cursor.getLong(2) < 1000000000000L ? new Long(cursor.getLong(2) * 1000) : new Long(cursor.getLong(2)));
                            fileInfo.put("name", fileName);
                            // This path reports saveDate, while the internal path reports created
                            // and updated, so the page gets either shape.
                            fileInfo.put("saveDate", saveDate);
                            fileInfo.put("size", cursor.getLong(3));
                            fileInfo.put("orientation", cursor.getLong(4));
                        } else {
                            File f = new File(filePath);
                            fileName = f.getName();
                            saveDate = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(f.lastModified() < 1000000000000L ? new Long(f.lastModified() * 1000) : new Long(f.lastModified()));
                            fileInfo.put("name", fileName);
                            fileInfo.put("saveDate", saveDate);
                            fileInfo.put("size", f.length());
                            fileInfo.put("orientation", Utils.getImageExifOrientation(filePath));
                        }
                    } catch (JSONException e) {
                        try {
                            fileInfo.put("status", "FAIL");
                            fileInfo.put("error", e.getLocalizedMessage());
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                } else {
                    try {
                        String alias;
                        String absolutePath = image.getAbsolutePath();
                        String path = IOUtils.getRelativePathFromFullpath(absolutePath);

                        alias = IOUtils.getSchemeFromFullpath(absolutePath);

                        fileInfo.put("status", "SUCCESS");
                        fileInfo.put("source", absolutePath);
                        fileInfo.put("alias", alias);
                        fileInfo.put("webpath", path);
                        fileInfo.put("path", path);
                        fileInfo.put("path", path);
                        fileInfo.put("name", image.getName());
                        String saveDate = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(image.lastModified() < 1000000000000L ? new Long(image.lastModified() * 1000) : new Long(image.lastModified()));
                        fileInfo.put("created", saveDate);
                        fileInfo.put("updated", saveDate);
                        fileInfo.put("size", image.length() + "");
                        fileInfo.put("orientation", String.valueOf(Utils.getImageExifOrientation(absolutePath)));
                    } catch (JSONException e) {
                        try {
                            fileInfo.put("status", "FAIL");
                            fileInfo.put("error", e.getLocalizedMessage());
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                }
            }
            StringBuffer returnData = new StringBuffer();
            returnData.append("javascript:setTimeout(function () {");
            if (this.mediaType.equals("MOVIE")) {
                returnData.append((String) MainActivity.this.mParams.getParam("TakeMovie_Callback"));
                returnData.append("( ");
            } else if (this.mediaType.equals("PHOTO")) {
                returnData.append((String) MainActivity.this.mParams.getParam("TakePhoto_Callback"));
                returnData.append("( ");
            }
            returnData.append(fileInfo);
            returnData.append(")");
            returnData.append("}, 200);");
            final String script = returnData.toString();
            MainActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    MainActivity.this.getCurrentWebView().loadUrl(script);
                }
            });
            if (uri != null) {
                PLog.i("TAG", "onScanCompleted(" + scanSavePath + ", " + uri + ")");
            }
            if (MainActivity.this.mediaScannerConnection != null) {
                MainActivity.this.mediaScannerConnection.disconnect();
                MainActivity.this.mediaScannerConnection = null;
            }
        }
    }

    /**
     * Starts scanning the crop output as soon as it is constructed. The scanned Uri is then turned
     * into the same PHOTO JSON as the plain pick path and sent to GetPhoto_Callback, and the
     * connection is closed. The null MIME type in the scan call leaves the type to the scanner.
     */
    public class CropMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        public final File outputFile;
        public final MediaScannerConnection connection;

        public CropMediaScanner(Context context, File outputFile) {
            this.outputFile = outputFile;
            connection = new MediaScannerConnection(context, this);
            connection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            connection.scanFile(outputFile.getAbsolutePath(), null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // status becomes FAIL when the resulting array prints as [], the same test the plain
            // pick path uses.
            JSONArray classFilesArray = CommonLibUtil.getJSONdata(MainActivity.this, uri, "PHOTO");
            JSONObject jsonRoot = new JSONObject();
            try {
                jsonRoot.put("status", classFilesArray.toString().length() > 2 ? "SUCCESS" : "FAIL");
                jsonRoot.put("files", classFilesArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            StringBuffer returnData = new StringBuffer();
            returnData.append("javascript:");
            returnData.append((String) MainActivity.this.mParams.getParam("GetPhoto_Callback"));
            returnData.append("( ");
            returnData.append(jsonRoot);
            returnData.append(")");
            PLog.d("TAG", returnData.toString());
            final String script = returnData.toString();
            MainActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    MainActivity.this.getCurrentWebView().loadUrl(script);
                }
            });
            connection.disconnect();
        }
    }
}
