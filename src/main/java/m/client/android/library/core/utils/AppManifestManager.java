/*
 * Parses an XML application manifest into a JSON tree with org.json's XML.toJSONObject and keeps
 * it in m_jsonRoot. Path queries in find and get are passed, with that tree, to XMLUtils.
 * getInstance lazily creates one shared instance, and parse must run on it before any query or
 * toString returns data.
 */
package m.client.android.library.core.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;
import org.json.XML;

public class AppManifestManager {
	public JSONObject m_jsonRoot = null;
	

	public void parse(InputStream inputStream) {
		try {
			// Bytes are decoded with the platform default charset; any failure is printed and
			// leaves m_jsonRoot unchanged.
			parse(new String(getBytesFromInputstream(inputStream)));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void parse(String xmlString) throws Exception {
		m_jsonRoot = XML.toJSONObject(xmlString);
	}
	
	public static byte[] getBytesFromInputstream(InputStream is)
	{
	     if(is == null){
	            return null;
	     }

	     ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	     int numRead = 0;
	     byte[] data = new byte[8192];
	     byte[] array = null;
	     
	     try {
			// Reads in 8 KB chunks until read returns -1, then closes the stream; an IOException
			// makes the method return null.
			while ((numRead = is.read(data, 0, data.length)) != -1) {
			           buffer.write(data, 0, numRead);
			}
			buffer.flush();
			array = buffer.toByteArray();
		    is.close();
		    buffer.close();
		    
		} catch (IOException e) {
			e.printStackTrace();
		}

	     return array;
    }    

	public static AppManifestManager instance = null;
	
	public static AppManifestManager getInstance() {
		// Double-checked lazy creation: the second null check inside the lock stops two threads
		// from each creating an instance.
		if (instance == null) {
			synchronized (ClassManager.class) {
				if (instance == null) {
					instance = new AppManifestManager();
				}
			}
		}
		return  instance;
	}

	public Object find(String xpath) {
		return XMLUtils.find(m_jsonRoot, xpath);
	}
	
	public Object get(String xpath) {
		return XMLUtils.get(m_jsonRoot, xpath);
	}
	
	@Override
	public String toString() {
		if (null == m_jsonRoot) {
			// Returns an empty string when parse has not yet succeeded.
			Logger.print("you have to parse the appmanifest, before getting the value !!");
			return "";
		}
		
		try {
			return m_jsonRoot.toString();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}

}
