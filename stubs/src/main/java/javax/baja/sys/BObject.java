// Stand-in for the host framework's BObject: the root of the object model (type, agents, icon).
package javax.baja.sys;

import javax.baja.agent.AgentList;

public abstract class BObject
  implements BIObject
{
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BObject.class);

  public boolean isSimple() { return this instanceof BSimple; }
  public boolean isComplex() { return this instanceof BComplex; }
  public boolean isComponent() { return this instanceof BComponent; }
  public boolean isValue() { return this instanceof BValue; }

  /** True for the null value of a type; plain objects are never null. */
  public boolean isNull() { return false; }

  public BObject asObject() { return this; }
  /** The type and the value, for logs. */
  public String toDebugString() { return getType() + " " + toString(); }
  public BComponent asComponent() { return (BComponent) this; }
  public BComplex asComplex() { return (BComplex) this; }
  public BValue asValue() { return (BValue) this; }

  /** Agents registered on this object's type and its super types. */
  public AgentList getAgents(Context cx) { return Sys.getRegistry().getAgents(getType().getTypeInfo()); }

  public AgentList getAgents() { return getAgents(null); }

  /** The lexicon of this object's module. */
  public javax.baja.util.Lexicon getLexicon() { return javax.baja.util.Lexicon.make(getType().getModule().getModuleName()); }

  public String getTypeDisplayName(Context cx) { return getType().getDisplayName(cx); }

  public BIcon getIcon() { return BIcon.std("object.png"); }

  public String toString(Context cx) { return toString(); }

  public boolean equivalent(Object obj) { return equals(obj); }
}
