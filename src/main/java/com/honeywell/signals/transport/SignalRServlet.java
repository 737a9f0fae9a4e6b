/*
 * Serves the SignalR HTTP protocol and accepts web socket upgrades. Every GET or POST first passes
 * the connection-token check and is then switched on the path after the context path. Negotiate
 * issues a token and stores a connection in the HTTP session. Start marks that connection started
 * and registers it with each requested hub. Send parses one hub call and writes its result.
 * Connect, reconnect, poll and most aborts are forwarded to internal per-transport endpoints.
 * Handlers wrap failures in SignalRServletException, which doGet and doPost turn into a 500 reply,
 * and start and send expect negotiate to have stored the session connection first.
 */
package com.honeywell.signals.transport;

import com.honeywell.signals.BSignalConfiguration;
import com.honeywell.signals.SignalService;
import com.honeywell.signals.SignalUtil;
import com.honeywell.signals.hub.Hub;
import com.honeywell.signals.hub.HubConnection;
import com.honeywell.signals.hub.HubInfo;
import com.honeywell.signals.hub.HubInvokeContext;
import com.honeywell.signals.hub.MethodInvocationResult;
import com.honeywell.signals.message.NegotiationResponseMsg;
import com.honeywell.signals.message.PingResponseMsg;
import com.honeywell.signals.message.SendResponseMsg;
import com.honeywell.signals.transport.websocket.SignalRSocketCreator;
import com.tridium.json.JSONException;
import com.tridium.json.JSONObject;

import java.io.IOException;
import java.io.Writer;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collection;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.user.BUser;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

public class SignalRServlet extends WebSocketServlet
{
    /**
     * Random bytes per connection token; 128 bytes (42 full groups of three plus two left over)
     * give 171 Base64 characters once padding is dropped.
     */
    private static final int BYTE_SIZE = 128;

    private static final Logger LOG = Logger.getLogger("com.honeywell.signals");

    /**
     * Runs when the web socket factory is set up and reads the configuration from the signal
     * service, which therefore has to be registered by then. Socket creation for each upgrade is
     * left to SignalRSocketCreator.
     */
    @Override
    public void configure(WebSocketServletFactory factory)
    {
        BSignalConfiguration config = SignalRServletSupport.getSignalRService().getConfig();
        // This timeout will result in an exception raised from the socket if
        // a web socket has not had network traffic for this amount of time
        factory.getPolicy().setIdleTimeout(config.getDisconnectTimeout().getMillis());
        factory.setCreator(new SignalRSocketCreator());
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
        throws ServletException, IOException
    {
        // Only negotiate, ping and the hub proxy path skip this check; every other GET without a
        // token matching the session one gets 401 before any routing.
        if (!(SignalRServletSupport.validateConnectionToken(req)))
        {
            SignalUtil.manageError(resp, HttpServletResponse.SC_UNAUTHORIZED, "Invalid connection token.");
            return;
        }

        String endpointPath = SignalRServletSupport.getEndpointPath(req);
        try
        {
            switch (endpointPath)
            {
                case SignalREndPoints.SR_NEGOTIATE_ENDPOINT:
                    handleConnectionNegotiation(req, resp);
                    break;
                case SignalREndPoints.SR_CONNECT_ENDPOINT:
                    handleConnect(req, resp);
                    break;
                case SignalREndPoints.SR_RECONNECT_ENDPOINT:
                    handleReconnect(req, resp);
                    break;
                case SignalREndPoints.SR_START_ENDPOINT:
                    handleStart(req, resp);
                    break;
                case SignalREndPoints.SR_ABORT_ENDPOINT:
                    handleAbort(req, resp);
                    break;
                case SignalREndPoints.SR_PING_ENDPOINT:
                    handlePing(resp);
                    break;
                // Hub proxy script generation is not offered, so this path passes the token check
                // but always answers 501.
                case SignalREndPoints.SR_HUB_PROXY_JS_ENDPOINT:
                    SignalUtil.manageError(resp, HttpServletResponse.SC_NOT_IMPLEMENTED, "Requested method is not supported");
                    break;
                default:
                    super.doGet(req, resp);
                    break;
            }
        }
        catch (SignalRServletException | ServletException | IOException e)
        {
            LOG.log(Level.SEVERE, "Error handling SignalR HTTP GET request.", e);
            SignalUtil.manageError(resp, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
        }
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
        throws ServletException, IOException
    {
        if (!(SignalRServletSupport.validateConnectionToken(req)))
        {
            SignalUtil.manageError(resp, HttpServletResponse.SC_UNAUTHORIZED, "Invalid connection token.");
            return;
        }

        String endpointPath = SignalRServletSupport.getEndpointPath(req);
        try
        {
            // Read up front only for the poll case; the other handlers read the transport
            // parameter again themselves.
            String transport = req.getParameter("transport");
            switch (endpointPath)
            {
                case SignalREndPoints.SR_CONNECT_ENDPOINT:
                    handleConnect(req, resp);
                    break;
                case SignalREndPoints.SR_RECONNECT_ENDPOINT:
                    handleReconnect(req, resp);
                    break;
                case SignalREndPoints.SR_POLL_ENDPOINT:
                    handlePollEndPoint(transport, req, resp);
                    break;
                case SignalREndPoints.SR_SEND_ENDPOINT:
                    handleSend(req, resp);
                    break;
                case SignalREndPoints.SR_ABORT_ENDPOINT:
                    handleAbort(req, resp);
                    break;
                default:
                    super.doPost(req, resp);
                    break;
            }
        }
        catch (SignalRServletException | ServletException | IOException e)
        {
            // POST failures are logged at INFO, and the guard keeps the message from being
            // concatenated when INFO is disabled.
            if (LOG.isLoggable(Level.INFO))
            {
                LOG.log(Level.INFO, "Error handling SignalR HTTP POST request " + endpointPath + ".", e);
            }
            SignalUtil.manageError(resp, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
        }
    }

    /**
     * Only the value "longPolling" is forwarded; any other value, or a missing parameter, gets
     * 400.
     */
    private void handlePollEndPoint(String transport, HttpServletRequest request, HttpServletResponse response)
    {
        if ("longPolling".equals(transport))
        {
            forwardServletRequestForTransportType(request, response,
                SignalREndPoints.INTERNAL_LONGPOLL_POLL_ENDPOINT);
        }
        else
        {
            SignalUtil.manageError(response, HttpServletResponse.SC_BAD_REQUEST, "Bad request received.");
        }
    }

    /**
     * Returns 500 when processConnectionsData yields null. Otherwise it makes a new token on every
     * call and keeps any connection already stored under the same hub key instead of replacing it.
     * Storing the token overwrites the previous one, so tokens from earlier negotiations stop
     * validating. The response combines the connection's id, the token, the client's protocol version,
     * the context path and the service configuration.
     */
    private void handleConnectionNegotiation(HttpServletRequest req,
                                             HttpServletResponse resp)
    {

        try
        {
            String protocolVersion = req.getParameter("clientProtocol");
            String connectionData = req.getParameter("connectionData");
            SignalService service = SignalRServletSupport.getSignalRService();
            // A null result covers both a missing connectionData parameter and an unknown hub, so
            // negotiation needs connectionData naming only registered hubs.
            if (processConnectionsData(connectionData, service) == null)
            {
                SignalUtil.manageError(resp, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Hubs was not resolved.");
                return;
            }

            String connectionToken = generateConnectionToken();
            String connectionId = UUID.randomUUID().toString();
            SignalRConnection conn = SignalRServletSupport.getConnectionForSession(req);
            if (conn == null)
            {
                conn = new SignalRConnection(connectionId, protocolVersion);
            }
            // The attribute names are keyed by this request's connectionData, so later requests
            // must send the same hub names, in any order, to find the token and connection.
            SignalRServletSupport.setConnectionForSession(req, connectionToken, conn);
            NegotiationResponseMsg msg = new NegotiationResponseMsg(conn.getConnectionId(),
                                                                    connectionToken,
                                                                    protocolVersion,
                                                                    req.getContextPath(),
                                                                    service.getConfig());

            resp.setContentType("application/json");
            try (Writer out = resp.getWriter())
            {
                out.write(msg.toJsonString());
            }
        }
        catch (IOException | JSONException e)
        {
            throw new SignalRServletException("Failed to negotiate connection.", e);
        }
    }

    /**
     * Returns the input unchanged when every hub named in it resolves, and null at the first
     * unknown hub or when the input is null. For example, [{"name":"chat"}] comes back as is if
     * hub "chat" exists and gives null otherwise.
     */
    private Object processConnectionsData(String connectionData, SignalService service)
    {
        if (connectionData != null)
        {
            for (HubInfo info : SignalRServletSupport.parseConnectionData(connectionData))
            {
                Hub hub = service.getHubs().getHub(info.getName());
                if (hub == null)
                {
                    return null;
                }
            }
        }
        return connectionData;
    }

    /**
     * Picks the internal connect path from the transport parameter. webSockets has no case here,
     * so it gets 400 like any unrecognised value.
     */
    private void handleConnect(HttpServletRequest req, HttpServletResponse resp)
    {
        String transport = req.getParameter("transport");
        // manage additional transport here
        switch (transport == null ? "" : transport)
        {
            case "serverSentEvents":
                forwardServletRequestForTransportType(req,
                    resp, SignalREndPoints.INTERNAL_SSE_CONNECT_ENDPOINT);
                break;
            case "longPolling":
                forwardServletRequestForTransportType(req,
                    resp, SignalREndPoints.INTERNAL_LONGPOLL_CONNECT_ENDPOINT);
                break;
            case "foreverFrame":
                forwardServletRequestForTransportType(req,
                    resp, SignalREndPoints.INTERNAL_FOREVERFRAME_CONNECT_ENDPOINT);
                break;
            default:
                resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
                break;
        }
    }

    /**
     * Accepts the same three transports as handleConnect but forwards to their reconnect paths.
     */
    private void handleReconnect(HttpServletRequest req, HttpServletResponse resp)
    {
        String transport = req.getParameter("transport");
        // manage additional transport here
        switch (transport == null ? "" : transport)
        {
            case "serverSentEvents":
                forwardServletRequestForTransportType(req,
                    resp, SignalREndPoints.INTERNAL_SSE_RECONNECT_ENDPOINT);
                break;
            case "longPolling":
                forwardServletRequestForTransportType(req,
                    resp, SignalREndPoints.INTERNAL_LONGPOLL_RECONNECT_ENDPOINT);
                break;
            case "foreverFrame":
                forwardServletRequestForTransportType(req,
                    resp, SignalREndPoints.INTERNAL_FOREVERFRAME_RECONNECT_ENDPOINT);
                break;
            default:
                resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
                break;
        }
    }

    /**
     * Starting the session connection lets its send calls reach the transport from then on, and
     * start throws unless a transport was set on the connection beforehand. For each hub named in
     * connectionData, a new HubConnection wrapping the same SignalRConnection is added, one per
     * hub. The reply is a fixed JSON body.
     */
    private void handleStart(HttpServletRequest req, HttpServletResponse resp)
    {
        try
        {
            SignalRConnection conn = SignalRServletSupport.getConnectionForSession(req);
            String connectionData = req.getParameter("connectionData");
            conn.start();

            if (connectionData != null)
            {
                Collection<HubInfo> hubInfos = SignalRServletSupport.parseConnectionData(connectionData);
                SignalService service = SignalRServletSupport.getSignalRService();
                for (HubInfo info : hubInfos)
                {
                    Hub hub = service.getHubs().getHub(info.getName());
                    HubConnection hubConnection = new HubConnection(conn);
                    hub.addClientConnection(hubConnection);
                }
            }
            resp.setContentType("application/json");
            try (Writer out = resp.getWriter())
            {
                out.write("{\"Response\":\"started\"}");
            }
        }
        catch (JSONException | IOException e)
        {
            throw new SignalRServletException("Failed to start connection.", e);
        }
    }

    /**
     * Ping is exempt from the token check, so this only writes a PingResponseMsg with no session
     * lookup.
     */
    private void handlePing(HttpServletResponse resp)
    {
        try
        {
            resp.setContentType("application/json");
            try (Writer out = resp.getWriter())
            {
                out.write(new PingResponseMsg().toJsonString());
            }
        }
        catch (IOException | JSONException e)
        {
            throw new SignalRServletException("Failed to send ping response to client.", e);
        }
    }

    /**
     * Updates the connection's last-received time before checking the data parameter, so a send
     * with no data still counts as client activity and then gets 400. Otherwise the request's
     * principal and connection id form the invoke context, and the hub's reply is written as JSON.
     */
    private void handleSend(HttpServletRequest req, HttpServletResponse resp)
    {
        try
        {
            SignalRConnection conn = SignalRServletSupport.getConnectionForSession(req);
            String connectionId = conn.getConnectionId();
            conn.updateLastReceivedMessageTime();
            String data = req.getParameter("data");
            if (data == null)
            {
                if (LOG.isLoggable(Level.FINE))
                {
                    LOG.fine("Missing data in send request from client id :" + connectionId);
                }
                resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
                return;
            }
            if (LOG.isLoggable(Level.FINE))
            {
                LOG.fine(
                    "Handling received message, id: " + connectionId + ", message: " + data);
            }

            // The principal is cast to BUser; a request with no principal passes null into the
            // context.
            HubInvokeContext context = HubInvokeContext.make(connectionId, (BUser) req.getUserPrincipal());
            SendResponseMsg msg = routeClientMessageToHub(data, context);

            resp.setContentType("application/json");
            try (Writer out = resp.getWriter())
            {
                out.write(msg.toJsonString());
            }
        }
        catch (IOException | JSONException e)
        {
            throw new SignalRServletException("Failed to invoke hub method.", e);
        }
    }

    /**
     * Never throws: malformed JSON, an unknown hub and invocation failures all end up as an error
     * on the returned message, so callers always have a reply to write. For example,
     * {"I":3,"H":"chat","M":"send","A":["hi"]} sets invocation id "3" and calls method "send" on
     * hub "chat" with the argument text ["hi"].
     */
    public static SendResponseMsg routeClientMessageToHub(String message, HubInvokeContext context)
    {
        SendResponseMsg msg = new SendResponseMsg();
        try
        {
            JSONObject sendParams = new JSONObject(message);
            // The id is read with get and toString, so numeric and string ids both become text.
            String invocationId = sendParams.get("I").toString();
            String name = sendParams.getString("H");
            String method = sendParams.getString("M");
            String args = sendParams.getJSONArray("A").toString();

            // set the invocation id on the response, so that the client can handle it correctly.
            msg.setInvocationId(invocationId);

            SignalService service = SignalRServletSupport.getSignalRService();
            Hub hub = service.getHubs().getHub(name);
            if (hub != null)
            {
                MethodInvocationResult result = hub.invokeHubMethod(method, args, context);
                // Void hub methods leave the return value unset.
                if (!result.isVoidReturnValue())
                {
                    msg.setReturnValue(result.getMethodReturnValue());
                }
            }
            else
            {
                // The invocation id was already set above, so this error reply still matches the
                // client's call.
                msg.setError(String.format("Could not invoke the hub \"%s\".", name));
            }
        }
        catch (Exception e)
        {
            msg.setError(e.getMessage());
            LOG.log(Level.SEVERE, "While routing message to hub.", e);
        }
        return msg;
    }

    /**
     * Unlike connect and reconnect, a webSockets abort is handled directly in this servlet instead
     * of being forwarded.
     */
    private void handleAbort(HttpServletRequest req, HttpServletResponse resp)
    {
        String transport = req.getParameter("transport");
        // manage additional transport here
        switch (transport == null ? "" : transport)
        {
            case "webSockets":
                handleWebSocketAbort(req, resp);
                break;
            case "serverSentEvents":
                forwardServletRequestForTransportType(req,
                    resp, SignalREndPoints.INTERNAL_SSE_ABORT_ENDPOINT);
                break;
            case "longPolling":
                forwardServletRequestForTransportType(req,
                    resp, SignalREndPoints.INTERNAL_LONGPOLL_ABORT_ENDPOINT);
                break;
            case "foreverFrame":
                forwardServletRequestForTransportType(req,
                    resp, SignalREndPoints.INTERNAL_FOREVERFRAME_ABORT_ENDPOINT);
                break;
            default:
                resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
                break;
        }
    }

    /**
     * Clears the session entries first, so the token no longer validates. It then tells the
     * service the connection id was aborted and closes the transport. It answers 400 when no
     * connection is stored under this request's hub key.
     */
    private void handleWebSocketAbort(HttpServletRequest req, HttpServletResponse resp)
    {
        try
        {
            SignalRConnection conn = SignalRServletSupport.getConnectionForSession(req);
            if (conn != null)
            {
                SignalRServletSupport.clearConnectionForSession(req);
                if (LOG.isLoggable(Level.FINE))
                {
                    LOG.fine(String.format("Web socket abort request, connection id: %s.",
                        conn.getConnectionId()));
                }
                SignalService service = SignalRServletSupport.getSignalRService();
                service.connectionAborted(conn.getConnectionId());
                conn.close();
                resp.setStatus(HttpServletResponse.SC_OK);
            }
            else
            {
                resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
            }
        }
        catch (JSONException | IOException e)
        {
            throw new SignalRServletException("Error aborting web socket", e);
        }
    }

    /**
     * Forwards the same request and response to an internal path in this servlet context, so the
     * target sees the original parameters such as transport and connectionToken.
     */
    private void forwardServletRequestForTransportType(ServletRequest req,
                                                       ServletResponse resp,
                                                       String servletPath)
    {
        try
        {
            ServletContext context = req.getServletContext();
            RequestDispatcher dispatcher = context.getRequestDispatcher(servletPath);
            dispatcher.forward(req, resp);
        }
        catch (IOException | ServletException e)
        {
            throw new SignalRServletException("Internal request dispatch failure.", e);
        }
    }

    private String generateConnectionToken()
    {
        byte[] random = new byte[BYTE_SIZE];
        // Using SecureRandom for the token generation
        new SecureRandom().nextBytes(random);
        // The standard Base64 alphabet is used and the trailing '=' padding is dropped.
        return Base64.getEncoder().withoutPadding().encodeToString(random);
    }
}
