/*
 * Extends a Niagara enum point to act as a BACnet point. Auto/manual control writes BACnet
 * properties 81 and 85 through BacnetHelper. Property point ords and a BACnet virtual object are
 * built through PropertyPointAssigner. The point also decides which view agents it offers. Inside
 * a station, getPropertySpecifications and getBacnetVirtualObject invoke this point's own actions;
 * without a station they find BHonBacnetService over the fox session and ask it instead. Once
 * started, the point queues itself with a TrendLogLinkHelper, and getAgents checks the dynamic
 * "linkedLogLocation" slot to decide whether the PointLog view stays.
 */
package com.honeywell.hon.rt.point;

import com.honeywell.hon.rt.bacnetservice.BHonBacnetService;
import com.honeywell.hon.rt.bacnetservice.PropertyPointAssigner;
import com.honeywell.hon.rt.helper.BHonNumericOperationModeArgs;
import com.honeywell.hon.rt.helper.BPropertyValue;
import com.honeywell.hon.rt.helper.BacnetHelper;
import com.honeywell.hon.rt.helper.TrendLogLinkHelper;
import com.tridium.fox.sys.BFoxSession;

import java.util.HashMap;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.control.BEnumPoint;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BInteger;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
 * This class extends the BEnumPoint in Niagara
 * The class contains additional functionality which are defined below
 * The complete BEnumPoint is extended just to show it as BHonBacnetEnumPoint
 * in property sheet rather than extended point. This will not add much
 * functionalty to the BEnumPoint apart mentioned below
 * 
 */
@NiagaraType
@NiagaraProperties
(
	{
	    @NiagaraProperty(
	      name = "alarmViewHyperlink",
	      type = "baja:Ord",
	      defaultValue = "BOrd.DEFAULT ",
	      flags = 8
	      ),
	    @NiagaraProperty(
	      name = "isHistroyParsed",
	      type = "boolean",
	      defaultValue = "false",
	      flags = 5
	      )
	}
)
@NiagaraActions
(
	{
	    // The two create actions take no argument, and their invoke methods cast the returned
	    // value to BVector or BOrd, so each do-method must return that type.
	    @NiagaraAction(
	      name = "setOperationMode",
	      parameterType = "operationMode:HonNumericOperationModeArgs",
	      defaultValue = "new BHonNumericOperationModeArgs()"
	      ),
	    @NiagaraAction(
		      name = "createPropertyPoints",
		      returnType = "BVector",
		      flags = 2052
		      ),
	    @NiagaraAction(
		      name = "createBacnetVirtualObject",
		      returnType = "BOrd",
		      flags = 2052
		      )
	}
)
public class BHonBacnetEnumPoint extends BEnumPoint implements IHonBacnetPoint
{
	/*-
	 * This slot is used to build view page for the point
	 */
	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

	//////////////////////////////////////////////////////////////////
	// Property "alarmViewHyperlink"
	//////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <code>alarmViewHyperlink</code> property.
	 * @see com.honeywell.hon.rt.point.BHonBacnetEnumPoint#setAlarmViewHyperlink
	 */
	public static final Property alarmViewHyperlink = newProperty(8, BOrd.DEFAULT, null);
 
	/**
	 * Get the <code>alarmViewHyperlink</code> property.
	 * @see com.honeywell.hon.rt.point.BHonBacnetEnumPoint#alarmViewHyperlink
	 */
	public BOrd getAlarmViewHyperlink() { return (BOrd)get(alarmViewHyperlink); }
	
	/**
	 * Set the <code>alarmViewHyperlink</code> property.
	 * @see com.honeywell.hon.rt.point.BHonBacnetEnumPoint#alarmViewHyperlink
	 */
	public void setAlarmViewHyperlink(BOrd v) { set(alarmViewHyperlink, v, null); }

	//////////////////////////////////////////////////////////////////
	// Property "isHistroyParsed"
	//////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <code>isHistroyParsed</code> property.
	 * @see com.honeywell.hon.rt.point.BHonBacnetEnumPoint#setIsHistroyParsed
	 */
	public static final Property isHistroyParsed = newProperty(5, false, null);
	 
	/**
	 * Get the <code>isHistroyParsed</code> property.
	 * @see com.honeywell.hon.rt.point.BHonBacnetEnumPoint#isHistroyParsed
	 */
	public boolean getIsHistroyParsed() { return getBoolean(isHistroyParsed); }
	
	/**
	 * Set the <code>isHistroyParsed</code> property.
	 * @see com.honeywell.hon.rt.point.BHonBacnetEnumPoint#isHistroyParsed
	 */
	public void setIsHistroyParsed(boolean v) { setBoolean(isHistroyParsed, v, null); }

	//////////////////////////////////////////////////////////////////
	// Action "setOperationMode"
	//////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <code>setOperationMode</code> action.
	 * @see #doSetOperationMode
	 */
	public static final Action setOperationMode = newAction(0, new BHonNumericOperationModeArgs(), null);
	
	/**
	 * Invoke the <code>setOperationMode</code> action.
	 * @see #setOperationMode
	 */
	public void setOperationMode(BHonNumericOperationModeArgs parameter) { invoke(setOperationMode, parameter, null); }

	//////////////////////////////////////////////////////////////////
	// Action "createPropertyPoints"
	//////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <code>createPropertyPoints</code> action.
	 * @see #createPropertyPoints()
	 */
	public static final Action createPropertyPoints = newAction(2052, null);

	/**
	 * Invoke the <code>createPropertyPoints</code> action.
	 * @see #createPropertyPoints
	 */
	public BVector createPropertyPoints() { return (BVector)invoke(createPropertyPoints, null, null); }

	//////////////////////////////////////////////////////////////////
	// Action "createBacnetVirtualObject"
	//////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <code>createBacnetVirtualObject</code> action.
	 * @see #createBacnetVirtualObject()
	 */
	public static final Action createBacnetVirtualObject = newAction(2052, null);

	/**
	 * Invoke the <code>createBacnetVirtualObject</code> action.
	 * @see #createBacnetVirtualObject
	 */
	public BOrd createBacnetVirtualObject() { return (BOrd)invoke(createBacnetVirtualObject, null, null); }
	//////////////////////////////////////////////////////////////////
	// Type
	//////////////////////////////////////////////////////////////////
	
	/**
	 * BHonBacnetEnumPoint Type
	*/
	@Override
	public Type getType() { return TYPE; }
	
	public static final Type TYPE = Sys.loadType(BHonBacnetEnumPoint.class);

	// Property changes that arrive while the point is not running skip the base point handling
	// entirely.
	@Override
	public void changed(Property prop, Context ctx) {
		if (!isRunning())
			return;
		super.changed(prop, ctx);
	}
	
	/*-
	 * This method is used to set the operation mode i.e. Auto / Manual
	 * Read the status and updated accordingly
	 * (property 81 = out of service, 85 = present value)
	 */
	public void doSetOperationMode(BHonNumericOperationModeArgs operationMode)
	{
		// Locking on the point keeps a manual sequence of two writes from interleaving with
		// another operation-mode request on the same point.
		synchronized(this)
		{
			BEnumPoint thisPoint = this;
			// True selects Auto, which only clears out of service. False selects Manual: out of
			// service is set first and the present value is written after it. For example, false
			// with present value 3 writes 81=true and then 85=3.
			if(operationMode.getOperationMode())
			{
//				Auto
				BPropertyValue propertyValue = new BPropertyValue(81, BBoolean.make(false));
		        BacnetHelper.invokeWritePointProperty(thisPoint,propertyValue);
			}
			else
			{
//				Manual
				BPropertyValue propertyValue = new BPropertyValue(81, BBoolean.make(true));
		        BacnetHelper.invokeWritePointProperty(thisPoint,propertyValue);
				propertyValue = new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, BInteger.make(operationMode.getPresentValue()));
                BacnetHelper.invokeWritePointProperty(thisPoint, propertyValue);
			}
				
		}
	}
	
	public BVector doCreatePropertyPoints()
	{
		// The lock makes sure that concurrent callers share one vector and that
		// PropertyPointAssigner runs at most once after it succeeds.
		synchronized(this)
		{
			propertyPointOrdsClientCount++;
			if (propertyPointOrds != null)
				return propertyPointOrds;
			// If the assigner returns null, nothing is cached and the next call tries again.
			propertyPointOrds = PropertyPointAssigner.createPropertyPoints(this);
			return propertyPointOrds;
		}
	}
	@Override
	public AgentList getAgents(Context cx)
	{
		AgentList agents = super.getAgents(cx);
		// Counts every Px or Hx agent wherever it sits; the count becomes the target index for the
		// properties view.
		int clViewIndex = 0;
		for(int i =0;i<agents.size(); i++)
		{
			AgentInfo ai = agents.get(i);
	        TypeInfo type = ai.getAgentType();
	        
	        if(type.is(BacnetHelper.pxView) || type.is(BacnetHelper.hxView))
	        {
	        	clViewIndex++;
	        }
		}
		// Move the point properties view right after the Px/Hx views
		for(int i =0;i<agents.size(); i++)
		{
			AgentInfo ai = agents.get(i);
	        TypeInfo type = ai.getAgentType();
	        
	        if(type.is(BacnetHelper.typeInfo("hon:honBacnetPointProperties")))
	        {
	        	// Bubbles the properties view down one slot at a time. For example, [Px, Hx, Wire,
	        	// Props] gives an index of 2, and one swap yields [Px, Hx, Props, Wire]. If the
	        	// view already sits at or before the index, the loop does not run.
	        	for(int ij=i;ij>clViewIndex; ij--)
	        	{
	        		agents.swap(ij, ij-1);
	        	}
	        	// Only the first properties view found is moved.
	        	break;
	        }
		}
		// The PointLog view is moved to the end first, so when it is kept it appears last.
		agents.toBottom("honBACnetUtilities:PointLog");
		// The slot is looked up by name, so a point without that dynamic slot never offers
		// PointLog.
		if(get("linkedLogLocation") == null)
		{
			agents.remove("honBACnetUtilities:PointLog");
		}
		else
		{
			try
			{
				if(get("linkedLogLocation").toString().trim().equals(""))
					agents.remove("honBACnetUtilities:PointLog");
				else
				{
					// Resolves the trimmed ord. A non-null target keeps the view and records that
					// the history was parsed.
					if(BOrd.make(get("linkedLogLocation").toString().trim()).get() != null)
					{
						 setIsHistroyParsed(true);
					}
					else
						agents.remove("honBACnetUtilities:PointLog");
				}
			}
			catch(Exception ex)
			{
				// The condition reduces to: running in a station, or the history has not yet been
				// parsed. Inside a station, a failed resolve always drops the view. On a client, a
				// point whose log resolved earlier keeps its view even when the resolve now
				// throws.
				if(Sys.getStation() != null || (Sys.getStation() == null &&!getIsHistroyParsed()))
				{
					setIsHistroyParsed(false);
					agents.remove("honBACnetUtilities:PointLog");
				}
			}
		}
		return agents;
	}
	
	@Override
	public HashMap getPropertySpecifications()
	{
		try
		{
			BHonBacnetService service = null;
			// Without a local station, the service is fetched over this component's fox session,
			// so the property points are created by the remote side.
			if(Sys.getStation() == null)
			{
				service = (BHonBacnetService)BOrd.make("service:" + BHonBacnetService.TYPE.getTypeSpec().toString()).get((BFoxSession)getSession());
			}
			BVector vec = null;
			// Inside a station the service stays null, and the point invokes its own action, which
			// returns the cached vector.
			if(service != null)
				vec = service.createPropertyPoints(getHandleOrd());
			else
				vec = createPropertyPoints();
			// Get the array of dynamic properties
			Property dynProps[] = vec.getDynamicPropertiesArray();
			HashMap hmap = new HashMap();
			// Each dynamic slot of the vector is read as a BInteger, and its int value becomes
			// both key and value. Duplicate ids collapse into one entry.
			for(int ij=0;ij<dynProps.length;ij++)
			{
				int propId = ((BInteger)vec.get(dynProps[ij])).getInt();
				hmap.put(propId, (BInteger)vec.get(dynProps[ij]));
			}
			return hmap;
		}
		catch(Exception ex)
		{
			// Any failure yields an empty map, for example a missing service, a null vector, or a
			// slot that is not a BInteger.
			BacnetHelper.log.warning("BHonBacnetEnumPoint: getPropertySpecifications: " + ex);
			return new HashMap();
		}
	}
	
	public BOrd doCreateBacnetVirtualObject()
	{
		// No caching here; every call goes to PropertyPointAssigner.
		return PropertyPointAssigner.createBacnetVirtualObjectOrd(this);
	}
	
	@Override
	public BBacnetVirtualObject getBacnetVirtualObject()
	{
		try
		{
			BOrd bOrd = null;
			BHonBacnetService service = null;
			// This follows the same station or client choice as getPropertySpecifications.
			if(Sys.getStation() == null)
			{
				service = (BHonBacnetService)BOrd.make("service:" + BHonBacnetService.TYPE.getTypeSpec().toString()).get((BFoxSession)getSession());
			}
			if(service != null)
				bOrd = service.createBacnetVirtualObject(getHandleOrd());
			else
				bOrd = createBacnetVirtualObject();
			// The ord is resolved relative to this point, and the result is stored so that later
			// failures return the last object that resolved, or null if none ever did.
			bacnetVirtualObject = (BBacnetVirtualObject)bOrd.get(this);
			return bacnetVirtualObject;
		}
		catch(Exception ex)
		{
			BacnetHelper.log.warning("BHonBacnetEnumPoint: getBacnetVirtualObject: " + ex);
			return bacnetVirtualObject;
		}
	}
	
	@Override
	public void setPointToAuto()
	{
		BacnetHelper.log.info("BHonBacnetEnumPoint: setPointToAuto: ");
		
		// Auto only needs out of service cleared. Unlike doSetOperationMode, this path does not
		// lock the point.
		BPropertyValue propertyValue = new BPropertyValue(81, BBoolean.make(false));
        BacnetHelper.invokeWritePointProperty(this, propertyValue);
	}
	
	@Override
	public void setPointToManual(BValue value)
	{
		BacnetHelper.log.info("BHonBacnetEnumPoint: setPointToManual: ");
		
		// Out of service is written before the value, so a value of an unexpected type fails at
		// the cast below after the point has already gone out of service.
		BPropertyValue propertyValue = new BPropertyValue(81, BBoolean.make(true));
        BacnetHelper.invokeWritePointProperty(this, propertyValue);
        // The runtime type picks the cast: BBacnetUnsigned and BDynamicEnum are handled
        // explicitly, and anything else is cast to BStatusEnum.
        if(value instanceof BBacnetUnsigned)
		{
			propertyValue = new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, (BBacnetUnsigned)value);
            BacnetHelper.invokeWritePointProperty(this, propertyValue);
		}
		else if(value instanceof BDynamicEnum)
		{
			propertyValue = new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, (BDynamicEnum)value);
            BacnetHelper.invokeWritePointProperty(this, propertyValue);
		}
		else
		{
			propertyValue = new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, (BStatusEnum)value);
            BacnetHelper.invokeWritePointProperty(this, propertyValue);
		}
	}
	
	@Override 
	public void descendantsStarted() throws Exception
	{
		// The base start logic runs first, then the point joins the trend log link queue.
		super.descendantsStarted();
		objLinkHelper.addToQueue(this);
	}
	
/*-
 * 
 * Member varible list for BHonBacnetEnumPoint
 * 
*/
	
	//helper class for trend log linking
	private TrendLogLinkHelper objLinkHelper = new TrendLogLinkHelper();
	
	// Vector returned by doCreatePropertyPoints; once set, every later call receives the same
	// vector.
	private BVector propertyPointOrds = null;
	
	private byte propertyPointOrdsClientCount = 0;
	
	// Last virtual object resolved by getBacnetVirtualObject, returned when a later lookup throws.
	private BBacnetVirtualObject bacnetVirtualObject = null;
}
