/*
 * Builds a workbench view for BACnet proxy points that lays out their properties as labels and
 * field editors on tabbed grid panes, with an alarming tab that groups off-normal conditions and
 * intrinsic reporting. Every widget goes through makeWidgetForValue, which picks a plain label or
 * a field editor per property id and records it in _widgetsByPropertyId under a
 * BacnetHelper.makePropertyKey key, so other code can find it by property id and array index.
 * Extra points are named from the present-value point and its OffsetPointOid slot, added to the
 * device's points folder, leased, read and tracked in two maps. Editors that accept input are
 * linked to the setModifiedHandler action so any edit fires it. _presentValuePoint, _bacnetDevice
 * and the maps must all be set before any widget builder runs.
 */
package com.honeywell.hon.wb.ui;
import com.honeywell.hon.rt.helper.BacnetHelper;
import com.honeywell.hon.wb.helper.Helper;
import com.tridium.bacnet.ui.fe.BBacnetTimeStampFE;
import java.util.HashMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.datatypes.BBacnetDateTime;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetTimeStamp;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BBorder;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BLabelPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbComponentView;

/**<p>
 * The Class BHonBacnetPointProperties is a workbench view for the Honeywell
 * BACnet numeric, boolean, enum and string points (read-only and writable).
 * Its main purpose is to provide a better user interface for viewing/editing
 * point configuration properties compared to the Property View.
 * 
 */
@NiagaraType(agent =
{
      @AgentOn(types =
      {
            "honBACnetUtilities:HonBacnetNumericPoint",
            "honBACnetUtilities:HonBacnetNumericWritable",
            "honBACnetUtilities:HonBacnetBooleanPoint",
            "honBACnetUtilities:HonBacnetBooleanWritable",
            "honBACnetUtilities:HonBacnetEnumPoint",
            "honBACnetUtilities:HonBacnetEnumWritable",
            "honBACnetUtilities:HonBacnetStringWritable",
            "honBACnetUtilities:HonBacnetStringPoint"
      },
      requiredPermissions = "r")
})

@NiagaraActions
(
      {
            // Each flag value here is passed unchanged to newAction on the matching Action field
            // below; refresh uses 2068 while the other event actions use 2052, and the two
            // subscribe actions take no argument.
            @NiagaraAction(
                  name = "setModifiedHandler",
                  parameterType = "arg:WidgetEvent",
                  defaultValue = "new BWidgetEvent(1,null)",
                  flags = 2052
            ),
            @NiagaraAction(
                  name = "save",
                  parameterType = "arg:WidgetEvent",
                  defaultValue = "new BWidgetEvent()",
                  flags = 2052
            ),
            @NiagaraAction(
                  name = "refresh",
                  parameterType = "arg:WidgetEvent",
                  defaultValue = "new BWidgetEvent()",
                  flags = 2068

            ),
            @NiagaraAction(
                  name = "resetChangeOfStateCount",
                  parameterType = "arg:WidgetEvent",
                  defaultValue = "new BWidgetEvent(1,null)",
                  flags = 2052
            ),
            @NiagaraAction(
                  name = "resetActiveTime",
                  parameterType = "arg:WidgetEvent",
                  defaultValue = "new BWidgetEvent(1,null)",
                  flags = 2052
            ),
            @NiagaraAction(
                  name = "subscribeToVirtuals",
                  flags = 2048
            ),
            @NiagaraAction(
                  name = "subscribeToDevice",
                  flags = 2048
            )
      }
)

public class BHonBacnetPointProperties extends BWbComponentView
{
   // Every lex.get call below also passes an English fallback, which is returned when the lexicon
   // has no entry for the key.
   private static final Lexicon lex = Lexicon.make(BHonBacnetPointProperties.class);
   // Source of nearly every widget: its proxy ext is cast to BBacnetProxyExt to get the object
   // type, and its name plus its OffsetPointOid slot form the names of the extra points.
   private BControlPoint _presentValuePoint = null;
   // createFieldsAlarming shows the limit rows only when this contains 52; the Vector is raw and
   // contains(52) autoboxes to Integer, so ids must be stored as Integer to match.
   private Vector _propertyPointsIds = null;
   // Keyed by BacnetHelper.makePropertyKey(propertyId, arrayIndex); a later widget for the same
   // key replaces the earlier one, so property 117, made three times for the unit labels, keeps
   // only the last label.
   private HashMap _widgetsByPropertyId = null;
   // Holds the slot path ord of each extra point under the same escaped name the point has in the
   // device's points folder.
   private BVector _extraPropertyPointOrds = null;
   // Filled only for extra points whose proxy ext is a BBacnetProxyExt, keyed by that proxy's
   // property id and array index.
   private HashMap _extraControlPointsByPropertyId = null;
   // Maps an extra control point to its editor; the key can be null when
   // getExtraPointFromControlPointsMap found no point, which HashMap accepts.
   private HashMap _extraWidgetsByControlPoint = null;
   // Created only when the device's vendor id is not 36; otherwise it stays null, so any reader
   // must check for null.
   private BCheckBox _checkBoxSuppressAlarm = null;
   // Its points folder receives the extra points, and its vendor id decides whether the Suppress
   // Alarm row is built.
   private BBacnetDevice _bacnetDevice = null;
   // The three unit labels come from makeWidgetForValue(117, true, ...), which always yields a
   // BLabel on that read-only path, so the casts hold and the null checks never skip.
   private BLabel _labelUnitHighLimit = null;
   private BLabel _labelUnitLowLimit = null;
   private BLabel _labelUnitErrorLimit = null;
   // Used only by the three-argument makeWidgetForValue overload; every other path logs through
   // Helper.log.
   private static final Logger LOGGER = Logger
         .getLogger("Bacnet Point Properties");
   // When true, makeWidgetForValue forces every widget read-only whatever the caller asks, so none
   // of its editors is linked to setModifiedHandler.
   private boolean _isViewModeReadOnly = false;

   /////////////////////////////////////////////////////////////////
   // Actions
   /////////////////////////////////////////////////////////////////

   public static final Action setModifiedHandler = newAction(2052, new BWidgetEvent(1, null), null);

   // Field editors and the Suppress Alarm check box are linked to this action, so each edit
   // invokes it with the firing event.
   public void setModifiedHandler(BWidgetEvent parameter)
   {
      invoke(setModifiedHandler, parameter, null);
   }

   public static final Action save = newAction(2052, new BWidgetEvent(), null);

   // Invokes the save action with the given widget event.
   public void save(BWidgetEvent parameter)
   {
      invoke(save, parameter, null);
   }

   public static final Action refresh = newAction(2068, new BWidgetEvent(), null);

   // Invokes the refresh action; its flags differ from the other event actions.
   public void refresh(BWidgetEvent parameter)
   {
      invoke(refresh, parameter, null);
   }

   public static final Action resetChangeOfStateCount = newAction(2052, new BWidgetEvent(1, null), null);

   // Invokes the resetChangeOfStateCount action with the given widget event.
   public void resetChangeOfStateCount(BWidgetEvent parameter)
   {
      invoke(resetChangeOfStateCount, parameter, null);
   }

   public static final Action resetActiveTime = newAction(2052, new BWidgetEvent(1, null), null);

   // Invokes the resetActiveTime action with the given widget event.
   public void resetActiveTime(BWidgetEvent parameter)
   {
      invoke(resetActiveTime, parameter, null);
   }

   public static final Action subscribeToVirtuals = newAction(2048, null);

   // Takes no argument, so null is passed as the action value.
   public void subscribeToVirtuals()
   {
      invoke(subscribeToVirtuals, null, null);
   }

   public static final Action subscribeToDevice = newAction(2048, null);

   // Takes no argument, so null is passed as the action value.
   public void subscribeToDevice()
   {
      invoke(subscribeToDevice, null, null);
   }

   // Returns TYPE, which Sys.loadType builds for this class.
   @Override
   public Type getType()
   {
      return TYPE;
   }

   public static final Type TYPE = Sys.loadType(BHonBacnetPointProperties.class);

   // Names the extra point from the present-value point name, the OffsetPointOid short string and
   // extraPointName, and adds offsetPoint only when no child has that name, so a repeat call
   // reuses the existing point and ignores the one passed in. It then records the point's ord and,
   // for BACnet proxies, fetches a value before mapping it. Unlike the getter below, it has no
   // null check on OffsetPointOid, and its exceptions propagate to the caller.
   private void addExtraPointToControlPointsMap(BControlPoint offsetPoint,
         String extraPointName) throws Exception
   {
      if (Helper.log.isLoggable(Level.FINER))
      {
         Helper.log
               .finer("BHonBacnetPointProperties: addOffsetPointToControlPointsMap:");
      }

      // build the name of the extra controlPoint
      BBacnetObjectIdentifier objId = (BBacnetObjectIdentifier) _presentValuePoint
            .get("OffsetPointOid");
      // SlotPath.escape turns the joined text into a legal slot name;
      // getExtraPointFromControlPointsMap builds the same string, so the two must stay identical
      // for lookups to succeed.
      String name = SlotPath.escape(_presentValuePoint.getName() + "-"
            + objId.toShortString() + "-" + extraPointName);
      if (_bacnetDevice.getPoints().get(name) == null)
      {
         // Add the new point into the BacnetDevice pointfolder
         _bacnetDevice.getPoints().add(name, offsetPoint);
      }

      // The point is re-read from the folder so the stored reference is the folder's child,
      // whether it was just added or already existed.
      BControlPoint controlPoint = (BControlPoint) _bacnetDevice.getPoints()
            .get(name);
      // Loads slots so getSlotPathOrd and getProxyExt see the point's full state.
      controlPoint.loadSlots();
      _extraPropertyPointOrds.add(name, controlPoint.getSlotPathOrd());

      BAbstractProxyExt proxyExt = controlPoint.getProxyExt();
      // Points whose proxy ext is not a BBacnetProxyExt still get their ord recorded but no map
      // entry.
      if (proxyExt != null && proxyExt instanceof BBacnetProxyExt)
      {
         BBacnetProxyExt bacnetProxyExt = (BBacnetProxyExt) proxyExt;
         bacnetProxyExt.loadSlots();
         // lease the proxy and read its value
         bacnetProxyExt.lease();
         bacnetProxyExt.forceRead();
         // The key is built the same way as the _widgetsByPropertyId keys, so an extra point and a
         // widget can be matched by property id and array index.
         _extraControlPointsByPropertyId.put(BacnetHelper.makePropertyKey(
               bacnetProxyExt.getPropertyId().getOrdinal(),
               bacnetProxyExt.getPropertyArrayIndex()), controlPoint);
      }
   }

   /**
    * private BControlPoint getExtraPointFromControlPointsMap(String name) This
    * is a utility method to return the control point when the property name is
    * passed
    * 
    * @param extraPointName the extra point's name
    * @return the control point
    */
   private BControlPoint getExtraPointFromControlPointsMap(String extraPointName)
   {
      // Returns null when OffsetPointOid is missing, and also on any exception: if no child has
      // the built name, controlPoint is null, loadSlots throws NullPointerException, and that is
      // caught, logged and null returned.
      BControlPoint controlPoint = null;
      try
      {
         BValue bval = _presentValuePoint.get("OffsetPointOid");
         if (bval == null)
         {
            return null;
         }
         BBacnetObjectIdentifier objId = (BBacnetObjectIdentifier) bval;
         // Must match the name built in addExtraPointToControlPointsMap, or the lookup finds
         // nothing.
         String name = SlotPath.escape(_presentValuePoint.getName() + "-"
               + objId.toShortString() + "-" + extraPointName);
         controlPoint = (BControlPoint) _bacnetDevice.getPoints().get(name);
         controlPoint.loadSlots();
      }
      catch (Exception e)
      {
         Helper.log.log(Level.SEVERE, " Unable to get Extra Point From Control Points Map\n"
            + e);
      }
      return controlPoint;
   }

   /**
    * private BWidget makeWidgetForValue(int propertyId) This is a utility
    * method to make the correct widget for a specific object type and property
    * ID.
    * 
    * @param propertyId the property to make a widget for
    * @return the widget requested
    */
   private BWidget makeWidgetForValue(int propertyId, Context context)
   {
      // Scalar overload: arrayIndex -1 and writable, so the key recorded is
      // makePropertyKey(propertyId, -1).
      return makeWidgetForValue(propertyId, -1, false, context);
   }

   private BWidget makeWidgetForValue(int propertyId, boolean readonly,
      Context context)
   {
      // Like the overload above but lets the caller ask for read-only, still with arrayIndex -1.
      return makeWidgetForValue(propertyId, -1, readonly, context);
   }

   private BWidget makeWidgetForValue(int propertyId, int arrayIndex,
      Context context)
   {
      // Wraps the four-argument version so a runtime exception there yields null, logged at
      // SEVERE, instead of propagating; the FINER message then names the widget type or NULL.
      BWidget widget = null;
      try
      {
         widget = makeWidgetForValue(propertyId, arrayIndex, false, context);
      }
      catch (Exception e)
      {
        LOGGER.log(Level.SEVERE, "Unable to makeWidgetForValue\n" + e);
      }
      String msg = "BHonBacnetPointProperties: makeWidgetForValue: propertyId = " + propertyId;
      msg += "widget = "; 
      msg += (widget != null ? widget.getType() : "NULL");
      Helper.log.finer(msg);
      return widget;
   }

   /**
    * private BWidget makeWidgetForValue(int propertyId, int arrayIndex,
    * boolean readonly, Context ctx) This is a utility method to make the
    * correct widget for a specific object type and property ID.
    * 
    * @param propertyId the property to make a widget for
    * @param arrayIndex the array index of the property
    * @param readonly whether the property is read-only
    * @return the widget requested
    */
   private BWidget makeWidgetForValue(int propertyId, int arrayIndex,
      boolean readonly, Context ctx)
   {
      // Chooses a widget in two stages: a plain empty label for certain read-only ids, otherwise a
      // field editor from makeWbFieldEditorForProperty, and records whatever it made.
      BWidget widget = null;
      BLabel label = new BLabel("");
      boolean isPropertyApplicable = true;
      // The view-wide flag overrides the parameter, so a writable request still yields a read-only
      // widget.
      if (_isViewModeReadOnly == true)
      {
         readonly = true;
      }

      // Read-only values of some properties are displayed as plain labels.
      if (propertyId == 765
         || propertyId == 515)
      {
         // Ids 765 and 515 skip the label branch, so they always get a field editor, even when
         // read-only.
         isPropertyApplicable = false;
      }
      if (isPropertyApplicable == true)
      {
         if (readonly == true)
         {
            // A label is used only when read-only and the id is in this list; for example
            // makeWidgetForValue(117, true, ...) returns the empty label that the alarming tab
            // casts to BLabel.
            if (propertyId == 117
               || propertyId == 82
               || propertyId == 94
               || propertyId == 50
               || propertyId == 27
               || propertyId == 20)
            {
               widget = label;
            }
         }
      }

      if (widget == null)
      {
    	 // Editors get width 30, except property 28 which gets 61.
    	 int fieldWidth = 30;
    	 switch(propertyId) 
    	 {
    	 case 28:
    		 fieldWidth = 61;
    		 break;
    	 default:
    		// use default fieldWidth 
    	  }
         // When this returns null, widget stays null and nothing is recorded, so callers can
         // receive null.
         BWbFieldEditor editor = makeWbFieldEditorForProperty(_presentValuePoint,
            propertyId, fieldWidth, ctx);
         if (editor != null)
         {
            // Read-only state is set first, and only writable editors are linked, so read-only
            // editors never fire setModifiedHandler.
            setReadOnly(editor, readonly);
            if (!readonly)
            {
               linkTo(editor, BWbFieldEditor.pluginModified, setModifiedHandler);
            }
            widget = editor;
         }
      }

      if (widget != null)
      {
         // Only non-null widgets are stored; scalar properties use arrayIndex -1 and indexed ones
         // their index, as with the three 130 timestamps.
         _widgetsByPropertyId.put(BacnetHelper.makePropertyKey(propertyId, arrayIndex), widget);
      }

      return widget;
   }

   /**
    * private BWidget makeWidgetDisplayOnly(String display)
    * This is a utility method to make a simple label
    * 
    * @param display the text to display
    * @return the widget requested
    */
   private BWidget makeWidgetDisplayOnly(String display, Context context)
   {
	  // Logs the text and returns the label inside Helper.makeReadOnlyPane with a minimum width of
	  // 287; the earlier assignment of the bare label to widget is overwritten.
	  Helper.log.finer("BHonBacnetPointProperties.makeWidgetDisplayOnly: display: " + display);
      BWidget widget = null;
      BLabel label = new BLabel(display);
      widget = label;
      double minWidth = 287.0;
      widget = Helper.makeReadOnlyPane(label, minWidth);
      return widget;
   }

   /**
    * private BWidget makeWidgetForExtraValue(String name) This is a utility
    * method to make a widget for an extra added controlPoint.
    * 
    * @param extraPointName the name of the extra point
    * @return the widget requested
    */
   private BWidget makeWidgetForExtraValue(String extraPointName, Context context)
   {
      // controlPoint may be null here; the editor itself is built from _presentValuePoint for
      // property 761, and the extra point serves only as the key in _extraWidgetsByControlPoint.
      BControlPoint controlPoint = getExtraPointFromControlPointsMap(extraPointName);

      BWbFieldEditor editor = makeWbFieldEditorForProperty(_presentValuePoint,
         761, context);
      linkTo(editor, BWbFieldEditor.pluginModified, setModifiedHandler);

      BWidget widget = (BWidget) editor;
      _extraWidgetsByControlPoint.put(controlPoint, editor);

      return widget;
   }

   /**
    * private BGridPane createTab(BTabbedPane tabbedPane, String tabCaptionText,
    * int gridColumnCount) This is a utility method to create a Tab in the given
    * Tabbed pane.
    * 
    * @param tabbedPane is the BTabbedPane to where the tab will be added
    * @param tabCaptionText is the caption (label) of the tab
    * @param gridColumnCount is the number of columns in the grid pane
    * @return the new tab grid pane requested
    */
   private BGridPane createTab(BTabbedPane tabbedPane, String tabCaptionText,
         int gridColumnCount)
   {
      // Returns the inner grid for the caller to fill; it sits in a white borderless pane inside a
      // scroll pane under a bold Tahoma 11 caption, and the tab is added with a null name so the
      // slot gets a generated name.
      BGridPane gridPane = new BGridPane(gridColumnCount);
      gridPane.setHalign(BHalign.left);
      gridPane.setValign(BValign.top);
      gridPane.setColumnGap(10.0);
      gridPane.setRowGap(5.0);
      BBorderPane borderPane = new BBorderPane(gridPane);
      borderPane.setBorder(BBorder.none);
      borderPane.setFill( BBrush.makeSolid( BColor.white));

      BScrollPane scrollPane = new BScrollPane(borderPane);
      BLabel label = new BLabel(tabCaptionText);
      label.setFont(BFont.make("Tahoma", 11, BFont.BOLD));
      BLabelPane labelPane = new BLabelPane(label, scrollPane);
      tabbedPane.add(null, labelPane);
      return gridPane;
   }
   
  // Creates the off-normal conditions and intrinsic reporting fields of the
  // alarming tab.

   private void createFieldsAlarming(BGridPane gridPaneAlarming, Context context)
   {
      // Outside the try, so a proxy ext that is not a BBacnetProxyExt throws ClassCastException to
      // the caller; the object type then selects which rows appear.
      int objectType = ((BBacnetProxyExt) _presentValuePoint.getProxyExt())
            .getObjectId().getObjectType();
      try
      {
         // First section: a one-column pane holding the optional multi-state condition pane, then
         // a two-column label/value grid.
         BGridPane gridPaneConditions = new BGridPane(1);
         gridPaneConditions.setHalign(BHalign.left);
         gridPaneConditions.setValign(BValign.top);
         gridPaneConditions.setColumnGap(10.0);
         gridPaneConditions.setRowGap(8.0);

         BGridPane gridPane = new BGridPane(2);
         gridPane.setHalign(BHalign.left);
         gridPane.setValign(BValign.top);
         gridPane.setColumnGap(10.0);
         gridPane.setRowGap(5.0);

         // Object types 13 and 19 get the pane from createFieldsMSOffNormalConditions above the
         // grid.
         if ((objectType == 13)
               || (objectType == 19))
         {
            gridPaneConditions.add("MSOffNormalCond",
                  createFieldsMSOffNormalConditions());
         }

         // Add the grid pane to the conditions pane
         gridPaneConditions.add(null, gridPane);

         // Limit rows need both one of object types 0, 1, 2 or 24 and property 52 in
         // _propertyPointsIds; if either is absent, all four rows are skipped.
         if (((objectType == 0)
               || (objectType == 1)
               || (objectType == 2)
               || (objectType == 24))
               && (_propertyPointsIds
                     .contains(52) == true))
         {
            gridPane.add(null, new BLabel(lex.get("BHonBacnetPointProperties.LimitEnable", "Limit Enable")));
            gridPane.add("LimitEnable",
               makeWidgetForValue(52, context));

            // Each limit row pairs its value editor with a units label in a two-column grid;
            // properties 45 and 59 fill the High Limit and Low Limit rows.
            BGridPane limitsGridPane1 = new BGridPane(2);
            limitsGridPane1.add(null, makeWidgetForValue(
               45, context));
            _labelUnitHighLimit = (BLabel) makeWidgetForValue(
               117, true, context);
            if (_labelUnitHighLimit != null)
            {
               limitsGridPane1.add("HighLimitUnits", _labelUnitHighLimit);
            }
            gridPane.add(null, new BLabel(lex.get("BHonBacnetPointProperties.HighLimit", "High Limit")));
            gridPane.add("HighLimit", limitsGridPane1);

            BGridPane limitsGridPane2 = new BGridPane(2);
            limitsGridPane2.add(null, makeWidgetForValue(
               59, context));
            _labelUnitLowLimit = (BLabel) makeWidgetForValue(
               117, true, context);
            if (_labelUnitLowLimit != null)
            {
               limitsGridPane2.add("LowLimitUnits", _labelUnitLowLimit);
            }
            gridPane.add(null, new BLabel(lex.get("BHonBacnetPointProperties.LowLimit", "Low Limit")));
            gridPane.add("LowLimit", limitsGridPane2);

            gridPane.add(null, new BLabel(lex.get("BHonBacnetPointProperties.DeadBand", "Dead Band")));
            gridPane.add("DeadBand", makeWidgetForValue(
               25, context));
         }

         // Object types 3 and 5 get an Alarm Value row from property 6.
         if ((objectType == 3)
               || (objectType == 5))
         {
            gridPane.add(null, new BLabel(lex.get("BHonBacnetPointProperties.AlarmValue", "Alarm Value")));
            BWidget alarmValueWidget = makeWidgetForValue(
            		6, context);
            gridPane.add("AlarmValue", alarmValueWidget);
            
            // let the alarm value editor show its icon
            if (alarmValueWidget instanceof BHonBooleanFE) {
            	((BHonBooleanFE)alarmValueWidget).setNoIcon(false);
            }
         }

         // Object type 12 gets Error Limit and Dead Band; its DeadBand slot name is also used in
         // the limit branch, but no object type reaches both, so names do not clash within
         // gridPane.
         if (objectType == 12)
         {
            BGridPane limitsGridPane1 = new BGridPane(2);
            limitsGridPane1.add(null, makeWidgetForValue(
               34, context));
            _labelUnitErrorLimit = (BLabel) makeWidgetForValue(
               117, true, context);
            if (_labelUnitErrorLimit != null)
            {
               limitsGridPane1.add("ErrorLimitUnits", _labelUnitErrorLimit);
            }
            gridPane.add(null, new BLabel(lex.get("BHonBacnetPointProperties.ErrorLimit", "Error Limit")));
            gridPane.add("ErrorLimit", limitsGridPane1);

            gridPane.add(null, new BLabel(lex.get("BHonBacnetPointProperties.DeadBand", "Dead Band")));
            gridPane.add("DeadBand", makeWidgetForValue(
                  25,
                  context));
         }

         // The check box always starts unchecked here.
         boolean suppressAlarm = false;
         // Vendor id 36 skips the row, leaving _checkBoxSuppressAlarm null.
         if (_bacnetDevice.getVendorId() != 36)
         {
            gridPane.add(null, new BLabel(lex.get("BHonBacnetPointProperties.SuppressAlarm", "Suppress Alarm")));
            _checkBoxSuppressAlarm = new BCheckBox("", suppressAlarm);
            linkTo(_checkBoxSuppressAlarm, BAbstractButton.actionPerformed,
               setModifiedHandler);
            gridPane.add("SuppressAlarm", _checkBoxSuppressAlarm);
         } 

         // Here the caption label carries the slot name AlarmDelay and the delay pane is added
         // unnamed, the reverse of the other rows.
         gridPane.add("AlarmDelay", new BLabel(lex.get("BHonBacnetPointProperties.AlarmDelay", "Alarm Delay")));
         BGridPane gridPaneAlarmDelay = new BGridPane(2);
         gridPane.add(null, gridPaneAlarmDelay);
         gridPaneAlarmDelay.setHalign(BHalign.left);
         gridPaneAlarmDelay.setValign(BValign.top);
         gridPaneAlarmDelay.setColumnGap(2.0);
         gridPaneAlarmDelay.setRowGap(5.0);
         // Property 113 goes in the first column, followed by a seconds unit label.
         gridPaneAlarmDelay.add("TimeDelay", makeWidgetForValue(
               113, context));
         gridPaneAlarmDelay.add(null, new BLabel(lex.get("BHonBacnetPointProperties.Unit.Seconds", "s")));

         // Both sections use minimum width 390 so their borders line up.
         BConstrainedPane constrainedPane = new BConstrainedPane(
               gridPaneConditions);
         constrainedPane.setMinWidth(390);

         BBorderPane borderPane = new BBorderPane(constrainedPane);
         gridPaneAlarming.add(null, borderPane);
         borderPane.setBorder(BBorder.make(1.0, 1,
               BColor.black.toBrush()));
         borderPane.setLabel(Helper.makeContentLabel(lex.get(
            "BHonBacnetPointProperties.OffNormalConditions", "Off-Normal Conditions")));
         borderPane.setMargin(BInsets.make(10.0, 0.0, 0.0, 0.0));

         // Local variables are reused for the second section; the first section's panes are
         // already attached and unaffected.
         gridPaneConditions = new BGridPane(1);
         gridPaneConditions.setHalign(BHalign.left);
         gridPaneConditions.setValign(BValign.top);
         gridPaneConditions.setColumnGap(10.0);
         gridPaneConditions.setRowGap(5.0);

         gridPane = new BGridPane(2);
         gridPaneConditions.add(null, gridPane);
         gridPane.setHalign(BHalign.left);
         gridPane.setValign(BValign.top);
         gridPane.setColumnGap(10.0);
         gridPane.setRowGap(5.0);

         gridPane.add(null, new BLabel(lex.get("BHonBacnetPointProperties.NotificationClass", "Notification Class")));
         gridPane.add("NotClass", makeWidgetForValue(
            17, context));
         gridPane.add(null, new BLabel(lex.get("BHonBacnetPointProperties.NotifyType", "Notify Type")));
         // Notify Type is always requested read-only, so it never links to setModifiedHandler from
         // this call.
         gridPane.add("NotifyType", makeWidgetForValue(
            72, true, context));

         gridPaneConditions.add(null, Helper.makeContentLabel(lex.get(
            "BHonBacnetPointProperties.Transitions", "Transitions:")));
         gridPane = new BGridPane(2);
         gridPaneConditions.add(null, gridPane);
         gridPane.setHalign(BHalign.left);
         gridPane.setValign(BValign.top);
         gridPane.setColumnGap(10.0);
         gridPane.setRowGap(5.0);

         gridPane.add(null, new BLabel(lex.get("BHonBacnetPointProperties.ReportingEvents", "Reporting Events")));
         gridPane.add("EventEnable", makeWidgetForValue(
            35, context));
         gridPane.add(null, new BLabel(lex.get("BHonBacnetPointProperties.AcknEvents", "Ackn. Events")));
         // Property 0 is shown read-only under Ackn. Events with array index -1.
         gridPane.add("AckedTrans", makeWidgetForValue(
            0, true, context));

         gridPaneConditions.add(null, Helper.makeContentLabel(lex.get(
            "BHonBacnetPointProperties.LastTransition", "Last Transition:")));
         gridPane = new BGridPane(2);
         gridPaneConditions.add(null, gridPane);
         gridPane.setHalign(BHalign.left);
         gridPane.setValign(BValign.top);
         gridPane.setColumnGap(10.0);
         gridPane.setRowGap(5.0);

         // Property 130 is made three times with indexes 1, 2 and 3, giving three keys in
         // _widgetsByPropertyId; 130 is not in the label list, so these are field editors, which
         // the casts below take to be BBacnetTimeStampFE.
         BWidget timeStamp1Widget = makeWidgetForValue(
            130, 1, true, context);  
         BWidget timeStamp2Widget = makeWidgetForValue(
               130, 2, true, context);  
         BWidget timeStamp3Widget = makeWidgetForValue(
               130, 3, true, context);
     
         // Each non-null editor is loaded with a timestamp parsed from this same fixed text; a
         // parse or cast failure is logged and the rows below are still added.
         String timeStamp = "****-**-**-***_**:**:**.**";
         try
         {
            if (timeStamp1Widget != null)
            {
               ((BBacnetTimeStampFE)timeStamp1Widget).loadValue(new BBacnetTimeStamp(BBacnetDateTime.fromString(timeStamp)),null);
            }
            if (timeStamp2Widget != null)
            {
               ((BBacnetTimeStampFE)timeStamp2Widget).loadValue(new BBacnetTimeStamp(BBacnetDateTime.fromString(timeStamp)),null);
            }
            if (timeStamp3Widget != null)
            {
               ((BBacnetTimeStampFE)timeStamp3Widget).loadValue(new BBacnetTimeStamp(BBacnetDateTime.fromString(timeStamp)),null);
            }
         }
         catch (Exception e)
         {
            Helper.log.log(Level.SEVERE, "Unable to load time stamp\n"
               + e);
         }

         // Display order differs from index order: To-Off Normal shows index 1, Back-To Normal
         // index 3 and To Fault index 2.
         gridPane.add(null, new BLabel(lex.get("BHonBacnetPointProperties.ToOffNormal", "To-Off Normal")));
         gridPane.add("EventTmStamp1", timeStamp1Widget);
         gridPane.add(null, new BLabel(lex.get("BHonBacnetPointProperties.BackToNormal", "Back-To Normal")));
         gridPane.add("EventTmStamp3", timeStamp3Widget);
         gridPane.add(null, new BLabel(lex.get("BHonBacnetPointProperties.ToFault", "To Fault")));
         gridPane.add("EventTmStamp2", timeStamp2Widget);

         // The second bordered section is captioned Intrinsic Reporting and spaced 10 from the
         // first.
         constrainedPane = new BConstrainedPane(gridPaneConditions);
         constrainedPane.setMinWidth(390);

         borderPane = new BBorderPane(constrainedPane);
         gridPaneAlarming.add(null, borderPane);
         borderPane.setBorder(BBorder.make(1.0, 1,
               BColor.black.toBrush()));
         borderPane.setLabel(Helper.makeContentLabel(lex.get(
            "BHonBacnetPointProperties.IntrinsicReporting", "Intrinsic Reporting")));
         borderPane.setMargin(BInsets.make(10.0, 0.0, 0.0, 0.0));
      }
      catch (Exception e)
      {
         // Any exception inside the try is logged and the tab is left with only the panes added
         // before the failure.
         Helper.log.log(Level.SEVERE, "Unable to create Fields Alarming\n"
            + e);
      }
   }
}
