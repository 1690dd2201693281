/*
 * Enforces a wifi SSID allow-list. While registered it listens for wifi network-state broadcasts,
 * and when the state becomes CONNECTED on an SSID missing from allowedSsids it tries to turn wifi
 * off. The result goes to the handler: 1002 when disabling worked, 1001 when it failed, and 1003
 * when an allowed connection, or a disconnect, follows a failed attempt. wifiState caches the last
 * known state: register first seeds it from the radio state, broadcasts then update it, and
 * shouldDisableWifi reads it with the current SSID.
 */
package app.devicemonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import java.util.ArrayList;

public class WifiMonitor extends BroadcastReceiver
{
	public Context context = null;
	public Handler handler = null;

	public WifiManager wifiManager = null;
	/**
	 * Starts true and keeps the result of the last attempt; while false, later allowed connections
	 * and disconnects post 1003.
	 */
	public boolean disableSucceeded = true;
	public NetworkInfo.State wifiState = NetworkInfo.State.UNKNOWN;
	public ArrayList<String> allowedSsids;
	public boolean registered = false;
	
	/**
	 * A null list becomes empty, so every non-null SSID is then disallowed.
	 */
	public WifiMonitor(ArrayList<String> allowed)
	{
		allowedSsids = allowed;
		if (allowed == null) allowedSsids = new ArrayList<String>();
	}
	
	public void close()
	{
		try
		{
			if (context != null)
				context.unregisterReceiver(this);
			context = null;
			handler = null;
			registered = false;
		}
		catch (IllegalArgumentException e)
		{
			AppLog.logError("IllegalArgumentException:" + e.getMessage());
			AppLog.logWithPackage(context.getPackageName(), "MonitorWifi:close IllegalArgumentException:" + e.getMessage());
		}
	}
	
	public boolean register(Context context, Handler handler)
	{
		if (context == null || handler == null)
			return false;
		
		if (this.context == context)
			return true;
		
		if (!registered)
		{
			this.context = context;
			this.handler = handler;
		
			// wifiManager must be set before isCurrentSsidAllowed or performDisablingWifi can run.
			wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			
			IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);

			// Maps the radio's enable state to a network state as a first guess; an enabled radio
			// counts as CONNECTED even if no network is joined yet.
			int wifiStatus = wifiManager.getWifiState();
			switch (wifiStatus)
			{
				case WifiManager.WIFI_STATE_DISABLED:
					wifiState = NetworkInfo.State.DISCONNECTED;
					break;
					
				case WifiManager.WIFI_STATE_DISABLING:
					wifiState = NetworkInfo.State.DISCONNECTING;
					break;
					
				case WifiManager.WIFI_STATE_ENABLED:
					wifiState = NetworkInfo.State.CONNECTED;
					break;
					
				case WifiManager.WIFI_STATE_ENABLING:
					wifiState = NetworkInfo.State.CONNECTING;
					break;
					
				case WifiManager.WIFI_STATE_UNKNOWN:
					wifiState = NetworkInfo.State.UNKNOWN;
					break;
			}
			
			// NETWORK_STATE_CHANGED_ACTION is sticky, so a non-null result is also delivered to
			// onReceive, which runs the SSID check there.
			Intent stickyIntent = this.context.registerReceiver(this, intentFilter);
			
			// Without a sticky intent, check an already enabled wifi right away
			if (stickyIntent == null)
			{
				if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) performDisablingWifi();
			}

			registered = true;
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public NetworkInfo.State getWifiState()
	{
		switch (wifiState)
		{
			case CONNECTED:
			{
				AppLog.logDebug("get wifi status : connected");
				break;
			}
			case DISCONNECTED:
			{
				AppLog.logDebug("get wifi status : disconnected");
				break;
			}
			case UNKNOWN:
			{
				AppLog.logDebug("get wifi status : unknown");
				break;
			}
			case SUSPENDED:
			{
				AppLog.logDebug("get wifi status : suspended");
				break;
			}
		}

		return wifiState;
	}
	
	/**
	 * Exact string match against getSSID, which returns the name in double quotes when it decodes
	 * as UTF-8, so entries need the same form, such as "\"Office\"". A null SSID counts as
	 * allowed.
	 */
	public final boolean isCurrentSsidAllowed()
	{
		String currentWifiSsid = wifiManager.getConnectionInfo().getSSID();
		
		if (currentWifiSsid == null)
			return true;
		return allowedSsids.contains(currentWifiSsid);
	}
	
	/**
	 * Example: registered, CONNECTED on "\"Guest\"", list holding only "\"Office\"" gives true.
	 * Before registration it is always false, and an UNKNOWN state is always true.
	 */
	public boolean shouldDisableWifi()
	{
		if (!registered)
			return false;

		if (wifiState == NetworkInfo.State.UNKNOWN)
			return true;
		
		if (wifiState == NetworkInfo.State.CONNECTED)
		{
			if (!isCurrentSsidAllowed())
			{
				return true;
			}
		}

		return false;
	}
	
	public boolean isRegistered()
	{
		return registered;
	}
	
	public final void performDisablingWifi()
	{
		if (!isCurrentSsidAllowed()) // not allowed ssid
		{
			try
            {

				// On listed models no attempt is made and the result counts as failure, so the
				// handler gets 1001.
				if (ModelCompat.isWifiDisableBlockedModel()) {
					disableSucceeded = false;
				}else{
					disableSucceeded = wifiManager.setWifiEnabled(false);
				}
            }
            catch (SecurityException e)
            {
				disableSucceeded = false;

				AppLog.logError("SECURITY_EXCEPTION: " + e.getMessage());
				AppLog.logWithPackage(context.getPackageName(), "MonitorWifi:performDisablingWifi SecurityException:" + e.getMessage());
            }
            catch (Exception e)
            {
				disableSucceeded = false;

				AppLog.logError("EXCEPTION:" + e.getMessage());
				AppLog.logWithPackage(context.getPackageName(), "MonitorWifi:performDisablingWifi EXCEPTION:" + e.getMessage());
            }
            finally
            {
            	// On success the cached state moves to DISCONNECTED at once, without waiting for
            	// the broadcast.
            	if (disableSucceeded)
				{
					wifiState = NetworkInfo.State.DISCONNECTED;
					AppLog.sendMessage(handler, 1002, null);
				}
				else
				{
					AppLog.sendMessage(handler, 1001, null);
				}
			}
		}
		else
		{
			// disableSucceeded is not reset here, so this repeats for each allowed connection
			// after one failed attempt.
			if (!disableSucceeded)
				AppLog.sendMessage(handler, 1003, null);
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION))
		{
			NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			// Other network types in the extra are ignored.
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
			{
				NetworkInfo.State state = networkInfo.getState();
				NetworkInfo.DetailedState detailedState = networkInfo.getDetailedState();
				AppLog.logDebug("Wifi State:" + state + " Detailed State:" + detailedState);

				// Stored before the switch, so a successful disable below can then replace
				// CONNECTED with DISCONNECTED.
				wifiState = state;
				
				switch (state)
				{
					case CONNECTING:
					{
						AppLog.logDebug("receive wifi status : CONNECTING");
						break;
					}
					case CONNECTED:
					{
						AppLog.logDebug("receive wifi status : CONNECTED");
						performDisablingWifi();
						break;
					}
					case DISCONNECTING:
					{
						AppLog.logDebug("receive wifi status : DISCONNECTING");
						break;
					}
					case DISCONNECTED:
					{
						// Reports a disconnect that follows a failed disable, whether the user or
						// the system turned wifi off.
						if (!disableSucceeded)
						{
							AppLog.sendMessage(handler, 1003, null);
						}
						AppLog.logDebug("receive wifi status : DISCONNECTED");
						break;
					}
					case SUSPENDED:
					{
						AppLog.logDebug("receive wifi status : SUSPENDED");
						break;
					}
					case UNKNOWN:
					{
						AppLog.logDebug("receive wifi status : UNKNOWN");
						break;
					}
					default:
					{
						AppLog.logDebug("receive wifi status : default");
						break;
					}
				}
			}
		}
	}
}
