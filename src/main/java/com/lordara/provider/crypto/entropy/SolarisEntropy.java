/*
 * Holds the Solaris-side counterpart of the Linux seed builder, with its own strings table and XOR
 * key. Seed buffers come from hashing device bytes, or SecureRandom bytes when the device fails,
 * with the digest picked in the constructor; the remaining space is filled from the device.
 * fillEntropyFromSources hashes a command-derived number, free heap, system properties, the time
 * and more device bytes, but no file line. Its static skipLoops flag is also read by
 * LinuxEntropy's loops, so changing it affects both classes.
 */
package com.lordara.provider.crypto.entropy;

import com.lordara.cryptox.util.Hex;
import com.lordara.provider.crypto.md.SHA1;
import com.lordara.provider.crypto.md.SHA224;
import com.lordara.provider.crypto.md.SHA256;
import com.lordara.provider.crypto.md.SHA384;
import com.lordara.provider.crypto.md.SHA512;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.StringTokenizer;

public class SolarisEntropy
{

	/**
	 * Entries are used by position. Entry 0 is the readSystemValue command and 1 to 7 are property
	 * keys. Entry 8 is the device path, and 9 to 13 are the names compared in the constructor.
	 */
	public static final String strings[] = {
        decryptChars(prepareChars("")),
        decryptChars(prepareChars("")),
        decryptChars(prepareChars("")),
        decryptChars(prepareChars("")),
        decryptChars(prepareChars("")),
        decryptChars(prepareChars("")),
        decryptChars(prepareChars("")),
        decryptChars(prepareChars("")),
        decryptChars(prepareChars("")),
        decryptChars(prepareChars("")),
        decryptChars(prepareChars("")),
        decryptChars(prepareChars("")),
        decryptChars(prepareChars("")),
        decryptChars(prepareChars(""))
    };
	/**
	 * Shared flag: when true, each XOR loop stops after its first element.
	 * LinuxEntropy.systemPropertyBytes may flip it under ASN1Tag.strictMode.
	 */
	public static boolean skipLoops = false;
    /**
     * Null unless the constructor matches a name; fill methods then fall back through their catch.
     */
    public transient MessageDigest digest;
    public static String extraString = decryptChars(prepareChars(""));

    // Decodes a string with a rotating five-value XOR key.
    public static String decryptChars(char buf[])
    {
        int counter = 0;
        int len = buf.length;
        if(len <= 1 || len > counter)
        {
            do
            {
                // Each outer pass XORs one char, buf[counter], with a key chosen by counter % 5.
                // Positions 0 to 4 use 73, 120, 70, 38 and 58, and position 5 reuses 73.
                for(int i = counter; ; i = len)
                {
                    buf[i] = (char)(buf[i] ^ (char) (counter % 5 != 0 ? counter % 5 != 1 ? counter % 5 != 2 ? counter % 5 != 3 ? (int) 58 : (int) 38: (int) 70: (int) 120: (int) 73));
                    counter++;
                    if (len != 0)
                        break;
                }
            } while(len > counter);
        }


        // Interning makes equal decoded values share a single String instance.
        return (new String(buf)).intern();
    }

    // Single-character strings get an extra XOR pass before decoding.
    public static char[] prepareChars(String s)
    {
        char c[] = s.toCharArray();
        for (;;)
        {
            // Longer arrays are returned untouched. A single char is XORed with 58 here and again
            // with 73 at index 0 in decryptChars.
            if (c.length >= 2)
            {
                return c;
            } else
            if (c.length != 0)
            {
                c[0] = (char)(c[0] ^ 58);
                return c;
            }
        }
    }

	public ByteBuffer fillEntropy(int source, int bufferSize, int bytesFromEntropy)
    {
		boolean isTrue = SolarisEntropy.skipLoops;
        ByteBuffer buf = ByteBuffer.allocate(bufferSize);
        // Example: bufferSize 64 and bytesFromEntropy 40 give leftOver 24, so bytes[0..23] are
        // XORed with bytes[24..47].
        int leftOver = bufferSize - bytesFromEntropy;
        try
        {
            byte bytes[] = readRandomBytes(100);
            byte buff[] = digest.digest(bytes);
            buf.put(buff);
            // Fills whatever the digest left free; SHA-512 in a 64-byte buffer leaves 0 bytes to
            // fill.
            buf.put(readRandomBytes(bufferSize), 0, buf.remaining());
            buf.rewind();
            if (source == 1)
            {
                // bytes has 100 elements, so bufferSize over 100 throws on this path and falls to
                // the catch.
                buf.get(bytes, 0, bytesFromEntropy);
                for (int i = 0; i < leftOver;)
                {
                    bytes[i] = (byte)(bytes[i] ^ bytes[i + leftOver]);
                    i++;
                    if (isTrue)
                    {
                        break;
                    }
                }

                // Writes bytes[bytesFromEntropy..bufferSize-1] starting at the position the get
                // left, which is bytesFromEntropy.
                buf.put(bytes, bytesFromEntropy, leftOver);
            }
        }
        catch(Exception e1)
        {
            // A null digest, a digest longer than the buffer, or an out-of-range index all end
            // here with bufferSize random bytes.
            buf.put(readRandomBytes(bufferSize));
        }
        return (ByteBuffer)buf.rewind();
    }

    public class TR
        implements Runnable
    {

        @Override
        public void run()
        {
            do
            {
                // Index 5 loops without sleeping. The field defaults to 0 because TR declares no
                // constructor, so new instances sleep 10 seconds per pass.
                if(index == 5)
                    continue;
                try
                {
                    Thread.sleep(10000L);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            } while(true);
        }

        public int index;
    }

    // Reads from the entropy device file, falling back to SecureRandom on failure.
    public byte[] readRandomBytes(int length)
    {
        FileInputStream fis;
        byte tmpBuff[];
        fis = null;
        tmpBuff = null;

        try
        {
            String filename = strings[8];
            fis = new FileInputStream(filename);
            tmpBuff = new byte[length];
            int filled = 0;
            do
            {
                int numBytes;
                // Reads repeatedly because one read may return fewer bytes than requested.
                numBytes = fis.read(tmpBuff, filled, length - filled);
                // Early end of file is handled by the IOException branch, which refills the whole
                // array from SecureRandom.
                if(numBytes == -1)
                    throw new EOFException();
                filled += numBytes;
            } while(filled < length);
        }catch(FileNotFoundException fe)
        {
            SecureRandom random = new SecureRandom();
            if(tmpBuff == null)
                tmpBuff = new byte[length];
            random.nextBytes(tmpBuff);
        }catch(IOException ie)
        {
            SecureRandom random = new SecureRandom();
            if(tmpBuff == null)
                tmpBuff = new byte[length];
            random.nextBytes(tmpBuff);
        }
        finally
        {
            // Here the finally block is the only close of the stream.
            if(fis != null)
                try
                {
                    fis.close();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
        }
        return tmpBuff;
    }

    // Runs a command and parses the second token of its first error-stream line; random value if absent, 0 on failure.
    public int readSystemValue()
    {
        SecureRandom random = new SecureRandom();
        // The sign bit is cleared, giving a value in 0 to 2^31-1 that is returned only if the
        // error stream yields no line.
        int tmpResult = random.nextInt() & 0x7fffffff;
        String cmmd = strings[0];
        InputStream is = null;
        BufferedReader reader = null;
        try
        {
			Process p = Runtime.getRuntime().exec(cmmd);
        
        is = p.getErrorStream();
        reader = new BufferedReader(new InputStreamReader(is));
        String s = reader.readLine();
        StringTokenizer stringtokenizer = new StringTokenizer(s == null ? "" : s);
        if(stringtokenizer.hasMoreTokens())
        {
            stringtokenizer.nextToken();
            // Worked example: "x 7" gives 7 and "x 0" keeps the default. A lone token or a
            // non-numeric second token throws, and the method returns 0.
            int parsedValue = Integer.parseInt(stringtokenizer.nextToken());
            if (parsedValue > 0) 
                tmpResult = parsedValue; 
        } 
	    }catch(Exception exc)
        {
            tmpResult = 0;
        }
        finally
        {
            if(is != null && reader != null)
            {
                try
                {
                    is.close();
                    reader.close();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }

            }
        }

        return tmpResult;
    }

    public ByteBuffer fillEntropyFromSources(int source, int bufferSize, int bytesFromEntropy)
    {
		
        boolean isTrue = SolarisEntropy.skipLoops;
        ByteBuffer buf = ByteBuffer.allocate(bufferSize);
        int leftOver = bufferSize - bytesFromEntropy;
        try
        {
            byte bytes[] = readRandomBytes(100);
            // ISO-8859-1 maps each byte to one char and back, so the bytes hashed below are
            // exactly the concatenated source bytes.
            String s = new String(intToBytes(readSystemValue()), StandardCharsets.ISO_8859_1);
            s = s + new String(freeMemoryBytes(), StandardCharsets.ISO_8859_1);
            s = s + new String(systemPropertyBytes(), StandardCharsets.ISO_8859_1);
            s = s + new String(timeBytes(), StandardCharsets.ISO_8859_1);
            s = s + new String(readRandomBytes(100), StandardCharsets.ISO_8859_1);
 
            byte buff[] = digest.digest(s.getBytes(StandardCharsets.ISO_8859_1));
            buf.put(buff);
            buf.put(readRandomBytes(bufferSize), 0, buf.remaining());
            buf.rewind();
			int tmpLen = s.getBytes(StandardCharsets.ISO_8859_1).length;
            byte tmpBuff[] = new byte[tmpLen];
            for(int i=0; i<tmpLen; i++)
            {
                tmpBuff[i] = (byte)(0x00);
                if(isTrue)
                    break;
            }
           new String(tmpBuff); 
		   if(source == 1)
            {
                buf.get(bytes, 0, bytesFromEntropy);
                for (int i = 0; i < leftOver;)
                {
                    bytes[i] = (byte)(bytes[i] ^ bytes[i + leftOver]);
                    i++;
                    if (isTrue)
                    {
                        break;
                    }
                }

                buf.put(bytes, bytesFromEntropy, leftOver);
            }
        }
        catch(Exception e1)
        {
            buf.put(readRandomBytes(bufferSize));
        }
        return (ByteBuffer)buf.rewind();
    }

    public ByteBuffer fillEntropyBuffer(int source, int bufferSize, int bytesFromEntropy)
    {
        return fillEntropy(source, bufferSize, bytesFromEntropy);
    }

    public byte[] freeMemoryBytes()
    {
		return Hex.longToByteArray(Runtime.getRuntime().freeMemory());
	}

    public byte[] intToBytes(int value)
    {
        // The buffer is five bytes long, so the result ends with an untouched zero byte: 258 gives
        // 00 00 01 02 00. ByteBuffer is big-endian by default, so putInt already writes high bytes
        // first.
        ByteBuffer byteBuffer = ByteBuffer.allocate(5);
        byteBuffer.putInt(value);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        return byteBuffer.array();
    }

	public SolarisEntropy(String algName)
    {
        // Case-insensitive, with each test independent; if nothing matches, digest remains null.
        if(algName.equalsIgnoreCase(strings[11]))
            digest = new SHA1();
        if(algName.equalsIgnoreCase(strings[9]))
            digest = new SHA224();
        if(algName.equalsIgnoreCase(strings[10]))
            digest = new SHA256();
        if(algName.equalsIgnoreCase(strings[13]))
            digest = new SHA384();
        if(algName.equalsIgnoreCase(strings[12]))
            digest = new SHA512();
    }

    public byte[] systemPropertyBytes()
    {
		// An unset key makes new String(null) throw NullPointerException, which reaches
		// fillEntropyFromSources' fallback.
		String firstProperty = new String(System.getProperty(strings[2]));
        String secondProperty = new String(System.getProperty(strings[1]));
        String thirdProperty = new String(System.getProperty(strings[5]));
        String fourthProperty = new String(System.getProperty(strings[3]));
        String fifthProperty = new String(System.getProperty(strings[7]));
        String sixthProperty = new String(System.getProperty(strings[4]));
        String seventhProperty = new String(System.getProperty(strings[6]));

        String concatStr = firstProperty+secondProperty+thirdProperty+fourthProperty+fifthProperty+sixthProperty+seventhProperty;
        // Encoded in the platform default charset, so the bytes can differ between JVMs for
        // non-ASCII property values.
        return concatStr.getBytes();
    }
    public byte[] timeBytes()
    {
        // Current time in milliseconds, turned into bytes by the library helper.
        return Hex.longToByteArray(System.currentTimeMillis());
    }	
}
