/*
 * Wraps a TCP socket in buffered streams and provides flushing writes, exact-length reads, reads
 * to end of stream, and parsing of an HTTP-style Content-Length header. connect creates the socket
 * and both streams, so the read and write methods rely on it having run. timeOut is applied only
 * inside connect, so setTimeOut must be called before connect.
 */
package com.soltato.jcaos.protocol;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketConnection {

	/**
	 * Lowercase, because the header text is lowercased before this is searched for.
	 */
	static String contentLengthHeader = "content-length:";
	byte padding;
	
	public void close() throws IOException {
		if (socket != null)
			socket.close();
		OutputStream out = outputStream;
		if (out != null)
			out.close();
		if (inputStream != null)
			inputStream.close();
	}

	/**
	 * The first read hitting end of stream is an IOException; later end of stream ends the loop
	 * normally. Each chunk is appended by copying into a larger array. A read that waits longer
	 * than timeOut throws a socket timeout.
	 */
	public byte[] readAll() throws IOException {
		
		byte [] buffer = new byte[DEFAULT_BUFFER_SIZE];
		byte [] results;
		
		int nReadByte = inputStream.read(buffer, 0, buffer.length);
		
		if (nReadByte == -1)
			throw new IOException("The connection is closed.");
		
		results = new byte[nReadByte];
		System.arraycopy(buffer, 0, results, 0, nReadByte);
		
		while (nReadByte != -1) {
			nReadByte = inputStream.read(buffer, 0, buffer.length);			

			if (nReadByte == -1) 
				break;

			byte [] temp = new byte[results.length + nReadByte];
			System.arraycopy(results, 0, temp, 0, results.length);
			System.arraycopy(buffer, 0, temp, results.length, nReadByte);
			results = temp;
		}
		
		return results;
	}
	
	public void setTimeOut(int timeout) {
		timeOut = timeout;
	}
	
	/**
	 * read may return fewer bytes than asked, so this loops, asking for at most 2048 bytes each
	 * time. For example, 5000 bytes are read as 2048, 2048 and 904. A length of 0 returns an empty
	 * array, and end of stream before length throws.
	 */
	public byte[] readFully(int length) throws IOException {
		if (length < 0)
			throw new IOException("Invalid length to read. (" + length + ")");
		
		int nReadByte = 0;
		// The capacity is capped so a large length does not preallocate its full size.
		ByteArrayOutputStream results = new ByteArrayOutputStream(Math.min(length, DEFAULT_BUFFER_SIZE));
		byte [] buffer = new byte[DEFAULT_BUFFER_SIZE];
		int par;
		
		while (nReadByte < length) {
			par = length - nReadByte;
			
			if (par > DEFAULT_BUFFER_SIZE)
				par = DEFAULT_BUFFER_SIZE;
			
			int len = inputStream.read(buffer, 0, par);
			if (len == -1)
				throw new IOException("Occured error to read. (connect info : "+socket.getInetAddress().getHostName()+
						":"+socket.getPort()+")");
			
			results.write(buffer, 0, len);
			nReadByte += len;
		}

		return results.toByteArray();
	}

	public void connect(String server, int port) throws IOException {
		socket = new Socket();
		// The same timeOut covers connecting and each read. setTimeOut must be called before
		// connect to take effect.
		socket.connect(new InetSocketAddress(server, port), timeOut);
		socket.setSoTimeout(timeOut);
		// A linger of 0 makes close reset the connection and discard any unsent data.
		socket.setSoLinger(true, 0);
		outputStream = new BufferedOutputStream(new DataOutputStream(socket.getOutputStream()));
		inputStream = new BufferedInputStream(new DataInputStream(socket.getInputStream()));
	}

	public void write(byte [] buffer) throws IOException {
		OutputStream out = outputStream;
		if (out != null) {
			out.write(buffer);
			// The stream is buffered, so without a flush the bytes could stay unsent.
			outputStream.flush();
		}
	}
	
	/**
	 * Reads one byte at a time so no body bytes are taken past the blank line. '\r' leaves the
	 * counter alone, so both "\n\n" and "\r\n\r\n" end the header. At most 1024 header bytes are
	 * read.
	 */
	public int readContentLength() throws IOException {
		byte [] header = new byte[1024];
		int nHeaderSize = 0;
		int nHeaderEndSize = 0;
		final int newLineSize = 2;
		
		// read the header byte by byte until two consecutive '\n'
		for (;nHeaderSize < header.length; nHeaderSize++) {
			inputStream.read(header, nHeaderSize, 1);
			
			if (header[nHeaderSize] == '\n') {
				++nHeaderEndSize;
			}else if (header[nHeaderSize] != '\r') {
				nHeaderEndSize = 0;
			}		
			
			if (nHeaderEndSize == newLineSize){
				break;
			}
		}
		
		String headerStr = new String(header, 0, nHeaderSize);
		headerStr = headerStr.toLowerCase();
		int pos = headerStr.indexOf(contentLengthHeader);

		if(pos == -1) 
			throw new IOException("Can't find content-length information.");

		// Takes the text between "content-length:" and the next '\n' and trims away spaces and
		// '\r'. For example, "Content-Length: 42\r\n" gives 42, and a non-numeric value throws
		// NumberFormatException.
		int nContentLength = Integer.parseInt(headerStr.substring(pos+contentLengthHeader.length(), 
				headerStr.indexOf("\n", pos+contentLengthHeader.length())).trim());
		
		return nContentLength;
	}
	
	/**
	 * Milliseconds, used for both the connect timeout and each read.
	 */
	private static final int DEFAULT_TIMEOUT = 10000;
	int timeOut = DEFAULT_TIMEOUT;
	
	private static final int DEFAULT_BUFFER_SIZE = 2048;
	Socket socket;
	BufferedOutputStream outputStream;
	BufferedInputStream inputStream;
}
