/*
 * Gathers bytes from several sources and condenses them into buffers for seeding. The sources are
 * the files and commands named by the decoded strings in encodedStrings, the JVM's free memory,
 * system properties and the clock, with SecureRandom used wherever a source fails. The constructor
 * picks the MessageDigest, and fillEntropy then routes through mixEntropy, which hashes file bytes
 * and pads the result with more file bytes. When SolarisEntropy.skipLoops is true, most loops stop
 * after one pass.
 */
package com.lordara.provider.crypto.entropy;

import com.lordara.asn1.ASN1Tag;
import com.lordara.cryptox.util.Hex;
import com.lordara.provider.crypto.md.SHA1;
import com.lordara.provider.crypto.md.SHA224;
import com.lordara.provider.crypto.md.SHA256;
import com.lordara.provider.crypto.md.SHA384;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.SocketException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.StringTokenizer;

public class HpEntropy
{
  /**
   * Set only by the constructor. If no name matches there it stays null, and the digest call in
   * mixEntropy then throws into its catch block.
   */
  public transient MessageDigest digest;
  
  /**
   * Twenty-five entries decoded once at class initialization. Each index means only what the
   * method that reads it makes of it, so reordering entries changes which file, command or
   * property each method uses.
   */
  public static final String[] encodedStrings = 
  {
    decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
    decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
    decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
    decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
    decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars(""))
  };
  /**
   * The command that readLoadAverage runs.
   */
  public static String loadAvgCommand = decodeToString(decodeToChars(""));
  
  /**
   * Input of two or more characters comes back unchanged, and a single character is XORed with
   * 0x2e. Either result then goes to decodeToString.
   */
  public static char[] decodeToChars(String text)
  {
    char[] chars = text.toCharArray();
    int length;
    do
    {
      length = chars.length;
      if (length >= 2) {
        return chars;
      }
    } while (length == 0);
    chars[0] ^= 0x2e;
    return chars;
  }
  
  /**
   * Works in place on the given array, then interns the result, so equal decoded strings share one
   * String instance.
   */
  public static String decodeToString(char[] chars)
  {
    int length = chars.length;
    int index = 0;
    // XOR each character with a key that cycles every five positions
    do
    {
      int keyIndex = index % 5;
      chars[index] = ((char)(chars[index] ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 46 : 63 : 112 : 90 : 124)));
      index++;
    } while (length > index);
    return new String(chars).intern();
  }
  
  /**
   * Builds an instance with the name in encodedStrings[2], which the constructor maps to SHA256,
   * and calls each source once. The timestamps around each call are not kept.
   */
  public static void main(String[] args)
    throws IOException
  {
    boolean skipLoops = SolarisEntropy.skipLoops;
    HpEntropy hpEntropy = new HpEntropy(encodedStrings[2]);
    System.currentTimeMillis();hpEntropy.readCommandOutput();System.currentTimeMillis();
    System.currentTimeMillis();hpEntropy.readCommandValue();System.currentTimeMillis();
    System.currentTimeMillis();hpEntropy.freeMemoryBytes();System.currentTimeMillis();
    System.currentTimeMillis();hpEntropy.systemPropertyBytes();System.currentTimeMillis();
    System.currentTimeMillis();hpEntropy.currentTimeBytes();System.currentTimeMillis();
    System.currentTimeMillis();hpEntropy.scanCommandOutput();System.currentTimeMillis();
    System.currentTimeMillis();hpEntropy.readLoadAverage();System.currentTimeMillis();
    System.currentTimeMillis();hpEntropy.readFileEntropy(100);System.currentTimeMillis();
    System.currentTimeMillis();hpEntropy.readDevRandomFile(100);System.currentTimeMillis();
    System.currentTimeMillis();hpEntropy.readStateFile(100);System.currentTimeMillis();
    System.currentTimeMillis();hpEntropy.readPoolFile(100);System.currentTimeMillis();
    System.currentTimeMillis();hpEntropy.readSeedFile(100);System.currentTimeMillis();
    System.currentTimeMillis();hpEntropy.readUrandomFile(100);System.currentTimeMillis();
    // ASN1Tag.toggleFlag is flipped only when skipLoops is set.
    if (skipLoops) {
      ASN1Tag.toggleFlag ^= true;
    }
  }
  
  /**
   * The checks are independent ifs, not else-ifs, so the last match wins. Both encodedStrings[15]
   * and encodedStrings[16] select SHA384.
   */
  public HpEntropy(String algorithm)
  {
    if (algorithm.equalsIgnoreCase(encodedStrings[14])) {
      digest = new SHA1();
    }
    if (algorithm.equalsIgnoreCase(encodedStrings[13])) {
      digest = new SHA224();
    }
    if (algorithm.equalsIgnoreCase(encodedStrings[2])) {
      digest = new SHA256();
    }
    if (algorithm.equalsIgnoreCase(encodedStrings[15])) {
      digest = new SHA384();
    }
    if (algorithm.equalsIgnoreCase(encodedStrings[16])) {
      digest = new SHA384();
    }
  }
  
  /**
   * The public entry point. It goes to mixEntropy only, not to mixSources.
   */
  public ByteBuffer fillEntropy(int mode, int length, int headLength)
  {
    return mixEntropy(mode, length, headLength);
  }
  
  /**
   * Concatenates the command value, free memory, system properties, time and two file reads as
   * ISO-8859-1 strings. That charset maps each byte to one char and back, so the hash input is
   * exactly the gathered bytes. The digest fills the head of the buffer, and fresh file bytes fill
   * the rest.
   */
  public ByteBuffer mixSources(int mode, int length, int headLength)
  {
    boolean skipLoops = SolarisEntropy.skipLoops;
    ByteBuffer buffer = ByteBuffer.allocate(length);
    int tailLength = length - headLength;
    try
    {
      byte[] data = readFileEntropy(100);
      String collected = new String(intToBytes(readCommandValue()), StandardCharsets.ISO_8859_1);
      String withMemory = collected + new String(freeMemoryBytes(), StandardCharsets.ISO_8859_1);
      String withProperties = withMemory + new String(systemPropertyBytes(), StandardCharsets.ISO_8859_1);
      String withTime = withProperties + new String(currentTimeBytes(), StandardCharsets.ISO_8859_1);
      String withDevice = withTime + new String(readDevRandomFile(100), StandardCharsets.ISO_8859_1);
      String combined = withDevice + new String(readFileEntropy(100), StandardCharsets.ISO_8859_1);
      buffer.put(digest.digest(combined.getBytes(StandardCharsets.ISO_8859_1)));
      // The slice is capped at buffer.remaining(). For example, with length 48 and a 32-byte
      // digest, only 16 of the 48 new bytes are copied.
      buffer.put(readFileEntropy(length), 0, buffer.remaining());((Buffer)buffer).rewind();
      // Builds a zero-filled array as long as the combined bytes.
      int combinedLength = combined.getBytes(StandardCharsets.ISO_8859_1).length;
      byte[] cleared = new byte[combinedLength];
      int index = 0;
      int clearIndex = 0;
      while (clearIndex < combinedLength)
      {
        cleared[clearIndex] = 0;
        clearIndex++;
        if (skipLoops) {
          break;
        }
      }
      new String(cleared);
      // The mode 1 path indexes into the 100-byte data array, so it relies on length being at most
      // 100.
      if (mode == 1)
      {
        buffer.get(data, 0, headLength);
        while (index < tailLength)
        {
          data[index] = ((byte)(data[index] ^ data[(index + tailLength)]));
          index++;
          if (skipLoops) {
            break;
          }
        }
        buffer.put(data, headLength, tailLength);
      }
    }
    catch (Exception exception)
    {
      // Any failure above, such as a null digest or a digest longer than length, falls back to
      // plain file bytes from readFileEntropy.
      buffer.put(readFileEntropy(length));
    }
    // Rewinding lets callers read from position 0.
    return (ByteBuffer)((Buffer)buffer).rewind();
  }
  
  /**
   * Hashes 100 file bytes and places the digest first. For example, with SHA256 and length 40,
   * bytes 0 to 31 are the hash and bytes 32 to 39 come from a second file read.
   */
  public ByteBuffer mixEntropy(int mode, int length, int headLength)
  {
    boolean skipLoops = SolarisEntropy.skipLoops;
    ByteBuffer buffer = ByteBuffer.allocate(length);
    int tailLength = length - headLength;
    try
    {
      byte[] data = readFileEntropy(100);
      buffer.put(digest.digest(data));
      buffer.put(readFileEntropy(length), 0, buffer.remaining());
      ((Buffer)buffer).rewind();
      // In mode 1, the first headLength bytes are copied over data. Then data[i] is XORed with
      // data[i + tailLength] for i below tailLength, and data[headLength .. length) is written
      // after the head. For example, with length 32 and headLength 20, tailLength is 12, and
      // positions 20 to 31 receive data[20..31].
      if (mode == 1)
      {
        int index = 0;
        buffer.get(data, 0, headLength);
        while (index < tailLength)
        {
          // When skipLoops is set, only data[0] is mixed.
          data[index] = ((byte)(data[index] ^ data[(index + tailLength)]));
          index++;
          if (skipLoops) {
            break;
          }
        }
        buffer.put(data, headLength, tailLength);
      }
    }
    catch (Exception exception)
    {
      buffer.put(readFileEntropy(length));
    }
    return (ByteBuffer)((Buffer)buffer).rewind();
  }
  
  /**
   * Starts from a random non-negative int by masking the sign bit. It runs the command in
   * encodedStrings[0] and reads the first line of its error stream. The second whitespace token of
   * that line is parsed as an int and replaces the random value only if it is positive. For
   * example, the line "x 42" yields 42, and "x -5" keeps the random value.
   */
  public int readCommandValue()
  {
    int result = new SecureRandom().nextInt() & 0x7FFFFFFF;
    int value = 0;
    BufferedReader reader = null;
    InputStream stream = null;
    try
    {
      stream = Runtime.getRuntime().exec(encodedStrings[0]).getErrorStream();
      reader = new BufferedReader(new InputStreamReader(stream));
      String line = reader.readLine();
      StringTokenizer tokenizer = new StringTokenizer(line == null ? "" : line);
      if (tokenizer.hasMoreTokens())
      {
        tokenizer.nextToken();
        value = Integer.parseInt(tokenizer.nextToken());
        if (value > 0) {
          result = value;
        }
      }
    }
    catch (Exception exception)
    {
      // Any failure returns 0, including a line with a single token, where the second nextToken
      // throws.
      return value;
    }
    finally
    {
      if ((stream != null) && (reader != null)) {
        try
        {
          stream.close();
          reader.close();
        }
        catch (IOException closeException)
        {
          closeException.printStackTrace();
        }
      }
    }
    value = result;
    return value;
  }
  
  /**
   * Runs a three-part command line and makes one read of up to 100 bytes from its standard output.
   * Bytes the read does not reach stay zero.
   */
  public byte[] readCommandOutput()
    throws IOException
  {
    byte[] output = new byte[100];
    String[] commandLine = new String[3];
    commandLine[0] = encodedStrings[19];commandLine[1] = encodedStrings[20];commandLine[2] = encodedStrings[18];
    Process process = Runtime.getRuntime().exec(commandLine);
    InputStream inputStream = process.getInputStream();
    inputStream.read(output);
    return output;
  }
  
  /**
   * Reads exactly length bytes from the file in encodedStrings[17], looping because one read may
   * return fewer.
   */
  public byte[] readFileEntropy(int length)
  {
    byte[] data = new byte[length];
    FileInputStream stream = null;
    try
    {
      stream = new FileInputStream(encodedStrings[17]);
      int read;
      int filled = 0;
      do
      {
        read = stream.read(data, filled, length - filled);
        if (read == -1) {
          // Hitting end of file before length bytes are read raises EOFException, which the
          // IOException handler turns into SecureRandom bytes that overwrite the whole array.
          throw new EOFException();
        }
        filled += read;
      } while (filled < length);
    }
    catch (FileNotFoundException notFound)
    {
      new SecureRandom().nextBytes(data);
    }
    catch (IOException ioException)
    {
      new SecureRandom().nextBytes(data);
    }
    finally
    {
      if (stream != null) {
        try
        {
          stream.close();
        }
        catch (IOException closeException)
        {
          closeException.printStackTrace();
        }
      }
    }
    return data;
  }
  
  /**
   * The result depends on heap use at the moment of the call.
   */
  public byte[] freeMemoryBytes()
  {
    Runtime runtime = Runtime.getRuntime();
    return Hex.longToByteArray(runtime.freeMemory());
  }
  
  /**
   * Concatenates seven system properties in a fixed index order, encoded with the platform default
   * charset.
   */
  public byte[] systemPropertyBytes()
  {
    String str1 = new String(System.getProperty(encodedStrings[10]));
    String str2 = new String(System.getProperty(encodedStrings[11]));
    String str3 = new String(System.getProperty(encodedStrings[6]));
    String str4 = new String(System.getProperty(encodedStrings[7]));
    String str5 = new String(System.getProperty(encodedStrings[12]));
    String str6 = new String(System.getProperty(encodedStrings[9]));
    String str7 = new String(System.getProperty(encodedStrings[8]));
    String combined = str1 + str2 + str3 + str4 + str5 + str6 + str7;
    return combined.getBytes();
  }
  
  public byte[] currentTimeBytes()
  {
    long now = System.currentTimeMillis();
    return Hex.longToByteArray(now);
  }
  
  /**
   * Collects the command's standard output one char at a time, then drains the error stream. It
   * then scans the lines for ones that start with encodedStrings[22]. Nothing is returned or
   * stored.
   */
  public void scanCommandOutput()
    throws SocketException, IOException
  {
    boolean skipLoops = SolarisEntropy.skipLoops;
    Process process = Runtime.getRuntime().exec(encodedStrings[23]);
    InputStream inputStream = process.getInputStream();
    InputStream errorStream = process.getErrorStream();
    String output = "";
    do
    {
      int read = inputStream.read();
      if (read == -1) {
        break;
      }
      Character character = new Character((char)read);
      output = output + character.toString();
    } while (!skipLoops);
    // Standard output is closed on each error byte read, and after the loop only the error stream
    // is closed.
    while (errorStream.read() != -1)
    {
      inputStream.close();
      if (skipLoops) {
        break;
      }
    }
    errorStream.close();
    BufferedReader reader = new BufferedReader(new StringReader(output));
    while (true)
    {
      String line = reader.readLine();
      if (line == null) {
        return;
      }
      if (!line.trim().startsWith(encodedStrings[22])) {
        continue;
      }
      line.substring(line.indexOf("") + 1, line.length()).trim();
      if (skipLoops) {
        break;
      }
    }
  }
  
  /**
   * Skips lines until three empty ones have been seen, then two more lines. The last
   * space-separated field of the following line is parsed as a double. A null line or parse error
   * is caught and gives -1.
   */
  public byte[] readLoadAverage()
  {
    boolean skipLoops = SolarisEntropy.skipLoops;
    InputStream stream = null;
    InputStreamReader streamReader = null;
    BufferedReader reader = null;
    double value;
    try
    {
      stream = Runtime.getRuntime().exec(loadAvgCommand).getInputStream();
      streamReader = new InputStreamReader(stream);
      reader = new BufferedReader(streamReader);
      // skip ahead until three empty lines have been read
      int emptyLines = 0;
      while (emptyLines < 3)
      {
        if (reader.readLine().length() >= 1) {
          continue;
        }
        emptyLines++;
        if (skipLoops) {
          break;
        }
      }
      reader.readLine();
      reader.readLine();
      String[] fields = reader.readLine().split("")[0].split(" ");
      value = Double.parseDouble(fields[fields.length - 1]);
    }
    catch (Exception exception)
    {
      System.out.println(encodedStrings[3]);
      value = -1.0D;
    }
    finally
    {
      if ((stream != null) && (streamReader != null) && (reader != null)) {
        try
        {
          stream.close();
          streamReader.close();
          reader.close();
        }
        catch (IOException closeException)
        {
          closeException.printStackTrace();
        }
      }
    }
    // The cast truncates toward zero, so 2.75 becomes 2 and -1.0 becomes -1.
    return Hex.longToByteArray((long)value);
  }
  
  /**
   * Skips to a random offset in [0, max(1, fileSize - length)) and reads once. A file that reports
   * size 0 gives a bound of 1 and so an offset of 0. For example, a 500-byte file with length 100
   * starts between byte 0 and byte 399.
   */
  public byte[] readUrandomFile(int length)
    throws IOException, FileNotFoundException
  {
    File file = new File(encodedStrings[24]);
    byte[] data = new byte[length];
    FileInputStream stream = null;
    try
    {
      stream = new FileInputStream(encodedStrings[24]);
      stream.skip(new SecureRandom().nextInt(Math.max(1, (int)file.length() - length)));
      stream.read(data);
    }
    catch (FileNotFoundException notFound)
    {
      new SecureRandom().nextBytes(data);
    }
    catch (IOException ioException)
    {
      new SecureRandom().nextBytes(data);
    }
    finally
    {
      if (stream != null) {
        try
        {
          stream.close();
        }
        catch (IOException closeException)
        {
          closeException.printStackTrace();
        }
      }
    }
    return data;
  }
  
  public byte[] readPoolFile(int length)
    throws IOException, FileNotFoundException
  {
    File file = new File(encodedStrings[4]);
    byte[] data = new byte[length];
    FileInputStream stream = null;
    try
    {
      stream = new FileInputStream(encodedStrings[4]);
      stream.skip(new SecureRandom().nextInt(Math.max(1, (int)file.length() - length)));
      stream.read(data);
      // The second close in finally has no further effect on FileInputStream.
      stream.close();
    }
    catch (FileNotFoundException notFound)
    {
      new SecureRandom().nextBytes(data);
    }
    catch (IOException ioException)
    {
      new SecureRandom().nextBytes(data);
    }
    finally
    {
      if (stream != null) {
        try
        {
          stream.close();
        }
        catch (IOException closeException)
        {
          closeException.printStackTrace();
        }
      }
    }
    return data;
  }
  
  public byte[] readSeedFile(int length)
  {
    File file = new File(encodedStrings[21]);
    byte[] data = new byte[length];
    FileInputStream stream = null;
    try
    {
      stream = new FileInputStream(encodedStrings[21]);
      stream.skip(new SecureRandom().nextInt(Math.max(1, (int)file.length() - length)));
      stream.read(data);
      stream.close();
    }
    catch (FileNotFoundException notFound)
    {
      new SecureRandom().nextBytes(data);
    }
    catch (IOException ioException)
    {
      new SecureRandom().nextBytes(data);
    }
    finally
    {
      if (stream != null) {
        try
        {
          stream.close();
        }
        catch (IOException closeException)
        {
          closeException.printStackTrace();
        }
      }
    }
    return data;
  }
  
  /**
   * Follows the same skip-then-read pattern as readUrandomFile, on encodedStrings[1]. mixSources
   * uses it with a length of 100.
   */
  public byte[] readDevRandomFile(int length)
  {
    File file = new File(encodedStrings[1]);
    byte[] data = new byte[length];
    FileInputStream stream = null;
    try
    {
      stream = new FileInputStream(encodedStrings[1]);
      stream.skip(new SecureRandom().nextInt(Math.max(1, (int)file.length() - length)));
      stream.read(data);
    }
    catch (FileNotFoundException notFound)
    {
      new SecureRandom().nextBytes(data);
    }
    catch (IOException ioException)
    {
      new SecureRandom().nextBytes(data);
    }
    finally
    {
      if (stream != null) {
        try
        {
          stream.close();
        }
        catch (IOException closeException)
        {
          closeException.printStackTrace();
        }
      }
    }
    return data;
  }
  
  /**
   * Follows the same skip-then-read pattern, on encodedStrings[5].
   */
  public byte[] readStateFile(int length)
    throws IOException, FileNotFoundException
  {
    File file = new File(encodedStrings[5]);
    byte[] data = new byte[length];
    FileInputStream stream = null;
    try
    {
      stream = new FileInputStream(encodedStrings[5]);
      stream.skip(new SecureRandom().nextInt(Math.max(1, (int)file.length() - length)));
      stream.read(data);
    }
    catch (FileNotFoundException notFound)
    {
      new SecureRandom().nextBytes(data);
    }
    catch (IOException ioException)
    {
      new SecureRandom().nextBytes(data);
    }
    finally
    {
      if (stream != null) {
        try
        {
          stream.close();
        }
        catch (IOException closeException)
        {
          closeException.printStackTrace();
        }
      }
    }
    return data;
  }
  
  /**
   * A new ByteBuffer already writes big-endian, so putInt gives the high byte first before the
   * order call. For example, 258 becomes 00 00 01 02.
   */
  public byte[] intToBytes(int value)
  {
    ByteBuffer buffer = ByteBuffer.allocate(4);
    buffer.putInt(value);
    buffer.order(ByteOrder.BIG_ENDIAN);
    return buffer.array();
  }
}
