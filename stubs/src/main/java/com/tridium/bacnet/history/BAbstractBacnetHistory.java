// Stand-in for the host framework's BAbstractBacnetHistory.
package com.tridium.bacnet.history;

public class BAbstractBacnetHistory {}
