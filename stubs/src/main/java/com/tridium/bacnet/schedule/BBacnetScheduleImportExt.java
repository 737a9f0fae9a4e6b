// Stand-in for the host framework's BBacnetScheduleImportExt.
package com.tridium.bacnet.schedule;

public class BBacnetScheduleImportExt {}
