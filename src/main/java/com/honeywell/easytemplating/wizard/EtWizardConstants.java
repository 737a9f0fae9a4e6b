/*
 * Shared constants for the EasyTemplating wizard: sizes, icons, fonts, brushes, ord strings for
 * file and library locations, pop-up mode codes, numeric layout values and string keys. Everything
 * is static and read directly. For example, EtWizardModel sizes each step from WIZARD_WIDTH and
 * WIZARD_HEIGHT, and BEtWizardStep6 wraps its path label at WIZARD_WIDTH minus twice
 * DOUBLE_TWENTY. The static initializers build the fonts and images when the class first loads,
 * and FONT_TEXT_FIELD takes the theme in effect at that moment.
 */
package com.honeywell.easytemplating.wizard;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;

/**
 * This class holds all the constants used for the EasyTemplating wizard
 * UI.
 *
 */
public class EtWizardConstants {

	// Wizard UI Constants
	public static final double WIZARD_WIDTH = 740.0;
	/**
	 * Returned together with WIZARD_WIDTH as the preferred size of every step, 740 x 300.
	 */
	public static final double WIZARD_HEIGHT = 300.0;

	// Images
	public static final BImage IMAGE_NEW_MODULE = BImage.make("module://icons/x32/newModule.png");
	public static final BImage IMAGE_MAGNIFYING_GLASS = BImage.make("module://icons/x16/magnifyingGlass.png");
	public static final BImage IMAGE_FOLDER = BImage.make("module://icons/x16/folder.png");
	public static final BImage IMAGE_ETSO_ICON = BImage.make("module://icons/x16/objectFile.png");
	public static final BImage IMAGE_ETCO_ICON = BImage.make("module://icons/x16/objects.png");
	/**
	 * Icon for the copy-path command on step six.
	 */
	public static final BImage COPY_PATH_ICON = BImage.make("module://icons/x16/pasteSpecial.png");

	// Fonts
	private static final BFont FONT_COMMON = BFont.make("Verdana", 12);		// Font common to all labels
	/**
	 * Derived from FONT_COMMON, so any change to the face or size of FONT_COMMON carries over to
	 * the bold font. It must stay below FONT_COMMON because static fields initialize in textual
	 * order.
	 */
	private static final BFont FONT_COMMON_BOLD = BFont.make(EtWizardConstants.FONT_COMMON, BFont.BOLD);	// Bold style

	/**
	 * Labels, check boxes and radio buttons all share the same font instance.
	 */
	public static final BFont FONT_LABEL = FONT_COMMON;
	public static final BFont FONT_LABEL_BOLD = FONT_COMMON_BOLD;
	/**
	 * Uses the fixed-width font of the text-editor theme at size 14, read once at class load.
	 */
	public static final BFont FONT_TEXT_FIELD = BFont.make(Theme.textEditor().getFixedWidthFont(), 14);
	public static final BFont FONT_CHECK_BOX = FONT_COMMON;
	public static final BFont FONT_RADIO_BUTTON = FONT_COMMON;

	// Colors
	public static final BBrush COLOR_WHITE = BColor.white.toBrush();
	public static final BBrush COLOR_GREY = BBrush.make("#D9D9D9");
	public static final BBrush COLOR_LIGHT_GREY = BBrush.make("#B7B7B7");
	public static final BBrush COLOR_DARK_GREY = BBrush.make("#BFBFBF");

	// Browser
	public static final String PX_FILE_CHOOSER_DEFAULT_PATH = "local:|foxs:|file:^";

	// Library field
	public static final String ETSO_LIB_DIR = "local:|file:~EasyTemplates/SimpleObjects";
	/**
	 * Both library roots are ord strings that point at different subfolders.
	 */
	public static final String ETCO_LIB_DIR = "local:|file:~EasyTemplates/ComplexObjects";

	public static final String DEFAULT = "Default";
    public static final String ROOT = "[Root]";

    // Pop-up modes
    public static final int POPUP_UNKNOWN = 0;	// Unknown mode
    public static final int POPUP_NONE = 1;		// No pop-up window
    public static final int POPUP_PLV = 2;		// Pop-up as PLV
    public static final int POPUP_CUSTOM = 3;	// Pop-up as custom window

    // Other constants
    public static final double DOUBLE_ONE = 1.0,
    						   DOUBLE_TWO = 2.0,
    						   DOUBLE_TEN = 10.0,
    						   DOUBLE_SEVEN = 7.0,
    						   DOUBLE_FIFTEEN = 15,
    						   DOUBLE_TWENTY = 20,
    						   DOUBLE_THIRTY = 30,
    						   DOUBLE_FORTY_FIVE = 45,
    						   DOUBLE_ONE_NEGATIVE = -1;


    public static final int LIB_DEST_TF_WIDTH = 24;
    public static final int INT_FIVE = 5;
    public static final int INT_TEN = 10;
    /**
     * Column count for the two-column grid panes, such as the copy-path row and the checkbox row
     * on step six.
     */
    public static final int COLUMNS_TWO = 2;

	// For point chooser dialog
	public static final double POINTCHOOSERDIALOG_WIDTH = 370;
	public static final double POINTCHOOSERDIALOG_HEIGHT = 568;

	public static final String ETSO_SPECIAL_CHAR_ERROR = "ETSO.Template.name.special.character.error";
	public static final String EASY_TEMPLATING_SELECTION_ERROR = "EasyTemplating.Selection.Error";

	// Dialog Common Constant
	public static final double DIALOG_X = 100;
	public static final double DIALOG_Y = 100;
	public static final double DIALOG_WIDTH = 800;
	public static final double DIALOG_HEIGHT = 600;

	/**
	 * The package-private constructor keeps code outside this package from creating instances.
	 */
	EtWizardConstants() {}

}
