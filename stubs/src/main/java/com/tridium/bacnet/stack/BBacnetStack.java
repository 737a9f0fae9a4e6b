// Stand-in for the host framework's BBacnetStack.
package com.tridium.bacnet.stack;

public class BBacnetStack {}
