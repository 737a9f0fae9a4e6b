// Stand-in for the host framework's TransactionException.
package com.tridium.bacnet.stack.transport;

public class TransactionException extends Exception {}
