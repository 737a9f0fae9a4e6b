/*
 * Shows a fixed 800 by 400 pane with up to three warning sections, each a left-aligned label over
 * a bordered, scrollable one-column table of ords. The constructor builds the whole widget tree
 * once, with every section hidden. Each public setter then either hides its section when given an
 * empty collection, or shows it and fills its table with rows sorted by original ord. The widget
 * type passed to the constructor picks the lexicon text for the third section's label. Sections
 * stack top to bottom as binding info, invalid popup ords, then invalid ords.
 */
package com.honeywell.easytemplating.widgets;

import com.honeywell.easytemplating.util.EasyTemplatingOrdPairHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.util.Lexicon;

@NiagaraType
public class BWarningWidget extends BConstrainedPane
{
    private static final Lexicon lex = Lexicon.make(BWarningWidget.class);
    
    /**
     * Colour of the one-pixel frame drawn around each of the three tables.
     */
    private static final BBrush COLOR_BORDER_WHITE = BBrush.make("#BFBFBF");
    
    private static final BFont FONT_COMMON = BFont.make("Verdana", 12.0);
    
    private static final int WIDGET_WIDTH = 800;
    private static final int WIDGET_HEIGHT = 400;
    
    /**
     * Preferred width of each table's only column, set 50 below WIDGET_WIDTH.
     */
    private static final double TABLE_COLUMN_0_WIDTH = 750.0;
    
    //constants indicating from which panel the widget is opened
    public static final int CREATING_WARNING_WIDGET = 0;
    
    /**
     * Any widget type other than CREATING_WARNING_WIDGET gets the binding wording, not only this
     * value.
     */
    public static final int BINDING_WARNING_WIDGET = 1;
    
    /**
     * Read only inside makeContentUI, so changing it after construction has no effect on the label
     * text.
     */
    private int widgetType;
    
    /**
     * These tables and the border panes below are created by makeContentUI during construction;
     * the setters depend on them being non-null.
     */
    private BEasyTable tableBindingInfo;
    private BEasyTable tableInvalidPopupOrds;
    private BEasyTable tableInvalidOrds;
    
    private BBorderPane bpBindingInfo;
    private BBorderPane bpBindingInfoTable;
    private BBorderPane bpInvalidPopupOrds;
    private BBorderPane bpInvalidPopupOrdsTable;
    private BBorderPane bpInvalidOrds;
    private BBorderPane bpInvalidOrdsTable;
    
    public BWarningWidget(int widgetType)
    {
        // Must be assigned before makeContentUI runs, because that method reads it to choose the
        // invalid-ords label.
        this.widgetType = widgetType;
        
        setFixedSize(WIDGET_WIDTH, WIDGET_HEIGHT);
        setContent(makeContentUI());
    }

    @Override
    public Type getType()
    {
        return TYPE;
    }
    
    public static final Type TYPE = Sys.loadType(BWarningWidget.class);
    
    //define setter to set data
    public void setBindingInfoTableData(Collection<String> bindingInfo)
    {
        // A null collection throws NullPointerException here. On empty input the section is only
        // hidden, so rows from an earlier call stay in the table unseen.
        if (bindingInfo.isEmpty())
            setBindingInfoVisible(false);
        else
        {
            setBindingInfoVisible(true);
            setTableData(tableBindingInfo, bindingInfo);
        }
    }
    
    public void setInvalidPopupOrdsTableData(Collection<String> invalidPopupOrds)
    {
        if (invalidPopupOrds.isEmpty())
            setInvalidPopupOrdsVisible(false);
        else
        {
            setInvalidPopupOrdsVisible(true);
            setTableData(tableInvalidPopupOrds, invalidPopupOrds);
        }
    }
    
    public void setInvalidOrdsTableData(Collection<String> invalidOrds)
    {
        if (invalidOrds.isEmpty())
            setInvalidOrdsVisible(false);
        else
        {
            setInvalidOrdsVisible(true);
            setTableData(tableInvalidOrds, invalidOrds);
        }
    }
    
    /**
     * Wraps each string with formatOrd and sorts the rows; the cast in the comparator relies on
     * formatOrd returning an EasyTemplatingOrdPairHelper.
     */
    private void setTableData(BEasyTable table, Collection<String> ords)
    {
        List<List<Object>> rows = new ArrayList<>();
        
        for (String ord : ords)
        {
            List<Object> row = new ArrayList<>();
            row.add(EasyTemplatingOrdPairHelper.formatOrd(ord));
            rows.add(row);
        }
        
        //display rows sorted by their original ord
        rows.sort(
                (o1, o2) -> {
                    String str1 = ((EasyTemplatingOrdPairHelper) o1.get(0)).getOriginalOrd();
                    String str2 = ((EasyTemplatingOrdPairHelper) o2.get(0)).getOriginalOrd();
                    // String.compareTo is case-sensitive by UTF-16 code unit, so "Zone" sorts
                    // before "ahu"; duplicate ords stay as separate rows.
                    return str1.compareTo(str2);
                }
        );
        
        // Replaces all previous rows, then clears any selection left over from the old data.
        table.setRowData(rows);
        table.getSelection().deselectAll();
    }
    
    /**
     * The label pane and the table pane are always shown or hidden together, so a heading never
     * appears without its table.
     */
    private void setBindingInfoVisible(boolean visible)
    {
        bpBindingInfo.setVisible(visible);
        bpBindingInfoTable.setVisible(visible);
    }
    
    private void setInvalidPopupOrdsVisible(boolean visible)
    {
        bpInvalidPopupOrds.setVisible(visible);
        bpInvalidPopupOrdsTable.setVisible(visible);
    }
    
    private void setInvalidOrdsVisible(boolean visible)
    {
        bpInvalidOrds.setVisible(visible);
        bpInvalidOrdsTable.setVisible(visible);
    }
    
    private BWidget makeContentUI()
    {
        BLabel lbBindingInfo = new BLabel(lex.get("EasyTemplate.Warning.SimpleObjectBindingInfo"));
        lbBindingInfo.setFont(FONT_COMMON);
        lbBindingInfo.setHalign(BHalign.left);
        // One header array is shared by all three tables, so they all get the same single column
        // title.
        String[] tableHeaderName = new String[]{lex.get("EasyTemplate.Warning.TableHeader.Slots")};
        tableBindingInfo = new BEasyTable(tableHeaderName);
        tableBindingInfo.setNoSelection();
        tableBindingInfo.setColumnPreferredWidth(new double[]{TABLE_COLUMN_0_WIDTH});
        
        BLabel lbInvalidPopupOrds = new BLabel(lex.get("EasyTemplate.Warning.InvalidPopupOrdsInfo"));
        lbInvalidPopupOrds.setFont(FONT_COMMON);
        lbInvalidPopupOrds.setHalign(BHalign.left);
        tableInvalidPopupOrds = new BEasyTable(tableHeaderName);
        tableInvalidPopupOrds.setNoSelection();
        tableInvalidPopupOrds.setColumnPreferredWidth(new double[]{TABLE_COLUMN_0_WIDTH});
        
        BLabel lbInvalidOrds;
        if (widgetType == BWarningWidget.CREATING_WARNING_WIDGET)
            lbInvalidOrds = new BLabel(lex.get("EasyTemplate.Warning.InvalidOrdsInfo.Creating"));
        else
            lbInvalidOrds = new BLabel(lex.get("EasyTemplate.Warning.InvalidOrdsInfo.Binding"));
        lbInvalidOrds.setFont(FONT_COMMON);
        lbInvalidOrds.setHalign(BHalign.left);
        // Wraps at 800, the same as WIDGET_WIDTH, because this label's text can be longer than one
        // line.
        lbInvalidOrds.setWordWrapEnabled(true, WIDGET_WIDTH);
        tableInvalidOrds = new BEasyTable(tableHeaderName);
        tableInvalidOrds.setNoSelection();
        tableInvalidOrds.setColumnPreferredWidth(new double[]{TABLE_COLUMN_0_WIDTH});
    
        bpBindingInfo = new BBorderPane(lbBindingInfo);
        // Label panes get 8 above and below and 3 at the sides; the table panes below use no
        // padding.
        bpBindingInfo.setPadding(BInsets.make(8.0, 3.0, 8.0, 3.0));
        bpBindingInfo.setMargin(BInsets.make(0.0));
        
        BScrollPane spBindingInfoTable = new BScrollPane(tableBindingInfo);
        spBindingInfoTable.setHpolicy(BScrollBarPolicy.asNeeded);
        spBindingInfoTable.setVpolicy(BScrollBarPolicy.asNeeded);
        bpBindingInfoTable = new BBorderPane(spBindingInfoTable);
        bpBindingInfoTable.setPadding(BInsets.make(0.0));
        // The 8 below the first two tables separates them from the next label; the last table gets
        // no bottom margin.
        bpBindingInfoTable.setMargin(BInsets.make(0.0, 0.0, 8.0, 0.0));
        bpBindingInfoTable.setBorder(BBorder.make(1.0, 1, COLOR_BORDER_WHITE));
        
        bpInvalidPopupOrds = new BBorderPane(lbInvalidPopupOrds);
        bpInvalidPopupOrds.setPadding(BInsets.make(8.0, 3.0, 8.0, 3.0));
        bpInvalidPopupOrds.setMargin(BInsets.make(0.0));
        
        BScrollPane spInvalidPopupOrdsTable = new BScrollPane(tableInvalidPopupOrds);
        spInvalidPopupOrdsTable.setHpolicy(BScrollBarPolicy.asNeeded);
        spInvalidPopupOrdsTable.setVpolicy(BScrollBarPolicy.asNeeded);
        bpInvalidPopupOrdsTable = new BBorderPane(spInvalidPopupOrdsTable);
        bpInvalidPopupOrdsTable.setPadding(BInsets.make(0.0));
        bpInvalidPopupOrdsTable.setMargin(BInsets.make(0.0, 0.0, 8.0, 0.0));
        bpInvalidPopupOrdsTable.setBorder(BBorder.make(1.0, 1, COLOR_BORDER_WHITE));
    
        bpInvalidOrds = new BBorderPane(lbInvalidOrds);
        bpInvalidOrds.setPadding(BInsets.make(8.0, 3.0, 8.0, 3.0));
        bpInvalidOrds.setMargin(BInsets.make(0.0));
        
        BScrollPane spInvalidOrdsTable = new BScrollPane(tableInvalidOrds);
        spInvalidOrdsTable.setHpolicy(BScrollBarPolicy.asNeeded);
        spInvalidOrdsTable.setVpolicy(BScrollBarPolicy.asNeeded);
        bpInvalidOrdsTable = new BBorderPane(spInvalidOrdsTable);
        bpInvalidOrdsTable.setPadding(BInsets.make(0.0));
        bpInvalidOrdsTable.setMargin(BInsets.make(0.0));
        bpInvalidOrdsTable.setBorder(BBorder.make(1.0, 1, COLOR_BORDER_WHITE));
        
        // All sections start hidden, and nothing shows until a setter receives a non-empty
        // collection.
        setBindingInfoVisible(false);
        setInvalidPopupOrdsVisible(false);
        setInvalidOrdsVisible(false);
        
        // The tree is built from the bottom up. Each edge pane holds one piece on top and
        // everything after it in the centre, so the invalid-ords table, innermost, takes the
        // remaining height.
        BEdgePane epInvalidOrdsTable = new BEdgePane();
        epInvalidOrdsTable.setCenter(bpInvalidOrdsTable);
        
        BEdgePane epInvalidOrds = new BEdgePane();
        epInvalidOrds.setTop(bpInvalidOrds);
        epInvalidOrds.setCenter(epInvalidOrdsTable);
        
        BEdgePane epInvalidPopupOrdsTable = new BEdgePane();
        epInvalidPopupOrdsTable.setTop(bpInvalidPopupOrdsTable);
        epInvalidPopupOrdsTable.setCenter(epInvalidOrds);
        
        BEdgePane epInvalidPopupOrds = new BEdgePane();
        epInvalidPopupOrds.setTop(bpInvalidPopupOrds);
        epInvalidPopupOrds.setCenter(epInvalidPopupOrdsTable);
        
        BEdgePane epBindingInfoTable = new BEdgePane();
        epBindingInfoTable.setTop(bpBindingInfoTable);
        epBindingInfoTable.setCenter(epInvalidPopupOrds);
        
        BEdgePane epBindingInfo = new BEdgePane();
        epBindingInfo.setTop(bpBindingInfo);
        epBindingInfo.setCenter(epBindingInfoTable);
        
        BBorderPane bpContent = new BBorderPane(epBindingInfo);
        bpContent.setPadding(BInsets.make(0.0));
        // Adds 5 of space at the left and right edges only.
        bpContent.setMargin(BInsets.make(0.0, 5.0, 0.0, 5.0));
        
        BEdgePane mainPane = new BEdgePane();
        mainPane.setCenter(bpContent);
        
        return mainPane;
    }
}
