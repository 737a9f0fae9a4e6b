// Stand-in for the host framework's BIMixIn: a component added to another to extend it.
package javax.baja.sys;

public interface BIMixIn
  extends BInterface
{
  Type TYPE = Sys.loadType(BIMixIn.class);
}
