/*
 * Marks JSON-encodable SignalR messages. toJsonString encodes into a fresh string buffer, and
 * isTransportMessage separates connection-level replies from hub-level messages.
 */
package com.honeywell.signals.message;

import com.tridium.json.JSONWriter;

import java.io.IOException;
import java.io.StringWriter;

public interface SignalRMessage
  extends JsonEncodable {
  default String toJsonString() throws IOException{
    try(StringWriter out = new StringWriter()){
      JSONWriter writer = new JSONWriter(out);
      encodeToJson(writer);
      return out.toString();
    }
  }

  boolean isTransportMessage();
}
