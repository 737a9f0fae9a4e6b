/*
 * Cleans up after the palette wizard and installs its jar, using paths from the shared data model
 * passed to the constructor. cleanUpFiles deletes the folder a zip input was extracted into.
 * copyJarToNiagaraModule copies the chosen jar into the Niagara home modules directory. Both
 * methods catch every exception and only log it, so callers see at most a boolean result.
 */
package com.honeywell.easybinding.tool.wizard.helper;

import com.honeywell.easybinding.logger.EasyBindingLogger;
import com.honeywell.easybinding.tool.wizard.dom.EasyPaletteWizardDataModel;
import com.honeywell.easybinding.util.Utils;

import java.io.File;

import javax.baja.nre.util.FileUtil;
import javax.baja.nre.util.SystemFiles;

public class DataCleaner {
    private EasyPaletteWizardDataModel easyPaletteWizardDataModel;

    public DataCleaner(EasyPaletteWizardDataModel easyPaletteWizardDataModel) {
        this.easyPaletteWizardDataModel = easyPaletteWizardDataModel;
    }

    public void cleanUpFiles() {
        try {
            String tempFilePath = easyPaletteWizardDataModel.getExtractedDirectoryPath();
            File tempUnzipFolder = new File(tempFilePath);
            // Deletes only when the input was a zip, the folder still exists and its own name
            // contains tempUnzip, so a path naming any other directory is left untouched.
            if (easyPaletteWizardDataModel.isZipFile() && tempUnzipFolder.exists() && tempUnzipFolder.getName().contains("tempUnzip")) {
                Utils.deleteFolder(tempUnzipFolder.getPath());
            }
        } catch (Exception e) {
            EasyBindingLogger.infoWithException("Warning : DataCleaner : cleanUpFiles: Unable to delete temp folder. ", e);
        }
    }

    public boolean copyJarToNiagaraModule() {
        boolean isCopied = false;
        try {
            File niagaraHome = SystemFiles.getNiagaraHomeDirectory();
            // A null or blank jar path returns false without touching the file system.
            if (easyPaletteWizardDataModel.getJarPath() != null && easyPaletteWizardDataModel.getJarPath().trim().length() > 0) {
                File jarFile = new File(easyPaletteWizardDataModel.getJarPath());
                if (jarFile.exists()) {
                    File targetJar = new File(niagaraHome + "/modules/" + jarFile.getName());
                    // If the jar's path is already the target path in the modules directory,
                    // nothing is copied and false is returned.
                    if (!jarFile.equals(targetJar)) {
                        FileUtil.copyFile(jarFile, targetJar);
                        isCopied = true;
                    }
                }
            }
        } catch (Exception ex) {
            EasyBindingLogger.infoWithException("ERROR: DataCleaner : copyJarToNiagaraModule: Unable to copy jar ", ex);
        }
        return isCopied;
    }
}
