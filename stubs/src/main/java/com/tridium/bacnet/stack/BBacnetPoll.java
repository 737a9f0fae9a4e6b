// Stand-in for the host framework's BBacnetPoll.
package com.tridium.bacnet.stack;

public class BBacnetPoll {}
