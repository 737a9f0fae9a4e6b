/*
 * Defines the TVOC indoor-air-quality KPI. On start it marks itself as the tvoc type in the iaq
 * group, seeds bounds of 0 to 0.09 mg/m³ and sets milligrams per cubic meter on the bound slots.
 * Each score update passes the raw numeric value, with no unit conversion, to the parent zone's
 * IAQ calculator.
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
 * BTvocKpi
 * BTvocKpi model class
 *
 */

@NiagaraType
public class BTvocKpi extends BNumericKpi
{
    @Override
    public Type getType()
    {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BTvocKpi.class);

    @Override
    public void started() throws Exception
    {
        super.started();

        setKpiType(BKpiTypeEnum.tvoc);
        setKpiGroup(BKpiGroupEnum.iaq);
        setLinkedTag(BKpiTypeEnum.tvoc.toNiagaraTag());

        // Defaults are written only while the recommended value is still the Double.MAX_VALUE
        // marker, so configured bounds are kept on restart.
        if (getMinKpiValue().getRecommendedValue() == Double.MAX_VALUE)
        {
            getMinKpiValue().setValue(EasyHealthyBuildingConstants.TVOC_MIN); // 0
            getMinKpiValue().setRecommendedValue(EasyHealthyBuildingConstants.TVOC_MIN);
        }

        if (getMaxKpiValue().getRecommendedValue() == Double.MAX_VALUE)
        {
            getMaxKpiValue().setValue(EasyHealthyBuildingConstants.TVOC_MAX); // 0.09 mg/m3
            getMaxKpiValue().setRecommendedValue(EasyHealthyBuildingConstants.TVOC_MAX);
        }

        clearKpiValueFacets();
    }

    @Override
    protected void clearKpiValueFacets()
    {
        // Only the min and max slots receive the unit facet after the base clearing.
        super.clearKpiValueFacets();
        BFacets facets = BFacets.make(BFacets.UNITS, BUnit.getUnit("milligrams per cubic meter"));
        setFacets(minKpiValue, facets);
        setFacets(maxKpiValue, facets);
    }

    @Override
    protected void updateKpiScore()
    {
        final double kpiValue = ((BStatusNumeric) getKpiValue()).getValue();
        // Requires the parent to be a BEasyHealthyBuildingZone; otherwise the cast throws.
        IaqCalculatorExt calc = ((BEasyHealthyBuildingZone) getParent()).getIaqCalculatorExt();
        setKpiScore(calc.calculateKpiScore(BKpiTypeEnum.tvoc.toString().toLowerCase(), kpiValue));
    }

}
