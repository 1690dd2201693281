/*
 * Tracks whether the device draws power over USB, using battery-changed broadcasts, and reports
 * each update to a handler. register stores the context and handler and subscribes to
 * ACTION_BATTERY_CHANGED. onReceive turns the plugged extra into the connected flag, stores 1011
 * (connected) or 1012 (disconnected) in usbStatus and posts that code as a message. getUsbStatus
 * and isConnected read the cached code, and close unregisters and clears the references.
 */
package app.devicemonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;

public class UsbMonitor extends BroadcastReceiver
{
	public Context context = null;
	public Handler handler = null;
	
	public boolean connected = false;
	/**
	 * Starts at 1012, the disconnected code, until the first broadcast arrives.
	 */
	public int usbStatus = 1012;
	
	public boolean registered = false;
	
	/**
	 * An IllegalArgumentException from unregistering skips the resets, so registered stays true.
	 */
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
			AppLog.logWithPackage(context.getPackageName(), "MonitorUsb:close IllegalArgumentException:" + e.getMessage());
		}
	}
	
	public boolean register(Context context, Handler handler)
	{
		if (context == null || handler == null)
			return false;
		
		// Registering again with the same context is a no-op that reports success.
		if (this.context == context)
			return true;
		
		if (!registered)
		{
			this.context = context;
			this.handler = handler;
			
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
			intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
			
			// ACTION_BATTERY_CHANGED is sticky, so a non-null result is also delivered to
			// onReceive, and usbStatus is set right after registering.
			Intent stickyIntent = this.context.registerReceiver(this, intentFilter);
			
			if (stickyIntent == null)
				AppLog.logWithPackage(this.context.getPackageName(), "Not Sticky Intent");
			
			registered = true;
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public int getUsbStatus()
	{
		switch (usbStatus)
		{
			case 1011:
			{
				AppLog.logDebug("get usb status : connected");
				break;
			}
			case 1012:
			{
				AppLog.logDebug("get usb status : disconnected");
				break;
			}
			default:
			{
				AppLog.logDebug("get usb status : unknown");
				break;
			}
		}
		
		return usbStatus;
	}
	
	public boolean isConnected()
	{
		// False when unregistered, even if the cached code still says connected.
		return (registered) && (usbStatus == 1011);
	}
	
	public boolean isRegistered()
	{
		return registered;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		AppLog.logDebug("receive usb broadcast");
		
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_BATTERY_CHANGED))
		{
			// A missing extra defaults to 0 and counts as unplugged.
			int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
			
			// Only a USB power source counts as connected; other sources keep the last state
			if ((BatteryManager.BATTERY_PLUGGED_AC == plugged) || (0 == plugged))
			{
				connected = false;
			}
			else if (BatteryManager.BATTERY_PLUGGED_USB == plugged)
			{
				connected = true;
			}
			
			int msgId;
			if (connected)
			{
				AppLog.logDebug("receive usb status : connected");
				usbStatus = 1011;
				msgId = 1011;
			}
			else
			{
				AppLog.logDebug("receive usb status : disconnected");
				usbStatus = 1012;
				msgId = 1012;
			}
			
			// Posted on every battery broadcast, including level-only changes, so the handler may
			// get the same code many times. Example: USB then wireless posts 1011 twice.
			AppLog.sendMessage(handler, msgId, null);
		}
	}
}
