/*
 * Interval history extension for boolean points that logs exactly as its base class does and also
 * announces every newly logged record through the shared history-event helper.
 */
package com.honeywell.easyhealthybuilding.model;

import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingHistoryUtils;

import javax.baja.history.ext.BBooleanIntervalHistoryExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BEasyBooleanIntervalHistoryExt extends BBooleanIntervalHistoryExt {
 @Override
 public Type getType() { return TYPE; }
 public static final Type TYPE = Sys.loadType(BEasyBooleanIntervalHistoryExt.class);

 @Override
 public void changed(Property property, Context context) {
  super.changed(property, context);
  // Runs after super.changed, so the base extension has already applied the new record before
  // listeners hear of it; any other property change raises no event.
  if(property.getName().equals("lastRecord")) {
   EasyHealthyBuildingHistoryUtils.fireEasyHistoryLoggedEvent(this);
  }
 }
}
