/*
 * Tries to keep Bluetooth off while registered. open caches the default adapter and its state,
 * registers for adapter state-change broadcasts, and disables the adapter at once if it is already
 * on. onReceive refreshes the cached state on each broadcast and calls disableBluetooth whenever
 * the adapter reports STATE_ON, posting 1052 to the handler when disabling returns 1 and 1051
 * otherwise. wasOn keeps that outcome, so a later STATE_OFF broadcast posts 1053 only after an
 * unsuccessful disable. close must run before open accepts a different context.
 */
package app.devicemonitor;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

public class BluetoothMonitor extends BroadcastReceiver {
    public BluetoothAdapter adapter;
    public Context context;
    public Handler handler;
    /**
     * Last adapter state read, as a BluetoothAdapter STATE_* value; set in open and on each
     * state-change broadcast, and returned by the getters without a fresh query.
     */
    public int bluetoothState;
    /**
     * Starts true; after each disable attempt it holds whether that attempt returned 1.
     */
    public boolean wasOn = true;
    /**
     * Set only after registerReceiver returns in open and cleared in close; while true, open
     * refuses any other context.
     */
    public boolean registered = false;

    public BluetoothMonitor() {
    }

    public void close() {
        // For a receiver that is not registered, unregisterReceiver throws
        // IllegalArgumentException, and the clearing assignments below are then skipped.
        try {
            if (this.context != null)
                this.context.unregisterReceiver(this);
            this.context = null;
            this.handler = null;
            this.registered = false;
        }
        catch (IllegalArgumentException e) {
            AppLog.error("IllegalArgumentException:" + e.getMessage());
            AppLog.log(this.context.getPackageName(), "MonitorBluetooth:close IllegalArgumentException:" + e.getMessage());
        }
    }

    @SuppressLint("MissingPermission")
    public boolean open(Context context, Handler handler) {
        boolean result;
        // Checks run in order: a null argument fails, the context already in use returns true
        // without storing the new handler, and any other context fails while registered.
        if ((context == null) ||
                (handler == null)) {
            result = false;
        }
        else if(this.context == context) {
            result = true;
        }
        else if (this.registered) {
            result = false;
        } else {
            this.context = context;
            this.handler = handler;
            this.adapter = BluetoothAdapter.getDefaultAdapter();
            // No adapter on this device: the fields are reset so a later open can try again, and
            // registered stays false.
            if (this.adapter == null) {
                this.context = null;
                this.handler = null;
                return false;
            }
            this.bluetoothState = this.adapter.getState();

            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

            // registerReceiver returns the last matching sticky broadcast, if any; only when it
            // returns null and the adapter was on does open disable Bluetooth itself rather than
            // wait for a broadcast.
            Intent stickyIntent = this.context.registerReceiver(this, filter);
            if ((stickyIntent == null) && (this.bluetoothState == BluetoothAdapter.STATE_ON)) {
                if(this.disableBluetooth() == 1) {
                    AppLog.sendMessage(this.handler, 1052, null);
                    this.wasOn = true;
                } else {
                    AppLog.sendMessage(this.handler, 1051, null);
                    this.wasOn = false;
                }
            }
            this.registered = true;

            result = true;
        }
        return result;
    }

    // returns 1 when disabled, 0 when the adapter refused, -1 on an exception
    @SuppressLint("MissingPermission")
    public final int disableBluetooth() {
        // These defaults cover the exception path: if disable() throws, result stays -1 and the
        // finally block logs the error text.
        int result = -1;
        String message = "Bluetooth_Disabling: Error";
        try
        {
            // true becomes 1 and false becomes 0, and the message chosen from that is what finally
            // logs.
            result = this.adapter.disable() ? 1 : 0;
            if (result == 0) {
                message = "Bluetooth_Disabling: Failed";
            } else if (result == 1) {
                message = "Bluetooth_Disabling: Succeed";
            }
        }
        catch (SecurityException e) {
            AppLog.error("SECURITY_EXCEPTION: " + e.getMessage());
            AppLog.log(context.getPackageName(), "MonitorBluetooth:disableBluetooth SecurityException: " + e.getMessage());
            result = -1;
        } catch (Exception e) {
            AppLog.error("Exception: " + e.getMessage());
            AppLog.log(context.getPackageName(), "MonitorBluetooth:disableBluetooth Exception: " + e.getMessage());
            result = -1;
        } finally {
            AppLog.info(message);
        }
        return result;
    }

    /**
     * Only OFF and ON get their own log text; the turning states log as unknown.
     */
    public int getBluetoothState() {
        String message;
        if(this.bluetoothState == BluetoothAdapter.STATE_OFF) {
            message = "get bluetooth status : STATE_OFF";
        } else if(this.bluetoothState == BluetoothAdapter.STATE_ON) {
            message = "get bluetooth status : STATE_ON";
        } else {
            message = "get bluetooth status : unknown";
        }
        AppLog.info(message);
        return this.bluetoothState;
    }

    public boolean isBluetoothOn() {
        boolean result = false;
        // False before open or after close even if the adapter is on, because the cached state is
        // not refreshed while unregistered.
        if ((this.registered)
                && (this.bluetoothState == BluetoothAdapter.STATE_ON)) {
            result = true;
        }
        return result;
    }

    public boolean isRegistered() {
        return this.registered;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            String message;
            // The state comes from the adapter, not from the intent extras, so it is the state at
            // delivery time.
            this.bluetoothState = this.adapter.getState();
            if (this.bluetoothState == BluetoothAdapter.STATE_OFF) {
                message = "received bluetooth status : STATE_OFF";
                AppLog.info(message);
                // Example: a disable that returned 0 sets wasOn false, so the next STATE_OFF posts
                // 1053; after a disable that returned 1 nothing is posted.
                if (!this.wasOn) {
                    AppLog.sendMessage(this.handler, 1053, null);
                }
            } else {
                if (this.bluetoothState == BluetoothAdapter.STATE_ON) {
                    message = "received bluetooth status : STATE_ON";
                    AppLog.info(message);
                    // Every STATE_ON broadcast makes another disable attempt, with the same
                    // reporting and wasOn update as in open.
                    if(this.disableBluetooth() == 1) {
                        AppLog.sendMessage(this.handler, 1052, null);
                        this.wasOn = true;
                    } else {
                        AppLog.sendMessage(this.handler, 1051, null);
                        this.wasOn = false;
                    }
                } else {
                    // Transitional states are only logged; neither the handler nor wasOn is
                    // touched.
                    if(this.bluetoothState == BluetoothAdapter.STATE_TURNING_ON)
                        message = "received bluetooth status : STATE_TURNING_ON";
                    else if(this.bluetoothState == BluetoothAdapter.STATE_TURNING_OFF)
                        message = "received bluetooth status : STATE_TURNING_OFF";
                    else
                        message = "received bluetooth status : unknown";
                    AppLog.info(message);
                }
            }
        }
    }
}
