/*
 * Opens an app asset as a stream, accepting a plain asset path or one prefixed with the asset URI.
 * When an ".enc" copy of the asset exists (isEncAssetFile checks by opening it), AESUtil decrypts
 * its content into a byte-array stream. Otherwise the plain asset is opened.
 */
package m.client.android.library.core.lws.webserver;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import m.client.android.library.core.utils.AESUtil;

public class WebInfo
{
	public static final String URI_ASSETS = "file:///android_asset";

	public static InputStream getStreamFromAsset(Context context, String strAssetPath)
	{
		InputStream inputStream = null;
		String assetPath = strAssetPath;
		if(assetPath.startsWith(URI_ASSETS) == true) {
			assetPath = assetPath.substring(URI_ASSETS.length());
		}
		if(assetPath.startsWith("/") == true) {
			assetPath = assetPath.substring(1);
		}

		AssetManager assetManager = context.getAssets();
		try {
			// A plain name like "index.html" is looked up through its ".enc" copy; a name that
			// already ends with ".enc" is used as given.
			String encPath = assetPath.endsWith(".enc") ? assetPath : assetPath + ".enc";
			if (isEncAssetFile(context, encPath)) {
				inputStream = assetManager.open(encPath, AssetManager.ACCESS_STREAMING);
				AESUtil util = new AESUtil();
				byte [] b = util.decryptToBytes(inputStream);
				if (inputStream != null) {
					inputStream.close();
					inputStream = null;
				}
				inputStream = new ByteArrayInputStream(b);
			} else	{
				inputStream = assetManager.open(assetPath);
			}
		} catch (Exception e) {
			Log.e("assets", "["+strAssetPath+"] file not found from asset");
		}

		if(inputStream == null) {
			return null;
		}
		return inputStream;
	}

	/**
	 * Returns true only for a non-empty path that ends in ".enc" and that AssetManager can open;
	 * the test stream is closed at once.
	 */
	public static boolean isEncAssetFile (Context context, String filePath) {
		AssetManager assets = context.getAssets();
		boolean result = false;
		if(TextUtils.isEmpty(filePath)) return false;
		if(filePath.endsWith(".enc") == true ) {
			try {
				InputStream is;
				is = assets.open(filePath, AssetManager.ACCESS_BUFFER);
				is.close();
				result = true;
			} catch (Exception e) {
				result = false;
			}
		}
		return result;
	}
}
