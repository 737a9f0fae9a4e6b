/*
 * Holds one client connection's id, protocol version, attached transport and last-received time,
 * and only lets messages through once it has been started. A transport must be set before start,
 * because start throws without one. Until start runs, send drops messages without error and
 * afterwards hands them to the transport. Starting and stopping keep-alive messages passes this
 * object to the shared signal service.
 */
package com.honeywell.signals.transport;

import com.honeywell.signals.message.SignalRMessage;

import java.io.IOException;
import java.io.Serializable;

public class SignalRConnection implements Serializable {

  private final String           connectionId;
  private       SignalRTransport transport;
  private final String           protocolVersion;
  /**
   * Epoch milliseconds of the latest client message; stays zero until
   * updateLastReceivedMessageTime first runs.
   */
  private long    lastReceivedTime;
  private boolean started;

  public SignalRConnection(String connectionId, String protocolVersion) {
    this.connectionId = connectionId;
    this.protocolVersion = protocolVersion;
  }

  public String getConnectionId() {
    return connectionId;
  }

  public String getClientProtocolVersion() {
    return protocolVersion;
  }

  public void setTransport(SignalRTransport transport) {
    this.transport = transport;
  }

  public SignalRTransport getTransport() {
    return transport;
  }

  public long getLastReceivedMessageTime() {
    return lastReceivedTime;
  }

  public void updateLastReceivedMessageTime() {
    this.lastReceivedTime = System.currentTimeMillis();
  }

  public void startKeepAliveMessages() {
    SignalRServletSupport.getSignalRService().startKeepAliveForConnection(this);
  }

  public void stopKeepAliveMessages() {
    SignalRServletSupport.getSignalRService().stopKeepAliveForConnection(this);
  }

  public void send(SignalRMessage message) throws IOException {
    // Messages sent before start are discarded silently rather than raising an error.
    if (!started) {
      return;
    }
    transport.send(message);
  }

  public void start() {
    // Starting depends on a transport already being attached, so setTransport has to come first.
    if (transport == null) {
      throw new SignalRServletException(
          String.format("Trying to start a connection without setting a transport, connection id: %s.",
              connectionId));
    }
    started = true;
  }

  public void close() {
    transport.close();
  }
}
