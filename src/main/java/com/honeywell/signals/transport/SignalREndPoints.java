/*
 * Path constants for the public SignalR endpoints that the servlet switches on after stripping the
 * context path. It also holds the internal per-transport paths that it forwards
 * server-sent-events, long-polling and forever-frame requests to through the request dispatcher.
 */
package com.honeywell.signals.transport;

public class SignalREndPoints
{
    /**
     * Private constructor, so this holder of constants is never instantiated.
     */
    private SignalREndPoints() { }

    public static final String SR_NEGOTIATE_ENDPOINT       = "/negotiate";
    public static final String SR_CONNECT_ENDPOINT         = "/connect";
    public static final String SR_START_ENDPOINT           = "/start";
    public static final String SR_RECONNECT_ENDPOINT       = "/reconnect";
    public static final String SR_PING_ENDPOINT            = "/ping";
    public static final String SR_SEND_ENDPOINT            = "/send";
    public static final String SR_POLL_ENDPOINT            = "/poll";
    public static final String SR_ABORT_ENDPOINT           = "/abort";
    public static final String SR_HUB_PROXY_JS_ENDPOINT    = "/hubs";

    /**
     * Internal dispatch targets. Each transport gets connect, reconnect and abort paths, and long
     * polling adds poll; web sockets have no entries here.
     */
    public static final String INTERNAL_SSE_CONNECT_ENDPOINT      = "/sse/connect";
    public static final String INTERNAL_SSE_RECONNECT_ENDPOINT    = "/sse/reconnect";
    public static final String INTERNAL_SSE_ABORT_ENDPOINT        = "/sse/abort";

    public static final String INTERNAL_LONGPOLL_CONNECT_ENDPOINT   = "/longpoll/connect";
    public static final String INTERNAL_LONGPOLL_RECONNECT_ENDPOINT = "/longpoll/reconnect";
    public static final String INTERNAL_LONGPOLL_POLL_ENDPOINT      = "/longpoll/poll";
    public static final String INTERNAL_LONGPOLL_ABORT_ENDPOINT     = "/longpoll/abort";

    public static final String INTERNAL_FOREVERFRAME_CONNECT_ENDPOINT = "/fframe/connect";
    public static final String INTERNAL_FOREVERFRAME_RECONNECT_ENDPOINT = "/fframe/reconnect";
    public static final String INTERNAL_FOREVERFRAME_ABORT_ENDPOINT = "/fframe/abort";
}
