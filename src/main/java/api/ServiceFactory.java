/*
 * Builds and caches one Retrofit service through a shared static instance. Both methods fill the
 * same service field, so whichever runs first fixes the base URL, and later calls return that
 * object whatever arguments they get. Each new client gets both interceptors and five-minute
 * timeouts.
 */
package api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import android.content.Context;

import com.ixrotia.auth.library.utils.LogUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import com.ixrotia.auth.library.blockchain.BlockChainClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceFactory<T>
{	
	public T service;
	public String tag = ServiceFactory.class.getSimpleName();
	/**
	 * Lenient parsing lets Gson accept JSON that strict mode would reject.
	 */
	public Gson gson = new GsonBuilder().setLenient().create();
	public static ServiceFactory instance = new ServiceFactory();

	public T createService(Class<? extends T> serviceClass,String buildType,Context context)
	{
		if (service == null)
		{					
			// Interceptors run in the order they are added, so CookieInterceptor sees the request
			// only after RequestHeaderInterceptor has added the stored cookies.
			OkHttpClient okHttpClient = new OkHttpClient.Builder()
					.addInterceptor(new RequestHeaderInterceptor(context)).addInterceptor(new CookieInterceptor(context))
					.connectTimeout(5, TimeUnit.MINUTES)
					.readTimeout(5, TimeUnit.MINUTES).writeTimeout(5, TimeUnit.MINUTES).build();
			
			// The base URL comes from BlockChainClient, chosen by buildType.
			String baseUrl = BlockChainClient.getInstance().getBaseUrl(buildType);				
			LogUtil.d(tag, "base URL ==> "+baseUrl);			
			Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(okHttpClient).addConverterFactory(GsonConverterFactory.create(gson)).build();
			service = retrofit.create(serviceClass);			 
		}
	
		return service;		
	}
	
	/**
	 * This is the same as createService except that the base URL comes from getConfigBaseUrl; once
	 * service is set, calling it gives no new base URL.
	 */
	public T createServiceFromConfig(Class<? extends T> serviceClass,String buildType,Context context)
	{
		if (service == null)
		{					
			OkHttpClient okHttpClient = new OkHttpClient.Builder()
					.addInterceptor(new RequestHeaderInterceptor(context)).addInterceptor(new CookieInterceptor(context))
					.connectTimeout(5, TimeUnit.MINUTES)
					.readTimeout(5, TimeUnit.MINUTES).writeTimeout(5, TimeUnit.MINUTES).build();
			
			String baseUrl = BlockChainClient.getInstance().getConfigBaseUrl(buildType);				
			LogUtil.d(tag, "base URL ==> "+baseUrl);			
			Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(okHttpClient).addConverterFactory(GsonConverterFactory.create(gson)).build();
			service = retrofit.create(serviceClass);			 
		}
	
		return service;		
	}
	
	
}
