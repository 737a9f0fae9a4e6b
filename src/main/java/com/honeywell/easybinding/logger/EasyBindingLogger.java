/*
 * Static wrapper around one java.util.logging Logger named "et.wb". It writes fine and info
 * entries, severe entries that keep the full cause, and an info entry that appends only the
 * exception's message instead of its stack trace. The private constructor means the class is used
 * only through its static methods.
 */
package com.honeywell.easybinding.logger;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is a class for logging all messages for EasyBinding
 * 
 */
public final class EasyBindingLogger {
    /**
     * Log Name for EasyBinding
     */
    private static final String ET_LOG_NAME = "et.wb";
    /**
     * EasyBinding Logger name
     */
    private static final Logger LOG = Logger.getLogger(ET_LOG_NAME);

    /**
     * Default Constructor of class EasyBindingLogger.
     */
    private EasyBindingLogger() {

    }

    /**
     * Logs a fine message.
     * 
     * @param fineMSG It takes fine message
     */
    public static void fine(String fineMSG) {
        LOG.fine(fineMSG);
    }

    /**
     * Logs an info message.
     * 
     * @param infoMSG It takes info message.
     */
    public static void info(String infoMSG) {
        LOG.info(infoMSG);
    }

    /**
     * Logs an error message together with the exception.
     * 
     * @param errorMSG It takes the error message
     * @param throwAble It takes the exception
     */
    public static void error(String errorMSG, Throwable throwAble) {
        // Passing the throwable to log lets handlers record its stack trace along with the
        // message.
        LOG.log(Level.SEVERE, errorMSG, throwAble);
    }

    /**
     * Logs an info message followed by the exception message.
     * 
     * @param errorMSG It takes the error message
     * @param throwAble It takes the exception
     */
    public static void infoWithException(String errorMSG, Throwable throwAble) {
        // The text is built before the level check, so throwAble must not be null; a null message
        // is printed as "null" by %s.
        final String logMessage = String.format("%s : %s", errorMSG, throwAble.getMessage());
        // Only the short summary without a stack trace is logged, and only when INFO is enabled
        // for this logger.
        if (LOG.isLoggable(Level.INFO)) {
            LOG.info(logMessage);
        }
    }

}
