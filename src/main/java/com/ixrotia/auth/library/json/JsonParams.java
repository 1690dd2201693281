package com.ixrotia.auth.library.json;

import com.google.gson.Gson;

import java.util.LinkedHashMap;

/**
 * Request and response body of the auth server API: an ordered map that Gson writes as a JSON
 * object and reads back from one; toString gives the JSON text that ApiRequester parses.
 */
public class JsonParams extends LinkedHashMap<String, Object> {

	/**
	 * Keys keep insertion order, so the JSON text lists fields in the order they were put.
	 */
	public JsonParams() {
		super();
	}

	@Override
	public String toString() {
		// A new Gson on each call; the result is the JSON object text, not the map's usual form.
		return new Gson().toJson(this);
	}
}
