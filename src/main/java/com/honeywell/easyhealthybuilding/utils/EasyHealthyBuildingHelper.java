/*
 * Wraps one shared java.util.logging logger named "EasyHealthyBuilding.helper" in static methods
 * so every utility logs through the same channel. The private constructor blocks instances, and
 * checkLogFiner writes only when FINER is enabled.
 */
package com.honeywell.easyhealthybuilding.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

public class EasyHealthyBuildingHelper
{
    private static final Logger log = Logger.getLogger("EasyHealthyBuilding.helper");

    private EasyHealthyBuildingHelper()
    {
    }

    public static Logger getLogger()
    {
        return log;
    }

    public static void logError(Level level, String msg, Throwable thrown)
    {
        log.log(level, msg, thrown);
    }

    public static void logError(Level level, String msg)
    {
        log.log(level, msg);
    }

    public static boolean isLoggable(Level level)
    {
        return log.isLoggable(level);
    }

    public static void checkLogFiner(String msg, Throwable thrown)
    {
        // Checking the level first means nothing is logged unless FINER or a finer level is
        // enabled on this logger.
        if (isLoggable(Level.FINER))
        {
            log.log(Level.FINER, msg, thrown);
        }
    }

}
