/*
 * Streams a connection's messages to a client as server-sent events through a Jetty emitter. The
 * servlet creates the source and sets it as the connection's transport. Jetty then calls onOpen
 * with the emitter, and send writes each message as one data event while the emitter is set.
 * onClose stops keep-alives, notifies the signal service and drops the emitter. An EOF while
 * sending marks the source as ended, which isEof reports.
 */
package com.honeywell.signals.transport.sse;

import com.honeywell.signals.SignalService;
import com.honeywell.signals.message.ConnectionResponseMsg;
import com.honeywell.signals.message.MessageEnvelope;
import com.honeywell.signals.message.SignalRMessage;
import com.honeywell.signals.transport.SignalRConnection;
import com.honeywell.signals.transport.SignalRServletSupport;
import com.honeywell.signals.transport.SignalRTransport;
import com.tridium.json.JSONException;

import java.io.EOFException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jetty.servlets.EventSource;

public class SignalRServerSentEventSource implements EventSource, SignalRTransport {
    private static final Logger LOG = Logger.getLogger("com.honeywell.signals");

    private final SignalRConnection conn;
    private final String connectionId;
    private final boolean sendInitMessageOnOpen;
    private EventSource.Emitter emitter;
    /**
     * Set only when a send hits EOFException, and never reset.
     */
    private boolean isEof;

    SignalRServerSentEventSource(SignalRConnection conn, boolean sendInitMessageOnOpen) {
        this.conn = conn;
        this.connectionId = conn.getConnectionId();
        this.sendInitMessageOnOpen = sendInitMessageOnOpen;
    }

    @Override
    public void onOpen(Emitter emitter) throws IOException {
        if (LOG.isLoggable(Level.FINE)) {
            LOG.fine(String.format("Opened server sent event source, id: %s.", this.connectionId));
        }

        this.emitter = emitter;

        // The connection response is only sent on an initial connection, not on a reconnection.
        if (sendInitMessageOnOpen) {
            try {
                // Goes out as the first event, before any message written by send.
                this.emitter.data(new ConnectionResponseMsg().toJsonString());
            } catch (JSONException e) {
                throw new IOException("Failed to send connection response due to invalid JSON.", e);
            }
        }
    }

    @Override
    public boolean isEof() {
        return isEof;
    }

    public void onClose() {
        if (LOG.isLoggable(Level.FINE)) {
            LOG.fine(String.format("Closing server sent event source, id: %s.", this.connectionId));
        }

        // Because onClose notifies the service of an aborted connection, a client dropping the
        // stream is handled like an explicit abort.
        conn.stopKeepAliveMessages();

        SignalService service = SignalRServletSupport.getSignalRService();
        service.connectionAborted(this.connectionId);

        emitter = null;
    }

    @Override
    public String getConnectionId() {
        return this.connectionId;
    }

    @Override
    public void send(SignalRMessage message) throws IOException {
        if (LOG.isLoggable(Level.FINE)) {
            LOG.fine(String.format("Server sent event source sending message, id: %s, message: \"%s\".", this.connectionId, message));
        }

        // The emitter is null before the source is opened and after it is closed.
        try {
            if (emitter != null) {
                String jsonString = message.toJsonString();
                // Non-transport messages are wrapped in an envelope before being written;
                // transport messages go out as their own JSON.
                if (!message.isTransportMessage()) {
                    MessageEnvelope messageEnv = new MessageEnvelope(message);
                    jsonString = messageEnv.toJsonString();
                }
                emitter.data(jsonString);
            }
        } catch (EOFException e) {
            LOG.log(Level.SEVERE, String.format("EOF from SSE client, connection id %s.", connectionId), e);
            isEof = true;
            conn.stopKeepAliveMessages();
        }
    }

    @Override
    public void close() {
        if (emitter != null) {
            emitter.close();
        }
    }
}
