// Stand-in for the host framework's BBacnetConfigDeviceExt.
package javax.baja.bacnet.config;

public class BBacnetConfigDeviceExt {}
