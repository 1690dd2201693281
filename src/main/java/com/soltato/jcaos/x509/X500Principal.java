/*
 * Converts X.500 distinguished names between a comma-separated text form, a decoded RDNSequence
 * and DER bytes, and compares names with one another or with text. Text input goes through
 * parseName, which maps each type label to an attribute OID and stores the RDNs in reverse reading
 * order. Decoded input goes through buildName, which rebuilds the text with matching labels, again
 * in reverse sequence order. Every constructor sets both rdnSequence and name. The comparison
 * methods work on DER bytes or re-decoded copies, matching values either by exact encoding or, for
 * some string types, ignoring case and repeated whitespace.
 */
package com.soltato.jcaos.x509;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.ASN1Object;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.DERBMPString;
import com.soltato.jcaos.asn1.DERBitString;
import com.soltato.jcaos.asn1.DEREncodable;
import com.soltato.jcaos.asn1.DERIA5String;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.DERPrintableString;
import com.soltato.jcaos.asn1.DERT61String;
import com.soltato.jcaos.asn1.DERUTF8String;
import com.soltato.jcaos.asn1.oid.X509ObjectIdentifiers;
import com.soltato.jcaos.asn1.x509.AttributeTypeAndValue;
import com.soltato.jcaos.asn1.x509.DirectoryString;
import com.soltato.jcaos.asn1.x509.RDNSequence;
import com.soltato.jcaos.asn1.x509.CertificatePolicySet;
import com.soltato.jcaos.exception.ParsingException;
import com.soltato.jcaos.util.ByteUtil;

import java.io.IOException;

/**
 * <code>X500Principal</code> is used to get the contents of
 * certificate subject or issuer names
 *
 */
public class X500Principal {
	/**
	 * Decoded name; its first RDN is the rightmost component of the text form, because parseName
	 * reverses the pairs it reads and buildName reverses them back when writing.
	 */
	RDNSequence rdnSequence;
	/**
	 * Only the two-argument constructor sets this; every other constructor leaves it false. When
	 * either side of equals(X500Principal) has it true, the comparison goes through the other
	 * side's name text instead of DER.
	 */
	boolean byName;

    /**
     * Creates X500Principal from X.500 name
     *
     * @param name X.500 name
     * @param byName if true, equals(X500Principal) compares by name string
     * @throws com.soltato.jcaos.exception.ParsingException Occured when contents are invalid.
     */
	public X500Principal(String name, boolean byName) throws ParsingException{
		this.byName = byName;

		parseName(name);
	}

	/**
	 * Text form: the caller's string verbatim when built from text, otherwise the string buildName
	 * produces. Two principals with the same RDNs can therefore return different names.
	 */
	String name;
    /**
     * Creates X500Principal
     *
     * @param rdnSequence RDNSequence Object
     * @throws com.soltato.jcaos.exception.ParsingException Occured when contents are invalid.
     */
	public X500Principal(RDNSequence rdnSequence) throws ParsingException{
		this.rdnSequence = rdnSequence;

		// buildName reads rdnSequence, so it must run after the assignment above.
		buildName();
	}

	/**
	 * Builds name from rdnSequence. Items of one RDN are joined with '+', and each finished RDN is
	 * inserted at the front of the result, so the text lists RDNs in reverse sequence order.
	 * Example: the sequence [c=KR, o=baz, cn=foo] gives "c=KR", then "o=baz,c=KR", then
	 * "cn=foo,o=baz,c=KR". An OID missing from the label chain, or a value of an unlisted
	 * encoding, throws ParsingException, so such names cannot be constructed from bytes or an
	 * RDNSequence.
	 */
	private void buildName() throws ParsingException{
        StringBuffer sb = new StringBuffer();

        for(int i = 0; i < rdnSequence.size(); i++){
            StringBuffer rdnsb = new StringBuffer();
            CertificatePolicySet rdn =
                rdnSequence.getRDN(i);

            for(int j = 0; j < rdn.getCount(); j++){
                AttributeTypeAndValue atav = rdn.getItem(j);
                ASN1Object oid = atav.getType();
                DEREncodable value = atav.getValue();

                // The separator goes before every item except the first, so a two-item RDN reads
                // like "cn=a+sn=b".
                if(j > 0)
                    rdnsb.append("+");

                // These labels must stay parsable by the type strings that parseName and
                // equals(String) accept, because a byName comparison re-parses the name built
                // here. stateOrProvinceName is written as "s=" and streetAddress as "st=".
                if(oid.equals(X509ObjectIdentifiers.commonName))
                    rdnsb.append("cn=");
                else if(oid.equals(X509ObjectIdentifiers.surName))
                    rdnsb.append("sn=");
                else if(oid.equals(X509ObjectIdentifiers.serialNumber))
                    rdnsb.append("serialNumber=");
                else if(oid.equals(X509ObjectIdentifiers.countryName))
                    rdnsb.append("c=");
                else if(oid.equals(X509ObjectIdentifiers.localityName))
                    rdnsb.append("l=");
                else if(oid.equals(X509ObjectIdentifiers.stateOrProvinceName))
                    rdnsb.append("s=");
                else if(oid.equals(X509ObjectIdentifiers.streetAddress))
                    rdnsb.append("st=");
                else if(oid.equals(X509ObjectIdentifiers.organizationName))
                    rdnsb.append("o=");
                else if(oid.equals(X509ObjectIdentifiers.organizationalUnitName))
                    rdnsb.append("ou=");
                else if(oid.equals(X509ObjectIdentifiers.title))
                    rdnsb.append("t=");
                else if(oid.equals(X509ObjectIdentifiers.businessCategory))
                    rdnsb.append("businessCategory=");
                else if(oid.equals(X509ObjectIdentifiers.postalCode))
                    rdnsb.append("pc=");
                else if(oid.equals(X509ObjectIdentifiers.givenName))
                    rdnsb.append("g=");
                else if(oid.equals(X509ObjectIdentifiers.initials))
                    rdnsb.append("i=");
                else if(oid.equals(X509ObjectIdentifiers.generationQualifier))
                    rdnsb.append("generationQualifier=");
                else if(oid.equals(X509ObjectIdentifiers.uniqueIdentifier))
                    rdnsb.append("uniqueIdentifier=");
                else if(oid.equals(X509ObjectIdentifiers.dnQualifier))
                    rdnsb.append("dnQualifier=");
                else if(oid.equals(X509ObjectIdentifiers.pseudonym))
                    rdnsb.append("pseudonym=");
                else if(oid.equals(X509ObjectIdentifiers.domainComponent))
                    rdnsb.append("dc=");
                else if(oid.equals(X509ObjectIdentifiers.emailAddress))
                    rdnsb.append("e=");
                else if(oid.equals(X509ObjectIdentifiers.rfc822MailBox))
                    rdnsb.append("rFC822MailBox=");
                else if(oid.equals(X509ObjectIdentifiers.jurisdictionOfIncorporationLocalityName))
                    rdnsb.append("jurisdictionOfIncorporationLocalityName=");
                else if(oid.equals(X509ObjectIdentifiers.jurisdictionOfIncorporationStateOrProvinceName))
                    rdnsb.append("jurisdictionOfIncorporationStateOrProvinceName=");
                else if(oid.equals(X509ObjectIdentifiers.jurisdictionOfIncorporationCountryName))
                    rdnsb.append("jurisdictionOfIncorporationCountryName=");
                else
                    throw new ParsingException("unknown attrType("+oid+")");

                // A value decoded as a sequence is read as a DirectoryString. Other string
                // encodings are read directly; any encoding not listed throws.
                if(value instanceof ASN1Sequence){
                    DirectoryString id =
                        DirectoryString.getInstance(value);

                    rdnsb.append( id.getString() );
                }
                else if(value instanceof DERPrintableString)
                    rdnsb.append( DERPrintableString.getInstance(value).getString() );
                else if(value instanceof DERBitString) {
                    DERBitString bitString = DERBitString.getInstance(value);
                    rdnsb.append(bitString.getString());
                }
                else if(value instanceof DERIA5String){
                    DERIA5String inst =
                        DERIA5String.getInstance(value);
                    rdnsb.append(inst.getString());
                }
                else if(value instanceof DERUTF8String){
                    DERUTF8String inst = DERUTF8String.getInstance(value);
                    rdnsb.append(inst.getString());
                }
                else if(value instanceof DERT61String)
                    rdnsb.append( DERT61String.getInstance(value).getString() );
                else if(value instanceof DERBMPString)
                    rdnsb.append( DERBMPString.getInstance(value).getString() );
                else
                    throw new ParsingException("unknown encoding type("+value.getClass().getName()+")");
            }

            // Inserting the comma at index 0 before the RDN text puts it between this RDN and
            // those already added. The first RDN gets none, so no leading or trailing comma
            // appears.
            if(i != 0)
                sb.insert(0, ',');
            sb.insert(0, rdnsb);
        }

        // An empty sequence leaves name as the empty string.
        name = sb.toString();
	}
    /**
     * Get RDNSequence Object contains principals.
     *
     * @return rdnSequence RDNSequence Object
     */
	public RDNSequence getRdnSequence(){
		// Returns the held sequence itself; name is a cached string and does not follow later
		// changes made through it.
		return rdnSequence;
	}

	/**
	 * Whether this name lies in the subtree named by base: base's RDNs, from the root down, are
	 * the leading RDNs of this name.
	 */
	public boolean isWithin(X500Principal base) {
		// Index 0 is the root side; for text-built names it is the last component of the string.
		// Example: this "cn=foo,o=baz,c=KR" holds [c, o, cn] and base "o=baz,c=KR" holds [c, o];
		// both leading RDNs match, so the result is true. RDNs are compared as whole DER
		// encodings, so the same text in another string type or another case does not match.
		RDNSequence mine = rdnSequence;
		RDNSequence theirs = base.getRdnSequence();
		// A base longer than this name cannot be a prefix; the check also keeps mine.getRDN(i)
		// within range in the loop.
		if(theirs.size() > mine.size())
			return false;
		for(int i = 0; i < theirs.size(); i++) {
			if(!ByteUtil.equals(mine.getRDN(i).getDEREncoded(), theirs.getRDN(i).getDEREncoded()))
				return false;
		}
		return true;
	}
    /**
     * Check that two instances matches or not.
     *
     * @param x500Principal X500Principal Object
     * @return Boolean True if two instances matches, otherwise false.
     * @throws com.soltato.jcaos.exception.ParsingException If x500name is formated invalid
     * @throws java.io.IOException If error occured when building principal DER encoded byte array
     */
    public boolean equals(X500Principal x500Principal)
    	throws ParsingException, IOException
    {
		// The argument's name text is matched against this principal's RDNs through
		// equals(String), whichever side set byName.
		if(byName || x500Principal.byName)
			return equals(x500Principal.getName());

		byte[] derthis = getEncoded();
		byte[] derthat = x500Principal.getEncoded();
		
		// Both sides are re-decoded from their own DER bytes, so values are compared as they come
		// out of the encoding.
		RDNSequence rdnsequencethis = RDNSequence.getInstance(new ASN1InputStream(derthis).readObject());
		RDNSequence rdnsequencethat = RDNSequence.getInstance(new ASN1InputStream(derthat).readObject());
		int rdnseqthiscount = rdnsequencethis.size();
		int rdnseqthatcount = rdnsequencethat.size();
		
		// The result is true when the counts are equal and every RDN of this finds a match. Order
		// is ignored, so "cn=a,o=b" equals "o=b,cn=a". One RDN of the other may satisfy several
		// RDNs of this one, so duplicates are not counted off.
		if(rdnseqthiscount != rdnseqthatcount)
			return false;
		
		for(int i = 0; i < rdnseqthiscount; i++) {
			boolean chk = false;
			
			// Only single-attribute RDNs are supported; a multi-valued RDN on this side throws
			// rather than returning false.
			if(rdnsequencethis.getRDN(i).getCount() != 1)
				throw new ParsingException("MultiRDN is not works.");
			
			ASN1Object oidthis = rdnsequencethis.getRDN(i).getItem(0).getType();
			DEREncodable valuethis = rdnsequencethis.getRDN(i).getItem(0).getValue();
			
			for(int j = 0; j < rdnseqthatcount; j++) {
				// The other side's RDNs are checked only as far as the scan gets before a match
				// breaks out, so a multi-valued RDN after that point is not reported.
				if(rdnsequencethat.getRDN(j).getCount() != 1)
					throw new ParsingException("MultiRDN is not works.");
				
				DERObjectIdentifier oidthat = rdnsequencethat.getRDN(j).getItem(0).getType();
				DEREncodable valuethat = rdnsequencethat.getRDN(j).getItem(0).getValue();
				
				// Both the attribute type and the value must match; a same-type RDN with a
				// different value keeps the scan going.
				if(oidthis.equals(oidthat)) {
					if(valuesMatch(valuethis, valuethat)) {
						chk = true;
						break;
					}
				}
			}
			
			if(!chk)
				return false;
		}
		
		return true;
	}

    /**
     * Creates X500Principal from X.500 name
     *
     * @param x500name X.500 name(e.g. "cn=foo,ou=bar,o=baz,c=KR")
     * @throws com.soltato.jcaos.exception.ParsingException Occured when contents are invalid.
     */
	public X500Principal(String x500name)
		throws ParsingException
	{
		// byName stays false, so equals(X500Principal) uses DER matching unless the other side set
		// it.
		parseName(x500name);
	}

    /**
     * Get an instance of X500Principal.<br><br>
     *
     * <table border=1><tr><th>paramter type</th><th>result type</th></tr>
     * 				   <tr><td>X500Principal instance</td><td><code>Same object</code></td></tr>
     * 				   <tr><td>X500 Name</td><td><code>new X500Principal instance</code></td></tr>
     * 				   <tr><td>Derencoded X500 Name</td><td><code>new X500Principal instance</code></td></tr>
     * 				   <tr><td>RDNSequence instance</td><td><code>new X500Principal instance</code></td></tr>
     * 				   <tr><td>others</td><td><code>IllegalArgumentException</code></td></tr></table>
     *
     * @param obj Object is encoded in DER byte array, X.500 name, or X500Principal, RDNSequence object
     * @return X500Principal X500Principal object
     * @throws com.soltato.jcaos.exception.ParsingException Occurred when invalid X500 name.
     * @throws java.io.IOException If occurred when parses derencoded byte array
     */
	public static X500Principal getInstance(Object obj)
		throws ParsingException, IOException
	{
		// An X500Principal is returned as the same instance. Null matches no branch and ends in
		// IllegalArgumentException.
		if(obj instanceof X500Principal)
			return (X500Principal)obj;
		else if(obj instanceof String)
			return new X500Principal((String)obj);
		else if(obj instanceof byte[])
			return new X500Principal((byte[])obj);
		else if(obj instanceof RDNSequence)
			return new X500Principal((RDNSequence)obj);

		throw new IllegalArgumentException("unknown object.");
	}

	/**
	 * Parses text into rdnSequence, turning each type=value pair read by StackFrame into a
	 * single-attribute RDN. Types are compared after lowercasing. Some types get a fixed encoding:
	 * PrintableString for serialNumber, c, dnQualifier and jurisdictionOfIncorporationCountryName;
	 * IA5String for dc, e and rfc822MailBox; a bit string of the value's bytes for
	 * uniqueIdentifier. The rest use DirectoryString, and an unknown type throws ParsingException.
	 */
	private void parseName(String x500name) throws ParsingException{
		RDNSequence seq = new RDNSequence();
		StackFrame reader = new StackFrame(x500name);
		// name keeps the input exactly, including its case and spacing; it is not rebuilt from the
		// parsed RDNs.
		name = x500name;

		// The body runs before hasMore is first checked, so at least one pair is always read.
		do{
			String nextType = reader.nextType().toLowerCase();
			String nextValue = reader.nextValue();

			DERObjectIdentifier oid = null;
            ASN1Encodable value = null;

			if(nextType.equals("cn"))
				oid = X509ObjectIdentifiers.commonName;
			else if(nextType.equals("sn"))
				oid = X509ObjectIdentifiers.surName;
			else if(nextType.equals("serialnumber")){
				oid = X509ObjectIdentifiers.serialNumber;
                value = new DERPrintableString(nextValue);
			}
			else if(nextType.equals("c")){
				oid = X509ObjectIdentifiers.countryName;
				value = new DERPrintableString(nextValue);
			}
			else if(nextType.equals("l"))
				oid = X509ObjectIdentifiers.localityName;
			else if(nextType.equals("s"))
				oid = X509ObjectIdentifiers.stateOrProvinceName;
			else if(nextType.equals("st") || nextType.equals("street"))
				oid = X509ObjectIdentifiers.streetAddress;
			else if(nextType.equals("o"))
				oid = X509ObjectIdentifiers.organizationName;
			else if(nextType.equals("ou"))
				oid = X509ObjectIdentifiers.organizationalUnitName;
			else if(nextType.equals("t") || nextType.equals("title"))
				oid = X509ObjectIdentifiers.title;
			else if(nextType.equals("businesscategory"))
				oid = X509ObjectIdentifiers.businessCategory;
			else if(nextType.equals("pc") || nextType.equals("postalcode"))
				oid = X509ObjectIdentifiers.postalCode;
			else if(nextType.equals("g") || nextType.equals("givenname"))
				oid = X509ObjectIdentifiers.givenName;
			else if(nextType.equals("i") || nextType.equals("initials"))
				oid = X509ObjectIdentifiers.initials;
			else if(nextType.equals("generationqualifier"))
				oid = X509ObjectIdentifiers.generationQualifier;
			else if(nextType.equals("uniqueidentifier")){
				oid = X509ObjectIdentifiers.uniqueIdentifier;
                value = new DERBitString(nextValue.getBytes());
			}
			else if(nextType.equals("dnqualifier")){
				oid = X509ObjectIdentifiers.dnQualifier;
                value = new DERPrintableString(nextValue);
			}
			else if(nextType.equals("pseudonym"))
				oid = X509ObjectIdentifiers.pseudonym;
			else if(nextType.equals("dc")){
				oid = X509ObjectIdentifiers.domainComponent;
				value = new DERIA5String(nextValue);
			}
			else if(nextType.equals("e")){
				oid = X509ObjectIdentifiers.emailAddress;
				value = new DERIA5String(nextValue);
			}
			else if(nextType.equals("rfc822mailbox")){
				oid = X509ObjectIdentifiers.rfc822MailBox;
				value = new DERIA5String(nextValue);
			}
			else if(nextType.equals("jurisdictionofincorporationlocalityname"))
				oid = X509ObjectIdentifiers.jurisdictionOfIncorporationLocalityName;
			else if(nextType.equals("jurisdictionofincorporationstateorprovincename"))
				oid = X509ObjectIdentifiers.jurisdictionOfIncorporationStateOrProvinceName;
			else if(nextType.equals("jurisdictionofincorporationcountryname")){
				oid = X509ObjectIdentifiers.jurisdictionOfIncorporationCountryName;
				value = new DERPrintableString(nextValue);
			}
			else
				throw new ParsingException("unknown type("+nextType+") used.");

            // Types given no fixed encoding above get a DirectoryString here.
            if(value == null)
                value = new DirectoryString(nextValue);
                
			AttributeTypeAndValue atav =
				new AttributeTypeAndValue(oid, value);
			// Each pair gets its own RDN, so text-built names only ever hold single-attribute
			// RDNs, which the DER comparison methods require.
			CertificatePolicySet rdn =
				new CertificatePolicySet();
			rdn.addItem(atav);

			seq.addRDN(rdn);
		}
		while(reader.hasMore());

		//Reverse x500name sequence.
		rdnSequence = new RDNSequence();
		// Pairs were added in reading order; copying them backwards makes the last pair read the
		// first RDN. For "cn=foo,ou=bar,o=baz,c=KR" the stored order is c, o, ou, cn.
		for(int i = seq.size() - 1; i >= 0; i--)
			rdnSequence.addRDN(seq.getRDN(i));
	}

    /**
     * Check that X500Principal and x500name matches.
     *
     * @param x500name X.500 name
     * @return boolean True if x500Principal matches x500name, otherwise False returned.
     * @throws com.soltato.jcaos.exception.ParsingException if <code>x500name</code> is invalid X.500 name.
     * @throws java.io.IOException if occured when getting DER encoded byte array from <code>this object</code>.
     */
    public boolean equals(String x500name)
    	throws ParsingException, IOException
    {
    	// Matches the text against this principal's own RDNs without building a principal from it.
    	// Each pair's type maps only to an OID, and its value is compared as text. Order is
    	// ignored, but every pair must find a match and the pair count must equal this principal's
    	// RDN count. So "cn=a,o=b" matches [o=b, cn=a], but "cn=a" alone does not.
    	byte[] derthis = getEncoded();
    	StackFrame reader = new StackFrame(x500name);

		RDNSequence rdnsequencethis = RDNSequence.getInstance(new ASN1InputStream(derthis).readObject());
		int rdnseqthiscount = rdnsequencethis.size();
		// Counts the pairs read. It is compared with the RDN count at the end, so extra or missing
		// components fail even when every pair found a match.
		int rdnthatcount = 0;

    	do {
    		rdnthatcount++;
    		String nextType = reader.nextType().toLowerCase();
			String nextValue = reader.nextValue();

			DERObjectIdentifier oidthat = null;

			if(nextType.equals("cn"))
				oidthat = X509ObjectIdentifiers.commonName;
			else if(nextType.equals("sn"))
				oidthat = X509ObjectIdentifiers.surName;
			else if(nextType.equals("serialnumber"))
				oidthat = X509ObjectIdentifiers.serialNumber;
			else if(nextType.equals("c"))
				oidthat = X509ObjectIdentifiers.countryName;
			else if(nextType.equals("l"))
				oidthat = X509ObjectIdentifiers.localityName;
			else if(nextType.equals("s"))
				oidthat = X509ObjectIdentifiers.stateOrProvinceName;
			else if(nextType.equals("st") || nextType.equals("street"))
				oidthat = X509ObjectIdentifiers.streetAddress;
			else if(nextType.equals("o"))
				oidthat = X509ObjectIdentifiers.organizationName;
			else if(nextType.equals("ou"))
				oidthat = X509ObjectIdentifiers.organizationalUnitName;
			else if(nextType.equals("t") || nextType.equals("title"))
				oidthat = X509ObjectIdentifiers.title;
			else if(nextType.equals("businesscategory"))
				oidthat = X509ObjectIdentifiers.businessCategory;
			else if(nextType.equals("postalcode") || nextType.equals("pc"))
				oidthat = X509ObjectIdentifiers.postalCode;
			else if(nextType.equals("g") || nextType.equals("givenname"))
				oidthat = X509ObjectIdentifiers.givenName;
			else if(nextType.equals("i") || nextType.equals("initials"))
				oidthat = X509ObjectIdentifiers.initials;
			else if(nextType.equals("generationqualifier"))
				oidthat = X509ObjectIdentifiers.generationQualifier;
			else if(nextType.equals("uniqueidentifier"))
				oidthat = X509ObjectIdentifiers.uniqueIdentifier;
			else if(nextType.equals("dnqualifier"))
				 oidthat = X509ObjectIdentifiers.dnQualifier;
			else if(nextType.equals("pseudonym"))
				oidthat = X509ObjectIdentifiers.pseudonym;
			else if(nextType.equals("dc"))
				oidthat = X509ObjectIdentifiers.domainComponent;
			else if(nextType.equals("e"))
				oidthat = X509ObjectIdentifiers.emailAddress;
			else if(nextType.equals("rfc822mailbox"))
				oidthat = X509ObjectIdentifiers.rfc822MailBox;
			else if(nextType.equals("jurisdictionofincorporationlocalityname"))
				oidthat = X509ObjectIdentifiers.jurisdictionOfIncorporationLocalityName;
			else if(nextType.equals("jurisdictionofincorporationstateorprovincename"))
				oidthat = X509ObjectIdentifiers.jurisdictionOfIncorporationStateOrProvinceName;
			else if(nextType.equals("jurisdictionofincorporationcountryname"))
				oidthat = X509ObjectIdentifiers.jurisdictionOfIncorporationCountryName;
			else
				throw new ParsingException("unknown type("+nextType+") used.");
    		
    		boolean chk = false;
    		
    		for(int i = 0; i < rdnseqthiscount; i++) {
    			// Only the first attribute of each RDN is examined; unlike equals(X500Principal),
    			// a multi-valued RDN does not throw here.
    			ASN1Object oidthis = rdnsequencethis.getRDN(i).getItem(0).getType();
    			DEREncodable obj = rdnsequencethis.getRDN(i).getItem(0).getValue();
    			
    			if(oidthis.equals(oidthat)) {
    				if(valueMatchesString(obj, nextValue)) {
    					chk = true;
    					break;
    				}
    			}
    		}
    		
    		// Returns at the first pair with no match, so later pairs are not parsed, and an
    		// unknown type after that point raises no exception.
    		if(!chk)
    			return false;
    	}while(reader.hasMore());

		// Duplicate pairs each count, so "cn=a,cn=a" against [cn=a, o=b] passes every lookup and
		// still returns true here, because the counts are both 2.
		return rdnthatcount == rdnseqthiscount;
    }

    /**
     * Creates X500Principal from X.500 name
     *
     * @param x500name X.500 name(e.g. "cn=foo,ou=bar,o=baz,c=KR")
     * @throws com.soltato.jcaos.exception.ParsingException Occured when contents are invalid.
     * @return Returns X500Principal
     */
     public static X500Principal getInstance(String x500name)
		throws ParsingException
	{
		return new X500Principal(x500name);
	}

    /**
     * Creates X500Principal from X.500 Principal DER encoded bytes
     *
     * @param x500Derencoded X.500 Principal DER encoded bytes
     * @throws com.soltato.jcaos.exception.ParsingException Occured when X500Principal DER encoded bytes is invalid.
     * @throws java.io.IOException occured when DER decoding.
     */
	public X500Principal(byte[] x500Derencoded)
		throws ParsingException, IOException
	{
		// Decodes one ASN.1 object from the bytes. buildName then throws ParsingException for any
		// attribute or value encoding it has no label or reader for.
		rdnSequence = RDNSequence.getInstance(new ASN1InputStream(x500Derencoded).readObject());

		buildName();
	}

    /**
     * Creates X500Principal from X.500 Principal DER encoded bytes
     *
     * @param x500Derencoded X.500 Principal DER encoded bytes
     * @throws com.soltato.jcaos.exception.ParsingException Occured when X500Principal DER encoded bytes is invalid.
     * @throws java.io.IOException occured when DER decoding.
     * @return Returns X500Principal
     */
     public static X500Principal getInstance(byte[] x500Derencoded)
		throws ParsingException, IOException
	{
		return new X500Principal(x500Derencoded);
	}

	/**
	 * Two PrintableString values match ignoring case, either directly or after normalize. Every
	 * other pairing matches only on identical DER encodings, including a PrintableString against a
	 * UTF8String with the same text, so case and spacing count there. Example: "Seoul  City" and
	 * "seoul city" as PrintableStrings differ after lowercasing only by the doubled space, which
	 * normalize collapses, so they match.
	 */
	private boolean valuesMatch(DEREncodable a, DEREncodable b)
		throws IOException
	{
		if(a instanceof DERPrintableString && b instanceof DERPrintableString){
			String asv = DERPrintableString.getInstance(a).getString().toLowerCase();
			String bsv = DERPrintableString.getInstance(b).getString().toLowerCase();

			if(asv.equals(bsv))
				return true;

			if(normalize(asv).equals(normalize(bsv)))
				return true;

            return false;
        }
		else{
			return ByteUtil.equals(a.getDERObject().getEncoded(),b.getDERObject().getEncoded());
		}
	}

	/**
	 * Lowercases both sides and compares them plainly, then after normalize. Only the five listed
	 * string types are read; any other value, such as a bit string, never matches text.
	 */
	private boolean valueMatchesString(DEREncodable obj, String str){
		str = str.toLowerCase();
		String objStr = null;

		if(obj instanceof DERT61String)
			objStr = DERT61String.getInstance(obj).getString();
		else if(obj instanceof DERPrintableString)
			objStr = DERPrintableString.getInstance(obj).getString();
		else if(obj instanceof DERUTF8String)
			objStr = DERUTF8String.getInstance(obj).getString();
		else if(obj instanceof DERBMPString)
			objStr = DERBMPString.getInstance(obj).getString();
		else if(obj instanceof DERIA5String)
			objStr = DERIA5String.getInstance(obj).getString();
		else
			return false;
		
		String lowerObjStr = objStr.toLowerCase();

		if(lowerObjStr.equals(str))
			return true;

		if(normalize(lowerObjStr).equals(normalize(str)))
			return true;

		return false;
	}

    /**
     * Check that every RDN of the given principal is contained in this one.
     * 
     * @param obj X500Principal object
     * @return Boolean True if all RDNs of <code>obj</code> are found in this instance, otherwise false.
     * @throws ParsingException If X500 name is formated invalid
     * @throws IOException If error occured when building principal derencoded byte array
     */
	public boolean includes(X500Principal obj)
		throws ParsingException, IOException
	{
		// One-sided form of equals(X500Principal): this may hold more RDNs, and each RDN of obj
		// must match some RDN of this in type and value, in any order. Example: this [c=KR, o=baz,
		// cn=foo] includes [cn=foo, c=KR] but not [c=US]. Unlike isWithin, position does not
		// matter.
		byte[] derthis = getEncoded();
		byte[] derthat = obj.getEncoded();
		
		RDNSequence rdnsequencethis = RDNSequence.getInstance(new ASN1InputStream(derthis).readObject());
		RDNSequence rdnsequencethat = RDNSequence.getInstance(new ASN1InputStream(derthat).readObject());
		int rdnseqthiscount = rdnsequencethis.size();
		int rdnseqthatcount = rdnsequencethat.size();
		
		// An argument with more RDNs is rejected before any matching, even if its extra RDNs
		// repeat ones that would match.
		if(rdnseqthiscount < rdnseqthatcount)
			return false;

		for(int i = 0; i < rdnseqthatcount; i++) {
			boolean chk = false;
			
			// A multi-valued RDN in obj throws; on this side one throws only if the scan reaches
			// it before a match.
			if(rdnsequencethat.getRDN(i).getCount() != 1)
				throw new ParsingException("MultiRDN is not works.");
			
			DERObjectIdentifier oidthat = rdnsequencethat.getRDN(i).getItem(0).getType();
			DEREncodable valuethat = rdnsequencethat.getRDN(i).getItem(0).getValue();
			
			for(int j = 0; j < rdnseqthiscount; j++) {
				if(rdnsequencethis.getRDN(j).getCount() != 1)
					throw new ParsingException("MultiRDN is not works.");
				
				ASN1Object oidthis = rdnsequencethis.getRDN(j).getItem(0).getType();
				DEREncodable valuethis = rdnsequencethis.getRDN(j).getItem(0).getValue();
				
				if(oidthis.equals(oidthat)) {
					if(valuesMatch(valuethis, valuethat)) {
						chk = true;
						break;
					}
				}
			}
			
			if(!chk)
				return false;
		}
		
		return true;
	}
	
	/**
	 * Collapses each run of spaces and tabs to its first character, then drops a space at the very
	 * start or end. Example: "  a   b " becomes " a b " after the first pass and "a b" after the
	 * second. Only the first character of a run survives, so a run starting with a tab stays a
	 * tab, and "a\tb" still differs from "a b".
	 */
	private static String normalize(String str){
		StringBuffer sb = new StringBuffer();
		boolean hadWhitespace = false;
		for(int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if(c == ' ' || c == '\t') {
				if(!hadWhitespace) {
					sb.append(c);
					hadWhitespace = true;
				}
			}
			else {
				sb.append(c);
				hadWhitespace = false;
			}
		}
		String collapsed = sb.toString();
		
		sb = new StringBuffer();
		// Only the first and last positions are trimmed, and only for ' '. After collapsing, each
		// end holds at most one whitespace character, so one check per end is enough; a leading or
		// trailing tab is kept.
		for(int i = 0; i < collapsed.length(); i++) {
			char c = collapsed.charAt(i);
			if(c == ' ') {
				if(i == 0)
					continue;
				else if(i == collapsed.length() - 1)
					continue;
				else
					sb.append(c);
			}
			else {
				sb.append(c);
			}
		}
		
		return sb.toString();
	}

    /**
     * Gets DER encoded of X500Principal
     *
     * @return X500Principal DER encoded byte array
     */
    public byte[] getEncoded(){
    	// The encoding comes from the held sequence, not from name, so for text-built principals
    	// it follows the reversed RDN order.
    	return rdnSequence.getDEREncoded();
    }

    /**
     * Gets the string values of principals in this X500Principal
     * @return X.500 name(e.g. "cn=foo,ou=bar,o=baz,c=KR")
     */
	public String getName(){
		return name;
	}
}
