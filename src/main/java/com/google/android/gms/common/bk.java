/*
 * Like bj, passes its byte array to the superclass and overrides b to return the bytes built from
 * the same constant string.
 */
package com.google.android.gms.common;

final class bk
  extends h.ad
{
  bk(byte[] projBufBytes)
  {
    super(projBufBytes);
  }
  
  @Override
  protected byte[] b()
  {
    return h.a_2.a("");
  }
}
