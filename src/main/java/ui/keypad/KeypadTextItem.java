/*
 * A single-text keypad cell whose placement decides its alignment, color and default sizes. The
 * constructor copies every builder field before createTextView, which shows displayText when it is
 * not blank and text otherwise, while getKeypadValue always returns text. Popup cells are pinned
 * to the top center with a margin that depends on orientation and a landscape-font flag; other
 * placements are centered. After an orientation change, refreshLayout reapplies the text size and,
 * for popups, that top margin.
 */
package ui.keypad;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.security.sdk.ui.widget.text.KeypadTextView;

import com.zalvara.exafe.common.CommonAPIManager;
import com.zalvara.exafe.common.core.Tool_App;
import com.zalvara.exafe.config.ExafeKeysecConfig;
import com.zalvara.exafe.enc.util.SecurityUtil;

public class KeypadTextItem extends KeypadItemBase {

	public KeypadPlacement uiType;

	/**
	 * Default sizes, read once at class load and used only when the builder gave no sizes. The two
	 * popup values apply to Popup cells and the other two apply to the rest.
	 */
	public static final float TEXT_SIZE_NORMAL = CommonAPIManager.getOneTxtFontSize();
	public static final float TEXT_SIZE_COMPACT = CommonAPIManager.getOneTxtTopFontSize();
	public static final float TEXT_SIZE_POPUP = CommonAPIManager.getOneTxtPopWidth();
	public static final float TEXT_SIZE_POPUP_COMPACT = CommonAPIManager.getOneTxtPopHeight();

	public String text = "";
	public KeypadTextView textView;
	public float textSize = 0f;
	public float compactTextSize = 0f;
	public KeypadTextItem popupButton = null;
	public Drawable background = null;
	public String displayText = "";
	public String textColor = "";
	public int backgroundResId = 0;

	/**
	 * Order matters: copyFromBuilder fills the fields that createTextView reads for text, color,
	 * size and background.
	 */
	public KeypadTextItem(KeypadTextItemBuilder builder) {
		super(builder.uiType);
		copyFromBuilder(builder);
		createTextView();
	}

	public final void copyFromBuilder(KeypadTextItemBuilder builder) {
		text = builder.label;
		uiType = builder.uiType;
		popupButton = builder.popupButton;
		textSize = KeypadTextItemBuilder.getTextSize(builder);
		compactTextSize = KeypadTextItemBuilder.getCompactTextSize(builder);
		background = KeypadTextItemBuilder.getBackground(builder);
		displayText = KeypadTextItemBuilder.getDisplayText(builder);
		textColor = KeypadTextItemBuilder.getTextColor(builder);
		backgroundResId = KeypadTextItemBuilder.getBackgroundResId(builder);
	}

	@Override
	public KeypadTextItem getView() {
		return this;
	}

	@Override
	public void refreshLayout() {
		// Custom cells keep the size set at creation.
		if (uiType != KeypadPlacement.Custom) {
			applyTextSize();
		}
		if (uiType == KeypadPlacement.Popup) {
			MarginLayoutParams marginParams = null;
			if (textView != null) {
				// The text view was added with RelativeLayout params, so the cast holds. The
				// margin is changed in place and set again so the new top margin is laid out.
				marginParams = (LayoutParams) textView.getLayoutParams();
			}

			if (marginParams != null) {
				int btnMarginTop;
				// Same margin choice as in createTextView, so a change must be made in both: 50 or
				// 30 dp with the landscape-font flag, 20 or 10 dp without it, with the larger
				// value in landscape.
				if (CommonAPIManager.isLandscapeFontEnabled()) {
					if (Tool_App.isLandscape()) {
						btnMarginTop = Tool_App.dpToPx(50.0F);
					} else {
						btnMarginTop = Tool_App.dpToPx(30.0F);
					}
				} else {
					if (Tool_App.isLandscape()) {
						btnMarginTop = Tool_App.dpToPx(20.0F);
					} else {
						btnMarginTop = Tool_App.dpToPx(10.0F);
					}
				}
				marginParams.setMargins(0, btnMarginTop, 0, 0);
				textView.setLayoutParams(marginParams);
				this.requestLayout();
			}
		}
	}

	private void createTextView() {
		textView = new KeypadTextView(Tool_App.getContext());
		textView.applyDefaultStyle();

		// Gravity centers the glyphs within the view, while the layout rules below position the
		// view itself.
		textView.setGravity(Gravity.CENTER);

		LayoutParams rLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		if (uiType == KeypadPlacement.Popup) {
			textView.setIncludeFontPadding(false);
			rLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			rLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			int btnMarginTop;
			if (CommonAPIManager.isLandscapeFontEnabled()) {
				if (Tool_App.isLandscape()) {
					btnMarginTop = Tool_App.dpToPx(50.0F);
				} else {
					btnMarginTop = Tool_App.dpToPx(30.0F);
				}
			} else {

				if (Tool_App.isLandscape()) {
					btnMarginTop = Tool_App.dpToPx(20.0F);
				} else {
					btnMarginTop = Tool_App.dpToPx(10.0F);
				}
			}
			rLayout.setMargins(0, btnMarginTop, 0, 0);

		} else {
			rLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		}

		// Custom backgrounds apply only to Custom cells. When both a Drawable and a resource id
		// are set, the resource id is applied second.
		if (this.uiType == KeypadPlacement.Custom) {
			if (background != null) {
				setCustomBg(background);
			}
		}
		if (this.uiType == KeypadPlacement.Custom) {
			if (backgroundResId != 0) {
				setCustomBg(backgroundResId);
			}
		}
		// Example: label "a" with displayText "A" shows A but still enters a.
		textView.setText(SecurityUtil.isNotBlank(displayText) ? displayText : text);
		applyTextColor();
		applyTextSize();
		addView(textView, rLayout);
	}

	@Override
	public void remove() {
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	public final void applyTextColor() {
		// An explicit color string wins and must be parseable by Color.parseColor, which throws
		// IllegalArgumentException otherwise. Placements not listed keep the color from
		// applyDefaultStyle.
		if (SecurityUtil.isNotBlank(textColor)) {
			textView.setTextColor(Color.parseColor(textColor));
		} else {
			if (uiType == KeypadPlacement.Top) {
				textView.setTextColor(Color.parseColor(ExafeKeysecConfig.keyTextColor));
			} else if (uiType == KeypadPlacement.MidChar) {
				textView.setTextColor(Color.parseColor(ExafeKeysecConfig.keyFocusColor));
			} else if (uiType == KeypadPlacement.Bot_Option) {
				textView.setTextColor(Color.parseColor(ExafeKeysecConfig.displayTextColor));
			} else if (uiType == KeypadPlacement.Popup) {
				textView.setTextColor(Color.parseColor(ExafeKeysecConfig.keyPressedTextColor));
			}
		}
	}

	public final void applyTextSize() {
		// Builder sizes are used if either one is nonzero, chosen by isCompactLayout (landscape).
		// Setting only one leaves the other at 0, so setTextSizes(20, 0) gives size 20 in portrait
		// and 0 in landscape.
		if (textSize == 0f && compactTextSize == 0f) {
			if (uiType == KeypadPlacement.Popup) {
				if (isCompactLayout()) {
					textView.setTextSize(TEXT_SIZE_POPUP_COMPACT);
				} else {
					textView.setTextSize(TEXT_SIZE_POPUP);
				}
			} else {
				if (isCompactLayout()) {
					textView.setTextSize(TEXT_SIZE_COMPACT);
				} else {
					textView.setTextSize(TEXT_SIZE_NORMAL);
				}
			}
		} else {
			if (isCompactLayout()) {
				textView.setTextSize(compactTextSize);
			} else {
				textView.setTextSize(textSize);
			}
		}
		textView.requestLayout();
	}

	@Override
	public String getKeypadValue() {
		return text;
	}

	@Override
	public KeypadTextItem getPopupBtn() {
		return popupButton;
	}

	public KeypadTextView getTextView() {
		return textView;
	}

	public static class KeypadTextItemBuilder extends KeypadItemBuilder<KeypadTextItemBuilder> {

		public float textSize;
		public float compactTextSize;
		public Drawable background;
		public String displayText;
		public String textColor;
		public int backgroundResId;

		public KeypadTextItemBuilder(KeypadPlacement type) {
			super(type);
			resetDefaults();
		}

		/**
		 * Zeros, empty strings and null mean no override: default sizes, default color, text shown
		 * as is, and no custom background.
		 */
		private void resetDefaults() {
			textSize = 0f;
			compactTextSize = 0f;
			background = null;
			displayText = "";
			textColor = "";
			backgroundResId = 0;
		}

		@Override
		public KeypadTextItem build() {
			return new KeypadTextItem(this);
		}

		/**
		 * Both sizes are set together; the first applies in portrait and the second in landscape.
		 */
		public KeypadTextItemBuilder setTextSizes(float textSize, float compactTextSize) {
			this.textSize = textSize;
			this.compactTextSize = compactTextSize;
			return this;
		}

		public KeypadTextItemBuilder setTextColor(String textColor) {
			this.textColor = textColor;
			return this;
		}

		public KeypadTextItemBuilder setBackground(Drawable background) {
			this.background = background;
			return this;
		}

		public KeypadTextItemBuilder setDisplayText(String displayText) {
			this.displayText = displayText;
			return this;
		}

		public KeypadTextItemBuilder setBackgroundResId(int backgroundResId) {
			this.backgroundResId = backgroundResId;
			return this;
		}

		public static float getTextSize(KeypadTextItemBuilder builder) {
			return builder.textSize;
		}

		public static Drawable getBackground(KeypadTextItemBuilder builder) {
			return builder.background;
		}

		public static String getTextColor(KeypadTextItemBuilder builder) {
			return builder.textColor;
		}

		public static String getDisplayText(KeypadTextItemBuilder builder) {
			return builder.displayText;
		}

		public static int getBackgroundResId(KeypadTextItemBuilder builder) {
			return builder.backgroundResId;
		}

		public static float getCompactTextSize(KeypadTextItemBuilder builder) {
			return builder.compactTextSize;
		}
	}

}
