package ui.keypad;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalvara.exafe.common.core.Tool_App;

/**
 * Keypad keys are RelativeLayouts built on the application context.
 */
public abstract class KeypadItemBase extends RelativeLayout implements
		KeypadItem {

	public KeypadItemBase(KeypadPlacement aPosition) {
		super(Tool_App.getContext());
		// the placement applies its own settings to this view
		aPosition.applyTo(this);

	}

	public KeypadItemBase() {
		this(KeypadPlacement.Custom);
	}

	/**
	 * Landscape counts as the compact layout.
	 */
	public boolean isCompactLayout() {
		return Tool_App.isLandscape();
	}

	public void setCustomBg(Drawable aDrawable) {
		Tool_App.setViewBackground(this, aDrawable);
	}

	public void setCustomBg(int aResId) {
		Tool_App.setViewBackground(this, aResId);
	}

	// removes the given view from its own parent
	@Override
	public void removeView(View aView) {
		((ViewGroup) aView.getParent()).removeView(aView);
	}
}
