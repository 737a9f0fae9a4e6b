/*
 * Keeps one StationSession registered for each connected fox session in the workbench. The daemon
 * loop in run polls BFoxSession.list() once a second. scan registers newly connected sessions and
 * unregisters those that have disconnected, and disabling the monitor unregisters them all. The
 * sessions map is only touched from this thread.
 */
package com.honeywell.hon.wb.wbservice;

import com.tridium.fox.sys.BFoxSession;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Background thread that registers and unregisters connected fox sessions.
 */
public class StationMonitor extends Thread
{
	/**
	 * Creates the monitor as a daemon thread.
	 */
	public StationMonitor()
	{
		super();
		this.setDaemon(true);
	}

	//////////////////////////////////////////////////////////////////////////
	// Access
	//////////////////////////////////////////////////////////////////////////

	/**
	 * Get the enabled flag.
	 */
	boolean getEnabled()
	{
		return enabled;
	}
	
	void setEnabled(boolean enable)
	{
		enabled = enable;
	}

	//////////////////////////////////////////////////////////////////////////
	// Thread
	//////////////////////////////////////////////////////////////////////////

	public void run()
	{
		//
		// Report start
		//

		String msg = "Started Station Monitor";
		BHonWbService.log.finer(msg);

		while (true)
		{
			try
			{
				if (getEnabled())
				{
					scan();
				}
				else
				{
					unregisterAll();
				}
				
				// If a pass throws, the catch logs it and the next pass starts at once without
				// this sleep.
				Thread.sleep(1000);
			}
			catch (Throwable e)
			{
				BHonWbService.log.warning(e.getMessage());
			}
		}
	}
	
	/**
	 * The map is keyed on the BFoxSession itself, so a session already present is never registered
	 * twice, and an unconnected session with no entry is skipped.
	 */
	private void scan()
	{
		BFoxSession[] foxSessions = BFoxSession.list();
		for (int i=0; i < foxSessions.length; i++)
		{
			BFoxSession foxSession = foxSessions[i];
			if (foxSession.isConnected())
			{
				if (!sessions.containsKey(foxSession))
				{
					String msg = "Registering session " + foxSession.getStationName();
					BHonWbService.log.finer(msg);
					StationSession session = new StationSession(foxSession);
					session.register();
					sessions.put(foxSession, session);
				}
			}
			else
			{
				if (sessions.containsKey(foxSession))
				{
					String msg = "Unregistering session " + foxSession.getStationName();
					BHonWbService.log.finer(msg);
					StationSession session = (StationSession)sessions.remove(foxSession);
					session.unregister();
				}
			}
		}
	}
	
	/**
	 * Unregisters every entry while iterating, removing each through the iterator before its
	 * unregister so a failing session is not retried; on an empty map this does nothing each
	 * pass.
	 */
	private void unregisterAll()
	{
		for (Iterator it=sessions.keySet().iterator(); it.hasNext();)
		{
			BFoxSession foxSession = (BFoxSession)it.next();
			String msg = "Unregistering session " + (foxSession != null ? foxSession.getStationName() : "");
			BHonWbService.log.finer(msg);
			StationSession session = (StationSession)sessions.get(foxSession);
			it.remove();
			session.unregister();
		}
		sessions.clear();
	}
	
	private HashMap sessions = new HashMap();

	/**
	 * Set from another thread through setEnabled and read by run, hence volatile.
	 */
	private volatile boolean enabled = false;
}
