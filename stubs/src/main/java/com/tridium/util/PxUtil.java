// Stand-in for the host framework's px helpers.
package com.tridium.util;

import javax.baja.agent.AgentList;

public final class PxUtil
{
  private PxUtil() {}

  /** Expands px file agents into one agent per px file; the stand-in registry lists no px files, so the list stays. */
  public static AgentList explode(AgentList agents) { return agents; }
}
