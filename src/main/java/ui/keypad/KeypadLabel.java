/*
 * A popup-style box that shows one centered message, in the configured pressed-text color, over
 * the configured popup background image.
 */
package ui.keypad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RelativeLayout;

import app.ui.resources.ImageResources;
import app.security.sdk.ui.widget.text.KeypadTextView;

import com.zalvara.exafe.common.core.Tool_App;
import com.zalvara.exafe.config.ExafeKeysecConfig;

public class KeypadLabel extends RelativeLayout {

	public KeypadTextView label;
	/**
	 * Text sizes applied by updateTextSize: the large one in landscape, the small one otherwise.
	 */
	public static final float SMALL_TEXT_SIZE = 48.0F;
	public static final float LARGE_TEXT_SIZE = 56.0F;

	public KeypadLabel(Context context, String message) {
		super(context);
		label = new KeypadTextView(context);
		label.setTextColor(Color.parseColor(ExafeKeysecConfig.keyPressedTextColor));

		label.setText(message);
		LayoutParams rLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		addView(label, rLayout);
		// Sized once here; after a rotation, updateTextSize must be called again to switch between
		// 56 and 48.
		updateTextSize();
		// The background image name comes from configuration, with ".png" appended.
		Bitmap bg = ImageResources.decodeScaledBitmap(ExafeKeysecConfig.popupBgImage + ".png");
		Tool_App.setViewBackground(this, new BitmapDrawable(getResources(), bg));
	}

	public KeypadLabel(String message) {
		this(Tool_App.getContext(), message);
	}

	public void updateTextSize() {
		label.setTextSize(Tool_App.isLandscape() ? LARGE_TEXT_SIZE : SMALL_TEXT_SIZE);
		label.requestLayout();
	}
}
