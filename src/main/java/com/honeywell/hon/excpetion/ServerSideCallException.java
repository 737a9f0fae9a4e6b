/*
 * Checked exception carrying only a message, declared by the schedule call handler's callback
 * methods.
 */
package com.honeywell.hon.excpetion;

public class ServerSideCallException extends Exception {
	public ServerSideCallException(String message) {
		super(message);
	}
}
