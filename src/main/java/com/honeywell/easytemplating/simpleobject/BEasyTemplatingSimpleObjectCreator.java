/*
 * Workbench tool that, when invoked, probes the local station over a secure and then a plain fox
 * ord, shows an error dialog only when both fail, and then opens the px browser dialog if the
 * feature is licensed and no dialog is already open. The browser later drives
 * handleObjectCreation, which records the popup type and hands the work to an object built by
 * EasyTemplateFactory. The template and library name getters read the selection held by that same
 * browser instance.
 */
package com.honeywell.easytemplating.simpleobject;

import com.honeywell.easytemplating.core.EasyTemplateFactory;
import com.honeywell.easytemplating.core.EasyTemplateObject;
import com.honeywell.easytemplating.logger.EasyTemplatingLogger;
import com.honeywell.easytemplating.util.BEasyTemplatingDialog;
import com.honeywell.easytemplating.util.EasyTemplatingSimpleObjectUtils;

import java.util.Objects;

import javax.baja.license.Feature;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.tool.BWbTool;

/***
 * Workbench tool that opens the Easy Templating simple object dialog
 * when the Easy Templating feature is licensed.
 */
@NiagaraType
public class BEasyTemplatingSimpleObjectCreator extends BWbTool {

  private static final Lexicon lex = Lexicon.make(BEasyTemplatingSimpleObjectCreator.class);
  /**
   * Static, so a value set through handleObjectCreation is shared by every instance and read back
   * through getPopupType.
   */
  private static int popupType = 0;
  /**
   * Obtained once per tool instance with this tool as its argument, so invoke, the getters and
   * handleObjectCreation all work on the same browser.
   */
  private BPxBrowser pxBrowser = BPxBrowser.getInstance(this);
  /**
   * Null until setBaseName is called; getTemplateName compares it with the browser's template file
   * name.
   */
  private String baseName;

  // Easy Templating constants
  private static final String SECURE_STATION_ORD = "local:|foxs:|station:|slot:/";
  private static final String PLAIN_STATION_ORD = "local:|fox:|station:|slot:/";

  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BEasyTemplatingSimpleObjectCreator.class);

  public static int getPopupType() {
    return popupType;
  }

  public static void setPopupType(int newPopupType) {
    popupType = newPopupType;
  }

  @Override
  public CommandArtifact invoke(BWbShell bWbShell) {
    try {
      // The secure station ord is tried first; if it fails, the failure is logged and the plain
      // ord is tried next.
      BOrd.make(SECURE_STATION_ORD).resolve().get();
    } catch (Exception ex) {
      EasyTemplatingLogger.error(ex.getMessage(), ex);
      try {
        BOrd.make(PLAIN_STATION_ORD).resolve().get();
      } catch (Exception ex2) {
        //Show Dialog if both the secure and the plain station ords cannot be resolved.
        BEasyTemplatingDialog.showTemplateUpdateDialog(bWbShell, lex.getText("EasyTemplate.ETSO.Error"), lex.getText("EasyTemplate.Invoke.Dialog"));
        EasyTemplatingLogger.error(ex2.getMessage(), ex2);
      }
    }

    // This runs whether or not either ord resolved. The isDialogOpen test keeps a repeated invoke
    // from opening a second dialog.
    if (EasyTemplatingSimpleObjectUtils.isLicensedForETFeature() && !pxBrowser.isDialogOpen()) {
      pxBrowser.setWbShell(bWbShell);
      pxBrowser.createDialog(bWbShell);
    }

    return null;
  }

  public BPxBrowser getPxBrowser() {
    return pxBrowser;
  }

  /**
   * Returns the template name from module name if module name is available else selected template name
   */
  public String getTemplateName() {
    // When the browser's file name differs from the base name, the file name is returned;
    // otherwise the base name, which holds the same text, is returned. Both branches log the
    // chosen value.
    if (!pxBrowser.getTemplateFilename().equals(getBaseName()))
    {
      EasyTemplatingLogger.info("templateFilename is: " + pxBrowser.getTemplateFilename());
      return pxBrowser.getTemplateFilename();
    } else {
      EasyTemplatingLogger.info("getBaseName is: " + getBaseName());
      return getBaseName();
    }
  }

  /**
   * Returns the LibraryName if selected Library exists in the Easy Templating Library
   */
  public String getLibraryName() {
    // Only a non-null name is logged; a null name is still returned as is.
    if (Objects.nonNull(pxBrowser.getLibraryName())) {
      EasyTemplatingLogger.info("libraryName is: " + pxBrowser.getLibraryName());
    }
    return pxBrowser.getLibraryName();
  }

  public void handleObjectCreation(BWbShell bWbShell, BPxBrowser pxBrowser, boolean isEtso, int popupTypeValue)
  {
    // The popup type is stored before the object is created and run, so it is already in place
    // while the creation happens.
    setPopupType(popupTypeValue);
    EasyTemplateObject object = EasyTemplateFactory.createObject(bWbShell, pxBrowser, this, isEtso);
    object.handleObjectCreation(bWbShell, pxBrowser);
  }

  public String getBaseName() {
    return baseName;
  }

  public void setBaseName(String baseName) {
    this.baseName = baseName;
  }

  public Feature getLicenseFeature() {
    return EasyTemplatingSimpleObjectUtils.checkEasyTemplateFeature();
  }
}
