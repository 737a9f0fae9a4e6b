/*
 * Holds the tunable timings for the signal connections as Niagara properties: the WebSockets
 * switch, the connect and disconnect timeouts, the keep-alive switch and interval, and the
 * long-poll delay and timeout. The annotations declare the slots, and the generated block below
 * turns them into static Property handles with typed getters and setters. Only changed adds
 * behaviour. While the component is running and not being decoded, toggling keep-alive flips bit
 * 0x1 in the flags of the keepAliveTimeout slot. Changing the disconnect timeout rewrites
 * keepAliveTimeout to a third of it, so the defaults of 30 s and 10 s already sit exactly on that
 * ratio.
 */
package com.honeywell.signals;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Signal Configuration
 *
 */
@NiagaraType
@NiagaraProperties({
   // These defaults are repeated in the generated newProperty calls below, so a changed default
   // must appear in both places to stay consistent.
   @NiagaraProperty(
      name = "enableWebSockets",
      type = "boolean",
      defaultValue = "true"
   )
   ,
      @NiagaraProperty(
      name = "transportConnectTimeout",
      type = "BRelTime",
      defaultValue = "BRelTime.makeSeconds(5)"
   )
   ,
   @NiagaraProperty(
      name = "disconnectTimeout",
      type = "BRelTime",
      defaultValue = "BRelTime.makeSeconds(30)"
   )
   ,
   @NiagaraProperty(
      name = "keepAliveEnabled",
      type = "boolean",
      defaultValue = "true"
   )
   ,
   @NiagaraProperty(
      name = "keepAliveTimeout",
      type = "BRelTime",
      defaultValue = "BRelTime.makeSeconds(10)"
   )
   ,
   @NiagaraProperty(
      name = "longPollDelay",
      type = "BRelTime",
      defaultValue = "BRelTime.makeSeconds(0)"
   )
   ,
   @NiagaraProperty(
      name = "longPollTimeout",
          type = "BRelTime",
          defaultValue = "BRelTime.makeSeconds(110)"
   )
})
public class BSignalConfiguration extends BComponent
{
   // Divisor used in changed to derive keepAliveTimeout from disconnectTimeout: 30 s gives 10 s
   // and 45 s gives 15 s.
   private final static int MINIMUM_KEEP_ALIVES_PER_DISCONNECT_TIMEOUT = 3;
   // Single shared icon instance, returned by getIcon for every configuration component.
   private final static BIcon ICON = BIcon.std("wrench.png");
   /*
/*+ ------------------------------------------------------------ +*/
/*+ BEGIN BAJA AUTO GENERATED CODE +*/
/*+ ------------------------------------------------------------ +*/
/*@ $com.honeywell.signals.BSignalConfiguration(1416196582)1.0$ @*/

////////////////////////////////////////////////////////////////
// Property "enableWebSockets"
////////////////////////////////////////////////////////////////
   
   /**
    * Slot for the <code>enableWebSockets</code> property.
    * Enable WebSockets. If the clients receive error messages such as, 
      "Unable to connect to the server. Stopped." when establishing a 
      SignalR connection to Workstation, ensure that this option is
      disabled.
    * @see com.honeywell.signals.BSignalConfiguration#getEnableWebSockets
    * @see com.honeywell.signals.BSignalConfiguration#setEnableWebSockets
    */
   public static final Property enableWebSockets = newProperty(0, true, null);
   
   /**
    * Get the <code>enableWebSockets</code> property.
    * Enable WebSockets. If the clients receive error messages such as, 
      "Unable to connect to the server. Stopped." when establishing a 
      SignalR connection to Workstation, ensure that this option is
      disabled.
    * @see com.honeywell.signals.BSignalConfiguration#enableWebSockets
    */
   public boolean getEnableWebSockets() { return getBoolean(enableWebSockets); }
   
   /**
    * Set the <code>enableWebSockets</code> property.
    * Enable WebSockets. If the clients receive error messages such as, 
      "Unable to connect to the server. Stopped." when establishing a 
      SignalR connection to Workstation, ensure that this option is
      disabled.
    * @see com.honeywell.signals.BSignalConfiguration#enableWebSockets
    */
   public void setEnableWebSockets(boolean v) { setBoolean(enableWebSockets, v, null); }

////////////////////////////////////////////////////////////////
// Property "transportConnectTimeout"
////////////////////////////////////////////////////////////////
   
   /**
    * Slot for the <code>transportConnectTimeout</code> property.
    * Timeout value for a connection attempt. 
    * @see com.honeywell.signals.BSignalConfiguration#getTransportConnectTimeout
    * @see com.honeywell.signals.BSignalConfiguration#setTransportConnectTimeout
    */
   public static final Property transportConnectTimeout = newProperty(0, BRelTime.makeSeconds(5), null);
   
   /**
    * Get the <code>transportConnectTimeout</code> property.
    * Timeout value for a connection attempt. 
    * @see com.honeywell.signals.BSignalConfiguration#transportConnectTimeout
    */
   public BRelTime getTransportConnectTimeout() { return (BRelTime)get(transportConnectTimeout); }
   
   /**
    * Set the <code>transportConnectTimeout</code> property.
    * Timeout value for a connection attempt. 
    * @see com.honeywell.signals.BSignalConfiguration#transportConnectTimeout
    */
   public void setTransportConnectTimeout(BRelTime v) { set(transportConnectTimeout, v, null); }

////////////////////////////////////////////////////////////////
// Property "disconnectTimeout"
////////////////////////////////////////////////////////////////
   
   /**
    * Slot for the <code>disconnectTimeout</code> property.
    * Time period which the client can be disconnected before being 
      removed. This value must be at least three times longer than
      the keep alive timeout. 
    * @see com.honeywell.signals.BSignalConfiguration#getDisconnectTimeout
    * @see com.honeywell.signals.BSignalConfiguration#setDisconnectTimeout
    */
   public static final Property disconnectTimeout = newProperty(0, BRelTime.makeSeconds(30), null);
   
   /**
    * Get the <code>disconnectTimeout</code> property.
    * Time period which the client can be disconnected before being 
      removed. This value must be at least three times longer than
      the keep alive timeout. 
    * @see com.honeywell.signals.BSignalConfiguration#disconnectTimeout
    */
   public BRelTime getDisconnectTimeout() { return (BRelTime)get(disconnectTimeout); }
   
   /**
    * Set the <code>disconnectTimeout</code> property.
    * Time period which the client can be disconnected before being 
      removed. This value must be at least three times longer than
      the keep alive timeout. 
    * @see com.honeywell.signals.BSignalConfiguration#disconnectTimeout
    */
   public void setDisconnectTimeout(BRelTime v) { set(disconnectTimeout, v, null); }

////////////////////////////////////////////////////////////////
// Property "keepAliveEnabled"
////////////////////////////////////////////////////////////////
   
   /**
    * Slot for the <code>keepAliveEnabled</code> property.
    * Toggle for enabling the keep alive functionality on the server.
    * @see com.honeywell.signals.BSignalConfiguration#getKeepAliveEnabled
    * @see com.honeywell.signals.BSignalConfiguration#setKeepAliveEnabled
    */
   public static final Property keepAliveEnabled = newProperty(0, true, null);
   
   /**
    * Get the <code>keepAliveEnabled</code> property.
    * Toggle for enabling the keep alive functionality on the server.
    * @see com.honeywell.signals.BSignalConfiguration#keepAliveEnabled
    */
   public boolean getKeepAliveEnabled() { return getBoolean(keepAliveEnabled); }
   
   /**
    * Set the <code>keepAliveEnabled</code> property.
    * Toggle for enabling the keep alive functionality on the server.
    * @see com.honeywell.signals.BSignalConfiguration#keepAliveEnabled
    */
   public void setKeepAliveEnabled(boolean v) { setBoolean(keepAliveEnabled, v, null); }

////////////////////////////////////////////////////////////////
// Property "keepAliveTimeout"
////////////////////////////////////////////////////////////////
   
   /**
    * Slot for the <code>keepAliveTimeout</code> property.
    * Time between keep alive signal.
    * @see com.honeywell.signals.BSignalConfiguration#getKeepAliveTimeout
    * @see com.honeywell.signals.BSignalConfiguration#setKeepAliveTimeout
    */
   public static final Property keepAliveTimeout = newProperty(0, BRelTime.makeSeconds(10), null);
   
   /**
    * Get the <code>keepAliveTimeout</code> property.
    * Time between keep alive signal.
    * @see com.honeywell.signals.BSignalConfiguration#keepAliveTimeout
    */
   public BRelTime getKeepAliveTimeout() { return (BRelTime)get(keepAliveTimeout); }
   
   /**
    * Set the <code>keepAliveTimeout</code> property.
    * Time between keep alive signal.
    * @see com.honeywell.signals.BSignalConfiguration#keepAliveTimeout
    */
   public void setKeepAliveTimeout(BRelTime v) { set(keepAliveTimeout, v, null); }

////////////////////////////////////////////////////////////////
// Property "longPollDelay"
////////////////////////////////////////////////////////////////
   
   /**
    * Slot for the <code>longPollDelay</code> property.
    * Delays the long poll request response when there are no updates 
      available. Can be used to reduce the number of connected clients.
    * @see com.honeywell.signals.BSignalConfiguration#getLongPollDelay
    * @see com.honeywell.signals.BSignalConfiguration#setLongPollDelay
    */
   public static final Property longPollDelay = newProperty(0, BRelTime.makeSeconds(0), null);
   
   /**
    * Get the <code>longPollDelay</code> property.
    * Delays the long poll request response when there are no updates 
      available. Can be used to reduce the number of connected clients.
    * @see com.honeywell.signals.BSignalConfiguration#longPollDelay
    */
   public BRelTime getLongPollDelay() { return (BRelTime)get(longPollDelay); }
   
   /**
    * Set the <code>longPollDelay</code> property.
    * Delays the long poll request response when there are no updates 
      available. Can be used to reduce the number of connected clients.
    * @see com.honeywell.signals.BSignalConfiguration#longPollDelay
    */
   public void setLongPollDelay(BRelTime v) { set(longPollDelay, v, null); }

////////////////////////////////////////////////////////////////
// Property "longPollTimeout"
////////////////////////////////////////////////////////////////
   
   /**
    * Slot for the <code>longPollTimeout</code> property.
    * Maximum time to wait for an event. When the timeout is reached a 
      response is sent.
    * @see com.honeywell.signals.BSignalConfiguration#getLongPollTimeout
    * @see com.honeywell.signals.BSignalConfiguration#setLongPollTimeout
    */
   public static final Property longPollTimeout = newProperty(0, BRelTime.makeSeconds(110), null);
   
   /**
    * Get the <code>longPollTimeout</code> property.
    * Maximum time to wait for an event. When the timeout is reached a 
      response is sent.
    * @see com.honeywell.signals.BSignalConfiguration#longPollTimeout
    */
   public BRelTime getLongPollTimeout() { return (BRelTime)get(longPollTimeout); }
   
   /**
    * Set the <code>longPollTimeout</code> property.
    * Maximum time to wait for an event. When the timeout is reached a 
      response is sent.
    * @see com.honeywell.signals.BSignalConfiguration#longPollTimeout
    */
   public void setLongPollTimeout(BRelTime v) { set(longPollTimeout, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
   
   @Override
   public Type getType() { return TYPE; }
   // Registered type returned by getType; the generated slot handles above belong to this type.
   public static final Type TYPE = Sys.loadType(BSignalConfiguration.class);

/*+ ------------------------------------------------------------ +*/
/*+ END BAJA AUTO GENERATED CODE +*/
/*+ ------------------------------------------------------------ +*/


   @Override
   public BIcon getIcon()
   {
      // Returns the shared static icon, so no per-instance icon state exists.
      return ICON;
   }
   
   // Runs after any property of this component changes and keeps keepAliveTimeout in step with the
   // two properties that govern it.
   @Override
   public void changed(Property property, Context context)
   {
      // Base handling runs first, so the local adjustments below come after the framework has
      // processed the change.
      super.changed(property, context);
      
      // Changes applied before the component runs, or while a saved station is being decoded, are
      // ignored, so loading stored values never rewrites the stored keep-alive interval or its
      // flags.
      if (isRunning() && !Context.decoding.equals(context))
      {
         // Only the keep-alive switch and the disconnect timeout trigger work; changing
         // keepAliveTimeout itself falls through, so the three-to-one rule is enforced in one
         // direction only.
         if (property.equals(keepAliveEnabled))
         {
            // The current flag word is read first so that only bit 0x1 changes and every other
            // flag on the slot is preserved.
            int flags = getFlags(keepAliveTimeout);
            
            // slot flag 0x1 is toggled on the keep alive timeout
            if (getKeepAliveEnabled())
            {
               // Keep-alive on: bit 0x1 is cleared on the interval slot.
               flags &= ~Flags.READONLY;
            }
            else
            {
               // Keep-alive off: bit 0x1 is set on the interval slot.
               flags |= Flags.READONLY;
            }
            
            // The updated flags are written back with the same context that carried the triggering
            // change.
            setFlags(keepAliveTimeout, flags, context);
         }
         else if (property.equals(disconnectTimeout))
         {
            // With keep-alive off, a new disconnect timeout leaves the interval untouched, so
            // re-enabling keep-alive later keeps whatever interval was there before.
            if (getKeepAliveEnabled())
            {
               // Integer division on milliseconds truncates: 30000 ms gives 10000 ms, 100 ms gives
               // 33 ms, and any timeout under 3 ms gives 0.
               BRelTime keepAlive = BRelTime.make(getDisconnectTimeout().getMillis() / MINIMUM_KEEP_ALIVES_PER_DISCONNECT_TIMEOUT);
               // This set fires changed again for keepAliveTimeout, which matches neither branch
               // above, so the update cannot recurse.
               setKeepAliveTimeout(keepAlive);
            }
         }
      }
   }
}
