/*
 * A boolean control point with BACnet behaviour layered on top: actions switch the point between
 * auto and manual by writing BACnet properties, and other actions build property-point ids and a
 * virtual-object ord. When no station is present (client side), the BHonBacnetService is resolved
 * through the Fox session and asked to do the work by handle ord. Inside the station the point
 * invokes its own actions. The agent list is reordered so the properties view sits after the px/hx
 * views. The point-log agent is kept only when linkedLogLocation resolves, and that result is
 * recorded in isHistroyParsed.
 */
package com.honeywell.hon.rt.point;

import com.honeywell.hon.rt.bacnetservice.BHonBacnetService;
import com.honeywell.hon.rt.bacnetservice.PropertyPointAssigner;
import com.honeywell.hon.rt.helper.BHonBinaryOperationModeArgs;
import com.honeywell.hon.rt.helper.BPropertyValue;
import com.honeywell.hon.rt.helper.BacnetHelper;
import com.honeywell.hon.rt.helper.TrendLogLinkHelper;
import com.tridium.fox.sys.BFoxSession;

import java.util.HashMap;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.control.BBooleanPoint;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BInteger;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * @category Hon_BACNETComp
 */
@NiagaraType
@NiagaraProperties({ @NiagaraProperty(name = "alarmViewHyperlink", type = "baja:Ord", defaultValue = "BOrd.DEFAULT ",
		flags = 8), @NiagaraProperty(name = "isHistroyParsed", type = "boolean", defaultValue = "false",
				flags = 5)
})

@NiagaraActions({
		@NiagaraAction(name = "setOperationMode", parameterType = "operationMode:HonBinaryOperationModeArgs", defaultValue = "new BHonBinaryOperationModeArgs()"),
		@NiagaraAction(name = "createPropertyPoints", flags = 2052, returnType = "BVector"),
		@NiagaraAction(name = "createBacnetVirtualObject", flags = 2052, returnType = "BOrd") })
public class BHonBacnetBooleanPoint extends BBooleanPoint implements IHonBacnetPoint {

	// //////////////////////////////////////////////////////////////////
	// Property "alarmViewHyperlink"
	// //////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code alarmViewHyperlink} property.
	 * @see #getAlarmViewHyperlink
	 * @see #setAlarmViewHyperlink
	 */
	public static final Property alarmViewHyperlink = newProperty(8, BOrd.DEFAULT, null);

	/**
	 * Get the {@code alarmViewHyperlink} property.
	 * @see #alarmViewHyperlink
	 */
	public BOrd getAlarmViewHyperlink() {
		return (BOrd) get(alarmViewHyperlink);
	}

	/**
	 * Set the {@code alarmViewHyperlink} property.
	 * @see #alarmViewHyperlink
	 */
	public void setAlarmViewHyperlink(BOrd v) {
		set(alarmViewHyperlink, v, null);
	}

	// //////////////////////////////////////////////////////////////////
	// Property "isHistroyParsed"
	// //////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code isHistroyParsed} property.
	 * @see #getIsHistroyParsed
	 * @see #setIsHistroyParsed
	 */
	public static final Property isHistroyParsed = newProperty(5, false, null);

	/**
	 * Get the {@code isHistroyParsed} property.
	 * @see #isHistroyParsed
	 */
	public boolean getIsHistroyParsed() {
		return getBoolean(isHistroyParsed);
	}

	/**
	 * Set the {@code isHistroyParsed} property.
	 * @see #isHistroyParsed
	 */
	public void setIsHistroyParsed(boolean v) {
		setBoolean(isHistroyParsed, v, null);
	}

	// //////////////////////////////////////////////////////////////////
	// Action "setOperationMode"
	// //////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code setOperationMode} action.
	 * @see #setOperationMode(BHonBinaryOperationModeArgs operationMode)
	 */
	public static final Action setOperationMode = newAction(0, new BHonBinaryOperationModeArgs(), null);

	/**
	 * Invoke the {@code setOperationMode} action.
	 * @see #setOperationMode
	 */
	public void setOperationMode(BHonBinaryOperationModeArgs operationMode) {
		invoke(setOperationMode, operationMode, null);
	}

	// //////////////////////////////////////////////////////////////////
	// Action "createPropertyPoints"
	// //////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code createPropertyPoints} action.
	 * @see #createPropertyPoints()
	 */
	public static final Action createPropertyPoints = newAction(2052, null);

	/**
	 * Invoke the {@code createPropertyPoints} action.
	 * @see #createPropertyPoints
	 */
	public BVector createPropertyPoints() {
		return (BVector) invoke(createPropertyPoints, null, null);
	}

	// //////////////////////////////////////////////////////////////////
	// Action "createBacnetVirtualObject"
	// //////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code createBacnetVirtualObject} action.
	 * @see #createBacnetVirtualObject()
	 */
	public static final Action createBacnetVirtualObject = newAction(2052, null);

	/**
	 * Invoke the {@code createBacnetVirtualObject} action.
	 * @see #createBacnetVirtualObject
	 */
	public BOrd createBacnetVirtualObject() {
		return (BOrd) invoke(createBacnetVirtualObject, null, null);
	}

	public Type getType() {
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BHonBacnetBooleanPoint.class);

	@Override
	public void changed(Property prop, Context ctx) {
		// Ignore changes while the component is not running.
		if (!(isRunning())) {
			return;
		}
		super.changed(prop, ctx);
	}

	// Locks on this, the same monitor as doCreatePropertyPoints. Auto mode writes only
	// out-of-service false. Manual mode writes out-of-service true first and then the requested
	// present value, so the new value is written while the point is out of service.
	public void doSetOperationMode(BHonBinaryOperationModeArgs operationMode) {
		synchronized (this) {
			BBooleanPoint thisPoint = this;
			if (operationMode.getOperationMode()) {
				// Set to auto mode
				BPropertyValue propertyValue = new BPropertyValue(81, BBoolean.make(false)); // 81 - out-of-service
				BacnetHelper.invokeWritePointProperty(thisPoint, propertyValue);
			} else {
				// Set to manual mode
				BPropertyValue propertyValue = new BPropertyValue(81, BBoolean.make(true)); // 81 - out-of-service
				BacnetHelper.invokeWritePointProperty(thisPoint, propertyValue);

				propertyValue = new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, BBoolean.make(operationMode.getPresentValue())); // 85 - present-value
				BacnetHelper.invokeWritePointProperty(thisPoint, propertyValue);
			}
		}
	}

	// The first call asks PropertyPointAssigner for the vector, and later calls return that same
	// cached instance. Nothing in this class clears the cache.
	public BVector doCreatePropertyPoints() {
		synchronized (this) {
			// The counter goes up on every call, including calls served from the cache.
			propertyPointOrdsClientCount++;

			if (propertyPointOrds != null)
				return propertyPointOrds;

			propertyPointOrds = PropertyPointAssigner.createPropertyPoints(this);
			return propertyPointOrds;
		}
	}

	// Reorders the inherited agents in place and may drop the point-log agent, so callers see a
	// list tailored to this point.
	@Override
	public AgentList getAgents(Context ctx) {
		AgentList agentList = super.getAgents(ctx);
		// Counts the px and hx views anywhere in the list. That count becomes the target index for
		// the properties agent.
		int clViewIndex = 0;
		AgentInfo agentInfo;

		for (int i = 0; i < agentList.size(); i++) {
			agentInfo = agentList.get(i);
			TypeInfo agentType = agentInfo.getAgentType();

			if (agentType.is(BacnetHelper.pxView) || agentType.is(BacnetHelper.hxView)) {
				clViewIndex++;
			}
		}

		for (int i = 0; i < agentList.size(); i++) {
			agentInfo = agentList.get(i);
			if (!agentInfo.getAgentType().is(BacnetHelper.typeInfo("hon:honBacnetPointProperties"))) {
				continue;
			}
			// Adjacent swaps bubble the properties agent from index i down to clViewIndex and
			// shift the agents in between up by one. For example, with two px/hx views and the
			// agent at index 5, the swaps 5↔4, 4↔3 and 3↔2 leave it at index 2. If i is already at
			// or below clViewIndex, nothing moves.
			for (int j = i; j > clViewIndex; j--) {
				agentList.swap(j, j - 1);
			}
			break;
		}

		// The agent is moved to the bottom before any removal check, so if it survives it always
		// ends up last.
		agentList.toBottom("honBACnetUtilities:PointLog");
		if (get("linkedLogLocation") == null) {
			agentList.remove("honBACnetUtilities:PointLog");
		} else {
			try {
				// The point-log agent is kept only if linkedLogLocation is non-blank after
				// trimming and resolves to a non-null object. A successful resolve also sets
				// isHistroyParsed true.
				if (get("linkedLogLocation").toString().trim().equals("") == false
						&& BOrd.make(get("linkedLogLocation").toString().trim()).get() != null) {
					setIsHistroyParsed(true);
				} else {
					agentList.remove("honBACnetUtilities:PointLog");
				}
			} catch (Exception e) {
				// When resolving the ord throws, the agent is removed and the flag cleared inside
				// a station. Off station, this happens only if the flag is already false. So on a
				// client, a flag set by an earlier successful resolve keeps the point-log agent
				// visible despite the failure.
				if (Sys.getStation() != null || (Sys.getStation() == null && getIsHistroyParsed() == false)) {
					setIsHistroyParsed(false);
					agentList.remove("honBACnetUtilities:PointLog");
				}
			}
		}
		return agentList;
	}

	// Builds a map keyed by property id whose value is the same BInteger. For example, a dynamic
	// slot holding 85 yields the entry 85 → BInteger 85. Any exception, including a failed service
	// lookup or a non-BInteger slot value, yields an empty map.
	@Override
	public HashMap getPropertySpecifications() {
		try {
			BHonBacnetService honBacnetService = null;
			if (Sys.getStation() == null) {
				honBacnetService = (BHonBacnetService) BOrd.make("service:" + BHonBacnetService.TYPE.getTypeSpec().toString())
						.get((BFoxSession) this.getSession());
			}

			BVector propertyPointsIds = null;
			if (honBacnetService != null)
				propertyPointsIds = honBacnetService.createPropertyPoints(getHandleOrd());
			else
				propertyPointsIds = createPropertyPoints();

			Property[] dynProperties = propertyPointsIds.getDynamicPropertiesArray();
			int propertyId;
			HashMap propertyPointsIdsMap = new HashMap();

			// Slot names are ignored; only the integer values matter. Duplicate ids collapse into
			// a single entry.
			for (int i = 0; i < dynProperties.length; i++) {
				propertyId = ((BInteger) propertyPointsIds.get(dynProperties[i])).getInt();
				propertyPointsIdsMap.put(propertyId, (BInteger) propertyPointsIds.get(dynProperties[i]));
			}

			return propertyPointsIdsMap;
		} catch (Exception ex) {
			BacnetHelper.log.warning("BHonBacnetBooleanPoint: getPropertySpecifications: " + ex);
		}

		return new HashMap();
	}


	public BOrd doCreateBacnetVirtualObject() {
		return PropertyPointAssigner.createBacnetVirtualObjectOrd(this);
	}

	// Resolves the ord against this point and caches the resolved object in bacnetVirtualObject.
	// Off station the ord comes from the service, and on station it comes from the local action.
	@Override
	public BBacnetVirtualObject getBacnetVirtualObject() {
		try {
			BHonBacnetService honBacnetService = null;
			if (Sys.getStation() == null) {
				honBacnetService = (BHonBacnetService) BOrd.make("service:" + BHonBacnetService.TYPE.getTypeSpec().toString())
						.get((BFoxSession) this.getSession());
			}

			BOrd virtualObjectOrd = null;
			if (honBacnetService != null)
				virtualObjectOrd = honBacnetService.createBacnetVirtualObject(getHandleOrd());
			else
				virtualObjectOrd = createBacnetVirtualObject();

			bacnetVirtualObject = (BBacnetVirtualObject) virtualObjectOrd.get(this);

			return bacnetVirtualObject;
		} catch (Exception ex) {
			BacnetHelper.log.warning("BHonBacnetBooleanPoint: getBacnetVirtualObject: " + ex);
		}

		// Reached only after an exception, returning whatever an earlier successful call stored,
		// or null if none did.
		return bacnetVirtualObject;
	}

	@Override
	public void setPointToAuto() {
		BacnetHelper.log.info("BHonBacnetBooleanPoint: setPointToAuto: ");
		BPropertyValue propertyValue = new BPropertyValue(81, BBoolean.make(false)); // 81 - out-of-service
		BacnetHelper.invokeWritePointProperty(this, propertyValue);
	}

	// The value must be a BBoolean, or the cast throws after out-of-service has already been
	// written.
	@Override
	public void setPointToManual(BValue value) {
		BacnetHelper.log.info("BHonBacnetBooleanPoint: setPointToManual: ");
		BPropertyValue propertyValue = new BPropertyValue(81, BBoolean.make(true)); // 81 - out-of-service
		BacnetHelper.invokeWritePointProperty(this, propertyValue);

		propertyValue = new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, (BBoolean) value); // 85 - present-value
		BacnetHelper.invokeWritePointProperty(this, propertyValue);
	}

	// Runs after all children have started. Unlike the mixin's shared static helper, each point
	// queues itself on its own helper instance.
	public void descendantsStarted() throws Exception {
		super.descendantsStarted();
		objLinkHelper.addToQueue(this);
	}

	// These fields are per instance and not persisted as slots: the cached property-point vector,
	// its call counter and the last resolved virtual object.
	private TrendLogLinkHelper objLinkHelper = new TrendLogLinkHelper();
	private BVector propertyPointOrds = null;
	private byte propertyPointOrdsClientCount = 0;
	private BBacnetVirtualObject bacnetVirtualObject = null;
}
