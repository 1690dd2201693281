package com.soltato.jcaos.asn1.x509;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERBitString;
import com.soltato.jcaos.asn1.DEREncodable;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

/**
 * SubjectPublicKeyInfo ::= SEQUENCE { algorithm AlgorithmIdentifier, subjectPublicKey BIT STRING }
 */
public class SubjectPublicKeyInfo extends ASN1Encodable
{
  AlgorithmIdentifier algorithm;
  DERBitString subjectPublicKey;

  public static SubjectPublicKeyInfo getInstance(ASN1TaggedObject obj, boolean explicit)
  {
      return getInstance(ASN1Sequence.getInstance(obj, explicit));
  }

  public static SubjectPublicKeyInfo getInstance(Object obj)
  {
      if (obj instanceof SubjectPublicKeyInfo)
      {
          return (SubjectPublicKeyInfo)obj;
      }
      else if (obj instanceof ASN1Sequence)
      {
          return new SubjectPublicKeyInfo((ASN1Sequence)obj);
      }

      throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
  }

  /**
   * Exactly two elements are required: the algorithm, then the key as a BIT STRING.
   */
  public SubjectPublicKeyInfo(ASN1Sequence seq)
  {
    if (seq.size() != 2) {
        throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("SubjectPublicKeyInfo"));
    }
    algorithm = AlgorithmIdentifier.getInstance(seq.getObjectAt(0));
    subjectPublicKey = DERBitString.getInstance(seq.getObjectAt(1));
  }

  /**
   * The key object is handed to DERBitString, which builds the BIT STRING content from it.
   */
  public SubjectPublicKeyInfo(AlgorithmIdentifier algorithm, DEREncodable publicKey)
  {
    this.algorithm = algorithm;
    this.subjectPublicKey = new DERBitString(publicKey);
  }

  public SubjectPublicKeyInfo(AlgorithmIdentifier algorithm, byte[] publicKey)
  {
    this.algorithm = algorithm;
    // The raw key bytes become the BIT STRING content.
    this.subjectPublicKey = new DERBitString(publicKey);
  }

  public AlgorithmIdentifier getAlgorithm()
  {
    return algorithm;
  }

  public DERBitString getSubjectPublicKey()
  {
    return subjectPublicKey;
  }

  public DERObject toASN1Object()
  {
    // Algorithm first, then key, matching the order the sequence constructor reads.
    ASN1EncodableVector v = new ASN1EncodableVector();
    v.add(algorithm);
    v.add(subjectPublicKey);
    return new DERSequence(v);
  }
}
