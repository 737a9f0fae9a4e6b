// Stand-in for the host framework's ASN decoding exception.
package javax.baja.bacnet.io;

import javax.baja.bacnet.BacnetException;

public class AsnException extends BacnetException
{
  public AsnException(String msg) { super(msg); }
}
