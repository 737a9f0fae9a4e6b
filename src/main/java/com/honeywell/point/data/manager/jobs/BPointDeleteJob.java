/*
 * Runs the deletion of selected unused points as a background job. It hands the service, the two
 * flags and the target string unchanged to PointsFileUtil.deleteSelectedUnusedPoints. The job ends
 * in success if that call returns, and fails with the thrown exception otherwise. Cancelling has
 * no effect on the work.
 */
package com.honeywell.point.data.manager.jobs;

import com.honeywell.point.data.manager.services.BEasyDatabaseManagerService;
import com.honeywell.point.data.manager.util.PointsFileUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
 * This job deletes the selected unused points
 * */
@NiagaraType(
)
public class BPointDeleteJob extends BJob {

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BPointDeleteJob.class);

    private static final Logger LOGGER = Logger.getLogger("easyDatabaseManager");

    /**
     * BEasyDatabaseManagerService instance
     */
    private BEasyDatabaseManagerService service;

    private boolean isMaintainLog;
    private boolean isSecurePointAuthenticated;
    private String pointTobeDeleted;

    public BPointDeleteJob() {
    }

    /**
     * These values are stored only so they can be forwarded to PointsFileUtil. The no-argument
     * constructor leaves service null and both flags false.
     */
    public BPointDeleteJob(BEasyDatabaseManagerService service, boolean isMaintainLog, boolean isSecurePointAuthenticated,String pointTobeDeleted) {
        this();
        this.isMaintainLog = isMaintainLog;
        this.isSecurePointAuthenticated = isSecurePointAuthenticated;
        this.pointTobeDeleted = pointTobeDeleted;
        this.service = service;
    }

    @Override
    public void doRun(Context ctx) throws Exception {

        try {

            if(LOGGER.isLoggable(Level.FINEST)){
                LOGGER.log(Level.FINEST,"Started deleting selected items.");
            }
            // A fresh utility is built on each run from the fields captured at construction.
            PointsFileUtil fileUtil = new PointsFileUtil(service, isMaintainLog,isSecurePointAuthenticated,pointTobeDeleted);
            fileUtil.deleteSelectedUnusedPoints();

            if(LOGGER.isLoggable(Level.FINEST)){
                LOGGER.log(Level.FINEST,"Completed deleting selected items.");
            }
            // This is reached only if the deletion returned without throwing.
            complete(BJobState.success);
        } catch (Exception exp) {
            // The job state is set to failed first, and then the exception is handed to failed, so
            // the job never reports success after an error.
            setJobState(BJobState.failed);
            if(LOGGER.isLoggable(Level.FINER)){
                LOGGER.log(Level.FINER,"Failed deleting selected items.", exp);
            }
            failed(exp);
        }
    }

    /**
     * Empty, so a cancel request does not interrupt a deletion already in progress.
     */
    @Override
    public void doCancel(Context context) throws Exception {

    }

}
