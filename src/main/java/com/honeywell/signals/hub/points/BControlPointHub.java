/*
 * Lets hub clients lease control points by ord, returning a snapshot of each point's current value
 * and then pushing "valueChanged" calls to each leasing connection whenever the point's out slot
 * changes. leasePoints resolves and permission-checks each ord, subscribes the component once
 * through a shared Subscriber, and records a per-connection expiry in a SubscribedComponent keyed
 * by handle ord. Out-slot events pass through HubComponentSubscriber, which batches them with a
 * delayed change-notification action. A periodic clean-up action drops points whose client leases
 * have all lapsed. Every access to the subscriptions map and the objects in it happens inside
 * blocks synchronized on that map.
 */
package com.honeywell.signals.hub.points;

import com.honeywell.signals.SignalUtil;
import com.honeywell.signals.hub.BAbstractHub;
import com.honeywell.signals.hub.HubInvokeContext;
import com.honeywell.signals.hub.HubMethod;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;
import javax.baja.naming.SyntaxException;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPermissions;
import javax.baja.security.PermissionException;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Flags;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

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
        /*
         Allows hub clients to subscribe to point updates.
       */ public class BControlPointHub extends BAbstractHub {

    // Action wrapper fired periodically by the ticket created in started; the framework dispatches
    // the invocation to doCleanUpTicketExpired.
    public void cleanUpTicketExpired() { invoke(cleanUpTicketExpired, null, null); }

    public static final Action cleanUpTicketExpired = newAction(Flags.HIDDEN, null);

    // Fired by a one-shot ticket from scheduleClientNotification, with the point's handle ord as
    // argument; the framework dispatches it to doChangeNotificationTicketExpired.
    public void changeNotificationTicketExpired(BString parameter) { invoke(changeNotificationTicketExpired, parameter, null); }

    public static final Action changeNotificationTicketExpired = newAction(Flags.HIDDEN, BString.DEFAULT, null);

        /*
        Required for creating an hub instance
     */
    public static final Type TYPE = Sys.loadType(BControlPointHub.class);

    @Override
    public Type getType() { return TYPE; }

    @Override
    public void started() throws Exception {
        super.started();
        // The ticket is kept so that stopped can cancel it, which means stopped relies on started
        // having run first.
        cleanUpTicket = Clock.schedulePeriodically(this, CLEAN_UP_TIMER_INTERVAL, cleanUpTicketExpired, null);
        setHubName(POINTS);
        synchronized (subscriptions) {
            for (SubscribedComponent subscribed : subscriptions.values()) {
                subscriber.subscribe(subscribed.component, getDepthForSubscription());
                if (subscribed.eventCount > 0) subscribed.scheduleClientNotification();
            }
        }
    }

    @Override
    public void stopped() throws Exception {
        super.stopped();
        // Cancels the periodic clean-up and pending change-notification tickets, and releases the
        // point subscriptions; started subscribes the leased points again.
        cleanUpTicket.cancel();
        synchronized (subscriptions) {
            for (SubscribedComponent subscribed : subscriptions.values()) {
                if (subscribed.notificationTicket != null) subscribed.notificationTicket.cancel();
                subscriber.unsubscribe(subscribed.component);
            }
        }
    }

    public BIcon getIcon() { return ICON; }

    // Returns null when the hub is disabled, otherwise one result entry per requested id in
    // request order. An OK entry carries a value snapshot, while failures carry FORBIDDEN,
    // BADREQUEST or NOTFOUND. Leasing an already leased point again only moves that connection's
    // expiry to now plus millis.
    @HubMethod
    public LeasePointsResult leasePoints(HubInvokeContext context, String[] pointIds, long millis) {
        String lg = context.getLanguage();
        String baseLang = "";
        String countryLang = "";
        // A missing language falls back to the JVM default locale.
        if (lg == null || lg.equals("")) {
            baseLang = Locale.getDefault().getLanguage();
            countryLang = Locale.getDefault().getCountry();
        } else {
            // Both '_' and '-' are normalised to '|' so that 'en-GB' and 'en_GB' split the same
            // way: base 'en' and country 'GB'. A tag with no separator, such as 'fr', becomes base
            // 'fr' with an empty country.
            lg = lg.replace("_", "|").replace("-", "|");
            int index = lg.indexOf('|');
            if(index > 0) {
                baseLang = lg.substring(0, index);
                countryLang = lg.substring(index + 1);
            }
            else
                baseLang = lg;
        }
        // Only an empty default locale can leave both parts empty here, because a non-empty tag
        // always yields a non-empty base; in that case en_US is used.
        if (baseLang.isEmpty() && countryLang.isEmpty())
        {
            baseLang = "en";
            countryLang = "US";
        }
        // The locale is stored per connection before the enabled check, so it is recorded even
        // when the hub is disabled. Numeric values formatted later for this connection use it.
        BObject connectionId = context.getFacet("connectionId");
        String currentConnectionId = connectionId == null ? "" : connectionId.toString();
        Locale currentRequestLocale = new Locale(baseLang, countryLang);
        SignalUtil.setCurrentLocale(currentConnectionId, currentRequestLocale);
        if (!getEnable()) {
            return null;
        }

        LeasePointsResult result = new LeasePointsResult();
        for (String id : pointIds) {
            try {
                if (LOG.isLoggable(Level.INFO)) LOG.log(Level.INFO, String.format("Registering for value change: %s.", id));

                // Resolves without an explicit base, unlike doUnlease, which resolves against this
                // component's space. Ords that do not resolve to a control point are reported as a
                // bad request, since the result is cast to BControlPoint further down.
                BOrd ord = BOrd.make(id);
                BComponent component = (BComponent)ord.resolve().get();
                // The permission check comes before subscribing, so a forbidden point never gets a
                // subscription or a lease.
                context.getUser().check(component, BPermissions.operatorRead);
                if (!(component instanceof BControlPoint)) {
                    result.addErrorResult(LeaseError.BADREQUEST);
                    continue;
                }
                // Make sure we are subscribed.
                subscribeRequestedPoint(component, context, id, millis);

                // Return the point value.
                // Values are not guaranteed and callers need to be prepared for
                // the possibility that the value is not yet propagated (i.e. null).
                result.addOkResult((BPointHubStatusValue.make(id, (BControlPoint)component, currentConnectionId)));
            }
            catch (PermissionException e) {
                result.addErrorResult(LeaseError.FORBIDDEN);
                LOG.log(Level.SEVERE, "Invalid permissions to register points for subscription", e);
            }
            catch (SyntaxException e) {
                result.addErrorResult(LeaseError.BADREQUEST);
                LOG.log(Level.SEVERE, "Bad request received.", e);
            }
            catch (UnresolvedException e) {
                result.addErrorResult(LeaseError.NOTFOUND);
                LOG.log(Level.SEVERE, "Unable to find the requested point(s).", e);
            }
        }
        return result;
    }

    // The component is subscribed on the shared subscriber only on its first lease across all
    // connections; later leases reuse the entry keyed by handle ord. Two different ord strings for
    // the same point therefore share one entry. The first lease by a connection fixes the point id
    // echoed back in that connection's notifications.
    private void subscribeRequestedPoint(BComponent component, HubInvokeContext context, String id, long millis)
    {
        String handleOrd = component.getHandleOrd().toString();
        synchronized (subscriptions) {
            SubscribedComponent subscribed;

            if (subscriptions.containsKey(handleOrd)) {
                subscribed = subscriptions.get(handleOrd);
            }
            else {
                // Create a new subscription.
                subscribed = new SubscribedComponent(component);
                int depth = getDepthForSubscription();
                subscriber.subscribe(component, depth);
                subscriptions.put(handleOrd, subscribed);
            }
            subscribed.extendSubscription(context.getConnectionId(), id, millis);
        }
    }
    // Returns one flag per id, true only when the point had an entry here and this connection's
    // lease was removed; ids that were never leased stay false.
    @HubMethod
    public boolean[] unleasePoints(HubInvokeContext context, String[] pointIds) { return doUnlease(context, pointIds); }
    // Takes a snapshot of the keys under the lock and unleases outside it, because doUnlease takes
    // the lock again per point. The keys are handle ords, which resolve as ords just as client ids
    // do. Every subscribed point is visited, but only the calling connection's leases are removed.
    @HubMethod
    public void unleaseAll(HubInvokeContext context)
    {
        String[] pointIds;
        synchronized (subscriptions) {
            pointIds = new String[subscriptions.keySet().size()];
            subscriptions.keySet().toArray(pointIds);
        }
        doUnlease(context, pointIds);
    }

    // A failure is logged and reported as false at that index, and the loop carries on with the
    // remaining ids.
    private boolean[] doUnlease(HubInvokeContext context, String[] pointIds) {
        boolean[] results = new boolean[pointIds.length];
        for (int i = 0; i < pointIds.length; i++) {
            try {
                String id = pointIds[i];

                if (LOG.isLoggable(Level.INFO)) LOG.log(Level.INFO, "Un registering point from updates:{0}", id);

                BOrd ord = BOrd.make(id);
                BComponent component = (BComponent)ord.resolve(getComponentSpace()).get();
                context.getUser().check(component, BPermissions.operatorRead);

                unSubscribeRequestedPoint(component, context, results, pointIds[i], i);
            }
            catch (PermissionException | SyntaxException | UnresolvedException e) {
                LOG.log(Level.SEVERE, String.format("Failed to un subscribe point %s", pointIds[i]), e);
                results[i] = false;
            }
        }
        return results;
    }

    // Removing the client and then calling isExpired also prunes other connections whose leases
    // have lapsed. The underlying subscription is dropped only when no live client remains, for
    // example when the last leaseholder unleases. The outcome is written into the caller's array
    // at the given index.
    private void unSubscribeRequestedPoint(BComponent component, HubInvokeContext context, boolean[] results, String pointId, int index)
    {
        String handleOrd = component.getHandleOrd().toString();
        synchronized (subscriptions) {
            if (subscriptions.containsKey(handleOrd)) {
                SubscribedComponent subscribed = subscriptions.get(handleOrd);
                // Remove the current interested client a new one will be added on new subscription
                subscribed.removeClient(context.getConnectionId());

                if (subscribed.isExpired()) {
                    if (LOG.isLoggable(Level.FINEST)) {
                        LOG.finest(String.format("Removing subscription for %s as no more interested clients.", pointId));
                    }
                    subscriptions.remove(handleOrd);
                    subscriber.unsubscribe(subscribed.component);
                }

                results[index] = true;
            }
        }
    }

    // Runs when a delayed change notification fires; the argument is the handle ord saved when the
    // notification was scheduled. If the point was unleased in between, no entry is found and
    // nothing is sent.
    public void doChangeNotificationTicketExpired(BString arg)
    {
        synchronized (subscriptions) {
            try {
                String handleOrd = arg.getString();
                if (subscriptions.containsKey(handleOrd)) {
                    SubscribedComponent subscribed = subscriptions.get(handleOrd);
                    subscribed.notifyInterestedClients();
                }
            } catch (Exception e) {
                LOG.log(Level.SEVERE, String.format("Failed to notify client(s) of change to %s.", arg.toString()), e);
            }
        }
    }

    /*
       This method could look at the subscription and provide an appropriate depth if that is
           desired. For now, all using 1.
    */
    private static int getDepthForSubscription() {
        return DEFAULT_SUBSCRIPTION_DEPTH;
    }

    // isExpired prunes lapsed clients from each entry as a side effect. An entry left with no live
    // client is collected, then removed and unsubscribed after the scan.
    public void doCleanUpTicketExpired()
    {
        synchronized (subscriptions) {
            ArrayList<String> toRemove = new ArrayList<>();
            for(Map.Entry<String, SubscribedComponent> e : subscriptions.entrySet()) {
                SubscribedComponent subscribed = subscriptions.get(e.getKey());
                if (subscribed.isExpired()) {
                    if (LOG.isLoggable(Level.FINE))
                        LOG.fine(String.format("Cleaning up expired subscribed component \"%s\".", subscribed.component.getNavOrd()));
                    // Cannot remove the component here. ConcurrentMod.
                    // Defer removal to after loop finishes.
                    toRemove.add(e.getKey());
                }
            }
            for (String key : toRemove) {
                SubscribedComponent subscribed = subscriptions.remove(key);
                subscriber.unsubscribe(subscribed.component);
            }
        }
    }

    /*
    This class could be responsible for calculating the appropriate depth for
      subscription.
     */
    private class SubscribedComponent {


        /**
         * Wraps one subscribed point; the instance is created under the subscriptions lock the
         * first time any connection leases it.
         */
        SubscribedComponent(BComponent component) {
            this.component = component;
        }

        /**
         * Returns true when no connection holds a live lease, including when there are no clients
         * at all. Expired clients are removed, together with their stored locale, during the
         * check. The loop runs over a copy of the keys, so the map can shrink inside it.
         */
        boolean isExpired() {
            // All clients have to be expired to mark the point as expired
            boolean expired = true;
            for (String id:
                    getConnectionIds()) {
                if (!subscribedClients.get(id).isExpired()) {
                    expired = false;
                } else {
                    subscribedClients.remove(id);
                    SignalUtil.removeUnsubscribedClientLocale(id);
                }
            }
            return expired;
        }

        void extendSubscription(String connectionId, String pointId, long millis)
        {
            // A lease runs from now and is not added to the previous expiry. For example, leasing
            // for 30000 ms twice, ten seconds apart, expires 30 s after the second call.
            BAbsTime expiryTime = BAbsTime.now().add(BRelTime.make(millis));

            if (subscribedClients.containsKey(connectionId))
            {
                ClientSubscription subscription = subscribedClients.get(connectionId);
                subscription.expiryTime = expiryTime;
            }
            else
            {
                ClientSubscription subscription = new ClientSubscription(pointId, expiryTime);
                subscribedClients.put(connectionId, subscription);
            }
        }

        void removeClient(String connectionId) {

            if (subscribedClients.containsKey(connectionId))
            {
                subscribedClients.remove(connectionId);
            }
        }

        /**
         * Debounces out-slot changes by cancelling the pending notification and restarting the
         * delay on each event. eventCount bounds this: events 1 through 10 since the last send
         * only reschedule, and the 11th sends at once, because notifyInterestedClients resets the
         * count to 0.
         */
        void scheduleClientNotification() {

            if(notificationTicket != null) notificationTicket.cancel();
            eventCount++;

            if (eventCount > MAX_PENDING_EVENT_COUNT) {
                if(isInfoLog) LOG.log(Level.INFO, "Started notifying users with point changes.");
                notifyInterestedClients();
            }
            else {
                if(isInfoLog) LOG.log(Level.INFO, "Exceeded number event counts.");
                // The handle ord is passed as the action argument so that
                // doChangeNotificationTicketExpired can find this entry again.
                notificationTicket = Clock.schedule(BControlPointHub.this, CHANGE_NOTIFICATION_DELAY, changeNotificationTicketExpired, BString.make(component.getHandleOrd().toString()));
            }
        }

        /**
         * Builds a fresh snapshot for each connection, so each client gets its own point id and
         * number formatting in its stored locale. An exception is logged and stops the remaining
         * sends for that round.
         */
        void notifyInterestedClients() {

            try{
                eventCount = 0;
                Collection<String> connectionIds = getConnectionIds();
                for (String connectionId :connectionIds) {
                    ClientSubscription subscription = subscribedClients.get(connectionId);
                    if (subscription != null) {
                        if (LOG.isLoggable(Level.INFO))
                            LOG.log(Level.INFO, "Started notifying changes ************");
                        clients().client(connectionId, "valueChanged", BPointHubStatusValue.make(subscription.getPointId(), (BControlPoint) component, connectionId));
                    }
                }
            }
            catch (Exception e)
            {
                LOG.log(Level.SEVERE, "Failed to notify hub clients of component value change.", e);
            }
        }

        /**
         * Returns a copy so that callers can remove entries from subscribedClients while
         * iterating.
         */
        private Collection<String> getConnectionIds() {
            return new ArrayList<>(subscribedClients.keySet());
        }

        /**
         * eventCount and notificationTicket hold the debounce state. Every call site that touches
         * this object's fields holds the hub's subscriptions lock.
         */
        private final BComponent component;
        // Support more than one interested client
        private final HashMap<String, ClientSubscription> subscribedClients = new HashMap<>();
        private int eventCount;
        private Clock.Ticket notificationTicket;
        private static final int MAX_PENDING_EVENT_COUNT = 10;
    }

    // Per-connection lease: expiryTime is replaced on every renewal, while pointId keeps the id
    // the client first used.
    private class ClientSubscription {

        ClientSubscription(String pointId, BAbsTime expiryTime) {
            this.pointId = pointId;
            this.expiryTime = expiryTime;
        }

        /**
         * A lease is live up to and including its expiry instant, and counts as expired only
         * strictly after it.
         */
        boolean isExpired() {
            return BAbsTime.now().isAfter(expiryTime);
        }

        String getPointId() {
            return this.pointId;
        }
        private final String pointId;
        private BAbsTime expiryTime;
    }

    // Receives events for every component subscribed through the shared subscriber; events that
    // arrive while the hub is not running are ignored.
    private class HubComponentSubscriber extends Subscriber {
        public void event(BComponentEvent event) {

            if (!BControlPointHub.this.isRunning()) return;

            BComponent source = event.getSourceComponent();

            // Only changes to the out slot of a control point trigger notifications; other slot
            // changes within the subscription depth are ignored.
            if (isClientNotifyingEvent(source, event)) {
                // Schedule a hub client notification.
                synchronized (subscriptions) {
                    try {
                        String handleOrd = source.getHandleOrd().toString();
                        // The entry can be missing if the point was unleased while the event was
                        // in flight, in which case nothing is scheduled.
                        SubscribedComponent subscribed = subscriptions.get(handleOrd);
                        if (subscribed != null)
                            subscribed.scheduleClientNotification();
                    } catch (Exception e) {
                        LOG.log(Level.SEVERE, "Failed to notify hub clients of component value change.", e);
                    }
                }
            }
        }


        private boolean isClientNotifyingEvent(BComponent source, BComponentEvent event) {
            if (source instanceof BControlPoint) {
                String name = event.getSlotName();
                if ("out".equals(name))
                {
                    return true;
                }
            }
            return false;
        }
    }

    // Keyed by handle ord string. This map is also the lock object for all subscription state,
    // including the SubscribedComponent and ClientSubscription objects reachable from it.
    private final Map<String, SubscribedComponent> subscriptions = new HashMap<>();
    private final HubComponentSubscriber subscriber = new HubComponentSubscriber();
    private Clock.Ticket cleanUpTicket;
    private static final String POINTS = "points";
    private static final int DEFAULT_SUBSCRIPTION_DEPTH = 1;
    private static final BIcon ICON = BIcon.std("web.png");
    private final static Logger LOG = Logger.getLogger("com.honeywell.signals");
    // Read once at class load, so changing the logger level later does not affect the messages it
    // guards.
    private static final boolean isInfoLog = LOG.isLoggable(Level.INFO);
}
