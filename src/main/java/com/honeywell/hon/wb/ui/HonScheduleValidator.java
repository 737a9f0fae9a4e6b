/*
 * Validates schedule configuration and throws a RuntimeException with localized text when a check
 * fails. The two public entry points only choose a Lexicon and then share one private validate
 * method. Date-range schedules have both end dates checked on their own, and then compared year,
 * then month, then day. Single-date schedules get the same per-date check. Any other schedule type
 * passes without checks. A negative year, month, day or weekday is never compared or checked.
 */
package com.honeywell.hon.wb.ui;

import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BDateRangeSchedule;
import javax.baja.schedule.BDateSchedule;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.util.Lexicon;

/**
 * Utility methods for validating configured schedules.
 */
public final class HonScheduleValidator {

    private HonScheduleValidator()
    {
    }

     /**
     * Check for any invalid configuration of the schedule.
     * This will verify that dates are legitimate (such as checking
     * for February 31), and that DateRange schedules have a start
     * date (and month and day) that is less than the end date.
     */
    public static void validate(BAbstractSchedule schedule, Context cx) throws Exception
    {
        // Takes the error texts from the "schedule" module lexicon, resolved for the caller's
        // context.
        validate(schedule, Lexicon.make("schedule", cx)); 
    }
    
    /**
     * Check for any invalid configuration of the schedule.
     * This will verify that dates are legitimate (such as checking
     * for February 31), and that DateRange schedules have a start
     * date (and month and day) that is less than the end date.
     */
    public static void validate(BAbstractSchedule schedule) throws Exception
    {
        // With no context, the lexicon is chosen from the module that defines BAbstractSchedule.
        validate(schedule, Lexicon.make(BAbstractSchedule.class)); 
    }

    /**
     * Returns normally when the schedule is valid, or when it is neither a date-range schedule nor
     * a date schedule.
     */
    private static void validate(BAbstractSchedule schedule, Lexicon lex) throws Exception
    {
        if (schedule instanceof BDateRangeSchedule)
        {
            BDateRangeSchedule sch = (BDateRangeSchedule)schedule;
            
            // Verify that the start and end dates are OK.
            verify(sch.getStart(), lex);
            // Each end is checked on its own first, so an impossible end date is reported as an
            // invalid date rather than as an order error.
            verify(sch.getEnd(), lex);
            
            // Check for out-of-order start and end year.
            int start = sch.getStart().getYear();
            int end   = sch.getEnd().getYear();
            // The comparison goes deeper only while the higher fields are equal and set. For
            // example, equal years, equal months, start day 10 and end day 4 fail at the day test.
            // A negative year on either side stops all ordering checks.
            if ((start >= 0) && (end >= 0) && (start > end))
                throw new RuntimeException(lex.getText("daterange.startAfterEnd"));
            // Check for out-of-order start and end month.
            if ((start >= 0) && (end >= 0) && (start == end))
            {
                // The start and end variables are reused, so from here on they hold months, and
                // further down days.
                start = sch.getStart().getMonth();
                end   = sch.getEnd().getMonth();
                if ((start >= 0) && (end >= 0) && (start > end))
                    throw new RuntimeException(lex.getText("daterange.startAfterEnd"));
                // Check for out-of-order start and end day.
                if ((start >= 0) && (end >= 0) && (start == end))
                {
                    start = sch.getStart().getDay();
                    end   = sch.getEnd().getDay();
                    if ((start >= 0) && (end >= 0) && (start > end))
                        throw new RuntimeException(lex.getText("daterange.startAfterEnd"));
                }
            }
        }
        else if (schedule instanceof BDateSchedule)
        {
            verify((BDateSchedule)schedule, lex);
        }
    }

    private static void verify(BDateSchedule sch, Lexicon lex)
    {
        // Make sure it's a valid date (like
        // February 31, or the first Tuesday in June).
        int d = sch.getDay();
        int m = sch.getMonth();
        int y = sch.getYear();
        int w = sch.getWeekday();
        
        // The weekday can only be checked when every field is fixed. For example, a weekday of 0
        // with day, month and year set builds that real date and compares its weekday ordinal.
        if ((w >= 0) && (d > 0) && (m >= 0) && (y >= 0))
        {
            BAbsTime t = BAbsTime.make(sch.getYear(), BMonth.make(sch.getMonth()), sch.getDay()); 
            if (t.getWeekday().getOrdinal() != sch.getWeekday())
                throw new RuntimeException(lex.getText("date.invalidDate") + ": " + sch);
        }

        // A day-of-month check needs only a day and a month. Day 31 in any 30-day month always
        // fails, whatever the year.
        if ((d > 0) && (m >= 0))
        {
            if (y < 0)
                y = Clock.time().getYear(); // Use current year.
            int dim = BAbsTime.getDaysInMonth(y, BMonth.make(m));
            if (d > dim)
                throw new RuntimeException(lex.getText("date.invalidDate") + ": " + sch);
        }
    }

}
