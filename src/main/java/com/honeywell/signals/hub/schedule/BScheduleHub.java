/*
 * Lets hub clients lease weekly schedules for a limited time, and pushes a valueChanged call to
 * each leasing connection when a schedule's out slot, or its import extension's status, changes. A
 * lease resolves each requested ord, checks operator read permission, and records the connection
 * in a map keyed by the schedule's handle ord, subscribing to the schedule on its first lease.
 * Component events are debounced through a one-shot clock ticket per schedule whose action
 * notifies clients. A periodic ticket started in started() drops schedules that have no unexpired
 * leases. Every path that reads or changes the map synchronizes on it.
 */
package com.honeywell.signals.hub.schedule;

import com.honeywell.signals.hub.BAbstractHub;
import com.honeywell.signals.hub.HubInvokeContext;
import com.honeywell.signals.hub.HubMethod;
import com.honeywell.signals.hub.points.LeaseError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.driver.schedule.BScheduleImportExt;
import javax.baja.naming.BOrd;
import javax.baja.naming.SyntaxException;
import javax.baja.naming.UnresolvedException;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.security.BPermissions;
import javax.baja.security.PermissionException;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Flags;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Hub provider for schedules.
 */
@NiagaraType
@NiagaraActions({
    @NiagaraAction(
        name = "cleanUpTicketExpired",
        flags = Flags.HIDDEN
    ),
    @NiagaraAction(
        name = "changeNotificationTicketExpired",
        parameterType = "baja:String",
        defaultValue = "BString.DEFAULT",
        flags = Flags.HIDDEN
    )
})
public class BScheduleHub extends BAbstractHub {

  /**
   * This value tells how deep the subscriber walks the object tree.
   */
  private static final int DEFAULT_SUBSCRIPTION_DEPTH = 2;

  /**
   * Icon for schedule hub.
   */
  private static final BIcon ICON = BIcon.std("schedule.png");

  /**
   * Name of this hub.
   */
  private static final String SCHEDULES = "schedules";

  /**
   * BWeeklySchedule out property.
   */
  private static final String OUT_PROPERTY = "out";

  /**
   * BScheduleImportExt status property.
   */
  private static final String STATUS_PROPERTY = "status";

  private static final Logger LOG = Logger.getLogger("com.honeywell.signals");


  /**
   * Used to remove expired subscriptions.
   */
  public static final Action cleanUpTicketExpired = newAction(Flags.HIDDEN, null);

  /**
   * Used to notify client change of component value.
   */
  public static final Action changeNotificationTicketExpired =
      newAction(Flags.HIDDEN, BString.DEFAULT, null);


  /**
   * @return This components type instance object.
   */
  public static final Type TYPE = Sys.loadType(BScheduleHub.class);

  public void cleanUpTicketExpired() {
    // The framework dispatches this action to doCleanUpTicketExpired.
    invoke(cleanUpTicketExpired, null, null);
  }

  public void changeNotificationTicketExpired(BString val) {
    // Dispatched to doChangeNotificationTicketExpired with the schedule's handle ord string as the
    // argument.
    invoke(changeNotificationTicketExpired, val, null);
  }

  @Override
  /**
   * @return This components type instance.
   */
  public Type getType() {
    return TYPE;
  }

  @Override
  public void started() throws Exception {
    // The base class is started first; the periodic cleanup ticket is kept in cleanUpTicket so
    // stopped() can cancel it.
    super.started();

    // Start the cleanup timer
    cleanUpTicket = Clock.schedulePeriodically(this, CLEAN_UP_TIMER_INTERVAL, cleanUpTicketExpired, null);
    setHubName(SCHEDULES);

    synchronized (subscriptions) {
      for (SubscribedComponent subscribedComponent : subscriptions.values()) {
        subscriber.subscribe(subscribedComponent.component, getDepthForSubscription());
      }
    }
  }

  @Override
  public void stopped() throws Exception {
    // After cancelling, no further periodic cleanup runs; existing subscriptions stay in the map
    // but are unsubscribed until started() subscribes them again.
    super.stopped();
    // Stop the cleanup timer
    cleanUpTicket.cancel();

    synchronized (subscriptions) {
      for (SubscribedComponent subscribedComponent : subscriptions.values()) {
        subscriber.unsubscribe(subscribedComponent.component);
      }
    }
  }

  public BIcon getIcon() {
    return ICON;
  }

  @HubMethod
  public LeaseSchedulesResult leaseSchedules(HubInvokeContext context,
                                             String[] scheduleIds,
                                             long leaseTimeInMillis) {
    LOG.log(Level.INFO, "Received request to notify change of schedules");

    // Returns null rather than a result when the hub is disabled.
    if (getEnable()) {
      LeaseSchedulesResult leaseSchedulesResult = new LeaseSchedulesResult();

      // Produces one result per requested id, in request order; the exception caught decides the
      // error code: bad ord syntax gives BADREQUEST, an unresolved ord gives NOTFOUND, and a
      // failed permission check gives FORBIDDEN; an ord of anything but a weekly schedule gives
      // BADREQUEST.
      for (String id : scheduleIds) {
        try {
          BOrd ord = BOrd.make(id);

          BComponent component = (BComponent) ord.resolve().get();
          // The permission check comes before registration, so a forbidden schedule is never
          // subscribed.
          context.getUser().check(component, BPermissions.operatorRead);

          if (!(component instanceof BWeeklySchedule)) {
            leaseSchedulesResult.addErrorResult(LeaseError.BADREQUEST);
            continue;
          }

          registerScheduleForSubscription(component, context, id, leaseTimeInMillis);
          // The client's own id string goes into the result, and is also what later change
          // notifications echo back to that client.
          leaseSchedulesResult.addOkResult(BScheduleHubStatusValue.make(id, ((BWeeklySchedule)component)));
        } catch (PermissionException e) {
          leaseSchedulesResult.addErrorResult(LeaseError.FORBIDDEN);
          LOG.log(Level.SEVERE, "Invalid permissions to notify schedule changes:", e);
        } catch (SyntaxException e) {
          leaseSchedulesResult.addErrorResult(LeaseError.BADREQUEST);
          LOG.log(Level.SEVERE, "Found syntax error while sending schedule changes:", e);
        } catch (UnresolvedException e) {
          leaseSchedulesResult.addErrorResult(LeaseError.NOTFOUND);
          LOG.log(Level.SEVERE, "Unable to find requested schedule:", e);
        }
      }

      return leaseSchedulesResult;
    }
    // Null means the hub is disabled
    return null;
  }

  private void registerScheduleForSubscription(BComponent component,
      HubInvokeContext context,
      String pointId,
      long leaseTimeMs) {
    // Keying by handle ord means different ords that resolve to the same schedule share one
    // subscription entry.
    String handleOrd = component.getHandleOrd().toString();

    synchronized (subscriptions) {
      SubscribedComponent subscribedComponent;

      if (subscriptions.containsKey(handleOrd)) {
        subscribedComponent = subscriptions.get(handleOrd);
      } else {
        // Only the first lease of a schedule subscribes it, two levels deep so that child
        // components such as an import extension also raise events.
        subscribedComponent = new SubscribedComponent(component);
        int depth = getDepthForSubscription();
        subscriber.subscribe(component, depth);
        subscriptions.put(handleOrd, subscribedComponent);
      }

      // Repeat leases by the same connection only push its expiry forward.
      subscribedComponent.extendSubscription(context.getConnectionId(), pointId, leaseTimeMs);
    }
  }

  @HubMethod
  public boolean[] unleaseSchedules(HubInvokeContext context, String[] scheduleIds) {
    // Returns one flag per id, true when that schedule had a subscription entry.
    return doUnleaseSchedules(context, scheduleIds);
  }

  @HubMethod
  public void unleaseAllSchedules(HubInvokeContext context) {
    String[] scheduleIds;

    synchronized (subscriptions) {
      // Keys are copied under the lock, then unleased outside it, so the map can change in
      // between.
      scheduleIds = new String[subscriptions.keySet().size()];
      subscriptions.keySet().toArray(scheduleIds);
    }

    doUnleaseSchedules(context, scheduleIds);
  }

  private boolean[] doUnleaseSchedules(HubInvokeContext context, String[] schedules) {
    boolean[] results = new boolean[schedules.length];

    for (int i = 0; i < schedules.length; i++) {
      try {
        String id = schedules[i];
        BOrd ord = BOrd.make(id);

        // Ords are resolved against this hub's component space; the snapshot keys from
        // unleaseAllSchedules are handle ords.
        BComponent component = (BComponent) ord.resolve(getComponentSpace()).get();
        context.getUser().check(component, BPermissions.operatorRead);

        boolean output = unSubscribeScheduleBasedOnUserRequest(component, context, id);
        results[i] = output;
      } catch (PermissionException | SyntaxException | UnresolvedException e) {
        LOG.log(Level.FINE, String.format("Failed to unsubscribe schedule %s", schedules[i]), e);
        // Any parse, resolve or permission failure leaves false for that index and moves on to the
        // next id.
        results[i] = false;
      }
    }

    return results;
  }

  private boolean unSubscribeScheduleBasedOnUserRequest(BComponent component,
                                                        HubInvokeContext context,
                                                        String scheduleOrd) {
    String handleOrd = component.getHandleOrd().toString();

    synchronized (subscriptions) {
      if (subscriptions.containsKey(handleOrd)) {
        SubscribedComponent subscribedComponent = subscriptions.get(handleOrd);
        // Only the caller's connection is dropped; other connections keep their leases.
        subscribedComponent.removeClient(context.getConnectionId());

        // isExpired also prunes clients whose lease has passed, and is true when no unexpired
        // client remains.
        if (subscribedComponent.isExpired()) {
          if (LOG.isLoggable(Level.FINEST)) {
            LOG.finest(String.format("Removing subscription for %s as no more interested clients.", scheduleOrd));
          }
          subscriptions.remove(handleOrd);
          // Removing the last interested client also stops component events for this schedule.
          subscriber.unsubscribe(subscribedComponent.component);
        }

        // True whenever the schedule was subscribed, even if this connection had no lease on it.
        return true;
      }

      return false;
    }
  }

  /**
   * Called when changeNotificationTicketExpired ticket has expired and schedules have to be
   * notified to clients.
   */
  public void doChangeNotificationTicketExpired(BString arg) {
    synchronized (subscriptions) {
      try {
        String handleOrd = arg.getString();

        // Client has marked the schedule as interesting.
        if (subscriptions.containsKey(handleOrd)) {
          SubscribedComponent subscribedComponent = subscriptions.get(handleOrd);
          subscribedComponent.notifyInterestedClients();
        }
      } catch (Exception ex) {
        // Failures are only logged at FINE, so one bad notification does not stop later ones.
        LOG.log(Level.FINE, String.format("Failed to notify client(s) of change to %s.", arg.toString()), ex);
      }
    }
  }

  private static int getDepthForSubscription() {
    return DEFAULT_SUBSCRIPTION_DEPTH;
  }

  /**
   * Called periodically to clean up expired connections.
   */
  public void doCleanUpTicketExpired() {
    synchronized (subscriptions) {
      // Expired keys are collected first and removed in a second pass, so the map is not changed
      // while it is being iterated.
      ArrayList<String> expired = new ArrayList<>();

      for (Map.Entry<String, SubscribedComponent> e : subscriptions.entrySet()) {
        SubscribedComponent subscribedComponent = subscriptions.get(e.getKey());

        if (subscribedComponent.isExpired()) {
          if (LOG.isLoggable(Level.FINE)) {
            LOG.fine(String.format("Cleaning up expired subscribed component \"%s\".", subscribedComponent.component.getNavOrd()));
          }
          expired.add(e.getKey());
        }
      }

      for (String expiredEntry : expired) {
        SubscribedComponent subscription = subscriptions.remove(expiredEntry);
        // Each removed schedule is also unsubscribed, ending its events.
        subscriber.unsubscribe(subscription.component);
      }
    }
  }

  /**
   * Used to perform schedule change notifications on hub clients.
   */
  private class ScheduleHubComponentSubscriber extends Subscriber {

    /**
     * {@inheritDoc}.
     */
    @Override
    public void event(BComponentEvent e) {
      // Don't do a dang thing if we're stopped.
      if (!BScheduleHub.this.isRunning()) {
        // Events that arrive while the hub is not running are ignored.
        return;
      }

      BComponent source = e.getSourceComponent();

      if (isClientNotifyingEvent(source, e)) {
        synchronized (subscriptions) {
          try {
            // Events from a child component are mapped to the handle of the weekly schedule that
            // owns the lease.
            String handleOrd = getHandleForSchedule(source, DEFAULT_SUBSCRIPTION_DEPTH);

            if (handleOrd != null) {
              SubscribedComponent subscribedComponent = subscriptions.get(handleOrd);

              if (subscribedComponent != null) {
                subscribedComponent.scheduleClientNotification();
              }
            }
          } catch (Exception ex) {
            LOG.log(Level.FINE, "Failed to notify hub clients of component value change.", ex);
          }
        }
      }

    }

    private String getHandleForSchedule(BComponent source, int depth) {
      if (source instanceof BWeeklySchedule) {
        // A weekly schedule maps to its own handle ord; otherwise its nav parents up to depth are
        // checked, and null is returned if no weekly schedule is found.
        return source.getHandleOrd().toString();
      }

      for (int i = 0; i < depth; i++) {
        BINavNode navParent = source.getNavParent();
        if (navParent instanceof BWeeklySchedule) {
          return ((BComponent)navParent).getHandleOrd().toString();
        }
        if (!(navParent instanceof BComponent)) {
          break;
        }
        source = (BComponent) navParent;
      }

      return null;
    }

    private boolean isClientNotifyingEvent(BComponent source, BComponentEvent event) {
      // check to see if it is a change in the 'out' slot of the component
      if (source instanceof BWeeklySchedule) {
        String name = event.getSlotName();
        // Only a change to a weekly schedule's out slot or to an import extension's status slot
        // triggers a notification; all other slot changes are ignored.
        if (OUT_PROPERTY.equals(name)) {
          return true;
        }
      }

      // check to see if it is a change in the status slot of the component.
      if (source instanceof BScheduleImportExt) {
        String name = event.getSlotName();
        if (STATUS_PROPERTY.equals(name)) {
          return true;
        }
      }

      return false;
    }
  }

  // Maps a schedule handle ord to its leases; this map is also the lock for all subscription
  // state.
  private final Map<String, SubscribedComponent> subscriptions = new HashMap<>();

  // One subscriber instance serves all leased schedules.
  private final ScheduleHubComponentSubscriber subscriber = new ScheduleHubComponentSubscriber();

  private class SubscribedComponent {

    SubscribedComponent(BComponent component) {
      this.component = component;
    }

    boolean isExpired() {
      boolean expired = true;

      // Iterates a copy of the keys so expired clients can be removed during the loop; an empty
      // client map counts as expired.
      for (String connectionId : getConnectionIds()) {
        if (!subscribedClients.get(connectionId).isExpired()) {
          expired = false;
        } else {
          subscribedClients.remove(connectionId);
        }
      }

      return expired;
    }

    void extendSubscription(String connectionId, String scheduleOrd, long leaseTimeMs) {
      // For example, a lease of 60000 ms expires 60 seconds after this call.
      BAbsTime expiryTime = BAbsTime.now().add(BRelTime.make(leaseTimeMs));

      if (subscribedClients.containsKey(connectionId)) {
        ClientSubscription clientSubscription = subscribedClients.get(connectionId);
        // An existing client keeps the id it first leased with; only its expiry changes.
        clientSubscription.expiryTime = expiryTime;
      } else {
        ClientSubscription clientSubscription = new ClientSubscription(scheduleOrd, expiryTime);
        subscribedClients.put(connectionId, clientSubscription);
      }
    }

    void removeClient(String connectionId) {
      if (subscribedClients.containsKey(connectionId)) {
        subscribedClients.remove(connectionId);
      }
    }

    //When notifyClients performs a slowdown on the subscriber thread due to a high event rate then
    //add the notifications to be processed in the subscription thread.
    void scheduleClientNotification() {
      if (notificationTicket != null) {
        // Each new event cancels the pending ticket, so a steady stream of events delays the
        // notification until the events pause.
        notificationTicket.cancel();
      }

      eventCount++;
      //There has been to many events try and send notifications now
      if (eventCount > MAX_PENDING_EVENT_COUNT) {
        // The eleventh event since the last notification sends immediately instead, and no ticket
        // is left pending afterwards.
        notifyInterestedClients();
      } else {
        // Schedule a notification to be sent in the main subscription thread.
        notificationTicket = Clock.schedule(BScheduleHub.this, CHANGE_NOTIFICATION_DELAY,
            changeNotificationTicketExpired, BString.make(component.getHandleOrd().toString()));
      }
    }

    //Strict timing will be maintained unless there is a slowdown on the subscriber thread.
    void notifyInterestedClients() {
      try {
        //Reset the event count
        eventCount = 0;

        for (String connectionId : getConnectionIds()) {
          if (LOG.isLoggable(Level.INFO)) {
            LOG.log(Level.INFO,
                String.format("Notifying requested schedule change to connection: %s",
                    connectionId));
          }

          ClientSubscription clientSubscription = subscribedClients.get(connectionId);
          if (clientSubscription != null) {
            // Each connection receives the schedule's current value, labelled with the id that
            // connection used when it leased.
            clients().client(connectionId, "valueChanged", BScheduleHubStatusValue.make(
                clientSubscription.getPointId(), ((BWeeklySchedule) component)));
          }
        }
      } catch (Exception ex) {
        LOG.log(Level.FINE, "Failed to notify hub clients of component value change.", ex);
      }
    }

    private Collection<String> getConnectionIds() {
      // Returns a copy, so callers can remove clients while looping over it.
      return new ArrayList<>(subscribedClients.keySet());
    }

    final BComponent component;
    private final HashMap<String, ClientSubscription> subscribedClients = new HashMap<>();
    private int eventCount;
    private Clock.Ticket notificationTicket;
    private static final int MAX_PENDING_EVENT_COUNT = 10;
  }

  private class ClientSubscription {

    ClientSubscription(String pointId, BAbsTime expiryTime) {
      this.pointId = pointId;
      this.expiryTime = expiryTime;
    }

    boolean isExpired() {
      // Strictly after the expiry time, so a lease is still valid at its exact expiry instant.
      return BAbsTime.now().isAfter(expiryTime);
    }

    String getPointId() {
      return pointId;
    }

    private final String pointId;
    private BAbsTime expiryTime;
  }

  // Set in started() and cancelled in stopped().
  private Clock.Ticket cleanUpTicket;

}
