/*
 * Records the outcome of one hub method call: either a return value or a mark that the method is
 * void. setMethodReturnValue refuses to run after a value has been stored or after the result has
 * been marked void.
 */
package com.honeywell.signals.hub;

public class MethodInvocationResult
{
    public void setMethodReturnValue(Object value)
    {
        // A second assignment throws here, so a result object must not be reused across calls.
        if (methodReturnValue != null)
            throw new IllegalStateException("Return value already set");
        if (isVoidReturnValue)
            throw new IllegalStateException("Cannot set return value for void result");

        methodReturnValue = value;
    }

    public Object getMethodReturnValue()
    {
        return methodReturnValue;
    }

    public boolean isVoidReturnValue()
    {
        return isVoidReturnValue;
    }

    public void setVoidReturnValue() { isVoidReturnValue = true;}

    private boolean isVoidReturnValue;
    private Object methodReturnValue;
}
