/*
 * Resolves Android content and document URIs to filesystem paths, and wraps decryption and
 * encryption of files for the add-on layer. getPath is the entry point: it stores the caller's
 * Context in the static context field, then routes by URI authority and scheme. Each route ends in
 * one of these: getExternalStoragePath, a _data column query in getDataColumn, or a byte copy into
 * the app's cache or files directory through copyToCacheFile and copyToFilesDir. getContentPath
 * and both copy helpers read that static context, so getPath (or another assignment of context)
 * has to run first. decFile and decFilePath hand decryption to CommonLibHandler, while encFile
 * encrypts on a background thread and hands back no result.
 */
package m.client.library.addon.file;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.crypto.Cipher;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.utils.AESUtil;
import m.client.android.library.core.utils.FileIoUtil;

import org.json.JSONObject;

public class FileUtil {

    /**
     * Name of the subfolder of the app files directory that getContentPath copies into on API 30
     * and above.
     */
    public static String MCORE_USER_FILES = "mcore_temp_file";
    public static Uri pendingUri;
    /**
     * Set by getPath on every call and read by the query and copy helpers, so it holds whichever
     * Context was passed last.
     */
    public static Context context;

    /*
     * 암호화된 파일을 가져와서 암호화 풀고 원래 파일로 남겨둬서 파일 사용시 사용함
     *
     * param String json = {"path":"filepath"}
     *  path       : 파일패스
     *
     * return boolean
     */
    public static boolean decFile( String json )
    {
        try
        {
            // Parses the argument as JSON; a missing "path" key gives an empty string from
            // optString, and unparsable input throws and ends in false.
            JSONObject oJson    = new JSONObject( json );
            String     filepath = oJson.optString( "path" );

            return CommonLibHandler.getInstance().decryptHtmlFromFilePath( filepath );
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /*
     * 암호화된 파일을 가져와서 암호화 풀고 원래 파일로 남겨둬서 파일 사용시 사용함
     *
     * return boolean
     */
    public static boolean decFilePath( String filepath )
    {
        try
        {
            // Same delegation as decFile but with the path given directly; any exception becomes
            // false.
            return CommonLibHandler.getInstance().decryptHtmlFromFilePath( filepath );
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }
    
    
    /*
     * 파일을 가져와서 암호화 처리하고 원래 파일로 다시 남겨둔다.
     *
     * param String json = {"path":"filepath","remove":true / false}
     *  path       : 파일패스
     *  remove     : 파일 암호화 하고 원래 파일 삭제 여부
     */
    public static void encFile( String json )
    {
        // new Handler() binds to the calling thread's Looper, so encFile has to be called from a
        // thread that has one, such as the main thread; the work starts 500 ms later and encFile
        // itself returns at once.
        new Handler().postDelayed(new Runnable(){
        	
            @SuppressLint("NewApi")
			@RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
            public void run()
            {
                // The AsyncTask does the file work off the UI thread; its Boolean result goes to
                // an empty onPostExecute, so the outcome shows only in the .enc file and the
                // printed stack traces.
                AsyncTask<String,Void,Boolean>    task    = new AsyncTask<String,Void,Boolean>()
                {
                    protected Boolean doInBackground(String... params)
                    {
                        String filepath    = "";
                        Boolean fileRemove = false;

                        try
                        {
                            // params[0] is the json string passed to executeOnExecutor; "remove"
                            // is false when absent.
                            JSONObject oJson   = new JSONObject( params[0] );

                            filepath   = oJson.optString( "path" );
                            fileRemove = oJson.optBoolean( "remove" );

                            {
	                            AESUtil                aesUtil           = new AESUtil();
	
	                            try
	                            {
	                                // The container's key (wn2DecryptFile's): it rests on the licence, so
	                                // without one this throws before anything is written.
	                                byte[] encrypt = aesUtil.getCipher( Cipher.ENCRYPT_MODE ).doFinal( FileIoUtil.readFile( filepath, "utf-8" ).getBytes( "utf-8" ) );
	
	                                // The encrypted bytes go to a sibling file named path +
	                                // ".enc". The source path is left as it is.
	                                FileOutputStream out = new FileOutputStream( filepath + ".enc" );
	                                out.write( encrypt );
	                                out.close();
	
	                                // The source is removed only after the .enc file was written
	                                // and closed; an exception before this point skips removal and
	                                // returns false.
	                                if (fileRemove)
	                                {
	                                    FileIoUtil.removeFile( filepath );
	                                }
	
	                                return true;
	                            }
	                            catch (Exception e)
	                            {
	                                e.printStackTrace();
	                            }
	                        }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        return false;
                    }

                    protected void onPostExecute(Boolean result)
                    {
                    }
                };

                // THREAD_POOL_EXECUTOR lets several encFile calls run in parallel instead of
                // queuing on AsyncTask's serial executor.
                task.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, json );
            }

        }, 500);
    }
	

	public static boolean fileExists(String filePath) 
	{
	    File file = new File(filePath);
	   
	    return file.exists();
	}
    
	
	/**
	 * Each of these checks compares the URI authority with fixed provider authorities; calling
	 * equals on the constant gives false for a URI with no authority instead of throwing.
	 */
	public static boolean isExternalStorageDocument( Uri uri ) 
	{
	    return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}
	
	
	public static boolean isDownloadsDocument( Uri uri ) 
	{
	    return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}
	
	
	public static boolean isMediaDocument( Uri uri )
	{
	    return "com.android.providers.media.documents".equals(uri.getAuthority());
	}
	
	
	public static boolean isGoogleDriveUri( Uri uri ) 
	{
		// The current and the legacy authority both count as a match.
		return "com.google.android.apps.docs.storage".equals(uri.getAuthority()) || "com.google.android.apps.docs.storage.legacy".equals(uri.getAuthority());
	}
	
	
	public static boolean isWhatsAppFile( Uri uri )
	{
		return "com.whatsapp.provider.media".equals(uri.getAuthority());
	}
	
	
	public static boolean isGooglePhotosUri( Uri uri )
	{
		return "com.google.android.apps.photos.content".equals(uri.getAuthority());
	}
	
	
	/**
	 * Only content URIs are handled; any other scheme yields an empty string, whereas getPath
	 * returns null for input it cannot route.
	 */
	public static String getContentPath( Uri uri ) 
	{
		if( "content".equalsIgnoreCase(uri.getScheme()) )
		{
			// Photo and Drive authorities are checked before the API level, so on API 30 and above
			// they keep their own handling; every other content URI there is copied into
			// MCORE_USER_FILES, while older versions read the _data column.
			if( isGooglePhotosUri( uri ) )
			{
				// For these URIs the last path segment is returned as the path, with no query or
				// copy.
				return uri.getLastPathSegment();
			}
			else if( isGoogleDriveUri( uri ) )
			{
				return copyToCacheFile( uri );
			}
			else if(Build.VERSION.SDK_INT >= 30) 
			{
				return copyToFilesDir(uri, FileUtil.MCORE_USER_FILES);
			}
			else
			{
				// Uses the static context, so it depends on getPath having set it.
				return getDataColumn(context, uri, null, null);
			}
    	}
    	
    	return "";
	}
	
	
	/**
	 * Returns the _data column of the first matching row, or null when the query yields no cursor
	 * or no rows; the finally block closes the cursor even on the early return.
	 */
	public static String getDataColumn( Context context, Uri uri, String selection, String[] selectionArgs )
	{
	    Cursor cursor = null;
	    String column = "_data";
	    String[] projection = 
	    {
	        column
	    };

	    try
	    {
	        cursor = context.getContentResolver().query( uri, projection, selection, selectionArgs, null );
	        
	        if (cursor != null && cursor.moveToFirst())
	        {
	            // getColumnIndexOrThrow throws IllegalArgumentException if the provider has no
	            // _data column, and that exception reaches the caller.
	            int index = cursor.getColumnIndexOrThrow(column);
	            
	            return cursor.getString(index);
	        }
	    }
	    finally
	    {
	        if (cursor != null)
	        {
	            cursor.close();
	        }
	    }
	    
	    return null;
	}
	

    @SuppressLint("NewApi")
    public static String getPath( Context context, Uri uri )
    {
        // Stored for the helpers called below, which take no Context argument.
        FileUtil.context = context;
        
        if( isExternalStorageDocument(uri) ) // ExternalStorageProvider
        {
        	// 내부저장소 View > File Manager 로 열기.
            String docId = DocumentsContract.getDocumentId(uri);
            
            // A document id such as "primary:Download/a.txt" splits into type "primary" and
            // relative path "Download/a.txt"; an id without a colon has no second element, and
            // getExternalStoragePath then throws.
            String[]    split   = docId.split(":");
            String      type    = split[0];
            String      path    = getExternalStoragePath(split);
            
            if( path != "" ) 
            {
            	return path;
            }
            
            return null;
        }
        else if( isDownloadsDocument(uri) )
        {
        	// Download 폴더로 이동한다.
            Cursor cursor = null;
            String[] projection = new String[] 
            {
                MediaStore.MediaColumns.DISPLAY_NAME
            };

            try
            {
            	// Only the display name is read; the path is then taken to be that name inside the
            	// public Download folder.
            	cursor = FileUtil.context.getContentResolver().query( uri, projection, null, null, null );
                
            	if (cursor != null && cursor.moveToFirst())
                {
            		String fileName = cursor.getString(0);
            		String path = Environment.getExternalStorageDirectory().toString() + "/Download/" + fileName;
                    
                    // The prefix is never empty, so whenever a row is found this branch returns
                    // and the document-id fallback below does not run.
                    if (!TextUtils.isEmpty(path))
                    {
                        return path;
                    }
                }
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
            
            // Reached only when the query gave no row; the document id picks the fallback.
            String urlFullPath = DocumentsContract.getDocumentId(uri);
            
            if( !TextUtils.isEmpty(urlFullPath) )
            {
            	// An id like "raw:/storage/emulated/0/Download/a.pdf" already carries the absolute
            	// path, so only the prefix is stripped.
            	if(urlFullPath.startsWith("raw:"))    return urlFullPath.replaceFirst("raw:","");
            	
            	String[] contentUriPrefixesToTry = new String[]{"content://downloads/public_downloads", "content://downloads/my_downloads"};
            	String contentUriPrefix = contentUriPrefixesToTry[0];
            	
            	try
            	{
            		Uri docUri = ContentUris.withAppendedId(Uri.parse(contentUriPrefix), Long.valueOf(urlFullPath));
            		return getDataColumn(FileUtil.context, docUri, null, null);
            	} 
            	catch (NumberFormatException e) 
            	{
            		//in this case we'll pass the path as is
            		
            		return uri.getPath().replaceFirst("^/document/raw:","").replaceFirst("^raw:", "");
            	}
            }
        }
        
        // This is a separate if, not an else-if: a downloads URI with an empty document id falls
        // through to the checks below and ends in the generic content branch.
        if( isMediaDocument(uri) )
        {
        	// 내부저장소 View > File Manager 로 열기.
            String docId = DocumentsContract.getDocumentId(uri);
            // An id like "image:42" gives type "image" and row id "42", which is looked up with
            // _id=? in the matching MediaStore table.
            String[] split = docId.split(":");
            String type = split[0];

            Uri contentUri = null;
            
            if( "image".equals(type) )
            {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            else if( "video".equals(type) )
            {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            }
            else if( "audio".equals(type) )
            {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            else if( "content".equalsIgnoreCase(uri.getScheme()) )
            {
            	// Types other than image, video or audio go through getContentPath instead of a
            	// MediaStore query.
            	return getContentPath(uri);
            }
            
            String selection = "_id=?";
            String[] selectionArgs = new String[]
            {
                split[1]
            };

            return getDataColumn(FileUtil.context, contentUri, selection, selectionArgs);
        }
        else if( isGoogleDriveUri(uri) )
        {
    		// Drive documents are copied into the cache directory, and the copy's path is
    		// returned.
    		return copyToCacheFile( uri );
        }
        else if( isWhatsAppFile(uri) )
        {
        	return getWhatsAppPath( uri );
        }
        else if( "content".equalsIgnoreCase(uri.getScheme()) ) // MediaStore
        {
        	// Any other content URI goes through getContentPath, which may copy the data depending
        	// on the API level.
        	return getContentPath(uri);
        }
        else if( "file".equalsIgnoreCase(uri.getScheme()) )
        {
        	// file URIs already carry the path.
        	return uri.getPath();
        }
        
        
        // Unknown schemes give null.
        return null;
    }
    
    
    public static String copyToCacheFile( Uri uri )
    {
		// Queries all columns of the single-document URI and reads its display name and size from
		// the first row.
		Cursor inputCursor 	  = context.getContentResolver().query( uri, null , null, null, null );
		int	   inputNameIndex = inputCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
		int	   inputSizeIndex = inputCursor.getColumnIndex(OpenableColumns.SIZE);
		
		inputCursor.moveToFirst();
		
		// new File(...).getName() keeps only the last path element of the display name, so the
		// copy lands directly in the cache directory; an existing file of that name is
		// overwritten.
		String fileName = new File(inputCursor.getString(inputNameIndex)).getName();
		String size     = Long.toString(inputCursor.getLong(inputSizeIndex));
		
		File outputFile = new File( context.getCacheDir(), fileName );
		
		try
		{
			InputStream  in  = context.getContentResolver().openInputStream( uri );
	        FileOutputStream out = new FileOutputStream( outputFile );
	      
	        // available() may report 0, which would leave the copy loop reading nothing forever
	        byte[] buffer = new byte[Math.max(Math.min(in.available(),1048576), 1024)];
	        
	        int read = 0;
	        // Copies until read returns -1; the buffer is available() clamped between 1024 and
	        // 1048576 bytes, so 5,000,000 available bytes give a 1 MiB buffer.
	        while ((read = in.read(buffer)) != -1)
	        {
	            out.write(buffer, 0, read);
	        }
	        
	        Log.e("File Size", "Size "+outputFile.length());
	        
	        in.close();
	        out.close();
	        
	        Log.e("File Path", "Path "+outputFile.getPath());
	        Log.e("File Size", "Size "+outputFile.length());
	      
		}
		catch( Exception e )
	    {
	    	Log.e("Exception", e.getMessage());
	    }
		
		return outputFile.getPath();
    }
    
    
    /**
     * Copies a content URI into the app files directory, or into a one-level subfolder of it when
     * subDir is non-empty, and returns the copy's path; null comes back only when building the
     * target path threw before outputFile was set.
     */
    public static String copyToFilesDir( Uri uri, String subDir )
    {
		// Requests only the display-name and size columns.
		Cursor inputCursor 	  = context.getContentResolver().query( uri, new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE} , null, null, null );
		int	   inputNameIndex = inputCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
		int	   inputSizeIndex = inputCursor.getColumnIndex(OpenableColumns.SIZE);
		
		inputCursor.moveToFirst();
		
		String fileName = new File(inputCursor.getString(inputNameIndex)).getName();
		String size     = Long.toString(inputCursor.getLong(inputSizeIndex));

		File outputFile = null;
		
		try
		{
			if(!subDir.equals("")) 
			{
				File tempDir = new File(context.getFilesDir().getCanonicalPath() + '/' + subDir);

				// mkdir creates a single level, so subDir is expected to name one folder directly
				// under the files directory.
				if(!tempDir.exists())
				{
					tempDir.mkdir();
				}

				// For example, subDir "whatsapp" and display name "a.jpg" give
				// <filesDir>/whatsapp/a.jpg; an earlier copy with the same name is overwritten.
				outputFile = new File(context.getFilesDir().getCanonicalPath() + '/' + subDir + '/' + fileName );
			} 
			else 
			{
				outputFile = new File(context.getFilesDir().getCanonicalPath() + '/' +  fileName );
			}

			InputStream  in  = context.getContentResolver().openInputStream( uri );
			FileOutputStream out = new FileOutputStream( outputFile );

			byte[] buffer = new byte[1024];
			int read;
			
			while((read = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, read);
			}
			
			in.close();
			out.close();
		}
		catch( Exception e )
		{
			Log.e("Exception", e.getMessage());
		}
		
		if(outputFile != null)
		{
			return outputFile.getPath();
		}
		
		return null;
    }
    

    /**
     * Builds candidate absolute paths from a split document id and returns the first one that
     * exists on disk.
     */
    public static String getExternalStoragePath( String[] split )
    {
        String type = split[0];
        // For example, split ["primary", "Download/a.txt"] gives "/Download/a.txt".
        String fullsubPath = '/' + split[1];
        
        // This is for checking Main Memory
        if( "primary".equalsIgnoreCase(type) )
        {
        	String primaryPath = Environment.getExternalStorageDirectory() + fullsubPath;
            if( fileExists(primaryPath) )    return primaryPath;
        }
        
        // This is for checking SdCard
        String sdCardPath = System.getenv("SECONDARY_STORAGE") + fullsubPath;
        // System.getenv returns null for an unset variable, and concatenation then yields a path
        // starting with "null", which does not exist, so the next candidate is tried.
        if( fileExists(sdCardPath) )    return sdCardPath;
        
        String extraPath = System.getenv("EXTERNAL_STORAGE") + fullsubPath;
        if( fileExists(extraPath) )    return extraPath;
        
        // If no candidate exists, the EXTERNAL_STORAGE-based path is returned anyway, so the
        // result is never empty.
        return    extraPath;
    }
    

    /**
     * Copies media from the provider matched by isWhatsAppFile into the "whatsapp" subfolder of
     * the files directory.
     */
    public static String getWhatsAppPath( Uri uri ) 
    {
    	return copyToFilesDir(uri, "whatsapp");
    }
	
}
