package com.soltato.jcaos.x509;

import java.util.ArrayList;

/**
 * Tree node whose depth and label are fixed at construction.
 */
public class PolicyNode{

    int depth;// Depth of this PolicyNode

    // List of qualifiers.
    ArrayList qualifiers;

    String label;

    PolicyNode parent;// Reference to the parent node.  "Super-node"

    // Child nodes. "Sub-nodes"
    ArrayList children;

    public int getDepth() {
        return depth;
    }

    public String getLabel() {
        return label;
    }

    public void setParent(PolicyNode parent) {
        this.parent = parent;
    }

    /**
     * Does not set the child's parent, so call setParent as well to keep both links consistent.
     */
    public void addChild(PolicyNode child) {
        children.add(child);
    }

    public void addQualifier(String qualifier) {
        qualifiers.add(qualifier);
    }

    public PolicyNode(int depth, String label) { // Creates a new PolicyNode object with the given privates
        this.depth = depth;
        this.label = label;
        qualifiers = new ArrayList();
        children = new ArrayList();
    }

    /**
     * Returns the live list, so changes made by the caller alter this node.
     */
    public ArrayList getQualifiers() {
        return qualifiers;
    }

    public PolicyNode getParent() {
        return parent;
    }

    public ArrayList getChildren() {
        return children;
    }
}
