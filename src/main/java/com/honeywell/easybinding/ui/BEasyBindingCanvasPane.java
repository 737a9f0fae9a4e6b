/*
 * The canvas of an easy-binding widget: the value image, with the alarm and override indicator
 * images laid over it.
 */
package com.honeywell.easybinding.ui;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.pane.BCanvasPane;

/**
 * Holds three BLabel child slots that BEasyBindingWidget.layoutTextOverlayLabel stretches to the
 * pane's full view size and that BEasyBindingWidget.animateChildren fills with the widget's value,
 * alarm and override images.
 */
@NiagaraType
public class BEasyBindingCanvasPane
  extends BCanvasPane
{
  /**
   * animateChildren sets the alarm and override labels on every call, even to a null image, but
   * skips the value label when the value image is null, so that label keeps its last image.
   */
  public static final Property valueImageLabel = newProperty(0, new BLabel(), null);
  public static final Property alarmImageLabel = newProperty(0, new BLabel(), null);
  public static final Property overrideImageLabel = newProperty(0, new BLabel(), null);

  public BLabel getValueImageLabel() { return (BLabel)get(valueImageLabel); }
  public BLabel getAlarmImageLabel() { return (BLabel)get(alarmImageLabel); }
  public BLabel getOverrideImageLabel() { return (BLabel)get(overrideImageLabel); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEasyBindingCanvasPane.class);
}
