/* A failure of an offline-engineering scan, update or import. */
package com.honeywell.sbc.offline.engineering.exceptions;

public class OfflineEngineeringException extends Exception {
  private static final long serialVersionUID = 1L;

  public OfflineEngineeringException(String message) { super(message); }
  public OfflineEngineeringException(String message, Throwable cause) { super(message, cause); }
}
