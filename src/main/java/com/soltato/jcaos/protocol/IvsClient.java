/*
 * Sends one query over a plain socket as a hand-built HTTP/1.0-style POST and parses the reply
 * body into an IvsResponse. connect must run first; it opens the socket and stores host and port
 * for the Host and Port header lines. The reply's Content-Length header is consumed first, and
 * then exactly that many body bytes are read.
 */
package com.soltato.jcaos.protocol;

import com.soltato.jcaos.ivs.IvsResponse;

import java.io.IOException;

public class IvsClient {
	
	String host;
	int port;
	SocketConnection connection = new SocketConnection();
	
	public IvsResponse sendQuery(byte [] reqContents) throws IOException {
		
		String requestStr = "";
		// The blank line ends the headers, and Content-Length is the byte count of reqContents.
		requestStr = "POST /IVSReq HTTP/1.0\n"+
			"Content-Type: application/IVS-query\n"+
			"User-Agent: IVSClient/1.0\n"+
			"Host: "+host+"\n"+
			"Port: "+port+"\n"+
			"Content-Length: "+reqContents.length+
		    "\n"+
		    "Connection: Close\n" +
		    "Pragma: no-cache\n\n";
		
		byte [] header = requestStr.getBytes();
		
		byte [] msg = new byte[header.length + reqContents.length];
		System.arraycopy(header, 0, msg, 0, header.length);
		System.arraycopy(reqContents, 0, msg, header.length, reqContents.length);
		connection.write(msg);
		
		IvsResponse response;
		
		// This consumes the reply headers, so the next read starts at the body.
		int length = connection.readContentLength();
		byte [] resContents = connection.readFully(length);
		
		response = IvsResponse.parse(resContents);
		return response;
	}
	
	public void close () throws IOException {
		connection.close();
	}
			
	public void connect(String host, int port) throws IOException {
		connection.connect(host, port);
		this.host = host;
		this.port = port;
	}

	/**
	 * Takes effect only for a later connect call.
	 */
	public void setTimeOut(int timeout) {
		connection.setTimeOut(timeout);
	}
}
