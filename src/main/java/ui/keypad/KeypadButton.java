/*
 * A keypad cell that enters no text. It is placed by the builder's placement and shows the
 * configured blank icon, centered with 10dp padding, only while the soundEnabled preference is on.
 */
package ui.keypad;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.ui.resources.ImageResources;
import app.ui.resources.PrefsStore;

import com.zalvara.exafe.common.core.Tool_App;
import com.zalvara.exafe.config.ExafeKeysecConfig;

public class KeypadButton extends KeypadItemBase {

	public KeypadButton(KeypadButtonBuilder builder) {
		super(KeypadButtonBuilder.getUiType(builder));
		addIconImage();
	}

	/**
	 * Called from the constructor, so the preference is read once at creation; toggling it later
	 * neither adds nor removes the icon.
	 */
	public final void addIconImage() {
		if (PrefsStore.soundEnabled.getValue()) {
			int padding = Tool_App.dpToPx(10.0F);
			setPadding(padding, padding, padding, padding);
			ImageView imageView = new ImageView(Tool_App.getContext());
			Bitmap bitmap = ImageResources
					.decodeScaledBitmap(ExafeKeysecConfig.blankIconImage
							+ ".png");
			LayoutParams rLayout = new LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			rLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			addView(imageView, rLayout);
			imageView.setImageBitmap(bitmap);
		}
	}

	@Override
	public void refreshLayout() {

	}

	@Override
	public KeypadButton getView() {
		return this;
	}

	@Override
	public KeypadTextItem getPopupBtn() {
		return null;
	}

	@Override
	public String getKeypadValue() {
		// An empty value, so pressing this cell adds nothing to the typed text, and it has no
		// popup button.
		return "";
	}

	@Override
	public void remove() {
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	/**
	 * Carries only the placement; build creates the button, whose constructor reads it through
	 * getUiType.
	 */
	public static class KeypadButtonBuilder {
		public KeypadPlacement uiType;

		public KeypadButtonBuilder(KeypadPlacement type) {
			uiType = type;
		}

		public KeypadButton build() {
			return new KeypadButton(this);
		}

		public static KeypadPlacement getUiType(KeypadButtonBuilder builder) {
			return builder.uiType;
		}
	}
}
