/*
 * Runs a Workbench wizard that imports BACnet objects from .csv files into a device through a
 * BHonBacnetObjectsImporter. open stores the shell, slot path and host id on this object and
 * starts the inner WizardModel. The model's init creates the importer, and its next and back
 * methods switch on currentStep to move among five pages: info, EDE file and object kinds, an
 * optional delimiter choice, the state-texts file, and a result page. The result page is rebuilt
 * from per-kind import counts after the import runs, and NEXT there re-enables the device
 * connection, requests event information and finishes. Shared state lives in outer fields (shell,
 * ids, importer, remembered directory, chosen delimiter) that the inner model and its commands
 * read.
 */
package com.honeywell.hon.wb.ui;

import com.honeywell.hon.wb.helper.BHonBacnetObjectsImporter;
import com.honeywell.hon.wb.helper.BHonImportElementsEnum;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.BIFile;
import javax.baja.file.BLocalFileStore;
import javax.baja.gx.Size;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.file.ExtFileFilter;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.ui.text.TextModel;
import javax.baja.ui.util.UiLexicon;
import javax.baja.ui.wizard.BWizard;
import javax.baja.ui.wizard.BWizardHeader;
import javax.baja.ui.wizard.WizardModel;
import javax.baja.workbench.BWbShell;

/**
 * The BHonBacnetObjectsImporterWizard imports BACnet objects (data points, notification classes,
 * calendars and schedules) from .csv files.<br>
 * This class organizes the workflow.<br>
 * The steps have the following order:
 * <ul>
 * <li> Step 1: An info specifies the workflow.
 * <li> Step 2: The user must provide a path to a .csv file in .ede format. It contains the description of the objects.
 *         The user also selects which kinds of objects are imported.
 * <li> Step 5: The user selects a delimiter. This step is only shown for one kind of .ede file header.
 * <li> Step 3: The user must provide a path to a .csv file containing lists of state
 *    texts for multi state objects. On NEXT the objects are imported.
 * <li> Step 4: The result of the import is displayed. NEXT triggers getEventInformation on the device.
 * </ul>
 */
@NiagaraType
public class BHonBacnetObjectsImporterWizard
  extends BObject
{

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  @Override
  public Type getType()
  {
    // Returns the Niagara type held in TYPE below, which is how the framework identifies instances
    // of this component.
    return TYPE;
  }

  /**
   * Loaded once when the class initializes; getType depends on it being set.
   */
  public static final Type TYPE = Sys.loadType(BHonBacnetObjectsImporterWizard.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  private static Logger _myLog = Logger.getLogger("honBACnetUtilities.ui");

  /**
   * Constructor of the class.
   */
  public BHonBacnetObjectsImporterWizard()
  {
  }

  /**
   * When the user press an OK button this method is called. 
   * It creates a new instance of the CImporterWizard class.
   * @param i_shell BWidgetShell.
   * @param i_slotPathOrd String.
   * @param i_hostId String.
   */
  public void open(BWidgetShell i_shell, String i_slotPathOrd, String i_hostId)
  {
    // The isLoggable guard means the message is only built when FINER is on.
    if (_myLog.isLoggable(Level.FINER))
    {
      _myLog.finer("BHonBacnetObjectsImporterWizard: openImporterWizard: ");
    }

    // These three assignments must run before the model is built. The model's constructor creates
    // SelectCommand buttons that pass shell to Command, and init later reads slotPathOrd and
    // hostId to create the importer. A new model is created on every open, so page widgets and
    // counters start fresh each time, while the outer fields are overwritten.
    shell = i_shell;
    slotPathOrd = i_slotPathOrd;
    hostId = i_hostId;
    CImporterWizard wizardModel = new CImporterWizard();
    // BWizard.open shows the dialog; the model's init callback then decides whether page 1 appears
    // or an error dialog is shown.
    BWizard.open(i_shell, wizardModel);
  }

  /**
   * The private class CImporterWizard implements the workflow of the wizard.
   */
  class CImporterWizard extends WizardModel
  {
    /**
     * The constructor initializes the wizard steps.  
     */
    public CImporterWizard()
    {
      if (_myLog.isLoggable(Level.FINER))
      {
        _myLog.finer("BHonBacnetObjectsImporterWizard.CImporterWizard(shell)");
      }
      
      // The text fields and check boxes used by the builders are field initializers of this class.
      // Java runs those before this constructor body, so the widgets already exist when the pages
      // are built here.
      buildWizardSteps();
    }

    /**
     * buildWizardSteps initializes the steps.
     */
    private void buildWizardSteps()
    { 
      // Builds every page whose content is known up front. The result page is not built here
      // because its text depends on the counts gathered during the import, so buildStep4 runs from
      // updateTo4 instead.
      if (_myLog.isLoggable(Level.FINER))
      {
        _myLog.finer("BHonBacnetObjectsImporterWizard.CImporterWizard: buildWizardSteps");
      }

      //init first step object
      buildStep1();

      //init second step object
      buildStep2();

      //init delimiter and state texts step objects
      buildStep5();
      buildStep3();
    }

    /**
     * buildStep5 initializes the steps.
     */
    private void buildStep5()
    {
      // Delimiter page: an explanation text, then a label and a drop-down whose choice next stores
      // in selectedDelimiter.
      _myLog.finer("BHonBacnetObjectsImporterWizard: buildStep5");

      BGridPane pane = new BGridPane(1);
      pane.setHalign(BHalign.center);
      pane.setValign(BValign.top);
      
      //info1
      BLabel label = new BLabel(lexicon.getText("BHonBacnetObjectsImporterWizard.labelStep5"));
      String strInfo = lexicon.getText("BHonBacnetObjectsImporterWizard.description");
      BTextEditorPane bTextEditorPane = new BTextEditorPane(strInfo , 10, 100,false);
      pane.add(null, label);
      pane.add(null, bTextEditorPane);
      
      //new element
      pane.add(null, new BLabel(" "));

      BGridPane pane1 = new BGridPane(2);
      pane1.add(null, new BLabel(lexicon.getText("BHonBacnetObjectsImporterWizard.labelStep5")));
      // "Default" is placed first so that index 0, selected below, keeps the default unless the
      // user picks one of the other characters.
      String list[] = { "Default", ":", "@", ".", "_" };
      for (int i = 0; i < list.length; i++)
      {
        // Fills the outer object's delimitereList, which next reads back when leaving page 5.
        delimitereList.getList().addItem(list[i]);
      }
      delimitereList.setSelectedIndex(0);
      pane1.add(null,delimitereList);
      pane.add(null,pane1 );

      BEdgePane centre = new BEdgePane();
      // Each page wraps its content in an edge pane with a wizard header on top and a border of 10
      // on every side around the body. The header shows the wizard title and the page's own step
      // text, and the other builders repeat this layout.
      centre.setTop(new BWizardHeader(null, this.getTitle(), lexicon.getText("BHonBacnetObjectsImporterWizard.step5")));
      centre.setCenter(new BBorderPane(pane, 10, 10, 10, 10));

      step5 = centre;
    }

    /**
     * buildStep1 initializes the steps.
     */
    private void buildStep1()
    {
      if (_myLog.isLoggable(Level.FINER))
      {
        _myLog.finer("BHonBacnetObjectsImporterWizard.CImporterWizard: buildStep1");
      }

      BGridPane pane = new BGridPane(1);
      pane.setHalign(BHalign.center);
      pane.setValign(BValign.center);

      BLabel label = new BLabel(lexicon.getText("BHonBacnetObjectsImporterWizard.labelStep1"));
      String strInfo = lexicon.getText("BHonBacnetObjectsImporterWizard.infoTextStep1");
      BTextEditorPane bTextEditorPane = new BTextEditorPane(strInfo, 20, 100, false);

      pane.add(null, label);
      pane.add(null, bTextEditorPane);

      BEdgePane centre = new BEdgePane();
      centre.setTop(new BWizardHeader(null, this.getTitle(), lexicon.getText("BHonBacnetObjectsImporterWizard.step1")));
      centre.setCenter(new BBorderPane(pane, 10, 10, 10, 10));

      step1 = centre;
    }

    /**
     * buildStep2 initializes the steps.
     */
    private void buildStep2()
    {
      if (_myLog.isLoggable(Level.FINER))
      {
        _myLog.finer("BHonBacnetObjectsImporterWizard.CImporterWizard: buildStep2");
      }

      // Installs a FileNameTextModel so every edit to the path re-evaluates whether NEXT is
      // enabled while page 2 is shown.
      edeFileName.setModel(new FileNameTextModel());

      BGridPane pane = new BGridPane(1);
      pane.setHalign(BHalign.center);
      pane.setValign(BValign.center);
      
      pane.add(null, new BLabel(lexicon.getText("BHonBacnetObjectsImporterWizard.labelStep2")));

      BGridPane filePane = new BGridPane(2);
      
      // Sets the field to the lexicon file name, or "EDE_File.csv" when the lexicon has none. The
      // page therefore starts with a non-empty path, and NEXT can be enabled without browsing.
      edeFileName.setText(lexicon.get("BHonBacnetObjectsImporterWizard.edeFileCsv", "EDE_File.csv"));
      filePane.add(null, edeFileName);
      // The "..." button opens the file chooser; doSelectButton uses currentStep to send the
      // chosen path into edeFileName on this page.
      filePane.add(null, new BButton(new SelectCommand(this)));
      pane.add(null, filePane);
      
      //objects that will be checked
      pane.add(null, importDataPoints);
      // The four check boxes start selected. next imports only the kinds still checked, and
      // doChangeSelectionHandler disables NEXT when none is checked.
      pane.add(null, importNotificationClasses);
      pane.add(null, importCalendars);
      pane.add(null, importSchedules);
      
      pane.add(null,new BLabel(" "));

      BEdgePane centre = new BEdgePane();
      centre.setTop(new BWizardHeader(null, this.getTitle(), lexicon.getText("BHonBacnetObjectsImporterWizard.step2")));
      centre.setCenter(new BBorderPane(pane, 10, 10, 10, 10));

      step2 = centre;
    }

    /**
     * buildStep3 initializes the steps.
     */
    private void buildStep3()
    {
      if (_myLog.isLoggable(Level.FINER))
      {
        _myLog.finer("BHonBacnetObjectsImporterWizard.CImporterWizard: buildStep3");
      }

      // Same pattern as page 2, with a separate FileNameTextModel instance that watches
      // stateTextsFileName while currentStep is 3.
      stateTextsFileName.setModel(new FileNameTextModel());

      BGridPane pane = new BGridPane(1);
      pane.setHalign(BHalign.center);
      pane.setValign(BValign.center);

      pane.add(null, new BLabel(lexicon.getText("BHonBacnetObjectsImporterWizard.labelStep3")));

      BGridPane filePath = new BGridPane(2);
      
      stateTextsFileName.setText(lexicon.get("BHonBacnetObjectsImporterWizard.stateTextsFileCsv", "STATE_TEXTS_File.csv"));
      filePath.add(null, stateTextsFileName);
      filePath.add(null, new BButton(new SelectCommand(this)));
      pane.add(null, filePath);

      BEdgePane centre = new BEdgePane();
      centre.setTop(new BWizardHeader(null, this.getTitle(), lexicon.getText("BHonBacnetObjectsImporterWizard.step3")));
      centre.setCenter(new BBorderPane(pane, 10, 10, 10, 10));

      step3 = centre;
    }

    /**
     * buildStep4 initializes the steps.
     */
    private void buildStep4(boolean i_ok)
    {
      _myLog.finer("BHonBacnetObjectsImporterWizard.CImporterWizard: buildStep4");

      // Assembles a plain-text report with one block per object kind. For example, with
      // importedPoints 12 and notImportedPoints 2, the data-point block has its heading, then "
      // 12 <dataPoints> <imported>", then "    2 <dataPoints> <notImported>", then "    Reason: "
      // followed by the error captured after that kind's import. When nothing failed, the last two
      // lines are left out.
      String infoMsg = lexicon.getText("BHonBacnetObjectsImporterWizard.infoTextStep4") + "\n\n";
      
      // Data Points...
      infoMsg += lexicon.getText("BHonBacnetObjectsImporterWizard.dataPoints") + ": \n";
      infoMsg += "    " + importedPoints + " " + lexicon.getText("BHonBacnetObjectsImporterWizard.dataPoints") + " " 
          + lexicon.getText("BHonBacnetObjectsImporterWizard.imported") + "\n";
      if (notImportedPoints > 0)
      {
        infoMsg += "    " + notImportedPoints + " " + lexicon.getText("BHonBacnetObjectsImporterWizard.dataPoints") + " " 
            + lexicon.getText("BHonBacnetObjectsImporterWizard.notImported") + "\n";
        infoMsg += "    " + "Reason: " + importPointsError + "\n";
      }
      infoMsg += "\n\n";
      
      // NotificationClasses...
      infoMsg += lexicon.getText("BHonBacnetObjectsImporterWizard.notifClasses") + ": \n";
      infoMsg += "    " + importedNotifClasses + " " + lexicon.getText("BHonBacnetObjectsImporterWizard.notifClasses") + " " 
          + lexicon.getText("BHonBacnetObjectsImporterWizard.imported") + "\n";
      if (notImportedNotifClasses > 0)
      {
        infoMsg += "    " + notImportedNotifClasses + " " + lexicon.getText("BHonBacnetObjectsImporterWizard.notifClasses") + " " 
            + lexicon.getText("BHonBacnetObjectsImporterWizard.notImported") + "\n";
        infoMsg += "    " + "Reason: " + importNotifClassesError + "\n";
      }
      infoMsg += "\n\n";

      // Calendars...
      infoMsg += lexicon.getText("BHonBacnetObjectsImporterWizard.calendars") + ": \n";
      infoMsg += "    " + importedCalendars + " " + lexicon.getText("BHonBacnetObjectsImporterWizard.calendars") + " " 
          + lexicon.getText("BHonBacnetObjectsImporterWizard.imported") + "\n";
      if (notImportedCalendars > 0)
      {
        infoMsg += "    " + notImportedCalendars + " " + lexicon.getText("BHonBacnetObjectsImporterWizard.calendars") + " " 
            + lexicon.getText("BHonBacnetObjectsImporterWizard.notImported") + "\n";
        infoMsg += "    " + "Reason: " + importCalendarsError + "\n";
      }
      infoMsg += "\n\n";

      // Schedules...
      infoMsg += lexicon.getText("BHonBacnetObjectsImporterWizard.schedules") + ": \n";
      infoMsg += "    " + importedSchedules + " " + lexicon.getText("BHonBacnetObjectsImporterWizard.schedules") + " " 
          + lexicon.getText("BHonBacnetObjectsImporterWizard.imported") + "\n";
      if (notImportedSchedules > 0)
      {
        infoMsg += "    " + notImportedSchedules + " " + lexicon.getText("BHonBacnetObjectsImporterWizard.schedules") + " " 
            + lexicon.getText("BHonBacnetObjectsImporterWizard.notImported") + "\n";
        infoMsg += "    " + "Reason: " + importSchedulesError + "\n";
      }
      infoMsg += "\n\n";
      
      // Only a fully successful import offers the getEventInformation step. The prompt comes from
      // the lexicon, with a built-in English sentence used in place of an empty entry.
      if (i_ok)
      {
        String text = null;
        text = lexicon.get("BHonBacnetObjectsImporterWizard.Step4_GgEI", "");
        if (text == "")
        {
          text = "Press NEXT if you want to perform the getEventInformation action on device! FINISH exits.";
        }
        infoMsg += text + "\n";
      }
      
      
      BGridPane pane = new BGridPane(1);
      pane.setHalign(BHalign.center);
      pane.setValign(BValign.center);

      BLabel label = new BLabel(lexicon.getText("BHonBacnetObjectsImporterWizard.labelStep4"));
      BTextEditorPane bTextEditorPane = new BTextEditorPane(infoMsg, 20, 100, false);

      pane.add(null, label);
      pane.add(null, bTextEditorPane);

      BEdgePane centre = new BEdgePane();
      centre.setTop(new BWizardHeader(null, this.getTitle(), lexicon.getText("BHonBacnetObjectsImporterWizard.Step4")));
      centre.setCenter(new BBorderPane(pane, 10, 10, 10, 10));

      // Replaced on every call, so going back and importing again shows fresh results.
      Step4 = centre;
    }

    /**
     * Allows the user to open a file chooser dialog and select a .csv file from which the objects
     * will be imported.
     */
    public void doSelectButton()
    {
      // One file chooser routine serves both file pages, and currentStep picks the target field.
      // On any other page the chosen path is discarded, though the directory is still remembered.
      _myLog.finer("BHonBacnetObjectsImporterWizard.CImporterWizard: doSelectButton: ");

      //This restricts the user to looking at .csv files
      BFileChooser fileChooser = BFileChooser.makeOpen(shell);
      // currentDirectory is static, so the last browsed folder is reused by later choosers, even
      // in other wizards in the same VM.
      if (currentDirectory != null)
      {
        fileChooser.setCurrentDirectory(currentDirectory);
      }
      fileChooser.addFilter(new ExtFileFilter("csv files (.csv)", "csv"));

      // show() returns null when the user cancels; then neither a field nor the remembered
      // directory changes.
      BOrd chosenOrd = fileChooser.show();

      if (chosenOrd != null)
      {
        // The chosen ord is resolved to a file, and the local path of its store is taken, for
        // example "/tmp/x/ede.csv" for "file:/tmp/x/ede.csv".
        String fileName = ((BLocalFileStore) ((BIFile) chosenOrd.get()).getStore()).getLocalFile().getAbsolutePath();
        if (fileName.length() > 0)
        {
          if (currentStep == 2)
          {
            edeFileName.setText(fileName);
          }
          else if (currentStep == 3)
          {
            stateTextsFileName.setText(fileName);
          }
        }

        // remember this Directory for the next time
        currentDirectory = fileChooser.getCurrentDirectory();

        _myLog.finer("BHonBacnetObjectsImporterWizard.CImporterWizard: doSelectButton: fileName = " + fileName);
      }
    }

    /**
     * Command behind the "..." buttons; it holds the model so that invoking it can call
     * doSelectButton.
     */
    class SelectCommand extends Command
    {
      CImporterWizard wizard;

      public SelectCommand(CImporterWizard wizard)
      {
        // Uses the outer shell as the command's owner, which is why open must set shell before the
        // model is created.
        super(shell, "...");
        this.wizard = wizard;
      }

      public CommandArtifact doInvoke()
      {
        wizard.doSelectButton();
        return null;
      }
    }

    /**
     * Return the titel of the WIZARD.
     * @return The method returns the titel of the WIZARD.
     */
    public String getTitle()
    {
      if (_myLog.isLoggable(Level.FINER))
      {
        _myLog.finer("BHonBacnetObjectsImporterWizard.CImporterWizard: getTitle");
      }

      // Title shared by every page header, read from the lexicon.
      return lexicon.getText("BHonBacnetObjectsImporterWizard.title");
    }

    public Size getPreferredSizeOfSteps()
    {
      if (_myLog.isLoggable(Level.FINER))
      {
        _myLog.finer("BHonBacnetObjectsImporterWizard.CImporterWizard: getPreferredSizeOfSteps");
      }

      // Fixed page size of 800 by 400 requested from the wizard frame.
      return new Size(800, 400);
    }

    /**
     * This method inits the import mechanism. It creates a new instance of the class BHonBacnetObjectsImporter and
     * shows the first step if a BACnet device was found.
     */
    public void init()
    {
      if (_myLog.isLoggable(Level.FINER))
      {
        _myLog.finer("BHonBacnetObjectsImporterWizard.CImporterWizard: init");
      }
      // The importer must exist before NEXT on page 2 calls checkEdeFile; its slot path and host
      // id come from open.
      deviceImporter = new BHonBacnetObjectsImporter(slotPathOrd, hostId);
      // With no BACnet device found, only the error dialog is shown and no page is set. updateTo1
      // never runs, and currentStep stays 1.
      if (deviceImporter.getBacnetDevice() == null)
      {
        BDialog.error(shell, lexicon.getText("BHonBacnetObjectsImporterWizard.error"), lexicon.getText("BHonBacnetObjectsImporterWizard.failedImportObjects"));
      }
      else
      {
        updateTo1();
      }
    }

    /**
     * if the user presses <b>BACK</b> in the wizard.
     */
    public void back()
    {
      _myLog.info("BHonBacnetObjectsImporterWizard.CImporterWizard: back");

      // Moves back one page by mapping 2 to 1, 3 to 5, 4 to 3 and 5 to 2; page 1 has no case, so
      // BACK there does nothing. Each updateTo call also restores the NEXT state for the page it
      // shows.
      switch (currentStep)
      {
        case 2:
          updateTo1();
          break;
        case 3:
         updateTo5();
          break;
        case 4:
          updateTo3();
          break;
        case 5:
          updateTo2();
          break;
      }
    }

    /**
     * if the user presses <b>NEXT</b> in the wizard.
     */
    public void next()
    {
      if (_myLog.isLoggable(Level.FINER))
      {
        _myLog.finer("BHonBacnetObjectsImporterWizard.CImporterWizard: next");
      }

      // ok tracks success for the state-texts page and decides between the result page and an
      // error dialog.
      boolean ok = true;

      switch (currentStep)
      {
        case 1:
          updateTo2();
          break;
        case 2:
          // The importer validates the EDE file. On failure its last error is shown, and the
          // wizard stays on page 2.
          if (!deviceImporter.checkEdeFile( edeFileName.getText()))
          {
            BDialog.error(shell, lexicon.getText("BHonBacnetObjectsImporterWizard.error"), deviceImporter.getLastError());
            ok = false;
            break;
          }
          // Picks page 5 or page 3 from the header format the importer recorded during
          // checkEdeFile.
          appropriateNextStep();
          break;
        case 3:
          if (_myLog.isLoggable(Level.FINER))
          {
            _myLog.finer("BHonBacnetObjectsImporterWizard.CImporterWizard: next: get an instance of BHonBacnetPointsImporter");
          }

          try
          {
            // An invalid state-texts file stops the run before any import call. The importer's
            // error is shown, then the generic failure dialog below, and the wizard stays on page
            // 3.
            if (!deviceImporter.checkStateTextsFile(stateTextsFileName.getText()))
            {
              BDialog.error(shell, lexicon.getText("BHonBacnetObjectsImporterWizard.error"), deviceImporter.getLastError());
              ok = false;
            }

            if (ok)
            {
              // The device connection is disabled before importing and is re-enabled only in case
              // 4, when the user continues to getEventInformation.
              deviceImporter.disableDeviceConnection();
              
              //import data points
              if (importDataPoints.isSelected())
              {
                // Each selected kind is imported separately from the same two files. A false
                // result marks the run as failed, but the remaining kinds are still imported.
                // Counts are read after each call, and the error text is captured right then only
                // when items were rejected. A kind left unchecked keeps whatever counts its fields
                // already hold.
                if (!deviceImporter.importBacnetObjects(BHonImportElementsEnum.importDataPoints, edeFileName.getText(), stateTextsFileName.getText()))
                {
                  ok = false;
                }
                importedPoints = deviceImporter.getCountImportedPoints();
                notImportedPoints = deviceImporter.getCountNotImportedPoints();
                if (notImportedPoints > 0)
                {
                  importPointsError = deviceImporter.getLastError();
                }
                
              }
              
              //import notification classes
              if (importNotificationClasses.isSelected())
              {
                if (!deviceImporter.importBacnetObjects(BHonImportElementsEnum.importNotificationClasses, edeFileName.getText(), stateTextsFileName.getText()))
                {
                  ok = false;
                }
                importedNotifClasses = deviceImporter.getCountImportedNotifClasses();
                notImportedNotifClasses = deviceImporter.getCountNotImportedNotifClasses();
                if (notImportedNotifClasses > 0)
                {
                  importNotifClassesError = deviceImporter.getLastError();
                }
              }

              //import calendars
              if (importCalendars.isSelected())
              {
                if (!deviceImporter.importBacnetObjects(BHonImportElementsEnum.importCalendars, edeFileName.getText(), stateTextsFileName.getText()))
                {
                  ok = false;
                }
                importedCalendars = deviceImporter.getCountImportedCalendars();
                notImportedCalendars = deviceImporter.getCountNotImportedCalendars();
                if (notImportedCalendars > 0)
                {
                  importCalendarsError = deviceImporter.getLastError();
                }
              }
              
              //import schedules
              if (importSchedules.isSelected())
              {
                if (!deviceImporter.importBacnetObjects(BHonImportElementsEnum.importSchedules, edeFileName.getText(), stateTextsFileName.getText()))
                {
                  ok = false;
                }
                importedSchedules = deviceImporter.getCountImportedSchedules();
                notImportedSchedules = deviceImporter.getCountNotImportedSchedules();
                if (notImportedSchedules > 0)
                {
                  importSchedulesError = deviceImporter.getLastError();
                }
              }
              
              if (!ok)
              {
                // On failure the result page is still built, without the getEventInformation
                // prompt. Because ok is false, control then also reaches the error dialog below.
                updateTo4(ok); // even if not OK, we have to update the wizard
              }
            }
          }
          catch (Throwable e)
          {
            if (_myLog.isLoggable(Level.FINER))
            {
              _myLog.finer("BHonBacnetObjectsImporterWizard.CImporterWizard: next: " + "Got an exception while importing the data points from the given .csv file: " + e.getMessage());
            }
            // Any exception from checking or importing ends in the generic failure dialog; its
            // message is logged only at FINER.
            ok = false;
          }
          if (ok)
          {
            updateTo4(ok);
          }
          else
          {
            BDialog.error(shell, lexicon.getText("BHonBacnetObjectsImporterWizard.error"), lexicon.getText("BHonBacnetObjectsImporterWizard.failedImportObjects"));
          }
          break;

        case 4:
          if (_myLog.isLoggable(Level.FINER))
          {
            _myLog.finer("BHonBacnetObjectsImporterWizard.CImporterWizard: next: trigger getEventInformation");
          }

          // Reconnects the device before requesting event information, then closes through the
          // same finish path as the FINISH button.
          deviceImporter.enableDeviceConnection();
          deviceImporter.getEventInfo();
          finish();
          break;
        case 5:
          // Stores the chosen delimiter in the static selectedDelimiter before moving on to the
          // state-texts page.
          selectedDelimiter = delimitereList.getSelectedItem().toString();
          updateTo3();
          break;
      }
    }

    /**
     * Chooses the step after step 2 depending on the header format of the .ede file.
     */
    private void appropriateNextStep()
    {
      // Routes on the header marker the importer recorded. The "# keyname" form needs the
      // delimiter page, and the "#keyname" form goes straight to the state-texts page. If the
      // marker is neither, no page change happens and the wizard stays on page 2.
      if(deviceImporter.edeDiffForImporterUI=="# keyname")
      {
        //delimiter selection is needed
        updateTo5();
      }
      else if(deviceImporter.edeDiffForImporterUI=="#keyname")
      {
        updateTo3();
      }
    }
    
    /**
     * The update method sets the delimiter selection step as the current page in the Wizard
     */
    private void updateTo5()
    {
      _myLog.finer("BClBacnetObjectsImporterWizard: updateTo5");
      update(step5, 3);
      // NEXT on the delimiter page depends on the text of delimiter_selection, which starts as the
      // lexicon value or "Select delimiter".
      boolean enabled = delimiter_selection.getText().length() != 0;

      //set state for the NEXT button
      super.getWizard().setNextEnabled(enabled);

      //set correct state flag
      currentStep = 5;
    }
    
    /**
     * if the user presses <b>CANCEL</b> in the wizard.
     * @return Boolean
     */
    public boolean cancel()
    {
      // CANCEL also ends the import process on the importer, and cancellation is always allowed.
      deviceImporter.finishImportProcess();
      return (true);
    }

    /**
     * if the user presses <b>FINISH</b> in the wizard.
     * @return Boolean
     */
    public boolean finish()
    {
      if (_myLog.isLoggable(Level.FINER))
      {
        _myLog.finer("BHonBacnetObjectsImporterWizard.CImporterWizard: finish");
      }

      try
      {
        // A refresh is only attempted from a Workbench shell, and any failure there is logged
        // without blocking the close.
        if (shell instanceof BWbShell)
        {
          BWbShell wbShell = (BWbShell) shell;
          wbShell.getRefreshCommand().invoke();
        }
      }
      catch (Exception e)
      {
        if (_myLog.isLoggable(Level.SEVERE))
        {
          _myLog.log(java.util.logging.Level.SEVERE, "Unable to finish import wizard ", e);
        }
      }
      // The importer is finished after the refresh attempt whether or not it succeeded, and
      // returning true lets the wizard close.
      deviceImporter.finishImportProcess();
      return (true);
    }

    /**
     * The update method sets step1 as the current page in the Wizard
     */
    private void updateTo1()
    {
      if (_myLog.isLoggable(Level.FINER))
      {
        _myLog.finer("BHonBacnetObjectsImporterWizard.CImporterWizard: updateTo1");
      }

      // Makes NEXT the default button on the first page.
      update(step1, 2);

      //set as default next button
      getWizard().setNextAsDefault();

      //set correct state flag
      currentStep = 1;
    }

    /**
     * The update method sets step2 as the current page in the Wizard 
     */
    private void updateTo2()
    {
      if (_myLog.isLoggable(Level.FINER))
      {
        _myLog.finer("BHonBacnetObjectsImporterWizard.CImporterWizard: updateTo2");
      }

      // NEXT is enabled only when a path is present; the initial default name keeps it enabled.
      update(step2, 3);

      //set state for the NEXT button
      boolean enabled = edeFileName.getText().length() != 0;

      //set state for the NEXT button
      super.getWizard().setNextEnabled(enabled);

      //set correct state flag
      currentStep = 2;
    }

    /**
     * The update method sets step3 as the current page in the Wizard
     */
    private void updateTo3()
    {
      if (_myLog.isLoggable(Level.FINER))
      {
        _myLog.finer("BHonBacnetObjectsImporterWizard.CImporterWizard: updateTo3");
      }

      // Same rule as page 2, applied to the state-texts path. This runs both from page 5 and
      // directly from page 2.
      update(step3, 3);

      //set state for the NEXT button
      boolean enabled = stateTextsFileName.getText().length() != 0;

      //set state for the NEXT button
      super.getWizard().setNextEnabled(enabled);

      //set correct state flag
      currentStep = 3;

    }

    /**
     * The update method sets updateTo4 as the current page in the Wizard
     */
    private void updateTo4(boolean i_ok)
    {
      if (_myLog.isLoggable(Level.FINER))
      {
        _myLog.finer("BHonBacnetObjectsImporterWizard.CImporterWizard: updateTo4");
      }
      // The page is rebuilt before being shown so it reflects the latest counts, and the value
      // passed to update differs between success and failure. CANCEL is then disabled because the
      // import has already run.
      buildStep4(i_ok);
      if (i_ok)
      {
        update(Step4, 6);
      }
      else
      {
        update(Step4, 4);
      }


      //disable the CANCEL button
      super.getWizard().setCancelEnabled(false);

      //set correct state flag
      currentStep = 4;
    }
    
    
    /**
     * Checks does user selected checkboxes.
     */
    public void doChangeSelectionHandler(BWidgetEvent event, Context cx)
    {
      // NEXT is disabled only when all four kinds are unchecked, and checking any one re-enables
      // it. This does not look at the current page.
      if (importDataPoints.isSelected() == false && importNotificationClasses.isSelected() == false
          && importSchedules.isSelected() == false && importCalendars.isSelected() == false)
      {
        //set state for the NEXT button
        super.getWizard().setNextEnabled(false);
      }
      else
      {
        super.getWizard().setNextEnabled(true);
      }
    }
    
    
    
    /**
     * Model used by both path fields. After each edit it re-evaluates NEXT for whichever field
     * belongs to the page shown.
     */
    class FileNameTextModel extends TextModel
    {
      protected void textModified()
      {
        if (_myLog.isLoggable(Level.FINER))
        {
          _myLog.finer("FileNameTextModel: textModified: " + 
              		"edeFileName = " + edeFileName.getText() + "; stateTextsFileName = " + stateTextsFileName.getText());
        }
        
        // getWizard() can be null before the model is attached to a wizard, for example while the
        // pages are still being built and the default names are set.
        if (getWizard() != null)
        {
          if (currentStep == 2)
          {
            boolean enabled = edeFileName.getText().length() > 0;
            //set state for the NEXT button
            getWizard().setNextEnabled(enabled);
          }
          else if (currentStep == 3)
          {
            boolean enabled = stateTextsFileName.getText().length() > 0;
            //set state for the NEXT button
            getWizard().setNextEnabled(enabled);
          }
        }
      }
    }

    /**
     * These run before the constructor body, so the page builders can use the widgets; buildStep2
     * and buildStep3 replace their models and reset their texts.
     */
    private BTextField edeFileName = new BTextField(lexicon.get("BHonBacnetObjectsImporterWizard.edeFileCsv", "EDE_File.csv"), 50, true);
    private BTextField stateTextsFileName = new BTextField(lexicon.get("BHonBacnetObjectsImporterWizard.stateTextsFileCsv", "STATE_TEXTS_File.csv"), 50, true);
    private BTextField delimiter_selection = new BTextField(lexicon.get("BHonBacnetObjectsImporterWizard.delimiterSelection", "Select delimiter"), 50, true);
    /**
     * All four kinds start checked.
     */
    private BCheckBox importDataPoints = new BCheckBox(lexicon.get("BHonBacnetObjectsImporterWizard.importDataPoints", "Import data points"), true);
    private BCheckBox importNotificationClasses = new BCheckBox(lexicon.get("BHonBacnetObjectsImporterWizard.importNotifClasses", "Import notification classes"), true);
    private BCheckBox importCalendars = new BCheckBox(lexicon.get("BHonBacnetObjectsImporterWizard.importCalendars", "Import Calendars"), true);
    private BCheckBox importSchedules = new BCheckBox(lexicon.get("BHonBacnetObjectsImporterWizard.importSchedules", "Import Schedules"), true);
    
    /**
     * Page shown: 1 info, 2 EDE file, 5 delimiter, 3 state texts, 4 result. It is read by next,
     * back, doSelectButton and FileNameTextModel.
     */
    private int currentStep = 1;
    private BWidget step1;
    private BWidget step2;
    private BWidget step3;
    /**
     * Built by buildStep4 and null until the first import attempt reaches updateTo4.
     */
    private BWidget Step4;
    private BWidget step5;
    /**
     * Per-kind counts copied from the importer after each import; they feed the report in
     * buildStep4.
     */
    private int importedPoints = 0;
    private int notImportedPoints = 0;
    private int importedNotifClasses = 0;
    private int notImportedNotifClasses = 0;
    private int importedCalendars = 0;
    private int notImportedCalendars = 0;
    private int importedSchedules = 0;
    private int notImportedSchedules = 0;
    /**
     * Reason text shown under a kind's failures; it stays empty unless some items of that kind
     * were not imported.
     */
    private String importPointsError = "";
    private String importNotifClassesError = "";
    private String importCalendarsError = "";
    private String importSchedulesError = "";
  }
  
  /**
   * Static lexicon shared by all instances; the inner model's field initializers also read it.
   */
  private static final UiLexicon lexicon = new UiLexicon(BHonBacnetObjectsImporterWizard.class);
  /**
   * Set by open and read by the inner model for dialogs, the file chooser, the select commands and
   * the refresh on finish.
   */
  private BWidgetShell shell;
  private String slotPathOrd = "";
  private String hostId = "";
  /**
   * Static, so the last chosen folder is kept for every later wizard in this VM.
   */
  private static BOrd currentDirectory = null;
  /**
   * Created in the model's init and used for every check, import, connection change and the final
   * cleanup.
   */
  private BHonBacnetObjectsImporter deviceImporter;
  /**
   * Written when leaving the delimiter page; being public and static, it can be read without a
   * wizard instance.
   */
  public static String selectedDelimiter= "";
  BListDropDown delimitereList=new BListDropDown();
  public String edeDiffForImporterUI = "";
}
