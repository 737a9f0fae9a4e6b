/*
 * Static facade over a single java.util.logging logger named by ET_LOG_NAME, so every caller
 * writes to the same log. The private constructor means the class is never instantiated, and
 * getLogger exposes the shared instance for direct configuration.
 */
package com.honeywell.easytemplating.logger;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class EasyTemplatingLogger {

    private static final String ET_LOG_NAME = "EasyTemplating";
    private static final Logger LOGGER = Logger.getLogger(ET_LOG_NAME);

    private EasyTemplatingLogger()
    {
    }

    public static void fine(String fineMSG){
        LOGGER.fine(fineMSG);
    }

    public static void info(String infoMSG){
        LOGGER.info(infoMSG);
    }

    public static void error(String errorMSG, Throwable throwAble){
        LOGGER.log(Level.SEVERE, errorMSG, throwAble);
    }

    public static void infoWithException(String errorMSG, Throwable throwAble) {
        // Only the throwable's message, not its stack trace, is kept, and it is logged at INFO
        // rather than SEVERE.
        String logMessage = String.format("%s : %s", errorMSG, throwAble.getMessage());
        LOGGER.info(logMessage);
    }

    public static Logger getLogger() {
        return LOGGER;
    }
}
