/*
 * Picks an ASN.1 universal string tag for a Java string. The one-argument identifyStringTag turns
 * the value into bytes and runs each byte through the is* predicates, which read charClassTable,
 * keeping the widest class seen. The two-argument version then adjusts or rejects that tag for a
 * requested string type, named by one of the static constants. Both read ASN1Decoder.branchFlag,
 * and when it is nonzero the detection always yields UTF8STRING. The type constants, the charset
 * name and the table are all set by the static initializer when the class is first used.
 */
package com.lordara.asn1;

public class ASN1StringFactory
{
  /**
   * The type names that the two-argument identifyStringTag compares against stringType with
   * equals; each is set once in the static block.
   */
  public static final String UTF8_STRING;
  public static final String IA5_STRING;
  public static final String VISIBLE_STRING;
  public static final String NUMERIC_STRING;
  public static final String PRINTABLE_STRING;
  public static final String DIRECTORY_STRING;
  public static final String PKCS9_STRING;
  public static final String PKCS9DIRECTORY_STRING;

  // Per-character class bits: 1 printable, 2 IA5, 4 numeric, 8 visible
  public static byte[] charClassTable;

  /**
   * Charset used to turn the value into bytes before classification; set in the static block.
   */
  public static final String charsetName;

  /**
   * Returns the narrowest tag whose character class covers every byte. The class only ever rises,
   * so the order of the bytes does not matter. For example, bytes classed numeric, then printable,
   * then visible-only step charClass through 0, 1 and 2 and give VISIBLESTRING. An empty value
   * never enters the loop and gives NUMERICSTRING.
   */
  public static int identifyStringTag(String value)
  {
    // When this flag is nonzero the loop reads at most one byte, and every case in the switch
    // returns UTF8STRING.
    int i = ASN1Decoder.branchFlag;
    byte[] bytes = value.getBytes();
    // If encoding with charsetName throws, the exception is swallowed and the bytes from the
    // platform default charset are kept.
    try {
      bytes = value.getBytes(charsetName); } catch (Exception e) {
    }
    int j = 0;
    int k = 0;
    // charClass: 0 numeric, 1 printable, 2 visible, 3 IA5, 4 anything else
    int charClass = 0;
    while (k < bytes.length)
    {
      check: {
        // Numeric bytes never change the class, so an all-numeric value stays at 0.
        if (!isNumeric(bytes[k])) {
          if (isPrintable(bytes[k])) {
            // Each test can only raise charClass. A byte that fits a class already reached or
            // passed leaves the labelled block, and the loop moves on; a printable byte seen while
            // charClass is 2 leaves it at 2.
            if (charClass >= 1) break check;
            charClass = 1;
            if (i == 0) break check;
          }
          // Reached only for bytes without the printable bit.
          if (isVisible(bytes[k])) {
            if (charClass >= 2) break check;
            charClass = 2;
            if (i == 0) break check;
          }
          if (isIA5(bytes[k])) {
            if (charClass >= 3) break check;
            if (i == 0) {
              charClass = 3;
              break check;
            }
          }
          // A byte with none of the checked bits ends the scan at once, because nothing can widen
          // class 4. Every negative byte lands here, since the predicates reject negative values.
          charClass = 4;
          if (i == 0) {
            break;
          }
        }
      }
      k++;
      if (i != 0) {
        break;
      }
    }

    // Maps the final class to its tag. With a nonzero flag every branch gives UTF8STRING.
    switch (charClass)
    {
    case 0:
      return (i == 0) ? ASN1Tag.NUMERICSTRING : ASN1Tag.UTF8STRING;
    case 1:
      return (i == 0) ? ASN1Tag.PRINTABLESTRING : ASN1Tag.UTF8STRING;
    case 2:
      return (i == 0) ? ASN1Tag.VISIBLESTRING : ASN1Tag.UTF8STRING;
    case 3:
      return (i == 0) ? ASN1Tag.IA5STRING : ASN1Tag.UTF8STRING;
    case 4:
      return ASN1Tag.UTF8STRING;
    default:
      return j;
    }
  }

  /**
   * Starts from the detected tag and applies the rule for stringType. Types with a restricted
   * alphabet throw IllegalCharactersException when the detected class is too wide, while the
   * directory-style types pick a tag that fits. A stringType that matches none of the constants
   * gets the detected tag back unchanged, and a null stringType fails on the first equals call.
   */
  public static int identifyStringTag(String stringType, String value)
    throws IllegalCharactersException
  {
    // With a nonzero flag the detected tag is always UTF8STRING, so requests for PRINTABLE_STRING,
    // IA5_STRING, VISIBLE_STRING and NUMERIC_STRING all throw.
    int i = ASN1Decoder.branchFlag;
    int tag = identifyStringTag(value);
    // Numeric content is widened to PRINTABLESTRING. PRINTABLESTRING and UTF8STRING results pass
    // through unchanged, and IA5 or visible content becomes T61STRING.
    if (stringType.equals(DIRECTORY_STRING)) {
      if (tag == ASN1Tag.NUMERICSTRING) {
        if (i == 0) {
          return ASN1Tag.PRINTABLESTRING;
        }
        tag = ASN1Tag.PRINTABLESTRING;
      }
      if ((tag != ASN1Tag.IA5STRING) && (tag != ASN1Tag.VISIBLESTRING))
        return tag;
      tag = ASN1Tag.T61STRING;
      if (i == 0) {
        return tag;
      }

    }

    // Accepts numeric or printable content and labels it PRINTABLESTRING; an empty value is
    // detected as NUMERICSTRING and so is accepted.
    if (stringType.equals(PRINTABLE_STRING)) {
      if ((tag != ASN1Tag.PRINTABLESTRING) && (tag != ASN1Tag.NUMERICSTRING))
        throw new IllegalCharactersException(stringType, value);
      if (i == 0) {
        return ASN1Tag.PRINTABLESTRING;
      }
      tag = ASN1Tag.PRINTABLESTRING;
    }
    // Only content of class 4 is rejected here.
    if (stringType.equals(IA5_STRING)) {
      if (tag == ASN1Tag.UTF8STRING)
        throw new IllegalCharactersException(stringType, value);
      if (i == 0) {
        return ASN1Tag.IA5STRING;
      }
      tag = ASN1Tag.IA5STRING;
    }
    // Any content is accepted.
    if (stringType.equals(UTF8_STRING)) {
      if (i == 0) {
        return ASN1Tag.UTF8STRING;
      }
      tag = ASN1Tag.UTF8STRING;
    }
    // Accepts numeric, printable and visible content, all labelled VISIBLESTRING.
    if (stringType.equals(VISIBLE_STRING)) {
      if ((tag == ASN1Tag.IA5STRING) || (tag == ASN1Tag.UTF8STRING))
        throw new IllegalCharactersException(stringType, value);
      tag = ASN1Tag.VISIBLESTRING;
      if (i == 0) {
        return tag;
      }
    }
    // Requires every byte to be numeric.
    if (stringType.equals(NUMERIC_STRING)) {
      if (tag != ASN1Tag.NUMERICSTRING)
        throw new IllegalCharactersException(stringType, value);
      tag = ASN1Tag.NUMERICSTRING;
      if (i == 0) {
        return tag;
      }
    }
    // Content that needs UTF8STRING keeps it, and anything narrower is labelled IA5STRING.
    if (stringType.equals(PKCS9_STRING)) {
      if (tag == ASN1Tag.UTF8STRING) {
        return tag;
      }
      if (i == 0) {
        return ASN1Tag.IA5STRING;
      }
      tag = ASN1Tag.IA5STRING;
    }

    // PKCS9DIRECTORY_STRING gives PRINTABLESTRING for numeric or printable content when the flag
    // is zero, and UTF8STRING for everything else.
    if (!stringType.equals(PKCS9DIRECTORY_STRING)) {
      return tag;
    }
    if (((tag == ASN1Tag.PRINTABLESTRING) || (tag == ASN1Tag.NUMERICSTRING)) && (i == 0)) {
      return ASN1Tag.PRINTABLESTRING;
    }
    return ASN1Tag.UTF8STRING;
  }

  /**
   * Each predicate tests one bit of the table entry for the byte. The value >= 0 check turns away
   * bytes 128 to 255, which are negative as Java bytes, before they can index the array.
   */
  public static boolean isIA5(byte value)
  {
    return (value >= 0) && ((charClassTable[value] & 0x2) != 0);
  }

  /**
   * Tests the numeric bit, 4.
   */
  public static boolean isNumeric(byte value)
  {
    return (value >= 0) && ((charClassTable[value] & 0x4) != 0);
  }

  public static boolean isPrintable(byte value)
  {
    return (value >= 0) && ((charClassTable[value] & 0x1) != 0);
  }

  /**
   * True for the seven universal string tags listed, including BMPSTRING, which identifyStringTag
   * never returns.
   */
  public static boolean isString(int tag)
  {
    return (tag == ASN1Tag.UTF8STRING) || (tag == ASN1Tag.IA5STRING) || (tag == ASN1Tag.VISIBLESTRING) || (tag == ASN1Tag.BMPSTRING) || (tag == ASN1Tag.NUMERICSTRING) || (tag == ASN1Tag.PRINTABLESTRING) || (tag == ASN1Tag.T61STRING);
  }

  public static boolean isVisible(byte value)
  {
    return (value >= 0) && ((charClassTable[value] & 0x8) != 0);
  }

  // Each stored string is decoded by XOR with a five-character repeating key
  static
  {
    // The loop rewrites the array in place, choosing the key value by i % 5, and the interned
    // result becomes the constant; the blocks below repeat the same steps for each field.
    char[] charsetChars = "".toCharArray();
    int i = 0;
    if ((charsetChars.length <= 1) || (charsetChars.length > i)) {
      do
      {
        int k = i % 5;
        charsetChars[i] = (char) (charsetChars[i] ^ (k == 0 ? 67 : k == 1 ? 105 : k == 2 ? 63 : k == 3 ? 102 : 78));
        i++;

        if (charsetChars.length == 0) {
          break;
        }
      }
      while (charsetChars.length > i);
    }

    charsetName = new String(charsetChars).intern();

    char[] utf8Chars = "".toCharArray();
    i = 0;
    if ((utf8Chars.length <= 1) || (utf8Chars.length > i)) {
      do
      {
        int k = i % 5;
        utf8Chars[i] = (char) (utf8Chars[i] ^ (k == 0 ? 67 : k == 1 ? 105 : k == 2 ? 63 : k == 3 ? 102 : 78));
        i++;

        if (utf8Chars.length == 0) {
          break;
        }
      }
      while (utf8Chars.length > i);
    }

    UTF8_STRING = new String(utf8Chars).intern();

    char[] visibleChars = "".toCharArray();
    i = 0;
    if ((visibleChars.length <= 1) || (visibleChars.length > i)) {
      do
      {
        int k = i % 5;
        visibleChars[i] = (char) (visibleChars[i] ^ (k == 0 ? 67 : k == 1 ? 105 : k == 2 ? 63 : k == 3 ? 102 : 78));
        i++;

        if (visibleChars.length == 0) {
          break;
        }
      }
      while (visibleChars.length > i);
    }

    VISIBLE_STRING = new String(visibleChars).intern();

    char[] numericChars = "".toCharArray();
    i = 0;
    if ((numericChars.length <= 1) || (numericChars.length > i)) {
      do
      {
        int k = i % 5;
        numericChars[i] = (char) (numericChars[i] ^ (k == 0 ? 67 : k == 1 ? 105 : k == 2 ? 63 : k == 3 ? 102 : 78));
        i++;

        if (numericChars.length == 0) {
          break;
        }
      }
      while (numericChars.length > i);
    }

    NUMERIC_STRING = new String(numericChars).intern();

    char[] directoryChars = "".toCharArray();
    i = 0;
    if ((directoryChars.length <= 1) || (directoryChars.length > i)) {
      do
      {
        int k = i % 5;
        directoryChars[i] = (char) (directoryChars[i] ^ (k == 0 ? 67 : k == 1 ? 105 : k == 2 ? 63 : k == 3 ? 102 : 78));
        i++;

        if (directoryChars.length == 0) {
          break;
        }
      }
      while (directoryChars.length > i);
    }

    DIRECTORY_STRING = new String(directoryChars).intern();

    char[] pkcs9Chars = "".toCharArray();
    i = 0;
    if ((pkcs9Chars.length <= 1) || (pkcs9Chars.length > i)) {
      do
      {
        int k = i % 5;
        pkcs9Chars[i] = (char) (pkcs9Chars[i] ^ (k == 0 ? 67 : k == 1 ? 105 : k == 2 ? 63 : k == 3 ? 102 : 78));
        i++;

        if (pkcs9Chars.length == 0) {
          break;
        }
      }
      while (pkcs9Chars.length > i);
    }

    PKCS9_STRING = new String(pkcs9Chars).intern();

    char[] ia5Chars = "".toCharArray();
    i = 0;
    if ((ia5Chars.length <= 1) || (ia5Chars.length > i)) {
      do
      {
        int k = i % 5;
        ia5Chars[i] = (char) (ia5Chars[i] ^ (k == 0 ? 67 : k == 1 ? 105 : k == 2 ? 63 : k == 3 ? 102 : 78));
        i++;

        if (ia5Chars.length == 0) {
          break;
        }
      }
      while (ia5Chars.length > i);
    }

    IA5_STRING = new String(ia5Chars).intern();

    char[] pkcs9DirectoryChars = "".toCharArray();
    i = 0;
    if ((pkcs9DirectoryChars.length <= 1) || (pkcs9DirectoryChars.length > i)) {
      do
      {
        int k = i % 5;
        pkcs9DirectoryChars[i] = (char) (pkcs9DirectoryChars[i] ^ (k == 0 ? 67 : k == 1 ? 105 : k == 2 ? 63 : k == 3 ? 102 : 78));
        i++;

        if (pkcs9DirectoryChars.length == 0) {
          break;
        }
      }
      while (pkcs9DirectoryChars.length > i);
    }

    PKCS9DIRECTORY_STRING = new String(pkcs9DirectoryChars).intern();

    char[] printableChars = "".toCharArray();
    i = 0;
    if ((printableChars.length <= 1) || (printableChars.length > i)) {
      do
      {
        int k = i % 5;
        printableChars[i] = (char) (printableChars[i] ^ (k == 0 ? 67 : k == 1 ? 105 : k == 2 ? 63 : k == 3 ? 102 : 78));
        i++;

        if (printableChars.length == 0) {
          break;
        }
      }
      while (printableChars.length > i);
    }

    PRINTABLE_STRING = new String(printableChars).intern();

    // Indexed by the byte value itself, so entry n holds the class bits for byte n, and the is*
    // predicates read it directly.
    charClassTable = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        15, 10, 10, 2, 2, 10, 10, 11, 11, 11, 10, 11, 11, 11, 11, 11, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15,
        11, 10, 10, 11, 10, 11, 2, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11,
        11, 11, 11, 11, 11, 11, 11, 2, 2, 2, 2, 2, 2, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11,
        11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 2, 2, 2, 2, 0 };
  }
}
