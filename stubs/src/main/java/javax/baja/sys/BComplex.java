// Stand-in for the host framework's BComplex: a value made of named slots (frozen from the class's static fields, dynamic per instance).
package javax.baja.sys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.naming.SlotPath;

/**
 * Keeps each instance's slots in a table built on first use from the type's frozen slots, with
 * complex defaults copied and parented to this value. Reads and writes pass through resolve, which
 * maps a slot from another instance to this one's by name, all under the instance's own monitor.
 * set swaps the value and reparents complex values under the lock, then calls mountChild and
 * fireChanged outside it. fireChanged is skipped when an equal simple value replaced the old one.
 * A change inside a struct climbs parents until a component receives propertyChanged. Copies put
 * frozen values in directly and re-add dynamic properties only when the copy is a component.
 */
public abstract class BComplex
  extends BValue
{
  public static final Type TYPE = Sys.loadType(BComplex.class);

  public Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// Frozen slot declarations (the generated code calls these)
////////////////////////////////////////////////////////////////

  protected static Property newProperty(int flags, BValue def, BFacets facets) { return new Property(flags, def, facets); }
  protected static Property newProperty(int flags, boolean def, BFacets facets) { return newProperty(flags, BBoolean.make(def), facets); }
  protected static Property newProperty(int flags, int def, BFacets facets) { return newProperty(flags, BInteger.make(def), facets); }
  protected static Property newProperty(int flags, long def, BFacets facets) { return newProperty(flags, BLong.make(def), facets); }
  protected static Property newProperty(int flags, float def, BFacets facets) { return newProperty(flags, BFloat.make(def), facets); }
  protected static Property newProperty(int flags, double def, BFacets facets) { return newProperty(flags, BDouble.make(def), facets); }
  protected static Property newProperty(int flags, String def, BFacets facets) { return newProperty(flags, BString.make(def), facets); }

  protected static Action newAction(int flags, BValue parameterDefault, BFacets facets) { return new Action(flags, parameterDefault, facets); }
  protected static Action newAction(int flags, BFacets facets) { return new Action(flags, null, facets); }

  protected static Topic newTopic(int flags, BFacets facets) { return new Topic(flags, null, facets); }
  protected static Topic newTopic(int flags, Type eventType, BFacets facets) { return new Topic(flags, eventType, facets); }

////////////////////////////////////////////////////////////////
// Tree
////////////////////////////////////////////////////////////////

  public BComplex getParent() { return parent; }

  /** The property under which this value sits in its parent. */
  public Property getPropertyInParent() { return propInParent; }

  public String getName() { return propInParent == null ? null : propInParent.getName(); }

  public String getDisplayName(Context cx)
  {
    if (parent != null) return parent.getDisplayName(propInParent, cx);
    return getType().getDisplayName(cx);
  }

  public String getDisplayName(Slot slot, Context cx)
  {
    BValue names = get("displayNames");
    if (names instanceof javax.baja.util.BNameMap)
    {
      javax.baja.util.BFormat f = ((javax.baja.util.BNameMap) names).get(slot.getName());
      if (f != null) return f.format(this, cx);
    }
    return slot.getDefaultDisplayName(cx);
  }

  /** Copies the value of every property that the other value also has. */
  public void copyFrom(BComplex from) { copyFrom(from, null); }

  public void copyFrom(BComplex from, Context cx)
  {
    for (Property p : from.getPropertiesArray())
    {
      BValue v = from.get(p);
      Property mine = getProperty(p.getName());
      if (mine == null) continue;
      try { set(mine, v.newCopy(), cx); } catch (RuntimeException e) { }
    }
  }

  @Override
  public String toDebugString() { return getType() + " " + getSlotPath(); }

  /** The slot path's body, "/Drivers/Network/Device". */
  public String toPathString() { return getSlotPath().getBody(); }

  /** Sets the display name of a slot, kept in the displayNames slot. */
  public void setDisplayName(Slot slot, javax.baja.util.BFormat format, Context cx)
  {
    BValue names = get("displayNames");
    javax.baja.util.BNameMap map = names instanceof javax.baja.util.BNameMap ? (javax.baja.util.BNameMap) names : javax.baja.util.BNameMap.NULL;
    map = javax.baja.util.BNameMap.make(map, slot.getName(), format);
    if (names == null && this instanceof BComponent) ((BComponent) this).add("displayNames", map, Flags.HIDDEN | Flags.READONLY, cx);
    else set("displayNames", map, cx);
  }

  /** The component this value sits in (itself for a component). */
  public BComponent getParentComponent()
  {
    BComplex p = parent;
    while (p != null && !(p instanceof BComponent)) p = p.parent;
    return (BComponent) p;
  }

  /** The path of names from the top of the tree ("/" for the top itself). */
  public SlotPath getSlotPath()
  {
    StringBuilder sb = new StringBuilder();
    for (BComplex c = this; c.parent != null; c = c.parent) sb.insert(0, "/" + c.getName());
    return new SlotPath(sb.length() == 0 ? "/" : sb.toString());
  }

////////////////////////////////////////////////////////////////
// Slots
////////////////////////////////////////////////////////////////

  public Slot getSlot(String name)
  {
    if (name == null) return null;
    synchronized (slotLock()) { return slots().map.get(name); }
  }

  public Property getProperty(String name) { Slot s = getSlot(name); return s instanceof Property ? (Property) s : null; }
  public Action getAction(String name)
  {
    Slot s = getSlot(name);
    if (s instanceof Property && get((Property) s) instanceof BAction) return ((BAction) get((Property) s)).asAction();
    return s instanceof Action ? (Action) s : null;
  }

  /** Slots are always loaded here; kept for callers that load them before reading. Returns this. */
  public BComplex loadSlots() { slots(); return this; }

  public Slot[] getSlotsArray() { synchronized (slotLock()) { return slots().list.toArray(new Slot[0]); } }

  public SlotCursor<Slot> getSlots() { return new SlotCursor<>(this, getSlotsArray()); }

  public Property[] getPropertiesArray() { return filter(Property.class, false, false); }
  public Property[] getDynamicPropertiesArray() { return filter(Property.class, false, true); }

  public SlotCursor<Property> getProperties() { return new SlotCursor<>(this, getPropertiesArray()); }

  @SuppressWarnings("unchecked")
  private <T extends Slot> T[] filter(Class<T> cls, boolean frozenOnly, boolean dynamicOnly)
  {
    List<T> out = new ArrayList<>();
    synchronized (slotLock())
    {
      for (Slot s : slots().list)
      {
        if (!cls.isInstance(s)) continue;
        if (frozenOnly && s.isDynamic()) continue;
        if (dynamicOnly && !s.isDynamic()) continue;
        out.add((T) s);
      }
    }
    return out.toArray((T[]) java.lang.reflect.Array.newInstance(cls, out.size()));
  }

  public int getFlags(Slot slot)
  {
    synchronized (slotLock())
    {
      Slot s = resolve(slot);
      Integer f = slots().flags.get(s);
      return f == null ? s.getDefaultFlags() : f;
    }
  }

  public void setFlags(Slot slot, int flags) { setFlags(slot, flags, null); }

  public void setFlags(Slot slot, int flags, Context cx)
  {
    synchronized (slotLock()) { slots().flags.put(resolve(slot), flags); }
    if (this instanceof BComponent) ((BComponent) this).flagsChanged(resolve(slot), cx);
  }

  public BFacets getSlotFacets(Slot slot)
  {
    synchronized (slotLock())
    {
      Slot s = resolve(slot);
      BFacets f = slots().facets.get(s);
      return f == null ? s.getFacets() : f;
    }
  }

  public void setFacets(Slot slot, BFacets facets) { setFacets(slot, facets, null); }

  public void setFacets(Slot slot, BFacets facets, Context cx)
  {
    synchronized (slotLock()) { slots().facets.put(resolve(slot), facets == null ? BFacets.NULL : facets); }
  }

  /** The slot of this instance standing for the given one (same object, else same name). */
  Slot resolve(Slot slot)
  {
    if (slot == null) throw new NullPointerException("slot");
    Slots st = slots();
    if (st.index.containsKey(slot)) return slot;
    Slot s = st.map.get(slot.getName());
    if (s == null) throw new NoSuchSlotException(getType() + "." + slot.getName());
    return s;
  }

////////////////////////////////////////////////////////////////
// Get
////////////////////////////////////////////////////////////////

  public BValue get(Property prop)
  {
    synchronized (slotLock()) { return slots().values.get(resolve(prop)); }
  }

  public BValue get(String name)
  {
    synchronized (slotLock())
    {
      Slot s = slots().map.get(name);
      return s instanceof Property ? slots().values.get(s) : null;
    }
  }

  public boolean getBoolean(Property prop)
  {
    BValue v = get(prop);
    if (v instanceof BIBoolean) return ((BIBoolean) v).getBoolean();
    return Boolean.parseBoolean(String.valueOf(v));
  }

  public int getInt(Property prop) { return (int) number(get(prop)); }
  public long getLong(Property prop) { return (long) number(get(prop)); }
  public float getFloat(Property prop) { return (float) number(get(prop)); }
  public double getDouble(Property prop) { return number(get(prop)); }

  public String getString(Property prop)
  {
    BValue v = get(prop);
    return v == null ? null : v instanceof BString ? ((BString) v).getString() : v.toString();
  }

  private static double number(BValue v)
  {
    if (v instanceof BNumber) return ((BNumber) v).getDouble();
    if (v instanceof BINumeric) return ((BINumeric) v).getNumeric();
    if (v instanceof BIEnum) return ((BIEnum) v).getEnum().getOrdinal();
    throw new ClassCastException(v == null ? "null" : v.getType() + " is not a number");
  }

////////////////////////////////////////////////////////////////
// Set
////////////////////////////////////////////////////////////////

  public void set(Property prop, BValue value) { set(prop, value, null); }

  public void set(String name, BValue value) { set(name, value, null); }

  public void set(String name, BValue value, Context cx)
  {
    Property p = getProperty(name);
    if (p == null) throw new NoSuchSlotException(getType() + "." + name);
    set(p, value, cx);
  }

  public void set(Property prop, BValue value, Context cx)
  {
    if (value == null) throw new NullPointerException("value of " + prop);
    Property p;
    BValue old;
    synchronized (slotLock())
    {
      p = (Property) resolve(prop);
      old = slots().values.get(p);
      if (old == value) return;
      if (value instanceof BComplex && ((BComplex) value).parent != null)
        throw new IllegalArgumentException("Value already parented: " + ((BComplex) value).getName());
      if (old instanceof BComplex) ((BComplex) old).unparent();
      slots().values.put(p, value);
      if (value instanceof BComplex) ((BComplex) value).setParent(this, p);
    }
    if (old instanceof BComponent) ((BComponent) old).unmounted();
    if (value instanceof BComplex) mountChild((BComplex) value, cx);
    if (old instanceof BSimple && old.equals(value)) return;
    fireChanged(p, cx);
  }

  public void setBoolean(Property p, boolean v) { set(p, BBoolean.make(v), null); }
  public void setBoolean(Property p, boolean v, Context cx) { set(p, BBoolean.make(v), cx); }
  public void setInt(Property p, int v) { set(p, BInteger.make(v), null); }
  public void setInt(Property p, int v, Context cx) { set(p, BInteger.make(v), cx); }
  public void setLong(Property p, long v) { set(p, BLong.make(v), null); }
  public void setLong(Property p, long v, Context cx) { set(p, BLong.make(v), cx); }
  public void setFloat(Property p, float v) { set(p, BFloat.make(v), null); }
  public void setFloat(Property p, float v, Context cx) { set(p, BFloat.make(v), cx); }
  public void setDouble(Property p, double v) { set(p, BDouble.make(v), null); }
  public void setDouble(Property p, double v, Context cx) { set(p, BDouble.make(v), cx); }
  public void setString(Property p, String v) { set(p, BString.make(v), null); }
  public void setString(Property p, String v, Context cx) { set(p, BString.make(v), cx); }

  /** Tells the owning component that a property (of this value or of a struct inside it) changed. */
  void fireChanged(Property p, Context cx)
  {
    if (this instanceof BComponent)
    {
      ((BComponent) this).propertyChanged(p, cx);
    }
    else if (parent != null)
    {
      parent.fireChanged(propInParent, cx);
    }
  }

  void mountChild(BComplex child, Context cx) {}

////////////////////////////////////////////////////////////////
// Copy
////////////////////////////////////////////////////////////////

  public BValue newCopy(boolean exact)
  {
    BComplex copy = (BComplex) getType().getInstance(true);
    copyInto(copy, exact);
    return copy;
  }

  void copyInto(BComplex copy, boolean exact)
  {
    for (Slot s : getSlotsArray())
    {
      Slot cs = copy.getSlot(s.getName());
      if (s instanceof Property)
      {
        BValue v = get((Property) s);
        BValue cv = v == null ? null : v.newCopy(exact);
        if (s.isDynamic())
        {
          if (copy instanceof BComponent && cv != null)
            ((BComponent) copy).add(s.getName(), cv, getFlags(s), getSlotFacets(s), Context.decoding);
          continue;
        }
        if (cv != null && cs instanceof Property) copy.initValue((Property) cs, cv);
      }
      if (cs != null)
      {
        synchronized (copy.slotLock())
        {
          Integer f = slots().flags.get(s);
          if (f != null) copy.slots().flags.put(cs, f);
          BFacets fc = slots().facets.get(s);
          if (fc != null) copy.slots().facets.put(cs, fc);
        }
      }
    }
  }

  /** Puts a value in without callbacks (used while building a copy). */
  void initValue(Property p, BValue v)
  {
    synchronized (slotLock())
    {
      BValue old = slots().values.get(p);
      if (old instanceof BComplex) ((BComplex) old).unparent();
      slots().values.put(p, v);
      if (v instanceof BComplex) ((BComplex) v).setParent(this, p);
    }
  }

  public boolean equivalent(Object obj)
  {
    if (obj == this) return true;
    if (!(obj instanceof BComplex) || ((BComplex) obj).getType() != getType()) return false;
    BComplex o = (BComplex) obj;
    Property[] mine = getPropertiesArray();
    Property[] theirs = o.getPropertiesArray();
    if (mine.length != theirs.length) return false;
    for (int i = 0; i < mine.length; ++i)
    {
      if (!mine[i].getName().equals(theirs[i].getName())) return false;
      BValue a = get(mine[i]), b = o.get(theirs[i]);
      if (a == null ? b != null : !a.equivalent(b)) return false;
    }
    return true;
  }

////////////////////////////////////////////////////////////////
// Internal slot table
////////////////////////////////////////////////////////////////

  void setParent(BComplex parent, Property prop) { this.parent = parent; this.propInParent = prop; }

  void unparent() { this.parent = null; this.propInParent = null; }

  final Object slotLock() { return this; }

  /** The slot table of this instance, built on first use from the type's frozen slots. */
  final Slots slots()
  {
    Slots table = slotTable;
    if (table != null) return table;
    synchronized (slotLock())
    {
      if (slotTable == null) slotTable = buildSlots();
      return slotTable;
    }
  }

  private Slots buildSlots()
  {
    Slots st = new Slots();
    for (Slot s : getType().getFrozenSlots())
    {
      st.addSlot(s);
      if (s instanceof Property)
      {
        BValue def = ((Property) s).getDefaultValue();
        BValue v = def instanceof BComplex ? def.newCopy(true) : def;
        if (v != null)
        {
          st.values.put(s, v);
          if (v instanceof BComplex) ((BComplex) v).setParent(this, (Property) s);
        }
      }
    }
    return st;
  }

  static final class Slots
  {
    final List<Slot> list = new ArrayList<>();
    final Map<String, Slot> map = new HashMap<>();
    final Map<Slot, Integer> index = new java.util.IdentityHashMap<>();
    final Map<Slot, BValue> values = new java.util.IdentityHashMap<Slot, BValue>()
    {
      public BValue put(Slot k, BValue v)
      {
        if (k instanceof com.tridium.sys.schema.NProperty) ((com.tridium.sys.schema.NProperty) k).value = v;
        return super.put(k, v);
      }
    };
    final Map<Slot, Integer> flags = new java.util.IdentityHashMap<>();
    final Map<Slot, BFacets> facets = new java.util.IdentityHashMap<>();

    void addSlot(Slot s)
    {
      index.put(s, list.size());
      list.add(s);
      map.put(s.getName(), s);
    }

    void removeSlot(Slot s)
    {
      list.remove(s);
      map.remove(s.getName());
      index.remove(s);
      values.remove(s);
      flags.remove(s);
      facets.remove(s);
      reindex();
    }

    void reindex()
    {
      index.clear();
      for (int i = 0; i < list.size(); ++i) index.put(list.get(i), i);
    }
  }

  static final Logger LOG = Logger.getLogger("baja.sys");

  static void log(String msg, Throwable e) { LOG.log(Level.WARNING, msg, e); }

  private volatile Slots slotTable;
  private BComplex parent;
  private Property propInParent;

}
