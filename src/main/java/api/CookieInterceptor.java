/*
 * Saves cookies from each exchange into one preference entry that RequestHeaderInterceptor reads
 * back for later requests. Set-Cookie values from a response replace the stored set and latch
 * cookieSaved to true. Until that happens, the Cookie headers on the sent request are stored back
 * instead.
 */
package api;

import android.content.Context;

import com.ixrotia.auth.library.utils.PreferenceUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.UnknownHostException;
import java.util.HashSet;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http2.StreamResetException;

public class CookieInterceptor implements Interceptor
{
	public Context context;
	/**
	 * Once set to true, this is never cleared, so after the first Set-Cookie this instance stops
	 * saving request cookies.
	 */
	public boolean cookieSaved;
	
	public CookieInterceptor(Context context)
	{
		this.context = context;
		this.cookieSaved = false;
	}
	
	@Override 
	public Response intercept(Chain chain) throws EOFException,InterruptedIOException,ProtocolException,UnknownHostException,StreamResetException,IOException
	{
		Request request = chain.request();
		Response response = chain.proceed(request);
		
		if(!response.headers("Set-Cookie").isEmpty())
		{
			// The HashSet drops duplicate cookie strings; each save overwrites the previous set
			// instead of merging with it.
			HashSet<String> cookies = new HashSet<String>();
			
			for(String cookie : response.headers("Set-Cookie"))
			{
				cookies.add(cookie);
			}
			
			PreferenceUtils.setStringListPreferenceValue(context, "shared_preference_name_cookie", cookies);	
			cookieSaved = true;
		}
		
		// For example, if the first responses carry no Set-Cookie, the cookies the request sent
		// are written back unchanged, which keeps stored values in place.
		if(!response.request().headers("Cookie").isEmpty() && !cookieSaved)
		{
			HashSet<String> cookies = new HashSet<String>();
			
			for(String cookie : response.request().headers("Cookie"))
			{
				cookies.add(cookie);
			}
			
			PreferenceUtils.setStringListPreferenceValue(context, "shared_preference_name_cookie", cookies);	
		}
		
		return response;
	}	
}
