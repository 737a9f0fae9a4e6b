/*
 * Makes an enum writable control point whose set, auto and override commands become BACnet
 * property writes through BacnetHelper, using a priority taken from the tuning policy of a child
 * BBacnetEnumProxyExt. identifyAppropriatePriority reads that policy's set or override priority
 * array, and isCommandablePoint inspects the defaults of dynamic slots. The fields
 * prioritySetLevel and priorityOverrideLevel remember the level used by the last set or override,
 * so a later auto releases that same slot. Property points and the virtual object are built by
 * actions: in a station they are invoked directly, and when Sys.getStation() is null they go
 * through BHonBacnetService over the session. getAgents reorders and filters the views, and
 * descendantsStarted queues the point with a TrendLogLinkHelper.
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
import java.util.logging.Level;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.bacnet.datatypes.BBacnetNull;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.point.BBacnetEnumProxyExt;
import javax.baja.bacnet.point.BBacnetTuningPolicy;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.control.BEnumWritable;
import javax.baja.control.util.BEnumOverride;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties(
    {
        // Each slot declared here is matched by a newProperty constant below, so flags and
        // defaults must be kept the same in both places.
        @NiagaraProperty(

        name = "alarmViewHyperlink",
        type = "baja:Ord",
        flags = 8,
        defaultValue = "BOrd.DEFAULT "
        ),
        @NiagaraProperty(
        name = "isHistroyParsed",
        type = "boolean",
        flags = 5,
        defaultValue = "false"
        )
    }


)

@NiagaraActions(
    {

        // Each action is matched by a newAction constant below, and by platform convention each
        // invoke reaches the do-prefixed method of the same name.
        @NiagaraAction(
        name = "createPropertyPoints",
        returnType = "BVector",
        flags = 2052
 
        ),
                @NiagaraAction(
        name = "createBacnetVirtualObject",
        returnType = "BOrd",
        flags = 2052
        ),
        @NiagaraAction(
        name = "setToAuto",
        flags = 256
        )
    }

)

public class BHonBacnetEnumWritable extends BEnumWritable implements IHonBacnetPoint{

    // Typed read of the alarmViewHyperlink slot.
    public BOrd getAlarmViewHyperlink()
    {
        return (BOrd) get(alarmViewHyperlink);
    }

    public void setAlarmViewHyperlink(BOrd v)
    {
        set(alarmViewHyperlink, v, null);
    }

    // Set to true by getAgents when linkedLogLocation resolves, and cleared when resolving fails.
    public  boolean getIsHistroyParsed()
    {
        return getBoolean(isHistroyParsed);
    }

    public  void setIsHistroyParsed(boolean v)
    {
        setBoolean(isHistroyParsed, v, null);
    }
    /**
     * Slot for the <code>alarmViewHyperlink</code> property.
     *
     * @see com.honeywell.hon.rt.point.BHonBacnetEnumWritable#getAlarmViewHyperlink
     * @see com.honeywell.hon.rt.point.BHonBacnetEnumWritable#setAlarmViewHyperlink
     */
    public static final Property alarmViewHyperlink = newProperty(8, BOrd.DEFAULT, null);

    /**
     * Slot for the <code>isHistroyParsed</code> property.
     *
     * @see com.honeywell.hon.rt.point.BHonBacnetEnumWritable#getIsHistroyParsed
     * @see com.honeywell.hon.rt.point.BHonBacnetEnumWritable#setIsHistroyParsed
     */
    public static final Property isHistroyParsed = newProperty(5, false, null);



/**
     * Slot for the <code>createPropertyPoints</code> action.
     *
     * @see com.honeywell.hon.rt.point.BHonBacnetEnumWritable#createPropertyPoints()
     */
    public static final Action createPropertyPoints = newAction(2052, null);

    /**
     * Invoke the <code>createPropertyPoints</code> action.
     *
     * @see com.honeywell.hon.rt.point.BHonBacnetEnumWritable#createPropertyPoints
     */
    public BVector createPropertyPoints()
    {
        // Goes through invoke rather than calling doCreatePropertyPoints directly, so the call is
        // dispatched as an action.
        return (BVector) this.invoke(createPropertyPoints, null, null);
    }


            /**
     * Slot for the <code>createBacnetVirtualObject</code> action.
     *
     * @see com.honeywell.hon.rt.point.BHonBacnetEnumWritable#createBacnetVirtualObject
     */
    public static final Action createBacnetVirtualObject = newAction(2052, null);

    /**
     * Invoke the <code>createBacnetVirtualObject</code> action.
     *
     * @see com.honeywell.hon.rt.point.BHonBacnetEnumWritable#createBacnetVirtualObject
     */
    public BOrd createBacnetVirtualObject()
    {
        return (BOrd) this.invoke(createBacnetVirtualObject, null, null);
    }

    /**
     * Slot for the <code>setToAuto</code> action.
     * @see com.honeywell.hon.rt.point.BHonBacnetEnumWritable#setToAuto
     */
    public static final Action setToAuto = newAction(256, null);

    /**
     * Invoke the <code>setToAuto</code> action.
     *
     * @see com.honeywell.hon.rt.point.BHonBacnetEnumWritable#setToAuto
     */
    public void setToAuto(){ invoke(setToAuto, null, null); }


    public Type getType()
    {
        return TYPE;
    }

    // Registers this class with the type system, and getType returns it.
    public static final Type TYPE = Sys.loadType(BHonBacnetEnumWritable.class);

    // Slot changes that arrive before the component is running are dropped and never reach the
    // superclass handler.
    public void changed(Property prop, Context cx)
    {
        if (isRunning() == false)
        {
           return;
        }         
        super.changed(prop, cx);
    }

    // The first call builds the ord vector with PropertyPointAssigner, and every later call
    // returns that cached vector. Because the method synchronizes on this, two calls arriving at
    // the same time build the vector only once.
    public BVector doCreatePropertyPoints(){

        synchronized (this) {
            propertyPointOrdsClientCount++;

            if (propertyPointOrds != null) {

                return propertyPointOrds;
            }

            propertyPointOrds = PropertyPointAssigner.createPropertyPoints(this);

            return propertyPointOrds;

       }    
        
    }

     public void doSet(BDynamicEnum v)
    {
        // The level is stored so that doSetToAuto can later release the slot this set wrote.
        prioritySetLevel = identifyAppropriatePriority(true);

        int arrayIndex = -1;

        // Levels 1..16 write property 85 at that array priority. Level 17 writes property 104 with
        // no priority. Any other level, including 0 when no matching tuning policy exists, writes
        // property 85 with no explicit priority. For example, a set array that resolves to 10
        // writes the value at priority 10.
        if(prioritySetLevel > 0 && prioritySetLevel <= 16)
        {
            int propertyID = BBacnetPropertyIdentifier.PRESENT_VALUE;

            BPropertyValue propertyValue = new BPropertyValue(propertyID, v);

            BacnetHelper.invokeWritePointProperty(this, propertyValue, arrayIndex, prioritySetLevel);
        }
        else if (prioritySetLevel == 17)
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

    /**
     * @see javax.baja.control.BEnumWritable#doAuto()
     */
    public void doAuto()
    {
        // Releases the override by writing a BACnet null rather than only clearing the local
        // input.
        BacnetHelper.log.info("BHonBacnetEnumWritable: doAuto: ");
         //check if the point is commandable. if yes do writeProperty
        if(isCommandablePoint())
        {

            // Auto releases an override, so the override array is read here, not the set array.
            int priorityLevel = identifyAppropriatePriority(false);

           if (priorityLevel == 17)
          {
            BacnetHelper.log.info("BHonBacnetEnumWritable: doAuto: Priority Level is Relinquish Default");
            return;
          }

            // If no override has run yet, the level is adopted now so that the comparison below
            // has a slot to release.
            if(priorityOverrideLevel == 0)
            {
                priorityOverrideLevel = priorityLevel;
            }

            BPropertyValue propertyValue = new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, BBacnetNull.DEFAULT);

            int arrayIndex = -1;

            if (priorityOverrideLevel == 0)
            {
                super.doAuto();
                return;
            }

            // If the policy still resolves to the remembered level, a null is written there and
            // in8 is reset to null status. Otherwise the null goes to the remembered level, the
            // slot that was actually written. For example, an override at 8 followed by a policy
            // change to 12 writes null at 8 and leaves in8 as it is.
            if (priorityLevel == priorityOverrideLevel)
            {
               BacnetHelper.invokeWritePointProperty(this, propertyValue, arrayIndex, priorityLevel);

               setIn8(new BStatusEnum(BDynamicEnum.make(0), BStatus.nullStatus));
            }
            else
            {
               BacnetHelper.invokeWritePointProperty(this, propertyValue, arrayIndex, priorityOverrideLevel);
            }

        }
        else
        {
            // On a point that is not commandable, if in8 already has null status a null is still
            // written at priority 8. In every other case the local superclass auto runs.
            if (getIn8().getStatus() == BStatus.nullStatus)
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

    @Override
    public void setPointToAuto(){

        // This repeats the doAuto sequence for callers of the interface, so a change to either
        // method should be copied into the other.
        BacnetHelper.log.info("BHonBacnetEnumWritable: setPointToAuto: ");
         //check if the point is commandable. if yes do writeProperty
        if(isCommandablePoint())
        {

            int priorityLevel = identifyAppropriatePriority(false);

           if (priorityLevel == 17)
          {
            BacnetHelper.log.info("BHonBacnetEnumWritable: doAuto: Priority Level is Relinquish Default");
            return;
          }

            if(priorityOverrideLevel == 0)
            {
                priorityOverrideLevel = priorityLevel;
            }

            BPropertyValue propertyValue = new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, BBacnetNull.DEFAULT);

            int arrayIndex = -1;

            if (priorityOverrideLevel == 0)
            {
                super.doAuto();
                return;
            }

            if (priorityLevel == priorityOverrideLevel)
            {
               BacnetHelper.invokeWritePointProperty(this, propertyValue, arrayIndex, priorityLevel);

               setIn8(new BStatusEnum(BDynamicEnum.make(0), BStatus.nullStatus));
            }
            else
            {
               BacnetHelper.invokeWritePointProperty(this, propertyValue, arrayIndex, priorityOverrideLevel);
            }

        }
        else
        {
            if (getIn8().getStatus() == BStatus.nullStatus)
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

    // Turns the incoming value into an enum override and sends it through override, so doOverride
    // decides between local and BACnet handling.
    @Override
    public void setPointToManual(BValue v)
    {
             try 
             {  
                if(v instanceof BBacnetUnsigned)
                {
                  // A BBacnetUnsigned is used as the enum ordinal through its int value.
                  override(new BEnumOverride(BDynamicEnum.make(((BBacnetUnsigned) v).getInt())));
                }
                else if (v instanceof BDynamicEnum)
                {
                   override(new BEnumOverride((BDynamicEnum) v));
                }
                else
                {
                   // Any type other than the two above must be a BStatusEnum. Otherwise the cast
                   // throws, the error is only logged, and no override happens.
                   override(new BEnumOverride(((BStatusEnum) v).getValue()));
                }
             }
             catch(Exception ex)
             {
                 BacnetHelper.log.log(Level.SEVERE, "Unable to set point to manual" + "\n" + ex);
             }

    }

    // An override with a duration greater than 0 always takes the local superclass path. Without a
    // duration it is sent over BACnet when the point is commandable.
    @Override
    public void doOverride(BEnumOverride v)
    {
        BRelTime duration = v.getDuration();

        BValue value = v.getValue();

        if (duration.getMillis() > 0)
        {
            super.doOverride(v);
        }
        else
        {

        	BacnetHelper.log.info("BHonBacnetNumericWritable: doOverride: v = " + value);
        
            // The stored level is what doAuto and setPointToAuto later release.
            priorityOverrideLevel = identifyAppropriatePriority(false);

            int arrayIndex = -1;

            // At levels 1..16 the value is written at that priority, and only level 8 also applies
            // the local override. For example, duration 0 with a policy level of 5 writes at
            // priority 5 and leaves the local override unapplied.
            if (priorityOverrideLevel > 0 && priorityOverrideLevel <= 16 && isCommandablePoint())
            {
                int propertyID = BBacnetPropertyIdentifier.PRESENT_VALUE;

                BPropertyValue propertyValue = prepareAppropriateProppertyValue(propertyID, value);

                BacnetHelper.invokeWritePointProperty(this, propertyValue, arrayIndex, priorityOverrideLevel);

                if (priorityOverrideLevel == 8)
                {
                    super.doOverride(v);
                }
            }
            else if (priorityOverrideLevel == 17 && isCommandablePoint())
            {
                int propertyID = 104;

                BPropertyValue propertyValue = prepareAppropriateProppertyValue(propertyID, value);

                BacnetHelper.invokeWritePointProperty(this, propertyValue);
            }
            else
            {
                // Reached at level 0, at levels above 17, or on a point that is not commandable.
                super.doOverride(v);
            }

        }
    }

    // Uses the same three value cases as setPointToManual, with a BBacnetUnsigned mapped to an
    // enum through its int.
    private BPropertyValue prepareAppropriateProppertyValue(int propertyID, BValue value)
    {
        
        BPropertyValue propertyValue = null;

        try
        {
            if(value instanceof BBacnetUnsigned)
             {
                propertyValue = new BPropertyValue(propertyID, BDynamicEnum.make(((BBacnetUnsigned) value).getInt()));
             }
             else if (value instanceof BDynamicEnum)
             {
                propertyValue = new BPropertyValue(propertyID, (BDynamicEnum) value);
             }
             else
             {
                propertyValue = new BPropertyValue(propertyID, ((BStatusEnum) value).getValue());
             }

        }
        catch (Exception ex)
        {
            // On any exception, such as a cast failure, the error is logged and null is returned.
            BacnetHelper.log.log(Level.SEVERE, "Unable prepareAppropriateProppertyValue for doOverride call" + "\n", ex);
        }

        return propertyValue;
    }
	
	// Starts from the inherited view list, moves the point properties view to sit directly after
	// the px/hx views, and sends PointLog to the bottom. PointLog is kept only when
	// linkedLogLocation resolves.
	@Override
    public AgentList getAgents(Context cx)         
    {
        AgentList agentList = super.getAgents(cx); 
        
        int clViewIndex = 0;
        
        AgentInfo agentInfo;
        
        // count the px/hx views that stay ahead of the point properties view
        for(int i =0; i < agentList.size(); i++)
        {
            agentInfo = agentList.get(i);
        
            TypeInfo type = agentInfo.getAgentType();

        if(type.is(BacnetHelper.pxView) || type.is(BacnetHelper.hxView))
        {  	
    	    clViewIndex++;
        }
        }

        int i = 0;

        while( i < agentList.size()) 
        {
            agentInfo = agentList.get(i);

        // Only the first matching view is moved, because the loop breaks after moving it.
        if(agentInfo.getAgentType().is(BacnetHelper.typeInfo("hon:honBacnetPointProperties")))
        {
            // Adjacent swaps walk the view down from index i to clViewIndex, moving each view in
            // between one place later. For example, with 2 px views and the properties view at
            // index 5, the swaps (5,4), (4,3) and (3,2) leave it at index 2. If i is already at
            // clViewIndex or below, nothing moves.
            for(int j = i; j > clViewIndex; j-- )
            {
              agentList.swap(j, (j - 1));
            }

            break;

        }
        i++;
         
        }

         agentList.toBottom("honBACnetUtilities:PointLog");

          // linkedLogLocation is a dynamic slot looked up by name. When the slot is absent, the
          // log view is removed.
          if(get("linkedLogLocation") == null)
            {
                
                 agentList.remove("honBACnetUtilities:PointLog");
            }
            else 
              {
                  
                try 
                {
                    // The view is kept only when the slot's text is not blank and its ord resolves
                    // to a non-null object.
                    if(get( "linkedLogLocation").toString().trim().equals("") || BOrd.make(get( "linkedLogLocation").toString().trim()).get() == null) 
                    {
                        agentList.remove("honBACnetUtilities:PointLog");
                    }
                    else 
                    {
                        setIsHistroyParsed(true);
                    }
                } 
                  catch (Exception ex) 
                  {
                     // When resolving throws, the flag is cleared and the view removed if this is
                     // a station, or if the flag is already false without a station. Without a
                     // station and with the flag true, the view stays, so an earlier successful
                     // resolve keeps it visible.
                     if(Sys.getStation() == null && !getIsHistroyParsed() || Sys.getStation() != null)
                     {
                         setIsHistroyParsed(false); 

                         agentList.remove("honBACnetUtilities:PointLog");
                     }
                }
             }

        return agentList;
    }

    // Returns a map from each property id to its BInteger, built from the dynamic slots of the
    // property-point vector. Any exception, including a failed lookup or cast, gives an empty map.
    @Override
    public HashMap getPropertySpecifications(){
        try
        {
           
            BHonBacnetService honBacnetService = null;

            if(Sys.getStation() == null)
		    {
                // The service ord is resolved against the session cast to BFoxSession, and a
                // different session type throws into the catch below.
                honBacnetService = (BHonBacnetService) BOrd.make("service:" + BHonBacnetService.TYPE.getTypeSpec().toString()).get((BFoxSession) this.getSession());

		    }

			BVector propertyPointsIds;

			if(honBacnetService != null)
			{
			    propertyPointsIds = honBacnetService.createPropertyPoints(this.getHandleOrd());
			}
			else
			{
			    // In a station the action is invoked locally, and its cached result is reused.
			    propertyPointsIds = createPropertyPoints();

		    }
            
            Property[] dynProperties = propertyPointsIds.getDynamicPropertiesArray();      
            
            HashMap propertyPointsIdsMap = new HashMap();
            
            for (int i = 0; i < dynProperties.length; i++) {

                // Each slot value is cast to BInteger and its int becomes the key, so duplicate
                // ids collapse into a single entry.
                int propertyId = ((BInteger) propertyPointsIds.get(dynProperties[i])).getInt();   
                
                propertyPointsIdsMap.put(propertyId, (BInteger) propertyPointsIds.get(dynProperties[i]));   
            }         
            
            return propertyPointsIdsMap;
        }
        catch(Exception ex)
        {
         BacnetHelper.log.log(Level.SEVERE, "Unable to get property specifications" + "\n", ex);
         return new HashMap();
        }

    }

    // Delegates to PropertyPointAssigner, and unlike doCreatePropertyPoints it keeps no cache.
    public BOrd doCreateBacnetVirtualObject(){

        return  PropertyPointAssigner.createBacnetVirtualObjectOrd(this);
       
    }


    // Gets the ord by the same station or service split as getPropertySpecifications, resolves it
    // relative to this point, and caches the result.
    @Override
    public BBacnetVirtualObject getBacnetVirtualObject()
    {
        
            try 
		    {
                BHonBacnetService honBacnetService = null;

                if(Sys.getStation() == null)
                {
                    honBacnetService = (BHonBacnetService) BOrd.make("service:" + BHonBacnetService.TYPE.getTypeSpec().toString()).get((BFoxSession) this.getSession());
              
                }
	        
                BOrd virtualObjectOrd;
	        
                if(honBacnetService != null)
                {
                    virtualObjectOrd = honBacnetService.createBacnetVirtualObject(this.getHandleOrd());
                }
                else
                {
                    virtualObjectOrd = createBacnetVirtualObject();
                }

                bacnetVirtualObject = (BBacnetVirtualObject) virtualObjectOrd.get(this);

	        return bacnetVirtualObject;
            }
            catch(Exception ex)
            {
                // On any failure the object cached by the previous successful call is returned, or
                // null if there was none.
                BacnetHelper.log.warning("BHonBacnetEnumWritable: getBacnetVirtualObject: " + ex);
                return bacnetVirtualObject;
            }
    }

    // Looks at every child BBacnetEnumProxyExt whose tuning policy passes
    // BacnetHelper.isHonTuningPolicy. It turns that policy's set array, or its override array when
    // isSet is false, into a level through BacnetHelper.constructPriorityLevel. It returns 0 when
    // nothing matches, and the last match wins when several do.
    private int identifyAppropriatePriority(boolean isSet)
    {
        int priorityLevel = 0;

        BHonTuningPolicyPriorityArray priorityArray;

        BComponent[] component = getChildComponents();

        for (BComponent ext : component)
        {
            if(ext instanceof BBacnetEnumProxyExt)
            {
                // The tuning policy is cast before it is checked, so a policy of another type
                // throws here and the exception propagates.
                BBacnetTuningPolicy tuningPolicy = (BBacnetTuningPolicy) ((BBacnetEnumProxyExt) ext).getTuningPolicy();

                if(BacnetHelper.isHonTuningPolicy(tuningPolicy))
                {
                    if(isSet)
                    {
            		  BHonBacnetTuningPolicyProperties commandableProperties = ((BHonBacnetTuningPolicy) tuningPolicy).getPropertiesForCommandableObject();

                        priorityArray = commandableProperties.getPrioritySet();
            	    }
                    else
                    {
                        BHonBacnetTuningPolicyProperties commandableProperties = ((BHonBacnetTuningPolicy) tuningPolicy).getPropertiesForCommandableObject();

                        priorityArray = commandableProperties.getPriorityOverride();
                    }

                    priorityLevel = BacnetHelper.constructPriorityLevel(priorityArray);

                    BacnetHelper.log.info("BHonBacnetEnumWritable: doSet.identifyAppropriatePriority level is :: " + priorityLevel);
                }
            }
        }

        return priorityLevel;
    }

    // Returns true when the string form of any dynamic property's default value contains "87" as a
    // whole token after splitting on ";". For example, "85;87;104" matches and "870" does not. A
    // point with no dynamic properties returns false.
    private boolean isCommandablePoint()
    {
        Property[] properties = this.getDynamicPropertiesArray();

        for (Property p : properties)
        {
            String propStr = p.getDefaultValue().toString();

            String[] splitStrings = propStr.split(";");

            for(String str : splitStrings)
            {
                if ("87".equals(str))
                {
                    return true;
                }
            }
        }

        return false;
    }

      // Releases the set command. It works like doAuto but uses the set array and
      // prioritySetLevel, writes only the null, never touches in8, and only logs when the point is
      // not commandable.
      public void doSetToAuto()
    {
        BacnetHelper.log.info("BHonBacnetEnumWritable: doSetToAuto: ");
         //check if the point is commandable. if yes do writeProperty
        if(isCommandablePoint())
        {
            int priorityLevel = identifyAppropriatePriority(true);

            int arrayIndex = -1;

           if (priorityLevel == 17)
          {
            BacnetHelper.log.info("BHonBacnetEnumWritable: doSetToAuto: Priority Level is Relinquish Default");
            return;
          }

            if(prioritySetLevel == 0)
            {
                prioritySetLevel = priorityLevel;
            }

            BPropertyValue propertyValue = new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, BBacnetNull.DEFAULT);

            // When the current level differs from the stored one, the null goes to the stored
            // level, releasing the slot that doSet last wrote.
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
           BacnetHelper.log.info("BHonBacnetEnumWritable: doSetToAuto: Cannot perform as Point is non commandable!!");
        }
    }

 /**
       *  Overridden to add the point to the trend log link queue
       */


   public void descendantsStarted() throws Exception 
{
    // Runs the superclass start before the point is queued for trend log linking.
    super.descendantsStarted();
     
    objLinkHelper.addToQueue(this);
}

    // Each point has its own helper, which receives this point once its descendants have started.
    private TrendLogLinkHelper objLinkHelper  = new TrendLogLinkHelper();
    // Set to 0 until doOverride runs or an auto call adopts the current override level.
    private int priorityOverrideLevel;

    // Written by doSet, and adopted by doSetToAuto when it is still 0.
    private int prioritySetLevel;
    // Once built, this vector is returned for the life of the instance.
    private BVector propertyPointOrds = null;
    private byte propertyPointOrdsClientCount = 0;
    // Holds the most recently resolved virtual object, which is the fallback when resolving fails.
    private BBacnetVirtualObject bacnetVirtualObject = null;
}
