/*
 * Holds static helpers for the EasyBinding module. They find a label's easy value binding, pick a
 * license feature from the brand in the license, and extract kit zip files while reporting where
 * the widget folders landed. Others delete folder trees, list installed modules with vendor
 * version 1.1, check folder names, walk a tree of image files, and read a drive prefix from a
 * path. All state is static: one logger, the image extension list, and a
 * module-name-to-description map that every module scan refills.
 */
package com.honeywell.easybinding.util;

import com.honeywell.easybinding.bindings.BEasyValueBinding;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.baja.file.BDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.license.Feature;
import javax.baja.license.LicenseManager;
import javax.baja.registry.ModuleInfo;
import javax.baja.sys.Sys;
import javax.baja.ui.BBinding;
import javax.baja.ui.BLabel;

public class Utils {
	private static Logger logger = Logger.getLogger("easyBinding");

	private static Map<String, String> ebModulesData = new HashMap<>();
	/**
	 * Allows letters, digits and underscores only; the leading-underscore rule is checked
	 * separately in isValidFolderName.
	 */
	private static final String regEx_folder = "^[a-zA-Z0-9_]*$";
	private static List<String> ebImageTypes = new ArrayList<>();

	static {
		ebImageTypes.add("jpg");
		ebImageTypes.add("svg");
		ebImageTypes.add("png");
		ebImageTypes.add("bmp");
		ebImageTypes.add("gif");
	}

	private Utils() {

	}

	public static Logger getLogger() {
		return logger;
	}

	/**
	 * Returns the first binding whose type is exactly BEasyValueBinding.TYPE, or null when the
	 * label has none.
	 */
	public static BEasyValueBinding returnBinding(BLabel label) {
		BBinding[] bindings = label.getBindings();
		for (BBinding valueBinding : bindings) {
			if (valueBinding.getType().equals(BEasyValueBinding.TYPE)) {
				return (BEasyValueBinding) valueBinding;
			}
		}
		return null;
	}

	public static String getBrandFromLicenseFile() {
		// Getting the brand name from the license file
		LicenseManager lm = Sys.getLicenseManager();
		// Reads the brandId attribute of the Tridium brand feature; the result is the input
		// obtainEBFeatureFromLicense expects.
		Feature brandFeature = lm.getFeature("Tridium", "brand");
		String brandName = brandFeature.get("brandId");
		return brandName;
	}

	/**
	 * This method is used to check the EB - License using the brand id. It return
	 * Feature for particular brand id.
	 *
	 * @return {Feature}
	 */
	public static Feature obtainEBFeatureFromLicense(String brandName) {
		Feature feature = null;
		if (brandName != null) {
			// Each brand id selects the vendor under which the honEasyBinding feature is looked
			// up; Webs and ComfortAndEnergy share the Honeywell vendor, and an unknown or null
			// brand yields null.
			switch (brandName) {
			case "SBC":
				feature = Sys.getLicenseManager().getFeature("SaiaBurgessControls", "honEasyBinding");
				break;
			case "Trend":
				feature = Sys.getLicenseManager().getFeature("Tridium", "honEasyBinding");
				break;
			case "CentraLine":
				feature = Sys.getLicenseManager().getFeature("HoneywellCentraLine", "honEasyBinding");
				break;
			case "Webs":
				feature = Sys.getLicenseManager().getFeature("Honeywell", "honEasyBinding");
				break;
			case "Alerton-":
				feature = Sys.getLicenseManager().getFeature("Alerton", "honEasyBinding");
				break;
			case "ComfortAndEnergy":
				feature = Sys.getLicenseManager().getFeature("Honeywell", "honEasyBinding");
				break;
			default:
				feature = null;
			}
		}
		return feature;
	}

	/**
	 * Extracts a zip file specified by the zipFilePath to a directory specified by
	 * destDirectory (will be created if does not exists)
	 * 
	 * @param zipFilePath
	 * @param destDirectory
	 * @throws IOException
	 */
	public static String unzip(String zipFilePath, String destDirectory) throws IOException {

		// Base path /folder_en_US or /folder_en_US/input_kitpx or
		// /en_US/Kits/input_kitpx

		String pathToWidgets = "";
		File destDir = new File(destDirectory);
		if (!destDir.exists()) {
			destDir.mkdir();
		}
		// Returns the parent of the first extracted directory whose path contains /folder_ or
		// /widget_, with no trailing separator. A failure while reading the zip is logged, and the
		// path found so far is returned.
		try (ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipFilePath))) {
			ZipEntry entry = zipIn.getNextEntry();
			// iterates over entries in the zip file
			while (entry != null) {

				// need to check if we need to remove the zip file name from the extracted file
				// path.
				// in some zip files we could find the path like this:
				// /input_kitpx/folder_en_US/xyz.schedule
				// while in some we could find the path like this:
				// /folder_en_US/xyz.schedule
				// Hence checking the path file name and zip file name and if necessary removing
				// zip file name and replacing it with unzipped folder name.
				String filePath = getExtractedFilePath(destDirectory, entry.getName());
				// skip entries that would end up outside of the destination directory
				if (!new File(filePath).getCanonicalPath().startsWith(destDir.getCanonicalPath() + File.separator)) {
					// The canonical check skips entry names such as ../x that resolve outside
					// destDir; the appended separator stops a sibling folder whose name starts
					// with destDir's name from passing.
					logger.log(Level.WARNING, "Skipping zip entry outside of the target directory: " + entry.getName());
					zipIn.closeEntry();
					entry = zipIn.getNextEntry();
					continue;
				}
				if (!entry.isDirectory()) {
					// if the entry is a file, extract it.
					extractFile(zipIn, filePath);

				} else {
					// if the entry is a directory, make the directory.
					File dir = new File(filePath);
					dir.mkdirs();

					// Only the first matching directory sets pathToWidgets, because after that the
					// variable no longer refers to the initial literal. For example,
					// .../kit/folder_en_US/ loses its trailing slash and yields .../kit, with any
					// leading file: scheme removed.
					if ((filePath.toLowerCase().contains("/folder_") || filePath.toLowerCase().contains("/widget_"))
							&& pathToWidgets == "") {

						// remove last "/"
						filePath = filePath.endsWith("/") ? filePath.substring(0, filePath.length() - 1) : filePath;
						FilePath path = new FilePath(filePath);
						pathToWidgets = path.getParentPath().toString();
						pathToWidgets = pathToWidgets.toLowerCase().startsWith("file:") ? pathToWidgets.substring(5)
								: pathToWidgets;
					}
				}
				zipIn.closeEntry();
				entry = zipIn.getNextEntry();
			}

		} catch (Exception ex) {
			logException(ex.getMessage(), ex);
		}
		if (pathToWidgets.endsWith("/") || pathToWidgets.endsWith("\\")) {
			pathToWidgets = pathToWidgets.substring(0, pathToWidgets.length() - 1);
		}
		return pathToWidgets;
	}

	/**
	 * Places an entry under destDirectory/name, where name is the last segment of destDirectory
	 * cut at "_tempUnzip", unless the entry already starts with that name. Example:
	 * /t/kit_tempUnzip with folder_en_US/a.px gives /t/kit_tempUnzip/kit/folder_en_US/a.px, and
	 * with kit/a.px gives /t/kit_tempUnzip/kit/a.px. If the segment lacks "_tempUnzip", substring
	 * throws and the entry goes directly under destDirectory.
	 */
	private static String getExtractedFilePath(String destDirectory, String zipEntryName) {
		try {
			String[] strList = destDirectory.split("/");
			String destTempFolderName = strList[strList.length - 1];
			String destExactFolderName = destTempFolderName.substring(0, destTempFolderName.indexOf("_tempUnzip"));

			if (zipEntryName.startsWith(destExactFolderName)) {
				return destDirectory + "/" + zipEntryName;
			} else {
				return destDirectory + "/" + destExactFolderName + "/" + zipEntryName;
			}
		} catch (Exception ex) {
			logException(ex.getMessage(), ex);
		}
		return destDirectory + "/" + zipEntryName;
	}

	/**
	 * Extracts a zip entry (file entry)
	 * 
	 * @param zipIn
	 * @param filePath
	 * @throws IOException
	 */
	private static void extractFile(ZipInputStream zipIn, String filePath) throws IOException {
		// Copies the current entry in 1024-byte chunks until read returns -1 at the entry's end; a
		// write failure is logged, not rethrown, so unzip goes on to the next entry.
		try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath))) {
			byte[] bytesIn = new byte[1024];
			int read = 0;
			while ((read = zipIn.read(bytesIn)) != -1) {
				bos.write(bytesIn, 0, read);
			}
		} catch (Exception ex) {
			logException(ex.getMessage(), ex);
		}
	}

	public static String extractWidgetsFromZipFile(String file, String toExtractDirName) {
		String pathToWidgets = "";
		try {
			// Prepends "/" to the unzip result; if unzip throws, the initial value is returned
			// without the slash.
			pathToWidgets = "/" + unzip(file, toExtractDirName);
		} catch (Exception ex) {
			logException("Unexpected error", ex);
		}
		return pathToWidgets;
	}

	public static String getFileName(String prefix) {
		// Builds the name from the current time's Date.toString with spaces and colons removed, so
		// the result can serve as a file name.
		String name = new Date().toString();
		name = name.replace(" ", "").replace(":", "");
		return prefix + name;
	}

	public static void logException(String message, Exception ex) {
		logger.log(Level.INFO, message, ex);
	}

	/**
	 * Deletes children depth first before the folder itself, because a directory must be empty to
	 * be deleted; failed deletions are logged and the walk continues.
	 */
	private static void deleteFolder(File file) {
		for (File subFile : file.listFiles()) {
			if (subFile.isDirectory()) {
				deleteFolder(subFile);
			} else {
				if (!subFile.delete()) {
					logger.log(Level.WARNING, "File deletion failed for subFile: " + subFile.getName());
				}
			}
		}
		if (!file.delete()) {
			logger.log(Level.WARNING, "File deletion failed for File: " + file.getName());
		}
	}

	public static void deleteFolder(String filePath) {
		try {

			File file = new File(filePath);
			if (file.exists()) {
				deleteFolder(file);
			}

		} catch (Exception ex) {
			logException(ex.getMessage(), ex);
		}
	}

	public static List<String> getListOfEBPalette() {
		return getEBModules();
	}

	public static String getModuleVersion(String moduleName) {
		ModuleInfo[] moduleInfos = Sys.getRegistry().getModules();
		String vendorVersion = "";
		for (ModuleInfo info : moduleInfos) {
			// Takes the first module whose lower-cased name contains moduleName, so a moduleName
			// with upper-case letters never matches; returns "" when none matches.
			if (info.getModuleName().toLowerCase().contains(moduleName)) {
				vendorVersion = info.getVendorVersion().toString();
				break;
			}
		}
		return vendorVersion;
	}

	/**
	 * Method to get list of EasyBinding modules (vendor version 1.1)
	 * 
	 * 
	 */
	private static List<String> getEBModules() {
		// Rescans the registry on every call. Each module with vendor version exactly "1.1" goes
		// into the result and, as name to description, into the shared ebModulesData map; on
		// failure the modules found so far are returned.
		List<String> ebModules = new ArrayList<>(10);
		try {
			ModuleInfo[] moduleInfos = Sys.getRegistry().getModules();

			for (ModuleInfo info : moduleInfos) {
				if (info.getVendorVersion().toString().equals("1.1")) {
					ebModulesData.put(info.getModuleName(), info.getDescription());
					ebModules.add(info.getModuleName());
					if (logger.isLoggable(Level.WARNING)) {
						logger.log(Level.WARNING, "eb Modules added to list::  " + info.getModuleName());
					}
				}

			}
		} catch (Exception e) {
			if (logger.isLoggable(Level.SEVERE))
				logger.log(Level.SEVERE, "unable to traverse through modules in the system", e);
		}
		return ebModules;
	}

	public static boolean isModuleAvailable(String name) {
		List<String> data = getEBModules();
		// Case-insensitive match against a fresh module scan, which also refills ebModulesData.
		return data.stream().anyMatch(palette -> palette.equalsIgnoreCase(name));
	}

	public static String getExactModuleName(String name) {
		List<String> data = getEBModules();
		return data.stream().filter(palette -> palette.equalsIgnoreCase(name)).findFirst().orElse(null);
	}

	public static Map<String, String> getEbModulesData() {
		return ebModulesData;
	}

	public static void setEbModulesData(Map<String, String> ebModulesData) {
		Utils.ebModulesData = ebModulesData;
	}

	/*
	 * This method is written to check whether a file with the same name is in the
	 * given Array or not
	 * 
	 */
	public static boolean isFileExistsInArray(File[] array, File element) {
		// Compares bare names only, so files with the same name in different folders count as
		// present.
		boolean exists = false;
		for (File f : array) {
			if (f.getName().equals(element.getName())) {
				exists = true;
				break;
			}
		}
		return exists;
	}

	public static boolean isFileExists(String filePath) {
		return new File(filePath).exists();
	}

	/**
	 * This method is used to check whether the provided library folder name is
	 * valid or not
	 * 
	 * @return {boolean}
	 */
	public static boolean isValidFolderName(String folderName) {
		String libraryName = folderName;
		Pattern pattern = Pattern.compile(regEx_folder);
		Matcher matcher = pattern.matcher(libraryName);
		// find() on the anchored pattern succeeds only when every character is allowed. Example:
		// my_lib1 passes, my-lib fails on the hyphen, and _lib fails on the leading underscore.
		if (!matcher.find() || libraryName.startsWith("_")) {
			return false;
		}
		return true;
	}

	private static boolean isInIgnoreList(String path) {
		return KitpxUtils.isInIgnoreList(path);
	}

	/**
	 * Walks a directory tree depth first. Each image file with a listed extension that is outside
	 * the KitpxUtils ignore list is read through KitpxUtils.readFileBytes, and its bytes are
	 * written back when the result reports it as not encrypted. The first file reported as
	 * encrypted stops the whole walk and returns true up the recursion; an error on one file is
	 * logged and leaves isEnc unchanged.
	 */
	public static boolean encryptImages(BIFile biFile, boolean isEnc) {
		if (biFile.isDirectory()) {
			BIFile[] imageFiles = ((BDirectory) biFile).listFiles();
			for (BIFile file : imageFiles) {
				isEnc = encryptImages(file, isEnc);
				if (isEnc) {
					return isEnc;
				}
			}
		} else {
			try {
				if (ebImageTypes.contains(biFile.getExtension().toLowerCase(Locale.ROOT))
						&& !(isInIgnoreList(biFile.getFilePath().toString()))) {

					FileByteData fileByteData = KitpxUtils.readFileBytes(biFile, true);
					isEnc = fileByteData.getIsEncrypted();
					if (!isEnc) {
						biFile.write(fileByteData.getFileBytes());
					}
				}
			} catch (Exception ex) {
				if (logger.isLoggable(Level.WARNING)) {
					logger.log(Level.WARNING, String.format("unable to encrypt file: %s", biFile.getFileName()), ex);
				}
			}
		}
		return isEnc;
	}

	public static String getDriveNameFromPath(String path) {
		// Prefers the first ":/" over the first ":\", then returns the character before that colon
		// and the colon. Example: C:/data and /C:/data give C:, and a path with neither pattern
		// (or with the colon first) gives "".
		int colonSlashIndex = path.toLowerCase(Locale.ROOT).indexOf(":/");
		int colonBackslashIndex = path.toLowerCase(Locale.ROOT).indexOf(":\\");
		int index = 0;
		if (colonSlashIndex > -1) {
			index = colonSlashIndex;
		} else if (colonBackslashIndex > -1) {
			index = colonBackslashIndex;
		}
		return index > 0 ? path.substring(index - 1, index + 1) : "";
	}
}
