package m.client.android.library.core.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Stack;

/**
 * Loads images on one background thread, caches bitmaps by URL in memory, and shows a placeholder
 * while loading.
 */
public class ImageLoader {
	// 메모리 캐싱에 사용할 HashMap
	public HashMap<String, Bitmap> bitmapCache;

	// 로딩 중에 보여줄 이미지 리소스 ID
	public int placeholderId = 0;

	// 이미지 로딩 요청을 담을 큐
	public RequestQueue2 requestQueue;
	// 이미지 로딩을 위한 쓰레드
	public LoaderThread loaderThread;

	public ImageLoader(Context context) {
		bitmapCache = new HashMap<String, Bitmap>();
		requestQueue = new RequestQueue2();

		// 로딩 이미지 초기화
		initPlaceholder(context);

		// 이미지 로딩 쓰레드 생성
		loaderThread = new LoaderThread();
		// The loader runs one step below normal priority, and it is only started by the first
		// queueImage call.
		loaderThread.setPriority(Thread.NORM_PRIORITY - 1);
	}

	public final void initPlaceholder(Context context) {
		placeholderId = context.getResources().getIdentifier("icon", "drawable", context.getPackageName());
	}

	public final void queueImage(String url, Activity activity, ImageView imageView) {
		// 같은 이미지뷰에 이미 요청이 큐에 들어가 있으면 삭제하고 새로운 요청을 추가하기 위한 것
		requestQueue.Clean(imageView);

		ImageTask t = new ImageTask(url, imageView);
		// 이미지 로딩 요청을 스택에 쌓고 로더 쓰레드에 시그널을 준다.
		synchronized (requestQueue.getPending()) {
			// Requests go onto a stack, so the most recent request is loaded first. notifyAll
			// wakes the loader waiting on this same monitor.
			requestQueue.getPending().add(t);
			requestQueue.getPending().notifyAll();
		}

		// 로더 쓰레드가 실행되지 않았다면 쓰레드를 실행한다.
		if (loaderThread.getState() == Thread.State.NEW)
			loaderThread.start();
	}

	/**
	 * url에 해당되는 이미지를 뷰에 표시한다. 캐시에 비트맵이 있다면 바로 설정하고, 없으면 이미지 요청 큐에
	 * 넣고 로딩용 이미지를 잠시 뷰에 설정한다.
	 */
	public void DisplayImage(String url, Activity activity, ImageView imageView) {
		// 캐쉬에 이미지가 있는 경우 해당 이미지의 비트맵을 뷰에 설정한다.
		boolean cachedHit;
		Bitmap cached;
		synchronized (bitmapCache) {
			cachedHit = bitmapCache.containsKey(url);
			cached = bitmapCache.get(url);
		}
		if (cachedHit) {
			imageView.setImageBitmap(cached);
		} else {
			// 이미지가 캐쉬에 없다면 이미지 로딩 요청을 큐에 넣고 로딩용 이미지를 잠시 출력힌다.
			queueImage(url, activity, imageView);

			imageView.setImageResource(placeholderId);
		}
	}

	/*************************************************************************************
	 * 이미지 로딩 요청 큐 (스택)
	 ******************************************************************************/
	public class RequestQueue2 {
		public Stack<ImageTask> pending;

		public RequestQueue2() {
			pending = new Stack<ImageTask>();
		}

		public Stack getPending() {
			return pending;
		}

		// 같은 ImageView에 대한 요청을 큐에서 삭제한다.
		// ImageView에 대한 이미지 로딩 요청 큐가 중복되어 추가되는 것을 방지
		public void Clean(ImageView view) {
			// The index advances only when nothing is removed, because remove shifts later entries
			// down.
			synchronized (pending) {
				for (int i = 0; i < pending.size();) {
					if (pending.get(i).imageView == view)
						pending.remove(i);
					else
						++i;
				}
			}
		}
	}

	/*************************************************************************************
	 * 이미지 로딩 요청 객체. 로딩할 이미지의 경로와 이미지를 출력할 ImageView를 가진다.
	 *************************************************************************************/
	public class ImageTask {
		// URL 문자열
		public String url;
		// 이미지 데이터를 출력할 이미지뷰
		public ImageView imageView;

		public ImageTask(String url, ImageView i) {
			this.url = url;
			this.imageView = i;
		}
	}

	/*************************************************************************************
	 * 이미지 로딩 요청들을 실제로 처리하는 쓰레드 객체.
	 *************************************************************************************/
	public class LoaderThread extends Thread {
		@Override
		public void run() {
			try {
				while (true) {
					// 요청 큐에 이미지 로딩 요청이 없다면 기다린다.
					synchronized (requestQueue.getPending()) {
						if (requestQueue.getPending().size() == 0) {
							requestQueue.getPending().wait();
						}
					}

					if (requestQueue.getPending().size() != 0) {
						ImageTask imageToLoad;
						// requestQueue에서 하나의 요청을 얻고 구동한다.
						synchronized (requestQueue.getPending()) {
							if (requestQueue.getPending().size() == 0)
								continue;
							imageToLoad = (ImageTask) requestQueue.getPending().pop();
						}
						// 이미지 로딩
						Bitmap bmp = loadBitmap(ImageLoader.this, imageToLoad.url);
						// 캐시에 추가
						synchronized (bitmapCache) {
							bitmapCache.put(imageToLoad.url, bmp);
						}
						// 이미지뷰의 tag가 요청한 url과 같을 때만 화면에 출력한다.
						if (((String) imageToLoad.imageView.getTag()).equals(imageToLoad.url)) {
							BitmapDisplayer bmpDisplayer = new BitmapDisplayer(bmp, imageToLoad.imageView);

							Activity activity = (Activity) imageToLoad.imageView.getContext();
							activity.runOnUiThread(bmpDisplayer);
						}
					}

					// The interrupt flag is checked once per loop. An interrupt during wait ends
					// the thread through InterruptedException.
					if (Thread.interrupted())

						break;
				}
			} catch (InterruptedException e) {
			}
		}
	}

	/*************************************************************************************
	 * 이미지 로딩이 끝난 후에 이 비트맵을 ImageView에 최종적으로 출력을 하는 객체
	 *************************************************************************************/
	public class BitmapDisplayer implements Runnable {
		public ImageView imageView;
		public Bitmap bitmap;

		public BitmapDisplayer(Bitmap b, ImageView i) {
			bitmap = b;
			imageView = i;
		}

		@Override
		public void run() {
			// 비트맵이 null일 때 : 로딩 이미지를 출력 유지 이때 imageView는 이미 로딩용 이미지가 설정되어 있다.
			// 만약 null이 아니면 로딩 이미지 대신 요청한 사진이 보이게 셋팅한다.
			if (bitmap != null)
				imageView.setImageBitmap(bitmap);
			else
				imageView.setImageResource(placeholderId);
		}
	}

	public void clearCache() {
		synchronized (bitmapCache) {
			bitmapCache.clear();
		}
	}

	// 로딩 쓰레드를 인터럽트를 걸어 동작중지 한다.
	public void stopThread() {
		loaderThread.interrupt();
	}

	public static Bitmap loadBitmap(ImageLoader loader, String url) {

		return loader.decodeRotatedBitmap(url);
	}

	public final Bitmap decodeRotatedBitmap(String pathName) {
		int widthTmp = 0, heightTmp = 0;
		int orientation;
		BitmapFactory.Options options = new BitmapFactory.Options();

		Bitmap bitmap = null;

		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);

		widthTmp = options.outWidth;
		heightTmp = options.outHeight;

		// Computes the halved dimensions down to under 20 px, but the result is not used. Decoding
		// below always samples at 1/8.
		while (true) {
			if (widthTmp / 2 < 10 || heightTmp / 2 < 10)
				break;
			widthTmp /= 2;
			heightTmp /= 2;
		}

		// 1/8 크기로 디코딩한다.
		options = new BitmapFactory.Options();
		options.inSampleSize = 8;

		bitmap = BitmapFactory.decodeFile(pathName, options);
		orientation = GetExifOrientation(pathName);

		return GetRotatedBitmap(bitmap, orientation);
	}

	synchronized public int GetExifOrientation(String filepath) {
		int degree = 0;
		ExifInterface exif = null;

		try {
			exif = new ExifInterface(filepath);
		} catch (IOException e) {
			PLog.e("IMAGE_LOADER", "cannot read exif");
			PLog.printTrace(e);
		}

		if (exif != null) {
			try {
				// -1 marks a missing tag. Flip and transpose values are left at 0 degrees.
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

				if (orientation != -1) {
					// We only recognize a subset of orientation tag values.
					switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						degree = 90;
						break;

					case ExifInterface.ORIENTATION_ROTATE_180:
						degree = 180;
						break;

					case ExifInterface.ORIENTATION_ROTATE_270:
						degree = 270;
						break;
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return degree;
	}

	synchronized public Bitmap GetRotatedBitmap(Bitmap bitmap, int degrees) {
		if (degrees != 0 && bitmap != null) {
			Matrix matrix = new Matrix();
			// Rotation is about the bitmap's center. createBitmap may return the same object, so
			// the source is recycled only when a new bitmap was made. On OOM, the unrotated bitmap
			// is returned.
			matrix.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
			try {
				Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

				if (bitmap != rotated) {
					bitmap.recycle();
					bitmap = rotated;
				}
			} catch (OutOfMemoryError ex) {
			}
		}
		return bitmap;
	}

}
