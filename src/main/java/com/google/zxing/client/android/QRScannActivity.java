/*
 * Hosts a camera code scanner configured by a JSON string passed as the "jsonData" intent extra,
 * and hands the outcome back to the caller through setResult. onCreate runs setResource, which
 * parses the JSON, inflates the layout, wires the cancel, flash and menu buttons, applies the
 * frame ratio and format filter, and registers the decode callback; setOrientation then reads the
 * same JSON. A decode that passes the filter returns RESULT_OK with the text, format name and the
 * echoed "cb_func"; cancel paths return RESULT_CANCELED with "cb_func". The preview is started in
 * onResume and the scanner's resources released in onPause.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.DataHandler;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.model.NetReqOptions;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.utils.Utils;
import m.client.android.library.core.view.AbstractActivity;
import m.client.library.plugin.qr.view.zxing.CodeScanner;
import m.client.library.plugin.qr.view.zxing.CodeScannerView;
import m.client.library.plugin.qr.view.zxing.DecodeCallback;
import m.client.library.plugin.qr.view.zxing.FlashOnOffClickListener;

import org.json.JSONException;
import org.json.JSONObject;

public class QRScannActivity extends AbstractActivity implements Animation.AnimationListener{
	CodeScannerView mScannerView;
	JSONObject jsonData;
	BarcodeFormat[] mBarCodeformat;
	String isFlashOn="N", mOrientation /* orientation 옵션 값: land, port, all */;	
	String cb_func;
	private CodeScanner mCodeScanner;
	public Button mFlash;
	/**
	 * The label names the action a tap will take, so with flash on it shows the off text. Each
	 * label falls back from the resource string to a literal, and a non-empty "flashOff" or
	 * "flashOn" value in jsonData overrides both; jsonData must already be set.
	 */
	private void setFlashText(boolean flashOn) {
        if (flashOn) {
            String flashActive =  CommonLibUtil.getResourceString(this,"mp_plugin_qrcode_button_off");

            if (TextUtils.isEmpty(flashActive)){
                flashActive = "OFF";
            }
            mFlash.setText(flashActive);
            if(!TextUtils.isEmpty(jsonData.optString("flashOff"))) {
                mFlash.setText(jsonData.optString("flashOff"));
            }
        } else {
            String flashInActive =   CommonLibUtil.getResourceString(this,"mp_plugin_qrcode_button_on");
            if (TextUtils.isEmpty(flashInActive)){
                flashInActive = "ON";
            }
            mFlash.setText(flashInActive);
            if(!TextUtils.isEmpty(jsonData.optString("flashOn"))) {
                mFlash.setText(jsonData.optString("flashOn"));
            }
        }
    }
	/**
	 * Reads "orientation" case-insensitively: "land" and "port" lock the screen, while "all", any
	 * other value or a missing key keep the sensor-driven default. mOrientation is only updated
	 * when the key exists.
	 */
	private void setOrientation() {
		String orientaion = null;
		try{
			if (jsonData.has("orientation")){
				orientaion = jsonData.getString("orientation");
				mOrientation = orientaion;
			}
		}catch(JSONException e){
			PLog.printTrace(e);
		}

		int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;

		if (orientaion != null){
			orientaion = orientaion.toLowerCase();
			
			if (orientaion.equals("land")){
				requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			}else if (orientaion.equals("port")){
				requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}else if (orientaion.equals("all")){
				requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
			}
		}
		
		// 강제로 orientation을 설정한다
		setRequestedOrientation(requestedOrientation);
	}

	@Override
	public void onBackPressed(){
		cancelButton();
	}
	
	/**
	 * Releases the scanner only if setResource got far enough to create it, then returns
	 * RESULT_CANCELED carrying cb_func; back presses also end here.
	 */
	public void cancelButton(){
		if(mCodeScanner !=null)
			mCodeScanner.releaseResources();
		
		Intent resultIntent = new Intent();
		resultIntent.putExtra("cb_func", cb_func);
		setResult(Activity.RESULT_CANCELED,resultIntent);
		finish();
	}

	/**
	 * Maps filter names to ZXing formats; both PDF417 spellings are accepted, and any unknown
	 * name, including "NONE", gives null. filter must not be null, since switching on a null
	 * String throws.
	 */
	public BarcodeFormat getFiter(String filter){
		BarcodeFormat barcodeFormat = null;
		switch(filter){
	    	case "QRCODE":
	    		barcodeFormat=BarcodeFormat.QR_CODE;
	    		break;
	    	case "EAN8":
	    		barcodeFormat=BarcodeFormat.EAN_8;
	    		break;
	    	case "UPCE":
	    		barcodeFormat=BarcodeFormat.UPC_E;
	    		break;
	    	case "EAN13":
	    		barcodeFormat=BarcodeFormat.EAN_13;
	    		break;
	    	case "ITF":
	    		barcodeFormat=BarcodeFormat.ITF;
	    		break;
	    	case "DATA_MATRIX":
	    		barcodeFormat=BarcodeFormat.DATA_MATRIX;
	    		break;
	    	case "PDF417":
	    	case "PDF_417":
	    		barcodeFormat=BarcodeFormat.PDF_417;
	    		break;
	    	case "UPCA":
	    		barcodeFormat=BarcodeFormat.UPC_A;
	    		break;
	    	case "UPC_EAN_EXTENSION":
	    		barcodeFormat=	BarcodeFormat.UPC_EAN_EXTENSION;
	    		break;
	    	case "MAXICODE":
	    		barcodeFormat=BarcodeFormat.MAXICODE;
	    		break;
	    	case "RSS_14":
	    		barcodeFormat=BarcodeFormat.RSS_14;
	    		break;
	    	case "RSS_EXPANDED":
	    		barcodeFormat=BarcodeFormat.RSS_EXPANDED;
	    		break;
	    	case "AZTEC":
	    		barcodeFormat=BarcodeFormat.AZTEC;
	    		break;
	    	case "CODABAR":
	    		barcodeFormat=BarcodeFormat.CODABAR;
	    		break;
	    	case "CODE39":
	    		barcodeFormat=BarcodeFormat.CODE_39;
	    		break;
	    	case "CODE93":
	    		barcodeFormat=BarcodeFormat.CODE_93;
	    		break;
	    	case "CODE128":
	    		barcodeFormat=BarcodeFormat.CODE_128;
	    		break;
		}
		return barcodeFormat;
	}

	public  class FlashSwitchClickListener extends FlashOnOffClickListener{
		CodeScanner scanner;
		public FlashSwitchClickListener(CodeScanner codeScanner){
			super(codeScanner);
		}
		@Override
		public void onClick(View v){
			super.onClick(v);
			// The button's tag holds the current state as the string "true" or "false"; it is
			// negated, the label is updated, and the new state is stored back on the clicked view,
			// which is mFlash, the only view this listener is attached to.
			boolean flashInActive = !Boolean.parseBoolean((String) mFlash.getTag());
			setFlashText(flashInActive);

			// toggle
			v.setTag(String.valueOf(flashInActive));
		}

	}
	
	/**
	 * Must run before anything reads jsonData, mCodeScanner or cb_func; a JSONException that
	 * reaches the outer catch resets the options and cancels the activity.
	 */
	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	public void setResource(){
		String json = getIntent().getStringExtra("jsonData");
		
		try{
			if(json != null && json.length() > 0){
				jsonData = new JSONObject(Utils.convertStandardJSONString(json));
			}else{
				jsonData = new JSONObject();
			}

			setContentView(Utils.getDynamicID(this, "layout", "mcore_qr3_layout"));
			mScannerView = findViewById(Utils.getDynamicID(this, "id", "scanner_view"));

			findViewById(Utils.getDynamicID(this, "id", "before")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					cancelButton();
				}
			});

			mFlash = (Button) findViewById(Utils.getDynamicID(this, "id", "flash"));

			// isFlashOn is only read from jsonData further down, so here it still holds its
			// earlier value, "N" on a fresh activity, giving tag "false" and the flash-on label.
			mFlash.setTag(isFlashOn.equals("N") ? "false" : "true");
			setFlashText(Boolean.parseBoolean( (String) mFlash.getTag()));

			cb_func = getIntent().getStringExtra("cb_func");
			
			Resources res = getResources();
			String package_name = getPackageName();
			
			menuActionLayout = (FrameLayout)findViewById(res.getIdentifier("menu_action", "id", package_name));

			if(menuActionLayout != null){

				try {
					// Tapping the menu area toggles the bottom buttons only when isFadeToggle is
					// "ON" or "Y"; a missing key throws and is ignored, leaving no listener. Each
					// tap plays the animation for the current flag and then flips it, so the first
					// tap slides down.
					String isFadeToggle = jsonData.getString("isFadeToggle");
					if (isFadeToggle != null && (isFadeToggle.equals("ON") || isFadeToggle.equals("Y"))){
						menuActionLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								setButtonLayout(buttonLayoutView);
								buttonLayoutView = !buttonLayoutView;
							}
						});
					}
				} catch (JSONException e) {
				}
			}
			
			buttonLayout = (LinearLayout)findViewById(res.getIdentifier("button_layout","id", package_name));
			// button_layout must exist in the layout, as it is used without a null check.
			buttonLayout.setVisibility(View.VISIBLE);

			beforeButton = (Button)findViewById(res.getIdentifier("before", "id", package_name));
			try {
				// Cancel label order: a non-empty "cancel" value, else the resource string, else
				// "cancel"; a missing key reaches the catch, which applies the same fallback.
				String strBtnCancel = jsonData.getString("cancel");
				if ((strBtnCancel == null) || (strBtnCancel.length() <= 0)) {
					strBtnCancel =  CommonLibUtil.getResourceString(this,"mp_plugin_qrcode_button_cancel");

					if (TextUtils.isEmpty(strBtnCancel)){
						strBtnCancel = "cancel";
					}
				}

				beforeButton.setText(strBtnCancel);

			} catch (JSONException e1) {
				String strBtnCancel =  CommonLibUtil.getResourceString(this,"mp_plugin_qrcode_button_cancel");

				if (TextUtils.isEmpty(strBtnCancel)){
					strBtnCancel = "cancel";
				}

				beforeButton.setText(strBtnCancel);
			}

			beforeButton.setOnClickListener(new Button.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent resultIntent = new Intent();
					resultIntent.putExtra("cb_func", cb_func);
					setResult(Activity.RESULT_CANCELED, resultIntent);
					finish();
				}
			});

			// getIdentifier returns 0 when no such resource exists, so the top bar is optional;
			// its back button adds the extra "event" = "top_back" to the cancel result.
			int topMenuLayoutId = res.getIdentifier("top_button_layout", "id", package_name);
			
			if(topMenuLayoutId > 0){
				LinearLayout topButtonLayout = (LinearLayout)findViewById(topMenuLayoutId);

				if(topButtonLayout != null){
					topButtonLayout.setVisibility(View.VISIBLE);
				}
				
				Button topBeforeButton = (Button)findViewById(res.getIdentifier("top_before", "id", package_name));
				
				if(topBeforeButton != null){
					topBeforeButton.setOnClickListener(new Button.OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent resultIntent = new Intent();
							resultIntent.putExtra("cb_func", cb_func);
							resultIntent.putExtra("event", "top_back");
							setResult(Activity.RESULT_CANCELED, resultIntent);
							finish();
						}
					});
				}
			}
			

			isFlashOn = jsonData.optString("isFlashOn", "N");
			
			final String filterType = Utils.getJsonObjectToString(jsonData, "filterType", "NONE");
			try {
				Logger.i(jsonData.toString(2));

				// getJSONObject throws when "captureScale" is missing, and the catch then skips
				// the frame ratio and the guide line alike, leaving the view's defaults; a
				// non-numeric width or height is skipped the same way. Any useGuideLine value
				// other than "N", in any case, turns the guide line on.
				strScaleW = Utils.getJsonObjectToString(jsonData.getJSONObject("captureScale"),"width","1.0");
				strScaleH = Utils.getJsonObjectToString(jsonData.getJSONObject("captureScale"),"height","1.0");
				mScannerView.setFrameAspectRatioHeight(Float.parseFloat(strScaleH));
				mScannerView.setFrameAspectRatioWidth(Float.parseFloat(strScaleW));
				boolean useGuideLine = !Utils.getJsonObjectToString(jsonData,"useGuideLine","N").equalsIgnoreCase("N") ? true:false;
				mScannerView.setFrameGuideLine(useGuideLine);
			} catch (Exception e) {
				e.printStackTrace(); // 옵션값이 넘어오지 않을 경우를 대비해서 trycatch로 처리
			}

			// Example: "QRCODE, EAN13" splits and trims to [QR_CODE, EAN_13]; a name getFiter does
			// not know leaves a null slot, and a lone "NONE" gives [null].
			if(filterType.contains(",")){
				String filterTypeArray[] = filterType.split(",");
				
				mBarCodeformat = new BarcodeFormat[filterTypeArray.length];
				
				for(int i =0; i < mBarCodeformat.length; i++){
					mBarCodeformat[i] = getFiter(filterTypeArray[i].trim());
				}
			}else{
				mBarCodeformat = new BarcodeFormat[1];
				mBarCodeformat[0] = getFiter(filterType);
			}
			mCodeScanner = new CodeScanner(this,mScannerView);
			mFlash.setOnClickListener(new FlashSwitchClickListener(mCodeScanner));

			final List barCodeformat = new ArrayList();
			// With "NONE", no formats are passed to the scanner, and the decode callback below
			// accepts any format.
			if(mBarCodeformat != null && !filterType.equals("NONE")) {
				barCodeformat.addAll(Arrays.asList(mBarCodeformat));
				mCodeScanner.setFormats(barCodeformat);
			}
			mCodeScanner.setDecodeCallback(new DecodeCallback() {
				@Override
				public void onDecoded(final Result result) {
					// The result is handled on the UI thread, where handleDecode calls setResult
					// and finish; a decode whose format is not in the filter list is ignored.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Logger.i(result.getText());
							Logger.i(result.getBarcodeFormat().name());
							//결과 값으로 넘길 콜백 처리부분
							if(filterType.equals("NONE")||mBarCodeformat == null||barCodeformat.contains(result.getBarcodeFormat())){
								handleDecode(result.getBarcodeFormat().name(), result.getText());
							}
						}
					});
				}
			});
			mScannerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mCodeScanner.startPreview();
				}
			});
		}catch(JSONException e){
			// Reached, for example, when the jsonData text fails to parse, which happens before
			// the scanner is created; cancelButton allows for mCodeScanner being null.
			PLog.printTrace(e);
			isFlashOn = "N";
			mBarCodeformat = null;
			jsonData = new JSONObject();
			cancelButton();
		}
	}

	/**
	 * Holds the value passed to setButtonLayout on the next menu tap; true plays the slide-down
	 * animation.
	 */
	private boolean buttonLayoutView = true;
	private LinearLayout buttonLayout = null;
	/**
	 * isVisible true loads "bottom_slide_down" and false loads "bottom_slide_up"; the activity
	 * listens to the animation, but its callbacks do nothing, so only the animation itself changes
	 * the layout.
	 */
	public void setButtonLayout(boolean isVisible){
		int aniId = isVisible == true ? getResources().getIdentifier("bottom_slide_down", "anim", getPackageName()) : getResources().getIdentifier("bottom_slide_up", "anim", getPackageName());

		Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), aniId);

		ani.setAnimationListener(this);

		buttonLayout.startAnimation(ani);

	}
	private FrameLayout menuActionLayout = null;
	public Button beforeButton = null, actionButton = null;
	/**
	 * Frame ratio strings, replaced from "captureScale" when present.
	 */
	String strScaleW = "1.0",strScaleH="1.0";
	
	@Override
	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// setResource must come first, because it assigns jsonData, which setOrientation reads.
		this.setResource();
		

		
		CommonLibHandler.getInstance().setActivityInset(this);		/* Activity Orientation */
		setOrientation();
	}
	
	/**
	 * Returns RESULT_OK with the extras "cb_func", "cb_data" (the decoded text) and "cb_format"
	 * (the format name, e.g. "QR_CODE"), then closes.
	 */
	public void handleDecode(String format,String decoded){
		Intent resultIntent = new Intent();
		resultIntent.putExtra("cb_func", cb_func);
		resultIntent.putExtra("cb_data", decoded);
		resultIntent.putExtra("cb_format",format);

		setResult(Activity.RESULT_OK, resultIntent);
		this.finish();
		
	}


	/*
	핸들러 처리 안하므로 나머지 핸들러는 pure 함
	 */
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onApplicationWillTerminate() {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void handlingError(String msgType, String errorCode, String message, String detail, NetReqOptions netReqOptions) {

	}

	@Override
	public void onRestoreActivity(Parameters parames) {

	}

	@Override
	public void onFinishedCaptureView() {
	}

	@Override
	public void requestData(String code, String data, DataHandler dataHandler,
                            NetReqOptions netReqOptions) {

	}

	@Override
	public void responseData(int type, String code, String data, String extra,
			NetReqOptions netReqOptions) {
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onPause() {
        // Frees the camera while the activity is not in front; onResume restarts the preview,
        // which also covers the first start after onCreate.
        mCodeScanner.releaseResources();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        mCodeScanner.startPreview();
    }

}
