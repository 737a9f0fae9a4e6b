// Stand-in for the host framework's BBacnetTuningPolicy.
package javax.baja.bacnet.point;

public class BBacnetTuningPolicy {}
