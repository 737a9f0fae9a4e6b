/*
 * Runs when an easy-template widget binding starts and decides how the template gets its data. The
 * licence check comes first, then an edge-controller check on a station string taken from an
 * enclosing include's base ord. After that it either maps a simple template inside an enclosing
 * ".etco" complex include to that include's "var" value, or opens a first-binding data dialog for
 * a simple template. `needsBinding` is the shared state. It gates both the removal path and the
 * dialog, and it is cleared once the dialog has been shown, so later starts skip the dialog. When
 * removal runs, includes tagged with a "license" marker are deleted and a warning or error dialog
 * is shown through the data source's default agent.
 */
package com.honeywell.easytemplating.bindings;

import com.honeywell.easytemplating.logger.EasyTemplatingLogger;
import com.honeywell.easytemplating.util.BEasyTemplatingDialog;
import com.honeywell.easytemplating.util.EasyTemplatingSimpleObjectUtils;

import java.util.Objects;
import java.util.logging.Level;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.BPxInclude;
import javax.baja.util.Lexicon;

/**
 * Binding used by easy templates to bind template data to a widget.
 *
 * EasyTemplate
 *
 */
// @formatter:off
@NiagaraType(
    agent = @AgentOn(
        types = { "bajaui:Widget"} ,
        defaultAgent = AgentOn.Preference.PREFERRED,
        requiredPermissions = "r"
    )
)
@NiagaraProperties({
    // These annotations declare the same three slots that are built by hand below; the ord slot
    // carries flag value 4 here and in its `newProperty` call.
    @NiagaraProperty(
        name = "data",
        type = "easyTemplating:EtDataSource",
        defaultValue = "new BEtDataSource()"
    ),
    @NiagaraProperty(
        name = "ord",
        type = "baja:Ord",
        defaultValue = "BOrd.make(\"station:|slot:/\")",
        flags = 4
    ),
    @NiagaraProperty(
        name = "needsBinding",
        type = "boolean",
        defaultValue = "true"
    )
})
public class BEasyTemplatingBinding
    extends BBinding {
// @formatter:on
    
    /**
     * Sets flags on the degradeBehavior slot.
     */
    public BEasyTemplatingBinding() {
        // Applies the same flag value, 4, to the inherited `degradeBehavior` slot that the `ord`
        // slot carries.
        setFlags(degradeBehavior, 4);
    }
    
    ////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////
    private static final Lexicon lex = Lexicon.make(BEasyTemplatingBinding.class);
    
    ////////////////////////////////////////////////////////////////
    // Property "data"
    ////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code data} property.
     * @see BEasyTemplatingBinding#getData
     * @see BEasyTemplatingBinding#setData
     */
    public static final Property data = newProperty(0, new com.honeywell.easytemplating.bindings.BEtDataSource(), null);
    
    /**
     * Get the {@code data} property.
     * @see BEasyTemplatingBinding#data
     */
    public BEtDataSource getData() {
        return (BEtDataSource)get(data);
    }
    
    /**
     * Set the {@code data} property.
     * @see BEasyTemplatingBinding#data
     */
    public void setData(BEtDataSource v) {
        set(data, v, null);
    }
    
    ////////////////////////////////////////////////////////////////
    // Property "ord"
    ////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code ord} property.
     * @see BEasyTemplatingBinding#getOrd
     * @see BEasyTemplatingBinding#setOrd
     */
    public static final Property ord = newProperty(4, BOrd.make("station:|slot:/"), null);
    
    /**
     * Get the {@code ord} property.
     * @see BEasyTemplatingBinding#ord
     */
    @Override
    public BOrd getOrd() {
        return (BOrd)get(ord);
    }
    
    /**
     * Set the {@code ord} property.
     * @see BEasyTemplatingBinding#ord
     */
    @Override
    public void setOrd(BOrd v) {
        set(ord, v, null);
    }

    ////////////////////////////////////////////////////////////////
    // Property "needsBinding"
    ////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code needsBinding} property.
     * @see BEasyTemplatingBinding#getNeedsBinding
     * @see BEasyTemplatingBinding#setNeedsBinding
     */
    public static final Property needsBinding = newProperty(0, true , null);
    
    /**
     * Get the {@code needsBinding} property.
     * @see BEasyTemplatingBinding#needsBinding
     */
    public boolean getNeedsBinding() {
        return getBoolean(needsBinding);
    }
    
    /**
     * Set the {@code needsBinding} property.
     * @see BEasyTemplatingBinding#needsBinding
     */
    public void setNeedsBinding(boolean v) {
        setBoolean(needsBinding, v, null);
    }
    
    ////////////////////////////////////////////////////////////////
    // Binding
    ////////////////////////////////////////////////////////////////
    @Override
    public Type getType()
    { 
        return TYPE; 
    }

    /** Type for this object. */
    public static final Type TYPE = Sys.loadType(BEasyTemplatingBinding.class);
    
    // The base start runs before any template logic. The branches below then read the parent tree,
    // so this binding must already be parented inside a nested include when it starts.
    @Override
    public void started()
    {

        super.started();
        
        // Walks upward from the bound widget; null means no enclosing ".etco" include exists.
        BComplex complex = findComplexObject(this.getParent());
        
        // Three component levels above the widget's parent is expected to be a `BPxInclude`;
        // otherwise the station string is empty. Only the first segment of its parsed base ord is
        // kept, with every ':' turned into a space, so a segment "ip:host" becomes "ip host".
        BComponent stationInclude = Objects.isNull(getParent()) ? null : getParent().getParentComponent();
        for (int i = 0; i < 2 && Objects.nonNull(stationInclude); i++) {
            stationInclude = stationInclude.getParentComponent();
        }
        String stationIp = stationInclude instanceof BPxInclude
            ? ((BPxInclude) stationInclude).getBaseOrd().parse()[0].toString().replace(":", " ")
            : "";
        
        if (!EasyTemplatingSimpleObjectUtils.isLicensedForETFeature()) {
            // When unlicensed, only a binding whose `needsBinding` is still true removes includes
            // and shows the unlicensed error; otherwise nothing happens.
            removeTemplatePxInclude(false, getNeedsBinding());
            
        }else { 
            doInitialStartup(complex, stationIp);
        }
        
    }

    // The edge-controller check wins over everything else; only when it is false does the
    // complex-include mapping or the simple-template dialog run.
    private void doInitialStartup(BComplex complex, String stationIp) {
        if (EasyTemplatingSimpleObjectUtils.checkEdgeController(stationIp)) {
            // `isController` is true here, so the edge-controller warning text is chosen.
            removeTemplatePxInclude(true, getNeedsBinding());
            
        } else if (Objects.nonNull(complex) && complex instanceof BPxInclude) {
            //If PxInclude parent is found, it might be complex template
            if (EasyTemplatingLogger.getLogger().isLoggable(Level.FINEST)) {
                EasyTemplatingLogger.getLogger().log(Level.FINEST,
                    "Loading complex template, it has simple templates.");
            }
            //We need to set mapping for templates which are used in this complex object
            adjustVariables(((BPxInclude)complex).getVariables().get("var"));
        } else {
            // Reached for a simple template that is not nested in a complex include.
            checkAndSetNeedsBinding();
        }
    }

    // The dialog opens only while `needsBinding` is true and the bound widget is a `PxInclude`
    // with no variables; the dialog's result is written back into `needsBinding`.
    private void checkAndSetNeedsBinding() {
       // This part will be executed when simple template is opened 
        if (getNeedsBinding() && isVariableNotSet()) {
            if (EasyTemplatingLogger.getLogger().isLoggable(Level.FINEST)) {
                EasyTemplatingLogger.getLogger().log(Level.FINEST,
                    "Loading simple template.");
            }
            setNeedsBinding(createDialogForFirstBinding());
        }
    }
    
    // Does nothing when `isBindingFromETPalette` is false; otherwise it picks the lexicon key by
    // `isController`.
    private void removeTemplatePxInclude(final boolean isController, final boolean isBindingFromETPalette) {
        if (isBindingFromETPalette) {
        if (isController) {
            removeETFromPx("EasyTemplate.EdgeController.Warning.Message");
        } else {
            removeETFromPx("EasyTemplate.Unlicensed.Feature.Error");
        }
        }
    }
    
    // Tags the widget's parent component with a "license" string slot, then scans the children of
    // the component two levels above the widget. It removes every `PxInclude` carrying that tag,
    // not only this one, and finally shows the dialog.
    private void removeETFromPx(String message) {
        getParent().getParentComponent().add("license", BString.make("licensed"));
        BComponent[] compChildComponents = getParent().getParent().getParentComponent().getChildComponents();
        for (BComponent component : compChildComponents) {
            // The include must still be a named child of its parent and carry a "license" slot
            // whose string is "licensed".
            if (component instanceof BPxInclude && ((BComponent)component.getParent()).get(component.getName()) != null && component.get("license") != null && component.get("license").toString().equals("licensed")) {
                ((BComponent)component.getParent()).remove(component.getName());
            }
        }
        // The dialog owner comes from the data source's default agent when it is a
        // `BEtDataSourceFe`; otherwise the dialog has no owner. The title is the edge-controller
        // warning title for both messages.
        final BEtDataSource etDataSource = getData();
        final AgentList agents = etDataSource.getAgents();
        final AgentInfo aDefault = agents.getDefault();
        final BObject instance = Objects.isNull(aDefault) ? null : aDefault.getInstance();
        
        //Show warning/error dialog
        BEasyTemplatingDialog.showTemplateUpdateDialog(
            instance instanceof BEtDataSourceFe ? ((BEtDataSourceFe)instance).getBaseApplication() : null,
            lex.getText("EasyTemplate.EdgeController.Warning.Title"),
            lex.getText(message));
    }
    
    
    
    
    /**
     * This method is used to map variables in simple templates which are inside complex object.
     * @param varPath value of the complex template's "var" variable
     */
    private void adjustVariables(final BObject varPath) {
        // Substitutes every "$(var)" in the data path with the complex include's "var" value. For
        // example, "$(var)/Temp" with var "slot:/Floor1" becomes "slot:/Floor1/Temp". Because the
        // substituted path is written back, a later start finds no placeholder left. Any
        // exception, such as a null `varPath`, is logged at FINER and ignored.
        try {
            final BEtDataSource source = getData();
            String newPath = source.getData();
            // A null data path leaves both the data and the include's variables untouched.
            if (Objects.nonNull(newPath)) {
                newPath = newPath.replace("$(var)", varPath.toString());
                
                //This is to make sure that, the var is taken just when etco is opened
                getData().setData(newPath);
                
                final BComplex complex = getParent();
                if (Objects.nonNull(complex) && complex instanceof BPxInclude) {
                    // The new facets contain only "var", replacing any other variables on the
                    // parent include.
                    final BFacets facets = BFacets.make("var", newPath);
                    ((BPxInclude)complex).setVariables(facets);
                }
            }
        } catch (Exception exp) {
            if (EasyTemplatingLogger.getLogger().isLoggable(Level.FINER)) {
                EasyTemplatingLogger.getLogger().log(Level.FINER,
                    "Unexpected error while updating bindings in simple templates, which are used in complex templates.", exp);
            }
        }
    }
    
    
    /**
     * This method will get complex object in which binding is present
     * @param widget the component to start searching from
     * @return the enclosing complex template include, or null if none is found
     */
    private BWidget findComplexObject(final BComplex widget) {
        
        // Recursion ends at a null parent. The first ancestor, starting from the given object
        // itself, that is a `PxInclude` with a real ord ending in ".etco" is returned. For
        // example, an ord ending "a.etco" matches, while one ending "b.px" is passed over and the
        // search continues upward.
        if ((Objects.isNull(widget))) {
            return null;
        }else if (widget instanceof BPxInclude) {
            
            if (!((BPxInclude)widget).getOrd().equals(BOrd.DEFAULT) && !((BPxInclude)widget).getOrd().equals(BOrd.NULL)
                && ((BPxInclude)widget).getOrd().toString().endsWith(".etco")) {
                return (BPxInclude)widget;
            }
            return findComplexObject(widget.getParent());
        }
        return findComplexObject(widget.getParent());
        
    }
    
    /**
     * @return true if the bound widget is a PxInclude without variables
     */
    private boolean isVariableNotSet() {
        // Any widget that is not a `PxInclude` returns false, so the first-binding dialog never
        // opens for it.
        if (getWidget() instanceof BPxInclude) {
            BPxInclude include = (BPxInclude)getWidget();
            BFacets variables =  include.getVariables();
            return variables.isEmpty();
        }
        return false;
    }
    
    /**
     * This method creates dialog for binding first time
     * @return true if the binding still needs to be set up
     */
    private boolean createDialogForFirstBinding() {
        // Returns the new `needsBinding` value. It is true, keeping the dialog pending, when the
        // default agent is not a `BEtDataSourceFe` or anything throws. It is false once that agent
        // is found, even if no base application exists and no dialog is shown.
        try {
            final BEtDataSource etDataSource = getData();
            final AgentList agents = etDataSource.getAgents();
            final AgentInfo aDefault = agents.getDefault();
            final BObject instance = aDefault.getInstance();
            
            // `instanceof` is also false for a null instance.
            if (!(instance instanceof BEtDataSourceFe)){
                return true;
            }
            
            final BWidget widget = ((BEtDataSourceFe)instance).getBaseApplication();
            if (Objects.nonNull(widget)) {
                BEtDataSourceFe.dialog(widget, lex.getText("EasyTemplate.Data.Title"), etDataSource);
            }
            return false;
        } catch (Exception e) {
            EasyTemplatingLogger.error(e.getMessage(), e);
            return true;
        }
        
    }
    
}
