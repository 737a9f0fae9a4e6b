// Stand-in for the host framework's driver-toolkit message: a frame sent to or received from an address.
package com.tridium.ndriver.comm;

import java.io.InputStream;
import java.io.OutputStream;

import com.tridium.ndriver.datatypes.BIpAddress;

public abstract class NMessage
{
  public BIpAddress getAddress() { return address; }
  public void setAddress(BIpAddress address) { this.address = address; }

  /** Milliseconds to wait for the response to this request. */
  public int getResponseTimeOut() { return responseTimeOut; }
  public void setResponseTimeOut(int ms) { responseTimeOut = ms; }

  /** Writes the frame. */
  public abstract void toOutputStream(OutputStream out) throws Exception;

  /** Reads the response to this request from a received frame; throws when it is no valid answer. */
  public abstract NMessage readResponse(InputStream in) throws Exception;

  private BIpAddress address;
  private int responseTimeOut = 2500;
}
