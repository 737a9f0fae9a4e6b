/*
 * Places an easy template complex object on a widget and, when it starts, decides whether the
 * template may stay. It reads the station address from the base ord of the px include three
 * component levels above its parent. If the feature is unlicensed, or that station is an edge
 * controller, it removes the template's px include and shows a warning. Otherwise, on first use,
 * it opens the data source dialog. The needsBinding property gates both paths. It starts true, is
 * passed down as the "from palette" flag for removal, and is cleared once the dialog has been
 * shown, so later starts do nothing.
 */
package com.honeywell.easytemplating.complex;

import com.honeywell.easytemplating.bindings.BEtDataSource;
import com.honeywell.easytemplating.bindings.BEtDataSourceFe;
import com.honeywell.easytemplating.logger.EasyTemplatingLogger;
import com.honeywell.easytemplating.util.BEasyTemplatingDialog;
import com.honeywell.easytemplating.util.EasyTemplatingSimpleObjectUtils;

import java.util.logging.Level;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.px.BPxInclude;
import javax.baja.util.Lexicon;

/**
 * Binding that places an easy template complex object on a widget.
 **/
@NiagaraProperties({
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
@NiagaraType(
  agent = @AgentOn(
    types = "bajaui:Widget",
    defaultAgent = AgentOn.Preference.PREFERRED,
    /* to allow users to attach to an object they have "r" to... */
    requiredPermissions = "r"
  )
)
public class BEasyTemplateComplexBinding extends BBinding {

  // All dialog titles and messages below are looked up by key in this lexicon.
  private static final Lexicon lex = Lexicon.make(BEasyTemplateComplexBinding.class);

  public BEasyTemplateComplexBinding() {
    setFlags(degradeBehavior, 4);
  }
  
  ////////////////////////////////////////////////////////////////
  // data property
  ////////////////////////////////////////////////////////////////

  public static final Property data = newProperty(0, new BEtDataSource(),null);

  public BEtDataSource getData() { return (BEtDataSource)get(data); }
  
  public void setData(BEtDataSource v) { set(data,v,null); }

  
  
  ////////////////////////////////////////////////////////////////
  // ord
  ////////////////////////////////////////////////////////////////

  public static final Property ord = newProperty(4, BOrd.make("station:|slot:/"), null);
  @Override
  public BOrd getOrd() { return (BOrd)get(ord); }
  @Override
  public void setOrd(BOrd v) { set(ord,v,null); }

  ////////////////////////////////////////////////////////////////
  // Needs binding
  ////////////////////////////////////////////////////////////////

  public static final Property needsBinding = newProperty(0, true, null);
  public boolean getNeedsBinding() { return getBoolean(needsBinding); }
  public void setNeedsBinding(boolean v) { setBoolean(needsBinding,v,null); }



  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEasyTemplateComplexBinding.class);

  @Override
  public void started() {
    super.started();
    // The station address is taken from the base ord of the enclosing px include, three levels
    // above the parent; without one it is empty.
    BComponent include = getParent().getParentComponent();
    for (int i = 0; i < 2 && include != null; i++) {
      include = include.getParentComponent();
    }
    String stationIp = include instanceof BPxInclude
      ? ((BPxInclude) include).getBaseOrd()
      .parse()[0]
        .toString()
        .replace(":",  " ")
      : "";

    // The station text is the first query of the include's base ord with each colon replaced by a
    // space. The licence check comes first, so an unlicensed edge controller gets the licence
    // message.
    if (!EasyTemplatingSimpleObjectUtils.isLicensedForETFeature()) {
      removeTemplatePxInclude(false, getNeedsBinding());
    } else if (EasyTemplatingSimpleObjectUtils.checkEdgeController(stationIp)) {
      removeTemplatePxInclude(true, getNeedsBinding());
    } else {
      // The dialog result becomes the new needsBinding value, so a shown dialog is never shown
      // again on later starts, while a failed attempt is retried next time.
      if (getNeedsBinding()) {
        if (EasyTemplatingLogger.getLogger().isLoggable(Level.FINEST)) {
          EasyTemplatingLogger.getLogger().log(Level.FINEST, "Loading complex object template.");
        }
        setNeedsBinding(createDialogForFirstBinding());
      }
    }
  }

  /**
   * Removes the template px include and shows the matching warning when the binding
   * comes from the palette.
   */
  private void removeTemplatePxInclude(boolean isController, boolean isBindingFromETPalette) {
    // When the binding no longer needs binding, nothing is removed and no warning appears.
    if (isBindingFromETPalette) {
      if (isController) {
        String warningMessage = "EasyTemplate.EdgeController.Warning.Message";
        removeETComplexOjectFromPx(warningMessage);
      } else {
        String warningMessage = "EasyTemplate.Unlicensed.Feature.Error";
        removeETComplexOjectFromPx(warningMessage);
      }
    }
  }

  private void removeETComplexOjectFromPx(String warningMessage) {

    // Marks the widget's parent with a "license" slot. The loop below then deletes every px
    // include among the grandparent's children that carries this mark, which includes the one
    // holding this binding.
    getParent().getParentComponent().add("license", BString.make("licensed"));

    BComponent[] compChildComponents = getParent().getParent().getParentComponent().getChildComponents();

    for (BComponent c : compChildComponents) {
      if (c instanceof BPxInclude) {
        BComponent componentParent = (BComponent) c.getParent();
        // The include must still be a named slot of its parent before it is removed.
        if ((componentParent.get(c.getName()) != null) && c.get("license") != null
            && "licensed".equals(c.get("license").toString())) {
          componentParent.remove(c.getName());
        }
      }
    }

    // The dialog is owned by the base application of the data source's default agent when it is a
    // BEtDataSourceFe; otherwise it has no owner. Both warnings share one title key; only the
    // message differs.
    BEtDataSource etDataSource = this.getData();
    AgentList agents = etDataSource.getAgents();
    AgentInfo aDefault = agents.getDefault();
    BObject instance = aDefault == null ? null : aDefault.getInstance();

    BEasyTemplatingDialog.showTemplateUpdateDialog(
      instance instanceof BEtDataSourceFe ? ((BEtDataSourceFe) instance).getBaseApplication() : null,
        lex.getText("EasyTemplate.EdgeController.Warning.Title"),
        lex.getText(warningMessage));
  }

  // Returns the value to store in needsBinding: false once the data dialog has been shown, true if
  // it could not be shown.
  private boolean createDialogForFirstBinding() {
    try {
      BEtDataSource etDataSource = this.getData();
      
      AgentList agents = etDataSource.getAgents();
      AgentInfo aDefault = agents.getDefault();
      BObject instance = aDefault.getInstance();

      if (!(instance instanceof BEtDataSourceFe)) {
        // No field editor available yet; binding is still needed.
        return true;
      }
      BEtDataSourceFe.dialog(((BEtDataSourceFe) instance).getBaseApplication(),
          lex.getText("EasyTemplate.Data.Title"), etDataSource);
      return false;
    }
    catch (Exception e) {
      // Any failure while finding the agent or showing the dialog is logged, and true keeps the
      // prompt pending.
      EasyTemplatingLogger.error(e.getMessage(), e);
      return true;
    }
  }

  
}
