/*
 * A keypad cell with two labels: the top text, which is the value the cell enters, sits in the
 * upper left, and the bottom text sits in the lower right. The constructor copies the builder's
 * label, bottom text and popup button, then builds, positions and sizes both text views. Text
 * sizes come from CommonAPIManager when the class loads, and each refreshLayout switches to the
 * compact pair whenever isCompactLayout reports landscape.
 */
package ui.keypad;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.security.sdk.ui.widget.text.KeypadTextView;

import com.zalvara.exafe.common.CommonAPIManager;
import com.zalvara.exafe.common.core.Tool_App;
import com.zalvara.exafe.config.ExafeKeysecConfig;
import com.zalvara.exafe.enc.util.SecurityUtil;

public class KeypadDualText extends KeypadItemBase {
	/**
	 * Public and non-final, so assigning a new size affects only later updateTextSizes calls, not
	 * views already sized.
	 */
	public static float TOP_TEXT_SIZE = CommonAPIManager.getTwoTxtTopFontSize();
	public static float BOTTOM_TEXT_SIZE = CommonAPIManager.getTwoTxtBottomFontSize();
	public static float TOP_TEXT_SIZE_COMPACT = CommonAPIManager.getTwoTxtLeftFontSize();
	public static float BOTTOM_TEXT_SIZE_COMPACT = CommonAPIManager.getTwoTxtRightFontSize();
	public String topText;
	public KeypadTextView topTextView;
	public String bottomText;
	public KeypadTextView bottomTextView;
	public KeypadTextItem popupButton;

	public KeypadDualText(KeypadDualTextBuilder builder) {
		super(builder.uiType);
		copyFromBuilder(builder);
		initViews();
	}

	public final void copyFromBuilder(KeypadDualTextBuilder builder) {
		topText = builder.label;
		// The builder defaults are an empty label, an empty bottom text and a null popup button.
		bottomText = KeypadDualTextBuilder.getBottomText(builder);
		this.popupButton = builder.popupButton;
	}

	private void initViews() {
		createTextViews();
	}

	/**
	 * Both views must be added before alignTextViews, which edits the layout params they were
	 * added with, and must exist before updateTextSizes, which dereferences them.
	 */
	private void createTextViews() {
		RelativeLayout.LayoutParams topLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams bottomLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		topTextView = new KeypadTextView(Tool_App.getContext());
		topTextView.applyDefaultStyle();

		topTextView.setTextColor(Color.parseColor(ExafeKeysecConfig.keyBorderColor));

		topTextView.setText(topText);

		addView(topTextView, topLayout);

		bottomTextView = new KeypadTextView(Tool_App.getContext());
		bottomTextView.applyDefaultStyle();
		bottomTextView.setTextColor(Color.parseColor(ExafeKeysecConfig.keyPressedBgColor));
		bottomTextView.setText(bottomText);

		addView(bottomTextView, bottomLayout);

		alignTextViews();
		updateTextSizes();
	}

	// top text in the upper left corner, bottom text in the lower right corner
	private void alignTextViews() {
		View topView = getTopTextView();
		View bottomView = getBotTextView();
		if (topView != null && bottomView != null) {
			RelativeLayout.LayoutParams topLayout = (RelativeLayout.LayoutParams) topView
					.getLayoutParams();
			RelativeLayout.LayoutParams bottomLayout = (RelativeLayout.LayoutParams) bottomView
					.getLayoutParams();

			// 4dp converted to pixels for the current density, used as the inset from the top-left
			// and bottom-right corners.
			int pad = SecurityUtil.dpToPx(Tool_App.getContext(), 4);
			topLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			topLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			topLayout.setMargins(pad, pad, 0, 0);

			bottomLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			bottomLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			bottomLayout.setMargins(0, 0, pad, pad);

			bottomView.setLayoutParams(topLayout);
			bottomView.setLayoutParams(bottomLayout);
		}
	}

	@Override
	public KeypadDualText getView() {
		return this;
	}

	@Override
	public void refreshLayout() {
		updateTextSizes();
	}

	@Override
	public void remove() {
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	@Override
	public String getKeypadValue() {
		// Only the top text is entered; the bottom text is for display only.
		return topText;
	}

	@Override
	public KeypadTextItem getPopupBtn() {
		return popupButton;
	}

	public KeypadTextView getTopTextView() {
		return topTextView;
	}

	public KeypadTextView getBotTextView() {
		return bottomTextView;
	}

	/**
	 * Landscape selects the compact pair, and requestLayout makes the new sizes take effect.
	 * Calling this before createTextViews would throw NullPointerException.
	 */
	public void updateTextSizes() {
		if (isCompactLayout()) {
			topTextView.setTextSize(TOP_TEXT_SIZE_COMPACT);
			bottomTextView.setTextSize(BOTTOM_TEXT_SIZE_COMPACT);
		} else {
			topTextView.setTextSize(TOP_TEXT_SIZE);
			bottomTextView.setTextSize(BOTTOM_TEXT_SIZE);
		}
		topTextView.requestLayout();
		bottomTextView.requestLayout();
	}

	/**
	 * Its private resetDefaults touches only bottomText, because the base constructor has already
	 * reset the label and popup button through its own private method.
	 */
	public static class KeypadDualTextBuilder extends KeypadItemBuilder<KeypadDualTextBuilder> {
		public String bottomText;

		public KeypadDualTextBuilder(KeypadPlacement type) {
			super(type);
			resetDefaults();
		}

		@Override
		public KeypadDualText build() {
			return new KeypadDualText(this);
		}

		public KeypadDualTextBuilder setBottomText(String bottomText) {
			this.bottomText = bottomText;
			return this;
		}

		public static String getBottomText(KeypadDualTextBuilder builder) {
			return builder.bottomText;
		}

		private void resetDefaults() {
			bottomText = "";
		}

	}
}
