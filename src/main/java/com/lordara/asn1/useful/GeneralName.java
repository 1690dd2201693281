/*
 * Wraps one name of several kinds behind a single GeneralNameInterface and converts it to and from
 * ASN.1 as a CHOICE. decode picks the concrete name class by the tag found, using implicit tagging
 * for every kind except the directory name, which sits inside an explicit tag. encode mirrors that
 * split, using the wrapped name's getType as an index into choiceTags. A null wrapped name stands
 * for an empty name: decoding a null DN produces it, and encoding it writes nullEncoding. Strings
 * are parsed by prefix in setFromString, and labels, nullEncoding and choiceTags are filled once
 * by the static initializer.
 */
package com.lordara.asn1.useful;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1OID;
import com.lordara.asn1.ASN1Type;

import java.net.InetAddress;
import java.net.URL;

public class GeneralName
   implements ASN1Type {

   /**
    * Fixed strings built in the static initializer. setFromString tests entries 1 to 5 and 8 as
    * prefixes; entry 0 is the text for an empty name, and entries 6 and 7 are exception messages.
    */
   public static final String labels[];

	/** otherName */
   public static final int otherName        = 0;
	/** rfc822Name */
	public static final int rfc822Name       = 1;
	/** dNSName */
	public static final int dNSName          = 2;
	/** x400Address */
	public static final int x400Address      = 3;
	/** directoryName */
	public static final int directoryName    = 4;
	/** ediPartyName */
	public static final int ediPartyName     = 5;
	/** URI */
	public static final int URI              = 6;
	/** IP */
	public static final int IP               = 7;
	/** RID */
	public static final int RID              = 8;
	/** NullDN */
	public static final int NullDN           = -1;

   /**
    * The held name, or null for an empty name; getType, toString, hashCode and equals all delegate
    * to it and handle null as a special case.
    */
   public GeneralNameInterface generalName;

	/**
	 * Written verbatim by encode when no name is held, in place of any tagged value.
	 */
	public static final byte[] nullEncoding;

	// Choice tags, indexed by name type
	public static final int choiceTags[];

   /**
    * Default constructor. The name is left null.
    */
   public GeneralName() {}

   /**
    * Constructs a GeneralName from a String.
    */
   public GeneralName(String val) {
      // Throws IllegalArgumentException for a blank string or an unrecognised prefix, as
      // setFromString does.
      setFromString(val);
   }
   
   public GeneralName(GeneralNameInterface gn) {
	   set(gn);
   }
   
   public void set(ASN1OID value) {
      generalName = new OIDName(value);
   }
   
   public void set(GeneralNameInterface gn) {
	   this.generalName = gn;
   }

   public void set(InetAddress val) {
      generalName = new IPAddressName(val);
   }

   /**
    * Converts a name string, prefixed by its name type, into a name.
    */
   public void setFromString(String name) throws IllegalArgumentException {
      // Trimming first means leading spaces cannot defeat the prefix tests, and a string of only
      // spaces counts as empty.
      name = name.trim();

		if (name.length() == 0) throw new IllegalArgumentException(labels[6]);

      GeneralNameInterface gn;

		// The prefixes are tried in this fixed order and the first match wins. For the matching
		// label, the text is cut a fixed number of characters past where that label starts (5, 4,
		// 3, 3, 4 and 4 in turn), trimmed, and handed to the matching name class.
		if (name.startsWith(labels[4])) {
			name = name.substring(name.indexOf(labels[4]) + 5).trim();
			gn = new RFC822Name(name);
		} else if (name.startsWith(labels[8])) {
			name = name.substring(name.indexOf(labels[8]) + 4).trim();
			gn = new URIName(name);
		} else if (name.startsWith(labels[2])) {
			name = name.substring(name.indexOf(labels[2]) + 3).trim();
			gn = new Name(name);
		} else if (name.startsWith(labels[5])) {
			name = name.substring(name.indexOf(labels[5]) + 3).trim();
			gn = new IPAddressName(name);
		} else if (name.startsWith(labels[1])) {
			name = name.substring(name.indexOf(labels[1]) + 4).trim();
			gn = new DNSName(name);
		} else if (name.startsWith(labels[3])) {
			name = name.substring(name.indexOf(labels[3]) + 4).trim();
			gn = new OIDName(name);
		} else {
			// every name must start with one of the above
			throw new IllegalArgumentException(labels[7] + name);
		}
		generalName = gn;
   } // fromString

   /**
    * Two names are equal when the wrapped names' constrains result is 0. A name type whose
    * constrains throws UnsupportedOperationException compares unequal. A bare GeneralNameInterface
    * is also accepted and compared directly against the held name.
    */
   public boolean equals(Object o) {

		if (this == o) return true;

		if (o instanceof GeneralName) {
			final GeneralName c = (GeneralName)o;
			// Two empty names are equal; an empty name and a non-empty one never are.
			if (generalName == null) 
				return (c.generalName == null);
			else if (c.generalName == null)
				return false;

			boolean retval;
			try {
				retval = generalName.constrains(c.generalName) == 0;
			} catch (UnsupportedOperationException uoe) {
				retval = false;
			}
			return retval;
		}
		if (o instanceof GeneralNameInterface) {
			final GeneralNameInterface c = (GeneralNameInterface)o;
			if (generalName == null)
				return (o == null);
			else if (o == null)
				return false;

			boolean retval;
			try {
				retval = generalName.constrains(c) == 0;
			} catch (UnsupportedOperationException uoe) {
				retval = false;
			}
			return retval;
		}
		return false;
	}

	public void decode(ASN1Decoder decoder)
			throws ASN1Exception 
	{
		// decodeChoice returns the tag actually present, and only the branch whose choiceTags
		// entry equals it reads the value.
		int tag = decoder.decodeChoice(choiceTags);
		// otherName
		if (tag == choiceTags[otherName]) {
         // nextIsImplicit tells the decoder that the next value carries this context tag instead
         // of its universal one, so it must come before the name class reads the value.
         decoder.nextIsImplicit(tag);
         generalName = new AnotherName(decoder);
		}

		// rfc822Name
		if (tag == choiceTags[rfc822Name]) {
         decoder.nextIsImplicit(tag);
         generalName = new RFC822Name(decoder);
		}

		// dNSName
		if (tag == choiceTags[dNSName]) {
         decoder.nextIsImplicit(tag);
         generalName = new DNSName(decoder);
		}

		// x400Address
		if (tag == choiceTags[x400Address]) {
         decoder.nextIsImplicit(tag);
         generalName = new X400Address(decoder);
		}

		// directoryName
		if (tag == choiceTags[directoryName]) {
			// The directory name is the one explicit case: its tagged wrapper must be opened
			// before the Name is decoded and closed with endOf afterwards.
			Name xname = new Name();
			
			int seqID = decoder.decodeExplicit(choiceTags[directoryName]);
			xname.decode(decoder);
			decoder.endOf(seqID);
			generalName = xname;
			// A decoded null DN is stored as no name at all, so isNullName and getType then report
			// the empty case and encode writes nullEncoding.
			if (xname.isNullDN()) generalName = null;
      }
      
      // ediPartyName
		if (tag == choiceTags[ediPartyName]) {
         decoder.nextIsImplicit(tag);
         generalName = new EDIPartyName(decoder);
      }
      
      // uniformResourceIdentifier
		if (tag == choiceTags[URI]) {
         decoder.nextIsImplicit(tag);
         generalName = new URIName(decoder);
      }
      
      // iPAddress
		if (tag == choiceTags[IP]) {
         decoder.nextIsImplicit(tag);
         generalName = new IPAddressName(decoder);
      }

      // registeredID
      if (tag == choiceTags[RID]) {
         decoder.nextIsImplicit(tag);
         generalName = new OIDName(decoder);
      }

	}

	public void encode(ASN1Encoder encoder)
			throws ASN1Exception
	{
		// An empty name bypasses tagging entirely.
		if (generalName == null) {
			encoder.encodeAny(nullEncoding);
			return;
		}

		// This is a DN, and needs an extra section
		if (generalName.getType() == directoryName) {
			final int seqID = encoder.encodeExplicit(
				choiceTags[directoryName]);
			generalName.encode(encoder);
			encoder.endOf(seqID);
			return;
		}

		// Every other kind is written under the implicit tag found by using its type code as the
		// index; for example, a name whose getType returns 7 takes choiceTags[7].
		final int cTag = choiceTags[generalName.getType()];
		encoder.nextIsImplicit(cTag);
		generalName.encode(encoder);
	}

   public String toString() {
      return toString(false);
   }

   public String toString(boolean skipObjectName) {
		return toString(skipObjectName, false);
	}

   /**
    * An empty name prints labels[0]; otherwise both flags are passed straight to the wrapped name.
    */
   public String toString(boolean skipObjectName, boolean asBitString) {
		if (generalName == null) return labels[0];
      return generalName.toString(skipObjectName, asBitString);
   }

   public GeneralNameInterface getGeneralNameInterface() {
      return generalName;
   }

   public int getType() {
      if (generalName != null) return generalName.getType();
      return NullDN;
   }

   /**
    * Empty names hash to 0, consistent with equals treating two empty names as equal.
    */
   public int hashCode() {
		if (generalName == null) return 0;
      return generalName.hashCode();
   }

   public boolean isNullName() {
		return (generalName == null);
	}

	/**
	 * Only six kinds can be built from a string. otherName, x400Address, ediPartyName and any
	 * unknown code throw IllegalArgumentException before the held name is changed.
	 */
	public void set(int type, String val) throws IllegalArgumentException {
		switch (type) {
			case rfc822Name:    generalName = new RFC822Name(val); break;
			case dNSName:       generalName = new DNSName(val); break;
			case directoryName: generalName = new Name(val); break;
			case IP:            generalName = new IPAddressName(val); break;
			case URI:           generalName = new URIName(val);  break;
			case RID:           generalName = new OIDName(val); break;
			
			case otherName:
			case x400Address:
			case ediPartyName:
			default:
				throw new IllegalArgumentException();
		}
	}

	public void set(URL url) {
		// The URL is stored through its string form.
		this.generalName = new URIName(url.toString());
	}
	
	public void setNull() {
		generalName = null;
	}

	static {
		// All nine label entries are built the same way: each character is XORed with a key that
		// cycles through five values by position, and the result is interned. The three static
		// arrays are assigned only in this block, so every method above depends on it.
		String[] srcs = new String[9];
		char[] src0 = "".toCharArray();
		int len0 = src0.length;
		for(int i0 = 0; i0 < len0; i0++)
 		{
			int tmpInt0 = i0 % 5;
		    int tmpNum0 = (tmpInt0 != 0 ? tmpInt0 != 1 ? tmpInt0 != 2 ? tmpInt0 != 3 ? 82 : 114 : 63 : 115 : 108);
			src0[i0] = (char)(src0[i0] ^ tmpNum0);
		}
		srcs[0] = new String(src0).intern();

		char[] src1 = "".toCharArray();
		int len1 = src1.length;
		for(int i1 = 0; i1 < len1; i1++)
 		{
			int tmpInt1 = i1 % 5;
			int tmpNum1 = (tmpInt1 != 0 ? tmpInt1 != 1 ? tmpInt1 != 2 ? tmpInt1 != 3 ? 82 : 114 : 63 : 115 : 108);
			src1[i1] = (char)(src1[i1] ^ tmpNum1);
		}
		srcs[1] = new String(src1).intern();

		char[] src2 = "".toCharArray();
		int len2 = src2.length;
		for(int i2 = 0; i2 < len2; i2++)
 		{
			int tmpInt2 = i2 % 5;
			int tmpNum2 = (tmpInt2 != 0 ? tmpInt2 != 1 ? tmpInt2 != 2 ? tmpInt2 != 3 ? 82 : 114 : 63 : 115 : 108);
			src2[i2] = (char)(src2[i2] ^ tmpNum2);
		}
		srcs[2] = new String(src2).intern();

		char[] src3 = "".toCharArray();
		int len3 = src3.length;
		for(int i3 = 0; i3 < len3; i3++)
 		{
			int tmpInt3 = i3 % 5;
			int tmpNum3 = (tmpInt3 != 0 ? tmpInt3 != 1 ? tmpInt3 != 2 ? tmpInt3 != 3 ? 82 : 114 : 63 : 115 : 108);
			src3[i3] = (char)(src3[i3] ^tmpNum3);
		}
		srcs[3] = new String(src3).intern();

		char[] src4 = "".toCharArray();
		int len4 = src4.length;
		for(int i4 = 0; i4 < len4; i4++)
 		{
			int tmpInt4 = i4 % 5;
			int tmpNum4 = (tmpInt4 != 0 ? tmpInt4 != 1 ? tmpInt4 != 2 ? tmpInt4 != 3 ? 82 : 114 : 63 : 115 : 108);
			src4[i4] = (char)(src4[i4] ^ tmpNum4);
		}
		srcs[4] = new String(src4).intern();

		char[] src5 = "".toCharArray();
		int len5 = src5.length;
		for(int i5 = 0; i5 < len5; i5++)
 		{
			int tmpInt5 = i5 % 5;
			int tmpNum5 = (tmpInt5 != 0 ? tmpInt5 != 1 ? tmpInt5 != 2 ? tmpInt5 != 3 ? 82 : 114 : 63 : 115 : 108);
			src5[i5] = (char)(src5[i5] ^ tmpNum5);
		}
		srcs[5] = new String(src5).intern();

		char[] src6 = "".toCharArray();
		int len6 = src6.length;
		for(int i6 = 0; i6 < len6; i6++)
 		{
			int tmpInt6 = i6 % 5;
			int tmpNum6 = (tmpInt6 != 0 ? tmpInt6 != 1 ? tmpInt6 != 2 ? tmpInt6 != 3 ? 82 : 114 : 63 : 115 : 108);
			src6[i6] = (char)(src6[i6] ^ tmpNum6);
		}
		srcs[6] = new String(src6).intern();

		char[] src7 = "".toCharArray();
		int len7 = src7.length;
		for(int i7 = 0; i7 < len7; i7++)
 		{
			int tmpInt7 = i7 % 5;
			int tmpNum7 = (tmpInt7 != 0 ? tmpInt7 != 1 ? tmpInt7 != 2 ? tmpInt7 != 3 ? 82 : 114 : 63 : 115 : 108);
			src7[i7] = (char)(src7[i7] ^ tmpNum7);
		}
		srcs[7] = new String(src7).intern();
		
		char[] src8 = "".toCharArray();
		int len8 = src8.length;
		for(int i8 = 0; i8 < len8; i8++)
 		{
			int tmpInt8 = i8 % 5;
			int tmpNum8 = (tmpInt8 != 0 ? tmpInt8 != 1 ? tmpInt8 != 2 ? tmpInt8 != 3 ? 82 : 114 : 63 : 115 : 108);
			src8[i8] = (char)(src8[i8] ^ tmpNum8);
		}
		srcs[8] = new String(src8).intern();

		labels = srcs;
		nullEncoding = new byte[]{};
		choiceTags = new int[]{};
   }
}
