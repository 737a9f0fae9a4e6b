/*
 * A Niagara boolean writable point that turns commands into BACnet property writes through
 * BacnetHelper. It reads the write priority from the Hon tuning policy on its
 * BBacnetBooleanProxyExt child. Set operations (doSet, doSetToAuto) use the policy's set priority
 * array and remember the level in prioritySetLevel. Override operations (doActive, doInactive,
 * doAuto, setPointToAuto) use the override array and remember priorityOverrideLevel. Each auto
 * operation writes a null at the remembered level, so a set or override should come before its
 * matching auto. Property points and the virtual object are created through PropertyPointAssigner,
 * or through BHonBacnetService over the session when there is no local station.
 */
package com.honeywell.hon.rt.point;

import com.honeywell.hon.rt.bacnetservice.BHonBacnetService;
import com.honeywell.hon.rt.bacnetservice.BHonBacnetTuningPolicy;
import com.honeywell.hon.rt.bacnetservice.BHonBacnetTuningPolicyProperties;
import com.honeywell.hon.rt.bacnetservice.PropertyPointAssigner;
import com.honeywell.hon.rt.helper.BHonTuningPolicyPriorityArray;
import com.honeywell.hon.rt.helper.BPropertyValue;
import com.honeywell.hon.rt.helper.BacnetHelper;
import com.honeywell.hon.rt.helper.TrendLogLinkHelper;
import com.tridium.fox.sys.BFoxSession;

import java.util.HashMap;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.bacnet.datatypes.BBacnetNull;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.point.BBacnetBooleanProxyExt;
import javax.baja.bacnet.point.BBacnetTuningPolicy;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.util.BOverride;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * 
 * Wrapper class for BBooleanWritable class.
 */
@NiagaraType 
@NiagaraProperties({ @NiagaraProperty(name = "alarmViewHyperlink", type = "baja:Ord", defaultValue = "BOrd.DEFAULT ", flags = 8),
                     @NiagaraProperty(name = "isHistroyParsed", type = "boolean", defaultValue = "false", flags = 5)
                    })
@NiagaraActions
({
	@NiagaraAction(name = "createPropertyPoints", returnType = "BVector", flags = 2052),
	@NiagaraAction(name = "createBacnetVirtualObject", returnType = "BOrd", flags = 2052),
	@NiagaraAction(name = "setToAuto", returnType = "void", flags = 256)
})
public class BHonBacnetBooleanWritable extends BBooleanWritable implements IHonBacnetPoint
{
	public BHonBacnetBooleanWritable()
	{
	}
	
	/*-
	 Properties
	 -*/


	/**
	 * Slot for the <code>alarmViewHyperlink</code> property.
	 * @see com.honeywell.hon.rt.point.BHonBacnetBooleanWritable#getAlarmViewHyperlink
	 * @see com.honeywell.hon.rt.point.BHonBacnetBooleanWritable#setAlarmViewHyperlink
	 */
	public static final Property alarmViewHyperlink = newProperty(8, BOrd.DEFAULT, null);

	/**
	 * Get the <code>alarmViewHyperlink</code> property.
	 * @see com.honeywell.hon.rt.point.BHonBacnetBooleanWritable#alarmViewHyperlink
	 */
	public BOrd getAlarmViewHyperlink() { return (BOrd)get(alarmViewHyperlink); }

	/**
	 * Set the <code>alarmViewHyperlink</code> property.
	 * @see com.honeywell.hon.rt.point.BHonBacnetBooleanWritable#alarmViewHyperlink
	 */
	public void setAlarmViewHyperlink(BOrd v) { set(alarmViewHyperlink, v, null); }

	/**
	 * Slot for the <code>isHistroyParsed</code> property.
	 * @see com.honeywell.hon.rt.point.BHonBacnetBooleanWritable#getIsHistroyParsed
	 * @see com.honeywell.hon.rt.point.BHonBacnetBooleanWritable#setIsHistroyParsed
	 */
	public static final Property isHistroyParsed = newProperty(5, false, null);

	/**
	 * Get the <code>isHistroyParsed</code> property.
	 * @see com.honeywell.hon.rt.point.BHonBacnetBooleanWritable#isHistroyParsed
	 */
	public boolean getIsHistroyParsed() { return getBoolean(isHistroyParsed); }

	/**
	 * Set the <code>isHistroyParsed</code> property.
	 * @see com.honeywell.hon.rt.point.BHonBacnetBooleanWritable#isHistroyParsed
	 */
	public void setIsHistroyParsed(boolean v) { setBoolean(isHistroyParsed, v, null); }

	
	
	/*-
	 Actions
	 -*/
	  
	/**
	 * Slot for the <code>createPropertyPoints</code> action.
	 * @see com.honeywell.hon.rt.point.BHonBacnetBooleanWritable#createPropertyPoints()
	 */
	public static final Action createPropertyPoints = newAction(2052, null);
	
	/**
	 * Invokes the <code>createPropertyPoints</code> action.
	 * @see com.honeywell.hon.rt.point.BHonBacnetBooleanWritable#createPropertyPoints
	 */
	public BVector createPropertyPoints() { return (BVector)invoke(createPropertyPoints, null, null); }
	
	/**
	 * Slot for the <code>createBacnetVirtualObject</code> action.
	 * @see com.honeywell.hon.rt.point.BHonBacnetBooleanWritable#createBacnetVirtualObject()
	 */
	public static final Action createBacnetVirtualObject = newAction(2052, null);
	
	/**
	 * Invokes the <code>createBacnetVirtualObject</code> action.
	 * @see com.honeywell.hon.rt.point.BHonBacnetBooleanWritable#createBacnetVirtualObject
	 */
	public BOrd createBacnetVirtualObject() { return (BOrd)invoke(createBacnetVirtualObject, null, null); }	
	
	/**
	 * Slot for the <code>setToAuto</code> action.
	 * @see com.honeywell.hon.rt.point.BHonBacnetBooleanWritable#setToAuto()
	 */
	public static final Action setToAuto = newAction(256, null);
	
	/**
	 * Invokes the <code>setToAuto</code> action.
	 * @see com.honeywell.hon.rt.point.BHonBacnetBooleanWritable#setToAuto
	 */
	public void setToAuto(   ) { invoke(setToAuto, null, null); }
	
	
	
	/*-
	 Type
	 -*/
	
	@Override
	public Type getType()
	{
		return TYPE;
	}
	
	public static final Type TYPE = Sys.loadType(BHonBacnetBooleanWritable.class);
	
	/**
	 * Called when any slot on the component changes.
	 */
	@Override
	public void changed(Property prop, Context context)
	{
		// Slot changes are ignored until the component is running, so the superclass reacts only
		// to changes on a running point.
		if (!isRunning())
			return;

		super.changed(prop, context);
	}
	
	/*-
	 Methods
	 -*/
	
	public BVector doCreatePropertyPoints()
	{ 
		// Locking on this lets concurrent callers share one creation. The first call builds and
		// caches the vector, and later calls return the same instance. If the assigner returns
		// null, the next call tries again.
		synchronized (this)
		{	
			// Counts every call, including calls answered from the cache.
			propertyPointOrdsClientCount++;
			if (propertyPointOrds != null)  // if they have already been created
				return propertyPointOrds;
			propertyPointOrds = PropertyPointAssigner.createPropertyPoints(this);
			
			return propertyPointOrds;
		}
	}
	
	// The level comes from the set priority array and is stored so doSetToAuto can later release
	// the same slot. For example, a level of 8 on a commandable point writes property 85 at
	// priority 8. A level of 17 writes property 104 with no priority. A level of 0, which means no
	// Hon policy was found, or a non-commandable point writes property 85 with no priority.
	public void doSet(BBoolean v)
	{
		BacnetHelper.log.info("BHonBacnetBooleanWritable: doSet: v = " + v);
	
		prioritySetLevel = identifyAppropriatePriority(true);
		
		int arrayIndex = -1;
		
		if (prioritySetLevel > 0 && prioritySetLevel <= 16 && isCommandablePoint())
		{
			int propertyID = BBacnetPropertyIdentifier.PRESENT_VALUE;
			BPropertyValue propertyValue = new BPropertyValue(propertyID, v);
			BacnetHelper.invokeWritePointProperty(this, propertyValue, arrayIndex, prioritySetLevel);
		}
		else if(prioritySetLevel == 17 && isCommandablePoint())
		{
			BPropertyValue propertyValue = new BPropertyValue(104, v);
			BacnetHelper.invokeWritePointProperty(this, propertyValue);
		}
		else
		{
			BPropertyValue propertyValue = new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, v);
			BacnetHelper.invokeWritePointProperty(this, propertyValue);
		}
	}
	
	// Scans the child components for BBacnetBooleanProxyExt instances that carry a Hon tuning
	// policy. It converts either the set or the override priority array to a level. If several
	// proxy exts match, the last one wins. It returns 0 when none match.
	private int identifyAppropriatePriority(boolean isSet)
	{
		int priorityLevel = 0;
		try
		{
			BComponent[] component = getChildComponents();
			for (BComponent ext : component)
			{
				if (ext instanceof BBacnetBooleanProxyExt) 
				{
					BBacnetBooleanProxyExt proxyExt = (BBacnetBooleanProxyExt) ext;
					// A policy that is not a BBacnetTuningPolicy throws ClassCastException here.
					// The catch below then returns whatever level was found so far, often 0.
					BBacnetTuningPolicy tuningPolicy = (BBacnetTuningPolicy) proxyExt.getTuningPolicy();
					
					if (BacnetHelper.isHonTuningPolicy(tuningPolicy))
					{
						BHonTuningPolicyPriorityArray priorityArray;
						if(isSet)
						{
							BHonBacnetTuningPolicyProperties commandableProperties = ((BHonBacnetTuningPolicy)tuningPolicy).getPropertiesForCommandableObject();
							priorityArray = commandableProperties.getPrioritySet();
						}
						else
						{
							BHonBacnetTuningPolicyProperties commandableProperties = ((BHonBacnetTuningPolicy)tuningPolicy).getPropertiesForCommandableObject();
							priorityArray = commandableProperties.getPriorityOverride();
						}
							
						priorityLevel = BacnetHelper.constructPriorityLevel(priorityArray);
						
						BacnetHelper.log.info("BHonBacnetBooleanWritable: doSet.identifyAppropriatePriority level is " + priorityLevel);
					}
				}
			}
		}
		catch (ClassCastException e)
		{
			BacnetHelper.log.info("Unable to identifyAppropriatePriority level !!");
		}
		return priorityLevel;
	}
	
	
	// On a commandable point a policy level of 17 does nothing, and with no level at all (0) the
	// superclass auto runs. Otherwise a null is written at the remembered override level, so the
	// slot that doActive or doInactive used is released even if the policy has changed since.
	// For example, after an override at 10 with the policy now at
	// 12, the null goes to 10 and in8 is left as it is. When the two levels match, in8 is cleared
	// as well. A non-commandable point with a null-status in8 gets a null at priority 8, and any
	// other case falls back to the superclass.
	@Override
	public void doAuto()
	{
		BacnetHelper.log.info("BHonBacnetBooleanWritable: doAuto: ");
	    if (isCommandablePoint())
	    {
		    int priorityLevel = identifyAppropriatePriority(false);
		    if(priorityLevel == 17)
		    {
		    	BacnetHelper.log.info("BHonBacnetBooleanWritable: doAuto: Priority Level is Relinquish Default");
		    	return;
		    }
		    
		    // A value of 0 means no override has been recorded yet, so the current policy level is
		    // adopted; if that is still 0 (no Hon policy), the local auto runs instead.
		    if(priorityOverrideLevel == 0)
		    	priorityOverrideLevel = priorityLevel;
		    
		    if(priorityOverrideLevel == 0)
		    {
		    	super.doAuto();
		    	return;
		    }
		    
		    BPropertyValue propertyValue = new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE,BBacnetNull.DEFAULT);
		    int arrayIndex = -1;
		    if(priorityLevel == priorityOverrideLevel)
			{
				BacnetHelper.invokeWritePointProperty(this, propertyValue, arrayIndex, priorityLevel);
				setIn8(new BStatusBoolean(false, BStatus.nullStatus));
			}
			else
			{
				BacnetHelper.invokeWritePointProperty(this, propertyValue, arrayIndex, priorityOverrideLevel);
			}
	    	
	    }
		else if(getIn8().getStatus() == BStatus.nullStatus)
		{
		  	BPropertyValue propertyValue = new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE,BBacnetNull.DEFAULT);
		  	int arrayIndex = -1;
		  	int priorityLevel = 8;
		  	BacnetHelper.invokeWritePointProperty(this, propertyValue, arrayIndex, priorityLevel);
		}
		else
		{
			super.doAuto();
		}
	}


	// Follows doAuto step for step and is reached without going through the action, so a change to
	// one usually belongs in both.
	@Override
	public void setPointToAuto()
	{
		BacnetHelper.log.info("BHonBacnetBooleanWritable: setPointToAuto: ");
	    if (isCommandablePoint())
	    {
		    int priorityLevel = identifyAppropriatePriority(false);
		    if(priorityLevel == 17)
		    {
		    	BacnetHelper.log.info("BHonBacnetBooleanWritable: doAuto: Priority Level is Relinquish Default");
		    	return;
		    }
		    
		    if(priorityOverrideLevel == 0)
		    	priorityOverrideLevel = priorityLevel;
		    
		    if(priorityOverrideLevel == 0)
		    {
		    	super.doAuto();
		    	return;
		    }
		    
		    BPropertyValue propertyValue = new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE,BBacnetNull.DEFAULT);
		    int arrayIndex = -1;
		    if(priorityLevel == priorityOverrideLevel)
			{
				BacnetHelper.invokeWritePointProperty(this, propertyValue, arrayIndex, priorityLevel);
				setIn8(new BStatusBoolean(false, BStatus.nullStatus));
			}
			else
			{
				BacnetHelper.invokeWritePointProperty(this, propertyValue, arrayIndex, priorityOverrideLevel);
			}
	    	
	    }
		else if(getIn8().getStatus() == BStatus.nullStatus)
		{
		  	BPropertyValue propertyValue = new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE,BBacnetNull.DEFAULT);
		  	int arrayIndex = -1;
		  	int priorityLevel = 8;
		  	BacnetHelper.invokeWritePointProperty(this, propertyValue, arrayIndex, priorityLevel);
		}
		else
		{
			super.doAuto();
		}
	}
	
	// The value must be a BBoolean, or the cast throws. The point is driven through the active or
	// inactive action with a new BOverride, which ends in doActive or doInactive.
	@Override
	public void setPointToManual(BValue value) {
		BacnetHelper.log.info("BHonBacnetBooleanWritable: setPointToManual: ");
		if (((BBoolean) value).getBoolean()) {
			active(new BOverride());
		} else {
			inactive(new BOverride());
		}
	}
		
	// An override with a positive duration goes to the superclass, which keeps the timed expiry. A
	// permanent override is written to BACnet at the override-array level and stored for doAuto.
	// At level 8 the superclass override also runs, so the local state follows the write. Level 17
	// writes property 104, and a level of 0 or a non-commandable point falls back to the
	// superclass. The value is read only for the log.
	@Override
	public void doActive(BOverride override)
	{
		BRelTime duration = override.getDuration();
 	    BValue value = override.get("value");
 	    
 	    if (duration.getMillis() > 0L) 
 	    {
 	    	super.doActive(override);
 	    } 
 	    else 
 	    {
			BacnetHelper.log.info("BHonBacnetBooleanWritable: doActive:: value = " + value);
 	    	priorityOverrideLevel = identifyAppropriatePriority(false);
			int arrayIndex = -1;
			if(priorityOverrideLevel > 0 && priorityOverrideLevel <= 16 && isCommandablePoint())
			{
				int propertyID = BBacnetPropertyIdentifier.PRESENT_VALUE;
				BPropertyValue propertyValue = new BPropertyValue(propertyID, BBoolean.TRUE);  
				BacnetHelper.invokeWritePointProperty(this, propertyValue, arrayIndex, priorityOverrideLevel);
				
				if(priorityOverrideLevel == 8)
					super.doActive(override);
			}
			else if(priorityOverrideLevel == 17 && isCommandablePoint())
			{
				BPropertyValue propertyValue = new BPropertyValue(104, BBoolean.TRUE); 
				BacnetHelper.invokeWritePointProperty(this, propertyValue);
			}
			else
			{
				super.doActive(override);
			}
 	    }
	}
	
	// Mirrors doActive with FALSE: timed overrides go to the superclass and permanent ones to
	// BACnet. The superclass also runs at level 8 or when no commandable level applies.
	@Override
	public void doInactive(BOverride override)
	{
		BRelTime duration = override.getDuration();
 	    BValue value = override.get("value");
 
 	    if (duration.getMillis() > 0L) 
 	    {
 	    	super.doInactive(override);
 	    } 
 	    else 
 	    {
 	    	BacnetHelper.log.info("BHonBacnetBooleanWritable: doInactive: value = " + value);
 	    	priorityOverrideLevel = identifyAppropriatePriority(false);
			int arrayIndex = -1;
			if(priorityOverrideLevel > 0 && priorityOverrideLevel <= 16 && isCommandablePoint())
			{
				int propertyID = BBacnetPropertyIdentifier.PRESENT_VALUE;
				BPropertyValue propertyValue = new BPropertyValue(propertyID, BBoolean.FALSE); 
				BacnetHelper.invokeWritePointProperty(this, propertyValue, arrayIndex, priorityOverrideLevel);
				
				if(priorityOverrideLevel == 8)
					super.doInactive(override);
			}
			else if(priorityOverrideLevel == 17 && isCommandablePoint())
			{
				BPropertyValue propertyValue = new BPropertyValue(104, BBoolean.FALSE); 
				BacnetHelper.invokeWritePointProperty(this, propertyValue);
			}
			else
			{
				super.doInactive(override);
			}
 	    }
	}
	
	// The superclass agent list is reordered. The point-properties view is moved to the index
	// equal to the number of Px/Hx views, and the PointLog view is kept only when
	// linkedLogLocation resolves.
	@Override
	public AgentList getAgents(Context cx)
	{   
		AgentList agents = super.getAgents(cx);
		int clViewIndex = 0; 
		int i = 0;
		
		for (i = 0; i < agents.size(); i++) 
		{
		    AgentInfo agentInfo = agents.get(i);
		    TypeInfo agentType = agentInfo.getAgentType();
		    if (agentType.is(BacnetHelper.pxView) || agentType.is(BacnetHelper.hxView)) 
		    {
		      clViewIndex++;
		    }
		}
		
		// move the point properties view right after the Px/Hx views
		for (i = 0; i < agents.size(); i++) 
		{
		    AgentInfo agentInfo = agents.get(i);
		    final TypeInfo pointView = BacnetHelper.typeInfo("hon:honBacnetPointProperties");
		    if (agentInfo.getAgentType().is(pointView)) 
			{
		    	// Adjacent swaps keep the order of the other views. With two Px/Hx views and the
		    	// properties view at index 5, the swaps 5↔4 and 4↔3 then 3↔2 leave it at index 2.
		    	for (int j = i; j > clViewIndex; j--) 
				{
					agents.swap(j, j - 1);
				}
		    	break;
			}
		}
		// PointLog is put last and then removed unless a linkedLogLocation slot exists, is not
		// blank and resolves to a non-null value. A successful resolve records isHistroyParsed.
		agents.toBottom("honBACnetUtilities:PointLog");
		if(get("linkedLogLocation")== null)
		{
			agents.remove("honBACnetUtilities:PointLog");
		}
		else
		{
			try
		     {
		    	 if(get("linkedLogLocation").toString().trim().equals("") || BOrd.make(get("linkedLogLocation").toString().trim()).get()==null)
		    	 { 
		    		 agents.remove("honBACnetUtilities:PointLog");
		    	 }
		    	 else
			     { 
		    		 setIsHistroyParsed(true);
			     }
		     }
		    catch(Exception ex)
			{
		    	 // If the resolve throws while a station is present, the view is always removed.
		    	 // Without a station the view is removed only if no earlier resolve succeeded, so
		    	 // a client keeps the view once isHistroyParsed is true.
		    	 if((Sys.getStation()!=null) || ((Sys.getStation() == null) && (!getIsHistroyParsed())))
		    	 {
		    		 setIsHistroyParsed(false);
		    		 agents.remove("honBACnetUtilities:PointLog");
		    	 }
			}
		}
		return agents;
	}
	
	// Builds a map from each integer in the property-point vector to the same BInteger. For
	// example, slots holding 5 and 9 give {5→5, 9→9}, and equal values collapse into one entry.
	// Any failure, including a failed service lookup, returns an empty map.
	@Override
	public HashMap getPropertySpecifications()
	{
		try
		{
			BHonBacnetService honBacnetService = null;
	
			// Without a local station the service is resolved through the session
			if (Sys.getStation() == null)
			{
				honBacnetService = (BHonBacnetService) BOrd.make("service:"+BHonBacnetService.TYPE.getTypeSpec().toString()).get((BFoxSession)getSession());
			}
			
			BVector propertyPointsIds = null;
			if(honBacnetService != null)
			{
				// On the client side the service creates the points for this point's handle ord.
				// In a station the action is invoked locally.
				propertyPointsIds = honBacnetService.createPropertyPoints(getHandleOrd());
			}
			else
			{
				propertyPointsIds = createPropertyPoints();
			}
			Property[] dynProperties = propertyPointsIds.getDynamicPropertiesArray();
			HashMap propertyPointsIdsMap = new HashMap();
			int propertyId = 0;
			for(int i=0; i<dynProperties.length; i++)
			{
				propertyId = ((BInteger)propertyPointsIds.get(dynProperties[i])).getInt();
				propertyPointsIdsMap.put(propertyId, (BInteger)propertyPointsIds.get(dynProperties[i]));
			}
			return propertyPointsIdsMap;
		}
		catch(Exception ex){BacnetHelper.log.warning("BHonBacnetBooleanWritable: getPropertySpecifications: " + ex); return new HashMap();}
	}
	
	// Delegates to the assigner on every call. Nothing is cached on this side.
	public BOrd doCreateBacnetVirtualObject()
	{
		return PropertyPointAssigner.createBacnetVirtualObjectOrd(this);
	}
	
	// The ord comes from the service on a client or from the local action, and is resolved
	// relative to this point. The result is cached in bacnetVirtualObject. On any failure the last
	// cached object is returned, which is null if no resolve has succeeded.
	@Override
	public BBacnetVirtualObject getBacnetVirtualObject()
	{
		try
		{
			BHonBacnetService honBacnetService = null;
	
			// Without a local station the service is resolved through the session
			if (Sys.getStation() == null)
			{
				honBacnetService = (BHonBacnetService) BOrd.make("service:"+BHonBacnetService.TYPE.getTypeSpec().toString()).get((BFoxSession)getSession());
			}
			
			BOrd vtlObjOrd = null;
			if(honBacnetService != null)
			{
				vtlObjOrd = honBacnetService.createBacnetVirtualObject(getHandleOrd());
			}
			else
			{
				vtlObjOrd = createBacnetVirtualObject();
			}
			bacnetVirtualObject = (BBacnetVirtualObject) vtlObjOrd.get(this);
			return bacnetVirtualObject;
		}
		catch(Exception ex){BacnetHelper.log.warning("BHonBacnetBooleanWritable: getBacnetVirtualObject: " + ex); return bacnetVirtualObject;}
	}
	
	// A point is commandable when one of its dynamic properties lists property id 87
	private boolean isCommandablePoint()
	{
		// Each dynamic property's default value is split on ";" and compared token by token.
		// "85;87" matches, while " 87" with a space does not. A point with no dynamic properties
		// is not commandable.
		Property[] properties  = getDynamicPropertiesArray();
		String propStr;
		for(Property p : properties )
		{
			propStr = p.getDefaultValue().toString();
			String[] splitStrings = propStr.split(";");

			for(String str : splitStrings)
			{
				if("87".equals(str))
					return true;
			}
		}
	 return false;
	}	
	
	/**
	 * Handler for the <code>setToAuto</code> action.
	 * 
	 * @see com.honeywell.hon.rt.point.BHonBacnetBooleanWritable#setToAuto
	 */
	public void doSetToAuto()
	{
		// Releases the slot written by doSet. It reads the set priority array, does nothing at
		// level 17, and adopts the current level if doSet never stored one. The null then goes to
		// the stored level. Unlike doAuto, it never touches in8 and has no path for
		// non-commandable points beyond the log.
		BacnetHelper.log.info("BHonBacnetBooleanWritable: doSetToAuto: ");
	    if (isCommandablePoint())
	    {
		    int priorityLevel = identifyAppropriatePriority(true);
		    int arrayIndex = -1;
		    if(priorityLevel == 17)
		    {
		    	BacnetHelper.log.info("BHonBacnetBooleanWritable: doSetToAuto: Priority Level is 17 i.e Relinquish Default");
		    	return;
		    }
		    
		    if(prioritySetLevel == 0)
		    	prioritySetLevel = priorityLevel;
		    
			BPropertyValue propertyValue = new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, BBacnetNull.DEFAULT);
			if (priorityLevel == prioritySetLevel) 
			{
				BacnetHelper.invokeWritePointProperty(this, propertyValue, arrayIndex, priorityLevel);
			}
			else
			{
				BacnetHelper.invokeWritePointProperty(this, propertyValue, arrayIndex, prioritySetLevel);
			}
	    }
	    else
	    {
	    	BacnetHelper.log.info("BHonBacnetBooleanWritable: doSetToAuto: Cannot perform as Point is non commandable!!");
	    }
	}
	
	/**
	 * @see javax.baja.sys.BComponent#descendantsStarted()
	 */
	@Override
	public void descendantsStarted() throws Exception 
	{
		  super.descendantsStarted();
		  // The point is queued with the trend log link helper only after the superclass has
		  // finished starting its descendants.
		  objLinkHelper.addToQueue(this);
	}
		
	private TrendLogLinkHelper objLinkHelper = new TrendLogLinkHelper();
	// The override level last used by doActive or doInactive, or adopted by doAuto. A value of 0
	// means none has been recorded.
	private int priorityOverrideLevel;
	// The set level last chosen by doSet, or adopted by doSetToAuto. A value of 0 means none has
	// been recorded.
	private int prioritySetLevel;
	// Cached result of doCreatePropertyPoints, guarded by the lock on this.
	private BVector propertyPointOrds = null;
	private byte propertyPointOrdsClientCount = 0;
	// The last virtual object resolved by getBacnetVirtualObject, returned again when a later
	// resolve fails.
	private BBacnetVirtualObject bacnetVirtualObject = null;
}
