/*
 * Defines the CO2 indoor-air-quality KPI. On start it marks itself as the co2 type in the iaq
 * group, seeds bounds of 0 to 600 ppm and sets parts per million on the bound slots. Each score
 * update hands the numeric value to the parent zone's IAQ calculator.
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
 * BCo2Kpi
 * BCo2Kpi model class
 *
 */

@NiagaraType
public class BCo2Kpi extends BNumericKpi
{
    @Override
    public Type getType()
    {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BCo2Kpi.class);

    @Override
    public void started() throws Exception
    {
        super.started();

        setKpiType(BKpiTypeEnum.co2);
        setKpiGroup(BKpiGroupEnum.iaq);
        setLinkedTag(BKpiTypeEnum.co2.toNiagaraTag());

        if (getMinKpiValue().getRecommendedValue() == Double.MAX_VALUE)
        {
            getMinKpiValue().setValue(EasyHealthyBuildingConstants.CO2_MIN); // 0
            getMinKpiValue().setRecommendedValue(EasyHealthyBuildingConstants.CO2_MIN);
        }

        if (getMaxKpiValue().getRecommendedValue() == Double.MAX_VALUE)
        {
            getMaxKpiValue().setValue(EasyHealthyBuildingConstants.CO2_MAX); // 600 ppm
            getMaxKpiValue().setRecommendedValue(EasyHealthyBuildingConstants.CO2_MAX);
        }

        clearKpiValueFacets();
    }

    @Override
    protected void clearKpiValueFacets()
    {
        super.clearKpiValueFacets();
        BFacets facets = BFacets.make(BFacets.UNITS, BUnit.getUnit("parts per million"));
        setFacets(minKpiValue, facets);
        setFacets(maxKpiValue, facets);
    }

    @Override
    protected void updateKpiScore()
    {
        final double kpiValue = ((BStatusNumeric) getKpiValue()).getValue();
        IaqCalculatorExt calc = ((BEasyHealthyBuildingZone) getParent()).getIaqCalculatorExt();
        setKpiScore(calc.calculateKpiScore("co2", kpiValue));
    }

}
