// Stand-in for the host framework's BBacnetPointDeviceExt.
package javax.baja.bacnet.point;

public class BBacnetPointDeviceExt {}
