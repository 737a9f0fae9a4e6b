// Stand-in for the host framework's BLink: a link held by its target component that carries a source slot's value or event to a target slot.
package javax.baja.sys;

import javax.baja.naming.BOrd;

public class BLink
  extends BStruct
{
  public static final Property sourceOrd = newProperty(0, BOrd.NULL, null);
  public static final Property sourceSlotName = newProperty(0, "", null);
  public static final Property targetSlotName = newProperty(0, "", null);
  public static final Property enabled = newProperty(0, true, null);

  public BOrd getSourceOrd() { return (BOrd) get(sourceOrd); }
  public void setSourceOrd(BOrd v) { set(sourceOrd, v, null); }
  public String getSourceSlotName() { return getString(sourceSlotName); }
  public void setSourceSlotName(String v) { setString(sourceSlotName, v, null); }
  public String getTargetSlotName() { return getString(targetSlotName); }
  public void setTargetSlotName(String v) { setString(targetSlotName, v, null); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public static final Type TYPE = Sys.loadType(BLink.class);

  public Type getType() { return TYPE; }

  public BLink() {}

  public BLink(BOrd sourceOrd, String sourceSlotName, String targetSlotName, boolean enabled)
  {
    setSourceOrd(sourceOrd);
    setSourceSlotName(sourceSlotName);
    setTargetSlotName(targetSlotName);
    setEnabled(enabled);
  }

  /** A link from the source component's slot to a target slot (the target is the component that adds the link). */
  public BLink(BComponent source, Slot sourceSlot, Slot targetSlot)
  {
    this(source.getHandleOrd() == null ? BOrd.NULL : source.getHandleOrd(), sourceSlot.getName(), targetSlot.getName(), true);
    this.source = source;
  }

  /** The component holding this link. */
  public BComponent getTargetComponent() { return getParentComponent(); }

  /** The source component, resolved from the source ord once the link is active. */
  public BComponent getSourceComponent()
  {
    if (source != null) return source;
    BComponent target = getTargetComponent();
    if (target == null || target.getComponentSpace() == null || getSourceOrd().isNull()) return null;
    return target.getComponentSpace().resolveComponent(getSourceOrd());
  }

  public boolean isActive() { return source != null; }

  /** Registers the link with its source so changes and fires reach the target. */
  public void activate(BComponent src)
  {
    if (src == null) src = getSourceComponent();
    if (src != null && source == src) { src.addKnob(this); return; }
    if (src == null) return;
    if (source != null && source != src) source.removeKnob(this);
    source = src;
    src.addKnob(this);
  }

  public void activate() { activate(null); }

  public void deactivate()
  {
    if (source != null) source.removeKnob(this);
    source = null;
  }

  /** Carries a value to the target: set on a target property, invoke on a target action, refire on a target topic. */
  void propagate(BValue value, Context cx)
  {
    BComponent target = getTargetComponent();
    if (target == null) return;
    Slot slot = target.getSlot(getTargetSlotName());
    if (slot instanceof Property)
    {
      if (value != null) target.set((Property) slot, value.newCopy(), cx);
    }
    else if (slot instanceof Action)
    {
      target.invoke((Action) slot, value, cx);
    }
    else if (slot instanceof Topic)
    {
      target.fire((Topic) slot, value, cx);
    }
  }

  private transient volatile BComponent source;
}
