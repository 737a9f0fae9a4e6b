// Stand-in for the host framework's BNiagaraWbDialog: a dialog showing the view of an ord in a profile; nothing is shown: it holds the ord it would show
package com.tridium.workbench.shell;

import javax.baja.gx.*;
import javax.baja.naming.*;
import javax.baja.sys.*;
import javax.baja.ui.*;
import javax.baja.workbench.*;

public class BNiagaraWbDialog extends BDialog
{
  public BNiagaraWbDialog() {}
  public BNiagaraWbDialog(Type profile, BWidget owner, BOrd ord, String title, BPoint position, BSize size, boolean modal)
  {
    super(owner, title, modal);
    this.ord = ord;
    lastOpened = this;
  }
  public BNiagaraWbDialog(Type profile, BWidget owner, BOrd ord, String title, BPoint position, BSize size, Boolean modal)
  {
    this(profile, owner, ord, title, position, size, modal.booleanValue());
  }
  public BOrd getOrd() { return ord; }
  /** The dialog made last. */
  public static BNiagaraWbDialog lastOpened() { return lastOpened; }
  private static BNiagaraWbDialog lastOpened;
  private BOrd ord;
  public static final Type TYPE = Sys.loadType(BNiagaraWbDialog.class);
  public Type getType() { return TYPE; }
}
