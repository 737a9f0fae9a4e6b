// Stand-in for the host framework's driver-toolkit comm: sends a request as one UDP datagram and waits for its response.
package com.tridium.ndriver.comm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class NComm
{
  public void setDefaultListener(IMessageListener l) { listener = l; }
  public IMessageListener getDefaultListener() { return listener; }

  /** Sends the request to its address and returns the response read from the reply (timeout: an exception). */
  public NMessage sendRequest(NMessage req) throws Exception
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    req.toOutputStream(out);
    byte[] frame = out.toByteArray();
    try (DatagramSocket socket = new DatagramSocket())
    {
      socket.setSoTimeout(Math.max(1, req.getResponseTimeOut()));
      socket.send(new DatagramPacket(frame, frame.length, req.getAddress().getInetAddress()));
      DatagramPacket reply = new DatagramPacket(new byte[1500], 1500);
      socket.receive(reply);
      NMessage resp = req.readResponse(new ByteArrayInputStream(reply.getData(), 0, reply.getLength()));
      IMessageListener l = listener;
      if (l != null) l.receiveMessage(resp);
      return resp;
    }
  }

  private volatile IMessageListener listener;
}
