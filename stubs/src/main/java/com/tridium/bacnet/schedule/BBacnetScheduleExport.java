// Stand-in for the host framework's BBacnetScheduleExport.
package com.tridium.bacnet.schedule;

public class BBacnetScheduleExport {}
