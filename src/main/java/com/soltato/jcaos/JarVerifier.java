/*
 * Checks that a JAR carries a signature. It reads the entries, keeps the bytes of the .DSA
 * signature block and the .SF signature file, and verifies the PKCS#7 block over the .SF bytes
 * using the sun.security.pkcs classes. The JarFile is either passed to the constructor or opened
 * lazily from the URL through JarUrlConnectionAction, and finalize closes it. How the read loop
 * behaves depends on Environment.switchFlag.
 */
package com.soltato.jcaos;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import sun.security.pkcs.PKCS7;
import sun.security.pkcs.SignerInfo;

public class JarVerifier {
	URL jarUrl;
	private JarFile jarFile = null;
	
	public JarFile openJarFile(URL url) throws MalformedURLException, java.security.PrivilegedActionException {
		
		// A plain URL such as "file:/a/b.jar" becomes "jar:file:/a/b.jar!/", so openConnection
		// yields a JarURLConnection.
		if(!url.getProtocol().equalsIgnoreCase("jar")) {
			url = new URL("jar:" +url.toString()+"!/");
		}
		
		jarUrl = url;
		
		return (JarFile) java.security.AccessController.doPrivileged(new JarUrlConnectionAction(this));
	}

	public JarVerifier(URL jurl) {
		jarUrl = jurl;
	}
	
	public JarVerifier(JarFile jf) {
		jarFile = jf;
	}
	
	public boolean verifySignature() {
		try {
			int flag = Environment.switchFlag;

			int size;
			byte[] data;
			byte[] dsaData = null;
			byte[] sfData = null;
			Vector verifyEntries = new Vector();
			String entryName, type;
			
			JarFile jf;

			JarEntry entry;
			InputStream in;
					
			SignerInfo[] si;
			
			ByteArrayOutputStream baos;
			
			boolean result = false;
			
			if(jarFile == null) {
				jarFile = openJarFile(jarUrl);
			}
			jf = jarFile;
			
			Manifest md = jf.getManifest();
			
			// A JAR without a manifest is rejected as unsigned before any entry is read.
			if(md == null) { 
				throw new SecurityException("The provider is not signed");
			}
			
			Enumeration e = jf.entries();	
			
			while(e.hasMoreElements()) {
				entry = (JarEntry)e.nextElement();
				
				// With switchFlag 0 only non-directory entries are read; otherwise directories are
				// read as well.
				if(!entry.isDirectory() || (flag != 0)) { 
					verifyEntries.addElement(entry);

					in = jf.getInputStream(entry);
					entryName = entry.getName();
					// The type is the text after the first dot, e.g. "META-INF/CERT.DSA" gives
					// "DSA". A name such as "a.b.SF" gives "b.SF" and does not match.
					type = entryName.substring(entryName.indexOf('.')+1);					
					// getSize returns -1 when the size is unknown, and the array allocation then
					// throws; rethrow passes that on.
					size = (int)entry.getSize();
					data = new byte[size];
					baos = new ByteArrayOutputStream();
					
					// With flag 0 this loops until read returns 0 or -1, collecting the whole
					// entry; otherwise it does a single read.
					do {	
						int alen = in.read(data, 0, size);
						
						if(alen <= 0) break;
						
						baos.write(data, 0, alen);
					} while(flag == 0);

					data = baos.toByteArray();
					in.close();
					
					baos.flush();
					baos.close();
					
					if(type.equalsIgnoreCase("DSA")) { dsaData = data;
						if(flag != 0) continue;
					}
					
					if(type.equalsIgnoreCase("SF")) { sfData = data;
						if(flag != 0) break;
					}
				}
			}	
			
			// If several .DSA or .SF entries exist, the last one in entry order is the one
			// verified.
			if(dsaData == null || sfData == null) {
				throw new SecurityException("JAR file is not signed.");
			}
			
			PKCS7 pkcs7 = new PKCS7(dsaData);
			// verify returns the signer infos whose signatures check out; null or empty means
			// false.
			si = pkcs7.verify(sfData);
			
			if(si != null && si.length != 0) {
				result = true;
			}

			return result;
		} catch(Throwable t) {
			// Every throwable, checked or not, reaches the caller unchanged, including the
			// SecurityExceptions thrown above.
			throw rethrow(t);
		}
	}
	
	public void finalize() throws IOException {
		jarFile.close();
	}

	public boolean verifyJar() {
		return verifySignature();
	}

	/** Rethrows the given throwable unchanged, without declaring checked exceptions. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable is thrown as-is. The RuntimeException
		// return type only lets callers write "throw rethrow(t)".
		throw (T) thrown;
	}
}
