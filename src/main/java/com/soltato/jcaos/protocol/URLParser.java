/*
 * Splits an http, https or ldap URL into protocol, host, port, path and, for LDAP, the attribute
 * text after '?'. All parsing happens in the constructor, and the getters return the stored
 * results. When no port is given, 80 is used for http/https and 389 for ldap.
 */
package com.soltato.jcaos.protocol;

public class URLParser {

	public static final int PROTOCOL_HTTP = 0;
	public static final int PROTOCOL_LDAP = 1;
	
	public URLParser(String uri) {
		int prefixLen = 0;
		String protocolStr;
		this.uri = "";
		attribute = "";
		
		// The scheme is compared case-insensitively, and https maps to the same constant as http.
		int pEnd = uri.indexOf("://");
		if (pEnd == -1)
			throw new IllegalArgumentException("Wrong URL fomat. (can't find ://)");
		
		protocolStr = uri.substring(0, pEnd);
		if (protocolStr.toLowerCase().equals("http") || 
				protocolStr.toLowerCase().equals("https")) {
			protocol = PROTOCOL_HTTP;
		}else if (protocolStr.toLowerCase().equals("ldap")) {
			protocol = PROTOCOL_LDAP;
		}else {
			throw new IllegalArgumentException("Unknown protocol ("+
					protocolStr+")");
		}
		prefixLen += (protocolStr.length() + 3);
		
		int ipEnd = uri.indexOf(":", prefixLen);
		int dirEnd;
		if (ipEnd != -1) {
			ip = uri.substring(prefixLen, ipEnd);
			dirEnd = uri.indexOf("/", ipEnd + 1);
			if (dirEnd == -1)
				dirEnd = uri.length();
			
			port = Integer.parseInt(uri.substring(ipEnd + 1, dirEnd));			
		}else {
			dirEnd = uri.indexOf("/", prefixLen);
			if (dirEnd==-1)
				dirEnd = uri.length();
			ip = uri.substring(prefixLen, dirEnd);
			if (protocol == PROTOCOL_HTTP)
				port = 80;
			else port = 389;
		}
		// With no path, uri and attribute stay empty strings.
		if (dirEnd == uri.length())
			return ;
		else dirEnd++;
		
		int dEnd = uri.length();		
		
		if (protocol == PROTOCOL_HTTP)
			this.uri = "/";
		
		this.uri+=uri.substring(dirEnd, dEnd);
		
		if (protocol == PROTOCOL_LDAP) {
			// LDAP URLs carry the attribute list after '?'
			int posEx = this.uri.indexOf("?");
			if (posEx != -1) {
				String tstr = this.uri;
				this.uri = tstr.substring(0, posEx);
				attribute = tstr.substring(posEx+1, tstr.length());
			}
		}
	}

	public String getAttribute() {
		return attribute;
	}
	
	public String getIP() {
		return ip;
	}
	
	public int getPort() {
		return port;
	}
	
	public int getProtocol() {
		return protocol;
	}
	
	public String getURI() {
		return uri;
	}
	
	String uri;
	int protocol;
	String ip;
	int port;
	String attribute;
}
