package m.client.android.library.core.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import m.client.android.library.core.common.CommonLibHandler;

/**
 * File operations of the container and the file add-on.
 */
public class FileIoUtil {

	public static final int BUFFER_SIZE = 8192;

	/** Root of the files the page may reach through the file and zip add-ons ("/x" of wn2File*), with its "/" for rootPath + name. */
	public static String getRootPath() {
		// The separator is added here so callers can join rootPath + name without a "/" of their
		// own.
		return CommonLibHandler.getInstance().getInternalFilesDir() + File.separator;
	}

	/**
	 * Copies a file; false when target exists and overwrite is not "YES" (or "Y").
	 */
	public static boolean copyFile(String source, String target, String overwrite) throws IOException {
		File src = new File(source);
		File dst = new File(target);
		// Only an existing target is checked against overwrite; a missing target is always
		// written.
		if (dst.exists() && !isOverwrite(overwrite)) {
			return false;
		}
		// getParentFile is null for a bare name with no folder part. The mkdirs result is not
		// checked, so a failure shows up as the FileOutputStream exception.
		if (dst.getParentFile() != null) {
			dst.getParentFile().mkdirs();
		}
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dst);
		try {
			copy(in, out);
		} finally {
			in.close();
			out.close();
		}
		return true;
	}

	/**
	 * Copies a folder with all it holds; false when target exists and overwrite is not "YES".
	 */
	public static boolean copyFiles(String source, String target, String overwrite) throws IOException {
		File src = new File(source);
		File dst = new File(target);
		if (dst.exists() && !isOverwrite(overwrite)) {
			return false;
		}
		// The target folder is made even when the source holds nothing, so copying an empty folder
		// gives an empty folder.
		dst.mkdirs();
		// listFiles returns null when the source is not a folder or cannot be read; then only the
		// empty target is made and true is returned.
		File[] children = src.listFiles();
		if (children != null) {
			for (File child : children) {
				File childTarget = new File(dst, child.getName());
				if (child.isDirectory()) {
					// Children always overwrite, so the overwrite rule applies only to the
					// top-level target.
					copyFiles(child.getAbsolutePath(), childTarget.getAbsolutePath(), "YES");
				} else {
					copyFile(child.getAbsolutePath(), childTarget.getAbsolutePath(), "YES");
				}
			}
		}
		return true;
	}

	public static boolean isOverwrite(String overwrite) {
		// Null or any other word means no overwrite; "YES", "Y" and "TRUE" match in any letter
		// case.
		return overwrite != null && (overwrite.equalsIgnoreCase("YES") || overwrite.equalsIgnoreCase("Y") || overwrite.equalsIgnoreCase("TRUE"));
	}

	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		int read;
		// read gives -1 only at the end of the stream. Only the count read is written, since the
		// last chunk is usually shorter than the buffer.
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	public static String readFile(String path, String encoding) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return new String(out.toByteArray(), encoding);
		} finally {
			in.close();
		}
	}

	/** Writes text as UTF-8; true when written. */
	public static boolean writeFile(String path, String text) {
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(text.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			PLog.printTrace(e);
			return false;
		}
	}

	public static boolean removeFile(String path) {
		File file = new File(path);
		// False both for a missing file and for a failed delete.
		return file.exists() && file.delete();
	}

	public static void removeDir(String path) {
		File dir = new File(path);
		// Contents go first because File.delete fails on a folder that is not empty.
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					removeDir(child.getAbsolutePath());
				} else {
					child.delete();
				}
			}
		}
		dir.delete();
	}

	/** A path inside the app's own internal storage. */
	public static boolean isInternalStorage(String path) {
		Context context = CommonLibHandler.getInstance().getApplicationContext();
		if (context == null || path == null) {
			return false;
		}
		// A relative path gets a leading "/", so "data/..." compares with the absolute folders.
		String absolute = path.startsWith("/") ? path : "/" + path;
		String dataDir = context.getApplicationInfo().dataDir;
		return absolute.startsWith(dataDir) || absolute.startsWith(context.getFilesDir().getAbsolutePath());
	}

	/** A path on the shared external storage (including the app's external folders). */
	public static boolean isExternalStorage(String path) {
		if (path == null) {
			return false;
		}
		String absolute = path.startsWith("/") ? path : "/" + path;
		File external = Environment.getExternalStorageDirectory();
		// The "/storage/" and "/sdcard/" prefixes also match when getExternalStorageDirectory
		// names another mount point.
		return (external != null && absolute.startsWith(external.getAbsolutePath())) || absolute.startsWith("/storage/") || absolute.startsWith("/sdcard/");
	}

	/**
	 * A file on the external storage is copied into the app's cache (web views may not read it
	 * there) and the copy's path is returned; any other path comes back as it is.
	 */
	public static String copyToInnerFile(Context context, String path, boolean overwrite) throws IOException {
		if (!isExternalStorage(path)) {
			return path;
		}
		File source = new File(path.startsWith("/") ? path : "/" + path);
		if (!source.isFile()) {
			return path;
		}
		// The whole source path is nested under cache/inner, e.g. /storage/emulated/0/DCIM/a.jpg
		// becomes <cache>/inner/storage/emulated/0/DCIM/a.jpg, so equal names from different
		// folders don't collide.
		File inner = new File(new File(context.getCacheDir(), "inner"), source.getAbsolutePath());
		// An existing copy is reused unless overwrite is asked for.
		if (!inner.exists() || overwrite) {
			copyFile(source.getAbsolutePath(), inner.getAbsolutePath(), "YES");
		}
		return inner.getAbsolutePath();
	}
}
