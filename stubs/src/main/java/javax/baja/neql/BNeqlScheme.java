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
    if (throughSession(base))
    {
      // seen through a fox session, each row is an entity wrapper holding the ord to its component
      List<com.tridium.sys.tag.BEntityObjectWrapper> wrapped = new java.util.ArrayList<>();
      for (BComponent c : rows) wrapped.add(new com.tridium.sys.tag.BEntityObjectWrapper(c));
      return new OrdTarget(base, new BListTable<>(wrapped, new BListTable.FnColumn[0], null));
    }
    return new OrdTarget(base, new BListTable<>(rows, new BListTable.FnColumn[0], null));
  }

  private static boolean throughSession(OrdTarget base)
  {
    if (base == null || base.getOrd() == null) return false;
    for (OrdQuery q : base.getOrd().parse()) if (q.getScheme().equals("fox") || q.getScheme().equals("foxs")) return true;
    return false;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNeqlScheme.class);
}
