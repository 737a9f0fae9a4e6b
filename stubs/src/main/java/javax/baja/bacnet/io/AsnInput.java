// Stand-in for the host framework's ASN input: a reader over encoded BACnet values.
package javax.baja.bacnet.io;

public interface AsnInput
{
  int peekTag() throws AsnException;
  void skipTag() throws AsnException;
}
