// Stand-in for the host framework's BEventHandler.
package com.tridium.bacnet.stack.server;

public class BEventHandler {}
