// Stand-in for the host framework's SlotCursor: walks the slots of a complex.
package javax.baja.sys;

public class SlotCursor<T extends Slot>
  implements Cursor<BValue>, Iterable<T>
{
  /** The slots, for a for-each loop. */
  public java.util.Iterator<T> iterator() { return java.util.Arrays.asList(slots).iterator(); }

  SlotCursor(BComplex owner, T[] slots)
  {
    this.owner = owner;
    this.slots = slots;
  }

  public boolean next() { return ++index < slots.length; }

  /** Moves to the next property whose value is an instance of the class. */
  public boolean next(Class<?> cls)
  {
    while (next()) if (slots[index] instanceof Property && cls.isInstance(owner.get((Property) slots[index]))) return true;
    return false;
  }

  /** Moves to the next property whose value is a component. */
  public boolean nextComponent() { return next(BComponent.class); }

  /** Moves to the next property whose value is an object of the type. */
  public boolean next(Type type) { return next(type.getTypeClass()); }

  /** The value of the current slot (null for an action or topic). */
  public BValue get() { Slot s = slot(); return s instanceof Property ? owner.get((Property) s) : null; }

  public T slot() { return slots[index]; }

  public Property property() { return (Property) slots[index]; }

  public Action action() { return (Action) slots[index]; }

  public Topic topic() { return (Topic) slots[index]; }

  public Context getContext() { return null; }

  private final BComplex owner;
  private final T[] slots;
  private int index = -1;
}
