/*
 * Keeps the point-list service's session map in line with box sessions. The outer subscriber
 * reacts to a BServerSession being added by attaching one shared inner subscriber to it. The inner
 * one reacts to changes of the session's "userName" property. A name not yet in the map is added
 * with true. A name already there triggers pruning instead: every map entry whose user has no live
 * box or fox session is removed. The static lister is also used by FoxServiceSubscriber.
 */
package com.honeywell.galileo.point.subscribers;

import com.honeywell.galileo.point.common.PointListUtil;
import com.honeywell.galileo.point.services.BPointListViewService;
import com.tridium.box.BBoxService;
import com.tridium.box.BServerSession;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.logging.Level;

import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BValue;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;

public class BoxServiceSubscriber extends Subscriber {

    public BoxServiceSubscriber(BPointListViewService service) {
        this.service = service;
    }
    @Override
    public void event(BComponentEvent bComponentEvent) {
        BValue property = bComponentEvent.getSourceComponent()
                .get(bComponentEvent.getSlot().getName());

        // Only additions of BServerSession values are handled; the property is looked up by slot
        // name on the source component.
        if ((bComponentEvent.getId() == BComponentEvent.PROPERTY_ADDED)
                && (property instanceof BServerSession)) {
            BServerSession session = (BServerSession) property;
            subscriber.subscribe(session);
        }
    }

    class BoxServerConnectionSubscriber extends Subscriber {
        @Override
        public void event(BComponentEvent bComponentEvent) {
            try
            {
                if ((bComponentEvent.getId() == BComponentEvent.PROPERTY_CHANGED)) {
                    // Other property changes on the session are ignored; errors are logged only at
                    // FINER.
                    if (bComponentEvent.getSlotName().equals("userName")) {
                        if (!service.getSessionMap().containsKey(bComponentEvent.getValue()
                                .toString())) {
                            service.setSessionMap(bComponentEvent.getValue().toString(), true);
                            
                        } else {
                            processEventElsePart();
                        }
                    }
                    
                }
            } catch (Exception exp) {
                if (PointListUtil.LOG.isLoggable(Level.FINER))
                {
                    PointListUtil.LOG.log(Level.FINER,"Error while subscribing box service.", exp); 
                }
            }
        }
    }
    /**
     * The union of active and mapped keys minus the active keys leaves exactly the mapped users
     * without a live session. For example, map {a,b} with active {a} removes b.
     */
    private void processEventElsePart() {
        Map<String, Boolean> activeBoxSessionMap = getActiveBoxSessions();  
        Map<String, Boolean> activeFoxSessionMap = FoxServiceSubscriber.getActiveFoxSessions();
        activeBoxSessionMap.putAll(activeFoxSessionMap);
        HashSet<String> unionKeys = new HashSet<String>(activeBoxSessionMap.keySet());
        unionKeys.addAll(service.getSessionMap().keySet());
        unionKeys.removeAll(activeBoxSessionMap.keySet());       
     
        for(String key : unionKeys) {
            service.removeSessionMap(key);
        } 
    }
    /**
     * Returns user names of the box service's session children, each mapped to false, and an empty
     * map when no box service is registered.
     */
    public static Map<String,Boolean> getActiveBoxSessions() {
        Map<String, Boolean> activeBoxSessionMap = new HashMap<>();
        BBoxService boxService=(BBoxService)Sys.getService(BBoxService.TYPE);  
        if(boxService!=null){      
        BComponent[] components = boxService.getSsession().getChildComponents();
        for (int i = 0; i < components.length; i++) {
            BServerSession conn = (BServerSession)components[i];
            if (conn != null && conn instanceof BServerSession) {             
                activeBoxSessionMap.put(conn.getUserName(), false);
            }
        }   
       }
       return activeBoxSessionMap;
    }
    /**
     * One inner subscriber is shared by all sessions the outer subscriber attaches to.
     */
    private BoxServerConnectionSubscriber subscriber = new BoxServerConnectionSubscriber();
    private BPointListViewService service;
}
