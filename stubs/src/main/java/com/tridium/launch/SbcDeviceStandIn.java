// Stand-in for the SBC controllers a station talks to: a UDP peer on 127.0.0.1 at each port the station's IP addresses name, keeping the registers written to it.
package com.tridium.launch;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.sys.BComplex;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;

import com.tridium.ndriver.datatypes.BIpAddress;

/**
 * A request is station id (1 byte), sequence number (2 bytes), command (1 byte), register address
 * (4 bytes), register count (1 byte), then for a write (command 2) the count's 32-bit registers;
 * a read (command 1) answers them. The answer repeats station id and sequence number, then a code
 * (0 done, 1 unknown command) and the data read. Registers are kept per station id.
 */
public final class SbcDeviceStandIn implements Runnable
{
  /** Starts a peer for each 127.0.0.1 address with a port found in the tree (one per port; a port in use is left to its holder). */
  public static void startFor(BComplex root)
  {
    for (Property p : root.getPropertiesArray())
    {
      BValue v = root.get(p);
      if (v instanceof BIpAddress)
      {
        BIpAddress a = (BIpAddress) v;
        if (a.getPort() > 0 && "127.0.0.1".equals(a.getIpAddress()))
          try { peer(a.getPort()); }
          catch (IllegalStateException e) { LOG.warning(e.getMessage() + ": its device stand-in does not start"); }
      }
      else if (v instanceof BComplex) startFor((BComplex) v);
    }
  }

  /** The peer on the port, started on first use. */
  public static synchronized SbcDeviceStandIn peer(int port)
  {
    return PEERS.computeIfAbsent(port, p -> {
      try
      {
        SbcDeviceStandIn peer = new SbcDeviceStandIn(new DatagramSocket(p, InetAddress.getLoopbackAddress()));
        Thread t = new Thread(peer, "SbcDeviceStandIn:" + p);
        t.setDaemon(true);
        t.start();
        return peer;
      }
      catch (Exception e) { throw new IllegalStateException("No UDP port " + p, e); }
    });
  }

  /** The register of a station, 0 when never written. */
  public int getRegister(int stationId, int address)
  {
    return registers.getOrDefault(((long) stationId << 32) | (address & 0xFFFFFFFFL), 0);
  }

  private SbcDeviceStandIn(DatagramSocket socket) { this.socket = socket; }

  public void run()
  {
    byte[] buf = new byte[1500];
    while (!socket.isClosed())
    {
      try
      {
        DatagramPacket in = new DatagramPacket(buf, buf.length);
        socket.receive(in);
        byte[] reply = answer(ByteBuffer.wrap(in.getData(), 0, in.getLength()));
        socket.send(new DatagramPacket(reply, reply.length, in.getSocketAddress()));
      }
      catch (Exception e) { LOG.log(Level.FINE, "bad request", e); }
    }
  }

  private byte[] answer(ByteBuffer req)
  {
    int station = req.get() & 0xFF;
    int seq = req.getShort() & 0xFFFF;
    int command = req.get();
    int address = req.getInt();
    int count = req.get() & 0xFF;
    ByteBuffer out = ByteBuffer.allocate(4 + 4 * count);
    out.put((byte) station).putShort((short) seq);
    long key = (long) station << 32;
    if (command == 2)
    {
      for (int i = 0; i < count; i++) registers.put(key | ((address + i) & 0xFFFFFFFFL), req.getInt());
      out.put((byte) 0);
    }
    else if (command == 1)
    {
      out.put((byte) 0);
      for (int i = 0; i < count; i++) out.putInt(getRegister(station, address + i));
    }
    else out.put((byte) 1);
    byte[] r = new byte[out.position()];
    out.flip();
    out.get(r);
    return r;
  }

  private static final Logger LOG = Logger.getLogger("sbc.standin");
  private static final Map<Integer, SbcDeviceStandIn> PEERS = new ConcurrentHashMap<>();

  private final DatagramSocket socket;
  private final Map<Long, Integer> registers = new ConcurrentHashMap<>();
}
