// Stand-in for the host framework's BTypeSpec: a "module:Name" type spec as a value.
package javax.baja.util;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BTypeSpec
  extends BSimple
{
  public static final BTypeSpec NULL = new BTypeSpec("", "");
  public static final BTypeSpec DEFAULT = NULL;

  public static BTypeSpec make(String moduleName, String typeName) { return new BTypeSpec(moduleName, typeName); }

  public static BTypeSpec make(String spec)
  {
    if (spec == null || spec.trim().isEmpty()) return NULL;
    int colon = spec.indexOf(':');
    if (colon < 0) throw new IllegalArgumentException("Bad type spec " + spec);
    return new BTypeSpec(spec.substring(0, colon).trim(), spec.substring(colon + 1).trim());
  }

  public static BTypeSpec make(Type type) { return type.getTypeSpec(); }

  private BTypeSpec(String moduleName, String typeName)
  {
    this.moduleName = moduleName;
    this.typeName = typeName;
  }

  public String getModuleName() { return moduleName; }

  public String getTypeName() { return typeName; }

  public boolean isNull() { return moduleName.isEmpty(); }

  public Type getResolvedType() { return Sys.getType(toString()); }

  public TypeInfo getTypeInfo() { return Sys.getRegistry().getType(toString()); }

  public BObject getInstance() { return getResolvedType().getInstance(); }

  public String encodeToString() { return isNull() ? "" : moduleName + ":" + typeName; }

  public BObject decodeFromString(String s) { return make(s); }

  public String toString() { return encodeToString(); }

  public boolean equals(Object o) { return o instanceof BTypeSpec && o.toString().equals(toString()); }

  public int hashCode() { return toString().hashCode(); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BTypeSpec.class);

  private final String moduleName;
  private final String typeName;
}
