// Stand-in for the host framework's AgentFilter: picks agents out of an AgentList.
package javax.baja.agent;

import javax.baja.sys.Type;

public abstract class AgentFilter
{
  public abstract boolean include(AgentInfo agent);

  /** Agents whose type is the given type or extends it. */
  public static AgentFilter is(final Type type)
  {
    return new AgentFilter()
    {
      public boolean include(AgentInfo agent) { return agent.getAgentType().is(type); }
    };
  }
}
