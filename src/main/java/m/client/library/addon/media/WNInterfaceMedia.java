package m.client.library.addon.media;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;
import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.control.AbstractInterface;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.FileIoUtil;
import m.client.android.library.core.utils.FileUtil;
import m.client.android.library.core.utils.IOUtils;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.utils.Utils;
import m.client.android.library.core.view.AbstractActivity;
import m.client.library.addon.media.crop.CropImageActivity;
import m.client.library.addon.media.ui_picker.MediaPickLib;
import m.client.library.addon.media.ui_picker.MediaPickerOption;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-call state of its own; each method works from its arguments, the inherited
 * callerObject and webView, and the CommonLibHandler singleton.
 */
public class WNInterfaceMedia extends AbstractInterface {

	public String versionInfo = "version  \t\t[ 2.1.5.50 ]";
	public String releaseDateInfo = "release_date \t[ 2025.07.08 ]";
	public String nameInfo = "name\t\t\t[ addon Media ]";

	/**
	 * Static, so it is shared by every instance; the constructor sets it after the first log, and
	 * the three info lines print once per process rather than once per instance.
	 */
	public static boolean isVersioned = false;

	public static final int DEFAULT_CODE = 0;

	/**
	 * Android permission names for the camera and for external storage read and write.
	 */
	public static final String[] PERMISSIONS = {
		"android.permission.CAMERA",
		"android.permission.READ_EXTERNAL_STORAGE",
		"android.permission.WRITE_EXTERNAL_STORAGE"
	};

	/**
	 * Static and mutable; every media-type branch accepts this value as an alternative to "VOICE",
	 * so changing it changes which extra string is treated as audio in all of those methods.
	 */
	public static String audioType = "AUDIO";

	/**
	 * Constructor
	 *
	 * @param callerObject  activity that called the interface
	 * @param webView  web view
	 */
	public WNInterfaceMedia(AbstractActivity callerObject , WebView webView) {
		// The superclass stores the caller and web view that the methods below use as callerObject
		// and webView.
		super(callerObject, webView);

		if(!isVersioned){
			Logger.w(versionInfo);
			Logger.w(releaseDateInfo);
			Logger.w(nameInfo);
			isVersioned = true;
		}
	}

	/**
	 * If a file with the same name exists, a numbered suffix is appended until the name is free.
	 */
	public static String appendSuffixName(String path, int suffix) {
		// Recursion ends only when a name is found that does not exist on disk; a path with no "."
		// makes the substring calls below throw StringIndexOutOfBoundsException.
		boolean exists = (new File(path)).exists();
		if(exists) {
			String suffixed = "_" + suffix;
			String pathWithoutExtension = path.substring(0, path.lastIndexOf("."));
			String extension = path.substring(path.lastIndexOf("."));
			int current_cnt;
			// When the path already ends in "_<number>", that number is increased instead of
			// adding a second suffix; for example an existing "/d/img_0.jpg" becomes
			// "/d/img_1.jpg".
			if (path.lastIndexOf("_") != -1 && !pathWithoutExtension.endsWith("_")) {
				// The text between the last "_" in the whole path and the extension is read as the
				// counter, so an underscore in a folder name such as "/my_dir/img.jpg" yields
				// "dir/img", which fails to parse and falls to the catch branch.
				String str = path.substring(path.lastIndexOf("_") + 1, path.lastIndexOf(extension));
				current_cnt = 1;
				try {
					current_cnt = Integer.parseInt(str) + 1;
					suffixed = pathWithoutExtension.substring(0, pathWithoutExtension.lastIndexOf("_")) + "_" + current_cnt + extension;
				}
				catch (NumberFormatException e) {
					// Text after "_" that is not a number is kept, and the "_<suffix>" part is
					// appended after it.
					suffixed = pathWithoutExtension + suffixed + extension;
				}
			} else {
				// With no "_" in the path, the given suffix is used; wn2MediaPhoto passes 0, so an
				// existing "/d/img.jpg" is first tried as "/d/img_0.jpg".
				suffixed = pathWithoutExtension + suffixed + extension;
				current_cnt = 1;
			}

			// The second argument only matters when the candidate has no parseable counter;
			// otherwise the next round derives its number from the candidate name itself.
			return appendSuffixName(suffixed, current_cnt + 1);
		}
		return path;
	}

	public static boolean isUrlScheme(String originUrl){
		
		if(originUrl.startsWith("http://") || originUrl.startsWith("https://") || originUrl.startsWith("file://") || originUrl.startsWith("content://"))
			return true;
		else
			return false;
	}

	/**	
	 * 파일명만 가져오는 메소드 .
	 */
	public String getFileNameFromPath(String path){
		// Returns the text after the last "/", for example "a/b/c.jpg" gives "c.jpg"; a path
		// without "/" is returned unchanged and an empty string stays empty.
		if(path.contains("/"))
			path = path.substring(path.lastIndexOf("/")+ 1);

		return  path;
	}

	/**
	 * 카메라 동영상을 촬영하기 위한 함수
	 * 
	 * @param	path		: 경로명
	 * @param	callback	: 콜백함수	
	 * @param	filename	: 파일명
	 * @param	direction	: 카메라 방향(FRONT/BACK)
	 * @param	overwrite	: 이름중복시 처리(Y, N) 
	 * @param	allowEdit	: 미디어 편집 허용 여부 (Y, N) 
	 * @param	saveAlbum	: 앨범 저장 여부 (Y, N)
	 */
	public void wn2MediaMovie(String path, String callback, String filename, String direction, String overwrite, String allowEdit, String saveAlbum) {
		// Passes "N" for is_mam, which is stored as the IS_MAM parameter for the capture screen.
		wn2MediaMovie(path, callback, filename, direction, overwrite, allowEdit, saveAlbum, "N");
	}
	public void wn2MediaMovie(String path, String callback, String filename, String direction, String overwrite, String allowEdit, String saveAlbum, String is_mam) {
		// Releases the camera held on CommonLibHandler and clears the reference before the capture
		// screen is opened.
		if (CommonLibHandler.camera != null) {
			CommonLibHandler.camera.release();
			CommonLibHandler.camera = null;
		}

		// An empty path or one under "/media/video" is collapsed to the root "/", while media
		// links and media paths force album saving regardless of the saveAlbum argument.
		if (TextUtils.isEmpty(path) || path.startsWith("/media/video"))
			path = "/";
		else if (IOUtils.isMediaLink(path) || IOUtils.isMediaPath(path))
			saveAlbum = "Y";

		// Only non-album recordings get a resolved name from getNameWithNumber, which takes the
		// overwrite flag into account, with any doubled "//" collapsed; album recordings keep the
		// filename argument as given.
		if (!(saveAlbum.equals("Y"))) {
			filename = CommonLibUtil.getNameWithNumber(path, "MOVIE", filename, overwrite)
					.replaceAll("//", "/");
		}

		// These keys are the hand-off to the movie capture screen; TARGET_STORAGE is EXTERNAL
		// exactly when saveAlbum ended up "Y".
		callerObject.getParameters().putParam("TakeMovie_Callback", callback);
		callerObject.getParameters().putParam("TakeMovie_URI", filename);
		callerObject.getParameters().putParam("TakeMovie_Direction", direction);
		callerObject.getParameters().putParam("IS_MAM", is_mam);
		callerObject.getParameters().putParam("TARGET_STORAGE", saveAlbum.equals("Y") ? "EXTERNAL" : "INTERNAL");

		// Opens the movie capture screen; the same action code is used by wn2TakeMovie, so both
		// paths land on the same screen with different parameters.
		CommonLibHandler.getInstance().getController().actionMoveActivity(61449, CommonLibUtil.getActionType(null), callerObject, null, null);

	}
	
	/**
	 * 카메라 동영상을 촬영하기 위한 함수
	 * 
	 * @param	path		: 경로명
	 * @param	callback	: 콜백함수	
	 * @param	filename	: 파일명
	 */
	public void wnTakeMovie(String path, String callback, String filename) {
		// Defaults privacy to "NO", which later selects EXTERNAL storage.
		wnTakeMovie(path, callback, filename, "NO");
	}

	public void wnTakeMovie(String path, String callback, String filename, String privacy) {
		wn2TakeMovie(path, callback, filename, privacy);
	}
	public void wn2TakeMovie(String path, String callback, String filename, String privacy) {
		wn2TakeMovie(path, callback, filename, privacy, "N");
	}
	/**
	 * Unlike wn2MediaMovie, the direction is fixed to BACK and storage is chosen by the privacy
	 * flag instead of by the path.
	 */
	public void wn2TakeMovie(String path, String callback, String filename, String privacy, String is_mam) {
		if (CommonLibHandler.camera != null) {
			CommonLibHandler.camera.release();
			CommonLibHandler.camera = null;
		}

		// Only an empty path is replaced by "/"; a null path throws here.
		if (path.length() == 0)
			path = "/";

		// The literal path "COMMON" keeps the filename untouched; any other path is turned into a
		// numbered name under that path.
		if (!"COMMON".equals(path)) {
			filename = CommonLibUtil.getNameWithNumber(path, "MOVIE", filename)
					.replaceAll("//", "/");
		}

		callerObject.getParameters().putParam("TakeMovie_Callback", callback);
		callerObject.getParameters().putParam("TakeMovie_URI", filename);
		callerObject.getParameters().putParam("TakeMovie_Direction", "BACK");
		callerObject.getParameters().putParam("IS_MAM", is_mam);

		// Any privacy value other than null, "" or "NO" (for example "YES") sends the recording to
		// INTERNAL storage.
		if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
			callerObject.getParameters().putParam("TARGET_STORAGE", "INTERNAL");
		} else {
			callerObject.getParameters().putParam("TARGET_STORAGE", "EXTERNAL");
		}

		CommonLibHandler.getInstance().getController().actionMoveActivity(61449, CommonLibUtil.getActionType(null), callerObject, null, null);

	}
	
	/**
	 * 카메라 사진을 촬영하기 위한 함수.
	 * 
	 * @param	path		: 경로명
	 * @param	callback	: 콜백함수	
	 * @param	filename	: 파일명
	 * @param	direction	: 카메라 방향(FRONT/BACK)
	 * @param	overwrite	: 이름중복시 처리(Y, N)
	 * @param	allowEdit	: 미디어 편집 허용 여부 (Y, N)
	 * @param	saveAlbum	: 앨범 저장 여부 (Y, N)
	 */
	public void wn2MediaPhoto(String path, String callback, String filename, String direction, String overwrite, String allowEdit, String saveAlbum) {
		// Releases the shared camera before the photo capture screen opens, as in the movie
		// methods.
		if (CommonLibHandler.camera != null) {
			CommonLibHandler.camera.release();
			CommonLibHandler.camera = null;
		}

		if (TextUtils.isEmpty(path) || path.startsWith("/media/photo"))
			path = "/";
		else if (IOUtils.isMediaLink(path) || IOUtils.isMediaPath(path) || IOUtils.isExtLink(path) || path.contains("ext://"))
			saveAlbum = "Y";

		if (!(saveAlbum.equals("Y"))) {
			// Internal target: getNameWithNumber builds the name under the given path, using the
			// overwrite flag on clashes.
			filename = CommonLibUtil.getNameWithNumber(path, "PHOTO", filename, overwrite)
					.replaceAll("//", "/");
			PLog.d("NAVITE_INTERFACE", "image file name:: "+filename);
		} else {
			// Album target: the name is turned into a media-area path ending in ".jpg", and
			// appendSuffixName then adds "_0", "_1" and so on until no existing file clashes.
			filename = CommonLibUtil.getMeidaPath(filename, ".jpg", overwrite);
			PLog.d("NAVITE_INTERFACE", "getMeidaPath name:: "+filename);
			filename = appendSuffixName(filename, 0);
		}
		// The same six values are written both to the activity's Parameters and to CommonLibUtil
		// variables, so readers of either store see the same capture settings; any change must
		// keep the two in step.
		callerObject.getParameters().putParam("path", path);
		callerObject.getParameters().putParam("TakePhoto_Callback", callback);
		callerObject.getParameters().putParam("TakePhoto_URI", filename);
		callerObject.getParameters().putParam("TakePhoto_Direction", direction);
		callerObject.getParameters().putParam("TakePhoto_EDIT", allowEdit);
		callerObject.getParameters().putParam("TARGET_STORAGE", saveAlbum.equals("Y") ? "EXTERNAL" : "INTERNAL");

		CommonLibUtil.setVariable("path", path);
		CommonLibUtil.setVariable("TakePhoto_Callback", callback);
		CommonLibUtil.setVariable("TakePhoto_URI", filename);
		CommonLibUtil.setVariable("TakePhoto_Direction", direction);
		CommonLibUtil.setVariable("TakePhoto_EDIT", allowEdit);
		CommonLibUtil.setVariable("TARGET_STORAGE", saveAlbum.equals("Y") ? "EXTERNAL" : "INTERNAL");


		// Opens the photo capture screen; wn2TakePhoto uses the same action code.
		CommonLibHandler.getInstance().getController().actionMoveActivity(61448, CommonLibUtil.getActionType(null), callerObject, null, null);
	}
	
	/**
	 * 카메라 사진을 촬영하기 위한 함수.
	 * 
	 * @param	path		: 경로명
	 * @param	callback	: 콜백함수	
	 * @param	filename	: 파일명
	 */
	public void wnTakePhoto(String path, String callback, String filename) {
		wnTakePhoto(path, callback, filename, "NO");
	}

	public void wnTakePhoto(String path, String callback, String filename, String privacy) {
		wn2TakePhoto(path, callback, filename, privacy);
	}
	public void wn2TakePhoto(String path, String callback, String filename, String privacy) {
		if (CommonLibHandler.camera != null) {
			CommonLibHandler.camera.release();
			CommonLibHandler.camera = null;
		}

		if (TextUtils.isEmpty(path))
			path = "/";

		// "COMMON" stores the photo in the media area with overwrite "Y"; any other path gets a
		// numbered name under that path.
		if ("COMMON".equals(path)) {
			filename = CommonLibUtil.getMeidaPath(filename, ".jpg", "Y");
		} else {
			filename = CommonLibUtil.getNameWithNumber(path, "PHOTO", filename)
					.replaceAll("//", "/");
		}

		callerObject.getParameters().putParam("TakePhoto_Callback", callback);
		callerObject.getParameters().putParam("TakePhoto_URI", filename);
		callerObject.getParameters().putParam("TakePhoto_Direction", "BACK");

		// Same privacy rule as the voice and movie variants: a value that is non-null, non-empty
		// and not "NO" means INTERNAL.
		if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
			callerObject.getParameters().putParam("TARGET_STORAGE", "INTERNAL");
		} else {
			callerObject.getParameters().putParam("TARGET_STORAGE", "EXTERNAL");
		}

		CommonLibHandler.getInstance().getController().actionMoveActivity(61448, CommonLibUtil.getActionType(null), callerObject, null, null);

	}

	/**
	 * 사진,동영상등과 같은 정보를 가져오기 위한  함수.
	 * 
	 * @param	choiceDivision	: 미디어 선택(SINGLE_CHOICE/MULTI_CHOICE)
	 * @param	mediaDivision	: 미디어종류(PHOTO/MOVIE)
	 * @param	callback	: 콜백함수		 
	 */
	public void wnGetCommonMediaFiles(String choiceDivision, String mediaDivision, String callback) {
		// Both arguments are trimmed before matching and must not be null; combinations not listed
		// here (for example MULTI_CHOICE with MOVIE) return without opening a screen, so the
		// callback is never called.
		if ("SINGLE_CHOICE".equals(choiceDivision.trim())) {
			if ("PHOTO".equals(mediaDivision.trim())) {
				callerObject.getParameters().putParam("GetPhoto_Callback", callback);

				CommonLibHandler.getInstance().getController().actionMoveActivity(61444, CommonLibUtil.getActionType(null), callerObject, null, null);

			} else if ("MOVIE".equals(mediaDivision.trim()) || "VIDEO".equals(mediaDivision.trim())) {
				callerObject.getParameters().putParam("GetMovie_Callback", callback);

				CommonLibHandler.getInstance().getController().actionMoveActivity(61445, CommonLibUtil.getActionType(null), callerObject, null, null);

			} else if ("VOICE".equals(mediaDivision.trim()) || audioType.equals(mediaDivision.trim())) {
				callerObject.getParameters().putParam("GetVoice_Callback", callback);

				CommonLibHandler.getInstance().getController().actionMoveActivity(61454, CommonLibUtil.getActionType(null), callerObject, null, null);

			}
		} else if ("MULTI_CHOICE".equals(choiceDivision.trim())) {
			if ("PHOTO".equals(mediaDivision.trim())) {
				callerObject.getParameters().putParam("PhotoList_Callback", callback);

				CommonLibHandler.getInstance().getController().actionMoveActivity(61446, CommonLibUtil.getActionType(null), callerObject, null, null);

			}
		}
	}

	/**
	 * Defaults the privacy flag to "NO", selecting the non-internal base directories.
	 */
	public void wnGetMediaFilesInfo(String path, String mediaType, String callback) { wnGetMediaFilesInfo(path, mediaType, callback, "NO"); }
	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	public void wnGetMediaFilesInfo(String path, String mediaType, String callback, String includePhotoExtension) {

		// contains becomes the SQL selection "<DATA column> like ?" and searchDir the folder
		// prefix bound to it.
		StringBuffer contains = new StringBuffer();
		StringBuffer searchDir = new StringBuffer();
		String[] files;
		Uri baseUri;
		boolean isPhoto;

		if ("PHOTO".equals(mediaType.trim())) {
			baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			contains.append(MediaStore.Images.Media.DATA);
			if (includePhotoExtension != null && !includePhotoExtension.equals("") && !includePhotoExtension.equals("NO")){
				searchDir.append(CommonLibHandler.getInstance().g_strPhotoForNativeInternal);
			} else {
				searchDir.append(CommonLibHandler.getInstance().g_strPhotoForNative);
			}
			files = new String[]{
					MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.DISPLAY_NAME,
					MediaStore.Images.Media.DATE_MODIFIED,
					MediaStore.Images.Media.SIZE
			};
			isPhoto = true;
		} else {
			if ("MOVIE".equals(mediaType.trim()) || "VIDEO".equals(mediaType.trim())) {
				baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				contains.append(MediaStore.Video.Media.DATA);
				if (includePhotoExtension != null && !includePhotoExtension.equals("") && !includePhotoExtension.equals("NO")){
					searchDir.append(CommonLibHandler.getInstance().g_strVideoForNativeInternal);
				} else {
					searchDir.append(CommonLibHandler.getInstance().g_strVideoForNative);
				}
				files = new String[]{
						MediaStore.Video.Media.DATA,
						MediaStore.Video.Media.DISPLAY_NAME,
						MediaStore.Video.Media.DATE_MODIFIED,
						MediaStore.Video.Media.SIZE,
						MediaStore.Video.Media.DURATION
				};
			} else if ("VOICE".equals(mediaType.trim()) || audioType.equals(mediaType.trim())) {
				baseUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				contains.append(MediaStore.Audio.Media.DATA);
				if (includePhotoExtension != null && !includePhotoExtension.equals("") && !includePhotoExtension.equals("NO")){
					searchDir.append(CommonLibHandler.getInstance().g_strRecForNativeInternal);
				} else {
					searchDir.append(CommonLibHandler.getInstance().g_strRecForNative);
				}
				files = new String[]{
						MediaStore.Audio.Media.DATA,
						MediaStore.Audio.Media.DISPLAY_NAME,
						MediaStore.Audio.Media.DATE_MODIFIED,
						MediaStore.Audio.Media.SIZE,
						MediaStore.Audio.Media.DURATION
				};
			} else {
				// For a media type that matches none of the branches, no content URI or projection
				// is chosen and contains stays empty.
				baseUri = null;
				files = null;
			}
			isPhoto = false;
		}

		// "/" means the base directory itself; otherwise the first "/" is dropped before
		// appending, so a base of ".../Photo/" and a path of "/trip" give ".../Photo/trip".
		if (!"/".equals(path))
			searchDir.append(path.replaceFirst("/", ""));

		contains.append(" like ?");

		// The pattern searchDir + "/%" matches every row whose file path lies anywhere under the
		// folder, including subfolders; the loop below keeps only direct children.
		Cursor c = callerObject.getContentResolver().query(
			baseUri,
			files,
			contains.toString(),
			new String[]{ searchDir + "/%" },
			null
		);

		// The cursor is positioned before the count check because the do-while reads the first row
		// before calling moveToNext.
		c.moveToFirst();
		JSONObject object = new JSONObject();
		JSONArray fileList = new JSONArray();
		String status;

		try {
			if (c.getCount() > 0) {
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
				SimpleDateFormat formatTime = new SimpleDateFormat("HHmmssSSS");

				do {
					JSONObject tempObject = new JSONObject();
					// Column 0 is DATA, 1 DISPLAY_NAME, 2 DATE_MODIFIED, 3 SIZE and, for video and
					// audio only, 4 DURATION, matching the projection order chosen above.
					File file = new File(c.getString(0));

					// Rows whose file no longer exists on disk or whose parent folder is not
					// exactly searchDir are skipped, which drops entries from nested folders
					// matched by the LIKE pattern.
					if (file.exists() && searchDir.toString().equals(file.getParent())) {
						tempObject.put("path", c.getString(0));
						tempObject.put("name", c.getString(1));
						tempObject.put("size", c.getLong(3));

						if (!isPhoto) {
							// the duration is shifted back by nine hours (32400000 ms) before it is formatted as a time of day
							tempObject.put("duration", formatTime.format(c.getLong(4) - 32400000L));
							// MediaStore keeps DATE_MODIFIED in seconds, so values below 10^12 are
							// treated as seconds and multiplied by 1000; 1700000000 becomes
							// 1700000000000 ms before formatting.
							long tempModified = c.getLong(2);
							if (tempModified < 1000000000000L) {
								tempModified *= 1000L;
							}
							tempObject.put("endDate", format.format(tempModified));
							// startDate is the modification time minus the duration in
							// milliseconds, so a 60000 ms clip modified at 12:01:00 gets a
							// startDate of 12:00:00.
							tempObject.put("startDate", format.format(tempModified - c.getLong(4)));
						} else {
							long tempModified = c.getLong(2);
							if (tempModified < 1000000000000L) {
								tempModified *= 1000L;
							}
							tempObject.put("saveDate", format.format(tempModified));
						}

						fileList.put(tempObject);
					}
				} while (c.moveToNext());
			}
			// SUCCESS is set even when the cursor returned no rows; an empty overall list is
			// turned into "EMPTY" further down.
			status = "SUCCESS";
		} catch (Exception e) {
			PLog.printTrace(e);
			status = "FAIL";
		} finally {
			c.close();
		}

		// After the MediaStore pass, the folder is read from disk and every entry (files and
		// subfolders) is appended to the same array, with no de-duplication against the rows
		// already added.
		File directory = new File(searchDir.toString());

		FileFilter directoryFilter = new FileFilter() {
			public boolean accept(File file) {
				return file.isDirectory();
			}
		};
		FileFilter fileFilter = new FileFilter() {
			public boolean accept(File file) {
				return !(file.isDirectory());
			}
		};

		if (directory.isDirectory()) {
			File[] list = directory.listFiles(directoryFilter);
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			File[] dirFile = directory.listFiles();

			try {
				for (int j = 0; j < dirFile.length; j++) {
					JSONObject tempObject = new JSONObject();
					tempObject.put("path", searchDir.toString());
					tempObject.put("name", dirFile[j].getName());
					tempObject.put("size", dirFile[j].length());

					long tempModified = dirFile[j].lastModified();
					if (tempModified < 1000000000000L) {
						tempModified *= 1000L;
					}

					// Photos only get a saveDate; other entries read their duration from the file
					// with MediaMetadataRetriever.
					if (isPhoto) {
						tempObject.put("saveDate", format.format(tempModified));
					} else {
						try {
							new StringBuilder().append("searchPathm dirFile[j].getName():: ").append(searchDir).append("/").append(dirFile[j].getName());
							MediaMetadataRetriever mmr = new MediaMetadataRetriever();
							mmr.setDataSource(searchDir + "/" + dirFile[j].getName());

							String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
							// Subtracting the default zone's raw offset makes a Date of N ms print
							// as elapsed time in local time, so 65000 ms becomes "00:01:05.000".
							tempObject.put("duration", new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(new Date(Long.parseLong(durationStr) - TimeZone.getDefault().getRawOffset())));
							tempObject.put("startDate", format.format(tempModified - Long.parseLong(durationStr)));
							tempObject.put("endDate", format.format(tempModified));

							mmr.release();
						} catch (Exception e) {
							// When the file cannot be read as media or has no duration, the entry
							// falls back to a saveDate instead of start and end dates.
							e.printStackTrace();
							tempObject.put("saveDate", format.format(tempModified));
						}
					}

					fileList.put(tempObject);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				// Files inside each immediate subfolder are added as "folder/name" entries
				// carrying only a name; deeper levels are not visited.
				for (int j = 0; j < list.length; j++) {
					File[] sublist = list[j].listFiles(fileFilter);
					for(int k = 0; k < sublist.length; ++k) {
						JSONObject tempObject = new JSONObject();
						tempObject.put("name", list[j].getName() + "/" + sublist[k].getName());
						fileList.put(tempObject);
					}
				}
				// mediaFileInfo is only attached when the folder exists on disk; otherwise the
				// callback receives an empty object even if MediaStore rows were found.
				object.put("mediaFileInfo", fileList);
			} catch (JSONException e) {
				PLog.printTrace(e);
				status = "FAIL";
			}
		}

		// An empty list overrides the status with "EMPTY"; otherwise SUCCESS or FAIL from the
		// passes above is reported.
		String result = fileList.length() <= 0 ? "EMPTY" : status;

		final StringBuffer script = new StringBuffer(1024);
		// The callback receives two arguments, the quoted status string and the JSON object, for
		// example cb( 'SUCCESS',{"mediaFileInfo":[...]}).
		script.append("javascript:").append(callback).append("( '").append(result).append("',").append(object).append(")");

		callerObject.runOnUiThread(new Runnable() {
			public void run() {
				new StringBuilder().append("callFunction:: ").append(script);
				webView.loadUrl(script.toString());
			}
		});
	}

	/**
	 * Builds a folder list for one media directory and reports it through the callback; the first
	 * character of path is dropped, so path must be non-empty and normally starts with "/".
	 */
	public void wn2GetMediaFolderInfo(String path, String mediaType, String callback, String includePhotoExtension) {

		File tempdirectory;

		if ("PHOTO".equals(mediaType.trim())) {
			if (includePhotoExtension != null && !includePhotoExtension.equals("") && !includePhotoExtension.equals("NO")){
				tempdirectory = new File(CommonLibHandler.getInstance().g_strPhotoForNativeInternal + path.substring(1));
			} else {
				tempdirectory = new File(CommonLibHandler.getInstance().g_strPhotoForNative + path.substring(1));
			}
		} else if ("MOVIE".equals(mediaType.trim()) || "VIDEO".equals(mediaType.trim())) {
			if (includePhotoExtension != null && !includePhotoExtension.equals("") && !includePhotoExtension.equals("NO")){
				tempdirectory = new File(CommonLibHandler.getInstance().g_strVideoForNativeInternal + path.substring(1));
			} else {
				tempdirectory = new File(CommonLibHandler.getInstance().g_strVideoForNative + path.substring(1));
			}
		} else if ("VOICE".equals(mediaType.trim()) || audioType.equals(mediaType.trim())) {
			if (includePhotoExtension != null && !includePhotoExtension.equals("") && !includePhotoExtension.equals("NO")){
				tempdirectory = new File(CommonLibHandler.getInstance().g_strRecForNativeInternal + path.substring(1));
			} else {
				tempdirectory = new File(CommonLibHandler.getInstance().g_strRecForNative + path.substring(1));
			}
		} else {
			// Any unrecognised media type falls back to the photo directories here, unlike
			// wnGetMediaFolderInfo, which leaves the directory null.
			if (includePhotoExtension != null && !includePhotoExtension.equals("") && !includePhotoExtension.equals("NO")){
				tempdirectory = new File(CommonLibHandler.getInstance().g_strPhotoForNativeInternal + path.substring(1));
			} else {
				tempdirectory = new File(CommonLibHandler.getInstance().g_strPhotoForNative + path.substring(1));
			}
		}

		final File directory = tempdirectory;

		final FileFilter directoryFilter = new FileFilter() {
			public boolean accept(File file) {
				return file.isDirectory();
			}
		};
		FileFilter fileFilter = new FileFilter() {
			public boolean accept(File file) {
				return !(file.isDirectory());
			}
		};

		// When the folder does not exist, nothing is sent and the callback is never called.
		if(directory.isDirectory()){
			final File[] list = directory.listFiles(directoryFilter);
			final JSONObject object = new JSONObject();
			JSONArray fileList = new JSONArray();
			try {
				for (int i = 0; i < list.length; i++) {
					File[] sublist = list[i].listFiles(fileFilter);

					JSONObject tempObject = new JSONObject();
					tempObject.put("name", list[i].getName());
					// subFileCnt counts only non-directory entries directly inside the subfolder,
					// and is 0 when listFiles returns null.
					tempObject.put("subFileCnt", sublist != null ? sublist.length : 0);
					fileList.put(tempObject);
				}
				object.put("mediaFolderInfo", fileList);
			} catch (JSONException e) {
				PLog.printTrace(e);
			}

			final StringBuffer script = new StringBuffer(1024);
			// The callback gets one argument,
			// {"mediaFolderInfo":[{"name":..,"subFileCnt":..},...]}.
			script.append("javascript:").append(callback).append("(").append(object).append(")");

			callerObject.runOnUiThread(new Runnable() {
				public void run() {
					new StringBuilder().append("callFunction:: ").append(script);
					webView.loadUrl(script.toString());
				}
			});
		}
	}
	
	/**
	 * Defaults the privacy flag to "NO".
	 */
	public void wn2GetMediaFilesInfo(String path, String mediaType, String callback) { wn2GetMediaFilesInfo(path, mediaType, callback, "NO"); }
	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	public void wn2GetMediaFilesInfo(String searchPath, String mediaType, String onCallback, String includePhotoExtension) {

		StringBuffer contains = new StringBuffer();
		StringBuffer searchDir = new StringBuffer();
		String baseDir = "";
		String[] files = null;
		String[] movieFiles = null;
		String[] voiceFiles = null;
		Cursor c = null;
		Uri baseUri = null;
		// Starts as true so that unrecognised media types are handled exactly like PHOTO, which
		// the final else branch also sets up.
		boolean isPhoto = true;

		if ("PHOTO".equals(mediaType.trim())) {
			baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			files = new String[]{
					MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.DISPLAY_NAME,
					MediaStore.Images.Media.DATE_MODIFIED,
					MediaStore.Images.Media.SIZE,
					MediaStore.Images.Media.ORIENTATION
			};
			contains.append(MediaStore.Images.Media.DATA);
			if (includePhotoExtension != null && !includePhotoExtension.equals("") && !includePhotoExtension.equals("NO")){
				   baseDir = CommonLibHandler.getInstance().g_strPhotoForNativeInternal;
			} else {
				   baseDir = CommonLibHandler.getInstance().g_strPhotoForNative;
			}
		} else if ("MOVIE".equals(mediaType.trim()) || "VIDEO".equals(mediaType.trim())) {
			isPhoto = false;

			baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			movieFiles = new String[]{
					MediaStore.Video.Media.DATA,
					MediaStore.Video.Media.DISPLAY_NAME,
					MediaStore.Video.Media.DATE_MODIFIED,
					MediaStore.Video.Media.SIZE,
					MediaStore.Video.Media.DURATION
			};
			contains.append(MediaStore.Video.Media.DATA);
			if (includePhotoExtension != null && !includePhotoExtension.equals("") && !includePhotoExtension.equals("NO")){
				baseDir = CommonLibHandler.getInstance().g_strVideoForNativeInternal;
			} else {
				baseDir = CommonLibHandler.getInstance().g_strVideoForNative;
			}
		} else if ("VOICE".equals(mediaType.trim()) || audioType.equals(mediaType.trim())) {
			isPhoto = false;

			baseUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			voiceFiles = new String[]{
					MediaStore.Audio.Media.DATA,
					MediaStore.Audio.Media.DISPLAY_NAME,
					MediaStore.Audio.Media.DATE_MODIFIED,
					MediaStore.Audio.Media.SIZE,
					MediaStore.Audio.Media.DURATION
			};
			contains.append(MediaStore.Audio.Media.DATA);
			if (includePhotoExtension != null && !includePhotoExtension.equals("") && !includePhotoExtension.equals("NO")){
				baseDir = CommonLibHandler.getInstance().g_strRecForNativeInternal;
			} else {
				baseDir = CommonLibHandler.getInstance().g_strRecForNative;
			}
		} else {
			baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			files = new String[]{
					MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.DISPLAY_NAME,
					MediaStore.Images.Media.DATE_MODIFIED,
					MediaStore.Images.Media.SIZE,
					MediaStore.Images.Media.ORIENTATION
			};
			contains.append(MediaStore.Images.Media.DATA);
			if (includePhotoExtension != null && !includePhotoExtension.equals("") && !includePhotoExtension.equals("NO")){
				baseDir = CommonLibHandler.getInstance().g_strPhotoForNativeInternal;
			} else {
				baseDir = CommonLibHandler.getInstance().g_strPhotoForNative;
			}
		}

		// Unlike wnGetMediaFilesInfo, the base directory is chosen first and the relative path is
		// appended after all branches.
		searchDir.append(baseDir);

		if (!"/".equals(searchPath))
			searchDir.append(searchPath.replaceFirst("/", ""));

		new StringBuilder().append("wn2GetMediaFilesInfo searchPath:: ").append(searchDir);
		
		contains.append(" like ?");
		
		// Picks the projection that was filled: photo (and fallback) columns, else voice columns,
		// else movie columns; exactly one of the three is non-null.
		c = callerObject.getContentResolver().query(
			baseUri, 
			files == null? voiceFiles == null? movieFiles : voiceFiles : files, 
			contains.toString(), 
			new String[]{ searchDir + "/%" }, 
			null
		);

		c.moveToFirst();
		JSONObject object = new JSONObject();
		JSONArray fileList = new JSONArray();
		String errStr = "";
		// FAIL is the starting status; it only becomes SUCCESS after the cursor pass finishes
		// without an exception.
		String status = "FAIL";

		try {
			if (c.getCount() > 0) {
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
				SimpleDateFormat formatTime = new SimpleDateFormat("HHmmssSSS");

				do {
					JSONObject oFile_image = new JSONObject();

					File file = new File(c.getString(0));
					String filePath = "";

					if (file.exists()) {
						if (searchDir.toString().equals(file.getParent())) {
							// Column 0 is DATA and 1 DISPLAY_NAME; source and fullpath both hold
							// the absolute path, while alias and path are derived from it by
							// IOUtils.
							filePath = c.getString(0);

							String fileName = c.getString(1);

							oFile_image.put("source", filePath);
							oFile_image.put("fullpath", filePath);
							oFile_image.put("alias", IOUtils.getSchemeFromFullpath(filePath));
							oFile_image.put("path", IOUtils.getRelativePathFromFullpath(filePath));
							oFile_image.put("name", fileName);
							oFile_image.put("size", c.getLong(3));

							if (!isPhoto) {
								// the duration is shifted back by nine hours (32400000 ms) before it is formatted as a time of day
								oFile_image.put("duration", formatTime.format(c.getLong(4) - 32400000L));
								long tempModified = c.getLong(2);
								if (tempModified < 1000000000000L) {
									tempModified *= 1000L;
								}
								oFile_image.put("updated", format.format(tempModified));
								oFile_image.put("created", format.format(tempModified - c.getLong(4)));
							} else {
								long tempModified = c.getLong(2);
								if (tempModified < 1000000000000L) {
									tempModified *= 1000L;
								}
								oFile_image.put("created", format.format(tempModified));
								oFile_image.put("updated", format.format(tempModified));
								// Photos also carry their EXIF orientation as read by Utils.
								oFile_image.put("orientation", Utils.getImageExifOrientation(filePath));

							}

							fileList.put(oFile_image);
						} else {
							// continue in a do-while jumps to the loop condition, so moveToNext
							// still runs and skipped rows do not stall the cursor.
							continue;
						}
					} else {
						continue;
					}

				} while (c.moveToNext());

			}
			// errStr is set even on success, but it is only emitted when status is not SUCCESS.
			errStr = "failed.";
			status = "SUCCESS";
		} catch (Exception e) {
			PLog.printTrace(e);
			errStr = "failed";
			status = "FAIL";
		} finally {
			c.close();
		}

		/********************************************************************
		 * Folder Info
		 */
		{

			final FileFilter directoryFilter = new FileFilter() {
				public boolean accept(File file) {
					return file.isDirectory();
				}
			};
			FileFilter fileFilter = new FileFilter() {
				public boolean accept(File file) {
					return !(file.isDirectory());
				}
			};

			new StringBuilder().append("searchPath.toString(): ").append(searchDir);
			File directory = new File(searchDir.toString());
			// The disk pass runs whether or not MediaStore returned rows, and appends to the same
			// fileList without removing entries already added.
			if (directory.isDirectory()) {
				final File[] list = directory.listFiles(directoryFilter);
				new StringBuilder().append("list.length: ").append(list.length);

				SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

				try {
					for (final File file : directory.listFiles()) {
						JSONObject tempObject = new JSONObject();
						String filePath = file.getAbsolutePath();

						tempObject.put("source", filePath);
						tempObject.put("alias", IOUtils.getSchemeFromFullpath(filePath));
						tempObject.put("path", IOUtils.getRelativePathFromFullpath(filePath));
						tempObject.put("fullpath", filePath);
						tempObject.put("name", file.getName());
						tempObject.put("size", file.length());
						// Orientation is read for every entry here, including videos, subfolders
						// and audio files.
						tempObject.put("orientation", Utils.getImageExifOrientation(filePath));

						long tempModified = file.lastModified();
						if (tempModified < 1000000000000L) {
							tempModified *= 1000L;
						}
						if (isPhoto) {
							tempObject.put("updated", format.format(tempModified));

						} else {
							try {
								MediaMetadataRetriever mmr = new MediaMetadataRetriever();
								mmr.setDataSource(searchDir + "/" + file.getName());

								String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
								DateFormat df = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault());
								String duration = df.format(new Date(Long.parseLong(durationStr) - TimeZone.getDefault().getRawOffset()));
								tempObject.put("duration", duration);
								tempObject.put("created", format.format(tempModified - Long.parseLong(durationStr)));
								tempObject.put("updated", format.format(tempModified));

								mmr.release();
							} catch (Exception e) {
								e.printStackTrace();
								tempObject.put("updated", format.format(tempModified));
							}
						}

						fileList.put(tempObject);
					}
				} catch (JSONException e) {
					// A JSON error in the disk pass is swallowed and the status is left unchanged.
					e.getLocalizedMessage();
				}

				try {
					for (int j = 0; j < list.length; j++) {
						File[] sublist = list[j].listFiles(fileFilter);
						for(int k = 0; k < sublist.length; ++k) {
							JSONObject tempObject = new JSONObject();
							tempObject.put("name", list[j].getName() + "/" + sublist[k].getName());
							fileList.put(tempObject);
						}
					}
					// The files array is only attached when the folder exists, so a missing folder
					// yields an object with status and error only.
					object.put("files", fileList);
				} catch (JSONException e) {
					PLog.printTrace(e);
					errStr = "failed";
					status = "FAIL";
				}
			}
		}
		/********************************************************************/

		if(fileList.length() <= 0) {
			// An empty result is reported as FAIL with "Empty.", replacing any SUCCESS from the
			// passes above.
			errStr = "Empty.";
			status = "FAIL";
		}

		try {
			object.put("status", status);
			if(!status.equals("SUCCESS"))
				object.put("error", errStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		final StringBuffer script = new StringBuffer(1024);
		// The callback receives one object, for example {"files":[...],"status":"SUCCESS"}, with
		// "error" added for any other status.
		script.append("javascript:").append(onCallback).append("(").append(object).append(")");

		callerObject.runOnUiThread(new Runnable() {

			public void run() {
				new StringBuilder().append("callFunction:: ").append(script);
				webView.loadUrl(script.toString());
			}
		});
	}

	/**
	 * Defaults the privacy flag to "NO".
	 */
	public void wnRemoveMediaFilesInfo(String files, String mediaType, String callback){ wnRemoveMediaFilesInfo(files, mediaType, callback, "NO"); }
	public void wnRemoveMediaFilesInfo(String files, String mediaType, String callback, String includePhotoExtension){
		String status;

		try {
			// files is JSON text holding a "files" array of paths; a parse error or missing array
			// ends in the JSONException handler with status FAIL.
			JSONObject removeFiles = new JSONObject(files);

			StringBuffer contains = new StringBuffer();
			String baseDir = null;
			Uri baseUri = null;

			if ("PHOTO".equals(mediaType.trim())) {
				baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				contains.append(MediaStore.Images.Media.DATA);
				if (includePhotoExtension != null && !includePhotoExtension.equals("") && !includePhotoExtension.equals("NO")){
					baseDir = CommonLibHandler.getInstance().g_strPhotoForNativeInternal;
				} else {
					baseDir = CommonLibHandler.getInstance().g_strPhotoForNative;
				}
			} else if ("MOVIE".equals(mediaType.trim()) || "VIDEO".equals(mediaType.trim())) {
				baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				contains.append(MediaStore.Video.Media.DATA);
				if (includePhotoExtension != null && !includePhotoExtension.equals("") && !includePhotoExtension.equals("NO")){
					baseDir = CommonLibHandler.getInstance().g_strVideoForNativeInternal;
				} else {
					baseDir = CommonLibHandler.getInstance().g_strVideoForNative;
				}
			} else if ("VOICE".equals(mediaType.trim()) || audioType.equals(mediaType.trim())) {
				baseUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				contains.append(MediaStore.Audio.Media.DATA);
				if (includePhotoExtension != null && !includePhotoExtension.equals("") && !includePhotoExtension.equals("NO")){
					baseDir = CommonLibHandler.getInstance().g_strRecForNativeInternal;
				} else {
					baseDir = CommonLibHandler.getInstance().g_strRecForNative;
				}
			}

			// mediaType must be PHOTO, MOVIE/VIDEO or VOICE/audioType; otherwise baseDir stays
			// null and this line throws a NullPointerException, which the JSONException handler
			// does not catch. Dropping the last character removes the trailing separator, so
			// "/a.jpg" joins as ".../Photo/a.jpg".
			String mBaseDir = baseDir.substring(0, baseDir.length() - 1);

			contains.append(" like ? ");

			JSONArray removeMediaArr = removeFiles.getJSONArray("files");
			for(int i=0; i<removeMediaArr.length(); i++){
				String removePath = removeMediaArr.getString(i);
				File file = null;

				// Absolute paths already inside the app's external or internal files directory are
				// used as given; every other entry is treated as relative to the media base
				// directory.
				if (removePath.startsWith(CommonLibHandler.getInstance().getExternalFilesDir()) || removePath.startsWith(CommonLibHandler.getInstance().getInternalFilesDir())) {
					file = new File(removePath);
				} else {
					file = new File(mBaseDir + removePath);
				}

				// Missing files are skipped silently, and the canonical-path check in
				// isInMediaArea limits deletion to the media base or the app's files directories
				// even for entries containing ".." segments.
				if(file.exists() && isInMediaArea(file, mBaseDir)) {
					if(file.isDirectory()) {
						deleteRecursively(file);
						// A directory's MediaStore rows are removed with a trailing "%", which
						// matches every stored path starting with the folder path.
						callerObject.getContentResolver().delete(baseUri, contains.toString(), new String[] { file.getAbsolutePath() + "%" });
					} else {
						file.delete();
						// A single file is matched without a wildcard, so only the row with
						// exactly that path is removed.
						callerObject.getContentResolver().delete(baseUri, contains.toString(), new String[] { file.getAbsolutePath() });
					}
				}

			}
			status = "SUCCESS";
		} catch (JSONException e) {
			PLog.printTrace(e);
			status = "FAIL";
		}

		if (!TextUtils.isEmpty(callback)) {
			final StringBuffer script = new StringBuffer(1024);
			// Reported as cb( 'SUCCESS') or cb( 'FAIL'); when callback is empty, no script runs.
			script.append("javascript:").append(callback).append("( '").append(status).append("')");
			callerObject.runOnUiThread(new Runnable() {

				public void run() {
					Logger.e(script.toString());
					webView.loadUrl(script.toString());
				}
			});
		}
	}

	public boolean isValidScale(String scaleValue){
		boolean result = false;
		try {
			// Accepts only numbers in (0, 1]: "0.5" and "1" are valid, "0", "2" and "auto" are
			// not, and non-numeric text is caught and gives false.
			double scale = Double.parseDouble(scaleValue);
			if(0 < scale && scale <=1){
				result = true;
			}
		} catch(NumberFormatException e) {
			result = false;
		}
		return result;
	}

	public void wn2GetCommonMediaFiles(String path, String choiceDivision, String mediaDivision, String columns, String zoomMode, String detailMode, String callback){
		// Uses maxCount "0" and an empty object string for callers that predate those arguments.
		wn2GetCommonMediaFiles(path, choiceDivision, mediaDivision, columns, zoomMode, detailMode, "0", callback, "");
	}
	public void wn2GetCommonMediaFiles(String path, String choiceDivision, String mediaDivision, String columns, String zoomMode, String detailMode, String maxCount, String callback, String object) {

		PLog.d("NAVITE_INTERFACE", "choiceDivision: "+choiceDivision+", mediaDivision: "+ mediaDivision + ", maxCount : "+maxCount);

		// These picker settings are written before dispatch, so they are present whichever screen
		// is opened below.
		callerObject.getParameters().putParam("path", path);
		callerObject.getParameters().putParam("detailMode", detailMode);
		callerObject.getParameters().putParam("zoomMode", zoomMode);
		callerObject.getParameters().putParam("columns", columns);
		callerObject.getParameters().putParam("maxCount", maxCount);
		callerObject.getParameters().putParam("object", object);

		// Photo and movie choices only set mediaType and then fall through to the shared picker at
		// the end; voice and ALL open their own screens and return early.
		if ("SINGLE_CHOICE".equals(choiceDivision.trim()) || "SINGLE".equals(choiceDivision.trim())) {
			if ("PHOTO".equals(mediaDivision.trim())) {
				callerObject.getParameters().putParam("mediaType", "single_image");
			} else if ("MOVIE".equals(mediaDivision.trim()) || "VIDEO".equals(mediaDivision.trim())) {
				callerObject.getParameters().putParam("mediaType", "single_video");
			} else if ("VOICE".equals(mediaDivision.trim()) || audioType.equals(mediaDivision.trim())) {
				callerObject.getParameters().putParam("GetVoice_Callback", callback);

				CommonLibHandler.getInstance().getController().actionMoveActivity(61454, CommonLibUtil.getActionType(null), callerObject, null, null);

				return;
			} else if ("ALL".equals(mediaDivision.trim())) {
				callerObject.getParameters().putParam("GetMedia_Callback", callback);

				CommonLibHandler.getInstance().getController().actionMoveActivity(61466, CommonLibUtil.getActionType(null), callerObject, null, null);

				return;
			}
		} else if ("MULTI_CHOICE".equals(choiceDivision.trim())|| "MULTI".equals(choiceDivision.trim())) {
			if ("PHOTO".equals(mediaDivision.trim())) {
				callerObject.getParameters().putParam("mediaType", "multi_image");
			} else if ("MOVIE".equals(mediaDivision.trim()) || "VIDEO".equals(mediaDivision.trim())) {
				callerObject.getParameters().putParam("mediaType", "multi_video");
			} else if ("ALL".equals(mediaDivision.trim())) {
				// MULTI with ALL opens a different screen from the shared picker, while still
				// writing mediaType as multi_image.
				callerObject.getParameters().putParam("mediaType", "multi_image");
				callerObject.getParameters().putParam("PhotoList_Callback", callback);

				CommonLibHandler.getInstance().getController().actionMoveActivity(61469, CommonLibUtil.getActionType(null), callerObject, null, null);

				return;
			}
		}

		// Reached for photo and movie choices, and also for unrecognised choice or media values,
		// which open the same picker without writing mediaType.
		callerObject.getParameters().putParam("PhotoList_Callback", callback);

		CommonLibHandler.getInstance().getController().actionMoveActivity(61446, CommonLibUtil.getActionType(null), callerObject, null, null);
	}
	public void wn2GetCommonMediaFiles_old(String choiceDivision, String mediaDivision, String callback){
		wn2GetCommonMediaFiles_old(choiceDivision, mediaDivision, "0", callback);
	}
	/**
	 * Each recognised combination writes its own callback key and returns; any other combination,
	 * including MULTI with MOVIE, opens nothing.
	 */
	public void wn2GetCommonMediaFiles_old(String choiceDivision, String mediaDivision, String maxCount, String callback) {

		PLog.d("NAVITE_INTERFACE", "choiceDivision: "+choiceDivision+", mediaDivision: "+ mediaDivision + ", maxCount :"+maxCount);

		if ("SINGLE_CHOICE".equals(choiceDivision.trim()) || "SINGLE".equals(choiceDivision.trim())) {
			if ("PHOTO".equals(mediaDivision.trim())) {
				callerObject.getParameters().putParam("mediaType", "single_image");
				callerObject.getParameters().putParam("GetPhoto_Callback", callback);

				CommonLibHandler.getInstance().getController().actionMoveActivity(61444, CommonLibUtil.getActionType(null), callerObject, null, null);

				return;
			} else if ("MOVIE".equals(mediaDivision.trim()) || "VIDEO".equals(mediaDivision.trim())) {
				callerObject.getParameters().putParam("mediaType", "single_video");
				callerObject.getParameters().putParam("GetMovie_Callback", callback);

				CommonLibHandler.getInstance().getController().actionMoveActivity(61445, CommonLibUtil.getActionType(null), callerObject, null, null);

				return;
			} else if ("VOICE".equals(mediaDivision.trim()) || audioType.equals(mediaDivision.trim())) {
				callerObject.getParameters().putParam("GetVoice_Callback", callback);

				CommonLibHandler.getInstance().getController().actionMoveActivity(61454, CommonLibUtil.getActionType(null), callerObject, null, null);

				return;
			} else if ("ALL".equals(mediaDivision.trim())) {
				callerObject.getParameters().putParam("GetMedia_Callback", callback);

				CommonLibHandler.getInstance().getController().actionMoveActivity(61466, CommonLibUtil.getActionType(null), callerObject, null, null);

				return;
			}
		} else if ("MULTI_CHOICE".equals(choiceDivision.trim())|| "MULTI".equals(choiceDivision.trim())) {
			if ("PHOTO".equals(mediaDivision.trim())) {
				callerObject.getParameters().putParam("mediaType", "multi_image");
				callerObject.getParameters().putParam("PhotoList_Callback", callback);
				// Only the multi-choice branches pass maxCount on to the picker screen.
				callerObject.getParameters().putParam("maxCount", maxCount);

				CommonLibHandler.getInstance().getController().actionMoveActivity(61446, CommonLibUtil.getActionType(null), callerObject, null, null);

				return;
			} else if ("ALL".equals(mediaDivision.trim())) {
				callerObject.getParameters().putParam("mediaType", "multi_image");
				callerObject.getParameters().putParam("PhotoList_Callback", callback);
				callerObject.getParameters().putParam("maxCount", maxCount);

				CommonLibHandler.getInstance().getController().actionMoveActivity(61469, CommonLibUtil.getActionType(null), callerObject, null, null);

				return;
			}
		}

	}

	/**
	 * 음성 녹음을 위한 함수.
	 * 
	 * @param	path		: 경로명
	 * @param	filename	: 파일명
	 * @param	callback	: 콜백함수
	 * @param	overwrite	: 이름중복시 처리
	 */
	public void wn2MediaVoice(String path, String filename, String callback, String overwrite) {
		// An empty filename is replaced by "sample_1" before being handed to the recorder.
		if (TextUtils.isEmpty(filename))
            filename = "sample_1";

        // This Parameters object goes directly to the recorder screen through actionMoveActivity,
        // while the callback and storage target go to the activity's shared Parameters.
        Parameters parameters = new Parameters();

		// The path is stored with its scheme removed by IOUtils.
		parameters.putParam("path", IOUtils.removeSCHEME(path));
		parameters.putParam("FileName", filename);
		parameters.putParam("overwrite", overwrite);

		PLog.d("NAVITE_INTERFACE", "TakeVoice_Callback:: "+callback);
		callerObject.getParameters().putParam("TakeVoice_Callback", callback);

		boolean saveAlbum = false;
		if (!TextUtils.isEmpty(path) && !path.startsWith("/media/voice") && (
			IOUtils.isMediaLink(path) ||
			IOUtils.isMediaPath(path) ||
			IOUtils.isExtLink(path) ||
			path.contains("ext://")
		)) saveAlbum = true;

		callerObject.getParameters().putParam("TARGET_STORAGE", saveAlbum ? "EXTERNAL" : "INTERNAL");

		CommonLibHandler.getInstance().getController().actionMoveActivity(61450, CommonLibUtil.getActionType(null), callerObject, null, parameters);
		
	}
	
	/**
	 * 음성 녹음을 위한 함수.
	 * 
	 * @param	path		: 경로명
	 * @param	filename	: 파일명
	 * @param	callback	: 콜백함수
	 */
	public void wnTakeVoice(String path, String filename, String callback) { wn2TakeVoice(path, filename, callback, "NO"); }
	/**
	 * Same defaults as wnTakeVoice: privacy "NO", meaning EXTERNAL storage.
	 */
	public void wn2TakeVoice(String path, String filename, String callback) { wn2TakeVoice(path, filename, callback, "NO"); }

	public void wnTakeVoice(String path, String filename, String callback, String privacy) { wn2TakeVoice(path, filename, callback, privacy); }
	public void wn2TakeVoice(String path, String filename, String callback, String privacy) {
		
		if (TextUtils.isEmpty(filename))
            filename = "sample_1";

        Parameters parameters = new Parameters();

		// The raw path is passed under the key "Name", unlike wn2MediaVoice, which uses "path" and
		// strips the scheme.
		parameters.putParam("Name", path);
		parameters.putParam("FileName", filename);

		new StringBuilder().append("TakeVoice_Callback:: ").append(callback);
		callerObject.getParameters().putParam("TakeVoice_Callback", callback);

		// Any privacy value other than null, "" or "NO" records to INTERNAL storage.
		if (privacy != null && !privacy.equals("") && !privacy.equals("NO")) {
			callerObject.getParameters().putParam("TARGET_STORAGE", "INTERNAL");
		} else {
			callerObject.getParameters().putParam("TARGET_STORAGE", "EXTERNAL");
		}

		CommonLibHandler.getInstance().getController().actionMoveActivity(61450, CommonLibUtil.getActionType(null), callerObject, null, parameters);
		
	}
	
	/**
	 * 	파일을 재생하기 위한 함수.
	 * 
	 * @param	url		: 재생할 URL
	 * @param	mode	: 재생 방식 (NATIVE, WEB, YOUTUBE)
	 */
	public void wnShowVideo(String url, String mode) {
		wn2ShowVideo(url, mode);
	}
	public void wn2ShowVideo(String url, String mode) {
		// The two-argument form always uses the "ORIGIN" call mode.
		wn2ShowVideo(url, "ORIGIN", mode);
	}
	public void wn2ShowVideo(String url, String callMode, String playType) {

		// playType is matched case-sensitively; values other than NATIVE, WEB and YOUTUBE do
		// nothing.
		if ("NATIVE".equals(playType)) {
			Parameters parameters = new Parameters();
			url = CommonLibUtil.isLocalSchema(url) ? "file://" + IOUtils.getRealPath(callerObject, url) : url;
			parameters.putParam("url", url);
			parameters.putParam("mode", callMode);
			CommonLibHandler.getInstance().getController().actionMoveActivity(61451, CommonLibUtil.getActionType(null), callerObject, null, parameters);

		} else if ("WEB".equals(playType) || "YOUTUBE".equals(playType)) {
			// WEB and YOUTUBE both open the URL in the internal browser with UTF-8 query encoding.
			wnInternalWebBrowserCall(url, "UTF-8");
		}
	}

	
	/**
	 * 오디오를 실행하기 위한 함수.
	 * 
	 * @param	url		: 실행할 오디오 URL
	 * @param	playType	:	실행타입 (WEB,NATIVE)
	 */
	public void wnPlayAudio(String url, String playType) {

		if ("NATIVE".equals(playType)) {

			Parameters parameters = new Parameters();
			url = CommonLibUtil.isLocalSchema(url) ? "file://" + url : url;
			parameters.putParam("url", url);

			CommonLibHandler.getInstance().getController().actionMoveActivity(61464, CommonLibUtil.getActionType(null), callerObject, null, parameters);
		} else if ("WEB".equals(playType)) {
			
			wnInternalWebBrowserCall(url, "UTF-8");
		}
	}

	public void wn2PlayAudio(String url, String playType) {

		if ("NATIVE".equals(playType)) {

			Parameters parameters = new Parameters();
			// Local-scheme URLs are resolved to a real path first, matching wn2ShowVideo.
			url = CommonLibUtil.isLocalSchema(url) ? "file://" + IOUtils.getRealPath(callerObject, url) : url;
			parameters.putParam("url", url);

			CommonLibHandler.getInstance().getController().actionMoveActivity(61464, CommonLibUtil.getActionType(null), callerObject, null, parameters);
		} else if ("WEB".equals(playType)) {
			
			wnInternalWebBrowserCall(url, "UTF-8");
		}
	}
	
	@RequiresApi(api= Build.VERSION_CODES.GINGERBREAD)
	public void wnInternalWebBrowserCall(String url, String encoding) {

		Logger.i("url :  " + url + ", encoding : " + encoding);

		// full-url build finally
		StringBuffer fsb = new StringBuffer();
		// encodeQueryParams appends into fsb directly, so if it throws part-way, fsb still holds
		// whatever was appended before the failure and that partial URL is opened.
		try {
			fsb = encodeQueryParams(url, encoding, fsb);
			Log.e("fsb::", fsb.toString());
		} catch (Exception ex) {
			PLog.printTrace(ex);
		}

		String fullUrl = fsb.toString();

		Parameters parameters = new Parameters();

		parameters.putParam("url", (!fullUrl.startsWith("http")) ? "http://" + fullUrl : fullUrl);

		// Opens the internal browser screen with action type 0 and the SLIDE_LEFT transition.
		CommonLibHandler.getInstance().getController().actionMoveActivity(61452, 0, callerObject, "SLIDE_LEFT", parameters);

	}

	public static StringBuffer encodeQueryParams(String uriString, String enc, StringBuffer sb) throws Exception {

		// A null buffer is replaced by a new one; otherwise results are appended to whatever the
		// caller's buffer already holds.
		if (sb == null){
			sb = new StringBuffer();
		}

		// Only the first "?" splits the URI, so any later "?" stays inside the query part and is
		// encoded as part of a value.
		int idx = uriString.indexOf("?");
		String mainUri = (idx != -1) ? uriString.substring(0, idx) : uriString;
		String qParams = (idx != -1) ? uriString.substring(idx + 1) : null;

		sb.append(mainUri);
		// An empty query drops the "?", so "a.com/p?" becomes "a.com/p".
		if (qParams != null && !qParams.isEmpty()) {
			sb.append("?");

			String[] params = qParams.split("&");
			int length = params.length;
			for (int i = 0 ; i < length ; i++) {
				String p = params[i];
				Log.e("param::", p);
				// Only values are encoded; keys and parts without "=" are copied raw, so "q=a b&x"
				// becomes "q=a+b&x".
				if (p.contains("=")) {
					String key = p.substring(0, p.indexOf('='));
					// The value starts after the first "=", so "k=a=b" encodes the value "a=b" to
					// "a%3Db".
					String value = p.substring(p.indexOf('=') + 1);

					sb.append(key);
					sb.append("=");

					p = URLEncoder.encode(value, enc);
				}

				sb.append(p);

				if (i < (length - 1)) {
					sb.append("&");
				}

			}

		}

		return sb;
	}

	/**
	 * 카메라로 사진 또는 동영상을 촬영하기 위한 함수.
	 * 
	 * @param json
	 *    path: 경로명
	 *    filename : 파일명
	 *    mediaType: PHOTO 이면 사진, 그 외에는 동영상
	 *    direction: BACK | FRONT
	 *    overwrite : 이름중복시 처리(Y, N)
	 *    allowEdit : 미디어 편집 허용 여부 (Y, N)
	 *    saveAlbum : 앨범 저장 여부 (Y, N)
	 *    callback: 콜백함수
	 */
	public String wn2MediaCamera(String json){
		// The defaults below apply only when json is empty; when json is given, every key is read
		// with getString, so a missing key throws and the result becomes FAIL.
		JSONObject result = new JSONObject();
		try{
			result.put("status", "PROCESSING");
			String path = "";
			String filename = "";
			String mediaType = "PHOTO";
			String direction = "BACK";
			String overwrite = "Y";
			String allowEdit = "Y";
			String saveAlbum = "Y";
			String callback = "";

			if (!TextUtils.isEmpty(json)) {
				JSONObject oParams = new JSONObject(json);
				path = oParams.getString("path");
				filename = oParams.getString("filename");
				mediaType = oParams.getString("mediaType");
				direction = oParams.getString("direction");
				overwrite = oParams.getString("overwrite");
				allowEdit = oParams.getString("allowEdit");
				saveAlbum = oParams.getString("saveAlbum");
				callback = oParams.getString("callback");
			}

			// Refuses asset locations and any path containing "/res" before any capture screen
			// opens.
			if (IOUtils.isAssetResource(IOUtils.getRealPath(callerObject, path)) || path.contains("/res")) {
				result.put("status", "FAIL");
				result.put("error", "Can't create file or directory in the area!!");
				return result.toString();
			}

			// Only the exact string "PHOTO" selects photo capture; every other value, such as
			// "VIDEO", records a movie.
			if(mediaType.equals("PHOTO")) {
				wn2MediaPhoto(path, callback, filename, direction, overwrite, allowEdit, saveAlbum);
			} else {
				wn2MediaMovie(path, callback, filename, direction, overwrite, allowEdit, saveAlbum);
			}
		}catch(Exception e){
			e.printStackTrace();
			try {
				result.put("status", "FAIL");
				result.put("error", "failed.");
			}catch (JSONException exception){
				exception.printStackTrace();
			}
		}
		return result.toString();
	}
	/**
	 * Media : crop
	 */
	public String wn2MediaCrop(String json){
		JSONObject result = new JSONObject();
		try {
			result.put("status", "PROCESSING");
			Intent intent = new Intent(callerObject, CropImageActivity.class);
			// The raw JSON string is handed to the crop screen unchanged; the crop result comes
			// back through the activity result for request code 61468, not through this return
			// value.
			intent.putExtra("req-json-object", json);
			callerObject.startActivityForResult(intent, 61468);

		}catch (Exception e){
			e.printStackTrace();
			try{
				result.put("status", "FAIL");
				// The returned error text is "포멧 오류", a fixed format-error message.
				result.put("error", "포멧 오류");
			}catch (JSONException exception){
				exception.printStackTrace();
			}
		}
		return result.toString();
	}

	/**
	 * 파일을 미디어 영역으로 복사하고 미디어 스캔을 요청하는 함수.
	 * @param json
	 *    path: 경로명
	 *    callback: 콜백함수
	 *    isMAM: N 이 아니면 스캔 브로드캐스트를 보냄
	 */
	public String wn2MediaAlbum(String json) {
		JSONObject result = new JSONObject();

		try {
			result.put("status", "PROCESSING");

			String path;
			String callback;
			String isMAM;

			// With json present, path and callback are required and isMAM defaults to "N"; an
			// empty json leaves all three empty.
			if (!TextUtils.isEmpty(json)) {
				JSONObject oArgs = new JSONObject(json);
				path = oArgs.getString("path");
				callback = oArgs.getString("callback");
				if (oArgs.has("isMAM")) {
					isMAM = oArgs.getString("isMAM");
				} else {
					isMAM = "N";
				}
			} else {
				path = "";
				callback = "";
				isMAM = "N";
			}

			String realPath = IOUtils.getRealPath(callerObject, path);
			String fileNameWithExtension = getFileNameFromPath(realPath);
			PLog.d("fileNameWithExtension", "fileNameWithExtension: " + fileNameWithExtension);
			// The first "." splits name and extension, so "clip.final.mp4" gives "clip" and
			// ".final.mp4"; a name without "." makes the substring throw and the method returns
			// FAIL.
			int extIndex = fileNameWithExtension.indexOf(".");
			// The copy target is built in the media area with overwrite "Y".
			String mediaPath = CommonLibUtil.getMeidaPath(fileNameWithExtension.substring(0, extIndex),
					fileNameWithExtension.substring(extIndex), "Y");

			File copiedFile;
			try {
				// A copy IOException leaves copiedFile null, so the scan step below throws, the
				// outer catch returns FAIL, and no callback is sent.
				FileIoUtil.copyFile(realPath, mediaPath, "YES");
				copiedFile = new File(mediaPath);
			} catch (IOException e) {
				e.printStackTrace();
				copiedFile = null;
			}

			// A non-empty isMAM other than "N" announces the file with a MEDIA_SCANNER_SCAN_FILE
			// broadcast; otherwise MediaScanner scans the copied path directly.
			if (!TextUtils.isEmpty(isMAM) && !isMAM.equals("N")) {
				File scanFile = new File(copiedFile.getPath());
				Uri uri = FileUtil.getUri(callerObject.getApplicationContext(), scanFile.getAbsolutePath());
				Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
				intent.setData(uri);
				callerObject.sendBroadcast(intent);
			} else {
				MediaScanner.newInstance(callerObject).mediaScanning(copiedFile.getPath());
			}

			// The callback receives the copied file's location (path, alias, source), not the
			// original path.
			JSONObject callbackObject = new JSONObject();
			callbackObject.put("status", "SUCCESS");
			callbackObject.put("path", IOUtils.getRelativePathFromFullpath(mediaPath));
			callbackObject.put("alias", IOUtils.getSchemeFromFullpath(mediaPath));
			callbackObject.put("source", mediaPath);

			final StringBuffer script = new StringBuffer(1024);
			script.append("javascript:").append(callback).append("(").append(callbackObject).append(")");

			callerObject.runOnUiThread(new Runnable() {
				public void run() {
					new StringBuilder().append("wn2MediaAlbum callback:: ").append(script);
					webView.loadUrl(script.toString());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();

			try {
				result.put("status", "FAIL");
				result.put("error", "Error message: " + e.getMessage());
			} catch (JSONException ee) {
				ee.printStackTrace();
			}
		}

		return result.toString();
	}

	/**
	 * The array under "removeFiles" lists the paths to delete; each entry is first resolved
	 * through IOUtils.getRealPath, and unknown media types fall back to the photo directories.
	 */
	public final String removeMediaFiles(JSONObject json, String mediaType, String callback , String includePhotoExtension){
		
		JSONObject resultObject = new JSONObject();
		String status;
		
		try{
			
			resultObject.put("status", "PROCESSING");
			
			StringBuffer contains = new StringBuffer();
			String baseDir;
			Uri baseUri;
			
			if ("PHOTO".equals(mediaType.trim())) {
				baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				contains.append(MediaStore.Images.Media.DATA);
				if (includePhotoExtension != null && !includePhotoExtension.equals("") && !includePhotoExtension.equals("NO")){
					baseDir = CommonLibHandler.getInstance().g_strPhotoForNativeInternal;
				} else {
					baseDir = CommonLibHandler.getInstance().g_strPhotoForNative;
				}
			} else if ("MOVIE".equals(mediaType.trim()) || "VIDEO".equals(mediaType.trim())) {
				baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				contains.append(MediaStore.Video.Media.DATA);
				if (includePhotoExtension != null && !includePhotoExtension.equals("") && !includePhotoExtension.equals("NO")){
					baseDir = CommonLibHandler.getInstance().g_strVideoForNativeInternal;
				} else {
					baseDir = CommonLibHandler.getInstance().g_strVideoForNative;
				}
			} else if ("VOICE".equals(mediaType.trim()) || audioType.equals(mediaType.trim())) {
				baseUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				contains.append(MediaStore.Audio.Media.DATA);
				if (includePhotoExtension != null && !includePhotoExtension.equals("") && !includePhotoExtension.equals("NO")){
					baseDir = CommonLibHandler.getInstance().g_strRecForNativeInternal;
				} else {
					baseDir = CommonLibHandler.getInstance().g_strRecForNative;
				}
			} else {
				if (includePhotoExtension != null && !includePhotoExtension.equals("") && !includePhotoExtension.equals("NO")){
					baseDir = CommonLibHandler.getInstance().g_strPhotoForNativeInternal;
				} else {
					baseDir = CommonLibHandler.getInstance().g_strPhotoForNative;
				}
				baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				contains.append(MediaStore.Images.Media.DATA);
			}
			
			// Dropping the last character removes the base directory's trailing separator, so
			// resolved relative entries join as base + entry.
			String mBaseDir = baseDir.substring(0, baseDir.length() - 1);
			
			contains.append(" like ? ");
			
			JSONArray removeMediaArr = json.getJSONArray("removeFiles");
	        for(int i=0; i<removeMediaArr.length(); i++){
	        	String removePath = removeMediaArr.getString(i);
        		String removePathTemp = IOUtils.getRealPath(callerObject,removePath);
        		File file = null;

				// Entries inside the app's external or internal files directory are used as
				// absolute paths; all others are resolved against the media base directory.
				if (removePathTemp.startsWith(CommonLibHandler.getInstance().getExternalFilesDir()) || removePathTemp.startsWith(CommonLibHandler.getInstance().getInternalFilesDir())) {
					file = new File(removePathTemp);
				} else {
					file = new File(mBaseDir + removePathTemp);
				}

	        	// Same containment rule as wnRemoveMediaFilesInfo: only existing entries inside
	        	// the media base or the app's files directories are deleted, and all others are
	        	// skipped silently.
	        	if (file.exists() && isInMediaArea(file, mBaseDir)) {
	        		if (file.isDirectory()) {
		                deleteRecursively(file);
		                callerObject.getContentResolver().delete(baseUri, contains.toString(), new String[] { file.getAbsolutePath() + "%" });
		            } else {
		                file.delete();
		                callerObject.getContentResolver().delete(baseUri, contains.toString(), new String[] { file.getAbsolutePath() });
	        		}
	        	}
	        	
	        }
	        // On success the returned object still says PROCESSING; SUCCESS only reaches the page
	        // through the callback.
	        status = "SUCCESS";
		}catch(JSONException e){
			PLog.printTrace(e);
			try {
				resultObject.put("status", "FAIL");
		        resultObject.put("error","Error Message: " + e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			status = "FAIL";
		}
		
		if (!TextUtils.isEmpty(callback)) {
			JSONObject callbackObject = new JSONObject();
			try {
				callbackObject.put("status", status);
	        	if(status.equals("FAIL"))
	        		callbackObject.put("error", "Remove failed.");
			} catch(JSONException e) {
				e.printStackTrace();
			}
			
			final StringBuffer script = new StringBuffer(1024);
			// The callback object is wrapped in single quotes, so the page receives it as a JSON
			// string, unlike most callbacks here, which pass an object literal.
			script.append("javascript:").append(callback).append("('").append(callbackObject).append("')");
	
			callerObject.runOnUiThread(new Runnable() {
				public void run() {
					webView.loadUrl(script.toString());
				}
			});
        }
		
		return resultObject.toString();
	}
	
	private boolean isInMediaArea(File file, String mediaBaseDir) {
		// True when the file lies under the given media base or under either app files directory
		// from CommonLibHandler.
		return isUnderDir(file, mediaBaseDir)
				|| isUnderDir(file, CommonLibHandler.getInstance().getExternalFilesDir())
				|| isUnderDir(file, CommonLibHandler.getInstance().getInternalFilesDir());
	}

	private static boolean isUnderDir(File file, String dir) {
		// A null directory never contains anything, so a missing files directory is simply skipped
		// by isInMediaArea.
		if (dir == null) {
			return false;
		}
		try {
			// Canonical paths resolve "." and ".." segments and symbolic links before comparing,
			// so ".../Photo/../../x" is judged by where it really points.
			String base = new File(dir).getCanonicalPath();
			String target = file.getCanonicalPath();
			// Adding the separator stops "/data/media2/a" from counting as inside "/data/media";
			// the directory itself counts through the equals test.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			// A path that cannot be resolved is treated as outside, so it is not deleted.
			return false;
		}
	}

	/**
	 * Deletes the specified file or directory recursively
	 */
	public final void deleteRecursively(File f) 
	{
        // Only call this with a directory: listFiles returns null for a plain file and the loop
        // would throw. Subfolders are emptied first, depth-first, so every directory is empty by
        // the time it is deleted.
        for (File child : f.listFiles()){
            if(child.isDirectory()){
            	deleteRecursively(child);
            }
            child.delete();
        }
        f.delete();
	}

	/**
	 * 미디어 피커를 여는 함수.
	 * @param json
	 *    path, mode, mediaType, callback, maxCount, zoom, column, detail
	 *    zoom/column/detail 이 없으면 이전 방식의 피커를 연다.
	 */
	public String wn2MediaPicker(String json) {
		JSONObject result = new JSONObject();

		try {
			String column = "3";
			result.put("status", "PROCESSING");
			boolean isOldVersion = false;
			String path = "";
			String mode = "";
			String mediaType = "";
			String callback = "";
			String maxCount = "0";
			String zoom = "N";
			String detail = "N";

			// With json present, path, mode, mediaType and callback are required, and maxCount
			// defaults to "0".
			if (!TextUtils.isEmpty(json)) {
				JSONObject oArgs = new JSONObject(json);
				path = oArgs.getString("path");
				mode = oArgs.getString("mode");
				mediaType = oArgs.getString("mediaType");
				callback = oArgs.getString("callback");
				maxCount = getStringOrDefault(oArgs, "maxCount", "0");
				// Missing zoom, column or detail switches to the older picker; values read before
				// the failure stay set, but isOldVersion stops the new picker from also opening.
				try {
					zoom = oArgs.getString("zoom");
					column = oArgs.getString("column");
					detail = oArgs.getString("detail");
				} catch (Exception e) {
					e.printStackTrace();
					PLog.d("NAVITE_INTERFACE", "Old Version.");
					wn2GetCommonMediaFiles_old(mode, mediaType, maxCount, callback);
					isOldVersion = true;
					detail = "N";
				}
			}

			// Empty json also reaches here with empty strings, which opens the shared picker
			// without a mediaType and with an empty callback.
			if (!isOldVersion) {
				// The whole request JSON is passed as the picker's "object" parameter.
				wn2GetCommonMediaFiles(path, mode, mediaType, column, zoom, detail, maxCount, callback, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				result.put("status", "FAIL");
				result.put("error", "Media picker is failed.");
			} catch (JSONException ee) {
				ee.printStackTrace();
			}
		}

		return result.toString();
	}

	public String wn2MediaImagePicker(String json ){

		JSONObject result = new JSONObject();

		try{
			result.put("status", "PROCESSING");

			MediaPickerOption.PagingType pagingType = MediaPickerOption.PagingType.NONE;
			int pageSize = 0;
			int maxCount = Integer.MAX_VALUE;
			String callback = "";

			if (!TextUtils.isEmpty(json)) {
				JSONObject oArgs = new JSONObject(json);
				Log.e("options::", json);
				// optBoolean and optInt return false and 0 for missing keys; a maxCount of 0 then
				// means unlimited and a pagingCount of 0 means pages of 20, for example
				// {"maxCount":0} allows Integer.MAX_VALUE selections.
				boolean paging = oArgs.optBoolean("paging");
				pageSize = oArgs.optInt("pagingCount");
				maxCount = oArgs.optInt("maxCount");
				callback = oArgs.getString("callback");
				if(paging)
					pagingType = MediaPickerOption.PagingType.PAGING;
				if(maxCount == 0)
					maxCount = Integer.MAX_VALUE;
				if(pageSize == 0)
					pageSize = 20;
			}

			// The picker result is sent to the page through this callback key; the screen itself
			// is started with request code 61470.
			callerObject.getParameters().putParam("MediaPickerOpen_Callback", callback);

			MediaPickLib.from(callerObject)
					.setPagingType(pagingType)
					.setPagingCount(pageSize)
					.setSelectableCount(maxCount)
					.setSelectedMediaInfoList("")
					.forResult(61470);

		}catch(Exception e){
			try{
				result.put("status", "FAIL");
				result.put("error", "Media picker is failed.");
			}catch(JSONException exception){
				exception.printStackTrace();
			}
		}
		return result.toString();
	}

	/**
	 * 미디어 파일 정보를 가져오는 함수.
	 * @param json
	 * 	  path: 경로명
	 * 	  mediaType: 미디어 종류
	 * 	  callback: 콜백함수
	 * 	  privacy: 저장 영역 구분 (기본값 YES)
	 */
	public String wn2MediaInfo(String json) {
		JSONObject result = new JSONObject();

		try {
			result.put("status", "PROCESSING");

			String path = "";
			String imageType = "";
			String callback = "";
			// Defaults to "YES", which selects the internal directories unless the request sets
			// privacy to "NO" or "".
			String includePhotoExtension = "YES";

			if (!TextUtils.isEmpty(json)) {
				JSONObject oArgs = new JSONObject(json);
				path = oArgs.getString("path");
				imageType = oArgs.getString("mediaType");
				callback = oArgs.getString("callback");
				if (oArgs.has("privacy")) {
					includePhotoExtension = oArgs.getString("privacy");
				}
			}

			wn2GetMediaFilesInfo(path, imageType, callback, includePhotoExtension);

		} catch (Exception e) {
			e.printStackTrace();

			try {
				result.put("status", "FAIL");
				result.put("error", "Error message: " + e.getMessage());
			} catch (JSONException ee) {
				ee.printStackTrace();
			}
		}

		return result.toString();
	}

	/**
	 * 오디오를 녹음하기 위한 함수
	 * @param json
		path: 경로명
		filename : 파일명
		overwrite : 이름중복시 처리
		callback: 콜백함수
	 */
	public String wn2MediaRecord(String json) {
		JSONObject result = new JSONObject();

		try {
			result.put("status", "PROCESSING");

			String path = "";
			String filename = "";
			String overwrite = "Y";
			String callback = "";

			if (!TextUtils.isEmpty(json)) {
				JSONObject oArgs = new JSONObject(json);
				path = oArgs.getString("path");
				filename = oArgs.getString("filename");
				overwrite = oArgs.getString("overwrite");
				callback = oArgs.getString("callback");
			}

			// Recording is refused for asset locations, extension links, media links and any path
			// containing "/res".
			if (IOUtils.isAssetResource(IOUtils.getRealPath(callerObject, path)) || IOUtils.isExtLink(path) || IOUtils.isMediaLink(path) || path.contains("/res")) {
				result.put("status", "FAIL");
				result.put("error", "Can't create file or directory in the area!!");
				return result.toString();
			}

			wn2MediaVoice(path, filename, callback, overwrite);

		} catch (Exception e) {
			try {
				result.put("status", "FAIL");
				// The returned error text is "Recoding is failed." for any exception, including a
				// missing JSON key.
				result.put("error", "Recoding is failed.");
			} catch (JSONException ee) {
				ee.printStackTrace();
			}
		}

		return result.toString();
	}

	/**
	 * 미디어영역에서 Media를 삭제하기 위한 함수.
	 * @param json
		mediaType: PHOTO | MOVIE | VIDEO | VOICE
		removeFiles: 삭제할 파일 목록
		callback: 콜백함수
		privacy: 저장 영역 구분 (기본값 YES)
	 */
	public String wn2MediaRemove(String json) {
		JSONObject result = new JSONObject();

		try {
			result.put("status", "PROCESSING");

			String callback = "";
			String privacy = "YES";

			if (!TextUtils.isEmpty(json)) {
				JSONObject oArgs = new JSONObject(json);
				String mediaType = oArgs.getString("mediaType");
				// fails early when removeFiles is missing
				oArgs.getString("removeFiles");
				return removeMediaFiles(oArgs, mediaType,
						oArgs.has("callback") ? oArgs.getString("callback") : callback,
						oArgs.has("privacy") ? oArgs.getString("privacy") : privacy);
			}

		} catch (Exception e) {
			e.printStackTrace();

			try {
				result.put("status", "FAIL");
				result.put("error", "Error Message: " + e.getMessage());
			} catch (JSONException ee) {
				ee.printStackTrace();
			}

		}

		// Reached with PROCESSING only when json was empty, in which case nothing is deleted and
		// no callback runs.
		return result.toString();
	}

	/**
	 * @param json
	path: 경로명
	filename : 파일명
	callback : 콜백함수
	privacy : 저장 영역 구분 (기본값 NO)
	 */
	public void wn2MediaTakeVoice(String json) {
		try {
			String path = "";
			String filename = "";
			String callback = "";
			// Defaults to "NO", so recordings go to EXTERNAL storage unless the request gives
			// another privacy value.
			String privacy = "NO";

			if (!TextUtils.isEmpty(json)) {
				JSONObject oArgs = new JSONObject(json);
				if (oArgs.has("privacy")) {
					privacy = oArgs.getString("privacy");
				}
				path = oArgs.getString("path");
				filename = oArgs.getString("filename");
				callback = oArgs.getString("callback");
			}

			wn2TakeVoice(path, filename, callback, privacy);

		} catch (Exception e) {
			// Parse errors are only printed; this method returns nothing, so the page gets no
			// error and no recording starts.
			e.printStackTrace();
		}
	}

	/**
	 * 음성녹음 또는 동영상을 재생하기 위한 함수
	 * @param json
		path: 재생할 경로 (audio 가 포함되면 오디오로 재생)
		playType: NATIVE, WEB
	 */
	public String wn2MediaPlay(String json) {
		JSONObject result = new JSONObject();

		try {
			result.put("status", "PROCESSING");

			String path = "";
			String playType = "";

			if (!TextUtils.isEmpty(json)) {
				JSONObject oArgs = new JSONObject(json);
				path = oArgs.getString("path");
				playType = oArgs.getString("playType");
			}

			// Any path containing "audio" anywhere, in a folder or file name, is played as audio;
			// everything else goes to the video player with call mode ORIGIN.
			if (path.contains("audio")) {
				wn2PlayAudio(path, playType);
			} else {
				wn2ShowVideo(path, playType);
			}
		} catch (Exception e) {
			e.printStackTrace();

			try {
				result.put("status", "FAIL");
				result.put("error", "Error Message: " + e.getMessage());
			} catch (JSONException ee) {
				ee.printStackTrace();
			}
		}

		return result.toString();
	}

	public void wn2MediaGetFoldersInfo (String json) {
		try {
			String mediaType = "";
			String path = "";
			String callback = "";
			String includePhotoExtension = "YES";
			
			if (!TextUtils.isEmpty(json)) {
				JSONObject oArgs = new JSONObject(json);
				// The media type is read from the key "media", not "mediaType", and privacy is
				// required whenever json is given.
				mediaType = oArgs.getString("media");
				path = oArgs.getString("path");
				callback = oArgs.getString("callback");
				includePhotoExtension = oArgs.getString("privacy");
			}
			
			wn2GetMediaFolderInfo(path, mediaType, callback, includePhotoExtension);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 폴더정보를 가져오기 위한 함수
	 * @param path 폴더경로
	 * @param mediaType
	 * @param callback 콜백함수
	 */
	public void wnGetMediaFolderInfo(String path, String mediaType, String callback) { wnGetMediaFolderInfo(path, mediaType, callback, "NO");
	}
	/**
	 * mediaType must be PHOTO, MOVIE/VIDEO or VOICE/audioType; otherwise directory stays null and
	 * dire.isDirectory() throws. The first character of path is dropped, so path must not be
	 * empty.
	 */
	public void wnGetMediaFolderInfo(String path, String mediaType, String callback, String includePhotoExtension) {

		File directory = null;

		if ("PHOTO".equals(mediaType.trim())) {
			if (includePhotoExtension != null && !includePhotoExtension.equals("") && !includePhotoExtension.equals("NO")){
				directory = new File(CommonLibHandler.getInstance().g_strPhotoForNativeInternal + path.substring(1));
			} else {
				directory = new File(CommonLibHandler.getInstance().g_strPhotoForNative + path.substring(1));
			}
		} else if ("MOVIE".equals(mediaType.trim()) || "VIDEO".equals(mediaType.trim())) {
			if (includePhotoExtension != null && !includePhotoExtension.equals("") && !includePhotoExtension.equals("NO")){
				directory = new File(CommonLibHandler.getInstance().g_strVideoForNativeInternal + path.substring(1));
			} else {
				directory = new File(CommonLibHandler.getInstance().g_strVideoForNative + path.substring(1));
			}
		} else if ("VOICE".equals(mediaType.trim()) || audioType.equals(mediaType.trim())) {
			if (includePhotoExtension != null && !includePhotoExtension.equals("") && !includePhotoExtension.equals("NO")){
				directory = new File(CommonLibHandler.getInstance().g_strRecForNativeInternal + path.substring(1));
			} else {
				directory = new File(CommonLibHandler.getInstance().g_strRecForNative + path.substring(1));
			}
		}

		final File dire = directory;

		final FileFilter directoryFilter = new FileFilter() {
									            public boolean accept(File file) {
									                return file.isDirectory();
									            }
									        };
		FileFilter fileFilter = new FileFilter() {
									            public boolean accept(File file) {
									                return !(file.isDirectory());
									            }
									        };
		// A folder that does not exist produces no callback at all.
		if (dire.isDirectory()) {
		    File[] list = dire.listFiles(directoryFilter);
		    JSONObject resultObject = new JSONObject();
		    JSONArray fileList = new JSONArray();
    		try {
	    		for (int i = 0; i < list.length; i++) {
	    			File[] sublist = list[i].listFiles(fileFilter);
	    			
	    			JSONObject tempObject = new JSONObject();
		    		tempObject.put( "name", list[i].getName() );
		    		// Counts only plain files directly inside each subfolder; 0 when listFiles
		    		// returns null.
		    		tempObject.put( "subFileCnt", sublist != null ? sublist.length : 0 );
		    		
		    		fileList.put( tempObject );
	    		}
		    	resultObject.put("mediaFolderInfo", fileList);
	        } catch (JSONException e) {
	        	PLog.printTrace(e);
	        }
		    
		    final StringBuffer script = new StringBuffer(1024);
		    // The callback gets one object of the form
		    // {"mediaFolderInfo":[{"name":..,"subFileCnt":..}]}.
		    script.append( "javascript:" ).append( callback ).append( "( " ).append( resultObject ).append( ")" );
		    
		    callerObject.runOnUiThread(new Runnable() {
			    public void run() {
			    	new StringBuilder().append("callFunction:: ").append(script);
			    	webView.loadUrl(script.toString());
			    }
		    });
			
		}
		 	
	}

	/**	이미지를 리사이즈하여 저장한다.
	 * @param json
	 * 		source: 원본 이미지 경로
	 * 		callback: 콜백 함수 이름
	 * 		destination: 리사이즈된 이미지의 저장 경로
	 * 		overwrite: true면 덮어쓰기, false면 임시 파일명으로 저장.
	 * 		dimension: { width, height } (auto 또는 크기값, 0 ~ 1 사이 값은 비율)
	 * 		quality: 이미지 품질 (0.0 ~ 1.0).
	 * 		format: 출력 이미지 포맷 (png, jpg)
	 */
	public String wn2MediaOptimize(String json) {
		JSONObject result = new JSONObject();
		String source = "";
		String realSource = "";
		String callback = "";
		String destination = "";
		String overwrite = "false";
		String quality = "1.0";
		String format = "png";
		String outWidth = "0";
		String outHeight = "0";
		String outWidthOrigin = "0";
		String outHeightOrigin = "0";

		try {
			result.put("status", "PROCESSING");

			if (!TextUtils.isEmpty(json)) {
				JSONObject oArgs = new JSONObject(json);
				source = getStringOrDefault(oArgs,"source","");
				callback = getStringOrDefault(oArgs,"callback","");
				destination = getStringOrDefault(oArgs,"destination","");
				// overwrite is lowercased so that Boolean.parseBoolean later accepts "TRUE" as
				// well as "true".
				overwrite = getStringOrDefault(oArgs,"overwrite","false").toLowerCase();

				String dimension = getStringOrDefault(oArgs,"dimension","");
				// A missing or non-object dimension throws here; the catch below only logs, so the
				// source path at the end of this block is never resolved and the later decode
				// fails.
				JSONObject oSize = new JSONObject(dimension);

				// Width and height default to "auto" and are lowercased, so "AUTO" also matches
				// the auto checks.
				outWidthOrigin = getStringOrDefault(oSize,"width","auto").toLowerCase();
				outHeightOrigin = getStringOrDefault(oSize,"height","auto").toLowerCase();
				quality = getStringOrDefault(oArgs,"quality","1.0");
				format = getStringOrDefault(oArgs,"format","png").toLowerCase();
				Logger.d(oArgs.toString(2));
			}

			Logger.e("quality : "+quality);
			// the origin values keep any fraction (used as scale), the out values are cut to whole numbers
			outWidth = outWidthOrigin;
			try {
				// For example "0.5" gives outWidth "0" while outWidthOrigin keeps "0.5" for the
				// scale test, and "300.7" gives outWidth "300".
				if (!TextUtils.isEmpty(outWidthOrigin) && outWidthOrigin.contains(".")) {
					Logger.e(outWidthOrigin);
					int endIndex = outWidthOrigin.indexOf(".");
					outWidth = outWidthOrigin.substring(0, endIndex);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			outHeight = outHeightOrigin;
			try {
				if (!TextUtils.isEmpty(outHeightOrigin) && outHeightOrigin.contains(".")) {
					Logger.e(outHeightOrigin);
					int endIndex = outHeightOrigin.indexOf(".");
					outHeight = outHeightOrigin.substring(0, endIndex);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			realSource = IOUtils.getRealPath(callerObject,source);
			Logger.d(realSource);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs even when argument parsing failed, resolving whatever destination was read.
		destination = IOUtils.getRealPath(callerObject.getApplicationContext(), destination);
		File des_file = new File(destination);
		if(des_file.exists() == true) {
			// With overwrite false, an existing destination is replaced by a new temp name with
			// the same extension; createTempFile makes it in the cache directory, and the path
			// string then swaps "/cache" for "/files", so ".../cache/TEMP123.jpg" is written as
			// ".../files/TEMP123.jpg".
			if (Boolean.parseBoolean(overwrite) == false) {
				String ext = destination.substring(destination.lastIndexOf("."));
				try {
					des_file = File.createTempFile("TEMP", ext);
					destination = des_file.getCanonicalPath().replace("/cache", "/files");
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// With overwrite true, the existing file is removed before the new image is
				// written.
				FileIoUtil.removeFile(destination);
			}
		}

		// The destination must contain "/"; the parent folder is created when missing.
		String dirPath = destination.substring(0,destination.lastIndexOf("/"));
		File createdir = new File(dirPath);
		if(createdir.exists() == false){
			createdir.mkdirs();
		}

		try {
			FileInputStream in;
			Bitmap bitmap;
			int scaledWidth;
			int scaledHeitght;
			int nQuality;

			try {
				// The original pixel size comes from a bounds-only decode and is used for all auto
				// and scale arithmetic below.
				JSONObject oJsonObject = new JSONObject(getImageSizeJson(realSource));
				String oriWidth = getStringOrDefault(oJsonObject,"width","0");
				String oriHeight = getStringOrDefault(oJsonObject,"height","0");
				new StringBuilder().append("이미지사이즈 oriWidth : ").append(oriWidth).append("  ,  oriHeight : ").append(oriHeight);
				int originWidth = Integer.valueOf(oriWidth);
				int originHeight = Integer.valueOf(oriHeight);

				// Both "auto" keeps the original size, so a 4000x3000 image is written at
				// 4000x3000.
				if (outWidth.equals("auto") && outHeight.equals("auto")) {	//가로 세로 자동 비율 유지

					outHeight = oriHeight;
					outWidth = oriWidth;

				} else if (outWidth.equals("auto")) { //가로 자동 세로 고정 비율 유지

					// A height between 0 and 1 scales both sides by it (0.5 turns 4000x3000 into
					// 2000x1500); otherwise height is a pixel count and width keeps the aspect
					// ratio with integer division (height 600 gives width 600*4000/3000 = 800).
					if(isValidScale(outHeightOrigin)){
						outHeight = String.valueOf((int)(originHeight * Double.parseDouble(outHeightOrigin)));
						outWidth = String.valueOf((int)(originWidth * Double.parseDouble(outHeightOrigin)));
					}else {
						outWidth = String.valueOf(Integer.valueOf(outHeight) * originWidth / originHeight);
					}

				} else if (outHeight.equals("auto")) { //세로 자동 가로 고정 비율 유지
					new StringBuilder().append("outWidthOrigin : ").append(outWidthOrigin);
					// The mirror case: a width scale shrinks both sides, while a pixel width of
					// 800 on a 4000x3000 image gives height 800*3000/4000 = 600.
					if(isValidScale(outWidthOrigin)){
						outHeight = String.valueOf((int)(originHeight * Double.parseDouble(outWidthOrigin)));
						outWidth = String.valueOf((int)(originWidth * Double.parseDouble(outWidthOrigin)));
						new StringBuilder().append("비율계산 outHeight : ").append(outHeight).append("  ,  outWidth : ").append(outWidth);
					}else {
						outHeight = String.valueOf(Integer.valueOf(outWidth) * originHeight / originWidth);
					}

				} else { // outWidth = 고정, outHeight = 고정
					// With both sides given, each is scaled or used as pixels on its own, so the
					// aspect ratio can change; width "0.5" and height "300" on 4000x3000 give
					// 2000x300.
					if(isValidScale(outWidthOrigin)){
						outWidth = String.valueOf((int)(originWidth * Double.parseDouble(outWidthOrigin)));
					}

					if(isValidScale(outHeightOrigin)){
						outHeight = String.valueOf((int)(originHeight * Double.parseDouble(outHeightOrigin)));
					}
				}
				scaledWidth = Integer.valueOf(outWidth);
				scaledHeitght = Integer.valueOf(outHeight);
				double dQuality = Double.valueOf(quality);
				// Quality maps linearly to the 0..100 compression scale, so "0.8" becomes 80.
				nQuality = (int)(100.0 * dQuality);

				Logger.e("dQuality"+dQuality);
				Logger.e("nQuality"+nQuality);

				double wScaleRatio = (double)scaledWidth / originWidth;
				double hScaleRatio = (double)scaledHeitght / originHeight;
				double finalScaleRatio;

				// The larger of the two ratios is used for the subsample factor.
				if (wScaleRatio > hScaleRatio) {
					finalScaleRatio = wScaleRatio;
				} else {
					finalScaleRatio = hScaleRatio;
				}

				in = new FileInputStream(realSource);
				BitmapFactory.Options options= new BitmapFactory.Options();
				// The ratio is cut to an integer, so ratios below 2 (every downscale) give 0 or 1,
				// which BitmapFactory treats as full-size decoding; the exact target size is
				// reached later by createScaledBitmap.
				options.inSampleSize = (int)finalScaleRatio;

				bitmap = BitmapFactory.decodeStream(in, null, options);
			} catch (IOException e) {
				// Any IOException while opening or decoding the source, such as a missing file,
				// returns FAIL with a file-not-found message ("파일을 찾을 수 없습니다.") and no callback.
				try {
					result.put("status", "FAIL");
					result.put("error", "파일을 찾을 수 없습니다.");
				} catch (JSONException ee) {
					ee.printStackTrace();
				}
				return result.toString();
			}

			try {
				FileOutputStream outputstream = new FileOutputStream(destination);
				// Orientation in degrees comes from the source's EXIF data; non-JPEG, non-RAW and
				// non-HEIC sources report 0.
				int orientation = getExifRotation(realSource);

				PLog.d("exWNResizeImage","GetExifOrientation:"+orientation);

				if(orientation != 0){
					bitmap = rotateBitmap(bitmap, orientation);
				}

				Bitmap scaledBitmap;
				// The target sizes were computed from the stored, unrotated dimensions, so after a
				// 90 or 270 degree rotation they are swapped; a stored 4000x3000 image with target
				// 800x600 comes out as 600x800.
				if(orientation == 90 || orientation == 270){
					scaledBitmap  = Bitmap.createScaledBitmap(bitmap, scaledHeitght, scaledWidth, true);
				}else{
					scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeitght, true);
				}

				// If at least one Bitmap is different object
				if (bitmap != scaledBitmap) {
					// It is a memory-friendly handling
					bitmap.recycle();
				}
				bitmap = scaledBitmap;
				// PNG ignores the quality setting and uses 100; JPEG uses nQuality, replacing
				// values outside 0..100 with 50; any other format writes no image data to the
				// opened stream.
				if(format.equalsIgnoreCase("png")){
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputstream);
				}else if (format.equalsIgnoreCase("jpg")) {
					if (nQuality < 0 || (nQuality > 100)) {
						Logger.e("quality must be 0..100, but this quality is : " + nQuality);
						nQuality = 50;
					}
					bitmap.compress(Bitmap.CompressFormat.JPEG, nQuality, outputstream);
				}

				outputstream.flush();
				outputstream.close();
				PLog.d("exWNResizeImage"," save image: "+destination);
				bitmap.recycle();
				System.gc();
				in.close();

				// For non-PNG output, the rotation in degrees computed above is written into the
				// new file's EXIF orientation tag.
				if (!format.equalsIgnoreCase("png")) {
					ExifInterface exif = new ExifInterface(destination);
					exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
					exif.saveAttributes();
				}
				// The same result object is both returned and sent to the callback, with source
				// and fullpath holding the absolute destination.
				result.put("status", "SUCCESS");
				result.put("path", IOUtils.getRelativePathFromFullpath(destination));
				result.put("alias", IOUtils.getSchemeFromFullpath(destination));
				result.put("source", destination);
				result.put("fullpath", destination);

				final StringBuffer script = new StringBuffer(1024);
				script.append("javascript:").append(callback).append("( ").append(result).append(")");

				callerObject.runOnUiThread(new Runnable() {

					public void run() {
						webView.loadUrl(script.toString());
					}
				});
			} catch (Exception e) {
				// A write failure returns FAIL with an image-save error message ("이미지를 저장중 오류가
				// 발생하였습니다.") and sends no callback.
				e.printStackTrace();
				result.put("status", "FAIL");
				result.put("error", "이미지를 저장중 오류가 발생하였습니다.");
			}
		} catch (Exception e) {
			try {
				result.put("status", "FAIL");
				result.put("error", "이미지를 저장중 오류가 발생하였습니다.");
			} catch (JSONException ee) {
				ee.printStackTrace();
			}
		}

		return result.toString();
	}

	/**
	 * Returns the string value of the key, or the default value when it is missing or unreadable.
	 */
	public final String getStringOrDefault(JSONObject object, String name, String defaultValue) {
		// A null object or missing key yields the default; a present non-string value is converted
		// to text by getString, and a failed read also falls back to the default.
		if( object != null && object.has(name)) {
			try {
				return object.getString(name);
			} catch (final JSONException e) {
				e.printStackTrace();
			}
		}
		return defaultValue;
	}


	@TargetApi(Build.VERSION_CODES.ECLAIR)
	public final synchronized int getExifRotation(String sourcePath) throws JSONException {
		ExifInterface exif =null;
		int exifOrientation = 0;
		int exifRotate = 0;

		// jpg and jpeg are matched case-sensitively while raw and heic are lowercased first, so
		// "A.JPG" reports 0 but "A.HEIC" is read; every other extension returns 0 without touching
		// the file.
		if(sourcePath.endsWith("jpg") || sourcePath.endsWith("jpeg") || sourcePath.toLowerCase().endsWith("raw")||sourcePath.toLowerCase().endsWith("heic")) {
			try {
				exif = new ExifInterface(sourcePath);
			} catch (IOException ex) {
				PLog.e("exWNResizeImage","cannot read exif");
			}

			if (exif != null) {
				exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
				// Missing tags (-1) and normal orientation keep 0; flip and transpose codes also
				// fall to the default branch and give 0.
				if (exifOrientation != -1 && exifOrientation != ExifInterface.ORIENTATION_NORMAL) {
					switch (exifOrientation) {
						case ExifInterface.ORIENTATION_ROTATE_90:
							exifRotate = 90;
							break;

						case ExifInterface.ORIENTATION_ROTATE_180:
							exifRotate = 180;
							break;

						case ExifInterface.ORIENTATION_ROTATE_270:
							exifRotate = 270;
							break;

						default:
							break;
					}
				}
			}
		}
		return exifRotate;
	}

	public final synchronized Bitmap rotateBitmap(Bitmap original, int degrees) {
		// A zero angle or null bitmap is returned unchanged.
		if (degrees != 0 && original != null) {
			Matrix m = new Matrix();
			// Rotating about the centre with filtering; createBitmap sizes the result to the
			// rotated bounds, so a 90 degree turn swaps width and height.
			m.setRotate(degrees, original.getWidth() / 2f, original.getHeight() / 2f);

			try {
				Bitmap rotatedBitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), m, true);
				// When a new bitmap is produced, the argument is recycled, so callers must use
				// only the returned bitmap afterwards.
				if (original != rotatedBitmap) {
					original.recycle();
					original = rotatedBitmap;
				}
			} catch (OutOfMemoryError ex) {
				// On OutOfMemoryError the original, unrotated bitmap is returned.
				PLog.e("exWNResizeImage","OutOfMemoryError");
			}
		}

		return original;
	}

	public final String getImageSizeJson(String sourcePath) throws JSONException
	{
		BitmapFactory.Options options;
		JSONObject jResult = new JSONObject();

		try {
			options = new BitmapFactory.Options();
			// inJustDecodeBounds reads only the image header, so no pixel memory is allocated; the
			// sizes are stored as strings, and an exception stores "0" for both.
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(sourcePath, options);

			jResult.put("width", String.valueOf(options.outWidth));
			jResult.put("height", String.valueOf(options.outHeight));
		} catch (Exception e) {
			jResult.put("width", "0");
			jResult.put("height", "0");
		}

		return jResult.toString();
	}

	public final String buildResultJson(String code, String message, String path){

		String result = "";

		JSONObject object;

		object = new JSONObject();
		try {
			// Produces {"resultCode":..,"resultMsg":..,"path":..}; a JSON error is logged and
			// whatever keys were already set are kept.
			object.put("resultCode", code);
			object.put("resultMsg", message);
			object.put("path", path);
		} catch (JSONException e) {
			PLog.d("exWNResizeImage",e.getMessage());
		}
		result = object.toString();
		return result;
	}

	@RequiresApi(api = Build.VERSION_CODES.GINGERBREAD_MR1)
	public String wn2MediaGet(String json)
	{
		JSONObject resultObject = new JSONObject();

		try {
			String filename = "";

			// With json present, "path" is required; empty json resolves an empty path.
			if (!TextUtils.isEmpty(json)) {
				JSONObject oArgs = new JSONObject(json);
				filename = oArgs.getString("path");
			}

			filename = IOUtils.getRealPath(callerObject, filename);

			// SUCCESS with an empty error is set first, and the catch below overwrites both when
			// any later step throws.
			resultObject.put("error", "");
			resultObject.put("status", "SUCCESS");

			String result;
			// Asset resources are described through the asset manager, other paths through the
			// file system; both return JSON text that is copied field by field.
			if(IOUtils.isAssetResource(filename)) {
				result = IOUtils.getAssetFileInfo(callerObject.getApplicationContext(), filename);
			}else {
				result = IOUtils.getFileInfo(filename);
			}
			JSONObject FileObject = new JSONObject(result);

			resultObject.put("created", getStringOrDefault(FileObject, "created", ""));
			resultObject.put("updated", getStringOrDefault(FileObject, "updated", ""));
			resultObject.put("path", getStringOrDefault(FileObject, "path", ""));
			resultObject.put("alias", getStringOrDefault(FileObject, "alias", ""));
			resultObject.put("source", getStringOrDefault(FileObject, "source", ""));
			resultObject.put("name", getStringOrDefault(FileObject, "name", ""));
			resultObject.put("size", getStringOrDefault(FileObject, "size", ""));
			// fullpath repeats the source value from the file info.
			resultObject.put("fullpath", getStringOrDefault(FileObject, "source", ""));
			resultObject.put("orientation", getExifRotation(filename));

			// Defaults that stay in place for images: duration "0", pixel sizes from a bounds-only
			// decode and orientation from EXIF.
			resultObject.put("duration", "0");
			String oSizeJson = getImageSizeJson(filename);
			JSONObject oJsonObject = new JSONObject(oSizeJson);
			resultObject.put("pixelWidth", getStringOrDefault(oJsonObject, "width", "0"));
			resultObject.put("pixelHeight", getStringOrDefault(oJsonObject, "height", "0"));

			Uri uri =  Uri.fromFile(new File(filename));
			// The MIME type is guessed from the file name's extension, since the URI built here
			// has the file scheme.
			String mimetype = getMimeType(uri);
			String type="";
			String format = "";
			if(mimetype != null) {
				try {
					// format is the MIME subtype, for example "image/jpeg" gives "jpeg".
					String[] temp = mimetype.split("/");
					format = temp[temp.length - 1];

				}catch (Exception e){
					Logger.e("unknown mimetype");

				}
				if (mimetype.contains("image/")) {
					type = "PHOTO";

				} else if (mimetype.contains("video/")) {
					type = "VIDEO";

					// For videos, duration, pixel size and rotation come from the video's
					// metadata; if reading fails, the image-based defaults set above are kept.
					try {
						String oDurationJson = getVideoMetadataJson(filename);
						JSONObject oJsonObjectDuration = new JSONObject(oDurationJson);
						resultObject.put("duration", getStringOrDefault(oJsonObjectDuration, "duration", "0"));
						resultObject.put("pixelHeight", getStringOrDefault(oJsonObjectDuration, "height", "0"));
						resultObject.put("pixelWidth", getStringOrDefault(oJsonObjectDuration, "width", "0"));
						resultObject.put("orientation", getStringOrDefault(oJsonObjectDuration, "rotation", "0"));
					} catch (Exception e) {

					}
				}

			}
				// An unknown MIME type leaves type and format as empty strings.
				resultObject.put("type", type);
				resultObject.put("format", format);

		} catch (Exception exx) {
			exx.printStackTrace();

			try {
			    resultObject.put("status", "FAIL");
				resultObject.put("error", exx.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return resultObject.toString();
	}

	public final String getMimeType(Uri uri){
		String mimeType = null;
		// content: URIs are asked of the ContentResolver; any other scheme is looked up by file
		// extension.
		if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
			ContentResolver cr = callerObject.getApplicationContext().getContentResolver();
			mimeType = cr.getType(uri);
		} else {
			String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
			// "heic" is mapped explicitly to image/heic; other extensions are lowercased before
			// the MimeTypeMap lookup, which returns null when unknown.
			if(fileExtension.equals("heic")){
				mimeType = "image/heic";
			}else {
				mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
						fileExtension.toLowerCase());
			}
		}
		return mimeType;
	}
	@RequiresApi(api = Build.VERSION_CODES.GINGERBREAD_MR1)
	public final String getVideoMetadataJson(String filename) {
		MediaMetadataRetriever retriver = new MediaMetadataRetriever();
		// setDataSource runs outside the try, so an unreadable file throws straight to the caller.
		retriver.setDataSource(filename);
		JSONObject result = new JSONObject();
		try {
			// extractMetadata returns null for absent keys, and JSONObject.put with a null value
			// removes the key, so callers reading with getStringOrDefault get their default
			// instead.
			result.put("duration", retriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			result.put("height", retriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
			result.put("width", retriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			result.put("rotation", retriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));


		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			try {
				// The retriever is released whether or not building the JSON succeeded.
				retriver.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result.toString();
	}


}
