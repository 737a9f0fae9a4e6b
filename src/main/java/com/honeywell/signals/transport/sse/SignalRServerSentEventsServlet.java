/*
 * Serves the server-sent-events transport, and every request must first pass the connection-token
 * check. A GET to connect or reconnect opens an event stream through Jetty's EventSourceServlet,
 * which calls newEventSource to build the source for the session's connection. newEventSource
 * installs that source as the connection's transport and starts keep-alive messages. Reconnect
 * differs only in not sending the initial connection response. A POST to abort ends the
 * connection, and errors map to 401, 400 or 500 responses.
 */
package com.honeywell.signals.transport.sse;

import com.honeywell.signals.SignalService;
import com.honeywell.signals.SignalUtil;
import com.honeywell.signals.transport.SignalRConnection;
import com.honeywell.signals.transport.SignalRServletException;
import com.honeywell.signals.transport.SignalRServletSupport;
import com.tridium.json.JSONException;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.servlets.EventSource;
import org.eclipse.jetty.servlets.EventSourceServlet;

public class SignalRServerSentEventsServlet extends EventSourceServlet {
    private static final Logger LOG = Logger.getLogger("com.honeywell.signals");

    @Override
    protected EventSource newEventSource(HttpServletRequest httpServletRequest) {
        try {
            // On a reconnect request the connection response is not sent again.
            String endpointPath = SignalRServletSupport.getEndpointPath(httpServletRequest);
            // Any path other than reconnect, including connect, gets the connection response sent
            // on open.
            boolean reconnect = endpointPath.equals("/sse/reconnect");

            final SignalRConnection conn = SignalRServletSupport.getConnectionForSession(httpServletRequest);
            if (conn == null) {
                return null;
            }
            SignalRServerSentEventSource eventSource = new SignalRServerSentEventSource(conn, !reconnect);
            conn.setTransport(eventSource);

            // Keep-alives start here, before Jetty calls onOpen, and stop in the source's onClose
            // or on an EOF during send.
            conn.startKeepAliveMessages();

            return eventSource;
        } catch (JSONException e) {
            if (LOG.isLoggable(Level.INFO)) {
                LOG.log(Level.INFO, "Failed to create a new SSE source due to invalid JSON", e);
            }

            // Returning null tells EventSourceServlet there is no source, so no stream is opened
            // for this request.
            return null;
        }

    }

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        if (!SignalRServletSupport.validateConnectionToken(request)) {
            SignalUtil.manageError(response, HttpServletResponse.SC_UNAUTHORIZED, "Invalid connection token.");
            return;
        }

        // These are the only GET request endpoints.
        String endpointPath = SignalRServletSupport.getEndpointPath(request);
        switch (endpointPath) {
            case "/sse/connect":
            case "/sse/reconnect":
                // EventSourceServlet takes over for both paths, calling newEventSource and holding
                // the stream open.
                callSuperDoGet(request, response);
                break;
            default:
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.fine(String.format("Unexpected GET request to SSE servlet: %s.", endpointPath));
                }

                SignalUtil.manageError(response, HttpServletResponse.SC_BAD_REQUEST, "Bad request received.");
        }
    }

    private void callSuperDoGet(HttpServletRequest request, HttpServletResponse response) {
        try {
            // Errors during stream setup are logged and swallowed, so doGet writes no error
            // response for them.
            super.doGet(request, response);
        } catch (ServletException | IOException e) {
            LOG.log(Level.SEVERE, "Unexcepcted error during get method ", e);
        }
    }

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        // The path is read before the token check so the catch block can include it in its log
        // entry.
        String endpointPath = SignalRServletSupport.getEndpointPath(request);
        try{
            if (!SignalRServletSupport.validateConnectionToken(request)) {
                SignalUtil.manageError(response, HttpServletResponse.SC_UNAUTHORIZED, "Invalid connection token.");
                return;
            }

            switch (endpointPath) {
                case "/sse/connect":
                case "/sse/reconnect":
                    // Connect and reconnect POSTs are passed to the superclass; only abort has its
                    // own handler here.
                    super.doPost(request, response);
                    break;
                case "/sse/abort":
                    handleAbort(request, response);
                    break;
                default:
                    if (LOG.isLoggable(Level.FINE)) {
                        LOG.fine(String.format("Unexpected POST request to SSE servlet: %s.", endpointPath));
                    }

                    SignalUtil.manageError(response, HttpServletResponse.SC_BAD_REQUEST, "Bad request received.");
            }
        } catch (SignalRServletException | ServletException | IOException e) {
            if (LOG.isLoggable(Level.INFO)) {
                LOG.log(Level.INFO, String.format("Error handling SignalR SSE HTTP POST request %s.", endpointPath), e);
            }

            SignalUtil.manageError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
        }
    }

    private void handleAbort(HttpServletRequest req, HttpServletResponse resp) {
        try {
            final SignalRConnection conn = SignalRServletSupport.getConnectionForSession(req);
            if (conn != null) {
                // Clearing the session's connection first means a repeated abort finds none and
                // gets 400.
                SignalRServletSupport.clearConnectionForSession(req);

                if (LOG.isLoggable(Level.FINE)) {
                    LOG.fine(String.format("SSE abort request, connection id: %s.", conn.getConnectionId()));
                }

                SignalService service = SignalRServletSupport.getSignalRService();
                // Here the service is notified before the connection is closed.
                service.connectionAborted(conn.getConnectionId());
                conn.close();

                resp.setStatus(HttpServletResponse.SC_OK);
            } else {
                // sendError commits an error response, whereas the long-poll abort only sets the
                // status.
                resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
            }
        } catch (JSONException | IOException e) {
            // Wrapping the failure lets doPost's catch answer 500 with this message.
            throw new SignalRServletException("Failed to abort SSE connection", e);
        }
    }
}
