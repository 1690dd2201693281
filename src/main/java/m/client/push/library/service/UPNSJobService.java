/*
 * Keeps an MQTT connection to a push broker alive from a job service: it reads the broker URL,
 * client id and options from stored preferences, connects on a background executor, subscribes to
 * a topic named after the client id, and schedules retries with stepped delays when the connection
 * or the network fails. Job starts, action calls, connectivity broadcasts and network callbacks
 * lead into reconnectIfNecessary. That method does nothing when already connected, starts connect,
 * triggers a randomized server reallocation after three attempts, or schedules a slow retry when
 * offline. The client, its id, the context and the throttle time are static, so the getInstance
 * object and a system-started service share one connection. A stored UPNS_STOP flag stops the
 * client before any connect.
 */
package m.client.push.library.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import m.client.push.library.PushHandler;
import m.client.push.library.PushManager;
import m.client.push.library.common.Logger;
import m.client.push.library.common.PushConfigInfo;
import m.client.push.library.common.PushConstants;
import m.client.push.library.common.PushLog;
import m.client.push.library.mqtt.UPNSCallback;
import m.client.push.library.network.PushConnectivityManager;
import m.client.push.library.receiver.ServiceHandleReceiver;
import m.client.push.library.utils.PushUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Firebase JobDispatcher JobService whose onStartJob returns false at once, so the job counts as
 * finished while the connection lives on in static fields, timers and executor threads.
 */
public class UPNSJobService extends JobService {
    private final String logTag = UPNSJobService.class.getSimpleName();
    /**
     * Created lazily by getInstance with the plain constructor, so it need not be the service
     * object the system attached a context to.
     */
    static UPNSJobService instance;
    /**
     * Shared client; null means no client exists. Each connect attempt replaces it, and disconnect
     * paths set it back to null.
     */
    public static MqttClient mConnection;
    private PushConfigInfo pushConfigInfo = null;
    /**
     * Loaded from "UPNS_PSID" in connect and used as the MQTT client id, the user name and the
     * subscribe topic.
     */
    public static String mMqttClientId = "";

    /**
     * Registered once per process on the application context in reconnectIfNecessary; the null
     * check prevents a second registration.
     */
    static ServiceHandleReceiver handleReceiver = null; // 화면 Off/On
    /**
     * Task from the latest connect call, published at the end of connect and returned by getTask.
     */
    public AsyncTask<Void, Void, Void> mConnectTask = null;

    private static Context appContext;
    /**
     * Overlap guard for connect: set before the task is launched and cleared on task failure, in
     * onPostExecute, in the timeout path and at the start of start().
     */
    private boolean isConnecting = false;
    private boolean connectAllowed = true;
    /**
     * Static, so actionReconnect(context, true) requests the server config at most once per
     * process; it is set right after the request is issued, not when it completes.
     */
    static boolean serverConfigRequested = false;
    private static boolean isForegroundService = false;

    public boolean getIsForegroundService() {
        return isForegroundService;
    }

    public void setForegroundService(boolean foregroundService) {
        UPNSJobService.isForegroundService = foregroundService;
    }

    private static Executor taskExecutor;

    static {
        // Five core threads, up to fifty, ten-second keep-alive. Because the LinkedBlockingQueue
        // is unbounded, tasks beyond the five core threads wait in the queue instead of adding
        // threads.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                5, // core pool size
                50, // max pool size
                10, // keep alive time
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Lets even core threads end after ten idle seconds, so the pool holds no threads between
        // connect attempts.
        executor.allowCoreThreadTimeOut(true);
        taskExecutor = executor;
    }

    AlarmManager alarmManager;

    /**
     * Keys into persisted storage. retryIntervalKey holds the current step of the
     * scheduleReconnect delay ladder, and retryReallocateIntervalKey holds the upper bound of the
     * random reallocation delay.
     */
    private final String startedKey = "isStarted";
    private final String retryIntervalKey = "retryInterval";
    private final String retryReallocateIntervalKey = "retryReallocateInterval";

    /**
     * Set on the first scheduleReconnect of a failure streak and reset to 0 by a successful
     * subscribe; it only feeds the elapsed-time log.
     */
    private long reconnectStartTime = 0;
    /**
     * Counts connect attempts launched by reconnectIfNecessary. At three it switches to
     * reallocation, and it is reset on success, on forced disconnects and when reallocation is
     * chosen.
     */
    private int reconnectCount = 0;
    /**
     * Static throttle. actionReconnect(context, check) and the network callback skip work when
     * less than 3000 ms have passed since it was set, and only actionReconnect updates it.
     */
    private static long lastReconnectTime = 0;

    /**
     * At most one pending reconnect timer; cancelTimer runs before every new schedule.
     */
    private Timer reconnectTimer = null;
    /**
     * Reacts to CONNECTIVITY_CHANGE. When online it runs reconnectIfNecessary and then subscribe.
     * When offline with a client present it clears the reference, so the next connect builds a
     * fresh client.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            PushLog.d(logTag, "[UPNSService] 네트워크 상태:" + isNetworkAvailable() + " :: 브로커 연결상태 :" + mConnection);

            if (isNetworkAvailable()) {

                try {
                    reconnectIfNecessary(context);
                    // subscribe either resubscribes on a live client or calls connect, whose
                    // isConnecting guard returns early if an attempt is already running.
                    subscribe();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (mConnection == null) {
                return;
            } else {
                try {
                    mConnection = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private NetworkRequest networkRequest = null;
    private ConnectivityManager.NetworkCallback networkCallback = null;
    private boolean networkCallbackRegistered = false;

    /**
     * Builds the request once and caches it. It adds every transport id from 0 up to the highest
     * known at this SDK level: VPN before O, WIFI_AWARE on O, LOWPAN on O_MR1 and later.
     */
    public NetworkRequest getNetworkRequest(Context context) {

        int build = Build.VERSION.SDK_INT;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (networkRequest == null) {
            NetworkRequest.Builder networkRequestBuilder = new NetworkRequest.Builder();
            // highest transport type known at this SDK level
            int maxType = NetworkCapabilities.TRANSPORT_VPN;

            if (build >= Build.VERSION_CODES.O_MR1) {
                maxType = NetworkCapabilities.TRANSPORT_LOWPAN;
            } else if (build >= Build.VERSION_CODES.O) {
                maxType = NetworkCapabilities.TRANSPORT_WIFI_AWARE;
            }

            // Each id is added separately and its exception swallowed, so an id the platform
            // rejects does not stop the rest from being added.
            for (int i = 0; i <= maxType; i++) {
                try {
                    networkRequestBuilder.addTransportType(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            networkRequest = networkRequestBuilder.build();
        }
        return networkRequest;
    }

    /**
     * Cached callback. onAvailable binds the whole process to the new network and, if binding
     * succeeds and more than 3000 ms have passed since lastReconnectTime, subscribes through
     * getInstance. It does not update lastReconnectTime itself.
     */
    public ConnectivityManager.NetworkCallback getNetworkCallback(final Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (networkCallback == null) {
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    if (cm.bindProcessToNetwork(network)) {
                        Logger.e("network is actived");
                        long currentTime = System.currentTimeMillis();
                        long timeDiff = currentTime - lastReconnectTime;
                        if (timeDiff > 3000) {
                            getInstance().subscribe();
                        } else {
                            Logger.v("not yet time to reconnect.");
                        }
                    }
                }

                @Override
                public void onLost(Network network) {
                    // Unbinds only when the lost network is the one the process is bound to, so
                    // losing some other network keeps the current binding.
                    if (network.equals(cm.getBoundNetworkForProcess())) {
                        cm.bindProcessToNetwork(null);
                    }
                }
            };
        }

        return networkCallback;

    }

    /**
     * Registers the cached request and callback at most once per instance, guarded by
     * networkCallbackRegistered, so repeated calls do not stack callbacks.
     */
    @SuppressLint("MissingPermission")
    public void registerLollipopNetworkReceiver(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest networkrequest = getNetworkRequest(context);
        ConnectivityManager.NetworkCallback networkcallback = getNetworkCallback(context);

        if (networkCallbackRegistered == false) {
            cm.registerNetworkCallback(networkrequest, networkcallback);
            networkCallbackRegistered = true;
        }
    }

    /**
     * Lazily creates the shared instance with the plain constructor; the static connection fields
     * keep state common to it and any system-started instance.
     */
    public static UPNSJobService getInstance() {
        if (instance == null) {
            PushLog.e("UPNSJOBSERVIE", "CREATE UPNSJOBSERVICE");
            instance = new UPNSJobService();
        }

        return instance;
    }

    /**
     * The task reads the static appContext when it runs, not when it is created, and calls
     * actionReconnect with check=true on the Timer thread, so the 3000 ms throttle still applies.
     */
    private TimerTask createReconnectTask() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Intent i = new Intent();
                i.setClass(appContext, ServiceHandleReceiver.class);
                i.setAction(appContext.getPackageName() + ".RESTART_PUSHSERVICE"); // 액션
                i.putExtra("ACTION", ".RESTART_PUSHSERVICE");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                actionReconnect(appContext);
            }
        };
        return task;

    }

    /**
     * Synchronized. It clears isConnecting first so a flag left set by an earlier path cannot
     * block the new connect, and returns early when a client is already connected.
     */
    private synchronized void start(final Context context) {
        appContext = context;
        PushLog.d(logTag, "[UPNSService] Starting service...");

        isConnecting = false;
        if (mConnection != null && mConnection.isConnected()) {
            PushLog.d(logTag, "[UPNSService] Attempt to start connection that is already active");
            return;
        }

        connect(context);

        // The receiver is unregistered before it is registered again, with errors ignored, so
        // repeated starts keep one registration. Any registration error is swallowed and the
        // connect already begun stands.
        try {
            if (connectivityReceiver != null) {
                try {
                    unregisterReceiver(connectivityReceiver);
                } catch (Exception ignored) {
                }
            }
            // API 33 and later pass an explicit exported flag when registering a runtime receiver.
            if (Build.VERSION.SDK_INT >= 33)
                registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"), RECEIVER_EXPORTED);
            else
                registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));


        } catch (Exception e) {
        }
    }

    /**
     * Timer.cancel drops the scheduled task and ends the timer thread. A cancelled Timer cannot be
     * reused, which is why scheduleReconnect creates a new one each time.
     */
    private void cancelTimer() {
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
    }

    /**
     * The -1 sentinel tells the two-argument form to use the stored delay ladder.
     */
    public void scheduleReconnect(final Context context) {
        scheduleReconnect(context, -1);
    }

    /**
     * Passes check=true, so the first call in a process also requests the server config.
     */
    public void actionReconnect(final Context context) {
        actionReconnect(context, true);
    }

    /**
     * Offline or with an empty msg, it goes straight to reconnectIfNecessary. On a PSID or URL
     * change it drops a live client, so the next connect reads the new stored values.
     */
    public void actionReconnect(final Context context, final String msg, String previousServerUrl) {
        appContext = context;

        if (!PushUtils.checkNetwork(context) || TextUtils.isEmpty(msg)) {
        } else if (mConnection != null && "CHANGED_PSID".equals(msg) || "CHANGED_UPNS_URL".equals(msg)) {
            if (mConnection != null && mConnection.isConnected()) {
                try {
                    mConnection.disconnect(0);
                    mConnection = null;
                    reconnectCount = 0;
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        }

        reconnectIfNecessary(context);
    }

    public void actionReconnect(final Context context, boolean check) {
        appContext = context;


        // Example: calls at 10000 and 12000 ms. The second sees a diff of 2000, which is not over
        // 3000, and returns without moving lastReconnectTime. A call at 13001 passes and stores
        // 13001.
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lastReconnectTime;
        if (timeDiff > 3000) {

            lastReconnectTime = currentTime;
        } else {
            Logger.v("not yet time to reconnect.");
            return;
        }


        // Loads the config on first use and turns on file logging when the config asks for it.
        if (pushConfigInfo == null) {
            PushHandler.getInstance().initPushConfigInfo(appContext);
            pushConfigInfo = PushHandler.getInstance().getPushConfigInfo(appContext);
            if (pushConfigInfo != null && pushConfigInfo.getIsFileLog())
                PushLog.setUseFileLogging(appContext, "Y", true);
        }


        // The result is only logged as indented JSON; the reconnect below does not wait for this
        // request.
        if (serverConfigRequested == false && check) {
            new UPNSReceiverService() {
                @Override
                public void taskCompleted(Map<String, String> result) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        Logger.i(obj.toString(2));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }.getServerConfig(appContext);
            serverConfigRequested = true;
        }


        reconnectIfNecessary(context);
    }

    /**
     * The context argument is not used; it forwards to sendPubAck.
     */
    public void actionPubAck(final Context context, String id) {
        sendPubAck(id);
    }

    /**
     * The id string is parsed as the MQTT message id and acknowledged at QoS 1. A non-numeric id
     * throws NumberFormatException, which the catch absorbs. In manual mode (setManualAcks) this
     * is how received messages get acknowledged.
     */
    private void sendPubAck(String id) {
        try {
            if (mConnection != null && mConnection.isConnected()) {
                mConnection.messageArrivedComplete(Integer.parseInt(id), 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subscribes at QoS 1 to the topic equal to the client id. Without a live client it starts
     * connect using the static appContext.
     */
    private void subscribe() {
        try {
            if (mConnection != null && mConnection.isConnected()) {
                mConnection.subscribe(mMqttClientId, 1);
                Logger.i("subscribe [" + mMqttClientId + "]");
            } else {
                connect(appContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Advances the stored ladder before using it: stored CNT1 gives CNT2, stored CNT2 gives CNT3,
     * anything else gives CNT1. With the default CNT1 stored, the first delay is CNT2. The ladder
     * advances even when intervalTime overrides the delay, and a successful subscribe writes CNT1
     * back.
     */
    public void scheduleReconnect(final Context context, int intervalTime) {
        appContext = context;
        PushLog.d(logTag, "[UPNSService] scheduleReconnect...");


        if (reconnectStartTime == 0) {
            reconnectStartTime = System.currentTimeMillis();
        }

        long now = System.currentTimeMillis();
        long elapsed = now - reconnectStartTime;
        PushLog.d(logTag, "[UPNSService] (현재시간-시작시간) = 경과시간: (" + now + "-" + reconnectStartTime + ") =" + elapsed + "ms.");

        long interval = PushUtils.getLongFromStorage(retryIntervalKey, appContext, PushConstants.RETRY_INTERVAL_CNT1);
        if (interval == PushConstants.RETRY_INTERVAL_CNT1) {
            interval = PushConstants.RETRY_INTERVAL_CNT2;
        } else if (interval == PushConstants.RETRY_INTERVAL_CNT2) {
            interval = PushConstants.RETRY_INTERVAL_CNT3;
        } else {
            interval = PushConstants.RETRY_INTERVAL_CNT1;
        }
        PushUtils.setLongToStorage(retryIntervalKey, interval, appContext);


        try {
            // Cancelling first leaves only the newest schedule pending; when two schedules follow
            // each other, the later one wins.
            cancelTimer();
            TimerTask task = createReconnectTask();
            reconnectTimer = new Timer();
            // -1 uses the ladder value. Any other value, such as SLOW_RETRY_INTERVAL or 60 * 1000,
            // is used directly as milliseconds.
            if (intervalTime == -1) {
                Logger.d("[UPNSService] scheduleReconnect: " + (interval) + "ms.");
                reconnectTimer.schedule(task, interval);
            } else {
                Logger.d("[UPNSService] scheduleReconnect: " + (intervalTime) + "ms.");
                reconnectTimer.schedule(task, intervalTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Synchronized on this object. The UPNS_STOP check comes before any receiver registration or
     * connect; stop() swallows its own errors, so the return is reached.
     */
    private synchronized void reconnectIfNecessary(final Context context) {

        if (PushUtils.getBoolFromStorage("UPNS_STOP",context,false)) {
            try {
                stop();
                // getInstance() may be a plain object, not the service the system runs
                if (getBaseContext() != null) stopSelf();
                Logger.i("UPNS STOP");
                return;
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }

        appContext = context;
        // Registered on the application context so it is not tied to this service object's
        // lifetime.
        if (handleReceiver == null) {
            handleReceiver = new ServiceHandleReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_ON); // 화면 켜짐
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF); // 화면 꺼짐
            intentFilter.addAction(Intent.ACTION_PACKAGE_RESTARTED);
            if (Build.VERSION.SDK_INT >= 33)
                appContext.getApplicationContext().registerReceiver(handleReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            else
                appContext.getApplicationContext().registerReceiver(handleReceiver, intentFilter);

        }

        PushLog.d(logTag, "[UPNSService] reconnectIfNecessary Reconnecting...");
        // A connected client needs nothing further here.
        if (mConnection != null && mConnection.isConnected()) {
            PushLog.d(logTag, "[UPNSService] reconnectIfNecessary else.");
            // already connected: nothing to do (stock Paho keeps its own ping)
        } else if (isNetworkAvailable()) {
            PushLog.d(logTag, "[UPNSService] Reconnecting...isNetworkAvailable");
            PushLog.d(logTag, "[UPNSService] Reconnecting...mReconnectCount: " + reconnectCount);
            String upnsServerUrl = PushUtils.getStringFromStorage("UPNS_SERVER_URL", appContext);
            // Reallocation needs PushUtils.isServerVersionOver41 to be true, a stored server URL
            // and at least three counted attempts. Otherwise another plain connect is started.
            if (PushUtils.isServerVersionOver41(appContext) == true && !TextUtils.isEmpty(upnsServerUrl) && reconnectCount >= 3) {

                // 접속지정
                Random rn = new Random();
                // The current stored bound is used for this delay, and the stored value is
                // advanced: CNT1 becomes CNT2, CNT2 becomes CNT3, anything else becomes CNT1.
                int reallocateInterval = PushUtils.getIntFromStorage(retryReallocateIntervalKey, appContext, PushConstants.REALLOCATE_INTERVAL_CNT1);
                int nextReallocateInterval = PushConstants.REALLOCATE_INTERVAL_CNT1;
                if (reallocateInterval == PushConstants.REALLOCATE_INTERVAL_CNT1) {
                    nextReallocateInterval = PushConstants.REALLOCATE_INTERVAL_CNT2;
                } else if (reallocateInterval == PushConstants.REALLOCATE_INTERVAL_CNT2) {
                    nextReallocateInterval = PushConstants.REALLOCATE_INTERVAL_CNT3;
                }
                PushUtils.setIntToStorage(retryReallocateIntervalKey, nextReallocateInterval, appContext);
                // nextInt(bound) yields 0 to bound-1, so the delay is 1 to bound ms; for example,
                // bound 1000 gives 1 to 1000 ms. nextInt throws if the stored bound is not
                // positive.
                int interval = rn.nextInt(reallocateInterval) + 1;

                // Resetting lets the next three failures go through plain connects before
                // reallocation is chosen again.
                reconnectCount = 0;

                PushLog.d(logTag, "[UPNSService] Reconnecting...interval: " + interval);

                Intent i = new Intent();
                i.setClass(appContext, ServiceHandleReceiver.class);
                i.setAction(appContext.getPackageName() + ".RESTART_PUSHSERVICE"); // 액션
                i.putExtra("ACTION", ".REALLOCATE_PUSHSERVICE");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // actionReallocate then waits a second random delay drawn from the already
                // advanced bound before asking for server info. Example: stored CNT1 means the
                // first wait is drawn from CNT1 and the second from CNT2.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        actionReallocate(appContext);
                    }
                }, interval);

            } else {
                reconnectCount++;
                // A separate thread is used because connect waits up to 6000 ms for its task, and
                // callers of this method include broadcast receivers on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        connect(appContext);
                    }
                }).start();
            }
        } else {
            Logger.i("isNetworkAvailable : false");
            // An offline device retries after SLOW_RETRY_INTERVAL; this call still advances the
            // stored ladder.
            scheduleReconnect(appContext, PushConstants.SLOW_RETRY_INTERVAL);
        }
    }

    /**
     * Draws a delay of 1 to bound ms from the stored reallocation bound, then runs
     * reconnectWithServerInfo on the context's main looper.
     */
    public void actionReallocate(final Context context) {
        appContext = context;
        Random rn = new Random();
        int interval = rn.nextInt(PushUtils.getIntFromStorage(retryReallocateIntervalKey, appContext, PushConstants.REALLOCATE_INTERVAL_CNT1)) + 1;
        PushLog.d(logTag, "[UPNSService] actionReallocate...interval: " + interval);

        new Handler(context.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                reconnectWithServerInfo(context);
            }
        }, interval);

    }

    /**
     * Needs network access and a stored URL. It asks the server for reconnect info, then drops any
     * live client and runs reconnectIfNecessary, so the next connect re-reads the stored URL and
     * id. When the URL is empty or the network is down it only logs and schedules nothing.
     */
    private void reconnectWithServerInfo(final Context context) {
        String upnsServerUrl = PushUtils.getStringFromStorage("UPNS_SERVER_URL", context);
        if (PushUtils.checkNetwork(appContext) && !TextUtils.isEmpty(upnsServerUrl)) {
            new UPNSReceiverService() {
                @Override
                public void taskCompleted(Map<String, String> result) {
                    PushLog.d(logTag, logTag + " RECONNECT_SERVERINFO task Completed! resultCode:: " + result.toString());

                    if (mConnection != null && mConnection.isConnected()) {
                        try {
                            mConnection.disconnect(0);
                            mConnection = null;
                            reconnectCount = 0;
                        } catch (MqttException e) {
                            e.printStackTrace();
                        }
                    }

                    reconnectIfNecessary(context);
                }
            }.getReconnectInfo(appContext);
        } else {
            if (TextUtils.isEmpty(upnsServerUrl))
                Logger.e("UPNS SERVER INFO( Url ) is NULL");
            else if (!PushUtils.checkNetwork(appContext)) {
                Logger.e("Network Error: Not connected.");
                return;
            }
        }
    }

    /**
     * Returns without connecting when UPNS_STOP is set, when another attempt is in progress, when
     * offline or when no PSID is stored. The last two leave any retry to the caller or to the
     * connectivity listeners.
     */
    private void connect(final Context context) {

        appContext = context;


        boolean isStop = PushUtils.getBoolFromStorage("UPNS_STOP", context, false);
        if (isStop) {
            Logger.i("UPNS SERVICE already stopped");
            try {
                stop();
                // getInstance() may be a plain object, not the service the system runs
                if (getBaseContext() != null) stopSelf();
            } catch (MqttException e) {
                e.printStackTrace();
            }
            return;
        }

        // 서비스 처음 시작 시 서버 정보 확인
        if (pushConfigInfo == null) {
            PushHandler.getInstance().initPushConfigInfo(appContext);
            pushConfigInfo = PushHandler.getInstance().getPushConfigInfo(appContext);

        }

        PushLog.d(logTag, "[UPNSService] Connecting...");

        if (isConnecting) {
            PushLog.d(logTag, "[UPNSService] isConnecting..." + isConnecting);
            return;
        }

        if (isNetworkAvailable()) {


            mMqttClientId = PushUtils.getStringFromStorage("UPNS_PSID", appContext);

            PushLog.d(logTag, "[UPNSService] connect mMqttClientId: " + mMqttClientId);
            if (TextUtils.isEmpty(mMqttClientId)) {
                PushLog.e(logTag, "[UPNSService] psid is null");
                return;
            }
            if (mConnection != null && mConnection.isConnected()) {
                isConnecting = true;
                Logger.e("is connect [ connected ]");
                return;
            }

            // Set before the task is built so a concurrent caller stops at the isConnecting check
            // above.
            isConnecting = true;

            // 백그라운드로 작업을 뺌
            AsyncTask<Void, Void, Void> mConnectTask = new AsyncTask<Void, Void, Void>() {

                @Override
                protected void onPreExecute() {
                }

                @Override
                protected Void doInBackground(Void... params) {

                    try {
                        boolean isSsl = PushUtils.getBoolFromStorage("KEY_IS_UPNS_SSL", appContext, false);

                        String upnsServerUrl = PushUtils.getStringFromStorage("UPNS_SERVER_URL", appContext);

                        String sslPort = PushUtils.getStringFromStorage("KEY_SSL_PORT", context);
                        String tcpPort = PushUtils.getStringFromStorage("KEY_TCP_PORT", context);

                        if (isSsl) {
                            upnsServerUrl = upnsServerUrl.replaceAll("tcp", "ssl");
                            if (!TextUtils.isEmpty(sslPort) && !TextUtils.isEmpty(tcpPort))
                                upnsServerUrl = upnsServerUrl.replaceAll(tcpPort, sslPort);
                        } else {
                            upnsServerUrl = upnsServerUrl.replaceAll("ssl", "tcp");
                            if (!TextUtils.isEmpty(sslPort) && !TextUtils.isEmpty(tcpPort))
                                upnsServerUrl = upnsServerUrl.replaceAll(sslPort, tcpPort);

                        }

                        String ownerType = PushUtils.getStringFromStorage("KEY_RECEIVE_CONFIRM_TYPE", appContext, "auto");

                        PushLog.d(logTag, "[UPNSService] Request upns server url:" + upnsServerUrl);
                        // An empty URL ends the task with no client; onPostExecute then schedules
                        // a ladder retry.
                        if (TextUtils.isEmpty(upnsServerUrl))
                            return null;

                        // 서버 접속
                        if (mConnection != null) {
                            try {
                                mConnection.close();
                            } catch (Exception ignored) {
                            }
                        }
                        // In "manual" mode Paho stops acknowledging QoS 1 messages by itself; each
                        // must be acknowledged through messageArrivedComplete, which sendPubAck
                        // calls.
                        if (!TextUtils.isEmpty(ownerType) && "manual".equals(ownerType)) {
                            // MemoryPersistence keeps in-flight message state only in memory, so
                            // it does not survive the process.
                            mConnection = new MqttClient(upnsServerUrl, mMqttClientId, new MemoryPersistence());
                            mConnection.setManualAcks(true);
                        } else {
                            mConnection = new MqttClient(upnsServerUrl, mMqttClientId, new MemoryPersistence());
                        }


                        // The callback is attached before connect so messages delivered right
                        // after connecting are not missed.
                        mConnection.setCallback(new UPNSCallback(appContext));

                        // 브로커와 연결할 수 있는 옵션을 정의
                        MqttConnectOptions options = new MqttConnectOptions();

                        // With a non-clean session the broker keeps this client id's subscription
                        // and queued QoS 1 messages across disconnects, which relies on the same
                        // id being used each time.
                        options.setCleanSession(false);
                        // 수신 확인 옵션 (auto, manual)
                        String ownerTypeValue = PushUtils.getStringFromStorage("KEY_RECEIVE_CONFIRM_TYPE", appContext, "auto");

                        int mqttTimeOut = 10;

                        // The timeout defaults to 10 seconds; a stored value overrides it, and a
                        // read error keeps 10.
                        try {
                            mqttTimeOut = PushUtils.getIntFromStorage("KEY_MQTT_TIMEOUT", context, 10);
                            Logger.i("mqtt timeout : " + mqttTimeOut + " sec");
                        } catch (Exception e) {
                        }

                        options.setConnectionTimeout(mqttTimeOut);
                        // The keep-alive is in seconds; Paho sends its own pings at this interval.
                        options.setKeepAliveInterval((int) PushUtils.getMqttKeepAliveTime(appContext));

                        // The password is the hex form of String.hashCode of the id. For example,
                        // "A" hashes to 65, giving "41"; a negative hash prints as eight hex
                        // digits, so -1 gives "ffffffff".
                        String password = Integer.toHexString(mMqttClientId.hashCode());

                        options.setUserName(mMqttClientId);
                        options.setPassword(password.toCharArray());

                        // When "Y", the user name becomes the literal "ROLLBACK_CON". The flag is
                        // written back to "N" after a successful subscribe.
                        String isRollbackCon = PushUtils.getStringFromStorage("ROLLBACK_CON", appContext, "N");
                        if ("Y".equals(isRollbackCon)) {
                            options.setUserName("ROLLBACK_CON");
                        }


                        // Blocks this executor thread until connected or timed out; a failure
                        // throws into the catch below.
                        mConnection.connect(options);


                        final String serverUrl = upnsServerUrl;
                        // Subscribing is deferred 3500 ms on the main looper. Only this step
                        // resets the attempt counters and both stored ladders, so a connect that
                        // succeeds without a later subscribe leaves them advanced.
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    mConnection.subscribe(mMqttClientId, 1);

                                    // 연결에 성공한 경우 변수 초기화 .
                                    reconnectStartTime = 0;
                                    reconnectCount = 0;
                                    PushLog.d(logTag, "[UPNSService] 접속 성공!! upns server url:" + serverUrl);
                                    PushLog.d(logTag, "[UPNSService] 접속 성공!! 접속아이디:" + mMqttClientId + " ::: 구독정보:" + mMqttClientId);
                                    PushLog.d(logTag, "[UPNSService] 접속 성공!! Keep alive time:" + (int) PushUtils.getMqttKeepAliveTime(appContext));
                                    PushLog.d(logTag, "[UPNSService] 접속 성공!! Keep alive wait secs:" + (int) PushUtils.getMqttKeepAliveWaitTime(appContext));

                                    PushUtils.setStringToStorage("ROLLBACK_CON", "N", appContext);

                                    // 접속지정 interval reset
                                    PushUtils.setLongToStorage(retryIntervalKey, PushConstants.RETRY_INTERVAL_CNT1, appContext);
                                    PushUtils.setIntToStorage(retryReallocateIntervalKey, PushConstants.REALLOCATE_INTERVAL_CNT1, appContext);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 3500);


                    } catch (Exception e) {

                        // The flag is cleared so the retry scheduled in onPostExecute can start a
                        // new attempt; reason codes are only logged.
                        isConnecting = false;
                        // 연결할 수 없는 경우
                        if (e instanceof MqttException) {
                            MqttException ex = (MqttException) e;
                            if (ex.getReasonCode() == 6) {
                                PushLog.d(logTag, "[UPNSService] ResponseCode: 6 (접속할 다른 서버를 알아내는 로직 구현해야함.)");
                            } else if (ex.getReasonCode() == 2) {
                                PushLog.d(logTag, "[UPNSService] ResponseCode: 2 (해당 클라이언트아이디 허용하지 않음.)");
                            }
                            PushLog.d(logTag, "[UPNSService] ResponseCode: " + ex.getReasonCode());
                        }
                        Logger.w(Logger.getTraceLog(e));
                    }
                    return null;
                }

                // Runs on the main thread after a finished, uncancelled task. With no live client
                // it schedules a ladder retry. When also offline it schedules a 60 s retry, and
                // because each schedule cancels the previous timer, the 60 s one is the one that
                // stays.
                @Override
                protected void onPostExecute(Void result) {
                    isConnecting = false;

                    if (mConnection == null || !mConnection.isConnected()) {
                        scheduleReconnect(context);
                    }

                    if (!isNetworkAvailable()) {
                        scheduleReconnect(context, 60 * 1000);
                    }
                }

            };

            Logger.e(mConnectTask.getStatus().toString());
            if (mConnectTask.getStatus() != AsyncTask.Status.PENDING) {
                mConnectTask.executeOnExecutor(taskExecutor);
            }

            try {

                PushLog.d(logTag, "[UPNSService] Start 상태:" + mConnectTask.getStatus());
                // A newly built task is PENDING, so it is started here, and get blocks the calling
                // thread for up to 6000 ms.
                if (mConnectTask.getStatus() == AsyncTask.Status.PENDING) {
                    mConnectTask.executeOnExecutor(taskExecutor).get(6000, TimeUnit.MILLISECONDS);
                }

            } catch (Exception e) {
                // Example: the broker does not answer and the timeout is 10 s. get gives up at 6
                // s, the still-running task is cancelled with interruption, the client is cleared
                // and a ladder retry is scheduled. A cancelled AsyncTask calls onCancelled instead
                // of onPostExecute, so no second retry comes from there.
                PushLog.e(logTag, "[UPNSService] Connection Error: " + e.getMessage() + "::: mConnectTask.getStatus(): " + mConnectTask.getStatus() + " :::mConnection: " + mConnection);

                if (mConnection == null || !mConnection.isConnected()) {
                    if (mConnectTask.getStatus() == AsyncTask.Status.RUNNING) {
                        mConnectTask.cancel(true);
                        mConnectTask = null;
                    }
                    isConnecting = false;
                    mConnection = null;

                    // 접속 시도.
                    Logger.e("scheduleReconnt 01");
                    scheduleReconnect(context);
                }
            }
            // The local variable shadows the field. It is null if it was cancelled above, and is
            // published for getTask.
            this.mConnectTask = mConnectTask;
        }
    }

    /**
     * Static and reads the static appContext, so a context must have been stored first. The action
     * methods and reconnectIfNecessary store one before calling it.
     */
    public static boolean isNetworkAvailable() {
        PushConnectivityManager manager = new PushConnectivityManager(appContext);
        return manager.isConnected(appContext);
    }


    /**
     * If the stored push type is FCM or GCM, it stops the UPNS service and returns. Any exception
     * while reading the config is swallowed and falls through to reconnecting. Returning false
     * tells the dispatcher no work remains for this job.
     */
    @Override
    public boolean onStartJob(JobParameters params) {


        try {
            Logger.i("UPNS start job service [" + params.getTag() + "]");
            Logger.i(PushManager.getInstance().getPushConfigInfo(this).getPushType());
            if (PushManager.getInstance().getPushConfigInfo(this).getPushType().equals("FCM") ||
                    PushManager.getInstance().getPushConfigInfo(this).getPushType().equals("GCM"))
            {
                PushHandler.getInstance().stopUPNSService(getApplicationContext());
                return false;
            }
        } catch (Exception e) {
        }

        reconnectIfNecessary(getApplicationContext());
        return false;
    }

    /**
     * Disconnects and unregisters the connectivity receiver; unregistering a receiver that was
     * never registered throws, and the catch absorbs it. Returning false asks the dispatcher not
     * to reschedule the job.
     */
    @Override
    public boolean onStopJob(JobParameters params) {

        Logger.e("stop job");
        try {
            stop();
            if (connectivityReceiver != null)
                unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * A config passed in the intent is persisted, and KEEP_ALIVE_INTERVAL is set from its restart
     * interval in seconds: "300" gives 300000 ms. A non-numeric value falls back to 60000 and
     * reloads the stored config. A missing config or type GCM ends here without connecting.
     */
    public void actionStart(Context context, Intent intent) {
        appContext = context;
        PushLog.d(logTag, logTag + " upnsservice actionStart");

        if (intent.getSerializableExtra("push_config_info") != null) {
            pushConfigInfo = (PushConfigInfo) intent.getSerializableExtra("push_config_info");
            if (pushConfigInfo != null) {
                PushUtils.setStringToStorage("RESTART_INTERVAL", pushConfigInfo.getUpnsRestartInterval(), context);
                PushUtils.setStringToStorage("API_TYPE", pushConfigInfo.getPushType(), context);
                PushUtils.setStringToStorage("KEY_RECEIVE_CONFIRM_TYPE", pushConfigInfo.getReceiveConfirmType(), context);
                try {
                    int intervalTimeSec = Integer.parseInt(pushConfigInfo.getUpnsRestartInterval());
                    int intervalTime = intervalTimeSec * 1000;
                    PushConstants.KEEP_ALIVE_INTERVAL = intervalTime;
                } catch (Exception e) {
                    PushConstants.KEEP_ALIVE_INTERVAL = 60000;
                    try {
                        PushHandler.getInstance().initPushConfigInfo(appContext);
                        pushConfigInfo = PushHandler.getInstance().getPushConfigInfo(appContext);
                    } catch (Exception e2) {
                    }
                }
            }
        }
        if (pushConfigInfo == null) {
            PushHandler.getInstance().initPushConfigInfo(appContext);
            pushConfigInfo = PushHandler.getInstance().getPushConfigInfo(appContext);
            if (pushConfigInfo != null && pushConfigInfo.getIsFileLog())
                PushLog.setUseFileLogging(appContext, "Y", true);
        }

        if (pushConfigInfo == null || pushConfigInfo.getPushType().equals("GCM")) {
            PushLog.e("UPNSService", "[UPNSService] UPNS SERVICE ActionStop.");
            return;
        }


        // When online, start runs only after the server config returns RESULT_CODE "200". A "500"
        // with a stored CUID re-registers the service and user instead, and other codes or a
        // missing key just return. When offline, start runs at once; connect finds no network and
        // returns, while the connectivity receiver it registers waits for a change.
        if (PushUtils.checkNetwork(appContext)) {
            Logger.i(" [upnsservice actionStart] network true.");
            new UPNSReceiverService() {
                @Override
                public void taskCompleted(Map<String, String> result) {

                    try {
                        if (result == null) {
                            Logger.i("result is null");
                            return;
                        } else {
                            PushLog.d(logTag, "SERVER CONFIG task Completed! resultCode:: " + result.toString());

                            if (!result.isEmpty() && result.containsKey("RESULT_CODE")) {
                                if (!result.get("RESULT_CODE").equals("200")) {
                                    Logger.i("result code :" + result.get("RESULT_CODE"));

                                    if (result.get("RESULT_CODE").equals("500")) {
                                        String cuid = PushUtils.getStringFromStorage("CUID", context);
                                        if (!TextUtils.isEmpty(cuid)) {
                                            String cname = PushUtils.getStringFromStorage("CNAME", context);
                                            PushManager.getInstance().registerServiceAndUser(context, cuid, cname);
                                        }
                                    }
                                    return;
                                }
                            } else {
                                Logger.i("result key is null");
                                return;
                            }

                            start(context);
                            Logger.i("start");
                        }
                    } catch (Exception e) {

                    }
                }

            }.getServerConfig(appContext);
        } else {
            start(context);
        }
    }

    /**
     * Static, with a quiesce timeout of 0 ms. The client is cleared only when it was connected,
     * and every error is swallowed inside.
     */
    public static void stop() throws MqttException {
        try {
            if (mConnection != null && mConnection.isConnected()) {
                mConnection.disconnect(0);
                mConnection = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only the client is disconnected. A timer already set by scheduleReconnect still fires, and
     * reconnecting is held back only by the stored UPNS_STOP flag.
     */
    public void actionStop() {
        try {
            stop();
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the context so subscribe's fallback connect has one to use.
     */
    public void actionSubscribe(Context context) {
        appContext=context;
        subscribe();
    }

    /**
     * Drops a live client and immediately runs reconnectIfNecessary, so the next connect builds a
     * new client from the current stored values.
     */
    public void cancelReconnect(final Context context) {
        appContext=context;
        PushLog.d(logTag, "[UPNSService] cancelReconnect...");
        if (mConnection != null && mConnection.isConnected()) {
            try {
                mConnection.disconnect(0);
                mConnection = null;
                reconnectCount = 0;
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }

        reconnectIfNecessary(context);
    }
    /**
     * One static wake lock is shared by every instance; it is created lazily and cleared after
     * release.
     */
    private static PowerManager.WakeLock wakeLock = null;
    private static  boolean isScreenOn =  false;
    public boolean getIsScreenOn() {
        return isScreenOn;
    }
    /**
     * With KEY_USE_SCREEN_LOCK false (default true) nothing changes, not even isScreenOn. true
     * acquires the lock with no timeout, so it stays held until released. false releases it after
     * 500 ms and clears the reference, so the next true creates a new lock.
     */
    public void setScreenLock(boolean value, Context context) {

        try {

            if (appContext == null && context != null)
            {
                appContext = context;
            }

            boolean useScreenLock = PushUtils.getBoolFromStorage("KEY_USE_SCREEN_LOCK", appContext, true);
            if (!useScreenLock) {
                return;
            }

            isScreenOn = value;

            if(wakeLock == null && appContext!=null) {
                PowerManager pm = (PowerManager) appContext.getSystemService(POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MPUSH:POWER");
            }

            if(value) {

                if(   wakeLock != null && !wakeLock.isHeld() ) {
                    wakeLock.acquire(); // 무제한
                }

            } else {
                // new Handler() binds to the calling thread's Looper; on a thread without one the
                // constructor throws and the outer catch swallows it.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if(   wakeLock != null ) {
                            if( wakeLock.isHeld())
                                wakeLock.release();
                            wakeLock = null;
                        }
                    }
                }, 500);
            }
        } catch(Exception e) {

        }
    }

    /**
     * Returns the task published at the end of the latest connect call, which may be null.
     */
    public AsyncTask getTask() {
        return mConnectTask;
    }

    /**
     * True whenever a client object exists, connected or not; getInstance may create the instance
     * as a side effect.
     */
    public boolean isJobServiceRunning() {

        return getInstance().mConnection != null;
    }
}
