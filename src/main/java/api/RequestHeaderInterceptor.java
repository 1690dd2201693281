/*
 * Rebuilds each outgoing request with the cookies saved by CookieInterceptor plus fixed Accept,
 * content type and User-Agent headers.
 */
package api;

import android.content.Context;

import com.ixrotia.auth.library.utils.PreferenceUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.UnknownHostException;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http2.StreamResetException;

public class RequestHeaderInterceptor implements Interceptor
{
	public Context context;
	
	public RequestHeaderInterceptor(Context context)
	{
		this.context = context;
	}
	@Override
	public Response intercept(Chain chain) throws EOFException,InterruptedIOException,ProtocolException,UnknownHostException,StreamResetException,IOException
	{
		Request.Builder builder = chain.request().newBuilder();		
		Request request = chain.request();		
		// This reads the same preference key that CookieInterceptor writes.
		Set<String> cookies = PreferenceUtils.getStringListPreferenceValue(context, "shared_preference_name_cookie");

		for(String cookie : cookies)
		{
			// addHeader adds each stored cookie as its own Cookie header instead of joining them
			// into one.
			builder.addHeader("Cookie", cookie);
		}
				
		builder.addHeader("Accept", "application/json");
		builder.addHeader("content_type","application/json;");		
		builder.method(request.method(), request.body());
		// The existing User-Agent is removed first so the request carries only the "Android"
		// value.
		builder.removeHeader("User-Agent").addHeader("User-Agent", "Android");
		return chain.proceed(builder.build());
	}
}
