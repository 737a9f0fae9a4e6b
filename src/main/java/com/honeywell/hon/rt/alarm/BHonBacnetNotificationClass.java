/*
 * Mirrors a BACnet Notification Class object held in a remote device as a Niagara component, and
 * keeps the local station on that object's recipient list so alarms from the device reach it. On
 * steady state it finds the owning device config, builds the poll list and checks the remote
 * recipient list, adding its own destination and re-reading the list when the station is missing.
 * Uploads fill or add property slots from ReadPropertyMultiple results, falling back to single
 * reads. Local edits of writable BACnet slots are queued in wpmList and sent together by
 * doDownload after a short timer. The shared static fields ownDestination and client are set by
 * whichever instance gets to them first and are then used by all instances.
 */
package com.honeywell.hon.rt.alarm;

import com.honeywell.hon.rt.helper.BacnetHelper;
import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.asn.NBacnetPropertyReference;
import com.tridium.bacnet.asn.NReadAccessResult;
import com.tridium.bacnet.asn.NReadAccessSpec;
import com.tridium.bacnet.asn.NReadPropertyResult;
import com.tridium.bacnet.asn.NWriteAccessSpec;
import com.tridium.bacnet.stack.BBacnetPoll;
import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.bacnet.stack.client.BBacnetClientLayer;
import com.tridium.bacnet.stack.network.BNetworkPort;
import com.tridium.bacnet.stack.transport.TransactionException;

import java.io.ByteArrayOutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.BAlarmService;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.BBacnetObject;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.config.BBacnetConfigDeviceExt;
import javax.baja.bacnet.config.BBacnetNotificationClass;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetArray;
import javax.baja.bacnet.datatypes.BBacnetDestination;
import javax.baja.bacnet.datatypes.BBacnetListOf;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetObjectPropertyReference;
import javax.baja.bacnet.datatypes.BBacnetOctetString;
import javax.baja.bacnet.datatypes.BBacnetRecipient;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.enums.BExtensibleEnumList;
import javax.baja.bacnet.export.BLocalBacnetDevice;
import javax.baja.bacnet.io.AsnException;
import javax.baja.bacnet.io.BBacnetComm;
import javax.baja.bacnet.io.ErrorException;
import javax.baja.bacnet.io.PropertyReference;
import javax.baja.bacnet.util.BIBacnetPollable;
import javax.baja.bacnet.util.BacnetBitStringUtil;
import javax.baja.bacnet.util.PollListEntry;
import javax.baja.bacnet.util.PropertyInfo;
import javax.baja.driver.loadable.BDownloadParameters;
import javax.baja.driver.loadable.BUploadParameters;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.nre.util.IntHashMap;
import javax.baja.registry.TypeInfo;
import javax.baja.space.BComponentSpace;
import javax.baja.spy.SpyWriter;
import javax.baja.status.BStatus;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.NotRunningException;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * Notification class that extends
 * {@link javax.baja.bacnet.config.BBacnetNotificationClass BacnetNotificationClass}
 * with its own polling, recipient list handling and a Niagara alarm class.
 */
@NiagaraType
@NiagaraProperty(name = "niagaraAlarmClass", type = "baja:String", defaultValue = "BString.make(\"defaultAlarmClass\")", facets =
{
        @Facet(name = "fieldEditor", value = "BString.make(\"alarm:AlarmClassFE\")"),
        @Facet(name = "uxFieldEditor", value = "BString.make(\"alarm:AlarmClassEditor\")")
})
public class BHonBacnetNotificationClass
        extends BBacnetNotificationClass
        implements BIBacnetPollable
{

    // Names the Niagara alarm class tied to this notification class. Its facets choose the alarm
    // class field editors. When it changes, changed() calls BacnetHelper.updateAlarmClass first
    // with the old value and then with the new one.
    public static final Property niagaraAlarmClass = newProperty(0, BString.make("defaultAlarmClass"),
            BFacets.make(BFacets.make("fieldEditor", BString.make("alarm:AlarmClassFE")),
                    BFacets.make("uxFieldEditor", BString.make("alarm:AlarmClassEditor"))));

    public String getNiagaraAlarmClass()
    {
        return getString(niagaraAlarmClass);
    }

    public void setNiagaraAlarmClass(String v)
    {
        setString(niagaraAlarmClass, v, null);
    }

    @Override
    public Type getType()
    {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BHonBacnetNotificationClass.class);

    public static BHonBacnetNotificationClass newInstance()
    {
        return new BHonBacnetNotificationClass();
    }

    /**
     * Always legal.
     */
    @Override
    public boolean isParentLegal(BComponent parent)
    {
        return true;
    }

    /**
     * Always allow children.
     */
    @Override
    public boolean isChildLegal(BComponent parent)
    {
        return true;
    }

    // If the station is already at steady state, setup runs here at once. Otherwise it runs when
    // the framework later calls atSteadyState. The current alarm class is recorded so that the
    // first change can hand the previous value to BacnetHelper.
    @Override
    public void started()
            throws Exception
    {
        if (_myLog.isLoggable(Level.FINER))
        {
            _myLog.finer("BHonBacnetNotificationClass: started: " + this.toString());
        }
        if (Sys.atSteadyState())
            atSteadyState();

        _lastAssignedNiagaraAlarmClass = getNiagaraAlarmClass();

    }

    @Override
    public void atSteadyState()
            throws Exception
    {
        // checkConfig must run first, because buildPolledProperties and every getBacnetDevice call
        // below go through the config it finds.
        checkConfig();

        try
        {
            // build the poll list and subscribe to the pollService
            buildPolledProperties();

            // make sure no other config object uses the same object id

            BBacnetObjectIdentifier id = (BBacnetObjectIdentifier) getObjectId();
            BBacnetConfigDeviceExt c = (BBacnetConfigDeviceExt) config();
            if (id != null && c != null)
            {
                // Another config object already registered under this id means two components
                // would answer for one remote object, so this one gives up its id.
                BBacnetObject oid = c.lookupBacnetObject(id);
                if (oid != null && oid != this)
                {
                    _myLog.warning("BHonBacnetNotificationClass: started: Duplicate Bacnet Object ID for config object " + this.toString()
                            + " in " + getBacnetDevice() + "; defaulting objectId!");
                    // Resets the id to one built from the object type ordinal alone. Note that
                    // setObjectId fires changed(), which removes the dynamic slots and uploads
                    // again.
                    setObjectId(BBacnetObjectIdentifier.make(getObjectType().getOrdinal()));
                }
            }

            // ownDestination is static, so every instance overwrites the same destination: process
            // identifier 0, confirmed notifications, and the local device's object id as
            // recipient.
            ownDestination = new BBacnetDestination();
            ownDestination.setProcessIdentifier(BBacnetUnsigned.make(0L));
            ownDestination.setIssueConfirmedNotifications(true);

            if (Objects.nonNull(getLocalDevice()))
                ownDestination.setRecipient(new BBacnetRecipient(getLocalDevice().getObjectId()));
        }
        catch (Exception e)
        {
            // Failures in poll setup or the duplicate check are only logged, so checkRecipientList
            // below still runs.
            _myLog.warning(
                    "BHonBacnetNotificationClass: started: config object " + this.toString() + " in " + getBacnetDevice() + " Exception:" + e);
        }
        checkRecipientList();
    }
    
   // Returns true when the remote recipient list already names this station, or does so after an
   // add and re-read. The guard returns false when the component is not running, or when the
   // device is both not operational and in failure.
   public boolean checkRecipientList()
   {
      // check whether the local device is a recipient of the notification class,
      // and add it if it is not
      if ( !isRunning() || (! getBacnetDevice().isOperational())&&(getBacnetDevice().getHealth().inFailure())) return false;
      boolean ok = false;

      // get the current recipient list
      BBacnetListOf recipientList = getRecipientList();
      try
      {
         // loadSlots and a space sync make sure the list's dynamic destination slots are present
         // before they are scanned. A failure is logged and the scan goes on with whatever slots
         // exist.
         recipientList.loadSlots();
         recipientList.getComponentSpace().sync();
      }
      catch (Exception e)
      {
         _myLog.log(Level.SEVERE, "Unable to load recipient list\n" + e);
      }
      Property[] destList = recipientList.getDynamicPropertiesArray();
      if (destList != null && destList.length > 0)
      {
         for (int j = 0; j < destList.length; j++)
         {
            if (destList[j].getType().is(BBacnetDestination.TYPE))
            { 
            BBacnetDestination destination = (BBacnetDestination) recipientList.get(destList[j]);
               if (_myLog.isLoggable(Level.FINER))
               {
                  _myLog.finer("BHonBacnetAlarmDeviceExt: checkRecipientList: notificationClass " +
                               notificationClass.getName() + 
                               " has destination " + 
                               destination.getRecipient().getDevice());
                  if (Objects.nonNull(getLocalDevice()))
                     _myLog.finer("BHonBacnetAlarmDeviceExt: checkRecipientList: localDevice objectId = " + 
                                   getLocalDevice().getObjectId());
               }

               // Worked case: a recipient with address type 0, or with no MAC, counts as
               // device-only, so it matches when its device id equals the local device id. A
               // recipient with a real address must match the MAC, network number and address type
               // of this station's IP port, and its device id is then ignored.
               BBacnetRecipient recipient = destination.getRecipient();
               
               // a recipient with a valid address must match our address;
               // otherwise it must match our device object id
               boolean sameObjectId = recipient.getDevice().equals(getLocalDevice().getObjectId());
               boolean isAddressValid = false;
               boolean sameAddress = false;
               if (recipient.getAddress().getMacAddress() != null && recipient.getAddress().getAddressType() != 0)
               {
                  isAddressValid = true;
                  if (recipient.getAddress().getMacAddress().equals(getMacAddress()) && recipient.getAddress().getNetworkNumber() == getNetworkNumber()
                        && recipient.getAddress().getAddressType() == getAddressType())
                  {
                     sameAddress = true;
                  }
               }
               // The first matching destination ends the scan. Non-destination slots in the list
               // are skipped.
               if (sameAddress || (!isAddressValid && sameObjectId))
               {
                  ok = true;
                  break;
               }
            }
         }
      }
      if ( !ok )
      {
         if ( _myLog.isLoggable(Level.FINER) )
            _myLog.finer("BHonBacnetAlarmDeviceExt: checkRecipientList: " +
                                          "need to add ourselves as recipient to " +
                                          "the notification class " + 
                                          this.getObjectId());
         // need to add ourselves to the recipientList

         ownDestination.setRecipient(new BBacnetRecipient(getLocalDevice().getObjectId()));
         // The add goes through the inherited addDestination. uploadRecipientList then re-reads
         // the list from the device, so the second scan below sees the device's view and not a
         // local copy.
         addDestination(ownDestination);
         uploadRecipientList();

         // now see if this worked as we expect
         recipientList = getRecipientList();
         try
         {
            recipientList.loadSlots();
            recipientList.getComponentSpace().sync();
         }
         catch (Exception e)
         {
            _myLog.log(Level.SEVERE, "Unable to load recipient list\n" + e);
         }
         destList = recipientList.getDynamicPropertiesArray();
         if (destList != null && destList.length > 0)
         {
            BBacnetObjectIdentifier localDeviceId = getLocalDevice().getObjectId();
            for (int j = 0; j < destList.length; j++)
            {
                 if (destList[j].getType().is(BBacnetDestination.TYPE))
                 { 
                            BBacnetDestination destination = (BBacnetDestination) recipientList.get(destList[j]);

         	            if ( _myLog.isLoggable(Level.FINER))
         	            {
         	                _myLog.finer("BHonBacnetAlarmDeviceExt: checkRecipientList: notificationClass "+notificationClass.getName()+" has destination "+destination.getRecipient().getDevice());
         	                _myLog.finer("BHonBacnetAlarmDeviceExt: checkRecipientList: localDevice objectId = "+localDeviceId);
         	            }

                       // Unlike the first scan, this check compares only the recipient's device
                       // object id, not its address.
                       if (destination.getRecipient().getDevice().equals(localDeviceId))
                       {
                          ok = true;
                          return ok;
                       }
                 }
            }
         }
      }
      return ok;
   }
   
	// Reads only property 102, which the BACnet standard defines as recipient-list, from this
	// object with one ReadPropertyMultiple request. The results are merged through
	// updateProperties with noWrite, so they are not written back.
	private void uploadRecipientList() 
	{
		 Vector specs = new Vector();
		  specs.add(new NReadAccessSpec(getObjectId(), 102));

	       try
	       {
	          Vector vals = clientCall().readPropertyMultiple(getBacnetDevice().getAddress(), specs);
	          if (vals != null)
	          {
	             Iterator it = ((NReadAccessResult) vals.elementAt(0)).getResults();
	             updateProperties(it);
	          }
	       }
	      catch (Exception e)
	      {
	          if( _myLog.isLoggable(Level.WARNING) )
	          {
	            _myLog.warning("Exception while uploading RecipientList: " + e);
	          }
	      }
	      // Errors are logged, and the facets, the space update and loadSlots still run, so the
	      // component reflects whatever was read.
	      setOutputFacets();
	      BComponentSpace space = getComponentSpace();
	      if (space != null)
	        space.update(this, 0);
	      loadSlots();  
	}

    // When the network cannot be found, this returns a new, unattached BLocalBacnetDevice instead
    // of null, so callers can still call getObjectId on it.
    private BLocalBacnetDevice getLocalDevice()
    {
        BLocalBacnetDevice localDevice = new BLocalBacnetDevice();

        BBacnetNetwork network = getBacnetNetwork();
        if (network != null)
        {
            localDevice = network.getLocalDevice();
        }
        return localDevice;
    }

    // Undoes started(). It removes ownDestination from the device, leaves the poll service and
    // cancels any queued batched write. polledProperties is then nulled until the next
    // buildPolledProperties.
    @Override
    public void stopped()
            throws Exception
    {
        // remove ourselves as recipient and unsubscribe from the pollService
        removeDestination(ownDestination);
        try
        {
            getPollService().unsubscribe(this);
        }
        catch (NotRunningException e)
        {
            _myLog.warning("BHonBacnetNotificationClass.stopped: NotRunningException unsubscribing from polling" + "\n" + e);
        }

        // clear the download if queued
        if (wpmTkt != null)
        {
            wpmTkt.cancel();
            wpmTkt = null;
        }

        polledProperties = null;

    }

    @Override
    public void changed(Property p, Context c)
    {
        // Changes made while stopped, such as those during decoding or at startup, never reach the
        // device.
        if (!isRunning())
            return;
        if (p.equals(objectId))
        {
            // when the object-id changes, we need to force an upload
            removeAll(null);
            upload(new BUploadParameters());
            // and resubcribe to get the correct points
            if (isSubscribed())
            {
                BBacnetPoll pollService = getPollService();
                pollService.unsubscribe(this);
                buildPolledProperties();
                pollService.subscribe(this);
            }
            // Returning here skips both the write-back and the final alarm class update for an
            // objectId change.
            return;
        }
        else if (p.equals(pollFrequency))
        {
            // Unsubscribing and subscribing again makes the poll service take up the new
            // pollFrequency.
            if (isSubscribed())
            {
                BBacnetPoll pollService = getPollService();
                pollService.unsubscribe(this);
                pollService.subscribe(this);
            }
        }
        else if (p.equals(niagaraAlarmClass))
        {
            BacnetHelper.updateAlarmClass(_lastAssignedNiagaraAlarmClass);
            _lastAssignedNiagaraAlarmClass = getNiagaraAlarmClass();

        }

        // only write writable BACnet properties that were not set with noWrite
        if (c != noWrite && !Flags.isReadonly(this, p)
                && p.getFacets().getFacet("pId") != null)
        {
            // write the property if possible
            if (getBacnetDevice().isServiceSupported("writePropertyMultiple"))
            {
                // use existing timer if there is one or start
                // a new one if not
                synchronized (wpmList)
                {
                    // wpmList is a HashSet, so repeated edits of one slot within the delay produce
                    // a single write. Only the first change in a batch starts the timer.
                    wpmList.add(p);
                    // After WPM_DELAY the download action fires, and doDownload drains wpmList in
                    // one WritePropertyMultiple request.
                    if (wpmTkt == null)
                        wpmTkt = Clock.schedule(this, WPM_DELAY, download,
                                new BDownloadParameters());
                }
            }
            else
            {
                try
                {
                    // Without WritePropertyMultiple support, each change is written at once and
                    // failures are only logged.
                    writeProperty(p);
                }
                catch (BacnetException e)
                {
                    _myLog.warning("Unable to write BACnet property " + p + " in "
                            + this + ":" + e);
                }
            }
        }
        // Runs after every handled change except an objectId change, and passes the current alarm
        // class.
        BacnetHelper.updateAlarmClass(getNiagaraAlarmClass());
    }

    @Override
    public BFacets getSlotFacets(Slot slot)
    {
        // Facets for objectId come from the static per-type table first. If that has none, they
        // come from the device's enumeration list, which also covers proprietary types. Before the
        // component is mounted, the superclass facets are used.
        if (slot.equals(objectId))
        {
            if (!isMounted())
                return super.getSlotFacets(slot);
            BFacets f = BBacnetObjectType.getObjectIdFacets(getObjectType()
                    .getOrdinal());
            if (f != null)
                return f;
            BBacnetDevice dev = getBacnetDevice();
            if (dev != null)
            {
                BExtensibleEnumList elist = dev.getEnumerationList();
                if (elist != null)
                {
                    return elist.getObjectTypeFacets();
                }
            }
        }
        else if (slot.equals(objectType))
        {
            BBacnetDevice dev = (BBacnetDevice) getDevice();
            if (dev != null)
            {
                BExtensibleEnumList elist = dev.getEnumerationList();
                if (elist != null)
                {
                    return elist.getObjectTypeFacets();
                }
            }
        }
        // Bit-string properties are matched by slot name, which is their BACnet tag, so that they
        // get the standard status-flag, event-transition or limit-enable bit names.
        if (slot.getName().equals(
                BBacnetPropertyIdentifier.statusFlags.getTag()))
            return BacnetBitStringUtil.BACNET_STATUS_FLAGS_FACETS;
        if (slot.getName().equals(
                BBacnetPropertyIdentifier.eventEnable.getTag()))
            return BacnetBitStringUtil.BACNET_EVENT_TRANSITION_BITS_FACETS;
        if (slot.getName().equals(
                BBacnetPropertyIdentifier.ackedTransitions.getTag()))
            return BacnetBitStringUtil.BACNET_EVENT_TRANSITION_BITS_FACETS;
        if (slot.getName().equals(
                BBacnetPropertyIdentifier.limitEnable.getTag()))
            return BacnetBitStringUtil.BACNET_LIMIT_ENABLE_FACETS;
        return super.getSlotFacets(slot);
    }

    @Override
    public void subscribed()
    {
        // Subscription joins the poll service and starts an upload, so the slots are current while
        // someone watches them.
        if (!isRunning()) return;

        try
        {
            if (getPollService() != null)
            {
                getPollService().subscribe(this);
                upload(new BUploadParameters(false));
            }
        }
        catch (Exception e)
        {
            _myLog.log(Level.SEVERE, "Unable to poll Service and uppload parameters\n" + e);
        }
    }

    @Override
    public void unsubscribed()
    {
        if (!isRunning()) return;
        getPollService().unsubscribe(this);
    }

    // getMacAddress, getNetworkNumber and getAddressType always describe this station's IP port.
    // checkRecipientList compares these against each recipient address.
    private BBacnetOctetString getMacAddress()
    {
        BNetworkPort networkPort = (BNetworkPort) ((BBacnetStack) getBacnetComm()).getNetwork().getIpPort();
        return networkPort.getAddress().getMacAddress();
    }

    private int getNetworkNumber()
    {
        BNetworkPort networkPort = (BNetworkPort) ((BBacnetStack) getBacnetComm()).getNetwork().getIpPort();
        return networkPort.getNetworkNumber();
    }

    private int getAddressType()
    {
        BNetworkPort networkPort = (BNetworkPort) ((BBacnetStack) getBacnetComm()).getNetwork().getIpPort();
        return networkPort.getAddress().getAddressType();
    }

    private BBacnetAddress getBacknetAddress()
    {
        return getBacnetDevice().getAddress();
    }

    // Picks the port that routes to the remote device's network number (DNET). If no port has that
    // number, it falls back to the IP port of the main BACnet network and uses that port's poll
    // service.
    private BBacnetPoll getPollService()
    {
        int networkNumber = getBacknetAddress().getNetworkNumber();
        BNetworkPort networkPort = (BNetworkPort) ((BBacnetStack) getBacnetComm()).getNetwork().getPortByDNET(networkNumber);
        if (networkPort == null || networkPort.getNetworkNumber() != getBacknetAddress().getNetworkNumber())
        {
            networkPort = (BNetworkPort) ((BBacnetStack) BBacnetNetwork.bacnet().getBacnetComm()).getNetwork().getIpPort();
        }
        return networkPort.getPollService();
    }

    // Ignored while stopped or while the device status is invalid. A fresh destination is built
    // from a copy of the recipient, so the encoded element shares no parented value with the
    // caller's destination.
    public synchronized void doAddDestination(BBacnetDestination destination)
    {
        if ( ! isRunning() ) return;
        BStatus s = getBacnetDevice().getStatus();
        if ( s.isValid() == false ) return;

        synchronized(this)
        {
            _myLog.finer("BHonBacnetNotificationClass: doAddDestination: destination.Recipient = " +destination.getRecipient());
            _myLog.finer("BHonBacnetNotificationClass: doAddDestination: destination.ProcessIdentifier = " +destination.getProcessIdentifier());
            _myLog.finer("BHonBacnetNotificationClass: doAddDestination: destination.IssueConfirmedNotifications = " +destination.getIssueConfirmedNotifications());
            BBacnetDestination newDestination = new BBacnetDestination();
            newDestination.setRecipient((BBacnetRecipient) destination.getRecipient().newCopy());
            newDestination.setProcessIdentifier(destination.getProcessIdentifier());
            newDestination.setIssueConfirmedNotifications(destination.getIssueConfirmedNotifications());
            try
            {
                // Devices without the AddListElement service are skipped silently; nothing is sent
                // and nothing is logged.
                if (getBacnetDevice().isServiceSupported("addListElement"))
                {
                    addListElement(getProperty("recipientList"), (BBacnetDestination) newDestination.newCopy());
                }
            }
            catch (BacnetException e)
            {
                _myLog.warning("BHonBacnetNotificationClass: doAddDestination: exception: "+e);
            }
        }
    }

    // Asks the device to remove exactly the given destination. Matching is done by the device, so
    // the process id and other fields must agree as well as the recipient.
    public void doRemoveDestination(BBacnetDestination destination)
    {
        if ( _myLog.isLoggable(Level.FINER))
        {
            _myLog.finer("BHonBacnetNotificationClass: doRemoveDestination: destination.Recipient = " +destination.toString());
        }

        // remove the given destination from the device's recipient list
        try
        {
            if (getBacnetDevice().isServiceSupported("removeListElement"))
                removeListElement(getProperty("recipientList"), destination);
        }
        catch (BacnetException e)
        {
            _myLog.warning("BHonBacnetNotificationClass: doRemoveDestination: exception: "+e);
        }

    }
    // Scans the local copy of the recipient list and sends one RemoveListElement for every
    // destination whose recipient is equivalent to recip. Duplicates are therefore all removed,
    // and a failure on one does not stop the rest.
    public void doRemoveRecipient(BBacnetRecipient recip)
    {
        SlotCursor sc = getRecipientList().getProperties();
        while(sc.next(BBacnetDestination.class))
        {
            BBacnetDestination dest = (BBacnetDestination)sc.get();
            if (dest.getRecipient().equivalent(recip))
            {
                try{
                    removeListElement(getProperty("recipientList"), dest);
                }
                catch (BacnetException e)
                {
                    _myLog.warning("BHonBacnetNotificationClass: doRemoveRecipient: exception: "+e);
                }
            }
        }
    }

    // Fills the component from the device in three steps, each tried only if the one before
    // failed: ReadPropertyMultiple with ALL, then REQUIRED plus OPTIONAL, then one ReadProperty
    // per possible property. Afterwards it sets facets, pushes the change to the space, rebuilds
    // the poll list and sets the status to ok.
    public void doUpload(BUploadParameters params, Context cx)
    {
        if ( _myLog.isLoggable(Level.FINER))
        {
            _myLog.finer("BHonBacnetNotificationClass: doUpload: " + getObjectId().toDebugString());
        }
        BStatus status = getStatus();
        if ( ! getBacnetDevice().isOperational() )
        {
            if ( _myLog.isLoggable(Level.FINER))
            {
                _myLog.finer("BHonBacnetNotificationClass: doUpload: can't upload, device is down or disabled");
            }
            return;
        }
        // An invalid objectId cannot be addressed in a request, so nothing is read.
        if ( ! getObjectId().isValid() )
        {
            _myLog.info("BHonBacnetNotificationClass: doUpload: can't upload, objectId is invalid");
            return;
        }

        // show upload pending
        setStatus(
                BStatus.make(
                        status.getBits() | BStatus.STALE,
                        BFacets.make("upload", "PENDING")
                        ));

        if ( getBacnetDevice().isServiceSupported("readPropertyMultiple") )
        {
            Vector specs = new Vector();
            specs.add(new NReadAccessSpec(getObjectId(), BBacnetPropertyIdentifier.ALL));
            boolean ok = false;
            if ( _myLog.isLoggable(Level.FINER) )
            {
                _myLog.finer("BHonBacnetNotificationClass: doUpload: First, try to read all implemented properties using the 'all' propertyId  for NC=" + getObjectId().toString());
            }
            try
            {
                Vector vals = clientCall().readPropertyMultiple(getBacnetDevice().getAddress(), specs);
                // A null result ends the upload at once, so the status stays STALE with upload
                // PENDING and the poll list is not rebuilt.
                if ( vals == null )
                {
                    // likely comm disabled
                    _myLog.info("BHonBacnetNotificationClass: doUpload: comm is disabled so just quit");
                    return;
                }
                Iterator it = ((NReadAccessResult)vals.elementAt(0)).getResults();
                updateProperties(it);
                ok = true;
            }
            catch (Exception e)
            {
                // fall back to reading the required and optional props
                if ( _myLog.isLoggable(Level.FINER))
                {
                    _myLog.finer("Exception uploading '" + this + "' using rpm(ALL):" + e);
                }
            }

            if ( ! ok )
            {
                try
                {
                    if ( _myLog.isLoggable(Level.FINER) )
                    {
                        _myLog.finer("BHonBacnetNotificationClass: doUpload: Get required, then optional, properties");
                    }
                    // Required and optional properties are read in two separate requests, so a
                    // device that rejects ALL can still answer both. If either request fails, all
                    // of them go to the single-property path.
                    specs.clear();
                    specs.add(new NReadAccessSpec(getObjectId(), BBacnetPropertyIdentifier.REQUIRED));
                    Vector vals = clientCall().readPropertyMultiple(getBacnetDevice().getAddress(), specs);
                    Iterator it = ((NReadAccessResult)vals.elementAt(0)).getResults();
                    updateProperties(it);

                    specs.clear();
                    specs.add(new NReadAccessSpec(getObjectId(), BBacnetPropertyIdentifier.OPTIONAL));
                    vals = clientCall().readPropertyMultiple(device().getAddress(), specs);
                    it = ((NReadAccessResult)vals.elementAt(0)).getResults();
                    updateProperties(it);

                    ok = true;
                }
                catch (Exception e)
                {
                    // go to last ditch effort below
                    if ( _myLog.isLoggable(Level.FINER))
                    {
                        _myLog.finer("Exception uploading " + this + " using rpm(REQ/OPT):" + e);
                    }
                }
            }

            if ( ! ok )
            {
                uploadIndividual(new NReadAccessSpec(getObjectId(), getBacnetDevice().getPossibleProperties(getObjectId())));
            }
        }
        else
        {
            _myLog.info("BHonBacnetNotificationClass: doUpload: readPropertyMultiple is not supported");
            //upload individual properties
            uploadIndividual(new NReadAccessSpec(getObjectId(), getBacnetDevice().getPossibleProperties(getObjectId())));
        }

        setOutputFacets();

        BComponentSpace space = getComponentSpace();
        if (space != null)
            space.update(this, 0);

        buildPolledProperties();
        setStatus(BStatus.ok);

        if ( _myLog.isLoggable(Level.FINER))
        {
            _myLog.finer("BHonBacnetNotificationClass: doUpload: EXIT " + getObjectId().toDebugString());
        }
    }

    // Sends every property queued by changed(). Copying and clearing wpmList under its lock lets
    // new edits start a fresh batch while this one is being sent.
    public void doDownload(BDownloadParameters params, Context context)
    {
        Property[] props;
        synchronized (wpmList)
        {
            // cancel the timer and get rid of existing list
            if (wpmTkt != null)
            {
                wpmTkt.cancel();
                wpmTkt = null;
            }
            props = new Property[wpmList.size()];
            wpmList.toArray(props);
            wpmList.clear();
        }

        // try the WritePropertyMultiple variant first. This will abort
        // on the first error; then we use writeProperty starting with
        // the first element with an error.
        boolean wpmOk = false;
        int firstFailPropId = -1;
        if (getBacnetDevice().isServiceSupported("writePropertyMultiple"))
        {
            try
            {
                // build a list of BacnetPropertyValues
                NWriteAccessSpec writeAccessSpec = new NWriteAccessSpec(getObjectId());
                for (int i = 0; i < props.length; i++)
                {
                    Property prop = props[i];
                    BacnetPropertyData d = getBacnetPropertyData(prop);
                    // BACnet property ids 75 (object-identifier) and 79 (object-type) are left out
                    // of the batch, as are slots that are not BACnet properties.
                    if (d == NOT_BACNET_PROPERTY || d.propertyId == 75 || d.propertyId == 79)
                        continue;
                    writeAccessSpec.addPropertyValue(d.getPropertyId(), AsnUtil
                            .toAsn(get(prop)));
                }
                Vector writeSpecs = new Vector();
                writeSpecs.add(writeAccessSpec);
                clientCall().writePropertyMultiple(
                        getBacnetDevice().getAddress(), writeSpecs);
                wpmOk = true;
            }
            catch (ErrorException e)
            {
                String msg = MessageFormat
                        .format(
                                "BACnet Error downloading " + this
                                        + ":\nFailed write for {0}:", e
                                        .getErrorParameters());
                // The first error parameter gives the property the device rejected. Since
                // WritePropertyMultiple stops at the first failure, the single writes below resume
                // from that property.
                firstFailPropId = ((BBacnetObjectPropertyReference) e
                        .getErrorParameters()[0]).getPropertyId();
                _myLog.warning(msg + e);
            }
            catch (BacnetException e)
            {
                _myLog.warning("BacnetException downloading " + this + ":" + e);
            }
        }

        // if we didn't write all props, then write them individually
        if (!wpmOk)
        {
            // When WritePropertyMultiple named a failed property, properties are skipped until
            // the one whose pId facet equals firstFailPropId; otherwise all are written. From there
            // every property in props is written singly, and each failure is logged without
            // stopping the loop.
            boolean preFailure = firstFailPropId != -1;
            for (int i = 0; i < props.length; i++)
            {
                if (preFailure)
                {
                    // skip the properties ahead of the one whose
                    // id matches firstFailPropId
                    if (firstFailPropId != ((BInteger) props[i].getFacets()
                            .getFacet("pId")).getInt())
                        continue;
                    preFailure = false;
                }
                try
                {
                    writeProperty(props[i]);
                }
                catch (Exception e)
                {
                    _myLog.warning("Cannot write property " + props[i] + " in "
                            + this + ":" + e);
                }
            }
        }
    }
    // Reads one property, found by its BACnet id among the slots, from the device and returns the
    // updated slot value. It returns null when the component is stopped, when the device is both
    // not operational and in failure, or when no slot has that id.
    public BValue doReadBacnetProperty(BEnum bacnetPropertyId)
            throws BacnetException
    {
        if ( !isRunning() || (! getBacnetDevice().isOperational()) && getBacnetDevice().getHealth().inFailure()) return null;
        Property prop = lookupBacnetProperty(bacnetPropertyId.getOrdinal());
        if (prop != null)
        {
            readProperty(prop);
            return get(prop);
        }
        return null;
    }
    // Writes the slot with the given BACnet property id to the device, under the same guards as
    // doReadBacnetProperty. An unknown id does nothing.
    public void doWriteBacnetProperty(BEnum bacnetPropertyId)
            throws BacnetException
    {
        if ( !isRunning() || (! getBacnetDevice().isOperational()) && getBacnetDevice().getHealth().inFailure()) return;
        Property prop = lookupBacnetProperty(bacnetPropertyId.getOrdinal());
        if (prop != null)
            writeProperty(prop);
    }

    // Finds the config on demand, because some paths such as doUpload can run before atSteadyState
    // has set it.
    private BBacnetDevice getBacnetDevice()
    {
        if ( config == null ) checkConfig();
        return config.device();
    }
    private BBacnetNetwork getBacnetNetwork()
    {
        if (_myLog.isLoggable(Level.FINER))
        {
            _myLog.finer("BHonBacnetNotificationClass: BBacnetNetwork: config = " + config);
            _myLog.finer("BHonBacnetNotificationClass: BBacnetNetwork: BacnetNetwork = " + getBacnetDevice().getNetwork());
        }
        // Gives null when no config was found, which getLocalDevice relies on to fall back to a
        // default device.
        return config != null ? (BBacnetNetwork) getBacnetDevice().getNetwork() : null;
    }
    private BBacnetComm getBacnetComm()
    {
        return ((BBacnetNetwork) getBacnetDevice().getNetwork()).getBacnetComm();
    }
    // The client layer is cached in a static field. The stack reached by the first instance that
    // calls this is therefore used by every instance afterwards.
    private BBacnetClientLayer clientCall()
    {
        if (client == null)
            client = (((BBacnetStack) getBacnetComm()).getClient());
        if (_myLog.isLoggable(Level.FINER))
        {
            _myLog.finer("BHonBacnetNotificationClass: BBacnetNetwork: client = " + client);
        }
        return client;
    }

    @Override
    public String toString(Context cx)
    {
        return getName() + " [" + getObjectId().toString(cx) + "]";
    }

    public Property getPresentValueProperty()
    {
        return null;
    }

    // Allow derived classes to override this and set desired
    // properties (for example, outOfService). Default is do nothing.
    protected void setOutputFacets()
    {
    }

    // Derived classes can override this to exclude certain properties
    // from polling
    protected boolean shouldPoll(int propertyId)
    {
        return true;
    }
    // Subclasses can override this to change how a slot value is encoded. By default it encodes
    // with the slot's asn type facet.
    protected byte[] toEncodedValue(BacnetPropertyData d, Property prop)
    {
        return AsnUtil.toAsn(d.getAsnType(), get(prop));
    }

    // /////////////////////////////////////////////////////////////////////////////
    // Bacnet Property data
    // /////////////////////////////////////////////////////////////////////////////

    public static class BacnetPropertyData
    {
        private BacnetPropertyData(int propertyId, int asnType)
        {
            this.propertyId = propertyId;
            this.asnType = asnType;
        }

        /**
         * Maps pid -1 with asn 0 to the shared sentinel, so callers can test for a non-BACnet
         * property with == instead of comparing fields.
         */
        static BacnetPropertyData make(int pid, int asn)
        {
            if (pid == -1 && asn == 0) return NOT_BACNET_PROPERTY;
            return new BacnetPropertyData(pid, asn);
        }

        public int getPropertyId()
        {
            return propertyId;
        }

        public int getAsnType()
        {
            return asnType;
        }

        private int propertyId;
        private int asnType;
    }

    // /////////////////////////////////////////////////////////////////////////////
    // Bacnet operations
    // /////////////////////////////////////////////////////////////////////////////

    public void readProperty(Property prop)
            throws BacnetException
    {
        // Array properties go through readArrayProperty, because some devices cannot return a
        // whole array in one read. Other values are decoded with the asn type facet and set with
        // noWrite, so changed() does not write them back.
        BacnetPropertyData d = getBacnetPropertyData(prop);
        if (d == NOT_BACNET_PROPERTY) return;

        if (prop.getType() == BBacnetArray.TYPE)
        {
            readArrayProperty(prop, d);
        }
        else
        {
            byte[] encodedValue = clientCall().readProperty(
                    getBacnetDevice().getAddress(), getObjectId(), d
                    .getPropertyId());
            set(prop, AsnUtil.fromAsn(d.getAsnType(), encodedValue,
                    get(prop)), noWrite);
        }
    }

    public void writeProperty(Property prop)
            throws BacnetException
    {
        if ( _myLog.isLoggable(Level.FINER))
        {
            _myLog.finer("BHonBacnetNotificationClass: writeProperty: prop = " + prop.getName() );
        }


        // The lookup returns the sentinel for slots without a pId facet or with pId -1. Those
        // slots are skipped with an info log instead of an error.
        BacnetPropertyData d = getBacnetPropertyData(prop);

        if (d == NOT_BACNET_PROPERTY)
        {
            _myLog.info("BHonBacnetNotificationClass: writeProperty: prop = " + prop.getName() +" NOT_BACNET_PROPERTY");
            return;
        }

        if (!getBacnetDevice().isServiceSupported("writeProperty")) 
        {
            _myLog.info("BHonBacnetNotificationClass: writeProperty: prop = " + prop.getName() + " service not supported" );    		
            // The missing WriteProperty service is reported as an unchecked exception, so it goes
            // past callers that only catch BacnetException.
            throw new UnsupportedOperationException(lex.getText("serviceNotSupported.writeProperty"));
        }
        clientCall().writeProperty(getBacnetDevice().getAddress(),
                getObjectId(), d.getPropertyId(), -1, toEncodedValue(d, prop),
                -1);
    }

    // Writes one caller-encoded value, either a single array element or the whole property
    // depending on arrayIndex. Unlike writeProperty(Property), it does not encode the slot value
    // itself.
    public void writeProperty(Property prop, int arrayIndex, byte[] encodedValue)
            throws BacnetException
    {
        if ( _myLog.isLoggable(Level.FINE))
        {
            _myLog.finer("BHonBacnetNotificationClass: writeProperty: prop = " + prop.getName() );
        }

        BacnetPropertyData d = getBacnetPropertyData(prop);
        if (d == NOT_BACNET_PROPERTY)
        {
            _myLog.info("BHonBacnetNotificationClass: writeProperty: prop = " + prop.getName() +" NOT_BACNET_PROPERTY");
            return;
        }

        if (!getBacnetDevice().isServiceSupported("writeProperty"))
        {
            _myLog.info("BHonBacnetNotificationClass: writeProperty: prop = " + prop.getName() +" service not supported" );            
            throw new UnsupportedOperationException(lex.getText("serviceNotSupported.writeProperty"));
        }

        clientCall().writeProperty(getBacnetDevice().getAddress(),
                getObjectId(), d.getPropertyId(), arrayIndex, encodedValue);
    }

    public void addListElement(Property prop, BValue listElement)
            throws BacnetException
    {
       synchronized(this)
       {
         if( _myLog.isLoggable(Level.FINER) )
         {
            _myLog.finer("BHonBacnetNotificationClass: addListElement: prop = " + prop.getName() + "; listElement = " + listElement.toString());
         }
         BacnetPropertyData d = null;
         try
         {
            // If the lookup throws, d stays null and the final request is not sent. Only the log
            // lines run.
            d = getBacnetPropertyData(prop);
            if (d == NOT_BACNET_PROPERTY)
            {
                _myLog.info("BHonBacnetNotificationClass: addListElement: prop = " + prop.getName() +" NOT_BACNET_PROPERTY");
                return;
            }
         }
         catch (Exception e)
         {
            _myLog.warning("BHonBacnetNotificationClass: addListElement: getPropertyData: exception: "+e);
         }

         try
         {
           if (!get(prop).getType().is(BBacnetListOf.TYPE))
           {
                _myLog.info("BHonBacnetNotificationClass: addListElement: prop = " + prop.getName() +" Not BacnetListOf");
               return;
           }
         }
         catch (Exception e)
         {
            _myLog.warning("BHonBacnetNotificationClass: addListElement: is(BBacnetListOf.TYPE): exception: "+e);
         }

         try
         {
             if ( getBacnetDevice().isServiceSupported("writeProperty") == false )
             {
                _myLog.info("BHonBacnetNotificationClass: addListElement: prop = " + prop.getName() +" service not supported");
                throw new UnsupportedOperationException(lex.getText("serviceNotSupported.addListElement"));
             }
         }
         catch (Exception e)
         {
            _myLog.warning("BHonBacnetNotificationClass: addListElement: isServiceSupported: exception: "+e);
         }

         // A copy of the element is encoded, so the caller's value is not touched by the encoding.
         byte[] encodedListElement = AsnUtil.toAsn(listElement.newCopy());

         if ( (d != null) && _myLog.isLoggable(Level.FINER) )
         {
            _myLog.finer("BHonBacnetNotificationClass: addListElement: getBacnetDevice().getAddress() = " + getBacnetDevice().getAddress());
            _myLog.finer("BHonBacnetNotificationClass: addListElement: getObjectId() = " + getObjectId());
            _myLog.finer("BHonBacnetNotificationClass: addListElement: d.getPropertyId() = " + d.getPropertyId());
         }

         try
         {
            if( d != null)
            {
               clientCall().addListElement(getBacnetDevice().getAddress(),
                       getObjectId(), d.getPropertyId(), -1, encodedListElement);
            }
         }
         catch (BacnetException e)
         {
            _myLog.warning("BHonBacnetNotificationClass: addListElement: client().addListElement(): exception: "+e);
         }
       }
    }

    // Mirrors addListElement for removal. The checks before the request return quietly or throw,
    // while a failure of the request itself is logged and not rethrown.
    public void removeListElement(Property prop, BValue listElement)
            throws BacnetException
    {
        BacnetPropertyData d = getBacnetPropertyData(prop);
        if (d == NOT_BACNET_PROPERTY)
            return;

        if ( _myLog.isLoggable(Level.FINER) )
        {
            _myLog.finer("BHonBacnetNotificationClass: removeListElement: prop = " + prop.getName() + "; listElement = " + listElement.toString());
        }

        if (!get(prop).getType().is(BBacnetListOf.TYPE))
            return;

        if (!getBacnetDevice().isServiceSupported("writeProperty")) {
            throw new UnsupportedOperationException(lex
                    .getText("serviceNotSupported.removeListElement"));
        }
        byte[] encodedListElement = AsnUtil.toAsn(listElement);
        try
        {	clientCall().removeListElement(getBacnetDevice().getAddress(),getObjectId(),d.getPropertyId(), -1,encodedListElement);}
        catch (Exception e)
        {_myLog.log(Level.SEVERE, "Unable to removeListElement\n" + e);}

    }


    // /////////////////////////////////////////////////////////////////////////////
    // Helper methods
    // /////////////////////////////////////////////////////////////////////////////


    private void checkConfig()
    {

        BBacnetConfigDeviceExt c = null;
        // Walks up the parent chain to the first BHonBacnetAlarmDeviceExt and takes the config of
        // that extension's parent device. Without such an ancestor, config becomes null.
        for (BComplex parent = getParent(); parent != null; parent = parent.getParent())
        {
            if (parent instanceof BHonBacnetAlarmDeviceExt)
            {
                c = ((BBacnetDevice) parent.getParent()).getConfig();
                break;
            }
        }
        if (c != null && _myLog.isLoggable(Level.FINER))
        {
            _myLog.finer("BHonBacnetNotificationClass: checkConfig = " + c.toString());
        }
        config = c;

    }
    private void readArrayProperty(Property prop, BacnetPropertyData d)
            throws BacnetException
    {
        // First tries to read the whole array in one request. Only if that throws does it build
        // the array from its size and its elements.
        BBacnetAddress address = getBacnetDevice().getAddress();
        BBacnetObjectIdentifier objectId = getObjectId();
        int propertyId = d.getPropertyId();
        byte[] encodedValue = null;

        try
        {
            encodedValue = clientCall().readProperty(address, objectId, propertyId);
            set(prop, AsnUtil.fromAsn(d.getAsnType(), encodedValue, get(prop)), noWrite);
        }
        catch (Exception e)
        {
            if ( _myLog.isLoggable(Level.FINER))
            {
                _myLog.finer("Exception reading property " + prop + " in object " + this + ": " + e + "\n building array in groups...");
            }

            // not all devices support full read of arrays. Read the
            // array size (i.e. read property with array index of 0),
            // then read the elements using readPropertyMultiple if
            // possible, or one by one otherwise.

            int arraySize = AsnUtil.fromAsnInteger(clientCall().readProperty(address, objectId, propertyId, 0));
            boolean readOk = false;
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            int index = 1;

            if (getBacnetDevice().isServiceSupported("readPropertyMultiple"))
            {
                // read in segments using readPropertyMultiple
                try
                {
                    BBacnetArray arr = (BBacnetArray) get(prop);
                    BTypeSpec arrTypeSpec = arr.getArrayTypeSpec();
                    int elemSize = AsnUtil.getSize(arrTypeSpec);
                    int hdrSize = 9; // (response's invoke id + service id +
                    // objId) + maxSize
                    int elemHdr = 8;
                    int myMax;
                    int maxAPDUSize = getBacnetDevice()
                    .getMaxAPDULengthAccepted();
                    // The APDU budget is the smaller of the two devices' maximum APDU sizes, so
                    // neither side gets a reply larger than it accepts.
                    if (maxAPDUSize > (myMax = BBacnetNetwork.localDevice()
                    .getMaxAPDULengthAccepted()))
                        maxAPDUSize = myMax;
                    // leave some bytes of slack below the maximum APDU size
                    int safetyFactor = 10;
                    // Worked example: with a budget of 480, elemSize 5 and elemHdr 8, elemsPerRead
                    // = (480 - 9 - 10) / 13 = 35. A 100-element array is then read as indices
                    // 1–35, 36–70 and 71–100.
                    int elemsPerRead = (maxAPDUSize - hdrSize - safetyFactor)
                    / (elemSize + elemHdr);

                    do
                    {
                        Vector refs = new Vector();
                        for (int i = index; (i < index + elemsPerRead)
                                && (i <= arraySize); i++)
                            refs
                            .add(new NBacnetPropertyReference(propertyId, i));
                        Vector results = clientCall()
                        .readPropertyMultiple(address, objectId, refs);
                        for (int j = 0; j < results.size(); j++)
                        {
                            NReadPropertyResult rpr = (NReadPropertyResult) results
                            .get(j);
                            byte[] val = rpr.getPropertyValue();
                            os.write(val, 0, val.length);
                            // index moves forward once per result received, not per element
                            // requested. After a failure it therefore points just past the last
                            // element already written to os.
                            index++;
                        }
                    } while (index <= arraySize);
                    readOk = true;
                }
                catch (Exception e2)
                {
                    // go to last resort
                    if ( _myLog.isLoggable(Level.FINER))
                    {
                        log.finer("Exception reading property " + prop + " in object " + this + " in groups: " + e2 + "\n building array element by element...");
                    }
                }
            }
            // The single reads start from index, so elements already collected by the batched
            // reads are not fetched twice.
            if (!readOk)
            {
                // read all elements one by one
                for (int i = index; i <= arraySize; i++)
                {
                    byte[] encodedElement = clientCall().readProperty(address, objectId, propertyId, i);
                    os.write(encodedElement, 0, encodedElement.length);
                }
            }
            byte[] encodedArray = os.toByteArray();
            set(prop, AsnUtil.fromAsn(d.getAsnType(), encodedArray, get(prop)), noWrite);
        }
    }


    // Fills a from the device one element at a time after reading the count at index 0. It returns
    // false on any failure, and a is then not filled. uploadIndividual uses it when the whole
    // array could not be read.
    private boolean readArray(BBacnetArray a, int propId, PropertyInfo pi)
    {
        try
        {
            BBacnetAddress address = getBacnetDevice().getAddress();
            BBacnetObjectIdentifier objectId = getObjectId();
            int asize = 0;
            try
            {
                asize = AsnUtil.fromAsnUnsignedInt(clientCall().readProperty(address, objectId, propId, 0));
            }
            catch (Exception e)
            {
                if ( _myLog.isLoggable(Level.FINER))
                {
                    _myLog.finer("Cannot get array size" + e);
                }
                return false;
            }

            ByteArrayOutputStream os = new ByteArrayOutputStream();
            int i = 1; // declared outside the loop so the failing index can be logged
            try
            {
                for (i = 1; i <= asize; i++)
                {
                    byte[] encodedElement = clientCall().readProperty(address, objectId, propId, i);
                    os.write(encodedElement, 0, encodedElement.length);
                }
                byte[] encodedArray = os.toByteArray();
                AsnInputStream in = new AsnInputStream(encodedArray);
                a.readAsn(in);
            }
            catch (Exception e)
            {
                if ( _myLog.isLoggable(Level.FINER))
                {
                    _myLog.finer("Exception reading array element " + i + ":" + e);
                }
                return false;
            }
        }
        catch (Exception t)
        {
            if ( _myLog.isLoggable(Level.FINER))
            {
                _myLog.finer("Unable to build BacnetArray for property " + propId + t);
            }
            return false;
        }
        return true;
    }

    // /////////////////////////////////////////////////////////////////////////////
    // Polling
    // /////////////////////////////////////////////////////////////////////////////

    /**
     * Rebuilds the list of polled properties and resubscribes if subscribed.
     */
    protected void buildPolledProperties()
    {
        if (_myLog.isLoggable(Level.FINER))
        {
            _myLog.finer("BHonBacnetNotificationClass: buildPolledProperties: BacnetNetwork = " + getBacnetNetwork());
        }
        BBacnetPoll pollService = getPollService();
        if (_myLog.isLoggable(Level.FINER))
        {
            _myLog.finer("BHonBacnetNotificationClass: buildPolledProperties: pollService = " + pollService.toString());
        }
        try
        {
            if (isSubscribed())
            {
                if (_myLog.isLoggable(Level.FINER))
                {
                    _myLog.finer("BHonBacnetNotificationClass: buildPolledProperties: unsubscribe");
                }
                pollService.unsubscribe(this);
            }
        }
        catch (Exception e)
        {
            _myLog.log(Level.SEVERE, "Unable to unsubscribe\n" + e);
        }

        SlotCursor sc = getProperties();

        // This ArrayList is what we're going to use
        // to build the poll list. It is from PollListEntries
        // that can be sent out in a readPropertyMultiple
        polledProperties = new ArrayList();
        while ( sc.next() )
        {
            Property p = sc.property();
            if ( _myLog.isLoggable(Level.FINER) )
            {
               _myLog.finer("BHonBacnetNotificationClass: buildPolledProperties: property = " + p.getName() );
            }
            BInteger bacnetPropertyId = (BInteger)p.getFacets().getFacet("pId");
            if (bacnetPropertyId != null && shouldPoll(bacnetPropertyId.getInt()))
            {
               if ( _myLog.isLoggable(Level.FINER) )            
               {
                  _myLog.finer("BHonBacnetNotificationClass: buildPolledProperties: Device=" + getBacnetDevice().toString() + " add to " + getObjectId() + " property = " + p.getName() + " BacnetPropID="+bacnetPropertyId.getInt());
               }
               polledProperties.add(new PollListEntry(getObjectId(),bacnetPropertyId.getInt(), getBacnetDevice(), this));
            }
        }
        if (isSubscribed())
            pollService.subscribe(this);
    }

    // /////////////////////////////////////////////////////////////////////////////
    // Conversion routines
    // /////////////////////////////////////////////////////////////////////////////

    private void updateProperties(Iterator it)
    {
        // Each result either updates the slot with the same BACnet id or, for an id not yet
        // present, adds a new dynamic slot. Error results for unknown ids add nothing, and error
        // results for known ids leave the old value.
        while (it.hasNext())
        {
            NReadPropertyResult rpr = (NReadPropertyResult) it.next();
            int propId = rpr.getPropertyId();
            if ( _myLog.isLoggable(Level.FINER) )
            {
               _myLog.finer("BHonBacnetNotificationClass: updateProperties: rpr=" + rpr.toString());
            }
            Property prop = lookupBacnetProperty(propId);
            try
            {

                if (prop == null) // add new
                {
                    if (!rpr.isError())
                    {
                        PropertyInfo propInfo = getPropertyInfo(propId);
                        BValue value = AsnUtil.asnToValue(propInfo, rpr
                                .getPropertyValue());
                        // The slot name is the escaped property name, so names with characters not
                        // allowed in slot names still give legal slot names.
                        String name = SlotPath.escape(propInfo.getName());
                        prop = add(name, value, 0, makeFacets(
                                propInfo, value), null);

                        if (shouldPoll(propId))
                            polledProperties.add(new PollListEntry(
                                    getObjectId(), propId, getBacnetDevice(), this));
                        // put this property name in the device enumeration list (if not already there)
                        if (getBacnetDevice().getEnumerationList().getPropertyIdRange().isOrdinal(propId) == false)
                        {
                           getBacnetDevice().getEnumerationList().addNewPropertyId(propInfo.getName(), propId);
                        }

                    }
                    continue;
                }
                if (rpr.isError())
                {
                    if ( _myLog.isLoggable(Level.FINER))
                    {
                        _myLog.finer("Error uploading property " + prop + ":" + rpr.getPropertyAccessError());
                    }
                    continue;
                }

                if ( _myLog.isLoggable(Level.FINER))
                {
                    _myLog.finer("BHonBacnetNotificationClass: updateProperties: set Prop=" + prop.getName() + "; ASN_TYPE=" + ((BInteger)prop.getFacets().getFacet("asn")).getInt());
                }
                // existing property
                set(
                        prop,
                        AsnUtil.fromAsn(
                                ((BInteger) prop.getFacets().getFacet("asn")).getInt(),
                                rpr.getPropertyValue(), get(prop)), noWrite);
            }
            catch (AsnException e)
            {
                log
                .warning("Unable to convert encoded value: prop="
                        + prop
                        + ", id="
                        + propId
                        + ", val="
                        + ByteArrayUtil.toHexString(rpr.getPropertyValue())
                        + "\n" + e);
            }
            catch (Exception e)
            {
                log
                .warning("Unable to add/update property: prop="
                        + prop
                        + ", id="
                        + propId
                        + ", val="
                        + ByteArrayUtil.toHexString(rpr.getPropertyValue())
                        + "\n" + e);
            }
        }
    }

    private void uploadIndividual(NReadAccessSpec spec)
    {
        // Reads the listed properties one by one. Known slots are refreshed through readProperty.
        // Unknown ids are read, added as dynamic slots and put on the poll list. Failures are
        // logged per property.
        PropertyReference[] refs = spec.getListOfPropertyReferences();
        for (int i = 0; i < refs.length; i++)
        {
            int propId = refs[i].getPropertyId();
            try
            {

                Property prop = lookupBacnetProperty(propId);
                if (prop != null)
                    readProperty(prop);

                else
                {
                    PropertyInfo propInfo = getPropertyInfo(propId);
                    String name = SlotPath.escape(propInfo.getName());
                    try
                    {
                        byte[] encodedValue = clientCall().readProperty(
                                getBacnetDevice().getAddress(), getObjectId(), propId);
                        BValue value = AsnUtil.asnToValue(propInfo,
                                encodedValue);
                        prop = add(name, value, 0, makeFacets(
                                propInfo, value), noWrite);
                    }
                    catch (BacnetException e)
                    {
                        // error code 32: unknown property
                        if (e instanceof ErrorException
                                && ((ErrorException) e).getErrorType()
                                    .getErrorCode() == 32)
                        {
                            if ( _myLog.isLoggable(Level.FINER))
                                _myLog.finer("Unknown Property " + propId
                                        + " in object " + getObjectId() + ": "
                                        + e);
                            continue;
                        }
                        // A failed single read of an array property is retried element by element,
                        // and the slot is added even if readArray returns false.
                        if (propInfo.isArray())
                        {
                            BBacnetArray a = new BBacnetArray();
                            a.setArrayTypeSpec(BTypeSpec.make(propInfo
                                    .getType()));
                            readArray(a, propId, propInfo);
                            prop = add(name, a, 0, makeFacets(
                                    propInfo, a), noWrite);
                        }
                        if ( _myLog.isLoggable(Level.FINER))
                            _myLog.finer("BacnetException uploading propertyId "
                                    + propId + " in object " + getObjectId()
                                    + ": " + e);
                    }

                    if (shouldPoll(propId))
                        polledProperties.add(new PollListEntry(getObjectId(),
                                propId, getBacnetDevice(), this));
                }
            }
            catch (TransactionException e)
            {
                // Device probably went offline without us knowing
                // about it so ping it in the background
                getBacnetDevice().ping();
                if ( _myLog.isLoggable(Level.FINER))
                    _myLog.finer("TransactionException uploading object "
                            + getObjectId() + " in " + getBacnetDevice() + ": " + e);
                break;
            }
            catch (Exception e)
            {
                if ( _myLog.isLoggable(Level.FINER))
                    _myLog.finer("Exception uploading propertyId " + propId
                            + " in object " + getObjectId() + ": " + e);
            }
        }
    }

    private PropertyInfo getPropertyInfo(int propId)
    {
        if ( _myLog.isLoggable(Level.FINER))
        {
            _myLog.finer("BHonBacnetNotificationClass: getPropertyInfo: propId = " + propId);
        }
        // The device's type information is used first. Ids it does not know get a PropertyInfo
        // named by the standard tag for that id.
        PropertyInfo propInfo = getBacnetDevice().getPropertyInfo(getObjectId().getObjectType(), propId);
        if (propInfo == null)
            propInfo = new PropertyInfo(BBacnetPropertyIdentifier.tag(propId), propId, BacnetHelper.ASN_UNKNOWN_PROPRIETARY);

        return propInfo;
    }

    // ////////////////////////////////////////////////////////////////
    // Debug
    // ////////////////////////////////////////////////////////////////

    private BAlarmService getAlarmService()
    {
        // Looked up on first use and cached for the life of the component.
        if (alarmService == null)
            alarmService = (BAlarmService) javax.baja.sys.Sys
                    .getService(BAlarmService.TYPE);
        return alarmService;
    }

    // Adds this object's config, each poll list entry and the cached property data to the spy
    // debug page.
    public void spy(SpyWriter out)
            throws Exception
    {
        super.spy(out);
        out.startProps();
        out.trTitle("BacnetObject", 2);
        out.prop("config", config);
        if (polledProperties != null)
        {
            int siz = polledProperties.size();
            out.prop("polledProperties", siz);
            for (int i = 0; i < siz; i++)
            {
                out.prop("polledProperties[" + i + "]:",
                        ((PollListEntry) polledProperties.get(i)).debugString());
            }
        }
        else
        {
            out.prop("polledProperties", "NULL");
        }

        out.prop("propDataMap", propDataMap.size());
        Iterator it = propDataMap.keySet().iterator();
        while (it.hasNext())
        {
            Object k = it.next();
            out.prop(k, propDataMap.get(k));
        }
        out.endProps();
    }

    // /////////////////////////////////////////////////////////////////////////////
    // Utilities
    // /////////////////////////////////////////////////////////////////////////////

    protected Property lookupBacnetProperty(int bacnetPropertyId)
    {
        if ( _myLog.isLoggable(Level.FINER) )
        {
            _myLog.finer("BHonBacnetNotificationClass: lookupBacnetProperty: propId = "+bacnetPropertyId);
        }

        SlotCursor c = getProperties();
        while (c.next())
        {
            try
            {
                if ( bacnetPropertyId != ((BInteger)c.property().getFacets().getFacet("pId")).getInt() ) continue;
                return c.property();
            }
            catch (Exception e)
            {
                if ( _myLog.isLoggable(Level.FINER) ) _myLog.log(Level.SEVERE, "Unable to get the facet from property PID\n" + e);
            }
        }
        return null;
    }

    // /////////////////////////////////////////////////////////////////////////////
    // Object type registry
    // /////////////////////////////////////////////////////////////////////////////

    static void init()
    {
        // group the concrete BBacnetObject types by their object type ordinal

        TypeInfo base = BBacnetObject.TYPE.getTypeInfo();
        TypeInfo[] types = Sys.getRegistry().getConcreteTypes(base);
        for (int i = 0; i < types.length; i++)
        {
            if (types[i].equals(base))
                continue;
            BBacnetObject o = (BBacnetObject) types[i].getInstance();
            int objTypOrd = o.getObjectType().getOrdinal();
            Array cur = (Array) byObjectType.get(objTypOrd);
            if (cur == null)
                cur = new Array(TypeInfo.class);
            cur.add(types[i]);
            byObjectType.put(objTypOrd, cur);
        }
    }

    // Dynamic slots cache their parsed data as a pickle in their own facets. Frozen slots, which
    // share facets across instances, cache it in propDataMap keyed by the facets. Example: facets
    // with pId 102 give data with propertyId 102 and the asn facet value, built once and reused.
    private BacnetPropertyData getBacnetPropertyData(Property prop)
    {

        BFacets f = prop.getFacets();
        if (f == null) return NOT_BACNET_PROPERTY;

        // if pId == -1, this is a non-bacnet property
        if (f.geti("pId", -1) == -1) return NOT_BACNET_PROPERTY;

        BacnetPropertyData d;

        if (prop.isDynamic())
        {
            d = (BacnetPropertyData) f.getPickle();
            if (d == null)
                setFacets(prop, BFacets.makePickle(f,
                        d = makePropertyData(f)));
        }
        else
        {
            d = (BacnetPropertyData) propDataMap.get(f);
            if (d == null)
                propDataMap.put(f, d = makePropertyData(f));
        }
        return d;
    }

    // A missing pId leaves -1 and a missing asn leaves 0. When both are missing, make returns the
    // shared sentinel.
    private static BacnetPropertyData makePropertyData(BFacets f)
    {
        int propertyId = -1;
        int asnType = 0;
        BObject s;
        if ((s = f.getFacet("pId")) != null)
            propertyId = ((BInteger) s).getInt();
        if ((s = f.getFacet("asn")) != null)
            asnType = ((BInteger) s).getInt();
        return BacnetPropertyData.make(propertyId, asnType);
    }

    private static Logger _myLog = Logger.getLogger("honBACnetUtilities.alarm");
    private BAlarmService alarmService = null;
    // Static and shared by every instance: atSteadyState replaces it, and stopped removes whatever
    // the last instance stored.
    private static BBacnetDestination ownDestination = null;
    private static BBacnetClientLayer client = null;
    // Identity sentinel for slots that are not BACnet properties; it is compared with ==, never by
    // field values.
    private static final BacnetPropertyData NOT_BACNET_PROPERTY = new BacnetPropertyData(-1, 0);
    // Maps an object type ordinal to the Array of TypeInfo that init found for that ordinal.
    private static IntHashMap byObjectType = new IntHashMap();
    // Delay, 20 ms, between the first queued change and the batched download, so edits made close
    // together go out in one request.
    private static final BRelTime WPM_DELAY = BRelTime.make(20L);

    // Device config found by checkConfig; it is null when no BHonBacnetAlarmDeviceExt ancestor
    // exists.
    private BBacnetConfigDeviceExt config;

    // Cache of BacnetPropertyData for frozen slots, keyed by their facets. Dynamic slots use facet
    // pickles instead.
    private HashMap propDataMap = new HashMap();
    // Slots waiting to be written by doDownload. It also serves as the lock for wpmTkt.
    private final HashSet wpmList = new HashSet();
    // Pending download timer. It is non-null only while a batch is queued, and is cleared by
    // doDownload and by stopped.
    private Clock.Ticket wpmTkt = null;
    // Alarm class in force before the latest change. changed() passes it to BacnetHelper before
    // recording the new one.
    private String _lastAssignedNiagaraAlarmClass = "";
}
