// Stand-in for the host framework's BBacnetVirtualGateway.
package javax.baja.bacnet.virtual;

public class BBacnetVirtualGateway {}
