// Stand-in for the host framework's NTypeInfo: the registry's TypeInfo over a loaded Type.
package com.tridium.sys.registry;

import javax.baja.agent.AgentList;
import javax.baja.registry.ModuleInfo;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

public class NTypeInfo
  implements TypeInfo
{
  public NTypeInfo(Type type) { this.type = type; }

  public Type getType() { return type; }

  public String getTypeName() { return type.getTypeName(); }

  public String getModuleName() { return type.getModule().getModuleName(); }

  public ModuleInfo getModule()
  {
    ModuleInfo m = NRegistry.get().getModule(getModuleName());
    return m != null ? m : new NModuleInfo(getModuleName(), "", "", "");
  }

  public BTypeSpec getTypeSpec() { return type.getTypeSpec(); }

  public String getTypeClassName() { return type.getTypeClass().getName(); }

  public TypeInfo getSuperType() { Type s = type.getSuperType(); return s == null ? null : new NTypeInfo(s); }

  public boolean is(TypeInfo info) { return info != null && is(info.getTypeSpec().getResolvedType()); }

  public boolean is(Type t) { return type.is(t); }

  public boolean isAbstract() { return type.isAbstract(); }

  public boolean isInterface() { return type.isInterface(); }

  public boolean isEnum() { return type.isEnum(); }

  public javax.baja.agent.AgentInfo getAgentInfo() { return new NAgentInfo(this, 0); }

  public AgentList getAgents() { return NRegistry.get().getAgents(this); }

  public BObject getInstance() { return type.getInstance(); }

  public String getDisplayName(Context cx) { return type.getDisplayName(cx); }

  public boolean equals(Object o) { return o instanceof NTypeInfo && ((NTypeInfo) o).type == type; }

  public int hashCode() { return type.hashCode(); }

  public String toString() { return type.toString(); }

  private final Type type;
}
