/*
 * Buffers messages for a long-poll client and wakes a waiting poll request when a message arrives.
 * send appends under the shared lock and resumes the continuation the poll servlet registered
 * through setContinuation. The resumed request then drains the buffer with getBufferedMessages,
 * which copies and clears it in one locked step. close completes a suspended request instead of
 * resuming it.
 */
package com.honeywell.signals.transport.longpoll;

import com.honeywell.signals.message.SignalRMessage;
import com.honeywell.signals.transport.SignalRTransport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jetty.continuation.Continuation;

public class SignalRLongPollEventSource implements SignalRTransport {
    private final String connectionId;

    private Continuation requestContinuation;
    private final List<SignalRMessage> bufferedMessages = new ArrayList<>();
    final Object lock = new Object();

    SignalRLongPollEventSource(final String connectionId) {
        this.connectionId = connectionId;
    }

    @Override
    public String getConnectionId() {
        return connectionId;
    }

    @Override
    public void send(final SignalRMessage message) throws IOException {
        synchronized (lock) {
            bufferedMessages.add(message);
            // Only a suspended continuation is resumed, so a message sent while no poll is waiting
            // stays buffered for the next poll.
            if (requestContinuation != null && requestContinuation.isSuspended()) {
                requestContinuation.resume();

            }
        }
    }

    @Override
    public void close() {
        synchronized (lock) {
            // Completes a poll request that is still waiting for messages.
            if (requestContinuation != null && requestContinuation.isSuspended()) {
                requestContinuation.complete();
            }
        }
    }

    @Override
    public boolean isEof() {
        // The connection status of a long poll client is not tracked.
        return false;
    }

    void setContinuation(final Continuation requestContinuation) {
        this.requestContinuation = requestContinuation;
    }

    /**
     * Returns an empty array, never null, when nothing is buffered; the poll handler takes that as
     * the cue to suspend.
     */
    SignalRMessage[] getBufferedMessages() {
        synchronized (lock) {
            if (!bufferedMessages.isEmpty()) {
                SignalRMessage[] buffered = new SignalRMessage[bufferedMessages.size()];
                bufferedMessages.toArray(buffered);
                bufferedMessages.clear();
                return buffered;
            }
        }
        return new SignalRMessage[0];
    }
}
