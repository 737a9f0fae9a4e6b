/*
 * Defines a notification object that carries a host id string and an ord naming a source slot
 * path. Both are frozen properties with defaults of an empty string and BOrd.NULL, read and
 * written through typed accessors.
 */
package com.honeywell.printout.util;

import javax.baja.naming.BOrd;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BNotification;

//-----------------------------------------------------------------------------
public class BAddStatementExtsNotification 
  extends BNotification 
{
  /**
   * Flags 0 means no slot flags are set. Each setter passes a null context.
   */
  public static final Property hostId = newProperty(0, "", null);
  public static final Property sourceSlotPathOrd = newProperty(0, BOrd.NULL, null);

  public String getHostId() { return getString(hostId); }
  public void setHostId(String v) { setString(hostId, v, null); }

  public BOrd getSourceSlotPathOrd() { return (BOrd) get(sourceSlotPathOrd); }
  public void setSourceSlotPathOrd(BOrd v) { set(sourceSlotPathOrd, v, null); }
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAddStatementExtsNotification.class);
}
//-----------------------------------------------------------------------------
