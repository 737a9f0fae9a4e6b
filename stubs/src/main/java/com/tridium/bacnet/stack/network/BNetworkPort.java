// Stand-in for the host framework's BNetworkPort.
package com.tridium.bacnet.stack.network;

public class BNetworkPort {}
