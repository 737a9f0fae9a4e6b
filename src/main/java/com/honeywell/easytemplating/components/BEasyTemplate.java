/*
 * Turns the component tree shared by a template file, and optionally a popup file, into a template
 * when the generateTemplate action runs. The handler checks the name and template ORD and resolves
 * the common root component through getCommonRootComponent. It then builds an NEQL query from that
 * root's hierarchy and passes everything to EasyTemplatingGenerationHelper. Failures are reported
 * to the user through error toasts instead of propagating out of the action.
 */
package com.honeywell.easytemplating.components;

import com.honeywell.easytemplating.enums.BEasyTemplatingToastEnum;
import com.honeywell.easytemplating.px.BSimpleObjectFile;
import com.honeywell.easytemplating.util.BEasyTemplatingToast;
import com.honeywell.easytemplating.util.EasyTemplatingBuilderException;
import com.honeywell.easytemplating.util.EasyTemplatingConst;
import com.honeywell.easytemplating.util.EasyTemplatingGenerationHelper;
import com.honeywell.easytemplating.logger.EasyTemplatingLogger;
import com.honeywell.easytemplating.util.EasyTemplatingUtils;

import javax.baja.file.BIFile;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * Template component. This component will be placed on the source component which needs to be
 * used as a template. On execution this component will generate a template configuration hierarchy for the
 * source component.
 */
@NiagaraType
@NiagaraProperties(
{
        /* The name to be assigned to the template. */
        @NiagaraProperty(name = "templateName", type = "BString", defaultValue = "BString.make(\"\")",
                flags = Flags.SUMMARY),
        /* Template in memory file ORD. */
        @NiagaraProperty(name = "templatePx", type = "BOrd", defaultValue = "BOrd.NULL", flags = Flags.SUMMARY),
        /* Popup In memory file ORD. */
        @NiagaraProperty(name = "popupPx", type = "BOrd", defaultValue = "BOrd.NULL", flags = Flags.SUMMARY)
}
)
@NiagaraAction(name="generateTemplate", flags = Flags.SUMMARY)
public class BEasyTemplate
        extends BComponent
{ 
    /**@ 
     * Slot for the <code>templateName</code> property.
     * The name to be assigned to the template.
     */
    public static final Property templateName = newProperty(Flags.SUMMARY, BString.make(""), null);

    /**
     * Get the <code>templateName</code> property.
     * The name to be assigned to the template.
     * @see #templateName
     */
    public String getTemplateName() { return getString(templateName); }

    /**
     * Set the <code>templateName</code> property.
     * The name to be assigned to the template.
     * @see #templateName
     */
    public void setTemplateName(String v) { setString(templateName, v, null); }

    /**@ 
     * Slot for the <code>templatePx</code> property.
     * Template in memory file ORD.
     */
    public static final Property templatePx = newProperty(Flags.SUMMARY, BOrd.NULL, null);

    /**
     * Get the <code>templatePx</code> property.
     * Template in memory file ORD.
     * @see #templatePx
     */
    public BOrd getTemplatePx() { return (BOrd)get(templatePx); }

    /**
     * Set the <code>templatePx</code> property.
     * Template in memory file ORD.
     * @see #templatePx
     */
    public void setTemplatePx(BOrd v) { set(templatePx, v, null); }

    /**@ 
     * Slot for the <code>popupPx</code> property.
     * Popup In memory file ORD.
     */
    public static final Property popupPx = newProperty(Flags.SUMMARY, BOrd.NULL, null);

    /**
     * Get the <code>popupPx</code> property.
     * Popup In memory file ORD.
     * @see #popupPx
     */
    public BOrd getPopupPx() { return (BOrd)get(popupPx); }

    /**
     * Set the <code>popupPx</code> property.
     * Popup In memory file ORD.
     * @see #popupPx
     */
    public void setPopupPx(BOrd v) { set(popupPx, v, null); }

    //////////////////////////////////////////////////////////////////
    // Action "generateTemplate"
    //////////////////////////////////////////////////////////////////

    /**@ 
     * Slot for the <code>generateTemplate</code> action.
     * @see #generateTemplate()
     */
    public static final Action generateTemplate = newAction(Flags.SUMMARY, null);

    /**
     * Invoke the <code>generateTemplate</code> action.
     * @see #generateTemplate
     */
    public void generateTemplate() { invoke(generateTemplate, null, null); }

    //////////////////////////////////////////////////////////////////
    // Type
    //////////////////////////////////////////////////////////////////

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEasyTemplate.class);

    // Supplies the toast titles and messages from this module's lexicon keys.
    private static final Lexicon lex = Lexicon.make(BEasyTemplate.class);

    // The framework calls this when the generateTemplate action is invoked. It reads all three
    // properties up front and stops at the first failed check.
    public void doGenerateTemplate()
    {
        try
        {
            BOrd templatePxOrd = getTemplatePx();
            BOrd popupPxOrd = getPopupPx();
            String provideTemplateName = getTemplateName();

            // if no template name or no template file Ord is provided
            if (provideTemplateName.length() <= 0 || templatePxOrd.isNull())
            {
                // Both a non-empty name and a non-null template ORD are required; the popup ORD
                // may stay null.
                BEasyTemplatingToast.raise(BString.make(lex.getText("EasyTemplate.Toast.Error.Title")),
                        BImage.make("module://icons/x16/error.png"),
                        BString.make(lex.getText("EasyTemplate.TemplateName.TemplatePx")),
                        BString.make(lex.getText("EasyTemplate.Fill.Fields")),
                        BInteger.make(EasyTemplatingConst.ET_TOAST_LONG_TIMEOUT),
                        BEasyTemplatingToastEnum.make(BEasyTemplatingToastEnum.ERROR));
                // Returns before any file is resolved, so nothing is generated for incomplete
                // input.
                return;
            }
            // Resolving the files can throw, for example IllegalArgumentException for a simple
            // object file. The catch below turns that into a toast.
            BComponent root = getCommonRootComponent(templatePxOrd, popupPxOrd);
            // if the root is station component, report the failure with the message shown in toast.
            if (Sys.getStation().asComponent().equals(root))
            {
                // A root equal to the station component is refused, since the template would then
                // span the whole station.
                BEasyTemplatingToast.raise(BString.make(lex.getText("EasyTemplate.Toast.Error.Title")),
                        BImage.make("module://icons/x16/error.png"),
                        BString.make(lex.getText("EasyTemplate.Template.Creation.Error")),
                        BString.make(lex.getText("EasyTemplate.Root.Error")),
                        BInteger.make(EasyTemplatingConst.ET_TOAST_LONG_TIMEOUT),
                        BEasyTemplatingToastEnum.make(BEasyTemplatingToastEnum.ERROR));
                return;
            }
            // The NEQL query describing the root's hierarchy is handed to the generator together
            // with the name and both file ORDs.
            String neql = EasyTemplatingUtils.getNeqlQueryFromComponentHierarchy(root);

            EasyTemplatingGenerationHelper.generateTemplate(root, provideTemplateName, neql, templatePxOrd, popupPxOrd);
        }
        catch (Exception e)
        {
            // Any exception, including the checks and casts in getCommonRootComponent, is logged,
            // and its message becomes the toast body.
            EasyTemplatingLogger.infoWithException("Unknown exception occurred during Easy Template generation", e);
            BEasyTemplatingToast.raise(BString.make(lex.getText("EasyTemplate.Toast.Error.Title")),
                    BImage.make("module://icons/x16/error.png"),
                    BString.make(lex.getText("EasyTemplate.Create.InMemory.Template.File")),
                    BString.make(e.getMessage()),
                    BInteger.make(EasyTemplatingConst.ET_TOAST_LONG_TIMEOUT),
                    BEasyTemplatingToastEnum.make(BEasyTemplatingToastEnum.ERROR));
        }
    }

    /**
     * This method returns the BComponent which has to be made as the root of the template. This component
     * is supposed to the to common root of the template and popup file. So, this method tries to get the
     * closest common parent BComponent of the template file.
     *
     * @param template Template in memory file ord
     * @param popup    Popup in memory file ord
     * @return BComponent node which will be the root of the template
     * @throws EasyTemplatingBuilderException
     */
    private static BComponent getCommonRootComponent(BOrd template, BOrd popup) throws EasyTemplatingBuilderException
    {
        // The ORD must resolve to a BIFile; any other target makes the cast throw
        // ClassCastException, which doGenerateTemplate also catches.
        BIFile templateBIFile = (BIFile) template.resolve().get();
        // Simple object files are rejected before any root lookup takes place.
        if (templateBIFile.getType().is(BSimpleObjectFile.TYPE))
        {
            throw new IllegalArgumentException("Simple Object cannot be use to create Easy Template!");
        }
        // With a popup, the root must be common to both files; without one, only the template file
        // decides it.
        if (!popup.isNull())
        {
            BIFile popupBIFile = (BIFile) popup.resolve().get();
            // getCommonRootBComponent yields an ORD, which is resolved here and cast to
            // BComponent.
            return (BComponent) EasyTemplatingUtils
                    .getCommonRootBComponent(false, false, templateBIFile, popupBIFile)
                    .resolve()
                    .get();
        }
        // Same lookup with the template file alone, used when the popup ORD is null.
        return (BComponent) EasyTemplatingUtils
                .getCommonRootBComponent(false, false, templateBIFile)
                .resolve()
                .get();
    }

}
