// Stand-in for the host framework's RPC transport kinds: the box (client) and web (HTTP) routes.
package javax.baja.rpc;

public enum TransportType { box, web }
