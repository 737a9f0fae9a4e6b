/*
 * A station service that holds a single BEasyTemplate child. When the service starts, it passes
 * the etsoFiles directory under the station home to a utility that sets the etso files there to
 * read-only. Stopping the service does nothing.
 */
package com.honeywell.easytemplating.services;

import com.honeywell.easytemplating.components.BEasyTemplate;
import com.honeywell.easytemplating.util.EasyTemplatingUtils;

import java.io.File;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty
 (
   name = "easyTemplate"
   , type = "BEasyTemplate"
   , defaultValue = "new BEasyTemplate()"
   , flags = 8
 )
public class BEasyTemplatingService
         extends BComponent
      implements BIService
{
   /*-
      method declaration
   +==============================================================================+
    */

   /* ......................................................................................
      easyTemplate
    */
   public static final Property easyTemplate = newProperty( 8, new BEasyTemplate(), null );
   public BEasyTemplate getEasyTemplate() { return (BEasyTemplate)get(easyTemplate); }
   public void setEasyTemplate(BEasyTemplate v) { set(easyTemplate, v, null); }

   /*-
      method definition
   +==============================================================================+
    */

   @Override
   public Type getType() { return TYPE; }
   public static final Type TYPE = Sys.loadType(BEasyTemplatingService.class);

   @Override
   public Type[] getServiceTypes() {
      // The service registers under its own type, so a Sys.getService lookup by this TYPE finds
      // it.
      return new Type[]{TYPE};
   }

   @Override
   public void serviceStarted() throws Exception {
      // The path is the station home directory plus an etsoFiles folder, joined with the platform
      // file separator.
      String etsoPath = Sys.getStationHome() + File.separator + "etsoFiles";
      File etsoDir = new File(etsoPath);
      // This runs each time the service starts, so the read-only step is applied again at every
      // station start.
      if (etsoDir.isDirectory()) EasyTemplatingUtils.setEtsoFilesToReadOnly(etsoDir);
   }

   @Override
   public void serviceStopped() throws Exception {

   }
}
