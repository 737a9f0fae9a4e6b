// Stand-in for the host framework's BBacnetAwsNetwork.
package com.tridium.bacnetAws;

public class BBacnetAwsNetwork {}
