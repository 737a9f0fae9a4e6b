/*
 * Defines the temperature indoor-air-quality KPI, whose healthy band is 18 to 21 °C. On start it
 * seeds Celsius bounds and unit facets. When the value's facets are updated, updateKpiValueFacets
 * restates the same band in the value's unit. Scoring converts the value back to Celsius before
 * asking the parent zone's IAQ calculator, so the calculator always works in Celsius.
 */
package com.honeywell.easyhealthybuilding.model.kpi;

import com.honeywell.easyhealthybuilding.constants.EasyHealthyBuildingConstants;
import com.honeywell.easyhealthybuilding.model.BEasyHealthyBuildingZone;
import com.honeywell.easyhealthybuilding.model.enumerate.BKpiGroupEnum;
import com.honeywell.easyhealthybuilding.model.enumerate.BKpiTypeEnum;
import com.honeywell.easyhealthybuilding.model.kpi.base.BNumericKpi;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingHelper;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.units.UnitException;

/**
 * BTemperatureKpi
 * BTemperatureKpi model class
 *
 */

@NiagaraType
public class BTemperatureKpi extends BNumericKpi
{
    @Override
    public Type getType()
    {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BTemperatureKpi.class);

    private static final Logger LOGGER = EasyHealthyBuildingHelper.getLogger();

    @Override
    public void started() throws Exception
    {
        super.started();

        setKpiType(BKpiTypeEnum.temperature);
        setKpiGroup(BKpiGroupEnum.iaq);
        setLinkedTag(BKpiTypeEnum.temperature.toNiagaraTag());

        // Bounds are seeded only while the recommended value still holds the Double.MAX_VALUE
        // marker.
        if (getMinKpiValue().getRecommendedValue() == Double.MAX_VALUE)
        {
            getMinKpiValue().setValue(EasyHealthyBuildingConstants.TEMPERATURE_DEG_MIN); // 18°C
            getMinKpiValue().setRecommendedValue(EasyHealthyBuildingConstants.TEMPERATURE_DEG_MIN);
        }

        if (getMaxKpiValue().getRecommendedValue() == Double.MAX_VALUE)
        {
            getMaxKpiValue().setValue(EasyHealthyBuildingConstants.TEMPERATURE_DEG_MAX); // 21°C
            getMaxKpiValue().setRecommendedValue(EasyHealthyBuildingConstants.TEMPERATURE_DEG_MAX);
        }

        clearKpiValueFacets();
    }

    @Override
    protected void clearKpiValueFacets()
    {
        super.clearKpiValueFacets();
        BFacets facets = BFacets.make(BFacets.UNITS, BUnit.getUnit("celsius"));
        setFacets(minKpiValue, facets);
        setFacets(maxKpiValue, facets);
    }

    @Override
    protected void updateKpiValueFacets()
    {
        super.updateKpiValueFacets();

        // Celsius, an unmatched unit or a missing unit keeps 18 and 21; the other branches hold
        // the same band converted, e.g. 18 × 1.8 + 32 = 64.4 °F and 18 + 273.15 = 291.15 K.
        final BUnit kpiValueUnit = (BUnit) getSlotFacets(kpiValue).get(BFacets.UNITS);
        double min = EasyHealthyBuildingConstants.TEMPERATURE_DEG_MIN, max = EasyHealthyBuildingConstants.TEMPERATURE_DEG_MAX;
        try {
            if (BUnit.getUnit("fahrenheit").equals(kpiValueUnit)) {
                min = EasyHealthyBuildingConstants.TEMPERATURE_FAHRENHEIT_MIN; // 18°C
                max = EasyHealthyBuildingConstants.TEMPERATURE_FAHRENHEIT_MAX; // 21°C
            } else if (BUnit.getUnit("kelvin").equals(kpiValueUnit)) {
                min = EasyHealthyBuildingConstants.TEMPERATURE_KEL_MIN; // 18°C
                max = EasyHealthyBuildingConstants.TEMPERATURE_KEL_MAX; // 21°C
            } else if (BUnit.getUnit("millikelvin").equals(kpiValueUnit)) {
                min = EasyHealthyBuildingConstants.TEMPERATURE_MILKEL_MIN; // 18°C
                max = EasyHealthyBuildingConstants.TEMPERATURE_MILKEL_MAX; // 21°C
            }
        } catch (UnitException e) {
            LOGGER.log(Level.FINER, "Failed to convert temperature unit", e);
        }

        // Bounds are rewritten only when the recommended value differs, so a hand-edited bound
        // stays until a unit change moves the band.
        if (getMinKpiValue().getRecommendedValue() != min) {
            getMinKpiValue().setValue(min);
            getMinKpiValue().setRecommendedValue(min);
        }

        if (getMaxKpiValue().getRecommendedValue() != max) {
            getMaxKpiValue().setValue(max);
            getMaxKpiValue().setRecommendedValue(max);
        }
    }

    @Override
    protected void updateKpiScore()
    {
        final BUnit kpiValueUnit = (BUnit) getSlotFacets(kpiValue).get(BFacets.UNITS);
        // The value is converted to Celsius using its unit facet, so the same calculator key works
        // whatever unit the source uses.
        double tempCelsiusValue = EasyHealthyBuildingUtils.getCelsiusValue(this, kpiValue, kpiValueUnit);
        IaqCalculatorExt calc = ((BEasyHealthyBuildingZone) getParent()).getIaqCalculatorExt();
        setKpiScore(calc.calculateKpiScore(BKpiTypeEnum.temperature.toString().toLowerCase(), tempCelsiusValue));
    }

}
