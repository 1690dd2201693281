package com.soltato.jcaos.asn1.x509;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

/**
 * certificatePolicies ::= SEQUENCE SIZE (1..MAX) OF PolicyInformation
 */
public class CertificatePolicies extends ASN1Encodable
{
  ASN1EncodableVector policies = new ASN1EncodableVector();

  public static CertificatePolicies getInstance(ASN1TaggedObject obj, boolean explicit)
  {
      return getInstance(ASN1Sequence.getInstance(obj, explicit));
  }

  public static CertificatePolicies getInstance(Object obj)
  {
      if (obj instanceof CertificatePolicies)
      {
          return (CertificatePolicies)obj;
      }
      else if (obj instanceof ASN1Sequence)
      {
          return new CertificatePolicies((ASN1Sequence)obj);
      }

      throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
  }

  /**
   * An empty instance encodes as an empty sequence.
   */
  public CertificatePolicies() {}

  public CertificatePolicies(ASN1Sequence seq)
  {
    // Elements are kept unparsed and converted only when read, so a malformed element is not
    // noticed here.
    for (int i = 0; i < seq.size(); i++) {
        policies.add(seq.getObjectAt(i));
    }
  }

  public int size()
  {
    return policies.size();
  }

  /**
   * Converts the stored element on each call; the result is not cached.
   */
  public PolicyInformation getPolicyInformation(int i)
  {
    return PolicyInformation.getInstance(policies.get(i));
  }

  public void addPolicyInformation(PolicyInformation info)
  {
    policies.add(info);
  }

  /**
   * Policies are written in the order they were parsed or added.
   */
  public DERObject toASN1Object()
  {
    return new DERSequence(policies);
  }
}
