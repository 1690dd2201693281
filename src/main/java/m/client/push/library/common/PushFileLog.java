/*
 * Appends timestamped lines to a file in a "log" directory, and rotates that file once it grows
 * past a size limit. initialize works out the directory from a Context and the storage choice,
 * keeps it in static fields and creates it. write calls initialize first when fileLogReady is
 * false, then formats one line and appends it. All state is static, so every caller shares the
 * same directory, file names and limit.
 */
package m.client.push.library.common;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class PushFileLog {

	public static boolean useExternalStorage = true;

	public static Context appContext = null;
	public static boolean fileLogReady = false;
	public static String logDir = "";
	public static String logFileName = "pushlog.log";
	public static String oldLogFileName = "pushlog_old.log";
	/**
	 * Size limit in bytes, here 1,048,576. A write rotates only when the file is strictly larger
	 * than this, so a file of exactly this size is still appended to.
	 */
	public static int maxLogSize = 1024*1024;

	/** * yyyy-MM-dd HH:mm:ss 양식으로 포맷된 현재 시간을 반환 **/
	public static String currentTimestamp() {
		return DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date().getTime()).toString();
	}

	/** * Initialize the logger with the stored context and storage setting. **/
	static public void initialize() {
		initialize(appContext, useExternalStorage);
	}

	/** * Initialize the logger, using a "log" directory next to the app's * files directory. * @param context The application
	 * context * @param useExternalStorage toggles the use of SD card **/
	static public void initialize(Context context, boolean useExternalStorage) {
		if (context == null) {
			return;
		}

		try {
			appContext = context.getApplicationContext();
			if (useExternalStorage) {
				// When external storage is mounted, the log folder sits beside the app-specific
				// external files folder. Otherwise it goes under the external storage root.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					logDir = context.getExternalFilesDir(null).getParent() + "/log";
				} else {
					logDir = Environment.getExternalStorageDirectory().getCanonicalPath() + "/log";
				}
			} else {
				logDir = context.getFilesDir().getParent() + "/log";
			}

			fileLogReady = true;

		} catch (IOException ioe) {
			// getCanonicalPath can throw IOException. In that case fall back to the internal app
			// data folder, and if that also fails, turn file logging off in PushLog.
			try {
				logDir = context.getFilesDir().getParent() + "/log";
				fileLogReady = true;
			} catch (Exception e) {
				fileLogReady = false;
				PushLog.setUseFileLogDisable();
			}
		}

		if (!TextUtils.isEmpty(logDir)) {
			createDir(logDir);
		}
	}

	/**
	 * 주어진 경로에 디렉토리를 만든다.
	 * 
	 * @param path 만들 디렉토리의 경로
	 */
	public static void createDir(String path) {
		// Rebuilds the path one segment at a time and creates each missing level, so parents are
		// made before children. For "/a/b" the loop visits the root, then /a, then /a/b.
		String[] pathArr = path.split("/");
		String currentPath = "";

		for (int i = 0; i < pathArr.length; i++) {
			String separator = File.separator;
			currentPath += separator + pathArr[i];
			File dir = new File(currentPath);

			if (!dir.exists()) {
				dir.mkdir();
			}
		}
	}

	/**
	 * 문자열을 로그파일에 쓴다.
	 * 
	 * @param string the message * @param args zero or more arguments
	 */
	static public void write(final String string, final Object... args) {
		if (!fileLogReady) {
			initialize();
		}

		if (TextUtils.isEmpty(string)) {
			return;
		}

		FileOutputStream output = null;
		try {
			String sourceStr = string;
			// Format only when arguments are given, so a bare message containing % is written as
			// is instead of being parsed as a format.
			if (args.length != 0) {
				sourceStr = String.format(string, args);
			}

			String logText = currentTimestamp() + " " + sourceStr + "\n";

			String filePath = logDir + "/" + logFileName;
			String oldFilePath = logDir + "/" + oldLogFileName;
			
			File saveFile = new File(filePath);
			File oldFile = new File(oldFilePath);
			
			if (!saveFile.exists()) {
				saveFile.createNewFile();
			} else {
				// Rotation: remove any previous old file, rename the current file to the old name,
				// then append this line to a new file at the original path, which FileOutputStream
				// creates. The finally block still closes the stream after the early return.
				if(saveFile.length() > maxLogSize) {
					if(!oldFile.exists()) {
						oldFile.createNewFile();
					} else {
						oldFile.delete();
					}
					saveFile.renameTo(oldFile);
					
					output = new FileOutputStream(saveFile, true);
					output.write(logText.getBytes());
					
					return;
				}
			}
			
			output = new FileOutputStream(saveFile, true);
			output.write(logText.getBytes());
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(output != null)
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
}
