/*
 * Builds the reply to a client invocation, either {"I": id, "R": result} or {"I": id, "E":
 * message, "H": hubError}. The setters keep return value and error exclusive, and the invocation
 * id must be set before encoding.
 */
package com.honeywell.signals.message;

import com.tridium.json.JSONWriter;

import java.io.IOException;

/**
 * Represents the response to an invocation, carrying either a return value or an error.
 *
 */
public class SendResponseMsg implements SignalRMessage {
  public void setInvocationId(Object invocationId) {
    this.invocationId = invocationId;
  }

  public Object getReturnValue() {
    return returnValue;
  }

  public void setReturnValue(Object returnValue) {
    // Once an error is set, a return value is rejected; a null return value never blocks a later
    // setError.
    if (errorMessage != null) {
      throw new IllegalStateException("Error has already been set.");
    }
    this.returnValue = returnValue;
  }

  public void setError(String message) {
    this.setError(message, false);
  }

  public void setError(String message, boolean hubError) {
    if (returnValue != null) {
      throw new IllegalStateException("Return value has already been set.");
    }
    errorMessage = message;
    this.hubError = hubError;
  }

  @Override
  public void encodeToJson(JSONWriter writer) throws IOException {
    // Encoding without an id throws before anything is written.
    if (invocationId == null) {
      throw new IllegalStateException("invocationId not set");
    }

    writer.object();
    writer.key("I").value(invocationId);

    // If neither a result nor an error was set, only the id is written, as {"I": id}.
    if (returnValue != null) {
      writer.key("R");
      JsonSerializer.serializeObjectToJson(returnValue, writer);
    } else if (errorMessage != null) {
      writer.key("E").value(errorMessage);
      writer.key("H").value(hubError);
    }
    writer.endObject();
  }

  @Override
  public boolean isTransportMessage() {
    return false;
  }

  private Object invocationId;
  private Object returnValue;
  private String errorMessage;
  private boolean hubError;
}
