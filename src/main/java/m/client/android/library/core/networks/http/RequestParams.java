/*
 * Collects request parameters as string key/value pairs and turns them into either a URL-encoded
 * query string or a form-encoded HTTP entity, using the chosen character encoding, which is UTF-8
 * unless a constructor sets it. Parameters are added one at a time or parsed from a
 * "key=value&key=value" string. Both outputs are built through toNameValuePairs, so the map's
 * iteration order decides the order of parameters.
 */
package m.client.android.library.core.networks.http;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

import m.client.android.library.core.utils.PLog;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class RequestParams {

	public String encoding = HTTP.UTF_8; 
	/**
	 * ConcurrentHashMap rejects null keys and values, so put with a null argument throws
	 * NullPointerException instead of storing it.
	 */
	public ConcurrentHashMap<String, String> params;

    public final List<BasicNameValuePair> toNameValuePairs(){
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		// The map gives no ordering guarantee, so the pairs do not keep insertion order or the
		// order of a parsed string.
		for (Map.Entry<String, String> entry : this.params.entrySet()) {
			params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return params;
	}
	
	public final void initParams()
	{
		params = new ConcurrentHashMap<String, String>();
	}
	
	public RequestParams(){
		initParams();
	}

	public RequestParams(final String encoding) {
		initParams();
		this.encoding = encoding;
	}
	
	public RequestParams(final String paramsString, final String encoding) {
		initParams();
		this.encoding = encoding;
		parseParamString(paramsString);
	}
	
	public Object get(String key){
		return params.get(key);
	}
	
	public HttpEntity getEntity(){
		HttpEntity result = null;
        try {
        	// With an unknown encoding name the constructor throws; the exception is only logged
        	// and the method returns null, so callers must check for null.
        	result = new UrlEncodedFormEntity(toNameValuePairs(), encoding);
		} catch (UnsupportedEncodingException e) {
			PLog.printTrace(e);
		}
		return result;
	}
	
	public Enumeration<String> getKeys(){
		return params.keys();
	}
	
	public String getParamString(){
		return URLEncodedUtils.format(toNameValuePairs(), encoding);
	}
	
	/**
	 * Request Param Count
	 */
	public int getParamsCount(){
		return params.size();
	}
	
	/**
	 * Splits on '&' and keeps only tokens that contain '='. The key is the text before the first
	 * '=' and the value is everything after it. For example, "a=1&b&c=x=y" stores a→"1" and
	 * c→"x=y" and drops "b". Values are not URL-decoded, so getParamString encodes them again. A
	 * repeated key keeps its last value. A null string makes the tokenizer throw, and that
	 * exception is only logged.
	 */
	public void parseParamString(final String paramsString)
	{
		try {
			StringTokenizer tokenizer = new StringTokenizer(paramsString, "&");
			while (tokenizer.hasMoreTokens()) {
			    String token = tokenizer.nextToken();
			    if(token.indexOf('=') > -1)
			    {
			    	String key = token.substring(0, token.indexOf('='));
			    	String value = token.substring(token.indexOf('=') + 1);
			    	params.put(key, value);
			    }
			}		
		} catch (Exception e) {
			PLog.printTrace(e);	
		}
	}
	
	public void put(String key, String value){
		params.put(key, value);
	}
	
	public void remove(String key){
		params.remove(key);
	}
}
