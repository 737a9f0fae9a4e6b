// Stand-in for the host framework's BACnet manager column of a property named by its slot name.
package com.tridium.bacnet.ui.col;

import javax.baja.sys.BComplex;
import javax.baja.workbench.mgr.MgrColumn;

public class PropName extends MgrColumn
{
  public PropName(String label, String propName, int flags) { super(label, flags); this.propName = propName; }
  public Object get(Object row) { return row instanceof BComplex ? ((BComplex)row).get(propName) : null; }
  private final String propName;
}
