/*
 * Extracts and builds zip archives. Extraction either hands the archive to zip4j with an optional
 * password, or streams entries from ZipInputStreamM into a target folder. The streaming path skips
 * entries whose canonical path leaves the folder and flags CommonLibHandler when the start page
 * arrives. It also removes the plain or .enc counterpart of each extracted script or page.
 * Building either walks files through addFileToZip into a ZipOutputStreamM, naming entries
 * relative to the zipped item's parent, or uses a zip4j ZipFile with optional encryption.
 */
package m.client.android.library.core.utils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.zip.mzip.ZipEntry;
import m.client.android.library.core.zip.mzip.ZipInputStreamM;
import m.client.android.library.core.zip.mzip.ZipOutputStreamM;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;

import org.json.JSONArray;

public class ZipUtil {

	public static final int BUFFER_SIZE = 4096;
	/**
	 * This value is passed to setLevel in zip(String, String, Context), so there it acts as the
	 * compression level.
	 */
	public static final int DEFLATE_METHOD = 8;
	
	/**
	 * The password is applied only when zip4j reports the archive as encrypted. A ZipException is
	 * logged and turned into false, but an IOException still propagates.
	 */
	public static boolean unZip(String zipFilePath, String destPath, String password) throws IOException {
		try {
			ZipFile zipFile = new ZipFile(zipFilePath);
			if (zipFile.isEncrypted()) {
				zipFile.setPassword(password);
			}
			zipFile.extractAll(destPath);
			return true;
		} catch (ZipException e) {
			PLog.printTrace(e);
			return false;
		}
	}
	
	public static boolean unZip(File zipFile, File destTargetFilePath) throws IOException {
		return unZip(new FileInputStream(zipFile), destTargetFilePath);
	}
	
	/**
	 * Returns false only when copying an entry throws; the loop stops at that entry.
	 */
	public static boolean unZip(InputStream zipFile, File destTargetFilePath) throws IOException {
		ZipEntry zipEntry;
		ZipInputStreamM zipIn = new ZipInputStreamM(zipFile);
		boolean isCompleted = true;
		
		while((zipEntry = zipIn.getNextEntry()) != null){
			String fileNameToUnzip = zipEntry.getName();
			
			PLog.i("UpdateResource RES", "fileNameToUnzip => [ " + fileNameToUnzip + " ]");
			
			// Names are compared exactly. The flag is set before the path check, so it is set even
			// for an entry that is later skipped.
			if(fileNameToUnzip.equals(CommonLibHandler.getInstance().g_strStartPageName)){
				CommonLibHandler.getInstance().startPageUpdateFlag = true;
			}
			
			// The check appends File.separator so that a sibling folder such as "dest2" does not
			// pass as a child of "dest".
			File file = new File(destTargetFilePath, fileNameToUnzip);
			
			// skip entries that would be written outside the target folder
			if(!file.getCanonicalPath().startsWith(destTargetFilePath.getCanonicalPath() + File.separator)){
				continue;
			}
			
			if(zipEntry.isDirectory()){
				file.mkdir();
			}else{
		        // Parent folders are created here because a file entry may arrive without, or
		        // before, its folder entry.
		        File parentDirectory = new File( file.getParent() );

		        if ( !parentDirectory.exists() ) {
		        	parentDirectory.mkdirs();
		        }
		        
				try{
					// copyStreamToFile reads zipIn until read returns -1; getNextEntry then moves
					// to the next entry.
					copyStreamToFile(zipIn, file);
					
					// A .js or .html file keeps only the copy just extracted: extracting
					// "a.js.enc" deletes "a.js", and extracting "a.js" deletes "a.js.enc". The
					// test uses contains, so a name like "x.json" also matches ".js".
					if(fileNameToUnzip.contains(".js") || fileNameToUnzip.contains(".html")) {
						if(fileNameToUnzip.contains(".enc")) {
							File delTargetFile = new File(destTargetFilePath, fileNameToUnzip.replace(".enc", ""));
							if(delTargetFile.exists()) {
								delTargetFile.delete();
							} else {
								// This continue only skips the log line below.
								continue;
							}
							Logger.i(delTargetFile.getName() + "  deleted");
						} else {
							File delTargetFile = new File(destTargetFilePath, fileNameToUnzip + ".enc");
							if(delTargetFile.exists()) {
								delTargetFile.delete();
							} else {
								continue;
							}
							Logger.i(delTargetFile.getName() + "  deleted");
						}
					}
				}catch(Exception e){
					// After the break, no further entries are read, but zipIn is still closed
					// below.
					isCompleted = false;

					PLog.printTrace(e);
					
					break;
				}
			}
		}
		
		zipIn.close();
		
		return isCompleted;
	}
	
	/**
	 * The target must exist as a file or a folder, and output must end in .zip; otherwise an
	 * Exception is thrown carrying a localized resource message.
	 */
	public static void zip(String targetPath, String output, Context context) throws Exception {
		File targetFile = new File(targetPath);
		
		if(!targetFile.isFile() && !targetFile.isDirectory()){
			throw new Exception(CommonLibUtil.getResourceString(context, "mp_cannot_found_zip_file"));
		}
		
		if(!output.endsWith(".zip")) {
			throw new Exception(CommonLibUtil.getResourceString(context, "mp_check_zip_file_extension"));
		}
		
		ZipOutputStreamM zout = null;
	    OutputStream opt = null;
	    FileOutputStream fos = null;
	    
	    try {
			fos = new FileOutputStream(output);
			opt = new BufferedOutputStream(fos);
			zout = new ZipOutputStreamM(opt);
			zout.setLevel(DEFLATE_METHOD);

			// Passing targetPath as the root makes entry names start with the target's own name;
			// zipping "/a/b" yields entries "b/...".
			addFileToZip(targetFile, targetPath, zout);
			
			// finish writes the archive's closing records before the streams are closed.
			zout.finish();
	    } finally {
			if (zout != null) {
				zout.close();
			}

			if(opt != null){
				opt.close();
			}
			
			if (fos != null) {
				fos.close();
			}
		}
	}
	
	/**
	 * Zips the listed files or folders (paths relative to targetPath) into targetPath + output.
	 */
	public static void zip(JSONArray files, String output, String targetPath, int compressionMethod, Context context) throws Exception {
		// The extension check uses only output, which must end in .zip.
		if(!output.endsWith(".zip")) {
			throw new Exception(CommonLibUtil.getResourceString(context, "mp_check_zip_file_extension"));
		}
		
		ZipOutputStreamM zout = null;
	    OutputStream opt = null;
	    FileOutputStream fos = null;
	    
	    try {
	    	// targetPath is joined with no separator, so it must end with one, as in "/data/x/" +
	    	// "out.zip".
	    	File out = new File(targetPath + output);
			if(out.exists()) {
				out.delete();
				Logger.i(out.getName() + "  deleted");
			}
			fos = new FileOutputStream(targetPath + output);
			opt = new BufferedOutputStream(fos);
			zout = new ZipOutputStreamM(opt);
			zout.setLevel(compressionMethod);

			for (int i = 0; i < files.length(); i++) {
				String file = files.getString(i);
				// Empty names and paths that are neither a file nor a folder are skipped without
				// error.
				if (file != null && file.length() > 0) {
					File targetFile = new File(targetPath + file);
					if (targetFile.isFile() || targetFile.isDirectory()) {
						addFileToZip(targetFile, targetPath + file, zout);
					}
				}
			}
			
			zout.finish();
	    } finally {
			if (zout != null) {
				zout.close();
			}

			if(opt != null){
				opt.close();
			}
			
			if (fos != null) {
				fos.close();
			}
		}
	}
	
	/**
	 * Each element of files is an object whose "path" is relative to targetPath. Compression is
	 * set to method 8 at level 5, and encryption is turned on only when pwd is non-blank.
	 */
	public static void zip(JSONArray files, String output, String targetPath, int compressionMethod, String pwd, Context context) throws Exception {
		if(!output.endsWith(".zip")) {
			throw new Exception(CommonLibUtil.getResourceString(context, "mp_check_zip_file_extension"));
		}
		
		File out = new File(targetPath + output);
		// Deleting any existing archive makes zip4j start a fresh file instead of adding to an old
		// one.
		if(out.exists()) {
			out.delete();
			Logger.i(out.getName() + "  deleted");
		}
		
		try {
			ZipFile zipFile = new ZipFile(targetPath + output);
	 		ZipParameters parameters = new ZipParameters();
	 		
	 		parameters.setCompressionMethod(8);
	 		parameters.setCompressionLevel(5);
	 		 
	 		if(pwd != null && !pwd.trim().equals("")) {
		 		parameters.setEncryptFiles(true);
		 		parameters.setEncryptionMethod(0);
		 		parameters.setPassword(pwd);
	 		}
	 		
	 		for (int i = 0; i < files.length(); i++) {
	 			String fileOrFolder = files.getJSONObject(i).getString("path");
	 			
	 			if (fileOrFolder != null && fileOrFolder.length() > 0) {
	 				File targetFile = new File(targetPath + fileOrFolder);
	 				// Folders go through addFolder; everything else goes to addFile.
	 				if (targetFile.isDirectory()) {
	 					zipFile.addFolder(targetFile, parameters);
	 				} else {
	 					zipFile.addFile(targetFile, parameters);
	 				}
	 			}
	 		}
	 		
		} catch(ZipException e) {
			// The ZipException is logged, then rethrown to the caller.
			PLog.printTrace(e);
			throw e;
		}
	}
	
	/**
	 * Any failure is logged and rethrown as an IOException. The output file is closed in every
	 * case, and the same File is returned.
	 */
	public static File copyStreamToFile(ZipInputStreamM inStream, File out) throws IOException{
		OutputStream output = null;
		
		try{
			output = new FileOutputStream(out);
			byte[] buffer = new byte[BUFFER_SIZE];
			int len = 0;
			
			while((len = inStream.read(buffer)) != -1){
				output.write(buffer, 0, len);
			}
		}catch(Exception e){
			PLog.printTrace(e);
			throw new IOException(e);
		}finally{
			if(output != null){
				output.close();
			}
		}

		return out;
	}
	
	/**
	 * Recurses through folders; entries are named by their path below rootPath's parent folder.
	 */
	public static void addFileToZip(File f, String rootPath, ZipOutputStreamM zout) throws IOException {
		// Folders are recursed with the same rootPath, so every entry is named relative to that
		// root's parent.
		if (f.isDirectory()) {
			// .metadata folders are skipped
			if(f.getName().equalsIgnoreCase(".metadata")) {
				return;
			}
			
		    File[] fileList= f.listFiles();

		    for (int i = 0; i < fileList.length; i++) {//recursive call to addFileToZip.
		    	addFileToZip(fileList[i], rootPath, zout);
		    }
		} else {

			String fName = f.getPath();
			// Strips the zipped file or folder's parent path, so the entry name keeps the folder
			// structure below it.
			String parentPrefix = fName.substring(0, new File(rootPath).getPath().length() - new File(rootPath).getName().length());		
			// For example, rootPath "/sd/app/www" gives a prefix length of 11 − 3 = 8
			// ("/sd/app/"), so "/sd/app/www/js/a.js" becomes entry "www/js/a.js".
			fName = fName.substring((parentPrefix.length()), fName.length());
			BufferedInputStream in = null;
			
			try {
				in = new BufferedInputStream(new FileInputStream(f));
				ZipEntry ze = new ZipEntry(fName);
				
				// Each entry keeps the file's last-modified time.
				ze.setTime(f.lastModified());
				zout.putNextEntry(ze);
				
				byte[] buffer = new byte[BUFFER_SIZE];
				int len;
				
				while ((len = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
					zout.write(buffer, 0, len);
				}
				
				// The entry is closed before the next putNextEntry is called.
				zout.closeEntry();
			} finally {
				if (in != null) {
					in.close();
					in = null;
				}
			}
		}
	}
}
