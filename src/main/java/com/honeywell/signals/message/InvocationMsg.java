/*
 * Holds a hub name, a method name and arguments for a call pushed to the client, and writes them
 * as {"H": hub, "M": method, "A": [...]}. Each argument goes through JsonSerializer. It is not a
 * transport message, so it travels inside a MessageEnvelope.
 */
package com.honeywell.signals.message;

import com.tridium.json.JSONWriter;

import java.io.IOException;

/**
 * Represents a SignalR invocation that the Signals Client can make.
 *
 */
public class InvocationMsg implements SignalRMessage {
  private final String hub;
  private final String method;
  private final Object[] args;

  public InvocationMsg(String hub, String method, Object... args) {
    this.hub = hub;
    this.method = method;
    // Cloning the varargs array keeps later changes to the caller's array out of the message; the
    // argument objects themselves stay shared.
    this.args = args.clone();
  }

  @Override
  public void encodeToJson(JSONWriter writer) throws IOException {

    writer.object();
    writer.key("H").value(hub);
    writer.key("M").value(method);
    writer.key("A");
    writer.array();
    for (Object arg : args) {
      JsonSerializer.serializeObjectToJson(arg, writer);
    }
    writer.endArray();
    writer.endObject();
  }

  @Override
  public boolean isTransportMessage() {
    return false;
  }


  public String getMethodName() {
    return method;
  }

  @Override
  public String toString() {
    return "{Client Invocation}";
  }
}
