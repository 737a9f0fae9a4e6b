/*
 * Defines the relative-humidity indoor-air-quality KPI. On start it marks itself as the humidity
 * type in the iaq group, seeds bounds of 40 to 60 %RH and labels the bound slots in percent
 * relative humidity. Each score update reads the current numeric value and hands it to the parent
 * zone's IAQ calculator.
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
 * BHumidityKpi
 * BHumidityKpi model class
 *
 */

@NiagaraType
public class BHumidityKpi extends BNumericKpi
{
    @Override
    public Type getType()
    {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BHumidityKpi.class);

    @Override
    public void started() throws Exception
    {
        super.started();

        setKpiType(BKpiTypeEnum.humidity);
        setKpiGroup(BKpiGroupEnum.iaq);
        setLinkedTag(BKpiTypeEnum.humidity.toNiagaraTag());

        // A recommended value of Double.MAX_VALUE marks bounds that were never set, so defaults
        // are written only once and configured bounds are kept on later starts.
        if (getMinKpiValue().getRecommendedValue() == Double.MAX_VALUE)
        {
            getMinKpiValue().setValue(EasyHealthyBuildingConstants.HUMIDITY_MIN); // 40%
            getMinKpiValue().setRecommendedValue(EasyHealthyBuildingConstants.HUMIDITY_MIN);
        }

        if (getMaxKpiValue().getRecommendedValue() == Double.MAX_VALUE)
        {
            getMaxKpiValue().setValue(EasyHealthyBuildingConstants.HUMIDITY_MAX); // 60%
            getMaxKpiValue().setRecommendedValue(EasyHealthyBuildingConstants.HUMIDITY_MAX);
        }

        clearKpiValueFacets();
    }

    @Override
    protected void clearKpiValueFacets()
    {
        super.clearKpiValueFacets();
        // Base clearing runs first; only the min and max slots get the unit facet here, so they
        // show %RH even before a value arrives.
        BFacets facets = BFacets.make(BFacets.UNITS, BUnit.getUnit("percent relative humidity"));
        setFacets(minKpiValue, facets);
        setFacets(maxKpiValue, facets);
    }

    @Override
    protected void updateKpiScore()
    {
        final double kpiValue = ((BStatusNumeric) getKpiValue()).getValue();
        // The parent must be a BEasyHealthyBuildingZone, otherwise this cast throws.
        IaqCalculatorExt calc = ((BEasyHealthyBuildingZone) getParent()).getIaqCalculatorExt();
        setKpiScore(calc.calculateKpiScore(BKpiTypeEnum.humidity.toString().toLowerCase(), kpiValue));
    }

}
