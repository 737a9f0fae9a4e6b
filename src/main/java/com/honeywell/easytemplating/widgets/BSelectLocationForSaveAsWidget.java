/*
 * Shows a fixed-size dialog panel that lets the user choose a binding location for a newly saved
 * etso file, based on the neql already stored in that file. At construction, the layout is built
 * first and then the data, because the data step needs the search field, checkbox and table that
 * the layout creates. The data step reads the neql and resolves it twice. Resolving the whole
 * query gives exact matches, and resolving each split-out condition separately gives partial
 * matches, ranked by how many conditions each ord satisfied. Editing the search text or toggling
 * the checkbox rebuilds the table from these two cached lists without querying again, and the
 * caller reads the chosen ord through getResultTableSelectedItem.
 */
package com.honeywell.easytemplating.widgets;

import com.honeywell.easytemplating.beans.NeqlEntity;
import com.honeywell.easytemplating.util.EasyTemplatingOrdPairHelper;
import com.honeywell.easytemplating.util.EasyTemplatingPxUtils;
import com.tridium.sys.tag.BEntityObjectWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.text.TextModel;
import javax.baja.util.Lexicon;

/**
 * Lets the user pick a binding location for a saved-as etso file, listing the locations that match
 * the existing neql of the new file.
 */
@NiagaraType
public class BSelectLocationForSaveAsWidget extends BConstrainedPane {
    private static final Lexicon lex = Lexicon.make(BSelectLocationForSaveAsWidget.class);
    /**
     * Also used as a table row of its own: when no ord survives filtering, this text is escaped
     * and shown so the table is never empty.
     */
    private static final String NO_BINDING_LOCATION_FOUND = lex.getText("EasyTemplate.Binding.Location.Error");

    private static final BBrush COLOR_TRANSPARENT = BColor.transparent.toBrush();
    private static final BBrush COLOR_BORDER_WHITE = BBrush.make("#BFBFBF");


    private static final BFont FONT_COMMON = BFont.make("Verdana", 12);
    private static final BFont FONT_COMMON_BOLD = BFont.make(FONT_COMMON, BFont.BOLD);

    /**
     * Passed to setFixedSize in the constructor, so the dialog does not grow with the table; the
     * two column widths (650 + 100 = 750) fit inside this width.
     */
    private static final int WIDGET_WIDTH = 800;
    private static final int WIDGET_HEIGHT = 500;

    private static final double TABLE_COLUMN_0_WIDTH = 650;
    private static final double TABLE_COLUMN_1_WIDTH = 100;

    private BCheckBox cbShowExactMatchesOnly;
    private BEasySearchTextField tfSearch;
    private BEasyTable resultTable;

    /**
     * The three ord strings are only read while the labels are built, except newEtsoFileOrd, whose
     * stored neql supplies every result in the table.
     */
    private String oldEtsoFileOrd;
    private String newEtsoFileOrd;
    private String oldEtsoBindingLocation;
    /**
     * Shown as a "(current/total)" counter next to the new-file caption, for example 2 and 5 give
     * "(2/5)"; neither value is checked against the other.
     */
    private int currentEtsoIndex;
    private int totalEtsoCount;

    /**
     * Both lists are ordered by match count, highest first. They are replaced as a whole in
     * adjustPartialMatches and only read afterwards; filtering works on copies.
     */
    private ArrayList<String> resultOrdsForExactlyMatch = new ArrayList<String>();
    private ArrayList<String> resultOrdsForAtLeastMatch = new ArrayList<String>();

    public BSelectLocationForSaveAsWidget(String oldEtsoFileOrd, String newEtsoFileOrd, String oldEtsoBindingLocationOrd, int currentEtsoIndex, int totalEtsoCount) {
        super();
        this.oldEtsoFileOrd = oldEtsoFileOrd;
        this.newEtsoFileOrd = newEtsoFileOrd;
        this.oldEtsoBindingLocation = oldEtsoBindingLocationOrd;
        this.currentEtsoIndex = currentEtsoIndex;
        this.totalEtsoCount = totalEtsoCount;

        setFixedSize(WIDGET_WIDTH, WIDGET_HEIGHT);

        // makeContentUI must run before initContentUI, because it creates tfSearch,
        // cbShowExactMatchesOnly and resultTable, which initContentUI dereferences.
        setContent(makeContentUI());
        initContentUI();
    }

    ////////////////////////////////////////////////////////////////
    // BObject
    ////////////////////////////////////////////////////////////////
    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BSelectLocationForSaveAsWidget.class);

    ////////////////////////////////////////////////////////////////
    // UI Components
    ////////////////////////////////////////////////////////////////
    private BWidget makeContentUI() {
        /// old file name
        final BLabel lbOldFileInfo = new BLabel(lex.get("EasyTemplate.SelectLocationForSaveAs.OldFileInfo"));
        lbOldFileInfo.setBackground(COLOR_TRANSPARENT);
        lbOldFileInfo.setFont(FONT_COMMON);
        /// old file name
        final BLabel lbOldEtsoOrd = new BLabel(EasyTemplatingPxUtils.getFullFileNameFromOrd(oldEtsoFileOrd));
        lbOldEtsoOrd.setBackground(COLOR_TRANSPARENT);
        lbOldEtsoOrd.setFont(FONT_COMMON_BOLD);
        /// old binding location
        final BLabel lbOldBindingInfo = new BLabel(lex.get("EasyTemplate.SelectLocationForSaveAs.OldBindingInfo"));
        lbOldBindingInfo.setBackground(COLOR_TRANSPARENT);
        lbOldBindingInfo.setFont(FONT_COMMON);
        /// old binding location
        final BLabel lbOldBindingOrd = new BLabel(EasyTemplatingOrdPairHelper.formatOrd(oldEtsoBindingLocation).getFormattedDisplayOrd());
        lbOldBindingOrd.setBackground(COLOR_TRANSPARENT);
        lbOldBindingOrd.setFont(FONT_COMMON_BOLD);
        /// new file names
        String strNewFileInfo = lex.get("EasyTemplate.SelectLocationForSaveAs.NewFileInfo");
        strNewFileInfo += " ";
        // Appends the position of this file within the batch being saved, so the user can tell
        // which of several new files this dialog is about.
        strNewFileInfo += String.format("(%d/%d)", currentEtsoIndex, totalEtsoCount);
        final BLabel lbNewFileInfo = new BLabel(strNewFileInfo);
        lbNewFileInfo.setBackground(COLOR_TRANSPARENT);
        lbNewFileInfo.setFont(FONT_COMMON);
        /// new file names
        final BLabel lbNewEtsoOrd = new BLabel(EasyTemplatingPxUtils.getFullFileNameFromOrd(newEtsoFileOrd));
        lbNewEtsoOrd.setBackground(COLOR_TRANSPARENT);
        lbNewEtsoOrd.setFont(FONT_COMMON_BOLD);
        /// filter results
        final BLabel lbFilterResults = new BLabel(lex.get("EasyTemplate.SelectLocation.FilterResults"));
        lbFilterResults.setFont(FONT_COMMON);
        lbFilterResults.setHalign(BHalign.left);
        cbShowExactMatchesOnly = new BCheckBox(lex.get("EasyTemplate.SelectLocation.ShowExactMatchesOnly"));
        cbShowExactMatchesOnly.setFont(FONT_COMMON);
        tfSearch = new BEasySearchTextField(lex.get("EasyTemplate.SelectLocation.Search"));
        // resultTable
        final String[] tableHeaderName = new String[]{lex.get("EasyTemplate.SelectLocation.TableHeader.Name"), lex.get("EasyTemplate.SelectLocation.TableHeader.ExactMatch")};
        resultTable = new BEasyTable(tableHeaderName);
        // Widths are given in column order: ord name first, exact-match image second.
        resultTable.setColumnPreferredWidth(new double[]{TABLE_COLUMN_0_WIDTH, TABLE_COLUMN_1_WIDTH});

        //////////////////////////////////////////////////////////////////////
        // layout
        //////////////////////////////////////////////////////////////////////
        final BGridPane gpOldFileInfo = new BGridPane(1);
        gpOldFileInfo.setColumnAlign(BHalign.fill);
        gpOldFileInfo.setHalign(BHalign.left);
        gpOldFileInfo.add(null, lbOldFileInfo);
        final BBorderPane bpOldFileInfo = new BBorderPane(gpOldFileInfo);
        bpOldFileInfo.setPadding(BInsets.make(5.0, 3.0, 5.0, 3.0));
        bpOldFileInfo.setMargin(BInsets.make(0.0));
        final BGridPane gpOldEtsoOrd = new BGridPane(1);
        gpOldEtsoOrd.setColumnAlign(BHalign.fill);
        gpOldEtsoOrd.setHalign(BHalign.left);
        gpOldEtsoOrd.add(null, lbOldEtsoOrd);
        final BBorderPane bpOldEtsoOrd = new BBorderPane(gpOldEtsoOrd);
        bpOldEtsoOrd.setPadding(BInsets.make(0.0, 3.0, 5.0, 3.0));
        bpOldEtsoOrd.setMargin(BInsets.make(0.0));

        final BGridPane gpOldBindingInfo = new BGridPane(1);
        gpOldBindingInfo.setColumnAlign(BHalign.fill);
        gpOldBindingInfo.setHalign(BHalign.left);
        gpOldBindingInfo.add(null, lbOldBindingInfo);
        final BBorderPane bpOldBindingInfo = new BBorderPane(gpOldBindingInfo);
        bpOldBindingInfo.setPadding(BInsets.make(10.0, 3.0, 5.0, 3.0));
        bpOldBindingInfo.setMargin(BInsets.make(0.0));
        final BGridPane gpOldBindingOrd = new BGridPane(1);
        gpOldBindingOrd.setColumnAlign(BHalign.fill);
        gpOldBindingOrd.setHalign(BHalign.left);
        gpOldBindingOrd.add(null, lbOldBindingOrd);
        final BBorderPane bpOldBindingOrd = new BBorderPane(gpOldBindingOrd);
        bpOldBindingOrd.setPadding(BInsets.make(0.0, 3.0, 5.0, 3.0));
        bpOldBindingOrd.setMargin(BInsets.make(0.0));
        final BGridPane gpNewFileInfo = new BGridPane(1);
        gpNewFileInfo.setColumnAlign(BHalign.fill);
        gpNewFileInfo.setHalign(BHalign.left);
        gpNewFileInfo.add(null, lbNewFileInfo);
        final BBorderPane bpNewFileInfo = new BBorderPane(gpNewFileInfo);
        bpNewFileInfo.setPadding(BInsets.make(10.0, 3.0, 5.0, 3.0));
        bpNewFileInfo.setMargin(BInsets.make(0.0));
        final BGridPane gpNewEtsoOrd = new BGridPane(1);
        gpNewEtsoOrd.setColumnAlign(BHalign.fill);
        gpNewEtsoOrd.setHalign(BHalign.left);
        gpNewEtsoOrd.add(null, lbNewEtsoOrd);
        final BBorderPane bpNewEtsoOrd = new BBorderPane(gpNewEtsoOrd);
        bpNewEtsoOrd.setPadding(BInsets.make(0.0, 3.0, 5.0, 3.0));
        bpNewEtsoOrd.setMargin(BInsets.make(0.0));

        // Two columns with column 0 stretched, so the caption takes the spare width and the
        // checkbox stays at the right edge.
        final BGridPane gpFilterCriterion = new BGridPane(2);
        gpFilterCriterion.setStretchColumn(0);
        gpFilterCriterion.setColumnAlign(BHalign.fill);
        gpFilterCriterion.setHalign(BHalign.left);
        gpFilterCriterion.setColumnGap(10);
        gpFilterCriterion.add(null, lbFilterResults);
        gpFilterCriterion.add(null, cbShowExactMatchesOnly);
        final BBorderPane bpFilterCriterion = new BBorderPane(gpFilterCriterion);
        bpFilterCriterion.setPadding(BInsets.make(10.0, 3.0, 3.0, 3.0));
        bpFilterCriterion.setMargin(BInsets.make(0.0));
        final BBorderPane bpSearch = new BBorderPane(tfSearch);
        bpSearch.setPadding(BInsets.make(0));
        bpSearch.setMargin(BInsets.make(0));
        bpSearch.setBorder(BBorder.make(3, 1, COLOR_BORDER_WHITE));
        final BBorderPane bpSearchWrapper = new BBorderPane(bpSearch);
        bpSearchWrapper.setPadding(BInsets.make(0, 0, 7, 0));
        bpSearchWrapper.setMargin(BInsets.make(0));
        // ScrollPane for the result table
        BScrollPane scrollPane = new BScrollPane(resultTable);
        scrollPane.setHpolicy(BScrollBarPolicy.asNeeded);
        scrollPane.setVpolicy(BScrollBarPolicy.asNeeded);
        final BBorderPane bpTable = new BBorderPane(scrollPane);
        bpTable.setPadding(BInsets.make(0));
        bpTable.setMargin(BInsets.make(0));
        bpTable.setBorder(BBorder.make(1, 1, COLOR_BORDER_WHITE));
        // The panes are nested from the inside out. Each BEdgePane puts one block on top and the
        // rest in its center, so the blocks stack in reading order and the table, in the innermost
        // center, takes whatever height is left.
        final BEdgePane epTable = new BEdgePane();
        epTable.setCenter(bpTable);
        final BEdgePane epSearch = new BEdgePane();
        epSearch.setTop(bpSearchWrapper);
        epSearch.setCenter(epTable);
        final BEdgePane epFilterCriterion = new BEdgePane();
        epFilterCriterion.setTop(bpFilterCriterion);
        epFilterCriterion.setCenter(epSearch);
        final BEdgePane epNewEtsoOrd = new BEdgePane();
        epNewEtsoOrd.setTop(bpNewEtsoOrd);
        epNewEtsoOrd.setCenter(epFilterCriterion);
        final BEdgePane epNewFileInfo = new BEdgePane();
        epNewFileInfo.setTop(bpNewFileInfo);
        epNewFileInfo.setCenter(epNewEtsoOrd);
        final BEdgePane epOldBindingOrd = new BEdgePane();
        epOldBindingOrd.setTop(bpOldBindingOrd);
        epOldBindingOrd.setCenter(epNewFileInfo);
        final BEdgePane epOldBindingInfo = new BEdgePane();
        epOldBindingInfo.setTop(bpOldBindingInfo);
        epOldBindingInfo.setCenter(epOldBindingOrd);
        final BEdgePane epOldEtsoOrd = new BEdgePane();
        epOldEtsoOrd.setTop(bpOldEtsoOrd);
        epOldEtsoOrd.setCenter(epOldBindingInfo);
        final BEdgePane epOldFileInfo = new BEdgePane();
        epOldFileInfo.setTop(bpOldFileInfo);
        epOldFileInfo.setCenter(epOldEtsoOrd);
        final BBorderPane bpContent = new BBorderPane(epOldFileInfo);
        bpContent.setPadding(BInsets.make(0.0));
        bpContent.setMargin(BInsets.make(0.0, 5.0, 0.0, 5.0));

        final BEdgePane mainPane = new BEdgePane();
        mainPane.setCenter(bpContent);

        return mainPane;
    }

    private void initContentUI() {
        // Fills both result lists before anything reads them. The search model and checkbox
        // command are attached only after that, so no refresh can run on lists that have not been
        // filled.
        adjustPartialMatches(newEtsoFileOrd);

        // set filter tool
        tfSearch.setModel(new SearchModel());
        cbShowExactMatchesOnly.setCommand(new Check(this, lex.get("EasyTemplate.SelectLocation.ShowExactMatchesOnly")), true, false);

        // Renders the first view with empty search text and the checkbox's initial state.
        updateResultTable();
    }

    ////////////////////////////////////////////////////////////////
    // Commands
    ////////////////////////////////////////////////////////////////
    private final class SearchModel extends TextModel {
        private SearchModel() {
            BSelectLocationForSaveAsWidget.this.setEnabled(true);
        }

        /**
         * Called on every change to the search text, so each keystroke refilters the cached lists
         * and rebuilds all table rows; no neql is resolved again.
         */
        protected void textModified() {
            updateResultTable();
        }
    }

    private final class Check extends ToggleCommand {
        public Check(BWidget owner, String label) {
            super(owner, label);
        }

        /**
         * Returns null because the toggle only refreshes the view and leaves nothing to undo.
         */
        public CommandArtifact doInvoke() throws Exception {
            updateResultTable();
            return null;
        }
    }


    ////////////////////////////////////////////////////////////////
    // Public Methods
    ////////////////////////////////////////////////////////////////
    public String getResultTableSelectedItem() {
        // Returns an empty string when no row is selected. Otherwise column 0 holds the
        // EasyTemplatingOrdPairHelper that setResultTableData placed there, and its original ord
        // is the escaped ord string taken from the result lists.
        Object[] row = resultTable.getSelectedRow();
        if (row == null) {
            return "";
        }

        final EasyTemplatingOrdPairHelper ordPair = (EasyTemplatingOrdPairHelper) row[0];
        return ordPair.getOriginalOrd();
    }

    ////////////////////////////////////////////////////////////////
    // Private  Methods
    ////////////////////////////////////////////////////////////////
    private void updateResultTable() {
        // The search text is matched against display strings and the checkbox chooses which list
        // is searched; the exact list is always passed on, so the images still mark exact matches
        // while partial results are shown.
        final List<String> filteredOrds = getFilteredOrds(tfSearch.getText(), cbShowExactMatchesOnly.getSelected());
        if (filteredOrds.isEmpty()) {
            // This message row is not in the exact list, so setResultTableData gives it the
            // warning image like any partial match.
            filteredOrds.add(SlotPath.escape(NO_BINDING_LOCATION_FOUND));
        }
        setResultTableData(filteredOrds, resultOrdsForExactlyMatch);
    }

    private List<String> getFilteredOrds(String searchText, boolean showExactMatchesOnly) {
        // With the checkbox off, the partial list is used; an ord returned by the whole query is
        // normally returned by each of its conditions as well, so exact matches appear there too.
        final List<String> resultOrds = showExactMatchesOnly ? resultOrdsForExactlyMatch : resultOrdsForAtLeastMatch;
        // create a new ArrayList to keep the filtering without modifying the original result lists
        final List<String> filteredOrds = new ArrayList<String>(resultOrds);
        filteredOrds.removeIf(str -> {
            final String formattedDisplayStr = EasyTemplatingOrdPairHelper.formatOrd(str).getFormattedDisplayOrd();
            // Case-insensitive substring test on the formatted display ord, not the raw escaped
            // ord. Empty search text keeps every entry, because every string contains "". For
            // example, "ahu" keeps a display string containing "AHU1".
            return !formattedDisplayStr.toLowerCase().contains(searchText.toLowerCase());
        });
        return filteredOrds;
    }

    private void setResultTableData(final List<String> filteredOrds, final List<String> resultOrdsForExactlyMatch) {
        // create a HashSet for fast lookup of exact matches
        final Set<String> exactMatchesOrds = new HashSet<String>(resultOrdsForExactlyMatch);
        final List<List<Object>> rows = new ArrayList<List<Object>>();
        for (int i = 0; i < filteredOrds.size(); i++) {
            final String resultOrd = filteredOrds.get(i);
            final List<Object> row = new ArrayList<Object>();
            row.add(EasyTemplatingOrdPairHelper.formatOrd(resultOrd));
            // exact matches get the check image, all others the warning image
            final BImage image = exactMatchesOrds.contains(resultOrd) ? BEasyTable.IMAGE_CHECK : BEasyTable.IMAGE_WARNING;
            // If the chosen image constant is null, an empty string fills the cell, so every row
            // has exactly two cells and the comparator below can always call get(1).
            if (image != null) {
                row.add(image);
            } else {
                row.add("");
            }
            rows.add(row);
        }
        // rows without an image go last
        rows.sort((o1, o2) -> {
            Object image1 = o1.get(1);
            Object image2 = o2.get(1);

            if (image1 == null && image2 != null) {
                return 1;
            } else if (image1 != null && image2 == null) {
                return -1;
            }

            // preserve original order for elements with equal priorities
            return 0;
        });
        // Replaces the whole table content, so any earlier selection refers to rows that are no
        // longer shown.
        resultTable.setRowData(rows);
    }

    private void adjustPartialMatches(String etsoFileOrd) {
        // Any exception from reading the neql, resolving a query or parsing a condition lands in
        // the catch below. A missing neql, a failed resolve or a malformed condition therefore
        // leaves both lists empty, and the table then shows only the not-found message.
        try {
            final String neqlQuery = EasyTemplatingPxUtils.getExistingNeql(etsoFileOrd);
            resultOrdsForExactlyMatch = getAllResultOrdsForExactlyMatch(neqlQuery);
            resultOrdsForAtLeastMatch = getAllResultOrdsForAtLeastMatch(neqlQuery);
        } catch (Exception ex) {
            // if there is any problem occurs, simply set all result to empty.
            resultOrdsForExactlyMatch = new ArrayList<String>();
            resultOrdsForAtLeastMatch = new ArrayList<String>();
        }
    }

    /**
     * Returns every point that is 'Exactly Match' with one pane in the existing neql.
     */
    private ArrayList<String> getAllResultOrdsForExactlyMatch(String neqlQuery) {
        // A query that is only the station prefix with no conditions is not resolved, and the list
        // comes back empty.
        if (!neqlQuery.equals("local:|foxs:|station:|neql:")) {
            final ArrayList<String> neqlQuerys = new ArrayList<String>();
            // A single query gives every ord a count of 1, so the sort leaves the ords in the
            // Hashtable's iteration order.
            neqlQuerys.add(neqlQuery);
            // parsedOrds: key: ord, value: how many queries returned this ord
            final Hashtable<String, Integer> parsedOrds = BSelectLocationForSaveAsWidget.this.parseAllNeqlQuerys(neqlQuerys);
            return sortNeqlResults(parsedOrds);
        }
        return new ArrayList<String>();
    }

    /// get the result for each single condition of the existing neql
    private ArrayList<String> getAllResultOrdsForAtLeastMatch(String neqlQuery) {
        if (!neqlQuery.equals("local:|foxs:|station:|neql:")) {
            final ArrayList<NeqlEntity> entityList = parseNeqlQuery(neqlQuery);
            // Keeps everything before the first "neql", for example "local:|foxs:|station:|", so
            // each condition query targets the same station as the original. If "neql" is absent,
            // indexOf gives -1 and substring throws, which adjustPartialMatches catches.
            final String queryPrefix = neqlQuery.substring(0, neqlQuery.indexOf("neql"));
            // Each query holds one condition, so an ord's count equals the number of conditions it
            // satisfies. With three conditions, an ord meeting all three gets 3 and sorts before
            // one meeting a single condition.
            final ArrayList<String> neqlQuerys = createEtsoNeqlToIdentifyMissingPoints(entityList, queryPrefix);
            // parsedOrds: key: ord, value: how many queries returned this ord
            final Hashtable<String, Integer> parsedOrds = BSelectLocationForSaveAsWidget.this.parseAllNeqlQuerys(neqlQuerys);
            return sortNeqlResults(parsedOrds);
        }
        return new ArrayList<String>();
    }

    private ArrayList<String> createEtsoNeqlToIdentifyMissingPoints(
            ArrayList<NeqlEntity> entityList, String queryPrefix) {
        final ArrayList<String> neqlQuerys = new ArrayList<String>();

        // The result keeps the order of the conditions, and each query is built as prefix +
        // "neql:" + the entity's own condition text.
        for (NeqlEntity entity : entityList) {
            final StringBuilder builder = new StringBuilder();
            builder.append(queryPrefix);
            builder.append("neql:");
            builder.append(entity.toNeqlCondition());
            final String neqlQuery = builder.toString();

            // Identical conditions give one query rather than two; otherwise the same ord would be
            // counted twice for one condition and rank above ords that satisfy more distinct
            // conditions.
            boolean foundSameQuery = neqlQuerys.stream().anyMatch(str -> str.equals(neqlQuery));
            if (!foundSameQuery) {
                neqlQuerys.add(neqlQuery);
            }
        }

        return neqlQuerys;
    }

    /**
     * Resolves each neql query and counts how many queries returned each ord.
     */
    private Hashtable<String, Integer> parseAllNeqlQuerys(ArrayList<String> neqlQuerys) {
        final Hashtable<String, Integer> result = new Hashtable<String, Integer>();

        // Queries are resolved concurrently. Each lambda collects its ords in a local list and
        // takes the lock on the shared Hashtable only to merge them, so resolving the tables is
        // not serialized. An exception in any query propagates out of forEach to the caller.
        neqlQuerys.parallelStream().forEach(neqlQuery -> {
            final ArrayList<String> ordStrs = new ArrayList<String>();

            final BOrd neqlOrd = BOrd.make(neqlQuery);
            // Each query is resolved against the running station, and the result is cast to a
            // table; a query that yields something other than a BITable throws here.
            final BITable neqlTable = (BITable) neqlOrd.get(Sys.getStation());
            // ord collection
            final TableCursor cursor = neqlTable.cursor();
            while (cursor.next()) {
                final BEntityObjectWrapper obj = (BEntityObjectWrapper) cursor.get();
                final Optional<BOrd> ordObj = obj.getOrdToEntity();
                // Rows with no ord to their entity cannot be shown or selected, so they are
                // skipped and not counted.
                if (!ordObj.isPresent()) {
                    continue;
                }
                final BOrd ord = ordObj.get();
                // Escaped so these strings match the escaped message row and are the same form
                // that getResultTableSelectedItem later returns.
                final String ordStr = SlotPath.escape(ord.toString());
                ordStrs.add(ordStr);
            }

            // queries run in parallel, so the read and update of a count must be atomic
            synchronized (result) {
                for (String str : ordStrs) {
                    // Counts are summed across all queries; one query contributes at most once per
                    // row it returns.
                    if (result.containsKey(str)) {
                        int count = result.get(str).intValue();
                        result.put(str, count + 1);
                    } else {
                        result.put(str, 1);
                    }
                }
            }
        });

        return result;
    }

    /**
     * Returns the ords sorted by their count, highest first.
     */
    private ArrayList<String> sortNeqlResults(Hashtable<String, Integer> ords) {
        // Convert the Hashtable into a List
        final List<Map.Entry<String, Integer>> ordList = new ArrayList<Map.Entry<String, Integer>>(ords.entrySet());
        // Comparing v2 to v1 gives descending order, so counts {a=1, b=3, c=2} yield b, c, a. A
        // sorted ordered stream is stable, so ties keep the entry-set iteration order.
        final List<Map.Entry<String, Integer>> sortedOrds = ordList.stream()
                .sorted((entrySet1, entrySet2) -> {
                    final Integer v1 = entrySet1.getValue();
                    final Integer v2 = entrySet2.getValue();
                    return v2.compareTo(v1);
                }).collect(Collectors.toList());

        final ArrayList<String> sortedOrdList = new ArrayList<String>();
        for (Map.Entry<String, Integer> entrySet : sortedOrds) {
            sortedOrdList.add(entrySet.getKey());
        }

        return sortedOrdList;
    }

    /**
     * Splits the neql on "and" into conditions; each part starting with "n:child" begins a new condition,
     * other parts are appended to the current one.
     */
    private ArrayList<NeqlEntity> parseNeqlQuery(String neqlQuery) {
        // remove 'local:|foxs:|station:|neql:' part
        String neql = neqlQuery.replace("local:|foxs:|station:|neql:", "");
        // Splits on the word "and" surrounded by whitespace, so letters "and" inside a word are
        // kept.
        final String[] strList = neql.split("\\s+and\\s+");

        String neqlCondition = "";
        final ArrayList<String> neqlConditions = new ArrayList<String>();
        for (String str : strList) {
            final String trimmedStr = str.trim();
            // A part starting with "n:child" closes the condition built so far; the empty check
            // keeps the first one from adding an empty entry. For example, "n:child and n:point
            // and n:child and n:name="Fan"" gives "n:child and n:point" and "n:child and
            // n:name="Fan"".
            if (trimmedStr.startsWith("n:child")) {
                if (!"".equals(neqlCondition)) {
                    neqlConditions.add(neqlCondition);
                }
                neqlCondition = trimmedStr;
            } else {
                // Parts without "n:child" are rejoined with " and " so the condition keeps its
                // original shape for parseNeqlCondition to split again.
                neqlCondition += " and " + trimmedStr;
            }
        }
        // The last condition has nothing after it to close it, so it is added here; the list
        // therefore always holds at least one entry, even for an empty query.
        neqlConditions.add(neqlCondition);

        final ArrayList<NeqlEntity> entityList = new ArrayList<NeqlEntity>();
        for (String str : neqlConditions) {
            entityList.add(parseNeqlCondition(str));
        }
        return entityList;
    }

    /**
     * Builds an entity from a single neql condition: child depth, type and name.
     */
    private NeqlEntity parseNeqlCondition(String neqlCondition) {
        final NeqlEntity entity = new NeqlEntity();
        // Splits on both "->" and "and", so path steps and joined filters become separate pieces.
        // Every piece naming "n:child" adds one level: "n:child -> n:child -> n:point" gives level
        // 2 and type control:ControlPoint.
        final String[] strList = neqlCondition.split("->|\\s+and\\s+");
        for (String str : strList) {
            // The branches are checked in this order and pieces are read left to right, so a later
            // type or name piece overwrites an earlier one.
            if (str.contains("n:child")) {
                entity.setLevel(entity.getLevel() + 1);
            } else if (str.contains("n:point")) {
                entity.setType("control:ControlPoint");
            } else if (str.contains("n:type")) {
                final String[] nameList = str.split("\"");
                // Takes the text between the first pair of double quotes, so n:type="baja:Folder"
                // sets "baja:Folder". A piece with no quote throws ArrayIndexOutOfBoundsException,
                // which adjustPartialMatches catches.
                entity.setType(nameList[1]);
            } else if (str.contains("n:name")) {
                final String[] nameList = str.split("\"");
                entity.setName(nameList[1]);
            }
        }
        return entity;
    }
}
