/*
 * Drains the trend queue of one device on each timer tick, handing every queued component to the
 * link helper until the queue yields null. Only the two Hon device types expose a queue; for any
 * other device the accessors return null and 0, so a run does nothing. The isInProgress flag and
 * the operational check gate each run.
 */
package com.honeywell.hon.rt.util;

import com.honeywell.hon.rt.device.BHonBacnetAwsDevice;
import com.honeywell.hon.rt.device.BHonBacnetDevice;
import com.honeywell.hon.rt.helper.TrendLogLinkHelper;

import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.sys.BComponent;

/**
 * The TrendLogTimer class is a timer task which drains the trend queue of a BACnet or AWS device and starts the
 * trend log link process for each queued item.
 */
public class TrendLogTimer extends TimerTask
{
  //region Fields

  /**
   * The class/logger name.
   */
  private static final Logger LOGGER = Logger.getLogger("honBACnetUtilities.TrendLogLink");

  /**
   * The device whose trend queue is processed.
   */
  private BBacnetDevice device;

  /**
   * Instance of the trend log link helper object.
   */
  private TrendLogLinkHelper objLinkHelper = new TrendLogLinkHelper();

  /**
   * Flag indicates the timer operation progress. On entry, it sets to true. At exit it sets false.
   */
  private boolean isInProgress = false;

  //endregion Fields

  //region Constructor

  /**
   * Constructor.
   * @param device The device whose trend queue is processed
   */
  public TrendLogTimer(BBacnetDevice device)
  {
    this.device = device;
  }

  //endregion Constructor

  //region Run method

  @Override
  public void run()
  {
    // The queue size is fetched only when FINEST logging is on, so normal runs skip that call.
    if (LOGGER.isLoggable(Level.FINEST))
      LOGGER.log(Level.FINEST, String.format("Running timer....total items needs to process is: %d", displayTotalItems()));

    // Returns at once when an earlier run has set the flag and not yet cleared it.
    if(isInProgress)
    {
      if (LOGGER.isLoggable(Level.FINEST))
        LOGGER.log(Level.FINEST, String.format("Previous Trend Log Timer is still running - %s", device.getDisplayName(null)));
      return;
    }

    // Items stay queued while the device is not operational, and a later tick picks them up.
    if(!device.isOperational())
    {
      if (LOGGER.isLoggable(Level.FINEST))
        LOGGER.log(Level.FINEST, String.format("Device is down/not operational - %s", device.getDisplayName(null)));
      return;
    }

    try
    {
        isInProgress = true;

        boolean next = true;

        // Loops until the queue is empty, so items queued during the drain are also taken in this
        // same run.
        while (next)
        {
          BComponent _comp = getNextComponent();

          if (_comp == null)
          {
            next = false;
            isInProgress = false;
          }
          else
            objLinkHelper.startLinkProcess(_comp);
        }
    }
    catch (Exception exp)
    {
      // An exception from any item ends this run, and the remaining items wait for the next tick.
      if(LOGGER.isLoggable(Level.FINER))
        LOGGER.log(Level.FINER, "Unexpected error while processing queue by the timer.", exp);
    }
    finally
    {
      // This also covers the exception path, where the loop's own reset at the empty queue is
      // never reached, so a failed run does not block later ticks.
      isInProgress = false;
    }
  }

  //endregion Run method

  //region Private Methods

  /**
   * Gets the next trend item from the trend queue of the device.
   * @return The BComponent of the Trend Item, or null if the queue is empty or the device type is not supported.
   */
  private BComponent getNextComponent()
  {
    if(device instanceof BHonBacnetDevice)
    {
      BHonBacnetDevice honDevice = (BHonBacnetDevice) device;
      return honDevice.getFromQueue();
    }
    else if(device instanceof BHonBacnetAwsDevice)
    {
      BHonBacnetAwsDevice awsDevice = (BHonBacnetAwsDevice) device;
      return awsDevice.getFromQueue();
    }

    // Any other device type has no trend queue, which ends the drain at once.
    return null;
  }

  /**
   * Gets the total items in the trend queue of the source device.
   * @return Total items.
   */
  private int displayTotalItems()
  {
    if(device instanceof BHonBacnetDevice)
    {
      BHonBacnetDevice honDevice = (BHonBacnetDevice) device;
      return honDevice.getTotalItemsInQueue();
    }
    else if(device instanceof BHonBacnetAwsDevice)
    {
      BHonBacnetAwsDevice awsDevice = (BHonBacnetAwsDevice) device;
      return awsDevice.getTotalItemsInQueue();
    }

    return 0;
  }

  //endregion
}
