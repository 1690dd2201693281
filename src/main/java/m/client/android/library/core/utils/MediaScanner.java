/*
 * Asks the media scanner to index one file, then reports the file's MediaStore details to
 * JavaScript in a WebView. Constructing the object connects to the scanner, and
 * onMediaScannerConnected starts the scan of filePath. onScanCompleted disconnects, queries the
 * images table by path and builds a JSON object. On the UI thread it then dismisses the optional
 * dialog and calls WNResponseTakePhoto with the activity's TakePhoto_Callback parameter. The
 * context must be an AbstractActivity.
 */
package m.client.android.library.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import java.text.Format;
import java.text.SimpleDateFormat;

import m.client.android.library.core.view.AbstractActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaScanner implements
		MediaScannerConnection.MediaScannerConnectionClient {
	public MediaScannerConnection scannerConnection;
	public String filePath; // 스캔할 파일 경로
	public Context context;
    public WebView webView;

    public Dialog dialog = null;
    public String mediaType = null;

    public MediaScanner(Context context, String filePath, String mediaType, Dialog dialog, WebView webView) {
        this(context, filePath, mediaType, webView);
        this.dialog = dialog;
    }

	public MediaScanner(Context context, WebView webView){
		this.context = context;
        this.webView = webView;
		scannerConnection = new MediaScannerConnection(context, this);
		// The connection starts before the longer constructors assign filePath and mediaType; the
		// scan itself only starts in onMediaScannerConnected, which reads filePath then.
		scannerConnection.connect();
	}

    public MediaScanner(Context context, String filePath, String mediaType, WebView webView) {
        this(context, webView);
        this.filePath = filePath;
        this.mediaType = mediaType;
    }

	@Override
	public void onMediaScannerConnected() {
		scannerConnection.scanFile(filePath, null);
	}
	
	@Override
	public void onScanCompleted(String path, Uri uri) {
		scannerConnection.disconnect();
		
		String json = null;
		JSONObject jsonObject = new JSONObject();
		Cursor cur = queryImageByPath(path);
        String callback = (String) ((AbstractActivity)context).getParameters().getParam("TakePhoto_Callback");

		// Stays FAIL, with an empty JSON object, when no image row matches the path or a JSON put
		// throws.
		String status = "FAIL";
		if(cur.getCount() > 0){
			try {
				cur.moveToFirst();
				// Column indexes follow the proj order in queryImageByPath: path, name, modified
				// date, size, orientation.
				jsonObject.put("path", cur.getString(0));
		        jsonObject.put("name", cur.getString(1));
		        Format formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
				long date = cur.getLong(2);
				// DATE_MODIFIED is in seconds; values below 10^12 are scaled, so 1,600,000,000
				// becomes 1,600,000,000,000 ms before it is formatted as yyyyMMddHHmmssSSS.
				if(date < 1000000000000L) {
					date = date * 1000L;
				}
				jsonObject.put("saveDate", formatter.format(date));
                jsonObject.put("size", cur.getLong(3));
        
                if(!"PHOTO".equals(this.mediaType)) {
                    jsonObject.put("size", cur.getLong(3));
                }
                
                jsonObject.put("orientation", cur.getInt(4));
				status = "SUCCESS";
			} catch (JSONException e) {
                PLog.printTrace(e);
            } finally{
				if(cur != null){
					cur.close();
				}
			}
		}
		
		json = jsonObject.toString();
        StringBuffer script = new StringBuffer();
        // The callback text is inserted as is and the status in single quotes. The JSON is passed
        // as a quoted string literal, so JavaScript receives it as text to parse.
        script.append("javascript:")
        .append("WNResponseTakePhoto(")
        .append(callback).append(", ")
        .append("'").append(status).append("', ")
        .append(JSONObject.quote(json))
        .append(")");
        ((Activity)context).runOnUiThread(new Runnable() {
        	
        	@Override
        	public void run() {
        	        //ProgressDialog 종료..
        	        if( getDialog(MediaScanner.this)!=null) {
        	            getDialog(MediaScanner.this).dismiss();
        	        }
        			MediaScanner.getWebView(MediaScanner.this).loadUrl(script.toString());
        	}
		});
	
	}
	public final Cursor queryImageByPath(String path){//파라미터로 파일 경로를 넣어주면 해당 Image 정보를 조회한다
	    String[] proj = { 
	    		MediaStore.Images.Media.DATA, //Full path & Name
	    		MediaStore.Images.Media.DISPLAY_NAME, //Name @include extention(.jpg, png)
	    		MediaStore.Images.Media.DATE_MODIFIED, //long DateTime
	    		MediaStore.Images.Media.SIZE, //file length
	    		MediaStore.Images.Media.ORIENTATION} ;
	    
	    String[] selectionArgs = new String[] { path };
	    String selection = MediaStore.Images.Media.DATA + " like ?";
	    // Searches only images on external storage, matched by LIKE on the full path.
	    Cursor imageCursor = ((Activity) context).getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, selection, selectionArgs, null);
	 
	    return imageCursor;
	}


    /**
     * Static accessors that the anonymous Runnable uses to reach the dialog and the web view.
     */
    public static Dialog getDialog(MediaScanner mediaScanner) {
        return mediaScanner.dialog;
    }

    public static WebView getWebView(MediaScanner mediaScanner) {
        return mediaScanner.webView;
    }
}
