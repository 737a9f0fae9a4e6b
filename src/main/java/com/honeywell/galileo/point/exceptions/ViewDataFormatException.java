/*
 * Unchecked exception for view data in the wrong format. The text is kept in its own field, so it
 * is read through getErrorMessage while getMessage returns null.
 */
package com.honeywell.galileo.point.exceptions;

/**
 * This class helps to manage Exception if the data format is not correct
 */
@SuppressWarnings("serial")
public class ViewDataFormatException extends RuntimeException {
    private final String message;

    public ViewDataFormatException(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
