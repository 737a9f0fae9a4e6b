// Stand-in for the host framework's BINavNode: a node of the navigation tree (components, files).
package javax.baja.nav;

import javax.baja.naming.BOrd;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BINavNode
  extends BInterface
{
  Type TYPE = Sys.loadType(BINavNode.class);

  String getNavName();

  BOrd getNavOrd();

  BINavNode getNavParent();

  BINavNode[] getNavChildren();

  BINavNode getNavChild(String name);

  String getNavDisplayName(javax.baja.sys.Context cx);

  /** Every node below this one, depth first (children before their own descendants' siblings). */
  default java.util.Iterator<BINavNode> iterateNavDescendants()
  {
    java.util.List<BINavNode> out = new java.util.ArrayList<>();
    java.util.Deque<BINavNode> todo = new java.util.ArrayDeque<>(java.util.Arrays.asList(getNavChildren()));
    while (!todo.isEmpty())
    {
      BINavNode n = todo.pop();
      out.add(n);
      BINavNode[] kids = n.getNavChildren();
      for (int i = kids.length - 1; i >= 0; i--) todo.push(kids[i]);
    }
    return out.iterator();
  }
}
