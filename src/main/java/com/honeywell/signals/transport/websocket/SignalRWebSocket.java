/*
 * Carries SignalR messages for one connection over one Jetty web socket session. Jetty drives the
 * annotated callbacks. onConnect stores the session and may send a connection response. onText
 * routes each incoming text to the hub and sends the reply back through send. onClose marks end of
 * file, stops keep-alives and drops the session. The session and isEof fields are shared between
 * these callbacks and send, so send is the only path that writes to the remote endpoint.
 */
package com.honeywell.signals.transport.websocket;

import com.honeywell.signals.hub.HubInvokeContext;
import com.honeywell.signals.message.ConnectionResponseMsg;
import com.honeywell.signals.message.MessageEnvelope;
import com.honeywell.signals.message.SendResponseMsg;
import com.honeywell.signals.message.SignalRMessage;
import com.honeywell.signals.transport.SignalRConnection;
import com.honeywell.signals.transport.SignalRServlet;
import com.honeywell.signals.transport.SignalRTransport;

import java.io.EOFException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.user.BUser;

import org.eclipse.jetty.websocket.api.RemoteEndpoint;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketConnect;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketError;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;

/**
 * Signal R web socket.
 */
@WebSocket
public class SignalRWebSocket
  implements SignalRTransport
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  SignalRWebSocket(SignalRConnection conn,
                   boolean sendInitMessageOnConnect)
  {
    this.conn = conn;
    // The connection id is captured once at construction and used for getConnectionId and every
    // log line.
    this.connectionId = conn.getConnectionId();
    this.sendInitMessageOnConnect = sendInitMessageOnConnect;
  }

////////////////////////////////////////////////////////////////
// Public methods
////////////////////////////////////////////////////////////////

  @Override
  public String getConnectionId()
  {
    return connectionId;
  }

  /**
   * Synchronized so concurrent callers never interleave writes on the remote endpoint. When the
   * session is null (before onConnect or after onClose), the message is dropped without error.
   * Failures are logged, not thrown, and only an EOFException marks the transport as ended.
   */
  @Override
  public synchronized void send(SignalRMessage message)
    throws IOException
  {
    if (LOG.isLoggable(Level.FINE))
    {
      LOG.fine(String.format("Client web socket sending message, id: %s, message: \"%s\".", connectionId, message));
    }
    try
    {
      if (session != null)
      {
        RemoteEndpoint remote = session.getRemote();
        // Hub-level messages are wrapped in a MessageEnvelope before serializing, while transport
        // messages go out as their own JSON.
        if (!message.isTransportMessage())
        {
          remote.sendString(new MessageEnvelope(message).toJsonString());
        }
        else
        {
          remote.sendString(message.toJsonString());
        }
      }
    }
    catch (EOFException e)
    {
      // Recording end of file lets callers see through isEof that this transport can no longer
      // deliver.
      isEof = true;
      if (LOG.isLoggable(Level.INFO))
      {
        LOG.log(Level.INFO,
                String.format("Failed to send message on end of file, id: %s.", connectionId),
                e);
      }
    }
    catch (Exception e)
    {
      if (LOG.isLoggable(Level.INFO))
      {
        LOG.log(Level.INFO, String.format("Failed to send message on web socket, id: %s.", connectionId), e);
      }
    }
  }

  @Override
  public boolean isEof()
  {
    // Becomes true after an EOF while sending or once Jetty reports the socket closed. It is never
    // reset.
    return isEof;
  }

  @Override
  public void close()
  {
    // Closing is a no-op before connect or after onClose has cleared the session.
    Session current = session;
    if (current != null && current.isOpen())
    {
      current.close();
    }
  }

////////////////////////////////////////////////////////////////
// Callback methods
////////////////////////////////////////////////////////////////

  @OnWebSocketConnect
  public void onConnect(Session session)
    throws IOException
  {
    // The session must be stored before the init message is sent, or send would find it null and
    // drop the message.
    this.session = session;
    if (LOG.isLoggable(Level.FINE))
    {
      LOG.fine(String.format("Client web socket connected, id: %s.", connectionId));
    }
    if (sendInitMessageOnConnect)
    {
      send(new ConnectionResponseMsg());
    }
  }

  @OnWebSocketMessage
  public void onText(Session session, String message)
  {
    if (LOG.isLoggable(Level.FINE))
    {
      LOG.fine(String.format("Client web socket received message, id: %s, message: \"%s\".", connectionId, message));
    }
    try
    {
      // Receipt time is recorded before routing, so the connection counts as active even if hub
      // routing then fails.
      conn.updateLastReceivedMessageTime();
      // The user comes from the upgrade request's principal cast to BUser. A principal of another
      // type throws ClassCastException, which is caught and logged below.
      HubInvokeContext context = HubInvokeContext.make(connectionId, (BUser)session.getUpgradeRequest().getUserPrincipal());
      SendResponseMsg msg = SignalRServlet.routeClientMessageToHub(message, context);
      // The hub's reply goes back on the same socket through the synchronized send.
      send(msg);
    }
    catch (Exception e)
    {
      if (LOG.isLoggable(Level.INFO))
      {
        LOG.log(Level.INFO, "Failed to invoke hub method via web socket.", e);
      }
    }
  }

  @OnWebSocketClose
  public void onClose(Session session, int statusCode, String reason)
  {
    if (LOG.isLoggable(Level.FINE))
    {
      String newReason = reason == null ? "unspecified" : reason;
      LOG.fine(String.format("Client web socket closed, id: %s, reason: \"%s\" (%d).", connectionId, newReason, statusCode));
    }
    // End of file is marked before keep-alives stop and the session is cleared, so later sends
    // drop their messages instead of writing to a closed session.
    isEof = true;
    conn.stopKeepAliveMessages();
    this.session = null;
  }

  @OnWebSocketError
  public void onError(Session session, Throwable cause)
  {
    if (LOG.isLoggable(Level.INFO))
    {
      LOG.info(String.format("Client web socket error, id: %s, cause: \"%s\".", connectionId, cause.getMessage()));
    }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final Logger LOG = Logger.getLogger("com.honeywell.signals");

  private final boolean sendInitMessageOnConnect;
  private final SignalRConnection conn;
  private final String connectionId;
  /**
   * Set on EOF during send or by onClose, and read through isEof.
   */
  private volatile boolean isEof;
  /**
   * Null until onConnect and again after onClose. send and close both check it before use.
   */
  private Session session;
}
