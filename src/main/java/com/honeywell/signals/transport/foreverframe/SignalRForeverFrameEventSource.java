/*
 * Streams SignalR messages to a forever-frame client by writing each one as a script block into an
 * HTTP response that stays open under a suspended Jetty continuation. The servlet creates it after
 * suspending the request. send and writeOutput both write UTF-8 bytes to the stream captured at
 * construction and flush the response straight away, so the browser runs each block as it arrives.
 * An EOF while sending marks the source as ended and stops the connection's keep-alive messages.
 * close completes the continuation, which ends the response.
 */
package com.honeywell.signals.transport.foreverframe;

import com.honeywell.signals.message.MessageEnvelope;
import com.honeywell.signals.message.SignalRMessage;
import com.honeywell.signals.transport.SignalRConnection;
import com.honeywell.signals.transport.SignalRTransport;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletOutputStream;

import org.eclipse.jetty.continuation.Continuation;

/**
 * An implementation of a SignalR event source that uses an open HTTP connection
 * (Forever-frame) to stream messages as HTML <script> blocks that are then
 * appended to a frame. Method {@code toJsonString} is called to produce a message
 * string that has client methods referenced as the script content.
 *
 */
class SignalRForeverFrameEventSource implements SignalRTransport {

    private final SignalRConnection conn;
    private final String connectionId;
    private final String frameId;
    private final Continuation continuation;
    /**
     * Taken from continuation.getServletResponse() in the constructor, so the continuation must
     * already be suspended with the response.
     */
    private ServletOutputStream output;
    /**
     * Set only by send on an EOFException and never reset.
     */
    private boolean isEof;
    private static final Logger LOG = Logger.getLogger("com.honeywell.signals");

    /**
     * @param conn The SignalR connection to handle forever frame streaming
     * @param frameId The ID of the HTML frame to which script inclusions will be appended
     * @param continuation The ASYNC event context which will refer here
     * @throws IOException
     */
    SignalRForeverFrameEventSource(SignalRConnection conn,
                                   String frameId,
                                   Continuation continuation) throws IOException {
        this.conn = conn;
        this.connectionId = conn.getConnectionId();
        this.frameId = frameId;
        this.continuation = continuation;
        this.output = continuation.getServletResponse().getOutputStream();
    }

    @Override
    public String getConnectionId() { return this.connectionId; }

    String getFrameId() { return this.frameId; }

    /**
     * Writes raw text, such as the frame's opening HTML, with no script wrapping. It shares the
     * lock with send so the bytes of the two never interleave.
     */
    void writeOutput(String data) throws IOException {
        // Synchronize for safety in case multiple threads get here
        synchronized (this) {
            output.write(data.getBytes(StandardCharsets.UTF_8));
            flush();
        }
    }

    @Override
    public void send(SignalRMessage message) throws IOException {
        // Synchronize for safety in case multiple threads get here
        synchronized (this) {
            try {
                if (LOG.isLoggable(Level.FINEST)) {
                    LOG.finest(String.format("Sending message to frame %s, message: %s.", frameId, message));
                }
                // Transport messages go out as they are; all others are wrapped in a
                // MessageEnvelope first.
                String jsonString = message.toJsonString();
                if (!message.isTransportMessage()) {
                    MessageEnvelope messageEnv = new MessageEnvelope(message);
                    jsonString = messageEnv.toJsonString();
                }

                // r and c are the receive function and connection defined by the frame's opening
                // script, so a JSON string J goes out as <script>r(c, J);</script>.
                String script = String.format("<script>r(c, %s);</script>", jsonString);
                output.write(script.getBytes(StandardCharsets.UTF_8));
                flush();
            } catch (EOFException e) {
                if (LOG.isLoggable(Level.SEVERE)) {
                    LOG.log(Level.SEVERE, String.format("EOF from FF client, frame id %s.", frameId), e);
                }
                isEof = true;
                conn.stopKeepAliveMessages();
            }
        }
    }

    private void flush() throws IOException {
        // Flushes the response buffer, not just the stream, so the block reaches the client at
        // once.
        continuation.getServletResponse().flushBuffer();
    }

    @Override
    public boolean isEof() {
        return isEof;
    }

    @Override
    public void close() {
        try {
            // Only a suspended continuation is completed; an IllegalStateException from complete
            // is logged at FINE and ignored.
            if (continuation.isSuspended()) {
                continuation.complete();
            }
        } catch (IllegalStateException e) {
            if (LOG.isLoggable(Level.FINE)) {
                LOG.log(Level.FINE, "Error completing forever frame continuation.", e);
            }
        }
    }

    @Override
    public String toString() {
        return String.format("Forever frame connection (conn: %s, frame: %s)", connectionId, frameId);
    }
}
