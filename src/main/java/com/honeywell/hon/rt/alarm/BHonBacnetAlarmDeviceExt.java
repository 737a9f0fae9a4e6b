/*
 * Turns the results of a BACnet GetEventInformation read on a remote device into Niagara alarm
 * records, and keeps the device's notification classes tied to Niagara alarm classes.
 * getEventInformation first runs checkRecipientsList, then passes each event summary to
 * processEventSummary. That method picks a notification class, uses shouldBuildAlarm to decide for
 * each transition whether to route, builds facets, and stores the record in the stack's event
 * handler buffer before doRouteAlarm adds source name, present value, hyperlink and message text.
 * doAckAlarm sends acknowledgements back to the device and keeps the unacked flag of status alarm
 * extensions in step. The flag enableGetEventInformation carries state between calls,
 * so checkRecipientsList must run before each read.
 */
package com.honeywell.hon.rt.alarm;

import com.honeywell.hon.rt.alarm.ext.BHonAlarmExt;
import com.honeywell.hon.rt.bacnetservice.BHonBacnetService;
import com.honeywell.hon.rt.device.BHonBacnetAwsDevice;
import com.honeywell.hon.rt.device.BHonBacnetDevice;
import com.honeywell.hon.rt.helper.BacnetHelper;
import com.honeywell.hon.rt.point.BHonBacnetBooleanPoint;
import com.honeywell.hon.rt.point.BHonBacnetBooleanWritable;
import com.honeywell.hon.rt.point.BHonBacnetEnumPoint;
import com.honeywell.hon.rt.point.BHonBacnetEnumWritable;
import com.honeywell.hon.rt.point.BHonBacnetNumericPoint;
import com.honeywell.hon.rt.point.BHonBacnetNumericWritable;
import com.honeywell.hon.rt.point.IHonBacnetPoint;
import com.tridium.alarm.BConsoleRecipient;
import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.asn.NEventSummary;
import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.bacnet.stack.client.AckAlarmRequest;
import com.tridium.bacnet.stack.server.BEventHandler;

import java.util.HashMap;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.alarm.AlarmSpaceConnection;
import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmPriorities;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BAlarmTransitionBits;
import javax.baja.alarm.BSourceState;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.BacnetConst;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.alarm.BBacnetAlarmDeviceExt;
import javax.baja.bacnet.config.BBacnetConfigDeviceExt;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetArray;
import javax.baja.bacnet.datatypes.BBacnetDestination;
import javax.baja.bacnet.datatypes.BBacnetListOf;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetTimeStamp;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.export.BLocalBacnetDevice;
import javax.baja.bacnet.io.BBacnetComm;
import javax.baja.bacnet.point.BBacnetPointDeviceExt;
import javax.baja.bacnet.util.BacnetBitStringUtil;
import javax.baja.bacnet.virtual.BBacnetVirtualGateway;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.bacnet.virtual.BBacnetVirtualProperty;
import javax.baja.control.BControlPoint;
import javax.baja.control.BPointExtension;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.LocalizableException;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;
import javax.baja.util.BUuid;
import javax.baja.util.Lexicon;

/**
 * Declares the submitAlarmsDiscoveryJob action, which returns an ord, and the alarmClass string
 * property. doRouteAlarm overwrites alarmClass with the Niagara alarm class of each notification
 * class it resolves, so the property holds the class of the most recently routed record that had
 * one.
 */
@NiagaraType
@NiagaraAction(
		name = "submitAlarmsDiscoveryJob",
		flags = 2052,
		returnType = "baja:Ord"
	)
@NiagaraProperty
(
	name = "alarmClass",
	type = "baja:String",
	defaultValue = "BString.make(\"defaultAlarmClass\")",
	facets = @Facet(name = "\"fieldEditor\"", value = "BString.make(\"alarm:AlarmClassFE\")")
)
/**
 * This is the Alarm Device Extension for the BACnet.
 * It manages the notification classes of the device and routes
 * the event information read from the device into the Niagara alarm system.
 */

public class BHonBacnetAlarmDeviceExt extends BBacnetAlarmDeviceExt 
{
	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

	////////////////////////////////////////////////////////////////
	// Property "alarmClass"
	////////////////////////////////////////////////////////////////

	/**
	 * Slot for the <code>alarmClass</code> property.
	 * @see #getAlarmClass
	 * @see #setAlarmClass
	 */
	public static final Property alarmClass = newProperty(0, BString.make("defaultAlarmClass"), BFacets.make("fieldEditor",BString.make("alarm:AlarmClassFE")));

	/**
	 * Get the <code>alarmClass</code> property.
	 * @see #alarmClass
	 */
	public String getAlarmClass() { return getString(alarmClass); }

	/**
	 * Set the <code>alarmClass</code> property.
	 * @see #alarmClass
	 */
	public void setAlarmClass(String v) { setString(alarmClass,v,null); }

	////////////////////////////////////////////////////////////////
	// Action "submitAlarmsDiscoveryJob"
	////////////////////////////////////////////////////////////////

	/**
	 * Slot for the <code>submitAlarmsDiscoveryJob</code> action.
	 * @see #submitAlarmsDiscoveryJob()
	 */
	public static final Action submitAlarmsDiscoveryJob = newAction(2052,null);

	/**
	 * Invoke the <code>submitAlarmsDiscoveryJob</code> action.
	 * @see #submitAlarmsDiscoveryJob
	 */
	public BOrd submitAlarmsDiscoveryJob() { return (BOrd)invoke(submitAlarmsDiscoveryJob,null,null); }

	////////////////////////////////////////////////////////////////
	// Type
	////////////////////////////////////////////////////////////////

	@Override
	public Type getType() { return TYPE; }
	// Type registration for this component; getType returns it so the slots declared above can be
	// resolved.
	public static final Type TYPE = Sys.loadType(BHonBacnetAlarmDeviceExt.class);

	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
	@Override
	public boolean isChildLegal(BComponent child) {
		// Accepts any child component, so notification classes, notification class folders and
		// anything else can be placed under this extension; the searches below filter children by
		// type themselves.
		return true;
	}


	// Fails with a localized exception when no alarm service is present, since routing,
	// acknowledging and alarm class creation all go through that service.
	@Override
	public void started() throws Exception {
		if ( _myLog.isLoggable( Level.FINE ) )
			_myLog.finer("BClBacnetAlarmDeviceExt: started");

		// getAlarmService caches the service in a static field, so this lookup also primes it for
		// every other instance of this class.
		BAlarmService alarmService = getAlarmService();
		if (alarmService == null)
			throw new LocalizableException(lex, "BClBacnetAlarmDeviceExt.noServiceFound");

		// Covers a start that happens after the station has already reached steady state; in that
		// case the steady-state work is triggered here directly.
		if (Sys.atSteadyState()) {
			atSteadyState();
		}
	}


	// Clears enableGetEventInformation when no notification class sits directly below this
	// extension. getChildren does not look inside notification class folders, so classes held only
	// in folders count as none here.
	public void atSteadyState() {
		BHonBacnetNotificationClass[] notifClasses = (BHonBacnetNotificationClass[])getChildren(BHonBacnetNotificationClass.class);
		if (notifClasses==null || notifClasses.length==0)
			enableGetEventInformation = false;

	}


	/**
	 * Checks the recipient list of every notification class.
	 * The enableGetEventInformation flag stays set only if every
	 * check succeeds.
	 */
	public void checkRecipientsList() {
		boolean ok = false;
		// Starts optimistic and lets any failing step clear the flag. The flag ends true only when
		// this component is running, the device is usable, at least one direct notification class
		// exists, and every class's checkRecipientList returned true.
		enableGetEventInformation = true;
		try {
			// Bails out when this extension is stopped, or when the device is both not operational
			// and in failed health; a device that is not operational but not failed is still
			// checked.
			if ((!isRunning()) || ((!getBacnetDevice().isOperational()) && getBacnetDevice().getHealth().inFailure())) {
				enableGetEventInformation = false;
				return;
			}
			// Leases this component before the notification class checks below read their state.
			lease(3);
			BHonBacnetNotificationClass[] notifClasses = (BHonBacnetNotificationClass[])getChildren(BHonBacnetNotificationClass.class);
			if (notifClasses==null || notifClasses.length==0)
				enableGetEventInformation = false;
			else {
				// Every class is checked even after one fails, so each checkRecipientList runs on
				// every call; a single false leaves the flag cleared.
				for (int i=0; i<notifClasses.length; i++) {
					BHonBacnetNotificationClass notificationClass = notifClasses[i];
					ok = notificationClass.checkRecipientList();
					if (!ok)
						enableGetEventInformation = false;
				}
			}

		} catch (Exception e) {
			// Any exception, whether from casting, device access or a recipient check, leaves
			// reading disabled until the next successful check.
			enableGetEventInformation = false;
			if ( _myLog.isLoggable( Level.FINER ) )
				_myLog.finer("BClBacnetAlarmDeviceExt: checkRecipientsList: enableGetEventInformation = "+enableGetEventInformation+"\n "+e);
		}
	}

	/**
	 * Reads the event information of the remote device and routes
	 * every event summary into the alarm system.
	 * @return false if getting the event information is disabled, otherwise true
	 */
	public  boolean  getEventInformation( )  {
		// The check runs on every call and recomputes the flag, so the flag cleared at the end of
		// the previous call does not block this call.
		checkRecipientsList();

		if (!enableGetEventInformation) {
			if ( _myLog.isLoggable( Level.INFO ) )
				_myLog.info("BClBacnetAlarmDeviceExt: getEventInformation: enableGetEventInformation is disabled!");
			return false;
		}

		// Cleared right after the check so that another entry cannot read again without passing
		// through checkRecipientsList first.
		enableGetEventInformation = false;

		BBacnetComm bacnetComm = getBacnetComm();
		int n = 0;
		try
		{
			// Each call reads the device again. The result is a vector whose items are cast to
			// NEventSummary one by one below.
			eventSummaries = bacnetComm.getEventInformation( getBacnetAddress(), null );

			if ( _myLog.isLoggable( Level.FINE ) )
				_myLog.finer("BClBacnetAlarmDeviceExt: getEventInformation /AlarmSummary size="+eventSummaries.size());

			ListIterator listiterator = eventSummaries.listIterator();
			while (listiterator.hasNext()) {
				NEventSummary eventSummary = (NEventSummary)listiterator.next();

				if ( _myLog.isLoggable( Level.FINER ) )
					_myLog.finer("BClBacnetAlarmDeviceExt: getEventInformation: eventSummary: " + eventSummary.toString());

				n++;

				// Each summary is processed in its own try, so one summary that fails is logged at
				// SEVERE and the remaining ones are still routed.
				try {

					processEventSummary(eventSummary);

				}
				catch (Exception e) {
					if(_myLog.isLoggable(Level.SEVERE))
					{
						_myLog.log(Level.SEVERE,"Unable to process the event in Event Summary"+e);
					}
				}
			}
			if ( _myLog.isLoggable( Level.FINER ) )
				_myLog.finer("BClBacnetAlarmDeviceExt: getEventInformation: eventSummary NoOfAlarmEntries=" + n);

		} catch (BacnetException  e) {
			if ( _myLog.isLoggable( Level.WARNING ) )
				_myLog.warning("BClBacnetAlarmDeviceExt: getEventInformation: exception at AlarmNo="+n+" Reason:" + e);
		}

		// Returns true whenever reading was enabled, even when the device read threw a
		// BacnetException; only a disabled flag yields false.
		return true;
	}

	private void processEventSummary( NEventSummary eventSummary )  throws Exception {
		if ( _myLog.isLoggable( Level.FINER ) )
			_myLog.finer("BClBacnetAlarmDeviceExt: processEventSummary");

		try {
			// Looks up a local proxy point for the summary's object. When none exists, this
			// extension becomes the alarm source, and the source name later comes from the object
			// id or the BACnet object name.
			CLocalAlarmSource localAlarmSource = findLocalAlarmSource( getBacnetDevice().getPoints(), eventSummary.getObjectId());

			// Find the notification class from the notification class table.
			String notifClassName = getServerEventHandler().getEventSummaryAlarmClass();
			// Without a matching notification class, the name keeps the event handler's event
			// summary alarm class and the index stays BBacnetUnsigned.MAX_UNSIGNED. That index is
			// written into the NC facet unchanged.
			BBacnetUnsigned notifClassIndex = BBacnetUnsigned.MAX_UNSIGNED;

			// Candidates are matched only by the sum of their three priorities, so several classes
			// can qualify at once; see searchNotificationClassByPriorities.
			Array notifClasses =  searchNotificationClassByPriorities(this, null, eventSummary);
			if ( notifClasses!=null && notifClasses.size()>0 ) {
				// A single priority match is taken directly without asking the device.
				if ( notifClasses.size()==1 ) {
					notifClassName = ((BHonBacnetNotificationClass)notifClasses.get(0)).getNiagaraAlarmClass();
					notifClassIndex = ((BHonBacnetNotificationClass)notifClasses.get(0)).getNotificationClass();
				}
				else {
					// more than one notifClassName found - ask the device for the notification class of the object
					boolean ncResolved = false;
					try {
						// When the priority sums are ambiguous, the object's own notification
						// class property is read from the device. readProperty returns the encoded
						// value bytes, which are decoded below as one unsigned value.
						byte[] source = ((BBacnetNetwork)getNetwork()).getBacnetComm().readProperty( getBacnetDevice().getAddress(), eventSummary.getObjectId(), 17); // 17=notification class
						if ( source.length>0 ) {
							AsnInputStream inputStream = new AsnInputStream();
							inputStream.setBuffer( source );
							BBacnetUnsigned ncInstanceNo = inputStream.readUnsigned();
							// If the instance read from the device has no local counterpart,
							// ncResolved stays false and the fallback below applies.
							BHonBacnetNotificationClass localNotifClass = searchNotificationClassByInstanceNumber(this, ncInstanceNo.getLong()); // now find our niagara notification class matching the instance number
							if ( localNotifClass != null ) {
								notifClassName = localNotifClass.getNiagaraAlarmClass();
								notifClassIndex = localNotifClass.getNotificationClass();
								ncResolved = true;
							}
							inputStream.close();
						}
					} catch ( Exception e ) {}

					// fallback
					if ( !ncResolved ) {
						// Falls back to the first priority match, in the slot order of the search,
						// when the read failed, returned no bytes or named an unknown class.
						notifClassName = ((BHonBacnetNotificationClass)notifClasses.get(0)).getNiagaraAlarmClass();
						notifClassIndex = ((BHonBacnetNotificationClass)notifClasses.get(0)).getNotificationClass();
					}
				}
			}

			// Time stamps come in transition order: index 0 offnormal, 1 fault, 2 normal.
			// getFromState, getNormalTime and the switch below all rely on this order.
			BBacnetTimeStamp[] esTimeStamps = eventSummary.getEventTimeStamps();
			long processId = 0;   // event summaries always use process id 0
			BBacnetObjectIdentifier deviceObjectId = getBacnetDevice().getObjectId();
			// map bacnet-transition-idx to alarm-record-event-idx
			for (int evIdx = 0; evIdx < 3; evIdx++) {
				// obtain last route status for the event type
				int eventState = getEventStateFromTransition(evIdx);
				// Loops over evIdx 0, 1 and 2 (the offnormal, fault and normal transitions) and
				// fetches the last record this handler buffered for the same device, object and
				// process id under the matching event state.
				BAlarmRecord dbAlarmRecord = null;
				if( 0 == eventState )  // normal state: look up both the fault and the offnormal record
				{
					// For a normal transition the buffered fault record is tried first, and the
					// offnormal record is used only if no fault record exists. This lets a return
					// to normal update the alarm that was raised earlier.
					dbAlarmRecord = getServerEventHandler().getRecordFromEventBuffer( 1, getBacnetDevice().getObjectId(), eventSummary.getObjectId(), processId, false );
					if(dbAlarmRecord == null)
					{
						dbAlarmRecord = getServerEventHandler().getRecordFromEventBuffer( 2, getBacnetDevice().getObjectId(), eventSummary.getObjectId(), processId, false );
					}
				}
				else
				{
					dbAlarmRecord = getServerEventHandler().getRecordFromEventBuffer( eventState, getBacnetDevice().getObjectId(), eventSummary.getObjectId(), processId, false );
				}

				if ( dbAlarmRecord!=null && _myLog.isLoggable( Level.FINE ) )
					_myLog.finer("BClBacnetAlarmDeviceExt: processEventSummary: found in hashed buf: <"+dbAlarmRecord+"> \nUUID: "+dbAlarmRecord.getUuid().toString()+" evIdx="+evIdx);

				// check precondition for routing alarm entry
				if (shouldBuildAlarm(eventSummary, evIdx, dbAlarmRecord )) {

					// prepare alarm data as facets
					BFacets alarmFacets = buildAlarmData(eventSummary, deviceObjectId, evIdx, localAlarmSource);

					String s = alarmFacets.gets( "deviceId", "" ) + '_' +
							alarmFacets.gets( "objectId", "" ) + '_' +
							alarmFacets.gets( "processId", "0" );

					// wrap up current alarm event state as event record for routing

					BAlarmRecord alarmRecord = null;
					// Reusing the stored record keeps its UUID and source, so the routed normal
					// updates that same alarm. The stored source state is kept as fromState, and
					// the summary's normal time stamp becomes the record's normal time.
					if ( eventState == 0 && dbAlarmRecord != null && !dbAlarmRecord.isNormal() ) //Normal event && dbAlarmRecord is not null && Stored event is not normal 
					{
						alarmRecord = dbAlarmRecord;
						BEnum fromState = dbAlarmRecord.getSourceState();
						// eventState is 0 only for evIdx 2, so this reads the normal transition's
						// time stamp.
						BBacnetTimeStamp time = eventSummary.getEventTimeStamps()[evIdx];
						alarmRecord.addAlarmFacet("fromState", BString.make(fromState.getTag()));
						alarmRecord.setNormalTime(time.toBAbsTime());
					}	
					else	// Other events and DB is empty or Normal event and there is no previous record in DB.
					{
						// Takes a fresh UUID when there is no stored record or its UUID is
						// BUuid.NULL. Otherwise it keeps the stored UUID, so routing refers to the
						// same alarm entry.
						BUuid uuid = dbAlarmRecord == null || dbAlarmRecord.getUuid() == BUuid.NULL ? BUuid.make() : dbAlarmRecord.getUuid();
						// Resolves the local point's proxy ord to its component; with no local
						// point this extension itself is the alarm source.
						BComponent comp = localAlarmSource == null ? this : (BComponent)localAlarmSource.getOrd().get(this);
						alarmRecord = new BAlarmRecord(comp, notifClassName, alarmFacets, uuid);
						alarmRecord.getSourceState();
					}

					// NC carries the notification class instance as decimal text; doRouteAlarm
					// parses it back with Long.parseLong to find the class again.
					alarmRecord.addAlarmFacet("NC", BString.make(""+notifClassIndex));
					// The priority comes from the summary's priority entry for the transition
					// being routed.
					alarmRecord.setPriority(eventSummary.getEventPriorities()[evIdx]);
					String backAckRequired = "";
					// Timestamp, source state and state facets follow the transition being routed
					// (evIdx as event state). Example: the fault transition takes esTimeStamps[1] as
					// its timestamp and builds bacnetAcksRequired as fault@ followed by that time
					// stamp's text and a semicolon.
					switch ( eventState ) {
					case 0: // normal
						alarmRecord.setTimestamp(esTimeStamps[2].getDateTime().toBAbsTime());
						alarmRecord.setSourceState(BSourceState.normal);
						alarmRecord.addAlarmFacet("toState", BString.make(BSourceState.normal.toString()));
						alarmRecord.addAlarmFacet("fromState", BString.make(BSourceState.normal.toString()));
						alarmRecord.addAlarmFacet("priority", BString.make("normalPriority"));
						// getFromState compares time of day only, and returns empty text when no
						// earlier transition qualifies.
						alarmRecord.addAlarmFacet("fromState", BString.make(getFromState(eventState,esTimeStamps)));
						alarmRecord.setNormalTime(getNormalTime(eventState,esTimeStamps));
						// The text has the form state@timestamp; with the state name lowercased.
						// It is attached below only while the transition still needs
						// acknowledging.
						backAckRequired = BSourceState.normal.toString().toLowerCase()+'@'+ esTimeStamps[2].toString(BacnetConst.facetsContext)+';';
						break;

					case 1: // fault
						alarmRecord.setTimestamp(esTimeStamps[1].getDateTime().toBAbsTime());
						alarmRecord.setSourceState(BSourceState.fault);
						alarmRecord.addAlarmFacet("fromState", BString.make(BSourceState.normal.toString()));
						alarmRecord.addAlarmFacet("toState", BString.make(BSourceState.fault.toString()));
						alarmRecord.addAlarmFacet("priority", BString.make("faultPriority"));
						alarmRecord.addAlarmFacet("fromState", BString.make(getFromState(eventState,esTimeStamps)));
						alarmRecord.setNormalTime(getNormalTime(eventState,esTimeStamps));
						backAckRequired = BSourceState.fault.toString().toLowerCase()+'@'+ esTimeStamps[1].toString(BacnetConst.facetsContext)+';';
						break;

					case 2: // offnormal
					case 3: // high limit
					case 4: // low limit
					case 5: // life safety alarm
						alarmRecord.setTimestamp(esTimeStamps[0].getDateTime().toBAbsTime());
						alarmRecord.setSourceState(BSourceState.offnormal);
						alarmRecord.addAlarmFacet("fromState", BString.make(BSourceState.normal.toString()));
						alarmRecord.addAlarmFacet("toState", BString.make(BSourceState.offnormal.toString()));
						alarmRecord.addAlarmFacet("priority", BString.make("offnormalPriority"));
						alarmRecord.addAlarmFacet("fromState", BString.make(getFromState(eventState,esTimeStamps)));
						alarmRecord.setNormalTime(getNormalTime(eventState,esTimeStamps));
						backAckRequired = BSourceState.offnormal.toString().toLowerCase()+'@'+ esTimeStamps[0].toString(BacnetConst.facetsContext)+';';
						break;
					// An event state ordinal above 5 leaves the whole method, so any remaining
					// transition indexes of this summary are not processed.
					default:
						return;
					}

					alarmRecord.setLastUpdate(BAbsTime.now());

					// A clear acknowledged-transitions bit for this evIdx means the device still
					// expects an acknowledgement. The record is then marked unacked and carries
					// bacnetAcksRequired.
					boolean ackRequired = ! eventSummary.getAcknowledgedTransitions().getBit(evIdx);
					alarmRecord.setAckRequired(ackRequired);
					alarmRecord.setAckState( ackRequired ? BAckState.unacked : BAckState.acked );
					if ( ackRequired ) {
						alarmRecord.addAlarmFacet("bacnetAcksRequired", BString.make(backAckRequired));
					}

					// noAlarmCnt is incremented inside the log guard, so it only counts routes
					// while FINER logging is on.
					if ( _myLog.isLoggable( Level.FINER ) )
						_myLog.finer("BClBacnetAlarmDeviceExt: processEventSummary: route: No="+(++noAlarmCnt)+" eventState="+eventState);
					// store the record in the event buffer and route it
					getServerEventHandler().putRecordToEventBuffer(eventState, deviceObjectId, eventSummary.getObjectId(), processId, alarmRecord);
					doRouteAlarm( alarmRecord );
				}
			}
		}
		catch (ServiceNotFoundException e)
		{
			// A missing alarm service ends processing of this summary with a severe log; other
			// exceptions go up to getEventInformation, which logs them.
			_myLog.log(Level.SEVERE,"Service Not Found"+e);
		}
	}

	// Searches the alarm database for a record with the same source, equal deviceId and objectId
	// facets, and the same date and time of day in its timestamp. A failed connection leaves the
	// cursor null and the result false.
	private boolean isAlreadyInDB( BAlarmRecord alarmRecord )	{
		Cursor cursor = null;
		boolean found = false;
		if ( alarmRecord!=null ) {
			try {
				AlarmSpaceConnection alarmSpaceConnection = getAlarmService().getAlarmDb().getDbConnection(null);	// get just the connection to check in my DB for existing record.
				cursor = alarmSpaceConnection.getAlarmsForSource( alarmRecord.getSource() );
			}
			catch( Exception e ) {
				_myLog.warning("BClBacnetAlarmDeviceExt: isAlreadyInDB: exception: "+e);
			}
			if (cursor!=null) {
				while (cursor.next()) {
					if ( cursor.get() instanceof BAlarmRecord ) { 
						BAlarmRecord entry = (BAlarmRecord)cursor.get();
						if( entry.getAlarmFacet("deviceId").equals( alarmRecord.getAlarmFacet("deviceId") ) &&
								entry.getAlarmFacet("objectId").equals( alarmRecord.getAlarmFacet("objectId") ) &&
								entry.getTimestamp().dateEquals( alarmRecord.getTimestamp() ) &&
								entry.getTimestamp().timeEquals( alarmRecord.getTimestamp() )	) {
							found = true;
							break;
						}
					}
				}
			}
		}

		if ( _myLog.isLoggable( Level.FINER ) )
			_myLog.finer("BClBacnetAlarmDeviceExt: isAlreadyInDB: found: "+found);
		return found;
	}

	// Uses the first point found for the object id, and makes its proxy extension's session ord
	// the alarm source. Returns null when the device has no point for that object.
	private CLocalAlarmSource findLocalAlarmSource(BBacnetPointDeviceExt pointExt, BBacnetObjectIdentifier objectId) {
		CLocalAlarmSource localAlarmSource = null;
		BControlPoint[] points = pointExt.findPoints(objectId); // find the local point object
		if ( points.length>0 ) {
			if ( _myLog.isLoggable( Level.FINER ) )
				_myLog.finer("BClBacnetAlarmDeviceExt: findLocalAlarmSource: found point "+points[0].getName());
			localAlarmSource = new CLocalAlarmSource( points[0].getProxyExt().getOrdInSession(), points[0].getName(), getNavOrd().toString() );
		}
		return localAlarmSource;
	}

	/**
	 * Maps a transition index (0 offnormal, 1 fault, 2 normal) to an event state
	 * (0 normal, 1 fault, 2 offnormal).
	 */
	private int getEventStateFromTransition(int eventIndex) {
		// Any index other than 1 and 2 maps to offnormal, including values outside 0 to 2.
		switch (eventIndex) {
		case 1:
			return 1;
		case 2:
			return 0;
		default:
			return 2;
		}
	}

	/**
	 * check for event index ( as transitionBit to eventState)
	 * feasibility to route an alarm with timestamp to Niagara alarm system
	 * @param eventSummary event summary read from the device
	 * @param eventIdx transition index
	 * @param alarmRecord last routed record for this transition, or null
	 * @return true if an alarm record should be built and routed
	 */
	private boolean shouldBuildAlarm( NEventSummary eventSummary, int eventIdx, BAlarmRecord alarmRecord) {
		if (  eventIdx<0 || eventIdx>2 ) {
			return false; // return if index out of bounds
		}

		boolean enabled = eventSummary.getEventEnable().getBit(eventIdx);
		boolean acked = eventSummary.getAcknowledgedTransitions().getBit(eventIdx);
		int eventState = getEventStateFromTransition(eventIdx);

		// Offnormal transitions (evIdx 0) skip the acknowledgement check. Transitions are routed
		// only while enabled and, except offnormal, not yet acknowledged, and only when their time
		// stamp is specified.
		if ( enabled && ( !acked || 2 == eventState ) ) {
			BBacnetTimeStamp esumTS = eventSummary.getEventTimeStamps()[eventIdx];
			if ( isNull(esumTS) ) {
				return false;
			}
			// With no buffered record there is nothing to compare, so the transition is routed.
			if ( alarmRecord == null )
				return true;

			BAbsTime recordTS = alarmRecord.getTimestamp();

			// For the normal transition, the stored record's normal time is compared, because its
			// timestamp still holds the earlier fault or offnormal time.
			if ( eventIdx == 2 ) 
			{
				recordTS = alarmRecord.getNormalTime();
			}
			// A stored time of BAbsTime.DEFAULT always allows routing; otherwise the summary time
			// must be strictly later. Example: stored 10:00 and summary 10:05 routes, while a
			// summary of 10:00 again does not, so repeated polls of an unchanged device do not
			// route the same transition twice.
			return recordTS.equals(BAbsTime.DEFAULT) ? true : esumTS.toBAbsTime().isAfter(recordTS);
		}
		else return false;
	}

	// Guesses the state the object came from by comparing the transition time of eventState with
	// the other two, using time of day only and ignoring the date. Example: eventState 0 with
	// offnormal at 09:00 and normal at 10:05 gives offnormal; with offnormal unspecified and fault
	// at 09:30 it gives fault; otherwise it gives empty text.
	private String getFromState( int eventState, BBacnetTimeStamp[] esTimeStamps )
	{
		String fromState = ""; 
		BBacnetTimeStamp offnormalTS = esTimeStamps[0];
		BBacnetTimeStamp faultTS  = esTimeStamps[1];
		BBacnetTimeStamp normalTS = esTimeStamps[2];
		switch( eventState )
		{
		case 0: // normal
			// Offnormal is tested first, so when both other transitions precede normal, offnormal
			// wins even if the fault happened later.
			if (!isNull(offnormalTS) && normalTS.toBAbsTime().getTimeOfDayMillis()>offnormalTS.toBAbsTime().getTimeOfDayMillis())
			{
				fromState = BSourceState.offnormal.toString(); 
			}
			else if (!isNull(faultTS) && normalTS.toBAbsTime().getTimeOfDayMillis()>faultTS.toBAbsTime().getTimeOfDayMillis())
			{
				fromState = BSourceState.fault.toString();
			}
			break;

		case 1: // fault
			if (!isNull(offnormalTS) && faultTS.toBAbsTime().getTimeOfDayMillis()>offnormalTS.toBAbsTime().getTimeOfDayMillis())
			{
				fromState = BSourceState.offnormal.toString(); 
			}
			else if (!isNull(normalTS) && faultTS.toBAbsTime().getTimeOfDayMillis()>normalTS.toBAbsTime().getTimeOfDayMillis())
			{
				fromState = BSourceState.normal.toString();
			}
			break;

		case 2: // offnormal
		case 3: // high limit
		case 4: // low limit
		case 5: // life safety alarm
			if (!isNull(normalTS) && offnormalTS.toBAbsTime().getTimeOfDayMillis()>normalTS.toBAbsTime().getTimeOfDayMillis())
			{
				fromState = BSourceState.normal.toString();
			}
			else if (!isNull(faultTS) && offnormalTS.toBAbsTime().getTimeOfDayMillis()>faultTS.toBAbsTime().getTimeOfDayMillis())
			{
				fromState = BSourceState.fault.toString();
			}
			break;
		}
		return fromState;
	}

	/*
	 * Returns the normal time of the alarm record for the given event state,
	 * comparing the recorded time stamps of the transitions.
	 * 
	 * @param  eventState,  esTimeStamps
	 * @return  normalTime of alarm record. 
	 */

	private BAbsTime getNormalTime( int eventState, BBacnetTimeStamp[] esTimeStamps )
	{
		// Starts from BAbsTime.NULL, which is returned when the normal time stamp is unspecified
		// or not later in the day than the active transition.
		BAbsTime normalTime = BAbsTime.NULL; 
		BBacnetTimeStamp offnormalTS = esTimeStamps[0];
		BBacnetTimeStamp faultTS  = esTimeStamps[1];
		BBacnetTimeStamp normalTS = esTimeStamps[2];
		switch( eventState )
		{
		case 0: // normal
			// For the normal state the normal time stamp is taken as it is, date included, with no
			// check for unspecified fields.
			normalTime = normalTS.getDateTime().toBAbsTime();
			break;

		case 1: // fault
			// Example: fault at 08:00 and normal at 08:30 gives the normal date time; a normal at
			// 07:00 leaves NULL, since only time of day is compared.
			if (!isNull(normalTS) && normalTS.toBAbsTime().getTimeOfDayMillis()>faultTS.toBAbsTime().getTimeOfDayMillis())
			{
				normalTime = normalTS.getDateTime().toBAbsTime();
			}
			break;

		case 2: // offnormal
		case 3: // high limit
		case 4: // low limit
		case 5: // life safety alarm
			if (!isNull(normalTS) && normalTS.toBAbsTime().getTimeOfDayMillis()>offnormalTS.toBAbsTime().getTimeOfDayMillis())
			{
				normalTime = normalTS.getDateTime().toBAbsTime();
			}
			break;
		}
		return normalTime;
	}

	private boolean isNull(BBacnetTimeStamp timeStamp) {
		boolean isNull = false;
		// A time stamp counts as null when any field of its time or date-time choice is
		// unspecified. Sequence numbers and any other choice never count as null.
		switch( timeStamp.getChoice() ) {
		case 0: // time
			isNull = timeStamp.getTime().isAnyUnspecified();
			break;
		case 1: // sequence number
			isNull = false;
			break;
		case 2: // date time
			isNull = timeStamp.getDateTime().isAnyUnspecified();
			break;
		}
		return isNull;
	}

	private BFacets buildAlarmData( NEventSummary eventSummary, BBacnetObjectIdentifier objectId, int eventIdx, CLocalAlarmSource localAlarmSource ) {
		if ( _myLog.isLoggable( Level.FINER ) )
			_myLog.finer("BClBacnetAlarmDeviceExt: buildAlarmData");

		// Facets are collected in a map and turned into BFacets at the end; if a step throws, the
		// facets put so far are still returned.
		HashMap facetsHashMap = new HashMap<>( );
		try {
			// deviceId and objectId are written in facets-context text form. doAckAlarm decodes
			// objectId from this form, and isAlreadyInDB compares these facets.
			facetsHashMap.put( "deviceId", BString.make(objectId.toString(BacnetConst.facetsContext)) );
			facetsHashMap.put( "objectId", BString.make(eventSummary.getObjectId().toString(BacnetConst.facetsContext)) );
			facetsHashMap.put( "toState", BString.make(eventSummary.getEventState().getTag()) );
			facetsHashMap.put( "processId", BString.make("0") );
			facetsHashMap.put( "notifyType", BString.make(eventSummary.getNotifyType().getTag()) );
			BBacnetTimeStamp[] timeStamps = eventSummary.getEventTimeStamps();
			// The three time stamps are joined with commas in transition order: offnormal, fault,
			// normal.
			facetsHashMap.put( "eventTimeStamps", BString.make(timeStamps[0].toString(BacnetConst.facetsContext)+','+
					timeStamps[1].toString(BacnetConst.facetsContext)+','+timeStamps[2].toString(BacnetConst.facetsContext)) );
			facetsHashMap.put( "eventEnable", BString.make(eventSummary.getEventEnable().toString(BacnetBitStringUtil.BacnetEventTransitionBits)) );
			int priorities[] = eventSummary.getEventPriorities();
			facetsHashMap.put( "eventPriorities", BString.make(""+priorities[0]+','+priorities[1]+','+priorities[2]) );
			facetsHashMap.put( "confirmed", BBoolean.make(false) );

			// BacnetTimestamp holds only the time stamp of the transition being routed.
			facetsHashMap.put( "BacnetTimestamp", BString.make(eventSummary.getEventTimeStamps()[eventIdx].toString(BacnetConst.facetsContext)) );

			facetsHashMap.put("priority", BString.make("0"));

			// With no local point, sourceName falls back to the object id text; doRouteAlarm
			// writes sourceName again through addReadableAlarmSource.
			facetsHashMap.put("sourceName", localAlarmSource != null ? BString.make( localAlarmSource.getName() ) : BString.make(eventSummary.getObjectId().toString()));

			// getEventInformation_SRC marks records built from event summaries; doAckAlarm uses
			// its presence to decide whether the acknowledgement is sent to the device.
			facetsHashMap.put( "getEventInformation_SRC", BString.make( getNavOrd().toString() ) );
		}
		catch( Exception e ) {
			_myLog.warning("BClBacnetAlarmDeviceExt: buildAlarmData: exception: "+e);
		}
		return BFacets.make( facetsHashMap );
	}

	private BEventHandler getServerEventHandler() {
		// Assumes the network's comm is the BACnet stack, whose server event handler holds the
		// event buffer and the default event summary alarm class.
		return ((BBacnetStack)((BBacnetNetwork)getNetwork()).getBacnetComm()).getServer().getEventHandler();
	}

	/** get unit of target source to add it optional by source event record */
	private String findUnit(BAlarmRecord alarmRecord) {
		// Resolves each source ord against the station and walks up the parents to the first
		// control point. The text of that point's units facet is returned, with the text null
		// turned into empty text. A control point without units ends the walk for that ord and the
		// next ord is tried; with no hit the result is empty.
		BOrdList sourceOrdList = alarmRecord.getSource();
		for (int i=0;i<sourceOrdList.size();i++) {
			BOrd sourceOrd = sourceOrdList.get(i);
			BObject obj = sourceOrd.resolve(Sys.getStation()).get();
			if (obj!=null && obj instanceof BComplex) {
				// walk up to the control point owning the source
				BComplex complex = (BComplex)obj;
				while (complex != null) {
					if ( complex instanceof BControlPoint ) {
						//get unit
						BFacets facets = ((BControlPoint)complex).getFacets();
						if(facets != null)
						{
							BObject facet = facets.getFacet("units");
							if(facet!=null)
							{
								String unit = facet.toString();
								if(unit.equalsIgnoreCase("null"))
									unit="";
								return unit;
							}
						}
						break;
					}
					else {
						complex = complex.getParent();
					}
				}
			}
		}
		return "";
	}

	@Override
	public void doRouteAlarm(BAlarmRecord alarmRecord) throws Exception
	{
		if ( _myLog.isLoggable( Level.FINER ) )
			_myLog.finer("BClBacnetAlarmDeviceExt: doRouteAlarm: alarmrecord = " + alarmRecord.toString());
		// Only records carrying a processId facet, as built by buildAlarmData, get their alarm
		// class replaced from the NC facet; other records keep their class and produce an info
		// log.
		BString s = (BString)alarmRecord.getAlarmFacet( "processId" );
		if ( s != null ) {
			s = (BString)alarmRecord.getAlarmFacet( "NC" );
			if ( s!=null ) {
				// parseLong runs outside the try below, so NC text that is not a number throws out
				// of this method before super.doRouteAlarm is reached.
				long bacnetNotificationClass = Long.parseLong( s.getString() );

				if ( _myLog.isLoggable( Level.FINER ) )
					_myLog.finer("BClBacnetAlarmDeviceExt: doRouteAlarm: bacnetNotificationClass = " + bacnetNotificationClass);

				BHonBacnetNotificationClass notificationClass = searchNotificationClassByInstanceNumber(this, bacnetNotificationClass);
				if ( notificationClass!=null ) {
					if ( _myLog.isLoggable( Level.FINER ) )
						_myLog.finer("BClBacnetAlarmDeviceExt: doRouteAlarm: NC="+notificationClass.getNotificationClass().getLong());
					alarmRecord.setAlarmClass( notificationClass.getNiagaraAlarmClass() );
					// Also stores the class on this extension's alarmClass property, so the
					// property follows the last routed notification class.
					setAlarmClass(notificationClass.getNiagaraAlarmClass());
				}
			}
		} else {
			_myLog.info("BClBacnetAlarmDeviceExt: doRouteAlarm: BAC_PROCESS_ID = null");
		}
		String sourceName = "";
		BObject parent = null;
		String messageText = null;
		try {
			BFacets alarmDataFacets = alarmRecord.getAlarmData();

			// When the record carries exceedingValue, presentValue shows the source state for a
			// normal record and the exceeding value with the point's units otherwise. Example:
			// exceedingValue 78.5 with units text u gives "78.5 u"; with no unit, the trailing
			// space is trimmed and the result is 78.5.
			if ( alarmDataFacets!=null && alarmDataFacets.getFacet( "exceedingValue" )!=null ) {
				String pv = "";
				if ( alarmRecord.isNormal() ) {
					pv = BFormat.make("%sourceState%").format(alarmRecord, null);
				}
				else {
					BString exceedingValue = (BString)alarmDataFacets.getFacet( "exceedingValue" );
					pv = String.format("%s %s", exceedingValue, findUnit(alarmRecord));
					pv = pv.trim();
				}
				alarmRecord.setAlarmData(BFacets.make(alarmDataFacets, BFacets.make("presentValue", pv)));
			}
			else if ( alarmDataFacets!=null ) {
				// Without exceedingValue, presentValue is always the formatted source state.
				alarmRecord.setAlarmData(BFacets.make(alarmDataFacets, BFacets.make("presentValue", BFormat.make("%sourceState%").format(alarmRecord, null))));
			}

			BOrdList sourceOrdList = alarmRecord.getSource();

			if ( _myLog.isLoggable( Level.FINER ) )
				_myLog.finer("BClBacnetAlarmDeviceExt: doRouteAlarm: sourceOrdList = " + sourceOrdList);
			for (int i=0;i<sourceOrdList.size();i++) {
				BOrd sourceOrd = sourceOrdList.get(i);
				BObject obj = sourceOrd.resolve(Sys.getStation()).get();
				boolean ok = false;
				// Picks the last slash-separated segment of the ord. countTokens counts only the
				// tokens not yet read, so the loop reads tokens until one remains. Example:
				// station:|slot:/Drivers/Net/Dev/points/AI1/proxyExt gives proxyExt.
				StringTokenizer tokenizer = new StringTokenizer(sourceOrd.toString(), "/");
				int count = 0;
				while(count < tokenizer.countTokens()-1)
					tokenizer.nextToken();
				String lastToken = tokenizer.nextToken();
				// Event enrollment sources, and sources that are not proxy extensions, take their
				// name from the BACnet object name via discoverPointForSourceName; the loop then
				// moves on to the next ord.
				if(lastToken.startsWith("eventEnrollment:") || !((obj instanceof BAbstractProxyExt)))//check for point using alarm extensions or not
				{
					sourceName = discoverPointForSourceName( alarmRecord, obj );
					continue;
				}
				else
					parent = ((BAbstractProxyExt) obj).getParent();  //get parent of the point

				try
				{
					// Status alarm extensions on the point are updated before naming, and a
					// failure there is logged without stopping the route.
					processAlarmForStatusAlarmExt( parent, alarmRecord );
				} 
				catch( Exception e ) 
				{
					_myLog.log( Level.SEVERE, " Something went wrong while setting ack state for Status alarm ext in doRouteAlarm", e );
				}

				BOrd hyperlinkOrd = null;
				// Each of the six supported point types supplies an alarm view hyperlink and a
				// source name from its alarm extension, falling back to its display name; any
				// other parent type leaves both unset.
				if (parent instanceof BHonBacnetBooleanWritable )
				{
					hyperlinkOrd = ((BHonBacnetBooleanWritable )parent).getAlarmViewHyperlink();
					sourceName = obtainSourceName(parent);
					if(sourceName == null || "".equals(sourceName))
						sourceName = ((BHonBacnetBooleanWritable )parent).getDisplayName(null);

				}
				else if (parent instanceof BHonBacnetBooleanPoint ) 
				{
					hyperlinkOrd = ((BHonBacnetBooleanPoint)parent).getAlarmViewHyperlink();
					sourceName = obtainSourceName(parent);
					if(sourceName == null || "".equals(sourceName))
						sourceName = ((BHonBacnetBooleanPoint )parent).getDisplayName(null);
				}
				else if (parent instanceof BHonBacnetEnumWritable )
				{
					hyperlinkOrd = ((BHonBacnetEnumWritable )parent).getAlarmViewHyperlink();
					sourceName = obtainSourceName(parent);
					if(sourceName == null || "".equals(sourceName))
						sourceName = ((BHonBacnetEnumWritable )parent).getDisplayName(null);
				}
				else if (parent instanceof BHonBacnetEnumPoint ) {
					hyperlinkOrd = ((BHonBacnetEnumPoint)parent).getAlarmViewHyperlink();
					sourceName = obtainSourceName(parent);
					if(sourceName == null || "".equals(sourceName))
						sourceName = ((BHonBacnetEnumPoint )parent).getDisplayName(null);
				}
				else if (parent instanceof BHonBacnetNumericWritable )
				{
					hyperlinkOrd = ((BHonBacnetNumericWritable )parent).getAlarmViewHyperlink();
					sourceName = obtainSourceName(parent);
					if(sourceName == null || "".equals(sourceName))
						sourceName = ((BHonBacnetNumericWritable )parent).getDisplayName(null);
				}
				else if (parent instanceof BHonBacnetNumericPoint ) {
					hyperlinkOrd = ((BHonBacnetNumericPoint)parent).getAlarmViewHyperlink();
					sourceName = obtainSourceName(parent);
					if(sourceName == null || "".equals(sourceName))
						sourceName = ((BHonBacnetNumericPoint )parent).getDisplayName(null);
				}

				// A hyperlink other than null or BOrd.NULL is added to the alarm data as
				// hyperlinkOrd text.
				if (hyperlinkOrd != null && hyperlinkOrd != BOrd.NULL) //adding hyperlink Ord as alarm facet
				{
					BFacets alarmDataOrig = alarmRecord.getAlarmData();
					alarmRecord.setAlarmData( BFacets.make( alarmDataOrig, BFacets.make( "hyperlinkOrd", hyperlinkOrd.toString()) ));
				}
				break; // stop after the first proxy source
			}
			// Message text is built only for the listed combinations of ack state and source state
			// ordinals; other combinations are routed without msgText. With no proxy source,
			// parent stays null, obtainMessageFromDescription returns null, and no text is added.
			if(alarmRecord.getAckState().getOrdinal() == 1 || (alarmRecord.getAckState().getOrdinal() == 0 && alarmRecord.getSourceState().getOrdinal() == 0) || (alarmRecord.getAckState().getOrdinal() == 0 && alarmRecord.getSourceState().getOrdinal() == 1))
			{
				messageText = obtainMessageFromDescription(parent, alarmRecord);
				addReadableMessageText(alarmRecord ,messageText);
			}
			// The source name is always written, as empty text when no source produced one.
			addReadableAlarmSource(alarmRecord, sourceName);
		}catch(Exception e) {
			// Exceptions while adding these facets are logged only at FINER, and the record is
			// still passed to the parent class for routing.
			if(_myLog.isLoggable(Level.FINER))
				_myLog.finer("BClBacnetAlarmDeviceExt: doRouteAlarm: exception try sourceOrdList: " + e);	
		}

		super.doRouteAlarm( alarmRecord );
	}

	// Builds a virtual ord from the device slot path and the record's objectId facet, and loads
	// the virtual object's slots through each virtual gateway under the device. Returns the value
	// of the object name property, or empty text when it is not found.
	private String discoverPointForSourceName( BAlarmRecord alarmRecord, BObject obj )
	{
		String pointName = "";
		BString objectId = (BString)alarmRecord.getAlarmFacet( "objectId" );

		// obj is the resolved alarm source; the device of this extension supplies the slot path for
		// the virtual ord.
		BBacnetDevice honBacnetDevice = getBacnetDevice();
		String ordTemplate = honBacnetDevice.getSlotPathOrd().toString() + "/virtual|virtual:/" + objectId;
		BOrd virtualObjectOrd = BOrd.make( "station:" + '|' + ordTemplate );
		BBacnetVirtualObject virtualObject = (BBacnetVirtualObject)virtualObjectOrd.get();
		BBacnetVirtualGateway[] virtualGateway = (BBacnetVirtualGateway[])honBacnetDevice.getChildren(BBacnetVirtualGateway.class);
		for(BBacnetVirtualGateway bacnetVirtualGateway : virtualGateway)
		{
			if(bacnetVirtualGateway instanceof BBacnetVirtualGateway)
			{
				// Slots are loaded before they are read, both for the virtual object and for each
				// of its properties.
				bacnetVirtualGateway.loadVirtualSlots( virtualObject );	
				Property[] virtualProperties = virtualObject.getDynamicPropertiesArray();
				for (Property virtualProperty : virtualProperties)
				{
					BValue property = virtualObject.get( virtualProperty );
					if( property instanceof BBacnetVirtualProperty )
					{
						((BBacnetVirtualProperty)property).loadSlots();
						int propertyId = ((BBacnetVirtualProperty)property).getPropertyId();
						if( 77 == propertyId ) //77 is the property id of object name, returned as source name
						{						
							pointName = ((BBacnetVirtualProperty)property).getValue().toString();
							return pointName;
						}
					}
				}
			}
		}
		return pointName;
	}

	private void addReadableMessageText( BAlarmRecord alarmRecord, String name)
	{
		// Null text adds nothing; otherwise the unescaped text is merged into the alarm data as
		// msgText.
		if(name == null)
			return ;
		String unEscapeMsgTextName = SlotPath.unescape(name);
		if ( _myLog.isLoggable( Level.FINER ) )
			_myLog.finer("BHonBacnetAlarmDeviceExt: doRouteAlarm: SourceName = " + unEscapeMsgTextName);
		if(unEscapeMsgTextName != null)
			alarmRecord.setAlarmData( BFacets.make( alarmRecord.getAlarmData(), BFacets.make( "msgText", unEscapeMsgTextName) ) );
	}

	private String obtainMessageFromDescription(BObject parent, BAlarmRecord alarmRecord) 
	{
		// Combines two texts. descriptionName is the escaped message text format of the point's
		// alarm extension. msgText is the record's existing msgText facet or, when that facet is
		// absent, the BACnet description read through the virtual gateway. Returns null only when
		// parent is null.
		String descriptionName = null;
		String msgText = "";
		if(parent == null)
			return descriptionName;
		BBacnetVirtualGateway virtualGateway = null;
		BObject msgTextFacet = alarmRecord.getAlarmFacet("msgText");
		if (msgTextFacet != null)
			msgText = msgTextFacet.toString();
		if (parent instanceof BHonBacnetBooleanWritable )
		{
			BPointExtension[] pointExtensions = ((BHonBacnetBooleanWritable) parent).getExtensions();
			descriptionName = processPointExtension (pointExtensions, false);
			// The virtual gateway is used only when the record has no msgText facet at all; an
			// empty facet keeps msgText empty.
			if(msgText.isEmpty() && msgTextFacet == null)
			{
				virtualGateway = BacnetHelper.findVirtualGateway((BHonBacnetBooleanWritable)parent);
				msgText = processVirtualGatewayForDescription(virtualGateway, parent);
			}

		}
		else if (parent instanceof BHonBacnetBooleanPoint ) 
		{
			BPointExtension[] pointExtensions = ((BHonBacnetBooleanPoint) parent).getExtensions();
			descriptionName = processPointExtension (pointExtensions, false);
			if(msgText.isEmpty() && msgTextFacet == null)
			{
				virtualGateway = BacnetHelper.findVirtualGateway((BHonBacnetBooleanPoint)parent);
				msgText = processVirtualGatewayForDescription(virtualGateway, parent);
			}
		}
		else if (parent instanceof BHonBacnetEnumWritable )
		{
			BPointExtension[] pointExtensions = ((BHonBacnetEnumWritable) parent).getExtensions();
			descriptionName = processPointExtension (pointExtensions, false);
			if(msgText.isEmpty() && msgTextFacet == null)
			{
				virtualGateway = BacnetHelper.findVirtualGateway((BHonBacnetEnumWritable)parent);
				msgText = processVirtualGatewayForDescription(virtualGateway, parent);
			}
		}
		else if (parent instanceof BHonBacnetEnumPoint ) 
		{
			BPointExtension[] pointExtensions = ((BHonBacnetEnumPoint) parent).getExtensions();
			descriptionName = processPointExtension (pointExtensions, false);
			if(msgText.isEmpty() && msgTextFacet == null)
			{
				virtualGateway = BacnetHelper.findVirtualGateway((BHonBacnetEnumPoint)parent);
				msgText = processVirtualGatewayForDescription(virtualGateway, parent);
			}
		}
		else if (parent instanceof BHonBacnetNumericWritable )
		{
			BPointExtension[] pointExtensions = ((BHonBacnetNumericWritable) parent).getExtensions();
			descriptionName = processPointExtension (pointExtensions, false);
			if(msgText.isEmpty() && msgTextFacet == null)
			{
				virtualGateway = BacnetHelper.findVirtualGateway((BHonBacnetNumericWritable)parent);
				msgText = processVirtualGatewayForDescription(virtualGateway, parent);
			}
		}
		else if (parent instanceof BHonBacnetNumericPoint ) 
		{
			BPointExtension[] pointExtensions = ((BHonBacnetNumericPoint) parent).getExtensions();
			descriptionName = processPointExtension (pointExtensions, false);
			if(msgText.isEmpty() && msgTextFacet == null)
			{
				virtualGateway = BacnetHelper.findVirtualGateway((BHonBacnetNumericPoint)parent);
				msgText = processVirtualGatewayForDescription(virtualGateway, parent);
			}
		}

		// Example: msgText "Filter dirty" and description "Check unit" give "Filter dirty Check
		// unit". When msgText already contains the escaped description, or the unescaped
		// description equals msgText, msgText is returned alone; an empty msgText returns the
		// description.
		if(descriptionName != null && descriptionName.length()>0 && !SlotPath.unescape (descriptionName).equals(msgText))
		{
			if(msgText.contains(descriptionName))
			{	
				return msgText;
			}
			else if (msgText.length() > 0)
			{
				return (msgText + " " + descriptionName);
			}
			else
				return descriptionName;
		}
		return msgText;
	}

	// Needs parent to implement IHonBacnetPoint to get its virtual object. Returns the value text
	// of the description property, or empty text when the gateway is null or the property is
	// absent.
	private String processVirtualGatewayForDescription(BBacnetVirtualGateway virtualGateway, BObject parent)
	{
		String description =  "";
		if(virtualGateway != null)
		{
			BBacnetVirtualObject virtualObject = ((IHonBacnetPoint)parent).getBacnetVirtualObject();
			virtualGateway.loadVirtualSlots( virtualObject );
			Property[] virtualProperties = virtualObject.getDynamicPropertiesArray();
			for (Property virtualProperty : virtualProperties)
			{
				BValue property = virtualObject.get( virtualProperty );
				if( property instanceof BBacnetVirtualProperty )
				{
					((BBacnetVirtualProperty)property).loadSlots();
					int propertyId = ((BBacnetVirtualProperty)property).getPropertyId();

					if( 28 == propertyId ) //28 is the property id of description
					{
						description = ((BBacnetVirtualProperty)property).getValue().toString();
						return description;
					}
				}
			}
		}
		return description;
	}
	// For the six supported point types, returns the source name format of the point's alarm
	// extension, falling back to the point's display name; returns null for any other parent.
	private String obtainSourceName(BObject parent) 
	{
		String sourceName = null;
		if (parent instanceof BHonBacnetBooleanWritable )
		{
			BPointExtension[] pointExtensions = ((BHonBacnetBooleanWritable) parent).getExtensions();
			sourceName = processPointExtension (pointExtensions, true);
			if(sourceName == null || "".equals(sourceName))
				sourceName = ((BHonBacnetBooleanWritable) parent).getDisplayName(null);
		}
		else if (parent instanceof BHonBacnetBooleanPoint )
		{
			BPointExtension[] pointExtensions = ((BHonBacnetBooleanPoint) parent).getExtensions();
			sourceName = processPointExtension (pointExtensions, true);
			if(sourceName == null || "".equals(sourceName))
				sourceName = ((BHonBacnetBooleanPoint) parent).getDisplayName(null);
		}
		else if (parent instanceof BHonBacnetEnumWritable )
		{
			BPointExtension[] pointExtensions = ((BHonBacnetEnumWritable) parent).getExtensions();
			sourceName = processPointExtension (pointExtensions, true);
			if(sourceName == null || "".equals(sourceName))
				sourceName = ((BHonBacnetEnumWritable) parent).getDisplayName(null);
		}
		else if (parent instanceof BHonBacnetEnumPoint ) 
		{
			BPointExtension[] pointExtensions = ((BHonBacnetEnumPoint) parent).getExtensions();
			sourceName = processPointExtension (pointExtensions, true);
			if(sourceName == null || "".equals(sourceName))
				sourceName = ((BHonBacnetEnumPoint) parent).getDisplayName(null);
		}
		else if (parent instanceof BHonBacnetNumericWritable )
		{
			BPointExtension[] pointExtensions = ((BHonBacnetNumericWritable) parent).getExtensions();
			sourceName = processPointExtension (pointExtensions, true);
			if(sourceName == null || "".equals(sourceName))
				sourceName = ((BHonBacnetNumericWritable) parent).getDisplayName(null);
		}
		else if (parent instanceof BHonBacnetNumericPoint ) 
		{
			BPointExtension[] pointExtensions = ((BHonBacnetNumericPoint) parent).getExtensions();
			sourceName = processPointExtension (pointExtensions, true);
			if(sourceName == null || "".equals(sourceName))
				sourceName = ((BHonBacnetNumericPoint ) parent).getDisplayName(null);
		}

		return sourceName;
	}

	// Matches only extensions whose type is exactly BHonAlarmExt, not subtypes, and with several
	// matches the last one wins. A null or empty format is skipped, and the result is null when
	// nothing qualifies.
	private String processPointExtension(BPointExtension[] pointExtensions, boolean isSourceName)
	{
		String name = null;
		for (BPointExtension pointExtension : pointExtensions)
		{
			if((pointExtension.getType()).equals(BHonAlarmExt.TYPE))
			{
				BFormat format = isSourceName ? ((BHonAlarmExt) pointExtension).getSourceName() : ((BHonAlarmExt) pointExtension).getMessageText();
				// Unescaping before escaping makes text that was already escaped come out escaped
				// once, not twice.
				if (format != null && !"".equals(format.getFormat()))
					name = SlotPath.escape(SlotPath.unescape(format.format(pointExtension)));
			}
		}
		return name;
	}

	private void addReadableAlarmSource(BAlarmRecord alarmRecord, String name ) {
		String sourceName = name;

		// Adding readable source string for easy fetch
		String unEscapeSrcName = SlotPath.unescape(sourceName);
		if ( _myLog.isLoggable( Level.FINER ) )
			_myLog.finer("BHonBacnetAlarmDeviceExt: doRouteAlarm: SourceName = " + unEscapeSrcName);
		// The unescaped name is merged into the alarm data as the sourceName facet, where it can
		// be read directly.
		alarmRecord.setAlarmData( BFacets.make( alarmRecord.getAlarmData(), BFacets.make( "sourceName", unEscapeSrcName) ) );
	}

	@Override
	public BBoolean doAckAlarm(BAlarmRecord alarmRecord) {
		if ( _myLog.isLoggable( Level.FINER ) )
			_myLog.finer("BClBacnetAlarmDeviceExt: doAckAlarm: " + alarmRecord);
		// handled starts false, so the parent class handles the acknowledgement unless the BACnet
		// path below completes.
		BBoolean handled = BBoolean.DEFAULT;
		try {
			// Only records built from event summaries carry getEventInformation_SRC.
			BObject eventInfoSrc = alarmRecord.getAlarmFacet( "getEventInformation_SRC" );
			if(eventInfoSrc != null)
			{
				BBacnetPointDeviceExt points = getBacnetDevice().getPoints();
				BBacnetObjectIdentifier objectId = BBacnetObjectIdentifier.DEFAULT;
				// Decodes the objectId facet text written by buildAlarmData back into an
				// identifier, to look for a local point.
				objectId = (BBacnetObjectIdentifier)objectId.decodeFromString(((BString)alarmRecord.getAlarmFacet( "objectId" )).getString());
				// With no local point, the acknowledgement goes to the device asynchronously
				// through an AckAlarmRequest; objects that have a local point go to the parent
				// class instead.
				if (findLocalAlarmSource(points, objectId) == null) {
					Runnable ackRequest = new AckAlarmRequest( alarmRecord );
					BBacnetNetwork.bacnet().postAsync(ackRequest);
					// immediately confirm to admin acknowledge request
					BAlarmRecord ackedRecord = new BAlarmRecord();
					ackedRecord.copyFrom(alarmRecord);
					ackedRecord.ackAlarm();
					ackedRecord.setAckState(BAckState.acked);
					getAlarmService().routeAlarm(ackedRecord);
					handled = BBoolean.make(true);
					
					try 
					{
						extractSourceAndProcessForStatusAlarmExt(alarmRecord);
					} 
					catch( Exception e ) 
					{
						_myLog.log( Level.SEVERE, " Something went wrong while setting ack state for Status alarm ext in doAckAlarm", e );
					}
				}
			}
		}
		catch( Exception e ) {
			if ( _myLog.isLoggable( Level.SEVERE ) )
				_myLog.severe("BClBacnetAlarmDeviceExt.doAckAlarm: exception: "+e);
		}
		// Runs when the BACnet path did not apply or threw before it completed.
		if ( !handled.getBoolean() ) {
			try 
			{
				extractSourceAndProcessForStatusAlarmExt( alarmRecord );
			} 
			catch( Exception e ) 
			{
				_myLog.log( Level.SEVERE, " Something went wrong while setting ack state for Status alarm ext in doAckAlarm", e );
			}
			handled = super.doAckAlarm( alarmRecord );
		}
		return handled;
	}
	
	/**
	 * This method iterates over every source ord in the alarm record,
	 * and calls processAlarmForStatusAlarmExt with the parent of each resolved
	 * proxy extension and the alarm record. <br>
	 * This passes the ack state to the status alarm extensions.
	 * @param alarmRecord
	 */
	private void extractSourceAndProcessForStatusAlarmExt( BAlarmRecord alarmRecord )
	{
		// Only sources that resolve to proxy extensions are passed on, using the point that owns
		// each extension.
		BOrdList sourceOrdList = alarmRecord.getSource(); 
		for( BOrd ord : sourceOrdList )
		{				   	 
			BObject source = ord.resolve(Sys.getStation()).get();
			if( source instanceof BAbstractProxyExt )
				processAlarmForStatusAlarmExt( ( (BAbstractProxyExt)source ).getParent(), alarmRecord );			 
		}		   
	}

	/**
	 * This method extracts the bObject and checks for point extensions of the point that generated
	 * the alarm and calls the obtainStatusAlarmExt method
	 * @param parent
	 * @param record
	 */
	private void processAlarmForStatusAlarmExt( BObject parent, BAlarmRecord record )
	{
		// Only the six supported point types are checked; other parents leave their extensions
		// untouched.
		BPointExtension[] pointExtensions = new BPointExtension[0];
		if ( parent instanceof BHonBacnetBooleanWritable ) 
		{
			pointExtensions = ((BHonBacnetBooleanWritable) parent).getExtensions();
			obtainStatusAlarmExt( pointExtensions, record );
		}
		else if ( parent instanceof BHonBacnetBooleanPoint ) 
		{
			pointExtensions = ((BHonBacnetBooleanPoint) parent).getExtensions();
			obtainStatusAlarmExt( pointExtensions, record );
		}
		else if ( parent instanceof BHonBacnetEnumWritable ) 
		{
			pointExtensions = ((BHonBacnetEnumWritable) parent).getExtensions();
			obtainStatusAlarmExt( pointExtensions, record );
		}
		else if ( parent instanceof BHonBacnetEnumPoint ) 
		{
			pointExtensions = ((BHonBacnetEnumPoint) parent).getExtensions();
			obtainStatusAlarmExt( pointExtensions, record );
		}
		else if ( parent instanceof BHonBacnetNumericWritable ) 
		{
			pointExtensions = ((BHonBacnetNumericWritable) parent).getExtensions();
			obtainStatusAlarmExt( pointExtensions, record );
		}
		else if ( parent instanceof BHonBacnetNumericPoint ) 
		{
			pointExtensions = ((BHonBacnetNumericPoint) parent).getExtensions();
			obtainStatusAlarmExt( pointExtensions, record );
		}
	}

	/**
	 * This method iterates over the point extensions of the point that generated the alarm, <br>
	 * and if it finds status alarm extension, it sets a boolean value based on whether the alarm is acked or not
	 * @param pointExtension
	 * @param record
	 */
	private void obtainStatusAlarmExt( BPointExtension[] pointExtension, BAlarmRecord record )
	{
		// Sets the unacked flag on every extension whose type is exactly BHonAlarmExt, according
		// to whether the record is still unacked.
		for( BPointExtension extension : pointExtension )
		{				   	 
			if( BHonAlarmExt.TYPE.equals( extension.getType() ) )
			{
				( (BHonAlarmExt)extension ).setIsUnackedAlarm( record.getAckState() == BAckState.unacked ); // if alarm acked, this will be set to false
			}
		}		   
	}

	/**
	 * Handles added notification classes. During an import process a missing
	 * Niagara alarm class is created for the notification class, and a console
	 * recipient is added to the alarm service if there is none.
	 * @param property
	 * @param context
	 */
	public void added( Property property, Context context ) {
		// Runs under this component's lock and does nothing while this extension is stopped; only
		// notification class slots are handled.
		synchronized (this) {

			if (!isRunning()) {
				return;
			}

			if (_myLog.isLoggable( Level.FINER ) ) {
				_myLog.finer("BClBacnetAlarmDeviceExt: added: property.Class = "+property.getClass());
				_myLog.finer("BClBacnetAlarmDeviceExt: added: property.Type = "+property.getType());
			}

			if ( property.getType().is(BHonBacnetNotificationClass.TYPE)) {
				try {
					if ( _myLog.isLoggable( Level.FINER ) )
						_myLog.finer("BClBacnetAlarmDeviceExt: added a new NotificationClass");
					// Only the two known device types are handled; any other device type fails the
					// cast and is logged by the catch below. The import flag limits the work below
					// to imports.
					boolean importFromEde = getBacnetDevice() instanceof BHonBacnetDevice ? ((BHonBacnetDevice)getBacnetDevice()).getImportProcess() : ((BHonBacnetAwsDevice)getBacnetDevice()).getImportProcess();
					if( importFromEde ) {
						BHonBacnetNotificationClass notificationClass = (BHonBacnetNotificationClass) get(property);
						String niagaraAlarmClass = notificationClass.getNiagaraAlarmClass();
						// The default alarm class name needs no alarm class to be created.
						if ( !"defaultAlarmClass".equalsIgnoreCase(niagaraAlarmClass) ) {

							// The lookup returning the service's default class is taken to mean
							// that the named class does not exist yet.
							BAlarmClass existingClass = getAlarmService().lookupAlarmClass( niagaraAlarmClass );
							if ( _myLog.isLoggable( Level.FINER ) )
								_myLog.finer("BClBacnetAlarmDeviceExt: added: existingClass "+existingClass.getName());

							// auto-add new niagara alarm class for an unknown notification class
							if ( existingClass.equals(getAlarmService().getDefaultAlarmClass()) ) {
								if ( _myLog.isLoggable( Level.FINER ) )
									_myLog.finer("BClBacnetAlarmDeviceExt: added: niagara Alarm Class " + niagaraAlarmClass + " does not exist, it should be created");
								// Reuses a child of that name if the alarm service already holds
								// one, otherwise builds a new alarm class.
								BAlarmClass ac = (BAlarmClass)getAlarmService().get(niagaraAlarmClass);
								BAlarmClass alarmClass = ac!=null? ac : new BAlarmClass();
								// The text of the ack-required value is parsed as an integer into
								// transition bits; text that is not a number throws and is logged
								// below.
								int alarmTransitionBits = Integer.parseInt(notificationClass.getAckRequired().toString());
								alarmClass.setAckRequired( BAlarmTransitionBits.make( alarmTransitionBits ) );
								BBacnetArray bacnetPriorities = notificationClass.getPriority();
								if ( _myLog.isLoggable( Level.FINER ) )
									_myLog.finer("BClBacnetAlarmDeviceExt: added: niagara Alarm Class " + niagaraAlarmClass + ": bacnetPriorities = "+bacnetPriorities);
								int[] intPriorities = new int[3];
								int j = 0;
								// Takes the first three unsigned entries of the 1-based priority
								// array, and missing entries stay 0. Example: entries 100, 120 and
								// 200 give BAlarmPriorities.make(100, 120, 200).
								for (int n=1; n<=bacnetPriorities.getSize() && j<3; n++) {
									BValue bv = bacnetPriorities.getElement(n);
									if (bv instanceof BBacnetUnsigned ) {
										intPriorities[j] = ((BBacnetUnsigned)bv).getInt();
										j++;
									}
								}
								if ( _myLog.isLoggable( Level.FINER ) ) {
									_myLog.finer("BClBacnetAlarmDeviceExt: added: niagara Alarm Class " + niagaraAlarmClass + ": intPriorities[0] = "+intPriorities[0]);
									_myLog.finer("BClBacnetAlarmDeviceExt: added: niagara Alarm Class " + niagaraAlarmClass + ": intPriorities[1] = "+intPriorities[1]);
									_myLog.finer("BClBacnetAlarmDeviceExt: added: niagara Alarm Class " + niagaraAlarmClass + ": intPriorities[2] = "+intPriorities[2]);
								}
								BAlarmPriorities alarmPriorities = BAlarmPriorities.make( intPriorities[0], intPriorities[1], intPriorities[2] );
								alarmClass.setPriority( alarmPriorities );
								getAlarmService().add( niagaraAlarmClass, alarmClass );
							}
							else {
								if ( _myLog.isLoggable( Level.FINER ) )
									_myLog.finer("BClBacnetAlarmDeviceExt: added: niagara Alarm Class " + niagaraAlarmClass + " exists already");
							}
						}
						//-- add new alarm console recipient
						// only if a station alarm console recipient does not exist
						boolean found = false;
						// A console recipient is added only when none exists among the alarm
						// service's dynamic properties.
						Property[] dynProperties = getAlarmService().getDynamicPropertiesArray();
						for (int i = 0; i < dynProperties.length; i++) {
							if (dynProperties[i].getType().is(BConsoleRecipient.TYPE)) {
								found = true;
								break;
							}
						}
						if (!found) {
							BConsoleRecipient consoleRecipient = new BConsoleRecipient();
							getAlarmService().add( "ConsoleRecipient?", consoleRecipient );
						}
						// Returns right after an import, skipping the logging in the catch path.
						return;
					}
				}
				catch (Exception e) {
					if(_myLog.isLoggable(Level.SEVERE))
					{
						_myLog.log(Level.SEVERE,"Unable to add property", e);
					}
				}
			}
		}
	}


	/**
	 * When a notification class is removed, removes the local device
	 * from its recipient list if the device supports it.
	 */
	public void removed( Property prop, BValue oldVal, Context ctx ) {
		// Does nothing while stopped. Otherwise it finds the first destination in the removed
		// class's recipient list whose device is the local BACnet device, and removes it when the
		// device supports removeListElement.
		if (!isRunning()) {
			return;
		}

		synchronized (this) {
			if ( prop.getType().is(BHonBacnetNotificationClass.TYPE)) {
				try {
					BHonBacnetNotificationClass currentNotificationClass = (BHonBacnetNotificationClass) oldVal;
					if ( _myLog.isLoggable( Level.FINER ) )
						_myLog.finer("BClBacnetAlarmDeviceExt: removed: try remove from recipientList of NotificationClass: "+currentNotificationClass.toString());

					BBacnetListOf recipientList = currentNotificationClass.getRecipientList();
					Property[] destList = recipientList.getDynamicPropertiesArray();
					for (int j=0;j < destList.length; j++) {
						// search recipientList
						if ( destList[j].getType().is(BBacnetDestination.TYPE)) {
							BBacnetDestination destination = (BBacnetDestination)recipientList.get(destList[j]);
							if ( destination.getRecipient().getDevice().equals(getLocalDevice().getObjectId()) ) {
								if ( _myLog.isLoggable( Level.FINER ) )
									_myLog.finer("BClBacnetAlarmDeviceExt: removed: registered recipient "+ getLocalDevice().getObjectId());

								if (getBacnetDevice().isServiceSupported("removeListElement"))
									currentNotificationClass.removeDestination( destination );
								break;
							}
						}
					}
				}
				catch( Exception e ) {
					_myLog.warning("BClBacnetAlarmDeviceExt: removed: caught an exception: "+e);
				}
			}
		}

		// After any removal, reading event information stays disabled once no notification class
		// remains directly below this extension.
		BHonBacnetNotificationClass[] notifClasses = (BHonBacnetNotificationClass[])getChildren(BHonBacnetNotificationClass.class);
		if (notifClasses==null || notifClasses.length==0)
			enableGetEventInformation = false;
	}

	/**
	 * Searches the folder and its subfolders for a notification class
	 * of the given name.
	 */
	private boolean lookupNC(String notificationClassName, BHonBacnetNotificationClassFolder classFolder){

		// Depth-first over the folder's dynamic slots, so folders nested to any depth are
		// searched.
		Property[] folderDynProperties = classFolder.getDynamicPropertiesArray();
		for( int j = 0; j < folderDynProperties.length; j++) {	
			Property folderProperty = folderDynProperties[j];
			if(folderProperty.getType().is(BHonBacnetNotificationClass.TYPE)){
				if (folderProperty.getName().equals(notificationClassName))
					return true;
			}
			else if (folderProperty.getType().is(BHonBacnetNotificationClassFolder.TYPE)) { // check all slots again recursively (process subfolders)
				BHonBacnetNotificationClassFolder nextFolder =  (BHonBacnetNotificationClassFolder)classFolder.get(folderProperty);
				if(lookupNC(notificationClassName, nextFolder))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * check for existing notification class of given name
	 * @param notificationClassName
	 * @return true if a notification class of that name exists
	 */
	 boolean lookupNotificationClass(String notificationClassName) {
		boolean found = false;

		// Checks direct children first, then notification classes up to two folder levels deep
		// with its own loops; returns true on the first name match.
		Property[] dynProperties = getDynamicPropertiesArray();
		for (int i=0; i<dynProperties.length; i++) {
			Property property = dynProperties[i];
			if(property.getType().is(BHonBacnetNotificationClass.TYPE)){
				if (property.getName().equals(notificationClassName)) { // found notifclass match amongst 1st level of nc slots
					found = true; // true and break
					break;
				}
			} 
			else if (property.getType().is(BHonBacnetNotificationClassFolder.TYPE)) {
				BHonBacnetNotificationClassFolder classFolder =  (BHonBacnetNotificationClassFolder)get(property);
				if (lookupNC(notificationClassName, classFolder)) {
					found = true;
					break;
				}
				Property[] folderDynProperties = classFolder.getDynamicPropertiesArray();
				for (int j=0; j<folderDynProperties.length; j++) {
					Property folderProperty = folderDynProperties[j];
					if(folderProperty.getType().is(BHonBacnetNotificationClass.TYPE)){
						if (folderProperty.getName().equals(notificationClassName)) { // found notifclass match amongst 2nd level of nc slots
							found = true; // true and break
							break;
						}
					}
					else if (folderProperty.getType().is(BHonBacnetNotificationClassFolder.TYPE)) { // 2nd time subfolder case
						BHonBacnetNotificationClassFolder classSubFolder =  (BHonBacnetNotificationClassFolder)classFolder.get(folderProperty);
						Property[] subFolderDynProperties = classSubFolder.getDynamicPropertiesArray();
						for (int k=0; k<subFolderDynProperties.length; k++) {
							Property subFolderProperty = subFolderDynProperties[k];
							if(subFolderProperty.getType().is(BHonBacnetNotificationClass.TYPE)){
								if (subFolderProperty.getName().equals(notificationClassName)) { // found notifclass match amongst 3rd level of nc slots
									found = true; // true and break
									break;
								}
							}
						}
					}
				}
			}
			if (found) {
				break; // break out on deeper level
			}
		}

		return found;
	}


	/**
	 * search niagara notification classes by prioritylist of NEventSummary signature 
	 * @param comp component to search below
	 * @param notifClasses array to collect the matches in, or null
	 * @param eventSummary
	 * @return array of matching BHonBacnetNotificationClass
	 */
	private static Array searchNotificationClassByPriorities( BComponent comp, Array notifClasses, NEventSummary eventSummary ) {
		// Compares priority sums, not the entries in order. Example: summary priorities 100, 120
		// and 200 sum to 420, so a class with 200, 120, 100 or 140, 140, 140 also matches; this is
		// why processEventSummary reads the object's own class when there is more than one match.
		try {
			if (notifClasses==null ) {
				// A fresh array is made only in the top-level call; recursive calls into folders
				// append to the same array.
				notifClasses = new Array( BHonBacnetNotificationClass.class );
			}
			int[] prios = eventSummary.getEventPriorities();
			if (prios.length==3) {
				int priosumTest = 0;
				for( int ii=0; ii<3; ii++ ) {
					priosumTest += prios[ii];
				}
				Property[] dynProperties = comp.getDynamicPropertiesArray();
				for (int i=0; i<dynProperties.length; i++) { // walk through all available directory entries
					Property property = dynProperties[i];
					if(property.getType().is(BHonBacnetNotificationClass.TYPE)){
						BHonBacnetNotificationClass nc = (BHonBacnetNotificationClass)comp.get(property);
						BBacnetArray bpar = nc.getPriority();
						int prioSum = 0;
						for (int n=1; n<=bpar.getSize(); n++) {
							BValue bv = bpar.getElement(n);
							if (bv instanceof BBacnetUnsigned ) {
								prioSum += ((BBacnetUnsigned)bv).getInt();
							}
						}
						if (prioSum==priosumTest) {
							notifClasses.add(nc);
						}
					}
					else if (property.getType().is(BHonBacnetNotificationClassFolder.TYPE)) { // check all slots again recursively
						notifClasses = searchNotificationClassByPriorities( (BComponent)comp.get(property), notifClasses, eventSummary );
					}
				}
			}
			else {
				// A priority array of any other length produces no matches.
				_myLog.warning("BClBacnetAlarmDeviceExt: searchNotificationClassByPriorities: no prio array"+eventSummary.toString());
			}

		} catch( Exception ex ) {
			// Exceptions are logged, and the matches collected so far are returned.
			_myLog.severe( ex.getMessage() );
		}
		return notifClasses;
	}

	/**
	 * search niagara notification class by instance number
	 * @param comp component to search below
	 * @param instanceNumber
	 * @return BHonBacnetNotificationClass, or null if not found
	 */
	private static BHonBacnetNotificationClass searchNotificationClassByInstanceNumber( BComponent comp, long instanceNumber ) {
		// Depth-first search through notification classes and folders. The first class whose
		// instance number equals the argument is returned, and null is returned when none match or
		// an exception is logged.
		try {
			Property[] dynProperties = comp.getDynamicPropertiesArray();
			for (int i=0; i<dynProperties.length; i++) { // walk through all available directory entries
				Property property = dynProperties[i];
				if(property.getType().is(BHonBacnetNotificationClass.TYPE)){
					if (((BHonBacnetNotificationClass)comp.get(property)).getNotificationClass().getLong()==instanceNumber) {
						return ((BHonBacnetNotificationClass)comp.get(property)); // return first occurence with matching instance number
					}
				}
				else if (property.getType().is(BHonBacnetNotificationClassFolder.TYPE)) { // check all slots again recursively
					BHonBacnetNotificationClass notificationClass = searchNotificationClassByInstanceNumber( (BComponent)comp.get(property), instanceNumber );
					if (notificationClass!=null) {
						return notificationClass;
					}
				}
			}
		} catch( Exception ex ) {
			_myLog.severe( ex.getMessage() );
		}
		return null; // if not found
	}


	public BOrd doSubmitAlarmsDiscoveryJob(Context cx ) {
		// No job is submitted for a device in fatal fault, and null is returned; otherwise the job
		// is built from the device's config extension and its ord is returned.
		if (getDevice().isFatalFault()) 
		{
			return null;
		}
		return new BHonDiscoverNotificationClassesJob(getConfig()).submit(cx);
	}
	private BAlarmService getAlarmService() {
		// Kept in a static field shared by all instances once found; Sys.getService throws
		// ServiceNotFoundException when there is no alarm service.
		if (alarmService == null) {
			alarmService = (BAlarmService)Sys.getService(BAlarmService.TYPE);
		}
		return alarmService;
	}
	private BBacnetNetwork getBacnetNetwork() {
		return (BBacnetNetwork)getNetwork();
	}
	private BBacnetComm getBacnetComm() {
		return getBacnetNetwork().getBacnetComm();
	}

	private BBacnetAddress getBacnetAddress() {
		return getBacnetDevice().getAddress();
	}
	private BBacnetConfigDeviceExt getConfig() {
		return getBacnetDevice().getConfig();
	}
	private BBacnetDevice getBacnetDevice() {
		// Requires this extension to sit directly under a BBacnetDevice; otherwise the cast fails.
		return (BBacnetDevice)getParent();
	}

	private BLocalBacnetDevice getLocalDevice() {
		// The local device is taken from the network of the remote device this extension belongs
		// to.
		return ((BBacnetNetwork)getBacnetDevice().getNetwork()).getLocalDevice();
	}

	// Holds the local point's proxy ord and its escaped name for one summary; getName unescapes
	// the name when it is read.
	private static class CLocalAlarmSource extends BObject {
		private BOrd ord = null;
		private String name = null;
		private String navOrd = null;
		CLocalAlarmSource(BOrd ord, String name, String navOrd) {
			this.name = name;
			this.ord = ord;
			this.navOrd = navOrd;
		}
		public BOrd getOrd() {
			return ord;
		}
		public String getName() {
			return SlotPath.unescape(name);
		}
		@Override
		public Type getType() {
			return TYPE;
		}
		public static final Type TYPE = Sys.loadType(CLocalAlarmSource.class);
	}

	/* ---- Agents List ----------------------------------------------------- */
	@Override
	public AgentList getAgents(Context cx) 
	{
		// The order is changed only when the BACnet service is found, enabled and running;
		// otherwise the parent's list is returned unchanged.
		BHonBacnetService bacnetService = BacnetHelper.findHonBacnetService(this);
		if(bacnetService == null || !bacnetService.getEnabled() || !bacnetService.getRunning())
		{
			return super.getAgents(cx);
		}

		AgentList agentList = super.getAgents(cx);
		// Counts the px and hx views, then moves the alarm manager agent to that index by swapping
		// adjacent entries. Example: views at 0 and 1 and the alarm manager at 4 swap 4 with 3,
		// then 3 with 2, ending at index 2.
		int clViewIndex = 0;
		for (int i = 0; i < agentList.size(); i++)
		{
			AgentInfo agentInfo = agentList.get(i);
			TypeInfo agentType = agentInfo.getAgentType();

			if (agentType.is(BacnetHelper.pxView) || agentType.is(BacnetHelper.hxView))
				clViewIndex++;
		}
		// Move the alarm manager agent right behind the px/hx views
		for (int i = 0; i < agentList.size(); i++)  
		{
			AgentInfo agentInfo = agentList.get(i);

			if (!agentInfo.getAgentType().is(BacnetHelper.typeInfo("hon:honBacnetAlarmManager")))
			{
				continue;
			}

			for (int j = i; j > clViewIndex; j--)
			{
				agentList.swap(j, j - 1);
			}
			break;
		}
		return agentList;
	}

	private static final Logger _myLog = Logger.getLogger("honBACnetUtilities.alarm");
	private static final Lexicon lex = Lexicon.make( BHonBacnetAlarmDeviceExt.class );
	// Static, so the cached alarm service is shared by every instance of this class.
	private static BAlarmService alarmService = null;

	// Counts routed alarms only for the FINER log message.
	private int noAlarmCnt = 0;
	// Set by checkRecipientsList and cleared by getEventInformation after each use, by
	// atSteadyState and by removed; getEventInformation reads the device only while it is true.
	private boolean enableGetEventInformation = false;
	// NEventSummary items of the latest device read.
	private Vector eventSummaries;
}
