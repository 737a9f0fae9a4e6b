// Stand-in for the host framework's BBacnetPointFolder.
package javax.baja.bacnet.point;

public class BBacnetPointFolder {}
