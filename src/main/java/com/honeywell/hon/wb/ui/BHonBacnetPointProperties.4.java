/*
 * Builds the "other properties" part of a Workbench editor for BACnet proxy points. Each optional
 * row appears only when its BACnet property id is in _propertyPointsIds, and shows a localized
 * label followed by an editor widget, often paired with a unit label in a small two-column pane.
 * Widgets come from makeWidgetForValue, or from makeWidgetForExtraValue for an offset that lives
 * in a separate object. The method reads _presentValuePoint, _propertyPointsIds and
 * _widgetsByPropertyId, so the caller must set them before createFieldsOtherProperties runs. It
 * also stores unit labels and check boxes in fields for later use, and any exception ends the
 * build with a log warning.
 */
package com.honeywell.hon.wb.ui;
import com.honeywell.hon.rt.point.BHonBacnetNumericWritable;
import com.honeywell.hon.wb.helper.Helper;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.Context;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.view.BWbComponentView;

/**
 * BHonBacnetPointProperties allows us to view and edit BACnet points.
 *
 */

@NiagaraType(agent = {
	    @AgentOn(
	      types =  {   "honBACnetUtilities:HonBacnetNumericPoint", 
		   	           "honBACnetUtilities:HonBacnetNumericWritable",
			             "honBACnetUtilities:HonBacnetBooleanPoint",
			             "honBACnetUtilities:HonBacnetBooleanWritable",
			             "honBACnetUtilities:HonBacnetEnumPoint",
			             "honBACnetUtilities:HonBacnetEnumWritable",
                   "honBACnetUtilities:HonBacnetStringWritable",
                   "honBACnetUtilities:HonBacnetStringPoint"},
	      requiredPermissions = "r")})

@NiagaraActions(
{
    // Every action here takes a WidgetEvent argument; setModifiedHandler is also declared by hand
    // as the static Action below with the same flags and default, and the check box in the
    // safety-position row is linked to it.
    @NiagaraAction (
        name = "setModifiedHandler",
        parameterType = "arg:WidgetEvent",
        flags = 2052,
        defaultValue = "new BWidgetEvent(1,null)"
    ),

    @NiagaraAction(
        name = "save",
        parameterType = "arg:WidgetEvent",
        flags = 2052,
        defaultValue = "new BWidgetEvent()"
    ),

    @NiagaraAction(
        name = "refresh",
        parameterType = "arg:WidgetEvent",
        flags = 2068,
        defaultValue = "new BWidgetEvent()"
    ),
    
    @NiagaraAction (
        name = "resetChangeOfStateCount",
        parameterType = "arg:WidgetEvent",
        flags = 2052,
        defaultValue = "new BWidgetEvent(1,null)"
    ),
    
    @NiagaraAction (
        name = "resetActiveTime",
        parameterType = "arg:WidgetEvent",
        flags = 2052,
        defaultValue = "new BWidgetEvent(1,null)"
    ),

  @NiagaraAction (
          name = "subscribeToVirtuals",
          flags = 2048
  ),

  @NiagaraAction (
          name = "subscribeToDevice",
          flags = 2048
  )
})
public class BHonBacnetPointProperties extends BWbComponentView {

    // Linked to the "Remain in current position" check box in createFieldsOtherProperties, so
    // toggling that box invokes this action on the view.
    public static final Action setModifiedHandler = newAction(2052, new BWidgetEvent(1, null), null);

    // Labels are read from this lexicon, and the second argument to get is the English text used
    // when a key is missing.
    private static final Lexicon lex = Lexicon.make(BHonBacnetPointProperties.class);
    // The point being viewed; its proxy ext is copied to build the extra offset point, and its
    // type decides how the safety-position row is laid out.
    private BControlPoint _presentValuePoint = null;
    // Property ids present on the point, held as Integer elements; contains(int) autoboxes, so
    // every optional row is gated on value equality with these ids.
    private Vector _propertyPointsIds = null;
    // Keyed by property id and looked up in the final loop of createFieldsOtherProperties.
    private HashMap _widgetsByPropertyId = null;
    // Unit labels for rows that pair a value with units. Each is produced by makeWidgetForValue
    // for a companion unit id and cast to BLabel, so that call must return a BLabel for those ids.
    private BLabel _labelUnitSensorOffset = null;
    private BLabel _labelUnitSafetyValue = null;
    private BLabel _labelUnitSafetyPosition = null;
    private BLabel _labelMaxOutUnit = null;
    private BLabel _labelMinOutUnit = null;
    private BLabel _labelBiasUnit = null;
    private BLabel _labelAdjustUnit = null;
    private BLabel _labelCOVPUnit = null;
    private BLabel _labelUpdIvUnit = null;
    // Kept as fields so other code in the view can read or change their state after the rows are
    // built.
    private BCheckBox _remainInCurrentPositionCheckBox = null;
    private BCheckBox _lastValidValueCheckBox = null;
    // -1 until set; only compared with 24, to choose the wording of the adjust-value row.
    private int _objectType = -1;

    // Appends rows to gridPaneOtherProperties, always as a label followed by its editor, so the
    // pairs stay in order. Object identifier, reliability and event state rows are always added,
    // and every other row depends on _propertyPointsIds. The object type used for the adjust-value
    // label comes from the _objectType field, not from i_objType. If anything throws, including a
    // failed BLabel cast, the rows already added stay in place, the rest are skipped and a warning
    // is logged.
    private void createFieldsOtherProperties(BGridPane  gridPaneOtherProperties, int i_objType, Context cx)
    {
        try
        {
            // These rows are not gated on _propertyPointsIds, so they are shown for every point
            // type this view handles.
            gridPaneOtherProperties.add(null, new BLabel(lex.get("BHonBacnetPointProperties.ObjectIdentifier", "Object Identifier")));
            gridPaneOtherProperties.add("ObjectId", makeWidgetForValue( 75, true, cx));

            gridPaneOtherProperties.add(null, new BLabel(lex.get("BHonBacnetPointProperties.Reliability", "Reliability")));
            gridPaneOtherProperties.add("Reliability", makeWidgetForValue( 103, true, cx));

            if (_propertyPointsIds.contains(84))
            {
                gridPaneOtherProperties.add(null, new BLabel( lex.get("BHonBacnetPointProperties.Polarity", "Polarity")));
                gridPaneOtherProperties.add("Polarity", makeWidgetForValue( 84, true, cx));
            }

            if (_propertyPointsIds.contains(765))
            {
                gridPaneOtherProperties.add(null, new BLabel(lex.get("BHonBacnetPointProperties.TerminalPV", "Terminal PV")));
                gridPaneOtherProperties.add("TerminalPv", makeWidgetForValue( 765, true, cx));
            }

            gridPaneOtherProperties.add(null, new BLabel(lex.get("BHonBacnetPointProperties.EventState", "Event State")));
            gridPaneOtherProperties.add("EventState", makeWidgetForValue( 36, true, cx));

            // Unit choice is ordered: 117 wins over 82. For example, if ids hold 22 and 82 but not
            // 117, the unit comes from 82; if neither is present, the pane holds only the value
            // editor.
            if (_propertyPointsIds.contains(22))
            {
                if (_propertyPointsIds.contains(117))
                {
                    _labelCOVPUnit = (BLabel)makeWidgetForValue( 117, true, cx);
                }
                else if( _propertyPointsIds.contains(82) )
                  _labelCOVPUnit = (BLabel)makeWidgetForValue( 82, true, cx);
                // BGridPane(2) gives two columns, value then unit, so the unit sits beside the
                // value it describes.
                BGridPane  covIncrementPane = new BGridPane( 2 );
                covIncrementPane.add("CovIncrement", makeWidgetForValue( 22, cx));
                if (_labelCOVPUnit != null)
                {
                    covIncrementPane.add("CovIncrementUnit", _labelCOVPUnit);
                }

                gridPaneOtherProperties.add(null, new BLabel(lex.get("BHonBacnetPointProperties.COV Increment", "COV Increment")));
                gridPaneOtherProperties.add("CovIncrement", covIncrementPane, cx);
            }

            if (_propertyPointsIds.contains(180))
            {
                gridPaneOtherProperties.add("LCovPeriod", new BLabel(lex.get("BHonBacnetPointProperties.COV_PERIOD", "COV Period")));
                gridPaneOtherProperties.add("CovPeriod", makeWidgetForValue( 180, cx));
            }

            // Two sources for the offset: the point's own property 761 when it is listed,
            // otherwise a separate BACnet object named by the point's "OffsetPointOid" slot. If
            // neither exists, no offset row is added.
            if (_propertyPointsIds.contains(761))
            {
                if (_propertyPointsIds.contains(117))
                {
                    _labelUnitSensorOffset = (BLabel)makeWidgetForValue( 117, true, cx);
                }
                BGridPane  SensorOffsetPane = new BGridPane( 2 );
                SensorOffsetPane.add("SensorOffset", makeWidgetForValue( 761, cx));
                if (_labelUnitSensorOffset != null)
                {
                    SensorOffsetPane.add("SensorOffsetUnit", _labelUnitSensorOffset);
                }
                gridPaneOtherProperties.add(null, new BLabel(lex.get("BHonBacnetPointProperties.SensorOffset", "Sensor Offset")));
                gridPaneOtherProperties.add("SensorOffset", SensorOffsetPane);
            }
            else if (_presentValuePoint.get("OffsetPointOid") != null)
            {
                // The offset lives in a separate object: proxy its present value (85) as an extra point.
                BBacnetObjectIdentifier objId = (BBacnetObjectIdentifier)_presentValuePoint.get("OffsetPointOid");

                // A fresh numeric writable carries its own proxy ext, so the offset can be read
                // and edited apart from the main point.
                BHonBacnetNumericWritable offsetPoint = new BHonBacnetNumericWritable();
                // Starts from a copy of the main point's proxy ext, so the copy keeps the main
                // ext's settings. The next lines replace only the property, array index and object
                // id.
                BBacnetProxyExt offsetProxyExt = (BBacnetProxyExt)_presentValuePoint.getProxyExt().newCopy();
                offsetProxyExt.setPropertyId(BDynamicEnum.make(85));
                // -1 is set so that no array index is used when the property is addressed.
                offsetProxyExt.setPropertyArrayIndex(-1);
                offsetProxyExt.setObjectId(objId);
                // Marked stale because any status copied from the main point does not describe the
                // offset object.
                offsetProxyExt.setStale(true, null);
                offsetPoint.setProxyExt(offsetProxyExt);

                // The boolean slot and the map key are both "OffsetPoint", and
                // makeWidgetForExtraValue below looks up the point by that same key, so the
                // strings must match.
                offsetPoint.add("OffsetPoint", BBoolean.make("true"));
                addExtraPointToControlPointsMap(offsetPoint, "OffsetPoint");

                // The unit label is taken from the main point's property 117 even though the value
                // comes from the other object.
                if (_propertyPointsIds.contains(117))
                {
                    _labelUnitSensorOffset = (BLabel)makeWidgetForValue( 117, true, cx);
                }
                BGridPane  SensorOffsetPane = new BGridPane( 2 );
                SensorOffsetPane.add("SensorOffset", makeWidgetForExtraValue("OffsetPoint", cx));
                if (_labelUnitSensorOffset != null)
                {
                    SensorOffsetPane.add("SensorOffsetUnit", _labelUnitSensorOffset);
                }
                gridPaneOtherProperties.add(null, new BLabel(lex.get("BHonBacnetPointProperties.SensorOffset", "Sensor Offset")));
                gridPaneOtherProperties.add("SensorOffset", SensorOffsetPane);
            }

            if (_propertyPointsIds.contains(81))
            {
                gridPaneOtherProperties.add(null, new BLabel( lex.get("BHonBacnetPointProperties.OutOfService", "Out of Service")));
                gridPaneOtherProperties.add("OutOfService", makeWidgetForValue( 81, cx));
            }

            // Numeric points get a value-plus-unit pane. Any other point type gets a check box and
            // the value editor side by side, under a label added as its own row.
            if (_propertyPointsIds.contains(759))
            {
                if (_presentValuePoint instanceof BNumericPoint)
                {
                    if (_propertyPointsIds.contains(117))
                    {
                        _labelUnitSafetyPosition = (BLabel)makeWidgetForValue( 117, true, cx);
                    }
                    BGridPane SafetyPositionPane = new BGridPane(2);
                    SafetyPositionPane.add("SafetyPosition", makeWidgetForValue( 759, cx));
                    if (_labelUnitSafetyPosition != null)
                    {
                        SafetyPositionPane.add("SafetyPositionUnit", _labelUnitSafetyPosition);
                    }

                    gridPaneOtherProperties.add(null, new BLabel(lex.get("BHonBacnetPointProperties.SafetyPosition", "Safety Position")));
                    gridPaneOtherProperties.add("SafetyPosition", SafetyPositionPane);
                }
                else
                {
                    gridPaneOtherProperties.add(null, new BLabel( lex.get("BHonBacnetPointProperties.SafetyPosition", "Safety Position")));

                    BGridPane gridPaneSafetyPosition = new BGridPane( 2 );
                    // The sub-pane is added with a null name, so it takes the editor's place next
                    // to the label added just above.
                    gridPaneOtherProperties.add(null, gridPaneSafetyPosition);

                    gridPaneSafetyPosition.setHalign( BHalign.left );
                    gridPaneSafetyPosition.setValign( BValign.top );

                    gridPaneSafetyPosition.setColumnGap(2);
                    gridPaneSafetyPosition.setRowGap(5);

                    // Starts checked, and linkTo routes each click to setModifiedHandler.
                    _remainInCurrentPositionCheckBox = new BCheckBox(lex.get("BHonBacnetPointProperties.RemainInCurrentPosition", "Remain in current position"), true);
                    linkTo(_remainInCurrentPositionCheckBox, BAbstractButton.actionPerformed, setModifiedHandler);
                    gridPaneSafetyPosition.add(null, _remainInCurrentPositionCheckBox);
                    gridPaneSafetyPosition.add("SafetyPosition2", makeWidgetForValue( 759, cx));
                }
            }

            // Laid out like the non-numeric safety position: a label row, then a sub-pane holding
            // a check box and a value-with-unit pane.
            if (_propertyPointsIds.contains(760))
            {
                gridPaneOtherProperties.add(null, new BLabel( lex.get("BHonBacnetPointProperties.SafetyValue", "Safety Value")));

                BGridPane  gridPaneSafetyValue = new BGridPane( 2 );
                gridPaneOtherProperties.add(null, gridPaneSafetyValue);

                gridPaneSafetyValue.setHalign( BHalign.left );
                gridPaneSafetyValue.setValign( BValign.top );

                gridPaneSafetyValue.setColumnGap(2);
                gridPaneSafetyValue.setRowGap(5);

                // Created unchecked and disabled, so the user cannot toggle it from this row.
                _lastValidValueCheckBox = new BCheckBox(lex.get("BHonBacnetPointProperties.LastValidValue", "Last valid value"), false);
                _lastValidValueCheckBox.setEnabled(false);

                BGridPane  safetyValuePane = new BGridPane( 2 );
                safetyValuePane.add("SafetyValue", makeWidgetForValue( 760, cx));
                // A new blank label is created each time and kept in the field, so its text can be
                // set later without rebuilding the pane.
                _labelUnitSafetyValue = new BLabel(" ");
                safetyValuePane.add("SafetyPositionUnit", _labelUnitSafetyValue);

                gridPaneSafetyValue.add("LSafetyValue", _lastValidValueCheckBox);
                gridPaneSafetyValue.add("SafetyValue", safetyValuePane);
            }

            if (_propertyPointsIds.contains(766))
            {
                gridPaneOtherProperties.add("LDirectReverse", new BLabel(lex.get("BHonBacnetPointProperties.DirectReverse", "Direct Reverse")));
                gridPaneOtherProperties.add("DirectReverse", makeWidgetForValue( 766, cx));
            }

            if (_propertyPointsIds.contains(762))
            {
                gridPaneOtherProperties.add("LTimeToOpen", new BLabel(lex.get("BHonBacnetPointProperties.TimeToOpen", "Time to Open")));
                gridPaneOtherProperties.add("TimeToOpen", makeWidgetForValue( 762, cx));
            }

            if (_propertyPointsIds.contains(763))
            {
                gridPaneOtherProperties.add("LTimeToClose", new BLabel(lex.get("BHonBacnetPointProperties.TimeToClose", "Time to Close")));
                gridPaneOtherProperties.add("TimeToClose", makeWidgetForValue( 763, cx));
            }

            // The value comes from property 732 and is shown under the currently-active-priority
            // label.
            if (_propertyPointsIds.contains(732))
            {
                gridPaneOtherProperties.add("LActivePriority", new BLabel(lex.get("BHonBacnetPointProperties.CurrentlyActivePriority", "Currently Active Priority")));
                gridPaneOtherProperties.add("ActivePriority", makeWidgetForValue(732, cx));
            }

            if (_propertyPointsIds.contains(515))
            {
                gridPaneOtherProperties.add("LEohEov", new BLabel(lex.get("BHonBacnetPointProperties.EohEovOptimizationFlag", "EOH EOV Optimization Flag")));
                gridPaneOtherProperties.add("EohEov", makeWidgetForValue(515, true, cx));
            }

            if (_propertyPointsIds.contains(624))
            {
                gridPaneOtherProperties.add("LDpIsSetpoint", new BLabel(lex.get("BHonBacnetPointProperties.DpIsSetpoint", "Data Point is Set Point")));
                gridPaneOtherProperties.add("DpIsSetpoint", makeWidgetForValue(624, true, cx));
            }

            if (_propertyPointsIds.contains(106))
            {
                gridPaneOtherProperties.add("LResolution", new BLabel(lex.get("BHonBacnetPointProperties.Resolution", "Resolution")));
                gridPaneOtherProperties.add("Resolution", makeWidgetForValue( 106, cx));
            }

            // Property 93 pairs with unit id 94. The integral and derivative rows below repeat
            // this with 49/50 and 26/27, and the unit widget is added only when the companion id
            // is present.
            if (_propertyPointsIds.contains(93))
            {
                BWidget unitsWidget = null;

                if (_propertyPointsIds.contains(94))
                {
                    unitsWidget =  makeWidgetForValue( 94, true, cx);
                }

                BGridPane proCoPane = new BGridPane( 2 );
                proCoPane.add("ProportionalConstant", makeWidgetForValue( 93, cx));
                if(unitsWidget!=null)
                    proCoPane.add("ProportionalConstantUnit", unitsWidget);
                gridPaneOtherProperties.add("LProportionalConstant", new BLabel(lex.get("BHonBacnetPointProperties.PROPORTIONAL_CONSTANT", "Proportional Constant")));
                gridPaneOtherProperties.add("ProportionalConstant", proCoPane, cx);
            }

            if (_propertyPointsIds.contains(49))
            {
                BWidget unitsWidget = null;

                if (_propertyPointsIds.contains(50))
                {
                    unitsWidget =  makeWidgetForValue( 50, true, cx);
                }

                BGridPane pConstPane = new BGridPane( 2 );
                pConstPane.add("IntegralConstant", makeWidgetForValue( 49, cx));
                if(unitsWidget!=null)
                    pConstPane.add("IntegralConstantUnit", unitsWidget);
                gridPaneOtherProperties.add("LIntegralConstant", new BLabel(lex.get("BHonBacnetPointProperties.INTEGRAL_CONSTANT", "Integral Constant")));
                gridPaneOtherProperties.add("IntegralConstant", pConstPane, cx);
            }

            if (_propertyPointsIds.contains(26))
            {
                BWidget unitsWidget = null;

                if (_propertyPointsIds.contains(27))
                {
                    unitsWidget =  makeWidgetForValue( 27, true, cx);
                }

                BGridPane pConstPane = new BGridPane( 2 );
                pConstPane.add("DerivativeConstant", makeWidgetForValue( 26, cx));
                if(unitsWidget!=null)
                    pConstPane.add("DerivativeConstantUnit", unitsWidget);
                gridPaneOtherProperties.add("LDerivateConstant", new BLabel(lex.get("BHonBacnetPointProperties.DERIVATIVE_CONSTANT", "Derivate Constant")));
                gridPaneOtherProperties.add("DerivateConstant", pConstPane, cx);
            }

            // Bias uses unit id 117. When it is absent, a blank label fills the second column, so
            // the pane always has a value and a unit cell.
            if (_propertyPointsIds.contains(14))
            {
                if (_propertyPointsIds.contains(117))
                {
                    _labelBiasUnit = (BLabel)makeWidgetForValue( 117, true, cx);
                }
                BGridPane pConstPane = new BGridPane( 2 );
                pConstPane.add("Bias", makeWidgetForValue( 14, cx));
                pConstPane.add("BiasUnit", (_labelBiasUnit == null ? new BLabel("") : _labelBiasUnit));
                gridPaneOtherProperties.add(null, new BLabel(lex.get("BHonBacnetPointProperties.BIAS", "Bias")));
                gridPaneOtherProperties.add("Bias", pConstPane, cx);
            }

            // Maximum and minimum output both take their unit from id 82, but each builds its own
            // label, because one widget cannot sit in two panes.
            if (_propertyPointsIds.contains(61))
            {
                if (_propertyPointsIds.contains(82))
                {
                    _labelMaxOutUnit = (BLabel)makeWidgetForValue( 82, true, cx);
                }
                BGridPane pConstPane = new BGridPane( 2 );
                pConstPane.add("MaximumOutput", makeWidgetForValue( 61, cx));
                pConstPane.add("MaximumOutputUnit", _labelMaxOutUnit);
                gridPaneOtherProperties.add("LMaximumOutput", new BLabel(lex.get("BHonBacnetPointProperties.MAXIMUM_OUTPUT", "Maximum Output")));
                gridPaneOtherProperties.add("MaximumOutput", pConstPane, cx);
            }

            if (_propertyPointsIds.contains(68))
            {
                if (_propertyPointsIds.contains( 82))
                {
                    _labelMinOutUnit = (BLabel)makeWidgetForValue( 82, true, cx);
                }
                BGridPane pConstPane = new BGridPane( 2 );
                pConstPane.add("MinimumOutput", makeWidgetForValue( 68, cx));
                pConstPane.add("MinimumOutputUnit", _labelMinOutUnit);
                gridPaneOtherProperties.add("LMinimumOutput", new BLabel(lex.get("BHonBacnetPointProperties.MINIMUM_OUTPUT", "Minimum Output")));
                gridPaneOtherProperties.add("MinimumOutput", pConstPane, cx);
            }

            // The update-interval editor is built with the flagged form of makeWidgetForValue,
            // like the other status-style rows.
            if (_propertyPointsIds.contains(118))
            {
                if (_propertyPointsIds.contains(82))
                {
                    _labelUpdIvUnit = (BLabel)makeWidgetForValue( 82, true, cx);
                }
                BGridPane pConstPane = new BGridPane( 2 );
                pConstPane.add("UpdIV", makeWidgetForValue( 118, true, cx));
                gridPaneOtherProperties.add("LUpdIV", new BLabel(lex.get("BHonBacnetPointProperties.UPDATE_INTERVAL", "Update Interval")));
                gridPaneOtherProperties.add("UpdIv", pConstPane, cx);
            }

            // Rows for 2 and 88 are simple label-and-editor pairs, with no unit pane.
            if (_propertyPointsIds.contains(2))
            {
                gridPaneOtherProperties.add("LAction", new BLabel(lex.get("BHonBacnetPointProperties.Action", "Action")));
                gridPaneOtherProperties.add("Action", makeWidgetForValue( 2, true, cx));
            }

            if (_propertyPointsIds.contains(88))
            {
                gridPaneOtherProperties.add(null, new BLabel(lex.get("BHonBacnetPointProperties.PRIORITY_FOR_WRITING", "Priority for Writing")));
                gridPaneOtherProperties.add("ActivePriority", makeWidgetForValue(88, true, cx));
            }

            // From here on, most rows use the add overload that also passes the context.
            if (_propertyPointsIds.contains(188))
            {
                gridPaneOtherProperties.add("LScaleFactor", new BLabel(lex.get("BHonBacnetPointProperties.SCALE_FACTOR", "Scale Factor")));
                gridPaneOtherProperties.add("ScaleFactor", makeWidgetForValue( 188, true, cx), cx);
            }

            // The adjust value takes its unit from id 117, added only when that label exists.
            if (_propertyPointsIds.contains(176))
            {
                if (_propertyPointsIds.contains( 117))
                {
                    _labelAdjustUnit = (BLabel)makeWidgetForValue( 117, true, cx);
                }
                BGridPane pConstPane = new BGridPane( 2 );
                pConstPane.add("AdjustValue", makeWidgetForValue( 176, cx));
                if (_labelAdjustUnit != null)
                {
                    pConstPane.add("AdjustValueUnit", _labelAdjustUnit);
                }

                // Object type 24 is the pulse converter.
                String adjustValueLabel = _objectType == 24 ? lex.get("BHonBacnetPointProperties.PULSE_CONVERTER_ADJUST_VALUE", "Reset to") : lex.get("BHonBacnetPointProperties.ADJUST_VALUE", "Adjust Value");
                // With _objectType 24 the label shows the "Reset to" text, and any other value,
                // including the default -1, shows "Adjust Value".
                gridPaneOtherProperties.add("LAdjustValue", new BLabel(adjustValueLabel));
                gridPaneOtherProperties.add("AdjustValue", pConstPane, cx);
            }

            // Properties 177, 189, 179 and 178 each get a plain label-and-editor row, in this
            // fixed order.
            if (_propertyPointsIds.contains(177))
            {
                gridPaneOtherProperties.add("LCount", new BLabel(lex.get("BHonBacnetPointProperties.COUNT", "Count")));
                gridPaneOtherProperties.add("Count", makeWidgetForValue( 177, true, cx), cx);
            }

            if (_propertyPointsIds.contains(189))
            {
                gridPaneOtherProperties.add("LUPDTime", new BLabel(lex.get("BHonBacnetPointProperties.UPDATE_TIME", "Update Time")));
                gridPaneOtherProperties.add("UPDTime", makeWidgetForValue( 189, true, cx), cx);
            }

            if (_propertyPointsIds.contains(179))
            {
                gridPaneOtherProperties.add("LCountChange", new BLabel(lex.get("BHonBacnetPointProperties.COUNT_CHANGE_TIME", "Count Change Time")));
                gridPaneOtherProperties.add("CountChange", makeWidgetForValue( 179, true, cx), cx);
            }

            if (_propertyPointsIds.contains(178))
            {
                gridPaneOtherProperties.add("LCountBefore", new BLabel(lex.get("BHonBacnetPointProperties.COUNT_BEFORE_CHANGE", "Count Before Change")));
                gridPaneOtherProperties.add("CountBefore", makeWidgetForValue( 178, true, cx), cx);
            }

            // Active and inactive text rows come last among the optional rows, so they appear at
            // the bottom of the pane.
            if (_propertyPointsIds.contains(4))
            {
                gridPaneOtherProperties.add("LActiveText", new BLabel(lex.get("BHonBacnetPointProperties.ACTIVE_TEXT", "Active Text")));
                gridPaneOtherProperties.add("ActiveText", makeWidgetForValue( 4, true, cx), cx);
            }

            if (_propertyPointsIds.contains(46))
            {
                gridPaneOtherProperties.add("LInactiveText", new BLabel(lex.get("BHonBacnetPointProperties.INACTIVE_TEXT", "Inactive Text")));
                gridPaneOtherProperties.add("InactiveText", makeWidgetForValue( 46, true, cx), cx);
            }

            Enumeration propertyPointsIds = _propertyPointsIds.elements();
            while (propertyPointsIds.hasMoreElements())
            {
                int propertyId = ((Integer)propertyPointsIds.nextElement()).intValue();

                if (_widgetsByPropertyId.containsKey(propertyId))
                {
                }
            }
        }
        catch (Exception e)
        {
            // Only the exception's string form is logged. Nothing is rethrown, so the caller gets
            // a partly filled pane and no error signal.
            Helper.log.warning("BHonBacnetPointProperties: createFieldsOtherProperties: exception " + e);
        }
    }
}
