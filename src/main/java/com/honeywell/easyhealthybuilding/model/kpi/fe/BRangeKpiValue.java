/*
 * Holds a range KPI as two doubles: the entered value and the recommended value. Both start at
 * Double.MAX_VALUE. Whenever value changes on a running component, it fires the valueChanged topic
 * with a null event so that linked logic can react. Changes to recommendedValue fire nothing.
 * BRangeKpiValueFE reads both properties to show the recommended figure, and it writes value back
 * when the user saves.
 */
package com.honeywell.easyhealthybuilding.model.kpi.fe;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * Range KPI value.
 *
 */
@NiagaraProperties({
  // Double.MAX_VALUE acts as the default for both properties. Until recommendedValue is set, the
  // field editor therefore treats any finite input below it as below the recommended value.
  @NiagaraProperty(name = "value", type = "double", defaultValue = "Double.MAX_VALUE"),
  @NiagaraProperty(name = "recommendedValue", type = "double", defaultValue = "Double.MAX_VALUE")
})
@NiagaraTopic(name = "valueChanged")
@NiagaraType
public class BRangeKpiValue extends BComponent {

  ///////////////////////////////////////////////////////////////
  // Property "value"
  ///////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code value} property.
   * The double value of the range KPI.
   * @see #getValue
   * @see #setValue
   */
  public static final Property value = newProperty(0, Double.MAX_VALUE, null);

  /**
   * Get the {@code value} property.
   * The double value of the range KPI.
   * @see #value
   */
  public double getValue() { return getDouble(value); }

  /**
   * Set the {@code value} property.
   * The double value of the range KPI.
   * @see #value
   */
  public void setValue(double v) { setDouble(value, v, null); }

  ///////////////////////////////////////////////////////////////
  // Property "recommendedValue"
  ///////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code recommendedValue} property.
   * The recommended value of the range KPI.
   * @see #getRecommendedValue
   * @see #setRecommendedValue
   */
  public static final Property recommendedValue = newProperty(0, Double.MAX_VALUE, null);

  /**
   * Get the {@code recommendedValue} property.
   * The recommended value of the range KPI.
   * @see #recommendedValue
   */
  public double getRecommendedValue() { return getDouble(recommendedValue); }

  /**
   * Set the {@code recommendedValue} property.
   * The recommended value of the range KPI.
   * @see #recommendedValue
   */
  public void setRecommendedValue(double v) { setDouble(recommendedValue, v, null); }

  ///////////////////////////////////////////////////////////////
  // Topic "valueChanged"
  ///////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code valueChanged} topic.
   * @see #fireValueChanged
   */
  public static final Topic valueChanged = newTopic(0, null);

  /**
   * Fire an event for the {@code valueChanged} topic.
   * The event can be null.
   * @see #valueChanged
   */
  public void fireValueChanged(BValue event) { fire(valueChanged, event, null); }

  //region Type

  @Override
  public Type getType() { return TYPE; }
  // The Niagara type registration that getType returns.
  public static final Type TYPE = Sys.loadType(BRangeKpiValue.class);

  //endregion Type

  //region Indirect Slots

  @Override
  public void changed(Property property, Context context) {
      // Changes made while the component is not running fire no event, so setting value in that
      // state leaves valueChanged silent.
      if (!isRunning()) return;
      // Only value fires the topic, and the event payload is always null, so listeners must read
      // getValue themselves. Changes to recommendedValue, or to any other slot, fall through with
      // no event.
      if (property == value) { fireValueChanged(null); return; }
  }

  //endregion Indirect Slots
}
