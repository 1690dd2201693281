package com.google.zxing.client.android;

/**
 * The scanner page of wn2PluginQrScan for libType "zbar": the same scanner as BarcodeActivity, on
 * the layout "capture".
 */
public class CaptureActivity extends BarcodeActivity {
	/**
	 * Only the layout name differs; it must hold the same ids as activity_barcode.
	 */
	@Override
	protected String layoutName() {
		return "capture";
	}
}
