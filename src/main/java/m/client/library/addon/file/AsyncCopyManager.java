/*
 * Copies one file or a whole directory tree, from an asset path or a filesystem path, to a
 * destination on a background thread, and reports progress, success or failure through a
 * CopyCallBack. run works out the total size if none was given, checks that the destination's
 * storage has more than 1.5 times that size free, then hands off to copyPath. copyPath recurses
 * through directories and calls copyStream for each file. copyStream updates the shared counters
 * copiedSize, remainingSize and progressPercent, and copyPath sets isFile, which run passes to
 * onSuccess. Build the object, then call start(); all callbacks fire on this thread.
 */
package m.client.library.addon.file;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.utils.DeviceMemoryStatusUtil;
import m.client.android.library.core.utils.IOUtils;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;

public class AsyncCopyManager extends Thread  {
	
	public final String INTERNAL_STORAGE = "INT";
	public final String EXTERNAL_STORAGE = "EXT";
	
	public final String ERROR_EXT_MEM_NOT_AVAIL = "EXT_MEM_NOT_AVAIL";
	public final String ERROR_INSUFFICIENT_MEMORY = "INSUFFICIENT_MEMORY";

	/**
	 * Bytes read per chunk in copyStream, and so the most bytes reported by one progress callback.
	 */
	public static final int BUFFER_SIZE = 10240;
	
	public String sourcePath = "res";
	public String destinationPath = "";

	/**
	 * Doubles, so copiedSize / totalSize in copyStream is a floating-point division and not
	 * integer truncation.
	 */
	public double totalSize = 0;
	public double remainingSize = 0;
	public double copiedSize = 0;
	public double progressPercent = 0;

	public Context context;
	public CopyCallBack callBack;
	
	public String overwrite = "";
	public boolean deleteSource = false;
	/**
	 * Ends true only when the top-level source is a single file, because copyPath sets it false on
	 * any directory.
	 */
	public boolean isFile = true;
	
	/**
	 * A totalSize of 0 asks run to measure the source. An empty or blank sourcePath calls onFail
	 * and returns at once, leaving every field at its default. These early failures call callBack
	 * directly, while run checks it for null first.
	 */
	public AsyncCopyManager(Context context, String sourcePath, String res, int totalSize, CopyCallBack callBack, String overwrite, boolean deleteSource) {
		this.context = context;
		this.callBack = callBack;
		if (sourcePath == null || sourcePath.trim().equals("")) {
			PLog.e("", "Source path is empty!!");
			this.callBack.onFail("FAIL", null);
			return;
		}
		
		if (res == null) {
			PLog.e("", "Target path is empty!!");
			this.callBack.onFail("FAIL", null);
		}
		
		this.sourcePath = sourcePath;
		this.destinationPath = res;
		this.totalSize = totalSize;
		this.overwrite = overwrite;
		this.deleteSource = deleteSource;
	}
	
	@Override
	public void run() {
		
		boolean isSuccess = true;
		String status = "";
		Exception e = null;
		
		// check source by calculate source size
		if(totalSize == 0) {
			totalSize = (IOUtils.isAssetResource(sourcePath))? IOUtils.getTotalFileSizeForAsset(context, sourcePath) : IOUtils.getTotalFileSize(sourcePath);
		}

        PLog.i("AsyncCopyManager", "nTotalFileSize: " + totalSize);
        
        try
		{
			long availIntSize = DeviceMemoryStatusUtil.getAvailableInternalMemorySize();
			PLog.i("AsyncCopyManager", "availIntSize: " + availIntSize);
			
			long availExtSize = DeviceMemoryStatusUtil.getAvailableExternalMemorySize();
			PLog.i("AsyncCopyManager", "availExtSize: " + availExtSize);
			
			String errorType = "OK";

			// A destination in the internal files directory passes when internal free space
			// exceeds 1.5 times the total, e.g. a 100 MB copy needs more than 150 MB free. When
			// the space check fails, control falls through to the tests below.
			if (destinationPath.startsWith(CommonLibHandler.getInstance().getInternalFilesDir()) && availIntSize > (totalSize * 1.5))
			{
				errorType = "OK";
			}
			else if (destinationPath.startsWith(CommonLibHandler.getInstance().getExternalFilesDir()) && availExtSize > (totalSize * 1.5))
			{
				if (DeviceMemoryStatusUtil.externalMemoryAvailable())
				{
					errorType = "OK";
				}
				else
				{
					errorType = ERROR_EXT_MEM_NOT_AVAIL;
				}
			}
			else if (destinationPath.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath()) || destinationPath.startsWith(Environment.getExternalStorageDirectory().getCanonicalPath()))
			{
				if (availExtSize > (totalSize * 1.5)) {
					if (DeviceMemoryStatusUtil.externalMemoryAvailable()) {
						errorType = "OK";
					}
					else
					{
						errorType = ERROR_EXT_MEM_NOT_AVAIL;
					}
				}
				else
				{
					errorType = ERROR_INSUFFICIENT_MEMORY;
				}
			}
			else
			{
				errorType = ERROR_INSUFFICIENT_MEMORY;
			}
			
			PLog.i("AsyncCopyManager", "errorType: " + errorType);
			if(errorType.equalsIgnoreCase("OK"))
			{
				if(IOUtils.isAssetResource(sourcePath) || new File(sourcePath).exists()) {
					this.copyPath(sourcePath, destinationPath);
				}
				else {
					isSuccess = false;
					status = errorType;
				}
			}
			else
			{
				isSuccess = false;
        		status = errorType;
			}
		
		} 
		catch (Exception ex) {
			ex.printStackTrace();
		    isSuccess = false;
		    status = "FAIL";
		    e = ex;
		}
         
        if (callBack != null) {
        	
        	if (isSuccess) {
        		callBack.onSuccess(isFile);
        	}
        	else
        	{
        		// Failure is reported after a 100 ms pause, and an interrupt during the pause is
        		// ignored.
        		try {
					Thread.sleep(100);
				} catch (Exception e2) {}
        		
        		callBack.onFail(status, e);
        	}
        }
		

	}
	
	/**
	 * A null listing means source is a single file, and a non-null listing means a directory whose
	 * entries are copied recursively under matching child paths. Each call first reports progress
	 * with a chunk size of 0.
	 */
	private void copyPath(String source, String destination) throws Exception {
		
		String[] listFiles = (IOUtils.isAssetResource(source))? IOUtils.isDirectoryForAsset(this.context, source) : IOUtils.isDirectory(source);
		if (callBack != null) callBack.onProgress(source, destination, (int)totalSize, 0, (int)remainingSize, (int)progressPercent);

		if(listFiles == null) {
			isFile = source.equals(sourcePath);
			
			File fileexist = new File(destination);
			// Unless overwrite is "YES" (any case), an existing destination file is left untouched
			// and the method returns before any deletion.
			if(!overwrite.equalsIgnoreCase("YES") && fileexist.exists()) {
				Logger.print(destination + " is Exist !!!");
				return;
			}
			InputStream istr = (IOUtils.isAssetResource(source))? IOUtils.getStreamFromAsset(context, source) : (IOUtils.getStreamFromFile(source));
			if(istr != null) {
				copyStream(istr, source, destination);
				Logger.print(destination + " is copied !!!");
			}
			
		} else {
			isFile = false;
			File createFolder = new File(destination);
			createFolder.mkdirs();
			
			for (String item : listFiles) {
				copyPath(source + File.separator + item, destination + File.separator + item);
			}
		}
		
		// Runs after the children have been handled, so a directory's entries are removed before
		// the directory itself. Asset sources are never deleted.
		if (deleteSource) {
			if(!IOUtils.isAssetResource(source)) {
				new File(source).delete();
				Logger.print(source + " is deleted !!!");
			}
			else
			{
				Logger.print(source + " is Asset ! it cannot delete !!");
			}
		}
	}

	/**
	 * Creates missing parent directories, then copies in BUFFER_SIZE chunks. For example, with
	 * totalSize 20480, a first read of 10240 bytes gives copiedSize 10240, remainingSize 10240 and
	 * progressPercent 50.
	 */
	private void copyStream(InputStream istr, String source, String destination) throws Exception {
		
		BufferedInputStream originStream = new BufferedInputStream(istr);
		
		File fileOrDirectory = new File(destination);
		if (!fileOrDirectory.getParentFile().exists()) {
			fileOrDirectory.getParentFile().mkdirs();
		}
		
		FileOutputStream fos = new FileOutputStream(new File(destination));
		BufferedOutputStream outputStream  = new BufferedOutputStream(fos);
		
        byte data[] = new byte[BUFFER_SIZE];
        
        int count;
        while ((count = originStream.read(data, 0, BUFFER_SIZE)) != -1){
            outputStream.write(data, 0, count);
            
            copiedSize += count;
            remainingSize = totalSize - copiedSize;
            progressPercent = (copiedSize / totalSize) * 100;
            
            // Caps the percentage at 100 in case the caller's totalSize is smaller than the bytes
            // actually copied.
            if (progressPercent > 100) progressPercent = 100;
            
            // The fourth argument is this chunk's byte count, not the running total; the total is
            // held in copiedSize.
            if (callBack != null) callBack.onProgress(source, destination, (int)totalSize, count, (int)remainingSize, (int)progressPercent);
        }
        
        outputStream.flush();
        outputStream.close();
        originStream.close();
	}
	
	/**
	 * Only onSuccess must be implemented: by default, onFail prints the stack trace and onProgress
	 * does nothing.
	 */
	public static abstract class CopyCallBack {
		
		public abstract void onSuccess(boolean isFile);
		
		public void onFail(String status, Exception e) {
			PLog.printTrace(e);
		};
		
		public void onProgress(String source, String destination, int nTotalFileSize, int nCopiedFileSize, int nRemainingFileSize, int nProgress) {};
		
	    
	}

}
