/*
 * A string-keyed parameter map that is filled from, and written back to, query strings of
 * key=value pairs joined by &. It can URL-encode or URL-decode values with a given charset and
 * export them as JSON. putParam, getParam and remove trim their keys, but parseQueryString and
 * containsKey do not, so a parsed key with surrounding spaces cannot be reached through getParam.
 * Most string and listing methods cast every value to String; a non-String value makes them stop
 * at that entry and log or swallow the exception.
 */
package m.client.android.library.core.common;

import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import m.client.android.library.core.utils.PLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * The Class Parameters
 * 
 */
public class Parameters implements Serializable, Cloneable {

	/** The tag */
	public String tag = "Parameters";

	/** 기본 parameter */
	public HashMap<String, Object> values = new HashMap<String, Object>();

	public Parameters() {
	}

	public Parameters(String paramString) {
		parseQueryString(paramString);
	}

	/**
	 * Returns null when the key is absent; a null key throws NullPointerException at trim.
	 */
	public Object getParam(String key) {
		return values.get(key.trim());
	}

	/**
	 * @return 모든 파라미터 어레이를 문자열로 넘긴다. 1st_param=1st_value&2nd_param=2nd_value
	 */
	public String getParamString() {
		StringBuffer buffer = new StringBuffer();

		try {
			Set<String> keys = values.keySet();
			Iterator<String> it = keys.iterator();

			// HashMap iteration order is unspecified, so {a=1, b=2} may come out as "a=1&b=2" or
			// "b=2&a=1".
			while (it.hasNext()) {
				String key = it.next();
				String value = (String) values.get(key);
				buffer.append(key);
				buffer.append("=");
				buffer.append(value);
				buffer.append("&");
			}

			if (buffer.length() > 0) {
				// Drops the final '&'; an empty map gives an empty string.
				buffer.deleteCharAt(buffer.length() - 1);
			}
		} catch (Exception e) {
			PLog.printTrace(e);
		}

		return buffer.toString();
	}

	/**
	 * @param key
	 * @param value
	 */
	public void putParam(String key, Object value) {
		values.put(key.trim(), value);
	}

	/**
	 * Returns a string containing a concise, human-readable description of this
	 * object. A printable representation of this object.
	 * 
	 * @return a string representation of this object.
	 */
	public String toString() {
		return getParamString();
	}

	public void parseQueryString(String queryString) {
		try {
			if (null == queryString) {
				return;
			}
			if (queryString.equals("")) {
				return;
			}

			// StringTokenizer skips empty tokens, so "a=1&&b=2" yields two pairs. The value is
			// everything after the first '=', so "a=b=c" stores a with value "b=c". A repeated key
			// keeps its last value.
			StringTokenizer st = new StringTokenizer(queryString, "&");

			while (st.hasMoreTokens()) {
				String next = st.nextToken();
				// A token with no '=' makes substring(0, -1) throw. Pairs parsed before it stay
				// stored and the rest are dropped: "a=1&b&c=3" stores only a.
				String key = next.substring(0, next.indexOf('='));
				String value = next.substring(next.indexOf('=') + 1);
				values.put(key, value);
			}
		} catch (Exception e) {
			PLog.printTrace(e);
			PLog.i(tag, e.toString());
		}
	}

	public Object getParam(String key, String encodeType) {
		String rtnValue = "";
		try {
			// A missing key passes null to decode, which throws; the catch then returns an empty
			// string.
			rtnValue = URLDecoder.decode((String) values.get(key.trim()), encodeType);
		} catch (Exception e) {
			PLog.printTrace(e);
		}
		return rtnValue;
	}

	/**
	 * @return 모든 파라미터 어레이를 문자열로 넘긴다. 1st_param=1st_value&2nd_param=2nd_value
	 */
	public String getParamString(String encodeType) {
		StringBuffer buffer = new StringBuffer();

		try {
			Set<String> keys = values.keySet();
			Iterator<String> it = keys.iterator();

			while (it.hasNext()) {
				String key = it.next();
				String value = (String) values.get(key);
				buffer.append(key);
				buffer.append("=");
				// Decodes each stored value, turning "a%20b" or "a+b" into "a b".
				buffer.append(URLDecoder.decode(value, encodeType));
				buffer.append("&");
			}

			if (buffer.length() > 0) {
				buffer.deleteCharAt(buffer.length() - 1);
			}
		} catch (Exception e) {
			PLog.printTrace(e);
		}

		return buffer.toString();
	}

	/**
	 * @param key
	 * @param value
	 */
	public void putParam(String key, Object value, String encodeType) {
		try {
			// Encodes before storing, so "a b" is stored as "a+b". A non-String value fails the
			// cast, is logged, and nothing is stored.
			values.put(key.trim(), URLEncoder.encode((String) value, encodeType));
		} catch (Exception e) {
			PLog.printTrace(e);
		}
	}

	/**
	 * Returns a string containing a concise, human-readable description of this
	 * object. A printable representation of this object.
	 * 
	 * @return a string representation of this object.
	 */
	public String toString(String encoding) {
		return getParamString(encoding);
	}

	public String clearParameters() {
		JSONObject jsonObject = new JSONObject();

		values.clear();

		try {
			jsonObject.put("status", "SUCCESS");
		} catch (JSONException e) {
		}

		return jsonObject.toString();
	}

	public Object clone() throws CloneNotSupportedException {
		Parameters rtn = (Parameters) super.clone();

		// Copies the map itself but not its values, so both clones share the same value objects.
		rtn.values = (HashMap<String, Object>) this.values.clone();

		return rtn;
	}

	/**
	 * The key is not trimmed here, unlike in getParam.
	 */
	public boolean containsKey(String key) {
		return values.containsKey(key);
	}

	/**
	 * Returns the map's live key view, so removing from it removes the entry.
	 */
	public Set getParamKeys() {
		return values.keySet();
	}

	public boolean isEmpty() {
		return values.isEmpty();
	}

	public String listAllParameters() {
		Set<Map.Entry<String, Object>> entrys = values.entrySet();
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonSubObject = new JSONObject();
		JSONArray jsonList = new JSONArray();

		try {
			// Set first, so an exception mid-loop leaves "FAIL" with no keys or values.
			jsonObject.put("status", "FAIL");

			for (Map.Entry<String, Object> entry : entrys) {
				String key = entry.getKey();
				String value = (String) entry.getValue();

				jsonSubObject.put(key, value);
				jsonList.put(key);
			}

			jsonObject.put("status", "SUCCESS");
			jsonObject.put("keys", jsonList);
			jsonObject.put("values", jsonSubObject);
		} catch (Exception e) {
		}

		return jsonObject.toString();
	}

	public void putParams(String paramString) {
		parseQueryString(paramString);
	}

	public void remove(String key) {
		values.remove(key.trim());
	}

	public void removeAll() {
		values.clear();
	}

	// 완전 삭제가 아닌 값을 ""로 변경
	public String resetAllParameters() {
		Set<String> keys = values.keySet();
		JSONObject jsonObject = new JSONObject();

		try {
			String key = null;
			keys = values.keySet();

			Iterator<String> it = keys.iterator();
			while (it.hasNext()) {
				key = it.next();
				// Replacing the value of an existing key does not change the map's structure, so
				// the iterator stays valid.
				this.putParam(key, "");
			}
			jsonObject.put("status", "SUCCESS");
		} catch (Exception e) {
			try {
				jsonObject.put("status", "ERROR");
			} catch (JSONException e1) {
			}
		}

		return jsonObject.toString();
	}

	public int size() {
		return this.values.size();
	}

	public JSONObject toJSON() {
		Iterator<String> it = values.keySet().iterator();
		JSONObject json = new JSONObject();

		while (it.hasNext()) {
			String key = it.next();
			try {
				// Values go in as-is; with org.json a null value removes the key instead of
				// storing it.
				json.put(key, values.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}
	
	public String toJSONString() {
		return toJSON().toString();
	}
}
