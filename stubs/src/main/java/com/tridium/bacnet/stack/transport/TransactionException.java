// Stand-in for the host framework's BACnet transaction failure (timeout, abort, reject).
package com.tridium.bacnet.stack.transport;

import javax.baja.bacnet.BacnetException;

public class TransactionException extends BacnetException
{
  public TransactionException(String msg) { super(msg); }
}
