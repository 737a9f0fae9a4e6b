// Stand-in for the host framework's BStringFE: field editor of a string value: a text field
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.*;
import javax.baja.ui.*;
import javax.baja.workbench.fieldeditor.*;

public class BStringFE extends BWbFieldEditor
{
  public BStringFE() { setCenter(field); }
  protected void doLoadValue(BObject v, Context cx) { field.setText(v == null ? "" : v.toString()); }
  /** A simple value other than a string is decoded back to its own type. */
  protected BObject doSaveValue(BObject v, Context cx) throws Exception
  {
    return v instanceof BSimple && !(v instanceof BString) ? ((BSimple)v).decodeFromString(field.getText()) : BString.make(field.getText());
  }
  public BTextField getField() { return field; }
  private final BTextField field = new BTextField();
  public static final Type TYPE = Sys.loadType(BStringFE.class);
  public Type getType() { return TYPE; }
}
