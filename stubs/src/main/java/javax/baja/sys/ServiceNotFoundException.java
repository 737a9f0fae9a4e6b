// Stand-in for the host framework's ServiceNotFoundException: no service of the asked type in the station.
package javax.baja.sys;

public class ServiceNotFoundException
  extends BajaRuntimeException
{
  public ServiceNotFoundException() { super(); }
  public ServiceNotFoundException(String msg) { super(msg); }
  public ServiceNotFoundException(String msg, Throwable cause) { super(msg, cause); }
  public ServiceNotFoundException(Throwable cause) { super(cause); }
}
