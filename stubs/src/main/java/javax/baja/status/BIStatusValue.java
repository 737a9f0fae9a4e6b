// Stand-in for the host framework's BIStatusValue: an object that offers a status value and its facets.
package javax.baja.status;

import javax.baja.sys.BFacets;

public interface BIStatusValue extends BIStatus
{
  BStatusValue getStatusValue();

  BFacets getStatusValueFacets();
}
