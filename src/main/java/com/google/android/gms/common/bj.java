/*
 * Forwards its constructor's byte array to the superclass, and overrides b to return the bytes
 * built from a constant string.
 */
package com.google.android.gms.common;

final class bj
  extends h.ad
{
  bj(byte[] requestedKey)
  {
    super(requestedKey);
  }
  
  @Override
  protected byte[] b()
  {
    return h.a_2.a("");
  }
}
