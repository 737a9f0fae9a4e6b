// Stand-in for the host framework's BBacnetBooleanProxyExt.
package javax.baja.bacnet.point;

public class BBacnetBooleanProxyExt {}
