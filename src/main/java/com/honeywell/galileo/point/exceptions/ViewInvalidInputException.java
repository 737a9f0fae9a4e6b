/*
 * Unchecked exception for a user input or request in the wrong format. The text sits in its own
 * field, so it is read through getErrorMessage while getMessage returns null.
 */
package com.honeywell.galileo.point.exceptions;

/**
 * This class helps to manage Exception if the user input/request format is not correct
 */
@SuppressWarnings("serial")
public class ViewInvalidInputException extends RuntimeException {
    private final String message;

    public ViewInvalidInputException(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
