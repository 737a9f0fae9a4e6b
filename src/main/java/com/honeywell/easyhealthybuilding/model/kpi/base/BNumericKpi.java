/*
 * Supplies a numeric KPI whose value is the average of the linked numeric control points.
 * updateKpiValue takes the valid linked points from the superclass, keeps only BNumericPoint
 * instances, averages them and writes the result into kpiValue. clearKpiValue sets kpiValue back
 * to 0.0. Both write only when the number actually changes, keep the existing status, and then
 * refresh the value facets.
 */
package com.honeywell.easyhealthybuilding.model.kpi.base;

import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingHelper;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingPointUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * KPI value of type BNumeric.
 *
 */
@NiagaraType
@NiagaraProperty(name = "kpiValue", type = "BStatusValue", flags = 11, defaultValue = "new BStatusNumeric()", override = true)
public abstract class BNumericKpi extends BAbstractKpi {

  ///////////////////////////////////////////////////////////////
  // Property "kpiValue"
  ///////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code kpiValue} property.
   */
  public static final Property kpiValue = newProperty(11, new BStatusNumeric(), null);

  /**
   * Clears KPI value.
   */
  @Override
  protected void clearKpiValue() {
    // The cast relies on kpiValue holding a BStatusNumeric, which the overridden default
    // guarantees. BigDecimal.compareTo ignores scale, so a stored 0 and 0.0 count as equal.
    final BigDecimal currentValue = BigDecimal.valueOf(((BStatusNumeric) getKpiValue()).getNumeric());
    final BigDecimal clearedValue = BigDecimal.valueOf(0.0);

    if(currentValue.compareTo(clearedValue) != 0) {
      // A new BStatusNumeric carries the old status over, so clearing resets only the number and
      // never the status.
      setKpiValue(new BStatusNumeric(0.0, getKpiValue().getStatus()));
    }

    // Facets are cleared even when the value was already zero.
    clearKpiValueFacets();
  }

  /**
   * Updates KPI value.
   */
  @Override
  protected void updateKpiValue() {
    final List<BControlPoint> linkedPoints = getValidLinkedPoints();
    // BigDecimal.valueOf throws NumberFormatException for NaN or infinite doubles, so a non-finite
    // average ends the update before any set.
    final double kpiValueNumeric = EasyHealthyBuildingPointUtils.getAverageValueFromNumericPoints(linkedPoints);

    final BigDecimal currentValue = BigDecimal.valueOf(((BStatusNumeric) getKpiValue()).getNumeric());
    final BigDecimal computedValue = BigDecimal.valueOf(kpiValueNumeric);

    // For example, a current value of 21.5 and an average of 21.5 compare equal, so nothing is
    // written and only the facets are refreshed.
    if(currentValue.compareTo(computedValue) != 0) {
      setKpiValue(new BStatusNumeric(kpiValueNumeric, getKpiValue().getStatus()));
    }

    updateKpiValueFacets();
  }

  /**
   * Gets list of linked numeric points that are both valid and the type is as expected.
   *
   * @return List of linked points.
   */
  @Override
  public List<BControlPoint> getValidLinkedPoints() {
    // The result is a new list in the superclass order, holding only numeric points. It is empty
    // when no linked point is a BNumericPoint.
    final List<BControlPoint> validLinkedPoints = super.getValidLinkedPoints();
    final List<BControlPoint> validLinkedNumericPoints = new ArrayList<>();

    for (BControlPoint pt : validLinkedPoints) {
      if (pt instanceof BNumericPoint) {
        validLinkedNumericPoints.add(pt);
      }
    }

    return validLinkedNumericPoints;
  }

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumericKpi.class);

  //endregion Type

  private static final Logger LOGGER = EasyHealthyBuildingHelper.getLogger();
}
