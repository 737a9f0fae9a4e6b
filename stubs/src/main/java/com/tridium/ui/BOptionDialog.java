// Stand-in for the host framework's BOptionDialog: dialog with option buttons; nothing is shown: open gives the default answer
package com.tridium.ui;

import javax.baja.gx.*;
import javax.baja.sys.*;
import javax.baja.ui.*;

public class BOptionDialog extends BDialog
{
  public BOptionDialog() {}
  public BOptionDialog(BWidget owner, String title, Object content, int buttons, BImage icon, String[] options)
  {
    super(owner, title, true);
    this.buttons = buttons;
    if (content instanceof BWidget) setContent((BWidget)content);
    else setContent(new BLabel(String.valueOf(content)));
  }
  public int openDialog() { open(); return result = defaultAnswer(buttons); }
  public int getResult() { return result; }
  public void open() { super.open(); result = defaultAnswer(buttons); }
  private int buttons = OK;
  private int result;
  public BButton getOkButton() { return okButton; }
  private final BButton okButton = new BButton("OK");
  public static final Type TYPE = Sys.loadType(BOptionDialog.class);
  public Type getType() { return TYPE; }
}
