package com.soltato.jcaos.asn1.x509;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERBoolean;
import com.soltato.jcaos.asn1.DERInteger;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

/**
 * BasicConstraints ::= SEQUENCE { cA BOOLEAN DEFAULT FALSE, pathLenConstraint INTEGER OPTIONAL }
 */
public class BasicConstraints extends ASN1Encodable
{
  /**
   * Starts at FALSE, the DEFAULT, so an encoding without the boolean reads as not a CA.
   */
  DERBoolean cA = new DERBoolean(false);
  DERInteger pathLenConstraint;

  public static BasicConstraints getInstance(ASN1TaggedObject obj, boolean explicit)
  {
      return getInstance(ASN1Sequence.getInstance(obj, explicit));
  }

  public static BasicConstraints getInstance(Object obj)
  {
      if (obj instanceof BasicConstraints)
      {
          return (BasicConstraints)obj;
      }
      else if (obj instanceof ASN1Sequence)
      {
          return new BasicConstraints((ASN1Sequence)obj);
      }

      throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
  }

  public BasicConstraints(ASN1Sequence seq)
  {
    int p = 0;
    // Both fields are optional, so the index moves only past what is present. An empty sequence is
    // valid.
    if (seq.size() > p && seq.getObjectAt(p) instanceof DERBoolean) {
        cA = DERBoolean.getInstance(seq.getObjectAt(p++));
    }
    if (seq.size() > p) {
        pathLenConstraint = DERInteger.getInstance(seq.getObjectAt(p++));
    }
    // Any leftover element is rejected. For example, INTEGER then BOOLEAN reads the integer, stops
    // at p = 1 and fails because size is 2.
    if (seq.size() != p) {
        throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("BasicConstraints"));
    }
  }

  public DERBoolean getCA()
  {
    return cA;
  }

  /** The path length, null when absent. */
  public DERInteger getPathLenConstraint()
  {
    return pathLenConstraint;
  }

  public DERObject toASN1Object()
  {
    ASN1EncodableVector v = new ASN1EncodableVector();
    // FALSE equals the DEFAULT and is never written; only a true cA appears.
    if (cA.isTrue()) {
        v.add(cA);
    }
    if (pathLenConstraint != null) {
        v.add(pathLenConstraint);
    }
    return new DERSequence(v);
  }
}
