/*
 * Checked exception that pairs a message with its underlying cause.
 */
package com.honeywell.easytemplating.logger;

public class EasyTemplatingLibraryEventsException extends Exception {
  public EasyTemplatingLibraryEventsException(String errorMessage, Throwable err) {
    super(errorMessage, err);
  }
}
