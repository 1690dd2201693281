/*
 * Represents a user notice made of an optional notice reference and an optional display text, each
 * present at most once and in that order. The sequence constructor recognises each part by its
 * type: a nested SEQUENCE for the reference and a string for the text. toASN1Object writes back
 * only the parts that are not null, so an empty notice encodes as an empty SEQUENCE.
 */
package com.soltato.jcaos.asn1.x509;

import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1EncodableVector;
import com.soltato.jcaos.asn1.ASN1Sequence;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodableVector;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERSequence;
import com.soltato.jcaos.asn1.DERString;
import com.soltato.jcaos.resources.Resource;

public class UserNotice extends ASN1Encodable {
    NoticeReference noticeRef;
    DisplayText     explicitText;
    
    public UserNotice(ASN1Sequence seq)
    {
        if (seq.size() > 2) {
            throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("UserNotice"));
        }
        
        // index counts consumed elements, and a part is taken only when its type matches at the
        // current position.
        int index = 0;
        if(seq.size() - index > 0) {
            if(seq.getObjectAt(index) instanceof ASN1Sequence) {
                noticeRef = NoticeReference.getInstance(seq.getObjectAt(index));
                index++;
            }
        }
        
        if(seq.size() - index > 0) {
            if(seq.getObjectAt(index) instanceof DERString) {
                explicitText = DisplayText.getInstance(seq.getObjectAt(index));
                index++;
            }
        }
        
        // An element of the wrong type is never consumed, so it is caught here. For [text,
        // reference], the text is taken at index 0 and the reference is left unread at index 1, so
        // the parse fails.
        if(seq.size() - index != 0) {
            throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("UserNotice"));
        }
    }
    
    public NoticeReference getNoticeRef() {
        return noticeRef;
    }
    
    /**
     * Either argument may be null, and a null part is left out of the encoding.
     */
    public UserNotice(NoticeReference noticeRef, DisplayText explicitText) {
        this.noticeRef = noticeRef;
        this.explicitText = explicitText;
    }
    
    public static UserNotice getInstance(ASN1TaggedObject obj, boolean explicit) {
        return getInstance(ASN1Sequence.getInstance(obj, explicit));
    }
    
    public static UserNotice getInstance(
            Object  obj)
    {
        if(obj instanceof UserNotice) {
            return (UserNotice)obj;
        } else if(obj instanceof ASN1Sequence) {
            return new UserNotice((ASN1Sequence)obj);
        }
        
        throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
    }
    
    public DisplayText getExplicitText() {
        return explicitText;
    }
    
    public DERObject toASN1Object() {
        DEREncodableVector vector = new ASN1EncodableVector();
        
        if(noticeRef != null) {
            vector.add(noticeRef);
        }
        if(explicitText != null) {
            vector.add(explicitText);
        }
        
        return new DERSequence(vector);
    }
}
