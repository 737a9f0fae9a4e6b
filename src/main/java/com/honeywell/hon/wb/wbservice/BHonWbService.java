/*
 * Runs as a Workbench service that turns two monitors on and off with the service. It finds the
 * Workbench frame shell and opens ords in it from a background thread. It also keeps a cache of
 * property assignment maps, one for each fox session. The cache is emptied when the service stops,
 * so maps are reloaded after a restart.
 */
package com.honeywell.hon.wb.wbservice;

import com.honeywell.hon.rt.helper.HonConfigFile;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.workbench.shell.BNiagaraWbFrame;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BIHyperlinkShell;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetApplication;
import javax.baja.ui.BWidgetShell;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.tool.BWbService;

/**
 *  BHonWbService - Workbench service that runs the station and Px editor
 *  monitors and provides hyperlinking into the workbench shell.
 */
@NiagaraType
public class BHonWbService extends BWbService 
{  

  /**
   * Each monitor is named and started only if it is not already alive. Starting again after a stop
   * just enables it again.
   */
  public final void serviceStarted()
  {
    stationMonitor.setEnabled(true);
    if (!stationMonitor.isAlive())
    {
      stationMonitor.setName("WbStationMonitor");
      stationMonitor.start();
    }
    pxEditorMonitor.setEnabled(true);
    if (!pxEditorMonitor.isAlive())
    {
      pxEditorMonitor.setName("WbPxEditorMonitor");
      pxEditorMonitor.start();
    }
  }

  /**
   * Stopping only disables the monitors and does not end them.
   */
  public final void serviceStopped()
  {
    propertyAssignmentMapBySession.clear();
    stationMonitor.setEnabled(false);
    pxEditorMonitor.setEnabled(false);
  }

  ////////////////////////////////////////////////////////////////
  // Component
  ////////////////////////////////////////////////////////////////
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonWbService.class);
  ////////////////////////////////////////////////////////////////
  // BHonWbService
  ////////////////////////////////////////////////////////////////
  public static final Logger log = Logger.getLogger("honBACnetUtilities.wbservice");
  private final StationMonitor stationMonitor = new StationMonitor();
  private final PxEditorMonitor pxEditorMonitor = new PxEditorMonitor();  
  
  /**
   * Returns the first shell that is at once a Workbench shell, a Niagara Workbench frame and a
   * hyperlink shell, or null if there is none.
   */
  public static BWbShell getShell()
  {
    BWidgetApplication app  = BWidget.getApplication();
    BWidgetShell[] shells = app.getShells();  
     if (shells != null && shells.length > 0)
    {    for (int s=0; s<shells.length; s++)
      {
        BWidgetShell aShell = shells[s];
        if (aShell instanceof BWbShell &&
            aShell instanceof BNiagaraWbFrame &&
            aShell instanceof BIHyperlinkShell)
          return (BWbShell)aShell;
      }
    }
    return null;
  }  
    

  /**
   * Returns at once, and the resolving and navigation happen on a new thread.
   */
  public static void hyperlink(final BOrd targetOrd)
  {
     Thread th = new Thread(new Runnable()
     {
        public void run()
        {
      	  try
      	  {
      		BComplex slot = (BComplex)targetOrd.get();
      		// The parent component's space is synced before navigating. If resolving or syncing
      		// fails, the error is logged and the hyperlink is still attempted.
      		slot.getParentComponent().getComponentSpace().sync();
      	  }
	        catch(Exception ex)
	        {
	        	if(log.isLoggable(Level.SEVERE))
	        	{
	        		log.log(Level.SEVERE, "Unable to into the proxy space", ex);
	        	}
	        }
	        BWbShell shell = getShell();
	        if (shell != null) 
	           shell.hyperlink(targetOrd);    	         
        }
     });
     th.start();
	    
  }
  
  /**
   * Maps each fox session to its loaded property assignment map.
   */
  private HashMap propertyAssignmentMapBySession = new HashMap<>(); 

  @SuppressWarnings("unchecked")
  public HashMap getPropertyAssignmentMapMap(BFoxSession session)
  {
     // A cached map is returned without reloading.
     HashMap propertyAssignmentMap = (HashMap) propertyAssignmentMapBySession.get(session);
     if(propertyAssignmentMap == null)
     {
        try {
           propertyAssignmentMap = HonConfigFile.loadPropertyAssignmentMap(session);
        } catch (Exception ex) {
           String msg = "Error loading Object Mapping File!";
            log.log(Level.SEVERE, msg + "\n" + ex);
            // A failed load returns null and is not cached, so the next call for the same session
            // tries again.
            return null;
        }
        propertyAssignmentMapBySession.put(session, propertyAssignmentMap);
     }
     
     return propertyAssignmentMap;
  }  
}
