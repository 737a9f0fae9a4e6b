/*
 * Tabbed editor view for a BWeeklySchedule, with tabs for special events, properties (effective
 * period, default output, facets and cleanup flag) and a summary, plus save and refresh buttons.
 * The weekly day editor gets its own tab only with the units constructor. Each sub-editor's
 * modified event is linked to one of this view's actions. Most handlers update weekSched or a
 * related widget and then fire scheduleModified, which refreshes the summary and marks the view
 * modified. The last selected tab name is kept in a static field shared by all instances and
 * restored whenever a view is built. In read-only mode only the special events can still be saved,
 * and only when they changed.
 */
package com.honeywell.hon.wb.ui;

import com.tridium.schedule.ui.BAbstractScheduleView;
import com.tridium.schedule.ui.BCalendarWidget;
import com.tridium.schedule.ui.BCompositeEd;
import com.tridium.schedule.ui.BDateRangeEd;
import com.tridium.schedule.ui.BDayEd;
import com.tridium.schedule.ui.BStatusValueEd;
import com.tridium.schedule.ui.BSummary;

import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BCompositeSchedule;
import javax.baja.schedule.BControlSchedule;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BAlign;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BLabelPane;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BHonSchedulerView extends BAbstractScheduleView {

    public static final Action scheduleModified = newAction(0, (BFacets)null);
    public void scheduleModified()
    {
      invoke(scheduleModified, (BValue)null, (Context)null);
    }
    public static final Action cleanupModified = newAction(0, (BFacets)null);
    public void cleanupModified()
    {
      invoke(cleanupModified, (BValue)null, (Context)null);
    }

    public static final Action effectivePeriodModified = newAction(0, (BFacets)null);
    public void effectivePeriodModified()
    {
      invoke(effectivePeriodModified, (BValue)null, (Context)null);
    }

    public static final Action facetsModified = newAction(0, (BFacets)null);
    public void facetsModified()
    {
      invoke(facetsModified, (BValue)null, (Context)null);
    }
    public static final Action outModified = newAction(0, (BFacets)null);
    public void outModified()
    {
      invoke(outModified, (BValue)null, (Context)null);
    }
    
    public static final Action tabSelectionModified = newAction(0, (BFacets)null);
    public void tabSelectionModified()
    {
      invoke(tabSelectionModified, (BValue)null, (Context)null);
    }

    public Type getType() 
    { 
      return TYPE; 
    }
    
    public static final Type TYPE = Sys.loadType(BHonSchedulerView.class);
    
    BTabbedPane tp = new BTabbedPane();
    
    BHonDayEd dayEd;
    BStatusValueEd defOut;
    BCalendarWidget calendar;
    BDateRangeEd dateRange;
    BHonCompositeEd specialEvents;
    
    BSummary summary;
    
    BWeeklySchedule weekSched;

    BWbFieldEditor wbFacets; 
    BWbFieldEditor wbCleanup; 
    
    /**
     * Unlike the units constructor, this adds no weekly schedule tab. dayEd is still linked in
     * initialize and loaded in doLoadValue but is not shown.
     */
    @SuppressWarnings("rawtypes")
    public BHonSchedulerView() 
    {
      tp.setTabPlacement(BAlign.bottom);
      dayEd = new BHonDayEd(false);
      initialize();

    } 
    /**
     * The weekly tab is added before initialize runs, so the tabs read weekly, special events,
     * properties, summary.
     */
    @SuppressWarnings("rawtypes")
   public BHonSchedulerView(int units) {
      tp.setTabPlacement(BAlign.bottom);
      dayEd = new BHonDayEd(false, units);
      tp.addPane(new BLabel(Utils.imgSchedule, lex("scheduler.weeklySchedule")), new BBorderPane(dayEd, 10.0D, 10.0D, 
        10.0D, 10.0D));
      
      initialize();
    }
    
    
    
    private void initialize() 
    {
      specialEvents = new BHonCompositeEd(true);
      tp.addPane(new BLabel(Utils.imgCalendar, lex("scheduler.specialEvents")), new BBorderPane(specialEvents, 10.0D, 10.0D, 
        10.0D, 10.0D));
      
      
      //Default Out MidFE
      
      defOut = new BStatusValueEd();
      // The field editors are picked by value type; doLoadValue later loads the schedule's facets
      // and cleanup flag into them.
      wbFacets = BWbFieldEditor.makeFor(BFacets.NULL);        
      wbCleanup = BWbFieldEditor.makeFor(BBoolean.DEFAULT);  
      
      // Two columns filled in add order put each label on the left and its editor on the right.
      BGridPane gp = new BGridPane(2);
      gp.setHalign(BHalign.left);
      gp.setValign(BValign.top);
      gp.add(null, new BLabel(lex("scheduler.defaultOutput")));
      gp.add(null, defOut);      
      gp.add(null, new BLabel(lex("scheduler.facets")));
      gp.add(null, wbFacets);      
      gp.add(null, new BLabel(lex("scheduler.cleanupSpecialEvents")));   
      gp.add(null, wbCleanup);   

      
      //--------------------------Effective Period---------------------------
      BEdgePane epContent = new BEdgePane();
      BBorderPane bep = new BBorderPane(epContent);
      bep.setLabel(new BLabel(lex("scheduler.effectivePeriod")));
      bep.setBorder(BBorder.groove);
      calendar = new BCalendarWidget(false);  
      epContent.setTop(calendar);
      dateRange = new BDateRangeEd(true);
      
      epContent.setCenter(dateRange);
      
      BEdgePane misc = new BEdgePane();
      
      misc.setTop(new BBorderPane(bep, 0.0D, 0.0D, 10.0D, 0.0D));
      misc.setCenter(gp);
      
      tp.addPane(new BLabel(Utils.imgProps, lex("scheduler.properties")), new BBorderPane(misc, 10.0D, 10.0D, 
        10.0D, 10.0D));
      summary = new BSummary();    

      tp.addPane(new BLabel(Utils.imgClock, lex("summary")), new BBorderPane(summary, 10.0D, 10.0D, 
        10.0D, 10.0D));

      BEdgePane ep = new BEdgePane();
      ep.setCenter(new BBorderPane(tp, 0.0D, 0.0D, 10.0D, 0.0D));
      // -- Save and Refresh buttons
      gp = new BGridPane(2); 
      gp.setRowAlign(BValign.fill);
      gp.setColumnAlign(BHalign.fill);
      gp.setUniformColumnWidth(true);      
      gp.setUniformRowHeight(true);      
      
      gp.add(null, makeSaveBtn());
      gp.add(null, makeRefreshBtn());

      ep.setBottom(gp);
      // The day and special events editors go straight to scheduleModified. The other editors go
      // through their own handlers, which update related state before firing it.
      linkTo(dayEd, BDayEd.modified, scheduleModified);      
      linkTo(specialEvents, BCompositeEd.modified, scheduleModified);      
       
      linkTo(defOut, BStatusValueEd.modified, outModified);
      linkTo(wbFacets, BWbFieldEditor.pluginModified, facetsModified); 
      linkTo(wbCleanup, BWbFieldEditor.pluginModified, cleanupModified); 
      
      linkTo(dateRange, BDateRangeEd.modified, effectivePeriodModified);      
      
      linkTo(tp, BTabbedPane.selectionModified, tabSelectionModified);
      
      // tabName is static, so a new view reopens the tab any view last selected; if no pane has
      // that name, the default selection stays.
      setContent(ep);
      
      // restore the tab that was last selected
      BLabelPane selectedPane = (BLabelPane) tp.get(tabName);
      if(selectedPane != null)
      {
        tp.selectLabelPane(selectedPane);
      }

    }
    
    private  static String tabName = "";
 
    /**
     * Writes the cleanup editor's value straight into weekSched; any failure from saveValue or set
     * is rethrown as BajaRuntimeException.
     */
    public void doCleanupModified()
    {
      try
      {
        weekSched.set(BControlSchedule.cleanupExpiredEvents, (BValue)wbCleanup.saveValue());
        scheduleModified();
      }
      catch (Exception ex)
      {
        throw new BajaRuntimeException(ex);
      }
    }
    
    
    /**
     * Reads the effective period from weekSched, not from dateRange, and shows it in the calendar.
     */
    public void doEffectivePeriodModified()
    {
      calendar.setSchedule(weekSched.getEffective());
      scheduleModified();
    }
    
    /**
     * The new facets are set on weekSched and the default output editor is reloaded with them, so
     * its display follows the facet change.
     */
    public void doFacetsModified()
    {
    try
      {
      BFacets f = (BFacets)wbFacets.saveValue();      
      weekSched.setFacets(f);
      defOut.load(weekSched.getDefaultOutput(), weekSched.getFacets());
      scheduleModified();
      
      // Setting a blank label and then the old content again puts the same widget tree back into
      // the view.
      BWidget w = getContent();
      setContent(new BLabel());
      setContent(w);
     
    }
      catch (Exception ex)
      {
       throw new BajaRuntimeException(ex);    
      }
    }
    
    public void doOutModified()
    {
      scheduleModified();
    }
    
    /**
     * Every edit path ends here: the summary is recomputed, then the view is marked modified.
     */
    public void doScheduleModified()
    {
       summary.scheduleModified();
       setModified();
    }
   

  /**
   * Stores the selected pane's name in the static tabName so the next view built reopens it.
   */
  public void doTabSelectionModified()
  {
    if (tp != null && tp.getSelectedLabelPane() != null)
    {
      tabName = tp.getSelectedLabelPane().getName();
    }
  }
    
    /**
     * True whenever the view is writable; when read-only, true only if the context grants operator
     * write on the current value's special events.
     */
    private boolean getSpecialEventsWritable(Context cx)
    {
      return !readonly() || ((BWeeklySchedule)getCurrentValue()).getSpecialEvents().getPermissions(cx).hasOperatorWrite();
    }
    
    /**
     * The save button is enabled when the view or just its special events are writable, and only
     * if the button exists.
     */
    public void doEnableSave()
    {
      if ((!readonly() || getSpecialEventsWritable(context)) && btnSave != null)
    	  btnSave.setEnabled(true);
    }
    
    /**
     * The superclass load runs first and sets schedule, which is then used as weekSched. In
     * read-only mode the current value is leased with depth 2 before it is read.
     */
    @Override
    protected void doLoadValue(BObject arg, Context cx)
      throws Exception
    {
      super.doLoadValue(arg, cx);
      if (readonly())
      {
        ((BComponent)getCurrentValue()).lease(2);
      }
      weekSched = ((BWeeklySchedule)schedule);
      
      ////---------------------------------Load------------------------------------
      boolean readonly =  readonly();
      dayEd.setWeekSchedule(schedule, weekSched.getWeek());
      dayEd.setReadonly(readonly);
      
      specialEvents.absSched = schedule;
      specialEvents.schedule = weekSched.getSpecialEvents();
      // Special events take their read-only state from getSpecialEventsWritable, while every other
      // editor follows readonly().
      specialEvents.setReadonly(!getSpecialEventsWritable(cx));
      specialEvents.selected();

      defOut.load(weekSched.getDefaultOutput(), weekSched.getFacets());
      wbFacets.loadValue(weekSched.getFacets());
      wbCleanup.loadValue(weekSched.get(BWeeklySchedule.cleanupExpiredEvents));
      
      dateRange.load(weekSched.getEffective());
    
      defOut.setReadonly(readonly);
      wbFacets.setReadonly(readonly);
      wbCleanup.setReadonly(readonly);
      
      dateRange.setReadonly(readonly);
      
      // The summary is set last, after all editors have their values.
      summary.setSchedule(weekSched);
      summary.setContext(cx);
      summary.scheduleModified();
    }
    

    
    /**
     * A writable view saves through the superclass. When read-only and special events are
     * writable, the save button is disabled and the schedule leased with depth 10. The edited
     * composite is then copied into the existing one with copyFrom. If special events are not
     * writable either, obj is returned untouched.
     */
    protected BObject doSaveValue(BObject obj, Context cx)
    {
        if (!readonly())
          return super.doSaveValue(obj, cx);
        

        ((BComponent)getCurrentValue()).lease(2);
        if (getSpecialEventsWritable(cx))
        {
          if (btnSave != null)
            btnSave.setEnabled(false);
          BAbstractSchedule sch = (BAbstractSchedule)obj;
          sch.lease(10);
          BWeeklySchedule weekly = (BWeeklySchedule)sch;
          BCompositeSchedule oldSpecialEvents = weekly.getSpecialEvents();
          BCompositeSchedule newSpecialEvents = specialEvents.schedule;
          // No copy is made only when the composites are equivalent and name their dynamic
          // properties in the same order. For example, events A,B against B,A still trigger
          // copyFrom.
          if (oldSpecialEvents.equivalent(newSpecialEvents) && sameDynamicPropOrder(oldSpecialEvents, newSpecialEvents))
            return sch;
          oldSpecialEvents.copyFrom(newSpecialEvents, cx);
          return sch;
        }
        return obj;
    }
    
    // Besides equivalent(), the dynamic properties of both composites are compared by name in order.
    private boolean sameDynamicPropOrder(BCompositeSchedule a, BCompositeSchedule b)
    {
      // Runs only after equivalent() returned true. For example, a with [e1,e2] and b with [e1,e3]
      // returns false at index 1.
      Property[] dynamicA = a.getDynamicPropertiesArray();
      Property[] dynamicB = b.getDynamicPropertiesArray();
      for (int i = 0; i < dynamicA.length; i++)
      {
        if (!dynamicA[i].getName().equals(dynamicB[i].getName()))
          return false;
      }
      return true;
    }
}
