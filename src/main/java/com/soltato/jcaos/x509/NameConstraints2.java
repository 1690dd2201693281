/*
 * Narrows name constraints over successive add calls and later checks candidate names against
 * them. Each string constraint starts as null, meaning unconstrained, and is narrowed by
 * intersect. It becomes the empty string once two constraints do not contain one another, and from
 * then on every check of that kind fails. The principal constraint works the same way through
 * isWithin, with the invalid flag standing in for the empty string.
 */
package com.soltato.jcaos.x509;

import com.soltato.jcaos.exception.DigestFailureException;
import com.soltato.jcaos.exception.ParsingException;

import java.io.IOException;

public class NameConstraints2 {
    String dnsName,emailName,uriName,ipName;
    X500Principal principal;
    boolean invalid;

    public NameConstraints2() {
        invalid = false;
    }

    /**
     * Keeps whichever string contains the other. For example, "example.com" then "a.example.com"
     * gives "a.example.com", while "x.org" and "y.org" give "". An empty old value stays empty.
     */
    public String intersect(String oldString, String newString) {
        if(oldString == null)
            return newString;

        if(oldString.length() == 0)
            return oldString;

        if(oldString.indexOf(newString) != -1)
            return oldString;

        if(newString.indexOf(oldString) != -1)
            return newString;

        return "";
    }

    public void checkPrincipal(X500Principal principal) throws ParsingException, DigestFailureException, IOException {
        if(this.principal == null)
            return;

        if(invalid)
            throw new DigestFailureException("The name set is empty.");

        if(principal.isWithin(this.principal))
            return;

        throw new DigestFailureException("No name format required by the issuer.");
    }

    public void addPrincipal(X500Principal principal) throws ParsingException, IOException {
        if (this.principal == null) {
            this.principal = principal;
            return;
        }

        if(invalid)
            return;

        // The current principal is kept when it already lies within the new one. A new principal
        // within the current one replaces it, but a nonzero break flag lets that case fall through
        // and mark the set invalid.
        if(this.principal.isWithin(principal))
            return;

        if(principal.isWithin(this.principal)) {
            this.principal = principal;
            if (X509Certificate.breakFlag == 0)
                return;
        }

        invalid = true;
    }

    public void addEmailName(String name) {
        emailName = intersect(emailName, name);
    }

    public void addDnsName(String name) {
        dnsName = intersect(dnsName, name);
    }

    /**
     * The first argument is the stored constraint and the second is the candidate. Null passes and
     * "" fails; otherwise the candidate must contain the constraint, so "mail.example.com" passes
     * "example.com".
     */
    public void checkName(String name, String names) throws DigestFailureException{
        if(name == null)
            return;

        if(name.length() == 0)
            throw new DigestFailureException("The name set is empty.");

        if(names.indexOf(name) != -1)
            return;

        throw new DigestFailureException("No name format required by the issuer.");
    }

    public void checkDnsName(String name) throws DigestFailureException {
        checkName(dnsName, name);
    }

    public void checkEmailName(String email) throws DigestFailureException {
        checkName(emailName, email);
    }

    public void addUriName(String uriName) {
        this.uriName = intersect(this.uriName, uriName);
    }

    public void addIpName(String ipName) {
        this.ipName = intersect(this.ipName, ipName);
    }

    public void checkUriName(String uriName) throws DigestFailureException {
        checkName(this.uriName, uriName);
    }

    public void checkIpName(String ipName) throws DigestFailureException {
        checkName(this.ipName, ipName);
    }
}
