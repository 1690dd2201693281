package com.lordara.asn1;

import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

public final class ASN1OID implements Cloneable, Serializable
{
  public String oidString = null;
  public static int twoByteLimit = (int)Math.pow(128,2);
  public static int threeByteLimit = (int)Math.pow(128,3);
  public static int[] base128Weights = {1, 128, twoByteLimit, threeByteLimit};

/**
 *  Constructs a new ASN1OID object. The oid string is not set.
 */
  public ASN1OID()
  {
    super();
  }

/**
 *  Constructs a new ASN1OID object. 
 *  @param str the name or oid string
 *  <pre>
 *   An oid string given in dotted numeric form is kept as it is; otherwise the
 *   string is treated as a name and looked up in the OID dictionary.
 *  </pre>
 */
  public ASN1OID(String str)
  {
    super();
    set(str);
  }

/**
 *  Copies the oid string of another ASN1OID object.
 *  @param oid the object to copy from
 */
  public void set(ASN1OID oid)
  {
    oidString = new String(oid.get());
  }

/**
 *  Sets a new oid string. 
 *  @param str the name or oid string for the oid
 *  <pre>
 *   An oid string given in dotted numeric form is kept as it is; otherwise the
 *   string is treated as a name and looked up in the OID dictionary.
 *  </pre>
 */
  public void set(String str)
  {
    if (isOID(str)) {
      oidString = new String(str);
    } else {
      oidString = OIDDictionary.getOIDbyName(str);
    }
  }

/**
 *  Checks that a data recognized as OID.
 *  @return true if data is OID, false otherwise.
 */
  public static boolean isOID(String str)
  {
    boolean numberRequired = true;
    for (int strCtr = 0; strCtr < str.length(); strCtr++) {
      char c = str.charAt(strCtr);
      if (numberRequired) {
        if ((c < '0') || (c > '9')){
          return false;
        }
        numberRequired = false;
      } else {
        if (c == '.') {
          numberRequired = true;
        } else if ((c < '0') || (c > '9')){
          return false;
        }
      }
    }
    return true;
  }

/**
 *  Copies its own and returns the copied object.
 *  @return a copied object.
 */
  public Object clone()
  {
    ASN1OID result = new ASN1OID();
    result.set(oidString);
    return result;
  }

/**
 *  Sets the oid string by decoding the incoming byte array.
 *  @param ba A byte array to be decoded
 */
  public void decode(byte[] ba)
  {
    Vector sigList = new Vector();
    int oneOctet = ba[0] / 40;
    sigList.addElement(new Integer(oneOctet));
    oneOctet = ba[0] % 40;
    sigList.addElement(new Integer(oneOctet));
    for (int index = 1; index < ba.length; index++) {
      int oneByte = 1;
      if ((ba[index] & 0x80) != 0) {
        boolean needNextByte = true;
        while (needNextByte) {
          if ((ba[index+oneByte] & 0x80) != 0) {
            needNextByte = true;
            oneByte++;
          } else {
            needNextByte = false;
            oneByte++;
          }
        }
      }
      int result = 0;
      for (int i = 0; i < oneByte; i++) {
        result += base128Weights[oneByte-i-1]*(ba[index+i] & 0x7F); //bit masking  0111 1111
      }
      sigList.addElement(new Integer(result));
      index += oneByte-1;
    }
    oidString = new String(sigList.elementAt(0).toString());
    for (int i = 1; i < sigList.size(); i++) {
      oidString = oidString.concat(".");
      oidString = oidString.concat(sigList.elementAt(i).toString());
    }
  }

/**
 *  Generate encoded byte array.
 *  @return a encode byte array of the oid string.
 */
  public byte[] encode()
  {
    Vector sigList = new Vector();
    Vector returnVal = new Vector();
    if (oidString == null) {
      return null;
    }
    for (StringTokenizer t = new StringTokenizer(oidString, ".", false); t.hasMoreElements(); ) {
      sigList.addElement(t.nextElement());
    }
    byte[] oneOctet = new byte[1];
    oneOctet[0] = (byte)(Integer.parseInt((String)sigList.elementAt(0)) * 40);
    oneOctet[0] += (byte)Integer.parseInt((String)sigList.elementAt(1));
    returnVal.addElement(oneOctet);
    int retValSize = 1;
    for (int index = 2; index < sigList.size(); index++) {
      int digit = Integer.parseInt((String)sigList.elementAt(index));
      int octNum = 1;
      if (digit/base128Weights[3] > 0)
        octNum = 4;
      else if (digit/base128Weights[2] > 0)
        octNum = 3;
      else if (digit/base128Weights[1] > 0)
        octNum = 2;

      byte[] oArray = new byte[octNum];
      for (int i = 0; i < octNum; i++) {
        byte b = (byte)(digit/base128Weights[octNum-i-1]);
        oArray[i] = b;
        digit -= b*base128Weights[octNum-i-1];
        if (i < octNum-1) {
          oArray[i] = (byte)((b | 0x80));
        }
      }
      returnVal.addElement(oArray);
      retValSize += octNum;
    }
    byte[] encoding = new byte[retValSize];
    for (int idx = 0, bCnt = 0; idx < returnVal.size(); idx++) {
      byte[] element = (byte[])returnVal.elementAt(idx);
      System.arraycopy(element, 0, encoding, bCnt, element.length);
      bCnt += element.length;
    }
    return encoding;
  }

/**
 *  Compares oid string with incoming object.
 *  @param o an incoming ASN1OID object or a OID string for comparison.
 *  @return true if oidString is same with the incoming value, false otherwise.
 */
  public boolean equals(Object o)
  {
    if (oidString == null) {
      return false;
    }
    if (o instanceof ASN1OID) {
      o = ((ASN1OID)o).get();
    }
    if (o instanceof String) {
      return oidString.equals((String)o);
    }
    return false;
  }

/**
 *  Gets OID's oid string.
 *  @return Returns OID's oid string.
 */
  public String get()
  {
    return oidString;
  }

/**
 *  Gets category of an oid string from the OID dictionary.
 *  @return Returns OID's category.
 */
  public int getCategory()
  {
    return OIDDictionary.getCategorybyOID(oidString);
  }

/**
 *  Gets an OID String's name from the OID dictionary.
 *  @return Returns the name of the OID object, or the oid string if no name is known.
 */
  public String getName()
  {
    String oidName = OIDDictionary.getNamebyOID(oidString);
    if (oidName != null) {
      return oidName;
    }
    return oidString;
  }

/**
 *  Returns the hash code of the OID.
 */
  public int hashCode()
  {
    return oidString.hashCode();
  }

/**
 *  Returns the name of the OID.
 *  @return the name, or the oid string if no name is known.
 */
  public String toString()
  {
    return getName();
  }
}
