/*
 * Static helpers for simple-object template (ETSO) files and the workbench features around them.
 * Template files are decoded as Px documents and their bindings collected, either to build a query
 * string that finds candidate parent components for template variables or to list the popup files
 * they reference. Another group works on the local library folder tree, where each user folder is
 * stored with a "_dir" suffix, to check and propose object names that don't collide. The rest
 * checks licensing by brand, creates the folder structure and properties file, refreshes the
 * sidebar and tells whether the platform service reports a remote controller. All members are
 * static and share no mutable state.
 */
package com.honeywell.easytemplating.util;

import com.honeywell.easytemplating.bindings.BEasyPopupBinding;
import com.honeywell.easytemplating.logger.EasyTemplatingBindingException;
import com.honeywell.easytemplating.logger.EasyTemplatingLogger;
import com.honeywell.easytemplating.logger.EasyTemplatingVersioningException;
import com.honeywell.easytemplating.tools.BEasyTemplatingSidebar;
import com.tridium.kitpx.BActionBinding;
import com.tridium.kitpx.BPopupBinding;
import com.tridium.platform.BPlatformServiceContainer;
import com.tridium.workbench.shell.BNiagaraWbShell;

import java.io.File;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.baja.agent.BPxView;
import javax.baja.file.BIFile;
import javax.baja.license.Feature;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.license.LicenseManager;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.ui.BBinding;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.PxDecoder;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditorBinding;
import javax.baja.workbench.sidebar.BIWbSideBar;

/**
 * <p>Utility functions for the ETSO files.</p>
 *
 *
 */
public final class EasyTemplatingSimpleObjectUtils
{

    /**
     * Only static members exist, so the private constructor keeps the class from being
     * instantiated.
     */
    private EasyTemplatingSimpleObjectUtils()
    {
        // No implementation required.
    }

    /** Flag: use the new library layout */
    public static final boolean ISNEWLIBRARY = false;

    /**
     * find possible parent folder for etso variable<br>It returns a possible parent folder<br>
     * NeQL query for etso variables
     *
     * @param etsoFiles
     * @return query
     * @throws Exception
     **/
    public static String findPossibleParentsForVars(BIFile... etsoFiles)
        throws Exception
    {
        // Bindings from every given file are pooled before filtering, so the resulting query joins
        // clauses from all files with " and "; with no files the query is empty.
        List<BBinding> allFileBindings = new ArrayList<BBinding>();
        List<BBinding> filteredBindings = new ArrayList<BBinding>();

        for (BIFile file : etsoFiles) {
            List<BBinding> bbindingsOfFile = getAllBindingsFromFile(file);
            allFileBindings.addAll(bbindingsOfFile);
        }

        for (BBinding binding : allFileBindings) {
            if (binding.getType().is(BActionBinding.TYPE)) {
                replaceBinding(filteredBindings, binding, new BActionBinding());
            } else if (binding.getType().is(BWbFieldEditorBinding.TYPE)) {
                replaceBinding(filteredBindings, binding, new BWbFieldEditorBinding());
            } else if (binding.getType().is(BEasyPopupBinding.TYPE)
                || binding.getType().is(BPopupBinding.TYPE)) {
                // popup bindings are not part of the query
                continue;
            } else {
                filteredBindings.add(binding);
            }
        }

        return buildLegacyQueryString(filteredBindings);
    }

    /**
     * Helper method to replace the binding with one whose ord has the last path segment removed.
     * @param filteredBindings
     * @param originalBinding
     * @param updatedBinding
     */
    private static void replaceBinding(List<BBinding> filteredBindings, BBinding originalBinding, BBinding updatedBinding) {
        // Remove the last path segment from the binding ord
        String sOrd = originalBinding.getOrd().toString();
        // The ord must contain a '/', otherwise lastIndexOf gives -1 and substring throws. For
        // example ".../Fan/start" becomes ".../Fan", so the query targets the component owning the
        // action or slot rather than the slot itself. The new binding carries only this trimmed
        // ord.
        sOrd = sOrd.substring(0, sOrd.lastIndexOf('/'));
        updatedBinding.setOrd(BOrd.make(sOrd));
        filteredBindings.add(updatedBinding);
    }

    /**
     * <p>Create legacy neQL query to get possible variable parent</p>
     * @param filteredBindings list of variable path
     * @return String representation which can be used to find possible variables folder in station
     */
    private static String buildLegacyQueryString(List<BBinding> filteredBindings) {
        // Builds one clause per binding whose encoded ord has text after the first ')', joining
        // clauses with " and "; bindings whose ord ends at that ')' add nothing.
        StringBuilder searchQuery = new StringBuilder();
        for (int k = 0; k < filteredBindings.size(); k++) {
            String bindingAsString = filteredBindings.get(k).getOrd().encodeToString();
            int endOfVarIndex = bindingAsString.indexOf(')');
            if (endOfVarIndex != bindingAsString.length() - 1) {
                // Example: an ord encoding to "...(var)/Floor/Temp" leaves "Floor/Temp", which
                // splits into ["Floor", "Temp"] for the clause builder.
                String bindingWithoutVar = bindingAsString.substring(bindingAsString.indexOf(')') + 2); //+2 skips the ')' and the following "/"
                String[] result = bindingWithoutVar.split("/");
                if (searchQuery.length() > 0) {
                    searchQuery.append(" and ");
                }
                createNeqlFromSearchQuery(searchQuery, result);
            }
        }
        return searchQuery.toString();
    }

    /**
     * Both branches produce the same shape: one "n:child->" per path segment, then a point-name
     * test on the last segment in double quotes. Tracing ["Floor", "Temp"] gives
     * n:child->n:child->(n:point and n:name="Temp"), and ["Temp"] gives n:child->(n:point and
     * n:name="Temp").
     */
    private static void createNeqlFromSearchQuery(StringBuilder searchQuery, String[] result) {
        if (result.length == 1) {
            searchQuery.append("n:child->");
            String currentPointName = String.format("%s%s%s", "\"", result[0], "\"");
            searchQuery.append("(n:point and n:name=" + currentPointName + ")");
        } else {

            for (int i = 0; i < result.length; i++) {
                searchQuery.append("n:child->");
            }

            String currentPointName = "\"" + result[result.length-1] + "\"";
            searchQuery.append("(n:point and n:name=" + currentPointName + ")");
        }
    }

    /**
     * Helper method to retrieve all the binding paths from the ETSO file.
     * @param file
     * @return
     * @throws Exception
     */
    private static List<BBinding> getAllBindingsFromFile(BIFile file) throws Exception {
        // Decodes the whole Px document and walks its widget tree for bindings; the decoder is
        // closed once decoding and collection finish or fail.
        List<BBinding> bindings = new ArrayList<>();
        PxDecoder pxDecoder = new PxDecoder(file);
        try {
            BWidget rootWidget = pxDecoder.decodeDocument();
            bindings.addAll(EasyTemplatingUtils.getBindingsRecursive(rootWidget));
        } finally {
            pxDecoder.close();
        }
        return bindings;
    }

    /**
     * <p>Refresh EasyTemplatingSidebar</p>
     * @param shell
     * @throws EasyTemplatingBindingException
     * @throws EasyTemplatingVersioningException
     */
    public static void refreshEtsoSideBar(BWbShell shell) throws EasyTemplatingBindingException,
            EasyTemplatingVersioningException
    {
        // Only a BNiagaraWbShell exposes the sidebar pane used here; any other shell leaves the
        // call a no-op. Every template sidebar found is re-rendered with false.
        if (shell instanceof BNiagaraWbShell) {
            BIWbSideBar[] sideBars = ((BNiagaraWbShell) shell).pane.getSideBar().list();
            int sideBarsLength = sideBars.length;
            for (int i = 0; i < sideBarsLength; i++) {
                BIWbSideBar bar = sideBars[i];
                if (bar instanceof BEasyTemplatingSidebar) {
                    ((BEasyTemplatingSidebar) bar).render(false);
                }
            }
        }
    }

    /**
     * <p>Get all the easyPopupBinding file</p>
     * @param etsoFile
     * @return
     * @throws EasyTemplatingBindingException
     */
    public static List<BIFile> getEtsoPopupBindings(BIFile etsoFile) throws EasyTemplatingBindingException
    {
        // Any failure while decoding or collecting, including from the decoder, is rethrown
        // wrapped in EasyTemplatingBindingException with the original message and cause.
        List <BIFile> popupBindings = new ArrayList<BIFile>(); // To store the files referenced by popup bindings
        PxDecoder pxDecoder;
        try {
            pxDecoder = new PxDecoder(etsoFile);
            try {
                BWidget rootWidget = pxDecoder.decodeDocument();
                List<BBinding> bindings = EasyTemplatingUtils.getBindingsRecursive(rootWidget);
                getPopupBindigs(popupBindings, bindings);
            } finally {
                pxDecoder.close();
            }
            return popupBindings;
        }
        catch (Exception ex) {
            throw new EasyTemplatingBindingException(ex.getMessage(),ex);
        }
    }

    /**
     * <p>Collect the files referenced by popup bindings</p>
     * @param popupBindings
     * @param bindings
     */
    private static void getPopupBindigs(List<BIFile> popupBindings, List<BBinding> bindings)
    {
        // Bindings whose ord does not resolve to a file are dropped, so the result can be shorter
        // than the number of popup bindings and can hold the same file more than once.
        for (BBinding binding : bindings) {
            if (binding.getType().is(BPopupBinding.TYPE)) {
                BIFile popup = getPopupBindingFile(binding);
                if (popup != null) {
                    popupBindings.add(popup);
                }
            }
        }
    }

    /**
     * Relative ords are prefixed with "local:|foxs:|" so they resolve against the station
     * connection; ords that already contain that prefix are used as they are. Returns null when
     * the target is not a BIFile or when resolving throws, logging the failure at INFO.
     */
    private static BIFile getPopupBindingFile(BBinding binding)
    {
        try {
            String ord = binding.getOrd().toString();
            BOrd popupBindingOrd = BOrd.make(ord.contains("local:|foxs:|")
                ? ord
                : "local:|foxs:|".concat(ord));

            BObject popup = popupBindingOrd.resolve().get();

            return popup instanceof BIFile ? (BIFile)popup : null;
        }

        catch (Exception ex) {
            if (EasyTemplatingLogger.getLogger().isLoggable(Level.INFO)) {
                EasyTemplatingLogger.getLogger().log(
                    Level.INFO,
                    "Error while finding popup binding file",
                    ex);
            }
        }
        return null;

    }

    /**
     * Returns the names of immediate subdirectories only, ignoring plain files; a directory that
     * does not exist gives an empty list.
     */
    private static List<String> getFilesInDir(File dir)
    {
        List<String> filesInDir = new ArrayList<>();
        if (dir.exists()) {
            for (File file : dir.listFiles()) {
                if (file.isDirectory())
                    filesInDir.add(file.getName());
            }
        }
        return filesInDir;
    }

    /**
     * <p>
     * Suggest a name for an etso object that does not clash with the folders in the same location<br>
     * e.g.: if there is no name conflict originalName is returned<br>
     * else, originalName+"1" (or a higher number) is returned.
     *
     */
    public static String suggestSoName(String sDir, String soName, String library, boolean isEtso)
    {
        // Names are compared against the folders in the resolved target directory. If "Pump" and
        // "Pump1" already exist, the result is "Pump2".
        return getUniqueFileName(getFilesInDir(getTargetDir(sDir, library, isEtso)), soName);
    }

    /**
     * Get the list of directories at the specified level
     *
     * @param parent directory path folder
     * @param level folder tree level
     * @return List of file names
     */
    private static List<String> getEtsoNames(File parent, int level)
    {
        // Folders whose name contains "_dir" are user folders, not objects, so they are skipped
        // and never descended into. Level 1 returns the immediate object folders. Level 2 returns
        // object folders one level below non-"_dir" folders. Level 0 or less adds nothing.
        List<String> dirs = new ArrayList<String>();
        File[] files = parent.listFiles();
        if (files == null) {
            return dirs;
        }

        for (File f : files) {
            if (f.isDirectory() && !f.getName().contains("_dir")) {
                if (level == 1) {
                    dirs.add(f.getName());
                } else if (level > 0) {
                    dirs.addAll(getEtsoNames(f, level - 1));
                }
            }
        }
        return dirs;
    }

    /**
     * Starts from the library path chosen by isEtso, ISNEWLIBRARY and library. A non-empty target
     * directory is appended after conversion to the "_dir" form. An empty one resolves to the
     * library root, and null fails inside transformFolderPath.
     */
    private static File getTargetDir(String targetDirectory, String library, boolean isEtso)
    {
        String checkDir = EasyTemplateUtil.findLibraryPath(isEtso, ISNEWLIBRARY, library);
        if (!"".equals(targetDirectory)) {
            checkDir += File.separator + transformFolderPath(targetDirectory);
        }
        return new File(checkDir);
    }

    /**
     * Check that no etso/variable object with the same name (ignoring case) exists in the target location.
     *
     */
    public static boolean isSoNameUnique(String targetDirectory, String soName, String library, boolean isEtso)
    {
        // A target directory that does not exist cannot hold a clash, so any name is unique there.
        File dir = getTargetDir(targetDirectory, library, isEtso);
        if (!dir.exists()) {
            return true;
        }

        // At the library root only object folders count (user "_dir" folders are excluded via
        // getEtsoNames level 1); inside a subfolder every directory name counts. The comparison
        // then ignores case.
        List<String> filesInDir = "".equals(targetDirectory) ? getEtsoNames(dir, 1) : getFilesInDir(dir);
        return filesInDir.stream().noneMatch(name -> soName.equalsIgnoreCase(name));
    }

    /**
     * Exact, case-sensitive match, unlike the case-insensitive check in isSoNameUnique.
     */
    private static boolean containsFileName(List<String> list, final String fileName)
    {
        return list.stream().anyMatch(o -> fileName.equals(o));
    }

    /**
     * The cut point is fixed at the original length, so each retry replaces the previous numeric
     * suffix instead of stacking it. Tracing "Pump" against ["Pump", "Pump1"]: "Pump" clashes and
     * becomes "Pump1", which clashes and becomes "Pump2", which is returned.
     */
    public static String getUniqueFileName(List<String> allFiles, String fileName)
    {

        int suffix = 1;
        int baseLength = fileName.length();

        while (containsFileName(allFiles, fileName)) {
            fileName = fileName.substring(0, baseLength) + suffix;
            suffix += 1;
        }

        return fileName;
    }

    /**
     * Lists the names of the component's properties whose type is BPxView, in property-array
     * order.
     */
    public static List<String> getFolderPxViewNames(BComponent root)
    {
        List<String> pxViews = new ArrayList<String>();
        for (Property property : root.getPropertiesArray()) {
            if (property.getType().is(BPxView.TYPE)) {
                pxViews.add(property.getName());
            }
        }
        return pxViews;
    }

    public static Map<String, BPxView> getFolderPxViewsMap(BComponent root)
    {
        int leaseDepth = 5;
        Map<String, BPxView> pxViews = new HashMap<String, BPxView>();
        // The component is leased five levels deep before its properties are read; each BPxView
        // property's default value is then stored under the property name.
        root.lease(leaseDepth);
        for (Property property : root.getPropertiesArray()) {
            if (property.getType().is(BPxView.TYPE)) {
                pxViews.put(property.getName(), (BPxView) property.getDefaultValue());
            }
        }
        return pxViews;
    }

    /**
     * Splits on either '/' or '\', drops empty or blank segments, suffixes each with "_dir" and
     * joins with the platform separator. For example "a/b\c/" becomes "a_dir/b_dir/c_dir" on a '/'
     * system. A blank path gives "".
     */
    public static String transformFolderPath(String path)
    {
        String[] src = path.trim().split("[/\\\\]");

        List<String> des = new ArrayList<String>();

        for (String str : src) {
            if (str != null && str.trim().length() > 0) {
                des.add(str + "_dir");
            }

        }

        return String.join(File.separator, des);
    }

    /**
     * This method checks if easy template feature is licensed to use on workbench
     **/
    public static boolean isLicensedForETFeature()
    {
        // Reports true whenever the feature lookup returns without throwing
        // FeatureNotLicensedException, whatever it returns. That exception is logged at INFO and
        // gives false; other exceptions propagate.
        try {
            checkEasyTemplateFeature();
            return true;
        }
        catch (FeatureNotLicensedException fnle) {
            if (EasyTemplatingLogger.getLogger().isLoggable(Level.INFO)) {
                EasyTemplatingLogger.getLogger().log(
                    Level.INFO,
                    "Error while finding popup binding file",
                    fnle);
            }
        }
        return false;
    }

    public static Feature checkEasyTemplateFeature()
    {
        String brandName = getBrandFromLicenseFile();
        Feature feature;
        // The brand id from the license selects the vendor under which the "honEasyTemplate"
        // feature is looked up, and several brand ids share one vendor. A missing or unlisted
        // brand throws FeatureNotLicensedException. For the brand guarded by isDemoLicense, a
        // non-expiring workbench license yields null instead of a feature.
        if (brandName != null) {
            switch (brandName) {
                case "SBC":
                    feature = Sys.getLicenseManager().getFeature("SaiaBurgessControls", "honEasyTemplate");
                    break;
                case "Trend":
                    feature = Sys.getLicenseManager().getFeature("Trend_Control_Systems_Ltd", "honEasyTemplate");
                    break;
                case "CentraLine":
                    feature = Sys.getLicenseManager().getFeature("HoneywellCentraLine", "honEasyTemplate");
                    break;
                case "HoneywellBMS":
                    feature = Sys.getLicenseManager().getFeature("Honeywell", "honEasyTemplate");
                    break;
                case "Webs":
                    feature = Sys.getLicenseManager().getFeature("Honeywell", "honEasyTemplate");
                    break;
                case "Alerton-":
                    feature = Sys.getLicenseManager().getFeature("Alerton", "honEasyTemplate");
                    break;
                case "ComfortAndEnergy":
                    feature = Sys.getLicenseManager().getFeature("Honeywell", "honEasyTemplate");
                    break;
                case "ComfortPoint":
                    if (isDemoLicense()) {
                        feature = Sys.getLicenseManager().getFeature("Honeywell", "honEasyTemplate");
                    } else {
                        feature = null;
                    }
                    break;
                default:
                    throw new FeatureNotLicensedException("Unlicensed Feature honEasyTemplate");
            }
            return feature;
        } else
            throw new FeatureNotLicensedException("Unlicensed Feature honEasyTemplate");
    }

    /**
     * A workbench feature whose expiration is anything but Long.MAX_VALUE, meaning it has an end
     * date, is treated as a demo license.
     */
    private static boolean isDemoLicense()
    {
        LicenseManager lm = Sys.getLicenseManager();
        Feature brandFeature = lm.getFeature("Tridium", "workbench");
        long expiration = brandFeature.getExpiration();
        return expiration != Long.MAX_VALUE;
    }

    /**
     * Reads the "brandId" attribute of the license's brand feature; the value can be null, which
     * checkEasyTemplateFeature treats as unlicensed.
     */
    private static String getBrandFromLicenseFile()
    {
        LicenseManager lm = Sys.getLicenseManager();
        Feature brandFeature = lm.getFeature("Tridium", "brand");
        return brandFeature.get("brandId");

    }

    /**
     * This method creates folder structure for easytemplating use: the etso home,
     * the simple and complex object library folders, their default libraries,
     * and the easytemplating properties file.
     */
    public static void createFolders()
    {
        // Each folder is made with mkdir, which creates only the last path segment, so a folder's
        // parent must already exist when its step runs. The first failure skips all later steps,
        // including the properties file, and is only logged.
        try {

            // create etso home folder
            createRequiredFolderStructure(
                EasyTemplatingWBConst.ET_OS_ETSO_HOME,
                "Could not make etso home");

            // create simple object library folder
            createRequiredFolderStructure(
                EasyTemplatingWBConst.ET_SO_FILES_HOME,
                "Could not make simple object files home");

            // create complex object library folder
            createRequiredFolderStructure(
                EasyTemplatingWBConst.ET_CO_FILES_HOME,
                "Could not make complex object files home");

            // create default simple object library folder
            createRequiredFolderStructure(
                EasyTemplatingWBConst.ET_SO_DEFAULT_LIB_HOME,
                "Could not make simple object default library");

            // create default complex object library folder
            createRequiredFolderStructure(
                EasyTemplatingWBConst.ET_CO_DEFAULT_LIB_HOME,
                "Could not make complex object default library");

            // create easytemplating properties file
            createPropertiesFile("easytemplating.properties",
                "Could not create easytemplating.properties file");

        }
        catch (Exception e) {

            EasyTemplatingLogger.infoWithException("Could not init etso folders", e);

        }
    }

    
    /**
     * Method to create required folder structure
     * @param folderPath
     * @param errorMessage
     * @throws EasyTemplatingBindingException
     */
    private static void createRequiredFolderStructure(String folderPath, String errorMessage)
        throws EasyTemplatingBindingException
    {
        // An existing folder is left untouched. A failed mkdir is reported with the caller's
        // message and no cause.
        File folderDir = new File(folderPath);
        if (!folderDir.exists()) {
            if (!folderDir.mkdir())
                throw new EasyTemplatingBindingException(errorMessage, null);
        }
    }

    /**
     * Method to create required properties file
     * @param fileName
     * @param errorMessage
     */
    private static void createPropertiesFile(String fileName, String errorMessage)
    {
        try {
            // The file name only decides whether the file already exists under the etso home. When
            // it is absent, a new EasyTemplatingProperties object is asked to save. Failures are
            // logged at FINER and never propagate.
            File filePath = new File(EasyTemplatingWBConst.ET_OS_ETSO_HOME.concat(File.separator).concat(fileName));
            if (!filePath.exists()) {
                EasyTemplatingProperties easyTemplatingProperties = new EasyTemplatingProperties();
                easyTemplatingProperties.saveETProperties();
            }
        }
        catch (Exception e) {
            if (EasyTemplatingLogger.getLogger().isLoggable(Level.FINER)) {
                EasyTemplatingLogger.getLogger().log(Level.FINER, errorMessage, e);
            }
        }
    }

    /**
     * Checks if workbench is connected to an edge controller.
     *
     * @return boolean TRUE if the WB is connected to a controller
     */
    @SuppressWarnings ("unused")
    public static boolean isConnectedToEdgeController(String stationIp)
    {
        boolean isConnectedToController = false;
        BObject platformServiceOrd;

        if (stationIp.toUpperCase().contains("IP")) {
            stationIp = stationIp.replace("ip", "ip:");
        } else
            stationIp = stationIp + ":";

        try {
            // The platform service container's "SystemService" child decides the answer. When it
            // is absent, or any lookup step throws (logged at INFO), the result stays false.
            BComponent service = Sys.getService(BPlatformServiceContainer.TYPE);
            platformServiceOrd = service.get("SystemService");
            if (platformServiceOrd != null) {
                isConnectedToController = isConnectedToController(isConnectedToController, platformServiceOrd);

            }
        }
        catch (Exception e) {
            EasyTemplatingLogger.infoWithException(
                "Error in isConnectedToEdgeController method while accessing BOrd for PlatformServices",
                e);
        }
        return isConnectedToController;

    }

    /**
     * The incoming flag is only the starting value and can only be set to true. It becomes true
     * when osName contains either of the two embedded-OS markers, case-insensitively, or when the
     * component reports a host other than "localhost".
     */
    private static boolean isConnectedToController(boolean isConnectedToController, BObject platformServiceOrd)
    {
        String sysName;
        String hostIp;
        if (platformServiceOrd != null) {
            if (platformServiceOrd.asComponent().get("osName") != null) {
                sysName = platformServiceOrd.asComponent().get("osName").toString();
                if (sysName.toUpperCase().contains("QNX") || sysName.toUpperCase().contains("TITAN")) {
                    isConnectedToController = true;
                }
            }
            if (platformServiceOrd.asComponent().getHost() != null) {
                hostIp = platformServiceOrd.asComponent().getHost().toString();
                if (!hostIp.equals("localhost")) {
                    isConnectedToController = true;
                }
            }
        }
        return isConnectedToController;
    }

    /**
     * The check runs inside AccessController.doPrivileged so it uses this code's permissions
     * rather than the caller's. Any exception escaping the check is logged as an error and treated
     * as not connected.
     */
    public static boolean checkEdgeController(String stationIp)
    {
        boolean isConnectedToConnectedController;
        isConnectedToConnectedController = AccessController.doPrivileged((PrivilegedAction<Boolean>)() -> {

            boolean isEdgeController = false;

            try {
                isEdgeController = isConnectedToEdgeController(stationIp);
            }
            catch (Exception ex) {
                EasyTemplatingLogger.error(ex.getLocalizedMessage(), ex);
            }
            return isEdgeController;
        });
        return isConnectedToConnectedController;
    }
}
