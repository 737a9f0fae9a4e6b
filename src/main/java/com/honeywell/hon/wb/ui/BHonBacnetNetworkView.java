/*
 * Provides a Workbench view for BACnet networks with two tabs: the essential-properties setup pane
 * and a full property sheet for the same network. It is registered as a non-preferred agent that
 * requires the listed permissions. The constructor builds both tabs once, and doLoadValue and
 * doSaveValue pass the network to each child in turn, setup pane first. Both children's
 * setModified topics are linked to the view's own setModified, so an edit on either tab marks the
 * view modified.
 */
package com.honeywell.hon.wb.ui;

import com.honeywell.hon.wb.helper.Helper;
import com.tridium.workbench.propsheet.BPropertySheet;

import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BLabel;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BLabelPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.view.BWbView;
import javax.baja.workbench.view.BWbViewBinding;

/**
 * -----------------------------------------------------------<br>
 * BHonBacnetNetworkView<br>
 * (a composite view of {Bacnet Network: Sub Component 1, Sub Component 2,...} )<br>
 * [HON = Honeywell]<br>
 * Used to change the properties of a BACnet Network.
 */

@NiagaraType(
        agent=@AgentOn(
                types= {"bacnet:BacnetNetwork"},
                requiredPermissions="ri",
                defaultAgent=AgentOn.Preference.NOT_PREFERRED
        )
)
public class BHonBacnetNetworkView extends BWbView
{
    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////

    @Override
    public Type getType()
    {
        return TYPE;
    }

   public static final Type TYPE = Sys.loadType(BHonBacnetNetworkView.class);

    ////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////

    public BHonBacnetNetworkView()
    {

        BTabbedPane tabbedPane = new BTabbedPane();

        // Always show this "Essential Props" tab.
        _setupPane = new BHonBacnetNetworkSetupPane();
        // With this link, an edit on the essential tab marks the view itself modified.
        linkTo(_setupPane, setModified, setModified);

        BLabel labelEssentialProps = new BLabel(lex.get("BHonBacnetNetworkView.EssentialProperties", "Most Common Bacnet Network Properties"));
        labelEssentialProps.setFont(HEADING_FONT);

        BLabelPane labelPaneEssentialProps = new BLabelPane(labelEssentialProps, _setupPane);

        tabbedPane.add(essentialProps, labelPaneEssentialProps);

        _propertySheet = new BPropertySheet();
        linkTo(_propertySheet, setModified, setModified);

        BLabel labelAllStackProps = new BLabel(lex.get("BHonBacnetNetworkView.AllNetworkProperties", "All Bacnet Network Properties"));
        labelAllStackProps.setFont(HEADING_FONT);

        BLabelPane labelPaneAllStackProps = new BLabelPane(labelAllStackProps, _propertySheet);

        tabbedPane.add(allNetProps, labelPaneAllStackProps);

        BBorderPane bPanel = new BBorderPane(tabbedPane);
        bPanel.setBorder(BBorder.none);
        bPanel.setFill(Helper.makeReadOnlyBrush());
        bPanel.setMargin(BInsets.make(0, 0, 0, 0));
        bPanel.setPadding(BInsets.make(4, 4, 4, 4));

        BScrollPane sPanel = new BScrollPane();
        sPanel.setContent(bPanel);

        setContent(sPanel);
    }

    @Override
    protected void doLoadValue(BObject value, Context cx) throws Exception
    {
        // A null value fails fast with NullPointerException, whereas a value of another type only
        // logs a warning and leaves both tabs unloaded.
        if (value == null)
        {
            throw new NullPointerException("doLoadValue was null");
        }

        if (!(value instanceof BBacnetNetwork))
        {
            final String msg = "Called doLoadValue against a object of type " + value.getTypeDisplayName((Context) null) +
                               " instead of a BBacnetNetwork";
            log.warning(msg);
            return;
        }
        final BBacnetNetwork network = (BBacnetNetwork) value;

        // Calls the pane's doLoadValue directly, which builds its editors and starts its
        // fault-cause subscriber.
        _setupPane.doLoadValue(network, cx);

        _propertySheet.getContent();

        _propertySheet.doLoadValue(network, cx);

        // The binding to the network's handle ord is added only when absent, so a reload does not
        // try to add a second child named binding.
        if (_propertySheet.get(bindingName) == null)
        {
            BWbViewBinding b = new BWbViewBinding();
            b.setOrd(network.getHandleOrd());
            _propertySheet.add(bindingName, b);
        }
    }

    // The setup pane saves first. Because it returns quietly when unlicensed, the property sheet
    // is still saved in that case.
    protected BObject doSaveValue(BObject value, Context cx) throws CannotSaveException, Exception
    {
        final BBacnetNetwork network = (BBacnetNetwork) value;

        _setupPane.doSaveValue(network, cx);

        _propertySheet.getContent();

        _propertySheet.doSaveValue(network, cx);

        return network;
    }

    ////////////////////////////////////////////////////////////////
    // Attributes
    ////////////////////////////////////////////////////////////////

    private static final Logger log = Logger.getLogger("honBACnetUtilities.ui");
    private static final Lexicon lex = Lexicon.make(BHonBacnetNetworkView.class);

    private BHonBacnetNetworkSetupPane _setupPane;
    private BPropertySheet _propertySheet;


    /// Id's for controls.
    public static final String essentialProps = "EssentialPropsTab";
    public static final String allNetProps = "AllNetworkPropsTab";
    public static final String bindingName = "binding";  //Standard binding path
    private static final BFont HEADING_FONT = BFont.make("Tahoma", 11, BFont.BOLD);
}
