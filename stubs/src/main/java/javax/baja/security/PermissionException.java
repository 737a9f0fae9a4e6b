// Stand-in for the host framework's PermissionException: thrown when a user lacks a permission.
package javax.baja.security;

public class PermissionException
  extends SecurityException
{
  public PermissionException(String message) { super(message); }
}
