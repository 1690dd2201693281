package m.client.library.plugin.qr.view.zxing;

import com.google.zxing.Result;

/**
 * Told of each code the scanner decodes. It is called on the scanner's decoder thread, not on the
 * UI thread.
 */
public interface DecodeCallback {
    /**
     * Called once per scan. Another result needs startPreview to run again.
     */
    void onDecoded(Result result);
}
