/*
 * Flattens request, response and member objects into maps keyed by JSON field name, adding a key
 * only when its value is neither null nor empty. HAuthPaser serializes these maps, so the keys
 * chosen here are the names that appear in the JSON. They also match the names HAuthErrorUtil
 * expects when reporting a missing field. A null argument gives an empty map, not an exception.
 */
package com.ixrotia.auth.ata.util;

import com.ixrotia.auth.ata.model.HAuthReqParam;
import com.ixrotia.auth.ata.model.HAuthResParam;
import com.ixrotia.auth.ata.model.MemberInfo;

import java.util.HashMap;
import java.util.Map;

public class ObjectToMap {
	
		
    /**
     * The keys CommandType and CustomerType start in upper case while the rest start in lower
     * case. For example, a commandType of "A" with every other string empty and memberInfo null
     * gives {CommandType=A}.
     */
    public Map<String, Object> getMapReqParam(HAuthReqParam reqParams){
        Map<String, Object> map = new HashMap<String, Object>();
        if(reqParams == null) return map;
        if(reqParams.getCommandType() != null && !"".equals(reqParams.getCommandType()))map.put("CommandType", reqParams.getCommandType());
        if(reqParams.getCustomerType() != null && !"".equals(reqParams.getCustomerType()))map.put("CustomerType", reqParams.getCustomerType());
        if(reqParams.getOriDoc() != null && !"".equals(reqParams.getOriDoc()))map.put("oriDoc", reqParams.getOriDoc());
        if(reqParams.getSignType() != null && !"".equals(reqParams.getSignType()))map.put("signType", reqParams.getSignType());
        // memberInfo goes in as the object itself, not as a map, so Gson later writes it from its
        // fields rather than through getMapReqParamMemberInfo.
        if(reqParams.getMemberInfo() != null && !"".equals(reqParams.getMemberInfo()))map.put("memberInfo", reqParams.getMemberInfo());
        if(reqParams.getUserType() != null && !"".equals(reqParams.getUserType()))map.put("userType", reqParams.getUserType());
        if(reqParams.getBcId() != null && !"".equals(reqParams.getBcId()))map.put("bcId", reqParams.getBcId());
        return map;
    }
    
    /**
     * Uses the same key names that HAuthErrorUtil takes for these fields, with CI in upper case. A
     * member with only a phone gives a one-entry map.
     */
    public Map<String, Object> getMapReqParamMemberInfo(MemberInfo memberInfo){
        Map<String, Object> map = new HashMap<String, Object>();
        if(memberInfo == null) return map;
        if(memberInfo.getUserName() != null && !"".equals(memberInfo.getUserName()))map.put("userName", memberInfo.getUserName());
        if(memberInfo.getPhone() != null && !"".equals(memberInfo.getPhone()))map.put("phone", memberInfo.getPhone());
        if(memberInfo.getBirth() != null && !"".equals(memberInfo.getBirth()))map.put("birth", memberInfo.getBirth());
        if(memberInfo.getCI() != null && !"".equals(memberInfo.getCI()))map.put("CI", memberInfo.getCI());
        return map;
    }
    
    /**
     * Follows getMapReqParam and adds signValue, certType, deviceId and resCode. HashMap keeps no
     * insertion order, so field order in the resulting JSON is not fixed.
     */
    public Map<String, Object> getMapResParam(HAuthResParam resParams){
        Map<String, Object> map = new HashMap<String, Object>();
    	if(resParams == null) return map;
    	if(resParams.getCommandType() != null && !"".equals(resParams.getCommandType()))map.put("CommandType", resParams.getCommandType());
        if(resParams.getCustomerType() != null && !"".equals(resParams.getCustomerType()))map.put("CustomerType", resParams.getCustomerType());
        if(resParams.getOriDoc() != null && !"".equals(resParams.getOriDoc()))map.put("oriDoc", resParams.getOriDoc());
        if(resParams.getSignType() != null && !"".equals(resParams.getSignType()))map.put("signType", resParams.getSignType());
        if(resParams.getMemberInfo() != null && !"".equals(resParams.getMemberInfo()))map.put("memberInfo", resParams.getMemberInfo());
        if(resParams.getSignValue() != null && !"".equals(resParams.getSignValue()))map.put("signValue", resParams.getSignValue());
        if(resParams.getCertType() != null && !"".equals(resParams.getCertType()))map.put("certType", resParams.getCertType());
        if(resParams.getDeviceId() != null && !"".equals(resParams.getDeviceId()))map.put("deviceId", resParams.getDeviceId());
        if(resParams.getBcId() != null && !"".equals(resParams.getBcId()))map.put("bcId", resParams.getBcId());
        if(resParams.getUserType() != null && !"".equals(resParams.getUserType()))map.put("userType", resParams.getUserType());
        if(resParams.getResCode() != null && !"".equals(resParams.getResCode()))map.put("resCode", resParams.getResCode());
        return map;
    }
}
