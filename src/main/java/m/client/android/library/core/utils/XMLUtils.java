/*
 * Reads values from org.json JSONObject trees and logs them. find searches depth-first through
 * nested objects for a key, ignoring case. get looks up one key at the top level only. show prints
 * every key with padding that grows by INDENT_WIDTH per nesting level.
 */
package m.client.android.library.core.utils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class XMLUtils {
	
	public static final int INDENT_WIDTH = 4;

	/**
	 * Keys are visited in iterator order. At each level a case-insensitive key match wins;
	 * otherwise nested JSONObjects are searched recursively, and the first non-null result ends
	 * the loop. Non-object results come back as String via String.valueOf, so a numeric 3 returns
	 * "3", while a JSONObject is returned as is.
	 */
	public static Object find(JSONObject o, String key){
		if(o == null){
			return null;
		}
		
		Iterator<?> itr = o.keys();
		Object value = null, result = null;
		
		while(itr.hasNext()){
			String k = (String)itr.next();
			try {
				value = o.get(k);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if(k.equalsIgnoreCase(key)){
				result = value;
			}else if(value instanceof JSONObject){
				result = find((JSONObject)value, key);
			}else{
				result = null;
			}
			
			if(result != null){
				break;
			}
		}
		
		if(result instanceof JSONObject || result == null){
			return result;
		}else{
			return String.valueOf(result);
		}
	}
	
	/**
	 * Only an exact key is matched. A missing key makes JSONObject.get throw JSONException, which
	 * is printed, and null is returned.
	 */
	public static Object get(JSONObject o, String key){
		if(o == null){
			Logger.print("you have to parse the appmanifest, before getting the value !!");
			
			return null;
		}
		
		Object value = null;
				
		try {
			value = o.get(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return value;
	}
	
	public static void show(JSONObject o, int margin){
		if(o == null){ 
			return;
		}
		
		Iterator<?> itr = o.keys();
		
		// For example, margin 2 with INDENT_WIDTH 4 gives 8 characters of padding.
		String prefix = Utils.getPadding(margin * INDENT_WIDTH);
		String _key;
		Object value;
		
		while(itr.hasNext()){
			String key = (String)itr.next();
			try {
				value = o.get(key);
			} catch (JSONException e) {
				e.printStackTrace();
				value = null;
			}
			// Nested objects are framed by [Start] and [End] lines at the parent's indent, with
			// their children one level deeper.
			if(value instanceof JSONObject){
				Logger.print(prefix + "[Start] : " + key);
				show((JSONObject)value, margin + 1);
				_key = "[End] : " + key;
			}else{
				_key = key + " : " + value.toString();
			}
			
			Logger.print(prefix + _key);
		}
	}
	
}
