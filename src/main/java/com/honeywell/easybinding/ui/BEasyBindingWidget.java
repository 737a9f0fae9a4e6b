/*
 * The easy-binding widget of the palettes: its canvas shows the image that the value binding's
 * converter picks for the bound point (ON/OFF or a state image), and the alarm and override
 * images while the point's alarm or override bit is set.
 */
package com.honeywell.easybinding.ui;

import com.honeywell.easybinding.bindings.BEasyValueBinding;

import javax.baja.gx.BImage;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLayout;
import javax.baja.ui.BValueBinding;
import javax.baja.ui.BWidget;
import javax.baja.sys.BVector;

@NiagaraType
public class BEasyBindingWidget
  extends BWidget
{
  public static final Property widgetName = newProperty(0, "", null);
  public static final Property content = newProperty(0, new BEasyBindingCanvasPane(), null);
  public static final Property valueImage = newProperty(0, BImage.NULL, null);
  public static final Property valueOnImage = newProperty(0, BImage.NULL, null);
  public static final Property valueOffImage = newProperty(0, BImage.NULL, null);
  public static final Property images = newProperty(0, new BVector(), null);
  public static final Property alarmImage = newProperty(0, BImage.NULL, null);
  public static final Property overrideImage = newProperty(0, BImage.NULL, null);
  public static final Property valueBinding = newProperty(0, new BEasyValueBinding(), null);
  public static final Property alarmBinding = newProperty(0, new BValueBinding(), null);
  public static final Property overrideBinding = newProperty(0, new BValueBinding(), null);

  public String getWidgetName() { return getString(widgetName); }
  public void setWidgetName(String v) { setString(widgetName, v, null); }
  public BEasyBindingCanvasPane getContent() { return (BEasyBindingCanvasPane)get(content); }
  public BImage getValueImage() { return (BImage)get(valueImage); }
  public void setValueImage(BImage v) { set(valueImage, v, null); }
  public BImage getValueOnImage() { return (BImage)get(valueOnImage); }
  public void setValueOnImage(BImage v) { set(valueOnImage, v, null); }
  public BImage getValueOffImage() { return (BImage)get(valueOffImage); }
  public void setValueOffImage(BImage v) { set(valueOffImage, v, null); }
  public BVector getImages() { return (BVector)get(images); }
  public void setImages(BVector v) { set(images, v, null); }
  public BImage getAlarmImage() { return (BImage)get(alarmImage); }
  public void setAlarmImage(BImage v) { set(alarmImage, v, null); }
  public BImage getOverrideImage() { return (BImage)get(overrideImage); }
  public void setOverrideImage(BImage v) { set(overrideImage, v, null); }
  public BEasyValueBinding getValueBinding() { return (BEasyValueBinding)get(valueBinding); }
  public BValueBinding getAlarmBinding() { return (BValueBinding)get(alarmBinding); }
  public BValueBinding getOverrideBinding() { return (BValueBinding)get(overrideBinding); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEasyBindingWidget.class);

  /** The bindings set the value, alarm and override images; the canvas labels show them. */
  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (p == valueImage || p == alarmImage || p == overrideImage)
    {
      animateChildren();
    }
  }

  /** Lays the three image labels of the canvas over its whole size. */
  public void layoutTextOverlayLabel(BEasyBindingCanvasPane pane)
  {
    double w = pane.getViewSize().getWidth();
    double h = pane.getViewSize().getHeight();
    pane.getValueImageLabel().setLayout(BLayout.makeAbs(0, 0, w, h));
    pane.getAlarmImageLabel().setLayout(BLayout.makeAbs(0, 0, w, h));
    pane.getOverrideImageLabel().setLayout(BLayout.makeAbs(0, 0, w, h));
  }

  /** Shows the current value, alarm and override images on the canvas labels. */
  public void animateChildren()
  {
    BEasyBindingCanvasPane pane = getContent();
    if (!getValueImage().isNull())
    {
      pane.getValueImageLabel().setImage(getValueImage());
    }
    pane.getAlarmImageLabel().setImage(getAlarmImage());
    pane.getOverrideImageLabel().setImage(getOverrideImage());
  }
}
