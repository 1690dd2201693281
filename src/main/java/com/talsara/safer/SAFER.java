/*
 * Shows a full-screen image overlay and a tiled watermark layer over an activity, and starts
 * monitors for Wi-Fi, USB, mirroring, Bluetooth and capture activity according to a set of secure
 * flags. One shared instance comes from getInstance: the constructor checks the package allowlist,
 * loads the overlay bitmaps and adds both views, then initialize reads an asset JSON config,
 * checks for an emulator and suspicious files, and registers the capture-key monitor. After that,
 * one thread fetches a remote XML config while a second waits for it, writes the merged lists to
 * internal storage and posts INIT_EVENT. Monitors report through eventHandler, which updates the
 * overlay and forwards most codes to the host handler. isSaferAvailable (environmentOk and
 * captureRunning) gates the flag methods and the Wi-Fi, USB, mirroring, Bluetooth and capture-app
 * start methods.
 */
package com.talsara.safer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.devicemonitor.AppLog;
import app.devicemonitor.AppMonitor;
import app.devicemonitor.BluetoothMonitor;
import app.devicemonitor.CompatChecks;
import app.devicemonitor.WifiDirectMonitor;
import app.devicemonitor.HdmiMonitor;
import app.devicemonitor.ModelCompat;
import app.devicemonitor.ScreenCaptureMonitor;
import app.devicemonitor.SecureUtil;
import app.devicemonitor.UsbMonitor;
import app.devicemonitor.WifiMonitor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Screen protection entry point: shows a secure overlay over the activity
 * and starts the leak monitors selected by the secure flags.
 */
public final class SAFER {
    /**
     * Codes in the 1000s are leak or status reports, posted by monitors to eventHandler or by this
     * class straight to the host handler; eventHandler forwards most of them unchanged.
     */
    public static final int WIFI_LEAK_APPEARED = 1001;
    public static final int USB_LEAK_APPEARED = 1011;
    public static final int USB_LEAK_DISAPPEARED = 1012;
    public static final int MIRRORING_LEAK_APPEARED = 1021;
    public static final int MIRRORING_LEAK_DISAPPEARED = 1022;
    public static final int EMULATOR_LEAK_APPEARED = 1031;
    public static final int ROOTING_LEAK_APPEARED = 1032;
    public static final int SCREENCAPTUREAPP_LEAK_APPEARED = 1041;
    public static final int SCREENCAPTUREAPP_LEAK_DISAPPEARED = 1042;
    public static final int SCREENCAPTUREAPP_LEAK_APPEARED_RUNNING = 1043;
    public static final int MONITERING_EMULATOR_LEAK = 1044;
    public static final int LEAK_EVENT_BASE = 1000;
    /**
     * REFRESH_EVENT and INIT_EVENT are posted by this class to eventHandler. INIT_EVENT is
     * consumed there, while REFRESH_EVENT is also forwarded to the host handler after it is
     * handled.
     */
    public static final int REFRESH_EVENT = 2000;
    public static final int INIT_EVENT = 3000;
    /**
     * Codes 3001 to 3004 are posted to eventHandler by fetchRemoteConfig, one per caught exception
     * type. FILE_NOT_EXIST is sent by the constructor directly to the host handler when an overlay
     * image asset is missing.
     */
    public static final int NETWORK_IO_EXCEPTION = 3001;
    public static final int SOCKET_TIMEOUT_EXCEPTION = 3002;
    public static final int MALFORMED_URL_EXCEPTION = 3003;
    public static final int XML_PULLPARSER_EXCEPTION = 3004;
    public static final int FILE_NOT_EXIST = 3005;
    
	public static final int BLUETOOTH_LEAK_APPEARED     	= 1051;
	public static final int BLUETOOTH_DEACTIVATED           = 1052;
	public static final int BLUETOOTH_LEAK_DISAPPEARED  	= 1053;
	
	
    public static final int WIFI_DEACTIVATED = 1002;
    public static final int WIFI_LEAK_DISAPPEARED = 1003;
    //SAFER 활성화 
    public static final int SAFER_AVAILABLE = 1071;
    /**
     * Sent to the host handler by initialize and rebind when the capture-key monitor cannot be
     * registered; the overlay then stays visible.
     */
    public static final int SCREENSHOT_PROTECTED = 1061;
    public static final int SCREENSHOT_NOT_PROTECTED = 1062;

    public static final int LICENSE_CHECK_FAILED = 1075;	// 라이선스 발급 실패
    public static final int NOT_LATEST_LIBRARY = 1074;		// 최신 Library 아닌 경우
    public static final int NOT_SUPPORT_MODEL = 1073;		// 호환 불가능한 단말 모델
    public static final int NOT_SUPPORT_APP = 1077;		// 호환 불가능한 APP 패키지
    
    /**
     * Preference keys written by setSecureFlag when persistFlags is true and read back by
     * restorePreferences. The file name is PREFS_NAME_PREFIX plus the package name, so each host
     * app gets its own file.
     */
    public static final String PREF_WIFI_START = "SAFER.WIFI_START";
    public static final String PREF_USB_START = "SAFER.USB_START";
    public static final String PREF_WATERMARK_START = "SAFER.WATERMARK_START";
    public static final String PREF_MIRRORING_START = "SAFER.MIRRORING_START";
    public static final String PREF_BLUETOOTH_START = "SAFER.BLUETOOTH_START";
    public static final String PREFS_NAME_PREFIX = "com.talsara.capture_safer.started_functions.";

    /**
     * Name of the file in the app's internal files directory that configFileToInternalStorage
     * rewrites with the merged blacklist and whitelist.
     */
    public static final String CONFIG_FILE_NAME = "MCS_config";
    /**
     * Asset read by initialize and rebind. It must hold the string key mcs_config_url and the
     * array key determined_app_blacklist, or the JSON parsing stops at the first missing key.
     */
    public static final String ASSET_CONFIG_FILE = "config.json";
    
    public static final String KEY_APP_VERSION = "app_version";
    /**
     * Used as the object keys when the stored config file is written.
     */
    public static final String KEY_WIFI_WHITELIST = "wifi_whitelist";
    public static final String KEY_APP_BLACKLIST = "app_blacklist";

    /**
     * URL of the remote XML config, taken from the asset. fetchRemoteConfig stores parsed values
     * only when its argument equals this field.
     */
    public String mcsConfigUrl = null;
    /**
     * environmentOk is set once checkEnvironment passes or when INIT_EVENT arrives. captureRunning
     * is true while the capture-key monitor is registered and is cleared on pause.
     * isSaferAvailable requires both.
     */
    public boolean environmentOk = false;
    public boolean captureRunning = false;
    /**
     * Set from ModelCompat in the constructor. When false, initialize returns at once and rebind
     * keeps the overlay visible.
     */
    public boolean modelSupported = true;
    /**
     * Starts false and is only ever set to true by checkAllowedPackages. If it is still false, the
     * constructor schedules a process kill and initialize returns early.
     */
    public boolean appSupported = false;

    /**
     * Filled by fetchRemoteConfig from the remote XML and merged into savedVersion, wifiWhitelist
     * and appBlacklist by configFileToInternalStorage.
     */
    public String remoteVersion;
    public ArrayList<String> remoteSsids;
    public ArrayList<String> remotePackages;
    public String savedVersion;
    public ArrayList<String> wifiWhitelist;
    public ArrayList<String> appBlacklist;
    /**
     * Fetch state: -1 while the remote fetch is pending, 1 after a full parse, 0 after an error or
     * an empty URL. MyInitThread polls it until it leaves -1.
     */
    public int configStatus = -1;

    /**
     * Shared instance built on the first getInstance call and reused by later calls through
     * rebind.
     */
    public static volatile SAFER instance = null;
    public Activity activity = null;
    public Context context = null;
    public ImageView overlayView = null;
    public WifiMonitor wifiService = null;
    public UsbMonitor usbService = null;
    public HdmiMonitor mirroringService = null;
    public WifiDirectMonitor mirroringServiceAlt = null;
    public ScreenCaptureMonitor captureKeyService = null;
    public AppMonitor captureAppService = null;
    public BluetoothMonitor bluetoothService = null;
    /**
     * Current flag set. setSecureFlag takes the caller's set object as this field and removes any
     * flag whose monitor fails to start.
     */
    public EnumSet<SECURE_FLAGS> secureFlags = null;
    /**
     * When true, setSecureFlag saves which monitors run and restorePreferences restarts them. When
     * false, setEvent reapplies secureFlags on each resume instead.
     */
    public boolean persistFlags = false;

    public Handler handler = null;

    /**
     * Overlay bitmaps chosen by orientation in setupOverlays. They are 1x1 black bitmaps when the
     * image assets cannot be opened.
     */
    public Bitmap landscapeImage = null;
    public Bitmap portraitImage = null;

    /**
     * Created during field initialisation, so it binds to the Looper of the thread that constructs
     * SAFER. It is the handler that every monitor and internal thread posts to.
     */
    public SaferEventHandler eventHandler = new SaferEventHandler(this);
    
    /**
     * Tile drawn by initWatermark or createExpiredWatermark and set as the repeating background of
     * backgroundView, which sits under overlayView.
     */
    public Bitmap watermarkBitmap = null;
    public ImageView backgroundView = null;

    /**
     * Lifecycle signal the host passes to setEvent from its resume and pause callbacks.
     */
    public static enum APPLICATION_EVENT {
        APP_RESUME,
        APP_PAUSE
    }

    /**
     * Each flag maps to one start and stop pair in setSecureFlag and to one preference key.
     */
    public static enum SECURE_FLAGS {
        SAFER_WIFI,
        SAFER_USB,
        SAFER_MIRRORING,
        SAFER_BLUETOOTH,
        SAFER_WATERMARK
    }

    /**
     * setSecureFlag returns a set of these: SUCCESS alone when every start worked, otherwise FAIL
     * plus one specific error code per failure.
     */
    public static enum RETURN_CODES {
        SUCCESS,
        FAIL,
        SECURE_FLAGS_NULL,
        SAFER_UNAVAILABLE,
        WIFI_START_ERROR,
        WIFI_STOP_ERROR,
        BLUETOOTH_START_ERROR,
        BLUETOOTH_STOP_ERROR,
        USB_START_ERROR,
        USB_STOP_ERROR,
        MIRRORING_START_ERROR,
        MIRRORING_STOP_ERROR,
        SCREENCAPTURE_APP_START_ERROR,
        SCREENCAPTURE_APP_STOP_ERROR,
        VIOLATION_APP_RUNNING_ERROR,
        EMULATOR_START_ERROR,
        ROOTING_START_ERROR,
        SCREENCAPTURE_KEY_START_ERROR,
        WATERMARK_START_ERROR,
        WATERMARK_STOP_ERROR
    }

    /**
     * Receives monitor and internal events, adjusts the overlay and relays the codes to the host
     * handler. It holds SAFER through a weak reference, so a queued message does not keep the
     * instance alive.
     */
    public static class SaferEventHandler extends Handler {
        public WeakReference<SAFER> saferRef;

        public SaferEventHandler(SAFER safer) {
            saferRef = new WeakReference<>(safer);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the instance has been collected; the message is then only logged.
            SAFER safer = saferRef.get();
            boolean redraw = true;
             
            if (safer == null) {
                AppLog.log("e", "MyInnerHandler:handleMessage: safer is null: " + msg.what);
                return;
            }
            // Drops the message when either context or the host handler is missing, since
            // forwarding needs the handler.
            if (!safer.checkHandlerReady()) {
                return;
            }

            // Most cases only log. The branches that act differently are REFRESH_EVENT, INIT_EVENT
            // and default. After the switch, every message gets an overlay update, and every known
            // code except INIT_EVENT is forwarded with the same what and obj.
            switch (msg.what) {
                case WIFI_DEACTIVATED:
                case WIFI_LEAK_DISAPPEARED:
                case USB_LEAK_APPEARED:
                case MIRRORING_LEAK_APPEARED:
                case BLUETOOTH_DEACTIVATED:
                case BLUETOOTH_LEAK_DISAPPEARED:    
                    AppLog.info("MyInnerHandler:handleMessage: " + msg.what + " message received");
                    break;
                case USB_LEAK_DISAPPEARED:
                case MIRRORING_LEAK_DISAPPEARED:
                case SCREENCAPTUREAPP_LEAK_DISAPPEARED:
                case SCREENCAPTUREAPP_LEAK_APPEARED_RUNNING:
                case MONITERING_EMULATOR_LEAK:
                case BLUETOOTH_LEAK_APPEARED:	
                    AppLog.info("MyInnerHandler:handleMessage: " + msg.what + " message received");
                    break;
                case NETWORK_IO_EXCEPTION:
                    AppLog.info("MyInnerHandler:handleMessage: " + msg.what + " message received");
                    break;
                case SOCKET_TIMEOUT_EXCEPTION:
                    AppLog.info("MyInnerHandler:handleMessage: " + msg.what + " message received");
                    break;
                case MALFORMED_URL_EXCEPTION:
                    AppLog.info("MyInnerHandler:handleMessage: " + msg.what + " message received");
                    break;
                case XML_PULLPARSER_EXCEPTION:
                    AppLog.info("MyInnerHandler:handleMessage: " + msg.what + " message received");
                    break;
                case FILE_NOT_EXIST:
                    AppLog.info("MyInnerHandler:handleMessage: " + msg.what + " message received");
                    break;	
                case WIFI_LEAK_APPEARED:
                case SCREENSHOT_PROTECTED:
                case SCREENSHOT_NOT_PROTECTED:
                    AppLog.info("MyInnerHandler:handleMessage: " + msg.what + " message received");
                    break;
                // The final state is VISIBLE if any monitor reports a leak, otherwise INVISIBLE.
                // Setting the opposite state first makes the last call a real change even when the
                // view already held the final state.
                case REFRESH_EVENT:
                    if (safer.isAnyServiceActive()) {
                        safer.overlayView.setVisibility(View.INVISIBLE);
                        safer.overlayView.setVisibility(View.VISIBLE);
                    } else {
                        safer.overlayView.setVisibility(View.VISIBLE);
                        safer.overlayView.setVisibility(View.INVISIBLE);                    	
                    }
                    break;
                    
                // isOperational returns true in this code, so this branch marks the environment
                // usable, hides the overlay, tells the host SAFER_AVAILABLE and restarts saved
                // monitors. redraw is cleared so INIT_EVENT itself is never forwarded.
                case INIT_EVENT:
                    if (safer.isOperational()) {
                        safer.environmentOk = true;
                        safer.overlayView.setVisibility(View.INVISIBLE);
                        AppLog.sendEvent(safer.handler, SAFER_AVAILABLE, null);
                        safer.restorePreferences();
                    } else {
                        AppLog.sendEvent(safer.handler, NOT_LATEST_LIBRARY, null);
                    }
                    redraw = false;
                    break;
                case SCREENCAPTUREAPP_LEAK_APPEARED:
                    AppLog.info("MyInnerHandler:handleMessage: " + msg.what + " message received");
                    break;
                // Unknown codes still reach the overlay update below but are not forwarded.
                default:
                    redraw = false;
                    break;
            }
            AppLog.info("MyInnerHandler:handleMessage: " + msg.what + " message received");

            // Runs for every message, including unknown codes. It changes nothing while
            // isSaferAvailable is false.
            safer.updateOverlayVisibility();

            if (redraw == true) {
                // Forwards through AppLog.sendEvent so the host sees the same code and payload the
                // monitor sent.
                AppLog.sendEvent(safer.handler, msg.what, msg.obj);
            }        
        }        
    }

    /**
     * Create SAFER instance.
     *
     * @param activity
     */
    public SAFER(Activity activity, Handler handler, boolean persistFlags) {
        AppLog.info("Create Safer Instance");

        this.activity = activity;
        this.context = activity;
        this.handler = handler;
        this.persistFlags = persistFlags;
        // Starts empty. Flags arrive later through addSecureFlag, setSecureFlag or
        // restorePreferences.
        this.secureFlags = EnumSet.noneOf(SECURE_FLAGS.class);

        // Must run before initialize, which returns early while appSupported is false.
        checkAllowedPackages(context.getPackageName());
        if(appSupported != true) {
            AppLog.sendEvent(this.handler, NOT_SUPPORT_APP, null);
            // The kill runs on a background thread after 5 seconds, so construction continues and
            // the host receives NOT_SUPPORT_APP first.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(5*1000);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        //get screen image for secure

        boolean assetError = false;

        // Both images must open for assetError to stay false. Any IOException switches both images
        // to the black fallback.
        AssetManager assetManager = this.context.getResources().getAssets();
        InputStream landscapeStream = null;
        InputStream portraitStream = null;

        try {
            landscapeStream = assetManager.open("secure_landscape.png");
            portraitStream = assetManager.open("secure_portrait.png");
        } catch (IOException e) {
            assetError = true;
            
            AppLog.error("There is no \"secure image file\" file in Asset");
            AppLog.report(context.getPackageName(), ":SAFER:SAFER (There is no \"secure image file\" file in Asset) " + e.getMessage());
            AppLog.sendEvent(this.handler, FILE_NOT_EXIST, null);
        } finally {
            // The decode happens in finally so the bitmaps are set whichever way the try ended.
            // The streams are closed only on this path.
            if (assetError == false) {
                this.landscapeImage = BitmapFactory.decodeStream(landscapeStream);
                this.portraitImage = BitmapFactory.decodeStream(portraitStream);

                try {
                    landscapeStream.close();
                    portraitStream.close();
                } catch (IOException e) {
                    AppLog.error("close inputStream failed!!!");
                    AppLog.report(context.getPackageName(), ":SAFER:SAFER (InputStream close failed) " + e.getMessage());
                }
            } else {
                // A missing asset gives a 1x1 black bitmap, which the FIT_XY scale type in
                // setupOverlays stretches into a full black screen.
                this.landscapeImage = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                this.portraitImage = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

                Canvas blank_canvas = new Canvas(this.landscapeImage);
                blank_canvas.drawColor(Color.BLACK);
                blank_canvas.save();

                blank_canvas = new Canvas(this.portraitImage);
                blank_canvas.drawColor(Color.BLACK);
                blank_canvas.save();
            }
        }

        // Needs both images set first, since it picks one by the current orientation.
        setupOverlays();

        environmentOk = false;
        captureRunning = false;
        // On a model matched by isUnsupportedModel, modelSupported is false and initialize() returns
        // without starting anything.
        if (ModelCompat.isUnsupportedModel() == true) {
            modelSupported = false;
            AppLog.sendEvent(handler, NOT_SUPPORT_MODEL, null);
        } else {
            modelSupported = true;
        }        

        // The overlay starts visible, so the activity is covered until INIT_EVENT or rebind hides
        // it.
        overlayView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the shared instance, creating it on first use.
     *
     * @param activity
     */
    public static SAFER getInstance(Activity activity, Handler handler, boolean persistFlags) {
        Log.i("MCS-A", "Start instance creation...");

        // Logs go to a per-package directory under external storage, set before anything is
        // logged.
        AppLog.setLogDirectory(Environment.getExternalStorageDirectory().getPath() + "/mcs/" + activity.getPackageName() + "/");
        AppLog.info(SAFER.getVersion());

        // The first call constructs and initializes the instance. Later calls keep it and only
        // rebind it to the new activity, handler and persistFlags.
        if (instance == null) {
            synchronized(SAFER.class) {
                instance = new SAFER(activity, handler, persistFlags);
                instance.initialize();
            }
        } else {
               instance.rebind(activity, handler, persistFlags);
        }

        Log.i("MCS-A", "Instance creation ended.");

        return instance;
    }

    /**
     * get SAFER's version.
     */
    public static String getVersion() {
        return "CaptureSAFER v2.5.00";
    }

    /**
     * Add and Set for a secure flag.
     *
     * @param secureFlag
     */
    public RETURN_CODES addSecureFlag(SECURE_FLAGS secureFlag) {
        // Until initialization succeeds, nothing starts; the overlay is forced visible and
        // SAFER_UNAVAILABLE is returned.
        if(isSaferAvailable() == false) {
            this.overlayView.setVisibility(View.VISIBLE);
            
            return RETURN_CODES.SAFER_UNAVAILABLE;
        }
        
        // Adding a flag already present returns SUCCESS without touching any monitor.
        if (!secureFlags.contains(secureFlag)) {
            secureFlags.add(secureFlag);

            // Passes the whole set so every monitor is reconciled, not only the new one. A failed
            // start removes the flag again and the result is FAIL.
            EnumSet<RETURN_CODES> returnCodes = setSecureFlag(secureFlags);
            if (!returnCodes.contains(RETURN_CODES.SUCCESS)) {
                return RETURN_CODES.FAIL;
            }
        }

        return RETURN_CODES.SUCCESS;
    }

    /**
     * Get the current secure flags.
     */
    public EnumSet<SECURE_FLAGS> getSecureFlags() {
        // Returns the field itself, so changes the caller makes alter the set that setSecureFlag
        // and restorePreferences work on.
        return secureFlags;
    }

    /**
     * remove a secure flag.
     *
     * @param secureFlag
     */
    public RETURN_CODES removeSecureFlag(SECURE_FLAGS secureFlag) {
        if(isSaferAvailable() == false) {
            this.overlayView.setVisibility(View.VISIBLE);
            
            return RETURN_CODES.SAFER_UNAVAILABLE;
        }
        
        // Removing an absent flag is a no-op that returns SUCCESS.
        if (secureFlags.contains(secureFlag)) {
            secureFlags.remove(secureFlag);

            EnumSet<RETURN_CODES> returnCodes = setSecureFlag(secureFlags);
            if (!returnCodes.contains(RETURN_CODES.SUCCESS)) {
                return RETURN_CODES.FAIL;
            }
        }

        return RETURN_CODES.SUCCESS;
    }

    /**
     * handle onResume, onPause event.
     *
     * @param appLifeCycle
     */
    public void setEvent(APPLICATION_EVENT appLifeCycle) {
        // Lifecycle events are ignored until initialize or INIT_EVENT sets environmentOk.
        if (!environmentOk) {
            return;
        }

        if (APPLICATION_EVENT.APP_RESUME == appLifeCycle) {
            AppLog.info("onResume event received");
            // The capture-key monitor is registered first because captureRunning feeds
            // isSaferAvailable, which every later start method checks.
            captureRunning = startCaptureKeyService();
            startCaptureAppService();
            restorePreferences();
            // Without persistence, the in-memory flag set is reapplied on each resume. With
            // persistence, restorePreferences has already restarted the saved monitors.
            if (!persistFlags) {
                setSecureFlag(secureFlags);
            }

            // On models matched by isRefreshScreenModel, the overlay is shown and then re-evaluated
            // 500 ms later.
            if (ModelCompat.isRefreshScreenModel()) {
                refreshScreen();
            }
        } else if (APPLICATION_EVENT.APP_PAUSE == appLifeCycle) {
            AppLog.info("onPause event received");

            // Pause stops every monitor and the watermark but leaves secureFlags intact, so the
            // next resume can start the same set again.
            stopWifiService();
            stopUsbService();
            stopMirroringService();
            stopBluetoothService();
            stopCaptureAppService();

            stopWatermark();
            stopCaptureKeyService();
            // Makes isSaferAvailable false, so flag changes during pause return SAFER_UNAVAILABLE.
            captureRunning = false;
        }
    }


    /**
     * Start the services for the given secure flags and stop the others.
     *
     * @param flag
     */
    public EnumSet<RETURN_CODES> setSecureFlag(EnumSet<SECURE_FLAGS> flag) {
        EnumSet<RETURN_CODES> returnCode = EnumSet.noneOf(RETURN_CODES.class);

        // Unavailable gives {FAIL, SAFER_UNAVAILABLE}; a null set gives {FAIL, SECURE_FLAGS_NULL}.
        // In both cases no monitor is touched.
        if(isSaferAvailable() == false) {
            this.overlayView.setVisibility(View.VISIBLE);
            
            returnCode.add(RETURN_CODES.FAIL);
            returnCode.add(RETURN_CODES.SAFER_UNAVAILABLE);
            return returnCode;
        }
        
        if (flag == null) {
            returnCode.add(RETURN_CODES.FAIL);
            returnCode.add(RETURN_CODES.SECURE_FLAGS_NULL);

            return returnCode;
        }

        // From here the caller's set object is the state, and the removals below mutate it in
        // place.
        secureFlags = flag;

        // a. 무선랜 접속 탐지
        if (flag.contains(SECURE_FLAGS.SAFER_WIFI)) {
            // Each block below starts the monitor when its flag is present and stops it otherwise.
            // A failed start records an error code and drops the flag so the set matches what
            // runs.
            if (!startWifiService()) {
                returnCode.add(RETURN_CODES.WIFI_START_ERROR);
                secureFlags.remove(SECURE_FLAGS.SAFER_WIFI);
            }
        } else {
            stopWifiService();
        }

        // b. USB접속 탐지
        if (secureFlags.contains(SECURE_FLAGS.SAFER_USB)) {
            if (!startUsbService()) {
                returnCode.add(RETURN_CODES.USB_START_ERROR);
                secureFlags.remove(SECURE_FLAGS.SAFER_USB);
            }
        } else {
            stopUsbService();
        }

        // c. 미러링 드라이버 탐지
        if (secureFlags.contains(SECURE_FLAGS.SAFER_MIRRORING)) {
            if (!startMirroringService()) {
                returnCode.add(RETURN_CODES.MIRRORING_START_ERROR);
                secureFlags.remove(SECURE_FLAGS.SAFER_MIRRORING);
            }
        } else {
            stopMirroringService();
        }
        
        // blue tooth 연결 탐지
        if (secureFlags.contains(SECURE_FLAGS.SAFER_BLUETOOTH)) {
        	if (!startBluetoothService()) {
        		returnCode.add(RETURN_CODES.BLUETOOTH_START_ERROR);
        		secureFlags.remove(SECURE_FLAGS.SAFER_BLUETOOTH);
        	}
        } else {
        	stopBluetoothService();
        }
        
        // 워터마크 start
        if (secureFlags.contains(SECURE_FLAGS.SAFER_WATERMARK)) {
        	if (!startWatermark()) {
        		returnCode.add(RETURN_CODES.WATERMARK_START_ERROR);
        		secureFlags.remove(SECURE_FLAGS.SAFER_WATERMARK);
        	}
        } else {
        	stopWatermark();
        }

        // Recomputes the overlay now that monitors may have started or stopped.
        updateOverlayVisibility();

        // Example: only Bluetooth fails to start, giving {BLUETOOTH_START_ERROR, FAIL}. With no
        // errors the result is {SUCCESS}.
        if (returnCode.isEmpty()) {
            returnCode.add(RETURN_CODES.SUCCESS);
        } else {
            returnCode.add(RETURN_CODES.FAIL);
        }

        // Preference 저장
        if(persistFlags) {
            SharedPreferences pref = context.getSharedPreferences(PREFS_NAME_PREFIX + context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            editor.putBoolean(PREF_WIFI_START, wifiService != null && wifiService.isRegistered());
            editor.putBoolean(PREF_BLUETOOTH_START, bluetoothService != null && bluetoothService.isRegistered());
            editor.putBoolean(PREF_MIRRORING_START, mirroringService != null && mirroringService.isRegistered());
            editor.putBoolean(PREF_USB_START, usbService != null && usbService.isRegistered());
            editor.putBoolean(PREF_WATERMARK_START, secureFlags.contains(SECURE_FLAGS.SAFER_WATERMARK));

            editor.commit();
        }

        return returnCode;
    }

    /**
     * ORs the leak state of the Wi-Fi, USB, both mirroring and capture-app monitors. A null
     * monitor counts as inactive.
     */
    public boolean isAnyServiceActive() {
    	boolean activate = false;
    	
    	activate = (wifiService != null && wifiService.shouldDisableWifi()) ? true : activate;
        activate = (usbService != null && usbService.isConnected()) ? true : activate;
        activate = (mirroringService != null && mirroringService.isConnected()) ? true : activate;
        activate = (mirroringServiceAlt != null && mirroringServiceAlt.isConnected()) ? true : activate;
        activate = (captureAppService != null && captureAppService.isDetected()) ? true : activate;

        return activate;
    }

    public boolean isSaferAvailable() {

        // Both initialization success and a registered capture-key monitor are required. Most
        // start methods and all flag methods check this.
        return environmentOk && captureRunning;
    }

    public boolean isOperational() {
        // Returns true in this code, so the INIT_EVENT branch always takes the available path.
        return true;
    }

    public boolean checkEnvironment() {
        // The emulator check runs first. The first failing check posts its event to the host
        // handler and returns false, so the file check is skipped on an emulator.
        if (CompatChecks.isEmulator()) {
            AppLog.sendEvent(handler, EMULATOR_LEAK_APPEARED, null);
            return false;
        }
        
        if (SecureUtil.detectSuspiciousFiles()) {
            AppLog.sendEvent(handler, ROOTING_LEAK_APPEARED, null);
           return false;
        }

        return true;
    }

    public boolean checkHandlerReady() {
        // Both are required: context for registering monitors and the handler for forwarding
        // events.
        if (context == null || handler == null) {
            AppLog.log("e", "checkHandler: handler is null");

            return false;
        }

        return true;
    }

    public Boolean isNotExpired() {
        // Formats the current time as a 14-digit yyyyMMddHHmmss string and compares its numeric
        // value with the fixed expiry string. The result is true while now is earlier.
        String expiredDate = "99991231235959";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
        Date longDate = new Date(System.currentTimeMillis());
        java.util.Date nowDate = longDate;
        String nowDateString = dateFormat.format(nowDate);

        if (Float.parseFloat(expiredDate) > Float.parseFloat(nowDateString)) {
            // 유효기간 만료 전
            return true;
        } else {
            // 유효기간이 만료된 경우
            return false;
        }
    }

    /**
     * Uses GONE rather than INVISIBLE. Because stopWatermark calls this, stopping the watermark
     * also hides overlayView until updateOverlayVisibility or REFRESH_EVENT sets it again.
     */
    public void hideOverlays() {
    	if (backgroundView != null)
    		backgroundView.setVisibility(View.GONE);
    	
        if(overlayView != null) {
            overlayView.setVisibility(View.GONE);
        }

    }

    /**
     * Called by startWatermark, so starting the watermark also shows the overlay image until the
     * next visibility update.
     */
    public void showOverlays() {
    	if (backgroundView != null)
    		backgroundView.setVisibility(View.VISIBLE);
    	
        if(overlayView != null) {
            overlayView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Show the overlay now and re-evaluate its visibility after a short delay.
     */
    public void refreshScreen() {
        // Covers the screen at once. The final state is decided later by REFRESH_EVENT.
        overlayView.setVisibility(View.VISIBLE);

        // Sleeps 500 ms off the caller's thread, then posts REFRESH_EVENT so the visibility change
        // runs on eventHandler's thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    AppLog.report(context.getPackageName(), ":SAFER:refreshScreen() InterruptedException: " + e.getMessage());
                }
                AppLog.sendEvent(eventHandler, REFRESH_EVENT, null);
            }
        }.start();
    }

    public boolean startCaptureKeyService() {
        // success starts true. An exception thrown after this point returns false.
        boolean success = true;

        try {
            AppLog.info("starting screen capture key....");

            if(!checkHandlerReady()) {
                return false;
            }

            // Created once and reused. Registration below passes the activity window, so after
            // rebind the new activity's window is used only when the monitor is unregistered.
            if(captureKeyService == null) {
                captureKeyService = new ScreenCaptureMonitor();
            }

            if(captureKeyService != null) {

                // An already registered monitor counts as success without registering again.
                if (!captureKeyService.isRegistered()) {
                    success = captureKeyService.register(context, eventHandler, activity.getWindow());
                }
            } else {
                success = false;
            }

            if(!success) {
                AppLog.log("e", "SCREENCAPTUREKEY_startService: screenshot not register");
            }
        } catch (Exception e) {
            AppLog.log("e", "captureKeyStartService - Exception");
            AppLog.log("e", e.getMessage());
            success = false;
        }

        return success;
    }

    public void stopCaptureKeyService() {
        try {
            // Closes only a registered monitor and keeps the object for the next start.
            if(captureKeyService == null)
                return;
            
            if(captureKeyService.isRegistered())
                captureKeyService.close();

            AppLog.info("stop screen capture key....");

        } catch (Exception e) {
            AppLog.error("captureKeyStopService - Exception");
        }
    }

    public boolean startCaptureAppService() {
    	boolean success = false;
        try {
            // Unlike the capture-key monitor, this one needs isSaferAvailable, so it can start
            // only after captureRunning is true.
            if (!isSaferAvailable()) {
                return false;
            }

            if (!checkHandlerReady()) {
                return false;
            }

            if (this.captureAppService == null) {
                this.captureAppService = new AppMonitor(context);                
            }

            if(captureAppService != null) {
                // start is called on every resume with no running check here.
                // stopCaptureAppService stops it only when isRunning reports true.
                success = captureAppService.start(context, eventHandler);
            }

            if(!success) {
                AppLog.log("e", "SCREENCAPTUREAPP_startService: capture app not register");
            }
        } catch (Exception e) {
            AppLog.log("e", e.getMessage());
            success = true;
        }

        return success;
    }

    public void stopCaptureAppService() {
        try {
            if(captureAppService == null)
                return;

            if(captureAppService.isRunning())
                captureAppService.stop();

        } catch (Exception e) {
            AppLog.error("captureAppStopService - Exception");
        }
    }

    @SuppressLint("InlinedApi")
	public boolean isUsbDebuggingEnabled() {
        boolean enabled = false;
        ContentResolver cr = context.getContentResolver();
        
        // Any value above zero counts as enabled. A missing setting defaults to 0.
        if (Settings.Secure.getInt(cr, Settings.Secure.ADB_ENABLED, 0) > 0)
            enabled = true;

        Log.i("MCS-A", "USB Debugging Mode : " + enabled);
        return enabled;
    }

    public boolean startUsbService() {
    	boolean success = false;
        if (!isSaferAvailable()) {
            return false;
        }

        if(!checkHandlerReady()) {
            return false;
        }

        // Built on first use. An already registered monitor is reported as success without
        // registering again.
        if (this.usbService == null) {
            this.usbService = new UsbMonitor();
        }
        
        if(this.usbService != null) {

            if (!this.usbService.isRegistered()) {
                success = this.usbService.register(context, eventHandler);
            } else {
            	success = true;
            }

        }

        if(!success) {
            AppLog.log("e", "USB_startService: Start usb service has failed.");
        }


        return success;
    }

    public void stopUsbService() {
        try {
            if(usbService == null)
                return;

            // Closes only when registered and keeps the object for the next start.
            if(usbService.isRegistered())
                this.usbService.close();

        } catch (Exception e) {
            AppLog.error("usbStopService - Exception");
        }
    }

  public boolean startMirroringService() {
      boolean success = false;
      if (!isSaferAvailable()) {
       return false;
      }

      if(!checkHandlerReady()) {
       return false;
      }

      // The alternate monitor is built only once. A class version error while building it leaves
      // altMonitorBuilt false, and mirroring then runs without it.
      boolean altMonitorBuilt = false;
 		// The primary monitor is always built. The alternate is attempted once below and reused on
 		// later calls.
 		if (this.mirroringService == null)
 			this.mirroringService = new HdmiMonitor();

 		if (this.mirroringServiceAlt == null) {
 			try {
 				this.mirroringServiceAlt = new WifiDirectMonitor();
 				altMonitorBuilt = true;
 			} catch (UnsupportedClassVersionError ex) {
 				ex.printStackTrace();
 				altMonitorBuilt = false;
 			}
 		} else {
 			 altMonitorBuilt = true;
 		}

      
 		// Drops both references when a required monitor is missing, leaving success false so the
 		// caller removes the mirroring flag.
 		if  (this.mirroringService == null || (altMonitorBuilt == true && this.mirroringServiceAlt == null))	{
 			this.mirroringService = null;
 			this.mirroringServiceAlt = null;
       	} else {
       		if(this.mirroringService != null) {
       			if (!this.mirroringService.isRegistered()) {
       				// Opens the primary monitor unless it is registered, in which case it counts
       				// as success.
       				success = this.mirroringService.open(context, eventHandler);
       			} else {
       				success = true;
       			}

       			if (this.mirroringServiceAlt != null) {
       				if (!this.mirroringServiceAlt.isRegistered()) {
       					// When the alternate exists and is unregistered, its result overwrites
       					// success. Example: the primary opens (true) and the alternate fails
       					// (false), so the method returns false.
       					success = this.mirroringServiceAlt.register(context, eventHandler);
       				}
       			}
       		}
       	}
 		if(!success) {
        AppLog.log("e", "mirroringStartService: mirroring not register");
       }

      return success;
  }


  public void stopMirroringService() {
      try {
    	  // Both monitors are stopped inside one try, so an exception from the primary's close
    	  // skips the alternate.
    	  if(mirroringService != null) {
    		  if(mirroringService.isRegistered()) {
                  mirroringService.close();            
              }    
    	  }

          if(mirroringServiceAlt != null) {
              if (mirroringServiceAlt.isRegistered()) {
                  mirroringServiceAlt.unregister();
              }
          }
      } catch (Exception e) {
          AppLog.error("mirroringStopService - Exception");
      }
  }

    
	public boolean startBluetoothService() {
		boolean success = false;
		
		if(!isSaferAvailable()) {
			return false;
		}
		
		if (!checkHandlerReady()) {
			return false;
		}
		
		// Built once. open runs only when it is not registered; an already registered monitor
		// counts as success.
		if(this.bluetoothService == null) {
			this.bluetoothService = new BluetoothMonitor();
		}
		
		 if(this.bluetoothService != null) {
		       	if (!this.bluetoothService.isRegistered()) {
		       		success = this.bluetoothService.open(context, eventHandler);
		       	} else {
		       		success = true;
		       	}
		 }

		 if(!success) {
		      AppLog.log("e", "BLUETOOTH_startService: bluetooth not register");
		 }
		
		return success;
	}
	
	public void stopBluetoothService() {
		try {
			if(this.bluetoothService == null) {
				return;
			}
			
			// Closes only when registered and keeps the object for the next start.
			if(this.bluetoothService.isRegistered()) {
				this.bluetoothService.close();
			} 
		} catch (Exception e) {
            AppLog.error("bluetoothStopService - Exception");
		}
	}
    
    public void setupOverlays() {
        // Called by the constructor and by rebind on an activity change. Each call makes fresh
        // views for the current activity.
        overlayView = new ImageView(activity);
        backgroundView = new ImageView(activity);
        backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
        backgroundView.setClickable(false); 
        backgroundView.setFocusable(false);
        
        // The default watermark is drawn once with a fixed text. Later calls reuse the bitmap as
        // the background of the new backgroundView.
        if(watermarkBitmap == null) {
        	initWatermark("ACMEVIEW");
        } else {
        	applyWatermarkBackground();
        }

        // Orientation is read only here, when the views are created.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            overlayView.setImageBitmap(landscapeImage);
        } else {
            overlayView.setImageBitmap(portraitImage);
        }
        overlayView.setScaleType(ImageView.ScaleType.FIT_XY);

        // backgroundView is added before overlayView, so the overlay image draws above the
        // watermark layer.
        activity.addContentView(backgroundView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        activity.addContentView(overlayView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Both start hidden. The constructor then shows the overlay, and the watermark appears
        // only through startWatermark.
        if (backgroundView != null)
        	backgroundView.setVisibility(View.INVISIBLE);
        
        if(overlayView != null) {
            overlayView.setVisibility(View.INVISIBLE);
        }
    }


	public boolean startWifiService() {
		boolean success = false;
		if (!isSaferAvailable()) {
			return false;
		}

		if(!checkHandlerReady()) {
			return false;
		}

		if (this.wifiService == null) {
			// Built with the current wifiWhitelist, which initialize allocates and
			// configFileToInternalStorage extends with remote SSIDs.
			this.wifiService = new WifiMonitor(wifiWhitelist);
		}

		if(wifiService != null) {

			if (!this.wifiService.isRegistered()) {
				success = this.wifiService.register(context, eventHandler);
			} else {
				success = true;
			}

		} 

		if(!success) {
			AppLog.log("e", "WIFI_startService: Start wifi service has failed.");
		}

		return success;
	}

	public void stopWifiService() {
		try {
			if(wifiService == null)
				return;

			// Closes only when registered and keeps the object for the next start.
			if(wifiService.isRegistered())
				this.wifiService.close();

		} catch (Exception e) {
			AppLog.error("wifiStopService - Exception");
		}
	}

	public boolean startWatermark() {
		// Shows both the watermark and the overlay image and returns true, so
		// WATERMARK_START_ERROR never arises from this method.
		showOverlays();
		return true;
	}
	
	public void stopWatermark() {
        try {
            // Hides both views, including overlayView, until the next visibility update.
            hideOverlays();
        } catch (Exception e) {
            AppLog.error("StopServiceWaterMark - Exception");
        }
	}
	
	/**
	 * Sets appSupported when the package's Base64 form matches a listed entry, or when the name
	 * contains one of a few fixed substrings. It never sets appSupported back to false.
	 */
	public void checkAllowedPackages(String packageName) {
	    // APP 패키지 목록
	    ArrayList<String> listPackages = new ArrayList<String>();
	    listPackages.add("Y29tLm1hcmthbnkuYXBw");
	    listPackages.add("Y29tLm1hcmthbnkuc2VjdXJlcGRmdmlld2Vy");
	    listPackages.add("a3Iub3Iubmhpcy5teWhlYWx0aGJhbms=");
	    listPackages.add("a3Iub3Iubmhpcy5mb2xsb3dVcENhcmU=");
	    listPackages.add("a3Iub3Iubmhpcy5taWEuYW5kcm9pZA==");
	    listPackages.add("ZG9jdmlldy5rc3N0YW5kYXJkLmtzZG9jdmlldw==");
	    listPackages.add("a3IuZ28uaXJvcw==");
	    listPackages.add("a3IuZ28ua2NzLm1vYmlsZS5wdWJsaWM=");
	    listPackages.add("a3IuZ28ua2NzLm1vYmlsZS5jaXJjZGNscg==");
	    listPackages.add("a3IuZ28ua2NzLm1vYmlsZS5zbWdsZGNscg==");
	    listPackages.add("a3IuZ28ua2NzLm1vYmlsZS5jaXJjaW52Zw==");
	    listPackages.add("a3IuZ28ua2NzLm1vYmlsZS5mbGRhZG0=");
	    listPackages.add("a3IuY28uanVpcy5hbmRyb2lkLmhvbWV0ZXg=");
	    listPackages.add("a3IuZ28ubnRzLmFuZHJvaWQy");
	    listPackages.add("a3IuZ28ubnRzLmFuZHJvaWQ=");
	    listPackages.add("Y29tLnNjaWMzLmNpdy5zbHA=");
	    listPackages.add("bmV0LmVkdXR0by5tb2JpbGUy");
	    
	    // A substring test, so any package name containing the fixed text passes, including
	    // suffixed variants.
	    if (packageName != null) {
	    	if (packageName.contains("com.scic3.ciw")) {
	    		appSupported = true;
	    	}
	    }
	    
	    listPackages.add("Y29tLmFjdW9uc2F2aW5nc2JhbmsuYWN1b25zYg==");
	    listPackages.add("Y29tLnNhbXN1bmcuZmFtaWx5bmV0bWFsbA==");
	    listPackages.add("Y29tLnNhbXN1bmcuc29scG9wbWFsbA==");
 	    listPackages.add("Y29tLnNhbXN1bmcuZXhmYW1pbHluZXQ=");
	    listPackages.add("a3IuZ28uaWxhdy5jZXJ0");
	    listPackages.add("Y29tLnRyYW1zLm1vag==");
	    listPackages.add("a3IuZ28uc2VvdWwubW9iaWxlc2VvdWxqb2I=");
	    listPackages.add("Y29tLmhpZ2hvbmUuaGlnaG9uZXJlc29ydA==");
	    listPackages.add("Y29tLm1ldGxpZmUua29yZWEuaW50ZXJuYWwubWV0ZG8uYW5kcm9pZA==");
	    listPackages.add("Y29tLnNraHkubGltZS5ncm91cHdhcmU=");
	    listPackages.add("Y29tLnNraHkubGltZS5ncm91cHdhcmVfdA==");
	    listPackages.add("Y29tLnNraHkubGltZS5hcHByb3ZhbA==");
	    listPackages.add("Y29tLnNraHkubGltZS5hcHByb3ZhbF90");
	    listPackages.add("Y29tLnNraHkuY29tbW9uLmZ0dw==");
	    listPackages.add("Y29tLnNraHkuY29tbW9uLmZ0d190");
	    listPackages.add("Y29tLnNoaWxsYWR1dHlmcmVl");
	    listPackages.add("Y29tLnNoaWxsYWRmcy5zaGlsbGFDbk1vYmlsZQ==");
	    listPackages.add("Y29tLnNoaWxsYWRmcy50Z3M=");
	    listPackages.add("Y29tLnNoaWxsYWRmcy5oZGM=");
	    listPackages.add("Y29tLnNib2JkLmhkYw==");
	    listPackages.add("Y29tLm1ldGxpZmUua29yZWEuaW50ZXJuYWwucXVpY2t3aW4uYW5kcm9pZA==");
	    listPackages.add("Y29tLm1ldGxpZmUua29yZWEuaW50ZXJuYWwubWV0ZG8uYW5kcm9pZA==");
	    listPackages.add("Y29tLmNvdmltZG0ud29uaWs=");
	    listPackages.add("Y29tLmxndXBsdXMuc2FsZXNwZXJm");
	    listPackages.add("Y29tLmxndXBsdXMudWNybQ==");
	    listPackages.add("Y29tLnNhbXN1bmcuaHJk");
	    listPackages.add("Y29tLnNhbXN1bmcuY2lj");
	    listPackages.add("Y29tLnNhbXN1bmcuaHJkLmRldg==");
	    listPackages.add("Y29tLnNhbXN1bmcuaHJkLnN0Zw==");
	    listPackages.add("Y29tLnNhbXN1bmcuaHJkLnRlc3Q=");
	    if (packageName != null) {
	    	if (packageName.contains("com.samsung.hrd") || packageName.contains("com.samsung.cic")) {
	    		appSupported = true;
	    	}
	    }
	    
	    listPackages.add("Y29tLmtwZmlzLmUuZ292ZXJubWVudHN1cHBvcnQ=");
	    listPackages.add("Y29tLmluemlzb2Z0Lm1vYmlsZS5yZWNvZ2RlbW8uc3R1ZGlv");
	    listPackages.add("Y29tLnNrdGVsZWNvbS50YXV0aA==");
	    listPackages.add("a3QuZmlkby5zdy5hc20uYXBp");
	    listPackages.add("Y29tLmxndXBsdXMuc21hcnRvdHA=");
	    listPackages.add("Y29tLm1vYmlsZWxpYy5wcmVtaWVy");
	    listPackages.add("Y29tLmt0Lmt0YXV0aA==");
	    listPackages.add("Y29tLmh5dW5kYWljYXJkLmRjZW50cmlj");
	    listPackages.add("a3Iub3IubXRjb24ua3Vra2l3b24=");
	    listPackages.add("Y29tLm1hcmthbnkuY293b3JrZXJzYWZlcg==");
	    listPackages.add("a3IuZ28uZzJiLnJmaWQuaW52ZW50b3J5");
	    listPackages.add("a3IuZ28uc2VvdWwuc2VvdWx3YWxsZXQ=");
	    
	    if(packageName != null) {
	        // The lookup compares encoded strings. For example, the name a.b encodes with NO_WRAP
	        // to YS5i and passes only if that exact string is listed.
	        if(listPackages.contains(encodeBase64(packageName))) {
	            appSupported = true;
	        }
	    }
	}
	
	/**
	 * Downloads and parses the remote XML config. Returns 1 after reaching the end of the document
	 * and 0 on an empty URL or any caught error. It is run on its own thread by initialize.
	 */
	public int fetchRemoteConfig(final String url) {
	
        BufferedInputStream in = null;
        int ret = 0;
        
        try {
        	// A null or empty URL, or a bare scheme, returns 0 without any network access, so
        	// MyInitThread still proceeds.
        	if (url == null || url.isEmpty() || url.equals("http://") || url.equals("https://")) {
        		return ret;
        	}
        	
            URLConnection urlConn = new URL(url).openConnection();
            
            // A 1 s limit for both connect and read. Exceeding either raises
            // SocketTimeoutException, reported as SOCKET_TIMEOUT_EXCEPTION.
            urlConn.setConnectTimeout(1000);
            urlConn.setReadTimeout(1000);
            
            in = new BufferedInputStream(urlConn.getInputStream());
            
        	//Parsing
    		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
    		// A null encoding lets the parser detect the charset from the document.
    		parser.setInput(in, null);
            
    		int parserEvent = parser.getEventType();
    		String tag;
    		// These flags track whether the parser is inside a version, ssid or packageName
    		// element. They are set on the start tag and cleared on the end tag.
    		boolean inVersionTag = false;
    		boolean inSsidTag = false;
    		boolean inPackageNameTag = false;
    		
            while (parserEvent != XmlPullParser.END_DOCUMENT) {
            	
                switch (parserEvent) { 
            	
                	case XmlPullParser.START_TAG:
                		tag = parser.getName();
                		
	            		if (tag.compareTo("version") == 0) {
	            			inVersionTag = true;
	            		} 
	            		
	            		if (tag.compareTo("ssid") == 0) {
	            			inSsidTag = true;
	            		} 
	            		
	            		if (tag.compareTo("packageName") == 0) {
	            			inPackageNameTag = true;
	            		}
	            		
	            		break;
	            		
	            	case XmlPullParser.TEXT:
                        // Values are kept only when fetching the configured URL. All whitespace is
                        // removed, so a text of " Home Net " becomes "HomeNet".
                        if (inVersionTag == true && url.equals(mcsConfigUrl)) {
                        	remoteVersion = parser.getText().replaceAll("\\p{Space}", "");
                        }
	            		
	            		if (inSsidTag == true && url.equals(mcsConfigUrl)) {
	            			// Every text event inside an ssid or packageName element is appended,
	            			// so duplicates can collect here. configFileToInternalStorage skips
	            			// them when merging.
	            			remoteSsids.add(parser.getText().replaceAll("\\p{Space}", ""));
	            		}
	            		
	            		if (inPackageNameTag == true && url.equals(mcsConfigUrl)) { 
	            			remotePackages.add(parser.getText().replaceAll("\\p{Space}", ""));
	            		}
	            		
	            		break;
	            		
	            	case XmlPullParser.END_TAG:
		
	            		tag = parser.getName();

	            		if (tag.compareTo("version") == 0) {
	            			inVersionTag = false;
	            		} 
	            		
	            		if (tag.compareTo("ssid") == 0) {
	            			inSsidTag = false;
	            		} 

	            		if (tag.compareTo("packageName") == 0) {
	            			inPackageNameTag = false;
	            		} 
	          
	            		break;
            		
	            	// Covers the other event types the parser yields, such as the start of the
	            	// document, which are only reported.
	            	default:
	            		AppLog.report(context.getPackageName(), "startNetworkTask default");
	            	
            	} 
                parserEvent = parser.next(); 
            } 
            
            // Reached only after the whole document has been read without an exception.
            ret = 1;
        } catch (XmlPullParserException ex) {
            AppLog.report(context.getPackageName(), ":SAFER:startNetworkTask(" + url + ") XmlPullParserException: " + ex.getMessage());
            AppLog.sendEvent(this.eventHandler, SAFER.XML_PULLPARSER_EXCEPTION, null);
            ret = 0;
        } catch (SocketTimeoutException ex) {
            AppLog.report(context.getPackageName(), ":SAFER:startNetworkTask(" + url + ") SocketTimeoutException: " + ex.getMessage());
            AppLog.sendEvent(this.eventHandler, SAFER.SOCKET_TIMEOUT_EXCEPTION, null);
            ret = 0;
        } catch (MalformedURLException ex) {
            AppLog.report(context.getPackageName(), ":SAFER:startNetworkTask(" + url + ") MalformedURLException: " + ex.getMessage());
            AppLog.sendEvent(this.eventHandler, SAFER.MALFORMED_URL_EXCEPTION, null);
            ret = 0;
        } catch (IOException ex) {
            AppLog.report(context.getPackageName(), ":SAFER:startNetworkTask(" + url + ") IOException: " + ex.getMessage());
            AppLog.sendEvent(this.eventHandler, SAFER.NETWORK_IO_EXCEPTION, null);
            ret = 0;
        } finally {
            try {
                // in stays null when the URL or the connection failed, so the close is guarded.
                if (in != null) {
                	in.close();
                }
            } catch (IOException e) {
                AppLog.report(context.getPackageName(), ":SAFER:startNetworkTask(" + url + ") IOException: " + e.getMessage());
            }
        }
        
    	return ret;
        
	}
	
    public void configFileToInternalStorage() {
        FileOutputStream fos = null;
        // Merges remote values only after a successful fetch. Entries already present are skipped,
        // so each list holds every value once.
        if(configStatus == 1) {
            // savedVersion takes the remote version whenever it differs from the string returned
            // by getVersion.
            if (!getVersion().equals(remoteVersion)) {
                savedVersion = remoteVersion;
            }
            
            for (String ssid : remoteSsids) {
                if (!wifiWhitelist.contains(ssid)) {
                    wifiWhitelist.add(ssid);
                    AppLog.info("configFileToInternalStorage: " + ssid + " has added.");
                }
            }

            for (String packageName : remotePackages) {
                if (!appBlacklist.contains(packageName)) {
                    appBlacklist.add(packageName);
                    AppLog.info("configFileToInternalStorage: " + packageName + " has added.");
                }
            }
        }
        
        boolean isExistFile = false;
        // Looks for an existing config file in the app's internal files.
        String[] fList = context.fileList();
        for(int i=0; i < fList.length; i++) {
            if(fList[i].equals(CONFIG_FILE_NAME)) {
                isExistFile = true;
                break;
            }
        }
        
        // After a failed fetch an existing file is kept as is. The file is written when the fetch
        // succeeded or when no file exists yet.
        if((configStatus != 1) && isExistFile) {
            return;
        }
        
        String filePath = context.getFilesDir().getAbsolutePath();
        final File file = new File(filePath);

        if(!file.exists()) {
            file.mkdirs();
        }
        
        File outputFile = new File(filePath+"/"+CONFIG_FILE_NAME);
        
        try {
            // Opening the stream truncates any existing file.
            fos = new FileOutputStream(outputFile);

            JSONArray jsonBL = new JSONArray(appBlacklist);
            JSONArray jsonWL = new JSONArray(wifiWhitelist);

            // Two JSON objects are written one after the other with no separator, blacklist first,
            // for example {"app_blacklist":["x"]}{"wifi_whitelist":[]}.
            String strBL ="{\"" + KEY_APP_BLACKLIST + "\":" + jsonBL.toString() + "}";
            String strWL ="{\"" + KEY_WIFI_WHITELIST + "\":" + jsonWL.toString() + "}";

            // getBytes uses the platform default charset.
            fos.write(strBL.getBytes());
            fos.write(strWL.getBytes());
        }catch(FileNotFoundException e) {
            AppLog.error("SAFER:configFileToInternalStorage:FileNotFoundException" + e.getMessage());
            AppLog.report(context.getPackageName(), ":SAFER:configFileToInternalStorage FileNotFoundException: " + e.getMessage());
        }catch(IOException e) {
            AppLog.error("SAFER:configFileToInternalStorage:IOException" +  e.getMessage());
            AppLog.report(context.getPackageName(), ":SAFER:configFileToInternalStorage IOException: " + e.getMessage());
        }catch(NullPointerException e) {
            AppLog.error("SAFER:configFileToInternalStorage:NullPointerExceptionn" +  e.getMessage());
            AppLog.report(context.getPackageName(), ":SAFER:configFileToInternalStorage NullPointerException: " + e.getMessage());
        }finally {
            try {
                if(fos != null) {
                    fos.close();    
                }
            }catch(IOException e) {
                AppLog.error("SAFER:configFileToInternalStorage:IOException" +  e.getMessage());
                AppLog.report(context.getPackageName(), ":SAFER:configFileToInternalStorage IOException(FileOutput close): " + e.getMessage());
            }
        }        

        AppLog.info("configFileToInternalStorage: saving a list...");   
    }
    
    
    // Waits for the remote config fetch, then stores the lists and signals initialization.
    private class MyInitThread extends Thread {
        public void run() {
            // Polls every 100 ms until the fetch thread moves configStatus off -1. The wait on its
            // own monitor acts only as a timed sleep.
            while(configStatus == -1) {
                try {
                    synchronized(this) {
                        this.wait(100);
                    }  
                } catch(InterruptedException e) {
                    AppLog.error("SAFER:init:InterruptedException" + e.getMessage());
                    AppLog.report(context.getPackageName(), ":SAFER:init InterruptedException: " + e.getMessage());
                }
            }
            // Runs only after the fetch result is known, so INIT_EVENT always follows the merged
            // lists being stored.
            configFileToInternalStorage();
            AppLog.sendEvent(eventHandler, INIT_EVENT, null);
        }
    }
	
    /**
     * Create the default watermark with the given text.
     * @param text watermark text
     */
    public void initWatermark(String text) {
    	// Defaults: bold italic serif, size 12, gray, alpha 0.5.
    	initWatermark(text, Typeface.create("Serif", Typeface.BOLD_ITALIC), 12, Color.GRAY, 0.5f);
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initWatermark(String text, Typeface typeface, int size, int color, float alpha) {
    	
    	
    	// A null or empty text clears the bitmap and returns before any drawing.
    	if (text == null || text == "") {
    		watermarkBitmap = null;
    		return;
    	}
    	
    	// From Android O the size is tripled before conversion.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    		size *= 3;
    	}
    	
    	// Converts dp to pixels. Example: size 12 on Android O becomes 36, and at density 3.0
    	// gives 108 px.
    	float pTextSize = context.getResources().getDisplayMetrics().density * size; //dp to pixel
    	
    	try {
    		// Alpha is set on the whole background view, so the tiled layer is translucent. The
    		// int overload is used where the float setter is missing.
    		backgroundView.setAlpha(alpha);
    	} catch (NoSuchMethodError e) {
    		backgroundView.setAlpha((int)(alpha * 255.0f));
    	}
    	
        Paint 	paint 	= new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect bounds = new Rect();
        
        paint.setTypeface(typeface);
        paint.setColor(color);
        paint.setTextSize(pTextSize);
        
        float textWidth = paint.measureText(text);
        // Text narrower than 250 px is treated as 250 wide, which keeps a minimum tile size.
        if (textWidth < 50 * 5)
        	textWidth = 50 * 5;
        
        // Width is 400 plus textWidth and height is textWidth plus 150, so a 250 px text gives a
        // 650 by 400 tile.
        watermarkBitmap = Bitmap.createBitmap((int)(50 * 8 + textWidth), (int)(textWidth + 50 * 3), Bitmap.Config.ARGB_8888);
        Canvas canvas  = new Canvas(watermarkBitmap);
        
        paint.getTextBounds(text, 0, text.length(), bounds);        

        int EDGE_X = 100;
        int EDGE_Y = 200;
        // Example for that 650 by 400 tile with text bounds of 240 by 80: MARGIN_X is (650 - 240 -
        // 100) / 20 = 15 and MARGIN_Y is (400 + 80 - 200) / 3 = 93 in integer division.
        int MARGIN_X = (watermarkBitmap.getWidth() - bounds.width() - EDGE_X) / 20; //다음 워터마크 횡간격.
        int MARGIN_Y = (watermarkBitmap.getHeight() + bounds.height() - EDGE_Y) / 3; //다음 워터 마크 종간격.
        
        // Rotates the canvas 30 degrees about its origin before drawing, so the text slants across
        // the tile.
        canvas.rotate(-30);
        // Continuing the example at density 3 with 108 px text: x is -15 * 3 = -45 and y is 200 +
        // 93 + 324 = 617, both in rotated coordinates.
        canvas.drawText(text, -MARGIN_X * context.getResources().getDisplayMetrics().density, EDGE_Y + MARGIN_Y + pTextSize * 3,  paint);
                
        // Replaces the background of the current backgroundView with the new tile.
        applyWatermarkBackground();
        
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initWatermark(String leftSapce, String uppderCenter, String lowerCenter, Typeface typeface, int size, int color, float alpha) {

    	
    	// Only the middle text is checked. A null or empty value clears the bitmap and returns.
    	if (uppderCenter == null || uppderCenter == "") {
    		watermarkBitmap = null;
    		return;
    	}
    	
    	// Unlike the single-text overload, the size is not scaled on Android O.
    	float pTextSize = context.getResources().getDisplayMetrics().density * size; //dp to pixel
    	
    	try {
    		backgroundView.setAlpha(alpha);
    	} catch (NoSuchMethodError e) {
    		backgroundView.setAlpha((int)(alpha * 255.0f));
    	}
    	
        Paint 	paint 	= new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect bounds = new Rect();
        
        paint.setTypeface(typeface);
        paint.setColor(color);
        paint.setTextSize(pTextSize);
        
        float textWidth = paint.measureText(uppderCenter);
        if (textWidth < 50 * 5)
        	textWidth = 50 * 5;
        
        // The tile is 150 plus textWidth wide and textWidth high, with textWidth at least 250 px.
        watermarkBitmap = Bitmap.createBitmap((int)(50 * 3 + textWidth), (int)(textWidth), Bitmap.Config.ARGB_8888);
        Canvas canvas  = new Canvas(watermarkBitmap);
        
        paint.getTextBounds(uppderCenter, 0, uppderCenter.length(), bounds);        

        int EDGE_X = 200;
        int MARGIN_X = (watermarkBitmap.getWidth() - bounds.width() - EDGE_X) / 20; //다음 워터마크 횡간격.
        // Integer division. For a 250 by 250 tile and 80 px high bounds, MARGIN_Y is (250 + 80) /
        // 6 = 55.
        int MARGIN_Y = (watermarkBitmap.getHeight() + bounds.height()) / 6; //다음 워터 마크 종간격.
        
        canvas.rotate(-30);
        // The three lines share one x, and their y values step down by one text height each, after
        // the canvas is rotated 30 degrees.
        canvas.drawText(leftSapce, MARGIN_X * context.getResources().getDisplayMetrics().density, MARGIN_Y  * context.getResources().getDisplayMetrics().density + pTextSize,  paint);
        canvas.drawText(uppderCenter, MARGIN_X * context.getResources().getDisplayMetrics().density, MARGIN_Y  * context.getResources().getDisplayMetrics().density + pTextSize * 2,  paint);
        canvas.drawText(lowerCenter, MARGIN_X * context.getResources().getDisplayMetrics().density, MARGIN_Y  * context.getResources().getDisplayMetrics().density + pTextSize * 3,  paint);
        
        applyWatermarkBackground();
        
    }
    
	public void createExpiredWatermark() {
		Typeface tf = Typeface.create("Serif", Typeface.NORMAL);
		
        Paint 	paint = new Paint();

        paint.setTypeface(tf);
        // Opaque blue in ARGB, drawn at a raw size of 10 px with no density scaling.
        paint.setColor(0xff0000ff);
        paint.setTextSize(10);
        paint.setShadowLayer(1f, 0f, 1f, Color.GRAY); //Lower contrast

        String expiredMsg = "화면 캡쳐 방지 모듈의 데모 사용기간이 만료되었습니다.";
        
        // The tile is the notice text width plus 20 px wide and 170 px high. The text baseline
        // sits at (10, 160), near the bottom of the tile.
        float textWidth = paint.measureText(expiredMsg) + 20;
        int width = (int)(textWidth);
        int height = 17 * 10;


        Bitmap  	bitmap  = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas 		canvas = new Canvas(bitmap);

        Rect bounds = new Rect();
        paint.getTextBounds(expiredMsg, 0, expiredMsg.length(), bounds);        

        int x = 10;
        int y = 160;
        
        // Replaces any earlier watermark, so the tiled layer shows only this notice.
        watermarkBitmap = bitmap;
        canvas.drawText(expiredMsg, x, y, paint);
        applyWatermarkBackground();

	}
	
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN) 
    public void applyWatermarkBackground() {
    	if (watermarkBitmap != null && backgroundView != null) {
    		// A null Resources argument gives the drawable the default density. Tiling on both
    		// axes fills the whole view with repeats of the bitmap.
    		BitmapDrawable bitDw = new BitmapDrawable(null, watermarkBitmap);
    		
    		bitDw.setTileModeX(Shader.TileMode.REPEAT);
    		bitDw.setTileModeY(Shader.TileMode.REPEAT);
    		
    	       // setBackground exists only from API 16; older devices fall back to
    	       // setBackgroundDrawable.
    	       try {
    	       	backgroundView.setBackground(bitDw); 
    	       } catch (NoSuchMethodError e) {
    	       	backgroundView.setBackgroundDrawable(bitDw); 
    	       }
    	}
    }

    public void initialize() {
        // An unsupported model or app leaves every list null and every flag false, so all later
        // flag methods return SAFER_UNAVAILABLE.
        if (modelSupported != true) {
            return;
        }

        if (appSupported != true) {
            return;
        }
        
        Log.i("MCS-A", "Start instance initialization...");

        // Resets the lists and sets configStatus to -1 before the fetch thread starts, so
        // MyInitThread waits for a fresh result.
        savedVersion = "";
        wifiWhitelist = new ArrayList<String>();
        remoteSsids = new ArrayList<String>();
        remotePackages = new ArrayList<String>();
        appBlacklist = new ArrayList<String>();
        configStatus = -1;
        
        try {
            AssetManager am = context.getResources().getAssets();
            // Reads the whole asset in one read sized by available(). A missing or malformed asset
            // leaves mcsConfigUrl unchanged, which is null on first use, so the fetch returns 0.
            InputStream is = am.open(ASSET_CONFIG_FILE);
            int size = is.available();
            AppLog.info("config size : " + size);
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            String text = new String(buffer);
            AppLog.info("text : " + text);

            JSONObject jObj = new JSONObject(text);
            // getString throws when the key is missing, which also skips the blacklist loop.
            mcsConfigUrl = jObj.getString("mcs_config_url");
            AppLog.info("mconfigURL : " + mcsConfigUrl);

            JSONArray jArray = jObj.getJSONArray("determined_app_blacklist");
            int jLength = jArray.length();

            for(int i = 0; i < jLength; i++) {
                AppLog.info("blacklist(asset): " + jArray.getString(i));
                appBlacklist.add(jArray.getString(i));
            }
        } catch(IOException e) {
            AppLog.error("SAFER:init:IOException" + e.getMessage());
            AppLog.report(context.getPackageName(), "SAFER:init IOException: " + e.getMessage());
        } catch(JSONException e) {
            AppLog.error("SAFER:init:JSONException" + e.getMessage());
            AppLog.report(context.getPackageName(), "SAFER:init JSONException: " + e.getMessage());
        }

        // Both threads are only created here. They start only when the environment checks pass and
        // the capture-key monitor registers.
        MyInitThread thread = new MyInitThread();
        Thread initServerThread = new Thread() {
            public void run() {
                configStatus = fetchRemoteConfig(mcsConfigUrl);
            }
        };
        
        if(checkEnvironment()) {
            environmentOk = true;
            
            // The fetch and the waiting thread start together, and the waiter blocks on
            // configStatus. If registration fails, neither runs, INIT_EVENT is never posted and
            // the overlay stays visible.
            if(startCaptureKeyService()) {
                captureRunning = true;
            	initServerThread.start();
                thread.start();
            } else {
            	AppLog.sendEvent(this.handler, SCREENSHOT_NOT_PROTECTED, null);	
            }        	
        }
        
        Log.i("MCS-A", "Instance initialization ended.");
    }

    /**
     * Attach the existing instance to a new activity and handler.
     */
    public void rebind(Activity activity, Handler handler, boolean persistFlags) {
        // A new activity gets fresh views added to it. Views added to the previous activity are
        // left as they were.
        if (!activity.equals(this.activity)) {
            this.activity = activity;
            this.context = activity;
            setupOverlays();
            AppLog.info("change activity...");
        }

        if (!handler.equals(this.handler)) {
            this.handler = handler;
            AppLog.info("change handler...");
        }

        this.persistFlags = persistFlags;
        // Flags reset to empty, but monitors started for the previous activity are not stopped
        // here.
        this.secureFlags = EnumSet.noneOf(SECURE_FLAGS.class);

        if (modelSupported) {
            // Re-registers the capture-key monitor for the new binding. Failure forces the overlay
            // visible and tells the new host handler.
            if (startCaptureKeyService()) {
                captureRunning = true;
            } else {
                captureRunning = false;
                overlayView.setVisibility(View.VISIBLE);
                AppLog.sendEvent(this.handler, SCREENSHOT_NOT_PROTECTED, null);
            }

            // When ready, hides the overlay and sends SAFER_AVAILABLE to the new handler, as
            // INIT_EVENT does on first start.
            if (isSaferAvailable()) {
                overlayView.setVisibility(View.INVISIBLE);
                AppLog.sendEvent(this.handler, SAFER_AVAILABLE, null);
            }
        } else {
            overlayView.setVisibility(View.VISIBLE);
        }

        try {
            // The list is null when initialize returned early, so it is created before appending.
            if (appBlacklist == null) {
                appBlacklist = new ArrayList<String>();
            }

            AssetManager am = context.getResources().getAssets();
            InputStream is = am.open(ASSET_CONFIG_FILE);
            int size = is.available();
            AppLog.info("config size : " + size);
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            String text = new String(buffer);
            AppLog.info("text : " + text);

            JSONObject jObj = new JSONObject(text);
            mcsConfigUrl = jObj.getString("mcs_config_url");
            AppLog.info("mconfigURL : " + mcsConfigUrl);

            JSONArray jArray = jObj.getJSONArray("determined_app_blacklist");
            int jLength = jArray.length();

            for(int i = 0; i < jLength; i++) {
                AppLog.info("blacklist(asset): " + jArray.getString(i));
                // Appends the asset entries without checking for ones already present, so repeated
                // rebinds can add the same entries again.
                appBlacklist.add(jArray.getString(i));
            }
        } catch(IOException e) {
            AppLog.error("SAFER:init:IOException" + e.getMessage());
            AppLog.report(context.getPackageName(), "SAFER:init IOException: " + e.getMessage());
        } catch(JSONException e) {
            AppLog.error("SAFER:init:JSONException" + e.getMessage());
            AppLog.report(context.getPackageName(), "SAFER:init JSONException: " + e.getMessage());
        } catch(Exception e) {
            AppLog.error("SAFER:init:Exception" + e.getMessage());
            AppLog.report(context.getPackageName(), "SAFER:init Exception: " + e.getMessage());
        }
    }

    public void updateOverlayVisibility() {
        // Does nothing while unavailable, which leaves the overlay as the caller last set it,
        // usually visible.
        if (isSaferAvailable()) {
            int visibility = (isAnyServiceActive()) ? View.VISIBLE : View.INVISIBLE;
            overlayView.setVisibility(visibility);
           
        }
    }

    public String encodeBase64(String value) {
        // Uses the platform default charset and NO_WRAP, so the result has no line breaks and can
        // be compared with the stored entries.
        return Base64.encodeToString(value.getBytes(), Base64.NO_WRAP);
    }

    public String decodeBase64(String value) {
        // DEFAULT accepts input that contains line breaks.
        return new String(Base64.decode(value, Base64.DEFAULT));
    }

    public void restorePreferences() {
        // Runs only when available and persisting. Each saved key restarts its monitor and adds
        // its flag, whatever the start returns.
        if(isSaferAvailable() && persistFlags) {
            SharedPreferences pref = context.getSharedPreferences(PREFS_NAME_PREFIX + context.getPackageName(), Context.MODE_PRIVATE);
            if(pref.getBoolean(PREF_WIFI_START, false)) {
                startWifiService();
                AppLog.info("restorePreferences: start wifi security....");
                secureFlags.add(SECURE_FLAGS.SAFER_WIFI);
            }
            if(pref.getBoolean(PREF_BLUETOOTH_START, false)) {
            	startBluetoothService();
            	AppLog.info("restorePreferences: start bluetooth security....");
            	secureFlags.add(SECURE_FLAGS.SAFER_BLUETOOTH);
            }
            if(pref.getBoolean(PREF_MIRRORING_START, false)) {
            	startMirroringService();
            	AppLog.info("restorePreferences: start Mirroring security....");
            	secureFlags.add(SECURE_FLAGS.SAFER_MIRRORING);
            }
            if(pref.getBoolean(PREF_WATERMARK_START, false)) {
            	startWatermark();
            	AppLog.info("restorePreferences: start Mirroring security....");
            	secureFlags.add(SECURE_FLAGS.SAFER_WATERMARK);
            }
            if(pref.getBoolean(PREF_USB_START, false)) {
                startUsbService();
                AppLog.info("restorePreferences: start usb security....");
                secureFlags.add(SECURE_FLAGS.SAFER_USB);
            }
        }        
    }
}
