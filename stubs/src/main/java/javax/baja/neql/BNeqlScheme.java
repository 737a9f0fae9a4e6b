// Stand-in for the host framework's "neql:" ord scheme: the components at or below the base (the station when the base is none) that match the tag query, as a table of those components.
package javax.baja.neql;

import java.util.List;

import javax.baja.collection.BListTable;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(ordScheme = "neql")
@NiagaraSingleton
public final class BNeqlScheme extends BOrdScheme
{
  public static final BNeqlScheme INSTANCE = new BNeqlScheme();

  private BNeqlScheme() { super("neql"); }

  @Override
  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    BObject b = base.get();
    BComponent root = b instanceof BComponent ? (BComponent)b : Sys.getStation();
    List<BComponent> rows = NeqlQuery.parse(query.getBody()).select(root);
    return new OrdTarget(base, new BListTable<>(rows, new BListTable.FnColumn[0], null));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNeqlScheme.class);
}
