package com.lordara.x509.extensions;

import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.useful.Extension;
import com.lordara.asn1.useful.PublicKeyInfo;
import com.lordara.cryptox.util.Hex;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.PublicKey;

public class SubjectKeyIdentifier extends Extension {
    public byte[] keyId = null;
    public static final String[] strings;
    public static final String OID;
    public static MessageDigest digest;

    static {
        strings = new String[] { decryptString(toDecodeChars("")), decryptString(toDecodeChars("")), decryptString(toDecodeChars("")), decryptString(toDecodeChars("")) };
        OID = decryptString(toDecodeChars(""));
        try {
            SubjectKeyIdentifier.digest = MessageDigest.getInstance(decryptString(toDecodeChars("")));
        }
        catch (Exception ex) {}
    }
    
    public SubjectKeyIdentifier() {
        this.setExtensionID(SubjectKeyIdentifier.OID);
        this.setCritical(false);
    }
    
    public byte[] getKID() {
        return ((this.keyId == null) ? null : this.keyId.clone());
    }
    
    public void setKID(final byte[] keyId) {
        this.modified = true;
        this.keyId = keyId.clone();
    }
    
    public SubjectKeyIdentifier(final byte[] extVal) throws ASN1Exception {
        this();
        this.extVal = extVal.clone();
        this.unwrapAndDecodeExtValue();
    }
    
    public SubjectKeyIdentifier(final PublicKey pub) throws InvalidKeyException {
        this();
        this.setKID(pub);
    }
    
    public synchronized void setKID(final PublicKey publicKey) throws InvalidKeyException {
        final byte[] encoded = publicKey.getEncoded();
        if (encoded == null) {
            throw new InvalidKeyException();
        }
        byte[] publicKeyAsByteArray;
        try {
            publicKeyAsByteArray = new PublicKeyInfo(encoded).getPublicKeyAsByteArray();
        }
        catch (ASN1Exception ex) {
            throw new InvalidKeyException(ex.toString());
        }
        synchronized (SubjectKeyIdentifier.digest) {
            SubjectKeyIdentifier.digest.update(publicKeyAsByteArray);
            this.keyId = SubjectKeyIdentifier.digest.digest();
            SubjectKeyIdentifier.digest.reset();
        }
        this.modified = true;
    }
    
    @Override
    public void decodeExtValue() throws ASN1Exception {
        if (this.extVal[0] != 4) {
            throw new ASN1Exception(SubjectKeyIdentifier.strings[3]);
        }
        final byte[] keyId = new byte[this.extVal[1]];
        System.arraycopy(this.extVal, 2, keyId, 0, keyId.length);
        this.keyId = keyId;
    }
    
    @Override
    public void encodeExtValue() throws ASN1Exception {
        final byte[] extVal = new byte[2 + this.keyId.length];
        extVal[0] = 4;
        extVal[1] = (byte)this.keyId.length;
        System.arraycopy(this.keyId, 0, extVal, 2, this.keyId.length);
        this.extVal = extVal;
    }
    
    @Override
    public boolean shouldOmitted() {
        return this.keyId == null;
    }
    
    @Override
    public void toString(final StringBuffer sb, final int n) {
        indent(sb, n);
        sb.append(SubjectKeyIdentifier.strings[2]);
        if (this.critical) {
            sb.append(SubjectKeyIdentifier.strings[1]);
        }
        sb.append('\n');
        indent(sb, n + 1);
        sb.append(SubjectKeyIdentifier.strings[0]);
        Hex.dumpHex(sb, this.keyId, 0, this.keyId.length, ':');
        sb.append('\n');
    }
    
    // Decodes an obfuscated string with a repeating five-value XOR key
    public static String decryptString(final char[] array) {
        if (array.length <= 1 || array.length > 0) {
            for (int i = 0; i < array.length; ++i) {
                final int mod = i % 5;
                array[i] ^= (char)(mod == 0 ? 29 : mod == 1 ? 87 : mod == 2 ? 112 : mod == 3 ? 102 : 85);
            }
        }
        return new String(array).intern();
    }
    
    public static char[] toDecodeChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length >= 2) {
            return charArray;
        }
        if (charArray.length == 0) {
            return charArray;
        }
        charArray[0] ^= '\u0055';
        return charArray;
    }
}
