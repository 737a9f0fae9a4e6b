/*
 * Builds a Workbench view of a BACnet point's properties, with one grouped, bordered box for each
 * of the Manipulated, Controlled and Setpoint Variable References. A box is filled only when its
 * BACnet property ids appear in _propertyPointsIds. Each value widget or path editor is stored in
 * _widgetsByPropertyId under a key from BacnetHelper.makePropertyKey, so later code can find it by
 * property id and sub-index. Helper checks look for a loop alarm extension on the point, tell
 * whether a device reports a Niagara4 Station model name, and find the event enrollment that
 * refers to a given object id. _presentValuePoint, _propertyPointsIds and _widgetsByPropertyId
 * must be set before these methods run.
 */
package com.honeywell.hon.wb.ui;
import com.honeywell.hon.rt.helper.BacnetHelper;
import com.honeywell.hon.wb.helper.Helper;
import com.tridium.workbench.fieldeditors.BViewQueryFE;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.config.BBacnetConfigDeviceExt;
import javax.baja.bacnet.config.BBacnetDeviceObject;
import javax.baja.bacnet.config.BBacnetEventEnrollment;
import javax.baja.bacnet.datatypes.BBacnetDeviceObjectPropertyReference;
import javax.baja.control.BControlPoint;
import javax.baja.control.BPointExtension;
import javax.baja.control.BStringPoint;
import javax.baja.gx.BColor;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbComponentView;

/**
 * The agent registration offers this view for the eight listed honBACnetUtilities point types and
 * requires read permission. The declared actions take a WidgetEvent argument, except the two
 * subscribe actions, which take none.
 */
@NiagaraType(agent = @AgentOn(types = {"honBACnetUtilities:HonBacnetNumericPoint",
        "honBACnetUtilities:HonBacnetNumericWritable", "honBACnetUtilities:HonBacnetBooleanPoint",
        "honBACnetUtilities:HonBacnetBooleanWritable", "honBACnetUtilities:HonBacnetEnumPoint",
        "honBACnetUtilities:HonBacnetEnumWritable", "honBACnetUtilities:HonBacnetStringWritable",
        "honBACnetUtilities:HonBacnetStringPoint"}, requiredPermissions = "r"))
@NiagaraActions({@NiagaraAction(name = "setModifiedHandler", parameterType = "arg:WidgetEvent", flags = 2052, defaultValue = "new BWidgetEvent(1,null)"),
        @NiagaraAction(name = "save", parameterType = "arg:WidgetEvent", flags = 2052, defaultValue = "new BWidgetEvent()"),
        @NiagaraAction(name = "refresh", parameterType = "arg:WidgetEvent", flags = 2068, defaultValue = "new BWidgetEvent()"),
        @NiagaraAction(name = "resetChangeOfStateCount", parameterType = "arg:WidgetEvent", flags = 2052, defaultValue = "new BWidgetEvent(1,null)"),
        @NiagaraAction(name = "resetActiveTime", parameterType = "arg:WidgetEvent", flags = 2052, defaultValue = "new BWidgetEvent(1,null)"),
        @NiagaraAction(name = "subscribeToVirtuals", flags = 2048),
        @NiagaraAction(name = "subscribeToDevice", flags = 2048)})
public class BHonBacnetPointProperties
        extends BWbComponentView {

    // Every lex.get call below passes an English fallback, so a missing lexicon key shows that
    // default instead of failing.
    private static final Lexicon lex = Lexicon.make(BHonBacnetPointProperties.class);

    /**
     * The point being edited
     */
    private BControlPoint _presentValuePoint = null;


    /*
     * Property ids of the point, checked to decide which widgets are shown
     */
    private Vector _propertyPointsIds = null;

    /**
     * Map of all Widgets or Buttons according to propertyId
     */
    private HashMap _widgetsByPropertyId = null;


    /**
     * Label showing the unit of the controlled variable value
     */
    private BLabel _labelContrlVarUnit = null;

    // Returns true only when an extension has exactly the BAlarmSourceExt type and the
    // case-sensitive name "LoopAlarmExt". The equals check on the type does not match subclasses.
    // _presentValuePoint must be non-null, or the extension lookup throws.
    private boolean isAlarmLoopExtAvailable()
    {

        BPointExtension proxys[] = _presentValuePoint.getExtensions();
        for (BPointExtension proxy : proxys)
        {
            // Both conditions must hold; an alarm source extension with any other name, or a
            // differently typed extension named LoopAlarmExt, is skipped.
            if (BAlarmSourceExt.TYPE.equals(proxy.getType())
                    && proxy.getName().equals("LoopAlarmExt")) return true;
        }

        return false;
    }

    /**
     * Check whether the station is an EagleHawk device
     *
     * @param device An instance of a BacnetDevice
     * @return true if it's an EHawk or false otherwise
     */
    private boolean isEagleHawkDevice(BBacnetDevice device)
    {
        // A null device gives false without touching any component.
        boolean isEagleHawkDevice = false;
        if (device != null)
        {
            // The config extension's slots and then the device object's slots are loaded, with a
            // lease on the device object, so the model name is read from a loaded component rather
            // than an unloaded placeholder.
            BBacnetConfigDeviceExt configDeviceExt = device.getConfig();
            configDeviceExt.loadSlots();
            BBacnetDeviceObject bacnetDeviceObject = configDeviceExt.getDeviceObject();
            bacnetDeviceObject.lease();
            bacnetDeviceObject.loadSlots();
            String deviceModelName = bacnetDeviceObject.getModelName();
            // Calling equals on the literal means a null model name gives false instead of
            // throwing. The match is exact and case-sensitive.
            if (("Niagara4 Station").equals(deviceModelName))
            {
                isEagleHawkDevice = true;
            }
        }
        return isEagleHawkDevice;
    }


    /**
     * Method to create the usual fields references
     */
    private void createFieldsReferences(BGridPane gridPaneReferences, Context context)
    {
        // Always appends three bordered boxes to gridPaneReferences in this order: manipulated,
        // controlled, setpoint. A box whose property ids are absent is still added, but empty.
        // gridPane is reused for each group's two-column name/value grid.
        BGridPane gridPane = null;
        BGridPane gridPaneManRefs = new BGridPane(1);
        gridPaneManRefs.setHalign(BHalign.left);
        gridPaneManRefs.setValign(BValign.top);
        gridPaneManRefs.setColumnGap(10.0D);
        gridPaneManRefs.setRowGap(8.0D);

        //Manipulated Variable Reference
        if (_propertyPointsIds.contains(60))
        {
            gridPane = new BGridPane(2);
            gridPane.setHalign(BHalign.left);
            gridPane.setValign(BValign.top);
            gridPane.setColumnGap(10.0D);
            gridPane.setRowGap(5.0D);

            //Manipulated Variable Reference Name
            gridPane.add("LMVRN", new BLabel(
                    lex.get("BHonBacnetPointProperties.MANIPULATED_VARIABLE_REFERENCE_NAME", "Reference Object Name")));
            // Sub-indices 1 to 4 give name, type, value and status for property 60. Sub-index 5 is
            // the path editor, which is registered directly below rather than through
            // makeWidgetForValue.
            gridPane.add("MVRN", makeWidgetForValue(60, 1, true, context));

            //Manipulated Variable Reference Type
            gridPane.add("LMVRT", new BLabel(
                    lex.get("BHonBacnetPointProperties.MANIPULATED_VARIABLE_REFERENCE_TYPE", "Reference Object Type")));
            gridPane.add("MVRT", makeWidgetForValue(60, 2, true, context));

            //Manipulated Variable Reference Value
            gridPane.add("LMVRV", new BLabel(
                    lex.get("BHonBacnetPointProperties.MANIPULATED_VARIABLE_REFERENCE_VALUE", "Reference Object Value")));
            gridPane.add("MVRV", makeWidgetForValue(60, 3, true, context));

            //Manipulated Variable Reference Status
            gridPane.add("LMVRS", new BLabel(
                    lex.get("BHonBacnetPointProperties.MANIPULATED_VARIABLE_REFERENCE_STATUS", "Reference Object Status")));
            gridPane.add("MVRS", makeWidgetForValue(60, 4, true, context));


            //Manipulated Variable Reference Path
            gridPane.add(null, new BLabel(
                    lex.get("BHonBacnetPointProperties.MANIPULATED_VARIABLE_REFERENCE_PATH", "Reference Object PATH")));
            // The path editor starts on BOrd.DEFAULT and is read-only; its displayed ord is meant
            // to be set later through the widget map.
            BWbFieldEditor slotPathFE = BWbFieldEditor.makeFor(BOrd.DEFAULT);
            slotPathFE.setReadonly(true);
            // Keep only the hyperlink button of the ord editor
            BWidget[] childW = slotPathFE.getContent().getChildWidgets();
            // The child array is a snapshot, so removing children inside the loop does not skip
            // entries. The view-query editor is removed, and so is any button whose command or key
            // base is null or whose key base lacks "ordFE.hyperlink". Only the hyperlink button
            // survives.
            for (int i = 0; i < childW.length; i++)
            {
                if (childW[i] instanceof BViewQueryFE)
                {
                    slotPathFE.getContent().remove(childW[i]);
                }
                else if (childW[i] instanceof BButton)
                {
                    if (null == ((BButton) childW[i]).getCommand()) slotPathFE.getContent().remove(childW[i]);
                    else
                    {
                        String keyBase = ((BButton) childW[i]).getCommand().getKeyBase();
                        if (null == keyBase) slotPathFE.getContent().remove(childW[i]);
                        else if (!keyBase.contains("ordFE.hyperlink")) slotPathFE.getContent().remove(childW[i]);
                    }
                }
            }
            // Registering under key (60, 5) lets other code reach this editor the same way it
            // reaches the value widgets.
            _widgetsByPropertyId.put(BacnetHelper.makePropertyKey(60, 5), slotPathFE);
            gridPane.add("MVRP", slotPathFE);
            gridPaneManRefs.add(null, gridPane);
        }

        //Constrain MVR Pane
        BConstrainedPane constrainedPane = new BConstrainedPane(gridPaneManRefs);
        // A minimum width of 390 keeps all three boxes the same width, even when a box is empty.
        constrainedPane.setMinWidth(390.0D);

        //Relate to BorderPane
        BBorderPane borderPane = new BBorderPane(constrainedPane);
        gridPaneReferences.add(null, borderPane);
        // The border, label and 10-unit top margin are set after the pane is added; they apply to
        // the same object, so the order has no effect on the result.
        borderPane.setBorder(BBorder.make(1.0D, 1, BColor.black.toBrush()));
        borderPane.setLabel(Helper.makeContentLabel(lex.get("BHonBacnetPointProperties.ManipulatiedVarRef", "Manipulated Variable Reference")));
        borderPane.setMargin(BInsets.make(10.0D, 0.0D, 0.0D, 0.0D));

        //Controlled Variable Reference
        BGridPane gridPaneCtrlRefs = new BGridPane(1);
        gridPaneCtrlRefs.setHalign(BHalign.left);
        gridPaneCtrlRefs.setValign(BValign.top);
        gridPaneCtrlRefs.setColumnGap(10.0D);
        gridPaneCtrlRefs.setRowGap(5.0D);
        // The controlled box is filled only when both 21 and 19 are present. With 21 but no 19, an
        // empty grid is built and never added, so the box stays empty.
        if (_propertyPointsIds.contains(21))
        {
            gridPane = new BGridPane(2);
            gridPane.setHalign(BHalign.left);
            gridPane.setValign(BValign.top);
            gridPane.setColumnGap(10.0D);
            gridPane.setRowGap(5.0D);

            if (_propertyPointsIds.contains(19))
            {
                //Controlled Variable Reference Name
                gridPane.add(null, new BLabel(
                        lex.get("BHonBacnetPointProperties.CONTROLLED_VARIABLE_REFERENCE_NAME", "Reference Object Name")));

                gridPane.add("CVVN", makeWidgetForValue(19, 1, true, context));

                //Controlled Variable Reference Type
                gridPane.add(null, new BLabel(
                        lex.get("BHonBacnetPointProperties.CONTROLLED_VARIABLE_REFERENCE_TYPE", "Reference Object Type")));
                gridPane.add("CVVT", makeWidgetForValue(19, 2, true, context));

                //Controlled Variable Reference Value with its unit
                BGridPane gridPaneCVV = new BGridPane(2);
                gridPaneCVV.add("CVVV", makeWidgetForValue(19, 3, true, context));
                // The unit label exists only when property 20 is present. Otherwise
                // _labelContrlVarUnit is not assigned here and keeps whatever value it held
                // before. The cast assumes the two-argument makeWidgetForValue returns a BLabel
                // for property 20.
                if (_propertyPointsIds.contains(20))
                {
                    _labelContrlVarUnit = (BLabel) makeWidgetForValue(20, true, context);
                    gridPaneCVV.add("CVVU", _labelContrlVarUnit);
                }
                gridPane.add(null, new BLabel(
                        lex.get("BHonBacnetPointProperties.CONTROLLED_VARIABLE_REFERENCE_VALUE", "Reference Object Value")));
                gridPane.add("CVV", gridPaneCVV);

                //Controlled Variable Reference Status
                gridPane.add(null, new BLabel(
                        lex.get("BHonBacnetPointProperties.CONTROLLED_VARIABLE_REFERENCE_STATUS", "Reference Object Status")));
                gridPane.add("CVVS", makeWidgetForValue(19, 4, true, context));

                //Controlled Variable Reference Path
                gridPane.add(null, new BLabel(
                        lex.get("BHonBacnetPointProperties.CONTROLLED_VARIABLE_REFERENCE_PATH", "Reference Object PATH")));
                BWbFieldEditor slotPathFE = BWbFieldEditor.makeFor(BOrd.DEFAULT);
                slotPathFE.setReadonly(true);

                // Keep only the hyperlink button of the ord editor
                BWidget[] childW = slotPathFE.getContent().getChildWidgets();
                for (int i = 0; i < childW.length; i++)
                {
                    if (childW[i] instanceof BViewQueryFE)
                    {
                        slotPathFE.getContent().remove(childW[i]);
                    }
                    else if (childW[i] instanceof BButton)
                    {
                        if (null == ((BButton) childW[i]).getCommand()) slotPathFE.getContent().remove(childW[i]);
                        else
                        {
                            String keyBase = ((BButton) childW[i]).getCommand().getKeyBase();
                            if (null == keyBase) slotPathFE.getContent().remove(childW[i]);
                            else if (!keyBase.contains("ordFE.hyperlink")) slotPathFE.getContent().remove(childW[i]);
                        }
                    }
                }
                // The controlled path editor is stored under key (19, 5), not under 21, which is
                // the id that gates the box.
                _widgetsByPropertyId.put(BacnetHelper.makePropertyKey(19, 5), slotPathFE);
                gridPane.add("CVVP", slotPathFE);
                gridPaneCtrlRefs.add(null, gridPane);
            }
        }
        //Constrain CVR Pane
        constrainedPane = new BConstrainedPane(gridPaneCtrlRefs);
        constrainedPane.setMinWidth(390.0D);

        //Relate to BorderPane
        borderPane = new BBorderPane(constrainedPane);
        gridPaneReferences.add(null, borderPane);
        borderPane.setBorder(BBorder.make(1.0D, 1, BColor.black.toBrush()));
        borderPane.setLabel(Helper.makeContentLabel(lex.get("BHonBacnetPointProperties.ControlledVarRef", "Controlled Variable Reference")));
        borderPane.setMargin(BInsets.make(10.0D, 0.0D, 0.0D, 0.0D));

        //Setpoint Variable Reference
        BGridPane gridPaneSpRefs = new BGridPane(1);
        gridPaneSpRefs.setHalign(BHalign.left);
        gridPaneSpRefs.setValign(BValign.top);
        gridPaneSpRefs.setColumnGap(10.0D);
        gridPaneSpRefs.setRowGap(5.0D);

        // The setpoint box depends only on property 109 and follows the same name, type, value,
        // status and path layout as the manipulated box.
        if (_propertyPointsIds.contains(109))
        {
            gridPane = new BGridPane(2);
            gridPane.setHalign(BHalign.left);
            gridPane.setValign(BValign.top);
            gridPane.setColumnGap(10.0D);
            gridPane.setRowGap(5.0D);

            //Setpoint Variable Reference Name
            gridPane.add(null, new BLabel(
                    lex.get("BHonBacnetPointProperties.SETPOINT_REFERENCE_NAME", "Reference Object Name")));
            gridPane.add("SPRN", makeWidgetForValue(109, 1, true, context));

            //Setpoint Variable Reference Type
            gridPane.add(null, new BLabel(
                    lex.get("BHonBacnetPointProperties.SETPOINT_REFERENCE_TYPE", "Reference Object Type")));
            gridPane.add("SPRT", makeWidgetForValue(109, 2, true, context));

            //Setpoint Variable Reference Value
            gridPane.add(null, new BLabel(
                    lex.get("BHonBacnetPointProperties.SETPOINT_REFERENCE_VALUE", "Reference Object Value")));
            gridPane.add("SPRV", makeWidgetForValue(109, 3, true, context));

            //Setpoint Variable Reference Status
            gridPane.add(null, new BLabel(
                    lex.get("BHonBacnetPointProperties.SETPOINT_REFERENCE_STATUS", "Reference Object Status")));
            gridPane.add("SPRS", makeWidgetForValue(109, 4, true, context));

            //Setpoint Variable Reference Path
            gridPane.add(null, new BLabel(
                    lex.get("BHonBacnetPointProperties.SETPOINT_REFERENCE_PATH", "Reference Object PATH")));
            BWbFieldEditor slotPathFE = BWbFieldEditor.makeFor(BOrd.DEFAULT);
            slotPathFE.setReadonly(true);

            // Keep only the hyperlink button of the ord editor
            BWidget[] childW = slotPathFE.getContent().getChildWidgets();
            for (int i = 0; i < childW.length; i++)
            {
                if (childW[i] instanceof BViewQueryFE)
                {
                    slotPathFE.getContent().remove(childW[i]);
                }
                else if (childW[i] instanceof BButton)
                {
                    if (null == ((BButton) childW[i]).getCommand()) slotPathFE.getContent().remove(childW[i]);
                    else
                    {
                        String keyBase = ((BButton) childW[i]).getCommand().getKeyBase();
                        if (null == keyBase) slotPathFE.getContent().remove(childW[i]);
                        else if (!keyBase.contains("ordFE.hyperlink")) slotPathFE.getContent().remove(childW[i]);
                    }
                }
            }
            // The setpoint path editor is stored under key (109, 5), matching its value widgets'
            // property id.
            _widgetsByPropertyId.put(BacnetHelper.makePropertyKey(109, 5), slotPathFE);
            gridPane.add("SPP", slotPathFE);
            gridPaneSpRefs.add(null, gridPane);
        }
        //Constrain SPV Pane
        constrainedPane = new BConstrainedPane(gridPaneSpRefs);
        constrainedPane.setMinWidth(390.0D);

        //Relate to BorderPane
        borderPane = new BBorderPane(constrainedPane);
        gridPaneReferences.add(null, borderPane);
        borderPane.setBorder(BBorder.make(1.0D, 1, BColor.black.toBrush()));
        borderPane.setLabel(Helper.makeContentLabel(lex.get("BHonBacnetPointProperties.SetpointVarRef", "Setpoint Variable Reference")));
        borderPane.setMargin(BInsets.make(10.0D, 0.0D, 0.0D, 0.0D));
    }

    /**
     * Check BBacnetEventEnrollment for I/O reference
     *
     * @param i_ext the config extension whose event enrollments are searched
     * @param i_bacObjId the object id to look for
     * @param context context used for logging
     * @return the matching event enrollment, or null if none is found
     */
    private BBacnetEventEnrollment searchEEHasReference(BBacnetConfigDeviceExt i_ext, BStringPoint i_bacObjId,
                                                        Context context)
    {
        // Only dynamic properties of the config extension are scanned, so event enrollments held
        // in frozen slots are never found. It returns the first matching enrollment in slot order,
        // or null when there is none.
        Property[] par = i_ext.getDynamicPropertiesArray();
        Helper.log.finer("BHonBacnetPointProperties: searchEEHasReference: BBacnetEventEnrollment search size=" + par.length);
        for (int n = 0; n < par.length; n++)
        {
            // Each value is logged at finer level before its type is checked, so non-enrollment
            // slots also show up in the trace.
            BValue bv = i_ext.get(par[n]);
            Helper.log.finer("BHonBacnetPointProperties: searchEEHasReference: Elem[" + n + "]:" + bv.toString());
            BBacnetEventEnrollment bp = null;
            // is() also accepts subtypes of BBacnetEventEnrollment, unlike the exact-type check in
            // isAlarmLoopExtAvailable.
            if (bv.getType().is(BBacnetEventEnrollment.TYPE))
            {
                bp = (BBacnetEventEnrollment) bv;
                // An enrollment without an objectPropertyReference slot, or with one of another
                // type, is skipped.
                Property b = bp.getProperty("objectPropertyReference");
                if (b != null && b.getType().is(BBacnetDeviceObjectPropertyReference.TYPE))
                {
                    BBacnetDeviceObjectPropertyReference bid = (BBacnetDeviceObjectPropertyReference) bp.get(b);
                    Helper.log.finer("BHonBacnetPointProperties: searchEEHasReference: search: " + i_bacObjId.toString(context) + " Check: " + bid.getObjectId().toString());
                    // Only the part of the referenced object id before the first underscore is
                    // compared. For example, an id string "X_7" yields "X", and any i_bacObjId
                    // whose plain toString starts with "X" matches. nextToken throws
                    // NoSuchElementException if the id string is empty or contains only
                    // underscores.
                    StringTokenizer st1 = new StringTokenizer(bid.getObjectId().toString(), "_");
                    String s1 = st1.nextToken();
                    // The comparison uses toString() without the context, while the log line above
                    // uses toString(context). The logged text may therefore differ from the value
                    // actually compared.
                    if (s1 != null && i_bacObjId.toString().startsWith(s1))
                    {
                        Helper.log.finer("BHonBacnetPointProperties: searchEEHasReference: Found: " + bid.getObjectId().toString());
                        return bp;
                    }
                }
            }
        }
        return null;
    }

}
