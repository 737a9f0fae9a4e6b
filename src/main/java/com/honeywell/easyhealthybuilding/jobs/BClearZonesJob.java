/*
 * Runs as a background job that clears every zone through the zone utilities, and marks the job
 * failed when that call returns false or throws.
 */
package com.honeywell.easyhealthybuilding.jobs;

import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingHelper;
import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingZoneUtils;

import java.util.logging.Level;

import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * A {@link BClearZonesJob} clears all the zones
 */

@NiagaraType
public class BClearZonesJob extends BSimpleJob {

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BClearZonesJob.class);
    private static final Lexicon lex = Lexicon.make(BClearZonesJob.class);

    @Override
    public void run(Context context) throws Exception {
        try {
            // A false result marks the job failed without throwing, so callers learn of the
            // failure only through the job state.
            boolean success = EasyHealthyBuildingZoneUtils.clearAllZones();
            if (!success) {
                setJobState(BJobState.failed);
            }
        } catch (Exception ex) {
            // The exception is swallowed after the failed state is set, and it is logged only when
            // FINER logging is enabled.
            setJobState(BJobState.failed);
            if (EasyHealthyBuildingHelper.isLoggable(Level.FINER)) {
                EasyHealthyBuildingHelper.logError(Level.FINER, "Error in clearing Zones", ex);
            }
        }
    }
}
