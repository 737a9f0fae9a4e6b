/*
 * Shared constants of the EasyBinding wizards: the module lexicon, the label fonts and the icons
 * of the wizard header, the file choosers and the widget status table.
 */
package com.honeywell.easybinding.util;

import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.util.Lexicon;

public final class EbConstants
{
  public static final Lexicon lex = Lexicon.make("easyBinding");

  public static final BFont commonLabelFont = BFont.make("Verdana", 12);
  public static final BFont FIRSTSCREEN_LABEL_FONT = BFont.make("Verdana", 14);

  public static final BImage EB_HEADER_ICON = BImage.make("module://icons/x32/newModule.png");
  public static final BImage openIcon = BImage.make("module://icons/x16/open.png");
  public static final BImage check = BImage.make("module://icons/x16/check.png");
  public static final BImage delete = BImage.make("module://icons/x16/delete.png");

  private EbConstants()
  {
  }
}
