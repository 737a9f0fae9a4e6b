/*
 * Turns easy-template objects (.etso simple, .etco complex) into plain Px template files and saves
 * them as new template objects. saveAsNewEtObject copies the object file and its optional popup
 * into a temporary station folder as .px files. Each copy is rewritten in place: $(var) becomes
 * the binding location, edited or deleted points are applied to labels and binding ords, and easy
 * popup bindings become standard popup bindings. For a complex object, every embedded simple
 * object whose bindings touch an updated point is saved as a new object through the same method,
 * and the user picks a new binding location for each one. A dialog then generates the new object.
 * The static checkInvalidOrds flag is switched off for the length of that generation.
 */
package com.honeywell.easytemplating.util;

import com.honeywell.easytemplating.bindings.BEasyPopupBinding;
import com.honeywell.easytemplating.bindings.BEasyTemplatingBinding;
import com.honeywell.easytemplating.logger.EasyTemplatingLogger;
import com.honeywell.easytemplating.simpleobject.BEasyTemplatingSimpleObjectCreator;
import com.honeywell.easytemplating.simpleobject.BPxBrowser;
import com.honeywell.easytemplating.widgets.BSelectLocationForSaveAsWidget;
import com.honeywell.easytemplating.wizard.EtWizardConstants;
import com.tridium.kitpx.BPopupBinding;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.baja.file.BIFile;
import javax.baja.file.BajaFileUtil;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.ui.BBinding;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.BPxInclude;
import javax.baja.ui.px.PxDecoder;
import javax.baja.ui.px.PxEncoder;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;

public final class EasyTemplatingPxUtils {
	private EasyTemplatingPxUtils() {
		
	}
	
	/**
	 * Ord scheme pieces that the helpers below add to or strip from ords; local plus foxs together
	 * form a station-side prefix.
	 */
	private static final String ET_ORD_SCHEME_LOCAL = "local:|";
	private static final String ET_ORD_SCHEME_FOXS = "foxs:|";
	private static final String ET_ORD_SCHEME_LOCAL_FOXS = ET_ORD_SCHEME_LOCAL + ET_ORD_SCHEME_FOXS;
	private static final String ET_ORD_SCHEME_STATION = "station:|";
	private static final String ET_ORD_SCHEME_FILE = "file:";
	
	/**
	 * Naming conventions on disk: popup files carry a Popup_ prefix, and folder names end in _lib
	 * for a library or _dir for a sub-folder.
	 */
	private static final String ET_ORD_PREFIX_POPUP = "Popup_";
	private static final String ET_ORD_POSTFIX_PX = "px";
	private static final String ET_ORD_POSTFIX_ETSO = "etso";
	private static final String ET_ORD_POSTFIX_ETCO = "etco";
	private static final String ET_ORD_POSTFIX_LIB = "_lib";
	private static final String ET_ORD_POSTFIX_DIR = "_dir";
	
	/**
	 * "file:/" is an OS absolute path, "file:^" is relative to the station home and "file:~" is
	 * relative to the user home. The two user-home roots are where generated .etso and .etco
	 * objects go.
	 */
	private static final String ET_ORD_FILE_OS_HOME = "file:/";
	private static final String ET_ORD_FILE_STATION_HOME = "file:^";
	private static final String ET_ORD_FILE_USER_HOME = "file:~";
	private static final String ET_ORD_FILE_ETSO_USER_HOME = ET_ORD_FILE_USER_HOME + "EasyTemplates/SimpleObjects";
	private static final String ET_ORD_FILE_ETCO_USER_HOME = ET_ORD_FILE_USER_HOME + "EasyTemplates/ComplexObjects";
	private static final String ET_ORD_NULL = "null";
	/**
	 * Expands to "local:|foxs:|file:^", so every temporary copy is written on the station side.
	 */
	private static final String ET_ORD_STATION_HOME = ET_ORD_SCHEME_LOCAL_FOXS + ET_ORD_FILE_STATION_HOME;
	
	private static final String ET_ORD_ET_TEMP_FOLDER_NAME = "EasyTemplates_Temp";
	private static final String ET_ORD_ET_TEMP_FOLDER = ET_ORD_STATION_HOME + ET_ORD_ET_TEMP_FOLDER_NAME;
	
	private static final String ET_PX_VAR = "$(var)";
	
	private static final String ET_PROPERTY_NAME_NEQL = "neql";
	private static final String ET_PROPERTY_NAME_VIRTUAL_PATHS = "virtualPaths";
	private static final String ET_PROPERTY_NAME_POPUP_ORD = "popupOrd";
	private static final String ET_PROPERTY_NAME_POPUP_BINDING = "popupBinding";
	
	/**
	 * Keys of the map that saveAsNewEtObject builds and returns; the generated and copied entries
	 * are added later, after conversion.
	 */
	private static final String ET_KEY_OLD_ET_FILE_ORD = "oldEtFileOrd";
	private static final String ET_KEY_OLD_ET_POPUP_FILE_ORD = "oldEtPopupFileOrd";
	private static final String ET_KEY_NEW_ET_FILE_ORD = "newEtFileOrd";
	private static final String ET_KEY_NEW_ET_POPUP_FILE_ORD = "newEtPopupFileOrd";
	private static final String ET_KEY_GENERATED_ET_FILE_ORD = "generatedEtFileOrd";
	private static final String ET_KEY_GENERATED_ET_POPUP_FILE_ORD = "generatedEtPopupFileOrd";
	private static final String ET_KEY_COPIED_ET_FILE_ORD = "copiedEtFileOrd";
	private static final String ET_KEY_COPIED_ET_POPUP_FILE_ORD = "copiedEtPopupFileOrd";
	
	/**
	 * Keys of the map returned by getAllEtsoPxInclude, which holds the decoded root and its px
	 * include list together so that edits to the list land in the root that gets re-encoded.
	 */
	private static final String ET_KEY_ROOT_WIDGET = "rootWidget";
	private static final String ET_KEY_PX_INCLUDE_WIDGET_LIST = "pxIncludeWidgetList";
	
	private static final String LABEL_WIDGET = "Label";
	private static final String BOUND_LABEL_WIDGET = "BoundLabel";
	private static final String DELETED_POINT = "deletedPoint";
	
	/**
	 * Read from outside through needCheckInvalidOrds; it is false only while saveAsNewEtObject
	 * runs the template creation and true otherwise.
	 */
	private static boolean checkInvalidOrds = true;
	
	/**
	 * Returns null when the object file has no supported extension, and otherwise the map of old,
	 * new (temporary) and generated ords for the object and its popup. The popup entries stay null
	 * when etPopupFileOrd is null. For a complex object this method is re-entered once per
	 * outdated embedded simple object, so one call can open several dialogs.
	 */
	public static Map<String, String> saveAsNewEtObject(BWbShell shell, String etFileOrd, String etPopupFileOrd, 
			String bindingLocationOrd, String newTemplateName, Map<String, String> updatedOrds) throws Exception {
		boolean isEtso;
		// The extension comes from the text after the first dot of the last path segment, so that
		// segment must contain a dot.
		String fileExt = getFileExtFromOrd(etFileOrd);
		if (fileExt == null) {
			return null;
		} if (fileExt.equals(ET_ORD_POSTFIX_ETSO)) {
			isEtso = true;
		} else if (fileExt.equals(ET_ORD_POSTFIX_ETCO)) {
			isEtso = false;
		} else {
			return null;
		}
		
		Map<String, String> result = convertEtFilesToPxTemplateFiles(shell, etFileOrd, etPopupFileOrd, 
				bindingLocationOrd, updatedOrds, isEtso);
		String oldEtFileOrd = result.get(ET_KEY_OLD_ET_FILE_ORD);
		String newEtFileOrd = result.get(ET_KEY_NEW_ET_FILE_ORD);
		// The default name is the temporary copy's base name, e.g. "Fan_<millis>" for a copy of
		// Fan.etso.
		String templateName = getFileNameFromOrd(newEtFileOrd);
		if (newTemplateName != null && !newTemplateName.isEmpty()) {
			// if the user has selected a new name then use it, otherwise use the generated name
			templateName = newTemplateName;
		}
		// Library and destination are read from the original path's _lib and _dir segments so that
		// the new object lands in the same place as the old one.
		String libFolder = getLibraryFolder(oldEtFileOrd);
		String destPath = getDestinationPath(oldEtFileOrd);
		
		// instantiate a dialog
		BEasyTemplatingSimpleObjectCreator creator = new BEasyTemplatingSimpleObjectCreator();
		BPxBrowser pxBrowser = creator.getPxBrowser();
		pxBrowser.initDialog(shell);
		// set pre-loaded info
		pxBrowser.setSelectedPxTemplateFile(newEtFileOrd);
		pxBrowser.setTemplateFilename(templateName);
		pxBrowser.setLibraryName(libFolder);
		pxBrowser.setDestFolderName(destPath);
		pxBrowser.setIsEtso(isEtso);
		// The flag is lowered only around the creation call, which is the window in which
		// needCheckInvalidOrds reports false.
		checkInvalidOrds = false;
		try {
			pxBrowser.createEasyTemplateObject(EtWizardConstants.POPUP_CUSTOM);
		} finally {
			checkInvalidOrds = true;
		}
		
	    String newEtPopupFileOrd = result.get(ET_KEY_NEW_ET_POPUP_FILE_ORD);
	    // Rebuilds the user-home ords that the creation is expected to produce from the same
	    // library, path and name handed to the dialog; they are recorded in the result for
	    // callers.
	    String generatedEtFileOrd = makeGeneratedEtFileOrd(newEtFileOrd, libFolder, destPath, templateName, 
				isEtso, false);
		String generatedEtPopupFileOrd = makeGeneratedEtFileOrd(newEtPopupFileOrd, libFolder, destPath, 
				templateName, isEtso, true);
		result.put(ET_KEY_GENERATED_ET_FILE_ORD, generatedEtFileOrd);
		result.put(ET_KEY_GENERATED_ET_POPUP_FILE_ORD, generatedEtPopupFileOrd);
	    
		return result;
	}
	
	/**
	 * Deleting the whole temporary folder removes every copy that copyFilesToTemporaryFolder has
	 * made, including copies from nested embedded-object conversions.
	 */
	public static void cleanAllTempFiles() throws Exception {
		BIFile tempFolder = (BIFile)BOrd.make(ET_ORD_ET_TEMP_FOLDER).get();
		tempFolder.delete();
	}
	
	/**
	 * Both inputs get their local/foxs prefix restored first, while the binding location loses its
	 * prefix so that it can be spliced into ords in place of $(var).
	 */
	private static Map<String, String> convertEtFilesToPxTemplateFiles(BWbShell shell, String etFileOrd, String etPopupFileOrd,
			String bindingLocationOrd, Map<String, String> updatedOrds, boolean isEtso) throws Exception {
		String newEtPopupOrd = null;
		String newEtOrd;
		
		String etOrd = getOrdWithPrefix(etFileOrd);
		String etPopupOrd = getOrdWithPrefix(etPopupFileOrd);
		String commonRootOrd = getOrdWithoutPrefix(bindingLocationOrd);
		if (isEtso) {
			// The popup is converted first because the main file's easy popup bindings are
			// rewritten to point at the converted popup's ord.
			if (etPopupOrd != null) {
				newEtPopupOrd = convertEtsoPopupToPxTemplatePopup(etPopupOrd, commonRootOrd, updatedOrds);
			}
			newEtOrd = convertEtsoToPxTemplate(etOrd, newEtPopupOrd, commonRootOrd, updatedOrds);
		} else {
			if (etPopupOrd != null) {
				newEtPopupOrd = convertEtcoPopupToPxTemplatePopup(shell, etPopupOrd, commonRootOrd, updatedOrds);
			}
			newEtOrd = convertEtcoToPxTemplate(shell, etOrd, newEtPopupOrd, commonRootOrd, updatedOrds);
		}
		
		Map<String, String> etFilesMapping = new HashMap<>();
		etFilesMapping.put(ET_KEY_OLD_ET_FILE_ORD, etOrd);
		etFilesMapping.put(ET_KEY_NEW_ET_FILE_ORD, newEtOrd);
		etFilesMapping.put(ET_KEY_OLD_ET_POPUP_FILE_ORD, etPopupOrd);
		etFilesMapping.put(ET_KEY_NEW_ET_POPUP_FILE_ORD, newEtPopupOrd);
		
		return etFilesMapping;
	}
	
	/**
	 * Order matters here. The textual $(var) replacement runs before any decoding so that ords are
	 * absolute. Label text is updated while the bindings still hold the old point ords, because
	 * the match looks for those old ord parts. Only after that are the ords replaced, the popup
	 * binding swapped and the neql and virtualPaths properties dropped from the root.
	 */
	private static String convertEtsoToPxTemplate(String etsoOrd, String newEtsoPopupOrd,
			String commonRootOrd, Map<String, String> updatedOrds) throws Exception {
		String targetEtsoOrd = copyFilesToTemporaryFolder(etsoOrd);
		BIFile targetEtsoBajaFile = (BIFile)BOrd.make(targetEtsoOrd).get();
		replaceVarWithCommonRoot(targetEtsoBajaFile, commonRootOrd);
		replaceEditedPointsLabelText(targetEtsoBajaFile, updatedOrds);
		replaceInvalidOrdsWithNewOne(targetEtsoBajaFile, updatedOrds);
		convertEasyPopupBindingToPopupBinding(targetEtsoBajaFile, newEtsoPopupOrd);
		removeExistingNeql(targetEtsoBajaFile);
		removeExistingVirtualPaths(targetEtsoBajaFile);
		
		return targetEtsoOrd;
	}
	
	/**
	 * Same pipeline as the main simple-object file, minus the popup binding swap and the root
	 * property removal.
	 */
	private static String convertEtsoPopupToPxTemplatePopup(String etsoPopupOrd, String commonRootOrd, 
			Map<String, String> updatedOrds) throws Exception {
		String targetPopupOrd = copyFilesToTemporaryFolder(etsoPopupOrd);
		BIFile targetPopupBajaFile = (BIFile)BOrd.make(targetPopupOrd).get();
		replaceVarWithCommonRoot(targetPopupBajaFile, commonRootOrd);
		replaceEditedPointsLabelText(targetPopupBajaFile, updatedOrds);
		replaceInvalidOrdsWithNewOne(targetPopupBajaFile, updatedOrds);
		
		return targetPopupOrd;
	}
	
	/**
	 * Like the simple-object pipeline, plus the escaped $(var) replacement used inside px include
	 * data. The embedded simple objects are handled last, so they are inspected after this file's
	 * own ords are rewritten.
	 */
	private static String convertEtcoToPxTemplate(BWbShell shell, String etcoOrd, String newEtcoPopupOrd, 
			String commonRootOrd, Map<String, String> updatedOrds) throws Exception {
		String targetEtcoOrd = copyFilesToTemporaryFolder(etcoOrd);
		BIFile targetEtcoBajaFile = (BIFile)BOrd.make(targetEtcoOrd).get();
		replaceVarWithCommonRoot(targetEtcoBajaFile, commonRootOrd);
		replacePxIncludeVarWithCommonRoot(targetEtcoBajaFile, commonRootOrd);
		replaceEditedPointsLabelText(targetEtcoBajaFile, updatedOrds);
		replaceInvalidOrdsWithNewOne(targetEtcoBajaFile, updatedOrds);
		convertEasyPopupBindingToPopupBinding(targetEtcoBajaFile, newEtcoPopupOrd);
		removeExistingNeql(targetEtcoBajaFile);
		removeExistingVirtualPaths(targetEtcoBajaFile);
		handleAllEtsosWhichAreInsideEtco(shell, targetEtcoBajaFile, commonRootOrd, updatedOrds);
		
		return targetEtcoOrd;
	}
	
	/**
	 * Popup counterpart of convertEtcoToPxTemplate; embedded simple objects inside the popup are
	 * processed the same way.
	 */
	private static String convertEtcoPopupToPxTemplatePopup(BWbShell shell, String etcoPopupOrd, String commonRootOrd,
			Map<String, String> updatedOrds) throws Exception {
		String targetPopupOrd = copyFilesToTemporaryFolder(etcoPopupOrd);
		BIFile targetPopupBajaFile = (BIFile)BOrd.make(targetPopupOrd).get();
		replaceVarWithCommonRoot(targetPopupBajaFile, commonRootOrd);
		replacePxIncludeVarWithCommonRoot(targetPopupBajaFile, commonRootOrd);
		replaceEditedPointsLabelText(targetPopupBajaFile, updatedOrds);
		replaceInvalidOrdsWithNewOne(targetPopupBajaFile, updatedOrds);
		handleAllEtsosWhichAreInsideEtco(shell, targetPopupBajaFile, commonRootOrd, updatedOrds);
		
		return targetPopupOrd;
	}
	
	/**
	 * Returns null for a null input. Otherwise it copies the source into the temporary folder
	 * under a timestamped name and returns the copy's ord.
	 */
	private static String copyFilesToTemporaryFolder(String fileOrd) throws Exception {
		if (fileOrd == null) {
			return null;
		}
		
		String fileName = getFileNameFromOrd(fileOrd);
		String fileExt = getFileExtFromOrd(fileOrd);
		
		String currentTimestamp = getCurrentTimestamp();
		String sourceFileOrd = fileOrd;
		// A popup ord names its file with a Popup_ prefix, but the data is read from the same file
		// name without that prefix.
		if (fileName.startsWith(ET_ORD_PREFIX_POPUP)) {
			sourceFileOrd = getRealPopupOrd(fileOrd);
		}
		// The source is redirected from the station home to the same relative path in the user
		// home, and foxs is dropped. For example
		// "local:|foxs:|file:^EasyTemplates/SimpleObjects/Std_lib/Fan.etso" is read as
		// "local:|file:~EasyTemplates/SimpleObjects/Std_lib/Fan.etso".
		sourceFileOrd = sourceFileOrd.replace(ET_ORD_FILE_STATION_HOME, ET_ORD_FILE_USER_HOME);
		sourceFileOrd = sourceFileOrd.replace(ET_ORD_SCHEME_FOXS, "");
		// The millisecond suffix keeps repeated or nested conversions of the same object from
		// landing on one temp file.
		String targetFileName = getFileNameFromOrd(sourceFileOrd) + "_" + currentTimestamp;
		String targetFileExt = fileExt;
		// Object extensions become px so the copy can be handled as a plain Px file; any other
		// extension, such as a popup's, is kept.
		if (targetFileExt.equals(ET_ORD_POSTFIX_ETSO) || targetFileExt.equals(ET_ORD_POSTFIX_ETCO)) {
			targetFileExt = ET_ORD_POSTFIX_PX;
		}
		// E.g. "local:|foxs:|file:^EasyTemplates_Temp/Fan_<millis>.px".
		String targetFileOrd = ET_ORD_ET_TEMP_FOLDER + "/" + targetFileName + "." + targetFileExt;
		BIFile sourceBajaFile = (BIFile)BOrd.make(sourceFileOrd).get();
		BIFile targetBajaFile = BajaFileUtil.createFile(BOrd.make(targetFileOrd), null);
        BajaFileUtil.pipe(sourceBajaFile, targetBajaFile);
		
		return targetFileOrd;
	}
	
	/**
	 * Strips every Popup_ occurrence from the base name, e.g. ".../Popup_Fan.px" becomes
	 * ".../Fan.px". Names without the prefix are returned unchanged.
	 */
	private static String getRealPopupOrd(String popupOrd) {
		if (popupOrd == null) {
			return null;
		}
		
		String popupFileName = getFileNameFromOrd(popupOrd);
		if (popupFileName.startsWith(ET_ORD_PREFIX_POPUP)) {
			return setFileNameToOrd(popupOrd, popupFileName.replace(ET_ORD_PREFIX_POPUP, ""));
		} else {
			return popupOrd;
		}
	}
	
	/**
	 * A plain text replace over the whole file, so every literal $(var) becomes the common root,
	 * whether it sits in an ord or anywhere else.
	 */
	private static void replaceVarWithCommonRoot(BIFile targetPxFile, String commonRootOrd) throws Exception {
		String fileContent = BajaFileUtil.readString(targetPxFile);
		fileContent = fileContent.replace(ET_PX_VAR, commonRootOrd);
	    BajaFileUtil.write(targetPxFile.getStore(), fileContent.getBytes(StandardCharsets.UTF_8));
	}
	
	// replaces the slot-path escaped form of the variable placeholder
	private static void replacePxIncludeVarWithCommonRoot(BIFile targetPxFile, String commonRootOrd) throws Exception {
		String fileContent = BajaFileUtil.readString(targetPxFile);
		// Both sides are escaped so that the escaped placeholder is replaced by the escaped root
		// and stays consistent with the rest of the escaped text.
		String sourceStr = SlotPath.escape(ET_PX_VAR);
		String targetStr = SlotPath.escape(commonRootOrd);
		fileContent = fileContent.replace(sourceStr, targetStr);
	    BajaFileUtil.write(targetPxFile.getStore(), fileContent.getBytes(StandardCharsets.UTF_8));
	}
	
	/**
	 * Decodes the file, edits labels below the first child of the decoded root and writes the
	 * whole document back to the same file.
	 */
	private static void replaceEditedPointsLabelText(BIFile targetEtsoBajaFile, Map<String, String> updatedOrds) throws Exception {
		PxDecoder pxDecoder = new PxDecoder(targetEtsoBajaFile);
		BWidget rootWidget;
		try {
			rootWidget = pxDecoder.decodeDocument();
		} finally {
			pxDecoder.close();
		}
		replaceOldPointLabelTextWithNewPointName(rootWidget.getChildWidgets()[0], updatedOrds);
		PxEncoder encoder = new PxEncoder(targetEtsoBajaFile.getOutputStream());
		try {
			encoder.encodeDocument(rootWidget);
		} finally {
			encoder.close();
		}
	}
	
	/**
	 * Walks the widget tree depth first. For each Label with text, it looks at the sibling right
	 * after it for a BoundLabel bound to an updated point. Any exception is logged and stops the
	 * walk without being thrown to the caller.
	 */
	public static void replaceOldPointLabelTextWithNewPointName(BWidget root, Map<String, String> updatedOrds) throws EasyTemplatingBuilderException {
		try {
			BWidget[] childWidgets = root.getChildWidgets();
			int index = 0;
			for (BWidget child : childWidgets) {
				if (child.getType().getTypeName().equals(LABEL_WIDGET) && child.get("text") != null) {
					// Label text is replaced with the new point name, or the label is removed from
					// its parent when the point was deleted.
					modifyPointInsideWidget(root, updatedOrds, childWidgets, index, child);
				}
				
				if (child.getChildWidgets().length > 0) {
					replaceOldPointLabelTextWithNewPointName(child, updatedOrds);
				}
				index++;
			}
        } catch (Exception ex) {
        	EasyTemplatingLogger.error(ex.getMessage(), ex);
        }
    }
	
	private static void modifyPointInsideWidget(BWidget root, Map<String, String> updatedOrds, BWidget[] childWidgets,
			int index, BWidget child) {
		if (index < childWidgets.length) {
			// The next sibling is checked at index + 1. For the last child this index is past the
			// array end, and the resulting exception is caught and logged inside
			// findNewPointNameInNextWidget, which then returns null, so the label is left untouched.
			String newPointName = findNewPointNameInNextWidget(childWidgets, index + 1, updatedOrds, child.get("text").toString());
			// An update map value that is empty marks a point as deleted. In that case
			// DELETED_POINT comes back here instead of a name.
			if (newPointName != null && !DELETED_POINT.equals(newPointName)) {
				child.set("text", BString.make(newPointName));
			}else if (DELETED_POINT.equals(newPointName)) {
				root.remove(child);
			}
		}
	}
	
	/**
	 * Returns the new point name, DELETED_POINT or null. It returns null when the widget is not a
	 * BoundLabel, when no binding ord matches an updated point or when an error was logged.
	 */
	private static String findNewPointNameInNextWidget(BWidget[] widgets, int index, Map<String, String> updatedOrds, String oldLabelName) {
		try {
			BWidget widget = widgets[index];
			if (!widget.getType().getTypeName().equals(BOUND_LABEL_WIDGET)) {
				return null;
			}
			
			for (BBinding binding : widget.getBindings()) {
				Map<String, BOrd> ordInfo = EasyTemplatingUtils.getRealOrd(binding);
				String foundOrd = findNewPointNameInBinding(updatedOrds, oldLabelName, ordInfo);
				if (foundOrd != null) {
					return foundOrd;
				}
			}
			return null;
		} catch (Exception ex) {
			EasyTemplatingLogger.error(ex.getMessage(), ex);
		}
		return null;
	}
	
	private static String findNewPointNameInBinding(Map<String, String> updatedOrds, String oldLabelName, Map<String, BOrd> ordInfo) {
		for (Map.Entry<String, BOrd> entrySet : ordInfo.entrySet()) {	
			String slotName = entrySet.getKey();
			BOrd ord = entrySet.getValue();
			// A null hyperlink ord is skipped because it carries no point to match.
			if ("hyperlink".equals(slotName) && ord.isNull()) {
				continue;
			}
			String foundOrd = findUpdatedOrd(ord, updatedOrds, oldLabelName);
			if (foundOrd != null) {
				return foundOrd;
			}
		}
		return null;
	}
	
	/**
	 * Matches when the ord contains a map key and the key's last path segment equals the label's
	 * current text. For key ".../AHU1/Temp" mapped to ".../AHU1/SupplyTemp", a label reading
	 * "Temp" gets "SupplyTemp". The first match in map iteration order decides.
	 */
	private static String findUpdatedOrd(BOrd ord, Map<String, String> updatedOrds, String oldLabelName) {
		String newPointName = null;
		String sourceOrd = ord.toString();
		for (Map.Entry<String, String> entry : updatedOrds.entrySet()) {
			String sourceOrdPart = entry.getKey();
			String targetOrdPart = entry.getValue();
			String[] oldPointPath = sourceOrdPart.split("/");
			if (sourceOrd.contains(sourceOrdPart) && !targetOrdPart.isEmpty()
					&& oldLabelName.equals(oldPointPath[oldPointPath.length - 1])) {
				String[] newPointPath = targetOrdPart.split("/");
				newPointName = newPointPath[newPointPath.length - 1];
				break;
			} else if(sourceOrd.contains(sourceOrdPart) && targetOrdPart.isEmpty()
					&& oldLabelName.equals(oldPointPath[oldPointPath.length - 1])) {
				newPointName = DELETED_POINT;
				break;
			}
		}
		return newPointName;
	}
	
	/**
	 * Every binding ord that contains an updated point key is rewritten. Bindings that
	 * EasyTemplatingUtils excludes are left alone. The decoder is closed before the same file is
	 * opened for writing.
	 */
	private static void replaceInvalidOrdsWithNewOne(BIFile targetPxFile, Map<String, String> updatedOrds) throws Exception {
		PxDecoder pxDecoder = new PxDecoder(targetPxFile);
		BWidget rootWidget = pxDecoder.decodeDocument();
		pxDecoder.close();
		
		List<BBinding> bindings = new ArrayList<BBinding>(EasyTemplatingUtils.getBindingsRecursive(rootWidget));
		EasyTemplatingUtils.excludeNeedlessEasyBindingInstance(bindings);
		for (BBinding binding : bindings) {
			Map<String, BOrd> ordInfo = EasyTemplatingUtils.getRealOrd(binding);
			for (Map.Entry<String, BOrd> entrySet : ordInfo.entrySet()) {
				String slotName = entrySet.getKey();
				BOrd ord = entrySet.getValue();
				String targetOrd = getTargetOrd(updatedOrds, ord);
				// The ord is written back even when nothing matched, in which case it is the same
				// string.
				EasyTemplatingUtils.setRealOrd(binding, slotName, BOrd.make(targetOrd));
			}
		}
		
		PxEncoder pxEncoder = new PxEncoder(targetPxFile.getOutputStream());
		pxEncoder.encodeDocument(rootWidget);
		pxEncoder.close();
	}
	
	/**
	 * Each match replaces within the running result, so when several keys match, all of their
	 * replacements are applied. A match on a key with an empty value turns the whole ord into
	 * "null".
	 */
	private static String getTargetOrd(Map<String, String> updatedOrds, BOrd ord) {
		String sourceOrd = ord.toString();
		String targetOrd = sourceOrd;
		
		for (Map.Entry<String, String> entry : updatedOrds.entrySet()) {
			String sourceOrdPart = entry.getKey();
			String targetOrdPart = entry.getValue();
			if (sourceOrd.contains(sourceOrdPart) && !targetOrdPart.isEmpty()) {
				targetOrd = targetOrd.replace(sourceOrdPart, targetOrdPart);
			} else if(sourceOrd.contains(sourceOrdPart) && targetOrdPart.isEmpty()) {
				targetOrd = ET_ORD_NULL;
			}
		}
		
		return targetOrd;
	}
	
	/**
	 * Each easy popup binding is removed from its widget and replaced by a standard popup binding.
	 * Its ord is the converted popup's ord without prefix, followed by the popup view string,
	 * where a null view counts as empty.
	 */
	private static void convertEasyPopupBindingToPopupBinding(BIFile file, String targetPopupOrd) throws Exception {
		PxDecoder pxDecoder = new PxDecoder(file);
		BWidget rootWidget = pxDecoder.decodeDocument();
		pxDecoder.close();
		
		List<BBinding> bindings = new ArrayList<BBinding>(EasyTemplatingUtils.getBindingsRecursive(rootWidget));
		for (BBinding binding : bindings) {
			if (binding instanceof BEasyPopupBinding) { 
				String popupView = ((BEasyPopupBinding)binding).getPopupViewString();
				if (popupView == null) {
					popupView = "";
				}
				BWidget parent = (BWidget)binding.getParent();
				parent.remove(binding.getName());
				
				BPopupBinding newBinding = new BPopupBinding();
				newBinding.setOrd(BOrd.make(getOrdWithoutPrefix(targetPopupOrd) + popupView));
				// The replacement binding is always added under the slot name popupBinding,
				// whatever name the removed binding had.
				parent.add(ET_PROPERTY_NAME_POPUP_BINDING, newBinding);
			}
		}
		
		PxEncoder pxEncoder = new PxEncoder(file.getOutputStream());
		pxEncoder.encodeDocument(rootWidget);
		pxEncoder.close();
	}
	
	/**
	 * Reads the neql property from the root widget of the given object file and returns it as a
	 * string.
	 */
	public static String getExistingNeql(String etFileOrd) throws Exception {
		BIFile etFile = (BIFile)BOrd.make(getOrdWithPrefix(etFileOrd)).get();
		PxDecoder pxDecoder = new PxDecoder(etFile);
		BWidget rootWidget = pxDecoder.decodeDocument();
		pxDecoder.close();
		
		return rootWidget.get(ET_PROPERTY_NAME_NEQL).toString();
	}
	
	/**
	 * A failed removal, such as one where the property is absent, is only logged. The document is
	 * re-encoded either way.
	 */
	private static void removeExistingNeql(BIFile file) throws Exception {
		PxDecoder pxDecoder = new PxDecoder(file);
		BWidget rootWidget = pxDecoder.decodeDocument();
		pxDecoder.close();
		
		try {
			rootWidget.remove(ET_PROPERTY_NAME_NEQL);
		} catch (Exception ex) {
			EasyTemplatingLogger.error(ex.getMessage(), ex);
		}
		
		PxEncoder pxEncoder = new PxEncoder(file.getOutputStream());
		pxEncoder.encodeDocument(rootWidget);
		pxEncoder.close();
	}
	
	/**
	 * Same handling as removeExistingNeql, for the virtualPaths root property.
	 */
	private static void removeExistingVirtualPaths(BIFile file) throws Exception {
		PxDecoder pxDecoder = new PxDecoder(file);
		BWidget rootWidget = pxDecoder.decodeDocument();
		pxDecoder.close();
		
		try {
			rootWidget.remove(ET_PROPERTY_NAME_VIRTUAL_PATHS);
		} catch (Exception ex) {
			EasyTemplatingLogger.error(ex.getMessage(), ex);
		}
		
		PxEncoder pxEncoder = new PxEncoder(file.getOutputStream());
		pxEncoder.encodeDocument(rootWidget);
		pxEncoder.close();
	}
	
	/**
	 * The list holds only the px includes that need a new simple object. Their widgets belong to
	 * rootWidget, so the changes made in the loop reach the file when the root is encoded at the
	 * end.
	 */
	private static void handleAllEtsosWhichAreInsideEtco(BWbShell shell, BIFile etcoFile, String etcoBindingLocationOrd, 
			Map<String, String> updatedOrds) throws Exception {
		Map<String, Object> widgetInfo = getAllNeedUpdateEtsoPxInclude(etcoFile, etcoBindingLocationOrd, updatedOrds);
		BWidget rootWidget = (BWidget)widgetInfo.get(ET_KEY_ROOT_WIDGET);
		@SuppressWarnings("unchecked")
		List<BPxInclude> pxIncludeList = (List<BPxInclude>)widgetInfo.get(ET_KEY_PX_INCLUDE_WIDGET_LIST);
		
		for (int i = 0; i < pxIncludeList.size(); i++) {
			BPxInclude widget = pxIncludeList.get(i);
			// The old binding location has to be read before updateEtsoPxIncludeData, because that
			// call clears the binding data to an empty string.
			String etsoBindingLocationOrd = getEtsoBindingLocationFromPxInclude(widget, etcoBindingLocationOrd);
			Map<String, String> fileInfo = createNewEtsoForOutdatedPxInclude(shell, widget, etcoBindingLocationOrd, updatedOrds);
			updateEtsoPxIncludeData(widget, fileInfo);
			// The counter is passed as 1-based, e.g. "2 of 3", for display in the dialog.
			popupDialogToLetUserChooseNewBindingLocationForEachEtso(shell, widget, fileInfo, etsoBindingLocationOrd, i + 1, pxIncludeList.size());
		}
		
		PxEncoder pxEncoder = new PxEncoder(etcoFile.getOutputStream());
		pxEncoder.encodeDocument(rootWidget);
		pxEncoder.close();
	}
	
	/**
	 * Runs the full save-as flow on the embedded simple object and its real popup. The binding
	 * location is derived from the include's $(var)-relative data and the complex object's
	 * location. A null template name makes the generated name the one that is used.
	 */
	private static Map<String, String> createNewEtsoForOutdatedPxInclude(BWbShell shell, BPxInclude widget,
			String etcoBindingLocationOrd, Map<String, String> updatedOrds) throws Exception {
		String etsoOrd = getOrdWithPrefix(getEtsoOrdFromPxInclude(widget));
		String etsoPopupOrd = getEtsoPopupOrdFromPxInclude(widget);
		String etsoRealPopupOrd = getOrdWithPrefix(getRealPopupOrd(etsoPopupOrd));
		String etsoBindingLocationOrd = getEtsoBindingLocationFromPxInclude(widget, etcoBindingLocationOrd);
		return saveAsNewEtObject(shell, etsoOrd, etsoRealPopupOrd, etsoBindingLocationOrd, null, updatedOrds);
	}
	
	/**
	 * Keeps only the includes whose object or popup bindings reference one of the updated points.
	 */
	private static Map<String, Object> getAllNeedUpdateEtsoPxInclude(BIFile etcoFile, String etcoBindingLocationOrd,
			Map<String, String> updatedOrds) throws Exception {
		Map<String, Object> result = getAllEtsoPxInclude(etcoFile);
		@SuppressWarnings("unchecked")
		List<BPxInclude> widgets = (List<BPxInclude>)result.get(ET_KEY_PX_INCLUDE_WIDGET_LIST);
		widgets.removeIf(widget -> !needUpdateEtsoPxInclude(widget, etcoBindingLocationOrd, updatedOrds));
		
		return result;
	}
	
	private static Map<String, Object> getAllEtsoPxInclude(BIFile pxFile) throws Exception {
		Map<String, Object> result = new HashMap<>();
		List<BPxInclude> pxIncludeList = new ArrayList<>();
		
		PxDecoder pxDecoder = new PxDecoder(pxFile);
		BWidget rootWidget = pxDecoder.decodeDocument();
		pxDecoder.close();
		
		List<BBinding> bindings = EasyTemplatingUtils.getBindingsRecursive(rootWidget);
		for (BBinding binding : bindings) {
			// Only px includes that carry an easy templating binding are treated as embedded
			// simple objects.
			if (binding instanceof BEasyTemplatingBinding) {
				BComplex parent = binding.getParent();
				if (parent instanceof BPxInclude) {
					pxIncludeList.add((BPxInclude)parent);
				}
			}
		}
		
		result.put(ET_KEY_ROOT_WIDGET, rootWidget);
		result.put(ET_KEY_PX_INCLUDE_WIDGET_LIST, pxIncludeList);
		
		return result;
	}
	
	/**
	 * Reading either file failing counts as needing an update, so an unreadable include is still
	 * regenerated. Otherwise the answer is true only when some absolute binding ord ends with an
	 * update map key.
	 */
	private static boolean needUpdateEtsoPxInclude(BPxInclude widget, String etcoBindingLocationOrd,
			Map<String, String> updatedOrds) {
		String etsoOrd = getOrdWithPrefix(getEtsoOrdFromPxInclude(widget));
		String etsoPopupOrd = getEtsoPopupOrdFromPxInclude(widget);
		String etsoRealPopupOrd = getOrdWithPrefix(getRealPopupOrd(etsoPopupOrd));
		String etsoBindingLocationOrd = getEtsoBindingLocationFromPxInclude(widget, etcoBindingLocationOrd);
		
		Set<String> etsoBindingOrds;
		Set<String> etsoPopupBindingOrds;
		try {
			etsoBindingOrds = getAllBindingOrdStrings(etsoOrd, etsoBindingLocationOrd);
			etsoPopupBindingOrds = getAllBindingOrdStrings(etsoRealPopupOrd, etsoBindingLocationOrd);
		} catch (Exception ex) {
			EasyTemplatingLogger.error(ex.getMessage(), ex);
			return true;
		}
		Set<String> allBindingOrds = new HashSet<>();
		allBindingOrds.addAll(etsoBindingOrds);
		allBindingOrds.addAll(etsoPopupBindingOrds);

		for (String bindingOrd : allBindingOrds) {
			for(Map.Entry<String, String> entry : updatedOrds.entrySet()) {
				if(bindingOrd.endsWith(entry.getKey())) {
					return true;
				}
			}
		}
		return false;
	}
	
	private static String getEtsoOrdFromPxInclude(BPxInclude widget) {
		return widget.getOrd().toString();
	}
	
	private static String getEtsoPopupOrdFromPxInclude(BPxInclude widget) {
		BValue value = widget.get(ET_PROPERTY_NAME_POPUP_ORD);
		return (value == null) ? null : value.toString();
	}
	
	private static String getEtsoBindingLocationFromPxInclude(BPxInclude widget, String varPath) {
		// Only the first easy templating binding among the include's children is used. Its data
		// holds the location relative to $(var).
		BEasyTemplatingBinding binding = widget.getChildren(BEasyTemplatingBinding.class)[0];
		String varOrd = binding.getData().getData();
		
		return varOrd.replace(ET_PX_VAR, varPath);
	}
	
	/**
	 * Derives the station-side ords where the generated files are expected to appear. For example
	 * "file:~EasyTemplates/SimpleObjects/Std_lib/Fan/Fan.etso" becomes
	 * "file:^EasyTemplates/SimpleObjects/Std_lib/Fan/Fan.etso". The popup's base name also gains
	 * the Popup_ prefix.
	 */
	private static void updateCopiedFileInfo(Map<String, String> fileInfo) {
		String generatedEtsoOrd = fileInfo.get(ET_KEY_GENERATED_ET_FILE_ORD);
		String generatedEtsoPopupOrd = fileInfo.get(ET_KEY_GENERATED_ET_POPUP_FILE_ORD);
		
		String copiedEtsoOrd = generatedEtsoOrd.replace(ET_ORD_FILE_USER_HOME, ET_ORD_FILE_STATION_HOME);
		String copiedEtsoPopupOrd;
		if (generatedEtsoPopupOrd == null) {
			copiedEtsoPopupOrd = null;
		} else {
			String copiedEtsoPopupFileName = ET_ORD_PREFIX_POPUP + getFileNameFromOrd(generatedEtsoPopupOrd);
			copiedEtsoPopupOrd = setFileNameToOrd(generatedEtsoPopupOrd, copiedEtsoPopupFileName);
			copiedEtsoPopupOrd = copiedEtsoPopupOrd.replace(ET_ORD_FILE_USER_HOME, ET_ORD_FILE_STATION_HOME);
		}
		
		fileInfo.put(ET_KEY_COPIED_ET_FILE_ORD, copiedEtsoOrd);
		fileInfo.put(ET_KEY_COPIED_ET_POPUP_FILE_ORD, copiedEtsoPopupOrd);
	}
	
	private static void setEtsoOrdForPxInclude(BPxInclude widget, String etsoOrd) {
		widget.setOrd(BOrd.make(etsoOrd));
	}
	
	private static void setEtsoPopupOrdForPxInclude(BPxInclude widget, String etsoPopupOrd) {
		// A null popup ord leaves the include's existing popupOrd untouched.
		if (etsoPopupOrd != null) {
			widget.set(ET_PROPERTY_NAME_POPUP_ORD, BOrd.make(etsoPopupOrd));
		}
	}
	
	private static void setEtsoBindingLocationForPxInclude(BPxInclude widget, String bindingLocationOrd) {
		// The variable facet key is the placeholder without "$(" and ")", that is "var", so the
		// include's $(var) resolves to the given location.
		widget.setVariables(BFacets.make(ET_PX_VAR.replace("$(", "").replace(")", ""), bindingLocationOrd));
		BEasyTemplatingBinding binding = widget.getChildren(BEasyTemplatingBinding.class)[0];
		binding.getData().setData(bindingLocationOrd);
	}
	
	private static void updateEtsoPxIncludeData(BPxInclude widget, Map<String, String> fileInfo) {
		updateCopiedFileInfo(fileInfo);
		// The include ord is stored without prefixes, while the popup ord gets its local/foxs
		// prefix restored. The binding location is cleared here and filled in later by the user's
		// dialog choice.
		setEtsoOrdForPxInclude(widget, getOrdWithoutPrefix(fileInfo.get(ET_KEY_COPIED_ET_FILE_ORD)));
		setEtsoPopupOrdForPxInclude(widget, getOrdWithPrefix(fileInfo.get(ET_KEY_COPIED_ET_POPUP_FILE_ORD)));
		setEtsoBindingLocationForPxInclude(widget, "");
	}
	
	/**
	 * Opens a dialog showing the old and new object and the old location, and blocks until it
	 * closes. The selected table item is then unescaped and stored as the include's new binding
	 * location.
	 */
	public static void popupDialogToLetUserChooseNewBindingLocationForEachEtso(BWbShell shell, BPxInclude pxIncludeWidget,
			Map<String, String> fileInfo, String etsoBindingLocationOrd, int currentEtsoIndex, int totalEtsoCount) {
		String oldEtsoFileOrd = getOrdWithoutPrefix(fileInfo.get(ET_KEY_OLD_ET_FILE_ORD));
		String newEtsoFileOrd = getOrdWithoutPrefix(fileInfo.get(ET_KEY_COPIED_ET_FILE_ORD));
		
		BSelectLocationForSaveAsWidget widget = new BSelectLocationForSaveAsWidget(oldEtsoFileOrd, newEtsoFileOrd,
				etsoBindingLocationOrd, currentEtsoIndex, totalEtsoCount);
		Lexicon lex = Lexicon.make(BSelectLocationForSaveAsWidget.class);
		BDialog.open(shell, lex.get("EasyTemplate.Data.Title"), widget, 1);
		setEtsoBindingLocationForPxInclude(pxIncludeWidget, SlotPath.unescape(widget.getResultTableSelectedItem()));
	}
	
	/**
	 * A null file ord yields an empty set. Each non-null binding ord is made absolute and cut at
	 * "|view:". For example "$(var)/Fan/Status|view:x" with varPath "station:|slot:/B1" becomes
	 * "station:|slot:/B1/Fan/Status", which makes the endsWith match against update keys possible.
	 */
	private static Set<String> getAllBindingOrdStrings(String pxFileOrd, String varPath) throws Exception {
		if (pxFileOrd == null) {
			return new HashSet<>();
		}
		
		BIFile pxFile = (BIFile)BOrd.make(pxFileOrd).get();
		PxDecoder pxDecoder = new PxDecoder(pxFile);
		BWidget rootWidget = pxDecoder.decodeDocument();
		pxDecoder.close();
		
		Set<String> result = new HashSet<>();
		List<BBinding> bindings = EasyTemplatingUtils.getBindingsRecursive(rootWidget);
		for (BBinding binding : bindings) {
			Map<String, BOrd> ordInfo = EasyTemplatingUtils.getRealOrd(binding);
			for (Map.Entry<String, BOrd> entrySet : ordInfo.entrySet()) {
				BOrd ord = entrySet.getValue();
				if (ord.isNull()) {
					continue;
				}
				
				String ordStr = ord.toString();
				String absoluteOrdStr = ordStr.replace(ET_PX_VAR, varPath);
				int viewIndex = absoluteOrdStr.indexOf("|view:");
				if (viewIndex != -1) {
					absoluteOrdStr = absoluteOrdStr.substring(0, viewIndex);
				}
				result.add(absoluteOrdStr);
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the first segment that ends in _lib, with the suffix removed, or an empty string
	 * when there is none. For ".../Std_lib/A_dir/Fan.etso" the result is "Std".
	 */
	private static String getLibraryFolder(String etOrd) {
		String[] strList = etOrd.split("/");
		for (String str : strList) {
			if (str.endsWith(ET_ORD_POSTFIX_LIB)) {
				return str.replace(ET_ORD_POSTFIX_LIB, "");
			}
		}
		
		return "";
	}
	
	/**
	 * Joins every _dir segment with backslashes, so ".../Std_lib/A_dir/B_dir/Fan.etso" gives
	 * "A\B". With no such segment the result is the "[Root]" marker that makeGeneratedEtFileOrd
	 * recognises.
	 */
	private static String getDestinationPath(String etOrd) {
		List<String> result = new ArrayList<>();
		String[] strList = etOrd.split("/");
		for (String str : strList) {
			if (str.endsWith(ET_ORD_POSTFIX_DIR)) {
				result.add(str.replace(ET_ORD_POSTFIX_DIR, ""));
			}
		}
		
		if (result.isEmpty()) {
			return "[Root]";
		}
		return String.join("\\", result);
	}
	
	/**
	 * Inverse of getLibraryFolder and getDestinationPath, with a folder named after the template
	 * added. For a simple object with library "Std", path "A\B" and name "Fan", the result is
	 * "file:~EasyTemplates/SimpleObjects/Std_lib/A_dir/B_dir/Fan/Fan.etso". A popup keeps its
	 * source's full file name as the last segment.
	 */
	private static String makeGeneratedEtFileOrd(String sourceEtFileOrd, String libFolder, String destPath,
			String templateName, boolean isEtso, boolean isPopup) {
		if (sourceEtFileOrd == null) {
			return null;
		}
		
		List<String> strList = new ArrayList<>();
		if (isEtso) {
			strList.add(ET_ORD_FILE_ETSO_USER_HOME);
		} else {
			strList.add(ET_ORD_FILE_ETCO_USER_HOME);
		}
		strList.add(libFolder + ET_ORD_POSTFIX_LIB);
		if (!destPath.equals("[Root]")) {
			String[] pathList = destPath.split("\\\\");
			for (String pathFolder : pathList) {
				strList.add(pathFolder + ET_ORD_POSTFIX_DIR);
			}
		}
		strList.add(templateName);
		if (!isPopup) {
			if (isEtso) {
				strList.add(templateName + "." + ET_ORD_POSTFIX_ETSO);
			} else {
				strList.add(templateName + "." + ET_ORD_POSTFIX_ETCO);
			}
		} else {
			strList.add(getFullFileNameFromOrd(sourceEtFileOrd));
		}
		
		return String.join("/", strList);
	}
	
	public static boolean needCheckInvalidOrds() {
		return checkInvalidOrds;
	}
	
	/**
	 * "file:/..." gains only "local:|". A "station:|" ord or any other "file:" ord gains
	 * "local:|foxs:|". Everything else is returned as is. The OS-home test must come first,
	 * because "file:/" also starts with "file:".
	 */
	private static String getOrdWithPrefix(String ord) {
		if (ord == null) {
			return null;
		}
		
		if (ord.startsWith(ET_ORD_FILE_OS_HOME)) {
			return ET_ORD_SCHEME_LOCAL + ord;
		} else if ((ord.startsWith(ET_ORD_SCHEME_STATION)) || ord.startsWith(ET_ORD_SCHEME_FILE)) {
			return ET_ORD_SCHEME_LOCAL_FOXS + ord;
		} else {
			return ord;
		}
	}
	
	/**
	 * Removes every occurrence of both scheme pieces, not just a leading prefix.
	 */
	private static String getOrdWithoutPrefix(String ord) {
		if (ord == null) {
			return null;
		}
		
		String result = ord.replace(ET_ORD_SCHEME_LOCAL, "");
		return result.replace(ET_ORD_SCHEME_FOXS, "");
	}
	
	public static String getFullFileNameFromOrd(String fileOrd) {
		if (fileOrd == null) {
			return null;
		}
		
		// The last "/" segment is taken as the file name, or the whole string when it has no
		// slash.
		String[] strList = fileOrd.split("/");
		return strList[strList.length - 1];
	}
	
	private static String getFileNameFromOrd(String fileOrd) {
		if (fileOrd == null) {
			return null;
		}
		
		String fullFileName = getFullFileNameFromOrd(fileOrd);
		// Only the text before the first dot is kept, so "Fan.v2.etso" gives "Fan".
		return fullFileName.split("\\.")[0];
	}
	
	private static String getFileExtFromOrd(String fileOrd) {
		if (fileOrd == null) {
			return null;
		}
		
		String fullFileName = getFullFileNameFromOrd(fileOrd);
		// Returns the text between the first and second dot, so "Fan.v2.etso" gives "v2". It
		// throws when the name has no dot.
		return fullFileName.split("\\.")[1];
	}
	
	private static String setFileNameToOrd(String fileOrd, String newFileName) {
		if (fileOrd == null) {
			return null;
		}
		
		// Replaces the part before the first dot of the last segment and keeps the remaining dot
		// parts, e.g. ("a/Popup_Fan.px", "Fan") gives "a/Fan.px".
		String[] strList = fileOrd.split("/");
		String[] fileNameList = strList[strList.length - 1].split("\\.");
		fileNameList[0] = newFileName;
		strList[strList.length - 1] = String.join(".", fileNameList);
		
		return String.join("/", strList);
	}
	
	private static String getCurrentTimestamp() {
		// Epoch milliseconds as decimal text; used only to make temporary file names unique.
		long timestamp = Instant.now().toEpochMilli();
		return String.valueOf(timestamp);
	}
}
