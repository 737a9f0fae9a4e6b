// Stand-in for the host framework's BACnet exception: any failure of a BACnet service call.
package javax.baja.bacnet;

public class BacnetException extends Exception
{
  public BacnetException() {}
  public BacnetException(String msg) { super(msg); }
  public BacnetException(String msg, Throwable cause) { super(msg, cause); }
}
