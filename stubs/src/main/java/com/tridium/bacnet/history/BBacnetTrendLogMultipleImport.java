// Stand-in for the host framework's BBacnetTrendLogMultipleImport.
package com.tridium.bacnet.history;

public class BBacnetTrendLogMultipleImport {}
