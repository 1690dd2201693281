/*
 * Serializes request or response parameters to a JSON string in two steps. First it flattens them
 * with ObjectToMap, which drops null and empty fields, then it writes that map with Gson.
 */
package com.ixrotia.auth.ata.util;

import com.google.gson.Gson;
import com.ixrotia.auth.ata.model.HAuthReqParam;
import com.ixrotia.auth.ata.model.HAuthResParam;

import java.util.HashMap;
import java.util.Map;

public class HAuthPaser {
	public ObjectToMap objectToMap;

	public String getToJsonHAuthReqParam(HAuthReqParam reqParams)
	{
		String resultJsonStr = "";
		// A null argument yields an empty string, not "null" or "{}".
		if(reqParams != null)
		{	
			// The ObjectToMap is created on first use and then shared by both methods.
			if(objectToMap == null) objectToMap = new ObjectToMap();
			Map<String, Object> reqMap = new HashMap<String, Object>(objectToMap.getMapReqParam(reqParams));   
			Gson gson = new Gson();
	        resultJsonStr = gson.toJson(reqMap);
		}
        return resultJsonStr;
	}
	
	public String getToJsonHAuthResParam(HAuthResParam resParams)
	{
		String resultJsonStr = "";
		if(resParams != null)
		{	
			if(objectToMap == null) objectToMap = new ObjectToMap();
			Map<String, Object> reqMap = new HashMap<String, Object>(objectToMap.getMapResParam(resParams));   
			Gson gson = new Gson();
			resultJsonStr = gson.toJson(reqMap);
		}
        return resultJsonStr;
	}
}
