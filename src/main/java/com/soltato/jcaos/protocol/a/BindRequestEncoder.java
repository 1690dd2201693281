/*
 * Builds the body of an LDAP BindRequest: the version as INTEGER, the name as OCTET STRING and a
 * simple password as an implicit [0] OCTET STRING, concatenated and wrapped in a constructed
 * application tag.
 */
package com.soltato.jcaos.protocol.a;

import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DEROctetString;
import com.soltato.jcaos.asn1.DERTaggedObject;
import com.soltato.jcaos.asn1.TaggedContent;
import com.soltato.jcaos.util.ByteUtil;
import com.soltato.jcaos.util.encoders.TextCodec;

import java.io.IOException;

public class BindRequestEncoder {
	public static DERObject buildBindRequest(int version, String id, String password) throws IOException { 
		// VERSION OCTETSTRING
		byte[] ret = new DERInteger(version).getEncoded();

		byte[] tmp = new byte[0]; 
		// A null id or password is encoded as a zero-length OCTET STRING, so passing null for both
		// gives an anonymous simple bind.
		if (id != null) {
			tmp = TextCodec.encode(id);
		}

		ret = ByteUtil.concat(ret, new DEROctetString(tmp).getDEREncoded());

		// password as implicitly tagged [0] OCTET STRING
		tmp = new byte[0]; 
		if (password != null) {
			tmp = password.getBytes();
		}

		ret = ByteUtil.concat(ret, new DERTaggedObject(false, 0, new DEROctetString(tmp)).getEncoded());

		// constructed application tag 0
		return new TaggedContent(96, ret); 
	}
}
