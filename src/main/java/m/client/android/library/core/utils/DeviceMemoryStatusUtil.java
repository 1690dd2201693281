package m.client.android.library.core.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space of the internal and external storage, in bytes.
 */
public class DeviceMemoryStatusUtil {

	public static boolean externalMemoryAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static long getAvailableInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// Blocks times block size is computed in long, e.g. 1,000,000 free blocks of 4096 bytes is
		// 4,096,000,000, past the int range.
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	/** -1 when no external storage is mounted. */
	public static long getAvailableExternalMemorySize() {
		if (!externalMemoryAvailable()) {
			return -1;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}
}
