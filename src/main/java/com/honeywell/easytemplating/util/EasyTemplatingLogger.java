/*
 * Routes this module's log messages to one java.util.logging logger named EasyTemplating, mapping
 * each helper to a log level.
 */
package com.honeywell.easytemplating.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is used to write out log entries for this module
 *
 */
public final class EasyTemplatingLogger {
   /**
     * static log destination
     */
    private static final String ET_LOG_NAME = "EasyTemplating";
    private static final Logger LOG = Logger.getLogger(ET_LOG_NAME);

    private EasyTemplatingLogger() {}

    public static void fine(String fineMSG) {
        LOG.fine(fineMSG);
    }

    public static void info(String infoMSG) {
        LOG.info(infoMSG);
    }

    public static void error(String errorMSG, Throwable throwAble) {
        // Logs at SEVERE with the throwable attached, so its stack trace is kept.
        LOG.log(Level.SEVERE, errorMSG, throwAble);
    }

    public static void infoWithException(String errorMSG, Throwable throwAble) {
        // Only the throwable's message is appended, with no stack trace, and the entry is logged
        // at INFO.
        String logMessage = String.format("%s : %s", errorMSG, throwAble.getMessage());
        LOG.info(logMessage);
    }
}
