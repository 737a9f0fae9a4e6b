/*
 * Sends a HeartbeatMsg to each registered SignalR connection on a fixed-rate schedule, using one
 * single-thread executor shared by all connections. addPersistentConnection records each
 * connection and its ScheduledFuture under the connection id. removePersistentConnection, and a
 * task's own EOF handling, cancel that future and drop both map entries. close cancels every
 * future and shuts the executor down. The closing flag is shared by the public methods and the
 * running tasks: once it is set, new connections are ignored and any task that still fires sends
 * nothing.
 */
package com.honeywell.signals.transport;

import com.honeywell.signals.BSignalConfiguration;
import com.honeywell.signals.SignalService;
import com.honeywell.signals.message.HeartbeatMsg;
import com.tridium.json.JSONException;

import java.io.EOFException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * Responsible for periodically sending keep-alive heart beat messages on behalf of
 * SignalR transport connections.
 */
public class TransportHeartbeatScheduler {

    /**
     * Divisor that makes the heartbeat interval half of the configured keep-alive timeout.
     */
    private static final int HEARTBEATS_PER_KEEP_ALIVE_TIMEOUT = 2;

    private static final Logger LOG = Logger.getLogger("com.honeywell.signals");
    /**
     * With a single thread, heartbeats for all connections run one after another, so a slow send
     * delays the others.
     */
    private ScheduledExecutorService scheduler;
    private volatile boolean closing = false;
    /**
     * Both maps are keyed by connection id and kept in step; the public methods update them under
     * this object's monitor.
     */
    private Map<String, SignalRConnection> transportConnections;
    private Map<String, ScheduledFuture<?>> keepAliveFutures;

    public TransportHeartbeatScheduler() {
        this.transportConnections = new HashMap<>();
        this.keepAliveFutures = new HashMap<>();
        scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * The first heartbeat fires one full interval after registration, not at once. A second call
     * with the same id replaces both map entries, and the earlier future is then no longer held in
     * keepAliveFutures. After close the call returns early, so nothing is submitted to a shut-down
     * executor.
     */
    public synchronized void addPersistentConnection(SignalRConnection connection) {
        if (closing) {
            return;
        }
        transportConnections.put(connection.getConnectionId(), connection);
        long interval = getHeartbeatIntervalMillis();
        KeepAliveHeartBeatTask keepAliveTask = new KeepAliveHeartBeatTask(connection);
        ScheduledFuture<?> future = scheduler.scheduleAtFixedRate(keepAliveTask, interval,
                interval, TimeUnit.MILLISECONDS);
        keepAliveFutures.put(connection.getConnectionId(), future);
    }

    /**
     * Reads the timeout from the live SignalService config on each call, so a changed timeout
     * affects only connections added later. For example, a 20000 ms timeout gives a 10000 ms
     * interval. A timeout under 2 ms gives 0, which scheduleAtFixedRate rejects with
     * IllegalArgumentException.
     */
    private long getHeartbeatIntervalMillis() {
        SignalService service = SignalRServletSupport.getSignalRService();
        BSignalConfiguration config = service.getConfig();
        return config.getKeepAliveTimeout().getMillis() / HEARTBEATS_PER_KEEP_ALIVE_TIMEOUT;
    }

    public synchronized void close() {
        try {
            // Set first, so a task that fires while the futures are being cancelled skips its
            // send.
            closing = true;
            Set<Map.Entry<String, ScheduledFuture<?>>> entries = keepAliveFutures.entrySet();
            Iterator<Map.Entry<String, ScheduledFuture<?>>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ScheduledFuture<?>> entry = iterator.next();
                ScheduledFuture<?> future = keepAliveFutures.get(entry.getKey());
                // cancel(true) also interrupts a heartbeat that is sending right now.
                future.cancel(true);
            }

            transportConnections.clear();
            keepAliveFutures.clear();
            shutdownScheduler();
        } catch (Exception e) {
            // Any failure during the cancel, clear and shutdown steps is logged at FINE and not
            // rethrown.
            LOG.log(Level.FINE, "Error shutting down SignalR service.", e);
        }
    }

    private void shutdownScheduler() {
        try {
            // shutdown stops new submissions but does not wait for a running task to finish.
            scheduler.shutdown();
        } catch (SecurityException ignore) {
            LOG.log(Level.INFO, "Unexpected security exception", ignore);
        }
    }

    /**
     * An id that is not registered is a no-op; cancel(true) interrupts a send in progress.
     */
    public synchronized void removePersistentConnection(SignalRConnection connection) {
        String id = connection.getConnectionId();
        if (keepAliveFutures.containsKey(id)) {
            ScheduledFuture<?> future = keepAliveFutures.remove(id);
            future.cancel(true);
        }
        if (transportConnections.containsKey(id)) {
            transportConnections.remove(id);
        }
    }

    /**
     * Only its run method is used: it is scheduled as a Runnable on the executor, not on a
     * java.util.Timer.
     */
    class KeepAliveHeartBeatTask extends TimerTask {

        private SignalRConnection connection;

        KeepAliveHeartBeatTask(SignalRConnection connection) {
            this.connection = connection;
        }

        @Override
        public void run() {
            String id = connection.getConnectionId();
            try {
                // Checked on every run, so a task that fires after close has started sends
                // nothing.
                if (!closing) {
                    if (LOG.isLoggable(Level.FINE)) {
                        LOG.fine(String.format("Sending connection keep-alive message for connection %s", id));
                    }
                    connection.send(new HeartbeatMsg());
                }
            } catch (EOFException e) {
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.log(Level.FINE, String.format(
                            "Transport connection closed (EOF), cancelling heartbeat messages for %s.", id),
                            e);
                }
                terminateTask();
            } catch (JSONException | IOException e) {
                LOG.log(Level.SEVERE, "Error terminating connection keep-alive task.", e);
            }
        }

        /**
         * Cancels this task's own future from inside its run, which ends the schedule once the run
         * returns, then drops both map entries for the id.
         */
        private void terminateTask() {
            synchronized (TransportHeartbeatScheduler.this) {
                try {
                    String id = connection.getConnectionId();
                    ScheduledFuture<?> future = keepAliveFutures.get(id);
                    if (future != null) {
                        future.cancel(true);
                    }
                    transportConnections.remove(id);
                    keepAliveFutures.remove(id);
                } catch (Exception e) {
                    LOG.log(Level.SEVERE, "Error terminating connection keep-alive task.", e);
                }
            }
        }
    }
}
