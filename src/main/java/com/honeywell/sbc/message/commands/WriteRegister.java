/*
 * Writes a value into consecutive 32-bit registers from a start address: command 2, address
 * (4 bytes), register count (1 byte), then the value: one register holds it as an int, two as a
 * double.
 */
package com.honeywell.sbc.message.commands;

import com.honeywell.sbc.message.ISbcMessage;

import java.nio.ByteBuffer;

public class WriteRegister implements ISbcMessage {

  public static final int COMMAND = 2;

  public WriteRegister(int address, double value, int registerCount) {
    this.address = address;
    this.value = value;
    this.registerCount = registerCount;
  }

  @Override
  public byte[] getPayload() {
    ByteBuffer b = ByteBuffer.allocate(6 + 4 * registerCount);
    b.put((byte) COMMAND).putInt(address).put((byte) registerCount);
    if (registerCount == 1) b.putInt((int) Math.round(value));
    else b.putDouble(value);
    return b.array();
  }

  private final int address;
  private final double value;
  private final int registerCount;
}
