// Stand-in for the host framework's UDP comm configuration of its driver toolkit: holds the comm and its default listener.
package com.tridium.ndriver.comm.udp;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.ndriver.comm.IMessageListener;
import com.tridium.ndriver.comm.NComm;

public class BUdpCommConfig extends BComponent
{
  public NComm comm() { return comm; }
  public NComm getComm() { return comm; }

  public void setDefaultListener(IMessageListener l) { comm.setDefaultListener(l); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUdpCommConfig.class);

  private final NComm comm = new NComm();
}
