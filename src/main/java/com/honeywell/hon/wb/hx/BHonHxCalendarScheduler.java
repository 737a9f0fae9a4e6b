/*
 * Exposes the standard Hx calendar scheduler view, unchanged, as an agent on HonCalendarSchedule
 * objects for users holding the "ri" permissions.
 */
package com.honeywell.hon.wb.hx;

import com.tridium.schedule.hx.BHxCalendarScheduler;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHonHxCalendarScheduler is an Hx calendar scheduler view.
 * <p>
 * Provides an Agent on 'honBACnetUtilities:HonCalendarSchedule'.
 * </p>
 *
 */
@NiagaraType(agent = @AgentOn(types = {"honBACnetUtilities:HonCalendarSchedule"}, requiredPermissions = "ri"))
public class BHonHxCalendarScheduler extends BHxCalendarScheduler
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonHxCalendarScheduler.class);
  
  // Shared instance of this view, created when the class loads.
  public static final BHonHxCalendarScheduler INSTANCE = new BHonHxCalendarScheduler();
  
}
