/*
 * Static helpers that build paths to ETSO and ETCO library folders, list the library directories
 * found under them, detect .etco includes in a decoded Px document, and rewrite query strings made
 * of n:child-> chains. The query helpers come in two forms. removeEmptyEntriesFromObjectNeql works
 * on the plain text form. getNeqlForPointsPath, getNeqlPathContainingPoint and
 * removePointEntriesFromRawNeql share an XML-escaped pattern, so their inputs and outputs match
 * only each other. Library listing resolves a local file ord, calls the matching create method and
 * retries once if resolution fails, then appends results into a list the caller supplies; no state
 * is kept between calls.
 */
package com.honeywell.easytemplating.util;

import com.honeywell.easytemplating.beans.VirtualOrdInfo;
import com.honeywell.easytemplating.logger.EasyTemplatingBindingException;
import com.honeywell.easytemplating.logger.EasyTemplatingLogger;
import com.honeywell.easytemplating.widgets.BWarningWidget;
import com.honeywell.easytemplating.widgets.EasyTemplateObjectOrd;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.baja.file.BDirectory;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.ui.BBinding;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.BPxInclude;
import javax.baja.ui.px.PxDecoder;
import javax.baja.util.Lexicon;

/**
 * Utility class for Easy Templating
 */
public final class EasyTemplateUtil {

    private EasyTemplateUtil() { }

    /**
     * This API returns the path to the particular Easy Templating Library. If
     * user passes isSimpleObject as true and isNiagaraPath is false, it will
     * return the relative path of the ETSO library with library name specified,
     * or if isSimpleObject is false and isNiagaraPath is false, it will return
     * the relative path for ETCO library. If isSimpleObject is true, and
     * isNiagaraPath is true, it will return the local Niagara File path for the
     * ETSO library, otherwise local Niagara File path for the ETCO library will
     * be returned.
     * 
     * @param isSimpleObject flag to specify ETSO library
     * @param isNiagaraPath  flag to specify if Niagara File path
     * @param libName        library name
     * 
     * @return path to the library as String
     */
    public static String findLibraryPath(boolean isSimpleObject, boolean isNiagaraPath, String libName) {

        StringBuilder builder = new StringBuilder();

        // The two flags choose one of four bases: the local file ord when isNiagaraPath is set,
        // otherwise the ET_SO or ET_CO home constant from EasyTemplatingWBConst.
        if (isSimpleObject) {

            if (isNiagaraPath) {
                builder.append("local:|file:~EasyTemplates/SimpleObjects");
            } else {
                builder.append(EasyTemplatingWBConst.ET_SO_FILES_HOME);
            }

        } else {

            if (isNiagaraPath) {
                builder.append("local:|file:~EasyTemplates/ComplexObjects");
            } else {
                builder.append(EasyTemplatingWBConst.ET_CO_FILES_HOME);
            }
        }

        // Every branch ends the same way: for libName Foo with both flags true the result is
        // local:|file:~EasyTemplates/SimpleObjects, then File.separator, then Foo_lib. A libName
        // that already ends in _lib therefore gets a second suffix.
        builder.append(File.separator).append(libName).append("_lib");
        return builder.toString();
    }

    /**
     * Appends the separator and version.xml to the given folder path; a null path throws
     * NullPointerException from concat.
     */
    public static String findLibraryVersionFilePath(String configuredLibraryPath) {

        return configuredLibraryPath.concat(File.separator).concat("version.xml");
    }

    /**
     * The following Px file will be decoded to check if any complex object is
     * configured in the file. Px contains complex objects, only if it contains
     * node of the type PxInclude, which includes *.etco file.
     * 
     * @param pxFile data as BIFile (Px file)
     * 
     * @return true or false based on complex object found in Px file
     * @throws EasyTemplatingBindingException in case parsing failed
     */
    public static boolean isComplexObjectConfigured(BIFile pxFile) throws EasyTemplatingBindingException {

        boolean isETCOPX = false;
        PxDecoder pxDoc = null;

        // Construction, decoding, the search and close share one try, so any failure, including
        // one from the decoder constructor, is rethrown as EasyTemplatingBindingException with the
        // original exception kept as its cause.
        try {
            pxDoc = new PxDecoder(pxFile);

            BWidget root = pxDoc.decodeDocument();

            isETCOPX = isPxHasComplexObject(root);
            pxDoc.close();
        } catch (Exception ex) {
            if (pxDoc != null) {
                try {
                    pxDoc.close();
                } catch (Exception closeEx) {
                    EasyTemplatingLogger.error("Can't close Px decoder", closeEx);
                }
            }
            throw new EasyTemplatingBindingException(ex.getMessage(), ex);
        }

        return isETCOPX;
    }

    /**
     * Inspects parent's child widgets in order, treating a PxInclude whose ord text ends in .etco
     * as a complex object and descending into children that are not PxIncludes; a widget with no
     * children yields false.
     */
    private static boolean isPxHasComplexObject(BWidget parent) {

        BWidget[] bwidgetArray = parent.getChildWidgets();

        for (BWidget input : bwidgetArray) {

            if (!(input instanceof BPxInclude)) {
                if (isPxHasComplexObject(input)) {
                    return true;
                }
                continue;
            }
            if (((BPxInclude) input).getOrd().toString().endsWith(".etco")) {
                return true;
            }
        }

        return false;
    }

    public static void checkInvalidOrdsForPxTemplate(BWidget parentWidget, BIFile importPxFile, boolean isEtso, Lexicon lex) {

        Set<String> invalidOrdsSet = new HashSet<>();
        Set<String> invalidPopupOrdsSet = new HashSet<>();

        // Both collections are sets, so an ord that appears many times in the Px file is listed
        // once in the warning tables.
        EasyTemplatingUtils.getInvalidOrdsFromPxFile(importPxFile, null, invalidOrdsSet, invalidPopupOrdsSet);

        // The warning widget and title are built on every call, but the dialog opens only when at
        // least one set has an entry, so a file with no invalid ords shows nothing.
        BWarningWidget warningWidget = new BWarningWidget(BWarningWidget.CREATING_WARNING_WIDGET);
        warningWidget.setInvalidPopupOrdsTableData(invalidPopupOrdsSet);
        warningWidget.setInvalidOrdsTableData(invalidOrdsSet);
        // The isEtso flag only selects which lexicon key supplies the dialog title.
        String dlgTitle = isEtso ? lex.getText("EasyTemplate.ETSO.Warning") : lex.getText("EasyTemplate.ETCO.Warning");

        if (!invalidOrdsSet.isEmpty() || !invalidPopupOrdsSet.isEmpty()) {
            BDialog.open(parentWidget, dlgTitle, warningWidget, 1);
        }

    }

    public static String getFileExtension(String fileString) {

        String extn = "";

        // Only an index above 0 counts: a.b.txt gives txt, noext (index -1) and .hidden (index 0)
        // give an empty string, and file. also gives an empty string because substring starts at
        // the end.
        int lastIndex = fileString.lastIndexOf(".");
        if (lastIndex > 0) {
            extn = fileString.substring(lastIndex + 1);
        }

        return extn;
    }

    /**
     * Repeatedly deletes each plain-text entry n:child->(n:name="") along with the n:child->
     * prefixes directly before it and one " and" directly after it, until no such entry remains.
     */
    public static String removeEmptyEntriesFromObjectNeql(String incomingNeql) {

        String workingNeQl = incomingNeql;
        String neql = "n:child->(n:name=\"\")";

        while (workingNeQl.contains(neql)) {

            String neqlChildOneEntry = "n:child->";
            String strAnd = " and";
            int indexPoint = workingNeQl.indexOf(neql);
            if (indexPoint >= 0) {
                String secondPart = workingNeQl.substring(indexPoint + neql.length());
                secondPart = secondPart.startsWith(strAnd) ? secondPart.substring(strAnd.length()) : secondPart;
                String firstPart = workingNeQl.substring(0, indexPoint);
                while (firstPart.endsWith(neqlChildOneEntry)) {
                    firstPart = firstPart.substring(0, firstPart.lastIndexOf(neqlChildOneEntry));
                }
                // Example: for x and n:child->n:child->(n:name="") and y, the match starts at the
                // second n:child->. firstPart x and n:child-> loses its trailing prefix, and
                // secondPart " and y" loses " and", which gives "x and  y".
                workingNeQl = firstPart + secondPart;
            }
        }
        return workingNeQl;
    }

    /**
     * Returns the path of the ord in nEql
     *
     * @param fullPath slash separated path of the point
     * @return the nEql for the path, or an empty string for an empty path
     */
    public static String getNeqlForPointsPath(String fullPath) {

        String pointNeql = "";

        if (fullPath.isEmpty()) {
            return pointNeql;
        }

        // The pattern uses XML escapes, &gt; for > and &#x22; for a double quote, so the result is
        // in escaped form rather than the plain form.
        String nEqlPattern = "n:child-&gt;(n:name=&#x22;%1$s&#x22;)";
        String nPrefixAnd = "n:child-&gt;";

        // A path of just "/" splits into an empty array, so the loop never runs and an empty
        // string is returned.
        String[] paths = fullPath.split("/");

        // Walks from the last segment backwards. Only the last segment becomes a name entry, and
        // each earlier non-empty segment adds one n:child-&gt; in front. So a/b/c yields three
        // n:child-&gt; in total before (n:name=&#x22;c&#x22;), and a leading slash adds nothing
        // because its empty segment is skipped.
        for (int i = paths.length - 1; i >= 0; i--) {

            if (i == paths.length - 1) {
                pointNeql = String.format(nEqlPattern, paths[paths.length - 1]);
            } else {
                if (!paths[i].isEmpty()) {
                    pointNeql = nPrefixAnd + pointNeql;
                }
            }
        }
        return pointNeql;
    }

    /**
     * Searches the escaped nEql from the end for the entry whose name is pointNeql. For each match
     * it records the final run of n:child-&gt; prefixes after it, up to the end of the string,
     * then cuts the working string before that run and searches again.
     */
    public static ArrayList<String> getNeqlPathContainingPoint(String nEql, String pointNeql) {

        ArrayList<String> neqlPrefixes = new ArrayList<>();
        String nEqlPattern = "n:child-&gt;(n:name=&#x22;%1$s&#x22;)";
        String nEqlPrefixAnd = "n:child-&gt;";

        // pointNeql is used as the bare name placed into the pattern, not as a full nEql.
        String pointEql = String.format(nEqlPattern, pointNeql);

        String workingNeQl = nEql;

        String sToken = "";
        String neqlPrefix = "";

        while (workingNeQl.contains(pointEql)) {

            int matchIndex = workingNeQl.lastIndexOf(pointEql);
            sToken = workingNeQl.substring(matchIndex + pointEql.length());
            // Each match must be followed by at least one n:child-&gt;; otherwise lastIndexOf
            // gives -1 and substring throws StringIndexOutOfBoundsException.
            neqlPrefix = sToken.substring(sToken.lastIndexOf(nEqlPrefixAnd));
            sToken = sToken.substring(0, sToken.lastIndexOf(nEqlPrefixAnd) - 1);
            while (sToken.endsWith(nEqlPrefixAnd)) {
                neqlPrefix = nEqlPrefixAnd + neqlPrefix;
                // The minus one also drops the character just before each prefix that is peeled
                // off.
                sToken = sToken.substring(0, sToken.lastIndexOf(nEqlPrefixAnd) - 1);
            }

            neqlPrefixes.add(neqlPrefix);

            workingNeQl = workingNeQl.substring(0, workingNeQl.lastIndexOf(neqlPrefix) - 1);

        }

        return neqlPrefixes;
    }

    /**
     * Performs the same removal as removeEmptyEntriesFromObjectNeql, but on the escaped form and
     * for the entry naming pointNeql. Each such entry, the escaped n:child-&gt; prefixes right
     * before it and one following " and" are cut out.
     */
    public static String removePointEntriesFromRawNeql(String incomingNeql, String pointNeql) {

        String workingNeQl = incomingNeql;

        String nEqlPattern = "n:child-&gt;(n:name=&#x22;%1$s&#x22;)";
        String neql = String.format(nEqlPattern, pointNeql);

        while (workingNeQl.contains(neql)) {
            String neqlChildOneEntry = "n:child-&gt;";
            String strAnd = " and";
            int indexPoint = workingNeQl.indexOf(neql);
            if (indexPoint >= 0) {
                String secondPart = workingNeQl.substring(indexPoint + neql.length());
                secondPart = secondPart.startsWith(strAnd) ? secondPart.substring(strAnd.length()) : secondPart;
                String firstPart = workingNeQl.substring(0, indexPoint);
                while (firstPart.endsWith(neqlChildOneEntry)) {
                    firstPart = firstPart.substring(0, firstPart.lastIndexOf(neqlChildOneEntry));
                }
                workingNeQl = firstPart + secondPart;
            }
        }
        return workingNeQl;
    }

    /**
     * Matched ords come first, each flagged true, then unmatched ords flagged false; input order
     * and duplicates are kept.
     */
    public static List<EasyTemplateObjectOrd> getMatchedAndUnmatchedInSingeList(List<String> matchedListOrds,
            List<String> unMatchedListOrds) {

        List<EasyTemplateObjectOrd> singleList = new ArrayList<>();
        for (String item : matchedListOrds) {
            EasyTemplateObjectOrd ordObj = new EasyTemplateObjectOrd(item, true);
            singleList.add(ordObj);
        }

        for (String item : unMatchedListOrds) {
            EasyTemplateObjectOrd ordObj = new EasyTemplateObjectOrd(item, false);
            singleList.add(ordObj);
        }
        return singleList;
    }

    /**
     * Get a list of ETSO libraries.
     *
     * @param dirList list of directories
     * @return list of ETSO library found
     */
    public static List<File> getEtsoLibraries(List<File> dirList) {

        BDirectory bDirectory;

        BOrd homeOrd = null;

        // Resolving this ord yields the BDirectory. If that fails, the error is logged,
        // createEtsoDir runs, the SimpleObjects folder is made, and the lookup is tried once more
        // without a catch, so a second failure propagates to the caller.
        homeOrd = BOrd.make("local:|file:~EasyTemplates/SimpleObjects");

        try {
            bDirectory = (BDirectory) homeOrd.get();
        } catch (Exception e) {
            EasyTemplatingLogger.error("Can't find ~etsoFiles directory, creating", e);
            createEtsoDir();
            new File(Sys.getNiagaraUserHome() + File.separator + "EasyTemplates" + File.separator + "SimpleObjects").mkdirs();
            bDirectory = (BDirectory) homeOrd.get();
        }

        // Results are appended to the caller's dirList, and the same list object is returned.
        return (findEtsoLibraries(dirList, bDirectory));
    }

    /**
     * Get a list of ETCO libraries.
     * 
     * @param dirList list of directories
     * @return list of ETCO library found
     */
    public static List<File> getEtcoLibraries(List<File> dirList) {

        BDirectory bDirectory;

        BOrd homeOrd = null;

        // Mirrors getEtsoLibraries for the complex-object home, calling createEtcoDir and making
        // the ComplexObjects folder before the single retry.
        homeOrd = BOrd.make("local:|file:~EasyTemplates/ComplexObjects");

        try {
            bDirectory = (BDirectory) homeOrd.get();
        } catch (Exception e) {
            EasyTemplatingLogger.error("Can't find ~etsoFiles directory, creating", e);
            createEtcoDir();
            new File(Sys.getNiagaraUserHome() + File.separator + "EasyTemplates" + File.separator + "ComplexObjects").mkdirs();
            bDirectory = (BDirectory) homeOrd.get();
        }

        return (findEtcoLibraries(dirList, bDirectory));

    }

    /**
     * Maintains a list of ETSO libraries where files are stored
     *
     * @param dirList list of directories
     * @param dir     current directory
     * @return list of ETSO library
     */
    private static List<File> findEtsoLibraries(List<File> dirList, BDirectory dir) {

        BDirectory subDir;
        BIFile[] fileList;

        // Only direct children are examined. A directory counts as a library when its file name
        // ends with _lib, and its ord is turned into a File through getEtsoSubDirName and then
        // getDirName.
        fileList = dir.listFiles();

        for (BIFile file : fileList) {
            if (file.isDirectory()) {
                subDir = (BDirectory) file;
                // see if this is a library directory
                if (file.getFileName().endsWith("_lib")) {
                    dirList.add(new File(getDirName(getEtsoSubDirName(subDir))));
                }
            }
        }
        return (dirList);
    }

    /**
     * Maintains a list of ETCO libraries where files are stored
     *
     * @param dirList list of directories
     * @param dir     current directory
     * @return list of ETCO library
     */
    private static List<File> findEtcoLibraries(List<File> dirList, BDirectory dir) {

        BDirectory subDir;
        BIFile[] fileList;

        // Same rules as findEtsoLibraries, with names taken through getEtcoSubDirName.
        fileList = dir.listFiles();

        for (BIFile file : fileList) {
            if (file.isDirectory()) {
                subDir = (BDirectory) file;
                // see if this is a library directory
                if (file.getFileName().endsWith("_lib")) {
                    dirList.add(new File(getDirName(getEtcoSubDirName(subDir))));
                }
            }
        }
        return (dirList);
    }

    /**
     * This API creates a etsoFiles directory under the Niagara Home User
     * directory(i.e ~)
     */
    public static void createEtsoDir() {

        try {
            // Makes one directory directly under the Niagara user home. mkdir returns false
            // without an exception if it already exists, and anything thrown is logged, not
            // rethrown.
            File newDir = new File(Sys.getNiagaraUserHome() + File.separator + "etsoFiles");
            newDir.mkdir();
        } catch (Exception e) {
            EasyTemplatingLogger.error("Can't create etsoFiles directory", e);
        }
    }

    /**
     * This API creates a etcoFiles directory under the Niagara Home User
     * directory(i.e ~)
     */
    public static void createEtcoDir() {

        try {
            // Same behavior as createEtsoDir, for the etcoFiles name.
            File newDir = new File(Sys.getNiagaraUserHome() + File.separator + "etcoFiles");
            newDir.mkdir();
        } catch (Exception e) {
            EasyTemplatingLogger.error("Can't create etcoFiles directory", e);
        }
    }

    /**
     * Get the SimpleObjects subdirectory name from a directory.
     *
     * @param subdir is the directory
     * @return the subdirectory name as a String
     */
    private static String getEtsoSubDirName(BDirectory subdir) {
        String subdirOrd = subdir.getAbsoluteOrd().toString();
        // Takes the text after the last SimpleObjects plus one separator character. For an ord
        // ending in SimpleObjects/Foo_lib, pos lands on F and Foo_lib is returned.
        int pos = subdirOrd.lastIndexOf("SimpleObjects") + "SimpleObjects".length() + 1;
        return (subdirOrd.substring(pos));
    }

    /**
     * Get the ComplexObjects subdirectory name from a directory.
     *
     * @param subdir is the directory
     * @return the subdirectory name as a String
     */
    private static String getEtcoSubDirName(BDirectory subdir) {
        String subdirOrd = subdir.getAbsoluteOrd().toString();
        // Same arithmetic as getEtsoSubDirName, keyed on ComplexObjects.
        int pos = subdirOrd.lastIndexOf("ComplexObjects") + "ComplexObjects".length() + 1;
        return (subdirOrd.substring(pos));
    }

    /**
     * Get the directory name from a directory ord
     *
     * @param dir is a string containing the directory ord
     * @return the directory name
     */
    private static String getDirName(String dir) {
        // replaceAll reads _dir as a regex, which has no special characters, so every literal
        // occurrence is removed.
        return (dir.replaceAll("_dir", "").replace("/", File.separator));
    }

    /**
     * Builds a comma-separated string of the virtual component ords referenced by the given
     * bindings, made relative to bp's slot path.
     */
    public static BString generateVirtualPaths(BComponent bp, List<BBinding> allBindingsList) {

        String bindingOrd;
        Set<String> virtualCompOrds;
        String virtualOrd;
        String rootOrd;

        virtualCompOrds = new HashSet<>();

        for (BBinding binding : allBindingsList) {
            Map<String, BOrd> bindingOrdsList = EasyTemplatingUtils.getRealOrd(binding);
            for (Map.Entry<String, BOrd> entrySet : bindingOrdsList.entrySet()) {

                bindingOrd = entrySet.getValue().toString();

                // Only ords containing /virtual|virtual:/ are kept, and the station:| scheme is
                // stripped before VirtualOrdInfo parses the ord.
                if (!bindingOrd.contains("/virtual|virtual:/")) {
                    continue;
                }

                bindingOrd = bindingOrd.replace("station:|", "");

                VirtualOrdInfo virtualOrdInfo = new VirtualOrdInfo(bindingOrd);
                virtualOrd = virtualOrdInfo.getVirtualComponentOrd();

                rootOrd = bp.getSlotPathOrd().toString();

                // Removes every occurrence of bp's slot path text, leaving a path relative to bp.
                // The set drops duplicates, so the joined order is whatever the HashSet iteration
                // gives.
                virtualOrd = virtualOrd.replace(rootOrd, "");

                virtualCompOrds.add(virtualOrd);
            }
        }

        // With no virtual ords, BString.DEFAULT is returned rather than an empty string made here.
        if (virtualCompOrds.isEmpty()) {
            return BString.DEFAULT;
        }
        return BString.make(String.join(",", virtualCompOrds));
    }

}
