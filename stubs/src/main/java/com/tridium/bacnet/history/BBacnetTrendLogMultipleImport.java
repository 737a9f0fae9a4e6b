// Stand-in for the host framework's import of a BACnet trend-log-multiple object into several local histories.
package com.tridium.bacnet.history;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetTrendLogMultipleImport extends BAbstractBacnetHistory
{
  public static final Property localHistoryNames = newProperty(0, "", null);

  /** Names of the local histories, comma separated. */
  public String getLocalHistoryNames() { return getString(localHistoryNames); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetTrendLogMultipleImport.class);
}
