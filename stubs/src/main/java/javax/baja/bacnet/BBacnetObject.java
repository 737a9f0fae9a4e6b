// Stand-in for the host framework's BBacnetObject.
package javax.baja.bacnet;

public class BBacnetObject {}
