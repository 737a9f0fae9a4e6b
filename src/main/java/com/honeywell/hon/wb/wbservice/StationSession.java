/*
 * Ties one fox session to a DriverContainerSubscriber: register resolves the station root through
 * the session and subscribes, and unregister unsubscribes.
 */
package com.honeywell.hon.wb.wbservice;

import com.tridium.fox.sys.BFoxSession;

import javax.baja.naming.BOrd;
import javax.baja.sys.BStation;

/**
 * Subscribes to the driver container of the station behind a fox session.
 */
public class StationSession
{
	public StationSession(BFoxSession session)
	{
		foxSession = session;
	}

	public void register()
	{
		// Appends '|station:|slot:/' to the session's absolute ord to reach the station's root
		// component.
		BStation station = (BStation)BOrd.make(foxSession.getAbsoluteOrd() + "|station:|slot:/").resolve(foxSession).get();
		driverContainerSubscriber = new DriverContainerSubscriber(station);
		
		driverContainerSubscriber.subscribe();
	}

	/**
	 * Must follow register, because driverContainerSubscriber is null until then.
	 */
	public void unregister()
	{
		driverContainerSubscriber.unsubscribe();
	}
	
	private BFoxSession foxSession;

	private DriverContainerSubscriber driverContainerSubscriber;
}
