/*
 * Edge pane used as a toast body: callers fill its top and center slots and then call open, which
 * hands the pane, the timeout and the owner to the shared ToastManager instance.
 */
package com.honeywell.easytemplating.util;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BEdgePane;

@NiagaraType
public class BToastPane extends BEdgePane
{

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BToastPane.class);


//////////////////////////////////////////////////////////////
// Open
//////////////////////////////////////////////////////////////

  public void open(int timeoutMs, BWidget owner)
  {
    ToastManager.get().open(this, timeoutMs, owner);
  }


//////////////////////////////////////////////////////////////
// Overrides
//////////////////////////////////////////////////////////////
  /**
   * Sets the top compass slot directly.
   */
  @Override public void setTop(BWidget w)    { set(top, w, (Context) null); }

  /**
   * Sets the center compass slot directly.
   */
  @Override public void setCenter(BWidget w) { set(center, w, (Context) null); }
}
