/*
 * Boolean schedule that mirrors a BACnet schedule export: a read pulls the device schedule through
 * the first export found among its dynamic properties, and edits to the weekly schedule or
 * effective range are pushed back to the device. Every device action first finds the station's
 * BHonBacnetService through its service ord and registers this schedule's facets there. Three
 * instance fields coordinate the flow: viewCounter counts open views through setViewing, saving
 * blocks reads and change handling while a view saves, and refreshing stops the writes that a
 * read's own schedule changes would otherwise trigger. After each write, open views are sent a
 * BHonNotification telling them to reload.
 */
package com.honeywell.hon.rt.schedule;

import com.honeywell.hon.rt.bacnetservice.BHonBacnetService;
import com.honeywell.hon.rt.helper.BHonNotification;
import com.honeywell.hon.rt.helper.BacnetHelper;
import com.honeywell.hon.rt.util.BHonSliderTimeUnitEnum;
import com.tridium.util.ContextThread;
import com.tridium.util.PxUtil;

import java.net.InetAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentList;
import javax.baja.driver.util.BDescriptorState;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The slots declared in these annotations are matched by the hand-written getters, setters,
 * wrapper methods and static Property and Action fields below, so a slot that is added or renamed
 * must be changed in both places.
 */
@NiagaraType
@NiagaraProperties
(
  {
    // Changing this ord starts a read from the device, but the export used for reads and writes is
    // found by scanning dynamic properties in getScheduleExport, not by resolving this ord.
    @NiagaraProperty(
      name = "bacnetScheduleExportOrd",
      type = "baja:Ord",
      defaultValue = "BOrd.DEFAULT",
      flags = 4
    ),
    @NiagaraProperty(
      name = "refreshInterval",
      type = "baja:RelTime",
      defaultValue = "BRelTime.make(300000)",
      flags = 8
    ),
    @NiagaraProperty(
      name = "sliderTimeUnit",
      type = "BHonSliderTimeUnitEnum",
      defaultValue = "BHonSliderTimeUnitEnum.thirtyMinutes"
    )
  }
)

@NiagaraActions
(
  {
    // Each action's wrapper method calls invoke, and the framework dispatches the call to the
    // matching doXxx callback further down in this class.
    @NiagaraAction(
      name = "readFromDevice",
      flags = 2052
    ),
    @NiagaraAction(
      name = "writeToDevice",
      flags = 2052
    ),
    @NiagaraAction(
      name = "setViewing",
      parameterType = "saving:Boolean",
      defaultValue = "BBoolean.FALSE",
      flags = 2052
    ),
    @NiagaraAction(
      name = "setSaving",
      parameterType = "saving:Boolean",
      defaultValue = "BBoolean.FALSE",
      flags = 2052
    ),
    @NiagaraAction(
      name = "setRefreshing",
      parameterType = "saving:Boolean",
      defaultValue = "BBoolean.FALSE",
      flags = 2052
    ),
  }
)

/**
 *
 * Boolean schedule kept in sync with a BACnet schedule export.
 */

public class BHonBooleanSchedule
  extends BBooleanSchedule
  implements IHonSchedule
{
//region Constructor
  
  /**
   * Public no-arg constructor.
   */
  public BHonBooleanSchedule()
  {
  }

//endregion Constructor
  
//region Properties
  
  /**
   * <ul>
   *   <li><b>defaultValue</b>: BOrd.DEFAULT</li>
   *   <li><b>flags</b>: 4</li>
   * </ul>
   *
   * @see #getBacnetScheduleExportOrd
   * @see #setBacnetScheduleExportOrd
   */
  public BOrd getBacnetScheduleExportOrd()
  {
    return (BOrd)get(bacnetScheduleExportOrd);
  }

  /**
   * @see #getBacnetScheduleExportOrd
   * @see #setBacnetScheduleExportOrd
   */
  public void setBacnetScheduleExportOrd(BOrd v)
  {
    set(bacnetScheduleExportOrd, v, null);
  }
  
  public static final Property bacnetScheduleExportOrd = newProperty(4, BOrd.DEFAULT, null);

  /**
   * <ul>
   *   <li><b>defaultValue</b>: BRelTime.make(300000)</li>
   *   <li><b>flags</b>: 8</li>
   * </ul>
   *
   * @see #getRefreshInterval
   * @see #setRefreshInterval
   */
  @Override
  public BRelTime getRefreshInterval()
  {
    return (BRelTime)get(refreshInterval);
  }

  /**
   * @see #getRefreshInterval
   * @see #setRefreshInterval
   */
  public void setRefreshInterval(BRelTime v)
  {
    set(refreshInterval, v, null);
  }

  // BRelTime.make takes milliseconds, so the default of 300000 is five minutes.
  public static final Property refreshInterval = newProperty(8, BRelTime.make(300000L), null);

  public BHonSliderTimeUnitEnum getSliderTimeUnit()
  {
    return (BHonSliderTimeUnitEnum)get(sliderTimeUnit);
  }

  /**
   * @see #getSliderTimeUnit
   * @see #setSliderTimeUnit
   */
  public void setSliderTimeUnit(BHonSliderTimeUnitEnum v)
  { 
    set(sliderTimeUnit, v, null);
  }

  public static final Property sliderTimeUnit = newProperty(0, BHonSliderTimeUnitEnum.thirtyMinutes, null);

//endregion Properties
  
//region Actions
  
  /**
   * <ul>
   *   <li><b>flags</b>: 2052</li>
   * </ul>
   *
   * @see #readFromDevice()
   */
  @Override
  public void readFromDevice()
  {
    invoke(readFromDevice, null, null);
  }

  public static final Action readFromDevice = newAction(2052, null);

  /**
   * <ul>
   *   <li><b>flags</b>: 2052</li>
   * </ul>
   *
   * @see #writeToDevice()
   */
  @Override
  public void writeToDevice()
  {
    invoke(writeToDevice, null, null);
  }

  public static final Action writeToDevice = newAction(2052, null);

  /**
   * <ul>
   *   <li><b>parameterType</b>: saving:Boolean</li>
   *   <li><b>defaultValue</b>: BBoolean.FALSE</li>
   *   <li><b>flags</b>: 2052</li>
   * </ul>
   *
   * @see #setViewing(BBoolean v)
   */
  @Override
  public void setViewing(BBoolean parameter)
  {
    // The parameter is passed on to doSetViewing: TRUE when a view opens, FALSE when it closes.
    invoke(setViewing, parameter, null);
  }

  public static final Action setViewing = newAction(2052, BBoolean.FALSE, null);

  /**
   * <ul>
   *   <li><b>parameterType</b>: saving:Boolean</li>
   *   <li><b>defaultValue</b>: BBoolean.FALSE</li>
   *   <li><b>flags</b>: 2052</li>
   * </ul>
   *
   * @see #setSaving(BBoolean v)
   */
  @Override
  public void setSaving(BBoolean parameter)
  {
    invoke(setSaving, parameter, null);
  }

  public static final Action setSaving = newAction(2052, BBoolean.FALSE, null);

  /**
   * <ul>
   *   <li><b>parameterType</b>: saving:Boolean</li>
   *   <li><b>defaultValue</b>: BBoolean.FALSE</li>
   *   <li><b>flags</b>: 2052</li>
   * </ul>
   *
   * @see #setRefreshing(BBoolean v)
   */
  public void setRefreshing(BBoolean parameter)
  {
    invoke(setRefreshing, parameter, null);
  }
  
  public static final Action setRefreshing = newAction(2052, BBoolean.FALSE, null);

//endregion Actions
  
//region Type

  /* (non-Javadoc)
   * @see javax.baja.sys.BComponent#getType()
   */
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonBooleanSchedule.class);

//endregion Type
  
//region Lifecycle
  
  /**
   * Reads from the device if the station is already at steady state.
   */
  @Override
  public void started()
    throws Exception
  {
    // If the station is still starting, nothing is read here; the framework calls atSteadyState
    // later, and that performs the first read.
    if (Sys.atSteadyState())
    {
      atSteadyState();
    }
  }

  public void atSteadyState()
  {
    if (BacnetHelper.log.isLoggable(Level.FINE))
      BacnetHelper.log.finer("BHonBooleanSchedule: atSteadyState!");
    // A read also re-registers the facets with the service, so a schedule that has just started is
    // known to the service before any view opens.
    readFromDevice();
  }

  public void subscribed()
  {
    if (BacnetHelper.log.isLoggable(Level.FINE))
      BacnetHelper.log.finer("BHonBooleanSchedule: subscribed!");
  }

  /**
   * Write schedule facets to service.
   */
  @Override
  public void setScheduleFacets(BFacets facets)
  {
    // The service is looked up through the ord "service:" followed by its type spec. Any failure,
    // including a missing service, is only logged, and the local facets are then left unchanged
    // because setFacets comes after the call to the service.
    try
    { 
      String serviceOrdName = "service:" +
                              BHonBacnetService.TYPE.getTypeSpec().toString();
      BOrd serviceOrd = BOrd.make(serviceOrdName);  
      BHonBacnetService svc = (BHonBacnetService)serviceOrd.get(Sys.getStation());
      svc.putScheduleFacets(this, facets);
      setFacets(facets);
    }
    catch (Exception e) { BacnetHelper.log.log(Level.SEVERE, "Unable to set schedule facets\n" + e);  }
  }
  
  /**
   * Return saving flag.
   */
  @Override
  public boolean isSaving()
  {
    return saving;
  }

  /**
   * Set/reset viewing flag.
   */
  public void doSetViewing(BBoolean view)
  { 
    // The lock makes the counter update and the zero test one step, so two views closing at the
    // same time cannot both see zero or both miss it.
    synchronized (this)
    {
      if (view.getBoolean())
        viewCounter++;
      else   
      {
        viewCounter--;
      }
      // When the last view closes, the facets registered with the service are removed. For
      // example, two opens followed by two closes move the counter 1, 2, 1, 0, and only the last
      // close removes them.
      if (viewCounter == 0)
      {
        try
        {
          String serviceOrdName = "service:" +
                                  BHonBacnetService.TYPE.getTypeSpec().toString();
          BOrd serviceOrd = BOrd.make(serviceOrdName);  
          BHonBacnetService svc = (BHonBacnetService)serviceOrd.get(Sys.getStation());
          svc.removeScheduleFacets(this);
        }
        catch (Exception e) { log.log(Level.SEVERE, "Unable to set viewing\n" + e);  }
      }  
    } 
  }

  @Override
  public void refreshWbView()
  {
    // Raises the same refresh notification that doWriteToDevice sends, identifying this station by
    // its local IP address and this schedule by its slot path.
    InetAddress localHost = Sys.getLocalHost();
    String localPath = "ip:" + localHost.getHostAddress();
    String slotPath = this.getSlotPathOrd().toString();
    BHonNotification notify = new BHonNotification();
    notify.add("local", BString.make(localPath));
    notify.add("slotPathOrd", BString.make(slotPath));
    notify.add("notifyType", BString.make("refresh"));
    notify.raise(!(Thread.currentThread() instanceof ContextThread));
  }
  
  /**
   * Set/reset saving flag.
   * @param sav
   */
  public void doSetSaving(BBoolean sav)
  { 
    // While saving is true, changed() ignores every property change and doReadFromDevice registers
    // facets but does not read the device.
    saving = sav.getBoolean();
  }

  /**
   * Refreshing
   * @param refresh
   */
  public void doSetRefreshing(BBoolean refresh)
  { 
    refreshing = refresh.getBoolean();
  }
  
//endregion Lifecycle

//region Property and Action Callbacks
  
  /**
   * Callback for a property value change.
   */
  @Override
  public void changed(Property prop, Context context)
  {
    // Skip if not running
    if (!isRunning()) return;
    if (BacnetHelper.log.isLoggable(Level.FINE))
      BacnetHelper.log.finer("BHonBooleanSchedule: changed: prop = " + prop);
    // The superclass sees every change first, and only after that does the BACnet handling below
    // run.
    super.changed(prop, context);
    if ((viewCounter == 0) && (!isSubscribed()))
    {
    }
    // While a view is saving, none of the branches below run, so the intermediate edits of a save
    // neither write to the device nor start a read.
    if (saving == false)
    {
      // When facets change, the facets held by the service for this schedule are applied locally
      // if the service has any, so the service's copy takes precedence.
      if (prop.equals(facets))
      {
        try
        {
          String serviceOrdName = "service:" +
                                  BHonBacnetService.TYPE.getTypeSpec().toString();
          BOrd serviceOrd = BOrd.make(serviceOrdName);  
          BHonBacnetService svc = (BHonBacnetService)serviceOrd.get(Sys.getStation());
          BFacets bFacets = svc.getScheduleFactes(this);
          if (bFacets != null) 
            this.setFacets(bFacets);
        }
        catch (Exception e) { log.log(Level.SEVERE, "Unable to get Service\n" + e);  }
      }
      else if ((prop.equals(schedule)) || (prop.equals(effective)))
      {
        // A read holds refreshing at true while it loads the device schedule, so the schedule
        // changes caused by that read return here instead of writing the same data back.
        if (refreshing)
          return;
        writeToDevice();
      }
      else if ((prop.equals(bacnetScheduleExportOrd)))
      {
        // A new export ord starts a read only after startup; during startup, atSteadyState
        // performs the read instead.
        if ((Sys.atSteadyState()) && (Sys.atSteadyState()))
           readFromDevice(); 
      }
    }
  }  
  
  /**
   * Callback for read from device.
   */
  public void doReadFromDevice()
  { 
    // Stopped components never touch the service or the device.
    if (!isRunning()) 
      return;
    try
    { 
      String serviceOrdName = "service:" +
                              BHonBacnetService.TYPE.getTypeSpec().toString();
      BOrd serviceOrd = BOrd.make(serviceOrdName);  
      BHonBacnetService svc = (BHonBacnetService)serviceOrd.get(Sys.getStation());
      BFacets bFacets = getFacets();
      // Facets are registered with the service on every read, even while a save is in progress.
      svc.putScheduleFacets(this, bFacets);
      if (saving == false)
      {
        // refreshing stays true from here until the read is finished, so schedule changes made by
        // the read do not call writeToDevice through changed().
        refreshing = true;
        try
        {
        BHonBacnetScheduleExport scheduleExport = getScheduleExport();
        if (scheduleExport != null)
        {
          // The read is skipped when no export is found, but refreshing is still cleared below.
          BacnetHelper.readScheduleNonAsync(scheduleExport, 10000L);
          BacnetHelper.checkForCalendarReferences(this);
        }
        }
        finally
        {
          refreshing = false;
        }
      }
    }
    catch (Exception e) 
    {
      log.log(Level.SEVERE, "Unable to read from device\n" + e);
    }
  }
  
  /**
   * Callback for write to device.
   */
  public void doWriteToDevice()
  { 
    if (!isRunning()) 
      return;
    try
    { 
      String serviceOrdName = "service:" +
                              BHonBacnetService.TYPE.getTypeSpec().toString();
      BOrd serviceOrd = BOrd.make(serviceOrdName);  
      BHonBacnetService svc = (BHonBacnetService)serviceOrd.get(Sys.getStation());
      BFacets bFacets = getFacets();
      // The current facets are registered with the service before the export runs, matching the
      // order used in doReadFromDevice.
      svc.putScheduleFacets(this, bFacets);
      BHonBacnetScheduleExport scheduleExport = getScheduleExport();
      if (scheduleExport != null)
      {
        // Executing the export sends this schedule's data to the device.
        scheduleExport.execute();
      }
    }
    catch (Exception e)
    {
      log.log(Level.SEVERE, "Unable to write to device\n" + e);
    }
    finally 
    { 
      // This block runs whether or not the write succeeded. refreshing is held at true around the
      // notification, so any schedule or effective change that changed() sees in the meantime does
      // not start another write.
      refreshing = true;
      // Notify open views to refresh
      if ((viewCounter > 0) && (saving == false))
      {
        InetAddress localHost = Sys.getLocalHost();
        String localPath = "ip:" + localHost.getHostAddress();
        String slotPath = this.getSlotPathOrd().toString();
        BHonNotification notify = new BHonNotification();
        notify.add("local", BString.make(localPath));
        notify.add("slotPathOrd", BString.make(slotPath));
        notify.add("notifyType", BString.make("refresh"));
        notify.raise(!(Thread.currentThread() instanceof ContextThread));
      }
      refreshing = false;
    }
  }

//endregion Property and Action Callbacks 

//region Utility  
  
  /**
   * Return schedule export.
   * Sets the first BHonBacnetScheduleExport found as a dynamic property
   * to idle before returning it.
   */
  @Override
  public BHonBacnetScheduleExport getScheduleExport()
  {
    // Returns null when no dynamic property holds a BHonBacnetScheduleExport.
    BHonBacnetScheduleExport scheduleExport = null;
    try
    {
      // Dynamic properties are checked in slot order, and only the first matching export is used.
      Property props[] = getDynamicPropertiesArray();
      for (int i=0; i<props.length; ++i)
      {
        if (props[i].getType().is(BHonBacnetScheduleExport.TYPE))
        {
          scheduleExport = (BHonBacnetScheduleExport)get(props[i]);
          // The export is set back to the idle state before it is returned, so every read and
          // write works with an idle export.
          if (scheduleExport.getState() != BDescriptorState.idle)
            scheduleExport.setState(BDescriptorState.idle);
          break;
        }
      }
    }
    catch (Exception e)
    {
      // Exceptions are logged, and whatever export was found before the failure is returned, or
      // null if none was found.
      log.log(Level.SEVERE, "Unable to get Schedule export\n" + e);
    }  
    return scheduleExport;
  }

  public BIcon getIcon()
  {
    // Uses the module image when the static field is set, and otherwise the standard schedule
    // icon.
    return icon == null ? getDefaultIcon() : icon.getIcon();  
  }

  private BIcon getDefaultIcon()
  {
    BIcon icon = BIcon.std("schedule.png");
    // If the standard icon is not available, an "icon" slot on this component is used when it
    // holds a BIcon; otherwise null is returned.
    if (icon == null)
    {
      try
      {
        BValue value = this.get("icon");
        if (value instanceof BIcon)
          icon = (BIcon)value;
      }
      catch (Exception e) { log.log(Level.SEVERE, "Unable to get Schedule Icon\n" + e);  }
    }
    return icon;
  }

  @Override
  public AgentList getAgents(Context cx)
  {
    AgentList agents = super.getAgents(cx);
    // The scheduler view is moved to the top of the agent list, which makes it the default view
    // for this schedule.
    agents.toTop("honBACnetUtilities:HonBacnetScheduler");
    PxUtil.explode(agents);
    return agents;
  }

//endregion Utility  
  
//region Fields
  
  private static final BImage icon = BImage.make("module://honBACnetUtilities/res/scheduleIcon.png");
  // Changed only inside doSetViewing while that method holds the lock on this; other methods read
  // it without the lock.
  private byte viewCounter = 0;
  // Both flags are set through actions and read by changed() and the device callbacks, as
  // described in those methods.
  private boolean saving = false, refreshing = false;
  // Errors are sent to this logger, while the trace messages go to BacnetHelper.log.
  private Logger log = Logger.getLogger("honBACnetUtilities.BooleanSchedule");
  
//endregion Fields
  
}
