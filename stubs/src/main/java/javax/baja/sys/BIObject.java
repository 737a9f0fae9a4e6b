// Stand-in for the host framework's BIObject: the root of every typed object and interface.
package javax.baja.sys;

public interface BIObject
{
  Type getType();
}
