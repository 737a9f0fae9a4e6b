/*
 * Defines the PM2.5 indoor-air-quality KPI. On start it marks itself as the pm25 type in the iaq
 * group, seeds bounds of 0 to 23 µg/m³ and sets micrograms per cubic meter on the bound slots.
 * Each score update hands the numeric value to the parent zone's IAQ calculator.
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
 * BPm25Kpi
 * BPm25Kpi model class
 *
 */

@NiagaraType
public class BPm25Kpi extends BNumericKpi
{
    @Override
    public Type getType()
    {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BPm25Kpi.class);

    @Override
    public void started() throws Exception
    {
        super.started();

        setKpiType(BKpiTypeEnum.pm25);
        setKpiGroup(BKpiGroupEnum.iaq);
        setLinkedTag(BKpiTypeEnum.pm25.toNiagaraTag());

        if (getMinKpiValue().getRecommendedValue() == Double.MAX_VALUE)
        {
            getMinKpiValue().setValue(EasyHealthyBuildingConstants.PM25_MIN); // 0
            getMinKpiValue().setRecommendedValue(EasyHealthyBuildingConstants.PM25_MIN);
        }

        if (getMaxKpiValue().getRecommendedValue() == Double.MAX_VALUE)
        {
            getMaxKpiValue().setValue(EasyHealthyBuildingConstants.PM25_MAX); // 23 µg/m3
            getMaxKpiValue().setRecommendedValue(EasyHealthyBuildingConstants.PM25_MAX);
        }

        clearKpiValueFacets();
    }

    @Override
    protected void clearKpiValueFacets()
    {
        super.clearKpiValueFacets();
        BFacets facets = BFacets.make(BFacets.UNITS, BUnit.getUnit("micrograms per cubic meter"));
        setFacets(minKpiValue, facets);
        setFacets(maxKpiValue, facets);
    }

    @Override
    protected void updateKpiScore()
    {
        final double kpiValue = ((BStatusNumeric) getKpiValue()).getValue();
        IaqCalculatorExt calc = ((BEasyHealthyBuildingZone) getParent()).getIaqCalculatorExt();
        setKpiScore(calc.calculateKpiScore("pm25", kpiValue));
    }

}
