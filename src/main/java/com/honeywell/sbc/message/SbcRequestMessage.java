/*
 * A request to one SBC station: station id (1 byte), sequence number (2 bytes), then the payload of
 * its commands. Its response must carry the same station id and sequence number.
 */
package com.honeywell.sbc.message;

import com.tridium.ndriver.comm.NMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class SbcRequestMessage extends NMessage {

  /**
   * Neither value is range-checked here, and toOutputStream sends only the low 8 bits of stationId
   * and the low 16 bits of sequenceNumber, so station 257 goes out as 1.
   */
  public SbcRequestMessage(int stationId, int sequenceNumber) {
    this.stationId = stationId;
    this.sequenceNumber = sequenceNumber;
  }

  public int getStationId() { return stationId; }
  public int getSequenceNumber() { return sequenceNumber; }

  /**
   * Each call appends after the bytes already held, so commands land in the payload in the order
   * they were appended.
   */
  public void appendPayload(byte[] bytes) {
    payload.write(bytes, 0, bytes.length);
  }

  @Override
  public void toOutputStream(OutputStream out) throws Exception {
    DataOutputStream data = new DataOutputStream(out);
    data.writeByte(stationId);
    // writeShort is big-endian: sequence 300 is sent as the bytes 0x01 then 0x2C.
    data.writeShort(sequenceNumber);
    payload.writeTo(data);
    // The DataOutputStream is flushed so that nothing written through it stays buffered before the
    // caller's stream is used.
    data.flush();
  }

  @Override
  public SbcResponseMessage readResponse(InputStream in) throws Exception {
    SbcResponseMessage resp = SbcResponseMessage.read(in);
    // A response that matches neither the station nor the sequence is rejected before its code is
    // checked, so an acknowledgement meant for another request is never accepted.
    if (resp.getStationId() != stationId || resp.getSequenceNumber() != sequenceNumber)
      throw new IllegalStateException("Response to another request: station " + resp.getStationId() + " seq " + resp.getSequenceNumber());
    // Any code other than ACK (0) fails the request, and the exception message carries that code.
    if (!resp.isAck())
      throw new IllegalStateException("Station " + stationId + " refused the request (code " + resp.getCode() + ")");
    return resp;
  }

  private final int stationId;
  private final int sequenceNumber;
  private final ByteArrayOutputStream payload = new ByteArrayOutputStream();
}
