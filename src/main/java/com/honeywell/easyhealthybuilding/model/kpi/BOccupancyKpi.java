/*
 * Defines the occupancy KPI in the security group, whose boolean value comes from the zone's
 * linked schedule, else its linked occupancy point, else the base boolean KPI handling when
 * neither is linked. doExecute stores the first linked schedule and point in fields, checks the
 * zone, then takes the schedule or point path. Each path copies the source's boolean and facets
 * into kpiValue, marks status ok, and updates score, healthy percentage and wellness in that
 * order. isKpiValid reads the same fields, so its answer reflects the most recent doExecute.
 */
package com.honeywell.easyhealthybuilding.model.kpi;

import com.honeywell.easyhealthybuilding.constants.EasyHealthyBuildingConstants;
import com.honeywell.easyhealthybuilding.model.BEasyHealthyBuildingZone;
import com.honeywell.easyhealthybuilding.model.enumerate.BKpiGroupEnum;
import com.honeywell.easyhealthybuilding.model.enumerate.BKpiTypeEnum;
import com.honeywell.easyhealthybuilding.model.enumerate.BWellnessEnum;
import com.honeywell.easyhealthybuilding.model.kpi.base.BBooleanKpi;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingHelper;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingPointUtils;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingScheduleUtils;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingUtils;

import java.util.List;
import java.util.logging.Logger;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.schedule.BControlSchedule;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOccupancyKpi
 * BOccupancyKpi model class
 *
 */

@NiagaraType
public class BOccupancyKpi extends BBooleanKpi {
    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BOccupancyKpi.class);

    private static final Logger LOGGER = EasyHealthyBuildingHelper.getLogger();

    /**
     * Set by each doExecute to the first linked schedule and point, or null; isKpiValid reads them
     * to decide whether base validation applies.
     */
    private BControlSchedule schedule = null;
    private BControlPoint point = null;


    @Override
    public void started() throws Exception {
        super.started();

        setKpiType(BKpiTypeEnum.occupancy);
        setKpiGroup(BKpiGroupEnum.security);
        setLinkedTag(BKpiTypeEnum.occupancy.toNiagaraTag());

        // Default bounds 0 and 50 are written only while the recommended value still holds the
        // Double.MAX_VALUE marker.
        if (getMinKpiValue().getRecommendedValue() == Double.MAX_VALUE) {
            getMinKpiValue().setValue(EasyHealthyBuildingConstants.OCCUPANCY_MIN); // 0
            getMinKpiValue().setRecommendedValue(EasyHealthyBuildingConstants.OCCUPANCY_MIN);
        }

        if (getMaxKpiValue().getRecommendedValue() == Double.MAX_VALUE) {
            getMaxKpiValue().setValue(EasyHealthyBuildingConstants.OCCUPANCY_MAX); // 50
            getMaxKpiValue().setRecommendedValue(EasyHealthyBuildingConstants.OCCUPANCY_MAX);
        }

        clearKpiValueFacets();
    }

    @Override
    public void doExecute(List<BControlSchedule> linkedSchedules, List<BControlPoint> linkedPointsList)
    {
        // Only the first element of each list is used; an empty list gives null.
        schedule = linkedSchedules.isEmpty() ? null : linkedSchedules.get(0);
        point = linkedPointsList.isEmpty() ? null : linkedPointsList.get(0);

        BEasyHealthyBuildingZone zone = getZone();
        // make sure zone must be licensed, enabled and has zoneId greater than 0
        boolean zoneStatusIsOk = zone.getLicensed()
            && zone.getEnabled()
            && zone.getZoneId() > 0;

        // A failed zone check clears the KPI data and sets a fault before any source is read,
        // while the fields set above still decide isKpiValid.
        if( !zoneStatusIsOk )
        {
            clearKpiData();
            setKpiStatusFault(lex.getText("EasyHealthyBuilding.Kpi.ZoneStatusIsNotOk"));
            return;
        }

        // if zone's schedule is present, then zone's kpi value will come from the schedule instead of the point
        if (schedule == null && point == null) {
            super.doExecute(linkedSchedules, linkedPointsList);
        } else if (schedule != null) {
            // With a schedule linked, any linked point is ignored and the linked-points text is
            // set to the default ord.
            setLinkedPoints(BOrd.DEFAULT.toString());
            updateKpiDataFromSchedule();
        } else {
            setLinkedPoints(point.getSlotPathOrd().toString());
            updateKpiDataFromPoint();
        }
    }

    private void updateKpiDataFromSchedule()
    {
        updateKpiValueFromSchedule();
        setKpiStatusOk();
        // Status is ok, yet the fault cause carries a warning naming the schedule as the source;
        // the point path sets it to empty instead.
        setFaultCause("Warning: Kpi value comes from zone's linked schedule");

        updateKpiScore();
        updateKpiHealthyPercentage();
        updateOccupancyWellness();
    }

    private void updateKpiValueFromSchedule()
    {
        // The schedule is fetched again by zone id rather than taken from the list; a null result
        // leaves value and facets unchanged while the caller still marks status ok and recomputes.
        BBooleanSchedule schedule = (BBooleanSchedule) EasyHealthyBuildingScheduleUtils.getLinkedSchedule(getZone().getZoneId());
        if (schedule == null) {
            return;
        }

        final boolean boolValue = schedule.getBoolean();
        // kpiValue is rewritten only when the boolean changes, and it keeps its current status.
        if (((BStatusBoolean) getKpiValue()).getBoolean() != boolValue) {
            setKpiValue(new BStatusBoolean(boolValue, getKpiValue().getStatus()));
        }

        BFacets scheduleFacets = schedule.getFacets();
        // Facets are compared only against kpiValue's; when they differ, kpiValue, minKpiValue and
        // maxKpiValue all take the source's facets.
        if (!scheduleFacets.equals(getSlotFacets(kpiValue))) {
            setFacets(kpiValue, BFacets.make(scheduleFacets));
            setFacets(minKpiValue, BFacets.make(scheduleFacets));
            setFacets(maxKpiValue, BFacets.make(scheduleFacets));
        }
    }

    private void updateKpiDataFromPoint() {
        updateKpiValueFromPoint();
        setKpiStatusOk();
        setFaultCause("");

        updateKpiScore();
        updateKpiHealthyPercentage();
        updateOccupancyWellness();
    }

    private void updateKpiValueFromPoint() {
        BBooleanPoint point = (BBooleanPoint) EasyHealthyBuildingPointUtils.getLinkedOccupancyPoint(getZone().getZoneId());
        if (point == null) {
            return;
        }

        final boolean boolValue = point.getBoolean();
        if (((BStatusBoolean) getKpiValue()).getBoolean() != boolValue) {
            setKpiValue(new BStatusBoolean(boolValue, getKpiValue().getStatus()));
        }

        BFacets pointFacets = point.getFacets();
        if (!pointFacets.equals(getSlotFacets(kpiValue))) {
            setFacets(kpiValue, BFacets.make(pointFacets));
            setFacets(minKpiValue, BFacets.make(pointFacets));
            setFacets(maxKpiValue, BFacets.make(pointFacets));
        }
    }

    @Override
    protected void updateKpiScore()
    {
        final boolean occupied = ((BStatusBoolean) getKpiValue()).getBoolean();
        // Occupied maps to 0 and unoccupied to 100, so the calculator receives a number rather
        // than a boolean.
        final double kpiValue = occupied ? 0 : 100;
        IaqCalculatorExt calc = ((BEasyHealthyBuildingZone) getParent()).getIaqCalculatorExt();
        setKpiScore(calc.calculateKpiScore(BKpiTypeEnum.occupancy.toString().toLowerCase(), kpiValue));
    }

    private void updateOccupancyWellness()
    {
        final int healthyPercentage = getKpiHealthyPercentage();
        BWellnessEnum wellness = EasyHealthyBuildingUtils.getKPIWellness(healthyPercentage);
        setKpiWellness(wellness);
        // Any wellness other than excellent flags the KPI as out of range.
        setKpiOutOfRange(wellness != BWellnessEnum.excellent);
    }

    @Override
    public boolean isKpiValid()
    {
        if (schedule == null && point == null) {
            return super.isKpiValid();
        }

        // kpi's value comes from zone's linked schedule or point, no need to do validation
        return true;
    }
}
