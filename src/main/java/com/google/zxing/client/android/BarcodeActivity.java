package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.zxing.Result;

import org.json.JSONException;
import org.json.JSONObject;

import m.client.library.plugin.qr.view.zxing.CodeScanner;
import m.client.library.plugin.qr.view.zxing.CodeScannerView;
import m.client.library.plugin.qr.view.zxing.DecodeCallback;
import m.client.library.plugin.qr.view.zxing.FlashOnOffClickListener;

/**
 * The default scanner page of wn2PluginQrScan. It decodes any format and returns cb_func, cb_data
 * (the text) and cb_format (the format name) with RESULT_OK; cancel and back return cb_func with
 * RESULT_CANCELED. The "cancel" text of the jsonData extra names the cancel button.
 */
public class BarcodeActivity extends Activity {
	public CodeScannerView scannerView;
	public CodeScanner codeScanner;
	public String cb_func;

	/**
	 * The layout holding scanner_view, before (cancel) and flash.
	 */
	protected String layoutName() {
		return "activity_barcode";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources res = getResources();
		String pkg = getPackageName();
		// Layout and ids are looked up by name at run time, so the layout must hold scanner_view,
		// before and flash or the lookups below fail.
		setContentView(res.getIdentifier(layoutName(), "layout", pkg));
		cb_func = getIntent().getStringExtra("cb_func");

		JSONObject jsonData;
		try {
			String json = getIntent().getStringExtra("jsonData");
			// A missing, empty or malformed jsonData leaves an empty object, and the cancel button
			// keeps its layout text.
			jsonData = TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
		} catch (JSONException e) {
			jsonData = new JSONObject();
		}

		scannerView = (CodeScannerView) findViewById(res.getIdentifier("scanner_view", "id", pkg));
		codeScanner = new CodeScanner(this, scannerView);
		codeScanner.setDecodeCallback(new DecodeCallback() {
			@Override
			public void onDecoded(final Result result) {
				// The scanner reports results off the UI thread, and the result and finish() must
				// run on it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handleDecode(result.getBarcodeFormat().name(), result.getText());
					}
				});
			}
		});
		// A tap on the scanner view starts the preview again.
		scannerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				codeScanner.startPreview();
			}
		});

		android.widget.Button cancel = (android.widget.Button) findViewById(res.getIdentifier("before", "id", pkg));
		String cancelText = jsonData.optString("cancel");
		if (!TextUtils.isEmpty(cancelText)) {
			cancel.setText(cancelText);
		}
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelScan();
			}
		});
		findViewById(res.getIdentifier("flash", "id", pkg)).setOnClickListener(new FlashOnOffClickListener(codeScanner));
	}

	@Override
	public void onBackPressed() {
		cancelScan();
	}

	/**
	 * The camera is released before finishing, so the caller gets cb_func back without data.
	 */
	public void cancelScan() {
		codeScanner.releaseResources();
		Intent intent = new Intent();
		intent.putExtra("cb_func", cb_func);
		setResult(Activity.RESULT_CANCELED, intent);
		finish();
	}

	public void handleDecode(String format, String decoded) {
		Intent intent = new Intent();
		intent.putExtra("cb_func", cb_func);
		intent.putExtra("cb_data", decoded);
		intent.putExtra("cb_format", format);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The preview is started on every resume and released in onPause, so the camera is held
		// only while the page is in front.
		codeScanner.startPreview();
	}

	@Override
	protected void onPause() {
		codeScanner.releaseResources();
		super.onPause();
	}
}
