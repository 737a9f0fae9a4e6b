// Stand-in for the host framework's OrdTarget: the object an ord resolved to, with the chain of bases before it.
package javax.baja.naming;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;

public class OrdTarget
{
  public OrdTarget(OrdTarget base, BObject object) { this(base, object, base == null ? null : base.ord, base == null ? null : base.cx); }

  public OrdTarget(OrdTarget base, BObject object, BOrd ord, Context cx)
  {
    this.base = base;
    this.object = object;
    this.ord = ord;
    this.cx = cx;
  }

  /** A target that is a property value of a complex (its component and slot are kept). */
  public static OrdTarget makeWithSlot(OrdTarget base, BComplex owner, Slot slot, BObject value)
  {
    OrdTarget t = new OrdTarget(base, value);
    t.owner = owner;
    t.slot = slot;
    return t;
  }

  public BObject get() { return object; }

  public OrdTarget getBase() { return base; }

  public BOrd getOrd() { return ord; }

  public Context getContext() { return cx; }

  /** The component of the target: the object itself, else the component holding it. */
  public BComponent getComponent()
  {
    if (object instanceof BComponent) return (BComponent) object;
    if (owner != null) return owner instanceof BComponent ? (BComponent) owner : owner.getParentComponent();
    if (object instanceof BComplex) return ((BComplex) object).getParentComponent();
    return null;
  }

  /** The slot of the component that holds a non-component target, else null. */
  public Slot getSlotInComponent() { return slot; }

  public BFacets getFacets()
  {
    if (owner != null && slot != null) return owner.getSlotFacets(slot);
    return BFacets.NULL;
  }

  public BComplex getParent()
  {
    if (owner != null) return owner;
    if (object instanceof BComplex) return ((BComplex) object).getParent();
    return base != null && base.get() instanceof BComplex ? (BComplex) base.get() : null;
  }

  /** The properties from the target's component down to the target (one for a direct property). */
  public Property[] getPropertyPathInComponent()
  {
    java.util.LinkedList<Property> path = new java.util.LinkedList<>();
    if (owner != null && slot instanceof Property)
    {
      path.addFirst((Property) slot);
      for (BComplex c = owner; c != null && !(c instanceof BComponent); c = c.getParent())
        if (c.getPropertyInParent() != null) path.addFirst(c.getPropertyInParent());
    }
    return path.toArray(new Property[0]);
  }

  public OrdTarget getBaseOrdTarget() { return base; }

  public javax.baja.user.BUser getUser() { return cx == null ? null : cx.getUser(); }

  /** The space of the target: its component's space, the file space of a file, else the base's. */
  public javax.baja.space.BSpace getSpace()
  {
    if (object instanceof javax.baja.file.BIFile) return ((javax.baja.file.BIFile) object).getFileSpace();
    BComponent c = getComponent();
    if (c != null && c.getComponentSpace() != null) return c.getComponentSpace();
    if (object instanceof javax.baja.space.BSpace) return (javax.baja.space.BSpace) object;
    return base == null ? null : base.getSpace();
  }

  public javax.baja.file.FilePath getFilePath() { return object instanceof javax.baja.file.BIFile ? ((javax.baja.file.BIFile) object).getFilePath() : null; }

  public boolean canWrite() { return !(owner != null && slot instanceof Property && (owner.getFlags(slot) & javax.baja.sys.Flags.READONLY) != 0); }

  public boolean canInvoke() { return true; }

  public String toString() { return "OrdTarget[" + ord + " -> " + object + "]"; }

  private final OrdTarget base;
  private final BObject object;
  private final BOrd ord;
  private final Context cx;
  private BComplex owner;
  private Slot slot;

}
