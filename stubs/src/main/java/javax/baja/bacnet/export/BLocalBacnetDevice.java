// Stand-in for the host framework's BLocalBacnetDevice.
package javax.baja.bacnet.export;

public class BLocalBacnetDevice {}
