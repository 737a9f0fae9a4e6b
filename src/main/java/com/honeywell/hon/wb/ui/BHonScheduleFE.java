/*
 * Field editor that picks a schedule-specific editor widget for whatever kind of schedule it is
 * loaded with and shows that widget as its content. doLoadValue stores the schedule and builds the
 * widget through makeFor. It then copies the current read-only state onto the widget and links the
 * widget's modified event to pluginModified. Saving returns the same schedule object that was
 * loaded rather than building a new value. validate hands that schedule to HonScheduleValidator.
 */
package com.honeywell.hon.wb.ui;

import com.tridium.schedule.ui.BAbstractScheduleWidget;
import com.tridium.schedule.ui.BCustomEd;
import com.tridium.schedule.ui.BDateEd;
import com.tridium.schedule.ui.BDateRangeEd;
import com.tridium.schedule.ui.BDayOfMonthEd;
import com.tridium.schedule.ui.BMonthEd;
import com.tridium.schedule.ui.BScheduleReferenceEd;
import com.tridium.schedule.ui.BWeekAndDayEd;
import com.tridium.schedule.ui.BWeekOfMonthEd;
import com.tridium.schedule.ui.BWeekdayEd;
import com.tridium.schedule.ui.BYearEd;

import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BCompositeSchedule;
import javax.baja.schedule.BCustomSchedule;
import javax.baja.schedule.BDateRangeSchedule;
import javax.baja.schedule.BDateSchedule;
import javax.baja.schedule.BDayOfMonthSchedule;
import javax.baja.schedule.BMonthSchedule;
import javax.baja.schedule.BScheduleReference;
import javax.baja.schedule.BWeekAndDaySchedule;
import javax.baja.schedule.BWeekOfMonthSchedule;
import javax.baja.schedule.BWeekdaySchedule;
import javax.baja.schedule.BYearSchedule;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BHonScheduleFE
  extends BWbFieldEditor
{

  /**
   * Leaves base null, so a schedule reference loaded through this editor is handed a null base
   * schedule.
   */
  public BHonScheduleFE() {}

  public BHonScheduleFE(BAbstractSchedule schedule)
  {
    this(schedule, false);
  }

  
  /**
   * base is kept only for makeFor, which passes it to the schedule reference editor along with the
   * reference itself.
   */
  public BHonScheduleFE(BAbstractSchedule schedule, boolean isClone)
  {
    this.base   = schedule;
    this.resize = isClone;
  }

  /**
   * Keeps the current widget in step with the editor's read-only flag. Before any value is loaded,
   * ed is null and only the editor's own flag changes; doLoadValue copies that flag onto the
   * widget later.
   */
  @Override
  public void doSetReadonly(boolean readonly)
  {
    super.setReadonly(readonly);
    
    if (ed!=null)
    {
      ed.setReadonly(readonly);
    }
  }

  /**
   * Chooses by instanceof in a fixed order, so a schedule matching several checks gets the editor
   * of the first matching branch. Custom, reference and week-and-day editors take the schedule in
   * their constructor. Most others are built empty and then loaded, and the composite editor gets
   * the schedule assigned to its field. Any other type throws IllegalArgumentException naming its
   * class, so doLoadValue fails for it.
   */
  private BAbstractScheduleWidget makeFor(BAbstractSchedule s, Context cx)
  {
    if (s instanceof BCustomSchedule)
    {
      return new BCustomEd(s, new BCustomSchedule());
    }
    else if (s instanceof BScheduleReference)
    {
      return new BScheduleReferenceEd(base, (BScheduleReference)s);
    }
    else if (s instanceof BWeekAndDaySchedule)
    {
      return new BWeekAndDayEd((BWeekAndDaySchedule)s);
    }
    else if (s instanceof BDateSchedule)
    {
      BDateEd ed = new BDateEd();
      ed.load((BDateSchedule)s);
      return ed;
    }
    else if (s instanceof BDateRangeSchedule)
    {
      BDateRangeEd ed = new BDateRangeEd();
      ed.load((BDateRangeSchedule)s);
      return ed;
    }
    else if (s instanceof BDayOfMonthSchedule)
    {
      BDayOfMonthEd ed = new BDayOfMonthEd();
      ed.load((BDayOfMonthSchedule)s);
      return ed;
    }
    else if (s instanceof BMonthSchedule)
    {
      BMonthEd ed = new BMonthEd();
      ed.load((BMonthSchedule)s);
      return ed;
    }
    else if (s instanceof BWeekdaySchedule)
    {
      BWeekdayEd ed = new BWeekdayEd();
      ed.load((BWeekdaySchedule)s);
      return ed;
    }
    else if (s instanceof BWeekOfMonthSchedule)
    {
      BWeekOfMonthEd ed = new BWeekOfMonthEd();
      ed.load((BWeekOfMonthSchedule)s);
      return ed;
    }
    else if (s instanceof BYearSchedule)
    {
      BYearEd ed = new BYearEd();
      ed.load((BYearSchedule)s);
      return ed;
    }
    else if (s instanceof BCompositeSchedule)
    {
      // Both flags are false here, whereas BHonSchedulerView builds its special events editor with
      // BHonCompositeEd(true).
      BHonCompositeEd ed = new BHonCompositeEd(false, false);
      ed.schedule = (BCompositeSchedule)s;
      return ed;
    }
    else
    {
      throw new IllegalArgumentException("Unexpected schedule: " + s.getClass().getName());
    }
  }
  
  
  /**
   * A new widget replaces the old one on every load. obj must be a BAbstractSchedule or the cast
   * throws ClassCastException.
   */
  public void doLoadValue(BObject obj, Context cx)
  {
    schedule = (BAbstractSchedule)obj;
    ed = makeFor(schedule, cx);    

    ed.setReadonly(isReadonly());
    
    // This link is the only route by which edits inside the widget reach whoever listens to this
    // field editor's pluginModified.
    linkTo(ed, BAbstractScheduleWidget.modified, pluginModified);
    setContent( ed );
  }

  public BObject doSaveValue(BObject oldValue, Context cx) 
  {
    return schedule;
  }

  /**
   * Any exception from the validator passes straight to the caller.
   */
  void validate()
    throws Exception
  {
    HonScheduleValidator.validate(schedule);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonScheduleFE.class);
  
  BAbstractScheduleWidget ed;
  boolean resize;
  BAbstractSchedule schedule;
  BAbstractSchedule base;
}
