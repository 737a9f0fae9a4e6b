// Stand-in for the host framework's BBacnetDiscoverConfigJob.
package com.tridium.bacnet.job;

public class BBacnetDiscoverConfigJob {}
