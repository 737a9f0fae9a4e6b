/*
 * Decodes a station px file into its widget tree and collects the ords its bindings point to. It
 * also builds a PxFileInfo for each px file the page includes or links to through a binding.
 * Callers construct it with a file ord and the variables to substitute, call parse, then read
 * getHandledOrds and getPxFileInfos. The child infos are only constructed, not parsed, so the
 * caller must walk the list and parse each one. The handled ords drop file: ords, fill in $(name)
 * variables and discard any ord that still holds a variable.
 */
package com.honeywell.point.data.manager.beans;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;
import javax.baja.ui.BBinding;
import javax.baja.ui.BValueBinding;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.BPxInclude;
import javax.baja.ui.px.PxDecoder;

public class PxFileInfo {

    /**
     * Binding type specs whose ords are skipped entirely. They are compared against the string
     * form of the binding's type.
     */
    private static final String ET_EASY_TEMPLATING_BINDING = "easyTemplating:EasyTemplatingBinding";
    private static final String ET_EASY_TEMPLATE_COMPLEX_BINDING = "easyTemplating:EasyTemplateComplexBinding";
    private static final String ET_EASY_POPUP_BINDING = "easyTemplating:EasyPopupBinding";
    private static final String ET_EASY_HISTORY_POPUP_BINDING = "easyTemplating:EasyHistoryPopupBinding";
    private static final String ET_HX_PX_POPUP_BINDING = "easyTemplating:HxPxEasyPopupBinding";
    private static final String ET_PX_VIEW_BINDING = "easyTemplating:PxViewBinding";
    
    /**
     * For these two binding types the ord is read from the sourceOrdClone or originatingOrd
     * property instead of from getOrd.
     */
    private static final String HON_BACNET_VIRTUAL_PROPERTY_BINDING = "honBACnetUtilities:HonBacnetVirtualPropertyBinding";
    private static final String HON_BACNET_HISTORY_BINDING = "honBACnetUtilities:HonBacnetHistoryBinding";
    
    private static final String PROPERTY_SOURCE_ORD_CLONE = "sourceOrdClone";
    private static final String PROPERTY_ORIGINATING_ORD = "originatingOrd";
    
    /**
     * An ord counts as a px file reference only when it has both this prefix and this suffix.
     */
    private static final String FILE = "file:";
    private static final String PX = ".px";
    
    private static final Logger LOGGER = Logger.getLogger("EasyDatabaseManager");

    private final String fileOrd;
    /**
     * May be BFacets.NULL, which is the case for every info created from a binding rather than
     * from a px include.
     */
    private final BFacets variables;

    // easy template binding ords are NOT included
    private final Set<String> bindingOrds;
    
    // binding ords without file ords, with px variables replaced
    private final Set<String> handledOrds;
    
    // px files included by current px file.
    // handledOrds list includes binding ords. They are managed by current px file directly.
    private final LinkedList<PxFileInfo> pxFileInfos;
    
    /**
     * Set only after all five steps succeed. After a failure it stays false, so a later parse call
     * tries again from scratch.
     */
    private boolean isParsed = false;

    public PxFileInfo(String fileOrd, BFacets variables) {
        this.fileOrd = fileOrd;
        this.variables = variables;
        this.bindingOrds = new HashSet<>();
        this.handledOrds = new HashSet<>();
        this.pxFileInfos = new LinkedList<>();
    }

    public void parse() {

        try {

            // parse only once
            if (isParsed) {
                return;
            }
            
            // Resolves the ord against the running station. A target that is not a file fails the
            // cast, and the exception lands in the catch below.
            BIFile file = (BIFile) BOrd.make(fileOrd).get(Sys.getStation());
            
            // 1 - get ords from bindings 
            Set<String> resultOrds = getBindingOrdsFromPxFile(file);
            // bindingOrds keeps the raw ords, including file: ones, because step 5 reads them from
            // there.
            bindingOrds.addAll(resultOrds);
            
            // 2 - remove ords that start with "file:"
            resultOrds = removeFileOrds(resultOrds);
            
            // 3 - replace px variables in ords
            resultOrds = replaceVariables(resultOrds, variables);
            handledOrds.addAll(resultOrds);
            
            // 4 - get included px file info
            LinkedList<PxFileInfo> resultPxFiles = getPxFileInfoFromPxFile(file);
            // getPxFileInfoFromPxFile decodes the px file a second time; the widget tree from step
            // 1 is not reused.
            pxFileInfos.addAll(resultPxFiles);
            
            // 5 - add px file info of bindings to px file list
            for (String ord : bindingOrds){
                // A binding to file:^a.px adds a child with BFacets.NULL variables. When that
                // child is parsed, every ord holding $( is therefore dropped.
                // addPxFileInfoIntoList skips it if an include with the same ord and variables is
                // already listed.
                if (ord.startsWith(FILE) && ord.endsWith(PX)){
                    addPxFileInfoIntoList(ord, BFacets.NULL, pxFileInfos);
                }
            }
            
            isParsed = true;
            
        } catch (Exception ex) {
            // log debug message
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.log(Level.FINER, String.format("Failed to parse ords from px file: %s",
                        fileOrd), ex);
            }
            
            // clear all ord lists
            bindingOrds.clear();
            handledOrds.clear();
            pxFileInfos.clear();
        }
    }

    /**
     * Returns the px file ord of current object.
     * @return  ord of current px file
     */
    public String getFileOrd() {
        return fileOrd;
    }

    /**
     * Returns the variables for current px file.
     * @return  variables
     */
    public BFacets getVariables() {
        return variables;
    }

    /**
     * Returns binding ords without file ords, with px variables replaced.
     * @return  handled binding ords
     */
    public Set<String> getHandledOrds() {
        return handledOrds;
    }

    /**
     * Returns infos of px files referenced by current px file.
     * @return  referenced px file infos
     */
    public LinkedList<PxFileInfo> getPxFileInfos() {
        return pxFileInfos;
    }
    
    private Set<String> getBindingOrdsFromPxFile(BIFile pxFile) throws Exception {
        // decode px file to get a root widget
        BWidget rootWidget = getRootWidget(pxFile);
        
        // read all associated bindings from root widget, including sub widgets
        List<BBinding> bindings = getBindingsRecursively(rootWidget);
        
        // read ord from binding set
        return getOrdsFromBindings(bindings);
    }
    
    private LinkedList<PxFileInfo> getPxFileInfoFromPxFile(BIFile pxFile) throws Exception {
        // decode px file to get a root widget
        BWidget rootWidget = getRootWidget(pxFile);
        
        // read all associated px includes from root widget, including sub widgets
        List<BPxInclude> pxIncludes = getPxIncludeRecursively(rootWidget);
        
        // build px file infos from px includes
        return getPxFileInfoFromPxIncludes(pxIncludes);
    }

    /**
     * Every call opens and decodes the file anew.
     */
    private BWidget getRootWidget(BIFile pxFile) throws Exception {
        PxDecoder pxDecoder = new PxDecoder(pxFile);
        BWidget rootWidget;
        try {
            rootWidget = pxDecoder.decodeDocument();
        } finally {
            pxDecoder.close();
        }
        
        return  rootWidget;
    }

    /**
     * Walks descendants depth first. Each child's own bindings are added before the bindings of
     * its subtree.
     */
    private List<BBinding> getBindingsRecursively(BWidget rootWidget) {
        List<BBinding> result = new ArrayList<BBinding>();
        BWidget[] childWidgets = rootWidget.getChildWidgets();
        for (BWidget child : childWidgets) {
            // add all bindings from current widget
            result.addAll(Arrays.asList(child.getBindings()));

            // recursively adds bindings
            result.addAll(getBindingsRecursively(child));
        }
        return result;
    }

    private Set<String> getOrdsFromBindings(List<BBinding> bindings) {
        Set<String> result = new HashSet<>();
        for (BBinding binding : bindings) {
            result.addAll(getOrdsFromBinding(binding));
        }
        return result;
    }

    /**
     * Returns an empty set for the easy templating binding types, so their ords never reach
     * bindingOrds or handledOrds.
     */
    private Set<String> getOrdsFromBinding(BBinding binding) {
        
        if (isEtBinding(binding)){
            return Collections.emptySet();
        }
        
        // get ord objects from binding
        List<BOrd> bindingOrds = new ArrayList<BOrd>();
        if (checkBindingType(binding, HON_BACNET_VIRTUAL_PROPERTY_BINDING)){
            bindingOrds.add((BOrd)binding.get(PROPERTY_SOURCE_ORD_CLONE));
        } else if (checkBindingType(binding, HON_BACNET_HISTORY_BINDING)){
            bindingOrds.add((BOrd)binding.get(PROPERTY_ORIGINATING_ORD));
        } else if (binding instanceof BValueBinding){
            bindingOrds.add(binding.getOrd());
            bindingOrds.add(((BValueBinding)binding).getHyperlink());
        } else {
            bindingOrds.add(binding.getOrd());
        }
        
        // convert ords objects to ord strings
        Set<String> result = new HashSet<>();
        for (BOrd ord : bindingOrds){
            // Null ords, null BOrds and empty strings are skipped. Because the result is a set, a
            // hyperlink equal to the ord is kept only once.
            if (ord != null && !ord.isNull() && !ord.toString().isEmpty()){
                if (ord.toString().contains("$(")){
                    result.add(getValidOrdSequence(ord.toString()));
                } else {
                    result.add(ord.toString());
                }
            }
        }
        
        return result;
    }
    
    /**
     * Splits on "/" and passes every segment without "$(" or ":" that is not already a valid slot
     * name through SlotPath.escape. Segments holding a variable are kept as they are, so
     * replaceVariables can still find $(name). String.split drops trailing empty segments, so a
     * trailing slash in the input is lost.
     */
    private String getValidOrdSequence(String bindingOrd) {
        final StringBuilder builder = new StringBuilder();
        Arrays.asList(bindingOrd.split("/")).stream().forEach(s -> {
            if (!s.contains("$(") && !s.contains(":") && !SlotPath.isValidName(s)){
                builder.append(SlotPath.escape(s));
            } else {
                builder.append(s);
            }
            builder.append("/");
        });
        // Removes the slash appended after the last segment. The input always contains "$(", so at
        // least one segment and one slash exist.
        builder.deleteCharAt(builder.lastIndexOf("/"));
        return builder.toString();
    }

    private boolean isEtBinding(BBinding binding){
        return checkBindingType(binding, ET_EASY_TEMPLATING_BINDING) ||
                checkBindingType(binding, ET_EASY_TEMPLATE_COMPLEX_BINDING) ||
                checkBindingType(binding, ET_EASY_POPUP_BINDING) ||
                checkBindingType(binding, ET_EASY_HISTORY_POPUP_BINDING) ||
                checkBindingType(binding, ET_HX_PX_POPUP_BINDING) ||
                checkBindingType(binding, ET_PX_VIEW_BINDING);
    }
    
    /**
     * An exact string match on the type spec, such as "easyTemplating:PxViewBinding"; subtypes do
     * not match.
     */
    private boolean checkBindingType(BBinding binding, String type){
        return binding.getType().toString().equals(type);
    }
    
    /**
     * The search does not descend into a BPxInclude, so includes nested inside it are found only
     * when the included file itself is parsed.
     */
    private List<BPxInclude> getPxIncludeRecursively(BWidget rootWidget){
        List<BPxInclude> result = new ArrayList<BPxInclude>();
        BWidget[] childWidgets = rootWidget.getChildWidgets();
        for (BWidget child : childWidgets) {
            // px include object
            if (child instanceof BPxInclude){
                result.add((BPxInclude) child);
            } else {
                // recursively adds px include objects
                result.addAll(getPxIncludeRecursively(child));
            }
        }
        return result;
    }
    
    private LinkedList<PxFileInfo> getPxFileInfoFromPxIncludes(List<BPxInclude> pxIncludes) {
        LinkedList<PxFileInfo> result = new LinkedList<>();
        for (BPxInclude pxInclude : pxIncludes){
            // get bind ord from px include object
            BOrd ord = pxInclude.getOrd();
            // Includes whose ord is null, empty or not a file:...px ord are ignored.
            if (ord != null && !ord.isNull() && !ord.toString().isEmpty() &&
                    ord.toString().startsWith(FILE) && ord.toString().endsWith(PX)){
                String fileOrd = ord.toString();
                BFacets variables = pxInclude.getVariables();
                // Normalises a missing variable set to BFacets.NULL, so duplicate checks compare
                // like with like.
                if (variables == null || variables.isNull()){
                    variables = BFacets.NULL;
                }
                addPxFileInfoIntoList(fileOrd, variables, result);
            }
        }
        return result;
    }
    
    /**
     * Two infos are duplicates only when both the file ord and the variables are equal; the same
     * file with different variables is kept twice. The check is a linear scan of the list.
     */
    private void addPxFileInfoIntoList(String fileOrd, BFacets variables,
            LinkedList<PxFileInfo> list){
        // if there are same px file ord and variables, they are likely the same file
        // then it does not need to parse duplicated px file
        if (getPxFileInfoFromList(fileOrd, variables, list) == null){
            PxFileInfo info = new PxFileInfo(fileOrd, variables);
            list.add(info);
        }
    }
    
    private PxFileInfo getPxFileInfoFromList(String fileOrd, BFacets variables,
            LinkedList<PxFileInfo> list){
        for (PxFileInfo obj : list){
            if (obj.getFileOrd().equals(fileOrd) && obj.getVariables().equals(variables)){
                return obj;
            }
        }
        return null;
    }

    private Set<String> removeFileOrds(Set<String> ords){
        // Works on a copy, so the set passed in keeps its file: ords.
        Set<String> result = new HashSet<String>(ords);
        result.removeIf(str -> str.startsWith(FILE));
        return result;
    }

    // replace px variables with real value
    private Set<String> replaceVariables(Set<String> ords, BFacets varFacets) {
        Set<String> result = new HashSet<String>(ords);
        
        // if varFacets is null or empty, no variable is replaced
        if (varFacets != null && !varFacets.isNull()) {
            
            // When varFacets is null or NULL this block is skipped, and the removeIf below then
            // drops every ord that holds a variable.
            String[] varNames = varFacets.list();
            for (String ord : ords) {
                String str = ord;
                for (String varName : varNames) {
                    String varValue = varFacets.get(varName).toString();
                    str = str.replace("$(" + varName + ")", varValue);
                }
                result.add(str);
            }
        }
        
        // remove ords that contains unreplaced px variable 
        // e.g. ^$(projectRoot)/config/Drivers
        result.removeIf(str -> str.contains("$("));

        return result;
    }

}
