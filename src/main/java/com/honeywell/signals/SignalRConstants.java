/*
 * Gathers the string constants shared across the package: the protocol version the server reports,
 * the four transport names, request parameter names, the logger name, the JSON content type, and
 * type specs and a slot name used for point lookups.
 */
package com.honeywell.signals;

public class SignalRConstants
{
	/**
	 * A private constructor leaves only the static constants in use.
	 */
	private SignalRConstants() {}

	public static final String SIGNALR_PROTOCOL_VERSION = "1.4";

	public static final String WEB_SOCKET_TRANSPORT = "webSockets";
	public static final String SERVER_SENT_EVENTS_TRANSPORT = "serverSentEvents";
	public static final String LONG_POLLING_TRANSPORT = "longPolling";
	public static final String FOREVER_FRAME_TRANSPORT = "foreverFrame";

	/**
	 * Request parameter names are compared against incoming query parameters, so they must match
	 * exactly what clients send.
	 */
	public static final String TRANSPORT_REQUEST_PARAM = "transport";
	public static final String CLIENT_PROTOCOL_VERSION_REQUEST_PARAM = "clientProtocol";
	public static final String CONNECTION_DATA_REQUEST_PARAM = "connectionData";
	public static final String CONNECTION_TOKEN_REQUEST_PARAM = "connectionToken";
	public static final String SEND_DATA_REQUEST_PARAM = "data";

	public static final String SIGNALR_LOGGER_NAME = "com.honeywell.signals";
	public static final String JSON_RESPONSE_CONTENT_TYPE = "application/json";

	public static final String CL_CBUS_PROXY_TYPE = "clCBus:CBusProxyExt";
	public static final String CL_CBUS_PROXY_CONFIG_TYPE = "clCBus:CBusPointConfig";
	public static final String CL_CBUS_POINT_DESCRIPTOR = "Descriptor";

	public static final String EMPTY_STRING = "";

}
