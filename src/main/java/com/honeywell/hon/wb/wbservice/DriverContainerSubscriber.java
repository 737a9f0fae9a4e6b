/*
 * Watches a station's Drivers container for added children. When an added child is a BACnet
 * network, it sets the local device's character set to UCS-2. On the local host it also makes sure
 * a BHonBacnetService exists and is running under Services. If the network offers a
 * BHonBacnetNetworkView agent, it opens that view through BHonWbService.hyperlink. Callers must
 * call subscribe before any events arrive.
 */
package com.honeywell.hon.wb.wbservice;

import com.honeywell.hon.rt.bacnetservice.BHonBacnetService;
import com.honeywell.hon.wb.ui.BHonBacnetNetworkView;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.enums.BCharacterSetEncoding;
import javax.baja.driver.BDriverContainer;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BStation;
import javax.baja.sys.Subscriber;
import javax.baja.util.BServiceContainer;

public class DriverContainerSubscriber extends Subscriber 
{
	public DriverContainerSubscriber(BStation station)
	{
		_station = station;
	}

	public void event(BComponentEvent event) 
	{	
	  switch(event.getId())
	  {
	    case BComponentEvent.PROPERTY_ADDED:

        // The added slot's name is resolved on the source component to get the new child.
        BComponent aNetwork = (BComponent)event.getSourceComponent().get(event.getSlot().getName());
        if(aNetwork instanceof BBacnetNetwork)
        {
           BBacnetNetwork aBacnetNetwork = (BBacnetNetwork)aNetwork;
           aBacnetNetwork.getLocalDevice().setCharacterSet(BCharacterSetEncoding.iso10646_UCS2);
           
           // make sure the Hon Bacnet Service is started on the
           // local host.
           try
           {
              // Service verification runs only for a station on the local host. Its failure is
              // logged as a warning without the exception, and the view is still opened.
              if(_station.getHost().equals(BLocalHost.INSTANCE))
                 VerifyHonServices(_station);
           }
           catch(Exception ex)
           {
              String msg = "Error verifying Hon Bacnet Service!";
              BHonWbService.log.warning(msg);
           }
          
           AgentList anAgentList = aBacnetNetwork.getAgents();
           for (int i = 0; i < anAgentList.size(); i++)
           {
              AgentInfo anAgentInfo = anAgentList.get(i);
              // Only the first matching agent counts, and the view is opened at most once for each
              // added network.
              if(anAgentInfo.getAgentType().is(BHonBacnetNetworkView.TYPE))
              {
                 // The view is chosen by appending a view scheme to the network's absolute ord.
                 String ORD = aNetwork.getAbsoluteOrd().toString() + "|view:honBACnetUtilities:HonBacnetNetworkView";
                 BOrd aBOrd = BOrd.make(ORD);
                 BHonWbService.hyperlink(aBOrd);
                 break;
              }
              
           }
        }
	      break;
	    default:
	      break;
	  }
	}

	
  // These methods are used to 'subscribe' and 'unsubscribe' from events.	
	public void subscribe()
	{
	   // Subscriptions are cleared first, so calling subscribe again does not leave earlier
	   // subscriptions in place.
	   unsubscribe();
		SlotPath sp = _station.getSlotPath().merge(new SlotPath("Drivers"));
		BOrd ord = BOrd.make(_station.getHandleOrd(), sp);
		// The Drivers container is found by the station's handle ord merged with the "Drivers"
		// slot path.
		BDriverContainer driverContainer = (BDriverContainer)ord.resolve(_station, null).get();
		// The container is leased before the subscription is made.
		driverContainer.lease();
		subscribe(driverContainer);
	}
	
	public void unsubscribe()
	{
		unsubscribeAll();
	}
	
	public void VerifyHonServices(BStation station) throws Exception
  {
     // Slots are loaded on the station and then on the container, so the child scan sees the
     // current services.
     station.loadSlots(); 
     SlotPath sp = station.getSlotPath().merge(new SlotPath("Services"));   
     BOrd ord = BOrd.make(station.getHandleOrd(), sp); 
     BServiceContainer serviceContainer = (BServiceContainer) ord.resolve(station, null).get();
     serviceContainer.loadSlots();
       
     BHonBacnetService aBacnetService = null;
     BComponent slots[] = serviceContainer.getChildComponents();
     for (int i = 0; i < slots.length; i++)
     {
        if (slots[i] instanceof BHonBacnetService)
        {
           aBacnetService = (BHonBacnetService) slots[i];
           break;
        }
     }
       
     // An existing BHonBacnetService is left as it is, even if it is not running.
     if (aBacnetService == null)
     {
        String msg = "Adding Hon Bacnet Service to Service Container";
        BHonWbService.log.finer(msg);
        serviceContainer.add("HonBACnetService", new BHonBacnetService());
  
        // The new service is looked up again by the same name it was added under, so the two names
        // must match.
        sp = station.getSlotPath().merge(new
                       SlotPath("Services/HonBACnetService"));   
        ord = BOrd.make(station.getHandleOrd(), sp);
        aBacnetService = (BHonBacnetService) ord.resolve(station, null).get();
        if (!aBacnetService.isRunning())
        { 
           msg = "Starting Hon Bacnet Service...";
           BHonWbService.log.finer(msg);
           aBacnetService.setEnabled(true);
           aBacnetService.startService(); 
           BComponentSpace space = aBacnetService.getComponentSpace();
           // The component space is synced only when there is one. Otherwise a warning is logged.
           if (space != null)
              space.sync();
           else 
           {
              msg = "Error starting Hon Bacnet Service!";
              BHonWbService.log.warning(msg);  
           }               
        }       
     }
  }
    
	private BStation _station;
}
