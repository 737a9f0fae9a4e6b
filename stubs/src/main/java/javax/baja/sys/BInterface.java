// Stand-in for the host framework's BInterface: the root of the typed interfaces (BI...).
package javax.baja.sys;

public interface BInterface
  extends BIObject
{
  Type TYPE = Sys.loadType(BInterface.class);
}
