// Stand-in for the host framework's BViewQueryFE: field editor of a view query: a text field
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.*;

public class BViewQueryFE extends BStringFE
{
  public BViewQueryFE() {}
  public static final Type TYPE = Sys.loadType(BViewQueryFE.class);
  public Type getType() { return TYPE; }
}
