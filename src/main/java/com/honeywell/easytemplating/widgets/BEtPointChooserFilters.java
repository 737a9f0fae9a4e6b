/*
 * Builds a one-column filter panel with three rows: a header showing an icon and a title above a
 * bottom rule, a column of eight checkboxes (Boolean, numeric, enum and string points, each also
 * in a secure form), and an empty filler row. The constructor runs makeTitleUI and then
 * makeContentUI. makeContentUI stores each checkbox in a field, and the public getters hand those
 * shared instances to the owning code, which reads or wires them.
 */
package com.honeywell.easytemplating.widgets;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;

@NiagaraType
public class BEtPointChooserFilters
  extends BGridPane
{
  /**
   * Every visible string here, the title and all eight checkbox labels, is looked up by key in
   * this lexicon, so wording changes belong there.
   */
  private static final Lexicon lex = Lexicon.make(BEtPointChooserFilters.class);

  private static final BFont FONT_COMMON = BFont.make("Verdana", 12);
  /**
   * The title font is built from FONT_COMMON with the size argument 18, so it follows any change
   * to the common font.
   */
  private static final BFont FONT_TITLE = BFont.make(FONT_COMMON, 18);

  private static final BImage IMAGE_FILTERS = BImage.make("module://icons/x16/bookmark.png");

  private static final BBrush COLOR_TRANSPARENT = BColor.transparent.toBrush();
  private static final BBrush COLOR_LIGHT_BLUE = BBrush.make("#96B7E8");

  //////////////////////
  // CONTROL COMPONENTS
  //////////////////////

  private BEasyCheckBox cbFilterBoolean;
  private BEasyCheckBox cbFilterSecureBoolean;
  private BEasyCheckBox cbFilterNumeric;
  private BEasyCheckBox cbFilterSecureNumeric;
  private BEasyCheckBox cbFilterEnum;
  private BEasyCheckBox cbFilterSecureEnum;
  private BEasyCheckBox cbFilterString;
  private BEasyCheckBox cbFilterSecureString;

  public BEtPointChooserFilters()
  {
    // One column means each child added below gets its own row: row 0 is the header, row 1 the
    // checkboxes, row 2 the filler.
    super(1);

    setStretchColumn(0);
    setColumnAlign(BHalign.fill);

    // Row 2 is the BNullWidget added last. Stretching it takes up spare height, so the header and
    // checkboxes stay at the top. If rows are added or reordered, this index must change with
    // them.
    setStretchRow(2);
    setRowAlign(BValign.fill);

    // The order of these adds fixes the row indexes that setStretchRow(2) relies on.
    add(null, makeTitleUI());
    add(null, makeContentUI());
    add(null, new BNullWidget());
  }

  ////////////////////////
  // TYPE
  ////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEtPointChooserFilters.class);

  ////////////////////////
  // PUBLIC GETTER METHODS
  ////////////////////////

  public BEasyCheckBox getFilterBooleanCheckBox() { return cbFilterBoolean; }
  /**
   * Each getter returns the checkbox that makeContentUI assigned during construction. The result
   * is non-null once the constructor has finished, and changes made through it affect the widget
   * shown in this panel.
   */
  public BEasyCheckBox getFilterSecureBooleanCheckBox() { return cbFilterSecureBoolean; }
  public BEasyCheckBox getFilterNumericCheckBox() { return cbFilterNumeric; }
  public BEasyCheckBox getFilterSecureNumericCheckBox() { return cbFilterSecureNumeric; }
  public BEasyCheckBox getFilterEnumCheckBox() { return cbFilterEnum; }
  public BEasyCheckBox getFilterSecureEnumCheckBox() { return cbFilterSecureEnum; }
  public BEasyCheckBox getFilterStringCheckBox() { return cbFilterString; }
  public BEasyCheckBox getFilterSecureStringCheckBox() { return cbFilterSecureString; }

  ////////////////////////
  // PRIVATE UI COMPONENTS
  ////////////////////////

  private BWidget makeTitleUI()
  {
    // The text is empty, so this label shows only the icon.
    BLabel lbIcon = new BLabel("");
    lbIcon.setImage(IMAGE_FILTERS);

    BLabel lbTitle = new BLabel(lex.get("EasyTemplate.PointChooser.Filters"));
    lbTitle.setFont(FONT_TITLE);

    BBorderPane bpTitle = new BBorderPane(lbTitle);
    bpTitle.setPadding(BInsets.make(0, 0, 1, 0));
    bpTitle.setMargin(BInsets.make(0));

    // The three columns are icon, title and filler. Only the filler column (2) stretches, which
    // keeps the icon and title together at the left edge.
    BGridPane gpTitle = new BGridPane(3);
    gpTitle.setStretchColumn(2);
    gpTitle.setColumnAlign(BHalign.fill);
    gpTitle.setColumnGap(10);

    gpTitle.add(null, lbIcon);
    gpTitle.add(null, bpTitle);
    gpTitle.add(null, new BNullWidget());

    BBorderPane bpFilters = new BBorderPane(gpTitle);
    bpFilters.setPadding(BInsets.make(5, 0, 4, 8));
    bpFilters.setMargin(BInsets.make(0, 4, 0, 4));

    // only the bottom edge is drawn, as a light blue line
    BBorder borderBottom = BBorder.make(0.0, 1, COLOR_TRANSPARENT, 0.0, 1,
                                        COLOR_TRANSPARENT, 4.0, 1, COLOR_LIGHT_BLUE, 0.0,
                                        1, COLOR_TRANSPARENT);
    bpFilters.setBorder(borderBottom);

    return bpFilters;
  }

  private BWidget makeContentUI()
  {
    cbFilterBoolean = new BEasyCheckBox(lex.get("EasyTemplate.PointChooser.Filters.Boolean"));
    cbFilterSecureBoolean = new BEasyCheckBox(lex.get("EasyTemplate.PointChooser.Filters.SecureBoolean"));
    cbFilterNumeric = new BEasyCheckBox(lex.get("EasyTemplate.PointChooser.Filters.Numeric"));
    cbFilterSecureNumeric = new BEasyCheckBox(lex.get("EasyTemplate.PointChooser.Filters.SecureNumeric"));
    cbFilterEnum = new BEasyCheckBox(lex.get("EasyTemplate.PointChooser.Filters.Enum"));
    cbFilterSecureEnum = new BEasyCheckBox(lex.get("EasyTemplate.PointChooser.Filters.SecureEnum"));
    cbFilterString = new BEasyCheckBox(lex.get("EasyTemplate.PointChooser.Filters.String"));
    cbFilterSecureString = new BEasyCheckBox(lex.get("EasyTemplate.PointChooser.Filters.SecureString"));

    // A single column stacks the checkboxes vertically in the order they are added, 10 units
    // apart.
    BGridPane gpFilterGroup = new BGridPane(1);
    gpFilterGroup.setStretchColumn(0);
    gpFilterGroup.setColumnAlign(BHalign.fill);
    gpFilterGroup.setRowGap(10);
    gpFilterGroup.setHalign(BHalign.center);

    // The add order is the on-screen order, with each plain type followed by its secure variant.
    // Reorder here, not in the constructors above.
    gpFilterGroup.add(null, cbFilterBoolean);
    gpFilterGroup.add(null, cbFilterSecureBoolean);
    gpFilterGroup.add(null, cbFilterNumeric);
    gpFilterGroup.add(null, cbFilterSecureNumeric);
    gpFilterGroup.add(null, cbFilterEnum);
    gpFilterGroup.add(null, cbFilterSecureEnum);
    gpFilterGroup.add(null, cbFilterString);
    gpFilterGroup.add(null, cbFilterSecureString);

    BBorderPane bpFilterGroup = new BBorderPane(gpFilterGroup);
    bpFilterGroup.setPadding(BInsets.make(15, 25, 0, 25));
    bpFilterGroup.setMargin(BInsets.make(0));

    return bpFilterGroup;
  }
}
