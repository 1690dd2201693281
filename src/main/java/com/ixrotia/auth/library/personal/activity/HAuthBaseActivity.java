/*
 * Base activity that the certificate screens extend, holding shared dialog and toast helpers.
 * onCreate builds one progress dialog per instance and stores the instance in the static mContext,
 * which onDestroy swaps for the application context. Each alert helper builds a new
 * CommonAlertDialog on the activity passed in, sets the title for the WithTitle variants, shows
 * it, and keeps it in mAlertDialog so later code can dismiss it. Toasts, and any progress dialog
 * rebuilt after the field is null, use mContext rather than the calling instance.
 */
package com.ixrotia.auth.library.personal.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ixrotia.auth.library.R;
import com.ixrotia.auth.library.personal.dialog.PrograssDialog;

import com.ixrotia.auth.library.personal.dialog.CommonAlertDialog;

public class HAuthBaseActivity extends Activity {

	/**
	 * Created in onCreate; startPrograss and stopProgress rebuild it on mContext only when it is
	 * null, so both can be called at any point after construction.
	 */
	public PrograssDialog mProgressDialog;

	/**
	 * Static, so it points at whichever subclass ran onCreate last (or at the application context
	 * once that activity is destroyed), and toasts and lazily built progress dialogs use it rather
	 * than this one.
	 */
	public static Context mContext;

	/**
	 * Replaced by every show helper, so it refers only to the alert shown most recently from this
	 * instance.
	 */
	public CommonAlertDialog mAlertDialog;


	/**
	 * The dialog is built on the activity argument rather than on this one, so a caller can attach
	 * it to another activity.
	 */
	public void showOneButtonAlert(Activity activity, String message, View.OnClickListener listener) {
		mAlertDialog = new CommonAlertDialog(activity, message, listener);
		mAlertDialog.show();
	}

	public void showOneButtonAlertWithTitle(Activity activity, String title, String message, View.OnClickListener listener) {
		mAlertDialog = new CommonAlertDialog(activity, message, listener);
		mAlertDialog.setTitleText(title);
		mAlertDialog.show();
	}

	public void showTowButtonAlert(Activity activity, String message,
								   View.OnClickListener leftListener, View.OnClickListener rightListener) {
		mAlertDialog = new CommonAlertDialog(activity, message, leftListener, rightListener);

		mAlertDialog.show();
	}

	public void showTowButtonAlertWithTitle(Activity activity, String title, String message,
											View.OnClickListener leftListener, View.OnClickListener rightListener) {
		mAlertDialog = new CommonAlertDialog(activity, message, leftListener, rightListener);
		mAlertDialog.setTitleText(title);
		mAlertDialog.show();
	}

	/**
	 * Overload that adds a second text line (message_sub) under the main message.
	 */
	public void showOneButtonAlert(Activity activity, String message, String message_sub, View.OnClickListener listener) {
		mAlertDialog = new CommonAlertDialog(activity, message, message_sub, listener);
		mAlertDialog.show();
	}

	public void showOneButtonAlertWithTitle(Activity activity, String title, String message, String message_sub, View.OnClickListener listener) {
		mAlertDialog = new CommonAlertDialog(activity, message, message_sub,  listener);
		mAlertDialog.setTitleText(title);
		mAlertDialog.show();
	}

	/**
	 * Two-button form with two extra text lines; the left and right listeners go to the dialog's
	 * two buttons.
	 */
	public void showTowButtonAlert(Activity activity, String message, String message_sub, String message_sub_2,
								   View.OnClickListener leftListener, View.OnClickListener rightListener) {
		mAlertDialog = new CommonAlertDialog(activity, message, message_sub, message_sub_2, leftListener, rightListener);

		mAlertDialog.show();
	}

	public void showTowButtonAlertWithTitle(Activity activity, String title, String message, String message_sub,String message_sub_2,
											View.OnClickListener leftListener, View.OnClickListener rightListener) {
		mAlertDialog = new CommonAlertDialog(activity, message, message_sub, message_sub_2, leftListener, rightListener);
		mAlertDialog.setTitleText(title);
		mAlertDialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Later subclasses overwrite this static, so it always holds the activity whose onCreate
		 // ran last.
		 mContext = this;
		 
		mProgressDialog = new PrograssDialog(this);
		// A ColorDrawable of 0 is fully transparent, so the window behind the dialog's own content
		// is not painted.
		mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// Not cancellable by default; startPrograss sets cancellability again on each call.
		mProgressDialog.setCancelable(false);



	}

	@Override
	protected void onDestroy() {
		// Reverts only if this instance is still the stored one, so destroying an older activity
		// leaves a newer one's context in place, and the static stops referencing a destroyed
		// activity.
		if (mContext == this) {
			mContext = getApplicationContext();
		}
		super.onDestroy();
	}
	 
	public void showSimpleAlert(Activity activity, String message) {
		// Single confirm button labelled from R.string.confirm, whose click dismisses the dialog
		// held in mAlertDialog.
		mAlertDialog = new CommonAlertDialog(activity, message, getResources().getString(R.string.confirm),  new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mAlertDialog.dismiss();

			}
		});
		mAlertDialog.show();
	}

	public void showSimpleButtonAlertWithTitle(Activity activity, String title, String message) {
		mAlertDialog = new CommonAlertDialog(activity, message, getResources().getString(R.string.confirm),new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mAlertDialog.dismiss();

			}
		});
		mAlertDialog.setTitleText(title);
		mAlertDialog.show();
	}

	public void showToast(String Msg) {
		// Null or empty messages show nothing.
		if (Msg == null || "".equals(Msg)) {
			return;
		} else {
			// Uses the static context, so the toast belongs to the most recently created activity,
			// or to the application once that activity is destroyed.
			Toast.makeText(mContext, Msg, Toast.LENGTH_SHORT).show();
		}
	}

	public void startPrograss(boolean cancelFlag) {
		if (mProgressDialog == null) {
			mProgressDialog = new PrograssDialog(mContext);
		}
		// The flag is applied on each call and overrides the false set in onCreate.
		mProgressDialog.setCancelable(cancelFlag);
		mProgressDialog.show();
	}

	public void stopProgress() {
		if (mProgressDialog == null) {
			mProgressDialog = new PrograssDialog(mContext);
		}
		// hide keeps the dialog object, so the next startPrograss shows the same instance again.
		mProgressDialog.hide();
	}


}
