// Stand-in for the host framework's BACnet schedule import extension; executing it has nothing to read of its own
// (the Hon exports do the reading), so it only records the attempt in the status.
package com.tridium.bacnet.schedule;

import javax.baja.driver.schedule.BScheduleImportExt;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetScheduleImportExt extends BScheduleImportExt
{
  public static final Action execute = newAction(0, null);

  public void execute() { invoke(execute, null, null); }

  public void doExecute() { setStatus(BStatus.ok); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetScheduleImportExt.class);
}
