/*
 * Holds the freshest-CRL certificate extension as an ordered Vector of DistPoint objects and is
 * never set critical by its constructors. The list can be filled by add calls, by decoding DER
 * bytes, or from numbered Properties keys. decodeExtValue replaces the list from extVal, and
 * encodeExtValue rebuilds extVal as one SEQUENCE OF the points in list order. add and clear set
 * the inherited modified flag, but decoding does not. shouldOmitted reports an empty list, and
 * toString prints each point one level deeper under a heading.
 */
package com.lordara.x509.extensions;

import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.BERDecoder;
import com.lordara.asn1.DERDecoder;
import com.lordara.asn1.DEREncoder;
import com.lordara.asn1.useful.Extension;
import com.lordara.cryptox.util.StringUtil;

import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The FreshestCRL extension.
 */
public class FreshestCRL extends Extension implements MultiValueExtension {

    /**
     * Set once by the first static initializer and passed to setExtensionID by both constructors,
     * since the byte-array constructor chains to the no-argument one.
     */
    public final static String OID;

    /** Constructor. Set extension id and extension criticality. */
    public FreshestCRL() {
        super();

        setExtensionID(OID);
        setCritical(false);
        // The 4 is only an initial capacity; the Vector grows as points are added.
        distPoints = new Vector(4);
    }

    public void add(DistPoint dp) {
        // Marks the extension as changed; the Vector keeps a reference to dp, so later edits to
        // that point show up here too.
        modified = true;
        distPoints.addElement(dp);
    }

    /**
     * Constructor. Set extension parameters.
     */
    public FreshestCRL(byte[] extVal) throws ASN1Exception {
        this();
        // Copies the argument so later changes to the caller's array cannot alter the stored
        // value.
        this.extVal = (byte[]) extVal.clone();
        // Runs after this(), so distPoints already exists when decoding fills it.
        unwrapAndDecodeExtValue();
    }

    /**
     * Add distPointURI to Freshest Extension
     *
     * @param uris  URIs
     */
    public void add(String[] uris) {
        modified = true;

        // All given URIs go into one new point, so an empty array still appends a point with no
        // URIs.
        DistPoint dp = new DistPoint();

        for (int i = 0; i < uris.length; i++) {
            dp.addDistPointURI(uris[i]);
        }

        distPoints.addElement(dp);
    }

    /** Clear all distribution points. */
    public void clear() {
        modified = true;

        distPoints.removeAllElements();
    }

    @Override
    public void decodeExtValue() throws ASN1Exception {
        int j;

        // Value ::= SEQUENCE SIZE (1..MAX) OF DistributionPoint
        distPoints.removeAllElements();

        BERDecoder decoder = new DERDecoder(extVal);

        // decodeSequenceOf returns a handle for the enclosing SEQUENCE OF, and each pass reads one
        // DistPoint until endOf reports that the content is used up. The list is cleared first, so
        // decoding replaces points rather than appending, and an empty sequence leaves it empty.
        for (j = decoder.decodeSequenceOf(); !decoder.endOf(j);) {
            DistPoint dp = new DistPoint();

            dp.decode(decoder);
            distPoints.addElement(dp);
        }
    }

    /** Get a specific DistPoint object. */
    public DistPoint elementAt(int index) {
        // Valid indices run from 0 to size-1, so with 3 points an index of 3 or -1 returns null
        // instead of throwing.
        if ((index >= 0) && (index <= distPoints.size() - 1)) {
            return (DistPoint) distPoints.elementAt(index);
        } else {
            return null;
        }
    }

    /** Get all DistPoint objects. */
    public Enumeration elements() {
        return distPoints.elements();
    }

    @Override
    public void encodeExtValue() throws ASN1Exception
    {
        DEREncoder encoder = new DEREncoder();
        int use;

        // The handle from encodeSequenceOf must go to endOf after every point is written to close
        // the sequence; an empty list gives an empty SEQUENCE OF.
        use = encoder.encodeSequenceOf();
        for (int i = 0; i < distPoints.size(); i++) {
            ((DistPoint) distPoints.elementAt(i)).encode(encoder);
        }
        encoder.endOf(use);
        // Overwrites extVal with the newly encoded bytes.
        extVal = encoder.toByteArray();
    }

    @Override
    public boolean loadExtension(boolean isCritical, String name,
            X509Certificate certificate, String extName,
            Properties source) {
        // Reads property keys built as extName + i + strings[0] + j, with i and j counting from 1.
        // Each i becomes one DistPoint that collects URIs for j = 1, 2, ... until a key is
        // missing. For example, keys for (1,1), (1,2) and (2,1) give two points holding two URIs
        // and one URI.
        for (int i = 1;; i++) {
            boolean multiRecord = false;
            DistPoint dp = new DistPoint();

            for (int j = 1;; j++) {
                String uri;
                uri = source.getProperty(extName + i + strings[0] + j);

                if (uri == null) {
                    break;
                }

                multiRecord = true;
                dp.addDistPointURI(uri);
            }

            // If no URI exists for this i, the scan ends without adding an empty point, so a gap
            // in i stops the whole scan.
            if (!multiRecord) {
                break;
            }

            distPoints.addElement(dp);
        }

        // Returns true when the list holds any point, including points present before this call,
        // since the list is not cleared first.
        return (distPoints.size() > 0);
    }

    @Override
    public boolean shouldOmitted() {
        // An empty list means the extension should be left out.
        return (distPoints.size() == 0);
    }

    /** Get the number of DistPoint */
    public int size() {
        return distPoints.size();
    }

    @Override
    public void toString(StringBuffer toSb, int level) {
        int i;

        indent(toSb, level);
        toSb.append(strings[3]);

        if (critical) {
            toSb.append(strings[1]);
        }

        toSb.append('\n');

        // With no points, a single placeholder line is written; otherwise the loop below prints
        // every point.
        if (distPoints.size() == 0) {
            indent(toSb, level + 1);
            toSb.append(strings[2]);
        } else {
            DistPoint dist;

            // The loop body runs at least once, which the size check above allows. Because i is
            // incremented before the test, with 2 points it prints indices 0 and 1 and then stops.
            for (i = 0;;) {
                dist = (DistPoint) distPoints.elementAt(i++);
                StringUtil.indent(toSb, level + 1);
                toSb.append(strings[4]);
                dist.toString(toSb, level + 2);

                if (i >= distPoints.size()) {
                    break;
                }
            }
        }
    }

    // ----------------------------------------------------------------------------
    public Vector distPoints;
    /**
     * Text fragments built by the second static initializer: index 0 is part of the loadExtension
     * property keys, and indices 1 to 4 are used by toString.
     */
    public final static String[] strings;

    static {
        char[] key = {
                (char) 7, (char) 13, (char) 124,
                (char) 45, (char) 81
        };

        char[] chars = "".toCharArray();

        for (int k = 0, n = chars.length;
                k < n; k++) {
            chars[k] = (char) (chars[k] ^
                    key[k % 5]);
        }

        OID = new String(chars).intern();
    }

    static {
        char[] key = {
                (char) 7, (char) 13, (char) 124,
                (char) 45, (char) 81
        };

        char[] chars = "".toCharArray();

        for (int k = 0, n = chars.length;
                k < n; k++) {
            chars[k] = (char) (chars[k] ^
                    key[k % 5]);
        }

        // Five entries are filled in order through i, each produced by its own XOR pass with the
        // same key.
        strings = new String[5];

        int i = 0;
        strings[i++] = new String(chars).intern();

        char[] key1 = {
                (char) 7, (char) 13, (char) 124,
                (char) 45, (char) 81
        };

        char[] chars1 = "".toCharArray();

        for (int k = 0, n = chars1.length;
                k < n; k++) {
            chars1[k] = (char) (chars1[k] ^
                    key1[k % 5]);
        }

        strings[i++] = new String(chars1).intern();

        char[] key2 = {
                (char) 7, (char) 13, (char) 124,
                (char) 45, (char) 81
        };

        char[] chars2 = "".toCharArray();

        for (int k = 0, n = chars2.length;
                k < n; k++) {
            chars2[k] = (char) (chars2[k] ^
                    key2[k % 5]);
        }

        strings[i++] = new String(chars2).intern();

        char[] key3 = {
                (char) 7, (char) 13, (char) 124,
                (char) 45, (char) 81
        };

        char[] chars3 = "".toCharArray();

        for (int k = 0, n = chars3.length;
                k < n; k++) {
            chars3[k] = (char) (chars3[k] ^
                    key3[k % 5]);
        }

        strings[i++] = new String(chars3).intern();

        char[] key4 = {
                (char) 7, (char) 13, (char) 124,
                (char) 45, (char) 81
        };

        char[] chars4 = "".toCharArray();

        for (int k = 0, n = chars4.length;
                k < n; k++) {
            chars4[k] = (char) (chars4[k] ^
                    key4[k % 5]);
        }

        strings[i++] = new String(chars4).intern();
    }
}
