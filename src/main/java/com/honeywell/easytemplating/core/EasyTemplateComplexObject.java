/*
 * Turns a selected Px page into a complex-object template. It validates the requested template
 * name and finds the common root component shared by the page and its popup files. It then copies
 * the page, its popup Px files and its graphics into a new folder under the chosen library, and
 * rewrites every copied Px file so its bindings are relative to that root. handleObjectCreation
 * drives the flow and reports the result through the browser's error flag and a toast or dialog.
 * makeEtco builds the file set with makeEtcoStruct, then calls updateBindings on each Px or ETSO
 * file with the bindings gathered from all of them; the main .etco file is always first in the
 * struct and only it gets the generated NEQL query or virtual paths. isNewLibrary is set during
 * makeEtcoStruct and read afterwards to start versioning.
 */
package com.honeywell.easytemplating.core;

import com.honeywell.easytemplating.beans.OrdInfo;
import com.honeywell.easytemplating.bindings.BEasyHistoryPopupBinding;
import com.honeywell.easytemplating.bindings.BEasyPopupBinding;
import com.honeywell.easytemplating.bindings.BEasyTemplatingBinding;
import com.honeywell.easytemplating.enums.BEasyTemplatingToastEnum;
import com.honeywell.easytemplating.logger.EasyTemplatingBindingException;
import com.honeywell.easytemplating.logger.EasyTemplatingLogger;
import com.honeywell.easytemplating.simpleobject.BEasyTemplatingSimpleObjectCreator;
import com.honeywell.easytemplating.simpleobject.BPxBrowser;
import com.honeywell.easytemplating.util.BEasyTemplatingDialog;
import com.honeywell.easytemplating.util.EasyTemplateUtil;
import com.honeywell.easytemplating.util.EasyTemplatingConst;
import com.honeywell.easytemplating.util.EasyTemplatingProperties;
import com.honeywell.easytemplating.util.EasyTemplatingPxUtils;
import com.honeywell.easytemplating.util.EasyTemplatingSimpleObjectUtils;
import com.honeywell.easytemplating.util.EasyTemplatingUtils;
import com.honeywell.easytemplating.util.EasyTemplatingVersioning;
import com.honeywell.easytemplating.util.EasyTemplatingVirtualUtils;
import com.honeywell.easytemplating.util.EtcoStruct;
import com.honeywell.easytemplating.util.FilePair;
import com.honeywell.easytemplating.util.GraphicHelper;
import com.honeywell.easytemplating.wizard.EtWizardConstants;
import com.tridium.history.BHistory;
import com.tridium.kitpx.BActionBinding;
import com.tridium.kitpx.BPopupBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.control.BControlPoint;
import javax.baja.file.BIFile;
import javax.baja.file.types.text.BPxFile;
import javax.baja.gx.BImage;
import javax.baja.gx.BSize;
import javax.baja.history.ext.BHistoryExt;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.ui.BBinding;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BPane;
import javax.baja.ui.px.BPxInclude;
import javax.baja.ui.px.PxDecoder;
import javax.baja.ui.px.PxEncoder;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditorBinding;

/**
 * The Class Complex Object.
 * This class defines the characteristics of an ETCO. An ETCO consists of a Px file together with its popup Px files and graphics.
 */
public class EasyTemplateComplexObject extends EasyTemplateObject {
    /**
     * ETSO Creator lexicon
     **/
    private static final Lexicon lex = Lexicon.make(BEasyTemplatingSimpleObjectCreator.class);
    
    //height added to the popup size when it is opened
    private static final int HEIGHT_PADDING = 90;
    //width added to the popup size when it is opened
    private static final int WIDTH_PADDING = 70;
    
    //shell component to create ETCO Creator UI dialogs
    private BWbShell shell = null;
    //reference to Px Browser to feed selection inputs
    private BPxBrowser browser = null;
    //reference to EasyTemplatingSimpleObjectCreator to feed corresponding view selected values
    private BEasyTemplatingSimpleObjectCreator objectCreator = null;
    
    /**
     * Constructor assigns the workbench shell,
     * browser and objectCreator component assigned
     * from the popup dialog. 
     * 
     * @param shell     Workbench Shell
     * @param browser   Px reference file browser
     * @param objCreator
     */
    public EasyTemplateComplexObject(BWbShell shell, BPxBrowser browser, BEasyTemplatingSimpleObjectCreator objCreator) {
        // The shell is kept for the information dialog raised when a history popup cannot be
        // converted. objCreator supplies the template and library names read at the start of
        // handleObjectCreation.
        this.shell = shell;
        this.browser = browser;
        this.objectCreator = objCreator;
    }
    
    /**
     * {@inheritDoc}
     * 
     * Overrides the base template class to handle the creation of
     * complex  object.
     * 
     */
    @Override
    public void handleObjectCreation(BWbShell wbShell, BPxBrowser pxBrowser) {
		// The error title is the default and is replaced by the creator title only on success, so
		// every failure dialog shows the error title.
		String dlgTitle = lex.getText("EasyTemplate.ETCO.Error");
        String dlgMessage = "";
        boolean success = false;
        boolean cancelled = false;
        String templateName = objectCreator.getTemplateName();
        String libraryName = objectCreator.getLibraryName();
        try 
        {
            // The pattern allows only ASCII letters, digits and underscores. Because of the star,
            // an empty name also matches and is treated as a cancel further down rather than as an
            // error. A name such as "_pump" passes the pattern but is rejected by the
            // leading-underscore test.
            Pattern pattern = Pattern.compile("^[a-zA-Z0-9_]*$");
            Matcher matcher = pattern.matcher(templateName);
            if (!matcher.find() || templateName.startsWith("_")) 
            {
                BDialog.error(wbShell, lex.get("ETSO.Template.name.special.character.error"));
                pxBrowser.setErrorInCreation(true);
                return;
            } 
            // The selected template is resolved before the name checks below, so a bad selection
            // raises an exception that the catch turns into the generic ETCO error.
            BIFile templateFile = (BIFile) BOrd.make(pxBrowser.getSelectedPxTemplateFile()).resolve().get();
            if (EasyTemplatingPxUtils.needCheckInvalidOrds()) 
            {
                EasyTemplateUtil.checkInvalidOrdsForPxTemplate(wbShell, templateFile, false, lex);
            }
            // The template is appended to its popup files so the common root is computed over
            // every file the object will carry.
            List<BIFile> allFiles = EasyTemplatingSimpleObjectUtils.getEtsoPopupBindings(templateFile);
            allFiles.add(templateFile);
            EasyTemplatingLogger.info("allFiles is: " + allFiles);
            BOrd rootOrd = EasyTemplatingUtils.getCommonRootForComplexObject(true, true, allFiles.toArray(new BIFile[0]));
            // The checks run in order and the first match sets the outcome. An empty name cancels
            // silently. A "_dir" suffix, a root equal to the bare station slot root (no shared
            // parent found) and a file that is not a plain Px page are each reported.
            if ("".equals(templateName)) 
            {
                cancelled = true;
            }
            else if (templateName.endsWith("_dir")) 
            {
                dlgMessage = lex.getText("EasyTemplate.Invalid.EndOfFileName", new Object[] { "_dir" });
            }
            else if ("station:|slot:/".equals(rootOrd.toString())) 
            {
                dlgMessage = lex.getText("EasyTemplate.CommonRoot.NotFound", new Object[] { templateFile.toString() });
            }
            else if (EasyTemplatingUtils.isSimpleObjectFile(templateFile) || !(templateFile.getType() == BPxFile.TYPE)) 
            {
                dlgMessage = lex.getText("EasyTemplate.Must.ComplexObjectFile");
            }
            else 
            {
                BComponent rootComp = determineRootComponent(rootOrd);
                // A null result means the common root ORD did not lead to a component, and this is
                // reported instead of building any files.
                if (null == rootComp) 
                {
                    dlgMessage = lex.getText("EasyTemplate.CommonRoot.MustComponent");
                }
                else 
                {
                	// The destination folder name is normalised before use. makeEtco returns the
                	// file of the new .etco, whose name appears in the success message.
                	BIFile etsoFile = makeEtco(templateFile, rootComp, EasyTemplatingSimpleObjectUtils.transformFolderPath(pxBrowser.getDestFolderName()), templateName, libraryName);
                    dlgTitle = lex.getText("EasyTemplate.Complex.Object.Creator");
                    dlgMessage = lex.getText("EasyTemplate.File.WithDependencies.Created", new Object[] { etsoFile.getFileName() });
                    success = true;
                    // The browser's library and directory lists are reloaded so the new library or
                    // template shows up.
                    pxBrowser.initLibsAndDirs();
                    EasyTemplatingVersioning easyTemplatingVersioning = new EasyTemplatingVersioning();
                    EasyTemplatingProperties properties = new EasyTemplatingProperties();
                    // Versioning starts only when the library or object type differs from the last
                    // stored properties; otherwise only the sync button is enabled.
                    // startVersioning reads isNewLibrary, which makeEtco has just set through
                    // makeEtcoStruct, so this step must stay after makeEtco.
                    if (properties.getLastLibrary().equals(libraryName) && properties.getEtObjectType().equals("Complex Object")) 
                    {
                        EasyTemplatingVersioning.setEnableSyncButton(true);
                    }
                    else 
                    {
                    	String libraryPath = EasyTemplateUtil.findLibraryPath(false, false, libraryName);
                        easyTemplatingVersioning.startVersioning(libraryPath, isNewLibrary);
                    }
                    EasyTemplatingSimpleObjectUtils.refreshEtsoSideBar(wbShell);
                }
            }
            // The browser's error flag records the outcome for the caller. It is cleared with a
            // toast on success, set with a dialog on a reported failure, and left untouched on
            // cancel.
            if (success) 
            {
                BEasyTemplatingDialog.toast(dlgTitle, BImage.make("module://icons/x16/check.png"), dlgMessage, null, EasyTemplatingConst.ET_TOAST_SHORT_TIMEOUT, BEasyTemplatingToastEnum.make(BEasyTemplatingToastEnum.SUCCESS), wbShell);
                pxBrowser.setErrorInCreation(false);
            }
            else if (!cancelled) 
            {
            	BEasyTemplatingDialog.showTemplateUpdateDialog(wbShell, dlgTitle, dlgMessage);
                pxBrowser.setErrorInCreation(true);
            }
        }
        catch (Exception e) 
        {
            // Any exception, including the wrapped binding errors from makeEtco, marks creation as
            // failed before the shared error handler shows it.
            pxBrowser.setErrorInCreation(true);
            handleError(wbShell, pxBrowser, e, lex.getText("EasyTemplate.ETCO.Error"));
        }
    }

    /**
     * Gets objects from makeEtcoStruct, updates the bindings of
     * every Px/ETSO file in it and sets all files read-only.
     *
     * @param templateFile selected Px template file
     * @param root common root component
     * @param folderFragment Destination sub folder (created if needed) to save the new files
     * @param templateName  Name of the template folder selected or typed.
     * @param libName  Name of the library
     * @return ETCO File Object.
     *
     */
    public BIFile makeEtco(BIFile templateFile, BComponent root, String folderFragment, String templateName, String libName)
        throws EasyTemplatingBindingException {

        try {
            // All files are copied before any binding is rewritten. Every Px or ETSO file is
            // updated with the bindings collected from all files in the struct, not only its own.
            EtcoStruct etcoStuct = makeEtcoStruct(templateFile, folderFragment, templateName, libName);

            for (FilePair filePair : etcoStuct.getEtcoFiles()) {
                String fileOrd = filePair.getNiagaraFile().toString();
                // isPxOrEtso decides from the file ORD whether the file can hold bindings.
                // Graphics and other copies are only made read-only.
                if (isPxOrEtso(fileOrd)) 	// if file has bindings
                {
                    updateBindings(root, etcoStuct.getBindings(), filePair.getNiagaraFile());
                }

                // A failed read-only flag is only logged and never aborts creation.
                if (!filePair.getOsFile().setReadOnly()) 
                {
                	EasyTemplatingLogger.info("Failed to set read-only on: " + filePair.getOsFile().getPath());
                }
            }
            // returns ETCO file object to display file location on workbench output
            return etcoStuct.getEtcoFiles()[0].getNiagaraFile();

        } catch (Exception ex) {
        	// Every failure, whether from copying, decoding or encoding, is logged and rethrown as
        	// an EasyTemplatingBindingException that carries the original cause.
        	EasyTemplatingLogger.infoWithException("Error occurred while creating ETCO Object.", ex);
            throw new EasyTemplatingBindingException(ex.getMessage(), ex);
        }
    }

    /**
     * Creates and copies the selected Px file. It also copies the popup Px files
     * and graphics used by it.
     *
     * @param file selected Px file
     * @param folderFragment Destination sub folder (created if needed) to save the new files
     * @param baseName  Name of the template folder selected or typed.
     * @param libraryName  Name of the library
     * @return Complex Object Structure
     *
     */
    private EtcoStruct makeEtcoStruct(BIFile file, String folderFragment, String baseName, String libraryName) throws Exception 
    {
        EtcoStruct etcoStruct = new EtcoStruct();
        // The library folder on disk always has a "_lib" suffix, so a library named "Ahu" lives in
        // "Ahu_lib". The same suffixed name is used below to build the file ORDs.
        libraryName = libraryName + "_lib";
        String sEtcoHome = makeHomeDir(true).getAbsolutePath();
        File fEtcoHome = new File(sEtcoHome);
        // This lookup decides isNewLibrary, which handleObjectCreation later passes to versioning.
        if(getAlreadyExistingLibrary(fEtcoHome, libraryName) == null)
        {
        	isNewLibrary = true;
        	fEtcoHome = createLibraryFolder(fEtcoHome, libraryName);
        }
        else
        {
        	isNewLibrary = false;
        	fEtcoHome = getAlreadyExistingLibrary(fEtcoHome, libraryName);
        }
        sEtcoHome = fEtcoHome.getAbsolutePath();
        // An empty folder fragment keeps the template directly in the library folder.
        if (folderFragment.length() > 0) 
        {
            sEtcoHome = sEtcoHome + File.separator + folderFragment;
            fEtcoHome = new File(sEtcoHome);
        }
        // create the destination folder(including all parent/ancestor folders, if needed)
        if (!fEtcoHome.exists() && !fEtcoHome.mkdirs()) 
        {
            // Creation fails only if the folder is missing and mkdirs cannot create it; an
            // existing folder is reused.
            throw new EasyTemplatingBindingException("Could not create destination folder(s)", null);
        }
        
        //To create unique ETCO folder in the same library
        String uniqueEtsoFileName = getUniqueDirName(fEtcoHome.listFiles(), baseName);
        // The unique name chosen from the existing entries becomes both the template folder and
        // the .etco base name, so "Pump" gives ".../Pump/Pump.etco".
        String sEtcoDirName = sEtcoHome + File.separator + uniqueEtsoFileName;
        String sOutFilename = sEtcoDirName + File.separator + uniqueEtsoFileName + ".etco";
        // ETCO destination folder
        File uniqueEtcoDir = new File(sEtcoDirName);
        File etcoFile = new File(sOutFilename);
        
        // setup map to collect ORD and OS file names to save a copy of specific files
        Map<String, String> fileCopyMap = new HashMap<>();
        
        // popup files are copied unless popup type is none
        if(BEasyTemplatingSimpleObjectCreator.getPopupType() != EtWizardConstants.POPUP_NONE)
        {
        	// Popup files are copied unless the popup type is 1, which updateBindings handles by
        	// stripping all popup bindings. Their target paths are built under the template
        	// folder.
        	fileCopyMap.putAll(makeFileMap(getEtsoPopupBindings(file), sEtcoDirName));
        }
        
        // Graphics are always collected and copied, whatever the popup type.
        fileCopyMap.putAll(makeFileMap(new GraphicHelper().collectGraphics(file), sEtcoDirName));
        
        // The template folder is created here, before the empty .etco file inside it. The mkdir
        // result is not checked, so a failure surfaces when createNewFile throws.
        uniqueEtcoDir.mkdir();
        
        // create the new (empty) ETCO file
        try 
        {
            // createNewFile returns false when the file already exists. That case is logged, and
            // the file is later overwritten by the copy.
            if (!etcoFile.createNewFile()) 
            {
            	EasyTemplatingLogger.info("File already exists, overwriting: " + etcoFile.getName());
            }
        } 
        catch (Exception ex) 
        {
            throw new EasyTemplatingBindingException(ex.getMessage(), ex);
        }
        // Builds the file ORD that matches the OS path: home ORD, suffixed library, the optional
        // fragment with backslashes turned into slashes, the template folder and the .etco name.
        String sEtcoBIfile = getHomeDir("file:~", true) + "/" + libraryName + "/";
        if (folderFragment.length() > 0) 
        {
            sEtcoBIfile = sEtcoBIfile + folderFragment.replace('\\', '/') + "/";
        }
        sEtcoBIfile = sEtcoBIfile + uniqueEtsoFileName + "/" + etcoFile.getName();
        
        //Niagara file object of the new ETCO file
        BIFile etcoBIfile = (BIFile) BOrd.make(sEtcoBIfile).resolve().get();
        // Mapping the template's own path to the .etco path makes copyFiles write the selected Px
        // content into the new .etco file, which becomes the object's main page.
        fileCopyMap.put(file.getFilePath().toString(), etcoFile.getAbsolutePath());

        Map<File, String> generatedFiles = copyFiles(fileCopyMap, "EasyTemplates");
        // The .etco pair is added first so index 0 of the struct is always the main file, which
        // makeEtco returns.
        etcoStruct.addEtcoFiles(new FilePair(etcoFile, etcoBIfile));
        etcoStruct.addBindings(getAllBindingsFromFile(etcoBIfile));
        
        // the path back to the openable ETCO resources
        // search string for matching filePair entries
        String niagaraPathFrag = (folderFragment.length() == 0) ? "" : (folderFragment.replace('\\', '/') + '/');
        String osPathFrag = niagaraPathFrag.replace('/', File.separatorChar);

        // searchPath is the OS-path tail ending at the template folder. Each copied file's ORD is
        // rebuilt by taking what follows searchPath and appending it to fileOrdPrefix. For
        // example, with library "Ahu_lib", no fragment and folder "Pump", a copy at
        // ".../EasyTemplates/ComplexObjects/Ahu_lib/Pump/popups/a.px" yields the relative part
        // "popups/a.px".
        String searchPath = "EasyTemplates" + File.separator + "ComplexObjects" + File.separator + libraryName + File.separator + osPathFrag + uniqueEtsoFileName + File.separator;
        String fileOrdPrefix = getHomeDir("file:~", true) + "/" + libraryName + "/" + niagaraPathFrag + uniqueEtsoFileName + "/";

        for (Map.Entry<File, String> fileFromList : generatedFiles.entrySet()) 
        {
            // The .etco file is skipped here because it already sits at index 0.
            if (!fileFromList.getKey().getPath().equals(etcoFile.getPath())) // allEtcoFiles list needs to have 0 index as ETCO file
            {
                String fileValue = fileFromList.getValue();
                int pos = fileValue.indexOf(searchPath) + searchPath.length();
                String fileOrd = fileOrdPrefix + fileValue.substring(pos).replace('\\', '/');
                BIFile etcoKid = (BIFile) BOrd.make(fileOrd).resolve().get();

                etcoStruct.addEtcoFiles(new FilePair(fileFromList.getKey(), etcoKid));
                // Only Px or ETSO copies add bindings, and all of them go into the single list
                // that updateBindings receives for every file.
                if (isPxOrEtso(fileOrd)) 	// if file has bindings
                {
                	etcoStruct.addBindings(getAllBindingsFromFile(etcoKid));
                }
            }
        }
        return etcoStruct;
    }

    /**
     * {@inheritDoc}
     * 
     * NEQL for general Px/ETSO files
     * All bindings(easybinding,methodcallbinding,..) in the same level Px converted to VAR($(var)..)
     * @throws Exception 
     *
     */
    @Override
    public void updateBindings(BComponent root, List<BBinding> bindings, BIFile etsoFile) throws Exception 
    {
        // The document is decoded from the given file but written through its writable
        // counterpart.
        PxDecoder decodedPx = new PxDecoder(etsoFile);
        try {
        BWidget rootWidget = decodedPx.decodeDocument();
        BIFile wEtsoFile = EasyTemplatingUtils.getWritableBIFile(etsoFile);
        // Only the main .etco file gets the root-level "neql" or "virtualPaths" property; popup Px
        // files only get the binding rewrites below.
        if(etsoFile.getFileName().endsWith(".etco"))
        {
        	// The shared binding list is copied before filtering, so the exclusions do not change
        	// the list later passed to updateBindings for the other files.
        	List<BBinding> filteredBindings = new ArrayList<BBinding>(bindings);
        	EasyTemplatingUtils.excludeNeedlessEasyBindingInstance(filteredBindings);
        	EasyTemplatingUtils.filterHistoryPopupBinding(filteredBindings);
        	
        	// A root under the virtual space gets the stored virtual paths of the common root
        	// instead of a NEQL query.
        	if(root.getNavOrd().toString().contains("/virtual|virtual:/"))
        	{
        		rootWidget.add("virtualPaths", BString.make(EasyTemplatingVirtualUtils.virtualCommonRootInfo.pathsToString()));
        	}
        	else
        	{
        		//Generating NEQL queries for the Px/ETSO
        		rootWidget.add("neql", generateNeqlQuery(root, filteredBindings));
        		
        		// Virtual paths are added beside the query only when the generated value differs
        		// from the default.
        		BString virtualPaths = EasyTemplateUtil.generateVirtualPaths(root, filteredBindings);
        		if(!virtualPaths.equals(BString.DEFAULT))
        		{
        			rootWidget.add("virtualPaths", virtualPaths);
        		}
        	} 
        }
		
        //In Complex Object, there should not be any existence of PxInclude
        List<BBinding> fileBindings = EasyTemplatingUtils.getBindingsRecursive(rootWidget);
        // Bindings are taken from this file's own widget tree rather than from the shared list,
        // because updateBindingsToVar must change the widgets that are encoded back.
        EasyTemplatingUtils.excludeNeedlessEasyBindingInstance(fileBindings);
        // Included Px files are collected now but rejected only after the conversions. A file
        // containing a PxInclude therefore throws before anything is written back.
        List<BOrd> allPxInclude = EasyTemplatingUtils.getAllPxIncludedFilesOrdExcludingEtso(rootWidget);
        BWidget[] childWidgets =  rootWidget.getChildWidgets();
        
        // With popup type 1 every popup binding is removed; with any other type, eligible popups
        // are replaced by BEasyPopupBinding instances.
        if(BEasyTemplatingSimpleObjectCreator.getPopupType() == EtWizardConstants.POPUP_NONE)
    	{
    		//if its of type(None) remove every kind of popup binding
    		EasyTemplatingUtils.removePopupBinding(rootWidget);
    	}
    	else
    	{
    		convertPopupBindingToEasyPopupBinding(childWidgets);
    	}
        
        // History popups are converted after the plain popup pass, which leaves any ORD containing
        // "history:/" in place for this step.
        convertHistoryPopupBindingToEasyHistoryPopupBinding(childWidgets, root);
        
        // convert the variables from absolute to dynamic/relative binding(Which is $var)
        updateBindingsToVar(fileBindings, root);		//root = commonRoot
        
        if(!allPxInclude.isEmpty())
        {
        	throw new IllegalArgumentException("Complex Object cannot include Px file");
        }
        // Closing the decoder before the encoder opens the writable output stream lets the same
        // file be rewritten.
        decodedPx.close();
        PxEncoder encodedPx = new PxEncoder(wEtsoFile.getOutputStream());
        encodedPx.encodeDocument(rootWidget);
        encodedPx.close();
        
        // The rewritten file is made read-only, and a failure is only logged.
        if (!EasyTemplatingUtils.getFile(wEtsoFile).setReadOnly()) 
        {
        	EasyTemplatingLogger.info("Failed to set read-only on: " + EasyTemplatingUtils.getFile(wEtsoFile).getPath());
        }
        } catch (Exception e) {
            decodedPx.close();
            throw e;
        }
        
    }

    /**
     * Builds one NEQL ORD string for the main file: the fixed prefix followed by the distinct
     * conditions joined with " and ". If no binding yields a condition, the result is the prefix
     * alone. Duplicates are dropped by exact string comparison, keeping first-seen order.
     */
    private BString generateNeqlQuery(BComponent root, List<BBinding> allBindings) throws EasyTemplatingBindingException {
    	StringBuilder builder = new StringBuilder();
    	builder.append("local:|foxs:|station:|neql:");
    	// stores the result of generating NEQL queries for each binding in the Px/ETSO
    	List<String> neqlConditions = new ArrayList<>();
    	
    	// Each remaining OrdInfo pairs a binding with its slot ORD; bindings with unusable ORDs
    	// are excluded here.
    	List<OrdInfo> ordInfos = excludeInvalidBindingOrds(allBindings);
    	for (OrdInfo ordInfo : ordInfos) 
        {
    		BBinding binding = ordInfo.getBinding();
            String neqlCondition;
            // The builder depends on the binding. An ETSO binding nests the ETSO's own query under
            // its path. An absolute slot ORD is first walked up to its control point. A
            // relativised ORD is split as it stands.
            if(binding instanceof BEasyTemplatingBinding) //binding come from the pxinclude of etso
            {
            	neqlCondition = createNeqlConditionForEasyTemplatingBinding((BEasyTemplatingBinding) binding, root);
            }
            else if(!EasyTemplatingUtils.isRelativised(ordInfo.getSlotOrd().toString()))
            {
            	neqlCondition = createNeqlConditionForAbsoluteBindings(EasyTemplatingUtils.convertVirtualOrd(ordInfo.getSlotOrd()), root);
            }
            else
            {
            	neqlCondition = createNeqlConditionForRelativeBindings(binding, EasyTemplatingUtils.convertVirtualOrd(ordInfo.getSlotOrd()));
            	
            }
            // Null or empty conditions are skipped. These come from paths outside the root,
            // unresolvable points, or a relative path emptied by dropping its last segment.
            if (neqlCondition != null && !"".equals(neqlCondition)) 
            {
                boolean foundSameCondition = neqlConditions.stream().anyMatch(str -> str.equals(neqlCondition));
                if (!foundSameCondition) 
                {
                	neqlConditions.add(neqlCondition);
                }
            }
        }
    	builder.append(String.join(" and ", neqlConditions));
    	return BString.make(builder.toString());
    }
    
    /**
     * Nests the included ETSO's query inside the path from the root to the component the ETSO is
     * bound to. For example, path ["Net","Ahu"] and ETSO condition C give n:child->(n:name="Net"
     * and n:child->(n:name="Ahu" and C)). When the path is empty, the ETSO condition is returned
     * alone.
     */
    private String createNeqlConditionForEasyTemplatingBinding(BEasyTemplatingBinding binding, BComponent root) throws EasyTemplatingBindingException {
    	StringBuilder builder = new StringBuilder();
    	String neqlInEtso = getNeqlInEtso(binding);
    	neqlInEtso = neqlInEtso.replace("local:|foxs:|station:|neql:","");
    	String bindingOrd = binding.getData().getData();
    	// Removing "station:|" leaves a slot ORD that is compared as it stands against the root,
    	// without walking up to a control point.
    	bindingOrd = bindingOrd.replace("station:|", "");
    	String[] splittedPath = getSplittedPathForAbsoluteOrd(BOrd.make(bindingOrd), root, false);
    	if (splittedPath.length == 0) 
    	{
            return neqlInEtso;
        }

        for (int i = 0; i < splittedPath.length; i++) 
        {
            builder.append(String.format("n:child->(n:name=\"%s\"", splittedPath[i]));
            if (i != splittedPath.length - 1) 
            {
                builder.append(" and ");
            }
        }
        
        if (neqlInEtso != null && !"".equals(neqlInEtso)) 
        {
            builder.append(" and ");
            builder.append(neqlInEtso);
        }
        for (int i = 0; i < splittedPath.length; i++) 
        {
            builder.append(")");
        }
    	
    	return builder.toString();
    }
    
    /**
     * Builds nested child conditions for the path from the root to the control point that the ORD
     * leads to. For example, ["Net","Point"] gives n:child->(n:name="Net" and
     * n:child->(n:name="Point")). Null is returned when no point is found or it lies outside the
     * root.
     */
    private String createNeqlConditionForAbsoluteBindings(BOrd ord, BComponent root) {
    	StringBuilder builder = new StringBuilder();
    	String[] splittedPath = getSplittedPathForAbsoluteOrd(ord, root, true);
    	if (splittedPath.length == 0) 
    	{
            return null;
        }

        for (int i = 0; i < splittedPath.length; i++) 
        {
            builder.append(String.format("n:child->(n:name=\"%s\"", splittedPath[i]));
            if (i != splittedPath.length - 1) 
            {
                builder.append(" and ");
            }
        }

        for (int i = 0; i < splittedPath.length; i++) 
        {
            builder.append(")");
        }
    	
    	return builder.toString();
    }
    
    /**
     * Uses the same nesting as the absolute case, but built from the relative ORD's own segments
     * with no lookup in the station.
     */
    private String createNeqlConditionForRelativeBindings(BBinding binding, BOrd ord) {
    	StringBuilder builder = new StringBuilder();
    	String[] pathArray = getSplittedPathForRelativeOrd(ord);
    	List<String> splittedPath = new ArrayList<>(Arrays.asList(pathArray));
    	if (splittedPath.isEmpty()) 
    	{
            return null;
        }

        if(binding instanceof BActionBinding || binding instanceof BWbFieldEditorBinding) //the last path element is dropped for action and field editor bindings
        {
            // For example, ["Ahu","Fan","start"] becomes ["Ahu","Fan"], so the condition stops at
            // the parent segment of the action or edited slot.
            splittedPath.remove(splittedPath.size() - 1);
        }
       
        for (int i = 0; i < splittedPath.size(); i++) 
        {
            builder.append(String.format("n:child->(n:name=\"%s\"", splittedPath.get(i)));
            if (i != splittedPath.size() - 1) 
            {
                builder.append(" and ");
            }
        }

        for (int i = 0; i < splittedPath.size(); i++) 
        {
            builder.append(")");
        }
    	
    	return builder.toString();
    }
    
    /**
     * The binding's parent must be the BPxInclude that embeds the ETSO. Its ORD is resolved under
     * local:|foxs:| unless that prefix is already present. A stored "neql" property on the ETSO's
     * root widget is used directly; otherwise the expression is derived from the ETSO's variables.
     * Any failure, including a parent that is not a BPxInclude, is wrapped in
     * EasyTemplatingBindingException.
     */
    private String getNeqlInEtso(BEasyTemplatingBinding binding) throws EasyTemplatingBindingException {
    	try 
        {
    		BPxInclude pxInclude = (BPxInclude) binding.getParent();
    		String etsoOrd = pxInclude.getOrd().toString();
    		BIFile etsoFile = (BIFile) BOrd.make(etsoOrd.contains("local:|foxs:|") ? etsoOrd : "local:|foxs:|".concat(etsoOrd)).resolve().get();
    		PxDecoder pxDecoder = new PxDecoder(etsoFile);
            BWidget rootWidget = pxDecoder.decodeDocument();
            String neqlInEtso;
            if (rootWidget.get("neql") != null) 
            {
            	neqlInEtso = ((BString) rootWidget.get("neql")).getString();
            } 
            else 
            {
            	// create the NEQL expression
            	neqlInEtso = "local:|foxs:|station:|neql:" + EasyTemplatingSimpleObjectUtils.findPossibleParentsForVars(etsoFile);
            }
            pxDecoder.close();
            return neqlInEtso;
        } 
        catch (Exception ex) 
        {
            throw new EasyTemplatingBindingException(ex.getMessage(), ex);
        }
    }
    
    /**
     * Returns the slot segments between the root and the ORD's target. For example, root
     * "slot:/Drivers" and point "station:|slot:/Drivers/Net/Point" leave "/Net/Point", then
     * "Net/Point", then ["Net","Point"]. An empty array means no condition: the point ORD is NULL,
     * lies outside the root, or equals it. With checkIsControlPoint, the ORD is first replaced by
     * its control point.
     */
    private String[] getSplittedPathForAbsoluteOrd(BOrd ord, BComponent root, boolean checkIsControlPoint) 
    {
    	BOrd pointOrd;
        if (checkIsControlPoint) 
        {
        	pointOrd = getPointOrdForParentCalculation(ord);
        } 
        else 
        {
        	pointOrd = ord;
        }
        if (pointOrd.equals(BOrd.NULL)) 
        {
            return new String[0];
        }
        String rootPath = root.getSlotPathOrd().toString(); 	//get the slot path
        String pointPath = pointOrd.toString();
        rootPath = getOnlySlotPath(rootPath);
        pointPath = getOnlySlotPath(pointPath);
        if (!pointPath.equals(rootPath) && !pointPath.startsWith(rootPath.endsWith("/") ? rootPath : rootPath + "/")) 
        {
            return new String[0];
        }
        pointPath = pointPath.replace(rootPath, "");

        if (pointPath.startsWith("/")) 
        {
            pointPath = pointPath.substring(1);
        }
        if ("".equals(pointPath)) 
        {
            return new String[0];
        }
        
        // split path by '/'
        return pointPath.split("/");
    }
    
    /**
     * Splits a relative ORD into segments after deleting every "slot:" occurrence, so
     * "slot:Net/Point" gives ["Net","Point"].
     */
    private String[] getSplittedPathForRelativeOrd(BOrd ord) 
    {
    	//remove "slot:" from ORD
    	String ordStr = ord.toString();
        String fullPath = ordStr.replace("slot:", ""); //it should just have the slot paths
    	// split path by '/'
        return fullPath.split("/");
    }

    /**
     * Maps a binding ORD to the ORD used for parent calculation. A trailing slash is removed first
     * so the walk starts from the target itself. File ORDs give NULL. An ORD with a view is cut
     * before "|view" and kept only if it resolves against the station. Any other ORD is walked up
     * through getParent until EasyTemplatingUtils accepts it as a control point, giving NULL when
     * the parents run out.
     */
    private static BOrd getPointOrdForParentCalculation(BOrd bindingOrd) 
    {
        if (bindingOrd.equals(BOrd.NULL)) 
        {
            return BOrd.NULL;
        }
        String ordStr = bindingOrd.toString();
        if (ordStr.endsWith("/")) 
        {
            ordStr = ordStr.substring(0, ordStr.length() - 1);
            bindingOrd = BOrd.make(ordStr);
        }
        if ("file".equals(bindingOrd.parse()[0].getScheme())) 
        {
            //we have to ignore the file ORD
            return BOrd.NULL;
        }  
        else if(ordStr.contains("|view"))
        {
        	//if it has a view, resolve the ORD without the view part
        	String subOrdStr = ordStr.substring(0, ordStr.indexOf("|view"));
        	BOrd subOrd = BOrd.make(subOrdStr.contains("local:|foxs:|") ? subOrdStr : "local:|foxs:|".concat(subOrdStr));
        	try
        	{
        		subOrd.get(Sys.getStation());
        		return subOrd;
        	}
        	catch(Exception ex)
        	{
        		return BOrd.NULL;
        	}
        }
        else 
        {//walk up the parents until a valid control point is found
            BOrd ord = BOrd.make(ordStr.contains("local:|foxs:|") ? ordStr : "local:|foxs:|".concat(ordStr));
            while (!EasyTemplatingUtils.isValidControlPoint(ord)) 
            {
                ord = ord.getParent();
                if (ord == null) 
                {
                    return BOrd.NULL;
                }
            }
            return ord;
        }
    }
    
    /**
     * Strips everything up to and including the first "station:|", so
     * "local:|foxs:|station:|slot:/A" becomes "slot:/A". Strings without it come back unchanged,
     * which lets root and point paths be compared in the same form.
     */
    private String getOnlySlotPath(String ord) 
    {
        String prefix = "station:|";
        int index = ord.indexOf("station:|");
        if (index == -1) 
        {
            return ord;
        }
        return ord.substring(index + prefix.length());
    }
    
    /**
     * Try to retrieve all files referenced by popup bindings
     * @param etsoFile File to be parsed
     *
     */
    private List<BIFile> getEtsoPopupBindings(BIFile etsoFile) throws EasyTemplatingBindingException 
    {
    	// Collects the files targeted by popup bindings in the given Px file. "file:/" ORDs get a
    	// local:| prefix, and other ORDs get local:|foxs:| unless already present. Targets that
    	// are not files are skipped. Decode or resolve failures are wrapped in
    	// EasyTemplatingBindingException.
    	List<BIFile> popupBindings = new ArrayList<>();
    	try 
        {
    		PxDecoder pxDecoder = new PxDecoder(etsoFile);
            try
            {
            BWidget rootWidget = pxDecoder.decodeDocument();
            List<BBinding> bindings = EasyTemplatingUtils.getBindingsRecursive(rootWidget);
            for (BBinding binding : bindings) 
            {
                if (binding.getType().is(BPopupBinding.TYPE)) 
                {
                    BOrd bindingOrd = binding.getOrd();
                    String ord = bindingOrd.toString();
                    String formattedOrd;
                    if (ord.startsWith("file:/")) 
                    {
                        formattedOrd = "local:|".concat(ord);
                    } 
                    else 
                    {
                        if (ord.contains("local:|foxs:|")) 
                        {
                            formattedOrd = ord;
                        } 
                        else 
                        {
                            formattedOrd = "local:|foxs:|".concat(ord);
                        }
                    }
                    BObject popup = BOrd.make(formattedOrd).resolve().get();
                    if (popup instanceof BIFile) 
                    {
                    	popupBindings.add((BIFile) popup);
                    }
                }
            }
            }
            finally
            {
                pxDecoder.close();
            }
            return popupBindings;
        } 
        catch (Exception ex) 
        {
            throw new EasyTemplatingBindingException(ex.getMessage(), ex);
        }
    }
    
    /**
     * Convert popup binding to easy popup binding
     *
     */
    private void convertPopupBindingToEasyPopupBinding(BWidget[] childWidgets) 
    {
    	// Recurses into panes so nested widgets are covered, then handles only the first
    	// BPopupBinding on each widget. That binding is replaced when its ORD is not a history ORD
    	// and either uses the file scheme or has no view. The replacement has a default ORD,
    	// copies title, position and degrade behaviour, and gets a padded size. Under popup type 2
    	// a file popup gets the fixed point-viewer view; otherwise it keeps its own "|view"
    	// suffix.
    	String bindingOrdStr;
    	for (BWidget childWidget : childWidgets) 
        {
    		if (childWidget instanceof BPane) 
            {
    			convertPopupBindingToEasyPopupBinding(childWidget.getChildWidgets());
            }
    		BPopupBinding[] popupBindings = childWidget.getChildren(BPopupBinding.class);
    		if (popupBindings.length >= 1) 
            {
                bindingOrdStr = popupBindings[0].getOrd().toString();
                if(!bindingOrdStr.contains("history:/") && ("file".equals(popupBindings[0].getOrd().parse()[0].getScheme()) || !bindingOrdStr.contains("|view")))
                { 
                BEasyPopupBinding popupBinding = new BEasyPopupBinding();
                popupBinding.setOrd(BOrd.DEFAULT);
                popupBinding.setTitle(popupBindings[0].getTitle());
                popupBinding.setPosition(popupBindings[0].getPosition());
                popupBinding.setSize(padPopupSize(popupBindings[0].getSize())); //pad the popup size
                popupBinding.setDegradeBehavior(popupBindings[0].getDegradeBehavior());
                if ("file".equals(popupBindings[0].getOrd().parse()[0].getScheme()) && BEasyTemplatingSimpleObjectCreator.getPopupType() == EtWizardConstants.POPUP_PLV) //file popup with popup type 2 
                {
                	popupBinding.setPopupView("|view:galileoPointViewer:PointViewWidget");
                }
                else if ("file".equals(popupBindings[0].getOrd().parse()[0].getScheme()) && bindingOrdStr.contains("|view")) 
                {
                    //if its file and has popupview
                    String popupView = bindingOrdStr.substring(bindingOrdStr.indexOf("|view"));
                    popupBinding.setPopupView(popupView);
                }
                
                // The old binding is removed by name before the new one is added under the fixed
                // slot name "popupBinding".
                childWidget.remove(popupBindings[0].getName());
                childWidget.add("popupBinding", popupBinding);
                }
            }
    	}
    }
    
    
    /**
     * Convert popup binding to history popup binding
     *
     */
    private void convertHistoryPopupBindingToEasyHistoryPopupBinding(BWidget[] childWidgets, BComponent root)
    {
    	// Walks panes recursively and takes the first popup binding of each widget that has the
    	// history scheme or no view. It is converted only when it resolves to a BHistory whose
    	// "source" resolves to a BHistoryExt; any other target keeps its original binding.
    	String bindingOrdStr;
    	for (BWidget childWidget : childWidgets) 
        {
        	if (childWidget instanceof BPane) //check if it has any existing BPane (Canvas is also included)
            {
        		convertHistoryPopupBindingToEasyHistoryPopupBinding(childWidget.getChildWidgets(), root);
            }
        	BPopupBinding[] popupBindings = childWidget.getChildren(BPopupBinding.class);
        	if (popupBindings.length >= 1) 
            {
                bindingOrdStr = popupBindings[0].getOrd().toString();
                if("history".equals(popupBindings[0].getOrd().parse()[0].getScheme()) || !bindingOrdStr.contains("|view"))
                {
                    try 
                    {
                    	if (BOrd.make("local:|foxs:|"+popupBindings[0].getOrd()).resolve().get() instanceof BHistory) 
                        {
                        	BHistory history = (BHistory) BOrd.make("local:|foxs:|"+popupBindings[0].getOrd().toString()).resolve().get();
                        	// The history's source property leads to its extension, whose parent
                        	// point gives the ORD the new binding opens relative to the root.
                        	BObject bObject = BOrd.make("local:|foxs:|"+history.get("source").toString()).resolve().get();
                        	if(bObject instanceof BHistoryExt)
                        	{
                        		BHistoryExt historyExt = (BHistoryExt) bObject;
                            	BControlPoint controlPoint = historyExt.getParentPoint();
                            	String pointOrd = controlPoint.getNavOrd().toString();
                            	pointOrd = pointOrd.replace("local:|foxs:|", "");
                            	BEasyHistoryPopupBinding historyPopupBinding = new BEasyHistoryPopupBinding();
                            	historyPopupBinding.setOrd(BOrd.DEFAULT);
                            	// The root's station slot path is replaced by "$(var)" so the
                            	// point ORD follows the object's root. For example, root
                            	// "slot:/Drivers/Net" and point
                            	// "station:|slot:/Drivers/Net/Ahu/Temp" give "$(var)/Ahu/Temp".
                            	String rootStationOrdStr = "station:|".concat(root.getSlotPathOrd().toString());
                            	historyPopupBinding.setPointOrd(BOrd.make(pointOrd.replace(rootStationOrdStr,"$(var)")));
                            	historyPopupBinding.setTitle(popupBindings[0].getTitle());
                            	historyPopupBinding.setPosition(popupBindings[0].getPosition());
                            	historyPopupBinding.setSize(padPopupSize(popupBindings[0].getSize())); //pad the popup size
                                historyPopupBinding.setDegradeBehavior(popupBindings[0].getDegradeBehavior());
                                if ("history".equals(popupBindings[0].getOrd().parse()[0].getScheme()) && bindingOrdStr.contains("|view")) 
                                {
                                	//if its history and has popupview
                                	String popupView = bindingOrdStr.substring(bindingOrdStr.indexOf("|view"));
                                	historyPopupBinding.setPopupView(popupView);
                                }
                                // As with plain popups, the old binding is removed and the
                                // replacement is added under "historyPopupBinding".
                                childWidget.remove(popupBindings[0].getName());
                                childWidget.add("historyPopupBinding", historyPopupBinding);
                        	}
						}
					}
                    catch (Exception e) 
                    {
						// A failed resolution or conversion shows an information dialog naming the
						// popup ORD on the constructor's shell, and the walk continues with the
						// next widget.
						BDialog.info(shell, lex.get("EasyTemplate.HistoryBinding.Dialog.Title"), lex.get("EasyTemplate.HistoryBinding.Display.Message")+bindingOrdStr);
					}
                }
            }
        }
    }

    /**
     * For ETCO add some padding around the pop up size object, so that when the popup 
     * binding is clicked there is enough space to show the whole popup contents.
     * 
     * @param size  Actual non-modifiable popup size value that needs to be padded
     * @return      padded size
     */
    private BSize padPopupSize(BSize size) 
    {
    	// Adds 70 to the width and 90 to the height, so 400 by 300 becomes 470 by 390.
    	return BSize.make(size.width + WIDTH_PADDING, size.height + HEIGHT_PADDING);
    }
}
