// Stand-in for the host framework's BBacnetVirtualProperty.
package javax.baja.bacnet.virtual;

public class BBacnetVirtualProperty {}
