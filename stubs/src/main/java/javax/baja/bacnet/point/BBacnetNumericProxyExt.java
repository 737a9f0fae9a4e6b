// Stand-in for the host framework's BBacnetNumericProxyExt.
package javax.baja.bacnet.point;

public class BBacnetNumericProxyExt {}
