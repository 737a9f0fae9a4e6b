/*
 * Answers a SignalR connect request with a fixed JSON object: the constant cursor under "C", 1
 * under "S" and an empty message list under "M". It is flagged as a transport message.
 */
package com.honeywell.signals.message;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONWriter;

import java.io.IOException;

public class ConnectionResponseMsg implements SignalRMessage {

  // Static cursor prefix value
  private static final String CURSOR_PREFIX_VALUE = "s-0,2CDDE7A|1,23ADE88|2,297B01B|3,3997404|4,33239B5";

  @Override
  public void encodeToJson(JSONWriter writer) throws IOException {
    writer.object();
    writer.key("C").value(CURSOR_PREFIX_VALUE);
    writer.key("S").value(1L);
    writer.key("M").value(new JSONArray()); // Empty array
    writer.endObject();
  }

  @Override
  public boolean isTransportMessage() {
    return true;
  }
}
