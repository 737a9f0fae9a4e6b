// Stand-in for the host framework's AckAlarmRequest.
package com.tridium.bacnet.stack.client;

public class AckAlarmRequest {}
