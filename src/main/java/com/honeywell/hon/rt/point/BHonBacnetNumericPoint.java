/*
 * Extends the platform numeric point so that it works against a BACnet object. Its actions write
 * mode and value properties through BacnetHelper, and build property-point ids and a BACnet
 * virtual object ord through PropertyPointAssigner. When no station is running locally,
 * getPropertySpecifications and getBacnetVirtualObject go through the BHonBacnetService reached
 * over the Fox session; inside a station they invoke this point's own actions. getAgents reorders
 * and prunes the view list according to the dynamic linkedLogLocation slot and records the outcome
 * in isHistroyParsed. The property-point vector and the virtual object are cached in fields that
 * these paths share.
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
import java.util.logging.Level;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.control.BNumericPoint;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BInteger;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraProperties({
  @NiagaraProperty(name = "alarmViewHyperlink", type = "baja:Ord", defaultValue = "BOrd.DEFAULT ", flags = 8)
, @NiagaraProperty(name = "isHistroyParsed", type = "boolean", defaultValue = "false", flags = 5)
})
@NiagaraActions({
@NiagaraAction(name = "setOperationMode", parameterType = "operationMode:HonNumericOperationModeArgs", defaultValue = "new BHonNumericOperationModeArgs()")
,@NiagaraAction(name = "createPropertyPoints", returnType = "BVector", flags = 2052)
,@NiagaraAction(name = "createBacnetVirtualObject", returnType = "BOrd", flags = 2052)
})

@NiagaraType

public class BHonBacnetNumericPoint
    extends BNumericPoint
    implements IHonBacnetPoint
{

  public static final Property alarmViewHyperlink = newProperty(8, BOrd.DEFAULT, null);
  public BOrd getAlarmViewHyperlink() { return (BOrd)get(alarmViewHyperlink); }
  public void setAlarmViewHyperlink(BOrd v) { set(alarmViewHyperlink, v, null); }

  // Set to true by getAgents when linkedLogLocation resolves to a non-null target. It is read
  // there to decide whether a later failure off-station should hide the log view.
  public static final Property isHistroyParsed = newProperty(5, false, null);
  public boolean getIsHistroyParsed() { return getBoolean(isHistroyParsed); }
  public void setIsHistroyParsed(boolean v) { setBoolean(isHistroyParsed, v, null); }

  // The argument's operation mode selects between a single write and a pair of writes in
  // doSetOperationMode.
  public static final Action setOperationMode = newAction(0, new BHonNumericOperationModeArgs(), null);
  public void setOperationMode(BHonNumericOperationModeArgs parameter) { invoke(setOperationMode, parameter, null); }
  
  // Invoking this runs doCreatePropertyPoints, which builds the vector once and then returns the
  // cached instance.
  public static final Action createPropertyPoints = newAction(2052, null);
  public BVector createPropertyPoints() { return (BVector) invoke(createPropertyPoints, null, null); }
  
  public static final Action createBacnetVirtualObject = newAction(2052, null);
  public BOrd createBacnetVirtualObject() { return (BOrd) invoke(createBacnetVirtualObject, null, null); }
  

  @Override
  public Type getType() {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BHonBacnetNumericPoint.class);
  
  @Override
  public void changed(Property prop, Context ctx)
  {
      // Changes that arrive while the point is not running skip super.changed entirely, so the
      // base point logic never sees them.
      if(!isRunning()) return;
      super.changed(prop, ctx);

  }
  
  @Override
  public void started() throws Exception
  {
    super.started();

    // Outside steady state the action flags are left unchanged.
    if (Sys.atSteadyState())
    {
		try
		{
			// A proxy extension of another type throws ClassCastException here, which is caught
			// and logged below.
			BBacnetProxyExt proxyExt = (BBacnetProxyExt)getProxyExt();
            // For object type 12, bit 4 is ORed into the existing flags of setOperationMode, so
            // the other flag bits are kept.
            if(proxyExt.getObjectId().getObjectType() == 12)
                setFlags(setOperationMode, getFlags(setOperationMode) | 4);
		}
        catch (Exception e)
        {
            log.log(Level.SEVERE, "Unable to start \n" + e);
        }
    }
  }
  
  public void doSetOperationMode(BHonNumericOperationModeArgs operationMode)
  {
      // Locking on the point keeps the writes of two concurrent mode changes from interleaving.
      synchronized (this)
      {
          BNumericPoint thisPoint = this;
          BPropertyValue propertyValue;
          // A true mode writes only property 81 = false. A false mode writes 81 = true and then
          // 85; for example, presentValue 5 gives the writes (81, true) and then (85, 5).
          if (operationMode.getOperationMode() == true)
          {
              propertyValue = new BPropertyValue(81, BBoolean.make(false));
              BacnetHelper.invokeWritePointProperty(thisPoint, propertyValue);
          }
          else
          {
              propertyValue = new BPropertyValue(81, BBoolean.make(true));
              BacnetHelper.invokeWritePointProperty(thisPoint, propertyValue);

              // The present value is sent here as a BDouble.
              propertyValue = new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, BDouble.make(operationMode.getPresentValue()));
              BacnetHelper.invokeWritePointProperty(thisPoint, propertyValue);
          }          
      }
  }
  
  public BVector doCreatePropertyPoints()
  {
      synchronized (this)
      {
        // Counts every call, including calls that return the cached vector.
        propertyPointOrdsClientCount++;
      
        // Only the first call builds the vector; later calls return the same cached instance
        // without rebuilding it.
        if(null != propertyPointOrds)
            return propertyPointOrds;
      
        propertyPointOrds = PropertyPointAssigner.createPropertyPoints(this);
        return  propertyPointOrds;
      }
  }
  
  @Override
  public AgentList getAgents(Context ctx)
  {
    AgentList agentList = super.getAgents(ctx);
    
    // Counts the Px and Hx views. The properties view is moved to this index, so that with two
    // such views it lands at index 2.
    int clViewIndex = 0;
    for(int i = 0; i < agentList.size(); i++)
    {
          AgentInfo agentInfo = agentList.get(i);
          TypeInfo agentType = agentInfo.getAgentType();  
          if(agentType.is(BacnetHelper.pxView) || agentType.is(BacnetHelper.hxView))
          {
              clViewIndex++;
          }  
    }
    

    // Move the point properties view right behind the Px/Hx views
    int i = 0;
    for(i = 0; i < agentList.size(); i++)
    {
          AgentInfo agentInfo = agentList.get(i);
          if(agentInfo.getAgentType().is(BacnetHelper.typeInfo("hon:honBacnetPointProperties")) == false) continue;
          
          // Swaps the view toward the front one step at a time and stops at clViewIndex. For
          // example, with clViewIndex 2 and the view at index 5, it ends at index 2. A view
          // already at or before that index is not moved.
          for(int j = i; j > clViewIndex; j--)
          {
              agentList.swap(j, j - 1);
          }
          
          break;
    }

    // The log view goes to the bottom first and may be removed below.
    agentList.toBottom("honBACnetUtilities:PointLog");
    
    // linkedLogLocation is a dynamic slot; if it is absent, the log view is dropped.
    if(get("linkedLogLocation") == null) 
        agentList.remove("honBACnetUtilities:PointLog");
    else
        {
          try
          {
                // The view is kept only when the trimmed location is non-empty and resolves to a
                // non-null object. A blank or unresolved location removes it without touching the
                // flag.
                if ( ( ! get("linkedLogLocation").toString().trim().equals("") ) && BOrd.make (get("linkedLogLocation").toString().trim()).get() != null)
                    setIsHistroyParsed(true);
                else
                    agentList.remove("honBACnetUtilities:PointLog");
          }
          catch(Exception e)
          {
              // the linked log location could not be resolved
              if((Sys.getStation() != null) || (Sys.getStation() == null && getIsHistroyParsed() == false) )
              {
                    // Inside a station a failure always clears the flag and hides the view.
                    // Off-station this happens only if no earlier resolution set the flag, so a
                    // previous success keeps the view.
                    setIsHistroyParsed(false);
                    agentList.remove("honBACnetUtilities:PointLog");
              }  
          }
        
        }
    return agentList;
  }

  public BVector getPropertyPointOrds()
  {
      // Null until createPropertyPoints has run on this instance.
      return propertyPointOrds;
  }

  public BBacnetDevice findBacnetDevice()
  {
      return BacnetHelper.findBacnetDevice(this);
  }

  @Override
  public HashMap getPropertySpecifications()
  {
      try
      {
          // Inside a station the service stays null, so the point's own action is used.
          BHonBacnetService honBacnetService = null;
          
          if(Sys.getStation() == null)
            honBacnetService = (BHonBacnetService)BOrd.make("service:"+BHonBacnetService.TYPE.getTypeSpec().toString()).get((BFoxSession)getSession());
          
          BVector propertyPointsIds;
          
          if(honBacnetService != null)
            propertyPointsIds = honBacnetService.createPropertyPoints(this.getHandleOrd());
          else
            propertyPointsIds = this.createPropertyPoints();

          
          // Each dynamic slot holds a BInteger property id. The map keys the int to that same
          // BInteger, so a slot holding 85 gives 85 → 85, and duplicate ids collapse to one entry.
          Property[] dynProperties = propertyPointsIds.getDynamicPropertiesArray();
          HashMap propertyPointsIdsMap = new HashMap();

          for (int i = 0; i < dynProperties.length; i++)
          {
              int propertyId =((BInteger)propertyPointsIds.get(dynProperties[i])).getInt();
              propertyPointsIdsMap.put(propertyId, (BInteger)propertyPointsIds.get(dynProperties[i]));
          }

          return propertyPointsIdsMap;

      }
      catch (Exception ex)
      {
          // Any failure, including a failed service lookup, returns an empty map rather than null.
          BacnetHelper.log.warning("BHonBacnetNumericPoint: getPropertySpecifications: " + ex);
          return new HashMap();
      }
  }

  
  public BOrd doCreateBacnetVirtualObject()
  {
      // A new ord is requested on each call; caching happens only in getBacnetVirtualObject.
      return PropertyPointAssigner.createBacnetVirtualObjectOrd(this);
  }
  
  @Override
  public BBacnetVirtualObject getBacnetVirtualObject()
  {
      try
      {
          BHonBacnetService honBacnetService = null;
          
          if(Sys.getStation() == null)
            honBacnetService = (BHonBacnetService)BOrd.make("service:"+BHonBacnetService.TYPE.getTypeSpec().toString()).get((BFoxSession)getSession());
          
          BOrd virtualObjectOrd;
          
          if(honBacnetService != null)
            virtualObjectOrd = honBacnetService.createBacnetVirtualObject(this.getHandleOrd());
          else
            virtualObjectOrd = this.createBacnetVirtualObject();

          // Resolves the ord relative to this point and caches the result for the fallback below.
          bacnetVirtualObject = (BBacnetVirtualObject)virtualObjectOrd.get(this);
          return bacnetVirtualObject;

      }
      catch (Exception ex)
      {
          // Fall back to the last resolved virtual object
          BacnetHelper.log.warning("BHonBacnetNumericPoint: getBacnetVirtualObject: " + ex);
          return bacnetVirtualObject;
      }
  }

   @Override
   public void setPointToAuto()
    {
        BacnetHelper.log.info("BHonBacnetNumericPoint: setPointToAuto: ");
        // Switching to auto writes only property 81 = false and leaves the value untouched.
        BPropertyValue propertyValue = new BPropertyValue(81, BBoolean.make(false));
        BacnetHelper.invokeWritePointProperty(this, propertyValue);
    }

    @Override
    public void setPointToManual(BValue value)
    {
        BacnetHelper.log.info("BHonBacnetNumericPoint: setPointToManual: ");
        BPropertyValue propertyValue = new BPropertyValue(81, BBoolean.make(true));
        BacnetHelper.invokeWritePointProperty(this, propertyValue);
        
        // The value must be a BDouble or the cast throws. Property 81 is always written before 85.
        propertyValue = new BPropertyValue(BBacnetPropertyIdentifier.PRESENT_VALUE, (BDouble)value);
        BacnetHelper.invokeWritePointProperty(this, propertyValue);
    }


    
   @Override
   public void descendantsStarted() throws Exception
   {
        super.descendantsStarted();

        // Once the children have started, the point is queued on its own TrendLogLinkHelper.
        objLinkHelper.addToQueue(this);    
   }


   public void setPointOffset(BValue value)
    {
        BacnetHelper.log.info("BHonBacnetNumericPoint: setPointOffset: ");
        // Writes property 761; as with manual mode, the value must be a BDouble.
        BPropertyValue propertyValue = new BPropertyValue(BacnetHelper.PropertyId_Sensor_Offset, (BDouble)value);
        BacnetHelper.invokeWritePointProperty(this, propertyValue);
    }
    
  private TrendLogLinkHelper objLinkHelper = new TrendLogLinkHelper();

  // Shared by doCreatePropertyPoints and getPropertyPointOrds; it is filled in only under the
  // point's lock.
  private BVector propertyPointOrds = null;
  private byte propertyPointOrdsClientCount = 0;
  
  // Last resolved virtual object, returned when resolution fails; it stays null if no resolution
  // has ever succeeded.
  private BBacnetVirtualObject bacnetVirtualObject = null;
}
