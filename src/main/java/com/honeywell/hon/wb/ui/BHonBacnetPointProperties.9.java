/*
 * Provides a Workbench view for BACnet control points that copies a point's BACnet properties into
 * editor widgets and keeps them current through subscriptions. A device subscriber watches the
 * owning BACnet device and refreshes a status label showing Disabled, Down or OK. Whenever the
 * device status is valid, that subscriber also rebuilds the point subscriptions. The rebuild is
 * serialized on a lock shared by all instances: it retires the previous MyPointSubscriber and
 * creates a new one. The new subscriber subscribes to the present-value point, a virtual object
 * the BACnet service creates for it, the selected virtual properties and any extra control points,
 * passing each to setFieldValue. The set*Field helpers look up widgets by keys built from a
 * property id and a sub-index, so widgets must be registered in _widgetsByPropertyId before values
 * arrive.
 */
package com.honeywell.hon.wb.ui;
import com.honeywell.hon.rt.bacnetservice.BHonBacnetService;
import com.honeywell.hon.rt.helper.BacnetHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.datatypes.BBacnetArray;
import javax.baja.bacnet.datatypes.BBacnetListOf;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetObjectPropertyReference;
import javax.baja.bacnet.datatypes.BBacnetSetpointReference;
import javax.baja.bacnet.datatypes.BBacnetTimeStamp;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.bacnet.virtual.BBacnetVirtualProperty;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.driver.ping.BPingHealth;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BIObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbComponentView;

@NiagaraType (agent = @AgentOn (types = {"honBACnetUtilities:HonBacnetNumericPoint",
    "honBACnetUtilities:HonBacnetNumericWritable","honBACnetUtilities:HonBacnetBooleanPoint",
    "honBACnetUtilities:HonBacnetBooleanWritable","honBACnetUtilities:HonBacnetEnumPoint",
    "honBACnetUtilities:HonBacnetEnumWritable","honBACnetUtilities:HonBacnetStringWritable",
    "honBACnetUtilities:HonBacnetStringPoint"}, requiredPermissions = "r" ) )
@NiagaraActions (
{
  @NiagaraAction (name = "setModifiedHandler", parameterType = "arg:WidgetEvent", defaultValue = "new BWidgetEvent(1,null)", flags = 2052),
  @NiagaraAction (name = "save", parameterType = "arg:WidgetEvent", defaultValue = "new BWidgetEvent()", flags = 2052 ),
  @NiagaraAction (name = "refresh", parameterType = "arg:WidgetEvent", defaultValue = "new BWidgetEvent()", flags = 2068 ),
  @NiagaraAction (name = "resetChangeOfStateCount", parameterType = "arg:WidgetEvent", defaultValue = "new BWidgetEvent(1,null)", flags = 2052 ),
  @NiagaraAction (name = "resetActiveTime", parameterType = "arg:WidgetEvent", defaultValue = "new BWidgetEvent(1,null)", flags = 2052 ),
  @NiagaraAction (name = "subscribeToVirtuals", flags = 2048),
  @NiagaraAction (name = "subscribeToDevice", flags = 2048),
} )

public class BHonBacnetPointProperties
  extends BWbComponentView
{
  // Action handle matching the subscribeToVirtuals entry in the class annotation.
  public static final Action subscribeToVirtuals =  newAction(2048, null);

  private static final Lexicon lex =  Lexicon.make(BHonBacnetPointProperties.class);

  // Point being viewed; it is also the base object against which the discovery query and the
  // virtual-object ord are resolved.
  private BControlPoint _presentValuePoint = null;

  // Property ids to subscribe; subscribeAllPoints and the PROPERTY_ADDED branch test membership
  // with an int, which autoboxes to Integer.
  private java.util.Vector _propertyPointsIds = null;

  // Widgets keyed by BacnetHelper.makePropertyKey, built either from a property id alone or from a
  // property id plus a sub-index (array element, state number or reference column).
  private java.util.HashMap _widgetsByPropertyId = null;

  // Control points subscribed alongside the main point; only the map's values are iterated here.
  private java.util.HashMap _extraControlPointsByPropertyId = null;

  private MyDeviceStatusSubscriber _myDeviceStatusSubscriber = null;

  private MyPointSubscriber _mySubscriber = null;

  // Subscribers replaced by doSubscribeToVirtuals, kept after being unsubscribed and capped at 101
  // entries.
  private Queue _myOldSubscribers = new LinkedList();

  // When set, setFaultAndAlarmField leaves the property 7 checkboxes untouched;
  // _faultValuesChanged does the same for property 39.
  private boolean _alarmValuesChanged = false;

  private boolean _faultValuesChanged = false;

  private BHonBacnetService _bacnetService = null;

  private BBacnetDevice _bacnetDevice = null;

  // Highest state number checked in setFaultAndAlarmField, counting from 1.
  private int _numberOfStates = 32;

  private static final BImage _greenIcon =  BImage.make("module://icons/x16/shapes/circleGreen.png");

  private static final BImage _redIcon =  BImage.make("module://icons/x16/shapes/circleRed.png");

  private final BLabel _deviceStatusLabel =  new BLabel("");

  // Editors that makeEditorsReadOnly switched to read-only. Recording them lets
  // makeEditorsWritable restore only these editors and leave alone any that were read-only
  // already.
  private List _editorsToMakeWriteableWhenControlerIsBackToOk =  new ArrayList();

  private BBacnetVirtualObject _bacnetVirtualObject = null;

  // Static, so every open view of this type shares one ticket and one lock, and rebuilds in
  // different views run one at a time.
  private static Clock.Ticket leaseTicket = null;

  private static Object leaseVirtualsObject = new Object();

  // Once true, doSubscribeToVirtuals returns without building a new subscriber.
  private boolean _stopping = false;

  // Fills five reference columns for a property that refers to another object: sub-key 1 name, 2
  // object identifier, 3 value, 4 status, 5 slot path. Property 109 is read as a
  // BBacnetSetpointReference whose inner reference carries the object id. Other ids are cast to
  // BBacnetObjectPropertyReference, so a value of any other type ends in the catch and is only
  // logged.
  private void setLoopObjectFields(BBacnetVirtualProperty virtualProperty,  int propertyId)
  {
    try
    {
      if (virtualProperty != null)
      {
        BValue value =  virtualProperty.getValue();
        BBacnetObjectIdentifier objectId = propertyId == 109 ? ((BBacnetSetpointReference)value).getReference().getObjectId() : ((BBacnetObjectPropertyReference)value).getObjectId();
        // Placeholders stay when findPoint finds no local control point for the identifier; only
        // the type column then shows real content.
        String referenceName = "...";
        String referenceType =  objectId.toString();
        String referenceValue = "...";
        String referenceStatus = "...";
        String referencePath = "...";

        BControlPoint referencePoint =  findPoint(objectId);
        if (referencePoint != null)
        {
          referenceName = referencePoint.getName();
          // The value text is formatted with the point's facets.
          referenceValue = referencePoint.getValueWithFacets( null);
          referenceStatus = referencePoint.getOutStatusValue().getStatus().toString();
          referencePath = referencePoint.getSlotPath().toString();
        }
        BWidget widget = (BWidget)_widgetsByPropertyId.get( BacnetHelper.makePropertyKey( propertyId, 1));
        if (widget != null)
        {
          ((BWbFieldEditor)widget).loadValue( BString.make( referenceName));
        }
        widget = (BWidget)_widgetsByPropertyId.get( BacnetHelper.makePropertyKey( propertyId, 2));
        if (widget != null)
        {
          ((BWbFieldEditor)widget).loadValue( BString.make( referenceType));
        }
        // Property 19 gets no value column; columns 1, 2, 4 and 5 are still filled.
        if ( 19 != propertyId)
        {
          widget = (BWidget)_widgetsByPropertyId.get( BacnetHelper.makePropertyKey( propertyId, 3));
          if (widget != null)
          {
            ((BWbFieldEditor)widget).loadValue( BString.make( referenceValue));
          }
        }
        widget = (BWidget)_widgetsByPropertyId.get( BacnetHelper.makePropertyKey( propertyId, 4));
        if (widget != null)
        {
          ((BWbFieldEditor)widget).loadValue( BString.make( referenceStatus));
        }
        widget = (BWidget)_widgetsByPropertyId.get( BacnetHelper.makePropertyKey( propertyId, 5));
        if (widget != null)
        {
          ((BWbFieldEditor)widget).loadValue( BOrd.make( referencePath).relativizeToSession());
        }
      }
    }
    catch (Exception e)
    {
      com.honeywell.hon.wb.helper.Helper.log.log( java.util.logging.Level.SEVERE,  new StringBuilder().append( "Unable to get set point reference\n").append( e).toString());
    }
  }

  // Syncs one checkbox per state number with a BACnet list of unsigned values. Example: a list
  // holding 2 and 5 checks boxes 2 and 5 and clears boxes 1, 3, 4 and 6 through 32. State numbers
  // with no registered checkbox are skipped.
  private void setFaultAndAlarmField( BBacnetVirtualProperty virtualProperty, int propertyId)
  {
    // Property 7 is gated by _alarmValuesChanged and 39 by _faultValuesChanged; while a flag is
    // set, the current selections are not overwritten from the device value.
    if (((propertyId == 7) && (_alarmValuesChanged)) || ((propertyId == 39) && (_faultValuesChanged)))
    {
      return;
    }
    if (virtualProperty != null)
    {
      BBacnetListOf values = (BBacnetListOf)virtualProperty.getValue();
      // Loads the list's slots so that its members are present before contains is called.
      values.loadSlots();

      for (int k = 1; k <= _numberOfStates; k++)
      {
        BCheckBox checkBox = (BCheckBox)_widgetsByPropertyId.get( BacnetHelper.makePropertyKey( propertyId, k));
        if (checkBox != null)
        {
          checkBox.setSelected( values.contains( BBacnetUnsigned.make(k)));
        }
      }
    }
  }

  // Copies array elements named element0, element1 and so on into labels keyed by the same index.
  // Elements whose text is NULL leave their label unchanged.
  private void setStateTextField( BBacnetVirtualProperty virtualProperty, int propertyId)
  {
    if (virtualProperty != null)
    {
      BBacnetArray value = (BBacnetArray)virtualProperty.getValue();
      value.loadSlots();

      for (int p = 0; p <= value.getSize(); p++)
      {
        BValue elem = value.get("element"+ p);
        BLabel label = (BLabel)_widgetsByPropertyId.get( BacnetHelper.makePropertyKey(propertyId, p));
        if ((label != null) && (!"NULL".equals(elem.toString())))
        {
          label.setText( elem.toString());
        }
      }
    }
  }

  // Loads each timestamp element, from element1 up to the array size, into the editor keyed under
  // property 130 and that index. A copy is passed, so the editor does not share the instance held
  // by the virtual property.
  private void setEventTimeStampField( BBacnetVirtualProperty virtualProperty, int propertyId)
  {
    if (virtualProperty != null)
    {
      BBacnetArray value = (BBacnetArray)virtualProperty.getValue();
      value.loadSlots();

      for (int p = 1; p <= value.getSize(); p++)
      {
        BValue elem = value.get("element"+ p);
        BWbFieldEditor editor = (BWbFieldEditor)_widgetsByPropertyId.get( BacnetHelper.makePropertyKey(130, p));
        if (editor != null) {
          editor.loadValue((BBacnetTimeStamp)elem.newCopy());
        }
      }

    }
  }

  // Writes the text of each priority slot into its label; NULL slots are skipped, so their label
  // keeps whatever text it showed before.
  private void setPriorityArrayField( BBacnetVirtualProperty virtualProperty, int propertyId)
  {
    if (virtualProperty != null)
    {
      BBacnetArray value = (BBacnetArray)virtualProperty.getValue();
      value.loadSlots();

      for (int p = 0; p <= value.getSize(); p++)
      {
        BValue elem = value.get("element"+ p);
        BLabel label = (BLabel)_widgetsByPropertyId.get( BacnetHelper.makePropertyKey(propertyId, p));
        if ((label != null) && (!elem.toString().equals("NULL")))
        {
          label.setText( elem.toString());
        }
      }
    }
  }

  // Searches every control point in the station for one whose BACnet proxy extension has the given
  // object identifier, comparing string forms without regard to case. It returns the first match,
  // or null if there is none. Each call runs a full BQL query and resolves every row, so its cost
  // grows with the number of points in the station.
  private BControlPoint findPoint( BBacnetObjectIdentifier objectId)
  {
    String discoveryOrdString = "station:|slot:/|bql:select handleOrd from control:ControlPoint";
    BOrd discoveryOrd = BOrd.make(discoveryOrdString);
    BITable table = (BITable)discoveryOrd.get( _presentValuePoint);
    Column[] columns = table.getColumns().list();
    if (columns.length > 0)
    {
      try {
        TableCursor<BIObject> cursor = table.cursor();
        while (cursor.next()) {
          // Failures on a single row are swallowed so the scan goes on to the next row; one
          // example is a point whose proxy extension is not a BBacnetProxyExt, which fails the
          // cast.
          try
          {
            BOrd handleOrd = BOrd.make(cursor.cell(columns[0]).toString());
            BControlPoint controlPoint = (BControlPoint)handleOrd.resolve(_presentValuePoint).get();
            if (controlPoint != null)
            {
              controlPoint.loadSlots();
              BBacnetProxyExt proxyExt = (BBacnetProxyExt)controlPoint.getProxyExt();
              proxyExt.loadSlots();
              if (!proxyExt.getType().is(BNullProxyExt.TYPE))
              {
                if ( objectId.toString().equalsIgnoreCase( proxyExt.getObjectId().toString()))
                {
                  return controlPoint;
                }
              }
            }
          }
          catch (Exception e)
          {
          }
        }
      }
      catch (Exception e)
      {
        com.honeywell.hon.wb.helper.Helper.log.log( java.util.logging.Level.SEVERE, new StringBuilder().append( "Unable to get find point\n").append( e).toString());

        return null;
      }
    }

    return null;
  }

  // Switches every writable field editor to read-only and records it, so a later
  // makeEditorsWritable call undoes exactly these changes. Editors already recorded are not added
  // a second time.
  void makeEditorsReadOnly() {
    java.util.Iterator it = _widgetsByPropertyId.keySet().iterator();
    while (it.hasNext())
    {
      int propertyId = ((Long)it.next()).intValue();
      BWidget widget = (BWidget)_widgetsByPropertyId.get( com.honeywell.hon.rt.helper.BacnetHelper.makePropertyKey(propertyId));
      if ((widget instanceof BWbFieldEditor))
      {
        BWbFieldEditor editor = (BWbFieldEditor)widget;
        if ((!editor.isReadonly()) && (!_editorsToMakeWriteableWhenControlerIsBackToOk.contains(editor)))
        {
          _editorsToMakeWriteableWhenControlerIsBackToOk.add(editor);
          setReadOnly(editor, true);
        }
      }
    }
  }

  // Restores writability to every recorded editor, then clears the list so the next read-only pass
  // starts fresh.
  void makeEditorsWritable() {
    java.util.Iterator it = _editorsToMakeWriteableWhenControlerIsBackToOk.iterator();
    while (it.hasNext())
    {
      BWbFieldEditor editor = (BWbFieldEditor)it.next();
      setReadOnly(editor, false);
    }
    _editorsToMakeWriteableWhenControlerIsBackToOk.clear();
  }

  // Sets the status label from the device state. The enabled check comes first, so a disabled
  // device shows Disabled even when its health is down. Both failure states get a red icon, a red
  // background and blinking; OK gets a green icon and no background. Synchronized on the view so
  // that concurrent callers do not interleave label updates.
  void updateDeviceStatus() {
    synchronized (this)
    {
      if (!_bacnetDevice.getEnabled())
      {
        _deviceStatusLabel.setText( new StringBuilder().append(lex.get( "BHonBacnetPointProperties.Controller.Status.Disabled", "Disabled")).append("!").toString());
        _deviceStatusLabel.setImage( _redIcon);
        _deviceStatusLabel.setBackground(BBrush.makeSolid(BColor.red));
        _deviceStatusLabel.setBlink(true);
      }
      else if (_bacnetDevice.getHealth().getDown())
      {
        _deviceStatusLabel.setText( new StringBuilder().append( lex.get( "BHonBacnetPointProperties.Controller.Status.Down", "Down")).append("!").toString());
        _deviceStatusLabel.setImage( _redIcon);
        _deviceStatusLabel.setBackground(BBrush.makeSolid(BColor.red));
        _deviceStatusLabel.setBlink(true);
      }
      else
      {
        _deviceStatusLabel.setText( lex.get( "BHonBacnetPointProperties.Controller.Status.OK", "OK"));
        _deviceStatusLabel.setImage( _greenIcon);
        _deviceStatusLabel.setBackground(BBrush.NULL);
        _deviceStatusLabel.setBlink(false);
      }
    }
  }

  // Replaces any existing device subscriber with a new one; if subscribing fails, the failure is
  // only logged.
  public void doSubscribeToDevice() {
    if (_myDeviceStatusSubscriber != null) {
      _myDeviceStatusSubscriber.unsubscribe();
    }
    _myDeviceStatusSubscriber =  new MyDeviceStatusSubscriber();
    try
    {
      _myDeviceStatusSubscriber.subscribe();
    }
    catch (Exception e)
    {
      com.honeywell.hon.wb.helper.Helper.log.log( java.util.logging.Level.SEVERE, new StringBuilder().append( "Unable to subscribe to device\n").append( e).toString());
    }
  }

  // Watches the BACnet device and reacts to changes in its properties.
  class MyDeviceStatusSubscriber extends Subscriber
  {
    public void subscribe()
    {
      // Clears earlier subscriptions first, so repeated calls leave only one subscription to the
      // device.
      unsubscribeAll();
      super.subscribe( _bacnetDevice);
    }

    public void unsubscribe() {
      unsubscribeAll();
    }

    public void event(BComponentEvent event)
    {
      switch (event.getId())
      {
      // Property change: a change to a health slot or to Enabled refreshes the status label.
      case 0:
        BValue property = event.getSourceComponent().get( event.getSlot().getName());
        if ((property instanceof BPingHealth))
        {
          BHonBacnetPointProperties.this.updateDeviceStatus();
        }
        if ("Enabled".equalsIgnoreCase(event.getSlot().getName()))
        {
          BHonBacnetPointProperties.this.updateDeviceStatus();
        }
        // Any property change while the device status is valid rebuilds the point subscriptions,
        // not only changes to health.
        if ( _bacnetDevice.getStatus().isValid())
        {
          try
          {
            BHonBacnetPointProperties.this.subscribeToVirtuals();
          }
          catch (Exception e)
          {
            com.honeywell.hon.wb.helper.Helper.log.log( java.util.logging.Level.SEVERE, new StringBuilder().append( "Unable to handle property changed event\n").append( e).toString());
          }
        }
      }
    }
  }

  // Rebuilds the point subscriptions. It cancels the shared lease ticket, unsubscribes and retires
  // the current MyPointSubscriber, then builds and runs a new one. The static lock ensures only
  // one rebuild runs at a time across all views.
  public void doSubscribeToVirtuals()
  {
    synchronized ( leaseVirtualsObject) {
      if (_stopping)
      {
        return;
      }
      if (leaseTicket != null)
      {
        leaseTicket.cancel();
      }
      if (_mySubscriber != null)
      {
        _mySubscriber.unsubscribeAllPoints();
        _mySubscriber.gc();
        // Bounds the retired queue: once it holds 101 entries, the oldest is dropped before the
        // new one is added, so its size never exceeds 101.
        if (_myOldSubscribers.size() > 100)
        {
          _myOldSubscribers.remove();
        }
        _myOldSubscribers.add(_mySubscriber);
        _mySubscriber =  null;
      }

      _mySubscriber =  new MyPointSubscriber( this);
      try
      {
        _mySubscriber.subscribeAllPoints();
      }
      catch (Exception e)
      {
        com.honeywell.hon.wb.helper.Helper.log.log( java.util.logging.Level.SEVERE, new StringBuilder().append( "Unable to subscribe to Virtuals\n").append( e).toString());
      }
    }
  }

  // Subscribes to every component the view displays and turns their events into setFieldValue
  // calls; each rebuild uses a fresh instance.
  class MyPointSubscriber extends Subscriber
  {
    public MyPointSubscriber( BHonBacnetPointProperties view)
    {
      this.view = view;
    }

    public void subscribeAllPoints()
    {
      try
      {
        // The present-value point is subscribed and shown first, so its value appears even if
        // creating the virtual object below throws.
        subscribe( _presentValuePoint);
        BHonBacnetPointProperties.this.setFieldValue( _presentValuePoint);
      }
      catch (Exception e)
      {
        com.honeywell.hon.wb.helper.Helper.log.log( java.util.logging.Level.SEVERE, new StringBuilder().append( "Unable to subscribe to all points\n").append( e).toString());
      }

      // The service creates the virtual object for the point's handle ord and sets its tuning
      // policy before the ord is resolved. Subscribing with depth 2 also covers the object's child
      // properties.
      BOrd virtualObjectOrd = _bacnetService.createBacnetVirtualObject( _presentValuePoint.getHandleOrd());
      _bacnetService.setHonTuningPolicyName( virtualObjectOrd);
      _bacnetVirtualObject = ((BBacnetVirtualObject)virtualObjectOrd.get( _presentValuePoint));
      subscribe(  _bacnetVirtualObject, 2);
      _bacnetVirtualObject.loadSlots();

      Property[] virtualProperties =  _bacnetVirtualObject.getDynamicPropertiesArray();
      for (int i = 0; i < virtualProperties.length; i++)
      {
        try
        {
          BValue value =  _bacnetVirtualObject.get( virtualProperties[i]);
          if ((value instanceof BBacnetVirtualProperty))
          {
            BBacnetVirtualProperty virtualProperty = (BBacnetVirtualProperty)value;
            int propertyId = virtualProperty.getPropertyId();
            // Filter: ids in _propertyPointsIds are taken along with 7 and 39, and 85 is always
            // excluded even when it is listed. The PROPERTY_ADDED branch of event applies the same
            // test, so the two must be kept in step.
            if (((_propertyPointsIds.contains( propertyId)) || (propertyId == 7) || (propertyId == 39)) && (propertyId != 85))
            {
              try
              {
                // Each property is handled in its own try, so a failing property is logged and the
                // remaining properties still load.
                subscribe(virtualProperty);
                virtualProperty.loadSlots();
                BHonBacnetPointProperties.this.setFieldValue( virtualProperty);
              }
              catch (Exception e)
              {
                String msg = new StringBuilder().append( "BHonBacnetPointProperties: subscribeAllPoints: Exception: property = ").append( propertyId).toString();
                com.honeywell.hon.wb.helper.Helper.log.log( java.util.logging.Level.SEVERE, new StringBuilder().append( msg).append( "\n").append( e).toString());
              }
            }
          }
        }
        catch (Exception e)
        {
          com.honeywell.hon.wb.helper.Helper.log.log( java.util.logging.Level.SEVERE, new StringBuilder().append( "Unable to get alarm values\n").append( e).toString());
        }
      }

      // Extra control points are subscribed last and filled through the same setFieldValue path as
      // the main point.
      java.util.Iterator it = _extraControlPointsByPropertyId.values().iterator();
      while (it.hasNext())
      {
        try
        {
          BControlPoint controlPoint = (BControlPoint)it.next();
          subscribe(controlPoint);
          BHonBacnetPointProperties.this.setFieldValue(controlPoint);
        }
        catch (Exception e)
        {
          com.honeywell.hon.wb.helper.Helper.log.log( java.util.logging.Level.SEVERE, new StringBuilder().append( "Unable to subscribe to device\n").append( e).toString());
        }
      }
    }

    /**
     * Drops all subscriptions, with an explicit unsubscribe of the virtual object after
     * unsubscribeAll; any errors are only logged.
     */
    public void unsubscribeAllPoints()
    {
      try
      {
        unsubscribeAll();
        if (_bacnetVirtualObject != null)
        {
          unsubscribe( _bacnetVirtualObject);
        }
      }
      catch (Exception e)
      {
        com.honeywell.hon.wb.helper.Helper.log.log( java.util.logging.Level.SEVERE, new StringBuilder().append( "Unable to unsubscribe to all points\n").append( e).toString());
      }
    }

    /**
     * Property-change events are routed by source type: a control point, a child property of the
     * virtual object, or a virtual property itself, each sent to setFieldValue. Property-added
     * events subscribe new virtual properties that pass the same filter as subscribeAllPoints.
     */
    public void event( BComponentEvent event)
    {
      String msg = new StringBuilder().append( "BHonBacnetPointProperties: event: ").append( event).toString();
      com.honeywell.hon.wb.helper.Helper.log.finer(msg);
      switch (event.getId())
      {
      case 0:
        msg = "BHonBacnetPointProperties: event: BComponentEvent.PROPERTY_CHANGED";
        msg = new StringBuilder().append( msg).append( new StringBuilder().append( "; source = ").append( event.getSourceComponent().getName()).toString()).toString();
        com.honeywell.hon.wb.helper.Helper.log.finer(msg);
        try
        {
          if ((event.getSourceComponent() instanceof BControlPoint))
          {
            BControlPoint presentValuePoint = (BControlPoint)event.getSourceComponent();
            BHonBacnetPointProperties.this.setFieldValue( presentValuePoint);
          }
          else if ((event.getSourceComponent() instanceof BBacnetVirtualObject))
          {
            // The changed slot is read back from the virtual object, and only virtual-property
            // slots are forwarded.
            BValue property = event.getSourceComponent().get( event.getSlot().getName());
            if ((property instanceof BBacnetVirtualProperty))
            {
              BBacnetVirtualProperty virtualProperty = (BBacnetVirtualProperty)property;
              BHonBacnetPointProperties.this.setFieldValue( virtualProperty);
            }
          }
          else if ((event.getSourceComponent() instanceof BBacnetVirtualProperty))
          {
            BBacnetVirtualProperty virtualProperty = (BBacnetVirtualProperty)event.getSourceComponent();
            BHonBacnetPointProperties.this.setFieldValue( virtualProperty);
          }

        }
        catch (Exception e)
        {
          msg = "BHonBacnetPointProperties: event: BComponentEvent.PROPERTY_CHANGED";
          msg = new StringBuilder().append( msg).append( new StringBuilder().append( "; source = ").append( event.getSourceComponent().getName()).toString()).toString();
          msg = new StringBuilder().append( msg).append( new StringBuilder().append( "; caught an exception: ").append( e.getMessage()).toString()).toString();
          com.honeywell.hon.wb.helper.Helper.log.log( java.util.logging.Level.SEVERE, new StringBuilder().append( msg).append( "\n").append( e).toString());
        }

        break;
      // Property added: virtual properties that appear after the initial scan are subscribed here,
      // so properties that arrive late still reach the view.
      case 1:
        msg = "BHonBacnetPointProperties: event: BComponentEvent.PROPERTY_ADDED";
        msg = new StringBuilder().append( msg).append( new StringBuilder().append( "; source = ").append( event.getSourceComponent().getName()).toString()).toString();
        com.honeywell.hon.wb.helper.Helper.log.finer(msg);
        try
        {
          if ((event.getSourceComponent() instanceof BBacnetVirtualObject))
          {
            BValue property = event.getSourceComponent().get( event.getSlot().getName());
            if ((property instanceof BBacnetVirtualProperty))
            {
              BBacnetVirtualProperty virtualProperty = (BBacnetVirtualProperty)property;
              int propertyId = virtualProperty.getPropertyId();
              if ((((_propertyPointsIds.contains( propertyId)) || (propertyId == 7) || (propertyId == 39)) && (propertyId != 85)))
              {
                subscribe(virtualProperty);
                BHonBacnetPointProperties.this.setFieldValue( virtualProperty);
              }
            }
          }
        }
        catch (Exception e)
        {
          msg = "BHonBacnetPointProperties: event: BComponentEvent.PROPERTY_ADDED";
          msg = new StringBuilder().append( msg).append( new StringBuilder().append( "; source = ").append( event.getSourceComponent().getName()).toString()).toString();
          msg = new StringBuilder().append( msg).append( new StringBuilder().append( "; caught an exception: ").append( e.getMessage()).toString()).toString();
          com.honeywell.hon.wb.helper.Helper.log.log( java.util.logging.Level.SEVERE, new StringBuilder().append( msg).append( "\n").append( e).toString());
        }
      }
    }

    /**
     * Owning view, passed in at construction.
     */
    private BHonBacnetPointProperties view = null;
  }
}
