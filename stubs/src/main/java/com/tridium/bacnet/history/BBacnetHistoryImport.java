// Stand-in for the host framework's BBacnetHistoryImport.
package com.tridium.bacnet.history;

public class BBacnetHistoryImport {}
