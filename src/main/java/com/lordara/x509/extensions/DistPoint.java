package com.lordara.x509.extensions;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.useful.ASN1Object;
import com.lordara.asn1.useful.GeneralName;
import com.lordara.asn1.useful.GeneralNames;
import com.lordara.asn1.useful.Name;
import com.lordara.asn1.useful.RDN;
import com.lordara.cryptox.util.StringUtil;

/**
 * A distribution point.  This can include one of a fullName or rname, and
 * an issuer.
 * <pre>
 * DistributionPoint ::= SEQUENCE {
 * distributionPoint [0] DistributionPointName OPTIONAL,
 * reasons [1] ReasonFlags OPTIONAL,
 * issuer [2] GeneralNames OPTIONAL }
 *
 * DistributionPointName ::= CHOICE {
 * fullName [0] GeneralNames,
 * nameRelativeToCRLIssuer [1] RelativeDistinguishedName }
 * </pre>
 */
public class DistPoint extends ASN1Object {
  /**
   * labels used by toString.
   */
  public static final String[] labels =
  {
    unmask(""),
    unmask(""),
    unmask("")};

  /**
   * The distribution point.  If unset, this evaluates to null.
   * Depending on which is selected, this holds one of:
   * <ul>
   * <li>GeneralNames - the full name of the distribution point</li>
   * <li>RelativeDistinguishedName - the RD name of the distribution point</li>
   * </ul>
   */
  public DistPointName distributionPoint = null;
  /**
   * The reason flags.  This is a set of bit flags.
   */
  public ReasonFlags reasons = null;

  /**
   * The CRL issuers.  Empty if unset.
   */
  public GeneralNames issuer = new GeneralNames();

  // constructers ********************************************************
  /**
   * create an empty version.
   */
  public DistPoint() {
  };

  /**
   * Reverses the masking applied to the label strings.
   * @param masked the masked string
   * @return the unmasked, interned string
   */
  private static String unmask(String masked) {
    char[] cs = masked.toCharArray();
    for (int i = 0; i < cs.length; i++) {
      int k = i % 5;
      cs[i] = (char) (cs[i] ^ (k == 0 ? 122 : k == 1 ? 70 : k == 2 ? 110 : k == 3 ? 34 : 46));
    }
    return new String(cs).intern();
  }

  /**
   * Allows a URI as a distribution point.  This adds to any existing uri in
   * the distribution point.  This creates the distribution point if needed.
   * @param uri the script
   */
  public void addDistPointURI(String uri) {
    modified = true;
    GeneralName n = new GeneralName();
    n.set(6, uri); //set this GeneralName as a uri
    if (distributionPoint == null) {
      distributionPoint = new DistPointName();
    }
    distributionPoint.fullName.add(n);
    distributionPoint.selected = 0;
  }

  /**
   * Allows a set of URIs as a distribution point.  This adds these to
   * any existing uri in the distribution point.
   * @param uri the set os strings describing the distribution points.
   */
  public void addDistPointURI(String[] uri) {
    for (int i = 0; i < uri.length; i++) {
      addDistPointURI(uri[i]);
    }
  }

  /**
   * allows a Name to be aded to the issuers list.  This adds to any existing
   * issuer list .
   * @param cn the issuset Name to be added
   */
  public void addIssuer(final Name cn) {
    modified = true;
    final GeneralName gn = new GeneralName(cn); //set this GeneralName from a Name
    issuer.add(gn);
  }

  /**
   * allows an Name String to be aded to the issuers list.
   * This adds to any existing
   * issuer list.
   * @param cn the issuer Name to be added as a string
   */
  public void addIssuer(final String cn) {
    modified = true;
    final GeneralName gn = new GeneralName();
    gn.setFromString(cn); //parse this GeneralName from its string form
    issuer.add(gn);
  }

  /**
   * Allows the distribution name.
   * Note: this is a Script form of the the directory name.
   * This adds to any existing
   * distribtion list in the the distribution poiont.
   * This creates the distribution point if needed.
   * @param dpn the script
   */
  public void addDistPointName(String dpn) {
    modified = true;
    GeneralName n = new GeneralName();
    n.set(4, dpn); //set this GeneralName as a directory name
    if (distributionPoint == null) {
      distributionPoint = new DistPointName();
    }
    distributionPoint.fullName.add(n);
    distributionPoint.selected = 0;
  }

  /**
   * Tests to see if the a lower level element is set.
   * This is true if there is a distribution point holding a full name.
   * @return true if there is a full name
   */
  public boolean containsFullName() {
    boolean ret = false;
    if ( (distributionPoint != null) &&
        (distributionPoint.selected == 0)) {
      ret = true;
    }
    return ret;
  }

  /**
   * Tests to see if the reason passed in is true.
   * This may be set is there is a reason entry.
   * @param reason the index of the reason
   * @return true if no reason is set or the reason set.
   */
  public boolean isAReason(int reason) {
    boolean ret = true;
    if (reasons != null) {
      ret = reasons.isAReason(reason);
    }
    return ret;
  }

  /**
   * Allows a Relative distribution name.  This
   * allows for the distrubutionName to work.
   * This creates the distribution point if needed.
   * @param rdn the script
   */
  public void setDistPointRDN(String rdn)
      throws IllegalArgumentException {
    modified = true;
    if (distributionPoint == null) {
      distributionPoint = new DistPointName();
    }
    distributionPoint.rname.set(rdn);
    distributionPoint.selected = 1;
  }

  /**
   * adds a reason.  This adds it to any previous reasons.
   * This creates the flags when needed.
   * @param reason the index to the reason.
   */
  public void setReason(int reason) {
    modified = true;
    if (reasons == null) {
      reasons = new ReasonFlags();
    }
    reasons.set(reason);
  }

  /**
   * adds a reason.  This adds it to any previous reasons.
   * This creates the flags when needed.
   * @param reason a string containing reason keywords.
   */
  public void setReasons(String reason) {
    modified = true;
    if (reasons == null) {
      reasons = new ReasonFlags();
    }
    reasons.setReasons(reason);
  }

  /**
   * removes a reason.  This removes it to any previous reasons.
   * This creates the flags when needed.
   * @param reason the index to the reason.
   */
  public void unsetReason(int reason) {
    modified = true;
    if (reasons == null) {
      reasons = new ReasonFlags();
    }
    reasons.unset(reason);
  }

  /**
   * Gets the Relative Distinguished name for this CDP.  This only comves if
   * this is set.
   * @return null if unset
   */
  public RDN getRDN() {
    RDN rdn = null;
    if (distributionPoint != null && distributionPoint.selected != 0) {
      rdn = distributionPoint.rname;
    }
    return rdn;
  }

  /**
   * gets the full distbution names created from GeneralNames.
   * This return null if unset.
   * @return the set of general names or null
   */
  public GeneralNames getFullName() {
    GeneralNames gns = null;
    if (distributionPoint != null && distributionPoint.selected != 1) {
      gns = distributionPoint.fullName;
    }
    return gns;
  }

  /**
   * gets the issuers; empty if unset.
   * @return the set of general names
   */
  public GeneralNames getIssuer() {
    return issuer;
  }

  //*******************************************
  //
  //asn1 support functions
  //
  //*******************************************

  /**
   * creates a printable string.
   * @param sb   the string buffer
   *
   * @param indent the indent level of the output
   */
  public void toString(StringBuffer sb, int indent) {
    if (distributionPoint != null) {
      StringUtil.indent(sb, indent);
      sb.append(labels[1]);
      distributionPoint.toString(sb, indent + 1);
    }
    if ( (reasons != null) && !reasons.isClean()) {
      StringUtil.indent(sb, indent);
      sb.append(labels[2]);
      StringUtil.indent(sb, indent + 1);
      sb.append(reasons.toString());
      sb.append('\n');
    }
    if (issuer.size() > 0) {
      StringUtil.indent(sb, indent);
      sb.append(labels[0]);
      issuer.toString(sb, indent + 1, true);
    }
  }

  /**
   * creates a printable string.
   * @return   the object as a printable String
   */
  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer(40);
    toString(sb, 0);
    return new String(sb);
  }

  /**
   * Decode the DistributionPoint from a sequence of bytes.
   *
   * @param in   the decoder to use.
   *
   * @throws ASN1Exception if the decoding is wrong for the object
   */
  @Override
  public void decode(ASN1Decoder in) throws ASN1Exception {
    int s = in.decodeSequence();
    if (!in.nextIsOptional(160)) {
      distributionPoint = new DistPointName();
      int t = in.decodeExplicit(160);
      distributionPoint.decode(in);
      in.endOf(t);
    }
    else {
      distributionPoint = null;
    }
    if (!in.nextIsOptional(129)) {
      reasons = new ReasonFlags();
      in.nextIsImplicit(129);
      reasons.decode(in);
    }
    else {
      reasons = null;
    }
    if (!in.nextIsOptional(162)) {
      in.nextIsImplicit(162);
      issuer.decode(in); //if another CA
    }
    else {
      issuer.clear(); //nothing.
    }
    in.endOf(s);
  }

  /**
   * Encodes the DistributionPoint into a sequence of bytes.
   *
   * @param out  the encoder to use.
   *
   * @throws ASN1Exception if the encoding is wrong for the object
   */
  @Override
  public void encode(ASN1Encoder out) throws ASN1Exception {

    int t = out.encodeSequence();
    if (distributionPoint != null) {
      int b = out.encodeExplicit(160);
      distributionPoint.encode(out);
      out.endOf(b);
    }
    if (reasons != null) {
      out.nextIsImplicit(129);
      reasons.encode(out);
    }

    if (issuer.size() > 0) {
      out.nextIsImplicit(162);
      issuer.encode(out);
    }
    out.endOf(t);
  }
}
