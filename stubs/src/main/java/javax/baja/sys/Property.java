// Stand-in for the host framework's Property: a slot holding a value with a default.
package javax.baja.sys;

public class Property
  extends Slot
{
  protected Property(int flags, BValue defaultValue, BFacets facets)
  {
    super(flags, facets);
    this.defaultValue = defaultValue;
  }

  public boolean isProperty() { return true; }

  public BValue getDefaultValue() { return defaultValue; }

  /** The type of the default value. */
  public Type getType() { return defaultValue == null ? BValue.TYPE : defaultValue.getType(); }

  final BValue defaultValue;
}
