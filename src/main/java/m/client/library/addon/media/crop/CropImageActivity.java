package m.client.library.addon.media.crop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import m.client.android.library.core.utils.IOUtils;
import m.client.android.library.core.utils.PLog;

/**
 * Crop screen for wn2MediaCrop (request code 61468). The "req-json-object" extra holds the page's
 * JSON: source (the image), destination (optional, else source), callback, and optional ratio
 * width/height of the crop frame ("1" and "1" by default). The frame is moved by dragging; save
 * writes the cropped part as JPEG and returns CROP_RESULT_OBJ {status, path, alias, source,
 * callback}, which MainActivity passes to the callback; discard cancels.
 */
public class CropImageActivity extends Activity {
	public final String logTag = "CropImageActivity";

	public JSONObject request;
	public String callback = "";
	public String sourcePath;
	public String destinationPath;
	public Bitmap bitmap;
	public CropView cropView;

	public int layoutId, containerId, saveId, discardId, rotateLeftId, rotateRightId;

	private void loadResourceIds(Context context) {
		Resources resources = context.getResources();
		String pkg = context.getPackageName();
		layoutId = resources.getIdentifier("addon_media_crop_cropimage", "layout", pkg);
		containerId = resources.getIdentifier("clipview", "id", pkg);
		saveId = resources.getIdentifier("save", "id", pkg);
		discardId = resources.getIdentifier("discard", "id", pkg);
		rotateLeftId = resources.getIdentifier("rotateLeft", "id", pkg);
		rotateRightId = resources.getIdentifier("rotateRight", "id", pkg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadResourceIds(this);
		setContentView(layoutId);

		// The 1:1 defaults stay if the JSON cannot be read.
		float ratioWidth = 1, ratioHeight = 1;
		try {
			request = new JSONObject(getIntent().getStringExtra("req-json-object"));
			callback = request.optString("callback");
			sourcePath = IOUtils.getRealPath(this, request.getString("source"));
			String destination = request.optString("destination");
			// Without a destination the crop overwrites the source image.
			destinationPath = TextUtils.isEmpty(destination) ? sourcePath : IOUtils.getRealPath(this, destination);
			ratioWidth = (float) request.optDouble("width", 1);
			ratioHeight = (float) request.optDouble("height", 1);
		} catch (Exception e) {
			// Any failure here leaves sourcePath null, which leads to the FAIL result below.
			PLog.printTrace(e);
		}

		if (sourcePath != null) {
			bitmap = BitmapFactory.decodeFile(sourcePath);
		}
		// decodeFile gives null for a missing or non-image file. The result is still RESULT_OK
		// with status FAIL, so the page's callback hears of it.
		if (bitmap == null) {
			finishWithResult("FAIL", "cannot read the image");
			return;
		}

		cropView = new CropView(this, null);
		// Zero or negative ratio parts become 1, since layoutFrame divides by them.
		cropView.setRatio(ratioWidth > 0 ? ratioWidth : 1, ratioHeight > 0 ? ratioHeight : 1);
		cropView.setBitmap(bitmap);
		((FrameLayout) findViewById(containerId)).addView(cropView,
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		findViewById(saveId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		findViewById(discardId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
		findViewById(rotateLeftId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rotate(-90);
			}
		});
		findViewById(rotateRightId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rotate(90);
			}
		});
	}

	public void rotate(int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// For ±90 degrees the new bitmap swaps width and height, so the frame is laid out again in
		// setBitmap.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		cropView.setBitmap(bitmap);
	}

	public void save() {
		Rect area = cropView.getCropArea();
		// The area is in pixels of the current bitmap, after any rotation.
		Bitmap cropped = Bitmap.createBitmap(bitmap, area.left, area.top, area.width(), area.height());
		FileOutputStream out = null;
		try {
			File file = new File(destinationPath);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			// The file is always JPEG at quality 100, whatever extension the destination has.
			cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			finishWithResult("SUCCESS", null);
		} catch (IOException e) {
			PLog.printTrace(e);
			finishWithResult("FAIL", e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignore) {
				}
			}
		}
	}

	/**
	 * Both outcomes return RESULT_OK and differ by status; only discard cancels.
	 */
	public void finishWithResult(String status, String error) {
		JSONObject result = new JSONObject();
		try {
			result.put("status", status);
			result.put("callback", callback);
			if (error != null) {
				result.put("error", error);
			} else {
				// Path fields are sent only on success and the error only on failure.
				result.put("path", IOUtils.getRelativePathFromFullpath(destinationPath));
				result.put("alias", IOUtils.getSchemeFromFullpath(destinationPath));
				result.put("source", destinationPath);
			}
		} catch (JSONException e) {
			PLog.printTrace(e);
		}
		Intent data = new Intent();
		data.putExtra("CROP_RESULT_OBJ", result.toString());
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	/**
	 * Draws the image fitted into the view and a movable crop frame of the given ratio, as large
	 * as fits in the image. getCropArea gives the frame in image pixels.
	 */
	public static class CropView extends View {
		private Bitmap bitmap;
		private float ratioWidth = 1, ratioHeight = 1;
		private final RectF imageRect = new RectF();
		private final RectF frame = new RectF();
		private float scale = 1;
		private float lastX, lastY;
		private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint maskPaint = new Paint();

		public CropView(Context context, AttributeSet attrs) {
			super(context, attrs);
			framePaint.setStyle(Paint.Style.STROKE);
			framePaint.setStrokeWidth(4);
			framePaint.setColor(Color.WHITE);
			maskPaint.setColor(0x99000000);
		}

		public void setRatio(float width, float height) {
			ratioWidth = width;
			ratioHeight = height;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
			// Before layout the view size is 0, so layoutFrame falls back to the bitmap size;
			// onSizeChanged lays it out again once the view is measured.
			layoutFrame(getWidth(), getHeight());
			invalidate();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			layoutFrame(w, h);
		}

		private void layoutFrame(int w, int h) {
			if (bitmap == null) {
				return;
			}
			// With no view size, scale comes out as 1 and the image is placed at its own size.
			if (w <= 0 || h <= 0) {
				w = bitmap.getWidth();
				h = bitmap.getHeight();
			}
			// The image is fitted whole and centred. E.g. 4000x3000 in a 1000x1500 view: scale =
			// min(0.25, 0.5) = 0.25, giving 1000x750 from y 375 to 1125.
			scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
			float iw = bitmap.getWidth() * scale, ih = bitmap.getHeight() * scale;
			imageRect.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
			// The frame starts at the full image width and is limited by height when too tall.
			// E.g. 1:1 on 1000x750 gives fh 1000 > 750, so the frame is 750x750.
			float fw = iw, fh = iw * ratioHeight / ratioWidth;
			if (fh > ih) {
				fh = ih;
				fw = ih * ratioWidth / ratioHeight;
			}
			frame.set(imageRect.centerX() - fw / 2, imageRect.centerY() - fh / 2, imageRect.centerX() + fw / 2, imageRect.centerY() + fh / 2);
		}

		public Rect getCropArea() {
			// imageRect is empty until the first layout with a bitmap.
			if (imageRect.isEmpty()) {
				layoutFrame(getWidth(), getHeight());
			}
			// View to image pixels is a division by scale. E.g. a frame 125 px right of the image
			// edge at scale 0.25 starts at pixel 500.
			int left = Math.round((frame.left - imageRect.left) / scale);
			int top = Math.round((frame.top - imageRect.top) / scale);
			// The min keeps rounding from running past the bitmap edge; Math.max(1, ...) below
			// keeps createBitmap from getting a size of zero.
			int width = Math.min(Math.round(frame.width() / scale), bitmap.getWidth() - left);
			int height = Math.min(Math.round(frame.height() / scale), bitmap.getHeight() - top);
			return new Rect(left, top, left + Math.max(1, width), top + Math.max(1, height));
		}

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastX = event.getX();
					lastY = event.getY();
					return true;
				case MotionEvent.ACTION_MOVE:
					float dx = event.getX() - lastX, dy = event.getY() - lastY;
					// The move is clamped so the frame stays inside the image; the frame keeps its
					// size and is only moved.
					dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, dx));
					dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, dy));
					frame.offset(dx, dy);
					// The last point moves on every event, so each dx is the step since the
					// previous move.
					lastX = event.getX();
					lastY = event.getY();
					invalidate();
					return true;
				default:
					return super.onTouchEvent(event);
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (bitmap == null) {
				return;
			}
			canvas.drawBitmap(bitmap, null, imageRect, null);
			// Top, bottom, left and right bands darken everything but the frame, with no overlap
			// between them.
			canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, maskPaint);
			canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, maskPaint);
			canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, maskPaint);
			canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, maskPaint);
			canvas.drawRect(frame, framePaint);
		}
	}
}
