// Stand-in for the host framework's BBacnetNetwork.
package javax.baja.bacnet;

public class BBacnetNetwork {}
