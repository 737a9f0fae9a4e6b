/*
 * The learn row of the notification class discovery: a discovered configuration object whose
 * object name, object id, value and description the alarm manager shows.
 */
package com.honeywell.hon.rt.alarm;

import com.tridium.bacnet.job.BDiscoveryConfig;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BHonDiscoveryNotificationClasses extends BDiscoveryConfig
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonDiscoveryNotificationClasses.class);
}
