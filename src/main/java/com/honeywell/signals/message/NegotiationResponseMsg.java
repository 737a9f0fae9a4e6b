/*
 * Answers the SignalR negotiate request with the connection id, token, protocol version, URL and
 * timing settings from the configuration, all times written in seconds. The configuration is read
 * at encode time rather than at construction, so changes made in between show up in the reply.
 */
package com.honeywell.signals.message;

import com.honeywell.signals.BSignalConfiguration;
import com.tridium.json.JSONWriter;

import java.io.IOException;

import javax.baja.sys.BRelTime;

public class NegotiationResponseMsg implements SignalRMessage {

  public NegotiationResponseMsg(String connectionId,
                                String connectionToken,
                                String protocolVersion,
                                String url,
                                BSignalConfiguration config){

    this.connectionId = connectionId;
    this.connectionToken = connectionToken;
    this.protocolVersion = protocolVersion;
    this.url = url;
    this.config = config;
  }

  @Override
  public void encodeToJson(JSONWriter writer) throws IOException {
    // Null when keep-alive is disabled, and KeepAliveTimeout is then written as JSON null.
    BRelTime keepAliveTimeout = getKeepAliveTimeout(config);

    writer.object();

    writer.key("Url").value(url);
    writer.key("ConnectionToken").value(connectionToken);
    writer.key("ConnectionId").value(connectionId);
    writer.key("KeepAliveTimeout").value(keepAliveTimeout != null ? keepAliveTimeout.getSeconds() : null);
    writer.key("DisconnectTimeout").value(config.getDisconnectTimeout().getSeconds());
    // The configured flag tells the client whether to try web sockets.
    writer.key("TryWebSockets").value(config.getEnableWebSockets());
    writer.key("ProtocolVersion").value(protocolVersion);
    writer.key("TransportConnectTimeout").value(config.getTransportConnectTimeout().getSeconds());
    writer.key("LongPollDelay").value(config.getLongPollDelay().getSeconds());

    writer.endObject();
  }

  @Override
  public boolean isTransportMessage() {
    return true;
  }

  private BRelTime getKeepAliveTimeout(BSignalConfiguration config) {
    if (config.getKeepAliveEnabled()) {
      BRelTime timeout = config.getKeepAliveTimeout();

      // The advertised KeepAliveTimeout is the configured keep-alive timeout multiplied by
      // the number of keep-alives the client may miss before reconnecting.
      return BRelTime.make(timeout.getMillis() * MISSED_KEEP_ALIVE_TIMEOUTS_BEFORE_CLIENT_RECONNECT);
    }
    return null;
  }

  private static final int MISSED_KEEP_ALIVE_TIMEOUTS_BEFORE_CLIENT_RECONNECT = 2;

  private final String connectionId;
  private final String connectionToken;
  private final String protocolVersion;
  private final String url;
  private final BSignalConfiguration config;
}
