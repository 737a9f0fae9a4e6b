// Stand-in for the host framework's dynamic property: it holds its current value, which is also its default.
package com.tridium.sys.schema;

import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;

public class NProperty
  extends Property
{
  public NProperty(int flags, BValue value, BFacets facets)
  {
    super(flags, value, facets);
    this.value = value;
  }

  @Override
  public BValue getDefaultValue() { return value; }

  @Override
  public javax.baja.sys.Type getType() { return value == null ? BValue.TYPE : value.getType(); }

  /** The current value of the slot. */
  public BValue value;
}
