/*
 * Provides a single-line text field with a fixed-width 14-point theme font, fixed insets, a white
 * background and no caret. It can also draw a warning image at its right edge. The inner renderer
 * reads warningImage and showWarningImage each time it paints the background. The image therefore
 * appears only while showWarningImage is true and an image other than BImage.NULL is assigned.
 */
package com.honeywell.easytemplating.widgets;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.ui.text.TextRenderer;

@NiagaraType
@NiagaraProperties({
    @NiagaraProperty(
        name = "warningImage",
        type = "BImage",
        defaultValue = "BImage.NULL",
        flags = 4
    ),
    @NiagaraProperty(
        name = "showWarningImage",
        type = "boolean",
        defaultValue = "false",
        flags = 4
    )
})
public class BEasyTextField extends BTextField {
    // Built from the theme's text-editor fixed-width font at size 14; the renderer also uses its
    // height to center the warning image vertically.
    private static final BFont FONT_TEXT_FIELD = BFont.make(Theme.textEditor().getFixedWidthFont(), 14.0);
    // Top and bottom are both 3, and the image centering adds them to the font height; getInsets
    // returns this one shared instance for every field.
    private static final BInsets INSETS_TEXT_FIELD = BInsets.make(3.0, 3.0, 3.0, 5.0);
    private static final BBrush COLOR_TEXT_FIELD_BACKGROUD = BColor.white.toBrush();
    private static final double IMAGE_RIGHT_PADDING = 5.0;
    private static final double DOUBLE_TWO = 2.0;

    public BEasyTextField() {
        // Installing the custom renderer here gives every instance the font, background and
        // warning-image painting defined below.
        this.setRenderer(new EasyTextRenderer());
    }

    public BImage getWarningImage() { return (BImage)get(warningImage); }
    public void setWarningImage(BImage v) { set(warningImage, v, null); }
    /** Slot for the <code>warningImage</code> property. */
    public static final Property warningImage = newProperty(4, BImage.NULL, null);

    public boolean getShowWarningImage() { return getBoolean(showWarningImage); }
    public void setShowWarningImage(boolean v) { setBoolean(showWarningImage, v, null); }
    /** Slot for the <code>showWarningImage</code> property. */
    public static final Property showWarningImage = newProperty(4, false, null);
    
    /** {@inheritDoc} */
    @Override
    public Type getType() { return TYPE; }
    /** Instance of {@link Type}. */
    public static final Type TYPE = Sys.loadType(BEasyTextField.class);

    public boolean isSingleLine() { return true; }

    protected BInsets getInsets() { return INSETS_TEXT_FIELD; }

    private class EasyTextRenderer extends TextRenderer {
        public EasyTextRenderer() { super(BEasyTextField.FONT_TEXT_FIELD); }
        
        public BBrush getBackground() { return BEasyTextField.COLOR_TEXT_FIELD_BACKGROUD; }
    
        /**
         * Left empty so no caret is ever drawn.
         */
        public void paintCaret(Graphics g, TextRenderer.LineInfo li, int pos)
        {
        }

        @Override
        public void paintBackground(Graphics g) {
            // The normal background is filled first so the image is drawn on top of it.
            super.paintBackground(g);
            if(BEasyTextField.this.getShowWarningImage() && BEasyTextField.this.getWarningImage() != BImage.NULL) {
                // Space reserved from the right edge is the image width plus 5 pixels of padding;
                // with a 200-wide editor and a 16-wide image, x is 21 and the image spans 179 to
                // 195.
                double x = BEasyTextField.this.getWarningImage().getWidth() + BEasyTextField.IMAGE_RIGHT_PADDING;
                double tw = getEditor().getWidth();
                if(tw > x) {
                    tw -= x;
                }
                
                double byTopAndBottomInsets = BEasyTextField.INSETS_TEXT_FIELD.top + BEasyTextField.INSETS_TEXT_FIELD.bottom;
                // Centers the image within the font height plus the 6 pixels of top and bottom
                // insets; with a font height of 17 and a 16-high image, y is (17 + 6 - 16) / 2 =
                // 3.5.
                double y = (BEasyTextField.FONT_TEXT_FIELD.getHeight() + byTopAndBottomInsets - BEasyTextField.this.getWarningImage().getHeight()) / BEasyTextField.DOUBLE_TWO;

                g.drawImage(BEasyTextField.this.getWarningImage(), tw, y);
            }
        }
    }
}
