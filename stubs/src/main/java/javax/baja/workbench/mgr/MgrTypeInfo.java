// Stand-in for the host framework's MgrTypeInfo: a type a manager can make new components of
package javax.baja.workbench.mgr;

import java.util.*;
import javax.baja.gx.*;
import javax.baja.sys.*;

public class MgrTypeInfo
{
  public static MgrTypeInfo make(Type t) { return new MgrTypeInfo(t); }
  public static MgrTypeInfo[] makeArray(Type... types) { MgrTypeInfo[] r = new MgrTypeInfo[types.length]; for (int i = 0; i < r.length; i++) r[i] = make(types[i]); return r; }
  public static MgrTypeInfo[] makeArray(javax.baja.registry.TypeInfo[] infos) { MgrTypeInfo[] r = new MgrTypeInfo[infos.length]; for (int i = 0; i < r.length; i++) r[i] = make(infos[i].getTypeSpec().getResolvedType()); return r; }
  /** Marks the infos whose display names are taken by another, so they show their module too. */
  public static void markDuplicates(MgrTypeInfo[] infos)
  {
    Map<String, Integer> n = new HashMap<>();
    for (MgrTypeInfo i : infos) n.merge(i.type.getTypeName(), 1, Integer::sum);
    for (MgrTypeInfo i : infos) i.duplicate = n.get(i.type.getTypeName()) > 1;
  }
  protected MgrTypeInfo(Type t) { type = t; }
  public Type getType() { return type; }
  public BComponent newInstance() throws Exception { return (BComponent)type.getInstance(); }
  public String getDisplayName(Context cx) { return duplicate ? type.toString() : type.getTypeName(); }
  public BImage getIcon() { return BImage.NULL; }
  public boolean equals(Object o) { return o instanceof MgrTypeInfo && ((MgrTypeInfo)o).type == type; }
  public int hashCode() { return type.hashCode(); }
  public String toString() { return getDisplayName(null); }
  private final Type type;
  private boolean duplicate;
}
