// Stand-in for the host framework's BStringFE: field editor of a string value: a text field
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.*;
import javax.baja.ui.*;
import javax.baja.workbench.*;
import javax.baja.workbench.fieldeditor.*;

public class BStringFE extends BWbFieldEditor
{
  public BStringFE() { setCenter(field); }
  protected void doLoadValue(BObject v, Context cx) { field.setText(v == null ? "" : v.toString()); }
  /** The text as a string, or as a value of the loaded simple's type (a number for a number); text of another form cannot be saved. */
  protected BObject doSaveValue(BObject v, Context cx) throws CannotSaveException
  {
    if (!(v instanceof BSimple) || v instanceof BString) return BString.make(field.getText());
    try { return ((BSimple)v).decodeFromString(field.getText().trim()); }
    catch (Exception e) { throw new CannotSaveException("not a " + v.getType() + ": " + field.getText(), e); }
  }
  public BTextField getField() { return field; }
  private final BTextField field = new BTextField();
  public static final Type TYPE = Sys.loadType(BStringFE.class);
  public Type getType() { return TYPE; }
}
