/*
 * Renders an easy-binding canvas pane for the HX web profile: each update reads the pane from the
 * operation and writes a style set that positions it relatively and paints its background.
 */
package com.honeywell.easybinding.ui;

import com.tridium.hx.px.BHxPxCanvasPane;

import javax.baja.gx.BBrush;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.hx.PropertiesCollection;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BCanvasPane;

/**
 * HX view for the EasyBinding canvas pane.
 *
 */
@NiagaraSingleton
@NiagaraType
(
  agent = @AgentOn(types = { "easyBinding:EasyBindingCanvasPane" })
)
public class BHxPxEasyBindingCanvasPane
  extends BHxPxCanvasPane
{

  public Type getType()
  {
    return TYPE;
  }

  public static final BHxPxEasyBindingCanvasPane INSTANCE = new BHxPxEasyBindingCanvasPane();

  public static final Type TYPE = Sys.loadType(BHxPxEasyBindingCanvasPane.class);

  /**
   * Constructor.
   */
  protected BHxPxEasyBindingCanvasPane()
  {
  }

  /**
   * update the HX representation.
   */
  @Override
  public void update(int newWidth, int newHeight, boolean isPaintUpdate, HxOp op)
    throws Exception
  {
    // The operation's object is cast without a check, so anything other than a BCanvasPane throws
    // ClassCastException here.
    BCanvasPane pane = (BCanvasPane) op.get();

    PropertiesCollection style = new PropertiesCollection.Styles();

    style.add("position", "relative");
    HxUtil.makeBackground(pane.getBackground(), (BBrush) null, style, op);
    // Nothing reaches the output until the collection is written, so every style must be added
    // before this call.
    style.write(op);
  }
}
