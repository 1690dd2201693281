/*
 * Tracks which transport the active network uses and whether it is connected.
 * updateConnectionStates refreshes the per-type flags, which the constructor fills once.
 * isConnected looks at every network, while isActiveNetworkConnected looks only at the default
 * one. Each check fetches ConnectivityManager from the passed context, not the cached field.
 */
package m.client.push.library.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

public class PushConnectivityManager {
	/**
	 * Only updateConnectionStates sets the mobile, Wi-Fi, WiMAX and Bluetooth flags;
	 * ethernetConnected changes only in the constructor.
	 */
	public boolean				wifiConnected;
	public boolean				mobileConnected;
	public boolean				wibroConnected;
	public boolean				ethernetConnected;
	public boolean				bluetoothConnected;

	public ConnectivityManager	connectivityManager;
	public NetworkInfo			activeNetworkInfo;

	// constructor
	public PushConnectivityManager(Context context) {
		wifiConnected				= false;
		mobileConnected				= false;
		wibroConnected				= false;
		ethernetConnected			= false;
		bluetoothConnected			= false;

		connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Fills the flags immediately, so they reflect the network as of construction.
		updateConnectionStates(context);
	}

	/**
	 * Returns true at the first network in getAllNetworks whose state is CONNECTED, even if it is
	 * not the default network. No networks gives false.
	 */
	public boolean isConnected(Context context) {
		boolean	result = false;

		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		Network[] networks = connectivityManager.getAllNetworks();

		for(Network network : networks) {
			if(network != null) {
				NetworkInfo networkInfo;

				networkInfo = connectivityManager.getNetworkInfo(network);

				if(networkInfo != null) {
					if(networkInfo.getState() != null) {
						if(networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
							result = true;

							break;
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Resets four flags, then sets the one matching the active network's type, so at most one ends
	 * true. Example: an active connected Wi-Fi network gives wifiConnected true and the rest
	 * false.
	 */
	public final void updateConnectionStates(Context context) {
		int[] connectivityTypes = {
				ConnectivityManager.TYPE_MOBILE
				, ConnectivityManager.TYPE_WIFI
				, ConnectivityManager.TYPE_WIMAX
				, ConnectivityManager.TYPE_BLUETOOTH
		};
		
		try {
			// get connectivity manager
			ConnectivityManager manager	= (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

			mobileConnected		= false;
			wifiConnected		= false;
			wibroConnected		= false;
			bluetoothConnected	= false;

			for(int connectivityType  :  connectivityTypes) {
				// Fetched again on every pass, so each type is compared against a fresh reading.
				NetworkInfo netInfo = manager.getActiveNetworkInfo();
				
				if((netInfo != null) && (netInfo.getType() == connectivityType)) {
					if(netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
						mobileConnected = netInfo.isConnected();
						
					} else if(netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
						wifiConnected = netInfo.isConnected();
						
					} else if(netInfo.getType() == ConnectivityManager.TYPE_WIMAX) {
						wibroConnected = netInfo.isConnected();

					} else if(netInfo.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
						bluetoothConnected = netInfo.isConnected();
					}
				}
			}
		} catch (Exception e) {}
	}

	public boolean isMobileConnected() {
		return mobileConnected;
	}

	public boolean isWibroConnected() {
		return wibroConnected;
	}

	public boolean isWifiConnected() {
		return wifiConnected;
	}

	public final boolean isActiveNetworkConnected(Context context) {
		boolean	result = false;

		ConnectivityManager	connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// A null result, meaning no default network, yields false.
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

		if((activeNetworkInfo != null)
				&& activeNetworkInfo.isConnected()) {
			result = true;
		}

		return result;
	}
}
