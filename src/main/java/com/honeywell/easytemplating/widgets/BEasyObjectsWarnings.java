/*
 * Shows a fixed-size Workbench pane with a four-column table of template slot ords: ord, resolved
 * icon, edit and delete. The user can rebind or remove each ord, and every change is recorded as
 * an existing-to-modified pair. setResultTableData fills the table and keeps a snapshot of the
 * first non-empty list it receives. The inner table controller turns clicks on the edit or delete
 * column into changes to the shared current list and the pair list, then rebuilds the table.
 * getGenericData folds the pairs into a map from original ord to final ord, which
 * updateTemplateFileField uses when saving a new object; private helpers can also copy a template
 * directory and rewrite $(var) ords in its files. Callers set the shell through resetWidgetData,
 * and the binding location and file ords, before edits or a save.
 */
package com.honeywell.easytemplating.widgets;

import com.honeywell.easytemplating.util.EasyTemplateUtil;
import com.honeywell.easytemplating.logger.EasyTemplatingLogger;
import com.honeywell.easytemplating.util.EasyTemplatingOrdPairHelper;
import com.honeywell.easytemplating.util.EasyTemplatingPxUtils;
import com.honeywell.easytemplating.util.EasyTemplatingSimpleObjectUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.FileUtil;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.table.TableController;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;

/**
 * BEasyObjectsWarnings defines the table widget which hold all
 * the slot paths
 */
@NiagaraType
public class BEasyObjectsWarnings extends BConstrainedPane implements ISupportInputWidget
{

    private static final Lexicon lex = Lexicon.make(BEasyObjectsWarnings.class);

    private static final BBrush COLOR_BORDER_WHITE = BBrush.make("#BFBFBF");
    private static final BFont FONT_COMMON = BFont.make("Verdana", 12.0);

    private static final int WIDGET_WIDTH = 800;
    private static final int WIDGET_HEIGHT = 400;

    /**
     * Matched against the clicked column in DefaultTableController, so these must stay in step
     * with the header order built in makeContentUI (edit third, delete fourth).
     */
    private static final int COL_EDIT_INDEX = 2;
    private static final int COL_DELETE_INDEX = 3;

    private static final String ACTION_EDIT = "edit";
    private static final String ACTION_DELETE = "delete";

    /**
     * Preferred widths for the four columns; together they come to 750, inside the 800-wide fixed
     * size.
     */
    private static final double TABLE_COLUMN_0_WIDTH = 550.0;
    private static final double TABLE_COLUMN_1_WIDTH = 125.0;
    private static final double TABLE_COLUMN_2_WIDTH = 50.0;
    private static final double TABLE_COLUMN_3_WIDTH = 25.0;

    private static final int INT_ZERO = 0;
    private static final int INT_ONE = 1;

    private static final double DEFAULT_HEADER_LEFT_PADDING_COL_ZERO = 13.0;
    private static final double DEFAULT_HEADER_LEFT_PADDING = 5.0;

    /**
     * Used as the header alignment value of the third (edit) column in makeContentUI.
     */
    public static final int RIGHT_ALIGNMENT = 2;

    private BEasyTable resultTable;


    private BLabel lbTopLabel;
    /**
     * Location from the latest setResultTableData call; parseTableRow uses its first '/' segment
     * to trim selected ords.
     */
    private String locationVar;

    /**
     * Set through setCurrentBindingLocation; used by the point chooser, by formateOrd and by the
     * save in updateTemplateFileField.
     */
    private String currentBindingLocation = null;
    private String etFileOrd = null;

    private String etPopupFileOrd = null;

    /**
     * Every edit or delete appends one pair, in click order; only resetWidgetData clears the list,
     * so repeated edits of one row build chains that getLatestModified follows.
     */
    private List<OrdExistingAndModifiedPair> updatedOrdObjects = new ArrayList<>();
    private String templateFileName =  "";
    private String templateFileVar = "";

    private BWbShell shell = null;
    /**
     * Same list object the caller passed in, not a copy, so edits and deletes in findOrdAndUpdate
     * change the caller's list directly.
     */
    private List<EasyTemplateObjectOrd> currentPathsList = null;

    /**
     * Independent copies of the first non-empty list shown; containsInOriginalList checks against
     * these, so later edits do not change what counts as original.
     */
    private List<EasyTemplateObjectOrd> originalPathsList = null;

    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BEasyObjectsWarnings.class);

    public void setTemplateFileName(String fileName, String fileVar)
    {
        // templateFileName is read only by createNewTemplateDirectory, which needs it to contain
        // "EasyTemplates" and a '/'.
        templateFileName = fileName;
        templateFileVar = fileVar;
    }

    /**
     * clear the values and set BwbShell
     *
     * @param wbShell
     */
    public void resetWidgetData(BWbShell wbShell)
    {
        // Emptying the snapshot makes the next setResultTableData call take a fresh one from the
        // list it is given.
        updatedOrdObjects.clear();
        originalPathsList = new ArrayList<>();
        shell = wbShell;
    }

    /**
     * Default Constructor
     */
    public BEasyObjectsWarnings()
    {
        // The snapshot list must exist, and makeContentUI must have built resultTable and
        // lbTopLabel, before setResultTableData can run.
        originalPathsList = new ArrayList<>();
        setFixedSize(WIDGET_WIDTH, WIDGET_HEIGHT);
        setContent(makeContentUI());
        updatedOrdObjects.clear();
    }

    /**
     * Set the table data
     *
     * @param currentPaths
     * @param location
     * @param sort
     */
    public void setResultTableData(List<EasyTemplateObjectOrd> currentPaths, String location, boolean sort)
    {
        locationVar = location;
        // The snapshot is taken only while empty; if the first list passed is empty, the next call
        // takes it instead.
        if(originalPathsList.isEmpty()) {
            currentPaths.forEach(obj->{
                // New objects are made so the snapshot keeps the old ord and matched flag even
                // after findOrdAndUpdate calls setOrd and setMatched on the current entries.
                originalPathsList.add(new EasyTemplateObjectOrd(obj.getOrd(), obj.getMatched()));
            });
        }

        List<String> matchedList = new ArrayList<String>();
        List<String> unMatchedList = new ArrayList<String>();

        currentPathsList = currentPaths;
        // iterate the list of EasyTemplateObjectOrd
        unMatchedList.addAll(OrdListForVar.getStringList(currentPaths, false));
        matchedList.addAll(OrdListForVar.getStringList(currentPaths, true));
        List<List<Object>> rowsExactlyMatch = new ArrayList<List<Object>>();
        List<List<Object>> rowsAtLeastMatch = new ArrayList<List<Object>>();

        EasyGridAction actionEdit = new EasyGridAction(BEasyTable.IMAGE_EDIT, ACTION_EDIT);
        EasyGridAction actionDelete = new EasyGridAction(BEasyTable.IMAGE_DELETE, ACTION_DELETE);

        // Each row gets four cells in column order: a formatted ord helper, a status image, the
        // edit action and the delete action. The row joins its group before the action cells are
        // added, but it is the same list object, so it still ends up with four cells.
        for (String ord : matchedList) {
            List<Object> row = new ArrayList<Object>();

            row.add(EasyTemplatingOrdPairHelper.formatOrd(ord));
            BImage imageMatched = BEasyTable.IMAGE_CHECK;

            row.add(imageMatched);
            rowsExactlyMatch.add(row);
            row.add(actionEdit);
            row.add(actionDelete);

        }

        for (String ord : unMatchedList) {
            List<Object> row = new ArrayList<Object>();

            row.add(EasyTemplatingOrdPairHelper.formatOrd(ord));
            BImage imageX = BEasyTable.IMAGE_X;
            row.add(imageX);
            rowsAtLeastMatch.add(row);

            row.add(actionEdit);
            row.add(actionDelete);
        }

        // Casts cell 0 to EasyTemplatingOrdPairHelper, so formatOrd must return that type; rows
        // sort by original ord in natural String order, e.g. "a/b" before "a/c".
        Comparator<List<Object>> comparator = (o1, o2) ->
        {// sort by ord.
            String str1 = ((EasyTemplatingOrdPairHelper) o1.get(0)).getOriginalOrd();
            String str2 = ((EasyTemplatingOrdPairHelper) o2.get(0)).getOriginalOrd();
            return str1.compareTo(str2);
        };

        if (sort) {
            rowsExactlyMatch.sort(comparator);
            rowsAtLeastMatch.sort(comparator);
        }

        // Matched rows always come first and unmatched rows after; sorting only reorders rows
        // within each group.
        List<List<Object>> rows = new ArrayList<List<Object>>();
        rows.addAll(rowsExactlyMatch);
        rows.addAll(rowsAtLeastMatch);

        resultTable.setRowData(rows);

        // The message gets the total row count and the unmatched count; with 5 matched and 2
        // unmatched ords it receives 7 and 2.
        String topText = String.format(lex.get("EasyTemplate.WarningDialog.TopMessage"), resultTable.getModel().getRowCount(), rowsAtLeastMatch.size());
        lbTopLabel.setText(topText);
    }

    private BWidget makeContentUI()
    {
        String topText = "";
        lbTopLabel = new BLabel(topText);

        lbTopLabel.setFont(FONT_COMMON);
        lbTopLabel.setHalign(BHalign.left);

        String[] tableHeaderName = new String[] { lex.get("EasyTemplate.WarningDialog.TableHeader.Slot"),
                lex.get("EasyTemplate.WarningDialog.TableHeader.Resolved"),
                lex.get("EasyTemplate.WarningDialog.TableHeader.ActionsLeft"),
                lex.get("EasyTemplate.WarningDialog.TableHeader.Actions") };
        resultTable = new BEasyTable(tableHeaderName);
        // The alignment and padding arrays each need one entry per column, four in all.
        int[] alignments = new int[] { INT_ZERO, INT_ONE, RIGHT_ALIGNMENT, INT_ZERO };
        resultTable.setHeaderAlignment(alignments);
        double[] padding = new double[] { DEFAULT_HEADER_LEFT_PADDING_COL_ZERO, DEFAULT_HEADER_LEFT_PADDING, DEFAULT_HEADER_LEFT_PADDING, INT_ZERO };
        resultTable.setHeaderLeftPadding(padding);
        resultTable.setExtendedResize(false);
        // Without this flag DefaultTableController.mousePressed ignores clicks, so the edit and
        // delete cells would do nothing.
        resultTable.setHandleCellClick(true);

        resultTable.setColumnPreferredWidth(
                new double[] { TABLE_COLUMN_0_WIDTH, TABLE_COLUMN_1_WIDTH, TABLE_COLUMN_2_WIDTH, TABLE_COLUMN_3_WIDTH });
        resultTable.setController(new DefaultTableController());

        // Three-column grid (1+1+1) holding only the label, which fills the stretched column 0.
        BGridPane gpFilterCriterion = new BGridPane(INT_ONE + INT_ONE + INT_ONE);

        gpFilterCriterion.setStretchColumn(0);
        gpFilterCriterion.setColumnAlign(BHalign.fill);
        gpFilterCriterion.setHalign(BHalign.left);
        gpFilterCriterion.setColumnGap(10.0);
        gpFilterCriterion.add(null,lbTopLabel);

        BBorderPane bplabelInfo = new BBorderPane(gpFilterCriterion);
        bplabelInfo.setPadding(BInsets.make(10.0,3.0,3.0,3.0));
        bplabelInfo.setMargin(BInsets.make(0.0));

        BScrollPane scrollPane = new BScrollPane(resultTable);
        scrollPane.setHpolicy(BScrollBarPolicy.asNeeded);
        scrollPane.setVpolicy(BScrollBarPolicy.asNeeded);

        BBorderPane bpTable = new BBorderPane(scrollPane);
        bpTable.setPadding(BInsets.make(0.0));
        bpTable.setMargin(BInsets.make(0.0));
        bpTable.setBorder(BBorder.make(1.0, 1, COLOR_BORDER_WHITE));

        BEdgePane epFilterCriterion = new BEdgePane();
        epFilterCriterion.setTop(bplabelInfo);

        BEdgePane mainPane = new BEdgePane();
        mainPane.setTop(epFilterCriterion);
        mainPane.setCenter(bpTable);

        return (mainPane);
    }

    public void setCurrentBindingLocation(String currPath)
    {
        // Paths that contain '/' are kept as they are; others go through SlotPath.unescape.
        // currPath must not be null.
        currentBindingLocation = currPath.contains("/") ? currPath : SlotPath.unescape(currPath);
    }

    public void setEtFileOrd(String etFileOrd) { this.etFileOrd = etFileOrd; }

    public void setEtPopupFileOrd(String etPopupFileOrd) { this.etPopupFileOrd = etPopupFileOrd; }


    /**
     * copy the template directory into a new
     * library directory
     *
     * @param newLibName
     * @return
     */
    private File createNewTemplateDirectory(String newLibName)
    {
       // Takes the part of templateFileName from "EasyTemplates" up to the last '/', switches it
       // to backslashes, resolves it under the Niagara user home and copies it to a sibling folder
       // named newLibName. For "x/EasyTemplates/Lib1/t.etso", "EasyTemplates\Lib1" is copied to
       // "EasyTemplates\newLibName". Errors are logged and whatever destination was built is still
       // returned.
       File destinationDir = null;
        try
        {
            String pathPart = templateFileName.substring(templateFileName.indexOf("EasyTemplates"), templateFileName.lastIndexOf("/"));
            pathPart = pathPart.replace("/", "\\");

            String pathDir = Sys.getNiagaraUserHome().getPath() + "\\" + pathPart;
            File templateDir = new File(pathDir);

            String newPathPart = pathPart.substring(0, pathPart.lastIndexOf("\\") + 1);
            newPathPart = newPathPart + newLibName;
            newPathPart = Sys.getNiagaraUserHome().getPath() + "\\"  + newPathPart;
            destinationDir = new File(newPathPart);

            FileUtil.copyDir(templateDir, destinationDir);
        }
        catch(Exception exception)
        {
            EasyTemplatingLogger.error(exception.getLocalizedMessage(), exception);
        }

        return destinationDir;
    }

    private Map<String, String> getMapUpdatedCopy(){
        // Returns a separate HashMap holding the same entries as getGenericData.
        Map<String, String> ordMap = new HashMap<>();
        ordMap.putAll(getGenericData());
        return ordMap;
    }


    /**
     * update the exsiting and new modified all ords
     * in the etso file
     *
     * @param updatedOrdList
     * @param varBinding
     * @param newTemplateDir
     */
    private void updateEtsoFile(Map<String, String> updatedOrdList, String varBinding, File newTemplateDir)
    {
        // Scans only the files directly in newTemplateDir, with no recursion; newTemplateDir must
        // be an existing directory, as File.listFiles returns null otherwise.
        File [] allFiles = newTemplateDir.listFiles();
        for(File file : allFiles)
        {
            String fType = EasyTemplateUtil.getFileExtension(file.getPath());
            if("etco".equalsIgnoreCase(fType) || "etso".equalsIgnoreCase(fType) || "px".equalsIgnoreCase(fType))
            {
                final int OFFSET_5 = 5;
                byte[] fisBytes = new byte[(int) file.length()];

                //read the current file content
                try {
                    fisBytes = Files.readAllBytes(file.toPath());
                } catch (IOException e) {
                    EasyTemplatingLogger.error(e.getLocalizedMessage(), e);
                }

                String neqlOriginal = "";
                String neqlOriginalCopy = "";
                String varPrefix = "$(var)";
                // Captures each ord="$(var)…" attribute up to the next quote. OFFSET_5 drops the
                // leading ord=" and the trailing quote is cut off, so ord="$(var)/a/b" gives
                // "$(var)/a/b". With varBinding "Drivers/X" that is looked up as "Drivers/X/a/b".
                Pattern pattern = Pattern.compile("(ord\\=\"\\$\\(var\\).*?\")");
                String source = new String(fisBytes);
                String pxFile = source;

                Matcher matcher = pattern.matcher(source);

                boolean isUpdated = false;
                // The neql block runs from the first neql String element to the last "/>" in the
                // file, including those three characters. Two equal copies are kept: neqlOriginal
                // gets rewritten, and neqlOriginalCopy is the text searched for when writing back.
                int neqlStartIndex = pxFile.indexOf("<String name=\"neql\" value=\"");
                int neqlEndIndex = pxFile.lastIndexOf("\"/>");
                if(neqlEndIndex > neqlStartIndex && neqlStartIndex > -1)
                {
                    neqlOriginal = pxFile.substring(neqlStartIndex, (neqlEndIndex + 3));
                    neqlOriginalCopy = pxFile.substring(neqlStartIndex, (neqlEndIndex + 3));
                }
                // The matcher runs over the untouched source, so replacements made in pxFile do
                // not change which matches are found.
                while( matcher.find() ) {
                    String match = matcher.group(1);//get the matched string.
                    String varOrdStr = match.substring(OFFSET_5, (match.length() - 1));
                    String foundOrd = varOrdStr.replace(varPrefix,  varBinding);
                    String newPointOrd = updatedOrdList.get(foundOrd);
                    if(newPointOrd != null)
                    {
                        String newVarPoint;

                        // Remove from slot path
                        if(!newPointOrd.contains(varBinding) && !newPointOrd.isEmpty())
                        {
                            // The match point is the parent of current location
                            String commonPath = getCommonPath(varBinding, newPointOrd);
                            if(commonPath.isEmpty())
                            {
                                continue;
                            }
                            newVarPoint = varPrefix + newPointOrd.substring(newPointOrd.indexOf(commonPath) + (commonPath.length()));
                        }
                        // Replace the match points
                        else
                        {
                            // Ords inside the binding get $(var) back in place of the binding. An
                            // empty mapped ord from a delete also lands here and replaces the ord
                            // text with an empty string.
                            newVarPoint = newPointOrd.replace(varBinding,  varPrefix);
                        }

                        // String.replace changes every occurrence of this $(var) ord in the file,
                        // not just the current match.
                        pxFile = pxFile.replace(varOrdStr,  newVarPoint);
                        // Both neql strings come back joined by '#', so neither may contain '#' or
                        // the split goes wrong.
                        String[] neqls = getNeqlOriginalAndCopy(neqlOriginal, neqlOriginalCopy, varOrdStr,  newVarPoint).split("#", -1);
                        neqlOriginal = neqls [0];
                        neqlOriginalCopy = neqls [1];
                        isUpdated = true;
                    }
                }
                // The file is rewritten only when at least one ord was replaced.
                updateAndCopyToFilePath(file, neqlOriginal, neqlOriginalCopy, pxFile, isUpdated);
            }
        }
    }

    /**
     * get and update the neql
     * original and copy
     *
     * @param neqlOriginal
     * @param neqlOriginalCopy
     * @param varOrdStr
     * @param newVarPoint
     * @return
     */
    private String getNeqlOriginalAndCopy(String neqlOriginal, String neqlOriginalCopy, String varOrdStr, String newVarPoint)
    {
        // Does nothing when no neql block was found. The path after the first '/' of the old and
        // new ords is turned into neql text. If the new one is empty, the search text becomes the
        // raw neql without the old point's entries; otherwise the old fragment is replaced by the
        // new one in neqlOriginal.
        if(!neqlOriginal.isEmpty())
        {
            String neqlString = EasyTemplateUtil.getNeqlForPointsPath(varOrdStr.substring(varOrdStr.indexOf("/") + 1));

            String neqlNewString = EasyTemplateUtil.getNeqlForPointsPath(newVarPoint.substring(newVarPoint.indexOf("/") + 1));

            if(neqlNewString.isEmpty())
            {
                neqlOriginalCopy = EasyTemplateUtil.removePointEntriesFromRawNeql(neqlOriginal, varOrdStr.substring(varOrdStr.lastIndexOf("/") + 1));
            }
            else
            {
                neqlOriginal = neqlOriginal.replace(neqlString,  neqlNewString);
            }
        }

        return (neqlOriginal + "#" + neqlOriginalCopy);
    }

    /**
     * update and copy the new file
     * to the given file path
     *
     * @param file
     * @param neqlOriginal
     * @param neqlOriginalCopy
     * @param pxFile
     * @param isUpdated
     */
    private void updateAndCopyToFilePath(File file, String neqlOriginal, String neqlOriginalCopy, String pxFile, boolean isUpdated)
    {
        try
        {
            // Puts neqlOriginal wherever the text of neqlOriginalCopy appears, and only if a neql
            // block existed.
            if(isUpdated && !neqlOriginal.isEmpty())
            {
                pxFile = pxFile.replace(neqlOriginalCopy,  neqlOriginal);
            }

            if(isUpdated)
            {
                // Overwrites the file in place; an IO error is logged and not passed on.
                Files.write(file.toPath(), pxFile.getBytes());
            }
        }
        catch (IOException ioe)
        {
            EasyTemplatingLogger.error(ioe.getLocalizedMessage(), ioe);
        }
    }

    /**
     * Get the one common path based on basepath
     * and target path
     *
     * @param basePath
     * @param targetPath
     * @return
     */
    private String getCommonPath(String basePath, String targetPath)
    {
        // Walks basePath segments in order and consumes the leading segment of targetPath whenever
        // it equals the current one; base segments that do not match are skipped. The result is
        // the matched segments joined by '/'. targetPath must still contain a '/' at each
        // comparison, or substring throws.
        String commonPath = "";
        String[] pathTokens = basePath.split("/");
        String remainingPath = targetPath;
        for(String s : pathTokens)
        {
            if(remainingPath.substring(0, remainingPath.indexOf("/")).equals(s))
            {
                commonPath = commonPath.isEmpty() ? s : commonPath + "/" + s;
                remainingPath = remainingPath.substring(remainingPath.indexOf("/") + 1);
            }
        }

        return commonPath;
    }

    @Override
    public void updateTemplateFileField(String name) {

        try
        {

            // Builds the ord map, saves it as a new object named name from the file ords and
            // binding location, removes temp files, then refreshes the side bar; the first
            // exception stops the remaining steps and is logged.
            Map<String,String> updatedOrds = getMapUpdatedCopy();
            EasyTemplatingPxUtils.saveAsNewEtObject(shell, etFileOrd, etPopupFileOrd, currentBindingLocation,  name, updatedOrds);
            EasyTemplatingPxUtils.cleanAllTempFiles();
            EasyTemplatingSimpleObjectUtils.refreshEtsoSideBar(shell);
        }
        catch(Exception ex)
        {
            EasyTemplatingLogger.error(ex.getLocalizedMessage(), ex);
        }
    }

    /**
     * return the list of the modified
     * existing and all ords
     *
     */
    @Override
    public Map<String, String> getGenericData()
    {
        return formatUpdateList();
    }

    private boolean containsInOriginalList(String existing)
    {
        // Matches on a substring, not equality, so "a/b" counts as original when "x/a/b/c" is in
        // the snapshot.
        boolean contains = false;
        for (EasyTemplateObjectOrd ord : originalPathsList) {
            if(ord.getOrd().contains(existing)) {
                contains =  true;
                break;
            }
        }
        return contains;
    }

    private Map<String, String> formatUpdateList()
    {
        // Pairs whose existing ord is not in the snapshot are dropped; a later pair for the same
        // existing ord overwrites an earlier one in the map.
        Map<String, String> formattedList= new HashMap<>();
        for(OrdExistingAndModifiedPair ordPair : updatedOrdObjects)
        {
            if(containsInOriginalList(ordPair.getExistingOrd())) {
                // map the existing ord to its latest modified ord
                formattedList.put(ordPair.getExistingOrd(), getLatestModified(ordPair.modifiedOrd));
            }
        }
        return formattedList;
    }

    private String getLatestModified(String modified) {
        // A single forward pass that follows chains: with pairs (A,B) then (B,C), starting at B
        // gives C. A link is followed only if it comes later in the list than the previous hop, so
        // (C,D) recorded before (B,C) is not reached from B.
        String latest = modified;
        for(OrdExistingAndModifiedPair ordPair : updatedOrdObjects) {
            if (latest.equals(ordPair.getExistingOrd())) { // if the modified value becomes to an existing of previous.
                latest = ordPair.getModifiedOrd();
            }
        }
        return latest;
    }

    private class DefaultTableController extends TableController
    {
        @Override
        public void mousePressed(BMouseEvent event)
        {
            // The base handler runs first; the edit and delete paths then read the row from
            // resultTable.getSelectedRow rather than from the computed row number.
            super.mousePressed(event);
            if(resultTable.getHandleCellClick())
            {
                int rowNumber = resultTable.getRowAt(event.getY());
                int columnNumber = resultTable.getColumnAt(event.getX());
                // -1 and Integer.MAX_VALUE are treated as "no cell"; the row number only gates the
                // action, and only the column is passed on.
                if( (rowNumber != Integer.MAX_VALUE) && (rowNumber != -1) && (columnNumber != Integer.MAX_VALUE) && (columnNumber != -1) )
                {
                    setSelectedRow(columnNumber);
                }
            }
        }

        /**
         * Set the selected row
         *
         * @param columnNumber
         */
        private void setSelectedRow(int columnNumber)
        {
            String selectedOrd = "";
            Object[] selectedRow = null;

            if(columnNumber == COL_EDIT_INDEX)
            {
                // Shows the loading dialog, then starts a thread one priority step above the
                // current one to build and open the point chooser.
                BDialog loadingDialog = getLoadingDialog();
                loadingDialogThread = new LoadingDialogThread(this,loadingDialog);
                loadingDialogThread.setPriority( Thread.currentThread().getPriority()+1 );
                synchronized ( loadingDialogThread )
                {
                    loadingDialogThread.start();
                    Thread.yield();
                }
            }
            else if(columnNumber == COL_DELETE_INDEX)
            {
                // Delete sends an empty ord, which findOrdAndUpdate records as a pair whose
                // modified ord is empty.
                selectedOrd = "";
                selectedRow = resultTable.getSelectedRow();
                updateTable(selectedRow, selectedOrd, ACTION_DELETE);
            }

        }

        /**
         * Get loading dailog
         *
         * @return
         */
        private BDialog getLoadingDialog()
        {
            // Opened before the chooser is built so there is something on screen meanwhile;
            // openDialogAndGetOrd closes it.
            BDialog loadingDialog = new BDialog(getShell(), lex.get("EasyTemplate.PointChooser.Title"),
                    false);
            loadingDialog.setContent(getLoadingUi());
            loadingDialog.setBoundsCenteredOnOwner();
            loadingDialog.open();

            return loadingDialog;
        }

        private String formateOrd(String selectedOrd, String currentBindingLocation)
        {
            // With location "station:|slot:/Drivers/A" and selection "slot:/p1" this yields
            // "Drivers/A/virtual|virtual:/p1".
            String rootPath = currentBindingLocation.replace("station:|slot:/", "") +
                    "/virtual|virtual:/";
            selectedOrd = selectedOrd.replace("slot:/", rootPath);
            return  selectedOrd;
        }


        /**
         * Open the dialog box to select the ord of the
         * point
         *
         * @param dialog
         *
         */
        private void openDialogAndGetOrd(BEtPointChooserDialog dialog, BDialog loadingDialog)
        {
            // The loading dialog is closed before the chooser opens; the selection is read
            // afterwards, and no selection gives an empty ord and leaves the table as it is.
            loadingDialog.close();
            dialog.open();

            String selectedOrd = "";

            BComponent sel = dialog.getSelectedComponent();
            selectedOrd = sel != null ? sel.getSlotPathOrd().encodeToString() : "";

            // The check ignores case; cutting "slot:/".length() - 1 = 5 characters turns
            // "slot:/Drivers/X" into "/Drivers/X", keeping the leading slash.
            if (!selectedOrd.isEmpty() && selectedOrd.toLowerCase().startsWith("slot:/drivers/")){
                selectedOrd = selectedOrd.substring("slot:/".length() - 1);
            }

            if(!selectedOrd.isEmpty())
            {
                // Ords that do not contain the binding location are rewritten into the virtual
                // path form by formateOrd.
                if(!selectedOrd.contains(currentBindingLocation))
                {
                    selectedOrd = formateOrd(selectedOrd, currentBindingLocation);
                }

                Object[] selectedRow = resultTable.getSelectedRow();
                updateTable(selectedRow, selectedOrd, ACTION_EDIT);
            }
        }

        public BConstrainedPane getLoadingUi(){
            // Shows a single label with the module's loading image in a fixed 568 by 370 pane.
            BLabel label = new BLabel();
            label.setImage( BImage.make("module://easyTemplating/icons/loading.gif"));
            label.setVisible(true);


            BConstrainedPane cpContent = new BConstrainedPane();
            cpContent.setFixedSize(568,370);
            cpContent.setContent(label);
            return cpContent ;
        }


        private boolean findOrdAndUpdate(List<EasyTemplateObjectOrd> list, String ord, String cmd, EasyTemplatingOrdPairHelper existingItem){
            // Compares each list ord exactly with the helper's original ord. Edit changes the
            // first match in place, marks it matched and records a pair; delete removes the first
            // match and records a pair with an empty modified ord. Pairs are keyed by the
            // formatted ord. Returns false when nothing matches, so the table is not rebuilt.
            int indexToDelete = -1;
            for (int i = 0; i < list.size(); i++) {
                if(list.get(i).getOrd().equals(existingItem.getOriginalOrd())) {
                    if(cmd.equals(ACTION_EDIT)){
                        list.get(i).setOrd(ord);
                        list.get(i).setMatched(true);
                        updatedOrdObjects.add(new OrdExistingAndModifiedPair(existingItem.getFormattedOrd(), ord));
                        return true;
                    }else if (cmd.equals(ACTION_DELETE)){
                        indexToDelete = i;
                        break;
                    }
                }
            }
            if(indexToDelete >= 0){
                list.remove(indexToDelete);
                updatedOrdObjects.add(new OrdExistingAndModifiedPair(existingItem.getFormattedOrd(), ""));
                return true;
            }
            return false;
        }


        /**
         * Update the table value based on the ord selected
         *
         * @param cmd
         * @param selectedOrd
         * @param existingItem
         */
        private void parseTableRow(String cmd, String selectedOrd, EasyTemplatingOrdPairHelper existingItem)
        {
            // With locationVar "Drivers/A" the prefix is "Drivers", so a selection "/Drivers/A/p"
            // is trimmed to "Drivers/A/p"; after a change the table is rebuilt with sorting on.
            String prefix = locationVar.split("/")[0];

            String ordSelected = (!selectedOrd.isEmpty() && selectedOrd.indexOf(prefix) >= 0) ? selectedOrd.substring(selectedOrd.indexOf(prefix)) : selectedOrd;
            if(findOrdAndUpdate(currentPathsList, ordSelected, cmd, existingItem)){
                setResultTableData(currentPathsList, locationVar, true);
            }
        }


        private void updateTable(Object[] sRow, String selectedOrd, String cmd)
        {
            try
            {
                // Cell 0 of the selected row is the ord helper placed there by setResultTableData;
                // any exception during the update is logged and the table is left unchanged.
                EasyTemplatingOrdPairHelper selectedItem = sRow.length > 0 ? (EasyTemplatingOrdPairHelper) sRow[0] : null;

                parseTableRow(cmd, selectedOrd, selectedItem);

            }
            catch(Exception ex)
            {
                EasyTemplatingLogger.error(ex.getLocalizedMessage(), ex);
            }

        }
    }

    /**
     * Holds the formatted ord the row showed and the ord it was changed to; the modified ord is
     * empty for a delete.
     */
    private class OrdExistingAndModifiedPair {
        private String existingOrd;
        private String modifiedOrd;

        public OrdExistingAndModifiedPair(String existing, String modified)
        {
            this.existingOrd = existing;
            this.modifiedOrd = modified;
        }

        public String getExistingOrd(){
            return existingOrd;
        }

        public String getModifiedOrd(){
            return modifiedOrd;
        }

    }

    /**
     * Holds the thread from the latest edit click; each new click replaces it.
     */
    public LoadingDialogThread loadingDialogThread;

    class LoadingDialogThread extends Thread
    {
        private  DefaultTableController controller;
        private  BDialog loadingDialog;
        public LoadingDialogThread(DefaultTableController controller,BDialog loadingDialog )
        {
            this.controller = controller;
            this.loadingDialog = loadingDialog;
        }
        @Override
        public void run()
        {
            // Builds the chooser for the current binding location on this thread; on any exception
            // the loading dialog is closed and the error is logged.
            try {
                BEtPointChooserDialog dialog = new BEtPointChooserDialog(controller.getShell(), currentBindingLocation);
                controller.openDialogAndGetOrd(dialog , loadingDialog);
            } catch (Exception ex) {
                loadingDialog.close(); // Close the loading dialog on failure
                EasyTemplatingLogger.error(ex.getLocalizedMessage(), ex);
                EasyTemplatingLogger.info("Closing loading dialog.");
            }

        }
    }


}
