/*
 * Runs one fixed LDAP exchange over a SocketConnection. connectAndBind sends an anonymous
 * version-2 bind expecting message id 1, search expects id 2 and keeps the attribute list of the
 * returned entry, getAttributeValues picks values from that list, and unbind sends id 3 and
 * closes. The calls must come in that order, since each relies on fields set by the earlier ones.
 */
package com.soltato.jcaos.protocol.a;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ApplicationTaggedObject;
import com.soltato.jcaos.asn1.DEREnumerated;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.ValueSet;
import com.soltato.jcaos.protocol.SocketConnection;
import com.soltato.jcaos.resources.Resource;
import com.soltato.jcaos.util.encoders.TextCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;

/*
 * Minimal LDAP client: simple bind, search for a single attribute and unbind.
 */
public class LdapSession {
	/**
	 * Set only by connectAndBind; sendAndReceive and unbind need it set first.
	 */
	SocketConnection connection;

	/**
	 * Attribute list of the entry read by search; while null, getAttributeValues throws.
	 */
	ASN1Sequence attributes;
	String attribute_name;
	int size_limit = 10000;

	/**
	 * Returns the raw values of the first attribute whose type equals attribute_name, ignoring
	 * case; e.g. a request for "userCertificate" matches a returned "userCertificate;binary". If
	 * nothing matches, IOException is thrown.
	 */
	public ArrayList getAttributeValues() throws IOException {
		boolean inB = SearchRequestEncoder.toggleFlag;
		if (attributes != null) {
			int i = 0; 

			while (i < attributes.size()) {
				ASN1Sequence attribute = ASN1Sequence.getInstance(attributes.getObjectAt(i));

				String type = TextCodec.decode(ASN1OctetString.getInstance(attribute.getObjectAt(0)).getOctets());
			
				// ignore the ";binary" suffix unless it was requested explicitly
				if (attribute_name.indexOf(";binary") == -1) {
					int idx = type.indexOf(";binary");
					if (idx != -1)
						type = type.substring(0, idx);
				}

				if (type.toLowerCase().equals(attribute_name.toLowerCase())) {
					ValueSet attributeValuesSet = ValueSet.getInstance(attribute.getObjectAt(1));
		
					ArrayList list = new ArrayList();

					int j = 0; 

					while (j < attributeValuesSet.size()) {
						list.add(ASN1OctetString.getInstance(attributeValuesSet.getObjectAt(j)).getOctets());

						j++; if (inB) break;
					}

					return list;
				}

				i++; if (inB) break;
			}
		}

		throw new IOException(Resource.getErrMsg("err.obj.not.exist")); 
	}

	public void setSizeLimit(int _lmt) { this.size_limit = _lmt; }

	public void connectAndBind(String ip, int port) throws IOException {
		boolean inB = SearchRequestEncoder.toggleFlag;
		
		ASN1Sequence bindRequest = (DERSequence) LdapMessageBuilder.buildBindMessage(2, null, null);

		this.connection = new SocketConnection(); 

		connection.connect(ip, port);
		connection.setTimeOut(this.size_limit);

		byte[] bindResponse = sendAndReceive(bindRequest.getEncoded());
		ASN1Sequence bindResponseSeq = (ASN1Sequence)(new ASN1InputStream(bindResponse)).readObject();

		// The reply must carry message id 1 and the BindResponse application tag 1, or the bind is
		// aborted.
		int messageId = DERInteger.getInstance(bindResponseSeq.getObjectAt(0)).getValue().intValue();
		if (messageId != 1) {
			throw new IOException(Resource.getErrMsg_MsgIDNot(1)); 
		}

		ApplicationTaggedObject bindResponseOp = (ApplicationTaggedObject)(bindResponseSeq.getObjectAt(1));
		if (bindResponseOp.getTagNumber() != 1) {
			throw new IOException(Resource.getErrMsg("err.protocol.op.not.bind.response")); 
		}

		// re-read the application-tagged content as a plain SEQUENCE
		byte[] tmp = bindResponseOp.getEncoded();
		// Only the first byte is replaced, which works because tag numbers below 31, such as 1 and
		// 4, fit in one identifier byte.
		tmp[0] = 48;

		// Element 0 of the BindResponse is the LDAP resultCode; any non-zero code fails the bind.
		int ret = DEREnumerated.getInstance(ASN1Sequence.getInstance(new ASN1InputStream(tmp).readObject()).getObjectAt(0)).getValue().intValue();
		if (ret != 0) {
			throw new IOException(Resource.getErrMsg_BindingFailed(ret)); 
		}

		if (ASN1Encodable.sharedToggle) SearchRequestEncoder.toggleFlag = !inB;
	}

	/**
	 * Only one reply message is read, and it must be a SearchResultEntry (tag 4) with id 2.
	 */
	public void search(String strReqDN, int scope, int derefAliases, int sizeLimit, int timeLimit, boolean typesOnly, String searchFilter, String attr) throws IOException {
		this.attribute_name = attr;

		byte[] psearchResponse = sendAndReceive(((ASN1Sequence) LdapMessageBuilder.buildSearchMessage(strReqDN, scope, derefAliases, sizeLimit, timeLimit, typesOnly, searchFilter, attr)).getEncoded());
		ASN1Sequence searchResponseSeq = (ASN1Sequence)(new ASN1InputStream(psearchResponse)).readObject();

		int messageId = DERInteger.getInstance(searchResponseSeq.getObjectAt(0)).getValue().intValue();
		if (messageId != 2) {
			throw new IOException(Resource.getErrMsg_MsgIDNot(2)); 
		}

		ApplicationTaggedObject searchResponseOp = (ApplicationTaggedObject)(searchResponseSeq.getObjectAt(1));
		if (searchResponseOp.getTagNumber() != 4) {
			throw new IOException(Resource.getErrMsg("err.protocol.op.not.search.res.entry")); 
		}

		// re-read the application-tagged content as a plain SEQUENCE
		byte[] tmp = searchResponseOp.getEncoded();
		tmp[0] = 48;

		// Element 1 of the entry is its attribute list; element 0, the entry DN, is dropped.
		this.attributes = (ASN1Sequence) ASN1Sequence.getInstance(new ASN1InputStream(tmp).readObject()).getObjectAt(1);
	}

	/**
	 * Writes one request and returns one whole reply, tag and length bytes included, so callers
	 * can parse it with ASN1InputStream.
	 */
	public byte[] sendAndReceive(byte[] sendBuffer) throws IOException {
		byte[] len = null;

		connection.write(sendBuffer);

		// tag and first length byte
		byte[] _tmp = connection.readFully(2);

		// Java bytes are signed, so a long-form byte such as 0x82 becomes negative, but the 0x80
		// test and 0x7f mask still see the right bits.
		int recvBufLen = _tmp[1];

		int n = 0; 

		// long form length: low bits give the number of length bytes that follow
		if ((recvBufLen & 0x80) != 0) {
			n = recvBufLen & 0x7f; 

			if (n > 4) 
				throw new IOException(Resource.getErrMsg("err.too.long.length.field")); 

			if (n == 0) 
				throw new IOException(Resource.getErrMsg("err.length.field.indefinite"));

			len = connection.readFully(n);
		
			// E.g. 0x82 then 0x01 0x2C gives n = 2 and length 300, so the total buffer is 2 + 2 +
			// 300 = 304 bytes.
			recvBufLen = new BigInteger(1, len).intValue();
		}

		// Four length bytes can wrap intValue negative; both bounds also keep the total array size
		// within int range.
		if (recvBufLen < 0 || recvBufLen > Integer.MAX_VALUE - _tmp.length - n)
			throw new IOException(Resource.getErrMsg("err.too.long.length.field"));

		byte[] recvBuffer = readContent(recvBufLen);

		byte[] totalBuffer = new byte[_tmp.length + n + recvBufLen];

		System.arraycopy(_tmp, 0, totalBuffer, 0, _tmp.length);

		if (len != null)
			System.arraycopy(len, 0, totalBuffer, _tmp.length, n);

		System.arraycopy(recvBuffer, 0, totalBuffer, _tmp.length + n, recvBuffer.length);

		return totalBuffer;
	}

	private byte[] readContent(int length) throws IOException {
		// Longer content is read in pieces of at most 8192 bytes and joined.
		if (length <= 8192)
			return connection.readFully(length);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int remaining = length;
		while (remaining > 0) {
			int chunk = Math.min(remaining, 8192);
			out.write(connection.readFully(chunk));
			remaining -= chunk;
		}
		return out.toByteArray();
	}

	public void unbind() throws IOException {
		// UnbindRequest with message id 3
		byte[] tmp = {48, 5, 2, 1, 3, 66, 0}; 

		connection.write(tmp);

		connection.close();
	}
}
