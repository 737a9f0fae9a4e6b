/*
 * Workbench tool that opens the EasyPalette wizard when invoked. It also reports the EasyBinding
 * license feature and stores that same feature through KitpxUtils.setLicense.
 */
package com.honeywell.easybinding.tool;

import com.honeywell.easybinding.tool.wizard.EasyPaletteWizardMain;
import com.honeywell.easybinding.util.EbLicenseUtil;
import com.honeywell.easybinding.util.KitpxUtils;

import javax.baja.license.Feature;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.tool.BWbTool;

/**
 * Used to invoke EasyPalette Wizard application.
 * 
 */
@NiagaraType
public class BEasyPaletteBuilder extends BWbTool {

    /**
     * Niagara type registration for this class, returned by getType.
     */
    public static final Type TYPE = Sys.loadType(BEasyPaletteBuilder.class);
    /**
     * {@inheritDoc }
     */
    @Override
    public Type getType() {
        return TYPE;
    }

    /**
     * Used to invoke BWizard application for easypalette.
     * 
     * @param shell used to access BWizard user interface home page.
     * @return always null.
     */
    @Override
    public CommandArtifact invoke(final BWbShell shell) throws Exception {
        // open() builds a fresh wizard model bound to this shell and shows it; no command artifact
        // results, so null is returned.
        new EasyPaletteWizardMain(shell).open();
        return null;
    }

    /**
     * This method is used to get the EasyBinding license feature and pass it to KitpxUtils.
     * 
     * @return It returns the EasyBinding license feature.
     */
    @Override
    public Feature getLicenseFeature() {
        // The feature is fetched on every call and pushed to KitpxUtils before being returned, so
        // KitpxUtils holds the feature from the latest check.
        Feature retValue = EbLicenseUtil.checkEasyBindingFeature();
        KitpxUtils.setLicense(retValue);
        return retValue;
    }
}
