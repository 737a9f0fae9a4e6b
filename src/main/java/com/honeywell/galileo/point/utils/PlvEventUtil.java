/*
 * Builds point list view events, such as one carrying a theme's string form, and forwards them to
 * the BPointListViewService looked up from Sys, silently dropping them when that lookup gives null
 * or the event id is 0.
 */
package com.honeywell.galileo.point.utils;

import com.honeywell.galileo.point.enums.BThemeEnum;
import com.honeywell.galileo.point.event.BPlvEvent;
import com.honeywell.galileo.point.services.BPointListViewService;

import javax.baja.sys.Sys;

/**
 * This is a list view event util class
 */
public class PlvEventUtil
{
    public static void fireThemeChangeEvent(BThemeEnum plvTheme)
    {
        BPlvEvent bPlvEvent = new BPlvEvent();
        // The id must be nonzero, because firePlvEvent discards any event whose id is 0.
        bPlvEvent.setId(BPlvEvent.THEME_CHANGED);
        bPlvEvent.setMessage(plvTheme.toString());
        firePlvEvent(bPlvEvent);
    }

    public static void firePlvEvent(BPlvEvent event)
    {
        BPointListViewService plvService = getPlvService();
        // events with id 0 are not passed on to the service
        if(plvService == null || event.getId() == BPlvEvent.UNKNOWN)
            return;

        plvService.firePlvEvent(event);
    }

    private static BPointListViewService getPlvService()
    {
        // The service is looked up again on every call rather than cached.
        return (BPointListViewService) Sys.getService(BPointListViewService.TYPE);
    }
}
