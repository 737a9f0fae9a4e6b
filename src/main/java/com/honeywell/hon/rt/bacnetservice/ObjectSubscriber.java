/*
 * Watches BACnet networks, device folders, point and schedule extensions and point folders across
 * the station. When a child property is added under one of them, it swaps plain points and
 * schedule exports for the module's own variants. subscribe() subscribes driver containers,
 * replaces a wrongly typed "Hon" tuning policy on the first BACnet network found, then subscribes
 * every existing component matched by the BQL queries. Each PROPERTY_ADDED event is then
 * dispatched by the added value's type: new networks are configured, new devices and folders
 * trigger re-queries, points and schedule exports are rebuilt in place. Policy replacement and
 * schedule processing each take their own lock, and event handling runs under the instance
 * monitor.
 */
package com.honeywell.hon.rt.bacnetservice;

import com.honeywell.hon.rt.device.BHonBacnetAwsDevice;
import com.honeywell.hon.rt.device.BHonBacnetDevice;
import com.honeywell.hon.rt.helper.BHonBacnetWorkerPool;
import com.honeywell.hon.rt.helper.BHonNetworkOptionsConfig;
import com.honeywell.hon.rt.helper.BacnetHelper;
import com.honeywell.hon.rt.point.BHonBacnetBooleanPoint;
import com.honeywell.hon.rt.point.BHonBacnetBooleanWritable;
import com.honeywell.hon.rt.point.BHonBacnetEnumPoint;
import com.honeywell.hon.rt.point.BHonBacnetEnumWritable;
import com.honeywell.hon.rt.point.BHonBacnetNumericPoint;
import com.honeywell.hon.rt.point.BHonBacnetNumericWritable;
import com.honeywell.hon.rt.point.BHonBacnetStringPoint;
import com.honeywell.hon.rt.point.BHonBacnetStringWritable;
import com.honeywell.hon.rt.point.IHonBacnetPoint;
import com.honeywell.hon.rt.schedule.BHonBacnetScheduleExport;
import com.honeywell.hon.rt.schedule.BHonBooleanSchedule;
import com.honeywell.hon.rt.schedule.BHonCalendarSchedule;
import com.honeywell.hon.rt.schedule.BHonEnumSchedule;
import com.honeywell.hon.rt.schedule.BHonNumericSchedule;
import com.tridium.bacnet.schedule.BBacnetScheduleDeviceExt;
import com.tridium.bacnet.schedule.BBacnetScheduleExport;
import com.tridium.bacnetAws.BBacnetAwsNetwork;
import com.tridium.bacnetOws.BBacnetOwsNetwork;

import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetDeviceFolder;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.enums.BCharacterSetEncoding;
import javax.baja.bacnet.point.BBacnetPointDeviceExt;
import javax.baja.bacnet.point.BBacnetPointFolder;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.point.BBacnetTuningPolicy;
import javax.baja.bacnet.util.BBacnetWorker;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.control.BStringWritable;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.control.trigger.BManualTriggerMode;
import javax.baja.driver.BDevice;
import javax.baja.driver.point.BTuningPolicy;
import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;
import javax.baja.units.BUnit;
import javax.baja.util.Lexicon;

/**
 * Receives component events for every component passed to subscribe(BComponent); the constructor
 * only stores the service, so nothing is watched until subscribe() is called.
 */
public class ObjectSubscriber extends Subscriber
{
	public ObjectSubscriber(BHonBacnetService service)
	{
		// The service is the base against which every BQL ord in this class is resolved.
		this.service = service;
	}

	public void subscribe()
	{
		if (myLog.isLoggable(Level.FINER))
			myLog.finer("ObjectSubscriber: subscribe");

		// Driver containers are subscribed so that a BACnet network added later under one raises
		// PROPERTY_ADDED here and gets configured in event().
		subscribeToMatches("driver:DriverContainer");
		
		// Runs before the BACnet queries; it changes something only when a policy named "Hon"
		// exists with a different type.
		addHonTuningPolicy();

		// Each query subscribes every instance that exists now; instances added later reach this
		// class only through events from already subscribed parents.
		subscribeToMatches("bacnet:BacnetNetwork");
		subscribeToMatches("bacnet:BacnetDeviceFolder");
		subscribeToMatches("bacnet:BacnetPointDeviceExt");
		subscribeToMatches("bacnet:BacnetPointFolder");
		subscribeToMatches("bacnet:BacnetScheduleDeviceExt");
		subscribeToMatches("bacnet:BacnetConfigDeviceExt");
	}
	
	private void addHonTuningPolicy()
	{	
		// The flag is static, so once any instance in the JVM has replaced the policy, later calls
		// skip the lookup entirely.
		if(isTuningPolicyAdded == false){
			BBacnetNetwork bacnetNetwork = getAvailableBacnetNetwork();
			if(bacnetNetwork != null){
				BTuningPolicyMap tuningPolicyMap = bacnetNetwork.getTuningPolicies();
				// The array is taken before the loop, so removing from the map inside it does not
				// change what is iterated, and the break stops after the first replacement.
				BTuningPolicy[] tuningPolicy = tuningPolicyMap.getPolicies();
				synchronized (lockObject)
				{
					// replace a "Hon" policy that is not of the hon tuning policy type
					for(BTuningPolicy policy : tuningPolicy){
						if("Hon".equals(policy.getName())){
							if(!(policy instanceof BHonBacnetTuningPolicy)){
								tuningPolicyMap.remove(policy);
								// With the old entry removed, "Hon" is absent from the map, so the
								// helper creates a fresh BHonBacnetTuningPolicy copied from the
								// default policy.
								makeSureHonTuningPolicyExists(bacnetNetwork);
								isTuningPolicyAdded = true;
								break;
							}
						}
					}
					myLog.log(Level.INFO,"Added new hon tuning policy");
				}
			}
		}else{
			if (myLog.isLoggable(Level.FINER))
				myLog.finer("Tuning policy already exists!!");
		}
	}
	
	/**
	 * Returns the first BQL row whose type is exactly one of the three network types; the Type
	 * comparison is by identity, not instanceof, so subclasses of them are not matched, and null
	 * comes back when no row matches.
	 */
	private BBacnetNetwork getAvailableBacnetNetwork()
	{
		BBacnetNetwork bacnetNetwork = null;
		// "slot:/" starts the query at the station root, so networks anywhere in the station are
		// scanned.
		BOrd ord = BOrd.make("slot:/|bql:select * from bacnet:BacnetNetwork");
		BITable<?> table = (BITable<?>) ord.resolve(service).get();
		TableCursor<?> cursor = table.cursor();

		while (cursor.next())
		{
			BComponent comp = (BComponent) cursor.get();
			if((comp.getType()== BBacnetNetwork.TYPE || 
				comp.getType() == BBacnetAwsNetwork.TYPE ||
				comp.getType() == BBacnetOwsNetwork.TYPE) 
			)
			{
				bacnetNetwork = (BBacnetNetwork) comp;
				break;
			}
		}
		return bacnetNetwork;
	}

	/**
	 * Package-private because event() reuses it; every row is cast to BComponent and subscribed,
	 * including rows that were already subscribed by an earlier call.
	 */
	void subscribeToMatches(String bqlQueryType)
	{
		if (myLog.isLoggable(Level.FINER))
			myLog.finer("ObjectSubscriber: subscribeToMatches: bqlQueryType = " + bqlQueryType);

		BOrd ord = BOrd.make("slot:/|bql:select * from " + bqlQueryType);
		BITable<?> table = (BITable<?>) ord.resolve(service).get();
		TableCursor<?> cursor = table.cursor();

		while (cursor.next())
		{
			BComponent comp = (BComponent) cursor.get();
			subscribe(comp);
		}
	}

	public void unsubscribe()
	{
		if (myLog.isLoggable(Level.FINER))
			myLog.finer("ObjectSubscriber: unsubscribe");

		// Drops every subscription at once; handlers do not run again until subscribe() is called.
		unsubscribeAll();
	}

	/**
	 * Holds this instance's monitor, which serializes event handling with
	 * processRemoveBacnetCalendar; only PROPERTY_ADDED is acted on, all other event ids fall
	 * through.
	 */
	public void event(BComponentEvent event)
	{
		if (myLog.isLoggable(Level.FINER))
			myLog.finer("ObjectSubscriber: event: " + event.getName());
		synchronized (this)
		{
			switch (event.getId())
			{
				case BComponentEvent.PROPERTY_ADDED:
					// The added value is read back from the source component by slot name, so it
					// is the component now mounted in the tree.
					BValue property = event.getSourceComponent().get(event.getSlot().getName());

					if (myLog.isLoggable(Level.FINER))
						myLog.finer("ObjectSubscriber: event: BComponentEvent.PROPERTY_ADDED: property = " + property.toDebugString());

					// The IHonBacnetPoint test stops a replacement point from being processed
					// again, because processNewPoint adds it to the same parent and that add
					// raises its own PROPERTY_ADDED.
					if (property instanceof BControlPoint)
					{
						if (!(property instanceof IHonBacnetPoint))
							processNewPoint((BControlPoint) property);
					}
					else if (property instanceof BBacnetScheduleExport)
					{
						processNewBacnetScheduleExport((BBacnetScheduleExport) property);
					}
					else if (property instanceof BBacnetPointFolder)
					{
						// A new point folder is subscribed so that points added into it later
						// raise events here.
						subscribe((BComponent) property);
					}				
					else if(property instanceof  BBacnetNetwork)
					{
						BBacnetNetwork bacnetNetwork = ((BBacnetNetwork) property);
						// Each newly added network gets the UCS-2 character set, the "Hon" policy
						// and the worker pool before it is subscribed.
						bacnetNetwork.getLocalDevice().setCharacterSet(BCharacterSetEncoding.iso10646_UCS2);
						/* Creating the tuning policy */
						makeSureHonTuningPolicyExists(bacnetNetwork);
						/* create a bacnet calendar worker pool */
						addHonWorkerPool((BBacnetNetwork) property);
						// The hidden options config is added only when the slot is absent; a
						// failure is logged and does not stop the subscription below.
						try
						{
							/* Add Config */
							if(((BBacnetNetwork) property).get("hon_Options_Config") == null)
							{
								((BBacnetNetwork) property).add("hon_Options_Config",
										new BHonNetworkOptionsConfig(), Flags.HIDDEN);
							}

						}
						catch(Exception e)
						{
							myLog.log(Level.SEVERE,"Unable to process event change" + "\n" + e);
						}
						/* subscribe the network */
						subscribe ((BComponent) property);
					}	
					else if (property instanceof BBacnetDevice)
					{
						// A new device is not subscribed itself; the station-wide re-queries pick
						// up its point and schedule extensions along with all the others.
						subscribeToMatches("bacnet:BacnetPointDeviceExt");
						subscribeToMatches("bacnet:BacnetScheduleDeviceExt");
					}
					else if(property instanceof BBacnetDeviceFolder)
					{
						// Re-querying all device folders picks up the new folder so devices added
						// into it raise events here.
						subscribeToMatches("bacnet:BacnetDeviceFolder");
					}
					break;
				default:
					// Do nothing.
			}
		}
	}

	/**
	 * This method is used to add a bacnet worker pool called ClWorkerPool to the network's worker,
	 * unless a worker pool already exists
	 * 
	 * @param network (to add the the pool)
	 */
	public void addHonWorkerPool(BBacnetNetwork network)
	{
		// The existence check is left to BacnetHelper.getWorkerPoolProperty; when it finds a pool,
		// the worker is left untouched.
		BBacnetWorker bacnetWorker = network.getWorker();

		Property workerPoolProp = BacnetHelper.getWorkerPoolProperty(bacnetWorker);
		if (workerPoolProp != null)
		{
			return;
		}

		BHonBacnetWorkerPool pool = new BHonBacnetWorkerPool();
		bacnetWorker.add("ClWorkerPool", pool);
		// The pool is limited to a single thread after it has been added to the worker.
		pool.setMaxThreads(1);
	}

	/**
	 * Creates the policy only when no slot named "Hon" exists; an existing "Hon" entry of any type
	 * is kept, which is why addHonTuningPolicy removes a wrongly typed one before calling this.
	 */
	void makeSureHonTuningPolicyExists(BBacnetNetwork bacnetNetwork)
	{
		if (myLog.isLoggable(Level.FINER))
			myLog.finer("ObjectSubscriber: makeSureHonTuningPolicyExists");

		BTuningPolicyMap tuningPolicyMap = bacnetNetwork.getTuningPolicies();
		
		if (tuningPolicyMap.get("Hon") == null)
		{
			// The cast requires the network's default policy to be a BBacnetTuningPolicy.
			BBacnetTuningPolicy defaultPolicy = (BBacnetTuningPolicy)tuningPolicyMap.getDefaultPolicy();

			BHonBacnetTuningPolicy honPolicy = new BHonBacnetTuningPolicy();
			// The default policy's settings are copied first and then overridden: all write-on
			// triggers off, fast poll frequency, COV on with a subscription lifetime of 600.
			honPolicy.copyFrom(defaultPolicy);
			honPolicy.setWriteOnStart(false);
			honPolicy.setWriteOnUp(false);
			honPolicy.setWriteOnEnabled(false);
			honPolicy.setPollFrequency(BPollFrequency.fast);
			// setting cov defaults
			honPolicy.setUseCov(true);
			honPolicy.setCovSubscriptionLifetime(600);
			tuningPolicyMap.add("Hon", honPolicy);
		}
	}

	/**
	 * Returns a new, unparented module point of the same value kind as cp (numeric, boolean, enum
	 * or string), input or writable, with cp's properties copied into it; returns null when cp's
	 * proxy is not BACnet or its kind matches none of the four.
	 */
	BControlPoint getCorrespondingBacnetPoint(BControlPoint cp)
	{
		if (myLog.isLoggable(Level.FINER))
			myLog.finer("ObjectSubscriber: getCorrespondingBacnetPoint: " + "<" + cp.toDebugString() + ">");

		// The proxy extension is read from a copy of cp, so cp itself is not touched here.
		BAbstractProxyExt proxyExt = ((BControlPoint) cp.newCopy()).getProxyExt();

		if (!(proxyExt instanceof BBacnetProxyExt))
			return null;

		BControlPoint newPoint = null;

		try
		{
			BComponent component = null;

			boolean isInput = true;
			int id = ((BBacnetProxyExt) proxyExt).getPropertyId().getOrdinal();

			// For presentValue, input or writable is decided by BacnetHelper; for any other
			// property a writable stays writable, e.g. a BNumericWritable mapped to another
			// property gives isInput false and so a BHonBacnetNumericWritable.
			if (id == BBacnetPropertyIdentifier.presentValue.getOrdinal())
			{
				isInput = BacnetHelper.isInputPointType(cp);
			}
			else
			{
				// A property other than presentValue is mapped: writables stay writable
				isInput = (cp instanceof BNumericWritable || cp instanceof BBooleanWritable || cp instanceof BEnumWritable
						|| cp instanceof BStringWritable) ? false : true;
			}

			// Writables and plain points of one kind share a branch, so the choice between the
			// module's point and writable rests on isInput alone.
			if (cp instanceof BNumericWritable || cp instanceof BNumericPoint)
			{
				if (isInput)
				{
					component = new BHonBacnetNumericPoint();
				}
				else
				{
					component = new BHonBacnetNumericWritable();
				}
			}
			else if (cp instanceof BBooleanWritable || cp instanceof BBooleanPoint)
			{
				if (isInput)
				{
					component = new BHonBacnetBooleanPoint();
				}
				else
				{
					component = new BHonBacnetBooleanWritable();
				}
			}
			else if (cp instanceof BEnumWritable || cp instanceof BEnumPoint)
			{
				if (isInput)
				{
					component = new BHonBacnetEnumPoint();
				}
				else
				{
					component = new BHonBacnetEnumWritable();
				}
			}
			else if (cp instanceof BStringWritable || cp instanceof BStringPoint)
			{
				if (isInput)
				{
					component = new BHonBacnetStringPoint();
				}
				else
				{
					component = new BHonBacnetStringWritable();
				}
			}

			if (component == null)
			{
				if (myLog.isLoggable(Level.INFO))
					myLog.log(Level.INFO, "ObjectSubscriber: getCorrespondingBacnetPoint: no Bacnet point found for " + "<"
							+ cp.toDebugString() + ">");
				return null;
			}
			else
			{
				newPoint = (BControlPoint) component;
				// copyFrom brings over cp's property values, including its proxy extension, which
				// processNewPoint then reads from the new point.
				newPoint.copyFrom(cp);
				if (myLog.isLoggable(Level.FINER))
					myLog.finer("ObjectSubscriber: getCorrespondingBacnetPoint: copyFrom " + "<" + newPoint.toDebugString() + ">");
			}
		}
		catch (Exception ex)
		{
			if (myLog.isLoggable(Level.SEVERE))
				myLog.log(Level.SEVERE, "ObjectSubscriber: getCorrespondingBacnetPoint exception: " + ex);
		}
		return newPoint;
	}

	/**
	 * Only BACnet points mapped to presentValue under one of the module's device types are
	 * swapped; in every other case the new point is dropped and cp stays where it is.
	 */
	void processNewPoint(BControlPoint cp)
	{
		if (myLog.isLoggable(Level.FINER))
			myLog.finer("ObjectSubscriber: processNewPoint");

		// Try to create a corresponding BHonBacnetPoint for the new BControlPoint.
		BControlPoint honBacnetControlPoint = getCorrespondingBacnetPoint(cp);

		// If no correspoding point was created, just quit
		if (honBacnetControlPoint == null)
		{
			return;
		}

		// the BHonBacnetPoint was created, so map it into BACnet
		BAbstractProxyExt proxyExt = honBacnetControlPoint.getProxyExt();

		// The instanceof test also rejects null, so the explicit null check adds nothing to the
		// outcome.
		if (proxyExt == null || !(proxyExt instanceof BBacnetProxyExt))
			return;
		
		BBacnetProxyExt bacnetProxyExt = (BBacnetProxyExt) proxyExt;
		// check to make sure the point is mapping to a presentValue 
		// (we don't auto-map other BACnet properties)
		if (bacnetProxyExt.getPropertyId().getOrdinal() != BBacnetPropertyIdentifier.presentValue.getOrdinal())
			return;

		// Enable the BACnet point
		bacnetProxyExt.setEnabled(true);

		// The device is looked up from the original point, which is still mounted, not from the
		// unparented replacement.
		BBacnetDevice bacnetDevice = BacnetHelper.findBacnetDevice(cp);
		if(bacnetDevice == null)
		{
			return;
		}

		bacnetDevice.updateStatus();
		// The swap happens only for the module's own device types.
		if(bacnetDevice instanceof BHonBacnetDevice || bacnetDevice instanceof BHonBacnetAwsDevice)
		{
			// The "Hon" policy is made sure to exist on the device's network before the proxy
			// refers to it by name.
			makeSureHonTuningPolicyExists((BBacnetNetwork) bacnetDevice.getNetwork());
			
			bacnetProxyExt.setTuningPolicyName("Hon");
			// Merged in last, so the replacement always ends with statusFlags=true in its facets.
			BFacets facetsToAdd = BFacets.make("statusFlags", true);

			/* Facets AvailableBacnetProperties and OffsetPointOid found on the point facets
			 * are moved into hidden, read-only slots on the point.
			 * */
			BFacets facetsOrig = honBacnetControlPoint.getFacets();
			// An AvailableBacnetProperties facet with a non-empty value moves into a hidden,
			// read-only BString slot, and the same key is also stripped from the proxy's device
			// facets; an empty value leaves the facet where it is.
			if( facetsOrig != null && facetsOrig.get("AvailableBacnetProperties") != null)
			{
				// handle AvailableBacnetProperties facets ending up on point
				String props = facetsOrig.gets("AvailableBacnetProperties", "");
				if(!"".equals(props))
				{
					// Only the local copy changes here; the point's facets are replaced with it
					// when setFacets is called further down.
					facetsOrig = BFacets.makeRemove(facetsOrig, "AvailableBacnetProperties");
					honBacnetControlPoint.add("AvailableBacnetProperties", BString.make(props));
					honBacnetControlPoint.setFlags(honBacnetControlPoint.getSlot("AvailableBacnetProperties"),
							Flags.HIDDEN | Flags.READONLY);
					// remove from proxy ext if existed
					BFacets deviceFacets = bacnetProxyExt.getDeviceFacets();
					if(deviceFacets != null && deviceFacets.get("AvailableBacnetProperties")!=null)
					{
						deviceFacets = BFacets.makeRemove(deviceFacets, "AvailableBacnetProperties");
						bacnetProxyExt.setDeviceFacets(deviceFacets);
					}
				}
			}
			// handle OffsetPointOid end up on point
			if(facetsOrig != null && facetsOrig.get("OffsetPointOid") != null)
			{
				// The value is split on ':' into type name and instance, e.g. "analogOutput:19"
				// gives the analogOutput ordinal and 19; a type name outside the three analog
				// names gives -1, and a value without a second token throws NoSuchElementException
				// out of this method.
				String oidString = facetsOrig.gets("OffsetPointOid", "");
				if(! "".equals(oidString))
				{
					// oidString = analogOutput:19
					StringTokenizer st = new StringTokenizer(oidString, ":");     	  
					int objectType = getObjectTypeFromString(st.nextToken());
					int instNumber = Integer.parseInt(st.nextToken());
					BBacnetObjectIdentifier objId = BBacnetObjectIdentifier.make(objectType, instNumber);
					facetsOrig = BFacets.makeRemove(facetsOrig, "OffsetPointOid");
					honBacnetControlPoint.add("OffsetPointOid", objId);
					honBacnetControlPoint.setFlags(honBacnetControlPoint.getSlot("OffsetPointOid"),
							Flags.HIDDEN | Flags.READONLY);
				}
			}
			/* Facets to be synced */
			BFacets facets = BFacets.make(facetsOrig, facetsToAdd);			
			// BFacets.make merges the trimmed original facets with statusFlags.
			honBacnetControlPoint.setFacets(facets);
			// Name and parent are taken before removal, because removing cp unparents it.
			String name = cp.getName();
			BComplex parent = cp.getParent();
			// Any parent that is not a point folder is cast to BBacnetPointDeviceExt, so a point
			// under any other parent throws ClassCastException here.
			if (parent instanceof BBacnetPointFolder)
			{
				BBacnetPointFolder pointFolder = (BBacnetPointFolder) parent;
				// cp is removed before the add so the replacement can take the same slot name.
				pointFolder.remove(cp);
				pointFolder.add(name, honBacnetControlPoint);
				if (myLog.isLoggable(Level.FINER))
					myLog.finer("ObjectSubscriber: processNewPoint: BBacnetPointFolder add " + name);
			}
			else
			{   
				//module point 
				BBacnetPointDeviceExt pointDeviceExt = (BBacnetPointDeviceExt) parent;
				pointDeviceExt.remove(cp);
				pointDeviceExt.add(name, honBacnetControlPoint);
				if (myLog.isLoggable(Level.FINER))
					myLog.finer("ObjectSubscriber: processNewPoint: BBacnetPointDeviceExt add " + name);
			}

			// Checked after mounting: a replacement whose proxy object id is invalid ends up with
			// its proxy disabled again.
			if (!((BBacnetProxyExt)honBacnetControlPoint.getProxyExt()).getObjectId().isValid())
			{
				myLog.finer("ObjectSubscriber: processNewPoint: invalid objectId");
				((BBacnetProxyExt)honBacnetControlPoint.getProxyExt()).setEnabled(false);
			}
		}
	}

	/**
	 * Compares case-insensitively against the three analog object type names only; every other
	 * name, including other object types, returns -1.
	 */
	private int getObjectTypeFromString(String sObjType)
	{
		int objType = -1;
		if("analogInput".equalsIgnoreCase(sObjType)) objType = BBacnetObjectType.analogInput.getOrdinal();
		else if("analogOutput".equalsIgnoreCase(sObjType)) objType = BBacnetObjectType.analogOutput.getOrdinal();
		else if("analogValue".equalsIgnoreCase(sObjType)) objType = BBacnetObjectType.analogValue.getOrdinal();

		return objType;
	}

	/**
	 * Takes the schedule lock in addition to the monitor held by event(), so creating and deleting
	 * schedules never overlap within this instance.
	 */
	void processNewBacnetScheduleExport(BBacnetScheduleExport scheduleExport)
	{
		//sync the schedule creation and deletion
		synchronized(lock)
		{
			if (myLog.isLoggable(Level.FINER))
				myLog.finer("ObjectSubscriber: processNewBacnetScheduleExport");

			// get BACnet device hosts
			BBacnetDevice bacnetDevice = BacnetHelper.findBacnetDevice(scheduleExport);
			// A null device also fails both instanceof tests and returns here.
			if(!(bacnetDevice instanceof BHonBacnetDevice || bacnetDevice instanceof BHonBacnetAwsDevice))
			{
				return;
			}

			//Load slots of the BACnet device
			try
			{
				// A failure to load or sync the device is logged and processing carries on.
				bacnetDevice.loadSlots();
				bacnetDevice.getComponentSpace().sync();
			}
			catch(Exception e)
			{
				myLog.log(Level.SEVERE,"Unable to process Remove Bacnet Calendar" + "\n" + e);
			}

			BOrd ord = scheduleExport.getSupervisorOrd();
			// An export that already has a supervisor ord is left alone; the calendar branch sets
			// that ord on its new export before adding it, so the add event it raises stops here.
			if (ord != null && !ord.isNull()) 
			{
				return;
			}

			BBacnetScheduleDeviceExt bacnetScheduleDeviceExt = BacnetHelper.findBacnetScheduleDeviceExt(scheduleExport);

			if(bacnetScheduleDeviceExt == null)
			{
				return;
			}
			// The name is unescaped so it can be escaped again for the new slots.
			String name = SlotPath.unescape(scheduleExport.getName());

			//Getting Required Properties for adding Calender /Weeklyschedule
			BBacnetObjectIdentifier objectId = scheduleExport.getObjectId();
			String dataType = scheduleExport.getDataType();
			BEnum writeEnumAs = scheduleExport.getWriteEnumAs();

			if (myLog.isLoggable(Level.FINER))
			{
				String msg = "name = " + name;
				msg += "; objectType = " + objectId.getObjectType();
				msg += "; dataType = " + dataType;
				msg += "; writeEnumAs = " + writeEnumAs;
				myLog.finer("ObjectSubscriber: processNewBacnetScheduleExport: " + msg);
			}

			//Getting New Schedule ObjectExport
			BHonBacnetScheduleExport honScheduleExport = new BHonBacnetScheduleExport();
			// Object id, data type and enum mode are carried over to the new export in both
			// branches.
			honScheduleExport.setObjectId(objectId);
			honScheduleExport.setDataType(dataType);
			honScheduleExport.setWriteEnumAs(writeEnumAs);

			//Specific BHonBacnetScheduleExport
			if (scheduleExport.getObjectId().getObjectType() == BBacnetObjectType.calendar.getOrdinal())
			{
				// The original export is removed before the calendar is added; the trailing "?"
				// lets add choose a unique slot name, so the name actually used is read back from
				// the returned Property.
				bacnetScheduleDeviceExt.remove(scheduleExport);				
				BHonCalendarSchedule calendarSchedule = new BHonCalendarSchedule();

				//Adding calendar with name and getting the name
				Property propertyCalendar = bacnetScheduleDeviceExt.add(SlotPath.escape(name) + "?", calendarSchedule);
				String calendarName= propertyCalendar.getName();

				//set the supervisor Ord
				honScheduleExport.setSupervisorOrd(calendarSchedule.getHandleOrd());

				// The export is named after the calendar's actual name, e.g. "Cal1" gives
				// "Cal1_export"; a leftover slot with that name is removed and the device reloaded
				// first.
				String exportName = calendarName + "_export";
				if(bacnetScheduleDeviceExt.get(exportName) != null) 
				{
					bacnetScheduleDeviceExt.remove(exportName);
					//Load slots of the BACnet device
					try
					{
						bacnetDevice.loadSlots();
						bacnetDevice.getComponentSpace().sync();
					}
					catch(Exception e)
					{
						myLog.log(Level.SEVERE,"Unable to load slots" + "\n" + e);
					}
				}
				//Adding the new Calendar with new Name
				bacnetScheduleDeviceExt.add(exportName +"?", honScheduleExport, Flags.HIDDEN);
				
				try
				{
					// The trigger mode is forced to manual only once the export is mounted.
					if (honScheduleExport.isMounted() && !(honScheduleExport.getExecutionTime().getTriggerMode() instanceof BManualTriggerMode)) 
						honScheduleExport.getExecutionTime().setTriggerMode(BManualTriggerMode.DEFAULT);
				}
				catch(Exception e)
				{
					myLog.log(Level.SEVERE,"Unable to process hon schedule export" + "\n" + e);
				}
			}
			//Specific BHonBacnetWeeklySchedule
			else
			{
				// Units and unit facets are copied in separate try blocks, so a failure on one
				// does not skip the other; each variable keeps whatever value its get returned.
				BUnit unitSymbol = null;
				try {
					unitSymbol = (BUnit) scheduleExport.get("unitSymbol");
					honScheduleExport.add("unitSymbol", unitSymbol);
					if (myLog.isLoggable(Level.FINER))
						myLog.finer("ObjectSubscriber: processNewBacnetScheduleExport: " + "name = " + (name)
								+ "; unitSymbol = " + unitSymbol);
				}
				catch (Exception e)
				{
					myLog.log(Level.SEVERE,"Unit not available" + "\n" + e);
				}

				BFacets unitFacets = null;
				try {
					unitFacets = (BFacets) scheduleExport.get("unitFacets");
					honScheduleExport.add("unitFacets", unitFacets);
					if (myLog.isLoggable(Level.FINER))
					{
						myLog.finer("ObjectSubscriber: processNewBacnetScheduleExport: "
								+ "name = " + name + "; unitFacets = "+ unitFacets);
					}
				}
				catch (Exception e)
				{
					myLog.log(Level.SEVERE,"Unit not available" +"\n" + e);
				}

				BWeeklySchedule weeklySchedule = null;

				BDevice bBacnetDevice = bacnetScheduleDeviceExt.getDevice();

				if (bBacnetDevice instanceof BBacnetDevice)
				{
					// When the device passes the helper's device check and the data type is empty,
					// the schedule kind comes from writeEnumAs; a null result returns before the
					// original export is removed.
					if (BacnetHelper.isEagleHawkDevice((BBacnetDevice) bBacnetDevice) && "".equals(dataType))
					{
						weeklySchedule = decideAndAssignInstance(scheduleExport);
						if(weeklySchedule == null)
						{
							myLog.log(Level.SEVERE,"Select Write EnumAs as per the schedule type in Eagle hawk");
							return;
						}
					}
					else
					{

						// All other cases pick the schedule kind by comparing the data type text,
						// with enum as the fallback.
						weeklySchedule = getWeeklyScheduleByDataType(dataType);
					}

				}
				else
				{
					weeklySchedule = getWeeklyScheduleByDataType(dataType);
				}

				// The new schedule is cleared, then given the hidden, read-only schedule icon.
				weeklySchedule.clear();
				weeklySchedule.add("icon", scheduleIcon, Flags.HIDDEN | Flags.READONLY);

				// unitSymbol takes priority; unit facets are used only when no unit symbol was
				// read.
				if (unitSymbol != null)
				{
					BFacets facets = BFacets.make(weeklySchedule.getFacets(), BFacets.make("units", unitSymbol));
					weeklySchedule.setFacets(facets);
				}
				else if (unitFacets != null)
				{
					BFacets facets = BFacets.make(weeklySchedule.getFacets(), unitFacets);
					weeklySchedule.setFacets(facets);
				}

				try
				{
					// The original export is removed, the schedule takes its escaped name without
					// "?", so a name clash throws and is logged, and the new export is nested
					// inside the schedule under the same name.
					bacnetScheduleDeviceExt.remove(scheduleExport);
					bacnetScheduleDeviceExt.loadSlots();

					honScheduleExport.setObjectId(objectId);

					bacnetScheduleDeviceExt.add(SlotPath.escape(name), weeklySchedule);
					weeklySchedule.add(SlotPath.escape(name), honScheduleExport);

					// The supervisor ord is set after both adds, so it points to the mounted
					// schedule's handle.
					honScheduleExport.setSupervisorOrd(weeklySchedule.getHandleOrd());
					honScheduleExport.setDataType(dataType);

					weeklySchedule.loadSlots();

					// Each of the three module schedule types stores the export's handle ord,
					// giving a link back from schedule to export.
					if(weeklySchedule instanceof  BHonNumericSchedule) {
						((BHonNumericSchedule) weeklySchedule)
								.setBacnetScheduleExportOrd(honScheduleExport.getHandleOrd());
					}else if(weeklySchedule instanceof  BHonEnumSchedule) {
						((BHonEnumSchedule) weeklySchedule).setBacnetScheduleExportOrd(honScheduleExport.getHandleOrd());
					}
					else if(weeklySchedule instanceof  BHonBooleanSchedule) {
						((BHonBooleanSchedule) weeklySchedule).setBacnetScheduleExportOrd(honScheduleExport.getHandleOrd());
					}

					if (honScheduleExport.isMounted() && !(honScheduleExport.getExecutionTime().getTriggerMode() instanceof BManualTriggerMode))
						honScheduleExport.getExecutionTime().setTriggerMode(BManualTriggerMode.DEFAULT);
				}
				catch(Exception e)
				{
					myLog.log(Level.SEVERE,"Unable to process schedule " +"\n " + e);
				}			
			}
			try
			{
				// Runs after either branch, so the schedule extension is leased and synced
				// whenever a device was found and the supervisor ord was unset.
				bacnetScheduleDeviceExt.lease(5, 160000);
				bacnetScheduleDeviceExt.getComponentSpace().sync();
			}
			catch(Exception e)
			{
				myLog.log(Level.SEVERE,"Unable to load slots for bacnetScheduleDeviceExt" + "\n" + e);
			}		
		}
	}

	/**
	 * Removes the hidden "<slotName>_export" slot, the same naming the calendar branch uses, e.g.
	 * "Cal1" gives "Cal1_export"; it holds the instance monitor, not the schedule lock.
	 */
	void processRemoveBacnetCalendar(BBacnetScheduleDeviceExt bacnetScheduleDeviceExt, String slotName)
	{
		synchronized (this)
		{
			if (myLog.isLoggable(Level.FINER))
				myLog.finer("ObjectSubscriber: processRemoveBacnetCalendar: " + "slotName = " + slotName);

			try
			{
				bacnetScheduleDeviceExt.loadSlots();

				String exportName = slotName + "_export"; 
				if(bacnetScheduleDeviceExt.get(exportName) != null) 
				{
					bacnetScheduleDeviceExt.remove(exportName);
					bacnetScheduleDeviceExt.loadSlots();
				}
			}
			catch(Exception e)
			{
				myLog.log(Level.SEVERE,"Unable to process Remove Bacnet Calendar" + "\n" + e);
			}
		}
	}

	/**
	 * Matches against the lexicon texts for the ASN type keys: boolean gives a boolean schedule,
	 * real a numeric one, and enumerated, unsigned or any other text an enum schedule, so the
	 * result is never null; a null dataType throws on equals.
	 */
	private BWeeklySchedule getWeeklyScheduleByDataType(String dataType)
	{
		BWeeklySchedule weeklySchedule = null;

		if (dataType.equals(_lexBacnetScheduleExportManager.getText("asn.boolean")))
			weeklySchedule = new BHonBooleanSchedule();
		else if (dataType.equals(_lexBacnetScheduleExportManager.getText("asn.real")))
			weeklySchedule = new BHonNumericSchedule();
		else if (dataType.equals(_lexBacnetScheduleExportManager.getText("asn.enumerated")))
			weeklySchedule = new BHonEnumSchedule();
		else if (dataType.equals(_lexBacnetScheduleExportManager.getText("asn.unsigned")))
			weeklySchedule = new BHonEnumSchedule();
		else
			weeklySchedule = new BHonEnumSchedule();
		return weeklySchedule;
	}

	/**
	 *This method is used to decide the weekly schedule type from writeEnumAs when the data type is empty
	 * 
	 * @param bacnetScheduleExport 
	 * @return weekly schedule, or null if writeEnumAs matches no schedule type
	 */
	private BWeeklySchedule decideAndAssignInstance(BBacnetScheduleExport bacnetScheduleExport)
	{
		BWeeklySchedule weeklySchedule = null;
		BEnum writeAs = bacnetScheduleExport.getWriteEnumAs();
		// Tag comparison is case-sensitive: INTEGER gives numeric, ENUMERATED gives enum, Unsigned
		// gives boolean, and any other tag leaves null.
		if (writeAs.getTag().equals("INTEGER"))
			weeklySchedule = new BHonNumericSchedule();
		else if (writeAs.getTag().equals("ENUMERATED"))
			weeklySchedule = new BHonEnumSchedule();
		else if (writeAs.getTag().equals("Unsigned"))
			weeklySchedule = new BHonBooleanSchedule();
		return weeklySchedule;
	}



	private BHonBacnetService service;

	private static Logger myLog = Logger.getLogger("honBACnetUtilities.bacnetservice");

	/**
	 * Supplies the data type texts that getWeeklyScheduleByDataType compares against.
	 */
	private static final Lexicon _lexBacnetScheduleExportManager = Lexicon.make(BBacnetScheduleExport.class);

	/**
	 * Added as a hidden, read-only slot to every weekly schedule created here.
	 */
	private static final BIcon scheduleIcon = BIcon.make("module://honBACnetUtilities/res/scheduleIcon.png");

	/**
	 * Static, so it is shared by every instance and set only when a wrongly typed "Hon" policy was
	 * replaced.
	 */
	private static boolean isTuningPolicyAdded = false;

	/**
	 * Guards only the scan and replacement of the "Hon" policy in addHonTuningPolicy.
	 */
	private Object lockObject = new Object();
	
	/**
	 * Serializes processNewBacnetScheduleExport calls on this instance.
	 */
	private Object lock = new Object();
}
