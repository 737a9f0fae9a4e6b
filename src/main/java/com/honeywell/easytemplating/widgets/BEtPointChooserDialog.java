/*
 * Shows a point chooser dialog with type filters on the left, the current root path, a search box
 * and a component tree in the center, and Choose and Cancel buttons below. Toggling a filter
 * checkbox or editing the search text calls refreshTree, which copies every filter flag and the
 * search text into the tree and asks it to rebuild. The tree controller tracks the clicked node
 * and enables Choose only for control points and virtual components. Callers read
 * getSelectedComponent after the dialog closes. Cancel and closing the window both clear it, so
 * null means nothing was chosen.
 */
package com.honeywell.easytemplating.widgets;

import com.honeywell.easytemplating.util.EasyTemplatingOrdPairHelper;

import javax.baja.control.BControlPoint;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BInsets;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.text.TextModel;
import javax.baja.ui.tree.TreeController;
import javax.baja.ui.tree.TreeNode;
import javax.baja.util.Lexicon;
import javax.baja.virtual.BVirtualComponent;

@NiagaraType
public class BEtPointChooserDialog extends BDialog {
    private static final Lexicon lex = Lexicon.make(BEtPointChooserDialog.class);
    private static final BBrush COLOR_TRANSPARENT = BColor.transparent.toBrush();
    private static final BBrush COLOR_LIGHT_GREY = BBrush.make("#B7B7B7");

    /**
     * Each checkbox maps to one show flag on the tree; the references are taken from the filter
     * panel so refreshTree can read them directly.
     */
    private BEasyCheckBox cbFilterBoolean;
    private BEasyCheckBox cbFilterSecureBoolean;
    private BEasyCheckBox cbFilterNumeric;
    private BEasyCheckBox cbFilterSecureNumeric;
    private BEasyCheckBox cbFilterEnum;
    private BEasyCheckBox cbFilterSecureEnum;
    private BEasyCheckBox cbFilterString;
    private BEasyCheckBox cbFilterSecureString;

    private BEasyTextField tfCurrPath;
    private BEasySearchTextField tfSearch;

    private BEtPointChooserTree pointNavTree;

    private BButton btnChoose;
    private BButton btnCancel;
    
    /**
     * Guards refreshTree and the tree controller; while it is false, callbacks do nothing.
     */
    private boolean isWidgetsInitialized;

    public BEtPointChooserDialog(BWidget owner, String rootOrd) {
        super(owner, BEtPointChooserDialog.lex.get("EasyTemplate.PointChooser.Title"), true);

        this.setContent(this.makeContentUI(rootOrd));
        this.setBoundsCenteredOnOwner();
    }

    /** {@inheritDoc} */
    @Override
    public Type getType() { return TYPE; }
    /** Instance of {@link Type}. */
    public static final Type TYPE = Sys.loadType(BEtPointChooserDialog.class);

    /**
     * Reads the selection kept on the tree, which is reset to null by Cancel, by closing the
     * window, and by a click that lands on no node or on a node that is neither a control point
     * nor a virtual component.
     */
    public BComponent getSelectedComponent() { return this.pointNavTree.getSelectedComponent(); }

    private BWidget makeContentUI(String rootOrd) {
        // Cleared first so that any refreshTree or controller callback raised while the controls
        // below are being wired returns early.
        this.isWidgetsInitialized = false;
        
        BEtPointChooserFilters widgetFilters = new BEtPointChooserFilters();
        BEtPointChooserCurrentPath widgetCurrPath = new BEtPointChooserCurrentPath();
        BEtPointChooserSearch widgetSearch = new BEtPointChooserSearch();

        this.cbFilterBoolean = widgetFilters.getFilterBooleanCheckBox();
        this.cbFilterSecureBoolean = widgetFilters.getFilterSecureBooleanCheckBox();
        this.cbFilterNumeric = widgetFilters.getFilterNumericCheckBox();
        this.cbFilterSecureNumeric = widgetFilters.getFilterSecureNumericCheckBox();
        this.cbFilterEnum = widgetFilters.getFilterEnumCheckBox();
        this.cbFilterSecureEnum = widgetFilters.getFilterSecureEnumCheckBox();
        this.cbFilterString = widgetFilters.getFilterStringCheckBox();
        this.cbFilterSecureString = widgetFilters.getFilterSecureStringCheckBox();

        // Each checkbox gets its own FilterCommand; the commands hold no state, because
        // refreshTree rereads all eight checkboxes on every toggle.
        this.cbFilterBoolean.setCommand(new FilterCommand(this), false, false);
        this.cbFilterSecureBoolean.setCommand(new FilterCommand(this), false, false);
        this.cbFilterNumeric.setCommand(new FilterCommand(this), false, false);
        this.cbFilterSecureNumeric.setCommand(new FilterCommand(this), false, false);
        this.cbFilterEnum.setCommand(new FilterCommand(this), false, false);
        this.cbFilterSecureEnum.setCommand(new FilterCommand(this), false, false);
        this.cbFilterString.setCommand(new FilterCommand(this), false, false);
        this.cbFilterSecureString.setCommand(new FilterCommand(this), false, false);

        // All eight filters start checked, but these values reach the tree only on the first
        // filter or search change, since refreshTree is skipped until the guard flag is set.
        this.cbFilterBoolean.setSelected(true);
        this.cbFilterSecureBoolean.setSelected(true);
        this.cbFilterNumeric.setSelected(true);
        this.cbFilterSecureNumeric.setSelected(true);
        this.cbFilterEnum.setSelected(true);
        this.cbFilterSecureEnum.setSelected(true);
        this.cbFilterString.setSelected(true);
        this.cbFilterSecureString.setSelected(true);
        
        this.tfCurrPath = widgetCurrPath.getCurrentPathTextField();
        // The helper formats the root ORD for display; when the result equals the lexicon's
        // location-error text, the field is left empty instead of showing that message.
        String formattedOrd = EasyTemplatingOrdPairHelper.formatOrd(rootOrd).getFormattedDisplayOrd();
        if(formattedOrd.equals(lex.getText("EasyTemplate.Binding.Location.Error")))
            formattedOrd = "";
        this.tfCurrPath.setText(formattedOrd);
        
        this.tfSearch = widgetSearch.getSearchTextField();
        // Swapping in SearchTextModel makes every text change trigger refreshTree, so the tree
        // filters as the user types.
        this.tfSearch.setModel(new SearchTextModel());

        this.pointNavTree = new BEtPointChooserTree(rootOrd);
        this.pointNavTree.setController(new PointNavTreeController());

        this.btnChoose = new BButton(BEtPointChooserDialog.lex.get("EasyTemplate.PointChooser.Button.Choose"));
        // Choose passes false and keeps the selection on close, while Cancel passes true and
        // clears it; Choose stays disabled until the controller accepts a node.
        this.btnChoose.setCommand(new CloseCommand(this, this, false), false, false);
        this.btnChoose.setEnabled(false);
        this.btnCancel = new BButton(BEtPointChooserDialog.lex.get("EasyTemplate.PointChooser.Button.Cancel"));
        this.btnCancel.setCommand(new CloseCommand(this, this, true), false, false);
        
        // Set only after every field that refreshTree and the controller touch has been assigned;
        // set any earlier, a callback could reach a null field.
        this.isWidgetsInitialized = true;
        
        BBorderPane bpFilters = new BBorderPane(widgetFilters);
        bpFilters.setPadding(BInsets.make(0));
        bpFilters.setMargin(BInsets.make(0));
        // Only the second of the four edge groups has a visible brush, giving a single light grey
        // line between the filters and the chooser.
        BBorder borderRight = BBorder.make(0,1,BEtPointChooserDialog.COLOR_TRANSPARENT,1,1,BEtPointChooserDialog.COLOR_LIGHT_GREY,0,1,BEtPointChooserDialog.COLOR_TRANSPARENT,0,1,BEtPointChooserDialog.COLOR_TRANSPARENT);
        bpFilters.setBorder(borderRight);
        
        BBorderPane bpCurrPath = new BBorderPane(widgetCurrPath);
        bpCurrPath.setPadding(BInsets.make(0));
        bpCurrPath.setMargin(BInsets.make(0));
        
        BBorderPane bpSearch = new BBorderPane(widgetSearch);
        bpSearch.setPadding(BInsets.make(0));
        bpSearch.setMargin(BInsets.make(0));
        
        BScrollPane spNavTree = new BScrollPane();
        spNavTree.setVpolicy(BScrollBarPolicy.asNeeded);
        spNavTree.setHpolicy(BScrollBarPolicy.asNeeded);
        spNavTree.setContent(this.pointNavTree);
        
        BBorderPane bpNavTree = new BBorderPane(spNavTree);
        bpNavTree.setPadding(BInsets.make(0));
        bpNavTree.setMargin(BInsets.make(0));
        BBorder borderTopRight = BBorder.make(1,1,BEtPointChooserDialog.COLOR_LIGHT_GREY,1,1,BEtPointChooserDialog.COLOR_LIGHT_GREY,0,1,BEtPointChooserDialog.COLOR_TRANSPARENT,0,1,BEtPointChooserDialog.COLOR_TRANSPARENT);
        bpNavTree.setBorder(borderTopRight);
        
        BGridPane gpPointChooser = new BGridPane(1);
        gpPointChooser.setStretchColumn(0);
        gpPointChooser.setColumnAlign(BHalign.fill);
        gpPointChooser.add(null, bpCurrPath);
        gpPointChooser.add(null, bpSearch);
        
        BEdgePane epPointChooser = new BEdgePane();
        epPointChooser.setTop(gpPointChooser);
        epPointChooser.setCenter(bpNavTree);
        
        BBorderPane bpPointChooser = new BBorderPane(epPointChooser);
        bpPointChooser.setPadding(BInsets.make(0));
        bpPointChooser.setMargin(BInsets.make(0));
        
        // Column 0 holds an empty BNullWidget and is the stretch column, so it takes the spare
        // width and pushes Choose and Cancel to the right, 10 pixels apart.
        BGridPane gpButtons = new BGridPane(3);
        gpButtons.setStretchColumn(0);
        gpButtons.setColumnAlign(BHalign.fill);
        gpButtons.setColumnGap(10);
        gpButtons.add(null, new BNullWidget());
        gpButtons.add(null, this.btnChoose);
        gpButtons.add(null, this.btnCancel);
        
        BBorderPane bpButtons = new BBorderPane(gpButtons);
        bpButtons.setPadding(BInsets.make(10,232,0,0));
        bpButtons.setMargin(BInsets.make(0));
        
        BEdgePane epFiltersAndPointChooser = new BEdgePane();
        epFiltersAndPointChooser.setLeft(bpFilters);
        epFiltersAndPointChooser.setCenter(bpPointChooser);
        
        BBorderPane bpFiltersAndPointChooser = new BBorderPane(epFiltersAndPointChooser);
        bpFiltersAndPointChooser.setPadding(BInsets.make(0));
        bpFiltersAndPointChooser.setMargin(BInsets.make(0));
        BBorder borderTopLeftBottom = BBorder.make(1,1,BEtPointChooserDialog.COLOR_LIGHT_GREY,0,1,BEtPointChooserDialog.COLOR_TRANSPARENT,1,1,BEtPointChooserDialog.COLOR_LIGHT_GREY,1,1,BEtPointChooserDialog.COLOR_LIGHT_GREY);
        bpFiltersAndPointChooser.setBorder(borderTopLeftBottom);
        
        BEdgePane epContent = new BEdgePane();
        epContent.setCenter(bpFiltersAndPointChooser);
        epContent.setBottom(bpButtons);
        
        BBorderPane bpContent = new BBorderPane(epContent);
        bpContent.setPadding(BInsets.make(0, 10, 10, 10));
        bpContent.setMargin(BInsets.make(0));
        
        BConstrainedPane cpContent = new BConstrainedPane();
        // Fixes the content at 568 by 370 however large the tree grows; the scroll pane around the
        // tree handles any overflow.
        cpContent.setFixedSize(568, 370);
        cpContent.setContent(bpContent);
        
        return cpContent;
    }

    /**
     * A toggle command whose only effect is a full tree refresh; the checked state is read back
     * from the checkboxes, not from the command.
     */
    private class FilterCommand extends ToggleCommand {
        public FilterCommand(BWidget owner) { super(owner, null); }
        
        @Override
        public CommandArtifact doInvoke() throws Exception {
            BEtPointChooserDialog.this.refreshTree();
            
            return null;
        }
    }

    private class SearchTextModel extends TextModel {
        /**
         * Runs on each text change, so the tree always reflects the current contents of the search
         * box.
         */
        protected void textModified() {
            BEtPointChooserDialog.this.refreshTree();
        }
    }

    private void refreshTree() {
        if(!this.isWidgetsInitialized)
            return;
        
        // The plain and secured flags for all four types are pushed every time, so the result
        // never depends on which control triggered the refresh.
        this.pointNavTree.setShowBooleanPoint(this.cbFilterBoolean.isSelected());
        this.pointNavTree.setShowNumericPoint(this.cbFilterNumeric.isSelected());
        this.pointNavTree.setShowEnumPoint(this.cbFilterEnum.isSelected());
        this.pointNavTree.setShowStringPoint(this.cbFilterString.isSelected());
        this.pointNavTree.setShowSecuredBooleanPoint(this.cbFilterSecureBoolean.isSelected());
        this.pointNavTree.setShowSecuredNumericPoint(this.cbFilterSecureNumeric.isSelected());
        this.pointNavTree.setShowSecuredEnumPoint(this.cbFilterSecureEnum.isSelected());
        this.pointNavTree.setShowSecuredStringPoint(this.cbFilterSecureString.isSelected());

        this.pointNavTree.setFilterString(this.tfSearch.getText());
        
        // The flags and search text are set first so that the rebuild uses the current filter
        // values.
        this.pointNavTree.refreshTree();
    }

    private class PointNavTreeController extends TreeController {
        @Override
        protected void mouseSelection(TreeNode target, BMouseEvent evt) {
            // The default tree handling runs first, and then the dialog-level selection and the
            // Choose button are updated.
            super.mouseSelection(target, evt);
            
            if(!BEtPointChooserDialog.this.isWidgetsInitialized)
                return;
            
            // Only events with id 502 change the selection; other mouse events leave the current
            // choice and the Choose button as they are, and a 502 with no target node clears both.
            if(evt.getId() == 502 && target == null) {
                BEtPointChooserDialog.this.pointNavTree.setSelectedComponent(null);
                BEtPointChooserDialog.this.btnChoose.setEnabled(false);
            } else if(evt.getId() == 502 && target != null) {
                // Assumes every node in this tree is a BEtPointChooserTree.DefaultTreeNode; any
                // other node type would make this cast throw.
                BComponent component = ((BEtPointChooserTree.DefaultTreeNode)target).getCurrentComponent();
                // Only control points and virtual components are accepted; clicking any other
                // component clears the selection so Choose cannot return it.
                if(component instanceof BControlPoint || component instanceof BVirtualComponent) {
                    BEtPointChooserDialog.this.pointNavTree.setSelectedComponent(component);
                    BEtPointChooserDialog.this.btnChoose.setEnabled(true);
                } else {
                    BEtPointChooserDialog.this.pointNavTree.setSelectedComponent(null);
                    BEtPointChooserDialog.this.btnChoose.setEnabled(false);
                }
            }
        }
    }

    @Override
    public void windowClosing(BWindowEvent event) {
        // Clearing before the default close makes dismissing the window read as no selection, the
        // same as Cancel.
        this.pointNavTree.setSelectedComponent(null);
        super.windowClosing(event);
    }

    /**
     * Shared by both buttons; isCancel decides whether the selection survives the close.
     */
    private class CloseCommand extends Command {
        private BEtPointChooserDialog dialog;
        private boolean isCancel;

        public CloseCommand(BWidget owner, BEtPointChooserDialog targetDialog, boolean isCancelCmd) {
            super(owner, null);
            this.isCancel = false;
            this.dialog = targetDialog;
            this.isCancel = isCancelCmd;
        }

        @Override
        public CommandArtifact doInvoke() throws Exception {
            // The dialog closes first and the selection is cleared only for Cancel, so after
            // Choose the caller can still read the chosen component once the dialog returns.
            this.dialog.close();
            
            if(this.isCancel)
                BEtPointChooserDialog.this.pointNavTree.setSelectedComponent(null);
            
            return null;
        }
    }
}
