/*
 * Builds and runs a dialog pane for picking one or more binding locations from a table of
 * candidate ords, and tracks which of them have unresolved points. The constructor seeds
 * easyPointsOrd, builds the widget tree in makeContentUI, and only then shows the initial
 * location, because that step writes into widgets the build creates. setResultTableData fills the
 * rows, exact matches first. Mouse clicks flow through DefaultTableController into
 * parseSelectedRow and checkCombination, which update the current ord pair, the selectedLocations
 * set and the text pane. Per-location point lists are cached in varPointsMap and reused by the
 * warning dialog, whose edits are written back into the cache and the row images.
 */
package com.honeywell.easytemplating.widgets;

import com.honeywell.easytemplating.bindings.BEtDataSourceFe;
import com.honeywell.easytemplating.logger.EasyTemplatingLogger;
import com.honeywell.easytemplating.util.EasyTemplateUtil;
import com.honeywell.easytemplating.util.EasyTemplatingOrdPairHelper;
import com.honeywell.easytemplating.util.EasyTemplatingWBConst;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInteger;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.ui.table.DefaultTableModel;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableSelection;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;

/**
 * BSelectLocationWidget shows the binding location selection UI.
 */
@NiagaraType
public class BSelectLocationWidget extends BConstrainedPane {

    public static final Type TYPE = Sys.loadType(BSelectLocationWidget.class);

    private static final Lexicon lex = Lexicon.make(BSelectLocationWidget.class);
    /**
     * Lexicon text used as a marker value: it is compared against formatted and unescaped ords to
     * detect the "nothing found" case.
     */
    private static final String NO_BINDING_LOCATION_FOUND = lex.getText("EasyTemplate.Binding.Location.Error");
    private static final BBrush COLOR_TRANSPARENT          = BColor.transparent.toBrush();
    private static final BBrush COLOR_TEXT_WHITE           = BBrush.make("#F9F9F9");
    private static final BBrush COLOR_TEXT_BLUE            = BBrush.make("#3364FF");
    private static final BBrush COLOR_BORDER_BLACK         = BBrush.make("#777777");
    private static final BBrush COLOR_BORDER_WHITE         = BBrush.make("#BFBFBF");
    private static final BBrush COLOR_FILL_BLACK           = BBrush.make("#696F79");
    private static final BFont  FONT_COMMON                = BFont.make("Verdana",12);

    private static final int WIDGET_WIDTH                   = 800;
    private static final int WIDGET_HEIGHT                  = 400;
    private static final double TABLE_COLUMN_1_WIDTH        = 650;
    private static final double TABLE_COLUMN_2_WIDTH        = 100;
    private static final double TABLE_COLUMN_0_WIDTH        = 56;
    private static final double CURR_BINDING_LOC_WIDTH      = 80;
    private static final double CURR_BINDING_LOC_HEIGHT     = 40;
    /**
     * Number of visible text rows given to the current-location editor pane.
     */
    private static final int DEFAULT_ROW_SIZE               = 4;

    /**
     * Grows through setEasyPointsOrds and is cleared after each table load and at the start of
     * each row click, so it only holds the ords gathered since then.
     */
    private ArrayList<EasyTemplateObjectOrd> easyPointsOrd; // Store both resolved and unresolved ords with pair.
    /**
     * Display ord of the location last chosen; getShowWarningButton treats an empty value as "no
     * location".
     */
    private String currentBindingLocation;
    /**
     * Owner that resolves ords (checkUnresolvableOrds) and supplies the base application for error
     * dialogs.
     */
    private BEtDataSourceFe myParent;

    // Panes
    private BBorderPane bpWarningPane = null;
    /**
     * Blank placeholder swapped into the top of epFilterCriterionAndWarning whenever the warning
     * pane is hidden.
     */
    private BBorderPane emptyPane = null;
    /**
     * Edge pane whose top slot holds either bpWarningPane or emptyPane; setWarningPaneVisibility
     * switches between them.
     */
    private BEdgePane epFilterCriterionAndWarning = null;
    private BBorderPane bpFilterCriterion = null;
    /**
     * Each row is [deploy checkbox, EasyTemplatingOrdPairHelper, BImage], except the single "no
     * binding location" row, which holds strings in all three columns.
     */
    private List<List<Object>> rows = null;
    /**
     * Pair used to find the row to highlight and the varPointsMap key to read; the click handlers
     * usually keep it identical to currentBindingLocationOrdPair.
     */
    private EasyTemplatingOrdPairHelper currentSelectedOrdPair = null;

    /**
     * Cache of point lists per location, keyed by formatted display ord; an entry is only added
     * when absent, so the first snapshot for a location stays until the warning dialog edits it.
     */
    private Map<String, OrdListForVar> varPointsMap = new HashMap<String, OrdListForVar>();
    /**
     * Original ords that the warning dialog turned into exact matches, collected by
     * modifyLocationTable.
     */
    private HashSet<String> resultOrdsForExactlyMatch = new HashSet<String>();

    /*================================== UI start ==================================*/
    // Left Upside element
    private BTextEditorPane lbCurrentLocContent;
    private BCheckBox cbFilterOnCurrentView;
    private BCheckBox cbReuseLastFilter;
    private BCheckBox cbBulkDeploy;
    private BCheckBox cbShowExactMatchesOnly; // Check box

    private BEasySearchTextField tfSearch;

    private BEasyTable resultTable;

    private BButton btnShowWarning;

    // Stores the current clicked row ord pair.
    private EasyTemplatingOrdPairHelper currentBindingLocationOrdPair = null;
    /**
     * Created in makeContentUI; setCurrentBindingLocation and the ord setters below assume it is
     * already built.
     */
    private BEasyObjectsWarnings warningWidget = null;
    /**
     * Read by the warning command to choose the dialog title from the file extension.
     */
    private String templateFileName = "";

    /* Stores the selected ords for preserving the checkboxes in result table  */
    private Set<String> selectedLocations = new HashSet<>();

    /**
     * The order matters: currentBindingLocation is assigned before makeContentUI, whose
     * getShowWarningButton call may read it. setCurrentBindingLocation must come after
     * makeContentUI, because it writes into lbCurrentLocContent, warningWidget and bpWarningPane,
     * which are null until the build.
     */
    public BSelectLocationWidget(BEtDataSourceFe parent, ArrayList<String> resolvedOrds, ArrayList<String> unresolvedOrds, String bindingLocation) {
        this.myParent = parent;
        this.easyPointsOrd = new ArrayList<>();
        setFixedSize(WIDGET_WIDTH, WIDGET_HEIGHT);

        // Resolved ords are added before unresolved ones; getCount later tells them apart through
        // getMatched.
        setEasyPointsOrds(resolvedOrds, true);
        setEasyPointsOrds(unresolvedOrds, false);

        currentBindingLocation = bindingLocation;
        setContent(makeContentUI());
        setCurrentBindingLocation(currentBindingLocation);

    }

    @Override
    public Type getType() {
        return TYPE;
    }

    public BEasyTable getResultTable() {
        return resultTable;
    }

    public void setResultTable(BEasyTable resultTable) {
        this.resultTable = resultTable;
    }

    public BButton getBtnShowWarning() {
        return btnShowWarning;
    }

    public void setBtnShowWarning(BButton btnShowWarning) {
        this.btnShowWarning = btnShowWarning;
    }

  
    /**
     * Returns the live set, not a copy, so a caller's changes alter what the text pane and
     * checkbox handling treat as selected.
     */
    public Set<String> getSelectedLocations() {
        return selectedLocations;
    }

    public void setSelectedLocations(Set<String> selectedLocations) {
        this.selectedLocations = selectedLocations;
    }

    /**
     * Wraps each string with its flag and appends it; an empty list adds nothing, and duplicates
     * are kept.
     */
    private void setEasyPointsOrds(ArrayList<String> ords, boolean resolvable) {
        for (String ordPair : ords) {
            easyPointsOrd.add(new EasyTemplateObjectOrd(ordPair, resolvable));
        }
    }

    /**
     * Linear count of entries whose getMatched equals status; on an empty list it returns 0 for
     * both true and false.
     */
    private int getCount(boolean status) {
        int count = 0;
        for (EasyTemplateObjectOrd obj : easyPointsOrd) {
            if (obj.getMatched() == status) {
                count++;
            }
        }
        return count;
    }

    public void setTemplateFileName(String fileName) {
        this.templateFileName = fileName;
    }

    private void setCurrentBindingLocation(String ord) {
        // formatOrd is called twice, so the two fields start as separate objects; later click
        // handlers make them share one instance.
        this.currentSelectedOrdPair = EasyTemplatingOrdPairHelper.formatOrd(ord);
        this.currentBindingLocationOrdPair = EasyTemplatingOrdPairHelper.formatOrd(ord);
        String ordFormat = this.currentBindingLocationOrdPair.getFormattedDisplayOrd();
        // When the "nothing found" text comes back as the display form, the pane shows empty text
        // instead, and the warning widget gets an empty target below.
        if (ordFormat.equals(NO_BINDING_LOCATION_FOUND)) {
            ordFormat = "";
        }
        this.lbCurrentLocContent.setText(ordFormat);


        String targetOrd = ordFormat.isEmpty() ? "" : this.currentBindingLocationOrdPair.getOriginalOrd();
        this.warningWidget.setCurrentBindingLocation(targetOrd);
        // Visibility is computed after the text is set, because getShowWarningButton returns false
        // while lbCurrentLocContent is empty.
        this.setWarningPaneVisibility(!this.getShowWarningButton());
    }

    public void setEtFileOrd(String etFileOrd) {
        this.warningWidget.setEtFileOrd(etFileOrd);
    }

    public void setEtPopupFileOrd(String etPopupFileOrd) {
        this.warningWidget.setEtPopupFileOrd(etPopupFileOrd);
    }

    /**
     * The method set selected row on table
     */
    private void setTableRowSelection() {

        // One fresh selection object is reused for the scan; it is only applied to the table when
        // a row matches.
        TableSelection selection = new TableSelection();

        if (rows != null) {
            // Stops at the first row whose display ord matches currentSelectedOrdPair; with no
            // match, every probe has called deselectAll, so the table ends with nothing
            // highlighted. A null rows list leaves the selection untouched.
            for (int selectedRowIndex = 0; selectedRowIndex < this.rows.size(); selectedRowIndex++) {
                if (setTableRowsDataSelection(selection, selectedRowIndex)) break;
            }
        }
    }

    /**
     * The method set table row data selection
     *
     * @param selection
     * @param selectedRow
     * @return
     */

    private boolean setTableRowsDataSelection(TableSelection selection, int selectedRow) {
        // A row whose column 1 holds no EasyTemplatingOrdPairHelper (the placeholder row) never
        // matches; currentSelectedOrdPair must be non-null for the comparison to run.
        if (this.rows.get(selectedRow).get(1) instanceof EasyTemplatingOrdPairHelper
                && ((EasyTemplatingOrdPairHelper) this.rows.get(selectedRow).get(1)).getFormattedDisplayOrd().equals(currentSelectedOrdPair.getFormattedDisplayOrd())) {
            selection.select(selectedRow);
            this.resultTable.setSelection(selection);

            // A warning-image row is detected by its encoded image name; the pane is then hidden
            // only when at least one collected ord is matched and none is unmatched. For example,
            // 3 matched and 0 unmatched hides it, while 3 and 1 leaves it as it was.
            if (((BImage) this.rows.get(selectedRow).get(2)).encodeToString().contains("warning.png")) {
                this.setWarningPaneVisibility(this.getCount(true) > 0 && this.getCount(false) == 0);
            }
            // Caches the point list for the matched location, but only if that location has no
            // entry yet.
            updateVarMap(currentSelectedOrdPair);
            return true;
        }
        // Clears any earlier highlight when this row does not match, so a failed probe never
        // leaves a stale selection.
        this.resultTable.getSelection().deselectAll();
        return false;
    }

    /**
     * The method set default row select
     *
     * @param row
     */

    private void setTableDefaultRowSelection(Object[] row) {
        try {
            String currentText;
            // Column 1 of the clicked row becomes both the selected and the binding-location pair,
            // so later lookups in varPointsMap use this row's key.
            currentSelectedOrdPair = (EasyTemplatingOrdPairHelper) row[1];
            currentBindingLocationOrdPair = currentSelectedOrdPair;
            // The text is read now, before the thread is built, so the lambda edits a snapshot of
            // the pane as it was at the click.
            currentText = this.lbCurrentLocContent.getText();
            final String ordFormat = currentSelectedOrdPair.getFormattedDisplayOrd();
            // The thread is stored on resultTable and is not started here. When it runs it changes
            // the text only for exact-match rows: a checked row not yet listed is appended and
            // recorded, and a listed row is removed.
            resultTable.updateBindingLocThread = new Thread(() -> {
                if (((BImage) row[2]).equals(BEasyTable.IMAGE_CHECK)) {
                    if(isRowSelected() && !selectedLocations.contains(ordFormat)) {
                        appendSelectedOrdToCurrentLocContent(currentText, ordFormat);
                        selectedLocations.add(ordFormat);
                    } else {
                        if(selectedLocations.contains(ordFormat))
                            removeUnselectedOrdFromCurrentLocContent(currentText, ordFormat);
                    }
                    // Reset only in the exact-match branch; a warning row leaves the flag set by
                    // mousePressed as it is.
                    resultTable.setThreadExecuted(false);
                }
            });
            // Stores the display form, not the original ord.
            this.currentBindingLocation = ordFormat;

            // Runs after currentSelectedOrdPair is updated, because it resolves that pair's ord.
            setUnresolvedOrdPathForWarningWidget();
        } catch (Exception ex) {
            EasyTemplatingLogger.error(ex.getLocalizedMessage(), ex);
        }
    }

    private void removeUnselectedOrdFromCurrentLocContent(String currentText, String ordFormat) {
        // Rebuilds the text without every line equal to ordFormat, then drops the ord from both
        // the selection set and the table's preserve map.
        String result = this.findExactMatch(ordFormat, currentText);
        this.lbCurrentLocContent.setText(result);
        selectedLocations.remove(ordFormat);
        if(resultTable.preserve.containsKey(ordFormat))
            resultTable.preserve.remove(ordFormat);
    }

    private void appendSelectedOrdToCurrentLocContent(String currentText, String ordFormat) {
        // A pane holding only "" or a single newline counts as empty, so the ord replaces it
        // instead of being joined after a blank line. For example, "a" plus "b" gives "a\nb", and
        // "" plus "b" gives "b".
        if (!"".equals(currentText) && !"\n".equals(currentText)) {
            this.lbCurrentLocContent.setText(currentText + "\n" + ordFormat);
        } else {
            this.lbCurrentLocContent.setText(ordFormat);
        }
    }

    /**
     * The method set Unresolved Ord Path For WarningWidget
     */
    private void setUnresolvedOrdPathForWarningWidget() {

        ArrayList<String> unresolvedOrds = new ArrayList<String>();
        ArrayList<String> resolvedOrds = new ArrayList<String>();

        boolean noWarning;

        try {
            // The stored ord is slot-escaped, so it is unescaped before the parent resolves it.
            String originalOrd = SlotPath.unescape(currentSelectedOrdPair.getOriginalOrd());

            // The parent fills the two out-lists; they start empty, so any entries come from this
            // call.
            this.myParent.checkUnresolvableOrds(originalOrd, false, unresolvedOrds, resolvedOrds);

            // A cached entry wins over the fresh lists, because warning-dialog edits are stored in
            // the cache rather than re-resolved. Fresh data counts as warning-free only with at
            // least one resolved and no unresolved ord: 0 and 0 still shows the warning.
            if (varPointsMap.get(currentSelectedOrdPair.getFormattedDisplayOrd()) != null) {
                //warning state already calculated for this location
                noWarning = varPointsMap.get(currentSelectedOrdPair.getFormattedDisplayOrd()).hasCompleteResolvedOrds();
            } else {
                //new warn calculation
                noWarning = resolvedOrds.size() > 0 && unresolvedOrds.size() == 0;
            }

            // A true argument hides the warning pane.
            this.setWarningPaneVisibility(noWarning);

            //update the data structs
            this.setEasyPointsOrds(resolvedOrds, true);
            // The fresh results are appended to easyPointsOrd even when the cached answer decided
            // visibility, so a later updateVarMap snapshot sees them.
            this.setEasyPointsOrds(unresolvedOrds, false);
            // The warning widget is given the unescaped ord, unlike setCurrentBindingLocation,
            // which passes the original ord.
            this.warningWidget.setCurrentBindingLocation(originalOrd);
        } catch (Exception e) {
            EasyTemplatingLogger.error(e.getLocalizedMessage(), e);
        }


    }

    public BTextField getTextFieldSearch() {
        return this.tfSearch;
    }

    public BCheckBox getCheckboxFilterOnCurrentView() {
        return this.cbFilterOnCurrentView;
    }


    public BCheckBox getCheckboxReuseLastFilter() {
        return this.cbReuseLastFilter;
    }

    public BCheckBox getCheckboxBulkDeploy() {
        return this.cbBulkDeploy;
    }

    /**
     * Returns a new unchecked checkbox on each call, named "deploy" plus the index, so two calls
     * never share a widget.
     */
    public BCheckBox getCheckboxDeploy(int row) {
        BCheckBox checkbox = new BCheckBox("deploy" + row, false);
        checkbox.setImage(EasyTemplatingWBConst.CHECKBOX_UNSELECTED);
        checkbox.setFont(FONT_COMMON);
        return checkbox;
    }

    public BCheckBox getCheckboxShowExactMatchesOnly() {
        return this.cbShowExactMatchesOnly;
    }


    public HashSet<String> getResultOrdsForExactlyMatch() {
        // Returns a copy, so callers cannot add to or clear the internal set.
        return new HashSet<>(resultOrdsForExactlyMatch);
    }

    /**
     * Adds one ord; a HashSet ignores duplicates.
     */
    public void setResultOrdsForExactlyMatch(String ord) {
        this.resultOrdsForExactlyMatch.add(ord);
    }

    /**
     * Loads the table: checks for the single "not found" case, splits the ords into exact and
     * other groups, sorts each, then restores the highlight and refreshes the warning data.
     */
    public void setResultTableData(List<String> filteredOrds, List<String> exactMatchesOrds) {

        // Lookups against a HashSet keep the loop linear instead of scanning the list once per
        // ord.
        Set<String> exactMatchesSet = new HashSet<String>(exactMatchesOrds); // for performance
        //If filter on current view is selected and nothing was found, then just show a single row
        //containing the no binding location text
        if(filteredOrds.size() == 1
                && SlotPath.unescape(filteredOrds.stream().findFirst().get())
                .equals(NO_BINDING_LOCATION_FOUND)
                && cbFilterOnCurrentView.getSelected()) {
            // The placeholder row holds strings in every column and returns early, so rows gets no
            // ord pair, no highlight is restored and easyPointsOrd is not cleared.
            List<Object> row = new ArrayList<Object>();
            rows = new ArrayList<List<Object>>();
            row.add("");
            row.add(NO_BINDING_LOCATION_FOUND);
            row.add("");
            rows.add(row);
            resultTable.setRowData(this.rows);
            return;
        }
        List<List<Object>> rowsExactlyMatch = new ArrayList<>();
        List<List<Object>> rowsAtLeastMatch = new ArrayList<>();

        // The index names the checkbox in input order, before sorting. For filteredOrds [b, a, c]
        // with exact matches {a, c}, b gets deploy0, a deploy1 and c deploy2, and the final order
        // is a, c, b.
        int index = 0;
        for (String ord : filteredOrds) {
            List<Object> row = new ArrayList<Object>();
            row.add(getCheckboxDeploy(index));
            row.add(EasyTemplatingOrdPairHelper.formatOrd(ord));
            // getRowImage returns null for a non-exact ord, which routes the row into the warning
            // group.
            BImage image = getRowImage(exactMatchesSet, ord);
            BImage warningImage = BEasyTable.IMAGE_WARNING;

            //exact matches get the check image, all others get the warning image
            if (image != null) {
                row.add(image);
                rowsExactlyMatch.add(row);
            } else {
                row.add(warningImage);
                rowsAtLeastMatch.add(row);
            }
            index++;
        }

        //sort both groups by original ord; exact matches are listed first

        Comparator<List<Object>> comparator = (o1, o2) -> {
            // Compares the original ords with String.compareTo, so the order is case-sensitive and
            // by char code.
            String str1 = ((EasyTemplatingOrdPairHelper) o1.get(1)).getOriginalOrd();
            String str2 = ((EasyTemplatingOrdPairHelper) o2.get(1)).getOriginalOrd();
            return str1.compareTo(str2);
        };

        rowsExactlyMatch.sort(comparator);
        rowsAtLeastMatch.sort(comparator);

        // A new list is built rather than reused, so the table receives a fresh rows object each
        // load.
        rows = new ArrayList<>();
        rows.addAll(rowsExactlyMatch);
        rows.addAll(rowsAtLeastMatch);

        resultTable.setRowData(this.rows);
        // The highlight is restored after setRowData, since the new data replaces what the table
        // showed.
        setTableRowSelection();
        // Must run before the clear below: setWarningWidgetData clones easyPointsOrd into the
        // cache.
        setWarningWidgetData();

        // Cleared so the next row click starts collecting ords from nothing.
        easyPointsOrd.clear();
    }

    /**
     * Returns the check image for exact matches and null for everything else; callers must treat
     * null as "warning".
     */
    private BImage getRowImage(Set<String> exactMatchesOrds, String ord) {
        return exactMatchesOrds.contains(ord) ? BEasyTable.IMAGE_CHECK : null;
    }

    /**
     * The method set warning widget data
     */
    private void setWarningWidgetData() {
        // Skipped when the warning widget does not exist yet.
        if (this.warningWidget != null) {

            // Empty text and no selected pair send an empty list; this branch reads
            // currentBindingLocationOrdPair, which must still be non-null.
            if (this.lbCurrentLocContent.getText().isEmpty() && currentSelectedOrdPair == null) {
                /*delete all rows from warning widget table  */
                List<EasyTemplateObjectOrd> emptyArray = new ArrayList<>();
                warningWidget.setResultTableData(emptyArray, this.currentBindingLocationOrdPair.getFormattedDisplayOrd(), true);
            } else {
                // Reads with the selected pair's key and writes with the binding pair's key; the
                // click handlers normally make these the same object.
                OrdListForVar obj = this.varPointsMap.get(currentSelectedOrdPair.getFormattedDisplayOrd());

                if (obj == null) {
                    // ArrayList.clone is a shallow copy, so the cached list keeps its entries when
                    // easyPointsOrd is cleared later, while the element objects stay shared.
                    obj = new OrdListForVar((ArrayList<EasyTemplateObjectOrd>) easyPointsOrd.clone());
                    this.varPointsMap.put(this.currentBindingLocationOrdPair.getFormattedDisplayOrd(), obj);
                }


                // Uses the cached entry when present, so dialog edits made earlier for this
                // location are shown again.
                warningWidget.setResultTableData(obj.getOrdsList(), this.currentBindingLocationOrdPair.getFormattedDisplayOrd(), true);
            }
        }
    }

    /**
     * Determines whether the warning dialog should be shown on exit.
     * It is not shown when the current location has no unresolved ords left.
     *
     * @return
     */
    public boolean getShowWarningOnExit() {
        // Defaults to true when no cache entry exists for the location; it only turns false when a
        // cached entry's getStringList(false) is empty. currentSelectedOrdPair must be non-null
        // here.
        boolean showWarningOnExit = true;
        OrdListForVar ordListForVar = this.varPointsMap.get(currentSelectedOrdPair.getFormattedDisplayOrd());

        if (ordListForVar != null) {
            showWarningOnExit = !ordListForVar.getStringList(false).isEmpty();
        }
        return showWarningOnExit;
    }

    /**
     * Set multiple selection for result table, parameter will be true, if we want single selection then parameter will be false
     *
     * @param status
     */
    public void setResultTableMultipleSelection(boolean status) {
        this.resultTable.setMultipleSelection(status);
    }


    /**
     * Both uncheck flags are cleared before the rows are set again, so the reload happens with
     * them off.
     */
    public void setResultTableRowsSelected() {
        this.resultTable.setUncheckRowHappen(false);
        this.resultTable.setUncheckRowHappen1(false);
        this.resultTable.setRowData(rows);
    }

    /**
     * Rebuilds selectedLocations from scratch using only exact-match rows, in table model order.
     * For example, rows a(check), b(warning), c(check) give the text "a\nc".
     */
    public void setCurrentBindingLocOrdsOnSelectAll() {
        selectedLocations.clear();
        // Assumes the table model is a DefaultTableModel; any other model type throws
        // ClassCastException here.
        DefaultTableModel defaultTableModel = (DefaultTableModel) this.resultTable.getModel();
        String selectedLocationsText = "";
        for (int row = 0; row < defaultTableModel.getRowCount(); row++) {
            Object[] tempRow = this.resultTable.getModel().getRowValues(row);
            if (((BImage) tempRow[2]).equals(BEasyTable.IMAGE_CHECK)) {
                String tempOrd = ((EasyTemplatingOrdPairHelper) tempRow[1]).getFormattedDisplayOrd();
                selectedLocations.add(tempOrd);
                selectedLocationsText = selectedLocationsText + tempOrd + "\n";
            }
        }

        // dropTrailingNewline strips the trailing newline added after the last ord.
        this.lbCurrentLocContent.setText(dropTrailingNewline(selectedLocationsText));
    }

    /**
     * Writes the text from selectedLocations; HashSet iteration order is unspecified, so lines may
     * not follow click or table order.
     */
    public void setCurrentBindingLocOrds() {
        String selectedLocationsText = "";
        for(String ordString : selectedLocations)
            selectedLocationsText = selectedLocationsText + ordString + "\n";

        this.lbCurrentLocContent.setText(dropTrailingNewline(selectedLocationsText));
    }

    /**
     * Clears only the text; selectedLocations keeps its entries.
     */
    public void clearCurrentBindingLoc() {
        this.lbCurrentLocContent.setText("");
    }

    /**
     * Return currently selected row binding location.
     *
     * @return
     */
    public String getResultTableSelectedItem() {
        // Uses the highlighted row, not the checkboxes; it returns "" when nothing is highlighted
        // and the original, unformatted ord otherwise.
        Object[] tempRow = this.resultTable.getSelectedRow();
        if (tempRow == null) {
            return "";
        }
        EasyTemplatingOrdPairHelper ordPair = (EasyTemplatingOrdPairHelper) tempRow[1];
        return ordPair.getOriginalOrd();
    }

    /**
     * Return all selected bindinglocations in result table.
     *
     * @return
     */

    public List<String> getResultTableSelectedItems() {
        // Uses the rows whose deploy checkbox is checked, independent of the highlight, and
        // returns their original ords in the order the table gives them.
        List<Object[]> checkedRows = this.resultTable.getSelectedCheckboxRows();
        List<String> selectedItemList = new ArrayList<>();
        for (Object[] element : checkedRows) {
            EasyTemplatingOrdPairHelper ordPair = (EasyTemplatingOrdPairHelper) element[1];
            String unFormattedOrd = ordPair.getOriginalOrd();
            selectedItemList.add(unFormattedOrd);
        }
        return selectedItemList;
    }

    /**
     * The method responsible to determine showWarningButton enabling
     *
     * @return
     */
    private boolean getShowWarningButton() {
        // True only when easyPointsOrd is non-null, the text pane is non-empty, at least one entry
        // has getMatched false, and currentBindingLocation is non-empty.
        boolean showButton = false;
        if (this.easyPointsOrd != null) {
            if (!this.lbCurrentLocContent.getText().isEmpty()) {
                //enable button if we have at least one unresolved ord and a current binding location
                showButton = getCount(false) > 0 && !this.currentBindingLocation.isEmpty();
            }
        }
        return showButton;
    }

    private BInsets getFilterPaneTopPadding() {
        // Top padding is 0 when the warning button row is shown above and 10 when the empty pane
        // takes its place.
        double topPadding = this.getShowWarningButton() ? 0 : 10;
        return BInsets.make(topPadding, 3, 3, 3);
    }

    /*================================== UI end ==========================================*/

    /**
     * This method is responsible to make UI for the BSelectLocationWidget
     *
     * @return the whole BWidget UI.
     */

    private BWidget makeContentUI() {

        BLabel lbCurrLoc = new BLabel(lex.get("EasyTemplate.SelectLocation.CurrentBindingLocation"));
        lbCurrLoc.setForeground(COLOR_TEXT_WHITE);
        lbCurrLoc.setBackground(COLOR_TRANSPARENT);
        lbCurrLoc.setFont(FONT_COMMON);

        // The pane is read-only for the user; only this class sets its text, one ord per line.
        lbCurrentLocContent = new BTextEditorPane();
        lbCurrentLocContent.setEnabled(true);
        lbCurrentLocContent.getEditor().setEditable(false);
        // Shows up to DEFAULT_ROW_SIZE lines before scrolling.
        lbCurrentLocContent.set(BTextEditorPane.visibleRows, BInteger.make(DEFAULT_ROW_SIZE));
        lbCurrentLocContent.setSize(CURR_BINDING_LOC_WIDTH, CURR_BINDING_LOC_HEIGHT);

        BLabel lbFilterResults = new BLabel(lex.get("EasyTemplate.SelectLocation.FilterResults"));
        lbFilterResults.setFont(FONT_COMMON);
        lbFilterResults.setHalign(BHalign.left);

        BLabel lblWarning = new BLabel(lex.get("EasyTemplate.WarningDialog.WarningLabel"));
        lblWarning.setForeground(COLOR_TEXT_BLUE);
        lblWarning.setFont(FONT_COMMON);
        lblWarning.setHalign(BHalign.left);

        cbFilterOnCurrentView = new BCheckBox(lex.get("EasyTemplate.SelectLocation.FilterOnCurrentView"));
        cbFilterOnCurrentView.setFont(FONT_COMMON);

        cbReuseLastFilter = new BCheckBox(lex.get("EasyTemplate.SelectLocation.ReuseLastFilter"));
        cbReuseLastFilter.setFont(FONT_COMMON);

        cbBulkDeploy = new BCheckBox(lex.get("EasyTemplate.SelectLocation.BulkDeploy"));
        cbBulkDeploy.setFont(FONT_COMMON);
        cbBulkDeploy.setImage(EasyTemplatingWBConst.CHECKBOX_UNSELECTED);

        cbShowExactMatchesOnly = new BCheckBox(lex.get("EasyTemplate.SelectLocation.ShowExactMatchesOnly"));
        cbShowExactMatchesOnly.setFont(FONT_COMMON);

        btnShowWarning = new BButton(lex.get("EasyTemplate.WarningDialog.Button.ShowWarning"));

        // Built before the command below, which uses it whenever the button is pressed.
        warningWidget = new BEasyObjectsWarnings();

        // Requires getApplication to return an application with at least one shell; the first
        // shell's content becomes the command owner.
        btnShowWarning.setCommand(new WarningButtonCommand(this.getApplication().getShells()[0].getContent()), true, false);

        tfSearch = new BEasySearchTextField(lex.get("EasyTemplate.SelectLocation.Search"));
        String[] tableHeaderName = {"", lex.get("EasyTemplate.SelectLocation.TableHeader.Name"),
                lex.get("EasyTemplate.SelectLocation.TableHeader.ExactMatch")};

        // The table is given the bulk-deploy checkbox and this widget, so it is built after
        // cbBulkDeploy.
        resultTable = new BEasyTable(tableHeaderName, cbBulkDeploy, this);
        resultTable.setColumnPreferredWidth(new double[]{TABLE_COLUMN_0_WIDTH, TABLE_COLUMN_1_WIDTH, TABLE_COLUMN_2_WIDTH});

        // Cell-click handling must be on; DefaultTableController.mousePressed ignores clicks
        // otherwise.
        resultTable.setHandleCellClick(true);
        resultTable.setController(new DefaultTableController());
        resultTable.setFirstColumnHeader("Checkbox");

        BGridPane gpCurrLoc = new BGridPane(1);
        gpCurrLoc.setColumnAlign(BHalign.fill);
        gpCurrLoc.setHalign(BHalign.left);
        gpCurrLoc.add(null, lbCurrLoc);

        BBorderPane bpCurrLoc = new BBorderPane(gpCurrLoc);
        bpCurrLoc.setPadding(BInsets.make(5, 0, 5, 2));
        bpCurrLoc.setMargin(BInsets.make(0));
        bpCurrLoc.setBorder(BBorder.make(4, 1, COLOR_BORDER_BLACK));
        bpCurrLoc.setFill(COLOR_FILL_BLACK);


        BGridPane gpCurrLocContent = new BGridPane(1);
        gpCurrLocContent.setStretchColumn(0);
        gpCurrLocContent.setColumnAlign(BHalign.fill);
        gpCurrLocContent.setHalign(BHalign.left);
        gpCurrLocContent.add(null, lbCurrentLocContent);

        // Borders on all sides but the top, which sits against the current-location header.
        BBorder borderWithoutTop = BBorder.make(0, 0, COLOR_TRANSPARENT, 1, 1, COLOR_BORDER_BLACK, 1, 1, COLOR_BORDER_BLACK, 1, 1, COLOR_BORDER_BLACK);
        BBorderPane bpCurrLocContent = new BBorderPane(gpCurrLocContent);
        bpCurrLocContent.setPadding(BInsets.make(0));
        bpCurrLocContent.setMargin(BInsets.make(0));
        bpCurrLocContent.setBorder(borderWithoutTop); // Line below from top of Current Binding Location.

        // Warning parent container
        BGridPane gpWarningPane = new BGridPane(2);
        gpWarningPane.setStretchColumn(0);
        gpWarningPane.setColumnAlign(BHalign.fill);
        gpWarningPane.setHalign(BHalign.left);
        gpWarningPane.setColumnGap(5);
        gpWarningPane.add(null, lblWarning);
        gpWarningPane.add(null, btnShowWarning);

        // Adding the warning grid pane to the border pane
        this.bpWarningPane = new BBorderPane(gpWarningPane);
        // Warning pane container change
        this.emptyPane = new BBorderPane();

        // This padding applies only while the warning pane is in the top slot.
        this.bpWarningPane.setPadding(BInsets.make(10, 3, 2, 3));
        this.bpWarningPane.setMargin(BInsets.make(0));

        // filters container
        BGridPane gpFilterCriterion = new BGridPane(5);
        gpFilterCriterion.setStretchColumn(0);
        gpFilterCriterion.setColumnAlign(BHalign.fill);
        gpFilterCriterion.setHalign(BHalign.left);
        gpFilterCriterion.setColumnGap(5);
        gpFilterCriterion.add(null, lbFilterResults);
        gpFilterCriterion.add(null, cbFilterOnCurrentView);
        gpFilterCriterion.add(null, cbReuseLastFilter);
        gpFilterCriterion.add(null, cbShowExactMatchesOnly);
        this.bpFilterCriterion = new BBorderPane(gpFilterCriterion);

        // Padding depends on whether the warning button shows; parseSelectedRow recalculates it
        // after each click.
        bpFilterCriterion.setPadding(getFilterPaneTopPadding());
        this.bpFilterCriterion.setMargin(BInsets.make(0));


        BBorderPane bpSearch = new BBorderPane(tfSearch);
        bpSearch.setPadding(BInsets.make(0));
        bpSearch.setMargin(BInsets.make(0));
        bpSearch.setBorder(BBorder.make(1, 1, COLOR_BORDER_WHITE));

        BBorderPane bpSearchWrapper = new BBorderPane(bpSearch);
        bpSearchWrapper.setPadding(BInsets.make(0, 0, 7, 0));
        bpSearchWrapper.setMargin(BInsets.make(0));

        // Scroll bars appear only when the table exceeds the visible area.
        BScrollPane scrollPane = new BScrollPane(resultTable);
        scrollPane.setHpolicy(BScrollBarPolicy.asNeeded);
        scrollPane.setVpolicy(BScrollBarPolicy.asNeeded);

        BBorderPane bpTable = new BBorderPane(scrollPane);
        bpTable.setPadding(BInsets.make(0));
        bpTable.setMargin(BInsets.make(0));
        bpTable.setBorder(BBorder.make(1, 1, COLOR_BORDER_WHITE));

        BEdgePane epTable = new BEdgePane();
        epTable.setCenter(bpTable);

        BEdgePane epSearch = new BEdgePane();
        epSearch.setTop(bpSearchWrapper);
        epSearch.setCenter(epTable);

        // added to edge pane to add the warning ui accordingly
        this.epFilterCriterionAndWarning = new BEdgePane();
        // Both visibility and slot choice use the same test, so the hidden pane is never left
        // occupying the top slot.
        this.bpWarningPane.setVisible(this.getShowWarningButton());

        // add the warning pane with default warning UI
        this.epFilterCriterionAndWarning.setTop(this.getShowWarningButton() ? this.bpWarningPane : this.emptyPane);
        this.epFilterCriterionAndWarning.setCenter(this.bpFilterCriterion);

        // The nesting places the current-location header, then the location text, then warnings
        // and filters, then the search field and table from top to bottom.
        BEdgePane epFilterCriterion = new BEdgePane(); // Warning Pane and Filter criterion pane.
        epFilterCriterion.setTop(this.epFilterCriterionAndWarning);
        epFilterCriterion.setCenter(epSearch);

        BEdgePane epCurrLocContent = new BEdgePane();
        epCurrLocContent.setTop(bpCurrLocContent);
        epCurrLocContent.setCenter(epFilterCriterion);

        BEdgePane epCurrLoc = new BEdgePane();
        epCurrLoc.setTop(bpCurrLoc);
        epCurrLoc.setCenter(epCurrLocContent);

        BBorderPane bpContent = new BBorderPane(epCurrLoc);
        bpContent.setPadding(BInsets.make(0));
        bpContent.setMargin(BInsets.make(0, 5, 0, 5));

        // Main Pane
        BEdgePane mainPane = new BEdgePane();
        mainPane.setCenter(bpContent);

        return mainPane;
    }

    /**
     * Hides the warning pane when hide is true, shows it otherwise.
     *
     * @param hide
     */

    private void setWarningPaneVisibility(boolean hide) {
        // Swapping the top slot as well as toggling visibility keeps the hidden pane from taking
        // layout space.
        if (hide) {
            this.bpWarningPane.setVisible(false);
            this.epFilterCriterionAndWarning.setTop(this.emptyPane);
        } else {
            this.bpWarningPane.setVisible(true);
            this.epFilterCriterionAndWarning.setTop(this.bpWarningPane);
        }
    }

    /**
     * Only fills a missing entry; an existing one, possibly edited by the warning dialog, is never
     * overwritten.
     */
    private void updateVarMap(EasyTemplatingOrdPairHelper ordPair) {
        // The shallow copy is taken before the check, so it snapshots easyPointsOrd as it is at
        // this moment.
        OrdListForVar obj = new OrdListForVar((ArrayList<EasyTemplateObjectOrd>) easyPointsOrd.clone());

        if (varPointsMap.get(ordPair.getFormattedDisplayOrd()) == null) {
            this.varPointsMap.put(ordPair.getFormattedDisplayOrd(), obj);
        }
    }

    /**
     * This is a private inner class of BSelectLocationWidget which implements the button click of "ShowWarning" dialog.
     * On click on this button, Warning Dialog will be opened.
     */

    private class WarningButtonCommand extends Command {

        /**
         * Owner widget whose shell is passed to the warning widget on each invoke.
         */
        private BWidget bOwner = null;

        /**
         * Registered with a null label; the button supplies its own text.
         */
        public WarningButtonCommand(BWidget owner) {
            super(owner, null);
            this.bOwner = owner;
        }

        /**
         * Opens the warning dialog for the current location and, when it returns with edits,
         * pushes them into the cache and the row images, then reapplies the clicked-row logic.
         */
        public CommandArtifact doInvoke() {

            try {
                String operation = lex.get("EasyTemplate.WarningDialog.Title");
                // For file extensions containing "etso" or "etco", the title switches to the
                // show-warning lexicon text.
                if (EasyTemplateUtil.getFileExtension(templateFileName).contains("etso")) {
                    operation = lex.getText("EasyTemplate.WarningDialog.Button.ShowWarning");
                } else if (EasyTemplateUtil.getFileExtension(templateFileName).contains("etco")) {
                    operation = lex.getText("EasyTemplate.WarningDialog.Button.ShowWarning");
                }

                // The widget is reset before data is loaded, so data from an earlier opening does
                // not carry over.
                warningWidget.resetWidgetData((BWbShell) bOwner.getShell());
                // Refreshes the warning table from the cache or from a fresh snapshot of
                // easyPointsOrd.
                setWarningWidgetData();
                warningWidget.setTemplateFileName(templateFileName, currentBindingLocation);
                int result = BEasyDialog.openCustom(getOwner(), operation, warningWidget, templateFileName);
                // Map of edits returned by the dialog, keyed by a display or original ord, with a
                // replacement ord as the value.
                Map<String, String> tempOrdList = warningWidget.getGenericData();
                // Edits are applied only for result codes 1 or 2 and only when the map is
                // non-empty.
                if ((result == 1 || result == 2) && tempOrdList.size() > 0) {
                    // Cache first, then the table, because modifyLocationTable reads the edited
                    // cache to choose each row image.
                    modifyMap(tempOrdList);
                    modifyLocationTable();
                    // Reruns the row-click logic for the highlighted row so the text pane and
                    // warning state match the edited data.
                    Object[] row = resultTable.getSelectedRow();
                    if (row != null) {
                        setTableDefaultRowSelection(row);
                    }
                }
            } catch (Exception ex) {
                EasyTemplatingLogger.error(ex.getLocalizedMessage(), ex);
            }
            return null;
        }

        /**
         * Replaces each listed ord with its mapped value, marked as resolvable, or drops it when
         * the mapped value is empty. For example, with {x: "y", z: ""}, entry x becomes y and
         * entry z is removed.
         */
        private void updateArray(List<EasyTemplateObjectOrd> easyPointsOrdTemp, Map<String, String> tempOrdList) {
            ArrayList<Object> removeIndex = new ArrayList<Object>();
            for (int index = 0; index < easyPointsOrdTemp.size(); index++) {
                // Entries are re-parsed so they can be looked up by either form of the ord.
                EasyTemplatingOrdPairHelper rowItem = EasyTemplatingOrdPairHelper.formatOrd(easyPointsOrdTemp.get(index).getOrd());
                String item;

                // The display form is tried first; the original ord is used only when the display
                // form has no entry.
                item = tempOrdList.get(rowItem.getFormattedDisplayOrd());
                if (item == null) {
                    item = tempOrdList.get(rowItem.getOriginalOrd());
                }

                if (item != null) {
                    // An empty replacement means the ord is removed; indexes are collected so the
                    // list is not changed during the loop.
                    if (item.isEmpty()) {
                        removeIndex.add(index);
                    } else {
                        EasyTemplateObjectOrd newItem = new EasyTemplateObjectOrd(item, true);
                        easyPointsOrdTemp.set(index, newItem);
                    }
                }
            }

            // remove from the end so earlier removals do not shift later indexes
            for (int i = removeIndex.size() - 1; i >= 0; i--) {
                // The (int) cast unboxes the stored Integer so List.remove(int) removes by
                // position; without it, remove(Object) would look for an element equal to the
                // Integer.
                easyPointsOrdTemp.remove((int) removeIndex.get(i));
            }
        }


        private void modifyMap(Map<String, String> tempOrdList) {
            // Does nothing when the current location has no cache entry.
            OrdListForVar obj = varPointsMap.get(currentBindingLocationOrdPair.getFormattedDisplayOrd());
            if (obj != null) {
                obj.setModifiedOrdList(tempOrdList);
                // updateArray edits the list returned by getOrdsList in place.
                List<EasyTemplateObjectOrd> easyPointsOrdTemp = obj.getOrdsList();
                updateArray(easyPointsOrdTemp, tempOrdList);
            }
        }

        /**
         * The method modify location table
         */

        private void modifyLocationTable() {
            // Recomputes the image of every row from the cache; rows with no cache entry keep
            // their current image.
            for (List<Object> currentRow : rows) {
                // Only rows that hold an image are updated; the placeholder row stores a string in
                // this column.
                if (currentRow.get(2) instanceof BImage) {
                    EasyTemplatingOrdPairHelper ordPair = (EasyTemplatingOrdPairHelper) currentRow.get(1);
                    // A cached entry whose getStringList(false) is empty becomes a check, and its
                    // original ord is added to the exact-match set.
                    OrdListForVar obj = varPointsMap.get(ordPair.getFormattedDisplayOrd());

                    //if no warning point present, set check image
                    if (obj != null && obj.getStringList(false).size() == 0) {
                        currentRow.set(2, BEasyTable.IMAGE_CHECK);
                        setResultOrdsForExactlyMatch(((EasyTemplatingOrdPairHelper) currentRow.get(1)).getOriginalOrd());
                    } else if (obj != null) {
                        currentRow.set(2, BEasyTable.IMAGE_WARNING);
                    }
                }
            }
            // Reloads, re-highlights and repaints so the new images are visible.
            resultTable.setRowData(rows);
            setTableRowSelection();
            resultTable.repaint();
        }
    }

    /**
     * This is a private inner class of BSelectLocationWidget which implements the table interaction of result table.
     */

    private class DefaultTableController extends TableController {

        /**
         * Handles a body click: clears header and selection state, lets the base controller
         * select, sets the table mode flags from the bulk-deploy image, then runs parseSelectedRow
         * and checkCombination, in that order, for a click inside a cell.
         */
        @Override
        public void mousePressed(BMouseEvent e) {

            // Resetting the header flag first keeps a body click from being treated as a sort
            // click.
            resultTable.setHeaderClicked(false); // Making it to false for default table selection behavior.
            // Deselecting before super.mousePressed lets the base handler start from an empty
            // selection.
            resultTable.getSelection().deselectAll();
            super.mousePressed(e);
            //Action is notified only if Cell click handling is enabled.
            if (resultTable.getHandleCellClick()) {
                // Row and column are computed from the pointer; -1 and Integer.MAX_VALUE mark
                // positions outside the cells and are ignored.
                int row = resultTable.getRowAt(e.getY());
                int col = resultTable.getColumnAt(e.getX());

                if (row != Integer.MAX_VALUE && row != -1 && col != Integer.MAX_VALUE && col != -1) {
                    Object[] selectedRow = resultTable.getSelectedRow();

                    resultTable.setNormalExecutionMode(true);
                    // The bulk-deploy checkbox state is read from its image, not from getSelected.
                    if (cbBulkDeploy.getImage().equals(EasyTemplatingWBConst.CHECKBOX_SELECTED)) {
                        resultTable.setUncheckRowHappen(true);
                        resultTable.setUncheckRowHappen1(true);
                        resultTable.setNonHeaderClick(true);
                    } else {
                        resultTable.setUncheckRowHappen(false);
                        resultTable.setUncheckRowHappen1(false);
                        resultTable.setNonHeaderClick(false);
                    }

                    // Set here and cleared by the stored binding-location thread when it handles
                    // an exact-match row.
                    resultTable.setThreadExecuted(true);

                    // Stored so isRowSelected can look up the clicked row's checkbox later.
                    resultTable.setClickedRowNo(row);

                    // parseSelectedRow must run first: it updates the current pair and cache that
                    // checkCombination reads.
                    parseSelectedRow(selectedRow);
                    checkCombination(selectedRow);
                }
            }
        }

        /**
         * Marks the header as clicked and sorts the rows by the clicked column.
         *
         * @param e
         * @param col
         */

        @Override
        protected void headerPressed(BMouseEvent e, int col) {
            // The base handler runs before the flags below are set.
            super.headerPressed(e, col);
            resultTable.setHeaderClicked(true); //Making it to true for table sorting behavior on click of header.
            resultTable.setNormalExecutionMode(false);
            resultTable.setHeaderColNo(col);
            resultTable.setUncheckRowHappen(false);
            resultTable.setUncheckRowHappen1(false);

            // Column 0 (checkboxes) has no comparator, so clicking its header sorts nothing.
            Comparator<List<Object>> comparator = null;

            // Column 1 sorts by original ord; column 2 sorts by the encoded image string, which
            // groups check and warning rows. isSortAscending picks the direction.
            if (col == 1) {
                comparator = (o1, o2) -> {
                    String str1 = ((EasyTemplatingOrdPairHelper) o1.get(1)).getOriginalOrd();
                    String str2 = ((EasyTemplatingOrdPairHelper) o2.get(1)).getOriginalOrd();

                    return resultTable.isSortAscending() ? str1.compareTo(str2) : str2.compareTo(str1);
                };
            } else if (col == 2) {
                comparator = (o1, o2) -> {
                    String str1 = ((BImage) o1.get(2)).encodeToString();
                    String str2 = ((BImage) o2.get(2)).encodeToString();

                    return resultTable.isSortAscending() ? str1.compareTo(str2) : str2.compareTo(str1);
                };
            }

            // rows is sorted in place and the highlight is restored by display ord, so it follows
            // the row to its new position.
            if (comparator != null) {
                rows.sort(comparator);
                setTableRowSelection();
            }
        }

        /**
         * The method parse selected row and set default binding row
         *
         * @param newSelectedRow
         */

        private void parseSelectedRow(Object[] newSelectedRow) {
            // Exceptions are logged rather than thrown, so a bad row does not break mouse
            // handling.
            try {
                if (newSelectedRow != null) {
                    // Cleared first so the resolution run in setTableDefaultRowSelection leaves
                    // only this row's ords for updateVarMap to snapshot.
                    easyPointsOrd.clear();
                    setTableDefaultRowSelection(newSelectedRow);
                    updateVarMap(currentSelectedOrdPair);
                    // Padding is recomputed because the warning button's visibility may have
                    // changed with the new location.
                    bpFilterCriterion.setPadding(getFilterPaneTopPadding());

                    lbCurrentLocContent.repaint();
                    bpWarningPane.repaint();
                    bpFilterCriterion.repaint();
                    epFilterCriterionAndWarning.repaint();

                }
            } catch (Exception ex) {
                EasyTemplatingLogger.error(ex.getLocalizedMessage(), ex);
            }
        }
    }

    /**
     * Returns false when no row was clicked, which is a negative row number; otherwise it checks
     * whether the clicked row's checkbox shows the selected image.
     */
    private boolean isRowSelected() {
        if(resultTable.getClickedRowNo() < 0)
            return false;
        Object[] selectedRow = resultTable.getRowByRowNum();
        return ((BCheckBox) selectedRow[0]).getImage().equals(EasyTemplatingWBConst.CHECKBOX_SELECTED);
    }

    private String findExactMatch(String ordPairAfterRemove, String currLocationOrds) {
        // Splits the pane text into lines and keeps all that differ from the removed ord, so
        // duplicates of it are removed too. For example, "a\nb\nc" minus "b" gives "a\nc\n",
        // trimmed to "a\nc".
        String[] lines = currLocationOrds.split("\n");
        String result = "";
        for (String anOrd : lines) {
            if (!anOrd.equals(ordPairAfterRemove)) {
                result = result + anOrd + "\n";
            }
        }
        return dropTrailingNewline(result);
    }

    /**
     * Drops the last character of a non-empty string, which callers always build with a trailing
     * newline; "a\n" becomes "a" and "" stays "".
     */
    private String dropTrailingNewline(String selectedResultRow) {
        if (!"".equals(selectedResultRow)) {
            selectedResultRow = selectedResultRow.substring(0, selectedResultRow.length() - 1);
        }
        return selectedResultRow;
    }

    /**
     * Decides what a checkbox click means from the clicked row's image and the images of all
     * checked rows, then hands the counts to executeMatchedCondition.
     */
    private void checkCombination(Object[] clickedRow) {

        int resolvedOrdCount = 0;
        int unresolvedOrdCount = 0;
        try {
            // Read before any state changes, so the counts reflect the table at click time.
            List<Object[]> allSelectedRowList = resultTable.getSelectedCheckboxRows();
            // A row with the warning image counts as an unresolved click.
            boolean isUnresolvedClick = ((BImage) (clickedRow[2])).equals(BEasyTable.IMAGE_WARNING);
            // The label is "unselected" when the clicked checkbox currently shows the selected
            // image, and "selected" otherwise; the two early returns below rely on this mapping.
            String newCheckState = ((BCheckBox) (clickedRow[0])).getImage().equals(EasyTemplatingWBConst.CHECKBOX_SELECTED) ? "unselected" : "selected";
            // Defaults to the current binding pair and is replaced by the last checked warning row
            // found in the loop.
            EasyTemplatingOrdPairHelper ordPairHelper = this.currentBindingLocationOrdPair;
            /*if unresolved is unselected then  */
            if (isUnresolvedClick && newCheckState.equals("unselected")) {
                // Unchecking a warning row hides the warning button and clears both the text pane
                // and selectedLocations.
                this.btnShowWarning.setVisible(false);
                resultTable.canSelectSingleUnresolvedOrd = false;
                this.lbCurrentLocContent.setText("");
                selectedLocations.clear();
                return;

            } else if (!isUnresolvedClick && newCheckState.equals("unselected")) {
                // Unchecking an exact-match row only resets the single-unresolved flag and leaves
                // the text and selection as they are.
                resultTable.canSelectSingleUnresolvedOrd = false;
                return;
            }

            // Any image other than the check image is counted as unresolved.
            for (Object[] row : allSelectedRowList) {
                if (((BImage) (row[2])).equals(BEasyTable.IMAGE_CHECK)) {
                    resolvedOrdCount++;
                } else {
                    unresolvedOrdCount++;
                    // When several warning rows are checked, the last one in list order is kept.
                    ordPairHelper = (EasyTemplatingOrdPairHelper) row[1];
                }
            }

            // Only reached for a click that the label above marks as "selected".
            executeMatchedCondition(clickedRow, resolvedOrdCount, unresolvedOrdCount, isUnresolvedClick, ordPairHelper);
        } catch (Exception ex) {
            EasyTemplatingLogger.error(ex.getLocalizedMessage(), ex);
        }
    }

    /**
     * The order of checks sets precedence: a lone warning row first, then a warning row with other
     * warning rows checked, then with only exact rows checked; the last two checks cover exact-row
     * clicks and can both be tested. For example, a warning click with 2 exact rows and 0 warning
     * rows checked hits the third branch and shows the error.
     */
    private void executeMatchedCondition(Object[] clickedRow, int resolvedOrdCount, int unresolvedOrdCount, boolean isUnresolvedClick, EasyTemplatingOrdPairHelper ordPairHelper) {
        // A warning row with nothing else checked becomes the only selection, with the button
        // shown and single-unresolved selection allowed.
        if (isNoRowSelected(resolvedOrdCount, unresolvedOrdCount, isUnresolvedClick)) {
            this.setSelectedResolveBindingBtnAndModifyCurrentLocContent((EasyTemplatingOrdPairHelper) clickedRow[1], true, true, false);
            selectedLocations.add(this.currentBindingLocationOrdPair.getFormattedDisplayOrd());
            setCurrentBindingLocOrds();
            return;
        }
        // A second warning row is rejected: the pair switches to the last checked warning row and
        // an error dialog opens.
        if (isUnresolvedClick && unresolvedOrdCount > 0) {
            this.setSelectedResolveBindingBtnAndModifyCurrentLocContent(ordPairHelper, false, true, true);
            openDialog();
            return;
        }
        // At this point unresolvedOrdCount is 0, so this matches a warning row clicked while exact
        // rows are checked; the button is hidden and the error opens.
        if (isAtLeastOneRowSelected(resolvedOrdCount, unresolvedOrdCount, isUnresolvedClick)) {
            this.setSelectedResolveBindingBtnAndModifyCurrentLocContent(ordPairHelper, false, false, true);
            openDialog();
            return;
        }
        // An exact row added while a warning row is checked keeps the warning row's pair current
        // and shows the button.
        if (isResolvedOrdSelectedWithAlreadyExistingUnresolvedOrd(unresolvedOrdCount, isUnresolvedClick)) {
            this.setSelectedResolveBindingBtnAndModifyCurrentLocContent(ordPairHelper, false, true, true);
        }
        // With only exact rows, a single warning row may still be chosen later and the button
        // stays hidden.
        if (isResolvedOrdSelectedWithNoExistingUnresolvedOrd(unresolvedOrdCount, isUnresolvedClick)) {
            resultTable.canSelectSingleUnresolvedOrd = true;
            this.btnShowWarning.setVisible(false);
        }
    }

    /**
     * canSelectSingleUnresolved sets canSelectSingleUnresolvedOrd, showWarningButton sets the
     * warning button's visibility, and resolveWarnings decides whether warnings are resolved again
     * for the new pair.
     */
    private void setSelectedResolveBindingBtnAndModifyCurrentLocContent(EasyTemplatingOrdPairHelper ordPairHelper, boolean canSelectSingleUnresolved, boolean showWarningButton, boolean resolveWarnings) {
        // Both pair fields point to the same object afterwards, so cache reads and writes use the
        // same key.
        resultTable.canSelectSingleUnresolvedOrd = canSelectSingleUnresolved;
        this.currentSelectedOrdPair = ordPairHelper;
        this.currentBindingLocationOrdPair = this.currentSelectedOrdPair;
        // Runs after the pair is assigned, because setUnresolvedOrdPathForWarningWidget resolves
        // currentSelectedOrdPair.
        if (resolveWarnings) {
            this.setUnresolvedOrdPathForWarningWidget();
        }
        this.btnShowWarning.setVisible(showWarningButton);
    }

    /**
     * True for an exact-row click when no warning row is checked.
     */
    private boolean isResolvedOrdSelectedWithNoExistingUnresolvedOrd(int unresolvedOrdCount, boolean isUnresolvedClick) {
        return !isUnresolvedClick && unresolvedOrdCount == 0;
    }

    private boolean isResolvedOrdSelectedWithAlreadyExistingUnresolvedOrd(int unresolvedOrdCount, boolean isUnresolvedClick) {
        return !isUnresolvedClick && unresolvedOrdCount > 0;
    }

    /**
     * True for a warning click when any other row, exact or warning, is checked.
     */
    private boolean isAtLeastOneRowSelected(int resolvedOrdCount, int unresolvedOrdCount, boolean isUnresolvedClick) {
        return isUnresolvedClick && (unresolvedOrdCount > 0 || resolvedOrdCount > 0);
    }

    /**
     * True only for a warning click with no row checked at all.
     */
    private boolean isNoRowSelected(int resolvedOrdCount, int unresolvedOrdCount, boolean isUnresolvedClick) {
        return isUnresolvedClick && unresolvedOrdCount == 0 && resolvedOrdCount == 0;
    }

    /**
     * Modal error shown whenever a click would combine a warning row with other checked rows.
     */
    private void openDialog() {
        BDialog.error(this.myParent.getBaseApplication(), lex.getText("EasyTemplate.WarningDialog.UnresolvedOrd.Title"), lex.getText("EasyTemplate.WarningDialog.Message"));
    }


}
