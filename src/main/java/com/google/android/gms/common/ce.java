/*
 * Passes its byte array up to the superclass, and its b returns the same constant-derived bytes as
 * bj and bk.
 */
package com.google.android.gms.common;

final class ce
  extends h.ad
{
  ce(byte[] provBytes)
  {
    super(provBytes);
  }
  
  @Override
  protected byte[] b()
  {
    return h.a_2.a("");
  }
}
