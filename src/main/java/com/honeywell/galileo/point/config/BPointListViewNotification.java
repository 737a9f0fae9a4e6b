/*
 * Declares a notification type with no slots of its own, told apart from a plain BNotification
 * only by its type.
 */
package com.honeywell.galileo.point.config;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BNotification;

@NiagaraType
public class BPointListViewNotification
    extends BNotification {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPointListViewNotification.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
