// Stand-in for the host framework's BBacnetScheduleDeviceExt.
package com.tridium.bacnet.schedule;

public class BBacnetScheduleDeviceExt {}
