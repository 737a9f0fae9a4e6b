// Stand-in for the host framework's AgentList: an ordered list of agents, the first being the default.
package javax.baja.agent;

public interface AgentList extends Iterable<AgentInfo>
{
  default java.util.Iterator<AgentInfo> iterator() { return java.util.Arrays.asList(list()).iterator(); }

  int size();

  AgentInfo get(int index);

  /** The agent of the given id (type spec), or null. */
  AgentInfo get(String agentId);

  int indexOf(String agentId);

  int indexOf(AgentInfo info);

  AgentInfo getDefault();

  AgentInfo[] list();

  AgentList filter(AgentFilter filter);

  void add(AgentInfo info);

  void add(int index, AgentInfo info);

  void remove(int index);

  void remove(String agentId);

  void remove(AgentInfo info);

  void swap(int a, int b);

  void toTop(String agentId);

  void toTop(AgentInfo info);

  void toBottom(String agentId);

  void toBottom(AgentInfo info);
}
