/*
 * Binds a Workbench field editor to the value slot of one property of a BACnet virtual object.
 * Each time the target changes, targetChanged finds the virtual object in one of four ways: the
 * target itself, a virtual property's parent, a control point's BACnet proxy object id, or the
 * nearest virtual-object ancestor. It then repoints the binding ord at the chosen property's value
 * slot, picks facets, stamps them on that slot and loads a copy of the value into the editor. For
 * notificationClass the facets are an enum built from the device's alarm extension, and any
 * failure shows a placeholder with default facets.
 */
package com.honeywell.hon.wb.ui;

import com.honeywell.hon.rt.alarm.BHonBacnetNotificationClass;
import com.tridium.driver.util.DrUtil;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.alarm.BBacnetAlarmDeviceExt;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.bacnet.virtual.BBacnetVirtualProperty;
import javax.baja.control.BControlPoint;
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
    // bacnetPropertyId picks which child of the virtual object is bound, by its tag. A
    // propertyFacets value other than the DEFAULT instance replaces the facets computed in
    // makeBindingFacets.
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
public class BHonBacnetVirtualPropertyEnumBinding extends BWbFieldEditorBinding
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
  public static final Type TYPE = Sys.loadType(BHonBacnetVirtualPropertyEnumBinding.class);
 
  /**
   * Lexicon 
   */
  private static final Lexicon lex = Lexicon.make(BHonBacnetVirtualPropertyEnumBinding.class);
  
  // Prefix that makes the binding ord absolute to the station; makeBindingOrd puts it in front of
  // the device's slot path.
  private static final String ORD_SCHEMA_STATION = "station:|";
  // Joined between a device slot path and a virtual object name: it steps into the device's
  // virtual slot and continues with a virtual: path.
  private static final String ORD_SCHEMA_VIRTUAL = "/virtual|virtual:/";
  // Name of the slot inside a virtual property that holds the value shown in the editor and that
  // receives the facets.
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
    // Returns before any lookup when the editor holds unsaved changes, so a target change does not
    // replace what the user typed.
    if(editor.isModified()) 
      return;
    OrdTarget target = getTarget();  
      
    // defaults
    BFacets facets = BFacets.DEFAULT;
    // Placeholder shown with DEFAULT facets whenever no virtual property is reached or the lookup
    // throws.
    BObject value = BString.make("--");
    try
    {
      BBacnetVirtualObject virtualObj = findBacnetVirtualObject(target);
      // Non-null only when the target is itself a virtual property. Its name before the first
      // underscore then overrides bacnetPropertyId.
      String virtualPropertyName = getBacnetVirtualPropertyName(target);

      if(virtualObj != null)
      {
        if(virtualPropertyName != null)
      	  setBacnetPropertyId(BBacnetPropertyIdentifier.make(virtualPropertyName));
        // Repoints this binding at the property value slot, e.g. station:|<device slot
        // path>/virtual|virtual:/analogValue_5/notificationClass/value when the id is
        // notificationClass.
        setOrd(makeBindingOrd(virtualObj));

        BBacnetVirtualProperty virtualProperty = getSelectedVirtualProperty(virtualObj);
        if(virtualProperty != null)
        {
          facets = makeBindingFacets(virtualObj);  

          // Slots are loaded before getSlot so the value slot exists to take the facets; the
          // facets set on it match those handed to the editor below.
          virtualProperty.loadSlots();
          virtualProperty.setFacets(virtualProperty.getSlot(SLOT_VALUE), facets);
          value = virtualProperty.get(SLOT_VALUE);
        }
      }
    }
    catch(Exception ex)
    {
      // Any exception in the lookup, ord building or slot access lands here and restores both
      // defaults, discarding facets that may already have been chosen.
      facets = BFacets.DEFAULT;
      value = BString.make("--");
    }

    // Only switches to read-only; nothing here makes the editor writable again when a later target
    // can be written.
    if(target.canWrite() == false)
    {
      editor.setReadonly(true);
    }

    // The editor receives a copy, so it never holds the slot's own value object.
    editor.loadValue(value.asValue().newCopy(), facets);
  }

    /**
   * Find the handle object.
   */
  private BBacnetVirtualObject findBacnetVirtualObject(OrdTarget target)
  {
    BObject obj = target.get();

    // Checks run in order: the object itself, a virtual property's parent, a control point's proxy
    // object id, then the target's ancestors.
    if(obj instanceof BBacnetVirtualObject)
    {
      return (BBacnetVirtualObject)obj;
    }
  	
    if(obj instanceof BBacnetVirtualProperty)
    {
      BBacnetVirtualProperty virtualProperty = (BBacnetVirtualProperty)obj;
      BComplex parentObj = virtualProperty.getParent();
      // A virtual property whose parent is not a virtual object yields null rather than falling
      // through to the ancestor search.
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
      // For example, a property named notificationClass_1 gives notificationClass; a name without
      // an underscore is returned whole.
      return virtualProperty.getName().split("_")[0];
    }
  	
    return null;
  }
  
  /**
   * Find the handle object through the object id of the point's proxy extension.
   */
  private BBacnetVirtualObject findBacnetVirtualObject(BControlPoint point)
  {
  	 // Points without a BACnet proxy extension have no object id to map to a virtual object.
  	 if(!(point.getProxyExt() instanceof BBacnetProxyExt))
  		 return null;

     BBacnetProxyExt proxyExt = (BBacnetProxyExt)point.getProxyExt();
 	 // Loaded so that getObjectId reads the configured identifier.
 	 proxyExt.loadSlots();

 	 BBacnetObjectIdentifier objectId = proxyExt.getObjectId();
 	 
     // The enclosing driver device supplies the slot path the virtual ord is built from and is the
     // base the ord resolves against.
     BDevice device = (BDevice)DrUtil.getParent(proxyExt, BDevice.TYPE);
     String virtualObjName = objectIdToVirtualObjectName(objectId);
     String virtualObjOrd = device.getSlotPathOrd() + ORD_SCHEMA_VIRTUAL + virtualObjName;

     try
     {
       // Resolution failures, such as no virtual object of that name, become null instead of
       // ending the outer lookup.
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
    // E.g. an id whose type tag is analogValue with instance number 5 gives analogValue_5, the
    // name looked up under the device's virtual space.
    String objectName = BBacnetObjectType.tag(objectId.getObjectType());
    return objectName + "_" + objectId.getInstanceNumber();
  }

  /**
   * Find the parent BBacnetVirtualObject recursively
   */
  private BBacnetVirtualObject findBacnetVirtualObjectRecursively(OrdTarget target)
  {
    // Starts at the target's parent, not the target object, and climbs until it finds a virtual
    // object or runs out of parents.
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
      // Reached only when propertyFacets is the DEFAULT instance itself; other property ids fall
      // through to DEFAULT below.
      return getNotificationClassFacets(virtualObj);	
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

    // The property id's tag serves as the path segment here and as the slot name in
    // getSelectedVirtualProperty, so the two stay aligned.
    return BOrd.make(ORD_SCHEMA_STATION + virtualObjOrd + "/" + getBacnetPropertyId().getTag() + "/" + SLOT_VALUE);
  }

  /**
   * Get facets for notification class enumeration
   */
  private BFacets getNotificationClassFacets(BBacnetVirtualObject virtualObj)
  {
    BBacnetDevice device = virtualObj.device();
    // With no device, or no alarm extension, there are no notification classes to list, so DEFAULT
    // facets are used.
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
    // Each notification-class child of the alarm extension becomes one enum entry.
    BHonBacnetNotificationClass[] notificationClasses =  alarmExt.getChildren(BHonBacnetNotificationClass.class);
    if(notificationClasses != null && notificationClasses.length > 0)
    {
      int[] ordinals = new int[notificationClasses.length];
      String[] tags = new String[notificationClasses.length];
      for(int i=0; i<notificationClasses.length; ++i)
      {
        notificationClasses[i].loadSlots();
        // The ordinal is the class number and the tag is the component name. E.g. children NC1
        // with class 1 and NC5 with class 5 give the range 1=NC1, 5=NC5.
        ordinals[i] = notificationClasses[i].getNotificationClass().getInt();
        tags[i] = notificationClasses[i].getName();
      }

      BEnumRange enumRange = BEnumRange.make(ordinals, tags);
      // A range equal to DEFAULT carries nothing useful, so plain DEFAULT facets are returned
      // instead of an enum facet.
      if(enumRange.equals(BEnumRange.DEFAULT))
      {
        return BFacets.DEFAULT;
      }	
      else
      {
        return BFacets.makeEnum(enumRange);
      }	
    }
  	
    // Also reached when the alarm extension has no notification-class children.
    return BFacets.DEFAULT;
  }

  /**
   * Get the selected virtual property at runtime.
   */
  private BBacnetVirtualProperty getSelectedVirtualProperty(BBacnetVirtualObject virtualObj)
  {
    // Slots are loaded first so the lookup by tag sees the object's properties. A missing slot, or
    // one that is not a virtual property, gives null and leaves the editor on the placeholder.
    virtualObj.loadSlots();
    BValue value = virtualObj.get(getBacnetPropertyId().getTag());

    return value instanceof BBacnetVirtualProperty ? (BBacnetVirtualProperty)value : null;
  }
}
