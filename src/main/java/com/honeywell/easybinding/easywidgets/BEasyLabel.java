/*
 * Label widget that, before painting, animating or computing its size, swaps its image for the one
 * returned by KitpxUtils.getPlainImageOfBytes. Before the swap, computePreferredSize keeps the
 * source image in the hidden encryptedImagePath property. Later layouts therefore rebuild the
 * shown image from that saved copy rather than from the already swapped image. paint, paintIcon
 * and animate swap the current image in place on each call.
 */
package com.honeywell.easybinding.easywidgets;

import com.honeywell.easybinding.util.KitpxUtils;

import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BLayout;

/**
 * Label which replaces its image with the plain image of its
 * encrypted image bytes before painting and layout.
 */
@NiagaraType
@NiagaraProperties({
        // encryptedImagePath is hidden from the property sheet and holds the copy of the source
        // image saved by computePreferredSize.
        @NiagaraProperty(
                name = "encryptedImagePath",
                type = "BImage",
                defaultValue = "BImage.NULL",
                flags = Flags.HIDDEN
        ),
        @NiagaraProperty(
                name = "encrypted",
                type = "BBoolean",
                defaultValue = "BBoolean.TRUE",
                flags = Flags.SUMMARY
        )
})
public class BEasyLabel extends BLabel
{

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
    /*@ $com.honeywell.easybinding.easywidgets.BEasyLabel(3530723470)1.0$ @*/

    //region Property "encryptedImagePath"

    /**
     * Slot for the {@code encryptedImagePath} property.
     * @see #getEncryptedImagePath
     * @see #setEncryptedImagePath
     */
    public static final Property encryptedImagePath = newProperty(Flags.HIDDEN, BImage.NULL, null);

    /**
     * Get the {@code encryptedImagePath} property.
     * @see #encryptedImagePath
     */
    public BImage getEncryptedImagePath() { return (BImage)get(encryptedImagePath); }

    /**
     * Set the {@code encryptedImagePath} property.
     * @see #encryptedImagePath
     */
    public void setEncryptedImagePath(BImage v) { set(encryptedImagePath, v, null); }

    //endregion Property "encryptedImagePath"

    //region Property "encrypted"

    /**
     * Slot for the {@code encrypted} property.
     * @see #getEncrypted
     * @see #setEncrypted
     */
    public static final Property encrypted = newProperty(Flags.SUMMARY, BBoolean.TRUE.getBoolean(), null);

    /**
     * Get the {@code encrypted} property.
     * @see #encrypted
     */
    public boolean getEncrypted() { return getBoolean(encrypted); }

    /**
     * Set the {@code encrypted} property.
     * @see #encrypted
     */
    public void setEncrypted(boolean v) { setBoolean(encrypted, v, null); }

    //endregion Property "encrypted"

    //region Type

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEasyLabel.class);

    //endregion Type

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    /**
     * Default constructor. Set widget size parms to 100 rather than default 0.
     */
    public BEasyLabel()
    {
        BLayout layout = getLayout();
        // The layout keeps the current position but sets width and height to 100, so a new label
        // has a visible size instead of zero.
        setLayout(BLayout.makeAbs(layout.getX(), layout.getY(), 100, 100));
    }

    /**
     * Displays a label.
     *
     * @param g the graphical context to paint on.
     */
    public void paint(Graphics g)
    {
        // Only a non-null image goes through the swap, so an empty label paints as the base label
        // does.
        if (!this.getImage().equals(BImage.NULL)) {
            this.setImage(KitpxUtils.getPlainImageOfBytes(this.getImage()));
        }
        super.paint(g);
    }

    // Applies the same swap as paint to the image property before the icon is drawn.
    protected void paintIcon(Graphics g, BImage image, double x, double y) {
        if (!this.getImage().equals(BImage.NULL)) {
            this.setImage(KitpxUtils.getPlainImageOfBytes(this.getImage()));
        }
        super.paintIcon(g, image, x, y);
    }

    // Animation ticks also swap the image before the base animation runs.
    public void animate() {
        if (!this.getImage().equals(BImage.NULL)) {
            this.setImage(KitpxUtils.getPlainImageOfBytes(this.getImage()));
        }
        super.animate();
    }

    /**
     * Keep a copy of the image in encryptedImagePath and show its
     * plain image before computing the preferred size.
     */
    public void computePreferredSize()
    {
        if (!this.getImage().equals(BImage.NULL)) {
            // The saved copy is refreshed when nothing is saved yet or when the current image
            // carries ords, for example a newly chosen image file; an image with an empty ord list
            // leaves the saved copy in place.
            if (this.getEncryptedImagePath().equals(BImage.NULL) || this.getImage().getOrdList().size() > 0) {
                // newCopy keeps the saved source separate from the image property, which is
                // replaced on the next line.
                this.setEncryptedImagePath((BImage) this.getImage().newCopy());
            }
            // The shown image is rebuilt from the saved copy, so repeated layouts start from the
            // same source.
            this.setImage(KitpxUtils.getPlainImageOfBytes(BEasyLabel.this.getEncryptedImagePath()));
        }

        // The base size is computed after the swap, so it measures the image that will be shown.
        super.computePreferredSize();
    }


}
