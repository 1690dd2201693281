/*
 * ASN.1 error that keeps an optional underlying exception in its own public field, which getCause
 * returns.
 */
package com.lordara.asn1;

public class ASN1Exception extends IllegalEncodingException
{
  public Throwable cause;

  public ASN1Exception(String errorMsg)
  {
    super(errorMsg);
    cause = null;
  }

  /**
   * Sets no message, so only the wrapped exception describes the failure.
   */
  public ASN1Exception(Exception e)
  {
    super();
    cause = e;
  }

  public ASN1Exception(Exception cause, String errorMsg)
  {
    super(errorMsg);
    this.cause = cause;
  }


  public Throwable getCause()
  {
    return cause;
  }
}
