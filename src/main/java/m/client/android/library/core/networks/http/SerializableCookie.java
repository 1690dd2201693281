/*
 * Makes an HTTP cookie serializable. It writes the cookie's name, value, comment, domain, expiry
 * date, path, version and secure flag by hand, and rebuilds them as a BasicClientCookie when read
 * back. Both cookie fields are transient, so default serialization stores none of their contents;
 * the private writeObject/readObject pair carries all of the data.
 */
package m.client.android.library.core.networks.http;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * A wrapper class around {@link Cookie} or {@link BasicClientCookie}
 * that writes out the fields of its {@link Cookie} object and restores
 * them as a {@link BasicClientCookie}, which allows it to be serializable.
 */
public class SerializableCookie implements Serializable {

	public transient Cookie cookie;
	public transient BasicClientCookie restoredCookie;
	
	public SerializableCookie(Cookie cookie) {
		this.cookie = cookie;
	}
	
	/**
	 * Before serialization only cookie is set. After deserialization only restoredCookie is set,
	 * so the restored copy takes priority when it exists.
	 */
	public Cookie getCookie() {
		Cookie bestCookie = cookie;
		if (restoredCookie != null) {
			bestCookie = restoredCookie;
		}
		
		return bestCookie;
	}
	
	/**
	 * The fields are read in exactly the order writeObject writes them: six objects, then an int,
	 * then a boolean. Reordering either method breaks the other.
	 */
	private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException {
		String name = (String) inputStream.readObject();
        String value = (String) inputStream.readObject();
        restoredCookie = new BasicClientCookie(name, value);
        restoredCookie.setComment((String) inputStream.readObject());
        restoredCookie.setDomain((String) inputStream.readObject());
        restoredCookie.setExpiryDate((Date) inputStream.readObject());
        restoredCookie.setPath((String) inputStream.readObject());
        restoredCookie.setVersion(inputStream.readInt());
        restoredCookie.setSecure(inputStream.readBoolean());
	}
	
	/**
	 * Null comment, domain, expiry date or path are written as null objects, and readObject passes
	 * them back to the setters unchanged.
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.writeObject(cookie.getName());
		stream.writeObject(cookie.getValue());
		stream.writeObject(cookie.getComment());
		stream.writeObject(cookie.getDomain());
	    stream.writeObject(cookie.getExpiryDate());
	    stream.writeObject(cookie.getPath());
	    stream.writeInt(cookie.getVersion());
	    stream.writeBoolean(cookie.isSecure());
	}
}
