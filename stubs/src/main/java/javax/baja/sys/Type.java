// Stand-in for the host framework's Type: the registered type of a class (module, name, frozen slots, instance).
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.baja.registry.TypeInfo;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;

public final class Type
{
  Type(Class<?> cls, String moduleName, String typeName)
  {
    this.cls = cls;
    this.moduleName = moduleName;
    this.typeName = typeName;
  }

  public String getTypeName() { return typeName; }

  public BModule getModule() { return BModule.make(moduleName); }

  public BTypeSpec getTypeSpec() { return BTypeSpec.make(moduleName, typeName); }

  public TypeInfo getTypeInfo() { return Sys.getRegistry().getType(this); }

  /** The Java class of the type. */
  public Class<?> getTypeClass() { return cls; }

  public boolean is(Type t) { return t != null && t.cls.isAssignableFrom(cls); }

  public boolean is(TypeInfo t) { return t != null && is(t.getTypeSpec().getResolvedType()); }

  public boolean isAbstract() { return Modifier.isAbstract(cls.getModifiers()); }
  public boolean isInterface() { return cls.isInterface(); }
  public boolean isSimple() { return BSimple.class.isAssignableFrom(cls); }
  public boolean isComplex() { return BComplex.class.isAssignableFrom(cls); }
  public boolean isComponent() { return BComponent.class.isAssignableFrom(cls); }
  public boolean isValue() { return BValue.class.isAssignableFrom(cls); }
  public boolean isEnum() { return BEnum.class.isAssignableFrom(cls); }

  public Type getSuperType()
  {
    Class<?> s = cls.getSuperclass();
    return s == null || !BObject.class.isAssignableFrom(s) ? null : Sys.loadType(s);
  }

  public Type[] getInterfaces()
  {
    List<Type> out = new ArrayList<>();
    for (Class<?> i : cls.getInterfaces()) if (BInterface.class.isAssignableFrom(i) || BIObject.class.isAssignableFrom(i)) out.add(Sys.loadType(i));
    return out.toArray(new Type[0]);
  }

  /** The type's display name from its module's lexicon ("Name.displayName"), else its name with spaces. */
  public String getDisplayName(Context cx)
  {
    String s = Lexicon.make(moduleName, cx).get(typeName + ".displayName", null);
    if (s != null) return s;
    return typeName.replaceAll("([a-z0-9])([A-Z])", "$1 $2");
  }

  /** The shared instance of the type: INSTANCE for singletons, DEFAULT for simples, else a new instance. */
  public BObject getInstance() { return getInstance(false); }

  BObject getInstance(boolean fresh)
  {
    if (!fresh)
    {
      for (String f : new String[] { "INSTANCE", "DEFAULT" })
      {
        try
        {
          Field fd = cls.getField(f);
          if (Modifier.isStatic(fd.getModifiers()) && cls.isAssignableFrom(fd.getType())) return (BObject) fd.get(null);
        }
        catch (NoSuchFieldException ignore) {}
        catch (IllegalAccessException e) { throw new BajaRuntimeException(e); }
      }
    }
    try
    {
      java.lang.reflect.Constructor<?> c = cls.getDeclaredConstructor();
      c.setAccessible(true);
      return (BObject) c.newInstance();
    }
    catch (Exception e)
    {
      if (fresh) return getInstance(false);
      throw new BajaRuntimeException("Cannot make an instance of " + this, e);
    }
  }

  /** Frozen slots: the super type's first, then the static Property/Action/Topic fields of the class in declaration order. */
  Slot[] getFrozenSlots()
  {
    Slot[] s = frozen;
    if (s == null)
    {
      List<Slot> list = new ArrayList<>();
      boolean complete = true;
      Type sup = getSuperType();
      if (sup != null) for (Slot x : sup.getFrozenSlots()) list.add(x);
      for (Field f : cls.getDeclaredFields())
      {
        if (!Modifier.isStatic(f.getModifiers()) || !Slot.class.isAssignableFrom(f.getType())) continue;
        Slot slot;
        try { f.setAccessible(true); slot = (Slot) f.get(null); }
        catch (IllegalAccessException e) { continue; }
        if (slot == null) { complete = false; continue; }
        synchronized (slot)
        {
          if (slot.name == null) { slot.name = f.getName(); slot.declaringType = this; }
        }
        if (!slot.name.equals(f.getName())) continue;
        boolean replaced = false;
        for (int i = 0; i < list.size(); ++i)
          if (list.get(i).name.equals(slot.name)) { list.set(i, slot); replaced = true; break; }
        if (!replaced) list.add(slot);
      }
      s = list.toArray(new Slot[0]);
      if (complete) frozen = s;
    }
    return s;
  }

  /** The frozen slot of the given name, or null. */
  public Slot getSlot(String name)
  {
    for (Slot s : getFrozenSlots()) if (s.getName().equals(name)) return s;
    return null;
  }

  public Slot[] getSlots() { return getFrozenSlots().clone(); }

  /**
   * One letter for the Java data a simple type holds: 'z' boolean, 'i' int, 'l' long, 'f' float,
   * 'd' double, 's' string, 'e' enum, 'a' absolute time, 'r' relative time; 'o' for anything else.
   */
  public char getDataTypeSymbol()
  {
    if (BBoolean.class.isAssignableFrom(cls)) return 'z';
    if (BInteger.class.isAssignableFrom(cls)) return 'i';
    if (BLong.class.isAssignableFrom(cls)) return 'l';
    if (BFloat.class.isAssignableFrom(cls)) return 'f';
    if (BDouble.class.isAssignableFrom(cls)) return 'd';
    if (BString.class.isAssignableFrom(cls)) return 's';
    if (BEnum.class.isAssignableFrom(cls)) return 'e';
    if (BAbsTime.class.isAssignableFrom(cls)) return 'a';
    if (BRelTime.class.isAssignableFrom(cls)) return 'r';
    return 'o';
  }

  public String toString() { return moduleName + ":" + typeName; }

  private final Class<?> cls;
  private final String moduleName;
  private final String typeName;
  private volatile Slot[] frozen;
}
