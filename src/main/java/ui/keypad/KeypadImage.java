/*
 * A keypad cell that enters its label text. When an image name is set, it also shows that image,
 * loaded as the name plus ".png" and centered with 10dp padding. The constructor copies the label
 * and image name from the builder before addImageView reads them.
 */
package ui.keypad;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.ui.resources.ImageResources;

import com.zalvara.exafe.common.core.Tool_App;
import com.zalvara.exafe.enc.util.SecurityUtil;

public class KeypadImage extends KeypadItemBase {
	public String text = "", imageName = "";

	public KeypadImage(KeypadImageBuilder builder) {
		super(builder.uiType);
		copyFromBuilder(builder);
		addImageView();
	}

	public final void copyFromBuilder(final KeypadImageBuilder builder) {
		text = builder.label;
		imageName = KeypadImageBuilder.getImageName(builder);
	}

	private void addImageView() {
		// A blank or empty name, which is the builder default, leaves the cell with no image and
		// no padding.
		if (SecurityUtil.isNotBlank(imageName)) {
			int padding = Tool_App.dpToPx(10.0F);
			setPadding(padding, padding, padding, padding);
			Bitmap bitmap = ImageResources.decodeScaledBitmap(imageName + ".png");
			ImageView imageView = new ImageView(Tool_App.getContext());
			LayoutParams rLayout = new LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			rLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			// Keeps the bitmap's aspect ratio when it is scaled to the match-parent bounds.
			imageView.setAdjustViewBounds(true);
			addView(imageView, rLayout);
			imageView.setImageBitmap(bitmap);
		}
	}

	@Override
	public void refreshLayout() {

	}

	@Override
	public KeypadImage getView() {
		return this;
	}

	@Override
	public String getKeypadValue() {
		// The label text is entered, not the image name.
		return text;
	}

	@Override
	public KeypadTextItem getPopupBtn() {
		return null;
	}

	@Override
	public void remove() {
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	public static class KeypadImageBuilder extends
			KeypadItemBuilder<KeypadImageBuilder> {
		public String imageName;

		public KeypadImageBuilder setImageName(String str) {
			imageName = str;
			return this;
		}

		public static String getImageName(KeypadImageBuilder builder) {
			return builder.imageName;
		}

		/**
		 * Called by the constructor after the base builder has reset the label and popup button;
		 * an empty name means no image.
		 */
		public final void resetDefaults() {
			imageName = "";
		}

		@Override
		public KeypadImage build() {
			return new KeypadImage(this);
		}

		public KeypadImageBuilder(KeypadPlacement type) {
			super(type);
			resetDefaults();
		}
	}

}
