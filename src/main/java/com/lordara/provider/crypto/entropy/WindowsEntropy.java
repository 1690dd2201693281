/*
 * Produces byte buffers whose first part is a message digest and whose remainder is filled from
 * SecureRandom. The constructor picks the digest by matching a name against the strings table, and
 * both derive methods depend on that choice. deriveBytesMixed feeds the digest with the clock,
 * free heap, random bytes and the tails of three files named in the same table. Any exception
 * inside a derive step falls back to a buffer filled only from SecureRandom.
 */
package com.lordara.provider.crypto.entropy;

import com.lordara.cryptox.util.Hex;
import com.lordara.provider.crypto.md.SHA1;
import com.lordara.provider.crypto.md.SHA224;
import com.lordara.provider.crypto.md.SHA256;
import com.lordara.provider.crypto.md.SHA384;
import com.lordara.provider.crypto.md.SHA512;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

public class WindowsEntropy
{
	/**
	 * Indexed by position: entries 0, 7 and 8 name the files read for their tails, 1 names the
	 * SecureRandom algorithm, and 2 to 6 are matched against the constructor's name.
	 */
	public final static String[] strings = new String[]{"".intern(),
			"".intern(),
			"".intern(),
			"".intern(),
			"".intern(),
			"".intern(),
			"".intern(),
			"".intern(),
			"".intern()};
	
	/**
	 * Stays null when the constructor matches no name; deriveBytes then throws inside its try
	 * block and returns purely random bytes.
	 */
	public transient MessageDigest digest;

	public ByteBuffer deriveBytes(int alg, int len, int hashLen)
	{
		// Length of the part after the first hashLen bytes; with len 64 and hashLen 32 it is 32.
		int halfLen = len - hashLen;
		ByteBuffer b = ByteBuffer.allocate(len);
		
		try
		{	
			byte[] r = randomBytes(100);
			// Writes the digest's full output at position 0; if that is longer than len the put
			// throws and the catch fills the buffer instead.
			b.put(digest.digest(r));
			// Fills only the bytes the digest left free, so with len 64 and a 32-byte digest, 32
			// random bytes follow it; the rewind lets callers read from 0.
			b.put(randomBytes(len), 0, b.remaining());
			b.rewind();
			
			if(alg == 1) {
				// r has 100 entries, so any len or hashLen that indexes past it here throws into
				// the catch.
				b.get(r, 0, hashLen);
				
				for(int i = 0; i < halfLen; i++)
					r[i] = (byte)(r[i] ^ r[i+halfLen]);
				
				b.put(r, hashLen, halfLen);
				b.rewind();
			}
		} catch (Exception e)
		{
			// Fallback: the whole buffer comes from SecureRandom.
			b.put(randomBytes(len));
			b.rewind();
		}
		
		return b;
	}
	
	public ByteBuffer deriveBytesCompat(int alg, int len, int hashLen)
	{
		return deriveBytes(alg, len, hashLen);
	}
	
	public ByteBuffer deriveBytesMixed(int alg, int len, int hashLen)
	{
		int halfLen = len - hashLen;
		ByteBuffer b = ByteBuffer.allocate(len);
		
		try
		{
			byte[] r = randomBytes(100);
			
			
			String s = null;
			// ISO-8859-1 maps each byte to one char and back, so getBytes below recovers the
			// concatenated source bytes unchanged.
			s += new String(timeBytes(), StandardCharsets.ISO_8859_1);
			s += new String(freeMemoryBytes(), StandardCharsets.ISO_8859_1);
			s += new String(randomBytes(100), StandardCharsets.ISO_8859_1);
			s += new String(readPrimaryFileTail(32), StandardCharsets.ISO_8859_1);
			s += new String(readFileTailClosing(32), StandardCharsets.ISO_8859_1);
			s += new String(readAltFileTail(32), StandardCharsets.ISO_8859_1);
			
			b.put(digest.digest(s.getBytes(StandardCharsets.ISO_8859_1)));
			b.put(randomBytes(len), 0, b.remaining());
			b.rewind();
			
			// Replaces s with a string of zero chars of the same length before dropping the
			// reference.
			byte[] cleared = new byte[s.getBytes(StandardCharsets.ISO_8859_1).length];
			for(int i = 0; i < cleared.length; i++)
				cleared[i] = 0;
			
			s = new String(cleared);
			s = null;
			
			if(alg == 1) {
				b.get(r, 0, hashLen);
				
				for(int i = 0; i < halfLen; i++)
					r[i] = (byte)(r[i] ^ r[i+halfLen]);
				
				b.put(r, hashLen, halfLen);
				b.rewind();
			}
		} catch (Exception e)
		{
			b.put(randomBytes(len));
			b.rewind();
		}
		
		return b;
	}
	
	private byte[] randomBytes(int len)
	{
		byte[] s = new byte[len];
		
		try {
			// If the algorithm named in strings[1] is unavailable or fails, a default SecureRandom
			// fills the array instead.
			SecureRandom.getInstance(strings[1]).nextBytes(s);
		} catch (NoSuchAlgorithmException e) {
			new SecureRandom().nextBytes(s);
		}
		catch (Exception e)
		{
			SecureRandom r = new SecureRandom();
			r.nextBytes(s);
			r = null;
		}
		
		return s;
	}
		
	private byte[] freeMemoryBytes()
	{
		return Hex.longToByteArray(Runtime.getRuntime().freeMemory());
	}
	
	private byte[] timeBytes()
	{
		return Hex.longToByteArray(System.currentTimeMillis());
	}
	
	/**
	 * Reads the last length bytes by skipping the file size minus length; if opening or reading
	 * fails it returns 32 random bytes whatever length is.
	 */
	private byte[] readPrimaryFileTail(int length)
	{
		Random r = new Random();
		
		File f = new File(strings[0]);
		FileInputStream fis = null;
		byte[] b;
		
		try
		{
			b = new byte[length];
			fis = new FileInputStream(strings[0]);
			fis.skip((int)f.length() - length);
			fis.read(b);
		} catch (Exception e)
		{
			b = randomBytes(32);
		} finally {
			if(fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		r = null;
		f = null;
		
		return b;
	}
	
	private byte[] readFileTailClosing(int length)
	{
		Random r = new Random();
		
		// Same tail read for strings[7]; the stream is closed in the try and again in finally.
		File f = new File(strings[7]);
		FileInputStream fis = null;
		byte[] b;
		
		try
		{
			b = new byte[length];
			fis = new FileInputStream(strings[7]);
			fis.skip((int)f.length() - length);
			fis.read(b);
			fis.close();
		} catch (Exception e)
		{
			b = randomBytes(32);
		} finally {
			if(fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		r = null;
		f = null;
		
		return b;
	}
		
	private byte[] readAltFileTail(int length)
	{
		Random r = new Random();
		
		// Same tail read for strings[8].
		File f = new File(strings[8]);
		FileInputStream fis = null;
		byte[] b;
		
		try
		{
			b = new byte[length];
			fis = new FileInputStream(strings[8]);
			fis.skip((int)f.length() - length);
			fis.read(b);
		} catch (Exception e)
		{
			b = randomBytes(32);
		} finally {
			if(fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		r = null;
		f = null;
		
		return b;
	}
	
	public WindowsEntropy(String algName)
	{
		// Each check runs in turn, so if several entries match, the last wins; no match leaves
		// digest null.
		if(algName.equalsIgnoreCase(strings[5]))
		{
			digest = new SHA1();
		}
		
		if(algName.equalsIgnoreCase(strings[2]))
		{
			digest = new SHA224();
		}
		
		if(algName.equalsIgnoreCase(strings[6]))
		{
			digest = new SHA256();
		}
		
		if(algName.equalsIgnoreCase(strings[3]))
		{
			digest = new SHA384();
		}
		
		if(algName.equalsIgnoreCase(strings[4]))
		{
			digest = new SHA512();
		}		
	}
	
	
}
