// Stand-in for the host framework's Hx tab: a view shown under a label with its own op.
package com.tridium.smartTableHx.tab;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;

public class Tab
{
  public Tab(BHxView view, String label, HxOp op, HxOp parentOp) { this.view = view; this.label = label; this.op = op; this.parentOp = parentOp; }
  public BHxView getView() { return view; }
  public String getLabel() { return label; }
  public HxOp getOp() { return op; }
  public HxOp getParentOp() { return parentOp; }
  private final BHxView view;
  private final String label;
  private final HxOp op, parentOp;
}
