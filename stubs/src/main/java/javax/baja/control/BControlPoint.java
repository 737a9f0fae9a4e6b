// Stand-in for the host framework's BControlPoint: a component with facets, a proxy extension and a status value `out`.
package javax.baja.control;

import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BIStatusValue;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public abstract class BControlPoint extends BComponent implements BIStatusValue
{
  protected static final java.util.logging.Logger log = java.util.logging.Logger.getLogger("control");

  public static final Property facets = newProperty(0, BFacets.NULL, null);
  public static final Property proxyExt = newProperty(0, new BNullProxyExt(), null);

  public BFacets getFacets() { return (BFacets) get(facets); }
  public void setFacets(BFacets v) { set(facets, v, null); }

  public BAbstractProxyExt getProxyExt() { return (BAbstractProxyExt) get(proxyExt); }

  /** The point's extensions (its proxy extension included), in slot order. */
  public void setProxyExt(BAbstractProxyExt v) { set(proxyExt, v, null); }

  /** The `out` slot of the concrete point. */
  public abstract Property getOutProperty();

  public BStatusValue getOutStatusValue() { return (BStatusValue) get(getOutProperty()); }

  public BStatusValue getStatusValue() { return getOutStatusValue(); }

  /** The out value as text, formatted with the point's facets. */
  public String getValueWithFacets(Context cx)
  {
    BValue v = getOutStatusValue().getValueValue();
    return v == null ? "" : v.toString(cx == null ? getFacets() : new BasicContext(cx, getFacets()));
  }
  public BFacets getStatusValueFacets() { return getFacets(); }
  public BStatus getStatus() { return getOutStatusValue().getStatus(); }

  public boolean isWritablePoint() { return this instanceof BIWritablePoint; }

  /** Executes the point: each point extension under it sees the current out value. */
  public void execute()
  {
    executeExtensions();
  }

  /** Extensions edit out in place; the change that makes is theirs and does not run them again. */
  private void executeExtensions()
  {
    if (!RUNNING_EXTENSIONS.get().add(this)) return;
    try
    {
      BStatusValue out = getOutStatusValue();
      for (BPointExtension ext : getChildren(BPointExtension.class)) ext.onExecute(out, null);
    }
    finally { RUNNING_EXTENSIONS.get().remove(this); }
  }

  private static final ThreadLocal<java.util.Set<BControlPoint>> RUNNING_EXTENSIONS = ThreadLocal.withInitial(java.util.HashSet::new);

  /** Whether this thread is running the point's extensions right now. */
  static boolean isRunningExtensions(BControlPoint p) { return RUNNING_EXTENSIONS.get().contains(p); }

  /** Whenever the out value of a running point changes, its extensions see it. */
  @Override
  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (p == getOutProperty() && isRunning()) executeExtensions();
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BControlPoint.class);

  public BPointExtension[] getExtensions() { return getChildren(BPointExtension.class); }
}
