/*
 * Wraps a CMP error message body (ErrorMsgContent) as a PKIBody, built either from parsed content
 * or from encoded bytes read through ASN1InputStream. Accessors read the status, error code and
 * detail texts from the wrapped content.
 */
package com.soltato.jcaos.cmp;

import com.soltato.jcaos.asn1.ASN1InputStream;
import com.soltato.jcaos.asn1.api.PKIFreeText;
import com.soltato.jcaos.asn1.revocation.ErrorMsgContent;
import com.soltato.jcaos.pki.PKIStatusInfo;

import java.io.IOException;

public class ErrorMessage implements PKIBody
{
  ErrorMsgContent body;

  public ErrorMessage(ErrorMsgContent content)
  {
    body = content;
  }

  public ErrorMessage(byte[] encoded) throws IOException
  {
    this(ErrorMsgContent
        .getInstance(new ASN1InputStream(encoded).readObject()));
  }

  /**
   * A byte array is parsed as ASN.1 and an ErrorMsgContent is wrapped as is; any other type,
   * including null, raises IllegalArgumentException.
   */
  public static ErrorMessage getInstance(Object object) throws IOException
  {
    if (object instanceof byte[]) {
      return new ErrorMessage((byte[]) object);
    } else if (object instanceof ErrorMsgContent) {
      return new ErrorMessage((ErrorMsgContent) object);
    } else {
      throw new IllegalArgumentException("unknown object.");
    }
  }

  @Override
  public byte[] getEncoded()
  {
    return body.getDEREncoded();
  }

  public int getErrorCode()
  {
    // The value -1 stands for an absent error code.
    return (body.getErrorCode() == null) ? -1 : body.getErrorCode()
        .getValue().intValue();
  }

  public String[] getErrorDetails()
  {
    PKIFreeText details = body.getErrorDetails();
    // Absent details yield null rather than an empty array.
    if (details == null) {
      return null;
    }

    String[] value = new String[details.size()];
    for (int i = 0; i < details.size(); i++) {
      value[i] = details.getStringAt(i).getString();
    }

    return value;
  }

  public PKIStatusInfo getPKIStatusInfo() throws IOException
  {
    return PKIStatusInfo.getInstance(body.getPkiStatus());
  }
}
