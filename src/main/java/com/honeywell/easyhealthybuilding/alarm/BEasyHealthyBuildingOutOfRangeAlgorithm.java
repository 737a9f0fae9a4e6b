/*
 * An out-of-range alarm algorithm that watches its parent control point and fills in the high and
 * low limit texts from the point's KPI type. started subscribes this algorithm to the parent point
 * through a ComponentSubscriber, and stopped removes that subscription. The subscriber delivers
 * point events to onTargetEvent. Limit texts are written only while the alarm message text is
 * empty, so texts that are already set are kept.
 */
package com.honeywell.easyhealthybuilding.alarm;

import com.honeywell.easyhealthybuilding.model.enumerate.BKpiTypeEnum;
import com.honeywell.easyhealthybuilding.subscriber.ComponentSubscriber;
import com.honeywell.easyhealthybuilding.subscriber.ISubscribeCallback;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingAlarmUtils;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingPointUtils;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingUtils;

import javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm;
import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BEasyHealthyBuildingOutOfRangeAlgorithm extends BOutOfRangeAlgorithm implements ISubscribeCallback {
    /*
     * Out-of-range algorithm that subscribes to its parent point. Whenever the point out value is
     * changed and the alarm message text is empty, the high and low limit texts are set from the
     * KPI type of the point.
     */

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BEasyHealthyBuildingOutOfRangeAlgorithm.class);

    /**
     * The subscriber is created with this algorithm as its callback, so events from the point it
     * subscribes to arrive at onTargetEvent. The same instance serves both started and stopped.
     */
    private final ComponentSubscriber subscriber = new ComponentSubscriber(this);

    @Override
    public void started() {
        // When there is no parent point, nothing is subscribed.
        BControlPoint point = getParentPoint();
        if (point != null) {
            subscriber.subscribe(point);
        }

        super.started();
    }

    @Override
    public void stopped() throws Exception {
        BControlPoint point = getParentPoint();
        if (point != null) {
            subscriber.unsubscribe(point);
        }
        super.stopped();
    }

    @Override
    public void onTargetEvent(BComponentEvent event) {
        BControlPoint point = null;
        BKpiTypeEnum kpiType = null;
        // Only property changes on the point's "out" slot lead to writes. The text lookup uses the
        // ordinal of the point's KPI type.
        if (event.getId() == BComponentEvent.PROPERTY_CHANGED && event.getSlotName().equals("out")) {
            if (EasyHealthyBuildingAlarmUtils.isAlarmMessageTextEmpty(this)) {
                point = getParentPoint();
                kpiType = EasyHealthyBuildingPointUtils.getKpiTypeOfPoint(point);
                EasyHealthyBuildingUtils.setHighAndLowLimitText(this, kpiType.getOrdinal());
            }
        } else if (event.getId() == BComponentEvent.PROPERTY_CHANGED && event.getSlotName().equals("facets")) {
            point = getParentPoint();
            if (point == null) {
                return;
            }
            kpiType = EasyHealthyBuildingPointUtils.getKpiTypeOfPoint(point);

            if (kpiType == BKpiTypeEnum.DEFAULT) {
                return;
            }
            return;
        }
    }

}
