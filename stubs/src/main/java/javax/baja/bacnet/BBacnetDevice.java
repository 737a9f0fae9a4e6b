// Stand-in for the host framework's BBacnetDevice.
package javax.baja.bacnet;

public class BBacnetDevice {}
