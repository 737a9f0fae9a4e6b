// Stand-in for the host framework's BBacnetOwsNetwork.
package com.tridium.bacnetOws;

public class BBacnetOwsNetwork {}
