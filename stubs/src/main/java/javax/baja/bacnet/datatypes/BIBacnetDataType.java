// Stand-in for the host framework's BACnet data type marker: a value that can read itself from an ASN stream.
package javax.baja.bacnet.datatypes;

import com.tridium.bacnet.asn.AsnInputStream;
import javax.baja.bacnet.io.AsnException;

public interface BIBacnetDataType
{
  /** Reads the value's content from the stream; simple values are immutable and read nothing. */
  default void readAsn(AsnInputStream in) throws AsnException {}
}
