/*
 * Provides the corporate variant of the portrait QR scanning screen, built on the ZXing embedded
 * capture activity with its own layout names. When the base activity asks for content,
 * initializeContent loads a host override layout or the library default, hooks up cancel and
 * returns the scanner view. Every cancel path calls onBackPressed.
 */
package com.ixrotia.auth.library.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;

import com.ixrotia.auth.library.R;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class CaptureCorpActivityImpl extends CaptureActivity implements View.OnClickListener {
    public DecoratedBarcodeView barcodeView;

    @Override
    public DecoratedBarcodeView initializeContent() {
        // Prefer a host-app layout override if one exists, else use the library default
        int layoutId = getResourceId(this, "layout", "activity_pc_qr_corp_certificate_layout");
        // An identifier of 0 means no override was found in the app package, so the bundled
        // corporate layout is used instead.
        setContentView(layoutId > 0 ? layoutId : R.layout.activity_pc_qr_corp_certificate);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Button btnBack = (Button) findViewById(R.id.btn_pin_input_cancel);
        // A custom layout need not include this button, so the listener is attached only when it
        // is found.
        if (btnBack != null) {
            btnBack.setOnClickListener(this);
        }
        // No null check is done here, so any layout used must contain this scanner id.
        barcodeView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        barcodeView.setStatusText("");
        return barcodeView;
    }

    public void onClickQRLoginCancel(View view) {
        this.onBackPressed();
    }

    public static int getResourceId(Context context, String resourceType, String name) {
        Resources resources = context.getResources();
        // The lookup runs by name at run time against the app's own package rather than through a
        // compiled R constant.
        return resources.getIdentifier(name, resourceType, context.getPackageName());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pin_input_cancel) {
            goBack();
        }
    }

    public void goBack() {
        this.onBackPressed();
    }
}
