// Stand-in for the host framework's BBacnetEnumProxyExt.
package javax.baja.bacnet.point;

public class BBacnetEnumProxyExt {}
