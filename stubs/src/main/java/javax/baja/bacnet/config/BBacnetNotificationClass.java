// Stand-in for the host framework's BBacnetNotificationClass.
package javax.baja.bacnet.config;

public class BBacnetNotificationClass {}
