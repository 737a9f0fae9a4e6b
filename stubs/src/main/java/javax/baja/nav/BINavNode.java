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
}
