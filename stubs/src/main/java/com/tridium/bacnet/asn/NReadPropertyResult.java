// Stand-in for the host framework's result of one property read: the encoded value or an access error.
package com.tridium.bacnet.asn;

import javax.baja.bacnet.io.ErrorException;

/**
 * Holds either an encoded value or an error; isError tests only the error.
 */
public class NReadPropertyResult
{
  public NReadPropertyResult(int propertyId, int index, byte[] value)
  {
    this.propertyId = propertyId; this.index = index; this.value = value; this.error = null;
  }

  public NReadPropertyResult(int propertyId, int index, ErrorException error)
  {
    this.propertyId = propertyId; this.index = index; this.value = null; this.error = error;
  }

  public int getPropertyId() { return propertyId; }
  public int getPropertyArrayIndex() { return index; }
  public byte[] getPropertyValue() { return value; }
  public boolean isError() { return error != null; }
  public ErrorException getPropertyAccessError() { return error; }

  private final int propertyId, index;
  private final byte[] value;
  private final ErrorException error;
}
