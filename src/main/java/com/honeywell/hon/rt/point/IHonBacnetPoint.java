/*
 * The contract of the module's BACnet points: the property specifications (BACnet property id to
 * property number) of the point, the virtual object behind it, and setting the point to auto or to
 * a manual value.
 */
package com.honeywell.hon.rt.point;

import java.util.HashMap;

import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.sys.BValue;

public interface IHonBacnetPoint
{
  HashMap getPropertySpecifications();

  BBacnetVirtualObject getBacnetVirtualObject();

  void setPointToAuto();

  void setPointToManual(BValue value);
}
