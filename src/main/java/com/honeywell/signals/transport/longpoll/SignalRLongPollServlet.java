/*
 * Handles long-poll POST requests after a connection-token check, dispatching by endpoint path to
 * connect, reconnect, poll and abort. Connect and reconnect attach a fresh event source as the
 * session connection's transport. Poll drains that source or suspends the request on a Jetty
 * continuation until send resumes it or the configured timeout expires. Abort clears the session's
 * connection, closes it and notifies the signal service. Handlers wrap failures in
 * SignalRServletException, which doPost turns into a 500 response.
 */
package com.honeywell.signals.transport.longpoll;

import com.honeywell.signals.BSignalConfiguration;
import com.honeywell.signals.SignalService;
import com.honeywell.signals.SignalUtil;
import com.honeywell.signals.message.ConnectionResponseMsg;
import com.honeywell.signals.message.MessageEnvelope;
import com.honeywell.signals.message.SignalRMessage;
import com.honeywell.signals.transport.SignalRConnection;
import com.honeywell.signals.transport.SignalRServletException;
import com.honeywell.signals.transport.SignalRServletSupport;
import com.tridium.json.JSONException;

import java.io.IOException;
import java.io.Writer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.continuation.Continuation;
import org.eclipse.jetty.continuation.ContinuationSupport;

public class SignalRLongPollServlet extends HttpServlet {
    private static final Logger LOG = Logger.getLogger("com.honeywell.signals");

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // A failed token check answers 401 before any handler runs, so no connection state is
        // touched.
        if (!SignalRServletSupport.validateConnectionToken(req)) {
            SignalUtil.manageError(resp, HttpServletResponse.SC_UNAUTHORIZED, "Invalid connection token.");
            return;
        }

        String endpointPath = SignalRServletSupport.getEndpointPath(req);
        try {
            switch (endpointPath) {
                case "/longpoll/connect":
                    handleConnect(req, resp);
                    break;
                case "/longpoll/reconnect":
                    handleReconnect(req, resp);
                    break;
                case "/longpoll/poll":
                    handlePoll(req, resp);
                    break;
                case "/longpoll/abort":
                    handleAbort(req, resp);
                    break;
                // An unknown path is only logged; no status or body is written here.
                default:
                    if (LOG.isLoggable(Level.FINE)) {
                        LOG.fine(String.format("Unexpected POST request to long poll servlet: %s.", endpointPath));
                    }
            }
        } catch (SignalRServletException e) {
            if (LOG.isLoggable(Level.INFO)) {
                LOG.log(Level.INFO, "Error handling SignalR long poll HTTP GET request " + endpointPath + ".", e);
            }

            SignalUtil.manageError(resp, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
        }
    }

    private void handleConnect(HttpServletRequest req, HttpServletResponse resp) {
        try {
            final SignalRConnection conn = SignalRServletSupport.getConnectionForSession(req);
            if (LOG.isLoggable(Level.FINE)) {
                LOG.fine(String.format("Long poll connection request, connection id: %s.", conn.getConnectionId()));
            }

            // The new event source starts with an empty buffer, so the connection begins with no
            // pending messages.
            SignalRLongPollEventSource pollEventSource = new SignalRLongPollEventSource(conn.getConnectionId());

            // No keep-alive messages for long-polling.
            conn.setTransport(pollEventSource);

            // Only connect writes the connection response body; reconnect answers with a status
            // alone.
            resp.setContentType("application/json");
            try (Writer out = resp.getWriter()) {
                out.write(new ConnectionResponseMsg().toJsonString());
            }
        } catch (IOException | JSONException e) {
            throw new SignalRServletException("Failed to open long polling connection.", e);
        }
    }

    private void handleReconnect(HttpServletRequest req, HttpServletResponse resp) {
        try {
            final SignalRConnection conn = SignalRServletSupport.getConnectionForSession(req);
            if (conn != null) {
                String connectionId = conn.getConnectionId();
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.fine(String.format("Long poll reconnection request, connection id: %s.", connectionId));
                }

                // Reconnect installs a new, empty source just as connect does. It answers 200 when
                // the session has a connection and 400 when it has none.
                SignalRLongPollEventSource pollEventSource = new SignalRLongPollEventSource(connectionId);
                conn.setTransport(pollEventSource);

                resp.setStatus(HttpServletResponse.SC_OK);
            } else {
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.fine("Long poll reconnection request, but no connection for session.");
                }

                resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            }
        } catch (JSONException e) {
            throw new SignalRServletException("Invalid connection data in request", e);
        }
    }

    private void handlePoll(HttpServletRequest req, HttpServletResponse resp){
        try {
            BSignalConfiguration config = SignalRServletSupport.getSignalRService().getConfig();

            // Requires that a long-poll connect or reconnect set the session's transport;
            // otherwise the poll gets 400.
            final SignalRConnection conn = SignalRServletSupport.getConnectionForSession(req);
            if (conn == null || !(conn.getTransport() instanceof SignalRLongPollEventSource)) {
                resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
                return;
            }
            SignalRLongPollEventSource pollEventSource = (SignalRLongPollEventSource)conn.getTransport();
            // The check for messages and the suspend hold the source's lock, so a message that
            // send buffers meanwhile finds the continuation suspended and resumes it.
            synchronized (pollEventSource.lock) {
                SignalRMessage[] messages = pollEventSource.getBufferedMessages();

                // No messages? Wait for a period of time until we have some or time out.
                if (messages.length == 0) {
                    // After a resume or a timeout, Jetty dispatches the same request to the servlet
                    // again. handlePoll therefore runs a second time and registers the continuation
                    // anew.
                    Continuation continuation = ContinuationSupport.getContinuation(req);
                    pollEventSource.setContinuation(continuation);

                    // On the dispatch after a timeout, the continuation is expired, and an empty
                    // envelope lets the client poll again. After a resume, the buffer normally holds
                    // messages and the else branch writes them.
                    if (continuation.isExpired()) {
                        resp.getWriter().write(new MessageEnvelope().toJsonString());
                        return;
                    }

                    // The timeout is taken in milliseconds from the service configuration. Suspending
                    // returns without writing, so the response stays open until send resumes it or
                    // close completes it.
                    continuation.setTimeout(config.getLongPollTimeout().getMillis());
                    continuation.suspend();
                } else {
                    // All drained messages share one envelope: a poll that finds three buffered
                    // messages answers with a single JSON envelope holding all three.
                    try (Writer out = resp.getWriter()) {
                        MessageEnvelope env = new MessageEnvelope();
                        for (SignalRMessage msg : messages) {
                            env.addMessage(msg);
                        }

                        out.write(env.toJsonString());
                    }
                }
            }
        } catch (JSONException| IOException e) {
            throw new SignalRServletException("Failed to write long poll response messages.", e);
        }
    }

    private void handleAbort(HttpServletRequest req, HttpServletResponse resp) {
        try {
            final SignalRConnection conn = SignalRServletSupport.getConnectionForSession(req);
            if (conn != null) {
                // The session's connection is cleared first, so a repeated abort finds none and
                // gets 400.
                SignalRServletSupport.clearConnectionForSession(req);
                conn.close();

                SignalService service = SignalRServletSupport.getSignalRService();
                service.connectionAborted(conn.getConnectionId());

                resp.setStatus(HttpServletResponse.SC_OK);
            } else {
                resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            }
        } catch (JSONException e) {
            throw new SignalRServletException("Invalid connection data in request", e);
        }
    }
}
