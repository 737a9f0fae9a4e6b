// Stand-in for the host framework's TypeNotFoundException: a type spec that the registry does not know.
package javax.baja.sys;

public class TypeNotFoundException
  extends BajaRuntimeException
{
  public TypeNotFoundException() { super(); }
  public TypeNotFoundException(String msg) { super(msg); }
  public TypeNotFoundException(String msg, Throwable cause) { super(msg, cause); }
  public TypeNotFoundException(Throwable cause) { super(cause); }
}
