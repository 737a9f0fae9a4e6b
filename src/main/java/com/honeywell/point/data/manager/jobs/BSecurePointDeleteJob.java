/*
 * Deletes one selected secure point as a background job by forwarding the service, the logging and
 * authentication flags, and the target string to PointsFileUtil.deleteSelectedSecurePoint. The job
 * completes with success when that call returns. Any exception marks it failed and is passed to
 * failed. Cancelling does nothing.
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
 * This job deletes the selected secure point
 * */
@NiagaraType(
)
public class BSecurePointDeleteJob extends BJob {

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BSecurePointDeleteJob.class);

    private static final Logger LOGGER = Logger.getLogger("easyDatabaseManager");

    /**
     * BEasyDatabaseManagerService instance
     */
    private BEasyDatabaseManagerService service;

    private boolean isMaintainLog;
    private boolean isSecurePointAuthenticated;
    private String pointTobeDeleted;

    public BSecurePointDeleteJob() {
    }

    /**
     * The fields are kept only to be passed to PointsFileUtil. With the no-argument constructor
     * the service stays null and both flags stay false.
     */
    public BSecurePointDeleteJob(BEasyDatabaseManagerService service, boolean isMaintainLog, boolean isSecurePointAuthenticated,String pointTobeDeleted) {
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
            // The utility is created per run from the values captured when the job was built.
            PointsFileUtil fileUtil = new PointsFileUtil(service, isMaintainLog,isSecurePointAuthenticated,pointTobeDeleted);
            fileUtil.deleteSelectedSecurePoint();

            if(LOGGER.isLoggable(Level.FINEST)){
                LOGGER.log(Level.FINEST,"Completed deleting selected items.");
            }
            // Success is reported only when deleteSelectedSecurePoint returned normally.
            complete(BJobState.success);
        } catch (Exception exp) {
            // The job is marked failed before the exception is handed to failed, so an error can
            // never end in a success state.
            setJobState(BJobState.failed);
            if(LOGGER.isLoggable(Level.FINER)){
                LOGGER.log(Level.FINER,"Failed deleting selected items.", exp);
            }
            failed(exp);
        }
    }

    /**
     * Empty, so cancelling leaves a running secure point deletion untouched.
     */
    @Override
    public void doCancel(Context context) throws Exception {

    }

}
