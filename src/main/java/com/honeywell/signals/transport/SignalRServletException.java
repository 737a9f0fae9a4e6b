/*
 * Unchecked wrapper for handler failures; the servlet's doGet and doPost turn it into 500 replies.
 */
package com.honeywell.signals.transport;

public class SignalRServletException
    extends RuntimeException {
    public SignalRServletException(String message) {
        super(message);
    }

    public SignalRServletException(String message, Throwable error) {
        super(message, error);
    }
}
