/*
 * Drives a three-step wizard that welcomes the user, lets them choose PX files and run an update
 * on them, then shows a summary of the run. The constructor builds all three step panes up front
 * and starts on step one. The next and back methods move currentStep between 1 and 3 and swap the
 * shown pane through the inherited update call. The step-two commands receive this wizard, whose
 * public methods let outside code change the selection, the summary text and the update button's
 * state.
 */
package com.honeywell.easybinding.updatepx.easypictureupdater.px;

import com.honeywell.easybinding.updatepx.easypictureupdater.px.commands.SelectFileCommand;
import com.honeywell.easybinding.updatepx.easypictureupdater.px.commands.UpdatePxFilesCommand;
import com.honeywell.easybinding.util.Utils;

import java.text.MessageFormat;
import java.util.logging.Logger;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.Size;
import javax.baja.naming.BOrd;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.ui.wizard.BWizardHeader;
import javax.baja.ui.wizard.WizardModel;

/**
 * Easy Binding PX updater Wizard - Controller for the wizard.
 *
 */
public class HonEbPxUpdaterWizard
extends WizardModel
{
  
  /**
   * Passed to both step-two commands; it is whatever the caller gave the constructor.
   */
  private BWidgetShell shell = null;
  private final UiLexicon lexicon =  UiLexicon.makeUiLexicon(getClass());
  
  private BWidget step1;
  private BWidget step2;
  private BWidget step3;
  
  private final static short STEP_ONE_INDEX = 1;
  
  private final static short STEP_TWO_INDEX = 2;
  
  private final static short STEP_THREE_INDEX = 3;
  
  /**
   * Always one of the three step constants; back and next branch on it, and only the constructor
   * and the transition methods set it.
   */
  private short currentStep;
  
  /**
   * Starts as an empty array so callers of getPxFileSeleciton get an empty array, not null, before
   * any selection.
   */
  private BOrd[] pxFileSelection;
  
  private static final String LOG_PREFIX = HonEbPxUpdaterWizard.class.getSimpleName();
  private static final Logger log =
      Logger.getLogger(HonEbPxUpdaterWizard.class.getSimpleName());
  /**
   * Text built up by clearSummary and updateSummary; it starts as a localized default and is
   * copied into summaryPane only by transitionStep3.
   */
  private String summary;
  
  private BButton btnUpdate;
  
  /**
   * Field initializers run before the constructor body, so both panes exist when makeStep2 and
   * makeStep3 place them; selectedFilePane also needs lexicon, which is why lexicon is declared
   * above it.
   */
  BTextEditorPane summaryPane = new BTextEditorPane("", 20, 50, false);
  BTextEditorPane selectedFilePane = 
    new BTextEditorPane(this.lexicon.get("wizard.step2.selectFiles.default.message"), 10, 50, false);
  
  public HonEbPxUpdaterWizard(BWidgetShell shell) {
    super();
    this.shell = shell;
    step1 = makeStep1();
    step2 = makeStep2();
    step3 = makeStep3();
    // Only the current step is recorded here; the first pane is shown by init.
    currentStep = STEP_ONE_INDEX;
    pxFileSelection = new BOrd[0];
    summary = lexicon.get("wizard.step3.default.value");
  }
  
  /**
   * Transition to previous step, if current step > 1.
   */
  @Override
  public void back() {
    // From step one, back does nothing, so currentStep never drops below one.
    switch (currentStep)
    {
      case STEP_TWO_INDEX:
        transitionStep1();
        break;
      case STEP_THREE_INDEX:
        transitionStep2();
        break;
      default:
        // do nothing
    }
  }
  
  /**
   * Returns title of the wizard
   *
   */
  @Override
  public String getTitle()
  {
    return lexicon.getText("wizard.title");
  }
  
  /**
   * Initialise the first step.
   */
  @Override
  public void init() {
    transitionStep1();
  }
  
  @Override
  public void next() {
    switch (currentStep)
    {
      case STEP_ONE_INDEX:
        transitionStep2();
        break;
      case STEP_TWO_INDEX:
        transitionStep3();
        break;
      // On the last step, next hands off to the inherited finish instead of changing step.
      case STEP_THREE_INDEX:
        finish();
        break;
      default:
        // do nothing
    }
  }
  
  /**
   * Optional preferred size of the wizard dialog.
   *
   * @return the preferred size for the wizard dialog.
   */
  public Size getPreferredSizeOfSteps()
  {
    return new Size(400, 500);
  }
  
  /**
   * Set the PX file selection.
   *
   * @param selections the selected PX file ords.
   */
  public void setPxFileSeleciton(BOrd[] selections) {
    // The array is stored as given, not copied, so later changes by the caller show through
    // getPxFileSeleciton; a null argument is stored and then makes showSelectedFiles throw
    // NullPointerException.
    this.pxFileSelection = selections;
    showSelectedFiles(selections);
    // The lambda delays formatting until INFO is enabled, and the Object cast passes the whole
    // array as one argument rather than spreading it over the varargs.
    log.info(() -> MessageFormat.format("{0}.setPxFileSelection() set {1}",
        LOG_PREFIX, (Object)selections));
  }
  
  /**
   * Get the PX file selection.
   *
   * @return PX selection.
   */
  public BOrd[] getPxFileSeleciton() {
    return this.pxFileSelection;
  }
  
  /**
   * Clear the summary string.
   *
   */
  public void clearSummary() {
    summary = "";
  }
  
  /**
   * Update the summary string.
   *
   * @param update the string the append to the current summary.
   */
  public void updateSummary(String update) {
    // Appends with no separator, so callers must add their own line breaks; a null update appends
    // the text null.
    summary += update;
  }
  
  private BPane makeStep1() {
    BGridPane content = new BGridPane(1);
    content.setHalign(BHalign.center);
    content.setValign(BValign.center);
    
    BLabel label = new BLabel(lexicon.getText("wizard.step1.title"));
    String strInfo = lexicon.getText("wizard.step1.message.welcome");
    String ModuleName = "easybinding";
    
    // Fills the welcome message's placeholders with the version of the module named easybinding.
    strInfo = MessageFormat.format(strInfo, Utils.getModuleVersion(ModuleName));
    BTextEditorPane infoPane = new BTextEditorPane(strInfo, 20, 100, false);
    infoPane.setVpolicy(BScrollBarPolicy.asNeeded);
    
    content.add(null, label);
    content.add(null, infoPane);
    
    BEdgePane edge = new BEdgePane();
    edge.setTop(new BWizardHeader(null, getTitle(), lexicon.getText("wizard.step1.of")));
    edge.setCenter(new BBorderPane(content, 10, 10, 10, 10));
    return edge;
  }
  
  private void transitionStep1() {
    currentStep = STEP_ONE_INDEX;
    // button mask for the first step
    update(step1, -2);
  }
  
  private BPane makeStep2() {
    BGridPane content = new BGridPane(1);
    content.setHalign(BHalign.center);
    content.setValign(BValign.center);
    content.setRowGap(15);
    
    BLabel label = new BLabel(lexicon.getText("wizard.step2.title"));
    content.add(null, label);
    
    BFlowPane pneFileSelection = new BFlowPane(BHalign.fill);
    BLabel lblSelectFiles = new BLabel(lexicon.getText("wizard.step2.px.file.chooser.lable"));
    // The select command gets this wizard so it can reach its public selection methods, and below
    // it is also given the update button, which starts disabled.
    SelectFileCommand selectFileCommand = new SelectFileCommand(shell, this);
    BButton btnSelectFiles = new BButton(selectFileCommand);
    
    pneFileSelection.add(null, lblSelectFiles);
    pneFileSelection.add(null, btnSelectFiles);
    
    content.add(null, pneFileSelection);
    
    BFlowPane pneFileUpdate = new BFlowPane(BHalign.right);
    
    this.btnUpdate = new BButton(
        new UpdatePxFilesCommand(shell, this, lexicon.getText("wizard.step2.update.button.label")));
    this.btnUpdate.setEnabled(false);
    
    selectFileCommand.setUpdateButton(btnUpdate);
    
    pneFileUpdate.add(null, new BBorderPane(this.btnUpdate, 5, 12, 10, 5));
    
    BLabel cautionLabel = new BLabel(lexicon.getText("wizard.step2.caution.label"));
    cautionLabel.setForeground(BBrush.makeSolid(BColor.red));
    BFont briefBoldFont = BFont.make(BFont.DEFAULT, 1);
    cautionLabel.setFont(briefBoldFont);
    
    content.add(null, cautionLabel);
    
    BLabel selectedFilesText = new BLabel(this.lexicon.get("wizard.step2.selectFiles.label"));
    
    content.add(null, selectedFilesText);
    
    BScrollPane scrollPane = new BScrollPane();
    scrollPane.setBorderPolicy(BScrollBarPolicy.asNeeded);
    
    BTextEditorPane filePane = selectedFilePane;
    filePane.setHpolicy(BScrollBarPolicy.asNeeded);
    scrollPane.setContent(filePane);
    
    content.add(null, scrollPane);
    
    BEdgePane edge = new BEdgePane();
    edge.setTop(new BWizardHeader(null, getTitle(), lexicon.getText("wizard.step2.of")));
    edge.setCenter(new BBorderPane(content, 10, 10, 10, 10));
    edge.setBottom(pneFileUpdate);
    return edge;
  }
  
  /**
   * Disabled the Update PX files button. 
   */
  public void updateButtonDisabler() {
    // Relies on makeStep2 having set btnUpdate, which the constructor guarantees.
    this.btnUpdate.setEnabled(false);
  }
  
  private void transitionStep2() {
    currentStep = STEP_TWO_INDEX;
    // button mask for the second step
    update(step2, -5);
    
  }
  
  /**
   * After PX selection, display the name of PX files.
   * 
   * @param selection the selected PX file ords.
   */
  public void showSelectedFiles (BOrd[] selection) {
    StringBuilder selectedFileNames = new StringBuilder("");
    String str = "";
    for(int i=0; i<selection.length;i++)
    {
      str = selection[i].encodeToString();
      // Keeps only the text after the last slash, so an ord ending in /a/b.px shows as b.px; with
      // no slash, lastIndexOf gives -1 and the whole string is kept. An empty selection leaves the
      // pane blank.
      selectedFileNames.append(str.substring(str.lastIndexOf('/')+1)).append("\n");
    }
    selectedFilePane.setText(selectedFileNames.toString());
  }
  
  private BPane makeStep3() {
    BGridPane content = new BGridPane(1);
    content.setHalign(BHalign.center);
    content.setValign(BValign.center);
    
    BScrollPane scrollPane = new BScrollPane();
    scrollPane.setBorderPolicy(BScrollBarPolicy.asNeeded);
    
    BTextEditorPane filePane = summaryPane;
    filePane.setHpolicy(BScrollBarPolicy.asNeeded);
    scrollPane.setContent(filePane);
    
    BLabel label = new BLabel(lexicon.getText("wizard.step3.title"));
    content.add(null, label);
    
    content.add(null, scrollPane);
    
    BEdgePane edge = new BEdgePane();
    edge.setTop(new BWizardHeader(null, getTitle(), lexicon.getText("wizard.step3.of")));
    edge.setCenter(new BBorderPane(content, 10, 10, 10, 10));
    return edge;
  }
  
  private void transitionStep3() {
    currentStep = STEP_THREE_INDEX;
    log.info(() -> MessageFormat.format("{0}.transitionStep3() Summary: {1}",
        LOG_PREFIX, this.summary));
    
    // The summary is pushed to the pane only here, so changes made while step three is already
    // showing are not displayed until it is entered again.
    summaryPane.setText(summary);
    // button mask for the third step
    update(step3, -3);
  }
  
}
