/*
 * Workbench view for the schedule types named in the agent annotation, wrapping a standard
 * BScheduler that is bound to the schedule through a BWbViewBinding. On load it looks up the
 * owning BACnet device and, unless that device reports support, redirects to the schedule's
 * property sheet instead. For supported devices, an IHonSchedule is marked as viewed and read from
 * the device. A periodic clock ticket then refreshes through the shell whenever there are no
 * unsaved edits. Saving saves the binding and then writes an IHonSchedule back to the device, and
 * stopped cancels the ticket and clears the viewing flag.
 */
package com.honeywell.hon.wb.ui;

import com.honeywell.hon.rt.device.BHonBacnetAwsDevice;
import com.honeywell.hon.rt.device.BHonBacnetDevice;
import com.honeywell.hon.rt.helper.BacnetHelper;
import com.honeywell.hon.rt.schedule.IHonSchedule;
import com.honeywell.hon.wb.wbservice.BHonWbService;
import com.tridium.schedule.ui.BScheduler;

import java.util.Objects;
import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.view.BWbView;
import javax.baja.workbench.view.BWbViewBinding;

@NiagaraType(
  agent = @AgentOn( 
    types = {"honBACnetUtilities:HonNumericSchedule",  "honBACnetUtilities:HonEnumSchedule", "honBACnetUtilities:HonBooleanSchedule"},
    requiredPermissions = "ri",
    defaultAgent = AgentOn.Preference.PREFERRED
  )
)

@NiagaraActions(
  {
    @NiagaraAction
    (
      name         = "setModifiedHandler",
      parameterType="arg:WidgetEvent",
      defaultValue = "new BWidgetEvent(1,null)"
    ),
    
    @NiagaraAction
   (
      name         = "refreshTicketProc",
      flags        = 20
   )
  }
)
public class BHonScheduler
  extends BWbView
{

  // The scheduler's scheduleModified event is linked to this action in doLoadValue and reloadView,
  // so edits in the scheduler reach doSetModifiedHandler.
  public static final Action setModifiedHandler = newAction(0, new BWidgetEvent(1, null), null);

  public void setModifiedHandler(BWidgetEvent paramWidgetEvent)
  {
    invoke(setModifiedHandler, paramWidgetEvent, null);
  }

  // Fired by the periodic clock ticket created in doLoadValue; it is handled by
  // doRefreshTicketProc.
  public static final Action refreshTicketProc = newAction(20,  null);

  public void refreshTicketProc()
  {
    invoke(refreshTicketProc, null, null);
  }
   
  @Override
  public Type getType() 
  {
     return TYPE;
  }
  
  public static final Type TYPE = Sys.loadType(BHonScheduler.class);
   
  // A non-null object that is not a BWeeklySchedule is logged and ignored, leaving any earlier
  // schedule, scheduler and ticket in place. A null obj passes the check and is stored.
  @SuppressWarnings({"rawtypes", "unchecked"})
  @Override
  protected void doLoadValue(BObject obj, Context cx)
    throws Exception
  {
    if (Objects.nonNull(obj) && !(obj instanceof BWeeklySchedule))
    {
      String msg = "Called doLoadValue against a object of type " + obj.getTypeDisplayName(null) + " instead of a BWeeklySchedule";
      BHonScheduler.log.warning(msg);
      return;
    }
    
    this.schedule = (BWeeklySchedule)obj;
    
    // Only the two device classes checked below can enable the editor; any other device class
    // leaves supported false.
    BBacnetDevice device = BacnetHelper.findBacnetDevice(this.schedule); 
    boolean supported = false;
    if (device instanceof BHonBacnetDevice)
    {
      BHonBacnetDevice honDevice = (BHonBacnetDevice)device;
      supported = honDevice.isDeviceSupportedByClAxEnhancement();
    }
    else if (device instanceof BHonBacnetAwsDevice)
    {
      BHonBacnetAwsDevice honDevice = (BHonBacnetAwsDevice)device;
      supported = honDevice.isDeviceSupportedByClAxEnhancement();      
    }
    
    // unsupported devices are shown in the property sheet instead
    if (!supported)
    {
      // The ord is the schedule's absolute ord with the property sheet view appended, so
      // navigation opens the same schedule in that view and this view sets no content.
      String path = this.schedule.getAbsoluteOrd().toString()+"|view:workbench:PropertySheet"; 
      BOrd ord = BOrd.make(path);
      BHonWbService.hyperlink(ord); 
      return;
    }


    // The binding points at the schedule's handle ord and is added as a child of the scheduler;
    // doSaveValue later saves through this same binding.
    this.scheduler = new BScheduler();
    this.wbViewBinding = new BWbViewBinding();
    wbViewBinding.setOrd(this.schedule.getHandleOrd());
    this.scheduler.add("wbViewBinding", this.wbViewBinding);
      
    
    this.linkTo(this.scheduler, BScheduler.scheduleModified, setModifiedHandler);
    this.setContent(this.scheduler);
    
    
    // The default period is 60000 ms, one minute; an IHonSchedule supplies its own interval
    // instead.
    BRelTime refreshInterval = BRelTime.make(60000L);
    // The viewing flag is set and the device read is done before the ticket starts, and stopped
    // sets the flag back to FALSE.
    if(this.schedule instanceof IHonSchedule)
    {
      ((IHonSchedule)this.schedule).setViewing(BBoolean.TRUE);
      ((IHonSchedule)this.schedule).readFromDevice();    
      refreshInterval = ((IHonSchedule)this.schedule).getRefreshInterval();
    }

    
    // Any earlier ticket is cancelled first, so repeated loads keep one periodic refresh per view.
    // Any exception here is ignored and the view continues without a refresh ticket.
    try
    {
      if(this.refreshTicket != null)
      {
        this.refreshTicket.cancel();
      }
      this.refreshTicket = Clock.schedulePeriodically(this, refreshInterval, refreshTicketProc, null);
    }
    catch(Exception e) {}
    // Clears the modified flag so that building the scheduler does not count as an edit.
    this.clearModified();
  }
  
  // Rebuilds the scheduler, binding and modified link as doLoadValue does, but without the device
  // check, the device read or a new ticket. It depends on schedule having been set by an earlier
  // load.
  public void  reloadView()
  {
    this.scheduler = new BScheduler();
    
    this.wbViewBinding = new BWbViewBinding();
    this.wbViewBinding.setOrd(this.schedule.getHandleOrd());
    this.scheduler.add("wbViewBinding", this.wbViewBinding);
      
    
    this.linkTo(this.scheduler, BScheduler.scheduleModified, setModifiedHandler);
    this.setContent(this.scheduler);
        
    this.clearModified();
  }
  
  @Override
  public void stopped()
  {
    if(this.refreshTicket != null)
    {
      this.refreshTicket.cancel();
    }
    
    if(this.schedule instanceof IHonSchedule)
    {
      ((IHonSchedule)this.schedule).setViewing(BBoolean.FALSE);
    }
  }
   
  // Ticks are skipped while the view has unsaved edits, so a refresh never discards them; the flag
  // clears only on save or discard. In a Workbench shell, schedule is set to null and the shell's
  // refresh command is invoked. In any other shell the tick does nothing.
  @SuppressWarnings("rawtypes")
  public void doRefreshTicketProc()
  {
    BHonScheduler.log.finer("BHonScheduler: doRefreshTicketProc: isModified() = " + this.isModified());
    if(this.isModified())
    {
      return; // will clear only when there is a save or discard
    }
    BWidgetShell shell = getShell();
    
    BHonScheduler.log.finer("BHonScheduler: doRefreshTicketProc: shell is instanceof " + shell.getType());
    if (shell instanceof BWbShell) 
    {
      this.schedule = null;
      BWbShell wbShell = (BWbShell)shell;
      wbShell.getRefreshCommand().invoke();
    }
  }
  
  // The first setModifyCallsToIgnore notifications, two at construction, are consumed without
  // marking the view modified, and the counter is never reset on later loads. After that, events
  // from a plugin whose modified state is locked are dropped, as is any event while this view's
  // own state is locked. Everything else invokes setModified.
  public void doSetModifiedHandler(BWidgetEvent event, Context cx)
  {
    if (setModifyCallsToIgnore > 0) {
      setModifyCallsToIgnore--;
      return;
    }
    if (event != null)
    {
      BWidget srcWidget = event.getWidget();
      
      if( (srcWidget instanceof BWbPlugin) &&
          ((BWbPlugin)srcWidget).isModifiedStateLocked())
        return;
    }

    // also, if this.modifiedStateLocked has been set true...
    if (isModifiedStateLocked()) {
      return;
    }
    invoke(setModified, event, cx);
  }  

  // The saving flag is raised before the binding is saved and lowered after writeToDevice, so the
  // device write happens only after the view's changes are saved. arg is returned unchanged.
  @SuppressWarnings("rawtypes")
  @Override
  protected BObject doSaveValue(BObject arg, Context cx)
    throws CannotSaveException, Exception
  {
    if(this.schedule instanceof IHonSchedule)
    {
      ((IHonSchedule)this.schedule).setSaving(BBoolean.TRUE);
    }
    try
    {
      this.wbViewBinding.save(cx);
      if(this.schedule instanceof IHonSchedule)
      {
        ((IHonSchedule)this.schedule).writeToDevice();    
      }
    }
    finally
    {
      if(this.schedule instanceof IHonSchedule)
      {
        ((IHonSchedule)this.schedule).setSaving(BBoolean.FALSE);
      }
    }
    
    return arg;
  }
  
 
  private static final Logger log = Logger.getLogger("honBACnetUtilities.ui");
  private BWeeklySchedule schedule;
  private BScheduler scheduler;
  private BWbViewBinding wbViewBinding;
  // Holds the ticket from Clock.schedulePeriodically; it stays null until the first supported
  // load.
  Clock.Ticket refreshTicket = null;
  // number of leading modified notifications that are not treated as user edits
  private int setModifyCallsToIgnore = 2;
}
