/*
 * Builds the current-path block of the point chooser: a localized caption in a filled, bordered
 * box stacked above a read-only BEasyTextField. The constructor builds the caption and then the
 * field. Building the field stores it in tfCurrPath, so getCurrentPathTextField can hand it to the
 * owning dialog, which fills in the text.
 */
package com.honeywell.easytemplating.widgets;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;

@NiagaraType
public class BEtPointChooserCurrentPath extends BEdgePane {
    private static final Lexicon lex = Lexicon.make(BEtPointChooserCurrentPath.class);

    private static final BBrush COLOR_TRANSPARENT = BColor.transparent.toBrush();
    private static final BBrush COLOR_TEXT_WHITE = BBrush.make("#F9F9F9");
    private static final BBrush COLOR_BORDER_BLACK = BBrush.make("#777777");
    private static final BBrush COLOR_FILL_BLACK = BBrush.make("#696F79");

    private static final double DOUBLE_ZERO = 0.0;
    private static final double DOUBLE_TWO = 2.0;
    private static final double DOUBLE_THREE = 3.0;
    private static final double DOUBLE_FOUR = 4.0;
    private static final double DOUBLE_FIVE = 5.0;

    private static final BFont FONT_COMMON = BFont.make("Verdana", 12.0);

    /**
     * Assigned only by makeCurrentPathTextField, which the constructor always calls, so it is
     * non-null once construction finishes.
     */
    private BEasyTextField tfCurrPath;

    public BEtPointChooserCurrentPath() {
        this.setTop(this.makeCurrentPathLabel());
        this.setBottom(this.makeCurrentPathTextField());
    }

    /** {@inheritDoc} */
    @Override
    public Type getType() { return TYPE; }
    /** Instance of {@link Type}. */
    public static final Type TYPE = Sys.loadType(BEtPointChooserCurrentPath.class);

    /**
     * Returns the live field that is shown on screen, so text the caller sets appears directly in
     * this pane.
     */
    public BEasyTextField getCurrentPathTextField() { return this.tfCurrPath; }

    private BWidget makeCurrentPathLabel() {
        // The caption text is looked up in this class's lexicon under the CurrentPath key, not
        // fixed in code.
        BLabel lbCurrPath = new BLabel(BEtPointChooserCurrentPath.lex.get("EasyTemplate.PointChooser.CurrentPath"));
        lbCurrPath.setForeground(BEtPointChooserCurrentPath.COLOR_TEXT_WHITE);
        lbCurrPath.setBackground(BEtPointChooserCurrentPath.COLOR_TRANSPARENT);
        lbCurrPath.setFont(BEtPointChooserCurrentPath.FONT_COMMON);

        // A one-column grid with fill column alignment lets the label span the row, while the grid
        // itself aligns to the left.
        BGridPane gpCurrPath = new BGridPane(1);
        gpCurrPath.setColumnAlign(BHalign.fill);
        gpCurrPath.setHalign(BHalign.left);
        gpCurrPath.add(null, lbCurrPath);

        BBorderPane bpCurrPath = new BBorderPane(gpCurrPath);
        // Padding of 5 on two sides, 0 on one and 2 on the last keeps the caption clear of the
        // 4-wide border set just below.
        bpCurrPath.setPadding(BInsets.make(BEtPointChooserCurrentPath.DOUBLE_FIVE, BEtPointChooserCurrentPath.DOUBLE_ZERO, BEtPointChooserCurrentPath.DOUBLE_FIVE, BEtPointChooserCurrentPath.DOUBLE_TWO));
        bpCurrPath.setMargin(BInsets.make(BEtPointChooserCurrentPath.DOUBLE_ZERO));
        // A 4-wide border in the shared border brush surrounds the caption box; the text field's
        // box below reuses the same brush for three of its edges.
        bpCurrPath.setBorder(BBorder.make(BEtPointChooserCurrentPath.DOUBLE_FOUR, 1, BEtPointChooserCurrentPath.COLOR_BORDER_BLACK));
        bpCurrPath.setFill(COLOR_FILL_BLACK);

        return bpCurrPath;
    }

    private BWidget makeCurrentPathTextField() {
        this.tfCurrPath = new BEasyTextField();
        // Read-only but with copy enabled, so the user can select and copy the path but cannot
        // edit it.
        this.tfCurrPath.setEditable(false);
        this.tfCurrPath.setCopyEnabled(true);

        BGridPane gpCurrPathContent = new BGridPane(1);
        // Stretching column 0 lets the text field widen with the pane instead of keeping its
        // preferred width.
        gpCurrPathContent.setStretchColumn(0);
        gpCurrPathContent.setColumnAlign(BHalign.fill);
        gpCurrPathContent.setHalign(BHalign.left);
        gpCurrPathContent.add(null, this.tfCurrPath);

        // The first of the four edge groups is zero-width and transparent, and the other three are
        // 3-wide in the border brush, so one side of the field's box stays open.
        BBorder borderWithoutTop = BBorder.make(BEtPointChooserCurrentPath.DOUBLE_ZERO, 0, BEtPointChooserCurrentPath.COLOR_TRANSPARENT, BEtPointChooserCurrentPath.DOUBLE_THREE, 1, BEtPointChooserCurrentPath.COLOR_BORDER_BLACK, BEtPointChooserCurrentPath.DOUBLE_THREE, 1, BEtPointChooserCurrentPath.COLOR_BORDER_BLACK, BEtPointChooserCurrentPath.DOUBLE_THREE, 1, BEtPointChooserCurrentPath.COLOR_BORDER_BLACK);

        BBorderPane bpCurrPathContent = new BBorderPane(gpCurrPathContent);
        bpCurrPathContent.setBorder(borderWithoutTop);
        bpCurrPathContent.setPadding(BInsets.make(BEtPointChooserCurrentPath.DOUBLE_ZERO));
        bpCurrPathContent.setMargin(BInsets.make(BEtPointChooserCurrentPath.DOUBLE_ZERO));

        return bpCurrPathContent;
    }
}
