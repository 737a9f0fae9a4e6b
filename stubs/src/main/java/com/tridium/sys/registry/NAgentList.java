// Stand-in for the host framework's NAgentList: a list of agents kept in priority order.
package com.tridium.sys.registry;

import java.util.ArrayList;
import java.util.List;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;

public class NAgentList
  implements AgentList
{
  public int size() { return list.size(); }

  public AgentInfo get(int index) { return list.get(index); }

  public AgentInfo get(String agentId) { int i = indexOf(agentId); return i < 0 ? null : list.get(i); }

  public int indexOf(String agentId)
  {
    for (int i = 0; i < list.size(); ++i) if (list.get(i).getAgentId().equals(agentId)) return i;
    return -1;
  }

  public int indexOf(AgentInfo info) { return info == null ? -1 : indexOf(info.getAgentId()); }

  public AgentInfo getDefault() { return list.isEmpty() ? null : list.get(0); }

  public AgentInfo[] list() { return list.toArray(new AgentInfo[0]); }

  public AgentList filter(AgentFilter filter)
  {
    NAgentList out = new NAgentList();
    for (AgentInfo a : list) if (filter.include(a)) out.list.add(a);
    return out;
  }

  public void add(AgentInfo info) { if (indexOf(info) < 0) list.add(info); }

  public void add(int index, AgentInfo info) { if (indexOf(info) < 0) list.add(index, info); }

  public void remove(int index) { list.remove(index); }

  public void remove(String agentId) { int i = indexOf(agentId); if (i >= 0) list.remove(i); }

  public void remove(AgentInfo info) { if (info != null) remove(info.getAgentId()); }

  public void swap(int a, int b) { AgentInfo x = list.get(a); list.set(a, list.get(b)); list.set(b, x); }

  public void toTop(String agentId) { int i = indexOf(agentId); if (i > 0) list.add(0, list.remove(i)); }

  public void toTop(AgentInfo info) { if (info != null) toTop(info.getAgentId()); }

  public void toBottom(String agentId) { int i = indexOf(agentId); if (i >= 0) list.add(list.remove(i)); }

  public void toBottom(AgentInfo info) { if (info != null) toBottom(info.getAgentId()); }

  public String toString() { return list.toString(); }

  private final List<AgentInfo> list = new ArrayList<>();
}
