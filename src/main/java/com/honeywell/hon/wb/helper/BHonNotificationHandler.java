/*
 * Workbench handler for notifications of the HonNotification type. It reads the string slot
 * "notifyType" and dispatches on its value. "import" opens the BACnet objects importer wizard with
 * the slot path and host id carried by the notification. "refresh" reloads the active view when
 * that view is a scheduler. "specialEventNull" shows a warning dialog. Any exception during
 * dispatch is logged and the notification is dropped. A private resolver builds station ORDs,
 * trying fox and then foxs, first through local: and then through the host id.
 */
package com.honeywell.hon.wb.helper;

import com.honeywell.hon.rt.alarm.BHonBacnetAlarmDeviceExt;
import com.honeywell.hon.rt.helper.BHonNotification;
import com.honeywell.hon.wb.ui.BHonBacnetObjectsImporterWizard;
import com.honeywell.hon.wb.ui.BHonScheduler;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.BNotification;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.util.BNotificationHandler;

/**
 * BHonNotificationHandler is registered with the workbench to
 * handle the BHonNotification.
 */
//@formatter:off
@NiagaraType(
  agent = @AgentOn( types = { "honBACnetUtilities:HonNotification" }, requiredPermissions = "ri" )
)
/*+ ------------ END NIAGARA DEFINITION ------------ +*/
//@formatter:on
public class BHonNotificationHandler extends BNotificationHandler
{
/* ----------------------------------------------------------------
                           Static Variables  
----------------------------------------------------------------*/  
  
  private static Logger myLog = Logger.getLogger("honBACnetUtilities.ui");
  private static final UiLexicon lexicon = new UiLexicon(BHonNotificationHandler.class);
  
/*----------------------------------------------------------------
                              Methods 
----------------------------------------------------------------*/  
  
  public BHonNotificationHandler()
  {
    // The level check skips building log strings when FINER is off, a pattern used throughout.
    if(myLog.isLoggable(Level.FINER))
    {
      myLog.finer("BHonNotificationHandler: BHonNotificationHandler");
    }
  }
  
  @Override
  public void handle(BWbShell shell, BNotification notify, Context cx)
  { 
    if(myLog.isLoggable(Level.FINER))
    {
      myLog.finer("BHonNotificationHandler: handle");
    }
    
    // Notifications of any other class are ignored without logging.
    if(notify instanceof BHonNotification)
    {
      try
      {
        // The cast assumes a BString slot. A missing slot leads to a failure at getString(), and a
        // value of another type fails at the cast. Both end in the catch below.
        BString notifyType = (BString)notify.get("notifyType");

        if(myLog.isLoggable(Level.FINER))
        {
          myLog.finer("BHonNotificationHandler: handle: notifyType = " + notifyType.getString());
        }

        
        // A notifyType matching none of the three branches does nothing.
        if(notifyType.getString().equals("import"))
        {
          BString slotPathOrd = (BString)notify.get("slotPathOrd");
          // The host id travels in the slot named "local".
          BString hostId = (BString)notify.get("local");

          if(myLog.isLoggable(Level.FINER))
          {
            myLog.finer("BHonNotificationHandler: handle: strDeviceOrd = " + slotPathOrd.getString());
            myLog.finer("BHonNotificationHandler: handle: hostId = " + hostId.getString());
          }

          BHonBacnetObjectsImporterWizard importerWizard = new BHonBacnetObjectsImporterWizard();
          // The wizard receives the raw slot path. It resolves the device itself from that path
          // and the host id.
          importerWizard.open(shell, slotPathOrd.getString(), hostId.toString());
        }   
          
        else if(notifyType.getString().equals("refresh"))
        {
          if(shell instanceof BWbShell)
          {
            BWbShell wbShell = shell;
  
            // Type.is also accepts subtypes of BHonScheduler. With any other active view the
            // refresh is skipped.
            if(wbShell.getActiveView().getType().is(BHonScheduler.TYPE))
              ((BHonScheduler)wbShell.getActiveView()).refreshTicketProc();
          }
        }
        else if (notifyType.getString().equals("specialEventNull"))
        {
          // The warning text is a fixed string and does not come from the lexicon.
          BDialog.warning(shell, BDialog.TITLE_WARNING, "\"Null\" is not a valid value for the configured time period");

        }
      }
      catch (Exception e)
      {
        // The exception is logged at SEVERE and not rethrown, so the shell keeps running.
        myLog.log(Level.SEVERE, "Unable to get notify type \n" + e );
      }
    }

  }

  /**
   * Resolve a BHonBacnetAlarmDeviceExt from a given slot path ORD and host id.
   */
  private BHonBacnetAlarmDeviceExt resolveBacnetAlarmDeviceExtOrd(String slotPathOrd, String hostId)
  {
    // Stays null when all four resolve attempts fail, which is also the value returned.
    BHonBacnetAlarmDeviceExt alarmDeviceExt = null;
    BOrd ord = null;

    if(myLog.isLoggable(Level.FINER))
    {
      myLog.finer("BHonBacnetAlarmDeviceExt: resolveBacnetAlarmDeviceExtOrd: slotPathOrd = " + slotPathOrd + "; hostId = " + hostId);
    }

    // The first attempt uses the local fox session. For example, "slot:/Drivers/X" becomes
    // "local:|fox:|station:|slot:/Drivers/X".
    String ordString = "local:|fox:|station:|" + slotPathOrd;

    if(myLog.isLoggable(Level.FINER))
    {
      myLog.finer("BDataPointsImporterWizard: resolveBacnetDeviceOrd: ordString = " + ordString);
    }

    //   Try to resolve the alarm device extension through the local fox connection.
    try
    {
      ord = BOrd.make(ordString);
      // The cast sits inside the try. A path that resolves to some other object type is treated
      // like a resolve failure and goes on to the next attempt.
      alarmDeviceExt = (BHonBacnetAlarmDeviceExt)ord.resolve().get();
    }
    catch(Exception ex)
    {
      myLog.warning("BDataPointsImporterWizard: could not find bacnetDevice: try SSL connection: " + ex);

      //   Try with different protocol: foxs
      ordString = "local:|foxs:|station:|" + slotPathOrd;
      myLog.info("BDataPointsImporterWizard: resolveBacnetDeviceOrd: ordString = " + ordString);

      try
      {
        ord = BOrd.make(ordString);
        alarmDeviceExt = (BHonBacnetAlarmDeviceExt)ord.resolve().get();
      }
      catch(Exception ex1)
      {
        myLog.info("BDataPointsImporterWizard: could not find bacnetDevice: " + ex.getMessage());
        alarmDeviceExt = null;
      }
    }

    //   If that fails, and local is not used, use local host identifier
    //   as prefix to resolve and get the alarmDevice
    if(alarmDeviceExt == null)
    {
      // The host id is placed verbatim as the leading ORD segment in front of the fox session.
      ordString = hostId + "|fox:|station:|" + slotPathOrd;

      myLog.log(Level.INFO, "BDataPointsImporterWizard: resolveBacnetDeviceOrd: ordString = " + ordString);

      try
      {
        ord = BOrd.make(ordString);
        alarmDeviceExt = (BHonBacnetAlarmDeviceExt)ord.resolve().get();
      }
      catch(Exception ex)
      {
        myLog.info("BDataPointsImporterWizard: could not find bacnetDevice: try SSL connection: " + ex);

        //   Try with different protocol: foxs
        ordString = hostId + "|foxs:|station:|" + slotPathOrd;

        myLog.info("BDataPointsImporterWizard: resolveBacnetDeviceOrd: ordString = " + ordString);

        try
        {
          ord = BOrd.make(ordString);
          alarmDeviceExt = (BHonBacnetAlarmDeviceExt)ord.resolve().get();
        }
        catch(Exception ex1)
        {
          myLog.info("BDataPointsImporterWizard: could not find bacnetDevice: " + ex1);
          alarmDeviceExt = null;
        }
      }
    }

    // Callers must handle null.
    return alarmDeviceExt;
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonNotificationHandler.class);

}
