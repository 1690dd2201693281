package com.lordara.x509.extensions;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.useful.DNSName;
import com.lordara.asn1.useful.GeneralName;
import com.lordara.asn1.useful.GeneralNameInterface;
import com.lordara.asn1.useful.IPAddressName;
import com.lordara.asn1.useful.Name;
import com.lordara.asn1.useful.RFC822Name;
import com.lordara.asn1.useful.URIName;

import java.util.ArrayList;

/**
 * Name constraints.
 * <br>GeneralSubTrees ::= SEQUENCE SIZE (1..MAX) OF GeneralSubTree
 */
public class GeneralSubTrees implements Cloneable {

    /**
     * Constructor.
     */
    public GeneralSubTrees() {
        subTrees = new ArrayList(4);
    }

    public GeneralSubTrees(ArrayList subTrees) {
        this.subTrees = subTrees;
    }

    public void remove(int subTreeIndex) {
        subTrees.remove(subTreeIndex);
    }

    @Override
    public java.lang.String toString()
    {
        StringBuffer toSb = new StringBuffer(80);

        toString(toSb, 1);

        return new String(toSb);
    }

    public void remove(GeneralSubTree subTree) {
        subTrees.remove(subTree);
    }

    public void toString(StringBuffer toSb, int level) {
        for (int i = 0; i < subTrees.size(); i++) {
            ((GeneralSubTree) subTrees.get(i)).toString(toSb, level);
        }
    }

    /**
     * Drops subtrees made redundant by another subtree of the list,
     * depending on how their names constrain each other.
     */
    private void removeRedundant() {
        for (int i = 0; i < subTrees.size(); i++) {
            GeneralNameInterface name1 = getGeneralNameInterface(i);
            boolean remove = false;

            for (int j = i + 1; j < subTrees.size();) {
                GeneralNameInterface name2 = getGeneralNameInterface(j);
                int constraintType = name1.constrains(name2);

                if (constraintType == -1 || constraintType == 3) {
                    ++j;
                } else if (constraintType == 2) {
                    // remove the later subtree and look at the one moved into its place
                    subTrees.remove(j);
                } else {
                    remove = (constraintType == 0) || (constraintType == 1);
                    break;
                }
            }

            if (remove) {
                subTrees.remove(i--);
            }
        }
    }

    /**
     * Add one of 5 most generalized CHOICE of names(Universal Set) to
     * SubTrees
     * @return Universal Set of name constraints
     */
    public static GeneralSubTrees getWidestSubTrees() {
        GeneralSubTrees widestSubTrees = new GeneralSubTrees();

        widestSubTrees.add(new GeneralSubTree(new GeneralName(
                    new Name()), 0, -1));

        // ASN1GeneralName.rfc822Name
        widestSubTrees.add(new GeneralSubTree(new GeneralName(
                    new RFC822Name("")), 0, -1));

        // ASN1GeneralName.uniformResourceIdentifier
        widestSubTrees.add(new GeneralSubTree(new GeneralName(
                    new URIName("")), 0, -1));

        // ASN1GeneralName.dNSName
        widestSubTrees.add(new GeneralSubTree(new GeneralName(
                    new DNSName("")), 0, -1));

        // ASN1GeneralName.iPAddress
        widestSubTrees.add(new GeneralSubTree(new GeneralName(
                    new IPAddressName((byte[]) null)), 0, -1));

        return widestSubTrees;
    }

    /**
     * Add subTrees.
     */
    public void add(GeneralSubTree subTree) {
        subTrees.add(subTree);
    }

    /**
     * Clear subTrees.
     */
    public void clear() {
        subTrees.clear();
    }

    /**
     * Clone object. Name object and id of SubTree are not cloned.
     */
    @Override
    public java.lang.Object clone() {
        ArrayList clonedList = (ArrayList) subTrees.clone();
        return (new GeneralSubTrees(clonedList));
    }

    /**
     * Decode content octets.
     */
    public void decode(ASN1Decoder decoder) throws ASN1Exception
    {
        // GeneralSubTrees ::= SEQUENCE SIZE (1..MAX) OF GeneralSubTree
        int use;
        GeneralSubTree subtree;

        subTrees.clear();

        for (use = decoder.decodeSequenceOf(); !decoder.endOf(use);) {
            subtree = new GeneralSubTree();
            subtree.decode(decoder);

            subTrees.add(subtree);
        }
    }

    /**
     * Encode content octets.
     */
    public void encode(ASN1Encoder encoder)
        throws ASN1Exception
    {
        // GeneralSubTrees ::= SEQUENCE SIZE (1..MAX) OF GeneralSubTree
        int use = encoder.encodeSequenceOf();

        for (int i = 0; i < subTrees.size(); i++) {
            ((GeneralSubTree) subTrees.get(i)).encode(encoder);
        }

        encoder.endOf(use);
    }

    /**
     * Get name constraint subTreeIndex of all name constraints.
     * 
     * @param subTreeIndex name constraint subTreeIndex.
     * 
     * @return <code>GeneralName.java</code> name constraint subTreeIndex.
     */
    public GeneralNameInterface getGeneralNameInterface(int subTreeIndex) {
        GeneralName generalName = getName(subTreeIndex);

        if (generalName == null) {
            return null;
        }

        return generalName.getGeneralNameInterface();
    }

    public GeneralSubTree getGeneralSubTree(int subTreeIndex) {
        if ((subTreeIndex >= 0) && (subTreeIndex <= subTrees.size() - 1)) {
            return (GeneralSubTree) subTrees.get(subTreeIndex);
        } else {
            return null;
        }
    }

    /**
     * Get name constraint subTreeIndex.
     * 
     * @param subTreeIndex name constraint reference
     *            
     * @return name identifies name constraint
     */
    public GeneralName getName(int subTreeIndex)
    {
        GeneralName result = null;

        if ((subTreeIndex >= 0) && (subTreeIndex <= subTrees.size() - 1)) {
            GeneralSubTree subTree = (GeneralSubTree) subTrees.get(subTreeIndex);

            if (subTree != null) {
                result = subTree.getName();
            }
        }

        return result;
    }

    /**
     * Name constraint intersection.
     * 
     * @param peerSubTrees peer subTrees.
     * 
     * @return <code>GeneralSubTree.java</code> constraint intersection
     * result subtrees.
     */
    public GeneralSubTrees intersect(GeneralSubTrees peerSubTrees)
    {
        if ((peerSubTrees == null) || (subTrees.size() == 0)
                || (peerSubTrees.size() == 0)) {
            return (GeneralSubTrees) clone();
        }

        GeneralSubTrees subTrees = new GeneralSubTrees();

        removeRedundant();
        peerSubTrees.removeRedundant();

        GeneralSubTrees s1 = (GeneralSubTrees) clone();
        GeneralSubTrees s2 = (GeneralSubTrees) peerSubTrees.clone();

        for (int i = 0; i < s1.size(); i++) {
            GeneralSubTree i1 = s1.getGeneralSubTree(i);
            GeneralNameInterface n1 = i1.getName().getGeneralNameInterface();
            boolean bStillSame = false;

            for (int j = 0; j < s2.size(); j++) {
                GeneralSubTree i2 = s2.getGeneralSubTree(j);
                GeneralNameInterface n2 = i2.getName()
                                            .getGeneralNameInterface();

                switch (n1.constrains(n2)) {
                case 0:
                case 1:
                    subTrees.add(i1);
                    bStillSame = true;
                    break;
                case 2:
                    subTrees.add(i2);
                    bStillSame = true;
                    break;
                case 3:
                    bStillSame = true;
                    break;
                default:
                    break;
                }
            }

            if (bStillSame == false) {
                subTrees.add(i1);
            }
        }

        return subTrees;
    }

    /**
     *  whether instance is empty.
     */
    public boolean isEmpty() {
        return (subTrees.size() == 0);
    }

    /**
     * Get subTrees size of name constraint.
     * 
     * @return size of name constraint.
     */
    public int size()
    {
        return subTrees.size();
    }

    /**
     * Name constraint union.
     * 
     * @param peerSubTrees peer subTrees.
     *            
     */
    public void union(GeneralSubTrees peerSubTrees)
    {
        if (peerSubTrees != null) {
            for (int i = 0; i < peerSubTrees.size(); i++) {
                subTrees.add(peerSubTrees.getGeneralSubTree(i));
            }

            removeRedundant();
        }
    }

    // ----------------------------------------------------------------------------
    public ArrayList subTrees;
}
