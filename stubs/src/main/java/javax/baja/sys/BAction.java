// Stand-in for the host framework's BAction: an action held as a dynamic slot value; invoking the slot calls invoke(target, arg).
package javax.baja.sys;

public abstract class BAction
  extends BStruct
{
  public BFacets getFacets() { return BFacets.NULL; }

  public BValue getParameterDefault() { return null; }

  public Type getParameterType() { return null; }

  public Type getReturnType() { return null; }

  /** Runs the action on the component that holds it. */
  public abstract BValue invoke(BComponent target, BValue arg) throws Exception;

  /** The action slot standing for this value in its component. */
  public Action asAction()
  {
    if (slot == null)
    {
      slot = new Slot(this);
      slot.name = getName();
      slot.dynamic = true;
    }
    return slot;
  }

  static final class Slot
    extends Action
  {
    Slot(BAction impl)
    {
      super(0, null, null);
      this.impl = impl;
    }

    public BValue getParameterDefault() { return impl.getParameterDefault(); }

    public Type getParameterType() { return impl.getParameterType(); }

    public Type getReturnType() { return impl.getReturnType(); }

    public BFacets getFacets() { return impl.getFacets(); }

    final BAction impl;
  }

  public static final Type TYPE = Sys.loadType(BAction.class);

  public Type getType() { return TYPE; }

  private transient Slot slot;
}
