/*
 * Starts a barcode scan with the zxing IntentIntegrator as soon as the activity is created. The
 * scan uses CaptureActivityImpl and no orientation lock, and this activity sets no layout of its
 * own. The scan result comes back through onActivityResult: empty contents are reported to the
 * listener from HAuthInterface as a cancel, and otherwise the scanned text is passed on. Back also
 * reports a cancel when a listener exists.
 */
package com.ixrotia.auth.library.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.ixrotia.auth.library.HAuthInterface;
import com.ixrotia.auth.library.utils.LogUtil;
import com.ixrotia.auth.library.view.CaptureActivityImpl;

import com.ixrotia.auth.library.personal.listener.PcQRCertificateListener;

public class PcQRCertificateActivity extends HAuthBaseActivity {

	public PcQRCertificateListener qrListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		HAuthInterface hAuthInterface = HAuthInterface.getInstance(this);
		qrListener = hAuthInterface.getPcQRCertificateListener();
		startScan();

	}
	
	
	public void startScan() {
		IntentIntegrator integrator = new IntentIntegrator(this);
		integrator.setOrientationLocked(false);
		integrator.setCaptureActivity(CaptureActivityImpl.class);
		integrator.initiateScan();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Parsed from resultCode and data only; requestCode is not checked.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(resultCode, data);

		// Null contents, as when the scan is backed out of, count as a cancel.
		if (scanResult.getContents() == null) {
	        LogUtil.d("Cancelled scan");
			if (null != qrListener) {
				qrListener.cancelActionWithQR(PcQRCertificateActivity.this);
			}

		} else {
	        LogUtil.d("Scanned");
			// Scan 성공했을때
			if (null != qrListener) {
				qrListener.doneScanActionWithQR(PcQRCertificateActivity.this, scanResult.getContents());
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (null != qrListener) {
			// With a listener, back is only reported and the activity stays open; without one, the
			// default back handling runs.
			qrListener.cancelActionWithQR(this);
		} else {
			super.onBackPressed();
		}

	}

}
