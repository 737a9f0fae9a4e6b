// Stand-in for the host framework's TypeInfo: what the registry knows of a type without loading it as a Type.
package javax.baja.registry;

import javax.baja.agent.AgentList;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

public interface TypeInfo
{
  String getTypeName();

  String getModuleName();

  ModuleInfo getModule();

  BTypeSpec getTypeSpec();

  String getTypeClassName();

  TypeInfo getSuperType();

  boolean is(TypeInfo info);

  boolean is(Type type);

  boolean isAbstract();

  boolean isInterface();

  boolean isEnum();

  AgentList getAgents();

  /** This type as an agent. */
  javax.baja.agent.AgentInfo getAgentInfo();

  BObject getInstance();

  String getDisplayName(Context cx);
}
