// Stand-in for the host framework's BComponentEvent: a change, add, remove, rename or fire on a component.
package javax.baja.sys;

public final class BComponentEvent
  extends BValue
{
  public static final int PROPERTY_CHANGED = 0;
  public static final int PROPERTY_ADDED = 1;
  public static final int PROPERTY_REMOVED = 2;
  public static final int PROPERTY_RENAMED = 3;
  public static final int PROPERTY_REORDERED = 4;
  public static final int TOPIC_FIRED = 5;
  public static final int ACTION_INVOKED = 6;

  BComponentEvent(int id, BComponent source, Slot slot, BValue value, Context cx, String oldName)
  {
    this.oldName = oldName;
    this.id = id;
    this.source = source;
    this.slot = slot;
    this.value = value;
    this.cx = cx;
  }

  public int getId() { return id; }

  private static final String[] NAMES = {"propertyChanged", "propertyAdded", "propertyRemoved", "propertyRenamed",
    "propertyReordered", "topicFired", "actionInvoked", "flagsChanged"};

  /** The name of the event kind, e.g. propertyAdded. */
  public String getName() { return id >= 0 && id < NAMES.length ? NAMES[id] : "event" + id; }

  public BComponent getSourceComponent() { return source; }

  public Slot getSlot() { return slot; }

  public String getSlotName() { return slot == null ? null : slot.getName(); }

  public BValue getValue() { return value; }

  /** The slot's name before a rename; null for other events. */
  public String getOldName() { return oldName; }

  public Context getContext() { return cx; }

  public String toString() { return "BComponentEvent[" + id + " " + getSlotName() + "]"; }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BComponentEvent.class);

  private final int id;
  private final BComponent source;
  private final Slot slot;
  private final BValue value;
  private final Context cx;
  private final String oldName;
}
