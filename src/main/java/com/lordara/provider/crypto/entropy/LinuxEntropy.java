/*
 * Produces seed buffers by hashing bytes from an entropy device file with a SHA digest picked in
 * the constructor, then topping up the buffer with more device bytes. When the device cannot be
 * read, SecureRandom output is used instead. fillEntropyFromSources widens the hashed input with
 * several other values: a number parsed from a command's error output, free heap, system
 * properties, the current time, and the last line of a file whose path contains that number.
 * Command names, paths, property keys and digest names all come from the strings table, decoded at
 * class load by prepareChars and then decryptChars. The fill methods catch any exception and fall
 * back to raw random bytes, and their XOR loops read the shared SolarisEntropy.skipLoops flag,
 * which systemPropertyBytes may toggle.
 */
package com.lordara.provider.crypto.entropy;

import com.lordara.asn1.ASN1Tag;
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
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.StringTokenizer;

public class LinuxEntropy
{
    /**
     * Decoded literals are used by position. Entries 0 to 4 are compared in the constructor and
     * entry 5 is the command for readSystemValue. Entry 6 is the path read by readRandomBytes, 7
     * to 13 are property keys, 14 to 16 are the argv for runCommandOutput, and 17 and 18 wrap the
     * number in readLastFileLine's path.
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
        decryptChars(prepareChars("")),
        decryptChars(prepareChars("")),
        decryptChars(prepareChars("")),
        decryptChars(prepareChars("")),
        decryptChars(prepareChars("")),
        decryptChars(prepareChars(""))
    };
    /**
     * Stays null when the constructor matches no name, so every digest call in the fill methods
     * throws and they take their catch fallback.
     */
    public transient MessageDigest digest;
    public static String extraString;
    static
    {
        // Runs after the strings array initializer because static initializers run in textual
        // order.
        extraString = decryptChars(prepareChars(""));
    }

    // Decodes a string with a rotating five-value XOR key.
    public static String decryptChars(char buf[])
    {
        int counter = 0;
        int len = buf.length;
        if (len <= 1 || len > counter)
        {
            do
            {
                // The inner loop always breaks after one step, so each outer pass XORs
                // buf[counter] with a key picked by counter % 5. Positions 0 to 4 use 114, 12, 53,
                // 23 and 50, and position 5 starts again at 114.
                for (int i = counter; ; i = len)
                {
                    buf[i] ^= counter % 5 != 0 ? counter % 5 != 1 ? counter % 5 != 2 ? counter % 5 != 3 ? 50 : 23 : 53 : 12 : 114;
                    counter++;
                    if (len != 0)
                        break;
                }
            } while (len > counter);
        }

        // Interning returns the pooled instance, so equal decoded values share a single String
        // object.
        return (new String(buf)).intern();
    }

    // Single-character strings get an extra XOR pass before decoding.
    public static char[] prepareChars(String s)
    {
        char c[] = s.toCharArray();
        do
        {
            // Arrays of two or more chars pass through unchanged. A single char is XORed with 50
            // here and again with 114 at index 0 in decryptChars.
            if (c.length >= 2)
                return c;
            if (c.length == 0)
                continue;
            c[0] ^= 50;
            break;
        } while (true);
        return c;
    }

    public ByteBuffer fillEntropy(int source, int bufferSize, int bytesFromEntropy)
    {
        boolean isTrue = SolarisEntropy.skipLoops;
        ByteBuffer buf = ByteBuffer.allocate(bufferSize);
        // Worked example: bufferSize 64 and bytesFromEntropy 40 give leftOver 24.
        int leftOver = bufferSize - bytesFromEntropy;
        try
        {
            byte bytes[] = readRandomBytes(100);
            // The digest length sets how much of buf is hashed output; SHA-256 gives 32 bytes,
            // leaving 32 of a 64-byte buffer for the next put to fill from the device.
            byte buff[] = digest.digest(bytes);
            buf.put(buff);
            buf.put(readRandomBytes(bufferSize), 0, buf.remaining());
            // Rewinding is needed so the following get starts reading at position 0, not at the
            // end where the puts left it.
            buf.rewind();
            if (source == 1)
            {
                // Copies the first bytesFromEntropy bytes of buf over the 100-byte array. The
                // array length caps bufferSize at 100 on this path; a larger size throws into the
                // catch.
                buf.get(bytes, 0, bytesFromEntropy);
                for (int i = 0; i < leftOver; i++)
                {
                    // XORs bytes[0..leftOver-1] with the bytes leftOver positions later. When
                    // skipLoops is true, only index 0 changes.
                    bytes[i] = (byte)(bytes[i] ^ bytes[i + leftOver]);
                    if (isTrue)
                    {
                        break;
                    }
                }

                // The get left the position at bytesFromEntropy, so this writes
                // bytes[bytesFromEntropy..bufferSize-1] into the tail of buf.
                buf.put(bytes, bytesFromEntropy, leftOver);
            }
        }
        catch(Exception e1)
        {
            // Any failure, including a null digest or a digest longer than bufferSize, lands here
            // and fills buf with bufferSize random bytes.
            buf.put(readRandomBytes(bufferSize));
        }
        return (ByteBuffer)buf.rewind();
    }

    // Reads from the entropy device file, falling back to SecureRandom on failure.
    public byte[] readRandomBytes(int total)
    {
        byte tmpBuff[];
        FileInputStream fis = null;
        tmpBuff = null;

        try
        {
            int numBytes;
            String filename = strings[6];
            fis = new FileInputStream(filename);
            tmpBuff = new byte[total];
            int filled = 0;
            do
            {
                // A single read may return fewer bytes than asked for, so the loop keeps reading
                // until total bytes have been filled.
                numBytes = fis.read(tmpBuff, filled, total - filled);
                if(numBytes == -1)
                    throw new EOFException();
                filled += numBytes;
            } while(filled < total);
            fis.close();
        }catch(FileNotFoundException fe)
        {
            SecureRandom random = new SecureRandom();
            // The array is only allocated after the file opens, so a missing file leaves it null
            // here.
            if(tmpBuff == null)
                tmpBuff = new byte[total];
            random.nextBytes(tmpBuff);
        }catch(IOException ie)
        {
            SecureRandom random = new SecureRandom();
            if(tmpBuff == null)
                tmpBuff = new byte[total];
            random.nextBytes(tmpBuff);
        }
        finally
        {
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
        // Masking clears the sign bit, so this default lies in 0 to 2^31-1. It survives only when
        // the command prints nothing on its error stream.
        int tmpResult = random.nextInt() & 0x7fffffff;
        String cmmd = strings[5];
        try
        {
            Process p = Runtime.getRuntime().exec(cmmd);

            InputStream is = p.getErrorStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String s = reader.readLine();
            StringTokenizer stringtokenizer = new StringTokenizer(s == null ? "" : s);
            if(stringtokenizer.hasMoreTokens())
            {
                stringtokenizer.nextToken();
                // Worked example: the first line "x 42" yields 42, while "x -3" keeps the random
                // default. A line with one token or a non-numeric second token throws, and the
                // catch returns 0.
                int parsedValue = Integer.parseInt(stringtokenizer.nextToken());
                if (parsedValue > 0) 
                    tmpResult = parsedValue; 
            } 
        }catch(Exception exc)
        {
            tmpResult = 0;
        }
        return tmpResult;
    }

    public byte[] runCommandOutput() throws IOException
	{
		byte b[] = new byte[100];
        String cmmd[] = new String[3];
        String str1 = strings[14];
        String str2 = strings[16];
        String str3 = strings[15];
		cmmd[0] = str1;
		cmmd[1] = str2;
		cmmd[2] = str3;
		Process p = Runtime.getRuntime().exec(cmmd);
		// A single read call, so fewer than 100 bytes may arrive; unfilled positions stay zero.
		p.getInputStream().read(b);
        return b;
	}

    /**
     * Same layout and XOR step as fillEntropy, but the hashed input is a concatenation of several
     * sources rather than device bytes alone.
     */
    public ByteBuffer fillEntropyFromSources(int source, int bufferSize, int bytesFromEntropy)
    {
		
        boolean isTrue = SolarisEntropy.skipLoops;
        ByteBuffer buf = ByteBuffer.allocate(bufferSize);
        int leftOver = bufferSize - bytesFromEntropy;
        try
        {
            byte bytes[] = readRandomBytes(100);
            // ISO-8859-1 maps every byte to exactly one char and back, so getBytes below recovers
            // the concatenated bytes unchanged.
            String s = new String(intToBytes(readSystemValue()), StandardCharsets.ISO_8859_1);
            s = s + new String(freeMemoryBytes(), StandardCharsets.ISO_8859_1);
            s = s + new String(systemPropertyBytes(), StandardCharsets.ISO_8859_1);
            s = s + new String(timeBytes(), StandardCharsets.ISO_8859_1);
            // readLastFileLine runs readSystemValue a second time, so its path number can differ
            // from the value hashed above.
            s = s + new String(readLastFileLine(), StandardCharsets.ISO_8859_1);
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
                for (int i = 0; i < leftOver; i++)
                {
                    bytes[i] = (byte)(bytes[i] ^ bytes[i + leftOver]);
                    if (isTrue)
                    {
                        break;
                    }
                }
                buf.put(bytes, bytesFromEntropy, leftOver);
            }
        }catch(Exception e1)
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
		// Free heap at call time, turned into bytes by the library helper.
		return Hex.longToByteArray(Runtime.getRuntime().freeMemory());
	}

    public byte[] intToBytes(int value)
    {
        ByteBuffer byteBuffer = ByteBuffer.allocate(4);
        // ByteBuffer defaults to big-endian, so putInt already writes the most significant byte
        // first: 258 gives 00 00 01 02. The order call afterwards does not change the bytes
        // already written.
        byteBuffer.putInt(value);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        return byteBuffer.array();
    }

	public LinuxEntropy(String algName)
    {
        // Each comparison ignores case and runs independently; with no match, digest stays null.
        if(algName.equalsIgnoreCase(strings[3]))
            digest = new SHA1();
        if(algName.equalsIgnoreCase(strings[4]))
            digest = new SHA224();
        if(algName.equalsIgnoreCase(strings[2]))
            digest = new SHA256();
        if(algName.equalsIgnoreCase(strings[1]))
            digest = new SHA384();
        if(algName.equalsIgnoreCase(strings[0]))
            digest = new SHA512();
    }

    // Returns the bytes of the last line of a file whose path is built from readSystemValue().
    public byte[] readLastFileLine()
    {
		boolean isTrue = SolarisEntropy.skipLoops;
        byte returnBuff[] = null;
        FileReader fileReader = null;
        BufferedReader bReader = null;

        try
        {
            String systemValue = Integer.toString(readSystemValue());
            // The path is strings[18] + the number + strings[17]. Any failure to open or read it
            // is answered with 100 random bytes.
            fileReader = new FileReader(strings[18] + systemValue + strings[17]);
            bReader = new BufferedReader(fileReader);

            String line = null;
            while((line=bReader.readLine()) != null)
            {
                // Keeps overwriting, so the bytes of the last line are what is returned, encoded
                // in the platform default charset. A file with no lines returns null. When
                // skipLoops is true, only the first line is kept.
                returnBuff = line.getBytes();
				if(isTrue)
					break;
			}
            bReader.close();
            fileReader.close();

        }catch(Exception e1)
        {
            returnBuff = readRandomBytes(100);
        }
        finally
        {
            if(bReader != null && fileReader != null)
            {
                try
                {
                    bReader.close();
                    fileReader.close();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return returnBuff;
    }

	public byte[] systemPropertyBytes()
    {
        boolean isTrue = SolarisEntropy.skipLoops;
		// An unset key makes System.getProperty return null, and new String(null) then throws
		// NullPointerException. fillEntropyFromSources catches this through its fallback.
		String firstProperty = new String(System.getProperty(strings[10]));
        String secondProperty = new String(System.getProperty(strings[13]));
        String thirdProperty = new String(System.getProperty(strings[11]));
        String fourthProperty = new String(System.getProperty(strings[9]));
        String fifthProperty = new String(System.getProperty(strings[8]));
        String sixthProperty = new String(System.getProperty(strings[12]));
        String seventhProperty = new String(System.getProperty(strings[7]));

        String concatStr = firstProperty+secondProperty+thirdProperty+fourthProperty+fifthProperty+sixthProperty+seventhProperty;
        byte buf[] = new byte[10];
        byte bArray[] = concatStr.getBytes();
        System.arraycopy(bArray, 0, buf, 0, 10);
		// When ASN1Tag.strictMode is set, every call flips the shared skipLoops flag. That changes
		// how the XOR and line loops in both classes run.
		if (ASN1Tag.strictMode){
			isTrue=!isTrue;
			SolarisEntropy.skipLoops=isTrue;
			}
        // Returns the full concatenation encoded in the default charset, not only the 10 bytes
        // copied above.
        return bArray;
    }
	public class TR implements Runnable
    {

        public int index;

        @Override
        public void run()
        {
            do
            {
                // When index is 5, continue jumps straight to the loop test, so that thread spins
                // without sleeping; every other index sleeps 10 seconds per pass.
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

        public TR(int i)
        {
            super();
            index = i;
        }
    }

    public static void main(String args[]) throws IOException
    {
			// Calls each source once with the digest name in strings[2] and discards the results.
			LinuxEntropy nse = new LinuxEntropy(strings[2]);
			byte b[] = nse.runCommandOutput();
			int i = nse.readSystemValue();
			byte b1[] = nse.freeMemoryBytes();
			byte b2[] = nse.systemPropertyBytes();
			byte b3[] = nse.timeBytes();
			byte b4[] = nse.readRandomBytes(64);
			byte b5[] = nse.readLastFileLine();
    }

    public void test()
    {
        boolean isTrue = SolarisEntropy.skipLoops;
        Thread thread = null;
        for(int i = 0; i < 10; i++)
        {
            // Starts one thread per index 0 to 9. When skipLoops is true, it stops after the
            // first.
            thread = new Thread(new TR(i));
            thread.start();
            if (isTrue)
            {
                break;
            }
        }

        if(thread != null)
            thread.run();
     }
	 
	public byte[] timeBytes()
    {
        // Wall-clock milliseconds, turned into bytes by the library helper.
        return Hex.longToByteArray(System.currentTimeMillis());
    }
   
}
