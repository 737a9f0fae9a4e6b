// Stand-in for the host framework's BBacnetProxyExt.
package javax.baja.bacnet.point;

public class BBacnetProxyExt {}
