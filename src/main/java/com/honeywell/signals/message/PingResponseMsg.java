/*
 * Replies to a client ping with {"Response":"pong"} and is flagged as a transport message.
 */
package com.honeywell.signals.message;

import com.tridium.json.JSONWriter;

import java.io.IOException;

public class PingResponseMsg implements SignalRMessage {
  @Override
  public void encodeToJson(JSONWriter writer) throws IOException {
    writer.object();
    writer.key("Response").value("pong");
    writer.endObject();
  }

  @Override
  public boolean isTransportMessage() {
    return true;
  }
}
