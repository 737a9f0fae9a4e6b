// Stand-in for the host framework's BVector: a struct that also holds an ordered list of dynamic properties.
package javax.baja.sys;

public class BVector
  extends BStruct
{
  public static final Type TYPE = Sys.loadType(BVector.class);

  public Type getType() { return TYPE; }

  public Property add(String name, BValue value) { return add(name, value, 0); }

  public Property add(String name, BValue value, int flags)
  {
    synchronized (slotLock())
    {
      if (name == null) { name = "v" + slots().list.size(); for (int i = 0; slots().map.containsKey(name); ++i) name = "v" + i; }
      if (slots().map.containsKey(name)) throw new DuplicateSlotException(name);
      Property p = new Property(flags, null, null);
      p.name = name;
      p.dynamic = true;
      slots().addSlot(p);
      initValue(p, value);
      return p;
    }
  }

  public void remove(Property p) { synchronized (slotLock()) { slots().removeSlot(resolve(p)); } }

  public void removeAll() { for (Property p : getDynamicPropertiesArray()) remove(p); }

  public int size() { return getDynamicPropertiesArray().length; }

  public BValue get(int index) { return get(getDynamicPropertiesArray()[index]); }

  /** Copies keep the listed values too. */
  void copyInto(BComplex copy, boolean exact)
  {
    super.copyInto(copy, exact);
    for (Property p : getDynamicPropertiesArray()) ((BVector) copy).add(p.getName(), get(p).newCopy(exact), getFlags(p));
  }
}
