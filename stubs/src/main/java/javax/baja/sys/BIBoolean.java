// Stand-in for the host framework's BIBoolean: a value readable as a boolean.
package javax.baja.sys;

public interface BIBoolean
  extends BInterface
{
  Type TYPE = Sys.loadType(BIBoolean.class);

  boolean getBoolean();

  default BFacets getBooleanFacets() { return BFacets.NULL; }
}
