// Stand-in for the host framework's BBacnetDeviceFolder.
package javax.baja.bacnet;

public class BBacnetDeviceFolder {}
