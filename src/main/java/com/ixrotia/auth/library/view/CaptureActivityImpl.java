/*
 * Sets up a portrait QR scanning screen on top of the ZXing embedded capture activity and lets the
 * host app supply its own layout by resource name. initializeContent picks the layout, wires the
 * cancel button and returns the scanner view to the base activity. Cancel clicks end in
 * onBackPressed.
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

public class CaptureActivityImpl extends CaptureActivity implements View.OnClickListener{
    public DecoratedBarcodeView barcodeView;

    @Override
    public DecoratedBarcodeView initializeContent() {
        // Prefer a host-app layout override if one exists, else use the library default
        int layoutId = getResourceId(this, "layout", "activity_pc_qr_certificate_layout");
        // getResourceId returns 0 when the app package has no layout by that name, so only a
        // positive id selects the override.
        setContentView(layoutId > 0 ? layoutId : R.layout.activity_pc_qr_certificate);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Button btnBack = (Button) findViewById(R.id.btn_pin_input_cancel);
        // The button may be absent from an override layout, so it is wired only if found.
        if(btnBack!=null){
            btnBack.setOnClickListener(this);
        }
        // The scanner view is required: a layout without this id makes the next line throw.
        barcodeView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        barcodeView.setStatusText("");
        return barcodeView;
    }

    public void onClickQRLoginCancel(View view) {
        this.onBackPressed();
    }

    public static int getResourceId(Context context, String resourceType, String name) {
        Resources resources = context.getResources();
        return resources.getIdentifier(name, resourceType, context.getPackageName());
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is registered with this listener, but the id check keeps other
        // views from closing the screen.
        if (v.getId() == R.id.btn_pin_input_cancel) {
            goBack();
        }
    }

    public void goBack() {
        this.onBackPressed();
    }
}
