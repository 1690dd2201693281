/*
 * Static file helpers for an Android app that copy bundled assets out to a storage root, read
 * asset and disk files, build shareable Uris, and delete or append files. Init stores the
 * AssetManager and root directory in static fields that the asset-copy methods read, so it must
 * run before copyResource, copyAssetsDir, copyFile or copyAssetToStorage. copyResource creates the
 * top folder and walks the asset tree recursively, passing each file through copyFile. The delete
 * and append helpers instead resolve paths against CommonLibHandler's g_strRootDir and share the
 * class lock. On failure, the read helpers either throw, return null or return an empty string,
 * depending on the method.
 */
package m.client.android.library.core.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.Arrays;
import java.util.StringTokenizer;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.Parameters;

public class FileUtil {
	/**
	 * Chunk size for the stream and channel copy loops; the same value sizes both the ByteBuffer
	 * and the byte array.
	 */
	public static int bufferSize = 4096;
	/**
	 * Joined to relative paths with plain string concatenation, with no separator added, so
	 * "/data/app/" + "www" gives "/data/app/www".
	 */
	public static String rootDir = null;
	public static AssetManager assetManager = null;

	public FileUtil() {
	}

	/**
	 * Every asset-copy method dereferences these two fields, so this call must come first.
	 */
	public static void Init(AssetManager am, String rootdir) {
		assetManager = am;
		rootDir = rootdir;
	}

	public static void copyAssetToStorage(String basePath) throws IOException {

		// The asset is read through a channel into a fixed buffer; the target is rootDir +
		// basePath, and its parent folder must already exist.
		FileOutputStream out = new FileOutputStream(rootDir + basePath);
		ReadableByteChannel in = Channels.newChannel(assetManager.open(basePath));
		ByteBuffer bf = ByteBuffer.allocate(bufferSize);
		FileChannel fc = out.getChannel();
		while (true) {
			if (in.read(bf) == -1) {
				break;
			}
			// flip makes the bytes just read available for writing; clear afterwards resets the
			// buffer for the next read.
			bf.flip();
			// A single channel write may not drain the buffer, so writing repeats until nothing
			// remains.
			while (bf.hasRemaining()) {
				fc.write(bf);
			}
			bf.clear();
		}
		if (fc != null)
			fc.close();
		in.close();
		out.close();
	}

	/**
	 * The caller supplies the open input stream; the output file at rootDir + basePath is
	 * truncated and rewritten.
	 */
	public static void copyFile(InputStream in, String basePath) throws IOException {
		BufferedInputStream reader = new BufferedInputStream(in);
		BufferedOutputStream writer = new BufferedOutputStream(new FileOutputStream(rootDir + basePath));

		byte[] buff = new byte[bufferSize];
		int len;

		while ((len = reader.read(buff, 0, bufferSize)) != -1) {
			writer.write(buff, 0, len);
		}

		// Closing the buffered writer flushes any bytes still held and closes the underlying file.
		writer.flush();
		writer.close();
	}

	public static void copyAssetFd(String basePath) throws IOException {
		AssetFileDescriptor fd = assetManager.openFd(basePath);
		// Unlike copyAsset and copyFile, this uses basePath unprefixed, so the copy lands at
		// basePath itself rather than under rootDir.
		FileInputStream fis = new FileInputStream(fd.getFileDescriptor());
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(basePath);
			FileChannel source = fis.getChannel();
			FileChannel destination = fos.getChannel();
			long pos = 0;
			long len = fd.getLength();
			while (pos < len) {
				// The descriptor points into a region of a larger file, so every position is
				// shifted by getStartOffset. transferTo may move fewer bytes than asked, so the
				// loop advances pos by n. For example, with length 10000, a first transfer of 8192
				// leaves 1808 for the next call.
				long n = source.transferTo(fd.getStartOffset() + pos, len - pos, destination);
				if (n <= 0)
					break;
				pos += n;
			}
		} catch (Exception e) {
			PLog.printTrace(e);
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (IOException exception) {
			}
			try {
				fis.close();
			} catch (IOException exception) {
			}
		}
		fd.close();
	}

	/**
	 * Copies the whole of fis to the raw path basePath in one transferTo call and closes fis, so
	 * the caller must not reuse it. Errors are logged, not thrown.
	 */
	public static void copyFileUsingChannel(FileInputStream fis, String basePath) {
		FileOutputStream fos = null;
		FileChannel source = null;
		FileChannel destination = null;

		try {
			fos = new FileOutputStream(basePath);
			source = fis.getChannel();
			destination = fos.getChannel();
			source.transferTo(0, source.size(), destination);

		} catch (Exception e) {
			PLog.printTrace(e);
		} finally {
			try {
				if (destination != null)
					destination.close();
			} catch (IOException exception) {
			}
			try {
				if (source != null)
					source.close();
			} catch (IOException exception) {
			}
			try {
				if (fos != null)
					fos.close();
			} catch (IOException exception) {
			}
			try {
				fis.close();
			} catch (IOException exception) {
			}
		}
	}

	/**
	 * Fails fast when Init was not called. mkdir creates only the last path segment.
	 */
	public static void copyResource(String resourceName) throws Exception {
		if (assetManager == null) {
			throw new Exception("Need Initialization");
		}
		File dir = new File(rootDir + resourceName);
		dir.mkdir();

		copyAssetsDir(resourceName);
	}

	/**
	 * Returns true only if the asset opens; any exception, such as a missing asset, yields false.
	 */
	public static boolean isExistAssetsFile(Context context, String filename) {
		boolean bResult = false;

		AssetManager am = context.getAssets();
		InputStream is = null;
		try {
			is = am.open(filename, AssetManager.ACCESS_BUFFER);
			is.close();

			bResult = true;
		} catch (Exception e) {
		}

		return bResult;
	}

	/**
	 * Performs the same asset probe as isExistAssetsFile and reads from the APK assets only.
	 */
	public static boolean isExistExtFile(Context context, String filename) {
		boolean bResult = false;

		AssetManager am = context.getAssets();
		InputStream is = null;
		try {
			is = am.open(filename, AssetManager.ACCESS_BUFFER);
			is.close();

			bResult = true;
		} catch (Exception e) {
		}

		return bResult;
	}

	public static byte[] readFileFromAsset(Context ctx, String filename) throws IOException {
		byte[] retrunByte = null;
		InputStream is = null;
		is = ctx.getAssets().open(filename, AssetManager.ACCESS_BUFFER);
		try {
			// The buffer is sized from available() and filled by a single read call.
			int size = is.available();

			byte[] buffer = new byte[size];
			is.read(buffer);

			String tempString = new String(buffer, "UTF-8");
			// Windows line endings become "\n". For example, "a\r\nb" (4 bytes) becomes "a\nb" (3
			// bytes).
			String stringReplace = tempString.replace("\r\n", "\n");
			retrunByte = stringReplace.getBytes("UTF-8");

		} finally {
			if (is != null) {
				is.close();
			}
		}

		return retrunByte;
	}

	public static InputStream readFileFromAsset_InputStream(Context ctx, String filename) throws IOException {
		InputStream tempIS = null;
		tempIS = ctx.getAssets().open(filename, AssetManager.ACCESS_BUFFER);

		return tempIS;
	}

	public static Parameters readFileByLineFromAsset(Context ctx, String filename) throws IOException {

		InputStream is = ctx.getAssets().open(filename, AssetManager.ACCESS_BUFFER);
		DataInputStream dis = new DataInputStream(is);
		BufferedReader br = new BufferedReader(new InputStreamReader(dis));
		String value = null;
		Parameters outputParams = new Parameters();
		while ((value = br.readLine()) != null) {
			StringTokenizer st = new StringTokenizer(value, "=");
			// A line like "a=b" yields one key and value. A key with no "=" makes nextToken throw
			// NoSuchElementException. A "#" key skips the rest of the line.
			while (st.hasMoreTokens()) {
				String key = st.nextToken().trim();
				if (key.startsWith("#")) {
					break;
				}
				String values = st.nextToken().trim();
				outputParams.putParam(key, values);
			}
		}
		is.close();
		dis.close();
		br.close();

		return outputParams;
	}

	/**
	 * Lines are joined with no separator, because readLine strips the terminator, so "a\nb"
	 * returns "ab". Any error is swallowed and the text read so far is returned, which is "" for a
	 * missing asset.
	 */
	public static String readFileFromAssets(String filename, Context context) {
		StringBuilder returnString = new StringBuilder();
		InputStream fIn = null;
		InputStreamReader isr = null;
		BufferedReader input = null;
		try {
			fIn = context.getResources().getAssets().open(filename, AssetManager.ACCESS_BUFFER);
			isr = new InputStreamReader(fIn);
			input = new BufferedReader(isr);
			String line = "";
			while ((line = input.readLine()) != null) {
				returnString.append(line);
			}
		} catch (Exception e) {
			e.getMessage();
		} finally {
			try {
				if (isr != null)
					isr.close();
				if (fIn != null)
					fIn.close();
				if (input != null)
					input.close();
			} catch (Exception e) {
				e.getMessage();
			}
		}
		return returnString.toString();
	}

	public static void copyAssetsDir(String dirName) throws IOException {
		// Paths are relative to the asset root; each child is copied to the same relative path
		// under rootDir.
		String fileList[] = assetManager.list(dirName);

		for (String file : fileList) {
			String fPath = dirName + File.separator + file;

			// 파일인지 아닌지를 . 으로 구분.
			if (file.contains(".")) {
				InputStream is = assetManager.open(fPath, AssetManager.ACCESS_BUFFER);
				copyFile(is, fPath);
			} else {
				// 폴더에 해당하는 디렉토리 생성
				File dir = new File(rootDir + fPath);
				dir.mkdir();
				copyAssetsDir(fPath);
			}
		}
	}

	/** Returns the file Uri of the file designated. */
	public static Uri fileToUri(String path) {
		try {
			// Looks up the StrictMode method by name through reflection; if the lookup or call
			// fails, the trace is printed and the file Uri is still built.
			StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Uri.fromFile(new File(path));
	}

	/** Returns the media Uri (e.g. content://) of the file designated. */
	public static Uri getMediaUri(Context context, String filePath) {
		ContentResolver resolver = context.getContentResolver();
		Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// Matches rows of the images table whose DATA column equals the path; the first match's
		// _ID is appended, so id 42 gives EXTERNAL_CONTENT_URI/42.
		Cursor cursor = resolver.query(baseUri, null, MediaStore.Images.Media.DATA + " = ?",
				new String[] { filePath }, null);
		// If the query fails or no row matches, null is returned.
		Uri uri = null;
		if (cursor != null) {
			try {
				if (cursor.moveToNext()) {
					int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
					uri = ContentUris.withAppendedId(baseUri, id);
				}
			} finally {
				cursor.close();
			}
		}
		return uri;
	}

	public static Uri getUri(Context ctx, String filePath) {
		Uri uri = null;

		try {
			// The FileProvider authority is the package name plus ".provider".
			String packageName = ctx.getPackageName() + ".provider";

			/*
			 * 클라이언트 정의 res/xml/mocre_provider_paths.xml 먼저 검색
			 */
			int resId = ctx.getResources().getIdentifier("mocre_provider_paths", "xml", ctx.getPackageName());

			if (resId <= 0) {
				// Falls back to the second resource name only when the first is not found
				// (identifier 0).
				resId = ctx.getResources().getIdentifier("mcore_provider_paths", "xml", ctx.getPackageName());
			}

			if (resId > 0) {
				File requestFile = new File(filePath);
				// getUriForFile throws IllegalArgumentException for a path outside the configured
				// roots; the catch below then falls back to a file Uri.
				uri = FileProvider.getUriForFile(ctx, packageName, requestFile);

				Logger.e(uri.toString());
				if (TextUtils.isEmpty(uri.toString())) {
					uri = fileToUri(filePath);
				}
			} else {
				uri = fileToUri(filePath);
			}

		} catch (Exception e) {
			uri = fileToUri(filePath);
		}

		return uri;
	}

	/**
	 * Checks the path exactly as given, without the rootDir prefix.
	 */
	public static boolean isExistFile(String getfilename) {
		boolean bResult = false;
		File file = new File(getfilename);
		if (file.exists()) {
			bResult = true;
		}
		return bResult;
	}

	public static byte[] readFile(String file) {
		File f = new File(file);
		if (!f.exists()) {
			return null;
		}

		long longlen = f.length();
		// Array sizes are ints, so lengths above Integer.MAX_VALUE return null instead of being
		// cast.
		if ((longlen < 0) || (longlen > 2147483647L)) {
			return null;
		}
		int len = (int) longlen;
		byte[] data = new byte[len];
		try {
			try (FileInputStream fis = new FileInputStream(f);
					BufferedInputStream bis = new BufferedInputStream(fis);) {
				int pos = 0;
				// read may return fewer bytes than asked, so the loop continues until len bytes
				// are read or end of stream.
				while (pos < len) {
					int read = bis.read(data, pos, len - pos);
					if (read == -1)
						break;
					pos += read;
				}
				// If we didn't read all the data, return what we have.
				if (pos != len)
					data = Arrays.copyOf(data, pos);
			}
		} catch (OutOfMemoryError oome) {
			PLog.e("FileUtil.readFile", "OOM while allocating " + longlen + " bytes", oome);
			return null;
		} catch (Exception e) {
			PLog.printTrace(e);
			return null;
		}
		return data;
	}

	/**
	 * Deletes the contents depth-first: each subfolder is emptied before its own entry is deleted.
	 * The pPath folder itself is kept.
	 */
	public static void removeDir(String pPath) {
		File dir = new File(pPath);
		if (dir.exists()) {
			File flist[] = dir.listFiles();
			for (int i = 0; i < flist.length; i++) {
				if (flist[i].isDirectory()) {
					removeDir(flist[i].getAbsolutePath());
				}
				flist[i].delete();
				Logger.i(flist[i].getName() + "  deleted");
			}
		}
	}

	public static synchronized boolean removeFile(String filePath) {
		// Resolved against g_strRootDir rather than rootDir.
		File f = new File(CommonLibHandler.getInstance().g_strRootDir + filePath);
		if (f.exists()) {
			f.delete();
			Logger.i(f.getName() + "  deleted");
			// Returns true whenever the file existed, whatever the result of delete.
			return true;
		}
		return false;
	}

	/**
	 * java.nio 를 사용하지 않고 파일 뒤에 내용을 이어서 저장한다.
	 */
	public static synchronized boolean writeFile(String path, String FileName, String mString) {
		// The folder path is built by concatenation, and FileName is appended to it directly, so
		// path should end with a separator: "log/" and "a.txt" give root + "log/a.txt".
		String 	strRootPath 		= CommonLibHandler.getInstance().g_strRootDir + path;
		
		PLog.i("FileUtil", "--> writeFile path["+strRootPath+"], name["+FileName+"]");
		File 	folder = new File(strRootPath);
		
		if (!folder.exists()) {
			folder.mkdirs();
		}
		
		FileName	= strRootPath + FileName;
		
		try
		{
			// The true flag opens the file in append mode, so each call adds to the end. getBytes
			// below uses the platform default charset.
			OutputStream	fout = new BufferedOutputStream(new FileOutputStream(FileName, true));
			fout.write(mString.getBytes());
			fout.flush();
			fout.close();
			PLog.i("", ">>>> WNI 로드 성공!!");
			return true;
		}
		catch (FileNotFoundException fne)
		{
			PLog.printTrace(fne);
			return false;
		}
		catch (IOException ioe)
		{
			PLog.printTrace(ioe);
			return false;
		}
	}
	/**
	 * Delegates to copyFile, so targetPath is resolved under rootDir and any existing file is
	 * overwritten.
	 */
	public static void updateFile(InputStream in, String targetPath) throws IOException {
		copyFile(in, targetPath);
	}
}
