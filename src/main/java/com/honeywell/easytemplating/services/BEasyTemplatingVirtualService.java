/*
 * A station service that holds a multi-line string property with virtual component ORDs, one per
 * line. Its loadVirtualSlots action hands a new BLoadVirtualSlotsJob to the station job service.
 * That job finds this service by type, empties the property, walks the virtual gateways and writes
 * the collected ORDs back.
 */
package com.honeywell.easytemplating.services;

import com.honeywell.easytemplating.job.BLoadVirtualSlotsJob;

import javax.baja.job.BJobService;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(
   name = "virtualComponentOrds",
   type = "BString",
   flags = 5,
   defaultValue = "BString.DEFAULT",
   facets = @Facet(name = "BFacets.MULTI_LINE", value = "BBoolean.TRUE")
)
@NiagaraAction(name = "loadVirtualSlots")
public class BEasyTemplatingVirtualService
      extends BAbstractService
{
   /*-
      method definition
   +==============================================================================+
    */

   /* ......................................................................................
      virtualComponentOrds
    */
   public static final Property virtualComponentOrds = newProperty( 5, BString.DEFAULT, BFacets.make("multiLine", BBoolean.TRUE));
   public String getVirtualComponentOrds() { return getString(virtualComponentOrds); }
   /**
    * The job calls this twice per run: once with an empty string at the start and once with the
    * newline-joined result at the end.
    */
   public void setVirtualComponentOrds(String v) { setString(virtualComponentOrds, v, null); }

   /* ......................................................................................
      loadVirtualSlots
    */
   public static final Action loadVirtualSlots = newAction( 0, null );
   /**
    * Invoking the action routes through the framework, which then calls doLoadVirtualSlots.
    */
   public void loadVirtualSlots() { invoke(loadVirtualSlots, null, null); }

   /*-
      method definition
   +==============================================================================+
    */
   @Override
   public Type getType() { return TYPE; }
   public static final Type TYPE = Sys.loadType( BEasyTemplatingVirtualService.class );

   private static Type[] serviceTypes = new Type[]{TYPE};

   /**
    * A copy of the array is returned, so callers cannot change the shared serviceTypes array.
    */
   @Override
   public Type[] getServiceTypes() { return serviceTypes.clone(); }

   public void doLoadVirtualSlots(Context cx) {
      // The job is only submitted here and runs apart from the action call. Each invocation
      // submits a separate job instance with its own progress state.
      BJobService service = (BJobService) Sys.getService(BJobService.TYPE);
      service.submit(new BLoadVirtualSlotsJob(), cx);
   }
}
