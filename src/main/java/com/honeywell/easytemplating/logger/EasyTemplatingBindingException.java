/*
 * Checked exception that wraps a cause together with a message.
 */
package com.honeywell.easytemplating.logger;

public class EasyTemplatingBindingException extends Exception {
  public EasyTemplatingBindingException(String errorMessage, Throwable err) {
    super(errorMessage, err);
  }
}
