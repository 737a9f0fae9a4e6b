/*
 * Holds small stateless static helpers shared across the module: one picks a localized greeting
 * from the local hour of the system clock, and the other turns a numeric KPI code into a tag
 * string. Both return null when no branch matches, so callers must be ready for null.
 */
package com.honeywell.easyhealthybuilding.utils;

import com.honeywell.easyhealthybuilding.model.enumerate.BKpiTypeEnum;

import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.util.Lexicon;

/**
 * This class is a place to store methods that are used across modules
 */
public class EasyHealthyBuildingCommonUtil
{
    /**
     * Resolves the greeting keys below to localized text from this module's lexicon.
     */
    private static final Lexicon lex = Lexicon.make(EasyHealthyBuildingCommonUtil.class);
    /**
     * Uses the single logger held by EasyHealthyBuildingHelper, so its level settings also govern
     * the messages logged here.
     */
    private static final Logger LOGGER = EasyHealthyBuildingHelper.getLogger();

    /**
     * Gets appropriate greeting based on current time.
     */
    public static String greetUserBasedOnCurrentTime()
    {
        // Calendar.getInstance uses the default time zone, so the greeting follows the machine's
        // local clock, and HOUR_OF_DAY runs from 0 to 23.
        Calendar c = Calendar.getInstance();
        int timeOfDay = c.get(Calendar.HOUR_OF_DAY);

        // The four ranges 0-11, 12-15, 16-20 and 21-23 cover every hour; for example, hour 14
        // fails the first test and returns the afternoon text.
        if(timeOfDay >= 0 && timeOfDay < 12)
        {
            return lex.getText("EasyHealthyBuilding.utils.greeting.goodMorning");
        }
        else if(timeOfDay >= 12 && timeOfDay < 16)
        {
            return lex.getText("EasyHealthyBuilding.utils.greeting.goodAfternoon");
        }
        else if(timeOfDay >= 16 && timeOfDay < 21)
        {
            return lex.getText("EasyHealthyBuilding.utils.greeting.goodEvening");
        }
        else if(timeOfDay >= 21 && timeOfDay < 24)
        {
            return lex.getText("EasyHealthyBuilding.utils.greeting.goodNight");
        }
        // Reached only if the hour fell outside 0-23, which HOUR_OF_DAY never yields.
        return null;
    }

    /**
     * Maps the given kpiType to the corresponding KPI tag.
     *
     * This method returns the KPI tag based on the provided `kpiType` value.
     * It maps each `kpiType` (integer) to a corresponding tag (string) representing a specific KPI such
     * as temperature, humidity, or CO2 levels.
     *
     * @param kpiType The type of the KPI, represented as an integer value (1-7) corresponding to a specific KPI.
     * @return A string representing the tag for the specified KPI type, or null if the kpiType is not recognized.
     */
    public static String getKpiTag(int kpiType)
    {
        // Stays null for any code outside 1-7; for example, 0 or 8 falls to the default branch, is
        // logged at FINER and returns null.
        String kpiTag = null;
        switch (kpiType)
        {
            case BKpiTypeEnum.TEMPERATURE:
                kpiTag = "ehb:temperature";
                break;
            case BKpiTypeEnum.HUMIDITY:
                kpiTag = "ehb:humidity";
                break;
            case BKpiTypeEnum.CO_2:
                kpiTag = "ehb:co2";
                break;
            case BKpiTypeEnum.PM_25:
                kpiTag = "ehb:pm25";
                break;
            case BKpiTypeEnum.TVOC:
                kpiTag = "ehb:tvoc";
                break;
            case BKpiTypeEnum.OCCUPANCY:
                kpiTag = "ehb:occupancy";
                break;
            case BKpiTypeEnum.AIR_CHANGES_PER_HOUR:
                kpiTag = "ehb:airChangesPerHour";
                break;
            default:
                LOGGER.log(Level.FINER, "Unknown KPI: {0}", kpiType);
        }

        return kpiTag;
    }
}
