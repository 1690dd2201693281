package com.ixrotia.auth.library.personal.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.ixrotia.auth.library.R;

/**
 * Spinner shown while a server call or a screen's work is running.
 */
public class PrograssDialog extends Dialog {

	public PrograssDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView below, because the platform throws if a window feature is
		// requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_prograss);
	}
}
