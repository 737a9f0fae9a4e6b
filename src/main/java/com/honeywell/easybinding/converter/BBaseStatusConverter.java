/*
 * Shared base for the status converters. It offers a test of whether the converter sits on the
 * value binding of an easy-binding widget, and a helper that turns a control point's current value
 * into a boolean. isBoundToValuePoint walks from this converter to its parent binding, then to
 * that binding's widget, and then back to the widget's own value binding to compare ords.
 */
package com.honeywell.easybinding.converter;

import com.honeywell.easybinding.ui.BEasyBindingWidget;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BValueBinding;
import javax.baja.ui.BWidget;
import javax.baja.util.BConverter;

/**
 * Base class for converters which modify their behavior based on
 * checking a Status of a property or slot.
 *
 * One particular use of this converter is to make comparisons against alarmBit
 * or overrideBit.
 */
@NiagaraType
public abstract class BBaseStatusConverter extends BConverter
{
////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////

  /**
   * Return the "TYPE".
   */
  public Type getType() { return TYPE; }

  /** Type. */
  public static final Type TYPE = Sys.loadType(BBaseStatusConverter.class);

  /**
   * Return true if the parent component of this converter is a
   * ValueBinding on an EasyBindingWidget whose value binding
   * has the same ord as that ValueBinding.
   */
  protected boolean isBoundToValuePoint()
  {
    // The parent is expected to be the binding that owns this converter; a parent of any other
    // type gives false.
    BComponent parent = getParentComponent();
    if (parent.getType().is(BValueBinding.TYPE))
    {
      BValueBinding ordBind = (BValueBinding)parent;
      BWidget target = ordBind.getWidget();
      // Both checks are needed. The widget must be an easy-binding widget, and its value binding
      // must point at the same ord as the parent binding, so a second binding on the same widget
      // with another ord gives false.
      return target.getType().is(BEasyBindingWidget.TYPE) && 
             ((BEasyBindingWidget)target).getValueBinding().areOrdsMatching(ordBind.getOrd());
    }
    return false;
  }

  /**
   * Convert a value of a BControlPoint to a boolean value.
   */
   protected static boolean pointValueToBoolean(BControlPoint pt)
   {
       // Numeric points count as true only above zero, so 0.5 gives true while 0 and -1 give
       // false. Enum points use isActive. Any other point type, or a null argument, falls through
       // to false.
       if (pt instanceof BBooleanPoint) return ((BBooleanPoint)pt).getBoolean();  
       else if (pt instanceof BNumericPoint) return (((BNumericPoint)pt).getNumeric() > 0.0);
       else if (pt instanceof BEnumPoint) return (((BEnumPoint)pt).isActive());
       return false;
   }
}
