/*
 * A Workbench set-point binding that rebinds itself from a BACnet proxy control point to the
 * matching property of that device's virtual object. On start, on target change, or when
 * bacnetPropertyId or propertyArrayIndex changes, doBindingCheckNow resolves the shell's active
 * ord to a control point. It then builds a station ord into the device's virtual space from the
 * proxy's object identifier and the chosen property, and rebinds by stopping, setting the ord and
 * starting again. While bound, it overrides the virtual object's tuning policy name and restores
 * the saved name in stopped. loadSetPoint pushes the bound value into the widget through convert,
 * the save helpers write values back after checking them against facet bounds, and a null ord
 * while running starts a 250 ms periodic retry.
 */
package com.honeywell.hon.wb.ui;

import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.driver.util.DrUtil;
import com.tridium.kitpx.BSetPointBinding;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.util.PropertyInfo;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.bacnet.virtual.BBacnetVirtualProperty;
import javax.baja.control.BControlPoint;
import javax.baja.driver.BDevice;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BIBoolean;
import javax.baja.sys.BIEnum;
import javax.baja.sys.BINumeric;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.BWidget;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.CannotSaveException;

@NiagaraType
@NiagaraProperties
  (
    {
      // bacnetPropertyId picks which property of the virtual object is bound. propertyArrayIndex
      // is only watched in changed to trigger a new binding check; this class reads it nowhere
      // else.
      @NiagaraProperty
      (
        name = "bacnetPropertyId",
        type = "baja:BacnetPropertyIdentifier",
        defaultValue = "BBacnetPropertyIdentifier.description"
      ),
      @NiagaraProperty
      (
        name = "propertyArrayIndex",
        type = "int",
        defaultValue = "-1"
      )
    }
  )
@NiagaraAction
    (
        name = "bindingCheckNow"
    )
public class BHonSetPointBinding extends BSetPointBinding
{
  public BBacnetPropertyIdentifier getBacnetPropertyId() { return (BBacnetPropertyIdentifier)get(bacnetPropertyId); }

  public void setBacnetPropertyId(BBacnetPropertyIdentifier v) { set(bacnetPropertyId, v, null); }
  // The property identifier's tag is used directly as the slot name on the virtual object in
  // getSelectedVirtualProperty and makeBindingOrd.
  public static final Property bacnetPropertyId = newProperty(0, BBacnetPropertyIdentifier.description, null);

  public int getPropertyArrayIndex() { return getInt(propertyArrayIndex); }

  public void setPropertyArrayIndex(int v) { setInt(propertyArrayIndex, v, null); }

  public static final Property propertyArrayIndex = newProperty(0, -1, null);

  public void bindingCheckNow()
  {
    invoke(bindingCheckNow, null, null);
  }

  // The periodic ticket from scheduleBindingCheck fires this action, and by Niagara convention
  // invoking it runs doBindingCheckNow.
  public static final Action bindingCheckNow = newAction(0, null);

  @Override
  public Type getType()
  {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BHonSetPointBinding.class);
  
  @Override
  public void started()
  {
    // super.started runs first so the inherited binding is live before the check and the widget
    // load. Any failure is only logged, so starting never throws.
    super.started();
    try
    {
      doBindingCheckNow();
      loadSetPoint();
    }
    catch (Exception e)
    {
      log.log(Level.SEVERE, "Unable to doBinding and load set point" + "\n" + e);
    }
  }

  @Override
  public void stopped()
  {
    // The retry ticket is cancelled first, so no periodic check fires while the binding tears
    // down. The tuning policy is restored only if a name was saved and a virtual property was
    // resolved.
    stopBindingCheck();
    // restore the tuning policy name saved before it was overridden
    if (!"".equals(_tuningPolicyName) && _bacnetVirtualProperty != null)
    {
      BBacnetVirtualObject virtualObj = _bacnetVirtualProperty.object();
      virtualObj.setTuningPolicyName(_tuningPolicyName);
    }
    super.stopped();
  }

  public void targetChanged()
  {
    try
    {
      // doBindingCheckNow resolves the source object again itself, so the active ord is resolved
      // twice on this path.
      getSrcTargetObject();
      doBindingCheckNow();
      loadSetPoint();
    }
    catch (Exception e)
    {
      log.log(Level.SEVERE, "unable to handle target changed" + "\n" + e);
    }
  }

  /**
   * getSrcTargetObject
   * Resolves the shell's active ord, without its view part, into the source target object.
   */
  void getSrcTargetObject()
  {
    try
    {
      if (getShell() instanceof BWbShell)
      {
        String activeOrdString = ((BWbShell)getShell()).getActiveOrd().toString();
        log.log(Level.INFO, "BClSetPointBinding: getSrcTargetObject: activeOrdString = " + activeOrdString);
        // Example: "station:|slot:/A/B|view:x" is cut at the "|view" to give "station:|slot:/A/B".
        // A string that starts with "|view" has index 0 and is left unchanged.
        int index = activeOrdString.indexOf("|view");
        activeOrdString = (index > 0) ? activeOrdString.substring(0, index) : activeOrdString;
        BOrd activeOrd = BOrd.make(activeOrdString);
        // If the shell is not a BWbShell, or resolution throws, _srcTargetObject keeps whatever it
        // held before.
        _srcTargetObject = activeOrd.get();
      }
    }
    catch (Exception e)
    {
      log.log(Level.SEVERE, "Unable to get source target object" + "\n" + e);
    }
    log.log(Level.FINER, "BClSetPointBinding: getSrcTargetObject: _srcTargetObject = " + _srcTargetObject);
  }

  /**
   * getSelectedVirtualProperty
   */
  public BBacnetVirtualProperty getSelectedVirtualProperty(BBacnetVirtualObject virtualObj)
  {
    // Slots are loaded first so that the lookup by tag can find the property on a virtual object
    // that has not been loaded yet.
    virtualObj.loadSlots();

    // get the virtual property we want
    BValue value = virtualObj.get(getBacnetPropertyId().getTag());
    // Returns null when the slot is missing or holds something other than a virtual property.
    return (value instanceof BBacnetVirtualProperty) ? (BBacnetVirtualProperty)value : null;
  }

  /**
   * getBacnetVirtualPropertyName
   */
  public String getBacnetVirtualPropertyName(OrdTarget target)
  {
    BObject obj = target.get();
    if (obj instanceof BBacnetVirtualProperty)
    {
      BBacnetVirtualProperty virtualProperty = (BBacnetVirtualProperty)obj;
      // The name is split on NAME_SEP and only the first part is kept, e.g. "abc_2" gives "abc". A
      // name without '_' comes back whole.
      return virtualProperty.getName().split(NAME_SEP + "")[0];
    }
    else
    {
      return null;
    }
  }

  /**
   * findBacnetVirtualObject
   */
  public BBacnetVirtualObject findBacnetVirtualObject(OrdTarget target)
  {
    // The checks run in order: the target itself, the parent of a virtual property, a control
    // point through its proxy, and finally a walk up the ancestors.
    BObject obj = target.get();
    if (obj instanceof BBacnetVirtualObject)
    {
      return (BBacnetVirtualObject)obj;
    }
    else if (obj instanceof BBacnetVirtualProperty)
    {
      BBacnetVirtualProperty virtualProperty = (BBacnetVirtualProperty)obj;
      BComplex parentObj = virtualProperty.getParent();
      return (parentObj instanceof BBacnetVirtualObject) ? (BBacnetVirtualObject)parentObj : null;
    }
    else if (obj instanceof BControlPoint)
    {
      return findBacnetVirtualObject((BControlPoint)obj);
    }

    return findBacnetVirtualObjectRecursively(target);
  }

  public BOrd makeBindingOrd(BBacnetVirtualObject virtualObj)
  {
    BBacnetDevice device = virtualObj.device();
    String virtualObjOrd = device.getSlotPathOrd() + VIRTUAL_ORD_MIDDLE_BIT + virtualObj.getName();
    // Example: a device slot path "slot:/D", virtual object "t_3" and tag "x" give
    // "station:|slot:/D/virtual|virtual:/t_3/x/value", which points at the value slot.
    return BOrd.make(ORD_SCHEMA_STATION + virtualObjOrd + "/" + getBacnetPropertyId().getTag() + "/" +
                          SLOT_VALUE);
  }

  /**
   * findBacnetVirtualObjectRecursively
   */
  private BBacnetVirtualObject findBacnetVirtualObjectRecursively(OrdTarget target)
  {
    // The walk starts at the target's parent, because the target itself was already tested by the
    // caller.
    BComplex obj = target.getParent();
    while (obj != null)
    {
      if (obj instanceof BBacnetVirtualObject)
      {
        return (BBacnetVirtualObject)obj;
      }
      obj = obj.getParent();
    }

    return null;
  }

  /**
   * findBacnetVirtualObject
   */
  public BBacnetVirtualObject findBacnetVirtualObject(BControlPoint point)
  {
    // Points without a BACnet proxy extension have no virtual object, so null is returned.
    if (!(point.getProxyExt() instanceof BBacnetProxyExt))
    {
      return null;
    }

    BBacnetProxyExt proxyExt = (BBacnetProxyExt)point.getProxyExt();
    proxyExt.loadSlots();

    BBacnetObjectIdentifier objectId = proxyExt.getObjectId();

    BDevice device = (BDevice)DrUtil.getParent(proxyExt, BDevice.TYPE);

    String virtualObjName = objectIdToVirtualObjectName(objectId);
    String virtualObjOrd = device.getSlotPathOrd() + VIRTUAL_ORD_MIDDLE_BIT + virtualObjName;

    try
    {
      // The ord is resolved against the device. Any resolution failure, or a result of another
      // type, gives null.
      BObject resolvedObj = BOrd.make(virtualObjOrd).get(device);
      return resolvedObj instanceof BBacnetVirtualObject ? (BBacnetVirtualObject)resolvedObj : null;
    }
    catch (Exception e)
    {
      return null;
    }
  }

  /**
   * objectIdToVirtualObjectName
   */
  public String objectIdToVirtualObjectName(BBacnetObjectIdentifier objectId)
  {
    // Example: type tag "t" with instance number 3 gives "t_3". Unlike
    // objectIdToVirtualComponentName, this does not check isValue first.
    String objectName = BBacnetObjectType.tag(objectId.getObjectType());
    return objectName + NAME_SEP + objectId.getInstanceNumber();
  }

  /**
   * loadSetPoint
   */
  public void loadSetPoint()
  {
    BWidget widget = getWidget();
    // A checkbox widget takes the source point's facets captured in doBindingCheckNow and loads
    // itself.
    if (widget instanceof BHonSetPointCheckBox)
    {
      ((BHonSetPointCheckBox)widget).loadSetPoint(_srcTargetFacets);
    }
    else
    {
      Property property = widget.getProperty(getWidgetProperty());
      if (property == null)
      {
        return;
      }

      // The widget's current value is only used as a type template for convert. Nothing is written
      // if the binding is unbound or convert returns null.
      BValue value = widget.get(property);

      if (!isBound())
      {
        return;
      }

      BValue srcValue = (BValue)get();
      BValue converted = convert(srcValue, value);
      if (converted != null)
      {
        widget.set(property, converted);
      }
    }
  }


  /**
   * doBindingCheckNow
   */
  public void doBindingCheckNow()
  {
    // A null ord while running means the binding is not yet resolved, so a periodic retry is
    // started. Any other path cancels a pending retry first.
    if (getOrd().isNull() && isRunning())
    {
      scheduleBindingCheck();
      return;
    }

    stopBindingCheck();

    getSrcTargetObject();

    if (_srcTargetObject == null || !_srcTargetObject.getType().is(BControlPoint.TYPE))
    {
      return;
    }

    BControlPoint controlPoint = (BControlPoint)_srcTargetObject;

    // The facets are captured before the proxy check, so a checkbox widget still gets facets for
    // points that are not BACnet points.
    _srcTargetFacets = controlPoint.getFacets();

    if (!(controlPoint.getProxyExt() instanceof BBacnetProxyExt))
    {
      return;
    }

    BOrd newVirtualOrd = getBacnetVirtualObjectOrd(controlPoint);


    // Rebinding happens only when the ord differs from the last one activated. Because started
    // calls this method again, the second pass finds the same ord and just loads the set point
    // instead of looping.
    if (newVirtualOrd != null && !newVirtualOrd.equals(BOrd.NULL) && !newVirtualOrd.equals(lastActivatedOrd))
    {
      final BHonSetPointBinding thisRef = this;
      // lastActivatedOrd is set before the runnable is queued, so repeated checks before it runs
      // do not queue duplicate rebinds.
      lastActivatedOrd = newVirtualOrd;
      BWidget.invokeLater
      (
          new Runnable()
          {
            public void run()
            {
              // The runnable runs later on the UI thread. It bails out if the binding stopped
              // meanwhile, clearing lastActivatedOrd so a later start queues the rebind again,
              // and otherwise stops first so the tuning policy is restored before setOrd and
              // started.
              if (!thisRef.isRunning())
              {
                lastActivatedOrd = BOrd.NULL;
                return;
              }
              thisRef.stopped();
              setOrd(newVirtualOrd);
              thisRef.started();
            }
          }
      );
    }
  }

  private BOrd getBacnetVirtualObjectOrd(BControlPoint controlPoint)
  {
    // Example: a property id string "Present Value" becomes "PresentValue" and then
    // "presentValue", matching the slot naming.
    String propertyId = TextUtil.replace(getBacnetPropertyId().toString(), " ", "");
    // slot name: spaces removed and first letter lower case
    propertyId = propertyId.substring(0, 1).toLowerCase() + propertyId.substring(1);

    String proxyPath = proxyPointToBacnetVirtualObjectOrd(controlPoint);


    // Unlike makeBindingOrd, this ord ends at the property component, without the "/value" slot.
    BOrd newVirtualOrd = BOrd.make(ORD_SCHEMA_STATION + proxyPath + "/" + propertyId);

    try
    {
      // The ord is resolved relative to the shell's active object. A failed resolve or a failed
      // cast lands in the catch, which schedules a retry when running and returns null so no
      // rebind happens.
      BObject base = ((BWbShell)getShell()).getActiveOrd().get();
      _bacnetVirtualProperty = (BBacnetVirtualProperty)newVirtualOrd.resolve(base).get();

      // keep the original tuning policy name before overriding it
      BBacnetVirtualObject virtualObj = _bacnetVirtualProperty.object();
      // The original name is captured only while _tuningPolicyName still holds its initial value,
      // so later checks do not record the "Hon" override as the original.
      if ("".equals(_tuningPolicyName))
      {
        _tuningPolicyName = virtualObj.getTuningPolicyName();
      }
      virtualObj.setTuningPolicyName("Hon");

      return newVirtualOrd;
    }
    catch (Exception e)
    {
      if (isRunning())
      {
        scheduleBindingCheck();
      }
      log.log(Level.SEVERE, "Unable to getBacnetVirtualObjectOrd" + "\n" + e);
      return null;
    }
  }

  private String proxyPointToBacnetVirtualObjectOrd(BControlPoint bacnetPoint)
  {
    BBacnetProxyExt bacnetProxyExt = (BBacnetProxyExt)bacnetPoint.getProxyExt();
    if (bacnetProxyExt == null)
    {
      return null;
    }
    bacnetProxyExt.loadSlots();

    // An invalid object identifier yields "unknown" as the component name, so the resulting ord
    // will not resolve and the caller's catch takes over.
    String virtualComponentName = objectIdToVirtualComponentName(bacnetProxyExt.getObjectId());

    if (log.isLoggable(Level.FINER))
    {
      log.finer("BHonBacnetVirtualValueBinding: proxyPointToBacnetVirtualObjectOrd: ObjectId = " +
                      bacnetProxyExt.getObjectId() +
                      " has " +
                      virtualComponentName);
    }

    BDevice device = (BDevice)DrUtil.getParent(bacnetPoint, BDevice.TYPE);
    // The device is found by walking up from the point, and its slot path is joined to the virtual
    // space the same way as in findBacnetVirtualObject.
    String ordTemplate = device.getSlotPathOrd().toString() +
                         VIRTUAL_ORD_MIDDLE_BIT +
                         virtualComponentName;

    if (log.isLoggable(Level.FINER))
    {
      log.finer("BHonBacnetVirtualValueBinding: proxyPointToBacnetVirtualObjectOrd: Belonging to " +
                      device +
                      " = virtual ord: \n   " +
                      ordTemplate);
    }
    return ordTemplate;
  }

  private String objectIdToVirtualComponentName(BBacnetObjectIdentifier objectId)
  {
    String virtCompName = UNKNOWN_VIRTNAME;
    if (objectId.isValue())
    {
      int bacnetObjectInstanceNum = objectId.getInstanceNumber();
      int bacnetObjectTypeNum = objectId.getObjectType();
      String nameOfObjectType = BBacnetObjectType.tag(bacnetObjectTypeNum);
      virtCompName = nameOfObjectType + NAME_SEP + bacnetObjectInstanceNum;
    }
    return virtCompName;
  }


  /**
   * saveSetPointWidgetProperty
   */
  BValue saveSetPointWidgetProperty()
  {
    BWidget widget = getWidget();
    // Returns the widget's current value, or null when the widget has no property named by
    // getWidgetProperty.
    Property property = widget.getProperty(getWidgetProperty());
    if (property == null)
    {
      return null;
    }

    return widget.get(property);
  }

  /**
   * saveSetPointProperty
   */
  private final boolean saveSetPointProperty(BValue value, Context cx) throws CannotSaveException
  {
    BComponent targetComponent = getTarget().getComponent();
    // For a virtual property target, its value slot is written unless that slot carries the
    // READONLY flag. Bounds come from that slot's facets.
    if (targetComponent.getType().is(BBacnetVirtualProperty.TYPE))
    {
      BBacnetVirtualProperty bvp = (BBacnetVirtualProperty)targetComponent;
      Property valueProp = bvp.getProperty(SLOT_VALUE);

      bvp.getPropertyId();
      int slotFlags = bvp.getFlags(valueProp);
      if ((slotFlags & Flags.READONLY) != 0)
      {
        return false;
      }
      verifySetPointBounds(value, bvp.getSlotFacets(valueProp));
      bvp.setValue(value, cx);
    }
    else
    {
      // Otherwise the property path is walked. For [a, b, c] the loop descends into a and then b,
      // and c is set on b. Readonly status and bounds are both taken from the first property, a.
      Property[] properties = getTarget().getPropertyPathInComponent();
      if (properties == null || properties.length == 0)
      {
        return false;
      }
      if (Flags.isReadonly(targetComponent, properties[0]))
      {
        return false;
      }

      BComplex c = targetComponent;
      for (int i = 0; i < properties.length - 1; i++)
      {
        c = (BComplex)c.get(properties[i]);
      }
      verifySetPointBounds(value, targetComponent.getSlotFacets(properties[0]));
      c.set(properties[properties.length - 1], value, cx);
    }
    // false means the value could not be written. Out-of-bounds values throw CannotSaveException
    // instead.
    return true;
  }

  /**
   * saveSetPointAction
   */
  private boolean saveSetPointAction(BValue value, Context cx)
  {
    BComponent targetComponent = getTarget().getComponent();
    // Uses the component's action named "set". The parameter type must equal the value's type
    // exactly, and a copy of the value is passed. A missing action, a type mismatch or a thrown
    // invoke all give false.
    Action action = targetComponent.getAction("set");
    if (action == null)
    {
      return false;
    }
    Type parameterType = action.getParameterType();
    Type valueType = value.getType();
    if (!parameterType.equals(valueType))
    {
      return false;
    }

    try
    {
      targetComponent.invoke(action, value.newCopy(), cx);
    }
    catch (Exception e)
    {
      log.log(Level.SEVERE, "Unable to saveSetPointAction" + "\n" + e);
      return false;
    }

    return true;
  }

  /**
   * verifySetPointBounds
   */
  private void verifySetPointBounds(BValue value, BFacets facets) throws CannotSaveException
  {
    // Only BDouble and BInteger values are checked, and every other type passes. Bounds are
    // inclusive: with min 10 and max 30, 30 passes and 30.5 throws. Each bound is checked only if
    // present.
    if (facets == null)
    {
      return;
    }

    BNumber min = (BNumber)facets.get("min");
    BNumber max = (BNumber)facets.get("max");

    if (value instanceof BDouble)
    {
      double v = ((BDouble)value).getDouble();
      if (min != null)
      {
        if (v < min.getDouble())
        {
          throw new CannotSaveException();
        }
      }
      if (max != null)
      {
        if (v > max.getDouble())
        {
          throw new CannotSaveException();
        }
      }
    }
    else if (value instanceof BInteger)
    {
      int v = ((BInteger)value).getInt();
      if (min != null)
      {
        if (v < min.getInt())
        {
          throw new CannotSaveException();
        }
      }
      if (max != null)
      {
        if (v > max.getInt())
        {
          throw new CannotSaveException();
        }
      }
    }
  }


  /**
   * convert
   * Supports only a limited set of type conversions.
   */
  public BValue convert(BValue fromValue, BValue toValue)
  {
    BValue value = fromValue;

    // Identical types pass straight through. A virtual property is unwrapped to its value slot,
    // which may then already match.
    if (value.getType().equals(toValue.getType()))
    {
      return value;
    }
    if (value.isComponent())
    {
      Type type = value.getType();
      if (type.is(BBacnetVirtualProperty.TYPE))
      {
        // get the value property slot
        value = ((BBacnetVirtualProperty)value).getValue();
        if (value.getType().equals(toValue.getType()))
        {
          return value;
        }
      }
    }
    if (value instanceof BINumeric && toValue instanceof BNumber)
    {
      double d = ((BINumeric)value).getNumeric();
      // The branch is chosen by the target's data type symbol. An unknown symbol falls through to
      // the checks below.
      switch (toValue.getType().getDataTypeSymbol())
      {
        case 'd':
          return BDouble.make(d);
        case 'f':
          return BFloat.make((float)d);
        case 'i':
          return BInteger.make((int)d);
        case 'l':
          return BLong.make((long)d);
        default:
      }
    }

    if (value instanceof BINumeric && toValue instanceof BStatusNumeric)
    {
      double numeric = ((BINumeric)value).getNumeric();
      return new BStatusNumeric(numeric);
    }
    if (value instanceof BIBoolean && toValue instanceof BBoolean)
    {
      return BBoolean.make(((BIBoolean)value).getBoolean());
    }
    if (value instanceof BIBoolean && toValue instanceof BStatusBoolean)
    {
      return new BStatusBoolean(((BIBoolean)value).getBoolean());
    }
    if (value instanceof BIEnum && toValue instanceof BDynamicEnum)
    {
      return ((BIEnum)value).getEnum();
    }
    if (value instanceof BIEnum && toValue instanceof BStatusEnum)
    {
      return new BStatusEnum(((BIEnum)value).getEnum());
    }
    if (value instanceof BString && toValue instanceof BStatusString)
    {
      // The string is ASN.1-encoded for the bound virtual property and then rendered by
      // Arrays.toString, e.g. bytes {1, 2} become "[1, 2]". This path needs _bacnetVirtualProperty
      // to be set.
      String statusString = Arrays.toString(encodeValue(value));
      return new BStatusString(statusString);
    }

    log.log(Level.FINER, "WARNING: SetPointBinding convert " + value.getType() + " -> " +
        toValue.getType());
    // null tells loadSetPoint to leave the widget unchanged.
    return null;
  }

  byte[] encodeValue(BValue value)
  {
    BBacnetDevice device = _bacnetVirtualProperty.device();
    int objectType = _bacnetVirtualProperty.object().getObjectId().getObjectType();
    int propertyId = _bacnetVirtualProperty.getPropertyId();
    // The device's property info for this object type and property id picks the ASN type. Without
    // it, AsnUtil chooses an encoding from the value alone.
    PropertyInfo propInfo = device.getPropertyInfo(objectType, propertyId);

    byte[] encodedValue;
    if (propInfo != null)
    {
      encodedValue = AsnUtil.toAsn(propInfo.getAsnType(), value);
    }
    else
    {
      encodedValue = AsnUtil.toAsn(value);
    }
    return encodedValue;
  }

  /**
   * changed
   */
  public void changed(Property prop, Context ctx)
  {
    // Changes made while copying or decoding are ignored, so loading a saved binding does not
    // start checks. Inside a station (Sys.getStation non-null) nothing runs, so checks happen only
    // in Workbench.
    if ((ctx != null) && (ctx.equals(BasicContext.copying) || ctx.equals(BasicContext.decoding)))
    {
      return;
    }
    if (Sys.getStation() != null)
    {
      return;
    }

    if (prop.equals(bacnetPropertyId) || prop.equals(propertyArrayIndex))
    {
      if (log.isLoggable(Level.FINER))
      {
        log.finer("BHonSetPointBinding: changed: Binding check activated for " + prop.getName());
      }
      doBindingCheckNow();
    }
  }

  /**
   * getSourceBinding
   */
  private BBinding getSourceBinding()
  {
    // Returns the first sibling binding under the same parent that is not this one, or null when
    // there is no parent or no other binding.
    BComponent comp = (BComponent)getParent();
    if (comp == null)
    {
      return null;
    }
    Object[] parentBindings = comp.getChildren(BBinding.class);
    if (parentBindings.length == 0)
    {
      return null;
    }

    for (int i = 0; i < parentBindings.length; i++)
    {
      if (!parentBindings[i].equals(this))
      {
        return (BBinding)parentBindings[i];
      }
    }

    return null;
  }

  /**
   * scheduleBindingCheck
   */
  private void scheduleBindingCheck()
  {
    // No periodic check is ever scheduled inside a station.
    if (Sys.getStation() != null)
    {
      return;
    }

    // The lock makes cancel-and-reschedule atomic against stopBindingCheck, so at most one ticket
    // exists at a time. checkTimeoutTicks is set to one minute from now.
    synchronized (bindingCheckManagerLock)
    {
      stopBindingCheck();
      checkTimeoutTicks = Clock.ticks() + bindCheckTimeout.getMillis();

      // The action fires every 250 ms until doBindingCheckNow or stopped cancels the ticket.
      bindingCheck = Clock
        .schedulePeriodically(this, BRelTime.make(250L), bindingCheckNow, null);
    }
  }

  /**
   * stopBindingCheck
   */
  private void stopBindingCheck()
  {
    // Safe to call repeatedly: the ticket is cancelled once and then cleared.
    synchronized (bindingCheckManagerLock)
    {
      if (bindingCheck != null)
      {
        bindingCheck.cancel();
        bindingCheck = null;
      }
    }
  }


  private long checkTimeoutTicks = -1L;
  private Clock.Ticket bindingCheck = null;
  private final Object bindingCheckManagerLock = new Object();

  // Starts as BOrd.NULL, so the first non-null resolved ord always triggers a rebind.
  private BOrd lastActivatedOrd = BOrd.NULL;
  private BObject _srcTargetObject = null;
  private BFacets _srcTargetFacets = null;
  private BBacnetVirtualProperty _bacnetVirtualProperty = null;
  // Holds the virtual object's tuning policy name from before the override, for restoring in
  // stopped.
  private String _tuningPolicyName = "";


  private final static boolean enableEarlyShutdown = false;
  private final static BRelTime bindCheckTimeout = BRelTime.makeMinutes(1);
  private static final String ORD_SCHEMA_STATION = "station:|";
  // Joins a device's slot path to the virtual object space beneath that device.
  private static final String VIRTUAL_ORD_MIDDLE_BIT = "/virtual|virtual:/";
  private static final String UNKNOWN_VIRTNAME = "unknown";
  public static final String SLOT_VALUE = "value";

  // Separates the object type tag from the instance number in virtual object names, e.g. "t_3".
  private static final char NAME_SEP = '_';

  protected static final Logger log = Logger.getLogger("honBACnetUtilities.binding");


}
