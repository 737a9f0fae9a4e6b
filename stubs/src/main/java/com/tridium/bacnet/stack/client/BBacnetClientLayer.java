// Stand-in for the host framework's BBacnetClientLayer.
package com.tridium.bacnet.stack.client;

public class BBacnetClientLayer {}
