/*
 * Field editor binding that redirects itself from whatever it was dropped on to the value slot of
 * one property of a BACnet virtual object. On each target change it locates the virtual object in
 * one of four ways: directly, through a virtual property's parent, through a control point's
 * BACnet proxy extension, or by walking up the target's parents. It then rebuilds its ord to that
 * object's property and loads the property's value with facets chosen by bacnetPropertyId.
 * bacnetPropertyId is the shared state: it drives the ord, the property lookup, the facets and,
 * for some properties, read-only mode. Any failure shows "--" with default facets.
 */
package com.honeywell.hon.wb.ui;

import com.tridium.driver.util.DrUtil;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.util.BacnetBitStringUtil;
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
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditorBinding;

/**
 * Offered as a binding agent on any widget, for users holding the rwi permissions.
 */
@NiagaraType (
  agent = @AgentOn ( 
    types = {"bajaui:Widget"},
    requiredPermissions = "rwi"
  )
)
@NiagaraProperties ({ 
  // propertyFacets left at BFacets.DEFAULT lets makeBindingFacets compute facets; bacnetPropertyId
  // picks the property by its tag, defaulting to description; propertyArrayIndex defaults to -1.
  @NiagaraProperty(
    name = "propertyFacets",
    type = "BFacets",
    defaultValue = "BFacets.DEFAULT"
  ),
  @NiagaraProperty(
    name = "bacnetPropertyId",
    type = "baja:BacnetPropertyIdentifier",
    defaultValue = "BBacnetPropertyIdentifier.description"
  ),
  @NiagaraProperty(
    name = "propertyArrayIndex",
    type = "int",
    defaultValue = "-1"
  )
})
/**
 * Field editor binding which, whenever its target changes, resolves the
 * BACnet virtual object behind the target, rebinds to the selected virtual
 * property's value slot and loads that value into the field editor
 * together with facets built for the selected property.
 */
public class BHonSetPointFieldEditorBinding extends BWbFieldEditorBinding
{
/*<editor-fold desc="Property propertyFacets">*/

  /**
   * Slot for the <code>propertyFacets</code> property.
   *
   * @see com.honeywell.hon.wb.ui.BHonSetPointFieldEditorBinding#getPropertyFacets
   * @see com.honeywell.hon.wb.ui.BHonSetPointFieldEditorBinding#setPropertyFacets
   */
  public static final Property propertyFacets = newProperty(0, (BFacets.DEFAULT), null);

  /**
   * Get the <code>propertyFacets</code> property.
   *
   * @see com.honeywell.hon.wb.ui.BHonSetPointFieldEditorBinding#propertyFacets
   */
  public BFacets getPropertyFacets() {return (BFacets) get(propertyFacets);}

  /**
   * Set the <code>propertyFacets</code> property.
   *
   * @see com.honeywell.hon.wb.ui.BHonSetPointFieldEditorBinding#propertyFacets
   */
  public void setPropertyFacets(BFacets v) {set(propertyFacets, v, null);}

/*</editor-fold >*/

/*<editor-fold desc="Property bacnetPropertyId">*/

  /**
   * Slot for the <code>bacnetPropertyId</code> property.
   *
   * @see com.honeywell.hon.wb.ui.BHonSetPointFieldEditorBinding#getBacnetPropertyId
   * @see com.honeywell.hon.wb.ui.BHonSetPointFieldEditorBinding#setBacnetPropertyId
   */
  public static final Property bacnetPropertyId = newProperty(0, (BBacnetPropertyIdentifier.description), null);

  /**
   * Get the <code>bacnetPropertyId</code> property.
   *
   * @see com.honeywell.hon.wb.ui.BHonSetPointFieldEditorBinding#bacnetPropertyId
   */
  public BBacnetPropertyIdentifier getBacnetPropertyId() {return (BBacnetPropertyIdentifier) get(bacnetPropertyId);}

  /**
   * Set the <code>bacnetPropertyId</code> property.
   *
   * @see com.honeywell.hon.wb.ui.BHonSetPointFieldEditorBinding#bacnetPropertyId
   */
  public void setBacnetPropertyId(BBacnetPropertyIdentifier v) {set(bacnetPropertyId, v, null);}

/*</editor-fold >*/

/*<editor-fold desc="Property propertyArrayIndex">*/
  /**
   * Slot for the <code>propertyArrayIndex</code> property.
   *
   * @see com.honeywell.hon.wb.ui.BHonSetPointFieldEditorBinding#getPropertyArrayIndex
   * @see com.honeywell.hon.wb.ui.BHonSetPointFieldEditorBinding#setPropertyArrayIndex
   */
  public static final Property propertyArrayIndex = newProperty(0, -1, null);

  /**
   * Get the <code>propertyArrayIndex</code> property.
   *
   * @see com.honeywell.hon.wb.ui.BHonSetPointFieldEditorBinding#propertyArrayIndex
   */
  public int getPropertyArrayIndex() {return getInt(propertyArrayIndex);}

  /**
   * Set the <code>propertyArrayIndex</code> property.
   *
   * @see com.honeywell.hon.wb.ui.BHonSetPointFieldEditorBinding#propertyArrayIndex
   */
  public void setPropertyArrayIndex(int v) {setInt(propertyArrayIndex, v, null);}

/*</editor-fold >*/

/*<editor-fold desc="Type">*/

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BHonSetPointFieldEditorBinding.class);

/*</editor-fold >*/

  private static final String ORD_SCHEMA_STATION = "station:|";
  // Appended to a device's slot path ord to reach the device's virtual object space; both ord
  // builders use it.
  private static final String ORD_SCHEMA_VIRTUAL = "/virtual|virtual:/";
  // Name of the slot inside a virtual property that holds its data; it ends every binding ord and
  // is read and given facets in targetChanged.
  private static final String SLOT_VALUE = "value";

  /**
   * Called when the binding's target changes. Unless the editor holds
   * unsaved modifications, loads the selected virtual property's value
   * and facets into the field editor, falling back to "--" on failure.
   */
  @Override
  public void targetChanged()
  {
    // Degrade handling and relayout run on every target change, before the modified check, so they
    // happen even when the editor keeps a pending edit.
    this.applyDegradeBehavior();
    this.getWidget().relayout();
    BWbFieldEditor editor = getFieldEditor();
    
    // Skips reloading while the editor holds unsaved input, so a target update never overwrites
    // what the user typed.
    if (!editor.isModified())
    {
      OrdTarget target = getTarget();
      BFacets facets = BFacets.DEFAULT;
      // Placeholder shown when no virtual object or property resolves.
      BObject value = BString.make("--");
      
      try
      {
        BBacnetVirtualObject virtualObj = findBacnetVirtualObject(target);
        String virtualPropertyName=getBacnetVirtualPropertyName(target);
        
        if (virtualObj != null){
        //The target is a virtual property, so select it as the bacnetPropertyId
        if (virtualPropertyName!=null){
          // Must precede makeBindingOrd, getSelectedVirtualProperty and makeBindingFacets, which
          // all read bacnetPropertyId.
          setBacnetPropertyId(BBacnetPropertyIdentifier.make(virtualPropertyName));
        }
        // Rebinds to the virtual object's property value slot, built from bacnetPropertyId.
        setOrd(makeBindingOrd(virtualObj));
        
          BBacnetVirtualProperty virtualProperty =getSelectedVirtualProperty(virtualObj);
          if (virtualProperty != null){
            facets=makeBindingFacets(virtualObj);            
            // Loads the property's slots so the value slot exists before its facets are replaced
            // and its value is read.
            virtualProperty.loadSlots();        
            // Stamping the same facets on the value slot keeps the slot's own facets in line with
            // what the editor receives.
            virtualProperty.setFacets(virtualProperty.getSlot(SLOT_VALUE), facets);
            value = virtualProperty.get(SLOT_VALUE);
          }
        }
      }
      catch (Exception except)
      {
        facets=BFacets.DEFAULT;
        value=BString.make("--");
      }
      // Read-only mode is only ever switched on here; makeBindingFacets may already have set it
      // for ackedTransitions or statusFlags.
      if (!target.canWrite())
      {
          editor.setReadonly(true);
      }
      
      // The editor gets a copy of the value, or of the placeholder string.
      editor.loadValue(value.asValue().newCopy(), facets);
    }
  }
  // Resolves in order: the target itself, a virtual property's parent, a control point's proxy
  // extension, and finally the nearest virtual object among the target's parents. A virtual
  // property whose parent is not a virtual object yields null without the parent walk.
  private BBacnetVirtualObject findBacnetVirtualObject(OrdTarget target)
  {
    BObject obj = target.get();

    {
      if (obj instanceof BBacnetVirtualObject)
      {
        return (BBacnetVirtualObject)obj;
      }

      if (obj instanceof BBacnetVirtualProperty)
      {
        BBacnetVirtualProperty virtualProperty = (BBacnetVirtualProperty)obj;
        BComplex parentObj = virtualProperty.getParent();
        return parentObj instanceof BBacnetVirtualObject ? (BBacnetVirtualObject)parentObj : null;
      }

      if (obj instanceof BControlPoint)
      {
        return findBacnetVirtualObject((BControlPoint)obj);
      }
    }

    return findBacnetVirtualObjectRecursively(target);
  }
  // Takes the target's slot name up to the first underscore, e.g. presentValue_1 gives
  // presentValue, and a name without an underscore is returned whole; returns null for any other
  // target, leaving bacnetPropertyId as configured.
  private String getBacnetVirtualPropertyName(OrdTarget target){
      BObject obj = target.get();
      if (obj instanceof BBacnetVirtualProperty)
      {
        BBacnetVirtualProperty virtualProperty = (BBacnetVirtualProperty)obj;
        return (virtualProperty.getName().split("_")[0]);

      }
      return null;
  }
// Maps a BACnet proxy point to the virtual object for the same BACnet object: the proxy's object
// id gives the object name, which is resolved under the proxy's enclosing device. Non-BACnet
// proxies and failed resolution yield null.
private BBacnetVirtualObject findBacnetVirtualObject(BControlPoint point)
  {
    if (!(point.getProxyExt() instanceof BBacnetProxyExt)) { return null; }
    BBacnetProxyExt bpe = (BBacnetProxyExt)point.getProxyExt();
    // Loads the proxy extension's slots before its object id is read.
    bpe.loadSlots();
    BBacnetObjectIdentifier bacnetOid = bpe.getObjectId();
    BDevice dev = (BDevice) DrUtil.getParent(bpe, BDevice.TYPE);
    String vObjName = objectIdToVirtualObjectName(bacnetOid);
    // E.g. a device at slot:/Drivers/Net/Dev with object analogInput_7 gives
    // slot:/Drivers/Net/Dev/virtual|virtual:/analogInput_7, resolved relative to the device.
    String vObjOrd = dev.getSlotPathOrd() + ORD_SCHEMA_VIRTUAL + vObjName;
    try
    {
      BObject virtualObject = BOrd.make(vObjOrd).get(dev);
      return virtualObject instanceof BBacnetVirtualObject ? (BBacnetVirtualObject)virtualObject : null;
    }
    catch (Exception ex)
    {
      return null;
    }
  }

  // Joins the object type's tag and the instance number with an underscore, e.g. tag analogInput
  // and instance 7 give analogInput_7.
  private String objectIdToVirtualObjectName(BBacnetObjectIdentifier oid)
  {
    String objectName = BBacnetObjectType.tag(oid.getObjectType());
    return objectName + "_" + oid.getInstanceNumber();
  }

  /**
   * Walks up the target's parents looking for a virtual object.
   * @param target
   * @return the nearest enclosing virtual object, or null
   */
  private BBacnetVirtualObject findBacnetVirtualObjectRecursively(OrdTarget target)
  {
    // Starts at the target's parent; a target that is itself a virtual object was already caught
    // by findBacnetVirtualObject.
    for (BComplex obj = target.getParent(); obj != null; obj = obj.getParent())
    {
      if (obj instanceof BBacnetVirtualObject)
      {
        return (BBacnetVirtualObject)obj;
      }
    }
    return null;
  }

  /**
   * Builds the facets for the selected BACnet property; bit string
   * properties get the bit string field editor and their bit facets.
   * Configured propertyFacets take precedence.
   *
   * @param virtualObj
   * @return the facets for the field editor
   */
  private BFacets makeBindingFacets(BBacnetVirtualObject virtualObj)
  {
    // Compares by reference, so any facets other than the DEFAULT instance are returned unchanged
    // and the read-only side effects below are skipped.
    if (this.getPropertyFacets() != BFacets.DEFAULT) { return this.getPropertyFacets(); }
    BFacets r = BFacets.DEFAULT;

    // Read-only mode is set as a side effect for ackedTransitions and statusFlags but not for
    // limitEnable or eventEnable; any other property id returns plain DEFAULT facets.
    if (getBacnetPropertyId().getOrdinal() == 52) // limitEnable
    {
      r=BFacets.make(r,BFacets.make("fieldEditor","honBACnetUtilities:honBacnetBitStringFE"));      
      r=BFacets.make(r,BacnetBitStringUtil.BACNET_LIMIT_ENABLE_FACETS);  
    }
    else if (getBacnetPropertyId().getOrdinal() == 35 || getBacnetPropertyId().getOrdinal() == 0) // eventEnable or ackedTransitions
    {
      r=BFacets.make(r,BFacets.make("fieldEditor","honBACnetUtilities:honBacnetBitStringFE"));
      r=BFacets.make(r,BacnetBitStringUtil.BACNET_EVENT_TRANSITION_BITS_FACETS);       
      if (getBacnetPropertyId().getOrdinal() == 0)
      {
        getFieldEditor().setReadonly(true);
      }
    }
    else if (getBacnetPropertyId().getOrdinal() == 111) // statusFlags
    {
      r=BFacets.make(r,BFacets.make("fieldEditor","honBACnetUtilities:honBacnetBitStringFE"));
      r=BFacets.make(r,BacnetBitStringUtil.BACNET_STATUS_FLAGS_FACETS);
      getFieldEditor().setReadonly(true);
    }
    return r;
  }

  /**
   * Builds the binding ord to the value slot of the selected
   * property of the given virtual object.
   *
   * @param virtualObj
   * @return Binding Ord
   */
  private BOrd makeBindingOrd(BBacnetVirtualObject virtualObj)
  {
    // E.g. station:|slot:/Drivers/Net/Dev/virtual|virtual:/analogInput_7/presentValue/value, using
    // the property tag of the current bacnetPropertyId.
    BBacnetDevice dev = virtualObj.device();
    String vObjOrd = dev.getSlotPathOrd() + ORD_SCHEMA_VIRTUAL + virtualObj.getName();
    return BOrd.make(ORD_SCHEMA_STATION + vObjOrd + "/" + getBacnetPropertyId().getTag() + "/" + SLOT_VALUE);
  }

  /**
   * gets a BBacnetVirtualProperty from a BBacnetVirtualObject
   *
   * @param virtualObj a BBacnetVirtualObject
   * @return BBacnetVirtualProperty
   */
  private BBacnetVirtualProperty getSelectedVirtualProperty(BBacnetVirtualObject virtualObj)
  {
    // Loads the object's slots first so the child named by the property tag exists; returns null
    // when there is no such child or it is not a virtual property.
    virtualObj.loadSlots();
    BValue value = virtualObj.get(getBacnetPropertyId().getTag());
    return value instanceof BBacnetVirtualProperty ? (BBacnetVirtualProperty)value : null;
  }

}
