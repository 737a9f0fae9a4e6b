// Stand-in for the host framework's BBacnetComm.
package javax.baja.bacnet.io;

public class BBacnetComm {}
