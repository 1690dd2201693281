/*
 * Sends PKI messages over either a raw TCP socket or HTTP POST, chosen once at construction, and
 * reads back the reply using the matching framing. The no-argument constructor and "TCP" select
 * the socket; any other string selects an HttpTransport using POST. connect must come before send;
 * over HTTP it only records the base URL. sendAndRecvAsBytes calls send and then reads one reply,
 * and sendAndRecv parses that reply into a PKIMessage. Over HTTP, a session id is created on the
 * first send and reused until close clears it.
 */
package com.soltato.jcaos.protocol;

import com.soltato.jcaos.cmp.CertConfirmBody;
import com.soltato.jcaos.cmp.CertRepMessageBody;
import com.soltato.jcaos.cmp.GenMessageBody;
import com.soltato.jcaos.cmp.InitRequestBody;
import com.soltato.jcaos.cmp.PKIBody;
import com.soltato.jcaos.cmp.PKIMessage;
import com.soltato.jcaos.cmp.RevocationRequestBody;
import com.soltato.jcaos.util.ByteUtil;
import com.soltato.jcaos.util.encoders.Base64;
import com.soltato.jcaos.util.encoders.Hex;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class CMP {

	public CMP() {
		socketConnection = new SocketConnection();
	}
	
	public CMP(String protocol) {
		if (protocol.equals("TCP")) {
			socketConnection = new SocketConnection();
		}else {
			httpTransport = new HttpTransport("POST");
		}
	}	
	
	public void close() throws IOException {
		if (socketConnection != null) {
			socketConnection.close();
			socketConnection = null;
		}else {
			httpTransport = null;
			sessionId = null;
		}
	}
			
	public void connect(String server, int port) throws IOException {
		if (socketConnection != null) {
			socketConnection.connect(server, port);
		}else {
			baseUrl = "http://" + server + ":" + port;
		}
	}

	public void send(PKIMessage message)
			throws IOException, NoSuchAlgorithmException {
		byte [] bContent = message.getEncoded();
		
		if (socketConnection != null) {
			// 4-byte big-endian length (content + type byte) followed by a zero type byte
			byte [] bInfo = new byte[5];
			// The length counts the content plus the type byte, and the loop fills indexes 3 down
			// to 0. For example, 300 content bytes give len 301 = 0x12D, so the prefix is 00 00 01
			// 2D.
			int len = bContent.length + 1;
			
			for(int i=3;i >= 0; i--) {
				bInfo [i] = (byte)(len % 256);
				len >>= 8;
			}
			bInfo[4] = 0x00;
			
			bInfo = ByteUtil.concat(bInfo, bContent);			
			
			socketConnection.write(bInfo);		
		}else {		
			PKIBody body = message.getBody();
			String cgi = "";
		
			// The checks are independent and the last match wins. If none matches, cgi stays empty
			// and the post goes to baseUrl itself.
			if (body instanceof GenMessageBody) 
				cgi = "/genm";
			
			if (body instanceof InitRequestBody) 
				cgi = "/ir";
			
			if (body instanceof CertRepMessageBody) 
				cgi = "/kur";
	
			if (body instanceof RevocationRequestBody) 
				cgi = "/rr";
			if (body instanceof CertConfirmBody)
				cgi = "/conf";
			httpTransport.setUrl(new URL(baseUrl+cgi));
			
			// Sixteen random bytes hex-encode to a 32-character id that is sent as INDEX on every
			// later post.
			if (sessionId == null) {
				byte [] random = new byte[16];
				SecureRandom rand = SecureRandom.getInstance("SHA1PRNG");
				rand.nextBytes(random);
				sessionId = new String(Hex.encode(random));
			}
		
			String poststring = "";
			String INDEX = "INDEX=" + sessionId;
				
			// The zero type byte mirrors the TCP framing. Base64 output can contain '+', '/' and
			// '=', so it is URL-encoded to survive as a form value.
			byte [] messType 
				= ByteUtil.concat(new byte[]{0x00}, bContent);
			poststring = new String(Base64.encode(messType));
			
			poststring = URLEncoder.encode(poststring, "UTF-8");
		
			String BODY = "&BODY=" + poststring;
		
			poststring = INDEX + BODY;
		
			// After hex, Base64 and URL encoding the whole string is ASCII, so the default charset
			// does not change the bytes.
			bContent = poststring.getBytes();
			
			httpTransport.sendBody(bContent);
		}
	}	
	
	public Object sendAndRecv(PKIMessage message)
			throws IOException, NoSuchAlgorithmException {
		return PKIMessage.getInstance(sendAndRecvAsBytes(message));
	}
	
	public byte[] sendAndRecvAsBytes(PKIMessage message) 
			throws IOException, NoSuchAlgorithmException{
		byte [] bResponse = null;
		send(message);
		
		if (socketConnection != null) {
			
			// The 4-byte prefix is read as a signed big-endian int and includes the type byte, so
			// len-1 content bytes follow. For example, 00 00 01 2D gives 301, then one type byte,
			// then 300 bytes.
			bResponse = socketConnection.readFully(4);
			int len = (int)(new BigInteger(bResponse)).intValue();	
			bResponse = socketConnection.readFully(1); 
			if (bResponse[0] == 0x06)
				bResponse = socketConnection.readFully(len-1);
			else
				bResponse = socketConnection.readFully(len-1);

			return bResponse;
		}else {

			String response = new String(httpTransport.readBody());
			httpTransport.disconnect();

			String code = "";
			// Takes the four characters after "CODE="; for example, "CODE=0000&BODY=..." yields
			// "0000".
			code = response.substring(response.indexOf("CODE=")+5
				, response.indexOf("CODE=")+9);
		
			response = response.substring(response.indexOf("BODY=")+5);
		
			response = URLDecoder.decode(response, "UTF-8");
			
			bResponse = Base64.decode(response);
		
			// For a non-zero code, the decoded body is returned as readable error text in place of
			// the message bytes.
			if (!code.equals("0000")) {
				response ="code=" + code + ", " + "message="+new String(bResponse);
				return response.getBytes();
			}
			
			byte messageType = bResponse[0];
			
			// Drops the leading type byte so only the encoded message remains.
			return ByteUtil.subBytes(bResponse, 1);
		}
	}
	
	public void setTimeOut(int timeout) throws NoSuchMethodException {
		// On the socket path the new value only takes effect at the next connect, because
		// SocketConnection applies timeOut there.
		if (socketConnection != null) {
			socketConnection.setTimeOut(timeout);
		}else {
			httpTransport.setTimeOut(timeout);
		}
	}
	
	byte flag;
	
	String sessionId;
	String baseUrl;
	SocketConnection socketConnection; 
	HttpTransport httpTransport;
}
