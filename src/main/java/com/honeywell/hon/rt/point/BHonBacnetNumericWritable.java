/*
 * Numeric writable point that sends its set, override and auto commands to a BACnet device through
 * BacnetHelper writes, picking the write priority from the Hon tuning policy on its numeric proxy
 * extension. identifyAppropriatePriority reads either the set or the override priority array of
 * that policy. doSet, doOverride, doAuto, setPointToAuto and doSetToAuto then write property 85 at
 * that level, and handle level 17 on its own path. The last override and set levels are kept in
 * fields, so a later release to auto writes a null at the level that was commanded. The point also
 * caches its property-point ords and virtual object, and reorders its view agents.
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
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.datatypes.BBacnetNull;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.point.BBacnetNumericProxyExt;
import javax.baja.bacnet.point.BBacnetTuningPolicy;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.control.BNumericWritable;
import javax.baja.control.util.BNumericOverride;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * The flag numbers and defaults in these annotations are the same ones passed to the newProperty
 * and newAction calls below.
 */
@NiagaraType
@NiagaraProperties({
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
  })
@NiagaraActions({
@NiagaraAction(
    name = "createPropertyPoints",
    returnType = "BVector",
    flags = 2308
  ),
@NiagaraAction(
    name = "createBacnetVirtualObject",
    returnType = "BOrd",
    flags = 2308
  )
  ,
  @NiagaraAction(
    name = "setToAuto",
    flags = 256
  )
})
public class BHonBacnetNumericWritable
  extends BNumericWritable 
  implements IHonBacnetPoint
{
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
  public BOrd getAlarmViewHyperlink() { return (BOrd)get(alarmViewHyperlink); }
  
  /**
   * Set the {@code alarmViewHyperlink} property.
   * @see #alarmViewHyperlink
   */
  public void setAlarmViewHyperlink(BOrd v) { set(alarmViewHyperlink, v, null); }

  /**
   * Slot for the {@code isHistroyParsed} property.
   * @see #getIsHistroyParsed
   */
  public static final Property isHistroyParsed = newProperty(5, false, null);
  
  /**
   * Get the {@code isHistroyParsed} property.
   * @see #isHistroyParsed
   */
  public boolean getIsHistroyParsed() { return getBoolean(isHistroyParsed); }
  
  /**
   * Set the {@code isHistroyParsed} property.
   * @see #isHistroyParsed
   */
  public void setIsHistroyParsed(boolean v) { setBoolean(isHistroyParsed, v, null); }

  /**
   * Slot for the {@code createPropertyPoints} action.
   * @see #doCreatePropertyPoints
   */
  public static final Action createPropertyPoints = newAction(2308, null);
  
  /**
   * Invoke the {@code createPropertyPoints} action.
   * @see #doCreatePropertyPoints
   */
  public BVector createPropertyPoints() { return (BVector)invoke(createPropertyPoints, null, null); }

  /**
   * Slot for the {@code createBacnetVirtualObject} action.
   * @see #doCreateBacnetVirtualObject
   */
  public static final Action createBacnetVirtualObject = newAction(2308, null);
  
  /**
   * Invoke the {@code createBacnetVirtualObject} action.
   * @see #doCreateBacnetVirtualObject
   */
  public BOrd createBacnetVirtualObject() { return (BOrd)invoke(createBacnetVirtualObject, null, null); }

  /**
   * Slot for the {@code setToAuto} action.
   * @see #doSetToAuto
   */
  public static final Action setToAuto = newAction(256, null);
  
  /**
   * Invoke the {@code setToAuto} action.
   * @see #doSetToAuto
   */
  public void setToAuto() { invoke(setToAuto, null, null); }
  
//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonBacnetNumericWritable.class);
  // Set by setPointToManual when it gets a BBacnetUnsigned, so that the next zero-duration
  // doOverride writes an unsigned value instead of a double; every doOverride clears it through
  // resetIsBacnetUnsigned.
  private boolean isBacnetUnsigned = false;

  // Property changes are dropped while the component is not running, so the base change handling
  // only ever sees changes on a started point.
  public void changed(Property prop, Context ctx)
  {
	if (!isRunning())
      return;
	
    super.changed(prop, ctx);
  }
  
  // Called by doOverride once it has read the flag.
  public void resetIsBacnetUnsigned()
  {
	  isBacnetUnsigned = false;  
  }

  
  // Builds the property-point ord vector once per instance under the object lock and hands the
  // same cached vector to every later caller. The call count goes up even on cache hits. A null
  // result from PropertyPointAssigner is not treated as cached, so the next call builds again.
  public BVector doCreatePropertyPoints()
  {
	synchronized(this)
	{
		propertyPointOrdsClientCount++;
		if(propertyPointOrds != null)
		    return propertyPointOrds;
		
		propertyPointOrds = PropertyPointAssigner.createPropertyPoints(this);
		return propertyPointOrds;
	}  
  }

  public void doSet(BDouble v)
  {
	  // super.doSet is never called, so the value reaches the device only through the write chosen
	  // below. The level is kept in prioritySetLevel for doSetToAuto. Levels 1 to 16 write
	  // property 85 at that priority, 17 writes property 104 with no priority, and any other
	  // level, including 0 when no Hon policy is found, writes property 85 with no priority.
	  prioritySetLevel = identifyAppropriatePriority(true);
	  int arrayIndex =-1;
	  if( (prioritySetLevel > 0) && (prioritySetLevel <=16) )
      {
	      int propertyID = BBacnetPropertyIdentifier.PRESENT_VALUE; // presentValue
	      BPropertyValue propertyValue = new BPropertyValue(propertyID, v);
		  BacnetHelper.invokeWritePointProperty(this, propertyValue, arrayIndex, prioritySetLevel);
      }
      else if(prioritySetLevel == 17)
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

  private int identifyAppropriatePriority(boolean isSet)
  {
	   // Scans the child components for a BBacnetNumericProxyExt whose tuning policy is named
	   // "Hon" and passes BacnetHelper.isHonTuningPolicy. From that policy's commandable-object
	   // properties it takes the set array when isSet is true and the override array otherwise,
	   // and turns the array into a level. It returns 0 when no such extension exists, and if
	   // several match, the last one scanned wins.
	   int priorityLevel = 0;
	   BHonTuningPolicyPriorityArray priorityArray;
	   BComponent component[] = this.getChildComponents();
	   for(BComponent ext : component)
	   {
		   if(ext instanceof BBacnetNumericProxyExt)
		   {
			   BBacnetTuningPolicy tuningPolicy = (BBacnetTuningPolicy) ((BBacnetNumericProxyExt)ext).getTuningPolicy();
			   if("Hon".equals(tuningPolicy.getName()))
               {
				   if(BacnetHelper.isHonTuningPolicy(tuningPolicy))
				   {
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
					  BacnetHelper.log.info("BHonBacnetNumericWritable: doSet.identifyAppropriatePriority level is :: " + priorityLevel);
				   }
			   }
		   }
	   }
	   return priorityLevel;
  }
  /*
   *  Add support for device Auto
   *  
   *  @see javax.baja.control.BNumericWritable#doAuto()
   */
  public void doAuto()
  {
	  // For commandable points, releases the override by writing a BACnet null to property 85, and
	  // returns early at level 17. If no override level was recorded yet, the current one is
	  // adopted; if that is still 0 (no Hon policy), the local auto runs instead. When the current
	  // level equals the recorded one, in8 is also cleared locally.
	  // Otherwise the null goes to the recorded level. For example, if the point was overridden at
	  // 8 and the policy now gives 10, the null is written at 8 and in8 is left unchanged.
	  BacnetHelper.log.info("BHonBacnetNumericWritable: doAuto: ");
	  if(isCommandablePoint())
      {
		   int priorityLevel = identifyAppropriatePriority(false);
		   if(priorityLevel == 17)
		   {
			   BacnetHelper.log.info("BHonBacnetNumericWritable: doAuto: Priority Level is Relinquish Default");   
			   return;
		   }
		   if(priorityOverrideLevel == 0)
		   {
			     priorityOverrideLevel = priorityLevel;
		   }
		   if(priorityOverrideLevel == 0)
		   {
			     super.doAuto();
			     return;
		   }
           BPropertyValue propertyValue = new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, BBacnetNull.DEFAULT);
           int arrayIndex =-1;
           if(priorityLevel == priorityOverrideLevel)
           {
      	       BacnetHelper.invokeWritePointProperty(this, propertyValue, arrayIndex, priorityLevel);
      	       setIn8(new BStatusNumeric(0, BStatus.nullStatus));
           }
           else
           {
        	   BacnetHelper.invokeWritePointProperty(this, propertyValue, arrayIndex, priorityOverrideLevel);
           }
      }
	  else
	  {
		  // Non-commandable points: if in8 is already null, a null is still written to the device
		  // at priority 8; otherwise the base class handles auto.
		  if(getIn8().getStatus() == BStatus.nullStatus)
		  {
			     BPropertyValue propertyValue = new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, BBacnetNull.DEFAULT);
		         int arrayIndex = -1;
		         int priorityLevel = 8;
		         BacnetHelper.invokeWritePointProperty(this, propertyValue, arrayIndex, priorityLevel);
		  }
		  else
		  {
	          super.doAuto();
		  }
	  }
  }
  
  /*
   * Sets the point to auto
   */
  public void setPointToAuto()
  {
	  // Runs the same steps as doAuto, but as a direct call rather than through the action, so the
	  // two bodies must be changed together.
	  BacnetHelper.log.info("BHonBacnetNumericWritable: setPointToAuto: ");
	  if(isCommandablePoint())
      {
		   int priorityLevel = identifyAppropriatePriority(false);
		   if(priorityLevel == 17)
		   {
			   BacnetHelper.log.info("BHonBacnetNumericWritable: doAuto: Priority Level is Relinquish Default");   
			   return;
		   }
		   if(priorityOverrideLevel == 0)
		   {
			     priorityOverrideLevel = priorityLevel;
		   }
		   if(priorityOverrideLevel == 0)
		   {
			     super.doAuto();
			     return;
		   }
           BPropertyValue propertyValue = new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, BBacnetNull.DEFAULT);
           int arrayIndex =-1;
           if(priorityLevel == priorityOverrideLevel)
           {
      	       BacnetHelper.invokeWritePointProperty(this, propertyValue, arrayIndex, priorityLevel);
      	       setIn8(new BStatusNumeric(0, BStatus.nullStatus));
           }
           else
           {
        	   BacnetHelper.invokeWritePointProperty(this, propertyValue, arrayIndex, priorityOverrideLevel);
           }
      }
	  else
	  {
		  if(getIn8().getStatus() == BStatus.nullStatus)
		  {
			     BPropertyValue propertyValue = new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, BBacnetNull.DEFAULT);
		         int arrayIndex = -1;
		         int priorityLevel = 8;
		         BacnetHelper.invokeWritePointProperty(this, propertyValue, arrayIndex, priorityLevel);
		  }
		  else
		  {
	          super.doAuto();
		  }
	  }
  }
 
  
  
  /*
   * Overrides the point with the given value
   */
  public void setPointToManual(BValue value)
  {
	  // A BBacnetUnsigned sets isBacnetUnsigned and is overridden with its int value. Any other
	  // value must be a BDouble, or the cast throws ClassCastException.
	  BacnetHelper.log.info("BHonBacnetNumericWritable: setPointToManual: " + value);
	  if (value instanceof BBacnetUnsigned)
	  {
		  BBacnetUnsigned bacnetUnsigned = (BBacnetUnsigned) value;
		  isBacnetUnsigned = true;
		  override(new BNumericOverride(bacnetUnsigned.getInt()));
	  }
	  else
	  {
		   override(new BNumericOverride(((BDouble)value).getDouble()));
	  }
  }
  
  // The level used by the last zero-duration doOverride. doAuto and setPointToAuto read it to
  // release at that same level; 0 means nothing has been recorded yet.
  private int priorityOverrideLevel;
  // The level used by the last doSet, read by doSetToAuto.
  private int prioritySetLevel;
  
  public void doOverride(BNumericOverride v)
  {
	  // Timed overrides, whose duration is above zero, go only to the base class with no device
	  // write. Otherwise the override priority decides the path. Levels 1 to 16 on a commandable
	  // point write the value to property 85 at that level. Level 17 on a commandable point writes
	  // property 104 as a double. Anything else, including non-commandable points or no Hon
	  // policy, falls back to the base override.
	  BRelTime duration = v.getDuration();
	  boolean writeUnsigned = isBacnetUnsigned;
	  resetIsBacnetUnsigned();
	  if (duration.getMillis() > 0)
      {
		super.doOverride(v);  
      }
	  else
	  {
		  BacnetHelper.log.info("BHonBacnetNumericWritable: doOverride: v = " + v.getValue());
		  priorityOverrideLevel = identifyAppropriatePriority(false);
		  int arrayIndex =-1;
		  if( (priorityOverrideLevel > 0) && (priorityOverrideLevel <=16) && isCommandablePoint())
		  {
			  int propertyID = BBacnetPropertyIdentifier.PRESENT_VALUE; // presentValue
			  // With isBacnetUnsigned set, the value is cut to an int; for example, 12.7 is
			  // written as unsigned 12.
			  BPropertyValue propertyValue = new BPropertyValue(propertyID, writeUnsigned ? BBacnetUnsigned.make((int)v.getValue()) : BDouble.make(v.getValue()));
			  BacnetHelper.invokeWritePointProperty(this, propertyValue, arrayIndex, priorityOverrideLevel);
			  // The base override, which acts on in8, is applied locally only when the device
			  // write used level 8.
			  if(priorityOverrideLevel == 8)
              {
				  super.doOverride(v);
              }
		  }
		  else if(priorityOverrideLevel == 17 && isCommandablePoint() ) // Relinquish Default
	      {
			  BPropertyValue propertyValue = new BPropertyValue(104, BDouble.make(v.getValue()));
			  BacnetHelper.invokeWritePointProperty(this, propertyValue);
	      }
		  else
          {
			  super.doOverride(v);
          }
	   }
  }
  
 /*
  * clViewIndex help to sort out the Agents under Views;
  */
 
 public AgentList getAgents(Context ctx)
 {
	 // Moves the hon:honBacnetPointProperties agent up to the index equal to the count of px and
	 // hx view agents, then sends PointLog to the bottom. For example, with two view agents and
	 // the properties agent at index 5, the swaps (5,4), (4,3) and (3,2) leave it at index 2.
	 // PointLog is then kept only if linkedLogLocation holds a non-blank ord that resolves.
	 AgentList agentList = super.getAgents(ctx);
	 int clViewIndex = 0;
	 for(int i = 0; i< agentList.size(); ++i)
	 {
		 AgentInfo agentInfo = agentList.get(i);
		 TypeInfo agentType = agentInfo.getAgentType();
		 if(agentType.is(BacnetHelper.pxView) || agentType.is(BacnetHelper.hxView))
		 {
			 ++clViewIndex;
		 }
	 }
	 for(int i=0; i<agentList.size(); ++i)
	 {
		 AgentInfo agentInfo = agentList.get(i);
		 TypeInfo agentType = agentInfo.getAgentType();
		 if(agentType.is(BacnetHelper.typeInfo("hon:honBacnetPointProperties")))
		 {
			for(int j=i; j>clViewIndex; --j)
			{
				agentList.swap(j, j-1);
			}
			break;
		 }
	 }
	 agentList.toBottom("honBACnetUtilities:PointLog");
	 //Check for Trend Log Link of Point And add agent accordingly
	 if(get("linkedLogLocation") == null)
     {
	      agentList.remove("honBACnetUtilities:PointLog");
     }
	 else
     {
		 try
	      {
			 // A resolved ord records isHistroyParsed, which the catch block below checks.
			 if(get("linkedLogLocation").toString().trim().equals("") == false && BOrd.make(get("linkedLogLocation").toString().trim()).get() != null)
			 {
	              setIsHistroyParsed(true);
			 }
			 else
			 {
	              agentList.remove("honBACnetUtilities:PointLog"); 
			 }
	      }
         catch(Exception ex)
         {
			 // The condition reduces to "in a station, or the flag not set". So when not in a
			 // station and an earlier resolve succeeded, PointLog stays despite this failure.
			 if(Sys.getStation() != null || (Sys.getStation() == null && (getIsHistroyParsed() == false)))
			 {
				 setIsHistroyParsed(false);
				 agentList.remove("honBACnetUtilities:PointLog");
			 }
         }
      }
	 return agentList;
	 }
 
 
 
 ////////////////////////////////////////////////////////////////////////
 ///            Property point ords.	caching                           ////
 ///////////////////////////////////////////////////////////////////////
 
 // returns cached bvector, or null if not created yet
 public BVector getPropertyPointOrds()
 {
	 // Null until doCreatePropertyPoints has run on this instance.
	 return propertyPointOrds;
 }

 
 public BBacnetDevice findBacnetDevice()            
 { 
	   	return BacnetHelper.findBacnetDevice(this); 
 } 
 
 public HashMap getPropertySpecifications()
 {
	 try
	 {
	   // With no local station, the BHonBacnetService is looked up over the Fox session and asked
	   // to build the points for this point's handle ord; in a station, the local action runs
	   // instead.
	   BHonBacnetService honBacnetService = null;
	   if(Sys.getStation() == null)
       {
        
		   honBacnetService =(BHonBacnetService) BOrd.make("service:" +  BHonBacnetService.TYPE.getTypeSpec().toString()).get((BFoxSession)getSession());
		
       }
	   
	   BVector propertyPointsIds;
	   if (honBacnetService != null)
       {
		   propertyPointsIds =  honBacnetService.createPropertyPoints(getHandleOrd());
       }
	   else
       {
	    	propertyPointsIds =  createPropertyPoints();
       }
		
	   
		// Each dynamic BInteger slot is keyed by its own int value, so repeated ids collapse into
		// one entry. Any exception, including a null vector, gives an empty map.
		Property[] dynProperties = propertyPointsIds.getDynamicPropertiesArray();
		HashMap propertyPointsIdsMap = new HashMap();
		for(int i=0; i<dynProperties.length; ++i)
		{
			int propertyId = ((BInteger) propertyPointsIds.get(dynProperties[i])).getInt();
			propertyPointsIdsMap.put(propertyId, ((BInteger) propertyPointsIds.get(dynProperties[i])));
		}	
		return propertyPointsIdsMap;
	 }
	     catch(Exception ex)
	     {
		   BacnetHelper.log.warning("BHonBacnetNumericWritable: getPropertySpecifications: " + ex);
		   return new HashMap();   
	     }
 }

 
 //////////////////////////////////////////////////////////////////////////////////////////
 // Virtual Object  caching statuses
 /////////////////////////////////////////////////////////////////////////////////////////
 
 public BOrd doCreateBacnetVirtualObject()
 {
    // Delegates to PropertyPointAssigner each time; nothing is cached at this step.
    return    PropertyPointAssigner.createBacnetVirtualObjectOrd(this);
 }
 
 // resolves the virtual object and caches it; returns the cached one on failure
 public BBacnetVirtualObject getBacnetVirtualObject()
 {
	 try
	 {
		 // Uses the same station or Fox-session split as getPropertySpecifications. The returned
		 // ord is resolved relative to this point before it is stored.
		 BHonBacnetService honBacnetService = null;
		 if(Sys.getStation() == null)
	     {
	       honBacnetService =(BHonBacnetService) BOrd.make("service:" +  BHonBacnetService.TYPE.getTypeSpec().toString()).get((BFoxSession)getSession());
	     }
	   
	   BOrd virtualObjectOrd;
	   if (honBacnetService != null)
       {
		   virtualObjectOrd =  honBacnetService.createBacnetVirtualObject(getHandleOrd());
       }
	   else
       {
		   virtualObjectOrd =  createBacnetVirtualObject();
       }
		
	   
	   bacnetVirtualObject = (BBacnetVirtualObject) virtualObjectOrd.get(this);
	   
	   return bacnetVirtualObject;  
 	 }
	 catch(Exception ex)
     {
		BacnetHelper.log.warning("BHonBacnetNumericWritable: getBacnetVirtualObject: " + ex);
		return bacnetVirtualObject;   
     }
 }
 
 private boolean isCommandablePoint()
 {
     // The point is commandable when any dynamic property's default value, read as text and split
     // on ';', has an exact token 87. For example, "85;87;104" matches and "870" does not. A point
     // with no dynamic properties is never commandable.
     Property[] properties = getDynamicPropertiesArray();
     String propStr = null;
     for (Property p : properties){
    	 propStr = p.getDefaultValue().toString();
    	 String[] splitStrings = propStr.split(";");
    	 	for(String str:splitStrings)
    	 	{
    	 		if("87".equals(str)){ //87 is commandable property
    	 			return true;
    	 		}
    	 	}
     }
	return false;
 }

 
 public void doSetToAuto()
 {
	 // Releases a set value on commandable points by writing a null to property 85 at the set
	 // priority, stopping at level 17. A recorded prioritySetLevel of 0 takes the current level,
	 // and a recorded level that differs from the current one is used for the write. Unlike
	 // doAuto, in8 is never touched. Non-commandable points only log.
	 BacnetHelper.log.info("BHonBacnetNumericWritable: doSetToAuto: ");
     if(isCommandablePoint())
     {
		   int priorityLevel = identifyAppropriatePriority(true);
		   int arrayIndex = -1;
		   if(priorityLevel == 17)
		   {
			   BacnetHelper.log.info("BHonBacnetNumericWritable: doSetToAuto: Priority Level is  Relinquish Default");   
			   return;
		   }
		   if(prioritySetLevel == 0)
		   {
			     prioritySetLevel = priorityLevel;
		   }
          BPropertyValue propertyValue = new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, BBacnetNull.DEFAULT);
          if(priorityLevel == prioritySetLevel)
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
		 BacnetHelper.log.info("BHonBacnetNumericWritable: doSetToAuto: Cannot perform as Point is non commandable!!");
	 }
 }
 
 public void descendantsStarted() throws Exception
 {
	 // The point is queued with its own TrendLogLinkHelper only after the base descendantsStarted
	 // has returned.
	 super.descendantsStarted();
	 objLinkHelper.addToQueue(this);
 }
 
 public void setPointOffset(BValue value)
 {
	 BacnetHelper.log.info("BHonBacnetNumericPoint: setPointOffset: ");
         // Any value other than a BDouble fails the cast, and the write carries no priority.
         BPropertyValue propertyValue = new BPropertyValue(BacnetHelper.PropertyId_Sensor_Offset, (BDouble)value);
         BacnetHelper.invokeWritePointProperty(this, propertyValue);
 }
 
 
 private TrendLogLinkHelper objLinkHelper = new TrendLogLinkHelper();
 private BVector propertyPointOrds = null;
 // Counts doCreatePropertyPoints calls, cache hits included.
 private byte propertyPointOrdsClientCount = 0;
 // The last virtual object that resolved, returned when a later resolve throws; null until the
 // first success.
 private BBacnetVirtualObject bacnetVirtualObject = null;
 private static final Lexicon lex = Lexicon.make(BHonBacnetNumericWritable.class);
}
