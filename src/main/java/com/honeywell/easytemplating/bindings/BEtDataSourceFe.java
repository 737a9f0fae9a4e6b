/*
 * Lets a user choose the station location that a template include's variable binding points to,
 * and writes that choice back, either as one data value or as generated per-target px files for
 * bulk deployment. On load it reads the template's neql query or virtual paths, runs the query
 * against the station to collect candidate ords, and builds a select-location widget whose
 * checkboxes and search field re-filter those candidates. Partial ("at least") matches are
 * computed lazily, the first time a Check command runs. The result lists are instance fields
 * shared by loading, the toggle commands and filtering, so doLoadValue must finish setting them
 * before any command or search runs. On save the selected ords go into the data source, or into
 * new px files and views when several are chosen.
 */
package com.honeywell.easytemplating.bindings;

import com.honeywell.easytemplating.beans.NeqlEntity;
import com.honeywell.easytemplating.beans.VirtualOrdInfo;
import com.honeywell.easytemplating.complex.BEasyTemplateComplexBinding;
import com.honeywell.easytemplating.logger.EasyTemplatingBindingException;
import com.honeywell.easytemplating.logger.EasyTemplatingLogger;
import com.honeywell.easytemplating.util.EasyTemplateUtil;
import com.honeywell.easytemplating.util.EasyTemplatingConfigs;
import com.honeywell.easytemplating.util.EasyTemplatingOrdPairHelper;
import com.honeywell.easytemplating.util.EasyTemplatingSimpleObjectUtils;
import com.honeywell.easytemplating.util.EasyTemplatingUtils;
import com.honeywell.easytemplating.util.EasyTemplatingVirtualUtils;
import com.honeywell.easytemplating.util.EasyTemplatingWBConst;
import com.honeywell.easytemplating.widgets.BSelectLocationWidget;
import com.tridium.sys.tag.BEntityObjectWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.Stack;
import java.util.stream.Collectors;

import javax.baja.agent.BPxView;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.file.BDirectory;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.file.types.text.BPxFile;
import javax.baja.gx.BSize;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Slot;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLayout;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetApplication;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.pane.BCanvasPane;
import javax.baja.ui.px.BPxInclude;
import javax.baja.ui.px.PxDecoder;
import javax.baja.ui.px.PxEncoder;
import javax.baja.ui.text.TextModel;
import javax.baja.util.BFolder;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/*
 * Custom field editor for BEtDataSource
 */
@NiagaraType(
        agent = @AgentOn(
                types = {"easyTemplating:EtDataSource"},
                defaultAgent = AgentOn.Preference.PREFERRED,
                requiredPermissions = "r"
        )
)
@NiagaraAction(name = "update")
public class BEtDataSourceFe extends BWbFieldEditor {
    private static final Lexicon lex = Lexicon.make(BEtDataSourceFe.class);
    // Placeholder row text shown when nothing matches; lists hold it escaped, while stopped and
    // doBulkDeployForTarget compare it against unescaped selections.
    private static final String NO_BINDING_LOCATIONS_FOUND = lex.getText("EasyTemplate.Binding.Location.Error");
    // Depth passed to dataSource.lease in doLoadValue so the data source's subtree is loaded
    // before its parents and slots are read.
    private static final int LEASE_DEPTH = 2;
    private static final int VISIBLE_COLUMNS = 48;
    private BCheckBox cbShowExactMatchesOnly = null;
    private BTextField search = null;
    private BCheckBox cbBulkDeploy = null;
    private BCheckBox filterOnView = null;
    private BCheckBox cbReuseLastFilter = null;
    private BEtDataSource dataSource;
    // The list currently being displayed and filtered; filterFullResultSet reassigns it to one of
    // the match lists, so after the first filter it aliases that list rather than owning a copy.
    private ArrayList<String> resultOrds = new ArrayList<String>();
    // Exact matches, filled from resultOrds by adjustPartialMatches and extended with preserved
    // matches from the widget in filterFullResultSet.
    private ArrayList<String> resultOrdsForExactlyMatch = new ArrayList<String>();
    // Candidates ranked by how many per-condition sub-queries they satisfy; adjustPartialMatches
    // replaces or fills this list and it is shown when exact-only is unchecked.
    private ArrayList<String> resultOrdsForAtLeastMatch = new ArrayList<String>();
    // Filled only when the template has virtual paths but no neql query, from the common-root
    // helper's exact and partial result sets.
    private ArrayList<String> resultOrdsForVirtualExactlyMatch = new ArrayList<String>();
    private ArrayList<String> resultOrdsForVirtualAtLeastMatch = new ArrayList<String>();
    // The three values below are captured at load so that Check can compute partial matches later
    // without reading the template again.
    private String virtualPaths;
    private String neqlQuery;
    private String varBinding;
    // Reset to false at load; Check sets it true after the first adjustPartialMatches, so partial
    // matches are computed at most once per load.
    private boolean isPartialMatchingProcessed;
    //set default value as false
    private boolean isView = false;
    // When true together with isView, only ords lying along viewOrdToSearch are offered;
    // updateShowResultsBelowView copies it from the filter-on-view checkbox.
    private boolean showResultsBelowView = false;
    // True when exact-only is unchecked; filterFullResultSet then shows the at-least list.
    private boolean identifyMissingPoints = false;
    // Ord text from "station:|" up to the last '|' of the include's base ord, used as the path
    // prefix for view filtering.
    private String viewOrdToSearch = "";
    // Slot name and px file ord for the view that stopped may add to a chosen folder; both come
    // from findViewName.
    private String viewName;
    private String pxFileView;
    private BIFile localEtsoFile;
    private boolean hasPopup;

    // Compared in dialog against the type of the editor created for the target.
    private static BWbFieldEditor defaultEditor;

    // Millisecond value used for the last generated bulk-deploy file name.
    private static long lastBulkDeployMillis = 0;

    private BSelectLocationWidget selectLocationWidget;
    // Set on save: true when several non-virtual targets were deployed, false for a single target.
    private boolean bulKDeploy = false;

    public boolean getBulKDeploy() {
        return this.bulKDeploy;
    }

    public void setBulKDeploy(boolean bulKDeploy) {
        this.bulKDeploy = bulKDeploy;
    }

    // Action slot backing update(); invoking it dispatches through the component's action
    // mechanism with no argument.
    public static final Action update = newAction(0, null);

    public void update() {
        invoke(update, null, null);
    }

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BEtDataSourceFe.class);

    // Returns the content of the application's first shell, used as the parent of the error dialog
    // in doSaveValue; null when there is no application or no shell.
    public BWidget getBaseApplication() {
        BWidgetApplication application = getApplication();
        if (Objects.nonNull(application) && application.getShells().length > 0) {
            return getApplication().getShells()[0].getContent();
        }
        return null;
    }

    // Reads the include's "variables" value, drops the "var=" prefix and re-parses it as an ord;
    // for example "var=station:|slot:/A" gives "station:|slot:/A", escaped when applyEscape is
    // true. Any failure, such as a missing slot, is logged and yields "".
    private String getVarBinding(BWidget widget, boolean applyEscape) {
        try {
            BOrd varBord = BOrd.make(widget.get("variables").toString().replace("var=", ""));
            return applyEscape ? SlotPath.escape(varBord.toString()) : varBord.toString();
        } catch ( Exception e ) {
            EasyTemplatingLogger.infoWithException("Var binding not found", e);
            return "";
        }
    }

    // Stores the view px ord for later use by addViewToComponent, with every "~" replaced by "^";
    // nothing changes when the file is neither etco nor etso.
    private void setViewVariables(BIFile etsoFile) {
        String viewFile = findViewName(etsoFile);

        if(Objects.isNull(viewFile)) {
            return;
        }
        if (viewFile.contains("~")) {
            viewFile = viewFile.replace("~", "^");
        }
        this.pxFileView = viewFile;
    }

    // For "Ahu.etco" this sets viewName to "Ahu_view"; for "Ahu.etso" it sets "Ahu_popup". Both
    // return the host ord with the extension replaced by "_view.px". Other extensions return null
    // and leave viewName unchanged.
    private String findViewName(BIFile file) {
        String viewFile = null;
        // when selecting etco file then popup view suffix is _view
        if("etco".equals(file.getExtension())) {
            this.viewName = file.getFileName().replace(".etco","").concat("_view");
            viewFile = file.getOrdInHost().toString().replace(".etco", "_view.px");
        }
        // when selecting etso file then popup view suffix is _popup
        if("etso".equals(file.getExtension())) {
            this.viewName = file.getFileName().replace(".etso", "").concat("_popup");
            viewFile = file.getOrdInHost().toString().replace(".etso", "_view.px");
        }
        return viewFile;
    }

    // Builds the whole editor state: candidate ords, the current binding, and the widget. The
    // order matters because initializeAllCommands fires Check, which reads the neql, virtual-path
    // and binding fields assigned just before it.
    protected void doLoadValue(BObject value, Context context) throws Exception {
        this.dataSource = (BEtDataSource)value;
        this.dataSource.lease(LEASE_DEPTH);
        try {
            // The data source's grandparent is taken to be the px include that holds the binding;
            // a different parent chain fails the cast and lands in the catch below.
            BPxInclude widget = (BPxInclude) ((BEtDataSource) value).getParent().getParent();
            // The escaped form is compared against escaped result ords; the raw form feeds
            // checkUnresolvableOrds.
            String varBinding =  getVarBinding(widget, true);
            String varBindingRaw = getVarBinding(widget, false);
            BOrd pxFileOrd = widget.getBaseOrd();
            this.isView = !pxFileOrd.toString().contains("file:");
            this.showResultsBelowView = this.isView;
            if(this.isView) {
                // For a base ord such as "local:|foxs:|station:|slot:/Site|view:x", this keeps
                // "station:|slot:/Site", the part used to match result paths.
                this.viewOrdToSearch = pxFileOrd.toString().substring(pxFileOrd.toString().indexOf("station:|"), pxFileOrd.toString().lastIndexOf('|'));
            }
            BIFile[] fileAndDirectory = EasyTemplatingUtils.getTemlateFileAndDirectory(widget);
            localEtsoFile = fileAndDirectory[0];
            BDirectory directory = (BDirectory) fileAndDirectory[1];
            // The template file is made writable while it is scanned and set read-only again near
            // the end of the try block.
            if (!EasyTemplatingUtils.getFile(localEtsoFile).setWritable(true, false)){
                EasyTemplatingLogger.info("Unable to set file writable: " + EasyTemplatingUtils.getFile(localEtsoFile).getPath());
            }
            // Gathers the popup binding files and the folder's px files; gathering also marks
            // those px files writable.
            List<BIFile> allFiles = EasyTemplatingSimpleObjectUtils.getEtsoPopupBindings(localEtsoFile);
            addFilesFromDirectory(directory, allFiles);
            allFiles.add(localEtsoFile);
            String virtualPaths = getVirtualPaths(localEtsoFile);
            String neqlQuery = getNeqlQuery(virtualPaths);
            // Becomes true when the current binding is among the query results, so it can be kept
            // as the first candidate.
            BooleanResult isVarBindingFound = new BooleanResult(false);
            findAllPossibleOrds(neqlQuery, virtualPaths, varBinding, isVarBindingFound);
            this.virtualPaths = virtualPaths;
            this.neqlQuery = neqlQuery;
            this.varBinding = varBinding;
            // Forces the first Check run to compute partial matches from the fields just set.
            this.isPartialMatchingProcessed = false;
            ArrayList<String> resolvedPoints = new ArrayList<String>();
            ArrayList<String> unresolvedPoints = new ArrayList<String>();
            // Classifies the current binding's variable ords as resolvable or not; both lists are
            // handed to the widget for display.
            this.checkUnresolvableOrds(varBindingRaw, false, unresolvedPoints,resolvedPoints);
            // create the select location widget
            selectLocationWidget = new BSelectLocationWidget(this, resolvedPoints, unresolvedPoints, varBinding);
            selectLocationWidget.setTemplateFileName(localEtsoFile.toString());
            this.search = selectLocationWidget.getTextFieldSearch();
            // Attaching SearchModel makes every edit of the search text re-filter the result
            // table.
            this.search.setModel(new SearchModel());
            selectLocationWidget.setEtFileOrd(widget.getOrd().toString());
            BValue popupOrdValue = widget.get("popupOrd");
            String popupOrdStr = (popupOrdValue == null) ? null : popupOrdValue.toString();
            selectLocationWidget.setEtPopupFileOrd(popupOrdStr);
            // Wires the checkboxes and runs the exact-only command once, which fills the result
            // table for the first time.
            this.initializeAllCommands();
            EasyTemplatingConfigs config = EasyTemplatingConfigs.getInstance();
            // Properties are reloaded so that the reuse-last-filter checkbox reflects the stored
            // setting.
            config.loadProperties();
            this.cbReuseLastFilter.setSelected(config.isEtReuseLastSearchString());
            this.setContent(selectLocationWidget);

            setViewVariables(localEtsoFile);
            etsoHasPopup(localEtsoFile.getOrdInHost());
            // Marks the editor modified straight after load.
            this.unlockModifiedState();
            this.setModified();
            if (!EasyTemplatingUtils.getFile(localEtsoFile).setReadOnly()){
                EasyTemplatingLogger.info("Unable to set file readonly: " + EasyTemplatingUtils.getFile(localEtsoFile).getPath());
            }
        } catch ( Exception ex ) {
            EasyTemplatingLogger.error("Error whilst rendering Simple Object field editor", ex);
            if (localEtsoFile != null && !EasyTemplatingUtils.getFile(localEtsoFile).setReadOnly()){
                EasyTemplatingLogger.info("Unable to set file readonly: " + EasyTemplatingUtils.getFile(localEtsoFile).getPath());
            }
            throw ex;
        }
    }

    // Binds each checkbox to its toggle command; exact-only and filter-on-view share the Check
    // command. Bulk deploy and filter-on-view are only made visible for templates placed on a
    // view.
    private void initializeAllCommands() {
        this.cbShowExactMatchesOnly = this.selectLocationWidget.getCheckboxShowExactMatchesOnly();
        this.cbShowExactMatchesOnly.setCommand(new Check(this, lex.get("EasyTemplate.SelectLocation.ShowExactMatchesOnly")), true, false);
        this.cbReuseLastFilter = this.selectLocationWidget.getCheckboxReuseLastFilter();
        this.cbReuseLastFilter.setCommand(new ReuseLastFilterCommand(this, lex.get("EasyTemplate.SelectLocation.ReuseLastFilter")), true, false);
        this.filterOnView = this.selectLocationWidget.getCheckboxFilterOnCurrentView();
        this.filterOnView.setCommand(new Check(this, lex.get("EasyTemplate.SelectLocation.FilterOnCurrentView")), true, false);
        this.cbBulkDeploy = this.selectLocationWidget.getCheckboxBulkDeploy();
        this.cbBulkDeploy.setCommand(new BulkDeployCommand(this, ""), true, false);
        if(this.isView) {
            this.cbBulkDeploy.setVisible(true);
        }
        // Exact-only starts checked, so the initial display shows exact matches; invokeAction then
        // runs Check for that first fill.
        this.cbShowExactMatchesOnly.setSelected(true);
        this.filterOnView.setVisible(false);
        if(this.isView) {
            this.filterOnView.setVisible(true);
            // On a view, results start restricted to that view.
            this.filterOnView.setSelected(true);
        }
        this.cbShowExactMatchesOnly.invokeAction();
    }

    // Templates without virtual paths get their query from the template, or one derived from its
    // variables; templates with virtual paths use only an explicit "neql" property, which may be
    // absent and give null. Empty entries are stripped from any non-null query.
    private String getNeqlQuery(String virtualPaths) throws EasyTemplatingBindingException {
        String neqlQuery;
        //for ETSO templates which are not using virtual paths
        if (virtualPaths == null) {
            neqlQuery = getNeqlQuery(localEtsoFile);
        } else { //for ETSO templates which are using virtual paths
            neqlQuery = getNeqlQueryFromTemplateWhichContainsVirtualPaths(localEtsoFile);
        }
        if (neqlQuery != null) {
            neqlQuery =EasyTemplateUtil.removeEmptyEntriesFromObjectNeql(neqlQuery);
        }
        return neqlQuery;
    }

    // Adds every ".px" file in the template folder to allFiles, marking each writable first; a
    // failure to do so is logged and the file is still added.
    private void addFilesFromDirectory(BDirectory directory, List<BIFile> allFiles) {
        for (BIFile file : directory.listFiles()) {
            if(file.getFileName().endsWith(".px")) {
                if (!EasyTemplatingUtils.getFile(file).setWritable(true, false)){
                    EasyTemplatingLogger.info("Unable to set file writable: " + EasyTemplatingUtils.getFile(file).getPath());
                }
                allFiles.add(file);
            }
        }
    }

    // Candidates are only searched for when the data source sits in one of the two binding types;
    // otherwise resultOrds stays empty until a later step adds the placeholder.
    private void findAllPossibleOrds(String neqlQuery, String virtualPaths, String varBinding, BooleanResult isVarBindingFound) throws EasyTemplatingBindingException {
        BComplex complex = this.dataSource.getParent();
        if (complex instanceof BEasyTemplatingBinding || complex instanceof BEasyTemplateComplexBinding) {
            findSimpleObjectPossibleOrds(neqlQuery, virtualPaths, varBinding,isVarBindingFound);
        }
    }

    // Seeds the exact list from resultOrds, then builds the at-least list. When only virtual paths
    // exist, the at-least list comes from the common-root partial results; otherwise it comes from
    // ranked neql sub-queries. Etco-style sub-queries are used for complex bindings.
    private void adjustPartialMatches(String neqlQuery, String virtualPaths, String varBinding) throws EasyTemplatingBindingException {
        //Get all ords for exactly match and at-least match for the file neql or virtualPaths
        resultOrdsForExactlyMatch.addAll(resultOrds);
        // With no query but with virtual paths, the partial roots already computed in
        // findSimpleObjectPossibleOrds are reused, escaped to match the other lists.
        if (neqlQuery == null && virtualPaths != null) {
            for (String ord : resultOrdsForVirtualAtLeastMatch) {
                resultOrdsForAtLeastMatch.add(SlotPath.escape(ord));
            }
        } else {
            try {
                BComplex complex = this.dataSource.getParent();
                if (complex instanceof BEasyTemplateComplexBinding) {
                    resultOrdsForAtLeastMatch = getAllResultOrdsForAtLeastMatch(neqlQuery, true);
                } else {
                    resultOrdsForAtLeastMatch = getAllResultOrdsForAtLeastMatch(neqlQuery, false);
                }
            } catch (Exception ex) {
                EasyTemplatingLogger.error("Error while finding ords for atleast match.", ex);
            }
        }
        //Remove any paths with virtual/virtual in it
        resultOrdsForExactlyMatch.removeIf((String ord) -> {
            return ord.contains("/virtual/virtual/");
        });
        resultOrdsForAtLeastMatch.removeIf((String ord) -> {
            return ord.contains("/virtual/virtual/");
        });
        // varBinding here is the escaped binding from load, so it matches the escaped ords; when
        // present it is moved to the front of the at-least list.
        String firstElem = varBinding;
        if(resultOrdsForAtLeastMatch.stream().anyMatch((ordStr) -> { return ordStr.equals(firstElem); })) {
            resultOrdsForAtLeastMatch.removeIf((ordStr) -> { return ordStr.equals(firstElem); });
            resultOrdsForAtLeastMatch.add(0,firstElem);
        }
        if(resultOrdsForAtLeastMatch.isEmpty()) {
            resultOrdsForAtLeastMatch.add(SlotPath.escape(NO_BINDING_LOCATIONS_FOUND));
        }
    }

    // A query equal to the bare prefix carries no condition and yields only the placeholder.
    // Otherwise the query is broken into sub-queries, and the ords they return are ranked by how
    // many sub-queries each satisfied. Any exception is rethrown wrapped.
    private ArrayList<String> getAllResultOrdsForAtLeastMatch(String neqlQuery, boolean isEtco) throws EasyTemplatingBindingException{
        try {
            ArrayList<String> result = new ArrayList<String>();
            if(!neqlQuery.equals("local:|foxs:|station:|neql:")) {
                ArrayList<String> neqlQuerys;
                if (!isEtco) {
                    ArrayList<NeqlEntity> entityList = parseNeqlQuery(neqlQuery);
                    // Everything before "neql" becomes the prefix, for example
                    // "local:|foxs:|station:|"; createEtsoNeqlToIdentifyMissingPoints adds "neql:"
                    // back.
                    String queryPrefix = neqlQuery.substring(0, neqlQuery.indexOf("neql"));
                    neqlQuerys = createEtsoNeqlToIdentifyMissingPoints(entityList, queryPrefix);
                } else {
                    neqlQuerys = createEtcoNeqlToIdentifyMissingPoints(neqlQuery);
                }
                Hashtable<String, Integer> parsedOrds = parseAllNeqlQuerysForAtLeastMatch(neqlQuerys);
                result = sortNeqlResultsForAtLeastMatch(parsedOrds);
                if (result.isEmpty()) {
                    result.add(SlotPath.escape(NO_BINDING_LOCATIONS_FOUND));
                    return result;
                }
                return result;
            } else {
                result.add(SlotPath.escape(NO_BINDING_LOCATIONS_FOUND));
                return result;
            }
        } catch (Exception ex) {
            throw new EasyTemplatingBindingException(ex.getMessage(), ex);
        }
    }

    // Splits an etco query into top-level bracket groups and turns each group into one or more
    // queries. For "(A) and (B)" the tokens are "(", "A", ")", "and", "(", "B", ")", giving
    // "...neql:(A)" and "...neql:(B)". A group nested deeper than one level goes through
    // buildNeqlForSimpleObjectPartialMatching instead.
    private ArrayList<String> createEtcoNeqlToIdentifyMissingPoints(String neqlQuery) {
        ArrayList<String> neqlConditions = new ArrayList<String>();
        ArrayList<String> currentNeqlConditionTokens = new ArrayList<String>();
        int leftBracketCount = 0;
        int rightBracketCount = 0;
        String neql = neqlQuery.replace("local:|foxs:|station:|neql:","");
        // Padding arrows and brackets with spaces makes them separate tokens; tokens are later
        // joined without spaces, so "n:child -> n:point" becomes "n:child->n:point".
        neql = neql.replace("->", " -> ");
        neql = neql.replace("(", " ( ");
        neql = neql.replace(")", " ) ");
        String[] tokenList = neql.split(" ");

        for (String token : tokenList) {
            // Empty tokens from repeated spaces, and an "and" that joins two groups, are dropped
            // before they reach the current group.
            if (isSkippedToken(currentNeqlConditionTokens, token)) {
                continue;
            }
            currentNeqlConditionTokens.add(token);
            if("(".equals(token)) {
                leftBracketCount++;
            } else if(token.equals(")")){
                rightBracketCount++;
                // A group ends when its brackets balance; the counters and token list are then
                // reset for the next group.
                if (leftBracketCount == rightBracketCount) {
                    if (leftBracketCount == 1) {
                        neqlConditions.add(buildNeqlForPartialMatching(currentNeqlConditionTokens));
                    } else {
                        neqlConditions.addAll(buildNeqlForSimpleObjectPartialMatching(currentNeqlConditionTokens));
                    }
                    //reset when currentNeqlConditionTokens has been used
                    currentNeqlConditionTokens.clear();
                    leftBracketCount = 0;
                    rightBracketCount = 0;
                }
            }
        }
        return neqlConditions;
    }

    // Returns true for the tokens the caller skips: empty strings, and "and" when no group is
    // open.
    private boolean isSkippedToken(ArrayList<String> currentNeqlConditionTokens, String token) {
        return "".equals(token) || token.equals("and") && currentNeqlConditionTokens.isEmpty();
    }

    // Joins one bracket group onto the fixed station neql prefix, with spaces only around "and".
    private String buildNeqlForPartialMatching(ArrayList<String> tokens) {
        StringBuilder builder = new StringBuilder();
        builder.append("local:|foxs:|station:|neql:");
        for (String token : tokens) {
            appendNeqlToken(builder,token);
        }
        return builder.toString();
    }

    // For each ")" it emits a query of everything on the stack, closed up by buildNeqlFromStack,
    // then pops back past the latest "(" and the "and" before it. For "( A and ( B ) )" this emits
    // "(A and (B))" and then "(A)", so each later query drops the innermost trailing condition.
    private ArrayList<String> buildNeqlForSimpleObjectPartialMatching(ArrayList<String> tokens) {
        int leftBracketCount = 0;
        int rightBracketCount = 0;
        Stack<String> stack = new Stack<String> ();
        ArrayList<String> neqlQuerys = new ArrayList<String> ();
        for (String token : tokens) {
            stack.push(token);
            if ("(".equals(token)) {
                leftBracketCount++;
            } else if (token.equals(")")) {
                rightBracketCount++;
            }
            if (")".equals(token)) {
                neqlQuerys.add(buildNeqlFromStack(stack, leftBracketCount, rightBracketCount));
                //pop out "and" and corresponding "("
                while (!stack.isEmpty() && !stack.pop().equals("(")) {
                }
                while (!stack.isEmpty() && !stack.pop().equals("and")) {
                }
                // Removing one bracket pair keeps the difference between the counts equal to the
                // number of still-open "(" on the stack.
                leftBracketCount--;
                rightBracketCount--;
            }
        }
        return neqlQuerys;
    }

    // Stack iteration runs bottom to top, so the tokens keep their original order; one ")" is
    // appended for each unmatched "(", which balances the query.
    private String buildNeqlFromStack(Stack<String> stack, int leftBracketCount, int rightBracketCount) {
        StringBuilder builder = new StringBuilder();
        builder.append("local:|foxs:|station:|neql:");
        stack.forEach( str -> appendNeqlToken(builder,str));
        int neededBracketCount = leftBracketCount - rightBracketCount;
        for (int i = 0; i < neededBracketCount; i++) {
            builder.append(")");
        }
        return builder.toString();
    }

    // Only "and" needs surrounding spaces; every other token is glued to its neighbours.
    private void appendNeqlToken(StringBuilder builder, String token) {
        if(token.equals("and")) {
            builder.append(" ");
            builder.append(token);
            builder.append(" ");
        } else {
            builder.append(token);
        }
    }

    // Builds one query per parsed entity, each entity's condition after the original prefix;
    // identical queries are skipped so that an ord is not counted twice for the same condition.
    private ArrayList<String> createEtsoNeqlToIdentifyMissingPoints(ArrayList<NeqlEntity> entityList, String queryPrefix) {
        ArrayList<String> neqlQuerys = new ArrayList<String> ();
        for(NeqlEntity entity : entityList) {
            StringBuilder builder = new StringBuilder();
            builder.append(queryPrefix);
            builder.append("neql:");
            builder.append(entity.toNeqlCondition());
            String neqlQuery = builder.toString();
            boolean foundSameQuery = neqlQuerys.stream().anyMatch( str -> str.equals(neqlQuery));
            if (!foundSameQuery) {
                neqlQuerys.add(neqlQuery);
            }
        }
        return neqlQuerys;
    }

    // Runs each sub-query against the station and counts, per escaped ord, how many sub-queries
    // returned it. Each query's ords are gathered in a local list first and merged into the shared
    // table afterwards. Rows without an ord to an entity are skipped.
    private Hashtable<String, Integer> parseAllNeqlQuerysForAtLeastMatch(ArrayList<String> neqlQuerys) {
        Hashtable<String, Integer> result = new Hashtable<String, Integer>();
        neqlQuerys.parallelStream().forEach((neqlQuery) -> {
            ArrayList<String> ordStrs = new ArrayList<String>();
            BOrd neqlOrd = BOrd.make(neqlQuery);
            BITable neqlTable = (BITable) neqlOrd.get(Sys.getStation());
            TableCursor cursor = neqlTable.cursor();
            while(cursor.next()) {
                BEntityObjectWrapper obj = (BEntityObjectWrapper) cursor.get();
                Optional<BOrd> ordObj = obj.getOrdToEntity();
                if(!ordObj.isPresent()) {
                    continue;
                }
                BOrd ord = ordObj.get();
                String ordStr = SlotPath.escape(ord.toString());
                ordStrs.add(ordStr);
            }
            for(String str : ordStrs) {
                // atomic count update, the queries run in parallel
                result.merge(str, 1, Integer::sum);
            }
        });
        return result;
    }

    // Sorts by match count, highest first. For counts 3, 1 and 2 the order is 3, 2, 1; ties keep
    // the hashtable's iteration order, since the sort is stable.
    private ArrayList<String> sortNeqlResultsForAtLeastMatch(Hashtable<String, Integer> ords) {
        List<Map.Entry<String,Integer>> ordList = new ArrayList<Map.Entry<String,Integer>>(ords.entrySet());
        List<Map.Entry<String,Integer>> sortedOrds = ordList.stream().sorted((entrySet1, entrySet2) ->{
            Integer v1 = entrySet1.getValue();
            Integer v2 = entrySet2.getValue();
            return v2.compareTo(v1);
        }).collect(Collectors.toList());
        ArrayList<String> sortedOrdList = new ArrayList<String>();
        for (Map.Entry<String,Integer> entrySet : sortedOrds) {
            sortedOrdList.add(entrySet.getKey());
        }
        return sortedOrdList;
    }

    // Groups the query into one condition per "n:child" segment. For example, "n:child->n:point
    // and n:name=\"A\" and n:child->n:point" becomes "n:child->n:point and n:name=\"A\"" and
    // "n:child->n:point", which are then parsed into entities.
    private ArrayList<NeqlEntity> parseNeqlQuery(String neqlQuery) {
        String neql = neqlQuery.replace("local:|foxs:|station:|neql:","");
        String[] strList = neql.split("\\band\\b(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
        String neqlCondition = "";
        ArrayList<String> neqlConditions = new ArrayList<String> ();
        for (String str : strList) {
            String trimmedStr = str.trim();
            if (trimmedStr.startsWith("n:child")) {
                if(!"".equals(neqlCondition)) {
                    neqlConditions.add(neqlCondition);
                }
                neqlCondition = trimmedStr;
            } else {
                neqlCondition = neqlCondition + " and " + trimmedStr;
            }
        }
        // The last condition built is added after the loop, so even a query with no "n:child"
        // yields one entity.
        neqlConditions.add(neqlCondition);
        ArrayList<NeqlEntity> entityList = new ArrayList<NeqlEntity> ();
        for (String str : neqlConditions) {
            entityList.add(parseNeqlCondition(str));
        }
        return entityList;
    }

    // Fills an entity from one condition: each "n:child" part raises the level by one, "n:point"
    // sets the control point type, and "n:type" or "n:name" take the text between the first pair
    // of double quotes. "n:child->n:point and n:name=\"A\"" gives level 1, type
    // "control:ControlPoint", name "A".
    private NeqlEntity parseNeqlCondition(String neqlCondition) {
        NeqlEntity entity = new NeqlEntity();
        String[] strList = neqlCondition.split("(?:->|\\band\\b)(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
        for (String str : strList) {
            if (str.contains("n:child")) {
                entity.setLevel(entity.getLevel() + 1);
            } else if(str.contains("n:point")) {
                entity.setType("control:ControlPoint");
            } else if (str.contains("n:type")) {
                String[] nameList = str.split("\"");
                entity.setType(nameList[1]);
            } else if (str.contains("n:name")) {
                String[] nameList = str.split("\"");
                entity.setName(nameList[1]);
            }
        }
        return entity;
    }

    // Toggle behind both the exact-only and the filter-on-view checkboxes. It records the
    // selection, hides the warning button, computes partial matches once, and re-filters through
    // updateShowResultsBelowView.
    private final class Check extends ToggleCommand {

        private BEtDataSourceFe owner;

        public Check(BWidget owner, String label) {
            super(owner, label);
            this.owner = (BEtDataSourceFe) owner;
        }

        public CommandArtifact doInvoke() throws Exception {
            // The current selection must be recorded before the table data is replaced.
            preserveSelection();
            selectLocationWidget.getBtnShowWarning().setVisible(false);
            // the partial matches are computed only once
            if(!isPartialMatchingProcessed) {
                adjustPartialMatches(BEtDataSourceFe.this.neqlQuery, BEtDataSourceFe.this.virtualPaths, BEtDataSourceFe.this.varBinding);
                isPartialMatchingProcessed = true;
            }
            selectLocationWidget.getResultTable().setUncheckRowHappen(true);
            selectLocationWidget.getResultTable().setUncheckRowHappen1(false);
            owner.updateShowResultsBelowView();
            return null;
        }
    }

    // When checked, fills the search field with the last search string from the properties; when
    // unchecked, clears it. The current selection is recorded first.
    private final class ReuseLastFilterCommand extends ToggleCommand {

        private BEtDataSourceFe owner;

        public ReuseLastFilterCommand(BWidget owner, String label) {
            super(owner, label);
            this.owner = (BEtDataSourceFe) owner;
        }

        public CommandArtifact doInvoke() throws Exception {
            //Preserve if any selected
            preserveSelection();
            if (cbReuseLastFilter.getSelected()) {
                EasyTemplatingConfigs config = EasyTemplatingConfigs.getInstance();
                config.loadProperties();
                search.setText(config.getEtLastSearchString());
            } else {
                search.setText("");
            }
            selectLocationWidget.getBtnShowWarning().setVisible(false);
            selectLocationWidget.getResultTable().setUncheckRowHappen1(false);
            selectLocationWidget.getResultTable().setUncheckRowHappen(true);
            return null;
        }
    }

    // The checkbox state is read from its image. Checked selects every result row and forces
    // exact-only on and disabled; unchecked re-enables exact-only and clears the table's preserved
    // selection. When not in normal execution mode and no uncheck is pending, the chosen locations
    // are also cleared.
    private final class BulkDeployCommand extends ToggleCommand {

        private BEtDataSourceFe owner;

        public BulkDeployCommand(BWidget owner, String label) {
            super(owner, label);
            this.owner = (BEtDataSourceFe) owner;
        }

        public CommandArtifact doInvoke() throws Exception {
            if(cbBulkDeploy.getImage().equals(EasyTemplatingWBConst.CHECKBOX_SELECTED)) {
                selectLocationWidget.getResultTable().canSelectSingleUnresolvedOrd = true;
                selectLocationWidget.getResultTable().getSelection().deselectAll();
                selectLocationWidget.setResultTableRowsSelected();
                selectLocationWidget.setCurrentBindingLocOrdsOnSelectAll();
                cbShowExactMatchesOnly.setSelected(true);
                cbShowExactMatchesOnly.setEnabled(false);
            } else {
                boolean retain = false;
                if(selectLocationWidget.getResultTable().isUncheckRowHappen()) {
                    retain = true;
                } else if (!selectLocationWidget.getResultTable().isNormalExecutionMode()) {
                    selectLocationWidget.getSelectedLocations().clear();
                    selectLocationWidget.clearCurrentBindingLoc();
                }
                selectLocationWidget.getResultTable().preserve.clear();
                cbShowExactMatchesOnly.setSelected(false);
                cbShowExactMatchesOnly.setEnabled(true);
                if (!retain) {
                    selectLocationWidget.getResultTable().preserve.clear();
                }
            }
            selectLocationWidget.getResultTable().setUncheckRowHappen(false);
            selectLocationWidget.getResultTable().setUncheckRowHappen1(false);
            // Marks the editor modified so the new selection state is saved.
            doUpdate();
            return null;
        }
    }

    // Text model for the search field; each change re-filters the results with the full current
    // text and marks the editor modified.
    private final class SearchModel extends TextModel {
        private SearchModel() {
            // The editor is enabled when the model is created.
            BEtDataSourceFe.this.setEnabled(true);
        }
        protected void textModified() {
            String s = getText();
            preserveSelection();
            selectLocationWidget.getBtnShowWarning().setVisible(false);
            selectLocationWidget.getResultTable().setUncheckRowHappen(true);
            filterFullResultSet(s);
            doUpdate();
        }
    }

    // Copies the formatted ord of each selected row into the table's preserve map under
    // "selected", before filtering replaces the table data.
    private void preserveSelection() {
        for (String ord : selectLocationWidget.getResultTableSelectedItems()) {
            selectLocationWidget.getResultTable().preserve.put(EasyTemplatingOrdPairHelper.formatOrd(ord).getFormattedOrd(), "selected");
        }
    }

    // Unlocks the modified state and then sets it, marking the editor modified even when it was
    // locked.
    public void doUpdate() {
        this.unlockModifiedState();
        this.setModified();
    }

    // Returns the single selected row, unescaped, after marking the editor modified.
    private String getDropdownSelectedValue() throws Exception {
        doUpdate();
        return SlotPath.unescape(selectLocationWidget.getResultTableSelectedItem());
    }

    // Returns every selected row unescaped; doSaveValue treats these as the target ords.
    private List<String> getDropdownSelectedValues() throws Exception {
        doUpdate();
        List<String> selectedItems = selectLocationWidget.getResultTableSelectedItems();
        List<String> result = new ArrayList<String>();
        for(String selectedItem : selectedItems) {
            result.add(SlotPath.unescape(selectedItem));
        }
        return result;
    }

    // After a single, non-placeholder location has been chosen, adds the template's view to that
    // location when it is a folder.
    public void stopped() throws Exception {
        boolean isSingleDeployment = getDropdownSelectedValues().size() == 1;
        if(isSingleDeployment) {
            if(!NO_BINDING_LOCATIONS_FOUND.equals(getDropdownSelectedValue())){
                this.addViewToDirectory(BOrd.make(getDropdownSelectedValue()));
            }
        }
    }

    // Derives both display modes from the checkboxes and redraws: unchecked exact-only shows the
    // at-least list, and checked filter-on-view restricts results to the view path.
    public void updateShowResultsBelowView() {
        this.identifyMissingPoints = !this.cbShowExactMatchesOnly.getSelected();
        this.showResultsBelowView = this.filterOnView.getSelected();
        filterFullResultSet(this.search.getText());
        doUpdate();
    }

    // For complex bindings only an explicit "neql" property counts, and null is returned without
    // it. Other templates fall back to a query derived from their variables. Decode errors are
    // rethrown wrapped.
    private String getNeqlQuery(BIFile etsoFile) throws EasyTemplatingBindingException {
        try {
            BComplex complex = this.dataSource.getParent();
            if (complex instanceof BEasyTemplateComplexBinding) {
                PxDecoder decodedPx = new PxDecoder(etsoFile);
                BWidget rootWidget;
                try {
                    rootWidget = decodedPx.decodeDocument();
                } finally {
                    decodedPx.close();
                }
                if (rootWidget.get("neql") != null) {
                    return (((BString) rootWidget.get("neql")).getString());
                }
                return null;
            }
            return decodeNeqlQueryFromEtso(etsoFile);
        } catch (Exception ex) {
            throw new EasyTemplatingBindingException(ex.getMessage(), ex);
        }
    }

    // Returns the template root's "virtualPaths" string, or null when it is absent or decoding
    // fails, which routes getNeqlQuery and findSimpleObjectPossibleOrds to their non-virtual
    // paths.
    private String getVirtualPaths(BIFile etsoFile) {
        try {
            PxDecoder decodedPx = new PxDecoder(etsoFile);
            BWidget rootWidget = decodedPx.decodeDocument();
            decodedPx.close();
            BValue value = rootWidget.get("virtualPaths");
            if (value == null) {
                return null;
            }
            return (((BString) value).getString());
        } catch (Exception ex) {
            EasyTemplatingLogger.infoWithException("Failed to get virtualPaths from etso file", ex);
            return null;
        }
    }

    // Same lookup as the "neql" branch of getNeqlQuery but failure-tolerant: absence and decode
    // errors both give null.
    private String getNeqlQueryFromTemplateWhichContainsVirtualPaths(BIFile etsoFile) {
        try {
            PxDecoder decodedPx = new PxDecoder(etsoFile);
            BWidget rootWidget = decodedPx.decodeDocument();
            decodedPx.close();
            BValue value = rootWidget.get("neql");
            if (value == null) {
                return null;
            }
            return (((BString) value).getString());
        } catch (Exception ex) {
            EasyTemplatingLogger.infoWithException("Failed to get neql from etso file", ex);
            return null;
        }
    }

    // Mutable flag passed down through the getVarBinding and findListFirstElement helpers so they
    // can report that the current binding appeared among the results.
    private class BooleanResult {
        private boolean result;

        public BooleanResult(boolean value) {
            this.setResult(value);
        }

        public boolean isTrue() {
            return this.result;
        }

        public void setResult(boolean value) {
            this.result = value;
        }
    }

    // Fills resultOrds with candidate ords and ordList with the in-scope candidates other than the
    // current binding. The binding comes from a neql query, a neql query checked against virtual
    // paths, or virtual-path common roots alone. The current binding, when found, goes first in
    // both lists, and the data source is set to ordList's first entry.
    private void findSimpleObjectPossibleOrds(String neqlQuery, String virtualPaths, String varBinding,BooleanResult isVarBindingFound) throws EasyTemplatingBindingException {
        try {
            ArrayList<String> ordList = new ArrayList<String>();
            if (virtualPaths == null) {
                // A bare prefix query has no condition, so nothing is searched and the placeholder
                // is used later.
                if (neqlQuery != null && !neqlQuery.equals("local:|foxs:|station:|neql:")) {
                    BOrd neqlOrd = BOrd.make(neqlQuery);
                    BITable neqlTable = (BITable) neqlOrd.get(Sys.getStation());
                    varBinding = getVarBinding(varBinding,ordList,neqlTable,isVarBindingFound);
                }
            } else {
                // For ETSO templates that are using virtual paths
                if(neqlQuery != null && !neqlQuery.equals("local:|foxs:|station:|neql:")) {
                    BOrd neqlOrd = BOrd.make(neqlQuery);
                    BITable neqlTable = (BITable) neqlOrd.get(Sys.getStation());
                    varBinding = getVarBinding(varBinding, ordList, neqlTable, virtualPaths, isVarBindingFound);
                } else {
                    // Comma-separated virtual paths are reduced to common root components; the
                    // exact roots become candidates and the partial roots are kept for the
                    // at-least list.
                    List<String> pathList = Arrays.asList(virtualPaths.split(","));
                    Map<String, Set<String>> map = EasyTemplatingVirtualUtils.getCommonRoots(pathList);
                    this.resultOrdsForVirtualExactlyMatch.addAll(map.get("exactMatchResults"));
                    this.resultOrdsForVirtualAtLeastMatch.addAll(map.get("partialMatchResults"));
                    varBinding = getVarBinding(varBinding, ordList, this.resultOrdsForVirtualExactlyMatch, isVarBindingFound);
                }
            }
            //Remove any paths with virtual/virtual in it
            resultOrds.removeIf((String ord) -> {
                return ord.contains("/virtual/virtual/");
            });
            // When the binding was found, varBinding now holds the unescaped ord, so escaping it
            // again matches the entries in resultOrds.
            String firstElem = SlotPath.escape(varBinding);
            if(varBinding.length() > 0 && isVarBindingFound.isTrue()) {
                ordList.add(0, SlotPath.escape(varBinding));
            }
            if(resultOrds.stream().anyMatch((ord) -> { return ord.equals(firstElem); })) {
                resultOrds.removeIf((ord) -> { return ord.equals(firstElem); });
                resultOrds.add(0,firstElem);
            }
            if (ordList.isEmpty()) {
                ordList.add(SlotPath.escape(NO_BINDING_LOCATIONS_FOUND));
            } else {
                // With the found binding at index 0, the data keeps the existing binding;
                // otherwise the first candidate becomes the data.
                this.dataSource.setData(SlotPath.unescape(ordList.get(0)));
            }
            if (resultOrds.isEmpty()) {
                resultOrds.add(SlotPath.escape(NO_BINDING_LOCATIONS_FOUND));
            }
        } catch ( Exception ex ) {
            throw new EasyTemplatingBindingException(ex.getMessage(), ex);
        }
    }

    // Every query row with an ord goes into resultOrds; only rows inside the current view, or all
    // rows when not on a view, are checked against the binding or added to ordList.
    private String getVarBinding(String varBinding, ArrayList<String> ordList, BITable neqlTable,BooleanResult isVarBindingFound) {
        TableCursor cursor = neqlTable.cursor();
        while(cursor.next()) {
            BEntityObjectWrapper obj = (BEntityObjectWrapper) cursor.get();
            Optional<BOrd> ordObj = obj.getOrdToEntity();
            if (!ordObj.isPresent()) {
                continue;
            }
            BOrd ord = ordObj.get();
            resultOrds.add(SlotPath.escape(ord.toString()));
            if((this.isView && this.showResultsBelowView && ord.toString().contains(viewOrdToSearch)) || !this.isView ) {
                varBinding = findListFirstElement(ord,varBinding,ordList,ordObj,isVarBindingFound);
            }
        }
        return varBinding;
    }

    // Like the plain table version, except only roots under which every virtual path exists go
    // into resultOrds; ordList still takes every in-scope row.
    private String getVarBinding(String varBinding, ArrayList<String> ordList, BITable neqlTable, String virtualPaths, BooleanResult isVarBindingFound) {
        TableCursor cursor = neqlTable.cursor();
        while (cursor.next()) {
            BEntityObjectWrapper obj = (BEntityObjectWrapper) cursor.get();
            Optional<BOrd> ordObj = obj.getOrdToEntity();
            if (!ordObj.isPresent()) {
                continue;
            }
            BOrd ord = ordObj.get();
            if(isExactMatchForVirtualPaths(ord,virtualPaths)) {
                resultOrds.add(SlotPath.escape(ord.toString()));
            }
            if ((this.isView && this.showResultsBelowView && ord.toString().contains(viewOrdToSearch)) || !this.isView) {
                varBinding = findListFirstElement(ord, varBinding, ordList, ordObj, isVarBindingFound);
            }
        }
        return varBinding;
    }

    /**
     * @param potentialCommonRoot the potential common root component ord
     * @param virtualPaths the list of virtual paths joined by ','
     * @return true if all the possible common root component contains all virtualpaths, otherwise false
     */
    private boolean isExactMatchForVirtualPaths(BOrd potentialCommonRoot, String virtualPaths) {
        // Each path is appended to the root string: for root "R" and paths "/p1,/p2", both "R/p1"
        // and "R/p2" must be in the station's virtual component set.
        Set<String> allVirtualComponentOrds = EasyTemplatingVirtualUtils.getAllVirtualComponents(false);
        String[] paths = virtualPaths.split(",");
        int matchedCount = 0;
        for (String path : paths) {
            String virtualOrd = potentialCommonRoot.toString() + path;
            if (allVirtualComponentOrds.contains(virtualOrd)) {
                matchedCount++;
            }
        }
        if (matchedCount == paths.length) {
            return true;
        }
        return false;
    }

    // Same scoping as the table versions, working over the exact common roots already computed
    // from the virtual paths.
    private String getVarBinding(String varBinding, ArrayList<String> ordList, ArrayList<String> resultOrdsForVirtualExactlyMatch, BooleanResult isVarBindingFound) {
        for (String ord : resultOrdsForVirtualExactlyMatch) {
            resultOrds.add(SlotPath.escape(ord));
            if((this.isView && this.showResultsBelowView && ord.contains(viewOrdToSearch)) || !this.isView ) {
                varBinding = findListFirstElement(ord, varBinding, ordList,isVarBindingFound);
            }
        }
        return varBinding;
    }

    // Uses the template's "neql" property when present; otherwise builds a station neql query from
    // the parents found for the template's variables.
    private String decodeNeqlQueryFromEtso(BIFile etsoFile) throws Exception {
        PxDecoder decodedPx = new PxDecoder(etsoFile);
        BWidget rootWidget;
        try {
            rootWidget = decodedPx.decodeDocument();
        } finally {
            decodedPx.close();
        }
        if (rootWidget.get("neql") != null) {
            return (((BString) rootWidget.get("neql")).getString());
        }
        return "local:|foxs:|station:|neql:" + EasyTemplatingSimpleObjectUtils.findPossibleParentsForVars(etsoFile);
    }

    // When the escaped ord equals the binding, the binding becomes the unescaped ord and the flag
    // is set; otherwise the escaped ord is added to ordList. The binding itself is therefore left
    // out of ordList, and the caller adds it at index 0.
    private String findListFirstElement(BOrd ord, String varBinding, ArrayList<String> ordList, Optional<BOrd> ordObj, BooleanResult isVarBindingFound) {
        if (varBinding.equals(SlotPath.escape(ord.toString())) && ordObj.isPresent()) {
            varBinding = ordObj.get().toString();
            isVarBindingFound.setResult(true);
        } else{
            ordList.add(SlotPath.escape(ord.toString()));
        }
        return varBinding;
    }

    // String form of the method above, for virtual-path roots that have no ord object.
    private String findListFirstElement(String ord, String varBinding, ArrayList<String> ordList,BooleanResult isVarBindingFound) {
        if (varBinding.equals(SlotPath.escape(ord))) {
            varBinding = ord;
            isVarBindingFound.setResult(true);
        } else{
            ordList.add(SlotPath.escape(ord));
        }
        return varBinding;
    }

    // Chooses the source list for the current mode, filters it by search text and view, and pushes
    // the result to the table, using the placeholder when nothing passes.
    private void filterFullResultSet(String searchString) {
        ArrayList<String> filteredOrds = new ArrayList<String>();
        boolean filterResult = this.isView && this.showResultsBelowView;
        if (this.identifyMissingPoints) {
            resultOrds = resultOrdsForAtLeastMatch;
        } else if (!selectLocationWidget.getResultOrdsForExactlyMatch().isEmpty()) {
            //preserved exactMatches
            resultOrdsForExactlyMatch.addAll(selectLocationWidget.getResultOrdsForExactlyMatch());
            Set<String> exactMatchesOrds = new HashSet<>(resultOrdsForExactlyMatch);
            resultOrds = new ArrayList<>(exactMatchesOrds);
        } else {
            resultOrds = resultOrdsForExactlyMatch;
        }
        filterOrds(searchString, filteredOrds, filterResult);
        if(filteredOrds.isEmpty()) {
            filteredOrds.add(SlotPath.escape(NO_BINDING_LOCATIONS_FOUND));
        }
        selectLocationWidget.setResultTableData(filteredOrds, resultOrdsForExactlyMatch);
    }

    // Matching is case-insensitive on each ord's display form, and an empty search matches
    // everything. The first test needs showResultsBelowView true and the second needs it false, so
    // each ord is added at most once.
    private void filterOrds(String searchString, ArrayList<String> filteredOrds, boolean filterResult) {
        for(String ord : resultOrds) {
            String formattedDisplayOrd = EasyTemplatingOrdPairHelper.formatOrd(ord).getFormattedDisplayOrd();
            if (filterResult && compareOrdString(SlotPath.unescape(ord), viewOrdToSearch) &&
                    formattedDisplayOrd.toLowerCase().contains(searchString.toLowerCase())) {
                filteredOrds.add(ord);
            }
            if(!this.showResultsBelowView && formattedDisplayOrd.toLowerCase().contains(searchString.toLowerCase())) {
                filteredOrds.add(ord);
            }
        }
    }

    // Ords without "/" must be equal. Ords that both contain "/" match when their common leading
    // segments agree, so "station:|slot:/A/B" matches "station:|slot:/A" but not
    // "station:|slot:/A/C". Mixed forms never match.
    private static boolean compareOrdString(String sourceOrd, String compOrd) {

        if (!sourceOrd.contains("/") && !compOrd.contains("/")) {
            return sourceOrd.equals(compOrd);
        }

        if (sourceOrd.contains("/") && compOrd.contains("/")) {
            String[] compOrdLiterals = compOrd.split("/");
            String[] sourceOrdLiterals = sourceOrd.split("/");
            int ordLiteralsLength = Math.min(compOrdLiterals.length, sourceOrdLiterals.length);
            for (int i = 0; i < ordLiteralsLength; i++) {
                if (!compOrdLiterals[i].equals(sourceOrdLiterals[i])) {
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    // Several selected targets trigger a bulk deploy, which is refused with an error dialog if any
    // target is virtual; a single target becomes the data value. Afterwards the widget variable is
    // updated and the reuse-last-filter choice is stored. The search text is also stored, but only
    // when it is not empty.
    protected BObject doSaveValue(BObject value, Context cx) throws Exception {

        if (this.dataSource.getWidget() == null) {
            // Links the data source to its include before setWidgetVariable or the bulk-deploy
            // steps use it.
            this.dataSource.setWidget((BPxInclude) dataSource.getParent().getParent());
        }

        List<String> targetFolders = getDropdownSelectedValues();
        if(targetFolders.size() > 1) {

            if(!EasyTemplatingVirtualUtils.hasVirtualOrds(targetFolders)) {
                this.setBulKDeploy(true);
                this.doBulkDeploy(targetFolders, this.dataSource, cx);
            } else {
                BDialog.error(
                    this.getBaseApplication(),
                    lex.getText("EasyTemplate.SelectLocation.Error.BulkDeployment.Title"),
                    lex.getText("EasyTemplate.SelectLocation.Error.BulkDeployment.CantSupportVirtual")
                );
            }

        } else if (!targetFolders.isEmpty()) {
            String targetFolder = targetFolders.get(0);
            if(!targetFolder.contains("/virtual|virtual:/")) {
                ArrayList<String> resolvedPoints = new ArrayList<String>();
                ArrayList<String> unresolvedPoints = new ArrayList<String>();
                // Checks the chosen target's variable ords; the resolved and unresolved lists are
                // local and only filled here.
                this.checkUnresolvableOrds(targetFolders.get(0), true, unresolvedPoints,resolvedPoints);
                this.dataSource.setData(targetFolders.get(0));
                this.setBulKDeploy(false);
            } else {
                this.dataSource.setData(targetFolders.get(0));
                this.setBulKDeploy(false);
            }
        }

        this.dataSource.setWidgetVariable();

        EasyTemplatingConfigs config = EasyTemplatingConfigs.getInstance();
        config.loadProperties();
        config.setEtReuseLastSearchString(cbReuseLastFilter.getSelected());
        if(!search.getText().isEmpty()) {
            config.setEtLastSearchString(search.getText());
        }
        config.saveProperties();
        return super.doSaveValue(value, cx);
    }

    private void doBulkDeploy(List<String> targetOrds, BEtDataSource dataSource, Context cx) {
        for(String targetOrd : targetOrds) {
            this.doBulkDeployForTarget(targetOrd, dataSource, cx);
        }
    }

    // Skips empty and placeholder targets; the view is added only when the new px file was created
    // and written.
    private void doBulkDeployForTarget(String targetOrd, BEtDataSource dataSource, Context cx) {

        if(targetOrd.isEmpty() || targetOrd.equals(NO_BINDING_LOCATIONS_FOUND)) {
            return;
        }

        BIFile file = this.createBulkDeployPxFile(dataSource, cx);
        if(this.createBulkDeployPxFileContent(targetOrd, dataSource, file)) {
            this.createBulkDeployPxView(targetOrd, file);
        }

    }

    // Mirrors the include's folder path into a bulk-deploy tree and names the file after the
    // current time in milliseconds, kept above the previous generated name. For "file:^EasyTemplates/Ahu/Ahu.etso" this gives
    // "^EasyTemplatesBulkDeploy/Ahu/<millis>.px". Any failure is logged and returns null.
    private BIFile createBulkDeployPxFile(BEtDataSource dataSource, Context cx) {
        try {

            BPxInclude widget = dataSource.getWidget();
            String[] srcStrArray = widget.getOrd().toString().split("/");
            List<String> dstStrArray = new ArrayList<>();
            // The last segment, the template file name, is dropped in favour of the generated
            // name.
            for(int i = 0; i < srcStrArray.length - 1; i ++) {
                if(srcStrArray[i].startsWith("file:^EasyTemplates")) {
                    dstStrArray.add(srcStrArray[i].replace("file:^EasyTemplates", "^EasyTemplatesBulkDeploy"));
                } else {
                    dstStrArray.add(srcStrArray[i]);
                }
            }
            long fileMillis = Math.max(BAbsTime.now().getMillis(), lastBulkDeployMillis + 1);
            lastBulkDeployMillis = fileMillis;
            dstStrArray.add(fileMillis + ".px");
            String fileOrd = String.join("/", dstStrArray);
            FilePath filePath = new FilePath(fileOrd);
            return dataSource.determineFileSpace().makeFile(filePath, cx);

        } catch (Exception ex) {
            EasyTemplatingLogger.infoWithException("Failed to create bulk deploy px file", ex);
            return null;
        }
    }

    // Decodes the module's px template, places the new include in the first canvas pane at the
    // source include's size, and encodes the result into the new file. It returns false when no
    // file was given or any step fails.
    private boolean createBulkDeployPxFileContent(String targetOrd, BEtDataSource dataSource, BIFile pxFile) {
        try {

            if(pxFile == null) {
                return false;
            }
            BPxFile pxFileTemplate = (BPxFile) BOrd.make("module://easyTemplating/res/PxFile.px").get();
            PxDecoder pxDecoder = new PxDecoder(pxFileTemplate);
            BWidget rootWidget = pxDecoder.decodeDocument();
            pxDecoder.close();

            // create bulk deploy px include
            BPxInclude pxInclude = this.createBulkDeployPxInclude(targetOrd, dataSource);

            for(BWidget widget : rootWidget.getChildWidgets()) {

                if(widget instanceof BCanvasPane) {
                    BPxInclude srcPxInclude = dataSource.getWidget();
                    double width = srcPxInclude.getLayout().getWidth();
                    double height = srcPxInclude.getLayout().getHeight();
                    ((BCanvasPane) widget).setViewSize(BSize.make(width, height));
                    widget.add("pxInclude", pxInclude);
                    break;
                }

            }

            PxEncoder pxEncoder = new PxEncoder(pxFile.getOutputStream());
            pxEncoder.encodeDocument(rootWidget);
            pxEncoder.close();
            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
            EasyTemplatingLogger.infoWithException("Failed to create bulk deploy px file content", ex);
            return false;
        }
    }

    // Copies the source include's template ord, popup ord and size to a new include at 0,0. Its
    // variable is set to the escaped target, and it gets a binding already holding the target, the
    // binding type depending on whether the template ends in ".etso".
    private BPxInclude createBulkDeployPxInclude(String targetOrd, BEtDataSource dataSource) throws Exception {
        BPxInclude srcPxInclude = dataSource.getWidget();
        BPxInclude dstPxInclude = new BPxInclude();
        double width = srcPxInclude.getLayout().getWidth();
        double height = srcPxInclude.getLayout().getHeight();
        dstPxInclude.setLayout(BLayout.makeAbs(0, 0, width, height));
        dstPxInclude.setOrd(srcPxInclude.getOrd());
        dstPxInclude.setVariables(BFacets.make("var=s:" + SlotPath.escape(targetOrd)));
        if (srcPxInclude.getOrd().toString().endsWith(".etso")) {
            BEasyTemplatingBinding binding = new BEasyTemplatingBinding();
            binding.setNeedsBinding(false);
            // Change callbacks are turned off before the data is set on the new binding.
            binding.getData().setIgnoreChangedCallback(true);
            binding.getData().setData(targetOrd);
            dstPxInclude.add("easyTemplatingBinding", binding);
        } else {
            BEasyTemplateComplexBinding binding = new BEasyTemplateComplexBinding();
            binding.setNeedsBinding(false);
            binding.getData().setIgnoreChangedCallback(true);
            binding.getData().setData(targetOrd);
            dstPxInclude.add("easyTemplateComplexBinding", binding);
        }

        BOrd popupOrd = (BOrd) srcPxInclude.get("popupOrd");
        if (popupOrd != null) {
            dstPxInclude.add("popupOrd", popupOrd);
        }
        return dstPxInclude;
    }

    // Adds a px view pointing at the new file to the target component. The view slot name is the
    // escaped name of the file's parent folder followed by "?", so for ".../Ahu/123.px" it is
    // "Ahu?". Failures are only logged.
    private void createBulkDeployPxView(String targetOrd, BIFile pxFile) {
        try {
            if(pxFile == null) {
                return;
            }
            BOrd pxFileOrd = BOrd.make(pxFile.getFilePath().toString());
            String[] strArray = pxFile.getFilePath().toString().split("/");
            String viewName = SlotPath.escape(strArray[strArray.length - 2]) + "?";
            BComponent comp = (BComponent) BOrd.make("local:|foxs:|" + targetOrd).get();
            BPxView pxView = new BPxView();
            pxView.setPxFile(pxFileOrd);
            comp.add(viewName, pxView);
        } catch (Exception ex) {
            EasyTemplatingLogger.infoWithException("Failed to create bulk deploy px view", ex);
        }
    }

    // Collects the template's variable ords with "$(var)" replaced by targetFolder, then sorts
    // each into resolvableOrds or unresolvableOrds. Templates that are neither etso nor etco leave
    // both lists untouched.
    public void checkUnresolvableOrds(String targetFolder, boolean showDialog, ArrayList<String> unresolvableOrds, ArrayList<String> resolvableOrds) throws EasyTemplatingBindingException {

        // get variableized ords
        Set<String> varOrdList = new HashSet<String>();
        ArrayList<String> commonRootList = new ArrayList<String>();
        String warningText;
        if (localEtsoFile.getExtension().contains("etso")) {
            this.getAllVarOrdsOfEtsoFile(localEtsoFile, targetFolder, varOrdList);
            warningText = lex.getText("EasyTemplate.ETSO.Warning");
        } else if (this.localEtsoFile.getExtension().contains("etco")) {
            this.getAllVarOrdsOfEtcoFile(localEtsoFile, targetFolder, varOrdList,commonRootList);
            warningText = lex.getText("EasyTemplate.ETCO.Warning");
        } else {
            // case not supported
            return;
        }

        // test point ords
        for (final String sExpandedOrd : varOrdList) {
            try {
                // Ords without the local fox prefix get it prepended so they resolve from the
                // workbench side.
                BOrd pointOrd = BOrd.make(sExpandedOrd.contains("local:|foxs:|") ? sExpandedOrd : ("local:|foxs:|".concat(sExpandedOrd)));

                if(pointOrd.toString().contains("/virtual|virtual:/")) {
                    //when target is virtual component then resolve is differently,
                    //need to check against all the virtual components on station
                    //if there are any virtual component ords those match balance path
                    if(isVirtualOrdValid(pointOrd)) {
                        resolvableOrds.add(sExpandedOrd);
                    } else {
                        unresolvableOrds.add(sExpandedOrd);
                    }
                } else {
                    // resolve throws for a missing target, and the catch below records the ord as
                    // unresolvable.
                    pointOrd.resolve();
                    resolvableOrds.add(sExpandedOrd);
                }
            } catch ( Exception e ) {
                EasyTemplatingLogger.infoWithException(String.format("Unresolvable ord when binding: %s", sExpandedOrd), e);
                unresolvableOrds.add(sExpandedOrd);
            }
        }
    }

    // Strips the local fox prefix, converts slot-path forms to the virtual component ord, and
    // checks membership in the station's set of virtual component ords.
    private boolean isVirtualOrdValid(BOrd virtualOrd) {
        String ordStr = virtualOrd.toString().replace("local:|foxs:|","");
        if(ordStr.startsWith("station:|slot:/")) {
            ordStr = new VirtualOrdInfo(ordStr).getVirtualComponentOrd();
        }
        Set<String> allVirtualOrds = EasyTemplatingVirtualUtils.getAllVirtualComponents(false);
        return allVirtualOrds.contains(ordStr);
    }

    // Scans every file in the template's folder, not only the given file, and collects variable
    // ords from px, etso and etco files that are neither "_view.px" views nor "Popup_" files.
    // Files without an extension are skipped.
    private void getAllVarOrdsOfEtsoFile(BIFile etsoFile, String targetFolder, Set<String> varOrdList) throws EasyTemplatingBindingException {
        final BIDirectory templateFolder = (BIDirectory)etsoFile.getNavParent();
        final BIFile[] allFiles = templateFolder.listFiles();

        for (final BIFile bFile : allFiles) {
            if (bFile.getExtension()!=null){
                if (isNotViewOrPopupEtPxFile(bFile)){
                    if (!EasyTemplatingUtils.getFile(bFile).setWritable(true, false)){
                        EasyTemplatingLogger.info("Unable to set file writable: " + EasyTemplatingUtils.getFile(bFile).getPath());
                    }
                    makeVariablizedOrdsFromEtso(targetFolder, varOrdList, bFile);
                }
            }
        }
    }

    // The byte read only checks that the file is not empty. Each ord from the XML has its first
    // five characters and last character removed before "$(var)" is replaced, so "$(var)/Temp"
    // with target "station:|slot:/A" becomes "station:|slot:/A/Temp". An empty file adds nothing
    // and is not set read-only.
    private void makeVariablizedOrdsFromEtso(String targetFolder, Set<String> varOrdList, BIFile bFile) throws EasyTemplatingBindingException {
        final int OFFSET_5 = 5;
        byte[] fisBytes = new byte[(int) bFile.getSize()];
        try (InputStream fis = bFile.getInputStream()) {
            if(fis.read(fisBytes) > 0) {
                Set<String> ordList = EasyTemplatingUtils.readXml(bFile);
                for(String ord : ordList){
                    ord = ord.substring(OFFSET_5, ord.length() - 1);
                    varOrdList.add(ord.replace("$(var)", targetFolder));
                }
                if (!EasyTemplatingUtils.getFile(bFile).setReadOnly()){
                    EasyTemplatingLogger.info("Unable to set file readonly: " + EasyTemplatingUtils.getFile(bFile).getPath());
                }
            }
        } catch (IOException ioe) {
            throw new EasyTemplatingBindingException(ioe.getMessage(), ioe);
        }
    }

    private boolean isNotViewOrPopupEtPxFile(BIFile bFile) {
        return (("px".equals(bFile.getExtension()) || (bFile.getExtension().equals("etso")) || (bFile.getExtension().equals("etco"))) && isNotViewOrPopupFile(bFile));
    }

    private boolean isNotViewOrPopupFile(BIFile bFile) {
        return (!bFile.getFileName().endsWith("_view.px") && !bFile.getFileName().startsWith("Popup_"));
    }

    // Collects the folder's ords like an etso, then each nested include's template and popup ords.
    // Each nested include uses its own variable with "$(var)" replaced by the outer target.
    private void getAllVarOrdsOfEtcoFile(BIFile etcoFile, String targetFolder, Set<String> varOrdList, ArrayList<String> commonRootList) throws EasyTemplatingBindingException {
        this.getAllVarOrdsOfEtsoFile(etcoFile, targetFolder, varOrdList);

        if (!EasyTemplatingUtils.getFile(etcoFile).setWritable(true, false)){
            EasyTemplatingLogger.info("Unable to set file writable: " + EasyTemplatingUtils.getFile(etcoFile).getPath());
        }

        List<BPxInclude> widgetList = EasyTemplatingUtils.getAllPxIncludesThatContainEasyTemplatingBinding(etcoFile);
        for(BPxInclude widget : widgetList) {
            this.getAllVarOrdsOfPxInclude(widget, targetFolder, varOrdList);
            commonRootList.add(getVariableTargetOfPxInclude(widget, targetFolder));
        }

        if (!EasyTemplatingUtils.getFile(etcoFile).setReadOnly()){
            EasyTemplatingLogger.info("Unable to set file readonly: " + EasyTemplatingUtils.getFile(etcoFile).getPath());
        }
    }

    // Include variable "$(var)/Floor1" with target "station:|slot:/Site" gives
    // "station:|slot:/Site/Floor1".
    private String getVariableTargetOfPxInclude(BPxInclude widget, String targetFolder) {
        String pxTargetFolder = widget.getVariables().get("var").toString();
        return pxTargetFolder.replace("$(var)", targetFolder);
    }

    // A missing or unreadable popup ord becomes the null ord, so only the include's own template
    // is scanned. Resolve failures are logged and stop the scan for this include.
    private void getAllVarOrdsOfPxInclude(BPxInclude widget, String targetFolder, Set<String> varOrdList) {
        BOrd etsoPxFileOrd = BOrd.make("local:|foxs:|" + widget.getOrd().toString());
        BFacets variables = widget.getVariables();
        BOrd popupPxFileOrd;
        try {
            popupPxFileOrd = (BOrd) widget.get("popupOrd");
            if (popupPxFileOrd == null) {
                popupPxFileOrd = BOrd.NULL;
            }
        } catch(Exception ex) {
            EasyTemplatingLogger.error("Error while fetching the popup ORD",ex);
            popupPxFileOrd = BOrd.NULL;
        }
        String pxTargetFolder = variables.get("var").toString();
        pxTargetFolder =  pxTargetFolder.replace("$(var)", targetFolder);
        try {
            BIFile etsoPxFile = (BIFile) etsoPxFileOrd.resolve().get();
            this.getAllVarOrdsOfEtsoFile(etsoPxFile, pxTargetFolder, varOrdList);
            if (!popupPxFileOrd.isNull()) {
                BIFile popupPxFile = getRealPopupPxFile((BIFile) popupPxFileOrd.resolve().get());
                if (popupPxFile != null) {
                    this.getAllVarOrdsOfEtsoFile(popupPxFile, pxTargetFolder, varOrdList);
                }
            }
        } catch (Exception ex){
            EasyTemplatingLogger.error("Can not get all var ords of PxInclude", ex);
        }
    }

    // The popup px is expected to wrap an include; returns the file that include points to, or
    // null when no include is found.
    private BIFile getRealPopupPxFile(BIFile popupPxFile) throws Exception {
        PxDecoder decoder = new PxDecoder(popupPxFile);
        BWidget rootWidget = decoder.decodeDocument();
        decoder.close();
        BPxInclude pxIncludeWidget = getPxIncludeOfWidget(rootWidget);
        if (pxIncludeWidget == null) {
            return null;
        }
        BOrd realPopupFileOrd = BOrd.make("local:|foxs:|" + pxIncludeWidget.getOrd().toString());
        return (BIFile) realPopupFileOrd.resolve().get();
    }

    /*
     * Return the px:Include child widget of current widget
     */
    private BPxInclude getPxIncludeOfWidget(BWidget widget) {
        if (widget instanceof BPxInclude) {
            return (BPxInclude) widget;
        }
        BWidget[] childs = widget.getChildWidgets();
        for (BWidget child : childs) {
            if (child instanceof BPxInclude) {
                return (BPxInclude) child;
            }
            if (child.getChildWidgets().length != 0) {
                BPxInclude found = getPxIncludeOfWidget(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // Only an object whose type equals the folder type exactly gets the view added.
    private void addViewToDirectory(BOrd targetDir) {
        String viewDirectory = "local:|foxs:|" + targetDir.toString();
        if (BOrd.make(viewDirectory).resolve().get().getType().equals(BFolder.TYPE)) {
            BFolder selectedSlotDirectory = (BFolder) BOrd.make(viewDirectory).resolve().get();
            this.addViewToComponent(selectedSlotDirectory);
        }
    }

    // Sets hasPopup when any file in the template's folder has "_view.px" in its name; "~" in the
    // host ord is turned into "^" so that it resolves through the local fox prefix.
    private void etsoHasPopup(BOrd targetEtsoFile) {
        this.hasPopup = false;
        String ordStr = "local:|foxs:|".concat(targetEtsoFile.toString().replace("~", "^"));
        String etsoPath = ordStr.substring(0, ordStr.lastIndexOf('/'));
        BDirectory etsoDir = (BDirectory) BOrd.make(etsoPath).resolve().get();
        for(BIFile file : etsoDir.listFiles()) {
            if (file.getFileName().contains("_view.px")) {
                this.hasPopup = true;
                break;
            }
        }
    }

    // Adds a view for the template's px file unless the component already has one pointing at it.
    // When the chosen slot name is already taken by a view, a unique name is used instead.
    private void addViewToComponent(BComponent rootComponent) {
        List<String> viewNames = getViewNames(rootComponent);
        if (!this.viewAlreadyExists(rootComponent, BOrd.make(this.pxFileView))){
            BOrd stationPxFileOrd = BOrd.make(this.pxFileView.replace("foxs:|",""));
            if (hasViewName(viewNames, this.viewName)){
                this.viewName = EasyTemplatingSimpleObjectUtils.getUniqueFileName(viewNames,this.viewName);
            }
            BPxView dynamicPxView = new BPxView();
            dynamicPxView.setPxFile(stationPxFileOrd);
            rootComponent.add(this.viewName, dynamicPxView);
        }
    }

    private boolean hasViewName(List<String> list, String slotName) {
        return list.stream().anyMatch(o -> slotName.equals(o));
    }

    private List<String> getViewNames(BComponent root) {
        return EasyTemplatingSimpleObjectUtils.getFolderPxViewNames(root);
    }

    private boolean viewAlreadyExists(BComponent root, BOrd pxFileOrd) {
        boolean viewExists = false;
        Map<String, BPxView> views = EasyTemplatingSimpleObjectUtils.getFolderPxViewsMap(root);
        for (Map.Entry<String, BPxView> view : views.entrySet()) {
            // The stored view ords carry no "foxs:|", so that part is removed from the candidate
            // before comparing.
            if (view.getValue().getPxFile().getOrd().toString().equals(pxFileOrd.toString().replace("foxs:|",""))){
                viewExists = true;
                break;
            }
        }
        return viewExists;
    }

    // Loads an editor for the target and opens a dialog only when needed; a result of 2 returns
    // null, and otherwise the editor's saved value is returned. Non-complex targets always get the
    // dialog.
    public static BObject dialog(BWidget parent, String title, BObject target) throws Exception {
        BWbFieldEditor editor = BWbFieldEditor.makeFor(target, null);
        editor.loadValue(target, null);
        boolean showDialog = false;
        if(target instanceof BComplex) {
            if (defaultEditor!=null && (!editor.getType().equals(defaultEditor.getType()))) {
                showDialog = true;
            } else {
                showDialog = canShowDialog(target, showDialog);
            }
        } else {
            showDialog = true;
        }
        if (showDialog) {
            int result = BDialog.open(parent, title, editor, 1);
            if (result == 2) {
                return null;
            }
        }
        return editor.saveValue();
    }

    // Returns true when any property slot lacks flag bit 4; with no such slot, the value passed in
    // is returned unchanged.
    private static boolean canShowDialog(BObject target, boolean showDialog) {
        BComplex asComplex = target.asComplex();
        Slot current = null;
        SlotCursor c = asComplex.loadSlots().getSlots();
        while ( c.next()) {
            current = c.slot();
            if (current.isProperty() && (asComplex.getFlags(current) & 4) == 0) {
                showDialog = true;
            }
        }
        return showDialog;
    }
}
