/*
 * Builds the web socket for a SignalR upgrade request by finding the connection tied to the
 * request's HTTP session and wrapping it in a SignalRWebSocket. It then makes that socket the
 * connection's transport and starts keep-alive messages. If the lookup throws a JSONException, the
 * failure is logged and no socket is returned.
 */
package com.honeywell.signals.transport.websocket;

import com.honeywell.signals.transport.SignalRConnection;
import com.honeywell.signals.transport.SignalRServletSupport;
import com.tridium.json.JSONException;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jetty.websocket.servlet.ServletUpgradeRequest;
import org.eclipse.jetty.websocket.servlet.ServletUpgradeResponse;
import org.eclipse.jetty.websocket.servlet.WebSocketCreator;

/**
 * Signal R web socket creator.
 */
public class SignalRSocketCreator
  implements WebSocketCreator
{

////////////////////////////////////////////////////////////////
// Creator
////////////////////////////////////////////////////////////////

  @Override
  public Object createWebSocket(ServletUpgradeRequest servletUpgradeRequest,
                                ServletUpgradeResponse servletUpgradeResponse)
  {
    try
    {
      SignalRConnection conn = SignalRServletSupport.getConnectionForSession(servletUpgradeRequest.getHttpServletRequest());
      if (conn == null)
      {
        return null;
      }
      String endpointPath = SignalRServletSupport.getEndpointPath(servletUpgradeRequest.getHttpServletRequest());
      // The "/reconnect" endpoint resumes an existing connection, so the socket is built without
      // the initial connection response; any other path sends it on connect.
      boolean reconnect = endpointPath.equals("/reconnect");
      SignalRWebSocket socket = new SignalRWebSocket(conn, !reconnect);
      // The new socket becomes the connection's transport before keep-alive messages are started.
      conn.setTransport(socket);
      conn.startKeepAliveMessages();
      return socket;
    }
    catch (JSONException e)
    {
      if (LOG.isLoggable(Level.INFO))
      {
        LOG.log(Level.INFO,
                "Failed to create a new web socket connection due to invalid JSON",
                e);
      }
      // A null result means no socket object is supplied for this upgrade.
      return null;
    }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final Logger LOG = Logger.getLogger("com.honeywell.signals");
}
