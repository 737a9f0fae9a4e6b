/*
 * Binds a Workbench field editor to the value slot of a chosen property of a BACnet virtual object
 * and loads that value with facets that describe it. When the target changes, targetChanged
 * locates the virtual object through the target, a virtual property's parent, a control point's
 * BACnet proxy object id or an ancestor. It then repoints the binding ord, stamps the chosen
 * facets on the property's value slot and gives the editor a copy of the value. Facets come from
 * propertyFacets when set; otherwise they are an enum of the device's notification classes, or
 * lexicon bit names for limitEnable and eventEnable.
 */
package com.honeywell.hon.wb.ui;

import com.honeywell.hon.rt.alarm.BHonBacnetNotificationClass;
import com.tridium.driver.util.DrUtil;

import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.alarm.BBacnetAlarmDeviceExt;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.bacnet.virtual.BBacnetVirtualProperty;
import javax.baja.control.BControlPoint;
import javax.baja.data.BIDataValue;
import javax.baja.driver.BDevice;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditorBinding;

@NiagaraType (
    agent = @AgentOn (types = { "bajaui:Widget" },requiredPermissions = "rwi" )
)
@NiagaraProperties
({
    // bacnetPropertyId names the bound child of the virtual object by tag and selects the facet
    // builder. A propertyFacets value other than the DEFAULT instance bypasses all builders.
    @NiagaraProperty
    (
        name = "bacnetPropertyId",
        type = "baja:BacnetPropertyIdentifier",
        defaultValue = "BBacnetPropertyIdentifier.notificationClass"
    ),
    @NiagaraProperty
    (
        name = "propertyFacets",
        type = "BFacets",
        defaultValue = "BFacets.DEFAULT"
    )
})
public class BHonBacnetVirtualPropertyValueSlotBinding extends BWbFieldEditorBinding
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property
////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the <code>bacnetPropertyId</code> property.
  * @see #getBacnetPropertyId
   * @see #setBacnetPropertyId
   */
  public static final Property bacnetPropertyId = newProperty(0, BBacnetPropertyIdentifier.notificationClass,null);

  /**
   * Getter for the <code>bacnetPropertyId</code> property.
  * @see #bacnetPropertyId
   */
  public BBacnetPropertyIdentifier getBacnetPropertyId() {  return (BBacnetPropertyIdentifier)get(bacnetPropertyId);   }

  /**
   * Setter for the <code>bacnetPropertyId</code> property.
  * @see #bacnetPropertyId
   */
  public void setBacnetPropertyId(BBacnetPropertyIdentifier v) { set(bacnetPropertyId, v,null); }

    
  /**
   * Slot for the <code>propertyFacets</code> property.
  * @see #getPropertyFacets
   * @see #setPropertyFacets
   */
  public static final Property propertyFacets = newProperty(0, BFacets.DEFAULT,null);

  /**
   * Getter for the <code>propertyFacets</code> property.
  * @see #propertyFacets
   */
  public BFacets getPropertyFacets() {  return (BFacets)get(propertyFacets);   }

  /**
   * Setter for the <code>propertyFacets</code> property.
  * @see #propertyFacets
   */
  public void setPropertyFacets(BFacets v) { set(propertyFacets, v,null); }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonBacnetVirtualPropertyValueSlotBinding.class);
 
  /**
   * Lexicon 
   */
  private static final Lexicon lex = Lexicon.make(BHonBacnetVirtualPropertyValueSlotBinding.class);
  
  // Absolute prefix so the binding ord resolves from the station root.
  private static final String ORD_SCHEMA_STATION = "station:|";
  // Placed between a device slot path and a virtual object name to step into the device's virtual
  // slot and its virtual: space.
  private static final String ORD_SCHEMA_VIRTUAL = "/virtual|virtual:/";
  private static final String SLOT_VALUE = "value";
 
  /**
   * Update ord upon changed
   */
  @Override
  public void targetChanged()
  {
    applyDegradeBehavior();
    getWidget().relayout();
    BWbFieldEditor editor = getFieldEditor();
    // Leaves an editor with unsaved user changes untouched; nothing below runs, including the ord
    // update.
    if(editor.isModified()) 
      return;
    OrdTarget target = getTarget();
	
    // defaults
    BFacets facets = BFacets.DEFAULT;
    // Placeholder value used with DEFAULT facets if no virtual property is reached or anything
    // throws.
    BObject value = BString.make("--");
    try
    {
      BBacnetVirtualObject virtualObj = findBacnetVirtualObject(target);
      // Only a virtual property target yields a name; its text before the first underscore
      // replaces bacnetPropertyId.
      String virtualPropertyName = getBacnetVirtualPropertyName(target);

      if(virtualObj != null)
      {
        if(virtualPropertyName != null)
      		setBacnetPropertyId(BBacnetPropertyIdentifier.make(virtualPropertyName));
        // The ord ends in the property tag and the value slot, e.g.
        // .../virtual|virtual:/binaryValue_2/eventEnable/value for the eventEnable id.
        setOrd(makeBindingOrd(virtualObj));

        BBacnetVirtualProperty virtualProperty = getSelectedVirtualProperty(virtualObj);

        if(virtualProperty != null)
        {
          facets = makeBindingFacets(virtualObj);  
          // The value slot is loaded and given the same facets that are passed to the editor, so
          // both describe the value alike.
          virtualProperty.loadSlots();
          virtualProperty.setFacets(virtualProperty.getSlot(SLOT_VALUE), facets);
          value = virtualProperty.get(SLOT_VALUE);
        }
      }
    }
    catch(Exception ex)
    {
      // Any exception during lookup or slot access resets both to the placeholder defaults.
      facets = BFacets.DEFAULT;
      value = BString.make("--");
    }
    // Read-only is only ever turned on here; a writable target does not undo an earlier read-only
    // setting.
    if(target.canWrite() == false)
    {
      editor.setReadonly(true);
    }

           // A copy is loaded, so the editor never holds the slot's own value object.
           editor.loadValue(value.asValue().newCopy(), facets);
   }

    /**
   * Find the handle object.
   */
  private BBacnetVirtualObject findBacnetVirtualObject(OrdTarget target)
  {
    BObject obj = target.get();

    // Lookup order: the target object, a virtual property's parent, a control point's proxy object
    // id, then the target's ancestors.
    if(obj instanceof BBacnetVirtualObject)
    {
      return (BBacnetVirtualObject)obj;
    }
  	
    if(obj instanceof BBacnetVirtualProperty)
    {
      BBacnetVirtualProperty virtualProperty = (BBacnetVirtualProperty)obj;
      BComplex parentObj = virtualProperty.getParent();

      // A virtual property under some other parent returns null here without trying the ancestor
      // walk.
      return parentObj instanceof BBacnetVirtualObject ? (BBacnetVirtualObject)parentObj : null;
    }
  	
    if(obj instanceof BControlPoint)
    {
      return findBacnetVirtualObject((BControlPoint)obj);
    }
  	
    return findBacnetVirtualObjectRecursively(target);
  }
  
  /**
   * Get the virtual property name
   */
  private String getBacnetVirtualPropertyName(OrdTarget target)
  {
    BObject obj = target.get();

    if(obj instanceof BBacnetVirtualProperty)
    {
      BBacnetVirtualProperty virtualProperty = (BBacnetVirtualProperty)obj;
      // E.g. eventEnable_0 gives eventEnable, which the caller passes to
      // BBacnetPropertyIdentifier.make inside its try block.
      return virtualProperty.getName().split("_")[0];
    }
  	
    return null;
  }
  
  /**
   * Find the handle object through the object id of the point's proxy extension.
   */
  private BBacnetVirtualObject findBacnetVirtualObject(BControlPoint point)
  {
  	 // Only BACnet proxy extensions carry the object id used to name the virtual object.
  	 if(!(point.getProxyExt() instanceof BBacnetProxyExt))
  		 return null;
  	 
  	 BBacnetProxyExt proxyExt = (BBacnetProxyExt)point.getProxyExt();
  	 proxyExt.loadSlots();
  	 
  	 BBacnetObjectIdentifier objectId = proxyExt.getObjectId();
  	 
     // The enclosing device gives both the slot path of the virtual ord and the base against which
     // it resolves.
     BDevice device = (BDevice)DrUtil.getParent(proxyExt, BDevice.TYPE);
     String virtualObjName = objectIdToVirtualObjectName(objectId);
     String virtualObjOrd = device.getSlotPathOrd() + ORD_SCHEMA_VIRTUAL + virtualObjName;

     try
     {
   	   // A failed resolution, or one that does not yield a virtual object, gives the caller null
   	   // rather than an exception.
   	   BObject resolvedObj = BOrd.make(virtualObjOrd).get(device);
   	   return resolvedObj instanceof BBacnetVirtualObject ? (BBacnetVirtualObject)resolvedObj : null;
     }
     catch(Exception ex)
     {
   	    return null;
     }
  }
 
  /**
   * Get the virtual object name
   */
  private String objectIdToVirtualObjectName(BBacnetObjectIdentifier objectId)
  {
    String objectName = BBacnetObjectType.tag(objectId.getObjectType());
    // E.g. an object type tagged binaryValue with instance 2 gives binaryValue_2.
    return objectName + "_" + objectId.getInstanceNumber();
  }
  
  /**
   * Find the parent BBacnetVirtualObject recursively
   */
  private BBacnetVirtualObject findBacnetVirtualObjectRecursively(OrdTarget target)
  {
    // The walk starts at the target's parent and climbs until a virtual object is found or no
    // parent is left.
    BComplex obj = target.getParent();
    while(obj != null)
    {
      if(obj instanceof BBacnetVirtualObject)
      {
        return (BBacnetVirtualObject)obj;
      }
      obj = obj.getParent();
    }

    return null;
  }

  /**
   * Make binding facets for the selected property.
   */
  private BFacets makeBindingFacets(BBacnetVirtualObject virtualObj)
  {
    // Use desired binding facets.
    if(getPropertyFacets() != BFacets.DEFAULT)
      return getPropertyFacets();

    // Get facets for the selected property.
    if(getBacnetPropertyId() == BBacnetPropertyIdentifier.notificationClass)
    {
      // Each builder is reached only when propertyFacets is exactly the DEFAULT instance; ids with
      // no builder fall through to DEFAULT.
      return getNotificationClassFacets(virtualObj);	
    }
    else if(getBacnetPropertyId() == BBacnetPropertyIdentifier.limitEnable)
    {
      return getLimitEnableFacets();	
    }
    else if(getBacnetPropertyId() == BBacnetPropertyIdentifier.eventEnable)
    {
      return getEventEnableFacets();	
    }

    return BFacets.DEFAULT;
  }

  /**
   * Make binding ord
   */
  private BOrd makeBindingOrd(BBacnetVirtualObject virtualObj)
  {
    BBacnetDevice device = virtualObj.device();
    String virtualObjOrd = device.getSlotPathOrd() + ORD_SCHEMA_VIRTUAL + virtualObj.getName();

    // Uses the property id tag as the path segment, the same tag getSelectedVirtualProperty reads
    // as a slot name.
    return BOrd.make(ORD_SCHEMA_STATION + virtualObjOrd + "/" + getBacnetPropertyId().getTag() + "/" + SLOT_VALUE);
  }

  /**
   * Get facets for notification class enumeration
   */
  private BFacets getNotificationClassFacets(BBacnetVirtualObject virtualObj)
  {
    BBacnetDevice device = virtualObj.device();
    // Without a device or alarm extension there is nothing to enumerate, so DEFAULT is returned.
    if(device == null)
    {	
      return BFacets.DEFAULT;
    }
  	
    BBacnetAlarmDeviceExt alarmExt = device.getAlarms();
    if(alarmExt == null)
    {	
      return BFacets.DEFAULT;
    }
  	
    alarmExt.loadSlots();
    BHonBacnetNotificationClass[] notificationClasses =  alarmExt.getChildren(BHonBacnetNotificationClass.class);
    if(notificationClasses != null && notificationClasses.length > 0)
    {
      int[] ordinals = new int[notificationClasses.length];
      String[] tags = new String[notificationClasses.length];
      for(int i=0; i<notificationClasses.length; ++i)
      {
        notificationClasses[i].loadSlots();
        // The enum ordinal is the notification class number and the tag is the child's name. E.g.
        // children A (class 3) and B (class 7) give 3=A, 7=B.
        ordinals[i] = notificationClasses[i].getNotificationClass().getInt();
        tags[i] = notificationClasses[i].getName();
      }

      BEnumRange enumRange = BEnumRange.make(ordinals, tags);
      // A range that equals DEFAULT adds nothing, so plain DEFAULT facets are used.
      if(enumRange.equals(BEnumRange.DEFAULT))
      {
        return BFacets.DEFAULT;
      }	
      else
      {
        return BFacets.makeEnum(enumRange);
      }	
    }
  	
    // Also the result when the alarm extension holds no notification-class children.
    return BFacets.DEFAULT;
  }
  
  /**
   * Get the face keys.
   */
  private String[] getFacesKeys(int bitsLen)
  {
    // Keys are positional, e.g. bitsLen 3 gives bit0, bit1, bit2, so key i names bit i of the
    // value.
    String[] keys = new String[bitsLen];
    for(int i=0; i<keys.length; ++i)
      keys[i] = "bit" + i;
	
    return keys;
  }

  /**
   * Get facets for limit enable
   */
  private BFacets getLimitEnableFacets()
  {
    // bit0 labels high-limit enable and bit1 labels low-limit enable, in that order.
    BIDataValue[] values = new BIDataValue[2];
    values[0] = getBString("BHonBacnetPointProperties.HighLimitEnable");
    values[1] = getBString("BHonBacnetPointProperties.LowLimitEnable");
   
    return BFacets.make(getFacesKeys(values.length), values);
  }
  
  /**
   * Get facets for event enable
   */
  private BFacets getEventEnableFacets()
  {
    // bit0 labels the to-offnormal transition, bit1 to-fault and bit2 to-normal.
    BIDataValue[] values = new BIDataValue[3];
    values[0] = getBString("BHonBacnetPointProperties.ToOffNormal");
    values[1] = getBString("BHonBacnetPointProperties.ToFault");
    values[2] = getBString("BHonBacnetPointProperties.ToNormal");

    return BFacets.make(getFacesKeys(values.length), values);
  }

  /**
   * Get the selected virtual property at runtime.
   */
  private BBacnetVirtualProperty getSelectedVirtualProperty(BBacnetVirtualObject virtualObj)
  {
    // Slots are loaded before the lookup by tag. A missing slot, or a value that is not a virtual
    // property, returns null and keeps the placeholder.
    virtualObj.loadSlots();
    BValue value = virtualObj.get(getBacnetPropertyId().getTag());

    return value instanceof BBacnetVirtualProperty ? (BBacnetVirtualProperty)value : null;
  }

  /**
   * Get the BString.
   */
  private BString getBString(String s)
  {
    // Lexicon text is stripped of spaces and hyphens, so an entry reading x y-z becomes xyz.
    return BString.make(lex.get(s).replace(" ","").replace("-",""));
  }

  private static final Logger log = Logger.getLogger("honBACnetUtilities.ui");
}
