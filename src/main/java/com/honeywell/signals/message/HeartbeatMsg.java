/*
 * Replies to a heartbeat with {} and reports itself as a transport message.
 */
package com.honeywell.signals.message;

import com.tridium.json.JSONWriter;

import java.io.IOException;

/**
 * The HeartBeat message type - which sends an empty JSON object back to the client.
 */
public class HeartbeatMsg
  implements SignalRMessage {
  @Override
  public void encodeToJson(JSONWriter writer)
    throws IOException{
    writer.object().endObject();
  }

  @Override
  public boolean isTransportMessage(){
    return true;
  }
}
