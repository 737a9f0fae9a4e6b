// Stand-in for the host framework's BIAggregator: a BQL aggregate function type; BQL calls its aggregate(value) per row and commit() at the end.
package javax.baja.bql;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIAggregator
  extends BInterface
{
  Type TYPE = Sys.loadType(BIAggregator.class);
}
