// Stand-in for the host framework's BBacnetDiscoverPointsJob.
package com.tridium.bacnet.job;

public class BBacnetDiscoverPointsJob {}
