/*
 * Holds process-wide static settings that the other classes read: a base directory, the chosen JCE
 * provider name, a server name and the switchFlag integer. getBasePath works out the directory
 * lazily from where the Version class was loaded, through VersionPathAction, and caches it until
 * setBasePath overwrites it. getJCEProvider maps a cipher transformation string to a provider name
 * using lookup tables that are built on first use.
 */
package com.soltato.jcaos;

import com.soltato.jcaos.resources.Resource;

import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.NoSuchProviderException;
import java.util.Hashtable;

public class Environment {
	/**
	 * An empty string means the path has not been resolved yet; getBasePath checks for length < 1
	 * before computing it.
	 */
	static String basePath = "";	
	static String jceProvider = null;

	static Hashtable mjcAlgorithms = null;
	static Hashtable mjcPaddings = null;
	
	static String serverName = null;
	
	static Class versionClass;
	/**
	 * Starts at 0. CmpInfo, JarVerifier, Logger2, ServerModule and Version read it, CmpInfo can
	 * increment it, and several code paths branch on whether it is zero.
	 */
	public static int switchFlag;
	
	/**
	 * Returns the server name taken from the request object
	 */
	public static String getServerName(){
		return serverName;
	}
	
	public static Class loadClass(String className)
	{
		try { return Class.forName(className); }
		catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage()); }
	}

	/**
	 * Sets the server name by calling getServerName() on the given request object via reflection
	 */
	public static synchronized void setServerName(Object request) {
		// Once a non-empty name is stored, later calls return without looking at the request, so
		// the first successful call decides the name.
		if(serverName != null && serverName.length() > 0) {
			return;
		}

		if(request == null) {
			throw new SecurityException("The input is null.");
		}

		try {
			// Any object with a public no-argument getServerName method can be passed. A missing
			// method, a failing call or a non-String result all become a SecurityException.
			Method method = request.getClass().getMethod("getServerName", null);
			serverName = (String)method.invoke(request, null);
		} catch(Exception e) {
			throw new SecurityException("Error getting domain name. - setHttpServletRequest()");
		}
	}
	
	public static String getBasePath() {
    	if(basePath.length() < 1) {
			String jarPath = "";
			String vendor = System.getProperty("java.vendor");
			// On an Android vendor string the fixed "/sdcard/" is used. Otherwise the location of
			// the code that loaded Version is URL-decoded, so "%20" becomes a space.
			if(vendor.toLowerCase().indexOf("android") < 0) {
				jarPath = (String)AccessController.doPrivileged(new VersionPathAction());

				try {
	    			jarPath = java.net.URLDecoder.decode(jarPath, "UTF-8");
	        	} catch(java.io.UnsupportedEncodingException e) { 
	        		throw new IllegalArgumentException("UnsupportedEncodingException " + e.getMessage()); 
	        	}
			} else {
				jarPath = "/sdcard/";
			}
	        
			// Keeps everything up to and including the last slash, e.g. "/opt/lib/jcaos.jar" gives
			// "/opt/lib/". With no slash, lastIndexOf returns -1, the result is "" again, and the
			// next call recomputes it.
			basePath = jarPath.substring(0, jarPath.lastIndexOf("/") + 1);
    	}
		
    	return basePath;
	}

	/**
	 * Sets the base path.
	 */
	public static void setBasePath(String path) {

		int cnt = 0;

			// Not switch
			if(switchFlag == 0) {
				cnt = path.length();
				if(!(path.endsWith(".lic"))) { 					
					if(path.charAt(cnt-1) == '/' || path.charAt(cnt-1) =='\\') {
						basePath = path;
					} else { basePath = path + '/';
					}
				} else { basePath = path;
 				}
			} else {
			// Switch

			cnt = path.length();
			// With a nonzero switchFlag every branch stores the path unchanged, with no slash
			// appended.
			if(!(path.endsWith(".lic"))) {
				if(path.charAt(cnt-1) == '/' || path.charAt(cnt-1) =='\\') {					basePath = path;
				}
			basePath = path;
			} basePath = path;

			}	
	}

	public static String getJCEProvider(String transformation) throws NoSuchProviderException 
	{
		// A null or "JCAOS" setting returns "JCAOS" without parsing the transformation at all.
		if(jceProvider == null || jceProvider.equals("JCAOS")) {
			return "JCAOS";
		} else if(jceProvider.equals("MJC")) {
			if(mjcAlgorithms == null) {
				mjcAlgorithms = new Hashtable();
				mjcAlgorithms.put("SHA256", new Integer(1));
				mjcAlgorithms.put("SHA224", new Integer(1));
				mjcAlgorithms.put("SHA384", new Integer(1));
				mjcAlgorithms.put("SHA512", new Integer(1));				
				mjcAlgorithms.put("RSA", new Integer(1));
				mjcAlgorithms.put("SEED", new Integer(1));
				mjcAlgorithms.put("ARIA", new Integer(1));
				mjcAlgorithms.put("LEA", new Integer(1));
				mjcAlgorithms.put("SHA256WITHRSA", new Integer(1));
				mjcAlgorithms.put("SHA256WITHKCDSA", new Integer(1));
				mjcAlgorithms.put("HMACSHA256", new Integer(1));
				mjcAlgorithms.put("HMACSHA384", new Integer(1));
				mjcAlgorithms.put("HMACSHA512", new Integer(1));
			}
			
			if(mjcPaddings == null) {
				mjcPaddings = new Hashtable();
				mjcPaddings.put("OAEPWITHSHA256ANDMGF1PADDING", new Integer(2));
				mjcPaddings.put("OAEP", new Integer(2));
				mjcPaddings.put("OAEPPADDING", new Integer(2));
			}
			
			// Example: "RSA/ECB/OAEPPadding" gives algName RSA and three elements, the padding
			// OAEPPADDING is in the table, so the result is "MJC". "RSA/ECB/PKCS1Padding" gives
			// "JCAOS". A plain "SHA256" has one element and returns "MJC".
			String[] transElements = transformation.split("/");
			int elementCount = transElements.length;
			String algName = transElements[0].toUpperCase();
	
			if(mjcAlgorithms.get(algName) == null) {
				return "JCAOS";
			}
			
			if(algName.equals("RSA")) {
				if(elementCount == 3) {
					String padding = transElements[2].toUpperCase();
					if(mjcPaddings.get(padding) == null) {
						return "JCAOS";
					}
				}
			}
			return "MJC";
		} else {
			// Any provider name other than "JCAOS" or "MJC" raises NoSuchProviderException.
			throw new NoSuchProviderException(Resource.getErrMsg_NotSupported(jceProvider));
		}
	}

	public static void setJCEProvider(String provider) 
	{
		jceProvider = provider;
	}
}
