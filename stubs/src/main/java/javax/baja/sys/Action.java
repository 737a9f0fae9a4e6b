// Stand-in for the host framework's Action: a command slot reaching the component's doX method.
package javax.baja.sys;

public class Action
  extends Slot
{
  Action(int flags, BValue parameterDefault, BFacets facets)
  {
    super(flags, facets);
    this.parameterDefault = parameterDefault;
  }

  public boolean isAction() { return true; }

  public boolean isAsync() { return (getFlags() & Flags.ASYNC) != 0; }

  public BValue getParameterDefault() { return parameterDefault; }

  public Type getParameterType() { return parameterDefault == null ? null : parameterDefault.getType(); }

  /** The return type as the declaring type's doX method shows it, null for void. */
  public Type getReturnType()
  {
    if (declaringType == null) return null;
    java.lang.reflect.Method m = BComponent.findDoMethod(declaringType.getTypeClass(), name);
    if (m == null || !BObject.class.isAssignableFrom(m.getReturnType())) return null;
    return Sys.loadType(m.getReturnType());
  }

  final BValue parameterDefault;
}
