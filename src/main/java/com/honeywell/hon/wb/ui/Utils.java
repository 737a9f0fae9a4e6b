/*
 * Holds shared helpers for the schedule UI. These are an error dialog, a test for the last week of
 * a month, and lexicon lookups through one lazily created Lexicon. It also provides theme brushes
 * and standard icons, which are built once when the class is initialized.
 */
package com.honeywell.hon.wb.ui;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BIcon;
import javax.baja.sys.BMonth;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.util.Lexicon;

class Utils
{
     
     
     /**
      * Show an error dialog.
      */
     public static void error(BWidget parent, Throwable err)
     {
          // The same "ui.error" text is used for both the dialog title and its message, and the
          // throwable supplies the details.
          BDialog.error(parent, lex("ui.error"), lex("ui.error"), err);
     }
     
     /**
      * Return true if the date is in the last week of the month.
      */
     public static boolean lastWeek(int y, int m, int d)
     {
          // True when fewer than seven days remain after d. For a 30-day month the limit is 23, so
          // days 24 to 30 return true and day 23 returns false.
          return (d > BAbsTime.getDaysInMonth(y, BMonth.make(m)) - 7);
     }
     
     
     /** Get lexicon text */
     public static String lex(String key)
     {
          // The lexicon is created on the first lookup and reused by every call after it.
          if (lex == null)
               lex = Lexicon.make(BAbstractSchedule.class);
          return lex.getText(key);
     }

     private static Lexicon lex;
     
     // These colors are for making table cells look like selections.
     public static final BBrush clrSelFg   = Theme.widget().getSelectionForeground();
     /**
      * These brushes are read from the theme once, when the class loads, so a later theme change
      * does not reach them.
      */
     public static final BBrush clrSelCurBg   = Theme.widget().getSelectionBackground();
     public static final BBrush clrFg   = Theme.widget().getWindowForeground();
     public static final BBrush clrBg   = Theme.widget().getWindowBackground();
     public static final BBrush clrRoBg  = BBrush.makeSolid(BColor.lightGray);
     
     
     /**
      * Each icon is looked up by its standard name and wrapped as an image a single time, when the
      * class loads.
      */
     public static final BImage imgAdd     = BImage.make(BIcon.std("add.png"));
     public static final BImage imgEdit     = BImage.make(BIcon.std("edit.png"));
     public static final BImage imgRename     = BImage.make(BIcon.std("rename.png"));
     public static final BImage imgDelete  = BImage.make(BIcon.std("delete.png"));
     public static final BImage imgUp      = BImage.make(BIcon.std("arrowUp.png"));
     public static final BImage imgDown    = BImage.make(BIcon.std("arrowDown.png"));
     public static final BImage imgCalendar    = BImage.make(BIcon.std("calendar.png"));
     public static final BImage imgClock   = BImage.make(BIcon.std("clock.png"));
     public static final BImage imgSchedule   = BImage.make(BIcon.std("schedule.png"));
     public static final BImage imgProps   = BImage.make(BIcon.std("propertySheet.png"));
     

}
