// Stand-in for the host framework's NAgentInfo: an agent type registered on a target type.
package com.tridium.sys.registry;

import javax.baja.agent.AgentInfo;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;

public class NAgentInfo
  implements AgentInfo
{
  public NAgentInfo(NTypeInfo agentType, int priority) { this(agentType, priority, ""); }

  public NAgentInfo(NTypeInfo agentType, int priority, String requiredPermissions)
  {
    this.agentType = agentType;
    this.priority = priority;
    this.requiredPermissions = requiredPermissions;
  }

  public TypeInfo getAgentType() { return agentType; }

  public String getAgentId() { return agentType.getTypeSpec().toString(); }

  public String getDisplayName(Context cx) { return agentType.getDisplayName(cx); }

  public String getRequiredPermissions() { return requiredPermissions; }

  public BObject getInstance() { return agentType.getInstance(); }

  public int getPriority() { return priority; }

  public boolean equals(Object o) { return o instanceof AgentInfo && ((AgentInfo) o).getAgentId().equals(getAgentId()); }

  public int hashCode() { return getAgentId().hashCode(); }

  public String toString() { return getAgentId(); }

  private final NTypeInfo agentType;
  private final int priority;
  private final String requiredPermissions;
}
