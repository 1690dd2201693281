/*
 * Rewrites an image file on a background thread so its pixels match its EXIF orientation. run
 * decodes the file and maps the orientation tag to an angle through orientationToDegrees. It
 * rotates the bitmap with rotateBitmap and writes it back over the same path as JPEG at quality
 * 90. The handler receives FINISH from the finally block whether the write succeeded, failed or
 * was skipped.
 */
package m.client.android.library.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageRotateThread extends Thread {
	public String filePath;
	public Handler handler = null;

	public static final int START = 0;
	public static final int FINISH = 1; 

	/**
	 * Only the three pure rotation tags map to an angle; normal, undefined and the flipped or
	 * transposed tags all yield 0.
	 */
	public final int orientationToDegrees(int orientation){
		if(orientation == ExifInterface.ORIENTATION_ROTATE_90){
			return 90;
		}else if(orientation == ExifInterface.ORIENTATION_ROTATE_180){
			return 180;
		}else if(orientation == ExifInterface.ORIENTATION_ROTATE_270){
			return 270;
		}else{
			return 0;
		}
	}

	/**
	 * Returns the input unchanged for 0 degrees, for a null bitmap, or when the rotated copy runs
	 * out of memory. Otherwise the input is recycled, so callers must use only the returned
	 * bitmap.
	 */
	public final Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		Bitmap ret = bitmap;
		if (degrees != 0 && bitmap != null) {

			//회전 각도 만큼 Matrix를 셋팅한다.
			Matrix m = new Matrix();
			m.setRotate(degrees, (float) bitmap.getWidth() / 2,
					(float) bitmap.getHeight() / 2);
			try {
				Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), m, true);
				if (ret != converted) {
					ret.recycle();
					ret = converted;
				}
			} catch (OutOfMemoryError ex) {
				// do nothing
			}

		}
		return ret;
	}

	public ImageRotateThread(String filePath, Handler handler) {
		this.filePath = filePath;
		this.handler = handler;
	}

	@Override
	public void run(){
		super.run();
		Bitmap rotateBitmap = null;
		String path = this.filePath;
		FileOutputStream fos = null;
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			int degress = orientationToDegrees(orientation);

			rotateBitmap = rotateBitmap(bitmap, degress);
			// decodeFile returns null when the file cannot be decoded; this return still runs the
			// finally block, so FINISH is sent anyway.
			if(rotateBitmap == null){
				return;
			}

			File file = new File(path);
			fos = new FileOutputStream(file);
			// Also runs at 0 degrees, so every image that decodes is re-encoded and overwritten.
			rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		} catch (Exception e) {
			PLog.printTrace(e);
		}finally{
			try {
				if(fos != null){
					fos.close();
				}
			} catch (IOException e) {
				PLog.printTrace(e);
			}
			handler.sendEmptyMessage(FINISH);
		}
	}


}
