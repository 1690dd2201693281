/*
 * Tracks whether an external display is connected by listening to several display-plug broadcasts
 * and, on models picked by ModelCompat.isSpecialModel, to battery broadcasts. Each handled
 * broadcast sets status to 1021 or 1022, which getStatus logs as connected or disconnected, and
 * posts the same code to the handler given to open. open registers the receiver for one context at
 * a time and close unregisters it. isConnected reports a connection only while registered.
 * pluggedIn is used only on the battery path, where it turns repeated battery updates into one
 * message per change.
 */
package app.devicemonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;

public class HdmiMonitor extends BroadcastReceiver {
    /**
     * Action and extra names compared in onReceive; the filter in open spells out its actions as
     * literals.
     */
    public static final String ACTION_MOTOROLA_DISPLAY = "com.motorola.intent.action.externaldisplaystate";
    public static final String EXTRA_HDMI = "hdmi";
    public static final String ACTION_HDMI_PLUG = "android.intent.action.HDMI_PLUG";
    public static final String ACTION_HDMI_PLUGGED = "android.intent.action.HDMI_PLUGGED";
    public static final String ACTION_TVOUT_PLUG = "android.intent.action.TVOUT_PLUG";

    public Context context = null;
    public Handler handler = null;
    /**
     * Whether the last battery broadcast reported USB power; kept across broadcasts so that only a
     * change is reported.
     */
    public boolean pluggedIn = false;
    /**
     * Starts at 1022, so getStatus reports disconnected until a broadcast says otherwise.
     */
    public int status = 1022;
    public boolean registered = false;

    public HdmiMonitor() {
    }

    public void close() {
        // If the receiver is not registered, unregisterReceiver throws IllegalArgumentException
        // and the fields below keep their values.
        try {
            if (this.context != null)
                this.context.unregisterReceiver(this);
            this.context = null;
            this.handler = null;
            this.registered = false;
        } catch (IllegalArgumentException e) {
            AppLog.error("IllegalArgumentException:" + e.getMessage());
            AppLog.log(this.context.getPackageName(), "MonitorMIRRORING:close IllegalArgumentException:" + e.getMessage());
        }
    }

    public boolean open(Context context, Handler handler) {
        if (context == null) {
            return false;
        }
        if (handler == null) {
            return false;
        }
        // A repeat open with the context already in use succeeds without storing the new handler;
        // a different context is refused until close runs.
        if (this.context == context) {
            return true;
        }
        if (registered) {
            return false;
        }

        this.context = context;
        this.handler = handler;
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.HDMI_PLUG");
        filter.addAction("android.intent.action.HDMI_PLUGGED");
        filter.addAction("com.motorola.intent.action.externaldisplaystate");
        filter.addAction("com.lge.bridge.HDMI_STATUS");
        filter.addAction("android.intent.action.TVOUT_PLUG");

        // Battery broadcasts are subscribed only on the listed models, and onReceive checks the
        // same condition again before handling them.
        if (ModelCompat.isSpecialModel()) {
            filter.addAction("android.intent.action.BATTERY_CHANGED");
        }

        // A null return only means no sticky broadcast matched; the receiver is registered either
        // way and open still succeeds.
        Intent stickyIntent = this.context.registerReceiver(this, filter);
        if (stickyIntent == null) {
            AppLog.log(this.context.getPackageName(), "Not Sticky intent");
        }
        registered = true;
        return true;
    }

    public int getStatus() {
        String message;
        if (this.status == 1021) {
            message = "get MIRRORING status : connected";
        } else if (this.status == 1022) {
            message = "get MIRRORING status : disconnected";
        } else {
            message = "get MIRRORING status : default";
        }
        AppLog.info(message);
        return this.status;
    }

    /**
     * Goes through getStatus, so each call also writes a log line.
     */
    public boolean isConnected() {
        return (this.registered)
                && (getStatus() == 1021);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }

        // These branches are separate if statements, but each compares with a different action
        // string, so at most one acts on a given intent.
        if (action.equals(ACTION_MOTOROLA_DISPLAY)) {
            // Only an hdmi extra of exactly 1 counts as connected; a missing extra defaults to 0
            // and is handled as a disconnect.
            if (1 == intent.getIntExtra(EXTRA_HDMI, 0)) {
                this.status = 1021;
                AppLog.info("recevie hdmi status : connected");
                AppLog.sendMessage(this.handler, 1021, null);
            } else {
                this.status = 1022;
                AppLog.info("recevie hdmi status : disconnected");
                AppLog.sendMessage(this.handler, 1022, null);
            }
            AppLog.info("hdcp : " + intent.getIntExtra("EXTRA_HDCP", 0));
        }

        if (action.equals(ACTION_HDMI_PLUG)) {
            // The -1 default makes a missing state extra count as a disconnect.
            if (1 == intent.getIntExtra("state", -1)) {
                this.status = 1021;
                AppLog.info("recevie hdmi status : connected");
                AppLog.sendMessage(this.handler, 1021, null);
            } else {
                this.status = 1022;
                AppLog.info("recevie hdmi status : disconnected");
                AppLog.sendMessage(this.handler, 1022, null);
            }
        }

        if (action.equals(ACTION_HDMI_PLUGGED)) {
            // Here state is a boolean extra, and a missing one reads as false, a disconnect.
            if (intent.getBooleanExtra("state", false)) {
                this.status = 1021;
                AppLog.info("recevie hdmi status : connected");
                AppLog.sendMessage(this.handler, 1021, null);
            } else {
                this.status = 1022;
                AppLog.info("recevie hdmi status : disconnected");
                AppLog.sendMessage(this.handler, 1022, null);
            }
        }

        if (action.equals("com.lge.bridge.MIRRORING_STATUS")) {
            // Only a status of 1 counts as connected; a missing extra defaults to 0.
            if (1 == intent.getIntExtra("status", 0)) {
                this.status = 1021;
                AppLog.info("recevie hdmi status : connected");
                AppLog.sendMessage(this.handler, 1021, null);
            } else {
                this.status = 1022;
                AppLog.info("recevie hdmi status : disconnected");
                AppLog.sendMessage(this.handler, 1022, null);
            }
        }

        // on these models USB power is taken as a mirroring connection
        if (ModelCompat.isSpecialModel()) {
            if (action.equals("android.intent.action.BATTERY_CHANGED")) {
                boolean oldstate = pluggedIn;
                // A missing EXTRA_PLUGGED defaults to 0 and is handled like no power.
                int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                // USB sets the flag, AC or no power clears it, and any other plug type leaves it
                // unchanged.
                if (BatteryManager.BATTERY_PLUGGED_USB == chargePlug) {
                    pluggedIn = true;
                } else if ((BatteryManager.BATTERY_PLUGGED_AC == chargePlug) || (chargePlug == 0)) {
                    pluggedIn = false;
                }
                // Example: updates reporting USB, USB, then AC post 1021 on the first and 1022 on
                // the third; the repeated USB update sends nothing.
                if (oldstate != pluggedIn) {
                    if (pluggedIn) {
                        this.status = 1021;
                        AppLog.info("receive MIRRORING status : connected");
                        AppLog.sendMessage(handler, 1021, null);
                    } else {
                        this.status = 1022;
                        AppLog.info("receive MIRRORING status : disconnected");
                        AppLog.sendMessage(handler, 1022, null);
                    }
                }
            }
        }
    }

    public boolean isRegistered() {
        return this.registered;
    }
}
