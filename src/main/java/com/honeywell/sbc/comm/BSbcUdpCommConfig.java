/*
 * The UDP comm of one head station: requests to the head station and its sub stations go out
 * through comm(). It is bound to the SBC network and follows its head station's status: while the
 * station is disabled or down its requests are refused.
 */
package com.honeywell.sbc.comm;

import com.honeywell.sbc.BSbcDevice;
import com.honeywell.sbc.BSbcNetwork;
import com.tridium.ndriver.comm.NComm;
import com.tridium.ndriver.comm.NMessage;
import com.tridium.ndriver.comm.udp.BUdpCommConfig;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BSbcUdpCommConfig extends BUdpCommConfig {

  public BSbcNetwork getNetwork() { return network; }
  public void setNetwork(BSbcNetwork network) { this.network = network; }

  /** Takes over the head station's status: a disabled or down station sends nothing. */
  public void statusUpdate() {
    if (getParent() instanceof BSbcDevice) {
      BSbcDevice station = (BSbcDevice) getParent();
      online = !station.getStatus().isDisabled() && !station.getStatus().isDown();
    }
  }

  @Override
  public NComm comm() { return online ? super.comm() : OFFLINE; }

  private volatile boolean online = true;
  private BSbcNetwork network;

  private static final NComm OFFLINE = new NComm() {
    @Override
    public NMessage sendRequest(NMessage req) throws Exception {
      throw new IllegalStateException("head station is disabled or down");
    }
  };

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSbcUdpCommConfig.class);
}
