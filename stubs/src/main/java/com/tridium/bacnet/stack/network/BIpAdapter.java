// Stand-in for the host framework's choice of network adapter of a BACnet/IP link: this machine's loopback or all of its adapters.
package com.tridium.bacnet.stack.network;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BIpAdapter extends BFrozenEnum
{
  public static final BIpAdapter loopback = new BIpAdapter(0);
  public static final BIpAdapter all = new BIpAdapter(1);

  private BIpAdapter(int ordinal) { super(ordinal); }

  public static final BIpAdapter DEFAULT = loopback;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIpAdapter.class);
}
