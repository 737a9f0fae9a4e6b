/*
 * Notification object carrying a single station name string, which defaults to empty and is read
 * and set through typed accessors.
 */
package com.honeywell.printout.util;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BNotification;

//-----------------------------------------------------------------------------

public class BPrintStationNotification 
  extends BNotification 
{
  /**
   * Flags 0 adds no slot flags, and the setter passes a null context.
   */
  public static final Property stationName = newProperty(0, "", null);

  public String getStationName() { return getString(stationName); }
  public void setStationName(String v) { setString(stationName, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPrintStationNotification.class);
}
//-----------------------------------------------------------------------------
