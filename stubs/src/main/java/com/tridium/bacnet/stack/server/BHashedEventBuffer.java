// Stand-in for the host framework's BHashedEventBuffer.
package com.tridium.bacnet.stack.server;

public class BHashedEventBuffer {}
