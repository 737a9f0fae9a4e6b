// Stand-in for the host framework's TypeException: a value of the wrong type.
package javax.baja.sys;

public class TypeException
  extends BajaRuntimeException
{
  public TypeException() { super(); }
  public TypeException(String msg) { super(msg); }
  public TypeException(String msg, Throwable cause) { super(msg, cause); }
  public TypeException(Throwable cause) { super(cause); }
}
