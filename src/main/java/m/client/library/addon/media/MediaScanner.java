package m.client.library.addon.media;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Adds a file copied into the media area to the MediaStore, so galleries show it.
 */
public class MediaScanner {
	public final Context context;

	public MediaScanner(Context context) {
		// The application context is kept so a scanner outliving its screen does not hold that
		// screen.
		this.context = context.getApplicationContext();
	}

	public static MediaScanner newInstance(Context context) {
		return new MediaScanner(context);
	}

	public void mediaScanning(String path) {
		// A null MIME type lets the scanner infer the type from the extension; with no callback
		// there is no notice when the scan ends.
		MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
	}
}
