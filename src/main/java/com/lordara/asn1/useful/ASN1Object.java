/*
 * Base for complex types that encode and decode themselves; getEncoded caches a DER encoding in
 * encoded until modified is set again.
 */
package com.lordara.asn1.useful;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1Type;
import com.lordara.asn1.DEREncoder;

/**
 * Parent of all ASN.1 Complex Types created in this library.
 */
public abstract class ASN1Object implements ASN1Type {
    public static boolean enabled = false;
    public boolean modified = true;
    public byte[] encoded = null;
    /**
     * Re-encodes only when modified is true or nothing is cached, then clears modified, so a
     * change to fields without setting modified returns stale bytes.
     */
    public byte[] getEncoded() throws ASN1Exception {
        if (modified || encoded==null) {
            DEREncoder e = new DEREncoder();
            encode(e);
            encoded = e.toByteArray();
            e.finish();
            modified = false;
        }
        return encoded;
    }
  
	public abstract void encode(ASN1Encoder e) throws ASN1Exception;
	public abstract void decode(ASN1Decoder d) throws ASN1Exception; 
}
