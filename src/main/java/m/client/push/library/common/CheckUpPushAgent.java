/*
 * Copies an APK bundled in the app's assets into the app's private files and hands it to the
 * system package installer, and checks whether a given non-system package is already installed.
 * installPushAgentIfNecessary joins the two: the check runs first, and the copy and install run
 * only when it returns false. The only state is the Context given to the constructor, which every
 * method uses.
 */
package m.client.push.library.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CheckUpPushAgent {

	public Context context;

	public CheckUpPushAgent(Context context) {
		this.context = context;
	}

	/**
	 * The asset and the private copy share the name apkName, so a later call overwrites the
	 * earlier copy; the installer is started only after the copy loop finishes without an
	 * exception.
	 */
	public void installPushAgent(String apkName) {
		InputStream in = null;
		BufferedInputStream bin = null;
		DataInputStream din = null;
		BufferedOutputStream bout = null;
		FileOutputStream fout = null;
		byte[] buf = null;
		try {
			in = context.getAssets().open(apkName);
			bin = new BufferedInputStream(in);
			din = new DataInputStream(bin);
			fout = context.openFileOutput(apkName, Context.MODE_PRIVATE);
			bout = new BufferedOutputStream(fout);
			buf = new byte[din.available()];
			int c = 0;
			while ((c = din.read(buf)) != -1) {
				bout.write(buf, 0, c);
			}
			bout.close();
			din.close();
			bin.close();
			in.close();
		} catch (IOException e) {
			// A missing asset or any other failure while copying only logs and returns, so no
			// installer screen opens.
			PushLog.d("", "Not Exist.");
			return;
		} catch (IllegalArgumentException e) {
			PushLog.d("", "Not Exist.");
			return;
		} catch (Exception e) {
			PushLog.d("", "Not Exist.");
			return;
		}

		File f = null;
		Uri uri = null;
		Intent intent = null;

		// The private copy reaches the installer through the app's file provider, with read
		// access granted to it; a file: URI throws on Android 7 and later.
		f = context.getFileStreamPath(apkName);
		uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", f);
		intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public void installPushAgentIfNecessary(String pushAgentName, String apkName) {
		if (!this.isInstalledPushAgent(pushAgentName))
			this.installPushAgent(apkName);
	}

	/**
	 * Returns true at the first non-system app whose package name equals pushAgentName; an empty
	 * list, or a match found only among system apps, gives false.
	 */
	public boolean isInstalledPushAgent(String pushAgentName) {
		boolean ret = false;
		List<ApplicationInfo> apps = null;
		PackageManager packageMgr = context.getPackageManager();
		apps = packageMgr.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

		for (ApplicationInfo appInfo : apps) {
			if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				if (appInfo.packageName.equals(pushAgentName)) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}
}
