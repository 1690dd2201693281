/*
 * Static helpers that find a local non-loopback network address and read a stream or a raw
 * resource into a string. Both address lookups go through every interface and its addresses in
 * enumeration order and return the first match, or null. convertStreamToString reads through
 * inputStreamToReader, which picks a charset from a byte-order mark. It closes the given stream
 * when done.
 */
package m.client.android.library.core.lws.utility;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class Utility {
    /**
     * These are the only type codes getLocalIpAddress(int) matches. Any other value finds nothing,
     * so that method returns null.
     */
    public final static int TYPE_INET4ADDRESS = 1;
    public final static int TYPE_INET6ADDRESS = 2;

    /**
     * Returns the first non-loopback address of either family, so it can be an IPv6 address.
     * Returns null if no such address exists or if listing the interfaces throws SocketException.
     */
    public static String getLocalIpAddress() {
        String ipaddr = null;
        try { 
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) { 
                NetworkInterface intf = en.nextElement(); 
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) { 
                    InetAddress inetAddress = enumIpAddr.nextElement(); 
                    if (!inetAddress.isLoopbackAddress()) { 
                        Log.i("getLocalIpAddress", "local ip["+inetAddress.getHostAddress().toString()+"]");
                        return inetAddress.getHostAddress().toString(); 
                    } 
                } 
            }
        } catch (SocketException ex) { 
            ex.printStackTrace();
        }
        return ipaddr;
    }
    
    /**
     * Unlike the overload above, it skips addresses of the other family and keeps searching. Any
     * exception is swallowed, and null is returned.
     */
    public static String getLocalIpAddress(final int type) {
    	String ipaddr = null;
    	try {
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
	            NetworkInterface intf = en.nextElement();
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
	                InetAddress inetAddress = enumIpAddr.nextElement();
	                if (!inetAddress.isLoopbackAddress()) {
	                    switch(type) {
	                    case TYPE_INET4ADDRESS:
	                    	if (inetAddress instanceof Inet4Address) {
	                    		return inetAddress.getHostAddress().toString(); 
	                    	}
	                    	break;
	                    case TYPE_INET6ADDRESS:
	                    	if (inetAddress instanceof Inet6Address) {
	                    		return inetAddress.getHostAddress().toString(); 
	                    	}
	                    	break;
	                    }
	                }
	            }
	        }   		
    	} catch(Exception e) {
    		
    	}
	    return ipaddr;
    }

    public static String convertStreamToString(InputStream is) {
		/*
		 * To convert the InputStream to String we use the
		 * Reader.read(char[] buffer) method. We iterate until the
		 * Reader return -1 which means there's no more data to
		 * read. We use the StringWriter class to produce the string.
		 */
    	String ret = "";
    	// A null stream gives "". Otherwise the result holds whatever was read before any error,
    	// because the writer keeps the characters already copied.
    	if (is != null) {
    		Writer writer = new StringWriter();

    		char[] buffer = new char[1024];
    		try {
    			Reader reader = new BufferedReader(inputStreamToReader(is));
    			int n;
    			while ((n = reader.read(buffer)) != -1) {
    				writer.write(buffer, 0, n);
    			}
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		} catch (IOException e) {
    			e.printStackTrace();
    		} finally {
    			try {
    				// The caller's stream is always closed here, including after a read failure,
    				// so it cannot be reused.
    				is.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    		ret = writer.toString();
    	}
		return ret;

	}


    /**
     * Reads up to three bytes after mark(3), so the stream must support mark and reset. FF FE
     * selects UTF-16LE, FE FF selects UTF-16BE, and EF BB BF selects UTF-8. In those cases there
     * is no reset, so the byte-order mark is skipped and not decoded.
     */
    public static Reader inputStreamToReader (InputStream is) throws IOException {
		is.mark(3);
		int b1 = is.read();
		int b2 = is.read();
		if(b1 == 0xFF && b2 == 0xFE) {
			return new InputStreamReader(is, "UTF-16LE"); // actually this is little-endian Unicode)
		} else if(b1 == 0xFE && b2 == 0xFF) {
			return new InputStreamReader(is, "UTF-16BE");
		} else {
			// The third byte is read only when the first two do not form a UTF-16 mark.
			int b3 = is.read();
			if(b1 == 0xEF && b2 == 0xBB && b3 == 0xBF) {
				return new InputStreamReader(is, "UTF-8");
			}
		}
		// Without a recognised mark, the stream is rewound to the start so no content bytes are
		// lost, and the platform default charset is used.
		is.reset();
		return new InputStreamReader(is);
	}

	/**
	 * Reads the whole raw resource into one string, with the same charset detection and closing
	 * behaviour as convertStreamToString.
	 */
	public static String openHTMLString(Context context, int resourceId) {
		return convertStreamToString(context.getResources().openRawResource(resourceId));
	}
}
