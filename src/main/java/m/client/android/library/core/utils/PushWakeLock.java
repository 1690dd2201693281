/*
 * Holds one shared wake lock that turns the screen on and keeps it bright until releaseCpuLock is
 * called.
 */
package m.client.android.library.core.utils;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

public class PushWakeLock {
	public static PowerManager.WakeLock wakeLock;

	public static void acquireCpuWakeLock(Context context) {
		PLog.e("PushWakeLock", "Acquiring cpu wake lock");
		// When a lock is already stored the call does nothing, so repeated calls don't stack
		// acquisitions.
		if (wakeLock != null) {
			return;
		}

		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired; ON_AFTER_RELEASE
		// keeps it on briefly after release.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "I'm your father");
		wakeLock.acquire();
	}

	public static synchronized void releaseCpuLock() {
        if(wakeLock != null) {
            try
            {
                  if(wakeLock.isHeld())
                  {
                	  wakeLock.release();
                  }
                  // Cleared so the next acquireCpuWakeLock creates a new lock.
                  wakeLock = null;
            }
              catch(Exception e)
             {

             }
             }
             else {
            	 Log.e("info", "wakelock reference is null");}
    }
	
}
