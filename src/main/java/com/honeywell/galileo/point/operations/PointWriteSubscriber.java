/*
 * Watches a control point's out slot after a write and latches whether the expected outcome has
 * appeared. A caller builds it with a timeout, may set an expected value, and subscribes it to
 * components, while subscribed drops anything that is neither a proxy extension nor a control
 * point. Each property-change event passes through event, handleEventProtected and
 * handleControlPointUpdate. From there it goes to the relinquish check when no value is expected,
 * or to the value check otherwise. The first success sets valueWritten, which callers poll through
 * isValueWritten.
 */
package com.honeywell.galileo.point.operations;

import com.honeywell.galileo.point.common.PointListUtil;

import java.util.logging.Level;

import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.driver.point.BProxyExt;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFloat;
import javax.baja.sys.BLong;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Subscriber;

/**
 * This class to subscribe events to check for point update and point overriding.
 */
public class PointWriteSubscriber extends Subscriber
{
    /**
     * output point property name
     */
    public static final String OUT_PROPERTY = "out".intern();

    /**
     * Timeout ticks.
     */
    private final long timeoutTicks;

    /**
     * to hold point value.
     */
    private String expectedWrittenValue;

    /**
     * true once the expected value has been written.
     */
    private boolean valueWritten = false;

    /**
     * Parameterized constructor
     * @param timeOutMs interval to check pint update
     */
    public PointWriteSubscriber(long timeOutMs)
    {
        // Stores an absolute deadline rather than the duration: created at tick 5000 with
        // timeOutMs 10000, timeoutTicks becomes 15000.
        this.timeoutTicks = timeOutMs + Clock.ticks();
        // The level guard skips building the formatted string when INFO logging is off; the same
        // pattern recurs throughout.
        if (PointListUtil.LOG.isLoggable(Level.INFO))
        {
            PointListUtil.LOG.log(Level.INFO, String.format("Timeout ticks will expire at %s", timeoutTicks));
        }
    }

    /**
     * Call to handle event.
     * @param event component event
     */
    @Override
    public final void event(BComponentEvent event)
    {
        // Any exception from the handling chain is logged at SEVERE here instead of being thrown
        // back to the caller of event. This includes a NumberFormatException when the expected
        // text does not parse as the point's numeric type.
        try
        {
            handleEventProtected(event);
        }
        catch (Exception e)
        {
            PointListUtil.LOG.log(Level.SEVERE, "Unexpected condition in checking the value written! " + e.getMessage(), e);
        }
    }

    /**
     * to handle component event.
     * @param event component event
     */
    public final void handleEventProtected(BComponentEvent event)
    {

        // only property changed events (id 0) are handled
        if (event.getId() != BComponentEvent.PROPERTY_CHANGED)
        {
            return;
        }
        // Events from a subscribed proxy extension are not control points, so they fall through
        // and are ignored.
        if (event.getSourceComponent() instanceof BControlPoint)
        {
            if (PointListUtil.LOG.isLoggable(Level.INFO))
            {
                PointListUtil.LOG.log(Level.INFO, String.format("Handling CP Update:\t %s", event.getSourceComponent().getOrdInSession().toString()));
            }
            handleControlPointUpdate(event);
        }
    }

    /**
     * to handle the point's update property
     * @param event component event
     */
    private void handleControlPointUpdate(BComponentEvent event)
    {
        // The flag latches: after the first success every later event stops here, so a point that
        // later moves away from the expected value does not reset it.
        if (valueWritten)
        {
            PointListUtil.LOG.log(Level.INFO, "We know the value has already been written");
            return;
        }

        // Only changes to the out slot count; other slot changes on the same point are ignored.
        if (event.getSlotName().equals(OUT_PROPERTY))
        {
            BComponent comp = event.getSourceComponent();
            if(!(comp instanceof BControlPoint))
            {
                return;
            }
            logMessage(String.format("Detected new OUT value of  %s while looking for ",expectedWrittenValue));
            // A null expected value means the caller waits for an override to be released rather
            // than for a value, so setValueToBeWritten must be called before events arrive when a
            // value write is tracked.
            if(expectedWrittenValue == null)
            {
                isPointRelinquishedSuccess(comp);
            }
            else
            {
                isPointUpdateSuccess(comp);
            }
        }
    }

    /**
     * to check the point relinquish
     * @param comp point issue component
     */
    private void isPointRelinquishedSuccess(BComponent comp)
    {
        // Release is judged from the point's status: the overridden bit must be cleared.
        if(!((BControlPoint)comp).getStatus().isOverridden())
        {
            logMessage(String.format("Overridden state has been revoked at %s", Clock.ticks()));
            valueWritten = true;
        }
    }

    /**
     * to check the point update successful
     * @param comp point issue component
     */
    private void isPointUpdateSuccess(BComponent comp)
    {
        // Numeric points compare parsed numbers, so "21.5" matches an out of 21.50; other points
        // compare text exactly, character for character.
        if(comp instanceof BNumericPoint)
        {
            if(isValueWrittenSuccess((BControlPoint) comp, expectedWrittenValue))
            {
                logMessage(String.format("Value has been written at %s", Clock.ticks()));
                valueWritten = true;
            }
        }
        else
        {
            String currentValue = PointListUtil.getPointValue((BControlPoint) comp);
            if(expectedWrittenValue.equals(currentValue))
            {
                logMessage(String.format("Value has been written at %s", Clock.ticks()));
                valueWritten = true;
            }
        }
    }

    /**
     * An Objective Value Equality Function, Returns true if the expectedValue has been written into the control point,
     * false if it has not
     * @param point Control Point that has just been written to
     * @param expectedValue The expected value, as a string
     * @return boolean true if the actualValue maps to expectedValue, false otherwise
     */
    private boolean isValueWrittenSuccess(BControlPoint point, String expectedValue)
    {
        boolean output = false;
        // The comparison uses the value inside the out status value, ignoring its status.
        BValue value = point.getOutStatusValue().getValueValue();

        if(value instanceof BDouble)
        {
            // Double.equals compares bit patterns, so NaN matches NaN but 0.0 does not match -0.0,
            // while "21.5" and "21.50" parse to the same double.
            Double expD = Double.parseDouble(expectedValue);
            if(expD.equals(((BDouble) value).getDouble()))
            {
                output = true;
            }
        }
        if(value instanceof BLong)
        {
            // Long.parseLong rejects fractional text such as "21.5" with a NumberFormatException,
            // which reaches the catch in event.
            Long expL = Long.parseLong(expectedValue);
            if(expL.equals(((BLong) value).getLong()))
            {
                output = true;
            }
        }

        if(value instanceof BFloat)
        {
            // The text is rounded to float precision before comparing, so "0.1" matches a BFloat
            // holding 0.1f; a value of any other type leaves output false.
            Float expF = Float.parseFloat(expectedValue);
            if(expF.equals(((BFloat) value).getFloat()))
            {
                output = true;
            }
        }
        return output;
    }

    /**
     * to display log message based on condition.
     * @param message message inputs
     */
    private void logMessage(String message)
    {
        if(PointListUtil.LOG.isLoggable(Level.INFO))
        {
            PointListUtil.LOG.log(Level.INFO, message);
        }
    }

    /**
     * Function invoked once the component is subscribed to
     * @param c Component that has been subscribed to
     * @param cx Context
     */
    @Override
    protected void subscribed(BComponent c, Context cx)
    {
        // Anything other than a proxy extension or control point is unsubscribed at once, so later
        // events never come from it.
        if (!(c instanceof BProxyExt) && !(c instanceof BControlPoint))
        {
            if (PointListUtil.LOG.isLoggable(Level.INFO))
            {
                PointListUtil.LOG.log(Level.INFO, "Cannot write monitor item of type " + c.getType().getTypeSpec().toString());
            }
            try
            {
                unsubscribe(c);
                PointListUtil.LOG.log(Level.INFO, "Removed subscription for invalid item!");
            }
            catch (Exception e)
            {
                PointListUtil.LOG.log(Level.SEVERE, "Failed to clean up subscriber", e);
            }
        }
    }

    /**
     * to set the new value to be written.
     * @param value expected update point value
     */
    public void setValueToBeWritten(String value)
    {
        // Passing null switches the subscriber to waiting for a relinquish; once valueWritten is
        // true, a new value has no effect.
        this.expectedWrittenValue = value;
    }

    /**
     * To get the new value.
     * @return new value to be updated
     */
    public String getNewValue()
    {
        return expectedWrittenValue;
    }

    /**
     * to check the point updated.
     * @return return true when write success else false
     */
    public boolean isValueWritten()
    {
        return valueWritten;
    }
}
