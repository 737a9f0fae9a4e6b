// Stand-in for the host framework's BINumeric: a value readable as a number.
package javax.baja.sys;

public interface BINumeric
  extends BInterface
{
  Type TYPE = Sys.loadType(BINumeric.class);

  double getNumeric();

  default BFacets getNumericFacets() { return BFacets.NULL; }
}
