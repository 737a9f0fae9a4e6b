package com.honeywell.easytemplating.widgets;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.ui.text.TextRenderer;

/**
 * Single-line text field with a magnifying glass icon and a tip text
 * shown while the field is empty.
 */
@NiagaraType

public class BEasySearchTextField
    extends BTextField
{
    
  /**
   * Fixed-width theme font at 14 points, shared by every instance; the renderer draws text with it
   * and paintBackground uses its height to centre the icon.
   */
  private static final BFont FONT_TEXT_FIELD =
      BFont.make(Theme.textEditor().getFixedWidthFont(), 14d);
  private static final BInsets INSETS_TEXT_FIELD =
      BInsets.make(5d, 5d, 5d, 25d);
  private static final BImage IMAGE_TIP =
      BImage.make(BIcon.std("magnifyingGlass.png"));
  private static final BBrush COLOR_TIP =
      BBrush.make("#B7B7B7");

  private String tip;
  /**
   * Per-instance insets returned by getInsets and read by the renderer to place the icon and the
   * tip.
   */
  private BInsets insets;
    
  //region Type
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEasySearchTextField.class);
  //endregion Type
    
  //region Constructors
  public BEasySearchTextField(String tip)
  {
      this.tip = tip;
      this.insets = INSETS_TEXT_FIELD;
      // The renderer is an inner class that reads this field's tip and insets, so both are
      // assigned before it is created.
      setRenderer(new EasySearchTextRenderer());
      setEditable(true);
  }
  public BEasySearchTextField(String tip, BInsets insets)
  {
      this.tip = tip;
      this.insets = insets;
      setRenderer(new EasySearchTextRenderer());
      setEditable(true);
  }
  //endregion Constructors   

  public boolean isSingleLine() {
    return true;
  }

  /**
   * With the default insets the text starts 25 in from the left, clearing the icon drawn at x 5.
   */
  protected BInsets getInsets() { return this.insets; }

  private class EasySearchTextRenderer
      extends TextRenderer
  {

    public EasySearchTextRenderer() {
      super(FONT_TEXT_FIELD);
    }

    @Override
    public void paintBackground(Graphics g)
    {
      super.paintBackground(g);
      // With the default insets, y is (font height + 10 - icon height) / 2.
      double x = 5;
      // center the icon vertically within the field
      double y = (BEasySearchTextField.FONT_TEXT_FIELD.getHeight() + BEasySearchTextField.this.insets.top
          + BEasySearchTextField.this.insets.bottom - IMAGE_TIP.getHeight()) / 2;
      g.drawImage(IMAGE_TIP, x, y);
      // The tip is drawn only while the model text is empty, so it disappears as soon as anything
      // is typed.
      if (this.getModel().getText().equals(""))
      {
        x = BEasySearchTextField.this.insets.left;
        // The fixed offset of 13 places the tip's baseline below the top inset, regardless of the
        // font's actual height.
        y = BEasySearchTextField.this.insets.top + 13;
        g.setBrush(BEasySearchTextField.COLOR_TIP);
        g.drawString(BEasySearchTextField.this.tip, x, y);
      }
    }
  }
}
