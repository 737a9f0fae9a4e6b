// Stand-in for the host framework's BBacnetAlarmDeviceExt.
package javax.baja.bacnet.alarm;

public class BBacnetAlarmDeviceExt {}
