/*
 * A checked exception that carries both a message and the underlying cause, passing them straight
 * to Exception so callers can wrap a lower-level failure when template building goes wrong.
 */
package com.honeywell.easytemplating.util;

/**
 * Custom exception in EasyTemplatingBuilderException. extends Exception
 *
 * EasyTemplatingBuilderException is a custom exception to handle
 * Template related exception.
 */
@SuppressWarnings("serial")
public class EasyTemplatingBuilderException extends Exception
{
    /**
     * The message that describes this exception.
     *
     * @param errorMessage
     *            The message that describes this exception.
     * @param err
     *            The error thrown.
     */
    public EasyTemplatingBuilderException(final String errorMessage, final Throwable err)
    {
        super(errorMessage, err);
    }
}
