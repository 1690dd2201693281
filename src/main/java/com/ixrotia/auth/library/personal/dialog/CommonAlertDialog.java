package com.ixrotia.auth.library.personal.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixrotia.auth.library.R;

/**
 * Message dialog of the auth screens with one or two buttons; a button without a listener only
 * closes the dialog. Two buttons read left to right: the first listener belongs to the left one.
 */
public class CommonAlertDialog extends Dialog {

	public String title;
	public String message;
	public String leftText;
	public String rightText;
	public View.OnClickListener leftListener;
	public View.OnClickListener rightListener;
	public boolean twoButtons;

	public TextView titleView;

	/**
	 * Single button labelled with the confirm text.
	 */
	public CommonAlertDialog(Context context, String message, View.OnClickListener listener) {
		this(context, message, context.getString(R.string.confirm), listener);
	}

	/**
	 * Left button reads cancel, right reads confirm.
	 */
	public CommonAlertDialog(Context context, String message, View.OnClickListener leftListener, View.OnClickListener rightListener) {
		this(context, message, context.getString(R.string.btn_cancel), context.getString(R.string.confirm), leftListener, rightListener);
	}

	public CommonAlertDialog(Context context, String message, String buttonText, View.OnClickListener listener) {
		super(context);
		this.message = message;
		this.rightText = buttonText;
		this.rightListener = listener;
		// With one button the right one is used and the left one is hidden in onCreate.
		this.twoButtons = false;
	}

	public CommonAlertDialog(Context context, String message, String leftText, String rightText,
							 View.OnClickListener leftListener, View.OnClickListener rightListener) {
		super(context);
		this.message = message;
		this.leftText = leftText;
		this.rightText = rightText;
		this.leftListener = leftListener;
		this.rightListener = rightListener;
		this.twoButtons = true;
	}

	/**
	 * Before onCreate only the text is kept, and onCreate applies it; once the view exists the
	 * title is shown at once.
	 */
	public void setTitleText(String title) {
		this.title = title;
		if (titleView != null) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before the content is set, so it stays ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_common_alert);

		titleView = (TextView) findViewById(R.id.txt_alert_title);
		TextView messageView = (TextView) findViewById(R.id.txt_alert_msg);
		Button leftButton = (Button) findViewById(R.id.btn_alert_left);
		Button rightButton = (Button) findViewById(R.id.btn_alert_right);

		messageView.setText(message);
		if (title != null) {
			setTitleText(title);
		}
		if (twoButtons) {
			leftButton.setText(leftText);
			leftButton.setOnClickListener(wrap(leftListener));
		} else {
			leftButton.setVisibility(View.GONE);
		}
		rightButton.setText(rightText);
		rightButton.setOnClickListener(wrap(rightListener));
	}

	/**
	 * A button without a listener only dismisses; a button with one does not dismiss on its own.
	 */
	private View.OnClickListener wrap(final View.OnClickListener listener) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onClick(view);
				} else {
					dismiss();
				}
			}
		};
	}
}
