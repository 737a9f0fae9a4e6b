/* The answer of an SBC station: station id (1 byte), sequence number (2 bytes), code (1 byte, 0 = acknowledged), then data. */
package com.honeywell.sbc.message;

import com.tridium.ndriver.comm.NMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class SbcResponseMessage extends NMessage {

  public static final int ACK = 0;

  public static SbcResponseMessage read(InputStream in) throws Exception {
    DataInputStream data = new DataInputStream(in);
    SbcResponseMessage m = new SbcResponseMessage();
    // Each fixed header read throws EOFException if the stream ends before its 4 header bytes
    // arrive.
    m.stationId = data.readUnsignedByte();
    m.sequenceNumber = data.readUnsignedShort();
    m.code = data.readUnsignedByte();
    ByteArrayOutputStream rest = new ByteArrayOutputStream();
    // Every byte up to the end of the stream becomes data; with nothing after the code byte, data
    // is an empty array.
    for (int b; (b = data.read()) >= 0; ) rest.write(b);
    m.data = rest.toByteArray();
    return m;
  }

  public int getStationId() { return stationId; }
  public int getSequenceNumber() { return sequenceNumber; }
  public int getCode() { return code; }
  public boolean isAck() { return code == ACK; }
  public byte[] getData() { return data; }

  @Override
  public void toOutputStream(OutputStream out) throws Exception {
    out.write(stationId);
    // write(int) keeps only the low 8 bits, so the sequence goes out as its high byte then its low
    // byte, the same order readUnsignedShort reads (300 gives 1, then 44).
    out.write(sequenceNumber >> 8);
    out.write(sequenceNumber);
    out.write(code);
    out.write(data);
  }

  @Override
  public NMessage readResponse(InputStream in) {
    // A response only answers a request and is never sent expecting a reply of its own.
    throw new UnsupportedOperationException("a response has no response");
  }

  @Override
  public String toString() { return "SbcResponse[station " + stationId + ", seq " + sequenceNumber + ", code " + code + "]"; }

  private int stationId;
  private int sequenceNumber;
  private int code;
  /**
   * Starts as an empty array, so a response that read did not fill still writes no data bytes
   * instead of failing on null.
   */
  private byte[] data = new byte[0];
}
