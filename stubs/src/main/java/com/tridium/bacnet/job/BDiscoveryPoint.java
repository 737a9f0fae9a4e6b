// Stand-in for the host framework's BDiscoveryPoint.
package com.tridium.bacnet.job;

public class BDiscoveryPoint {}
