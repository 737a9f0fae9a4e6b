/*
 * Checked exception with a no-argument constructor and one that passes a message to Exception.
 */
package com.honeywell.hon.rt.exception;

public class SubscriptionException extends Exception {

	public SubscriptionException() {
	}

	public SubscriptionException(String msg) {
		super(msg);
	}
}
