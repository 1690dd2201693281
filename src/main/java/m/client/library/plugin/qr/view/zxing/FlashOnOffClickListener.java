package m.client.library.plugin.qr.view.zxing;

import android.view.View;

/**
 * Turns the scanner's torch on when it is off and off when it is on.
 */
public class FlashOnOffClickListener implements View.OnClickListener {
    public final CodeScanner codeScanner;

    public FlashOnOffClickListener(CodeScanner codeScanner) {
        this.codeScanner = codeScanner;
    }

    @Override
    public void onClick(View v) {
        // Toggles the scanner's recorded flag, which changes even when the camera offers no torch.
        codeScanner.setFlashEnabled(!codeScanner.isFlashEnabled());
    }
}
