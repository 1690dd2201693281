/*
 * Opens a QR or barcode scanner as soon as it is created and reports the outcome to the listener
 * from HAuthCorpInterface. IntentIntegrator starts CaptureCorpActivityImpl, and onActivityResult
 * turns the returned Intent into scanned text. Null contents count as a cancel; any other contents
 * are passed on as done.
 */
package com.ixrotia.auth.library.corporate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.ixrotia.auth.library.HAuthCorpInterface;
import com.ixrotia.auth.library.personal.activity.HAuthBaseActivity;
import com.ixrotia.auth.library.utils.LogUtil;
import com.ixrotia.auth.library.view.CaptureCorpActivityImpl;

import com.ixrotia.auth.library.corporate.listener.PcQRCorpCertificateListener;

public class PcQRCorpCertificateActivity extends HAuthBaseActivity {

	public PcQRCorpCertificateListener listener;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Must come before super.onCreate, since window features can only be requested before
    	// content is added.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        listener = HAuthCorpInterface.getInstance(this).getPcQRCertificateListener();
        
        startScan();
    }
       
    public void startScan() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        // Orientation is left unlocked, so the scanner follows device rotation.
        integrator.setOrientationLocked(false);
        integrator.setCaptureActivity(CaptureCorpActivityImpl.class);
        // QR 코드 바코드 스캔 시작
        integrator.initiateScan();
    }
      
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	
        // QR 코드 / 바코드 스캔 결과
        IntentResult result = IntentIntegrator.parseActivityResult(resultCode, intent);
        
        // A scan that returns no contents, such as a cancelled one, is reported as a cancel.
        if(result.getContents() == null) {
            LogUtil.d("Cancelled scan");
            if(listener != null) 
            	listener.cancelAction(this);
        } else {
            LogUtil.d("Scanned");
            if(listener != null) 
            	listener.doneInputAction(this, result.getContents());
        }
    }
    
    @Override
	public void onBackPressed() {
		// Without a listener, back finishes the activity as usual.
		if(listener != null) 
			listener.cancelAction(this);
		else
			super.onBackPressed();
	}

}
