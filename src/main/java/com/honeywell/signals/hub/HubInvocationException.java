/*
 * Unchecked exception for failed hub invocations, built from either a message or a cause.
 */
package com.honeywell.signals.hub;

public class HubInvocationException extends RuntimeException
{
    public HubInvocationException(String message)
    {
        super(message);
    }

    public HubInvocationException(Throwable cause)
    {
        super(cause);
    }
}
