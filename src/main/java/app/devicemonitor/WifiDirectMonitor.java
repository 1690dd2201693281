/*
 * Watches Wi-Fi Direct broadcasts and peer lists to tell a handler when this device is connected
 * to a display or multimedia peer, or to a peer whose name contains a blacklist entry. register
 * stores the context and handler, gets the P2P manager and channel, subscribes to four P2P actions
 * and asks for the peer list; every broadcast asks for it again. The inner PeerListener scans each
 * list and uses the blacklisted flag to send message 1021 once on entering a matching connection
 * and 1022 once on leaving it. unregister clears that state so register can run again.
 */
package app.devicemonitor;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class WifiDirectMonitor extends BroadcastReceiver {

    /**
     * Name fragments matched case-insensitively as substrings of peer names; being static, every
     * instance reads this same mutable list.
     */
    public static final ArrayList<String> BLACKLIST = new ArrayList<>(
            Arrays.asList("push2tv")
    );
    public Context mContext = null;
    public Handler mHandler = null;
    public boolean mConnected = false;
    public boolean mRegistered = false;
    /**
     * Edge flag: true from the moment 1021 is sent until 1022 is sent, so repeated peer lists with
     * the same outcome send nothing more.
     */
    public boolean blacklisted = false;

    public WifiP2pManager mManager = null;
    public WifiP2pManager.Channel mChannel = null;
    public PeerListener mListener = null;
    /**
     * Created by register and refilled in place by each peer list, so it is null before the first
     * register.
     */
    public Collection<WifiP2pDevice> mPeers = null;

    public WifiDirectMonitor() throws UnsupportedClassVersionError {
        mListener = new PeerListener();
    }

    /**
     * Returns the shared list itself, so adding or removing entries changes matching for every
     * monitor.
     */
    public static ArrayList getBlacklist(){
        return BLACKLIST;
    }

    /**
     * Returns true when subscribed with this context, false on a null argument, on an existing
     * registration with another context, or when the platform rejects the subscription.
     */
    public boolean register(Context context, Handler handler)
    {
        if(context == null || handler == null)
        {
            return false;
        }

        // Checked before mRegistered, so the same context again counts as success without
        // subscribing twice.
        if(mContext == context) {
            return true;
        }

        if(mRegistered == true) {
            return false;
        }

        mContext = context;
        mHandler = handler;
        // The manager can be null where the service is absent; the receiver is still registered,
        // but with no channel no peer list is ever requested.
        mManager = (WifiP2pManager)context.getSystemService(Context.WIFI_P2P_SERVICE);
        if (mManager != null) {
            mChannel = mManager.initialize(mContext, mContext.getMainLooper(), null);
        }
        mPeers = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
        try {
            // A null result only means no sticky broadcast was pending, so it is logged and not
            // treated as failure.
            if ( mContext.registerReceiver(this, filter) == null ) {
                AppLog.logEvent(mContext.getPackageName(),"Not Sticky Intent");
            }
        }
        catch (IllegalArgumentException e) {
            AppLog.log("IllegalArgumentException:" + e.getMessage());
            AppLog.logEvent(mContext.getPackageName(),"MonitorWifiDirect:open IllegalArgumentException:" + e.getMessage());
            return false;
        }

        // Set only after subscription succeeds; the peer request that follows sets the first
        // connection state without waiting for a broadcast.
        mRegistered = true;
        if (mManager != null) {
            mManager.requestPeers(mChannel, mListener);
        }
        return true;
    }

    public void unregister()
    {
        try {
            // After a first unregister mContext is null, so a second call skips unregisterReceiver
            // and only resets fields again.
            if (mContext != null)
                mContext.unregisterReceiver(this);
            mContext = null;
            mHandler = null;
            mChannel = null;
            mManager = null;
            mRegistered = false;
            mConnected = false;
            this.blacklisted = false;
        }
        catch (IllegalArgumentException e) {
            AppLog.log("IllegalArgumentException:" + e.getMessage());
            AppLog.logEvent(mContext.getPackageName(),"MonitorWifiDirect:close IllegalArgumentException:" + e.getMessage());
        }
    }

    /**
     * Reports a connection only while registered.
     */
    public boolean isConnected()
    {
        return mRegistered && mConnected;
    }

    public boolean isRegistered()
    {
        return mRegistered;
    }

    public class PeerListener implements WifiP2pManager.PeerListListener, WifiP2pManager.ConnectionInfoListener {
        public PeerListener() {}

        @Override
        public void onPeersAvailable(WifiP2pDeviceList peerList) {
            // Drops lists that arrive after unregister, when mHandler is null.
            if(isRegistered() == false) {
                return;
            }

            mPeers.clear();
            mPeers.addAll(peerList.getDeviceList());
            // Stops at the first connected peer that matches, so later peers go unexamined; a list
            // with no such peer, empty ones included, falls through to the disconnected branch
            // below.
            Iterator itr = mPeers.iterator();
            WifiP2pDevice device = null;

            while(itr.hasNext()) {
                device = (WifiP2pDevice)itr.next();
                String deviceName = "deviceName: " + device.deviceName + ", deviceAddress: " + device.deviceAddress;

                String deviceType = "primary device type: " + device.primaryDeviceType+", secondary device type: " + device.secondaryDeviceType +", deviceStatus: " + device.status;

                int primaryDeviceType = 0;
                try {
                    // Takes the text before the first hyphen: a type beginning "7-" gives 7; a
                    // non-numeric prefix throws and leaves 0, so that peer goes on to the name
                    // check only.
                    primaryDeviceType = Integer.parseInt(device.primaryDeviceType.split("-")[0]);
                } catch (NumberFormatException e) {
                    AppLog.log("WiFiDirect::NumberFormatException: "+e.getMessage());
                    AppLog.logEvent(getContext(WifiDirectMonitor.this).getPackageName(), "WiFiDirect NumberFormatException : "+e.getMessage());
                }
                // primary device categories 7 (displays) and 8 (multimedia devices)
                if(primaryDeviceType == 7 || primaryDeviceType == 8) {
                    if(device.status == WifiP2pDevice.CONNECTED) {
                        mConnected = true;
                        if (isBlacklisted(WifiDirectMonitor.this) == false) {
                            Log.e("LOGGER", "Connected to Displays/Multimedia devices...");
                            setBlacklisted(WifiDirectMonitor.this, true);
                            AppLog.sendMessage(getHandler(WifiDirectMonitor.this), 1021, null);
                        }
                        return;
                    }
                }

                // Runs for every peer not already returned above, including display peers that are
                // not connected; a name match still needs CONNECTED status.
                for (String blacklistedDevice : (ArrayList<String>) getBlacklist()) {
                    if (device.deviceName.toLowerCase(Locale.ENGLISH).contains(blacklistedDevice.toLowerCase(Locale.ENGLISH)) && device.status == WifiP2pDevice.CONNECTED) {
                        mConnected = true;
                        if (isBlacklisted(WifiDirectMonitor.this) == false) {
                            Log.e("LOGGER", "Connected to blacklist device!!!");
                            setBlacklisted(WifiDirectMonitor.this, true);
                            AppLog.sendMessage(getHandler(WifiDirectMonitor.this), 1021, null);
                        }
                        return;
                    }
                }
            }

            // Reached only when no peer matched; 1022 goes out just on the change from blacklisted
            // to not, the counterpart of the single 1021 above.
            mConnected = false;
            if (isBlacklisted(WifiDirectMonitor.this) == true) {
                Log.e("LOGGER", "Disconnected from blacklist device!!!");
                setBlacklisted(WifiDirectMonitor.this, false);
                AppLog.sendMessage(getHandler(WifiDirectMonitor.this), 1022, null);
            }
        }
        @Override
        public void onConnectionInfoAvailable(WifiP2pInfo info) {
            StringBuilder groupInformation = new StringBuilder();
            groupInformation.append("Connected! Host addr: ").append(info.groupOwnerAddress.getHostAddress());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // Each subscribed action re-requests peers first, so the connection state is re-evaluated
        // asynchronously whatever the action turns out to be.
        if(mManager != null) {
            mManager.requestPeers(mChannel, mListener);
        }
        if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
            Log.i("SAFER", "STATE_CHANGED_ACTION ");
            int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
            if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
                // The peer list requested above decides whether 1021 is sent.
                Log.i("SAFER", "Wi-Fi Direct enabled");
            } else {
                // Sent straight away for any state other than enabled, without changing
                // blacklisted or mConnected.
                AppLog.sendMessage(mHandler, 1022, null);
            }
        } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
            Log.i("SAFER", "PEERS_CHANGED_ACTION ");
        } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
            Log.i("SAFER", "CONNECTION_CHANGED_ACTION ");
            if (mManager == null) {
                return;
            }
            NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
            if (networkInfo.isConnected()) {
                Log.i("SAFER", "networkInfo is Connected");
            } else {
                Log.i("SAFER", "networkInfo is disconnected");
            }
        } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
            Log.i("SAFER", "THIS_DEVICE_CHANGED_ACTION ");
        }
    }

    /**
     * Static accessors take the monitor explicitly; the inner listener calls them with
     * WifiDirectMonitor.this to reach the outer fields.
     */
    public static Handler getHandler(WifiDirectMonitor wifiDirectMonitor) {
        return wifiDirectMonitor.mHandler;
    }

    public static Context getContext(WifiDirectMonitor wifiDirectMonitor) {
        return wifiDirectMonitor.mContext;
    }

    /**
     * Returns the value just stored, not the previous one.
     */
    public static boolean setBlacklisted(WifiDirectMonitor wifiDirectMonitor, boolean blacklistState) {
        wifiDirectMonitor.blacklisted = blacklistState;
        return blacklistState;
    }

    public static boolean isBlacklisted(WifiDirectMonitor wifiDirectMonitor) {
        return wifiDirectMonitor.blacklisted;
    }

    public static Collection getPeers(WifiDirectMonitor wifiDirectMonitor) {
        return wifiDirectMonitor.mPeers;
    }

    public static boolean setConnected(WifiDirectMonitor wifiDirectMonitor, boolean connected) {
        wifiDirectMonitor.mConnected = connected;
        return connected;
    }

    public static boolean getRegistered(WifiDirectMonitor wifiDirectMonitor) {
        return wifiDirectMonitor.mRegistered;
    }
}
