package com.soltato.jcaos.protocol.a;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.DERBoolean;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DEREnumerated;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DEROctetString;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.DERTaggedObject;
import com.soltato.jcaos.asn1.TaggedContent;
import com.soltato.jcaos.resources.Resource;
import com.soltato.jcaos.util.ByteUtil;
import com.soltato.jcaos.util.encoders.TextCodec;

import java.io.IOException;

/*****************************************************************
 * LDAP Search Request
 * 
 * SearchRequest ::= SEQUENCE {
 *	  baseObject	 LDAPDN, baseDN
 *	  scope		 ENUMERATED {   scope
 *		  	baseObject	 (0),
 *			oneLevel	 (1),
 *			wholeSubtree (2)  },
 *	  derefAliases	 ENUMERATED	{ derefAliases
 *			neverDerefAliases				(0),
 *			derefInSearching				(1),
 *			derefFindingBaseObj			(2),
 *			alwaysDerefAliases	(3)	},
 *	  sizeLimit	 INTEGER (0 .. maxInt),
 *	  timeLimit	 INTEGER (0 .. maxInt),
 *	  typesOnly		 BOOLEAN,
 *	  filter		 Filter,
 *	  attributes	 SEQUENCE OF AttributeDescription }

 AttributeDescription ::= LDAPString
 attributeDesc ex) mail, telephoneNumber, fax 

 LDAPString ::= OCTET STRING

 LDAPOID ::= OCTET STRING

 expr = "=*"
 Filter ::= [7] AttributeDescription
 *****************************************************************
*/
public class SearchRequestEncoder {
	public static boolean toggleFlag;

	/**
	 * Fields are concatenated in SearchRequest order. The sequence is untagged and positional, so
	 * this order must not change. strReqDN, searchFilter and attr must be non-null.
	 */
	public static DERObject buildSearchRequest(String strReqDN, int scope, int derefAliases, int sizeLimit, int timeLimit, boolean typesOnly, String searchFilter, String attr) throws IOException { 
		boolean inB = toggleFlag;

		// baseObject, scope, derefAliases, sizeLimit, timeLimit and typesOnly come first, then the
		// filter, then the attribute list.
		byte[] tmp = ByteUtil.concat(ByteUtil.concat(ByteUtil.concat(ByteUtil.concat(ByteUtil.concat(new DEROctetString(TextCodec.encode(strReqDN)).getEncoded(), new DEREnumerated(scope).getEncoded()), new DEREnumerated(derefAliases).getEncoded()), new DERInteger(sizeLimit).getEncoded()), new DERInteger(timeLimit).getEncoded()), new DERBoolean(typesOnly).getEncoded());

		// only presence filters ("attr=*") are supported
		if (!searchFilter.endsWith("=*"))
			throw new IOException(Resource.getErrMsg("err.not.support.filter")); 

		// Strips the trailing "=*", so "mail=*" becomes "mail". It is then sent as a present
		// filter [7] with implicit tagging, so the tag directly wraps the attribute name octets.
		DEROctetString derSearchFilterValue = new DEROctetString(TextCodec.encode(searchFilter.substring(0, searchFilter.length() - 2)));
		tmp = ByteUtil.concat(tmp, new DERTaggedObject(false, 7, derSearchFilterValue).getEncoded());

		DEREncodableVector v1 = new ASN1EncodableVector();

		// The attribute list holds only the one requested attribute. getBytes here uses the
		// platform default charset, not TextCodec.
		v1.add(new DEROctetString(attr.getBytes()));

		tmp = ByteUtil.concat(tmp, new DERSequence(v1).getEncoded());

		// constructed application tag 3
		DERObject ret = new TaggedContent(99, tmp); 

		if (inB) ASN1Encodable.sharedToggle = !ASN1Encodable.sharedToggle;

		return ret;
	}
}
