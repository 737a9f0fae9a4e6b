/*
 * Binds a Px include widget to a point path and, when that include points at a template folder in
 * the Niagara user home, copies the folder into the station file space. A change to the data
 * property triggers changed(), which finds the include as its grandparent, checks its ord resolves
 * and hands it to copyEasyTemplateFiles. Top-level files go through handlePxAndEtso, which writes
 * the copy, a generated "_view.px" wrapper and sometimes a "Popup_" px, then rewires variables,
 * popup and history bindings. copySharedTree copies the remaining subtree unchanged. The shared
 * fields (widget, fileSpace, path fragments, historyPopUpOrd) are filled during changed() and read
 * by the helpers later in the same pass.
 */
package com.honeywell.easytemplating.bindings;

import com.honeywell.easytemplating.logger.EasyTemplatingBindingException;
import com.honeywell.easytemplating.logger.EasyTemplatingLogger;
import com.honeywell.easytemplating.px.BSimpleObjectFile;
import com.honeywell.easytemplating.util.EasyTemplatingUtils;
import com.tridium.kitpx.BPopupBinding;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.logging.Level;

import javax.baja.control.BControlPoint;
import javax.baja.control.BPointExtension;
import javax.baja.file.BDirectory;
import javax.baja.file.BFileSpace;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.BajaFileUtil;
import javax.baja.file.FilePath;
import javax.baja.file.types.text.BPxFile;
import javax.baja.gx.BSize;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.ext.BHistoryExt;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.space.BSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLayout;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BCanvasPane;
import javax.baja.ui.pane.BPane;
import javax.baja.ui.px.BPxInclude;
import javax.baja.ui.px.PxDecoder;
import javax.baja.ui.px.PxEncoder;
import javax.baja.util.Lexicon;

/**
 * Component whose only persisted property is the point path string substituted for the "var"
 * variable of the bound include and its popups.
 */
@NiagaraType
@NiagaraProperty(name = "data", type = "baja:String", defaultValue = "station:|slot:/")
public class BEtDataSource extends BComponent {
    private static final Lexicon lex = Lexicon.make(BEtDataSource.class);
    /**
     * Fallback popup and view size used when a decoded px file has no canvas pane directly under a
     * root pane.
     */
    private static final int DEFAULT_WIDTH = 800;
    private static final int DEFAULT_HEIGHT = 800;
    /**
     * Set in changed() from the grandparent and kept between calls; every copy and popup step
     * reads or writes properties on it, so it must be non-null before copyEasyTemplateFiles runs.
     */
    private BPxInclude widget = null;
    /**
     * Station file space every generated file is created in; it is refreshed by
     * determineFileSpace() on each accepted change.
     */
    private BFileSpace fileSpace = null;
    /**
     * Template folder path relative to the user home, in OS and in Niagara separator form; set in
     * copyEasyTemplateFiles before copyFile and copySharedTree read them.
     */
    private String osEtsoFrag = null;
    private String niagaraEtsoFrag = null;
    /**
     * Scratch result of the history popup walk: reset to null by checkHistoryPopup and written by
     * setHistoryPopupBindingOrd, because getHistoryPopupBindingOrd itself always returns null.
     */
    private BOrd historyPopUpOrd = null;
    /**
     * When true, changed() does nothing, so callers can set the data property without starting a
     * copy.
     */
    private boolean ignoreChangedCallback = false;

    /**
     * Reference point path to bind to this widget
     */
    public String getData() {
        return getString(data);
    }

    public void setData(String v) {
        setString(data, v, null);
    }

    /**
     * Flags 0 and no facets; the default matches the annotation above, so an unbound source points
     * at the station root slot.
     */
    public static final Property data = newProperty(0, "station:|slot:/", null);

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BEtDataSource.class);

    public BPxInclude getWidget() {
        return widget;
    }

    public void setWidget(BPxInclude widget) {
        this.widget = widget;
    }

    public boolean isIgnoreChangedCallback() {
        return ignoreChangedCallback;
    }

    public void setIgnoreChangedCallback(boolean ignoreChangedCallback) {
        this.ignoreChangedCallback = ignoreChangedCallback;
    }

    /**
     * <p>
     * Handles execution of the BComponent to copy etso related to the file to included in widget
     * and set the ord parameter of the underlying widget
     * </p>
     *
     * @param property a {@link Property} object.
     * @param context  a {@link Context} object.
     */
    @Override
    public void changed(Property property, Context context) {
        // Don't do anything while copying to other Classes
        if (context != Context.copying && getParent() != null && !ignoreChangedCallback) {

            // A null grandparent casts to null and the copy is then skipped; a failed cast is
            // logged and clears widget, so the copy is skipped as well.
            try {
                widget = (BPxInclude) getParent().getParent();
            } catch (Exception e) {
                widget = null;
                EasyTemplatingLogger.error("Error writing Simple Object properties (could not cast to PxInclude)", e);
            }

            // Looked up before the ord test because handlePxAndEtso and copySharedTree create
            // files in this space.
            fileSpace = determineFileSpace();
            if (null != getParent() && null != widget) {
                String ord = widget.getOrd().toString();
                // A station-relative ord that does not resolve is retried as the same path under
                // the local user home, e.g. "file:^etso/Fan/Fan.etso" becomes
                // "local:|file:~etso/Fan/Fan.etso"; if both fail, the change stops here and
                // super.changed is not called.
                if (!isOrdResloved(ord)) {
                    ord = ord.replace("file:^", "local:|file:~");
                    if (!isOrdResloved(ord)) {
                        return;
                    }
                }
                copyEasyTemplateFiles(BOrd.make(ord));
            }

            // Reached only inside the guard, so copying contexts, unparented instances and
            // suppressed callbacks never reach the superclass.
            super.changed(property, context);
        }
    }

    public void setWidgetVariable() throws EasyTemplatingBindingException {
        try {
            // Replaces all include variables with the single entry var, the escaped data path; an
            // include that has a popupOrd gets the same value written into its popup file.
            widget.set("variables", BFacets.make("var=s:" + SlotPath.escape(getData())));

            if (widget.get("popupOrd") != null) {
                setPopupVariables(widget);
            }
        } catch (Exception e) {
            // Every failure, including a null widget, is rethrown as the binding exception with
            // the original message.
            throw new EasyTemplatingBindingException(e.getMessage(), e);
        }
    }

    /**
     * If the PxInclude's ord is to an ETSO file, this method handles the copying of that etso file and on to the local station space
     * This method also runs the handlePxAndEtso() method for each file residing in the etso directory,
     * and copySharedTree handles copying the remaining files and sub-directories to that local space
     */

    private void copyEasyTemplateFiles(BOrd currentOrd) {
        // Copies only when the include's ord resolves into the plain local file system, that is
        // the user home, rather than the station file space; an ord already in the station is left
        // as it is and only its variables may be filled in.
        try {
            // check if the ord that resolves to an actual ord has "local:|foxs:|" or not if yes then continue otherwise add "local:|foxs:|" before the ord
            String ord = currentOrd.toString();
            BSpace space;
            // Both branches end with an ord carrying "local:|foxs:|" so that resolution goes
            // through the local host before the space is read.
            if (currentOrd.toString().contains("local:|foxs:|")) {
                space = currentOrd.resolve().getSpace();
            } else {
                space = BOrd.make((ord.contains("local:|foxs:|")) ? ord : ("local:|foxs:|".concat(ord))).resolve().getSpace();
            }
            if (space.getType().equals(BFileSystem.TYPE)) {
                String fileToCopyPath = currentOrd.resolve().getFilePath().toString();
                // Traced for a file path "~etso/Fan/Fan.etso": etsoFrag is "etso/Fan/Fan.etso",
                // niagaraEtsoFrag "etso/Fan", osEtsoFrag "etso\Fan" on Windows, and the OS folder
                // is the user home plus that fragment.
                String etsoFrag = fileToCopyPath.substring(fileToCopyPath.indexOf('~') + 1);            //absolute path relative Niagara path relative Niagara home dir
                niagaraEtsoFrag = etsoFrag.substring(0, etsoFrag.lastIndexOf('/'));
                osEtsoFrag = niagaraEtsoFrag.replace('/', File.separatorChar);    //absolute path relative Niagara home dir relative OS path separator
                String osEtsoAbsPath = Sys.getNiagaraUserHome().getAbsolutePath() + File.separator + osEtsoFrag;   //absolute path
                // Top-level files are processed first and their absolute paths returned so
                // copySharedTree does not copy them a second time without the px rewrites.
                Collection<String> processedFiles = copyPxAndEtsoFiles(osEtsoAbsPath, niagaraEtsoFrag);
                copySharedTree(new File(osEtsoAbsPath), processedFiles);

                // point the widget at the copy in the station file space
                widget.set("ord", BOrd.make(fileToCopyPath.replace("file:~", "file:^")));
            }
            // Variables are filled in only when empty, so values already set on the include are
            // kept.
            if (widget.get("variables").toString().isEmpty()) {
                setWidgetVariable();
            }
        } catch (Exception ex) {
            // Any failure in the copy is swallowed and only logged at FINER, so changed() still
            // finishes and calls the superclass.
            if (EasyTemplatingLogger.getLogger().isLoggable(Level.FINER)) {
                EasyTemplatingLogger.getLogger().log(Level.FINER, "Error writing Simple Object properties", ex);
            }
        }
    }

    /**
     * Returns true when the ord resolves and false on any exception.
     */
    private boolean isOrdResloved(String ord) {
        boolean out = false;

        try {
            // The result is not kept; resolving is only a test for whether the target exists.
            BOrd.make(ord).getOrd().resolve();
            out = true;
        } catch (Exception ex) {
            if (EasyTemplatingLogger.getLogger().isLoggable(Level.FINER)) {
                EasyTemplatingLogger.getLogger().log(Level.FINER, String.format("%s , ETSO is not available in Station space. Starting Copy from Niagara space", ord), ex);
            }
        }
        return out;
    }


    /**
     * Opens a writable copy of the popup px, writes the var variable into its first included
     * widget, copies the scale settings from the file that widget shows, re-encodes and marks the
     * file read-only.
     */
    private void setPopupVariables(BWidget widget) throws EasyTemplatingBindingException {
        BOrd popupOrd = (BOrd) widget.get("popupOrd");
        BIFile wPopupPxFile;
        try {
            wPopupPxFile = EasyTemplatingUtils.getWritableBIFile((BIFile) popupOrd.get());
            //Parse Popup PXFile

            PxDecoder pxDecoder = new PxDecoder(wPopupPxFile);
            BWidget rootWidget = pxDecoder.decodeDocument();

            // Assumes the popup document's first child widget is a canvas pane holding at least
            // one include; any other layout fails with a cast or index error that becomes the
            // binding exception.
            BCanvasPane canvasPane = (BCanvasPane) rootWidget.getChildWidgets()[0];

            BPxInclude popupInclude = canvasPane.getChildren(BPxInclude.class)[0];
            popupInclude.set("variables", BFacets.make("var=s:" + SlotPath.escape(getData())));
            BCanvasPane popupCanvasPane = getRootCanvasPane(popupInclude.getOrd());
            //set the properties from popup reference canvasPane to suit the content of existing popup px
            updateCanvasPaneProperties(canvasPane, popupCanvasPane);

            // The whole decoded tree is written back over the writable file, so every change made
            // to rootWidget before this point is persisted.
            PxEncoder encoder = new PxEncoder(wPopupPxFile.getOutputStream());
            encoder.encodeDocument(rootWidget);
            encoder.close();
            pxDecoder.close();
            if (!EasyTemplatingUtils.getFile(wPopupPxFile).setReadOnly()) {
                EasyTemplatingLogger.info("Unable to set file readonly: " + EasyTemplatingUtils.getFile(wPopupPxFile).getPath());
            }

        } catch (Exception e) {
            throw new EasyTemplatingBindingException(e.getMessage(), e);
        }
    }

    /**
     * Rewrites the generated "_view.px" beside file so its include shows the template's etso, or
     * etco, with the current data as var, and carries the include's popupOrd when that resolves to
     * a px file.
     */
    void setPxIncludeVariables(BIFile file, String etsoName, boolean isBulkDeploy) {
        try {
            // Bulk deploys skip all of this.
            if (isBulkDeploy) return;
            // Turns a host ord into a station-relative file ord, e.g.
            // "local:|foxs:|file:~etso/Fan/Fan.px" becomes "file:^etso/Fan/Fan.px", so the folder
            // is "file:^etso/Fan/" and the view file "file:^etso/Fan/Fan_view.px".
            String etsOrCoFileOrdString = file.getOrdInHost().toString().replace("~", "^").replace("foxs:|", "").replace("local:|", "");
            int lastSeparatorIndex = etsOrCoFileOrdString.lastIndexOf('/');
            String etsoDir = etsOrCoFileOrdString.substring(0, lastSeparatorIndex + 1);
            String viewPxFileOrd = etsoDir.concat(etsoName + "_view.px");
            //Parse view PXFile
            BPxFile biFile = (BPxFile) BOrd.make("local:|foxs:|" + viewPxFileOrd).get();
            BIFile pxFile = EasyTemplatingUtils.getWritableBIFile(biFile);
            PxDecoder pxDecoder = new PxDecoder(pxFile);
            BWidget rootWidget = pxDecoder.decodeDocument();

            BCanvasPane canvasPane = (BCanvasPane) rootWidget.getChildWidgets()[0];

            BPxInclude popupInclude = canvasPane.getChildren(BPxInclude.class)[0];
            popupInclude.set("variables", BFacets.make("var=s:" + SlotPath.escape(getData())));
            // The ord set here has no host prefix; getEtSoOrd prefers the .etso file and falls
            // back to .etco.
            BOrd ordEtso = getEtSoOrd(etsoName, etsoDir);
            popupInclude.setOrd(ordEtso);
            //For failed binded px include there is no popupord binding available
            if (widget.get("popupOrd") != null) {
                // The stored popup ord is resolved to its absolute form before being copied, so
                // the view's include gets a target that does not depend on where the view lives.
                String ordValueOfPopupPxFile = widget.get("popupOrd").toString();
                BOrd popupOrd = BOrd.make(ordValueOfPopupPxFile).resolve().getOrd();
                BIFile filePx = (BIFile) popupOrd.get();
                if (filePx.getType().is(BPxFile.TYPE)) {
                    ensurePopupOrdProperty(popupInclude, popupOrd);
                }
            }

            // Read after setOrd above, so the scale is taken from the etso or etco file now
            // included.
            BCanvasPane popupCanvasPane = getRootCanvasPane(popupInclude.getOrd());
            //set the properties from popup reference canvasPane to suit the content of existing popup px
            updateCanvasPaneProperties(canvasPane, popupCanvasPane);

            PxEncoder encoder = new PxEncoder(pxFile.getOutputStream());
            encoder.encodeDocument(rootWidget);
            encoder.close();
            pxDecoder.close();
            if (!EasyTemplatingUtils.getFile(pxFile).setReadOnly()) {
                EasyTemplatingLogger.info("Unable to set file readonly: " + EasyTemplatingUtils.getFile(pxFile).getPath());
            }
        } catch (Exception e) {
            // Failures are logged at info level and not rethrown, so a missing view file does not
            // stop the remaining copy steps.
            EasyTemplatingLogger.infoWithException("Couldn't set ord px view file.", e);
        }
    }


    /**
     * Probes "<dir><name>.etso" through the local host and, if that fails, "<dir><name>.etco";
     * when neither resolves, the exception from the second probe reaches the caller.
     */
    private BOrd getEtSoOrd(String etsoName, String etsoDir) {
        String ordEstoFilePath = etsoDir + etsoName;
        BOrd ordEtso;
        try {
            BOrd.make("local:|foxs:|" + ordEstoFilePath.concat(".etso")).resolve(); // to check is etso available
            ordEtso = BOrd.make(ordEstoFilePath.concat(".etso"));
        } catch (Exception ex) {
            BOrd.make("local:|foxs:|" + ordEstoFilePath.concat(".etco")).resolve(); // to check is etco available
            ordEtso = BOrd.make(ordEstoFilePath.concat(".etco"));
            EasyTemplatingLogger.infoWithException("Couldn't found etso file but etco file found. ", ex);
        }
        return ordEtso;
    }

    /**
     * Decodes a px file and returns its first child widget as a canvas pane, or null after logging
     * any failure, which updateCanvasPaneProperties then ignores.
     */
    private BCanvasPane getRootCanvasPane(BOrd pxFileOrd) {
        try {
            // to check whether "local:|foxs:|" is available , if not then add
            String pxFileOrdStr = pxFileOrd.toString();
            // Adds the "local:|foxs:|" prefix only when it is missing so the ord is never prefixed
            // twice.
            BOrd ord = BOrd.make((pxFileOrdStr.contains("local:|foxs:|")) ? pxFileOrdStr : ("local:|foxs:|".concat(pxFileOrdStr)));
            BIFile file = (BIFile) ord.get();
            PxDecoder pxDecoder = new PxDecoder(file);
            BWidget rootWidget = pxDecoder.decodeDocument();
            pxDecoder.close();
            return (BCanvasPane) rootWidget.getChildWidgets()[0];
        } catch (Exception ex) {
            EasyTemplatingLogger.error("Failed to get canvas pane from popup px file", ex);
            return null;
        }
    }

    /**
     * Copies scale, minimum and maximum scale factor from source to target; does nothing if either
     * pane is null.
     */
    private void updateCanvasPaneProperties(BCanvasPane targetPane, BCanvasPane sourcePane) {
        if (targetPane != null && sourcePane != null) {
            targetPane.setScale(sourcePane.getScale());
            targetPane.setMinScaleFactor(sourcePane.getMinScaleFactor());
            targetPane.setMaxScaleFactor(sourcePane.getMaxScaleFactor());
        }
    }

    /**
     * Helper function to determine the file space where the pxInclude is located
     *
     * @return {@link BFileSpace} the Niagara file space
     */
    public BFileSpace determineFileSpace() {
        // Null while no include is bound, and also when the include's base ord is neither a px
        // file nor a component.
        BFileSpace space = null;

        if (widget == null) {
            return space;
        }

        // An include in a px file uses that file's space; one inside a station component resolves
        // "file:^" from that component to find the station's file root.
        BObject object = widget.getBaseOrd().resolve().get();

        if (object instanceof BPxFile)
            space = ((BPxFile) object).getFileSpace();
        else if (object instanceof BComponent)
            space = ((BDirectory) BOrd.make("file:^").get(object)).getFileSpace();

        return space;

    }

    /**
     * Private recursive function that will copy the files residing in the etso folder (and sub folders)
     *
     * @param dir the folder directory to parse
     * @throws IOException .
     */
    private void copySharedTree(File dir, Collection<String> filesToExclude) throws IOException {

        // Makes the template folder writable for the walk and read-only again after it; each level
        // of the recursion does this for its own folder.
        EasyTemplatingUtils.setEtsoFilesToWritable(dir);
        final File[] files = dir.listFiles();
        if (null != files) {
            for (final File file : files) {
                final String fAbsPath = file.getAbsolutePath();
                if (filesToExclude.contains(fAbsPath)) {
                    continue;
                }
                // Maps an OS path to a station path from the first occurrence of osEtsoFrag, e.g.
                // home "C:\niagara" with fragment "etso\Fan" turns "C:\niagara\etso\Fan\img\a.png"
                // into "^etso/Fan/img/a.png".
                final String stationPath = '^' + fAbsPath.substring(fAbsPath.indexOf(osEtsoFrag)).replace(File.separatorChar, '/');
                if (file.isDirectory()) {
                    fileSpace.makeDir(new FilePath(stationPath), null);
                    copySharedTree(file, filesToExclude);
                } else {
                    BIFile stationFile = (BIFile) fileSpace.makeFile(new FilePath(stationPath), null);
                    BIFile wStationFile = EasyTemplatingUtils.getWritableBIFile(stationFile);
                    // Copied byte for byte with no image reference rewriting, unlike the top-level
                    // px files.
                    copyFile(file, wStationFile, false);
                    if (!EasyTemplatingUtils.getFile(wStationFile).setReadOnly()) {
                        EasyTemplatingLogger.info("Unable to set file readonly: " + EasyTemplatingUtils.getFile(wStationFile).getPath());
                    }
                }
            }
        }
        EasyTemplatingUtils.setEtsoFilesToReadOnly(dir);
    }

    /**
     * Private function that will parse the files directly in the ETSO folder
     * and create two files for each of them
     * One for the Etso File (This file will read the data supplied to the Px include widget)
     * Another for the file that will display the widget
     *
     * @param etsoFilePath the absolute OS path of the etso folder
     * @param newFileName the name of the folder in the station space of the copied etso workspace
     * @return the absolute paths of the processed files
     * @throws EasyTemplatingBindingException class with more details
     */
    private Collection<String> copyPxAndEtsoFiles(String etsoFilePath, String newFileName) throws EasyTemplatingBindingException {
        // Only regular files directly in the folder are handled here; subfolders are left for
        // copySharedTree.
        final Collection<String> processedFiles = new ArrayList<>();
        final File[] files = new File(etsoFilePath).listFiles();
        for (File file : files) {

            if (file.isFile()) {

                // Made writable for all users while it is processed and read-only afterwards; a
                // failed permission change is only logged.
                if (!file.setWritable(true, false)) {
                    EasyTemplatingLogger.info("Unable to set file writable: " + file.getPath());
                }
                // An exception here stops the loop and propagates through copyEasyTemplateFiles,
                // where it is logged.
                handlePxAndEtso(file, newFileName);
                processedFiles.add(file.getAbsolutePath());
                if (!file.setReadOnly()) {
                    EasyTemplatingLogger.info("Unable to set file readonly: " + file.getPath());
                }
            }
        }
        return processedFiles;
    }

    /**
     * Method to copy px files from the Physical FS ETSO folder to the station file space ETSO folder
     *
     * @param osFile the px file path in the Physical File System (Should not be null/empty)
     * @param newFileName the name of the folder in the station space of the copied etso workspace
     * @throws EasyTemplatingBindingException class with more details
     */
    private void handlePxAndEtso(File osFile, String newFileName) throws EasyTemplatingBindingException {
        try {
            // etsoName is the last segment of the folder fragment, e.g. "etso/Fan" gives "Fan";
            // the copy goes to "^etso/Fan/<original name>".
            String etsoName = newFileName.substring(newFileName.lastIndexOf('/') + 1, newFileName.length());
            //Copy the px File
            String filename = '^' + newFileName + "/" + osFile.getName();

            // Both handles come from makeFile on the same path; the second is passed to the view
            // builder as the file the view includes.
            BIFile stationFile = (BIFile) fileSpace.makeFile(new FilePath(filename), null);
            BIFile viewStationFile = (BIFile) fileSpace.makeFile(new FilePath(filename), null);
            BIFile wStationFile = EasyTemplatingUtils.getWritableBIFile(stationFile);
            BIFile wViewStationFile = EasyTemplatingUtils.getWritableBIFile(viewStationFile);

            // Top-level files are copied with image references rewritten into the copied folder.
            copyFile(osFile, wStationFile, true);
            // An .etco file gets a view and a history popup check but never a generated Popup_ px;
            // other files also get a popup when their type is exactly px.
            if ("etco".equals(stationFile.getExtension())) {
                checkHistoryPopup(stationFile);
                createNewPxFileForView(fileSpace, newFileName, wViewStationFile, etsoName);

            } else {
                createNewPxFileForView(fileSpace, newFileName, wViewStationFile, etsoName);
                if (stationFile.getType().equals(BPxFile.TYPE) && !stationFile.getType().equals(BSimpleObjectFile.TYPE)) {
                    BOrd popUpOrd = createNewPxPopup(fileSpace, newFileName, wStationFile);
                    ensurePopupOrdProperty(widget, popUpOrd);
                }
                checkHistoryPopup(stationFile);
            }

            // Every top-level file goes through this, and the view file name depends only on
            // etsoName, not on osFile.
            setPxIncludeVariables(wViewStationFile, etsoName, false);


            //Point popup bindings of the copied file to the copied folder
            PxDecoder decodedPx = new PxDecoder(wStationFile);
            // The copied file is decoded again so its popup bindings can point into the copied
            // folder before it is written back and made read-only.
            final BWidget rootWidget = decodedPx.decodeDocument();
            recursivePopupBindings(fileSpace, rootWidget.getChildWidgets(), newFileName);
            decodedPx.close();

            PxEncoder encodedPx = new PxEncoder(wStationFile.getOutputStream());
            encodedPx.encodeDocument(rootWidget);
            encodedPx.close();
            if (!EasyTemplatingUtils.getFile(wStationFile).setReadOnly()) {
                EasyTemplatingLogger.info("Unable to set file readonly: " + EasyTemplatingUtils.getFile(wStationFile).getPath());
            }
            if (!EasyTemplatingUtils.getFile(wViewStationFile).setReadOnly()) {
                EasyTemplatingLogger.info("Unable to set file readonly: " + EasyTemplatingUtils.getFile(wViewStationFile).getPath());
            }
        } catch (Exception e) {
            throw new EasyTemplatingBindingException(e.getMessage(), e);
        }
    }

    /**
     * Method to create a popup px file in the station file space ETSO folder that includes the given px file
     *
     * @param space the station file space base
     * @param newFileName the name of the folder in the station space of the copied etso workspace
     * @param pxFile file in the station space FS
     * @return the absolute ord of the new popup px file
     * @throws EasyTemplatingBindingException class with more details
     */
    private static BOrd createNewPxPopup(BFileSpace space, String newFileName, BIFile pxFile) throws EasyTemplatingBindingException {
        // Builds "^<folder>/Popup_<name>" from the module template, adds an include of the copied
        // file sized to its view size, and returns the new file's absolute ord for the widget's
        // popupOrd.
        BPxFile pxFileTemplate = (BPxFile) BOrd.make("module://easyTemplating/res/PxFile.px").get();
        String filename = String.format('^' + "%s/Popup_%s", newFileName, pxFile.getFileName());

        BPxFile newPopupPxFile;
        try {
            newPopupPxFile = (BPxFile) space.makeFile(new FilePath(filename), null);
            BPxFile wNewPopupPxFile = EasyTemplatingUtils.getWritableBPxFile(newPopupPxFile);
            createEmptyPopupFromTemplate(pxFileTemplate, wNewPopupPxFile);

            PxDecoder decoder = new PxDecoder(wNewPopupPxFile);
            BWidget bWidget = decoder.decodeDocument();
            decoder.close();

            //Create new px file bind with new pxinclude
            BPxInclude pxInclude = new BPxInclude();
            // Only canvas panes directly under the template root receive the include.
            for (BWidget widget : bWidget.getChildWidgets()) {
                if (widget instanceof BCanvasPane) {
                    pxInclude.setOrd(BOrd.make(String.format("file:^" + "%s/%s", newFileName, pxFile.getFileName())));
                    // The include and the canvas take the included file's view size, so the popup
                    // shows it unscaled.
                    BSize sizeOfPopup = getViewSizeOfPopup(pxFile);
                    //Set limit of view size
                    pxInclude.setLayout(BLayout.makeAbs(0, 0, sizeOfPopup.width, sizeOfPopup.height));
                    widget.add("pxInclude", pxInclude);
                    ((BCanvasPane) widget).setViewSize(sizeOfPopup);
                }
            }

            PxEncoder encoder = new PxEncoder(wNewPopupPxFile.getOutputStream());
            encoder.encodeDocument(bWidget);
            encoder.close();
            if (!EasyTemplatingUtils.getFile(wNewPopupPxFile).setReadOnly()) {
                EasyTemplatingLogger.info("Unable to set file readonly: " + EasyTemplatingUtils.getFile(wNewPopupPxFile).getPath());
            }
        } catch (Exception e) {
            throw new EasyTemplatingBindingException(e.getMessage(), e);
        }

        // Reached only when no exception occurred.
        return newPopupPxFile.getAbsoluteOrd();
    }

    /**
     * Like createNewPxPopup, but writes "^<folder>/<etsoName>_view.px", leaves the include's
     * variables empty for setPxIncludeVariables to fill, and adds a view binding.
     */
    private static void createNewPxFileForView(BFileSpace space, String newFileName, BIFile pxFile, String etsoName) throws EasyTemplatingBindingException {
        BPxFile pxFileTemplate = (BPxFile) BOrd.make("module://easyTemplating/res/PxFile.px").get();
        String filename = String.format('^' + "%s/%s_view.px", newFileName, etsoName);
        try {
            BPxFile newPopupPxFile = (BPxFile) space.makeFile(new FilePath(filename), null);
            BPxFile wNewPopupPxFile = EasyTemplatingUtils.getWritableBPxFile(newPopupPxFile);
            createEmptyPopupFromTemplate(pxFileTemplate, wNewPopupPxFile);

            PxDecoder decoder = new PxDecoder(wNewPopupPxFile);
            BWidget bWidget = decoder.decodeDocument();
            decoder.close();

            //Create new px file bind with new pxinclude
            BPxInclude pxInclude = new BPxInclude();
            for (BWidget widget : bWidget.getChildWidgets()) {
                if (widget instanceof BCanvasPane) {
                    pxInclude.setOrd(BOrd.make(String.format("file:^" + "%s/%s", newFileName, pxFile.getFileName())));
                    pxInclude.setVariables(BFacets.make(""));
                    BSize sizeOfPopup = getViewSizeOfPopup(pxFile);
                    //Set limit of view size
                    pxInclude.setLayout(BLayout.makeAbs(0, 0, sizeOfPopup.width, sizeOfPopup.height));
                    // The include carries a BPxViewBinding under the slot name "viewBinding".
                    pxInclude.add("viewBinding", new BPxViewBinding());
                    widget.add("pxInclude", pxInclude);
                    ((BCanvasPane) widget).setViewSize(sizeOfPopup);
                }
            }

            PxEncoder encoder = new PxEncoder(wNewPopupPxFile.getOutputStream());
            encoder.encodeDocument(bWidget);
            encoder.close();
            if (!EasyTemplatingUtils.getFile(wNewPopupPxFile).setReadOnly()) {
                EasyTemplatingLogger.info("Unable to set file readonly: " + EasyTemplatingUtils.getFile(wNewPopupPxFile).getPath());
            }

        } catch (Exception e) {
            throw new EasyTemplatingBindingException(e.getMessage(), e);
        }
    }

    /**
     * Copies the template's bytes in one read of its reported size; an empty template leaves the
     * new file unwritten.
     */
    private static void createEmptyPopupFromTemplate(BPxFile pxFileTemplate, BPxFile newPopupPxFile) throws EasyTemplatingBindingException {
        try (InputStream fin = pxFileTemplate.getInputStream()) {
            int bytesAvailable;
            byte[] byteArray = new byte[(int) pxFileTemplate.getSize()];

            bytesAvailable = fin.read(byteArray);
            if (bytesAvailable > 0) {
                newPopupPxFile.write(byteArray);
            }
        } catch (Exception e) {
            throw new EasyTemplatingBindingException(e.getMessage(), e);
        }
    }

    /**
     * Decodes the file and returns getWidgetSize's result, which is never null, so the size comes
     * from the first canvas pane or is 800 by 800.
     */
    private static BSize getViewSizeOfPopup(BIFile pxPopupFile) throws EasyTemplatingBindingException {
        try {
            PxDecoder decoder = new PxDecoder(pxPopupFile);
            BWidget bWidget = decoder.decodeDocument();
            BSize size = getWidgetSize(bWidget);
            decoder.close();

            if (size != null) {
                return size;
            }
        } catch (Exception e) {
            throw new EasyTemplatingBindingException(e.getMessage(), e);
        }
        return BSize.make(DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    /**
     * Looks only at direct children of a pane root and returns the first canvas pane's view size;
     * any other layout gets 800 by 800.
     */
    private static BSize getWidgetSize(BWidget bWidget) {
        if (bWidget instanceof BPane) {
            for (BWidget widget : bWidget.getChildWidgets()) {
                if (widget instanceof BCanvasPane) {
                    return ((BCanvasPane) widget).getViewSize();
                }
            }
        }
        return BSize.make(DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    /**
     * Depth-first walk: a pane's bindings are updated before its children, and each non-pane
     * widget is updated once.
     */
    private static void recursivePopupBindings(BFileSpace space, BWidget[] childWidgets, String newFileName) {
        for (final BWidget child : childWidgets) {
            if (child instanceof BPane) {
                updatePopupBindings(space, child, newFileName);
                recursivePopupBindings(space, child.getChildWidgets(), newFileName);
            }
            // Replace ORD of Popup Bindings
            updatePopupBindings(space, child, newFileName);
        }
    }

    /**
     * Rewrites each popup binding whose last ord query is a file path that exists in the station
     * space to the same file name inside the copied folder, e.g. "file:^px/Detail.px" becomes
     * "file:^etso/Fan/Detail.px"; files not found are left as they are.
     */
    private static void updatePopupBindings(BFileSpace space, BWidget childWidget, String newFileName) {
        BPopupBinding[] bindings = childWidget.getChildren(BPopupBinding.class);
        for (BPopupBinding binding : bindings) {
            try {
                BOrd originalOrd = binding.getOrd();
                OrdQuery[] queries = originalOrd.parse();
                // A binding whose last query is not a file path fails this cast and is skipped by
                // the catch below.
                FilePath fp = (FilePath) queries[queries.length - 1];

                BIFile file = space.findFile(fp);
                if (file != null) {
                    binding.setOrd(BOrd.make(String.format("file:^" + "%s/%s", newFileName, file.getFileName())));
                }
            } catch (Exception ex) {
                EasyTemplatingLogger.infoWithException("Popup ord is not a file, ignored", ex);
            }
        }
    }

    /**
     * Function to copy a file from the OS file system to a Niagara file system
     *
     * @param fin a {@link File} object.
     * @param fout a {@link BIFile} object.
     * @param convertImageRefs a {@link Boolean} object.
     * @throws IOException .
     */
    private void copyFile(File fin, BIFile fout, boolean convertImageRefs) throws IOException {
        // Matches "file:^" up to the shortest following path ending in a listed lowercase image
        // extension, without crossing another "file:^".
        String IMAGE_REF_PATTERN = "(file:\\^)((?:(?!file:\\^).)*?\\.(?:jpg|jpeg|svg|png|gif|bmp|jfif))";
        EasyTemplatingLogger.info(String.format("DataSource copyFile(): %s --> %s", fin.getAbsolutePath(), fout.getFileName()));
        try (FileInputStream fis = new FileInputStream(fin)) {
            int bytesAvailable;
            // The whole file is read in one call into an array of its length; an empty file writes
            // nothing to fout.
            byte[] inBytes = new byte[(int) fin.length()];

            bytesAvailable = fis.read(inBytes);
            if (bytesAvailable > 0) {
                byte[] outBytes;
                if (convertImageRefs) {
                    EasyTemplatingLogger.info("DataSource copyFile(): converting image refs");
                    // Inserts the folder after the scheme, e.g. with niagaraEtsoFrag "etso/Fan",
                    // "file:^img/logo.png" becomes "file:^etso/Fan/img/logo.png"; the text is
                    // decoded and encoded as UTF-8.
                    outBytes = (new String(inBytes, StandardCharsets.UTF_8)).replaceAll(IMAGE_REF_PATTERN, "$1" + niagaraEtsoFrag + "/$2").getBytes(StandardCharsets.UTF_8);
                } else {
                    outBytes = Arrays.copyOf(inBytes, inBytes.length);
                }
                // Written straight to the file's store.
                BajaFileUtil.write(fout.getStore(), outBytes);
            }
        }
    }

    /**
     * Display text comes from the module lexicon, not from the data value.
     */
    public String toString(Context cx) {
        return lex.getText("EasyTemplate.Choose.Binding");
    }

// **************************************************
// Popup Binding
//**************************************************
    private void ensurePopupOrdProperty(BPxInclude widget, BOrd popUpOrd) {
        // popupOrd is a dynamic slot, so it is added the first time and overwritten afterwards.
        if (widget.get("popupOrd") == null) {
            widget.add("popupOrd", popUpOrd);
        } else {
            widget.set("popupOrd", popUpOrd);
        }
    }

    // **************************************************
// History Popup Binding
//**************************************************
// Check History Popup Binding
    private void checkHistoryPopup(BIFile stationFile) throws Exception {
        // The raw text is scanned first so files without the history binding type name are never
        // decoded.
        byte[] encoded = stationFile.read();
        String sPxFile = new String(encoded, StandardCharsets.UTF_8);
        if (isSelectedPxhasEasyHistoryPopupBinding(sPxFile)) {
            // Cleared so an ord from a previous file cannot be applied to this one.
            historyPopUpOrd = null;
            PxDecoder decodedPx = new PxDecoder(stationFile);
            final BWidget rootWidget = decodedPx.decodeDocument();
            decodedPx.close();
            final BWidget[] childWidgets = rootWidget.getChildWidgets();
            // The walk fills historyPopUpOrd as a side effect; the last matching binding and
            // history extension processed win.
            getHistoryPopupBindingOrd(childWidgets);
            if (historyPopUpOrd != null) {
                ensureHistoryPopupOrdProperty(widget, historyPopUpOrd);
            }
        }

    }
    // Get True if History popup binding available in px file

    private boolean isSelectedPxhasEasyHistoryPopupBinding(String sPxFile) {
        // Returns true at the first occurrence of the name; the loop runs at most once because of
        // the break.
        String findStr = "EasyHistoryPopupBinding";
        int lastIndex = 0;
        int count = 0;
        while (lastIndex != -1) {
            lastIndex = sPxFile.indexOf(findStr, lastIndex);
            if (lastIndex != -1) {
                count++;
                break;
            }
        }
        return count > 0;
    }
    // Get history:ord from Popup Px with EasyHistoryPopupBinding

    private BOrd getHistoryPopupBindingOrd(final BWidget[] childWidgets) {
        // For a pane, its descendants are visited before its own bindings, so a binding on the
        // pane overrides ones found inside it.
        for (final BWidget child : childWidgets) {
            if (child instanceof BPane) {
                getHistoryPopupBindingOrd(child.getChildWidgets());
            }

            BEasyHistoryPopupBinding[] easyHistoryPopupBindings = child.getChildren(BEasyHistoryPopupBinding.class);
            if (easyHistoryPopupBindings.length >= 1) {
                String historyPointOrd = easyHistoryPopupBindings[0].getPointOrd().toString();
                // "$(var)" in the binding's point ord becomes the data path, and the result must
                // resolve through the local host to a control point, or the exception ends the
                // history check.
                historyPointOrd = historyPointOrd.replace("$(var)", getData());
                BControlPoint controlPoint = (BControlPoint) BOrd.make("local:|foxs:|" + historyPointOrd).resolve().get();
                setHistoryPopupBindingOrd(controlPoint);
            }
        }

        // Always null; callers read historyPopUpOrd instead.
        return null;
    }

    //Set history Binding Ord
    private void setHistoryPopupBindingOrd(BControlPoint controlPoint) {
        // Points without a history extension leave historyPopUpOrd as it was; with several, the
        // last one wins.
        BPointExtension[] pointExtensions = controlPoint.getExtensions();
        for (BPointExtension pointExtension : pointExtensions) {
            if (pointExtension instanceof BHistoryExt) {
                BHistoryExt historyExt = (BHistoryExt) pointExtension;
                BHistoryConfig historyConfig = historyExt.getHistoryConfig();
                // Built from the history config's "id" value, e.g. an id of "/station/FanTemp"
                // gives "history:/station/FanTemp".
                historyPopUpOrd = BOrd.make("history:" + historyConfig.get("id").toString());
            }
        }
    }

    /**
     * Stores the history ord prefixed with "local:|foxs:|" in the HistoryPopupOrd dynamic slot,
     * adding the slot on first use and overwriting it later.
     */
    private void ensureHistoryPopupOrdProperty(BPxInclude widget, BOrd popUpOrd) {
        if (widget.get("HistoryPopupOrd") == null) {
            widget.add("HistoryPopupOrd", BOrd.make("local:|foxs:|" + popUpOrd.toString()));
        } else {
            widget.set("HistoryPopupOrd", BOrd.make("local:|foxs:|" + popUpOrd.toString()));
        }
    }
//**************************************************

}
