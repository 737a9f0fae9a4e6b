// Stand-in for the host framework's BBacnetVirtualObject.
package javax.baja.bacnet.virtual;

public class BBacnetVirtualObject {}
