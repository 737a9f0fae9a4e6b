/*
 * Numeric counterpart of the boolean interval extension: it keeps the base history logging and
 * announces each new record through the shared history-event helper.
 */
package com.honeywell.easyhealthybuilding.model;

import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingHistoryUtils;

import javax.baja.history.ext.BNumericIntervalHistoryExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BEasyNumericIntervalHistoryExt extends BNumericIntervalHistoryExt {
 @Override
 public Type getType() { return TYPE; }
 public static final Type TYPE = Sys.loadType(BEasyNumericIntervalHistoryExt.class);
 @Override
 public void changed(Property prop, Context cx){
     super.changed(prop, cx);
     // Only the "lastRecord" property raises the event, and only after super.changed has run.
     if(prop.getName().equals("lastRecord")){
       EasyHealthyBuildingHistoryUtils.fireEasyHistoryLoggedEvent(this);
     }
 }
}
