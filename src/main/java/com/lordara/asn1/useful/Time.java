/*
 * Holds a date for an ASN.1 CHOICE of UTCTime or GeneralizedTime. Decoding accepts either tag.
 * Encoding writes UTCTime for dates before a fixed end-of-2049 cutoff and GeneralizedTime from
 * then on, unless forceGeneralizedTime is set. Dates are copied on the way in and out, so callers
 * never share the held Date.
 */
package com.lordara.asn1.useful;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1Tag;
import com.lordara.asn1.ASN1Type;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Time implements ASN1Type {
	public Date time;
	public final static String unexpectedChoiceMessage = decodeText(toDecodeChars("")) ; 
	// UTCTime and GeneralizedTime tags
	public final static int[] choiceTags = {ASN1Tag.UTCTIME, ASN1Tag.GENERALIZEDTIME};
	public static Date utcCutoff;
	public boolean forceGeneralizedTime;

	static {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(decodeText(toDecodeChars("")))) ;
		// Calendar months are zero-based, so 11 means December; milliseconds are left as
		// getInstance set them.
		cal.set(2049, 11, 31, 23, 59, 59);
		utcCutoff = cal.getTime();
	}
	public Time() {
		time = new Date();
	}
	public Time(Date date) {
		time = new Date(date.getTime());
	}
	public void decode(ASN1Decoder dec) throws ASN1Exception {
		int id;

		id = dec.decodeChoice(choiceTags);
		if (id==ASN1Tag.UTCTIME) {
			time = dec.decodeUTCTime();
			return;
		}
		if (id==ASN1Tag.GENERALIZEDTIME) {
			time = dec.decodeGeneralizedTime();
			return;
		}
		throw new ASN1Exception(unexpectedChoiceMessage + ASN1Tag.tagToString(id));
	}
	public void encode(ASN1Encoder enc) throws ASN1Exception {
		//ToDo: How to encode the correct literal encoding?
		enc.encodeChoice(0, choiceTags);
		if (forceGeneralizedTime) {
			enc.encodeGeneralizedTime(time);
			return;
		}
		// A date exactly equal to the cutoff is not before it, so it is written as
		// GeneralizedTime.
		if (time.before(utcCutoff)) {
			enc.encodeUTCTime(time);
		} else {
			enc.encodeGeneralizedTime(time);
		}
	}
	public Date getTime() {
		return new Date(time.getTime());
	}
	public void setForceGeneralizedTime(boolean forceGeneralized) {
		forceGeneralizedTime = forceGeneralized;
	}
	public void setTime(Date date) {
		time = new Date(date.getTime());
	}
	public String toString() {
		return time.toString();
	}
	public static char[] toDecodeChars(String str)
	{
	    char[] t = str.toCharArray();
            // Only a one-character array is altered, by XOR with 40; longer input passes through
            // unchanged.
            if (t.length == 1)
		t[0] ^= 40;
            return t;
	}
	public static String decodeText(char[] sa)
	{
		for(int i = 0;i< sa.length;i++)
		{
            		char oka = sa[i];
            		int j = i %5;
            		// Each character is XORed with a key picked by its position modulo 5: 50, 94,
            		// 42, 97, then 40.
            		oka ^= j != 0 ? j != 1 ? j != 2 ? j != 3 ? 40 : 97 : 42 : 94 : 50;
            		sa[i] = oka;
		}

		return new String(sa).intern();
		
	}
}
