// Stand-in for the host framework's AgentInfo: one agent (view, editor, handler) offered on a type.
package javax.baja.agent;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;

public interface AgentInfo
{
  TypeInfo getAgentType();

  String getAgentId();

  String getDisplayName(Context cx);

  /** The permissions a user needs on the target ("r", "w", "i", ...). */
  String getRequiredPermissions();

  BObject getInstance();
}
