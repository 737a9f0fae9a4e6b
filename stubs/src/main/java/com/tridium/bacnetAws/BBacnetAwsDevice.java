// Stand-in for the host framework's BBacnetAwsDevice.
package com.tridium.bacnetAws;

public class BBacnetAwsDevice {}
