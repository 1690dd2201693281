/*
 * Models a private key entry as a sequence of version, algorithm identifier, key octet string and
 * an optional implicitly tagged [0] attribute set. Parsing reads the first three elements by
 * position. For a fourth element it either treats an empty tagged set as no attributes or decodes
 * it into AttributeSet2. Both value constructors fix the version at 0. toASN1Object writes the
 * attributes back under an implicit [0] tag only when they are present, so an object without
 * attributes encodes to three elements.
 */
package com.soltato.jcaos.asn1.pkcs8;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1OctetString;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DEROctetString;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.DERTaggedObject;
import com.soltato.jcaos.asn1.x509.AlgorithmIdentifier;
import com.soltato.jcaos.resources.Resource;
import com.soltato.jcaos.util.ByteUtil;

public class PrivateKeyInfo2 extends ASN1Encodable {
	 DERInteger version;
     AlgorithmIdentifier algorithm;
     ASN1OctetString privateKey;
     AttributeSet2 attributes;
     
     public PrivateKeyInfo2(ASN1Sequence privatekeyinfo)
     {
         // Only three or four elements are accepted.
         if(privatekeyinfo.size() < 3 || privatekeyinfo.size() > 4)
             throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("PrivateKeyInfo"));
         version = DERInteger.getInstance(privatekeyinfo.getObjectAt(0));
         algorithm = AlgorithmIdentifier.getInstance(privatekeyinfo.getObjectAt(1));
         privateKey = ASN1OctetString.getInstance(privatekeyinfo.getObjectAt(2));
         
         if(privatekeyinfo.size() == 4) {
        	 // an empty implicit [0] attribute set leaves the attributes unset
        	 try {
        		 // When the fourth element's encoding matches these two bytes exactly, the
        		 // constructor returns early and attributes stays null.
        		 byte[] emptySet = {(byte)0x80, 0x00};
        		 // An exception from the cast or from getEncoded is ignored, and control falls
        		 // through to the normal decode below.
        		 byte[] encoded = ((DERTaggedObject)privatekeyinfo.getObjectAt(3)).getEncoded();
        		 if(ByteUtil.equals(emptySet, encoded)) 
        			 return;
        	 } catch(Exception e) {}
        	 
        	 ASN1TaggedObject attrobj = (ASN1TaggedObject)privatekeyinfo.getObjectAt(3);
        	 // With explicit false, the [0] tag stands in for the set's own tag, mirroring the
        	 // implicit tag that toASN1Object writes.
        	 attributes = AttributeSet2.getInstance(attrobj, false);
         }
     }
     
     public DERInteger getVersion() {
 		return version;
 	}

	/**
	 * The version is set to 0 and no attributes are set, so this object encodes to three elements.
	 */
	public PrivateKeyInfo2(AlgorithmIdentifier algorithm,
 			byte[] privateKey) {
 		super();
 		this.version = new DERInteger(0);
 		this.algorithm = algorithm;
 		this.privateKey = new DEROctetString(privateKey);
 	}
 	
     public static PrivateKeyInfo2 getInstance(ASN1TaggedObject obj, boolean explicit)
     {
         return getInstance(ASN1Sequence.getInstance(obj, explicit));
     }

 	/**
 	 * A null attributes argument makes this behave like the two-argument constructor.
 	 */
 	public PrivateKeyInfo2(AlgorithmIdentifier algorithm,
 			byte[] privateKey, AttributeSet2 attributes) {
 		super();
 		this.version = new DERInteger(0);
 		this.algorithm = algorithm;
 		this.privateKey = new DEROctetString(privateKey);
 		this.attributes = attributes;
 	}
 	
     public static PrivateKeyInfo2 getInstance(Object obj)
     {
         if(obj instanceof PrivateKeyInfo2)
             return (PrivateKeyInfo2)obj;
         if(obj instanceof ASN1Sequence)
             return new PrivateKeyInfo2((ASN1Sequence)obj);
         else
             throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
     }
     
     public AlgorithmIdentifier getAlgorithm() {
 		return algorithm;
 	}

     public ASN1OctetString getPrivateKey() {
 		return privateKey;
 	}
     
     public AttributeSet2 getAttributes() {
 		return attributes;
 	}
     
     @Override
     public DERObject toASN1Object()
     {
         DEREncodableVector derencodablevector = new ASN1EncodableVector();
         derencodablevector.add(version);
         derencodablevector.add(algorithm);
         derencodablevector.add(privateKey);
         // Passing false makes the tag implicit, which matches the parse above, where explicit is
         // also false.
         if(attributes != null)
        	 derencodablevector.add(new DERTaggedObject(false, 0, attributes));
         
         return new DERSequence(derencodablevector);
     }
}
