/*
 * Handles the HTTP side of the forever-frame transport: GET connect and reconnect requests open a
 * long-lived HTML response, and POST abort requests end a connection. The connection token is
 * checked before anything else, and the endpoint path picks the handler. Connect and reconnect
 * suspend the request with a Jetty continuation that has no timeout. They attach a new
 * SignalRForeverFrameEventSource to the session's SignalRConnection as its transport and write the
 * opening HTML, whose script binds the frame to the parent page's SignalR client; later messages
 * reach the frame through that event source. Handler failures come back as SignalRServletException
 * and become a 500 response.
 */
package com.honeywell.signals.transport.foreverframe;

import com.honeywell.signals.SignalService;
import com.honeywell.signals.SignalUtil;
import com.honeywell.signals.message.ConnectionResponseMsg;
import com.honeywell.signals.transport.SignalRConnection;
import com.honeywell.signals.transport.SignalRServletException;
import com.honeywell.signals.transport.SignalRServletSupport;
import com.tridium.json.JSONException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.continuation.Continuation;
import org.eclipse.jetty.continuation.ContinuationSupport;

/**
 * Servlet class that implements part of the SignalR client protocol to communicate
 * with SignalR clients using the forever frame transport.
 *
 */
public class SignalRForeverFrameServlet extends HttpServlet {

    private static final Logger LOG = Logger.getLogger("com.honeywell.signals");

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // The token check runs before routing, so an invalid token gets 401 for every path, known
        // or not.
        if (!SignalRServletSupport.validateConnectionToken(request)) {
            SignalUtil.manageError(response, HttpServletResponse.SC_UNAUTHORIZED, "Invalid connection token.");
            return;
        }
        String endpointPath = SignalRServletSupport.getEndpointPath(request);
        try {
            switch (endpointPath) {
                case "/fframe/connect":
                    handleConnect(request, response);
                    break;
                case "/fframe/reconnect":
                    handleReconnect(request, response);
                    break;
                default: {
                    if (LOG.isLoggable(Level.FINE)) {
                        LOG.fine(String.format("Unexpected GET request to forever frame servlet: %s.",
                                endpointPath));
                    }
                    // Unknown paths fall through to HttpServlet's default handling, which reports
                    // GET as unsupported.
                    super.doGet(request, response);
                }
            }
        } catch (SignalRServletException | ServletException | IOException e) {
            if (LOG.isLoggable(Level.INFO)) {
                LOG.log(Level.INFO, "Error handling SignalR forever-frame HTTP GET request " + endpointPath + ".", e);
            }
            SignalUtil.manageError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
        }
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        if (!SignalRServletSupport.validateConnectionToken(request)) {
            SignalUtil.manageError(response, HttpServletResponse.SC_UNAUTHORIZED, "Invalid connection token.");
            return;
        }
        String endpointPath = SignalRServletSupport.getEndpointPath(request);
        try {
            // Abort is the only path that accepts POST.
            if (endpointPath.equals("/fframe/abort")) {
                handleAbort(request, response);
            } else {
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.fine(String.format("Unexpected POST request to forever frame servlet: %s.",
                            endpointPath));
                }
                super.doPost(request, response);
            }
        } catch (SignalRServletException | ServletException | IOException e) {
            if (LOG.isLoggable(Level.INFO)) {
                LOG.log(Level.INFO, String.format("Error handling SignalR forever-frame HTTP POST request %s.",
                        endpointPath), e);
            }
            SignalUtil.manageError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
        }
    }

    /**
     * On a first connection the frame HTML includes the initial connection response.
     * startKeepAliveMessages is called only after the event source is the connection's transport
     * and its opening HTML has been flushed.
     */
    private void handleConnect(HttpServletRequest req, HttpServletResponse resp) {
        try {
            String frameId = getFrameId(req);
            SignalRConnection conn = SignalRServletSupport.getConnectionForSession(req);
            if (conn == null) {
                resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
                return;
            }
            if (LOG.isLoggable(Level.FINE)) {
                LOG.fine(String.format("Forever frame connection request, connection id: %s, frame id: %s.",
                        conn.getConnectionId(), frameId));
            }
            setupForeverFrameEventSource(req, resp, conn, frameId, false);
            conn.startKeepAliveMessages();

        } catch (JSONException e) {
            throw new SignalRServletException("Invalid connection data in request", e);
        }
    }

    /**
     * Reuses the connection already held by the session and writes the opening HTML without the
     * initial connection response.
     */
    private void handleReconnect(HttpServletRequest req, HttpServletResponse resp) {
        try {
            SignalRConnection conn = SignalRServletSupport.getConnectionForSession(req);
            if (conn != null) {
                String connectionId = conn.getConnectionId();
                String frameId = getFrameId(req);
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.fine(String.format("Forever frame reconnection request, connection id: %s.",
                            connectionId));
                }
                SignalRForeverFrameEventSource eventSource =
                        setupForeverFrameEventSource(req, resp, conn, frameId, true);
                // Set up the new event source on the connection
                conn.setTransport(eventSource);
                resp.setStatus(HttpServletResponse.SC_OK);
            } else {
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.fine("Forever frame reconnection request, but no connection for session.");
                }
                // A reconnect is in error (400) if no connection is found for the session
                resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            }
        } catch (JSONException e) {
            throw new SignalRServletException("Invalid connection data in request", e);
        }
    }

    /**
     * Returns an event source whose continuation is suspended and whose opening HTML is already
     * flushed; IO and JSON failures come back as SignalRServletException.
     */
    private SignalRForeverFrameEventSource setupForeverFrameEventSource(HttpServletRequest req,
                                                                        HttpServletResponse resp,
                                                                        SignalRConnection connection,
                                                                        String frameId,
                                                                        boolean isReconnect) {
        Continuation continuation = ContinuationSupport.getContinuation(req);
        try {
            // Remove timeout for forever frame requests
            continuation.setTimeout(0L);
            // Must come before the event source is built, because its constructor takes the output
            // stream from continuation.getServletResponse(), the response passed here.
            continuation.suspend(resp);
            SignalRForeverFrameEventSource eventSource =
                    new SignalRForeverFrameEventSource(connection, frameId, continuation);
            connection.setTransport(eventSource);

            sendResponseHeader(resp);
            // includeInitResponse is the negation of isReconnect, so only a first connect gets the
            // initial response.
            eventSource.writeOutput(formatFrameHtml(frameId, !isReconnect));

            resp.flushBuffer();
            return eventSource;
        } catch (IOException | JSONException e) {
            if (continuation.isSuspended()) {
                continuation.complete();
            }
            throw new SignalRServletException("Failed to create a new forever frame event source.", e);
        }
    }

    /**
     * Clears the session's connection before telling SignalService and closing the connection, so
     * later requests in the session find none. A session with no connection gets 400 through
     * sendError.
     */
    private void handleAbort(HttpServletRequest req, HttpServletResponse resp) {
        try {
            SignalRConnection conn = SignalRServletSupport.getConnectionForSession(req);
            if (conn != null) {
                SignalRServletSupport.clearConnectionForSession(req);
                if (LOG.isLoggable(Level.FINE)) {
                    // The cast of the transport runs only when FINE logging is enabled.
                    SignalRForeverFrameEventSource eventSource = (SignalRForeverFrameEventSource)conn.getTransport();
                    LOG.fine(String.format("Forever frame abort request, connection id: %s, frame id: %s.",
                            conn.getConnectionId(), eventSource.getFrameId()));
                }
                SignalService service = SignalRServletSupport.getSignalRService();
                service.connectionAborted(conn.getConnectionId());
                conn.close();
                resp.setStatus(HttpServletResponse.SC_OK);
            } else {
                resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
            }
        } catch (JSONException | IOException e) {
            throw new SignalRServletException("Failed to abort the SignalR forever frame connection.", e);
        }
    }

    /**
     * Status, encoding and content type are set before flushBuffer commits them; Connection: close
     * tells the client the connection ends with this stream.
     */
    private void sendResponseHeader(HttpServletResponse response) throws IOException {
        response.setStatus(HttpServletResponse.SC_OK);
        response.setCharacterEncoding(StandardCharsets.UTF_8.name());
        response.setContentType("text/html");
        response.addHeader("Connection", "close");
        response.flushBuffer();
    }

    /**
     * Builds the page loaded by the frame. Its script takes jQuery from the parent window, looks
     * up the forever-frame transport and the connection for this frame id, binds r to the
     * transport's receive function (or a no-op when jQuery is absent), then reports the frame as
     * started. Later blocks from the event source call r(c, ...).
     */
    private String formatFrameHtml(String frameId, boolean includeInitResponse) throws IOException {
        String html = String.format("<!DOCTYPE html><html><head><title>SignalR Forever Frame Transport Stream</title>\n" +
                "<script>\n" +
                "    var $ = window.parent.jQuery,\n" +
                "        ff = $ ? $.signalR.transports.foreverFrame : null,\n" +
                "        c =  ff ? ff.getConnection('%s') : null,\n" +
                "        r = ff ? ff.receive : function() {};\n" +
                "    ff ? ff.started(c) : '';\n" +
                "</script></head><body>\n",
            escapeForScript(frameId));

        if (includeInitResponse) {
            // %n writes the platform line separator; the initial response is a new
            // ConnectionResponseMsg sent the same way as later messages.
            html += String.format("%n<script>r(c, %s);</script>%n", new ConnectionResponseMsg().toJsonString());
        }
        return html;
    }

    // Escapes a request value for use inside a JavaScript string literal within a script block
    private static String escapeForScript(String value) {
        // A null value stays null, and String.format then prints it as the text null inside the
        // frame script.
        if (value == null) {
            return null;
        }
        StringBuilder escaped = new StringBuilder(value.length());
        for (char ch : value.toCharArray()) {
            // Character.isLetterOrDigit also passes non-ASCII letters; a surrogate char is not a
            // letter or digit, so a character outside the BMP is written as two separate escapes.
            if (Character.isLetterOrDigit(ch) || ch == '-' || ch == '_' || ch == '.') {
                escaped.append(ch);
            } else {
                escaped.append(String.format("\\u%04x", (int) ch));
            }
        }
        return escaped.toString();
    }

    private String getFrameId(HttpServletRequest req) {
        // Returns null when the frameId parameter is absent.
        return req.getParameter("frameId");
    }
}
