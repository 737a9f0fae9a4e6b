/*
 * Runs as the Niagara service that owns the signal configuration and the hub folder, and
 * implements SignalService for the transport code. On start it creates a heartbeat scheduler and a
 * clock ticket that fires the cleanup action once a minute. On stop it cancels the ticket, closes
 * the scheduler and runs doCleanup directly. Aborted connection ids are removed from every hub,
 * and persistent connections are handed to the scheduler for keep-alive. The scheduler exists only
 * from started onward, so the keep-alive methods depend on the service having been started.
 */
package com.honeywell.signals;

import com.honeywell.signals.hub.BHubFolder;
import com.honeywell.signals.hub.Hub;
import com.honeywell.signals.transport.SignalRConnection;
import com.honeywell.signals.transport.TransportHeartbeatScheduler;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Signal Service
 *
 */
@NiagaraType
@NiagaraProperties({
   // Both the configuration and the hub folder are child components created with their defaults,
   // so a fresh service has its own settings and an empty hub folder.
   @NiagaraProperty(
      name = "config",
      type = "BSignalConfiguration",
      defaultValue = "new BSignalConfiguration()",
      flags = Flags.HIDDEN
   )
   ,
     @NiagaraProperty(
         name = "hubs",
           type = "BHubFolder",
           defaultValue = "new BHubFolder()",
           flags = Flags.HIDDEN
   ),
})
@NiagaraAction(
       name = "cleanup",
       flags = Flags.HIDDEN
)
public class BSignalService extends BComponent implements BIService, SignalService
{

   private static final BIcon ICON = BIcon.std("lightning.png");
   private static final Logger LOG = Logger.getLogger(SignalRConstants.SIGNALR_LOGGER_NAME);
   // Periodic cleanup ticket; null until started schedules it and again after stopped cancels it.
   private Clock.Ticket ticket;
   // Created in started and closed in stopped; both keep-alive methods delegate straight to it.
   private TransportHeartbeatScheduler heartbeatScheduler;
   /*
/*+ ------------------------------------------------------------ +*/
/*+ BEGIN BAJA AUTO GENERATED CODE +*/
/*+ ------------------------------------------------------------ +*/
/*@ $com.honeywell.signals.BSignalService(3307200072)1.0$ @*/

////////////////////////////////////////////////////////////////
// Property "config"
////////////////////////////////////////////////////////////////
   
   /**
    * Slot for the <code>config</code> property.
    * Configuration for the Signal.
    * @see com.honeywell.signals.BSignalService#getConfig
    * @see com.honeywell.signals.BSignalService#setConfig
    */
   public static final Property config = newProperty(Flags.HIDDEN, new BSignalConfiguration(), null);
   
   /**
    * Get the <code>config</code> property.
    * Configuration for the Signal.
    * @see com.honeywell.signals.BSignalService#config
    */
   @Override
   public BSignalConfiguration getConfig() { return (BSignalConfiguration)get(config); }
   
   /**
    * Set the <code>config</code> property.
    * Configuration for the Signal.
    * @see com.honeywell.signals.BSignalService#config
    */
   public void setConfig(BSignalConfiguration v) { set(config, v, null); }

////////////////////////////////////////////////////////////////
// Property "hubs"
////////////////////////////////////////////////////////////////
   
   /**
    * Slot for the <code>hubs</code> property.
    * Stores all hub names, hub actions and the hub methods.
    * @see com.honeywell.signals.BSignalService#getHubs
    * @see com.honeywell.signals.BSignalService#setHubs
    */
   public static final Property hubs = newProperty(Flags.HIDDEN, new BHubFolder(), null);
   
   /**
    * Get the <code>hubs</code> property.
    * Stores all hub names, hub actions and the hub methods.
    * @see com.honeywell.signals.BSignalService#hubs
    */
   @Override
   public BHubFolder getHubs() { return (BHubFolder)get(hubs); }
   
   /**
    * Set the <code>hubs</code> property.
    * Stores all hub names, hub actions and the hub methods.
    * @see com.honeywell.signals.BSignalService#hubs
    */
   public void setHubs(BHubFolder v) { set(hubs, v, null); }

////////////////////////////////////////////////////////////////
// Action "cleanup"
////////////////////////////////////////////////////////////////
   
   /**
    * Slot for the <code>cleanup</code> action.
    * @see com.honeywell.signals.BSignalService#cleanup()
    */
   public static final Action cleanup = newAction(Flags.HIDDEN, null);
   
   /**
    * Invoke the <code>cleanup</code> action.
    * @see com.honeywell.signals.BSignalService#cleanup
    */
   public void cleanup() { invoke(cleanup, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
   
   @Override
   public Type getType() { return TYPE; }
   public static final Type TYPE = Sys.loadType(BSignalService.class);

/*+ ------------------------------------------------------------ +*/
/*+ END BAJA AUTO GENERATED CODE +*/
/*+ ------------------------------------------------------------ +*/

   @Override
   public BIcon getIcon()
   {
      return ICON;
   }

   // Starts the service: the base start runs first, then the heartbeat scheduler and the
   // one-minute cleanup ticket are set up.
   @Override
   public void started() throws Exception
   {
      super.started();

      try {
         // invokes the cleanup action every minute
         heartbeatScheduler = new TransportHeartbeatScheduler();
         // The ticket invokes the cleanup action on this component, and by the Niagara action
         // convention that invocation runs doCleanup.
         ticket = Clock.schedulePeriodically(this, BRelTime.makeMinutes(1), cleanup, null);
      } catch (Exception e) {
         // A failure is only logged at FINE and the service keeps running; if the scheduler was
         // already assigned before the failure, keep-alive still works, but periodic cleanup does
         // not.
         LOG.log(Level.FINE, "Failed to start the clean up timer.", e);
      }
   }

   // Stops the service in this order: cancel the ticket, close the scheduler, then run one final
   // cleanup.
   @Override
   public void stopped() throws Exception
   {
      super.stopped();

      try {
         // The null check lets stop run even when no ticket was scheduled, and clearing the field
         // stops a second cancel.
         if (ticket != null) {
            ticket.cancel();
            ticket = null;
         }
         heartbeatScheduler.close();

         // Called directly rather than through the action, so the final cleanup runs even though
         // the ticket is already cancelled.
         doCleanup();
      } catch (Exception e) {
         // An exception in any step skips the steps after it and is logged at FINE only.
         LOG.log(Level.FINE, "Error stopping the service.", e);
      }
   }

   // Registers the service under its own type, so a service lookup by that type finds this
   // component.
   public Type[] getServiceTypes()
   {
      return new Type[]{ TYPE };
   }

   public void serviceStarted() throws Exception { /* No services started. */ }

   public void serviceStopped() throws Exception { /* No services stopped. */ }

   public void doCleanup()
   {
   }

   @Override
   public void connectionAborted(String connectionId) {
      try {
         // The service does not record which hub holds a connection, so every hub is asked to drop
         // the id.
         final BHubFolder folder = getHubs();
         for(Hub hub : folder.getAllHubs()) {
            hub.removeConnectionById(connectionId);
         }
      } catch (Exception e) {
         // An exception from one hub ends the loop, and later hubs keep the id.
         LOG.log(Level.FINE, "Error removing aborted connection.", e);
      }
   }

   @Override
   public void startKeepAliveForConnection(SignalRConnection conn) {
      // The connection is kept by the scheduler for heartbeating until stopKeepAliveForConnection
      // removes it.
      heartbeatScheduler.addPersistentConnection(conn);
   }

   @Override
   public void stopKeepAliveForConnection(SignalRConnection conn) {
      heartbeatScheduler.removePersistentConnection(conn);
   }
}
