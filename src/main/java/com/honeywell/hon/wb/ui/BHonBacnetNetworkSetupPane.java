/*
 * Builds a Workbench plugin pane that edits a fixed set of BACnet network properties and shows the
 * IP port status and a combined fault-cause line. doLoadValue resolves each property by a slot
 * path relative to the network, puts it in a field editor with a BNoModifyWbFieldEditorBinding,
 * and links the editor's modification topics to this pane so that edits enable the Save button.
 * Pressing Save runs the Workbench shell's save command, which reaches doSaveValue and doSave.
 * doSave checks the brand license, saves the bindings and then switches the IP port to match its
 * saved enabled flag. A FaultCauseSubscriber, started on load and released in stopped(), refreshes
 * the fault text.
 */
package com.honeywell.hon.wb.ui;

import com.honeywell.hon.wb.helper.Helper;
import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.workbench.fieldeditors.BFrozenEnumFE;

import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.export.BLocalBacnetDevice;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BInsets;
import javax.baja.license.Feature;
import javax.baja.license.LicenseException;
import javax.baja.license.LicenseManager;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * setModified is fired outward to whatever links to this pane, save is driven by the Save button,
 * and setModifiedHandler receives the setModified topics of the field editors.
 */
@NiagaraType
@NiagaraActions(
  {
    @NiagaraAction(
      name = "setModified"
    ),
    @NiagaraAction(
      name = "save",
      parameterType = "arg:WidgetEvent",
      defaultValue = "new BWidgetEvent()"
    ),
    @NiagaraAction(
      name = "setModifiedHandler",
      parameterType = "arg:WidgetEvent",
      defaultValue = "new BWidgetEvent(1,null)"
    )
  }
)

public class BHonBacnetNetworkSetupPane
  extends BWbPlugin
  implements DynamicUpdatedListener
{

    // Invoked by doSetModifiedHandler after Save is enabled; BHonBacnetNetworkView links this slot
    // to its own setModified, so an edit here marks the whole view modified.
    public static final Action setModified = newAction(0, null);

    public void setModified()
    {
        invoke(setModified, null, null);
    }

    ////////////////////////////////////////////////////////////////
    // Actions
    ////////////////////////////////////////////////////////////////

    
    public void save(BWidgetEvent parameter) { invoke(save, parameter, null); }
    
    // Target of the links that doLoadValue makes from each editable field editor's setModified
    // topic; the work is done in doSetModifiedHandler.
    public static final Action setModifiedHandler = newAction(0, new BWidgetEvent(1, null),null);
        

    
    
    
    public void setModifiedHandler(BWidgetEvent parameter) { invoke(setModifiedHandler, parameter, null); }

    
    
    
    
    /**
     * save Essential BACnet Network's Properties.
     */
    public static final Action save = newAction(0, new BWidgetEvent(), null);
    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////

    @Override
    public Type getType()
    {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BHonBacnetNetworkSetupPane.class);


    /**
     * Loads the value.
     * @param value The value loaded.
     * @param cx    Optional context.
     */
    @Override
    protected void doLoadValue(BObject value, Context cx) throws Exception
    {
        // Locking first means that any setModified events raised while the editors are built and
        // loaded hit the isModifiedStateLocked check in doSetModifiedHandler and are dropped,
        // instead of enabling Save.
        lockModifiedState();

        // A value of any other type only logs a warning and leaves the pane without content.
        if (!(value instanceof BBacnetNetwork))
        {
            final String msg = "Called doLoadValue against a object of type " + value.getTypeDisplayName((Context) null)
                               + " instead of a BBacnetNetwork";
            log.warning(msg);
            return;
        }

        final BBacnetNetwork network = (BBacnetNetwork) value;

        // Two columns, filled row by row: each label is added first and lands in the left column,
        // and its editor follows on the right.
        BGridPane grid = new BGridPane(2);
        grid.setHalign(BHalign.left);
        grid.setValign(BValign.top);
        grid.setColumnGap(10);
        grid.setRowGap(5);

        // The relative path is merged onto the network's own slot path and paired with its handle
        // ord, so the ord names the same component wherever the network sits; resolving it against
        // the network yields the property value.
        SlotPath slotPath = network.getSlotPath().merge(new SlotPath("localDevice/objectId"));
        BOrd ordObjectId = BOrd.make(network.getHandleOrd(), slotPath);

        BWbFieldEditor feObjectId;
        _bindingObjectId = new BNoModifyWbFieldEditorBinding();
        _bindingObjectId.setOrd(ordObjectId);

        // makeFor picks an editor suited to the resolved value; the binding added as its child
        // keeps the ord that save(cx) writes back to in doSave.
        feObjectId = BWbFieldEditor.makeFor(ordObjectId.resolve(network).get());
        feObjectId.add(null, _bindingObjectId);


        // The local device component itself is resolved so that the facets of its objectId slot
        // can be read.
        slotPath = network.getSlotPath().merge(new SlotPath("localDevice"));
        BOrd ordLocalDevice = BOrd.make(network.getHandleOrd(), slotPath);
        BLocalBacnetDevice localDev = (BLocalBacnetDevice) ordLocalDevice.resolve(network).get();

        // Only the object id editor is loaded with a context carrying these slot facets; every
        // other field below loads with the caller's context unchanged.
        BFacets facetsObjectId = localDev.getSlotFacets(BLocalBacnetDevice.objectId);
        localDev.lease(1, 100L); // get a lease
        Context objectIdCtx = new BasicContext(cx, facetsObjectId);

        feObjectId.loadValue(ordObjectId.resolve(network).get(), objectIdCtx);

        // An edit in the editor reaches setModifiedHandler, and its pluginModified topic is
        // forwarded as this pane's pluginModified.
        linkTo(feObjectId, setModified, setModifiedHandler);
        linkTo(feObjectId, pluginModified, pluginModified);

        BLabel objectIdLabel = new BLabel(lex.get("BHonBacnetNetworkView.ObjectId", "Object Id"));
        objectIdLabel.setSize(100, objectIdLabel.getHeight());

        grid.add(null, objectIdLabel);
        grid.add("ObjectId", feObjectId);

        // Network Adapter
        slotPath = network.getSlotPath().merge(new SlotPath("bacnetComm/network/ipPort/link/adapter"));

        BOrd ordNetAdapter = BOrd.make(network.getHandleOrd(), slotPath);

        BWbFieldEditor feNetAdapter;
        _bindingAdapter = new BNoModifyWbFieldEditorBinding();
        _bindingAdapter.setOrd(ordNetAdapter);

        feNetAdapter = BFrozenEnumFE.makeFor(ordNetAdapter.resolve(network).get());
        feNetAdapter.add(null, _bindingAdapter);

        feNetAdapter.loadValue(ordNetAdapter.resolve(network).get(), cx);
        linkTo(feNetAdapter, setModified, setModifiedHandler);
        linkTo(feNetAdapter, pluginModified, pluginModified);

        grid.add(null, new BLabel(lex.get("BHonBacnetNetworkView.Adapter", "Adapter")));
        grid.add("Adapter", feNetAdapter);


        // Port Enabled
        slotPath = network.getSlotPath().merge(new SlotPath("bacnetComm/network/ipPort/enabled"));

        BOrd ordPortEnabled = BOrd.make(network.getHandleOrd(), slotPath);

        BWbFieldEditor fePortEnabled;
        _bindingPortEnabled = new BNoModifyWbFieldEditorBinding();
        _bindingPortEnabled.setOrd(ordPortEnabled);

        fePortEnabled = BWbFieldEditor.makeFor(ordPortEnabled.resolve(network).get());
        fePortEnabled.add(null, _bindingPortEnabled);

        fePortEnabled.loadValue(ordPortEnabled.resolve(network).get(), cx);
        linkTo(fePortEnabled, setModified, setModifiedHandler);
        linkTo(fePortEnabled, pluginModified, pluginModified);

        grid.add(null, new BLabel(lex.get("BHonBacnetNetworkView.IpPortEnabled", "Ip Port Enabled")));
        grid.add("IpPortEnabled", fePortEnabled);

        // Port Status
        slotPath = network.getSlotPath().merge(new SlotPath("bacnetComm/network/ipPort/status"));

        BOrd ordIpPortStatus = BOrd.make(network.getHandleOrd(), slotPath);

        BWbFieldEditor feIpPortStatus;
        _bindingIpPortStatus = new BNoModifyWbFieldEditorBinding();
        _bindingIpPortStatus.setOrd(ordIpPortStatus);

        // The status editor is never linked to setModified or pluginModified, and its binding is
        // not saved by doSave, so it only displays the port status.
        feIpPortStatus = BWbFieldEditor.makeFor(ordIpPortStatus.resolve(network).get());
        feIpPortStatus.add(null, _bindingIpPortStatus);

        feIpPortStatus.loadValue(ordIpPortStatus.resolve(network).get(), cx);

        grid.add(null, new BLabel(lex.get("BHonBacnetNetworkView.IpPortStatus", "Ip Port Status")));
        grid.add("IpPortStatus", feIpPortStatus);

        // Network Number
        slotPath = network.getSlotPath().merge(new SlotPath("bacnetComm/network/ipPort/networkNumber"));

        BOrd ordNetworkNumber = BOrd.make(network.getHandleOrd(), slotPath);

        BWbFieldEditor feNetworkNumber;
        _bindingNetworkNumber = new BNoModifyWbFieldEditorBinding();
        _bindingNetworkNumber.setOrd(ordNetworkNumber);

        feNetworkNumber = BWbFieldEditor.makeFor(ordNetworkNumber.resolve(network).get());
        feNetworkNumber.add(null, _bindingNetworkNumber);
        feNetworkNumber.loadValue(ordNetworkNumber.resolve(network).get(), cx);
        linkTo(feNetworkNumber, setModified, setModifiedHandler);
        linkTo(feNetworkNumber, pluginModified, pluginModified);

        grid.add(null, new BLabel(lex.get("BHonBacnetNetworkView.NetworkNumber", "Network Number")));
        grid.add("NetworkNumber", feNetworkNumber);

        // Udp Port

        slotPath = network.getSlotPath().merge(new SlotPath("bacnetComm/network/ipPort/link/udpPort"));

        BOrd ordUdpPort = BOrd.make(network.getHandleOrd(), slotPath);

        BWbFieldEditor feUdpPort;

        _bindingUdpPort = new BNoModifyWbFieldEditorBinding();
        _bindingUdpPort.setOrd(ordUdpPort);

        feUdpPort = BWbFieldEditor.makeFor(ordUdpPort.resolve(network).get());
        feUdpPort.add(null, _bindingUdpPort);
        feUdpPort.loadValue(ordUdpPort.resolve(network).get(), cx);
        linkTo(feUdpPort, setModified, setModifiedHandler);
        linkTo(feUdpPort, pluginModified, pluginModified);

        grid.add(null, new BLabel(lex.get("BHonBacnetNetworkView.UpPort", "Udp Port")));
        grid.add("UdpPort", feUdpPort);

        // Character Set
        slotPath = network.getSlotPath().merge(new SlotPath("localDevice/characterSet"));

        BOrd ordCharSet = BOrd.make(network.getHandleOrd(), slotPath);

        BWbFieldEditor feCharSet;

        _bindingCharacterSet = new BNoModifyWbFieldEditorBinding();
        _bindingCharacterSet.setOrd(ordCharSet);

        feCharSet = BFrozenEnumFE.makeFor(ordCharSet.resolve(network).get());
        feCharSet.add(null, _bindingCharacterSet);

        feCharSet.loadValue(ordCharSet.resolve(network).get(), cx);
        linkTo(feCharSet, setModified, setModifiedHandler);
        linkTo(feCharSet, pluginModified, pluginModified);

        grid.add(null, new BLabel(lex.get("BHonBacnetNetworkView.CharacterSet", "Character Set")));
        grid.add("CharacterSet", feCharSet);


        // FaultCause
        grid.add(null, new BLabel(lex.get("BHonBacnetNetworkView.FaultCause", "Fault Cause")));
        _labelFaultCause = new BLabel("");
        grid.add("FaultCause", Helper.makeReadOnlyPane(_labelFaultCause, 280));

        // Set the initial value
        UpdateFaultCause(network);

        // Created only after _labelFaultCause exists, because its events call UpdateFaultCause,
        // which writes to that label.
        if (_faultCauseSubscriber != null)
        {
            _faultCauseSubscriber.unsubscribeFaultCauses();
        }
        _faultCauseSubscriber = new FaultCauseSubscriber(this, network);
        _faultCauseSubscriber.subscribeFaultCauses();


        BBorderPane borderPane = new BBorderPane(grid);
        borderPane.setBorder(BBorder.make(1, 1, BColor.black.toBrush()));
        borderPane.setFill(BBrush.makeSolid(BColor.white));

        BEdgePane rootPane = new BEdgePane();
        rootPane.setCenter(borderPane);

        _saveButton = new BButton(lex.get("BHonBacnetNetworkView.Save", "Save"));
        // Save starts disabled; doSetModifiedHandler enables it and a completed doSave disables it
        // again.
        _saveButton.setEnabled(false);
        // Pressing the button invokes the save action, which is handled by doSave(BWidgetEvent,
        // Context).
        linkTo(_saveButton, BAbstractButton.actionPerformed, save);

        grid = new BGridPane(1);
        // saveBtn is the child name of the button in the bottom grid.
        grid.add(saveBtn, _saveButton);

        borderPane = new BBorderPane(grid);
        borderPane.setMargin(BInsets.make(0, 0, 0, 0));
        borderPane.setPadding(BInsets.make(4, 4, 4, 4));

        rootPane.setBottom(borderPane);

        setContent(rootPane);

        // Unlocking only after every editor is loaded ends the window in which modification events
        // are ignored.
        unlockModifiedState();
    }


    // Acts only on real user edits: it returns early between updatingField and updatedField, for
    // an event from a locked plugin, and while this pane is still locked in doLoadValue.
    public void doSetModifiedHandler(BWidgetEvent event, Context cx)
    {
        if (_bindingUpdateInProgress)
            return; // We have been called too early.

        // Do not call modified if the original source of this event was already
        // a Plugin - which would have called our modified method already.
       if (event != null) {
           BWidget srcWidget = event.getWidget();

           if ((srcWidget instanceof BWbPlugin) && ((BWbPlugin) srcWidget).isModifiedStateLocked())
               return;
       }

        if (isModifiedStateLocked())
            return;

        _saveButton.setEnabled(true);
        // The original event becomes the setModified argument, so the containing view is marked
        // modified as well.
        invoke(setModified, event, cx);

    }

    public void doPluginModifiedHandler(BWidgetEvent event)
    {
        _saveButton.setEnabled(true);
    }

    /**
     * Saves the edited values of the network.
     */
    @Override
    protected BObject doSaveValue(BObject value, Context cx) throws CannotSaveException, Exception
    {
        // Returns the same network instance after doSave has written the bindings back.
        final BBacnetNetwork network = (BBacnetNetwork) value;

        doSave(network, cx);

        return network;
    }

    // Does not save directly: it runs the shell's save command, which calls doSaveValue and so
    // reaches doSave(BBacnetNetwork, Context). Outside a BWbShell nothing happens.
    public void doSave(BWidgetEvent arg, Context cx) throws Exception
    {
        BWidgetShell shell = getShell( );
        if ( shell instanceof BWbShell )
          {
            // Let the Workbench save command call doSaveValue().
            BWbShell wbShell = (BWbShell) shell;
            wbShell.getSaveCommand().invoke();
          }
    }

    // The subscriber is still null if doLoadValue returned at its type check, so the null test
    // guards that case.
    public void stopped()
    {
        if (_faultCauseSubscriber != null)
        {
            _faultCauseSubscriber.unsubscribeFaultCauses();
        }
    }


    // Checks the brand-specific BACnet utility license feature
    boolean isLicenseValid()
    {
        // A LicenseException from the check becomes false; any other exception propagates to the
        // caller.
        try
        {
            checkBacnetFeature();
            return true;
        }
        catch (LicenseException e)
        {
            return false;
        }
    }

    private void checkBacnetFeature() throws LicenseException
    {
        // get branding vendor
        LicenseManager lm = Sys.getLicenseManager();
        // Reads brandId from the platform's brand feature and checks a BACnet feature for the two
        // recognised ids only; for any other id no check runs, the method returns normally, and
        // isLicenseValid reports true.
        Feature brandFeature = lm.getFeature("Tridium", "brand");
        if (brandFeature.get("brandId").equals("CentraLine"))
        {
            checkBacnetFeatureForBrand("CentraLine");
        }
        else if (brandFeature.get("brandId").equals("SBC"))    // Saia-Burgess
        {
            checkBacnetFeatureForBrand("SBC");
        }
    }

    private void checkBacnetFeatureForBrand(String brandName) throws LicenseException
    {
        // feature depends on branding vendor
        String feature = "";
        // The brand is first mapped to a feature name and that name to the vendor given to
        // checkFeature; any brand other than the first maps to honBacnetUtil. checkFeature throws
        // LicenseException when the feature is not licensed.
        if (brandName.equals("CentraLine"))
        {
            feature = "clBacnetUtil";
        }
        else    // Saia-Burgess
        {
            feature = "honBacnetUtil";
        }

        if (feature.equals("clBacnetUtil"))      // CentraLine
        {
            Sys.getLicenseManager().checkFeature("HoneywellCentraLine", feature);
        }
        else if (feature.equals("honBacnetUtil"))      // Saia-Burgess
        {
            Sys.getLicenseManager().checkFeature("SaiaBurgessControls", feature);
        }
    }

    public void doSave(BBacnetNetwork network, Context cx) throws Exception
    {
        // A null network is only logged, and Save stays enabled.
        if (network == null)
        {
            String msg = "doSave: Network reference is null! - not expected";
            log.warning(msg);
            return;
        }

        // Verify License is OK
        // If not, we will stop saving. We will not throw an exception.
        if (!isLicenseValid())
        {
            // The fault label then shows the license message, because UpdateFaultCause tests the
            // license before any fault cause.
            UpdateFaultCause(network);
            return;
        }

        // Each binding writes its editor's current value to the ord set in doLoadValue. The
        // bindings are assigned only there, so doSave assumes a load has already happened.
        _bindingObjectId.save(cx);
        _bindingAdapter.save(cx);
        _bindingPortEnabled.save(cx);
        _bindingNetworkNumber.save(cx);
        _bindingUdpPort.save(cx);
        _bindingCharacterSet.save(cx);

        // Runs after the enabled flag has been saved, so enable() or disable() is chosen by the
        // value just written; for example, saving with the flag cleared calls disable().
        if (((BBacnetStack) network.getBacnetComm()).getNetwork().getIpPort().getEnabled() == true)
        {
            ((BBacnetStack) network.getBacnetComm()).getNetwork().getIpPort().enable();
        }
        else
            {
            ((BBacnetStack) network.getBacnetComm()).getNetwork().getIpPort().disable();
        }

        // Reached only when every binding save and the port switch return without throwing; an
        // exception leaves Save enabled.
        _saveButton.setEnabled(false);
    }

    // Joins the non-empty fault causes of the network, its local device and its IP port with " /
    // ". For example, network "A", an empty local device and port "C" give "A / C". An invalid
    // license replaces all of this with the lexicon message, and no faults leave the label empty.
    void UpdateFaultCause(BBacnetNetwork network) {
        String error = "";

        if (!isLicenseValid())
        {
            error = lex.get("BHonBacnetNetworkView.NotLicensed", "License expired or not valid!");
        }
        else
        {
            if (network.getFaultCause().length() > 0) {
                error += network.getFaultCause();
            }

            if (network.getLocalDevice().getFaultCause().length() > 0) {
                if (error.length() > 0) {
                    error += " / ";
                }
                error += network.getLocalDevice().getFaultCause();
            }

            if (((BBacnetStack) network.getBacnetComm()).getNetwork().getIpPort().getFaultCause().length() > 0) {
                if (error.length() > 0) {
                    error += " / ";
                }
                error += ((BBacnetStack) network.getBacnetComm()).getNetwork().getIpPort().getFaultCause();
            }
        }

        if (error.length() > 0)
        {
            _labelFaultCause.setText(error);
        }
        else
        {
            _labelFaultCause.setText("");
        }
    }


    // Together with updatedField, this brackets a binding update so that doSetModifiedHandler
    // ignores the events it causes.
    @Override
    public void updatingField(BWidget widgetRef) {
        _bindingUpdateInProgress = true;
    }

    @Override
    public void updatedField(BWidget widgetRef) {
        _bindingUpdateInProgress = false;
    }

    // Watches three components; a change to a slot named faultCause in any of them rebuilds the
    // whole label, because the text combines all three causes.
    class FaultCauseSubscriber extends Subscriber
    {
        BHonBacnetNetworkSetupPane _bacnetSetupPane;
        BBacnetNetwork _network;

        public FaultCauseSubscriber(BHonBacnetNetworkSetupPane bacnetSetupPane, BBacnetNetwork network)
        {
            _bacnetSetupPane = bacnetSetupPane;
            _network = network;
        }

        public void subscribeFaultCauses()
        {
            subscribe(_network);

            SlotPath slotPath = _network.getSlotPath().merge(new SlotPath("localDevice"));
            BOrd ord = BOrd.make(_network.getHandleOrd(), slotPath);
            subscribe((BComponent) ord.resolve(_network).get());

            slotPath = _network.getSlotPath().merge(new SlotPath("bacnetComm/network/ipPort"));
            ord = BOrd.make(_network.getHandleOrd(), slotPath);
            subscribe((BComponent) ord.resolve(_network).get());
        }

        public void unsubscribeFaultCauses()
        {
            // Drops every subscription made by subscribeFaultCauses in one call.
            unsubscribeAll();
        }

        public void event(BComponentEvent event)
        {
            switch (event.getId())
            {
                // Other event ids are ignored.
                default:
                    break;

                case BComponentEvent.PROPERTY_CHANGED:
                    if (event.getSlot().getName().equals("faultCause"))
                    {
                        _bacnetSetupPane.UpdateFaultCause(_network);
                    }
                    break;
            }
        }
    }

    ////////////////////////////////////////////////////////////////
    // Attributes
    ////////////////////////////////////////////////////////////////

    private static final Logger log = Logger.getLogger("honBACnetUtilities.ui");
    // Keys are shared under the BHonBacnetNetworkView prefix; each get passes an English default
    // that is used when the key is missing.
    private static final Lexicon lex = Lexicon.make(BHonBacnetNetworkSetupPane.class);

    /// Id's of controls.
    public static final String saveBtn = "SaveButton";

    /// Field bindings
    BNoModifyWbFieldEditorBinding _bindingObjectId;
    BNoModifyWbFieldEditorBinding _bindingAdapter;
    BNoModifyWbFieldEditorBinding _bindingPortEnabled;
    // Created and loaded like the others but never saved; all the other bindings are written back
    // by doSave.
    BNoModifyWbFieldEditorBinding _bindingIpPortStatus;
    BNoModifyWbFieldEditorBinding _bindingNetworkNumber;
    BNoModifyWbFieldEditorBinding _bindingUdpPort;
    BNoModifyWbFieldEditorBinding _bindingCharacterSet;

    // Display Values
    BLabel _labelFaultCause;

    // True between updatingField and updatedField; read by doSetModifiedHandler.
    protected volatile boolean _bindingUpdateInProgress = false;

    /// Save Button.
    BButton _saveButton;

    // Replaced on every doLoadValue that passes the type check; stopped() tests it for null.
    FaultCauseSubscriber _faultCauseSubscriber = null;

}
