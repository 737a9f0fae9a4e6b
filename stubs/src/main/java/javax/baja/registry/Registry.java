// Stand-in for the host framework's Registry: the types, modules and agents known to the station.
package javax.baja.registry;

import javax.baja.agent.AgentList;
import javax.baja.sys.Type;

public interface Registry
{
  TypeInfo getType(String spec);

  TypeInfo getType(Type type);

  ModuleInfo[] getModules();

  ModuleInfo getModule(String name);

  /** The concrete types that are the given type or extend it. */
  TypeInfo[] getConcreteTypes(TypeInfo base);

  /** The agents registered (by @AgentOn) on the given type or one of its super types. */
  AgentList getAgents(TypeInfo target);
}
