/*
 * Keeps the last chosen library, object type and selected index, persisted in
 * easytemplating.properties under ET_OS_ETSO_HOME. Construction seeds defaults, writes them out
 * when the file is missing, then loads the file. Loading also checks that the chosen library
 * folder exists, falling back to Default, and starts versioning when that library's version.xml is
 * missing or empty. Setters change only memory until saveETProperties is called.
 */
package com.honeywell.easytemplating.util;

import com.honeywell.easytemplating.logger.EasyTemplatingLogger;
import com.honeywell.easytemplating.logger.EasyTemplatingVersioningException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Level;

public class EasyTemplatingProperties {

    private String lastLibrary;
    private String etObjectType;
    private int etSelectedIndex;

    public EasyTemplatingProperties() {

        lastLibrary = "Default_lib";
        etObjectType = "Simple Object";
        etSelectedIndex = 0;
        // Saving the defaults first means the load below finds a file with every key present.
        if (!(new File(EasyTemplatingWBConst.ET_OS_ETSO_HOME.concat(File.separator).concat("easytemplating.properties"))
                .exists())) {
            // File is missing, create it with the default values
            saveProperties();
        }
        loadProperties();
    }

    public String getLastLibrary() {

        return lastLibrary;
    }

    public void setLastLibrary(String libraryName) {

        lastLibrary = libraryName;
    }

    public String getEtObjectType() {

        return etObjectType;
    }

    public void setEtObjectType(String objectType) {

        this.etObjectType = objectType;
    }

    public int getEtSelectedIndex() {

        return etSelectedIndex;
    }

    public void setEtSelectedIndex(int etSelectedIndex) {

        this.etSelectedIndex = etSelectedIndex;

    }

    /**
     * Public entry to the private save. Keeping saveProperties private means the constructor's
     * call cannot be redirected by a subclass override.
     */
    public void saveETProperties() {

        saveProperties();
    }

    private void saveProperties() {

        OutputStream output;
        String destDirectory = EasyTemplatingWBConst.ET_OS_ETSO_HOME;

        try {
            output = new FileOutputStream(destDirectory.concat(File.separator).concat("easytemplating.properties"));
            try (OutputStream closing = output) {
                Properties prop = new Properties();
                // set the properties value
                prop.setProperty("et.lastlib", getLastLibrary());
                prop.setProperty("et.objectType", getEtObjectType());
                prop.setProperty("et.selectedIndex", Integer.toString(getEtSelectedIndex()));
                // save properties to the file
                prop.store(output, null);
            }

        } catch (IOException io) {
            EasyTemplatingLogger.error("Failed to save Easy Templating properties", io);
        }
    }

    private void loadProperties() {

        InputStream input;
        String destDirectory = EasyTemplatingWBConst.ET_OS_ETSO_HOME;
        try {

            input = new FileInputStream(destDirectory.concat(File.separator).concat("easytemplating.properties"));
            try (InputStream closing = input) {
                Properties prop = new Properties();
                // load a properties file
                prop.load(input);
                // get the properties value
                setLastLibrary(prop.getProperty("et.lastlib"));
                setEtObjectType(prop.getProperty("et.objectType"));
                setEtSelectedIndex(Integer.parseInt(prop.getProperty("et.selectedIndex")));
                // Runs after the three keys are read because the check needs the object type; its
                // result can replace lastLibrary with Default.
                setLastLibrary(checkIfLibAndVersionFileExist());

            }
        } catch (IOException ex) {
            EasyTemplatingLogger.error("Failed to load Easy Templating properties.", ex);
        }
    }

    private String checkIfLibAndVersionFileExist() {

        String libPath = null;
        File file;

        try {
            // A null or blank type is reset to Simple Object; any value other than exactly Simple
            // Object selects the complex-object home.
            if (getEtObjectType() == null || getEtObjectType().trim().length() == 0) {
                setEtObjectType("Simple Object");
            }
            if (getEtObjectType().equals("Simple Object")) {

                libPath = EasyTemplateUtil.findLibraryPath(true, false, lastLibrary);
            } else {
                libPath = EasyTemplateUtil.findLibraryPath(false, false, lastLibrary);
            }

            file = new File(libPath);

            // A missing folder falls back to the Default library under the simple-object home,
            // whatever the object type.
            if (!file.exists()) {
                setLastLibrary("Default");
                libPath = EasyTemplateUtil.findLibraryPath(true, false, lastLibrary);
            }

            File versionFile = new File(EasyTemplateUtil.findLibraryVersionFilePath(libPath));

            EasyTemplatingVersioning easyTemplatingVersioning = new EasyTemplatingVersioning();

            // A version file that is absent or zero bytes long triggers versioning on the resolved
            // library path.
            if (!versionFile.exists() || versionFile.length() == 0) {

                easyTemplatingVersioning.startVersioning(libPath, true);
            }

        } catch (EasyTemplatingVersioningException e) {
            // Versioning errors are logged only at FINER, and the method still returns
            // lastLibrary.
            if (EasyTemplatingLogger.getLogger().isLoggable(Level.FINER)) {
                EasyTemplatingLogger.getLogger().log(Level.FINER, "Error occurred in checkIfLibAndVersionFileExist() method. ", e);
            }
        }

        return lastLibrary;
    }
}
