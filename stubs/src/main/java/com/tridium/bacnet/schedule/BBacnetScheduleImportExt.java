// Stand-in for the host framework's BACnet schedule import extension: reads the device's schedule object into its parent schedule.
package com.tridium.bacnet.schedule;

import javax.baja.driver.schedule.BScheduleImportExt;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetScheduleImportExt extends BScheduleImportExt
{
  /** The stand-in import has no object to read of its own; a Hon export does the reading. */
  public void doExecute() throws Exception {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetScheduleImportExt.class);
}
