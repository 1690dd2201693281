/*
 * Keeps at most one static wake lock. Acquire builds and acquires a lock only when none is stored.
 * Release frees the lock if held and clears the reference, so a later acquire builds a new one.
 */
package m.client.push.library.common;

import android.content.Context;
import android.os.PowerManager;

public class PushWakeLock {
	public static PowerManager.WakeLock wakeLock = null;
	/** * CPU WakeLock을 잡는다. * @param context The application context **/
	static public void acquireCpuWakeLock(Context context) {
		if (wakeLock != null) return;
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// The flags request a dim screen, wake the screen on acquire, and keep it on briefly after
		// release.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MPUSH:I'm your father");
		wakeLock.acquire();
	}
	/** * CPU WakeLock을 해제한다. **/
	static public synchronized void releaseCpuLock() {
		if(wakeLock != null){
			try {
				if(wakeLock.isHeld())
					wakeLock.release();
				wakeLock = null;
			} catch (Exception e) {
			}
		} else {
			PushLog.e("info", "wakelock reference is null");
		}
		
	}
}
