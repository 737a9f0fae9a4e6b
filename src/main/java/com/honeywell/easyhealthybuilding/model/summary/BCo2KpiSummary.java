/*
 * Niagara component that fixes a KPI summary to the co2 type and iaq group; scoring, counting and
 * JSON output are all inherited from BAbstractKpiSummary.
 */
package com.honeywell.easyhealthybuilding.model.summary;

import com.honeywell.easyhealthybuilding.model.enumerate.BKpiGroupEnum;
import com.honeywell.easyhealthybuilding.model.enumerate.BKpiTypeEnum;
import com.honeywell.easyhealthybuilding.model.summary.base.BAbstractKpiSummary;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BCo2KpiSummary
        extends BAbstractKpiSummary
{

    /**
     * Type and group are stamped after super.started() on every start, so stored or edited values
     * on those slots are replaced.
     */
    @Override
    public void started()
            throws Exception
    {
        super.started();

        this.setKpiType(BKpiTypeEnum.co2);
        this.setKpiGroup(BKpiGroupEnum.iaq);
    }

    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BCo2KpiSummary.class);
}
