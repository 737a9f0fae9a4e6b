// Stand-in for the host framework's BScheduleDeviceExt.
package javax.baja.driver.schedule;

public class BScheduleDeviceExt {}
