// Stand-in for the host framework's ASN input stream: reads the stand-in stack's encoded values one by one.
package com.tridium.bacnet.asn;

import javax.baja.bacnet.io.AsnException;
import javax.baja.bacnet.io.AsnInput;
import javax.baja.sys.BValue;

public class AsnInputStream implements AsnInput
{
  public AsnInputStream() { this(new byte[0]); }
  public AsnInputStream(byte[] buf) { setBuffer(buf); }

  public void setBuffer(byte[] buf) { this.buf = buf == null ? new byte[0] : buf; pos = 0; }

  public boolean available() { return pos < buf.length; }

  /** Returns the ASN type code of the next value, or -1 at the end. */
  public int peekTag() throws AsnException
  {
    if (!available()) return -1;
    return AsnUtil.asnTypeOf(AsnUtil.lookup(buf, pos));
  }

  public void skipTag() throws AsnException { next(); }

  /** Reads the next value as it was encoded. */
  public BValue next() throws AsnException
  {
    if (!available()) throw new AsnException("end of data");
    BValue v = AsnUtil.lookup(buf, pos);
    pos += AsnUtil.size(buf, pos);
    return v;
  }

  public javax.baja.bacnet.datatypes.BBacnetUnsigned readUnsigned() throws AsnException
  {
    return javax.baja.bacnet.datatypes.BBacnetUnsigned.make(AsnUtil.toLong(next()));
  }

  public void close() {}

  private byte[] buf;
  private int pos;
}
