// Stand-in for the host framework's BHistoryDeviceExt.
package javax.baja.driver.history;

public class BHistoryDeviceExt {}
