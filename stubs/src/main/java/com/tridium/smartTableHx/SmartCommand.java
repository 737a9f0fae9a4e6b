// Stand-in for the host framework's Hx command: a button of an Hx view, run by its form post; it carries its label and owner.
package com.tridium.smartTableHx;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;

public class SmartCommand
{
  public SmartCommand(BHxView view, String label) { this.view = view; this.label = label; }

  public BHxView getView() { return view; }
  public String getLabel() { return label; }

  /** Handles the command's post for the op; the base does nothing. */
  public void handle(HxOp op) throws Exception {}

  /** Sets a form value of the page, keyed by its scoped id. */
  public static void setFormValue(String id, String value, HxOp op) { op.setFormValue(id, value); }

  private final BHxView view;
  private final String label;
}
