/*
 * Keeps the point-list service's session map in line with fox connections. The outer subscriber
 * attaches one shared inner subscriber to each BFoxServerConnection added. On a "state" change,
 * the inner one either records the connection's user as true or prunes the map. Pruning happens
 * when the connection has no session: map entries whose user has no live fox or box session are
 * removed. The static lister is also used by BoxServiceSubscriber.
 */
package com.honeywell.galileo.point.subscribers;

import com.honeywell.galileo.point.common.PointListUtil;
import com.honeywell.galileo.point.services.BPointListViewService;
import com.tridium.fox.session.FoxSession;
import com.tridium.fox.sys.BFoxServerConnection;
import com.tridium.fox.sys.BFoxService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.logging.Level;

import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BValue;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;

public class FoxServiceSubscriber extends Subscriber {

    public FoxServiceSubscriber(BPointListViewService service) {
        this.service = service;
    }
    @Override
    public void event(BComponentEvent bComponentEvent) {
        BValue property = bComponentEvent.getSourceComponent()
                .get(bComponentEvent.getSlot().getName());

        if ((bComponentEvent.getId() == BComponentEvent.PROPERTY_ADDED)
                && (property instanceof BFoxServerConnection)) {
            BFoxServerConnection connection = (BFoxServerConnection) property;
            subscriber.subscribe(connection);
        }
    }

    class FoxServerConnectionSubscriber extends Subscriber {
        @Override
        public void event(BComponentEvent bComponentEvent) {
            // The session is read from the connection that raised the event; it is null when the
            // connection has no session.
            FoxSession session = ((BFoxServerConnection)bComponentEvent.getSourceComponent()).session();
            try
            {
                if ((bComponentEvent.getId() == BComponentEvent.PROPERTY_CHANGED)) {
                    // A state change with a live session marks that user as present; without one,
                    // the change is taken as a disconnect and triggers pruning.
                    if ("state".equals(bComponentEvent.getSlotName())) {
                        if(null != session) {
                            String userName=session.getUser().getName();
                            service.setSessionMap(userName,true);
                        } else {
                            elsePartOfEvent();
                        }
                    }
                
                }
            } catch (Exception exp) {
                if (PointListUtil.LOG.isLoggable(Level.FINER))
                {
                    PointListUtil.LOG.log(Level.FINER,"Error while subscribing fox service.", exp); 
                }
            }
        }
    }
    /**
     * Removes mapped users missing from the combined fox and box active sets; for example, map
     * {a,b} with active {b} removes a.
     */
    private void elsePartOfEvent() {
        final Map<String, Boolean> activeFoxSessionMap = getActiveFoxSessions();
        Map<String, Boolean> activeBoxSessionMap = BoxServiceSubscriber.getActiveBoxSessions();
        activeFoxSessionMap.putAll(activeBoxSessionMap);
        final HashSet<String> unionKeys = new HashSet<String>(activeFoxSessionMap.keySet());
        unionKeys.addAll(service.getSessionMap().keySet());
        unionKeys.removeAll(activeFoxSessionMap.keySet());       
     
        for(String key : unionKeys) {
            service.removeSessionMap(key);
        }
    }
    /**
     * Lists user names of fox server connections that currently have a session, each mapped to
     * false. Connections without a session are skipped, and the map is empty when no fox service
     * is registered.
     */
    public static Map<String,Boolean> getActiveFoxSessions() {
        final Map<String,Boolean> activeFoxSessionMap = new HashMap<>();   
        BFoxService foxService=(BFoxService)Sys.getService(BFoxService.TYPE);  
        if(foxService!=null){      
        BComponent[] components = foxService.getServerConnections().getChildComponents();
        for (int i = 0; i < components.length; i++) {
            BFoxServerConnection conn = (BFoxServerConnection)components[i];
            if (conn != null && conn.session() != null && conn instanceof BFoxServerConnection) {
                activeFoxSessionMap.put(conn.session().getUser().getName(),false);
            }
        }   
       }
       return activeFoxSessionMap;
    }

    /**
     * One inner subscriber is shared by all connections the outer subscriber attaches to.
     */
    private FoxServerConnectionSubscriber subscriber = new FoxServerConnectionSubscriber();
    private BPointListViewService service;
}
