// Stand-in for the host framework's import of a BACnet trend log into a local history.
package com.tridium.bacnet.history;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetHistoryImport extends BAbstractBacnetHistory
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetHistoryImport.class);
}
