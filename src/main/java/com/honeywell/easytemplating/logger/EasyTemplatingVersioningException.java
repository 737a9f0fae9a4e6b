/*
 * Checked exception that carries a message and the throwable that caused it.
 */
package com.honeywell.easytemplating.logger;

public class EasyTemplatingVersioningException extends Exception {
  public EasyTemplatingVersioningException(String errorMessage, Throwable err) {
    super(errorMessage, err);
  }
}
