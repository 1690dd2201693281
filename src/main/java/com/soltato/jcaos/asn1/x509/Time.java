/*
 * Holds one X.509 time value as either a UTCTime or a GeneralizedTime. It can be built from an
 * already parsed object, a time string or a Date; the string and Date constructors pick UTCTime
 * for years 1950 to 2049 and GeneralizedTime otherwise. toASN1Object returns the stored object
 * itself.
 */
package com.soltato.jcaos.asn1.x509;

import com.soltato.jcaos.asn1.ASN1Choice;
import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.ASN1TaggedObject;
import com.soltato.jcaos.asn1.DEREncodable;
import com.soltato.jcaos.asn1.DERGeneralizedTime;
import com.soltato.jcaos.asn1.DERObject;
import com.soltato.jcaos.asn1.DERUTCTime;
import com.soltato.jcaos.resources.Resource;

import java.util.Calendar;
import java.util.Date;

public class Time extends ASN1Encodable implements ASN1Choice {
    DEREncodable time;
    
    public static Time getInstance(
        ASN1TaggedObject  obj,
        boolean           explicit)
    {
        // The tagged contents are passed on as they are, and getInstance accepts only time objects.
        return Time.getInstance(obj.getObject());
    }
    
    public static Time getInstance(
        Object  obj)
    {
        if(obj instanceof Time)
        {
            return (Time)obj;
        }
        else if(obj instanceof DERUTCTime)
        {
            return new Time((DERUTCTime)obj);
        }
        else if(obj instanceof DERGeneralizedTime)
        {
            return new Time((DERGeneralizedTime)obj);
        }
        
        throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
    }
    
    /**
     * Stores the value as given without checking its type; toASN1Object later casts it to
     * DERObject.
     */
    public Time(DEREncodable time) {
        this.time = time;
    }
    
    public Time(String time)
    {
      // A 13-character string, the length of the YYMMDDHHMMSSZ form, goes straight to UTCTime
      // without a year check.
      if(time.length() == 13)
      {
          this.time = new DERUTCTime(time);
      }
      else
      {
          // Other strings start with a four-digit year: "2030..." gives 2030 and a UTCTime, while
          // "2050..." gives 2050 and a GeneralizedTime. A shorter or non-numeric prefix makes
          // substring or parseInt throw.
          int val = Integer.parseInt(time.substring(0, 4));
          if ((val >= 1950) && (val <= 2049))
          {
              this.time = new DERUTCTime(time);
          }
          else
          {
              this.time = new DERGeneralizedTime(time);
          }
      }
    }

    public Time(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        
        // Read in the default time zone.
        int val = c.get(Calendar.YEAR);
        if ((val >= 1950) && (val <= 2049)) {
            time = new DERUTCTime(date);
        } else{
            time = new DERGeneralizedTime(date);
        }
    }
    
    public DEREncodable getTime() {
        return time;
    }
    
    public DERObject toASN1Object()
    {
        return (DERObject)time;
    }
}
