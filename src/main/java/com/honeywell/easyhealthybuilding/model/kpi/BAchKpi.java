/*
 * Defines the air-changes-per-hour indoor-air-quality KPI. On start it marks itself as the
 * airChangesPerHour type in the iaq group, seeds bounds of 3 to 6 and sets cubic meters per hour
 * on the bound slots. Each score update hands the numeric value to the parent zone's IAQ
 * calculator under its "air changes per hour" key.
 */
package com.honeywell.easyhealthybuilding.model.kpi;

import com.honeywell.easyhealthybuilding.constants.EasyHealthyBuildingConstants;
import com.honeywell.easyhealthybuilding.model.BEasyHealthyBuildingZone;
import com.honeywell.easyhealthybuilding.model.enumerate.BKpiGroupEnum;
import com.honeywell.easyhealthybuilding.model.enumerate.BKpiTypeEnum;
import com.honeywell.easyhealthybuilding.model.kpi.base.BNumericKpi;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * BAchKpi
 * BAchKpi model class
 *
 */

@NiagaraType
public class BAchKpi extends BNumericKpi
{
    @Override
    public Type getType()
    {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BAchKpi.class);

    @Override
    public void started() throws Exception
    {
        super.started();

        setKpiType(BKpiTypeEnum.airChangesPerHour);
        setKpiGroup(BKpiGroupEnum.iaq);
        setLinkedTag(BKpiTypeEnum.airChangesPerHour.toNiagaraTag());

        if (getMinKpiValue().getRecommendedValue() == Double.MAX_VALUE)
        {
            getMinKpiValue().setValue(EasyHealthyBuildingConstants.EAV_MIN); // 3
            getMinKpiValue().setRecommendedValue(EasyHealthyBuildingConstants.EAV_MIN);
        }

        if (getMaxKpiValue().getRecommendedValue() == Double.MAX_VALUE)
        {
            getMaxKpiValue().setValue(EasyHealthyBuildingConstants.EAV_MAX); // 6
            getMaxKpiValue().setRecommendedValue(EasyHealthyBuildingConstants.EAV_MAX);
        }

        clearKpiValueFacets();
    }

    @Override
    protected void clearKpiValueFacets()
    {
        super.clearKpiValueFacets();
        BFacets facets = BFacets.make(BFacets.UNITS, BUnit.getUnit("cubic meters per hour"));
        setFacets(minKpiValue, facets);
        setFacets(maxKpiValue, facets);
    }

    @Override
    protected void updateKpiScore()
    {
        final double kpiValue = ((BStatusNumeric) getKpiValue()).getValue();
        IaqCalculatorExt calc = ((BEasyHealthyBuildingZone) getParent()).getIaqCalculatorExt();
        setKpiScore(calc.calculateKpiScore("air changes per hour", kpiValue));
    }

}
