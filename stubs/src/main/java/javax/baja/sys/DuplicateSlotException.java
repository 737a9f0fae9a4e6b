// Stand-in for the host framework's DuplicateSlotException: a slot name already used in a complex.
package javax.baja.sys;

public class DuplicateSlotException
  extends BajaRuntimeException
{
  public DuplicateSlotException() { super(); }
  public DuplicateSlotException(String msg) { super(msg); }
  public DuplicateSlotException(String msg, Throwable cause) { super(msg, cause); }
  public DuplicateSlotException(Throwable cause) { super(cause); }
}
