/* The default listener of a head station's UDP comm: logs every response it is told of. */
package com.honeywell.sbc.comm;

import com.honeywell.sbc.util.SbcUtil;
import com.tridium.ndriver.comm.IMessageListener;
import com.tridium.ndriver.comm.NMessage;

import java.util.logging.Level;

public class SbcCommListener implements IMessageListener {

  public SbcCommListener(BSbcUdpCommConfig config) {
    this.config = config;
  }

  @Override
  public void receiveMessage(NMessage msg) {
    if (SbcUtil.sbcComm.isLoggable(Level.FINE))
      SbcUtil.sbcComm.fine("Received " + msg + " on " + config.getSlotPath());
  }

  private final BSbcUdpCommConfig config;
}
