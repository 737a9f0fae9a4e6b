/*
 * Calendar schedule that moves its events to and from a BACnet device through a
 * BHonBacnetScheduleExport held under the BACnet schedule device extension. FindScheduleExport
 * picks the export whose supervisor ord equals this calendar's handle ord. A read asks that export
 * to read from the device, and a write executes it. When no export matches, a read falls back to
 * executing the first BBacnetScheduleImportExt child, while a write does nothing.
 */
package com.honeywell.hon.rt.schedule;

import com.honeywell.hon.rt.helper.BacnetHelper;
import com.tridium.bacnet.schedule.BBacnetScheduleDeviceExt;
import com.tridium.bacnet.schedule.BBacnetScheduleImportExt;
import com.tridium.util.PxUtil;

import javax.baja.agent.AgentList;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.schedule.BCalendarSchedule;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The actions declared here are invoked through the wrapper methods below and handled by the doXxx
 * callbacks that have matching names.
 */
@NiagaraType

/*
 * Calendar schedule that reads and writes its events through a BACnet schedule export.
 */

@NiagaraActions
(
  {
    @NiagaraAction
    (
      name = "writeHonCalendarEvents",
      flags = 2052
    ),
    @NiagaraAction
    (
      name = "readHonCalendarEvents",
      flags = 2052
    )
  }
)

public class BHonCalendarSchedule
  extends BCalendarSchedule
{
//region Action Properties

  public void writeHonCalendarEvents()
  {
    invoke(writeHonCalendarEvents, null, null);
  }

  public static final Action writeHonCalendarEvents = newAction(2052, null);

  public void readHonCalendarEvents()
  {
    invoke(readHonCalendarEvents, null, null);
  }

  public static final Action readHonCalendarEvents = newAction(2052, null);

//endregion Action Properties

//region Type

  /* (non-Javadoc)
   * @see javax.baja.sys.BComponent#getType()
   */
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonCalendarSchedule.class);

//endregion Type
  
//region Utility

  @Override
  public AgentList getAgents(Context cx)
  {
    AgentList agents = super.getAgents(cx);
    // The calendar view is moved to the top of the agent list, so it opens as the default view.
    agents.toTop("honBACnetUtilities:HonBacnetCalendar");
    PxUtil.explode(agents);
    return agents;
  }

  public void doReadHonCalendarEvents()
  {
    BHonBacnetScheduleExport clScheduleExport = FindScheduleExport();
    if (clScheduleExport == null)
    {
      // Fall back to a BACnet schedule import extension among the children
      BComponent[] components = this.getChildComponents();
      // Only the first import extension child is executed; if there is none, the read does
      // nothing.
      for (int c=0; c<components.length; c++)
      {
        if (components[c] instanceof BBacnetScheduleImportExt)
        {
          BBacnetScheduleImportExt importExt = (BBacnetScheduleImportExt)components[c];
          importExt.execute();
          return;
        }
      }
    }
    else
    {
      clScheduleExport.readFromDevice();
    }
  }
  
  public void doWriteHonCalendarEvents()
  {
    // A calendar that is not running never writes, but a read has no such check.
    if (!isRunning()) 
      return;
    try
    {
      BHonBacnetScheduleExport clScheduleExport = FindScheduleExport();
      if (clScheduleExport != null)
      {
        clScheduleExport.execute();
      }
    }
    catch (Exception e)
    {
      Logger.getLogger(BHonCalendarSchedule.class.getName()).log(Level.SEVERE, "Writing calendar events to the device failed", e);
    }
  }
  
  public BHonBacnetScheduleExport FindScheduleExport()
  {
    // Without a BACnet schedule device extension there is nothing to search, so null is returned.
    BBacnetScheduleDeviceExt clDeviceExt = BacnetHelper.findBacnetScheduleDeviceExt(this);
    if (clDeviceExt == null) return null;
    BComponent[] components = clDeviceExt.getChildComponents();
    for (int c=0; c<components.length; c++)
      if (components[c] instanceof BHonBacnetScheduleExport)
      {
        BHonBacnetScheduleExport clScheduleExport = (BHonBacnetScheduleExport)components[c];
        clScheduleExport.lease(); // ensure the schedule export is leased
        // An export counts only when its supervisor ord equals this calendar's handle ord, so
        // exports belonging to other schedules under the same device extension are skipped.
        BOrd supervisorOrd = clScheduleExport.getSupervisorOrd();
        if (supervisorOrd != null)
        {
          BOrd scheduleOrd = getHandleOrd();
          if (supervisorOrd.equals(scheduleOrd))
            return clScheduleExport;
        }
      }
    // Null means that no export under the device extension points back to this calendar.
    return null;
  }  
  
//endregion Utility
  
}
