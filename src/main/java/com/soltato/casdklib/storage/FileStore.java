/*
 * Reads, writes, deletes and checks files by name in the app's private files directory;
 * EncryptedDataStore uses it for its single data file.
 */
package com.soltato.casdklib.storage;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

final class FileStore {
	private Context context;
	
	public FileStore(Context context) {
		this.context = context;
	}
	
	public final byte[] readFile(String fileName) throws IOException {
		File file = new File(this.context.getFilesDir(), fileName);
		
		// Sized before the existence check: a missing file has length 0 and gives an empty array,
		// while an unreadable existing file gives a zero-filled array of its length.
		byte[] buffer = new byte[(int) file.length()];

        if (file.exists() && file.canRead()) {
            FileInputStream is = new FileInputStream(file);
            int offset = 0;
            int count;
            // read may return fewer bytes than asked, so it loops until the buffer is full or the
            // stream ends.
            while (offset < buffer.length && (count = is.read(buffer, offset, buffer.length - offset)) != -1) {
                offset += count;
            }
            is.close();
        }
        
        return buffer;
		
	}
	
	public final void writeFile(String fileName, byte[] content) throws IOException {
		File file = new File(this.context.getFilesDir(), fileName);
		
		// false means truncate, so each write replaces the whole file.
		FileOutputStream fos = new FileOutputStream(file, false);
		
		fos.write(content);
		fos.flush();
		// sync forces the bytes to the storage device before close, so they survive a crash right
		// after writeFile returns.
		fos.getFD().sync();
		fos.close();
	}
	
	public final boolean deleteFile(String fileName) {
		
		try {
			File file = new File(this.context.getFilesDir(), fileName);
			
			// False when the file is absent or cannot be deleted, and also when an exception is
			// raised.
			return file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	public final boolean fileExists(String fileName) {
		try {
			File file = new File(this.context.getFilesDir(), fileName);
			
			return file.exists();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
}
