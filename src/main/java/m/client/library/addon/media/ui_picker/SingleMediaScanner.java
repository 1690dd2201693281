package m.client.library.addon.media.ui_picker;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Scans one file into the MediaStore as soon as it is made, and tells the listener when done.
 */
public class SingleMediaScanner implements MediaScannerConnection.OnScanCompletedListener {

    public interface ScanListener {
        void onScanFinish();
    }

    private final ScanListener listener;

    public SingleMediaScanner(Context context, String path, ScanListener listener) {
        this.listener = listener;
        // The scan starts in the constructor. A null MIME type leaves the scanner to work out the
        // type from the file.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, this);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // The path and the resulting uri are not passed on; the listener only learns that the scan
        // ended.
        if (listener != null) {
            listener.onScanFinish();
        }
    }
}
