// Stand-in for the host framework's ScheduleSupport4.
package com.tridium.bacnet.schedule;

public class ScheduleSupport4 {}
