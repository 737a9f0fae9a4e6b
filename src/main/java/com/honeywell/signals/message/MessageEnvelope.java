/*
 * Batches SignalR messages into one frame shaped as {"C": cursor, "M": [...]}, with each message
 * writing itself in the order it was added. Messages can be added through the constructor or
 * addMessage, and every encoding produces a fresh cursor.
 */
package com.honeywell.signals.message;

import com.tridium.json.JSONWriter;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents an envelope of SignalR messages.
 */
public class MessageEnvelope implements SignalRMessage {
  private List<SignalRMessage> messages = new ArrayList<>();

  public MessageEnvelope() {
  }

  public MessageEnvelope(SignalRMessage message) {
    messages.add(message);
  }

  public void addMessage(SignalRMessage message) {
    messages.add(message);
  }

  @Override
  public void encodeToJson(JSONWriter writer) throws IOException {
    SecureRandom rand = new SecureRandom();

    writer.object();
    // The cursor is "d- " plus a random int in base 16, since CURSOR_RADIX is the radix, e.g. 255
    // gives "d- ff"; negative ints keep their minus sign.
    writer.key("C").value(String.format("d- %s", Integer.toString(rand.nextInt(), CURSOR_RADIX)));
    writer.key("M");
    writer.array();
    for (SignalRMessage msg : messages) {
      msg.encodeToJson(writer);
    }
    writer.endArray();
    writer.endObject();
  }

  @Override
  public boolean isTransportMessage() {
    return false;
  }

  private static final int CURSOR_RADIX = 16;
}
