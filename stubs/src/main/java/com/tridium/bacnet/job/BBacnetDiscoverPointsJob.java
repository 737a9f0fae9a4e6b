// Stand-in for the host framework's BACnet point discovery job (the point manager's learn job).
package com.tridium.bacnet.job;

import javax.baja.job.BSimpleJob;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetDiscoverPointsJob extends BSimpleJob
{
  /** The learn runs in the desktop client, which is not part of this build. */
  public void run(Context cx) throws Exception {}

  /** Facets for a discovered object: the device's units, texts or states are not learned here. */
  public javax.baja.sys.BFacets discoverFacets(javax.baja.bacnet.datatypes.BBacnetObjectIdentifier id) { return javax.baja.sys.BFacets.NULL; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetDiscoverPointsJob.class);
}
