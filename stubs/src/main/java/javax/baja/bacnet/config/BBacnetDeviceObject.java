// Stand-in for the host framework's BBacnetDeviceObject.
package javax.baja.bacnet.config;

public class BBacnetDeviceObject {}
