/*
 * Protects the screen while the receiver is registered and replaces screenshot files with a
 * placeholder. register stores the context, handler and window, subscribes to media-scanner "file"
 * broadcasts and, where the model check allows, sets FLAG_SECURE. close reverses both steps and
 * drops the stored references. blockScreenShot overwrites the file at a given path with the
 * bundled placeholder PNG on a worker thread, then rescans external storage and posts message 1061
 * to the handler. onReceive only logs, and a static helper starts or stops ServiceScreenCapture.
 */
package app.devicemonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.talsara.safer.ServiceScreenCapture;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Receiver for media-scanner broadcasts on "file" URIs. While registered it applies FLAG_SECURE on
 * models ModelCompat.supportsSecureFlag accepts, and blockScreenShot swaps a capture file for a
 * placeholder image.
 */
public class ScreenCaptureMonitor extends BroadcastReceiver
{
	/**
	 * Set by register and cleared by close; blockScreenShot and onReceive call getPackageName on
	 * it, so they need a prior successful register.
	 */
	public Context context = null;
	public Handler handler = null;

	/**
	 * Written by blockScreenShot and read later by its worker thread as a field, so the thread
	 * uses whatever value the field holds when it runs.
	 */
	public String imagePath = null;
	public Window window = null;
	/**
	 * Blocks a second registration with a different context until close resets it.
	 */
	public boolean registered = false;
	
	/**
	 * Two independent steps, so a failure while clearing the flag still lets the receiver be
	 * unregistered.
	 */
	public void close()
	{
		try
		{
			if (ModelCompat.supportsSecureFlag())
			{
				// This mirrors register, which sets the flag only under the same model check; on
				// other models window is left non-null.
				window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
				window = null;
			}
			registered = false;
		}
		catch (Exception e)
		{
			AppLog.logError("Exception:" + e.getMessage());
			registered = false;
		}
		
		try
		{
			if (context != null)
				context.unregisterReceiver(this);
			context = null;
			handler = null;
		}
		catch (IllegalArgumentException e)
		{
			AppLog.logError("IllegalArgumentException:" + e.getMessage());
			// context is non-null here, because the exception can only come from
			// unregisterReceiver, which runs only when context is set.
			AppLog.logWithPackage(context.getPackageName(), "MonitorScreenCaptureKey:close IllegalArgumentException:" + e.getMessage());
		}
	}

	public final void blockScreenShot(String path)
	{
		AppLog.logWithPackage(context.getPackageName(), "blockScreenShot START");
		if (path != null && path.length() > 7) {

			// strip the "file://" prefix
			imagePath = path.substring(7);

			AppLog.logWithPackage(context.getPackageName(), "image path : " + imagePath);
			AppLog.logDebug("image path : " + imagePath);

			// Runs file deletion, asset decoding and PNG encoding off the caller's thread; the
			// caller gets no result back.
			new Thread() {
				public void run() {
					boolean deleteImg = false;

					File imageFile = new File(imagePath);
					// A missing file is only logged, and no handler message is sent.
					if (imageFile.exists()) {
						// The placeholder is written whether or not the delete succeeded, but only
						// a successful delete is reported as protection below.
						deleteImg = imageFile.delete();

						// Replace the captured image with the bundled placeholder
						AssetManager assetManager = context.getResources().getAssets();
						InputStream placeholderStream = null;
						Bitmap bitmap = null;

						FileOutputStream fos = null;
						try {
							AppLog.logWithPackage(context.getPackageName(), "Image compress");
							// A false return, meaning the file still exists, is ignored;
							// FileOutputStream truncates it anyway.
							imageFile.createNewFile();
							placeholderStream = assetManager.open("secure_portrait.png");
							bitmap = BitmapFactory.decodeStream(placeholderStream);
							fos = new FileOutputStream(imageFile);
							// PNG is lossless, so the quality value 100 has no effect.
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
						} catch (FileNotFoundException e) {
							AppLog.logError("blockScreenShot:FileNotFoundException: " + e.getMessage());
							AppLog.logWithPackage(context.getPackageName(), "MonitorScreenCaptureKey:blockScreenShot FileNotFoundException: " + e.getMessage());
						} catch (IOException e) {
							AppLog.logError("blockScreenShot:IOException: " + e.getMessage());
							AppLog.logWithPackage(context.getPackageName(), "MonitorScreenCaptureKeyi:blockScreenShot IOException: " + e.getMessage());
						} finally {
							// Each stream is closed in its own try, so a failure closing one still
							// lets the other close.
							try {
								if (fos != null) {
									fos.close();
								}
							} catch (IOException e) {
								AppLog.logError("blockScreenShot:IOException: " + e.getMessage());
								AppLog.logWithPackage(context.getPackageName(), "MonitorScreenCaptureKeyi:blockScreenShot IOException: " + e.getMessage());
							}
							try {
								if (placeholderStream != null) {
									placeholderStream.close();
								}
							} catch (IOException e) {
								AppLog.logError("blockScreenShot:IOException: " + e.getMessage());
								AppLog.logWithPackage(context.getPackageName(), "MonitorScreenCaptureKeyi:blockScreenShot IOException: " + e.getMessage());
							}
						}
					} else {
						AppLog.logWarning("e", "image not exist");
						AppLog.logWithPackage(context.getPackageName(), "MonitorScreenCaptureKey:blockScreenShot \"Image not exist!!!\"");
						return;
					}

					if (deleteImg) {
						try {
							AppLog.logDebug("screenshot protected");
							// context may have been nulled by close while the thread was running.
							if (context != null) {
								AppLog.logWithPackage(context.getPackageName(), "screenshot protected");
								// Asks the media scanner to rescan the external storage root so
								// the replaced file is indexed.
								context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
								AppLog.sendMessage(handler, 1061, null);
							}
						} catch (SecurityException e) {
							AppLog.logError("blockScreenShot() SecurityException" + e.getMessage());
							AppLog.logWithPackage(context.getPackageName(), "MonitorScreenCaptureKey:blockScreenShot \"SecurityException!!!\"");
						}
					} else {
						AppLog.logWarning("e", "screenshot not protected");
						AppLog.logWithPackage(context.getPackageName(), "MonitorScreenCaptureKey:blockScreenShot \"Delete image fail!!!\"");
					}

				}
			}.start();
		}
	}

	/**
	 * Returns false on any null argument, true at once if this same context is already stored, and
	 * false while registered with another context.
	 */
	public boolean register(Context context, Handler handler, Window window)
	{
		if (context == null || handler == null || window == null)
			return false;

		try
		{
			if (this.context == context)
				return true;
			
			if (!registered)
			{
				// Fields are stored before registerReceiver because onReceive reads this.context.
				this.context = context;
				this.handler = handler;
				this.window = window;

				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intentFilter.addDataScheme("file");
				intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);

				// A null return only means no sticky broadcast matched; registration still
				// succeeded.
				Intent stickyIntent = this.context.registerReceiver(this, intentFilter);
				
				if (stickyIntent == null)
					AppLog.logWithPackage(this.context.getPackageName(), "CaptureKey Not Sticky intent");

				if (ModelCompat.supportsSecureFlag())
				{
					this.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
				}

				registered = true;
				return true;
			}
			else
			{
				return false;
			}
		}
		catch (Exception e)
		{
			// Any failure reports false, but fields stored above stay set.
			AppLog.logError("Exception:" + e.getMessage());
			registered = false;
			return false;
		}
	}

	public boolean isRegistered()
	{
		return registered;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		AppLog.logDebug("receive screenshot broadcast");
		AppLog.logWithPackage(this.context.getPackageName(), "receive screenshot broadcast");
		AppLog.logWithPackage(this.context.getPackageName(), "Get Intent = " + intent.getAction());

		if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())) {
		}
	}

	/**
	 * turn_off true stops the service; false starts it, as a foreground service from API 26
	 * onward. Any exception gives false, and true does not show whether the service was running.
	 */
	public static boolean toggleScreenCaptureService(Context context, boolean turn_off) {
			boolean succeeded = true;

			try {
				if (turn_off) {
					context.stopService(new Intent(context, ServiceScreenCapture.class));
				} else {
					Intent intent = new Intent(context, ServiceScreenCapture.class);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						context.startForegroundService(intent);
					} else {
						context.startService(intent);
					}
				}
			} catch (Exception e) {
				succeeded = false;
			}

			return succeeded;
	}
}
