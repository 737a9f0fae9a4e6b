/*
 * Drives the Workbench wizard that turns a user-chosen Px file into an Easy Templating simple
 * object (ETSO) or complex object (ETCO) template. createDialog first scans the local
 * ~EasyTemplates/SimpleObjects and ~EasyTemplates/ComplexObjects homes for "_lib" folders and
 * their nested "_dir" folders, then binds text models and controllers onto the widgets that
 * EtWizardModel supplies. As the user moves through the steps (Px file at 2, template name at 3,
 * library at 4, destination at 5), those models filter lists, enable or disable Next and show red
 * warnings. The isEtso flag, set while the Px file is validated, decides which library map and
 * list every later step reads, and the library chosen at step 4 feeds the destination tree at step
 * 5. createEasyTemplateObject then either asks for a unique name or hands creation to the creator
 * and shows the installed file path.
 */
package com.honeywell.easytemplating.simpleobject;

import com.honeywell.easytemplating.logger.EasyTemplatingBindingException;
import com.honeywell.easytemplating.logger.EasyTemplatingLogger;
import com.honeywell.easytemplating.util.EasyTemplateUtil;
import com.honeywell.easytemplating.util.EasyTemplatingSimpleObjectUtils;
import com.honeywell.easytemplating.widgets.ISupportInputWidget;
import com.honeywell.easytemplating.wizard.EtWizardConstants;
import com.honeywell.easytemplating.wizard.EtWizardModel;
import com.honeywell.easytemplating.wizard.EtWizardUtil;
import com.honeywell.easytemplating.wizard.widgets.BEtWizardDestinationTree;
import com.honeywell.easytemplating.wizard.widgets.BEtWizardLibraryList;
import com.honeywell.easytemplating.wizard.widgets.BEtWizardSearchTextField;
import com.honeywell.easytemplating.wizard.widgets.BEtWizardTextField;
import com.honeywell.easytemplating.wizard.widgets.BEtWizardUniqueNameDialog;
import com.tridium.kitpx.BPopupProfile;
import com.tridium.workbench.shell.BNiagaraWbDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;

import javax.baja.file.BDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.BLocalFileStore;
import javax.baja.file.types.text.BPxFile;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BInsets;
import javax.baja.gx.BPoint;
import javax.baja.gx.BSize;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.space.BSpace;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.file.ExtFileFilter;
import javax.baja.ui.list.ListController;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.text.TextModel;
import javax.baja.ui.tree.TreeController;
import javax.baja.ui.tree.TreeNode;
import javax.baja.ui.wizard.BWizard;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;

/**
 * The BPxBrowser creates the EasyTemplate Wizard.
 * 
 * A singleton class.
 */
@NiagaraType
public class BPxBrowser
    extends BWidget
    implements ISupportInputWidget
{
    /**
     * Returns the TYPE that Sys.loadType registers for this class, which is how the framework
     * identifies this widget.
     */
    public Type getType()
    {
        return TYPE;
    }

    /* @formatter:off*/
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    public static final Type TYPE = Sys.loadType(BPxBrowser.class);

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    /* @formatter:on*/
    
    private final static Lexicon lexicon = Lexicon.make(BPxBrowser.class);

    /**
     * The one shared instance; getInstance creates it on the first call only, so its soCreator and
     * all wizard state carry over between wizard sessions.
     */
    private static BPxBrowser singletonObj = null;

    // Workbench shell
    private BWbShell shell;

    // Reference to BEasyTemplatingSimpleObjectCreator
    private BEasyTemplatingSimpleObjectCreator soCreator;
    
    // True = an error occurred in creating the Simple Object. 
    private boolean errorInCreation;

    // True = user needs to rename template file name b/c it already exits in the destination directory.
    private boolean requireRenameInCreation;

    // True = Easy Template Simple Object(ETSO) Creator.  False = Easy Template Complex Object(ETCO) Creator.
    private boolean isEtso = true;

    // The keys are SO library names, and the values are subdirectory names for a library.
    private TreeMap<String, String[]> etsoLibsAndDirs;

    // The keys are CO library names, and the values are subdirectory names for a library.
    private TreeMap<String, String[]> etcoLibsAndDirs;

    // These lists contain SO library names found for this session. This information is used
    // by the UI for filtering, etc.
    private List<String> etsoLibraryList;
    /**
     * Both lists are fixed-size views over the sorted key arrays of the two maps and are rebuilt
     * on each initLibsAndDirs call; a library added on disk is not seen until the next scan.
     */
    private List<String> etcoLibraryList;

    // Wizard model storing the input data objects and BWizard
    private EtWizardModel wizardModel = null;

    // UI object wrapper 
    private UIFields uiFields = null;
    
    // **************************************************************************
    // UI Objects
    // **************************************************************************
    // UI: The button for the user to select a Px file on the File Chooser
    private BButton btnSelectPxFile;

    // UI: The hyperlink for viewing the Help Document.
    private BButton hyperlink;

    // UI: The tree view of the existing destination folders
    private BEtWizardDestinationTree destFolderTree;

    // UI: The label for displaying the installed Px template file path
    private BLabel lbInstalledPath;
    

    /**
     * Private so that instances come only from getInstance; errorInCreation starts false and is
     * later set through setErrorInCreation.
     */
    private BPxBrowser(BEasyTemplatingSimpleObjectCreator soCreator)
    {
        uiFields = new UIFields();
        this.soCreator = soCreator;
        errorInCreation = false;
    }

    /**
     * Lazily creates the singleton on the first call. Later calls return the same object and
     * ignore their soCreator argument, so the creator passed first stays in use for the life of
     * the class.
     */
    public static BPxBrowser getInstance(BEasyTemplatingSimpleObjectCreator soCreator)
    {
        if (singletonObj == null)
        {
            singletonObj = new BPxBrowser(soCreator);
        }

        return singletonObj;
    }
    
    /**
     * Set the Workbench Shell object.
     * 
     * @param shell
     */
    public void setWbShell(BWbShell shell)
    {
        // This shell is the parent of the selection warnings, the error dialog and the unique-name
        // dialog, and is passed to the creator; the wizard itself opens on the shell given to
        // createDialog.
        this.shell = shell;
    }
    
    /**
     * Check the boolean value whether an error occurred in the creation process.
     * @return boolean value
     */
    public boolean isErrorInCreation()
    {
        return errorInCreation;
    }
    
    /**
     * Set the boolean value indicating an error occurred in creating a Simple Object.
     * @param errorInCreation
     */
    public void setErrorInCreation(boolean errorInCreation)
    {
        this.errorInCreation = errorInCreation;
    }

    /**
     * Check the boolean value whether the template filename requires to be renamed (if
     * it already exists in the destination directory).
     * @return boolean value
     */
    public boolean isRequireRenameInCreation()
    {
        return requireRenameInCreation;
    }
    
    /**
     * Create the Easy Templating Wizard and show it.
     * 
     * @param bWbShell The Workbench Shell object.
     */
    public void createDialog(BWbShell bWbShell)
    {
        // initDialog must run first because it builds the wizardModel that BWizard.open shows;
        // opening before it would use a stale or null model.
        initDialog(bWbShell);
        BWizard.open(bWbShell, wizardModel);
    }

    /**
     * Initialize the libraries, directories and the wizard UI. 
     * 
     * @param bWbShell
     */
    public void initDialog(BWbShell bWbShell)
    {
        // Libraries are scanned before the UI is wired because the text models and controllers
        // read etsoLibraryList, etcoLibraryList and the two maps as soon as the user types or
        // clicks.
        initLibsAndDirs();
        initWizardUI(bWbShell);
    }

    /**
     * Checks whether the dialog is currently open.
     * 
     * @return true if the wizard is showing
     */
    public boolean isDialogOpen()
    {
        // All three checks are needed: the model is null before the first initDialog, and the
        // model may hold no wizard yet.
        return wizardModel != null && wizardModel.getWizard() != null && wizardModel.getWizard().isShowing();
    }

    /**
     * Stop and close the Easy Template wizard.
     */
    public void stopped()
    {
        // Closes the wizard but keeps wizardModel, so isDialogOpen reports false afterwards
        // through isShowing.
        if (wizardModel != null && wizardModel.getWizard() != null)
        {
            wizardModel.getWizard().close();
        }
    }

    /**
     * Initialize the Easy Template directory. This will create
     *   1. SimpleObjects directory and create all the required subdirectory under it.
     *   2. ComplexObjects directory and create all the required subdirectory under it.
     * 
     * Finds SimpleObject and ComplexObject library folders.
     */
    public void initLibsAndDirs()
    {
        // Runs first so both home folders and their subfolders exist before they are listed; if a
        // home cannot be resolved, collectLibsAndDirs logs the error and that map stays empty.
        EasyTemplatingSimpleObjectUtils.createFolders();

        etsoLibsAndDirs = collectLibsAndDirs(BOrd.make("local:|file:~EasyTemplates/SimpleObjects"));
        etcoLibsAndDirs = collectLibsAndDirs(BOrd.make("local:|file:~EasyTemplates/ComplexObjects"));
        
        EasyTemplatingLogger.info("etsoLibsAndDirs is: " + etsoLibsAndDirs);
        EasyTemplatingLogger.info("etcoLibsAndDirs is: " + etcoLibsAndDirs);

        // The keys come out of the TreeMap already sorted, so the step 4 library list shows
        // libraries in natural String order, where upper case sorts before lower case.
        etsoLibraryList = Arrays.asList(etsoLibsAndDirs.keySet().toArray(new String[0]));
        etcoLibraryList = Arrays.asList(etcoLibsAndDirs.keySet().toArray(new String[0]));

        EasyTemplatingLogger.info("etsoLibraryList is: " + etsoLibraryList);
        EasyTemplatingLogger.info("etcolibraryList is: " + etcoLibraryList);
    }

    /**
     * Collect all the library names and their sub-directory names.
     * 
     * @param homeOrd Home ord.
     * @return Map containing key = library names, value = subdirectory names for each library.
     */
    private TreeMap<String, String[]> collectLibsAndDirs(BOrd homeOrd)
    {
        // Builds a sorted map from library name to its destination entries. Any failure while
        // resolving or listing is logged and the entries gathered so far are returned, so callers
        // always get a non-null map.
        TreeMap<String, String[]> easyTemplateLibraries = new TreeMap<String, String[]>();

        try
        {
            // Gets the library home directory
            BDirectory bDirectory = (BDirectory) homeOrd.get();

            // Build the list of library
            BIFile[] biFiles = bDirectory.listFiles();
            // Only direct children of the home are looked at; files and folders without the "_lib"
            // suffix are skipped.
            for (BIFile file : biFiles)
            {
                // Add every library folder ending with "_lib"
                if (file.getType().equals(BDirectory.TYPE) && file.getFileName().endsWith("_lib"))
                {
                    // Every "_lib" occurrence is removed from the folder name, for example
                    // "Hvac_lib" becomes the key "Hvac"; makeInstalledTemplatePath later appends
                    // "_lib" again to find the folder.
                    String libName = file.getFileName().replace("_lib", "");
                    List<String> dirNames = new ArrayList<String>();
                    // The entry array always starts with "[Root]", so a known library never maps
                    // to an empty array.
                    addDirectoryNames((BDirectory) file, dirNames);
                    easyTemplateLibraries.put(libName, dirNames.toArray(new String[0]));
                }
            }
        }
        catch (Exception e)
        {
            EasyTemplatingLogger.error("Error finding libraries", e);
        }

        // Return the list of libraries found
        return easyTemplateLibraries;
    }

    /**
     * Find all the sub-directory names for the library. 
     * 
     * @param file 
     * @param dirNames List to collect the new found sub-directory names.
     */
    private void addDirectoryNames(BDirectory file, List<String> dirNames)
    {
        // Add the "[Root]" option
        dirNames.add("[Root]");

        // The "[Root]" entry comes first; then each top-level "_dir" folder is added with its
        // suffix stripped, followed at once by all of its nested folders, giving a depth-first
        // order such as "[Root]", "A", "A\B", "A\B\C" on Windows.
        for (BIFile libDirs : file.listFiles())
        {
            // Only folders ending in "_dir" count as destinations; plain files and other folders
            // inside the library are ignored.
            if (libDirs.getType().equals(BDirectory.TYPE) && libDirs.getFileName().endsWith("_dir"))
            {
                dirNames.add(libDirs.getFileName().replaceAll("_dir", ""));
                findAllDirectories(dirNames, (BDirectory) libDirs);
            }
        }
    }

    /**
     * Find every sub-directories under this dir and also in its child folder (recursive) 
     * @param dirList Store the names of all sub-directories
     * @param dir Target directory to find all its sub-directories.
     */
    private void findAllDirectories(List<String> dirList, BDirectory dir)
    {
        // Recurses through every "_dir" folder under dir. Each nested folder is recorded as its
        // path relative to the "_lib" folder, so the tree and the search filter see full paths
        // rather than leaf names.
        BIFile[] fileList = dir.listFiles();
        for (BIFile file : fileList)
        {
            if (file.getType() == BDirectory.TYPE && file.getFileName().endsWith("_dir"))
            {
                BDirectory subdir = (BDirectory) file;

                // returns .../EasyTemplates/SimpleObjects/someLib_lib/someLib_dir/subDir1_dir/xxx_dir
                String subdirOrd = subdir.getAbsoluteOrd().toString();
                // The position just past "_lib/" in the ord text. For
                // ".../SimpleObjects/Hvac_lib/A_dir/B_dir", pos points at "A_dir", so the
                // substring is "A_dir/B_dir".
                int pos = subdirOrd.lastIndexOf("_lib") + "_lib".length() + 1;
                String subdirName = subdirOrd.substring(pos);  // returns someLib_dir/subDir1_dir/xxx_dir
                // Drops every "_dir" and turns "/" into the platform separator, so "A_dir/B_dir"
                // becomes "A\B" on Windows or "A/B" elsewhere; quoteReplacement stops a backslash
                // separator from being read as a replacement escape.
                dirList.add(subdirName.replaceAll("_dir", "").replaceAll("/",
                    Matcher.quoteReplacement(File.separator)));

                // recursive call to get all sub-sub-directories of this subdir.
                findAllDirectories(dirList, subdir);
            }
        }
        // Runs once per recursion level, so the accumulated list is logged again for every
        // directory visited.
        EasyTemplatingLogger.info("dirList is: " + dirList);
    }

    /**
     * Activate the EasyTemplate Wizard. 
     * 
     * @param bWbShell The Workbench Shell object.
     */
    private void initWizardUI(BWbShell bWbShell)
    {
        // Clears all widget references before a new EtWizardModel supplies fresh widgets, so no
        // handler keeps pointing at widgets from an earlier wizard.
        resetWizardUI();

        // Instantiate wizard model
        wizardModel = new EtWizardModel(bWbShell, this);

        uiFields.setTfPxFilePath(wizardModel.getPxFilePathTextField());
        uiFields.getTfPxFilePath().setModel(new PxFilePathTextModel());
        btnSelectPxFile = wizardModel.getSelectPxFileButton();
        // Both commands are owned by the content of the application's first shell, which also
        // becomes the parent of the file chooser; the command flags are passed as false.
        btnSelectPxFile.setCommand(new SelectPxFileCommand(getApplication().getShells()[0].getContent()), false, false);

        hyperlink = wizardModel.getHelpDocHyperlink();
        // The help command opens the help page in a popup dialog rather than in the wizard.
        hyperlink.setCommand(new ShowHelpDocument(getApplication().getShells()[0].getContent()), false, false);

        uiFields.setTfTemplateName(wizardModel.getTemplateNameTextField());
        uiFields.getTfTemplateName().setModel(new TemplateNameTextModel());

        uiFields.setTfNewLibName(wizardModel.getNewLibNameTextField());
        uiFields.getTfNewLibName().setModel(new CreateNewLibraryFolderTextModel());

        uiFields.setTfLibrarySearch(wizardModel.getLibrarySearchTextField());
        uiFields.getTfLibrarySearch().setModel(new LibrarySearchTextModel());

        uiFields.setLibraryFolderList(wizardModel.getLibraryList());
        // The controller reacts to clicks on list items and on empty list space, selecting or
        // clearing the library and resetting step 5.
        uiFields.getLibraryFolderList().setController(new LibraryListController());

        uiFields.setTfNewDestPath(wizardModel.getNewDestPathTextField());
        uiFields.getTfNewDestPath().setModel(new CreateNewDestFolderTextModel());

        uiFields.setTfDestSearch(wizardModel.getDestinationSearchTextField());
        uiFields.getTfDestSearch().setModel(new DestSearchTextModel());

        destFolderTree = wizardModel.getDestinationTree();
        // The tree controller turns mouse releases into the selected destination that
        // getDestFolderName later reads.
        destFolderTree.setController(new DestTreeController());

        // This label receives the absolute path of the created template after a successful
        // createEasyTemplateObject.
        lbInstalledPath = wizardModel.getCreatedTemplatePathLabel();
    }

    /**
     * Reset the references to UI objects before the wizard UI is set up again.
     */
    private void resetWizardUI()
    {
        // lbInstalledPath and the other direct fields are cleared together with the UIFields
        // entries; hyperlink is not cleared here and is simply reassigned by initWizardUI.
        uiFields.setTfPxFilePath(null);
        btnSelectPxFile = null;
        uiFields.setTfTemplateName(null);
        uiFields.setTfNewLibName(null);
        uiFields.setTfLibrarySearch(null);
        uiFields.setLibraryFolderList(null);
        uiFields.setTfNewDestPath(null);
        uiFields.setTfDestSearch(null);
        destFolderTree = null;
        lbInstalledPath = null;
    }
    
    /**
     * Default text model for text field.
     */
    public class DefaultTextModel extends TextModel
    {
        /**
         * A field counts as valid whenever it holds at least one character; subclasses add their
         * own step-specific handling on each edit.
         */
        public boolean isValidText()
        {
            return !getText().isEmpty();
        }
    }

    /**
     * Text model for Px file name text field at Step 2.
     */
    private class PxFilePathTextModel
        extends DefaultTextModel
    {
        @Override
        protected void textModified()
        {
            // The check runs only while step 2 is showing, since the step widget decides whether
            // Next is enabled from the field's current content.
            if (wizardModel.getCurrentStep() == EtWizardModel.STEP_TWO)
            {
                uiFields.getTfPxFilePath().getStepWidget().refreshNextButtonStatus();
            }
        }
    }

    /**
     * This command is to open the file chooser for a user to select the input Px template file.
     */
    private class SelectPxFileCommand
        extends Command
    {

        public SelectPxFileCommand(BWidget owner)
        {
            // The command is built with the given owner widget and a null second argument to the
            // Command constructor.
            super(owner, null);
        }

        @Override
        public CommandArtifact doInvoke()
        {
            // Returns null because choosing a file changes only wizard fields and leaves nothing
            // to undo.
            selectTemplateFile();
            return null;
        }
    }

    /**
     * This command is to open the Help Document.
     */
    private class ShowHelpDocument
        extends Command
    {

        public ShowHelpDocument(BWidget owner)
        {
            super(owner, null);
        }

        @Override
        public CommandArtifact doInvoke() throws IOException
        {
            // The help ord is combined with the shell's active ord and normalized, so the module
            // page resolves in the same session the user is working in.
            BWbShell shellLocal = (BWbShell)getShell();
            BOrd helpDocOrd = BOrd.make(
                "local:|module://docEasyTemplating/doc/About_Easy_Templating.html");
            BOrd ord = BOrd.make(shellLocal.getActiveOrd(), helpDocOrd).normalize();
    
            // The popup opens at point (100, 100) with an 800 by 600 size and a title taken from
            // the lexicon.
            BNiagaraWbDialog dlg =
                new BNiagaraWbDialog(BPopupProfile.TYPE, shellLocal, ord,
                    lexicon.getText("EasyTemplate.HelpDocument.Title"), 
                    BPoint.make(EtWizardConstants.DIALOG_X, EtWizardConstants.DIALOG_Y), BSize.make(EtWizardConstants.DIALOG_WIDTH, EtWizardConstants.DIALOG_HEIGHT), Boolean.TRUE);
            dlg.open();

            return null;
        }
    }

    /**
     * Open the File chooser to let the user select a Px file.
     */
    private void selectTemplateFile()
    {
        // A save-style chooser is used, but with file creation on save and overwrite confirmation
        // both turned off, so choosing an existing Px file neither creates a file nor asks about
        // overwriting.
        BFileChooser chooser = BFileChooser.makeSave(getApplication().getShells()[0].getContent());
        chooser.setBoundsCenteredOnScreen();
        chooser.setCreateFileOnSave(false);
        chooser.setConfirmOverwrite(false);

        // User can only select a Px file
        chooser.addFilter(new ExtFileFilter("Px files", "px"));

        // The extension filter added just above limits the listing to .px files, but
        // validateAndShowWarnings still checks the selected type because the user can type any
        // name.
        chooser.setTitle(lexicon.getText("EasyTemplating.FileChooser.Title"));
        
        // setChooserSpace roots the chooser at the station file space before show blocks for the
        // user's choice.
        BOrd result = setChooserSpace(chooser).show();
        // A null result means the chooser was closed without a selection, so the wizard fields
        // stay unchanged.
        if (result == null) 
        {
            return;
        }

        try
        {
            // Validation errors and read failures are logged here and not shown to the user, and
            // the path and template name fields are left as they were before the failure.
            if (!validateAndShowWarnings(result))
            {
                return;
            }
        }
        catch (Exception e)
        {
            // Catches the binding and IO exceptions declared by validateAndShowWarnings as well as
            // any runtime failure while resolving the ord.
            EasyTemplatingLogger.error("Error when selecting a Px file", e);
        }
    }

    /**
     * Validate the Px file and 
     * 1. Detects if the Px file includes Easy Templating Complex Object bindings.
     * 2. Detects duplicate PopupBinding in the Px file. Only 1 PopupBinding is allowed.
     * 3. Detects duplicate history PopupBinding in the Px file. Only 1 is allowed.
     * 
     * @param result The BOrd of the selected Px file
     * @return true if a warning dialog was shown for the Px file.
     * @throws EasyTemplatingBindingException if the complex object check fails.
     * @throws IOException if the PX file cannot be read.
     */
    private boolean validateAndShowWarnings(BOrd result) throws EasyTemplatingBindingException, IOException
    {
        // Resolves the chosen ord and branches on the file type. For a Px file it picks ETSO or
        // ETCO mode, refreshes the library list and may block on a popup binding warning;
        // otherwise it fills the Px path and template name fields.
        BObject selectedObject = result.get();
        // The type is compared by identity, so only objects whose type is exactly BPxFile.TYPE
        // pass; anything else reaches the final warning.
        if (selectedObject.getType() == BPxFile.TYPE)
        {
            // A Px file already holding complex object bindings is refused outright and no field
            // is changed.
            if (EasyTemplateUtil.isComplexObjectConfigured((BPxFile) selectedObject))
            {
                BDialog.warning(shell, lexicon.getText("EasyTemplating.Selection.Error"),
                    lexicon.getText("EasyTemplating.ComplexObjects.Found"));
                return true;
            }
            else if (isSelectedPxWithoutSimpleObjects((BPxFile) selectedObject))
            {
                // isSelectedPxWithoutSimpleObjects is true when the text "EasyTemplatingBinding" is
                // absent, so a file without it switches to simple object mode; the library search
                // is cleared so the whole ETSO list shows.
                isEtso = true;
                uiFields.getTfLibrarySearch().setText("");
                refreshLibraryList();

                // The two popup binding checks run only in simple object mode, and either one
                // stops the method before the path and name fields are filled.
                if (hasMultiplePopupBindings((BPxFile) selectedObject))
                {
                    BDialog.warning(shell, lexicon.getText("EasyTemplating.Selection.Error"),
                        lexicon.getText("EasyTemplating.Only.OnePopupBinding.Allowed"));
                    return true;
                }

                // A second history popup binding is checked separately from plain popup bindings,
                // since each kind may appear once.
                if (hasMultipleHistoryPopupBindings((BPxFile) selectedObject))
                {
                    BDialog.warning(shell, lexicon.getText("EasyTemplating.Selection.Error"),
                        lexicon.getText("EasyTemplating.Only.OneHistoryPopupBinding.Allowed"));
                    return true;
                }
            }
            else if (!EasyTemplateUtil
                .isComplexObjectConfigured((BPxFile)selectedObject))
            {
                // A file that contains "EasyTemplatingBinding" but no complex object configuration
                // switches to complex object mode, and the ETCO library list is shown.
                isEtso = false;
                uiFields.getTfLibrarySearch().setText("");
                refreshLibraryList();
            }

            // The field holds the encoded ord text, which getSelectedPxTemplateFile returns and
            // which is resolved again in the next line.
            setSelectedPxTemplateFile(result.encodeToString());

            // Resolving the stored text rather than reusing selectedObject ties the template name
            // to exactly what the path field now contains.
            BIFile templateFile = (BIFile) BOrd.make(getSelectedPxTemplateFile()).resolve().get();
            String fn = templateFile.getFileName();
            // Strips the extension and its dot, then spaces become underscores: for "My Panel.px"
            // the length is 11, minus 2 for "px" and 1 for the dot gives 8, so "My Panel" becomes
            // "My_Panel".
            String basename = fn.substring(0, fn.length() - templateFile.getExtension().length() - 1);
            basename = basename.replace(" ", "_");
            uiFields.getTfTemplateName().setText(basename);
            // The creator receives the same base name that is shown in the step 3 field, so both
            // start in step.
            soCreator.setBaseName(basename);
        }
        else
        {
            // A non-Px selection shows a warning and leaves the fields alone, but still reaches
            // the false return below.
            BDialog.warning(shell, lexicon.getText("EasyTemplating.Selection.Error"),
                lexicon.getText("EasyTemplating.Select.OnlyPx"));
        }
        // Reached after filling the fields in either mode and also after the non-Px warning; true
        // is returned only for the three blocking binding warnings.
        return false;
    }

    /**
     * Changing the mode does not refresh anything; the next refreshLibraryList,
     * refreshDestinationTree or duplicate check reads the new value.
     */
    public void setIsEtso(boolean isEtso)
    {
        this.isEtso = isEtso;
    }

    /**
     * Set the 'local:|foxs:' scheme whenever BFileChooser is opened.
     * Also, set the initial view to the station root.
     * 
     * @param chooser The BFileChooser object to be modified.
     * @return modified chooser.
     */
    private BFileChooser setChooserSpace(BFileChooser chooser)
    {
        try
        {
            // The ord points the chooser at the root of the station's file space over a fox
            // connection from the local host.
            BOrd defaultOrd = BOrd.make("local:|foxs:|file:^");
            BDirectory obj = (BDirectory)defaultOrd.get();

            chooser.setCurrentDirectory(defaultOrd);

            // When the directory maps to a space, the chooser is limited to that single space; if
            // it does not, the chooser keeps its default spaces.
            BSpace space = BOrd.toSpace(obj);
            if (space != null)
            {
                chooser.setSpaces(new BSpace[] { space });
            }
        }
        catch (Exception e)
        {
            // A failure is logged and the chooser is returned without the station root, so the
            // user can still browse its defaults.
            EasyTemplatingLogger.error("Error when selecting a Px file", e);
        }
        return chooser;
    }

    /**
     * Check if there are existing Easy Templating Simple Object bindings 
     * 
     * @param pxFile Px file to check on
     * @return true if none are found
     * @throws IOException
     */
    private boolean isSelectedPxWithoutSimpleObjects(BPxFile pxFile)
        throws IOException
    {
        // The whole file is decoded as UTF-8 and searched as plain text, so the marker is found
        // even inside any attribute or comment.
        byte[] encoded = pxFile.read();
        String sPxFile = new String(encoded, StandardCharsets.UTF_8);

        String findStr = "EasyTemplatingBinding";

        int lastIndex = 0;
        int count = 0;

        // The loop breaks on the first match, so count ends as 0 or 1 and the scan stops as soon
        // as the marker is seen.
        while (lastIndex != -1)
        {
            lastIndex = sPxFile.indexOf(findStr, lastIndex);

            if (lastIndex != -1)
            {
                count++;
                break;
            }
        }

        // Returns true only when "EasyTemplatingBinding" never occurs, which is the case the
        // caller treats as a simple object Px file.
        return (count == 0);
    }

    /**
     * Checks whether more than one non-history PopupBinding exists in the Px file.
     * 
     * @param pxFile File to check on
     * @return true if more than one PopupBinding is found.
     * @throws IOException
     */
    private boolean hasMultiplePopupBindings(BPxFile pxFile)
        throws IOException
    {
        // Counts text matches of "PopupBinding" whose nearby text is not "history:/" and reports
        // whether more than one was found.
        byte[] encoded = pxFile.read();
        String sPxFile = new String(encoded, StandardCharsets.UTF_8);

        String findStr = "PopupBinding";
        int lastIndex = 0;
        int count = 0;
        int historyIndex = 0;

        while (lastIndex != -1)
        {
            // Each search starts from the previous match position, and the loop ends when indexOf
            // returns -1.
            lastIndex = sPxFile.indexOf(findStr, lastIndex);

            if (lastIndex != -1)
            {
                // The nine characters compared start six characters past the end of the match: a
                // match at index 100 gives historyIndex 100 + 12 + 6 = 118, and characters 118 to
                // 126 are checked against "history:/".
                historyIndex = lastIndex + findStr.length() + 6;
                if (!sPxFile.substring(historyIndex, 
                    historyIndex + "history:/".length())
                    .equals("history:/"))
                {
                    count++;
                }
                // Moving past the matched text keeps the next indexOf from finding the same
                // occurrence again.
                lastIndex += findStr.length();
            }
        }

        // One non-history popup binding is allowed, so a count of 2 or more makes the caller show
        // the warning.
        return (count > 1);
    }

    /**
     * Checks whether more than one History PopupBinding exists in the Px file.
     * 
     * @param pxFile File to check on
     * @return true if more than one History PopupBinding is found.
     * @throws IOException
     */
    private boolean hasMultipleHistoryPopupBindings(BPxFile pxFile)
        throws IOException
    {
        // Uses the same scan and offsets as hasMultiplePopupBindings but counts only the matches
        // followed by "history:/", so the two checks split the same matches between them.
        byte[] encoded = pxFile.read();
        String sPxFile = new String(encoded, StandardCharsets.UTF_8);

        String findStr = "PopupBinding";
        int lastIndex = 0;
        int count = 0;
        int historyIndex = 0;

        while (lastIndex != -1)
        {
            lastIndex = sPxFile.indexOf(findStr, lastIndex);

            if (lastIndex != -1)
            {
                historyIndex = lastIndex + findStr.length() + 6;
                if (sPxFile.substring(historyIndex, 
                    historyIndex + "history:/".length())
                    .equals("history:/"))
                {
                    // Counts a history popup binding; other matches are skipped here because the
                    // plain popup check already counts them.
                    count++;
                }
                lastIndex += findStr.length();
            }
        }

        // More than one history popup binding makes the caller refuse the file.
        return (count > 1);
    }
    
    /**
     * Get the selected Px file that includes the BPopupBinding for configuration with a Simple Object.
     * 
     * @return selected Px file path (ORD)
     */
    public String getSelectedPxTemplateFile()
    {
        // Returns the ord text that validateAndShowWarnings put into the step 2 field.
        return uiFields.getTfPxFilePath().getText();
    }

    /**
     * Set the selected Px file that includes the BPopupBinding for configuration with a Simple Object.
     * 
     * @param selectedPxTemplateFile The selected Px file path in string
     */
    public void setSelectedPxTemplateFile(String selectedPxTemplateFile)
    {
        // Changing the text fires PxFilePathTextModel.textModified, which refreshes Next only
        // while step 2 is showing.
        uiFields.getTfPxFilePath().setText(selectedPxTemplateFile);
    }

    /**
     * Text model for Template name text field at Step 3.
     */
    private class TemplateNameTextModel
        extends DefaultTextModel
    {
        @Override
        protected void textModified()
        {
            // Outside step 3 the field can change without any validation, for example when
            // validateAndShowWarnings or the unique-name dialog fills it.
            if (wizardModel.getCurrentStep() == EtWizardModel.STEP_THREE)
            {
                // A valid name lets the step widget decide on Next and clears the warning; an
                // invalid one forces Next off and shows the special character warning.
                if (EtWizardUtil.isValidTemplateName(getText()))
                {
                    uiFields.getTfTemplateName().getStepWidget().refreshNextButtonStatus();
                    // Clearing the warning restores the normal border even when the field was
                    // never marked.
                    updateLabelWarning(false);
                }
                else
                {
                    // Disable Next Button
                    wizardModel.getWizard().setNextEnabled(false);
                    // Next was disabled on the line above and stays off until a valid name is
                    // typed.
                    updateLabelWarning(true);
                }
            }
        }

    }
    
    /**
     * Update the warning label in Step 3 (template name) when the template name 
     * includes not-allowed characters.
     * 
     * @param isWarning true = warning
     */
    private void updateLabelWarning(boolean isWarning)
    {
        // Only step 3 sets the pane, so outside step 3 the method changes nothing.
        String warningString = "";
        BBorderPane borderPane = null;
        BLabel warningLabel = null;

        // The warning text is read fresh from the lexicon on each call.
        if (wizardModel.getCurrentStep() == EtWizardModel.STEP_THREE)
        {
            borderPane = wizardModel.getStep3Widget().getBpTemplateName();
            warningLabel = wizardModel.getStep3Widget().getLblWarning();
            warningString = lexicon.getText("ETSO.Template.name.special.character.error");
        }

        if (borderPane != null)
        {
            if (isWarning)
            {
                // A warning pairs a red border with negative padding and red label text; clearing
                // resets padding to zero, restores the dark grey border and empties the label.
                borderPane.setPadding(BInsets.make(-1));
                borderPane.setBorder(BBorder.make(2, 1, BColor.red.toBrush()));
                warningLabel.setText(warningString);
                warningLabel.setForeground(BBrush.makeSolid(BColor.red));
            }
            else
            {
                // The label's foreground is not reset here, but the empty text hides the red
                // colour.
                borderPane.setPadding(BInsets.make(0));
                borderPane.setBorder(BBorder.make(1, 1, EtWizardConstants.COLOR_DARK_GREY));
                warningLabel.setText("");
            }
        }
    }
    
    /**
     * Handler when the user selects a radio button "Creates a New Library Folder" at Step 4.
     */
    public void onCreateNewLibraryFolderSelected()
    {
        // The null check covers calls made before initWizardUI has supplied the field or after
        // resetWizardUI has cleared it.
        if (uiFields.getTfNewLibName() != null)
        {
            uiFields.getTfNewLibName().setText("");
            updateWarning(false, false, false);
        }
    }

    /**
     * Handler when the user selects a radio button "Select an existing Library Folder" at Step 4.
     */
    public void onSelectExistingLibraryFolderSelected()
    {
        // Clearing the search text fires LibrarySearchTextModel, which at step 4 refreshes the
        // full library list before the warning is cleared here.
        if (uiFields.getTfLibrarySearch() != null)
        {
            uiFields.getTfLibrarySearch().setText("");
            updateWarning(false, false, false);
        }
    }

    /**
     * Text model for Library name text field at Step 4.
     */
    private class CreateNewLibraryFolderTextModel
        extends DefaultTextModel
    {
        @Override
        protected void textModified()
        {
            // Each keystroke at step 4 empties the library list first, so the typed name, not an
            // older list selection, becomes the chosen library.
            if (wizardModel.getCurrentStep() == EtWizardModel.STEP_FOUR)
            {
                // An empty list is passed with the current mode so the list widget stays in ETSO
                // or ETCO mode.
                uiFields.getLibraryFolderList().refreshData(new ArrayList<>(), isEtso);
                // On a valid folder name the typed text becomes the selected library, and the
                // destination tree is rebuilt for it before the duplicate check runs.
                if (EtWizardUtil.isValidFolderName(getText()))
                {
                    // Set the selected library to the new library name.
                    // This will make the Next button enable if there is no other unique name issue.
                    uiFields.getLibraryFolderList().setSelectedLibrary(getText());
                    // With the library now set, the step widget decides whether Next can be
                    // enabled.
                    uiFields.getLibraryFolderList().getStepWidget().refreshNextButtonStatus();
                    uiFields.getTfDestSearch().setText("");
                    // For a new library name the map has no entry, so refreshDestinationTree shows
                    // an empty tree and selects "[Root]".
                    refreshDestinationTree();
                    // The warning is cleared first so that a warning left from an earlier
                    // keystroke disappears when the new name is no longer a duplicate.
                    updateWarning(false, false, false);

                    // Show the warning if the name matches an existing library.
                    boolean isWarning;
                    // The typed name is compared with the library list of the current mode only,
                    // so the same name may exist under the other mode.
                    if (isEtso)
                    {
                        isWarning = checkLibFolderExist(etsoLibraryList);
                    }
                    else
                    {
                        isWarning = checkLibFolderExist(etcoLibraryList);
                    }
                    updateWarning(isWarning, false, false);
                }
                else
                {
                    // Disable Next Button
                    uiFields.getLibraryFolderList().getStepWidget().getWizardModel().getWizard().setNextEnabled(false);
                    // Marks the new-name field with the special character message, since isSearch
                    // is false and isTextValid is true.
                    updateWarning(true, true, false);
                }
            }
        }

        /**
         * Checks if name is a duplicate in the LibraryList.
         * @param libraryList The library list to be searched for.
         * @return true = duplicate name found in the library list.
         */
        private boolean checkLibFolderExist(List<String> libraryList)
        {
            // Compares ignoring case, so "hvac" matches an existing "Hvac" library and raises the
            // existing-library warning.
            boolean isWarning = false;
            for (String lib : libraryList)
            {
                if (getText().equalsIgnoreCase(lib))
                {
                    isWarning = true;
                    break;
                }
            }
            return isWarning;
        }
    }

    /**
     * Show/Clear the warning labels and textbox borders on Wizard Steps 4 & 5. 
     * @param isWarning true if warning
     * @param isTextValid true to show the special character error, otherwise the existing name warning.
     * @param isSearch true if search text is to show the warning.  
     */
    private void updateWarning(boolean isWarning, boolean isTextValid, boolean isSearch)
    {
        // Shared by steps 4 and 5: the step picks which pane and label are changed, and isSearch
        // picks the search field or the new-name field of that step.
        String warningString = "";
        BBorderPane borderPane = null;
        BLabel warningLabel = null;

        // At any other step borderPane stays null and the call does nothing.
        if (wizardModel.getCurrentStep() == EtWizardModel.STEP_FOUR)
        {
            borderPane = getBorderPaneStep4Object(isSearch);
            warningLabel = getWarningLabelStep4(isSearch);
            // When isTextValid is true the special character message is used; otherwise the step's
            // existing-name message is used.
            warningString = isTextValid
                ? lexicon.getText("ETSO.Template.name.special.character.error")
                : lexicon.getText("EasyTemplate.Warning.Wizard.ExistingLibrary.WarningText");
        }
        else if (wizardModel.getCurrentStep() == EtWizardModel.STEP_FIVE)
        {
            borderPane = getBorderPaneStep5(isSearch);
            warningLabel = getWarningLabelStep5(isSearch);
            warningString = isTextValid
                ? lexicon.getText("ETSO.Template.name.special.character.error")
                : lexicon.getText("EasyTemplate.Warning.Wizard.ExistingDestDirectory.WarningText");
        }

        // Uses the same red and grey styling as updateLabelWarning so all step warnings look
        // alike.
        if (borderPane != null)
        {
            if (isWarning)
            {
                borderPane.setPadding(BInsets.make(-1));
                borderPane.setBorder(BBorder.make(2, 1, BColor.red.toBrush()));
                warningLabel.setText(warningString);
                warningLabel.setForeground(BBrush.makeSolid(BColor.red));
            }
            else
            {
                borderPane.setPadding(BInsets.make(0));
                borderPane.setBorder(BBorder.make(1, 1, EtWizardConstants.COLOR_DARK_GREY));
                warningLabel.setText("");
            }
        }
    }

    /**
     * Show the warning on the warning label and textbox border in Wizard Steps 4 & 5. 
     * @param isWarning true if warning
     * @param isTextValid true to show the special character error, otherwise the existing name warning.
     * @param isSearch true if search text (used by Steps) 
     * @param msg message string to be showed in the warning label.
     */
    private void updateWarning(boolean isWarning, boolean isTextValid, boolean isSearch, String msg)
    {
        // Same as the three-argument form, but at step 5 a non-empty msg replaces the default
        // text; step 5's new-folder model uses it for the slash message.
        String warningString = "";
        BBorderPane borderPane = null;
        BLabel warningLabel = null;

        if (wizardModel.getCurrentStep() == EtWizardModel.STEP_FOUR)
        {
            borderPane = getBorderPaneStep4Object(isSearch);
            warningLabel = getWarningLabelStep4(isSearch);
            if (warningString.isEmpty())
            {
                warningString = isTextValid
                    ? lexicon.getText("ETSO.Template.name.special.character.error")
                    : lexicon.getText("EasyTemplate.Warning.Wizard.ExistingLibrary.WarningText");
            }
            else 
            {
                warningString = msg;
            }
        }
        else if (wizardModel.getCurrentStep() == EtWizardModel.STEP_FIVE)
        {
            borderPane = getBorderPaneStep5(isSearch);
            warningLabel = getWarningLabelStep5(isSearch);
            // An empty msg falls back to the special character or existing-directory text chosen
            // by isTextValid.
            if (msg.isEmpty())
            {
                warningString = isTextValid
                    ? lexicon.getText("ETSO.Template.name.special.character.error")
                    : lexicon.getText("EasyTemplate.Warning.Wizard.ExistingDestDirectory.WarningText");
            }
            else 
            {
                warningString = msg;
            }
        }

        if (borderPane != null)
        {
            if (isWarning)
            {
                borderPane.setPadding(BInsets.make(-1));
                borderPane.setBorder(BBorder.make(2, 1, BColor.red.toBrush()));
                warningLabel.setText(warningString);
                warningLabel.setForeground(BBrush.makeSolid(BColor.red));
            }
            else
            {
                borderPane.setPadding(BInsets.make(0));
                borderPane.setBorder(BBorder.make(1, 1, EtWizardConstants.COLOR_DARK_GREY));
                warningLabel.setText("");
            }
        }
    }

    /**
     * Get the warning label in Step 4 (Library) 
     * @param isSearch true if search text. Otherwise, it is new text.
     * @return The warning label found.
     */
    private BLabel getWarningLabelStep4(boolean isSearch)
    {
        // Step 4 has two warning labels, one under the search field and one under the new library
        // field.
        return isSearch ? wizardModel.getStep4Widget().getSearchLblWarning()
            : wizardModel.getStep4Widget().getLblWarning();
    }

    /**
     * Get the warning label in Step 5 (destination) 
     * @param isSearch true if search text. Otherwise, it is new text.
     * @return The warning label found.
     */
    private BLabel getWarningLabelStep5(boolean isSearch)
    {
        // Step 5 has the same pair of labels for the destination search and the new destination
        // field.
        return isSearch ? wizardModel.getStep5Widget().getSearchLblWarning()
            : wizardModel.getStep5Widget().getLblWarning();
    }

    /**
     * Get the border pane in Step 5 (destination) 
     * @param isSearch true if search text. Otherwise, it is new text.
     * @return The border pane found.
     */
    private BBorderPane getBorderPaneStep5(boolean isSearch)
    {
        // Returns the destination search pane or the new destination pane, which updateWarning
        // outlines in red or grey.
        return isSearch ? wizardModel.getStep5Widget().getDestinationSearchPane()
            : wizardModel.getStep5Widget().getBpNewDestName();
    }

    /**
     * Get the border pane in Step 4 (Library) 
     * @param isSearch true if search text. Otherwise, it is new text.
     * @return The border pane found.
     */
    private BBorderPane getBorderPaneStep4Object(boolean isSearch)
    {
        // Returns the library search pane or the new library pane of step 4.
        return isSearch ? wizardModel.getStep4Widget().getLibrarySearchPane()
            : wizardModel.getStep4Widget().getBpNewLibName();
    }

    /**
     * Text model for Library search text field at Step 4.
     */
    private class LibrarySearchTextModel
        extends DefaultTextModel
    {
        @Override
        protected void textModified()
        {
            // Filters the library list on every keystroke, then sets Next and the warning for the
            // search text, and finally resets step 5 because the selected library may have
            // changed.
            if (wizardModel.getCurrentStep() == EtWizardModel.STEP_FOUR)
            {
                // If nothing matches, refreshLibraryList makes the search text itself the selected
                // library.
                refreshLibraryList();

                if (getText().isEmpty())
                {
                    // Disable Next Button when no text exists
                    uiFields.getLibraryFolderList().getStepWidget().getWizardModel().getWizard().setNextEnabled(false);
                    // An empty search keeps Next off and clears the search warning rather than
                    // flagging the field.
                    updateWarning(false, false, true);
                }
                else if (EtWizardUtil.isValidFolderName(getText()))
                {
                    // A valid search text lets the step widget decide on Next from the current
                    // selection.
                    uiFields.getLibraryFolderList().getStepWidget().refreshNextButtonStatus();
                    updateWarning(false, false, true);
                }
                else
                {
                    // Disable Next Button when the search text has a special character 
                    uiFields.getLibraryFolderList().getStepWidget().getWizardModel().getWizard().setNextEnabled(false);
                    // Flags the search field with the special character message and keeps Next
                    // disabled.
                    updateWarning(true, true, true);
                }

                // Reset Destination folder textfield and destination tree in Step 5.
                uiFields.getTfDestSearch().setText("");
                // Clearing the destination search first makes the rebuilt tree show every folder
                // of the library now selected.
                refreshDestinationTree();
            }
        }
    }

    /**
     * Refresh the library list
     */
    private void refreshLibraryList()
    {
        // isEtso picks which scanned list is filtered, so the same search text can match different
        // libraries in each mode.
        List<String> libraryList = isEtso ? etsoLibraryList : etcoLibraryList;
        List<String> filteredLibs = filterFolders(libraryList, uiFields.getTfLibrarySearch().getText());
        uiFields.getLibraryFolderList().refreshData(filteredLibs, isEtso);

        // With no match the typed text becomes the selection, so a search for a missing library
        // still gives a library name; an empty search on an empty list selects "".
        if (filteredLibs.isEmpty())
        {
            uiFields.getLibraryFolderList().setSelectedLibrary(uiFields.getTfLibrarySearch().getText());
        }
    }

    /**
     * Filter the list and store it in a new list based on the search text.
     * @param sourceFolderList Original list to be filtered.
     * @param searchText filter text
     * @return filtered list
     */
    private List<String> filterFolders(List<String> sourceFolderList, String searchText)
    {
        // Returns a new list and leaves the source list untouched; a null source gives an empty
        // result.
        List<String> resultList = new ArrayList<String>();

        // A null list happens when the libraries were never scanned, and the result is then empty.
        if (sourceFolderList == null)
            return resultList;

        // In the replacement string "\\" + File.separator the backslash escapes the separator, so
        // a typed "/" becomes "\" on Windows and stays "/" elsewhere, matching how
        // findAllDirectories stores nested paths.
        String searchString = searchText.replaceAll("/", "\\" + File.separator);
        for (String s : sourceFolderList)
        {
            // An empty search keeps every entry; otherwise the match is a case-insensitive
            // substring test, so "a/b" matches "Hvac\A\B" on Windows.
            if (searchString.length() == 0
                || s.toLowerCase(Locale.ENGLISH).contains(searchString.toLowerCase(Locale.ENGLISH)))
            {
                resultList.add(s);
            }
        }
        return resultList;
    }

    /**
     * List controller for Library name list at Step 4.
     */
    private final class LibraryListController
        extends ListController
    {
        @Override
        protected void backgroundReleased(BMouseEvent event)
        {
            // The base controller runs first so its normal list handling still takes place before
            // the selection is cleared.
            super.backgroundReleased(event);
            
            // Clicks on an empty list change nothing, which keeps a typed new library name
            // selected.
            if (uiFields.getLibraryFolderList().isEmpty()) 
            {
                return;
            }

            // De-select Library & Disable Next Button
            uiFields.getLibraryFolderList().setSelectedLibrary("");
            // With the library cleared, the step widget turns Next off.
            uiFields.getLibraryFolderList().getStepWidget().refreshNextButtonStatus();

            // De-select Destination Folder
            if (wizardModel.isCreateDestFolderSelected())
            {
                // In create-folder mode the tree is emptied and the destination cleared, since the
                // new folder name must be typed again for the new library.
                uiFields.getTfNewDestPath().setText("");
                destFolderTree.refreshData(new ArrayList<String>());
                destFolderTree.setSelectedDestination("");
            }
            else 
            {
                // Clearing the search rebuilds the tree, and with no library selected
                // refreshDestinationTree shows an empty tree.
                uiFields.getTfDestSearch().setText("");
                refreshDestinationTree();
            }
        }

        @Override
        protected void itemReleased(BMouseEvent event, int index)
        {
            // The base controller runs first so the list's own selection handling is applied
            // before it is read.
            super.itemReleased(event, index);
            
            if (uiFields.getLibraryFolderList().isEmpty()) 
            {
                return;
            }

            // Select the released library item.
            uiFields.getLibraryFolderList().setSelectedLibrary(getModel().getItem(index).toString());

            // Enable Next Button
            uiFields.getLibraryFolderList().getStepWidget().refreshNextButtonStatus();

            // Reset Destination Name field and destination tree in Step 5.
            if (wizardModel.isCreateDestFolderSelected())
            {
                // Any destination picked for the earlier library no longer applies, so step 5
                // starts over for the newly chosen library.
                uiFields.getTfNewDestPath().setText("");
                destFolderTree.refreshData(new ArrayList<String>());
                destFolderTree.setSelectedDestination("");
            }
            else 
            {
                uiFields.getTfDestSearch().setText("");
                refreshDestinationTree();
            }
        }
    }

    /**
     * Handler when the user selects a radio button "Creates a New Destination Folder" at Step 5.
     */
    public void onCreateNewDestFolderSelected()
    {
        // Clearing the field at step 5 also fires CreateNewDestFolderTextModel, which empties the
        // tree before the warning is cleared here.
        if (uiFields.getTfNewDestPath() != null)
        {
            uiFields.getTfNewDestPath().setText("");
            updateWarning(false, false, false);
        }
    }

    /**
     * Handler when the user selects a radio button "Select an existing Destination Folder" at Step 5.
     */
    public void onSelectExistingDestFolderSelected()
    {
        // Clearing the search rebuilds the tree for the current library, and the search warning is
        // then cleared.
        if (uiFields.getTfDestSearch() != null)
        {
            uiFields.getTfDestSearch().setText("");
            updateWarning(false, false, false);
        }
    }

    /**
     * Text model for new Destination folder text field at Step 5.
     */
    private class CreateNewDestFolderTextModel
        extends DefaultTextModel
    {
        @Override
        protected void textModified()
        {
            if (wizardModel.getCurrentStep() == EtWizardModel.STEP_FIVE)
            {
                // Each edit empties the tree so the typed name, not a tree node, becomes the
                // destination.
                destFolderTree.refreshData(new ArrayList<String>());

                // A valid name is selected as the destination and then checked for duplicates; an
                // invalid one keeps Next off and shows a warning.
                if (EtWizardUtil.isValidDestFolderName(getText()))
                {
                    // Set the selected destination to the new destination name.
                    // This will make the Next button enable if there is no other unique name issue.
                    destFolderTree.setSelectedDestination(getText());
                    // The step widget decides on Next now that the typed destination is set.
                    destFolderTree.getStepWidget().refreshNextButtonStatus();

                    // Check duplicate destination name
                    String selectedLibrary = uiFields.getLibraryFolderList().getSelectedLibrary();
                    // The warning is cleared first so that an earlier duplicate warning disappears
                    // before the new result is shown.
                    updateWarning(false, false, false);

                    // Show the warning if the name matches an existing destination folder.
                    boolean isWarning;
                    if (isEtso)
                    {
                        isWarning = checkDestFolderExist(etsoLibsAndDirs, selectedLibrary);
                    }
                    else
                    {
                        isWarning = checkDestFolderExist(etcoLibsAndDirs, selectedLibrary);
                    }
                    updateWarning(isWarning, false, false);
                }
                else
                {
                    String msg = "";
                    // A leading or trailing slash gets its own message; other invalid names get
                    // the special character message.
                    if (getText().startsWith("/") ||
                        getText().endsWith("/"))
                    {
                        msg = lexicon.getText("ETSO.Template.name.slash.character.error");
                    }

                    // Disable Next Button
                    destFolderTree.getStepWidget().getWizardModel().getWizard().setNextEnabled(false);
                    // msg is empty unless the slash check matched, in which case it replaces the
                    // default text.
                    updateWarning(true, true, false, msg);
                }
            }
        }

        /**
         * Checks if name is a duplicate in the directory list.
         * @param libsAndDirs The libraries and their directories to be searched.
         * @param selectedLibrary The library whose directories are searched.
         * @return true = duplicate name found in the directory list.
         */
        private boolean checkDestFolderExist(TreeMap<String, String[]> libsAndDirs, String selectedLibrary)
        {
            boolean isWarning = false;
            // A library missing from the map, such as a newly typed one, has no folders, so no
            // destination name counts as a duplicate.
            String[] dirs = libsAndDirs.get(selectedLibrary);
            if (dirs == null) 
            {
                dirs = new String[0];
            }
            List<String> destList = Arrays.asList(dirs);
            for (String lib : destList)
            {
                // Compares ignoring case against every entry, "[Root]" included.
                if (getText().equalsIgnoreCase(lib))
                {
                    isWarning = true;
                    break;
                }
            }
            return isWarning;
        }
    }

    /**
     * Text model for Destination search text field at Step 5.
     */
    private class DestSearchTextModel
        extends DefaultTextModel
    {
        @Override
        protected void textModified()
        {
            if (wizardModel.getCurrentStep() == EtWizardModel.STEP_FIVE)
            {
                // Filters the tree for each keystroke; if nothing matches, the typed text becomes
                // the selected destination.
                refreshDestinationTree();

                // An empty search keeps Next off without a warning, and a valid one lets the step
                // widget decide.
                if (getText().isEmpty())
                {
                    // Disable Next Button when nothing is typed in the search field.
                    destFolderTree.getStepWidget().getWizardModel().getWizard().setNextEnabled(false);
                    updateWarning(false, false, true);
                }
                else if (EtWizardUtil.isValidFolderName(getText()))
                {
                    destFolderTree.getStepWidget().refreshNextButtonStatus();
                    updateWarning(false, false, true);
                }
                else
                {
                    // Disable Next Button when the search text has a special character 
                    destFolderTree.getStepWidget().getWizardModel().getWizard().setNextEnabled(false);
                    updateWarning(true, true, true);
                }
            }
        }
    }

    /**
     * Refresh the destination folder tree view. 
     */
    private void refreshDestinationTree()
    {
        // The library chosen at step 4 decides which folder list is shown; with none selected the
        // tree is empty.
        String selectedLibrary = uiFields.getLibraryFolderList().getSelectedLibrary();

        if (selectedLibrary.isEmpty())
        {
            destFolderTree.refreshData(new ArrayList<String>());
            return;
        }

        // isEtso picks the map, so the same library name can list different folders in each mode.
        TreeMap<String, String[]> libsAndDirs = isEtso ? etsoLibsAndDirs : etcoLibsAndDirs;
        
        String[] dirs = libsAndDirs.get(selectedLibrary);
        if (dirs == null) 
        {
            dirs = new String[0];
        }

        List<String> destList = Arrays.asList(dirs);
        List<String> filteredDirs = filterFolders(destList, uiFields.getTfDestSearch().getText());
        destFolderTree.refreshData(filteredDirs);

        // For a known library the list always holds "[Root]", so an empty result with an empty
        // search happens only for a library absent from the map.
        if (filteredDirs.isEmpty())
        {
            if (uiFields.getTfDestSearch().getText().isEmpty())
            {
                // With no search and no folders, the destination falls back to "[Root]", which
                // getDestFolderName turns into an empty path.
                destFolderTree.setSelectedDestination("[Root]");
            }
            else
            {
                destFolderTree.setSelectedDestination(uiFields.getTfDestSearch().getText());
            }
        }
    }

    /**
     * Destination folder tree controller at Step 5.
     */
    private final class DestTreeController
        extends TreeController
    {
        @Override
        protected void mouseSelection(TreeNode target, BMouseEvent evt)
        {
            // The base controller runs first so normal tree selection still happens before the
            // destination is set.
            super.mouseSelection(target, evt);
            
            // An empty tree is ignored, which keeps a typed new destination selected.
            if (destFolderTree.isEmpty()) 
            {
                return;
            }

            // 502 = mouse released
            if (evt.getId() == 502 && target == null)
            {
                // Clicking on the blank space in the tree clears the selected destination.
                destFolderTree.setSelectedDestination("");
                destFolderTree.getStepWidget().refreshNextButtonStatus();
            }
            else if (evt.getId() == 502 && target != null)
            {
                // The node's stored folder path, not its label, becomes the destination, so nested
                // folders keep their full path.
                BEtWizardDestinationTree.DefaultTreeNode node = (BEtWizardDestinationTree.DefaultTreeNode) target;
                destFolderTree.setSelectedDestination(node.getDestFolderPath());
                destFolderTree.getStepWidget().refreshNextButtonStatus();
            }
        }
    }
    
    /**
     * Create an EasyTemplate Simple Object or Complex Object based on the user created Px file.
     * @param popupType int representing the popup type, passed to the object creator
     */
    public void createEasyTemplateObject(int popupType)
    {
        // Checks the Px path first; if it is null an error is shown and creation stops.
        if (getSelectedPxTemplateFile() == null)
        {
            BDialog.error(shell, lexicon.getText("EasyTemplate.Template.PxFile.Error"));
            return;
        }
        
        // The flag is reset on every run so that it reports only the result of this attempt.
        requireRenameInCreation = false;  // Reset the value

        String templateName = getTemplateFilename();
        String libName = getLibraryName();
        String destPath = getDestFolderName();

        // Check and alert the user in the case of a same name in a library.
        if (!EasyTemplatingSimpleObjectUtils.isSoNameUnique(destPath, templateName, libName, isEtso))
        {
            // The flag tells callers that the name was taken; the dialog below calls
            // updateTemplateFileField with the user's replacement name.
            requireRenameInCreation = true;
            String newName = EasyTemplatingSimpleObjectUtils.suggestSoName(destPath, templateName, libName, isEtso);
            promptEtsoName(newName);
        }
        else 
        {
            // Create the selected EasyTemplate object.
            requireRenameInCreation = false;  // Reset the value
            // The creator receives this browser and the popup type, and isErrorInCreation is read
            // right after it returns.
            soCreator.handleObjectCreation(shell, this, isEtso, popupType);

            // The installed path is shown only when no error was recorded, and is empty if the
            // file cannot be resolved.
            if (!isErrorInCreation())
            {
                String installedPath = makeInstalledTemplatePath(templateName, libName, destPath);
                lbInstalledPath.setText(installedPath);
            }
        }
    }
    
    /**
     * Show the Unique Name dialog in a separate dialog. 
     * This handles both ETSO and ETCO.
     *  
     * @param baseName 
     */
    private void promptEtsoName(String baseName)
    {
        // The dialog receives this browser so it can report the chosen name through
        // updateTemplateFileField; its last argument is an empty string.
        BEtWizardUniqueNameDialog dialog = new BEtWizardUniqueNameDialog(shell, this, baseName, "");
        dialog.open();
    }

    /**
     * Update Template Name textfield.
     * 
     * This is called from BEtWizardUniqueNameDialog when a template name is updated by a user.
     * 
     * @param name new template file name
     */
    @Override
    public void updateTemplateFileField(String name)
    {
        // The current field values set the library and destination for the check; the name being
        // tested is the argument.
        String templateName = getTemplateFilename();
        String libName = getLibraryName();
        String destPath = getDestFolderName();

        // Check and alert the user in the case of a same name in a library.
        if (!EasyTemplatingSimpleObjectUtils.isSoNameUnique(destPath, name, libName, isEtso))
        {
            // The new suggestion is built from the current field text, so a taken name reopens the
            // dialog until a unique one is entered.
            String newName = EasyTemplatingSimpleObjectUtils.suggestSoName(destPath, templateName, libName, isEtso);
            promptEtsoName(newName);
        }
        else
        {
            // Both the step 3 field and the creator get the accepted name, keeping them in step.
            uiFields.getTfTemplateName().setText(name);
            soCreator.setBaseName(name);
        }
    }

    /**
     * Not used by this widget. 
     * @return null
     */
    @Override
    public Map<String, String> getGenericData()
    {
        // Not implemented
        return null;
    }

    /**
     * Get the Template Name text from the text field with spaces replaced by underscores.
     * @return template name
     */
    public String getTemplateFilename()
    {
        // Spaces become underscores so the name agrees with the base name set when the Px file was
        // chosen.
        return uiFields.getTfTemplateName().getText().replace(" ", "_");
    }

    /**
     * Get the library name that is either a new or selected one.
     * @return library name
     */
    public String getLibraryName()
    {
        // Returns either an existing library clicked in the list or the text typed as a new
        // library or search.
        return uiFields.getLibraryFolderList().getSelectedLibrary();
    }

    /**
     * Get the destination folder name that is either a new or selected one.
     * @return destination folder name (with subdirectory)
     */
    public String getDestFolderName()
    {
        String selectedDestFolder = destFolderTree.getSelectedDestination();
        // "[Root]" maps to an empty path, so the template goes straight into the library folder.
        return selectedDestFolder.equals("[Root]") ?
            "" : selectedDestFolder;
    }

    /**
     * Sets the step 3 field, which also runs TemplateNameTextModel if step 3 is showing.
     */
    public void setTemplateFilename(String templateName)
    {
        uiFields.getTfTemplateName().setText(templateName);
    }

    /**
     * Sets the list's selected library without refreshing the destination tree.
     */
    public void setLibraryName(String libName)
    {
        uiFields.getLibraryFolderList().setSelectedLibrary(libName);
    }

    /**
     * Sets the tree's selected destination; "[Root]" later maps to an empty path.
     */
    public void setDestFolderName(String destName)
    {
        destFolderTree.setSelectedDestination(destName);
    }

    /**
     * Make the installed template file path using the new template file name, 
     * library name, and destination path name. 
     * 
     * @param templateName 
     * @param libName Library name without the "_lib".
     * @param dirPath Destination folder path name
     * @return absolute local file path, or an empty string if it cannot be resolved.
     */
    private String makeInstalledTemplatePath(String templateName, String libName, String dirPath)
    {
        // Builds the ord of the created template from its parts and returns its absolute local
        // path. For ETSO, "Pump", "Hvac" and "A\B", the ord is the SimpleObjects home followed by
        // /Hvac_lib/A_dir/B_dir/Pump.
        String prefix = isEtso ?
            "local:|file:~EasyTemplates/SimpleObjects" :
            "local:|file:~EasyTemplates/ComplexObjects";

        String realLibName = libName + "_lib";

        // Make the directories subdir path list.
        // Every folder of the path gets the "_dir" suffix.
        String[] dirPathList = dirPath
            .replaceAll("\\\\", "/")
            .split("/");
        List<String> list = new ArrayList<>();
        list.add(prefix);
        list.add(realLibName);

        // Empty pieces are skipped, so an empty dirPath, which splits into a single "", gives only
        // the prefix, the "_lib" folder and the template name.
        for (int i = 0; i < dirPathList.length; i++)
        {
            String str = dirPathList[i];
            if (str != null && !str.isEmpty())
            {
                // Each piece gets "_dir", as the folders are created; for "A\B" that gives
                // "A_dir" and "B_dir".
                String realDirName = str + "_dir";
                list.add(realDirName);
            }
        }
        list.add(templateName);

        // The pieces are joined with "/", whatever separator the destination path used.
        BOrd ord = BOrd.make(String.join("/", list));

        try
        {
            // Only a file held in a local file store yields a path; any failure is logged at info
            // level and the empty string below is returned.
            BIFile file = (BIFile) ord.get();
            BLocalFileStore fileStore = (BLocalFileStore) file.getStore();
            return fileStore.getLocalFile().getAbsolutePath();
        }
        catch (Exception ex)
        {
            EasyTemplatingLogger.infoWithException("ERROR: BPxBrowser: makeInstalledTemplatePath: Unable to get local file store.", ex);
        }

        // Callers show this empty string in the installed-path label when the path cannot be
        // resolved.
        return "";
    }
    
    /**
     * Holds the step text fields and the library list that the text models and controllers share;
     * initWizardUI fills them from each new wizard model and resetWizardUI sets them back to null.
     */
    private class UIFields
    {
        // UI: Px Template PathName (TextField)
        private BEtWizardTextField tfPxFilePath;

        // UI: Template Name (TextField)
        private BEtWizardTextField tfTemplateName;

        // UI: New Library Name (TextField)
        private BEtWizardTextField tfNewLibName;

        // UI: Library Name Search (TextField)
        private BEtWizardSearchTextField tfLibrarySearch;

        // UI: Library Name List (ListBox)
        private BEtWizardLibraryList libraryFolderList;

        // UI: Destination Directory New Name (TextField)
        private BEtWizardTextField tfNewDestPath;

        // UI: Destination Directory Search (TextField)
        private BEtWizardSearchTextField tfDestSearch;
        
        /**
         * Every field starts null and is filled only by initWizardUI.
         */
        public UIFields()
        {
        }

        public BEtWizardTextField getTfPxFilePath()
        {
            return tfPxFilePath;
        }

        public void setTfPxFilePath(BEtWizardTextField tfPxFilePath)
        {
            this.tfPxFilePath = tfPxFilePath;
        }

        public BEtWizardTextField getTfTemplateName()
        {
            return tfTemplateName;
        }

        public void setTfTemplateName(BEtWizardTextField tfTemplateName)
        {
            this.tfTemplateName = tfTemplateName;
        }

        public BEtWizardTextField getTfNewLibName()
        {
            return tfNewLibName;
        }

        public void setTfNewLibName(BEtWizardTextField tfNewLibName)
        {
            this.tfNewLibName = tfNewLibName;
        }

        public BEtWizardSearchTextField getTfLibrarySearch()
        {
            return tfLibrarySearch;
        }

        public void setTfLibrarySearch(BEtWizardSearchTextField tfLibrarySearch)
        {
            this.tfLibrarySearch = tfLibrarySearch;
        }

        public BEtWizardLibraryList getLibraryFolderList()
        {
            return libraryFolderList;
        }

        public void setLibraryFolderList(BEtWizardLibraryList libraryFolderList)
        {
            this.libraryFolderList = libraryFolderList;
        }

        public BEtWizardTextField getTfNewDestPath()
        {
            return tfNewDestPath;
        }

        public void setTfNewDestPath(BEtWizardTextField tfNewDestPath)
        {
            this.tfNewDestPath = tfNewDestPath;
        }

        public BEtWizardSearchTextField getTfDestSearch()
        {
            return tfDestSearch;
        }

        public void setTfDestSearch(BEtWizardSearchTextField tfDestSearch)
        {
            this.tfDestSearch = tfDestSearch;
        }
    }
    
}
