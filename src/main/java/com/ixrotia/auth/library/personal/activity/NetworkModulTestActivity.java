/*
 * Portrait test screen with one start button: a tap on it goes through onClick to runTest and then
 * to prepareTest. It also takes ApiRequester responses. For two fixed URLs it shows a long toast
 * with the success flag and logs the raw JSON text. Responses for any other URL are ignored.
 */
package com.ixrotia.auth.library.personal.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ixrotia.auth.library.R;
import com.ixrotia.auth.library.utils.LogUtil;

import api.ApiRequester;

import org.json.JSONObject;

public class NetworkModulTestActivity extends HAuthBaseActivity implements View.OnClickListener, ApiRequester.ResponseListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_network_modul_test);
		// Locks the screen to portrait after the layout is set.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setStartButtonListener();
	}

	
	@Override
	public void onClick(View view) {
		
		// Only the start button's id is handled; clicks from other views fall through with no
		// effect.
		if (view.getId() == R.id.btn_network_modul_test_start) {
			/*----- 네트워크 테스트 시작-----*/
			runTest();
		}	
	}
	
	
	public final void setStartButtonListener() {
		/*----- 테스트 시작 버튼 -----*/
		Button mStartButton = (Button) findViewById(R.id.btn_network_modul_test_start);
		mStartButton.setOnClickListener(this);
	}
	
	
	
	/**
	 * Declared final, so subclasses cannot replace the entry point that the start button calls.
	 */
	public final void runTest() {
		
		prepareTest();
	}
	
	
	
	private void prepareTest() {}


	
	@Override
	public void onResponseAPI(String url, boolean isSuccess, String resultJsonStr, JSONObject resultJsonObj) {
		
		// URLs are matched as exact strings, and each branch returns early, so at most one branch
		// runs per response.
		if("seoul_cert/test".equals(url)) {
			
			Toast.makeText(this, "URL_SEOUL_CERT_TEST 성공 여부 : " + isSuccess, Toast.LENGTH_LONG).show();
			LogUtil.d("URL_SEOUL_CERT_TEST resultJson => " + resultJsonStr);
			return;
		}	
	
		if("mileage/selectSCoinInfo".equals(url)) {
			
			Toast.makeText(this, "URL_MILEAGE_SELECTSCOININFO 성공 여부 : " + isSuccess, Toast.LENGTH_LONG).show();
			LogUtil.d("URL_MILEAGE_SELECTSCOININFO resultJson => " + resultJsonStr);
			return;
		}		
		
	}
	
}
