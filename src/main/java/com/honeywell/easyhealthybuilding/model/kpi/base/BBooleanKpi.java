/*
 * A KPI whose value is a boolean drawn only from the boolean points among its linked points. The
 * base kpiValue slot is overridden with a BStatusBoolean default. Validity, value and facets all
 * come from the filtered point list, and the combining rule is delegated to the point utilities.
 * Scoring stays abstract, so concrete subclasses still supply updateKpiScore.
 */
package com.honeywell.easyhealthybuilding.model.kpi.base;

import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingPointUtils;

import java.util.ArrayList;
import java.util.List;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty
(
  name = "kpiValue",
  type = "BStatusValue",
  defaultValue = "new BStatusBoolean()",
  override = true,
  flags = Flags.READONLY | Flags.SUMMARY | Flags.TRANSIENT
)
public abstract class BBooleanKpi
  extends BAbstractKpi
{
////////////////////////////////////////////////////////////////
// Property: kpiValue
////////////////////////////////////////////////////////////////
	
	/** Slot for the {@code kpiValue} property.*/
	public static final Property kpiValue = newProperty(Flags.READONLY | Flags.SUMMARY | Flags.TRANSIENT, new BStatusBoolean(), null);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  @Override
	public Type getType() { return TYPE; }
	
	/** Instance of {@link Type} for this object.*/
	public static final Type TYPE = Sys.loadType(BBooleanKpi.class);

////////////////////////////////////////////////////////////////
// Points
////////////////////////////////////////////////////////////////

  @Override
	protected void clearKpiValue()
	{
		// Replaces the value only when it is currently true, avoiding a change event when it is
		// already false; the existing status is carried over.
		if(((BStatusBoolean)getKpiValue()).getBoolean())
		{
			setKpiValue(new BStatusBoolean(false, getKpiValue().getStatus()));
		}
		
		// Facets are reset in every case, whether or not the value changed.
		clearKpiValueFacets();
	}
  @Override
	protected void updateKpiValue()
	{
		List<BControlPoint> points = getValidLinkedPoints();
		// How several boolean points combine into one value is decided by
		// getTrueValueFromBooleanPoints.
		boolean value = EasyHealthyBuildingPointUtils.getTrueValueFromBooleanPoints(points);
		
		// A new status value is set only on change, keeping the current status. setKpiStatusOk
		// runs afterwards in updateKpiData.
		if(((BStatusBoolean)getKpiValue()).getBoolean() != value)
		{
			setKpiValue(new BStatusBoolean(value, getKpiValue().getStatus()));
		}
		
		updateKpiValueFacets();
	}

@Override
public List<BControlPoint> getValidLinkedPoints()
{
    // Keeps only BBooleanPoint instances from the resolved, non-null points. A KPI linked only to
    // non-boolean points therefore counts as invalid and scores 0.
    List<BControlPoint> points = super.getValidLinkedPoints();
    List<BControlPoint> booleanPoints = new ArrayList<BControlPoint>();
    for(BControlPoint point : points)
    {
        if(point instanceof BBooleanPoint)
        {
            booleanPoints.add(point);
        }
    }
    
    return booleanPoints;
}
}
