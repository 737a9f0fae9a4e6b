/*
 * Builds the wizard screen where the user either enters a name and description for a new palette
 * or picks an existing palette from a searchable list. makeWizardScreen lays out two radio buttons
 * above a "toggleView" slot, and ButtonRadio swaps that slot between the create pane and the
 * update pane. Every keystroke, list release or toggle ends in updateEbModuleData, which writes
 * name, description and the new flag into the shared data model and asks the button handler to
 * refresh. The constructor must run before makeWizardScreen, and a pane must be built before its
 * text models or list controller fire, because they read the fields that the pane builders assign.
 */
package com.honeywell.easybinding.tool.wizard.screens;

import com.honeywell.easybinding.tool.wizard.EasyPaletteWizardScreen;
import com.honeywell.easybinding.tool.wizard.dom.EasyPaletteWizardDataModel;
import com.honeywell.easybinding.tool.wizard.handler.BWizardHeaderHandler;
import com.honeywell.easybinding.tool.wizard.handler.WizardButtonHandler;
import com.honeywell.easybinding.util.EbConstants;
import com.honeywell.easybinding.util.Utils;
import com.tridium.ui.theme.Theme;

import java.io.File;
import java.util.List;
import java.util.Locale;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BLabel;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.list.BList;
import javax.baja.ui.list.ListController;
import javax.baja.ui.list.ListModel;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.text.TextModel;
import javax.baja.ui.text.TextRenderer;

/**
 * Screen of the EasyPalette wizard which gathers the EasyPalette name,
 * description and the new or existing option.
 *
 *  * Create Module
 *   |-> The entered name and description are validated and stored in the data model.
 *   |-> If the module name already exists, a warning is shown.
 *  * Update Module
 *   |-> The existing module list is filtered by the search text entered by the user.
 */
@NiagaraType
public class BEasyPaletteWizardPaletteCreator extends BWidget
  implements EasyPaletteWizardScreen
{
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BEasyPaletteWizardPaletteCreator.class);

  /**
   * The radio buttons, toggle pane, warning label, text fields and name border are reassigned
   * every time makeWizardScreen or a pane builder runs, so handlers always act on the most
   * recently built widgets.
   */
  private BRadioButton radioButtonCreatePalette;
  private BRadioButton radioButtonUpdatePalette;
  private BGridPane toggleGridPane;
  private BLabel labelPaletteNameWarning;
  private BTextField tfPaletteName;
  private BTextField tfPaletteDescription;

  private String lexPaletteName = EbConstants.lex.get("eb.easyBatchWizard.moduleName");
  private String lexModuleDescription = EbConstants.lex.get("eb.easyBatchWizard.moduleDescription");
  private String lexPaletteNameMatchWarning = EbConstants.lex.get("eb.easyPaletteWizard.paletteCreator.warningText");
  private String lexPaletteNameFormatWarning = EbConstants.lex.get("eb.easyPaletteWizard.paletteCreator.nameFormatWarningText");

  private BFont labelFont = BFont.make(EbConstants.commonLabelFont, EbConstants.commonLabelFont.getSize());
  public static final BFont warningLabelFont = BFont.make("Calibri", 11);
  private BFont warningFont = BFont.make(warningLabelFont, warningLabelFont.getSize());
  private BBorderPane bpPaletteNameTFBorder;

  private BList existingPaletteList;
  private ExistingPaletteSearchCmd existingPaletteSearchCmd;
  /**
   * Tracks whether the chosen palette is new; it starts from the data model and is changed by the
   * radio buttons, the name validator and the existing-module preselection.
   */
  private boolean isNewWidget = true;
  private String  paletteName;
  private String  paletteDescription;
  /**
   * Static, so it is shared by all instances and survives rebuilding the screen; makeWizardScreen
   * reopens the update view only while this is false. It becomes false when the update branch of
   * ButtonRadio runs and true again only when a typed name matches an existing module.
   */
  private static boolean createNewPaletteSelected = true;

  /**
   * 0 until something is validated; the code sets 1 for a name with an invalid format and 2 for a
   * valid name or a list selection.
   */
  private int mode = 0;
  private BFont textFieldFont = BFont.make(Theme.textEditor().getFixedWidthFont(), 15) ;

  private EasyPaletteWizardDataModel easyPaletteWizardDataModel = null;
  private WizardButtonHandler wizardButtonHandler = null;
  private BWizardHeaderHandler wizardHeader = null;

  public BEasyPaletteWizardPaletteCreator(BWizardHeaderHandler wizardHeader,
      EasyPaletteWizardDataModel easyPaletteWizardDataModel,
      WizardButtonHandler wizardButtonHandler) {
    this.wizardHeader = wizardHeader;
    this.easyPaletteWizardDataModel = easyPaletteWizardDataModel;
    this.wizardButtonHandler = wizardButtonHandler;

    // Snapshot of the data model taken once; paletteName and paletteDescription are never
    // reassigned afterwards, so every rebuilt pane starts from these constructor-time values.
    isNewWidget = easyPaletteWizardDataModel.isNewWidget();
    paletteName = easyPaletteWizardDataModel.getModuleName();
    paletteDescription = easyPaletteWizardDataModel.getModuleDescription();

  }

  public BWidget makeWizardScreen() {
    boolean isNew = true;

    // The update view is shown only when the model says the palette is not new and create was not
    // chosen; for example, isNewWidget false with createNewPaletteSelected true (a typed name
    // matched an existing module) still reopens the create view.
    if(!isNewWidget && !createNewPaletteSelected ) {
      isNew = false;
    }
    else {
      isNew = true;
    }

    // The two buttons always start with complementary selection states derived from isNew.
    radioButtonCreatePalette = new ButtonRadio(EbConstants.lex.get("eb.easyPaletteWizard.radioButton.createPalette"), isNew);
    radioButtonCreatePalette.setFont(EbConstants.commonLabelFont);

    radioButtonUpdatePalette = new ButtonRadio(EbConstants.lex.get("eb.easyPaletteWizard.radioButton.updatePalette"), !isNew);
    radioButtonUpdatePalette.setFont(EbConstants.commonLabelFont);

    toggleGridPane = new BGridPane(1);
    toggleGridPane.setHalign(BHalign.left);
    toggleGridPane.setValign(BValign.top);
    toggleGridPane.setRowGap(5);

    // These child names are what ButtonRadio.mousePressed compares getName() against, so renaming
    // them breaks toggling.
    toggleGridPane.add("radioButtonCreatePalette", radioButtonCreatePalette);
    toggleGridPane.add("radioButtonUpdatePalette", radioButtonUpdatePalette);

    //Update the toggle view with data based on the radioButton selection.
    if(   !isNewWidget && !createNewPaletteSelected) {
      // The "toggleView" slot is later replaced in place by toggleGridPane.set in ButtonRadio,
      // keeping the radio buttons above it.
      toggleGridPane.add("toggleView", updateExistingPaletteGridPane());
    }
    else {
      toggleGridPane.add("toggleView", createNewPaletteGridPane());
    }

    BEdgePane topLeftPane = new BEdgePane();
    topLeftPane.setLeft(toggleGridPane);

    //Content pane with white color fill
    BBorderPane bpContent = new BBorderPane(topLeftPane);
    bpContent.setPadding(BInsets.make(10,22,10,22));
    bpContent.setMargin(BInsets.make(5,10,5,10));
    bpContent.setFill(BColor.white.toBrush());

    BEdgePane mainPane = new BEdgePane();
    mainPane.setTop(wizardHeader);
    mainPane.setCenter(bpContent);

    return mainPane;
  }

  public int getMode() {
    return this.mode;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }
  private  BGridPane createNewPaletteGridPane() {

    labelPaletteNameWarning = new BLabel("", warningFont, BHalign.make(3)); //This label is added to the GridPane next to the palette name text field
    // Both fields must exist before either TextValidator fires, since textModified reads
    // tfPaletteName and tfPaletteDescription together.
    tfPaletteName = new BTextField(paletteName, 24);
    tfPaletteDescription = new BTextField(paletteDescription, 60);

    BGridPane gpNewPaletteMain = new BGridPane(2);

    tfPaletteName.setRenderer(new TextFieldRenderer(textFieldFont));
    // Name and description share the same validator class, so editing the description also re-runs
    // name validation and rewrites the whole data model entry.
    tfPaletteName.setModel(new TextValidator());
    bpPaletteNameTFBorder = new BBorderPane(tfPaletteName);
    bpPaletteNameTFBorder
      .setPadding(BInsets.make(-1D));
    bpPaletteNameTFBorder.setMargin(BInsets.make(0D));
    bpPaletteNameTFBorder.setBorder(BBorder.make(2, 1, BBrush.make("#A9A9A9")));

    BGridPane gpPaletteName = new BGridPane(2);
    gpPaletteName.add("paletteNameTextBox", bpPaletteNameTFBorder);
    gpPaletteName.setColumnGap(20);
    gpPaletteName.add("paletteNameWarningLabel", labelPaletteNameWarning);

    tfPaletteDescription.setRenderer(new TextFieldRenderer(textFieldFont));
    tfPaletteDescription.setModel(new TextValidator());

    // Re-applies the stored values after the new TextValidator models replace the models the
    // fields were constructed with.
    tfPaletteName.setText(this.paletteName);
    tfPaletteDescription.setText(this.paletteDescription);

    BBorderPane bpPaletteDescTFBorder = new BBorderPane(tfPaletteDescription);
    bpPaletteDescTFBorder
      .setPadding(BInsets.make(-1D));
    bpPaletteDescTFBorder.setMargin(BInsets.make(0D));
    bpPaletteDescTFBorder.setBorder(BBorder.make(2, 1, BBrush.make("#A9A9A9")));

    gpNewPaletteMain.setHalign(BHalign.left);
    gpNewPaletteMain.setRowGap(15);
    gpNewPaletteMain.setColumnGap(30);
    // Two empty labels fill the first row of the two-column grid as a spacer before the label and
    // field rows.
    gpNewPaletteMain.add(null, new BLabel(""));
    gpNewPaletteMain.add(null, new BLabel(""));
    gpNewPaletteMain.add(null, new BLabel(lexPaletteName,labelFont));
    gpNewPaletteMain.add("paletteName", gpPaletteName);
    gpNewPaletteMain.add(null, new BLabel(lexModuleDescription,labelFont));
    gpNewPaletteMain.add(null, bpPaletteDescTFBorder);

    return gpNewPaletteMain;
  }

  private BGridPane updateExistingPaletteGridPane() {
    BTextField searchField = new BTextField();
    searchField.setVisibleColumns(74);
    searchField.setEditable(true);
    searchField.setEnabled(true);

    // The search model filters the list on each edit; the renderer shows a hint while the field is
    // empty.
    searchField.setRenderer(new SearchTextFieldRenderer(textFieldFont));
    searchField.setModel(new ExistingPaletteSearchModel(this));

    BBorderPane bpSearchTextField = new BBorderPane(searchField);
    bpSearchTextField.setPadding(BInsets.make(0D));
    bpSearchTextField.setMargin(BInsets.make(0D));
    bpSearchTextField.setBorder(BBorder.make(1,1, BBrush.make("#A9A9A9")));

    existingPaletteList = new BList();
    existingPaletteList.setEnabled(true);
    existingPaletteList.setMultipleSelection(false);
    existingPaletteList.setController(new PaletteListController());

    // Names that are empty or contain any whitespace are left out of the initial list.
    List<String> existingEbPalettes = Utils.getListOfEBPalette();
    for(String ebPalette : existingEbPalettes) {
      if (!hasWhiteSpace(ebPalette)) {
        existingPaletteList.getModel().addItem(ebPalette);
      }
    }

    // Built after the list is populated; it holds the list model and the search text model so each
    // search edit can rebuild the list contents.
    existingPaletteSearchCmd = new ExistingPaletteSearchCmd(this, existingPaletteList.getModel(), searchField.getModel());

    //Select the palette held in the data model if it already exists
    if(!isNewWidget  && paletteName!= null && existingEbPalettes.contains(Utils.getExactModuleName(paletteName))) {
      isNewWidget = false;
      String modName = Utils.getExactModuleName(paletteName);
      existingPaletteList.setSelectedItem(modName);
      updateEbModuleData(modName,paletteDescription,isNewWidget);
    }

    BConstrainedPane listPane = new BConstrainedPane(existingPaletteList);
    listPane.setMinWidth(670);
    // Min and max height are both five item heights, so the list box stays fixed at five rows
    // regardless of how many palettes exist.
    listPane.setMinHeight(5 * existingPaletteList.getRenderer().getItemHeight());
    listPane.setMaxHeight(5 * existingPaletteList.getRenderer().getItemHeight());


    BBorderPane bpPaletteListPane = new BBorderPane(listPane);
    bpPaletteListPane.setPadding(BInsets.make(0D));
    bpPaletteListPane.setMargin(BInsets.make(0D));
    bpPaletteListPane.setBorder(BBorder.make(1,1, BBrush.make("#A9A9A9")));

    BGridPane updatePaletteGridPane = new BGridPane(1);
    updatePaletteGridPane.setHalign(BHalign.left);
    updatePaletteGridPane.setRowGap(15);
    updatePaletteGridPane.setColumnGap(30);
    updatePaletteGridPane.add(null,new BLabel(""));
    updatePaletteGridPane.add(null, bpSearchTextField);
    updatePaletteGridPane.add(null, bpPaletteListPane);

    return updatePaletteGridPane;
  }

  private boolean hasWhiteSpace(String candidate) {
    // True when the candidate is empty or contains any whitespace, because "\\S+" needs at least
    // one character and no whitespace; for example "My Pal" gives true and "MyPal" gives false.
    return candidate.matches("\\S+") == false;
  }

  class ButtonRadio extends BRadioButton {
    ButtonRadio(){
      super();
    }

    ButtonRadio(String text, boolean selected) {
      super(text,selected);
    }

    /**
     * Chooses one of four branches by this button's name and its own selected state, updates the
     * other button, the isNewWidget flag and the static flag, then rebuilds the "toggleView" slot.
     * Super is not called, so all switching is done here.
     */
    public void mousePressed(BMouseEvent evt) {
      if (("radioButtonCreatePalette").equals(getName()) &&
        getSelected() == false) {
        BEasyPaletteWizardPaletteCreator.this.radioButtonUpdatePalette.setSelected(false);
        BEasyPaletteWizardPaletteCreator.this.isNewWidget = true;
        BEasyPaletteWizardPaletteCreator.this.toggleGridPane.set("toggleView", BEasyPaletteWizardPaletteCreator.this.createNewPaletteGridPane());
      } else if (("radioButtonCreatePalette").equals(getName())&&
        getSelected() == true) {
        BEasyPaletteWizardPaletteCreator.this.radioButtonUpdatePalette.setSelected(true);
        BEasyPaletteWizardPaletteCreator.this.isNewWidget = false;
        createNewPaletteSelected = false;
        BEasyPaletteWizardPaletteCreator.this.toggleGridPane.set("toggleView", BEasyPaletteWizardPaletteCreator.this.updateExistingPaletteGridPane());
      } else if (("radioButtonUpdatePalette").equals(getName()) &&
        getSelected() == false) {
        BEasyPaletteWizardPaletteCreator.this.radioButtonCreatePalette.setSelected(false);
        BEasyPaletteWizardPaletteCreator.this.isNewWidget = false;
        createNewPaletteSelected = false;
        BEasyPaletteWizardPaletteCreator.this.toggleGridPane.set("toggleView", BEasyPaletteWizardPaletteCreator.this.updateExistingPaletteGridPane());
      } else if (("radioButtonUpdatePalette").equals(getName()) &&
        getSelected() == true) {
        BEasyPaletteWizardPaletteCreator.this.radioButtonCreatePalette.setSelected(true);
        BEasyPaletteWizardPaletteCreator.this.isNewWidget = true;
        BEasyPaletteWizardPaletteCreator.this.toggleGridPane.set("toggleView", BEasyPaletteWizardPaletteCreator.this.createNewPaletteGridPane());
      }
      // Runs after every branch, so a toggle always pushes the constructor-time name and
      // description together with the new flag into the data model.
      updateEbModuleData(paletteName, paletteDescription, isNewWidget);
    }
  }

  /**
   * Renderer for Text fields and use different font
   */
  private class TextFieldRenderer extends TextRenderer {
    public TextFieldRenderer() {
      super();
    }

    public TextFieldRenderer(BFont font) {
      super(font);
    }

    public  double getLineHeight() {
      // Adds 3 to the base line height; SearchTextFieldRenderer adds 2 more, so the search box is
      // 5 taller than the base.
      return super.getLineHeight() + 3.0D;
    }

    /**
     * Gives the text fields a white background.
     */
    public BBrush getBackground() {
      return BColor.white.toBrush();
    }
  }

  /**
   * Renderer for the search box which overlays a search icon and hint text while it is empty
   */
  private class SearchTextFieldRenderer extends TextFieldRenderer {
    public SearchTextFieldRenderer(){
      super();
    }

    public SearchTextFieldRenderer(BFont font){
      super(font);
    }

    public  double getLineHeight() {
      return super.getLineHeight() + 2.0D;
    }

    public void paintBackground(Graphics g) {
      super.paintBackground(g);

      // The icon and "Search" hint are drawn only while the field is empty, at fixed offsets: icon
      // at (5,4), text baseline at (25,17).
      if (("").equals(getModel().getText())) {
        double x = 5;
        double y = 4;

        g.drawImage(BImage.make(BIcon.std("magnifyingGlass.png")), x, y);

        x = 25 ;
        y = 17;
        g.setBrush(BColor.lightGrey.toBrush());
        g.drawString("Search", x, y);
      }
    }
  }

    private class TextValidator extends TextModel {
      public TextValidator() {
      }

      /**
       * A valid folder name clears the format warning; if a module with that name exists the match
       * warning is shown, the name is replaced by its exact module name and the palette is marked
       * as existing, otherwise it is marked new. An invalid format stores an empty name, so the
       * data model never holds a badly formatted name, while the description is still saved.
       */
      protected void textModified() {
        String enteredText = tfPaletteName.getText();
        String enteredDescription  = tfPaletteDescription.getText();

        if (Utils.isValidFolderName(enteredText)) {
          updateNameFormatWarning(false);
          if (Utils.isModuleAvailable(enteredText)) {
            processPaletteAvailable();
            // The exact module name is what reaches the data model, not the raw typed text.
            enteredText  = Utils.getExactModuleName(enteredText);
            isNewWidget = false;
            // Setting the static flag here keeps a later rebuild of the screen on the create view
            // even though isNewWidget is false.
            createNewPaletteSelected = true;
          }
          else {
            isNewWidget = true;

            updateWarning(false);
          }

          setMode(2); // Valid name
          updateEbModuleData(enteredText, enteredDescription, isNewWidget);
        }
        else {
          updateNameFormatWarning(true);
          setMode(1); // Invalid name format
          updateEbModuleData("", enteredDescription, isNewWidget);
        }


      }

      private void processPaletteAvailable() {
        updateWarning(true);
      }

      /**
       * updateWarning and updateNameFormatWarning write the same label and border, so the last
       * call wins; textModified clears the format warning first and then sets or clears the match
       * warning. The foreground is always red, and an empty string hides the text.
       */
      private void updateWarning(boolean isWarning) {
        String warningString =  isWarning ? lexPaletteNameMatchWarning : "";
        labelPaletteNameWarning.setText(warningString);
        labelPaletteNameWarning.setForeground(BBrush.makeSolid(BColor.red));
        if(isWarning) {
          bpPaletteNameTFBorder.setBorder(BBorder.make(2, 1, BColor.red.toBrush()));
        }
        else {
          bpPaletteNameTFBorder.setBorder(BBorder.make(2, 1, BBrush.make("#A9A9A9")));
        }
      }

      private void updateNameFormatWarning(boolean isWarning) {
        String warningString =  isWarning ? lexPaletteNameFormatWarning : "";
        labelPaletteNameWarning.setText(warningString);
        labelPaletteNameWarning.setForeground(BBrush.makeSolid(BColor.red));
        if(isWarning) {
          bpPaletteNameTFBorder.setBorder(BBorder.make(2, 1, BColor.red.toBrush()));
        }
        else {
          bpPaletteNameTFBorder.setBorder(BBorder.make(2, 1, BBrush.make("#A9A9A9")));
        }
      }

    }

  /**
   * Single sink for this screen's choices: every path that changes name, description or the new
   * flag goes through here, and refreshButtons runs after each write so the wizard buttons follow
   * the latest values.
   */
  public void updateEbModuleData(String moduleName, String moduleDesc, boolean isNew) {
    easyPaletteWizardDataModel.setModuleName(moduleName);
    easyPaletteWizardDataModel.setModuleDescription(moduleDesc);
    easyPaletteWizardDataModel.setNewWidget(isNew);
    wizardButtonHandler.refreshButtons();
  }
  /**
   * List controller which stores the selected existing module in the data model
   * once a list item is released.
   */
  private final class PaletteListController extends ListController {
    /**
     * Super runs first so the list selection is updated before it is read; a selection stores an
     * empty description and keeps the current isNewWidget value.
     */
    protected void itemReleased(BMouseEvent event, int index) {
      super.itemReleased(event, index);
      String modName = existingPaletteList.getSelectedItem().toString();
      setMode(2);
      updateEbModuleData(modName,"",isNewWidget);
    }
  }

  //Simple search command which passes the palette list, text model and list model to collateBeforeInvoke
  private final class ExistingPaletteSearchCmd extends Command {
    private ListModel listModel;
    private TextModel textModel;

    private ExistingPaletteSearchCmd(BEasyPaletteWizardPaletteCreator owner, ListModel listModel, TextModel textModel) {
      super(owner, "");
      this.listModel = listModel;
      this.textModel = textModel;
    }

    public CommandArtifact doInvoke() {
      // Fetches the palette list again on every invocation rather than reusing the items loaded
      // when the pane was built.
      return collateBeforeInvoke(Utils.getListOfEBPalette(), this.textModel, this.listModel);
    }
  }

  private final class ExistingPaletteSearchModel
    extends TextModel {

    private BEasyPaletteWizardPaletteCreator easyPaletteWizardPaletteCreator;

    private ExistingPaletteSearchModel(BEasyPaletteWizardPaletteCreator easyPaletteWizardPaletteCreator) {
      BEasyPaletteWizardPaletteCreator.this.setEnabled(true);
      this.easyPaletteWizardPaletteCreator = easyPaletteWizardPaletteCreator;
    }

    /**
     * Allowed characters are letters, digits, backslash, slash and underscore; anything else is
     * reported as bad.
     */
    private boolean isBadChar(char ch) {

      if ((	Character.isLetterOrDigit(ch) ||
                          ch == '\\' ||
                          ch == '/' ||
                          ch == '_' )
	        )
        return false;

      return true;

    }

    private boolean hasDoubleSlash(String text)
    {
      // Detects any two adjacent separators in either order, for example "a//b" or "a\\/b".
      return text.contains("\\/") || text.contains("\\\\") || text.contains("//") || text.contains("/\\");
    }

    private boolean hasSlashDigit(String text)
    {
      // True when a slash or backslash is directly followed by a digit anywhere in the text, for
      // example "abc/1".
      return text.matches("^.*[/\\\\]\\d.*$");
    }

    private boolean hasSlashUnderscore(String text)
    {
      return text.matches("^.*[/\\\\]_.*$");
    }

    /**
     * Only the last typed character is checked for bad characters, but the whole text is checked
     * for separator patterns; any violation drops the last character. For example, typing "ab//"
     * becomes "ab/", and a first character that is not alphabetic, such as "1", becomes "".
     */
    protected void textModified() {
      String text = getText();
      int len = text.length();

      boolean isDoubleSlash= false;
      boolean isBadFirst = false;
      boolean isSlashBadChar= false;
      String moduleName = "";

      if (len > 0) {
        char chCurr = text.charAt(len-1);
        boolean isBadChar = isBadChar(chCurr);

        if (len == 1) {
          isBadFirst = !Character.isAlphabetic(chCurr);
        }
        else {
          isDoubleSlash = hasDoubleSlash(text);
          isSlashBadChar = hasSlashDigit(text) || hasSlashUnderscore(text) ;
        }
        if (isBadChar || isBadFirst || isDoubleSlash || isSlashBadChar) {
          setText(text.substring(0, len-1));
        }
      }

      //Filter the existing palette list to ONLY the palettes which match user input
      easyPaletteWizardPaletteCreator.existingPaletteSearchCmd.doInvoke();
      moduleName = getText();
      boolean isNewModule = false;
      // The flag passed as isNew is true when Utils reports no such module, so a search text that
      // matches no existing module is recorded as a new one.
      if(!Utils.isModuleAvailable(moduleName)) {
        isNewModule = true;
      }
      // Uses the constructor-time description, not anything typed on the create pane.
      updateEbModuleData(moduleName,paletteDescription,isNewModule);

    }
  }

  public CommandArtifact collateBeforeInvoke(List<String> list, TextModel textModel, ListModel listModel)
  {
    // Selection is cleared before the items are removed so no index from the previous contents
    // stays selected.
    listModel.getList().setSelectedIndex(-1);
    // Both separator kinds are mapped to the platform separator before matching, so on a backslash
    // platform "a/b" searches as "a\b". Matching is a case-insensitive substring test in the
    // English locale, and an empty search keeps every item; as in the initial list, names that
    // are empty or contain whitespace are left out.
    String searchString = textModel.getText().replace('\\',File.separatorChar).replace('/',File.separatorChar);
    int len = searchString.length();

    listModel.removeAllItems();
    for(String item: list) {
      if (!hasWhiteSpace(item) && ((len == 0) || item.toLowerCase(Locale.ENGLISH).contains(searchString.toLowerCase(Locale.ENGLISH)))) {
        listModel.addItem(item);
      }
    }

    // Returns null, so the search produces no command artifact.
    return null;
  }

}
